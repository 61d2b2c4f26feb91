/*
 * Declares the Retrofit HTTP calls used to reach the app's API, each returning a Call<JSONObject>
 * that the caller must enqueue or execute before anything is sent. Entries in a query map become
 * URL query parameters, while form maps, multipart part maps and file parts make up the request
 * body. Methods with a fixed "/api/" path resolve it against the base URL of the Retrofit
 * instance, while the @Url methods take the target address as an argument.
 */
package com.alnoro.jallator.utilities.networking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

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

public interface IJallaTorService {

    /**
     * Request API: POST
     **/
    @FormUrlEncoded
    @POST("/api/")
    Call<JSONObject> postRequest(@QueryMap HashMap<String, String> queryMap,
                                 @FieldMap HashMap<String, String> formBody);

    /**
     * Request API: POST（同步方式）
     **/
    @FormUrlEncoded
    @POST("/api/")
    Call<JSONObject> postRequestSync(@QueryMap HashMap<String, String> queryMap,
                                     @FieldMap HashMap<String, String> formBody);


    /**
     * Request API: POST
     **/
    @FormUrlEncoded
    @POST("/api/")
    Call<JSONObject> postRequest_withOptionIDs(@QueryMap HashMap<String, String> queryMap,
                                               @FieldMap HashMap<String, String> formBody,
                                               @Field("optionIDs[]") ArrayList<String> optionIDs
    );

    /**
     * Request API: GET
     */
    @GET
    Call<JSONObject> getContentFromUrl(@Url String url);

    /**
     * Overload in which the path comes from the url argument instead of the fixed "/api/" path.
     */
    @FormUrlEncoded
    @POST
    Call<JSONObject> postRequestSync(@Url String url,
                                     @QueryMap HashMap<String, String> queryMap,
                                     @FieldMap HashMap<String, String> formBody);

    /**
     * Request API: POST
     **/
    @Multipart
    @POST("/api/")
    Call<JSONObject> postRequestUpload(@QueryMap HashMap<String, String> queryMap,
                                       @PartMap HashMap<String, RequestBody> formBody,
                                       @Part List<MultipartBody.Part> file);

    /**
     * Request API: POST
     **/
    @Multipart
    @POST("/api/")
    Call<JSONObject> postRequestTypedFileUpload(@QueryMap HashMap<String, String> queryMap,
                                                @PartMap HashMap<String, RequestBody> formBody,
                                                @Part MultipartBody.Part file);
}
