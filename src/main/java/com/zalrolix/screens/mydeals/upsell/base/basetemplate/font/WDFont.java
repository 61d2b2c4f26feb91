/*
 * Describes one selectable font together with the metrics used to lay out text in it, and is built
 * only through the nested Builder. The Builder carries the same fields with the same defaults,
 * with bounding_box and size_scale at 1.0 and the rest zero or null, and build copies every one
 * through the setters. withCodePointRange turns a JSON array of [start, end] pairs into maps keyed
 * "start" and "end". getRefText derives a reference string from those ranges on first use, and
 * getTypeface chooses between the default typeface and one created from url. displayFontSize is
 * not part of the Builder and stays 0 until setDisplayFontSize is called.
 */
package com.zalrolix.screens.mydeals.upsell.base.basetemplate.font;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.zalrolix.screens.mydeals.upsell.product.mask.MDTextFontSizeCalculator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serializable, so every field has to stay a serializable type; the typeface is created on demand
 * rather than stored.
 */
public class WDFont implements Serializable {


    //app name
    private String font_name;

    private String font_export_name;

    //app display name
    private String font_display_name;

    private boolean is_hidden;

    //the url of downloading the font
    private String url;

    //the font tracking size
    private int text_tracking;

    //true: if the font is system_name font,otherwise it is false;
    private boolean is_system_font;

    private float bounding_box =1.0f;

    private float size_scale=1.0f;

    private float texttopoffset = 0;


    private String face_url_s;

    private int editFontSize;

    /**
     * Each entry has "start" and "end" keys. Through the Builder both are non-zero, and the list
     * object is the Builder's own, not a copy.
     */
    private ArrayList<HashMap<String,Integer>> code_point_range = new ArrayList<HashMap<String,Integer>>();

    private float multiline_leading_and = 0;


    private float letterSpacing = 0;


    private float text_padding_scale = 0;

    /**
     * Starts at 0; nothing here derives it from editFontSize.
     */
    private float displayFontSize = 0;//文本显示字号

    /**
     * Null means not yet computed, which makes getRefText build it on first call.
     */
    private String refText;//计算字号参考文本

    private int sort;//显示顺序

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

    public String getFace_url_s() {
        return face_url_s;
    }

    public void setFace_url_s(String face_url_s) {
        this.face_url_s = face_url_s;
    }

    public int getEditFontSize() {
        return editFontSize;
    }

    public void setEditFontSize(int editFontSize) {
        this.editFontSize = editFontSize;
    }

    public float getText_padding_scale() {
        return text_padding_scale;
    }

    public void setText_padding_scale(float text_padding_scale) {
        this.text_padding_scale = text_padding_scale;
    }

    public void setDisplayFontSize(float displayFontSize) {
        this.displayFontSize = displayFontSize;
    }

    public float getDisplayFontSize() {
        return displayFontSize;
    }

    /**
     * Computed once and cached. The candidates are ASCII letters, digits and one CJK character,
     * passed with code_point_range to MDTextFontSizeCalculator. A null or empty result falls back
     * to the whole candidate string. Later changes to the ranges have no effect unless
     * setRefText(null) clears the cache first.
     */
    public String getRefText() {
        if (refText == null){
            String allCharsStr = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789你";
            refText = MDTextFontSizeCalculator.getRefText(allCharsStr,code_point_range);
            if (TextUtils.isEmpty(refText)) {
                refText = allCharsStr;
            }
        }
        return refText;
    }

    public void setRefText(String refText) {
        this.refText = refText;
    }

    public Typeface getTypeface(){

        // A system font always gets Typeface.DEFAULT and its url is ignored.
        if(is_system_font){
            return Typeface.DEFAULT;
        }else{
            // Every call asks WDFontManager again; nothing is cached in this object.
            return WDFontManager.getInstance().createTypeface(url);
        }
    }

    public float getTexttopoffset() {
        return texttopoffset;
    }

    public void setTexttopoffset(float texttopoffset) {
        this.texttopoffset = texttopoffset;
    }

    /**
     * Returns the live list, so changes by the caller alter this font's ranges.
     */
    public ArrayList<HashMap<String,Integer>> getCodePointRange() {
        return code_point_range;
    }

