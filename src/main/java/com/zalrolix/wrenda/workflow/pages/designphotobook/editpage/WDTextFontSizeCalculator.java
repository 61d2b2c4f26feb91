/*
 * Works out the font size and the text that fits for photo book caption slots, multi-line comment
 * boxes and the cover spine. A caller first fills the public fields, then calls run for one line,
 * getMultiLineParam for several lines, or runForSpine. Each path derives a target line height from
 * the slot geometry and the font scale factors, and projects a font size from metrics measured at
 * size 10. It then steps the size by 1% and drops trailing characters until the text fits the
 * slot. run and runForSpine shorten the textContent field itself, because the width helpers always
 * measure that field.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.editpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Size;
import android.view.WindowManager;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.mode.WDCaption;
import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDCoverSpine;
import com.zalrolix.wrenda.mode.WDFont;
import com.zalrolix.wrenda.mode.WDFontManager;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDSpineSlot;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDEditMenuView;

import java.util.ArrayList;

public class WDTextFontSizeCalculator {

    public static final String TAG = "WDTextFontSizeCalculator";
    /**
     * Upper bound on passes of the trailing-character loops in run and runForSpine, so a string
     * that never fits still ends after 1000 passes.
     */
    private final int kMostTruncateCharacterCount = 1000;
    /**
     * Fallback share of the slot height used as the line height when a slot's maxFontScale is
     * within 0.01 of zero.
     */
    private final float kArbitraryCaptionHeightRatio = 0.73394495f;

    /**
     * Inputs a caller sets before calling run, getMultiLineParam or runForSpine; textSlotBounds
     * and textContent are also overwritten by those calls.
     */
    public WDPageView pageView;
    public WDPage page;
    public RectF screenBounds;
    public Activity activity;
    public boolean isInEditTextScreen;
    public boolean isCover;
    public RectF textSlotBounds;
    public SizeF pageSize;
    public String textContent;
    public String slotKey;
    public boolean isCoverSpine = false;
    public float spineWidth = 0.0f;
    public float spineHeight = 0.0f;

    /**
     * 多行字体参数
     */
    public static class MultiLineTextParam {
        public float fontSize;
        public String validString = "";
        public int maxLineCount = 0;
        /**
         * Line height after the caption's line-height scale and, on the front cover, its
         * line-space factor are applied.
         */
        public float lineHeight;        //真实的行高
        /**
         * Line height minus the scaled text height; this can be negative when lines are packed
         * tighter than the glyph box.
         */
        public float lineSpace;         //真实的行间距
        public Rect bound;

        public String stringWithWhiteBlank = "";
        //最长的一行内容
        public String maxLengthLine = "";
        //每行的结束位置
        public ArrayList<Integer> lineBreaks = new ArrayList<Integer>();

        /**
         * Set by validateComments when a line's bottom goes past the allowed height, so the text
         * was cut off by height rather than by width.
         */
        public boolean exceedsMaxLineCount = false;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("MultiLineFontParam{");
            sb.append("fontSize=").append(fontSize);
            sb.append(", validString='").append(validString).append('\'');
            sb.append(", maxLineCount=").append(maxLineCount);
            sb.append(", lineHeight=").append(lineHeight);
            sb.append(", lineSpace=").append(lineSpace);
            sb.append(", stringWithWhiteBlank='").append(stringWithWhiteBlank).append('\'');
            sb.append(", maxLengthLine='").append(maxLengthLine).append('\'');
            sb.append(", lineBreaks=").append(lineBreaks);
            sb.append(", exceedsMaxLineCount=").append(exceedsMaxLineCount);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * 字数字体参数
     */
    public static class TextFontParam {
        /**
         * 实际文字
         */
        public String text;
        public float fontSize;

        /**
         * 1 divided by the font's bounding box, or 1 when no caption or spine font is known.
         */
        public float textBoundingRatio;
    }

    /**
     * Inputs for validateComments. In getMultiLineParam every length here is five times its
     * on-screen value, so the layout keeps the same proportions.
     */
    public static class MultiLineParam {
        public float lineSpace = 0;
        public float fontSize = 0;
        public int maxLineCount = 0;
        public float width = 0;
        public float height = 0;
        public TextPaint paint = null;
    }

    /**
     * Picks the largest font size for a multi-line slot whose laid-out text fits. On cover pages
     * it shrinks the size in 1% steps, down to about 71% of the start, while the text is cut or
     * too tall. Other pages get a single pass at the maximum size.
     */
    public MultiLineTextParam getMultiLineParam(boolean isCommentOrCaption) {
        if (TextUtils.isEmpty(textContent)) {
            Log.e(TAG, "run--->textContent = null!");
        }
        if (TextUtils.isEmpty(slotKey)) {
            Log.e(TAG, "run--->slotKey = null!");
        }
        if (pageView == null) {
            Log.e(TAG, "run--->pageView = null!");
        }
        // When no page was set, it is taken from pageView.
        if (page == null) {
            Log.e(TAG, "run--->page = null!");
            if (pageView != null) {
                page = pageView.getWDPage();
            }
        }
        WDCaptionSlot slot = page.getCaptionSlot(slotKey);
        float pageWidth = 0;
        float pageHeight = 0;
        // Page width comes from the page view, and height follows the book's page ratio; if that
        // width is not positive, the screen bounds width is used instead.
        if (pageView != null) {
            pageWidth = pageView.getPageWidth();
            pageHeight = pageWidth * DimensionHelper.getInstance().getCurrentBookPageRatio();
        }
        if (pageWidth <= 0 || pageHeight <= 0) {
            pageWidth = screenBounds.width();
            pageHeight = pageWidth * DimensionHelper.getInstance().getCurrentBookPageRatio();
        }
        float slotWidth = pageWidth * slot.wslot;
        float slotHeight = pageHeight * slot.hslot;

        // Bounds supplied by the caller win; only missing or empty bounds are built from the
        // computed slot size.
        if (textSlotBounds == null || textSlotBounds.isEmpty()) {
            textSlotBounds = new RectF(0, 0, slotWidth, slotHeight);
        }
        // When the bounds width is more than 5 px away from the computed slot width, the page
        // width is derived back from the bounds. Example: wslot 0.8 and bounds width 400 give page
        // width 500, slot width 400 and slot height 500 × ratio × hslot.
        if (Math.abs(slotWidth - textSlotBounds.width()) > 5.0f) {
            // 以文字框宽度反推页面尺寸
            float defaultWidth = textSlotBounds.width() / slot.wslot;
            float defaultHeight = defaultWidth * DimensionHelper.getInstance().getCurrentBookPageRatio();
            slotWidth = defaultWidth * slot.wslot;
            slotHeight = defaultHeight * slot.hslot;
        }

        float maxLineScale = slot.maxFontScale;
        if (Math.abs(maxLineScale - 0) < 0.01f) {
            maxLineScale = kArbitraryCaptionHeightRatio;
        }
        float kMaxLineHeight = textSlotBounds.height() * maxLineScale;
        String key = slotKey;
        WDCaption captionInfo = page.getCaption(key);
        // Only multi-line captions apply the font's physical scale to the line height.
        if (page.isCaptionMultiLine(key)) {
            float physicalScale = captionInfo.getTextFontPhysicalScale(captionInfo.getFont());
            kMaxLineHeight *= physicalScale;
        }
        float boxRatio = 1;
        WDFont font = null;
        if (captionInfo != null) {
            // Multi-line captions lay out with their own font, the others with the "Hind" font
            // from the font manager; metrics via getFontHeight still use the caption's font.
            if (page.isCaptionMultiLine(key)) {
                font = captionInfo.getFont();
            } else {
                font = WDFontManager.getInstance().getFont("Hind");
            }

            if (font != null) {
                WDFont captionFont = WDCaption.fontNameByNameString(slot.font_face);
                // Here boxRatio is the bounding box itself, not its inverse as in run, so
                // kMaxTextHeight below is the line height times the bounding box.
                boxRatio = font.getBounding_box();
                kMaxLineHeight *= font.getSize_scale() / captionFont.getSize_scale();
            }
        } else {
            Log.e(TAG, "run--->captionInfo==null!");
        }
        float kMaxTextHeight = kMaxLineHeight * boxRatio;
        // project fontsize for current screen
        float startFontSize = 10f;
        // Font height grows in proportion to size, so one measurement at 10 gives the size for any
        // target height. Example: height 12.5 at size 10 and kMaxTextHeight 35 give a max of 28,
        // and a min of 20.
        float maxFontSize = startFontSize / getFontHeight(startFontSize, captionInfo);
        maxFontSize *= kMaxTextHeight;
        float minFontSize = maxFontSize * 0.71428573f;

        int loopCount = 0;
        MultiLineTextParam param = new MultiLineTextParam();
        float lineHeight = kMaxLineHeight;
        float fontSize = maxFontSize;
        // 封面上文字放不下时逐步缩小字号，直到最小字号
        do {
            // From the second pass on, the size shrinks 1% and the line and text heights are
            // rescaled with it. From 28, the 34th shrink falls below 20 and ends the loop.
            if (loopCount > 0) {
                fontSize *= 0.99f;
                if (fontSize < minFontSize) {
                    break;
                }
                lineHeight = fontSize / maxFontSize * kMaxLineHeight;
                kMaxTextHeight = lineHeight * boxRatio;
            }
            loopCount++;
            if (isCommentOrCaption) {
                param.fontSize = fontSize;
                param.lineHeight = captionInfo.getLineHeightScale(captionInfo.getFont()) * lineHeight;
                if (page.isCoverFront()) {
                    param.lineHeight *= captionInfo.getLineSpaceFactor(captionInfo.getFont(), slot);
                }
                param.lineSpace = param.lineHeight - kMaxTextHeight;
            } else {
                param.fontSize = fontSize;
                // Plain captions take their line height from the slot: (maxFontScale + leading) ×
                // slot height, scaled by how far the size has shrunk.
                param.lineHeight = (float) (slot.maxFontScale * slotHeight + slotHeight * slot.leading)
                        * (fontSize / maxFontSize);
                param.lineSpace = param.lineHeight - kMaxTextHeight;
            }

            MultiLineParam multiParam = new MultiLineParam();
            // Paint size, line space, width and height are all multiplied by 5 together, so the
            // line breaks match those at the real size.
            float scaledFontSize = fontSize * 5;
            multiParam.paint = initTextPaint(font, scaledFontSize, initCaptionTracking(page, slotKey));
            multiParam.fontSize = scaledFontSize;
            multiParam.lineSpace = param.lineSpace * 5;
            multiParam.width = slotWidth * 5;
            multiParam.height = slotHeight * 5;

            // A null result, from empty text, leaves param's lines, breaks and valid string at
            // their defaults.
            MultiLineTextParam commentTextParam = validateComments(textContent, multiParam);
            if (commentTextParam != null) {
                param.maxLineCount = commentTextParam.maxLineCount;
                param.validString = commentTextParam.validString;
                param.lineBreaks = commentTextParam.lineBreaks;
                param.maxLengthLine = commentTextParam.maxLengthLine;
                param.exceedsMaxLineCount = commentTextParam.exceedsMaxLineCount;
            }
        } while ((!TextUtils.equals(param.validString, textContent) || param.exceedsMaxLineCount)
                && fontSize > minFontSize && page.isCover());

        if (textContent != null && param.validString != null) {

            Log.d("test font", "font size = " + param.fontSize + " original content size = " + textContent.length() + " valid content size = "
                    + param.validString.length() + " param = " + param);
        } else {
            Log.d("test font", "font size = " + param.fontSize + " original content size = " + 0 + " valid content size = "
                    + 0 + " param = " + param);
        }

        return param;
    }

    /**
     * With two or more captions and a known pageSize, returns 82% of the size if any caption's
     * export font name is "Niconne", ignoring case; otherwise returns the size unchanged.
     */
    private float decreaseFontSizeToAvoidOverlap(float fontSize) {
        if (page.getAllCaptions().size() >= 2) {
            if (pageSize == null) {
                return fontSize;
            }

            float adjustedFontSize = fontSize;
            for (WDCaption caption : page.getAllCaptions()) {
                if (caption.getFont().getFont_export_name().equalsIgnoreCase("Niconne")) {
                    adjustedFontSize = 0.82f * fontSize;
                }
            }
            fontSize = adjustedFontSize;
        }
        return fontSize;
    }

    /**
     * Fits spine text on one line. The size is fixed from the spine slot height, and characters
     * are cut from the end until the text is no wider than the slot bounds.
     */
    public TextFontParam runForSpine() {
        if (TextUtils.isEmpty(textContent)) {
            Log.e(TAG, "run--->textContent = null!");
        }

        WDSpineSlot slot = DimensionHelper.getInstance().getSpineSlot();

        float pageWidth = spineWidth;
        float pageHeight = spineHeight;
        float slotWidth = pageWidth * slot.wslot;
        float slotHeight = pageHeight * slot.hslot;

        if (textSlotBounds == null || textSlotBounds.isEmpty()) {
            textSlotBounds = new RectF(0, 0, slotWidth, slotHeight);
        }

        // Widens the fitting width by 2 px; the field itself is changed, so the extra width stays
        // on textSlotBounds.
        textSlotBounds.right += 2.0f;

        float maxLineScale = slot.maxFontScale;
        if (Math.abs(maxLineScale - 0) < 0.01f) {
            maxLineScale = kArbitraryCaptionHeightRatio;
        }
        float kMaxLineHeight = textSlotBounds.height() * maxLineScale;

        WDCoverSpine spineInfo = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getCoverSpine();

        float boxRatio = 1;
        if (spineInfo != null) {
            WDFont font = spineInfo.getFont();
            if (font != null) {
                float boundingBox = font.getBounding_box();
                // boxRatio is the inverse of the bounding box, while the line height is multiplied
                // by it and by the spine font's size scale over the slot font's size scale.
                boxRatio = 1 / boundingBox;
                WDFont captionFont = WDCaption.fontNameByNameString(slot.font_face);
                final float ratio1 = font.getSize_scale();
                final float ratio2 = captionFont.getSize_scale();
                kMaxLineHeight = kMaxLineHeight * boundingBox * (ratio1 / ratio2);
            }
        } else {
            Log.e(TAG, "run--->captionInfo==null!");
        }
        float startFontSize = 10f;
        // Projects the size whose ascent-to-descent height equals kMaxLineHeight. Example: height
        // 11.7 at size 10 and a target of 35.1 give size 30.
        float fontSize = 10f * kMaxLineHeight / getFontHeight(startFontSize, spineInfo);

        float width = textSlotBounds.width();
        RectF textSize = new RectF(0, 0, getFontWidth(fontSize, spineInfo), getFontHeight(fontSize, spineInfo));

        // 逐字截断使得宽度合适；emoji按照2个字符截断，其他按照1个处理
        int loopCount = 0;
        boolean firstPass = true;
        // The first pass measures the untouched text. Each later pass removes one character, or
        // two when the last two chars form an emoji, until the width fits, the text is empty or
        // 1000 passes have run.
        do {
            if (!firstPass) {
                if (textContent.length() <= 0) {
                    break;
                }
                // 截去最后一个emoji或者其他字符
                String lastTwoChar = null;
                try {
                    // With a single character left, charAt(-1) throws. The exception is caught,
                    // lastTwoChar stays null and one character is removed.
                    char lastTwo = textContent.charAt(textContent.length() - 2);
                    char lastOne = textContent.charAt(textContent.length() - 1);
                    String last = String.valueOf(new char[] { lastTwo, lastOne });
                    lastTwoChar = last;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(lastTwoChar) && CommonUtils.isEmojiString(lastTwoChar)) {
                    textContent = textContent.substring(0, textContent.length() - 2);
                } else {
                    textContent = textContent.substring(0, textContent.length() - 1);
                }
            } else {
                firstPass = false;
            }

            // getFontWidth measures the textContent field, so cutting the field is what shrinks
            // this width.
            textSize = new RectF(0, 0, getFontWidth(fontSize, spineInfo), getFontHeight(fontSize, spineInfo));

            if (++loopCount > kMostTruncateCharacterCount) {
                Log.d(TAG, "break 2!");
                break;
            }
        } while (textSize.width() > width + 0.01f);

        TextFontParam fontParam = new TextFontParam();
        fontParam.text = textContent;
        fontParam.fontSize = fontSize;
        fontParam.textBoundingRatio = boxRatio;

        return fontParam;
    }

    /**
     * Fits a caption on one line. It finds the slot bounds, sets a maximum size from the line
     * height and shrinks it to fit height and width. It then raises it back to a minimum and cuts
     * trailing characters until the width fits. A final cut is applied for pages that use the
     * Niconne font.
     */
    public TextFontParam run() {
        if (TextUtils.isEmpty(textContent)) {
            Log.e(TAG, "run--->textContent = null!");
        }
        if (TextUtils.isEmpty(slotKey)) {
            Log.e(TAG, "run--->slotKey = null!");
        }
        if (pageView == null) {
            Log.e(TAG, "run--->pageView = null!");
        }
        TextFontParam fontParam = new TextFontParam();
        fontParam.text = textContent;
        float pageWidth = 0;
        float pageHeight = 0;
        WDCaptionSlot slot = page.getCaptionSlot(slotKey);

        // In the edit screen, bounds come from the portrait screen size rather than from pageSize.
        // pageSize is read only in the other branch.
        if (isInEditTextScreen) {
            Size size = CommonUtils.getScreenSize(PurpleRainApp.getLastInstance());

            // 按照竖屏的比例计算
            int min = Math.min(size.getWidth(), size.getHeight());
            int max = Math.max(size.getWidth(), size.getHeight());
            size = new Size(min, max);
            final int statusBarHeight = activity != null ? CommonUtils.getStatusHeight(activity) : 0;
            // Reserved height is two edit menu bars plus 48 dp, taken off along with the status
            // bar (0 when no activity is set).
            int barHeight = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), WDEditMenuView.ViewHeight_DIP) * 2
                    + CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 48.0f);
            int scrh = size.getHeight() - statusBarHeight - barHeight;

            float offset = scrh * WDEditPageFragment.PAGE_TOP_MARGIN_RATIO_PORTRAIT;
            int maxScrWidthOffset = 30;
            // Width loses the top margin on both sides and another 30 dp.
            float scrw = size.getWidth() - 2 * offset - Utils.dipToPixels(maxScrWidthOffset);

            // Pages without a parent book use version "1.2" to pick the page ratio.
            final String bookVersion = page.getParent() != null ? page.getParent().getDimensionVersion() : "1.2";
            float scrHeight = DimensionHelper.getInstance().getPageRatioByVersion(page.isSquare(), bookVersion) * scrw;

            // 计算当前slot对应的bound
            float wOnScr = scrw * slot.wslot;
            float hOnScr = scrHeight * slot.hslot;

            textSlotBounds = new RectF(0, 0, wOnScr, hOnScr);

        } else {
            pageWidth = pageSize.width;
            pageHeight = pageSize.height;
            float slotWidth = pageWidth * slot.wslot;
            float slotHeight = pageHeight * slot.hslot;
            textSlotBounds = new RectF(0, 0, slotWidth, slotHeight);
        }

        float maxLineScale = slot.maxFontScale;
        if (Math.abs(maxLineScale - 0) < 0.01f) {
            maxLineScale = kArbitraryCaptionHeightRatio;
        }
        float kMaxLineHeight = (textSlotBounds.height() * maxLineScale);
        String key = slotKey;
        WDCaption captionInfo = page.getCaption(key);
        // Unlike getMultiLineParam, every caption applies the physical scale here, whether or not
        // it is multi-line.
        if (captionInfo != null) {
            float physicalScale = captionInfo.getTextFontPhysicalScale(captionInfo.getFont());
            kMaxLineHeight *= physicalScale;
        }

        float boxRatio = 1;
        if (captionInfo != null) {
            WDFont font = captionInfo.getFont();
            if (font != null) {
                float boundingBox = font.getBounding_box();
                boxRatio = 1 / boundingBox;
                WDFont captionFont = WDCaption.fontNameByNameString(slot.font_face);
                final float ratio1 = font.getSize_scale();
                final float ratio2 = captionFont.getSize_scale();
                kMaxLineHeight = kMaxLineHeight * boundingBox * (ratio1 / ratio2);
            }
        } else {
            Log.e(TAG, "run--->captionInfo==null!");
        }
        float startFontSize = 10f;
        float maxFontSize = startFontSize / getFontHeight(startFontSize, captionInfo) * kMaxLineHeight;
        float fontSize = maxFontSize;
        RectF textSize = new RectF(0, 0, getFontWidth(fontSize, captionInfo), getFontHeight(fontSize, captionInfo));
        // The minimum line height is a fixed fraction of the maximum. Example: max 35 gives min
        // 25, and minFontSize is the size projected for that height.
        float kMinLineHeight = 0.71428573f * kMaxLineHeight;
        float minFontSize = kMinLineHeight * (10 / getFontHeight(10, captionInfo));

        // check if font size is big enough
        float width = textSlotBounds.width();
        int loopCount = 0;
        // Shrinks 1% per step while too tall, for at most 11 steps. loopCount is shared with the
        // growth loop below, so steps used here reduce the steps left there.
        while (textSize.height() > kMaxLineHeight + 0.01f) {
            fontSize *= 0.99f;
            textSize = new RectF(0, 0, getFontWidth(fontSize, captionInfo), getFontHeight(fontSize, captionInfo));
            loopCount++;
            if (loopCount > 10) {
                Log.d(TAG, "break 0!");
                break;
            }
        }

        // 确保宽度小于
        if (textSize.width() > width + 0.01f) {
            // The first guess scales the size by the overflow. Example: width 300, text 400 wide
            // at size 28 gives 21. Then it shrinks 1% per step, for at most 11 measured steps.
            float fontSizeAdapted = width * fontSize / textSize.width();
            // adapte font size
            float textWidth = getFontWidth(fontSizeAdapted, captionInfo);
            int widthLoopCount = 0;
            while (textWidth > width + 0.01f) {
                fontSizeAdapted *= 0.99f;
                if (widthLoopCount > 10) {
                    break;
                }
                widthLoopCount++;

                textWidth = getFontWidth(fontSizeAdapted, captionInfo);
            }
            fontSize = fontSizeAdapted;
            textSize = new RectF(0, 0, getFontWidth(fontSize, captionInfo), getFontHeight(fontSize, captionInfo));
        }

        // A size below minFontSize, or a height below the minimum line height, is reset to
        // minFontSize. This can undo the width fit, and the cutting loop below then shortens the
        // text.
        if (textSize.height() < kMinLineHeight - 0.01f || fontSize < minFontSize)
        {
            // 太小放大
            float fontSizeAdapted = minFontSize;
            fontSize = fontSizeAdapted;
            textSize = new RectF(0, 0, getFontWidth(fontSize, captionInfo), getFontHeight(fontSize, captionInfo));
        }

        // 行高最小进行限制，只修正 fontsize
        while (textSize.height() < kMinLineHeight - 0.01f) {
            // 太小放大
            fontSize *= 1.01f;
            textSize = new RectF(0, 0, getFontWidth(fontSize, captionInfo), getFontHeight(fontSize, captionInfo));
            loopCount++;
            if (loopCount > 10) {
                Log.d(TAG, "break 1!");
                break;
            }
        }

        // 逐字截断，使得文字数量尽可能多
        int truncateCount = 0;
        boolean firstPass = true;
        // The cutting loop works as in runForSpine: one char per pass, two for a trailing emoji
        // pair, at most 1000 passes, and it stops on empty text.
        do {
            if (!firstPass) {
                if (this.textContent.length() <= 0) {
                    break;
                }
                String end = null;
                try {
                    char lastTwo = textContent.charAt(textContent.length() - 2);
                    char lastOne = textContent.charAt(textContent.length() - 1);
                    String last = String.valueOf(new char[] { lastTwo, lastOne });
                    end = last;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(end) && CommonUtils.isEmojiString(end)) {
                    textContent = textContent.substring(0, textContent.length() - 2);
                } else {
                    textContent = textContent.substring(0, textContent.length() - 1);
                }
            } else {
                firstPass = false;
            }

            textSize = new RectF(0, 0, getFontWidth(fontSize, captionInfo), getFontHeight(fontSize, captionInfo));

            if (++truncateCount > kMostTruncateCharacterCount) {
                Log.d(TAG, "break 2!");
                break;
            }
        } while (textSize.width() > width + 0.01f);

        fontParam.text = textContent;
        // The Niconne reduction is applied only to the returned size, after fitting, so the
        // reported textSize is for the size before it.
        fontParam.fontSize = decreaseFontSizeToAvoidOverlap(fontSize);
        fontParam.textBoundingRatio = boxRatio;

        Log.d(TAG, "kMaxLineHeight = " + kMaxLineHeight + ", kMinLineHeight = " + kMinLineHeight);
        Log.d(TAG, "maxFontSize = " + maxFontSize + ", minFontSize = " + minFontSize);
        Log.d(TAG, "fontSize = " + fontParam.fontSize + ", text = " + textContent);
        Log.d(TAG, "textSize = " + textSize);

        return fontParam;
    }

    /**
     * Height is descent minus ascent at the given size; with no spine info the default typeface is
     * used and an error is logged.
     */
    public float getFontHeight(float fontSize, WDCoverSpine spineInfo) {
        float fontHeight = 0.0f;
        // 字体
        Paint pFont = new Paint();
        pFont.setTextSize(fontSize);

        if (spineInfo != null) {
            Typeface tf = spineInfo.getFont().getTypeface();
            pFont.setTypeface(tf);
        } else {
            Log.e(TAG, "getFontHeight--->captionInfo==null!");
        }

        pFont.setAntiAlias(true);
        pFont.setStyle(Paint.Style.STROKE);

        Paint.FontMetrics fm = pFont.getFontMetrics();
        fontHeight = fm.descent - fm.ascent;
        return fontHeight;
    }

    /**
     * Same as the spine version, but it also applies the slot's tracking as letter spacing.
     */
    public float getFontHeight(float fontSize, WDCaption captionInfo) {
        float fontHeight = 0.0f;
        // 字体
        Paint pFont = new Paint();
        pFont.setTextSize(fontSize);

        if (captionInfo != null) {
            Typeface tf = captionInfo.getFont().getTypeface();
            pFont.setTypeface(tf);
        } else {
            Log.e(TAG, "getFontHeight--->captionInfo==null!");
        }

        pFont.setAntiAlias(true);
        pFont.setStyle(Paint.Style.STROKE);
        pFont.setLetterSpacing(initCaptionTracking(page, slotKey) / 1000.0f);

        Paint.FontMetrics fm = pFont.getFontMetrics();
        fontHeight = fm.descent - fm.ascent;
        return fontHeight;
    }

    /**
     * Width of the textContent field under the spine font, at a fractional size.
     */
    public float getFontWidth(float fontSize, WDCoverSpine spineInfo) {
        float fontWidth = 0.0f;
        Paint pFont = new Paint();
        pFont.setTextSize(fontSize);

        if (spineInfo != null) {
            Typeface tf = spineInfo.getFont().getTypeface();
            pFont.setTypeface(tf);
        } else {
            Log.e(TAG, "getFontWidth--->captionInfo==null!");
        }

        pFont.setAntiAlias(true);
        pFont.setStyle(Paint.Style.STROKE);

        // Measures at the whole part of fontSize and one size above it and adds the fractional
        // part of the gap. At 12.4, 40% of the difference between the two widths is added.
        pFont.setTextSize((int) fontSize);
        float baseWidth = pFont.measureText(textContent);

        // 按字号的小数部分在相邻字号之间插值
        pFont.setTextSize((int) fontSize + 1.0f);
        float topFontWidth = pFont.measureText(textContent);
        float pad = fontSize - (int) fontSize;
        // Example: at 12.4, widths 120 at size 12 and 130 at size 13 give 120 + 0.4 × 10 = 124.
        fontWidth = baseWidth + pad * (topFontWidth - baseWidth) / 1.0f;
        return fontWidth;
    }

    /**
     * Returns the integer width of the glyph bounds of the textContent field under the caption
     * font and tracking; empty text gives 0.
     */
    public float getFontWidth(float fontSize, WDCaption captionInfo) {
        // 字体
        Paint pFont = new Paint();
        pFont.setTextSize(fontSize);

        if (captionInfo != null) {
            Typeface tf = captionInfo.getFont().getTypeface();
            pFont.setTypeface(tf);
        } else {
            Log.e(TAG, "getFontWidth--->captionInfo==null!");
        }

        pFont.setAntiAlias(true);
        pFont.setStyle(Paint.Style.STROKE);
        pFont.setLetterSpacing(initCaptionTracking(page, slotKey) / 1000.0f);

        Rect bounds = new Rect();
        pFont.setTextSize(fontSize);
        if (!TextUtils.isEmpty(textContent)) {
            pFont.measureText(textContent);
            // Only the bounds from getTextBounds feed the result.
            pFont.getTextBounds(textContent, 0, textContent.length(), bounds);
        }
        return bounds.width();
    }

    public static class ValidateSingleParam {
        public String validString = "";
        public Rect bound = null;
    }

    /**
     * Tracking is in thousandths of an em. Example: tracking 50 gives letter spacing 0.05. A null
     * font keeps the default typeface.
     */
    public static TextPaint initTextPaint(WDFont font, float fontSize, int tracking) {
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        if (font != null) {
            Typeface tf = font.getTypeface();
            paint.setTypeface(tf);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(fontSize);
        paint.setLetterSpacing(tracking / 1000.0f);
        return paint;
    }

    /**
     * Same as initTextPaint but always uses the "Hind Medium" font from the font manager.
     */
    public static TextPaint initCommentsTextPaint(float fontSize, int tracking) {
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        String fontName = "Hind Medium";
        WDFont font = WDFontManager.getInstance().getFont(fontName);
        Typeface tf = font.getTypeface();
        paint.setTypeface(tf);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(fontSize);
        paint.setLetterSpacing(tracking / 1000.0f);
        return paint;
    }

    /**
     * 按给定宽度和行距排版文本，返回可容纳的内容、换行位置、最长的一行以及是否超出行数
     */
    public static MultiLineTextParam validateComments(String str, MultiLineParam multiLineParam) {
        // Empty text or missing params give null rather than an empty result.
        if (TextUtils.isEmpty(str) || multiLineParam == null) {
            Log.e(TAG, "validateComments--->str==null! or multiLineParam == null");
            return null;
        }

        MultiLineTextParam multiLineTextParam = new MultiLineTextParam();

        // Spacing multiplier 1 plus the given line space as extra space; the width is cut to an
        // int.
        DynamicLayout dynamicLayout = new DynamicLayout(str, multiLineParam.paint, (int)multiLineParam.width, Layout.Alignment.ALIGN_NORMAL, 1, multiLineParam.lineSpace, false);
        int linecount = dynamicLayout.getLineCount();
        Log.d(TAG, "validateComments total str = " + str);

        float lineFeedWidth = multiLineParam.paint.measureText("\n");
        float maxLineLength = 0;

        for (int i = 0; i < linecount; i++) {
            // A line's bottom is its baseline plus the smaller of its own descent and the last
            // line's descent.
            int descent = Math.min(dynamicLayout.getLineDescent(linecount - 1), dynamicLayout.getLineDescent(i));
            int bottom = dynamicLayout.getLineBaseline(i) + descent;
            // Allowed height is the box height plus two line spaces when the space is positive,
            // plus 2 px. Example: height 500 and space 10 allow 522; space -4 allows 502.
            float height = multiLineParam.height + (multiLineParam.lineSpace > 0 ? multiLineParam.lineSpace * 2.0f : 0) + 2;
            if (bottom > height) {
                // Lines from this one on are left out of validString and lineBreaks, so
                // validString becomes a prefix of the input.
                multiLineTextParam.exceedsMaxLineCount = true;
                Log.d("test font", "content line number exceeds max line number");
                break;
            }

            int lineStart = dynamicLayout.getLineStart(i);
            int lineEnd = dynamicLayout.getLineEnd(i);
            dynamicLayout.getLineVisibleEnd(i);

            String rawString = str.substring(lineStart, lineEnd);
            String cutString = rawString;
            multiLineTextParam.validString += cutString;
            Log.d(TAG, "validateComments   i = " + i + ", [" + lineStart + ", " + lineEnd + "], str = " + cutString);

            if (i != linecount - 1) {
                // 记录截断位置
                multiLineTextParam.lineBreaks.add(lineEnd);
            }

            // A trailing newline's measured width is taken off, so it does not make a line look
            // longer when picking maxLengthLine.
            float lineLength = dynamicLayout.getLineWidth(i);
            if (rawString.endsWith("\n")) {
                lineLength -= lineFeedWidth;
            }
            if (lineLength > maxLineLength) {
                multiLineTextParam.maxLengthLine = cutString;
                maxLineLength = lineLength;
            }
        }

        // maxLineCount is the layout's full line count, including lines cut off by height.
        multiLineTextParam.maxLineCount = linecount;
        multiLineTextParam.bound = new Rect(0, 0, dynamicLayout.getWidth(), dynamicLayout.getHeight());

        return multiLineTextParam;
    }

    /**
     * 返回排版后的第一行文本及布局边界
     */
    public static ValidateSingleParam validateSingleLine(String str, TextPaint paint, int width, float lineSpace) {
        // Lays out like validateComments but keeps only the first line; empty text gives null.
        if (TextUtils.isEmpty(str)) {
            Log.e(TAG, "validateComments--->str==null!");
            return null;
        }

        ValidateSingleParam validateSingleParam = new ValidateSingleParam();

        DynamicLayout dynamicLayout = new DynamicLayout(str, paint, width, Layout.Alignment.ALIGN_NORMAL, 1, lineSpace, false);

        int lineStart = dynamicLayout.getLineStart(0);
        int lineEnd = dynamicLayout.getLineEnd(0);
        dynamicLayout.getLineVisibleEnd(0);

        String string = str.substring(lineStart, lineEnd);
        // validString starts empty, so the result is exactly the first line's text.
        validateSingleParam.validString += string;

        Rect bound = new Rect(0, 0, dynamicLayout.getWidth(), dynamicLayout.getHeight());
        validateSingleParam.bound = bound;

        return validateSingleParam;
    }

    /**
     * 获取屏幕尺寸基线，首次获取时保存当前屏幕尺寸
     */
    public static SizeF getScreenBaseLineSize(Context context) {
        // The first display size seen is stored and returned from then on; it is read again only
        // when both stored values are 0 or less.
        int screenWidthBase = PersistData.instance().getInt("textcalc_screen_width_baseline", 0);
        int screenHeightBase = PersistData.instance().getInt("textcalc_screen_height_baseline", 0);
        if (screenWidthBase <= 0 && screenHeightBase <= 0) {
            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            screenWidthBase = windowManager.getDefaultDisplay().getWidth();
            screenHeightBase = windowManager.getDefaultDisplay().getHeight();

            PersistData.instance().putInt("textcalc_screen_width_baseline", screenWidthBase);
            PersistData.instance().putInt("textcalc_screen_height_baseline", screenHeightBase);
        }

        return new SizeF(screenWidthBase, screenHeightBase);
    }

    /**
     * 获取tracking信息
     */
    public static int initCaptionTracking(WDPage page, String slotKey) {
        // Returns 0 for books below version 1.6, for a null page or empty key, and when the slot
        // or caption is missing.
        String bookVersion = WDPhotoBookManager.getBookVersion(page);
        if (Utils.compareBookVersion(bookVersion, "1.6") < 0 || page == null || TextUtils.isEmpty(slotKey)) {
            return 0;
        }

        WDCaptionSlot slot = page.getCaptionSlot(slotKey);
        WDCaption captionInfo = page.getCaption(slotKey);

        if (slot == null || captionInfo == null) {
            return 0;
        }

        int fromTracking = captionInfo.getFont().getText_tracking();
        String fromName = captionInfo.getFont().getFont_name();
        String toName = slot.font_face;

        // Slot tracking overrides the font's tracking only when the caption font name equals the
        // slot font face, ignoring case, and the slot value is 0 or more. Example: font "Hind"
        // with tracking 20 and slot "hind" with tracking -1 gives 20.
        if (!TextUtils.isEmpty(fromName) && !TextUtils.isEmpty(toName) && fromName.equalsIgnoreCase(toName)) {
            if (slot.tracking >= 0) {
                fromTracking = slot.tracking;
                Log.d(TAG, "initCaptionTracking--->from captionslot, tracking = " + fromTracking);
            } else {
                Log.d(TAG, "initCaptionTracking--->from fontlist, tracking = " + fromTracking);
            }
        } else {
            Log.d(TAG, "initCaptionTracking--->from fontlist, tracking = " + fromTracking);
        }

        return fromTracking;
    }

}
