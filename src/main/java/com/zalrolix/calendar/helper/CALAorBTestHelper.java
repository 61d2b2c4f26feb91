/*
 * Keeps A/B test names and, for each test, labels for its default, baseline and other variations,
 * but runs no experiment logic. The query methods return fixed answers: disabled, no launch wait,
 * always baseline, never B or C. Every setup and tracking method has an empty body.
 * getABTestVariations reads the label table that the constructor fills, and getABTestNames joins
 * the values in mExperiments, which starts empty, so it returns an empty string until entries are
 * added.
 */
package com.zalrolix.calendar.helper;

import android.app.Application;

import java.util.HashMap;

import org.json.simple.JSONObject;

public class CALAorBTestHelper {

    private static final boolean DEVELOPMENT_MODE = false;
    private static final boolean ENABLED = false;

    /**
     * Created lazily on the first sharedInstance call.
     */
    private static CALAorBTestHelper instance;

    private boolean isWaitingLaunching = false;
    /**
     * Maps a test name to a value; getABTestNames joins the non-null values.
     */
    private HashMap<String, String> mExperiments = new HashMap<>();
    /**
     * The outer key is a test name and the inner key is one of the variation keys below; the value
     * is that variation's label.
     */
    private HashMap<String, HashMap<String,String>> mVariations = new HashMap<>();

    // A/B test name
    public static final String kABTestShippingPrice = "ShippingPrice A/B test";
    public static final String kABTestPageSortDialog = "PageSortDialog";
    public static final String kABTestGiftBoxSCU = "GiftBoxSCUPrice";
    public static final String kABTestMyBooksSelectionV3 = "MyBooks Selection V3";
    public static final String kABTestRushService = "RushService";
    public static final String kABTestDuplicatePrintsSCU = "DuplicatePrintsSCU";
    public static final String kABTestSelectSizeAlerts = "SelectSizeAlerts";

    // A/B test variation keys
    public static final String kABTestBaseline = "baseline";
    public static final String kABTestVariation = "variation";
    public static final String kABTestVariation2 = "variation2";

    public static final String kABTestDefault = "default";

    public static String kExperimentLoaded = "action.experiment.loaded";

    public static boolean isExperimentTimeout = false;

    public CALAorBTestHelper() {

        // Double-brace initialization builds an anonymous HashMap subclass for each test. Every
        // inner map has default, baseline and variation entries, and only RushService also has
        // variation2.
        mVariations.put(kABTestShippingPrice, new HashMap<String, String>() {{
            put(kABTestDefault, "DefaultShippingPriceStyleA");
            put(kABTestBaseline, "ShippingPriceStyleA");
            put(kABTestVariation, "ShippingPriceStyleB");
        }});

        mVariations.put(kABTestPageSortDialog, new HashMap<String, String>() {{
            put(kABTestDefault, "DefaultDialogShown");
            put(kABTestBaseline, "DialogShown");
            put(kABTestVariation, "DialogHidden");
        }});

        mVariations.put(kABTestGiftBoxSCU, new HashMap<String, String>() {{
            put(kABTestDefault, "DefaultPriceA");
            put(kABTestBaseline, "PriceA");
            put(kABTestVariation, "PriceB");
        }});

        mVariations.put(kABTestMyBooksSelectionV3, new HashMap<String, String>() {{
            put(kABTestDefault, "DefaultMyBooksNoPreselect");
            put(kABTestBaseline, "MyBooksNoPreselect");
            put(kABTestVariation, "MyBooksPreselect");
        }});

        mVariations.put(kABTestRushService, new HashMap<String, String>() {{
            put(kABTestDefault, "DefaultExpeditedShipping");
            put(kABTestBaseline, "ExpeditedShipping");
            put(kABTestVariation, "RushServiceB");
            put(kABTestVariation2, "RushServiceC");
        }});

        mVariations.put(kABTestDuplicatePrintsSCU, new HashMap<String, String>() {{
            put(kABTestDefault, "DefaultDuplicatePrintsSCUHidden");
            put(kABTestBaseline, "DuplicatePrintsSCUHidden");
            put(kABTestVariation, "DuplicatePrintsSCUShown");
        }});

        mVariations.put(kABTestSelectSizeAlerts, new HashMap<String, String>() {{
            put(kABTestDefault, "DefaultHidden");
            put(kABTestBaseline, "Hidden");
            put(kABTestVariation, "Shown");
        }});
    }

    public static CALAorBTestHelper sharedInstance() {
        // Builds the instance on first use, which also fills the variation table.
        if (instance == null) {
            instance = new CALAorBTestHelper();
        }
        return instance;
    }

    public static void setIsExperimentTimeout(boolean isTimeout) {
        isExperimentTimeout = isTimeout;
    }

    /**
     * Always returns false, no matter what the ENABLED constant holds.
     */
    public boolean ENABLED() {
        return false;
    }

    public boolean needWaitingLaunch() {
        return false;
    }

    public void startOnAppLaunch(Application application) {
    }

    /**
     * Returns true for any name, including unknown ones, so callers always take the baseline
     * branch.
     */
    public boolean isVariationBaseline(String abTestName) {
        return true;
    }

    /**
     * Always false, so no caller ever sees variation B or C active.
     */
    public boolean isVariationB(String abTestName) {
        return false;
    }

    public boolean isVariationC(String abTestName) {
        return false;
    }

    /**
     * Returns the default label; for example, PageSortDialog gives DefaultDialogShown. A name
     * missing from the table makes the outer get return null, and the chained get then throws
     * NullPointerException.
     */
    public String getABTestVariations(String abTest) {
        return mVariations.get(abTest).get(kABTestDefault);
    }

    /**
     * Each non-null value is followed by a space, so values A and B give "A B " with a trailing
     * space. The order follows HashMap iteration, not insertion.
     */
    public String getABTestNames() {

        String resultString = "";

        for (String abTest : mExperiments.keySet()) {

            String value = mExperiments.get(abTest);
            if (value != null) {
                resultString += value + " ";
            }
        }
        return resultString;
    }

    /**
     * This method and the tracking methods below have empty bodies, so calling them has no effect.
     */
    public void checkRunningExperiments() {
    }

    public void setUserAttributes() {
    }

    public void setUserReturningCustomer(boolean isReturningCustomer) {
    }

    public void trackPurchaseByUser(boolean firstPurchase, Number purchaseAmount) {
    }

    public void trackPurchase(Number purchaseAmount) {
    }

    public void trackEvent(String eventType) {
    }

    public void trackEvent(String eventType, Number value) {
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

    /**
     * Builds a new JSON object on each call with one fixed entry under the phototiles_pca key.
     */
    public JSONObject getUpsellTypeJsonObject() {

        JSONObject dataJsonObject = new JSONObject();

        dataJsonObject.put("phototiles_pca", "DefaultPhotoTilesPCUA");

        return dataJsonObject;
    }
}
