/*
 * Builds and sends the app's calls to a backend service through Retrofit's ICALPhotoBookService
 * and turns the replies into callbacks or returned JSON. Each public request method starts from
 * getMethodNameQueryMap, which holds the device, app, language, version, screen and method name as
 * query parameters. It then fills a body map with the session key and first_launch, plus its own
 * fields. It hands both maps to one helper: an async enqueue, a blocking execute, a multipart
 * upload or an RxJava Observable. Most helpers first require Localize.getCountry() to be
 * non-empty. APICallBack maps each Retrofit outcome to onSuccess or onFailed and broadcasts
 * session expiry.
 */
package com.zalrolix.calendar.utilities.networking;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.COUNTRY;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ProgressedTypedFile;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.CALDeepLinkController;
import com.zalrolix.calendar.helper.CALHttpHelper;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.mode.CalendarHolidayData;
import com.zalrolix.calendar.tools.CALMarketCollectTracker;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CALPhotoBookAPI {
    private static final String TAG = "CALPhotoBookAPI";
    /**
     * Created lazily by getsInstance; the class keeps no per-instance fields, so the single
     * instance only serves as a handle for the request methods.
     */
    private static CALPhotoBookAPI sInstance;
    /**
     * Multipart part name for the uploaded file in getPrice, getSelectBookPrice, localUpload, and
     * for the matching key in uploadTempCoverImage.
     */
    private static String Filedata = "Filedata";

    public static final String TRACK_STATUS_CREATED = "CREATED";
    public static final String TRACK_STATUS_DELETED = "DELETED";
    public static final String TRACK_STATUS_UPDATED = "UPDATED";

    /**
     * Returns a new map on each call, so callers can add keys such as _method without touching
     * other requests. In the _language format, %S upper-cases the country name, so language "en"
     * with country name "us" gives "en-US". _screen always exists, with the literal text "null"
     * when no activity name is known.
     */
    public static HashMap<String, String> getQueryMap() {
        HashMap<String, String> queryingData = new HashMap<>();
        queryingData.put("_device", AppInfo.getInstallId());
        queryingData.put("_app", AppInfo.getClientId());
        COUNTRY country = AppInfo.getCountry();
        String countryStr = country.getCountryName();
        queryingData.put("_language", String.format("%s-%S", country.getCurrentLanguage().getLanguage(), countryStr));
        queryingData.put("_full_version", AppInfo.getAppFullVersion());
        String thisActivityName = AppInfo.getThisActivityName();
        if (thisActivityName != null) {
            queryingData.put("_screen", thisActivityName);
        } else {
            queryingData.put("_screen", "null");
        }
        return queryingData;
    }

    /**
     * An empty or null method name gives null instead of a map, and the request methods pass that
     * null straight on as their query map.
     */
    public static HashMap<String, String> getMethodNameQueryMap(String method) {
        if (TextUtils.isEmpty(method)) {
            return null;
        }
        HashMap<String, String> queryMap = getQueryMap();
        queryMap.put("_method", method);
        return queryMap;
    }

    /**
     * Mutates the given map, which must not be null. The session key is added only when one is
     * stored, but first_launch is always written as "1" or "0" from the application's
     * isFirstLaunch flag.
     */
    public static void addSessionKeyIfHave(HashMap<String, String> queryMap) {
        if (!TextUtils.isEmpty(AppInfo.getSessionKey())) {
            queryMap.put(CALPreference.sessionKey, AppInfo.getSessionKey());
        }
        queryMap.put("first_launch", AppInfo.getApplication().isFirstLaunch? "1":"0");
    }

    /**
     * Same keys as addSessionKeyIfHave but for the Object-valued map that
     * executeHttpCustomTypeRequest sends, so event parameters can keep non-string types.
     */
    public static void addSessionKeyAsCustomTypeIfHave(HashMap<String, Object> queryMap) {
        if (!TextUtils.isEmpty(AppInfo.getSessionKey())) {
            if (queryMap == null) {
                queryMap = new HashMap<>();
            }
            queryMap.put(CALPreference.sessionKey, AppInfo.getSessionKey());
        }
        queryMap.put("first_launch", AppInfo.getApplication().isFirstLaunch? "1":"0");
    }

    /**
     * Multipart version of addSessionKeyIfHave: every value is wrapped as a text/plain part
     * through productStringRequestBody.
     */
    private void addRequestBodySessionKeyIfHave(HashMap<String, RequestBody> queryMap) {
        if (!TextUtils.isEmpty(AppInfo.getSessionKey())) {
            queryMap.put(CALPreference.sessionKey, productStringRequestBody(AppInfo.getSessionKey()));
        }
        queryMap.put("first_launch", productStringRequestBody(AppInfo.getApplication().isFirstLaunch? "1":"0"));
    }

    /**
     * Tells getPrice which screen asked for the price. OTHERS, like a null value, adds no
     * fromWhere field at all.
     */
    public enum FROM_WHERE {
        SHOPPING_CART,
        CHECKOUT,
        UPSELL,
        OTHERS
    }

    /**
     * synchronized so two threads calling at once for the first time cannot each create an
     * instance.
     */
    public synchronized static CALPhotoBookAPI getsInstance() {
        if (sInstance == null) {
            sInstance = new CALPhotoBookAPI();
        }
        return sInstance;
    }

    // === The actual methods invoking the HTTP queries

    public void layoutTemplate(String templateVersion, String templateFormatString, APICallBack callBack) {
        // Async request through executeHttpRequest. layoutTemplate_RX sends the same fields plus
        // pcu_type and returns an Observable instead.
        HashMap<String, String> queryMap = getMethodNameQueryMap(CALPreference.urlGetLayoutTemplate());

        HashMap<String, String> jsonMap = new HashMap<>();
        addSessionKeyIfHave(jsonMap);
        jsonMap.put("template_lib_ver", templateVersion);
        jsonMap.put("template_format", templateFormatString);

        executeHttpRequest(queryMap, jsonMap, callBack);
    }

    /**
     * The pbid argument is sent under the "template" field; the reply reaches callBack through
     * APICallBack.
     */
    public void bookFetchTemplate(String pbid, APICallBack callBack) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(CALPreference.urlBookFetchTemplate());

        HashMap<String, String> jsonMap = new HashMap<>();
        addSessionKeyIfHave(jsonMap);
        jsonMap.put("template", pbid);

        executeHttpRequest(queryMap, jsonMap, callBack);
    }

    /**
     * templateID is omitted when templateFormatString is empty, while product is always taken from
     * CALDeveloperPreferences.
     */
    public void getSpiInstruction(String templateFormatString, String startMonthDate, int numOfMonth,
                                  CalendarHolidayData holidayData, APICallBack callBack) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(CALPreference.urlGetSpiInstruction());

        HashMap<String, String> jsonMap = new HashMap<>();
        addSessionKeyIfHave(jsonMap);
        if (!TextUtils.isEmpty(templateFormatString)) {
            jsonMap.put("templateID", templateFormatString);
        }
        jsonMap.put("product", CALDeveloperPreferences.getCalendarProductName());

        // Calendar options go as one JSON string in the "custom" field. With holidayData null this
        // is {"startMonth":…,"months":12,"use_default_holiday":1}; otherwise use_default_holiday
        // is 0 and enabled_holidays carries holidayData.generateSelectedJson().
        JSONObject customJSON = new JSONObject();
        try {
            customJSON.put("startMonth", startMonthDate);
            customJSON.put("months", numOfMonth);
            customJSON.put("use_default_holiday", holidayData == null ? 1 : 0);
            if (holidayData != null) {
                customJSON.put("enabled_holidays", holidayData.generateSelectedJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Concatenation with "" calls JSONObject.toString(), so the server receives the compact
        // JSON text.
        jsonMap.put("custom", customJSON+"");
        executeHttpRequest(queryMap, jsonMap, callBack);
    }

    /**
     * Sent as a multipart upload even when no image is attached. convertFormToRequestBody later
     * drops empty values, so a null or empty promoCode leaves out the "email" field entirely.
     */
    public void getPrice(String promoCode, boolean ignoreCheck, FROM_WHERE fromWhere, String pngPath, APICallBack callBack) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(CALPreference.urlGetPrice());

        HashMap<String, String> jsonMap = new HashMap<>();
        jsonMap.put("email", promoCode);
        jsonMap.put("ignore_photo_check", ignoreCheck ? "1" : "0");
        // Maps the enum to the server's fromWhere strings; any other value sends no fromWhere.
        if (fromWhere == FROM_WHERE.SHOPPING_CART) {
            jsonMap.put("fromWhere", "shoppingcart");
        } else if (fromWhere == FROM_WHERE.CHECKOUT) {
            jsonMap.put("fromWhere", "checkout");
        } else if (fromWhere == FROM_WHERE.UPSELL) {
            jsonMap.put("fromWhere", "upsell");
        }

        addSessionKeyIfHave(jsonMap);

        // The image is attached under Filedata only when the path is non-null and the file exists;
        // otherwise the request goes out with form fields only.
        HashMap<String, File> fileMap = new HashMap<>();
        if (pngPath != null) {
            File file = new File(pngPath);
            if (file.exists()) {
                fileMap.put(Filedata, file);
            }
        }

        uploadFileWithHTTPURLConnection(queryMap, jsonMap, fileMap, callBack);
    }

    /**
     * Multipart request like getPrice. An empty publishChoose is dropped by
     * convertFormToRequestBody, so "source" is then absent.
     */
    public void getSelectBookPrice(String publishChoose, String pngPath, APICallBack callBack) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(CALPreference.urlSelectBookGetPrice());

        HashMap<String, String> jsonMap = new HashMap<>();
        addSessionKeyIfHave(jsonMap);
        HashMap<String, File> fileMap = new HashMap<>();
        jsonMap.put("source", publishChoose);

        if (pngPath != null) {
            File file = new File(pngPath);
            if (file.exists()) {
                fileMap.put(Filedata, file);
            }
        }
        uploadFileWithHTTPURLConnection(queryMap, jsonMap, fileMap, callBack);
    }

    /**
     * Async report with the promo code and type as plain form fields; addSessionKeyIfHave supplies
     * the session key and first_launch.
     */
    public void promoOverlayDisplayed(String promoCode, String promoType, APICallBack callBack) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(CALPreference.promoOverlayDisplayedUrl());

        HashMap<String, String> jsonMap = new HashMap<>();
        addSessionKeyIfHave(jsonMap);
        jsonMap.put("promo", promoCode);
        jsonMap.put("url", promoType);
        executeHttpRequest(queryMap, jsonMap, callBack);
    }

    /**
     * With a null callBack the request is still sent; executeHttpRequest then enqueues it with an
     * empty callback.
     */
    public void trackStatus(String publicId, String cartId, String status, APICallBack callBack) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(CALPreference.urlTrackStatus());

        HashMap<String, String> jsonMap = new HashMap<>();
        addSessionKeyIfHave(jsonMap);
        jsonMap.put("cart_id", publicId);
        jsonMap.put("book_id", cartId);
        jsonMap.put("status", status);
        executeHttpRequest(queryMap, jsonMap, callBack);
    }

    /**
     * Unlike convertFormToRequestBody, every entry of requestMap is wrapped here, including empty
     * strings, before the session key and first_launch are added.
     */
    public void uploadTempCoverImage(HashMap<String, String> requestMap, HashMap<String, File> fiileMap, APICallBack callBack) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(CALPreference.urlLocalUpload());

        HashMap<String, RequestBody> requestBodyMap = new HashMap<>();
        for (String key: requestMap.keySet()) {
            requestBodyMap.put(key, productStringRequestBody(requestMap.get(key)));
        }
        addRequestBodySessionKeyIfHave(requestBodyMap);

        List<MultipartBody.Part> fileParts = new ArrayList<>();
        // Files that are null or do not exist are skipped. Each part is named by its map key and
        // uses the file's own name as filename, so both branches produce the same part naming.
        for (String key: fiileMap.keySet()) {
            if (fiileMap.get(key) != null && fiileMap.get(key).exists()) {
                if (key.equals(Filedata)) {
                    fileParts.add(MultipartBody.Part.createFormData(Filedata, fiileMap.get(key).getName(), productFileRequestBody(fiileMap.get(key))));
                } else {
                    fileParts.add(MultipartBody.Part.createFormData(key, fiileMap.get(key).getName(), productFileRequestBody(fiileMap.get(key))));
                }
            }
        }

        // Goes through executeHttpUploadRequest, so an empty Localize country fails callBack
        // without sending anything.
        executeHttpUploadRequest(queryMap, requestBodyMap, fileParts, callBack);
    }

    /**
     * Blocks the calling thread until the upload finishes and returns the response body, which can
     * be null. Any exception is reported to Firebase with the install ID and turned into
     * CALHttpHelper.handleJsonException(). Unlike the execute helpers, it does not check
     * Localize.getCountry.
     */
    public JSONObject localUpload(String fileName, String uniformTypeIdentifier, String cartID,
                                  String fileHashString, long photoCreateTime, File file, ProgressedTypedFile.Listener listener, Source srcType) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(CALPreference.urlLocalUpload());

        HashMap<String, RequestBody> bodyMap = new HashMap<>();
        bodyMap.put("fileName", productStringRequestBody(fileName));
        bodyMap.put("CartID", productStringRequestBody(cartID));
        // fileSize is the byte length on disk at call time, as text; a missing file gives "0".
        bodyMap.put("fileSize", productStringRequestBody(String.valueOf(file.length())));
        bodyMap.put("hash", productStringRequestBody(fileHashString));
        bodyMap.put("hashType", productStringRequestBody("md5_4096"));
        bodyMap.put("UniformTypeIdentifier", productStringRequestBody(uniformTypeIdentifier));
        bodyMap.put("UploadBy", productStringRequestBody("retrofit"));
        // The Google Drive flag is added only for that source; other sources send no
        // is_googledrive field.
        if (srcType == Source.GoogleDrive) {
            bodyMap.put("is_googledrive", productStringRequestBody("true"));
        }
        try {
            // Time is formatted in UTC with a numeric zone, so photoCreateTime 0 becomes
            // "1970-01-01 00:00:00+0000"; a formatting failure only omits this field.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String dateString = format.format(new Date(photoCreateTime));
            bodyMap.put("photoCreateTime", productStringRequestBody(dateString));
        } catch (Exception e) {
            e.printStackTrace();
        }
        addRequestBodySessionKeyIfHave(bodyMap);
        // ProgressedTypedFile wraps the file so listener can follow the upload, and the part is
        // sent under Filedata with the file's name.
        ProgressedTypedFile typedFile = new ProgressedTypedFile(file, listener);
        MultipartBody.Part fileParts = MultipartBody.Part.createFormData(Filedata, file.getName(), typedFile);
        try {
            Call<JSONObject> call = ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, ICALPhotoBookService.class).postRequestTypedFileUpload(queryMap, bodyMap, fileParts);
            if (call != null) {
                // Synchronous execute: the result is read here instead of through a callback.
                Response response = call.execute();
                return (JSONObject) response.body();
            } else {
                return CALHttpHelper.handleJsonException();
            }
        } catch (Exception e) {
            CALTrackerHelper.sendExceptionToFirebase(CALPreference.getInstallID() + ":" + "\t(" + e.toString() + ")", false);
            return CALHttpHelper.handleJsonException();
        }
    }

    /**
     * Adds the session key and first_launch directly into the caller's map, then blocks in
     * executeHttpSyncRequest and returns its JSON, or null when no body came back.
     */
    public JSONObject serverUpload(HashMap<String, String> map) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(CALPreference.urlServerUpload());

        addSessionKeyIfHave(map);
        return executeHttpSyncRequest(queryMap, map);
    }

    /**
     * Same as serverUpload(map) but also hands pbpcuCurrentChoiceID to the service's
     * postRequestSync overload.
     */
    public JSONObject serverUpload(String pbpcuCurrentChoiceID, HashMap<String, String> map) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(CALPreference.urlServerUpload());

        addSessionKeyIfHave(map);
        return executeHttpSyncRequest(pbpcuCurrentChoiceID, queryMap, map);
    }

    /**
     * Async update sending choice_type with the session fields.
     */
    public void updatePBPCUChoice(String choice_type, APICallBack callBack) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(CALPreference.urlUpdatePBPCUChoice());

        HashMap<String, String> jsonMap = new HashMap<>();
        addSessionKeyIfHave(jsonMap);
        jsonMap.put("choice_type", choice_type);
        executeHttpRequest(queryMap, jsonMap, callBack);
    }

    /**
     * Sends a "track" event with the screen's value from the enum's getValue().
     */
    public void trackMarketCollectScreen(String cartId, CALMarketCollectTracker.MARKETCOLLECT_SCREEN_INDEX screenIndex, APICallBack callBack) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(CALPreference.urlMarketCollect());
        HashMap<String, String> jsonMap = new HashMap<>();
        addSessionKeyIfHave(jsonMap);
        jsonMap.put("event", "track");
        jsonMap.put("cart_id", cartId);
        jsonMap.put("screen_id", screenIndex.getValue());
        executeHttpRequest(queryMap, jsonMap, callBack);
    }

    /**
     * Reports a cart id change. For logout and session-expiry reasons without a live session key,
     * it uses a key saved under "expired_sessionkey" in CALPersistData.
     */
    public void trackMarketCollectScreen(String oldCartId,String newCartId,
                                         CALMarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON reason,
                                         APICallBack callBack) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(CALPreference.urlMarketCollect());
        HashMap<String, String> jsonMap = new HashMap<>();
        // After a logout there is no live session key, so the saved expired key is sent as the
        // session key and then removed, so it is used for one report only. If none is saved, the
        // method returns without a request and callBack is never called.
        if (TextUtils.isEmpty(AppInfo.getSessionKey()) &&
                reason == CALMarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_FP_LOGOUT) {
            String expiredSessionKey = CALPersistData.instance().getString("expired_sessionkey", null);
            if (TextUtils.isEmpty(expiredSessionKey)) {
                Log.d("", "trackMarketCollectScreen Reason--->sessionKey is null!");
                return;
            }
            jsonMap.put(CALPreference.sessionKey, expiredSessionKey);
            CALPersistData.instance().remove("expired_sessionkey");
        } else {
            // Normal path: adds the live session key if any, plus first_launch. The logout branch
            // above does not add first_launch.
            addSessionKeyIfHave(jsonMap);
        }
        jsonMap.put("event", "change_cart_id");
        jsonMap.put("old_cart_id", oldCartId);
        jsonMap.put("cart_id", newCartId);
        jsonMap.put("change_cart_reason", reason.getValue());
        // On session expiry the live key is empty, so addSessionKeyIfHave added only first_launch.
        // The saved expired key then goes as old_sessionkey and is removed; if it is missing,
        // nothing is sent and callBack is not called.
        if (TextUtils.isEmpty(AppInfo.getSessionKey()) &&
                reason == CALMarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_SESSIONEXPIRED) {
            String expiredSessionKey = CALPersistData.instance().getString("expired_sessionkey", null);
            if (TextUtils.isEmpty(expiredSessionKey)) {
                Log.d("", "trackMarketCollectScreen Reason--->sessionKey is null!");
                return;
            }
            jsonMap.put("old_sessionkey", expiredSessionKey);
            CALPersistData.instance().remove("expired_sessionkey");
        }
        executeHttpRequest(queryMap, jsonMap, callBack);
    }

    /**
     * Async report of the deep link URL under deeplink_url.
     */
    public void trackingDeeplinkOpentime(String deeplink_url, APICallBack callBack) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(CALPreference.urlTrackingDeeplinkOpentime());
        HashMap<String, String> jsonMap = new HashMap<>();
        addSessionKeyIfHave(jsonMap);
        jsonMap.put("deeplink_url", deeplink_url);
        executeHttpRequest(queryMap, jsonMap, callBack);
    }

    /**
     * Each optional field is sent only when non-empty, so with both arguments empty only the event
     * name and session fields remain.
     */
    public void trackDeeplinkDetected(String deeplink, String deeplinkSource, APICallBack callBack) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(CALPreference.urlMarketCollect());
        HashMap<String, String> jsonMap = new HashMap<>();
        addSessionKeyIfHave(jsonMap);
        jsonMap.put("event", "deeplink_detected");
        if (!TextUtils.isEmpty(deeplink)) {
            jsonMap.put("deeplink", deeplink);
        }
        if (!TextUtils.isEmpty(deeplinkSource)) {
            jsonMap.put("deeplink_source", deeplinkSource);
        }
        executeHttpRequest(queryMap, jsonMap, callBack);
    }

    /**
     * Same pattern as trackDeeplinkDetected for a promo overlay that a deep link kept from
     * applying.
     */
    public void trackPoBlockedByDeeplink(String deeplink, String poUrl, APICallBack callBack) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(CALPreference.urlMarketCollect());
        HashMap<String, String> jsonMap = new HashMap<>();
        addSessionKeyIfHave(jsonMap);
        jsonMap.put("event", "po_blocked_by_deeplink");
        if (!TextUtils.isEmpty(deeplink)) {
            jsonMap.put("deeplink", deeplink);
        }
        if (!TextUtils.isEmpty(poUrl)) {
            jsonMap.put("po_url", poUrl);
        }
        executeHttpRequest(queryMap, jsonMap, callBack);
    }

    /**
     * The parsed URL goes under parsed_deeplink_url; empty arguments are left out.
     */
    public void trackDeeplinkUrlDisplayed(String deeplink, String deeplinkUrl, APICallBack callBack) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(CALPreference.urlMarketCollect());
        HashMap<String, String> jsonMap = new HashMap<>();
        addSessionKeyIfHave(jsonMap);
        jsonMap.put("event", "deeplink_url_displayed");
        if (!TextUtils.isEmpty(deeplink)) {
            jsonMap.put("deeplink", deeplink);
        }
        if (!TextUtils.isEmpty(deeplinkUrl)) {
            jsonMap.put("parsed_deeplink_url", deeplinkUrl);
        }
        executeHttpRequest(queryMap, jsonMap, callBack);
    }

    /**
     * Builds and enqueues the call itself instead of using executeHttpRequest, so it has no
     * Localize.getCountry check and is sent even when no country is set.
     */
    public void getCountryFromServer(APICallBack callBack) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(CALPreference.urlGetCountryFromServer());
        HashMap<String, String> jsonMap = new HashMap<>();
        addSessionKeyIfHave(jsonMap);
        try {
            Call<JSONObject> call = ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, ICALPhotoBookService.class).postRequest(queryMap, jsonMap);
            if (call != null) {
                if (callBack == null) {
                    // Retrofit's enqueue rejects a null callback, so a no-op APICallBack stands in
                    // when the caller passed none.
                    call.enqueue(new APICallBack() {
                        @Override
                        public void onSuccess(JSONObject jsonObjectResponse) {
                        }

                        @Override
                        public void onFailed(JSONObject jsonObjectResponse) {
                        }
                    });
                } else {
                    call.enqueue(callBack);
                }
            }
        } catch (Exception e) {
            // Errors while building the call are only printed; callBack is not told.
            e.printStackTrace();
        }
    }

    /**
     * paramMap is applied last with putAll, so its keys override event, the session key and
     * first_launch. paramMap must not be null, since HashMap.putAll throws on null.
     */
    public void trackEventWithCustomTypes(String eventName, HashMap<String, Object> paramMap, APICallBack callBack) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(CALPreference.urlMarketCollect());

        HashMap<String, Object> jsonMap = new HashMap<>();
        addSessionKeyAsCustomTypeIfHave(jsonMap);
        jsonMap.put("event", eventName);
        jsonMap.putAll(paramMap);
        executeHttpCustomTypeRequest(queryMap, jsonMap, callBack);
    }

    /**
     * Blocks until the download finishes and returns the body only for a 2xx response. Otherwise,
     * or on any exception, it returns null. The returned ResponseBody holds the connection, so the
     * caller has to read and close it.
     */
    public ResponseBody downloadFileSync(String url) {
        try {
            Response<ResponseBody> response = ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, ICALPhotoBookService.class).downloadFile(url).execute();
            if (response != null && response.isSuccessful()) {
                return response.body();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void noUpsellCheckout(String promoCode, APICallBack callBack) {
        //no upsell
    }

    /**
     * result is added only when resultReason is non-empty.
     */
    public void trackCustomEvent(String eventName, String resultReason, APICallBack callBack) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(CALPreference.urlMarketCollect());
        HashMap<String, String> jsonMap = new HashMap<>();
        addSessionKeyIfHave(jsonMap);
        jsonMap.put("event", eventName);
        if (!TextUtils.isEmpty(resultReason)) {
            jsonMap.put("result", resultReason);
        }
        executeHttpRequest(queryMap, jsonMap, callBack);
    }

    /**
     * Besides the event and optional screen_id, adds at most one promo-overlay field, checked in
     * order. po_applied comes first, then po_blocked with the deep link's promo code. Last comes
     * the case of an active overlay not yet applied on this launch, covered below.
     */
    public void trackEvent(String eventName, String screenID, APICallBack callBack) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(CALPreference.urlMarketCollect());
        HashMap<String, String> jsonMap = new HashMap<>();
        addSessionKeyIfHave(jsonMap);
        jsonMap.put("event", eventName);
        if (!TextUtils.isEmpty(screenID)) {
            jsonMap.put("screen_id", screenID);
        }
        if (CALPromoOverlayController.getInstance().willbeApplied()) {
            jsonMap.put("po_applied", CALPromoOverlayController.getInstance().getPromoCode());
        } else if (CALPromoOverlayController.getInstance().isDeeplinkBlockPO()) {
            jsonMap.put("po_blocked", CALDeepLinkController.sharedController().getPromoCode());
        } else if (CALPromoOverlayController.getInstance().isActiveForApply() && !CALPromoOverlayController.getInstance().hasAppliedCurrentPromoOverlay()
                && !CALPromoOverlayController.getInstance().hasAppliedPromoOverlayOnCurrentLaunch()) {
            // A shown overlay reports why it no longer applies: valid-window expiry is checked
            // before display expiry, and if neither holds no field is added. An overlay never
            // shown gets po_not_display with its code.
            if (CALPromoOverlayController.getInstance().hasShownCurrentPromoOverlay()) {
                if (CALPromoOverlayController.getInstance().isValidWindowExpired()) {
                    jsonMap.put("po_valid_window_expired", CALPromoOverlayController.getInstance().getPromoCode());
                } else if (CALPromoOverlayController.getInstance().isDisplayedExpired()) {
                    jsonMap.put("po_display_expired", CALPromoOverlayController.getInstance().getPromoCode());
                }
            } else {
                jsonMap.put("po_not_display", CALPromoOverlayController.getInstance().getPromoCode());
            }
        }
        executeHttpRequest(queryMap, jsonMap, callBack);
    }

    /**
     * Returns without a request, and without calling callBack, when there is no unapplied deep
     * link. Otherwise it reports that link's URL and the deep link controller's promo code.
     */
    public void trackCleanDeadDeeplink(APICallBack callBack) {
        CALDeepLinkController.DeepLinkItem firstMatchedItem = CALDeepLinkController.sharedController().getFirstUnAppliedDeepLink();
        if (firstMatchedItem == null) {
            return;
        }
        HashMap<String, String> queryMap = getMethodNameQueryMap(CALPreference.urlMarketCollect());
        HashMap<String, String> jsonMap = new HashMap<>();
        addSessionKeyIfHave(jsonMap);
        jsonMap.put("event", "clean_dead_deeplink");
        jsonMap.put("deeplink_url", firstMatchedItem.link_UrlString);
        jsonMap.put("deeplink_promo", CALDeepLinkController.sharedController().getPromoCode());
        executeHttpRequest(queryMap, jsonMap, callBack);
    }

    /**
     * Async request whose two arguments go into the start_date and end_date fields, as given.
     */
    public void getMyCalendarHoliday(String syncTime, String userId, APICallBack callBack) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(CALPreference.getCalendarHolidays());
        HashMap<String, String> jsonMap = new HashMap<>();
        addSessionKeyIfHave(jsonMap);
        jsonMap.put("start_date", syncTime);
        jsonMap.put("end_date", userId);
        executeHttpRequest(queryMap, jsonMap, callBack);
    }

    /**
     * Shared async path for string form maps. With an empty Localize country, callBack.onFailed
     * gets the standard error JSON at once on the calling thread, and no request is made.
     */
    private void executeHttpRequest(HashMap<String, String> queryMap, HashMap<String, String> jsonMap, final APICallBack callBack) {
        if (TextUtils.isEmpty(Localize.getCountry())) {
            if (callBack != null) {
                callBack.onFailed(CALHttpHelper.handleJsonException());
            }
            return;
        }
        try {
            Call<JSONObject> call = ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, ICALPhotoBookService.class).postRequest(queryMap, jsonMap);
            if (call != null) {
                if (callBack == null) {
                    // Retrofit's enqueue rejects a null callback, so fire-and-forget calls get a
                    // no-op APICallBack.
                    call.enqueue(new APICallBack() {
                        @Override
                        public void onSuccess(JSONObject jsonObjectResponse) {
                        }

                        @Override
                        public void onFailed(JSONObject jsonObjectResponse) {

                        }
                    });
                } else {
                    call.enqueue(callBack);
                }
            }
        } catch (Exception e) {
            // Exceptions while building or enqueuing are only printed; callBack gets neither
            // success nor failure in that case, nor when the service returns a null call.
            e.printStackTrace();
        }
    }

    /**
     * Same flow as executeHttpRequest but through postRequestCustomType, so the body map can hold
     * non-string values such as numbers or booleans.
     */
    private void executeHttpCustomTypeRequest(HashMap<String, String> queryMap, HashMap<String, Object> jsonMap, final APICallBack callBack) {
        if (TextUtils.isEmpty(Localize.getCountry())) {
            if (callBack != null) {
                callBack.onFailed(CALHttpHelper.handleJsonException());
            }
            return;
        }
        try {
            Call<JSONObject> call = ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, ICALPhotoBookService.class).postRequestCustomType(queryMap, jsonMap);
            if (call != null) {
                if (callBack == null) {
                    call.enqueue(new APICallBack() {
                        @Override
                        public void onSuccess(JSONObject jsonObjectResponse) {

                        }

                        @Override
                        public void onFailed(JSONObject jsonObjectResponse) {

                        }
                    });
                } else {
                    call.enqueue(callBack);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking call. An empty country or an IOException gives the standard error JSON. A null call
     * or null body gives null. Other exceptions are not caught here and reach the caller.
     */
    private JSONObject executeHttpSyncRequest(HashMap<String, String> queryMap, HashMap<String, String> jsonMap) {
        if (TextUtils.isEmpty(Localize.getCountry())) {
            return CALHttpHelper.handleJsonException();
        }
        JSONObject result = null;
        try {
            Call<JSONObject> call = ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, ICALPhotoBookService.class).postRequestSync(queryMap, jsonMap);
            if (call != null) {
                Response<JSONObject> response = call.execute();
                result = response.body();
            }
        } catch (IOException e) {
            CALMyLog.error(e.getLocalizedMessage());
            result = CALHttpHelper.handleJsonException();
        }
        return  result;
    }

    /**
     * Same as the two-map overload, with pbpcuCurrentChoiceID passed through to the service's
     * postRequestSync variant.
     */
    private JSONObject executeHttpSyncRequest(String pbpcuCurrentChoiceID, HashMap<String, String> queryMap, HashMap<String, String> jsonMap) {
        if (TextUtils.isEmpty(Localize.getCountry())) {
            return CALHttpHelper.handleJsonException();
        }
        JSONObject result = null;
        try {
            Call<JSONObject> call = ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, ICALPhotoBookService.class).postRequestSync(pbpcuCurrentChoiceID, queryMap, jsonMap);
            if (call != null) {
                Response<JSONObject> response = call.execute();
                result = response.body();
            }
        } catch (IOException e) {
            CALMyLog.error(e.getLocalizedMessage());
            result = CALHttpHelper.handleJsonException();
        }
        return  result;
    }

    /**
     * Async multipart path used by uploadTempCoverImage and uploadFileWithHTTPURLConnection, with
     * the same country check, no-op callback substitution and print-only error handling as
     * executeHttpRequest.
     */
    private void executeHttpUploadRequest(HashMap<String, String> queryMap, HashMap<String, RequestBody> bodyMap, List<MultipartBody.Part> fileMap, final APICallBack callBack) {
        if (TextUtils.isEmpty(Localize.getCountry())) {
            if (callBack != null) {
                callBack.onFailed(CALHttpHelper.handleJsonException());
            }
            return;
        }
        try {
            Call<JSONObject> call = ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, ICALPhotoBookService.class).postRequestUpload(queryMap, bodyMap, fileMap);
            if (call != null) {
                if (callBack == null) {
                    call.enqueue(new APICallBack() {
                        @Override
                        public void onSuccess(JSONObject jsonObjectResponse) {
                        }

                        @Override
                        public void onFailed(JSONObject jsonObjectResponse) {
                        }
                    });
                } else {
                    call.enqueue(callBack);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // == Convert Form to RequestBody

    private RequestBody productStringRequestBody(String content) {
        // Each plain form field becomes its own text/plain multipart part.
        return RequestBody.create(MediaType.parse("text/plain"), content);
    }

    private RequestBody productFileRequestBody(File file) {
        // File parts are sent with the multipart/form-data content type and stream from the file
        // when the request is written.
        return RequestBody.create(MediaType.parse("multipart/form-data"), file);
    }

    /**
     * Converts the string form and the file map into multipart pieces, then sends them through
     * executeHttpUploadRequest.
     */
    private void uploadFileWithHTTPURLConnection(HashMap<String, String> getRequest, HashMap<String, String> postRequest,
                                                 HashMap<String, File> filePaths, APICallBack callBack) {
        HashMap<String, RequestBody> bodyRequest = convertFormToRequestBody(postRequest);
        List<MultipartBody.Part> fileParts = convertFileToRequestBody(filePaths);
        executeHttpUploadRequest(getRequest, bodyRequest, fileParts, callBack);
    }

    /**
     * Keeps only entries whose key and value are both non-empty, so {"email":"", "source":"x"}
     * yields only source. A null or empty form gives an empty map.
     */
    private HashMap<String, RequestBody> convertFormToRequestBody(Map<String, String> form) {
        HashMap<String, RequestBody> bodyString = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return bodyString;
        }

        for (Map.Entry<String, String> entry: form.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                bodyString.put(entry.getKey(), productStringRequestBody(entry.getValue()));
            }
        }

        return bodyString;
    }

    /**
     * Each existing file becomes a part named by its map key with the file's own name; null or
     * missing files are skipped, and a null or empty map gives an empty list.
     */
    private List<MultipartBody.Part> convertFileToRequestBody(Map<String, File> fileMap) {
        List<MultipartBody.Part> fileParts = new ArrayList<>();
        if (fileMap == null || fileMap.isEmpty()) {
            return fileParts;
        }
        for (Map.Entry<String, File> entry: fileMap.entrySet()) {
            if (entry.getValue() != null && entry.getValue().exists()) {
                File file = entry.getValue();
                MultipartBody.Part part = MultipartBody.Part.createFormData(entry.getKey(), file.getName(), productFileRequestBody(file));
                fileParts.add(part);
            }
        }

        return fileParts;
    }

    // ===============
    //RX-java-and-retrofit

    private Observable<JSONObject> executeHttpRequest_RX(HashMap<String, String> queryMap, HashMap<String, String> jsonMap) {
        // With no country set, returns an Observable that emits the standard error JSON once and
        // completes. Subscribers therefore see it through onNext, not onError.
        if (TextUtils.isEmpty(Localize.getCountry())) {
            return Observable.create(emitter -> {
                emitter.onNext(CALHttpHelper.handleJsonException());
                emitter.onComplete();
            });
        }

        // Stays null when getting the service throws, and that null is what the method returns.
        Observable<JSONObject> observable = null;
        try {
            observable = ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, ICALPhotoBookService.class).postRequest_RX(queryMap, jsonMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return observable;
    }

    /**
     * Builds the same fields as layoutTemplate plus pcu_type. With Retrofit's RxJava adapter the
     * request is made only when the returned Observable is subscribed.
     */
    public Observable<JSONObject> layoutTemplate_RX(String templateVersion, String templateFormatString) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(CALPreference.urlGetLayoutTemplate());

        HashMap<String, String> jsonMap = new HashMap<>();
        addSessionKeyIfHave(jsonMap);
        jsonMap.put("template_lib_ver", templateVersion);
        jsonMap.put("template_format", templateFormatString);
        jsonMap.put("pcu_type", CALDeveloperPreferences.getCalendarProductName());

        return executeHttpRequest_RX(queryMap, jsonMap);
    }

    /**
     * Retrofit callback that splits each outcome into onSuccess for a successful server result and
     * onFailed for everything else, always passing a JSONObject.
     */
    public abstract static class APICallBack implements Callback<JSONObject> {
        @Override
        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
            // Non-2xx HTTP responses skip the body and go to handleError.
            if (response.isSuccessful()) {
                try {
                    final JSONObject jsonObjectResponse = response.body();
                    if (jsonObjectResponse == null) {
                        handleError();
                        return;
                    }
                    // A successful call needs the kResponseResult flag true in the body. A missing
                    // or false flag counts as a server-side failure and the body goes to onFailed.
                    if (jsonObjectResponse.optBoolean(CALHttpHelper.kResponseResult)) {
                        onSuccess(jsonObjectResponse);
                    } else {
                        // Before onFailed, this error code sends a local broadcast with the
                        // kActionSessionKeyExpired action, adding "email" only when the response
                        // holds a non-null value, so listeners can ask the user to log in.
                        if (jsonObjectResponse.optInt("error") == 3) {// 3: session key expired
                            Intent loginIntent = new Intent(CALHttpHelper.kActionSessionKeyExpired);
                            if (!jsonObjectResponse.isNull("email")) {
                                loginIntent.putExtra("email", jsonObjectResponse.optString("email"));
                            }
                            LocalBroadcastManager.getInstance(AppInfo.getApplication()).sendBroadcast(loginIntent);
                        }
                        onFailed(jsonObjectResponse);
                    }
                } catch (Exception e) {
                    handleError();
                }
            } else {
                handleError();
            }
        }

        /**
         * Network errors and failed body conversion also end in onFailed with the standard error
         * JSON.
         */
        @Override
        public void onFailure(Call<JSONObject> call, Throwable t) {
            handleError();
        }

        /**
         * Gives onFailed the error object from CALHttpHelper.handleJsonException() instead of a
         * server body.
         */
        private void handleError() {
            JSONObject errJsonObject = CALHttpHelper.handleJsonException();
            onFailed(errJsonObject);
        }

        public abstract void onSuccess(JSONObject jsonObjectResponse);

        public abstract void onFailed(JSONObject jsonObjectResponse);
    }

}
