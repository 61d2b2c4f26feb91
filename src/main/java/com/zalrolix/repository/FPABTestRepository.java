/*
 * Answers A/B experiment queries from two sources: a winner map of fixed results, checked first,
 * and a JSON object of experiment entries. That object is cached in a static field and stored
 * through PersistData under the kABTest key. getABTestModel turns one entry into an ABTestModel
 * with Gson, and the variation checks read its result, with getVariationValue defaulting to A when
 * nothing is found. getMcActivityModel does the same for a named entry, or with no name returns
 * the first listed MC experiment whose result is not A. Repository state is static and shared by
 * every caller.
 */
package com.zalrolix.repository;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.GsonUtil;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FPABTestRepository {

    /**
     * Loaded lazily from storage by getAbTestJsonObject; null means not set or not yet loaded. Its
     * storage key, kABTest, also serves as an experiment name constant.
     */
    private static JSONObject abTestJsonObject;
    /**
     * Only stored by setIsReady and returned by isReady; no lookup here consults it.
     */
    private static boolean isReady;

    /**
     * Counted as baseline by isVariationBaseline, just like A.
     */
    public static final String DEFAULT_A = "defaultA";
    //For 8x10 display
    public static final String kABSale8x10 = "select_sizes_sale_experiment";

    //For stamp City display
    public static final String kSelfInkStamp = "stamp_price";

    //For test
    public static final String kABTest = "promo_overlay_ab_test";
    public static final String kABPhotoReminder = "photo_reminder";


    public static final String kABTestCraftyClicksExperiment = "crafty_clicks_experiment";
    public static final String kABStreetAutoCompleteExperiment = "usstreet_autocomplete_experiment";
    public static final String kABShippingRangeStandardExperiment = "shipping_range_standard_experiment";
    public static final String kABShippingRangeExpeditedExperiment = "shipping_range_expedited_experiment";

    public static final String kABAppTray = "app_tray";
    //For MyDeals V3 B/C experiment
    public static final String kABMyDealsBC = "my_deals_bc_v3_experiment";
    public static final String kABSignInByThirdPart = "sign_in_by_third_part";

    //For Frame 2
    public static final String kABFrame2ShippingType = "frame2_shipping_exp";
    public static final String kABFrame2ShippingPrice = "frame2_shipping_exp2";
    public static final String kABFrame2ListTypeBC = "frame2_list_type_bc";
    public static final String kABFrame2ListTypeAC = "frame2_list_type_ac";
    public static final String kABFrame2ListTypeFinal = "frame2_list_type_final";

    public static final String kABMcRibNew1902 = "mcrib_new_1902";
    public static final String kABMcRib1902 = "mcrib_exp_1902";
    public static final String kABMcRibDeluxeNew = "deluxe_new_1904";
    public static final String kABMcRibDeluxe = "deluxe_exp_1904";
    public static final String kABMcFGDeluxe = "fg_deluxe_2110";
    public static final String kABShamrockNew1902 = "shamrock_new_1903";
    public static final String kABShamrock1902 = "shamrock_exp_1903";
    public static final String kABMcCardNew = "mccard_new_1904";
    public static final String kABMcCard = "mccard_exp_1904";
    public static final String kABMcCardChristmasDay = "mccard_christmas_1911";
    public static final String kABMcCardFatherDay = "mccard_father_1906";
    public static final String kABMcMask = "mcmask_2006";
    public static final String kABMcMask2107 = "mcmask_2107";
    public static final String kABMcPTNew = "mcpt_new_1904";
    public static final String kABMcPT = "mctiles_1907";
    public static final String kABMcInk = "mcink_1907";
    public static final String kABMcBook = "mcbooks_1907";
    public static final String kABMcBlanket = "mcblanket_1907";
    public static final String kABMcBlanketNew = "mcblanket_new_1907";
    public static final String kABMcBlanketToGift = "mcfg_202006";
    public static final String kABMcNotebook = "mcnotebook_2105";
    public static final String kABMcDreamy = "mcdreamy_1909";
    public static final String kABMcDreamyNew = "mcdreamy_new_1909";
    public static final String kABMcDreamyUS = "mcdreamy_1911";
    public static final String kABMcPopSocket = "mcpopsocket_2006";
    public static final String kABMcGiftCard = "mcgiftcard";
    public static final String kABMcGiftCardNew = "mcgiftcard_new";
    public static final String kABMcMug = "shamrock_friday_1911";
    public static final String kABMcMagnetBday = "mcmagnet_bday";


    public enum ABHolidayName {
        unknown, holiday, new_year, black_friday, cyber_monday, cyber_week, wpd
    }

    public enum ABStatus {
        unknown, claim, redeem
    }


    public enum ABTEST_RESULT {
        A, B, C, D;
    }

    /**
     * Fixed results by experiment name. Every lookup checks this map before the JSON, and a hit
     * yields a model that holds only the name and the result. initDefaultABValues empties it.
     */
    private static HashMap<String, String> WINNER_AB_VALUE = new HashMap<>();

    /**
     * A null argument also removes the stored copy, so a later getAbTestJsonObject finds nothing
     * to reload.
     */
    public static void setABTestJsonObject(JSONObject abJsonObject) {
        abTestJsonObject = abJsonObject;
        if (abTestJsonObject != null) {
            PersistData.instance().putString(kABTest, abTestJsonObject.toString());
        } else {
            PersistData.instance().remove(kABTest);
        }
    }

    public static JSONObject getAbTestJsonObject() {
        getABJsonString();
        return abTestJsonObject;
    }

    /**
     * Reads storage only while the cache is null. A missing value (the empty default) or an
     * unparsable one leaves the cache null, so each later call tries again.
     */
    private static void getABJsonString() {
        if (abTestJsonObject == null) {
            String jsonString = PersistData.instance().getString(kABTest, "");
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    abTestJsonObject = new JSONObject(jsonString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Has the same effect as setABTestJsonObject(null); the winner map is left as is.
     */
    public static void clearABValues() {
        abTestJsonObject = null;
        PersistData.instance().remove(kABTest);
    }


    /**
     * Empties only the winner map, so later lookups fall through to the JSON.
     */
    public static void initDefaultABValues() {
        WINNER_AB_VALUE.clear();
    }

    public static boolean isReady() {
        return isReady;
    }

    public static void setIsReady(boolean isReadyP) {
        isReady = isReadyP;
    }

    /**
     * Check if there is a running experiment with the given variation name.
     * <Br> You can use the value in your application to customize the user experience.
     *
     * @param variation The variation value to check for.
     * @return true or false, as appropriate.
     */
    public static boolean hasExperiment(String variation) {
        // Unlike getVariationValue there is no A default here. An absent entry, one that fails to
        // parse, or one with an empty result gives false.
        return !TextUtils.isEmpty(getVariationValueWithoutDefaultValue(variation));
    }

    public static boolean isVariationBaseline(String variation) {
        // getVariationValue returns A when no entry is found, so an unknown experiment counts as
        // baseline; the match ignores case.
        return "A".equalsIgnoreCase(getVariationValue(variation)) || DEFAULT_A.equalsIgnoreCase(getVariationValue(variation));
    }

    /**
     * The B, C and D checks also go through getVariationValue, so an absent experiment is never B,
     * C or D; matches ignore case.
     */
    public static boolean isVariationB(String variation) {
        return "B".equalsIgnoreCase(getVariationValue(variation));
    }

    public static boolean isVariationC(String variation) {
        return "C".equalsIgnoreCase(getVariationValue(variation));
    }

    public static boolean isVariationD(String variation) {
        return "D".equalsIgnoreCase(getVariationValue(variation));
    }

    /**
     * With no winner and no JSON entry for the name, the result stays A; with an entry parsed to
     * result C, it becomes C. A found model's result is returned as is, even when it is null or
     * empty.
     */
    public static String getVariationValue(String variation) {
        String abResult = "A";

        //If the experiment has done and set a the winner value, return this variation value and no need to do the experiment.
        if(!TextUtils.isEmpty(variation) && WINNER_AB_VALUE.containsKey(variation)){
            abResult = WINNER_AB_VALUE.get(variation);
        }else {
            if (!TextUtils.isEmpty(variation)) {
                ABTestModel abTestModel = getABTestModel(variation);
                if(abTestModel != null){
                    abResult = abTestModel.getAbResult();
                }
            }
        }

        return abResult;
    }

    /**
     * The else branch has no empty-name check, so a null or empty name is passed on to
     * getABTestModel.
     */
    public static String getVariationValueWithoutDefaultValue(String variation) {
        String abResult = null;
        if(!TextUtils.isEmpty(variation) && WINNER_AB_VALUE.containsKey(variation)){
            //If the experiment has done and set a the winner value, return this variation value and no need to do the experiment.
            abResult = WINNER_AB_VALUE.get(variation);
        }

        else{
            ABTestModel abTestModel = getABTestModel(variation);
            if(abTestModel != null){
                abResult = abTestModel.getAbResult();
            }
        }

        return abResult;
    }

    /**
     * A winner hit builds a fresh model holding only the name and the result. Otherwise the named
     * JSON entry is parsed with Gson and its raw text is kept in the model. No cache, a missing
     * entry, a non-object value or a JsonSyntaxException gives null.
     */
    public static ABTestModel getABTestModel(String variation) {
        ABTestModel abTest = null;
        if(!TextUtils.isEmpty(variation) && WINNER_AB_VALUE.containsKey(variation)){
            String abResult = WINNER_AB_VALUE.get(variation);

            abTest = new ABTestModel();
            abTest.setExperimentName(variation);
            abTest.setAbResult(abResult);
        }else {
            // Loads the JSON from storage here if it is not yet cached.
            JSONObject jsonObject = getAbTestJsonObject();
            if (jsonObject != null) {
                JSONObject variationJsonObject = jsonObject.optJSONObject(variation);
                if (variationJsonObject != null) {

                    try {
                        //save the json string in result
                        abTest = GsonUtil.getGsonInstance().fromJson(variationJsonObject.toString(), ABTestModel.class);
                        abTest.setJsonString(variationJsonObject.toString());
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return abTest;
    }

    public static McActivityModel getMcActivityModel(String variation) {
        McActivityModel result = null;

        // The same winner shortcut as getABTestModel, but built as a plain McActivityModel.
        if(!TextUtils.isEmpty(variation) && WINNER_AB_VALUE.containsKey(variation)){
            String abResult = WINNER_AB_VALUE.get(variation);
            result = new McActivityModel();
            result.setExperimentName(variation);
            result.setAbResult(abResult);
        } else {
            JSONObject jsonObject = getAbTestJsonObject();

            if (jsonObject != null) {
                // With a name, the entry is parsed as a McActivityModel; a JsonSyntaxException is
                // not caught here, unlike in getABTestModel.
                if(!TextUtils.isEmpty(variation)) {
                    JSONObject variationJsonObject = jsonObject.optJSONObject(variation);

                    if (variationJsonObject != null) {
                        result = GsonUtil.getGsonInstance().fromJson(variationJsonObject.toString(), McActivityModel.class);
                        result.setJsonString(variationJsonObject.toString());
                    }
                }else{
                    // No name given: return the first MC experiment whose result is not the baseline
                    Iterator<String> iter = jsonObject.keys();
                    // Example: the keys come back as app_tray, then mcink_1907 with result A, then
                    // mctiles_1907 with result B. app_tray is not an MC key and mcink_1907 is A,
                    // so the mctiles_1907 model is returned. If no key qualifies, the result stays
                    // null.
                    while (iter.hasNext()) {
                        String key = iter.next();
                        if(isMcAB(key)) {
                            // getABTestModel also checks the winner map for this key, and an
                            // ABTestModel is a McActivityModel, so it can be returned directly.
                            McActivityModel model = getABTestModel(key);
                            JSONObject subJsonObject = jsonObject.optJSONObject(key);
                            // A winner-map model carries no JSON, so the entry's raw text is
                            // attached here whenever the key has an object entry.
                            if (model != null && subJsonObject != null) {
                                model.setJsonString(subJsonObject.toString());
                            }

                            // A null result also passes this test, since equalsIgnoreCase(null) is
                            // false.
                            if (model != null && !"A".equalsIgnoreCase(model.getAbResult())) {
                                result = model;
                                return result;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Exact, case-sensitive match against the 24 keys listed below, rebuilt on each call; a null
     * key matches none. kABMcCardNew, kABMcPTNew, kABMcBlanketNew, kABMcDreamyNew and
     * kABMcGiftCardNew are not listed, so they return false, while kABMcRibNew1902 and
     * kABShamrockNew1902 are listed.
     */
    public static boolean isMcAB(String key) {
        JSONArray mcKeys = new JSONArray();
        mcKeys.put(kABMcRib1902);
        mcKeys.put(kABMcRibNew1902);
        mcKeys.put(kABMcRibDeluxe);
        mcKeys.put(kABMcRibDeluxeNew);
        mcKeys.put(kABMcFGDeluxe);
        mcKeys.put(kABShamrock1902);
        mcKeys.put(kABShamrockNew1902);
        mcKeys.put(kABMcCard);
        mcKeys.put(kABMcCardFatherDay);
        mcKeys.put(kABMcCardChristmasDay);
        mcKeys.put(kABMcPT);
        mcKeys.put(kABMcInk);
        mcKeys.put(kABMcBook);
        mcKeys.put(kABMcBlanket);
        mcKeys.put(kABMcBlanketToGift);
        mcKeys.put(kABMcMask);
        mcKeys.put(kABMcMask2107);
        mcKeys.put(kABMcNotebook);
        mcKeys.put(kABMcPopSocket);
        mcKeys.put(kABMcDreamy);
        mcKeys.put(kABMcGiftCard);
        mcKeys.put(kABMcMug);
        mcKeys.put(kABMcDreamyUS);
        mcKeys.put(kABMcMagnetBday);

        // The index stays within length, so get raises no JSONException here, and each element is
        // a String put above, so the cast holds.
        try {
            for (int i = 0; i < mcKeys.length(); i++) {
                if (((String) mcKeys.get(i)).equals(key)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Gson target for one experiment entry: its field names match the entry's JSON keys, and these
     * fields sit beside what McActivityModel holds.
     */
    public static class ABTestModel extends McActivityModel {

        /**
         * Defaults to false, so a missing key leaves the sale invalid in is8x10SaleValid.
         */
        private boolean is_active;
        private int min_select_photo_count;
        private long end_time;
        private long last_order_ts;
        private String drawer_selection_ui;

        /**
         * Starts as an empty string rather than null; Gson can use the no-argument constructor, so
         * the empty string stays when the entry lacks this key.
         */
        private String promo_overlay = "";
        private String expire_info;

        private String fc_cta_link;
        private String pt_cta_link;
        private String fp_cta_link;
        private String pb_cta_link;
        private String ink_cta_link;

        /**
         * Starts at 1 and is kept the same way when the entry has no discount key.
         */
        private float discount = 1f;
        private String promo_code;
        private String campaign_id;
        private String min_quantity;
        private String max_quantity;
        private String discount_info;
        private String tab;

        public boolean isIs_active() {
            return is_active;
        }

        public void setIs_active(boolean is_active) {
            this.is_active = is_active;
        }

        public long getLast_order_ts() {
            return last_order_ts;
        }

        public void setLast_order_ts(long last_order_ts) {
            this.last_order_ts = last_order_ts;
        }

        public String getMin_quantity() {
            return min_quantity;
        }

        public void setMin_quantity(String min_quantity) {
            this.min_quantity = min_quantity;
        }

        public String getMax_quantity() {
            return max_quantity;
        }

        public void setMax_quantity(String max_quantity) {
            this.max_quantity = max_quantity;
        }

        public String getFp_cta_link() {
            return fp_cta_link;
        }

        public void setFp_cta_link(String fp_cta_link) {
            this.fp_cta_link = fp_cta_link;
        }

        public String getPb_cta_link() {
            return pb_cta_link;
        }

        public void setPb_cta_link(String pb_cta_link) {
            this.pb_cta_link = pb_cta_link;
        }

        public String getPt_cta_link() {
            return pt_cta_link;
        }

        public void setPt_cta_link(String pt_cta_link) {
            this.pt_cta_link = pt_cta_link;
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

        public String getFc_cta_link() {
            return fc_cta_link;
        }

        public void setInk_cta_link(String ink_cta_link) {
            this.ink_cta_link = ink_cta_link;
        }

        public String getInk_cta_link() {
            return ink_cta_link;
        }

        public void setFc_cta_link(String fc_cta_link) {
            this.fc_cta_link = fc_cta_link;
        }

        public String getPromo_code() {
            return promo_code;
        }

        public void setPromo_code(String promo_code) {
            this.promo_code = promo_code;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public String getTab() {
            return tab;
        }

        public void setTab(String tab) {
            this.tab = tab;
        }

        public int getMin_select_photo_count() {
            return min_select_photo_count;
        }

        public void setMin_select_photo_count(int min_select_photo_count) {
            this.min_select_photo_count = min_select_photo_count;
        }

        public float getDiscount() {
            return discount;
        }

        public void setDiscount(float discount) {
            this.discount = discount;
        }

        public String getDiscount_info() {
            return discount_info;
        }

        public void setDiscount_info(String discount_info) {
            this.discount_info = discount_info;
        }

        public String getExpire_info() {
            return expire_info;
        }

        public void setExpire_info(String expire_info) {
            this.expire_info = expire_info;
        }

        // Valid while active, with a promo code, before end_time (seconds)
        public boolean is8x10SaleValid(){

            // With end_time 1000 and the clock at 999,500 ms, 999 < 1000, so the sale is valid; at
            // 1,000,000 ms the left side is 1000 and the sale is no longer valid. An end_time of 0
            // is never valid once the clock is past the epoch.
            return is_active
                    && !TextUtils.isEmpty(this.promo_code)
                    && (System.currentTimeMillis() / 1000L) < end_time;
        }

        public String getDrawer_selection_ui() {
            return drawer_selection_ui;
        }

        public void setDrawer_selection_ui(String drawer_selection_ui) {
            this.drawer_selection_ui = drawer_selection_ui;
        }
    }

}
