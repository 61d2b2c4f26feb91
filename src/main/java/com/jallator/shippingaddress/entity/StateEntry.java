/*
 * Holds a state's short name, display name and a list of strings kept as cities, all set by the
 * constructor.
 */
package com.jallator.shippingaddress.entity;

import java.util.ArrayList;

public class StateEntry {

    public String displayName;

    public String shortName;

    public ArrayList<String> cities;

    public StateEntry(String shortName, String displayName, ArrayList<String> fields) {
        this.displayName = displayName;
        this.shortName = shortName;
        this.cities = fields;
    }
}
