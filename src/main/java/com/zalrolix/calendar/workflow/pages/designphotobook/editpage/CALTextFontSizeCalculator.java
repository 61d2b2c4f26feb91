/*
 * Works out a caption's starting font size for a calendar page text slot, and how much of its text
 * fits at that size. A caller fills the public fields (text, slot key, page or page view, page or
 * screen sizes, spine size) and then calls one entry point: run for a single-line caption,
 * runForSpine for the cover spine, or getMultiLineParam for wrapped text. Each entry point turns
 * the page size and the slot's wslot/hslot ratios into a pixel box. It then turns the box height
 * into a maximum line height and finds the matching font size by measuring a 10 px reference
 * Paint. Last, it shrinks the font, truncates textContent, or does both until the measured text
 * fits. run and runForSpine shorten textContent in place and may set textSlotBounds, so state
 * carries over between calls on the same instance.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Size;
import android.view.WindowManager;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALCoverSpine;
import com.zalrolix.calendar.mode.CALFontManagerForPage;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALSpineSlot;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALEditMenuView;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

import java.util.ArrayList;

/**
 *
 * CALTextFontSizeCalculator 专门计算文字初始字体大小, 封装文字计算公式
 * 计算出最合理的字体显示在 文字AOI中
 *
 */
public class CALTextFontSizeCalculator {

    public static final String TAG = "CALTextFontSizeCalculator";

    // upper bound of truncation steps when shortening the text
    private final int kMostTruncateCharacterCount = 1000;

    // default caption height ratio, used when the slot has no max font scale
    private final float kArbitraryCaptionHeightRatio = 0.73394495f;
    /**
     * Read by both getFontWidth overloads for every width measurement. run and runForSpine cut
     * characters from its end until it fits, and the shortened string is what they return.
     */
    public String textContent; //orig text, may be truncated to fit
    public String slotKey;
    /**
     * getMultiLineParam takes the page width from this view first, and takes page from it when
     * page is null.
     */
    public CALPageView pageView = null; //may null
    /**
     * run and decreaseFontSizeToAvoidOverlap use this field directly. Only getMultiLineParam fills
     * it from pageView.
     */
    public CALPage page = null; //if null, taken from pageView
    public boolean isCover;
    /**
     * run reads it when isInEditTextScreen is false. decreaseFontSizeToAvoidOverlap leaves the
     * size unchanged when it is null.
     */
    public SizeF pageSize = null; //may null
    /**
     * getMultiLineParam uses only its width, and only when the page view gives no positive width.
     */
    public RectF screenBounds = null; //may null
    /**
     * When true, run builds the page size from the device screen and ignores pageSize.
     */
    public boolean isInEditTextScreen = false; //compute the slot size for the edit text screen
    /**
     * Only used to subtract the status bar height in run; when null, that height counts as zero.
     */
    public Activity activity;
    /**
     * run always replaces it. runForSpine and getMultiLineParam build it only when it is null or
     * empty, so a caller can pass a measured slot box to those two.
     */
    public RectF textSlotBounds = null; //slot location, computed if null


    //cover spine
    public boolean isCoverSpine = false;
    /**
     * Spine size in pixels. runForSpine multiplies it by the spine slot's wslot and hslot to get
     * the text box.
     */
    public float spineWidth = 0;
    public float spineHeight = 0;


    //speical bound for comments
    public static class MultiLineTextParam {

        // size
        public float fontSize;
        /**
         * Built by validateComments as the kept lines joined in order, each with its trailing
         * whitespace. It equals the input only when every line fits.
         */
        public String validString = ""; //以最大行为限制, 不能分配出超过最大行数的文字
        /**
         * Holds the layout's full line count, including lines that fell past the height limit.
         */
        public int maxLineCount = 0;

        public float lineHeight;
        /**
         * The gap added below the font height: lineHeight minus font height. It goes into
         * DynamicLayout as extra spacing and can be negative.
         */
        public float lineSpace;
        public String stringWithWhiteBlank = "";
        /**
         * The widest kept line. A trailing line break still stays in the string, but its width is
         * left out when widths are compared.
         */
        public String maxLengthLine = "";
        /**
         * End offsets into the input text where a kept line wraps. They also index validString,
         * because it is a prefix of that text.
         */
        public ArrayList<Integer> lineBreaks = new ArrayList<>();

        /**
         * Set only by validateComments. getMultiLineParam does not copy it, so its results leave
         * this null.
         */
        public Rect bound; //total string render box

        // other flags
        public boolean exceedsMaxLineCount = false;

        /**
         * Log text only; bound is not printed.
         */
        @Override
        public String toString() {
            return "MultiLineFontParam{" +
                    "fontSize=" + fontSize +
                    ", validString='" + validString + '\'' +
                    ", maxLineCount=" + maxLineCount +
                    ", lineHeight=" + lineHeight +
                    ", lineSpace=" + lineSpace +
                    ", stringWithWhiteBlank='" + stringWithWhiteBlank + '\'' +
                    ", maxLengthLine='" + maxLengthLine + '\'' +
                    ", lineBreaks=" + lineBreaks +
                    ", exceedsMaxLineCount=" + exceedsMaxLineCount +
                    '}';
        }
    }

    /**
     * Result of validateSingleLine: the text of the first wrapped line and the box of the whole
     * layout.
     */
    public static class ValidateSingleParam {
        public String validString = ""; //以最大行为限制, 不能分配出超过最大行数的文字
        public Rect bound; //total string render box
    }

