/*
 * Tracks the state of a post-purchase upsell flow: the product currently offered, the "My Deals"
 * list, the upsells already submitted and extra photo-book items for additional sizes. One
 * process-wide instance, reached through getInstance, holds that state in memory. The order id,
 * the pending flag and the last product name are also written to CALPersistData so they can be
 * read back after the in-memory fields are lost. enterUpsellMode and leaveUpsellMode open and
 * close a session, and hasRemainPCUs reads both persisted values to decide whether one is still
 * open. setProduct and cleanMyDeals set or reset the current offer.
 */
package com.zalrolix.calendar.workflow.pages.upsell;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.mode.CALPBCart;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;
import com.zalrolix.calendar.workflow.pages.payment.sub.CALProductCheckoutManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CALUpsellManager {
    private static final String TAG = "CALUpsellManager";

    public static final String drawer = "drawer";
    public static final String deeplink = "deeplink";
    public static final String normal = "normal";

    @Retention(RetentionPolicy.SOURCE)
    public @interface ModeType {
    }

    public enum MYDEALS_VARIATION {
        VARIATION_A,
        VARIATION_B,
        VARIATION_C
    }

    /**
     * Classifies where an upsell was opened from. The isFromDrawer, isFromDeeplink and isNormal
     * helpers compare the mode string, while isPCU and isDeals compare the constants themselves,
     * so the two groupings are independent.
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
         * The mode is mutable enum state, so a change is seen by every later caller of that
         * constant in the whole process.
         */
        public void setMode(@ModeType String mode) {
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

    public interface INoUpsellRequestListener {
        void preExecute();

        void afterExecute(JSONObject jsonObject);
    }

    /**
     * The holder class below is loaded only on first access, so the instance is created once,
     * lazily, by the JVM's class initialization.
     */
    public static CALUpsellManager getInstance() {
        return CALUpsellManager.SingletonLoader.INSTANCE;
    }

    /**
     * Returns null when no product is set, for example after cleanMyDeals; otherwise returns the
     * size reported by the current product info.
     */
    public String getFrameSize() {
        if (null != productInfo) {
            return productInfo.getSize();
        }
        return null;
    }

    private static class SingletonLoader {
        private static final CALUpsellManager INSTANCE = new CALUpsellManager();
    }

    public static boolean isDuringPCU;

    /**
     * The current offer; written only through setProduct, together with the static product and
     * defKey.
     */
    private CALProductFactory.ProductInfo productInfo;
    private ArrayList<CALProductFactory.ProductInfo> myDeals = new ArrayList<>();
    /**
     * Upsells the user has already accepted. removeMyDealsItem adds to it, and getAllCheckoutPCUs
     * reads it when building the checkout list.
     */
    private ArrayList<CALProductFactory.ProductInfo> submittedPCUs = new ArrayList<>();
    private boolean mydealsShowAfterPcuNoThanks = true;
    /**
     * Static rather than per-instance so that the static isUK_5x7 can read it; setProduct writes
     * it.
     */
    private static CALProductCheckoutManager.PRODUCT product;
    private String defKey;
    private String originalOrderId;
    private MYDEALS_VARIATION myDealsVariaton;
    private boolean payAgain = false;
    // when set, gift box deals are filtered out of My Deals
    private boolean isNewOrder = false;


    private String serverNonce = null;
    private boolean isCard3DSecured = false;
    private String mTransformId = "";
    private Map<String, Boolean> mServerNonceExpiryMap = new HashMap<>();
    private String mFirstExpiredNonceSinceLastSuccessPayment = null;
    private ArrayList<String> moreSizeBookIds = new ArrayList<>();
    /**
     * Keyed by book id; insertion order is kept, so getBookItemList returns books in the order
     * they were first added.
     */
    private LinkedHashMap<String, CALPBCart.BookItem> bookItems = new LinkedHashMap<>();

    public CALProductFactory.ProductInfo getProductInfo() {
        return productInfo;
    }

    public ArrayList<CALProductFactory.ProductInfo> getMyDeals() {
        return myDeals;
    }

    /**
     * Variation A turns My Deals off regardless of content; otherwise gift-box entries are pruned
     * first (when isNewOrder is set), so the answer reflects the list after filtering.
     */
    public boolean isMyDealsEnable() {
        if (myDealsVariaton == MYDEALS_VARIATION.VARIATION_A)
            return false;
        filterMyDealsItems();
        boolean hasMyDeals = false;

        if (myDeals != null && myDeals.size() > 0) {
            hasMyDeals = true;
        }
        return hasMyDeals;
    }

    /**
     * Removes GIFT_BOX entries only while isNewOrder is true and reports whether anything was
     * removed. The index is stepped back after each removal so that the shifted next element is
     * not skipped: with [GIFT_BOX, FRAME], i goes 0 to -1 to 0, and FRAME is then checked.
     */
    public boolean filterMyDealsItems() {
        boolean isFiltered = false;
        for (int i = 0; i < myDeals.size(); i++) {
            CALProductFactory.ProductInfo info = myDeals.get(i);
            if (isNewOrder && info.getType() == CALProductFactory.TYPE.GIFT_BOX) {
                myDeals.remove(i--);
                isFiltered = true;
            }
        }
        return isFiltered;
    }

    public void setShowMyDealsOverlay(boolean isShowMyDealsOverlay) {
    }


    public void setShowMyDealsBanner(boolean isShowMyDealsBanner) {
    }

    /**
     * Records the product as submitted, without duplicates, and drops the first My Deals entry of
     * the same type. Only the type is compared, not the object.
     */
    public void removeMyDealsItem(CALProductFactory.ProductInfo productInfo) {
        if (productInfo == null) return;

        if (!submittedPCUs.contains(productInfo)) submittedPCUs.add(productInfo);

        for (CALProductFactory.ProductInfo item : myDeals) {
            if (item.getType() == productInfo.getType()) {
                // The break is required, because continuing the for-each after a remove would fail
                // on the next iteration with ConcurrentModificationException.
                myDeals.remove(item);
                break;
            }
        }
    }

    /**
     * Builds a fresh list of the submitted upsells plus the current product if it has not been
     * submitted yet. For example, with submitted [A] and current B the result is [A, B]; with
     * current A it is just [A].
     */
    public ArrayList<CALProductFactory.ProductInfo> getAllCheckoutPCUs() {
        ArrayList<CALProductFactory.ProductInfo> allPCUs = new ArrayList<>(submittedPCUs);
        if (productInfo != null && !submittedPCUs.contains(productInfo)) allPCUs.add(productInfo);
        return allPCUs;
    }

    public String getDefKey() {
        return defKey;
    }

    public void initMoreSizeBooks(String currentBookId) {
        initMoreSizeBooks(currentBookId, false);
    }

    public void initMoreSizeBooks(String currentBookId, boolean refresh) {
    }

    public List<String> getMoreSizeBooks() {
        return moreSizeBookIds;
    }

    /**
     * Sums the quantities that the global cart holds for the additional-size book ids and skips
     * ids the cart does not know. For example, quantities 0 and 2 give 2, so the result is true;
     * if every quantity is 0 it is false.
     */
    public boolean hasAddedMoreSizeBooks() {
        int sum = 0;
        for (String bookId : moreSizeBookIds) {
            CALPBCart.BookItem item = CALPBCart.getInstance().getBookItem(bookId);
            if (item != null) {
                sum += item.getQuantity();
            }
        }
        return sum > 0;
    }

    public void clearMoreSizeBooks() {
        if (moreSizeBookIds != null) {
            moreSizeBookIds.clear();
        }
        if (bookItems != null) {
            bookItems.clear();
        }
    }

    private CALUpsellManager() {
    }

    /**
     * Returns the existing item for the id or creates and registers a new one, so repeated calls
     * never replace an item.
     */
    private CALPBCart.BookItem addPhotoBook(String bookId) {
        if (bookItems.containsKey(bookId)) {
            return bookItems.get(bookId);
        } else {
            CALPBCart.BookItem bi = new CALPBCart.BookItem();
            bi.setBookId(bookId);
            bookItems.put(bookId, bi);
            return bi;
        }
    }

    /**
     * Creates the item on first use, then overwrites its print type and quantity on every call.
     */
    public void setPhotoBookSizeAndCount(String bookId, CALPhotoBook.PrintType printType, int count) {
        CALPBCart.BookItem bi;
        if (bookItems.containsKey(bookId)) {
            bi = bookItems.get(bookId);
        } else {
            bi = addPhotoBook(bookId);
        }
        bi.setPrintType(printType);
        bi.setQuantity(count);
    }

    public void deletePhotoBook(String bookId) {
        if (bookItems.containsKey(bookId)) {
            bookItems.remove(bookId);
        }
    }

    /**
     * Returns a new list, so callers can change it without changing the stored map.
     */
    public List<CALPBCart.BookItem> getBookItemList() {
        ArrayList<CALPBCart.BookItem> list = new ArrayList<>();
        list.addAll(bookItems.values());
        return list;
    }

    public CALPBCart.BookItem getBookItem(String bookId) {
        return bookItems.get(bookId);
    }

    /**
     * Keeps memory and storage in step: null deletes the persisted id, and any other value is
     * stored under "upsell_order_id".
     */
    private void setOriginalOrderId(String originalOrderId) {
        this.originalOrderId = originalOrderId;
        if (originalOrderId == null) {
            CALPersistData.instance().remove("upsell_order_id");
        } else {
            CALPersistData.instance().putString("upsell_order_id", this.originalOrderId);
        }
    }

    /**
     * True when any one of the factory's type checks accepts the string; the checks run in order
     * and stop at the first match.
     */
    public boolean isSupportedUpsells(String upsellType) {
        return CALProductFactory.getInstance().isGiftBoxUpsellType(upsellType)
                || CALProductFactory.getInstance().isFrameUpsellType(upsellType)
                || CALProductFactory.getInstance().isEaselUpsellType(upsellType)
                || CALProductFactory.getInstance().isCanvasUpsellType(upsellType)
                || CALProductFactory.getInstance().isPhotoBookUpsellType(upsellType)
                || CALProductFactory.getInstance().isTShirtUpsellType(upsellType)
                || CALProductFactory.getInstance().isMoreBooks(upsellType)
                || CALProductFactory.getInstance().isMoreBooksSquare(upsellType)
                || CALProductFactory.getInstance().isSmallHardUpgrade(upsellType)
                || CALProductFactory.getInstance().isLargeHardUpgrade(upsellType)
                || CALProductFactory.getInstance().isSquareSmallHardUpgrade(upsellType)
                || CALProductFactory.getInstance().isSquareLargeHardUpgrade(upsellType)
                || CALProductFactory.getInstance().isHolidayGifting(upsellType)
                || CALProductFactory.getInstance().isPhotoTileUpsellType(upsellType)
                || CALProductFactory.getInstance().isFCCardUpsellType(upsellType)
                || CALProductFactory.getInstance().isINKUpsellType(upsellType)
                || CALProductFactory.getInstance().isGiftGifUpsellType(upsellType)
                || CALProductFactory.getInstance().isGIFTUpsellType(upsellType);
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

    /**
     * Re-filters immediately, so gift-box deals already in the list disappear as soon as the flag
     * is turned on.
     */
    public void setNewOrder(boolean isNewOrder) {
        this.isNewOrder = isNewOrder;
        filterMyDealsItems();
    }

    public boolean isMydealsShowAfterPcuNoThanks() {
        return mydealsShowAfterPcuNoThanks;
    }

    public MYDEALS_VARIATION getMyDealsVariation() {
        return myDealsVariaton;
    }

    public static boolean isUK_5x7() {
        return (CALFPLocalize.isUK() || CALFPLocalize.isIE()) && product == CALProductCheckoutManager.PRODUCT.UPSELL_FRAME_5x7;
    }

    /**
     * Reads the A/B setting without regard to case, so "b" selects B. A missing key or any unknown
     * value falls back to A, which disables My Deals. The "show after no thanks" flag defaults to
     * true when absent.
     */
    public void setMyDealsVariation(JSONObject properties) {
        String ab = properties.optString("mydealsAbtest", "A");
        if (ab.equalsIgnoreCase("A")) {
            myDealsVariaton = MYDEALS_VARIATION.VARIATION_A;
        } else if (ab.equalsIgnoreCase("B")) {
            myDealsVariaton = MYDEALS_VARIATION.VARIATION_B;
        } else if (ab.equalsIgnoreCase("C")) {
            myDealsVariaton = MYDEALS_VARIATION.VARIATION_C;
        } else {
            myDealsVariaton = MYDEALS_VARIATION.VARIATION_A;
        }
        mydealsShowAfterPcuNoThanks = properties.optBoolean("mydealsShowAfterPcuNoThanks", true);
    }

    public CALProductCheckoutManager.PRODUCT getProduct() {
        return product;
    }

    public void setProduct(CALProductCheckoutManager.PRODUCT product, CALProductFactory.ProductInfo productInfo) {
        setProduct(product, productInfo, null);
    }

    /**
     * Sets the static product, the offer and the key together, then persists the product's enum
     * name or deletes it when product is null. getLastProduct reads that name back.
     */
    public void setProduct(CALProductCheckoutManager.PRODUCT product, CALProductFactory.ProductInfo productInfo, String key) {
        CALUpsellManager.product = product;
        this.productInfo = productInfo;
        this.defKey = key;
        if (product != null)
            CALPersistData.instance().putString("last_product", product.name());
        else
            CALPersistData.instance().remove("last_product");
    }

    public void addMyDealsItem(CALProductFactory.ProductInfo productInfo) {
        myDeals.add(productInfo);
    }

    /**
     * Clears both lists and the new-order flag, then sets product, product info and key to null,
     * which also deletes the persisted last product.
     */
    public void cleanMyDeals() {
        if (myDeals != null) {
            myDeals.clear();
        }
        if (submittedPCUs != null) {
            submittedPCUs.clear();
        }
        isNewOrder = false;
        setProduct(null, null, null);
    }

    private void setPendingInUpsell(boolean isPending) {
        CALPersistData.instance().putBoolean("order_pending_upsell", isPending);
    }

    private boolean getPendingInUpsell() {
        return CALPersistData.instance().getBoolean("order_pending_upsell", false);
    }

    /**
     * Prefers the in-memory id and falls back to the persisted one, with "" when none is stored.
     * After leaveUpsellMode both are gone, so the result is "".
     */
    public String getOriginalOrderId() {
        if (originalOrderId != null)
            return originalOrderId;
        else {
            return CALPersistData.instance().getString("upsell_order_id", "");
        }
    }

    /**
     * Converts the stored name back with valueOf; a name that matches no constant raises an
     * exception, which is caught and turned into null.
     */
    public CALProductCheckoutManager.PRODUCT getLastProduct() {
        String lastProduct = CALPersistData.instance().getString("last_product", null);
        if (lastProduct == null) return null;
        try {
            CALProductCheckoutManager.PRODUCT product = CALProductCheckoutManager.PRODUCT.valueOf(lastProduct);
            return product;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Persists the order id first and then marks the session as pending; hasRemainPCUs needs both
     * to report an open session.
     */
    public void enterUpsellMode(String originalOrderId) {
        this.setOriginalOrderId(originalOrderId);
        setPendingInUpsell(true);
    }

    public void leaveUpsellMode() {
        Log.d(TAG, "leaveUpsellMode");
        setPendingInUpsell(false);
        setOriginalOrderId(null);
    }

    /**
     * Requires a non-empty order id, in memory or persisted, and the persisted pending flag.
     * Either one missing means no session remains.
     */
    public boolean hasRemainPCUs() {
        return !TextUtils.isEmpty(getOriginalOrderId()) && getPendingInUpsell();
    }

    /**
     * Records the choice in analytics and then sends it to the server. Both callbacks only log the
     * outcome; a false or missing "result" counts as failure.
     */
    public void postChoice(String analyticsString) {
        CALTrackerHelper.sendEvent(AppInfo.getApplication(), "PHOTOBOOK-PCU_ACTION", "CHOICE", analyticsString, 1L, false);
        CALPhotoBookAPI.getsInstance().updatePBPCUChoice(analyticsString, new CALPhotoBookAPI.APICallBack() {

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
     * Precondition: the book must already be registered through setPhotoBookSizeAndCount; an
     * unknown id throws NullPointerException rather than creating an entry. The three methods
     * below follow the same rule.
     */
    public void addPhotoBookUpsellingData(String bookId, String key) {
        if (bookItems.containsKey(bookId)) {
            CALPBCart.BookItem bookItem = bookItems.get(bookId);
            bookItem.putUpsellingData(key);
        } else {
            throw new NullPointerException();
        }
    }

    public void removePhotoBookUpsellingData(String bookId, String key) {
        if (bookItems.containsKey(bookId)) {
            CALPBCart.BookItem bookItem = bookItems.get(bookId);
            bookItem.removeUpsellingData(key);
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * Stores whether the upsell identified by key is shown for this book.
     */
    public void setPhotoBookUpsellingResult(String bookId, String key, boolean isShow) {
        if (bookItems.containsKey(bookId)) {
            CALPBCart.BookItem bookItem = bookItems.get(bookId);
            bookItem.putUpsellingResult(key, isShow);
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * Passes the product name and the four display flags to the book item in one call.
     */
    public void setPhotoBookUpsellingFinalResult(String bookId, String productName, boolean bookLocked, boolean showWrap, boolean showMilk, boolean showCat) {
        if (bookItems.containsKey(bookId)) {
            CALPBCart.BookItem bookItem = bookItems.get(bookId);
            bookItem.putUpsellingFinalResult(productName, bookLocked, showWrap, showMilk, showCat);
        } else {
            throw new NullPointerException();
        }
    }
}
