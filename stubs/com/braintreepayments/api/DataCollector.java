// Stand-in for com.braintreepayments.api.DataCollector (Braintree Android SDK v4, not served by Maven Central):
// collects device data for fraud checks: here a JSON object holding a new correlation id.
package com.braintreepayments.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class DataCollector {
    private final BraintreeClient braintreeClient;

    public DataCollector(BraintreeClient braintreeClient) {
        this.braintreeClient = braintreeClient;
    }

    public void collectDeviceData(Context context, DataCollectorCallback callback) {
        try {
            JSONObject deviceData = new JSONObject();
            deviceData.put("correlation_id", UUID.randomUUID().toString().replace("-", ""));
            callback.onResult(deviceData.toString(), null);
        } catch (JSONException e) {
            callback.onResult(null, e);
        }
    }
}