    /**
     * Finds the font size, line spacing and fitting text for wrapped captions. The slot box height
     * times the max font scale gives a maximum line height, which is scaled by font factors and
     * turned into a font size. The text is then laid out with validateComments. On cover pages the
     * font shrinks 1% per pass until all of the text fits or the size would drop below 5/7 of the
     * maximum; other pages get one pass. bUseCaptionLineHeight picks whether line height comes
     * from the caption's font or from the slot's leading.
     */
    public MultiLineTextParam getMultiLineParam(boolean bUseCaptionLineHeight) {

        // check
        if (TextUtils.isEmpty(textContent)) {
            Log.e(TAG, "run--->textContent = null!");
        }
        if (TextUtils.isEmpty(slotKey)) {
            Log.e(TAG, "run--->slotKey = null!");
        }
        if (pageView == null) {
            Log.e(TAG, "run--->pageView = null!");
        }
        // Of these checks, only a null page is repaired, from the page view. The others just log,
        // and the method goes on with whatever is set.
        if (page == null) {
            Log.e(TAG, "run--->page = null!");
            if (pageView != null){
                page = pageView.getWDPage();
            }
        }


        //////////////////////////////////////////////////////////////////////////
        // String Param

        // set up paramater, should be right now
        CALCaptionSlot captionslot = page.getCaptionSlot(slotKey);

        // aoi height
        float pageWidth = 0f, pageHeight = 0f;
        if (pageView != null) {
            pageWidth = pageView.getPageWidth();
            // Height comes from width times the book page ratio, not from the view's height. For
            // example, width 1000 with ratio 0.75 gives 750.
            pageHeight = pageWidth * CALDimensionHelper.getInstance().getCurrentBookPageRatio();
        }
        if (pageWidth <= 0 || pageHeight <= 0) {
            // Used when there is no page view or its width is not positive, so screenBounds must
            // be set in that case.
            pageWidth = screenBounds.width();
            pageHeight = pageWidth * CALDimensionHelper.getInstance().getCurrentBookPageRatio();
        }

        float kMaxAOIWidth = pageWidth * captionslot.wslot;
        float kMaxAOIHeight = pageHeight * captionslot.hslot;

        // With no slot box given, the box is the whole AOI placed at the origin.
        if (textSlotBounds == null || textSlotBounds.isEmpty()) {
            textSlotBounds = new RectF(0, 0, kMaxAOIWidth, kMaxAOIHeight);
        }

        // recompute the AOI from the text slot when they differ by more than 5 pixels
        if (Math.abs(kMaxAOIWidth - textSlotBounds.width()) > 5){
            // Rebuilds the page width from the slot width and then reapplies the ratios, so the
            // AOI width becomes the slot width and the height follows the page ratio. For example,
            // slot width 300, wslot 0.5, ratio 0.75 and hslot 0.2 give page 600×450 and an AOI of
            // 300×90.
            kMaxAOIWidth = textSlotBounds.width() / captionslot.wslot;
            kMaxAOIHeight = kMaxAOIWidth * CALDimensionHelper.getInstance().getCurrentBookPageRatio();
            //
            kMaxAOIWidth = kMaxAOIWidth * captionslot.wslot;
            kMaxAOIHeight = kMaxAOIHeight * captionslot.hslot;
        }

        // aoi max font scale
        float kMaxFontScale = captionslot.maxFontScale;
        // A stored scale within 0.01 of zero counts as unset and gets the default ratio.
        if (Math.abs(kMaxFontScale - 0) < 0.01f) {
            kMaxFontScale = kArbitraryCaptionHeightRatio;
        }

        // aoi actual font scale
        float kMaxLineHeight = textSlotBounds.height() * kMaxFontScale;

        String slotKey = this.slotKey;
        CALCaption captionInfo = page.getCaption(slotKey);
        // Only multi-line captions are scaled by their own font's physical scale here; run applies
        // it to any caption.
        if (page.isCaptionMultiLine(slotKey)){
            float textPhysicalScale = captionInfo.getTextFontPhysicalScale(captionInfo.getFont());
            kMaxLineHeight = kMaxLineHeight * textPhysicalScale;
        }

        WDFont currentThumbFont = null;
        float font_size_scale = 1;
        float font_bounding_scale = 1;
        if (captionInfo != null) {
            // A multi-line caption is measured in its own font. Otherwise the font manager's
            // "Hind" is used, whatever font the caption has.
            if (page.isCaptionMultiLine(slotKey)){
                currentThumbFont = captionInfo.getFont();
            }else{
                currentThumbFont = CALFontManagerForPage.getInstance().getFont("Hind");
            }

            if (currentThumbFont!= null) {
                WDFont fontForKey = CALCaption.fontNameByNameString(captionslot.font_face);

                float font_bounding_box = currentThumbFont.getBounding_box();
                float font_scale = currentThumbFont.getSize_scale();

                font_bounding_scale = font_bounding_box;
                // The ratio of the drawing font's size scale to that of the slot's declared face.
                // For example, 1.2 over 1.0 makes the line height 20% taller. Unlike run, the
                // bounding box is kept as is and is not inverted.
                font_size_scale = font_scale / fontForKey.getSize_scale();

                kMaxLineHeight = kMaxLineHeight * font_size_scale;
            }
        } else {
            Log.e(TAG, "run--->captionInfo==null!");
        }


        // font max/min limitatation
        float kDefaultTextSize = 10.0f;
        float fontHeight = kMaxLineHeight * font_bounding_scale;
        // Font height grows in proportion to size, so 10 divided by the 10 px height, times the
        // target height, gives the size whose height matches. For example, a 10 px height of 11.7
        // and a target of 46.8 give 40.
        float kMaxFontSize = kDefaultTextSize / getFontHeight(kDefaultTextSize, captionInfo) * fontHeight;
        float kMinFontScale = 5.0f / 7.0f;
        // The lower bound is 5/7 of the maximum; a maximum of 40 gives about 28.57.
        float kMinFontSize = kMinFontScale * kMaxFontSize;

        // should run at least one time; on covers the font is reduced until the text fits
        int angleTest = 0;
        MultiLineTextParam multiLineParamResult = new MultiLineTextParam();
        float lineHeight = kMaxLineHeight;
        float fontSize = kMaxFontSize;

        // The first pass uses the maximum size. Later passes repeat only on cover pages, while the
        // kept text differs from textContent or a line overflows and the size is still above the
        // minimum.
        do {

            if (angleTest > 0) {
                fontSize = 0.99f * fontSize;
                // Breaking here skips the layout, so the result keeps the previous pass's size and
                // text.
                if (fontSize < kMinFontSize) {
                    break;
                }

                // font size change will cause bounding box height change, therefore the height related values must change too
                lineHeight = fontSize / kMaxFontSize * kMaxLineHeight;
                fontHeight = lineHeight * font_bounding_scale;
            }
            angleTest += 1;

            if (bUseCaptionLineHeight){

                multiLineParamResult.fontSize = fontSize;
                // captionInfo must be non-null on this branch. The front cover also applies the
                // caption's line space factor for the slot.
                multiLineParamResult.lineHeight = captionInfo.getLineHeightScale(captionInfo.getFont()) * lineHeight;
                if (page.isCoverFront()) {
                    multiLineParamResult.lineHeight *= captionInfo.getLineSpaceFactor(captionInfo.getFont(), captionslot);
                }

                // The extra gap beyond the glyph height. It is negative when the scaled line
                // height is below the font height.
                multiLineParamResult.lineSpace = multiLineParamResult.lineHeight - fontHeight;

            }
            else
            {
                ///use something which logic same as comments
                multiLineParamResult.fontSize = fontSize;
                // Line height is (maxFontScale + leading) times the AOI height, scaled with the
                // font. Scale 0.5, leading 0.1 and AOI height 100 give 60 at the maximum size and
                // 59.4 after one step. It uses the slot's stored maxFontScale, without the default
                // ratio applied above.
                multiLineParamResult.lineHeight = (float) (captionslot.maxFontScale * kMaxAOIHeight + kMaxAOIHeight * captionslot.leading) * (fontSize / kMaxFontSize);
                multiLineParamResult.lineSpace = multiLineParamResult.lineHeight - fontHeight;
            }


            // 1. get maxline count, cut the string to fit the column
            MultiLineParam multiLineParam = new MultiLineParam();
            // Letter spacing comes from the caption tracking, read as thousandths of an em.
            multiLineParam.paint = initTextPaint(currentThumbFont, fontSize * 1.0f, initCaptionTracking(page, this.slotKey));
            multiLineParam.fontSize = fontSize * 1.0f;
            multiLineParam.lineSpace = multiLineParamResult.lineSpace * 1.0f;
            multiLineParam.width = kMaxAOIWidth * 1.0f; //in pixel
            multiLineParam.height = kMaxAOIHeight * 1.0f; //in pixel
            MultiLineTextParam multiLineFontParamTP = validateComments(textContent, multiLineParam);

            // A null result (empty text) leaves the result's defaults: an empty validString and
            // zero lines.
            if (multiLineFontParamTP != null) {
                multiLineParamResult.maxLineCount = multiLineFontParamTP.maxLineCount;

                multiLineParamResult.validString = multiLineFontParamTP.validString;
                multiLineParamResult.lineBreaks = multiLineFontParamTP.lineBreaks;
                multiLineParamResult.maxLengthLine = multiLineFontParamTP.maxLengthLine;
                multiLineParamResult.exceedsMaxLineCount = multiLineFontParamTP.exceedsMaxLineCount;
            }

            // 2. font change
        } while ((!TextUtils.equals(multiLineParamResult.validString, textContent) || multiLineParamResult.exceedsMaxLineCount)
                && fontSize > kMinFontSize && page.isCover());

        // Logging only; both branches log the same fields.
        if (textContent != null && multiLineParamResult.validString != null){
            Log.d("test font", "font size = " + multiLineParamResult.fontSize + " original content size = " + textContent.length() + " valid content size = " + multiLineParamResult.validString.length() + " param = " + multiLineParamResult);
        }
        else{
            Log.d("test font", "font size = " + multiLineParamResult.fontSize + " original content size = 0 valid content size = 0 param = " + multiLineParamResult);
        }
        return multiLineParamResult;
    }


