/*
 * Builds a theme background from JSON: an id, name, icon and raster color, a list of color and
 * pattern backgrounds taken from its page_loop entries, and a cover background. Each entry is
 * resolved through CALDeveloperPreferences by its prefix at construction time, so the theme holds
 * the resolved objects rather than the names. Equality and hashing go by name ignoring case.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar;

import android.graphics.Color;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.calendar.info.CALDeveloperPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CALBackgroundTheme extends CALBackgroundBase {
    private String id = null;
    private String name = null;
    private String icon = null;
    private String rasterColor = null;

    private List<CALBackgroundBase> items = new ArrayList<>();
    private CALBackgroundBase coverBg = null;

    public CALBackgroundTheme(JSONObject json) {
        super(json);

        type = Type.THEME;
        id = json.optString("id");
        name = json.optString("name");
        icon = json.optString("icon");
        JSONArray pageLoopItems = json.optJSONArray("page_loop");
        // Entries are resolved by prefix: "#" through getColorByName, anything not starting with
        // "theme_" through getPatternByName; empty entries, theme_ entries and lookups that return
        // null are dropped, so items can be shorter than page_loop.
        if(pageLoopItems != null && pageLoopItems.length() > 0) {
            for(int i=0; i<pageLoopItems.length(); i++) {
                String info = pageLoopItems.optString(i);
                if(TextUtils.isEmpty(info))
                    continue;
                if(info.startsWith("#")) {
                    // Try to convert to color
                    CALBackgroundColor color = CALDeveloperPreferences.getColorByName(info);
                    if(color != null)
                        items.add(color);
                } else if(!info.startsWith("theme_")) {
                    // Nested themes are skipped
                    CALBackgroundPattern pattern = CALDeveloperPreferences.getPatternByName(info);
                    if(pattern != null)
                        items.add(pattern);
                }
            }
        }
        String coverInfo = json.optString("cover");
        coverBg = extractCoverBg(coverInfo);

        rasterColor = json.optString("raster_color");
        // Empty or unparsable raster colors are kept as null; the parse result itself is
        // discarded.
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

    public String getIcon() {
        return icon;
    }

    /**
     * Returns the live list, so callers that change it change this theme's loop.
     */
    public List<CALBackgroundBase> getItems() {
        return items;
    }

    public CALBackgroundBase getCoverBg() {
        return coverBg;
    }

    @Override
    public int[] getCaptionColors() {
        // A theme has no caption colors of its own; callers get null.
        return null;
    }

    @Override
    public String getRasterColor() {
        return rasterColor;
    }

    @Override
    public String getColorName() {
        return name;
    }

    @Override
    public String getId() {
        return id;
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
        CALBackgroundTheme bg = (CALBackgroundTheme) obj;
        if(bg.getType()==this.getType() && bg.getName().equalsIgnoreCase(name)) {
            return true;
        } else
            return super.equals(obj);
    }

    /**
     * A color or pattern lookup that finds nothing returns null here; only an empty cover or one
     * naming a theme falls through to a new white color.
     */
    private CALBackgroundBase extractCoverBg(String info) {
        if(!TextUtils.isEmpty(info)) {
            if(info.startsWith("#")) {
                return CALDeveloperPreferences.getColorByName(info);
            }
            if(!info.startsWith("theme_")) {
                return CALDeveloperPreferences.getPatternByName(info);
            }
        }

        // Fall back to white for an empty or theme cover.
        return new CALBackgroundColor(CommonUtils.hexStringForColor(Color.WHITE));
    }

    @Override
    public int hashCode() {
        // Matches the case-insensitive equals; type THEME has ordinal 2, so the first step gives
        // 2*31+17 = 79 before the name's upper-case hash times 31 is added.
        int hash = (getType()==null ? 0 : getType().ordinal()) * 31 + 17;
        hash = (name==null ? 0 : name.toUpperCase().hashCode()) * 31 + hash;
        return hash;
    }
}
