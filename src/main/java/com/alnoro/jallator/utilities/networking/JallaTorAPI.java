/*
 * Builds and sends POST requests to the "/api/" endpoint for session keys, invite data,
 * address-lookup logs and tracking events. Each request method follows the same path:
 * getMethodNameQueryMap adds device, app, language, version, screen and "_method" query
 * parameters, addSessionKeyIfHave puts the account's session key into the form body, and
 * executeHttpRequest enqueues the call on the OldAPI_Normal service. Responses come back through
 * APICallBack, which reads the JSON result flag and routes to onSuccess, onFailed or a
 * session-expired broadcast.
 */
package com.alnoro.jallator.utilities.networking;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.Preference;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JallaTorAPI{
    private static final String TAG = JallaTorAPI.class.getSimpleName();
    private static String Filedata = "Filedata";
    /**
     * Eagerly created single shared instance returned by getsInstance.
     */
    private static JallaTorAPI sInstance = new JallaTorAPI();
    public static JallaTorAPI getsInstance() {
        return sInstance;
    }

    /**
     * Builds a fresh map on each call; "_screen" holds the simple class name of the last known
     * activity, or the literal string "null" when there is none.
     */
    public static HashMap<String, String> getQueryMap() {
        HashMap<String, String> queryMap = new HashMap<>();

        queryMap.put("_device", Preference.getInstallID());
        queryMap.put("_app", Preference.getClientID());
        queryMap.put("_language", FPLocalize.getLocaleString());
        queryMap.put("_full_version", Preference.getVersionCode());

        BaseActivity activity = FBYActivity.getLastPossibleActivity();
        if (null != activity) {
            queryMap.put("_screen", activity.getClass().getSimpleName());
        } else {
            queryMap.put("_screen", "null");
        }
        return queryMap;
    }

    /**
     * 默认会加上_method、_device、_app、_language、_full_version、_screen
     */
    public static HashMap<String, String> getMethodNameQueryMap(String methodName) {
        // Returns null for a null or empty method name instead of a map.
        if (TextUtils.isEmpty(methodName)) {
            return null;
        }

        HashMap<String, String> queryMap = getQueryMap();
        queryMap.put("_method", methodName);
        return queryMap;
    }

    /**
     * Mutates the given map in place, putting the key under Preference.sessionKey only when the
     * account has a non-empty session key.
     */
    public static void addSessionKeyIfHave(HashMap<String, String> params) {
        if (!TextUtils.isEmpty(Account.getSessionKey())) {
            if (null == params) {
                params = new HashMap<>();
            }
            params.put(Preference.sessionKey, Account.getSessionKey());
        }
    }

    /**
     * Passes the caller's callback, or a no-op APICallBack when it is null, so the response still
     * goes through APICallBack handling such as the session-expired broadcast. Exceptions while
     * creating the service or call are printed and swallowed, and in that case no callback ever
     * runs.
     */
    private void executeHttpRequest(HashMap<String, String> queryMap, HashMap<String, String> formBody, final APICallBack callBack) {
        try {
            IJallaTorService service = ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, IJallaTorService.class);
            Call<JSONObject> call = service.postRequest(queryMap, formBody);
            if (call != null) {
                call.enqueue(callBack != null ? callBack : new APICallBack() {
                    @Override
                    public void onSuccess(JSONObject responseJson) {
                    }

                    @Override
                    public void onFailed(JSONObject errorResult) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the "from" and "key" values as form fields, together with the current session key when
     * one exists.
     */
    public void generateSessionKey(String from, String key, APICallBack callBack) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(Preference.urlGenerateSessionKey());
        HashMap formBody = new HashMap<String, String>();
        addSessionKeyIfHave(formBody);

        formBody.put("from", from);
        formBody.put("key", key);
        executeHttpRequest(queryMap, formBody, callBack);
    }

    /**
     * The A/B test group field is sent only when it is non-empty.
     */
    public void customerTypeInviteAndEarn(String abTestUiGroup, APICallBack callBack) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(Preference.urlCustomerTypeInviteAndEarn());
        HashMap<String, String> formBody = new HashMap<>();
        if (!TextUtils.isEmpty(abTestUiGroup))
            formBody.put("ab_test_ui_group", abTestUiGroup);
        addSessionKeyIfHave(formBody);
        executeHttpRequest(queryMap, formBody, callBack);
    }

    /**
     * The response goes to the given callback unchanged, so parsing and error handling rest with
     * the caller unless it passes an APICallBack.
     */
    public void getContentFromUrl(String url, Callback callback) {
        IJallaTorService service = ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, IJallaTorService.class);
        Call<JSONObject> call = service.getContentFromUrl(url);
        if (call != null) {
            call.enqueue(callback);
        }
    }

    /**
     * The caller's params map is modified, because the session key is added to it before it is
     * sent as the form body.
     */
    public void writeSmartystreetsLog(HashMap<String, String> params, APICallBack callBack) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(Preference.urlWriteSmartystreetsLog());
        addSessionKeyIfHave(params);
        executeHttpRequest(queryMap, params, callBack);
    }

    /**
     * Every tracking method uses the same urlMarketCollect method name and differs only in its
     * form fields; here "result" is sent only when non-empty.
     */
    public void trackCustomEvent(String event, String result, APICallBack callBack) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(Preference.urlMarketCollect());

        HashMap<String, String> formBody = new HashMap<>();
        addSessionKeyIfHave(formBody);
        formBody.put("event", event);
        if (!TextUtils.isEmpty(result)) {
            formBody.put("result", result);
        }
        executeHttpRequest(queryMap, formBody, callBack);
    }

    /**
     * Like the two-argument variant, but also sends "params" when it is non-empty.
     */
    public void trackCustomEvent(String event, String params, String result, APICallBack callBack) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(Preference.urlMarketCollect());

        HashMap<String, String> formBody = new HashMap<>();
        addSessionKeyIfHave(formBody);
        formBody.put("event", event);
        if (!TextUtils.isEmpty(result)) {
            formBody.put("result", result);
        }
        if (!TextUtils.isEmpty(params)) {
            formBody.put("params", params);
        }
        executeHttpRequest(queryMap, formBody, callBack);
    }

    /**
     * Both screen_id and ext_order_id are optional and are left out of the body when empty.
     */
    public void trackOrderSummaryAppDiscoveryEvent(String event, String screen_id, String ext_order_id, APICallBack callBack) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(Preference.urlMarketCollect());

        HashMap<String, String> formBody = new HashMap<>();
        addSessionKeyIfHave(formBody);
        formBody.put("event", event);
        if (!TextUtils.isEmpty(screen_id)) {
            formBody.put("screen_id", screen_id);
        }
        if (!TextUtils.isEmpty(ext_order_id)) {
            formBody.put("ext_order_id", ext_order_id);
        }
        executeHttpRequest(queryMap, formBody, callBack);
    }

    /**
     * Sends the event name plus screen_id when it is non-empty.
     */
    public void trackEvent(String event, String screen_id, APICallBack callBack) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(Preference.urlMarketCollect());

        HashMap<String, String> formBody = new HashMap<>();
        addSessionKeyIfHave(formBody);
        formBody.put("event", event);
        if (!TextUtils.isEmpty(screen_id)) {
            formBody.put("screen_id", screen_id);
        }

        executeHttpRequest(queryMap, formBody, callBack);
    }

    /**
     * Turns Retrofit's callbacks into onSuccess and onFailed based on the boolean result field of
     * the JSON body.
     */
    public abstract static class APICallBack implements Callback<JSONObject> {

        @Override
        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
            // A non-2xx HTTP status is reported through handleError, not through the server JSON.
            if (response.isSuccessful()) {
                try {
                    JSONObject object = response.body();
                    if (object == null) {
                        handleError();
                        return;
                    }

                    // optBoolean yields false when the field is missing, so a body without the
                    // result flag is treated as a failure.
                    boolean status = object.optBoolean(HttpHelper.kResponseResult);
                    if (status) {
                        try {
                            // Exceptions thrown by onSuccess are caught here so that they do not
                            // reach the outer catch and cause an extra onFailed.
                            onSuccess(object);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // error 3: session key expired
                        if (object.optInt("error") == 3) {
                            // On error 3 a local broadcast is sent instead of calling onFailed, so
                            // neither onSuccess nor onFailed runs for that response.
                            Intent intent = new Intent(HttpHelper.kActionSessionKeyExpired);
                            // isNull is true for a missing key as well as for JSON null, so only
                            // values that are present become extras.
                            if (!object.isNull("email"))
                                intent.putExtra("email", object.optString("email"));
                            if (!object.isNull(HttpHelper.kResponseTitle))
                                intent.putExtra(HttpHelper.kResponseTitle, object.optString(HttpHelper.kResponseTitle));
                            if (!object.isNull(HttpHelper.kResponseMessage))
                                intent.putExtra(HttpHelper.kResponseMessage, object.optString(HttpHelper.kResponseMessage));
                            LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance()).sendBroadcast(intent);
                        } else {
                            // Any other error code passes the server's own JSON to onFailed.
                            onFailed(object);
                        }
                    }

                } catch (Exception e) {
                    // Any exception in this block, including one thrown by onFailed or while
                    // sending the broadcast, ends in handleError.
                    handleError();
                }
            } else {
                handleError();
            }
        }

        @Override
        public void onFailure(Call<JSONObject> call, Throwable t) {
            // Network-level failures such as timeouts or conversion errors land here and are
            // reported through handleError.
            handleError();
        }

        /**
         * Builds a generic error object with HttpHelper.handleJsonException so that onFailed gets
         * a JSON result even when the server sent none.
         */
        private void handleError() {
            JSONObject errorResult = HttpHelper.handleJsonException();
            onFailed(errorResult);
        }

        public abstract void onSuccess(JSONObject responseJson);

        public abstract void onFailed(JSONObject errorResult);
    }
}
