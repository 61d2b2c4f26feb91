/*
 * Keeps the cart-wide checkout state that is not the list of items: upsell choices, shipping
 * address, gift message, promo codes, address-correction logs, totals and attribution data. Most
 * setters write both a field and a stored copy. The upsell collections go to files through
 * SerializablePersistence, and everything else goes to PersistData keys; the matching restore
 * methods read them back into the fields, so a subclass must run them before relying on those
 * fields after a restart. Upsell state lives in three linked structures: a set of SKUs, a
 * SKU-to-choice map, and a SKU-to-flag-map; updateUpsellingResult also patches the flag map for
 * the same SKU. Subclasses supply the item list, GUID handling and file paths.
 */
package com.alnoro.jallator;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jallator.shippingaddress.entity.ShippingAddress;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.SerializablePersistence;
import com.zalrolix.wrenda.workflow.pages.payment.sub.ProductCheckoutManager;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.CartSummary;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* WD OBJECT => ALL ITEMS IN THE CART */
public abstract class BaseCart {
    /**
     * The four RESULT_ keys are the flag names inside each per-SKU map held in
     * upsellingFinalResult.
     */
    public static String RESULT_DISABLED = "disabled";
    public static String RESULT_MODIFIED = "modified";
    public static String RESULT_SELECTABLE = "selectable";
    public static String RESULT_SELECTED = "selected";
    public static String UPSELLING_FINAL_RESULT = "upselling_final_result";
    public static final String ADD_GIFT_MESSAGE = "add_gift_message";
    public static final String CART_ADDITIONAL_LOGS = "additional_logs";
    /**
     * Of the CART_ keys, the three CART_UPSELLING_ ones serve as file names for
     * SerializablePersistence; the gift and address-correction ones used below are PersistData
     * keys.
     */
    public static final String CART_ADDRESS_RETRY = "cart_address_api_retry";
    public static final String CART_CORRECTED_ADDRESS = "cart_corrected_address";
    public static final String CART_CORRECTIONS_MODE = "cart_corrections_mode";
    public static final String CART_DEV_MATCH_MODE = "cart_dev_match_mode";
    public static final String CART_DPVFOOTNOTES = "cart_dpvfootnotes";
    public static final String CART_ERROR_FIELDS = "cart_error_fields";
    public static final String CART_FOOTNOTES = "cart_footnotes";
    public static final String CART_GIFT_FROM = "cart_gift_from";
    public static final String CART_GIFT_MESSAGE = "cart_gift_message";
    public static final String CART_GIFT_RECIPIENT = "cart_gift_recipient";
    public static final String CART_IS_CORRECTED_ACCEPTED = "cart_is_corrected_accepted";
    public static final String CART_ORIGNAL_ADDRESS = "cart_orignal_address";
    public static final String CART_UPSELLING_DATA = "cart_upselling_data";
    public static final String CART_UPSELLING_FINAL_RESULT = "cart_upselling_final_result";
    public static final String CART_UPSELLING_RESULT = "cart_upselling_result";
    public static String kFinishCorrectinalFacility = "finish_correctional_facility";
    public static String kInmateNumber = "inmate";
    public static String kIsPrison = "is_prison";
    public static String kShipAddrAddr1 = "address1";
    public static String kShipAddrAddr2 = "address2";
    public static String kShipAddrAddr3 = "address3";
    public static String kShipAddrAddr4 = "address4";
    public static String kShipAddrCity = "city";
    public static String kShipAddrCountry = "country";
    public static String kShipAddrCounty = "county";
    public static String kShipAddrFirstName = "firstName";
    public static String kShipAddrId = "id";
    public static String kShipAddrKnownFrom = "referredFromId";
    public static String kShipAddrKnownFromOtherText = "referredFromOtherText";
    public static String kShipAddrLastName = "lastName";
    public static String kShipAddrNumeroCivico = "numero_civico";
    public static String kShipAddrPhone = "phone";
    public static String kShipAddrState = "state";
    public static String kShipAddrVia = "via";
    public static String kShipAddrZip = "zipCode";
    public static String vCampaign = "utm_campaign";
    public static String vExpeditedShipping = "expship";
    public static String vOverNightShipping = "ovnship";
    public static String vPhotoBoxCheckState = "photoBoxCheckState";
    public static String vStandardShipping = "stdship";
    public static String vUTM = "utm";
    public static final String UPSELLINGS = "upsellings";
    public static final String UPSELLING_RESULTS = "upselling_results";
    /**
     * Filled by addAdditionaAddressLog and stored as JSON text under CART_ADDITIONAL_LOGS.
     */
    protected JSONArray additionalLogs;
    /*****************
     *
     * address log info
     *
     */
    protected JSONObject correctedAddress;
    /**
     * Starts at the int default 0, but removeAddressLogs sets it to -1, so 0 and -1 both show up
     * before any mode is stored.
     */
    protected int correctionsMode;
    protected String deepLinkPromoCode;
    protected String devMatchMode;
    protected String dpvFootNotes;
    protected JSONArray errorFields;
    protected String footNotes;
    // gift message
    protected String giftFrom;
    protected String giftMessage;
    protected String giftRecipient;
    protected String guid;
    protected String notificationPromoCode;
    protected JSONObject orignalAddress;
    protected String promoOverlayCode;
    protected String versionName = "1.0"; //current version
    protected ShippingAddress shippingAddress;
    /**
     * Selected upsell SKUs; duplicates collapse because it is a set.
     */
    protected HashSet<String> upsellingData = new HashSet<>();
    /**
     * Per-SKU choice the user made, true for selected.
     */
    protected HashMap<String, Boolean> upsellingResult = new HashMap<>();
    /**
     * Per-SKU map of the four RESULT_ flags.
     */
    protected HashMap<String, HashMap<String, Boolean>> upsellingFinalResult = new HashMap<>();
    /**
     * Shared singleton, so every cart instance reads and changes the same PromoCode object.
     */
    protected PromoCode promoCode = PromoCode.getInstance();
    /**
     * Both totals start at -1 and stay there until setSubTotal or setTotal is called.
     */
    protected double subtotal = -1;
    protected double total = -1;
    /**
     * Defaults to the standard shipping value until setShippingMethod changes it.
     */
    protected String shippingMethod = vStandardShipping;

