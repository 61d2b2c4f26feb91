/*
 * Keeps process-wide upsell state in a lazily created singleton: the deals on offer, the deals
 * already submitted, a cart item per book id for extra-copy offers, the current product, and
 * payment nonce data. enterUpsellMode stores the original order id and a pending flag in
 * PersistData, so both survive a restart. hasRemainPCUs reads both back, and
 * leaveUpsellModeAndNotifyServer tells the server through PhotoBookAPI, clearing them only when
 * that call succeeds. Book copies come from initMoreSizeBooks, their print types and counts are
 * tracked by book id, and saveLastBookItems writes them to the cart's SharedPreferences.
 */
package com.zalrolix.wrenda.workflow.pages.upsell;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.StringDef;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.workflow.pages.payment.sub.ProductCheckoutManager;
import com.zalrolix.wrenda.workflow.pages.upsell.ProductFactory.ProductInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <PRE>
 * 1.负责与upsell相关的操作，与MDUpsell共用一些数据 ORIGINAL_ORDER_ID
 */
public class UpsellManager {
    private final static String TAG = "UpsellManager";

    /**
     * Deals still on offer; removeMyDealsItem drops one per submitted type and cleanMyDeals
     * empties the list.
     */
    private ArrayList<ProductInfo> myDeals = new ArrayList<ProductInfo>();
    /**
     * Deals the user has acted on, kept free of duplicates by an equals check before each add.
     */
    private ArrayList<ProductInfo> submittedPCUs = new ArrayList<ProductInfo>();
    private boolean mydealsShowAfterPcuNoThanks = true;
    private boolean payAgain = false;
    private boolean isNewOrder = false;

    private String serverNonce = null;
    private boolean isCard3DSecured = false;
    private String mTransformId = "";
    /**
     * Marks nonces known to be expired; a nonce that was never marked reads as not expired.
     */
    private Map<String, Boolean> mServerNonceExpiryMap = new HashMap<>();
    private String mFirstExpiredNonceSinceLastSuccessPayment = null;

    /**
     * Static, while productInfo belongs to the instance; the singleton makes both effectively
     * global, and setProduct always writes the two together.
     */
    private static ProductCheckoutManager.PRODUCT product;
    private ProductInfo productInfo;

    /**
     * Returns null until setProduct supplies a non-null ProductInfo.
     */
    public String getFrameSize() {
        if (this.productInfo != null) {
            return productInfo.getSize();
        }
        return null;
    }

    /**
     * Each constant carries one of the three mode strings. isFromDrawer, isFromDeeplink and
     * isNormal test that string, not the constant's name, so DEALS_FROM_DEEPLINK counts as drawer
     * and PCU_FROM_DRAWER as deeplink. isPCU and isDeals test the constants themselves.
     */
    public enum UpsellFrom {
        DEALS_FROM_DRAWER(drawer),
        DEALS_FROM_DEEPLINK(drawer),
        PCU_FROM_DEEPLINK(deeplink),
        PCU_FROM_DRAWER(deeplink),
        NORMAL(normal),
        NORMAL_DEALS(normal),
        NORMAL_POST_PCU(normal);

        private String mode;

        UpsellFrom(String mode) {
            this.mode = mode;
        }

        public String getMode() {
            return mode;
        }

        /**
         * Enum constants are shared singletons, so a changed mode is seen by every user of that
         * constant and changes what the mode helpers return for it.
         */
        public void setMode(String mode) {
            this.mode = mode;
        }

        public static boolean isFromDrawer(UpsellFrom from) {
            return drawer.equals(from.mode);
        }

        public static boolean isFromDeeplink(UpsellFrom from) {
            return deeplink.equals(from.mode);
        }

        public static boolean isNormal(UpsellFrom from) {
            return normal.equals(from.mode);
        }

        public static boolean isPCU(UpsellFrom from) {
            return PCU_FROM_DEEPLINK == from || PCU_FROM_DRAWER == from || NORMAL_POST_PCU == from;
        }
        public static boolean isDeals(UpsellFrom from) {
            return DEALS_FROM_DEEPLINK == from || DEALS_FROM_DRAWER == from || NORMAL_DEALS == from;
        }
    }

