/*
 * Acts as the single entry point of the shipping address SDK. Chainable setters push host-supplied
 * JSON and switches into static data holders, and query methods read addresses through
 * ShippingAddressRepository. The start methods open ShippingAddressActivity and tag the intent
 * with the caller's class string as contextTag. Before that, they register the caller's
 * AddressCallback under the same tag in ShippingAddressStatusHelper. A non-null configuration and
 * a user email must be set first, or the launch is refused with a toast. close and the broadcasts
 * keyed by contextTag let a caller finish or redirect an address screen that is already open.
 */
package com.jallator.shippingaddress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.jallator.shippingaddress.data.CountryData;
import com.jallator.shippingaddress.data.InmateData;
import com.jallator.shippingaddress.data.KnowFromData;
import com.jallator.shippingaddress.data.LimitData;
import com.jallator.shippingaddress.data.SmartStreetData;
import com.jallator.shippingaddress.data.StateData;
import com.jallator.shippingaddress.entity.CountryEntry;
import com.jallator.shippingaddress.entity.KnownFrom;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 主要作用:
 *  1.管理SDK数据
 *  2.管理SDK页面跳转
 *  3.调用口添加address回调方法
 */
public class ShippingAddressManager {

    /**
     * Lazily created in getInstance and kept for the life of the process; nothing replaces it
     * afterwards.
     */
    private static ShippingAddressManager instance;

    /**
     * Null until setConfiguration is called with a value; while null, start methods refuse to
     * launch and getReferral returns null.
     */
    private ShippingAddressConfiguration configuration;

    private ShippingAddressManager() { }

    /**
     * Checks for null outside and again inside the class lock, so the lock is only taken while the
     * instance is still unset.
     */
    public static ShippingAddressManager getInstance() {
        if (instance == null) {
            synchronized (ShippingAddressManager.class) {
                if (instance == null) {
                    instance = new ShippingAddressManager();
                }
            }
        }
        return instance;
    }

    /**
     * Like the other setters below, forwards the data to a static holder and returns this so calls
     * can be chained, e.g. getInstance().setStateList(a).setCountryList(b).
     */
    public ShippingAddressManager setStateList(JSONObject json) {
        StateData.setOutsideStateList(json);
        return this;
    }

    public ShippingAddressManager setCountryList(JSONObject json) {
        CountryData.setCountryList(json);
        return this;
    }

    public ShippingAddressManager setToggleSsBusinessAddress(boolean isToggleSsBusinessAddress) {
        SmartStreetData.setIsToggleSsBusinessAddress(isToggleSsBusinessAddress);
        return this;
    }

    public ShippingAddressManager setSmartStreetEnable(boolean isEnable) {
        SmartStreetData.setIsSmartStreetEnable(isEnable);
        return this;
    }

    public ShippingAddressManager setStreetAutoComplete(boolean isStreetAutoComplete) {
        SmartStreetData.setIsStreetAutoComplete(isStreetAutoComplete);
        return this;
    }

    public ShippingAddressManager setCraftyClickEnable(boolean isCraftyClickEnable) {
        LimitData.setCraftyClickEnable(isCraftyClickEnable);
        return this;
    }

    public ShippingAddressManager setAddressValidationMap(JSONObject json) {
        SmartStreetData.setAddressValidationMap(json);
        return this;
    }

    public ShippingAddressManager setAddressValidationDpvMap(JSONObject json) {
        SmartStreetData.setAddressValidationDpvMap(json);
        return this;
    }

    public ShippingAddressManager setCorrectionalFacilityData(JSONObject json) {
        InmateData.setCorrectionalFacilityData(json);
        return this;
    }

    public ShippingAddressManager setKnowFromList(JSONArray json) {
        KnowFromData.setKnownFromListByJson(json);
        return this;
    }

    public ShippingAddressManager setBlockZips(JSONArray json) {
        LimitData.setBlockZips(json);
        return this;
    }

    public ShippingAddressManager setAddressLimit(JSONObject json) {
        LimitData.setAddressFieldLimits(json);
        return this;
    }

    /**
     * Besides storing the configuration, clears the cached last edited address and the externally
     * selected address id; passing null performs the same clearing, which resetData relies on.
     */
    public ShippingAddressManager setConfiguration(ShippingAddressConfiguration configuration) {
        this.configuration = configuration;
        ShippingAddressStatusHelper.setLastEditAddress(null);
        ShippingAddressStatusHelper.setOutsideSelectAddressId(null);
        return this;
    }

