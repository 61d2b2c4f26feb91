/*
 * Theme background that groups other backgrounds: its "page_loop" array is resolved into a list of
 * color and pattern backgrounds and its "cover" entry into one background, alongside a name, an
 * icon and an optional raster color. Theme names inside a theme are skipped, so themes do not
 * nest, and equality and hashing go by the name ignoring case.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar;

import android.graphics.Color;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.wrenda.info.DeveloperPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WDBackgroundTheme extends WDBackgroundBase {

    private String name = null;
    private String icon = null;
    private List<WDBackgroundBase> items = new ArrayList<>();
    private String rasterColor = null;

    private WDBackgroundBase coverBg = null;

    public WDBackgroundTheme(JSONObject obj) {
        super(obj);

        type = Type.THEME;
        name = obj.optString("name");
        icon = obj.optString("icon");
        JSONArray pgLoopRangeArr = obj.optJSONArray("page_loop");
        // Empty entries, "theme_" names and lookups that return null are all dropped, so items can
        // be shorter than the array; e.g. ["#fff", "theme_x", "wood"] yields at most two items.
        if (pgLoopRangeArr != null && pgLoopRangeArr.length() > 0) {
            if (pgLoopRangeArr.length() > 0) {
                for (int i = 0; i < pgLoopRangeArr.length(); i++) {
                    String bgResStr = pgLoopRangeArr.optString(i);
                    if (!TextUtils.isEmpty(bgResStr)) {
                        WDBackgroundBase bgRes = null;
                        if (bgResStr.startsWith("#")) {
                            bgRes = DeveloperPreferences.getColorByName(bgResStr);
                            if (bgRes != null) {
                                items.add(bgRes);
                            }
                        }
                        else if (!bgResStr.startsWith("theme_")) {
                            bgRes = DeveloperPreferences.getPatternByName(bgResStr);
                            if (bgRes != null) {
                                items.add(bgRes);
                            }
                        }
                    }
                }
            }
        }

        // The cover string goes through the same prefix rules as the loop entries, with a white
        // fallback.
        coverBg = extractCoverBg(obj.optString("cover"));

        // As in the other backgrounds, an empty or unparsable raster color becomes null.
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
    public String getIcon() {
        return icon;
    }
    public List<WDBackgroundBase> getItems() {
        return items;
    }
    public WDBackgroundBase getCoverBg() { return coverBg; }

    /**
     * A theme has no caption colors of its own and returns null here.
     */
    public int[] getCaptionColors() {
        return null;
    }

    public String getRasterColor() { return rasterColor; }

    public String getColorName() { return name; }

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

        WDBackgroundTheme rhs = (WDBackgroundTheme)obj;
        if (rhs.getType() == this.getType() && rhs.getName().equalsIgnoreCase(name)) {
            return true;
        }
        else {
            return super.equals(obj);
        }
    }

    /**
     * A "#" string goes to the color lookup and any other non-theme name to the pattern lookup,
     * returning whatever they give, null included; an empty or "theme_" string gets a new white
     * color background.
     */
    private WDBackgroundBase extractCoverBg(String coverStr) {
        if (!TextUtils.isEmpty(coverStr)) {
            if (coverStr.startsWith("#")) {
                return DeveloperPreferences.getColorByName(coverStr);
            }
            else if (!coverStr.startsWith("theme_")) {
                return DeveloperPreferences.getPatternByName(coverStr);
            }
        }
        return new WDBackgroundColor(CommonUtils.hexStringForColor(Color.WHITE));
    }

    /**
     * THEME has ordinal 2, so the hash is 17 + 62 = 79 plus 31 times the uppercase name's hash.
     */
    @Override
    public int hashCode() {
        int hash = 17;
        hash = hash + 31 * (this.getType() == null ? 0 : this.getType().ordinal());
        hash = hash + 31 * (name == null ? 0 : name.toUpperCase().hashCode());
        return hash;
    }

}
