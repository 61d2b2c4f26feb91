/*
 * Models the back cover of a photo book, which adds a dedication caption, a show-dedication flag
 * and a back-cover config to the shared cover base. These extra fields are parcelled after the
 * superclass state, in a fixed order that the reading constructor must follow. Unlike the front
 * cover, whether the background is fixed, its fixed colour and the pattern all come from the
 * parent book, while the colour and pattern-name resolution matches the front cover's. The page
 * never enters select-cover mode, whatever callers set.
 */
package com.zalrolix.wrenda.mode;

import android.app.Activity;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.info.BackCoverConfig;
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
 * 后封面页
 */
public class WDPageCoverRear extends WDPageAbstractBaseCover {
    private static final String TAG = "WDPageCoverFront";

    // parcelable
    public static final Parcelable.Creator<WDPageCoverRear> CREATOR = new Parcelable.Creator<WDPageCoverRear>() {
        @Override
        public WDPageCoverRear createFromParcel(Parcel in) {
            // Android rebuilds the page through this creator, which calls the reading constructor
            // below.
            return new WDPageCoverRear(in);
        }

        @Override
        public WDPageCoverRear[] newArray(int size) {
            return new WDPageCoverRear[size];
        }
    };

    /**
     * parcel
     * @param in
     */
    public WDPageCoverRear(Parcel in) {
        super(in);
        // Reads must follow the same order as writeToParcel: superclass state, dedication caption,
        // flag byte, then the serializable config; any change to one side must be made to the
        // other.
        mDedicationCaption = in.readParcelable(WDPageCoverRear.class.getClassLoader());
        // The flag is stored as one byte, 1 for true and 0 for false.
        isShowDedication = in.readByte() == 1;

        backCoverConfig = (BackCoverConfig)in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first so that its reading constructor consumes its own part before
        // the fields of this class.
        super.writeToParcel(dest, flags);

        dest.writeParcelable(mDedicationCaption, flags);
        dest.writeByte((byte)(isShowDedication ? 1 : 0));

        dest.writeSerializable(backCoverConfig);
    }

    /**
     * c1.new page
     * @param isSquare
     */
    public WDPageCoverRear(boolean isSquare) {
        super(PageType.CoverRear);
        mIsSquare = isSquare;

        // The lookup is keyed by the shape stored just above.
        WDLayoutTemplate defaultBackCoverLayout = WDLayoutTemplateManager.getInstance().getDefaultBackCoverLayout(mIsSquare);
        if(defaultBackCoverLayout == null) {
            // When no default back-cover template exists, the first typed template is used, with
            // the shape passed as 1 for square and 0 otherwise; layout is not set in this
            // constructor, so the lookup uses the value the superclass left.
            List<WDLayoutTemplate> getTypedList = WDLayoutTemplateManager.getInstance().getTypedTemplatesBy(isSquare ? 1 : 0, 2, 1, layout);
            if(getTypedList != null && getTypedList.size() > 0) {
                defaultBackCoverLayout = getTypedList.get(0);
            }
        }
        // With no template found, templateId stays as the superclass set it.
        if(defaultBackCoverLayout != null) {
            templateId = defaultBackCoverLayout.getTemplateUID();
        }
    }

    /**
     * c2.page load from json
     */
    public WDPageCoverRear(JSONObject pageJsonObj, WDPhotoBook parent) {
        // Restoring from JSON is left to the superclass; the rear-cover fields are not read here.
        super(pageJsonObj, parent);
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
        // used, and a photo without edit info is ignored silently.
        if (photoSlot == null) {
            Log.e(TAG, "setWDPhotoFitInit--->photoSlot==null!");
            return;
        } else if (photoEditHelper == null) {
            Log.e(TAG, "setWDPhotoFitInit--->photoEditHelper==null!");
            return;
        }

        if (photo == null || photo.getEditInfo() == null)
            return;

        photoEditHelper.setFitInit(photo.getEditInfo().fit_init);
    }

