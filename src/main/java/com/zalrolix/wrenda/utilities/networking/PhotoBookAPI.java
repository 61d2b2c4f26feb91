/*
 * Wraps the server's form-post API in a lazily created singleton whose public methods each build
 * one request and hand it to a shared executor. Each request starts from a query map that carries
 * the endpoint name under "_method". The method then adds the session key and the first-launch
 * flag to a form map and posts through a Retrofit service. The post is either queued with a
 * callback or run on the calling thread, in which case it returns a JSONObject. Most executors
 * first need a current country from the locale manager; without one they report an error object
 * built by HttpHelper instead of sending. Cart calls take bytes the caller has already compressed
 * and send them as a multipart gzip part, followed by any extra files. APICallBack maps each
 * transport outcome to onSuccess or onFailed, except server error 3, which sends a local
 * session-expired broadcast instead.
 */
package com.zalrolix.wrenda.utilities.networking;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ProgressedTypedFile;
import com.alnoro.wrenda.commonlibrary.tools.AppsFlyerManager;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.GoogleAdidHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.pay.braintreepayments.BrainTreeDeviceDataUtil;
import com.zalrolix.wrenda.DeepLinkController;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PBLocaleManager;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.Preference;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.SelfServiceCart;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.tools.MarketCollectTracker;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.workflow.pages.upsell.mydeals.MyDealsHelper;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no per-request state; the lazily created instance and a few constants are its only static
 * data, so every request is built from scratch in its own maps.
 */
public class PhotoBookAPI {
    private static PhotoBookAPI sInstance = null;
    private final static String TAG = "PhotoBookAPI";
    /**
     * Synchronized so that two threads racing on first use still get one instance; nothing ever
     * resets it.
     */
    public synchronized static PhotoBookAPI getsInstance() {
        if (sInstance == null) {
            sInstance = new PhotoBookAPI();
        }
        return sInstance;
    }

    /**
     * Status strings; trackStatus forwards whatever string it is given under "status" and does not
     * check it against these.
     */
    public static final String TRACK_STATUS_CREATED = "CREATED";
    public static final String TRACK_STATUS_UPDATED = "UPDATED";
    public static final String TRACK_STATUS_DELETED = "DELETED";

    /**
     * Blocks on the calling thread. It returns the parsed body, or an error object when no country
     * is set or the transport throws IOException, or null for a non-2xx reply, since Retrofit
     * leaves the body empty then.
     */
    public JSONObject getMultiDataSync(HashMap<String, String> queryMap, HashMap<String, String> param) {
        return executeHttpSyncRequest(queryMap, param);
    }

    /**
     * @desc prepare the query map
     * @return
     */
    public static HashMap<String, String> getQueryMap() {
       // Starts from the same base query map as JallaTorAPI, so both modules send the same base
       // query fields.
       return JallaTorAPI.getQueryMap();
    }

    /**
     * Returns null for a null or empty name, so callers must pass a real endpoint name or they
     * will get a null query map.
     */
    public static HashMap<String, String> getMethodNameQueryMap(String methodName) {
        // if the parameter is invalid
        if (TextUtils.isEmpty(methodName)) {
            return null;
        }
        // init the query map
        HashMap<String, String> queryMap = getQueryMap();
        // reset the _method with specified method name
        queryMap.put("_method", methodName);
        return queryMap;
    }

    /**
     * @desc PUT the session key into the param map
     * @param param
     */
    public static void addSessionKeyIfHave(HashMap<String, String> param) {
        // Changes the caller's map in place. The session key is added only when the account has
        // one, so anonymous requests just leave it out. first_launch is always written as "1" or
        // "0" and replaces any value the caller put there.
        if (! TextUtils.isEmpty(Account.getSessionKey())) {
            param.put(Preference.sessionKey, Account.getSessionKey());
        }
        param.put("first_launch", PurpleRainApp.getLastInstance().isFirstLaunch?"1":"0");
    }

    /**
     * Same fields as addSessionKeyIfHave, but for a map whose values may be any object;
     * trackEventWithCustomTypes calls it before adding its own values.
     */
    public static void addSessionKeyAsCustomTypeIfHave(HashMap<String, Object> param) {
        if (! TextUtils.isEmpty(Account.getSessionKey())) {
            if (param==null) param = new HashMap<>();
            param.put(Preference.sessionKey, Account.getSessionKey());
        }
        param.put("first_launch", PurpleRainApp.getLastInstance().isFirstLaunch?"1":"0");
    }

    /**
     * Multipart variant: each value becomes a text/plain part, so it can travel in the same
     * request as the file parts.
     */
    private void addRequestBodySessionKeyIfHave(HashMap<String, RequestBody> param) {
        if (! TextUtils.isEmpty(Account.getSessionKey())) {
            param.put(Preference.sessionKey, productStringRequestBody(Account.getSessionKey()));
        }
        param.put("first_launch", productStringRequestBody(PurpleRainApp.getLastInstance().isFirstLaunch?"1":"0"));
    }

    /**
     * Tells getPrice which screen asked for a price. SHOPPING_CART, CHECKOUT and UPSELL map to a
     * fromWhere string; OTHERS sends no fromWhere field.
     */
    public enum FROM_WHERE {
        SHOPPING_CART,
        CHECKOUT,
        UPSELL,
        OTHERS
    };

    /**
     * Adapts Retrofit's callback to a two-outcome contract. Subclasses implement onSuccess and
     * onFailed and never see the Call or a Throwable; both methods receive a JSONObject.
     */
    public abstract static class APICallBack implements Callback<JSONObject> {

        public abstract void onSuccess(JSONObject response);

        public abstract void onFailed(JSONObject response);

        /**
         * Every local failure path ends here, so onFailed always receives an object built by
         * HttpHelper rather than null or an exception.
         */
        private void handleError() {
            JSONObject errorResponse = HttpHelper.handleJsonException();
            onFailed(errorResponse);
        }

