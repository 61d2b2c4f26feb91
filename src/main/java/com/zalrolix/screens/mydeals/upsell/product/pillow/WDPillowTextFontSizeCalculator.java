/*
 * Picks a font size and, if needed, a shortened text for one pillow caption slot. The caller fills
 * the public fields and calls run. run derives a target glyph height from the slot bounds, the
 * slot's height ratio and the font scale tables, and turns that height into a font size by
 * measuring at size 10. It then drops trailing characters until the measured width fits the slot.
 * run shortens textContent in place and widens textSlotBounds while it runs, and the measuring
 * helpers read those same fields, so they always measure whatever text remains.
 */
package com.zalrolix.screens.mydeals.upsell.product.pillow;

import android.graphics.Paint;
import android.graphics.RectF;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDFontCacheManager;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugCaption;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowCaption;
import com.zalrolix.screens.mydeals.upsell.product.pillow.template.PillowCaptionSlot;

public class WDPillowTextFontSizeCalculator {
    private static final String TAG = WDPillowTextFontSizeCalculator.class.getSimpleName();

    /**
     * Input text, which run shortens in place. getFontWidth measures this field rather than a
     * parameter, so after run its value matches the returned text.
     */
    public String textContent;
    /**
     * Slot rectangle. Its height sets the target glyph height, so the returned font size is in the
     * same units. Its width is both the fit limit and the layout width used when measuring.
     */
    public RectF textSlotBounds;
    public PillowCaption pillowCaption;
    public PillowCaptionSlot pillowCaptionSlot;
    public String slotKey;
    /**
     * Caps run's loop: once more than this many measurements have been made, it stops even if the
     * text still overflows.
     */
    private final int kMostTruncateCharacterCount = 1000;
    public static final float minCaptionHeightRatio = 0.71428573f;
    /**
     * Used as the slot height ratio when the slot's max_h is within 0.01 of zero.
     */
    private final float kArbitraryCaptionHeightRatio = 0.73394495f;
    public static final boolean USE_AUTOSCALE = false;

    public boolean isInEditTextScreen;

    public boolean isCover;

    /**
     * Result of run: the chosen size, the possibly shortened text, and the reciprocal of the
     * caption font's size scale, which is 1.0 when no caption font is known.
     */
    public static class TextFontParam {
        public float fontSize;
        public String text;
        public float textBoundingRatio;
    }


