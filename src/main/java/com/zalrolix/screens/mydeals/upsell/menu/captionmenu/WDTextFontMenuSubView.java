/*
 * Lists the available fonts, each row drawn in its own typeface, and reports a tapped font to the
 * inherited caption-change listener together with the font that was current before the tap. The
 * font array comes from the font manager singleton when the view is created and can be replaced
 * with setFonts. Binding reads currentFont to pick the highlighted row. The tap handler leaves
 * currentFont unchanged, so the highlight follows setCurrentFont.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Utils;
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFontManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.MDTextFontSizeCalculator;
import com.zalrolix.views.MDTextView;

public class WDTextFontMenuSubView extends WDBaseCaptionMenuSubView {

    private RecyclerView listView;
    private FontAdapter fontAdapter;
    /**
     * Both binding and clicks index into whichever array is set here or by setFonts.
     */
    private WDFont[] fonts = WDFontManager.getInstance().getFontList();
    private WDFont currentFont;

    public void setCurrentFont(WDFont currentFont) {
        this.currentFont = currentFont;
        fontAdapter.notifyDataSetChanged();
    }

    public WDFont getCurrentFont() {
        return currentFont;
    }

    public WDTextFontMenuSubView(Context context) {
        super(context);
        inflater.inflate(R.layout.md_menu_caption_font, this, true);
        listView = this.findViewById(R.id.list_font);
        fontAdapter = new FontAdapter();
        listView.setAdapter(fontAdapter);
        listView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        listView.setBackgroundResource(R.color.clrBottomTabMenuBackground);
        ItemClickSupport.addTo(listView).setOnItemClickListener((recyclerView, position, v) -> {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                if (position == i) {
                    recyclerView.getChildAt(i).setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
                } else {
                    recyclerView.getChildAt(i).setBackgroundResource(android.R.color.transparent);
                }
            }

            // A position of -1 means the tap has no adapter position, so no font is reported. The
            // old currentFont is passed alongside the new one so the receiver sees both.
            if (onCaptionChangeListener != null && position > -1) {
                onCaptionChangeListener.onTextFontChanged(fonts[position], currentFont);
            }
            // Rebinding resets every row's background from currentFont, overriding the colours
            // painted above.
            fontAdapter.notifyDataSetChanged();
        });
    }

    public void setFonts(WDFont[] fonts) {
        this.fonts = fonts;
        fontAdapter.notifyDataSetChanged();
    }

    /**
     * Classes
     */

    private static class FontViewHolder extends RecyclerView.ViewHolder {
        public MDTextView textView;

        public FontViewHolder(MDTextView itemView) {
            super(itemView);
            this.textView = itemView;
        }
    }

    private class FontAdapter extends RecyclerView.Adapter<FontViewHolder> {

        /**
         * Every row is a fixed 28dp tall, with a 28dp line height and 20dp of left padding.
         */
        @Override public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MDTextView textView = new MDTextView(getContext());
            textView.setDrawDebugLine(false);
            textView.setLineHeight((float) Utils.dipToPixels(28));
            textView.setTextAlign(257);
            textView.setTextSlotPadding(0);
            textView.setTextColor(Color.WHITE);
            textView.setPadding(CommonUtils.dipToPixels(AppInfo.getApplication(), 20), 0, 0, 0);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dipToPixels(28)));
            return new FontViewHolder(textView);
        }

        @Override public void onBindViewHolder(FontViewHolder holder, int position) {
            WDFont font = fonts[position];
            holder.textView.setWdFont(font);
            holder.textView.setText(font.getFont_display_name());

            // A size of zero or less means the font has not been measured yet. The result, fitted
            // to 20dp for the font's reference text, is stored on the font object, so each font is
            // measured once and later binds reuse it.
            if (font.getDisplayFontSize()<=0) {
                MDTextFontSizeCalculator calculator = new MDTextFontSizeCalculator();
                font.setDisplayFontSize(calculator.getMaxFontSize(font.getTypeface(), MDTextFontSizeCalculator.getRefText(font), Utils.dipToPixels(20)));
            }
            holder.textView.setTextSize(font.getDisplayFontSize());

            WDFont menuCurFont = getCurrentFont();
            // Fonts are matched by reference, so a different object with equal contents stays
            // unselected. Unselected rows get the menu background colour rather than transparent.
            if (menuCurFont != null && menuCurFont == fonts[position]) {
                holder.textView.setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
            } else {
                holder.textView.setBackgroundResource(R.color.clrBottomTabMenuBackground);
            }
        }

        @Override public int getItemCount() {
            return fonts.length;
        }
    }
}
