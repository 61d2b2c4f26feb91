package com.zalrolix.common;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.android.AppUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItem;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import org.json.JSONObject;
import org.json.simple.JSONArray;

/**
 * Holds cart items, promo code, total price etc.
 */
public class MDCart implements Parcelable {

    public static final int VERSION = 1;

    public static final Parcelable.Creator<MDCart> CREATOR = new Parcelable.Creator<MDCart>() {
        @Override
        public MDCart createFromParcel(Parcel in) {
            return new MDCart(in);
        }

        @Override
        public MDCart[] newArray(int size) {
            return new MDCart[size];
        }
    };

    public static String kCartIdx = "cartIdx";
    public static String kFaceDetectionEnable = "force_fp_photo_fill";

    public static String vStandardShipping = "stdship";
    public static String vExpeditedShipping = "expship";

    public static String kMATTE = "MATTE";
    public static String kGLOSSY = "GLOSSY";
    public static boolean addmattefinishToAllPrints = false;

    private String         guid;

    private Vector<MDCartItem> tempItems = new Vector<MDCartItem>();

    private Vector<MDCartItem> items;

    private PillowItem       pillowItem;
    private MugItem          mugItem;

    private String         promoCode;
    private double         tax;
    private double         shipping;
    private boolean        uploading;
    private double         subtotal = -1.0f;
    private double         total = -1.0f;

    public static final String CART_PROMO_CODE = "cart_promo_code";
    public static final String CART_PROMO_OVERLAY_CODE = "cart_promo_overlay_code";

    public static final String CART_DEEP_LINK_PROMO_CODE = "cart_deepLink_promo_code";
    public static final String CART_MUGITEM_TEMPLATEID = "cart_mugitem_templateid";
    public static final String CART_PILLOWITEM_TEMPLATEID = "cart_pillowitem_templateid";
    public static final String CART_JOURNALITEM_TEMPLATEID = "cart_journalitem_templateid";
    public static final String CART_NOTIFICATION_PROMO_CODE = "cart_notification_promo_code";

    private Application      context;
    private String           previewPath;

    public enum MDCartType {
        NormalPrint,
        PCUFromDeekLink,
        MyDealFromDrawer
    }

    private Bitmap previewBitmap;

    // keys used to store values in shippingAddress dict.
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
    public static String kShipAddrKnownFrom = "referredFromId";
    public static String kShipAddrKnownFromOtherText = "referredFromOtherText";
    public static String kShipAddrCountry = "country";

    // private members
    private HashMap<String, String> shippingAddress;
    private String           shippingMethod = vStandardShipping;
    private String           versionName = "1.0";
    private JSONObject       refCartIDs = new JSONObject();
    private boolean          isNewUpsellOrder = false;
    private MDCartItem       giftboxAttachedCartItem = null;
    private ArrayList<MDCartItem> normalOrderItems = new ArrayList<MDCartItem>();
    private JSONObject       cartJson = null;
    private boolean          isFaceDetectionEnabled;
    private MDCartType       cartType = MDCartType.NormalPrint;
    private boolean          isReOrder;
    private boolean          selectPhotoOverlayShown;
    private int              initialSelectPhotoCount = 0;
    private String           promoOverlayCode;
    private String           deepLinkPromoCode;
    private String           notificationPromoCode;
    private String           reorderId;
    private HashSet<String> upsellingData = new HashSet<String>();
    private HashMap<String, Boolean> upsellingResult = new HashMap<>();
    private HashMap<String, HashMap<String, Boolean>> upsellingFinalResult = new HashMap<>();
    private final Lock _lock = new ReentrantLock();

    /**
     * Starts with empty items and an empty shipping address. Carts are normally reached through
     * getInstance rather than built directly.
     */
    private MDCart(Application ctx, MDCartType type) {
        cartType = type;
        context = ctx;
        items = new Vector<MDCartItem>();
        shippingAddress = new HashMap<String, String>();
    }

    /**
     * Rebuilds a cart from a parcel. Reads must follow the write order exactly: version int, guid,
     * items, promo code, tax, shipping, a three-flag boolean array, shipping address, then promo
     * overlay, deep link promo, notification promo and reorder id. Moving any read shifts every
     * later field. The application context, cart type, upsell state and preview path are not read,
     * so they keep their field defaults: context stays null and cartType stays NormalPrint.
     */
    private MDCart(Parcel in) {
        in.readInt(); // version
        guid = in.readString();
        items = new Vector<MDCartItem>(in.readArrayList(MDCartItem.class.getClassLoader()));
        promoCode = in.readString();
        tax = in.readDouble();
        shipping = in.readDouble();
        // The array length must equal the length of the array that was written, because
        // readBooleanArray rejects a size mismatch.
        boolean[] flags = new boolean[3];
        in.readBooleanArray(flags);
        uploading = flags[0];
        isFaceDetectionEnabled = flags[1];
        isReOrder = flags[2];
        shippingAddress = in.readHashMap(HashMap.class.getClassLoader());
        promoOverlayCode = in.readString();
        deepLinkPromoCode = in.readString();
        notificationPromoCode = in.readString();
        reorderId = in.readString();
    }