    /**
     * Input to validateComments: width sets where lines wrap, height sets how many lines are kept,
     * lineSpace is added to each line, and paint does the measuring.
     */
    public static class MultiLineParam {
        public float lineSpace = 0.0f;
        public float fontSize = 0.0f;
        public int maxLineCount = 0;
        public float width = 0.0f;
        public float height = 0.0f;
        public TextPaint paint = null;
    }

    /**
     * Wraps text at param.width and walks the lines from the top, appending each one to
     * validString. It stops at the first line whose bottom passes the height allowance and sets
     * exceedsMaxLineCount. Returns null for empty text or a null param.
     */
    public static MultiLineTextParam validateComments(String text, MultiLineParam param) {

        if (!TextUtils.isEmpty(text) && param != null) {
        } else {
            Log.e(TAG, "validateComments--->str==null! or multiLineParam == null");
            return null;
        }

        MultiLineTextParam multiLineTextParam = new MultiLineTextParam();

        // The float value gives the extra spacing before
        // ("above") each line relative to the default line spacing.
        DynamicLayout dynamicLayout = new DynamicLayout(text, param.paint, (int)param.width, Layout.Alignment.ALIGN_NORMAL, 1.0f, param.lineSpace, false);

        // line bound
        int lineCount = dynamicLayout.getLineCount();
        Log.d(TAG, "validateComments total str = " + text);
        float whiteBlankStringWidth = 0;
        String whiteblankString = "\n";
        TextPaint paint = param.paint;
        // Measured with the same paint so a line ending in a line break can have that width taken
        // off below.
        whiteBlankStringWidth = paint.measureText(whiteblankString);


        float maxLineWidth = 0.0f;
        for(int i = 0; i < lineCount; i++ ) {
            // The line bottom is the baseline plus the smaller of this line's descent and the last
            // line's descent. The limit allows height, plus twice a positive lineSpace, plus 2 px.
            // For example, height 100 and lineSpace 5 give 112, so baseline 105 with descent 8
            // (113) overflows.
            int h1 = dynamicLayout.getLineBaseline(i) + Math.min(dynamicLayout.getLineDescent(lineCount - 1), dynamicLayout.getLineDescent(i));
            float h2 = (param.height + (param.lineSpace > 0 ?  param.lineSpace * 2 : 0) + 2);
            if(h1 > h2)//left & bottom
            {
                multiLineTextParam.exceedsMaxLineCount = true;
                Log.d("test font", "content line number exceeds max line number");
                break;
            }

            int lineStart = dynamicLayout.getLineStart(i);
            int lineMaxEnd = dynamicLayout.getLineEnd(i);
            dynamicLayout.getLineVisibleEnd(i);
            // getLineEnd includes trailing spaces and line breaks, so the kept lines join into an
            // exact prefix of text. That is why getMultiLineParam can compare validString with
            // textContent.
            String line = text.substring(lineStart, lineMaxEnd);
            multiLineTextParam.validString = multiLineTextParam.validString + line;
            Log.d(TAG, "validateComments   i = " + i + ", ["+lineStart+", "+lineMaxEnd+"], str = " + line);
            // The test is against the layout's final line, not the last kept one, so when the loop
            // stops on overflow the last kept line still records its offset.
            if (i != (lineCount - 1)) {
                // Each kept line but the last adds its end offset in text.
                multiLineTextParam.lineBreaks.add(lineMaxEnd);
            }

            // line width without a trailing line break
            float stringWidth = dynamicLayout.getLineWidth(i);

            // A line ending in "\n" would count the break's width, which could make it look like
            // the widest line.
            if (line.endsWith(whiteblankString)){
                stringWidth -= whiteBlankStringWidth;
            }

            // The comparison is strict, so among lines of equal width the first one wins.
            if (stringWidth > maxLineWidth) {
                multiLineTextParam.maxLengthLine = line;//eg, "fjiue1\n"
                maxLineWidth = stringWidth;

            }

        }


        // This counts every line the layout made, not just the kept ones; exceedsMaxLineCount
        // tells whether some were dropped.
        multiLineTextParam.maxLineCount = lineCount;
        // Covers the whole layout, including lines past the height limit.
        multiLineTextParam.bound = new Rect(0 ,0 ,dynamicLayout.getWidth(), dynamicLayout.getHeight());

        return multiLineTextParam;
    }

