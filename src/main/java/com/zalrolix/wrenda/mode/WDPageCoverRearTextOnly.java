package com.zalrolix.wrenda.mode;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * The cover page of a text-only book: a WDPageCoverRear with its own preview flag.
 */
public class WDPageCoverRearTextOnly extends WDPageCoverRear {
	/**
	 * Starts false on every construction, like WDPageInnerTextOnly's.
	 */
	private boolean isPreviewMode = false;

	public WDPageCoverRearTextOnly(Parcel in) {
		super(in);
	}

	public WDPageCoverRearTextOnly(JSONObject json, WDPhotoBook parent) {
		super(json, parent);
	}

	public WDPageCoverRearTextOnly(boolean isSquare) {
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
