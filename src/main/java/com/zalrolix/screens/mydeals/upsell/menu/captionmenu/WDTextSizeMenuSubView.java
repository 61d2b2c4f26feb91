/*
 * Lists the three caption sizes, each label previewed at its own text size. A tap saves the chosen
 * size under "last_size" in persistent storage, then tells the inherited caption-change listener.
 * Binding highlights the row matching currentSize. The tap handler never writes currentSize, so
 * the highlight follows setCurrentSize.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;

public class WDTextSizeMenuSubView extends WDBaseCaptionMenuSubView {

    /**
     * Shared by all instances and read by getItemCount, so its length sets the number of rows.
     */
    private static String[] sizeDisplayList = AppInfo.getApplication().getResources().getStringArray(R.array.text_menu_size);

    private RecyclerView listView;
    private SizeAdapter sizeAdapter;

    private MDBaseCaption.Size currentSize;

    /**
     * Rebinds all rows to move the highlight; null leaves every row transparent.
     */
    public void setCurrentSize(MDBaseCaption.Size currentSize) {
        this.currentSize = currentSize;
        sizeAdapter.notifyDataSetChanged();
    }

    public MDBaseCaption.Size getCurrentSize() {
        return currentSize;
    }

    public WDTextSizeMenuSubView(Context context) {
        super(context);
        inflater.inflate(R.layout.md_menu_caption_font, this, true);
        listView = this.findViewById(R.id.list_font);
        // Reloads the shared array, so each new view uses the strings current when it is built.
        sizeDisplayList = AppInfo.getApplication().getResources().getStringArray(R.array.text_menu_size);
        sizeAdapter = new SizeAdapter();
        listView.setAdapter(sizeAdapter);
        listView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        ItemClickSupport.addTo(listView).setOnItemClickListener((recyclerView, position, v) -> {
            // Position 0 gives SMALL, 1 MEDIUM and 2 BIG. Any other position keeps the SMALL
            // default.
            MDBaseCaption.Size selectedSize = MDBaseCaption.Size.SMALL;
            if (position == 2)
                selectedSize = MDBaseCaption.Size.BIG;
            else if (position == 1)
                selectedSize = MDBaseCaption.Size.MEDIUM;
            else if (position == 0)
                selectedSize = MDBaseCaption.Size.SMALL;

            // Saved before the listener check, so the value is stored even when no listener is
            // set.
            PersistData.instance().putString("last_size", selectedSize.getValue());
            if (onCaptionChangeListener != null) {
                onCaptionChangeListener.onTextSizeChanged(selectedSize);
            }
            // Rebinding draws highlights from currentSize, not from the tapped position.
            sizeAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Classes
     */

    private static class SizeViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public SizeViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }

    private class SizeAdapter extends RecyclerView.Adapter<SizeViewHolder> {

        @Override public SizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.WHITE);
            textView.setPadding(CommonUtils.dipToPixels(AppInfo.getApplication(), 20), CommonUtils.dipToPixels(AppInfo.getApplication(), 5), 0, CommonUtils.dipToPixels(AppInfo.getApplication(), 5));
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new SizeViewHolder(textView);
        }

        @Override public void onBindViewHolder(SizeViewHolder holder, int position) {
            holder.textView.setText(sizeDisplayList[position]);
            // setTextSize(float) takes scaled pixels, so each label previews its option: about 12
            // for position 0, 15.13 for 1 and 18.26 for 2.
            holder.textView.setTextSize(getFontSize(position));
            
            MDBaseCaption.Size curSize = getCurrentSize();
            // Holders are reused, so the last branch must reset unselected rows to transparent.
            if (position == 2 && curSize == MDBaseCaption.Size.BIG) {
                holder.textView.setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
            } else if (position == 1 && curSize == MDBaseCaption.Size.MEDIUM) {
                holder.textView.setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
            } else if (position == 0 && curSize == MDBaseCaption.Size.SMALL) {
                holder.textView.setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
            } else {
                holder.textView.setBackgroundResource(android.R.color.transparent);
            }
        }

        @Override public int getItemCount() {
            return sizeDisplayList.length;
        }

        /**
         * Positions other than 1 and 2 fall back to 12, including any extra entries the string
         * array might hold.
         */
        private float getFontSize(int position) {
            if (position == 2)
                return 18.260870f;
            else if (position == 1)
                return 15.130436f;
            return 12.0f;
        }
    }
}
