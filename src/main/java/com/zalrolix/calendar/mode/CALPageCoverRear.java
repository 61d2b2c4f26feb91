/*
 * Models the rear cover page of a calendar photo book. It adds a dedication caption, a
 * show-dedication flag and a back-cover config on top of the shared cover state, and carries them
 * through the Parcel. A new rear cover picks its layout from the template manager. The overrides
 * decide whether the page has content or over-long captions, and resolve the background colour and
 * pattern from the template, the page's own background or the blacklist filter. Cover-selection
 * mode is always reported as off.
 */
package com.zalrolix.calendar.mode;

import android.app.Activity;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.info.CALBackCoverConfig;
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

public class CALPageCoverRear extends CALPageAbstractBaseCover {

    private static final String TAG = "CALPageCoverFront" ;

    /**
     * The read order must match writeToParcel: the parent's fields first, then the dedication
     * caption, the show-dedication byte and the serialized back-cover config.
     */
    public CALPageCoverRear ( Parcel in ) {
        super ( in ) ;
        mDedicationCaption = in . readParcelable ( CALPageCoverRear . class . getClassLoader ( ) ) ;
        // The flag travels as one byte, where 1 means true and any other value means false.
        isShowDedication = in . readByte ( ) == 1 ;
        backCoverConfig = ( CALBackCoverConfig ) in . readSerializable ( ) ;
    }

    @Override
    public void writeToParcel ( Parcel dest , int flags ) {
        super . writeToParcel ( dest , flags ) ;
        dest . writeParcelable ( mDedicationCaption , flags ) ;
        dest . writeByte ( ( byte ) ( isShowDedication ? 1 : 0 ) ) ;
        dest . writeSerializable ( backCoverConfig ) ;
    }

    public static final Parcelable.Creator < CALPageCoverRear > CREATOR = new Parcelable.Creator < CALPageCoverRear > ( ) {

        @Override
        public CALPageCoverRear createFromParcel ( Parcel source ) {
            return new CALPageCoverRear ( source ) ;
        }

        @Override
        public CALPageCoverRear [ ] newArray ( int size ) {
            return new CALPageCoverRear [ size ] ;
        }

    } ;

    /**
     * Restores a saved rear cover from JSON; all parsing is done by the parent class.
     */
    public CALPageCoverRear(JSONObject jsonData, CALPhotoBook parent) {
        super(jsonData, parent);
    }

    /**
     * Builds a new rear cover and stores only the chosen template's UID, not the template object.
     */
    public CALPageCoverRear(boolean isSquare) {
        super(PageType.CoverRear);
        mIsSquare = isSquare;
        CALLayoutTemplate template = CALLayoutTemplateManager.getInstance()
                .getDefaultBackCoverLayout(isSquare);
        // Falls back to the typed template list, passing 1 for square and 0 otherwise. It takes
        // the first entry whose UID is non-null and does not start with the "99999" prefix. If
        // nothing qualifies, templateId is left as the parent constructor set it.
        if (template == null) { //如果默认模板为空，选择第一个可用的封底模板。
            List < CALLayoutTemplate > list = CALLayoutTemplateManager.getInstance()
                    .getTypedTemplatesBy(isSquare ? 1 : 0, 2, 1, layout);
            if (list != null && list.size() > 0) {
                for (CALLayoutTemplate temp : list) {
                    if (temp.getTemplateUID() != null
                            && !temp.getTemplateUID().startsWith("99999")) {
                        template = temp;
                        break;
                    }
                }
            }
        }
        if (template != null) {
            templateId = template.getTemplateUID();
        }
    }

    @Override
    public void updateOppositeLayoutModeSlotData ( CALPhotoSlot pslot ) {
        // Opposite-layout slot syncing only runs for multi-slot layouts; single-slot rear covers
        // leave the slot untouched.
        if ( ! isMultiSlot ( ) ) return ;
        super . updateOppositeLayoutModeSlotData ( pslot ) ;
    }

    @Override
    public void updatePhotoEditHelperFitInit ( CALPhotoSlot wdPhotoSlot , CALPhoto wdPhoto ,
                                               CALPhotoEditHelper photoEditHelper ) {
        // A missing slot or helper is logged and ignored. A missing photo or edit info leaves the
        // helper's fit setting as it was.
        if ( wdPhotoSlot == null ) {
            Log . e ( TAG , "setWDPhotoFitInit--->photoSlot==null!" ) ;
            return ;
        }
        if ( photoEditHelper == null ) {
            Log . e ( TAG , "setWDPhotoFitInit--->photoEditHelper==null!" ) ;
            return ;
        }
        if ( wdPhoto != null && wdPhoto . getEditInfo ( ) != null ) photoEditHelper
                . setFitInit ( wdPhoto . getEditInfo ( ) . fit_init ) ;
    }

