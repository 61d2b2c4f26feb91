/*
 * Models the front cover of a photo book, building on the shared cover base with its own template
 * choice, caption checks and background resolution. A new page picks a front-cover layout template
 * and takes that template's layout mode, while parcel and JSON pages restore their state through
 * the superclass. The background getters share one resolution order: a fixed colour from the
 * layout template wins, then the template's default background or the page's own background, with
 * the blacklist filter able to replace either. getPattern and getPatternFile build on
 * getBgPatternName, so a pattern only shows when that resolution ends on a pattern.
 */
package com.zalrolix.wrenda.mode;

import android.app.Activity;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundBase;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundColor;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundPattern;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundTheme;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.WDTextFontSizeCalculator;
import com.zalrolix.wrenda.workflow.pages.edit.PhotoEditHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 前封面页
 */
public class WDPageCoverFront extends WDPageAbstractBaseCover {
    private static final String TAG = WDPageCoverFront.class.getSimpleName();
    // parcelable
    public static final Parcelable.Creator<WDPageCoverFront> CREATOR = new Parcelable.Creator<WDPageCoverFront>() {
        @Override
        public WDPageCoverFront createFromParcel(Parcel in) {
            // Android rebuilds the page through this creator, and the front cover adds no fields
            // of its own, so the superclass constructor reads all parcelled state.
            return new WDPageCoverFront(in);
        }

        @Override
        public WDPageCoverFront[] newArray(int size) {
            return new WDPageCoverFront[size];
        }
    };

    /**
     * parcel
     * @param in
     */
    public WDPageCoverFront(Parcel in) {
        super(in);
    }

    /**
     * c1.new page
     * @param isSquare
     */
    public WDPageCoverFront(boolean isSquare) {
        super(PageType.CoverFront);
        mIsSquare = isSquare;
        // The typed fallback lookup below asks for templates in this mode, and a template that is
        // found replaces it with its own default mode.
        layout = LayoutMode.ModeEnlarge; // 封面默认是EnlargeLayout
        WDLayoutTemplate defaultFrontCoverLayout = WDLayoutTemplateManager.getInstance().getDefaultFrontCoverLayout(isSquare);
        if(defaultFrontCoverLayout == null) {
            // When no default front-cover template exists, the first typed template for the shape
            // is used; the shape is passed as 1 for square and 0 otherwise.
            List<WDLayoutTemplate> getTypedList = WDLayoutTemplateManager.getInstance().getTypedTemplatesBy(isSquare ? 1 : 0, 1, 1, layout);
            if(getTypedList != null && getTypedList.size() > 0) {
                defaultFrontCoverLayout = getTypedList.get(0);
            } else {
                defaultFrontCoverLayout = WDLayoutTemplateManager.getInstance().getDefaultFrontCoverLayout(isSquare);
            }
        }
        // If every lookup fails, layout stays ModeEnlarge and templateId keeps whatever the
        // superclass constructor set.
        if(defaultFrontCoverLayout != null) {
            layout = defaultFrontCoverLayout.getDefaultLayoutMode();
            templateId = defaultFrontCoverLayout.getTemplateUID();
        }
    }

    /**
     * c2.page load from json
     */
    public WDPageCoverFront(JSONObject pageJsonObj, WDPhotoBook parent) {
        // Restoring from JSON is left entirely to the superclass, which receives the owning book
        // as parent.
        super(pageJsonObj, parent);
    }

