/*
 * Keeps a shopping cart's side state and mirrors each change to storage so it survives a restart:
 * upsell choices, promo codes, shipping method and address, gift message, address-check results
 * and attribution data. Most setters write the new value at once, either to the key-value store
 * behind CALPersistData or to a file through CALSerializablePersistence, and a matching restore or
 * remove method reads it back or deletes it. Upsell state is held three ways: a set of
 * identifiers, a map from product id to chosen value, and a map from product id to four flags.
 * updateUpsellingResult also edits an entry of the flag map. Subclasses supply the cart id, the
 * JSON file path, the photo items and full clearing.
 */
package com.alnoro.calendar;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALAccount;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.tools.CALSerializablePersistence;
import com.zalrolix.calendar.workflow.pages.payment.sub.CALProductCheckoutManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CALBaseCart {


    /**
     * Returned by getGuid; no method here writes it, so a subclass's restoreCartGUID or
     * refreshCartGUID must set it before it is read.
     */
    protected String guid;


    /**
     * File names handed to CALSerializablePersistence, one for each of the three upsell
     * collections below.
     */
    public static final String CART_UPSELLING_DATA = "cart_upselling_data";
    public static final String CART_UPSELLING_RESULT = "cart_upselling_result";
    public static final String CART_UPSELLING_FINAL_RESULT = "cart_upselling_final_result";

    /**
     * Keys in the CALPersistData store for the address-check fields; each is written by its
     * setter, read back in restoreAddressLogs and deleted in removeAddressLogs.
     */
    public static final String CART_ORIGNAL_ADDRESS="cart_orignal_address";
    public static final String CART_CORRECTED_ADDRESS="cart_corrected_address";
    public static final String CART_ERROR_FIELDS="cart_error_fields";
    public static final String CART_IS_CORRECTED_ACCEPTED="cart_is_corrected_accepted";
    public static final String CART_ADDRESS_RETRY="cart_address_api_retry";
    public static final String CART_FOOTNOTES="cart_footnotes";
    public static final String CART_DPVFOOTNOTES="cart_dpvfootnotes";
    public static final String CART_DEV_MATCH_MODE = "cart_dev_match_mode";
    public static final String CART_CORRECTIONS_MODE="cart_corrections_mode";
    public static final String CART_ADDITIONAL_LOGS="additional_logs";

    /**
     * Read by restoreGiftMessage and deleted by cleanGiftMessage; the plain gift setters below
     * only change the fields and write nothing to the store.
     */
    public static final String CART_GIFT_MESSAGE = "cart_gift_message";
    public static final String CART_GIFT_RECIPIENT ="cart_gift_recipient";
    public static final String CART_GIFT_FROM = "cart_gift_from";

    public static final String UPSELLINGS = "upsellings";
    public static final String UPSELLING_RESULTS = "upselling_results";
    /**
     * Keys inside each per-product map held in upsellingFinalResult.
     */
    public static String RESULT_MODIFIED = "modified";
    public static String RESULT_SELECTED = "selected";
    public static String RESULT_SELECTABLE = "selectable";
    public static String RESULT_DISABLED = "disabled";
    public static String UPSELLING_FINAL_RESULT = "upselling_final_result";

    public static String vUTM="utm";
    public static String vCampaign="utm_campaign";
    /**
     * The standard value is the starting value of shippingMethod.
     */
    public static String vStandardShipping="stdship";
    public static String vOverNightShipping="ovnship";
    public static String vExpeditedShipping="expship";
    public static String vPhotoBoxCheckState = "photoBoxCheckState";

    public static String kShipAddrId ="id";
    public static String kShipAddrCity="city";
    public static String kShipAddrCountry="country";
    public static String kShipAddrState="state";
    public static String kShipAddrFirstName="firstName";
    public static String kShipAddrLastName="lastName";
    public static String kShipAddrAddr1="address1";
    public static String kShipAddrAddr2="address2";
    public static String kShipAddrAddr3="address3";
    public static String kShipAddrAddr4="address4";
    public static String kShipAddrVia="via";
    public static String kShipAddrNumeroCivico="numero_civico";
    public static String kShipAddrPhone="phone";
    public static String kShipAddrZip="zipCode";
    public static String kShipAddrCounty="county";
    public static String kShipAddrKnownFrom="referredFromId";
    public static String kShipAddrKnownFromOtherText="referredFromOtherText";
    public static String kInmateNumber="inmate";
    public static String kIsPrison="is_prison";
    public static String kFinishCorrectinalFacility="finish_correctional_facility";

    /**
     * Identifiers saved as a whole to the CART_UPSELLING_DATA file; being a set, adding the same
     * identifier twice keeps one copy.
     */
    protected HashSet<String> upsellingData = new HashSet<>();

    /**
     * Product id mapped to the value set through updateUpsellingResult; having a key here is what
     * marks a product as modified in updateUpsellingFinalResult.
     */
    protected HashMap<String,Boolean> upsellingResult = new HashMap<>();

    /**
     * Product id mapped to a map keyed by the four RESULT_ keys, built by
     * updateUpsellingFinalResult.
     */
    protected HashMap<String, HashMap<String,Boolean>> upsellingFinalResult = new HashMap<>();

    protected String promoOverlayCode;

    protected String deepLinkPromoCode;
    protected String notificationPromoCode;
    protected String versionName = "1.0";
    /**
     * getInstance returns one shared object, so every cart built in the same process reads and
     * changes the same promo code.
     */
    protected PromoCode promoCode = PromoCode.getInstance();
    /**
     * Both totals stay at -1 until setSubTotal or setTotal runs.
     */
    protected double subtotal = -1;
    protected double total = -1;
    protected String shippingMethod = vStandardShipping;
    protected ShippingAddress shippingAddress;
    protected HashMap<String, String> refCartIDs = new HashMap<>();

    protected boolean isNewUpsellOrder = false;

    protected String giftMessage;
    protected String giftRecipient;
    protected String giftFrom;

    protected JSONObject orignalAddress;
    protected JSONObject correctedAddress;
    protected JSONArray errorFields;
    protected boolean isCorrectedAccepted = false;
    /**
     * Written by setAddressCorrectAPIRetryTime and reloaded with a default of 0 by
     * restoreAddressLogs.
     */
    private int retry = 0;
    protected String footNotes;
    protected String dpvFootNotes;
    protected String devMatchMode;
    protected int correctionsMode;
    protected JSONArray additionalLogs;

    /**
     * setAppsFlyerData appends to this array and never replaces it, so it can hold several objects
     * while the store keeps only the latest one.
     */
    public JSONArray appsFlyerData = new JSONArray();

    /**
     * Uses the path for the normal cart; other product kinds must call the abstract overload
     * directly.
     */
    String toJSONFilePath(){
        return toJSONFilePath(CALProductCheckoutManager.PRODUCT.NORMAL_CART);
    }

    public String getGuid() {
        return guid;
    }

    public abstract void restoreCartGUID();

    protected abstract String toJSONFilePath(CALProductCheckoutManager.PRODUCT product);

    /**
     * Empties the identifier set in memory and deletes its file, leaving the other two upsell
     * collections alone.
     */
    protected void removeUpsellingData(){
        if(upsellingData!=null)upsellingData.clear();
        CALSerializablePersistence.deleteFile(CART_UPSELLING_DATA);
    }
    /**
     * Creates the set if it is null, then adds. After the add the set has at least one entry, so
     * each call rewrites the whole set to its file.
     */
    protected void putUpsellingData(String data){
        if(upsellingData==null){
            upsellingData = new HashSet<>();
        }
        upsellingData.add(data);
        if(upsellingData!=null&&upsellingData.size()>0)
            CALSerializablePersistence.saveSerializableObjectToFile(upsellingData,CART_UPSELLING_DATA);
        else
            CALSerializablePersistence.deleteFile(CART_UPSELLING_DATA);
    }

    /**
     * Each file is read in its own try block, so a missing, unreadable or wrongly typed file skips
     * just that collection. A ClassCastException from the cast is caught there as well. A null
     * read or any failure keeps the value already in memory.
     */
    protected void restoreAllUpsellingDatas() {
        try {
            HashSet<String> data = (HashSet<String>) CALSerializablePersistence.readSerializableObjectFromFile(CART_UPSELLING_DATA);
            if (data != null) {
                upsellingData = data;
            }
        } catch (Exception e) {
        }

        try {
            HashMap<String, Boolean> data1 = (HashMap<String, Boolean>) CALSerializablePersistence.readSerializableObjectFromFile(CART_UPSELLING_RESULT);
            if (data1 != null) {
                upsellingResult = data1;
            }
        } catch (Exception e) {
        }

        try {
            HashMap<String, HashMap<String, Boolean>> data2 = (HashMap<String, HashMap<String, Boolean>>) CALSerializablePersistence.readSerializableObjectFromFile(CART_UPSELLING_FINAL_RESULT);
            if (data2 != null) {
                upsellingFinalResult = data2;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Empties all three upsell collections and deletes all three files.
     */
    protected void removeAllUpsellingDatas(){
        if(upsellingData!=null)upsellingData.clear();
        if(upsellingResult!=null)upsellingResult.clear();
        if(upsellingFinalResult!=null)upsellingFinalResult.clear();

        CALSerializablePersistence.deleteFile(CART_UPSELLING_DATA);
        CALSerializablePersistence.deleteFile(CART_UPSELLING_RESULT);
        CALSerializablePersistence.deleteFile(CART_UPSELLING_FINAL_RESULT);
    }

    /**
     * Records the chosen value and, if a flag entry already exists for the product, marks it
     * modified and copies the value into its selected flag. No flag entry is created when none
     * exists. Example: entry p1 {selected=false, modified=false}; updateUpsellingResult("p1",
     * true) makes it {selected=true, modified=true} and stores p1=true.
     */
    protected void updateUpsellingResult(String productUid,boolean value){
        if(upsellingResult==null){
            upsellingResult = new HashMap<>();
        }
        upsellingResult.put(productUid,value);

        if(upsellingFinalResult!=null){
            HashMap<String,Boolean> item = upsellingFinalResult.get(productUid);
            if(item!=null){
                item.put(RESULT_MODIFIED,true);
                item.put(RESULT_SELECTED,value);
            }
        }

        // upsellingResult holds at least the key just put, so the map file is rewritten here.
        if(upsellingResult!=null&& upsellingResult.size()>0)
            CALSerializablePersistence.saveSerializableObjectToFile(upsellingResult,CART_UPSELLING_RESULT);
        else
            CALSerializablePersistence.deleteFile(CART_UPSELLING_RESULT);
    }


    /**
     * Replaces the whole flag entry for the product. The modified flag is not passed in; it is
     * true only if upsellingResult already has a key for the product. Example: p2 was toggled
     * earlier, so a call with selected=false still stores modified=true. Call
     * updateUpsellingResult first if a choice should count as modified.
     */
    protected void updateUpsellingFinalResult(String productUid,boolean selectable,boolean selected,boolean disabled){
        if(upsellingFinalResult==null){
            upsellingFinalResult = new HashMap<>();
        }
        HashMap<String,Boolean> item = new HashMap<>();
        item.put(RESULT_DISABLED,disabled);
        item.put(RESULT_MODIFIED, upsellingResult != null && upsellingResult.containsKey(productUid));
        item.put(RESULT_SELECTABLE,selectable);
        item.put(RESULT_SELECTED,selected);

        // After this put the map is non-empty, so the following check leads to a save.
        upsellingFinalResult.put(productUid,item);
        if(upsellingFinalResult!=null&&upsellingFinalResult.size()>0)
            CALSerializablePersistence.saveSerializableObjectToFile(upsellingFinalResult,CART_UPSELLING_FINAL_RESULT);
        else
            CALSerializablePersistence.deleteFile(CART_UPSELLING_FINAL_RESULT);
    }

    /**
     * Adds or removes the identifier in the set and records the same value through
     * updateUpsellingResult. upsellingData must not be null here. Only the result file is
     * rewritten; the changed set is not saved to its own file by this method.
     */
    protected void updatePhotoBoxUnCheck(String identify,boolean check){
        if(check) {
            upsellingData.add(identify);
            updateUpsellingResult(identify,check);
        }
        else{
            upsellingData.remove(identify);
            updateUpsellingResult(identify,check);
        }
    }

    /**
     * Ends with all three upsell collections empty in memory and all three files deleted.
     */
    protected void clearPhotoBoxCheckState(){
        removeUpsellingData();
        clearUpsellingResult();
        clearFinalUpsellingResult();
        removeAllUpsellingDatas();
    }

    /**
     * Empties only the flag map and deletes its file.
     */
    protected void clearFinalUpsellingResult(){
        if(upsellingFinalResult!=null)upsellingFinalResult.clear();
        CALSerializablePersistence.deleteFile(CART_UPSELLING_FINAL_RESULT);
    }

    /**
     * Empties only the result map and deletes its file.
     */
    protected void clearUpsellingResult(){
        if(upsellingResult!=null)upsellingResult.clear();
        CALSerializablePersistence.deleteFile(CART_UPSELLING_RESULT);
    }


    // Keeps only the upselling results of the given products; a null set clears them all.
    protected void filterUselessUpsellingResult(Set<String> includeProducts){
        if(upsellingResult!=null) {
            if (includeProducts != null) {
                // retainAll on the key set removes the dropped entries from the map itself.
                // Example: keys {a, b, c} with includeProducts {b, d} leaves only b.
                upsellingResult.keySet().retainAll(includeProducts);
            } else {
                upsellingResult.clear();
            }
        }
        // If filtering left the map empty, the file is deleted rather than saved as an empty map.
        if(upsellingResult!=null&&upsellingResult.size()>0)
            CALSerializablePersistence.saveSerializableObjectToFile(upsellingResult,CART_UPSELLING_RESULT);
        else
            CALSerializablePersistence.deleteFile(CART_UPSELLING_RESULT);
    }

    /**
     * True only for a non-null, non-empty overlay code.
     */
    protected boolean isUsingPromoOverlay(){
        return  promoOverlayCode != null && !promoOverlayCode.isEmpty();
    }



    /**
     * Returns the first non-empty code in a fixed order: the shared PromoCode's code, then the
     * deep-link code, then the notification code, then the overlay code. Example: empty PromoCode
     * code, null deep-link code and notification code "N1" gives "N1". Returns "" when all four
     * are null or empty, never null.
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


    public abstract void refreshCartGUID();
    public abstract void setSavePromoCode(String code);
    public abstract List<CALPhotoItem> getAllPhotoItems();
    protected abstract boolean copyOrder(String productUUID);
    protected abstract boolean isUploadAllDone();
    public abstract void clearUTM();
    public abstract void clear();
    public abstract void restoreMarketCollectScreen();

    protected void setShippingMethod(String _method){
        shippingMethod = _method;
    }
    public String getShippingMethod(){
        return shippingMethod;
    }

    /**
     * A non-null address sends a tracker event and stores the address's JSON export under
     * "last_shipping_address", the key restoreShippingAddress reads. Passing null clears the field
     * and removes that key.
     */
    protected void putShippingAddress(ShippingAddress __Address) {
        shippingAddress = __Address;
        if (shippingAddress != null) {
            CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Referral ID", "put: " + __Address.toString(), "", Long.valueOf(1), true);
            CALPersistData.instance().putString("last_shipping_address", shippingAddress.jsonExport().toString());
        } else
            CALPersistData.instance().remove("last_shipping_address");
    }

    public ShippingAddress getAddressObj(){
        return shippingAddress;
    }

    /**
     * Each field is overwritten only when its key is in the store; fields with no stored key keep
     * their current values.
     */
    public void restoreGiftMessage(){
        if(CALPersistData.instance().contains(CART_GIFT_MESSAGE))
            giftMessage = CALPersistData.instance().getString(CART_GIFT_MESSAGE, "");
        if(CALPersistData.instance().contains(CART_GIFT_RECIPIENT))
            giftRecipient = CALPersistData.instance().getString(CART_GIFT_RECIPIENT, "");
        if(CALPersistData.instance().contains(CART_GIFT_FROM))
            giftFrom= CALPersistData.instance().getString(CART_GIFT_FROM, "");
    }

    /**
     * Sets the three fields to empty strings rather than null and removes their keys from the
     * store.
     */
    public void cleanGiftMessage(){
        giftRecipient = "";
        giftMessage = "";
        giftFrom = "";
        CALPersistData.instance().remove(CART_GIFT_RECIPIENT);
        CALPersistData.instance().remove(CART_GIFT_MESSAGE);
        CALPersistData.instance().remove(CART_GIFT_FROM);
    }

    /**
     * Does nothing when no address is stored. The address is rebuilt for the account email current
     * at the time of the call. Invalid JSON is reported through CALMyLog and leaves
     * shippingAddress as it was.
     */
    protected void restoreShippingAddress() {
        String savedString = CALPersistData.instance().getString("last_shipping_address", "");
        if (!savedString.isEmpty()) {
            try {
                JSONObject savedJSON = new JSONObject(savedString);
                shippingAddress = ShippingAddress.obtain(CALAccount.getEmail(), savedJSON);
            } catch (JSONException e) {
                CALMyLog.sendExceptionToGA(e,
                        "savedString: "+savedString);
            }
        }
    }

    /**
     * Also removes "referred_from_id"; the in-memory shippingAddress is left unchanged.
     */
    protected void removePersistentShippingAddress() {
        CALPersistData.instance().remove("referred_from_id");
        CALPersistData.instance().remove("last_shipping_address");
    }

    /**
     * Removes only the stored copy; the field returned by getAddressObj keeps its value.
     */
    public void removeShippingAddress() {
        CALPersistData.instance().remove("last_shipping_address");
    }

    public void setSubTotal(double subTotal){
        subtotal = subTotal;
    }

    public double getSubTotal(){
        return subtotal;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getTotal() {
        return total;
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

    /**
     * Returns the shared singleton, so changes through it are seen by every cart.
     */
    public PromoCode getPromoCode() {
        return promoCode;
    }


    public String getGiftFrom() {
        return giftFrom;
    }

    public void setGiftFrom(String giftFrom) {
        this.giftFrom = giftFrom;
    }

    protected void setPromoOverlayCode(String promoOverlayCode) {
        this.promoOverlayCode = promoOverlayCode;
    }

    public String getPromoOverlayCode() {
        return promoOverlayCode;
    }

    public String getNotificationPromoCode() {
        return notificationPromoCode;
    }

    protected void setDeepLinkPromoCode(String promoCode) {
        deepLinkPromoCode = promoCode;
    }

    protected void setNotificationPromoCode(String promoCode) {
        this.notificationPromoCode = promoCode;
    }

    protected String getDeepLinkPromoCode() {
        return deepLinkPromoCode;
    }

    protected boolean isUsingDeepLinkPromoCode() {
        return deepLinkPromoCode != null && !deepLinkPromoCode.isEmpty();
    }

    /**
     * Stores the address's JSON export in memory and in the store; null clears both.
     */
    protected void setOrignalAddress(ShippingAddress shippingAddress) {
        orignalAddress=shippingAddress==null?null:shippingAddress.jsonExport();
        if(orignalAddress!=null)
            CALPersistData.instance().putString(CART_ORIGNAL_ADDRESS,orignalAddress.toString());
        else
            CALPersistData.instance().remove(CART_ORIGNAL_ADDRESS);
    }

    /**
     * Same pattern as setOrignalAddress, for the corrected address.
     */
    protected void setCorrectedAddress(ShippingAddress shippingAddress) {
        correctedAddress=shippingAddress==null?null:shippingAddress.jsonExport();
        if(correctedAddress!=null)
            CALPersistData.instance().putString(CART_CORRECTED_ADDRESS,correctedAddress.toString());
        else
            CALPersistData.instance().remove(CART_CORRECTED_ADDRESS);
    }

    /**
     * Kept as a JSON string in the store; null removes the key.
     */
    protected void setErrorFields(JSONArray _ErrorFields) {
        errorFields = _ErrorFields;
        if(errorFields!=null)
            CALPersistData.instance().putString(CART_ERROR_FIELDS,errorFields.toString());
        else
            CALPersistData.instance().remove(CART_ERROR_FIELDS);
    }

    /**
     * restoreAddressLogs reads this back with a default of false.
     */
    protected void setCorrectedAccepted(boolean corrected){
        isCorrectedAccepted = corrected;
        CALPersistData.instance().putBoolean(CART_IS_CORRECTED_ACCEPTED,isCorrectedAccepted);
    }

    protected void setFootNotes(String _footNotes){
        footNotes = _footNotes;
        CALPersistData.instance().putString(CART_FOOTNOTES,footNotes);
    }

    protected void setDpvFootNotes(String _footNotes){
        dpvFootNotes = _footNotes;
        CALPersistData.instance().putString(CART_DPVFOOTNOTES,dpvFootNotes);
    }

    protected void setDevMatchMode(String mode){
        devMatchMode = mode;
        CALPersistData.instance().putString(CART_DEV_MATCH_MODE, devMatchMode);
    }

    /**
     * Public, unlike the other address-check setters; the value is read back in
     * restoreAddressLogs.
     */
    public void setAddressCorrectAPIRetryTime(int count) {
        retry = count;
        CALPersistData.instance().putInt(CART_ADDRESS_RETRY, retry);
    }

    /**
     * restoreAddressLogs reads this back with -1 as default, the same value removeAddressLogs
     * sets.
     */
    protected void setCrrectionsMode(int corrections_mode){
        correctionsMode = corrections_mode;
        CALPersistData.instance().putInt(CART_CORRECTIONS_MODE, correctionsMode);
    }

    /**
     * Creates the array on first use, appends the entry and then rewrites the whole array as one
     * string. If the append or the write throws, the stack trace is printed and the caller sees no
     * error.
     */
    protected void addAdditionaAddressLog(String log){
        if(additionalLogs == null)
            additionalLogs = new JSONArray();
        try{

            additionalLogs.put(log);
            if(additionalLogs!=null)
                CALPersistData.instance().putString(CART_ADDITIONAL_LOGS, additionalLogs.toString());

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each value is reloaded only if its key is present, and each parse runs in its own try block,
     * so one bad stored value does not stop the rest. Fields whose keys are absent keep their
     * current values.
     */
    protected void restoreAddressLogs(){

        if(CALPersistData.instance().contains(CART_ORIGNAL_ADDRESS)) {
            try{
                orignalAddress = new JSONObject(CALPersistData.instance().getString(CART_ORIGNAL_ADDRESS,null));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(CALPersistData.instance().contains(CART_CORRECTED_ADDRESS)) {
            try{
                correctedAddress = new JSONObject(CALPersistData.instance().getString(CART_CORRECTED_ADDRESS,null));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(CALPersistData.instance().contains(CART_ERROR_FIELDS)) {
            try{
                errorFields = new JSONArray(CALPersistData.instance().getString(CART_ERROR_FIELDS,null));
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        // Read unconditionally: a missing key sets the flag to false.
        isCorrectedAccepted = CALPersistData.instance().getBoolean(CART_IS_CORRECTED_ACCEPTED,false);

        if(CALPersistData.instance().contains(CART_FOOTNOTES)) {
            try{
                footNotes = CALPersistData.instance().getString(CART_FOOTNOTES,null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if(CALPersistData.instance().contains(CART_DPVFOOTNOTES)) {
            try{
                dpvFootNotes = CALPersistData.instance().getString(CART_DPVFOOTNOTES,null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if(CALPersistData.instance().contains(CART_DEV_MATCH_MODE)) {
            try{
                devMatchMode = CALPersistData.instance().getString(CART_DEV_MATCH_MODE,null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if(CALPersistData.instance().contains(CART_CORRECTIONS_MODE)) {
            try{
                correctionsMode = CALPersistData.instance().getInt(CART_CORRECTIONS_MODE,-1);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if(CALPersistData.instance().contains(CART_ADDITIONAL_LOGS)) {
            try{
                additionalLogs = new JSONArray(CALPersistData.instance().getString(CART_ADDITIONAL_LOGS,null));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Read unconditionally: a missing key sets retry to 0.
        retry = CALPersistData.instance().getInt(CART_ADDRESS_RETRY, 0);
    }

    /**
     * Resets the in-memory fields and deletes every address-check key, including the retry count.
     * correctionsMode returns to -1, the same default restoreAddressLogs uses.
     */
    protected void removeAddressLogs(){
        orignalAddress = null;
        correctedAddress = null;
        errorFields = null;
        isCorrectedAccepted = false;
        footNotes = null;
        dpvFootNotes = null;
        devMatchMode = null;
        correctionsMode = -1;
        additionalLogs = null;
        CALPersistData.instance().remove(CART_ORIGNAL_ADDRESS);
        CALPersistData.instance().remove(CART_CORRECTED_ADDRESS);
        CALPersistData.instance().remove(CART_ERROR_FIELDS);
        CALPersistData.instance().remove(CART_IS_CORRECTED_ACCEPTED);
        CALPersistData.instance().remove(CART_ADDRESS_RETRY);
        CALPersistData.instance().remove(CART_FOOTNOTES);
        CALPersistData.instance().remove(CART_DPVFOOTNOTES);
        CALPersistData.instance().remove(CART_DEV_MATCH_MODE);
        CALPersistData.instance().remove(CART_CORRECTIONS_MODE);
        CALPersistData.instance().remove(CART_ADDITIONAL_LOGS);
    }

    /**
     * Null or empty objects are ignored. Each accepted object is appended to the array, but the
     * store keeps only this latest object, replacing any earlier one.
     */
    public void setAppsFlyerData(JSONObject _appsFlyerData) {
        if (_appsFlyerData != null && _appsFlyerData.length() > 0) {
            appsFlyerData.put(_appsFlyerData);
            CALPersistData.instance().putString("appsflyer_data", _appsFlyerData.toString());
        }
    }

    /**
     * Re-adds the stored object through setAppsFlyerData, which appends it to the array and writes
     * it back. An empty or missing stored value does nothing, and invalid JSON only prints a stack
     * trace.
     */
    public void restoreAppsFlyerData() {
        String appsFlyerJson = CALPersistData.instance().getString("appsflyer_data", "");
        if(TextUtils.isEmpty(appsFlyerJson))
            return;
        try {
            setAppsFlyerData(new JSONObject(appsFlyerJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes only the stored copy; the in-memory array keeps its entries.
     */
    public void clearAppsFlyerData() {
        CALPersistData.instance().remove("appsflyer_data");
    }

    /**
     * Promo code details that can be passed in a Parcel or serialized. getInstance hands out one
     * shared object, while the Parcel constructor builds separate copies. Only code has a setter;
     * discount, percent and freeShipping are assigned only by the constructors.
     */
    public static class PromoCode implements Parcelable, Serializable{

        /**
         * Created on the first getInstance call and reused after that.
         */
        private static PromoCode _promocode;

        private String code;
        private double discount = 0;
        private double percent = 0;
        private boolean freeShipping = false;

        /**
         * Starts with an empty code so getCode returns "" rather than null before any setCode
         * call.
         */
        private PromoCode(){
            code = "";
        }

        /**
         * Must read in exactly the order writeToParcel writes: string, double, double, then a
         * one-element boolean array.
         */
        private PromoCode(Parcel in){
            code = in.readString();
            discount = in.readDouble();
            percent = in.readDouble();
            // The flag travels as a boolean array; the array here must have length 1 to match the
            // one written in writeToParcel.
            boolean[] __freeShipping = new boolean[1];
            in.readBooleanArray(__freeShipping);
            freeShipping = __freeShipping[0];
        }

        public static PromoCode getInstance(){
            if(_promocode==null){
                _promocode = new PromoCode();
            }
            return _promocode;
        }

        public String getCode() {
            return code;
        }

        public double getDiscount() {
            return discount;
        }

        public double getPercent() {
            return percent;
        }

        public boolean isFreeShipping() {
            return freeShipping;
        }

        public void setCode(String code) {
            this.code = code;
        }

        /**
         * Lets Android rebuild PromoCode objects from a Parcel; each call creates a new object,
         * not the shared singleton.
         */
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

        @Override
        public int describeContents() {
            // 0 means the parcel carries no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here sets the read order in the Parcel constructor; change both
            // together.
            dest.writeString(code);
            dest.writeDouble(discount);
            dest.writeDouble(percent);
            dest.writeBooleanArray(new boolean[]{freeShipping});
        }
    }

}
