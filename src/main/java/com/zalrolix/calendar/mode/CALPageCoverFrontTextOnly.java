/*
 * Extends the front cover page with a preview-mode flag. The flag travels through a Parcel as one
 * byte written after all of the parent's data, so the Parcel constructor must read it after super.
 * The JSON constructor does not restore it, so such pages start with the flag false.
 */
package com.zalrolix.calendar.mode;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class CALPageCoverFrontTextOnly extends CALPageCoverFront {
    private boolean isPreviewMode = false;

    public static final Parcelable.Creator<CALPageCoverFrontTextOnly> CREATOR = new Parcelable.Creator<CALPageCoverFrontTextOnly>() {
        @Override
        public CALPageCoverFrontTextOnly createFromParcel(Parcel source) {
            return new CALPageCoverFrontTextOnly(source);
        }

        @Override
        public CALPageCoverFrontTextOnly[] newArray(int size) {
            return new CALPageCoverFrontTextOnly[size];
        }
    };

    public CALPageCoverFrontTextOnly(Parcel in) {
        super(in);
        // Any value other than zero reads as true, matching the 1 or 0 written by writeToParcel.
        isPreviewMode = in.readByte() != 0;
    }

    public CALPageCoverFrontTextOnly(JSONObject jsonObject, CALPhotoBook parent) {
        super(jsonObject, parent);
    }

    public CALPageCoverFrontTextOnly(boolean isSquare) {
        super(isSquare);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written last so its position matches the read in the Parcel constructor.
        dest.writeByte((byte) (isPreviewMode ? 1 : 0));
    }

    @Override
    public boolean isPreviewMode() {
        return isPreviewMode;
    }

    @Override
    public void setPreviewMode(boolean previewMode) {
        isPreviewMode = previewMode;
    }
}
