/*
 * Adds an in-memory preview-mode flag to an inner page. All four constructors pass straight to the
 * inner-page constructors and leave the flag false, including the Parcel and JSON ones. The flag
 * changes only through setPreviewMode.
 */
package com.zalrolix.wrenda.mode;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class WDPageInnerTextOnly extends WDPageInner {
	private static final String		TAG = WDPageInnerTextOnly.class.getSimpleName();
	
	/**
	 * This field backs the overrides below. No constructor in this class sets it.
	 */
	private boolean isPreviewMode = false;

	public static final Parcelable.Creator<WDPageInnerTextOnly> CREATOR = new Parcelable.Creator<WDPageInnerTextOnly>() {
		@Override
		public WDPageInnerTextOnly createFromParcel(Parcel source) {
			return new WDPageInnerTextOnly(source);
		}

		@Override
		public WDPageInnerTextOnly[] newArray(int size) {
			return new WDPageInnerTextOnly[size];
		}
	};
	
	protected WDPageInnerTextOnly(PageType pageType) {
		super(pageType);
	}
	
	public WDPageInnerTextOnly(Parcel in) {
		super(in);
	}
	
	public WDPageInnerTextOnly(JSONObject json, WDPhotoBook parent) {
		super(json, parent);
	}

	/**
	 * Takes the square-flag route, so the default layout template for that shape is applied.
	 */
	public WDPageInnerTextOnly(boolean isSquare) {
		super(isSquare);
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
