/*
 * Models the page on the back of the rear cover. It adds only Parcel restoring, JSON restoring and
 * default-template construction to the base page. Neither photo-based template lookup ever
 * suggests a template.
 */
package com.zalrolix.calendar.mode;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class CALPageCoverRearBack extends CALPage {

    private static final String TAG = "CALPageCoverFront" ;

    /**
     * Adds no fields of its own, so all Parcel state is read by the parent.
     */
    public CALPageCoverRearBack ( Parcel in ) {
        super ( in ) ;
    }

    public static final Parcelable.Creator < CALPageCoverRearBack > CREATOR = new Parcelable.Creator < CALPageCoverRearBack > ( ) {

        @Override
        public CALPageCoverRearBack createFromParcel ( Parcel source ) {
            return new CALPageCoverRearBack ( source ) ;
        }

        @Override
        public CALPageCoverRearBack [ ] newArray ( int size ) {
            return new CALPageCoverRearBack [ size ] ;
        }

    } ;

    public CALPageCoverRearBack(JSONObject jsonData, CALPhotoBook parent) {
        super(jsonData, parent);
    }

    /**
     * Uses the general default layout for the given shape rather than a back-cover layout. If none
     * exists, templateId keeps the parent's value.
     */
    public CALPageCoverRearBack(boolean isSquare) {
        super(PageType.CoverRearBack);

        mIsSquare = isSquare;

        CALLayoutTemplate template =
                CALLayoutTemplateManager.getInstance().getDefaultLayoutTemplate(isSquare);

        if (template != null) {
            templateId = template.getTemplateUID();
        }
    }

    @Override
    public CALLayoutTemplate getNormalTemplateByPhoto(CALPhotoItem info) {
        return null;
    }

    @Override
    public CALLayoutTemplate getSocialTemplateByPhoto(CALPhotoItem info) {
        return null;
    }
}
