/*
 * Declares the server endpoints as a Retrofit service interface. Each method names an HTTP path
 * and says how its arguments are sent: as form fields, as a field map, as a multipart part or as a
 * full URL. Retrofit builds the implementation, as ApiClient.getService does in MultiDataCall.
 * Observable methods send only when subscribed, while Call methods are run by the caller with
 * execute or enqueue. Every reply is typed as JSONObject, so the Retrofit instance must carry a
 * converter that can produce that type.
 */
package com.alnoro.wrenda.commonlibrary.retrofit;

import io.reactivex.rxjava3.core.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * Url list are here.
 */

public interface FPApiStores {

    @POST("/api/prints.get_bt_token")
    Observable<JSONObject> getBtToken();


    @POST("/api/site.get_products")
    @FormUrlEncoded
    Observable<JSONObject> getProducts(@Field("client_params")String clientParams);

    @POST("/api/site.get_mydeals_drawer")
    @FormUrlEncoded
    Observable<JSONObject> getMyDealsList(@Field("upsellType")String upsellType);


    @POST("/api/customer.get_user_type")
    @FormUrlEncoded
    Observable<JSONObject> getUserType(@Field("email")String email);


    /**
     * Shares its path with refreshGoogleAccessToken; the two differ only in the fields sent: an
     * authorization code here and a refresh token there, each with its grant_type.
     */
    @POST("/api/service.get_google_access_token")
    @FormUrlEncoded
    Observable<JSONObject> getGoogleAccessToken(@Field("redirect_uri")String redirect_uri, @Field("grant_type")String grant_type, @Field("code")String code);

    /**
     * Returns a Call rather than an Observable, so the caller can execute it synchronously on its
     * own thread.
     */
    @POST("/api/service.get_google_access_token")
    @FormUrlEncoded
    Call<JSONObject> refreshGoogleAccessToken(@Field("refresh_token")String refresh_token, @Field("grant_type")String grant_type);

    @POST("/api/service.get_instagram_access_token")
    @FormUrlEncoded
    Observable<JSONObject> getInstagramAccessToken(@Field("code")String code);

    @POST("/api/slazzer.remove_image_background_v2")
    @FormUrlEncoded
    Call<JSONObject> getSlazzerImageByGuidV2(@FieldMap HashMap<String, String> paramsMap);

    /**
     * The body is the single part passed in, and that part must carry its own Content-Disposition
     * name, as MultipartBody.Part.createFormData supplies.
     */
    @Multipart
    @POST("/api/slazzer.remove_image_background_with_binary_v2")
    Call<JSONObject> uploadLocalPhotoForSlazzerV2(@Part MultipartBody.Part file);

    @POST("/api/site.get_product_data")
    @FormUrlEncoded
    Observable<JSONObject> getPCUProductData(@FieldMap Map<String, String> paramsMap);

    @POST("/api/books.get_templates")
    @FormUrlEncoded
    Observable<JSONObject> getPCUTemplates(@FieldMap Map<String, String> paramsMap);


    /**
     * Same endpoint as trackEvents: this sends one field named event, while trackEvents sends
     * every key of its map, each value turned into text with toString.
     */
    @POST("/api/site.track_events")
    @FormUrlEncoded
    Observable<JSONObject> trackEvent(@Field("event")String eventStr);

    @POST("/api/site.track_events")
    @FormUrlEncoded
    Observable<JSONObject> trackEvents(@FieldMap HashMap<String, Object> paramsMap);

    @POST("/api/site.deeplink_tracking")
    @FormUrlEncoded
    Observable<JSONObject> trackMugs(@Field("type")String type);

    @FormUrlEncoded
    @POST("/api/shutterstocks.get_more_curated")
    Observable<JSONObject> getMoreCurated(@FieldMap Map<String, String> paramsMap);

    @FormUrlEncoded
    @POST("/api/shutterstocks.search_images")
    Observable<JSONObject> searchShutterStockImages(@FieldMap Map<String, String> paramsMap);

    @FormUrlEncoded
    @POST("/api/shutterstocks.get_access_token")
    Observable<JSONObject> refreshShutterStockAccessToken(@FieldMap Map<String, String> paramsMap);

    @FormUrlEncoded
    @POST("/api/shutterstocks.get_contributor")
    Observable<JSONObject> getShutterStockContributor(@FieldMap Map<String, String> paramsMap);

    @FormUrlEncoded
    @POST("/api/shutterstocks.get_category ")
    Observable<JSONObject> getShutterStocksCategories(@FieldMap Map<String, String> paramsMap);