    /**
     * 判断是否已经添加照片或文本
     */
    @Override
    public boolean hasPhotoOrCaptionAdded() {
        // Returns true for a text-only template or when at least one photo slot exists; caption
        // contents are not inspected here.
        WDLayoutTemplate lt = getLayoutTemplate();
        if (lt != null && getLayoutTemplate().isTextOnlyTemplate())
            return true;

        if (photoSlots.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 处理一个Caption的默认文本信息（方法子类化）
     *
     * @return
     */
    @Override
    public String getDefaultCaptionText(WDCaptionSlot captionSlot) {
        // Only Normal captions get default text, so a slot of any other type always gets an empty
        // string.
        if (captionSlot != null && (captionSlot.captionType != WDCaptionSlot.CaptionType.Normal)) {
            return "";
        }
        // 从模板中获取
        String defaultText = null;
        if (captionSlot != null) {
            // The default text comes from the layout template, keyed by slot name and current
            // layout mode.
            defaultText = getLayoutTemplate().getDefaultCaptionText(captionSlot.pslotName, layout);
        } else {
            // With no slot, slotName is null, so the TXT_DEFAULT_CAPTION resource is returned.
            String slotName = captionSlot == null ? null : captionSlot.pslotName;
            if (slotName == null || slotName.startsWith("t0")) {
                defaultText = PurpleRainApp.getLastInstance().getResources().getString(R.string.TXT_DEFAULT_CAPTION);
            } else {
                defaultText = PurpleRainApp.getLastInstance().getResources().getString(R.string.TXT_DEFAULT_CAPTION_OTHERS);
            }
        }

        return defaultText;
    }

    /**
     * A single-slot page returns early and skips the superclass sync with the opposite layout
     * mode; only multi-slot pages reach it.
     */
    @Override
    public void updateOppositeLayoutModeSlotData(WDPhotoSlot slot) {
        // 仅多slot板型才同步
        if (!isMultiSlot()) {
            return;
        }

        super.updateOppositeLayoutModeSlotData(slot);
    }


    /**
     * 用照片编辑信息中的fit_init初始化photoEditHelper
     *
     * @param photoSlot
     * @param photo
     * @param photoEditHelper
     */
    @Override
    public void updatePhotoEditHelperFitInit(WDPhotoSlot photoSlot, WDPhoto photo, PhotoEditHelper photoEditHelper) {
        // A missing slot or helper is logged and ignored; beyond this null check the slot is not
        // used.
        if (photoSlot == null) {
            Log.e(TAG, "setWDPhotoFitInit--->photoSlot==null!");
            return;
        } else if (photoEditHelper == null) {
            Log.e(TAG, "setWDPhotoFitInit--->photoEditHelper==null!");
            return;
        }

        // A photo without edit info leaves the helper untouched, silently.
        if (photo == null || photo.getEditInfo() == null)
            return;

        photoEditHelper.setFitInit(photo.getEditInfo().fit_init);
    }

    /**
     * 判断是否存在有文字超出文本框（即溢出）的Caption
     */
    @Override
    public boolean hasExceededCaption(Activity activity) {
        // 先取到所有Normal/Comments类型的Caption，再判断其是否有文字溢出
        ArrayList<WDCaption> usedCaptions = new ArrayList<>();
        // The first pass keeps captions whose slot is Normal, Comments or not found, and drops
        // every other caption type.
        for (WDCaption caption : getAllSortedCaptions()) {
            WDCaptionSlot captionSlot = getCaptionSlot(caption.getSlotName());
            if(captionSlot == null
                    || captionSlot.captionType == WDCaptionSlot.CaptionType.Normal
                    || captionSlot.captionType == WDCaptionSlot.CaptionType.Comments)
            {
                usedCaptions.add(caption);
            }
        }

        for(int ci=0; ci<usedCaptions.size(); ci++) {
            WDCaption caption = usedCaptions.get(ci);
            WDCaptionSlot slot = getCaptionSlot(caption.getSlotName());
            // Captions with no slot were kept by the first pass but are skipped here, so they
            // never count as overflowing.
            if(slot != null) {
                if(slot.captionType == WDCaptionSlot.CaptionType.Comments) {
                    // Comments captions are checked with a multi-line fit that uses the caption's
                    // own line-break width, height, line spacing, line count and font size, plus
                    // the slot's tracking.
                    WDTextFontSizeCalculator.MultiLineParam param = new WDTextFontSizeCalculator.MultiLineParam();
                    param.width = caption.getLineBreaks_CaptionWidth();
                    param.height = caption.getLineBreaks_CaptionHeight();
                    param.lineSpace = caption.getLineBreaks_CaptionLineSpace();
                    param.maxLineCount = caption.getLineBreaks_CaptionMaxLineCount();
                    param.fontSize= caption.getLineBreaks_CaptionFontSize();
                    param.paint = WDTextFontSizeCalculator.initCommentsTextPaint(param.fontSize, WDTextFontSizeCalculator.initCaptionTracking(this, slot.pslotName));
                    String content = caption.getContent();
                    if(!TextUtils.isEmpty(content)) {
                        WDTextFontSizeCalculator.MultiLineTextParam mltp = WDTextFontSizeCalculator.validateComments(content, param);
                        // validateComments returns the part of the text that fits; for example,
                        // 120 characters with a 100-character validString means overflow and
                        // returns true at once.
                        if(mltp != null && mltp.validString != null && content.length() > mltp.validString.length()) {
                            return true;
                        }
                    }
                } else {
                    // Other captions, in practice Normal ones, use the single-box font-size fit;
                    // empty text cannot overflow, so it is skipped.
                    String content = caption.getContent();
                    if(TextUtils.isEmpty(content)) {
                        continue;
                    }

                    WDTextFontSizeCalculator.TextFontParam rtp = refreshCaptionContentAndFontSize(activity, slot, content);
                    // Overflow means the fitted text came back shorter than the content; a null
                    // result counts as no overflow.
                    if(rtp != null && rtp.text != null && content.length() > rtp.text.length()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean isPageInnerTemplateTextOnly() {
        // A front cover never reports its inner template as text-only.
        return false;
    }

    @Override
    public WDLayoutTemplate getNormalTemplateByPhoto(WDPhotoItem item) {
        // Cover pages suggest no template from a photo, for normal or social layouts alike.
        return null;
    }

    @Override
    public WDLayoutTemplate getSocialTemplateByPhoto(WDPhotoItem item) {
        return null;
    }

    //##################### 获取各种背景数值。 ##########################


    @Override
    public WDBackgroundPattern getPattern() {
        // With no parent book there is no background to resolve; otherwise the pattern is looked
        // up by the name that getBgPatternName resolves.
        if(parent == null)
            return null;

        return DeveloperPreferences.getPatternByName(getBgPatternName());
    }

    @Override
    public int getBgColor() {
        // A fixed colour string such as "#FF0000" is parsed to its colour int; if parsing throws,
        // the trace is printed and resolution continues below.
        if (isBgFixed() && !TextUtils.isEmpty(getFixedBgColor())) {
            try {
                return Color.parseColor(getFixedBgColor());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Without a parent book the page falls back to white.
        if (parent == null) {
            return Color.WHITE;
        }

        WDBackgroundBase bg = null;
        // The template's default background is used only when the page should show it and the
        // template has one; otherwise the page's own pageBg is used.
        if (isShouldShowDefaultBackground() && haveDefaultBackground()) {
            bg = getLayoutTemplate().getDefaultBackground();
        } else {
            bg = pageBg;
        }
        // When blacklist filtering applies, its result replaces whichever background was picked,
        // even with null.
        if (isShouldFilterBgBlacklist()) {
            bg = getBgAfterFilterBlacklist();
        }

        // A COLOR background gives its int directly; a THEME only counts when its cover background
        // is a colour, so theme patterns and every other case end in white.
        if (bg != null) {
            if (bg.getType() == WDBackgroundBase.Type.COLOR) {
                return ((WDBackgroundColor) bg).getColorInt();
            } else if (bg.getType() == WDBackgroundBase.Type.THEME) {
                WDBackgroundTheme theme = (WDBackgroundTheme) bg;
                if (theme.getCoverBg() != null && theme.getCoverBg().getType() == WDBackgroundBase.Type.COLOR)
                    return ((WDBackgroundColor) theme.getCoverBg()).getColorInt();
            }
        }

        return Color.WHITE;
    }

    @Override
    public boolean isBgFixed() {
        // Whether the background is fixed is decided by the layout template alone, not by the
        // book.
        return (getLayoutTemplate() != null && getLayoutTemplate().isBgFixed());
    }

    @Override
    public String getFixedBgColor() {
        // The fixed colour is only returned while the template marks the background fixed,
        // matching isBgFixed.
        if(getLayoutTemplate() != null && getLayoutTemplate().isBgFixed()) {
            return getLayoutTemplate().getFixedBgColor();
        }
        return null;
    }

    @Override
    public boolean isBgPattern() {
        // A fixed background rules out a pattern even if a pattern name would resolve.
        if(isBgFixed()) {
            return false;
        }
        return !TextUtils.isEmpty(getBgPatternName());
    }

    @Override
    public String getBgPatternName() {
        // Uses the same background resolution as getBgColor, but here looks for a pattern,
        // directly or as a theme's cover background.
        if (parent == null) {
            return null;
        }

        WDBackgroundBase bg = null;
        if (isShouldShowDefaultBackground() && haveDefaultBackground()) {
            bg = getLayoutTemplate().getDefaultBackground();
        } else {
            bg = pageBg;
        }
        if (isShouldFilterBgBlacklist()) {
            bg = getBgAfterFilterBlacklist();
        }

        if (bg != null) {
            if (bg.getType() == WDBackgroundBase.Type.PATTERN) {
                return ((WDBackgroundPattern)bg).getName();
            } else if (bg.getType() == WDBackgroundBase.Type.THEME) {
                WDBackgroundTheme theme = (WDBackgroundTheme)bg;
                if (theme.getCoverBg() != null && theme.getCoverBg().getType() == WDBackgroundBase.Type.PATTERN)
                    return ((WDBackgroundPattern)theme.getCoverBg()).getName();
            }
        }

        return null;
    }

    @Override
    public String getPatternFile() {
        // Front covers use the pattern's cover file for the page shape, where the rear cover uses
        // its back file.
        WDBackgroundPattern pattern = getPattern();
        if (pattern != null) {
            return pattern.getPatternCoverFile(this.mIsSquare);
        }
        return null;
    }
}
