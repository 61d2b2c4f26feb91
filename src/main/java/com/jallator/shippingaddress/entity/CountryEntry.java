/*
 * Describes a country by its code, display name and a list stored as blockZips.
 * toFormattedCountryId upper-cases the code and returns null when the code is null or empty.
 */
package com.jallator.shippingaddress.entity;

import android.text.TextUtils;

import java.util.ArrayList;

public class CountryEntry {

    public String id; // id is referred country code

    public String displayName;

    public ArrayList<String> blockZips;

    public CountryEntry(String id, String displayName, ArrayList<String> fields) {
        this.id = id;
        this.displayName = displayName;
        this.blockZips = fields;
    }

    public String toFormattedCountryId() {
        if (!TextUtils.isEmpty(id)) {
            return id.toUpperCase();
        }
        return null;
    }
}