    /**
     * 判断是否已经添加照片或文本
     */
    @Override
    public boolean hasPhotoOrCaptionAdded() {
        // Returns true for a text-only template or when at least one photo slot exists; captions
        // are not inspected.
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
     * 判断是否存在有文字超出文本框（即溢出）的Caption
     */
    @Override
    public boolean hasExceededCaption(Activity activity) {
        // 先取到所有Normal/Comments类型的Caption，再判断其是否有文字溢出
        ArrayList<WDCaption> usedCaptions = new ArrayList<>();
        // The first pass keeps captions whose slot is Normal, Comments or not found; the second
        // skips those without a slot.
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
            if(slot != null) {
                // Comments captions use the multi-line fit; for example, 120 characters of content
                // with a 100-character validString means overflow and returns true at once.
                if(slot.captionType == WDCaptionSlot.CaptionType.Comments) {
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
                        if(mltp != null && mltp.validString != null && content.length() > mltp.validString.length()) {
                            return true;
                        }
                    }
                } else {
                    // Other captions use the single-box fit: empty text is skipped, and a fitted
                    // text shorter than the content means overflow.
                    String content = caption.getContent();
                    if(TextUtils.isEmpty(content)) {
                        continue;
                    }

                    WDTextFontSizeCalculator.TextFontParam rtp = refreshCaptionContentAndFontSize(activity, slot, content);
                    if(rtp != null && rtp.text != null && content.length() > rtp.text.length()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * 得到后封面设置好的背景纹理
     * @return
     * */
    @Override
    public WDBackgroundPattern getPattern() {
        // The rear cover's pattern comes from the book's rear-cover pattern name, not from this
        // page's background resolution.
        if (parent == null) {
            return null;
        }

        return DeveloperPreferences.getPatternByName(parent.getBgPatternNameRearCover());
    }

    @Override
    public int getBgColor() {
        // A fixed colour from the book is parsed first; if parsing throws, the trace is printed
        // and resolution continues below.
        if (isBgFixed() && !TextUtils.isEmpty(getFixedBgColor())) {
            try {
                return Color.parseColor(getFixedBgColor());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (parent == null) {
            return Color.WHITE;
        }

        WDBackgroundBase bg = null;
        // The template default background is used only when the page should show it and one
        // exists, else pageBg; blacklist filtering then replaces the choice.
        if (isShouldShowDefaultBackground() && haveDefaultBackground()) {
            bg = getLayoutTemplate().getDefaultBackground();
        } else {
            bg = pageBg;
        }
        if (isShouldFilterBgBlacklist()) {
            bg = getBgAfterFilterBlacklist();
        }

        // A COLOR gives its int, a THEME only through a colour cover background, and everything
        // else ends in white.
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

    /**
     * 是否为固定背景
     *
     * @return
     */
    @Override
    public boolean isBgFixed() {
        // The fixed-background state belongs to the book, so the front and rear covers can
        // disagree on it.
        return (parent != null && parent.isCoverBgFixed());
    }

    /**
     * 固定背景颜色值
     *
     * @return
     */
    @Override
    public String getFixedBgColor() {
        if (parent != null && parent.isCoverBgFixed()) {
            return parent.getCoverFixedBg();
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
        if (parent == null) {
            return null;
        }

        // Same resolution as getBgColor, but looking for a pattern, directly or as a theme's cover
        // background.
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
        WDBackgroundPattern pattern = getPattern();
        if (pattern != null) {
            // Back covers use the pattern's back file for the page shape.
            return pattern.getPatternBackFile(mIsSquare);
        }
        return null;
    }

    @Override
    public boolean isPageInnerTemplateTextOnly() {
        // Unlike the front cover, this reflects the actual template's text-only state.
        return isTemplateTextOnly();
    }

    /**
     * 后封面不进入选择封面模式
     */
    @Override
    public void setInSelectCoverMode(boolean selectCoverMode) {
        // The argument is ignored, so the flag is always cleared.
        isInSelectCoverMode = false;
    }

    /**
     * 奉献语
     * @return
     */
    @Override
    public WDCaption getDedicationCaption(){
        // Returns the dedication caption restored from the parcel, or null if none was set.
        return mDedicationCaption;
    }

    @Override
    public WDLayoutTemplate getNormalTemplateByPhoto(WDPhotoItem item) {
        return null;
    }

    @Override
    public WDLayoutTemplate getSocialTemplateByPhoto(WDPhotoItem item) {
        return null;
    }

    @Override
    public boolean isInSelectCoverMode() {
        // Always false, matching setInSelectCoverMode.
        return false;
    }
}
