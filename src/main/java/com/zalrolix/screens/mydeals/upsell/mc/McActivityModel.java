package com.zalrolix.screens.mydeals.upsell.mc;

import com.google.gson.annotations.SerializedName;

/**
 * One MC activity, read by Gson either from the MC menu answer or from an A/B experiment entry:
 * the activity's name, deep link and product id, its tracking source, whether it has a free item
 * (or a free deluxe canvas), and for an experiment its name and result. The raw JSON text and
 * where the model came from are kept beside the parsed fields and are not read from the JSON.
 */
public class McActivityModel {

    @SerializedName("experiment_name")
    private String experimentName;
    @SerializedName("ab_result")
    private String abResult;
    @SerializedName("activity_name")
    private String activityName;
    @SerializedName("deeplink_url")
    private String deepLinkUrl;
    @SerializedName("home_banner_url")
    private String homeBannerUrl;
    @SerializedName("source")
    private String source;
    @SerializedName("has_free")
    private boolean hasFree;
    @SerializedName("has_free_deluxe_canvas")
    private boolean hasFreeDeluxeCanvas;
    @SerializedName("mc_product_id")
    private String mcProductID;

    private transient String jsonString;
    private transient boolean mcActivityApi;

    public String getExperimentName() {
        return experimentName;
    }

    public void setExperimentName(String experimentName) {
        this.experimentName = experimentName;
    }

    public String getAbResult() {
        return abResult;
    }

    public void setAbResult(String abResult) {
        this.abResult = abResult;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getDeepLinkUrl() {
        return deepLinkUrl;
    }

    public String getHomeBannerUrl() {
        return homeBannerUrl;
    }

    public String getSource() {
        return source;
    }

    public boolean isHasFree() {
        return hasFree;
    }

    public boolean isHasFreeDeluxeCanvas() {
        return hasFreeDeluxeCanvas;
    }

    public String getMcProductID() {
        return mcProductID;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public boolean isMcActivityApi() {
        return mcActivityApi;
    }

    public void setMcActivityApi(boolean mcActivityApi) {
        this.mcActivityApi = mcActivityApi;
    }
}
