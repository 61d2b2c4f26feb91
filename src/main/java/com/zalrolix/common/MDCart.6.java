package com.zalrolix.common;

import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.location.LocationManager;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.fplib.facedetection.FaceDetectController;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class MDCart implements Parcelable {

    public static String vStandardShipping = "stdship";

    private String guid;
    private Vector<MDCartItem> items;

    private Application context;

    /**
     * Maps R-keys to the GUIDs of carts that were replaced by upsell orders.
     */
    private JSONObject refCartIDs = new JSONObject();

    private boolean isNewUpsellOrder = false;
    /**
     * The item that carries the gift-box frame. Once set, it is never cleared in this class.
     */
    private MDCartItem giftboxAttachedCartItem = null;

    private ArrayList<MDCartItem> normalOrderItems = new ArrayList<>();
    private boolean selectPhotoOverlayShown = false;
    private int initialSelectPhotoCount = 0;

    /**
     * Orders cart items by the time their photos were selected, oldest first.
     */
    private static class CartItemsAscendingComparator implements Comparator<MDCartItem> {
        /**
         * Both items must have a selected photo. Times are compared as longs parsed from their
         * string form.
         */
        @Override
        public int compare(MDCartItem o1, MDCartItem o2) {
            long a = StringUtil.stringToLong(o1.getSelectedPhoto().selectPhotoTime);
            long b = StringUtil.stringToLong(o2.getSelectedPhoto().selectPhotoTime);

            return Long.compare(a, b);
        }
    }

    public MDCartItem addPreviewPhoto(String uri, String uriFallBack, String preview,
            Photo p, boolean enableFacedetect) {

        MDCartItem newItem = new MDCartItem();

        // The ID includes the time, so the same photo can be added as several separate items.
        newItem.setItemID(MDCartItem.getItemIDByPhotoAndTime(p));
        newItem.photoid = p.id;
        newItem.uri = uri;
        newItem.uriFallBack = uriFallBack;
        newItem.source =
                p.from == Source.DropboxListAll ? Source.Dropbox : p.from; // DropboxListAll is
        // stored as Dropbox; the selected photo keeps the original source
        newItem.preview = preview;

        newItem.selectedPhoto = new SelectedPhoto();
        newItem.selectedPhoto.kCartPhotoSource = p.from;
        newItem.selectedPhoto.timestampFetched = p.timestampFetched;

        newItem.imageWidth = p.width;
        newItem.imageHeight = p.height;
        newItem.tag_orientation = p.tag_orientation;
        newItem.createdTime = p.timestamp;
        newItem.itemstampPhotoLatestModified = p.lastmodified;

        newItem.imageSize = p.size;
        newItem.imageCheckSum = p.checkSum;

        // The add, the quantity reset and the cache write happen under one lock. If the cache
        // write fails it is only logged, and the item stays in the cart.
        synchronized (items) {
            items.add(newItem);

            newItem.setUseQuantityRecord(0);

            if (!CartItem2File(newItem)) {
                Log.e("MDCart", "can't create cart item cache file with carititem:" + newItem.uri);
            }
        }
        // Face detection is queued outside the lock.
        if (enableFacedetect) {
            FaceDetectController.getInstance().addPhoto(p);
        }
        return newItem;
    }

    public MDCartItem addJallaTorPhoto(String uri, String uriFallBack, String preview, Photo p) {
        return addJallaTorPhoto(uri, uriFallBack, preview, p, true);
    }

    public MDCartItem addJallaTorPhoto(String uri, String uriFallBack, String preview, Photo p,
            boolean enableFacedetect) {
        // When an item is found under the photo's id it is returned unchanged. Face detection
        // still runs for it when enabled.
        MDCartItem newItem = getItemByItemID(p.id);

        if (newItem == null) {
            newItem = new MDCartItem();

            newItem.setItemID(MDCartItem.getItemIDByPhoto(p));
            newItem.uri = uri;
            newItem.uriFallBack = uriFallBack;
            newItem.source = Source.JallaTor;
            newItem.preview = preview;

            newItem.selectedPhoto = new SelectedPhoto();
            newItem.selectedPhoto.kCartPhotoSource = Source.JallaTor;
            newItem.selectedPhoto.timestampFetched = p.timestampFetched;
            newItem.imageWidth = p.width;
            newItem.imageHeight = p.height;
            newItem.tag_orientation = p.tag_orientation;
            newItem.imageSize = p.size;
            newItem.imageCheckSum = p.checkSum;

            synchronized (items) {
                items.add(newItem);

                newItem.setUseQuantityRecord(0);

                if (!CartItem2File(newItem)) {
                    Log.e("MDCart", "can't create cart item cache file with carititem:" + newItem.uri);
                }
            }
        }

        if (enableFacedetect) {
            FaceDetectController.getInstance().addPhoto(p);
        }

        return newItem;
    }

    public MDCartItem addJallaTorPhotoforPCU(String uri, String uriFallBack, String preview,
            Photo p, boolean enableFacedetect) {

        MDCartItem newItem = new MDCartItem();
        // There is no lookup here, and the ID includes the time, so every call adds a new item.
        newItem.setItemID(MDCartItem.getItemIDByPhotoAndTime(p));
        newItem.uri = uri;
        newItem.uriFallBack = uriFallBack;
        newItem.source = Source.JallaTor;
        newItem.preview = preview;

        newItem.selectedPhoto = new SelectedPhoto();
        newItem.selectedPhoto.kCartPhotoSource = Source.JallaTor;
        newItem.selectedPhoto.timestampFetched = p.timestampFetched;
        newItem.imageWidth = p.width;
        newItem.imageHeight = p.height;
        newItem.tag_orientation = p.tag_orientation;
        newItem.imageSize = p.size;
        newItem.imageCheckSum = p.checkSum;

        synchronized (items) {
            items.add(newItem);

            newItem.setUseQuantityRecord(0);

            if (!CartItem2File(newItem)) {
                Log.e("MDCart", "can't create cart item cache file with carititem:" + newItem.uri);
            }
        }

        if (enableFacedetect) {
            FaceDetectController.getInstance().addPhoto(p);
        }
        return newItem;
    }

    /**
     * Returns false when an equal item is already in the cart.
     */
    public boolean addItem(MDCartItem it) {
        if (items.contains(it)) {
            return false;
        }

        synchronized (items) {
            return items.add(it);
        }
    }

    public SelectedPhoto getPhotoByItemID(String itemID) {

        MDCartItem item = getItemByItemID(itemID);

        if (item != null) {
            return item.selectedPhoto;
        }

        return null;
    }

    public boolean removePhoto(String uri) {

        MDCartItem item = getItemByUri(uri);

        boolean ret = false;

        if (item != null) {
            synchronized (items) {
                // The cache file is deleted before the in-memory removal. The return value tells
                // whether the item was in the list.
                deleteCartItemCache(item.getItemID());

                ret = items.remove(item);
            }
        }

        return ret;
    }

    public boolean removePhotoById(String id) {

        MDCartItem item = getItemByPhotoId(id);

        boolean ret = false;

        if (item != null) {
            synchronized (items) {
                deleteCartItemCache(item.getItemID());

                ret = items.remove(item);
            }
        }

        return ret;
    }

    /**
     * Receivers listen for the "cart_date_updated" action, so the string must match theirs. An
     * exception returns false and sends no broadcast.
     */
    public boolean deleteItem(MDCartItem item) {
        try {
            synchronized (items) {
                deleteCartItemCache(item.getItemID());
                items.remove(item);

                // send out message for MDCart data change
                Intent i = new Intent();
                i.setAction("cart_date_updated");
                LocalBroadcastManager.getInstance(AppInfo.getApplication().getApplicationContext())
                        .sendBroadcast(i);

                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Drops one size's quantity and rewrites the item's cache file. No change broadcast is sent.
     */
    public boolean deleteItemSize(MDCartItem item, String size) {

        boolean ret = false;
        try {
            synchronized (items) {
                item.quantities.remove(size);
                CartItem2File(item);

                ret = true;
            }
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
        return ret;
    }

    /**
     * An index out of range throws inside the try, and the method returns false.
     */
    public boolean deleteItem(int index) {
        try {
            MDCartItem item = items.get(index);
            if (item != null) {
                synchronized (items) {
                    deleteCartItemCache(item.getItemID());
                    items.remove(index);

                    // send out message for MDCart data change
                    Intent i = new Intent();
                    i.setAction("cart_date_updated");
                    LocalBroadcastManager.getInstance(AppInfo.getApplication().getApplicationContext())
                            .sendBroadcast(i);
                }
            }

            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Check whether all the items in cart that have a quantity are square
     *
     * @return True is all square, false otherwise
     */
    public boolean isAllSquare() {
        List<MDCartItem> items = getItems();

        for (int i = 0; i < items.size(); i++) {
            MDCartItem item = items.get(i);
            int qty = 0;
            for (String size : item.getSizeList()) {
                if (size == null || size.isEmpty()) {
                    continue;
                }

                qty += item.getQuantity(size);
            }

            if (qty != 0 && !item.isSquare()) {
                return false;
            }
        }
        return true;
    }

    public boolean isEmpty() {
        // A null item list counts as empty.
        return items == null || items.size() == 0;
    }

    public boolean isUploadAllDone() {
        boolean ret = false;

        try {
            int i = 0;
            for (i = 0; i < getItems().size(); i++) {
                SelectedPhoto p = getItems().get(i).selectedPhoto;
                if (p == null) {
                    break;
                }
                if (p.isUploadCompleted(getItems().get(i)) == false) {
                    break;
                }
            }
            // Reaching the end without a break means every item finished uploading. The i > 0
            // check makes an empty cart report false. Any exception also yields false.
            ret = i == getItems().size() && i > 0;
        } catch (Exception e) {
            Log.e("error", e.toString());
        }

        return ret;
    }

    public boolean isUploadAllDone(MD_UPSELL_TYPE mdUpsellType) {
        boolean ret = false;

        try {
            List<MDCartItem> cartItemsList;

            // A null type checks the whole cart instead of only that upsell type's items.
            if (mdUpsellType != null) {
                cartItemsList = getUpsellItems(mdUpsellType);
            } else {
                cartItemsList = getItems();
            }

            int i = 0;

            for (i = 0; i < cartItemsList.size(); i++) {
                SelectedPhoto p = cartItemsList.get(i).selectedPhoto;
                if (p == null) {
                    break;
                }

                if (p.isUploadCompleted(cartItemsList.get(i)) == false) {
                    break;
                }
            }
            // Same rule as the overload: an empty list or any exception yields false.
            ret = i == cartItemsList.size() && i > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public boolean addCartItemFromJson(JSONObject jsonObj) {
        if (jsonObj == null) {
            return false;
        }

        try {
            MDCartItem cartItem = new MDCartItem(jsonObj);
            // When the JSON has no photo id, the item's URI is used as its photo id.
            if (TextUtils.isEmpty(cartItem.getPhotoId())) {
                cartItem.setPhotoId(cartItem.getUri(), false);
            }
            return addItem(cartItem);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Reads the singleton's items rather than this instance's. It is true only when the summed
     * quantity over all sizes is nonzero.
     */
    public boolean HasPrintCount() {
        boolean ret = false;
        int s = 0;
        List<MDCartItem> items = MDCart.getInstance().getItems();
        for (int i = 0; i < items.size(); i++) {
            MDCartItem item = items.get(i);

            for (String size : item.getSizeList()) {
                s += item.getQuantity(size);
            }
        }

        if (items.size() != 0 && (s != 0)) {
            ret = true;
        }
        return ret;

    }

    /**
     * Delete cart item cache file for given item ID
     *
     * @param itemID cart item ID
     */
    private void deleteCartItemCache(String itemID) {
        try {
            File cacheFile = new File(getCartCachePath(context, itemID));
            // Only a regular file is deleted. A missing file or a failure is ignored.
            if (cacheFile.exists() && cacheFile.isFile()) {
                cacheFile.delete();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return;
    }

    /**
     * Store cart item to the file
     *
     * @return true (success) / false (fail)
     */
    public boolean CartItem2File(MDCartItem it) {

        try {
            JSONObject object = it.exportJSONObject();
            return FBYJsonParser.saveJSONToFile(getCartCachePath(context, it.getItemID()), object);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;

    }

    /**
     * Get photo frames info
     *
     * @return a new empty JSON object
     */
    public JSONObject getPhotoFramesInfo() {
        // Nothing is read from disk here, and each call returns a new object.
        return new JSONObject();
    }

    /**
     * Store photo frames info
     *
     * @param info photo frames info
     * @return true (success) / false (fail)
     */
    public boolean savePhotoFramesInfo(JSONObject info) {
        if (info == null) {
            return false;
        }

        boolean ret = false;

        try {
            ret = FBYJsonParser.saveJSONToFile(getPhotoFramesCachePath(context), info);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    /**
     * Any failure while reading or applying the cached frames info is only printed.
     */
    public void loadPhotoFramesInfo() {
        try {
            JSONObject info = FBYJsonParser.getJSONFormFile(getPhotoFramesCachePath(context));

            loadPhotoFramesInfo(info);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The gift box goes on the first normal-order item that is not only for upsell. Once chosen,
     * that item is kept for later calls. If no such item exists, nothing is added. The quantity is
     * always 1.
     */
    public void addGiftBox(String framePid) {
        if (giftboxAttachedCartItem == null) {
            MDUpsellManager.getInstance().getMdUpsellFrom();
            if (normalOrderItems != null) {
                for (MDCartItem item : normalOrderItems) {
                    if (!item.isJustForUpsell()) {
                        giftboxAttachedCartItem = item;
                        break;
                    }
                }
            }
        }

        if (giftboxAttachedCartItem != null) {
            giftboxAttachedCartItem.setFrameUpsellQuantity(framePid, 1);
        }
    }

    /**
     * Removes only the first gift-box frame. The attached item stays set, so hasGiftBox still
     * returns true afterwards.
     */
    public void clearGiftBox() {
        if (giftboxAttachedCartItem != null) {
            List<String> upsellFrames = giftboxAttachedCartItem.getFrameUpsellList();
            for (String pid : upsellFrames) {
                if (MDProductFactory.getInstance().isGiftBoxUpsellType(pid)) {
                    giftboxAttachedCartItem.deleteFrameUpsellQuantity(pid);
                    break;
                }
            }
        }
    }

    /**
     * Reports whether an item has been chosen, not whether a gift-box quantity is set.
     */
    public boolean hasGiftBox() {
        return giftboxAttachedCartItem != null;
    }

    public void sortItems() {
        items.sort(new CartItemsAscendingComparator());
    }

    /**
     * The whole map is persisted as one JSON string on each call. An existing refId is
     * overwritten.
     */
    public void saveRefCartIDs(String refId, String cartId) {
        try {
            if (refCartIDs == null) {
                refCartIDs = new JSONObject();
            }
            refCartIDs.put(refId, cartId);

            PersistData.instance().putString("refCartIDs",
                    refCartIDs.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * If nothing is stored, or the stored text does not parse, the in-memory map is left as it is.
     */
    public void restoreRefCartIDs() {
        String ids = PersistData.instance()
                .getString("refCartIDs", null);
        if (!TextUtils.isEmpty(ids)) {
            try {
                refCartIDs = new JSONObject(ids);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears only the persisted copy. The in-memory map and containCartIdx are unchanged.
     */
    public void removeRefCartIDs() {
        PersistData.instance().remove("refCartIDs");
    }

    public boolean isNewUpsellOrder() {
        return isNewUpsellOrder;
    }

    public void resetNewUpsellOrder() {
        isNewUpsellOrder = false;
    }

    /**
     * Starts a new upsell order on top of the current cart and reports true if one is active. The
     * 3-D Secure info is reset on every call, even when an order is already active. The flag is
     * set only after every step succeeds, so after an exception it stays false and a later call
     * runs the whole switch again.
     */
    public boolean newUpsellOrderIfNeed(String cartToken) {
        reset3DSecureInfo();
        if (isNewUpsellOrder) {
            return true;
        }

        try {
            String originalToken = MDCart.getInstance().getGuid();
            if (refCartIDs == null) {
                refCartIDs = new JSONObject();
            }
            // The key is R plus the number of saved references, so with two entries already stored
            // the old GUID is saved under "R2".
            String refKey = String.format(Locale.getDefault(), "R%d", refCartIDs.length());
            saveRefCartIDs(refKey, originalToken);
            List<MDCartItem> items = MDCart.getInstance().getItems();
            for (MDCartItem item : items) {
                // Items that already carry a cart index keep it. Only untagged items are tied to
                // the cart that is being replaced.
                if (TextUtils.isEmpty(item.getCartIdx())) {
                    item.setCartIdx(refKey);
                }
            }
            MDCart.getInstance().removeAllPromos();
            MDCart.getInstance().refreshCartGUID(cartToken);

            // The cache files are rewritten after tagging so that the new cart index survives a
            // reload.
            for (MDCartItem item : items) {
                CartItem2File(item);
            }

            // Standard shipping is forced only for US locations. Other regions keep their current
            // shipping method.
            if (LocationManager.isUS()) {
                MDCart.getInstance().setShippingMethod(vStandardShipping);
            }
            isNewUpsellOrder = true;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Store a JSON cart item to the cache file of the given item ID
     *
     * @return true (success) / false (fail)
     */
    public boolean JSONItem2File(String itemID, JSONObject item) {
        try {
            JSONObject object = item;

            return FBYJsonParser.saveJSONToFile(getCartCachePath(context, itemID), object);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public boolean isSelectPhotoOverlayShown() {
        return selectPhotoOverlayShown;
    }

    public int getInitialSelectPhotoCount() {
        return initialSelectPhotoCount;
    }

    /**
     * True when the index is one of the R-keys saved for a replaced cart.
     */
    public boolean containCartIdx(String cartIdx) {
        return refCartIDs != null && refCartIDs.has(cartIdx);
    }

    /**
     * An item is listed once if any of its frames of this type has a positive quantity.
     */
    public List<MDCartItem> getUpsellItems(MD_UPSELL_TYPE upsellType) {

        List<MDCartItem> items = new ArrayList<>();
        List<MDCartItem> cartItemList = getItems();

        for (int j = 0; j < cartItemList.size(); j++) {

            MDCartItem item = cartItemList.get(j);
            List<String> upsellFrames = item.getFrameUpsellList(upsellType);

            for (int i = 0; i < upsellFrames.size(); i++) {
                if (item.getFrameUpsellQuantity(upsellFrames.get(i)) > 0) {
                    if (MDProductFactory.getInstance()
                            .isUpsellType(upsellFrames.get(i), upsellType)) {

                        if (!items.contains(item)) {
                            items.add(item);
                        }
                    }
                }
            }
        }
        return items;
    }

    /**
     * Unlike the typed overload, this adds an item once for each of its upsell frames with a
     * positive quantity.
     */
    public List<MDCartItem> getUpsellItems() {
        List<MDCartItem> items = new ArrayList<>();
        List<MDCartItem> cartItemList = getItems();

        for (int j = 0; j < cartItemList.size(); j++) {

            MDCartItem item = cartItemList.get(j);
            List<String> upsellFrames = item.getFrameUpsellList();

            for (int i = 0; i < upsellFrames.size(); i++) {
                if (item.getFrameUpsellQuantity(upsellFrames.get(i)) > 0) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * The calendar type comes first when the current photo book has add-to-cart. valueOf throws
     * for a stored type name that is not in MD_UPSELL_TYPE.
     */
    public ArrayList<MD_UPSELL_TYPE> getAllUpsellItemTypes() {
        ArrayList<MD_UPSELL_TYPE> types = new ArrayList<>();

        CALPhotoBook calPhotoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (calPhotoBook != null && calPhotoBook.hasAddToCart()) {
            types.add(MD_UPSELL_TYPE.CALENDAR);
        }

        List<MDCartItem> items = getUpsellItems();

        for (MDCartItem item : items) {
            if (!TextUtils.isEmpty(item.getUpsellTypeValue())) {
                MD_UPSELL_TYPE type = MD_UPSELL_TYPE.valueOf(item.getUpsellTypeValue());
                if (!types.contains(type)) {
                    types.add(type);
                }
            } else {
                // Items with no stored type fall back to the manager's current upsell type.
                types.add(MDUpsellManager.getInstance().getUpSellType());
            }
        }

        return types;
    }

    /**
     * True when more than one type entry is collected.
     */
    public boolean hasMultiPCUs() {
        ArrayList<MD_UPSELL_TYPE> types = MDCart.getInstance().getAllUpsellItemTypes();
        return !types.isEmpty() && types.size() > 1;
    }

    /**
     * Workflows are deduplicated in item order, and the calendar workflow is appended last when it
     * applies.
     */
    public ArrayList<String> getAllUpsellWorkflows() {
        ArrayList<String> workflows = new ArrayList<>();

        List<MDCartItem> items = getUpsellItems();

        for (MDCartItem item : items) {
            if (!workflows.contains(item.getUpsellWorkflow())) {
                workflows.add(item.getUpsellWorkflow());
            }
        }

        CALPhotoBook calPhotoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (calPhotoBook != null && calPhotoBook.hasAddToCart()) {
            if (!workflows.contains(CALDeveloperPreferences.getUpsellWorkflow())) {
                workflows.add(CALDeveloperPreferences.getUpsellWorkflow());
            }
        }

        return workflows;
    }

    public ArrayList<String> getAllUpsellSources() {
        ArrayList<String> sources = new ArrayList<>();

        List<MDCartItem> items = getUpsellItems();

        for (MDCartItem item : items) {
            if (!sources.contains(item.getUpsellSource())) {
                sources.add(item.getUpsellSource());
            }
        }

        CALPhotoBook calPhotoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (calPhotoBook != null && calPhotoBook.hasAddToCart()) {
            if (!sources.contains(CALDeveloperPreferences.getUpsellSource())) {
                sources.add(CALDeveloperPreferences.getUpsellSource());
            }

        }
        return sources;
    }

    public boolean hasMcUpsellItem() {
        return getAllUpsellWorkflows().contains("deeplink");
    }
}
