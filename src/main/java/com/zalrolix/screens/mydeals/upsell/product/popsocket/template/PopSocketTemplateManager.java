/*
 * Lazily created singleton that turns a JSON map of template id to layout object into
 * PopSocketTemplate instances, and a JSON map of overlay id to geometry into PopSocketOverlay
 * values, then serves lookups by id. Each parse call clears its own map before filling it, so the
 * latest JSON replaces the earlier set. A static font list, shared by all callers, backs getFont
 * and getDefaultFont, and sortFonts orders such a list by each font's sort value.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.template;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopSocketTemplateManager {
    private static final String TAG = "PopSocketTemplateManager";

    private HashMap<String, PopSocketTemplate> templateMap;
    private HashMap<String, PopSocketOverlay> overlayMap;
	private static List<WDFont> fonts = new ArrayList<WDFont>();
    private static PopSocketTemplateManager instance;

    private PopSocketTemplateManager() {
        templateMap = new HashMap<String, PopSocketTemplate>();
        overlayMap = new HashMap<>();

    }
    
    /**
     * Creates the instance on the first call; later calls return the same object and therefore the
     * same maps.
     */
    public static PopSocketTemplateManager getInstance() {
        if (instance == null) {
            instance = new PopSocketTemplateManager();
        }
        return instance;
    }

    public void parseTemplateJSON(JSONObject json) {
        templateMap.clear();
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String id = iterator.next();
            // Keys whose value is JSON null are skipped. A non-null value that is not an object
            // gives optJSONObject null, so the template's parse fails and an empty template is
            // still stored under that id.
            if (!json.isNull(id)) {
                Log.d("PopSocketTemplate", String.format("template id--->%s", id));
                PopSocketTemplate template = new PopSocketTemplate(json.optJSONObject(id));
                template.setTemplateId(id);
                templateMap.put(id, template);
            }
        }
    }

    public void parseTemplateOverlayJSON(JSONObject json) {
        overlayMap.clear();
        JSONArray jsonArray = json.names();
        for(int i = 0; jsonArray != null && i < jsonArray.length(); i++){
            // names() is null for an empty object, and the loop guard turns that into zero
            // iterations. Entries whose value is not an object are skipped, and missing numeric
            // fields become NaN through optDouble.
            String overlayId = jsonArray.opt(i).toString();
            JSONObject overlayJSON = json.optJSONObject(overlayId);
            if (overlayJSON != null){
                PopSocketOverlay overlay = new PopSocketOverlay();
                overlay.url = overlayJSON.optString("url");
                overlay.width = (float)overlayJSON.optDouble("width");
                overlay.height = (float)overlayJSON.optDouble("height");
                overlay.left = (float)overlayJSON.optDouble("left");
                overlay.top = (float)overlayJSON.optDouble("top");
                overlay.right = (float)overlayJSON.optDouble("right");
                overlay.bottom = (float)overlayJSON.optDouble("bottom");
                overlayMap.put(overlayId, overlay);
            }
        }
    }

    /**
     * Returns null for a null or empty id, an empty map, or an unknown id.
     */
    public PopSocketTemplate getTemplate(final String templateId) {
        if (!TextUtils.isEmpty(templateId) &&  this.templateMap != null && !this.templateMap.isEmpty()) {
            PopSocketTemplate template = this.templateMap.get(templateId);
            return template;
        }
        return null;
    }

    /**
     * Returns whichever key the HashMap iterates first, which is not tied to insertion or JSON
     * order; returns null when no templates are stored.
     */
    public String getDefaultTemplateId() {
        if (this.templateMap != null && !this.templateMap.isEmpty()) {
            for(String id: this.templateMap.keySet()) {
                return id;
            }
        }
        return null;
    }

    public PopSocketOverlay getOverlay(String categoryName){
        if (overlayMap == null) return null;
        return overlayMap.get(categoryName);
    }

    public static List<WDFont> getFonts() {
		return PopSocketTemplateManager.fonts;
	}

    /**
     * Sorts in place by ascending getSort. List.sort is stable, so fonts with equal sort values
     * keep their relative order.
     */
    private static void sortFonts(final List<WDFont> myFonts) {
        if (myFonts != null && !myFonts.isEmpty()) {
            myFonts.sort(Comparator.comparingInt(WDFont::getSort));
        }
    }

    /**
     * Exact, case-sensitive name match that returns the first hit, or null when there is no match
     * or the list is empty.
     */
    public static WDFont getFont(String fontName) {
        WDFont font = null;
        if (fonts != null && fonts.size() > 0) {
            for (final WDFont so : fonts) {
                if (so.getFont_name().equals(fontName)) {
                    font = so;
                    break;
                }
            }
        }
        return font;
    }

    /**
     * Returns the first list entry, which has the lowest sort value only if the list was sorted
     * beforehand.
     */
    public static WDFont getDefaultFont() {
        if (fonts != null && fonts.size() > 0) {
            return fonts.get(0);
        }
        return null;
    }
}
