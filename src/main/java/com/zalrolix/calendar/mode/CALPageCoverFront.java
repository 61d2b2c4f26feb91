/*
 * Represents the front cover page. It starts with a default front-cover template and resolves its
 * background color and pattern from a fixed template color, the template's default background, the
 * page background, or a theme's cover entry. It can check whether any caption overflows its slot,
 * and it keeps the rear cover's template in step when its own layout is reset or a deleted layout
 * is removed. getBgColor and getBgPatternName share one background selection order, and
 * isBgPattern relies on getBgPatternName unless the background is fixed. Photo-based template
 * lookups return null, and isPageInnerTemplateTextOnly always returns false.
 */
package com.zalrolix.calendar.mode;

import android.app.Activity;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundColor;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundPattern;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALTextFontSizeCalculator;
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CALPageCoverFront extends CALPageAbstractBaseCover {
    private static final String TAG = CALPageCoverFront.class.getSimpleName();

    public static final Parcelable.Creator<CALPageCoverFront> CREATOR = new Parcelable.Creator<CALPageCoverFront>() {
        @Override
        public CALPageCoverFront createFromParcel(Parcel in) {
            return new CALPageCoverFront(in);
        }

        @Override
        public CALPageCoverFront[] newArray(int size) {
            return new CALPageCoverFront[size];
        }
    };

    public CALPageCoverFront(Parcel in) {
        super(in);
    }

    public CALPageCoverFront(JSONObject jsonObject, CALPhotoBook parent) {
        super(jsonObject, parent);
    }

    public CALPageCoverFront(boolean isSquare) {
        super(PageType.CoverFront);
        this.mIsSquare = isSquare;
        // ModeEnlarge is only the layout used in the typed-template query below. It is replaced by
        // the chosen template's default layout mode.
        this.layout = LayoutMode.ModeEnlarge;
        CALLayoutTemplateManager layoutTemplateManager = CALLayoutTemplateManager.getInstance();
        CALLayoutTemplate frontTemplate = layoutTemplateManager.getDefaultFrontCoverLayout(isSquare);
        if (frontTemplate == null) {
            // The first argument is 1 for square and 0 otherwise, and the first template returned
            // is taken.
            List<CALLayoutTemplate> frontTemplates = layoutTemplateManager.getTypedTemplatesBy(isSquare ? 1 : 0, 1, 1, layout);
            if (frontTemplates != null && frontTemplates.size() > 0) {
                frontTemplate = frontTemplates.get(0);
            }else{
                frontTemplate = CALLayoutTemplateManager.getInstance().getDefaultFrontCoverLayout(isSquare);
            }
        }
        // If no template is found, layout stays ModeEnlarge and templateId keeps the value set by
        // CALPage.
        if (frontTemplate != null) {
            layout = frontTemplate.getDefaultLayoutMode();
            this.templateId = frontTemplate.getTemplateUID();
        }
    }

    @Override
    public boolean hasPhotoOrCaptionAdded() {
        // A text-only template counts as having content even with no photo slots.
        if(this.getLayoutTemplate()!=null && this.getLayoutTemplate().isTextOnlyTemplate()){
            return true;
        }
        return photoSlots.size() > 0;
    }

    @Override
    public String getDefaultCaptionText(CALCaptionSlot slot) {
        // Only Normal slots, or a null slot, get default text. Every other caption type gets an
        // empty string.
        if (slot == null || slot.captionType == CALCaptionSlot.CaptionType.Normal) {
            String text = "";
            if (slot != null) {
                text = getLayoutTemplate().getDefaultCaptionText(slot.pslotName, layout);
            }else{
                // In this branch slot is null, so slotName is null and TXT_DEFAULT_CAPTION is
                // returned.
                String slotName = slot == null ? null : slot.pslotName;
                if(slotName == null || slotName.startsWith("t0")){
                    text = AppInfo.getApplication().getResources().getString(R.string.TXT_DEFAULT_CAPTION);
                }else{
                    text = AppInfo.getApplication().getResources().getString(R.string.TXT_DEFAULT_CAPTION_OTHERS);
                }
            }
            return text;
        } else {
            return "";
        }
    }

    @Override
    public void updateOppositeLayoutModeSlotData(CALPhotoSlot slot) {
        // Single-slot covers skip syncing slot data to the opposite layout mode.
        if (isMultiSlot() == false) {
            return ;
        }
        super.updateOppositeLayoutModeSlotData(slot);

    }

    @Override
    public void updatePhotoEditHelperFitInit(CALPhotoSlot photoSlot, CALPhoto photo, CALPhotoEditHelper photoEditHelper) {
        if (photoSlot == null) {
            Log.e(TAG, "setWDPhotoFitInit--->photoSlot==null!");
            return;
        }
        if (photoEditHelper == null) {
            Log.e(TAG, "setWDPhotoFitInit--->photoEditHelper==null!");
            return;
        }
       // The helper's fit flag is changed only when the photo has edit info; otherwise it keeps
       // its prior value.
       if(photo!=null && photo.getEditInfo()!=null){
           photoEditHelper.setFitInit(photo.getEditInfo().fit_init);
       }
    }
    @Override
    public boolean hasExceededCaption(Activity activity) {
        // The first pass keeps captions in sorted order whose slot is missing, Normal or Comments,
        // and drops every other caption type.
        ArrayList<CALCaption> all_captions = new ArrayList<>(getAllSortedCaptions());
        ArrayList<CALCaption> captions = new ArrayList<>();
        for(CALCaption caption : all_captions){
            CALCaptionSlot captionSlot = getCaptionSlot(caption.getSlotName());
            if(captionSlot==null || captionSlot.captionType == CALCaptionSlot.CaptionType.Normal || captionSlot.captionType == CALCaptionSlot.CaptionType.Comments){
                captions.add(caption);
            }
        }
        
        for (int i = 0; i < captions.size(); i++) {
            CALCaption caption = captions.get(i);
            CALTextFontSizeCalculator.TextFontParam paramOfThisCaption = null;
            CALTextFontSizeCalculator.MultiLineTextParam multiLineTextParam = null;
            boolean exceedFont = false;
            CALCaptionSlot captionSlot = getCaptionSlot(caption.getSlotName());
            // Captions kept without a slot are never measured, so they cannot count as exceeding.
            if(captionSlot!=null) {
                if (captionSlot.captionType == CALCaptionSlot.CaptionType.Comments) {
                    // Comments captions are checked by line-breaking with the caption's own stored
                    // width, height, line space, maximum line count and font size.
                    CALTextFontSizeCalculator.MultiLineParam param = new CALTextFontSizeCalculator.MultiLineParam();
                    param.width = caption.getLineBreaks_CaptionWidth();
                    param.height = caption.getLineBreaks_CaptionHeight();
                    param.lineSpace = caption.getLineBreaks_CaptionLineSpace();
                    param.maxLineCount = caption.getLineBreaks_CaptionMaxLineCount();
                    param.fontSize = caption.getLineBreaks_CaptionFontSize();
                    param.paint = CALTextFontSizeCalculator.initCommentsTextPaint(param.fontSize, CALTextFontSizeCalculator.initCaptionTracking(this, captionSlot.pslotName));
                    String content = caption.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        multiLineTextParam = CALTextFontSizeCalculator.validateComments(content, param);
                        if (multiLineTextParam != null && multiLineTextParam.validString != null) {
                            // Overflow means the fitting text is shorter than the content. For
                            // example, 120 characters of content with a 100-character validString
                            // returns true.
                            if (content.length() > multiLineTextParam.validString.length()) {
                                exceedFont = true;//text exceed font
                            }
                        }
                    }
                    // an exceeding comments caption decides the result
                    if (exceedFont) {
                        return true;
                    }
                } else {
                    String content = caption.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        // Other captions go through the single-slot font-size calculator in the
                        // base class.
                        paramOfThisCaption = refreshCaptionContentAndFontSize(activity, captionSlot, content);
                        if (paramOfThisCaption != null && paramOfThisCaption.text != null) {
                            if (content.length() > paramOfThisCaption.text.length()) {
                                exceedFont = true;//text exceed font
                            }
                        }
                    }
                }
            }
            if(exceedFont){
                return true;
            }
        }
        // False when no measured caption overflows, including when there are no captions.
        return false;
    }

    @Override
    public CALBackgroundPattern getPattern() {
        // Without a parent book there is no pattern, so getPatternFile also returns null.
        if (parent == null) {
            return null;
        }

        return CALDeveloperPreferences.getPatternByName(getBgPatternName());
    }

    @Override
    public int getBgColor() {
        // A fixed template color takes priority. If parseColor throws, resolution falls through to
        // the page background.
        if (isBgFixed() && !TextUtils.isEmpty(getFixedBgColor())) {
            try {
                return Color.parseColor(getFixedBgColor());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (parent == null) {
            // 0xffffffff is opaque white, also returned below when no color can be resolved.
            return 0xffffffff;
        }
        CALBackgroundBase targetBg;
        // The template's default background is used when the page should show it and the template
        // has one; otherwise the page's own background is used.
        if (isShouldShowDefaultBackground() && haveDefaultBackground()) {
            targetBg = getLayoutTemplate().getDefaultBackground();
        } else {
            targetBg = pageBg;
        }
        if (isShouldFilterBgBlacklist()) {
            // The blacklist filter replaces whichever background was chosen above.
            targetBg = getBgAfterFilterBlacklist();
        }
        if (targetBg != null) {
            if (targetBg.getType() == CALBackgroundBase.Type.COLOR) {
                return ((CALBackgroundColor)targetBg).getColorInt();
            } else if (targetBg.getType() == CALBackgroundBase.Type.THEME) {
                // A theme contributes only its cover background, and only when that is a plain
                // color. A pattern cover falls through to white.
                if (((CALBackgroundTheme)targetBg).getCoverBg() != null && ((CALBackgroundTheme)targetBg).getCoverBg().getType() == CALBackgroundBase.Type.COLOR) {
                    CALBackgroundColor bgColor = (CALBackgroundColor) ((CALBackgroundTheme)targetBg).getCoverBg();
                    return bgColor.getColorInt();
                }
            }
        }
        return 0xffffffff;
    }

    @Override
    public boolean isBgFixed() {
        return (getLayoutTemplate() != null && getLayoutTemplate().isBgFixed());
    }

    @Override
    public String getFixedBgColor() {
        if (getLayoutTemplate() != null && getLayoutTemplate().isBgFixed()) {
            return getLayoutTemplate().getFixedBgColor();
        } else {
            return null;
        }
    }

    @Override
    public boolean isBgPattern() {
        // A fixed background is never treated as a pattern, even if a pattern name could be
        // resolved.
        if (isBgFixed()) {
            return false;
        }
        boolean isBgPattern;
        isBgPattern = !TextUtils.isEmpty(getBgPatternName());
        return isBgPattern;
    }

    @Override
    public String getBgPatternName() {
        if (parent == null) {
            return null;
        }
        CALBackgroundBase targetBg;
        // Uses the same selection order as getBgColor, but without the fixed-color check.
        if (isShouldShowDefaultBackground() && haveDefaultBackground()) {
            targetBg = getLayoutTemplate().getDefaultBackground();
        } else {
            targetBg = pageBg;
        }
        if (isShouldFilterBgBlacklist()) {
            targetBg = getBgAfterFilterBlacklist();
        }
        if (targetBg != null) {
            if (targetBg.getType() == CALBackgroundBase.Type.PATTERN) {
                CALBackgroundPattern bgPattern = (CALBackgroundPattern) targetBg;
                return bgPattern.getName();
            } else if (targetBg.getType() == CALBackgroundBase.Type.THEME) {
                if (((CALBackgroundTheme)targetBg).getCoverBg() != null && ((CALBackgroundTheme)targetBg).getCoverBg().getType() == CALBackgroundBase.Type.PATTERN) {
                    CALBackgroundPattern bgPattern = (CALBackgroundPattern) ((CALBackgroundTheme)targetBg).getCoverBg();
                    return bgPattern.getName();
                }
            }
        }
        return null;
    }

    @Override
    public void removeDeletedLayout() {
        super.removeDeletedLayout();
        // The rear cover is synced after the base class has updated this page's template.
        resetRearLayout();
    }

    @Override
    public void resetToDefaultLayout() {
        super.resetToDefaultLayout();
        resetRearLayout();
    }

    private void resetRearLayout() {
        // Assumes that once parent is set, this page has a template and the book has a rear cover.
        if (parent != null) {
            CALPage rear = parent.getPageCoverRear();
            CALLayoutTemplate frontLayOut = this.getLayoutTemplate();
            if(frontLayOut.hasRearCoverId()){
                // Rear photos are cleared before the rear cover switches to the latest version of
                // the linked rear template, and the change is saved.
                rear.clearPhotos();
                String rearId = frontLayOut.getRearCoverID();
                CALLayoutTemplate layoutTemplate = CALLayoutTemplateManager.getInstance().getLatestLayoutTemplate(rearId);
                rear.setLayoutTemplate(layoutTemplate);
                rear.doSave();
            }else if(rear.getLayoutTemplate()!=null && rear.getLayoutTemplate().isHidden()){
                rear.resetToDefaultLayout();
            }
        }
    }

    @Override
    public String getPatternFile() {
        CALBackgroundPattern pattern = getPattern();
        if (pattern != null) {
            // The pattern's cover file depends on the square flag.
            return pattern.getPatternCoverFile(mIsSquare);
        }
        return null;
    }

    /**
     *  CoverFrontpage no need photos and template
     * @param photo photo
     * @return null
     */
    @Override
    public CALLayoutTemplate getNormalTemplateByPhoto(CALPhotoItem photo) {
        return null;
    }

    @Override
    public CALLayoutTemplate getSocialTemplateByPhoto(CALPhotoItem photo) {
        return null;
    }

    @Override
    public boolean isPageInnerTemplateTextOnly() {
        return false;
    }

}
