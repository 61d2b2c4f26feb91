/*
 * Sends one app.launch request that asks the server to refresh the data sections named by the keys
 * below, and hands the reply to the caller's ApiCallback. Each request carries a fresh random
 * request id, and the thread the reply arrives on depends on whether preferences is among the
 * keys.
 */
package com.alnoro.wrenda.commonlibrary.retrofit;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiDataCall {


    public static final String KEY_PREFERENCE = "preferences";
    public static final String KEY_ACCOUNT_INFO = "customer";


    /**
     * Each list is an anonymous ArrayList subclass filled by an instance initializer; final fixes
     * only the reference, so adding to a list changes every later request that uses it.
     */
    public static final List<String> KEY_MAP_PREFERENCE = new ArrayList<String>(){
        {
            add(KEY_PREFERENCE);
        }
    };

    public static final List<String> KEY_MAP_ACCOUNT = new ArrayList<String>(){
        {
            add(KEY_ACCOUNT_INFO);
        }
    };

    public static final List<String> KEY_MAP_ALL = new ArrayList<String>(){
        {
            add(KEY_ACCOUNT_INFO);
            add(KEY_PREFERENCE);
        }
    };


    private static final MutableLiveData<List<String>> responseListener = new MutableLiveData<>();


    public static LiveData<List<String>> getDataFromService(List<String> requiredKeys, ApiCallback<JSONObject> callback) {

        // requiredKeys must not be null: getRequiredKeysString accepts null, but the contains
        // check below would throw.
        Observable<JSONObject> observable = ApiClient.getService(FPApiStores.class).getMultiData(getClientParam(), null, getRequiredKeysString(requiredKeys));
        // right now, only preference is separate to sub thread.
        if(requiredKeys.contains(KEY_PREFERENCE)) {
            observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(callback);
        } else {
            ApiClient.request(observable, callback);
        }

        return responseListener;
    }


    private static String getClientParam() {

        JSONObject jsonObject = new JSONObject();
        String requestId = UUID.randomUUID().toString().toUpperCase();
        try {
            jsonObject.put("request_id", requestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * For ["customer", "preferences"] this gives an object holding "customer":{"refresh":true} and
     * "preferences":{"refresh":true}; a null or empty list gives "{}", and a repeated key is
     * written once.
     */
    private static String getRequiredKeysString(List<String> keys) {
        JSONObject jsonObject = new JSONObject();
        if(keys == null || keys.isEmpty()) return jsonObject.toString();
        for(String key: keys) {
            JSONObject refreshObj = new JSONObject();
            try {
                refreshObj.put("refresh", true);
                jsonObject.put(key, refreshObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }
}
