/*
 * Keeps the font catalog for calendar pages in one shared instance. On first use it restores the
 * last saved font list from a stored JSON array string. If nothing usable is stored, it falls back
 * to a built-in list of 18 fonts. A later addFontList call parses a JSON array through
 * parseFontList and parseFontFromJson, sorts the result and starts caching each non-system font
 * file. It then swaps the in-memory list and writes the raw array back to storage, which is the
 * same string the constructor reads on the next launch.
 */
package com.zalrolix.calendar.mode;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CALFontManagerForPage extends CALBaseFontManager {

    /**
     * Storage key under which the raw JSON array of the last accepted font list is kept.
     */
    private static final String kLastFontList = "CAL_FontManagerForPage_LastFontList";

    /**
     * Current catalog returned by getFontList; setFontList and addFontList replace it wholesale
     * rather than merging into it.
     */
    private ArrayList<WDFont> fontList = new ArrayList<>();

    /**
     * Holder class: the JVM creates INSTANCE only when getInstance first touches SingletonLoader,
     * which gives lazy, thread-safe creation without explicit locking.
     */
    private static class SingletonLoader {
        private static final CALFontManagerForPage INSTANCE = new CALFontManagerForPage();
    }

    /**
     * Shared instance. The constructor is still public, so callers can also create separate
     * instances, each with its own list.
     */
    public static CALFontManagerForPage getInstance() {
        return SingletonLoader.INSTANCE;
    }

    /**
     * Restores the cached list, or fills in the defaults. Parsing the cached array goes through
     * parseFontList, so it also requests downloads for the non-system fonts it contains; the first
     * getInstance call can therefore start font caching.
     */
    public CALFontManagerForPage() {
        // try read last old font list from cache
        String jsonString = CALPersistData.instance().getString(kLastFontList, "");
        if (!TextUtils.isEmpty(jsonString)) {
            // A malformed cached string throws here and is only logged, leaving the list empty so
            // the defaults below are used.
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                ArrayList<WDFont> newFontList = parseFontList(jsonArray);
                // A cached array that yields no fonts, for example because every entry is a
                // non-object, does not replace the empty list.
                if (newFontList != null && newFontList.size() > 0) {
                    fontList = newFontList;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Defaults are added directly rather than through parseFontList, so they are not sorted,
        // not downloaded and not written to the cache.
        if (fontList == null || fontList.size() == 0) {
            // put all default supported fonts
            fontList.add(new WDFont.Builder().withFont_display_name("Slabo").withFont_export_name("Slabo").withFont_name("Slabo13px-Regular").withIs_hidden(false).withText_tracking(0).withUrl("fonts/Slabo13px-Regular.ttf").withIs_system_font(false).withBounding_box(1.2292316794395446f).withSize_scale(1.0f).withTexttopoffset(0.0f).build());
            fontList.add(new WDFont.Builder().withFont_display_name("Alegreya Sans").withFont_export_name("Alegreya Sans").withFont_name("AlegreyaSansSC-Medium").withIs_hidden(false).withIs_system_font(false).withText_tracking(0).withUrl("fonts/AlegreyaSansSC-Medium.ttf").withBounding_box(1.4065934f).withSize_scale(1.0952380895614624f).withTexttopoffset(0.0f).build());
            fontList.add(new WDFont.Builder().withFont_display_name("Lora").withFont_export_name("Lora").withFont_name("Lora-Regular").withIs_hidden(false).withIs_system_font(false).withText_tracking(0).withUrl("fonts/Lora-Regular.ttf").withBounding_box(1.1690821647644043f).withSize_scale(1.0f).withTexttopoffset(0.0f).build());
            fontList.add(new WDFont.Builder().withFont_display_name("Lora Italic").withFont_export_name("Lora Italic").withFont_name("Lora-Italic").withIs_hidden(false).withIs_system_font(false).withText_tracking(0).withUrl("fonts/Lora-Italic.ttf").withBounding_box(1.1726500988006592f).withSize_scale(1.0f).withTexttopoffset(0.0f).build());
            fontList.add(new WDFont.Builder().withFont_display_name("Niconne").withFont_export_name("Niconne").withFont_name("Niconne-Regular").withIs_hidden(false).withIs_system_font(false).withText_tracking(0).withUrl("fonts/Niconne-Regular.ttf").withBounding_box(1.2002480030059814f).withSize_scale(1.3809524f).withTexttopoffset(0.0f).build());
            fontList.add(new WDFont.Builder().withFont_display_name("Playfair").withFont_export_name("Playfair").withFont_name("PlayfairDisplay-Regular").withIs_system_font(false).withIs_hidden(false).withText_tracking(0).withUrl("fonts/PlayfairDisplay-Regular.ttf").withBounding_box(1.3818181753158569f).withSize_scale(0.9523809552192688f).withTexttopoffset(0.0f).build());
            fontList.add(new WDFont.Builder().withFont_display_name("Playfair Bold").withFont_export_name("Playfair Bold").withFont_name("PlayfairDisplay-Bold").withIs_hidden(false).withIs_system_font(false).withText_tracking(0).withUrl("fonts/PlayfairDisplay-Bold.ttf").withBounding_box(1.3793550729751587f).withSize_scale(0.9523809552192688f).withTexttopoffset(0.0f).build());
            fontList.add(new WDFont.Builder().withFont_display_name("Hind").withFont_export_name("Hind").withFont_name("Hind-Regular").withIs_hidden(false).withIs_system_font(false).withText_tracking(0).withUrl("fonts/Hind-Regular.ttf").withBounding_box(1.789473652839661f).withSize_scale(1.047619104385376f).withTexttopoffset(0.0f).build());
            fontList.add(new WDFont.Builder().withFont_display_name("Itim").withFont_export_name("Itim").withFont_name("Itim-Regular").withIs_hidden(false).withIs_system_font(false).withText_tracking(0).withUrl("fonts/Itim-Regular.ttf").withBounding_box(1.3483146f).withSize_scale(1.0952380895614624f).withTexttopoffset(0.0f).build());
            // Arial is the only default system font, which is why its url is empty; parseFontList
            // skips the download step for system fonts.
            fontList.add(new WDFont.Builder().withFont_display_name("Arial").withFont_export_name("Arial").withFont_name("Arial").withIs_hidden(false).withIs_system_font(true).withText_tracking(0).withUrl("").withBounding_box(1.2292316794395447f).withSize_scale(0.923809528350830f).withTexttopoffset(0.0f).build());
            // hidden fonts
            fontList.add(new WDFont.Builder().withFont_display_name("Hind Medium").withFont_export_name("Hind Medium").withFont_name("Hind-Medium").withIs_hidden(true).withIs_system_font(false).withText_tracking(0).withUrl("fonts/Hind-Medium.ttf").withBounding_box(1.789473652839661f).withSize_scale(1.047619104385376f).withTexttopoffset(0.0f).build());
            // The eight fonts from Hind Medium through Modena Script are marked hidden, and all
            // eight reuse the same bounding box and size scale values.
            fontList.add(new WDFont.Builder().withFont_display_name("Aldine Bt Roman").withFont_export_name("Aldine Bt Roman").withFont_name("Aldine721-BT-Roman").withIs_hidden(true).withIs_system_font(false).withText_tracking(0).withUrl("fonts/Aldine721-BT-Roman.ttf").withBounding_box(1.789473652839661f).withSize_scale(1.047619104385376f).withTexttopoffset(0.0f).build());
            fontList.add(new WDFont.Builder().withFont_display_name("Aldine Lt Bt").withFont_export_name("Aldine Lt Bt").withFont_name("Aldine721-Lt-BT").withIs_hidden(true).withIs_system_font(false).withText_tracking(0).withUrl("fonts/Aldine721-Lt-BT.ttf").withBounding_box(1.789473652839661f).withSize_scale(1.047619104385376f).withTexttopoffset(0.0f).build());
            fontList.add(new WDFont.Builder().withFont_display_name("Aldine Lt Bt Light").withFont_export_name("Aldine Lt Bt Light").withFont_name("Aldine721-Lt-BT-Light-Italic").withIs_hidden(true).withIs_system_font(false).withText_tracking(0).withUrl("fonts/Aldine721-Lt-BT-Light-Italic.ttf").withBounding_box(1.789473652839661f).withSize_scale(1.047619104385376f).withTexttopoffset(0.0f).build());
            fontList.add(new WDFont.Builder().withFont_display_name("Aldine Lt Bt 0").withFont_export_name("Aldine Lt Bt 0").withFont_name("Aldine721-Lt-BT_0").withIs_hidden(true).withIs_system_font(false).withText_tracking(0).withUrl("fonts/Aldine721-Lt-BT_0.ttf").withBounding_box(1.789473652839661f).withSize_scale(1.047619104385376f).withTexttopoffset(0.0f).build());
            fontList.add(new WDFont.Builder().withFont_display_name("Futura Bk Bt").withFont_export_name("Futura Bk Bt").withFont_name("Futura-Bk-BT_0").withIs_hidden(true).withIs_system_font(false).withText_tracking(0).withUrl("fonts/Futura-Bk-BT_0.ttf").withBounding_box(1.789473652839661f).withSize_scale(1.047619104385376f).withTexttopoffset(0.0f).build());
            fontList.add(new WDFont.Builder().withFont_display_name("Futura Hv Bt").withFont_export_name("Futura Hv Bt").withFont_name("Futura-Hv-BT").withIs_hidden(true).withIs_system_font(false).withText_tracking(0).withUrl("fonts/Futura-Hv-BT.ttf").withBounding_box(1.789473652839661f).withSize_scale(1.047619104385376f).withTexttopoffset(0.0f).build());
            fontList.add(new WDFont.Builder().withFont_display_name("Modena Script").withFont_export_name("Modena Script").withFont_name("Modena-Script").withIs_hidden(true).withIs_system_font(false).withText_tracking(0).withUrl("fonts/Modena-Script.otf").withBounding_box(1.789473652839661f).withSize_scale(1.047619104385376f).withTexttopoffset(0.0f).build());
        }
    }

    @Override
    public ArrayList<WDFont> getFontList() {
        // Returns the live list, not a copy, so a caller that changes it changes the catalog
        // itself.
        return fontList;
    }

    @Override
    public void setFontList(ArrayList<WDFont> fontList) {
        // Replaces the reference only; unlike addFontList, nothing is persisted here.
        this.fontList = fontList;
    }

    @Override
    protected void saveFontListToCache(String jsonString) {
        // A null or empty string deletes the stored entry, so the next launch falls back to the
        // defaults.
        if (TextUtils.isEmpty(jsonString)) {
            CALPersistData.instance().remove(kLastFontList);
        } else {
            // save to storage, so the constructor can read it back on next launch
            CALPersistData.instance().putString(kLastFontList, jsonString);
        }
    }

    /**
     * Accepts a new catalog only when parsing yields at least one font; a null, empty or wholly
     * unusable array leaves both the in-memory list and the cache untouched. The raw input array
     * is saved rather than the parsed fonts, so entries skipped now are stored too and are skipped
     * again on reload.
     */
    public void addFontList(JSONArray jsonArray) {
        ArrayList<WDFont> newFontList = parseFontList(jsonArray);
        if (newFontList != null && newFontList.size() > 0) {
            setFontList(newFontList);
            saveFontListToCache(jsonArray.toString());
        }
    }

    /**
     * Returns null for a null or empty array. Otherwise it returns a new sorted list of the
     * entries that parsed, which can be empty.
     */
    protected ArrayList<WDFont> parseFontList(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        ArrayList<WDFont> fontList = new ArrayList<>();
        for (int i=0; i  <  jsonArray.length(); i++) {
            // Each entry has its own try, so an exception on one element is logged, that element
            // is skipped and the rest still load.
            try {
                jsonArray.get(i).toString();
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // Entries that are not JSON objects, such as strings or numbers, give null here
                // and are skipped.
                if (jsonObject != null) {
                    WDFont f = parseFontFromJson(jsonObject);
                    if (f != null) {
                        fontList.add(f);
                        // After got font list, try to download all fonts
                        if (!f.isIs_system_font()) {
                            // The download is requested as soon as each font is parsed, before the
                            // list is sorted or handed back.
                            FontCacheManager.getInstance().downloadAndCacheFont(f.getUrl());
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // Ordering is defined by sortFonts in the base class and applies only to lists built here.
        sortFonts(fontList);
        return fontList;
    }


    @Override
    protected WDFont parseFontFromJson(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        // Missing keys fall back to these values: bounding_box 1.0, size_scale 1.0, text_tracking
        // 0, text_top_offset 0, multiline_leading_and 1.0, both flags false and empty strings. For
        // example, {"font_name":"Lora-Regular","url":"fonts/Lora-Regular.ttf"} builds a visible,
        // non-system font with scale 1.0 and an empty display name. The key text_top_offset feeds
        // withTexttopoffset, and char_ranges feeds withCodePointRange.
        WDFont font = new WDFont.Builder().withBounding_box((float)jsonObject.optDouble("bounding_box", 1.0f)).withFont_display_name(jsonObject.optString("font_display_name"))
                .withFont_export_name(jsonObject.optString("font_export_name")).withFont_name(jsonObject.optString("font_name"))
                .withIs_hidden(JSONUtil.optBoolean(jsonObject, "is_hidden", false)).withIs_system_font(JSONUtil.optBoolean(jsonObject, "is_system_font", false))
                .withSize_scale((float)jsonObject.optDouble("size_scale", 1.0f)).withText_tracking(jsonObject.optInt("text_tracking", 0))
                .withUrl(jsonObject.optString("url")).withTexttopoffset((float)jsonObject.optDouble("text_top_offset", 0f)).withCodePointRange(jsonObject.optString("char_ranges"))
                .withMultiline_leading_and((float)jsonObject.optDouble("multiline_leading_and", 1.0f)).build();
        return font;
    }

}
