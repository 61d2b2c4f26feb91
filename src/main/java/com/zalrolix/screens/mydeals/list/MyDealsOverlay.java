/*
 * Parses a JSON object whose top-level keys name overlays, such as "portrait" and "landscape",
 * into DynamicOverlay entries stored under those same keys. It also builds a single list of photo
 * slots shared by all overlays. The JSONObject constructor runs parseOverlayJSON, which empties
 * the map and the slot list and then refills them. The no-argument constructor leaves both empty.
 * Callers then read an overlay by key, read the portrait one through getDefaultOverlay, and read
 * the slot list through getSlots.
 */
package com.zalrolix.screens.mydeals.list;

import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyDealsOverlay {

    public static final String KEY_OVERLAY_PORTRAIT = "portrait";
    public static final String KEY_OVERLAY_LANDSCAPE = "landscape";

    public MyDealsOverlay(){

    }

    private HashMap<String, DynamicOverlay> overlays = new HashMap<>();

    /**
     * A slot's edges and size as read from JSON, plus up to eight margins; margins stays null when
     * the slot has no "margins" array.
     */
    public static class MyDealsPhotoSlot {
        public float left, top, right, bottom, width, height;
        public int[] margins;
    }

    private List<MyDealsPhotoSlot> slots = new ArrayList<>();

    public MyDealsOverlay(JSONObject jsonObject){
        parseOverlayJSON(jsonObject);
    }

    private void parseOverlayJSON (JSONObject jsonObject){
        if (jsonObject == null)
            return;

        if (null == overlays)
            overlays = new HashMap<>();

        // Both collections are emptied first, so a parse never mixes with earlier contents.
        overlays.clear();
        getSlots().clear();

        JSONArray jsonArray = jsonObject.names();
        // JSONObject.names() returns null for an empty object, so the null check in the loop
        // condition lets an empty input produce no overlays.
        for (int i = 0; null != jsonArray && i < jsonArray.length(); ++i) {
            String overlayKey = jsonArray.opt(i).toString();
            // Each top-level value is expected to be a JSON object, since optJSONObject returns
            // null for anything else and the next lines read from it.
            JSONObject overlay = jsonObject.optJSONObject(overlayKey);
            DynamicOverlay newOverlay = new DynamicOverlay();
            newOverlay.url = overlay.optString("url");
            newOverlay.sample_url = overlay.optString("sample_url");
            // optDouble returns NaN for a missing or non-numeric key, so absent dimensions become
            // Float.NaN rather than 0.
            newOverlay.width = (float) overlay.optDouble("width");
            newOverlay.height = (float) overlay.optDouble("height");
            newOverlay.left = (float) overlay.optDouble("left");
            newOverlay.top = (float) overlay.optDouble("top");
            newOverlay.right = (float) overlay.optDouble("right");
            newOverlay.bottom = (float) overlay.optDouble("bottom");

            JSONArray marginsArray = overlay.optJSONArray("margins");
            if (marginsArray != null) {
                // Margins are copied into a fixed array of eight: extra entries are dropped,
                // missing ones stay 0, and non-numeric ones read as 0 via optInt; for example
                // [4,4,2] becomes {4,4,2,0,0,0,0,0}.
                int[] margins = new int[8];
                // The single & evaluates both sides, but for booleans it gives the same result as
                // &&.
                for(int j = 0; j < marginsArray.length() & j < 8; j++)
                    margins[j] = marginsArray.optInt(j);
                newOverlay.margins = margins;
            }

            JSONArray slots = overlay.optJSONArray("slots");

            // The slot list is shared; it holds the portrait overlay's slots, or those of the
            // first other overlay that has any when portrait has none.
            if (null != slots && slots.length() > 0
                    && (getSlots().isEmpty() || KEY_OVERLAY_PORTRAIT.equals(overlayKey))){
                // Clearing here makes portrait slots replace an earlier overlay's slots instead of
                // appending to them.
                getSlots().clear();

                for (int j = 0; j < slots.length(); j++){
                    JSONObject slot = slots.optJSONObject(j);
                    // Non-object entries are skipped, so the slot list can be shorter than the
                    // JSON array.
                    if (slot == null)
                        continue;
                    MyDealsPhotoSlot newSlot = new MyDealsPhotoSlot();
                    newSlot.left = (float) slot.optDouble("left");
                    newSlot.top = (float) slot.optDouble("top");
                    newSlot.right = (float) slot.optDouble("right");
                    newSlot.bottom = (float) slot.optDouble("bottom");
                    newSlot.width = (float) slot.optDouble("width");
                    newSlot.height = (float) slot.optDouble("height");

                    JSONArray slotMarginsArray = slot.optJSONArray("margins");
                    if (slotMarginsArray != null) {
                        int[] slotMargins = new int[8];
                        for(int k = 0; k < slotMarginsArray.length() & k < 8; k++)
                            slotMargins[k] = slotMarginsArray.optInt(k);
                        newSlot.margins = slotMargins;
                    }
                    getSlots().add(newSlot);
                }

            }

            // A JSONObject cannot hold duplicate keys, so each key is stored once, even when its
            // slots were not kept.
            overlays.put(overlayKey, newOverlay);
        }

    }

    public HashMap<String, DynamicOverlay> getOverlays() {
        return overlays;
    }

    public void setOverlays(HashMap<String, DynamicOverlay> overlays) {
        this.overlays = overlays;
    }

    public DynamicOverlay getOverlay(String key) {
        return overlays.get(key);
    }

    /**
     * Returns null when no "portrait" key was parsed, even if other overlays exist.
     */
    public DynamicOverlay getDefaultOverlay(){
        if (overlays == null)
            return null;
        return overlays.get(KEY_OVERLAY_PORTRAIT);
    }

    public List<MyDealsPhotoSlot> getSlots() {
        return slots;
    }

}
