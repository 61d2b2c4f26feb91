/*
 * Holds the A/B test assignments received from the server and answers which variation applies to a
 * campaign. setABTestJsonObject caches the JSON in a static field, mirrors it to PersistData under
 * kABTest and sets each experiment as an analytics user property. On its first call only, it also
 * broadcasts kExperimentLoaded. Readers go through getAbTestJsonObject, which reloads the
 * persisted copy when the cache is empty, so results survive a restart. In every per-campaign
 * lookup, WINNER_AB_VALUE entries take precedence over the JSON. Missing data falls back to
 * baseline "A", or to "Timeout" for the onboarding result.
 */
package com.zalrolix.wrenda.helper;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FPABTestFromPO {
    public static String kExperimentLoaded = "action.abexperiment.loaded";
    /**
     * Null means nothing is loaded yet or the value was cleared; the next read then tries
     * PersistData again.
     */
    private static JSONObject abTestJsonObject = null;
    public static final String AB_TEST = "ab_test";
    private final static String kABTest = "promo_overlay_ab_test";
    public final static String kAB1stLaunchPOTime = "first_launch_po_time_exp_and";

    /**
     * Starts true and is cleared by the first setABTestJsonObject call, even one passing null,
     * after which needWaitingLaunch returns false.
     */
    private static boolean isWaitingLaunching = true;//加载AB测试结果

    public static void setABTestJsonObject(JSONObject abTestJsonObject) {
        // The winner map is emptied before new results are stored, so overrides from an earlier
        // set do not outlive it.
        initDefaultABValues();
        FPABTestFromPO.abTestJsonObject = abTestJsonObject;
        if (abTestJsonObject != null) {
            PersistData.instance().putString(kABTest, FPABTestFromPO.abTestJsonObject.toString());
        } else {
            PersistData.instance().remove(kABTest);
        }

        // Runs after the static field is assigned, because getABTestModel reads that field for
        // each key.
        setExperimentsAFBUP(abTestJsonObject);

        if (isWaitingLaunching) {
            isWaitingLaunching = false;
            Intent intent = new Intent(kExperimentLoaded);
            LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance()).sendBroadcast(intent);
        }
    }

    public static boolean needWaitingLaunch() {
        return isWaitingLaunching;
    }


    /**
     * Maps a campaign ID to a variation and is checked before the JSON in isVariationBaseline,
     * getVariationValue and getABTestModel.
     */
    private static HashMap<String, String> WINNER_AB_VALUE = new HashMap<>();//默认的AB优胜结果

    private static String AB_RESULT = "ab_result";
    private static String CAMPAIGN_ID = "campaign_id";
    private static String EXPERIMENT = "experiment_";
    private static String EXPERIMENT_NAME = "experiment_name";
    private static String WELCOME_ONBOARDING = "welcome_onboarding";
    private static String IS_ACTIVE = "is_active";

    /**
     * Ignores its argument and reads welcome_onboarding's ab_result; it returns "Timeout" when no
     * data is loaded, the key is absent or not an object, or reading fails.
     */
    public static String getVariationBaseLine(String experiment) {
        JSONObject jsonObject = getAbTestJsonObject();
        if (jsonObject == null) {
            return "Timeout";
        }
        if (jsonObject != null && jsonObject.opt(WELCOME_ONBOARDING) != null) {
            try {
                JSONObject result_json = jsonObject.optJSONObject(WELCOME_ONBOARDING);
                if (result_json != null && result_json.opt(AB_RESULT) != null) {
                    return result_json.getString(AB_RESULT);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "Timeout";
    }

    public static void trackWelcomeOnBoarding(String campaignId) {
        try {
            // Results of both server calls are ignored, and each call has its own try, so a throw
            // from the tracking call does not stop runExperiment.
            PhotoBookAPI.getsInstance().trackOnBoarding(campaignId, new PhotoBookAPI.APICallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                }

                @Override
                public void onFailed(JSONObject response) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Keys other than experiment_name get the EXPERIMENT prefix, so ab_result "B" is sent
            // as experiment_ab_result "B"; if welcome_onboarding is missing, getJSONObject throws,
            // the catch swallows it and an empty object is still sent.
            JSONObject jsonObject = new JSONObject();
            if (abTestJsonObject != null) {
                try {
                    JSONObject welcome_onboarding = abTestJsonObject.getJSONObject(WELCOME_ONBOARDING);
                    if (welcome_onboarding.opt(EXPERIMENT_NAME) != null) {
                        jsonObject.put(EXPERIMENT_NAME, welcome_onboarding.getString(EXPERIMENT_NAME));
                    }
                    // Each field is added only when its key is present.
                    if (welcome_onboarding.opt(AB_RESULT) != null) {
                        jsonObject.put(EXPERIMENT + AB_RESULT, welcome_onboarding.getString(AB_RESULT));
                    }
                    if (welcome_onboarding.opt(IS_ACTIVE) != null) {
                        jsonObject.put(EXPERIMENT + IS_ACTIVE, welcome_onboarding.getBoolean(IS_ACTIVE));
                    }
                    if (welcome_onboarding.opt(CAMPAIGN_ID) != null) {
                        jsonObject.put(EXPERIMENT + CAMPAIGN_ID, welcome_onboarding.getString(CAMPAIGN_ID));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            PhotoBookAPI.getsInstance().runExperiment(jsonObject, new PhotoBookAPI.APICallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                }

                @Override
                public void onFailed(JSONObject response) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static JSONObject getAbTestJsonObject() {
        getABJsonString();
        return abTestJsonObject;
    }

    private static void getABJsonString() {
        if (abTestJsonObject == null) {
            // Reads the kABTest key, which setABTestJsonObject and clearABValues write and remove.
            String abTestStr = PersistData.instance().getString(kABTest, "");
            // A stored value that fails to parse leaves the cache null, so each later read retries
            // the parse.
            if (!TextUtils.isEmpty(abTestStr)) {
                try {
                    abTestJsonObject = new JSONObject(abTestStr);
                } catch (Exception e) {
                    abTestJsonObject = null;
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike setABTestJsonObject, this clears neither the winner map nor isWaitingLaunching and
     * sends no broadcast.
     */
    public static void clearABValues() {
        abTestJsonObject = null;
        PersistData.instance().remove(kABTest);
    }

    private static void initDefaultABValues() {
        WINNER_AB_VALUE.clear();
    }

    /**
     * The comparison against "A" ignores case: an ab_result of "a" counts as baseline, "B" does
     * not, and a campaign with no entry anywhere is treated as baseline.
     */
    public static boolean isVariationBaseline(String campaignId) {
        if (!TextUtils.isEmpty(campaignId) && WINNER_AB_VALUE.containsKey(campaignId)) {
            return VARIATION_BASELINE.equalsIgnoreCase(WINNER_AB_VALUE.get(campaignId));
        }
        ABTestModel abTestModel = getABTestModel(campaignId);
        if (abTestModel != null) {
            return VARIATION_BASELINE.equalsIgnoreCase(abTestModel.getAb_result());
        }
        return true;
    }

    public static String getVariationValue(String campaignId) {
        if (!TextUtils.isEmpty(campaignId) && WINNER_AB_VALUE.containsKey(campaignId)) {
            return WINNER_AB_VALUE.get(campaignId);
        }
        ABTestModel abTestModel = getABTestModel(campaignId);
        if (abTestModel != null) {
            return abTestModel.getAb_result();
        }
        return VARIATION_BASELINE;
    }

    public static JSONObject getVariationJsonObject(String experiment) {
        JSONObject jsonObject = getAbTestJsonObject();
        if (jsonObject != null) {
            return jsonObject.optJSONObject(experiment);
        }
        return null;
    }

    /**
     * A winner override becomes a model with only ab_result set. Otherwise Gson maps the
     * campaign's JSON object by field name, and a key missing from the JSON keeps the field's
     * default, so a model without ab_result reads as "A". An absent campaign or a non-object value
     * gives null.
     */
    public static ABTestModel getABTestModel(String campaignId) {
        if (!TextUtils.isEmpty(campaignId) && WINNER_AB_VALUE.containsKey(campaignId)) {
            String abValue = WINNER_AB_VALUE.get(campaignId);
            ABTestModel model = new ABTestModel();
            model.setAb_result(abValue);
            return model;
        }

        JSONObject jsonObject = getAbTestJsonObject();
        if (jsonObject != null) {
            JSONObject obj = jsonObject.optJSONObject(campaignId);
            if (obj != null) {
                return new Gson().fromJson(obj.toString(), ABTestModel.class);
            }
        }
        return null;
    }

    public static class ABTestModel {
        private String experiment_name = "";
        private String ab_result = VARIATION_BASELINE;
        private String promo_overlay = "";
        private String campaign_id;
        private long delay_time;

        public String getExperiment_name() {
            return experiment_name;
        }

        public void setExperiment_name(String experiment_name) {
            this.experiment_name = experiment_name;
        }

        public String getAb_result() {
            return ab_result;
        }

        public void setAb_result(String ab_result) {
            this.ab_result = ab_result;
        }

        public String getPromo_overlay() {
            return promo_overlay;
        }

        public void setPromo_overlay(String promo_overlay) {
            this.promo_overlay = promo_overlay;
        }

        public String getCampaign_id() {
            return campaign_id;
        }

        public void setCampaign_id(String campaign_id) {
            this.campaign_id = campaign_id;
        }

        public long getDelay_time() {
            return delay_time;
        }

        public void setDelay_time(long delay_time) {
            this.delay_time = delay_time;
        }
    }

    private static final String VARIATION_BASELINE = "A";

 
    
    /**
     * For each top-level key holding an object, sets "ABTest." plus experiment_name to ab_result;
     * {"x":{"experiment_name":"onboard","ab_result":"B"}} sets ABTest.onboard to "B", and a
     * missing name gives the property "ABTest.".
     */
    private static void setExperimentsAFBUP(JSONObject abTestJsonObject) {
        if (abTestJsonObject == null) return;
        Iterator<String> iterator = abTestJsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            ABTestModel abTestModel = FPABTestFromPO.getABTestModel(key);
            if (abTestModel != null) {
                AmplitudeEventHelper.setUserProperty("ABTest." + abTestModel.getExperiment_name(), abTestModel.getAb_result());
            }
        }
    }
}
