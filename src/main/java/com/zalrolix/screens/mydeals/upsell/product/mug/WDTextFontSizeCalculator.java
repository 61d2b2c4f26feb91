/*
 * Computes a font size for a mug caption from its slot's height, then trims the caption's end
 * until its measured width fits the slot. Callers fill the public fields and then call run. run
 * uses getFontHeight and getFontWidth to turn the target height into a paint size and to measure
 * the current text. Both helpers load the slot's typeface and letter spacing through
 * initPaintTextSpacing. run changes textContent and textSlotBounds in place.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug;

import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDFontCacheManager;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugCaption;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugCaptionSlot;

public class WDTextFontSizeCalculator {
    private static final String TAG = WDTextFontSizeCalculator.class.getSimpleName();
    /**
     * Upper bound on loop passes in run, trimming included.
     */
    private final int kMostTruncateCharacterCount = 1000;

    // Height ratio used when the caption slot has no max_h.
    private final float kArbitraryCaptionHeightRatio = 0.73394495f;
    public final static float minCaptionHeightRatio = 0.71428573F;  // 22 / 30.8 = 0.7142857
    public static final boolean USE_AUTOSCALE = false;

    public String textContent;

    public RectF textSlotBounds;
    public RectF screenBounds;
    public boolean isInEditTextScreen;
    public MugCaption mugCaption;
    public MugCaptionSlot mugCaptionSlot;
    public String slotKey;
    public boolean isCover;

    public static class TextFontParam {
        public String text;
        public float fontSize;
        public float textBoundingRatio;
    }

    public TextFontParam run() {
        if (TextUtils.isEmpty(textContent)) {
            Log.e(TAG, "run--->textContent = null!");
        }
        if (TextUtils.isEmpty(slotKey)) {
            Log.e(TAG, "run--->slotKey = null!");
        }

        TextFontParam textFontParam = new TextFontParam();
        textFontParam.text = textContent;
        MugCaption captionInfo = mugCaption;
        MugCaptionSlot captionSlot = mugCaptionSlot;
        // This widens the RectF held in textSlotBounds by 2 on each run call. The widened width
        // feeds maxWidth and the wrapping width used in doGetFontWidth.
        textSlotBounds.right += 2;
        float ratio = captionSlot.max_h;
        // A max_h within 0.01 of zero counts as unset.
        if (Math.abs(ratio - 0.0f) < 0.01f) {
            if (kArbitraryCaptionHeightRatio > 0) {
                ratio = kArbitraryCaptionHeightRatio;
            } else {
                ratio = 1.0f;
            }
        }
        float baseSize = textSlotBounds.height() * ratio;
        float textBoundingRatio = 1.0f;

        if (null != captionInfo) {
            MugCaption.Font textFontType = captionInfo.getFont();
            if (null != textFontType) {
                int typeIndex = textFontType.ordinal();

                float uiScale = 1.0f;
                if (typeIndex < MugCaption.UIFontSizeScaleArray.length) {
                    uiScale = MugCaption.UIFontSizeScaleArray[typeIndex];
                }
                baseSize *= uiScale;

                float uiAdjust = uiScale;
                // textBoundingRatio undoes only the per-font UI scale. The face-font adjustment
                // and textscale applied below are not reflected in it.
                textBoundingRatio = 1 / uiAdjust;

                // Adjust by the ratio between the caption's font and the slot's face font.
                MugCaption.Font textFaceFontType = MugCaption.StringToFont(captionSlot.face);
                int textFaceFontTypeIndex = textFaceFontType != null ? textFaceFontType.ordinal() : -1;
                // The adjustment is the caption font's factor divided by the slot face font's
                // factor. It applies only when both fonts index into UIFontAdjustScaleArray.
                // Otherwise uiAdjust keeps the uiScale value and scales baseSize a second time.
                if (typeIndex < MugCaption.UIFontAdjustScaleArray.length
                        && textFaceFontType != null
                        && textFaceFontTypeIndex < MugCaption.UIFontAdjustScaleArray.length) {
                    uiAdjust = MugCaption.UIFontAdjustScaleArray[typeIndex] /
                            MugCaption.UIFontAdjustScaleArray[textFaceFontTypeIndex];
                }
                baseSize *= uiAdjust;
                baseSize *= mugCaptionSlot.textscale;
            }
        } else {
            Log.e(TAG, "run--->captionInfo==null!");
        }

        float textSize = baseSize;
        // This turns a target line height into a paint size, assuming height grows in proportion
        // to size. For example, a target of 73.4 px with a font height of 12 at size 10 gives size
        // 61.2, whose font height is about 73.4.
        textSize = textSize * 10 / getFontHeight(10, captionSlot);

        RectF displayedTextSize = new RectF(0, 0, getFontWidth(textSize, captionSlot), getFontHeight(textSize, captionSlot));
        float maxWidth = textSlotBounds.width() - 0;
        // The first pass measures the untrimmed text; trimming starts from the second pass.
        boolean ignoreTrailingTrim = true;
        int truncateCount = 0;
        while (true) {
            if (!ignoreTrailingTrim) {
                if (textContent.length() > 0) {
                    String lastChar = null;
                    try {
                        // last two chars, to detect an emoji made of a surrogate pair
                        lastChar = String.valueOf(new char[]{textContent.charAt(textContent.length() - 2), textContent.charAt(textContent.length() - 1)});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // If the last two chars form an emoji, both are dropped together so no lone
                    // surrogate is left behind.
                    if (!TextUtils.isEmpty(lastChar) && CommonUtils.isEmojiString(lastChar)) {
                        textContent = textContent.substring(0, textContent.length() - 2);
                    } else {
                        textContent = textContent.substring(0, textContent.length() - 1);
                    }
                } else {
                    break;
                }
            } else {
                ignoreTrailingTrim = false;
            }

            displayedTextSize = new RectF(0, 0, getFontWidth(textSize, captionSlot), getFontHeight(textSize, captionSlot));
            // guard against an endless loop
            truncateCount++;
            if (truncateCount > kMostTruncateCharacterCount) {
                Log.d(TAG, "break 2!");
                break;
            }

            // Exit once the text fits within a 0.01 tolerance. Null or empty text measures 0 and
            // exits on the first pass.
            if (!(displayedTextSize.width() > (maxWidth + 0.01f))) {
                break;
            }

        }

        // textContent already holds the trimmed text; the font size itself is never reduced in the
        // loop.
        textFontParam.text = textContent;
        textFontParam.fontSize = textSize;
        textFontParam.textBoundingRatio = textBoundingRatio;

        Log.d(TAG, "fontSize = " + textFontParam.fontSize + ", text = " + textContent);
        Log.d(TAG, "textSize = " + displayedTextSize);

        return textFontParam;
    }

    public float getFontHeight(float size, MugCaptionSlot caption) {
        Paint font = new Paint();
        font.setTextSize(size);
        initPaintTextSpacing(font);
        if (caption != null) {
            Typeface textTypeface = MDFontCacheManager.getInstance().loadTypeface(caption.face_url);
            font.setTypeface(textTypeface);
        } else {
            Log.e(TAG, "getFontHeight--->captionInfo==null!");
        }
        Paint.FontMetrics fontMetrics = font.getFontMetrics();
        float fontHeight = -fontMetrics.ascent + fontMetrics.descent;//	ascent is negative
        return fontHeight;
    }

    public float getFontWidth(float size, MugCaptionSlot caption) {
        TextPaint font = new TextPaint();
        font.setTextSize(size);
        initPaintTextSpacing(font);
        if (caption != null) {
            Typeface textTypeface = MDFontCacheManager.getInstance().loadTypeface(caption.face_url);
            font.setTypeface(textTypeface);
        } else {
            Log.e(TAG, "getFontWidth--->captionInfo==null!");
        }
        // Surrounding whitespace is trimmed before measuring. Lines wrap at the slot's integer
        // width.
        return doGetFontWidth(textContent != null ? textContent.trim() : null, font, (int) textSlotBounds.width());
    }

    // Common paint setup; applies the slot's letter spacing.
    private void initPaintTextSpacing(Paint font) {
        font.setAntiAlias(true);
        font.setStyle(Paint.Style.STROKE);
        if (mugCaptionSlot != null) {
            font.setLetterSpacing(mugCaptionSlot.textspacing);
        }
    }

    private float doGetFontWidth(String text, TextPaint paint, int width) {
        // Returns 0 for empty text or a negative width, which counts as "fits" in run.
        if (TextUtils.isEmpty(text) || width < 0) {
            Log.e(TAG, "doGetFontWidth--->str==null!");
            return 0;
        }

        DynamicLayout dynamicLayout = new DynamicLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, false);
        int lineCount = dynamicLayout.getLineCount();
        float fontWidth = 0;
        // Widths of the wrapped lines are added together, so wrapping doesn't help the text fit.
        // Lines of 80 and 30 give 110, which exceeds a 100 slot.
        for (int i = 0; i < lineCount; i++) {
            fontWidth += dynamicLayout.getLineWidth(i);
        }
        return fontWidth;
    }

}
