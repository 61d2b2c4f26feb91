/*
 * Describes an image-pattern background read from one JSON entry: its name, icon, plain and square
 * pattern, cover and back files, a light flag, caption colors and a raster color. The constructor
 * sets the type to PATTERN, fills gaps in the plain cover and back files from the main pattern
 * file, and turns caption hex strings into ints. Getters taking bSquare pick the square or plain
 * file; equality and hashing go by name ignoring case.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar;

import android.graphics.Color;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CALBackgroundPattern extends CALBackgroundBase {
    private String name = null;
    private String icon = null;
    private String patternFile = null;
    private String patternCoverFile = null;
    private String patternBackFile = null;
    private String ipsPattern = null;
    private String patternFileSquare = null;
    private String patternCoverFileSquare = null;
    private String patternBackFileSquare = null;
    private int[] captionColors = null;
    private boolean isLightColor = true;
    private String rasterColor = null;

    public CALBackgroundPattern(JSONObject json) {
        super(json);
        ipsPattern = json.optString("ipsPattern");
        name = json.optString("name");
        icon = json.optString("icon");
        patternFile = json.optString("patternFile");
        type = Type.PATTERN;
        // optBoolean gives false when the key is absent, so the field's true default never
        // survives construction.
        isLightColor = json.optBoolean("isLightColor");
        patternCoverFile = json.optString("patternCoverFile");
        patternBackFile = json.optString("patternBackFile");
        patternFileSquare = json.optString("patternFileSquare");
        patternCoverFileSquare = json.optString("patternCoverFileSquare");
        patternBackFileSquare = json.optString("patternBackFileSquare");

        // Only the plain cover and back files fall back to patternFile; the square variants keep
        // whatever the JSON gave.
        if(TextUtils.isEmpty(patternCoverFile))
            patternCoverFile = patternFile;
        if(TextUtils.isEmpty(patternBackFile))
            patternBackFile = patternFile;

        JSONArray colors = json.optJSONArray("caption");
        // Without a caption array captionColors stays null; an entry that fails to parse becomes
        // white, keeping one int per JSON entry.
        if(colors != null) {
            captionColors = new int[colors.length()];
            for (int i = 0; i < colors.length(); i++) {
                try {
                    String clr = colors.optString(i);
                    captionColors[i] = CommonUtils.colorWithHexString(clr);
                } catch (Exception e) {
                    e.printStackTrace();
                    captionColors[i] = Color.WHITE;
                }
            }
        }
        rasterColor = json.optString("raster_color");
        // The parse only validates; an empty or unparsable raster color is kept as null.
        try {
            if(!TextUtils.isEmpty(rasterColor))
                CommonUtils.colorWithHexString(rasterColor);
            else
                rasterColor = null;
        } catch (Exception e) {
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
     * bSquare true returns the square file, which has no fallback, so it can be empty where the
     * plain one is set.
     */
    public String getPatternFile(boolean bSquare) {
        return bSquare ? patternFileSquare : patternFile;
    }

    public String getPatternCoverFile(boolean bSquare) {
        return bSquare ? patternCoverFileSquare : patternCoverFile;
    }

    public String getPatternBackFile(boolean bSquare) {
        return bSquare ? patternBackFileSquare : patternBackFile;
    }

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

    @Override
    public int[] getCaptionColors() {
        return this.captionColors;
    }

    @Override
    public String getRasterColor() {
        return rasterColor;
    }

    @Override
    public String getId() {
        // Patterns carry no id; among these backgrounds only themes return one.
        return null;
    }

    @Override
    public String getColorName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        CALBackgroundPattern bg = (CALBackgroundPattern) obj;
        // Names are compared ignoring case; if they differ the base equals, not overridden in
        // CALBackgroundBase, is the identity check already done above.
        if(bg.getType()==this.getType() && bg.getName().equalsIgnoreCase(name)) {
            return true;
        } else
            return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Upper-casing the name keeps patterns that are equal ignoring case in one bucket; type
        // PATTERN has ordinal 1, so the first step gives 1*31+17 = 48.
        int hash = (getType()==null ? 0 : getType().ordinal()) * 31 + 17;
        hash = (name==null ? 0 : name.toUpperCase().hashCode()) * 31 + hash;
        return hash;
    }
}