    @GET()
    Call<JSONObject> getContentFromUrl(@Url String url);

    @POST("/api/prints.upload.remote")
    @FormUrlEncoded
    Call<JSONObject> remoteUpload(@FieldMap HashMap<String, String> paramsMap);


    /**
     * Overload of remoteUpload that posts the same kind of form to an address chosen at call time
     * instead of the fixed path.
     */
    @POST
    @FormUrlEncoded
    Call<JSONObject> remoteUpload(@Url String url, @FieldMap HashMap<String, String> paramsMap);


    @POST("/api/customer.smartystreets_address_auto_complete")
    @FormUrlEncoded
    Call<JSONObject> smartStreetAddressAutoComplete(@Field("address1")String address1, @Field("city")String city, @Field("state")String state);

    /**
     * The path has no leading slash, so Retrofit resolves it relative to the base URL's path;
     * paths that start with a slash replace that path from the host root.
     */
    @POST("api/padesign.get_templates_v2")
    @FormUrlEncoded
    Call<JSONObject> urlHCTemplate(@FieldMap Map<String, String> paramsMap);

    @POST("/api/app.launch")
    @FormUrlEncoded
    Observable<JSONObject> getMultiData(@Field("client_params")String client_params, @Field("experiment_names")String experiment_names, @Field("multiple_data")String multiple_data);


    /**
     * The JSONObject is sent as the text of its toString, so the server receives JSON inside a
     * form field.
     */
    @POST("/api/service.check_bad_words")
    @FormUrlEncoded
    Observable<JSONObject> checkBadWords(@Field("sentences")JSONObject sentences, @Field("full_match")int full_match);

    @POST("/api/site.restore_device_id")
    @FormUrlEncoded
    Observable<JSONObject> restoreDeviceId(@Field("new_id")String new_id, @Field("old_id")String old_id);

    @POST("/api/site.app_upgrade")
    @FormUrlEncoded
    Observable<JSONObject> getAppUpdateInfo(@Field("latest_version")String latest_version);

    @POST("/api/service.get_branch_url")
    Observable<JSONObject> getBranchUrl();

    @POST("/api/padesign.get_price_table")
    @FormUrlEncoded
    Observable<JSONObject> getStampPriceTable(@FieldMap HashMap<String, String> paramsMap);

    /**
     * Same path as getStampPriceTable, but with no form fields, so the body is empty.
     */
    @POST("/api/padesign.get_price_table")
    Observable<JSONObject> getHCPriceTable();

    @POST("/api/customer.update_pca_choice_event")
    @FormUrlEncoded
    Observable<JSONObject> trackingFPAPCUChoice(@FieldMap HashMap<String, Object> paramsMap);

    @POST("/api/customer.update_pca_choice_event")
    @FormUrlEncoded
    Observable<JSONObject> trackingFPAPCUChoice(@Field("pca_type")String pcaType, @Field("event_type")String eventType);

    @POST("/api/customer.update_pcu_choice")
    @FormUrlEncoded
    Observable<JSONObject> trackingHolidayCardChoice(@FieldMap HashMap<String, String> paramsMap);

    @POST("/api/sapi.update_sincerely_pca_choice")
    @FormUrlEncoded
    Observable<JSONObject> trackingPCUChoice(@Field("pca_type")String pcaType, @Field("login_hash")String loginHash, @Field("choice_type")String choiceType);

    @POST("/api/prints.mydeals_tracking")
    @FormUrlEncoded
    Observable<JSONObject> trackingMyDealsListChoice(@Field("upsell_type")String upsell_type, @Field("photobook_pcu_type")String photobook_pcu_type, @Field("source")String source, @Field("orig_order")String orig_order);


    @POST("/api/customer.holidaycard_view_tracking")
    @FormUrlEncoded
    Observable<JSONObject> trackingHolidayCardView(@Field("holiday_id")String holiday_id, @Field("source")String source);


    @POST("/api/albums.album")
    @FormUrlEncoded
    Call<JSONObject> getAlbumInfo(@Field("album_id") String album_id, @Field("include_album") String include_album, @Field("from") String from, @Field("limit") String limit);

    @POST("/api/albums.list")
    @FormUrlEncoded
    Call<JSONObject> getAlbumList(@Field("from") String from, @Field("limit") String limit);

    @POST("/api/customer.get_invoice")
    @FormUrlEncoded
    Observable<JSONObject> getInvoice(@Field("order_id") String order_id, @Field("type") String type);

    @POST("/api/customer.get_gift_message_link")
    @FormUrlEncoded
    Observable<JSONObject> getGiftMessage(@Field("order_id") String orderId);


}
