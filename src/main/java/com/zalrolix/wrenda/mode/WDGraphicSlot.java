/*
 * Describes one graphic slot of a layout: its image, foil and raster settings, and an optional set
 * of alternative images called sentiments. parseCandidates fills the candidate map from a JSON
 * object keyed by candidate id; isSentiment and getCandidate read it.
 */
package com.zalrolix.wrenda.mode;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalrolix.imagelib.imageloader.FPImageDownloader;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class WDGraphicSlot extends WDSlot {

	/**
	 * gslotName starts as "" while png, ref_slot and attr start as null.
	 */
	public String gslotName = "";
	public String png = null;
	public String ref_slot = null;
	public boolean is_foil = false;
	private boolean show_original = false;
	public String attr = null;

	private boolean isRasterElement = false;
	private boolean isRasterElementNoColorChange = false;
	private String rasterElementDefaultColor = null;
	
	public boolean isRasterElement() {
		return isRasterElement;
	}

	public void setRasterElement(boolean isRasterElement) {
		this.isRasterElement = isRasterElement;
	}

	public boolean isRasterElementNoColorChange() {
		return isRasterElementNoColorChange;
	}

	public void setRasterElementNoColorChange(boolean isRasterElementNoColorChange) {
		this.isRasterElementNoColorChange = isRasterElementNoColorChange;
	}

	public String getRasterElementDefaultColor() {
		return rasterElementDefaultColor;
	}

	public void setRasterElementDefaultColor(String rasterElementDefaultColor) {
		this.rasterElementDefaultColor = rasterElementDefaultColor;
	}

	public boolean isShowOriginal() {
		return show_original;
	}

	public void setShowOriginal(boolean show_original) {
		this.show_original = show_original;
	}

	/**
	 * Set separately from candidates; isSentiment looks at candidates, not this flag.
	 */
	private boolean has_multiple_sentiments;

	/**
	 * parseCandidates clears this map in place, so it needs a non-null map; getCandidate and
	 * isSentiment also handle null.
	 */
	private HashMap<String, SentimentBean> candidates = new HashMap<String, WDGraphicSlot.SentimentBean>();

	public HashMap<String, SentimentBean> getCandidates() {
		return candidates;
	}

	public void setCandidates(HashMap<String, SentimentBean> candidates) {
		this.candidates = candidates;
	}
	
	/**
	 * Returns null for a null map or an empty key.
	 */
	public SentimentBean getCandidate(String key)
	{
	    if (candidates == null || TextUtils.isEmpty(key)) {
			return null;
		}
		return candidates.get(key);
	}
	
	public boolean getHas_multiple_sentiments() {
		return has_multiple_sentiments;
	}

	public void setHas_multiple_sentiments(boolean has_multiple_sentiments) {
		this.has_multiple_sentiments = has_multiple_sentiments;
	}

	/**
	 * Old entries are cleared first, so a null object leaves the map empty. Each object value
	 * becomes a bean; png is resolved with makeInternaleStoragePath and wrapped with the FILE
	 * scheme, while foil_layer_png and name are kept as given, "" when missing. Example: {"a":
	 * {"png": "x.png"}} stores under "a" a bean whose png is the wrapped internal path of "x.png".
	 */
	public void parseCandidates(JSONObject jsonObject) {
		candidates.clear();
		if (jsonObject == null) {
			return;
		}

		Iterator<String> iterator = jsonObject.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			JSONObject candidateJsonObj = jsonObject.optJSONObject(key);
			if (null != candidateJsonObj) {
				SentimentBean bean = new SentimentBean();
				bean.setPng(FPImageDownloader.Scheme.FILE.wrap(WDLayoutTemplateManager.makeInternaleStoragePath(candidateJsonObj.optString("png"))));
				bean.setFoil_layer_png(candidateJsonObj.optString("foil_layer_png"));
				bean.setName(candidateJsonObj.optString("name"));
				candidates.put(key, bean);
			}
		}
	}

	/**
	 * True when at least one candidate is present.
	 */
	public boolean isSentiment() {
		if (candidates == null || candidates.size() <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * Compares attr to "foil" ignoring case, separately from the is_foil field.
	 */
	public boolean isAttrFoil() {
		if (!TextUtils.isEmpty(attr) && attr.equalsIgnoreCase("foil")) {
			return true;
		}

		return false;
	}

	public static class SentimentBean implements Serializable {

		@SerializedName("png")
		private String png;
		private String foil_layer_png;
		private String name;

		public String getPng() {
			return png;
		}

		public void setPng(String png) {
			this.png = png;
		}

		public String getFoil_layer_png() {
			return foil_layer_png;
		}

		public void setFoil_layer_png(String foil_layer_png) {
			this.foil_layer_png = foil_layer_png;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

	/**
	 * Starts false until setIs_show_in_spine is called.
	 */
	private boolean is_show_in_spine = false;

	public boolean is_show_in_spine() {
		return is_show_in_spine;
	}

	public void setIs_show_in_spine(boolean is_show_in_spine) {
		this.is_show_in_spine = is_show_in_spine;
	}
}