    protected HashMap<String, String> refCartIDs = new HashMap<>();

    protected boolean isNewUpsellOrder = false;
    protected boolean isCorrectedAccepted = false;
    /**
     * Count of address-validation retries, restored from CART_ADDRESS_RETRY with 0 as the default.
     */
    private int retry = 0;
    /**
     * Grows by one object per accepted setAppsFlyerData call; only the latest object is stored.
     */
    public JSONArray appsFlyerData = new JSONArray();

    public abstract void clear();

    public abstract void clearUTM();

    protected abstract boolean copyOrder(CartSummary cartObj);

    public abstract List<WDPhotoItem> getAllPhotoItems();

    public String getGuid() {
        return guid;
    }

    //Calc the final config path.
    byte[] toJSONFilePath() {
        // Package-private shortcut that asks the subclass for the path of the normal cart product
        // type.
        return toJSONFilePath(ProductCheckoutManager.PRODUCT.NORMAL_CART);
    }

    public abstract void refreshCartGUID();

    public abstract void restoreCartGUID();

    public abstract void restoreMarketCollectScreen();

    public abstract void setSavePromoCode(String code);

    //Cart path.
    protected abstract byte[] toJSONFilePath(ProductCheckoutManager.PRODUCT product_type);

    //Upload all items success.
    abstract protected boolean isUploadAllDone();

    /**
     * Clears only the SKU set and its file; the choice and flag maps are left untouched.
     */
    protected void removeUpsellingData() {
        if (upsellingData != null) {
            upsellingData.clear();
        }
        SerializablePersistence.deleteFile(CART_UPSELLING_DATA);
    }

    /**
     * Adds the SKU, then rewrites the whole set to its file; adding an existing SKU leaves the set
     * unchanged but still rewrites the file.
     */
    protected void putUpsellingData(String sku) {
        if (upsellingData == null) {
            upsellingData = new HashSet<>();
        }
        upsellingData.add(sku);
        if (upsellingData != null && upsellingData.size() > 0) {
            SerializablePersistence.saveSerializableObjectToFile(upsellingData, CART_UPSELLING_DATA);
        } else {
            SerializablePersistence.deleteFile(CART_UPSELLING_DATA);
        }
    }

