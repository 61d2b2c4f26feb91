/*
 * Image-pattern background read from one JSON entry: file names for the main, cover and back
 * images in regular and square variants, an icon, a light-color flag, caption colors and an
 * optional raster color. The regular cover and back files fall back to the main file, and equality
 * and hashing go by the name ignoring case.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar;

import android.graphics.Color;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class WDBackgroundPattern extends WDBackgroundBase {

    private String name = null;
    private String icon = null;
    private String patternFile = null;
    private String patternCoverFile = null;
    private String patternBackFile = null;
    private String patternFileSquare = null;
    private String patternCoverFileSquare = null;
    private String patternBackFileSquare = null;
    private int[] captionColors  = null;
    private String ipsPattern = null;
    private boolean isLightColor = true;
    private String rasterColor = null;

    public WDBackgroundPattern(JSONObject obj) {
        super(obj);
        ipsPattern = obj.optString("ipsPattern");
        name = obj.optString("name");
        icon = obj.optString("icon");
        patternFile = obj.optString("patternFile");
        // Set after super so this instance reports PATTERN instead of the inherited COLOR default.
        type = Type.PATTERN;
        // optBoolean gives false for a missing key, which replaces the field's true default.
        isLightColor = obj.optBoolean("isLightColor");

        patternCoverFile = obj.optString("patternCoverFile");
        patternBackFile = obj.optString("patternBackFile");
        
        patternFileSquare = obj.optString("patternFileSquare");
        patternCoverFileSquare = obj.optString("patternCoverFileSquare");
        // The square variants get no fallback, so a missing key leaves them as "" even when the
        // regular files are set.
        patternBackFileSquare = obj.optString("patternBackFileSquare");
        
        // Cover and back fall back to the main pattern file
        if (TextUtils.isEmpty(patternCoverFile)) {
            patternCoverFile = patternFile;
        }
        if (TextUtils.isEmpty(patternBackFile)) {
            patternBackFile = patternFile;
        }

        // Same caption parsing as the color background: null without an array, white for each
        // entry that fails to parse.
        JSONArray capArr = obj.optJSONArray("caption");
        if (capArr != null) {
            captionColors = new int[capArr.length()];
            for (int i = 0; i < capArr.length(); i++) {
                try {
                    captionColors[i] = CommonUtils.colorWithHexString(capArr.optString(i));
                } catch (Exception e) {
                    e.printStackTrace();
                    captionColors[i] = Color.WHITE;
                }
            }
        }

        // An empty or unparsable raster color ends up null.
        rasterColor = obj.optString("raster_color");
        try {
            if (!TextUtils.isEmpty(rasterColor)) {
                // Validates the raster color; an invalid value is dropped below
                CommonUtils.colorWithHexString(rasterColor);
            }
            else {
                rasterColor = null;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            rasterColor = null;
        }
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getIcon() {
        return icon;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    /**
     * With useSquare true this returns the square file exactly as read, possibly "", with no
     * fallback to the regular file; the cover and back getters below behave the same way.
     */
    public String getPatternFile(boolean useSquare) {
        if(useSquare)
        {
            return patternFileSquare;
        }
        return patternFile;
    }
    public String getPatternCoverFile(boolean useSquare) {
        if(useSquare)
        {
            return patternCoverFileSquare;
        }
        return patternCoverFile;
    }
    public String getPatternBackFile(boolean useSquare) {
        if(useSquare)
        {
            return patternBackFileSquare;
        }
        return patternBackFile;
    }
    /**
     * The cover and back fallbacks were copied at construction, so changing the main file here
     * does not change what the cover and back getters return.
     */
    public void setPatternFile(String patternFile) {
        this.patternFile = patternFile;
    }
    public String getIpsPattern() {
        return ipsPattern;
    }

    public void setIpsPattern(String ipsPattern) {
        this.ipsPattern = ipsPattern;
    }

    public boolean isLightColor() {
        return isLightColor;
    }
    
    public void setLightColor(boolean isLightColor) {
        this.isLightColor = isLightColor;
    }

    public int[] getCaptionColors() {
        return captionColors;
    }

    public String getRasterColor() { return rasterColor; }

    public String getColorName() { return name; }

    /**
     * Equal for the same class and type with names matching ignoring case; otherwise identity
     * decides through super.equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }

        WDBackgroundPattern rhs = (WDBackgroundPattern)obj;
        if (rhs.getType() == this.getType() && rhs.getName().equalsIgnoreCase(name)) {
            return true;
        }
        else {
            return super.equals(obj);
        }
    }

    /**
     * PATTERN has ordinal 1, so the hash is 17 + 31 = 48 plus 31 times the uppercase name's hash,
     * which matches the case-blind equals.
     */
    @Override
    public int hashCode() {
        int hash = 17;
        hash = hash + 31 * (this.getType() == null ? 0 : this.getType().ordinal());
        hash = hash + 31 * (name == null ? 0 : name.toUpperCase().hashCode());
        return hash;
    }

}