    /**
     * Resolves the referral key and the new-user flag. A stored account referral wins; only when
     * it is null, "-1" or "0" is the deep link name matched against the known sources. Example:
     * accountReferral "0" and deepLinkReferral "Friend+Ad" give name "Friend Ad". A KnownFrom
     * whose displayName equals either string, ignoring case, supplies its key, so the user is
     * marked not new and the key is saved. With no match the value stays "-1" and the user is
     * marked new.
     */
    public ShippingAddressManager updateAccountReferral(String accountReferral, String deepLinkReferral) {
        List<KnownFrom> knownFromListALL = KnowFromData.getKnownFromListALL();
        if (accountReferral == null || accountReferral.equals("-1") || accountReferral.equals("0")) {
            accountReferral = "-1";
            if (!TextUtils.isEmpty(deepLinkReferral) && knownFromListALL != null) {
                String name = deepLinkReferral.replace("+", " ");
                for (int i = 0; i < knownFromListALL.size(); i++) {
                    String knString = knownFromListALL.get(i).displayName;
                    if (knString.compareToIgnoreCase(deepLinkReferral) == 0 //"+"替换为空格后的名字也可匹配
                            || knString.compareToIgnoreCase(name) == 0) {
                        accountReferral = knownFromListALL.get(i).key;
                        break;
                    }
                }
            }
        }
        // Re-checked after matching because the loop may leave "-1" in place; only a real key
        // reaches KnowFromData.saveReferral.
        if (accountReferral != null && !accountReferral.equals("-1") && !accountReferral.equals("0")) {
            ShippingAddressConfiguration.setIsNewUser(false);
            KnowFromData.saveReferral(accountReferral);
        } else {
            ShippingAddressConfiguration.setIsNewUser(true);
        }
        return this;
    }

    public List<CountryEntry> getCountryList() {
        return CountryData.getCountryEntryList();
    }

    /**
     * The stored referral is only exposed once a non-null configuration has been set.
     */
    public String getReferral() {
        if (configuration != null) {
            return KnowFromData.getReferral();
        }
        return null;
    }

    public ShippingAddressConfiguration getConfiguration() {
        return configuration;
    }

    public void getAddressListFromServiceAndSave(String email) {
        ShippingAddressRepository.getInstance().getAddressListFromService(email);
    }

    public ShippingAddress getAddressById(String addressId) {
        return ShippingAddressRepository.getInstance().findAddressById(addressId);
    }

    /**
     * An address chosen from outside the SDK takes priority over the repository default. It is
     * used only if it is still found, belongs to the given email (both compared after trimming)
     * and its hidden flag is not "Y". Otherwise the repository's default for that email is
     * returned.
     */
    public ShippingAddress getDefaultAddress(String email) {
        String outsideSelectedAddressId = ShippingAddressStatusHelper.getOutsideSelectAddressId();
        if (outsideSelectedAddressId != null) {
            ShippingAddress outSelectAddress = getAddressById(outsideSelectedAddressId);
            if (outSelectAddress != null && email.trim().equals(outSelectAddress.email.trim()) && !"Y".equals(outSelectAddress.hidden)) {
                return outSelectAddress;
            }
        }
        return ShippingAddressRepository.getInstance().getDefaultAddress(email);
    }

    public void setOutsideSelectAddress(String addressId) {
        ShippingAddressStatusHelper.setOutsideSelectAddressId(addressId);
    }

    public void setStartAddressSourceName(ShippingAddressStatusHelper.StartSource startAddressSourceName) {
        ShippingAddressStatusHelper.setStartAddressSourceName(startAddressSourceName);
    }

    public void setLastEditAddressCache(ShippingAddress editAddress) {
        ShippingAddressStatusHelper.setLastEditAddress(editAddress);
    }

    public boolean hasAnyAddress(String email) {
        return ShippingAddressRepository.getInstance().hasAddress(email);
    }

    /**
     * When SmartStreet is disabled, the listener is answered at once on the calling thread as a
     * success with all four flags false, so callers handle both paths through the same callback.
     */
    public void verifyAddressWithSmartStreet(ShippingAddress shippingAddress, SmartStreetData.SmartStreetListener listener) {
        if (SmartStreetData.isIsSmartStreetEnable()) {
            ShippingAddressRepository.getInstance().smartStreetAddressValidate(shippingAddress, listener);
        } else {
            listener.onVerifySuccess(shippingAddress, false, false, false, false);
        }
    }

    /******************************      以下方法用于SDK页面跳转      **********************************/

    public void startAndGetAddress(Activity context, AddressCallback callback) {
        // checkInfoAndSetCallback returns true when the launch must be aborted; when it returns
        // false, it has already registered the callback under this activity's tag.
        if (checkInfoAndSetCallback(context, callback)) return;
        ShippingAddressStatusHelper.setStartAddressSourceName(ShippingAddressStatusHelper.StartSource.Unknown);
        context.startActivity(getShippingAddressIntent(context));
    }

    public void startAndSelectAddress(Activity context, String id, boolean needCheckCancelAddress, AddressCallback callback) {
        String tag = context.getClass().toString();
        // If the address screen is already the current activity, a broadcast asks it to switch to
        // its manage view instead of stacking a new copy. In that branch the passed callback is
        // not registered, and neither id nor needCheckCancelAddress is sent.
        if (ShippingAddressActivity.class.getName().contains(AppInfo.getThisActivityName())) {
            Intent intent = new Intent("goto_manage_address");
            intent.putExtra("contextTag", tag);
            context.sendBroadcast(intent);
            return;
        }
        if (checkInfoAndSetCallback(context, callback)) return;
        ShippingAddressStatusHelper.setStartAddressSourceName(ShippingAddressStatusHelper.StartSource.Unknown);
        Intent intent = getShippingAddressIntent(context);
        intent.putExtra("selectAddress", true);
        intent.putExtra("addressId", id);
        intent.putExtra("needCheckCancelAddress", needCheckCancelAddress);
        context.startActivity(intent);
    }

