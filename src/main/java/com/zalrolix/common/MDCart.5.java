package com.zalrolix.common;

import android.graphics.Bitmap;
import android.os.Parcelable;
import android.text.TextUtils;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.location.LocationManager;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.facedetection.FaceDetectController;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.upload.MDUploadController;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class MDCart implements Parcelable {
    /**
     * Keys of the shipping address map, which is also stored as "last_shipping_address" and
     * written into the cart JSON as "ShippingAddress".
     */
    public static String kShipAddrFirstName = "firstName";
    public static String kShipAddrLastName = "lastName";
    public static String kInmateNumber = "inmate_number";
    public static String kFinishCorrectinalFacility = "finish_correctional_facility";
    public static String kShipAddrAddr1 = "address1";
    public static String kShipAddrVia = "via";
    public static String kShipAddrNumeroCivico = "numero_civico";
    public static String kShipAddrAddr2 = "address2";
    public static String kShipAddrAddr3 = "address3";
    public static String kShipAddrCity = "city";
    public static String kShipAddrCounty = "county";
    public static String kShipAddrState = "state";
    public static String kShipAddrZip = "zipCode";
    public static String kShipAddrPhone = "phone";
    public static String kShipAddrCountry = "country";
    public static String vStandardShipping = "stdship";

    private Vector<MDCartItem> items;
    private Vector<MDCartItem> tempItems = new Vector<>();
    private String deepLinkPromoCode;
    // overlay promocode
    private String promoOverlayCode;
    private String guid;
    private String promoCode;
    private String notificationPromoCode;
    /**
     * Stays -1 until a value is set.
     */
    private double subtotal = -1;
    private double total = -1;
    private String shippingMethod = vStandardShipping;
    private ArrayList<MDCartItem> normalOrderItems = new ArrayList<>();
    private JSONObject cartJson = null;
    private HashMap<String,String> shippingAddress;
    private boolean isReOrder = false;
    private String reorderId;

    public boolean isUsingDeepLinkPromoCode() {
        return !(deepLinkPromoCode == null || deepLinkPromoCode.isEmpty());
    }

    public boolean isUsingPromoOverlay() {
        return !(promoOverlayCode == null || promoOverlayCode.isEmpty());
    }

    private Bitmap previewBitmap;

    /**
     * Never returns null. An unset code reads as "".
     */
    public String getPromoCode() {
        if(TextUtils.isEmpty(promoCode)) {
            return "";
        }
        return promoCode;
    }

    /**
     * Each promo setter mirrors its value into PersistData. Null or empty deletes the key, so
     * restoreAllPromos will not bring it back.
     */
    public void setPromoCode(String promo) {
        this.promoCode = promo;
        if(TextUtils.isEmpty(promoCode)){
            PersistData.instance().remove("cart_promo_code");
        }else {
            PersistData.instance().putString("cart_promo_code", promoCode);
        }
    }

    public String getDeepLinkPromoCode() {
        return deepLinkPromoCode;
    }

    public void setDeepLinkPromoCode(String promo) {
        this.deepLinkPromoCode = promo;
        if(TextUtils.isEmpty(deepLinkPromoCode)) {
            PersistData.instance().remove("cart_deepLink_promo_code");
        } else {
            PersistData.instance().putString("cart_deepLink_promo_code", deepLinkPromoCode);
        }
    }

    /**
     * The priority order is manual promo code, deep link, notification, then overlay. Empty values
     * are skipped, and "" means none is set.
     */
    public String getFirstNotNullPromoCode(){
        if(!TextUtils.isEmpty(promoCode)){
            return promoCode;
        }else if(!TextUtils.isEmpty(deepLinkPromoCode)){
            return deepLinkPromoCode;
        }else if(!TextUtils.isEmpty(notificationPromoCode)){
            return notificationPromoCode;
        }else if(!TextUtils.isEmpty(promoOverlayCode)){
            return promoOverlayCode;
        }else{
            return "";
        }
    }

    public void setPromoOverlayCode(String promo) {
        this.promoOverlayCode = promo;
        if(TextUtils.isEmpty(promoOverlayCode)) {
            PersistData.instance().remove("cart_promo_overlay_code");
        } else {
            PersistData.instance().putString("cart_promo_overlay_code", promoOverlayCode);
        }
    }

    public void setNotificationPromoCode(String promo) {
        this.notificationPromoCode = promo;
        if(TextUtils.isEmpty(notificationPromoCode)) {
            PersistData.instance().remove("cart_notification_promo_code");
        } else {
            PersistData.instance().putString("cart_notification_promo_code", notificationPromoCode);
        }
    }

    /**
     * Only a non-null, valid address replaces the stored map. Fields the current address format
     * does not require are left out. If building the map throws, the previous map stays and is
     * persisted again.
     */
    public void putShippingAddress(MDShippingAddress shippingAddress) {
        if (shippingAddress != null && shippingAddress.isValid()) {
            try {
                HashMap<String, String> addressMap = new HashMap<String, String>();
                addressMap.put(kShipAddrFirstName, shippingAddress.firstName);
                addressMap.put(kShipAddrLastName, shippingAddress.lastName);
                addressMap.put(kInmateNumber, shippingAddress.inmate);
                addressMap.put(kFinishCorrectinalFacility, String.valueOf(shippingAddress.finish_correctional_facility));
                if(MDAddressFormatHelper.addressFieldIsRequired(MDAddressFormatHelper.AddressFields.ADDRESS1)){
                    // When both parts are present, address1 joins them with one space. For
                    // example, via "Via Roma" and numero civico "12" give "Via Roma 12". Otherwise
                    // address1 is used only when non-empty, and the key may be absent.
                    if(!TextUtils.isEmpty(shippingAddress.via) && !TextUtils.isEmpty(shippingAddress.numeroCivico)){
                        addressMap.put(kShipAddrAddr1, shippingAddress.via + " " + shippingAddress.numeroCivico);
                    }else{
                        if(!TextUtils.isEmpty(shippingAddress.address1))
                            addressMap.put(kShipAddrAddr1, shippingAddress.address1);
                    }
                }
                if(MDAddressFormatHelper.addressFieldIsRequired(MDAddressFormatHelper.AddressFields.ADDRESS1))
                    addressMap.put(kShipAddrVia, shippingAddress.via);
                if(MDAddressFormatHelper.addressFieldIsRequired(MDAddressFormatHelper.AddressFields.NUMERO_CIVICO))
                    addressMap.put(kShipAddrNumeroCivico, shippingAddress.numeroCivico);
                if(MDAddressFormatHelper.addressFieldIsRequired(MDAddressFormatHelper.AddressFields.ADDRESS2))
                    addressMap.put(kShipAddrAddr2, shippingAddress.address2);
                if(MDAddressFormatHelper.addressFieldIsRequired(MDAddressFormatHelper.AddressFields.ADDRESS3))
                    addressMap.put(kShipAddrAddr3, shippingAddress.address3);
                if(MDAddressFormatHelper.addressFieldIsRequired(MDAddressFormatHelper.AddressFields.CITY))
                    addressMap.put(kShipAddrCity, shippingAddress.city);
                // County is added only for these four countries and only when non-empty, whatever
                // the address format rules say.
                if (LocationManager.isUK() || LocationManager.isIE() || LocationManager.isES() || LocationManager.isNL()) {
                    if (shippingAddress.county != null && !shippingAddress.county.isEmpty())
                        addressMap.put(kShipAddrCounty, shippingAddress.county);
                }
                if(MDAddressFormatHelper.addressFieldIsRequired(MDAddressFormatHelper.AddressFields.STATE))
                    addressMap.put(kShipAddrState, shippingAddress.state);
                if(MDAddressFormatHelper.addressFieldIsRequired(MDAddressFormatHelper.AddressFields.ZIP))
                    addressMap.put(kShipAddrZip, shippingAddress.zipCode);
                if(MDAddressFormatHelper.addressFieldIsRequired(MDAddressFormatHelper.AddressFields.PHONE)) {
                    if(shippingAddress.phone != null && ! shippingAddress.phone.isEmpty()) {
                        addressMap.put(kShipAddrPhone, shippingAddress.phone);
                    }
                }
                if(MDAddressFormatHelper.addressFieldIsRequired(MDAddressFormatHelper.AddressFields.COUNTRY))
                    addressMap.put(kShipAddrCountry, shippingAddress.country);
                this.shippingAddress = addressMap;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stored as a JSON object under "last_shipping_address". An empty map is not written.
            if (this.shippingAddress != null && this.shippingAddress.size() > 0) {
                PersistData.instance().putString("last_shipping_address",
                        new JSONObject(this.shippingAddress).toString());
            }
        }
    }

    /**
     * Only keys that exist overwrite the fields. A missing key leaves its field as it is.
     */
    private void restoreAllPromos() {
        if(PersistData.instance().contains("cart_promo_overlay_code"))
            promoOverlayCode = PersistData.instance().getString("cart_promo_overlay_code", "");
        if(PersistData.instance().contains("cart_deepLink_promo_code"))
            deepLinkPromoCode = PersistData.instance().getString("cart_deepLink_promo_code", "");
        if(PersistData.instance().contains("cart_notification_promo_code"))
            notificationPromoCode = PersistData.instance().getString("cart_notification_promo_code", "");
        if(PersistData.instance().contains("cart_promo_code"))
            promoCode = PersistData.instance().getString("cart_promo_code", "");
    }

    /**
     * Goes through the setters, so both the fields and the persisted keys are cleared.
     */
    private void removeAllPromos() {
        setPromoOverlayCode(null);
        setNotificationPromoCode(null);
        setDeepLinkPromoCode(null);
        setPromoCode(null);
    }

    public String getShippingMethod() {
        return shippingMethod;
    }

    public void setShippingMethod(String shippingMethod) {
        this.shippingMethod = shippingMethod;
        PersistData.instance().putString("cart_shipping_method", shippingMethod);
    }
    
    /**
     * Falls back to standard shipping when nothing is persisted.
     */
    public void restoreShippingMethod() {
        shippingMethod = PersistData.instance().getString("cart_shipping_method", vStandardShipping);
    }

    /**
     * Only the persisted key is removed. The field keeps its value until setShippingMethod or
     * restoreShippingMethod runs.
     */
    public void removeShippingMethod() {
        PersistData.instance().remove("cart_shipping_method");
    }

    public HashMap<String, String> getShippingAddress() {
        return shippingAddress;
    }

    private void removeShippingAddress() {
        PersistData.instance().remove("last_shipping_address");
    }

    /**
     * JSON nulls are skipped. Every other value must be a String, and any other type fails the
     * cast with ClassCastException.
     */
    private HashMap<String, String> toMap(JSONObject jobject) throws JSONException {
        HashMap<String, String> map = new HashMap<String, String>();
        Iterator<?> keys = jobject.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            if(jobject.get(key)!=JSONObject.NULL){
                map.put(key, (String) jobject.get(key));
            }
        }
        return map;
    }

    public MDCartItem getItemByUri(String uri) {
        if (uri == null) {
            return null;
        }

        // getItems takes a new snapshot on every call, so the list can shrink between the size
        // check and get. The catch turns that into a skipped slot instead of a crash.
        for (int i = 0; i < getItems().size(); i++) {
            MDCartItem item = null;
            try {
                item = getItems().get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (item != null && item.uri != null && item.uri.equals(uri)) {
                return item;
            }
        }
        return null;
    }

    public MDCartItem getItemByPhotoId(String photoid) {
        for (int i = 0; i < getItems().size(); i++) {
            MDCartItem item = null;
            try {
                item = getItems().get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (item != null && item.photoid != null && item.photoid.equals(photoid)) {
                return getItems().get(i);
            }
        }
        return null;
    }

    public MDCartItem getItemByPreview(String previewUrl) {
        for (int i = 0; i < items.size(); i++) {
            MDCartItem item = null;
            try {
                item = items.get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (item != null && item.preview != null && item.preview.equals(previewUrl)) {
                return item;
            }
        }
        return null;
    }

    public MDCartItem getItemByItemID(String itemID) {
        for (int i = 0; i < getItems().size(); i++) {
            MDCartItem item = null;
            try {
                item = getItems().get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (item != null && item.itemID != null && item.itemID.equals(itemID)) {
                return item;
            }
        }
        return null;
    }

    public String getGuid() {
        return guid;
    }

    public double getSubTotal() {
        return subtotal;
    }

    public void setSubTotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    /**
     * Returns a read-only copy taken under the items lock. Later cart changes do not show in it,
     * and callers cannot change the cart through it.
     */
    public List<MDCartItem> getItems() {
        synchronized (items) {
            return Collections.unmodifiableList(new ArrayList<MDCartItem>(items));
        }
    }

    /**
     * Same copy-under-lock rule as getItems, applied to temp items.
     */
    public List<MDCartItem> getTempItems() {
        synchronized (tempItems) {
            return Collections.unmodifiableList(new ArrayList<MDCartItem>(tempItems));
        }
    }

    /**
     * Keeps only the temp items that have a positive upsell quantity for this product. The list is
     * copied before cleanTempItems runs, because getUpsellTempItems reads tempItems and would find
     * nothing afterwards. If any kept item has not finished uploading, all kept items are reset,
     * just-for-upsell items leave the cart, and the upload queue is rebuilt from the kept items
     * only. With no kept items, nothing is re-queued.
     */
    public void filterUselessTempItems(MD_UPSELL_TYPE product) {
        ArrayList<MDCartItem> temps = new ArrayList<MDCartItem>(getInstance().getUpsellTempItems(product));
        getInstance().cleanTempItems();
        tempItems.addAll(temps);
        // true only when every temp item has finished uploading
        boolean uploading = true;
        for (int i = 0; i < temps.size(); i++) {
            if (!temps.get(i).getSelectedPhoto().isUploadCompleted(temps.get(i))) {
                uploading = false;
                break;
            }
        }

        if (!uploading) {
            for (MDCartItem item : temps) {
                item.getSelectedPhoto().ResetStatus();
            }
            getInstance().filterJustForUpsellItems();
            MDUploadController.sharedController().reset();
            for (MDCartItem item : temps) {
                MDUploadController.sharedController().addTask(item.getItemID());
            }
        }
    }

    /**
     * An item is added once for each matching upsell entry, so the same item can appear more than
     * once in the result. Entries with zero quantity never count.
     */
    public List<MDCartItem> getUpsellTempItems(MD_UPSELL_TYPE product) {
        List<MDCartItem> items = new ArrayList<MDCartItem>();
        List<MDCartItem> tempItems = getTempItems();
        for (int i = 0; i < tempItems.size(); i++) {
            MDCartItem tempitem = tempItems.get(i);
            List<String> upsellLists = tempitem.getFrameUpsellList();
            for (int j = 0; j < upsellLists.size(); j++) {
                if (tempitem.getFrameUpsellQuantity(upsellLists.get(j)) > 0
                        && MDProductFactory.getInstance().isUpsellType(upsellLists.get(j), product)) {
                    items.add(tempitem);
                }
            }
        }
        return items;
    }

    public void cleanTempItems() {
        if (tempItems != null) {
            tempItems.clear();
        }
    }

    public void cleanNormalOrderItems() {
        if(normalOrderItems != null){
            normalOrderItems.clear();
        }
    }

    public ArrayList<MDCartItem> getNormalOrderItems() {
        return normalOrderItems;
    }

    /**
     * Creates the list when needed and ignores an item already present by equals.
     */
    public void addNormalOrderItems(MDCartItem item){
        if(normalOrderItems == null){
            normalOrderItems = new ArrayList<>();
        }
        if(normalOrderItems.contains(item)){
            return;
        }
        normalOrderItems.add(item);
    }

    /**
     * A null or empty id keeps the current guid.
     */
    public void putNormalCartId(String cartId){
        if(!TextUtils.isEmpty(cartId)) {
            guid = cartId;
        }
    }

    /**
     * Returns false for null or for an item already present by equals, and true when the item is
     * added.
     */
    public boolean addTempItem(MDCartItem item) {
        if (item == null) {
            return false;
        }
        if (tempItems.contains(item)) {
            return false;
        }
        synchronized (tempItems) {
            return tempItems.add(item);
        }
    }

    public void deleteTempItem(MDCartItem item) {
        if (tempItems == null) {
            return;
        }
        synchronized (tempItems) {
            tempItems.remove(item);
        }
    }

    public List<MDCartItem> getNoJustForUpsellItems() {
        ArrayList<MDCartItem> nojustItems = new ArrayList<MDCartItem>();
        for (MDCartItem item : items) {
            if (!item.isJustForUpsell()) {
                nojustItems.add(item);
            }
        }
        return nojustItems;
    }

    public void filterJustForUpsellItems() {
        // Iterates a snapshot, so deleteItem can shrink items without breaking the loop.
        for (MDCartItem item : getItems()) {
            if (item.isJustForUpsell()) {
                getInstance().deleteItem(item);
            }
        }
    }

    public int getCount() {
        if (getItems() != null) {
            return getItems().size();
        } else {
            return 0;
        }
    }

    /**
     * Sums every item's print count across all sizes, over a snapshot of the items.
     */
    public int getPrintsCount() {
        int count = 0;
        for (MDCartItem item : getItems()) {
            count += item.getAllSizePrintCount();
        }
        return count;
    }

    /**
     * The return value of the build call is ignored, and cartJson is read after it runs.
     */
    public JSONObject getCartJson(MD_UPSELL_TYPE product) {
        getMydealsCartJson(product);
        return cartJson;
    }

    public JSONObject getCalendarCartJson(String price_code) {
        getMydealsCartJson(MD_UPSELL_TYPE.CALENDAR, price_code);
        return cartJson;
    }

    public JSONObject getCartJson() {
        getMydealsCartJson(MDUpsellManager.getInstance().getProduct());
        return cartJson;
    }

    public void setCartJson(JSONObject restoreCartJson) {
        cartJson = restoreCartJson;
    }


    /**
     * An invalid address leaves the previously stored map in place, and that map is what goes into
     * "ShippingAddress". Any exception is printed and swallowed.
     */
    public void addAddressToCartJson(MDShippingAddress mdShippingAddress) {
        if (mdShippingAddress == null) {
            return;
        }

        toJSONFilePath(MDUpsellManager.getInstance().getProduct());
        try {
            putShippingAddress(mdShippingAddress);
            JSONObject addressObj = new JSONObject(shippingAddress);
            cartJson.put("ShippingAddress", addressObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the cart: items, ref cart IDs, reorder state, persisted shipping method, all promo
     * codes, cart JSON and preview. The shipping address, temp items and normal order items are
     * kept.
     */
    public void clear() {
        MDCartManager.clear();
        if (items != null) {
            items.clear();
        }
        removeRefCartIDs();
        MDUpsellManager.getInstance().setPOUrlfromLastCheckout(null);
        isReOrder = false;
        reorderId = null;
        removeShippingMethod();
        removeAllPromos();
        cartJson = null;
        previewBitmap = null;
    }


    public MDCartItem addPhoto(String uri, String uriFallback, String preview, Photo photo) {
        return addPhoto(uri, uriFallback, preview, photo, true);
    }
    /**
     * A photo already in the cart, matched by photo id, is returned unchanged. Face detection
     * still runs for it when requested.
     */
    public MDCartItem addPhoto(String uri, String uriFallback, String preview, Photo photo, boolean doFaceDetect) {
        MDCartItem item = getItemByPhotoId(photo.id);
        if (item == null) {
            item = new MDCartItem();
            item.setItemID(MDCartItem.getItemIDByPhoto(photo));
            item.photoid = photo.id;
            item.uri = uri;
            item.uriFallBack = uriFallback;
            // Dropbox list-all photos are recorded as plain Dropbox.
            item.source = photo.from == Source.DropboxListAll ? Source.Dropbox : photo.from;
            item.preview = preview;

            item.selectedPhoto = new SelectedPhoto();
            item.selectedPhoto.kCartPhotoSource = photo.from == Source.DropboxListAll ? Source.Dropbox : photo.from;
            item.selectedPhoto.timestampFetched = photo.timestampFetched;

            // A new item starts with a quantity of 1 for the product's default key.
            item.setQuantity(MDUpsellManager.getInstance().getProductInfo().getDefKey(), 1, false);

            item.imageWidth = photo.width;
            item.imageHeight = photo.height;
            item.tag_orientation = photo.tag_orientation;
            item.createdTime = photo.timestamp;
            item.itemstampPhotoLatestModified = photo.lastmodified;
            item.imageSize = photo.size;
            item.imageCheckSum = photo.checkSum;
            // Adding the item and writing its cache file share the lock, so other lock holders
            // never see the item before its file is attempted. A failed write is only logged, and
            // the item stays in the cart.
            synchronized (items) {
                items.add(item);
                if (!CartItem2File(item)) {
                    Log.e("MDCart", "can't create cart item cache file with carititem:" + item.uri);
                }
            }
        }
        if(doFaceDetect) {
            FaceDetectController.getInstance().addPhoto(photo);
        }
        return item;
    }

    /**
     * Unlike addPhoto, there is no lookup by photo id, so each call adds a new item even when the
     * photo is already in the cart. No default quantity is set.
     */
    public MDCartItem addPhotoforPCU(String uri, String uriFallback, String preview, Photo photo, boolean doFaceDetect){
        MDCartItem item = new MDCartItem();
        item.setItemID(MDCartItem.getItemIDByPhotoAndTime(photo));
        item.photoid = photo.id;
        item.uri = uri;
        item.uriFallBack = uriFallback;
        item.source = photo.from == Source.DropboxListAll ? Source.Dropbox : photo.from;
        item.preview = preview;

        item.selectedPhoto = new SelectedPhoto();
        item.selectedPhoto.kCartPhotoSource = photo.from;
        item.selectedPhoto.timestampFetched = photo.timestampFetched;

        item.imageWidth = photo.width;
        item.imageHeight = photo.height;
        item.tag_orientation = photo.tag_orientation;
        item.createdTime = photo.timestamp;
        item.itemstampPhotoLatestModified = photo.lastmodified;
        item.imageSize = photo.size;
        item.imageCheckSum = photo.checkSum;
        item.isSlazzer = photo.isSlazzer;
        synchronized (items) {
            items.add(item);
            item.setUseQuantityRecord(0);
            if (!CartItem2File(item)) {
                Log.e("MDCart", "can't create cart item cache file with carititem:" + item.uri);
            }
        }
        if(doFaceDetect) {
            FaceDetectController.getInstance().addPhoto(photo);
        }
        return item;
    }
}