    /**
     * Keeps only the first line of text that fits into the given width.
     */
    public static ValidateSingleParam validateSingleLine(String text, TextPaint paint,  int kMaxAOIWidth, float lineSpace) {

        // Empty or null text returns null, not an empty result.
        if (!TextUtils.isEmpty(text)) {
        } else {
            Log.e(TAG, "validateComments--->str==null!");
            return null;
        }

        ValidateSingleParam validateSingleParam = new ValidateSingleParam();


        //DynamicLayout(CharSequence base, TextPaint paint, int width, Alignment align, float spacingmult, float spacingadd, boolean includepad)
        DynamicLayout dynamicLayout = new DynamicLayout(text, paint, kMaxAOIWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, lineSpace, false);
            // line bound

            int lineStart = dynamicLayout.getLineStart(0);
            // The end includes the first line's trailing whitespace, so "Happy new year" wrapping
            // after "Happy " keeps "Happy ".
            int lineMaxEnd = dynamicLayout.getLineEnd(0);
            dynamicLayout.getLineVisibleEnd(0);
            String line = text.substring(lineStart, lineMaxEnd);
            validateSingleParam.validString = validateSingleParam.validString + line;

        // The box covers every wrapped line, not only the kept first one.
        validateSingleParam.bound = new Rect(0 ,0 ,dynamicLayout.getWidth(), dynamicLayout.getHeight());
        return validateSingleParam;
    }



