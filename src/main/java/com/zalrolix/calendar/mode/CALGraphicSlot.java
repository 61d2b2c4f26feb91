/*
 * Describes a graphic slot on a calendar page: image and reference names, foil and raster-element
 * flags, and an optional map of alternative sentiment images keyed by name. parseCandidates fills
 * that map from a JSON object and turns each png into a wrapped file path under internal storage.
 * isSentiment reports whether any alternatives exist, and getCandidate looks one up by key.
 */
package com.zalrolix.calendar.mode;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalrolix.imagelib.imageloader.FPImageDownloader;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class CALGraphicSlot extends CALSlot {

    public String gslotName = "";
    public String png = null;
    public String ref_slot = null;
    public boolean is_foil = false;
    private boolean show_original = false;
    /**
     * Free-form attribute; isAttrFoil treats it as foil when it equals "foil" in any letter case.
     */
    public String attr = null;
    private boolean isRasterElement = false;
    private boolean isRasterElementNoColorChange = false;
    private String rasterElementDefaultColor = null;
    /**
     * Alternatives keyed by their JSON key; a non-empty map is what makes isSentiment return true.
     */
    private HashMap<String, SentimentBean> candidates = new HashMap<>();

    private boolean has_multiple_sentiments;

    public boolean isRasterElement() {
        return isRasterElement;
    }

    public void setRasterElement(boolean rasterElement) {
        isRasterElement = rasterElement;
    }

    public boolean isRasterElementNoColorChange() {
        return isRasterElementNoColorChange;
    }

    public void setRasterElementNoColorChange(boolean rasterElementNoColorChange) {
        isRasterElementNoColorChange = rasterElementNoColorChange;
    }

    public String getRasterElementDefaultColor() {
        return rasterElementDefaultColor;
    }

    public void setRasterElementDefaultColor(String rasterElementDefaultColor) {
        this.rasterElementDefaultColor = rasterElementDefaultColor;
    }

    public static class SentimentBean implements Serializable {
        @SerializedName("png")
        private String png;
        private String foil_layer_png;
        private String name;
        private int year = -1;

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

        public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }
    }


    public boolean isShowOriginal() {
        return show_original;
    }
    public void setShowOriginal(boolean showOriginal) {
        this.show_original = showOriginal;
    }

    public HashMap<String, SentimentBean> getCandidates() {
        return candidates;
    }

    /**
     * May store null; getCandidate and isSentiment guard against that, and parseCandidates
     * replaces a null map with a new one.
     */
    public void setCandidates(HashMap<String, SentimentBean> candidates) {
        this.candidates = candidates;
    }

    /**
     * Returns null for a null map or a null or empty key without querying the map.
     */
    public SentimentBean getCandidate(String key) {
        if (candidates != null && !TextUtils.isEmpty(key)) {
            return candidates.get(key);
        }
        return null;
    }

    public boolean getHas_multiple_sentiments() {
        return has_multiple_sentiments;
    }

    public void setHas_multiple_sentiments(boolean has_multiple_sentiments) {
        this.has_multiple_sentiments = has_multiple_sentiments;
    }

	/**
	 * Rebuilds the candidates in place: an existing map is cleared and reused, so a reference
	 * obtained earlier from getCandidates sees the new contents. A null argument leaves an empty
	 * map, which makes isSentiment false.
	 */
	public void parseCandidates(JSONObject jsonCandidates) {
        if (candidates != null) {
            candidates.clear();
        } else {
            candidates = new HashMap<>();
        }
        if (jsonCandidates == null) {
            return;
        }

        Iterator<String> keys = jsonCandidates.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Keys whose value is null or not an object are left out of the map.
            JSONObject value = jsonCandidates.optJSONObject(key);
            if (value != null) {
                SentimentBean sentimentBean = new SentimentBean();
                // Only png is turned into an internal-storage path wrapped with the file scheme;
                // foil_layer_png is kept exactly as given. A missing png key passes an empty
                // string to makeInternaleStoragePath.
                sentimentBean.setPng(FPImageDownloader.Scheme.FILE.wrap(CALLayoutTemplateManager.makeInternaleStoragePath(value.optString("png"))));
                sentimentBean.setFoil_layer_png(value.optString("foil_layer_png"));
                sentimentBean.setName(value.optString("name"));
                // -1 marks a missing year, matching the bean's default.
                sentimentBean.setYear(value.optInt("year", -1));
                candidates.put(key, sentimentBean);
            }
        }
    }

    public boolean isSentiment() {
        return candidates != null && candidates.size() > 0;
    }




    /**
     * Case-insensitive, so "Foil" and "FOIL" both return true; a null or empty attr returns false.
     */
    public boolean isAttrFoil(){
        if(!TextUtils.isEmpty(attr) && attr.equalsIgnoreCase("foil")){
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * Always true for graphic slots; no field affects the result.
     */
    public boolean useHighResImage(){
        return true;
    }

    private boolean is_show_in_spine = false;
    public boolean is_show_in_spine() {
        return is_show_in_spine;
    }

    public void setIs_show_in_spine(boolean is_show_in_spine) {
        this.is_show_in_spine = is_show_in_spine;
    }
}
