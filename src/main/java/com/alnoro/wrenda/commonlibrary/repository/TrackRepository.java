/*
 * Builds analytics and log payloads and sends them through FPApiStores. Each call gets the service
 * from ApiClient.getService and passes the resulting Observable to ApiClient.request. Many
 * overloads build a HashMap holding an event key and optional screen_id, params or source entries,
 * then merge a caller-supplied map last. Where a null callback is swapped for a no-op one, the
 * request is still sent and its result dropped. The class holds no state of its own; the enums
 * supply the strings sent by the typed trackEvent overload.
 */
package com.alnoro.wrenda.commonlibrary.repository;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.lang.DebugUtil;

import io.reactivex.rxjava3.core.Observable;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackRepository {
    /**
     * Set once by getInstance and never reset.
     */
    private static TrackRepository instance;

    private TrackRepository(){

    }

    /**
     * Double-checked creation: the outer test avoids the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer one from each building a repository.
     */
    public static TrackRepository getInstance(){
        if (instance == null) {
            synchronized (TrackRepository.class) {
                if (instance == null) {
                    instance = new TrackRepository();
                }
            }
        }
        return instance;
    }


    /**
     * The callback goes to ApiClient.request unchanged, and request calls onFailure on it when the
     * app country is missing, so it must not be null here.
     */
    public void trackMugs(String k, ApiCallback<JSONObject> callback){
        Observable<JSONObject> observable = ApiClient.getService(FPApiStores.class).trackMugs(k);
        ApiClient.request(observable, callback);
    }

    /**
     * Sends only the event name, through the single-argument trackEvent call rather than
     * trackEvents.
     */
    public void trackEvent(String event, ApiCallback<JSONObject> callback){
        Observable<JSONObject> observable = ApiClient.getService(FPApiStores.class).trackEvent(event);
        // A null callback is replaced because ApiClient.request calls methods on it directly; with
        // the no-op one the request is still sent and its outcome ignored.
        if (callback == null) {
            callback = new ApiCallback<JSONObject>() {
                @Override
                public void onFailure(String message) {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(JSONObject data) {
                }
            };
        }
        ApiClient.request(observable, callback);
    }

    /**
     * The caller's map is passed on unchanged, and the callback is used as given.
     */
    public void trackingFPAPCUChoice(HashMap<String, Object> trackingDetails, ApiCallback<JSONObject> callback){
        Observable<JSONObject> observable = ApiClient.getService(FPApiStores.class).trackingFPAPCUChoice(trackingDetails);
        ApiClient.request(observable, callback);
    }

    public void trackEvent(String event, HashMap<String, Object> paramsObj, ApiCallback<JSONObject> callback){
        HashMap<String, Object> map = new HashMap<>();
        map.put("event", event);
        // Caller entries are merged after event, so they win on a clash: event a with paramsObj
        // {event: b} sends event b.
        if (paramsObj != null && paramsObj.size() > 0) {
            map.putAll(paramsObj);
        }
        Observable<JSONObject> observable = ApiClient.getService(FPApiStores.class).trackEvents(map);
        if (callback == null) {
            callback = new ApiCallback<JSONObject>() {
                @Override
                public void onFailure(String message) {
                }
                @Override
                public void onFinish() {
                }
                @Override
                public void onSuccess(JSONObject data) {
                }
            };
        }
        ApiClient.request(observable, callback);
    }

    public void trackEvent(String event, String source, HashMap<String, Object> paramsObj, ApiCallback<JSONObject> callback){
        HashMap<String, Object> map = new HashMap<>();
        map.put("event", event);
        // source goes under home_screen_status only when non-empty, and a paramsObj entry with
        // that key still replaces it.
        if (!TextUtils.isEmpty(source)) {
            map.put("home_screen_status", source);
        }
        if (paramsObj != null && paramsObj.size() > 0) {
            map.putAll(paramsObj);
        }
        Observable<JSONObject> observable = ApiClient.getService(FPApiStores.class).trackEvents(map);
        if (callback == null) {
            callback = new ApiCallback<JSONObject>() {
                @Override
                public void onFailure(String message) {
                }
                @Override
                public void onFinish() {
                }
                @Override
                public void onSuccess(JSONObject data) {
                }
            };
        }
        ApiClient.request(observable, callback);
    }

    /**
     * Every piece is optional: empty event, screen_id or params are left out, so all-empty
     * arguments with no paramsObj send an empty map.
     */
    public void trackEvent(String event, String screen_id, String params, HashMap<String, Object> paramsObj, ApiCallback<JSONObject> callback){
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(event)) {
            map.put("event", event);
        }
        if (!TextUtils.isEmpty(screen_id)) {
            map.put("screen_id", screen_id);
        }
        if (!TextUtils.isEmpty(params)) {
            map.put("params", params);
        }
        if (paramsObj != null && paramsObj.size() > 0) {
            map.putAll(paramsObj);
        }
        Observable<JSONObject> observable = ApiClient.getService(FPApiStores.class).trackEvents(map);
        if (callback == null) {
            callback = new ApiCallback<JSONObject>() {
                @Override
                public void onFailure(String message) {
                }
                @Override
                public void onFinish() {
                }
                @Override
                public void onSuccess(JSONObject data) {
                }
            };
        }
        ApiClient.request(observable, callback);
    }

    /**
     * With no extra map, only event=enter_screen and, when non-empty, screen_id are sent.
     */
    public void trackView(String screene_id, ApiCallback<JSONObject> callback){
        trackView(screene_id, null, callback);
    }

    /**
     * Accepts any Map, and its entries go in last, so they can replace the fixed enter_screen
     * event or the screen_id.
     */
    public void trackView(String screene_id, Map<String, Object> paramsObj, ApiCallback<JSONObject> callback){
        HashMap<String, Object> map = new HashMap<>();
        map.put("event", "enter_screen");
        if (!TextUtils.isEmpty(screene_id)) {
            map.put("screen_id", screene_id);
        }
        if (paramsObj != null && paramsObj.size() > 0) {
            map.putAll(paramsObj);
        }
        Observable<JSONObject> observable = ApiClient.getService(FPApiStores.class).trackEvents(map);
        if (callback == null) {
            callback = new ApiCallback<JSONObject>() {
                @Override
                public void onFailure(String message) {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(JSONObject data) {
                }
            };
        }
        ApiClient.request(observable, callback);
    }

    public void trackView(String screene_id, String params, HashMap<String, Object> paramsObj, ApiCallback<JSONObject> callback){
        HashMap<String, Object> map = new HashMap<>();
        map.put("event", "enter_screen");
        // screen_id is put even when null or empty, unlike in the three-argument trackView.
        map.put("screen_id", screene_id);
        if (!TextUtils.isEmpty(params)) {
            map.put("params", params);
        }
        if (paramsObj != null && paramsObj.size() > 0) {
            map.putAll(paramsObj);
        }
        Observable<JSONObject> observable = ApiClient.getService(FPApiStores.class).trackEvents(map);
        if (callback == null) {
            callback = new ApiCallback<JSONObject>() {
                @Override
                public void onFailure(String message) {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(JSONObject data) {
                }
            };
        }
        ApiClient.request(observable, callback);
    }

    /**
     * event and result are both put unconditionally; HashMap accepts null values, so a null result
     * is still sent as a key.
     */
    public void trackCustomEvent(String event, String result, ApiCallback<JSONObject> callback){
        if (callback == null) {
            callback = new ApiCallback<JSONObject>() {
                @Override
                public void onFailure(String message) {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(JSONObject data) {
                }
            };
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("event", event);
        map.put("result", result);
        Observable<JSONObject> observable = ApiClient.getService(FPApiStores.class).trackEvents(map);
        ApiClient.request(observable, callback);
    }

    /**
     * Takes a String-to-String map and passes it unchanged to trackingHolidayCardChoice.
     */
    public void trackHolidayCardChoice(HashMap<String, String> trackingDetails, ApiCallback<JSONObject> callback){
        Observable<JSONObject> observable = ApiClient.getService(FPApiStores.class).trackingHolidayCardChoice(trackingDetails);
        ApiClient.request(observable, callback);
    }

    public void trackHolidayCardView(String sessionId, String pageName, ApiCallback<JSONObject> callback){
        Observable<JSONObject> observable = ApiClient.getService(FPApiStores.class).trackingHolidayCardView(sessionId, pageName);
        ApiClient.request(observable, callback);
    }

    /**
     * Returns null without sending anything when upsell_type is absent or its text is empty or
     * contains null, such as the string null; otherwise paramsObj is sent unchanged and the
     * callback in use is returned. paramsObj itself must not be null.
     */
    public ApiCallback<JSONObject> trackMyDealSDK(HashMap<String, Object> paramsObj, ApiCallback<JSONObject> callback){
        if (paramsObj.get("upsell_type") == null) {
            return null;
        }
        String upsell_type =  Objects.requireNonNull(paramsObj.get("upsell_type")).toString();
        if (upsell_type.isEmpty() || upsell_type.contains("null")) {
            return null;
        }
        Observable<JSONObject> observable = ApiClient.getService(FPApiStores.class).trackEvents(paramsObj);
        if (callback == null) {
            callback = new ApiCallback<JSONObject>() {
                @Override
                public void onFailure(String message) {
                }
                @Override
                public void onFinish() {
                }
                @Override
                public void onSuccess(JSONObject data) {
                }
            };
        }
        ApiClient.request(observable, callback);
        return callback;
    }

    /**
     * Reads the enums' name fields, the sent strings such as item_view, not Enum.name(), which
     * would give ItemView; the callback returned by the delegate is discarded.
     */
    public void trackEvent(EVENT_NAME event, SCREEN_ID screen_id, String params, ApiCallback<JSONObject> callback){
        trackEvent(event.name, screen_id.name, params, callback);
    }

    /**
     * event and screen_id are put even when null, params only when non-empty. Returns the callback
     * actually used, so a caller that passed null gets the no-op instance.
     */
    public ApiCallback<JSONObject> trackEvent(String event, String screen_id, String params, ApiCallback<JSONObject> callback){
        HashMap<String, Object> map = new HashMap<>();
        map.put("event", event);
        map.put("screen_id", screen_id);
        if (!TextUtils.isEmpty(params)) {
            map.put("params", params);
        }
        Observable<JSONObject> observable = ApiClient.getService(FPApiStores.class).trackEvents(map);
        if (callback == null) {
            callback = new ApiCallback<JSONObject>() {
                @Override
                public void onFailure(String message) {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(JSONObject data) {
                }
            };
        }
        ApiClient.request(observable, callback);
        return callback;
    }

    /**
     * Sends exactly event and screen_id, both put unconditionally.
     */
    public void trackEvent(String event, String screen_id, ApiCallback<JSONObject> callback){
        HashMap<String, Object> map = new HashMap<>();
        map.put("event", event);
        map.put("screen_id", screen_id);
        Observable<JSONObject> observable = ApiClient.getService(FPApiStores.class).trackEvents(map);
        if (callback == null) {
            callback = new ApiCallback<JSONObject>() {
                @Override
                public void onFailure(String message) {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(JSONObject data) {
                }
            };
        }
        ApiClient.request(observable, callback);
    }

    /**
     * Strings are added only when non-empty and ts only when positive: source a with ts 0 gives
     * {"source":"a"}, and all-empty input gives {}. A JSONException is printed and the partial
     * object returned.
     */
    public JSONObject getTrackParamsObj(String source, String orig_order, String productName, String skuCode, long ts){
        JSONObject params = new JSONObject();
        try {
            if (!TextUtils.isEmpty(source)) {
                params.put("source", source);
            }
            if (!TextUtils.isEmpty(orig_order)) {
                params.put("orig_order", orig_order);
            }
            if (!TextUtils.isEmpty(productName)) {
                params.put("product_name", productName);
            }
            if (!TextUtils.isEmpty(skuCode)) {
                params.put("sku_code", skuCode);
            }
            if (ts > 0) {
                params.put("ts", ts);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Passes ts 0, so the text never has a ts key.
     */
    public String getTrackParams(String source, String orig_order, String productName, String skuCode){
        return getTrackParamsObj(source, orig_order, productName, skuCode, 0).toString();
    }

    /**
     * Each constant carries the event string that is sent, in its name field.
     */
    public enum EVENT_NAME {
        ItemView("item_view"),
        ItemClick("item_click"),
        ItemNoThanks("item_nothanks"),
        EnterScreen("enter_screen");
        public String name;
        EVENT_NAME(String name) {
            this.name = name;
        }
    }

    /**
     * Each constant's name field holds the screen id that is sent, e.g. My_Deals_BC_v2 sends
     * mydeals_bc_v2.
     */
    public enum SCREEN_ID {
        Left_Drawer("left_drawer"),
        MC_Product("mc_product"),
        PCU_Welcome("pcu_welcome"),
        My_Deals("my_deals"),
        My_Deals_BC_v2("mydeals_bc_v2"),
        My_Deals_BC_v3("mydeals_bc_v3"),
        Series_List("series_list");
        public String name;
        SCREEN_ID(String name) {
            this.name = name;
        }
    }

    /**
     * Wraps the log text under logs with event log and sends it through trackLog.
     */
    public void trackS3LogEvent(String s3logs, ApiCallback<JSONObject> callback){

        HashMap<String, Object> map = new HashMap<>();
        map.put("event", "log");
        map.put("logs", s3logs);

        trackLog(map, callback);
    }

    /**
     * Puts the stack trace text under failedException into the caller's own map, which is changed
     * in place and must not be null.
     */
    public void trackException(Exception e, HashMap<String, Object> paramsObj, ApiCallback<JSONObject> callback){
        paramsObj.put("failedException", DebugUtil.getStacktraceStr(e));
        trackLog(paramsObj, callback);
    }

    /**
     * Builds a fresh map holding android_error_type, so no caller map is modified.
     */
    public void trackException(Exception e, String androidErrorType, ApiCallback<JSONObject> callback){
        HashMap<String, Object> params = new HashMap<>();
        params.put("android_error_type", androidErrorType);
        trackException(e, params, callback);
    }

    /**
     * Sends the map exactly as given, with no event key added.
     */
    public void trackLog(HashMap<String, Object> map, ApiCallback<JSONObject> callback){
        Observable<JSONObject> observable = ApiClient.getService(FPApiStores.class).trackEvents(map);
        if (callback == null) {
            callback = new ApiCallback<JSONObject>() {
                  @Override
                  public void onFailure(String message) {
                  }
                  @Override
                  public void onFinish() {
                  }
                  @Override
                  public void onSuccess(JSONObject data) {
              }
            };
        }
        ApiClient.request(observable, callback);
    }
}
