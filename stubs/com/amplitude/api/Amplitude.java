// Stand-in for com.amplitude.api.Amplitude (Amplitude Android SDK, not served by the registry):
// the entry point that hands out the one default AmplitudeClient.
package com.amplitude.api;

public class Amplitude {
    private static final AmplitudeClient instance = new AmplitudeClient();

    public static AmplitudeClient getInstance() {
        return instance;
    }
}
