/*
 * Drives the caption-editing screen for photo-book pages and the cover spine, through static
 * helpers only. addEditText and addSpineEditText build one input field per editable caption and
 * wire touch, focus, editor-action, text-watcher and input-filter handlers to each. The style
 * helpers (font, size, alignment, color) update both the on-screen field and the WDCaption model,
 * and store the last choice in PersistData for inner pages. onClickDone checks each field's
 * ValidText tag and then calls saveCaption, which writes the text back, merges captions into the
 * page and saves the current book from WDPhotoBookManager. Callers own the shared state: the
 * editTexts list, kept parallel to the caption list; the myForegroundSpans rows, indexed by
 * caption position; and the multiLineParams map, keyed by slot name.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.editpage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.AmplitudeValueHelper;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.mode.WDCaption;
import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDCoverSpine;
import com.zalrolix.wrenda.mode.WDDedicationCaptionSlot;
import com.zalrolix.wrenda.mode.WDFont;
import com.zalrolix.wrenda.mode.WDFontManager;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDSpineSlot;
import com.zalrolix.wrenda.mode.WDTextWrapSlot;
import com.zalrolix.wrenda.tools.MultiLineCaptionUtils;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.CaptionMenu.WDCaptionMenuManager;
import com.zalrolix.wrenda.workflow.pages.edit.text.CheckSlotResult;
import com.zalrolix.wrenda.workflow.pages.edit.text.EmojiExcludeFilter;
import com.zalrolix.wrenda.workflow.pages.edit.text.EmojiOnlyFilter;
import com.zalrolix.wrenda.workflow.pages.edit.text.InvalidTextWatcher;
import com.zalrolix.wrenda.workflow.pages.edit.text.MyForegroundSpan;
import com.zalrolix.wrenda.workflow.pages.edit.text.SpineEmojiExcludeFilter;
import com.zalrolix.wrenda.workflow.pages.edit.text.SpineInvalidTextWatcher;
import com.zalrolix.wrenda.workflow.pages.edit.text.ValidText;
import com.zalrolix.wrenda.workflow.pages.edit.text.callback.ChangeDefaultTitleCallback;
import com.zalrolix.wrenda.workflow.pages.edit.text.callback.EditCaptionCallback;
import com.zalrolix.wrenda.workflow.pages.edit.text.callback.InvalidCaptionAlertCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * Has only static members. The private constructor below means the class is never instantiated, so
 * no state is kept between calls beyond what callers pass in.
 */
public class EditCaptionHelper {

    public static final boolean SUPPORT_RTL = false;

    private EditCaptionHelper() {
    }

    /**
     * Log tag used by saveReferContent and the two refresh*ContentAndFontSize methods when they
     * get an input they cannot use.
     */
    private final static String TAG = "EditCaptionHelper";

    /**
     * caption左/右
     */
    private static final String CAPTION_TITLE_LEFT = "caption_title_left";

    /**
     * addEditText compares these keys, ignoring case, with a slot's captionTitleSId to choose the
     * small label shown above an inner-page field.
     */
    private static final String CAPTION_TITLE_RIGHT = "caption_title_right";
    /**
     * caption第一行,第二行
     */
    private static final String CAPTION_TITLE_LINE_ONE = "caption_title_line1";

    /**
     * A captionTitleSId that is not empty and matches none of the four keys still gets a label:
     * addEditText falls back to the left-caption string.
     */
    private static final String CAPTION_TITLE_LINE_TWO = "caption_title_line2";

    /**
     * Resolves placeholder text in a fixed order. First, a rear-cover dedication slot uses its own
     * place_holder. Next, a null page or null template gets the generic default caption. Then the
     * template's placeholder for this slot in the page's current layout mode is used. If that is
     * empty, covers get the cover default and inner pages get the template's default caption text.
     * saveCaption and isNeedCoverTitleUneditWarning compare field text with this value to tell
     * untouched fields from edited ones.
     */
    public static String getPlaceHolderText(WDPage page, String slotKey) {
        // The dedication check runs before the null-template fallback, so a rear-cover dedication
        // slot gets its place_holder even when the page has no layout template.
        if (page != null && page.isCoverRear() && page.getDedicationSlot() != null && TextUtils.equals(slotKey, page.getDedicationSlot().pslotName)) {
            return page.getDedicationSlot().place_holder;
        }

        String caption = FPLocalize.getString(R.string.TXT_DEFAULT_CAPTION);

        if (page == null) {
            return caption;
        }

        WDLayoutTemplate pt = page.getLayoutTemplate();
        if (pt == null) {
            return caption;
        }

        WDPage.LayoutMode modeName = page.getLayout();
        String newCaption = pt.getPlaceHolderText(slotKey, modeName);
        // Example: a front-cover slot whose template placeholder is "" resolves to
        // TXT_DEFAULT_COVER_CAPTION. An inner-page slot in the same case resolves to
        // getDefaultCaptionText for the current mode.
        if (TextUtils.isEmpty(newCaption)) {
            if (page.getPageType() == WDPage.PageType.CoverFront || page.getPageType() == WDPage.PageType.CoverRear) {
                newCaption = FPLocalize.getString(R.string.TXT_DEFAULT_COVER_CAPTION);
            } else {
                newCaption = pt.getDefaultCaptionText(slotKey, modeName);
            }
        }
        return newCaption;
    }

    /**
     * Returns true as soon as one caption qualifies, and false for an empty list. On front and
     * rear covers each caption's slot is tested with isCaptionMultiLine. On any other page type
     * the test is isTextOnlyInnerPage, which gives the same answer for every caption, so the first
     * caption decides.
     */
    public static boolean isMultiLine(WDPage page, List<WDCaption> pageCaptions) {
        boolean isCaptionMultiLine_1 = false, isCaptionMultiLine_2 = false, isCaptionMultiLine_3 = false;
        boolean b_isMultiLine = false;
        for (int i = 0; i < pageCaptions.size(); i++) {
            if (page != null && page.getPageType() == WDPage.PageType.CoverFront) {
                isCaptionMultiLine_1 = page.isCaptionMultiLine(pageCaptions.get(i).getSlotName());
            } else if (page != null && page.getPageType() == WDPage.PageType.CoverRear) {
                isCaptionMultiLine_2 = page.isCaptionMultiLine(pageCaptions.get(i).getSlotName());
            } else {
                isCaptionMultiLine_3 = page.isTextOnlyInnerPage();
            }
            // The flags are reassigned per page type and never reset. Because the method returns
            // on the first true, a false result means every caption tested false.
            b_isMultiLine = isCaptionMultiLine_1 || isCaptionMultiLine_2 || isCaptionMultiLine_3;
            if (b_isMultiLine) {
                return true;
            }
        }
        return false;
    }

