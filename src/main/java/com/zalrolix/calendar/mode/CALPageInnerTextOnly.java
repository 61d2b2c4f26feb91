/*
 * Text-only inner page that adds an in-memory preview-mode flag to CALPageInner. Everything else,
 * including parcelling and JSON restoring, is delegated to the parent constructors. Only the
 * Parcel and JSON constructors restore saved pages.
 */
package com.zalrolix.calendar.mode;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class CALPageInnerTextOnly extends CALPageInner {

    private static final String TAG = "WDPageInnerTextOnly" ;

    public static final Parcelable.Creator<CALPageInnerTextOnly> CREATOR = new Parcelable.Creator<CALPageInnerTextOnly>() {
        @Override
        public CALPageInnerTextOnly createFromParcel(Parcel source) {
            return new CALPageInnerTextOnly(source);
        }

        @Override
        public CALPageInnerTextOnly[] newArray(int size) {
            return new CALPageInnerTextOnly[size];
        }
    };

    public CALPageInnerTextOnly ( Parcel in ) {
        super ( in ) ;
    }

    public CALPageInnerTextOnly(JSONObject jsonData, CALPhotoBook parent) {
        super(jsonData, parent);
    }

    public CALPageInnerTextOnly(boolean isSquare) {
        super(isSquare);
    }

    /**
     * Lets subclasses pick a page type while still getting the text-only preview flag.
     */
    protected CALPageInnerTextOnly ( PageType pageType ) {
        super ( pageType ) ;
    }

    //预览模式
    private  boolean isPreviewMode = false ;

    /**
     * The flag starts false and changes only through setPreviewMode.
     */
    @Override
    public boolean isPreviewMode ( ) {
        return isPreviewMode ;
    }

    @Override
    public void setPreviewMode ( boolean previewMode ) {
        isPreviewMode = previewMode ;
    }
}
