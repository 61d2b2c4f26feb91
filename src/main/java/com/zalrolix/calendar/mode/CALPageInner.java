/*
 * Models an inner page of a calendar photo book. New pages take the default layout for the shape,
 * and theme backgrounds are spread over pages by each page's theme index. Default-caption and
 * over-long-caption checks decide whether the page still needs editing. Each caption is measured
 * with the shared multi-line caption utility.
 */
package com.zalrolix.calendar.mode;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.tools.CALMultiLineCaptionUtils;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALTextFontSizeCalculator;

import java.util.List;

import org.json.JSONObject;

public class CALPageInner extends CALPage {

    private static final String TAG = "CALPageInner" ;

    public CALPageInner ( Parcel in ) {
        super ( in ) ;
    }

    public static final Parcelable.Creator < CALPageInner > CREATOR = new Parcelable.Creator < CALPageInner > ( ) {

        @Override
        public CALPageInner createFromParcel ( Parcel source ) {
            return new CALPageInner ( source ) ;
        }

        @Override
        public CALPageInner [ ] newArray ( int size ) {
            return new CALPageInner [ size ] ;
        }

    } ;

    public CALPageInner(JSONObject jsonData, CALPhotoBook parent) {
        super(jsonData, parent);
    }

    /**
     * Sets the page type to Page and stores the default template's UID for this shape, if one
     * exists.
     */
    public CALPageInner(boolean isSquare) {
        super(PageType.Page);
        mIsSquare = isSquare;
        CALLayoutTemplate template =
                CALLayoutTemplateManager.getInstance().getDefaultLayoutTemplate(isSquare);
        if (template != null) {
            templateId = template.getTemplateUID();
        }
    }

    @Override
    public void setPageBg ( CALBackgroundBase curPageBg ) {
        // For a theme, the item is chosen by the page's theme index modulo the item count. For
        // example, with 3 items and index 7 the page gets item 1. The argument must be non-null
        // and the theme must have at least one item, or the modulo divides by zero. The result is
        // saved immediately.
        if ( curPageBg . getType ( ) == CALBackgroundBase . Type . THEME ) {
            CALBackgroundTheme background = ( CALBackgroundTheme ) curPageBg ;
            List<CALBackgroundBase> items = background.getItems() ;
            int bgSize = items . size ( ) ;
            int pageIndex = parent . getPageThemeIndex ( this ) ;
            this . pageBg = items . get ( pageIndex % bgSize ) ;
        } else {
            this . pageBg = curPageBg ;
        }
        doSave ( ) ;
    }

    @Override
    public boolean hasDefaultCaption ( ) {
        // True when any non-null caption is empty or still equals its slot's default text,
        // ignoring case. Pages without added captions return false.
        boolean hasCaption = hasCaptionAdded ( ) ;
        if ( hasCaption ) {
            for ( CALCaption caption : textSlots ) {
                if ( caption != null ) {
                    if ( TextUtils . isEmpty ( caption . getContent ( ) )
                            || caption . getContent ( ) != null && caption . getContent ( )
                            .equalsIgnoreCase (
                                    getDefaultCaptionText ( getCaptionSlot ( caption . getSlotName ( ) ) ) ) ) {
                        return true ;
                    }
                }
            }
        }
        return false ;
    }

    /**
     * Lets subclasses set their own page type without the default-template lookup of the boolean
     * constructor.
     */
    protected CALPageInner ( PageType pageType ) {
        super ( pageType ) ;

    }

    @Override
    public boolean hasPhotoOrCaptionAdded ( ) {
        // Any photo slot, or a text-only template, counts as content.
        return photoSlots . size ( ) > 0 || isTemplateTextOnly ( ) ;
    }

    @Override
    public boolean hasExceededCaption ( Activity activity ) {
        // Stops at the first caption that is too long. Unlike the rear cover, every caption is
        // checked regardless of its slot type.
        for ( CALCaption caption : getAllCaptions ( ) ) {
            boolean isTooLong = isCaptionTooLong ( caption ) ;
            if (isTooLong) {
                return true ;
            }
        }
        return false ;
    }

    private boolean isCaptionTooLong ( CALCaption caption ) {
        if ( caption == null ) {
            Log . e ( TAG , "isCaptionTooLong--->caption == null!" ) ;
            return false ;
        }
        String captionContent = caption . getContent ( ) ;
        // Only the exceedsMaxLineCount result of the multi-line calculation is used. Empty content
        // never counts as too long.
        CALTextFontSizeCalculator . MultiLineTextParam multiData = CALMultiLineCaptionUtils
                .getInstance ( ) . calcMultiLineCaptionParam ( getParent ( ) , this , caption ,
                                                               0.0F , 0.0F , false , false ) ;
        return ! TextUtils . isEmpty ( captionContent ) && multiData . exceedsMaxLineCount ;
    }

    @Override
    public boolean isPageInnerTemplateTextOnly ( ) {
        return isTemplateTextOnly ( ) ;
    }

    @Override
    public boolean isCaptionNeedToCenter ( ) {
        // Inner page captions are never centred.
        return false ;
    }
}
