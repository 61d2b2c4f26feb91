// Stand-in for com.amplitude.api.Revenue (Amplitude Android SDK, not served by the registry):
// a revenue event's price, quantity and properties.
package com.amplitude.api;

import org.json.JSONObject;

public class Revenue {
    protected Double price = null;
    protected int quantity = 1;
    protected JSONObject properties = null;

    public Revenue setPrice(double price) {
        this.price = price;
        return this;
    }

    public Revenue setQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    public Revenue setEventProperties(JSONObject eventProperties) {
        this.properties = eventProperties;
        return this;
    }

    /** A revenue event needs a price, as in the SDK. */
    protected boolean isValid() {
        return price != null;
    }
}
