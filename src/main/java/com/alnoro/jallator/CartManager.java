/*
 * CartManager keeps one shared instance that hands almost every cart operation to the PBCart
 * singleton, so callers can use the cart without holding a reference to it. It also keeps its own
 * list of completed order records. addOrderInfo keys each record by order id and rewrites the
 * cache file after every accepted change, restoreOrderListFromCache reads that file back, and
 * clear or clearCachedOrderInfo empty both the list and the file. The saved shipping method lives
 * in PersistData, not in the cart. getPremadeBookNum counts the cart's books that the photo book
 * manager marks as premade.
 */
package com.alnoro.jallator;

import android.text.TextUtils;

import com.jallator.shippingaddress.entity.ShippingAddress;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardSummary;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampSummary;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.SerializablePersistence;
import com.zalrolix.wrenda.workflow.pages.payment.sub.ProductCheckoutManager;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.CartSummary;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartManager {

    /**
     * One completed order record. The two flags decide which summary addOrderInfo uses as the key:
     * the holiday card flag is checked first, then the ink stamp flag, and otherwise orderinfo.
     * Instances are written to the cache file through Java serialization of the whole list, so
     * every field type added here must also be serializable.
     */
    public static class LastNormalCartOrderInfo implements Serializable {

        private boolean isHolidayCard = false;

        private boolean isSelfInkingStamp = false;

        private String result = null;

        private CartSummary orderinfo;

        private String paymethod = null;

        private MDHolidayCardSummary holidayCardSummary;

        private MDSelfInkStampSummary inkStampSummary;

        public LastNormalCartOrderInfo() {
            isHolidayCard = false;
        }

        public String getPaymethod() {
            return paymethod;
        }

        public void setPaymethod(String payMethod) {
            this.paymethod = payMethod;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public CartSummary getOrderinfo() {
            return orderinfo;
        }

        public void setOrderinfo(CartSummary orderinfo) {
            this.orderinfo = orderinfo;
        }

        public boolean isHolidayCard() {
            return isHolidayCard;
        }

        public void setHolidayCard(boolean isHolidayCard) {
            this.isHolidayCard = isHolidayCard;
        }

        public MDHolidayCardSummary getHolidayCardSummary() {
            return holidayCardSummary;
        }

        public void setHolidayCardSummary(MDHolidayCardSummary holidayCardSummary) {
            this.holidayCardSummary = holidayCardSummary;
        }

        public boolean isSelfInkingStamp() {
            return isSelfInkingStamp;
        }

        public void setSelfInkingStamp(boolean isSelfInkingStamp) {
            this.isSelfInkingStamp = isSelfInkingStamp;
        }

        public void setInkStampSummary(MDSelfInkStampSummary inkStampSummary) {
            this.inkStampSummary = inkStampSummary;
        }

        public MDSelfInkStampSummary getInkStampSummary() {
            return inkStampSummary;
        }

    }

    /**
     * Holder idiom: INSTANCE is built only when getInstance first touches this class. JVM class
     * initialisation guarantees it is built once, even if several threads call getInstance at the
     * same time.
     */
    private static class SingletonLoader {

        private static final CartManager INSTANCE = new CartManager();
    }



    public static CartManager getInstance() {
        return SingletonLoader.INSTANCE;
    }

    public static String vPromoCode = "orderpromocode";

    /**
     * File name for the order list cache, shared by addOrderInfo, restoreOrderListFromCache and
     * clearCachedOrderInfo.
     */
    protected static final String sOrderListCacheFileName = "order_list";

    /**
     * PersistData key for the saved shipping method read and written by getSaveShippingMethod and
     * setSaveShippingMethod.
     */
    public static String vShippingMethodMode = "shippingmethodmode";

    /**
     * Read once when the singleton is built, so later changes to the account's remember switch are
     * not seen unless this field is assigned again.
     */
    public boolean rememberPayMethod = Account.getRememberSwitchValue();

    /**
     * The in-memory order history. restoreOrderListFromCache swaps it for the object read from
     * file; every other method changes this same object in place.
     */
    protected LinkedList<LastNormalCartOrderInfo> orderList = new LinkedList<LastNormalCartOrderInfo>();

    private CartManager() {

    }

    /**
     * Every forwarding method below goes through this one method, so pointing it at another
     * BaseCart would redirect all of them together.
     */
    private BaseCart getCurrentCart() {
        return getPBCart();
    }

    public PBCart getPBCart() {
        return PBCart.getInstance();
    }

    public boolean isUploadAllDone() {
        return getCurrentCart().isUploadAllDone();
    }

    public List<WDPhotoItem> getAllPhotoItems() {
        return getCurrentCart().getAllPhotoItems();
    }

    public byte[] toJSONFilePath() {
        return getCurrentCart().toJSONFilePath();
    }

    public byte[] toJSONFilePath(ProductCheckoutManager.PRODUCT product) {
        return getCurrentCart().toJSONFilePath(product);
    }

    public String getGuid() {
        return getCurrentCart().getGuid();
    }

    public void putUpsellingData(String data) {
        getCurrentCart().putUpsellingData(data);
    }

    public void updateUpsellingFinalResult(String resultStr, boolean isUPS, boolean removeUPSUpsell, boolean isAccept) {
        getCurrentCart().updateUpsellingFinalResult(resultStr, isUPS, removeUPSUpsell, isAccept);
    }

    public void updatePhotoBoxUnCheck(String uccessfulStickerCart, boolean hasUnsuccessfulSticker) {
        getCurrentCart().updatePhotoBoxUnCheck(uccessfulStickerCart, hasUnsuccessfulSticker);
    }

    public void removeUpsellingData() {
        getCurrentCart().removeUpsellingData();
    }

    public void clearFinalUpsellingResult() {
        getCurrentCart().clearFinalUpsellingResult();
    }

    public void filterUselessUpsellingResult(Set<String> set) {
        getCurrentCart().filterUselessUpsellingResult(set);
    }

    /**
     * Sets the method on the current cart only; the value kept across sessions is handled
     * separately by setSaveShippingMethod.
     */
    public void setShippingMethod(String method) {
        getCurrentCart().setShippingMethod(method);
    }

    public String getShippingMethod() {
        return getCurrentCart().getShippingMethod();
    }

    public void putShippingAddress(ShippingAddress address) {
        getCurrentCart().putShippingAddress(address);
    }

    public ShippingAddress getAddressObj() {
        return getCurrentCart().getAddressObj();
    }

    protected void restoreShippingAddress() {
        getCurrentCart().restoreShippingAddress();
    }

    protected void removePersistentShippingAddress() {
        getCurrentCart().removePersistentShippingAddress();
    }

    public void removeShippingAddress() {
        getCurrentCart().removeShippingAddress();
    }

    /**
     * Falls back to BaseCart.vStandardShipping when nothing has been saved under
     * vShippingMethodMode.
     */
    public String getSaveShippingMethod() {
        return PersistData.instance().getString(vShippingMethodMode, BaseCart.vStandardShipping);
    }

    public void setSaveShippingMethod(String method) {
        PersistData.instance().putString(vShippingMethodMode, method);
    }

    public void setSubTotal(double subTotal) {
        getCurrentCart().setSubTotal(subTotal);
    }

    public double getSubTotal() {
        return getCurrentCart().getSubTotal();
    }

    public void setTotal(double total) {
        getCurrentCart().setTotal(total);
    }

    public double getTotal() {
        return getCurrentCart().getTotal();
    }

    public BaseCart.PromoCode getPromoCode() {
        return getCurrentCart().getPromoCode();
    }

    public void setSavePromoCode(String promoCode) {
        getCurrentCart().setSavePromoCode(promoCode);
    }

    public void setPromoOverlayCode(String code) {
        getCurrentCart().setPromoOverlayCode(code);
    }

    public void setDeepLinkPromoCode(String code) {
        getCurrentCart().setDeepLinkPromoCode(code);
    }

    public void setNotificationPromoCode(String code) {
        getCurrentCart().setNotificationPromoCode(code);
    }

    public String getDeepLinkPromoCode() {
        return getCurrentCart().getDeepLinkPromoCode();
    }

    public boolean isUsingPromoOverlay() {
        return getCurrentCart().isUsingPromoOverlay();
    }

    public boolean isUsingDeepLinkPromoCode() {
        return getCurrentCart().isUsingDeepLinkPromoCode();
    }

    public void setOrignalAddress(ShippingAddress address) {
        getCurrentCart().setOrignalAddress(address);
    }

    public void setCorrectedAddress(ShippingAddress address) {
        getCurrentCart().setCorrectedAddress(address);
    }

    public void setErrorFields(JSONArray array) {
        getCurrentCart().setErrorFields(array);
    }

    public void setCorrectedAccepted(boolean isCorrectedAccepted) {
        getCurrentCart().setCorrectedAccepted(isCorrectedAccepted);
    }

    public void setFootNotes(String footNotes) {
        getCurrentCart().setFootNotes(footNotes);
    }

    public void setDpvFootNotes(String dpvFootNotes) {
        getCurrentCart().setDpvFootNotes(dpvFootNotes);
    }

    public void setDevMatchMode(String devMatchMode) {
        getCurrentCart().setDevMatchMode(devMatchMode);
    }

    public void setAddressCorrectAPIRetryTime(int addressCorrectAPIRetryTime) {
        getCurrentCart().setAddressCorrectAPIRetryTime(addressCorrectAPIRetryTime);
    }

    public void setCrrectionsMode(int correctionsMode) {
        getCurrentCart().setCrrectionsMode(correctionsMode);
    }

    public void addAdditionaAddressLog(String additionalAddressLog) {
        getCurrentCart().addAdditionaAddressLog(additionalAddressLog);
    }

    public String getFirstNotNullPromoCode() {
        return getCurrentCart().getFirstNotNullPromoCode();
    }

    public void restoreAddressLogs() {
        getCurrentCart().restoreAddressLogs();
    }

    public void removeAddressLogs() {
        getCurrentCart().removeAddressLogs();
    }

    public void restoreMarketCollectScreen() {
        getCurrentCart().restoreMarketCollectScreen();
    }

    public void restoreCartGUID() {
        getCurrentCart().restoreCartGUID();
    }

    public void refreshCartGUID() {
        getCurrentCart().refreshCartGUID();
    }

    public void clearUTM() {
        getCurrentCart().clearUTM();
    }

    private String cartIDBeforeCopy = "";

    /**
     * Resets the cart, empties the order history and deletes its cache file, so a later restore
     * cannot bring back the records that were cleared.
     */
    public void clear() {
        getCurrentCart().clear();
        clearCachedOrderInfo();
        cartIDBeforeCopy = "";
    }

    public boolean copyOrder(CartSummary summary) {
        return getCurrentCart().copyOrder(summary);
    }

    public void setAppsFlyerData(JSONObject obj) {
        getCurrentCart().setAppsFlyerData(obj);
    }

    /**
     * Returns the live list, not a copy, so callers that change it change the manager's history.
     */
    public LinkedList<LastNormalCartOrderInfo> getOrderInfoList() {
        return orderList;
    }

    // An entry with the same order id is replaced in place; otherwise the new entry is appended.
    public void addOrderInfo(LastNormalCartOrderInfo orderInfo) {
        // Stays -1 when no existing record has the same key; the new record is then appended.
        int replaceIndex = -1;
        // A record with both flags set is keyed by its holiday card summary. Only existing records
        // whose summary of the same kind has an equal id can match.
        if (orderInfo.isHolidayCard()) {
            MDHolidayCardSummary holidayCard = orderInfo.getHolidayCardSummary();
            if (holidayCard != null && holidayCard.orderID != null) {
                for (int i = 0; i < orderList.size(); i++) {
                    LastNormalCartOrderInfo ot = orderList.get(i);
                    MDHolidayCardSummary otHolidayCard = ot.getHolidayCardSummary();
                    if (otHolidayCard != null && otHolidayCard.orderID != null) {
                        if (otHolidayCard.orderID.equals(holidayCard.orderID)) {
                            // The match is removed by object and its index is remembered, so the
                            // new record can take the same position. break is needed because the
                            // list has just been changed.
                            orderList.remove(ot);
                            replaceIndex = i;
                            break;
                        }
                    }
                }
            } else {
                // A holiday card record without a summary or order id is dropped: nothing is added
                // and nothing is saved.
                return;
            }
        } else if (orderInfo.isSelfInkingStamp()) {
            MDSelfInkStampSummary inkStampSummary = orderInfo.getInkStampSummary();
            if (inkStampSummary != null && inkStampSummary.orderID != null) {
                for (int i = 0; i < orderList.size(); i++) {
                    LastNormalCartOrderInfo ot = orderList.get(i);
                    MDSelfInkStampSummary otInkStamp = ot.getInkStampSummary();
                    if (otInkStamp != null && otInkStamp.orderID != null) {
                        if (otInkStamp.orderID.equals(inkStampSummary.orderID)) {
                            orderList.remove(ot);
                            replaceIndex = i;
                            break;
                        }
                    }
                }
            } else {
                // Same rule for ink stamp records: no summary or id means the call does nothing.
                return;
            }
        } else {
            CartSummary summary = orderInfo.getOrderinfo();
            if (summary != null && summary.orderId != null) {
                for (int i = 0; i < orderList.size(); i++) {
                    LastNormalCartOrderInfo ot = orderList.get(i);
                    CartSummary otSummary = ot.getOrderinfo();
                    if (otSummary != null && otSummary.orderId != null) {
                        if (otSummary.orderId.equals(summary.orderId)) {
                            orderList.remove(ot);
                            replaceIndex = i;
                            break;
                        }
                    }
                }
            } else {
                // Same rule for normal orders keyed by the CartSummary order id.
                return;
            }
        }
        // After one removal the size is one less than before and i was below the old size, so
        // replaceIndex <= size always holds here. Example: list [A, B, C], new B' matches B at i =
        // 1; removing B gives [A, C], and inserting at 1 gives [A, B', C].
        if (replaceIndex >= 0 && (replaceIndex <= orderList.size())) {
            orderList.add(replaceIndex, orderInfo);
        } else {
            orderList.add(orderInfo);
        }
        // Only a record carrying a CartSummary with a non-empty id updates the latest order id.
        // Holiday card and stamp records without one leave it unchanged.
        if (orderInfo.orderinfo != null && !TextUtils.isEmpty(orderInfo.orderinfo.orderId)) {
            PersistData.instance().putString("user_latest_order_id", orderInfo.orderinfo.orderId);
        }
        // The whole list is written again on every accepted call, not just the changed record.
        SerializablePersistence.saveSerializableObjectToFile(orderList, sOrderListCacheFileName);
    }

    /**
     * Replaces orderList with the cached object. The cast checks only that the object is a
     * LinkedList, because generics are erased. When the file yields null or reading throws, it
     * returns null and leaves the current list as it was.
     */
    public LinkedList<LastNormalCartOrderInfo> restoreOrderListFromCache() {
        try {
            Serializable obj = SerializablePersistence.readSerializableObjectFromFile(sOrderListCacheFileName);
            if (obj != null) {
                orderList = (LinkedList<LastNormalCartOrderInfo>) obj;
                return orderList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Removes only the first holiday card record it finds. The break is required: going on
     * iterating after remove would throw ConcurrentModificationException. The change stays in
     * memory and is not written to the cache file.
     */
    public LinkedList<LastNormalCartOrderInfo> filterHolidayCardOrder() {
        if(orderList==null){
            return null;
        }
        for (LastNormalCartOrderInfo orderInfo : orderList) {
            if (orderInfo.isHolidayCard) {
                orderList.remove(orderInfo);
                break;
            }
        }
        return orderList;
    }

    /**
     * Empties the list in place, so references handed out by getOrderInfoList see it empty too,
     * and then removes the cache file.
     */
    public void clearCachedOrderInfo() {
        orderList.clear();
        SerializablePersistence.deleteFile(sOrderListCacheFileName);
    }

    private int premadeBookNum = 0;

    /**
     * Counts again from zero on every call, walking the PBCart book items. A book id that the
     * photo book manager cannot resolve to a book is not counted. The field only holds the last
     * result.
     */
    public int getPremadeBookNum() {
        premadeBookNum = 0;
        for (PBCart.BookItem bookItem : getPBCart().getBookItemList()) {
            WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getPhotoBook(bookItem.getBookId());
            if (photoBook != null && photoBook.isPremadeBook()) {
                premadeBookNum++;
            }
        }
        return premadeBookNum;
    }

}
