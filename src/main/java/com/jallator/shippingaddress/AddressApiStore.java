/*
 * Retrofit interface declaring form-encoded POST endpoints for customer shipping addresses:
 * delete, list by country, update, street validation and autocomplete, plus the referral source
 * and a postcode lookup. Five methods return RxJava3 Observables emitting a JSONObject, so the
 * Retrofit instance needs an RxJava3 call adapter and a converter that yields JSONObject; the last
 * two return a plain Call that the caller must execute or enqueue.
 */
package com.jallator.shippingaddress;

import io.reactivex.rxjava3.core.Observable;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * API request store interface.
 */

public interface AddressApiStore {
    @FormUrlEncoded
    @POST("/api/customer.delete_address")
    Observable<JSONObject> delAddress(@Field("id") String id);

    /**
     * The country code is sent as the only form field, so the server filters the list by it.
     */
    @FormUrlEncoded
    @POST("/api/customer.get_all_addresses")
    Observable<JSONObject> getAddressList(@Field("country") String country);

    /**
     * Field names here are snake_case, while updateAddress sends the same referral data as
     * referredFromId and referredFromOtherText.
     */
    @FormUrlEncoded
    @POST("/api/customer.set_referred_from")
    Observable<JSONObject> setReferredFrom(@Field("referred_from_id") String referred_from_id, @Field("other") String other);

    /**
     * The two int parameters are sent as decimal text; Retrofit omits any String field passed as
     * null.
     */
    @FormUrlEncoded
    @POST("/api/customer.update_address")
    Observable<JSONObject> updateAddress(@Field("id") String id, @Field("first_name") String first_name, @Field("last_name") String last_name,
                                         @Field("inmate") String inmate, @Field("addr1") String addr1, @Field("addr2") String addr2, @Field("addr3") String addr3,
                                         @Field("via") String via, @Field("city") String city, @Field("county") String county, @Field("state") String state, @Field("country") String country,
                                         @Field("zip") String zip, @Field("phone") String phone, @Field("numero_civico") String numero_civico,
                                         @Field("referredFromId") int referredFromId, @Field("referredFromOtherText") String referredFromOtherText,
                                         @Field("finish_correctional_facility") int finish_correctional_facility);

    /**
     * Match and candidates travel as strings, so any numeric or flag values must be formatted by
     * the caller.
     */
    @FormUrlEncoded
    @POST("/api/customer.smartystreets_addr_validate")
    Observable<JSONObject> smartStreetAddressValidate(@Field("address1") String address1, @Field("address2") String address2,
                                                      @Field("city") String city, @Field("state") String state, @Field("zipcode") String zipcode, @Field("match") String match, @Field("inmate") String inmate ,   @Field("candidates") String candidates);

    /**
     * Returns a Call rather than an Observable, so nothing is sent until the caller executes or
     * enqueues it.
     */
    @FormUrlEncoded
    @POST("/api/customer.smartystreets_address_auto_complete")
    Call<JSONObject> smartStreetAddressAutoComplete(@Field("address1") String address1, @Field("city") String city, @Field("state") String state);

    @FormUrlEncoded
    @POST("/api/customer.get_crafty_clicks")
    Call<JSONObject> getCraftyClicks(@Field("postcode") String postcode);

}
