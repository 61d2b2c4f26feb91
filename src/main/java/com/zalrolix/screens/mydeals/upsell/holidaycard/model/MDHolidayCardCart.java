/*
 * Holds the process-wide holiday card cart as a lazily built singleton. Card items are keyed by
 * template id and photo items by item id, and each is mirrored into a JSON cache file inside a
 * folder named after the cart guid. The guid, cart cookie, shipping address and last edited
 * template ids live in PersistData. Card items keep only a photo id and resolve it through
 * getInstance, so the singleton's lists are shared state. A guid should be set through setCartGUID
 * or resetAndRecreateCartGUID before items are cached, because every cache path contains it. A
 * selected card item and a shipping address must exist before toPostParams builds the POST
 * parameters.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.android.gms.common.util.CollectionUtils;
import com.alnoro.wrenda.commonlibrary.base.BaseShippingAddress;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.retrofit.MDJallaTorHolidayAPI;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.base.holiday.MDBaseHolidayItem;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;
import com.zalrolix.screens.upload.conn.MDHttpHelper;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MDHolidayCardCart implements Parcelable {

    /**
     * Written first by writeToParcel; the Parcel constructor reads it and discards it.
     */
    public static final int VERSION = 1;

    public static String cartCacheSubFolder = "/HolidayCardItems/";
    public static String kOverlayDialogPrompted = "kOverlayDialogPrompted";

    /**
     * Sent as the shipping_service_level POST value; a new cart starts at kStandardShipping (1).
     */
    public static int kStandardShipping = 1;
    public static int kExpeditedShipping = 2;
    public static int kOvernightShipping = 3;

    /**
     * toPostParams and getAddressObj read the shipping map with these keys, so any map given to
     * putShippingAddress must use the same names.
     */
    private static String kShipAddrFirstName = "first_name";
    private static String kShipAddrLastName = "last_name";
    private static String kShipAddrAddr1 = "addr1";
    private static String kShipAddrAddr2 = "addr2";
    private static String kShipAddrAddr3 = "addr3";
    private static String kShipAddrCity = "city";
    private static String kShipAddrCounty = "county";
    private static String kShipAddrState = "state";
    private static String kShipAddrZip = "zip";
    private static String kShipAddrPhone = "phone";
    private static String kShipAddrKnownFrom = "referredFromId";

    /**
     * The application context from getInstance; the cache file helpers use it to resolve file
     * paths.
     */
    private Context context;
    /**
     * Built lazily by getInstance. clear() nulls it, so the next getInstance builds a new cart
     * that rereads the persisted guid, address and template id but starts with empty item lists.
     */
    private static MDHolidayCardCart _cart;

    /**
     * In the shown code this flag is only carried across a Parcel.
     */
    private boolean uploading = false;
    private String guid;
    /**
     * Restored from PersistData only when a non-empty guid was restored; it is posted as
     * cart_cookie.
     */
    private String cart_cookie;
    /**
     * Every mutation runs inside synchronized(items). Lookups walk it by index without the lock
     * and catch per-element exceptions, so a concurrent removal does not abort the loop.
     */
    private Vector<CardItem> items;
    private Vector<PhotoItem> photoItems;
    /**
     * Stays null until putShippingAddress or restoreShippingAddress fills it; toPostParams
     * dereferences it directly.
     */
    private HashMap<String, String> shippingAddress;

    private int shipping_service_level = kStandardShipping;
    /**
     * The only card item toPostParams posts, whatever else the items list holds.
     */
    private CardItem selectedCardItem;

    /**
     * Posted as subtotalorg and carried across a Parcel.
     */
    private double subTotalOrg;

    private String versionName = "1.0";

    /**
     * previewBitmapPath caches the JPEG written from previewBitmap; setPreviewBitmap clears it so
     * a new bitmap is written again.
     */
    private Bitmap previewBitmap;
    private String previewBitmapPath;

    /**
     * Posted inverted as noGiftCert: true sends "0" and false sends "1".
     */
    private boolean applyGiftCard = true;

    /**
     * PersistData keys for the last edited card template and the last edited returning-address
     * template.
     */
    private static final String KEY_LAST_HC_TEMPLATE_ID = "key_last_hc_template_id";
    private String lastEditTemplateId;
    private static final String KEY_LAST_RA_TEMPLATE_ID = "key_last_ra_template_id";
    /**
     * Appended to the posted items array after the card; it is neither cached to file nor
     * parcelled.
     */
    private JSONObject returningAddressJSON;


    //
    // the JSON data to post to server
    //
    public HashMap<String, String> toPostParams(boolean isTemp) throws JSONException {
        // Only the selected card item (and the returning address, when one is designed) is
        // posted, never the whole items list. A cart with no selection throws
        // NullPointerException here, before any parameter is built.
        Objects.requireNonNull(selectedCardItem);
        HashMap<String, String> params = new HashMap<>();
        params.put("cart_id", this.getGuid());

        //add shipping address param
        JSONObject addrJSON = new JSONObject();
        // First name, last name, addr1, city and zip are put even when absent; with org.json, a
        // null value simply leaves that key out. Phone and referredFromId are never posted.
        addrJSON.put(kShipAddrFirstName, shippingAddress.get(kShipAddrFirstName));
        addrJSON.put(kShipAddrLastName, shippingAddress.get(kShipAddrLastName));
        addrJSON.put(kShipAddrAddr1, shippingAddress.get(kShipAddrAddr1));
        if(shippingAddress.get(kShipAddrAddr2) != null)
            addrJSON.put(kShipAddrAddr2, shippingAddress.get(kShipAddrAddr2));
        addrJSON.put(kShipAddrCity, shippingAddress.get(kShipAddrCity));
        if(shippingAddress.get(kShipAddrCounty) != null)
            addrJSON.put(kShipAddrCounty, shippingAddress.get(kShipAddrCounty));
        if(shippingAddress.get(kShipAddrState) != null)
            addrJSON.put(kShipAddrState, shippingAddress.get(kShipAddrState));
        addrJSON.put(kShipAddrZip, shippingAddress.get(kShipAddrZip));
        params.put("shippingAddress", addrJSON.toString());

        //add items param
        JSONArray itemsJSON = new JSONArray();
        // Example: with a returning address the posted array is [card, address]; without one it is
        // [card].
        itemsJSON.put(selectedCardItem.toJSONObject(isTemp));
        if (returningAddressJSON != null) {
            itemsJSON.put(returningAddressJSON);
        }

        params.put("items", itemsJSON.toString());
        // Null when no guid was restored; HashMap accepts the null value.
        params.put("cart_cookie", cart_cookie);
        params.put("pricingB", "0");
        params.put("shipping_service_level", String.valueOf(shipping_service_level));
        params.put("getShippingMethods", "1");
        params.put("subtotalorg", String.valueOf(subTotalOrg));
        params.put("noGiftCert", applyGiftCard ? "0" : "1");

        // The enum name of the holiday source held by MDCardCacheManager, added only when one is
        // set.
        if (MDCardCacheManager.getInstance().getHolidaySource() != null)
            params.put("source", MDCardCacheManager.getInstance().getHolidaySource().name());
        return params;
    }

    /**
     * Posts the card as a final item, without the is_temp flag.
     */
    public HashMap<String, String> toPostParams() throws JSONException {
        return toPostParams(false);
    }

    /**
     * Built only through getInstance. restoreCartGUID reads the persisted guid, cookie, shipping
     * address and template id before the empty lists are created.
     */
    private MDHolidayCardCart(Context c) {
        context = c;

        restoreCartGUID();

        items = new Vector<>();
        photoItems = new Vector<>();

        versionName = MDHttpHelper.getVersionName();
    }

    /**
     * Reads fields in the order writeToParcel writes them. context, photoItems, cart_cookie and
     * the selection are not parcelled and stay null in a cart built here.
     */
    private MDHolidayCardCart(Parcel in) {
        // version
        in.readInt();

        guid = in.readString();
        items = new Vector<CardItem>(in.readArrayList(CardItem.class.getClassLoader()));
        subTotalOrg = in.readDouble();
        // Parcel.readBooleanArray requires the same length that was written, so both sides must
        // keep a one-element array.
        boolean[] flags = new boolean[1];
        in.readBooleanArray(flags);
        uploading = flags[0];
        shippingAddress = in.readHashMap(HashMap.class.getClassLoader());
    }

    public static final Parcelable.Creator<MDHolidayCardCart> CREATOR = new Parcelable.Creator<MDHolidayCardCart>() {
        public MDHolidayCardCart createFromParcel(Parcel in) {
            return new MDHolidayCardCart(in);
        }

        public MDHolidayCardCart[] newArray(int size) {
            return new MDHolidayCardCart[size];
        }
    };

    /**
     * On first use, builds the cart with the application context; the null check is repeated
     * inside the class lock so racing first callers do not each build one.
     */
    public static MDHolidayCardCart getInstance() {
        if (_cart == null) {
            synchronized (MDHolidayCardCart.class) {
                if (_cart == null) {
                    _cart = new MDHolidayCardCart(AppInfo.getApplication());
                }
            }
        }
        return _cart;
    }

    /**
     * Loads the guid, and the cookie only when a guid exists. It also restores the shipping
     * address when none is held in memory, then the last edited template id, and returns the guid,
     * which may be empty.
     */
    public String restoreCartGUID() {
        String id = PersistData.instance().getString("HolidayCartGUID", "");
        //restore cookie only when guid is not empty
        if (!TextUtils.isEmpty(id)) {
            cart_cookie = PersistData.instance().getString("cart_cookie", "");
        }

        guid = id;

        restoreShippingAddress();
        restoreLastEditTemplateId();
        return guid;
    }

    /**
     * Changing the guid moves the cache folder, so card and photo files written under an earlier
     * guid are no longer found by the path helpers.
     */
    public void setCartGUID(String g, String cookie) {
        guid = g;
        cart_cookie = cookie;
        PersistData.instance().putString("HolidayCartGUID", guid);
        PersistData.instance().putString("cart_cookie", cookie);
    }

    /**
     * Empties the guid and drops the persisted guid, cookie, address and template id. The
     * in-memory cookie, address map and item lists are left as they are.
     */
    public void resetCartGUID() {
        guid = "";
        PersistData.instance().remove("HolidayCartGUID");
        PersistData.instance().remove("cart_cookie");

        removeShippingAddress();
        resetLastEditTemplateId();
    }

    public String getGuid() {
        return guid;
    }
    public String getCookie() {
        return cart_cookie;
    }

    public String getLastEditTemplateId() {
        return this.lastEditTemplateId;
    }

    /**
     * Empty string when nothing is stored.
     */
    public void restoreLastEditTemplateId() {
        this.lastEditTemplateId = PersistData.instance().getString(KEY_LAST_HC_TEMPLATE_ID, "");
    }

    public void resetLastEditTemplateId() {
        this.lastEditTemplateId = "";
        PersistData.instance().remove(KEY_LAST_HC_TEMPLATE_ID);
    }

    /**
     * Updates both the field and PersistData, so the value survives a restart.
     */
    public void setLastEditTemplateId(String lastEditTemplateId) {
        this.lastEditTemplateId = lastEditTemplateId;
        PersistData.instance().putString(KEY_LAST_HC_TEMPLATE_ID, lastEditTemplateId);
    }

    /**
     * Read from PersistData on every call; unlike the card template id, it has no in-memory copy.
     */
    public String getLastEditRATemplateId() {
        return PersistData.instance().getString(KEY_LAST_RA_TEMPLATE_ID, "");
    }

    /**
     * The returning-address (envelope) design last edited, so the design picker opens on it.
     */
    public void setLastEditRATemplateId(String templateId) {
        PersistData.instance().putString(KEY_LAST_RA_TEMPLATE_ID, templateId);
    }

    /**
     * The returning address designed for this order, as MDHolidayCardAddressDesignTemplate
     * .toCartJSON builds it; null when the order has none. It is posted with the card.
     */
    public void putReturningAddressJSON(JSONObject json) {
        returningAddressJSON = json;
    }

    public JSONObject getReturningAddressJSON() {
        return returningAddressJSON;
    }

    /**
     * True when the card item of this template has its photo uploaded, or has no photo to
     * upload (a text-only design). False for a template with no card item.
     */
    public boolean isUploadDone_CurrentTemplate(String templateId) {
        CardItem item = getItemByTemplateID(templateId);
        if (item == null) {
            return false;
        }
        PhotoItem pItem = item.getPhotoItem();
        if (pItem == null) {
            return item.isPureCaption();
        }
        // Upload counts as done only when the flag is set and a completion time is recorded, the
        // same test that isUploadAllDone applies.
        return pItem.uploadCompleted && !TextUtils.isEmpty(pItem.uploadedCompleteTime);
    }

    public boolean isApplyGiftCard() {
        return applyGiftCard;
    }

    public void setApplyGiftCard(boolean applyGiftCard) {
        this.applyGiftCard = applyGiftCard;
    }

    // Parcelable implementation methods
    @Override
    public int describeContents() {
        return 0;
    }

    // Filling the Objects inside the Parcel
    @Override
    public void writeToParcel(Parcel out, int arg1) {
        // The order here must match the Parcel constructor: version, guid, items, subtotal, flags,
        // address.
        out.writeInt(VERSION);

        out.writeString(guid);
        out.writeList(items);
        out.writeDouble(subTotalOrg);
        boolean[] flags = new boolean[1];
        flags[0] = uploading;
        out.writeBooleanArray(flags);
        out.writeMap(shippingAddress);
    }
    // End Parcelable implementation

    public void setShippingServiceLevel(int level) {
        shipping_service_level = level;
    }
    public int getShippingServiceLevel() {
        return shipping_service_level;
    }

    /**
     * A null or empty map replaces the in-memory address, but the previously persisted address
     * stays in storage.
     */
    public void putShippingAddress(HashMap<String, String> address) {
        shippingAddress = address;
        if (shippingAddress != null && shippingAddress.size() > 0) {
            PersistData.instance().putString("last_shipping_address", new JSONObject(shippingAddress).toString());
        }
    }
    /**
     * The address fills a fresh map through writeToPostData. If that throws, the old map is kept,
     * and whatever map is now held is persisted when non-empty.
     */
    public void putShippingAddress(BaseShippingAddress address) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            address.writeToPostData(params);
            this.shippingAddress = params;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (shippingAddress != null && shippingAddress.size() > 0) {
            PersistData.instance().putString("last_shipping_address", new JSONObject(shippingAddress).toString());
        }
    }
    public HashMap<String, String> getShippingAddress() {
        return shippingAddress;
    }
    /**
     * Builds the address through reflection, so cls needs a public no-argument constructor. It
     * returns null when no address is held or construction fails.
     */
    public BaseShippingAddress getAddressObj(Class<? extends BaseShippingAddress> cls) {
        try {
            if(shippingAddress != null && shippingAddress.size() > 0) {
                BaseShippingAddress addr = cls.getConstructor().newInstance();
                addr.setFirstName(shippingAddress.get(kShipAddrFirstName));
                addr.setLastName(shippingAddress.get(kShipAddrLastName));
                addr.setAddress1(shippingAddress.get(kShipAddrAddr1));
                addr.setAddress2(shippingAddress.get(kShipAddrAddr2));
                addr.setCity(shippingAddress.get(kShipAddrCity));
                addr.setCounty(shippingAddress.get(kShipAddrCounty));
                addr.setState(shippingAddress.get(kShipAddrState));
                addr.setZipCode(shippingAddress.get(kShipAddrZip));
                addr.setPhone(shippingAddress.get(kShipAddrPhone));

                // The inner catch keeps a missing or non-numeric referredFromId from discarding
                // the rest of the address; the field is simply left unset.
                try {
                    addr.setReferredFromId(Integer.parseInt(shippingAddress.get(kShipAddrKnownFrom)));
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                return addr;
            }
        } catch (NumberFormatException | IllegalAccessException | NoSuchMethodException | InvocationTargetException | InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs only when no address is held in memory. toMap casts every value to String, which
     * matches how putShippingAddress stores the map as JSON.
     */
    private void restoreShippingAddress() {
        if (shippingAddress == null || shippingAddress.size() == 0) {
            String addr = PersistData.instance().getString("last_shipping_address", "");
            if (!addr.isEmpty()) {
                try {
                    shippingAddress = toMap(new JSONObject(addr));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void removeShippingAddress() {
        PersistData.instance().remove("last_shipping_address");
    }

    /**
     * Copies every key whose value is not JSONObject.NULL, so a JSON null leaves its key out of
     * the map entirely.
     */
    private HashMap<String, String> toMap(JSONObject json) throws JSONException {
        HashMap<String, String> retMap = new HashMap<String, String>();

        Iterator<String> keysItr = json.keys();
        while(keysItr.hasNext()) {
            String key = keysItr.next();
            if (json.get(key) != JSONObject.NULL) {
                Object value = json.get(key);
                retMap.put(key, (String)value);
            }
        }
        return retMap;
    }

    /**
     * Returns the first item whose template id equals tid; a null tid never matches, because
     * equals(null) is false.
     */
    public CardItem getItemByTemplateID(String tid) {
        for (int i = 0; i < items.size(); i ++) {
            CardItem item = null;
            try {
                item = items.get(i);
            } catch(Exception e) {
                e.printStackTrace();
            }
            if (item != null && item.getTemplateId() != null && item.getTemplateId().equals(tid)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns all matches in list order. TextUtils.equals treats two nulls as equal, so a null tid
     * matches items that have no template id.
     */
    public List<CardItem> getItemsByTemplateId(String tid) {
        if (CollectionUtils.isEmpty(items)) {
            return new ArrayList<>();
        }
        List<CardItem> results = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            CardItem item = items.get(i);
            if (item != null && TextUtils.equals(item.getTemplateId(), tid)) {
                results.add(item);
            }
        }
        return results;
    }

    public void setPreviewBitmap(Bitmap b) {
        previewBitmap = b;
        previewBitmapPath = null;
    }
    /**
     * Writes preview.jpg into the cart's cache folder once per bitmap and reuses the stored path
     * on later calls. It returns null when no bitmap is set.
     */
    public String convertPreviewBitmapToFile() {
        if (previewBitmap != null) {
            if (TextUtils.isEmpty(previewBitmapPath)) {
                String p = getCardCacheDirPath(AppInfo.getApplication()) + "preview.jpg";
                previewBitmapPath = CommonUtils.convertBitmapToJpgFile(previewBitmap, p);
            }
            return previewBitmapPath;
        } else {
            return null;
        }
    }

    public void setSelectedCardItem(CardItem item) {
        selectedCardItem = item;
    }
    public void setSelectedCardItem(String templateID) {
        selectedCardItem = getItemByTemplateID(templateID);
    }
    public CardItem getSelectedCardItem() {
        return selectedCardItem;
    }

    public void setSubTotalOrg(double value) {
        this.subTotalOrg = value;
    }
    public double getSubTotalOrg() {
        return this.subTotalOrg;
    }

    /**
     * Copies under the lock and wraps the copy, so callers can iterate safely; changes made to the
     * CardItem objects themselves are still shared.
     */
    public List<CardItem> getItems() {
        synchronized (items) {
            return Collections.unmodifiableList(new ArrayList<>(items));
        }
    }
    public List<PhotoItem> getPhotoItems() {
        synchronized (photoItems) {
            return Collections.unmodifiableList(new ArrayList<>(photoItems));
        }
    }
    public int getCount() {
        return items == null ? 0 : items.size();
    }
    /**
     * Only drops the singleton reference. Cache files and persisted keys stay, and code that still
     * holds the old instance keeps using it.
     */
    public void clear() {
        _cart = null;
    }

    /**
     * Reuses the card item for the template and the photo item with the same uri. A new photo gets
     * its itemID by hashing the uri, so choosing the same uri again reuses the existing PhotoItem
     * with its upload state instead of copying the metadata from f.
     */
    public CardItem updatePhoto(String template_id, String uri, String processedUri, String preview, Photo f) {
        CardItem item = getItemByTemplateID(template_id);
        if (item == null) {
            item = new CardItem();
        }
        item.setTemplateId(template_id);

        PhotoItem pItem = getPhotoItemByUri(uri);
        if (pItem == null) {
            pItem = new PhotoItem();
            pItem.itemID = FBYMD5Utils.getStringHash(uri);
            pItem.uri = uri;
            pItem.uriFallBack = processedUri;
            pItem.source = f.from;
            pItem.preview = preview;

            pItem.imageWidth = f.width;
            pItem.imageHeight = f.height;
            pItem.setTimestampCreated(f.timestamp);
            pItem.imageSize = f.size;
            pItem.imageCheckSum = f.checkSum;

            synchronized (photoItems) {
                photoItems.add(pItem);
                PhotoItem2File(pItem);
            }
        }


        // Linking, adding, caching the card and recording the last edited template all happen
        // under one lock, so another thread never sees the item listed without its cache file.
        synchronized (items) {
            item.setPhotoItem(pItem);
            if (!items.contains(item)) {
                items.add(item);
            }
            cardItem2File(item);
            setLastEditTemplateId(template_id);

            return item;
        }
    }

    /**
     * Like updatePhoto, but the photo is matched by the remote photo id rather than the uri, and
     * that id becomes the itemID.
     */
    public CardItem updatePhotoFromJallaTor(String template_id, String uri, String local_uri, String preview, Photo jallaTorPhoto) {
        CardItem cardItem = getItemByTemplateID(template_id);
        if (cardItem == null) {
            cardItem = new CardItem();
        }
        cardItem.setTemplateId(template_id);

        // An existing photo with this id is linked as it stands; the new uri, preview and metadata
        // apply only when the photo is created here.
        PhotoItem pItem = getPhotoItemByItemId(jallaTorPhoto.id);
        if (pItem == null) {
            pItem = new PhotoItem();
            pItem.itemID = jallaTorPhoto.id;
            pItem.uri = uri;
            pItem.uriFallBack = local_uri;
            // The source is always JallaTor here, whatever the Photo says.
            pItem.source = Source.JallaTor;
            pItem.preview = preview;

            pItem.imageWidth = jallaTorPhoto.width;
            pItem.imageHeight = jallaTorPhoto.height;
            pItem.setTimestampCreated(jallaTorPhoto.timestamp);

            pItem.imageSize = jallaTorPhoto.size;
            pItem.imageCheckSum = jallaTorPhoto.checkSum;

            synchronized (photoItems){
                photoItems.add(pItem);
                PhotoItem2File(pItem);
            }
        }

        synchronized (items) {
            cardItem.setPhotoItem(pItem);
            if (!items.contains(cardItem)) {
                items.add(cardItem);
            }
            cardItem2File(cardItem);
        }
        setLastEditTemplateId(template_id);

        return cardItem;
    }

    /**
     * Sets text, font size and colour, rewrites the card file and records the template as last
     * edited.
     */
    public CardItem updateText(String template_id, String text, int size, int color) {
        CardItem item = getItemByTemplateID(template_id);
        if (item == null) {
            item = new CardItem();
        }
        item.setTemplateId(template_id);
        item.setText(text);
        item.setFontSize(size);
        item.setFontColor(color);

        synchronized (items) {
            if (!items.contains(item)) {
                items.add(item);
            }
            cardItem2File(item);
        }

        setLastEditTemplateId(template_id);
        return item;
    }

    /**
     * If image does not decode, nothing is added or cached, but the template is still recorded as
     * last edited and the item is returned, possibly as a new item that is not in the list.
     */
    public CardItem updateTextImage(String template_id, String image) {
        CardItem item = getItemByTemplateID(template_id);
        if (item == null) {
            item = new CardItem();
        }

        Bitmap textImage = null;
        textImage = CommonUtils.decodeBase64Bitmap(image);

        if (textImage != null) {
            Log.d("TextRender", "Real width: " + textImage.getWidth() + " Real height: " + textImage.getHeight());

            item.setTemplateId(template_id);
            item.setTextImage(textImage);

            synchronized (items) {
                if (!items.contains(item)) {
                    items.add(item);
                }
                // This is the only path that stores imageData. Every other cardItem2File call
                // passes null and rewrites the whole file, so the stored text image lasts until
                // the item's next save.
                cardItem2File(item, image);
            }
        }

        setLastEditTemplateId(template_id);
        return item;
    }

    /**
     * Restores the decoded text image on an existing item in memory only; unknown templates are
     * ignored and nothing is written to file.
     */
    public void reloadTextImage(String template_id, String image) {
        CardItem item = getItemByTemplateID(template_id);
        if (item == null) {
            return;
        }

        Bitmap textImage = CommonUtils.decodeBase64Bitmap(image);

        if (textImage != null) {
            Log.d("TextRender", "Real width: " + textImage.getWidth() + " Real height: " + textImage.getHeight());
            item.setTextImage(textImage);
        }
    }

    /**
     * Adds the item if needed and rewrites its file without imageData, so the text image is gone
     * after a reload as well.
     */
    public CardItem clearTextImage(String template_id) {
        CardItem item = getItemByTemplateID(template_id);
        if (item == null) {
            item = new CardItem();
        }
        item.setTemplateId(template_id);
        item.setTextImage(null);

        synchronized (items) {
            if (!items.contains(item)) {
                items.add(item);
            }
            cardItem2File(item, null);
        }

        setLastEditTemplateId(template_id);
        return item;
    }

    /**
     * Stores the die cut id, rewrites the card file and records the template as last edited.
     */
    public CardItem updateDieCutId(String template_id, String dieCutId) {
        CardItem item = getItemByTemplateID(template_id);
        if (item == null) {
            item = new CardItem();
        }
        item.setTemplateId(template_id);
        item.setDieCutId(dieCutId);

        synchronized (items) {
            if (!items.contains(item)) {
                items.add(item);
            }
            cardItem2File(item);
        }

        setLastEditTemplateId(template_id);
        return item;
    }

    /**
     * Adds or reuses the item for the template and caches it, but leaves the last edited template
     * id unchanged.
     */
    public CardItem createCardItem(String template_id) {
        CardItem item = getItemByTemplateID(template_id);
        if (item == null) {
            item = new CardItem();
        }
        item.setTemplateId(template_id);

        synchronized (items) {
            if (!items.contains(item)) {
                items.add(item);
            }
            cardItem2File(item);
        }

        return item;
    }

    /**
     * Writes no cache file. It returns false when items.contains already reports the item.
     */
    public boolean addCardItem(CardItem item) {
        if (items.contains(item)) {
            return false;
        }
        synchronized (items) {
            return items.add(item);
        }
    }

    /**
     * The cache file is deleted before the item leaves the list. The item's photo item and its
     * photo file stay in the cart.
     */
    public boolean deleteCardItem(CardItem item) {
        boolean deleted = false;
        try {
            synchronized (items) {
                deleteCardItemCache(item.getTemplateId());
                items.remove(item);
                deleted = true;
            }
        } catch (Exception e) {
            deleted = false;
        }
        return deleted;
    }

    /**
     * An index out of range throws inside the try and yields false; a null slot yields false as
     * well.
     */
    public boolean deleteCardItem(int index) {
        boolean deleted = false;
        try {
            CardItem item = items.get(index);
            if (item != null) {
                synchronized (items) {
                    deleteCartItemCache(item.getTemplateId());
                    items.remove(index);
                    deleted = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleted;
    }

    /**
     * Adds to memory only; nothing is written to file.
     */
    public boolean addPhotoItem(PhotoItem item) {
        if (photoItems.contains(item)) {
            return false;
        }
        synchronized (photoItems) {
            return photoItems.add(item);
        }
    }

    /**
     * Clears the photo link on every card that points at this itemID. Those card files are not
     * rewritten and still hold photoItemId, and the photo's own file is kept. Any exception,
     * including a null item, returns false.
     */
    public boolean deletePhotoItem(PhotoItem item) {
        try {
            for (int i = 0; i < items.size(); i++) {
                CardItem cardItem = items.get(i);
                if (item.itemID.equals(cardItem.getPhotoItemId())) {
                    cardItem.setPhotoItem(null);
                }
            }
            synchronized (photoItems) {
                photoItems.remove(item);
                return true;
            }
        } catch (Throwable e) {
            return false;
        }
    }

    public PhotoItem getPhotoByCartItem(String template_id) {
        CardItem cItem = getItemByTemplateID(template_id);
        if (cItem != null) {
            return cItem.getPhotoItem();
        }
        return null;
    }

    /**
     * Linear search by itemID; an empty or null id returns null at once.
     */
    public PhotoItem getPhotoItemByItemId(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return null;
        }

        for (int i = 0; i < photoItems.size(); i ++) {
            PhotoItem item = null;
            try {
                item = photoItems.get(i);
            } catch(Exception e) {
                e.printStackTrace();
            }
            if (item != null && item.itemID != null && item.itemID.equals(itemId)) {
                return item;
            }
        }
        return null;
    }
    /**
     * Linear search by source uri; updatePhoto uses it to detect a photo already in the cart.
     */
    public PhotoItem getPhotoItemByUri(final String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }

        for (int i = 0; i < photoItems.size(); i ++) {
            PhotoItem item = null;
            try {
                item = photoItems.get(i);
            } catch(Exception e) {
                e.printStackTrace();
            }
            if (item != null && item.uri != null && item.uri.equals(uri)) {
                return item;
            }
        }
        return null;
    }
    /**
     * Linear search by photoid; an empty or null id returns null.
     */
    public PhotoItem getPhotoItemByPhotoId(String photoId) {
        if (TextUtils.isEmpty(photoId)) {
            return null;
        }

        for (int i = 0; i < photoItems.size(); i ++) {
            PhotoItem item = null;
            try {
                item = photoItems.get(i);
            } catch(Exception e) {
                e.printStackTrace();
            }
            if (item != null && item.photoid != null && item.photoid.equals(photoId)) {
                return item;
            }
        }
        return null;
    }
    /**
     * Counts from the front and stops at the first item whose photo is missing or not uploaded.
     * Example: with three items whose second is pending, the count is 1, not 3, so the result is
     * false. An empty cart returns false as well.
     */
    public boolean isUploadAllDone() {
        try {
            int allDoneCnt = 0;
            for (int i = 0; i < items.size(); i ++) {
                PhotoItem pItem = items.get(i).getPhotoItem();
                if (pItem != null && pItem.uploadCompleted && pItem.uploadedCompleteTime != null
                        && !pItem.uploadedCompleteTime.isEmpty()) {
                    allDoneCnt++;
                } else {
                    break;
                }
            }
            return allDoneCnt == items.size() && allDoneCnt > 0;
        } catch (Exception e) {
        }
        return false;
    }

    // with a photo, a die cut or non-default text
    public boolean hasTemplateEdited() {
        // By operator precedence the test reads: (photo present and it has a uri or a preview) or
        // a die cut is set or the text is not the default.
        List<CardItem> items = getItems();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                CardItem item = items.get(i);
                PhotoItem itm = item.getPhotoItem();
                if (itm != null && (!TextUtils.isEmpty(itm.uri) || !TextUtils.isEmpty(itm.preview))
                        || !TextUtils.isEmpty(item.getDieCutId())
                        || !item.isDefaultTextForServer) {
                    return true;
                }
            }
        }
        return false;
    }

    // The parsed item is added to the cart within this function.
    public PhotoItem addPhotoItemFromJson(JSONObject dict) {
        // Returns an existing photo with the same itemID without reading the other fields. A parse
        // error in any field makes the method return null and add nothing.
        if (dict == null)
            return null;
        try {
            PhotoItem item = new PhotoItem();
            if (!dict.isNull("itemID")) {
                item.itemID = dict.getString("itemID");
                if (getPhotoItemByItemId(item.itemID) != null) {
                    return getPhotoItemByItemId(item.itemID);
                }
            }
            if (!dict.isNull("itemName")) {
                item.itemName = dict.getString("itemName");
            }
            if (!dict.isNull("CartIdx")) {
                item.cartIdx = dict.getString("CartIdx");
            }
            if (!dict.isNull("itemUploadTime")) {
                item.uploadedCompleteTime = dict.getString("itemUploadTime");
            }
            if (!dict.isNull("selectPhotoTime")) {
                item.selectPhotoTime = dict.getString("selectPhotoTime");
            }
            if (!dict.isNull("timestampForDownload")) {
                item.timestampForDownload = StringUtil.stringToLong(dict.getString("timestampForDownload"));
            }
            if (!dict.isNull("uploadCompleted")) {
                // Example: a recorded upload time 15 days ago gives diff 15.0, which is over 14,
                // so the photo is marked not uploaded and will be sent again. An unparsable time
                // throws and drops the whole item.
                SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
                if (item.uploadedCompleteTime == null) {
                    item.uploadCompleted = false;
                } else {
                    Date d1 = fmt.parse(item.uploadedCompleteTime);
                    Date d2 = new Date();
                    float diff = (d2.getTime() - d1.getTime()) / (float)(24 * 60 * 60 * 1000);
                    if (diff > 14.0f) { // uploads older than 14 days count as not uploaded
                        item.uploadCompleted = false;
                    } else {
                        item.uploadCompleted = JSONUtil.optBoolean(dict, "uploadCompleted", false);
                    }
                }
            }
            // PhotoItem2File writes the enum name, while other entries may hold an ordinal. The
            // ordinal is tried first; a non-numeric string or an index out of range falls back to
            // a name match, and if nothing matches, the constructor default Source.Local stays.
            if (!dict.isNull("kCartPhotoSource")) {
                String sourceStr = dict.getString("kCartPhotoSource");
                try {
                    item.source = Source.values()[Integer.parseInt(sourceStr)];
                } catch (Exception e) {
                    // Maybe it's the enum name but not the enum index.
                    try {
                        for (Source source : Source.values()) {
                            if (source.name().compareToIgnoreCase(sourceStr) == 0) {
                                item.source = source;
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        // Something is wrong, just use the default to continue.
                        item.source = Source.Local;
                    }
                }
            }

            if (!dict.isNull("uri")) {
                item.uri = dict.getString("uri");
            }
            if (!dict.isNull("uriFallBack")) {
                item.uriFallBack = dict.getString("uriFallBack");
            }
            if (!dict.isNull("preview")) {
                item.preview = dict.getString("preview");
            }
            // The size is applied only when both width and height are present; otherwise the
            // constructor's 0 x 0 stays.
            if (!dict.isNull("imageWidth") && !dict.isNull("imageHeight")) {
                item.setImageSize(dict.getInt("imageWidth"), dict.getInt("imageHeight"));
            }
            if (!dict.isNull("photoid")) {
                item.photoid = dict.getString("photoid");
            }
            if (!dict.isNull("fileNameFromServer")) {
                item.fileNameFromServer = dict.getString("fileNameFromServer");
            }

            // Uses the same pattern PhotoItem2File writes. A parse failure leaves the creation
            // time at the moment the object was built.
            if (!dict.isNull("photoCreateTime")) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date date = sdf.parse(dict.optString("photoCreateTime"));
                    if (date != null) {
                        item.setTimestampCreated(date.getTime());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!dict.isNull("file_size")) item.imageSize = dict.optString("file_size");
            if (!dict.isNull("md5")) item.imageCheckSum = dict.optString("md5");

            // PhotoItem does not override equals, so a freshly built item is never already
            // contained and is added and returned.
            if (addPhotoItem(item)) {
                return item;
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rebuilds a card item from its cache file, adds it, and then loads its linked photo from the
     * photo file. It returns null on any exception or when the item is already present.
     */
    public CardItem addCardItemFromJson(JSONObject dict) {
        if (dict == null)
            return null;
        try {
            CardItem item = new CardItem();

            if (!dict.isNull("editInfo")) {
                MDPhotoEditHelper.MDImageMeta meta = new MDPhotoEditHelper.MDImageMeta();
                JSONObject ei = dict.optJSONObject("editInfo");
                // relativeZoom is read with getDouble and is therefore required; without it the
                // whole item is dropped. The other edit fields are optional.
                meta.zoom = (float)ei.getDouble("relativeZoom");

                if (!ei.isNull("rotate"))
                    meta.rotate = (float)ei.getDouble("rotate");

                if (!ei.isNull("grayed")) {
                    if (ei.getBoolean("grayed")) {
                        meta.filterEffect = MDPhotoEditHelper.MDImageMeta.filterEffect_Gray;
                    } else {
                        meta.filterEffect = MDPhotoEditHelper.MDImageMeta.filterEffect_Color;
                    }
                }
                if (!ei.isNull("relativeOffsetX"))
                    meta.offsetX = (float)ei.getDouble("relativeOffsetX");
                if (!ei.isNull("relativeOffsetY"))
                    meta.offsetY = (float)ei.getDouble("relativeOffsetY");
                if (!ei.isNull("flipped"))
                    meta.flipped = ei.getBoolean("flipped");
                // When both are present, an explicit filterEffect overrides the value derived from
                // grayed.
                if (!ei.isNull("filterEffect"))
                    meta.filterEffect = ei.getInt("filterEffect");
                if (!ei.isNull("bdr"))
                    meta.frameW = (float)ei.getDouble("bdr");
                item.photoEditInfo = meta;
            }
            // loadQuantity avoids setQuantity, which would rewrite this same file while it is
            // being loaded.
            item.loadQuantity(dict.optInt("count"));
            item.setTemplateId(dict.optString("templateId"));
            item.setDieCutId(dict.optString("dieCutId"));

            item.setText(dict.optString("text"));
            item.textX = dict.optInt("x");
            item.textY = dict.optInt("y");
            item.textW = dict.optInt("w");

            item.setPhotoItemId(dict.optString("photoItemId"));
            item.setFontColor(dict.optInt("fontColor"));
            item.setFontSize(dict.optInt("fontSize"));
            item.isTextChanged = dict.optBoolean("isTextChanged", false);
            // A missing flag counts as default text, so hasTemplateEdited treats an old file
            // without the key as unedited text.
            item.isDefaultTextForServer = dict.optBoolean("isDefaultTextForServer", true);

            String imageBase64 = dict.optString("imageData");
            if (!TextUtils.isEmpty(imageBase64)) {
                Bitmap textImage = null;
                textImage = CommonUtils.decodeBase64Bitmap(imageBase64);

                if (textImage != null) {
                    Log.d("TextRender", "Real width: " + textImage.getWidth() + " Real height: " + textImage.getHeight());
                    item.setTextImage(textImage);
                }
            }

            if (addCardItem(item)){
                if (!TextUtils.isEmpty(item.getPhotoItemId())) {
                    // The photo file is looked up under the current guid's folder using the stored
                    // photoItemId.
                    JSONObject jo = FBYJsonParser.getJSONFormFile(getPhotoItemCachePath(AppInfo.getApplication(), item.getPhotoItemId()));
                    Source source = Source.Local;

                    if (!jo.isNull("kCartPhotoSource")) {
                        String sourceStr = jo.getString("kCartPhotoSource");
                        try {
                            source = Source.values()[Integer.parseInt(sourceStr)];
                        } catch (Exception e) {
                            // Maybe it's the enum name but not the enum index.
                            try {
                                for (Source aSource : Source.values()) {
                                    if (aSource.name().compareToIgnoreCase(sourceStr) == 0) {
                                        source = aSource;
                                        break;
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    // A photo file without a uri unlinks the photo from the card. Otherwise the
                    // photo is loaded, or reused when one with that itemID is already in the cart.
                    if (jo.isNull("uri")) {
                        item.setPhotoItemId(null);
                    } else {
                        addPhotoItemFromJson(jo);
                    }
                }
                return item;
            }
        }catch(Exception e){
        }
        return null;
    }

    /**
     * Serialises the photo to its .psl file with the keys addPhotoItemFromJson reads. It returns
     * false on any exception or when the save fails.
     */
    public boolean PhotoItem2File(PhotoItem item){
        try {
            JSONObject savedJSON = new JSONObject();
            savedJSON.put("itemID", item.itemID);
            savedJSON.put("itemName", item.itemName);
            // CartIdx is written only when it is longer than one character, so the default empty
            // value is left out.
            if (item.cartIdx.length() > 1)
                savedJSON.put("CartIdx", item.cartIdx);
            savedJSON.put("itemUploadTime", item.uploadedCompleteTime);
            savedJSON.put("selectPhotoTime", item.selectPhotoTime);
            savedJSON.put("timestampForUpload", String.valueOf(item.timestampForUpload));
            savedJSON.put("timestampForDownload", String.valueOf(item.timestampForDownload));

            // Stored as the string "true" or "false"; the reader checks this value together with
            // the upload time and its 14-day window.
            savedJSON.put("uploadCompleted", String.valueOf(item.uploadCompleted));

            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // Formatted with the same pattern addPhotoItemFromJson uses to parse photoCreateTime.
            savedJSON.put("photoCreateTime", fmt.format(item.getTimestampCreated()));

            if (item.imageSize != null)
                savedJSON.put("file_size", item.imageSize);

            if (item.imageCheckSum != null)
                savedJSON.put("md5", item.imageCheckSum);

            // Source is always written by name; a null source is stored as Local.
            if (item.source != null) {
                savedJSON.put("kCartPhotoSource", item.source.name());
            } else {
                savedJSON.put("kCartPhotoSource", Source.Local.name());
            }

            savedJSON.put("uri", item.uri);
            savedJSON.put("uriFallBack", item.uriFallBack);
            savedJSON.put("preview", item.preview);
            savedJSON.put("imageWidth", item.imageWidth);
            savedJSON.put("imageHeight", item.imageHeight);
            savedJSON.put("photoid", item.photoid);
            savedJSON.put("fileNameFromServer", item.fileNameFromServer);

            final String path = getPhotoItemCachePath(context, item.itemID);
            return FBYJsonParser.saveJSONToFile(path, savedJSON);
        }catch(Exception e){
        }
        return false;
    }

    public boolean cardItem2File(CardItem item) {
        return cardItem2File(item, null);
    }

    /**
     * Rewrites the template's whole .csl file, so a field left out here is lost from the file. The
     * keys mirror those addCardItemFromJson reads; editInfo is written only when present.
     */
    private boolean cardItem2File(CardItem item, String imageBase64) {
        try {
            JSONObject savedJSON = new JSONObject();
            JSONObject ei = new JSONObject();
            MDPhotoEditHelper.MDImageMeta editInfo = item.getEditInfo();
            if (editInfo != null) {
                ei.put("relativeZoom", editInfo.zoom);
                ei.put("rotate", editInfo.rotate);
                ei.put("relativeOffsetX", editInfo.offsetX);
                ei.put("relativeOffsetY", editInfo.offsetY);
                ei.put("flipped", editInfo.flipped);
                ei.put("filterEffect", editInfo.filterEffect);
                ei.put("bdr", editInfo.frameW);
                savedJSON.put("editInfo", ei);
            }

            savedJSON.put("count", item.getQuantity());
            savedJSON.put("dieCutId", item.getDieCutId());
            savedJSON.put("templateId", item.getTemplateId());
            savedJSON.put("text", item.text);
            savedJSON.put("x", item.textX);
            savedJSON.put("y", item.textY);
            savedJSON.put("w", item.textW);
            savedJSON.put("fontSize", item.fontSize);
            savedJSON.put("fontColor", item.fontColor);
            savedJSON.put("photoItemId", item.getPhotoItemId());
            savedJSON.put("isTextChanged", item.isTextChanged());
            savedJSON.put("isDefaultTextForServer", item.isDefaultTextForServer());

            if (!TextUtils.isEmpty(imageBase64)) {
                savedJSON.put("imageData", imageBase64);
            }

            // One file per template id, so two items that share a template write to the same path.
            final String path = getCardItemCachePath(context, item.getTemplateId());
            return FBYJsonParser.saveJSONToFile(path, savedJSON);
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Resolves HolidayCardItems under the app's files directory. If that path is empty, it falls
     * back to the external cache when storage is mounted or not removable, else the internal
     * cache. Example: guid "g1" yields ".../HolidayCardItems/g1/".
     */
    public String getCardCacheDirPath(final Context c){
        File cacheDir = c.getFileStreamPath("HolidayCardItems");
        String strDataPath = cacheDir.getPath();
        if (strDataPath == null || strDataPath.isEmpty()) {
            strDataPath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                    !CommonUtils.isExternalStorageRemovable() ? CommonUtils.getExternalCacheDir(c).getPath(): c.getCacheDir().getPath();
        }
        return strDataPath + "/" + guid + "/";
    }

    /**
     * Card item file: the template id plus ".csl" inside the cart folder.
     */
    public String getCardItemCachePath(final Context c, final String id) {
        return getCardCacheDirPath(c) + id + ".csl";
    }

    /**
     * Photo item file: the item id plus ".psl" inside the cart folder.
     */
    public String getPhotoItemCachePath(final Context c, final String id) {
        return getCardCacheDirPath(c) + id + ".psl";
    }

    /**
     * Deletes the template's card file only when it exists as a regular file; deleteCardItem(int)
     * uses it.
     */
    private void deleteCartItemCache(String id) {
        try {
            File f = new File(getCardItemCachePath(context, id));
            if (f.exists() && f.isFile()) {
                f.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes a photo's .psl file only when it exists as a regular file.
     */
    private void deletePhotoItemCache(String id) {
        try {
            File f = new File(getPhotoItemCachePath(context, id));
            if (f.exists() && f.isFile()) {
                f.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums quantities over the singleton's items, not this instance's. Example: quantities 0 and 2
     * give 2, so true; quantities 0 and 0, or no items at all, give false.
     */
    public boolean HasHolidayCard() {
        List<MDHolidayCardCart.CardItem> items = MDHolidayCardCart.getInstance().getItems();
        int quantity = 0;
        for (int i = 0; i < items.size(); i++) {
            quantity += items.get(i).getQuantity();
        }
        if (items.size() == 0 || quantity == 0) {
            return false;
        }
        return true;
    }

    /**
     * Deletes the template's card file only when it exists as a regular file;
     * deleteCardItem(CardItem) uses it.
     */
    private void deleteCardItemCache(String id) {
        try {
            File f = new File(getCardItemCachePath(context, id));
            if (f.exists() && f.isFile()) {
                f.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A photo chosen for a card, identified by itemID and linked from card items by that id. It
     * carries upload state, image metadata and the source uri.
     */
    public static class PhotoItem implements Parcelable {
        // tolerance for treating an image as square
        private static float cAcceptableWidthHeightRatioDiff = 0.1f;

        public float uploadProgress;
        public boolean uploadCompleted;
        public int uploadStatus;
        public boolean manuelRetried;
        public Bitmap thumbnail;
        /**
         * The constructor sets all four to the time of construction; addPhotoItemFromJson may
         * replace the creation time and the download time.
         */
        public long timestampSelected, timestampForUpload, timestampForDownload, timestampCreated;
        public String imageSize, imageCheckSum;
        public String uploadedCompleteTime;
        public String selectPhotoTime;
        public String itemID, itemName, uri, preview;
        private Source source;
        public String uriFallBack;
        public String cartIdx;
        public String photoid, albumname;
        public int imageWidth, imageHeight;
        public String fileNameFromServer;

        /**
         * Strings start empty rather than null, except imageSize, imageCheckSum and
         * uploadedCompleteTime, which stay null until known.
         */
        public PhotoItem(){
            uploadProgress = 0.0f;
            uploadCompleted = false;
            uploadStatus = 0;
            manuelRetried = false;
            thumbnail = null;
            timestampCreated = timestampForUpload = timestampForDownload = timestampSelected = System.currentTimeMillis();
            imageSize = imageCheckSum = null;
            uploadedCompleteTime = null;
            selectPhotoTime = String.valueOf(System.currentTimeMillis());

            itemID = "";
            itemName = "";
            uri = "";
            uriFallBack = "";
            preview = "" ;
            source = Source.Local;
            cartIdx = "";
            photoid = "";
            albumname = "";
            imageWidth = imageHeight = 0;
            fileNameFromServer = "";
        }

        /**
         * Clears upload progress, dimensions, server file name, size and checksum so the photo is
         * uploaded again. It keeps uri and uploadedCompleteTime and writes nothing to file.
         */
        public void ResetStatus() {
            uploadProgress = 0.0f;
            uploadCompleted = false;
            uploadStatus = 0;
            manuelRetried = false;
            imageWidth = imageHeight = 0;
            fileNameFromServer = "";
            imageSize = imageCheckSum = null;
        }

        public void setSource(Source source) {
            if (source == null) {
                this.source = Source.Local;
            }
            this.source = source;
        }

        /**
         * Replaces a null source with Local on read, so callers always get a value.
         */
        public Source getSource() {
            if (source == null) {
                source = Source.Local;
            }
            return source;
        }

        public void setImageSize(int width, int height) {
            imageWidth = width;
            imageHeight = height;
        }
        /**
         * Example: 1050 x 1000 gives 1.05, inside 0.9 to 1.1, so the photo counts as square; 1200
         * x 1000 gives 1.2, which does not. A zero height returns false.
         */
        public boolean isSquare() {
            if (imageHeight == 0)
                return false;

            float wh = ((float)imageWidth) / (float)imageHeight;
            return (wh >= 1.0f - cAcceptableWidthHeightRatioDiff && wh <= 1.0f + cAcceptableWidthHeightRatioDiff);
        }

        /**
         * Equal sides are not landscape.
         */
        public boolean isLandscape() {
            return imageWidth > imageHeight;
        }

        public long getTimestampCreated() {
            return timestampCreated;
        }

        public void setTimestampCreated(long v) {
            timestampCreated = v;
        }

        // Parcelable impl
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(thumbnail, 0);
            dest.writeFloat(uploadProgress);
            dest.writeByte(uploadCompleted ? (byte) 1 : (byte) 0);
            dest.writeLong(timestampSelected);
            dest.writeLong(timestampForUpload);
            dest.writeLong(timestampForDownload);
            dest.writeLong(timestampCreated);
            dest.writeString(imageSize);
            dest.writeString(imageCheckSum);
            dest.writeInt(uploadStatus);
            dest.writeString(uploadedCompleteTime);
            dest.writeString(selectPhotoTime);
            dest.writeInt(source == null ? -1 : source.ordinal());
            dest.writeByte(manuelRetried ? (byte) 1 : (byte) 0);
            dest.writeString(itemID);
            dest.writeString(itemName);
            dest.writeString(uri);
            dest.writeString(preview);
            dest.writeString(cartIdx);
            dest.writeString(photoid);
            dest.writeString(albumname);
            dest.writeInt(imageWidth);
            dest.writeInt(imageHeight);
            dest.writeString(fileNameFromServer);
            dest.writeString(uriFallBack);
        }

        protected PhotoItem(Parcel in) {
            thumbnail = in.readParcelable(Bitmap.class.getClassLoader());
            uploadProgress = in.readFloat();
            uploadCompleted = in.readByte() != 0;
            timestampSelected = in.readLong();
            timestampForUpload = in.readLong();
            timestampForDownload = in.readLong();
            timestampCreated = in.readLong();
            imageSize = in.readString();
            imageCheckSum = in.readString();
            uploadStatus = in.readInt();
            uploadedCompleteTime = in.readString();
            selectPhotoTime = in.readString();
            int index = in.readInt();
            this.source = index == -1 ? null : Source.values()[index];
            manuelRetried = in.readByte() != 0;
            itemID = in.readString();
            itemName = in.readString();
            uri = in.readString();
            preview = in.readString();
            cartIdx = in.readString();
            photoid = in.readString();
            albumname = in.readString();
            imageWidth = in.readInt();
            imageHeight = in.readInt();
            fileNameFromServer = in.readString();
            uriFallBack = in.readString();
        }

        public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {
            @Override
            public PhotoItem createFromParcel(Parcel source) {
                return new PhotoItem(source);
            }

            @Override
            public PhotoItem[] newArray(int size) {
                return new PhotoItem[size];
            }
        };
    }

    /**
     * One card for one template, holding the linked photo id, text and its styling, a rendered
     * text image, photo edit settings and face data. Template id, photo id, die cut id and
     * quantity come from MDBaseHolidayItem.
     */
    public static class CardItem extends MDBaseHolidayItem implements Parcelable{
        /**
         * Opaque black in ARGB.
         */
        public static final int defaultFontColor = 0xff000000;
        public static int defaultFontSize = 8;

        static {
            // Runs when the class loads and needs application resources. The default size is the
            // first entry of TXT_AVAILABEL_SIZE, which must parse as an integer.
            defaultFontSize = Integer.parseInt(AppInfo.getApplication().getResources()
                    .getStringArray(R.array.TXT_AVAILABEL_SIZE)[0]);
        }

        private String internalItemId;
        private int fontSize = defaultFontSize, fontColor = defaultFontColor;
        private boolean isDefaultTextForServer = true;
        private boolean isTextChanged = false;
        private String text;
        private Bitmap textImage;
        private int textX, textY, textW;
        private MDPhotoEditHelper.MDImageMeta photoEditInfo;

        // detected face center
        private double eyeCenterX = -1, eyeCenterY = -1;
        private long itemstampPhotoLatestModified = System.currentTimeMillis();
        private int orientation = 0;

        // face detection
        private WDFace totalFace;
        private List<WDFace> faces;

        public ArrayMap<Integer, String> getCaptionsMap() {
            return captionsMap;
        }

        public void setCaptionsMap(ArrayMap<Integer, String> captionsMap) {
            this.captionsMap = captionsMap;
        }

        /**
         * Neither parcelled nor written to the cache file, so captions live only in memory.
         */
        private ArrayMap<Integer, String> captionsMap = new ArrayMap<>();

        public CardItem() {
            fontSize = CardItem.defaultFontSize;
        }

        public void setInternalItemId(String internalItemId) {
            this.internalItemId = internalItemId;
        }

        /**
         * The field order must match writeToParcel. captionsMap, internalItemId
         * and the two text flags are not parcelled, so they come back at their defaults.
         */
        protected CardItem(Parcel in) {
            templateId = in.readString();
            photoItemId = in.readString();
            dieCutId = in.readString();
            text = in.readString();
            fontSize = in.readInt();
            fontColor = in.readInt();
            textImage = in.readParcelable(Bitmap.class.getClassLoader());
            textX = in.readInt();
            textY = in.readInt();
            textW = in.readInt();
            photoEditInfo = in.readParcelable(MDPhotoEditHelper.MDImageMeta.class.getClassLoader());
            quantity = in.readInt();
            eyeCenterX = in.readDouble();
            eyeCenterY = in.readDouble();
            itemstampPhotoLatestModified = in.readLong();
            orientation = in.readInt();
            totalFace = in.readParcelable(WDFace.class.getClassLoader());
            faces = in.createTypedArrayList(WDFace.CREATOR);
        }

        public String getText() {
            return text;
        }
        protected void setText(String value) {
            this.text = value;
        }

        public int getFontSize() {
            return fontSize;
        }
        protected void setFontSize(int value) {
            this.fontSize = value;
        }
        public int getFontColor() {
            return fontColor;
        }
        protected void setFontColor(int value) {
            this.fontColor = value;
        }

        public Bitmap getTextImage() {
            return textImage;
        }
        protected void setTextImage(Bitmap value) {
            this.textImage = value;
        }
        public boolean isTextChanged() {
            return isTextChanged;
        }

        /**
         * Writes the card file at once through the singleton, under the singleton's current guid.
         */
        public void setIsTextChanged(boolean textChanged) {
            this.isTextChanged = textChanged;
            //update cache
            MDHolidayCardCart.getInstance().cardItem2File(this);

        }

        public boolean isDefaultTextForServer() {
            return isDefaultTextForServer;
        }

        /**
         * Also rewrites the card file; the flag is posted as default_texts.
         */
        public void setDefaultTextForServer(boolean defaultTextForServer) {
            this.isDefaultTextForServer = defaultTextForServer;
            //update cache
            MDHolidayCardCart.getInstance().cardItem2File(this);
        }

        public int getTextX() {
            return textX;
        }
        public int getTextY() {
            return textY;
        }
        public int getTextW() {
            return textW;
        }

        /**
         * Stores the text box position and width and rewrites the card file.
         */
        public void setTextOffset(int x, int y, int w) {
            this.textX = x;
            this.textY = y;
            this.textW = w;

            MDHolidayCardCart.getInstance().cardItem2File(this);
        }

        @Override
        public void setQuantity(int q) {
            quantity = q;
            MDHolidayCardCart.getInstance().cardItem2File(this);
        }

        private void loadQuantity(int q) {
            quantity = q;
        }

        /**
         * Only the id is kept; passing null unlinks the photo.
         */
        public void setPhotoItem(PhotoItem item) {
            if (item == null) {
                photoItemId = null;
                return;
            }
            photoItemId = item.itemID;
        }
        /**
         * Resolves through the singleton's photo list on every call, so it returns null until a
         * photo with this id is added there, for example when a card loads before its photo.
         */
        public PhotoItem getPhotoItem() {
           return MDHolidayCardCart.getInstance().getPhotoItemByItemId(photoItemId);
        }

        /**
         * Logs the metadata, stores it and rewrites the card file.
         */
        public void setEditInfo(MDPhotoEditHelper.MDImageMeta meta) {
            Log.i("Exif", meta != null ? meta.toString() : "null");
            this.photoEditInfo = meta;
            MDHolidayCardCart.getInstance().cardItem2File(this);
        }
        public MDPhotoEditHelper.MDImageMeta getEditInfo() {
            return photoEditInfo;
        }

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

        /**
         * A null result changes nothing. A result without an eye centre keeps the previous
         * coordinates but still replaces both face fields.
         */
        public void setFaceInfo(WDFaceResult faceResult) {
            if (faceResult != null) {
                if (faceResult.getEyeCenter() != null) {
                    eyeCenterX = faceResult.getEyeCenter().x;
                    eyeCenterY = faceResult.getEyeCenter().y;
                }
                totalFace = faceResult.getTotalFace();
                faces = faceResult.getAllFaces();
            }
        }

        public void setItemstampPhotoLatestModified(long itemstampPhotoLatestModified) {
            this.itemstampPhotoLatestModified = itemstampPhotoLatestModified;
        }

        public int getOrientation() {
            return orientation;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        public WDFace getTotalFace() {
            return totalFace;
        }

        public void setTotalFace(WDFace totalFace) {
            this.totalFace = totalFace;
        }

        public List<WDFace> getFaces() {
            return faces;
        }

        public void setFaces(List<WDFace> faces) {
            this.faces = faces;
        }

        // object to json object
        public JSONObject toJSONObject(boolean isTemp) throws JSONException {
            JSONObject result = new JSONObject();

            result.put("design_id", templateId);
            MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateId);
            if (template != null) {
                result.put("category_id", template.getCategoryID());
                result.put("option_id", template.getOptionID());
            }
            result.put("product_name", PreferencesRepository.getNameForHCPCU());


            result.put("round_item_total_down", MDHolidayCardPriceTable.isRoundTotalDown() ? 1 : 0);
            result.put("die_cut_id", TextUtils.isEmpty(dieCutId) ? "0" : dieCutId);

            // Each getPhotoItem call runs a new linear lookup; all of them return the same photo
            // as long as the list does not change in between.
            if (getPhotoItem() != null) {
                JSONObject editInfo = new JSONObject();

                if (photoEditInfo != null) {
                    editInfo.put("relativeZoom", photoEditInfo.zoom);
                    editInfo.put("rotate", photoEditInfo.rotate);

                    editInfo.put("relativeOffsetX", photoEditInfo.offsetX);
                    editInfo.put("relativeOffsetY", photoEditInfo.offsetY);

                    editInfo.put("flipped", photoEditInfo.flipped);
                    editInfo.put("grayed", photoEditInfo.filterEffect == MDPhotoEditHelper.MDImageMeta.filterEffect_Gray);
                }

                editInfo.put("photo_w", getPhotoItem().imageWidth);
                editInfo.put("photo_h", getPhotoItem().imageHeight);
                editInfo.put("fileName", getPhotoItem().fileNameFromServer);
                editInfo.put("itemUploadTime", getPhotoItem().uploadedCompleteTime);

                result.put("photo_edit_info", editInfo);
            }

            //caption image(CardItem)
            if (!TextUtils.isEmpty(text)) {
                JSONObject textEditInfo = new JSONObject();
                // filterText trims the text and turns newlines into literal backslash-n sequences
                // before posting.
                textEditInfo.put("txt", MDHolidayCardCart.filterText(text));
                textEditInfo.put("font_size", fontSize);
                textEditInfo.put("font_color", CommonUtils.hexStringForColor(fontColor));

                textEditInfo.put("x", textX);
                textEditInfo.put("y", textY);
                textEditInfo.put("w", textW);
                textEditInfo.put("default_texts", isDefaultTextForServer ? 1 : 0);

                result.put("text_edit_info", textEditInfo);
            }
            result.put("count", quantity);
            result.put("priceOrg", retailPrice);

            if (isTemp) {
                result.put("is_temp", 1);
            }

            return result;
        }

        // Parcelable impl
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(templateId);
            dest.writeString(photoItemId);
            dest.writeString(dieCutId);
            dest.writeString(text);
            dest.writeInt(fontSize);
            dest.writeInt(fontColor);
            dest.writeParcelable(textImage, flags);
            dest.writeInt(textX);
            dest.writeInt(textY);
            dest.writeInt(textW);
            dest.writeParcelable(photoEditInfo, flags);
            dest.writeInt(quantity);
            dest.writeDouble(eyeCenterX);
            dest.writeDouble(eyeCenterY);
            dest.writeLong(itemstampPhotoLatestModified);
            dest.writeInt(orientation);
            dest.writeParcelable(totalFace, flags);
            dest.writeTypedList(faces);
        }

        public static final Creator<CardItem> CREATOR = new Creator<CardItem>() {
            @Override
            public CardItem createFromParcel(Parcel source) {
                return new CardItem(source);
            }

            @Override
            public CardItem[] newArray(int size) {
                return new CardItem[size];
            }
        };

        /**
         * True only for a known template that has no photo slot. A missing id or an unknown
         * template gives false.
         */
        public boolean isPureCaption() {
            if (templateId != null && templateId.length() > 0) {
                MDHolidayCardTemplate t = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateId);
                if (t != null && t.getHolidayCardTemplatePhotoSlot() == null) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Reports the result of resetAndRecreateCartGUID.
     */
    public interface OnCartCreatedListener {

        void onFailed();

        void onSuccess();
    }

    /**
     * The list is a copy, but it holds the same PhotoItem objects, so every photo in the singleton
     * is reset. Nothing is written to file.
     */
    public static void clearCartiItemUploadStatus() {
        List<MDHolidayCardCart.PhotoItem> cartPhotoArray = MDHolidayCardCart.getInstance().getPhotoItems();
        for (MDHolidayCardCart.PhotoItem item : cartPhotoArray) {
            item.ResetStatus();
        }
    }

    /**
     * Clears the local cart identity and upload state, then asks the server for a new cart. On a
     * successful result, it stores the new id and cookie and clears upload state again.
     */
    public static void resetAndRecreateCartGUID(final OnCartCreatedListener listener) {
        MDHolidayCardCart.getInstance().resetCartGUID();
        MDHolidayCardCart.clearCartiItemUploadStatus();

        MDJallaTorHolidayAPI.getInstance().createCard(new MDJallaTorHolidayAPI.MDAPICallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                // A response that is null or has a false result calls neither listener method.
                if (json != null && json.optBoolean("result")) {
                    String id = json.optString("cart_id");
                    String cookie = json.optString("cart_cookie");
                    MDHolidayCardCart.getInstance().setCartGUID(id, cookie);
                    MDHolidayCardCart.clearCartiItemUploadStatus();
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
            }

            @Override
            public void onFailed(JSONObject json) {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * Example: "\nHappy\nHolidays\n" becomes Happy, then a backslash and n, then Holidays. Null or
     * empty text is returned unchanged.
     */
    public static String filterText(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        String result = text.trim();
        //
        // Remove start, end line break, and to \\n
        while (result.endsWith("\n")) {
            result = result.substring(0, result.length() - 1);
        }
        while (result.startsWith("\n")) {
            result = result.substring(1, result.length());
        }
        result = result.replace("\n", "\\n");
        return result;
    }
}
