/*
 * Client for the holiday-card endpoints of the old API, built on the IMDJallaTorService interface
 * that ApiClient supplies. Each public request method builds a query map whose "_method" entry
 * names the server action and adds the stored session key to the form fields when one exists. It
 * then either sends the request asynchronously through an MDAPICallBack or blocks and returns the
 * parsed JSON. Checkout first uploads through the MultipartWithHttpConnection helper on a
 * background executor. If that attempt does not report success, it retries with the Retrofit
 * multipart call on the main thread. When no usable response exists, handleJsonException builds a
 * substitute JSON object whose result flag is false.
 */
package com.zalrolix.retrofit;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.MultipartWithHttpConnection;
import com.alnoro.wrenda.commonlibrary.retrofit.ProgressedTypedFile;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.ParallelExecutor;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.repository.AccountRepository;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardAPIPreference;
import com.zalrolix.screens.upload.conn.MDHttpHelper;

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
import java.util.concurrent.RejectedExecutionException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MDJallaTorHolidayAPI {
    private static final String TAG = "JallaTorHolidayAPI";
    private static MDJallaTorHolidayAPI sInstance;

    static {
        // The single instance is created eagerly when the class loads, so getInstance never
        // returns null and needs no locking.
        sInstance = new MDJallaTorHolidayAPI();
    }

    public static MDJallaTorHolidayAPI getInstance() {
        return sInstance;
    }

    // Http Request Parameter Constant.

    private static String Filedata = "Filedata";
    /**
     * These keys name the entries of the substitute failure object built by handleJsonException;
     * sessionKey is the form field name under which the session key is sent.
     */
    public static String kResponseResult = "result";
    public static String kResponseMessage = "message";
    public static String kFailReason = "reason";
    public static String kRepNetworkUnavailable = "network_error";
    public static String kRepFPServerUnavailable = "frserver_error";
    public static String sessionKey = "_sessionKey";

    /**
     * Adapts Retrofit's callback to two outcomes: onSuccess for a body whose result flag is true,
     * and onFailed for everything else. The failure cases are a server-reported failure, a non-2xx
     * status, a null body, a transport error, or an exception while handling.
     */
    public abstract static class MDAPICallBack implements Callback<JSONObject> {
        @Override
        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
            if (response.isSuccessful()) {
                try {
                    JSONObject jObj = response.body();
                    if (jObj == null) {
                        handleError();
                        return;
                    }
                    // The success check reads the result key as defined by MDHttpHelper; a missing
                    // or non-boolean value counts as false.
                    if (jObj.optBoolean(MDHttpHelper.kResponseResult)) {
                        // Exceptions thrown by the subclass's onSuccess are only printed, so they
                        // never turn into an onFailed call.
                        try {
                            onSuccess(jObj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        int error = jObj.optInt("error");
                        // Error code 3 is treated as an expired session: a local broadcast is sent
                        // before onFailed, carrying the email when the server returned a non-null
                        // one.
                        if (error == 3) {
                            // means the session key not valid anymore
                            Intent intent = new Intent(MDHttpHelper.kActionSessionKeyExpired);
                            if (!jObj.isNull("email")) {
                                String mail = jObj.optString("email");
                                intent.putExtra("email", mail);
                            }
                            LocalBroadcastManager.getInstance(AppInfo.getApplication()).sendBroadcast(intent);
                        }
                        onFailed(jObj);
                    }

                } catch (Exception e) {
                    handleError();
                }
            } else {
                handleError();
            }
        }

        /**
         * Network failures, cancellation and conversion errors all arrive here and end in the same
         * substitute failure object as a bad status.
         */
        @Override
        public void onFailure(Call<JSONObject> call, Throwable t) {
            handleError();
        }

        /**
         * Builds the substitute object from the current network state, so onFailed always receives
         * a non-null JSON in this path.
         */
        private void handleError() {
            JSONObject jObjResult = handleJsonException();
            onFailed(jObjResult);
        }

        public abstract void onSuccess(JSONObject result);

        public abstract void onFailed(JSONObject result);
    }

    /**
     * Sends the form POST to "/api/" without blocking, and the callback runs later on Retrofit's
     * callback executor. If building the call throws, the exception is only printed and callBack
     * is never invoked.
     */
    private void executeHttpRequest(HashMap<String, String> qMap, HashMap<String, String> fieldMap,
                                    final MDAPICallBack callBack) {
        try {
            Call<JSONObject> postRequest = ApiClient.getService(ApiClient.SourceType.OldAPI_HolidayCard, IMDJallaTorService.class)
                    .postRequest(qMap, fieldMap);
            if (postRequest != null) {
                postRequest.enqueue(callBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking POST to the given URL, so it must not run on the main thread. It returns the
     * response body, which Retrofit leaves null for non-2xx replies, or null if no call was built.
     * An IOException yields the substitute failure object instead.
     */
    private JSONObject executeHttpSyncRequest(String url, HashMap<String, String> qMap, HashMap<String, String> fieldMap) {
        JSONObject response = null;
        try {
            Call<JSONObject> postRequestSync = ApiClient.getService(ApiClient.SourceType.OldAPI_HolidayCard, IMDJallaTorService.class)
                    .postRequestSync(url, qMap, fieldMap);
            if (postRequestSync != null) {
                Response<JSONObject> httpResponse = postRequestSync.execute();
                response = httpResponse.body();
            }
        } catch (IOException e) {
            response = MDHttpHelper.handleJsonException();
        }
        return response;
    }

    /**
     * Same as the overload above, but posts to the fixed "/api/" path.
     */
    private JSONObject executeHttpSyncRequest(HashMap<String, String> qMap, HashMap<String, String> fieldMap) {
        JSONObject response = null;
        try {
            Call<JSONObject> ob = ApiClient.getService(ApiClient.SourceType.OldAPI_HolidayCard, IMDJallaTorService.class)
                    .postRequestSync(qMap, fieldMap);
            if (ob != null) {
                Response<JSONObject> httpResponse = ob.execute();
                response = httpResponse.body();
            }
        } catch (IOException e) {
            e.printStackTrace();
            response = MDHttpHelper.handleJsonException();
        }
        return response;
    }

    /**
     * Tries the upload on a ParallelExecutor thread first and always delivers the outcome on the
     * main looper. Any result other than a JSON with result true, including an empty reply,
     * unparsable text or an exception, triggers one retry through executeHttpUploadRequest. A
     * successful first attempt calls onSuccess directly, so it skips MDAPICallBack's
     * session-expiry handling.
     */
    private void uploadFileWithHTTPURLConnection(final HashMap<String, String> queryMap, final HashMap<String, String> fieldMap, final HashMap<String, File> fileMap, final MDAPICallBack callBack) {
        try {
            ParallelExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    JSONObject jObjResult = null;
                    // The target URL is derived from the query map, whose "_method" entry names
                    // the action.
                    String url = MDHolidayCardAPIPreference.urlMethod(queryMap);
                    try {
                        MultipartWithHttpConnection multipart = new MultipartWithHttpConnection(url, null);
                        // The session key is put into fieldMap itself, so the Retrofit retry below
                        // also sends it.
                        addSessionKeyIfHave(fieldMap);
                        if (fieldMap != null && !fieldMap.isEmpty()) {
                            for (Map.Entry<String, String> entry : fieldMap.entrySet()) {
                                // Entries with an empty key or empty value are skipped. The same
                                // filter is applied in convertFormToRequestBody, so both attempts
                                // send the same fields.
                                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                                    multipart.addFormField(entry.getKey(), entry.getValue());
                                }
                            }
                        }
                        if (fileMap != null && !fileMap.isEmpty()) {
                            for (Map.Entry<String, File> entry : fileMap.entrySet()) {
                                // Missing files are skipped silently rather than failing the
                                // upload.
                                if (entry.getValue() != null && entry.getValue().exists()) {
                                    multipart.addFilePart(entry.getKey(), entry.getValue());
                                }
                            }
                        }
                        String result = multipart.finish();
                        if (TextUtils.isEmpty(result)) {
                            jObjResult = MDHttpHelper.handleJsonException();
                        } else {
                            try {
                                jObjResult = new JSONObject(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                jObjResult = MDHttpHelper.handleJsonException();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        jObjResult = MDHttpHelper.handleJsonException();
                    }
                    // A final copy is needed because the main-thread Runnable captures it, while
                    // jObjResult is reassigned above.
                    final JSONObject finalResult = jObjResult;
                    new Handler(AppInfo.getApplication().getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    // The check reads the result key as defined by MDHttpHelper. A
                                    // substitute failure object from handleJsonException also
                                    // lands here because its result is false.
                                    if (finalResult == null || !finalResult.optBoolean(MDHttpHelper.kResponseResult)) {
                                        Log.e(TAG, "urlconnection upload failed, retry upload using Retrofit");
                                        executeHttpUploadRequest(queryMap, convertFormToRequestBody(fieldMap),
                                                convertFileToRequestBody(fileMap), callBack);
                                    } else {
                                        callBack.onSuccess(finalResult);
                                    }
                                }
                            });
                }
            });
        } catch (RejectedExecutionException e) {
            new Handler(AppInfo.getApplication().getMainLooper())
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "urlconnection upload failed, retry upload using Retrofit");
                            executeHttpUploadRequest(queryMap, convertFormToRequestBody(fieldMap),
                                    convertFileToRequestBody(fileMap), callBack);
                        }
                    });
        }

    }

    /**
     * Wraps each non-empty form value as a text/plain part, keyed as in the input. A null or empty
     * map yields an empty map, never null.
     */
    private HashMap<String, RequestBody> convertFormToRequestBody(Map<String, String> fieldMap) {
        HashMap<String, RequestBody> formBody = new HashMap<>();
        if (fieldMap != null && !fieldMap.isEmpty()) {
            for (Map.Entry<String, String> entry : fieldMap.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    formBody.put(entry.getKey(), productStringRequestBody(entry.getValue()));
                }
            }
        }
        return formBody;
    }

    /**
     * Each existing file becomes one part named by its map key, with the file's own name as the
     * filename and "multipart/form-data" as its content type. Null or missing files are left out,
     * and an empty input gives an empty list.
     */
    private List<MultipartBody.Part> convertFileToRequestBody(Map<String, File> fileMap) {
        List<MultipartBody.Part> fileBody = new ArrayList<>();
        if (fileMap != null && !fileMap.isEmpty()) {
            for (Map.Entry<String, File> fileEntry : fileMap.entrySet()) {
                if (fileEntry.getValue() != null && fileEntry.getValue().exists()) {
                    File file = fileEntry.getValue();
                    MultipartBody.Part part = MultipartBody.Part.createFormData(fileEntry.getKey(), file.getName(), productFileRequestBody(file));
                    fileBody.add(part);
                }
            }
        }
        return fileBody;
    }

    /**
     * Asynchronous multipart POST to "/api/", the fallback path of the checkout upload. As in
     * executeHttpRequest, an exception while building the call is only printed.
     */
    private void executeHttpUploadRequest(HashMap<String, String> qMap, HashMap<String, RequestBody> fieldMap,
                                          List<MultipartBody.Part> fileMultipart, final MDAPICallBack callBack) {
        try {
            Call<JSONObject> ob = ApiClient.getService(ApiClient.SourceType.OldAPI_HolidayCard, IMDJallaTorService.class)
                    .postRequestUpload(qMap, fieldMap, fileMultipart);
            if (ob != null) {
                ob.enqueue(callBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The session key is added here and again inside uploadFileWithHTTPURLConnection; the second
     * put overwrites the same entry with the same value.
     */
    private void doCheckout(String methodName, HashMap<String, String> requestBody, HashMap<String, File> fileBody,
                             final MDAPICallBack callBack) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(methodName);
        addSessionKeyIfHave(requestBody);
        uploadFileWithHTTPURLConnection(queryMap, requestBody, fileBody, callBack);
    }

    /**
     * Checkout posts the form fields together with the given files, and callBack receives the
     * result on the main thread.
     */
    public void checkout(HashMap<String, String> requestBody, HashMap<String, File> fileBody,
                         final MDAPICallBack callBack) {
        String methodName = MDHolidayCardAPIPreference.urlCheckout();
        doCheckout(methodName, requestBody, fileBody, callBack);
    }

    /**
     * Blocking upload of a single file through Retrofit, so it must not run on the main thread.
     * Upload progress is reported to callback through ProgressedTypedFile. It returns the server
     * JSON, null for a non-2xx reply, or the substitute failure object when no call exists or an
     * exception occurs.
     */
    public JSONObject localUpload(String accountId, String uniformTypeIdentifier, String cardUUID, String hash, long creationDate,
                        File file, ProgressedTypedFile.Listener callback) {
        String methodName = MDHolidayCardAPIPreference.urlUploadLocal();
        HashMap<String, String> qMap = getMethodNameQueryMap(methodName);
        HashMap<String, RequestBody> formMap = new HashMap<>();
        formMap.put("fileName", productStringRequestBody(accountId));
        formMap.put("CartID", productStringRequestBody(cardUUID));
        // file.length() is 0 when the file does not exist, so the size field then reads "0".
        formMap.put("fileSize", productStringRequestBody(String.valueOf(file.length())));
        formMap.put("hash", productStringRequestBody(hash));
        formMap.put("hashType", productStringRequestBody("md5_4096"));
        formMap.put("UniformTypeIdentifier", productStringRequestBody(uniformTypeIdentifier));
        formMap.put("UploadBy", productStringRequestBody("retrofit"));
        try {
            // Formats the creation time in UTC with a numeric offset. For example, creationDate 0
            // gives "1970-01-01 00:00:00+0000".
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.US);
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            String date = df.format(new Date(creationDate));
            formMap.put("photoCreateTime", productStringRequestBody(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        addRequestBodySessionKeyIfHave(formMap);
        RequestBody requestBody = new ProgressedTypedFile(file, callback);
        // The file part is named "Filedata" and uses the file's name as its filename.
        MultipartBody.Part fileMultipart = MultipartBody.Part.createFormData(Filedata, file.getName(), requestBody);
        JSONObject resp;
        try {
            Call<JSONObject> ob = ApiClient.getService(ApiClient.SourceType.OldAPI_HolidayCard, IMDJallaTorService.class)
                    .postRequestTypedFileUpload(AppInfo.urlUpload(), qMap, formMap, fileMultipart);
            if (ob != null) {
                Response<JSONObject> httpResponse = ob.execute();
                resp = httpResponse.body();
            } else {
                resp = MDHttpHelper.handleJsonException();
            }
        } catch (Exception e) {
            e.printStackTrace();
            resp = MDHttpHelper.handleJsonException();
        }
        return resp;
    }

    /**
     * Same as addSessionKeyIfHave, but for multipart maps, with the key wrapped as a text/plain
     * body.
     */
    static void addRequestBodySessionKeyIfHave(HashMap<String, RequestBody> requestBody) {
        if (!TextUtils.isEmpty(AccountRepository.getInstance().getSessionKey())) {
            String sessionKey = AccountRepository.getInstance().getSessionKey();
            requestBody.put(MDJallaTorHolidayAPI.sessionKey, productStringRequestBody(sessionKey));
        }
    }

    static RequestBody productStringRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    static RequestBody productFileRequestBody(File file) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), file);
    }

    /**
     * The methodName argument is used as the POST URL, while the "_method" query entry always
     * names the remote-upload action.
     */
    public JSONObject serverUpload(String methodName, final HashMap<String, String> requestBody) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(MDHolidayCardAPIPreference.urlUploadRemote());
        addSessionKeyIfHave(requestBody);
        return executeHttpSyncRequest(methodName, queryMap, requestBody);
    }

    /**
     * Blocking remote-upload request to "/api/". It returns the body, null, or the substitute
     * failure object as described for executeHttpSyncRequest.
     */
    public JSONObject serverUpload(final HashMap<String, String> requestBody) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(MDHolidayCardAPIPreference.urlUploadRemote());
        addSessionKeyIfHave(requestBody);
        return executeHttpSyncRequest(queryMap, requestBody);
    }

    /**
     * The request carries only the session key, if there is one, and the response goes to
     * callBack.
     */
    public void createCard(final MDAPICallBack callBack) {
        HashMap<String, String> qMap = getMethodNameQueryMap(MDHolidayCardAPIPreference.urlCreateCart());
        HashMap<String, String> fMap = new HashMap<>();
        addSessionKeyIfHave(fMap);
        executeHttpRequest(qMap, fMap, callBack);
    }

    /**
     * Fields from fMap are sent as the form body with the session key added. The caller's map is
     * changed in place.
     */
    public void getPrice(HashMap<String, String> fMap, final MDAPICallBack callBack) {
        HashMap<String, String> qMap = getMethodNameQueryMap(MDHolidayCardAPIPreference.urlGetPrice());
        addSessionKeyIfHave(fMap);
        executeHttpRequest(qMap, fMap, callBack);
    }

    public void getTextRenderImage(HashMap<String, String> requestBody, final MDAPICallBack callBack) {
        HashMap<String, String> queryMap = getMethodNameQueryMap(MDHolidayCardAPIPreference.urlTextRendering());
        addSessionKeyIfHave(requestBody);
        executeHttpRequest(queryMap, requestBody, callBack);
    }

    /**
     * Builds the failure object used whenever no server JSON is available. Both branches set
     * result false, set either network_error or frserver_error to true, and give message and
     * reason the same localized text. For example, with no connection it yields result false,
     * network_error true, and the network-error string twice. Exceptions are printed and whatever
     * was built so far is returned.
     */
    public static JSONObject handleJsonException() {
        JSONObject jSonObject = new JSONObject();

        try {
            if (!CommonUtils.isNetworkAvailable(AppInfo.getApplication())) {
                jSonObject = new JSONObject();
                jSonObject.put(kResponseResult, false);
                jSonObject.put(kRepNetworkUnavailable, true);
                String message = FPLocalize.getString(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR);
                jSonObject.put(kResponseMessage, message);
                jSonObject.put(kFailReason, message);
            } else {
                jSonObject = new JSONObject();
                jSonObject.put(kResponseResult, false);
                jSonObject.put(kRepFPServerUnavailable, true);
                String message = FPLocalize.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR);
                jSonObject.put(kResponseMessage, message);
                jSonObject.put(kFailReason, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jSonObject;
    }

    // Helpers
    public static void addSessionKeyIfHave(HashMap<String, String> requestBody) {
        // The session key is read from AccountRepository on each call, and nothing is added when
        // it is empty.
        if (!TextUtils.isEmpty(AccountRepository.getInstance().getSessionKey())) {
            String sessionKey = AccountRepository.getInstance().getSessionKey();
            if (requestBody == null) {
                requestBody = new HashMap<>();
            }
            requestBody.put(MDJallaTorHolidayAPI.sessionKey, sessionKey);
        }
    }

    /**
     * Returns null for an empty method name. Otherwise it takes the shared query parameters from
     * MDHttpHelper and adds "_method" naming the server action.
     */
    public static HashMap<String, String> getMethodNameQueryMap(String methodName) {
        if (TextUtils.isEmpty(methodName)) {
            return null;
        }
        HashMap<String, String> Qmap = MDHttpHelper.getQueryMap();
        Qmap.put("_method", methodName);
        return Qmap;
    }
}