    /**
     * Stores the given reference as-is.
     */
    public void setCodePointRange(ArrayList<HashMap<String,Integer>>  code_point_range) {
        this.code_point_range = code_point_range;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Private, so build is the only way to create an instance. refText is null unless
     * withRefText-style input was set, which leaves getRefText to compute it.
     */
    private WDFont(Builder builder){

        setFont_name(builder.font_name);
        setFace_url_s(builder.face_url_s);
        setFont_export_name(builder.font_export_name);
        setFont_display_name(builder.font_display_name);
        setIs_hidden(builder.is_hidden);
        setUrl(builder.url);
        setText_tracking(builder.text_tracking);
        setIs_system_font(builder.is_system_font);
        setBounding_box(builder.bounding_box);
        setSize_scale(builder.size_scale);
        setTexttopoffset(builder.texttopoffset);
        // Passes the Builder's own list, so fonts built from the same Builder share one range
        // list.
        setCodePointRange(builder.code_point_range);
        setMultiline_leading_and(builder.multiline_leading_and);
        setSort(builder.sort);
        setLetterSpacing(builder.letterSpacing);
        setEditFontSize(builder.editFontSize);
        setText_padding_scale(builder.text_padding_scale);

        setRefText(builder.refText);

    }


    /**
     * Fields not set keep the defaults declared below, which match those of the font itself.
     */
    public final static class Builder{


        //app name
        private String font_name;

        private String font_export_name;

        //app display name
        private String font_display_name;

        private boolean is_hidden;

        //the url of downloading the font
        private String url;

        //the font tracking size
        private int text_tracking;

        //true: if the font is system_name font,otherwise it is false;
        private boolean is_system_font;

        private float bounding_box =1.0f;

        private float size_scale=1.0f;

        private float texttopoffset = 0;

        private String face_url_s;

        private int editFontSize;

        private float letterSpacing = 0;

        private ArrayList<HashMap<String,Integer>> code_point_range = new ArrayList<HashMap<String,Integer>>();

        private float multiline_leading_and = 0;

        private int sort;

        private float text_padding_scale = 0;

        /**
         * Has no setter in the Builder, so built fonts always start with a null reference text.
         */
        private String refText = null;

        public Builder withFont_name(String font_name) {
            this.font_name = font_name;
            return this;
        }

        public Builder withFont_export_name(String font_export_name) {
            this.font_export_name = font_export_name;
            return this;
        }

        public Builder withFont_display_name(String font_display_name) {
            this.font_display_name = font_display_name;
            return this;
        }

        public Builder withIs_hidden(boolean is_hidden) {
            this.is_hidden = is_hidden;
            return this;
        }

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder withText_tracking(int text_tracking) {
            this.text_tracking = text_tracking;
            return this;
        }

        public Builder withIs_system_font(boolean is_system_font) {
            this.is_system_font = is_system_font;
            return this;
        }

        public Builder withBounding_box(float bounding_box) {
            this.bounding_box = bounding_box;
            return this;
        }

        public Builder withSize_scale(float size_scale) {
            this.size_scale = size_scale;
            return this;
        }


        public Builder withFace_url_s(String face_url_s){
            this.face_url_s = face_url_s;
            return this;
        }

        public Builder withMultiline_leading_and(float multiline_leading_and){
            this.multiline_leading_and = multiline_leading_and;
            return this;
        }

        public Builder withTexttopoffset(float texttopoffset){
            this.texttopoffset = texttopoffset;
            return this;
        }

        public Builder withLetterSpacing(float letterSpacing){
            this.letterSpacing = letterSpacing;
            return this;
        }

        public Builder withSortIndex(int sort){
            this.sort = sort;
            return this;
        }

        public Builder withEditFontSize(int fontSize){
            this.editFontSize = fontSize;
            return this;
        }

        public Builder withTextPaddingScale(float padding_scale){
            this.text_padding_scale = padding_scale;
            return this;
        }

        /**
         * Expects a JSON array of two-element arrays. For example "[[19968,40959],[0,127],[65]]"
         * keeps only start 19968, end 40959. The second pair is dropped because its start is 0,
         * and the third because it has one element. Invalid JSON throws before the clear, so
         * earlier ranges survive and the stack trace is printed. The builder is returned either
         * way.
         */
        public Builder withCodePointRange(String codePointRangeStr){
            try {
                JSONArray jsonArray = new JSONArray(codePointRangeStr);
                // Clears the list that fonts already built from this Builder also hold, so their
                // ranges change too.
                code_point_range.clear();
                for (int i=0;i<jsonArray.length();i++){

                    JSONArray range = jsonArray.optJSONArray(i);
                    if (range !=null && range.length() == 2){
                        int start = range.optInt(0);
                        int end = range.optInt(1);
                        // Zero counts as absent, and optInt also gives 0 for non-numeric values.
                        // Such pairs are dropped, and a range starting at code point 0 cannot be
                        // expressed.
                        if (start != 0 && end != 0) {
                            HashMap<String, Integer> map = new HashMap<String,Integer>();
                            map.put("start",start);
                            map.put("end",end);
                            code_point_range.add(map);
                        }

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Each call creates a new font, but every one of them shares the Builder's
         * code_point_range list.
         */
        public WDFont build(){
            return new WDFont(this);
        }
    }
}