    // utils
    public TextFontParam runForSpine(){

        // check
        if (TextUtils.isEmpty(textContent)) {
            // Only logs; the truncation loop below returns at once for empty text, because the
            // first width test passes.
            Log.e(TAG, "run--->textContent = null!");
        }

        // set up paramater, should be right now
        CALSpineSlot captionslot = CALDimensionHelper.getInstance().getSpineSlot();

        // aoi height
        float pageWidth = spineWidth, pageHeight = spineHeight;

        // For example, a 40×800 spine with wslot 0.9 and hslot 0.8 gives a 36×640 box.
        float kMaxAOIWidth = pageWidth * captionslot.wslot;
        float kMaxAOIHeight = pageHeight * captionslot.hslot;

        if (textSlotBounds == null || textSlotBounds.isEmpty()) {
            textSlotBounds = new RectF(0, 0, kMaxAOIWidth, kMaxAOIHeight);
        }

        // textSlotInSpine is a copy of textSlotBounds, so the 2 px added to right does not change
        // the field.
        RectF textSlotInSpine = new RectF(textSlotBounds);
        textSlotInSpine.right = textSlotInSpine.right + 2;

        // aoi max font scale
        float kMaxFontScale = captionslot.maxFontScale;
        // Same unset rule as for captions: a scale near zero takes the default ratio.
        if (Math.abs(kMaxFontScale - 0) < 0.01f) {
            kMaxFontScale = kArbitraryCaptionHeightRatio;
        }

        // aoi actual font scale
        float kMaxLineHeight = textSlotInSpine.height() * kMaxFontScale;

        float text_bounding_scale = 1;
        // all cases: use spine slot, check slot.fontface same as spine.fonton or not
        CALCoverSpine spine = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getCoverSpine();
        // The font comes from the current photo book's cover spine. With no spine, the line height
        // stays unscaled and the ratio stays 1.
        if (spine != null){
            WDFont currentCaptionFont = spine.getFont();
            if (currentCaptionFont != null) {
                // thumb size get
                float font_bounding_box = currentCaptionFont.getBounding_box();
                float font_scale = currentCaptionFont.getSize_scale();

                // size change
                text_bounding_scale = 1/font_bounding_box;
                WDFont fontForKey = CALCaption.fontNameByNameString(captionslot.font_face);
                kMaxLineHeight = kMaxLineHeight * font_bounding_box * (font_scale / fontForKey.getSize_scale());
            }
        }else{
            Log.e(TAG, "run--->captionInfo==null!");
        }


        // font max/min limitatation
        float kDefaultTextSize = 10.0f;
        // The same 10 px reference scaling as the caption paths, measured with the spine font.
        float kMaxFontSize = kMaxLineHeight * kDefaultTextSize / getFontHeight(kDefaultTextSize, spine);

        float fontSize = kMaxFontSize;
        RectF textSize = new RectF(0,0, getFontWidth(kMaxFontSize, spine), getFontHeight(kMaxFontSize, spine));


        // truncate the text until it fits into the spine slot
        boolean needTextContentDecrease = true;
        int count = 0;
        // The font size never changes in this loop; fitting is by truncation only. Pass one
        // measures the full text, and each later pass drops one char, or two when the last two
        // form an emoji. It stops when the width fits within 0.01 px, after 1000 passes, or when
        // the text is empty.
        while (true) {
            if (!needTextContentDecrease) {
                if (textContent.length() > 0) {
                    // the last character may be a surrogate pair (e.g. an emoji), then two chars are removed
                    String lastChar = null;
                    try {
                        // With one char left, charAt(length - 2) throws, lastChar stays null, and
                        // one char is removed.
                        lastChar = String.valueOf(new char[]{textContent.charAt(textContent.length() - 2), textContent.charAt(textContent.length() - 1)});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(lastChar) && CommonUtils.isEmojiString(lastChar)) {
                        textContent = textContent.substring(0, textContent.length() - 2);
                    } else {
                        textContent = textContent.substring(0, textContent.length() - 1);
                    }
                } else {
                    break;
                }
            } else {
                needTextContentDecrease = false;
            }
            textSize = new RectF(0,0, getFontWidth(fontSize,spine), getFontHeight(fontSize,spine));
            count += 1;
            if ((textSize.width() <= textSlotInSpine.width() + 0.01f) || count > kMostTruncateCharacterCount) {
                if (count > kMostTruncateCharacterCount)
                    Log.d(TAG, "break 2!");
                break;
            }
        }

        // fontSize is still the maximum size here; the spine path does no height or minimum
        // clamping.
        TextFontParam param = new TextFontParam();
        param.text = textContent;
        param.fontSize = fontSize;
        param.textBoundingRatio = text_bounding_scale;

        return param;
    }