        @Override
        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
            // A non-2xx status goes straight to the generic error, and any error body the server
            // sent is not read.
            if (response.isSuccessful()) {
                try {
                    JSONObject resp = response.body();
                    if(resp == null) {
                        handleError();
                        return;
                    }

                    // A 2xx reply counts as success only when its result flag is true. optBoolean
                    // reads a missing flag as false, so such a reply is handled as a service
                    // error.
                    if(resp.optBoolean(HttpHelper.kResponseResult)) {
                        // success
                        onSuccess(resp);
                    } else {
                        // optInt gives 0 when "error" is missing or not numeric. For example,
                        // {"result":false} has error 0 and goes to onFailed, while
                        // {"result":false,"error":3} takes the session-expired branch.
                        int error = resp.optInt("error");
                        // Error 3 broadcasts a session-expired intent to local receivers and calls
                        // neither callback method, so the caller of this request gets no reply on
                        // this path.
                        if (error == 3) {
                            // session expired
                            Intent intent = new Intent(HttpHelper.kActionSessionKeyExpired);
                            // Each extra is added only when the key is present and not JSON null,
                            // so receivers must treat email, title and message as optional.
                            if (!resp.isNull("email"))
                                intent.putExtra("email", resp.optString("email"));
                            if (!resp.isNull(HttpHelper.kResponseTitle))
                                intent.putExtra(HttpHelper.kResponseTitle, resp.optString(HttpHelper.kResponseTitle));
                            if (!resp.isNull(HttpHelper.kResponseMessage))
                                intent.putExtra(HttpHelper.kResponseMessage, resp.optString(HttpHelper.kResponseMessage));
                            // Uses the application instance as context so the broadcast does not
                            // depend on any activity still being alive.
                            LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance()).sendBroadcast(intent);
                        } else {
                            // service error
                            onFailed(resp);
                        }
                    }
                } catch (Exception ex) {
                    // This also catches exceptions thrown from inside onSuccess or onFailed, so a
                    // subclass whose onSuccess throws also receives onFailed afterwards.
                    handleError();
                }
            } else {
                handleError();
            }
        }

        @Override
        public void onFailure(Call<JSONObject> call, Throwable t) {
            // Network errors, timeouts and cancellations all reach onFailed with the same generic
            // error object; the Throwable is dropped.
            handleError();
        }
    }

    /**
     * Same flow as executeHttpRequest, but the book ID list is passed to the service as its own
     * argument, and the service definition decides how it is encoded.
     */
    private void executeHttpRequest_withBookIDs(HashMap<String, String> queryMap, HashMap<String, String> param,
                                                ArrayList<String> bookIDs, final APICallBack httpCallBack) {
        // A blank current country stops the request before any network work. The callback, if
        // there is one, gets onFailed at once on the calling thread.
        String country = PBLocaleManager.sharedManager().LoadCurrentCountry();
        if (TextUtils.isEmpty(country)) {
            if (httpCallBack != null) {
                JSONObject errorResponse = HttpHelper.handleJsonException();
                httpCallBack.onFailed(errorResponse);
            }
        } else {
            try {
                // An exception while building the service or the call is printed and swallowed,
                // and the callback is not told on that path.
                Call<JSONObject> call = ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, IPhotoBookService.class).postRequest_withBookIDs(queryMap, param, bookIDs);
                if (call != null) {
                    // A null callback is replaced by a no-op APICallBack, so the request still
                    // goes out. A reply with error 3 still broadcasts the session-expired intent
                    // even then.
                    call.enqueue(httpCallBack == null
                            ? new APICallBack() {
                                @Override
                                public void onSuccess(JSONObject response) {}
                                @Override
                                public void onFailed(JSONObject response) {}}
                            : httpCallBack);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asynchronous workhorse behind most public methods: it checks the country, then queues a
     * plain form post whose reply arrives through the callback on Retrofit's delivery thread.
     */
    private void executeHttpRequest(HashMap<String, String> queryMap, HashMap<String, String> param, final APICallBack httpCallBack) {
        String country = PBLocaleManager.sharedManager().LoadCurrentCountry();
        if (TextUtils.isEmpty(country)) {
            if (httpCallBack != null) {
                JSONObject errorResponse = HttpHelper.handleJsonException();
                httpCallBack.onFailed(errorResponse);
            }
        } else {
            try {
                // The session and device fields the caller added are already in param; this
                // executor sends both maps exactly as given.
                Call<JSONObject> call = ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, IPhotoBookService.class).postRequest(queryMap, param);
                if (call != null) {
                    call.enqueue(httpCallBack == null
                            ? new APICallBack() {
                                @Override
                                public void onSuccess(JSONObject response) {}
                                @Override
                                public void onFailed(JSONObject response) {}}
                            : httpCallBack);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as executeHttpRequest, but values may be non-String objects and the callback is
     * the JallaTorAPI type.
     */
    private void executeHttpCustomTypeRequest(HashMap<String, String> queryMap, HashMap<String, Object> param, final JallaTorAPI.APICallBack httpCallBack) {
        String country = PBLocaleManager.sharedManager().LoadCurrentCountry();
        if (TextUtils.isEmpty(country)) {
            if (httpCallBack != null) {
                JSONObject errorResponse = HttpHelper.handleJsonException();
                httpCallBack.onFailed(errorResponse);
            }
        } else {
            try {
                // The service method receives Object values; its definition decides how non-string
                // values are written to the wire.
                Call<JSONObject> call = ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, IPhotoBookService.class).postRequestCustomType(queryMap, param);
                if (call != null) {
                    call.enqueue(httpCallBack == null
                            ? new JallaTorAPI.APICallBack() {
                        @Override
                        public void onSuccess(JSONObject response) {}
                        @Override
                        public void onFailed(JSONObject response) {}}
                            : httpCallBack);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Blocks during call.execute(), so it must be called off the Android main thread, where
     * network access is not allowed.
     */
    private JSONObject executeHttpSyncRequest(HashMap<String, String> queryMap, HashMap<String, String> param) {
        JSONObject jsonObject = null;
        String country = PBLocaleManager.sharedManager().LoadCurrentCountry();
        if (TextUtils.isEmpty(country)) {
            jsonObject = HttpHelper.handleJsonException();
        } else {
            try {
                Call<JSONObject> call = ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, IPhotoBookService.class).postRequestSync(queryMap, param);
                if (call != null) {
                    // Only IOException is caught; a runtime exception from execute reaches the
                    // caller.
                    retrofit2.Response<JSONObject> response = call.execute();
                    // body() is null for a non-2xx status, so callers can get null as well as an
                    // error object and must check for both.
                    jsonObject = response.body();
                }
            } catch (IOException e) {
                MyLog.error(e.getLocalizedMessage());
                jsonObject = HttpHelper.handleJsonException();
            }
        }
        return jsonObject;
    }

    /**
     * Overload that passes methodName to the service separately from the query map;
     * serverUpload(String, HashMap) is its only caller here.
     */
    private JSONObject executeHttpSyncRequest(String methodName, HashMap<String, String> queryMap, HashMap<String, String> param) {
        JSONObject jsonObject = null;
        String country = PBLocaleManager.sharedManager().LoadCurrentCountry();
        if (TextUtils.isEmpty(country)) {
            jsonObject = HttpHelper.handleJsonException();
        } else {
            try {
                Call<JSONObject> call = ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, IPhotoBookService.class).postRequestSync(methodName, queryMap, param);
                if (call != null) {
                    retrofit2.Response<JSONObject> response = call.execute();
                    jsonObject = response.body();
                }
            } catch (IOException e) {
                MyLog.error(e.getLocalizedMessage());
                jsonObject = HttpHelper.handleJsonException();
            }
        }
        return jsonObject;
    }

    /**
     * Sends prepared text parts and file parts as one multipart request; the maps must already
     * hold RequestBody values, such as those built by convertFormToRequestBody.
     */
    private void executeHttpUploadRequest(HashMap<String, String> queryMap, HashMap<String, RequestBody> param, List<MultipartBody.Part> fileParts, final APICallBack httpCallBack) {
        String country = PBLocaleManager.sharedManager().LoadCurrentCountry();
        if (TextUtils.isEmpty(country)) {
            if (httpCallBack != null) {
                JSONObject errorResponse = HttpHelper.handleJsonException();
                httpCallBack.onFailed(errorResponse);
            }
        } else {
            try {
                Call<JSONObject> call = ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, IPhotoBookService.class).postRequestUpload(queryMap, param, fileParts);
                if (call != null) {
                    call.enqueue(httpCallBack == null
                            ?  new APICallBack() {
                                @Override
                                public void onSuccess(JSONObject response) {}

                                @Override
                                public void onFailed(JSONObject response) {}
                                }
                            : httpCallBack);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each plain form value in a multipart request is sent as its own text/plain part.
     */
    private RequestBody productStringRequestBody(String descriptionString) {
        return RequestBody.create(MediaType.parse("text/plain"), descriptionString);
    }

    private RequestBody productFileRequestBody(File file) {
        // OkHttp reads the file when the request body is written, so the file must still exist
        // when the queued call runs, not only when the part is built.
        return RequestBody.create(MediaType.parse("multipart/form-data"), file);
    }

    /**
     * Default multipart field name for the main uploaded file; uploadTempCoverImage also compares
     * map keys against it.
     */
    private static String Filedata="Filedata";
    /**
     * Builds both halves of a multipart upload from plain maps, dropping blank values and missing
     * files, then sends them through executeHttpUploadRequest with the country check.
     */
    private void uploadFileWithHTTPURLConnection(HashMap<String, String> queryMap, HashMap<String, String> uploadKeyValues, HashMap<String, File> uploadFilesMap, final APICallBack httpCallBack) {
        HashMap<String,RequestBody> formRequestBodyMap = convertFormToRequestBody(uploadKeyValues);
        List<MultipartBody.Part> fileRequestBodyList = convertFileToRequestBody(uploadFilesMap);

        // post to  API by Retrofit2
        executeHttpUploadRequest(queryMap,formRequestBodyMap,fileRequestBodyList,httpCallBack);
    }

    private HashMap<String,RequestBody> convertFormToRequestBody(Map<String, String> uploadKeyValues){
        HashMap<String,RequestBody> formRequestBodyMap=new HashMap<>();
        // Null or empty input gives an empty map. Entries with a blank key or a blank value are
        // skipped, so {"a":"1","b":""} becomes a single part named a, and an empty string never
        // reaches the server.
        if (uploadKeyValues != null && !uploadKeyValues.isEmpty()) {
            for (Map.Entry<String, String> entry : uploadKeyValues.entrySet()) {
                if (! TextUtils.isEmpty(entry.getKey())) {
                    if (! TextUtils.isEmpty(entry.getValue())) {
                        formRequestBodyMap.put(entry.getKey(),productStringRequestBody(entry.getValue()));
                    }
                }
            }
        }
        return formRequestBodyMap;
    }

    private List<MultipartBody.Part> convertFileToRequestBody(Map<String, File> uploadFilesMap){
        List<MultipartBody.Part> fileRequestBodyList=new ArrayList<>();
        if (uploadFilesMap != null && !uploadFilesMap.isEmpty()) {
            for (Map.Entry<String, File> entry : uploadFilesMap.entrySet()) {
                // Null or missing files are skipped without notice. Each part's field name is the
                // map key and its filename is the file's own name.
                if (entry.getValue() != null && entry.getValue().exists()) {
                    File file = entry.getValue();
                    MultipartBody.Part fileRequestBody = MultipartBody.Part.createFormData(entry.getKey(), file.getName(), productFileRequestBody(file));
                    fileRequestBodyList.add(fileRequestBody);
                }
            }
        }
        return fileRequestBodyList;
    }

    /**
     * Method : doCheckout
     *
     * @param param       all key value params
     * @param zipJsonData the cart json compressed by gzip, sent as a file part
     * @param httpCallBack
     */
    private void doCheckout(String methodName, HashMap<String, String> param, byte[] zipJsonData, HashMap<String, File> uploadFilesMap, final APICallBack httpCallBack) {

        // The query map carries the endpoint name. Everything else goes into param, which is the
        // caller's map and is changed in place.
        final HashMap<String, String> queryMap = getMethodNameQueryMap(methodName);

        // Order matters. These puts replace same-named keys the caller supplied, and initParamMap
        // and putSourceToAPI run after the identifier fields, so any key they write wins over the
        // earlier ones.
        addSessionKeyIfHave(param);

        // Each device identifier is added only when it is non-empty; a missing one is left out
        // rather than sent blank.
        if (! TextUtils.isEmpty(CommonUtils.getAndroidID(PurpleRainApp.getLastInstance()))) {
            param.put("android_id", CommonUtils.getAndroidID(PurpleRainApp.getLastInstance()));
        }

        if (! TextUtils.isEmpty(GoogleAdidHelper.getGoogleAdvertisingId())) {
            param.put("aaid", GoogleAdidHelper.getGoogleAdvertisingId());
        }

        if (! TextUtils.isEmpty(AppsFlyerManager.getAppsFlyerId(PurpleRainApp.getLastInstance()))) {
            param.put("afid", AppsFlyerManager.getAppsFlyerId(PurpleRainApp.getLastInstance()));
        }

        // Self-service edits add their own fields to the same param map before the upload.
        if (SelfServiceCart.INSTANCE.isSelfService()) {
            SelfServiceCart.INSTANCE.initParamMap(param);
        }

        // Always sent, as "1" or "0", unlike the optional identifiers above.
        param.put("limit_ad_tracking", GoogleAdidHelper.isIsLimitAdTracking() ? "1" : "0");
        MyDealsHelper.getInstance().putSourceToAPI(param);

        // Hands off to the upload that sends the gzip cart part under Filedata first and the extra
        // files after it.
        uploadCartByStreamAndRequest(queryMap,zipJsonData,uploadFilesMap,httpCallBack,param);
    }

    /**
     * Cart uploads default the gzip part's field name to Filedata; createFeedback calls the other
     * overload with "bookFile".
     */
    private void uploadCartByStreamAndRequest(HashMap<String, String> queryMap, byte[] zipJsonData,HashMap<String, File> uploadFilesMap,final APICallBack httpCallBack,HashMap<String, String> param){
        uploadCartByStreamAndRequest(Filedata,queryMap,zipJsonData,uploadFilesMap,httpCallBack,param);
    }

    /**
     * Unlike executeHttpUploadRequest, this path skips the country check and passes the callback
     * to enqueue as given, so zipJsonData and httpCallBack must not be null.
     */
    private void uploadCartByStreamAndRequest(String fileFieldName,HashMap<String, String> queryMap, byte[] zipJsonData,HashMap<String, File> uploadFilesMap,final APICallBack httpCallBack,HashMap<String, String> param){

        // Blank values in param are dropped here, so optional keys set to "" are never sent.
        HashMap<String,RequestBody> formRequestBodyMap = convertFormToRequestBody(param);

        // The bytes are sent as given, labelled application/gzip; compressing them is the caller's
        // job.
        RequestBody dataRequest=RequestBody.create(MediaType.parse("application/gzip"),zipJsonData);
        // The part's filename is "purplerainSubmit", then the current time in milliseconds, then
        // ".gz".
        MultipartBody.Part filePart= MultipartBody.Part.createFormData(fileFieldName, "purplerainSubmit" + System.currentTimeMillis() + ".gz", dataRequest);
        List<MultipartBody.Part> fileRequestBodyList=new ArrayList<>();
        fileRequestBodyList.add(filePart);

        // Extra files come after the cart part; convertFileToRequestBody drops null entries and
        // files that do not exist, and a null map adds nothing.
        fileRequestBodyList.addAll(convertFileToRequestBody(uploadFilesMap));

        //send request
        ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, IPhotoBookService.class).postRequestUpload(queryMap, formRequestBodyMap, fileRequestBodyList).enqueue(httpCallBack);
    }

    ///////////////////////////////////////////////////////////////////
    //                   API SPECIFIC FUNCTION                       //
    ///////////////////////////////////////////////////////////////////
    public void layoutTemplate(String template_lib_ver, String template_format, final APICallBack httpCallBack) {
        // Template requests send the library version, the server environment and the wanted
        // format.
        String methodName = Preference.urlGetLayoutTemplate();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("template_lib_ver", template_lib_ver);
        // The server kind is sent in lower case, whatever the spelling of its constant.
        String temp_env = Preference.serverKind().toString().toLowerCase();
        param.put("template_env", temp_env);
        param.put("template_format", template_format);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * The credentials go as plain form fields in the POST body; the outcome is reported only
     * through httpCallBack.
     */
    public void accountVerify(String email, String password, final APICallBack httpCallBack) {
        String methodName = Preference.urlAccountVerify();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("email", email);
        param.put("password", password);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * The four required fields are always sent, even when null; invite_code, invite_link and phone
     * are added only when non-empty.
     */
    public void accountCreate(String firstName, String lastName, String email, String password, String referralCode, String referral, String phone, final APICallBack httpCallBack) {
        String methodName = Preference.urlAccountCreate();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("first_name", firstName);
        param.put("last_name", lastName);
        param.put("email", email);
        param.put("password", password);
        if (! TextUtils.isEmpty(referralCode)) {
            param.put("invite_code", referralCode);
        }
        if (! TextUtils.isEmpty(referral)) {
            param.put("invite_link", referral);
        }
        if (! TextUtils.isEmpty(phone)) {
            param.put("phone", phone);
        }
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * Exchanges an outside credential for a session: from names the source and key carries its
     * value, both passed on unchanged.
     */
    public void generateSessionKey(String from, String key, final APICallBack httpCallBack) {
        String methodName = Preference.urlGenerateSessionKey();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("from", from);
        param.put("key", key);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    public void booksRename(final String bookID, final String newName, final APICallBack httpCallBack) {
        String methodName = Preference.urlBooksRename();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("book_id", bookID);
        param.put("new_name", newName);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * Social sign-in reuses the account-create endpoint, sending facebook_id and facebook_token in
     * place of a password.
     */
    public void loginUsingFacebookToken(String firstName, String lastName, String email, String facebookID, String referralCode, String inviteLink, String phone, final APICallBack httpCallBack) {
        String methodName = Preference.urlAccountCreate();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);

        // The token comes from the SDK's current access token. When there is none, the call
        // throws; the exception is caught, and the request goes out with an empty token.
        String facebookToken = "";
        try {
            facebookToken = AccessToken.getCurrentAccessToken().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nulls become "" here, unlike in accountCreate, so these four keys are always present.
        param.put("first_name", firstName == null ? "" : firstName);
        param.put("last_name", lastName == null ? "" : lastName);
        param.put("email", email == null ? "" : email);
        param.put("facebook_id", facebookID == null ? "" : facebookID);
        param.put("facebook_token", facebookToken);
        if (! TextUtils.isEmpty(referralCode)) {
            param.put("invite_code", referralCode);
        }
        if (! TextUtils.isEmpty(inviteLink)) {
            param.put("invite_link", inviteLink);
        }
        if (! TextUtils.isEmpty(phone)) {
            param.put("phone", phone);
        }
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * Same as the Facebook variant, but the google_token comes from the caller and is not checked
     * for null.
     */
    public void loginUsingGoogleToken(String firstName, String lastName, String email, String googleToken, String referralCode, String inviteLink, String phone, final APICallBack httpCallBack) {
        String methodName = Preference.urlAccountCreate();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);

        param.put("first_name", firstName == null ? "" : firstName);
        param.put("last_name", lastName == null ? "" : lastName);
        param.put("email", email == null ? "" : email);
        param.put("google_token", googleToken);
        if (! TextUtils.isEmpty(referralCode)) {
            param.put("invite_code", referralCode);
        }
        if (! TextUtils.isEmpty(inviteLink)) {
            param.put("invite_link", inviteLink);
        }
        if (! TextUtils.isEmpty(phone)) {
            param.put("phone", phone);
        }
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * The message text is sent under the key "target", not "message".
     */
    public void inviteAndEarn(final String email, final String message, final APICallBack httpCallBack) {
        String methodName = Preference.urlInviteAndEarn();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("email", email);
        param.put("target", message);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * phone is always sent here, even when null or empty; only invite_code is optional.
     */
    public void changeInfo(final String email, final String oldPassword, final String newPassword, final String firstName, final String lastName, String phone, final String referralCode, final APICallBack httpCallBack) {
        String methodName = Preference.urlChangeInfo();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("email", email);
        param.put("oldPassword", oldPassword);
        param.put("newPassword", newPassword);
        param.put("first_name", firstName);
        param.put("last_name", lastName);
        param.put("phone", phone);
        if (! TextUtils.isEmpty(referralCode)) {
            param.put("invite_code", referralCode);
        }
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * Builds a support ticket and uploads it with the gzip payload under the field "bookFile",
     * plus any existing files in uploadFilesMap.
     */
    public void createFeedback(final String requester, String email,
                               final String description, String subject, String priority,
                               String orderId,String bookPlatform, String bookID,
                               HashMap<String, File> uploadFilesMap,byte[] zipJsonData, final APICallBack httpCallBack) {
        String methodName = Preference.urlCreateFeedback();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("requester", requester);
        param.put("email", email);
        // account is the signed-in account's email, or "" when there is none; it is separate from
        // the contact email argument.
        param.put("account", Account.getEmail()==null?"": Account.getEmail());
        param.put("desc", description);
        param.put("region", FPLocalize.getCountryCode());
        param.put("subject", subject == null ? "" : subject);
        param.put("priority", priority == null ? "" : priority);
        param.put("orderID", orderId);
        param.put("platform", bookPlatform);
        // bookID goes under "tag", and only when it is non-empty.
        if (! TextUtils.isEmpty(bookID)) {
            param.put("tag", bookID);
        }
        // Client ID and region are read from app state at call time rather than taken from the
        // caller.
        param.put("client", Preference.getClientID());

        uploadCartByStreamAndRequest("bookFile",queryMap,zipJsonData,uploadFilesMap,httpCallBack,param);
    }

    /**
     * Sends only the session fields; the server finds the account from the session key, so an
     * anonymous call carries no key at all.
     */
    public void getAccountInfo(final APICallBack httpCallBack) {
        String methodName = Preference.urlGetAccountInfo();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * Sends only the session fields; any local sign-out state is left to the caller's callback.
     */
    public void logout(final APICallBack httpCallBack) {
        String methodName = Preference.urlLogout();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * The email is sent even when null or empty; there is no local validation.
     */
    public void forgetPasword(final String email, final APICallBack httpCallBack) {
        String methodName = Preference.urlForgetPasword();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("email", email);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    public void bonusHistory(final String email, final APICallBack httpCallBack) {
        String methodName = Preference.urlBonusHistory();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("email", email);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * bookID is optional and left out when empty, while orderID is always sent.
     */
    public void orderInfo(String order, final String book, final APICallBack httpCallBack) {
        String methodName = Preference.urlOrder();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("orderID", order);
        if (! TextUtils.isEmpty(book)) {
            param.put("bookID", book);
        }
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * Sends PBCart.vCartVersion in the form, and the book ID list as a separate argument to the
     * service.
     */
    public void bookReOrder(ArrayList<String> book_ids, final APICallBack httpCallBack) {
        String methodName = Preference.urlBookReOrder();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("cartVersion", PBCart.vCartVersion);
        executeHttpRequest_withBookIDs(queryMap, param, book_ids, httpCallBack);
    }

    /**
     * The template group ID is sent under "template".
     */
    public void bookFetchTemplate(final String templateGroupID, final APICallBack httpCallBack) {
        String methodName = Preference.urlBookFetchTemplate();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("template", templateGroupID);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * Paging: bottom_last_id is sent only when set. The state filter is turned into a JSON array
     * string, so ["paid","shipped"] becomes one form value; a null or empty list sends no filter.
     */
    public void orderHistory(String email, String bottom_last_id, ArrayList<String> order_state, final APICallBack httpCallBack) {
        String methodName = Preference.urlOrderHistory();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("email", email);
        if (! TextUtils.isEmpty(bottom_last_id)) {
            param.put("bottom_last_id", bottom_last_id);
        }
        if (order_state != null && order_state.size() > 0) {
            JSONArray jsonArray = new JSONArray(order_state);
            param.put("order_state", jsonArray.toString());
        }
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * reason carries the cancel code, and msg carries the optional free text, added only when
     * non-empty.
     */
    public void cancelOrder(String orderID, String code_for_cancelling_the_order, String text_for_cancelling_the_order, final APICallBack httpCallBack) {
        String methodName = Preference.urlCancelOrder();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("orderID", orderID);
        param.put("reason", code_for_cancelling_the_order);
        if (! TextUtils.isEmpty(text_for_cancelling_the_order)) {
            param.put("msg", text_for_cancelling_the_order);
        }
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * Changes the address of an existing order to a saved address ID.
     */
    public void selfServiceChangeOrderAddress(String orderID, String addressID, final APICallBack httpCallBack) {
        String methodName = Preference.urlSelfServiceChangeOrderAddress();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("orderID", orderID);
        param.put("addressID", addressID);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * The receiver name, message and giver name go under gift_recipient, giftMessage and
     * gift_from.
     */
    public void selfServiceAddGiftMessage(String orderID, String receiverName, String giftMessage, String giverName, final APICallBack httpCallBack) {
        String methodName = Preference.urlSelfServiceAddGiftMessage();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("orderID", orderID);
        param.put("gift_recipient", receiverName);
        param.put("giftMessage", giftMessage);
        param.put("gift_from", giverName);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * selfServiceStartEdit and selfServiceCancelEdit differ only in the endpoint name; both send
     * the book ID under "bookID".
     */
    public void selfServiceStartEdit(String bookID, final APICallBack httpCallBack) {
        String methodName = Preference.urlSelfServiceStartEdit();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("bookID", bookID);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    public void selfServiceCancelEdit(String bookID, final APICallBack httpCallBack) {
        String methodName = Preference.urlSelfServiceCancelEdit();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("bookID", bookID);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    public void selfServiceHeartBeat(String bookID, final APICallBack httpCallBack) {
        String methodName = Preference.urlSelfServiceHeartBeat();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);

        // JSONObject.put with a null bookID removes the key instead of throwing, so data becomes
        // {"pb_books_editing":{}} in that case.
        JSONObject data = new JSONObject();
        JSONObject bookData = new JSONObject();
        try {
            bookData.put("bookID", bookID);
            data.put("pb_books_editing", bookData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The nested object is sent as a single JSON string under "data".
        param.put("data", data.toString());
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * The email argument is sent under "book_id", together with the cart version.
     */
    public void selfServiceGetBooks(String email, final APICallBack httpCallBack) {
        String methodName = Preference.urlSelfServiceDonwloadBook();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("book_id", email);
        param.put("cartVersion", PBCart.vCartVersion);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    public void getPreMadeBooks(String email, final APICallBack httpCallBack) {
        String methodName = Preference.urlPreMadeBoooks();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("email", email);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    public void getPreMadeBook(String bookId, final APICallBack httpCallBack) {
        String methodName = Preference.urlPreMadeBook();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("bookId", bookId);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * action carries the new state, and the book IDs go as a separate list argument with the cart
     * version.
     */
    public void preMadeBookUpdateStatus(ArrayList<String> book_ids, String state, final APICallBack httpCallBack) {
        String methodName = Preference.urlPreMadeUpdateState();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("cartVersion", PBCart.vCartVersion);
        param.put("action", state);
        executeHttpRequest_withBookIDs(queryMap, param, book_ids, httpCallBack);
    }

    public void getPrice(String email, boolean ignorePhotoCheck, FROM_WHERE from_where, byte[] zipJsonData, final APICallBack httpCallBack) {

        // While the deals workflow is active, the whole request is replaced by getMyDealsPrice,
        // and neither ignorePhotoCheck nor from_where is sent.
        if (MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow()){
            getMyDealsPrice(email,zipJsonData,httpCallBack);
            return;
        }

        String methodName = Preference.urlGetPrice();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("email", email);
        param.put("ignore_photo_check", ignorePhotoCheck ? "1" : "0");
        // Maps the enum to its wire string. For example, CHECKOUT sends fromWhere=checkout, while
        // OTHERS or null adds no field.
        if (from_where == FROM_WHERE.SHOPPING_CART) {
            param.put("fromWhere", "shoppingcart");
        } else if (from_where == FROM_WHERE.CHECKOUT) {
            param.put("fromWhere", "checkout");
        } else if (from_where == FROM_WHERE.UPSELL) {
            param.put("fromWhere", "upsell");
        }

        if (SelfServiceCart.INSTANCE.isSelfService()) {
            SelfServiceCart.INSTANCE.initParamMap(param);
        }

        // The session fields are added last here, so they replace any same keys set by
        // initParamMap.
        addSessionKeyIfHave(param);
        // A null file map adds no extra parts, so only the gzip cart is uploaded.
        uploadCartByStreamAndRequest(queryMap,zipJsonData,null,httpCallBack,param);
    }

    /**
     * Sends the gzip cart with a source label; the empty file map adds no parts.
     */
    public void getSelectBookPrice(String source, byte[] zipJsonData, final APICallBack httpCallBack){
        String methodName = Preference.urlSelectBookGetPrice();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        HashMap<String, File> uploadFilesMap=new HashMap<>();
        param.put("source", source);

        uploadCartByStreamAndRequest(queryMap,zipJsonData,uploadFilesMap,httpCallBack,param);
    }

    /**
     * Deal pricing: the helper adds its source fields before the session key, so the session key
     * wins any clash.
     */
    public void getMyDealsPrice(String email, byte[] zipJsonData, final APICallBack httpCallBack) {
        String methodName = Preference.urlGetMyDealsPrice();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("email", email);
        MyDealsHelper.getInstance().putSourceToAPI(param);
        PhotoBookAPI.addSessionKeyIfHave(param);
        uploadCartByStreamAndRequest(queryMap,zipJsonData,null,httpCallBack,param);
    }

    /**
     * @desc track on boarding result
     */
    public void trackOnBoarding(final String tapplyticsResult, final APICallBack httpCallBack) {
        // The result is sent under "taplytics_result".
        String methodName = Preference.urlTrackOnBoarding();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("taplytics_result", tapplyticsResult);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    // sends the experiment conditions to the server
    public void runExperiment(JSONObject conditions, final APICallBack httpCallBack) {
        String methodName = Preference.urlRunExperiment();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        // conditions must not be null; its JSON text is sent as one form value.
        param.put("conditions", conditions.toString());
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    public void trackChangeLayoutWorkFlow(String layouttype, final APICallBack httpCallBack) {
        String methodName = Preference.urlTrackChangeLayoutWorkflow();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        // The layout type is left out when empty, so the event can be recorded without it.
        if (! TextUtils.isEmpty(layouttype)) param.put("layout_type", layouttype);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * Reports how a protected payload was answered, linked to the server task by task_id.
     */
    public void feedbackPayloadProtection(final String responseVia, final String taskID, final APICallBack httpCallBack) {
        String methodName = Preference.urlPayloadProtectionFeedback();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("response_via", responseVia);
        param.put("task_id", taskID);
        executeHttpRequest(queryMap, param, httpCallBack);

    }

    public void registerFacebookId(String facebookId, final APICallBack httpCallBack) {
        String methodName = Preference.urlRegisterFacebookId();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("facebookID", facebookId);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * The push token and its type are sent as given. cleanup_device_id is added only when
     * non-empty.
     */
    public void registerPushToken(String pushToken, String pushType, boolean firstLaunch, String cleandeviceid, final APICallBack httpCallBack) {
        String methodName = Preference.urlRegisterPushToken();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("pushToken", pushToken);
        param.put("pushType", pushType);
        // The first_launch argument replaces the app-level flag that addSessionKeyIfHave wrote
        // just before.
        param.put("first_launch", firstLaunch ? "1" : "0");
        if (! TextUtils.isEmpty(cleandeviceid)) {
            param.put("cleanup_device_id", cleandeviceid);
        }
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * The caller's map is sent as the address, and the session fields are added to it in place.
     */
    public void saveAddressUrl(HashMap<String, String> param, final APICallBack httpCallBack) {
        String methodName = Preference.saveAddressUrl();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        PhotoBookAPI.addSessionKeyIfHave(param);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * Asks for saved addresses filtered by the current country code.
     */
    public void getAddressUrl(final APICallBack httpCallBack) {
        String methodName = Preference.getAddressUrl();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("country", FPLocalize.getCountryCode());
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    public void deleteAddressUrl(String id, final APICallBack httpCallBack) {
        String methodName = Preference.deleteAddressUrl();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("id", id);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * promo and url are sent as given, null included.
     */
    public void promoOverlayDisplayed(String promo, String shareUrl, final APICallBack httpCallBack) {
        String methodName = Preference.promoOverlayDisplayedUrl();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);

        param.put("promo", promo);
        param.put("url", shareUrl);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     *
     * @param email the email of the account bound to facebook
     * @param httpCallBack
     */
    public void uploadFacebookEmailUrl(String email,final APICallBack httpCallBack) {
        // uploadFacebookEmailUrl and uploadGoogleEmailUrl differ only in the endpoint name; both
        // send the email as given.
        String methodName = Preference.uploadFacebookEmailUrl();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);

        param.put("email", email);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     *
     * @param email the email of the account bound to Google
     * @param httpCallBack
     */
    public void uploadGoogleEmailUrl(String email,final APICallBack httpCallBack) {
        String methodName = Preference.uploadGoogleEmailUrl();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);

        param.put("email", email);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * Blocking paged album list: from is the start index and limit is the page size, both passed
     * as strings.
     */
    public JSONObject getAlbumList(String from, String limit) {
        String methodName = Preference.urlGetAlbumList();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("from", from);
        param.put("limit", limit);
        return executeHttpSyncRequest(queryMap, param);
    }

    /**
     *
     * @param albumID
     * @param from start index of the loaded page
     * @param limit each loading page's size
     * @return
     */
    public JSONObject getAlbumInfo(String albumID, String from, String limit) {
        String methodName = Preference.urlGetAlbumInfo();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("album_id", albumID);
        // include_album is always sent as "0" alongside the page fields.
        param.put("include_album", "0");
        param.put("from", from);
        param.put("limit", limit);
        return executeHttpSyncRequest(queryMap, param);
    }

    /**
     * Checks the order state of a cart by its cart_id.
     */
    public void checkOrder(String cart_id, final APICallBack httpCallBack) {
        String methodName = Preference.urlCheckOrder();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("cart_id", cart_id);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    public void reorderInfo(String order_id, final APICallBack httpCallBack) {
        String methodName = Preference.urlReorder();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        // A single order ID is sent under the array-style key "orderID[]", together with the cart
        // version.
        param.put("orderID[]", order_id);
        param.put("cartVersion", PBCart.vCartVersion);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * Reports one book's status within a cart; status is usually one of the TRACK_STATUS
     * constants, though any string is passed on.
     */
    public void trackStatus(String cart_id, String book_id, String status, final APICallBack httpCallBack) {
        String methodName = Preference.urlTrackStatus();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("cart_id", cart_id);
        param.put("book_id", book_id);
        param.put("status", status);
        executeHttpRequest(queryMap, param, httpCallBack);

    }

    /**
     * checkout, preCheckout, submitSelfSerivce and checkoutUpsell differ only in the endpoint name
     * they pass to doCheckout, and each changes the caller's param map.
     */
    public void checkout(HashMap<String, String> param, byte[] zipJsonData, HashMap<String, File> uploadFilesMap, final APICallBack httpCallBack) {
        doCheckout(Preference.urlCheckout(), param, zipJsonData,uploadFilesMap,httpCallBack);
    }

    public void preCheckout(HashMap<String, String> param, byte[] zipJsonData, HashMap<String, File> uploadFilesMap, final APICallBack httpCallBack) {
        doCheckout(Preference.urlPreCheckout(), param, zipJsonData, uploadFilesMap, httpCallBack);
    }

    public void submitSelfSerivce(HashMap<String, String> param, byte[] zipJsonData, HashMap<String, File> uploadFilesMap, final APICallBack httpCallBack) {
        doCheckout(Preference.urlSelfServiceSubmit(), param, zipJsonData, uploadFilesMap, httpCallBack);
    }

    /**
     * upload Temp CoverImage
     * @param paramPhotoMap extra param
     * @param tempCoverImageAndWatermarkMap
     * @param httpCallBack
     */
    public void uploadTempCoverImage(HashMap<String, String> paramPhotoMap, HashMap<String, File> tempCoverImageAndWatermarkMap, final APICallBack httpCallBack) {
        String methodName = Preference.urlLocalUpload();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);

        // Every entry of paramPhotoMap is sent, blank values included, and the session fields are
        // added afterwards, so they replace same-named caller keys.
        HashMap<String,RequestBody> formRequestBodyMap=new HashMap<>();
        for (String key:paramPhotoMap.keySet()) {
            formRequestBodyMap.put(key,productStringRequestBody(paramPhotoMap.get(key)));
        }
        addRequestBodySessionKeyIfHave(formRequestBodyMap);

        List<MultipartBody.Part> fileRequestBodyList=new ArrayList<>();
        // Only existing files are sent, each under its own map key; Filedata is the key for the
        // main image.
        for (String key:tempCoverImageAndWatermarkMap.keySet()) {
            if (tempCoverImageAndWatermarkMap.get(key) != null && tempCoverImageAndWatermarkMap.get(key).exists()) {
                MultipartBody.Part fileRequestBody;
                if (key.equals(Filedata)){
                    fileRequestBody = MultipartBody.Part.createFormData(Filedata, tempCoverImageAndWatermarkMap.get(key).getName(), productFileRequestBody(tempCoverImageAndWatermarkMap.get(key)));
                }else{
                    fileRequestBody = MultipartBody.Part.createFormData(key, tempCoverImageAndWatermarkMap.get(key).getName(), productFileRequestBody(tempCoverImageAndWatermarkMap.get(key)));
                }
                fileRequestBodyList.add(fileRequestBody);
            }
        }

        // Goes through executeHttpUploadRequest, so a blank country reports onFailed without
        // sending.
        executeHttpUploadRequest(queryMap,formRequestBodyMap,fileRequestBodyList,httpCallBack);
    }

    /**
     * uploads a local photo file synchronously, reporting progress to the listener
     * @param param file name
     * @param uniformID
     * @param photo_id
     * @param hashCode
     * @param photoCreateTime
     * @param zipImageData
     * @param progressListener
     * @return
     */
    public JSONObject localUpload(String param, String uniformID, String photo_id, String hashCode, long photoCreateTime, File zipImageData, ProgressedTypedFile.Listener progressListener, Source source) {
        // prepare queryMap
        String methodName = Preference.urlLocalUpload();
        // Uses the same local-upload endpoint as uploadTempCoverImage; the form parts describe the
        // single file that follows.
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String,RequestBody> formRequestBodyMap=new HashMap<>();
        formRequestBodyMap.put("fileName",productStringRequestBody(param));
        // The photo_id argument is sent under the key "CartID".
        formRequestBodyMap.put("CartID",productStringRequestBody(photo_id));
        // fileSize is the file's byte length right now; File.length() gives 0 for a file that does
        // not exist.
        formRequestBodyMap.put("fileSize",productStringRequestBody(String.valueOf(zipImageData.length())));
        formRequestBodyMap.put("hash",productStringRequestBody(hashCode));
        // hashType is always sent as the fixed label md5_4096, next to the caller's hash.
        formRequestBodyMap.put("hashType",productStringRequestBody("md5_4096"));
        formRequestBodyMap.put("UniformTypeIdentifier",productStringRequestBody(uniformID));
        formRequestBodyMap.put("UploadBy",productStringRequestBody("retrofit"));

        // Google Drive sources add is_googledrive=true; other sources leave the field out.
        if (source == Source.GoogleDrive) {
            formRequestBodyMap.put("is_googledrive", productStringRequestBody("true"));
        }

        try {
            // A new formatter is made for each call because SimpleDateFormat is not thread-safe.
            // Locale.US keeps the digits ASCII, and the UTC time zone makes the trailing Z offset
            // +0000.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));

            String utcStr = format.format(new Date(photoCreateTime));
            formRequestBodyMap.put("photoCreateTime", productStringRequestBody(utcStr));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The session fields are added after the file metadata, so they replace any same-named
        // part.
        addRequestBodySessionKeyIfHave(formRequestBodyMap);

        // ProgressedTypedFile pairs the file with the listener that receives upload progress.
        ProgressedTypedFile progressedTypedFile = new ProgressedTypedFile(zipImageData,progressListener);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData(Filedata, zipImageData.getName(), progressedTypedFile);
        // This path has no country check and runs on the calling thread. An exception or a null
        // call returns HttpHelper's error object, while a non-2xx reply returns null.
        try {
            Call<JSONObject> call = ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, IPhotoBookService.class).postRequestTypedFileUpload(queryMap, formRequestBodyMap, filePart);
            if (call != null) {
                retrofit2.Response<JSONObject> response = call.execute();
                return response.body();
            }
        } catch (Exception e) {
            return HttpHelper.handleJsonException();
        }
        return HttpHelper.handleJsonException();
    }

    /**
     * The caller's map gets the session fields in place and is sent with a blocking call.
     */
    public JSONObject serverUpload(HashMap<String, String> param) {
        String methodName = Preference.urlServerUpload();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        addSessionKeyIfHave(param);
        return executeHttpSyncRequest(queryMap, param);
    }

    public JSONObject serverUpload(String methodName, HashMap<String, String> param) {
        // The query map always names Preference.urlServerUpload, while methodName is passed to the
        // service separately.
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(Preference.urlServerUpload());
        addSessionKeyIfHave(param);
        return executeHttpSyncRequest(methodName, queryMap, param);
    }

    /**
     * Asks for a preview of one book in an order; both IDs are always sent.
     */
    public void getOrderPreview(String orderID, String bookID, final APICallBack httpCallBack) {
        String methodName = Preference.urlOrderPreview();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("orderID", orderID);
        param.put("bookID", bookID);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    public void getGPSBounds(final APICallBack httpCallBack) {
        String methodName = Preference.urlGPSBounds();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * update PBPCU choice
     * @param choiceType
     * @param httpCallBack
     */
    public void updatePBPCUChoice(final String choiceType, final APICallBack httpCallBack) {
        // updatePBPCUChoice, updatePTCUChoice and updateINKPCUChoice differ only in the endpoint
        // name; each sends choice_type as given.
        String methodName = Preference.urlUpdatePBPCUChoice();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("choice_type", choiceType);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * @desc waits for the device_data collection, then sends the no-upsell checkout request
     * @param originalOrderID the original order ID
     * @param httpCallBack
     */
    public void noUpsellCheckout(final String originalOrderID, final APICallBack httpCallBack) {

        // The request is built only after device-data collection completes, so device_data holds
        // the correlation ID available then. If onComplete never fires, nothing is sent and
        // httpCallBack never hears back.
        BrainTreeDeviceDataUtil.waitDeviceData(new BrainTreeDeviceDataUtil.DeviceDataCallBack() {
            @Override
            public void onComplete() {
                String methodName = Preference.urlNoUpsell();
                HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
                HashMap<String, String> param = new HashMap<String, String>();
                PhotoBookAPI.addSessionKeyIfHave(param);
                param.put("orig_order", originalOrderID);
                param.put("device_data", BrainTreeDeviceDataUtil.getBrainTreeCorrelationId());
                executeHttpRequest(queryMap, param, httpCallBack);
            }
        });
    }

    public void checkoutUpsell(final HashMap<String, String> param, byte[] zipJsonData, HashMap<String, File> uploadFilesMap, final APICallBack httpCallBack) {
        doCheckout(Preference.urlCheckoutUpsell(), param, zipJsonData,uploadFilesMap, httpCallBack);
    }

    /**
     * page_type is the string value of the enum constant.
     */
    public void trackPremade(Preference.PremadeTrackType type, APICallBack callBack) {
        String methodName = Preference.urlPremadeTrack();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("page_type", type.getValue());
        executeHttpRequest(queryMap, param, callBack);
    }

    /**
     * Takes a raw Retrofit callback. There is no country check and no APICallBack result handling,
     * and a null call sends nothing.
     */
    public void getContentFromUrl(String url,final Callback<JSONObject> callback){
        Call<JSONObject> call = ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, IPhotoBookService.class).getContentFromUrl(url);
        if (call != null) {
            call.enqueue(callback);
        }
    }

    /**
     * tracker for register snapfish
     * @param callBack
     */
    public void registerSnapfish(final APICallBack callBack) {
        String methodName = Preference.urlRegisterSnapfish();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        // The session key and first_launch go into the query map here, and the form body is an
        // empty map.
        PhotoBookAPI.addSessionKeyIfHave(queryMap);
        executeHttpRequest(queryMap, new HashMap<String, String>(), callBack);
    }

    /* RX logic */

    private Observable<JSONObject> executeHttpRequest_withBookIDs_RX(HashMap<String, String> queryMap, HashMap<String, String> param,
                                                                     ArrayList<String> bookIDs, final APICallBack httpCallBack) {
        // Observable variant. With no country set, the callback gets onFailed at once, and the
        // returned observable also emits one error object and then completes. It returns null when
        // building the service throws, so callers must check before subscribing.
        String country = PBLocaleManager.sharedManager().LoadCurrentCountry();
        if (TextUtils.isEmpty(country)) {
            if (httpCallBack != null) {
                JSONObject errorResponse = HttpHelper.handleJsonException();
                httpCallBack.onFailed(errorResponse);
            }
            // Observable.create waits for subscription before emitting, so each subscriber gets
            // its own error object.
            return Observable.create(emitter -> {
                emitter.onNext(HttpHelper.handleJsonException());
                emitter.onComplete();
            });
        } else {
            try {
                return ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, IPhotoBookService.class).postRequest_withBookIDs_RX(queryMap, param, bookIDs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the service's observable directly, or a one-item error observable when no country is
     * set, or null when building the service throws.
     */
    private Observable<JSONObject> executeHttpRequest_RX(HashMap<String, String> queryMap, HashMap<String, String> param) {
        String country = PBLocaleManager.sharedManager().LoadCurrentCountry();
        if (TextUtils.isEmpty(country)) {
            return Observable.create(emitter -> {
                emitter.onNext(HttpHelper.handleJsonException());
                emitter.onComplete();
            });
        } else {
            try {
                return ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, IPhotoBookService.class).postRequest_RX(queryMap, param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same shape as executeHttpRequest_RX, but with the service's sync-style endpoint.
     */
    private Observable<JSONObject> executeHttpSyncRequest_RX(HashMap<String, String> queryMap, HashMap<String, String> param) {
        String country = PBLocaleManager.sharedManager().LoadCurrentCountry();
        if (TextUtils.isEmpty(country)) {
            return Observable.create(emitter -> {
                emitter.onNext(HttpHelper.handleJsonException());
                emitter.onComplete();
            });
        } else {
            try {
               return ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, IPhotoBookService.class).postRequestSync_RX(queryMap, param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Upload variant. Like the book-ID variant, it both calls onFailed and emits an error when no
     * country is set.
     */
    private Observable<JSONObject> executeHttpUploadRequest_RX(HashMap<String, String> queryMap, HashMap<String, RequestBody> param, List<MultipartBody.Part> fileParts, final APICallBack httpCallBack) {
        String country = PBLocaleManager.sharedManager().LoadCurrentCountry();
        if (TextUtils.isEmpty(country)) {
            if (httpCallBack != null) {
                JSONObject errorResponse = HttpHelper.handleJsonException();
                httpCallBack.onFailed(errorResponse);
            }
            return Observable.create(emitter -> {
                emitter.onNext(HttpHelper.handleJsonException());
                emitter.onComplete();
            });

        } else {
            try {
                return ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, IPhotoBookService.class).postRequestUpload_RX(queryMap, param, fileParts);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public Observable<JSONObject> getContentFromUrl_RX(String url, final APICallBack httpCallBack){
        // No country check here; the observable comes straight from the service.
        return ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, IPhotoBookService.class).getContentFromUrl_RX(url);
    }

    /**
     * request the layout template json
     * @param template_lib_ver
     * @param template_format
     * @return
     */
    public Observable<JSONObject> layoutTemplate_RX(String template_lib_ver, String template_format) {
        // Builds the same fields as layoutTemplate but returns the observable from
        // executeHttpRequest_RX, which may be null.
        String methodName = Preference.urlGetLayoutTemplate();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        param.put("template_lib_ver", template_lib_ver);
        String temp_env = Preference.serverKind().toString().toLowerCase();
        param.put("template_env", temp_env);
        param.put("template_format", template_format);
        return executeHttpRequest_RX(queryMap, param);
    }

    /**
     * The caller's map is sent as is after the session fields are added to it in place.
     */
    public void writeSmartystreetsLog(HashMap<String, String> params, final APICallBack httpCallBack) {
        String methodName = Preference.urlWriteSmartystreetsLog();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        addSessionKeyIfHave(params);
        executeHttpRequest(queryMap, params, httpCallBack);
    }

    /** track MarketCollect Screen
     * @param cartID cart_id
     * @param screen_id screen_id definition according to maketcollect document
     * @param httpCallBack httpCallBack
     */
    public void trackMarketCollectScreen(String cartID, MarketCollectTracker.MARKETCOLLECT_SCREEN_INDEX screen_id, final APICallBack httpCallBack) {
        // Screen tracking posts to the shared market-collect endpoint, marked with event="track"
        // and the screen enum's string value.
        String methodName = Preference.urlMarketCollect();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        addSessionKeyIfHave(param);
        param.put("event", "track");
        param.put("cart_id", cartID);
        param.put("screen_id", screen_id.getValue());
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /** track MarketCollect Change Cart
     * @param oldCartID cart_id
     * @param newCartID new cart id
     * @param reason change cart reason definition according to maketcollect document
     * @param httpCallBack httpCallBack
     */
    public void trackMarketCollectScreen(String oldCartID, String newCartID, MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON reason,final APICallBack httpCallBack) {
        // Overload for cart-ID changes. Two reasons may need a session key remembered under
        // "expired_sessionkey" in persisted data, because the account may no longer hold one.
        String methodName = Preference.urlMarketCollect();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();


        // case 1: user is logged out, so use the session key saved before logging out
        if (TextUtils.isEmpty(Account.getSessionKey()) && reason== MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_FP_LOGOUT) {
            // then get session key from preference
            String rememberedSessionKey = PersistData.instance().getString("expired_sessionkey",null);
            if (TextUtils.isEmpty(rememberedSessionKey)) {

                Log.d("", "trackMarketCollectScreen Reason--->sessionKey is null!");
                return;
            } else {
                param.put(Preference.sessionKey, rememberedSessionKey);
                PersistData.instance().remove("expired_sessionkey");
            }

        } else {
            // All other reasons, and a logout while a key still exists, use the live key if there
            // is one.
            addSessionKeyIfHave(param);
        }

        param.put("event", "change_cart_id");
        param.put("old_cart_id", oldCartID);
        param.put("cart_id", newCartID);
        // The reason is sent as the string value of its enum constant.
        param.put("change_cart_reason", reason.getValue());

        // case 2: session key expired
        if (TextUtils.isEmpty(Account.getSessionKey()) && reason== MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_SESSIONEXPIRED) {

            // then get session key from preference
            String rememberedSessionKey = PersistData.instance().getString("expired_sessionkey",null);
            if (TextUtils.isEmpty(rememberedSessionKey)) {

                Log.d("", "trackMarketCollectScreen Reason--->sessionKey is null!");
                return;
            } else {
                param.put("old_sessionkey", rememberedSessionKey);
                PersistData.instance().remove("expired_sessionkey");
            }
        }
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * track LiveChat Screen and send screenID to server.
     * @param screen_id screen_id definition according to maketcollect document
     * @param httpCallBack httpCallBack
     */
    public void trackLiveChatScreen(MarketCollectTracker.LIVECHAT_SCREEN_INDEX screen_id, final APICallBack httpCallBack) {
        // Sends the live-chat screen's string value under "screen".
        String methodName = Preference.urlLivechatTrack();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        addSessionKeyIfHave(param);
        param.put("screen", screen_id.getValue());
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * track invalid credit card number service
     * @param cartID Wrenda cart id
     * @param actRet action result
     * @param failType fail type in checkout
     * @param httpCallBack
     */
    public void trackCreditCard(String cartID, int actRet, int failType, final APICallBack httpCallBack) {
        // The two int codes are sent as decimal strings; for example, actRet 1 and failType 2
        // become "1" and "2".
        String methodName = Preference.urlTrackingInvalidCard();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        addSessionKeyIfHave(param);
        param.put("cart_id", cartID);
        param.put("act_ret", String.valueOf(actRet));
        param.put("fail_type", String.valueOf(failType));
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     *  track deeplink open time
     * @param deeplinkURL Wrenda deeplink url
     * @param httpCallBack
     */
    public void trackingDeeplinkOpentime(String deeplinkURL,final APICallBack httpCallBack) {
        // The deep link URL is sent as given, even when empty.
        String methodName = Preference.urlTrackingDeeplinkOpentime();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        addSessionKeyIfHave(param);
        param.put("deeplink_url",deeplinkURL);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * get if livechat group unavailable or not
     * @param groupID should be livechat group name
     * @param httpCallBack
     */
    public void isLiveChatAvailable(String groupID, final APICallBack httpCallBack) {
        String methodName = Preference.urlLivechatGetGroupDetail();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        // groupId must go in both the query map and the form body, and this put needs
        // getMethodNameQueryMap to have returned a non-null map.
        queryMap.put("groupId", groupID);  // needed in queryMap
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("groupId", groupID); // needed in PARAM map
        addSessionKeyIfHave(param);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * request opening live chat
     * @param httpCallBack
     */
    public void openLiveChat(final APICallBack httpCallBack) {
        // Sends only the session fields to ask the server to open a chat.
        String methodName = Preference.urlLivechatOpenChat();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        addSessionKeyIfHave(param);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * update PTCU choice
     * @param choiceType
     * @param httpCallBack
     */
    public void updatePTCUChoice(String choiceType,final APICallBack httpCallBack) {
        String methodName = Preference.urlUpdatePTPCUChoice();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        addSessionKeyIfHave(param);
        param.put("choice_type", choiceType);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * track tracking PCUCHoice event
     * @param pcuType
     * @param choiceType
     * @param httpCallBack
     */
    public void trackingPCUChoice(String pcuType, String choiceType, final APICallBack httpCallBack) {
        // The choice is sent under "event_type" next to the PCU type.
        String methodName = Preference.urlTrackingPCUChoice();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        addSessionKeyIfHave(param);
        param.put("pcu_type", pcuType);
        param.put("event_type", choiceType);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    public void trackingGiftPCAChoice(String choiceType, final String bookID, final APICallBack httpCallBack) {
        String methodName = Preference.urlTrackingGiftPCAChoice();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        addSessionKeyIfHave(param);
        param.put("choice_type", choiceType);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * get Braintree token
     * @param httpCallBack
     */
    public void getBtToken(final APICallBack httpCallBack) {
        // Sends only the session fields; the token comes back in the reply through httpCallBack.
        String methodName = Preference.urlGetBtToken();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        addSessionKeyIfHave(param);
        executeHttpRequest(queryMap, param, httpCallBack);
    }


    /**
     * sends the id of a cart that has photos, together with the id of its first photo
     *
     * @param httpCallBack
     */
    public void collectCartId(final APICallBack httpCallBack) {

        // Both IDs start empty, so the search below always runs, and the first source that gives a
        // book with at least one photo wins.
        String im_app_id = new String();
        String first_photo_id = new String();

        // priority 1:
        if (TextUtils.isEmpty(im_app_id)|| TextUtils.isEmpty(first_photo_id)) {

            // take the active cart as default.
            WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();

            // The current book comes first: its UUID and the ID of its first photo item.
            if (book != null) {
                List<WDPhotoItem> items = book.getAllPhotoItems();
                if (items != null && items.size() > 0) {
                    im_app_id = book.getUUID();
                    first_photo_id = items.get(0).itemID;
                }
            }

            // if there's no active cart or the active cart has no photo, choose any cart.
            if ((TextUtils.isEmpty(im_app_id)|| TextUtils.isEmpty(first_photo_id)) && WDPhotoBookManager.getInstance().allPhotoBooks()!=null) {
                // The fallback walks all listed books in order, loading each by its uuid and
                // taking the first one that has photos.
                List<WDPhotoBookManager.PhotoBookDescription> manualBooks = WDPhotoBookManager.getInstance().allPhotoBooks();
                for (WDPhotoBookManager.PhotoBookDescription manual: manualBooks) {
                    book = WDPhotoBookManager.getInstance().getPhotoBook(manual.uuid);
                    if (book != null) {
                        List<WDPhotoItem> items = book.getAllPhotoItems();
                        if (items != null && items.size() > 0) {
                            im_app_id = manual.uuid;
                            first_photo_id = items.get(0).itemID;
                            break;
                        }
                    }
                }
            }
        }


        // if we still have no cart, then we don't care.
        if (TextUtils.isEmpty(im_app_id) || TextUtils.isEmpty(first_photo_id)) return;

        // Reached only when both IDs are set; if no book holds photos, the method returns above
        // and httpCallBack is never called.
        String methodName = Preference.urlCollectCartId();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        addSessionKeyIfHave(param);

        param.put("cart_id",im_app_id);
        param.put("first_photo_id",first_photo_id);

        executeHttpRequest(queryMap,param,httpCallBack);
    }

    /**
     *
     * @param email the email the verification is sent to
     * @param httpCallBack
     */
    public void resendEmailVerification(String email, final APICallBack httpCallBack){
        // Asks the server to send the verification mail again to the given address.
        String methodName = Preference.urlResendEmailVerification();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        addSessionKeyIfHave(param);
        param.put("email",email);
        executeHttpRequest(queryMap,param,httpCallBack);
    }

    /**
     * Links a new device ID to an old one so the server can carry state over; both are sent as
     * given.
     */
    public void restoreDeviceId(String new_id, String old_id, final APICallBack httpCallBack) {
        String methodName = Preference.urlRestoreDeviceId();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        addSessionKeyIfHave(param);
        param.put("new_id",new_id);
        param.put("old_id",old_id);
        executeHttpRequest(queryMap,param,httpCallBack);
    }

    /**
     * track deferred deeplink detection information to server
     *
     * @param deeplink the original deferred deeplink we got.
     * @param httpCallBack
     */
    public void trackDeeplinkDetected(String deeplink, String deeplinkAfUrlType, final APICallBack httpCallBack) {
        // Optional fields are left out when empty, so in that case the server sees only the event
        // name.
        String methodName = Preference.urlMarketCollect();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        addSessionKeyIfHave(param);

        param.put("event", "deeplink_detected");

        if (!TextUtils.isEmpty(deeplink))
            param.put("deeplink", deeplink);

        if(!TextUtils.isEmpty(deeplinkAfUrlType))
            param.put("deeplink_source",deeplinkAfUrlType);

        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * track po blocked by deferred deeplink
     *
     * @param deeplink
     * @param httpCallBack
     */
    public void trackPoBlockedByDeeplink(String deeplink, String po, final APICallBack httpCallBack) {
        // Like trackDeeplinkDetected, but records a promo overlay blocked by the deep link, with
        // the overlay URL under po_url.
        String methodName = Preference.urlMarketCollect();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        addSessionKeyIfHave(param);

        param.put("event", "po_blocked_by_deeplink");

        if (!TextUtils.isEmpty(deeplink))
            param.put("deeplink", deeplink);

        if(!TextUtils.isEmpty(po))
            param.put("po_url", po);

        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * track deeplink url displayed
     *
     * @param deeplink
     * @param httpCallBack
     */
    public void trackDeeplinkUrlDisplayed(String deeplink, String PreviewUrl, final APICallBack httpCallBack) {
        // Records a displayed deep link and, when present, the URL it was parsed into.
        String methodName = Preference.urlMarketCollect();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        addSessionKeyIfHave(param);

        param.put("event", "deeplink_url_displayed");

        if (!TextUtils.isEmpty(deeplink))
            param.put("deeplink", deeplink);

        if(!TextUtils.isEmpty(PreviewUrl))
            param.put("parsed_deeplink_url", PreviewUrl);

        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * get country from server
     */
    public void getCountryFromServer(final APICallBack httpCallBack) {
        String methodName = Preference.urlGetCountryFromServer();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        addSessionKeyIfHave(param);
        try {
            // Posts directly rather than through executeHttpRequest, so it still goes out when no
            // current country is set, the state in which the other executors fail.
            Call<JSONObject> call = ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, IPhotoBookService.class).postRequest(queryMap, param);
            if (call != null) {
                call.enqueue(httpCallBack == null
                        ? new APICallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {}
                    @Override
                    public void onFailed(JSONObject response) {}}
                        : httpCallBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get nonce from server
     * @param agreement_id
     */
    public void getNonceFromServer(String agreement_id, final APICallBack httpCallBack) {
        String methodName = Preference.urlGetThreeDNonce();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        addSessionKeyIfHave(param);

        // agreement_id is sent as given to get a nonce for that agreement.
        param.put("agreement_id", agreement_id);

        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * track 3ds event
     *
     * @param failedResult
     */
    public void track3DSecureEvent(String failedResult) {
        String methodName = Preference.urlMarketCollect();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        addSessionKeyIfHave(param);

        param.put("event", "3ds_error");

        if (!TextUtils.isEmpty(failedResult))
            param.put("failed_result", failedResult);

        // Fire-and-forget: the null callback makes executeHttpRequest attach a no-op APICallBack.
        executeHttpRequest(queryMap, param, null);
    }

    /**
     * track 3ds event
     *
     * @param message
     */
    public void track3DSecureDebugEvent(String message) {
        String methodName = Preference.urlMarketCollect();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        addSessionKeyIfHave(param);

        param.put("event", "3ds_debug_info");

        if (!TextUtils.isEmpty(message))
            param.put("message", message);

        // Also fire-and-forget; the message is left out when empty.
        executeHttpRequest(queryMap, param, null);
    }

    /**
     * used to save credit card in vault, attached nonce in param
     * @param nonce nonce
     * @param httpCallBack httpCallBack
     */
    public void vaultCreditCard(String nonce, final APICallBack httpCallBack) {
        String methodName = Preference.urlVaultCreditCard();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        PhotoBookAPI.addSessionKeyIfHave(param);
        // The payment nonce is sent under payment_nonce.
        param.put("payment_nonce", nonce);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    public void trackEventWithCustomTypes(String event, HashMap<String, Object> customParams, final JallaTorAPI.APICallBack httpCallBack) {
        String methodName = Preference.urlMarketCollect();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, Object> totalParams = new HashMap<>();
        PhotoBookAPI.addSessionKeyAsCustomTypeIfHave(totalParams);

        totalParams.put("event", event);
        // Caller entries are added after the event and session fields, so a caller key such as
        // "event" replaces them; customParams must not be null for putAll.
        totalParams.putAll(customParams);
        executeHttpCustomTypeRequest(queryMap, totalParams, httpCallBack);
    }

    public ResponseBody downloadFileSync(String url){
        try {
            Call<ResponseBody> call = ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, IPhotoBookService.class).downloadFile(url);
            Response<ResponseBody> response = call.execute();
            // Returns the body of a 2xx reply, or null on any failure. The caller owns the
            // returned ResponseBody and must close it to release the connection.
            if (response != null && response.isSuccessful()){
                return response.body();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Get access_token from google
     *
     * @param redirectUri the redirect uri used when requesting the code
     * @param code the authorization code, exchanged for access token and refresh token
     */
    public void getGoogleAccessToken(String redirectUri, String code, final APICallBack httpCallBack) {
        String methodName = Preference.urlGetGoogleAccessToken();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<>();
        addSessionKeyIfHave(param);
        // obey the rule of Google document
        param.put("code", code);
        // Follows the OAuth 2.0 authorization-code grant through this app's server endpoint, using
        // the standard field names code, redirect_uri and grant_type.
        param.put("redirect_uri", redirectUri);
        param.put("grant_type", "authorization_code");
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * refresh Google access_token
     *
     * @param refresh_token
     */
    public JSONObject refreshGoogleAccessToken(String refresh_token) {
        // Same endpoint with grant_type=refresh_token. This call blocks, so it must run off the
        // main thread.
        String methodName = Preference.urlGetGoogleAccessToken();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<>();
        addSessionKeyIfHave(param);
        param.put("refresh_token", refresh_token);
        param.put("grant_type", "refresh_token");
        return executeHttpSyncRequest(queryMap, param);
    }


    ///////////////// Experiment track related api calls /////////////////////////
    /**
     * track custom event
     * @param eventName
     * @param pageName
     * @param httpCallBack
     */
    public void trackCustomEvent(final String eventName, final String pageName, final APICallBack httpCallBack) {
        String methodName = Preference.urlMarketCollect();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        addSessionKeyIfHave(param);
        param.put("event", eventName);
        // pageName is sent under "result", and only when non-empty.
        if (!TextUtils.isEmpty(pageName)) {
            param.put("result", pageName);
        }
        executeHttpRequest(queryMap, param, httpCallBack);
    }


    /**
     * Track event
     * @param eventName
     * @param screenId
     * @param httpCallBack
     */
    public void trackEvent(final String eventName, final String screenId, final APICallBack httpCallBack) {
        String methodName = Preference.urlMarketCollect();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        addSessionKeyIfHave(param);
        param.put("event", eventName);
        if (!TextUtils.isEmpty(screenId)) {
            param.put("screen_id", screenId);
        }
        // track the promo overlay state
        if (PromoOverlayController.getInstance().willbeApplied()) {
            param.put("po_applied", PromoOverlayController.getInstance().getPromoCode());
        } else if (PromoOverlayController.getInstance().isDeeplinkBlockPO()) {
            // The blocked code comes from the deep-link controller, not from the overlay
            // controller.
            param.put("po_blocked", DeepLinkController.sharedController().getPromoCode());
        } else if (PromoOverlayController.getInstance().isActiveForApply() &&
                !PromoOverlayController.getInstance().hasAppliedCurrentPromoOverlay() &&
                !PromoOverlayController.getInstance().hasAppliedPromoOverlayOnCurrentLaunch()) {
            if (PromoOverlayController.getInstance().hasShownCurrentPromoOverlay()) {
                if (PromoOverlayController.getInstance().isValidWindowExpired()) {
                    param.put("po_valid_window_expired", PromoOverlayController.getInstance().getPromoCode());
                } else if (PromoOverlayController.getInstance().isDisplayedExpired()){
                    param.put("po_display_expired", PromoOverlayController.getInstance().getPromoCode());
                }
            } else {
                param.put("po_not_display", PromoOverlayController.getInstance().getPromoCode());
            }
        }

        executeHttpRequest(queryMap, param, httpCallBack);
    }

    /**
     * track the first deeplink that was not applied
     */
    public void trackCleanDeadDeeplink(final APICallBack httpCallBack) {
        // track first dead deeplink
        DeepLinkController.DeepLinkItem dead_deeplink = DeepLinkController.sharedController().getFirstUnAppliedDeepLink();
        // Only the first unapplied deep link is reported; with none, nothing is sent and
        // httpCallBack is not called.
        if (dead_deeplink == null) return;
        // yes we need track
        String methodName = Preference.urlMarketCollect();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        addSessionKeyIfHave(param);
        param.put("event", "clean_dead_deeplink");
        param.put("deeplink_url", dead_deeplink.link_UrlString);
        param.put("deeplink_promo",DeepLinkController.sharedController().getPromoCode());
        executeHttpRequest(queryMap, param, httpCallBack);
    }


    public void getCraftClicks(String postCode,final APICallBack httpCallBack) {
        String methodName = Preference.urlGetCraftClicks();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        addSessionKeyIfHave(param);
        // The postcode is passed on unchanged under "postcode".
        param.put("postcode", postCode);
        executeHttpRequest(queryMap, param, httpCallBack);
    }

    public void updateINKPCUChoice(String choiceType, final APICallBack httpCallBack) {
        String methodName = Preference.urlUpdateINKPCUChoice();
        HashMap<String, String> queryMap = PhotoBookAPI.getMethodNameQueryMap(methodName);
        HashMap<String, String> param = new HashMap<String, String>();
        addSessionKeyIfHave(param);
        param.put("choice_type",choiceType);
        executeHttpRequest(queryMap, param, httpCallBack);
    }
}