    @Override
    public boolean hasPhotoOrCaptionAdded ( ) {
        // A text-only template counts as content even with no photo slots. Otherwise the page has
        // content only when at least one photo slot exists.
        boolean hasAdded = getLayoutTemplate ( ) != null && getLayoutTemplate ( )
                . isTextOnlyTemplate ( ) ;
        if ( hasAdded ) {
            return true ;
        } else {
            return photoSlots . size ( ) > 0 ;
        }
    }

    @Override
    public CALCaption getDedicationCaption ( ) {
        return mDedicationCaption ;
    }

    @Override
    public boolean hasExceededCaption ( Activity activity ) {
        // Keeps captions whose slot is Normal or Comments, plus captions with no slot. Slotless
        // captions are then skipped in the loop below because their slot lookup returns null.
        ArrayList < CALCaption > list = new ArrayList < CALCaption > ( ) ;
        List < CALCaption > allCaptions = getAllSortedCaptions ( ) ;
        for ( CALCaption caption : allCaptions ) {
            CALCaptionSlot slot = getCaptionSlot ( caption . getSlotName ( ) ) ;
            if ( slot != null && slot . captionType != CALCaptionSlot . CaptionType . Normal
                    && slot . captionType != CALCaptionSlot . CaptionType . Comments ) continue ;
            list . add ( caption ) ;
        }
        // Runs in sorted order and returns true at the first caption that exceeds its slot.
        for ( int i = 0 ; i < list . size ( ) ; i ++ ) {
            CALCaption caption = list . get ( i ) ;
            CALCaptionSlot captionSlot = getCaptionSlot ( caption . getSlotName ( ) ) ;
            if ( captionSlot != null ) {
                // Comments slots are measured as multi-line text using the caption's own width,
                // height, line spacing, maximum line count and font size. The slot's tracking is
                // applied to the paint.
                if ( captionSlot . captionType == CALCaptionSlot . CaptionType . Comments ) {
                    CALTextFontSizeCalculator . MultiLineParam mParam = new CALTextFontSizeCalculator . MultiLineParam ( ) ;
                    mParam . width = caption . getLineBreaks_CaptionWidth ( ) ;
                    mParam . height = caption . getLineBreaks_CaptionHeight ( ) ;
                    mParam . lineSpace = caption . getLineBreaks_CaptionLineSpace ( ) ;
                    mParam . maxLineCount = caption . getLineBreaks_CaptionMaxLineCount ( ) ;
                    mParam . fontSize = caption . getLineBreaks_CaptionFontSize ( ) ;
                    mParam . paint = CALTextFontSizeCalculator
                            .initCommentsTextPaint (
                                    mParam . fontSize ,
                                    CALTextFontSizeCalculator . initCaptionTracking ( this ,
                                            captionSlot . pslotName ) ) ;
                    String contentString = caption . getContent ( ) ;
                    if ( ! TextUtils . isEmpty ( contentString ) ) {
                        CALTextFontSizeCalculator . MultiLineTextParam textParam = CALTextFontSizeCalculator.validateComments (
                                contentString ,
                                mParam ) ;
                        // The validated string is the part that fits the box. For example, 40
                        // characters of content with 32 valid characters means the caption
                        // overflows.
                        if ( textParam != null && textParam . validString != null
                                && contentString . length ( ) > textParam . validString . length ( ) )
                            return true ;
                    }
                } else {
                    String contentString = caption . getContent ( ) ;
                    if ( ! TextUtils . isEmpty ( contentString ) ) {
                        // Other slots fit the text through refreshCaptionContentAndFontSize. Any
                        // truncation of the returned text, measured by length, counts as
                        // exceeding.
                        CALTextFontSizeCalculator . TextFontParam textFontParam = refreshCaptionContentAndFontSize (
                                activity ,
                                captionSlot ,
                                contentString ) ;
                        if ( textFontParam != null && textFontParam . text != null
                                && contentString . length ( ) > textFontParam . text . length ( ) )
                            return true ;
                    }
                }
            }
        }
        return false ;
    }

    @Override
    public boolean isPageInnerTemplateTextOnly ( ) {
        return isTemplateTextOnly ( ) ;
    }

    @Override
    public void setInSelectCoverMode ( boolean inSelectCoverMode ) {
        // The argument is ignored and the flag is forced to false, so a rear cover never enters
        // cover-selection mode.
        isInSelectCoverMode = false ;
    }

    @Override
    public boolean isInSelectCoverMode ( ) {
        return false ;
    }

