// Stand-in for com.amplitude.api.Identify (Amplitude Android SDK, not served by the registry):
// collects the user properties to set.
package com.amplitude.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Identify {
    protected JSONObject userPropertiesOperations = new JSONObject();

    public Identify set(String property, String value) {
        try {
            JSONObject set = userPropertiesOperations.optJSONObject("$set");
            if (set == null) {
                set = new JSONObject();
                userPropertiesOperations.put("$set", set);
            }
            set.put(property, value);
        } catch (JSONException ignored) {
        }
        return this;
    }
}