    /**
     * Each of the three structures is read on its own. A missing file, a read error or a cast
     * failure keeps the current in-memory value, so one bad file does not stop the other two from
     * loading.
     */
    protected void restoreAllUpsellingDatas() {
        try {
            Serializable ret = SerializablePersistence.readSerializableObjectFromFile(CART_UPSELLING_DATA);
            if (ret != null) {
                upsellingData = (HashSet<String>) ret;
            }
        } catch (Exception e) {
        }

        try {
            Serializable ret = SerializablePersistence.readSerializableObjectFromFile(CART_UPSELLING_RESULT);
            if (ret != null) {
                upsellingResult = (HashMap<String, Boolean>) ret;
            }
        } catch (Exception e) {
        }

        try {
            Serializable ret = SerializablePersistence.readSerializableObjectFromFile(CART_UPSELLING_FINAL_RESULT);
            if (ret != null) {
                upsellingFinalResult = (HashMap<String, HashMap<String, Boolean>>) ret;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears all three upsell structures in memory and deletes their three files.
     */
    protected void removeAllUpsellingDatas() {
        if (upsellingData != null) {
            upsellingData.clear();
        }
        if (upsellingResult != null) {
            upsellingResult.clear();
        }
        if (upsellingFinalResult != null) {
            upsellingFinalResult.clear();
        }

        SerializablePersistence.deleteFile(CART_UPSELLING_DATA);
        SerializablePersistence.deleteFile(CART_UPSELLING_RESULT);
        SerializablePersistence.deleteFile(CART_UPSELLING_FINAL_RESULT);
    }

    /**
     * Records the choice and, if a flag map already exists for the SKU, marks it modified and
     * copies the choice into selected. Example: flags for "A" are {selected=false,
     * modified=false}; calling with ("A", true) gives result {A=true} and flags {selected=true,
     * modified=true}. Only the result file is rewritten here, so the patched flag map reaches disk
     * on the next save of upsellingFinalResult.
     */
    protected void updateUpsellingResult(String sku, boolean selected) {
        if (upsellingResult == null) {
            upsellingResult = new HashMap<>();
        }
        upsellingResult.put(sku, selected);
        if (upsellingFinalResult != null) {
            HashMap<String, Boolean> result = upsellingFinalResult.get(sku);
            if (result != null) {
                result.put(RESULT_MODIFIED, true);
                result.put(RESULT_SELECTED, selected);

            }

        }

        if (upsellingResult != null && upsellingResult.size() > 0) {
            SerializablePersistence.saveSerializableObjectToFile(upsellingResult, CART_UPSELLING_RESULT);
        } else {
            SerializablePersistence.deleteFile(CART_UPSELLING_RESULT);
        }

    }

    /**
     * Replaces the SKU's whole flag map. The modified flag is derived, not passed in: it is true
     * when upsellingResult already holds the SKU. For example, result {A=true} makes A's new map
     * modified=true, while B gets modified=false.
     */
    protected void updateUpsellingFinalResult(String sku, boolean selectable, boolean selected, boolean disabled) {
        if (upsellingFinalResult == null) {
            upsellingFinalResult = new HashMap<>();
        }
        HashMap<String, Boolean> finalResult = new HashMap<>();
        finalResult.put(RESULT_DISABLED, disabled);
        finalResult.put(RESULT_MODIFIED, (upsellingResult != null && upsellingResult.containsKey(sku)));
        finalResult.put(RESULT_SELECTABLE, selectable);
        finalResult.put(RESULT_SELECTED, selected);
        //update upsellingFinalResult.
        upsellingFinalResult.put(sku, finalResult);
        // The map has just received an entry, so the save branch is the one taken.
        if (upsellingFinalResult != null && upsellingFinalResult.size() > 0) {
            SerializablePersistence.saveSerializableObjectToFile(upsellingFinalResult, CART_UPSELLING_FINAL_RESULT);
        } else {
            SerializablePersistence.deleteFile(CART_UPSELLING_FINAL_RESULT);
        }

    }

    /**
     * Expects upsellingData to be non-null. The SKU set changes in memory only, because its file
     * is not rewritten here; the choice itself is saved through updateUpsellingResult.
     */
    protected void updatePhotoBoxUnCheck(String sku, boolean selected) {
        if (selected) {
            upsellingData.add(sku);
            updateUpsellingResult(sku, selected);
        } else {
            upsellingData.remove(sku);
            updateUpsellingResult(sku, selected);
        }

    }

    /**
     * Ends with all three upsell structures empty and all three files deleted.
     */
    protected void clearPhotoBoxCheckState() {
        removeUpsellingData();
        clearUpsellingResult();
        clearFinalUpsellingResult();
        removeAllUpsellingDatas();
    }

    /*****************
     *
     * Clear All Caches File.
     *
     */
    protected void clearFinalUpsellingResult() {
        if (upsellingFinalResult != null) {
            upsellingFinalResult.clear();
        }
        SerializablePersistence.deleteFile(CART_UPSELLING_FINAL_RESULT);
    }

    protected void clearUpsellingResult() {
        if (upsellingResult != null) {
            upsellingResult.clear();
        }
        SerializablePersistence.deleteFile(CART_UPSELLING_RESULT);
    }

    /**
     * Keeps only choices whose SKU is in sameProducts. For example, result {A, B, C} with
     * sameProducts {A, C} becomes {A, C}. Removal goes through the iterator because removing
     * through the map while looping its key set would throw ConcurrentModificationException.
     */
    protected void filterUselessUpsellingResult(Set<String> sameProducts) {
        if (upsellingResult != null) {
            // A null set clears every choice and returns before the persistence step, so the
            // result file keeps its previous contents.
            if (sameProducts == null) {
                upsellingResult.clear();
                return;
            } else {
                Iterator<String> itor = upsellingResult.keySet().iterator();
                while (itor.hasNext()) {
                    String key = itor.next();
                    if (!sameProducts.contains(key)) {
                        itor.remove();
                    }
                }
            }
        }
        // An empty or null map deletes the file instead of saving an empty one.
        if (upsellingResult != null && upsellingResult.size() > 0) {
            SerializablePersistence.saveSerializableObjectToFile(upsellingResult, CART_UPSELLING_RESULT);
        } else {
            SerializablePersistence.deleteFile(CART_UPSELLING_RESULT);
        }
    }

    /**
     * Takes any string without checking it against the three shipping values.
     */
    protected void setShippingMethod(String shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    public String getShippingMethod() {
        return shippingMethod;
    }

    /*****************
     *
     * Address.
     *
     */

    protected void putShippingAddress(ShippingAddress address) {
        // Keeps the result of address.clone() and stores the address's JSON export under
        // last_shipping_address; null clears both the field and the key.
        if (address != null) {
            shippingAddress = address.clone();
            PersistData.instance().putString("last_shipping_address", address.jsonExport().toString());
        } else {
            shippingAddress = null;
            PersistData.instance().remove("last_shipping_address");
        }
    }

    //get the address obj.
    public ShippingAddress getAddressObj() {
        return shippingAddress;
    }

    /**
     * Only overwrites a field whose key exists, so a missing key keeps the current value. The gift
     * setters below change only the fields and write none of these keys.
     */
    public void restoreGiftMessage() {
        if (PersistData.instance().contains(CART_GIFT_MESSAGE)) {
            giftMessage = PersistData.instance().getString(CART_GIFT_MESSAGE, "");
        }
        if (PersistData.instance().contains(CART_GIFT_RECIPIENT)) {
            giftRecipient = PersistData.instance().getString(CART_GIFT_RECIPIENT, "");
        }

        if (PersistData.instance().contains(CART_GIFT_FROM)) {
            giftFrom = PersistData.instance().getString(CART_GIFT_FROM, "");
        }
    }

    //clean gift message.
    public void cleanGiftMessage() {
        giftRecipient = "";
        giftMessage = "";
        giftFrom = "";
        PersistData.instance().remove(CART_GIFT_RECIPIENT);
        PersistData.instance().remove(CART_GIFT_MESSAGE);
        PersistData.instance().remove(CART_GIFT_FROM);
    }

    /**
     * A missing or empty saved string leaves shippingAddress as it is. A parse failure is reported
     * through MyLog with the saved text and also leaves the field unchanged.
     */
    protected void restoreShippingAddress() {
        String savedString = PersistData.instance().getString("last_shipping_address", "");
        if (!savedString.isEmpty()) {
            try {
                JSONObject json = new JSONObject(savedString);
                shippingAddress = ShippingAddress.obtain(Account.getEmail(), json);
            } catch (JSONException e) {
                MyLog.sendExceptionToGA(e, "savedString: " + savedString);
            }
        }
    }

    /**
     * Unlike removeShippingAddress, this also drops referred_from_id. Neither method touches the
     * in-memory shippingAddress.
     */
    protected void removePersistentShippingAddress() {
        PersistData.instance().remove("referred_from_id");
        PersistData.instance().remove("last_shipping_address");
    }

    public void removeShippingAddress() {
        PersistData.instance().remove("last_shipping_address");
    }

    public void setSubTotal(double subTotal) {
        this.subtotal = subTotal;
    }

    public double getSubTotal() {
        return subtotal;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getTotal() {
        return total;
    }

    /**
     * Checks the sources in a fixed priority: the shared PromoCode, then the deep link, then the
     * notification, then the overlay. TextUtils.isEmpty treats null and "" alike, so an entered
     * code of "" with a deep-link code of "SPRING" returns "SPRING". It returns "" when all four
     * are empty.
     */
    public String getFirstNotNullPromoCode() {

        if (!TextUtils.isEmpty(getPromoCode().getCode())) {
            return getPromoCode().getCode();
        } else if (!TextUtils.isEmpty(getDeepLinkPromoCode())) {
            return getDeepLinkPromoCode();
        } else if (!TextUtils.isEmpty(getNotificationPromoCode())) {
            return getNotificationPromoCode();
        } else if (!TextUtils.isEmpty(getPromoOverlayCode())) {
            return getPromoOverlayCode();
        }

        return "";
    }

    public String getGiftMessage() {
        return giftMessage;
    }

    public void setGiftMessage(String giftMessage) {
        this.giftMessage = giftMessage;
    }

    public String getGiftRecipient() {
        return giftRecipient;
    }

    public void setGiftRecipient(String giftRecipient) {
        this.giftRecipient = giftRecipient;
    }

    public PromoCode getPromoCode() {
        return promoCode;
    }

    public String getGiftFrom() {
        return giftFrom;
    }

    public void setGiftFrom(String from) {
        this.giftFrom = from;
    }

    protected void setPromoOverlayCode(String code) {
        promoOverlayCode = code;
    }

    public String getPromoOverlayCode() {
        return promoOverlayCode;
    }

    public String getNotificationPromoCode() {
        return notificationPromoCode;
    }

    protected void setDeepLinkPromoCode(String code) {
        deepLinkPromoCode = code;
    }

    protected void setNotificationPromoCode(String code) {
        notificationPromoCode = code;
    }

    protected String getDeepLinkPromoCode() {
        return deepLinkPromoCode;
    }

    /**
     * False for both null and an empty string.
     */
    protected boolean isUsingPromoOverlay() {
        return !(null == promoOverlayCode || promoOverlayCode.isEmpty());
    }

    protected boolean isUsingDeepLinkPromoCode() {
        return !(null == deepLinkPromoCode || deepLinkPromoCode.isEmpty());
    }

    /*****************
     *
     * address corrections
     *
     */

    // original shipping address
    protected void setOrignalAddress(ShippingAddress address) {
        // Keeps only the JSON export, not the address object; null removes the stored key.
        orignalAddress = address == null ? null : address.jsonExport();
        if (orignalAddress != null) {
            PersistData.instance().putString(CART_ORIGNAL_ADDRESS, orignalAddress.toString());
        } else {
            PersistData.instance().remove(CART_ORIGNAL_ADDRESS);
        }
    }

    // the corrected shipping address
    protected void setCorrectedAddress(ShippingAddress address) {
        correctedAddress = address == null ? null : address.jsonExport();
        if (correctedAddress != null) {
            PersistData.instance().putString(CART_CORRECTED_ADDRESS, correctedAddress.toString());
        } else {
            PersistData.instance().remove(CART_CORRECTED_ADDRESS);
        }
    }


    // show error address fields
    protected void setErrorFields(JSONArray errorFields) {
        // Null removes the stored key; otherwise the array's JSON text is saved.
        this.errorFields = errorFields;
        if (this.errorFields != null) {
            PersistData.instance().putString(CART_ERROR_FIELDS, errorFields.toString());
        } else {
            PersistData.instance().remove(CART_ERROR_FIELDS);
        }
    }

    /**
     * Stored as a boolean, so restoreAddressLogs reads it back with false as the default.
     */
    protected void setCorrectedAccepted(boolean isCorrectedAccepted) {
        this.isCorrectedAccepted = isCorrectedAccepted;
        PersistData.instance().putBoolean(CART_IS_CORRECTED_ACCEPTED, isCorrectedAccepted);
    }


    protected void setFootNotes(String footNotes) {
        this.footNotes = footNotes;
        PersistData.instance().putString(CART_FOOTNOTES, footNotes);
    }


    protected void setDpvFootNotes(String dpvFootNotes) {
        this.dpvFootNotes = dpvFootNotes;
        PersistData.instance().putString(CART_DPVFOOTNOTES, dpvFootNotes);
    }


    protected void setDevMatchMode(String devMatchMode) {
        this.devMatchMode = devMatchMode;
        PersistData.instance().putString(CART_DEV_MATCH_MODE, devMatchMode);
    }


    // retry address validation time.
    public void setAddressCorrectAPIRetryTime(int retry) {
        // Updates both the field and CART_ADDRESS_RETRY.
        this.retry = retry;
        PersistData.instance().putInt(CART_ADDRESS_RETRY, retry);
    }


    // set corrections mode
    protected void setCrrectionsMode(int correctionsMode) {
        this.correctionsMode = correctionsMode;
        PersistData.instance().putInt(CART_CORRECTIONS_MODE, correctionsMode);
    }


    //add other extra data to the address logs
    protected void addAdditionaAddressLog(String log) {
        // Creates the array on first use, appends the entry, then rewrites the whole array as JSON
        // text; errors are only printed.
        if (additionalLogs == null) {
            additionalLogs = new JSONArray();
        }
        try {
            additionalLogs.put(log);
            if (additionalLogs != null) {
                PersistData.instance().putString(CART_ADDITIONAL_LOGS, additionalLogs.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //restore add all address log info from preferences.
    protected void restoreAddressLogs() {
        // Each entry is restored on its own, and a parse failure is printed and leaves that field
        // as it was.
        if (PersistData.instance().contains(CART_ORIGNAL_ADDRESS)) {
            try {
                orignalAddress = new JSONObject(PersistData.instance().getString(CART_ORIGNAL_ADDRESS, null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (PersistData.instance().contains(CART_CORRECTED_ADDRESS)) {
            try {
                correctedAddress = new JSONObject(PersistData.instance().getString(CART_CORRECTED_ADDRESS, null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (PersistData.instance().contains(CART_ERROR_FIELDS)) {
            try {
                errorFields = new JSONArray(PersistData.instance().getString(CART_ERROR_FIELDS, null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Read without a contains check, so a missing key sets the flag to false rather than
        // keeping the current value.
        isCorrectedAccepted = PersistData.instance().getBoolean(CART_IS_CORRECTED_ACCEPTED, false);

        if (PersistData.instance().contains(CART_FOOTNOTES)) {
            try {
                footNotes = PersistData.instance().getString(CART_FOOTNOTES, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (PersistData.instance().contains(CART_DPVFOOTNOTES)) {
            try {
                dpvFootNotes = PersistData.instance().getString(CART_DPVFOOTNOTES, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (PersistData.instance().contains(CART_DEV_MATCH_MODE)) {
            try {
                devMatchMode = PersistData.instance().getString(CART_DEV_MATCH_MODE, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (PersistData.instance().contains(CART_CORRECTIONS_MODE)) {
            try {
                // The -1 default only applies if the stored value cannot be read as an int.
                correctionsMode = PersistData.instance().getInt(CART_CORRECTIONS_MODE, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (PersistData.instance().contains(CART_ADDITIONAL_LOGS)) {
            try {
                additionalLogs = new JSONArray(PersistData.instance().getString(CART_ADDITIONAL_LOGS, null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Like the accepted flag, this is read without a contains check, so a missing key resets
        // the count to 0.
        retry = PersistData.instance().getInt(CART_ADDRESS_RETRY, 0);
    }


    //remove all address log info form preferences.
    protected void removeAddressLogs() {
        // Fields return to the same defaults that restoreAddressLogs falls back to, with
        // correctionsMode at -1. The in-memory retry count is left as it is; only its stored key
        // is removed.
        orignalAddress = null;
        correctedAddress = null;
        errorFields = null;
        isCorrectedAccepted = false;
        footNotes = null;
        dpvFootNotes = null;
        devMatchMode = null;
        correctionsMode = -1;
        additionalLogs = null;
        PersistData.instance().remove(CART_ORIGNAL_ADDRESS);
        PersistData.instance().remove(CART_CORRECTED_ADDRESS);
        PersistData.instance().remove(CART_ERROR_FIELDS);
        PersistData.instance().remove(CART_IS_CORRECTED_ACCEPTED);
        PersistData.instance().remove(CART_ADDRESS_RETRY);
        PersistData.instance().remove(CART_FOOTNOTES);
        PersistData.instance().remove(CART_DPVFOOTNOTES);
        PersistData.instance().remove(CART_DEV_MATCH_MODE);
        PersistData.instance().remove(CART_CORRECTIONS_MODE);
        PersistData.instance().remove(CART_ADDITIONAL_LOGS);
    }

    /*****************
     *
     * AppFlyer params
     *
     */

    public void setAppsFlyerData(JSONObject attributionData) {
        // Ignores null or empty objects. Each accepted object is appended to the array, but the
        // stored key holds only the latest one. For example, calls with A then B give the array
        // [A, B] and a stored value of B.
        if (attributionData != null && attributionData.length() > 0) {
            appsFlyerData.put(attributionData);
            PersistData.instance().putString("appsflyer_data", attributionData.toString());
        }
    }

    /**
     * Goes through setAppsFlyerData, so each call appends the stored object again; calling it
     * twice leaves the same object in the array twice.
     */
    public void restoreAppsFlyerData() {
        String appsflyer_data = PersistData.instance().getString("appsflyer_data", "");
        if (TextUtils.isEmpty(appsflyer_data)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(appsflyer_data);
            setAppsFlyerData(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the stored key; the in-memory array keeps its entries.
     */
    public void clearAppsFlyerData() {
        PersistData.instance().remove("appsflyer_data");
    }

    /**
     * A process-wide instance comes from getInstance. Instances built from a Parcel are separate
     * objects, not the singleton.
     */
    public static class PromoCode implements Parcelable, Serializable {
        public static final Creator<PromoCode> CREATOR = new Creator<PromoCode>() {
            @Override
            public PromoCode createFromParcel(Parcel in) {
                return new PromoCode(in);
            }

            @Override
            public PromoCode[] newArray(int size) {
                return new PromoCode[size];
            }
        };
        /**
         * Created lazily on the first getInstance call.
         */
        private static PromoCode _promocode;
        private String code;
        private double discount = 0;
        private double percent = 0;
        private boolean freeShipping = false;

        /**
         * Code starts as "", so getCode is non-null until setCode passes null; the other fields
         * keep their zero and false defaults.
         */
        private PromoCode() {
            code = "";
        }//PromoCode

        /**
         * Reads fields in exactly the order writeToParcel writes them: string, double, double,
         * then a one-element boolean array.
         */
        private PromoCode(Parcel in) {
            code = in.readString();
            discount = in.readDouble();
            percent = in.readDouble();
            boolean[] tmp = new boolean[1];
            in.readBooleanArray(tmp);
            freeShipping = tmp[0];
        }

        public static PromoCode getInstance() {
            if (_promocode == null) {
                _promocode = new PromoCode();
            }
            return _promocode;
        }//getInstance

        public String getCode() {
            return code;
        }

        public double getDiscount() {
            return discount;
        }//getDiscount

        public double getPercent() {
            return percent;
        }//getPercent

        public boolean isFreeShipping() {
            return freeShipping;
        }//isFreeShipping

        public void setCode(String promoCode) {
            this.code = promoCode;
        }//setCode

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(code);
            dest.writeDouble(discount);
            dest.writeDouble(percent);
            // The single flag is written as a one-element array and read back into tmp[0].
            dest.writeBooleanArray(new boolean[]{freeShipping});
        }
    }//class PromoCode
}//class BaseCart