    /**
     * Fits a single-line caption. It builds the slot box and maximum line height, sets the font
     * range to [5/7 of max, max], and fits the height in up to 11 steps of 1%. It then scales down
     * to the width, raises the size back to the minimum if needed, and grows by height. Any width
     * that still overflows is fixed by truncating textContent. Last, the Niconne reduction is
     * applied.
     */
    public TextFontParam run() {

        // check
        if (TextUtils.isEmpty(textContent)) {
            Log.e(TAG, "run--->textContent = null!");
        }
        if (TextUtils.isEmpty(slotKey)) {
            Log.e(TAG, "run--->slotKey = null!");
        }
        if (pageView == null) {
            Log.e(TAG, "run--->pageView = null!");
        }

        // result param
        TextFontParam param = new TextFontParam();
        // Only a placeholder; it is replaced by the truncated text before returning.
        param.text = textContent;

        //////////////////////////////////////////////////////////////////////////
        // parameter

        // set up paramater, should be right now
        CALCaptionSlot captionslot = page.getCaptionSlot(slotKey);

        // aoi height
        if (isInEditTextScreen) {
            Size screenSize = CommonUtils.getScreenSize(AppInfo.getApplication());
            // Short side as width and long side as height, so the result does not depend on the
            // current orientation.
            Size displaySize = new Size(Math.min(screenSize.getWidth(), screenSize.getHeight()), Math.max(screenSize.getWidth(), screenSize.getHeight()));

            int statusHeight = 0;
            if (activity != null) {
                statusHeight = CommonUtils.getStatusHeight(activity);
            }
            // The long side, minus two menu bar heights, 48 dp and the status bar. For example,
            // 2340 px with 168 px menu bars, 144 px for the 48 dp and a 72 px status bar leaves
            // 1788 px.
            int actualDisplayHeight = displaySize.getHeight() - CommonUtils.dipToPixels(AppInfo.getApplication(), CALEditMenuView.ViewHeight_DIP) * 2 - CommonUtils.dipToPixels(AppInfo.getApplication(), 48.0f) - statusHeight;

            float pageHeight = actualDisplayHeight;
            // The available height only feeds the side margins. Page height is then recomputed
            // from this width and the book's page ratio.
            float pageWidth = displaySize.getWidth() - pageHeight * CALEditPageFragment.PAGE_TOP_MARGIN_RATIO_PORTRAIT * 2;

            // A page with no parent book uses version "1.3" and the developer default SKUs to
            // choose the ratio.
            String bookVersion = page.getParent() != null ? page.getParent().getDimensionVersion() : "1.3";
            CALSKU sku = page.getParent() != null ? page.getParent().getCalendarSku() : CALDeveloperPreferences.getDefaultSkus();
            float ratio = CALDimensionHelper.getInstance().getPageRatioByVersion(sku, bookVersion);

            pageHeight = pageWidth * ratio;

            float pageNewWidth = pageWidth * captionslot.wslot;
            float pageNewHeight = pageHeight * captionslot.hslot;
            textSlotBounds = new RectF(0, 0, pageNewWidth, pageNewHeight);


        } else {
            // pageSize must be set when not in the edit text screen.
            float pageWidth = pageSize.width;
            float pageHeight = pageSize.height;
            float pageNewWidth = pageWidth * captionslot.wslot;
            float pageNewHeight = pageHeight * captionslot.hslot;
            textSlotBounds = new RectF(0, 0, pageNewWidth, pageNewHeight);
        }

        // aoi max font scale
        float kMaxFontScale = captionslot.maxFontScale;
        if (Math.abs(kMaxFontScale - 0) < 0.01f) {
            kMaxFontScale = kArbitraryCaptionHeightRatio;
        }
        // aoi actual font scale
        float kMaxLineHeight = textSlotBounds.height() * kMaxFontScale;

        String slotKey = this.slotKey;
        CALCaption captionInfo = page.getCaption(slotKey);
        if (captionInfo != null) {
            // Unlike getMultiLineParam, the physical scale applies to any caption, single-line or
            // multi-line.
            float textPhysicalScale = captionInfo.getTextFontPhysicalScale(captionInfo.getFont());
            kMaxLineHeight = kMaxLineHeight * textPhysicalScale;
        }

        WDFont currentCaptionFont = null;
        float text_bounding_scale = 1;
        if (captionInfo != null){
            currentCaptionFont = captionInfo.getFont();
            if (currentCaptionFont != null) {
                // thumb size get
                float font_bounding_box = currentCaptionFont.getBounding_box();
                float font_scale = currentCaptionFont.getSize_scale();

                // size change
                text_bounding_scale = 1/font_bounding_box;
                WDFont fontForKey = CALCaption.fontNameByNameString(captionslot.font_face);
                kMaxLineHeight = kMaxLineHeight * font_bounding_box * (font_scale / fontForKey.getSize_scale());
            }
        }else{
            Log.e(TAG, "run--->captionInfo==null!");
        }

        // font max/min limitatation
        float kDefaultTextSize = 10.0f;
        float kMaxFontSize = kDefaultTextSize / getFontHeight(kDefaultTextSize, captionInfo) * kMaxLineHeight;
        // The width is for the whole textContent at the maximum size, as getFontWidth always
        // measures that field.
        RectF textSize = new RectF(0, 0, getFontWidth(kMaxFontSize, captionInfo), getFontHeight(kMaxFontSize, captionInfo));
        float kMinFontScale = 5.0f / 7.0f;
        float kMinLineHeight = kMinFontScale * kMaxLineHeight;
        // Height is linear in size, so this equals 5/7 of kMaxFontSize; a maximum of 40 gives
        // about 28.57.
        float kMinFontSize = kDefaultTextSize / getFontHeight(kDefaultTextSize, captionInfo) * kMinLineHeight;
        float kMaxAOIWidth = textSlotBounds.width();

        float fontSize = kMaxFontSize;
        float kMaxAOIWidth1 = kMaxAOIWidth;

        // decrease the font size according to font height
        int count = 0;
        // kMaxFontSize was already chosen so its height matches kMaxLineHeight, so this loop
        // seldom runs. It breaks after 11 shrinks of 1%, about 10.5% in total.
        while (textSize.height() > kMaxLineHeight + 0.01f) {
            fontSize = fontSize * 0.99f;
            textSize = new RectF(0,0, getFontWidth(fontSize, captionInfo), getFontHeight(fontSize, captionInfo));
            ++count;
            if (count > 10) {
                Log.d(TAG, "break 0!");
                break;
            }
        }

        // decrease the font size according to font width
        if (textSize.width() > kMaxAOIWidth1 + 0.01f) {
            // Width is treated as proportional to size: a 400 px width at size 40 in a 300 px slot
            // gives 30. getFontWidth returns integer ink bounds, so the loop below corrects what
            // is left, with at most 12 more 1% shrinks, the last one not measured again.
            fontSize = kMaxAOIWidth1 * fontSize / textSize.width();
            float fontWidth = getFontWidth(fontSize, captionInfo);
            int widthSteps= 0;
            while (fontWidth > kMaxAOIWidth1 + 0.01f) {
                fontSize = 0.99f * fontSize;
                if (widthSteps++ > 10) {
                    break;
                }
                fontWidth = getFontWidth(fontSize, captionInfo);
            }
            textSize = new RectF(0,0, getFontWidth(fontSize, captionInfo), getFontHeight(fontSize, captionInfo));
        }

        // increase the font size according to font height, the step count goes on from the first loop
        if (textSize.height() < kMinLineHeight - 0.01f || fontSize < kMinFontSize) {
            textSize = new RectF(0,0, getFontWidth(kMinFontSize, captionInfo), getFontHeight(kMinFontSize, captionInfo));
            fontSize = kMinFontSize;
        }
        // For example, if the height loop used 3 steps, at most 8 growth steps remain, and none
        // remain if it used all 11.
        while (textSize.height() < kMinLineHeight - 0.01f) {
            fontSize = 1.01f * fontSize;
            textSize = new RectF(0,0, getFontWidth(fontSize, captionInfo), getFontHeight(fontSize, captionInfo));
            ++count;
            if (count > 10) {
                Log.d(TAG, "break 1!");
                break;
            }
        }

        // failure: truncate the text until it fits
        boolean needTextContentDecrease = true;
        // Reset so truncation gets its own budget of 1000 passes. The font size stays fixed from
        // here on, and only characters are removed.
        count = 0;
        while (true) {
            if (!needTextContentDecrease) {
                if (textContent.length() > 0) {
                    // the last character may be a surrogate pair (e.g. an emoji), then two chars are removed
                    String lastChar = null;
                    try {
                        // With one char left, this throws, lastChar stays null, and the single
                        // char is removed.
                        lastChar = String.valueOf(new char[]{textContent.charAt(textContent.length() - 2), textContent.charAt(textContent.length() - 1)});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(lastChar) && CommonUtils.isEmojiString(lastChar)) {
                        textContent = textContent.substring(0, textContent.length() - 2);
                    } else {
                        textContent = textContent.substring(0, textContent.length() - 1);
                    }
                } else {
                    break;
                }
            } else {
                needTextContentDecrease = false;
            }
            textSize = new RectF(0,0, getFontWidth(fontSize, captionInfo), getFontHeight(fontSize, captionInfo));
            count += 1;
            if ((textSize.width() <= kMaxAOIWidth1 + 0.01f) || count > kMostTruncateCharacterCount) {
                if (count > kMostTruncateCharacterCount)
                    Log.d(TAG, "break 2!");
                break;
            }
        }

        param.text = textContent;
        // The reduction comes after the width test, so it can only make the text narrower.
        param.fontSize = decreaseFontSizeToAvoidOverlap(fontSize);
        param.textBoundingRatio = text_bounding_scale;

        Log.d(TAG, "kMaxLineHeight = " + kMaxLineHeight + ", kMinLineHeight = " + kMinLineHeight);
        Log.d(TAG, "maxFontSize = " + kMaxFontSize + ", minFontSize = " + kMinFontSize);
        Log.d(TAG, "fontSize = " + param.fontSize + ", text = " + textContent);
        Log.d(TAG, "textSize = " + textSize);

        return param;
    }