    /**
     * Limits strings annotated with ModeType to the three mode constants during compile-time
     * checks; the annotation is not kept at runtime.
     */
    @StringDef({
            drawer,
            deeplink,
            normal,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ModeType {
    }

    public static final String drawer = "drawer";
    public static final String deeplink = "deeplink";
    public static final String normal = "normal";
    // upsell_order_id = original_order_id
    public static final String UPSELL_ORDER_ID = "upsell_order_id";
    public static boolean isDuringPCU = false;

    /**
     * The holder class creates INSTANCE only when getInstance first touches it, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonLoader {
        private static final UpsellManager INSTANCE = new UpsellManager();
    }

    private UpsellManager() {
    }

    public static UpsellManager getInstance() {
        return SingletonLoader.INSTANCE;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public ArrayList<ProductInfo> getMyDeals() {
        return myDeals;
    }

    /**
     * True only while at least one deal remains on offer.
     */
    public boolean isMyDealsEnable() {
        return (myDeals != null && myDeals.size() > 0);
    }

    /**
     * Records the deal as submitted and removes from myDeals the first entry whose type equals
     * info's type by ==. A null info does nothing.
     */
    public void removeMyDealsItem(ProductInfo info) {
        if (info == null) {
            return;
        }

        if (!submittedPCUs.contains(info)) {
            submittedPCUs.add(info);
        }
        for (ProductInfo m : myDeals) {
            if (m.getType() == info.getType()) {
                myDeals.remove(m);
                // Stopping right after the removal avoids the ConcurrentModificationException that
                // the for-each iterator would throw on its next step.
                break;
            }
        }
    }

    // mydeals相关 比如more book ids
    private ArrayList<String> moreSizeBookIds = new ArrayList<>();

    /**
     * Same as the two-argument form with holiday gifting off.
     */
    public void initMoreSizeBooks(String originalOrderId) {
        initMoreSizeBooks(originalOrderId, false);
    }

    /**
     * Makes three copies of the order's book and keeps their UUIDs. If exactly three ids are
     * already held, it returns at once, so repeated calls reuse the same copies until
     * clearMoreSizeBooks; any other count is discarded and rebuilt. For holiday gifting, each copy
     * is flagged as sent to a friend and linked to the original order as its reorder id.
     */
    public void initMoreSizeBooks(String originalOrderId, boolean isHolidayGifting) {
        if (moreSizeBookIds.size() == 3) {
            return;
        }
        moreSizeBookIds.clear();
        for (int i = 0; i < 3; i++) {
            WDPhotoBook bookCopy = WDPhotoBookManager.getInstance().copyPhotoBookFromOrder(originalOrderId, false);
            if (isHolidayGifting) {
                bookCopy.setSendToFriend(true);
                bookCopy.setReorderId(originalOrderId);
                bookCopy.setFromHolidayGiftingPCU(true);
            }
            moreSizeBookIds.add(bookCopy.getUUID());
        }
    }

    public List<String> getMoreSizeBooks() {
        return moreSizeBookIds;
    }

    /**
     * Emptying both collections lets the next initMoreSizeBooks create fresh copies and drops all
     * per-book cart state.
     */
    public void clearMoreSizeBooks() {
        if (moreSizeBookIds != null) {
            moreSizeBookIds.clear();
        }
        if (bookItems != null) {
            bookItems.clear();
        }
    }

    /**
     * Cart item per book id. Insertion order is kept, so getBookItemList lists books in the order
     * they were first added.
     */
    private LinkedHashMap<String, PBCart.BookItem> bookItems = new LinkedHashMap<>();

    /**
     * Returns the existing item for bookId, or creates, stores and returns a new one; an existing
     * item is never replaced.
     */
    private PBCart.BookItem addPhotoBook(String bookId) {
        PBCart.BookItem item;
        if (bookItems.containsKey(bookId)) {
            item = bookItems.get(bookId);
            return item;
        }
        item = new PBCart.BookItem();
        item.setBookId(bookId);
        bookItems.put(bookId, item);
        return item;
    }

    /**
     * Overwrites the print type and quantity on the book's item, creating the item first if the id
     * is new.
     */
    public void setPhotoBookSizeAndCount(String bookId, WDPhotoBook.PrintType printType, int count) {
        PBCart.BookItem item;
        if (bookItems.containsKey(bookId)) {
            item = bookItems.get(bookId);
        } else {
            item = addPhotoBook(bookId);
        }
        item.setPrintType(printType);
        item.setQuantity(count);
    }

    public void deletePhotoBook(String bookId) {
        if (bookItems.containsKey(bookId)) {
            bookItems.remove(bookId);
        }
    }

    public boolean saveLastBookItemsForHolidayGifting() {
        return saveLastBookItems(preferenceKayForLastUpsellBookItems);
    }

    public static String preferenceKayForLastUpsellBookItems = "last_upsell_book_item";

    /**
     * Serializes each book item to a JSON string and stores the set under key in PBCart's
     * preferences. With no items the key is removed, so no stale set remains. commit writes
     * synchronously. Identical JSON strings collapse into one set entry, and order is not kept.
     * Any exception is reported through MyLog and gives false.
     */
    public boolean saveLastBookItems(String key) {
        try {
            HashSet<String> items = new HashSet<>();
            for (PBCart.BookItem item : bookItems.values()) {
                items.add(item.toJSONObject().toString());
            }
            SharedPreferences.Editor editor = PBCart.getInstance().getSharedPreferences().edit();
            if (items.size() > 0) {
                editor.putStringSet(key, items);
            } else {
                editor.remove(key);
            }
            editor.commit();
            return true;
        } catch (Exception e) {
            MyLog.sendExceptionToGA(e);
        }
        return false;
    }

    /**
     * Returns a new list, so callers can change the list without touching bookItems, though the
     * items themselves are shared.
     */
    public List<PBCart.BookItem> getBookItemList() {
        List<PBCart.BookItem> list = new ArrayList<>();
        list.addAll(bookItems.values());
        return list;
    }

    /**
     * True whenever any book item exists, whichever method added it.
     */
    public boolean isFromMoreBookPCU() {
        return bookItems.size() > 0;
    }

    public PBCart.BookItem getBookItem(String bookId) {
        return bookItems.get(bookId);
    }

    /**
     * Null removes the persisted id rather than storing null. Either way the value is also passed
     * to MDUpsellManager.
     */
    private void setOriginalOrderId(String orderId) {
        if (orderId == null) {
            PersistData.instance().remove(UPSELL_ORDER_ID);
        } else {
            PersistData.instance().putString(UPSELL_ORDER_ID, orderId);
        }
        MDUpsellManager.getInstance().setOriginalOrderId(orderId);
    }

    /**
     * Reads PersistData directly and returns an empty string when no id is stored, unlike
     * getOriginalOrderId, which asks MDUpsellManager.
     */
    public String getOriginalOrderIdByCache() {
        return PersistData.instance().getString(UPSELL_ORDER_ID, "");
    }

    /**
     * True when ProductFactory classifies type as any supported upsell: the book types, or the
     * tile, card, INK or gift types.
     */
    public boolean isSupportedUpsells(String type) {

        return ProductFactory.getInstance().isMoreBooks(type)
                || ProductFactory.getInstance().isMoreBooksSquare(type)
                || ProductFactory.getInstance().isSmallHardUpgrade(type)
                || ProductFactory.getInstance().isLargeHardUpgrade(type)
                || ProductFactory.getInstance().isSquareSmallHardUpgrade(type)
                || ProductFactory.getInstance().isSquareLargeHardUpgrade(type)
                || ProductFactory.getInstance().isHolidayGifting(type)
                || ProductFactory.getInstance().isHolidayGiftingSquare(type)
                || ProductFactory.getInstance().isPhotoTileUpsellType(type)
                || ProductFactory.getInstance().isFCCardUpsellType(type)
                || ProductFactory.getInstance().isINKUpsellType(type)
                || ProductFactory.getInstance().isGiftGifUpsellType(type)
                || ProductFactory.getInstance().isGIFTUpsellType(type);
    }

    /**
     * The book-only subset of isSupportedUpsells: the same first eight checks.
     */
    public boolean isSupportedPBUpsells(String type) {
        return ProductFactory.getInstance().isMoreBooks(type)
                || ProductFactory.getInstance().isMoreBooksSquare(type)
                || ProductFactory.getInstance().isSmallHardUpgrade(type)
                || ProductFactory.getInstance().isLargeHardUpgrade(type)
                || ProductFactory.getInstance().isSquareSmallHardUpgrade(type)
                || ProductFactory.getInstance().isSquareLargeHardUpgrade(type)
                || ProductFactory.getInstance().isHolidayGifting(type)
                || ProductFactory.getInstance().isHolidayGiftingSquare(type);
    }

    public boolean isPayAgain() {
        return payAgain;
    }

    public void setPayAgain(boolean payAgain) {
        this.payAgain = payAgain;
    }

    public boolean isNewOrder() {
        return isNewOrder;
    }

    public void setNewOrder(boolean newOrder) {
        isNewOrder = newOrder;
    }

    public boolean isMydealsShowAfterPcuNoThanks() {
        return mydealsShowAfterPcuNoThanks;
    }

    /**
     * A response without the flag keeps the default of true; result must be non-null.
     */
    public void setMydealsShowAfterPcuNoThanks(JSONObject result) {
        mydealsShowAfterPcuNoThanks = result.optBoolean("mydealsShowAfterPcuNoThanks", true);
    }

    public ProductCheckoutManager.PRODUCT getProduct() {
        return product;
    }

    /**
     * Passing null clears both fields and also removes the persisted last_product entry.
     */
    public void setProduct(ProductCheckoutManager.PRODUCT product, ProductInfo productInfo) {
        UpsellManager.product = product;
        this.productInfo = productInfo;

        if (product != null) {
            PersistData.instance().putString("last_product", product.name());
        } else {
            PersistData.instance().remove("last_product");
        }
    }

    /**
     * Resets the deals, the submitted deals, the new-order flag and the product, including the
     * product's persisted name.
     */
    public void cleanMyDeals() {
        if (myDeals != null) {
            myDeals.clear();
        }

        if (submittedPCUs != null) {
            submittedPCUs.clear();
        }

        isNewOrder = false;
        setProduct(null, null);
    }

    /**
     * Persisted so that the pending state outlives the process, unlike the in-memory fields.
     */
    private void setPendingInUpsell(boolean isPending) {
        PersistData.instance().putBoolean("order_pending_upsell", isPending);
    }

    private boolean getPendingInUpsell() {
        return PersistData.instance().getBoolean("order_pending_upsell", false);
    }

    public String getOriginalOrderId() {
        return MDUpsellManager.getInstance().getOriginalOrderId();
    }

    /**
     * Restores the product saved by setProduct from its enum name; a name that no longer matches
     * any constant is printed and gives null.
     */
    public ProductCheckoutManager.PRODUCT getLastProduct() {
        String lastProduct = PersistData.instance().getString("last_product", null);
        if (lastProduct == null) {
            return null;
        }
        try {
            return ProductCheckoutManager.PRODUCT.valueOf(lastProduct);
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    /**
     * Both the stored id and the pending flag are needed for hasRemainPCUs to report remaining
     * offers.
     */
    public void enterUpsellMode(String orderId) {
        setOriginalOrderId(orderId);

        setPendingInUpsell(true);
    }

    /**
     * Clears only the persisted pair; deals, book items and product state are left as they are.
     */
    public void leaveUpsellMode() {
        Log.d(TAG, "leaveUpsellMode");
        setPendingInUpsell(false);
        setOriginalOrderId(null);
    }

    /**
     * False if the stored id is empty or the pending flag is off.
     */
    public boolean hasRemainPCUs() {
        return !TextUtils.isEmpty(getOriginalOrderIdByCache()) && getPendingInUpsell();
    }

    /**
     * Calls the server only when offers remain; otherwise nothing happens and the listener is not
     * called. Local state is cleared by request_ResetPay's success path.
     */
    public void leaveUpsellModeAndNotifyServer(INoUpsellRequestListener noUpsellRequestListener) {
        Log.d(TAG, "leaveUpsellModeAndNotifyServer");
        String _originalOrderId = getOriginalOrderIdByCache();

        if (hasRemainPCUs()) {
            request_ResetPay(noUpsellRequestListener, _originalOrderId);
        }

        Log.d("==================", "leaveUpsellModeAndNotifyServer");
    }

    public interface INoUpsellRequestListener {
        void preExecute();

        void afterExecute(JSONObject jresult);
    }

    /**
     * preExecute runs before the request. On success the account is updated from customerInfo, the
     * listener gets the result, and upsell mode is then left. On failure the listener gets the
     * error and the upsell state is kept, so the call can be repeated.
     */
    public void request_ResetPay(INoUpsellRequestListener noUpsellRequestListener, String orderId) {
        Log.d(TAG, "request_ResetPay");
        if (noUpsellRequestListener != null) {
            noUpsellRequestListener.preExecute();
        }
        PhotoBookAPI.getsInstance().noUpsellCheckout(orderId, new PhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Account.updateDirectly(result.optJSONObject("customerInfo"));

                if (noUpsellRequestListener != null) {
                    noUpsellRequestListener.afterExecute(result);
                }
                leaveUpsellMode();
            }

            @Override
            public void onFailed(JSONObject error) {
                if (noUpsellRequestListener != null) {
                    noUpsellRequestListener.afterExecute(error);
                }
            }
        });
    }

    /**
     * The outcome is only logged. Success needs a non-null result whose result field is true.
     */
    public void postChoice(String choice) {
        PhotoBookAPI.getsInstance().updatePBPCUChoice(choice, new PhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result != null && result.optBoolean("result")) {
                    Log.d("UPDATE_CUSTOM_TYPE", "SUCCESS");
                } else {
                    Log.d("UPDATE_CUSTOM_TYPE", "FAILED");
                }
            }

            @Override
            public void onFailed(JSONObject error) {
                Log.d("UPDATE_CUSTOM_TYPE", "FAILED");
            }
        });
    }

    /**
     * This method and the per-book upselling methods below it do nothing for a book id that has no
     * item, and never create one.
     */
    public void addPhotoBookUpsellingData(String bookId, String pcuId) {
        if (bookItems.containsKey(bookId)) {
            bookItems.get(bookId).putUpsellingData(pcuId);
        }
    }

    public void removePhotoBookUpsellingData(String bookId, String pcuId) {
        if (bookItems.containsKey(bookId)) {
            bookItems.get(bookId).removeUpsellingData(pcuId);
        }
    }

    public void setPhotoBookUpsellingResult(String bookId, String pcuId, boolean checked) {
        if (bookItems.containsKey(bookId)) {
            bookItems.get(bookId).putUpsellingResult(pcuId, checked);
        }
    }

    public void setPhotoBookUpsellingFinalResult(String bookId, String pcuId, boolean selected, boolean selectable, boolean disabled, boolean modified) {
        if (bookItems.containsKey(bookId)) {
            bookItems.get(bookId).putUpsellingFinalResult(pcuId, selected, selectable, disabled, modified);
        }
    }

    public void clearPhotoBookUpsellingFinalResult(String bookId) {
        if (bookItems.containsKey(bookId)) {
            bookItems.get(bookId).clearUpsellingFinalResult();
        }
    }


    public void clearPhotoBookUpsellingData(String bookId) {
        if (bookItems.containsKey(bookId)) {
            bookItems.get(bookId).clearUpsellingData();
        }
    }

    public void setServerNonce(String nonce) {
        this.serverNonce = nonce;
    }

    public String getServerNonce() {
        return serverNonce;
    }

    public void setCardIsSecured(boolean is) {
        isCard3DSecured = is;
    }

    public boolean isCardIsSecured() {
        return isCard3DSecured;
    }

    public String getTransformId() {
        return mTransformId;
    }

    public void setTransformId(String id) {
        mTransformId = id;
    }

    /**
     * Marks the nonce as expired; no single mark can be removed, only all of them through
     * clearServerNonceExpiryMap.
     */
    public void setServerNonceExpired(String nonce) {
        mServerNonceExpiryMap.put(nonce, true);
    }

    /**
     * Checking for null before unboxing means a nonce that was never marked returns false instead
     * of throwing.
     */
    public boolean isServerNonceExpired(String nonce) {
        Boolean isExpired = mServerNonceExpiryMap.get(nonce);
        return isExpired != null && isExpired;
    }
    public void clearServerNonceExpiryMap() {
        mServerNonceExpiryMap.clear();
    }

    public String getFirstExpiredNonceSinceLastSuccessPayment() {
        return mFirstExpiredNonceSinceLastSuccessPayment;
    }

    public void setFirstExpiredNonceSinceLastSuccessPayment(String nonce) {
        mFirstExpiredNonceSinceLastSuccessPayment = nonce;
    }
}
