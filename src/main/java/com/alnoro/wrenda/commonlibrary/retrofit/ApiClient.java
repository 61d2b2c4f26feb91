/*
 * Builds, caches and runs Retrofit clients whose JSON responses reach ApiCallback observers.
 * retrofit keys a client by source type plus app country, discards all clients when AppInfo
 * reports a new country, and picks the base URL by source type. For NewAPI and DebugMenuBranchList
 * the OkHttp interceptor rewrites each request to host/api/ with app, device, screen and session
 * query parameters and adds the session key to the body. Those requests and the old-API ones also
 * get a User-Agent header, plus a _sign header when a sign key exists. request refuses to run when
 * the recorded country is missing or stale, otherwise it works on the IO scheduler and delivers on
 * the main thread.
 */
package com.alnoro.wrenda.commonlibrary.retrofit;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.model.COUNTRY;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.SignParamters;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.HttpHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

public class ApiClient {

    private static volatile ApiClient instance;

    /**
     * Country the cached clients were built for; retrofit updates it, and request and the
     * interceptor read it.
     */
    private static COUNTRY country;

    /**
     * Keyed by the SourceType name joined to the country; only touched inside the synchronized
     * retrofit.
     */
    private static final HashMap<String, Retrofit> retrofitHashMap = new HashMap<>();
    private static Cache urlCache;

    public enum SourceType{
        URL,
        NewAPI,
        OldAPI_Normal,
        OldAPI_HolidayCard,
        DebugMenuBranchList
    }

    static {
        if (instance == null) {
            instance = new ApiClient();
        }
    }

    /**
     * ApiStores gets the URL client, which has no request rewriting but has the disk cache; every
     * other interface, FPApiStores included, gets the NewAPI client.
     */
    public static<T> T getService(Class<T> cls){
        if (cls == ApiStores.class) {
            return retrofit(SourceType.URL).create(cls);
        }
        return retrofit(SourceType.NewAPI).create(cls);
    }

    public static<T> T getService(SourceType sourceType, Class<T> cls){
        return retrofit(sourceType).create(cls);
    }

    /**
     * Synchronized so the country check, the cache clear and the lazy build happen as one step; a
     * built client is reused until the country changes.
     */
    synchronized private static Retrofit retrofit(SourceType sourceType){
        if (instance == null) {
            instance = new ApiClient();
        }
        if (AppInfo.getCountry() != country) {
            retrofitHashMap.clear();
        }
        country = AppInfo.getCountry();
        String key = sourceType.name()+country;
        if (retrofitHashMap.get(key) == null) {
            OkHttpClient mOkHttpClient = getOkHttpClient(sourceType);
            String url = "";
            // Holiday-card and debug-branch sources have their own base URLs; URL, NewAPI and
            // OldAPI_Normal share the server URL.
            if (sourceType == SourceType.OldAPI_HolidayCard) {
                url = AppInfo.getHolidayCardServerUrl();
            } else if (sourceType == SourceType.DebugMenuBranchList) {
                url = AppInfo.getDebugMenuBranchUrl();
            } else {
                url = AppInfo.getServerUrl();
            }
            retrofitHashMap.put(key, new Retrofit.Builder().
                    baseUrl(url).
                    addConverterFactory(JsonConverterFactory.create()).
                    addCallAdapterFactory(RxJava3CallAdapterFactory.create()).
                    client(mOkHttpClient).build());
        }
        return retrofitHashMap.get(key);
    }

