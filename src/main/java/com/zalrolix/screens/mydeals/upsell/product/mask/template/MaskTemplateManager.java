/*
 * Holds static, process-wide mask catalog state parsed from one JSON object: templates keyed by
 * id, overlay strings keyed by name, a sorted font list and a text color array. parseMaskJSON
 * handles each section on its own. A section that is absent (and, for overlays, fonts and colors,
 * one that is empty) leaves its earlier contents in place. Caption font URLs and non-system font
 * URLs are passed to MDFontCacheManager as they are parsed. The getters return the live
 * collections, so every caller sees the latest parse.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.template;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.common.MDFontCacheManager;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaskTemplateManager {
    public static String kTemplatesMask = "mask";
    public static String kMaskOverlays = "mask_overlays";
    public static String kMaskFonts = "mask_fonts";
    public static String kMaskColors = "mask_text_colors";
    /**
     * LinkedHashMap keeps templates in the order the JSON keys were iterated, which
     * getMaskTemplates exposes.
     */
    private static Map<String, MaskTemplate> maskTemplateMap = new LinkedHashMap<String, MaskTemplate>();
    private static HashMap<String, String> mMaskOverlayMap = new HashMap<>();
    private static List<WDFont> fonts = new ArrayList<>();
    /**
     * Stays null until an input carries a non-empty color array.
     */
    private static int[] colors = null;

    /**
     * Refreshes the four sections in turn. An exception outside the per-entry catches is printed
     * and skips the remaining sections.
     */
    public static void parseMaskJSON(JSONObject jsonObject) {
        try {
            // parse all the template.
            JSONObject jsonTemplates = jsonObject.optJSONObject(kTemplatesMask);
            if (jsonTemplates != null) {
                // Cleared only when the mask object is present, so an input without it keeps the
                // old templates.
                maskTemplateMap.clear();
                Iterator<String> tKeys = jsonTemplates.keys();
                while (tKeys.hasNext()) {
                    String key = tKeys.next();
                    // Keys whose value is JSON null are skipped.
                    if (!jsonTemplates.isNull(key)) {
                        // optJSONObject returns null for a non-object value. MaskTemplate then
                        // stores a template with empty slot lists and a null toJSONString rather
                        // than failing.
                        MaskTemplate value = new MaskTemplate(jsonTemplates.optJSONObject(key));
                        // The map key is the only source of the template id.
                        value.setTemplateId(key);
                        maskTemplateMap.put(key, value);
                        ArrayList<RichCaptionSlot> textSlots = value.getCaptionSlots();
                        for (RichCaptionSlot slot : textSlots) {
                            // Each caption slot's face_url goes to the font cache as soon as its
                            // template is parsed.
                            MDFontCacheManager.getInstance().downloadAndCacheFont(slot.face_url);
                        } // end for
                    }
                }
            }
            // parse overlay
            JSONObject jMaskOverlays = jsonObject.optJSONObject(kMaskOverlays);
            // Cleared only for a non-empty overlay object; an empty one keeps the previous
            // entries.
            if(jMaskOverlays != null && jMaskOverlays.length() > 0) {
                mMaskOverlayMap.clear();
                JSONArray keys = jMaskOverlays.names();
                for (int ii = 0; keys !=null && ii < keys.length(); ii++) {
                    try {
                        // optString gives the text form of non-string values. A failure on one key
                        // is caught so the rest still load.
                        String key = keys.get(ii).toString();
                        String value = jMaskOverlays.optString(key);
                        mMaskOverlayMap.put(key, value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // default fonts
            JSONObject jFonts = jsonObject.optJSONObject(kMaskFonts);
            if (jFonts != null && jFonts.length() > 0) {
                JSONObject jStyle = jFonts.optJSONObject("style");
                if (jStyle != null && jStyle.names() != null && jStyle.names().length() > 0) {
                    JSONArray keys = jStyle.names();
                    // Fonts are cleared only once the style object is known to have at least one
                    // key, so an empty or missing style keeps the old list.
                    fonts.clear();
                    for (int ii = 0; keys != null && ii < keys.length(); ii++) {
                        try {
                            JSONObject tmp = jStyle.optJSONObject(keys.get(ii).toString());
                            if (tmp == null) {
                                continue;
                            }
                            // The JSON name is used as both display and export name. face becomes
                            // the font name that getFont matches against.
                            WDFont fontX = new WDFont.Builder()
                                    .withFont_display_name(tmp.optString("name"))
                                    .withFont_export_name(tmp.optString("name"))
                                    .withFont_name(tmp.optString("face"))
                                    .withFace_url_s(tmp.optString("face_url_s"))
                                    .withText_tracking(tmp.optInt("text_tracking", 0))
                                    .withUrl(tmp.optString("face_url"))
                                    .withSortIndex(tmp.optInt("sort"))

                                    .withSize_scale((float) tmp.optDouble(MaskTemplate.TEXTSCALE, 1.0))
                                    .withTexttopoffset((float) tmp.optDouble(MaskTemplate.TEXTTOPOFFSET, 0.0))
                                    .withEditFontSize(tmp.optInt("edit_font_size_android"))
                                    .withLetterSpacing((float) tmp.optDouble(MaskTemplate.TEXTSPACING, 0.0))
                                    .withMultiline_leading_and((float) tmp.optDouble(MaskTemplate.TEXTLINESPACE, 0.0))
                                    .withCodePointRange(tmp.optString("char_ranges"))
                                    .build();
                            // The font is added before any download call, so a font whose download
                            // throws still stays in the list.
                            fonts.add(fontX);

                            // download the font
                            if (!fontX.isIs_system_font()) {
                                // Fonts that WDFont reports as system fonts are not downloaded.
                                MDFontCacheManager.getInstance().downloadAndCacheFont(fontX.getUrl());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Sorted ascending by sort value, so getDefaultFont returns the lowest one.
                    // List.sort is stable, so fonts with equal sort keep the style key order.
                    MaskTemplateManager.sortFonts(fonts);
                }
            }

            JSONArray jMaskColors = jsonObject.optJSONArray(kMaskColors);
            if (jMaskColors != null && jMaskColors.length() > 0) {
                // A new array, sized to the input, replaces the old one only when the color array
                // is non-empty.
                colors = new int[jMaskColors.length()];
                for (int i = 0, count = jMaskColors.length(); i < count; i++) {
                    String colorHex = jMaskColors.optString(i);
                    colors[i] = CommonUtils.colorWithHexString(colorHex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an unknown id or before any templates are parsed.
     */
    public static MaskTemplate getMaskTemplate(String mask_id) {
        return maskTemplateMap.get(mask_id);
    }

    public static Map<String, MaskTemplate> getMaskTemplates(){
        return maskTemplateMap;
    }

    public static HashMap<String, String> getMaskOverlays() {
        return mMaskOverlayMap;
    }

    public static List<WDFont> getFonts() {
        return fonts;
    }

    /**
     * Exact, case-sensitive match on the face name, taking the first hit in sorted order; null
     * when nothing matches.
     */
    public static WDFont getFont(String fontname) {
        if (fonts != null && fonts.size() > 0) {
            for (WDFont font : fonts) {
                if (font.getFont_name().equals(fontname)) {
                    return font;
                }
            }
        }
        return null;
    }

    public static WDFont getDefaultFont() {
        if (fonts != null && fonts.size() > 0) {
            return fonts.get(0);
        }
        return null;
    }

    public static int[] getTemplateColors() {
        return colors;
    }

    /**
     * Sorts the given list in place; with null or empty input it does nothing.
     */
    private static void sortFonts(List<WDFont> fonts) {
        if (fonts == null || fonts.isEmpty()) {
            return;
        }
        fonts.sort(Comparator.comparingInt(WDFont::getSort));
    }
}
