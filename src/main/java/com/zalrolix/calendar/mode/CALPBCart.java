/*
 * Holds the shopping cart of photo books as a lazily created singleton. A map from book id to
 * BookItem records each book's print type, quantity and upsell choices, and every change is
 * mirrored into SharedPreferences as a set of JSON strings. At checkout, toJSONFilePath walks
 * either these items or the upsell manager's items. It merges each book's exported JSON with its
 * print, upgrade and upsell data, adds promo, shipping, address-validation, campaign and price
 * fields, and writes the result as a gzipped UTF-8 file whose path it returns. A persisted cart
 * GUID ties the per-cart data together: refreshCartGUID issues a new GUID and wipes that data,
 * while restoreCartGUID reloads it.
 */
package com.zalrolix.calendar.mode;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.calendar.CALBaseCart;
import com.alnoro.calendar.CALCartManager;
import com.alnoro.calendar.workflow.pages.home.CALBaseStartActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.calendar.CALDeepLinkController;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.helper.CALAorBTestHelper;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.mode.CALPhotoBook.PrintType;
import com.zalrolix.calendar.mode.CALPhotoBook.ReOrderFrom;
import com.zalrolix.calendar.tools.CALMarketCollectTracker;
import com.zalrolix.calendar.tools.CALMarketCollectTracker.MARKETCOLLECT_SCREEN_INDEX;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.workflow.pages.payment.sub.CALProductCheckoutManager;
import com.zalrolix.calendar.workflow.pages.upsell.CALUpsellManager;
import com.zalrolix.calendar.workflow.pages.upsell.mydeals.CALMyDealsHelper;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class CALPBCart extends CALBaseCart {
    public static final int VERSION = 1;
    /**
     * Written as "cartVersion" into every submitted cart JSON, next to the app's version name.
     */
    public static String vCartVersion = "4.0";
    /**
     * Subfolder of the app cache path; with the cart GUID appended it names the directory that
     * loadBookItemsFromCache and clearPersistentBookItems scan for ".bki" files.
     */
    public static String cartCacheSubFolder = "/BookItems/";
    /**
     * SharedPreferences key under which saveAllBookItems stores the current items as a string set;
     * when this key is absent, loadBookItems falls back to the .bki cache directory.
     */
    private static String preferenceKeyForBookItems = "book_item";
    /**
     * Key for the snapshot taken by saveLastBookItemsForNormalOrder; it is kept apart from the
     * live items so it survives clearing the cart.
     */
    private static String preferenceKayForLastNormalBookItems = "last_normal_book_item";
    private static String preferenceKayForLastUpsellBookItems = "last_upsell_book_item";
    /**
     * Timestamp format for the itemUploadTime written by prepareReorderPhotoItems; it is a single
     * static instance shared by all calls and uses the device's default locale.
     */
    private static SimpleDateFormat dateFmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());


    /**
     * Chooses how much clear(CLEARCARTTYPE) removes besides the cart itself: Default clears only
     * the cart, and both order-confirm values also leave upsell mode and send the start page home.
     */
    public static enum CLEARCARTTYPE {
        Default,
        OrderConfirm_Done,
        SelfService_OrderConfirm_Done
    }

    /**
     * Builds the submit payload for the given product and returns the path of a gzipped temp file,
     * or "" on any failure. NORMAL_CART and the upgrade products read this cart's items, while the
     * two more-books products read the upsell manager's list. Every listed book must resolve to a
     * CALPhotoBook, because pb is dereferenced without a null check.
     */
    @Override
    protected String toJSONFilePath(CALProductCheckoutManager.PRODUCT product) {
        try {
            JSONObject rootObj = new JSONObject();
            rootObj.put("clientVersion", versionName);
            rootObj.put("cartVersion", vCartVersion);
            rootObj.put("os", CommonUtils.getOSInfo());

            // One counter per Source value; each photo book's addItems fills it while also
            // appending item ids, and the counts are emitted later as countForEachSources.
            int[] sources = new int[Source.values().length];
            rootObj.put("locale", CALFPLocalize.LocalIdentifier());

            // The four promo checks run in order and each overwrites promoCode/promoType, so the
            // last one that applies wins. A user-entered code beats the overlay code, which beats
            // the notification code, which beats the deep-link code. For example, with no user
            // code and both a deep-link and an overlay code present, the payload ends with
            // promoType "overlay".
            if (TextUtils.isEmpty(getPromoCode().getCode()) && !TextUtils.isEmpty(deepLinkPromoCode)) {
                rootObj.put("promoCode", deepLinkPromoCode);
                rootObj.put("promoType", "deeplink");
            }
            if (getPromoCode().getCode().length() < 1 && !TextUtils.isEmpty(notificationPromoCode)) {
                rootObj.put("promoCode", notificationPromoCode);
                rootObj.put("promoType", "notification_promocode");
            }
            if (TextUtils.isEmpty(getPromoCode().getCode()) && !TextUtils.isEmpty(promoOverlayCode)) {
                rootObj.put("promoCode", promoOverlayCode);
                rootObj.put("promoType", "overlay");
            }
            if (!TextUtils.isEmpty(getPromoCode().getCode())) {
                rootObj.put("promoCode", getPromoCode().getCode());
                rootObj.put("promoType", "user");
            }

            // A cart with no shipping method chosen is given the standard method before export, so
            // the JSON always carries a non-empty shippingMethod.
            if (TextUtils.isEmpty(shippingMethod)) {
                setShippingMethod(vStandardShipping);
            }
            rootObj.put("shippingMethod", shippingMethod);

            rootObj.put("ShippingAddress", shippingAddress.jsonExport());


            JSONObject abTestTypeObj = new JSONObject();
            // A/B test variation of the shipping price
            abTestTypeObj.put("shippingPrice", CALAorBTestHelper.sharedInstance().getABTestVariations("ShippingPrice A/B test"));
            // A/B test variation of the gift box SCU price
            abTestTypeObj.put("giftboxSCUPrice", CALAorBTestHelper.sharedInstance().getABTestVariations("GiftBoxSCUPrice"));
            // ELV payment
            abTestTypeObj.put("elv_payment", "ELVPaymentShown");

            rootObj.put("abTestType", abTestTypeObj);
            // The persisted cart GUID lets the server and the error events below refer to the same
            // cart.
            rootObj.put("cartID", getGuid());
            if (marketcollect_screen_index != MARKETCOLLECT_SCREEN_INDEX.INDEX_INVALID) {
                org.json.JSONObject marketcollectObj = new org.json.JSONObject();
                marketcollectObj.put("screen_index", marketcollect_screen_index.ordinal());
                marketcollectObj.put("screen_name", marketcollect_screen_index.getValue());
            }

            JSONObject photobooksObj = new JSONObject();
            JSONArray photobookIDs = new JSONArray();
            JSONArray itemIDs = new JSONArray();
            // Copied list in the map's insertion order; the loop index becomes each book's "index"
            // field.
            List<BookItem> bookItems = getBookItemList();
            if (product == CALProductCheckoutManager.PRODUCT.UPSELL_MORE_BOOKS
                    || product == CALProductCheckoutManager.PRODUCT.UPSELL_SQUARE_MORE_BOOKS) {
                bookItems = CALUpsellManager.getInstance().getBookItemList();
            }
            for (int i = 0; i < bookItems.size(); i++) {
                BookItem item = bookItems.get(i);
                photobookIDs.add(item.getBookId());
                CALPhotoBook pb = CALPhotoBookManager.getInstance().getPhotoBook(item.getBookId());
                org.json.JSONObject bookJSONObject = pb.exportJSONObject(true);
                org.json.JSONObject printJSONObject = new org.json.JSONObject();
                // The print object maps the print type's value to the quantity, giving one entry
                // per book such as {"<print value>": 2}.
                printJSONObject.put(item.getPrintType().getValue(), item.getQuantity());
                bookJSONObject.put("print", printJSONObject);

                // The pre-upgrade print type and quantity are only sent for the four hard-cover
                // upgrade products, and only when setPhotoBookSizeAndCount_BeforeUpgrade recorded
                // a type with a non-empty value.
                if ((product == CALProductCheckoutManager.PRODUCT.UPSELL_SMALLHARD_UPGRADE
                        || product == CALProductCheckoutManager.PRODUCT.UPSELL_SQUARE_SMALLHARD_UPGRADE
                        || product == CALProductCheckoutManager.PRODUCT.UPSELL_SQUARE_LARGEHARD_UPGRADE
                        || product == CALProductCheckoutManager.PRODUCT.UPSELL_LARGEHARD_UPGRADE)
                        && item.getPrintType_beforeUpgrade() != null
                        && !TextUtils.isEmpty(item.getPrintType_beforeUpgrade().getValue())) {
                    org.json.JSONObject upgradeJSONObject = new org.json.JSONObject();
                    upgradeJSONObject.put(item.getPrintType_beforeUpgrade().getValue(), item.getQuantity_beforeUpgrade());
                    bookJSONObject.put("upgrade", upgradeJSONObject);
                }
                if (item.upsellingData != null && item.upsellingData.size() > 0) {
                    org.json.JSONArray upsellingDatas = new org.json.JSONArray();
                    for (int u = 0; u < item.upsellingData.size(); u++) {
                        upsellingDatas.put(item.upsellingData.get(u));
                    }
                    bookJSONObject.put("upsellings", upsellingDatas);
                }
                if (item.upsellingResult != null && item.upsellingResult.size() > 0) {
                    org.json.JSONObject result = new org.json.JSONObject();
                    for (String key : item.upsellingResult.keySet()) {
                        boolean value = item.upsellingResult.get(key);
                        result.put(key, value);
                    }
                    bookJSONObject.put("upselling_results", result);
                }
                // Nested per-upsell flags are written as {upsellKey: {selected, selectable,
                // disabled, modified}}; this is the same shape BookItem.toJSONObject persists.
                if (item.upsellingFinalResult != null && item.upsellingFinalResult.size() > 0) {
                    Iterator bookKeys = item.upsellingFinalResult.keySet().iterator();
                    org.json.JSONObject upresults = new org.json.JSONObject();
                    while (bookKeys.hasNext()) {
                        String key = (String) bookKeys.next();
                        HashMap<String, Boolean> results = item.upsellingFinalResult.get(key);
                        Iterator resultsKey = results.keySet().iterator();
                        org.json.JSONObject one = new org.json.JSONObject();
                        while (resultsKey.hasNext()) {
                            String resultKey = (String) resultsKey.next();
                            boolean value = results.get(resultKey);
                            one.put(resultKey, value);
                        }
                        upresults.put(key, one);
                    }

                    bookJSONObject.put("upselling_final_result", upresults);
                }

                bookJSONObject.put("index", i);
                // Any product other than NORMAL_CART marks the book as a post-upsell order, and
                // the four upgrade products also set is_post_upsell_upgrade.
                if (product != CALProductCheckoutManager.PRODUCT.NORMAL_CART) {
                    bookJSONObject.put("is_post_upsell", "1");
                    if (product == CALProductCheckoutManager.PRODUCT.UPSELL_SMALLHARD_UPGRADE
                            || product == CALProductCheckoutManager.PRODUCT.UPSELL_LARGEHARD_UPGRADE
                            || product == CALProductCheckoutManager.PRODUCT.UPSELL_SQUARE_SMALLHARD_UPGRADE
                            || product == CALProductCheckoutManager.PRODUCT.UPSELL_SQUARE_LARGEHARD_UPGRADE) {
                        bookJSONObject.put("is_post_upsell_upgrade", "1");
                    }
                }
                // Photo books are keyed by book id, while photobookIDs keeps the same ids in list
                // order.
                photobooksObj.put(bookItems.get(i).bookId, bookJSONObject);

                pb.addItems(sources, itemIDs);
            }

            rootObj.put("photobooks", photobooksObj);
            rootObj.put("photobookIDs", photobookIDs);
            rootObj.put("items", itemIDs);
            try {
                String debuginfo = "";
                // Only the first empty collection, in the order photobooks, photobookIDs, items,
                // is reported as a tracker event; the export still continues.
                if (photobooksObj.size() <= 0) {
                    debuginfo = "photobooks size=0!";
                } else if (photobookIDs.size() <= 0) {
                    debuginfo = "photobookIDs size=0!";
                } else if (itemIDs.size() <= 0) {
                    debuginfo = "items size=0!";
                }
                if (!TextUtils.isEmpty(debuginfo)) {
                    CALTrackerHelper.sendEvent(AppInfo.getApplication(), "FPCart Error", debuginfo, "cartID=" + this.getGuid() + ", " + CALPreference.getInstallID(), 1L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A negative total, from -0.001 downward, falls back to the last persisted
            // "cart_price_total", whose default is -1.0. The value is then rounded to two decimals
            // with US formatting, so 19.999 becomes "20.00" and is sent as the float 20.0. The
            // string form is sent only if parsing fails.
            double va = getTotal();
            if (va <= -0.001f) {
                float preTotal = CALPersistData.instance().getFloat("cart_price_total", -1.0f);
                va = preTotal;
            }
            String total = String.format(Locale.US, "%.2f", va);
            try {
                rootObj.put("priceTotal", Float.parseFloat(total));
            } catch (Exception e) {
                rootObj.put("priceTotal", total);
            }

            Map<String, Integer> countsForSources = new HashMap<>();

            // Unknown is skipped; every other source is keyed by its lower-cased name, and its
            // count is read from the counter array at its ordinal offset from Source.Local.
            for (Source s : Source.values()) {
                if (s == Source.Unknown) {
                    continue;
                }
                countsForSources.put(s.name().toLowerCase(), sources[s.ordinal() - Source.Local.ordinal()]);
            }


            rootObj.put("countForEachSources", new org.json.JSONObject(countsForSources));

            // These are the cart-level upselling fields, separate from the per-book ones exported
            // inside each photobook entry.
            if (upsellingData != null && upsellingData.size() > 0) {
                rootObj.put("upsellings", new ArrayList<>(upsellingData));
            }
            if (upsellingResult != null && upsellingResult.size() > 0) {
                rootObj.put("upselling_results", upsellingResult);
            }
            if (upsellingFinalResult != null && upsellingFinalResult.size() > 0) {
                rootObj.put("upselling_final_result", upsellingFinalResult);
            }
            rootObj.put("gift_message", giftMessage);
            addAddressValidationInfo(rootObj);
            String campaignInfo = CALDeepLinkController.sharedController().getCampainValue();
            if (!TextUtils.isEmpty(campaignInfo)) {
                rootObj.put(vUTM, campaignInfo);
            }
            String initiationInfo = CALDeepLinkController.sharedController().getInitiateCampainValue();
            if (!TextUtils.isEmpty(initiationInfo)) {
                rootObj.put("initiate_utm", initiationInfo);
            }
            // The upsellType map is fixed: the same variant names are sent on every submit,
            // whatever the A/B helper returns.
            JSONObject jo = new JSONObject();
            jo.put("more_books_pcu", "AddMoreSizeA");
            jo.put("skip_pcu", "skip_pcu");
            jo.put("hard_cover_pcu", "UpgradeHardCoverA");
            jo.put("large_hard_upgrade_pcu", "LargeHardUpgradePriceA");
            jo.put("holiday_gifting_pcu", "HolidayGiftingA");
            jo.put("phototiles_pca", "DefaultPhotoTilesPCUA");
            jo.put("fc_pca", "DefaultFCPCUA");
            jo.put("inkcards_pca", "DefaultInkCardsPCUA");
            jo.put("gift_pca", "DefaultGiftPCUA");

            rootObj.put("upsellType", jo);
            if (appsFlyerData != null && appsFlyerData.length() > 0) {
                rootObj.put("appsflyer_data", appsFlyerData);
            }

            CALMyDealsHelper.getInstance().putDataToCartFile(rootObj);

            // The temp file goes in the app cache directory when FileUtil reports one, otherwise
            // in the platform's default temp directory.
            String defaultPath = FileUtil.getCachePath(AppInfo.getApplication());
            File submitFile = null;
            if (defaultPath != null) {
                submitFile = File.createTempFile("purplerainSubmit", ".gz", new File(defaultPath));
            } else {
                submitFile = File.createTempFile("purplerainSubmit", ".gz");
            }
            // Closing the writer also closes the GZIP stream, which writes the gzip trailer. A
            // failure while writing is reported to the tracker, and an empty string is returned
            // instead of the path.
            Writer writer = null;
            try {
                writer = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(submitFile)),
                        "UTF-8");
                rootObj.writeJSONString(writer);
                writer.flush();
            } catch (Exception e) {
                CALTrackerHelper.sendEvent(AppInfo.getApplication(), "FPCart Save Error", "save",
                        "cart = " + guid + " account = " + CALPreference.getInstallID() + "  error msg = " + e.getMessage(), 1L);
                return "";
            } finally {
                if (writer != null) {
                    writer.close();
                }
            }

            return submitFile.getAbsolutePath();
        } catch (Exception e) {
            CALMyLog.sendExceptionToGA(e);

            e.printStackTrace();
            CALTrackerHelper.sendEvent(AppInfo.getApplication(), "FPCart Save Error", "save",
                    "cart = " + guid + " account = " + CALPreference.getInstallID() + "  error msg = " + e.getMessage(), 1L);
        }
        return "";
    }

    /**
     * Adds "address_validation_result" only when both the original and the corrected address are
     * set. Because of that early return, original_address is always present, so jo is never empty
     * and corrections_accepted is always written as 1 or 0. Optional fields are included only when
     * set: a non-negative corrections mode, and non-empty codes or footnotes.
     */
    private void addAddressValidationInfo(JSONObject rootObj) {
        if (orignalAddress == null || correctedAddress == null) {
            return;
        }
        org.json.JSONObject jo = new org.json.JSONObject();
        try {
            if (orignalAddress != null)
                jo.put("original_address", orignalAddress);
            if (correctionsMode >= 0)
                jo.put("corrections_mode", correctionsMode);
            if (!TextUtils.isEmpty(devMatchMode))
                jo.put("dpv_match_code", devMatchMode);
            if (correctedAddress != null)
                jo.put("corrected_address", correctedAddress);
            if (!TextUtils.isEmpty(footNotes))
                jo.put("footnotes", footNotes);
            if (!TextUtils.isEmpty(dpvFootNotes))
                jo.put("dpvfootnotes", dpvFootNotes);
            if (errorFields != null)
                jo.put("error_fields", errorFields);

            if (jo.length() > 0) {
                jo.put("corrections_accepted", isCorrectedAccepted ? 1 : 0);
            }


            rootObj.put("address_validation_result", jo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The new-cart reason has to be recorded before restoreCartGUID, because that call persists a
     * fresh GUID when none exists, after which "-1" can no longer be seen. Spaces are removed from
     * the version name, so "4.2 (118)" becomes "4.2(118)".
     */
    protected CALPBCart() {
        restoreShippingAddress();
        versionName = CommonUtils.getAppFullVersion(AppInfo.getApplication());
        if (!TextUtils.isEmpty(versionName)) {
            if (versionName.contains(" ")) {
                versionName = versionName.replace(" ", "");
            }
        }
        String cartID = CALPersistData.instance().getString("CartGUID", "-1");
        if (cartID.equals("-1")) {
            CALMarketCollectTracker.getInstance().saveCartChangedParams("Null", CALMarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_NEW_CART);
        }
        restoreCartGUID();
        restoreMarketCollectScreen();
    }

    // Shared singleton
    private static CALPBCart _PB_cart = null;

    /**
     * Synchronized lazy accessor; clear() nulls the singleton, so the next call here builds a new
     * cart and reloads its items.
     */
    public static synchronized CALPBCart getInstance() {
        if (_PB_cart == null) {
            createInstance();
        }
        return _PB_cart;
    }

    /**
     * loadBookItems runs after _PB_cart is assigned, so when it falls back to
     * loadBookItemsFromCache, that method's getInstance calls reach this same object instead of
     * recursing into construction.
     */
    private static void createInstance() {
        if (_PB_cart == null) {
            _PB_cart = new CALPBCart();
            _PB_cart.loadBookItems();
        }
    }

    /**
     * Restores the screen index saved by setMarketCollectScreen; a missing or empty value resets
     * it to INDEX_INVALID.
     */
    @Override
    public void restoreMarketCollectScreen() {
        String marketcollectindex = CALPersistData.instance().getString("MarketCollect_ScreenIndex", null);
        if (!TextUtils.isEmpty(marketcollectindex)) {
            marketcollect_screen_index = MARKETCOLLECT_SCREEN_INDEX.fromString(marketcollectindex);
        } else {
            marketcollect_screen_index = MARKETCOLLECT_SCREEN_INDEX.INDEX_INVALID;
        }
    }

    /**
     * "-1" is the sentinel for no stored GUID. In that case a new GUID is created and per-cart
     * data is wiped; otherwise the address, address logs, attribution data, gift message and
     * upselling data saved for this GUID are reloaded.
     */
    @Override
    public void restoreCartGUID() {
        String cartID = CALPersistData.instance().getString("CartGUID", "-1");
        if (cartID.equals("-1")) {
            refreshCartGUID();
        } else {
            guid = cartID;
            restoreShippingAddress();
            restoreAddressLogs();
            restoreAppsFlyerData();
            restoreGiftMessage();
            restoreAllUpsellingDatas();
        }
    }

    /**
     * The GUID is a random upper-case UUID that is persisted immediately. Every per-cart item
     * keyed to the old cart is then dropped, so calling this starts a new cart identity, but it
     * leaves the book items in place.
     */
    @Override
    public void refreshCartGUID() {
        guid = UUID.randomUUID().toString().toUpperCase();
        CALPersistData.instance().putString("CartGUID", guid);
        removePersistentShippingAddress();
        removeAddressLogs();
        clearAppsFlyerData();
        removeAllUpsellingDatas();
        CALMarketCollectTracker.getInstance().trackCartIDChangedReason();
        clearMarketCollectScreen();
    }

    /**
     * Removing the key makes the next restoreCartGUID see "-1" and generate a new GUID.
     */
    public void clearPersistCartGUID() {
        CALPersistData.instance().remove("CartGUID");
    }

    /**
     * A LinkedHashMap keeps insertion order, which is the order of getBookItemList and of the
     * exported "index". Items reloaded from SharedPreferences come back in the stored set's
     * iteration order.
     */
    protected LinkedHashMap<String, BookItem> photoBooks = new LinkedHashMap<String, BookItem>();

    public List<BookItem> getBookItemList() {
        List<BookItem> books = new ArrayList<BookItem>();
        books.addAll(photoBooks.values());
        return books;
    }

    public int getBookCount() {
        return photoBooks.size();
    }

    public BookItem getBookItem(String bookId) {
        return photoBooks.get(bookId);
    }

    public CALPhotoBook getPhotoBook(String bookId) {
        return CALPhotoBookManager.getInstance().getPhotoBook(bookId);
    }

    public List<String> getBookIds() {
        List<String> photoBookIDs = new ArrayList<String>();
        photoBookIDs.addAll(photoBooks.keySet());
        return photoBookIDs;
    }

    /**
     * Drops every cart entry whose photo book can no longer be found, and returns how many remain.
     * It iterates a copied id list, so deleting inside the loop is allowed; each deletion re-saves
     * the items.
     */
    public int checkPhotoBookIsNull() {
        List<String> bookIds = getBookIds();
        for (String id : bookIds) {
            CALPhotoBook pb = getPhotoBook(id);
            if (pb == null) {
                deletePhotoBook(id);
            }
        }
        return getBookCount();
    }

    /**
     * True if any item carries the gift-box upsell, as tested by BookItem.hasGiftBoxUpsell.
     */
    public boolean checkHasGiftBoxSCUPhotoBook() {
        List<CALPBCart.BookItem> bookItems = getBookItemList();
        for (int i = 0; i < bookItems.size(); i++) {
            CALPBCart.BookItem item = bookItems.get(i);
            if (item != null && item.hasGiftBoxUpsell()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the first item in map order; it returns null for an empty cart, or when that book is
     * not found.
     */
    public CALPhotoBook getFirstPhotoBook() {
        java.util.List<CALPBCart.BookItem> item = getBookItemList();
        if (item.size() > 0) {
            return getPhotoBook(
                    item.get(0).bookId);

        }
        return null;
    }

    /**
     * Idempotent: an existing id returns its current item unchanged. A new id gets a bare item
     * with no print type and quantity 0. The caller must save.
     */
    private BookItem addPhotoBook(String sBookId) {
        if (photoBooks.containsKey(sBookId)) {
            return photoBooks.get(sBookId);
        }
        BookItem item = new BookItem();
        item.setBookId(sBookId);
        photoBooks.put(sBookId, item);
        return item;
    }

    /**
     * Creates the item if needed and records the size and count before an upgrade, which the
     * upgrade products later export as "upgrade". The change is persisted at once.
     */
    public void setPhotoBookSizeAndCount_BeforeUpgrade(String sBookId, PrintType printType, int quantity) {
        BookItem item = null;
        if (photoBooks.containsKey(sBookId)) {
            item = photoBooks.get(sBookId);
        } else {
            item = addPhotoBook(sBookId);
        }

        item.setPrintType_beforeUpgrade(printType);
        item.setQuantity_beforeUpgrade(quantity);
        saveAllBookItems();
    }

    /**
     * Creates the item if needed, then sets its print type and quantity and persists all items.
     */
    public void setPhotoBookSizeAndCount(String sBookId, PrintType printType, int quantity) {
        BookItem item = null;
        if (photoBooks.containsKey(sBookId)) {
            item = photoBooks.get(sBookId);
        } else {
            item = addPhotoBook(sBookId);
        }
        item.setPrintType(printType);
        item.setQuantity(quantity);
        saveAllBookItems();
    }

    /**
     * An id that is not in the cart throws a NullPointerException, because "throw null" throws
     * one. Otherwise the data is trimmed, added once and persisted.
     */
    public void addPhotoBookUpsellingData(String sBookId, String upsellingData) {
        if (photoBooks.containsKey(sBookId)) {
            photoBooks.get(sBookId).putUpsellingData(upsellingData);
            saveAllBookItems();
        } else {
            throw null;
        }
    }

    public void removePhotoBookUpsellingData(String sBookId, String upsellingData) {
        if (photoBooks.containsKey(sBookId)) {
            photoBooks.get(sBookId).removeUpsellingData(upsellingData);
            saveAllBookItems();
        } else {
            throw null;
        }
    }

    public void setPhotoBookUpsellingResult(String sBookId, String upsellingData, boolean valid) {
        if (photoBooks.containsKey(sBookId)) {
            photoBooks.get(sBookId).putUpsellingResult(upsellingData, valid);
            saveAllBookItems();
        } else {
            throw null;
        }
    }

    public void setPhotoBookUpsellingFinalResult(String sBookId, String upsellingData, boolean valid,
                                                 boolean selectable, boolean disabled, boolean modified) {
        if (photoBooks.containsKey(sBookId)) {
            photoBooks.get(sBookId).putUpsellingFinalResult(upsellingData, valid, selectable, disabled, modified);
            saveAllBookItems();
        } else {
            throw null;
        }
    }

    /**
     * Unlike the neighbouring upselling setters, an unknown id is silently ignored here.
     */
    public void clearPhotoBookUpsellingFinalResult(String sBookId) {
        if (photoBooks.containsKey(sBookId)) {
            photoBooks.get(sBookId).clearUpsellingFinalResult();
            saveAllBookItems();
        }
    }

    /**
     * Groups of related book ids; addBookRelationShip merges a pair into each group that already
     * holds either id. This list lives only in memory and is never saved.
     */
    protected ArrayList<ArrayList<String>> bookRelationShip = new ArrayList<ArrayList<String>>();

    /**
     * Example: with groups [[A,B]], calling add(C,B) finds B and appends C, giving [[A,B,C]].
     * add(D,E) matches nothing and creates [D,E]. A pair whose ids sit in two different groups is
     * added to both groups rather than merging them. Null ids are skipped.
     */
    public void addBookRelationShip(String DstBookID, String SrcBookID) {
        boolean bcontained = false;
        for (ArrayList<String> bookS : bookRelationShip) {
            if (bookS != null && SrcBookID != null && bookS.contains(SrcBookID)) {
                bcontained = true;
                if (DstBookID != null && !bookS.contains(DstBookID)) {
                    bookS.add(DstBookID);
                }
            } else if (bookS != null && DstBookID != null && bookS.contains(DstBookID)) {
                bcontained = true;
                if (SrcBookID != null && !bookS.contains(SrcBookID)) {
                    bookS.add(SrcBookID);
                }
            }
        }
        if (!bcontained) {
            ArrayList<String> bookS = new ArrayList<String>();
            if (DstBookID != null && !bookS.contains(DstBookID)) {
                bookS.add(DstBookID);
            }
            if (SrcBookID != null && !bookS.contains(SrcBookID)) {
                bookS.add(SrcBookID);
            }
            bookRelationShip.add(bookS);
        }
    }

    /**
     * Removes the id from every group; groups left empty stay in the list.
     */
    public void removeBookRelationship(String BookID) {
        if (bookRelationShip == null || bookRelationShip.isEmpty()) {
            return;
        }
        for (ArrayList<String> bookS : bookRelationShip) {
            if (bookS == null || bookS.isEmpty()) {
                continue;
            }
            if (bookS.contains(BookID)) {
                bookS.remove(BookID);
            }
        }
    }

    /**
     * Scans every group containing the source id and returns the first member whose cart item has
     * the requested print type. This can be the source book itself, and the result is null when no
     * member matches or none is in the cart.
     */
    public String findExistRelatedBook(String SrcBookID, PrintType addDstPrintType) {
        for (ArrayList<String> bookS : bookRelationShip) {
            if (bookS.contains(SrcBookID)) {
                for (String book : bookS) {
                    CALPBCart.BookItem bookItem = getBookItem(book);
                    if (bookItem != null && bookItem.getPrintType() == addDstPrintType) {
                        return book;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Throws a NullPointerException for an unknown id. It does not call saveAllBookItems, so the
     * clearing stays in memory until a later save.
     */
    public void clearPhotoBookUpsellingData(String sBookId) {
        if (photoBooks.containsKey(sBookId)) {
            photoBooks.get(sBookId).clearUpsellingData();
        } else {
            throw null;
        }
    }

    public void deletePhotoBook(String sBookId) {
        if (photoBooks.containsKey(sBookId)) {
            photoBooks.remove(sBookId);
            saveAllBookItems();
        }
    }

    public boolean hasPhotoBook(String sBookId) {
        return photoBooks.containsKey(sBookId);
    }

    /**
     * Returns only the current photo book's used items, not those of every book in the cart.
     */
    @Override
    public List<CALPhotoItem> getAllPhotoItems() {
        List<CALPhotoItem> items = new ArrayList<CALPhotoItem>();
        CALPhotoBook pb = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (pb != null) {
            items.addAll(pb.getAllUsedPhotoItems());
        }
        return items;
    }

    /**
     * Searches the cart's books in map order and returns the first match for the URI.
     */
    public CALPhotoItem getPhotoItemByUri(String localFileUri) {
        Set<String> uuids = photoBooks.keySet();
        for (String uuid : uuids) {
            CALPhotoBook photoBook = getPhotoBook(uuid);
            if (photoBook != null && photoBook.getItemByUri(localFileUri) != null)
                return photoBook.getItemByUri(localFileUri);
        }
        return null;
    }

    /**
     * No current photo book counts as done. An exception while checking counts as not done.
     */
    @Override
    public boolean isUploadAllDone() {
        synchronized (this) {
            try {
                CALPhotoBook curPhotoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
                if (curPhotoBook == null)
                    return true;
                boolean yes = curPhotoBook.isUploadAllDone();
                if (!yes)
                    return false;
                return true;

            } catch (Exception e) {
                CALMyLog.error(e.toString());
            }
            return false;
        }
    }

    public void putGiftBoxSCUShown(boolean shown) {
        CALPersistData.instance().putBoolean("GiftBoxSCUView", shown);
    }

    public void removeGiftBoxSCUShown() {
        CALPersistData.instance().remove("GiftBoxSCUView");
    }

    public boolean getGiftBoxSCUShown() {
        return CALPersistData.instance().getBoolean("GiftBoxSCUView", false);
    }

    // ------------------------------------------------------------------
    @Override
    protected boolean copyOrder(String priceTotal) {
        // Turns every item into an editable copy: each book is duplicated from its order and the
        // item is re-keyed under the copy's UUID. Since every key is removed and re-put in turn,
        // the order is kept: [A,B] becomes [B,A'] and then [A',B']. The cart is then marked
        // non-normal. A fresh GUID and empty promo codes are set only after the save succeeds, and
        // any exception returns false.
        boolean result = false;
        this.setNormalCart(false);
        try {
            List<BookItem> items = getBookItemList();
            for (int i = 0; i < items.size(); i++) {
                BookItem bookItem = items.get(i);
                String orderID = bookItem.getBookId();
                // A null copy makes getUUID throw, which the catch below turns into a false
                // result.
                CALPhotoBook orderBook = CALPhotoBookManager.getInstance()
                        .copyPhotoBookFromOrder(orderID, true);

                // reorder user order book item
                photoBooks.remove(orderID);

                String newPhotoBookUUID = orderBook.getUUID();
                bookItem.bookId = newPhotoBookUUID;
                orderBook.setReorderBook(true);
                orderBook.setSendToFriend(true);
                orderBook.setReorderId(priceTotal);
                orderBook.setReorderFrom(ReOrderFrom.OrderSummary);
                photoBooks.put(newPhotoBookUUID, bookItem);

            }
            boolean ret = saveAllBookItems();
            if (ret) {
                getInstance().refreshCartGUID();
                getInstance().getPromoCode().setCode("");

                getInstance().promoOverlayCode = null;
                getInstance().deepLinkPromoCode = null;
                getInstance().notificationPromoCode = null;
                result = true;
            }
        } catch (Exception e) {
            CALMyLog.error(e.toString());
        }

        return result;
    }

    /**
     * In-memory flag only; it is not persisted, and copyOrder sets it to false.
     */
    private boolean isNormalCart = true;

    public void setNormalCart(boolean isNormal) {
        isNormalCart = isNormal;
    }

    public boolean isNormalCart() {
        return isNormalCart;
    }

    /**
     * Starts a new cart identity and drops every promo code source, without touching the book
     * items. It returns false only if one of those calls throws.
     */
    public boolean newUpsellOrder() {
        boolean result = false;
        try {
            refreshCartGUID();
            getPromoCode().setCode("");
            promoOverlayCode = null;
            deepLinkPromoCode = null;
            notificationPromoCode = null;
            result = true;
        } catch (Exception e) {
            CALMyLog.error(e.toString());
        }

        return result;
    }

    /**
     * Reads the campaign straight from the "calendar_preferences" SharedPreferences file, not
     * through CALPersistData.
     */
    public String getCampaign() {
        SharedPreferences prefs = AppInfo.getApplication().getSharedPreferences("calendar_preferences",
                Context.MODE_PRIVATE);
        return prefs.getString(vCampaign, null);
    }

    @Override
    public void clearUTM() {
        CALPersistData.instance().remove("utm_expiry");
        CALPersistData.instance().remove("utm");
    }

    public static String vPromoCode = "orderpromocode";

    /**
     * Only clears the saved promo code to an empty string; the shipping method is not touched.
     */
    public void restoreShippingMethodAndPromoCode() {
        setSavePromoCode("");
    }

    /**
     * 保存promocode 本地
     *
     * @param promocode
     */
    @Override
    public void setSavePromoCode(String promocode) {
        CALPersistData.instance().putString(vPromoCode, promocode);
    }

    /**
     * 获取本地保存的promocode
     *
     * @return
     */
    public String getSavePromoCode() {
        return CALPersistData.instance().getString(vPromoCode, "");
    }

    /**
     * The finally block runs even when clearing the promo code or deleting unused books throws.
     * clearBookItems runs before refreshCartGUID, so the .bki directory of the current GUID is
     * removed before the GUID changes.
     */
    @Override
    public void clear() {
        try {
            CALPBCart.PromoCode.getInstance().setCode("");
            CALPhotoBookManager.getInstance().deleteAllUselessPhotoBooks();
        } finally {
            //清除cart内数据
            try {
                clearBookItems();
                getInstance().refreshCartGUID();
                setCheckoutClicked(false);
                // After this line the singleton is gone and the next getInstance builds a fresh
                // cart; the calls that follow still act on this object.
                _PB_cart = null;
                clearAppsFlyerData();
                cleanGiftMessage();
                removeAllUpsellingDatas();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Backing store for the live book items and both snapshots, in the "calendar_item_info"
     * preferences file.
     */
    public SharedPreferences getSharedPreferences() {
        return AppInfo.getApplication().getSharedPreferences(book_item_info, Context.MODE_PRIVATE);
    }

    /**
     * OrderConfirm_Done also deletes both saved snapshots, while SelfService_OrderConfirm_Done
     * keeps them. Both then clear the cart, drop cached order info, leave upsell mode and forget
     * the saved Dropbox photo position.
     */
    public void clear(CLEARCARTTYPE type) {
        if (type == CLEARCARTTYPE.OrderConfirm_Done || type == CLEARCARTTYPE.SelfService_OrderConfirm_Done) {
            if (type == CLEARCARTTYPE.OrderConfirm_Done) {
                getInstance().removeLastBookItemsForNormalOrder();
                getInstance().removeLastBookItemsForHolidayGifting();
            }
            getInstance().clear();
            CALCartManager.getInstance().clearCachedOrderInfo();

            CALUpsellManager.getInstance().leaveUpsellMode();
            com.zalrolix.fplib.tools.PersistData.instance().remove("DropboxSelectPhotoPosition");
            // 退出到home页面不选照片
            CALBaseStartActivity.forceToHome = true;
        } else {
            getInstance().clear();
        }
    }

    /**
     * Each book is tried independently and an exception counts as a failed attempt; a book still
     * failing after the retries is simply left and the loop moves on.
     */
    public void hideAllOrderedBooks() {
        List<String> bookids = this.getBookIds();
        for (int i = 0; i < bookids.size(); i++) {
            int tries = 3;
            boolean result = false;
            // first attempt plus up to three retries
            do {
                try {
                    String bookid = bookids.get(i);
                    result = CALPhotoBookManager.getInstance().hidePhotoBook(bookid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (!result && tries-- > 0);
        }
    }

    /**
     * True when at least one book item is in the cart, whatever its quantity.
     */
    public boolean HasPrintCount() {
        return (photoBooks.size() != 0) ? true : false;
    }

    /**
     * Persisted flag; clear() resets it to false.
     */
    public static void setCheckoutClicked(boolean pressed) {
        CALPersistData.instance().putBoolean("order_checkout_clicked", pressed);
    }

    public static boolean getCheckoutClicked() {
        return CALPersistData.instance().getBoolean("order_checkout_clicked", false);
    }

    private String book_item_info = "calendar_item_info";

    /**
     * Serializes each item to a JSON string and stores the set under one key with a synchronous
     * commit. With no items the key is removed, which makes the next loadBookItems look in the
     * .bki cache directory. If any item fails to serialize, nothing is written and the method
     * returns false.
     */
    protected boolean saveAllBookItems() {

        boolean result = false;
        try {
            Set<String> set = new HashSet<String>();

            for (BookItem item : photoBooks.values()) {
                org.json.JSONObject jo = item.toJSONObject();
                set.add(jo.toString());
            }

            SharedPreferences.Editor editor = getSharedPreferences().edit();

            if (set.size() > 0) {
                editor.putStringSet(preferenceKeyForBookItems, set);
            } else {
                editor.remove(preferenceKeyForBookItems);
            }
            editor.commit();
            result = true;
        } catch (Exception e) {
            CALMyLog.sendExceptionToGA(e);
        }
        return result;
    }

    /**
     * A present key is read as a set of JSON strings. Unparsable entries are skipped, and a value
     * of the wrong type is ignored. An absent key triggers the one-time migration from .bki files.
     */
    private boolean loadBookItems() {
        boolean result = false;
        try {

            if (getSharedPreferences().contains(preferenceKeyForBookItems) == false) {
                loadBookItemsFromCache();
            } else {
                try {
                    Set<String> sets = getSharedPreferences().getStringSet(preferenceKeyForBookItems, null);
                    if (sets != null && sets.size() > 0) {
                        for (String s : sets) {
                            if (!TextUtils.isEmpty(s)) {
                                try {
                                    org.json.JSONObject jsonObject = new org.json.JSONObject(s);
                                    BookItem item = new BookItem()
                                            .loadFromJSONObject(jsonObject);
                                    photoBooks.put(item.bookId, item);
                                } catch (JSONException e) {
                                }
                            }
                        }
                    }
                } catch (java.lang.ClassCastException e) {
                }

            }

            result = true;
        } catch (Exception e) {
            CALMyLog.error(e.toString());
        }
        return result;
    }

    /**
     * Migrates legacy item files from the cache directory of the current GUID. Each ".bki" file is
     * parsed into an item keyed by its file name without the extension, and is then deleted even
     * if parsing failed. The result is saved to SharedPreferences, so the files are not read
     * again.
     */
    private static boolean loadBookItemsFromCache() {
        boolean result = false;
        try {
            String cartPath = FileUtil.getCachePath(AppInfo.getApplication()) + cartCacheSubFolder + getInstance().getGuid();
            File dir = new File(
                    cartPath);

            // The map is cleared before reading, so the cache is the only source even when the
            // directory is missing.
            getInstance().photoBooks.clear();
            if (dir.exists() && dir.isDirectory()) {
                String[] items = dir.list(new FilenameFilter() {

                    @Override
                    public boolean accept(File directory, String name) {
                        return name.endsWith(".bki");
                    }
                });
                if (items.length > 0) {
                    for (String one : items) {
                        try {
                            org.json.JSONObject jsonObject = FBYJsonParser.getJSONFormFile(dir + "/" + one);
                            getInstance().photoBooks.put(one.replace(".bki", ""), new BookItem().loadFromJSONObject(jsonObject));

                        } catch (Exception e) {
                            CALMyLog.sendExceptionToGA(e);
                        } finally {
                            File mFile = new File(dir + "/" + one);
                            if (mFile.exists())
                                mFile.delete();
                        }

                    }
                }
                getInstance().saveAllBookItems();
                result = true;
            }
        } catch (Exception e) {
            CALMyLog.error(e.toString());
        }
        return result;
    }

    public void clearBookItems() {
        photoBooks.clear();
        clearPersistentBookItems();
    }

    /**
     * Removes both the preference key and the legacy .bki files for the current GUID. A failed
     * deletion is only logged.
     */
    public void clearPersistentBookItems() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.remove(preferenceKeyForBookItems);
        editor.commit();
        String cartPath = FileUtil.getCachePath(AppInfo.getApplication()) + cartCacheSubFolder + getInstance().getGuid();
        File dir = new File(
                cartPath);

        if (dir.exists() && dir.isDirectory()) {
            String[] items = dir.list(new FilenameFilter() {

                @Override
                public boolean accept(File directory, String name) {
                    return name.endsWith(".bki");
                }
            });
            for (String one : items) {
                try {
                    File mFile = new File(dir + "/" + one);
                    if (mFile.delete() == false)
                        CALMyLog.error("Item delete failed by : " + one);
                } catch (Exception e) {
                    CALMyLog.error("Item delete failed by : " + one);
                }


            }
        }
    }

    /**
     * Appends a record to itemIDs for each photo in the book whose item id is not already listed.
     * Matching is case-insensitive and ignores empty ids. Every existing element must be a
     * JSONObject holding an "itemID" string. Records added in this call share the list, so a photo
     * id that occurs twice is added once.
     */
    public void prepareReorderPhotoItems(JSONArray itemIDs, String bookID) {
        String itemIDSource = "jallator";
        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getPhotoBook(bookID);
        if (photoBook == null) {
            Log.e("FPCart", "prepareReorderPhotoItems--->photoBook==null!");
            return;
        }

        List<CALPage> pages = photoBook.getAllPages();
        for (CALPage onePage : pages) {
            List<CALPhoto> photos = onePage.getAllPhotos();
            for (CALPhoto onePhoto : photos) {
                boolean bfound = false;
                for (int needcount = 0; needcount < itemIDs.size(); needcount++) {
                    String id = (String) ((JSONObject) itemIDs.get(needcount)).get("itemID");
                    if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(onePhoto.getItemID()) && id.equalsIgnoreCase(onePhoto.getItemID())) {
                        bfound = true;
                        break;
                    }
                }
                if (!bfound) {
                    JSONObject itemRecord = new JSONObject();
                    // The "HH" in dateFmt is the 24-hour clock, so 15:04:05 ends in "150405"
                    // and 03:04:05 ends in "030405".
                    String val = dateFmt.format(new Date());
                    itemRecord.put("book_id", photoBook.getUUID());
                    itemRecord.put("itemID", onePhoto.getItemID());
                    itemRecord.put("itemUploadTime", val);
                    itemRecord.put("itemSource", itemIDSource);
                    itemIDs.add(itemRecord);
                }
            }
        }
    }

    /**
     * Per-book cart entry holding the print choice, quantity, pre-upgrade choice and upselling
     * state. It travels through Parcelable or Serializable, and is stored as JSON via toJSONObject
     * and loadFromJSONObject.
     */
    public static class BookItem implements Parcelable, Serializable {
        /**
         * Values for the type field; they are persisted and restored as plain ints.
         */
        public static int TYPE_NORMAL = 0;
        public static int TYPE_REORDER = 1;
        public static int TYPE_COPYORDER = 2;
        public static int TYPE_SELF_SERVICE = 3;

        public static final Parcelable.Creator<BookItem> CREATOR = new Parcelable.Creator<BookItem>() {
            @Override
            public BookItem createFromParcel(Parcel source) {
                return new BookItem(source);
            }

            @Override
            public BookItem[] newArray(int size) {
                return new BookItem[size];
            }
        };


        private String bookId;
        private PrintType printType;
        private int quantity;
        private String previewUrl;
        private int type;

        private PrintType printType_beforeUpgrade;
        private int quantity_beforeUpgrade;
        /**
         * Upselling state: a list of distinct trimmed upsell keys, a selected flag per key, and
         * per key a map of flags named selected, selectable, disabled and modified.
         */
        private ArrayList<String> upsellingData = new ArrayList<String>();
        private HashMap<String, Boolean> upsellingResult = new HashMap<String, Boolean>();
        private HashMap<String, HashMap<String, Boolean>> upsellingFinalResult = new HashMap<String, HashMap<String, Boolean>>();

        public BookItem() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them, so the two must change
         * together. A print type of -1 stands for null, and any other value is an ordinal of
         * PrintType.
         */
        protected BookItem(Parcel in) {
            this.bookId = in.readString();
            int tmpPrintType = in.readInt();
            this.printType = tmpPrintType == -1 ? null : PrintType.values()[tmpPrintType];
            this.quantity = in.readInt();
            this.previewUrl = in.readString();
            this.type = in.readInt();
            this.upsellingData = (ArrayList<String>) in.readSerializable();
            int tmpPrintType_beforeUpgrade = in.readInt();
            this.printType_beforeUpgrade = tmpPrintType_beforeUpgrade == -1 ? null : PrintType.values()[tmpPrintType_beforeUpgrade];
            this.quantity_beforeUpgrade = in.readInt();
            this.upsellingResult = (HashMap<String, Boolean>) in.readSerializable();
            this.upsellingFinalResult = (HashMap<String, HashMap<String, Boolean>>) in.readSerializable();
        }

        /**
         * Null print types and a null preview URL are left out, and empty upselling collections
         * are omitted. Returns null if org.json rejects a value, which makes saveAllBookItems
         * fail.
         */
        private org.json.JSONObject toJSONObject() {
            org.json.JSONObject jo = new org.json.JSONObject();
            try {
                jo.put("bookId", bookId);
                if (printType != null)
                    jo.put("printType", printType.getValue());
                jo.put("quantity", quantity);
                if (previewUrl != null)
                    jo.put("previewUrl", previewUrl);
                jo.put("type", type);
                if (printType_beforeUpgrade != null)
                    jo.put("printType_beforeUpgrade", printType_beforeUpgrade.getValue());
                jo.put("quantity_beforeUpgrade", quantity_beforeUpgrade);
                if (upsellingData != null && upsellingData.size() > 0) {
                    org.json.JSONArray jsonArray = new org.json.JSONArray();
                    for (int i = 0; i < upsellingData.size(); i++) {
                        jsonArray.put(upsellingData.get(i));
                    }
                    jo.put("upsellings", jsonArray);
                }
                if (upsellingResult != null && upsellingResult.size() > 0) {
                    org.json.JSONObject result = new org.json.JSONObject();
                    for (String key : upsellingResult.keySet()) {
                        boolean value = upsellingResult.get(key);
                        result.put(key, value);
                    }
                    jo.put("upselling_results", result);
                }
                if (upsellingFinalResult != null && upsellingFinalResult.size() > 0) {
                    Iterator bookKeys = upsellingFinalResult.keySet().iterator();
                    org.json.JSONObject upresults = new org.json.JSONObject();
                    while (bookKeys.hasNext()) {
                        String key = (String) bookKeys.next();
                        HashMap<String, Boolean> results = upsellingFinalResult.get(key);
                        Iterator resultsKey = results.keySet().iterator();
                        org.json.JSONObject one = new org.json.JSONObject();
                        while (resultsKey.hasNext()) {
                            String resultKey = (String) resultsKey.next();
                            boolean value = results.get(resultKey);
                            one.put(resultKey, value);
                        }
                        upresults.put(key, one);
                    }

                    jo.put("upselling_final_result", upresults);
                }
                return jo;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Restores an item from toJSONObject output. Missing ints become 0, and a missing
         * previewUrl becomes an empty string rather than null. Upsell keys are trimmed and
         * de-duplicated.
         */
        private BookItem loadFromJSONObject(org.json.JSONObject jo) {
            bookId = jo.optString("bookId", null);
            printType = CALPhotoBook.PrintType.fromString(jo.optString("printType"));
            quantity = jo.optInt("quantity");
            previewUrl = jo.optString("previewUrl");
            type = jo.optInt("type");
            String beforeUpgrade = jo.optString("printType_beforeUpgrade");
            printType_beforeUpgrade = TextUtils.isEmpty(beforeUpgrade) ? null : CALPhotoBook.PrintType.fromString(beforeUpgrade);
            quantity_beforeUpgrade = jo.optInt("quantity_beforeUpgrade");
            upsellingData.clear();
            org.json.JSONArray array = jo.optJSONArray("upsellings");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    String softCover = array.optString(i).trim();
                    if (!TextUtils.isEmpty(softCover) && !upsellingData.contains(softCover)) {
                        upsellingData.add(softCover);
                    }
                }
            }
            // Results are loaded before the final results are cleared, because putUpsellingResult
            // also writes into the final-result map. Clearing afterwards discards those side
            // entries, so the final results end up exactly as stored.
            clearUpsellingResult();
            org.json.JSONObject results = jo.optJSONObject("upselling_results");
            if (results != null) {
                Iterator iterator = results.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    boolean result = results.optBoolean(key);
                    putUpsellingResult(key, result);
                }
            }
            clearUpsellingFinalResult();
            org.json.JSONObject finalResults = jo.optJSONObject("upselling_final_result");
            if (finalResults != null) {
                Iterator iterator = finalResults.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    org.json.JSONObject result = finalResults.optJSONObject(key);
                    putUpsellingFinalResult(key, result.optBoolean("selected"), result.optBoolean("selectable"),
                            result.optBoolean("disabled"), result.optBoolean("modified"));
                }
            }
            return this;
        }

        public PrintType getPrintType() {
            return printType;
        }

        public void setPrintType(PrintType printType) {
            this.printType = printType;
        }

        public String getBookId() {
            return bookId;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public PrintType getPrintType_beforeUpgrade() {
            return printType_beforeUpgrade;
        }

        public void setPrintType_beforeUpgrade(
                PrintType printType_beforeUpgrade) {
            this.printType_beforeUpgrade = printType_beforeUpgrade;
        }

        public int getQuantity_beforeUpgrade() {
            return quantity_beforeUpgrade;
        }

        public void setQuantity_beforeUpgrade(int quantity_beforeUpgrade) {
            this.quantity_beforeUpgrade = quantity_beforeUpgrade;
        }

        public String getPreviewUrl() {
            return previewUrl;
        }

        public void setPreviewUrl(String previewUrl) {
            this.previewUrl = previewUrl;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * The data is trimmed before the duplicate check, so " a" and "a" are stored once. A null
         * argument throws.
         */
        public void putUpsellingData(String data) {
            if (upsellingData == null) {
                upsellingData = new ArrayList<>();
            }
            data = data.trim();
            if (!upsellingData.contains(data)) {
                upsellingData.add(data);
            }
        }

        /**
         * Compares the string as given, without trimming.
         */
        public void removeUpsellingData(String data) {
            if (upsellingData != null) {
                upsellingData.remove(data);
            }
        }

        public void clearUpsellingData() {
            if (upsellingData != null) {
                upsellingData.clear();
            }
        }

        public ArrayList<String> getUpsellingData() {
            return upsellingData;
        }

        /**
         * Case-insensitive match on a single upsell key; the three methods below follow the same
         * pattern with their own keys.
         */
        public boolean hasGiftBoxUpsell() {
            if (upsellingData != null) {
                for (String data : upsellingData) {
                    if (data.equalsIgnoreCase("upgrade_giftbox")) {
                        return true;
                    }
                }
            }
            return false;
        }

        public boolean hasMatteCoverUpsell() {
            if (upsellingData != null) {
                for (String data : upsellingData) {
                    if (data.equalsIgnoreCase("upgrade_g2m")) {
                        return true;
                    }
                }
            }
            return false;
        }

        public boolean hasLayflatPagesUpsell() {
            if (upsellingData != null) {
                for (String data : upsellingData) {
                    if (data.equalsIgnoreCase("upgrade_sh2sf")) {
                        return true;
                    }
                }
            }
            return false;
        }

        public boolean hasHighGlossyPagesUpsell() {
            if (upsellingData != null) {
                for (String data : upsellingData) {
                    if (data.equalsIgnoreCase("upgrade_uvpage")) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Also sets the final-result flags for the key to modified=true and selected=value,
         * creating the map if needed. For example, putUpsellingResult("k", false) yields a final
         * entry {modified: true, selected: false} and leaves any selectable or disabled flags
         * unchanged.
         */
        public void putUpsellingResult(String key, boolean value) {
            key = key.trim();
            upsellingResult.put(key, value);
            if (upsellingFinalResult != null) {
                HashMap<String, Boolean> results = upsellingFinalResult.get(key);
                if (results != null) {
                    results.put("modified", true);
                    results.put("selected", value);
                } else {
                    HashMap<String, Boolean> flags = new HashMap<>();
                    flags.put("modified", true);
                    flags.put("selected", value);
                    upsellingFinalResult.put(key, flags);
                }
            }
        }

        private void removeUpsellingResult(String key) {
            if (upsellingResult != null) {
                upsellingResult.remove(key);
            }
        }

        public void clearUpsellingResult() {
            if (upsellingResult != null) {
                upsellingResult.clear();
            }
        }

        public HashMap<String, Boolean> getUpsellingResult() {
            return upsellingResult;
        }

        /**
         * Replaces the key's whole flag map with all four flags, discarding any earlier entry for
         * that key.
         */
        public void putUpsellingFinalResult(String key, boolean selected, boolean selectable,
                                            boolean disabled, boolean modified) {
            key = key.trim();
            HashMap<String, Boolean> flags = new HashMap<>();
            flags.put("selected", selected);
            flags.put("selectable", selectable);
            flags.put("disabled", disabled);
            flags.put("modified", modified);

            upsellingFinalResult.put(key, flags);
        }

        private void removeUpsellingFinalResult(String key) {
            if (upsellingFinalResult != null) {
                upsellingFinalResult.remove(key);
            }
        }

        public void clearUpsellingFinalResult() {
            if (upsellingFinalResult != null) {
                upsellingFinalResult.clear();
            }
        }

        public HashMap<String, HashMap<String, Boolean>> getUpsellingFinalResult() {
            return upsellingFinalResult;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Field order here must match the Parcel constructor; null print types are written as -1,
         * the others as their ordinal.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.bookId);
            dest.writeInt(this.printType == null ? -1 : this.printType.ordinal());
            dest.writeInt(this.quantity);
            dest.writeString(this.previewUrl);
            dest.writeInt(this.type);
            dest.writeSerializable(this.upsellingData);
            dest.writeInt(this.printType_beforeUpgrade == null ? -1 : this.printType_beforeUpgrade.ordinal());
            dest.writeInt(this.quantity_beforeUpgrade);
            dest.writeSerializable(this.upsellingResult);
            dest.writeSerializable(this.upsellingFinalResult);
        }

        /**
         * False when no print type is set.
         */
        public boolean isSquare() {
            return this.printType != null && this.printType.isSquare();
        }
    }

    /**
     * Snapshot of the current items under a separate key; clear(OrderConfirm_Done) deletes it.
     */
    public boolean saveLastBookItemsForNormalOrder() {
        return saveLastBookItems(preferenceKayForLastNormalBookItems);
    }

    public boolean saveLastBookItemsForHolidayGifting() {
        return saveLastBookItems(preferenceKayForLastUpsellBookItems);
    }

    /**
     * Same encoding as saveAllBookItems but under the given key; an empty cart removes the
     * snapshot instead of storing an empty set.
     */
    private boolean saveLastBookItems(String key) {
        boolean result = false;
        try {
            Set<String> set = new HashSet<String>();

            for (BookItem item : photoBooks.values()) {
                org.json.JSONObject jo = item.toJSONObject();
                set.add(jo.toString());
            }

            SharedPreferences.Editor editor = getSharedPreferences().edit();

            if (set.size() > 0) {
                editor.putStringSet(key, set);
            } else {
                editor.remove(key);
            }
            editor.commit();
            result = true;
        } catch (Exception e) {
            CALMyLog.sendExceptionToGA(e);
        }
        return result;
    }

    public boolean loadLastBookItemsForNormalOrder() {
        return loadLastBookItems(preferenceKayForLastNormalBookItems);
    }

    public boolean loadLastBookItemsForHolidayGifting() {
        return loadLastBookItems(preferenceKayForLastUpsellBookItems);
    }

    /**
     * Replaces the in-memory items only when the snapshot exists and is non-empty; an absent or
     * empty snapshot leaves the cart untouched and still returns true. The loaded items are not
     * written back to the live key.
     */
    private boolean loadLastBookItems(String key) {
        boolean result = false;
        try {
            if (getSharedPreferences().contains(key)) {
                try {
                    Set<String> sets = getSharedPreferences().getStringSet(key, null);
                    if (sets != null && sets.size() > 0) {
                        photoBooks.clear();
                        for (String s : sets) {
                            if (!TextUtils.isEmpty(s)) {
                                try {
                                    org.json.JSONObject jsonObject = new org.json.JSONObject(s);
                                    BookItem item = new BookItem()
                                            .loadFromJSONObject(jsonObject);
                                    photoBooks.put(item.bookId, item);
                                } catch (JSONException e) {
                                }
                            }
                        }
                    }
                } catch (java.lang.ClassCastException e) {
                }

            }

            result = true;
        } catch (Exception e) {
            CALMyLog.error(e.toString());
        }
        return result;
    }

    public void removeLastBookItemsForNormalOrder() {
        removeLastBookItems(preferenceKayForLastNormalBookItems);
    }

    public void removeLastBookItemsForHolidayGifting() {
        removeLastBookItems(preferenceKayForLastUpsellBookItems);
    }

    /**
     * Removes the snapshot only if the key exists; failures are logged, not thrown.
     */
    private void removeLastBookItems(String key) {
        try {
            if (getSharedPreferences().contains(key)) {
                SharedPreferences.Editor editor = getSharedPreferences().edit();
                editor.remove(key);
                editor.commit();
            }
        } catch (Exception e) {
            CALMyLog.error(e.toString());
        }
    }

    /**
     * The index is persisted by its string value so that restoreMarketCollectScreen can rebuild it
     * with fromString; a null index throws here.
     */
    public void setMarketCollectScreen(MARKETCOLLECT_SCREEN_INDEX index) {
        marketcollect_screen_index = index;

        CALPersistData.instance().putString("MarketCollect_ScreenIndex", index.getValue());
    }

    /**
     * Starts as INDEX_INVALID; toJSONFilePath checks against this value before building the
     * market-collect screen data.
     */
    MARKETCOLLECT_SCREEN_INDEX marketcollect_screen_index = MARKETCOLLECT_SCREEN_INDEX.INDEX_INVALID;

    public MARKETCOLLECT_SCREEN_INDEX getMarketCollectScreen() {
        return marketcollect_screen_index;
    }

    /**
     * Resets both the field and its persisted value; refreshCartGUID calls this so a new cart
     * starts without a screen index.
     */
    public void clearMarketCollectScreen() {
        marketcollect_screen_index = MARKETCOLLECT_SCREEN_INDEX.INDEX_INVALID;
        CALPersistData.instance().remove("MarketCollect_ScreenIndex");
    }
}