    /**
     * On a page with two or more captions and a known pageSize, the size is cut to 82% when any
     * caption's export font name is Niconne (case-insensitive). Each match recomputes from the
     * input size, so several Niconne captions still give a single cut: 30 becomes 24.6.
     */
    private float decreaseFontSizeToAvoidOverlap(float fontSize) {
        if (page.getAllCaptions().size() < 2) {
            return fontSize;
        }
        if (pageSize == null){
            return fontSize;
        }

        // decrease font size
        float resultFontSize = fontSize;
        for (CALCaption capInfo: page.getAllCaptions()) {
            if (capInfo.getFont().getFont_export_name().equalsIgnoreCase("Niconne")) {
                resultFontSize = fontSize * 0.82f;
            }
        }
        return resultFontSize;
    }

    /**
     * Line height of the spine font at fontSize: descent minus ascent from the font metrics, which
     * grows with size. A null spine logs and uses the default typeface.
     */
    public float getFontHeight(float fontSize, CALCoverSpine captionInfo) {
        Paint p = new Paint();
        p.setTextSize(fontSize);
        if (captionInfo != null) {
            p.setTypeface(captionInfo.getFont().getTypeface());
        } else {
            Log.e(TAG, "getFontHeight--->captionInfo==null!");
        }
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        Paint.FontMetrics fm = p.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /**
     * Same as the spine version, but also sets the caption tracking of the page and slot as letter
     * spacing in thousandths of an em.
     */
    public float getFontHeight(float fontSize, CALCaption captionInfo) {
        Paint p = new Paint();
        p.setTextSize(fontSize);
        if (captionInfo != null) {
            p.setTypeface(captionInfo.getFont().getTypeface());
        } else {
            Log.e(TAG, "getFontHeight--->captionInfo==null!");
        }
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        float mTextTracking = 0;
        mTextTracking = initCaptionTracking(page, slotKey);
        p.setLetterSpacing(mTextTracking / 1000.0f);
        Paint.FontMetrics fm = p.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /**
     * Width of the whole textContent in the spine font. It is measured at the integer sizes just
     * below and just above fontSize and blended by the fractional part, so the result changes
     * smoothly with size.
     */
    public float getFontWidth(float fontSize,CALCoverSpine captionInfo) {
        Paint p = new Paint();
        p.setTextSize(fontSize);
        if (captionInfo != null) {
            p.setTypeface(captionInfo.getFont().getTypeface());
        } else {
            Log.e(TAG, "getFontWidth--->captionInfo==null!");
        }
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setTextSize((int)fontSize);
        float wRet=  p.measureText(textContent);

        // interpolate between the integer font sizes for the fractional part
        p.setTextSize((int)fontSize + 1);
        // Adds the fractional part of the size times the width gained over one size step: at 12.5,
        // with 100 px at 12 and 108 px at 13, the result is 104.
        wRet = (fontSize - (int)fontSize) * (p.measureText(textContent) - wRet) / 1 + wRet;

        return wRet;
    }

    /**
     * Width of the whole textContent as tight ink bounds from getTextBounds, in whole pixels and
     * with caption tracking applied. Empty text gives 0, so it always fits.
     */
    public float getFontWidth(float fontSize, CALCaption captionInfo) {
        Paint p = new Paint();
        p.setTextSize(fontSize);

        if (captionInfo != null) {
            p.setTypeface(captionInfo.getFont().getTypeface());
        } else {
            Log.e(TAG, "getFontWidth--->captionInfo==null!");
        }
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        float mTextTracking = 0;
        mTextTracking = initCaptionTracking(page, slotKey);
        p.setLetterSpacing(mTextTracking / 1000.0f);

        Rect bounds = new Rect();
        p.setTextSize(fontSize);
        if (!TextUtils.isEmpty(textContent)) {
            p.measureText(textContent);
            p.getTextBounds(textContent, 0, textContent.length(), bounds);
        }

        return bounds.width();
    }
    // utils

    public static TextPaint initCommentsTextPaint(float fontSize, int maxOverlineIndex) {

        // Always uses the "Hind Medium" font. The int argument becomes letter spacing in
        // thousandths of an em, so 50 gives 0.05.
        TextPaint mValueTextPaint = new TextPaint();
        mValueTextPaint.setAntiAlias(true);
        mValueTextPaint.setTypeface(CALFontManagerForPage.getInstance().getFont("Hind Medium").getTypeface());
        mValueTextPaint.setStyle(Paint.Style.STROKE);
        mValueTextPaint.setTextSize(fontSize);
        mValueTextPaint.setLetterSpacing((float) maxOverlineIndex / 1000.0f);

        return mValueTextPaint;
    }

    /**
     * A null font keeps the default typeface. overline is tracking in thousandths of an em, like
     * the caption tracking passed in by getMultiLineParam.
     */
    public static TextPaint initTextPaint(WDFont font, float fontSize, int overline) {

        TextPaint mValueTextPaint = new TextPaint();
        mValueTextPaint.setAntiAlias(true);
        if (font != null) {
            mValueTextPaint.setTypeface(font.getTypeface());
        }
        mValueTextPaint.setStyle(Paint.Style.STROKE);
        mValueTextPaint.setTextSize(fontSize);
        mValueTextPaint.setLetterSpacing((float) overline / 1000.0f);

        return mValueTextPaint;
    }

    // utils
    public static SizeF getScreenBaseLineSize(Context context) {

        // Cached in persistent data on first use and returned while either value is positive. The
        // size is read once, in whatever orientation the display had then.
        int screenWidth = CALPersistData.instance().getInt("textcalc_screen_width_baseline", 0);
        int screenHeight = CALPersistData.instance().getInt("textcalc_screen_height_baseline", 0);
        if (screenWidth > 0 || screenHeight > 0){// return from cache
        } else {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();
            CALPersistData.instance().putInt("textcalc_screen_width_baseline", screenWidth);
            CALPersistData.instance().putInt("textcalc_screen_height_baseline", screenHeight);
        }

        return new SizeF(screenWidth, screenHeight);

    }

    /**
     * Returns 0 for book versions below 1.6 or when the slot or caption is missing. Otherwise it
     * returns the caption font's tracking, replaced by the slot's tracking when the slot face
     * names the same font (case-insensitive) and that tracking is not negative. For example, font
     * 20 with slot 50 gives 50; slot -1 gives 20.
     */
    public static int initCaptionTracking(CALPage page, String slotKey) {

        int rvalue = 0;

        String bookVersion = CALPhotoBookManager.getBookVersion(page);
        if (CALUtils.compareBookVersion(bookVersion, "1.6") >= 0){
            if (page != null && !TextUtils.isEmpty(slotKey)) {

                CALCaptionSlot captionslot = page.getCaptionSlot(slotKey);
                CALCaption captionInfo = page.getCaption(slotKey);
                if (captionslot != null && captionInfo != null){
                    int tracking = captionInfo.getFont().getText_tracking();

                    String fontNameCap = captionInfo.getFont().getFont_name();
                    String fontNameSlot = captionslot.font_face;
                    if (!TextUtils.isEmpty(fontNameCap) && !TextUtils.isEmpty(fontNameSlot) && fontNameCap.equalsIgnoreCase(fontNameSlot) &&
                            captionslot.tracking >= 0) {
                        tracking = captionslot.tracking;
                        Log.d(TAG, "initCaptionTracking--->from captionslot, tracking = " + tracking);
                    }
                    else{
                        Log.d(TAG, "initCaptionTracking--->from fontlist, tracking = " + tracking);
                    }

                    rvalue = tracking;
                }
            }
        }


        return rvalue;
    }

    /**
     * Result of run and runForSpine: the possibly truncated text, the font size in pixels, and the
     * inverse of the font bounding box, which is 1 when no font was found.
     */
    public static class TextFontParam {
        public String text;
        public float fontSize;     // custom font size
        public float textBoundingRatio;
    }
}
