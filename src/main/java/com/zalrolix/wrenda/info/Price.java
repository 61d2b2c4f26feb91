/*
 * Picks, caches and saves the photo book price tables, and builds the per-size info list used when
 * choosing a book. initPriceTable parses the original, free and no-free tables, chooses a current
 * table with getPriceTableEntry, publishes them in the shared static priceTableInfo and saves it
 * to internal storage. getPriceTableInfo reloads that file when the field is empty.
 * getAllBookSizeInformation chooses the current table again for one book, then either asks the
 * server for a send-to-friend table or builds the list at once. Each BookSizeInfo combines prices,
 * caption parts, images, burst and background, chosen from promo-overlay, account free-count and
 * cart state.
 */
package com.zalrolix.wrenda.info;

import android.text.TextUtils;

import com.alnoro.jallator.CartManager;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil;
import com.zalrolix.wrenda.DeepLinkController;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.utilities.networking.NotificationPromoManager;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.utilities.networking.PromoOverlayController;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.From;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.SelectSizeHelper;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model.BookSizeInfo;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model.LocalBookSizeInfo;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model.LocalImageHelper;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model.SizeImage;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model.source.BookSizeCallBack;
import com.zalrolix.wrenda.workflow.pages.payment.sub.ProductCheckoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class Price {
    public static final String TAG = "BookPrice";
    public static final String PRICE_TABLE = "pricetable";
    public static final String CURRENT_PRICE_TABLE = "current_pricetable";
    public static final String CURRENT_PRICE_TABLE_FILE_NAME = "current_price_table.json";
    public static final String PRICE_TABLE_ORIGINAL = "priceTable";
    public static final String PRICE_TABLE_FREE = "priceTable_pb_free57";
    public static final String PRICE_TABLE_NO_FREE = "priceTable_pb_nofree57";

    /**
     * Shared table set that every static method reads and several mutate in place. It is volatile
     * so a reference set on one thread, such as in the API callback, is seen by others. It stays
     * null until initPriceTable runs or getPriceTableInfo loads the saved file.
     */
    private static volatile PriceTableInfo priceTableInfo;
    /**
     * Becomes true only after initPriceTable has published the tables and queued the save; read
     * through isPriceReady.
     */
    private static volatile boolean priceReady = false;

    /**
     * Shape flag of the book last passed to getAllBookSizeInformation. getBookSizeInformationList
     * uses it to pick the print types and images, so that call must come first.
     */
    private static boolean isSquare;

    /**
     * The original table feeds each entry's original price, the no-free table the add-more-size
     * price, and the current table the shown price, captions and advertise flags. The free and
     * no-free tables are the account-based choices that getPriceTableEntry picks between.
     */
    public static class PriceTableInfo {
        public PriceTableEntry originalPriceTable;
        public PriceTableEntry freePriceTable;
        public PriceTableEntry noFreePriceTable;
        public PriceTableEntry currentPriceTable;
    }

    public static void initPriceTable(JSONObject info) {
        // Once a send-to-friend table is in use, a later call leaves the server-sent tables
        // untouched until setUseSelectBookPrice(false).
        if (useSelectBookPrice) return;

        // Original
        PriceTableEntry originalTable = PriceTableEntry.getPriceTable(PRICE_TABLE_ORIGINAL, info);
        PriceTableEntry freeTable = PriceTableEntry.getPriceTable(PRICE_TABLE_FREE, info);
        PriceTableEntry noFreeTable = PriceTableEntry.getPriceTable(PRICE_TABLE_NO_FREE, info);

        // The set is filled in a local object and published with a single assignment, so readers
        // of priceTableInfo never see it half-built.
        PriceTableInfo localPriceTableInfo = new PriceTableInfo();
        localPriceTableInfo.originalPriceTable = originalTable;
        localPriceTableInfo.freePriceTable = freeTable;
        localPriceTableInfo.noFreePriceTable = noFreeTable;
        // With a null UUID no cart item matches. If the cart has a first book, this call counts as
        // a later book, and the free table is chosen only when the cart holds fewer items than the
        // free count.
        localPriceTableInfo.currentPriceTable = getPriceTableEntry(null, localPriceTableInfo);

        priceTableInfo = localPriceTableInfo;
        // The save runs on a background thread and serializes whatever priceTableInfo holds when
        // the task runs.
        savePriceTableInfo();
        // Set after publishing, so a caller that sees true also sees the new tables.
        priceReady = true;
    }

    /**
     * Sets isSquare and re-chooses the current table for this book, then delivers the list through
     * the callback. In the local branch the callback runs before this method returns; in the
     * send-to-friend branch it runs later from the API callback.
     */
    public static void getAllBookSizeInformation(WDPhotoBook book, From from, BookSizeCallBack bookSizeCallBack) {
        String bookUuid = book.getUUID();
        isSquare = book.isSquare();

        PriceTableInfo tmpPriceTableInfo = getPriceTableInfo();
        PriceTableEntry usePriceTableEntry = getPriceTableEntry(bookUuid, tmpPriceTableInfo);
        // Changes the shared object in place, so getPrintBookPrice, isFreeBook and the caption
        // getters follow this book until the next call.
        tmpPriceTableInfo.currentPriceTable = usePriceTableEntry;
        savePriceTableInfo();

        // Only send-to-friend books go to the server, and only while the developer switch is on.
        if (DeveloperPreferences.isSendToFriendSwitchOpen() && book.isSendToFriend()) {
            askPriceForSelectBook(bookUuid, from, bookSizeCallBack);
        } else {
            bookSizeCallBack.onGetBookSize(getBookSizeInformationList(tmpPriceTableInfo, bookUuid, from));
        }
    }

    /**
     * Sends the bytes CartManager returns for the normal cart. When the reply's "result" is true,
     * the original and current tables are replaced by the server's "pricetable" and
     * "current_pricetable" and useSelectBookPrice is set. A false result or a failure keeps the
     * existing tables; in every case the callback gets a list built from getPriceTableInfo.
     */
    private static void askPriceForSelectBook(final String bookUuid, final From from, final BookSizeCallBack bookSizeCallBack) {
        CartManager manager = CartManager.getInstance();
        byte[] cartFile = manager.toJSONFilePath(ProductCheckoutManager.PRODUCT.NORMAL_CART);
        PhotoBookAPI.getsInstance().getSelectBookPrice("send_to_friend", cartFile, new PhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                final boolean isGetPriceTableFromServer = jsonObject.optBoolean("result");
                if (isGetPriceTableFromServer) {
                    try {
                        final PriceTableEntry orignalPriceTableEntry = PriceTableEntry.getPriceTable(PRICE_TABLE, jsonObject);
                        final PriceTableEntry currentPriceTableEntry = PriceTableEntry.getPriceTable(CURRENT_PRICE_TABLE, jsonObject);
                        priceTableInfo.originalPriceTable = orignalPriceTableEntry;
                        priceTableInfo.currentPriceTable = currentPriceTableEntry;
                        // From here on getBookPrice returns the current price even for
                        // add-more-size, promo burst and background overrides are skipped, and
                        // initPriceTable does nothing.
                        useSelectBookPrice = true;
                        savePriceTableInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs whether or not the server sent a table, so the caller always receives a
                // list after success.
                bookSizeCallBack.onGetBookSize(getBookSizeInformationList(getPriceTableInfo(), bookUuid, from));
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                Log.i(TAG, jsonObject.toString());
                // A failure still delivers a list built from the tables already held.
                bookSizeCallBack.onGetBookSize(getBookSizeInformationList(getPriceTableInfo(), bookUuid, from));
            }
        });
    }

    /**
     * The file is read only while the field is null; the loaded object then becomes the shared
     * instance that later calls mutate.
     */
    public static PriceTableInfo getPriceTableInfo() {
        if (priceTableInfo == null) {
            String json = FileUtil.getFromInternalStorage(PurpleRainApp.getLastInstance(), getPriceTableSavedKey());
            priceTableInfo = GSONUtil.getGsonInstance().fromJson(json, PriceTableInfo.class);
        }
        return priceTableInfo;
    }

    public static void savePriceTableInfo() {
        // Each call submits to a new cached pool. The JSON is taken when the task runs, not when
        // save is called, so two quick saves both write the state current at their run time.
        Executors.newCachedThreadPool().submit(() -> {
            String json = GSONUtil.getGsonInstance().toJson(priceTableInfo);
            FileUtil.saveToInternalStorage(PurpleRainApp.getLastInstance(), getPriceTableSavedKey(), json);
        });
    }

    private static String getPriceTableSavedKey() {
        // For a locale string L the name is "L_current_price_table.json", so each locale keeps its
        // own saved tables.
        return String.format(Locale.US, "%s_%s", FPLocalize.getLocaleString(), CURRENT_PRICE_TABLE_FILE_NAME);
    }

    /**
     * Builds one size entry. The price comes from the current table, or the no-free table in
     * add-more-size mode. The original price comes from the original table, and caption part 0 is
     * passed twice. The burst and background are computed after construction because both read the
     * entry's price.
     */
    private static BookSizeInfo getBookSizeInformation(int position, PriceTableInfo tmpPriceInfo, WDPhotoBook.PrintType type, String bookUuid, From from) {
        float currentPrice = doGetPrintBookPrice(tmpPriceInfo.currentPriceTable, type);
        float originalPrice = doGetPrintBookPrice(tmpPriceInfo.originalPriceTable, type);
        float noFreePrice = doGetPrintBookPrice(tmpPriceInfo.noFreePriceTable, type);

        String caption = tmpPriceInfo.currentPriceTable.captionMap.get(type.getValue());
        // If the caption is empty or missing, all four slots stay null, except slot 3 in
        // add-more-size mode.
        String[] captionStrings = new String[4];
        if (!TextUtils.isEmpty(caption)) {
            // The caption is split on "|": "A|B" fills the slots as A, B, "", "". Tokens past the
            // fourth are dropped.
            String[] toks = caption.split("\\|");
            for (int i = 0; i < 4; i++) {
                if (toks.length > i) {
                    captionStrings[i] = toks[i];
                } else {
                    captionStrings[i] = "";
                }
            }
        }
        if (from == From.ADD_MORE_SIZE) {
            // Add-more-size entries never carry the fourth caption part.
            captionStrings[3] = "";
        }
        float bookPrice = getBookPrice(from, currentPrice, noFreePrice);
        LocalBookSizeInfo localBookSizeInfo = new LocalBookSizeInfo(
                captionStrings[0],
                captionStrings[1],
                bookPrice,
                captionStrings[2],
                captionStrings[3],
                originalPrice,
                captionStrings[0],
                type
        );
        // The position in the print-type list selects the portrait and landscape images for this
        // size.
        List<SizeImage> sizeImages = LocalImageHelper.INSTANCE.getSizeImage(position, isSquare, false);
        List<SizeImage> sizeImageLands = LocalImageHelper.INSTANCE.getSizeImage(position, isSquare, true);

        localBookSizeInfo.setSizeImageList(sizeImages);
        localBookSizeInfo.setSizeImageLandList(sizeImageLands);
        localBookSizeInfo.setBurstUrl(getDynamicBurstUrl(type, bookUuid, from, localBookSizeInfo));
        localBookSizeInfo.setBgColor(getDynamicBg(type, bookUuid, from, localBookSizeInfo));
        return localBookSizeInfo;
    }

    private static float getBookPrice(From from, float currentPrice, float noFreePrice) {
        // Example: in ADD_MORE_SIZE mode with no send-to-friend table the no-free price is used;
        // in every other case the current table's price is used.
        return (from == From.ADD_MORE_SIZE && !useSelectBookPrice) ? noFreePrice : currentPrice;
    }

    /**
     * Later steps override earlier ones. First comes the local value from getLocalBurstRes. For a
     * large-hard upgrade it is replaced by the Only10 value when the book is month-free, otherwise
     * by the 10Off value. Last, the promo overlay's URL for small-soft, small-hard or large-hard
     * applies when the overlay is still available for this book and size; an empty URL keeps the
     * earlier value.
     */
    private static String getDynamicBurstUrl(WDPhotoBook.PrintType type, String bookUuid, From from, BookSizeInfo info) {
        String burstLocal = getLocalBurstRes(type, info, from);

        if (isLargeHardUpgrade(type)) {
            burstLocal = isBookMonthFree(bookUuid) ? DeveloperPreferences.getHardCoverUpgrade_Only10() : DeveloperPreferences.getHardCoverUpgrade_10Off();
        }

        if (from != From.ADD_MORE_SIZE
                && !useSelectBookPrice) {
            PromoOverlayController.SelectBookBK selectBookBK = PromoOverlayController.getInstance().getSelectBookBK();
            if (hasAvailablePricePO()
                    && !isBookAlreadyUsedPO(type, bookUuid)
                    && selectBookBK != null) {
                String burstUrl = "";
                if (WDPhotoBook.PrintType.isSmallSoft(type)) {
                    burstUrl = selectBookBK.bk_57_burst;
                } else if (WDPhotoBook.PrintType.isSmallHard(type)) {
                    burstUrl = selectBookBK.bk_68_burst;
                } else if (WDPhotoBook.PrintType.isLargeHard(type)) {
                    burstUrl = selectBookBK.bk_811_burst;
                }
                if (!TextUtils.isEmpty(burstUrl)) {
                    burstLocal = burstUrl;
                }
            }
        }
        return burstLocal;
    }

    /**
     * Only small-hard types get a value; all other types return "". Normal mode with a price below
     * 0.01 comes first, then the last-order check, then the default.
     */
    private static String getLocalBurstRes(WDPhotoBook.PrintType printType, BookSizeInfo sizeInfo, From from) {
        String burstPromo = "";
        if (WDPhotoBook.PrintType.isSmallHard(printType)) {
            if (from == From.NORMAL && sizeInfo.getPrice() < 0.01F) {
                burstPromo = "2131231601";
            } else if (Account.isLastOrderSmallHard(printType)) {
                burstPromo = "2131230960";
            } else {
                burstPromo = "2131230958";
            }
        }
        return burstPromo;
    }

    /**
     * Precedence matches getDynamicBurstUrl. It starts at "#F3C1CD" for a large-hard upgrade, else
     * "#FFFFFF". Outside add-more-size and send-to-friend pricing, a small-hard entry priced below
     * 0.01 gets "#D8E4F1". A non-empty promo overlay color for the type then replaces it.
     */
    private static String getDynamicBg(WDPhotoBook.PrintType type, String bookUuid, From from, BookSizeInfo info) {
        String colorRawPromo;
        colorRawPromo = isLargeHardUpgrade(type) ? "#F3C1CD" : "#FFFFFF";

        if (from != From.ADD_MORE_SIZE && !useSelectBookPrice) {
            if (info.getPrice() < 0.01F && WDPhotoBook.PrintType.isSmallHard(type)) {
                colorRawPromo = "#D8E4F1";
            }
            PromoOverlayController.SelectBookBK selectBookBK = PromoOverlayController.getInstance().getSelectBookBK();
            if (hasAvailablePricePO()
                    && !isBookAlreadyUsedPO(type, bookUuid)
                    && selectBookBK != null) {
                String bgHex = "";
                if (WDPhotoBook.PrintType.isSmallSoft(type)) {
                    bgHex = selectBookBK.bk_57_color;
                } else if (WDPhotoBook.PrintType.isSmallHard(type)) {
                    bgHex = selectBookBK.bk_68_color;
                } else if (WDPhotoBook.PrintType.isLargeHard(type)) {
                    bgHex = selectBookBK.bk_811_color;
                }
                if (!TextUtils.isEmpty(bgHex)) {
                    colorRawPromo = bgHex;
                }
            }
        }
        return colorRawPromo;
    }

    public static boolean isLargeHardUpgrade(WDPhotoBook.PrintType printType) {
        // True only for large-hard types whose advertise flag is set in the current table.
        return WDPhotoBook.PrintType.isLargeHard(printType) && getPrintBookAdvertise(printType);
    }

    /**
     * Entries follow the order of SelectSizeHelper.getPrintTypes(isSquare); the index also picks
     * each entry's images.
     */
    public static List<BookSizeInfo> getBookSizeInformationList(PriceTableInfo tmpPriceInfo, String bookUuid, From from) {
        List<BookSizeInfo> infoList = new ArrayList<>();
        List<WDPhotoBook.PrintType> printTypes = SelectSizeHelper.getPrintTypes(isSquare);
        for (int position = 0; position < printTypes.size(); position++) {
            infoList.add(getBookSizeInformation(position, tmpPriceInfo, printTypes.get(position), bookUuid, from));
        }
        return infoList;
    }

    public static String getPrintBookCaption(WDPhotoBook.PrintType printType) {
        return getPriceTableInfo().currentPriceTable.captionMap.get(printType.getValue());
    }

    private static boolean getPrintBookAdvertise(WDPhotoBook.PrintType printType) {
        // Reads the current table's advertise flag for the type, using the same key as the caption
        // map.
        return getPriceTableInfo().currentPriceTable.advertiseTable.get(printType.getValue());
    }

    public static String getPrintBookAdvertiseUrl(WDPhotoBook.PrintType printType) {
        PriceTableEntry priceTableEntry = getPriceTableInfo().currentPriceTable;
        // Returns null when the current table or its URL map is absent, instead of reading through
        // them.
        if (priceTableEntry != null && priceTableEntry.advertiseUrlTable != null) {
            return priceTableEntry.advertiseUrlTable.get(printType.getValue());
        }
        return null;
    }

    public static boolean isFreeBook(WDPhotoBook.PrintType printType) {
        float price = doGetPrintBookPrice(getPriceTableInfo().currentPriceTable, printType);
        // A type with no tiers prices at 0 and so counts as free, as does one whose free count
        // zeroes the price.
        return price <= 0.0001f;
    }

    /**
     * Looks up the price for a quantity of one. Every tier is scanned and the last one whose
     * min..max range contains 1 wins; the result is price × (1 − free). Example: price 20 with
     * free 0 gives 20, with free 1 gives 0. A type with no tiers or no matching range gives 0.
     */
    private static float doGetPrintBookPrice(PriceTableEntry priceTable, WDPhotoBook.PrintType printType) {
        ArrayList<PrintPriceEntry> entries = priceTable.priceTable.get(printType.getValue());
        float pricePerPage = 0.0f;
        if (entries != null) {

            for (PrintPriceEntry entry : entries) {
                if (1 >= entry.min && 1 <= entry.max) {
                    pricePerPage = entry.price * (1 - entry.free);
                }
            }
        }
        return pricePerPage;
    }

    private static float getPrintBookNoFreePrice(WDPhotoBook.PrintType printType) {
        return doGetPrintBookPrice(getPriceTableInfo().noFreePriceTable, printType);
    }

    public static float getPrintBookOriginalPrice(WDPhotoBook.PrintType printType) {
        return doGetPrintBookPrice(getPriceTableInfo().originalPriceTable, printType);
    }

    public static float getPrintBookPrice(WDPhotoBook.PrintType printType) {
        return doGetPrintBookPrice(getPriceTableInfo().currentPriceTable, printType);
    }

    /**
     * Starts from the original table. The promo-overlay branch applies when the overlay is active
     * and unused, its upgate names a print type, its key is non-empty and that key resolves to a
     * table. In that case the first cart book, or any book when the cart is empty, gets the
     * overlay table. Later books get the extra table when useExtraPriceTableEntry allows it,
     * otherwise the no-free table. An active deep link or promo code cancels that choice, and the
     * account rules below then decide.
     */
    private static PriceTableEntry getPriceTableEntry(String bookUUID, PriceTableInfo tmpPriceInfo) {
        PriceTableEntry usedPriceTable = tmpPriceInfo.originalPriceTable;
        List<PBCart.BookItem> buBookItems = PBCart.getInstance().getBookItemList();

        Log.i(TAG, "isActiveForApply: " + PromoOverlayController.getInstance().isActiveForApply()
                + "; hasAppliedCurrentPromoOverlay: "+PromoOverlayController.getInstance().hasAppliedCurrentPromoOverlay()
                + "; hasAppliedPromoOverlayOnCurrentLaunch: "+PromoOverlayController.getInstance().hasAppliedPromoOverlayOnCurrentLaunch());
        boolean usedPriceTabelPo = false;
        if (PromoOverlayController.getInstance().isActiveForApply()
                && !PromoOverlayController.getInstance().hasAppliedCurrentPromoOverlay()
                && !PromoOverlayController.getInstance().hasAppliedPromoOverlayOnCurrentLaunch()
                && (WDPhotoBook.PrintType.fromString(PromoOverlayController.getInstance().getUpgate()) != null)
        ) {
            String priceTableKey = PromoOverlayController.getInstance().getPriceTableKey();
            if (!TextUtils.isEmpty(priceTableKey)) {
                PriceTableEntry priceTableEntry = DeveloperPreferences.getPriceTable(priceTableKey);
                if (priceTableEntry != null){
                    WDPhotoBook firstBook = PBCart.getInstance().getFirstPhotoBook();
                    // A null first book, or a match on this UUID, counts as the first book.
                    if (firstBook != null && !firstBook.getUUID().equals(bookUUID)) {
                        //如果该book不是第一本，针对该book再做判定
                        if (useExtraPriceTableEntry(bookUUID)) {
                            //说明可以使用extra table
                            String extraPriceTableKey = PromoOverlayController.getInstance().getExtraPriceTableKey();
                            PriceTableEntry extraPriceTableEntry = DeveloperPreferences.getPriceTable(extraPriceTableKey);
                            usedPriceTable = extraPriceTableEntry;
                            Log.i(TAG, "getPriceTableEntry usedPriceTable extraPriceTableEntry: "+extraPriceTableKey);
                        } else {
                            //说明可以使用no Free table
                            usedPriceTable = tmpPriceInfo.noFreePriceTable;
                            Log.i(TAG, "getPriceTableEntry usedPriceTable tblBasicPriceNoFree");
                        }
                    } else {
                        //为第一本，直接使用
                        Log.i(TAG, "getPriceTableEntry usedPriceTable: " + priceTableKey);
                        usedPriceTable = priceTableEntry;
                    }
                    usedPriceTabelPo = true;
                }
            }
        }
        Log.i(TAG, "hasActiveDeepLink: "+DeepLinkController.sharedController().hasActiveDeepLink() + " ; hasActivePromoCode: "+NotificationPromoManager.sharedController().hasActivePromoCode());
        if (DeepLinkController.sharedController().hasActiveDeepLink()
                || NotificationPromoManager.sharedController().hasActivePromoCode()) {
            // This resets only the flag; usedPriceTable keeps the overlay choice until the account
            // branch below replaces it.
            usedPriceTabelPo = false;
        }
        if (!usedPriceTabelPo) {
            if (Account.hasLogin()) {
                //if not PO && account login
                int freeNumber = Account.getFreeCount();
                // A book is free when its UUID is among the first freeCount cart items, or when
                // the cart has fewer items than freeCount. Example: with a free count of 2 and
                // cart [A, B, C], A and B use the free table and C the no-free one. With cart [A]
                // and a free count of 2, any book is free.
                if (freeNumber != 0) {
                    int minNumber = freeNumber;
                    boolean isFreeBook = false;
                    for (int i = 0; i < minNumber; i++) {
                        if (i < buBookItems.size()) {
                            if (buBookItems.get(i).getBookId().equals(bookUUID)) {
                                isFreeBook = true;
                                break;
                            }
                        } else {
                            isFreeBook = true;
                            break;
                        }
                    }
                    Log.i(TAG, "isFreeBook:  " + isFreeBook);

                    usedPriceTable = isFreeBook ? tmpPriceInfo.freePriceTable : tmpPriceInfo.noFreePriceTable;
                } else {
                    //account has login, but with 0 free books
                    Log.i(TAG, "getPriceTableEntry usedPriceTable freeNumber == 0");
                    usedPriceTable = tmpPriceInfo.noFreePriceTable;
                }
            } else {
                //If no login user, use noFreePriceTable
                usedPriceTable = tmpPriceInfo.noFreePriceTable;
            }
        }
        return usedPriceTable;
    }

    /**
     * True only when the extra key resolves to a table and the support-size list is non-empty. It
     * then also needs either no cart book with a supported size, or the given UUID to be the first
     * such book. Example: with supported sizes [S] and cart [A of type T, B of type S], only B
     * qualifies.
     */
    public static boolean useExtraPriceTableEntry(String bookUUid) {
        boolean usedPriceTable = false;
        String extraPriceTableKey = PromoOverlayController.getInstance().getExtraPriceTableKey();
        PriceTableEntry priceTableEntry = null;
        if (!TextUtils.isEmpty(extraPriceTableKey)) {
            priceTableEntry = DeveloperPreferences.getPriceTable(extraPriceTableKey);
        }
        List<String> supportSizes = PromoOverlayController.getInstance().getSupportSizes();
        if (priceTableEntry != null && (supportSizes != null && !supportSizes.isEmpty())) {
            WDPhotoBook originBook = getPoSupportPhotoBook(supportSizes);
            boolean isCurrentBookOrigin = bookUUid != null && (originBook != null && bookUUid.equals(originBook.getUUID()));
            if (originBook == null || isCurrentBookOrigin) {
                usedPriceTable = true;
            }
        }
        return usedPriceTable;
    }

    /**
     * Returns the book for the first cart item whose type value is in supportSizes, looked up by
     * id. Returns null when none match.
     */
    private static WDPhotoBook getPoSupportPhotoBook(List<String> supportSizes) {
        List<PBCart.BookItem> buBookItems = PBCart.getInstance().getBookItemList();
        for (int i = 0; i < buBookItems.size(); i++) {
            WDPhotoBook.PrintType printType = buBookItems.get(i).getPrintType();
            for (int j = 0; j < supportSizes.size(); j++) {
                if (printType.getValue().equals(supportSizes.get(j))) {
                    WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getPhotoBook(buBookItems.get(i).getBookId());
                    return photoBook;
                }
            }
        }
        return null;
    }

    /**
     * Applies the same cart-position free rule as getPriceTableEntry, without any promo-overlay
     * check. Logged-out users and a free count of 0 give false.
     */
    public static boolean isBookMonthFree(String bookUuid) {
        boolean hasMonthFreeInfo = false;
        if (Account.hasLogin()) {
            int freeNumber = Account.getFreeCount();
            if (freeNumber != 0) {
                List<PBCart.BookItem> buyBookItems = PBCart.getInstance().getBookItemList();
                int minNumber = freeNumber;
                for (int i = 0; i < minNumber; i++) {
                    if (i < buyBookItems.size()) {
                        if (buyBookItems.get(i).getBookId().equals(bookUuid)) {
                            hasMonthFreeInfo = true;
                            break;
                        }
                    } else {
                        hasMonthFreeInfo = true;
                        break;
                    }
                }
            }
        }
        return hasMonthFreeInfo;
    }

    /**
     * Has the same preconditions as the overlay branch of getPriceTableEntry, but does not check
     * that the key resolves to a table.
     */
    public static boolean hasAvailablePricePO() {
        if (PromoOverlayController.getInstance().isActiveForApply()
                && !PromoOverlayController.getInstance().hasAppliedCurrentPromoOverlay()
                && !PromoOverlayController.getInstance().hasAppliedPromoOverlayOnCurrentLaunch()
                && (WDPhotoBook.PrintType.fromString(PromoOverlayController.getInstance().getUpgate()) != null)
                && !TextUtils.isEmpty(PromoOverlayController.getInstance().getPriceTableKey())) {
            return true;
        }
        return false;
    }

    /**
     * Returns false while the overlay can still apply to this book. For the first book, or any
     * book when the cart is empty, it only needs a supported size. A later book also needs
     * useExtraPriceTableEntry to hold.
     */
    public static boolean isBookAlreadyUsedPO(WDPhotoBook.PrintType printType, String bookUUid) {
        boolean isUsedPo = true;
        WDPhotoBook firstBook = PBCart.getInstance().getFirstPhotoBook();
        if (firstBook != null && !firstBook.getUUID().equals(bookUUid)) {
            if (useExtraPriceTableEntry(bookUUid) && isPoSupportSize(printType)) {
                isUsedPo = false;
            }
        } else {
            isUsedPo = isPoSupportSize(printType) ? false : true;
        }
        return isUsedPo;
    }

    public static boolean isPoSupportSize(WDPhotoBook.PrintType printType) {
        List<String> supportedSize = PromoOverlayController.getInstance().getSupportSizes();

        // A null support list means every size is supported; an empty list means none is.
        if (supportedSize == null) {
            return true;
        } else {
            return supportedSize.contains(printType.getValue());
        }
    }

    public static boolean isPriceReady() {
        return priceReady;
    }

    /**
     * Set by a successful send-to-friend reply or by setUseSelectBookPrice.
     */
    private static volatile boolean useSelectBookPrice = false;

    public static boolean getUseSelectBookPrice() {
        return useSelectBookPrice;
    }

    public static void setUseSelectBookPrice(boolean useSelectBookPrice) {
        Price.useSelectBookPrice = useSelectBookPrice;
    }
}