    @Override
    public int getBgColor ( ) {
        // A fixed template colour takes precedence. If it fails to parse, the exception is printed
        // and the normal background resolution below is used instead.
        if ( isBgFixed ( ) ) {
            if ( ! TextUtils . isEmpty ( getFixedBgColor ( ) ) ) {
                try {
                    return Color . parseColor ( getFixedBgColor ( ) ) ;
                } catch ( Exception e ) {
                    e . printStackTrace ( ) ;
                }
            }
        }
        if ( parent == null ) return Color . WHITE ;
        CALBackgroundBase curPageBg = null ;
        // The template's default background is used only when the page should show it and the
        // template has one. Otherwise the page's own background is used.
        if ( isShouldShowDefaultBackground ( ) && haveDefaultBackground ( ) ) {
            curPageBg = getLayoutTemplate ( ) . getDefaultBackground ( ) ;
        } else {
            // 使用自己的背景
            curPageBg = pageBg ;
        }
        // When blacklist filtering applies, its result replaces the background chosen above
        // entirely.
        if ( isShouldFilterBgBlacklist ( ) ) {
            // 过滤背景色或者图案
            curPageBg = getBgAfterFilterBlacklist ( ) ;
        }
        // Colour backgrounds return their colour, and themes return their cover background's
        // colour. Any other case, such as a pattern or a null background, falls through to white.
        if ( curPageBg != null ) {
            if ( curPageBg . getType ( ) == CALBackgroundBase . Type . COLOR )
                return ( ( CALBackgroundColor ) curPageBg ) . getColorInt ( ) ;
            else if ( curPageBg . getType ( ) == CALBackgroundBase . Type . THEME ) {
                // 对于主题的背景，默认返回的是它的封皮的颜色
                CALBackgroundTheme backgroundTheme = ( CALBackgroundTheme ) curPageBg ;
                CALBackgroundBase coverBg = backgroundTheme . getCoverBg ( ) ;
                if ( coverBg != null && coverBg . getType ( ) == CALBackgroundBase . Type . COLOR )
                    return ( ( CALBackgroundColor ) coverBg ) . getColorInt ( ) ;
            }
        }
        return Color . WHITE ;
    }

    @Override
    public boolean isBgFixed ( ) {
        if ( getLayoutTemplate ( ) != null ) {
            return getLayoutTemplate ( ) . isBgFixed ( ) ;
        }
        return false ;
    }

    @Override
    public String getFixedBgColor ( ) {
        if ( getLayoutTemplate ( ) != null && getLayoutTemplate ( ) . isBgFixed ( ) ) {
            return getLayoutTemplate ( ) . getFixedBgColor ( ) ;
        }
        return null ;
    }

    @Override
    public boolean isBgPattern ( ) {
        // A fixed template background always wins, so a fixed rear cover never reports a pattern
        // even if one is set.
        if ( isBgFixed ( ) ) return false ;
        return ! TextUtils . isEmpty ( getBgPatternName ( ) ) ;
    }

    @Override
    public String getBgPatternName ( ) {
        // Uses the same background selection as getBgColor but looks for patterns. A pattern
        // returns its name, and a theme returns its cover pattern's name; anything else gives
        // null.
        if ( parent == null ) return null ;
        CALBackgroundBase curPageBg = null ;
        if ( isShouldShowDefaultBackground ( ) && haveDefaultBackground ( ) ) {
            curPageBg = getLayoutTemplate ( ) . getDefaultBackground ( ) ;
        } else {
            // 使用自己的背景
            curPageBg = pageBg ;
        }
        if ( isShouldFilterBgBlacklist ( ) ) {
            // 过滤背景色或者图案
            curPageBg = getBgAfterFilterBlacklist ( ) ;
        }
        if ( curPageBg != null ) {
            if ( curPageBg . getType ( ) == CALBackgroundBase . Type . PATTERN )
                return ( ( CALBackgroundPattern ) curPageBg ) . getName ( ) ;
            else if ( curPageBg . getType ( ) == CALBackgroundBase . Type . THEME ) {
                // 对于主题的背景，默认返回的是它的封皮的图案
                CALBackgroundTheme backgroundTheme = ( CALBackgroundTheme ) curPageBg ;
                CALBackgroundBase coverBg = backgroundTheme . getCoverBg ( ) ;
                if ( coverBg != null && coverBg . getType ( ) == CALBackgroundBase . Type . PATTERN )
                    return ( ( CALBackgroundPattern ) coverBg ) . getName ( ) ;
            }
        }
        return null ;
    }

    @Override
    public String getPatternFile ( ) {
        CALBackgroundPattern pattern = getPattern ( ) ;
        // Picks the back-side pattern file, in the square or non-square variant matching this
        // page.
        return pattern != null ? pattern . getPatternBackFile ( mIsSquare ) : null ;
    }

    @Override
    public CALBackgroundPattern getPattern ( ) {
        // The pattern comes from the photo book's rear-cover pattern name, not from
        // getBgPatternName, so the two can differ.
        if ( parent == null ) return null ;
        return CALDeveloperPreferences
                .getPatternByName ( parent . getBgPatternNameRearCover ( ) ) ;
    }

    @Override
    public CALLayoutTemplate getNormalTemplateByPhoto(CALPhotoItem info) {
        // The rear cover offers no template suggestion based on a photo; both lookups return null.
        return null;
    }

    @Override
    public CALLayoutTemplate getSocialTemplateByPhoto(CALPhotoItem info) {
        return null;
    }
}
