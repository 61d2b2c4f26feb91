/*
 * Models the inside of the back cover as a plain page with no overrides beyond its constructors
 * and the photo-template suggestions. A new page takes the general default layout template for its
 * shape, while parcel and JSON pages restore through the superclass. Both template-by-photo
 * lookups return null, so no layout is suggested from a photo.
 */
package com.zalrolix.wrenda.mode;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 后封面背面页
 */
public class WDPageCoverRearBack extends WDPage {
    private static final String TAG = "WDPageCoverFront";
    // parcelable
    public static final Parcelable.Creator<WDPageCoverRearBack> CREATOR = new Parcelable.Creator<WDPageCoverRearBack>() {
        @Override
        public WDPageCoverRearBack createFromParcel(Parcel in) {
            // Android rebuilds the page through this creator; there are no subclass fields, so the
            // superclass reads all state.
            return new WDPageCoverRearBack(in);
        }

        @Override
        public WDPageCoverRearBack[] newArray(int size) {
            return new WDPageCoverRearBack[size];
        }
    };

    /**
     * parcel
     * @param in
     */
    public WDPageCoverRearBack(Parcel in) {
        super(in);
    }

    /**
     * c1.new page
     * @param isSquare
     */
    public WDPageCoverRearBack(boolean isSquare) {
        super(PageType.CoverRearBack);
        mIsSquare = isSquare;

        // This uses the general default template, not a cover template; if none exists, templateId
        // stays as the superclass set it.
        WDLayoutTemplate defaultLayoutTemplate = WDLayoutTemplateManager.getInstance().getDefaultLayoutTemplate(isSquare);
        if(defaultLayoutTemplate != null) {
            templateId = defaultLayoutTemplate.getTemplateUID();
        }
    }

    /**
     * c2.page load from json
     */
    public WDPageCoverRearBack(JSONObject pageJsonObj, WDPhotoBook parent) {
        super(pageJsonObj, parent);
    }

    @Override
    public WDLayoutTemplate getNormalTemplateByPhoto(WDPhotoItem item) {
        // No layout is suggested from a photo for this page, for normal or social templates.
        return null;
    }

    @Override
    public WDLayoutTemplate getSocialTemplateByPhoto(WDPhotoItem item) {
        return null;
    }
}
