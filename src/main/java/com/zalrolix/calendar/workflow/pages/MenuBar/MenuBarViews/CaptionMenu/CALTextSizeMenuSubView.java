/*
 * Offers caption text sizes as a vertical list, each label drawn at a size matching its entry. On
 * a tap it maps the row to a CALCaption.Size, persists it and reports it to the caption change
 * listener. The adapter and the click handler share one fixed mapping: position 0 is SMALL, 1 is
 * MEDIUM and 2 is BIG. Labels come from the text_menu_size string array, held in a static field
 * that the constructor reloads. The highlighted row follows currentSize, which is set from outside
 * through setCurrentSize.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;

public class CALTextSizeMenuSubView extends CALBaseCaptionMenuSubView {

    private RecyclerView listView;
    private SizeAdapter sizeAdapter;
    /**
     * Static, so all instances share one label array; its length sets the row count, and only the
     * first three rows have a size mapping.
     */
    private static String[] sizeDisplayList = AppInfo.getApplication().getResources().getStringArray(R.array.text_menu_size);
    private CALCaption.Size currentSize;

    public void setCurrentSize(CALCaption.Size s) {
        currentSize = s;
        this.sizeAdapter.notifyDataSetChanged();
    }

    public CALCaption.Size getCurrentSize() {
        return currentSize;
    }

    private static class SizeViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public SizeViewHolder(TextView v) {
            super(v);
            textView = v;
        }
    }

    private class SizeAdapter extends RecyclerView.Adapter<SizeViewHolder> {

        @Override
        public SizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            tv.setTextColor(Color.WHITE);

            tv.setPadding(CommonUtils.dipToPixels(AppInfo.getApplication(), 20), CommonUtils.dipToPixels(AppInfo.getApplication(), 5), 0, CommonUtils.dipToPixels(AppInfo.getApplication(), 5));

            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            return new SizeViewHolder(tv);
        }

        /**
         * Row font size in sp for the label preview: position 2 gives the largest size, 1 the
         * middle one, and any other position 12.
         */
        private float getFontSize(int position) {
            if (position == 2) {
                return 18.26087f;
            } else if (position == 1) {
                return 15.130436f;
            } else {
                return 12.0f;
            }
        }

        @Override
        public void onBindViewHolder(SizeViewHolder holder, int position) {
            holder.textView.setText(sizeDisplayList[position]);
            holder.textView.setTextSize(getFontSize(position));

            CALCaption.Size s = getCurrentSize();
            // Highlights a row only when its position matches currentSize under the shared
            // mapping; with a null size, or for rows past position 2, the row stays transparent.
            if (s != null && position == 2 && s == CALCaption.Size.BIG) {
                holder.textView.setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
            } else if (s != null && position == 1 && s == CALCaption.Size.MEDIUM) {
                holder.textView.setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
            } else if (s != null && position == 0 && s == CALCaption.Size.SMALL) {
                holder.textView.setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
            } else {
                holder.textView.setBackgroundResource(android.R.color.transparent);
            }
        }

        @Override
        public int getItemCount() {
            return sizeDisplayList.length;
        }
    }

    public CALTextSizeMenuSubView(Context context) {
        super(context);

        // Inflate the layout.
        inflater.inflate(R.layout.cal_menu_caption_font, this, true);

        listView = findViewById(R.id.list_font);
        // Reloaded here from the same resource, so the shared static list reflects the resources
        // current at construction.
        sizeDisplayList = AppInfo.getApplication().getResources().getStringArray(R.array.text_menu_size);

        this.sizeAdapter = new SizeAdapter();
        listView.setAdapter(sizeAdapter);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));


        ItemClickSupport.addTo(listView).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                        // Starts from SMALL so that any position outside 0 to 2, including -1,
                        // still yields a size; for example, position 1 gives MEDIUM.
                        CALCaption.Size s = CALCaption.Size.SMALL;
                        if (position == 2)
                            s = CALCaption.Size.BIG;
                        else if (position == 1)
                            s = CALCaption.Size.MEDIUM;
                        else if (position == 0)
                            s = CALCaption.Size.SMALL;
                        // save the last selected size.
                        CALPersistData.instance().putString("last_size", s.getValue());

                        // The size is persisted before this check, so the choice is kept even when
                        // no listener is set; the listener then receives only the new size.
                        if (onCaptionChangeListener != null)
                            onCaptionChangeListener.onTextSizeChanged(s);

                        // Rebinds the rows; the highlight moves only if the listener or another
                        // caller updates currentSize through setCurrentSize.
                        sizeAdapter.notifyDataSetChanged();
                    }
                }
        );

    }
}
