/*
 * Parses a print entry from JSON into a print SKU and a map from each photo-slot group key to its
 * ordered list of slot names, as in the sample below. Parsing never sets cartSku; only its setter
 * does. The map getter returns the live map, not a copy.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicPrint {
    private String printSku;
    private String cartSku;
    private HashMap<String, ArrayList<String>> photoSlots = new HashMap<>();

    /**
     * "print_sku":"SQ", "photoslots": {
     * "A": [
     * "frame",
     * "svg1",
     * "svg2",
     * "svg3"
     * ],
     * "B": [
     * "svg4"
     * ],
     * "C": [
     * "svg5"
     * ],
     * "D": [
     * "svg6"
     * ],
     * "E": [
     * "svg7"
     * ]
     * }
     */

    public DynamicPrint(JSONObject printJson) {
        // A null object leaves the SKU null and the map empty. A missing "photoslots" object
        // leaves only the map empty.
        if (printJson == null) return;
        printSku = printJson.optString("print_sku");
        JSONObject photoSlotsJson = printJson.optJSONObject("photoslots");
        if (photoSlotsJson == null) return;
        Iterator<String> keys = photoSlotsJson.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONArray slotsJson = photoSlotsJson.optJSONArray(key);
            ArrayList<String> list = new ArrayList<>();
            // Slot names keep their array order, and optString turns a non-string entry into its
            // string form.
            for (int i = 0; i < slotsJson.length(); i++) {
                String slot = slotsJson.optString(i);
                list.add(slot);
            }
            photoSlots.put(key, list);
        }
    }

    public String getPrintSku() {
        return printSku;
    }

    public void setPrintSku(String printSku) {
        this.printSku = printSku;
    }

    public String getCartSku() {
        return cartSku;
    }

    public void setCartSku(String cartSku) {
        this.cartSku = cartSku;
    }

    public HashMap<String, ArrayList<String>> getPhotoSlots() {
        return photoSlots;
    }

    public void setPhotoSlots(HashMap<String, ArrayList<String>> photoSlots) {
        this.photoSlots = photoSlots;
    }
}