    /**
     * country is set by retrofit, which getService runs first, so this fails when AppInfo reported
     * no country or the country changed since; then onFailure and onFinish run at once and nothing
     * is sent. callback must not be null.
     */
    public static void request(Observable observable, ApiCallback callback) {
        if (country == null || AppInfo.getCountry() != country) {
            callback.onFailure("app country is null, please try again later");
            callback.onFinish();
            return;
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    public static OkHttpClient getOkHttpClient(SourceType sourceType){
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                Request request = chain.request();
                HttpUrl originalHttpUrl = request.url();

                Request.Builder requestBuilder = request.newBuilder();
                // For these sources the method name is the original path minus its first five
                // characters, so /api/user.info gives user.info, sent as _method; the rebuilt URL
                // keeps only scheme, host and port, dropping the original query.
                if (sourceType == SourceType.NewAPI || sourceType == SourceType.DebugMenuBranchList) {
                    // build header and url for new api
                    String method = originalHttpUrl.url().getPath().substring(5);
                    String screenName = AppInfo.getThisActivityName();

                    // protocol://host, with the port when the server URL names one
                    String hostUrl = originalHttpUrl.url().getProtocol() + "://" + originalHttpUrl.url().getHost()
                            + (originalHttpUrl.url().getPort() != -1 ? ":" + originalHttpUrl.url().getPort() : "");
                    HttpUrl.Builder httpBuilder = HttpUrl.parse(hostUrl + "/api/").newBuilder();
                    if (country != null) {
                        String countryCode = country.getCountryName();
                        // %S upper-cases the second argument, so language en with country name us
                        // gives en-US.
                        httpBuilder.addQueryParameter("_language", String.format("%s-%S", country.getCurrentLanguage().getLanguage(), countryCode));
                    }
                    httpBuilder.addQueryParameter("_method", method);
                    httpBuilder.addQueryParameter("_app", AppInfo.getClientId());
                    httpBuilder.addQueryParameter("_device", AppInfo.getInstallId());
                    httpBuilder.addQueryParameter("_full_version", AppInfo.getAppFullVersion());
                    // A missing activity name is sent as the text null, so _screen is always
                    // present for the signature.
                    httpBuilder.addQueryParameter("_screen", screenName != null ? screenName : "null");
                    httpBuilder.addQueryParameter("_timestamp", String.valueOf(System.currentTimeMillis()));
                    httpBuilder.addQueryParameter("_sessionId", BaseApplication.getSessionId());
                    if (AppInfo.getApplication() != null) {
                        BaseApplication baseApplication = AppInfo.getApplication();
                        // Sent as 1 or 0 from isFirstLaunch, and left out when AppInfo has no
                        // application object.
                        httpBuilder.addQueryParameter("first_launch", baseApplication.isFirstLaunch?"1":"0");
                    }
                    RequestBody originalRequestBody = request.body();
                    // Form and multipart bodies are rebuilt only when a session key exists;
                    // otherwise the original body is kept.
                    if (originalRequestBody instanceof FormBody) {
                        if (!TextUtils.isEmpty(AppInfo.getSessionKey())) {
                            FormBody.Builder formBodyBuilder = new FormBody.Builder();
                            formBodyBuilder.add("_sessionKey", AppInfo.getSessionKey());
                            FormBody formBody = formBodyBuilder.build();
                            String bodyStr = bodyToString(originalRequestBody);
                            // The & is added only for a non-empty original, so a=1 becomes
                            // a=1&_sessionKey=K and an empty form becomes _sessionKey=K.
                            String newBodyStr = bodyStr + (bodyStr.length() > 0 ? "&" : "") + bodyToString(formBody);
                            RequestBody newRequestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), newBodyStr);
                            requestBuilder.post(newRequestBody);
                        }
                    } else if (originalRequestBody instanceof MultipartBody) {
                        if (!TextUtils.isEmpty(AppInfo.getSessionKey())) {
                            // The new body starts with the _sessionKey field and then copies every
                            // original part in order.
                            MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                            multipartBodyBuilder.addFormDataPart("_sessionKey", AppInfo.getSessionKey());
                            List<MultipartBody.Part> parts = ((MultipartBody) originalRequestBody).parts();
                            for(MultipartBody.Part part: parts) {
                                multipartBodyBuilder.addPart(part);
                            }
                            MultipartBody multipartBody = multipartBodyBuilder.build();
                            requestBuilder.post(multipartBody);
                        }
                    } else {
                        String originalRequestMethod = request.method();
                        if (originalRequestBody == null || !"POST".equalsIgnoreCase(originalRequestMethod)) {
                            // simple get request online pass
                        } else {
                            // Other POST bodies get a session-key-only form body when their length
                            // is zero or unknown (-1); non-empty bodies are left unchanged.
                            if (originalRequestBody.contentLength() <= 0  && !TextUtils.isEmpty(AppInfo.getSessionKey())) {
                                FormBody formBody = new FormBody.Builder().add("_sessionKey", AppInfo.getSessionKey()).build();
                                requestBuilder.post(formBody);
                            }
                        }
                    }
                    // Signing uses the rebuilt URL, so the signature covers the parameters added
                    // above.
                    request = addHeader(httpBuilder.build(), requestBuilder);
                } else if (sourceType == SourceType.OldAPI_Normal || sourceType == SourceType.OldAPI_HolidayCard) {
                    // Old-API requests keep their URL and body; getSign reads whichever of the
                    // four signed parameters that URL already carries.
                    request = addHeader(originalHttpUrl, requestBuilder);
                } else {
                    if(sourceType == SourceType.URL){
                        request.newBuilder().header("Cache-Control", "public, only-if-cached, max-stale=" + 60).build();
                    }
                }
                Log.i("apiRequest", request.url().toString());

                return chain.proceed(request);
            }
            private Request addHeader(HttpUrl url, Request.Builder builder) {
                String sign = getSign(url);
                if(!TextUtils.isEmpty(sign)) {
                    return builder.addHeader("User-Agent", AppInfo.getUserAgent()).addHeader("_sign", sign).url(url).build();
                }
                return builder.addHeader("User-Agent", AppInfo.getUserAgent()).url(url).build();
            }
        };


        builder.addInterceptor(interceptor);
        if (sourceType == SourceType.URL) {
            // One cache for every URL client (a country change builds a new one): OkHttp allows
            // only one Cache per directory.
            if (urlCache == null) {
                // 1024 * 1024 * 5 = 5,242,880 bytes.
                int maxCache = 1024 * 1024 * 5;
                urlCache = new Cache(FileUtil.getCacheDir(AppInfo.getApplication()), maxCache);
            }
            builder.cache(urlCache);
        }

        // Connect, read and write each time out after 60 seconds for every source type.
        builder.connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);
        return builder.build();
    }

    /**
     * Serialises a body through an okio Buffer; null gives an empty string, and an IOException
     * gives the literal text did not work instead of an exception.
     */
    private static String bodyToString(final RequestBody request){
        try {
            final Buffer buffer = new Buffer();
            if(request != null) {
                request.writeTo(buffer);
                return buffer.readUtf8();
            }
            else return "";
        }
        catch (final IOException e) {
            return "did not work";
        }
    }


    /**
     * Takes the first value of _full_version, _device, _screen and _timestamp; a parameter absent
     * from the URL is left out of the map, not sent as empty.
     */
    public static String getSign(HttpUrl httpUrl){
        List<String> _full_version = httpUrl.queryParameterValues("_full_version");
        List<String> _device = httpUrl.queryParameterValues("_device");
        List<String> _screen = httpUrl.queryParameterValues("_screen");
        List<String> _timestamp = httpUrl.queryParameterValues("_timestamp");
        HashMap<String, String> signParams = new HashMap<>();
        if (_full_version.size() > 0) {
            signParams.put("_full_version", _full_version.get(0));
        }
        if (_device.size() > 0) {
            signParams.put("_device", _device.get(0));
        }
        if (_screen.size() > 0) {
            signParams.put("_screen", _screen.get(0));
        }
        if (_timestamp.size() > 0) {
            signParams.put("_timestamp", _timestamp.get(0));
        }
        return getSign(signParams);
    }
    
    /**
     * The key is loaded from AppInfo on first use and reloaded while it is empty; with no key this
     * returns null and addHeader adds no _sign header.
     */
    public static String getSign(HashMap<String, String> signParams) {
        String sign = null;
        if (TextUtils.isEmpty(instance.signKey)) {
            instance.signKey = AppInfo.getSignKey();
        }
        if (!TextUtils.isEmpty(instance.signKey)) {
            SignParamters model = SignParamters.getInstance();
            sign = model.generateSignKey(signParams, instance.signKey);
        }
        return sign;
    }

    public static class JsonConverterFactory extends Converter.Factory {
        public static JsonConverterFactory create() {
            return new JsonConverterFactory();
        }

        /**
         * Whatever type is requested, the body it converts is read whole and parsed as a
         * JSONObject.
         */
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                                Annotation[] annotations,
                                                                Retrofit retrofit) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    try {
                        String body = value.string();
                        JSONObject jsonObject = new JSONObject(body);
                        // The server time is stored only while none is set (<= 0); a response
                        // without ts stores 0, so the next response tries again.
                        if (AppInfo.getServerTimeStamp() <= 0) {

                            updateServerTimeStamp(jsonObject);
                        }
                        return jsonObject;
                    } catch (JSONException e) {
                        // An unparsable body becomes whatever HttpHelper.handleJsonException
                        // returns, not an error.
                        return HttpHelper.handleJsonException();
                    }
                }
            };
        }

        private void updateServerTimeStamp(JSONObject jsonObject) {
            //更新ts字段
            long ts = jsonObject.optLong("ts", 0);
            AppInfo.setServerTimeStamp(ts);
        }
    }

    /**
     * Sign key cached by getSign and reached through the static instance.
     */
    private String signKey = null;

}
