package com.zalrolix.calendar.workflow.pages.MenuBar;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.calendar.info.CALDeveloperPreferences;

import org.json.JSONObject;

/**
 * Common base for the three background kinds, each rebuilt from either a JSON object or a name
 * string.
 */
public abstract class CALBackgroundBase {
    public enum Type {
        COLOR,
        PATTERN,
        THEME
    }

    /**
     * Stays COLOR for CALBackgroundColor; the pattern and theme constructors overwrite it.
     */
    protected Type type = Type.COLOR;
    private JSONObject json = null;

    public CALBackgroundBase(JSONObject json) {
        this.json = json;
    }

    /**
     * Get the type of this background.
     *
     * @return type
     */
    public Type getType() {
        return type;
    }

    /**
     * Parse a color or pattern from a string.
     *
     * @param str String. Only a string starts with # will be converted to parse a color.
     * @return The parsed background object. It could be an object of CALBackgroundColor,
     *         CALBackgroundPattern or CALBackgroundTheme.
     */
    public static CALBackgroundBase parseString(String value) {
        CALBackgroundBase bgObject = null;
        if(TextUtils.isEmpty(value))
            return bgObject;

        try {
            // A "#" string whose hex does not parse gives null here; it is not retried as a
            // pattern name.
            if(value.startsWith("#")) {
                try {
                    // Checked first because the string constructor would silently fall back to
                    // white instead of failing.
                    CommonUtils.colorWithHexString(value);
                    bgObject = new CALBackgroundColor(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if(value.startsWith("theme_")) {
                bgObject = CALDeveloperPreferences.getThemeByName(value);
            } else
                bgObject = CALDeveloperPreferences.getPatternByName(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bgObject;
    }

    public abstract int[] getCaptionColors();
    public abstract String getRasterColor();
    public abstract String getColorName();
    public abstract String getId();

    @Override
    public String toString() {
        // Objects built from a string have no JSON, so this returns null for them.
        if(json != null)
            return json.toString();
        else
            return null;
    }
}
