/*
 * Models the inside of the front cover as a plain page with no overrides beyond its constructors
 * and the photo-template suggestions. A new page takes the general default layout template for its
 * shape, not a cover template, while parcel and JSON pages restore through the superclass. Both
 * template-by-photo lookups return null, so no layout is ever suggested from a photo.
 */
package com.zalrolix.wrenda.mode;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 前封面背面页
 */
public class WDPageCoverFrontBack extends WDPage {
    private static final String TAG = "WDPageCoverFront";
    // parcelable
    public static final Parcelable.Creator<WDPageCoverFrontBack> CREATOR = new Parcelable.Creator<WDPageCoverFrontBack>() {
        @Override
        public WDPageCoverFrontBack createFromParcel(Parcel in) {
            // Android rebuilds the page through this creator; no subclass fields exist, so the
            // superclass reads everything.
            return new WDPageCoverFrontBack(in);
        }

        @Override
        public WDPageCoverFrontBack[] newArray(int size) {
            return new WDPageCoverFrontBack[size];
        }
    };

    /**
     * parcel
     * @param in
     */
    public WDPageCoverFrontBack(Parcel in) {
        super(in);
    }

    /**
     * c1.new page
     * @param isSquare
     */
    public WDPageCoverFrontBack(boolean isSquare) {
        super(PageType.CoverFrontBack);
        mIsSquare = isSquare;
        // This uses the general default template rather than a cover template; if none exists,
        // templateId is left as the superclass set it.
        WDLayoutTemplate defaultLayoutTemplate = WDLayoutTemplateManager.getInstance().getDefaultLayoutTemplate(isSquare);
        if(defaultLayoutTemplate != null) {
            templateId = defaultLayoutTemplate.getTemplateUID();
        }
    }

    /**
     * c2.page load from json
     */
    public WDPageCoverFrontBack(JSONObject pageJsonObj, WDPhotoBook parent) {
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
