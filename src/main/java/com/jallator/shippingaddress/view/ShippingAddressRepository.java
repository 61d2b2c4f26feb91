/*
 * Keeps a user's shipping addresses in step between the address service and a local database, and
 * wraps the related lookups: address validation, postcode lookup, name checks and static state,
 * country and referral lists. A server load parses the returned list, bulk-inserts it locally and
 * then notifies a one-shot listener; save and delete hit the database and the service in the same
 * call. Asynchronous work is tracked in one shared CompositeDisposable so reset() can cancel it
 * together. The read methods block the calling thread until the database query returns, and the
 * auto-complete and postcode lookups run their network call on the calling thread.
 */
package com.jallator.shippingaddress.view;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.jallator.shippingaddress.AddressApiStore;
import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.addressutil.SmartStreetVerify;
import com.jallator.shippingaddress.data.CountryData;
import com.jallator.shippingaddress.data.KnowFromData;
import com.jallator.shippingaddress.data.SmartStreetData;
import com.jallator.shippingaddress.data.StateData;
import com.jallator.shippingaddress.data.database.ShippingAddressDatabase;
import com.jallator.shippingaddress.entity.AutoCompleteAddress;
import com.jallator.shippingaddress.entity.CountryEntry;
import com.jallator.shippingaddress.entity.KnownFrom;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.entity.StateEntry;
import com.google.gson.reflect.TypeToken;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class ShippingAddressRepository {
    /**
     * Shared by every request and database subscription started here; removing an entry also
     * disposes it, which is what isAddressLoading relies on.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Subscription of the latest bulk insert from a server load; stays set after disposal, so its
     * disposed state, not null, marks the end of that step.
     */
    private Disposable saveAddressListToDBObserver;
    /**
     * Callback of the latest server load; a new call replaces it, so isAddressLoading only
     * reflects the most recent load.
     */
    private ApiCallback<JSONObject> getAddressListFromServiceObserver;
    /**
     * One-shot: cleared after it is notified, so it must be set again before each load that should
     * report completion.
     */
    private AddressListener addressListener;
    private static ShippingAddressRepository instance;

    private ShippingAddressRepository() {
    }

    /**
     * Lazily creates the single shared repository; the inner null check stops two threads that
     * passed the first check from both creating one.
     */
    public static ShippingAddressRepository getInstance() {
        if (instance == null) {
            synchronized (ShippingAddressRepository.class) {
                if (instance == null) {
                    instance = new ShippingAddressRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Only the country code goes to the service; the email is stamped onto each parsed address so
     * that local rows are keyed by user.
     */
    public void getAddressListFromService(String email) {
        String countryCode = Localize.getCountryCode();

        getAddressListFromServiceObserver = new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject model) {
                try {
                    JSONArray array = model.optJSONArray("addresses");
                    // A missing or empty list finishes without touching the database, so addresses
                    // already stored locally stay as they are.
                    if (array != null && array.length() > 0) {
                        List<ShippingAddress> addressList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            // getJSONObject throws on a non-object entry, which abandons the whole
                            // batch: nothing is inserted and the catch below still ends the load.
                            JSONObject addressJSON = array.getJSONObject(i);
                            ShippingAddress address = ShippingAddress.obtain(email, addressJSON);
                            addressList.add(address);
                        }

                        saveAddressListToDBObserver = ShippingAddressDatabase.getInstance().shippingAddressDao().insert(addressList)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action() {
                                    @Override
                                    public void run() {
                                        // Completion is reported only after the insert finishes,
                                        // so observers of the local table already see the new
                                        // rows.
                                        AddressLoadingFinish();
                                    }
                                });
                        compositeDisposable.add(saveAddressListToDBObserver);
                    } else {
                        AddressLoadingFinish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AddressLoadingFinish();
                }
            }

            // onSuccess and onFailure reach AddressLoadingFinish, so the listener is not called
            // from onFinish.
            @Override
            public void onFailure(String errorMsg) {
                AddressLoadingFinish();
            }

            @Override
            public void onFinish() {
            }
        };
        ApiClient.request(ApiClient.getService(AddressApiStore.class).getAddressList(countryCode), getAddressListFromServiceObserver);
        compositeDisposable.add(getAddressListFromServiceObserver);
    }

    /**
     * Ends a load from every path: removing the two subscriptions disposes them, which turns
     * isAddressLoading false, and the listener is called at most once and then dropped.
     */
    private void AddressLoadingFinish() {
        if (getAddressListFromServiceObserver != null && !getAddressListFromServiceObserver.isDisposed()) {
            compositeDisposable.remove(getAddressListFromServiceObserver);
        }
        if (saveAddressListToDBObserver != null && !saveAddressListToDBObserver.isDisposed()) {
            compositeDisposable.remove(saveAddressListToDBObserver);
        }
        if (addressListener != null) {
            addressListener.addressLoadingFinish();
            addressListener = null;
        }
    }

    /**
     * True from the start of a server load until AddressLoadingFinish removes both subscriptions;
     * a load that was never started leaves both null and returns false.
     */
    public boolean isAddressLoading() {
        if (getAddressListFromServiceObserver != null && !getAddressListFromServiceObserver.isDisposed()) {
            return true;
        }
        return saveAddressListToDBObserver != null && !saveAddressListToDBObserver.isDisposed();
    }

    public void setAddressListener(AddressListener listener) {
        addressListener = listener;
    }

    /**
     * Blocks the caller until the query running on the io scheduler emits.
     */
    public ShippingAddress findAddressById(String id) {
        ShippingAddress address = ShippingAddressDatabase.getInstance()
                .shippingAddressDao()
                .findAddressById(id)
                .subscribeOn(Schedulers.io())
                .blockingGet();
        return address;
    }

    public boolean hasAddress(String email) {
        String country = Localize.getCountry();
        String country2 = getCountry2(country);

        // Counts rows for the email in the current country and its paired country; country2 is
        // null for countries without a pair.
        Boolean hasAddress = ShippingAddressDatabase.getInstance()
                .shippingAddressDao()
                .addressCount(email, country, country2)
                .subscribeOn(Schedulers.io())
                .map(new Function<Integer, Boolean>() {
                    @Override
                    public Boolean apply(Integer integer) throws Throwable {
                        return integer > 0;
                    }
                })
                .blockingGet();
        return hasAddress;
    }

    public ShippingAddress getDefaultAddress(String email) {
        String country = Localize.getCountry();
        String country2 = getCountry2(country);

        // Runs on the io scheduler but blockingGet makes the caller wait for the list.
        List<ShippingAddress> addressList = ShippingAddressDatabase.getInstance()
                .shippingAddressDao()
                .findAddressByEmail(email, country, country2)
                .subscribeOn(Schedulers.io())
                .blockingGet();

        // Chooses in order: the address flagged default, else one flagged last used, else the
        // first row. For example [A lastUsed, B default] gives B, [A, B lastUsed] gives B, and [A,
        // B] with neither flag gives A. An empty or null list gives null.
        if (addressList != null && addressList.size() > 0) {
            for (ShippingAddress address : addressList) {
                if (address.isDefault) {
                    return address;
                }
            }
            for (ShippingAddress address : addressList) {
                if (address.lastUsed) {
                    return address;
                }
            }

            return addressList.get(0);
        }
        return null;
    }

    /**
     * Email and countries are read once here, so a later change of user or locale needs a fresh
     * call to get a matching LiveData.
     */
    public LiveData<List<ShippingAddress>> getAddressListFromDBAndObserver() {
        String email = ShippingAddressConfiguration.getUserEmail();
        String country = Localize.getCountry();
        String country2 = getCountry2(country);

        LiveData<List<ShippingAddress>> addressList = ShippingAddressDatabase.getInstance()
                .shippingAddressDao()
                .findAddressByEmailAndObserver(email, country, country2);
        return addressList;
    }

    // Second country whose addresses are queried together with the current one
    private String getCountry2(String country) {
        // The pairs are FR to LU, AT to DE, and NL and BE both ways; for "AT" the queries cover AT
        // and DE, and for any other country the second value is null.
        if ("FR".equals(country)) {
            return "LU";
        } else if ("AT".equals(country)) {
            return "DE";
        } else if ("NL".equals(country)) {
            return "BE";
        } else if ("BE".equals(country)) {
            return "NL";
        }
        return null;
    }

    /**
     * 先删除数据库的地址，删除了在保存到服务器，地址只会减少。
     */
    public void delAddressFromServiceAndDB(ShippingAddress address, final ApiCallback<JSONObject> callback) {
        if (address != null && !TextUtils.isEmpty(address.id)) {
            String addressId = address.id;
            // The local delete runs in the background and is not tracked, so reset() does not
            // cancel it and the service call does not wait for it.
            ShippingAddressDatabase.getInstance().shippingAddressDao()
                    .delete(address)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();

            ApiClient.request(ApiClient.getService(AddressApiStore.class).delAddress(addressId), callback);
            // Tracked so reset() cancels the service request; the caller's callback receives the
            // outcome.
            compositeDisposable.add(callback);
        } else {
            // The callback is used on this path too, so it must not be null; onFinish is called
            // here because no request is made to call it.
            callback.onFailure("address or addressId is null");
            callback.onFinish();
        }
    }

    /**
     * 保存known from数据
     */
    public void saveReferredFrom(ShippingAddress address) {
        // Result is ignored either way and the request is not tracked, so reset() does not cancel
        // it.
        ApiClient.request(ApiClient.getService(AddressApiStore.class).setReferredFrom(String.valueOf(address.referredFromId), address.referredOtherText),
                new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject model) {

                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    public void saveAddressToServiceAndDB(final ShippingAddress address, final ApiCallback<JSONObject> callback) {
        // Sends every editable field in one update; the server response decides which id and rows
        // end up stored locally.
        Observable<JSONObject> observable = ApiClient.getService(AddressApiStore.class)
                .updateAddress(address.id,
                        address.firstName,
                        address.lastName,
                        address.inmate,
                        address.address1,
                        address.address2,
                        address.address3,
                        address.via,
                        address.city,
                        address.county,
                        address.state,
                        address.country,
                        address.zipCode,
                        address.phone,
                        address.numeroCivico,
                        address.referredFromId,
                        address.referredOtherText,
                        address.finish_correctional_facility);

        final ApiCallback<JSONObject> observer = new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject model) {
                // When the server stores the edit under a new id, the old local row is hidden and
                // the caller's address object is switched to the new id, so later calls with it
                // use that id.
                if (model.has("updatedID")) {
                    ShippingAddressDatabase.getInstance().shippingAddressDao().hideAddress(address.id)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe();
                    address.id = model.optString("updatedID");
                }

                JSONArray array = model.optJSONArray("addresses");
                if (array != null && array.length() > 0) {
                    List<ShippingAddress> addressList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject addressJSON = array.optJSONObject(i);
                        // Rows from the response are keyed by the edited address's email and
                        // marked visible, so a row hidden above can come back if the server
                        // returns it.
                        ShippingAddress address1 = ShippingAddress.obtain(address.email, addressJSON);
                        address1.hidden = "N";
                        addressList.add(address1);
                    }

                    Disposable disposable = ShippingAddressDatabase.getInstance().shippingAddressDao().insert(addressList)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action() {
                                @Override
                                public void run() {
                                    // The caller hears of success only after the returned rows are
                                    // written, or at once when the response carries no list.
                                    callback.onSuccess(model);
                                }
                            });

                    compositeDisposable.add(disposable);
                } else {
                    callback.onSuccess(model);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                callback.onFailure(errorMsg);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        };
        ApiClient.request(observable, observer);
        compositeDisposable.add(observer);
    }

    /**
     * When validation is switched off no request is made and success is reported with all four
     * flags false.
     */
    public void smartStreetAddressValidate(final ShippingAddress shippingAddress, final SmartStreetData.SmartStreetListener listener) {
        if (SmartStreetData.isIsSmartStreetEnable()) {
            requestSmartStreet(shippingAddress, listener);
        } else {
            listener.onVerifySuccess(shippingAddress, false, false, false, false);
        }
    }

    private void requestSmartStreet(final ShippingAddress shippingAddress, final SmartStreetData.SmartStreetListener listener) {
        Observable<JSONObject> observable = ApiClient.getService(AddressApiStore.class).smartStreetAddressValidate(shippingAddress.address1,
                shippingAddress.address2,
                shippingAddress.city,
                shippingAddress.state,
                shippingAddress.zipCode,
                "invaid",
                shippingAddress.inmate,
                "1");

        final ApiCallback<JSONObject> observer = new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonResult) {
                // A missing or false "result" is still reported as success with all flags false;
                // only a failed request reaches onVerifyFailure.
                if (jsonResult != null && jsonResult.optBoolean("result")) {
                    SmartStreetVerify.handleJsonResult(shippingAddress, jsonResult, listener);
                } else {
                    listener.onVerifySuccess(shippingAddress, false, false, false, false);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                listener.onVerifyFailure(errorMsg);
            }

            @Override
            public void onFinish() {

            }
        };
        ApiClient.request(observable, observer);
        compositeDisposable.add(observer);
    }

    /**
     * Synchronous request on the calling thread, so it must be called off the main thread. Returns
     * the parsed suggestions only when "result" is true, otherwise null, also after an
     * IOException.
     */
    public List<AutoCompleteAddress> getSmartStreetAutoCompleteAddress(String prefix) {
        Call<JSONObject> call = ApiClient.getService(AddressApiStore.class).smartStreetAddressAutoComplete(prefix, null, null);
        try {
            JSONObject result = call.execute().body();
            if (result != null && result.optBoolean("result", false)) {
                String suggestionsJson = result.optString("suggestions");
                return GSONUtil.getGsonInstance().fromJson(suggestionsJson, new TypeToken<List<AutoCompleteAddress>>() {
                }.getType());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Synchronous like the auto-complete lookup; returns null on an IOException and also when
     * Retrofit gives no body for an unsuccessful response.
     */
    public JSONObject getCraftyClicks(String zipCode) {
        Call<JSONObject> call = ApiClient.getService(AddressApiStore.class).getCraftyClicks(zipCode);
        try {
            return call.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only for a non-null response whose "result" is true; a missing field counts as false.
     */
    public boolean hasCraftyClicksZipCode(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.optBoolean("result", false)) {
            return true;
        }
        return false;
    }

    /**
     * A missing "error" field reads as 0, so only a non-null response whose error is exactly 101
     * returns true.
     */
    public boolean isErrorCraftyClicksZipCode(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.optInt("error", 0) == 101) {
            return true;
        }
        return false;
    }

    /**
     * The caller picks the JSON keys for the two names; if putting them fails the request is still
     * sent with whatever was added.
     */
    public void checkName(ShippingAddress address, String firstNameKey, String lastNameKey, ApiCallback<JSONObject> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put(firstNameKey, address.firstName);
            params.put(lastNameKey, address.lastName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.request(ApiClient.getService(FPApiStores.class).checkBadWords(params, 1), callback);
        compositeDisposable.add(callback);
    }

    /**
     * 获取州列表
     */
    public List<StateEntry> getStateList() {
        return StateData.getStateList();
    }

    /**
     * 获取国家列表
     */
    public List<CountryEntry> getCountryList() {
        return CountryData.getCountryEntryList();
    }

    /**
     * 获取known from数据
     */
    public List<KnownFrom> getKnowFromList() {
        return KnowFromData.getKnownFromList();
    }

    /**
     * clear() disposes every tracked request and subscription but leaves the container usable, so
     * the singleton keeps working after a reset.
     */
    public void reset() {
        compositeDisposable.clear();
    }

    /**
     * Notified once per server load, from AddressLoadingFinish.
     */
    interface AddressListener {
        void addressLoadingFinish();
    }
}
