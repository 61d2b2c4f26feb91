/*
 * Picks a font size, and if needed a shortened string, so that caption text fits a rectangular
 * slot, and returns the result in a TextFontParam. A caller fills the public fields and then calls
 * run(), which can first rebuild the slot at a fixed width and then chooses the single-line or
 * multi-line path from the slot. Both paths start from getMaxFontSize, which sizes the glyphs of a
 * reference string to a target height, and then adjust in 1% steps. The single-line path measures
 * ink width and either drops characters or shrinks the font. The multi-line path lays text out
 * with DynamicLayout and shrinks toward a floor while text is cut off.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class MDTextFontSizeCalculator {

    /**
     * Layout inputs are multiplied by this factor and the measured widths and heights are divided
     * by it, so at 1.0 it has no effect on the result.
     */
    public static final float LINEBREAK_SCALE_FACTOR = 1.0f;
    public static final String REF_TEXT = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789你";
    
    /**
     * Caps the single-line loop at 1001 passes, whether each pass removes a character or shrinks
     * the font.
     */
    private final int kMostTruncateCharacterCount = 1000;  // In case there is a infinite loop
    /**
     * Used only by the single-line path, and only when the slot's line_height is within 0.01 of
     * zero. For example, a 100 px tall slot then gives a target glyph height of about 73.4 px.
     */
    public final float kArbitraryCaptionHeightRatio = 0.73394495f;  // The ascent + descent of the caption font will be this factor of the line height
    
    public RichCaptionSlot captionSlot;
    public RectF textSlotBounds;
    /**
     * Read only when useFixedPCUSize is set, to derive fixedH and captionScaleRatio.
     */
    public float pcuWidth;
    public float pcuHeight;
    public float lineHeight;
    public float lineSpace;
	
    public float letterSpacing;
    public WDFont wdFont;
    public String textContent;

    /**
     * Read only by the single-line path: when true, characters are removed from the end of the
     * text; otherwise the font size is reduced.
     */
    public boolean isInEditTextScreen; // is in edit screen will truncate the string, if not just fit the font size
    /**
     * Read only by the multi-line path: when false the floor equals the maximum size, so only one
     * layout pass runs.
     */
    public boolean autoShrink = false;
    public float minFontRatio = 0.1f;
	public boolean useFixedPCUSize = false;
	public float fixedW = 1080, fixedH; // default fixed PCU width
	private float captionScaleRatio = 1.0f;
 
	public static class TextFontParam {
        public boolean exceedsMaxTextWidth = false;  // Set when the text does not fit on a single line of the slot width
        /**
         * Number of laid-out lines that fit the slot height, not the number of lines the full text
         * would need.
         */
        public int maxLineCount = 0;
        public boolean exceedsMaxLineCount = false;
		public String validString;
	    public float fontSize;
	    public float lineHeight;
	    public float lineSpace;
	    public float textTotalWidth;
	    public float textTotalHeight;
	    public float captionScaleRatio = 1.0f;  // in case design PCU size is fixed, align PCU's scale ratio
	    /**
	     * Character offsets into the text where each kept line ends; the last line of the whole
	     * layout gets no entry.
	     */
	    public ArrayList<Integer> lineBreaks;
		
	    @Override
	    public String toString() {
	        return String.format(Locale.US, "fontSize = %.2f lineHeight = %.2f lineSpace = %.2f", fontSize, lineHeight, lineSpace);
	    }
	}
	
    public static class MultiLineParam {
        public float lineSpace = 0;
        public float fontSize = 0;
        public float width = 0;
        public float height = 0;
        public float lineHeight = 0;
        public TextPaint paint = null;
    }
    
    public static class ValidateCaptionParam {
        /**
         * Field initializers run before this body, so the list already exists and is only reset to
         * the same empty defaults.
         */
        public ValidateCaptionParam() {
            lineBreaks.clear();
            lineCount = 0;
            lineTextWidth = 0;
            bound = null;
        }

        public ArrayList<Integer> lineBreaks = new ArrayList<Integer>();
        public boolean exceedsMaxLineCount = false;
        public String validString = "";
        public int lineCount;
        public float lineTextWidth;
        public RectF bound;
    }
    
    /**
     * Returns null when captionSlot is null. Without useFixedPCUSize the caller must already have
     * set textSlotBounds, lineHeight and lineSpace, because both paths read them.
     */
    public TextFontParam run() {
        if (this.captionSlot == null) {
            return null;
        }

		if (this.useFixedPCUSize) {
			// Keeps the PCU aspect ratio at the fixed width, and the slot fractions are then
			// scaled by it. For example, pcuWidth 540 and pcuHeight 960 with fixedW 1080 give
			// fixedH 1920 and a captionScaleRatio of 2.0.
			this.fixedH = this.fixedW * (this.pcuHeight / this.pcuWidth);
			this.textSlotBounds = new RectF(fixedW * this.captionSlot.xslot, fixedH * this.captionSlot.yslot, fixedW * (this.captionSlot.xslot + this.captionSlot.wslot), fixedH * (this.captionSlot.yslot + this.captionSlot.hslot));
	        this.lineHeight = (fixedH * this.captionSlot.hslot) * this.captionSlot.line_height;
	        this.lineSpace = this.lineHeight * this.captionSlot.line_spacing;
			this.captionScaleRatio = this.fixedW / this.pcuWidth;
		}
		
        Typeface typeFace = null;
        if (this.wdFont != null) {
            typeFace = this.wdFont.getTypeface();
        }

        if (this.captionSlot.isMultiLine()) {
        	return this.getMultiLineParam(typeFace);
        }
		else {
        	return this.getSingleLineParam(typeFace);
        }
        
    }
    
    /**
     * Return the font size for single line text
     * Empty text is excluded.
     *
     * @param typeface
     * @return TextFontParam s.
     */
    private TextFontParam getSingleLineParam(Typeface typeface) {
        
        TextFontParam textFontParam = new TextFontParam();
        String validCaption = this.textContent;
        textFontParam.validString = validCaption;

        float lineHeightRatio = this.captionSlot.line_height;
        if (Math.abs(lineHeightRatio - 0) < 0.01f) {
            lineHeightRatio = kArbitraryCaptionHeightRatio;
        }
        // The target glyph height is a fraction of the slot height, set by the slot's line ratio.
        float captionFontHeight = this.textSlotBounds.height() * lineHeightRatio;

        String refText;
        if (this.wdFont != null) {
            refText = this.wdFont.getRefText();
        } else {
            refText = getRefText(REF_TEXT, null);
        }

        float fontSize = getMaxFontSize(typeface, refText, captionFontHeight);
        
        Paint p = new Paint();
        p = initPaint(p, typeface, fontSize);

        // get the initial estimate of text total width
        RectF textBound = new RectF(0, 0, getFontWidth(p, validCaption), this.getFontHeight(p, refText));

        float textBoundWidth = this.textSlotBounds.width();

        // shrink the font size or truncate the text until it fits the text slot
        int iteration = 0;
        boolean isFirstIteration = true;

        do {
            // find the decrement factor for next iteration
            if (!isFirstIteration) {
                // Stops once every character has been removed, because nothing is left to drop.
                if (validCaption.length() <= 0) {
                    break;
                }
                if (this.isInEditTextScreen) {
                    String lastEmoji = null;
                    try {
                        // Reads the pair from textContent, which the previous pass set equal to
                        // validCaption. When fewer than two characters remain, charAt throws,
                        // lastEmoji stays null, and a single character is removed.
                        char lastEmojiChars[] = {this.textContent.charAt(this.textContent.length() - 2), this.textContent.charAt(this.textContent.length() - 1)};
                        lastEmoji = String.valueOf(lastEmojiChars);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // drop a trailing two-char emoji as a whole
                    if (!TextUtils.isEmpty(lastEmoji) && EmojiUtil.isEmojiString(lastEmoji)) {
                        validCaption = validCaption.substring(0, validCaption.length() - 2);
                    } else {
                        validCaption = validCaption.substring(0, validCaption.length() - 1);
                    }
                    this.textContent = validCaption;
                    textFontParam.exceedsMaxTextWidth = true;
                } else {
                    // Outside the edit screen the text is never cut. After the full 1000 shrink
                    // passes the size ends near 0.99^1000, about 4.3e-5 of the start.
                    fontSize *= 0.99f;
                }
            } else {
                isFirstIteration = false;
            }

            // if the length of the text is under maxTextWidth, return the font size
            p.setTextSize(fontSize);
            textBound = new RectF(0, 0, getFontWidth(p, validCaption), this.getFontHeight(p, refText));

            iteration++;
        } while ((iteration <= kMostTruncateCharacterCount) && (textBound.width() > textBoundWidth+0.01f));  // 0.01 is epsilon for floating error
        
        textFontParam.validString = validCaption;
        textFontParam.fontSize = fontSize;
        // Width and height are rounded up to whole units, so they never come out smaller than the
        // measured ink box.
        textFontParam.textTotalWidth = (float)Math.ceil(textBound.width());  // round up to account floating error
        textFontParam.textTotalHeight = (float)Math.ceil(textBound.height());
		textFontParam.captionScaleRatio = this.captionScaleRatio;
        return textFontParam;
    }

    /**
     * Return the max font size for the supplied height
     *
     * @param typeface
     * @param height
     * @return fontSize
     */
    public float getMaxFontSize(Typeface typeface, String refText, float height) {
        float startFontSize = 10;
        
        Paint p = new Paint();
        p = initPaint(p, typeface, startFontSize);
        float fontHeight = getFontHeight(p, refText);
        float fontSize = startFontSize / fontHeight * height;

        p.setTextSize(fontSize);
        int ceilHeight = (int)Math.ceil(getFontHeight(p, refText));

        // adjust the font size step by step until the rounded-up height matches
        if (ceilHeight < height) {
            int maxIteration = 15;
            int numIter = 0;

            while (ceilHeight < height) {
                if (numIter > maxIteration) {
                    return fontSize;
                }

                numIter++;
                fontSize *= 1.01f;
                p.setTextSize(fontSize);

                ceilHeight = (int)Math.ceil(getFontHeight(p, refText));
            }

        } else if (ceilHeight > height) {
            int maxIteration = 15;
            int numIter = 0;

            while (ceilHeight > height) {
                if (numIter > maxIteration) {
                    return fontSize;
                }

                numIter++;
                fontSize *= 0.99f;
                p.setTextSize(fontSize);

                ceilHeight = (int)Math.ceil(getFontHeight(p, refText));
            }
        }

        return fontSize;
    }

    /**
     * Return the text height base on font size
     *
     * @param p
     * @param oneStr
     * @return
     */
    public float getFontHeight(Paint p, String oneStr) {
        Rect bounds = new Rect();
        p.getTextBounds(oneStr, 0, oneStr.length(), bounds);
        return bounds.height();
    }

    /**
     * Handling the caption text width bug, length of the text is greater when the text is starting or ending with " "
     *
     * @param text
     * @return
     */
    public float getFontWidth(Paint p, String text) {
        Rect bounds = new Rect();
        boolean handledTrimText = !TextUtils.isEmpty(text) && (text.endsWith(" ") || text.startsWith(" "));
        if (handledTrimText) {
            String handledText = text;
            int countSpaceNum = 0;
            if (text.startsWith(" ")) {
                handledText = "i" + text;
                countSpaceNum += 1;
            }

            if (text.endsWith(" ")) {
                countSpaceNum += 1;
                handledText = handledText + "i";
            }

            p.getTextBounds(handledText, 0, handledText.length(), bounds);
            float oldWidth = bounds.width();

            String countedSpaceStr = "i";
            p.getTextBounds(countedSpaceStr, 0, 1, bounds);
            float spaceWidth = oldWidth - bounds.width() * countSpaceNum;

            return spaceWidth;
        } else {
            p.getTextBounds(text, 0, text.length(), bounds);
            return bounds.width();
        }
    }
    
    /**
     * Generic so that a TextPaint passed in comes back as a TextPaint, which DynamicLayout needs.
     * A null typeface leaves the paint's current one in place.
     */
    public <T extends Paint> T initPaint(T paint, Typeface typeface, float fontSize){
        paint.setTextSize(fontSize);
        if (typeface != null){
            paint.setTypeface(typeface);
        }
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        initCaptionLetterSpacing(paint);
        return paint;
    }
    
    /**
     * Return the font size for multi-line caption.
     * Empty text is excluded.
     *
     * @return
     */
    private TextFontParam getMultiLineParam(Typeface typeface) {
        float lineHeight = this.lineHeight;
        
        String refText;
        if (this.wdFont != null) {
            refText = this.wdFont.getRefText();
        } else {
            refText = getRefText(REF_TEXT, null);
        }
        
        float maxFontSize = getMaxFontSize(typeface, refText, lineHeight);
        
        float minFontSize = 0;
        if (this.autoShrink == true) {
            minFontSize = this.minFontRatio * maxFontSize;
        } else {
            minFontSize = maxFontSize;
        }

        TextFontParam lineParam = new TextFontParam();

        int iteration = 0;
        float fontSize = maxFontSize;
        float currLineHeight = lineHeight;
        
        // Despite its name, this is true when the laid-out text equals the full content, meaning
        // nothing was cut.
        boolean isContentShrinked = true;

        do {
            if (iteration > 0) {
                fontSize *= 0.99f;
                if (fontSize < minFontSize) {
                    break;
                }
                currLineHeight = (fontSize / maxFontSize) * lineHeight;
            }
            iteration++;
            
            lineParam.fontSize = fontSize;
            lineParam.lineHeight = currLineHeight;
            lineParam.lineSpace = this.lineSpace;
            
            MultiLineParam validateParam = new MultiLineParam();
            validateParam.paint = initPaint(new TextPaint(), typeface, fontSize * LINEBREAK_SCALE_FACTOR);
            validateParam.fontSize = fontSize * LINEBREAK_SCALE_FACTOR;
            validateParam.lineSpace = lineParam.lineSpace * LINEBREAK_SCALE_FACTOR;
            validateParam.width = this.textSlotBounds.width() * LINEBREAK_SCALE_FACTOR;
            validateParam.height = this.textSlotBounds.height() * LINEBREAK_SCALE_FACTOR;
            validateParam.lineHeight = currLineHeight * LINEBREAK_SCALE_FACTOR;
            
            // Returns null for empty text, in which case lineParam keeps its defaults for this
            // pass.
            ValidateCaptionParam validCaptionParam = validateCaptionContent(this.textContent, validateParam);
            if (validCaptionParam != null) {
                lineParam.maxLineCount = validCaptionParam.lineCount;
                lineParam.validString = validCaptionParam.validString;
                lineParam.lineBreaks = validCaptionParam.lineBreaks;
                // Set whenever the text wraps onto more than one line.
                lineParam.exceedsMaxTextWidth = (lineParam.maxLineCount > 1);
                lineParam.exceedsMaxLineCount = validCaptionParam.exceedsMaxLineCount;
                lineParam.textTotalWidth = validCaptionParam.lineTextWidth / LINEBREAK_SCALE_FACTOR;
                lineParam.textTotalHeight = validCaptionParam.bound.height() / LINEBREAK_SCALE_FACTOR;
				lineParam.captionScaleRatio = this.captionScaleRatio;
            }
            isContentShrinked = TextUtils.equals(lineParam.validString, this.textContent);
            
        } while ((!isContentShrinked || lineParam.exceedsMaxLineCount) && (fontSize > minFontSize));
        
        // Lengths are logged only when both strings are non-null; otherwise zeros are logged.
        if (this.textContent != null && lineParam.validString != null) {
            Log.d("test font", "font size = " + lineParam.fontSize + " original content size = " + this.textContent.length() + " valid content size = " + lineParam.validString.length() + " text total Width = " + lineParam.textTotalWidth + " param = " + lineParam);
            
        } else {
            Log.d("test font", "font size = " + lineParam.fontSize + " original content size = " + 0 + " valid content size = " + 0 + " param = " + lineParam);
        }

        return lineParam;
    }
    
    /**
     * Lays the text out at the slot width and keeps whole lines while their stacked height fits:
     * (i+1) lines plus i gaps. For example, line height 40, gap 10 and slot height 140 fit lines
     * of 40, 90 and 140, and a fourth line at 190 sets exceedsMaxLineCount. The kept lines are
     * joined into validString, which is a prefix of the text. The bound is the width of the
     * longest kept line by the height of the kept lines.
     */
    private ValidateCaptionParam validateCaptionContent(String text, MultiLineParam textParam) {
        if (TextUtils.isEmpty(text) ||  textParam == null) {
            return null;
        }

        // Lines that end in a newline character report this glyph's advance in their width, so it
        // is subtracted from them below.
        float newWidth = textParam.paint.measureText("\n") ;
        ValidateCaptionParam param = new ValidateCaptionParam();
        // lineSpace is passed as the extra spacing between lines, with a multiplier of 1.0 and no
        // extra padding.
        DynamicLayout dl = new DynamicLayout(text, textParam.paint, (int)textParam.width, Layout.Alignment.ALIGN_NORMAL, 1.0f, textParam.lineSpace, false);
        int lineCount = dl.getLineCount();
        float newHeight = 0;  //this computes the bounding box of multi-line text
        float newLineWidth = 0;  //this computes the width of the longest line 
        for (int i = 0; i < lineCount; i++) {
            float tmpHeight = (i + 1) * textParam.lineHeight + i * textParam.lineSpace;
            if (tmpHeight > textParam.height) {
                param.exceedsMaxLineCount = true;
                break;
            }
            param.lineCount = i + 1;
            float newLine = dl.getLineWidth(i);
            int ls = dl.getLineStart(i);
            int le = dl.getLineEnd(i);
            if (text.substring(ls, le).endsWith("\n")) {//修复每行都会出现折行的bug
                newLine -= newWidth;
            }
            if (newLine > newLineWidth) {
                newLineWidth = newLine;
            }
            param.validString += text.substring(ls, le);
            if (i < lineCount - 1) {
                // A break is recorded even for the last kept line when later lines were dropped,
                // because the check compares against the full layout's line count.
                param.lineBreaks.add(le);
            }
            newHeight = tmpHeight;
        }
        param.lineTextWidth = newLineWidth;
        param.bound = new RectF(0, 0, newLineWidth, newHeight);
        return param;
    }
    
    /**
     * A positive letterSpacing field takes priority, then the font's own spacing, then zero.
     */
    public void initCaptionLetterSpacing(Paint paint) {
        if (this.letterSpacing > 0) {
            paint.setLetterSpacing(this.letterSpacing);
        } else {
            if (wdFont != null) {
                paint.setLetterSpacing(wdFont.getLetterSpacing());
            } else {
                paint.setLetterSpacing(0f);
            }
        }
    }
    
    /**
     * Without a font the full reference string is returned unchanged.
     */
    public static String getRefText(WDFont font) {
        String validText = "";
        if (font != null) {
            ArrayList<HashMap<String, Integer>> codePointRangeList = font.getCodePointRange();
            validText = getRefText(REF_TEXT, codePointRangeList);
        } else {
            validText = REF_TEXT;
        }
        return validText;
    }
    
    /**
     * Returns the text unchanged when it is null, empty, a single emoji string, or when there are
     * no ranges. Otherwise it walks the code points, keeps every emoji, and keeps any other code
     * point only if it lies inclusively within a range that has both "start" and "end". For
     * example, a single range 0x41 to 0x5A keeps only A to Z. If an exception occurs, the
     * characters kept so far are returned.
     */
    public static String getRefText(String text, ArrayList<HashMap<String, Integer>> codePointRangeList) {
        if (text == null) {
            return text;
        }

        StringBuilder builder = new StringBuilder();

        try { 
            if (text.isEmpty()) {
                return text;
            }

            if (EmojiUtil.isEmojiString(text)) {
                return text;
            }

            if (codePointRangeList == null || codePointRangeList.size() == 0) {
                return text;
            }
            
            int codePointCount = text.codePointCount(0, text.length());
            for (int offset = 0; offset < codePointCount; offset++) {
                int codepoint = text.codePointAt(text.offsetByCodePoints(0, offset));
                String oneChar = new String(Character.toChars(codepoint));
                if (EmojiUtil.isEmojiString(oneChar)) {
                    builder.append(oneChar);
                } else {
                    boolean findCodePointRange = false; 
                    Iterator<HashMap<String, Integer>> iterator = codePointRangeList.iterator();
                    while (iterator.hasNext()) {
                        HashMap<String, Integer> map = iterator.next();
                        Integer codeRangeStart = map.get("start");
                        Integer codeRangeEnd = map.get("end");
                        
                        if (codeRangeEnd == null || codepoint > codeRangeEnd) {
                            continue;
                        }
                        
                        if (codeRangeStart == null || codepoint < codeRangeStart) {
                            continue;
                        }
                        
                        findCodePointRange = true;
                        break;
                    }
    
                    if (findCodePointRange) {
                        builder.append(oneChar);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return builder.toString();
    }
}
