/*
 * Retrofit interface for the HTTP calls used by the holiday-card client. Form-encoded POSTs either
 * go to the fixed "/api/" path or to a URL the caller supplies, with query parameters and body
 * fields taken from maps. Multipart variants carry file parts. Plain GETs cover a streamed
 * download and JSON retrieval, and most calls return a Call that callers can enqueue or execute.
 */
package com.zalrolix.retrofit;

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
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface IMDJallaTorService {
    /**
     * Each element of optionIDs is sent as its own repeated "optionIDs[]" form field, alongside
     * the fields from fieldMap.
     */
    @FormUrlEncoded
    @POST("/api/")
    Call<JSONObject> postRequest_withOptionIDs(@QueryMap HashMap<String, String> qMap, @FieldMap HashMap<String, String> fieldMap,
                                          @Field("optionIDs[]") ArrayList<String> optionIDs);

    @FormUrlEncoded
    @POST("/api/")
    Call<JSONObject> postRequest(@QueryMap HashMap<String, String> qMap,@FieldMap HashMap<String, String> fieldMap);

    @FormUrlEncoded
    @POST
    Call<JSONObject> postRequestSync(@Url String url,@QueryMap HashMap<String, String> qMap,@FieldMap HashMap<String, String> fieldMap);

    @FormUrlEncoded
    @POST("/api/")
    Call<JSONObject> postRequestSync(@QueryMap HashMap<String, String> qMap, @FieldMap HashMap<String, String> fieldMap);

    /**
     * Field values here are Objects; Retrofit turns each one into a string before form-encoding
     * it.
     */
    @FormUrlEncoded
    @POST("/api/")
    Call<JSONObject> postRequestCustomType(@QueryMap HashMap<String, String> qMap, @FieldMap HashMap<String, Object> fieldMap);

    /**
     * Text fields travel as named parts from the PartMap, and each list entry becomes one file
     * part.
     */
    @Multipart
    @POST("/api/")
    Call<JSONObject> postRequestUpload(@QueryMap HashMap<String, String> qMap,
                                       @PartMap HashMap<String, RequestBody> fields,
                                       @Part List<MultipartBody.Part> files);

    /**
     * Same as postRequestUpload, but with a caller-chosen URL and exactly one file part.
     */
    @Multipart
    @POST
    Call<JSONObject> postRequestTypedFileUpload(@Url String url, @QueryMap HashMap<String, String> qMap,
                                                @PartMap HashMap<String, RequestBody> fields, @Part MultipartBody.Part file);

    /**
     * 真正下载的方法
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);

    /**
     * 从URL获取Json
     */
    @GET
    Observable<JSONObject> getJSONFromUrl(@Url String url);

    /**
     * 从URL获取Json
     */
    @GET
    Call<JSONObject> getContentFromUrl(@Url String url);
}