    /**
     * Returns the cart held by MDCartManager. The cache path helpers below read this instance's
     * guid, so they follow whichever cart is current.
     */
    public static MDCart getInstance() {
        return MDCartManager.getInstance();
    }


    /**
     * Keeps the bitmap in memory and also writes it as a JPEG into the cache directory, named by
     * the current time in milliseconds. Two calls in the same millisecond write to the same file
     * name. The path is persisted so getPreviewPath can recover it after this object is rebuilt.
     */
    public void setPreviewBitmap(Bitmap img) {
        previewBitmap = img;
        String dirPath = FileUtil.getCachePath(AppInfo.getApplication());
        String name = System.currentTimeMillis() + ".jpg";
        String pathname = dirPath + File.separator + name;

        previewPath =  ImageUtil.convertBitmapToJpgFile(img, pathname);

        PersistData.instance().putString("mydealsPreviewPath", previewPath);
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    /**
     * Falls back to the persisted path when the field is null, for example after unparceling. The
     * bitmap itself is not restored, so getPreviewBitmap can return null while this still returns
     * a path.
     */
    public String getPreviewPath() {
        if(previewPath == null) {
            previewPath = PersistData.instance().getString("mydealsPreviewPath", null);
        }
        return previewPath;
    }

    /**
     * Applies one size entry of an item's JSON to mdCartItem. Returns false only when jsonSize is
     * null or a JSON read throws. A throw part-way through leaves whatever was already set, such
     * as finish and quantity. A missing count gives quantity 0, and a missing finish defaults to
     * MATTE.
     */
    private static boolean parseItemHelper(MDCartItem mdCartItem, String sizeKey, JSONObject jsonSize) {
        if (jsonSize == null) {
            return false;
        }

        boolean ret = false;
        try {
            int count = 0;
            if (jsonSize.isNull("count") == false) {
                count = jsonSize.getInt("count");
            }

            if(jsonSize.isNull("finish") == false) {
                mdCartItem.setFinish(sizeKey, jsonSize.getString("finish"));
            }else{
                mdCartItem.setFinish(sizeKey,MDCart.kMATTE);
            }

            mdCartItem.putQuantityValue(sizeKey, count);

            // Edit metadata is built only when relativeZoom is present. Without it, rotate,
            // offsets, flip, filter and border are all ignored.
            if (jsonSize.isNull("relativeZoom") == false) {
                MDPhotoEditHelper.MDImageMeta meta = new MDPhotoEditHelper.MDImageMeta();
                meta.zoom = (float) jsonSize.getDouble("relativeZoom");

                if (jsonSize.isNull("rotate") == false) {
                    meta.rotate = (float) jsonSize.getDouble("rotate");
                }

                if (jsonSize.isNull("grayed") == false) {
                    if (jsonSize.getBoolean("grayed")) {
                        meta.filterEffect = MDPhotoEditHelper.MDImageMeta.filterEffect_Gray;
                    }else{
                        meta.filterEffect = MDPhotoEditHelper.MDImageMeta.filterEffect_Color;
                    }
                }

                if (jsonSize.isNull("relativeOffsetX") == false) {
                    meta.offsetX = (float) jsonSize.getDouble("relativeOffsetX");
                }

                if (jsonSize.isNull("relativeOffsetY") == false) {
                    meta.offsetY = (float) jsonSize.getDouble("relativeOffsetY");
                }

                if (jsonSize.isNull("flipped") == false) {
                    meta.flipped = jsonSize.getBoolean("flipped");
                }

                // Read after grayed, so when both keys exist filterEffect wins over the gray or
                // color choice.
                if (jsonSize.isNull("filterEffect") == false) {
                    meta.filterEffect = jsonSize.getInt("filterEffect");
                }

                if (jsonSize.isNull("bdr") == false) {
                    meta.frameW = (float) jsonSize.getDouble("bdr");
                }

                mdCartItem.setEditInfoNoSave(sizeKey, meta);
            }

            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static final String CART_SHIPPING_METHOD = "cart_shipping_method";

    public static final String UPSELLINGS = "upsellings";
    public static String UPSELLING_FINAL_RESULT = "upselling_final_result";
    public static final String UPSELLING_RESULTS = "upselling_results";

    public static String vCartVersion = "1.3";
    public static String kCalendars = "calendars";

    /**
     * Builds a per-cart file path. For example, suffix "items" gives
     * <files>/CartItems/<guid>/items.psl. The cache directory fallback runs only when the
     * file-stream path is empty. The directory is not created here.
     */
    public static String getCartCachePath(Context context,String suffix) {
        String baseUrl = context.getFileStreamPath("CartItems").getPath();
        if (baseUrl == null || baseUrl.isEmpty()) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !CommonUtils.isExternalStorageRemovable())
                baseUrl = FileUtil.getCacheDir(context).getPath();
            else
                baseUrl = context.getCacheDir().getPath();
        }
        baseUrl += "/" + getInstance().getGuid() + "/";

        return baseUrl + suffix + ".psl";
    }

    /**
     * Returns a file path, not a directory: <base>/<guid>/photoFrame/photoFrames.json. Nothing is
     * created on disk.
     */
    public static String getPhotoFramesCachePath(Context context){
        String baseUrl = context.getFileStreamPath("CartItems").getPath();
        if (baseUrl == null || baseUrl.isEmpty()) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !CommonUtils.isExternalStorageRemovable())
                baseUrl = FileUtil.getCacheDir(context).getPath();
            else
                baseUrl = context.getCacheDir().getPath();
        }
        baseUrl += "/" +getInstance().getGuid()+"/";
        baseUrl +=  "photoFrame/";
        baseUrl += "photoFrames.json";
        return baseUrl;
    }

    /**
     * Not scoped by cart guid, so every cart shares this directory. Creates it if absent and
     * returns it with a trailing slash. The result of mkdirs is not checked.
     */
    public static String getMugCachePath(Context context){
        String baseUrl = context.getFileStreamPath("CartItems").getPath();
        if (baseUrl == null || baseUrl.isEmpty()) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !CommonUtils.isExternalStorageRemovable())
                baseUrl = FileUtil.getCacheDir(context).getPath();
            else
                baseUrl = context.getCacheDir().getPath();
        }
        baseUrl += "/";
        baseUrl += "mug/";
        File file = new File(baseUrl);
        if(!file.exists()) {
            file.mkdirs();
        }
        return baseUrl;
    }

    /**
     * Same layout as getMugCachePath, under pillow/.
     */
    public static String getPillowCachePath(Context context){
        String baseUrl = context.getFileStreamPath("CartItems").getPath();
        if (baseUrl == null || baseUrl.isEmpty()) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !CommonUtils.isExternalStorageRemovable())
                baseUrl = FileUtil.getCacheDir(context).getPath();
            else
                baseUrl = context.getCacheDir().getPath();
        }
        baseUrl += "/";
        baseUrl += "pillow/";
        File file = new File(baseUrl);
        if(!file.exists()) {
            file.mkdirs();
        }
        return baseUrl;
    }

    /**
     * Same layout as getMugCachePath, under dynamic/.
     */
    public static String getDynamicCachePath(Context context){
        String baseUrl = context.getFileStreamPath("CartItems").getPath();
        if (baseUrl == null || baseUrl.isEmpty()) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !CommonUtils.isExternalStorageRemovable())
                baseUrl = FileUtil.getCacheDir(context).getPath();
            else
                baseUrl = context.getCacheDir().getPath();
        }
        baseUrl += "/";
        baseUrl += "dynamic/";
        File file = new File(baseUrl);
        if(!file.exists()) {
            file.mkdirs();
        }
        return baseUrl;
    }


    /**
     * Same layout as getMugCachePath, under journal/.
     */
    public static String getJournalCachePath(Context context){
        String baseUrl = context.getFileStreamPath("CartItems").getPath();
        if (baseUrl == null || baseUrl.isEmpty()) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !CommonUtils.isExternalStorageRemovable())
                baseUrl = FileUtil.getCacheDir(context).getPath();
            else
                baseUrl = context.getCacheDir().getPath();
        }
        baseUrl += "/";
        baseUrl += "journal/";
        File file = new File(baseUrl);
        if(!file.exists()) {
            file.mkdirs();
        }
        return baseUrl;
    }

    /**
     * Same layout as getMugCachePath, under blanket/.
     */
    public static String getBlanketCachePath(Context context){
        String baseUrl = context.getFileStreamPath("CartItems").getPath();
        if (baseUrl == null || baseUrl.isEmpty()) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !CommonUtils.isExternalStorageRemovable())
                baseUrl = FileUtil.getCacheDir(context).getPath();
            else
                baseUrl = context.getCacheDir().getPath();
        }
        baseUrl += "/";
        baseUrl += "blanket/";
        File file = new File(baseUrl);
        if(!file.exists()) {
            file.mkdirs();
        }
        return baseUrl;
    }

    /**
     * Same layout as getMugCachePath, under dreamy/.
     */
    public static String getDreamyCachePath(Context context){
        String baseUrl = context.getFileStreamPath("CartItems").getPath();
        if (baseUrl == null || baseUrl.isEmpty()) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !CommonUtils.isExternalStorageRemovable())
                baseUrl = FileUtil.getCacheDir(context).getPath();
            else
                baseUrl = context.getCacheDir().getPath();
        }
        baseUrl += "/";
        baseUrl += "dreamy/";
        File file = new File(baseUrl);
        if(!file.exists()) {
            file.mkdirs();
        }
        return baseUrl;
    }

    /**
     * With no book id, a CALENDAR cart uses the current photo book.
     */
    public org.json.simple.JSONObject getMydealsCartJson(MD_UPSELL_TYPE type) {
        return getMydealsCartJson(type, null);
    }

    /**
     * Builds the upload cart for one upsell type and keeps an org.json copy through setCartJson.
     * Entries are added to items in this order: new PCU entries, the calendar item (CALENDAR
     * only), upsell items, then the gift box item. On any exception the main launcher activity is
     * started and the partly filled cart is still returned, never null.
     */
    public org.json.simple.JSONObject getMydealsCartJson(MD_UPSELL_TYPE type, String bookId) {
        org.json.simple.JSONObject cart = new org.json.simple.JSONObject();
        try {
            JSONArray jsonItems = new JSONArray();
            cart.put("items", jsonItems);
            addNewPCU(type, jsonItems);
            if (type == MD_UPSELL_TYPE.CALENDAR) {
                CALPhotoBook photoBook;
                if (!TextUtils.isEmpty(bookId)) {
                    photoBook = CALPhotoBookManager.getInstance().getPhotoBook(bookId);
                } else {
                    photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
                }
                if (photoBook != null) {
                    org.json.simple.JSONObject calendars = new org.json.simple.JSONObject();
                    JSONObject bookJson = photoBook.exportJSONObject();
                    // The calendars object is keyed by the photo book's UUID.
                    calendars.put(photoBook.getUUID(), bookJson);
                    cart.put(kCalendars, calendars);
                }
                generateCalendarItem(bookId, jsonItems);
            }
            for (MDCartItem item : getUpsellItems(type)) {
                // Preview-only items are left out of the upload.
                if (item.isJustForPreview()) {
                    continue;
                }
                putItemToJson(jsonItems, item, type);
            }
            // The gift box item is added for every type, after all other items. putItemToJson may
            // still drop it.
            MDCartItem giftboxItem = this.giftboxAttachedCartItem;
            if (giftboxItem != null) {
                putItemToJson(jsonItems, giftboxItem, type);
            }
            // Always non-null for a cart built by the regular constructor. After unparceling it is
            // null only if a null map was written.
            if (shippingAddress != null) {
                cart.put("ShippingAddress", new JSONObject(shippingAddress));
            }
            // Defaults to standard shipping, so the field is normally present.
            if (!TextUtils.isEmpty(shippingMethod)) {
                cart.put("shippingMethod", shippingMethod);
            }
            // Round-trips through the JSON string to turn the json-simple object into an org.json
            // object.
            setCartJson(new JSONObject(cart.toJSONString()));
        } catch (Exception e) {
            AppUtil.launchMainLauncherActivity(AppInfo.getApplication());
            e.printStackTrace();
        }
        return cart;
    }

    /**
     * Differs from getMydealsCartJson in four ways: it walks all items rather than the upsell
     * items for the type, includes preview-only items, adds no shipping data, and returns null on
     * failure.
     */
    public org.json.simple.JSONObject getPBFormatCartSimpleJson(MD_UPSELL_TYPE type) {
        org.json.simple.JSONObject cart = new org.json.simple.JSONObject();
        try {
            cart.put("cartVersion", "5.0");
            JSONArray jsonItems = new JSONArray();
            cart.put("items", jsonItems);
            addNewPCUDesigns(type, cart, jsonItems);
            for (MDCartItem item : getItems()) {
                putItemToJson(jsonItems, item, type);
            }
            MDCartItem giftboxItem = this.giftboxAttachedCartItem;
            if (giftboxItem != null) {
                putItemToJson(jsonItems, giftboxItem, type);
            }
            setCartJson(new JSONObject(cart.toJSONString()));
            return cart;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Appends one item unless it is filtered or, for normal prints, its total quantity is 0. Print
     * sizes with quantity <= 0 are dropped. If no size entry remains, nothing is appended.
     */
    private void putItemToJson(JSONArray jsonItems, MDCartItem item, MD_UPSELL_TYPE type) {
        if (item.isFilted()) {
            return;
        }
        if (type == MD_UPSELL_TYPE.NORMAL_PRINT && item.getTotalQuantity(false) == 0) {
            return;
        }
        org.json.simple.JSONObject sizes = new org.json.simple.JSONObject();
        if (type != MD_UPSELL_TYPE.NORMAL_PRINT) {
            writePCUEditInfo(sizes, type, item);
        } else {
            for (String size : item.getSizeList()) {
                org.json.simple.JSONObject jsonSize = new org.json.simple.JSONObject();
                int quantity = item.getQuantity(size);
                if (quantity <= 0) {
                    continue;
                }
                jsonSize.put("count", quantity);
                jsonSize.put("finish", item.getFinish(size));
                writeEditInfo(jsonSize, item.getEditInfo(size));
                // sizes are sent with a plain 'x' instead of the multiplication sign
                sizes.put(size.replace('\u00d7', 'x'), jsonSize);
            }
            for (String frame : item.getFrameUpsellList()) {
                writePCUEditInfo(sizes, MDUpsellManager.getInstance().getProduct(), item);
            }
        }
        if (sizes.size() <= 0) {
            return;
        }
        org.json.simple.JSONObject jsonItem = new org.json.simple.JSONObject();
        jsonItems.add(jsonItem);
        jsonItem.put("sizes", sizes);
        jsonItem.put("itemID", item.getItemID());
        jsonItem.put("itemUploadTime", item.selectedPhoto.uploadedCompleteTime);
        if (!TextUtils.isEmpty(item.selectedPhoto.guid)) {
            jsonItem.put("guid", item.selectedPhoto.guid);
        }
        // preview_guid comes from the first selected preview id, so every item in this cart gets
        // the same value. It is written only when that preview item has a non-empty photo guid.
        ArrayList<String> selectedPreviewIds = MDUpsellManager.getInstance().getSelectedPreviewIds();
        if (selectedPreviewIds != null && !selectedPreviewIds.isEmpty()) {
            MDCartItem previewItem = getInstance().getItemByItemID(selectedPreviewIds.get(0));
            if (previewItem != null && previewItem.selectedPhoto != null
                    && !TextUtils.isEmpty(previewItem.selectedPhoto.guid)) {
                jsonItem.put("preview_guid", previewItem.selectedPhoto.guid);
            }
        }
        // Formats in the device's default locale and time zone as yyyy-MM-dd HH:mm:ss.
        jsonItem.put("photoCreateTime",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(item.createdTime)));
        // A negative orientation is left out. A 0 is rewritten to 1 on the item itself, so the
        // change outlasts this export.
        if (item.tag_orientation >= 0) {
            if (item.tag_orientation == 0) {
                item.tag_orientation = 1;
            }
            jsonItem.put("client_ori", item.tag_orientation);
        }
        if (item.imageSize != null) {
            jsonItem.put("file_size", item.imageSize);
        }
        if (item.imageCheckSum != null) {
            jsonItem.put("md5", item.imageCheckSum);
        }
        if (!TextUtils.isEmpty(item.getCartIdx())) {
            jsonItem.put(kCartIdx, item.getCartIdx());
        }
        Source photoSource = item.getSelectedPhoto().kCartPhotoSource;
        // A missing photo source is sent as Local. The enum name is lowercased, so Local becomes
        // "local".
        jsonItem.put("itemSource", (photoSource == null ? Source.Local : photoSource).name().toLowerCase());
        if (!TextUtils.isEmpty(MDUpsellManager.getInstance().getTrackingSource())) {
            jsonItem.put("source", MDUpsellManager.getInstance().getTrackingSource());
        }
        jsonItem.put("upsell_source", item.getUpsellSource());
        jsonItem.put("upsell_workflow", item.getUpsellWorkflow());
        jsonItem.put("upsell_entrance", item.getUpsellEntrance());
    }

    public String toJSONFilePath() {
        return toJSONFilePath(MD_UPSELL_TYPE.NORMAL_PRINT);
    }
}
