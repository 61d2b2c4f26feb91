/*
 * Common base for the three background kinds: each subclass reads its own fields from a JSON
 * object, keeps that object for toString, and reports caption colors, a raster color and a name,
 * while parseString turns a stored string back into a background by its prefix.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.wrenda.info.DeveloperPreferences;

import org.json.JSONObject;

public abstract class WDBackgroundBase {


    public enum Type {
        COLOR,
        PATTERN,
        THEME,
    }

    private JSONObject json = null;
    protected Type type = Type.COLOR;

    public WDBackgroundBase(JSONObject obj) {
        json = obj;
    }

    public Type getType() {
        return type;
    }
    public abstract int[] getCaptionColors();
    public abstract String getRasterColor();
    public abstract String getColorName();

    /**
     * Empty input gives null; a "#" string must parse as a hex color before a color background is
     * built, "theme_" names go to the theme lookup and anything else to the pattern lookup, and
     * any exception is printed and null returned.
     */
    public static WDBackgroundBase parseString(String s) {
        WDBackgroundBase bg = null;
        if (TextUtils.isEmpty(s)) {
            return bg;
        }
        try {
            if (s.startsWith("#")) {
                try {
                    CommonUtils.colorWithHexString(s);
                    bg = new WDBackgroundColor(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (s.startsWith("theme_")) {
                bg = DeveloperPreferences.getThemeByName(s);
            }
            else {
                bg = DeveloperPreferences.getPatternByName(s);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return bg;
    }

    /**
     * Gives null for backgrounds built without JSON, such as a color made from a hex string.
     */
    public String toString() {
        if (json != null) {
            return json.toString();
        }

        return null;
    }
}
