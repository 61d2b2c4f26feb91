/*
 * Keeps the A/B experiment JSON in memory and in CALPersistData, and answers per-experiment
 * variation queries from it. setABTestJsonObject stores or removes the JSON, pushes each
 * experiment's result as an analytics user property, and on its first call sends a local
 * broadcast. Readers call getAbTestJsonObject, which reloads the persisted copy when memory is
 * empty, and the per-experiment getters check WINNER_AB_VALUE before reading the JSON. Queries
 * with no data default to variation "A".
 */
package com.zalrolix.calendar.helper;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.zalrolix.calendar.tools.CALPersistData;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CALFPABTestFromPO {
    /**
     * Action of the local broadcast sent once the experiments are first set.
     */
    public static String kExperimentLoaded = "action.abexperiment.loaded";
    private static final String kABTest = "promo_overlay_ab_test";
    public static final String kAB1stLaunchPOTime = "first_launch_po_time_exp_and";
    public static final String AB_TEST = "ab_test";
    private static String EXPERIMENT_NAME = "experiment_name";
    private static String IS_ACTIVE = "is_active";
    private static String AB_RESULT = "ab_result";
    private static String EXPERIMENT = "experiment_";
    private static String WELCOME_ONBOARDING = "welcome_onboarding";
    private static String CAMPAIGN_ID = "campaign_id";

    /**
     * Starts true and turns false on the first setABTestJsonObject call, so the broadcast goes out
     * at most once per process.
     */
    private static boolean isWaitingLaunching = true;

    private static JSONObject abTestJsonObject = null;
    /**
     * cache of winner A/B values;
     * if winner A/B value is known in WINNER_AB_VALUE, no need to get A/B value from abTestJsonObject
     */
    private static HashMap<String, String> WINNER_AB_VALUE = new HashMap<String, String>();

    /**
     * Order matters: the cache is cleared first so getABTestModel, used while setting user
     * properties, reads the new JSON instead of older cached values.
     */
    public static void setABTestJsonObject(JSONObject json) {
        initDefaultABValues();
        abTestJsonObject = json;
        if (abTestJsonObject != null) {
            // A null json deletes the persisted copy, so a later lazy reload will not bring back
            // old experiments.
            CALPersistData.instance().putString(kABTest, abTestJsonObject.toString());

        } else {
            CALPersistData.instance().remove(kABTest);
        }

        // 设置AB属性
        setExperimentsAFBUP(json);
        // response callback event
        if (isWaitingLaunching) {
            // notify listeners that the experiments are loaded
            isWaitingLaunching = false;
            // Sent even when json is null, so listeners waiting for launch are released either
            // way.
            Intent intent = new Intent(kExperimentLoaded);
            LocalBroadcastManager.getInstance(AppInfo.getApplication()).sendBroadcast(intent);

        }
    }
    public static boolean needWaitingLaunch() {
        return isWaitingLaunching;
    }
    /**
     * Returns the ab_result of the welcome_onboarding experiment, or "Timeout" when there is no
     * JSON, no such entry or no ab_result.
     */
    public static String getVariationBaseLine(String key){
        JSONObject o = getAbTestJsonObject();
        if(o == null){
            return "Timeout";
        }
        if (abTestJsonObject != null && abTestJsonObject.opt(WELCOME_ONBOARDING) != null) {
            try {
                JSONObject tmp = abTestJsonObject.optJSONObject(WELCOME_ONBOARDING);
                if (tmp != null ) {
                    if (tmp.opt(AB_RESULT) != null) {
                        return tmp.getString(AB_RESULT);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return "Timeout";
    }

    public static JSONObject getAbTestJsonObject() {
        getABJsonString();
        return abTestJsonObject;
    }

    /**
     * Loads lazily only while the in-memory object is null; an empty or unparsable stored string
     * leaves it null, so each later call tries again.
     */
    private static void getABJsonString() {

        if (abTestJsonObject == null) {
            // Reads the string stored under kABTest, where setABTestJsonObject writes it.
            String ab = CALPersistData.instance().getString(kABTest, "");
            if (!TextUtils.isEmpty(ab)) {
                try {
                    abTestJsonObject = new JSONObject(ab);
                } catch (Exception e) {
                    abTestJsonObject = null;
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Drops both the memory and the persisted JSON; WINNER_AB_VALUE and the launch flag are left
     * as they are.
     */
    public static void clearABValues() {
        abTestJsonObject = null;
        CALPersistData.instance().remove(kABTest);
    }

    /**
     * init default ab values
     */
    private static void initDefaultABValues(){
        WINNER_AB_VALUE.clear();
    }

    /**
     * if ab_result of a spec experiment is A, it will return true
     * @return true/false
     */
    public static boolean isVariationBaseline(String experiment){
        // Compares case-insensitively with "A". With no cached value and no JSON entry it returns
        // true, treating the user as baseline.
        if(!TextUtils.isEmpty(experiment) && WINNER_AB_VALUE.containsKey(experiment)){
            return "A".equalsIgnoreCase(WINNER_AB_VALUE.get(experiment));
        }
        ABTestModel abTestModel = getABTestModel(experiment);
        if (abTestModel != null) {
            return "A".equalsIgnoreCase(abTestModel.getAb_result());
        }
        return true;
    }

    /**
     * get ab_result string of a spec experiment
     */
    public static String getVariationValue(String experiment){
        // Unlike isVariationBaseline this returns the raw result, "A" when nothing is known.
        if(!TextUtils.isEmpty(experiment) && WINNER_AB_VALUE.containsKey(experiment)){
            return WINNER_AB_VALUE.get(experiment);
        }
        ABTestModel abTestModel = getABTestModel(experiment);
        if (abTestModel != null) {
            return abTestModel.getAb_result();
        }
        return "A";
    }

    /**
     * Returns the experiment's raw object; the cache is not consulted here.
     */
    public static JSONObject getVariationJsonObject(String experiment){
        JSONObject o = getAbTestJsonObject();
        if (o != null) {
            return o.optJSONObject(experiment);
        }
        return null;
    }
    /**
     * get abTestModel of a spec experiment
     */
    public static ABTestModel getABTestModel(String experiment){
        // A cached value yields a model holding only ab_result; the other fields keep their class
        // defaults.
        if(!TextUtils.isEmpty(experiment) && WINNER_AB_VALUE.containsKey(experiment)){
            String abResult = WINNER_AB_VALUE.get(experiment);
            ABTestModel abTestModel = new ABTestModel();
            abTestModel.setAb_result(abResult);
            return abTestModel;
        }
        JSONObject o = getAbTestJsonObject();
        if (o != null) {
            JSONObject tmp = o.optJSONObject(experiment);
            if (tmp != null) {
                // Gson fills only the fields present in the JSON, so a missing ab_result stays
                // "A".
                return new Gson().fromJson(tmp.toString(), ABTestModel.class);
            }
        }
        return null;
    }

    /**
     * For each top-level key that maps to an object, sets the user property "ABTest." plus its
     * experiment_name; keys with non-object values give null and are skipped.
     */
    private static void setExperimentsAFBUP(JSONObject json){
        if(json == null) return;
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()){
            String experiment = iterator.next();
            ABTestModel abTestModel = getABTestModel(experiment);
            if(abTestModel != null){
                AmplitudeEventHelper.setUserProperty("ABTest."+abTestModel.getExperiment_name(), abTestModel.getAb_result());
            }
        }
    }

    /**
     * Gson target for one experiment entry; field names match the JSON keys.
     */
    public static class ABTestModel{
        private String experiment_name="";
        /**
         * Defaults to "A" so a parsed entry without a result counts as baseline.
         */
        private String ab_result="A";
        private long delay_time;
        private String promo_overlay="";
        private String campaign_id;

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



}
