/*
 * Represents the CoverFrontBack page type, set up like AddPage. A new page takes the default
 * layout template for its format, the Parcel and JSON constructors restore state through CALPage,
 * and both photo-based template lookups return null.
 */
package com.zalrolix.calendar.mode;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class CALPageCoverFrontBack extends CALPage {
    /**
     * The log tag is taken from CALPageCoverFront's class name.
     */
    private static final String TAG = CALPageCoverFront.class.getSimpleName();
    public static final Parcelable.Creator<CALPageCoverFrontBack> CREATOR = new Parcelable.Creator<CALPageCoverFrontBack>() {
        @Override
        public CALPageCoverFrontBack createFromParcel(Parcel in) {
            return new CALPageCoverFrontBack(in);
        }

        @Override
        public CALPageCoverFrontBack[] newArray(int size) {
            return new CALPageCoverFrontBack[size];
        }
    };

    public CALPageCoverFrontBack(Parcel in) {
        super(in);
    }

    public CALPageCoverFrontBack(JSONObject jsonObject, CALPhotoBook parent) {
        super(jsonObject, parent);
    }

    public CALPageCoverFrontBack(boolean isSquare) {
        super(PageType.CoverFrontBack);
        this.mIsSquare = isSquare;
        CALLayoutTemplateManager layoutTemplateManager = CALLayoutTemplateManager.getInstance();
        CALLayoutTemplate template = layoutTemplateManager.getDefaultLayoutTemplate(isSquare);
        // With no default template, templateId keeps the value set by CALPage.
        if(template != null) {
            this.templateId = template.getTemplateUID();
        }
    }

    @Override
    public CALLayoutTemplate getNormalTemplateByPhoto(CALPhotoItem photo) {
        return null;
    }

    @Override
    public CALLayoutTemplate getSocialTemplateByPhoto(CALPhotoItem photo) {
        return null;
    }

}
