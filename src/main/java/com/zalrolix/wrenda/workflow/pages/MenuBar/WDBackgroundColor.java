/*
 * Solid-color background, built either from a JSON entry or from a bare hex string; its type stays
 * at the inherited COLOR default, and equality and hashing go by the hex string without regard to
 * case.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar;

import android.graphics.Color;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.wrenda.info.DeveloperPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

public class WDBackgroundColor extends WDBackgroundBase {

    private String background = null;
    private int[] captionColors  = null;
    private String rasterColor = null;

    public WDBackgroundColor(JSONObject obj) {
        super(obj);

        // optString gives "" for a missing key, so background is never null after this line.
        background = obj.optString("name");
        JSONArray capArr = obj.optJSONArray("caption");
        // Without a "caption" array captionColors stays null; each entry that fails to parse
        // becomes white, so one bad entry doesn't drop the rest.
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

        // An empty or unparsable raster color is stored as null, so callers see either null or a
        // value that parsed.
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

    /**
     * No JSON is kept, so toString returns null; an unparsable hex falls back to white, and the
     * caption and raster colors are then looked up from that final hex.
     */
    public WDBackgroundColor(String colorHex) {
        super(null);
        try {
            CommonUtils.colorWithHexString(colorHex);
            background = colorHex;
        } catch (Exception e) {
            e.printStackTrace();
            background = CommonUtils.hexStringForColor(Color.WHITE);
        }

        captionColors = DeveloperPreferences.getCatptionColors(background);
        rasterColor = DeveloperPreferences.getRasterColorForBgColor(background);
    }

    public String getColorHex() {
        return background;
    }

    public int getColorInt() {
        return CommonUtils.colorWithHexString(background);
    }

    public int[] getCaptionColors() {
        return captionColors;
    }

    public String getRasterColor() { return rasterColor; }

    public String getColorName() { return background; }

    /**
     * Equal when both are this exact class with the same type and the same hex ignoring case, e.g.
     * "#FF0000" and "#ff0000"; otherwise identity decides through super.equals.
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

        WDBackgroundColor rhs = (WDBackgroundColor)obj;
        if (rhs.getType() == this.getType() && rhs.getColorHex().equalsIgnoreCase(background)) {
            return true;
        }
        else {
            return super.equals(obj);
        }
    }

    /**
     * Uppercasing the hex keeps the hash in line with the case-blind equals; for COLOR, ordinal 0,
     * the result is 17 plus 31 times the uppercase hex's hash.
     */
    @Override
    public int hashCode() {
        int hash = 17;
        hash = hash + 31 * (this.getType() == null ? 0 : this.getType().ordinal());
        hash = hash + 31 * (background == null ? 0 : background.toUpperCase().hashCode());
        return hash;
    }
}
