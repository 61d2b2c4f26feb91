/*
 * Keeps the photo-print cart with its cross-upsell state and builds the JSON an order submission
 * needs. Photos enter through the addPhoto methods as MDCartItem entries mirrored to
 * CartItems/<guid>/<itemID>.psl; promo codes, shipping data and template ids go to PersistData.
 * The builders getMydealsCartJson, getPBFormatCartSimpleJson and toJSONFilePath combine the items
 * with the per-product managers into an "items" array and keep the result in cartJson.
 * MDCartManager lazily holds one cart per MDCartType, and static helpers act on the current type's
 * cart. SelectedPhoto's upload state is valid only for the current guid or a saved reference cart.
 */
package com.zalrolix.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.location.LocationManager;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.android.AppUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.fplib.facedetection.FaceDetectController;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.UpsellPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MDUpsellTrackingSource;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketItem;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketItemManager;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketPhoto;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketTemplate;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.McDreamyDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.model.DreamyItem;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.model.DreamyItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicCaption;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicUpsell;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPrint;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalCaption;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItem;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItemManager;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalPhoto;
import com.zalrolix.screens.mydeals.upsell.product.journal.template.JournalTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskCaption;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskPhoto;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugCaption;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItem;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItemManager;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowCaption;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItem;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItemManager;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItem;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemManager;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketPhoto;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketTemplate;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketTemplateManager;
import com.zalrolix.screens.upload.MDUploadController;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.lang.ref.SoftReference;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.GZIPOutputStream;
import kotlin.collections.CollectionsKt;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONArray;

/**
 * Holds cart items, promo code, total price etc.
 */
public class MDCart implements Parcelable {

    /**
     * Format tag for the parcel. The parcel constructor reads this slot and throws it away, and
     * writeToParcel writes the literal 1 there, so a layout change does not pass through this
     * constant.
     */
    public static final int VERSION = 1;

    /**
     * Android requires this field on every Parcelable type. Both methods hand off to the private
     * parcel constructor or allocate an array, so the read order is set only by MDCart(Parcel) and
     * writeToParcel.
     */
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

    /**
     * Key under which each item's cart index goes into item JSON. The index is the R-key assigned
     * by newUpsellOrderIfNeed, and only non-empty values are written.
     */
    public static String kCartIdx = "cartIdx";
    /**
     * Top-level key in the submitted cart that holds isFaceDetectionEnabled. refreshCartGUID
     * resets that flag to false on every new guid.
     */
    public static String kFaceDetectionEnable = "force_fp_photo_fill";

    /**
     * Values stored in shippingMethod. Standard shipping is the field default, the fallback in
     * restoreShippingMethod and the value forced for US carts by newUpsellOrderIfNeed.
     */
    public static String vStandardShipping = "stdship";
    public static String vExpeditedShipping = "expship";

    /**
     * The two finish values. setFinish stores MATTE only on a case-insensitive match and stores
     * GLOSSY for any other string.
     */
    public static String kMATTE = "MATTE";
    public static String kGLOSSY = "GLOSSY";
    /**
     * Switch read by MDCartItem.getFinish. While it is true, every size with a stored finish
     * reports MATTE. The field is static, so it affects all three carts at once.
     */
    public static boolean addmattefinishToAllPrints = false;

    /**
     * Cart id, an upper-case random UUID from refreshCartGUID or a token passed in. It also names
     * the folder that holds the item files, so changing it changes where CartItem2File writes.
     */
    private String         guid;

    /**
     * Staging list of items kept outside the main cart. filterUselessTempItems rebuilds it from
     * the entries that carry upsell quantities for one product.
     */
    private Vector<MDCartItem> tempItems = new Vector<MDCartItem>();

    /**
     * Main item list. Writers lock on it and getItems hands out a copy, so a reader iterating the
     * copy is not affected by concurrent adds and removes.
     */
    private Vector<MDCartItem> items;

    /**
     * Cached current pillow and mug items. The getters reload them from file on demand, using the
     * template id kept in PersistData.
     */
    private PillowItem       pillowItem;
    private MugItem          mugItem;

    private String         promoCode;
    private double         tax;
    private double         shipping;
    private boolean        uploading;
    /**
     * Both totals start at -1, meaning not yet priced. toJSONFilePath writes priceTotal only when
     * total is above -0.001, so a real zero total is still sent.
     */
    private double         subtotal = -1.0f;
    private double         total = -1.0f;

    /**
     * PersistData keys. The setters and restore methods use string literals with the same values,
     * so a constant and its literal must change together.
     */
    public static final String CART_PROMO_CODE = "cart_promo_code";
    public static final String CART_PROMO_OVERLAY_CODE = "cart_promo_overlay_code";

    public static final String CART_DEEP_LINK_PROMO_CODE = "cart_deepLink_promo_code";
    public static final String CART_MUGITEM_TEMPLATEID = "cart_mugitem_templateid";
    public static final String CART_PILLOWITEM_TEMPLATEID = "cart_pillowitem_templateid";
    public static final String CART_JOURNALITEM_TEMPLATEID = "cart_journalitem_templateid";
    public static final String CART_NOTIFICATION_PROMO_CODE = "cart_notification_promo_code";

    /**
     * Application used for the cache paths. It is not written to the parcel, so a cart rebuilt
     * from a parcel has it null.
     */
    private Application      context;
    /**
     * Path of the JPEG written by setPreviewBitmap. It is also saved in PersistData so
     * getPreviewPath can recover it after the in-memory value is lost.
     */
    private String           previewPath;

    /**
     * MDCartManager keeps one cart per value. The value also prefixes the PersistData key of the
     * cart guid, so the three carts keep separate ids.
     */
    public enum MDCartType {
        NormalPrint,
        PCUFromDeekLink,
        MyDealFromDrawer
    }

    /**
     * Held in memory only. clear drops it, while the JPEG at previewPath stays on disk.
     */
    private Bitmap previewBitmap;

    // keys used to store values in shippingAddress dict.
    public static String kShipAddrFirstName = "firstName";
    /**
     * Map keys used when putShippingAddress builds the address map. The map goes out unchanged as
     * the cart's ShippingAddress object.
     */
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
    /**
     * Defaults to standard shipping. setShippingMethod persists changes and restoreShippingMethod
     * reads them back.
     */
    private String           shippingMethod = vStandardShipping;
    private String           versionName = "1.0";
    /**
     * Maps keys R0, R1, ... to the cart guids saved by newUpsellOrderIfNeed. It is sent as
     * refCartIDs, and containCartIdx checks it to decide whether an old upload still counts.
     */
    private JSONObject       refCartIDs = new JSONObject();
    /**
     * Set once newUpsellOrderIfNeed has switched the cart to a new token. Later calls then return
     * at once until resetNewUpsellOrder clears the flag.
     */
    private boolean          isNewUpsellOrder = false;
    /**
     * Item that carries the gift-box upsell quantity. addGiftBox chooses it once, and both
     * getMydealsCartJson and getPBFormatCartSimpleJson append it to their items.
     */
    private MDCartItem       giftboxAttachedCartItem = null;
    /**
     * Items added through addNormalOrderItems. addGiftBox picks the first one that is not marked
     * just-for-upsell.
     */
    private ArrayList<MDCartItem> normalOrderItems = new ArrayList<MDCartItem>();
    /**
     * Last cart JSON produced by a builder, stored as an org.json copy of the json-simple object.
     */
    private JSONObject       cartJson = null;
    /**
     * Cart-level flag, separate from each item's face data. It is written into the submission
     * under kFaceDetectionEnable.
     */
    private boolean          isFaceDetectionEnabled;
    private MDCartType       cartType = MDCartType.NormalPrint;
    private boolean          isReOrder;
    private boolean          selectPhotoOverlayShown;
    /**
     * Sent as aos_before in the submitted cart.
     */
    private int              initialSelectPhotoCount = 0;
    private String           promoOverlayCode;
    private String           deepLinkPromoCode;
    private String           notificationPromoCode;
    private String           reorderId;
    /**
     * Upsell tracking data, sent only when the cart is built for NORMAL_PRINT. The set goes out as
     * the upsellings list and the two maps under upselling_results and the final-result key.
     */
    private HashSet<String> upsellingData = new HashSet<String>();
    private HashMap<String, Boolean> upsellingResult = new HashMap<>();
    private HashMap<String, HashMap<String, Boolean>> upsellingFinalResult = new HashMap<>();
    /**
     * Serializes cleanCartDataAndFile. The lock belongs to this instance, so it only orders calls
     * made on the same cart object.
     */
    private final Lock _lock = new ReentrantLock();

