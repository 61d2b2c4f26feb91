/*
 * Holds process-wide static state shared between the manager and the address screens: the last
 * edited address, an externally selected address id, the launch source, and a registry of
 * AddressCallback objects keyed by the caller's class string. Results and prison-verification
 * clicks are routed by tag to the registered callback. When no callback is registered for a tag,
 * they are dropped without error.
 */
package com.jallator.shippingaddress;

import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.wrenda.commonlibrary.data.Localize;

import java.util.HashMap;

/** 主要作用:
 *  管理调用AddressCallback回调方法
 */
public class ShippingAddressStatusHelper {

    public enum StartSource {ShoppingCart, Unknown}

    private static ShippingAddress lastEditAddress;
    /**
     * Entries stay until release is called for their tag; put replaces any earlier callback stored
     * under the same tag.
     */
    private static final HashMap<String, AddressCallback> callbackHashMap = new HashMap<>();
    private static String outsideSelectAddressId;
    /**
     * Defaults to Unknown, and each start method in ShippingAddressManager resets it to Unknown
     * before launching.
     */
    private static StartSource startAddressSourceName = StartSource.Unknown;

    public static void setLastEditAddress(ShippingAddress shippingAddress) {
        lastEditAddress = shippingAddress;
    }

    public static ShippingAddress getLastEditAddress() {
        return lastEditAddress;
    }

    public static StartSource getStartAddressSourceName() {
        return startAddressSourceName;
    }

    public static void setStartAddressSourceName(StartSource startAddressSourceName) {
        ShippingAddressStatusHelper.startAddressSourceName = startAddressSourceName;
    }

    public static void setOutsideSelectAddressId(String addressId) {
        outsideSelectAddressId = addressId;
    }

    public static String getOutsideSelectAddressId() {
        return outsideSelectAddressId;
    }

    public static void setCallback(String tag, AddressCallback callback) {
        callbackHashMap.put(tag, callback);
    }

    public static AddressCallback getCallback(String tag) {
        return callbackHashMap.get(tag);
    }

    /**
     * Returns null both when no callback is registered for the tag and when the registered
     * callback supplies no prison verify callback.
     */
    public static PrisonVerifyCallback getPrisonVerifyCallback(String tag) {
        AddressCallback callback = callbackHashMap.get(tag);
        if (callback != null) {
            return callback.getPrisonVerifyCallback();
        } else {
            return null;
        }
    }

    public static boolean isNeedPrisonVerify(String tag) {
        AddressCallback callback = callbackHashMap.get(tag);
        // All three conditions must hold: a callback exists for the tag, Localize.isUS() is true,
        // and the callback supplies a non-null prison verify callback. If any one fails, no check
        // is needed.
        return callback != null && Localize.isUS() && callback.getPrisonVerifyCallback() != null;
    }

    /**
     * Like clickStartOver, this does nothing when the tag has no callback or no prison verify
     * callback.
     */
    public static void clickNewAddress(String tag, ShippingAddress inmateAddress) {
        PrisonVerifyCallback verifyCallback = getPrisonVerifyCallback(tag);
        if (verifyCallback != null) { verifyCallback.clickNewAddress(inmateAddress); }
    }

    public static void clickStartOver(String tag, ShippingAddress inmateAddress) {
        PrisonVerifyCallback verifyCallback = getPrisonVerifyCallback(tag);
        if (verifyCallback != null) { verifyCallback.clickStartOver(inmateAddress); }
    }

    public static void onAddressGot(String tag, ShippingAddress shippingAddress) {
        AddressCallback callback = callbackHashMap.get(tag);
        if (callback != null) {
            callback.onAddressGot(shippingAddress);
        }
    }

    public static void onCancelAddressSelect(String tag, ShippingAddress oldAddress) {
        AddressCallback callback = callbackHashMap.get(tag);
        if (callback != null) {
            callback.onCancelAddressSelect(oldAddress);
        }
    }

    public static void release(String tag) {
        callbackHashMap.remove(tag);
    }
}
