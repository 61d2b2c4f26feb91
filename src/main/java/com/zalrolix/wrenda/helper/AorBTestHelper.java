package com.zalrolix.wrenda.helper;

import java.util.HashMap;

/**
 * Holds the A/B test names and variation labels that the cart reports. Every query returns the
 * default label, and the tracking methods do nothing (no A/B test service is joined).
 */
public class AorBTestHelper {

    /**
     * Created lazily on the first sharedInstance() call and then reused.
     */
    private static AorBTestHelper instance;

    /**
     * Maps each test name to labels keyed by default, baseline and variation.
     */
    private HashMap<String, HashMap<String, String>> mVariations = new HashMap<>();

    // A/B test name
    public static final String kABTestShippingPrice = "ShippingPrice A/B test";
    public static final String kABTestGiftBoxSCU = "GiftBoxSCUPrice";

    // A/B test variation keys
    public static final String kABTestBaseline = "baseline";
    public static final String kABTestVariation = "variation";

    public static final String kABTestDefault = "default";

    public static boolean isExperimentTimeout = false;

    public AorBTestHelper() {
        mVariations.put(kABTestShippingPrice, new HashMap<String, String>() {{
            put(kABTestDefault, "DefaultShippingPriceStyleA");
            put(kABTestBaseline, "ShippingPriceStyleA");
            put(kABTestVariation, "ShippingPriceStyleB");
        }});

        mVariations.put(kABTestGiftBoxSCU, new HashMap<String, String>() {{
            put(kABTestDefault, "DefaultPriceA");
            put(kABTestBaseline, "PriceA");
            put(kABTestVariation, "PriceB");
        }});
    }

    public static AorBTestHelper sharedInstance() {
        if (instance == null) {
            instance = new AorBTestHelper();
        }
        return instance;
    }

    public static void setIsExperimentTimeout(boolean isTimeout) {
        isExperimentTimeout = isTimeout;
    }

    /**
     * Returns the default label, for example "DefaultPriceA" for kABTestGiftBoxSCU. A name not
     * registered in the constructor throws a NullPointerException.
     */
    public String getABTestVariations(String abTest) {
        return mVariations.get(abTest).get(kABTestDefault);
    }

    public void checkRunningExperiments() {
    }

    public void setUserAttributes() {
    }

    public static void trackUserRegisteredBySignUp() {
    }

    public static void trackUserRegisteredByFacebook() {
    }

    public static void trackUserRegisteredByGoogle() {
    }

    public static void trackUserRegisteredFromAll() {
    }

    public static void trackAccountCreated() {
    }

    public static void trackFacebookSignUps() {
    }

    public static void trackGoogleSignUps() {
    }

    public static void trackSignPageDisplayed() {
    }
}
