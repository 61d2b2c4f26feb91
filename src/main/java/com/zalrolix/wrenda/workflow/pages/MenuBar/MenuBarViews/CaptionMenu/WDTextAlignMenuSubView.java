/*
 * Shows a vertical list of three alignment rows, each with an icon and a label. A tapped row is
 * reported to the shared caption listener as LEFT, CERTER or RIGHT. Row highlights come from
 * currentAlign, which the owning menu sets through setCurrentAlign, and are redrawn by rebinding
 * the adapter.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.CaptionMenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDCaption;

/**
 * 字体对齐地方
 */
public class WDTextAlignMenuSubView extends WDBaseCaptionMenuSubView {

    /**
     * Icons by row position: 0 is left, 1 is center and 2 is right, matching the click mapping
     * below. The label array must have no more entries than this array, because binding indexes
     * both by position.
     */
    private static final int[] alignImageList = {
        R.drawable.menu_icon_alignleft,
        R.drawable.menu_icon_aligncenter,
        R.drawable.menu_icon_alignright,
    };

    /**
     * Static, so every instance shares the labels loaded by the most recent constructor.
     */
    private static String[] alignDisplayList;
    private WDCaption.Algin currentAlign;
    private RecyclerView listView;
    private AlginAdapter alignAdapter;

    public WDTextAlignMenuSubView(Context context) {
        super(context);
        // Reuses the font menu layout and its list id as a plain list container.
        inflater.inflate(R.layout.menu_caption_font, this, true);
        listView = findViewById(R.id.list_font);
        alignDisplayList = getContext().getResources().getStringArray(R.array.text_menu_align);
        alignAdapter = new AlginAdapter();
        listView.setAdapter(alignAdapter);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setBackgroundResource(R.color.clrBottomTabMenuBackground);
        ItemClickSupport.addTo(listView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(@NonNull RecyclerView recyclerView, int position, @NonNull View v) {
                // Any position beyond 2 keeps this CERTER default.
                WDCaption.Algin alignTag = WDCaption.Algin.CERTER;
                if (position == 0) {
                    alignTag = WDCaption.Algin.LEFT;
                } else if (position == 1) {
                    alignTag = WDCaption.Algin.CERTER;
                } else if (position == 2) {
                    alignTag = WDCaption.Algin.RIGHT;
                }
                // Highlights the attached child rows by child index straight away, before the
                // rebind below recolors the rows from currentAlign.
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    if (position == i) {
                        recyclerView.getChildAt(i).setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
                    } else {
                        recyclerView.getChildAt(i).setBackgroundResource(android.R.color.transparent);
                    }
                }
                if (onCaptionChangeListener != null) {
                    onCaptionChangeListener.onTextAlignChanged(alignTag);
                }
                // The rebind takes its highlights from currentAlign, which this click does not
                // change. The highlight follows the tap only once setCurrentAlign is called with
                // the new value.
                alignAdapter.notifyDataSetChanged();
            }
        });
    }

    public WDCaption.Algin getCurrentAlign() {
        return currentAlign;
    }

    /**
     * Passing null clears every highlight on the next bind.
     */
    public void setCurrentAlign(WDCaption.Algin currentAlgin) {
        this.currentAlign = currentAlgin;
        alignAdapter.notifyDataSetChanged();
    }

    private static class AlignViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemView;
        public TextView textView;
        public ImageView imageView;

        /**
         * Builds each row as an icon followed by a label, both padded 15 dp on the left and 2 dp
         * top and bottom, with the row as wide as its parent.
         */
        public AlignViewHolder(@NonNull LinearLayout v) {
            super(v);
            itemView = v;
            textView = new TextView(v.getContext());
            textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            textView.setTextSize(18);
            textView.setTextColor(Color.WHITE);
            textView.setPadding(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(),15), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(),2), 0, CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(),2));
            imageView = new ImageView(v.getContext());
            imageView.setPadding(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(),15), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(),2), 0, CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(),2));
            v.addView(imageView);
            v.addView(textView);
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private class AlginAdapter extends RecyclerView.Adapter<AlignViewHolder> {
        @NonNull
        @Override
        public AlignViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Creates a new horizontal row for each holder; onBindViewHolder fills in its content.
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            return new AlignViewHolder(linearLayout);
        }

        @Override
        public void onBindViewHolder(@NonNull AlignViewHolder holder, int position) {
            holder.textView.setText(alignDisplayList[position]);
            holder.imageView.setImageResource(alignImageList[position]);
            // A row is highlighted only when its position matches currentAlign. For example, RIGHT
            // highlights position 2 and clears positions 0 and 1, and a null alignment clears all
            // three.
            WDCaption.Algin currentAlign = getCurrentAlign();
            if (currentAlign != null && position == 0 && currentAlign == WDCaption.Algin.LEFT) {
                holder.itemView.setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
            } else if (currentAlign != null && position == 1 && currentAlign == WDCaption.Algin.CERTER) {
                holder.itemView.setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
            } else if (currentAlign != null && position == 2 && currentAlign == WDCaption.Algin.RIGHT) {
                holder.itemView.setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
            } else {
                holder.itemView.setBackgroundResource(android.R.color.transparent);
            }
        }

        @Override
        public int getItemCount() {
            // The row count follows the loaded labels, not the icon array.
            return alignDisplayList.length;
        }
    }
}
