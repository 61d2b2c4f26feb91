/*
 * Chooses and serves book prices from several price tables held in one shared, static
 * PriceTableInfo. initPriceTable parses the original, free and no-free tables from a JSON
 * response, picks the current table and marks prices ready. getAllBookSizeInformation re-picks the
 * current table for one book and returns per-size price and caption rows through a callback,
 * sometimes after fetching send-to-friend prices from the server. The current table depends on
 * promo overlay state, active deep links or promo codes, login state, and the account's free-book
 * count measured against cart order. Each change is written to locale-keyed internal storage on a
 * background thread, and getPriceTableInfo reloads it from there when the field is empty.
 */
package com.zalrolix.calendar.info;

import android.text.TextUtils;

import com.alnoro.calendar.CALCartManager;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil;
import com.zalrolix.calendar.CALDeepLinkController;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.mode.CALPBCart;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBook.PrintType;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.utilities.networking.CALNotificationPromoManager;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;
import com.zalrolix.calendar.utilities.networking.CALPromoOverlayController;
import com.zalrolix.calendar.workflow.pages.chooseyourphotobook.CALBookSizeInfomation;
import com.zalrolix.calendar.workflow.pages.payment.sub.CALProductCheckoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class CALPrice {

    public static final String TAG = "BookPrice";

    public static final String PRICE_TABLE = "pricetable";
    public static final String CURRENT_PRICE_TABLE = "current_pricetable";
    public static final String CURRENT_PRICE_TABLE_FILE_NAME = "current_price_table.json";

    public static final String PRICE_TABLE_ORIGINAL = "priceTable";
    public static final String PRICE_TABLE_FREE = "priceTable_pb_free57";
    public static final String PRICE_TABLE_NO_FREE = "priceTable_pb_nofree57";

    /**
     * Size order for square books; getBookSizeInformationList returns its rows in this order.
     */
    private static final PrintType printTypeSquare[] = {PrintType.SquareSmallSoft, PrintType.SquareSmallHard, PrintType.SquareLargeHard};
    /**
     * Size order for non-square books, matched position by position with printTypeSquare.
     */
    private static final PrintType printType[] = {PrintType.SmallSoft, PrintType.SmallHard, PrintType.LargeHard};
    /**
     * Set by getAllBookSizeInformation and read by getBookSizeInformationList, so a list built
     * directly uses the shape of whichever book was last passed there.
     */
    private static boolean isSquare;
    /**
     * Shared by every static method; getPriceTableInfo lazily reloads it from storage while it is
     * null.
     */
    private static volatile PriceTableInfo priceTableInfo;
    private static volatile boolean priceReady; // when does api return, done
    /**
     * Once true, initPriceTable returns early, so the send-to-friend prices stored by
     * askPriceForSelectBook are not replaced.
     */
    private static volatile boolean useSelectBookPrice;



    /**
     * All four tables are serialized together into one JSON file by savePriceTableInfo.
     */
    public static class PriceTableInfo {
        public CALPriceTableEntry originalPriceTable;
        public CALPriceTableEntry freePriceTable;
        public CALPriceTableEntry noFreePriceTable;
        public CALPriceTableEntry currentPriceTable;
    }

    /**
     * Picks the current table with a null book id, so no cart item matches it, and the book counts
     * as free only when the free count exceeds the cart size, e.g. freeCount 2 with one cart item.
     * The field is assigned before priceReady, so a caller that sees isPriceReady true also sees
     * the new tables.
     */
    public static void initPriceTable(JSONObject object) {
        if (useSelectBookPrice) {
            return;
        }
        CALPriceTableEntry tbl = CALPriceTableEntry.getPriceTable(PRICE_TABLE_ORIGINAL, object);
        CALPriceTableEntry tblBasicFree = CALPriceTableEntry.getPriceTable(PRICE_TABLE_FREE, object);
        CALPriceTableEntry tblBasicPriceNoFree = CALPriceTableEntry.getPriceTable(PRICE_TABLE_NO_FREE, object);
        PriceTableInfo pti = new PriceTableInfo();
        pti.originalPriceTable = tbl;
        pti.freePriceTable = tblBasicFree;
        pti.noFreePriceTable = tblBasicPriceNoFree;
        pti.currentPriceTable = getPriceTableEntry(null, pti);
        priceTableInfo = pti;
        savePriceTableInfo();
        priceReady = true;
    }

    // Interface for calculate BookSize information asynchronously
    public interface BookSizeCallBack {

        void onGetBookSizeInformation(List<CALBookSizeInfomation> bookSizeInfomations);
    }

    public static void getAllBookSizeInformation(CALPhotoBook book, BookSizeCallBack callBack) {
        // Stored for getBookSizeInformationList, which reads it to choose square or regular sizes.
        isSquare = book.isSquare();
        String bookId = book.getUUID();
        // 获取当前应该使用的的tbl
        PriceTableInfo pti = getPriceTableInfo();
        // Overwrites the shared current table for this book before any rows are built, so later
        // getPrintBookPrice calls also use this book's table.
        pti.currentPriceTable = getPriceTableEntry(bookId, pti);
        // save
        savePriceTableInfo();

        // Send-to-friend books ask the server and get their answer asynchronously. All other books
        // get the callback synchronously, before this method returns.
        if (CALDeveloperPreferences.isSendToFriendSwitchOpen() && book.isSendToFriend()) {
            askPriceForSelectBook(callBack);
        } else {
            callBack.onGetBookSizeInformation(getBookSizeInformationList(pti));
        }
    }

    /**
     * Sends the normal cart's JSON file path. On success with a true result, it replaces the
     * original and current tables and keeps the free and no-free ones. The callback runs in every
     * outcome, including a caught exception, with whatever tables are then stored.
     */
    private static void askPriceForSelectBook(BookSizeCallBack callBack) {
        String filePath = CALCartManager.getInstance().toJSONFilePath(CALProductCheckoutManager.PRODUCT.NORMAL_CART);
        CALPhotoBookAPI.getsInstance().getSelectBookPrice("send_to_friend", filePath, new CALPhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                boolean result = object.optBoolean("result");
                if (result) {
                    try {
                        CALPriceTableEntry tbl = CALPriceTableEntry.getPriceTable(PRICE_TABLE, object);
                        CALPriceTableEntry tblBasicFree = CALPriceTableEntry.getPriceTable(CURRENT_PRICE_TABLE, object);
                        PriceTableInfo pti = priceTableInfo;
                        pti.originalPriceTable = tbl;
                        pti.currentPriceTable = tblBasicFree;
                        // Set only after both tables are replaced, so later initPriceTable calls
                        // leave these server prices in place.
                        useSelectBookPrice = true;
                        savePriceTableInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                callBack.onGetBookSizeInformation(getBookSizeInformationList(getPriceTableInfo()));
            }

            @Override
            public void onFailed(JSONObject object) {
                Log.i(TAG, object.toString());
                callBack.onGetBookSizeInformation(getBookSizeInformationList(getPriceTableInfo()));
            }
        });
    }

    /**
     * Returns the in-memory tables and reads the saved JSON for the current locale only when
     * nothing is loaded yet.
     */
    public static PriceTableInfo getPriceTableInfo() {
        if (priceTableInfo == null) {
            String data = FileUtil.getFromInternalStorage(AppInfo.getApplication(), getPriceTableSavedKey());
            priceTableInfo = GSONUtil.getGsonInstance().fromJson(data, PriceTableInfo.class);
        }
        return priceTableInfo;
    }

    public static void savePriceTableInfo() {
        // The task reads priceTableInfo when it runs, not when it is submitted, so it saves the
        // latest tables. Each call submits to a fresh cached thread pool.
        Executors.newCachedThreadPool().submit(() -> {
            String json = GSONUtil.getGsonInstance().toJson(priceTableInfo);
            FileUtil.saveToInternalStorage(AppInfo.getApplication(), getPriceTableSavedKey(), json);
        });
    }

    private static String getPriceTableSavedKey(){
        // Prefixes the file name with the locale string, so each locale keeps its own saved
        // tables; Locale.US fixes the formatting rules.
        return String.format(Locale.US, "%s_%s", CALFPLocalize.getLocaleString(), CURRENT_PRICE_TABLE_FILE_NAME);
    }

    /**
     * Builds one size row from the current, original and no-free tables, each priced at quantity
     * one. The caption is split on the pipe character into exactly four parts, padded with empty
     * strings: "A|B" gives A, B, "", "", and any parts after the fourth are dropped. Parts one and
     * two come before the final price in the constructor and parts three and four after it, and
     * part one is passed again as the second-to-last argument.
     */
    private static CALBookSizeInfomation getBookSizeInformation(PriceTableInfo pti, PrintType printType) {
        float finalPrice = doGetPrintBookPrice(pti.currentPriceTable, printType);
        float originalPrice = doGetPrintBookPrice(pti.originalPriceTable, printType);
        float noFreePrice = doGetPrintBookPrice(pti.noFreePriceTable, printType);
        String caption = pti.currentPriceTable.captionMap.get(printType.getValue());
        // split takes a regex, so the pipe is escaped to match it literally.
        String[] strings = caption.split("\\|");
        String[] strArray = new String[4];
        for (int i = 0; i < 4; i++) {
            if (strings.length > i) {
                strArray[i] = strings[i];
            } else {
                strArray[i] = "";
            }
        }
        CALBookSizeInfomation bi = new CALBookSizeInfomation(
                strArray[0],
                strArray[1],
                finalPrice,
                strArray[2],
                strArray[3],
                originalPrice,
                noFreePrice,
                strArray[0],
                printType);
        return bi;
    }

    /**
     * Returns three rows, one per size, in the order of the chosen array.
     */
    public static List<CALBookSizeInfomation> getBookSizeInformationList(PriceTableInfo pti) {
        List<CALBookSizeInfomation> list = new ArrayList<>();
        PrintType[] printType = isSquare ? printTypeSquare : CALPrice.printType;
        for (PrintType t : printType) {
            list.add(getBookSizeInformation(pti, t));
        }
        return list;
    }

    public static String getPrintBookCaption(PrintType type) {
        return getPriceTableInfo().currentPriceTable.captionMap.get(type.getValue());
    }

    public static boolean getPrintBookAdvertise(PrintType type) {
        // Reads the current table's advertise flag for the size, as parsed by optBoolean in
        // CALPriceTableEntry.
        return getPriceTableInfo().currentPriceTable.advertiseTable.get(type.getValue());
    }

    public static String getPrintBookAdvertiseUrl(PrintType type) {
        CALPriceTableEntry tbl = getPriceTableInfo().currentPriceTable;
        // Returns null instead of failing when the current table or its URL map is absent.
        return (tbl == null || tbl.advertiseUrlTable == null) ? null : tbl.advertiseUrlTable.get(type.getValue());
    }

    public static boolean isFreeBook(PrintType printType) {
        // Compares against a small tolerance rather than exact zero to absorb float rounding, so a
        // price of 0.00005 counts as free.
        return doGetPrintBookPrice(getPriceTableInfo().currentPriceTable, printType) <= 0.0001f;
    }

    public static boolean isLargeHardPromotionOn() {
        return getPrintBookAdvertise(PrintType.LargeHard);
    }

    /**
     * Prices quantity one. Each tier whose min-to-max range contains 1 sets the price to price
     * times (1 minus free), and a later matching tier overwrites an earlier one. For a tier with
     * min 1, max 5, price 20 and free 0 the result is 20; with free 1 it is 0, which isFreeBook
     * treats as free. A size missing from the table yields 0.
     */
    private static float doGetPrintBookPrice(CALPriceTableEntry tbl, PrintType type) {
        ArrayList<CALPrintPriceEntry> pti = tbl.priceTable.get(type.getValue());
        float price = 0.f;
        if (pti != null) {
            int limit = 1;
            for (CALPrintPriceEntry item : pti) {
                if (limit >= item.min && limit <= item.max) {
                    price = item.price * (limit - item.free);
                }
            }
        }
        return price;
    }

    private static float getPrintBookNoFreePrice(PrintType printType) {
        return doGetPrintBookPrice(getPriceTableInfo().noFreePriceTable, printType);
    }

    public static float getPrintBookOriginalPrice(PrintType printType) {
        return doGetPrintBookPrice(getPriceTableInfo().originalPriceTable, printType);
    }

    public static float getPrintBookPrice(PrintType printType) {
        return doGetPrintBookPrice(getPriceTableInfo().currentPriceTable, printType);
    }

    /**
     * Get price table entry
     */
    private static CALPriceTableEntry getPriceTableEntry(String bookId, PriceTableInfo pti) {
        // 1. 先判断用哪一个pricetable
        CALPriceTableEntry usedPriceTable = pti.originalPriceTable;

        // Cart order decides which books fall inside the account's free count below.
        List<CALPBCart.BookItem> bookItems = CALPBCart.getInstance().getBookItemList();

        Log.i(TAG, "isActiveForApply: " + CALPromoOverlayController.getInstance().isActiveForApply()
                + "; hasAppliedCurrentPromoOverlay: " + CALPromoOverlayController.getInstance().hasAppliedCurrentPromoOverlay()
                + "; hasAppliedPromoOverlayOnCurrentLaunch: " + CALPromoOverlayController.getInstance().hasAppliedPromoOverlayOnCurrentLaunch());
        // Becomes true whenever an overlay table is found, even when this book ends up with the
        // extra or no-free table instead.
        boolean applyPO = false;
        // 获取promo_overlay的设置
        if (CALPromoOverlayController.getInstance().isActiveForApply()
                && !CALPromoOverlayController.getInstance().hasAppliedCurrentPromoOverlay()
                && !CALPromoOverlayController.getInstance().hasAppliedPromoOverlayOnCurrentLaunch()
                && PrintType.fromString(CALPromoOverlayController.getInstance().getUpgate()) != null) {
            // Reached only when the overlay is active, not yet applied now or on this launch, and
            // its upgate names a known print type. The overlay table must then also exist in
            // CALDeveloperPreferences.
            String priceTableKey = CALPromoOverlayController.getInstance().getPriceTableKey();
            if (!TextUtils.isEmpty(priceTableKey)) {
                CALPriceTableEntry tempPriceTable = CALDeveloperPreferences.getPriceTable(priceTableKey);
                // 存在就用
                if (tempPriceTable != null) {
                    CALPhotoBook book = CALPBCart.getInstance().getFirstPhotoBook();
                    // Only the cart's first book gets the overlay table, or any book while the
                    // cart is empty.
                    if (book == null || book.getUUID().equals(bookId)) {
                        usedPriceTable = tempPriceTable;
                        applyPO = true;
                        Log.i(TAG, "getPriceTableEntry usedPriceTable: " + priceTableKey);
                    } else {
                        // Other books still count as overlay-priced, so the free-book rule below
                        // is also skipped for them when no code is active. They get the extra
                        // table if useExtraPriceTableEntry allows it, otherwise the no-free table.
                        applyPO = true;
                        if (useExtraPriceTableEntry(bookId)) {
                            String extrPriceTableKey = CALPromoOverlayController.getInstance().getExtraPriceTableKey();
                            usedPriceTable = CALDeveloperPreferences.getPriceTable(extrPriceTableKey);
                            Log.i(TAG, "getPriceTableEntry usedPriceTable extraPriceTableEntry: " + extrPriceTableKey);
                        } else {
                            usedPriceTable = pti.noFreePriceTable;
                            Log.i(TAG, "getPriceTableEntry usedPriceTable tblBasicPriceNoFree");
                        }
                    }
                }
            }

        }

        Log.i(TAG, "hasActiveDeepLink: " + CALDeepLinkController.sharedController().hasActiveDeepLink() + " ; hasActivePromoCode: " + CALNotificationPromoManager.sharedController().hasActivePromoCode());
        // An active deep link or promo code cancels the overlay choice and falls through to the
        // free-book rule.
        boolean containsAppliedCode = CALDeepLinkController.sharedController().hasActiveDeepLink() || CALNotificationPromoManager.sharedController().hasActivePromoCode();
        // 当前第一张由于promo-code导致价格变化了，其余的都是按照pb_nofree价格显示
        if (applyPO && !containsAppliedCode) {
            //  非Promo code， 而是有promo_overlay 而且条件满足
        } else {
            // The book is free when it is among the first freeCount cart items, or when freeCount
            // exceeds the cart size. With freeCount 2, cart [A] and book B: index 0 holds A, and
            // index 1 is past the cart, so B is free and gets the free table.
            if (CALAccount.hasLogin()) {
                int freeNumber = CALAccount.getFreeCount();
                if (freeNumber != 0) {
                    boolean found = false;
                    for (int i = 0; i < freeNumber; i++) {
                        if (i < bookItems.size()) {
                            if (bookItems.get(i).getBookId().equals(bookId)) {
                                found = true;
                                break;
                            }
                        } else {
                            found = true;
                            break;
                        }
                    }
                    Log.i(TAG, "isFreeBook:  " + found);
                    // 如果当前是免费book ， 其余的是正常的 priceTable
                    usedPriceTable = found ? pti.freePriceTable : pti.noFreePriceTable;
                } else {
                    //没有免费的
                    usedPriceTable = pti.noFreePriceTable;
                    Log.i(TAG, "getPriceTableEntry usedPriceTable freeNumber == 0");
                }
            } else {
                //没登录 用非免费pricetable
                usedPriceTable = pti.noFreePriceTable;
            }
        }

        return usedPriceTable;
    }

    // 判断价格表是否可以使用
    public static boolean useExtraPriceTableEntry(String bookId) {
        // Returns false when the overlay has no extra table key, when that table is missing from
        // CALDeveloperPreferences, or when no supported sizes are listed.
        String extrPriceTableKey = CALPromoOverlayController.getInstance().getExtraPriceTableKey();
        CALPriceTableEntry extraPriceTableEntry = !TextUtils.isEmpty(extrPriceTableKey) ? CALDeveloperPreferences.getPriceTable(extrPriceTableKey) : null;
        List<String> supportSizes = CALPromoOverlayController.getInstance().getSupportSizes();
        if (extraPriceTableEntry == null || supportSizes == null || supportSizes.isEmpty()) {
            return false;
        }
        //购物车中 第一个支持尺寸的书籍
        CALPhotoBook mustBook = getPoSupportPhotoBook(supportSizes);
        // True when no cart book has a supported size, or when this book is the first one that
        // does; a null bookId passes only in the first case.
        boolean isNeededBook = bookId != null && mustBook != null && bookId.equals(mustBook.getUUID());
        // 如果是第一本，可以使用
        return  mustBook == null || isNeededBook;
    }

    /**
     * Scans the cart in order and stops at the first item whose print type value is listed, then
     * returns that item's photo book from the manager. If the manager has no such book, it returns
     * null without trying later items.
     */
    private static CALPhotoBook getPoSupportPhotoBook(List<String> supportSizes) {
        List<CALPBCart.BookItem> bookItems = CALPBCart.getInstance().getBookItemList();
        for (int i = 0; i < bookItems.size(); i++) {
            PrintType printType = bookItems.get(i).getPrintType();
            for (int j = 0; j < supportSizes.size(); j++) {
                String sizeString = supportSizes.get(j);
                if (printType.getValue().equals(sizeString)) {
                    CALPhotoBook mustBook = CALPhotoBookManager.getInstance().getPhotoBook(bookItems.get(i).getBookId());
                    return (mustBook != null) ? mustBook : null;
                }
            }
        }
        return null;
    }

    /**
     * Applies the same first-freeCount rule as getPriceTableEntry, without any overlay or promo
     * code checks. Returns false when logged out or when the free count is zero.
     */
    public static boolean isBookMonthFree(String bookId) {
        if (CALAccount.hasLogin()) {
            int freeNumber = CALAccount.getFreeCount();
            if (freeNumber != 0) {
                List<CALPBCart.BookItem> bookItems = CALPBCart.getInstance().getBookItemList();
                for (int i = 0; i < freeNumber; i++) {
                    if (i < bookItems.size()) {
                        if (bookItems.get(i).getBookId().equals(bookId) ) {
                            return true;
                        }
                    } else {
                        return true;
                    }

                }
            }

        }
        return false;
    }

    /**
     * Uses the same overlay conditions as getPriceTableEntry, except that it only checks that a
     * table key is present, not that the table exists.
     */
    public static boolean hasAvailablePricePO() {
        return CALPromoOverlayController.getInstance().isActiveForApply()
                && !CALPromoOverlayController.getInstance().hasAppliedCurrentPromoOverlay() && !CALPromoOverlayController.getInstance().hasAppliedPromoOverlayOnCurrentLaunch()
                && PrintType.fromString(CALPromoOverlayController.getInstance().getUpgate()) != null
                && !TextUtils.isEmpty(CALPromoOverlayController.getInstance().getPriceTableKey());
    }

    /**
     * Set only by initPriceTable; askPriceForSelectBook does not change it.
     */
    public static boolean isPriceReady() {
        return priceReady;
    }

    public static boolean getUseSelectBookPrice() {
        return useSelectBookPrice;
    }

    /**
     * Setting false lets initPriceTable replace the tables again.
     */
    public static void setUseSelectBookPrice(boolean useSelectBookPrice) {
        CALPrice.useSelectBookPrice = useSelectBookPrice;
    }
}
