/*
 * Holds one customer's design for a dynamic product: the chosen template and layout, photos placed
 * in named photo slots, captions, the PNG layer candidates picked, linked cart items and per-SKU
 * quantities. A new item takes its defaults from the template and layout that DynamicPCUManager
 * serves. load and exportJSONObject move a saved design to and from JSON, and the Parcelable
 * methods carry it between Android components. Layout lookups go back to DynamicPCUManager on
 * every call using templateId and layoutId, so those two ids must match what the manager holds.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicBackground;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPngSlot;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicItem implements Parcelable {

    /**
     * JSON keys shared by load and exportJSONObject; the template id is stored under the
     * page-layout key, while layout and background ids use the literal keys "layout_id" and
     * "background_id".
     */
    public static final String kPageLayoutID = "template";
    public static final String kPagePhotos = "photos";
    public static final String kPageTexts = "texts";
    public static final String kPageCartItems = "cartitems";
    public static final String kPageQuantityMap = "quantities";
    public static final String kPageColor = "color";
    public static final String kPageSKUKey = "sku_key";
    public static final String kUid = "uid";

    public static final String kPhotoSlot = "photo_slots";

    /**
     * Upsell entries; copy and copyValue share these objects with the source item instead of
     * duplicating them.
     */
    private ArrayList<DynamicUpsell> upsells = new ArrayList<DynamicUpsell>();
    /**
     * Maps each PNG slot name to the name of its chosen candidate; the two-argument constructor
     * seeds one entry per slot that has candidates.
     */
    private HashMap<String, String> candidates = new HashMap<String, String>();
    private String templateId;
    private boolean isSamePhotoMode = false;
    private String uid;
    private String skuKey;

    /**
     * Builds a uid by hashing the current time in milliseconds, written as a decimal string, so
     * two items created in the same millisecond get the same input string.
     */
    public static String getItemIDByTime() {
        String timeStr = System.currentTimeMillis() + "";
        String newString = timeStr;

        return FBYMD5Utils.getStringHash(newString);
    }

    private ArrayList<MDCart.MDCartItem> cartItems = new ArrayList<>(); // 自己cartItem
    /**
     * addPhoto keeps at most one photo per slotName in this list.
     */
    private ArrayList<DynamicPhoto> photos = new ArrayList();
    private ArrayList<DynamicCaption> captions = new ArrayList();
    /**
     * Count per SKU key; getQuantity returns 0 for a key with no entry.
     */
    private HashMap<String, Integer> quantities = new HashMap<String, Integer>();
    /**
     * Photo slots read from saved JSON, separate from the slots of the layout that getLayout
     * returns; isMultiPhotoSlot looks only at this list.
     */
    private List<DynamicPhotoSlot> photoSlots = new ArrayList<>();
    /**
     * Set only through setDynamicTemplate, copy and copyValue; getTemplate asks DynamicPCUManager
     * instead of reading this field.
     */
    private DynamicTemplate dynamicTemplate = null;

    private String layoutId;
    private String backgroundId;
    private String color;
    private boolean isEdit = false;
    private String previewItemId;

    /**
     * Creates an empty item with a fresh time-based uid and empty ids; color and previewItemId
     * stay null until they are set or loaded.
     */
    public DynamicItem() {
        uid = getItemIDByTime();
        templateId = "";
        skuKey = "";
        layoutId = "";
        backgroundId = "";
        upsells.clear();
        candidates.clear();
    }

    public DynamicItem(String templateId, String skuKey) {
        uid = getItemIDByTime();

        this.templateId = templateId;
        this.skuKey = skuKey;

        // When the manager does not know the template, layoutId is left null and the layout lookup
        // below is made with it.
        DynamicTemplate dynamicTemplate = DynamicPCUManager.getInstance().getTemplate(templateId);
        if (dynamicTemplate != null) {
            this.layoutId = dynamicTemplate.getDefaultLayoutId();
        }

        DynamicLayout dynamicLayout = DynamicPCUManager.getInstance().getLayout(templateId, layoutId);
        if (dynamicLayout != null) {

            // default background
            for (DynamicBackground theDynamicBackground : dynamicLayout.getBackgrounds()) {
                // The first background flagged is_default wins; if none is flagged, backgroundId
                // stays null.
                if (theDynamicBackground.is_default) {
                    backgroundId = theDynamicBackground.backgroundId;
                    break;
                }
            }

            // captions
            ArrayList<RichCaptionSlot> captionSlots = dynamicLayout.getCaptionSlots();
            if (captionSlots != null && captionSlots.size() > 0) {
                for (RichCaptionSlot theRichCaptionSlot : captionSlots) {
                    // One caption per caption slot of the layout; addCaption replaces any caption
                    // already held for the same slot name.
                    DynamicCaption theDynamicCaption = new DynamicCaption(theRichCaptionSlot, dynamicTemplate);
                    addCaption(theDynamicCaption);
                }
            }

            // png 图层候选名称
            List<DynamicPngSlot> pngSlots = dynamicLayout.getPngSlots();
            for (DynamicPngSlot slot : pngSlots) {
                if (slot.candidates == null || slot.candidates.isEmpty()) {
                    continue;
                }

                // Start with the first candidate, then overwrite it with the first one flagged
                // is_default. Example: candidates red, blue (default), green give blue; red and
                // green with no flag give red.
                DynamicPngSlot.Candidates candidate = slot.candidates.get(0);
                candidates.put(slot.name, candidate.name);
                for (DynamicPngSlot.Candidates judgeCandidate : slot.candidates) {
                    if (judgeCandidate.is_default) {
                        candidates.put(slot.name, judgeCandidate.name);
                        break;
                    }
                }
            }
        }

        upsells.clear();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other makes every later field read from the wrong position.
     */
    protected DynamicItem(Parcel in) {
        templateId = in.readString();
        uid = in.readString();
        skuKey = in.readString();
        layoutId = in.readString();
        backgroundId = in.readString();
        color = in.readString();

        photos = new ArrayList<>();
        in.readTypedList(photos, DynamicPhoto.CREATOR);
        captions = new ArrayList<>();
        in.readTypedList(captions, DynamicCaption.CREATOR);
        upsells = new ArrayList<>();
        in.readTypedList(upsells, DynamicUpsell.CREATOR);
        candidates = new HashMap<>();
        in.readMap(candidates, String.class.getClassLoader());

        // Quantities arrive as a count followed by that many key and value pairs.
        int size = in.readInt();
        for (int i = 0 ; i < size; i++) {
            String key = in.readString();
            int value = in.readInt();
            this.quantities.put(key, value);
        }
    }

    public static final Creator<DynamicItem> CREATOR = new Creator<DynamicItem>() {
        @Override
        public DynamicItem createFromParcel(Parcel in) {
            return new DynamicItem(in);
        }

        @Override
        public DynamicItem[] newArray(int size) {
            return new DynamicItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(templateId);
        dest.writeString(uid);
        dest.writeString(skuKey);
        dest.writeString(layoutId);
        dest.writeString(backgroundId);
        dest.writeString(color);
        dest.writeTypedList(photos);
        dest.writeTypedList(captions);
        dest.writeTypedList(upsells);
        dest.writeMap(candidates);
        dest.writeInt(quantities.size());

        for (Map.Entry<String, Integer> entry: quantities.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeInt(entry.getValue());
        }
    }

    /**
     * Scalar fields are overwritten every time, and a missing key gives an empty string from
     * optString. Each list or map is replaced only when its key is present, so an absent key
     * leaves the current contents as they were. Loaded photos and captions get this item as
     * parent.
     */
    public void load(JSONObject data) {
        templateId = data.optString(kPageLayoutID);
        color = data.optString(kPageColor);
        uid = data.optString(kUid);
        skuKey = data.optString(kPageSKUKey);
        layoutId = data.optString("layout_id");
        backgroundId = data.optString("background_id");

        JSONArray photosArray = data.optJSONArray(kPagePhotos);
        if (photosArray != null) {
            photos.clear();
            for (int i = 0; i < photosArray.length(); i++) {
                JSONObject item = photosArray.optJSONObject(i);
                if (item != null) {
                    DynamicPhoto photo = new DynamicPhoto(item);
                    photo.setParent(this);
                    photos.add(photo);
                }
            }
        }

        JSONArray photoSlotsArray = data.optJSONArray(kPhotoSlot);
        if (photoSlotsArray != null) {
            photoSlots.clear();
            for (int i = 0; i < photoSlotsArray.length(); i++) {
                JSONObject item = photoSlotsArray.optJSONObject(i);
                if (item != null) {
                    DynamicPhotoSlot photoSlot = new DynamicPhotoSlot(item);
                    // Slots without a pslotName are dropped.
                    if (!TextUtils.isEmpty(photoSlot.pslotName)) {
                        photoSlots.add(photoSlot);
                    }
                }
            }
        }

        JSONArray textsArray = data.optJSONArray(kPageTexts);
        if (textsArray != null) {
            captions.clear();
            for (int i = 0; i < textsArray.length(); i++) {
                JSONObject item = textsArray.optJSONObject(i);
                if (item != null) {
                    DynamicCaption caption = new DynamicCaption(item);
                    caption.setParent(this);
                    captions.add(caption);
                }
            }
        }

        JSONArray cartitemsArray = data.optJSONArray(kPageCartItems);
        if (cartitemsArray != null) {
            cartItems.clear();
            for (int i = 0; i < cartitemsArray.length(); i++) {
                JSONObject item = cartitemsArray.optJSONObject(i);
                if (item != null) {
                    MDCart.MDCartItem cartItem = new MDCart.MDCartItem(item);
                    cartItems.add(cartItem);
                }
            }
        }

        JSONObject quantitiesObj = data.optJSONObject(kPageQuantityMap);
        if (quantitiesObj != null) {
            quantities.clear();

            Iterator<String> keys = quantitiesObj.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                // optInt gives 0 for a value that is not a number.
                int value = quantitiesObj.optInt(key);
                quantities.put(key, value);
            }
        }
    }

    /**
     * Writes the same keys that load reads, so a load of this output restores ids, color, photos,
     * photo slots, captions, cart items and quantities. If any put throws, filling stops and the
     * partly built object is still returned.
     */
    public JSONObject exportJSONObject() {
        JSONObject retObj = new JSONObject();

        try {
            retObj.put(kPageLayoutID, templateId);
            retObj.put(kUid, uid);
            retObj.put(kPageColor, color);
            retObj.put(kPageSKUKey, skuKey);
            retObj.put("layout_id", layoutId);
            retObj.put("background_id", backgroundId);

            JSONArray photosArray = new JSONArray();
            for (DynamicPhoto photo : photos) {
                JSONObject photoObj = photo.exportJSONObject();
                photosArray.put(photoObj);
            }
            retObj.put(kPagePhotos, photosArray);

            JSONArray photoSlotsArray = new JSONArray();
            for (DynamicPhotoSlot slot : photoSlots) {

                JSONObject json = slot.toJson();
                // Slots whose toJson returns null are left out of the array.
                if (json != null) {
                    photoSlotsArray.put(json);
                }
            }
            retObj.put(kPhotoSlot, photoSlotsArray);

            JSONArray textsArray = new JSONArray();
            for (DynamicCaption caption : captions) {
                JSONObject captionObj = caption.exportJSONObject();
                textsArray.put(captionObj);
            }
            retObj.put(kPageTexts, textsArray);

            JSONArray cartitemsArray = new JSONArray();
            for (MDCart.MDCartItem cartItem : cartItems) {
                JSONObject cartItemObj = cartItem.exportJSONObject();
                cartitemsArray.put(cartItemObj);
            }
            retObj.put(kPageCartItems, cartitemsArray);

            JSONObject quantitiesObj = new JSONObject();

            if (quantities != null) {
                for (Map.Entry<String, Integer> entry: quantities.entrySet()) {
                    quantitiesObj.put(entry.getKey(), entry.getValue());
                }
                retObj.put(kPageQuantityMap, quantitiesObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retObj;
    }

    public DynamicItem copy() {
        // Starts from CommonUtils.copy with this class's CREATOR, then rebuilds the lists of the
        // result from this item.
        DynamicItem itemCopy = CommonUtils.copy(this, CREATOR);

        // photos
        itemCopy.getPhotos().clear();
        ArrayList<DynamicPhoto> photos = getPhotos();
        if (photos != null) {
            for (int i = 0; i < photos.size(); i++) {
                DynamicPhoto photo = photos.get(i);
                itemCopy.addPhoto(photo.copy());
            }
        }

        // Photo slots, cart items and upsells are added by reference, so the copy and this item
        // share those objects.
        List<DynamicPhotoSlot> photoSlots = getPhotoSlots();
        itemCopy.getPhotoSlots().clear();
        for (DynamicPhotoSlot slot : photoSlots) {
            itemCopy.getPhotoSlots().add(slot);
        }


        // captions
        itemCopy.getDynamicCaptions().clear();
        ArrayList<DynamicCaption> captions = getDynamicCaptions();
        if (captions != null) {
            for (int i = 0; i < captions.size(); i++) {
                DynamicCaption caption = captions.get(i);
                itemCopy.addCaption(caption.copy());
            }
        }

        // cartItems
        itemCopy.getCartItems().clear();
        ArrayList<MDCart.MDCartItem> cartItems = getCartItems();
        if (cartItems != null) {
            for (int i = 0; i < cartItems.size(); i++) {
                MDCart.MDCartItem cartItem = cartItems.get(i);
                itemCopy.addCartItem(cartItem);
            }
        }

        // upsells
        itemCopy.getUpsells().clear();
        ArrayList<DynamicUpsell> upsells = getUpsells();
        if (upsells != null) {
            for (int i = 0; i < upsells.size(); i++) {
                DynamicUpsell upsell = upsells.get(i);
                itemCopy.addUpsell(upsell);
            }
        }

        // candidates
        itemCopy.getCandidates().clear();
        HashMap<String, String> candidates = getCandidates();
        if (candidates != null) {
            for (Map.Entry<String, String> entry : candidates.entrySet()) {
                itemCopy.setCandidateByName(entry.getKey(), entry.getValue());
            }
        }

        itemCopy.setColor(getColor());
        // setQuantities copies the entries into the copy's own map, so later quantity changes on
        // one item do not show in the other.
        itemCopy.setQuantities(getQuantities());
        itemCopy.setPreviewItemId(getPreviewItemId());
        itemCopy.setDynamicTemplate(getDynamicTemplate());
        return itemCopy;
    }

    /**
     * Takes the state of other into this item in place; uid, skuKey, backgroundId and the edit and
     * same-photo flags of this item are kept.
     */
    public void copyValue(DynamicItem other) {
        // setTemplateId runs first because it sets color to an empty string; setting color
        // afterwards keeps the color of other. Any captions it adds from the layout are cleared
        // again below.
        this.setTemplateId(other.getTemplateId(), other.getLayoutId());
        this.setColor(other.getColor());
        this.setQuantities(other.getQuantities());
        this.setPreviewItemId(other.getPreviewItemId());
        this.setDynamicTemplate(other.getDynamicTemplate());

        // photos
        this.photos.clear();
        ArrayList<DynamicPhoto> otherPhotos = other.getPhotos();
        if (otherPhotos != null) {
            for (int i = 0; i < otherPhotos.size(); i++) {
                // Copies go straight into the lists rather than through addPhoto and addCaption,
                // so setParent, save and the MDCart update are not run here.
                DynamicPhoto photo = otherPhotos.get(i).copy();
                this.photos.add(photo);
            }
        }

        // captions
        this.captions.clear();
        ArrayList<DynamicCaption> otherCaptions = other.getDynamicCaptions();
        if (otherCaptions != null) {
            for (int i = 0; i < otherCaptions.size(); i++) {
                DynamicCaption caption = otherCaptions.get(i).copy();
                this.captions.add(caption);
            }
        }

        // cartItems
        this.cartItems.clear();
        // Cart items, upsells, candidate values and photo slots are shared with other, not copied.
        ArrayList<MDCart.MDCartItem> otherCartItems = other.getCartItems();
        if (otherCartItems != null) {
            this.cartItems.addAll(otherCartItems);
        }

        // upsells
        this.upsells.clear();
        ArrayList<DynamicUpsell> otherUpsells = other.getUpsells();
        if (otherUpsells != null) {
            this.upsells.addAll(otherUpsells);
        }

        // candidates
        this.candidates.clear();
        HashMap<String, String> others = other.getCandidates();
        if (others != null) {
            this.candidates.putAll(others);
        }

        this.photoSlots.clear();
        List<DynamicPhotoSlot> otherPhotoSlots = other.getPhotoSlots();
        this.photoSlots.addAll(otherPhotoSlots);
    }

    private DynamicTemplate getTemplate() {
        return DynamicPCUManager.getInstance().getTemplate(templateId);
    }

    /**
     * Resolved on every call from the current templateId and layoutId; it can be null, which
     * several callers below test for.
     */
    public DynamicLayout getLayout() {
        return DynamicPCUManager.getInstance().getLayout(templateId, layoutId);
    }

    public String getTemplateId() {
        return templateId;
    }

    /**
     * Switches template and layout. Captions are built from the new layout's caption slots only
     * when the item has none, so existing captions stay even if they came from another layout.
     * Color is always reset to an empty string.
     */
    public void setTemplateId(String theTemplateId, String theLayoutId) {
        templateId = theTemplateId;
        layoutId = theLayoutId;

        DynamicLayout dynamicLayout = getLayout();
        if (captions.size() <= 0) {
            if (dynamicLayout != null) {
                // captions
                ArrayList<RichCaptionSlot> captionSlots = dynamicLayout.getCaptionSlots();
                if (captionSlots != null && captionSlots.size() > 0) {
                    for (RichCaptionSlot theRichCaptionSlot : captionSlots) {
                        DynamicCaption theDynamicCaption = new DynamicCaption(theRichCaptionSlot, getTemplate());
                        addCaption(theDynamicCaption);
                    }
                }
            }
        }
        setColor("");
    }

    public ArrayList<DynamicUpsell> getUpsells() {
        return upsells;
    }

    public void setUpsells(ArrayList<DynamicUpsell> upsells) {
        this.upsells = upsells;
    }

    public void addUpsell(DynamicUpsell upsell) {
        this.upsells.add(upsell);
    }

    public void cleanUpsell() {
        this.upsells.clear();
    }

    public ArrayList<DynamicCaption> getCaptions() {
        return captions;
    }

    public void setCaptions(ArrayList<DynamicCaption> captions) {
        this.captions = captions;
    }

    public ArrayList<DynamicPhoto> getPhotos() {
        return photos;
    }

    public void removePhotoById(String photoItemId) {
        // Removes every photo whose itemID equals the given id; cart items with that id are left
        // in place.
        photos.removeIf(photo -> TextUtils.equals(photoItemId, photo.itemID));
    }

    public void removeCartItemById(String cartItemId) {
        cartItems.removeIf(item -> TextUtils.equals(cartItemId, item.getItemID()));
    }

    /**
     * Finds the photo placed in slotName, then the cart item whose id matches that photo's itemID
     * ignoring case; null when either is missing. slotName must not be null because equals is
     * called on it.
     */
    public MDCart.MDCartItem getCartItem(String slotName) {
        if (photos != null && !photos.isEmpty()) {

            for (DynamicPhoto photo : this.photos) {
                if (slotName.equals(photo.slotName)) {
                    return getCartItemInternal(photo.itemID);
                }
            }
        }

        return null;
    }

    private MDCart.MDCartItem getCartItemInternal(String aItemID) {
        if (cartItems != null && !cartItems.isEmpty()) {
            for (MDCart.MDCartItem item : this.cartItems) {
                if (aItemID != null && aItemID.equalsIgnoreCase(item.getItemID())) {
                    return item;
                }
            }
        }

        return null;
    }

    public DynamicPhoto getPhoto(String slotName) {
        if (photos != null && !photos.isEmpty()) {

            for (DynamicPhoto photo : this.photos) {
                // TextUtils.equals lets a null slotName match a photo whose slotName is also null;
                // the first match is returned.
                if (TextUtils.equals(slotName, photo.slotName)) {
                    return photo;
                }
            }
        }

        return null;
    }

    public void setPhotos(ArrayList<DynamicPhoto> photos) {
        this.photos = photos;
    }

    /**
     * Returns the same list as getCaptions.
     */
    public ArrayList<DynamicCaption> getDynamicCaptions() {
        return captions;
    }

    public String getUid() {
        return uid;
    }

    public void setDynamicCaptions(ArrayList<DynamicCaption> captions) {
        this.captions = captions;
    }

    /**
     * First photo in list order; addPhoto appends replacements at the end, so this is not
     * necessarily the photo of the layout's first slot.
     */
    public DynamicPhoto getDefaultPhoto() {
        if (photos != null && photos.size() > 0) {
            return photos.get(0);
        } else {
            return null;
        }
    }

    public DynamicCaption getDefaultCaption() {
        if (captions != null && captions.size() > 0) {
            return captions.get(0);
        } else {
            return null;
        }
    }

    public DynamicCaption getCaption(String slotName) {
        if (captions != null && captions.size() > 0) {
            for (DynamicCaption caption : captions) {
                if (TextUtils.equals(slotName, caption.getSlotName())) {
                    return caption;
                }
            }
        }

        return null;
    }

    /**
     * Null until MDProductFactory reports its SKU map ready, so callers must handle null on early
     * calls.
     */
    public MDProductFactory.MDSKUInfo getSkuInfo() {
        if (!MDProductFactory.getInstance().isSkuMapReady()) {
            return null;
        }

        return MDProductFactory.getInstance().getSkuByKey(skuKey);
    }

    /**
     * Returns 0 for an empty key or one never set.
     */
    public int getQuantity(String skuKey) {
        int quantity = 0;
        if (!TextUtils.isEmpty(skuKey) && quantities != null && quantities.containsKey(skuKey)) {
            quantity = quantities.get(skuKey);
        }

        return quantity;
    }

    /**
     * Empty keys are ignored; an existing entry for the key is overwritten.
     */
    public void setQuantity(String skuKey, int quantity) {
        if (!TextUtils.isEmpty((skuKey))) {
            if (quantities != null) {
                quantities.put(skuKey, quantity);
            }
        }
    }

    /**
     * Sets the quantity for this item's own skuKey, doing nothing while skuKey is empty.
     */
    public void setQuantity(int quantity) {
        if (!TextUtils.isEmpty(skuKey)) {
            if (quantities != null) {
                quantities.put(skuKey, quantity);
            }
        }
    }

    public HashMap<String, Integer> getQuantities() {
        return quantities;
    }

    /**
     * Copies entries into the existing map instead of keeping the caller's map, so the argument
     * can change later without affecting this item; a null argument is ignored.
     */
    public void setQuantities(HashMap<String, Integer> quantities) {
        if (quantities == null) {
            return;
        }

        this.quantities.clear();
        for (Map.Entry<String, Integer> entry : quantities.entrySet()) {
            this.quantities.put(entry.getKey(), entry.getValue());
        }
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public ArrayList<MDCart.MDCartItem> getCartItems() {
        return cartItems;
    }

    public MDCart.MDCartItem getCartItem(int index) {
        // Null when index is not below the list size.
        if (cartItems != null && cartItems.size() > index) {
            return cartItems.get(index);
        }

        return null;
    }

    public void setCartItems(ArrayList<MDCart.MDCartItem> cartItems) {
        this.cartItems = cartItems;
    }

    public void addCartItem(MDCart.MDCartItem cartItem) {
        this.cartItems.add(cartItem);
    }

    public DynamicTemplate getDynamicTemplate() {
        return dynamicTemplate;
    }

    public void setDynamicTemplate(DynamicTemplate dynamicTemplate) {
        this.dynamicTemplate = dynamicTemplate;
    }

    public void addPhoto(DynamicPhoto dynamicPhoto) {
        // 移除本 slotName 原有的 photo, 一个 slot 只允许一张进去
        DynamicPhoto photoExist = getPhoto(dynamicPhoto.slotName);
        if (photoExist != null) {
            photos.remove(photoExist);
        }

        // The new photo goes to the end, so replacing slot A in photos for A and B gives the order
        // B, then the new A.
        photos.add(dynamicPhoto);

        dynamicPhoto.setParent(this);
        save();

        // Skipped when the photo has no item id or when the shared cart holds no entry with that
        // id.
        String itemID = dynamicPhoto.getItemID();
        if (!TextUtils.isEmpty(itemID)) {
            MDCart.MDCartItem itemByItemID = MDCart.getInstance().getItemByItemID(itemID);
            if (itemByItemID != null) {
                itemByItemID.setIsFilted(true);
            }
        }
    }

    /**
     * Walks the layout's photo slots in order and returns the first one no photo uses, or an empty
     * string when every slot is taken. Example: slots A, B and C with photos in A and C give B.
     */
    public String findNextNotAddedSlotName() {
        DynamicLayout dynamicLayout = getLayout();

        for (DynamicPhotoSlot slot : dynamicLayout.getPhotoSlots()) {
            if (!CollectionsKt.any(photos, it -> TextUtils.equals(it.slotName, slot.pslotName))) {
                return slot.pslotName;
            }
        }

        return "";
    }

    /**
     * Moves each photo whose slot name is not among the layout's slots into the next free slot.
     * Each reassignment updates photo.slotName before the next photo is checked, so two stray
     * photos land in two different slots: slots A, B, C with photos on A, X and Y end on A, B and
     * C. With no free slot left, a photo gets an empty slot name.
     */
    public void alignPhotosWithSlots() {
        for (DynamicPhoto photo : photos) {
            if (!CollectionsKt.any(getLayout().getPhotoSlots(), slot -> TextUtils.equals(slot.pslotName, photo.slotName))) {
                photo.slotName = findNextNotAddedSlotName();
            }
        }
    }

    /**
     * Puts back into the shared MDCart each held cart item with a non-empty id that the cart does
     * not hold at present.
     */
    public void recoverCartItem2Cart() {
        if (cartItems != null && !cartItems.isEmpty()) {
            for (MDCart.MDCartItem item : this.cartItems) {
                String itemID = item.getItemID();
                if (TextUtils.isEmpty(itemID)) {
                    continue;
                }

                MDCart.MDCartItem itemByItemID = MDCart.getInstance().getItemByItemID(itemID);
                if (itemByItemID == null) {
                    MDCart.getInstance().addItem(item);
                }
            }
        }
    }

    /**
     * Deletes the matching entry from both the shared MDCart and this item's list, matching ids
     * ignoring case.
     */
    private void removeCartItem(String theItemIdString) {
        if (TextUtils.isEmpty(theItemIdString)) {
            return;
        }

        if (cartItems != null && !cartItems.isEmpty()) {
            for (MDCart.MDCartItem item : this.cartItems) {
                String itemID = item.getItemID();
                if (!TextUtils.isEmpty(theItemIdString) && itemID.equalsIgnoreCase(theItemIdString)) {
                    MDCart.MDCartItem itemByItemID = MDCart.getInstance().getItemByItemID(theItemIdString);
                    if (itemByItemID != null) {
                        MDCart.getInstance().deleteItem(itemByItemID);
                    }
                    this.cartItems.remove(item);
                    // Leaving the loop right after remove keeps the for-each from stepping on over
                    // a list it has just changed, which would throw
                    // ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    /**
     * Keeps at most one caption per slot name: an existing caption for the same slot is removed,
     * and the new one is appended and given this item as parent. The break after remove ends the
     * iteration before the changed list is read again.
     */
    public void addCaption(DynamicCaption dynamicCaption) {
        if (captions != null) {
            if (captions.size() > 0) {
                for (DynamicCaption thisDynamicCaption : captions) {
                    if (TextUtils.equals(dynamicCaption.getSlotName(), thisDynamicCaption.getSlotName())) {
                        captions.remove(thisDynamicCaption);
                        break;
                    }
                }
            }
            captions.add(dynamicCaption);
        }
        dynamicCaption.setParent(this);
        save();
    }

    /**
     * Treats the index as default when there is no layout or the layout has no caption slot at
     * that position. Otherwise a caption counts as default when it was not edited locally and
     * either it has content or its slot supplies a default caption. index must also be below the
     * size of captions.
     */
    public boolean isDefaultCaption(int index) {
        DynamicLayout dynamicLayout = getLayout();
        if (dynamicLayout == null) {
            return true;
        }

        if (dynamicLayout.getCaptionSlots().size() <= index) {
            return true;
        }

        DynamicCaption dynamicCaption = getCaptions().get(index);
        RichCaptionSlot slot = dynamicLayout.getCaptionSlot(dynamicCaption.getSlotName());
        boolean isDefaultCaption = !dynamicCaption.isLocalEdited() &&
                (!TextUtils.isEmpty(dynamicCaption.getContent()) || !TextUtils.isEmpty(slot.default_caption));
        return isDefaultCaption;
    }

    public int getColorOption_FontColor(String colorName) {
        // Opaque black in ARGB, returned when there is no layout.
        int color = 0xff000000;
        DynamicLayout dynamicLayout = getLayout();

        if (dynamicLayout != null) {
            color = dynamicLayout.getColorOption_FontColor(colorName);
        }

        return color;
    }

    /**
     * Empty hook called after addPhoto and addCaption; a subclass can override it to persist the
     * change.
     */
    protected void save() {
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public String getSkuKey() {
        return skuKey;
    }

    public void setSkuKey(String skuKey) {

        // In the add-another workflow the key is replaced by the SKU's add-another product id when
        // that id is non-empty; otherwise the given key is stored as is.
        if (DynamicPCUManager.getInstance().isAddAnotherWorkflow()) {
            MDProductFactory.MDSKUInfo skuByKey = MDProductFactory.getInstance().getSkuByKey(skuKey);
            if (!TextUtils.isEmpty(skuByKey.getAddAnotherProductId())) {
                skuKey = skuByKey.getAddAnotherProductId();
            }
        }

        this.skuKey = skuKey;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public String getBackgroundId() {
        return backgroundId;
    }

    public void setBackgroundId(String backgroundId) {
        this.backgroundId = backgroundId;
    }

    public HashMap<String, String> getCandidates() {
        return candidates;
    }

    /**
     * Overwrites any earlier choice for the same slot name.
     */
    public void setCandidateByName(String name, String value) {
        candidates.put(name, value);
    }

    public String getCandidateByName(String name) {
        return candidates.get(name);
    }

    /**
     * False without a layout; true when the layout has no photo slot at all, or when at least one
     * photo is held.
     */
    public boolean hasPhotoAdded() {
        DynamicLayout layout = getLayout();
        if (layout == null) {
            return false;
        }

        if (layout.hasPhotoSlot() == false) {
            return true;
        }

        if (photos != null && photos.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Compares counts only: true when the number of photos equals the layout's photo slot count,
     * without checking which slots they fill.
     */
    public boolean hasAllPhotoAdded() {
        DynamicLayout layout = getLayout();
        if (layout == null) {
            return false;
        }

        if (layout.hasPhotoSlot() == false) {
            return true;
        }

        if (photos != null && photos.size() == layout.getPhotoSlots().size()) {
            return true;
        }

        return false;
    }

    /**
     * Checks slot by slot and needs a photo with a non-empty itemID in each slot; false when no
     * template id is set.
     */
    public boolean isAddedAllPhotos() {
        if (TextUtils.isEmpty(templateId)) {
            return false;
        }

        DynamicLayout dynamicLayout = getLayout();
        List<DynamicPhotoSlot> photoSlots = dynamicLayout.getPhotoSlots();
        for (DynamicPhotoSlot slot : photoSlots) {
            DynamicPhoto photo = getPhoto(slot.pslotName);

            // 有镜面逻辑，且不可编辑，则直接略过
            if (!TextUtils.isEmpty(slot.mirror_name) && !slot.mirror_editable) {
                continue;
            }

            if (photo == null || TextUtils.isEmpty(photo.itemID)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns -1 without a template id, otherwise the number of layout photo slots holding a photo
     * with a non-empty itemID; unlike isAddedAllPhotos, mirrored slots are counted too. Example:
     * three slots with item-backed photos in two of them give 2.
     */
    public int getAddedPhotosNum() {
        if (TextUtils.isEmpty(templateId)) {
            return -1;
        }

        int num = 0;
        DynamicLayout dynamicLayout = getLayout();
        List<DynamicPhotoSlot> photoSlots = dynamicLayout.getPhotoSlots();
        for (DynamicPhotoSlot slot : photoSlots) {
            DynamicPhoto photo = getPhoto(slot.pslotName);
            if (photo != null && !TextUtils.isEmpty(photo.itemID)) {
                num++;
            }
        }

        return num;
    }

    public List<DynamicPhotoSlot> getPhotoSlots() {
        return photoSlots;
    }

    public boolean isMultiPhotoSlot() {
        // Counts the slots loaded from JSON, not the layout's slots; true only for two or more.
        return photoSlots != null && photoSlots.size() > 1;
    }

    public String getPreviewItemId() {
        return previewItemId;
    }

    public void setPreviewItemId(String previewItemId) {
        this.previewItemId = previewItemId;
    }

    public boolean isSamePhotoMode() {
        return isSamePhotoMode;
    }

    public void setSamePhotoMode(boolean samePhotoMode) {
        isSamePhotoMode = samePhotoMode;
    }

    /**
     * Clears photos, cart items and loaded photo slots, and sets layoutId back to the template's
     * default layout; captions, candidates, background and quantities are left as they are. If the
     * template is unknown, layoutId keeps its value.
     */
    public void resetPhotoInfoAndLayout() {
        photoSlots.clear();
        cartItems.clear();
        photos.clear();

        DynamicTemplate template = DynamicPCUManager.getInstance().getTemplate(templateId);
        if (template != null) {
            layoutId = template.getDefaultLayoutId();
        }
    }
}
