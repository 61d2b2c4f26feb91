/*
 * Declares GET calls that take the full URL at call time; ApiClient.getService gives this
 * interface the URL client, the one with the disk cache.
 */
package com.alnoro.wrenda.commonlibrary.retrofit;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiStores {

    @GET
    Observable<JSONObject> getJSONFromUrl(@Url String url);

    @Streaming
    @GET
    Observable<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);

    @GET
    Call<ResponseBody> downloadFileSync(@Url String url);

}
