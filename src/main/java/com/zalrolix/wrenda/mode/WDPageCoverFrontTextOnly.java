package com.zalrolix.wrenda.mode;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * The cover page of a text-only book: a WDPageCoverFront with its own preview flag.
 */
public class WDPageCoverFrontTextOnly extends WDPageCoverFront {
	/**
	 * Starts false on every construction, like WDPageInnerTextOnly's.
	 */
	private boolean isPreviewMode = false;

	public WDPageCoverFrontTextOnly(Parcel in) {
		super(in);
	}

	public WDPageCoverFrontTextOnly(JSONObject json, WDPhotoBook parent) {
		super(json, parent);
	}

	public WDPageCoverFrontTextOnly(boolean isSquare) {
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
