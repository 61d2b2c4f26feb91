/*
 * Holds one style option: ids, swatch name and colour, text colours, preview image URLs, credits
 * and price per unit, plus a list position and an in-memory preloaded bitmap. Colour getters turn
 * the stored hex strings into int colours through CommonUtils.colorWithHexString on every call.
 * Equality and hashing depend on id alone.
 */
package com.zalrolix.views.dialog.entity;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;

import java.util.List;

public class Style {

	/**
	 * Fallback for getMessageTextColor when messageTextColor is null or empty; it is written
	 * without a leading '#'.
	 */
	public static final String DEFAULT_MESSAGE_TEXT_COLOR = "000000";
	public static final String WHITE_SWATCH_COLOR = "FFFFFF";

	/**
	 * Set through setListPosition and ignored by equals and hashCode.
	 */
	private int mArrayPosition;

	String id;
	String color_id;
    String swatchName;
    String swatchColor;
    /**
     * Only the first entry is read, by getTextColor.
     */
    List<String> textColor;
    String previewFrontUrl;
    String previewBackUrl;
    String previewFullscreenFrontUrl;
    String previewFullscreenBackUrl;
    String messageTextColor;
    int creditsPerUnit;
    double pricePerUnit;

    /**
     * Marked transient, so Java serialization leaves the bitmap out.
     */
    private transient Bitmap mFirstPreloadedBitmap;

  	String previewInnerImageUrl;
  	String previewInnerTextUrl;
  	String previewFullscreenInnerImageUrl;
	String previewFullscreenInnerTextUrl;

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;

		if (!(o instanceof Style))
			return false;

		Style style = (Style) o;
		// Two styles with the same id are equal even if every other field differs; a null id
		// throws NullPointerException here.
		return id.equals(style.id);
	}

	@Override
	public int hashCode() {
		// Matches equals by hashing id only, so a null id throws here too.
		return id.hashCode();
	}

	public String getId() {
		return id;
	}

	public String getPreviewBackUrl() {
		return previewBackUrl;
	}

	public String getPreviewFrontUrl() {
		return previewFrontUrl;
	}

	public String getPreviewFullscreenBackUrl() {
		return previewFullscreenBackUrl;
	}

	public String getPreviewFullscreenFrontUrl() {
		return previewFullscreenFrontUrl;
	}

	public String getSwatchName() {
		return swatchName;
	}

	public String getRawSwatchColor() {
		return swatchColor;
	}
	
	public int getListPosition() {
		return mArrayPosition;
	}

	public void setListPosition(int position) {
		mArrayPosition = position;
	}

	/**
	 * Parses swatchColor again on each call; getRawSwatchColor returns the unparsed string.
	 */
	public int getSwatchColor() {
		return CommonUtils.colorWithHexString(swatchColor);
	}

	public void setSwatchColor(String colorCode) {
		swatchColor = colorCode;
	}

	public int getTextColor() {
		// Throws if textColor is null or empty, so check hasTextColor first.
		return CommonUtils.colorWithHexString(textColor.get(0));
	}

	public boolean hasTextColor() {
		return (textColor != null && !textColor.isEmpty());
	}

	public int getMessageTextColor() {
		// For example, a null or "" messageTextColor is replaced by "000000" before parsing.
		return CommonUtils.colorWithHexString(TextUtils.isEmpty(messageTextColor) ? DEFAULT_MESSAGE_TEXT_COLOR : messageTextColor);
	}

	public Bitmap getFirstPreloadedBitmap() {
		return mFirstPreloadedBitmap;
	}

	public void setFirstPreloadedBitmap(Bitmap bitmap) {
		mFirstPreloadedBitmap = bitmap;
	}

	public String getPreviewInnerImageUrl() {
		return previewInnerImageUrl;
	}

	public void setPreviewInnerImageUrl(String previewInnerImageUrl) {
		this.previewInnerImageUrl = previewInnerImageUrl;
	}

	public String getPreviewInnerTextUrl() {
		return previewInnerTextUrl;
	}

	public void setPreviewInnerTextUrl(String previewInnerTextUrl) {
		this.previewInnerTextUrl = previewInnerTextUrl;
	}

	public String getPreviewFullscreenInnerTextUrl() {
		return previewFullscreenInnerTextUrl;
	}

	public void setPreviewFullscreenInnerTextUrl(
			String previewFullscreenInnerTextUrl) {
		this.previewFullscreenInnerTextUrl = previewFullscreenInnerTextUrl;
	}

	public String getPreviewFullscreenInnerImageUrl() {
		return previewFullscreenInnerImageUrl;
	}

	public void setPreviewFullscreenInnerImageUrl(
			String previewFullscreenInnerImageUrl) {
		this.previewFullscreenInnerImageUrl = previewFullscreenInnerImageUrl;
	}

	public String getColor_id() {
		return color_id;
	}

	public void setColor_id(String color_id) {
		this.color_id = color_id;
	}
	
}
