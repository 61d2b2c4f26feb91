/*
 * Picks a font size for a caption slot and shortens the caption until it fits the slot width.
 * Callers fill the public fields (captionSlot, textContent, textSlotBounds, slotKey) and then call
 * run(). run() sizes the font from the slot height and the typeface's line height, then drops
 * characters from the end of textContent, re-measuring each time. getFontHeight and getFontWidth
 * each build a new Paint set up by initPaintTextSpacing, with the slot's letter spacing and a
 * typeface loaded from the font cache. run() writes the shortened text back into textContent, so a
 * second call starts from the shortened text.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal;

import android.graphics.Paint;
import android.graphics.RectF;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDFontCacheManager;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalCaption;

public class WDJournalTextFontSizeCalculator {
    private static final String TAG = WDJournalTextFontSizeCalculator.class.getSimpleName();


    public JournalCaption journalCaption;//文本框
    public CaptionSlot captionSlot;//文本框约束属性
    public String textContent;//文本内容
    public String slotKey;//卡槽名称
    public RectF screenBounds;
    public RectF textSlotBounds;//文本区域
    public boolean isCover;
    public boolean isInEditTextScreen;

    /**
     * Not read in this class; 5.0f / 7 is about 0.714.
     */
    public static final float minCaptionHeightRatio = 5.0f / 7;
    /**
     * Caps the loop in run() at 1000 passes, so at most 999 removals happen.
     */
    private final int kMostTruncateCharacterCount = 1000;
    /**
     * Used as the height fraction when max_h is near zero; with a slot 100 tall the text may use
     * about 73.4 of it.
     */
    private final float kArbitraryCaptionHeightRatio = 0.73394495f;
    public static final boolean USE_AUTOSCALE = false;

    public static class TextFontParam {
        public String text;         // double check what text is exactly in the box
        public float fontSize;      // calculated best font size
        public float textBoundingRatio;     // ratio of the best fit text size in box: text_width/slot_width, text_height/slot_height
    }
    /**
     * The font size is fixed before the loop and not changed by truncation; only the text shrinks.
     */
    public TextFontParam run() {
        if (TextUtils.isEmpty(textContent)) {
            Log.e(TAG, "run--->textContent = null!");
        }
        if (TextUtils.isEmpty(slotKey)) {
            Log.e(TAG, "run--->slotKey = null!");
        }
        WDJournalTextFontSizeCalculator.TextFontParam param = new WDJournalTextFontSizeCalculator.TextFontParam();
        param.text = textContent;

        // fontSize calculator
        float idealDesignFontSize = 10.0f;
        CaptionSlot captionSlot = this.captionSlot;
        // Widens the shared bounds in place by 2 and 8; they are put back before run() returns.
        RectF originalSlotBounds = new RectF(textSlotBounds);
        textSlotBounds.right += 2;
        textSlotBounds.bottom += 8;
        float maxHPercentage = captionSlot.max_h;
        // Any max_h within 0.01 of zero counts as unset.
        if (Math.abs(maxHPercentage - 0f) < 0.01f) {
            maxHPercentage = kArbitraryCaptionHeightRatio;
        }
        float maxTextHeight = textSlotBounds.height() * maxHPercentage;
        // Font metrics height grows linearly with text size, so the size comes from one
        // measurement at 10: if size 10 measures 12 tall and maxTextHeight is 60, fontSize = 60 ×
        // 10 / 12 = 50.
        float fontSize = maxTextHeight * idealDesignFontSize / getFontHeight(idealDesignFontSize, captionSlot);

        RectF textSize = new RectF(
                0.0f,
                0.0f,
                getFontWidth(fontSize, captionSlot),
                getFontHeight(fontSize, captionSlot));

        float maxTextWidth = textSlotBounds.width();
        float realWidth;

        float maxTextBoxWidth = maxTextWidth - 0.0f;
        int breaker = 0;
        boolean firstPass = true;
        // drop trailing characters (an emoji pair at once) until the text fits the slot width
        do {
            if (!firstPass) {
                // The first pass measures the text untouched; an empty string breaks out here.
                int count = textContent.length();
                if (count <= 0) {
                    break;
                }
                String emojiStr = null;
                try {
                    // With one character left, charAt(-1) throws, the catch clears emojiStr, and a
                    // single character is dropped instead.
                    emojiStr = String.valueOf(new char[]{textContent.charAt(count - 2), textContent.charAt(count - 1)});
                } catch (Exception e) {
                    e.printStackTrace();
                    emojiStr = null;
                }
                if (!TextUtils.isEmpty(emojiStr) && CommonUtils.isEmojiString(emojiStr)) {
                    textContent = textContent.substring(0, count - 2);
                } else {
                    textContent = textContent.substring(0, count - 1);
                }
            } else {
                firstPass = false;
            }

            textSize = new RectF(
                    0.0f,
                    0.0f,
                    getFontWidth(fontSize, captionSlot),
                    getFontHeight(fontSize, captionSlot));
            // This is the sum of all wrapped line widths, so text that wraps keeps being shortened
            // until its total width fits one slot width plus 0.01.
            realWidth = textSize.width();

            breaker++;
            if (breaker > kMostTruncateCharacterCount) {
                Log.d(TAG, "break 2!");
                break;
            }
        } while (realWidth > maxTextBoxWidth + 0.01f);

        param.text = textContent;
        param.fontSize = fontSize;
        // Always 1.0 here; no ratio is measured.
        param.textBoundingRatio = 1.0f;
        textSlotBounds.set(originalSlotBounds);

        Log.d(TAG, "fontSize = " + param.fontSize + ", text = " + textContent);
        Log.d(TAG, "textSize = " + textSize);
        return param;
    }

    public float getFontHeight(float textSize, CaptionSlot captionSlot) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        initPaintTextSpacing(paint);
        if (captionSlot!=null) {
            paint.setTypeface(MDFontCacheManager.getInstance().loadTypeface(captionSlot.face_url));
        } else {
            Log.e(TAG, "getFontHeight--->captionInfo==null!");
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Descent minus ascent is the line height without leading.
        return fm.descent - fm.ascent;
    }

    public float getFontWidth(float textSize, CaptionSlot captionSlot) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        initPaintTextSpacing(paint);
        if (captionSlot!=null) {
            paint.setTypeface(MDFontCacheManager.getInstance().loadTypeface(captionSlot.face_url));
        } else {
            Log.e(TAG, "getFontWidth--->captionInfo==null!");
        }
        // Measures the current trimmed textContent and wraps at the slot width truncated to int,
        // which inside run() includes the extra 2.
        return doGetFontWidth(textContent.trim(), paint, (int) textSlotBounds.width());
    }

    private void initPaintTextSpacing(Paint paint) {
        paint.setAntiAlias(true);

        // Stroke style, anti-aliasing and the slot's letter spacing are applied to both height and
        // width measurements.
        paint.setStyle(Paint.Style.STROKE);
        CaptionSlot captionSlot = this.captionSlot;
        if (captionSlot != null) {
            paint.setLetterSpacing(captionSlot.textspacing);
        }
    }

    private float doGetFontWidth(String text, TextPaint paint, int maxWidth) {
        if (TextUtils.isEmpty(text)) {
            Log.e(TAG, "doGetFontWidth--->str==null!");
            // Returning 0 for empty text ends the loop in run(), since 0 never exceeds the slot
            // width.
            return 0;
        }
        // Only line widths are read, so spacing multiplier 1.0, extra 0 and no padding affect the
        // result only through line breaking.
        DynamicLayout lay = new DynamicLayout(text, paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        float width = 0;
        int lineCount = lay.getLineCount();
        for (int i = 0; i < lineCount; ++i) {
            float lineWidth = lay.getLineWidth(i);
            width += lineWidth;
        }
        return width;
    }
}
