/*
 * Declares the Retrofit endpoints the app uses to talk to its server: form-encoded and multipart
 * POSTs to the fixed "/api/" path, plus GETs and POSTs to a caller-supplied URL. Each call comes
 * in a Call form, which is run with execute or enqueue, and many also come in an RxJava Observable
 * form, which sends the request only once subscribed. Because most responses are typed as
 * JSONObject and some as Observable, the Retrofit instance that builds this interface needs a
 * converter for JSONObject and an RxJava 3 call adapter. Without them, creating the service or
 * calling these methods fails.
 */
package com.zalrolix.calendar.utilities.networking;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ICALPhotoBookService {

    /**
     * queryMap entries go into the URL query string and map entries into the form body. The
     * leading slash makes "/api/" resolve from the host root, so any path in the base URL is
     * dropped.
     */
    @FormUrlEncoded
    @POST("/api/")
    Call<JSONObject> postRequest(@QueryMap HashMap<String, String> queryMap,
                                 @FieldMap HashMap<String, String> map);

    @GET
    Call<JSONObject> getContentFromUrl(@Url String requestUrl);

    @GET
    Observable<JSONObject> getContentFromUrl_RX(@Url String requestUrl);

    //synchronous request
    @FormUrlEncoded
    @POST("/api/")
    Call<JSONObject> postRequestSync(@QueryMap HashMap<String, String> queryMap,
                                     @FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST
    Call<JSONObject> postRequestSync(@Url String url,
                                     @QueryMap HashMap<String, String> queryMap,
                                     @FieldMap HashMap<String, String> map);

    /**
     * Returns an Observable, so nothing is sent until it is subscribed.
     */
    @FormUrlEncoded
    @POST("/api/")
    Observable<JSONObject> postRequestSync_RX(@QueryMap HashMap<String, String> queryMap,
                                              @FieldMap HashMap<String, String> map);


    //batch request
    @FormUrlEncoded
    @POST("/api/")
    Call<JSONObject> postRequest_withBookIDs(@QueryMap HashMap<String, String> queryMap,
                                             @FieldMap HashMap<String, String> map,
                                             @Field("book_ids[]") ArrayList<String> blogIDArray);

    /**
     * Each list element becomes its own "book_ids[]" field, so ["4","9"] is sent as
     * book_ids[]=4&book_ids[]=9 next to the map fields.
     */
    @FormUrlEncoded
    @POST("/api/")
    Observable<JSONObject> postRequest_withBookIDs_RX(@QueryMap HashMap<String, String> queryMap,
                                                      @FieldMap HashMap<String, String> map,
                                                      @Field("book_ids[]") ArrayList<String> blogIDArray);

    //download
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);

    //upload
    @Multipart
    @POST("/api/")
    Call<JSONObject> postRequestUpload(@QueryMap HashMap<String, String> queryMap,
                                       @PartMap HashMap<String, RequestBody> map,
                                       @Part List<MultipartBody.Part> file);

    /**
     * Each part in the list is added as its own multipart section after the PartMap entries.
     */
    @Multipart
    @POST("/api/")
    Observable<JSONObject> postRequestUpload_RX(@QueryMap HashMap<String, String> queryMap,
                                                @PartMap HashMap<String, RequestBody> map,
                                                @Part List<MultipartBody.Part> file);

    /**
     * With no converter for Object, each map value is sent as its toString text.
     */
    @FormUrlEncoded
    @POST("/api/")
    Call<JSONObject> postRequestCustomType(@QueryMap HashMap<String, String> queryMap,
                                 @FieldMap HashMap<String, Object> map);

    /**
     * Sends exactly one file part, unlike postRequestUpload, which sends a list.
     */
    @Multipart
    @POST("/api/")
    Call<JSONObject> postRequestTypedFileUpload(@QueryMap HashMap<String, String> queryMap,
                                       @PartMap HashMap<String, RequestBody> map,
                                       @Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST("/api/")
    Observable<JSONObject> postRequest_RX(@QueryMap HashMap<String, String> queryMap,
                                 @FieldMap HashMap<String, String> map);


    @Multipart
    @POST("/api/")
    Observable<JSONObject> postRequestTypedFileUpload_RX(@QueryMap HashMap<String, String> queryMap,
                                                @PartMap HashMap<String, RequestBody> map,
                                                @Part MultipartBody.Part file);



}
