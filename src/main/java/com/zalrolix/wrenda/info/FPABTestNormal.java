/*
 * Keeps the results of the app's A/B experiments and answers queries about them. Results arrive as
 * a JSON object keyed by experiment key, through onUpdateSuccess or setABTestJsonObject, and are
 * held in a static field and saved under a persisted key so a later process can reload them
 * lazily. Each lookup first checks the WINNER_AB_VALUE map and otherwise parses the experiment's
 * sub-object into an ABTestModel with Gson. A missing result counts as variation A.
 */
package com.zalrolix.wrenda.info;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.tools.PersistData;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class FPABTestNormal {
	private final static String kABTest = "photobook_normal_ab_test";
	public final static String kABNewSticker = "return_select_book_1910";
	public final static String kABDrawerUpgradeCover = "pb_drawer";
	public final static String kSb8x8PriceExp = "sb_8x8_price_exp";
	public final static String kSpringboard = "springboard_2002";
	/**
	 * Entries here take priority over the JSON for the same key.
	 */
	private static HashMap<String, String> WINNER_AB_VALUE = new HashMap<String, String>();
	public static boolean isGetABFailed = false;
	private static boolean isReady = false;
	/**
	 * Null until set, or until reloaded from persisted data by getABJsonString.
	 */
	private static JSONObject abTestJsonObject; // photobook_normal_ab_test

	public static void getABTest() {
	}

	private static void initDefaultABValues() {
		WINNER_AB_VALUE.clear();
	}

    public static boolean isReady() {
        return isReady;
    }

    public static void setIsReady(boolean isReady) {
        FPABTestNormal.isReady = isReady;
    }

	/**
	 * prototype or experiment ab values
	 * @return true if in version A
	 */
	public static boolean isVariationBaseline(String abKey) {
		//check prototype
		if (!TextUtils.isEmpty(abKey) && WINNER_AB_VALUE.containsKey(abKey)) {
			return "A".equalsIgnoreCase(WINNER_AB_VALUE.get(abKey));
		} else { //check experiment abvalue
			ABTestModel model = getABTestModel(abKey);
			// With no model the answer is baseline; otherwise the comparison ignores case, so "a"
			// gives true and "B" gives false.
			return model != null ? "A".equalsIgnoreCase(model.ab_result) : true;
		}
	}

	/**
	 * prototype or experiment ab values
	 */
	public static String getVariationValue(String abKey) {
		//check prototype
		if (!TextUtils.isEmpty(abKey) && WINNER_AB_VALUE.containsKey(abKey)) {
			return WINNER_AB_VALUE.get(abKey);
		} else { //check experiment abvalue
			ABTestModel model = getABTestModel(abKey);
			// Returns the experiment's raw result string, or "A" when the key has no entry.
			return model != null ? model.ab_result : "A";
		}
	}

	/**
	 *
	 * @param abKey ab key
	 * @return json object
	 */
	public static JSONObject getVariationJsonObject(String abKey) {
		JSONObject jsonObject = getAbTestJsonObject();
		if (jsonObject != null) {
			// Null when the key is absent or its value is not a JSON object.
			return jsonObject.optJSONObject(abKey);
		}
		return null;
	}

	/**
	 * prototype or experiment ab values
	 * @param abKey ab key
	 * @return experiment ab resut ab model
	 */
	public static ABTestModel getABTestModel(String abKey) {
		// check prototype
		if (!TextUtils.isEmpty(abKey) && WINNER_AB_VALUE.containsKey(abKey)) {
			// A map entry gives a fresh model carrying only the result; its other fields keep
			// their defaults.
			String abResult = WINNER_AB_VALUE.get(abKey);
			ABTestModel model = new ABTestModel();
			model.setAb_result(abResult);
			return model;
		} else { // check experiment abvalue
			JSONObject jsonObject = getAbTestJsonObject();
			if (jsonObject != null) {
				JSONObject jsonSubObject = jsonObject.optJSONObject(abKey);
				if (jsonSubObject != null) {
					// Keys missing from the sub-object keep the field defaults, so an experiment
					// without ab_result reads as "A"; title and text fill the upgrade cover
					// fields.
					return new Gson().fromJson(jsonSubObject.toString(), ABTestModel.class);
				}
			}
			return null;
		}
	}

	public static void setABTestJsonObject(JSONObject abJsonObject) {
		// Clears the override map first, so the new JSON is the only source for the user
		// properties reported below.
		initDefaultABValues();
		abTestJsonObject = abJsonObject;
		if (abTestJsonObject != null) {
			PersistData.instance().putString(kABTest, abTestJsonObject.toString());
		} else {
			// A null object also deletes the persisted copy, so a later reload finds nothing.
			PersistData.instance().remove(kABTest);
		}
		setExperimentsAFBUP(abJsonObject);
	}

	private static void setExperimentsAFBUP(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}

		// Reports each top-level key as an Amplitude user property named ABTest. plus the
		// experiment name, set to its result; keys whose value is not an object are skipped.
		Iterator<String> iterator = jsonObject.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			ABTestModel model = getABTestModel(key);
			if (model != null) {
				AmplitudeEventHelper.setUserProperty("ABTest." + model.getExperiment_name(), model.getAb_result());
			}
		}
	}

	/**
	 * photobook_normal_ab_test
	 * @return json object
	 */
	public static JSONObject getAbTestJsonObject() {
		getABJsonString();
		return abTestJsonObject;
	}

	private static void getABJsonString() {
		// Reads storage only while the field is null; an empty or unparsable stored string leaves
		// it null.
		if (abTestJsonObject == null) {
			String aRegistrationABTest = PersistData.instance().getString(kABTest, "");
			if (!TextUtils.isEmpty(aRegistrationABTest)) {
				try {
					abTestJsonObject = new JSONObject(aRegistrationABTest);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void onUpdateSuccess(JSONObject response){
        // A response without an ab_test object clears the stored results.
        FPABTestNormal.setABTestJsonObject(response.optJSONObject("ab_test"));
		Log.d("getab_success", response.toString());
	}

	public static void onUpdateFailed(){
		Log.e("getab_failed", "");
	}

	public static void clearABValues() {
		// Unlike setABTestJsonObject, this leaves the override map and the ready flag as they are.
		abTestJsonObject = null;
		PersistData.instance().remove(kABTest);
	}

	public static class ABTestModel {
		private String experiment_name = "";
		private String ab_result = "A";
		private String promo_overlay = "";
		private String campaign_id;

		@SerializedName("title") private String upgradeCoverTitle;
		@SerializedName("text") private String upgradeCoverDesc;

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

	    public String getUpgradeCoverTitle() {
	        return upgradeCoverTitle;
	    }

	    public void setUpgradeCoverTitle(String upgradeCoverTitle) {
	        this.upgradeCoverTitle = upgradeCoverTitle;
	    }

	    public String getUpgradeCoverDesc() {
	        return upgradeCoverDesc;
	    }

	    public void setUpgradeCoverDesc(String upgradeCoverDesc) {
	        this.upgradeCoverDesc = upgradeCoverDesc;
	    }

	}

}
