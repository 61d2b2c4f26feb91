package com.zalrolix.wrenda.mode;

import android.os.Parcel;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class WDPageInnerTextOnly extends WDPageInner {
	private static final String		TAG = WDPageInnerTextOnly.class.getSimpleName();
	
	/**
	 * Starts false on every construction, including from a Parcel or JSON, because no constructor
	 * here restores it.
	 */
	private boolean isPreviewMode = false;
	
	protected WDPageInnerTextOnly(PageType pageType) {
		super(pageType);
	}
	
	public WDPageInnerTextOnly(Parcel in) {
		super(in);
	}
	
	public WDPageInnerTextOnly(JSONObject json, WDPhotoBook parent) {
		super(json, parent);
	}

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
