/*
 * A single process-wide instance forwards cart operations to the current cart, and getCurrentCart
 * always resolves that cart to the CALPBCart singleton. The forwarded operations cover upload
 * state, upselling choices, shipping method and address, totals, promo codes, address-correction
 * details, GUID and UTM. Separately, it keeps its own list of recent order summaries, which is
 * rewritten to a serialized cache file on each accepted addition and reloaded only when
 * restoreOrderListFromCache is called. The preferred shipping mode and the latest order id go
 * straight to CALPersistData rather than to the cart. clear() resets the cart, the order list with
 * its cache file, and cartIDBeforeCopy together.
 */
package com.alnoro.calendar;

import android.text.TextUtils;

import com.jallator.shippingaddress.entity.ShippingAddress;
import com.zalrolix.calendar.mode.CALPBCart;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.tools.CALSerializablePersistence;
import com.zalrolix.calendar.workflow.pages.payment.sub.CALProductCheckoutManager;
import com.zalrolix.calendar.workflow.pages.shoppingcart.CALCartSummary;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class CALCartManager {

    public static String vPromoCode = "orderpromocode";
    /**
     * Preference key under which getSaveShippingMethod and setSaveShippingMethod keep the saved
     * shipping mode, independent of the cart's own shipping method.
     */
    public static String vShippingMethodMode = "shippingmethodmode";

    /**
     * Only ever set here and reset to empty in clear().
     */
    private String cartIDBeforeCopy = "";
    private CALCartManager() {
    }

    /**
     * Holder idiom: the JVM initializes this nested class on the first getInstance call, and class
     * initialization is thread-safe, so exactly one manager is created without explicit locking.
     */
    private static class SingletonLoader {
        private static final CALCartManager INSTANCE = new CALCartManager();
    }

    public static CALCartManager getInstance() {
        return SingletonLoader.INSTANCE;
    }

    /**
     * Every delegating method below goes through this, so all cart state lives in the CALPBCart
     * singleton; changing what this returns redirects all of them at once.
     */
    private CALBaseCart getCurrentCart() {
        return getPBCart();
    }

	public CALPBCart getPBCart() {
		return CALPBCart.getInstance();
	}

    public boolean isUploadAllDone() {
        return getCurrentCart().isUploadAllDone();
    }

    public List<CALPhotoItem> getAllPhotoItems() {
        return getCurrentCart().getAllPhotoItems();
    }

    public String toJSONFilePath() {
        return getCurrentCart().toJSONFilePath();
    }

    public String toJSONFilePath(CALProductCheckoutManager.PRODUCT product) {
        return getCurrentCart().toJSONFilePath(product);
    }

    public String getGuid() {
        return getCurrentCart().getGuid();
    }

    public void putUpsellingData(String seriesJSONObject) {
        getCurrentCart().putUpsellingData(seriesJSONObject);
    }

    public void updateUpsellingFinalResult(String photoBoxId, boolean isCheck, boolean isVisible ,boolean isCurrentPage) {
        getCurrentCart().updateUpsellingFinalResult(photoBoxId, isCheck, isVisible, isCurrentPage);
    }

    public void updatePhotoBoxUnCheck(String photoBoxId, boolean isUnCheck) {
        getCurrentCart().updatePhotoBoxUnCheck(photoBoxId, isUnCheck);
    }

    public void removeUpsellingData() {
        getCurrentCart().removeUpsellingData();
    }

    public void clearFinalUpsellingResult() {
        getCurrentCart().clearFinalUpsellingResult();
    }

    public void filterUselessUpsellingResult(Set<String> existPhotoBoxIds) {
        getCurrentCart().filterUselessUpsellingResult(existPhotoBoxIds);
    }

    public void setShippingMethod(String method) {
        getCurrentCart().setShippingMethod(method);
    }

    public String getShippingMethod() {
        return getCurrentCart().getShippingMethod();
    }

    public void putShippingAddress(ShippingAddress addrObj) {
        getCurrentCart().putShippingAddress(addrObj);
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
     * Returns CALBaseCart.vStandardShipping when no mode has been saved yet; this reads persisted
     * data, not getShippingMethod's cart value.
     */
    public String getSaveShippingMethod() {
        return CALPersistData.instance().getString(vShippingMethodMode, CALBaseCart.vStandardShipping);
    }
    public void setSaveShippingMethod(String shippingMode) {
        CALPersistData.instance().putString(vShippingMethodMode, shippingMode);
    }

    public void setSubTotal(double total) {
        getCurrentCart().setSubTotal(total);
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

    public CALBaseCart.PromoCode getPromoCode() {
        return getCurrentCart().getPromoCode();
    }

    public void setSavePromoCode(String code) {
        getCurrentCart().setSavePromoCode(code);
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

    public void setOrignalAddress(ShippingAddress orignalAddress) {
        getCurrentCart().setOrignalAddress(orignalAddress);
    }

    public void setCorrectedAddress(ShippingAddress correctedAddress) {
        getCurrentCart().setCorrectedAddress(correctedAddress);
    }

    public void setErrorFields(JSONArray errorFields) {
        getCurrentCart().setErrorFields(errorFields);
    }

    public void setCorrectedAccepted(boolean accepted) {
        getCurrentCart().setCorrectedAccepted(accepted);
    }

    public void setFootNotes(String footNotes) { getCurrentCart().setFootNotes(footNotes);}

    public void setDpvFootNotes(String footNotes) {
        getCurrentCart().setDpvFootNotes(footNotes);
    }

    public void setDevMatchMode(String mode) {
        getCurrentCart().setDevMatchMode(mode);
    }

    public void setAddressCorrectAPIRetryTime(int addressCorrectAPIRetryTime) {
        getCurrentCart().setAddressCorrectAPIRetryTime(addressCorrectAPIRetryTime);
    }

    public void setCrrectionsMode(int crrectionsMode) {
        getCurrentCart().setCrrectionsMode(crrectionsMode);
    }

    public void addAdditionaAddressLog(String log) {
        getCurrentCart().addAdditionaAddressLog(log);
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

    /**
     * Clears order history as well as the cart: the in-memory order list is emptied and its cache
     * file deleted, so a later restoreOrderListFromCache returns null.
     */
    public void clear() {
        getCurrentCart().clear();
        clearCachedOrderInfo();
        cartIDBeforeCopy = "";
    }


    public boolean copyOrder(String cartGuid) {
        return getCurrentCart().copyOrder(cartGuid);
    }

    public void setAppsFlyerData(JSONObject data) {
        getCurrentCart().setAppsFlyerData(data);
    }

    /**
     * Must stay Serializable because the whole order list is written with Java serialization; the
     * CALCartSummary field must be serializable too or the write fails. With no serialVersionUID
     * declared, changing the fields can make older cache files unreadable, which
     * restoreOrderListFromCache turns into a null return.
     */
    public static class LastNormalCartOrderInfo implements Serializable{
        private boolean isHolidayCard = false;
        private boolean isSelfInkingStamp = false;
        private String result = null;
        private String paymethod = null;

        private CALCartSummary orderinfo;

        /**
         * constructor
         */
        public LastNormalCartOrderInfo(){
            isHolidayCard = false;
        }

        public String getPaymethod() {
            return paymethod;
        }

        public void setPaymethod(String paymethod) {
            this.paymethod = paymethod;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public CALCartSummary getOrderinfo() {
            return orderinfo;
        }

        public void setOrderinfo(CALCartSummary orderinfo) {
            this.orderinfo = orderinfo;
        }

        public boolean isHolidayCard() {
            return isHolidayCard;
        }

        public void setHolidayCard(boolean isHolidayCard) {
            this.isHolidayCard = isHolidayCard;
        }

        public boolean isSelfInkingStamp() {
            return isSelfInkingStamp;
        }

        public void setSelfInkingStamp(boolean selfInkingStamp) {
            isSelfInkingStamp = selfInkingStamp;
        }
    }


    /**
     * Replaced wholesale by restoreOrderListFromCache when a cached list is found.
     */
    protected LinkedList<LastNormalCartOrderInfo> orderList = new LinkedList<>();
    protected static final String sOrderListCacheFileName = "calendar_order_list";
    /**
     * Hands out the live list, not a copy, so caller changes are what the next addOrderInfo
     * persists.
     */
    public LinkedList<LastNormalCartOrderInfo> getOrderInfoList() {return orderList;}

    // An order with an id already in the list replaces that entry at the same position.
    public void addOrderInfo(LastNormalCartOrderInfo orderInfo){
        // Holiday-card and self-inking-stamp orders skip the id check and are always appended,
        // even with a repeated or missing id. Other orders with no summary or no orderId return
        // early, so nothing is saved and the latest order id is not updated.
        if (orderInfo.isHolidayCard() == false && orderInfo.isSelfInkingStamp() == false) {
            CALCartSummary orderinfo = orderInfo.getOrderinfo();
            if (orderinfo == null || orderinfo.orderId == null)
                return;
            int removeIndex = -1;
            for (int i = 0; i < orderList.size(); i++) {
                LastNormalCartOrderInfo item = orderList.get(i);
                CALCartSummary tempinfo = item.getOrderinfo();
                if (tempinfo != null && tempinfo.orderId != null && tempinfo.orderId.equals(orderinfo.orderId)) {
                    // Safe to remove here only because the loop breaks right after, before the
                    // next get.
                    orderList.remove(item);
                    removeIndex = i;
                    break;
                }
            }
            // After the removal the list is one shorter, so removeIndex can equal size when the
            // match was last; add(size, x) then appends. Example: [A, B, C] plus a new B' with B's
            // id removes B at index 1, leaving [A, C], then inserts at 1 to give [A, B', C].
            if(removeIndex >=0 && removeIndex <= orderList.size()){
                orderList.add(removeIndex, orderInfo);
            }else{
                orderList.add(orderInfo);
            }
        } else {
            orderList.add(orderInfo);
        }

        // Runs for every order type, so a holiday-card or stamp order with a non-empty id also
        // becomes the latest order id; TextUtils.isEmpty skips both null and empty ids.
        if (orderInfo.orderinfo != null && !TextUtils.isEmpty(orderInfo.orderinfo.orderId)) {
            CALPersistData.instance().putString("user_latest_order_id", orderInfo.orderinfo.orderId);
        }

        // The entire list is rewritten on every accepted add, not appended to the file.
        CALSerializablePersistence.saveSerializableObjectToFile(orderList, sOrderListCacheFileName);
    }

    /**
     * Returns null both when the file yields nothing and when reading or casting throws; in those
     * cases orderList keeps its current contents. The generic element type is unchecked, so a
     * mismatched element would only fail later when used.
     */
    public LinkedList<LastNormalCartOrderInfo> restoreOrderListFromCache(){
        try{
            Serializable cached = CALSerializablePersistence.readSerializableObjectFromFile(sOrderListCacheFileName);
            if(cached != null){
                orderList = (LinkedList<LastNormalCartOrderInfo>)cached;
                return orderList;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removes at most the first holiday-card entry. The break is required because continuing a
     * for-each after remove would throw ConcurrentModificationException. The change is made in
     * place on orderList and is not written to the cache file.
     */
    public LinkedList<LastNormalCartOrderInfo> filterHolidayCardOrder() {
        if (orderList == null) {
            return null;
        }

        for (LastNormalCartOrderInfo info : orderList) {
            if (info.isHolidayCard) {
                orderList.remove(info);
                break;
            }
        }
        return orderList;
    }

    /**
     * Deletes the file as well, so the in-memory list and the cache stay in step.
     */
    public void clearCachedOrderInfo() {
        orderList.clear();
        CALSerializablePersistence.deleteFile(sOrderListCacheFileName);
    }

    /**
     * Recomputed from zero on each getPremadeBookNum call, so the stored value is only the result
     * of the last count.
     */
    private int premadeBookNum = 0;
    public int getPremadeBookNum() {
        premadeBookNum = 0;
        // Counts book items whose photo book, looked up by book id, is premade; for example, three
        // items with two premade books return 2.
        for (CALPBCart.BookItem item : getPBCart().getBookItemList()) {
            if (CALPhotoBookManager.getInstance().getPhotoBook(item.getBookId()).isPremadeBook())
                premadeBookNum++;
        }

        return premadeBookNum;
    }

}
