/*
 * Describes a font's names, download URL, tracking, scaling, vertical offset, line spacing and
 * supported character ranges. Instances are built through a nested Builder, whose values the
 * private constructor copies into the font. Code point ranges arrive as JSON text and are turned
 * into start/end maps while the builder is being filled. getTypeface resolves the typeface, using
 * the platform default for system fonts and otherwise asking the page font manager to create one
 * from the URL. Instances are Serializable, so every field must stay serializable.
 */
package com.zalrolix.calendar.mode;

import android.graphics.Typeface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class CALFont implements Serializable {

    private String font_name;
    private String font_export_name;
    private String font_display_name;
    private boolean is_hidden;
    private String url;
    private int text_tracking;
    private boolean is_system_font;
    /**
     * Both scale factors default to 1, meaning no change, when the builder leaves them untouched.
     */
    private float bounding_box = 1.0f;
    private float size_scale = 1.0f;
    /**
     * The field starts at 0, but the constructor always overwrites it. A font built through
     * Builder therefore gets the builder's default of 1 unless withMultiline_leading_and is
     * called.
     */
    private float multiline_leading_and;//行间距

    private float texttopoffset = 0;
    /**
     * Each entry maps "start" and "end" to a code point; see withCodePointRange.
     */
    private ArrayList<HashMap<String, Integer>> code_point_range = new ArrayList<>();

    /**
     * Reachable only through Builder.build(). The code point list is taken by reference, so the
     * font and its builder share one list.
     */
    private CALFont(Builder builder) {
        setFont_name(builder.font_name);
        setFont_export_name(builder.font_export_name);
        setFont_display_name(builder.font_display_name);
        setIs_hidden(builder.is_hidden);
        setUrl(builder.url);
        setText_tracking(builder.text_tracking);
        setIs_system_font(builder.is_system_font);
        setBounding_box(builder.bounding_box);
        setSize_scale(builder.size_scale);

        setTexttopoffset(builder.texttopoffset);
        setCodePointRange(builder.code_point_range);
        setMultiline_leading_and(builder.multiline_leading_and);
    }

    public static final class Builder {
        private String font_name;
        private String font_export_name;
        private String font_display_name;
        private boolean is_hidden;
        private String url;
        private int text_tracking;
        private boolean is_system_font;
        private float bounding_box = 1.0f;
        private float size_scale = 1.0f;
        private float texttopoffset = 0;
        private ArrayList<HashMap<String, Integer>> code_point_range = new ArrayList<>();
        private float multiline_leading_and = 1;

        public Builder() {
        }

        public Builder withFont_name(String val) {
            font_name = val;
            return this;
        }

        public Builder withFont_export_name(String val) {
            font_export_name = val;
            return this;
        }

        public Builder withFont_display_name(String val) {
            font_display_name = val;
            return this;
        }

        public Builder withIs_hidden(boolean val) {
            is_hidden = val;
            return this;
        }

        public Builder withUrl(String val) {
            url = val;
            return this;
        }

        public Builder withText_tracking(int val) {
            text_tracking = val;
            return this;
        }

        public Builder withIs_system_font(boolean val) {
            is_system_font = val;
            return this;
        }

        public Builder withBounding_box(float val) {
            bounding_box = val;
            return this;
        }

        public Builder withSize_scale(float val) {
            size_scale = val;
            return this;
        }

        public Builder withMultiline_leading_and(float val) {
            multiline_leading_and = val;
            return this;
        }

        public Builder withTexttopoffset(float val) {
            texttopoffset = val;
            return this;
        }

        /**
         * Parses text such as "[[32,126],[0,10],[5]]". Each element must be a two-number array and
         * both numbers must be non-zero, so this example keeps only {start=32, end=126}; non-array
         * or non-numeric entries are dropped too. The old list is cleared only after the text
         * parses. On a JSONException the stack trace is printed and the ranges already held stay
         * as they were. Calling this again on a builder that has already built a font also changes
         * that font's list, since the list is shared.
         */
        public Builder withCodePointRange(String val) {
            try {
                JSONArray jsonArray = new JSONArray(val);
                code_point_range.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONArray jsonObject = jsonArray.optJSONArray(i);
                    if (jsonObject != null && jsonObject.length() == 2) {
                        int start = jsonObject.optInt(0);
                        int end = jsonObject.optInt(1);
                        if (start != 0 && end != 0) {
                            HashMap<String, Integer> map = new HashMap<>();
                            map.put("start", start);
                            map.put("end", end);
                            code_point_range.add(map);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public CALFont build() {
            return new CALFont(this);
        }
    }

    public String getFont_name() {
        return font_name;
    }

    public void setFont_name(String font_name) {
        this.font_name = font_name;
    }

    public String getFont_export_name() {
        return font_export_name;
    }

    public void setFont_export_name(String font_export_name) {
        this.font_export_name = font_export_name;
    }

    public String getFont_display_name() {
        return font_display_name;
    }

    public void setFont_display_name(String font_display_name) {
        this.font_display_name = font_display_name;
    }

    public boolean isIs_hidden() {
        return is_hidden;
    }

    public void setIs_hidden(boolean is_hidden) {
        this.is_hidden = is_hidden;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getText_tracking() {
        return text_tracking;
    }

    public void setText_tracking(int text_tracking) {
        this.text_tracking = text_tracking;
    }

    public boolean isIs_system_font() {
        return is_system_font;
    }

    public void setIs_system_font(boolean is_system_font) {
        this.is_system_font = is_system_font;
    }

    public float getBounding_box() {
        return bounding_box;
    }

    public void setBounding_box(float bounding_box) {
        this.bounding_box = bounding_box;
    }

    public float getSize_scale() {
        return size_scale;
    }

    public void setSize_scale(float size_scale) {
        this.size_scale = size_scale;
    }

    public float getMultiline_leading_and() {
        return multiline_leading_and;
    }

    public void setMultiline_leading_and(float multiline_leading_and) {
        this.multiline_leading_and = multiline_leading_and;
    }

    /**
     * System fonts use Typeface.DEFAULT and ignore the URL. Other fonts rely on the page font
     * manager to build a typeface from url.
     */
    public Typeface getTypeface() {
        if (is_system_font) {
            return Typeface.DEFAULT;
        } else {
            return CALFontManagerForPage.getInstance().createTypeface(this.url);
        }
    }

    public float getTexttopoffset() {
        return texttopoffset;
    }

    public void setTexttopoffset(float texttopoffset) {
        this.texttopoffset = texttopoffset;
    }

    /**
     * Returns the live list, so changes made by the caller affect this font.
     */
    public ArrayList<HashMap<String, Integer>> getCodePointRange() {
        return code_point_range;
    }

    public void setCodePointRange(ArrayList<HashMap<String, Integer>> code_point_range) {
        this.code_point_range = code_point_range;
    }
}