    /**
     * Index refers to page.getAllCaptions(), not to the editor's caption list, so both lists must
     * be in the same order. An index out of range is caught and printed, and no font changes.
     */
    public static void setCaptionFont(WDPage page, int selectedCaptionIndex, WDFont font) {
        List<WDCaption> allCaptions = page.getAllCaptions();
        try {
            allCaptions.get(selectedCaptionIndex).setFont(font);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares text before it is shown or accepted. It strips characters that CommonUtils treats
     * as Samsung emoji, drops newlines when the page is neither social nor multi-line, and
     * switches to a system font when hasAsianChar flags the text. The switch sets the font on the
     * field, on the page caption at editCaptionIndex and on the caption argument, then refreshes
     * multi-line metrics and reports onDirty. The cleaned text is returned and is not written back
     * to the caption here.
     */
    public static String emojExcludeFilter(WDPage page, List<WDCaption> pageCaptions, int editCaptionIndex, String textContent, EditText editText, WDCaption caption, EditCaptionCallback editCaptionCallback,
                                           HashMap<String, WDTextFontSizeCalculator.MultiLineParam> multiLineParams, int pageWidth, int pageHeight) {
        //compat the emoji on Samsung phones
        String removedTXT = CommonUtils.removeIllegalCharactorEmojiFromSamsung(textContent);

        // Newlines are removed with nothing put in their place. Example: "Hello\nWorld" on a
        // single-line, non-social cover becomes "HelloWorld". The spine version puts a space there
        // instead.
        if (page != null && !page.getLayoutTemplate().isSocialTemplate() && !isMultiLine(page, pageCaptions)) {
            removedTXT = removedTXT.replace("\n", "");
        }

        // The switch only happens while the caption's current font is not a system font, so once
        // the first system font is applied, later calls with the same text leave the font alone
        // and do not report onDirty again.
        if (!TextUtils.isEmpty(removedTXT) && hasAsianChar(removedTXT) && !getCaptionFont(page, editCaptionIndex).isIs_system_font()) {
            final WDFont font = WDFontManager.getInstance().getFirstSystemFont();
            if (editText != null) {
                editText.setTypeface(font.getTypeface());
            }
            setCaptionFont(page, editCaptionIndex, font);
            try {
                caption.setFont(font);
                // Only inner pages write last_font, so a font forced on a cover caption does not
                // change the stored value.
                if (page.getPageType() == WDPage.PageType.Page) {
                    PersistData.instance().putString("last_font", font.getFont_export_name());
                    if (page.isCaptionMultiLine(caption.getSlotName())) {
                        refreshMultiLineValues(page, caption, multiLineParams, pageWidth, pageHeight);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (editCaptionCallback != null) {
                editCaptionCallback.onDirty();
            }
        }

        return removedTXT;
    }

    /**
     * Reads the font from the page's own caption list at the given index. Any exception, such as
     * an index out of range, is printed, and the font registered as "Slabo" in WDFontManager is
     * returned instead.
     */
    private static WDFont getCaptionFont(WDPage page, int editCaptionIndex) {
        List<WDCaption> allCaptions = page.getAllCaptions();

        try {
            return allCaptions.get(editCaptionIndex).getFont();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return WDFontManager.getInstance().getFont("Slabo");
    }

    /**
     * Detects characters by difference, not by script. The result is true when
     * CommonUtils.removeIllegalCharactorEmoji, called with the FPLocalize.isPL() flag, changes the
     * text, which means the text has at least one character that routine removes. A null result
     * counts as false, and empty or null input returns false without calling the routine.
     */
    public static boolean hasAsianChar(String text) {

        if (TextUtils.isEmpty(text)) {
            return false;
        }

        String newStr = CommonUtils.removeIllegalCharactorEmoji(text, FPLocalize.isPL());
        return newStr != null && !newStr.equals(text);
    }

    /**
     * Recomputes the line-break metrics of one caption and rebuilds its entry in multiLineParams.
     * It returns early when the page has no slot for the caption, or when the slot is neither a
     * Comments slot nor multi-line. A Comments slot that is not multi-line skips the
     * recalculation, but its entry is still rebuilt from the values already stored on the caption.
     */
    public static void refreshMultiLineValues(WDPage page, WDCaption caption, HashMap<String, WDTextFontSizeCalculator.MultiLineParam> multiLineParams, int pageWidth, int pageHeight) {
        final WDCaptionSlot slot = page.getCaptionSlot(caption.getSlotName());

        if (slot == null || (slot.captionType != WDCaptionSlot.CaptionType.Comments && !page.isCaptionMultiLine(slot.pslotName))) {
            return;
        }

        boolean isMultiLine = page.isCaptionMultiLine(slot.pslotName);
        if (isMultiLine) {
            WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
            // Font size, maximum line count and line spacing come from MultiLineCaptionUtils,
            // sized against the current book and the given page dimensions. addEditText passes 0
            // for both dimensions.
            WDTextFontSizeCalculator.MultiLineTextParam multiLineTextParam = MultiLineCaptionUtils.getInstance().refreshMultiLineCaptionContentAndFontSize(photoBook, page, slot, caption.getContent(), pageWidth, pageHeight);
            float size = multiLineTextParam.fontSize;
            int count = multiLineTextParam.maxLineCount;
            String contentStr = caption.getContent();
            try {
                // Every metric is stored multiplied by 5. Worked example: a line space of 2.4 is
                // stored as 12. A slot with wslot 0.5 on a book page width of 800 is stored as 0.5
                // × 800 × 5 = 2000. A JSONException leaves the remaining setters unapplied.
                caption.setLineBreaks_CaptionLineSpace(multiLineTextParam.lineSpace * 5);
                caption.setLineBreaks_CaptionMaxLineCount(count);
                caption.setLineBreaks_CaptionWidth(slot.wslot *
                        MultiLineCaptionUtils.getInstance().getPageSize(photoBook).getWidth() * 5);
                caption.setLineBreaks_CaptionHeight(slot.hslot *
                        MultiLineCaptionUtils.getInstance().getPageSize(photoBook).getHeight() * 5);
                caption.setLineBreaks_CaptionFontSize(size * 5);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (multiLineParams.containsKey(caption.getSlotName())) {
            multiLineParams.remove(caption.getSlotName());
        }
        // The entry for this slot is replaced with a MultiLineParam built from the values just
        // stored on the caption. Readers of the map therefore see the scaled values and a paint
        // made from the caption's current font.
        multiLineParams.put(caption.getSlotName(), getMultiLineParamByCaption(page, caption));
    }

    /**
     * Trims trailing ASCII spaces only. Leading spaces, tabs and non-breaking spaces stay.
     * Example: "Title  " becomes "Title". "   " becomes "": the emptiness check inside the loop
     * stops before charAt would be called on an empty string. Null or empty input is returned as
     * it is.
     */
    public static String removeExtraSpaces(String text) {
        if (!TextUtils.isEmpty(text)) {
            while (text.charAt(text.length() - 1) == ' ') {
                text = text.substring(0, text.length() - 1);
                if (TextUtils.isEmpty(text)) {
                    break;
                }
            }
        }

        return text;
    }

    /**
     * Copies the five stored lineBreaks values into a new MultiLineParam and builds a paint to
     * match. Multi-line slots get a paint from the caption's font, the stored font size and the
     * slot's tracking. Other slots, such as plain Comments slots, get the comments paint from size
     * and tracking only.
     */
    private static WDTextFontSizeCalculator.MultiLineParam getMultiLineParamByCaption(WDPage page, WDCaption caption) {
        WDTextFontSizeCalculator.MultiLineParam multiLineParam = new WDTextFontSizeCalculator.MultiLineParam();
        multiLineParam.width = caption.getLineBreaks_CaptionWidth();
        multiLineParam.height = caption.getLineBreaks_CaptionHeight();
        multiLineParam.lineSpace = caption.getLineBreaks_CaptionLineSpace();
        multiLineParam.maxLineCount = caption.getLineBreaks_CaptionMaxLineCount();
        multiLineParam.fontSize = caption.getLineBreaks_CaptionFontSize();
        multiLineParam.paint = page.isCaptionMultiLine(caption.getSlotName()) ? WDTextFontSizeCalculator.initTextPaint(caption.getFont(), multiLineParam.fontSize, WDTextFontSizeCalculator.initCaptionTracking(page, caption.getSlotName()))
                : WDTextFontSizeCalculator.initCommentsTextPaint(multiLineParam.fontSize, WDTextFontSizeCalculator.initCaptionTracking(page, caption.getSlotName()));
        return multiLineParam;
    }

    // removes right-to-left characters from the text
    public static String RTLExcludeFilter(String source) {
        // Null or empty input returns "". Each UTF-16 char is tested on its own against four
        // directionality classes: right-to-left, Arabic letter, RLE and RLO. Everything else,
        // including digits, punctuation and neutral marks, is copied in order.
        StringBuffer buffer = null;
        if (TextUtils.isEmpty(source)) {
            return "";
        }

        buffer = new StringBuffer();

        for (int index = 0; index < source.length(); index++) {
            char c = source.charAt(index);
            if (Character.getDirectionality(c) == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                    || Character.getDirectionality(c) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
                    || Character.getDirectionality(c) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING
                    || Character.getDirectionality(c) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) {
                //skip the RTL char
            } else {
                buffer.append(c);
            }
        }

        // When every char was dropped the buffer is empty, so the method returns "" rather than an
        // empty builder string.
        if (buffer.length() > 0) {
            return buffer.toString();
        }

        return "";
    }

    /**
     * Writes an edited page back into the current book. The page is given the book as its parent
     * and its photos are re-parented, then it replaces the page at pageIndex, becomes the current
     * page, and the book is saved. A current book must be set, because every step dereferences it.
     */
    public static void saveEditInfoToBook(WDPage page, int pageIndex) {
        page.setParent(WDPhotoBookManager.getInstance().getCurrentPhotoBook());
        page.resetPhotoParent();
        WDPhotoBookManager.getInstance().getCurrentPhotoBook().replaceWithNewPage(page, pageIndex);
        WDPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(page);
        WDPhotoBookManager.getInstance().getCurrentPhotoBook().save();
    }

    /**
     * Picks the color behind a caption field. Inner pages always use the page background color. On
     * covers, a slot with its own background key wins when neither the template layout nor the
     * slot overlaps a photo. Without overlap, and with the background menu enabled, the page color
     * is used. Otherwise the result is black or white, chosen to contrast with the caption color.
     */
    public static int getBackgroundColor(WDPage page, String captionColor, WDCaptionSlot captionSlot) {
        WDLayoutTemplate pt = page.getLayoutTemplate();
        if (page.getPageType() == WDPage.PageType.CoverFront || page.getPageType() == WDPage.PageType.CoverRear) {
            if (captionSlot != null && captionSlot.hasBackgroundKey() && !pt.isLayoutOverlap() && !captionSlot.isOverlapOnPhoto()) {
                return CommonUtils.colorWithHexString(captionSlot.backgroundColorKey);
            }
            if (pt == null || (!pt.isLayoutOverlap() && (captionSlot == null || !captionSlot.isOverlapOnPhoto()) && !pt.isBgMenuDisable())) {
                return page.getBgColor();
            }
            // Example: caption color "#FFFFFF" is light, so the field gets Color.BLACK behind it.
            // A dark caption color gets Color.WHITE.
            return CommonUtils.isLightColor(CommonUtils.colorWithHexString(captionColor)) ?
                    Color.BLACK : Color.WHITE;
        }
        return page.getBgColor();
    }

    /**
     * Maps the caption size enum to the text size given to EditText.setTextSize, which is in sp.
     * BIG and MEDIUM have fixed values. SMALL, any other constant and null all get 15.
     */
    public static float getTextSize(WDCaption.Size size) {

        float textSize = 15;

        if (size == null)
            return textSize;

        switch (size) {
            case BIG:
                textSize = 22.826086f;
                break;
            case MEDIUM:
                textSize = 18.913044f;
                break;
        }
        return textSize;
    }

    /**
     * Stores referContent on the caption only when the page has a slot for the caption's slot
     * name. Otherwise it logs and returns. A JSONException from the setter is printed and the
     * stored value stays as it was.
     */
    public static void saveReferContent(WDPage page, WDCaption caption, String referContent, int pageWidth, int pageHeight) {
        WDCaptionSlot slot = page.getCaptionSlot(caption.getSlotName());
        if (slot == null) {
            Log.e(TAG, "saveReferContent--->captionSlot==null!");
            return;
        }

        try {
            caption.setReferContent(referContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up a WDTextFontSizeCalculator for one caption slot in edit-screen mode and returns what
     * run() gives back. A null slot or null text logs and returns null. The baseline screen size
     * comes from the last application instance, not from the activity passed in.
     */
    public static WDTextFontSizeCalculator.TextFontParam refreshCaptionContentAndFontSize(Activity activity, WDPage page, WDCaptionSlot captionSlot, String textContent, int pageWidth, int pageHeight) {
        if (captionSlot == null || textContent == null) {
            Log.e(TAG, "refreshCaptionFontSize--->slot==null || editText==null!");
            return null;
        }
        WDTextFontSizeCalculator calculator = new WDTextFontSizeCalculator();
        calculator.activity = activity;
        SizeF baseline = WDTextFontSizeCalculator.getScreenBaseLineSize(PurpleRainApp.getLastInstance());
        calculator.slotKey = captionSlot.pslotName;
        calculator.pageSize = new SizeF(pageWidth, pageHeight);
        calculator.page = page;
        calculator.textContent = textContent;
        // isCover is decided by page type, so both the front and the rear cover count as covers
        // for the calculator.
        calculator.isCover = page.getPageType() == WDPage.PageType.CoverFront || page.getPageType() == WDPage.PageType.CoverRear;
        if (page.isCover()) {
            if (pageWidth > 0 && pageHeight > 0) {
                // The slot bounds are the slot's fractional size times the page size. Example: a
                // 1000×800 page with wslot 0.8 and hslot 0.1 gives 0,0,800,80. With a zero or
                // negative dimension the bounds are left unset.
                calculator.textSlotBounds = new RectF(0f, 0f, pageWidth * captionSlot.wslot, pageHeight * captionSlot.hslot);
            }
        } else {
            if (pageWidth > 0 && pageHeight > 0) {
                calculator.textSlotBounds = new RectF(0f, 0f, pageWidth * captionSlot.wslot, pageHeight * captionSlot.hslot);
            }
        }

        calculator.screenBounds = new RectF(0f, 0f, baseline.getWidth(), baseline.getHeight());
        calculator.isInEditTextScreen = true;
        return calculator.run();
    }

    /**
     * Builds the field's gravity in two steps. The horizontal part comes from the caption's
     * alignment: LEFT, RIGHT, or CERTER (centered horizontally). Any other constant gives CENTER,
     * and a null alignment keeps the CENTER | CENTER_HORIZONTAL start value. The vertical part is
     * then ORed in from TOP, CENTER or BOTTOM. Example: RIGHT with BOTTOM gives Gravity.RIGHT |
     * Gravity.BOTTOM.
     */
    public static void setEditTextGravity(EditText editText, WDCaption caption) {
        int gravity = Gravity.CENTER | Gravity.CENTER_HORIZONTAL;
        // horizontal
        if (caption.getAlgin() != null) {
            switch (caption.getAlgin()) {
                case LEFT:
                    gravity = Gravity.LEFT;
                    break;
                case RIGHT:
                    gravity = Gravity.RIGHT;
                    break;
                case CERTER:
                    gravity = Gravity.CENTER_HORIZONTAL;
                    break;
                default:
                    gravity = Gravity.CENTER;
                    break;
            }
        }

        // vertical
        if (caption.getVerticalAlign() != null) {
            switch (caption.getVerticalAlign()) {
                case TOP:
                    gravity = gravity | Gravity.TOP;
                    break;
                case CENTER:
                    gravity = gravity | Gravity.CENTER_VERTICAL;
                    break;
                case BOTTOM:
                    gravity = gravity | Gravity.BOTTOM;
                    break;
                default:
                    break;
            }
        }

        editText.setGravity(gravity);
    }

    /**
     * The field's text size always changes. The caption model and the stored last_size change only
     * on inner pages, or on a rear cover that uses a text-only template. Multi-line metrics are
     * refreshed after the model has changed, so the refresh reads the new size.
     */
    public static void changeTextSize(EditText editText, WDCaption.Size size, WDPage page, WDCaption caption, HashMap<String, WDTextFontSizeCalculator.MultiLineParam> multiLineParams, int pageWidth, int pageHeight) {
        editText.setTextSize(getTextSize(size));
        try {
            if (page.getPageType() == WDPage.PageType.Page || (page.getPageType() == WDPage.PageType.CoverRear && page.getLayoutTemplate().isTextOnlyTemplate())) {
                caption.setSize(size);
                PersistData.instance().putString("last_size", size.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (page.isCaptionMultiLine(caption.getSlotName())) {
            refreshMultiLineValues(page, caption, multiLineParams, pageWidth, pageHeight);
        }
        //update text size change
        editText.setText(editText.getText().toString());
        editText.setSelection(editText.getText().length());
    }

    /**
     * Sets the alignment on the model, writes last_align only for inner pages, reapplies the
     * field's gravity and marks the alignment as edited. The two try blocks are separate, so a
     * JSONException from setAlgin still lets the gravity be reapplied and the edited flag be set.
     */
    public static void changeTextAlign(WDPage page, WDCaption caption, EditText editText, WDCaption.Algin align) {
        try {
            caption.setAlgin(align);
            if (page.getPageType() == WDPage.PageType.Page) {
                PersistData.instance().putString("last_align", align.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setEditTextGravity(editText, caption);
        try {
            caption.setIsAlignEdited(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a new text color in three places. First the model: the caption color, the page's
     * saved color for this slot, last_color for inner pages, and the page's changed-color flag.
     * Then the field background. Finally the colored spans over the field's valid and overflowing
     * text. myForegroundSpans[position] holds two spans: index 0 covers the valid text and index 1
     * the text beyond the valid length.
     */
    public static void changeTextColor(WDPage page, EditText editText, WDCaption caption, String color, MyForegroundSpan[][] myForegroundSpans, int position) {
        caption.setColor(color);
        page.saveSelectedCaptionColor(caption.getSlotName(), color);
        if (page.getPageType() == WDPage.PageType.Page) {
            PersistData.instance().putString("last_color", color);
        }
        page.setHasChangedTextColor(true);

        if (page.getLayoutTemplate().isSocialTemplate()) {
            setBgColorForSocialBook(editText, page);
        } else {
            WDCaptionSlot slot = page.getCaptionSlot(caption.getSlotName());
            // Use a plain background color unless a pattern background applies.
            if (!page.isBgPattern() || (page.isCover() && (page.getLayoutTemplate().isLayoutOverlap() || slot.isOverlapOnPhoto() || page.getLayoutTemplate().isBgMenuDisable()))) {
                editText.setBackgroundColor(EditCaptionHelper.getBackgroundColor(page, caption.getColor(), slot));
            }
        }

        // update spans
        if (editText.getTag() == null) {
            return;
        }

        ValidText current_valid = (ValidText) editText.getTag();

        // update span
        Editable editable = editText.getEditableText();
        // Both old spans are removed before new ones are set, so repeated color changes do not
        // stack spans on the text.
        if (myForegroundSpans[position][0] != null)
            editable.removeSpan(myForegroundSpans[position][0]);
        if (myForegroundSpans[position][1] != null)
            editable.removeSpan(myForegroundSpans[position][1]);

        // The valid-part span is created anew on every call because its color changes. The
        // invalid-part span is created once and reused, since its color is a fixed resource.
        myForegroundSpans[position][0] = new MyForegroundSpan(Color.parseColor(color));
        // Example: str_valid "Summer" (6 chars) and field text "Summer trip" (11 chars) give the
        // new color over 0–6 and the invalid color over 6–11. Math.min keeps the end within the
        // current text length.
        editable.setSpan(myForegroundSpans[position][0], 0, Math.min(current_valid.str_valid.length(), editable.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!current_valid.isValid) {
            if (myForegroundSpans[position][1] == null) {
                myForegroundSpans[position][1] = new MyForegroundSpan(PurpleRainApp.getLastInstance().getResources().getColor(R.color.invalid_caption_color));
            }
            if (editable.length() > current_valid.str_valid.length()) {
                editable.setSpan(myForegroundSpans[position][1],
                        current_valid.str_valid.length(), editable.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Changes the caption font, except when moving from a system font to a non-system font while
     * hasAsianChar flags the field text. In that case a dialog is shown and the method returns
     * with the field and the caption still on the old font. The OK button passes the first system
     * font and the requested font to captionMenuManager.onTextFontChanged. On the normal path
     * newFont and editCaptionCallback must be non-null, because both are used without a check.
     */
    public static void changeTextFont(Context context, EditText editText, WDFont oldFont, WDFont newFont, WDPage page, WDCaption caption, WDCaptionMenuManager captionMenuManager, HashMap<String, WDTextFontSizeCalculator.MultiLineParam> multiLineParams, int pageWidth, int pageHeight, EditCaptionCallback editCaptionCallback) {
        //if origi font contains asin char, cann't chg font
        if (oldFont != null && oldFont.isIs_system_font() && newFont != null && !newFont.isIs_system_font() && hasAsianChar(editText.getText().toString())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(FPLocalize.getString(R.string.DLG_TITLE_LANGUAGE_SUPPORT))
                    .setMessage(FPLocalize.getString(R.string.DLG_TXT_LANGUAGE_SUPPORT))
                    .setPositiveButton(FPLocalize.getString(R.string.TXT_OK), (DialogInterface dialogInterface, int which) -> {
                        captionMenuManager.onTextFontChanged(WDFontManager.getInstance().getFirstSystemFont(), newFont);
                    });

            Dialog dialog = builder.create();
            dialog.show();
            return;
        } else {
            editText.setTypeface(newFont.getTypeface());
        }
        try {
            caption.setFont(newFont);
            if (page.getPageType() == WDPage.PageType.Page) {
                PersistData.instance().putString("last_font", newFont.getFont_export_name());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Tracking is divided by 1000 to give the em-based value that setLetterSpacing takes.
        // Example: tracking 50 becomes 0.05 em.
        editText.setLetterSpacing(WDTextFontSizeCalculator.initCaptionTracking(page, caption.getSlotName()) / 1000f);

        if (page.isCaptionMultiLine(caption.getSlotName())) {
            refreshMultiLineValues(page, caption, multiLineParams, pageWidth, pageHeight);
        }
        // Passing the field's own Editable back into setText makes the filters and watchers check
        // the text against the new font. Then the cursor goes back to the end and the screen is
        // told it has unsaved changes.
        editText.setText(editText.getText());
        editText.setSelection(editText.getText().length());

        editCaptionCallback.onDirty();
    }

    /**
     * Uses the color string of the first text-wrap slot in the page's current layout, parsed with
     * Color.parseColor. When the layout has no such slot, or the first one is null, the field
     * background is white.
     */
    public static void setBgColorForSocialBook(EditText addText, WDPage currentPage) {
        List<WDTextWrapSlot> textWrapSlotList = currentPage.getLayoutTemplate().getLayoutTemplateTextWrapSlots(currentPage.getLayout());
        if (textWrapSlotList != null && textWrapSlotList.size() > 0 && textWrapSlotList.get(0) != null) {
            addText.setBackgroundColor(Color.parseColor(textWrapSlotList.get(0).color));
        } else {
            addText.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Not cancelable, so the user must pick one of the two buttons. Yes dismisses and calls
     * onProceed. No dismisses and calls onEdit. With a null callback either button only dismisses.
     */
    public static void alertToChangeDefaultDedication(Context context, final String slotKey, final InvalidCaptionAlertCallback captionAlertCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.TXT_DLG_TITLE_DEFAULT_DEDICATION)
                .setMessage(R.string.TXT_DLG_MSG_DEFAULT_DEDICATION)
                .setCancelable(false);

        builder.setPositiveButton(R.string.TXT_YES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (captionAlertCallback != null) {
                    captionAlertCallback.onProceed();
                }
            }
        });

        builder.setNegativeButton(R.string.TXT_NO, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (captionAlertCallback != null) {
                    captionAlertCallback.onEdit();
                }
            }
        });

        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same two outcomes as the dedication alert: Proceed calls onProceed and Edit calls onEdit.
     * This dialog keeps the builder's default cancelable setting, so Back or a tap outside closes
     * it without calling either callback.
     */
    public static void alertEmptySpine(Context context, final InvalidCaptionAlertCallback captionAlertCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.TXT_DLG_TITLE_NO_SPINE)
                .setMessage(R.string.TXT_DLG_MSG_NO_SPINE);

        builder.setPositiveButton(R.string.BTN_PROCEED, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (captionAlertCallback != null) {
                    captionAlertCallback.onProceed();
                }
            }
        });

        builder.setNegativeButton(R.string.TXT_EDIT, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (captionAlertCallback != null) {
                    captionAlertCallback.onEdit();
                }
            }
        });

        Dialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Covers use the cover message and inner pages the inner-page message, with the same title for
     * both. A dedication caption replaces both title and message whatever the page type. OK
     * dismisses and asks the callback to focus this caption's slot.
     */
    public static void alertToCaptionTooLong(Context context, WDPage page, final WDCaption caption, final EditCaptionCallback editCaptionCallback) {
        boolean isDedicationCaption = page.isDedicationCaption(caption);
        int title = 0, msg = 0;
        if (page.getPageType() == WDPage.PageType.CoverFront || page.getPageType() == WDPage.PageType.CoverRear) {
            msg = R.string.TXT_MSG_COVE_CAPTION_TOO_LONG;
            title = R.string.TITLE_CAPTION_TOO_LONG;
        } else {
            title = R.string.TITLE_CAPTION_TOO_LONG;
            msg = R.string.TXT_MSG_CAPTION_TOO_LONG;
        }
        if (isDedicationCaption) {
            title = R.string.TITLE_TEXT_TOO_LONG;
            msg = R.string.MSG_TEXT_TOO_LONG;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg);

        builder.setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (editCaptionCallback != null && caption != null) {
                    editCaptionCallback.onFocusSlotChanged(caption.getSlotName());
                }
            }
        });

        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * OK dismisses and passes the given spine key to onFocusSlotChanged. onClickDone passes
     * "spine_slot" as that key.
     */
    public static void alertToSpineTooLong(Context context, WDPage page, final String spine, final EditCaptionCallback editCaptionCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.TXT_TITLE_SPINE_TOO_LONG)
                .setMessage(R.string.TXT_MSG_SPINE_TOO_LONG);

        builder.setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (editCaptionCallback != null) {
                    editCaptionCallback.onFocusSlotChanged(spine);
                }
            }
        });

        Dialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Warns that a default cover title is still in place. The positive button dismisses and calls
     * onContinue. The negative button calls onReview, then focuses the given slot, and dismisses
     * last.
     */
    public static void alertToChangeDefaultTitle(Context context, final String firstCaptionSlotKey, final EditCaptionCallback editCaptionCallback, final ChangeDefaultTitleCallback changeDefaultTitleCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.DLG_TITLE_ADD_TITLE_DEFAULT_WARNING)
                .setMessage(R.string.DLG_TEXT_ADD_TITLE_DEFAULT_WARNING);

        builder.setPositiveButton(R.string.commmon_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (changeDefaultTitleCallback != null) {
                    changeDefaultTitleCallback.onContinue();
                }
            }
        });

        builder.setNegativeButton(R.string.TXT_REVIEW, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (changeDefaultTitleCallback != null) {
                    changeDefaultTitleCallback.onReview();
                }
                if (editCaptionCallback != null) {
                    editCaptionCallback.onFocusSlotChanged(firstCaptionSlotKey);
                }
                dialog.dismiss();
            }
        });

        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Builds one EditText for each caption whose slot exists and is Normal or Comments. Each field
     * goes into its own container in addCaptionView and is appended to editTexts. saveCaption
     * and onClickDone read editTexts by caption index. editTexts must therefore
     * start empty, and every earlier caption must have produced a field. The method also records a
     * first-seen copy of each caption in oldPageCaptions and each caption's metrics in
     * multiLineParams.
     */
    public static void addEditText(final HashMap<String, WDCaption> oldPageCaptions, final List<WDCaption> pageCaptions, final WDPage page, ViewGroup addCaptionView, List<EditText> editTexts, final BaseActivity context, final MyForegroundSpan[][] myForegroundSpans, final EditCaptionCallback editCaptionCallback, final ChangeDefaultTitleCallback changeDefaultTitleCallback, HashMap<String, WDTextFontSizeCalculator.MultiLineParam> multiLineParams, int pageWidth, int pageHeight, boolean isNewCaptionUI) {
        // Carries over between loop passes. It is reset to the caption's parent, or to the page
        // when there is none, for each caption whose slot exists, and it later decides the input
        // type and IME action.
        WDPage captionParent = null;
        for (int i = 0; i < pageCaptions.size(); i++) {
            LinearLayout editTextItem = new LinearLayout(context);
            editTextItem.setOrientation(LinearLayout.VERTICAL);

            final EditText editText;
            final WDCaption caption = pageCaptions.get(i);
            if (caption != null) {
                WDCaptionSlot captionSlot = page.getCaptionSlot(caption.getSlotName());
                if (captionSlot != null) {
                    if (caption.getParent() == null) {
                        captionParent = page;
                    } else {
                        captionParent = caption.getParent();
                    }
                } else {
                    // A caption whose slot is not on the page gets nothing: no field, no watcher
                    // and no snapshot in oldPageCaptions.
                    continue;
                }

                // Only Normal and Comments slots produce a field. Captions with other slot types
                // are passed over without adding anything.
                if (captionSlot.captionType == WDCaptionSlot.CaptionType.Normal || captionSlot.captionType == WDCaptionSlot.CaptionType.Comments) {
                    // Null content is always replaced with the template default for the first
                    // layout mode. Empty content is replaced only on inner pages, so a cleared
                    // cover line stays empty. Exceptions from the template lookup are printed and
                    // the content is left as it was.
                    if (caption.getContent() == null || (page.getPageType() != WDPage.PageType.CoverFront
                            && page.getPageType() != WDPage.PageType.CoverRear && caption.getContent().isEmpty())) {
                        //comment screen set default text
                        try {
                            caption.setContent(page.getLayoutTemplate().getDefaultCaptionText(caption.getSlotName(), page.getLayoutTemplate().getLayoutModes().get(0)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    editText = (EditText) View.inflate(context, R.layout.addcaption_title, null);
                    if (i == pageCaptions.size() - 1) {
                        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    } else {
                        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    }
                    LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    editTextParams.setMargins(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1.5f), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(),

                            1.5f), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(),

                            1.5f), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(),

                            1.5f));
                    // A multi-line slot gets 100dp. On the front cover this is a fixed height.
                    // Elsewhere it is a minimum, so the field can still grow with its text.
                    if(captionSlot.isMultiLine) {
                        if(page.isCoverFront()) {
                            editTextParams.height = Utils.dipToPixels(100);
                        }else {
                            editText.setMinimumHeight(Utils.dipToPixels(100));
                        }
                    }
                    editText.setLayoutParams(editTextParams);
                    // single line on cover
                    if (page.isCover() && !captionSlot.isMultiLine) {
                        editText.setSingleLine(true);
                        editText.setHorizontallyScrolling(true);
                        Drawable drawable = ContextCompat.getDrawable(context, android.R.drawable.presence_offline);
                        drawable.setBounds(0, 0, CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 20), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 20));
                        if (!caption.getContent().isEmpty()) {
                            editText.setCompoundDrawables(null, null, drawable, null);
                        }
                    } else {
                        editText.setHorizontallyScrolling(false);
                        // Multi-line and inner-page fields get multi-line input with sentence
                        // capitals. When the parent has a current photo, the action is DONE, and
                        // Dutch or French single-line inner-page captions get a 60dp minimum
                        // height. Without a current photo there is no IME action. A null
                        // captionParent keeps the inflated layout's settings.
                        if (captionParent != null) {
                            if (captionParent.getCurrentPhoto() != null) {
                                if ((page.getPageType() == WDPage.PageType.Page) && !captionSlot.isMultiLine &&
                                        (FPLocalize.isLaunguageNL() || FPLocalize.isLaunguageFR())) {
                                    editText.setMinimumHeight(Utils.dipToPixels(60));
                                }
                                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                                editText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                            } else {
                                editText.setImeOptions(EditorInfo.IME_ACTION_NONE);
                                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                            }
                        }
                    }
                    // NO_EXTRACT_UI is added to whatever action was chosen above, so a landscape
                    // keyboard does not replace the field with its own full-screen editor.
                    editText.setImeOptions(editText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

                    if (page.getLayoutTemplate().isSocialTemplate()) {
                        setBgColorForSocialBook(editText, page);
                    } else if (!page.isBgPattern() || (page.isCover() && (page.getLayoutTemplate().isLayoutOverlap() || captionSlot.isOverlapOnPhoto() || page.getLayoutTemplate().isBgMenuDisable()))) {
                        // Use a plain background color unless a pattern background applies.
                        editText.setBackgroundColor(EditCaptionHelper.getBackgroundColor(page, caption.getColor(), captionSlot));
                    } else {
                        // A pattern background is loaded asynchronously, so the field first
                        // appears with the inflated layout's background and the tiled pattern
                        // arrives when loading completes.
                        MDResourceHelper.getInstance().loadImageEnsureComplete(page.getPatternFile(), null, new FPSimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // Scales the pattern to the field's width: the screen width less
                                // 3dp (field margins of 1.5dp on each side) and 40dp (container
                                // margins of 20dp on each side). Example: on a 1080px screen where
                                // those come to 9px and 120px, a 500×300 pattern is scaled by
                                // 1.902 to 951×570.
                                float scaledRatio = (CommonUtils.getScreenWidth(context) - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 3) - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 40)) / (float) (loadedImage.getWidth());
                                int tmpW = (int) (loadedImage.getWidth() * scaledRatio);
                                int tmpH = (int) (loadedImage.getHeight() * scaledRatio);
                                // A background drawable's minimum size counts toward the view's
                                // minimum size. Returning 0 keeps a large pattern bitmap from
                                // making the field taller or wider than its text needs.
                                BitmapDrawable bmpDrawable = new BitmapDrawable(PurpleRainApp.getLastInstance().getResources(), Bitmap.createScaledBitmap(loadedImage, tmpW, tmpH, false)) {
                                    @Override
                                    public int getMinimumHeight() {
                                        return 0;
                                    }

                                    @Override
                                    public int getMinimumWidth() {
                                        return 0;
                                    }
                                };
                                // MIRROR tiling flips each repeat, so the edges of neighbouring
                                // tiles meet without a visible seam.
                                bmpDrawable.setTileModeXY(Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                                editText.setBackground(bmpDrawable);
                            }
                        });
                    }

                    String captionContent = caption.getContent();
                    // The stored content goes through emojExcludeFilter before display. That call
                    // can switch the caption to a system font and report onDirty while the screen
                    // is still being built.
                    captionContent = emojExcludeFilter(page, pageCaptions, i, captionContent, editText, caption, editCaptionCallback, multiLineParams, pageWidth, pageHeight);
                    
                    // When a multi-line caption was cut down to fit, the field shows the full text
                    // from getOriginalContent, so the user edits the whole text rather than the
                    // cut version.
                    if (page.isCaptionMultiLine(captionSlot.pslotName) && caption.isTextCut()) {
                        try {
                            captionContent = caption.getOriginalContent();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    WDLayoutTemplate template = page.getLayoutTemplate();
                    String defaultText = template.getDefaultCaptionText(caption.getSlotName(), template.getLayoutModes().get(0));

                    // Content equal to the template default counts as untouched. The field then
                    // shows the placeholder and selects all on focus, so the first keystroke
                    // replaces it. On inner pages, a multi-line slot with no AlignType has its
                    // caption alignment set to LEFT, because isNeedRTL returns false and the RIGHT
                    // branch is not taken.
                    if (captionContent.equals(defaultText)) {
                        editText.setSelectAllOnFocus(true);
                        //set default align, right for RTL text
                        if (page.getPageType() == WDPage.PageType.Page) {
                            if (isNeedRTL(context)) {
                                if (caption.getAlgin() == WDCaption.Algin.LEFT || (captionSlot.AlignType == null && page.isCaptionMultiLine(captionSlot.pslotName) )
                                ) {
                                    try {
                                        caption.setAlgin(WDCaption.Algin.RIGHT);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }else{
                                if((captionSlot.AlignType == null && page.isCaptionMultiLine(captionSlot.pslotName))
                                ) {
                                    try {
                                        caption.setAlgin(WDCaption.Algin.LEFT);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        editText.setText(getPlaceHolderText(page, captionSlot.pslotName));
                    } else {
                        editText.setText(captionContent);
                    }

                    // Set text size
                    editText.setTextSize(getTextSize(caption.getSize()));
                    // The dedication color is written to the caption model: a light page
                    // background gets the slot's dark color and a dark background its light color.
                    if (captionSlot instanceof WDDedicationCaptionSlot) {
                        WDDedicationCaptionSlot dedicationCaptionSlot = (WDDedicationCaptionSlot) captionSlot;
                        caption.setColor(page.isBgLight() ? dedicationCaptionSlot.getDarkColor() : dedicationCaptionSlot.getLightColor());
                    }
                    if (!TextUtils.isEmpty(caption.getColor())) {
                        editText.setTextColor(Color.parseColor(caption.getColor()));
                    }
                    editText.setTypeface(caption.getFont().getTypeface());
                    editText.setLetterSpacing((WDTextFontSizeCalculator.initCaptionTracking(page, captionSlot.pslotName)) / 1000f);

                    // Set alignment
                    EditCaptionHelper.setEditTextGravity(editText, caption);

                    // These final copies exist so the anonymous listeners below can capture the
                    // field, its caption index and the content as first shown.
                    final EditText final_editText = editText;
                    final int finalIndex = i;
                    final String finalCaptionContent = captionContent;
                    // Every ACTION_UP opens the caption menu. On covers, a field that has a clear
                    // icon is cleared, and the icon removed, when the tap lands within
                    // paddingRight plus 20dp of the right edge. Example: width 600px, padding 30px
                    // and 20dp = 60px, so a tap at x > 510 clears. It always returns false, so the
                    // EditText still handles the touch itself.
                    editText.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (editCaptionCallback != null) {
                                    editCaptionCallback.onShowEditCaptionMenu();
                                }
                            }
                            if (page.getPageType() == WDPage.PageType.CoverFront || page.getPageType() == WDPage.PageType.CoverRear) {
                                if (final_editText.getCompoundDrawables()[2] == null) {
                                    return false;
                                }
                                if (event.getAction() != MotionEvent.ACTION_UP) {
                                    return false;
                                }
                                if (event.getX() > final_editText.getWidth() - final_editText.getPaddingRight() - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 20)) {
                                    final_editText.setText("");
                                    final_editText.setCompoundDrawables(null, null, null, null);
                                }
                                final_editText.requestFocus();
                            }
                            return false;
                        }
                    });

                    final_editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            // Runs on both gaining and losing focus for covers and inner pages.
                            // The text is selected in full when the caption is still the untouched
                            // default, when the field text equals defaultText, or when a
                            // dedication field still shows its placeholder. Otherwise the current
                            // cursor position is kept.
                            if (page.getPageType() == WDPage.PageType.CoverFront || page.getPageType() == WDPage.PageType.CoverRear || page.getPageType() == WDPage.PageType.Page) {
                                boolean caption_not_dirty = !caption.isLocalEdited()
                                        && finalCaptionContent.equals(defaultText);
                                if ((caption_not_dirty)|| (final_editText.getText() != null && defaultText.equals(""+final_editText.getText()))) {
                                    final_editText.selectAll();
                                } else {
                                    if (captionSlot instanceof WDDedicationCaptionSlot && TextUtils.equals(finalCaptionContent, captionSlot.place_holder)) {
                                        final_editText.selectAll();
                                    } else {
                                        final_editText.setSelection(final_editText.getText() != null ? final_editText.getSelectionStart() : 0);
                                    }
                                }
                            }

                            // Gaining focus reports the caption index and slot, colors the field's
                            // container with the invalid color when the ValidText tag says the
                            // text is too long and with the light color otherwise, and opens the
                            // caption menu. Losing focus colors the container gray in the new UI
                            // and transparent in the old one.
                            if (hasFocus) {
                                if (editCaptionCallback != null) {
                                    editCaptionCallback.onCurrentCaptionIndexChange(finalIndex, captionSlot);
                                }

                                boolean valid_flag = false;
                                if (final_editText.getTag() != null && final_editText.getTag() instanceof ValidText) {
                                    ValidText t_valid = (ValidText) final_editText.getTag();
                                    valid_flag = !t_valid.isValid;
                                }
                                if (valid_flag) {
                                    // bg color is red
                                    ((View) v.getParent()).setBackgroundResource(R.color.invalid_caption_color);
                                } else {
                                    // normal
                                    ((View) v.getParent()).setBackgroundResource(R.color.button_light_color);
                                }

                                if (editCaptionCallback != null) {
                                    editCaptionCallback.onShowEditCaptionMenu();
                                }
                            } else if (isNewCaptionUI) {
                                ((View) v.getParent()).setBackgroundResource(R.color.gray_dc);
                            } else {
                                ((View) v.getParent()).setBackgroundResource(R.color.transparent);
                            }
                        }
                    });

                    // Only DONE is handled here. Returning false for other actions, such as NEXT,
                    // leaves the framework's default move to the next field in place. In the new
                    // UI, DONE calls onKeyboardActionDown. In the old UI, an untouched front-cover
                    // title brings up the warning dialog; otherwise the result of onContinue is
                    // returned, so changeDefaultTitleCallback must be non-null.
                    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            boolean bIsLastEditText = false;
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                bIsLastEditText = true;
                            } else {
                                return false;
                            }
                            if (bIsLastEditText) {
                                if (isNewCaptionUI) {
                                    editCaptionCallback.onKeyboardActionDown();
                                    return true;
                                } else {
                                    // Runs when the key is pressed, so it reads editTexts in the
                                    // state the caller holds at that moment, after every field has
                                    // been added.
                                    CheckSlotResult checkResult = isNeedCoverTitleUneditWarning(pageCaptions, editTexts, page);
                                    boolean isHasUneditCaption = checkResult.isNeedChange();
                                    if (isHasUneditCaption) {
                                        alertToChangeDefaultTitle(context, checkResult.getSlotName(), editCaptionCallback, changeDefaultTitleCallback);
                                        return true;
                                    } else {
                                        return changeDefaultTitleCallback.onContinue();
                                    }
                                }
                            }
                            return false;
                        }
                    });

                    // This container is the field's parent view, the one whose background the
                    // focus listener and doSpineTextChanged recolor. Its margins are 20dp at the
                    // sides and 10dp above and below.
                    LinearLayout editTextLayout = new LinearLayout(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 20), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 10), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 20), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 10));
                    editTextLayout.setLayoutParams(layoutParams);

                    if (page.getPageType() == WDPage.PageType.CoverFront || page.getPageType() == WDPage.PageType.CoverRear) {
                        if (pageCaptions.size() > 1) {
                            TextView captionTitle = new TextView(context);
                            String titleString = FPLocalize.getString(R.string.edit_caption_title_one);
                            if(isNewCaptionUI) {
                                titleString = String.format(Locale.US, "%s %d", FPLocalize.getString(R.string.TXT_LINE), i + 1);
                            } else {
                                if (i == 1) {
                                    titleString = FPLocalize.getString(R.string.edit_caption_title_two);
                                } else if (i == 2) {
                                    titleString = FPLocalize.getString(R.string.edit_caption_title_three);
                                } else if (i == 3) {
                                    titleString = FPLocalize.getString(R.string.edit_caption_title_four);
                                }
                            }
                            captionTitle.setText(titleString);
                            if(isNewCaptionUI) {
                                captionTitle.setGravity(Gravity.LEFT);
                            } else {
                                captionTitle.setGravity(Gravity.CENTER);
                            }
                            captionTitle.setTextSize(12);
                            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            textParams.topMargin = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 10);
                            if(isNewCaptionUI) {
                                textParams.leftMargin = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 20);
                            }
                            editTextItem.addView(captionTitle, textParams);
                        }
                    } else if (page.isInnerPage() && !TextUtils.isEmpty(captionSlot.captionTitleSId)) {
                        String titleString = FPLocalize.getString(R.string.TXT_LEFT_CAPTION);
                        if (CAPTION_TITLE_LEFT.equalsIgnoreCase(captionSlot.captionTitleSId)) {
                            titleString = FPLocalize.getString(R.string.TXT_LEFT_CAPTION);
                        } else if (CAPTION_TITLE_RIGHT.equalsIgnoreCase(captionSlot.captionTitleSId)) {
                            titleString = FPLocalize.getString(R.string.TXT_RIGHT_CAPTION);
                        } else if (CAPTION_TITLE_LINE_ONE.equalsIgnoreCase(captionSlot.captionTitleSId)) {
                            titleString = FPLocalize.getString(R.string.edit_caption_title_one);
                        } else if (CAPTION_TITLE_LINE_TWO.equalsIgnoreCase(captionSlot.captionTitleSId)) {
                            titleString = FPLocalize.getString(R.string.edit_caption_title_two);
                        }
                        if (!TextUtils.isEmpty(titleString)) {
                            TextView captionTitle = new TextView(context);
                            captionTitle.setText(titleString);
                            captionTitle.setGravity(Gravity.CENTER);
                            captionTitle.setTextSize(12);
                            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            textParams.topMargin = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 10);
                            editTextItem.addView(captionTitle, textParams);
                        }
                    }

                    editTextLayout.addView(editText);
                    editTextItem.addView(editTextLayout);
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    if(isNewCaptionUI) {
                        textParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    }
                    // The field is appended to editTexts only after its item is added to the
                    // screen. Its position in the list therefore equals the number of fields
                    // created before it, not the caption index.
                    addCaptionView.addView(editTextItem, textParams);
                    editTexts.add(editText);

                    // The first caption on a cover or inner page is focused straight away, which
                    // also runs the focus listener. Its selection follows the same
                    // untouched-default rule, and its container starts in the focused color.
                    if (i == 0 && (page.getPageType() == WDPage.PageType.CoverFront || page.getPageType() == WDPage.PageType.CoverRear || page.isInnerPage())) {
                        editText.requestFocus();
                        // First caption is highlighted by default
                        boolean caption_not_edited = !caption.isLocalEdited()
                                && captionContent.equals(defaultText);
                        if ((caption_not_edited)|| (editText.getText() != null && defaultText.equals(""+editText.getText()))
                                || captionSlot instanceof WDDedicationCaptionSlot && TextUtils.equals(captionContent, captionSlot.place_holder)) {
                            editText.selectAll();
                        } else {
                            editText.setSelection(editText.getText().length());
                        }
                        ((View) editText.getParent()).setBackgroundResource(R.color.button_light_color);
                    } else {
                        if(isNewCaptionUI) {
                            ((View) editText.getParent()).setBackgroundResource(R.color.gray_dc);
                        }
                    }

                    // update text
                    if (Build.VERSION.SDK_INT < 24)
                        editText.setTextScaleX(1f);

                    // Only the first snapshot per slot is kept, so calling this again does not
                    // overwrite it. The copy is taken after the default content and any forced
                    // font above have been applied.
                    if (!oldPageCaptions.containsKey(caption.getSlotName())) {
                        oldPageCaptions.put(caption.getSlotName(), caption.copy());
                    }
                    // The watcher gets the caption index i, so myForegroundSpans needs a row for
                    // every caption index in pageCaptions, not just for each field created.
                    InvalidTextWatcher invalidTextWatcher = new InvalidTextWatcher(context, page, pageCaptions.get(i),
                            editText, captionSlot, i,
                            myForegroundSpans, editCaptionCallback, oldPageCaptions, multiLineParams, pageWidth, pageHeight, isNewCaptionUI);
                    editText.addTextChangedListener(invalidTextWatcher);

                    // add filter
                    if (captionSlot.isEmojiOnly()) {
                        editText.setFilters(new InputFilter[]{new EmojiOnlyFilter(editText.getContext())});
                    } else {
                        editText.setFilters(new InputFilter[]{new EmojiExcludeFilter(editText, captionSlot, pageCaptions.get(i), page, pageCaptions, i, editCaptionCallback, multiLineParams, pageWidth, pageHeight)});
                    }
                    // Called with a 0×0 page size, so the metrics stored here come from the book's
                    // page size, as used inside refreshMultiLineValues.
                    refreshMultiLineValues(page, caption, multiLineParams, 0, 0);

                    // Setting the text again now that the watcher and filter are attached makes
                    // them process the initial content. setText resets the selection, so the
                    // selection rule is applied once more below.
                    editText.setText(editText.getText());

                    boolean caption_not_edited = !caption.isLocalEdited()
                            && captionContent.equals(defaultText);
                    if ((caption_not_edited)|| (editText.getText() != null && defaultText.equals("" + editText.getText()))
                            || captionSlot instanceof WDDedicationCaptionSlot && TextUtils.equals(captionContent, captionSlot.place_holder)) {
                        editText.selectAll();
                    } else {
                        editText.setSelection(editText.getText().length());
                    }
                }
            }
        }
    }

    /**
     * Non-breaking spaces become ordinary spaces before the emptiness check, so a field holding
     * only spaces of either kind is not empty. Example: "" gives true, a single NBSP gives false,
     * and a null field gives false.
     */
    public static boolean isNeedSpineEmptyWarning(EditText spineEdit) {
        return spineEdit != null && TextUtils.isEmpty((spineEdit.getText() + "").replace("\u00a0", " "));
    }

    /**
     * True only on a rear cover whose first caption is the dedication, with a slot given, and with
     * the first field's text exactly equal to the slot's place_holder. The field is read last, so
     * editTexts must hold an entry only when every earlier condition holds.
     */
    public static boolean isNeedDefaultDedicationWarning(WDPage page, List<WDCaption> pageCaptions, List<EditText> editTexts, WDDedicationCaptionSlot slot) {
        return page.isCoverRear() && pageCaptions.size() > 0 && (page.isDedicationCaption(pageCaptions.get(0))) && slot != null && TextUtils.equals(editTexts.get(0).getText() + "", slot.place_holder);
    }

    /**
     * Front cover only. Returns the slot of the first caption, in list order, that has not been
     * edited locally and whose field text, with NBSP turned into spaces, equals its placeholder.
     * editTexts.get(i) assumes field i belongs to caption i. Any other page type gives (false,
     * null).
     */
    public static CheckSlotResult isNeedCoverTitleUneditWarning(List<WDCaption> pageCaptions, List<EditText> editTexts, WDPage page) {
        for (int i = 0; pageCaptions != null && i < pageCaptions.size(); i++) {
            if (page != null && page.getPageType() == WDPage.PageType.CoverFront &&
                    editTexts != null && editTexts.size() > 0 &&
                    (getPlaceHolderText(page, pageCaptions.get(i).getSlotName()).equals((editTexts.get(i).getText() + "").replace("\u00a0", " "))) && !pageCaptions.get(i).isLocalEdited()) {
                return new CheckSlotResult(true, pageCaptions.get(i).getSlotName());
            }
        }

        return new CheckSlotResult(false, null);
    }

    /**
     * Writes each field's text into the matching caption in captionsToUpdate, by index. It then
     * stores the captions on the page, renames the book from the front-cover title, and saves
     * covers into the book or caches a social page's caption. The return value is true only on
     * inner pages where every caption ended up empty or equal to its placeholder (ignoring case).
     */
    private static boolean saveCaption(WDPage page, ArrayList<WDCaption> captionsToUpdate, List<EditText> editTexts, int pageWidth, int pageHeight, boolean isForPageTurner) {
        int invalidCount = 0;

        boolean isEmptyCaptions = false;
        // set when any caption is not a normal caption
        boolean isWDCaption = false;

        for (int i = 0; i < captionsToUpdate.size(); i++) {
            try {
                WDCaption caption = captionsToUpdate.get(i);

                WDCaptionSlot slot = page.getCaptionSlot(caption.getSlotName());
                // Once a caption with a non-Normal slot is seen, the flag stays set for the rest
                // of the loop and for the merge step after it. If the page has no slot for a
                // caption, the exception is caught below and that caption is skipped.
                if(slot.captionType != WDCaptionSlot.CaptionType.Normal){
                    isWDCaption = true;
                }
                String rawValue = editTexts.get(i).getText().toString().replace("\u00a0", " ");
                String newValue = rawValue;

                // Trailing spaces are trimmed only on covers. The placeholder comparisons below
                // still use the untrimmed rawValue.
                if (page.getPageType() == WDPage.PageType.CoverFront || page.getPageType() == WDPage.PageType.CoverRear) {
                    newValue = removeExtraSpaces(rawValue);
                }

                // A caption is skipped, keeping its stored content and not counting as invalid,
                // when it is not the first one (i ≥ 1), the page is the front cover, it has not
                // been edited locally and its raw text equals the placeholder. Example: an
                // untouched second line on the front cover is not saved.
                if (!(i < 1 || page.getPageType() != WDPage.PageType.CoverFront
                        || caption.isLocalEdited()
                        || !(getPlaceHolderText(page, slot.pslotName).equals(rawValue)))) {
                    continue;
                }

                caption.setContent(newValue);

                // Empty text and text matching the placeholder (ignoring case) both count toward
                // invalidCount. This includes the first front-cover line.
                if (newValue.equals("") || (newValue.equalsIgnoreCase(getPlaceHolderText(page, slot.pslotName)))) {
                    invalidCount++;
                }

                // Front-cover captions matching this condition were already skipped above, so this
                // branch clears untouched placeholder lines after the first one on the rear cover.
                // The next branch clears untouched placeholders in multi-line slots of text-only
                // templates.
                if (i >= 1 && (page.getPageType() == WDPage.PageType.CoverFront || page.getPageType() == WDPage.PageType.CoverRear) && !caption.isLocalEdited() && getPlaceHolderText(page, slot.pslotName).equals(rawValue)) {
                    caption.setContent("");
                    newValue = "";
                } else if (page.isTemplateTextOnly() && page.isCaptionMultiLine(slot.pslotName) && !caption.isLocalEdited() && getPlaceHolderText(page, caption.getSlotName()).equals(rawValue)) {
                    caption.setContent("");
                    newValue = "";
                }

                // referContent is saved only while no non-Normal slot has been seen and the slot
                // is single-line.
                if(!isWDCaption && !page.isCaptionMultiLine(slot.pslotName)){
                    saveReferContent(page, caption, newValue, pageWidth, pageHeight);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A rear cover whose only edited caption is named "dedication" stores it through
        // setDedicationCaption instead of replacing the page's caption list.
        if (page.isCoverRear() && captionsToUpdate.size() == 1 && TextUtils.equals(captionsToUpdate.get(0).getSlotName(), "dedication")) {
            page.setDedicationCaption(captionsToUpdate.get(0));
        } else {
            // only normal single-line captions: replace all captions
            if(!isWDCaption && !isMultiLine(page, captionsToUpdate)){
                page.setAllCaptions(captionsToUpdate);
            }else{
                // otherwise keep the page's captions that were not edited
                ArrayList<WDCaption> pageCaptions = page.getAllCaptions();
                // clone is a shallow copy, so the same caption objects go back to the page. Page
                // captions whose slot name, ignoring case, is not among the edited ones are added
                // after them. Example: page A, B, C with edited [B] gives [B, A, C].
                ArrayList<WDCaption> tempCaptions = (ArrayList<WDCaption>)captionsToUpdate.clone();
                for(int j=0;j<pageCaptions.size();j++){
                    WDCaption caption = pageCaptions.get(j);
                    boolean isContain = true;
                    for(int i=0;i<captionsToUpdate.size();i++){
                        WDCaption tempCaption = captionsToUpdate.get(i);
                        if(caption.getSlotName().equalsIgnoreCase(tempCaption.getSlotName())){
                            isContain = false;
                            break;
                        }
                    }
                    if(isContain){
                        tempCaptions.add(caption);
                    }
                }
                // The text-cut flag is cleared on every caption in the merged list, the untouched
                // ones included.
                for(int m = 0;m<tempCaptions.size();m++){
                    try{
                        tempCaptions.get(m).setIsTextCut(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                page.setAllCaptions(tempCaptions);
            }
        }

        if (page.getPageType() == WDPage.PageType.CoverFront || page.getPageType() == WDPage.PageType.CoverRear) {
            // if they change the text on cover, update the name
            if (page.getPageType() == WDPage.PageType.CoverFront && WDPhotoBookManager.getInstance().getCurrentPhotoBook() != null && !WDPhotoBookManager.getInstance().getCurrentPhotoBook().isManualRenamed()) {
                // The book takes the first caption's content as its name only when it has not been
                // renamed by hand and that content is not empty.
                if (captionsToUpdate != null && captionsToUpdate.size() > 0 && !TextUtils.isEmpty(captionsToUpdate.get(0).getContent()) && WDPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
                    String newTitle = captionsToUpdate.get(0).getContent();
                    WDPhotoBookManager.getInstance().getCurrentPhotoBook().setName(newTitle);
                }
            }
            if (WDPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
                //save page cover
                WDPage updatedPage = page.copy();
                if (updatedPage != null) {
                    updatedPage.setParent(WDPhotoBookManager.getInstance().getCurrentPhotoBook());
                    updatedPage.resetPhotoParent();
                    WDPhotoBookManager.getInstance().getCurrentPhotoBook().replaceWithNewPage(updatedPage, 0);
                    WDPhotoBookManager.getInstance().getCurrentPhotoBook().save();
                    WDPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(updatedPage);
                }
            }
        } else if (page.getPageType() == WDPage.PageType.Page && !page.isMultiSlot() && WDPhotoBookManager.getInstance().getCurrentPhotoBook().isSocialBook()) {
            // A social inner page with a single photo slot caches its caption against the selected
            // photo, but only in page-turner mode and when the page holds exactly one photo.
            List<WDPhoto> photos = ((ArrayList<WDPhoto>) page.getAllPhotos());
            if ((photos != null) && (photos.size() == 1) && isForPageTurner) {
                WDPhoto selectedPhotoItem = photos.get(0);
                page.setCaptionCacheByPhotoItem(selectedPhotoItem.getSelectedPhoto());
            }
        }

        // An empty captionsToUpdate on an inner page gives 0 == 0, so it counts as all captions
        // empty.
        if (invalidCount == captionsToUpdate.size() && page.getPageType() == WDPage.PageType.Page) {
            isEmptyCaptions = true;
        }

        return isEmptyCaptions;
    }

    /**
     * Reports the front cover's candidate selection, captions and spine text through
     * editCoverScreenCustomizationConfirmed before any check, so this happens even when an alert
     * stops the save. The current book, its front cover and its spine must be non-null. The method
     * always returns true, and the callback receives the empty-captions result from saveCaption.
     */
    public static boolean onClickDone(WDPage page, ArrayList<WDCaption> captionsToUpdate, List<EditText> editTexts, Context context, int pageWidth, int pageHeight, boolean isForPageTurner,
                                      EditCaptionCallback editCaptionCallback, boolean isSpine, EditText addSpineText) {
        final WDPhotoBook currentBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        WDPage coverFrontPage = currentBook.getPageCoverFront();
        AmplitudeValueHelper.editCoverScreenCustomizationConfirmed(coverFrontPage.getCandidateSelection(), coverFrontPage.getAllCaptions(), currentBook.getCoverSpine().getText());

        boolean isChanged = false;

        int i;

        // do validate
        for (i = 0; editTexts != null && i < editTexts.size(); i++) {


            // Only positions present in both lists are checked. The first field whose ValidText
            // tag is invalid shows the too-long alert, and nothing is saved.
            if (i >= captionsToUpdate.size())
                break;

            EditText editText = editTexts.get(i);
            WDCaption caption = captionsToUpdate.get(i);

            ValidText getTag = (ValidText) editText.getTag();

            if (getTag != null && !getTag.isValid) {
                EditCaptionHelper.alertToCaptionTooLong(context, page, caption, editCaptionCallback);
                return true;
            }
        }

        // The spine is checked only after every caption passes, and only when the caller says a
        // spine field exists.
        if (isSpine && addSpineText != null) {
            ValidText getTag = (ValidText) addSpineText.getTag();

            if (getTag != null && !getTag.isValid) {
                EditCaptionHelper.alertToSpineTooLong(context, page, "spine_slot", editCaptionCallback);
                return true;
            }
        }

        // save caption
        isChanged = saveCaption(page, captionsToUpdate, editTexts, pageWidth, pageHeight, isForPageTurner);

        if (editCaptionCallback != null) {
            editCaptionCallback.onEditCaptionComplete(isChanged);
        }

        return true;
    }

    /**
     * Builds the single-line spine field: black shadow, size 14, black text on white, the spine's
     * font, and a clear icon when coverSpine has text. Its text first goes through
     * spineEmojExcludeFilter, which can switch the spine font and report onDirty. The field sits
     * in a gray container with a description line below it. The watcher and filter are attached
     * only when spine is non-null.
     */
    public static SpineEditText addSpineEditText(final WDPage page, final Context context, WDCoverSpine spine, ViewGroup addCaptionView, final ForegroundColorSpan[][] myForegroundSpans, WDCoverSpine coverSpine, final EditCaptionCallback editCaptionCallback) {
        final SpineEditText addSpineText = (SpineEditText) View.inflate(context, R.layout.addspine_title, null);

        LinearLayout.LayoutParams addCaptionTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addCaptionTextParams.setMargins(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1.5f), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(),

                1.5f), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(),

                1.5f), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(),

                1.5f));
        addSpineText.setLayoutParams(addCaptionTextParams);
        addSpineText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        addSpineText.setSingleLine(true);
        addSpineText.setHorizontallyScrolling(true);
        addSpineText.setShadowLayer(1.0f, 1.0f, 1.0f, Color.parseColor("#000000"));
        Drawable drawable = ContextCompat.getDrawable(context, android.R.drawable.presence_offline);
        drawable.setBounds(0, 0, CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 20), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 20));
        if (coverSpine != null) {
            if (!TextUtils.isEmpty(coverSpine.getText()))
                addSpineText.setCompoundDrawables(null, null, drawable, null);
        }

        String captionContent = spineEmojExcludeFilter(page, spine.getText(), addSpineText, spine, editCaptionCallback);
        addSpineText.setText(captionContent);
        addSpineText.setTextSize(14);
        addSpineText.setTextColor(context.getResources().getColor(R.color.clrBlack));
        addSpineText.setBackgroundResource(R.color.clrWhite);
        addSpineText.setTypeface(spine.getFont().getTypeface());
        addSpineText.setGravity(Gravity.LEFT | Gravity.CENTER);
        addSpineText.setSelection(addSpineText.getText().length());
        addSpineText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // The same clear-icon rule as caption fields: an ACTION_UP within paddingRight
                // plus 20dp of the right edge empties the field and removes the icon. Every
                // ACTION_UP also requests focus.
                if (event.getX() > addSpineText.getWidth() - addSpineText.getPaddingRight() - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 20)) {
                    addSpineText.setText("");
                    addSpineText.setCompoundDrawables(null, null, null, null);
                }
                addSpineText.requestFocus();

                return false;
            }
        });


        addSpineText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    boolean valid_flag = false;
                    // The tag may be either a WDEditSpineTextActivity.TAG_TEXT or a ValidText.
                    // Either one's isValid flag decides whether the container is shown in the
                    // invalid color.
                    if (v.getTag() != null && v.getTag() instanceof WDEditSpineTextActivity.TAG_TEXT) {
                        WDEditSpineTextActivity.TAG_TEXT t_valid = (WDEditSpineTextActivity.TAG_TEXT) v.getTag();
                        valid_flag = !t_valid.isValid;
                    }
                    if (v.getTag() != null && v.getTag() instanceof ValidText) {
                        ValidText t_valid = (ValidText) v.getTag();
                        valid_flag = !t_valid.isValid;
                    }
                    if (valid_flag) {
                        // bg color is red
                        ((View) v.getParent()).setBackgroundResource(R.color.invalid_caption_color);
                    } else {
                        // normal
                        ((View) v.getParent()).setBackgroundResource(R.color.button_light_color);
                    }
                } else {
                    ((View) v.getParent()).setBackgroundResource(R.color.gray_dc);
                }

            }
        });

        LinearLayout spineLayout = new LinearLayout(context);
        LinearLayout.LayoutParams spLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        spLayoutParams.setMargins(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 20), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 10), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 20), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 10));
        spineLayout.setLayoutParams(spLayoutParams);

        //add textlayout has gray bg initial
        //初始化时，edittext的父layout设置灰色背景
        spineLayout.addView(addSpineText);
        spineLayout.setBackgroundResource(R.color.gray_dc);
        addCaptionView.addView(spineLayout);

        // update text
        if (Build.VERSION.SDK_INT < 24) {
            addSpineText.setTextScaleX(1);
        }

        //add spine Desc
        TextView spineDesc = new TextView(context);
        spineDesc.setId(R.id.tv_spine_desc);
        LinearLayout.LayoutParams spineDescParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Square books get the square description. A null page or a non-square book gets the
        // standard one.
        spineDesc.setText(page != null && page.isSquare() ? R.string.TXT_SPINE_DESC_SQUARE : R.string.TXT_SPINE_DESC);
        spineDesc.setGravity(Gravity.CENTER);
        spineDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        spineDesc.setPadding(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 16), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2),
                CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 16), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2));
        spineDesc.setLayoutParams(spineDescParams);

        addCaptionView.addView(spineDesc);


        if (spine != null) {
            SpineInvalidTextWatcher spineInvalidTextWatcher = new SpineInvalidTextWatcher(context, addSpineText, 0, page, spine, myForegroundSpans, coverSpine, editCaptionCallback);
            addSpineText.addTextChangedListener(spineInvalidTextWatcher);
            // This replaces any filters from the inflated layout, so the spine field has only the
            // spine emoji filter.
            addSpineText.setFilters(new InputFilter[]{new SpineEmojiExcludeFilter(page, addSpineText, spine, editCaptionCallback)});
        }
        return addSpineText;
    }

    /**
     * Splits the spine text into a part that fits and an overflow, stores the split as a ValidText
     * tag on the field, and recolors spans and container to match. Any text that differs from
     * coverSpine's saved text is reported with onDirty. Empty text is valid with empty parts. The
     * row editTextIndex of myForegroundSpans holds the fitting-part span at [0] and the overflow
     * span at [1].
     */
    public static void doSpineTextChanged(Editable s, final Context context, EditText addCaptionText, int editTextIndex, WDPage page, final WDCoverSpine spine, final ForegroundColorSpan[][] myForegroundSpans, WDCoverSpine coverSpine, final EditCaptionCallback editCaptionCallback) {
        ValidText current_valid = new ValidText();

        String color = CommonUtils.hexStringForColor(Color.BLACK);
        String text_changed = s.toString();
        if (coverSpine != null) {
            if (!s.toString().equals(coverSpine.getText())) {
                editCaptionCallback.onDirty();
            }
        }

        if (!TextUtils.isEmpty(s.toString())) {
            current_valid.clear();
            // The spine calculator's returned text is the longest part that fits. A null result or
            // empty text leaves the field's previous tag in place.
            WDTextFontSizeCalculator.TextFontParam curFont = spineRefreshCaptionContentAndFontSize(context, page, text_changed);

            String new_str = null;
            if (curFont != null) {
                new_str = curFont.text;
            }

            if (!TextUtils.isEmpty(new_str)) {
                if (!text_changed.equals(new_str)) {
                    // Example: "Our Summer Holiday" with fitted text "Our Summer" (10 chars) gives
                    // the overflow " Holiday" and isValid false.
                    String new_str_invalid = text_changed.substring(new_str.length(), text_changed.length());

                    current_valid.isValid = new_str_invalid.length() <= 0;

                    // The last fitted char and the first overflow char are checked together. When
                    // isEmojiString says they form an emoji, the second char moves into the valid
                    // part, so an emoji is never colored half valid, half invalid. If nothing else
                    // overflows, the text becomes valid.
                    char c_last = new_str_invalid.charAt(0);
                    String new_two_emoji = new_str.charAt(new_str.length() - 1) + "";

                    String two_for_check = new_two_emoji + c_last;
                    if (CommonUtils.isEmojiString(two_for_check)) {
                        // keep an emoji split across the boundary in the valid part
                        new_str = new_str + "" + c_last;
                        if (new_str_invalid.length() >= 1) {
                            new_str_invalid = new_str_invalid.substring(1);
                        }
                        current_valid.isValid = new_str_invalid.length() <= 0;
                    }

                    current_valid.str_valid = new_str;
                    current_valid.str_invalid = new_str_invalid;
                    addCaptionText.setTag(current_valid);
                } else {
                    current_valid.isValid = true;
                    current_valid.str_valid = text_changed;
                    addCaptionText.setTag(current_valid);
                }
            }
        } else {
            current_valid.isValid = true;
            current_valid.str_valid = "";
            current_valid.str_invalid = "";
            addCaptionText.setTag(current_valid);
        }

        // When either stored span exists, every ForegroundColorSpan on the Editable is removed,
        // including spans from other sources, before fresh spans are set.
        if (myForegroundSpans[editTextIndex][0] != null) {
            ForegroundColorSpan[] fgspans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
            for (ForegroundColorSpan fgspan : fgspans)
                s.removeSpan(fgspan);
        }
        if (myForegroundSpans[editTextIndex][1] != null) {
            ForegroundColorSpan[] fgspans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
            for (ForegroundColorSpan fgspan : fgspans)
                s.removeSpan(fgspan);
        }

        if (myForegroundSpans[editTextIndex][0] == null) {
            // The valid-part span is black and made once, with the color going through
            // hexStringForColor and back through colorWithHexString, then reused on later calls.
            myForegroundSpans[editTextIndex][0] = new ForegroundColorSpan(CommonUtils.colorWithHexString(color));
        }
        s.setSpan(myForegroundSpans[editTextIndex][0], 0, current_valid.str_valid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (!current_valid.isValid) {
            if (myForegroundSpans[editTextIndex][1] == null) {
                myForegroundSpans[editTextIndex][1] = new ForegroundColorSpan(PurpleRainApp.getLastInstance().getResources().getColor(R.color.invalid_caption_color));
            }
            // The overflow span covers from the end of the valid part to the end of the text, and
            // the container turns the invalid color. Valid text gives the container the light
            // color.
            s.setSpan(myForegroundSpans[editTextIndex][1], current_valid.str_valid.length(), s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((View) addCaptionText.getParent()).setBackgroundResource(R.color.invalid_caption_color);
        } else {
            ((View) addCaptionText.getParent()).setBackgroundResource(R.color.button_light_color);
        }

        //add cover caption clear btn
        if (page.getPageType() == WDPage.PageType.CoverFront) {
            // On the front cover a clear icon is added once the text is not empty. This method
            // never removes it; only the field's touch handler does.
            if (!s.toString().isEmpty() && addCaptionText.getCompoundDrawables()[2] == null) {
                Drawable drawable = ContextCompat.getDrawable(PurpleRainApp.getLastInstance(), android.R.drawable.presence_offline);
                drawable.setBounds(0, 0, CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 20), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 20));
                addCaptionText.setCompoundDrawables(null, null, drawable, null);
            }
        }
    }

    /**
     * Newlines become spaces unless the page uses a social template or a text-only inner template.
     * Example: "My\nBook" becomes "My Book". The spine then gets the same forced system font as
     * captions, and onDirty is called without a null check, so editCaptionCallback must be
     * non-null when a switch happens.
     */
    public static String spineEmojExcludeFilter(WDPage page, String text, EditText addCaptionText, WDCoverSpine caption, final EditCaptionCallback editCaptionCallback) {

        if (page != null && !page.getLayoutTemplate().isSocialTemplate() && !page.isPageInnerTemplateTextOnly()) {
            text = text.replace("\n", " ");
        }
        if (!TextUtils.isEmpty(text) && hasAsianChar(text) && !spineGetCaptionFont(caption).isIs_system_font()) {
            final WDFont font = WDFontManager.getInstance().getFirstSystemFont();
            addCaptionText.setTypeface(font.getTypeface());
            spineSetCaptionFont(caption, font);
            caption.setFont(font);
            editCaptionCallback.onDirty();
        }
        return text;
    }

    /**
     * Sets the spine font and prints any exception instead of passing it on.
     */
    private static void spineSetCaptionFont(WDCoverSpine caption, WDFont font) {

        try {
            caption.setFont(font);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the spine font. On any exception it falls back to the font registered as "Slabo", as
     * getCaptionFont does for captions.
     */
    private static WDFont spineGetCaptionFont(WDCoverSpine caption) {

        try {
            return caption.getFont();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return WDFontManager.getInstance().getFont("Slabo");
    }

    /**
     * Null text logs and returns null. Otherwise a calculator is set up in spine mode: no slot
     * key, no page view, and isCover true only for the front cover. The spine is sized at a fixed
     * width of 600 and a height of 600 times the spine slot ratio from DimensionHelper. The text
     * area is those sizes times the slot's fractions. Example: ratio 0.05, wslot 0.9 and hslot 0.8
     * give 600×30 and bounds of 540×24.
     */
    public static WDTextFontSizeCalculator.TextFontParam spineRefreshCaptionContentAndFontSize(Context context, WDPage page, String textContent) {
        if (textContent == null) {
            Log.e(TAG, "refreshCaptionFontSize--->slot==null || editText==null!");
            return null;
        }
        WDTextFontSizeCalculator calculator = new WDTextFontSizeCalculator();
        SizeF baseline = WDTextFontSizeCalculator.getScreenBaseLineSize(context);
        calculator.slotKey = null;
        calculator.pageView = null;
        calculator.page = page;
        calculator.textContent = textContent;
        calculator.isCover = (page.getPageType() == WDPage.PageType.CoverFront);
        calculator.textSlotBounds = new RectF(0f, 0f, 0f, 0f);
        calculator.screenBounds = new RectF(0f, 0f, baseline.getWidth(), baseline.getHeight());
        calculator.isInEditTextScreen = true;

        WDSpineSlot spineSlot = DimensionHelper.getInstance().getSpineSlot();
        calculator.isCoverSpine = true;
        calculator.spineWidth = 600;
        calculator.spineHeight = 600 * spineSlot.ratio;
        calculator.textSlotBounds = new RectF(0f, 0f, calculator.spineWidth * spineSlot.wslot, calculator.spineHeight * spineSlot.hslot);
        return calculator.runForSpine();

    }

    /**
     * RTL handling is disabled.
     */
    public static boolean isNeedRTL(Context context) {
        // Always returns false whatever the context, so addEditText's untouched-default branch
        // never sets RIGHT alignment.
        return false;
    }
}