    public void startAndNewAddressClearTop(Activity context, boolean useLastEdit, AddressCallback callback) {
        if (checkInfoAndSetCallback(context, callback)) return;
        ShippingAddressStatusHelper.setStartAddressSourceName(ShippingAddressStatusHelper.StartSource.Unknown);
        Intent intent = getShippingAddressIntent(context);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing ShippingAddressActivity in the task to the
        // front and finishes the activities above it, rather than creating a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("newAddress", true);
        intent.putExtra("useLastEdit", useLastEdit);
        context.startActivity(intent);
    }

    /**
     * Same redirect as startAndSelectAddress: an open address screen receives a goto_new_address
     * broadcast, and useLastEdit and the callback are not passed along.
     */
    public void startAndNewAddress(Activity context, boolean useLastEdit, AddressCallback callback) {
        String tag = context.getClass().toString();
        if (ShippingAddressActivity.class.getName().contains(AppInfo.getThisActivityName())) {
            Intent intent = new Intent("goto_new_address");
            intent.putExtra("contextTag", tag);
            context.sendBroadcast(intent);
        } else {
            if (checkInfoAndSetCallback(context, callback)) return;
            ShippingAddressStatusHelper.setStartAddressSourceName(ShippingAddressStatusHelper.StartSource.Unknown);
            Intent intent = getShippingAddressIntent(context);
            intent.putExtra("newAddress", true);
            intent.putExtra("useLastEdit", useLastEdit);
            context.startActivity(intent);
        }

    }

    /**
     * Opens the screen in edit mode for the given address id; the id is not looked up or validated
     * here.
     */
    public void startAndEditAddress(Activity context, String id, AddressCallback callback) {
        if (checkInfoAndSetCallback(context, callback)) return;
        ShippingAddressStatusHelper.setStartAddressSourceName(ShippingAddressStatusHelper.StartSource.Unknown);
        Intent intent = getShippingAddressIntent(context);
        intent.putExtra("editAddress", true);
        intent.putExtra("addressId", id);
        context.startActivity(intent);
    }

    /**
     * Same launch as startAndEditAddress, but flagged verifyAddress for the given id.
     */
    public void startAndVerifyAddress(Activity context, String id, AddressCallback callback) {
        if (checkInfoAndSetCallback(context, callback)) return;
        ShippingAddressStatusHelper.setStartAddressSourceName(ShippingAddressStatusHelper.StartSource.Unknown);
        Intent intent = getShippingAddressIntent(context);
        intent.putExtra("verifyAddress", true);
        intent.putExtra("addressId", id);
        context.startActivity(intent);
    }

    /**
     * Unregisters this activity's callback first, so no result reaches it afterwards, then
     * broadcasts finish_activity tagged with the same class string.
     */
    public void close(Activity context) {
        String tag = context.getClass().toString();
        ShippingAddressStatusHelper.release(tag);
        closeWhitOtherContext(context, tag);
    }

    /**
     * Lets a caller target screens opened for another activity by passing that activity's tag;
     * unlike close, it leaves the callback registered.
     */
    public void closeWhitOtherContext(Activity context, String tag) {
        Intent intent = new Intent("finish_activity");
        intent.putExtra("contextTag", tag);
        context.sendBroadcast(intent);
    }

    /**
     * Drops the configuration, the cached edit address and the outside selection; later start
     * calls show the configuration toast until a new configuration is set.
     */
    public void resetData() {
        setConfiguration(null);
    }

    /******************************      跳转ShippingAddressActivity默认参数      **********************************/

    private boolean checkInfoAndSetCallback(Context context, AddressCallback callback) {
        // Checked in order: configuration first, then the static user email; each failure shows a
        // long toast and returns true.
        if (getConfiguration() == null) {
            Toast.makeText(context, "please set ShippingAddressConfiguration", Toast.LENGTH_LONG).show();
            return true;
        } else if (TextUtils.isEmpty(ShippingAddressConfiguration.getUserEmail())) {
            Toast.makeText(context, "please set ShippingAddressConfiguration's useInfo", Toast.LENGTH_LONG).show();
            return true;
        }
        // Keyed by the class string, e.g. "class com.example.CartActivity", so two instances of
        // the same activity class share one slot and the later callback replaces the earlier one.
        ShippingAddressStatusHelper.setCallback(context.getClass().toString(), callback);
        return false;
    }

    /**
     * The contextTag extra is the same class-string key the callback was stored under in
     * ShippingAddressStatusHelper.
     */
    private Intent getShippingAddressIntent(Context context) {
        String tag = context.getClass().toString();
        Intent intent = new Intent(context, ShippingAddressActivity.class);
        intent.putExtra("contextTag", tag);
        return intent;
    }

}