    /**
     * Only MDCartManager calls this. guid stays null until the manager calls refreshCartGUID right
     * after construction.
     */
    private MDCart(Application ctx, MDCartType type) {
        cartType = type;
        context = ctx;
        items = new Vector<MDCartItem>();
        shippingAddress = new HashMap<String, String>();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change on one side must be
     * copied to the other. Fields left out of the parcel take their declared defaults, among them
     * the mug and pillow items, shipping method, refCartIDs and context.
     */
    private MDCart(Parcel in) {
        in.readInt(); // version
        guid = in.readString();
        items = new Vector<MDCartItem>(in.readArrayList(MDCartItem.class.getClassLoader()));
        promoCode = in.readString();
        tax = in.readDouble();
        shipping = in.readDouble();
        // The array length must equal the three flags writeToParcel writes, in the order
        // uploading, face detection, reorder.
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
     * Returns the cart for MDCartManager's current type. After setCurrentCartType switches the
     * type, callers get a different object.
     */
    public static MDCart getInstance() {
        return MDCartManager.getInstance();
    }


    /**
     * Keeps the bitmap and writes it as a JPEG into the app cache directory, named after the
     * current time in milliseconds. It then persists the resulting path so a later getPreviewPath
     * can find it.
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

    public String getPreviewPath() {
        // Falls back to the path persisted by setPreviewBitmap when the field is null. It returns
        // null if no path was ever set.
        if(previewPath == null) {
            previewPath = PersistData.instance().getString("mydealsPreviewPath", null);
        }
        return previewPath;
    }

    /**
     * Restores one size entry of a saved item. count defaults to 0 and finish to MATTE, and edit
     * data is rebuilt only when relativeZoom is present. It returns false for a null entry or on
     * any JSON error, and any fields set before the error stay on the item.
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

            // relativeZoom gates the whole edit block. An entry with rotate or offsets but no zoom
            // keeps no edit data.
            if (jsonSize.isNull("relativeZoom") == false) {
                MDPhotoEditHelper.MDImageMeta meta = new MDPhotoEditHelper.MDImageMeta();
                meta.zoom = (float) jsonSize.getDouble("relativeZoom");

                if (jsonSize.isNull("rotate") == false) {
                    meta.rotate = (float) jsonSize.getDouble("rotate");
                }

                // grayed is read first and the filterEffect key below overrides it. For
                // {"grayed":true,"filterEffect":0} the meta ends with filterEffect 0, not the gray
                // effect.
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

                if (jsonSize.isNull("filterEffect") == false) {
                    meta.filterEffect = jsonSize.getInt("filterEffect");
                }

                if (jsonSize.isNull("bdr") == false) {
                    meta.frameW = (float) jsonSize.getDouble("bdr");
                }

                // Uses the no-save setter so that restoring an item does not immediately write its
                // file back.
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
     * Builds the per-item file path CartItems/<guid>/<suffix>.psl under the app's private files
     * directory. For suffix "abc" the result is .../files/CartItems/<GUID>/abc.psl. The guid comes
     * from getInstance(), the current type's cart, not from any particular instance, and the
     * folder is not created here.
     */
    public static String getCartCachePath(Context context,String suffix) {
        String baseUrl = context.getFileStreamPath("CartItems").getPath();
        // The cache-directory fallback runs only when the private path comes back empty.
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
     * Same base as getCartCachePath, ending in <guid>/photoFrame/photoFrames.json. The folder is
     * not created here.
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
     * Unlike the item path, this folder is not tied to a cart guid, so all carts share it. The
     * directory is created when missing, and the returned string ends with a slash.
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
     * Same pattern as getMugCachePath, with a shared pillow/ folder created on demand.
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
     * Shared dynamic/ folder created on demand; it is the same for every cart.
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
     * Shared journal/ folder created on demand.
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
     * Shared blanket/ folder created on demand.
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
     * Shared dreamy/ folder created on demand.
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

    public org.json.simple.JSONObject getMydealsCartJson(MD_UPSELL_TYPE type) {
        // Builds the cart for one product with no specific calendar book, so the calendar branch
        // uses the current book.
        return getMydealsCartJson(type, null);
    }

    /**
     * Fills "items" in this order: product items from addNewPCU; the calendar book and its items
     * when type is CALENDAR; cart items holding upsell quantities of this type; the gift-box item.
     * The address and shipping method follow. On any exception it launches the main launcher
     * activity and still returns the partly filled object, with cartJson left unchanged.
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
                    // bookId selects a stored book, and an empty value means the current book.
                    // generateCalendarItem below applies the same choice.
                    photoBook = CALPhotoBookManager.getInstance().getPhotoBook(bookId);
                } else {
                    photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
                }
                if (photoBook != null) {
                    org.json.simple.JSONObject calendars = new org.json.simple.JSONObject();
                    JSONObject bookJson = photoBook.exportJSONObject();
                    calendars.put(photoBook.getUUID(), bookJson);
                    // The full book export goes under calendars, keyed by the book UUID, separate
                    // from the item entries.
                    cart.put(kCalendars, calendars);
                }
                generateCalendarItem(bookId, jsonItems);
            }
            for (MDCartItem item : getUpsellItems(type)) {
                // Preview-only items are skipped; they exist to render previews and are not
                // ordered.
                if (item.isJustForPreview()) {
                    continue;
                }
                putItemToJson(jsonItems, item, type);
            }
            MDCartItem giftboxItem = this.giftboxAttachedCartItem;
            if (giftboxItem != null) {
                // Appended for every type. putItemToJson still drops it when no size or frame
                // entry comes out with a positive count.
                putItemToJson(jsonItems, giftboxItem, type);
            }
            if (shippingAddress != null) {
                cart.put("ShippingAddress", new JSONObject(shippingAddress));
            }
            if (!TextUtils.isEmpty(shippingMethod)) {
                cart.put("shippingMethod", shippingMethod);
            }
            // Round-trips through text to turn the json-simple object into an org.json copy for
            // cartJson. Later edits to cart do not reach that copy.
            setCartJson(new JSONObject(cart.toJSONString()));
        } catch (Exception e) {
            AppUtil.launchMainLauncherActivity(AppInfo.getApplication());
            e.printStackTrace();
        }
        return cart;
    }

    /**
     * Variant with cartVersion 5.0. It sends dynamic products as design_sets plus photo_urls
     * instead of addNewPCU's per-product items, then every cart item and the gift-box item. It
     * returns null on failure and leaves cartJson as it was.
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
     * Appends one item entry unless the item is filtered, has no print quantity on a NORMAL_PRINT
     * build, or ends up with an empty sizes object. For NORMAL_PRINT, sizes gets one entry per
     * size with a positive count plus the current product's frame entries; for other types it gets
     * only the frames of that type. Example: quantities {"4×6":2,"5×7":0} give sizes
     * {"4x6":{count:2, finish, edit fields}}.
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
                // Zero counts are left out, so the server never sees an empty size entry.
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
                // Writes the frames of MDUpsellManager's current product into the same sizes
                // object as the prints, so one entry carries both.
                writePCUEditInfo(sizes, MDUpsellManager.getInstance().getProduct(), item);
            }
        }
        if (sizes.size() <= 0) {
            return;
        }
        org.json.simple.JSONObject jsonItem = new org.json.simple.JSONObject();
        // The entry is added to the array before its fields are set. It is the same object, so the
        // later puts still show up in the array.
        jsonItems.add(jsonItem);
        jsonItem.put("sizes", sizes);
        jsonItem.put("itemID", item.getItemID());
        // selectedPhoto is used without a null check. Every item built by this class gets one in
        // its constructor.
        jsonItem.put("itemUploadTime", item.selectedPhoto.uploadedCompleteTime);
        if (!TextUtils.isEmpty(item.selectedPhoto.guid)) {
            jsonItem.put("guid", item.selectedPhoto.guid);
        }
        // Every entry built in this pass gets the same preview guid, taken from the first selected
        // preview id.
        ArrayList<String> selectedPreviewIds = MDUpsellManager.getInstance().getSelectedPreviewIds();
        if (selectedPreviewIds != null && !selectedPreviewIds.isEmpty()) {
            MDCartItem previewItem = getInstance().getItemByItemID(selectedPreviewIds.get(0));
            if (previewItem != null && previewItem.selectedPhoto != null
                    && !TextUtils.isEmpty(previewItem.selectedPhoto.guid)) {
                jsonItem.put("preview_guid", previewItem.selectedPhoto.guid);
            }
        }
        // Formats in the device's time zone as yyyy-MM-dd HH:mm:ss, with ASCII digits.
        jsonItem.put("photoCreateTime",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(item.createdTime)));
        // -1 means unknown and is left out. 0 is turned into 1 and stored back on the item, so
        // building JSON changes the item as a side effect.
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
        // A missing source is reported as Local. The name is lowercased, so Local becomes "local".
        jsonItem.put("itemSource", (photoSource == null ? Source.Local : photoSource).name().toLowerCase());
        if (!TextUtils.isEmpty(MDUpsellManager.getInstance().getTrackingSource())) {
            jsonItem.put("source", MDUpsellManager.getInstance().getTrackingSource());
        }
        // Upsell tracking fields go on every entry, possibly as empty strings, which is the
        // MDCartItem default.
        jsonItem.put("upsell_source", item.getUpsellSource());
        jsonItem.put("upsell_workflow", item.getUpsellWorkflow());
        jsonItem.put("upsell_entrance", item.getUpsellEntrance());
    }

    public String toJSONFilePath() {
        // Builds the submission file for a plain print order.
        return toJSONFilePath(MD_UPSELL_TYPE.NORMAL_PRINT);
    }

    /**
     * Builds the full submission for one product type (client info, promo, address, items, totals,
     * tracking), stores it as cartJson and writes it gzipped into a temporary file. It returns the
     * file's absolute path, or "" when anything fails, the write included.
     */
    public String toJSONFilePath(MD_UPSELL_TYPE type) {
        org.json.simple.JSONObject cartObj = new org.json.simple.JSONObject();

        try {
            cartObj.put("clientVersion", this.versionName);
            cartObj.put("cartVersion", "1.3");
            cartObj.put("os", CommonUtils.getOSInfo());
            if (this.isReOrder && !TextUtils.isEmpty(this.reorderId)) {
                cartObj.put("is_reorder", this.isReOrder);
                cartObj.put("reorder_id", this.reorderId);
            }

            // One counter per Source value, indexed by ordinal minus Local's ordinal. The item
            // loop fills it.
            int[] photoCntForSource = new int[Source.values().length];
            cartObj.put("locale", LocationManager.localIdentifier());
            MDUpsellFrom mdUpsellFrom = MDUpsellManager.getInstance().getMdUpsellFrom();
            // Promo data is sent only for print orders or for upsells started from the drawer or a
            // deep link. The four ifs run in turn and each later one overwrites the earlier, so
            // the winner is the user code, then overlay, then notification, then deep link.
            // Example: deep link "D" and overlay "O" with no user code end as promoCode "O",
            // promoType "overlay". getFirstNotNullPromoCode ranks them in another order: user,
            // deep link, notification, overlay.
            if (type == MD_UPSELL_TYPE.NORMAL_PRINT || MDUpsellFrom.isFromDrawer(mdUpsellFrom) || MDUpsellFrom.isFromDeeplink(mdUpsellFrom)) {
                // 先判断是否有用户输入过促销码，如果没有再进行其他活动主动输入的优惠码
                if (TextUtils.isEmpty(this.promoCode) && !TextUtils.isEmpty(this.deepLinkPromoCode)) {
                    cartObj.put("promoCode", this.deepLinkPromoCode);
                    cartObj.put("promoType", "deeplink");
                }
                if (TextUtils.isEmpty(this.promoCode) && !TextUtils.isEmpty(this.notificationPromoCode)) {
                    cartObj.put("promoCode", this.notificationPromoCode);
                    cartObj.put("promoType", "notification_promocode");
                }

                if (TextUtils.isEmpty(this.promoCode) && !TextUtils.isEmpty(this.promoOverlayCode)) {
                    cartObj.put("promoCode", this.promoOverlayCode);
                    cartObj.put("promoType", "overlay");
                }

                if (!TextUtils.isEmpty(this.promoCode)) {
                    cartObj.put("promoCode", this.promoCode);
                    cartObj.put("promoType", "user");
                }
            }

            cartObj.put("shippingMethod", this.shippingMethod);
            // Sends whatever address map is held, which can be the empty map set at construction.
            cartObj.put("ShippingAddress", new JSONObject(this.shippingAddress));
            cartObj.put(kFaceDetectionEnable, isFaceDetectionEnabled);
            cartObj.put("cartID", getGuid());
            // refCartIDs is sent only once newUpsellOrderIfNeed has stored at least one reference.
            if (refCartIDs != null && refCartIDs.length() > 0) {
                cartObj.put("refCartIDs", refCartIDs);
            }
            // item array
            JSONArray itemsArray = new JSONArray();
            cartObj.put("items", itemsArray);
            // For blanket orders the blanket item is added before the product items and cart
            // items.
            if (type == MD_UPSELL_TYPE.BLANKET || type == MD_UPSELL_TYPE.ALL) {
                org.json.simple.JSONObject item = generateBlanketItem();
                if (item != null) {
                    itemsArray.add(item);
                }
            }

            // new Product Cross Upselling
            addNewPCU(type, itemsArray);

            // Same filtering and size handling as putItemToJson, but these entries carry no
            // preview_guid or upsell tracking fields. Each item that produces an entry adds one to
            // its source counter.
            for (MDCartItem cartItem : getItems()) {
                if (cartItem.isFilted()) {
                    continue;
                }
                if (type == MD_UPSELL_TYPE.NORMAL_PRINT && cartItem.getTotalQuantity(false) == 0) {
                    continue;
                }

                org.json.simple.JSONObject sizes = new org.json.simple.JSONObject();
                if (type != MD_UPSELL_TYPE.NORMAL_PRINT) {
                    writePCUEditInfo(sizes, type, cartItem);
                } else {
                    for (String size : cartItem.getSizeList()) {
                        org.json.simple.JSONObject sizeJSON = new org.json.simple.JSONObject();
                        int count = cartItem.getQuantity(size);
                        if (count <= 0) {
                            continue;
                        }

                        sizeJSON.put("count", count);
                        sizeJSON.put("finish", cartItem.getFinish(size));
                        writeEditInfo(sizeJSON, cartItem.getEditInfo(size));
                        // Sizes are stored with the multiplication sign and sent with a plain x,
                        // so "4×6" becomes "4x6".
                        sizes.put(size.replace('\u00D7', 'x'), sizeJSON);
                    }

                    for (String sizeName : cartItem.getFrameUpsellList()) {
                        // 添加相框所需字段
                        writePCUEditInfo(sizes, MDUpsellManager.getInstance().getProduct(), cartItem);
                    }

                }
                if (sizes.size() <= 0) {
                    continue;
                }

                org.json.simple.JSONObject item = new org.json.simple.JSONObject();
                itemsArray.add(item);
                item.put("sizes", sizes);
                item.put("itemID", cartItem.getItemID());
                item.put("itemUploadTime", cartItem.selectedPhoto.uploadedCompleteTime);
                if (!TextUtils.isEmpty(cartItem.selectedPhoto.guid))
                    item.put("guid", cartItem.selectedPhoto.guid);

                // photo create time
                SimpleDateFormat creatTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                // Formatted in the device time zone with the US locale so the digits stay ASCII.
                String creatTimeString = creatTimeFormatter.format(new Date(cartItem.createdTime));
                item.put("photoCreateTime", creatTimeString);
                // client photo orientation
                if (cartItem.tag_orientation >= 0) {
                    if (cartItem.tag_orientation == 0) {
                        cartItem.tag_orientation = 1;
                    }
                    item.put("client_ori", cartItem.tag_orientation);
                }
                if (cartItem.imageSize != null) {
                    item.put("file_size", cartItem.imageSize);
                }
                if (cartItem.imageCheckSum != null) {
                    item.put("md5", cartItem.imageCheckSum);
                }

                if (!TextUtils.isEmpty(cartItem.getCartIdx())) {
                    item.put(kCartIdx, cartItem.getCartIdx());
                }

                Source source = cartItem.getSelectedPhoto().kCartPhotoSource;
                // Counts only items that produced an entry, so skipped items do not appear in
                // countForEachSources.
                photoCntForSource[source.ordinal() - Source.Local.ordinal()]++;
                item.put("itemSource", source.name().toLowerCase());
                if (!TextUtils.isEmpty(MDUpsellManager.getInstance().getTrackingSource()))
                    item.put("source", MDUpsellManager.getInstance().getTrackingSource());
            }

            // The total is rounded to two places in US format and sent as a float, so 19.999
            // becomes "20.00" and then 20.0. If parsing fails, the string itself is sent.
            if (this.getTotal() > -0.001f) {
                String sTotal = String.format(Locale.US, "%.2f", this.getTotal());
                try {
                    cartObj.put("priceTotal", Float.parseFloat(sTotal));
                } catch (Exception e) {
                    cartObj.put("priceTotal", sTotal);
                }
            }

            // Print orders carry per-source counts and upsell tracking. Other types carry the list
            // of checkout products instead.
            if (type == MD_UPSELL_TYPE.NORMAL_PRINT) {
                // 设置 countForEachSources
                HashMap<String, Integer> photoCntMap = new HashMap<>();
                // Every source except Unknown gets a key, even with a zero count. Two Local photos
                // give "local":2, with the other sources at 0.
                for (Source source : Source.values()) {
                    if (source == Source.Unknown) {
                        continue;
                    }
                    photoCntMap.put(source.name().toLowerCase(), photoCntForSource[source.ordinal() - Source.Local.ordinal()]);
                }
                cartObj.put("countForEachSources", new JSONObject(photoCntMap));

                if (upsellingData != null && upsellingData.size() > 0) {
                    cartObj.put("upsellings", new ArrayList<>(upsellingData));
                }

                if (upsellingResult != null && upsellingResult.size() > 0) {
                    cartObj.put("upselling_results", upsellingResult);
                }
                if (upsellingFinalResult != null && upsellingFinalResult.size() > 0) {
                    cartObj.put(UPSELLING_FINAL_RESULT, upsellingFinalResult);
                }
            } else {
                // pcu_order lists the type value of each checkout product, in the order
                // MDUpsellManager returns them.
                ArrayList<MDProductFactory.MDProductInfo> productList = MDUpsellManager.getInstance().getAllCheckoutPCUs();
                JSONArray array = new JSONArray();
                for (MDProductFactory.MDProductInfo info : productList) {
                    array.add(info.getType().getValue());
                }
                cartObj.put("pcu_order", array);
            }

            // This object is always sent and always empty.
            org.json.simple.JSONObject abTestType = new org.json.simple.JSONObject();
            cartObj.put("abTestType", abTestType);

            //记录选图页是否打开过引导层
            cartObj.put("is_view_select_photo_overlay", isSelectPhotoOverlayShown());

            // initial select photo count
            cartObj.put("aos_before", getInitialSelectPhotoCount());

            // Parses the text back into an org.json object, so cartJson matches exactly what goes
            // into the file.
            JSONObject jsonObj = new JSONObject(cartObj.toJSONString());
            setCartJson(jsonObj);

            // The temporary file goes in the app cache directory, or the default temp directory as
            // a fallback. createTempFile inserts a unique part between the prefix and ".gz", so
            // repeated calls never reuse a name.
            String tmpPath = MDCart.getItemCachePath();
            File file = null;
            if (tmpPath != null) {
                file = File.createTempFile("purplerainSubmit", ".gz", new File(tmpPath));
            } else {
                file = File.createTempFile("purplerainSubmit", ".gz");
            }
            Writer w = null;
            try {
                // The JSON text passes through a UTF-8 writer and GZIP. The writer is closed in
                // finally because closing finishes the GZIP stream, which flush alone does not do.
                w = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(file)), StandardCharsets.UTF_8);
                // GZIP compress
                cartObj.writeJSONString(w);
                w.flush();
            } catch (Exception e) {
                // a failed write yields an empty path
                throw e;
            } finally {
                if (w != null) {
                    w.close();
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // any failure yields an empty path
        }
        return "";
    }

    /**
     * Appends one entry per product held by the blanket, mask, journal, pop socket and dynamic
     * managers, each only when type names that product or is ALL. Every entry gets the tracking
     * source when one is set. Entries whose item or template is missing are skipped, except in the
     * dynamic loop, where an invalid entry ends the whole method.
     */
    private void addNewPCU(MD_UPSELL_TYPE type, JSONArray itemsArray) {
        String source = MDUpsellManager.getInstance().getTrackingSource();
        if (type == MD_UPSELL_TYPE.BLANKET || type == MD_UPSELL_TYPE.ALL) {
            org.json.simple.JSONObject item = generateBlanketItem();
            if (item != null) {
                if (!TextUtils.isEmpty(source))
                    item.put("source", source);
                itemsArray.add(item);
            }
        }

        if (type == MD_UPSELL_TYPE.MASK || type == MD_UPSELL_TYPE.ALL) {
            // The list is fetched from the manager on every pass, not cached, so the loop reads
            // its current size each time.
            for (int i = 0; i < MaskItemManager.getInstance().getMaskItemList().size(); i ++) {
                MaskItem maskItem = MaskItemManager.getInstance().getMaskItemList().get(i);
                if (maskItem == null) {
                    continue;
                }
                MaskTemplate maskTemplate = MaskTemplateManager.getMaskTemplate(maskItem.getTemplateId());
                if (maskTemplate == null) {
                    continue;
                }

                org.json.simple.JSONObject item = generateMaskItem(maskTemplate, maskItem);
                if (item != null) {
                    if (!TextUtils.isEmpty(source))
                        item.put("source", source);
                    itemsArray.add(item);
                }
            }

        }

        if (type == MD_UPSELL_TYPE.JOURNAL || type == MD_UPSELL_TYPE.ALL) {

            List<JournalItem> journalItems = JournalItemManager.getInstance().getJournalItems();

            for (int i = 0; i < journalItems.size(); i ++) {
                JournalItem journalItem = journalItems.get(i);
                if (journalItem == null) {
                    continue;
                }
                // Looks up the journal's layout template by id and casts it to JournalTemplate. A
                // missing template skips that journal.
                JournalTemplate journalTemplate = (JournalTemplate) TemplateManager.getInstance().getTemplate(journalItem.getLayoutTemplate().getTemplateId());
                if (journalTemplate == null) {
                    continue;
                }
                org.json.simple.JSONObject item = generateJournalItem(journalTemplate, journalItem);
                if (item != null) {
                    if (!TextUtils.isEmpty(source))
                        item.put("source", source);
                    itemsArray.add(item);
                }
            }

        }

        if (type == MD_UPSELL_TYPE.POPSOCKET || type == MD_UPSELL_TYPE.ALL) {
            for (int i = 0; i < PopSocketItemManager.getInstance().getPopSocketItemList().size(); i ++) {
                PopSocketItem popSocketItem = PopSocketItemManager.getInstance().getPopSocketItemList().get(i);
                if (popSocketItem == null) {
                    continue;
                }

                // A failure while building one pop socket item is caught here, so the remaining
                // items are still written.
                try {
                    org.json.simple.JSONObject item = generatePopSocketItem(PopSocketTemplateManager.getInstance().getTemplate(popSocketItem.getTemplateId()), popSocketItem);
                    if (item != null) {
                        if (!TextUtils.isEmpty(source))
                            item.put("source", source);
                        itemsArray.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        if (type == MD_UPSELL_TYPE.DYNAMIC || type == MD_UPSELL_TYPE.ALL) {
            // Walks the added order items. The template is found through the item's own template
            // id, not the map key.
            for (Map.Entry<String, DynamicItem> entry : DynamicItemManager.getInstance().getAddedOrderItems().entrySet()) {
                String templateId = entry.getKey();
                DynamicItem dynamicItem = entry.getValue();
                if (dynamicItem == null || TextUtils.isEmpty(dynamicItem.getTemplateId())) {
                    // an invalid entry stops processing of the remaining dynamic items
                    return;
                }
                // Prefers the template known to DynamicPCUManager and falls back to the copy kept
                // on the item.
                DynamicTemplate dynamicTemplate = DynamicPCUManager.getInstance().getTemplate(dynamicItem.getTemplateId());
                if (dynamicTemplate == null) {
                    dynamicTemplate = dynamicItem.getDynamicTemplate();
                }
                if (dynamicTemplate == null) {
                    continue;
                }

                org.json.simple.JSONObject item = generateDynamicItem(dynamicTemplate, dynamicItem);
                if (item != null) {
                    if (!TextUtils.isEmpty(source))
                        item.put("source", source);
                    itemsArray.add(item);
                    // 如果有追加页，直接在JSON增加一个数据
                    if (dynamicItem.getUpsells() != null && !dynamicItem.getUpsells().isEmpty()) {
                        // Each extra page becomes its own entry, holding only sizes {skuKey:
                        // {count}} and the main entry's guid. With quantity 3 and two upsells,
                        // that makes two extra entries of count 3.
                        for (DynamicUpsell dynamicUpsell : dynamicItem.getUpsells()) {
                            org.json.simple.JSONObject jsonObj = new org.json.simple.JSONObject();
                            org.json.simple.JSONObject jsonSizeObj = new org.json.simple.JSONObject();
                            org.json.simple.JSONObject upsellJson = new org.json.simple.JSONObject();
                            upsellJson.put("count", dynamicItem.getQuantity(dynamicItem.getSkuKey()));
                            jsonSizeObj.put(dynamicUpsell.skuKey, upsellJson);
                            jsonObj.put("sizes", jsonSizeObj);
                            if (item.containsKey("guid")) {
                                jsonObj.put("guid", item.get("guid"));
                            }

                            itemsArray.add(jsonObj);
                        }

                    }
                }

                // Templates without prints add nothing more. Otherwise every print adds one entry
                // per photo slot of the item's layout.
                if (dynamicTemplate.getPrints() == null || dynamicTemplate.getPrints().isEmpty()) {
                    continue;
                }

                for (DynamicPrint dynamicPrint : dynamicTemplate.getPrints()) {
                    // getPhotoSlots returns a map from layout id to slot id lists; the double cast
                    // only retypes the list.
                    ArrayList<String> photoSlotsIds = (ArrayList<String>) (ArrayList) dynamicPrint.getPhotoSlots().get(dynamicItem.getLayoutId());
                    for (String slotId : photoSlotsIds) {
                        DynamicPhoto dynamicPhoto = dynamicItem.getPhoto(slotId);
                        DynamicOverlay dynamicOverlay = dynamicTemplate.getOverlay(dynamicTemplate.getLayoutById(dynamicItem.getLayoutId()).getOverlay());
                        DynamicPhotoSlot photoSlot = dynamicTemplate.getLayoutById(dynamicItem.getLayoutId()).getPhotoSlot(slotId);
                        // Compares the slot's width and height in overlay units. An overlay of
                        // 1000×800 with a slot of 0.5×0.4 gives 500 > 320, so the print is
                        // horizontal.
                        boolean isHorizontal = (dynamicOverlay.width * photoSlot.wslot) > (dynamicOverlay.height * photoSlot.hslot);
                        org.json.simple.JSONObject printJson = getPrintEditInfo(dynamicPhoto, dynamicPrint, isHorizontal, dynamicItem.getQuantity(dynamicItem.getSkuKey()));
                        itemsArray.add(printJson);
                    }
                }
            }
        }
    }

    /**
     * Builds one print entry for a slot photo. sizes holds the print's cart SKU with count, edit
     * fields and is_horizontal as 1 or 0; the other fields come from the photo's cart item. That
     * cart item must be in the current cart, because it is used without a check.
     */
    private org.json.simple.JSONObject getPrintEditInfo(DynamicPhoto photo, DynamicPrint print, boolean is_horizontal, int quantity) {
        org.json.simple.JSONObject jsonPrint = new org.json.simple.JSONObject();
        org.json.simple.JSONObject photoJson = new org.json.simple.JSONObject();
        photoJson.put("count", quantity);
        writeEditInfo(photoJson, photo.getEditInfo());
        photoJson.put("is_horizontal", (is_horizontal ? 1 : 0));

        jsonPrint.put(print.getCartSku(), photoJson);

        org.json.simple.JSONObject item = new org.json.simple.JSONObject();
        MDCartItem cartItem = MDCart.getInstance().getItemByItemID(photo.getItemID());
        item.put("sizes", jsonPrint);
        item.put("itemID", cartItem.getItemID());
        item.put("itemUploadTime", cartItem.selectedPhoto.uploadedCompleteTime);
        if (!TextUtils.isEmpty(cartItem.selectedPhoto.guid))
            item.put("guid", cartItem.selectedPhoto.guid);

        // photo create time
        SimpleDateFormat creatTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String creatTimeString = creatTimeFormatter.format(new Date(cartItem.createdTime));
        item.put("photoCreateTime", creatTimeString);
        // client photo orientation
        if (cartItem.tag_orientation >= 0) {
            if (cartItem.tag_orientation == 0) {
                cartItem.tag_orientation = 1;
            }
            item.put("client_ori", cartItem.tag_orientation);
        }
        if (cartItem.imageSize != null) {
            item.put("file_size", cartItem.imageSize);
        }
        if (cartItem.imageCheckSum != null) {
            item.put("md5", cartItem.imageCheckSum);
        }

        if (!TextUtils.isEmpty(cartItem.getCartIdx())) {
            item.put(kCartIdx, cartItem.getCartIdx());
        }

        int[] photoCntForSource = new int[Source.values().length];
        Source source = cartItem.getSelectedPhoto().kCartPhotoSource;
        photoCntForSource[source.ordinal() - Source.Local.ordinal()]++;
        item.put("itemSource", source.name().toLowerCase());
        if (!TextUtils.isEmpty(MDUpsellManager.getInstance().getTrackingSource()))
            item.put("source", MDUpsellManager.getInstance().getTrackingSource());
        return item;
    }

	private void addNewPCUDesigns(MD_UPSELL_TYPE type, org.json.simple.JSONObject orderobj, JSONArray items) {
		// For DYNAMIC or ALL, adds a root item per dynamic product and puts two maps on the order:
		// design_sets keyed by item uid, and photo_urls mapping each photo guid to its preview. An
		// entry with a null item or empty template id returns at once, so neither map is put.
		// Entries whose template is unknown are skipped.
		String source = MDUpsellManager.getInstance().getTrackingSource();
		
		//dynamic upsell
		if (type == MD_UPSELL_TYPE.DYNAMIC || type == MD_UPSELL_TYPE.ALL) {
			//design sets
			HashMap<String, DynamicItem> dynamicItmes = DynamicItemManager.getInstance().getAddedOrderItems();
			// generateDynamicItemDesign fills this map, and it is written to the order only after
			// the loop ends.
			org.json.simple.JSONObject designSets = new org.json.simple.JSONObject();
			org.json.simple.JSONObject preview_urls = new org.json.simple.JSONObject();
			for (Map.Entry<String, DynamicItem> mapItem : dynamicItmes.entrySet()) {
				DynamicItem dynamicItem = mapItem.getValue();
				if (dynamicItem != null && !TextUtils.isEmpty(dynamicItem.getTemplateId())) {
					DynamicTemplate template = DynamicPCUManager.getInstance().getTemplate(dynamicItem.getTemplateId());
					if (template != null) {
						org.json.simple.JSONObject rootObj = this.generateDynamicRootItem(dynamicItem);
						if (rootObj != null) {
							if (!TextUtils.isEmpty(source)) {
								rootObj.put("source", source);
							}
							items.add(rootObj);
						}
						
						org.json.simple.JSONObject dynamicItemjson = generateDynamicItemDesign(template, dynamicItem, preview_urls);
						if (dynamicItemjson != null) {
							designSets.put(dynamicItem.getUid(), dynamicItemjson);
						}
					}
				}else {
					return;
				}
			}
			
			orderobj.put("design_sets", designSets);
			orderobj.put("photo_urls", preview_urls);
		}
	}
	
	/**
	 * The root entry is the base JSON of the first photo's cart item. An item with no photos
	 * returns null and adds nothing.
	 */
	private org.json.simple.JSONObject generateDynamicRootItem(DynamicItem dynamicItem) {
		if (dynamicItem == null) {
			return null;
		}
		
		org.json.simple.JSONObject object = null;
		ArrayList<DynamicPhoto> photos = dynamicItem.getPhotos();
		if (photos != null && !photos.isEmpty()) {
			DynamicPhoto photo = photos.get(0);//Get dynamic photo
			object = generateCartItemBaseJson(this.getItemByItemID(photo.getItemID()));
		}
		
		return object;
	}
	
	/**
	 * Builds the design of one dynamic product. It writes the template id, the product and variant
	 * id from the first SKU of the current product info, and a print map of SKU to quantity. A
	 * single page "p1" holds count, template, layout, background, photos and texts. With no
	 * photos, only the ids are returned.
	 */
	private org.json.simple.JSONObject generateDynamicItemDesign(DynamicTemplate template, DynamicItem item, org.json.simple.JSONObject preview_urls) {
		if (item == null) {
			return null;
		}
		
		org.json.simple.JSONObject theItem = new org.json.simple.JSONObject();//Root object
		theItem.put("subproduct_id", template.getTemplateId());

		MDUpsellManager manager = MDUpsellManager.getInstance();
		MDProductFactory.MDProductInfo productInfo = manager.getProductInfo();
		if (productInfo != null) {
			// The product info needs at least one SKU; only the first one is used.
			MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);
			if (skuInfo != null) {
				theItem.put("product_id", skuInfo.getProduct_id());
				theItem.put("variant_id", skuInfo.getVariant_id());
			}
		}
		ArrayList<DynamicPhoto> photos = item.getPhotos();
		if (photos != null && !photos.isEmpty()) {
			org.json.simple.JSONObject pages = new org.json.simple.JSONObject();//Pages object, holds a single page
			org.json.simple.JSONObject p1 = new org.json.simple.JSONObject();//Page object
			pages.put("p1", p1);
			// The page count and the print map below both use the quantity of the item's SKU key.
			p1.put("count", item.getQuantity(item.getSkuKey()));//Quantity
			p1.put("template", template.getTemplateId());//Template
			p1.put("layout", item.getLayoutId());//Layout Id
			p1.put("background_id", item.getBackgroundId());//Background image Id
			
			JSONArray theitems = new JSONArray();//Photos array
			// Each photo's entry starts from its cart item's base JSON and adds the slot, the
			// photo id and an edit object.
			for (DynamicPhoto df : photos) {//Check each photo
				MDCartItem oi = MDCart.getInstance().getItemByItemID(df.getItemID());//Get origin photo
				org.json.simple.JSONObject p1item = generateCartItemBaseJson(oi);
				p1item.put("slot", df.getSlotName());//Slot Id
				p1item.put("photo_id", df.getItemID());
				
				org.json.simple.JSONObject edit = new org.json.simple.JSONObject();//Edit information
				p1item.put("edit", edit);
				writeEditInfo(edit, df.getEditInfo());//Write edit information
				theitems.add(p1item);
				
				// Guids are collected into preview_urls so the server can match each uploaded
				// photo to its preview.
				if (!TextUtils.isEmpty(oi.selectedPhoto.guid)) {
					preview_urls.put(oi.selectedPhoto.guid, oi.getPreview());
				}
			}
			p1.put("photos", theitems);//Put photos array
			
			JSONArray texts = new JSONArray();
			List<DynamicCaption> captions = item.getCaptions();//Get captions for this dynamic item
			if (captions != null && captions.size() > 0) {
				for (int index = 0; index < captions.size(); index ++) {
					DynamicCaption caption = captions.get(index);
					if(caption == null) continue;
					// Set again for each caption, so the page keeps the value from the last
					// non-null caption. Captions [edited, default] end as false.
					p1.put("is_text_edited", !item.isDefaultCaption(index));
					org.json.simple.JSONObject captionobj = new org.json.simple.JSONObject();
					captionobj.put("slot", caption.getSlotName());//Caption slot
					captionobj.put("color", caption.getColor());//color value
					captionobj.put("font", caption.getFaceUrl());//Font face url
					captionobj.put("align", caption.getAlignValue());//Align value
					String captionText = caption.addPopcornWithLineBreaks();
					captionobj.put("str", captionText);
					
					captionobj.put("line_height", caption.getSlotLineHeight());//Line height
					captionobj.put("scale", caption.getSlotScale());//Text scale rate for parameter
					captionobj.put("rotate", caption.getSlot_rotate());//Text slot rotation for parameter
					//Text slot bounds information
					captionobj.put("x", caption.getX());
					captionobj.put("y", caption.getY());
					captionobj.put("w", caption.getW());
					captionobj.put("h", caption.getH());
					
					captionobj.put("default_h", caption.getDefaultH());
					captionobj.put("top_spacing", caption.getTopSpace());
					texts.add(captionobj);
				}
				// texts is put only when there is at least one caption.
				p1.put("texts", texts);
			}
			
			if (!TextUtils.isEmpty(item.getColor())) {
				p1.put("bg_color", item.getColor());
			}
			
			theItem.put("PAGES", pages);
			
			org.json.simple.JSONObject print = new org.json.simple.JSONObject();//Print root
			print.put(item.getSkuKey(), item.getQuantity(item.getSkuKey()));
			theItem.put("print", print);
		}
		
		return theItem;
	}
	
	/**
	 * Adds the calendar book's exported items and then one summary entry. The summary copies the
	 * first exported item's fields, uses a hash of the book UUID as itemID, and has sizes {skuKey:
	 * {calendar_id, count, template_name}}. With no book or no exported items, nothing is added
	 * and an empty object is returned.
	 */
	private org.json.simple.JSONObject generateCalendarItem(String temple_id, JSONArray toArray) {
		org.json.simple.JSONObject outpitem = new org.json.simple.JSONObject();
		CALPhotoBook book = null;
		if (!TextUtils.isEmpty(temple_id)) {
			book = CALPhotoBookManager.getInstance().getPhotoBook(temple_id);
		}else {
			book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
		}
		if (book != null) {
			JSONArray array = book.exportItemsJSONArray();
			if (array != null && array.size() > 0) {
				org.json.simple.JSONObject obj = (org.json.simple.JSONObject) array.get(0);
				outpitem.putAll(obj);
				// The hash of a fixed UUID is stable, so the same book always gets the same
				// itemID.
				outpitem.put("itemID", FBYMD5Utils.getStringHash(book.getUUID()));
				
				org.json.simple.JSONObject sizes = new org.json.simple.JSONObject();
				org.json.simple.JSONObject sitem = new org.json.simple.JSONObject();
				// calendar_id ties this entry to the book exported under calendars in
				// getMydealsCartJson.
				sitem.put("calendar_id", book.getUUID());
				sitem.put("count", book.getPrintQuantity());
				sitem.put("template_name", book.getCalendarTemplateId());
				sizes.put(book.getSkuKey(), sitem);
				outpitem.put("sizes", sizes);
				
				// The summary goes after the book's own items. putAll copies top-level keys only,
				// so nested objects are shared with the first exported item.
				toArray.addAll(array);
				toArray.add(outpitem);
			}
		}
		return outpitem;
	}
	
	/**
	 * Returns null when there is no current template id, no template, or no blanket item for the
	 * template's group. Otherwise the entry is the first photo's base JSON plus sizes {skuKey:
	 * {count, template_name, size, photos}}, and each photo carries its slot id and edit fields.
	 */
	private org.json.simple.JSONObject generateBlanketItem() {
		BlanketItemManager manager = BlanketItemManager.getInstance();
		String currentTemplateID = manager.getCurrentTemplateID();
		if (TextUtils.isEmpty(currentTemplateID)) {
			return null;
		}
		BlanketTemplate template = BlanketTemplateManager.getInstance().get(currentTemplateID);
		if (template == null) {
			return null;
		}
		BlanketItem blankitem = manager.getBlanketItem(template.getGroupIdentifer());
		if (blankitem == null) {
			return null;
		}
		
		org.json.simple.JSONObject outputobj = null;
		ArrayList<BlanketPhoto> photos = blankitem.getPhotos();
		if (photos != null && !photos.isEmpty()) {
			BlanketPhoto rootphoto = photos.get(0);
			MDCartItem oirootitem = getItemByItemID(rootphoto.getItemID());
			outputobj = generateCartItemBaseJson(oirootitem);
			
			org.json.simple.JSONObject sizes = new org.json.simple.JSONObject();//size objects
			org.json.simple.JSONObject sizeitem = new org.json.simple.JSONObject();//SIze quantities and photos
			// The blanket quantity comes from getQuantity with no SKU argument, unlike the mask
			// and dynamic items.
			sizeitem.put("count", blankitem.getQuantity());//Quantity
			sizeitem.put("template_name", template.getTemplateId());
			sizeitem.put("size", template.getSize());
			JSONArray sizearrayitems = new JSONArray();
			for (BlanketPhoto photo : photos) {//check origin photos
				MDCartItem oi = MDCart.getInstance().getItemByItemID(photo.getItemID());//get original photos
				org.json.simple.JSONObject p1item = generateCartItemBaseJson(oi);
				p1item.put("slot_id", photo.getSlotName());//Slot Id
				
				writeEditInfo(p1item, photo.getEditInfo());//Edit information
				sizearrayitems.add(p1item);
			}
			
			sizeitem.put("photos", sizearrayitems);//Put photos array
			
			sizes.put(blankitem.getSkuKey(), sizeitem);
			outputobj.put("sizes", sizes);
		}
		
		return outputobj;
	}
	
	/**
	 * Built like the blanket entry, but the count is the item's SKU quantity. It adds caption,
	 * styling, text slot geometry, an optional background color and the preview guid, and returns
	 * null when the item has no photos.
	 */
	private org.json.simple.JSONObject generateMaskItem(MaskTemplate template, MaskItem maskitem) {
		if (maskitem == null) {
			return null;
		}
		
		org.json.simple.JSONObject outputobj = null;
		ArrayList<MaskPhoto> photos = maskitem.getPhotos();
		if (photos != null && !photos.isEmpty()) {
			MaskPhoto rootphoto = photos.get(0);
			MDCartItem oirootitem = getItemByItemID(rootphoto.getItemID());
			outputobj = generateCartItemBaseJson(oirootitem);
			
			org.json.simple.JSONObject sizes = new org.json.simple.JSONObject();//size objects
			org.json.simple.JSONObject sizeitem = new org.json.simple.JSONObject();//Size quantities and photos
			sizeitem.put("count", maskitem.getQuantity(maskitem.getSkuKey()));//Quantity
			sizeitem.put("template_name", template.getTemplateId());
			
			//Photo slots
			JSONArray sizearrayitems = new JSONArray();
			for (MaskPhoto photo : photos) {//check origin photos
				MDCartItem oi = MDCart.getInstance().getItemByItemID(photo.getItemID());//get original photos
				org.json.simple.JSONObject p1item = generateCartItemBaseJson(oi);
				p1item.put("slot_id", photo.getSlotName());//Slot Id
				
				writeEditInfo(p1item, photo.getEditInfo());//Edit information
				//Not add previews
				sizearrayitems.add(p1item);
			}
			sizeitem.put("photos", sizearrayitems);
			
			MaskCaption dcaption = maskitem.getDefaultCaption();
			if (dcaption != null) {
				// The default caption is written flat on the size entry, with its slot geometry in
				// a nested text_slot object.
				sizeitem.put("caption", dcaption.addPopcornWithLineBreaks());
				sizeitem.put("is_text_edited", !maskitem.isDefaultCaption(0));
				sizeitem.put("color", dcaption.getColor());
				sizeitem.put("font", dcaption.getFaceUrl());
				sizeitem.put("align", dcaption.getAlignValue());
				
				org.json.simple.JSONObject textslot = new org.json.simple.JSONObject();
				textslot.put("line_height", dcaption.getSlotLineHeight());
				textslot.put("scale", dcaption.getSlotScale());
				textslot.put("rotate", dcaption.getSlot_rotate());
				textslot.put("x", dcaption.getX());
				textslot.put("y", dcaption.getY());
				textslot.put("w", dcaption.getW());
				textslot.put("h", dcaption.getH());
				textslot.put("default_h", dcaption.getDefaultH());
				textslot.put("top_spacing", dcaption.getTopSpace());
				
				sizeitem.put("text_slot", textslot);
			}
			
			if (!TextUtils.isEmpty(maskitem.getColor())) {
				sizeitem.put("bg_color", maskitem.getColor());
			}
			
			sizes.put(maskitem.getSkuKey(), sizeitem);
			outputobj.put("sizes", sizes);
			
			// preview_guid is set only when the preview item is in the current cart and has an
			// uploaded guid.
			MDCartItem previewitem = MDCart.getInstance().getItemByItemID(maskitem.getPreviewItemId());
			if (previewitem != null && previewitem.selectedPhoto != null && !TextUtils.isEmpty(previewitem.selectedPhoto.guid)) {
				outputobj.put("preview_guid", previewitem.selectedPhoto.guid);
			}
		}
		
		return outputobj;
	}
	
	/**
	 * Journal entry. The first photo's edit fields go directly on the size entry instead of a
	 * photos list, and caption fields use the caption_ prefix. An unedited default caption is sent
	 * as "" with is_text_edited false.
	 */
	private org.json.simple.JSONObject generateJournalItem(JournalTemplate template, JournalItem journalitem) {
		if(journalitem == null) {
			return null;
		}
		
		org.json.simple.JSONObject outputobj = null;
		ArrayList<JournalPhoto> photos = journalitem.getPhotos();
		
		if(photos != null && !photos.isEmpty()) {
			JournalPhoto rootphoto = photos.get(0);
			MDCartItem oirootitem = getItemByItemID(rootphoto.getItemID());
			outputobj = generateCartItemBaseJson(oirootitem);
			
			org.json.simple.JSONObject sizes = new org.json.simple.JSONObject();//sizes object
			org.json.simple.JSONObject sizeitem = new org.json.simple.JSONObject();//size quantities and photos
			sizeitem.put("count", journalitem.getQuantity());
			sizeitem.put("template_name", template.getTemplateId());
			
			//Edit information of the first photo
			JournalPhoto defaulPhoto = photos.get(0);
			writeEditInfo(sizeitem, defaulPhoto.getEditInfo());
			
			try {
				// Overwrites the template_name set above with the layout template's id. If this
				// throws, the earlier value stays and the rest of the block is skipped.
				sizeitem.put("template_name", journalitem.getLayoutTemplate().getTemplateId());
				JournalCaption dCaption = journalitem.getDefaultCaption();
				if(dCaption != null) {
					String caption = journalitem.isDefualtCaption(0) ? "" : dCaption.getContent();
					sizeitem.put("caption", caption);
					sizeitem.put("is_text_edited", !journalitem.isDefualtCaption(0));
					sizeitem.put("caption_color", dCaption.getColor());
					sizeitem.put("caption_font", dCaption.getFont().getValue());
					sizeitem.put("caption_align", dCaption.getAlgin().getValue());
				}
				
				if (!TextUtils.isEmpty(journalitem.getColor())) {
					sizeitem.put("color", journalitem.getColor());
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			
			sizes.put(journalitem.getSkuKey(), sizeitem);
			outputobj.put("sizes", sizes);
			
			MDCartItem previewitem = MDCart.getInstance().getItemByItemID(journalitem.getPreviewItemId());
			if (previewitem != null && previewitem.selectedPhoto != null && !TextUtils.isEmpty(previewitem.selectedPhoto.guid)) {
				outputobj.put("preview_guid", previewitem.selectedPhoto.guid);
			}
		}
		return outputobj;
	}
	
	/**
	 * Pop socket entry, built like the blanket entry with a photos list of slot ids and edit
	 * fields, plus the preview guid. It has no caption data.
	 */
	private org.json.simple.JSONObject generatePopSocketItem(PopSocketTemplate template, PopSocketItem popsocketitem) {
		if(popsocketitem == null) {
			return null;
		}
		
		org.json.simple.JSONObject outputobj = null;
		ArrayList<PopSocketPhoto> photos = popsocketitem.getPhotos();
		
		if(photos != null && !photos.isEmpty()) {
			PopSocketPhoto rootphoto = photos.get(0);
			MDCartItem oirootitem = getItemByItemID(rootphoto.getItemID());
			outputobj = generateCartItemBaseJson(oirootitem);
			
			org.json.simple.JSONObject sizes = new org.json.simple.JSONObject();//sizes object
			org.json.simple.JSONObject sizeitem = new org.json.simple.JSONObject();//size quantities and photos
			sizeitem.put("count", popsocketitem.getQuantity());
			sizeitem.put("template_name", template.getTemplateId());
			
			//Photo slots
			JSONArray sizearrayitems = new JSONArray();
			for (PopSocketPhoto photo : photos) {//check origin photos
				MDCartItem oi = MDCart.getInstance().getItemByItemID(photo.getItemID());//get original photos
				org.json.simple.JSONObject p1item = generateCartItemBaseJson(oi);
				p1item.put("slot_id", photo.getSlotName());//Slot Id
				
				writeEditInfo(p1item, photo.getEditInfo());//Edit information
				//Not add previews
				sizearrayitems.add(p1item);
			}
			sizeitem.put("photos", sizearrayitems);
			
			//Put sizeitem to global size object
			sizes.put(popsocketitem.getSkuKey(), sizeitem);
			outputobj.put("sizes", sizes);
			
			//Set preview guid
			MDCartItem previewitem = MDCart.getInstance().getItemByItemID(popsocketitem.getPreviewItemId());
			if (previewitem != null && previewitem.selectedPhoto != null && !TextUtils.isEmpty(previewitem.selectedPhoto.guid)) {
				outputobj.put("preview_guid", previewitem.selectedPhoto.guid);
			}
		}
		return outputobj;
	}

    /**
     * Builds the entry for one dynamic product. A layout without photo slots uses the item's first
     * cart item and marks it filtered, which stops putItemToJson and the toJSONFilePath loop from
     * also sending it as a print. A layout with slots but no photos returns null.
     */
    private org.json.simple.JSONObject generateDynamicItem(DynamicTemplate template, DynamicItem dynamicItem){
        org.json.simple.JSONObject json = null;
        if(dynamicItem ==null){
            return null;
        }
        DynamicLayout layout = template.getLayoutById(dynamicItem.getLayoutId());
        //remove the empty dynamic from cart
        ArrayList<DynamicPhoto> dynamicPhotos = dynamicItem.getPhotos();
        if((dynamicPhotos ==null|| dynamicPhotos.isEmpty())&& !layout.isPhotoSlotEmpty()){
            return null;
        }

        // Slotless layouts take the item's first cart item; otherwise the first photo's cart item
        // supplies the base fields.
        MDCartItem firstCartItem = layout.isPhotoSlotEmpty()? dynamicItem.getCartItem(0):getItemByItemID(dynamicPhotos.get(0).getItemID());
        json = generateCartItemBaseJson(firstCartItem);

        org.json.simple.JSONObject sizesJson = new org.json.simple.JSONObject();
        org.json.simple.JSONObject dynamicJson = new org.json.simple.JSONObject();
        dynamicJson.put("count", dynamicItem.getQuantity(dynamicItem.getSkuKey()));
        dynamicJson.put("template_name", template.getTemplateId());
        // UTD templates send the versioned id here; other templates repeat template_name.
        dynamicJson.put("universal_template_name", template.getTemplateType() == DynamicTemplateManager.TemplateType.UTDTemplate?template.getTemplateIdWithVersion():template.getTemplateId());
        dynamicJson.put("layout_id", dynamicItem.getLayoutId());
        dynamicJson.put("background_id", dynamicItem.getBackgroundId());
        if(dynamicItem.getCandidates()!=null && !dynamicItem.getCandidates().isEmpty()){
            // Only the first value the candidates map returns is sent.
            dynamicJson.put("candidate_selection", new ArrayList<>(dynamicItem.getCandidates().values()).get(0));
        }
        JSONArray imageJsonArray = new JSONArray();
        org.json.simple.JSONObject photosDataJson = new org.json.simple.JSONObject();

        if(layout.isPhotoSlotEmpty()){
            MDCartItem cartItem = dynamicItem.getCartItem(0);
            org.json.simple.JSONObject imageJson = generateCartItemBaseJson(cartItem);
            // The flag is set on the live cart item, so later builds of the same cart also skip it
            // until it is cleared.
            cartItem.setIsFilted(true);
            imageJsonArray.add(imageJson);

        }else{

            //get the layout info
            List<DynamicPhotoSlot> lstPhotoSlot = dynamicItem.getPhotoSlots();
            for (DynamicPhoto item : dynamicPhotos) {
                MDCartItem cartItem = getInstance().getItemByItemID(item.getItemID());
                org.json.simple.JSONObject imageJson = generateCartItemBaseJson(cartItem);

                imageJson.put("slot_id", item.getSlotName());
                imageJson.put("isSlazzerPhoto", cartItem.isSlazzer());

                writeEditInfo(imageJson, item.getEditInfo());

                //write layout info
                DynamicPhotoSlot target = CollectionsKt.firstOrNull(lstPhotoSlot, photoSlot -> item.slotName.equals(photoSlot.pslotName));
                // Matches the photo's slot name to a layout slot and adds that slot's geometry to
                // layout_data. Slots without a match add nothing.
                if(target!=null){
                    writeLayoutInfo(photosDataJson, target);
                }
                imageJsonArray.add(imageJson);
            }
        }

        // photos and layout_data are always present, possibly empty.
        dynamicJson.put("photos", imageJsonArray);
        dynamicJson.put("layout_data", photosDataJson);

        //export all captions
        DynamicCaption cartItem = dynamicItem.getDefaultCaption();
        // The default caption's fields go on the product entry itself with index 0, and every
        // caption, that one included, is repeated in texts.
        if(cartItem!=null){
            exportDynamicCaption(cartItem, dynamicItem, dynamicJson, 0);
        }

        List<DynamicCaption> captions = dynamicItem.getCaptions();
        JSONArray textJsonArray = new JSONArray();
        if(captions!=null && captions.size()>0){

            for(int i=0; i<captions.size(); i++){
                org.json.simple.JSONObject textJson = new org.json.simple.JSONObject();
                exportDynamicCaption(captions.get(i), dynamicItem, textJson, i);
                textJson.put("slot_id", captions.get(i).getSlotName());
                textJsonArray.add(textJson);
            }
        }
        dynamicJson.put("texts", textJsonArray);

        if(!TextUtils.isEmpty(dynamicItem.getColor())){
            dynamicJson.put("bg_color", dynamicItem.getColor());
        }

        sizesJson.put(dynamicItem.getSkuKey(), dynamicJson);
        json.put("sizes", sizesJson);

        //add a preview guid
        MDCartItem previewCartItem = getInstance().getItemByItemID(dynamicItem.getPreviewItemId());
        if(previewCartItem !=null && previewCartItem.selectedPhoto!=null && !TextUtils.isEmpty(previewCartItem.selectedPhoto.guid)){
            json.put("preview_guid", previewCartItem.selectedPhoto.guid);
        }

        return json;
    }

    /**
     * Adds the caption text, edit flag, style and text_slot geometry to textJson and returns that
     * same object. A null caption leaves it unchanged.
     */
    private org.json.simple.JSONObject exportDynamicCaption(DynamicCaption caption, DynamicItem dynamicItem, org.json.simple.JSONObject textJson, int captionIndex){

        if(caption!=null){
            textJson.put("caption", caption.addPopcornWithLineBreaks());
            textJson.put("is_text_edited", !dynamicItem.isDefaultCaption(captionIndex));
            textJson.put("color", caption.getColor());
            textJson.put("font", caption.getFaceUrl());
            textJson.put("align", caption.getAlignValue());

            //set slot data
            org.json.simple.JSONObject textSlot = new org.json.simple.JSONObject();
            textSlot.put("line_height", caption.getSlotLineHeight());
            textSlot.put("scale", caption.getSlotScale());
            textSlot.put("rotate", caption.getSlot_rotate());
            textSlot.put("x", caption.getX());
            textSlot.put("y", caption.getY());
            textSlot.put("w", caption.getW());
            textSlot.put("h", caption.getH());
            textSlot.put("default_h", caption.getDefaultH());
            textSlot.put("top_spacing", caption.getTopSpace());
            textJson.put("text_slot", textSlot);
        }

        return textJson;

    }

    /**
     * Stores the slot's x, y, w and h under its slot name.
     */
    private void writeLayoutInfo(org.json.simple.JSONObject photosDataJson, DynamicPhotoSlot slotInfo){

        org.json.simple.JSONObject json = new org.json.simple.JSONObject();
        json.put("x", slotInfo.xslot);
        json.put("y", slotInfo.yslot);
        json.put("w", slotInfo.wslot);
        json.put("h", slotInfo.hslot);
        photosDataJson.put(slotInfo.pslotName, json);
    }


    // Create json data for an item
    private org.json.simple.JSONObject generateCartItemBaseJson(MDCartItem cartItem) {
        // Builds the base fields every product entry shares. The item is looked up again by id in
        // the current cart and used without a check, so it must be in that cart. Unlike the other
        // writers, this one formats the create time with the default locale.
        org.json.simple.JSONObject json = new org.json.simple.JSONObject();
        json.put("itemID", cartItem.getItemID());

        MDCartItem dbCartItem = MDCart.getInstance().getItemByItemID(cartItem.getItemID());
        json.put("itemUploadTime", dbCartItem.selectedPhoto.uploadedCompleteTime);
        if (!TextUtils.isEmpty(dbCartItem.selectedPhoto.guid)) {
            json.put("guid", dbCartItem.selectedPhoto.guid);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new java.util.Date(dbCartItem.createdTime);
        String createTimeStamp = sdf.format(date);
        json.put("photoCreateTime", createTimeStamp);

        // Same orientation rule as the other writers: 0 is written back as 1, and -1 is left out.
        if (dbCartItem.tag_orientation >= 0) {
            if (dbCartItem.tag_orientation == 0 ) {
                dbCartItem.tag_orientation = 1;
            }
            json.put("client_ori", dbCartItem.tag_orientation);
        }
        if(dbCartItem.imageSize != null) {
            json.put("file_size", dbCartItem.imageSize);
        }
        if(dbCartItem.imageCheckSum != null) {
            json.put("md5",dbCartItem.imageCheckSum);
        }

        if (!TextUtils.isEmpty(dbCartItem.getCartIdx())) {
            json.put(MDCart.kCartIdx, dbCartItem.getCartIdx());
        }
        Source kCartPhotoSource = dbCartItem.getSelectedPhoto().kCartPhotoSource;

        json.put("itemSource", kCartPhotoSource.name().toLowerCase());

        json.put("upsell_source", dbCartItem.getUpsellSource());

        json.put("upsell_workflow", dbCartItem.getUpsellWorkflow());
        json.put("upsell_entrance", dbCartItem.getUpsellEntrance());

        return json;
    }

    /**
     * Adds one entry per upsell key with a positive quantity to sizesJson; a null type collects
     * the keys of every checkout product. Mug and pillow keys get template and caption data.
     * McDreamy pillows are keyed by the dreamy item's SKU, photo bundles by their key with
     * per-size edits, and all other keys by the key with its frame edit data.
     */
    private void writePCUEditInfo(org.json.simple.JSONObject sizesJson, MD_UPSELL_TYPE pcuType, MDCartItem cartItem){

        //if pcuType is null, collect the frames of all checkout PCUs
        List<String> frameList = new ArrayList<String>();
        if( pcuType==null){

            List<MDProductFactory.MDProductInfo> lstPcuTypes = MDUpsellManager.getInstance().getAllCheckoutPCUs();
            for(MDProductFactory.MDProductInfo type: lstPcuTypes){
                frameList.addAll(cartItem.getFrameUpsellList(type.getType()));
            }
        }else{
            frameList = cartItem.getFrameUpsellList(pcuType);
        }


        for (String frame : frameList) {
            int qty = cartItem.getFrameUpsellQuantity(frame);

            // For McDreamy pillows the count comes from the dreamy item's SKU quantity instead of
            // the frame quantity.
            if(isMcDreamyItem(pcuType, frame)){
                DreamyItem currentItem = DreamyItemManager.getInstance().getCurrentItem();
                if(currentItem !=null){
                    // The count is replaced only when a dreamy item exists; otherwise the frame
                    // quantity stays.
                    qty = currentItem.getQuantity(currentItem.getSkuKey());
                }
            }
            if (qty > 0) {
                org.json.simple.JSONObject frameJson = new org.json.simple.JSONObject();
                frameJson.put("count", qty);

                // set template name for mug
                if( MDProductFactory.getInstance().isMugUpsellType(frame) && (pcuType ==MD_UPSELL_TYPE.MUG|| pcuType ==MD_UPSELL_TYPE.ALL)){

                    // Mug data is added only for MUG or ALL builds. A null mug item leaves just
                    // the count.
                    MugItem mügItem = this.mugItem;
                    if (mügItem != null) {
                        try {
                            frameJson.put("template_name", mügItem.getLayoutTemplate().getTemplateId());

                            // Text-only layouts send every text slot in a captions list; other
                            // layouts send the default caption flat on the entry.
                            if(mügItem.getLayoutTemplate().isTextOnly()) {
                                org.json.JSONArray textsJsonArray = new org.json.JSONArray();
                                frameJson.put("captions",  textsJsonArray);
                                for (MugCaption mugCaption : mügItem.getTexts()) {
                                    JSONObject textJson = new JSONObject();

                                    textJson.put("caption", mugCaption.getContent());
                                    textJson.put("name", mugCaption.getSlotName());
                                    textJson.put("is_text_edited", !mugCaption.isLocalEdited());
                                    textJson.put("caption_color", mugCaption.getColor());
                                    textJson.put("caption_font", mugCaption.getFont().getValue());
                                    textJson.put("caption_align", mugCaption.getAlgin().getValue());

                                    textsJsonArray.put(textJson);
                                }
                            } else {
                                MugCaption mugCaption = mügItem.getDefaultCaption();
                                if (mugCaption != null) {
                                    frameJson.put("caption", mugCaption.getContent());
                                    frameJson.put("is_text_edited", !mügItem.isDefaultCaption());
                                    frameJson.put("caption_color", mugCaption.getColor());
                                    frameJson.put("caption_font", mugCaption.getFont().getValue());
                                    frameJson.put("caption_align", mugCaption.getAlgin().getValue());
                                }
                            }

                            if(!TextUtils.isEmpty(mügItem.getColor())){
                                frameJson.put("color", mügItem.getColor());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // set template name for pillows
                }else if(MDProductFactory.getInstance().isPillowUpsellType(frame) && (pcuType ==MD_UPSELL_TYPE.PILLOW|| pcuType ==MD_UPSELL_TYPE.ALL)){

                    PillowItem pillowItem = this.pillowItem;
                    // In McDreamy mode the dreamy item stands in for the stored pillow item.
                    if(McDreamyDataHelper.getInstance().isMcDreamy()){
                        pillowItem =  DreamyItemManager.getInstance().getCurrentItem();
                    }
                    if (pillowItem != null) {
                        try {
                            frameJson.put("template_name", pillowItem.getLayoutTemplate().getTemplateId());
                            PillowCaption pillowCaption = pillowItem.getDefaultCaption();
                            if (pillowCaption != null) {
                                // An unchanged default caption is sent as an empty string.
                                frameJson.put("caption", pillowItem.isDefualtCaption(0)?"":pillowCaption.getContent());
                                frameJson.put("is_text_edited", !pillowItem.isDefualtCaption(0));
                                frameJson.put("caption_color", pillowCaption.getColor());
                                frameJson.put("caption_font", pillowCaption.getFont().getValue());
                                frameJson.put("caption_align", pillowCaption.getAlgin().getValue());
                            }

                            if(!TextUtils.isEmpty(pillowItem.getColor())){
                                frameJson.put("color", pillowItem.getColor());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (isMcDreamyItem(pcuType, frame)) {
                    DreamyItem currentItem = DreamyItemManager.getInstance().getCurrentItem();
                    // Without a current dreamy item this key is dropped entirely, count included.
                    if(currentItem ==null){
                        continue;
                    }
                    MDPhotoEditHelper.MDImageMeta editInfo = currentItem.getDefaultPhoto().getEditInfo();
                    writeEditInfo(frameJson, editInfo);
                    // The key is the dreamy item's SKU, not the upsell key, so the entry names the
                    // dreamy product directly.
                    sizesJson.put(currentItem.getSkuKey(), frameJson);
                } else if(isPhotoBundleItem(pcuType, frame)) {
                    try{
                        JSONObject frameSizesJson =  new JSONObject();
                        JSONObject editsJson =  new JSONObject();
                        // finish, background_id and count are overwritten on each pass, so the
                        // entry keeps the values of the last size getSizeList returns, while edits
                        // keeps one object per size. Each size's edit info is used without a null
                        // check.
                        for(String size: cartItem.getSizeList()){
                            frameSizesJson.put("finish", cartItem.getFinish(size));
                            frameSizesJson.put("background_id", cartItem.getBackgroundId(size));
                            frameSizesJson.put("count", cartItem.getQuantity(size));

                            MDPhotoEditHelper.MDImageMeta editInfo = cartItem.getEditInfo(size);
                            JSONObject editJson = new JSONObject();
                            editJson.put("relativeZoom", editInfo.zoom);
                            editJson.put("relativeOffsetX", editInfo.offsetX);
                            editJson.put("relativeOffsetY", editInfo.offsetY);
                            editJson.put("bdr", editInfo.frameW);
                            editJson.put("rotate", editInfo.rotate);
                            editJson.put("flipped", editInfo.flipped);
                            editJson.put("flippedV", editInfo.flippedVertical);

                            if(editInfo.filterEffect == MDPhotoEditHelper.MDImageMeta.filterEffect_Gray){
                                editJson.put("grayed", true);
                            }else{
                                editJson.put("grayed", false);
                            }

                            if (editInfo.frameSize != null) {
                                String frameStyle;
                                // Wider than tall is horizontal; a square or taller frame is
                                // vertical.
                                if (editInfo.frameSize.width > editInfo.frameSize.height) {
                                    frameStyle = "horizontal";
                                } else {
                                    frameStyle = "vertical";
                                }
                                editJson.put("frame_style", frameStyle);
                            }
                            editsJson.put(size, editJson);
                        }
                        frameSizesJson.put("edits", editsJson);
                        // Replaces any earlier entry under the same key.
                        sizesJson.put(frame, frameSizesJson);

                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }else {
                    // When the edit info is missing, writeEditInfo still writes its default
                    // fields.
                    MDPhotoEditHelper.MDImageMeta editInfo = cartItem.getFrameEditInfo(frame);
                    writeEditInfo(frameJson, editInfo);
                    if(editInfo!=null && editInfo.frameSize !=null) {
                        String frameStyle;
                        if (editInfo.frameSize.width > editInfo.frameSize.height) {
                            frameStyle = "horizontal";
                        } else {
                            frameStyle = "vertical";
                        }
                        frameJson.put("frame_style", frameStyle);
                    }
                    sizesJson.put(frame, frameJson);
                }

            }
        }
    }

    /**
     * Writes the eight edit fields the server expects. Only the gray filter sets grayed to true,
     * so other filter effects are sent as not grayed. With no edit info it writes neutral values:
     * zoom 1, no rotation, offset or flip, and no border.
     */
    private void writeEditInfo(org.json.simple.JSONObject infoJson, MDPhotoEditHelper.MDImageMeta editInfo) {

        if (editInfo != null) {
            try {
                infoJson.put("relativeZoom", editInfo.zoom);
                infoJson.put("rotate", editInfo.rotate);
                infoJson.put("relativeOffsetX", editInfo.offsetX);
                infoJson.put("relativeOffsetY", editInfo.offsetY);
                infoJson.put("flipped", editInfo.flipped);
                infoJson.put("flippedV", editInfo.flippedVertical);
                if (editInfo.filterEffect == MDPhotoEditHelper.MDImageMeta.filterEffect_Gray) {
                    infoJson.put("grayed", true);
                } else {
                    infoJson.put("grayed", false);
                }
                infoJson.put("bdr", editInfo.frameW);

                Log.i("Editor info", infoJson.toJSONString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // no edit info: write the default values
        else {
            // The neutral defaults give every entry the same shape whether or not the photo was
            // edited.
            infoJson.put("relativeZoom", 1);
            infoJson.put("rotate", 0);
            infoJson.put("relativeOffsetX", 0);
            infoJson.put("relativeOffsetY", 0);
            infoJson.put("flipped", false);
            infoJson.put("flippedV", false);
            infoJson.put("grayed", false);
            infoJson.put("bdr", 0);

        }
    }

    //-------------------------------------------------
    // For Mug
    //-------------------------------------------------
    public void clearMugItem() {
        // Drops the item and its persisted template id, so getMugItem does not bring it back.
        this.mugItem = null;
        PersistData.instance().remove("cart_mugitem_templateid");
    }

    /**
     * The first time it is needed after a restart or parcel, the mug item is reloaded from its
     * file using the persisted template id.
     */
    public MugItem getMugItem(){
        if (mugItem == null){
            String templateId = PersistData.instance().getString("cart_mugitem_templateid", null);
            if (!TextUtils.isEmpty(templateId)){
                mugItem = MugItemManager.getInstance().loadMugItemFromFile(templateId);
            }
        }
        return mugItem;
    }

    /**
     * Persists the layout template id for getMugItem. Passing null stores null, but the
     * dereference throws inside the try, so the old persisted id stays.
     */
    public void setMugItem(MugItem mugItem){
        this.mugItem = mugItem;
        try {
            String templateId = this.mugItem.getLayoutTemplate().getTemplateId();
            PersistData.instance().putString("cart_mugitem_templateid", templateId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //-------------------------------------------------
    // For Pillow
    //-------------------------------------------------
    public void clearPillowItem() {
        // Drops the item and its persisted template id.
        this.pillowItem = null;
        PersistData.instance().remove("cart_pillowitem_templateid");
    }

    /**
     * Same lazy reload as getMugItem, from the pillow item file.
     */
    public PillowItem getPillowItem() {
        if (pillowItem == null) {
            String templateId = PersistData.instance().getString("cart_pillowitem_templateid", null);
            if (!TextUtils.isEmpty(templateId)) {
                pillowItem = PillowItemManager.getInstance().loadPillowItemFromFile(templateId);
            }
        }
        return pillowItem;
    }

    /**
     * Same as setMugItem: a null item keeps the previously persisted id.
     */
    public void setPillowItem(PillowItem pillowItem) {
        this.pillowItem = pillowItem;
        try {
            String templateId = this.pillowItem.getLayoutTemplate().getTemplateId();
            PersistData.instance().putString("cart_pillowitem_templateid", templateId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills both caches by calling the lazy getters.
     */
    private void restoreAllPCUItems() {
        getMugItem();
        getPillowItem();
    }

    /**
     * Starts a fresh cart id and saves it under "<cartType>mydealslib_cart_guid", for example
     * "NormalPrintmydealslib_cart_guid". It also turns face detection off and removes the
     * persisted address and shipping method. The in-memory address and method fields stay as they
     * are.
     */
    public void refreshCartGUID()
    {
        // Generate a new cart id and persist it;
        guid = java.util.UUID.randomUUID().toString().toUpperCase();

        PersistData.instance().putString(cartType+"mydealslib_cart_guid", guid);

        setFaceDetectionEnabled(false);

        removeShippingAddress();
        removeShippingMethod();
    }

    /**
     * Changes only the field. Nothing is persisted or reset, so the saved guid is the one that
     * survives a restart.
     */
    public void generateNewCartGUID()
    {
        // Generate a new cart id
        guid = java.util.UUID.randomUUID().toString().toUpperCase();
    }

    /**
     * Same resets as the no-argument version, using the given id instead of a random one.
     */
    public void refreshCartGUID(String cartGuid)
    {
        // Use the given cart GUID and persist it
        guid = cartGuid;

        PersistData.instance().putString(cartType+"mydealslib_cart_guid", guid);

        setFaceDetectionEnabled(false);

        removeShippingAddress();
        removeShippingMethod();
    }

    /**
     * Adopts and persists the given id without resetting face detection, address or shipping
     * method.
     */
    public void setCartGUIDByJSON(String cartGuid) {
        // Use the given cart GUID and persist it
        guid = cartGuid;

        PersistData.instance().putString(cartType+"mydealslib_cart_guid", guid);
    }


    @Deprecated
    public boolean isFaceDetectionEnabled() {
        return isFaceDetectionEnabled;
    }

    public void setFaceDetectionEnabled(boolean faceDetectionEnabled) {
        this.isFaceDetectionEnabled = faceDetectionEnabled;
    }

    /**
     * Writes fields in the order MDCart(Parcel) reads them. Items go through writeList, so each
     * MDCartItem uses its own writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(1);
        dest.writeString(this.guid);
        dest.writeList(this.items);
        dest.writeString(this.promoCode);
        dest.writeDouble(this.tax);
        dest.writeDouble(this.shipping);
        dest.writeBooleanArray(new boolean[] {this.uploading, this.isFaceDetectionEnabled, this.isReOrder});

        dest.writeMap(shippingAddress);

        dest.writeString(this.promoOverlayCode);
        dest.writeString(this.deepLinkPromoCode);
        dest.writeString(this.notificationPromoCode);
        dest.writeString(this.reorderId);
    }

    /**
     * True for any non-empty deep-link code.
     */
    public boolean isUsingDeepLinkPromoCode() {
        return !(deepLinkPromoCode == null || deepLinkPromoCode.isEmpty());
    }

    public boolean isUsingPromoOverlay() {
        return !(promoOverlayCode == null || promoOverlayCode.isEmpty());
    }

    /**
     * Never returns null; an unset code reads as "".
     */
    public String getPromoCode() {
        if(TextUtils.isEmpty(promoCode)) {
            return "";
        }
        return promoCode;
    }

    /**
     * An empty or null value removes the persisted key. Any other value is saved so
     * restoreAllPromos can reload it.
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
     * Returns the first non-empty code in the order user, deep link, notification, overlay, or ""
     * when none is set.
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

    /**
     * Same persistence rule as setPromoCode.
     */
    public void setPromoOverlayCode(String promo) {
        this.promoOverlayCode = promo;
        if(TextUtils.isEmpty(promoOverlayCode)) {
            PersistData.instance().remove("cart_promo_overlay_code");
        } else {
            PersistData.instance().putString("cart_promo_overlay_code", promoOverlayCode);
        }
    }

    /**
     * Same persistence rule as setPromoCode.
     */
    public void setNotificationPromoCode(String promo) {
        this.notificationPromoCode = promo;
        if(TextUtils.isEmpty(notificationPromoCode)) {
            PersistData.instance().remove("cart_notification_promo_code");
        } else {
            PersistData.instance().putString("cart_notification_promo_code", notificationPromoCode);
        }
    }

    /**
     * Replaces the held address map with one built only from the fields MDAddressFormatHelper
     * marks as required, then saves it as JSON under last_shipping_address. A null or invalid
     * address changes nothing. When both are set, via and street number form address1, so "Main"
     * and "12" give "Main 12".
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
                // County goes in only for these four countries and only when it is non-empty,
                // whatever the format helper says.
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
                // The field is replaced only after every put has succeeded. On an exception the
                // old map is kept and is then persisted again.
                this.shippingAddress = addressMap;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (this.shippingAddress != null && this.shippingAddress.size() > 0) {
                PersistData.instance().putString("last_shipping_address",
                        new JSONObject(this.shippingAddress).toString());
            }
        }
    }

    /**
     * Loads only the codes whose keys exist, so a code absent from storage keeps its in-memory
     * value.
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
     * Each setter receives null, so each also removes its persisted key.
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

    /**
     * Persists the value as given, null included.
     */
    public void setShippingMethod(String shippingMethod) {
        this.shippingMethod = shippingMethod;
        PersistData.instance().putString("cart_shipping_method", shippingMethod);
    }
    
    /**
     * Falls back to standard shipping when nothing was saved.
     */
    public void restoreShippingMethod() {
        shippingMethod = PersistData.instance().getString("cart_shipping_method", vStandardShipping);
    }

    /**
     * Removes only the persisted value; the field keeps its current method.
     */
    public void removeShippingMethod() {
        PersistData.instance().remove("cart_shipping_method");
    }

    public HashMap<String, String> getShippingAddress() {
        return shippingAddress;
    }

    /**
     * Only the persisted copy is removed; the in-memory map is untouched.
     */
    private void removeShippingAddress() {
        PersistData.instance().remove("last_shipping_address");
    }

    /**
     * Copies a flat JSON object into a string map and skips JSON nulls. Every other value must
     * already be a string, because each one is cast.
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

    /**
     * Returns the first item whose uri equals the argument, or null. A null uri returns null at
     * once.
     */
    public MDCartItem getItemByUri(String uri) {
        if (uri == null) {
            return null;
        }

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

    /**
     * Returns the first item whose photo id matches. The item is read again from a fresh copy of
     * the list.
     */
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

    /**
     * Scans the live Vector directly rather than a copy.
     */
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

    /**
     * Returns the first item whose itemID equals the argument. A null id matches nothing, so null
     * comes back.
     */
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
     * Copies the list under the Vector's lock and wraps the copy. Callers can iterate it freely
     * but cannot modify it, and later cart changes do not appear in it.
     */
    public List<MDCartItem> getItems() {
        synchronized (items) {
            return Collections.unmodifiableList(new ArrayList<MDCartItem>(items));
        }
    }

    public List<MDCartItem> getTempItems() {
        synchronized (tempItems) {
            return Collections.unmodifiableList(new ArrayList<MDCartItem>(tempItems));
        }
    }

    /**
     * Keeps only temp items with a positive upsell quantity for the given product, then checks
     * their uploads. If any upload is incomplete: every temp item has its upload state reset,
     * just-for-upsell items leave the main cart, the upload controller is reset, and each temp
     * item is queued again by id.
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
                // ResetStatus empties the guid and cart id, so the controller treats the photo as
                // not uploaded.
                item.getSelectedPhoto().ResetStatus();
            }
            getInstance().filterJustForUpsellItems();
            // The reset comes before the tasks are queued, so only these items are pending
            // afterwards.
            MDUploadController.sharedController().reset();
            for (MDCartItem item : temps) {
                MDUploadController.sharedController().addTask(item.getItemID());
            }
        }
    }

    /**
     * An item is added once per matching upsell key, so an item with two matching keys appears
     * twice.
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
     * Creates the list if needed and ignores an item already in it. MDCartItem does not override
     * equals, so the check is by object identity.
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
     * Adopts the id only when it is non-empty, and does not persist it.
     */
    public void putNormalCartId(String cartId){
        if(!TextUtils.isEmpty(cartId)) {
            guid = cartId;
        }
    }

    /**
     * Rejects null and items already present, compared by identity.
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

    /**
     * Iterates the live Vector without locking it.
     */
    public List<MDCartItem> getNoJustForUpsellItems() {
        ArrayList<MDCartItem> nojustItems = new ArrayList<MDCartItem>();
        for (MDCartItem item : items) {
            if (!item.isJustForUpsell()) {
                nojustItems.add(item);
            }
        }
        return nojustItems;
    }

    /**
     * Each removal goes through deleteItem, so each one also deletes the item's file and sends a
     * cart update broadcast.
     */
    public void filterJustForUpsellItems() {
        for (MDCartItem item : getItems()) {
            if (item.isJustForUpsell()) {
                getInstance().deleteItem(item);
            }
        }
    }

    /**
     * Counts every item, preview-only and upsell-only ones included.
     */
    public int getCount() {
        if (getItems() != null) {
            return getItems().size();
        } else {
            return 0;
        }
    }

    /**
     * Sums the print quantities of all sizes across items. Upsell quantities are not counted.
     */
    public int getPrintsCount() {
        int count = 0;
        for (MDCartItem item : getItems()) {
            count += item.getAllSizePrintCount();
        }
        return count;
    }

    /**
     * Rebuilds the cart JSON on every call and returns the copy that build stored.
     */
    public JSONObject getCartJson(MD_UPSELL_TYPE product) {
        getMydealsCartJson(product);
        return cartJson;
    }

    /**
     * price_code is passed as the book id, so a non-empty value picks that stored calendar book.
     */
    public JSONObject getCalendarCartJson(String price_code) {
        getMydealsCartJson(MD_UPSELL_TYPE.CALENDAR, price_code);
        return cartJson;
    }

    /**
     * Builds for the product MDUpsellManager currently holds.
     */
    public JSONObject getCartJson() {
        getMydealsCartJson(MDUpsellManager.getInstance().getProduct());
        return cartJson;
    }

    public void setCartJson(JSONObject restoreCartJson) {
        cartJson = restoreCartJson;
    }


    /**
     * Rebuilding the submission file refreshes cartJson as a side effect, and the file is deleted
     * at once. The address is then stored and written into cartJson. If cartJson is null, the put
     * throws and the exception is caught.
     */
    public void addAddressToCartJson(MDShippingAddress mdShippingAddress) {
        if (mdShippingAddress == null) {
            return;
        }

        String cartFilePath = toJSONFilePath(MDUpsellManager.getInstance().getProduct());
        if (!TextUtils.isEmpty(cartFilePath)) {
            new File(cartFilePath).delete();
        }
        try {
            putShippingAddress(mdShippingAddress);
            JSONObject addressObj = new JSONObject(shippingAddress);
            cartJson.put("ShippingAddress", addressObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MDCartManager.clear runs first and drops the manager's reference for the current type, so
     * the next getInstance builds a new cart with a new guid. This object is still emptied, but
     * item files on disk are not removed here.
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
        // Face detection is on by default.
        return addPhoto(uri, uriFallback, preview, photo, true);
    }
    /**
     * Reuses an existing item with the same photo id. Otherwise it builds one with quantity 1 for
     * the current product's default size and writes its file. Face detection runs in both cases
     * when requested.
     */
    public MDCartItem addPhoto(String uri, String uriFallback, String preview, Photo photo, boolean doFaceDetect) {
        MDCartItem item = getItemByPhotoId(photo.id);
        if (item == null) {
            item = new MDCartItem();
            item.setItemID(MDCartItem.getItemIDByPhoto(photo));
            item.photoid = photo.id;
            item.uri = uri;
            item.uriFallBack = uriFallback;
            item.source = photo.from == Source.DropboxListAll ? Source.Dropbox : photo.from;
            item.preview = preview;

            item.selectedPhoto = new SelectedPhoto();
            // Here both the item and its SelectedPhoto get the mapped source. The PCU and preview
            // add methods map only the item field.
            item.selectedPhoto.kCartPhotoSource = photo.from == Source.DropboxListAll ? Source.Dropbox : photo.from;
            item.selectedPhoto.timestampFetched = photo.timestampFetched;

            // writeToFile is false because CartItem2File below saves the finished item.
            item.setQuantity(MDUpsellManager.getInstance().getProductInfo().getDefKey(), 1, false);

            item.imageWidth = photo.width;
            item.imageHeight = photo.height;
            item.tag_orientation = photo.tag_orientation;
            item.createdTime = photo.timestamp;
            item.itemstampPhotoLatestModified = photo.lastmodified;
            item.imageSize = photo.size;
            item.imageCheckSum = photo.checkSum;
            // The file is written under the list lock, so the list and the file change together.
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
     * Always adds a new item, even for a photo already in the cart, because the id mixes in the
     * current time. The item gets no print quantity, and its SelectedPhoto keeps the photo's
     * unmapped source.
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
            // Set under the lock so the value is in place before CartItem2File saves it.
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

    /**
     * Orders cart items by the time their photos were selected, oldest first.
     */
    private static class CartItemsAscendingComparator implements Comparator<MDCartItem> {
        /**
         * selectPhotoTime holds milliseconds as text. It is parsed and compared as a number, so
         * "9" sorts before "10".
         */
        @Override
        public int compare(MDCartItem o1, MDCartItem o2) {
            long a = StringUtil.stringToLong(o1.getSelectedPhoto().selectPhotoTime);
            long b = StringUtil.stringToLong(o2.getSelectedPhoto().selectPhotoTime);

            return Long.compare(a, b);
        }
    }

    /**
     * Same as addPhotoforPCU, except that the Slazzer flag is not copied.
     */
    public MDCartItem addPreviewPhoto(String uri, String uriFallBack, String preview,
            Photo p, boolean enableFacedetect) {

        MDCartItem newItem = new MDCartItem();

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

    public MDCartItem addJallaTorPhoto(String uri, String uriFallBack, String preview, Photo p) {
        // Face detection is on by default.
        return addJallaTorPhoto(uri, uriFallBack, preview, p, true);
    }

    /**
     * Looks the photo up using its id as an item id. getItemIDByPhoto returns that same id for
     * photos whose id starts with "JALLATOR", so such photos are found again. The source is fixed
     * to JallaTor, and the photo id, create time and last-modified time are not copied.
     */
    public MDCartItem addJallaTorPhoto(String uri, String uriFallBack, String preview, Photo p,
            boolean enableFacedetect) {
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

    /**
     * Like addJallaTorPhoto, but always adds a new item with a time-based id.
     */
    public MDCartItem addJallaTorPhotoforPCU(String uri, String uriFallBack, String preview,
            Photo p, boolean enableFacedetect) {

        MDCartItem newItem = new MDCartItem();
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
     * Checks identity, then adds under the lock. The item's file is not written here.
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

    /**
     * Deletes the item's file before removing it. Unlike deleteItem, it sends no broadcast.
     */
    public boolean removePhoto(String uri) {

        MDCartItem item = getItemByUri(uri);

        boolean ret = false;

        if (item != null) {
            synchronized (items) {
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
     * Deletes the file, removes the item and broadcasts "cart_date_updated" through
     * LocalBroadcastManager so listeners can refresh. Any exception, such as one from a null item,
     * returns false.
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
     * Removes only the quantity; the size's finish and edit data stay on the item.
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
     * An index out of range throws inside the try and returns false. A null element at the index
     * returns true without changing anything.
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
        // An item is checked only if it has some print quantity, so an empty cart, or one with no
        // quantities, counts as all square.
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
        return items == null || items.size() == 0;
    }

    /**
     * Needs at least one item, so an empty cart is never done. isUploadCompleted may reset an
     * item's upload state while it is being checked.
     */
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
            ret = i == getItems().size() && i > 0;
        } catch (Exception e) {
            Log.e("error", e.toString());
        }

        return ret;
    }

    /**
     * A null type checks every item; otherwise only items with upsell quantities of that type are
     * checked. No matching items means not done.
     */
    public boolean isUploadAllDone(MD_UPSELL_TYPE mdUpsellType) {
        boolean ret = false;

        try {
            List<MDCartItem> cartItemsList;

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
            ret = i == cartItemsList.size() && i > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Builds an item from its saved JSON and uses the uri as photo id when none was saved. It
     * returns false for null input, a duplicate object or an error.
     */
    public boolean addCartItemFromJson(JSONObject jsonObj) {
        if (jsonObj == null) {
            return false;
        }

        try {
            MDCartItem cartItem = new MDCartItem(jsonObj);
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
     * True only when the cart has items and their print quantities add up to more than zero.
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
        // Removes the .psl file for the given id in the current cart's folder, ignoring files that
        // do not exist and any errors.
        try {
            File cacheFile = new File(getCartCachePath(context, itemID));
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

        // Writes the item's exportJSONObject to its .psl path. The folder is named by the current
        // cart's guid, so after a guid change the file goes to the new folder.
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
        return new JSONObject();
    }

    /**
     * Store photo frames info
     *
     * @param info photo frames info
     * @return true (success) / false (fail)
     */
    public boolean savePhotoFramesInfo(JSONObject info) {
        // Saves under <guid>/photoFrame/photoFrames.json. Null input returns false.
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
     * Reads the saved frames file and passes it to loadPhotoFramesInfo, which only checks it for
     * null.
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
     * Picks the gift-box carrier once, as the first normal-order item not marked just-for-upsell,
     * and sets the given key's quantity to 1. With no such item nothing changes.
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
     * Removes only the first gift-box key found. The carrier stays attached, so hasGiftBox still
     * returns true.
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

    public boolean hasGiftBox() {
        return giftboxAttachedCartItem != null;
    }

    /**
     * Vector.sort holds the Vector's own lock. Items end up ordered oldest selection first.
     */
    public void sortItems() {
        items.sort(new CartItemsAscendingComparator());
    }

    /**
     * Adds or replaces the mapping, then persists the whole map as a JSON string.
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
     * Leaves the current map in place when nothing is saved or the saved text fails to parse.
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
     * Removes only the stored copy. The in-memory map is still sent until it is replaced.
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
     * Turns the current cart into a reference of a new order, once. The current guid is saved
     * under the next R-key, untagged items get that key, and promos are cleared. The guid then
     * becomes cartToken and the items are saved again, which writes them into the new guid's
     * folder.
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
            // The key counts the existing references, so keys run R0, R1, R2 as orders chain; two
            // saved entries give "R2".
            String refKey = String.format(Locale.getDefault(), "R%d", refCartIDs.length());
            saveRefCartIDs(refKey, originalToken);
            List<MDCartItem> items = MDCart.getInstance().getItems();
            for (MDCartItem item : items) {
                // Only untagged items take the new key, so items carried over from an earlier
                // order keep their older key.
                if (TextUtils.isEmpty(item.getCartIdx())) {
                    item.setCartIdx(refKey);
                }
            }
            MDCart.getInstance().removeAllPromos();
            MDCart.getInstance().refreshCartGUID(cartToken);

            // Must run after refreshCartGUID so the files land under the new guid and include the
            // new cart index.
            for (MDCartItem item : items) {
                CartItem2File(item);
            }

            // US carts go back to standard shipping for the new order; other locales keep their
            // method.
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
        // Saves raw JSON at the path for the given item id, in the current cart's folder.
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
     * True when the index is one of the keys saved by newUpsellOrderIfNeed.
     */
    public boolean containCartIdx(String cartIdx) {
        return refCartIDs != null && refCartIDs.has(cartIdx);
    }

    /**
     * Returns items with a positive quantity on an upsell key of this type, each listed once.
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
     * Has no type filter and no de-duplication, so an item with two positive upsell keys is listed
     * twice.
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
     * Calendar comes first when the current book was added to the cart. Each item then adds its
     * stored type, or, without a duplicate check, the manager's current type when it has none.
     * valueOf throws for a stored name that is not an MD_UPSELL_TYPE constant.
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
                types.add(MDUpsellManager.getInstance().getUpSellType());
            }
        }

        return types;
    }

    /**
     * True when more than one type entry was collected.
     */
    public boolean hasMultiPCUs() {
        ArrayList<MD_UPSELL_TYPE> types = MDCart.getInstance().getAllUpsellItemTypes();
        return !types.isEmpty() && types.size() > 1;
    }

    /**
     * Returns the distinct workflows of upsell items, plus the calendar's workflow when the
     * current book is in the cart.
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

    /**
     * Returns the distinct sources of upsell items, plus the calendar's source when the current
     * book is in the cart.
     */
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

    /**
     * True when any workflow is exactly "deeplink".
     */
    public boolean hasMcUpsellItem() {
        return getAllUpsellWorkflows().contains("deeplink");
    }

    /**
     * Ids are collected first and each item is looked up again by id, so the live objects are
     * deleted even when list is a copy.
     */
    public void clearUselessUpsellItems(List<MDCartItem> list) {
        List<String> idToBeRemoved = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MDCartItem item = list.get(i);
            // An upsell-only item with no upsell keys left has nothing to order.
            if (item.isJustForUpsell && item.getFrameUpsellList().isEmpty()) {
                idToBeRemoved.add(item.itemID);
            }
        }
        synchronized (items) {
            for (String itemID : idToBeRemoved) {
                deleteItem(getItemByItemID(itemID));
            }
        }
    }

    /**
     * Removes every item that holds any upsell quantity, deleting the whole item, not only its
     * upsell entries.
     */
    public void clearUpsellItems() {
        List<String> idToBeRemoved = new ArrayList<>();
        List<MDCartItem> list = getUpsellItems();
        for (int i = 0; i < list.size(); i++) {
            MDCartItem item = list.get(i);
            idToBeRemoved.add(item.itemID);
        }
        synchronized (items) {
            for (String itemID : idToBeRemoved) {
                deleteItem(getItemByItemID(itemID));
            }
        }
    }

    // clear preview items, which are not in present uploaded photos
    public void removeUselessPreviewItems(ArrayList<String> latestPhotos) {
        // Deletes preview-only items whose id is not in latestPhotos. A null list does nothing.
        if (latestPhotos == null) return;
        List<MDCartItem> previewItems = new ArrayList<>();
        for (MDCartItem ci : items) {
            if (ci.isJustForPreview && !latestPhotos.contains(ci.getItemID())) {
                previewItems.add(ci);
            }
        }
        synchronized (items) {
            for (MDCartItem item : previewItems) {
                deleteItem(item);
            }
        }
    }

    /**
     * Deletes whole items, including their print quantities.
     */
    public void removeUpsellItems(MD_UPSELL_TYPE type) {
        List<MDCartItem> upsellItems = getUpsellItems(type);
        Iterator<MDCartItem> iterator = upsellItems.iterator();
        while (iterator.hasNext()) {
            MDCartItem next = iterator.next();
            deleteItem(next);
        }
    }

    /**
     * Keeps the items and removes only the upsell keys and edit data of this type.
     * getFrameUpsellList returns a new list, so removing keys from the map does not disturb the
     * loop.
     */
    public void removeUpsellItemsPCU(MD_UPSELL_TYPE type) {
        List<MDCartItem> upsellItems = getUpsellItems(type);
        Iterator<MDCartItem> iterator = upsellItems.iterator();
        while (iterator.hasNext()) {
            MDCartItem next = iterator.next();
            List<String> frameUpsellList = next.getFrameUpsellList(type);
            Iterator<String> frameIterator = frameUpsellList.iterator();
            while (frameIterator.hasNext()) {
                String frameKey = frameIterator.next();
                next.deleteFrameUpsellQuantity(frameKey);
                next.deleteFrameEditInfo(frameKey);
            }
        }
    }

    /**
     * True for a pillow key, built for PILLOW or ALL, while McDreamy mode is on.
     */
    private boolean isMcDreamyItem(MD_UPSELL_TYPE type, String upsellType) {
        return MDProductFactory.getInstance().isPillowUpsellType(upsellType) && (type == MD_UPSELL_TYPE.PILLOW || type == MD_UPSELL_TYPE.ALL) && McDreamyDataHelper.getInstance().isMcDreamy();
    }

    /**
     * True for a photo bundle key, built for PHOTOBUNDLE or ALL.
     */
    private boolean isPhotoBundleItem(MD_UPSELL_TYPE type, String upsellType) {
        return MyDealsSDKManager.isPhotoBundleType(upsellType) && (type == MD_UPSELL_TYPE.PHOTOBUNDLE || type == MD_UPSELL_TYPE.ALL);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Deletes the .psl files in the current guid's folder. If anything throws, including a failed
     * listing that leaves files null, the whole item directory is deleted instead. Either way the
     * cart is cleared and given a new guid before the lock is released.
     */
    public void cleanCartDataAndFile() {
        _lock.lock();
        try {
            // This is the folder getCartCachePath writes into: getItemFilePath plus the current
            // cart's guid.
            String cartPath = getInstance().getItemFilePath() + "/" + getInstance().getGuid();
            File cartFolder = new File(cartPath);
            if (cartFolder.exists() && cartFolder.isDirectory()) {
                String[] files = cartFolder.list(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".psl");
                    }
                });
                // Only .psl files are removed; the folder and any other files stay.
                for (int i = 0; i < files.length; i++) {
                    try {
                        File temp = new File(cartPath + "/" + files[i]);
                        boolean success = temp.delete();
                        if (!success) {
                            Log.e("MyDealsLibApp", "Item delete failed by : " + files[i]);
                        }
                    } catch (Exception e) {
                        Log.e("MyDealsLibApp", "Item delete failed by : " + files[i]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            String itemPath = getInstance().getItemFilePath();
            recursionDeleteFile(new File(itemPath));
        } finally {
            // clear drops the manager's reference, so getInstance here returns a newly built cart,
            // and refreshCartGUID then gives it another new id.
            getInstance().clear();
            getInstance().refreshCartGUID();
            _lock.unlock();
        }
    }

    public boolean loadPhotoFramesInfo(JSONObject pfs) {
        boolean retValue = false;
        if (pfs != null) {
            retValue = true;
        }
        return retValue;
    }

    private void reset3DSecureInfo() {
    }

    /**
     * Works depth first: files are deleted, and each directory is deleted after its children.
     */
    public static void recursionDeleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File f : childFile) {
                recursionDeleteFile(f);
            }
            file.delete();
        }
    }

    /**
     * Returns the CartItems folder under private files, with the same cache fallback as the path
     * helpers.
     */
    public String getItemFilePath() {
        File directory = AppInfo.getApplication().getApplicationContext().getFileStreamPath("CartItems");
        String directoryPath = null;
        if (directory != null) {
            directoryPath = directory.getPath();
        }
        if (directoryPath == null || directoryPath.isEmpty()) {
            if ((!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) &&
                    CommonUtils.isExternalStorageRemovable()) {
                directoryPath = AppInfo.getApplication().getApplicationContext().getCacheDir().getPath();
            } else {
                directoryPath = FileUtil.getCacheDir(AppInfo.getApplication().getApplicationContext()).getPath();
            }
        }
        return directoryPath;
    }

    /**
     * Returns the app cache directory, where toJSONFilePath puts its temporary file.
     */
    public static String getItemCachePath() {
        File cacheDir = AppInfo.getApplication().getApplicationContext().getCacheDir();
        String cacheDirPath = null;
        if (cacheDir != null) {
            cacheDirPath = cacheDir.getPath();
        }
        if (cacheDirPath == null || cacheDirPath.isEmpty()) {
            if ((!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) &&
                    CommonUtils.isExternalStorageRemovable()) {
                cacheDirPath = AppInfo.getApplication().getApplicationContext().getCacheDir().getPath();
            } else {
                cacheDirPath = FileUtil.getCacheDir(AppInfo.getApplication().getApplicationContext()).getPath();
            }
        }
        return cacheDirPath;
    }

    /**
     * One photo in the cart. It holds print quantities, finishes and edit data per size; upsell
     * quantities and edit data per product key; upload state in SelectedPhoto; and face data.
     * exportJSONObject and the JSON constructor store it in its .psl file, and writeToParcel and
     * the parcel constructor carry it between components.
     */
    public static class MDCartItem implements Parcelable {

        public static final Parcelable.Creator<MDCartItem> CREATOR = new Parcelable.Creator<MDCartItem>() {
            // Both methods use the private parcel constructor or allocate an array.
            public MDCartItem createFromParcel(Parcel source) {
                return new MDCartItem(source);
            }

            public MDCartItem[] newArray(int size) {
                return new MDCartItem[size];
            }
        };
        private String preview;
        private String albumname;
        private String itemName = "";
        private boolean isJustForUpsell;
        private String upsellSource;
        private String upsellWorkflow;
        private String upsellTypeValue;
        private String upsellEntrance;
        private int productTypeId;
        private boolean isJustForPreview;
        private boolean isFilted;
        private String imageSize;
        private String imageCheckSum;
        /**
         * Epoch milliseconds, sent as photoCreateTime.
         */
        private long createdTime;
        private List<WDFace> faces;
        private boolean isSlazzer;
        /**
         * Cart-wide key of the item. Lookups, the item file name and product references all use
         * it.
         */
        private String itemID = "";
        /**
         * ResetStatus clears it. Its cartID, together with the item's cartIdx, decides whether the
         * upload still counts.
         */
        private SelectedPhoto selectedPhoto = new SelectedPhoto();
        /**
         * R-key of the reference cart the item came from, set by newUpsellOrderIfNeed.
         */
        private String cartIdx = "";
        private String uri;
        private String uriFallBack;
        private Source source;
        private String photoid;
        private int imageWidth;
        private int imageHeight;
        /**
         * -1 means unknown and keeps client_ori out of the JSON.
         */
        private int tag_orientation = -1;
        private String finish;
        private int force4x6Paid;
        /**
         * Print count per size name; getSizeList takes its sizes from these keys.
         */
        private HashMap<String, Integer> quantities = new HashMap<>();
        private HashMap<String, String> sizefinish = new HashMap<>();
        private HashMap<String, String> backgroundId = new HashMap<>();
        private HashMap<String, MDPhotoEditHelper.MDImageMeta> editInfoMap = new HashMap<>();
        /**
         * Upsell count per product key. MDProductFactory decides which type a key belongs to.
         */
        private HashMap<String, Integer> frameUpsellQuantities = new HashMap<>();
        private HashMap<String, MDPhotoEditHelper.MDImageMeta> frameEditInfoMap = new HashMap<>();
        // original orientation
        private int orientation;
        private double eyeCenterX;
        private double eyeCenterY;
        private long itemstampPhotoLatestModified;
        private WDFace totalFace;
        /**
         * The PCU and preview add methods set it to 0. It is saved and parceled with the item.
         */
        private int useQuantityRecord;
        private String lastSelectSize;

        /**
         * Sets every field to a neutral value. createdTime ends as the current time, while
         * itemstampPhotoLatestModified ends at 0 because its second assignment wins.
         */
        public MDCartItem() {

            isJustForUpsell = false;
            upsellSource = "";
            upsellWorkflow = "";
            upsellTypeValue = "";
            upsellEntrance = "";
            productTypeId = 0;
            isJustForPreview = false;
            createdTime = System.currentTimeMillis();
            eyeCenterX = -1;
            eyeCenterY = -1;
            itemstampPhotoLatestModified = System.currentTimeMillis();
            orientation = 0;
            faces = null;
            totalFace = null;
            isFilted = false;
            isSlazzer = false;
            itemID = "";
            uri = "";
            uriFallBack = "";
            preview = "";
            source = Source.Local;
            cartIdx = "";

            photoid = "";
            albumname = "";
            itemName = "";
            imageWidth = 0;
            imageHeight = 0;
            imageSize = null;
            imageCheckSum = null;
            force4x6Paid = 0;
            createdTime = System.currentTimeMillis();
            itemstampPhotoLatestModified = 0;
            isSlazzer = false;

        }

        /**
         * Reads the keys written by exportJSONObject and exportPCUItemJSONObject; per-size entries
         * are not read here. Any exception ends parsing and keeps the values read so far.
         */
        public MDCartItem(JSONObject json) {
            this();
            try {
                if (!json.isNull("useQuantityRecord")) {
                    useQuantityRecord = json.getInt("useQuantityRecord");
                }

                if (!json.isNull("itemID")) {
                    itemID = json.getString("itemID");
                }
                if (!json.isNull("CartIdx")) {
                    cartIdx = json.getString("CartIdx");
                }

                if (!json.isNull("itemUploadCartID")) {
                    selectedPhoto.cartID = json.optString("itemUploadCartID");
                }
                if (!json.isNull("itemUploadTime")) {
                    selectedPhoto.uploadedCompleteTime = json.getString("itemUploadTime");
                }
                if (!json.isNull("selectPhotoTime")) {
                    selectedPhoto.selectPhotoTime = json.getString("selectPhotoTime");
                }
                if (!json.isNull("timestampForDownload")) {
                    selectedPhoto.timestampForDownload = StringUtil.stringToLong(json.getString("timestampForDownload"));
                }
                if (!json.isNull("timestampForUpload")) {
                    selectedPhoto.timestampForUpload = StringUtil.stringToLong(json.getString("timestampForUpload"));
                }
                if (!json.isNull("timestampSelected")) {
                    selectedPhoto.timestampSelected = StringUtil.stringToLong(json.getString("timestampSelected"));
                }
                if (!json.isNull("timestampFetched")) {
                    selectedPhoto.timestampFetched = StringUtil.stringToLong(json.getString("timestampFetched"));
                }
                if (!json.isNull("uploadProgress")) {
                    selectedPhoto.uploadProgress = StringUtil.stringToFloat(json.getString("uploadProgress"));
                }
                // Applies only when the key exists. With no saved upload time the upload counts as
                // not done.
                if (!json.isNull("uploadCompleted")) {
                    String inputFormat = "yyyyMMddHHmmss";
                    SimpleDateFormat sdfinput = new SimpleDateFormat(inputFormat, Locale.getDefault());
                    Date uploadedCompleteDate = null;
                    if (selectedPhoto.uploadedCompleteTime == null) {
                        selectedPhoto.uploadCompleted = false;
                    } else {
                        // A time that does not parse as yyyyMMddHHmmss throws, which ends all
                        // remaining parsing in this constructor.
                        uploadedCompleteDate = sdfinput.parse(selectedPhoto.uploadedCompleteTime);
                        long oldTime = uploadedCompleteDate.getTime();
                        long currentTime = (new Date()).getTime();
                        // hours holds days, because the millisecond gap is divided by the length
                        // of a day. An upload 15 days old gives 15 > 14, so it counts as not done
                        // and must be repeated.
                        float hours = (float) (currentTime - oldTime) / (24 * 60 * 60 * 1000.f);
                        if (hours > 14) {
                            selectedPhoto.uploadCompleted = false;
                        } else {
                            selectedPhoto.uploadCompleted = JSONUtil.optBoolean(json, "uploadCompleted", false);
                        }
                    }
                }

                if (!json.isNull("guid")) {
                    selectedPhoto.guid = json.optString("guid");
                }
                // Accepts either an ordinal number or a source name, which is what
                // exportJSONObject writes. A failed number, an out-of-range index included, falls
                // back to a case-insensitive name match. With no match the source stays null.
                if (!json.isNull("kCartPhotoSource")) {

                    String sourceInt = json.getString("kCartPhotoSource");
                    try {
                        int sourceIdx = Integer.parseInt(sourceInt);
                        Source[] sourceItems = Source.values();
                        // Index into Source.values(). An out-of-range index throws and falls
                        // through to the name match.
                        selectedPhoto.kCartPhotoSource = sourceItems[sourceIdx];
                    } catch (Exception e) {
                        try {
                            for (Source source : Source.values()) {
                                if (source.name().compareToIgnoreCase(sourceInt) == 0) {
                                    selectedPhoto.kCartPhotoSource = source;
                                    break;
                                }
                            }
                        } catch (Exception e2) {
                            selectedPhoto.kCartPhotoSource = Source.Local;
                        }
                    }
                    // The item's source follows the selected photo's source, which may be null.
                    this.source = selectedPhoto.kCartPhotoSource;
                }
                if (!json.isNull("uri")) {
                    uri = json.getString("uri");
                }
                if (!json.isNull("uriFallBack")) {
                    uriFallBack = json.getString("uriFallBack");
                }

                if (!json.isNull("preview")) {
                    preview = json.getString("preview");
                }

                if (!json.isNull("photoid")) {
                    photoid = json.getString("photoid");
                }

                // Both dimensions are needed. They are set without writing the file back.
                if (!json.isNull("imageWidth") && !json.isNull("imageHeight")) {
                    setWidthHeight(json.getInt("imageWidth"), json.getInt("imageHeight"), false);
                }

                if (!json.isNull("force4x6Paid")) {
                    setForcePaid(json.getInt("force4x6Paid"));
                }

                if (!json.isNull("lastSelectSize")) {
                    setLastSelectSize(json.getString("lastSelectSize"));
                }

                if (!json.isNull("isJustForUpsell")) {
                    isJustForUpsell = json.optBoolean("isJustForUpsell", false);
                }
                if (!json.isNull("upsell_source")) {
                    upsellSource = json.optString("upsell_source");
                }
                if (!json.isNull("upsell_workflow")) {
                    upsellWorkflow = json.optString("upsell_workflow");
                }
                if (!json.isNull("upsell_type_value")) {
                    upsellTypeValue = json.optString("upsell_type_value");
                }
                if (!json.isNull("upsell_entrance")) {
                    upsellEntrance = json.optString("upsell_entrance");
                }
                if (!json.isNull("product_type_id")) {
                    productTypeId = json.optInt("product_type_id");
                }
                if (!json.isNull("isJustForPreview")) {
                    isJustForPreview = json.optBoolean("isJustForPreview", false);
                }
                if (!json.isNull("isFilted")) {
                    isFilted = json.optBoolean("isFilted", false);
                }
                // Parsed with the default locale, the same locale the export methods format with.
                if (!json.isNull("photoCreateTime")) {
                    try {
                        SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        Date d = fm.parse(json.optString("photoCreateTime"));
                        if (d != null) {
                            createdTime = d.getTime();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!json.isNull("file_size")) {
                    imageSize = json.optString("file_size");
                }
                if (!json.isNull("md5")) {
                    imageCheckSum = json.optString("md5");
                }
                // A missing value means unknown orientation.
                if (!json.isNull("client_ori")) {
                    tag_orientation = json.getInt("client_ori");
                } else {
                    tag_orientation = -1;
                }
                //get facedetection result from database, eye center, allFaces, totalFace
                WDFaceResult faceResult = FaceDetectController.getInstance().getFaceFromDB(itemID);
                // Face results come from the detection database by item id, so items restored from
                // file keep their face data without running detection again.
                if (faceResult != null) {
                    PointF eyeCenter = faceResult.getEyeCenter();
                    List<WDFace> allFaces = faceResult.getAllFaces();
                    WDFace totalFace = faceResult.getTotalFace();
                    if (eyeCenter != null) {
                        setEyeCenterX(eyeCenter.x);
                        setEyeCenterY(eyeCenter.y);
                    } else {
                        setEyeCenterX(-1);
                        setEyeCenterY(-1);
                    }
                    // The face list and total face are replaced even when the results hold null.
                    setFaces(allFaces);

                    setTotalFace(totalFace);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads fields in the order writeToParcel writes them. Of the maps, only quantities,
         * per-size edit data and upsell quantities are carried; finishes, backgrounds and upsell
         * edit data start empty. Any failure stops reading and keeps what was already read.
         */
        private MDCartItem(Parcel source) {
            isJustForUpsell = false;
            upsellSource = "";
            upsellWorkflow = "";
            upsellTypeValue = "";
            upsellEntrance = "";
            productTypeId = 0;
            isJustForPreview = false;
            eyeCenterX = -1;
            eyeCenterY = -1;
            itemstampPhotoLatestModified = System.currentTimeMillis();
            orientation = 0;
            faces = null;
            totalFace = null;
            isFilted = false;
            isSlazzer = false;
            try {
                itemID = source.readString();
                uri = source.readString();
                uriFallBack = source.readString();
                preview = source.readString();
                selectedPhoto = (SelectedPhoto) source.readSerializable();
                finish = source.readString();
                lastSelectSize = source.readString();
                int sourceInt = source.readInt();
                // -1 stands for a null source.
                this.source = (sourceInt == -1) ? null : Source.values()[sourceInt];
                cartIdx = source.readString();
                photoid = source.readString();
                albumname = source.readString();
                itemName = source.readString();
                imageWidth = source.readInt();
                imageHeight = source.readInt();
                tag_orientation = source.readInt();
                imageSize = source.readString();
                imageCheckSum = source.readString();
                force4x6Paid = source.readInt();
                createdTime = source.readLong();

                int qSize = source.readInt();
                for (int i = 0; i < qSize; i++) {
                    // Each pair was written as key then count, so each pass makes two reads.
                    this.putQuantityValue(source.readString(), source.readInt());
                }
                int ceSize = source.readInt();
                for (int i = 0; i < ceSize; i++) {
                    String key = source.readString();
                    MDPhotoEditHelper.MDImageMeta value = new MDPhotoEditHelper.MDImageMeta();
                    // The meta created above is discarded; the value from readParcelable, possibly
                    // null, is stored.
                    value = source.readParcelable(MDPhotoEditHelper.MDImageMeta.class.getClassLoader());
                    this.editInfoMap.put(key, value);
                }
                int fSize = source.readInt();
                for (int i = 0; i < fSize; i++) {
                    this.setFrameUpsellQuantity(source.readString(), source.readInt());
                }
                isJustForUpsell = source.readByte() != 0;
                upsellSource = source.readString();
                upsellWorkflow = source.readString();
                upsellTypeValue = source.readString();
                upsellEntrance = source.readString();
                productTypeId = source.readInt();
                isJustForPreview = source.readByte() != 0;
                useQuantityRecord = source.readInt();

                eyeCenterX = source.readDouble();
                eyeCenterY = source.readDouble();
                itemstampPhotoLatestModified = source.readLong();
                orientation = source.readInt();

                // totalFace may come back null. The list is assigned first, then readTypedList
                // fills it.
                totalFace = source.readParcelable(WDFace.class.getClassLoader());
                List<WDFace> tempFaces = new ArrayList<>();
                this.faces = tempFaces;
                source.readTypedList(tempFaces, WDFace.CREATOR);

                isFilted = source.readByte() != 0;
                isSlazzer = source.readByte() != 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A null photo gives a null id.
         */
        public static String getItemIDByPhoto(Photo pickedPhoto) {
            if (pickedPhoto == null) {
                return null;
            }
            String id = null;
            // Photos whose id starts with "JALLATOR" keep that id as the item ID. Other photos
            // get a hash of a path, so the same path always maps to the same item ID.
            if (pickedPhoto.id == null || !pickedPhoto.id.startsWith("JALLATOR")) {
                // For the two sources checked here the low-resolution path is hashed; all other
                // sources hash the main path.
                if (pickedPhoto.from == Source.Dropbox || pickedPhoto.from == Source.DropboxListAll) {
                    id = FBYMD5Utils.getStringHash(pickedPhoto.lowResPath);
                } else {
                    id = FBYMD5Utils.getStringHash(pickedPhoto.path);
                }
            } else {
                id = pickedPhoto.id;
            }
            return id;
        }

        /**
         * Hashes the photo id with the current millisecond appended, so each call makes a new id.
         * For id "ab" at time 12345 the hashed text is "ab12345", and a null base id gives
         * "null12345".
         */
        public static String getItemIDByPhotoAndTime(Photo pickedPhoto) {
            String id = getItemIDByPhoto(pickedPhoto);
            Long value = System.currentTimeMillis();
            return FBYMD5Utils.getStringHash(id + value);
        }
        
        /**
         * Any text other than MATTE, ignoring case, is stored as GLOSSY. A null finish throws.
         */
        public void setFinish(String size, String finish){
            if(finish.equalsIgnoreCase(kMATTE))
                sizefinish.put(size, kMATTE);
            else
                sizefinish.put(size, kGLOSSY);
        }
        public void setBackgroundId(String size, String backgroundId){
            this.backgroundId.put(size, backgroundId);
        }

        public String getBackgroundId(String key){
            return this.backgroundId.get(key);
        }

        /**
         * A size without a stored finish reads as MATTE. For sizes that have one,
         * addmattefinishToAllPrints forces MATTE.
         */
        public String getFinish(String size){
            if(sizefinish.containsKey(size)) {
                if(addmattefinishToAllPrints)
                    return kMATTE;
                else
                    return sizefinish.get(size);
            } else
                return kMATTE;
        }
        /**
         * Returns a new list of the current size keys, in the map's unspecified order; callers may
         * change it freely.
         */
        public List<String> getSizeList(){
            String[] temp = quantities.keySet().toArray(new String[0]);
            List<String> returnPrints = new ArrayList<String>();
            Collections.addAll(returnPrints, temp);
            return returnPrints;
        }

        /**
         * Skips null and empty size names.
         */
        public int getAllSizePrintCount(){
            int allPrintsCount = 0;
            for(String size : getSizeList()){
                if(size!=null&&!size.isEmpty()){
                    int quantity = this.getQuantity(size);
                    allPrintsCount += quantity;
                }
            }
            return allPrintsCount;
        }
        /**
         * True only for a size with a positive count.
         */
        public boolean hasSize(String size){
            return quantities!=null && quantities.containsKey(size) && quantities.get(size) > 0;
        }
        public String getItemID(){
            return itemID;
        }
        public void setItemID(String itemID){
            this.itemID = itemID;
        }

        /**
         * Returns the item id, not itemName.
         */
        public String getName(){
            return this.itemID;
        }

        public SelectedPhoto getSelectedPhoto(){
            return selectedPhoto;
        }
        public void setSelectedPhoto(SelectedPhoto selectedPhoto){
            this.selectedPhoto = selectedPhoto;
        }

        /**
         * Stores the value and saves through the current cart; setEditInfoNoSave skips the save.
         */
        public void setEditInfo(String slotName,MDPhotoEditHelper.MDImageMeta le){
            this.editInfoMap.put(slotName,le);
            getInstance().CartItem2File(this);
        }

        public void setEditInfoNoSave(String slotName,MDPhotoEditHelper.MDImageMeta le){
            this.editInfoMap.put(slotName,le);
        }

        public void clearEditInfo(String slotName){
            // Saves only when a value was actually removed.
            if(this.editInfoMap.containsKey(slotName)){
                this.editInfoMap.remove(slotName);
                getInstance().CartItem2File(this);
            }
        }

        public MDPhotoEditHelper.MDImageMeta getEditInfo(String slotName){
            if(this.editInfoMap.containsKey(slotName))
                return this.editInfoMap.get(slotName);
            return null;
        }
        public String getUri(){return this.uri;}
        public String getUriFallBack(){return this.uriFallBack;}
        /**
         * Saves only when an item with this item's id is in the current cart.
         */
        public void setUriFallBack(String value){
            this.uriFallBack = value;
            MDCartItem item =  getInstance().getItemByItemID(itemID);
            if(item!=null)
                getInstance().CartItem2File(this);
        }
        /**
         * The cart check uses the itemID argument, not this item's id.
         */
        public void setUri(String value, String itemID){
            this.uri = value;
            MDCartItem item =  getInstance().getItemByItemID(itemID);
            if(item!=null)
                getInstance().CartItem2File(this);
        }
        public String getPreview(){return this.preview;}
        public void setPreview(String value){this.preview = value;}
        public Source getSource(){return this.source;}
        public String getCartIdx(){
            return cartIdx;
        }
        public void setCartIdx(String value){
            cartIdx = value;
        }
        public String getPhotoId(){
            return this.photoid;
        }
        /**
         * Saving is optional, so code building an item can set the id before the item has a file.
         */
        public void setPhotoId(String value,boolean shouldSaveItem){
            this.photoid = value;
            if(shouldSaveItem) {
                getInstance().CartItem2File(this);
            }
        }
        public String getAlbumName(){return this.albumname;}
        public void setAlbumName(String value){this.albumname = value;}
        public String getItemName() {return itemName;}
        public void setItemName(String value){this.itemName = value;}

        public boolean isJustForUpsell() {return isJustForUpsell;}
        /**
         * Saves at once, then copies the upsell tracking params. setUpsellSource and
         * setUpsellWorkflow save again; entrance, product type id and type value are set without a
         * save. A product_type_id that is present must be numeric, because it is parsed as an int.
         * The type value is the name of MDUpsellManager's current upsell type.
         */
        public void setJustForUpsell(boolean justForUpsell) {
            this.isJustForUpsell = justForUpsell;
            getInstance().CartItem2File(this);
            HashMap<String,String> map = MDUpsellTrackingSource.INSTANCE.getMyDealsSDKTrackingParams();
            setUpsellSource(map.get("upsell_source"));
            setUpsellWorkflow(map.get("upsell_workflow"));
            setUpsellEntrance(map.get("upsell_entrance"));
            setProductTypeId(map.get("product_type_id")!=null?Integer.parseInt(Objects.requireNonNull(map.get("product_type_id"))):0);
            setUpsellTypeValue(MDUpsellManager.getInstance().getUpSellType().name());
        }
        public String getUpsellSource() {return upsellSource;}
        public void setUpsellSource(String upsellSource) {
            // CartItem2File writes exportJSONObject, which holds none of the upsell tracking keys;
            // exportPCUItemJSONObject is the export that carries them.
            this.upsellSource = upsellSource;
            getInstance().CartItem2File(this);
        }
        public String getUpsellWorkflow() {return upsellWorkflow;}
        public void setUpsellWorkflow(String upsellWorkflow) {
            this.upsellWorkflow = upsellWorkflow;
            getInstance().CartItem2File(this);
        }

        public String getUpsellTypeValue() {return upsellTypeValue;}
        public void setUpsellTypeValue(String typeValue) {
            this.upsellTypeValue = typeValue;
        }
        public String getUpsellEntrance() {return upsellEntrance;}
        public void setUpsellEntrance(String upsellEntrance) {
            this.upsellEntrance = upsellEntrance;
        }

        public int getProductTypeId() {return productTypeId;}
        public void setProductTypeId(int productTypeId) {
            this.productTypeId = productTypeId;
        }
        public boolean isJustForPreview() {return isJustForPreview;}
        public void setJustForPreview(boolean justForPreview) {
            // Saves the item right away so the flag survives a restart.
            isJustForPreview = justForPreview;
            getInstance().CartItem2File(this);
        }
        public boolean isFilted() {return isFilted;}
        public void setIsFilted(boolean filted) {isFilted = filted;}

        public long getCreatedTime() {return createdTime;}
        public void setCreatedTime(long createTime) {this.createdTime = createTime;}
        public String getImageSize() {return imageSize;}
        public String getImageCheckSum() {return imageCheckSum;}
        public int getUseQuantityRecord(){return this.useQuantityRecord;}
        public void setUseQuantityRecord(int v){this.useQuantityRecord = v;}

        public double getEyeCenterX() {
            return eyeCenterX;
        }

        public void setEyeCenterX(double eyeCenterX) {
            this.eyeCenterX = eyeCenterX;
        }

        public double getEyeCenterY() {
            return eyeCenterY;
        }

        public void setEyeCenterY(double eyeCenterY) {
            this.eyeCenterY = eyeCenterY;
        }

        public long getItemstampPhotoLatestModified() {
            return itemstampPhotoLatestModified;
        }

        public void setItemstampPhotoLatestModified(long itemstampPhotoLatestModified) {
            this.itemstampPhotoLatestModified = itemstampPhotoLatestModified;
        }

        /**
         * A missing eye center keeps the old coordinates. Total face and the face list are
         * replaced in every case.
         */
        public void setFaceInfo(WDFaceResult result) {
            if(result != null){
                if(result.getEyeCenter() != null){
                    eyeCenterX = result.getEyeCenter().x;
                    eyeCenterY = result.getEyeCenter().y;
                }
                totalFace = result.getTotalFace();
                faces = result.getAllFaces();
            }
        }
        public int getOrientation() {return orientation;}
        public void setOrientation(int orientation) {this.orientation = orientation;}

        public WDFace getTotalFace() {return totalFace;}
        public void setTotalFace(WDFace totalFace) {this.totalFace = totalFace;}
        public List<WDFace> getFaces() {return faces;}
        public void setFaces(List<WDFace> faces) {this.faces = faces;}

        //copy face info from another item
        public void copyFaceInfoFromItem(MDCartItem from) {
            // Shares the face objects and the list with the source item rather than copying them.
            eyeCenterX = from.eyeCenterX;
            eyeCenterY = from.eyeCenterY;
            totalFace = from.totalFace;
            faces = from.faces;
        }
        /**
         * Depends on totalFace, not on the eye center coordinates.
         */
        public boolean hasEyePosition() {
            return totalFace!=null;
        }

        public boolean isSlazzer() {return isSlazzer;}
        public void setSlazzer(boolean slazzer) {isSlazzer = slazzer;}

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order must match the parcel constructor. Exceptions are caught and printed.
         */
        @Override
        public void writeToParcel(Parcel parcel , int flags ) {
            try{
                parcel.writeString(this.itemID);

                parcel.writeString(this.uri);
                parcel.writeString(this.uriFallBack);
                parcel.writeString(this.preview);
                parcel.writeSerializable(this.selectedPhoto);
                parcel.writeString(this.finish);
                parcel.writeString(this.lastSelectSize);
                parcel.writeInt(this.source==null?-1:this.source.ordinal());
                parcel.writeString(this.cartIdx);
                parcel.writeString(this.photoid);
                parcel.writeString(this.albumname);
                parcel.writeString(this.itemName);
                parcel.writeInt(this.imageWidth);
                parcel.writeInt(this.imageHeight);
                parcel.writeInt(this.tag_orientation);
                parcel.writeString(this.imageSize);
                parcel.writeString(this.imageCheckSum);
                parcel.writeInt(this.force4x6Paid);
                parcel.writeLong(this.createdTime);


                parcel.writeInt(quantities.size());
                for (Map.Entry<String, Integer> entry: quantities.entrySet()) {
                    parcel.writeString(entry.getKey());
                    parcel.writeInt(entry.getValue());
                }

                parcel.writeInt(editInfoMap.size());
                for(Map.Entry<String,MDPhotoEditHelper.MDImageMeta> entry:editInfoMap.entrySet()){
                    parcel.writeString(entry.getKey());
                    parcel.writeParcelable(entry.getValue(),flags);
                }

                //save upsell info
                parcel.writeInt(frameUpsellQuantities.size());
                // Upsell quantities are written here; their edit data is not.
                for (Map.Entry<String, Integer> entry: frameUpsellQuantities.entrySet()) {
                    parcel.writeString(entry.getKey());
                    parcel.writeInt(entry.getValue());
                }
                parcel.writeByte((byte)(isJustForUpsell?1:0));
                parcel.writeString(upsellSource);
                parcel.writeString(upsellWorkflow);
                parcel.writeString(upsellTypeValue);
                parcel.writeString(upsellEntrance);
                parcel.writeInt(productTypeId);
                parcel.writeByte((byte)(isJustForPreview?1:0));
                parcel.writeInt(useQuantityRecord);
                parcel.writeDouble(eyeCenterX);
                parcel.writeDouble(eyeCenterY);
                parcel.writeLong(itemstampPhotoLatestModified);

                parcel.writeInt(orientation);
                parcel.writeParcelable(totalFace,flags);
                parcel.writeTypedList(faces);
                parcel.writeByte((byte)(isFilted?1:0));
                 parcel.writeByte((byte)(isSlazzer?1:0));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Both overloads build an UpsellPhotoEditHelper with an empty rectangle and pass it to the
         * third overload.
         */
        public MDPhotoEditHelper initEditInfo_PCU(String slotName, SizeF areaSize , SizeF templateSize, MDPhotoEditHelper.BitmapObject psBitmapObject , boolean hasCachedThumbnail){
            RectF rect = new RectF(0,0,0,0);
            return initEditInfo_PCU(new UpsellPhotoEditHelper(slotName,areaSize,templateSize,rect,psBitmapObject),psBitmapObject,hasCachedThumbnail);
        }
        public MDPhotoEditHelper initEditInfo_PCU(String slotName,float resScale,float fixedScale, SizeF finalSize, MDPhotoEditHelper.BitmapObject psBitmapObject , boolean hasCachedThumbnail){
            RectF rect = new RectF(0,0,0,0);
            return initEditInfo_PCU(new UpsellPhotoEditHelper(slotName,resScale,fixedScale,finalSize,rect,psBitmapObject),psBitmapObject,hasCachedThumbnail);
        }
        /**
         * Without a usable bitmap, only the no-blank limit is applied. Otherwise stored face data
         * seeds the helper before detection runs, and the no-blank limit is applied after
         * detection.
         */
        public MDPhotoEditHelper initEditInfo_PCU(MDPhotoEditHelper photoEditHelper, MDPhotoEditHelper.BitmapObject psBitmapObject , boolean hasCachedThumbnail){
            if(psBitmapObject == null||psBitmapObject.getWidth()==0||psBitmapObject.getHeight()==0){
                Log.e("MDCart","initEditInfo--->Do face detection! TextUtils.isEmpty(slotName) || bitmap==null || photo==null");
                photoEditHelper.applyNoBlankLimit();
                return photoEditHelper;
            }
            if(this.hasEyePosition())
                photoEditHelper.initFaceInfo(this);
            photoEditHelper.doFaceDetect();
            photoEditHelper.applyNoBlankLimit();
            return photoEditHelper;
        }

        /**
         * Same fields as exportJSONObject without the size entries and upload progress, plus the
         * upsell tracking fields.
         */
        public JSONObject exportPCUItemJSONObject()
        {
            JSONObject PCUItemJO = new JSONObject();
            try {
                PCUItemJO.put("itemID", getItemID());
                if(!TextUtils.isEmpty(getCartIdx())){
                    PCUItemJO.put("CartIdx",getCartIdx());
                }
                PCUItemJO.put("itemUploadCartID", selectedPhoto.cartID);
                PCUItemJO.put("itemUploadTime", selectedPhoto.uploadedCompleteTime);
                PCUItemJO.put("selectPhotoTime", selectedPhoto.selectPhotoTime);

                PCUItemJO.put("timestampForUpload", String.valueOf(selectedPhoto.timestampForUpload));
                PCUItemJO.put("timestampForDownload", String.valueOf(selectedPhoto.timestampForDownload));
                PCUItemJO.put("timestampSelected", String.valueOf(selectedPhoto.timestampSelected));
                PCUItemJO.put("timestampFetched", String.valueOf(selectedPhoto.timestampFetched));
                PCUItemJO.put("uploadCompleted", String.valueOf(selectedPhoto.uploadCompleted));

                if (!TextUtils.isEmpty(selectedPhoto.guid)) {
                    PCUItemJO.put("guid", selectedPhoto.guid);
                }

                // Format createdTime
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date date = new Date(createdTime);
                PCUItemJO.put("photoCreateTime", formatter.format(date));

                if (selectedPhoto.kCartPhotoSource != null) {
                    PCUItemJO.put("kCartPhotoSource", selectedPhoto.kCartPhotoSource.name());
                } else {
                    PCUItemJO.put("kCartPhotoSource", (Source.Local.name()));
                }

                PCUItemJO.put("uri", getUri());
                PCUItemJO.put("uriFallBack", getUriFallBack());
                PCUItemJO.put("preview", getPreview());
                PCUItemJO.put("imageWidth", getImageWidth());
                PCUItemJO.put("imageHeight", getImageHeight());
                PCUItemJO.put("force4x6Paid", getForcePaid());
                PCUItemJO.put("lastSelectSize", getLastSelectSize());
                PCUItemJO.put("photoid", getPhotoId());
                PCUItemJO.put("isJustForUpsell", isJustForUpsell());
                PCUItemJO.put("upsell_source", getUpsellSource());
                PCUItemJO.put("upsell_workflow", getUpsellWorkflow());
                PCUItemJO.put("upsell_entrance", getUpsellEntrance());
                PCUItemJO.put("upsell_type_value", getUpsellTypeValue());
                PCUItemJO.put("product_type_id", getProductTypeId());
                PCUItemJO.put("useQuantityRecord", getUseQuantityRecord());
                PCUItemJO.put("client_ori", tag_orientation);

                PCUItemJO.put("isFilted", isFilted());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return PCUItemJO;
        }

        /**
         * Writes one entry per size, keyed by size name, at the top level next to the item fields.
         * Each entry uses the keys parseItemHelper reads back: count, finish, relativeZoom and the
         * other edit fields. The JSON constructor reads the item fields. Any exception returns
         * what was written so far.
         */
        public JSONObject exportJSONObject()
        {
            JSONObject kJO = new JSONObject();
            try {
                for (String keyingSize : getSizeList()) {
                    JSONObject keyingJO = new JSONObject();
                    keyingJO.put("count", getQuantity(keyingSize));
                    keyingJO.put("finish", getFinish(keyingSize));
                    MDPhotoEditHelper.MDImageMeta meta = getEditInfo(keyingSize);
                    if (meta != null) {
                        keyingJO.put("relativeZoom", meta.zoom);
                        keyingJO.put("rotate", meta.rotate);
                        keyingJO.put("relativeOffsetX", meta.offsetX);
                        keyingJO.put("relativeOffsetY", meta.offsetY);
                        keyingJO.put("flipped", meta.flipped);
                        keyingJO.put("flippedV", meta.flippedVertical);
                        keyingJO.put("filterEffect", meta.filterEffect);
                        keyingJO.put("bdr", meta.frameW);
                    }
                    kJO.put(keyingSize, keyingJO);
                }
                
                kJO.put("itemID", getItemID());
                if(!TextUtils.isEmpty(getCartIdx())){
                    kJO.put("CartIdx",getCartIdx());
                }
                kJO.put("itemUploadCartID", selectedPhoto.cartID);
                kJO.put("itemUploadTime", selectedPhoto.uploadedCompleteTime);
                kJO.put("selectPhotoTime", selectedPhoto.selectPhotoTime);

                kJO.put("timestampForUpload", String.valueOf(selectedPhoto.timestampForUpload));
                kJO.put("timestampForDownload", String.valueOf(selectedPhoto.timestampForDownload));
                kJO.put("timestampSelected", String.valueOf(selectedPhoto.timestampSelected));
                kJO.put("timestampFetched", String.valueOf(selectedPhoto.timestampFetched));
                // Booleans and numbers are stored as strings; the JSON constructor parses them
                // back.
                kJO.put("uploadCompleted", String.valueOf(selectedPhoto.uploadCompleted));
                kJO.put("uploadProgress", String.valueOf(selectedPhoto.uploadProgress));

                if (!TextUtils.isEmpty(selectedPhoto.guid)) {
                    kJO.put("guid", selectedPhoto.guid);
                }

                // Format createdTime
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date date = new Date(createdTime);
                kJO.put("photoCreateTime", formatter.format(date));

                if (selectedPhoto.kCartPhotoSource != null) {
                    kJO.put("kCartPhotoSource", selectedPhoto.kCartPhotoSource.name());
                } else {
                    kJO.put("kCartPhotoSource", (Source.Local.name()));
                }

                kJO.put("uri", getUri());
                kJO.put("uriFallBack", getUriFallBack());
                kJO.put("preview", getPreview());
                kJO.put("imageWidth", getImageWidth());
                kJO.put("imageHeight", getImageHeight());
                kJO.put("force4x6Paid", getForcePaid());
                kJO.put("lastSelectSize", getLastSelectSize());
                kJO.put("photoid", getPhotoId());
                kJO.put("isJustForUpsell", isJustForUpsell());
                kJO.put("useQuantityRecord", getUseQuantityRecord());
                kJO.put("client_ori", tag_orientation);
                kJO.put("isFilted", isFilted());
            }catch(Exception e) {
                e.printStackTrace();
            }

            return kJO;
        }

        /**
         * Sets the count and resets that size's finish to MATTE. The file is written only when
         * asked.
         */
        public void setQuantity(String size, int count, boolean writeToFile) {
            putQuantityValue(size, count);
            size.replace('x', '\u00D7');
            // Any size given a count this way stays MATTE until setFinish changes it.
            sizefinish.put(size, kMATTE);
            if(writeToFile)
                MDCart.getInstance().CartItem2File(this);
        }
        public void putQuantityValue(String size, int count) {          //Just change the value of quantity ,do not write the file
            quantities.put(size, count);
        }

        public void setFrameUpsellQuantity(String key, int count) {
            frameUpsellQuantities.put(key, count);
        }

        public void deleteFrameUpsellQuantity(String key) {
            frameUpsellQuantities.remove(key);
        }

        /**
         * Null or unknown keys count as 0.
         */
        public int getFrameUpsellQuantity(String key) {
            if (key == null) {
                return 0;
            }
            Integer c = frameUpsellQuantities.get(key);
            return c == null ? 0 : c;
        }

        /**
         * Returns a fresh list of all upsell keys; callers may change it.
         */
        public List<String> getFrameUpsellList() {
            String[] upsellKey = frameUpsellQuantities.keySet().toArray(new String[0]);
            ArrayList<String> list = new ArrayList();
            Collections.addAll(list, upsellKey);
            return list;
        }

        // Upsell keys that belong to the given upsell type; all keys for other types
        public List<String> getFrameUpsellList(MD_UPSELL_TYPE upsell_type) {
            // Each call builds a new list. For ALL and any other type not listed, the default
            // branch returns every key.
            String[] upsellKey = frameUpsellQuantities.keySet().toArray(new String[0]);
            ArrayList<String> list = new ArrayList();
            switch (upsell_type) {
                case FRAME:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isFrameUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case EASEL:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isEaselUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case CANVAS_SHIP:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isCanvasUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case TSHIRT:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isTShirtUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case PILLOW:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isPillowUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case PLATE:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isPlateUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case WALLFRAME:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isWallFrameUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case POSTER:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isPosterUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case TOTE:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isToteUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case GIFTBOX:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isGiftBoxUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case MUG:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isMugUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case ACRYLIC:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isAcrylicUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case ORNAMENT:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isOrnamentUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case JOURNAL:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isJournalUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case GROCERY:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isGroceryUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case PUZZLE:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isPuzzleUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case MAGNET:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isMagnetUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case BLANKET:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isBlanketUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case MASK:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isMaskUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case POPSOCKET:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isPopSocketUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case DYNAMIC:
                    for(String key:upsellKey){
                        if(MDProductFactory.getInstance().isDynamicUpsellType(key)){
                            list.add(key);
                        }
                    }
                    break;
                case TILE:
                    for (String key : upsellKey) {
                        if (MDProductFactory.getInstance().isFreeTileUpsellType(key)) {
                            list.add(key);
                        }
                    }
                    break;
                case WOODENHEART:
                    for (String key : upsellKey) {
                        if (MDProductFactory.getInstance().isWoodenHeartType(key)) {
                            list.add(key);
                        }
                    }
                    break;
                case PHOTOBUNDLE: {
                    for (String key : upsellKey) {
                        if (MDProductFactory.getInstance().isPhotoBundleType(key)) {
                            list.add(key);
                        }
                    }
                    break;
                }
                // Falls back to the full key list.
                default:
                    list = (ArrayList) getFrameUpsellList();
            }
            return list;
        }

        /**
         * Clears quantities and edit data together, so no edit data is left without a count.
         */
        public void clearFrameUpsellList() {
            frameUpsellQuantities.clear();
            frameEditInfoMap.clear();
        }

        //Update edit info
        public void refreshFrameEditInfo(String key, MDPhotoEditHelper helper) {
            // Applies the no-blank limit before taking the relative meta, then attaches the frame
            // size used for frame_style. A null key, helper or meta changes nothing.
            if (key == null) {
                return;
            }
            if (helper != null) {
                // The limit is applied before the relative meta is read, so the stored meta
                // already follows it.
                helper.applyNoBlankLimit();
                MDPhotoEditHelper.MDImageMeta meta = helper.getRelativeMeta();
                if (meta != null) {
                    meta.frameSize = helper.getFrameSize();
                    frameEditInfoMap.put(key, meta);

                }
            }
        }

        public MDPhotoEditHelper.MDImageMeta getFrameEditInfo(String key) {
            if (key == null) {
                return null;
            }
            return frameEditInfoMap.get(key);
        }

        public void deleteFrameEditInfo(String key) {
            frameEditInfoMap.remove(key);
        }

        /**
         * Sets the count and edit data together. A null helper sets only the count.
         */
        public void setPCUCountAndEditInfo(String key, int count, MDPhotoEditHelper helper) {
            setFrameUpsellQuantity(key, count);
            refreshFrameEditInfo(key, helper);
        }

        /**
         * A null meta is ignored.
         */
        public void setPCUEditInfo(String key, MDPhotoEditHelper.MDImageMeta imageMeta) {
            if (imageMeta == null) {
                return;
            }
            frameEditInfoMap.put(key, imageMeta);
        }

        /**
         * A null meta keeps any earlier edit data for the key.
         */
        public void setPCUCountAndEditInfo(String key, int count, MDPhotoEditHelper.MDImageMeta meta) {
            setFrameUpsellQuantity(key, count);
            if (meta != null) {
                frameEditInfoMap.put(key, meta);
            }
        }

        /**
         * Removes both the count and the edit data.
         */
        public void deletePCUCountAndEditInfo(String key) {
            deleteFrameUpsellQuantity(key);
            deleteFrameEditInfo(key);
        }

        /**
         * Returns the prior size's own edit data when that size has a count. Otherwise it returns
         * a copy of the first other counted size's edit data, so changes to the copy leave the
         * stored data alone. If any counted size has no edit data, null is returned. Example: an
         * empty "5×7" and a "4×6" with data give a copy of the 4×6 data.
         */
        public MDPhotoEditHelper.MDImageMeta getPreferedEditInfo(String priorSize) {
            if (hasSize(priorSize)) {
                return getEditInfo(priorSize);
            }
            MDPhotoEditHelper.MDImageMeta newMeta = null;
            // Fall back to a copy of the first edit info found for another size
            for (String anotherSize : getSizeList()) {
                if (hasSize(anotherSize)) {
                    MDPhotoEditHelper.MDImageMeta meta = getEditInfo(anotherSize);
                    if (meta == null) {
                        return null;
                    }
                    if (newMeta == null) {
                        newMeta = new MDPhotoEditHelper.MDImageMeta(meta);
                    }
                }
            }
            return newMeta;
        }

        /**
         * Works on a copy and clamps its offsets to a 5:7 print area, or 7:5 for landscape images.
         * For a 4000×2000 landscape image the width ratio 2 exceeds 1.4, so newScale =
         * 4000·5/2000/7 ≈ 1.4286 and expectW ≈ 1.3786. At zoom 1, offsetX ends within about ±0.189
         * and offsetY is forced to 0. A size name without a plain "x" fails parsing and returns
         * null.
         */
        private MDPhotoEditHelper.MDImageMeta convertTo5x7EditInfo(String size, MDPhotoEditHelper.MDImageMeta orientationOldImageMeta) {
            MDPhotoEditHelper.MDImageMeta meta = new MDPhotoEditHelper.MDImageMeta(orientationOldImageMeta);
            int itemW = 0;
            try {
                // Takes the width number before the first plain "x", so "5x7" gives 5.
                itemW = Integer.parseInt(size.split("x")[0]);

                float w = this.getImageWidth();
                float h = this.getImageHeight();

                float expectW = 1;
                float expectH = 1;

                //printAreaRatio
                float pRW = isLandscape() ? 7 : 5;
                // Landscape images use a 7:5 print area; all others use 5:7.
                float pRH = isLandscape() ? 5 : 7;

                float newScale = 1.0f;
                float wR = w / h;
                float pR = pRW / pRH;

                float off = 0.05f;
                // When the image is wider than the print area its extra width becomes horizontal
                // room; otherwise its extra height becomes vertical room.
                if (wR > pR) {
                    newScale = w * pRH / h / pRW;
                    expectH = 1;
                    expectW = newScale - off;
                } else {
                    newScale = h * pRW / w / pRH;
                    expectW = 1;
                    expectH = (newScale - off);
                }

                // newScaleX uses half the extra width and newScaleY the full extra height, each
                // multiplied by zoom.
                float newScaleX = ((expectW - 1) / 2.0f + 1) * meta.zoom;

                float newScaleY = ((expectH - 1) + 1) * meta.zoom;

                // offsetX may not exceed half the extra width times zoom.
                if (meta.offsetX > (expectW - 1) / 2.0f * meta.zoom) {
                    meta.offsetX = (expectW - 1) / 2.0f * meta.zoom;
                }

                // offsetY is never positive.
                if (meta.offsetY > 0) {
                    meta.offsetY = 0;
                }

                if (meta.offsetX < 1 - newScaleX) {
                    meta.offsetX = 1 - newScaleX;
                }

                if (meta.offsetY < 1 - newScaleY) {
                    meta.offsetY = 1 - newScaleY;
                }

            } catch (Exception e) {
                return null;
            }
            return meta;

        }

        public String getLastSelectSize() {
            return lastSelectSize;
        }

        public void setLastSelectSize(String size) {
            lastSelectSize = size;
        }

        public int getForcePaid() {
            return force4x6Paid;
        }

        public void setForcePaid(int paidStep) {
            force4x6Paid = paidStep;
        }

        public void setWidthHeight(int imageWidth, int imageHeight) {
            // Saves the item after changing the size.
            setWidthHeight(imageWidth, imageHeight, true);
        }

        public void setWidthHeight(int imageWidth, int imageHeight, boolean writeToFile) {
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            if(writeToFile)
                MDCart.getInstance().CartItem2File(this);
        }

        public int getImageWidth() {
            return imageWidth;
        }

        public int getImageHeight() {
            return imageHeight;
        }

        /**
         * Uses ImageUtil's shape classification; isSquareStrict uses getImageAbsoluteShape
         * instead.
         */
        public boolean isSquare() {
            ImageUtil.Shape shape = ImageUtil.getImageShape(imageWidth, imageHeight);
            return shape == ImageUtil.Shape.SQUARE;
        }

        public boolean isSquareStrict() {
            ImageUtil.Shape shape = ImageUtil.getImageAbsoluteShape(imageWidth, imageHeight);
            return shape == ImageUtil.Shape.SQUARE;
        }

        /**
         * Square images count as neither landscape nor portrait.
         */
        public boolean isLandscape() {
            if (isSquare()) {
                return false;
            }
            return imageWidth > imageHeight;
        }
        public boolean isLandscapeStrict() {
            if (isSquareStrict()) {
                return false;
            }
            return imageWidth > imageHeight;
        }

        public boolean isPortrait() {
            if (isSquare()) {
                return false;
            }
            return imageWidth < imageHeight;
        }

        /**
         * A size with no entry counts as 0.
         */
        public int getQuantity(String size) {
            Integer c = quantities.get(size);
            return c == null ? 0 : c;
        }

        /**
         * Adds up print counts, plus upsell counts when asked. One 4×6 print and an upsell count
         * of 2 give 1, or 3 with upsells.
         */
        public int getTotalQuantity(boolean withFrameUpsell) {
            int total = 0;
            for (String s : getSizeList()) {
                total += getQuantity(s);
            }
            if (withFrameUpsell) {
                for (String s : getFrameUpsellList()) {
                    total += getFrameUpsellQuantity(s);
                }
            }
            return total;
        }

        /**
         * Returns the live map, not a copy.
         */
        public HashMap<String, String> getSizeFinishMap() {
            return sizefinish;
        }
    }
    /**
     * Upload state of one photo. It is Serializable so the item's parcel can carry it with
     * writeSerializable. The thumbnail is transient and softly held, so it is never serialized and
     * may be dropped under memory pressure.
     */
    public static class SelectedPhoto implements Serializable{
        /**
         * Must stay the same so that serialized instances still deserialize.
         */
        private static final long serialVersionUID = 4590611596963273762L;
        public Source kCartPhotoSource;
        public float uploadProgress;
        public boolean uploadCompleted;
        public int uploadStatus;
        public boolean manuelRetried;
        public long timestampSelected;
        public long timestampForUpload;
        public long timestampForDownload;
        public long timestampFetched;
        public String selectPhotoTime;
        public String uploadedCompleteTime;
        public String cartID;//如果存在就就说明这个照片的上传状态只对这个cartID有效。
        public String guid;

        /**
         * Timestamps are kept. guid and cartID become empty, so the photo has to upload again.
         */
        public void ResetStatus(){
            uploadProgress = 0.0f;
            uploadCompleted = false;
            uploadStatus = 0;
            manuelRetried = false;
            uploadedCompleteTime = null;
            cartID = "";
            guid = "";
        }

        /**
         * May reset the state as a side effect. An upload made for another cart id is dropped
         * unless the item's cart index is one of the saved reference ids. A non-empty cart index
         * missing from those ids drops the status even when the cart id matches. Example: cartID
         * "A", current guid "B" and a saved cartIdx "R0" keep the status.
         */
        public boolean isUploadCompleted(MDCartItem item){
            // Applies only when the upload recorded a cart id other than the current guid.
            if(!TextUtils.isEmpty(cartID) && !cartID.equalsIgnoreCase(MDCart.getInstance().getGuid())){
                if(TextUtils.isEmpty(item.getCartIdx()) || !MDCart.getInstance().containCartIdx(item.getCartIdx())){
                    ResetStatus();
                }
            }
            // A cart index that the current reference ids do not contain always drops the status.
            if(!TextUtils.isEmpty(item.getCartIdx())&& !MDCart.getInstance().containCartIdx(item.getCartIdx())){
                ResetStatus();
            }
            // Completion needs both the flag and a recorded upload time.
            return uploadCompleted && !TextUtils.isEmpty(uploadedCompleteTime);
        }
        /**
         * The selection, upload and download stamps start at the same current time, and
         * selectPhotoTime holds it as text for the comparator.
         */
        public SelectedPhoto (){
            uploadProgress = 0.0f;
            uploadCompleted = false;
            uploadStatus = 0;
            manuelRetried = false;
            timestampSelected = System.currentTimeMillis();
            timestampForUpload = timestampSelected;
            timestampForDownload = timestampSelected;
            timestampFetched = 0;
            selectPhotoTime = String.valueOf(timestampSelected);
            cartID = "";
            guid = "";
        }

        /**
         * A null source is replaced by Local, which is also stored.
         */
        public Source getSource(){
            if(kCartPhotoSource==null)
                kCartPhotoSource = Source.Local;
            return kCartPhotoSource;
        }

        public void setSource(Source src){
            if(src == null){
                kCartPhotoSource = Source.Local;
            } else {
                kCartPhotoSource = src;
            }
        }

        /**
         * Held through a soft reference so the cached thumbnail never keeps the bitmap alive by
         * itself.
         */
        private transient SoftReference<Bitmap> thumbnail = null;
        public Bitmap getThumbnail() {
            if (thumbnail == null)
                return null;
            return thumbnail.get();
        }
        public void setThumbnail(Bitmap image) {
            thumbnail = new SoftReference<Bitmap>(image);
        }
    }

    /**
     * Holds the three carts and the current type. Carts are created lazily under the class lock,
     * and each gets a fresh guid on creation. setCurrentCartType and clear do not take the lock.
     */
    public static class MDCartManager{
        private static MDCart _cart;
        private static MDCart _pcuFromdeeplinkCart;
        private static MDCart _myDealFromDrawerCart;
        private static MDCartType currentCartType = MDCartType.NormalPrint;
        public static void setCurrentCartType(MDCartType cartType){
            currentCartType = cartType;
        }
        /**
         * Compares the id with each cart's guid in turn. Checking a cart type that was never used
         * creates that cart, with a new guid, as a side effect.
         */
        public static MDCart findCartByCardId(String cartId){
            // Each getCartByCartType call may create its cart on first use.
            if(getCartByCartType(MDCartType.NormalPrint).getGuid().equals(cartId)){
                return getCartByCartType(MDCartType.NormalPrint);
            }
            else if(getCartByCartType(MDCartType.MyDealFromDrawer).getGuid().equals(cartId)){
                return getCartByCartType(MDCartType.MyDealFromDrawer);
            }
            else if(getCartByCartType(MDCartType.PCUFromDeekLink).getGuid().equals(cartId)){
                return getCartByCartType(MDCartType.PCUFromDeekLink);
            }
            else{
                return null;
            }
        }
        /**
         * Package-private; other code goes through MDCart.getInstance.
         */
        static MDCart getInstance(){
            return getCartByCartType(currentCartType);
        }
        /**
         * Creates the cart on first request. refreshCartGUID on creation also removes the
         * persisted address and shipping method.
         */
        private static MDCart getCartByCartType(MDCartType cartType){
            synchronized(MDCart.class){
                switch (cartType){
                    case PCUFromDeekLink:
                        if(_pcuFromdeeplinkCart==null){
                            _pcuFromdeeplinkCart = new MDCart(AppInfo.getApplication(), MDCartType.PCUFromDeekLink);
                            // Every new cart gets and persists its own guid immediately.
                            _pcuFromdeeplinkCart.refreshCartGUID();
                        }
                        return _pcuFromdeeplinkCart;
                    case MyDealFromDrawer:
                        if(_myDealFromDrawerCart==null){
                            _myDealFromDrawerCart = new MDCart(AppInfo.getApplication(), MDCartType.MyDealFromDrawer);
                            _myDealFromDrawerCart.refreshCartGUID();
                        }
                        return _myDealFromDrawerCart;
                    default:
                        if(_cart==null) {
                            _cart = new MDCart(AppInfo.getApplication(), MDCartType.NormalPrint);
                            _cart.refreshCartGUID();
                        }
                        return _cart;
                }
            }
        }

        /**
         * Drops only the current type's cart; the next getInstance builds a new one.
         */
        static void clear(){
            switch (currentCartType){
                case PCUFromDeekLink:
                    _pcuFromdeeplinkCart=null;
                    break;
                case MyDealFromDrawer:
                    _myDealFromDrawerCart=null;
                    break;
                default:
                    _cart=null;
                    break;
            }
        }
    }
}
