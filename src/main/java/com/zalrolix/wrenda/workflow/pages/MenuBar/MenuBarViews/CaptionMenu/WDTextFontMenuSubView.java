/*
 * Shows a vertical list of fonts, each row drawn in its own typeface, and reports a tapped font to
 * the caption change listener together with the font held in currentFont. The highlighted row
 * comes from currentFont, which only setCurrentFont changes. A tap recolours the visible rows at
 * once, then the rebind redraws every row from currentFont. The list is copied from the
 * constructor argument, so later changes to the caller's list do not show here, but the WDFont
 * objects themselves are shared.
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
import com.zalrolix.wrenda.mode.WDFont;

import java.util.ArrayList;
import java.util.List;

public class WDTextFontMenuSubView extends WDBaseCaptionMenuSubView {
    private RecyclerView listView;
    private FontAdapter fontAdapter;
    /**
     * Filled once in the constructor; adapter positions index into it directly.
     */
    private List<WDFont> fonts = new ArrayList<>();
    private WDFont currentFont;

    public WDTextFontMenuSubView(Context context, List<WDFont> fonts) {
        super(context);
        this.fonts.addAll(fonts);

        inflater.inflate(R.layout.menu_caption_font, this, true);

        listView = (RecyclerView) findViewById(R.id.list_font);
        fontAdapter = new FontAdapter();
        listView.setAdapter(fontAdapter);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setBackgroundResource(R.color.clrBottomTabMenuBackground);
        // Highlights the child whose index equals the tapped adapter position and clears the
        // others, then hands the tapped font and the current font to the listener.
        ItemClickSupport.addTo(listView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                for (int i=0; i<recyclerView.getChildCount();i++){
                    if (position == i) {
                        recyclerView.getChildAt(i).setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
                    }
                    else {
                        recyclerView.getChildAt(i).setBackgroundResource(android.R.color.transparent);
                    }
                }
                // A position of -1 would make fonts.get throw, so it is skipped. currentFont is
                // not changed here, so the highlight only stays after the rebind below if the
                // caller calls setCurrentFont.
                if (onCaptionChangeListener != null && position > -1) {
                    onCaptionChangeListener.onTextFontChanged(WDTextFontMenuSubView.this.fonts.get(position), currentFont);
                }

                fontAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Stores the font to highlight and rebinds all rows. Matching is by object identity, so pass
     * an instance taken from the list given to the constructor.
     */
    public void setCurrentFont(WDFont font) {
        currentFont = font;
        fontAdapter.notifyDataSetChanged();
    }

    public WDFont getCurrentFont() {
        return currentFont;
    }

    private static class FontViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public FontViewHolder(TextView v) {
            super(v);
            textView = v;
        }
    }

    private class FontAdapter extends  RecyclerView.Adapter<FontViewHolder> {
        public FontAdapter() {
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            textView.setTextSize(18);
            textView.setTextColor(Color.WHITE);
            // 20 dip left inset and 2 dip above and below, converted to pixels through the
            // application instance; the size set above is in sp.
            textView.setPadding(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 20),
                    CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2),
                    0,
                    CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2));

            // create ViewHolder
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FontViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(FontViewHolder holder, int position) {
            WDFont font = fonts.get(position);
            holder.textView.setText(font.getFont_display_name());
            holder.textView.setTypeface(font.getTypeface());
            WDFont currentFont = getCurrentFont();
            // Reference comparison, so an equal but separate WDFont object is not highlighted.
            // Unselected rows get the menu background colour, not the transparent one the click
            // handler sets.
            if (currentFont != null && currentFont == font) {
                holder.textView.setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
            }
            else {
                holder.textView.setBackgroundResource(R.color.clrBottomTabMenuBackground);
            }
        }

        @Override
        public int getItemCount() {
            return fonts.size();
        }
    }

}