    public TextFontParam run() {
        if (TextUtils.isEmpty(textContent)) {
            Log.e(TAG, "run--->textContent = null!");
        }
        if (TextUtils.isEmpty(slotKey)) {
            Log.e(TAG, "run--->slotKey = null!");
        }
        TextFontParam param = new TextFontParam();
        param.text = textContent;

        PillowCaption captionInfo = pillowCaption;
        PillowCaptionSlot localCaptionSlot = pillowCaptionSlot;
        float textboundingratio = 1.0f;
        // Widens the shared RectF by 2 while measuring; the original right edge is restored before
        // returning.
        float originalSlotRight = textSlotBounds.right;
        textSlotBounds.right += 2;
        // Example: a slot 100 high with max_h 0 gives a target height of about 73.39; with max_h
        // 0.8 it gives 80.
        float textboundingheight = (Math.abs(localCaptionSlot.max_h - 0.0f) < 0.01f) ? kArbitraryCaptionHeightRatio : localCaptionSlot.max_h;
        float heightToReplacing = textSlotBounds.height() * textboundingheight;

        if (captionInfo != null) {
            MugCaption.Font font = captionInfo.getFont();
            if (null != font) {
                textboundingratio = 1 / PillowCaption.UIFontSizeScaleArray[font.ordinal()];
                MugCaption.Font templatefont = PillowCaption.StringToFont(localCaptionSlot.face);
                // The caption font's adjust scale divided by that of the slot's template face;
                // when the two fonts are the same the ratio is 1.
                float fontBoundingRatio = PillowCaption.UIFontAdjustScaleArray[font.ordinal()] / PillowCaption.UIFontAdjustScaleArray[templatefont.ordinal()];
                // Example: a target of 80 with font ordinal 0 (size scale 1.2292317), ratio 1 and
                // textscale 1 becomes about 98.34.
                heightToReplacing = heightToReplacing * PillowCaption.UIFontSizeScaleArray[font.ordinal()] * fontBoundingRatio;
                heightToReplacing = heightToReplacing * this.pillowCaptionSlot.textscale;
            }
        } else {
            Log.e(TAG, "run--->captionInfo==null!");
        }

        // Measure the font height at size 10 and scale the size so the font height matches heightToReplacing
        float maxFontSize = 10;

        float testFontHeight = getFontHeight(maxFontSize, localCaptionSlot);
        // Font height grows in proportion to text size, so one measurement at size 10 is enough. A
        // font 12.5 tall at size 10 and a target of 50 give a size of 50 * 10 / 12.5 = 40.
        float realFontHeight = heightToReplacing * maxFontSize / testFontHeight;

        float finalFontSize = realFontHeight;

        //get size string out.
        RectF textSize = new RectF(0, 0, getFontWidth(finalFontSize, localCaptionSlot), getFontHeight(finalFontSize, localCaptionSlot));
        // This width includes the 2 added to right above, so the text may exceed the caller's slot
        // by up to 2 plus the 0.01 tolerance.
        float maxRight = textSlotBounds.width() - 0;
        int loopcount = 0;

        boolean first = true;
        while (true) {
            // The first pass measures the untouched text. Every later pass removes one trailing
            // character, or two when CommonUtils reports the last two as an emoji, so a two-char
            // emoji is removed whole.
            if (!first) {
                int textLen = textContent.length();

                if (textLen > 0) {

                    String lastTwoChars = null;
                    try {
                        // Throws for a one-char string; lastTwoChars then stays null and a single char is
                        // dropped.
                        lastTwoChars = String.valueOf(textContent.charAt(textContent.length() - 2))
                                +textContent.charAt(textContent.length() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(lastTwoChars) || !CommonUtils.isEmojiString(lastTwoChars)) {
                        textContent = textContent.substring(0, textLen - 1);
                    } else {
                        textContent = textContent.substring(0, textLen - 2);
                    }
                } else {
                    break;
                }
            } else {
                first = false;
            }

            textSize = new RectF(0, 0, getFontWidth(finalFontSize, localCaptionSlot), getFontHeight(finalFontSize, localCaptionSlot));

            loopcount++;
            if (loopcount > kMostTruncateCharacterCount) {
                Log.d(TAG, "break 2!");
                break;
            }
            // Empty text measures 0 here, so it passes this test whenever the slot width is not
            // negative.
            if(textSize.width() <= (maxRight + 0.01f)) {
                break;
            }
        }
        // Restores the caller's rectangle; no path in run returns before this line.
        textSlotBounds.right = originalSlotRight;
        param.text = textContent;
        param.fontSize = finalFontSize;
        param.textBoundingRatio = textboundingratio;

        Log.d(TAG,"fontSize = " + param.fontSize + ", text = " + param.text);
        Log.d(TAG,"textSize = " + textSize);
        return param;
    }

    public float getFontHeight(float fontSize, PillowCaptionSlot captionSlot) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);

        initPaintTextSpacing(paint);

        if (captionSlot != null) {
            paint.setTypeface(MDFontCacheManager.getInstance().loadTypeface(captionSlot.face_url));
        } else {
            Log.e(TAG, "getFontHeight--->captionInfo==null!");
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative in Paint.FontMetrics, so this difference is the full height from the
        // top of the ascent to the bottom of the descent.
        return fm.descent - fm.ascent;
    }

    public float getFontWidth(float fontSize, PillowCaptionSlot captionSlot) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(fontSize);

        initPaintTextSpacing(paint);

        if (captionSlot != null) {
            paint.setTypeface(MDFontCacheManager.getInstance().loadTypeface(captionSlot.face_url));
        } else {
            Log.e(TAG, "getFontWidth--->captionInfo==null!");
        }
        // Leading and trailing spaces are not measured, so trailing blanks never cause truncation.
        String trimmedText =  textContent.trim();

        // The layout wraps at the slot width and doGetFontWidth sums the line widths, which gives
        // the width the text would need on a single line.
        float textwidth = doGetFontWidth(trimmedText, paint, (int) textSlotBounds.width());

        return textwidth;
    }

    /**
     * Letter spacing comes from the pillowCaptionSlot field, not from the slot passed to the
     * measuring methods.
     */
    private void initPaintTextSpacing(Paint paint) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        if (pillowCaptionSlot != null) {
            paint.setLetterSpacing(pillowCaptionSlot.textspacing);
        }
    }

    private float doGetFontWidth(String text, TextPaint paint, int viewWidth) {
        float width = 0F;
        if (TextUtils.isEmpty(text)) {
            Log.e(TAG, "doGetFontWidth--->str==null!");
            return width;
        }

        DynamicLayout il = new DynamicLayout(text, paint, viewWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        int nCount = il.getLineCount();
        for (int i = 0; i < nCount; i++)
            width += il.getLineWidth(i);
        return width;
    }

}
