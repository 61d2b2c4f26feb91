/*
 * Binds a date header row in the photo picker. The item is cast to Photo and its id is written
 * into the date_title text. The date_select_status icon then reflects the fragment's state: it is
 * hidden in single-select or recent mode, a gray-tinted empty circle when not every photo under
 * that dateTitle is selected, and a blue marked checkbox when all are. Any exception during
 * binding is caught and logged, so the row is left only partly bound rather than crashing the
 * list.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.R;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;

public class DateTitleViewHolder extends RecyclerView.ViewHolder implements IBinderCustomViewHolder{
    private static final String TAG = "DateTitleViewHolder";
    int width;
    int height;
    SelectPhotoMainFragment parentActivity;
    /**
     * Keeps the fragment so that each bind can ask it for the current mode and for the selection
     * state of a date group.
     */
    public DateTitleViewHolder(View v, boolean isMyProjects, SelectPhotoMainFragment parentActivity) {
        super(v);
        this.parentActivity = parentActivity;
    }

    /**
     * Stores the cell size the owner computes; binding in this class does not read it.
     */
    public void setupImageSize(int width, int height){
        this.width = width;
        this.height = height;
    }

    @Override
    public void BinderCustomViewHolder(Object item) {
        try {
            // A non-Photo item throws ClassCastException here, which the catch below logs.
            Photo curData = (Photo) item;

            TextView textView = (TextView) this.itemView.findViewById(R.id.date_title);
            // Text is written only for a non-empty id, so a recycled row given an empty id keeps
            // its previous title.
            if (curData != null && !TextUtils.isEmpty(curData.id)) {
                textView.setText(curData.id);
            }
            ImageView imageView = this.itemView.findViewById(R.id.date_select_status);
            // Either mode hides the group tick, because no per-date "select all" is offered there.
            if (parentActivity.isSingleSelectMode() || parentActivity.isRecentMode()) {
                //hide tick icon
                imageView.setVisibility(View.GONE);
                //change padding left to 4
                textView.setPadding(4, textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
            } else {
                // Only a non-empty dateTitle can be checked against the fragment's per-date
                // selection; with an empty one the icon keeps whatever it showed before.
                if (!TextUtils.isEmpty(curData.dateTitle)) {
                    if (!parentActivity.isAllSameDateTileSelected(curData.dateTitle)) {
                        // Clears any background so that only the tinted circle drawable shows.
                        imageView.setBackgroundResource(0);
                        imageView.setImageResource(R.drawable.ic_checkbox_circle_white);
                        // Tints the white circle gray so the unselected group state is visible on
                        // a light background.
                        ColorStateList csl = FPLib.getInstance().getContext().getResources().getColorStateList(R.color.clrGray);
                        Drawable newDrawable = tintDrawable(imageView.getDrawable(), csl);
                        imageView.setImageDrawable(newDrawable);
                    } else {
                        imageView.setImageResource(R.drawable.ic_checkbox_marked_blue);
                    }
                }
            }

        }catch (Exception e) {
            // Logs and swallows the error so a malformed item cannot break the adapter's bind
            // pass.
            Log.e(TAG, e.toString());
        }

    }

    /**
     * Wraps the drawable so that DrawableCompat can apply a tint list on every API level, then
     * returns the wrapped drawable. The caller must set that result back on the view, as the
     * unselected branch above does.
     */
    public static Drawable tintDrawable(Drawable drawable,
                                        ColorStateList colors) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }
}
