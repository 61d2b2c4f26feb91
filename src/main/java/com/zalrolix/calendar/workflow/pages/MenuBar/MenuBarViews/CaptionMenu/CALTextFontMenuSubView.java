/*
 * Shows the page's fonts as a vertical list, with each row drawn in its own typeface, and reports
 * a tapped font to the caption change listener inherited from the base sub view. The font array is
 * fetched once in the constructor, and the adapter reads it by position for both binding and item
 * count. The highlighted row follows currentFont, which changes only through setCurrentFont. A tap
 * repaints the visible rows at once, passes the tapped and current fonts to the listener, then
 * asks the adapter to rebind.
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
import com.zalrolix.calendar.mode.CALFontManagerForPage;
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

public class CALTextFontMenuSubView extends CALBaseCaptionMenuSubView {

    private RecyclerView listView;
    private FontAdapter fontAdapter;
    /**
     * Selected font used for row highlighting; it is compared by reference, so only the same
     * instance held in fonts is highlighted.
     */
    private WDFont currentFont;
    private WDFont[] fonts;

    /**
     * Rebinds every row so the highlight moves to f; fontAdapter must already exist, which the
     * constructor ensures before returning.
     */
    public void setCurrentFont(WDFont f) {
        currentFont = f;
        this.fontAdapter.notifyDataSetChanged();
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

    private class FontAdapter extends RecyclerView.Adapter<FontViewHolder> {

        public FontAdapter() {
            super();
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tv.setTextSize(18);

            tv.setTextColor(Color.WHITE);

            // Insets the text 20 dp from the left with 2 dp above and below, converting through
            // the application context rather than the parent's context.
            tv.setPadding(CommonUtils.dipToPixels(AppInfo.getApplication(), 20), CommonUtils.dipToPixels(AppInfo.getApplication(), 2), 0, CommonUtils.dipToPixels(AppInfo.getApplication(), 2));

            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            return new FontViewHolder(tv);
        }

        @Override
        public void onBindViewHolder(FontViewHolder holder, int position) {

            holder.textView.setText(fonts[position].getFont_display_name());
            holder.textView.setTypeface(fonts[position].getTypeface());

            // With a null current font, every row stays on the plain menu background.
            WDFont f = getCurrentFont();
            if (f != null && f == fonts[position]) {
                holder.textView.setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
            } else {
                holder.textView.setBackgroundResource(R.color.clrBottomTabMenuBackground);
            }
        }

        @Override
        public int getItemCount() {
            return fonts.length;
        }
    }

    public CALTextFontMenuSubView(Context context) {
        super(context);

        // Fetched before the adapter is created because getItemCount and onBindViewHolder index
        // straight into this array.
        fonts = CALFontManagerForPage.getInstance().getFontArray();

        // Inflate the layout.
        inflater.inflate(R.layout.cal_menu_caption_font, this, true);

        listView = findViewById(R.id.list_font);

        this.fontAdapter = new FontAdapter();
        listView.setAdapter(fontAdapter);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setBackgroundResource(R.color.clrBottomTabMenuBackground);


        ItemClickSupport.addTo(listView).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                        // Paints the visible child whose index equals the tapped position as
                        // selected and clears the rest; the rebind at the end then sets colors
                        // again from currentFont.
                        for (int i = 0; i < recyclerView.getChildCount(); i++) {
                            if (position == i)
                                recyclerView.getChildAt(i).setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
                            else
                                recyclerView.getChildAt(i).setBackgroundResource(android.R.color.transparent);
                        }

                        // The position check skips taps that have no adapter position, which is
                        // reported as -1. The listener gets the tapped font first and the still
                        // unchanged currentFont second.
                        if (onCaptionChangeListener != null && position > -1)
                            onCaptionChangeListener.onTextFontChanged(fonts[position], currentFont);
                        fontAdapter.notifyDataSetChanged();
                    }
                }
        );
    }
}
