/*
 * Shows a vertical list of three caption alignment choices, each row an icon and a label, and
 * reports a tapped row to the inherited caption-change listener. Rows are built in code by the
 * adapter, which reads currentAlign on every bind to pick the highlighted row. A tap paints the
 * visible rows at once, then calls the listener and rebinds. Since the tap handler never writes
 * currentAlign, the highlight left after rebinding is whatever setCurrentAlign last stored.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;

public class WDTextAlignMenuSubView extends WDBaseCaptionMenuSubView {

    /**
     * Drawables indexed by adapter position, in the same order as the click mapping: 0 left, 1
     * center, 2 right.
     */
    private static final int[] alignImageList = new int[] {
            R.drawable.menu_icon_alignleft,
            R.drawable.menu_icon_aligncenter,
            R.drawable.menu_icon_alignright,
    };
    /**
     * Loaded once when the class is initialised and sets the row count. It must hold no more
     * entries than alignImageList, or binding indexes past the end of the image array.
     */
    private static final String[] alignDisplayList = AppInfo.getApplication().getResources().getStringArray(R.array.text_menu_align);

    private RecyclerView listView;
    private AlginAdapter alignAdapter;

    private MDBaseCaption.Align currentAlign;

    public MDBaseCaption.Align getCurrentAlign() {
        return currentAlign;
    }

    /**
     * Rebinds every row so the highlight moves to the row matching the new value; null leaves
     * every row transparent.
     */
    public void setCurrentAlign(MDBaseCaption.Align currentAlign) {
        this.currentAlign = currentAlign;
        alignAdapter.notifyDataSetChanged();
    }

    public WDTextAlignMenuSubView(Context context) {
        super(context);
        inflater.inflate(R.layout.md_menu_caption_font, this, true);
        listView = this.findViewById(R.id.list_font);
        alignAdapter = new AlginAdapter();
        listView.setAdapter(alignAdapter);
        listView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        listView.setBackgroundResource(R.color.clrBottomTabMenuBackground);
        // Maps position to alignment: 0 is LEFT, 1 is CENTER and 2 is RIGHT. Any other position
        // falls back to the CENTER default.
        ItemClickSupport.addTo(listView).setOnItemClickListener((recyclerView, position, v) -> {
            MDBaseCaption.Align pressedAlign = MDBaseCaption.Align.CENTER;
            if (position == 0)
                pressedAlign = MDBaseCaption.Align.LEFT;
            else if (position == 1)
                pressedAlign = MDBaseCaption.Align.CENTER;
            else if (position == 2)
                pressedAlign = MDBaseCaption.Align.RIGHT;

            // Walks the attached child views, so i counts rows currently laid out, and gives only
            // the tapped one the selected colour.
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                if (position == i) {
                    recyclerView.getChildAt(i).setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
                } else {
                    recyclerView.getChildAt(i).setBackgroundResource(android.R.color.transparent);
                }
            }

            if (onCaptionChangeListener != null) {
                onCaptionChangeListener.onTextAlignChanged(pressedAlign);
            }
            // Rebinding resets each row's background from currentAlign, overriding the colours
            // painted just above.
            alignAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Classes
     */

    private static class AlignViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemView;
        public TextView textView;
        public ImageView imageView;

        /**
         * Lays the row out horizontally as image then text, each padded 15dp on the left and 2dp
         * above and below.
         */
        public AlignViewHolder(LinearLayout itemView) {
            super(itemView);
            this.itemView = itemView;
            textView = new TextView(itemView.getContext());
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            textView.setTextSize(18);
            textView.setTextColor(Color.WHITE);
            textView.setPadding(CommonUtils.dipToPixels(AppInfo.getApplication(), 15), CommonUtils.dipToPixels(AppInfo.getApplication(), 2), 0, CommonUtils.dipToPixels(AppInfo.getApplication(), 2));

            imageView = new ImageView(itemView.getContext());
            imageView.setPadding(CommonUtils.dipToPixels(AppInfo.getApplication(), 15), CommonUtils.dipToPixels(AppInfo.getApplication(), 2), 0, CommonUtils.dipToPixels(AppInfo.getApplication(), 2));

            itemView.addView(imageView);
            itemView.addView(textView);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private class AlginAdapter extends RecyclerView.Adapter<AlignViewHolder> {

        @Override public AlignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout ll = new LinearLayout(getContext());
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setGravity(Gravity.CENTER_VERTICAL);
            return new AlignViewHolder(ll);
        }

        /**
         * A row is selected only when its position and currentAlign agree, e.g. position 1 with
         * CENTER. Every other row is reset to transparent because holders are reused.
         */
        @Override public void onBindViewHolder(AlignViewHolder holder, int position) {
            holder.textView.setText(alignDisplayList[position]);
            holder.imageView.setImageResource(alignImageList[position]);
            MDBaseCaption.Align curAlignment = getCurrentAlign();

            if (position == 0 && curAlignment == MDBaseCaption.Align.LEFT) {
                holder.itemView.setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
            } else if (position == 1 && curAlignment == MDBaseCaption.Align.CENTER) {
                holder.itemView.setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
            } else if (position == 2 && curAlignment == MDBaseCaption.Align.RIGHT) {
                holder.itemView.setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
            } else {
                holder.itemView.setBackgroundResource(android.R.color.transparent);
            }
        }

        @Override public int getItemCount() {
            return alignDisplayList.length;
        }
    }
}
