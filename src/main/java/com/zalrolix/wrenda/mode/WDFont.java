/*
 * Describes one font: its names, visibility flags, download URL, tracking, metric scales and the
 * code-point ranges it covers. Instances are made only through the nested Builder, whose build()
 * passes itself to the private constructor. The constructor then copies every builder field
 * through the setters, so the builder's field initializers are the effective defaults. Being
 * Serializable lets a font travel inside a Parcel, as WDCoverSpine does. getTypeface turns a font
 * into an Android Typeface, either the system default or one made by the font manager from the
 * URL.
 */
package com.zalrolix.wrenda.mode;

import android.graphics.Typeface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class WDFont implements Serializable {

    private String font_name;

    private String font_export_name;

    private String font_display_name;

    private boolean is_hidden;

    private boolean is_foiltext_hidden;

    private String url;

    private int text_tracking;

    private boolean is_system_font;

    /**
     * These three floats default to 1, 1 and 0 through the builder, and this class only stores
     * them.
     */
    private float bounding_box;
    private float size_scale;
    private float texttopoffset;

    /**
     * [{start:0x00, end:0x09},{start:0x0a, end:0x7f}]
     */
    private ArrayList<HashMap<String, Integer>> code_point_range;

    /**
     * Defaults to 1.0 through the builder, although a float field on its own would start at 0.
     */
    private float multiline_leading_and;

    /**
     * The four assignments before the setters are overwritten by builder values right after, so
     * changing a default means changing the Builder's initializer. The code point list is the
     * builder's own instance, not a copy.
     */
    private WDFont(Builder builder) {
        bounding_box = 1.0f;
        size_scale = 1.0f;
        texttopoffset = 0;
        code_point_range = new ArrayList<>();
        setFont_name(builder.font_name);
        setFont_export_name(builder.font_export_name);
        setFont_display_name(builder.font_display_name);
        setIs_hidden(builder.is_hidden);
        setIs_foiltext_hidden(builder.is_foiltext_hidden);
        setUrl(builder.url);
        setText_tracking(builder.text_tracking);
        setIs_system_font(builder.is_system_font);
        setBounding_box(builder.bounding_box);
        setSize_scale(builder.size_scale);
        setTexttopoffset(builder.texttopoffset);
        setCodePointRange(builder.code_point_range);
        setMultiline_leading_and(builder.multiline_leading_and);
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

    public boolean isIs_foiltext_hidden() {
        return is_foiltext_hidden;
    }

    public void setIs_foiltext_hidden(boolean is_foiltext_hidden) {
        this.is_foiltext_hidden = is_foiltext_hidden;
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


    public Typeface getTypeface() {
        // System fonts ignore url and return Typeface.DEFAULT. Every other font is built by the
        // font manager from url.
        if (is_system_font) {
            return Typeface.DEFAULT;
        } else {
            return WDFontManager.getInstance().createTypeface(this.url);
        }
    }

    public float getTexttopoffset() {
        return texttopoffset;
    }

    public void setTexttopoffset(float texttopoffset) {
        this.texttopoffset = texttopoffset;
    }

    public ArrayList<HashMap<String, Integer>> getCodePointRange() {
        return code_point_range;
    }

    public void setCodePointRange(ArrayList<HashMap<String, Integer>> code_point_range) {
        this.code_point_range = code_point_range;
    }

    /**
     * Each with method sets one field and returns the same builder so that calls chain. If build()
     * is called more than once, the resulting fonts share one code point list.
     */
    public static final class Builder {
        private String font_name;
        private String font_export_name;
        private String font_display_name;
        private boolean is_hidden;
        private boolean is_foiltext_hidden;
        private String url;
        private int text_tracking;
        private boolean is_system_font;
        private float bounding_box = 1.0f;
        private float size_scale = 1.0f;
        private float texttopoffset = 0;
        private ArrayList<HashMap<String, Integer>> code_point_range = new ArrayList<>();
        private float multiline_leading_and = 1.0f;

        public Builder() {
        }

        public WDFont.Builder withFont_name(String font_name) {
            this.font_name = font_name;
            return this;
        }

        public WDFont.Builder withFont_export_name(String font_export_name) {
            this.font_export_name = font_export_name;
            return this;
        }

        public WDFont.Builder withFont_display_name(String font_display_name) {
            this.font_display_name = font_display_name;
            return this;
        }

        public WDFont.Builder withIs_hidden(boolean is_hidden) {
            this.is_hidden = is_hidden;
            return this;
        }

        public WDFont.Builder withIs_foiltext_hidden(boolean is_foiltext_hidden) {
            this.is_foiltext_hidden = is_foiltext_hidden;
            return this;
        }

        public WDFont.Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public WDFont.Builder withText_tracking(int text_tracking) {
            this.text_tracking = text_tracking;
            return this;
        }

        public WDFont.Builder withIs_system_font(boolean is_system_font) {
            this.is_system_font = is_system_font;
            return this;
        }

        public WDFont.Builder withBounding_box(float bounding_box) {
            this.bounding_box = bounding_box;
            return this;
        }

        public WDFont.Builder withSize_scale(float size_scale) {
            this.size_scale = size_scale;
            return this;
        }

        public WDFont.Builder withMultiline_leading_and(float multiline_leading_and) {
            this.multiline_leading_and = multiline_leading_and;
            return this;
        }

        public WDFont.Builder withTexttopoffset(float texttopoffset) {
            this.texttopoffset = texttopoffset;
            return this;
        }

        /**
         * Parses a JSON array of [start, end] pairs; pairs with a zero value are skipped.
         */
        public WDFont.Builder withCodePointRange(String codepointRange) {
            try {
                // The string is parsed before the clear below, so on a JSONException the earlier
                // ranges are kept and the builder is still returned.
                JSONArray jsonArray = new JSONArray(codepointRange);
                code_point_range.clear();
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONArray objJsonArray = jsonArray.optJSONArray(i);
                    // Elements that are not arrays, or not exactly two long, are dropped. optInt
                    // yields 0 for a value that cannot be read as a number, which then fails the
                    // zero check. Example: "[[32,126],[0,31],[65]]" adds only {start=32, end=126}.
                    if (null != objJsonArray && objJsonArray.length() == 2) {
                        int start = objJsonArray.optInt(0);
                        int end = objJsonArray.optInt(1);
                        // start is not compared with end, so a pair such as [126, 32] is kept as
                        // given.
                        if (start != 0 && end != 0) {
                            HashMap<String, Integer> fontCodePointRange = new HashMap<>();
                            fontCodePointRange.put("start", start);
                            fontCodePointRange.put("end", end);
                            this.code_point_range.add(fontCodePointRange);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Hands the builder itself to the private constructor, which reads its fields.
         */
        public WDFont build() {
            return new WDFont(this);
        }
    }
}
