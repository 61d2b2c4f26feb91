/*
 * Represents a solid-color background held as a hex string, built either from a JSON entry or from
 * a bare hex value, with caption and raster colors alongside it. The type stays COLOR, the base
 * default, and equality and hashing both go by the hex ignoring case, so differently cased
 * spellings of the same color match.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar;

import android.graphics.Color;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.calendar.info.CALDeveloperPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

public class CALBackgroundColor extends CALBackgroundBase {
    private String background = null;
    private int[] captionColors = null;
    private String rasterColor = null;

    public CALBackgroundColor(JSONObject json) {
        super(json);

        // The name is stored without being parsed, unlike the caption and raster colors below.
        background = json.optString("name");
        JSONArray colors = json.optJSONArray("caption");
        // Without a caption array captionColors stays null; each entry that fails to parse becomes
        // white, so the array keeps the JSON array's length.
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
        // The parse is only a check: an empty or unparsable raster color is stored as null rather
        // than as the string.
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

    /**
     * An unparsable hex is replaced by white's hex before the caption and raster lookups, so those
     * lookups are keyed by the replacement.
     */
    public CALBackgroundColor(String hexColor) {
        super(null);
        try {
            CommonUtils.colorWithHexString(hexColor);
            background = hexColor;
        } catch (Exception e) {
            e.printStackTrace();
            background = CommonUtils.hexStringForColor(Color.WHITE);
        }

        captionColors = CALDeveloperPreferences.getCatptionColors(background);
        rasterColor = CALDeveloperPreferences.getRasterColorForBgColor(background);
    }

    public String getColorHex() {
        return background;
    }

    /**
     * Parses the stored hex on each call rather than caching an int.
     */
    public int getColorInt() {
        return CommonUtils.colorWithHexString(background);
    }

    @Override
    public int[] getCaptionColors() {
        return captionColors;
    }

    @Override
    public String getRasterColor() {
        return rasterColor;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getColorName() {
        return background;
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
        CALBackgroundColor bg = (CALBackgroundColor) obj;
        // When the hex strings differ the base equals is used, which CALBackgroundBase doesn't
        // override, so it is the identity test already made above.
        if(bg.getType()==this.getType() && bg.getColorHex().equalsIgnoreCase(background)) {
            return true;
        } else
            return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Upper-casing matches the case-insensitive equals; with type COLOR (ordinal 0) the first
        // step gives 17, then the hex's upper-case hash times 31 is added.
        int hash = (getType()==null ? 0 : getType().ordinal()) * 31 + 17;
        hash = (background==null ? 0 : background.toUpperCase().hashCode()) * 31 + hash;
        return hash;
    }
}
