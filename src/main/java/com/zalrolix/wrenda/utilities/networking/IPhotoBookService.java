/*
 * Declares the Retrofit HTTP operations used by the networking layer; Retrofit generates an
 * implementation from these annotations. Most operations POST to the fixed "/api/" path with two
 * maps. Entries of the map named header go out as URL query parameters, and the rest go out as
 * form fields or multipart parts. Each operation returns a Call, which is run with execute or
 * enqueue, and many have an RxJava Observable twin suffixed _RX that sends the same request when
 * subscribed. Replies are typed as JSONObject, so the Retrofit instance needs a converter that can
 * produce it.
 */
package com.zalrolix.wrenda.utilities.networking;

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

public interface IPhotoBookService {

    @FormUrlEncoded
    @POST("/api/")
    Call<JSONObject> postRequest(@QueryMap HashMap<String, String> header,
                                 @FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/")
    Observable<JSONObject> postRequest_RX(@QueryMap HashMap<String, String> header,
                                               @FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST
    Call<JSONObject> postRequestSync(@Url String fullPath,
                                     @QueryMap HashMap<String, String> header,
                                     @FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/")
    Call<JSONObject> postRequestSync(@QueryMap HashMap<String, String> header,
                                     @FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/")
    Observable<JSONObject> postRequestSync_RX(@QueryMap HashMap<String, String> header,
                                              @FieldMap HashMap<String, String> params);

    /**
     * Each element of book_ids is sent as its own repeated book_ids[] form field, next to the map
     * fields.
     */
    @FormUrlEncoded
    @POST("/api/")
    Call<JSONObject> postRequest_withBookIDs(@QueryMap HashMap<String, String> header,
                                             @FieldMap HashMap<String, String> params,
                                             @Field("book_ids[]") ArrayList<String> book_ids);

    @FormUrlEncoded
    @POST("/api/")
    Observable<JSONObject> postRequest_withBookIDs_RX(@QueryMap HashMap<String, String> header,
                                                           @FieldMap HashMap<String, String> params,
                                                           @Field("book_ids[]") ArrayList<String> book_ids);

    /**
     * Multipart request: map entries become named parts, and each element of partList is added as
     * a ready-built part.
     */
    @Multipart
    @POST("/api/")
    Call<JSONObject> postRequestUpload(@QueryMap HashMap<String, String> header,
                                       @PartMap HashMap<String, RequestBody> requestBodyMap,
                                       @Part List<MultipartBody.Part> partList);

    @Multipart
    @POST("/api/")
    Observable<JSONObject> postRequestUpload_RX(@QueryMap HashMap<String, String> header,
                                                     @PartMap HashMap<String, RequestBody> requestBodyMap,
                                                     @Part List<MultipartBody.Part> partList);

    @GET
    Call<JSONObject> getContentFromUrl(@Url String fullPath);

    @GET
    Observable<JSONObject> getContentFromUrl_RX(@Url String fullPath);

    /**
     * Returns the raw ResponseBody, unparsed, so the caller reads the bytes itself.
     */
    @GET
    Call<ResponseBody> downloadFile(@Url String fullPath);

    /**
     * Field values are Objects; Retrofit converts each to a string before form-encoding it.
     */
    @FormUrlEncoded
    @POST("/api/")
    Call<JSONObject> postRequestCustomType(@QueryMap HashMap<String, String> header,
                                           @FieldMap HashMap<String, Object> params);

    @Multipart
    @POST("/api/")
    Call<JSONObject> postRequestTypedFileUpload(@QueryMap HashMap<String, String> header,
                                         @PartMap HashMap<String, RequestBody> requestBodyMap,
                                         @Part MultipartBody.Part partFile);

    @Multipart
    @POST("/api/")
    Observable<JSONObject> postRequestTypedFileUpload_RX(@QueryMap HashMap<String, String> header,
                                                        @PartMap HashMap<String, RequestBody> requestBodyMap,
                                                        @Part MultipartBody.Part partFile);

}
