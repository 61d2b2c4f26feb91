/*
 * Records, per A/B key, the variation seen the first time it is asked for and keeps it in one JSON
 * object stored in PersistData under a single key. setRealRollResultIfNotHas reads the current
 * variation from FPABTestRepository, falling back to "default_A", and writes it only if that key
 * has no entry yet; getRealRollResultByABKey reads it back; clearSaveRealRollResult drops every
 * entry at once. Entry names are the A/B key plus a suffix.
 */
package com.zalrolix.repository;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.PersistData;

import org.json.JSONException;
import org.json.JSONObject;

public class RealRollResultABTestManager {
    /**
     * All recorded results share this one PersistData entry as a single JSON object.
     */
    private static final String KEY_REAL_ROLL_RESULT = "key_real_roll_result";
    private static RealRollResultABTestManager instance;
    private RealRollResultABTestManager() {}

    public static RealRollResultABTestManager getInstance() {
        if (instance == null) {
            synchronized (RealRollResultABTestManager.class) {
                if (instance == null) {
                    instance = new RealRollResultABTestManager();
                }
            }
        }
        return instance;
    }

    /**
     * 没有保存才去保存
     */
    public void setRealRollResultIfNotHas(String abKey){
        // The variation is resolved before checking whether one is already saved, so
        // FPABTestRepository is queried even when nothing will be written.
        String realRollResult = getRealRollResult(abKey);
        String abKeyID = getABKeyID(abKey);
        String savedJsonString = PersistData.instance().getString(KEY_REAL_ROLL_RESULT, null);
        try {
            if(TextUtils.isEmpty(savedJsonString)){
                JSONObject realRollResultJsonObj = new JSONObject();
                realRollResultJsonObj.put(abKeyID, realRollResult);
                PersistData.instance().putString(KEY_REAL_ROLL_RESULT, realRollResultJsonObj.toString());
            } else {
                JSONObject jsonObject = new JSONObject(savedJsonString);
                // An existing entry is never overwritten, so the first recorded value sticks until
                // clearSaveRealRollResult runs.
                if(!jsonObject.has(abKeyID)){
                    jsonObject.put(abKeyID, realRollResult);
                    PersistData.instance().putString(KEY_REAL_ROLL_RESULT, jsonObject.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getRealRollResultByABKey(String abKey){
        // Stays null when nothing is stored, the key has no entry or the stored JSON fails to
        // parse.
        String realRoolResult = null;
        String savedJsonString = PersistData.instance().getString(KEY_REAL_ROLL_RESULT, null);
        try {
            if(!TextUtils.isEmpty(savedJsonString)) {
                JSONObject jsonObject = new JSONObject(savedJsonString);
                String abKeyID = getABKeyID(abKey);
                if(jsonObject.has(abKeyID)){
                    realRoolResult = jsonObject.optString(abKeyID);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return realRoolResult;
    }

    public void clearSaveRealRollResult(){
        PersistData.instance().remove(KEY_REAL_ROLL_RESULT);
    }

    /**
     * Example: asked for any key before FPABTestRepository is ready, this returns "default_A", and
     * setRealRollResultIfNotHas would then keep "default_A" for that key permanently.
     */
    public static String getRealRollResult(String abKey) {
        String result;
        if(FPABTestRepository.isReady()) {
            result = FPABTestRepository.getVariationValueWithoutDefaultValue(abKey);
            if(result == null){
                result = "default_A";
            }
        } else {
            result = "default_A";
        }
        return result;
    }

    /**
     * Example: "frame_price" becomes "frame_price_realRollResult".
     */
    public static String getABKeyID(String originalABKey) {
        return originalABKey + "_realRollResult";
    }
}
