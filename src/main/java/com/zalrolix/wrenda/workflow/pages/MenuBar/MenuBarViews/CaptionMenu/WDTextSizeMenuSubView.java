/*
 * Lists caption text sizes, each label drawn at the size it stands for. On a tap it maps the row
 * to a WDCaption.Size, saves it under "last_size" and tells the caption change listener. Row
 * labels come from the text_menu_size string array, loaded into a static field whenever a view is
 * constructed. The highlighted row follows currentSize, which is set from outside through
 * setCurrentSize; a tap alone does not change it. Positions map fixed: 0 is SMALL, 1 is MEDIUM, 2
 * is BIG.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.CaptionMenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDCaption;
import com.zalrolix.wrenda.tools.PersistData;

public class WDTextSizeMenuSubView extends WDBaseCaptionMenuSubView {
    private RecyclerView listView;
    private SizeAdapter sizeAdapter;
    /**
     * Static, so every instance shares the array loaded by the most recently constructed view;
     * getItemCount and the row labels both read it.
     */
    private static String[] sizeDisplayList;
    private WDCaption.Size currentSize;

    /**
     * Rebinds all rows so the highlight moves to the row matching the new size. sizeAdapter must
     * already exist, which holds once the constructor has run.
     */
    public void setCurrentSize(WDCaption.Size currentSize) {
        this.currentSize = currentSize;
        sizeAdapter.notifyDataSetChanged();
    }

    public WDCaption.Size getCurrentSize() {
        return currentSize;
    }

    public WDTextSizeMenuSubView(Context context) {
        super(context);
        inflater.inflate(R.layout.menu_caption_font, this, true);
        listView = (RecyclerView) findViewById(R.id.list_font);
        sizeDisplayList = getContext().getResources().getStringArray(R.array.text_menu_size);
        sizeAdapter = new SizeAdapter();
        listView.setAdapter(sizeAdapter);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        ItemClickSupport.addTo(listView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Defaults to SMALL, so any position other than 1 or 2, including a fourth row if
                // the string array is longer, yields SMALL. For example, tapping row 1 gives
                // MEDIUM.
                WDCaption.Size newSize = WDCaption.Size.SMALL;
                if (position == 2)
                    newSize = WDCaption.Size.BIG;
                else if (position == 1)
                    newSize = WDCaption.Size.MEDIUM;
                else if (position == 0)
                    newSize = WDCaption.Size.SMALL;
                // Saved before the listener check, so the choice is stored even when no listener
                // is set.
                PersistData.instance().putString("last_size", newSize.getValue());
                if (onCaptionChangeListener != null) {
                    onCaptionChangeListener.onTextSizeChanged(newSize);
                }

                // Rebinds the rows; the highlight still follows currentSize, not the tapped row.
                sizeAdapter.notifyDataSetChanged();
            }
        });
    }

    private static class SizeViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public SizeViewHolder(TextView v) {
            super(v);
            textView = v;
        }
    }

    private class SizeAdapter extends RecyclerView.Adapter<SizeViewHolder> {
        public SizeAdapter() {

        }
        @Override
        public SizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.WHITE);
            // 20 dip left inset and 5 dip above and below, converted to pixels through the
            // application instance.
            textView.setPadding(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 20),
                    CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 5),
                    0,
                    CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 5));

            // create ViewHolder
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new SizeViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(SizeViewHolder holder, int position) {
            holder.textView.setText(sizeDisplayList[position]);
            holder.textView.setTextSize(getFontSize(position));
            WDCaption.Size currentSize = getCurrentSize();
            // Only the row whose fixed position matches currentSize is highlighted. With
            // currentSize null, every row is transparent.
            if (currentSize != null && position == 2 && currentSize == WDCaption.Size.BIG) {
                holder.textView.setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
            }
            else if (currentSize != null && position == 1 && currentSize == WDCaption.Size.MEDIUM) {
                holder.textView.setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
            }
            else if (currentSize != null && position == 0 && currentSize == WDCaption.Size.SMALL) {
                holder.textView.setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
            }
            else {
                holder.textView.setBackgroundResource(android.R.color.transparent);
            }
        }

        @Override
        public int getItemCount() {
            return sizeDisplayList.length;
        }

        private float getFontSize(int position) {
            // Text size in sp per row: position 2 gives 18.26087, 1 gives 15.130436, and anything
            // else 12, so each label previews its caption size.
            return position == 2 ? 18.26087f : (position == 1 ? 15.130436f : 12);
        }
    }
}
