/*
 * Keeps the month font list in a lazily created singleton and restores the last saved list from
 * persisted data when that singleton is created. addFontList parses a JSON object whose values
 * each describe a font. It replaces the held list and saves the raw JSON only when at least one
 * font was parsed, so an empty or failed response leaves both the list and the cache untouched.
 * Parsing starts a download-and-cache request for every non-system font, including while the saved
 * list is being restored.
 */
package com.zalrolix.calendar.mode;

import android.text.TextUtils;

import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CALFontManagerForMonth extends CALBaseFontManager {

    /**
     * Persisted-data key under which the whole JSON object of the last accepted list is stored.
     */
    private static final String kLastFontList = "CAL_FontManagerForMonth_LastFontList";

    private ArrayList<WDFont> fontList = new ArrayList<>();

    public CALFontManagerForMonth() {
        //取出保存的最后一个fontlist，下次启动直接使用
        String lastFontList = CALPersistData.instance().getString(kLastFontList, "");
        // Missing, unparsable or fontless saved data leaves the list empty instead of failing
        // construction.
        if (!TextUtils.isEmpty(lastFontList)) {
            try {
                JSONObject jsonObject = new JSONObject(lastFontList);
                ArrayList<WDFont> fontList = parseFontList(jsonObject);

                if (fontList != null && fontList.size() > 0) {
                    this.fontList = fontList;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class SingletonLoader {
        private static final CALFontManagerForMonth INSTANCE = new CALFontManagerForMonth();
    }

    public static CALFontManagerForMonth getInstance() {
        return CALFontManagerForMonth.SingletonLoader.INSTANCE;
    }

    @Override
    public ArrayList<WDFont> getFontList() {
        return fontList;
    }

    @Override
    public void setFontList(ArrayList<WDFont> fontList) {
        this.fontList = fontList;
    }

    @Override
    protected void saveFontListToCache(String jsonStr) {
        // An empty string clears the saved entry instead of storing it.
        if (TextUtils.isEmpty(jsonStr)) {
            CALPersistData.instance().remove(kLastFontList);
        } else {
            CALPersistData.instance().putString(kLastFontList, jsonStr);
        }
    }

    @Override
    protected WDFont parseFontFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Missing keys fall back to defaults: empty strings, 0 for the integers, 1.0 for the
            // text scale, and 0 for the top offset, letter spacing and line spacing. The "name"
            // value fills both the display and export names.
            return new WDFont.Builder()
                    .withFont_display_name(jsonObject.optString("name"))
                    .withFont_export_name(jsonObject.optString("name"))
                    .withFont_name(jsonObject.optString("face"))
                    .withFace_url_s(jsonObject.optString("face_url_s"))
                    .withText_tracking(jsonObject.optInt("text_tracking", 0))
                    .withUrl(jsonObject.optString("face_url"))
                    .withSortIndex(jsonObject.optInt("sort"))
                    .withSize_scale((float) jsonObject.optDouble("text_scale_android", 1.0))
                    .withTexttopoffset((float) jsonObject.optDouble("text_top_offset_android", 0))
                    .withEditFontSize(jsonObject.optInt("edit_font_size_android"))
                    .withLetterSpacing((float) jsonObject.optDouble("text_spacing_android", 0))
                    .withMultiline_leading_and((float) jsonObject.optDouble("line_spacing_android", 0))
                    .withCodePointRange(jsonObject.optString("char_ranges"))
                    .build();
        } else {
            return null;
        }
    }

    public void addFontList(JSONObject jsonObject) {
        ArrayList<WDFont> fontList = parseFontList(jsonObject);
        if (fontList != null && fontList.size() > 0) {
            setFontList(fontList);
            saveFontListToCache(jsonObject.toString());
        }
    }

    protected ArrayList<WDFont> parseFontList(JSONObject jsonObject) {
        // Returns null for a null or key-less object, but returns a possibly empty list otherwise,
        // so callers check both.
        if (jsonObject == null || jsonObject.length() == 0) {
            return null;
        }

        ArrayList<WDFont> fontList = new ArrayList<>();
        JSONArray jsonArray = jsonObject.names();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Errors are caught per entry, so one bad font entry does not drop the others.
                try {
                    JSONObject item = jsonObject.optJSONObject(jsonArray.get(i).toString());
                    if (item != null) {
                        WDFont font = parseFontFromJson(item);
                        if (font != null) {
                            fontList.add(font);

                            if (!font.isIs_system_font()) {
                                FontCacheManager.getInstance().downloadAndCacheFont(font.getUrl());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The key order of a JSONObject is not guaranteed, so the final order is left to
            // sortFonts rather than taken from the JSON.
            sortFonts(fontList);
        }
        return fontList;
    }

}
