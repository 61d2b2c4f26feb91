/*
 * Holds the state of one pillow product being designed: a template id, a colour option, photos,
 * captions, cart items and a per-item quantity map. The same state moves through three forms: JSON
 * through load and exportJSONObject, Android parcels through writeToParcel and the Parcel
 * constructor, and copies through copy and copyValue, which build on the parcel Creator and on the
 * photo and caption copy methods. Answers that depend on the template, such as the caption check
 * and the colour layers, look the template up in PreferencesRepository by templateId on every
 * call. The add methods keep photos, captions and cart items to one entry each, although load and
 * the list setters can store more.
 */
package com.zalrolix.screens.mydeals.upsell.product.pillow.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.common.MDCart;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.mydeals.upsell.product.pillow.template.PillowCaptionSlot;
import com.zalrolix.screens.mydeals.upsell.product.pillow.template.PillowTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PillowItem implements Parcelable {
    protected ArrayList<PillowPhoto> photos = new ArrayList<>();
    protected ArrayList<PillowCaption> texts = new ArrayList<>();
    protected ArrayList<MDCart.MDCartItem> cartItems = new ArrayList<>();
    /**
     * Maps an item id to its quantity. setQuantities copies entries into this instance instead of
     * replacing it, so the map object stays the same for the item's whole life.
     */
    protected HashMap<String, Integer> quantities = new HashMap<String, Integer>();
    protected String templateId;
    protected String color;
    /**
     * These keys are shared by load and exportJSONObject. Renaming one stops load from reading
     * data already saved under the old key.
     */
    public final static String kPageLayoutID = "template";
    public final static String kPagePhotos = "photos";
    public final static String kPageTexts = "texts";
    public final static String kPageQuantityMap = "quantities";
    public final static String kPageColor = "color";
    public final static String kPageCartItems = "cartitems";

    protected void save() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: template id, photos, captions,
     * colour, then a count followed by that many key and int pairs. Cart items are not in the
     * parcel, so they start empty. Photos come back without a parent link.
     */
    protected PillowItem(Parcel in) {
        templateId = in.readString();
        photos = in.createTypedArrayList(PillowPhoto.CREATOR);
        texts = in.createTypedArrayList(PillowCaption.CREATOR);
        color = in.readString();
        // The pairs go into the field-initialized HashMap, so a count of 0 leaves it empty rather
        // than null.
        int iMapSize = in.readInt();
        for (int i = 0; i < iMapSize; i++) {
            String key = in.readString();
            int value = in.readInt();
            quantities.put(key, value);
        }
    }

    /**
     * The id is stored first because getLayoutTemplate looks the template up by it. When the
     * template is unknown, or has no caption slots, the item starts without a caption.
     */
    public PillowItem(String templateId) {
        this.templateId = templateId;

        // Add one caption by default if the template has caption slots.
        PillowTemplate template = getLayoutTemplate();
        if (texts.size() <= 0 && template != null) {
            ArrayList<PillowCaptionSlot> captionSlots = template.getCaptionSlots();
            if (captionSlots != null && captionSlots.size() > 0) {
                addCaption(new PillowCaption(this));
            }
        }

        // Default color is empty.
        setColor("");
    }

    /**
     * copy hands this Creator to CommonUtils.copy, so the parcel format decides what the first
     * stage of a copy carries before copy patches in the rest.
     */
    public static final Creator<PillowItem> CREATOR = new Creator<PillowItem>() {
        @Override
        public PillowItem createFromParcel(Parcel in) {
            return new PillowItem(in);
        }

        @Override
        public PillowItem[] newArray(int size) {
            return new PillowItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(templateId);
        dest.writeTypedList(photos);
        dest.writeTypedList(texts);
        dest.writeString(color);
        // The entry count is written before the pairs so the reader knows how many to read. For
        // example, {"a":2,"b":1} is written as 2, "a", 2, "b", 1, with pair order following
        // HashMap iteration.
        dest.writeInt(quantities.size());
        for (Map.Entry<String, Integer> entry : quantities.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeInt(entry.getValue());
        }
    }

    /**
     * Each list is replaced only when its key holds an array, or an object for quantities; a
     * missing or wrongly typed key leaves the current contents in place. The template id and
     * colour are always overwritten, and become empty strings when absent. Entries that are not
     * JSON objects are skipped. Photos and captions get this item as parent.
     */
    public void load(JSONObject jsonObject) {
        templateId = jsonObject.optString(kPageLayoutID);
        color = jsonObject.optString(kPageColor);

        JSONArray photosArray = jsonObject.optJSONArray(kPagePhotos);
        if (photosArray != null) {
            photos.clear();
            for (int i =0 ;i <photosArray.length(); i ++) {
                JSONObject photoObject = photosArray.optJSONObject(i);
                if (photoObject != null) {
                    PillowPhoto item = new PillowPhoto(photoObject);
                    item.setParent(this);
                    photos.add(item);
                }
            }
        }

        JSONArray textsArray = jsonObject.optJSONArray(kPageTexts);
        if (textsArray != null) {
            texts.clear();
            for (int i =0 ;i <textsArray.length(); i ++) {
                JSONObject textObject = textsArray.optJSONObject(i);
                if (textObject != null) {
                    PillowCaption item = new PillowCaption(textObject);
                    item.setParent(this);
                    texts.add(item);
                }
            }
        }

        JSONArray cartItems_array = jsonObject.optJSONArray(kPageCartItems);
        if (cartItems_array != null) {
            cartItems.clear();
            for (int i=0; i<cartItems_array.length(); i++) {
                JSONObject itemObject = cartItems_array.optJSONObject(i);
                if (itemObject != null) {
                    MDCart.MDCartItem item = new MDCart.MDCartItem(itemObject);
                    cartItems.add(item);
                }
            }
        }

        JSONObject quantities_json = jsonObject.optJSONObject(kPageQuantityMap);
        if ((quantities_json != null)) {
            quantities.clear();
            Iterator<String> iterator = quantities_json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // optInt gives 0 for a value that is not a number, so such a key is still stored,
                // with quantity 0.
                int quantity = quantities_json.optInt(key);
                quantities.put(key, quantity);
            }
        }
    }

    /**
     * Every list is written, empty ones included, so loading the result replaces all lists. A JSON
     * error is printed and the object built so far is returned.
     */
    public JSONObject exportJSONObject() {
        JSONObject rootObject = new JSONObject();
        try {
            rootObject.put(kPageLayoutID, templateId);
            rootObject.put(kPageColor, color);

            JSONArray photosObject = new JSONArray();
            for (PillowPhoto photo : photos) {
                photosObject.put(photo.exportJSONObject());
            }
            rootObject.put(kPagePhotos, photosObject);

            JSONArray textsObject = new JSONArray();
            for (PillowCaption text : texts) {
                textsObject.put(text.exportJSONObject());
            }
            rootObject.put(kPageTexts, textsObject);

            JSONArray cartItemsObject = new JSONArray();
            for (MDCart.MDCartItem item : cartItems) {
                cartItemsObject.put(item.exportPCUItemJSONObject());
            }
            rootObject.put(kPageCartItems, cartItemsObject);

            JSONObject quantitiesObject = new JSONObject();
            if (quantities != null) {
                for (Map.Entry<String, Integer> entry : quantities.entrySet()) {
                    quantitiesObject.put(entry.getKey(), entry.getValue());
                }
                rootObject.put(kPageQuantityMap, quantitiesObject);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootObject;
    }

    /**
     * Starts from CommonUtils.copy with this class's Creator, then replaces the photos and
     * captions with their own copies and re-adds the cart items, colour and quantities. Because
     * addPhoto, addCaption and addCartItem clear before adding, a source with two photos yields a
     * copy holding only the second. addPhoto and addCaption also point each copied child at the
     * new item as parent. Cart item instances are shared with the source, while the quantity map
     * is copied entry by entry.
     */
    public PillowItem copy() {
        PillowItem ret = CommonUtils.copy(this, PillowItem.CREATOR);
        ret.setTemplateId(this.templateId);

        ret.getPhotos().clear();
        ArrayList<PillowPhoto> photos = getPhotos();
        if (photos != null) {
            for (int i =0; i < photos.size(); i ++) {
                PillowPhoto photo = photos.get(i).copy();
                ret.addPhoto(photo);
            }
        }

        ret.getTexts().clear();
        ArrayList<PillowCaption> texts = getTexts();
        if (texts != null) {
            for (int i = 0; i < texts.size(); i ++) {
                PillowCaption newText = texts.get(i).copy();
                ret.addCaption(newText);
            }
        }

        ret.getCartItems().clear();
        ArrayList<MDCart.MDCartItem> cartItems = getCartItems();
        if (cartItems != null) {
            for (int i = 0; i < cartItems.size(); i ++) {
                MDCart.MDCartItem item = cartItems.get(i);
                ret.addCartItem(item);
            }
        }

        ret.setColor(this.getColor());
        ret.setQuantities(this.getQuantities());

        return ret;
    }

    /**
     * Overwrites this item in place from copyItem, keeping this object and its quantity map
     * instance. Photos and captions are appended straight to the lists, so unlike copy every entry
     * is kept. Each photo copy keeps the parent it had in copyItem. The cart list holds the same
     * instances as copyItem's list.
     */
    public void copyValue(PillowItem copyItem) {
        setTemplateId( copyItem.getTemplateId());
        setColor(copyItem.getColor());
        setQuantities(copyItem.getQuantities());

        photos.clear();
        ArrayList<PillowPhoto> sourcePhotos = copyItem.getPhotos();
        if (sourcePhotos != null) {
            for (int i = 0; i < sourcePhotos.size(); i++) {
                PillowPhoto photo = sourcePhotos.get(i).copy();
                photos.add(photo);
            }
        }

        texts.clear();
        ArrayList<PillowCaption> sourceTexts = copyItem.getTexts();
        if (sourceTexts != null) {
            for (int i = 0; i < sourceTexts.size(); i++) {
                PillowCaption text = sourceTexts.get(i).copy();
                texts.add(text);
            }
        }

        cartItems.clear();
        ArrayList<MDCart.MDCartItem> sourceCartItems = copyItem.getCartItems();
        if (sourceCartItems != null) {
            cartItems.addAll(sourceCartItems);
        }
    }

    /**
     * Resolved afresh from the current templateId on each call. The other lookups in this class
     * check the result for null.
     */
    public PillowTemplate getLayoutTemplate() {
        return PreferencesRepository.getInstance().getPillowTemplate(templateId);
    }

    /**
     * Only the template's id is kept, not the template object.
     */
    public void setLayoutTemplate(PillowTemplate template) {
        this.templateId = template.getTemplateId();
        save();
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public ArrayList<PillowPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<PillowPhoto> photos) {
        this.photos = photos;
    }

    public ArrayList<PillowCaption> getTexts() {
        return texts;
    }

    public void setTexts(ArrayList<PillowCaption> texts) {
        this.texts = texts;
    }

    /**
     * The first entry counts as the default; the result is null when there are no photos.
     */
    public PillowPhoto getDefaultPhoto() {
        return (photos != null && photos.size()>0) ? photos.get(0) : null;
    }

    public PillowCaption getDefaultCaption() {
        return (texts != null && texts.size()>0) ? texts.get(0) : null;
    }

    /**
     * Returns 0 for an empty id and for an id that was never set. A stored value is returned as it
     * is, including 0 or a negative number.
     */
    public int getQuantity(String itemUUid) {
        if (!TextUtils.isEmpty(itemUUid) && quantities != null && quantities.containsKey(itemUUid)) {
            return quantities.get(itemUUid);
        } else {
            return 0;
        }
    }

    /**
     * An empty id is ignored. A quantity of 0 is stored as an entry rather than removing the id.
     */
    public void setQuantity(String itemUUid, int quantity) {
        if (!TextUtils.isEmpty(itemUUid) && quantities != null) {
            quantities.put(itemUUid, quantity);
        }
    }

    public HashMap<String, Integer> getQuantities() {
        return quantities;
    }

    /**
     * Entries are copied into the existing map, so later changes to the caller's map do not reach
     * this item. Passing this item's own map is skipped, because clearing it first would also
     * empty the source. A null argument leaves the map unchanged.
     */
    public void setQuantities(HashMap<String, Integer> quantities) {
        if (quantities != null && quantities != this.quantities) {
            this.quantities.clear();
            for (Map.Entry<String, Integer> entry : quantities.entrySet()) {
                this.quantities.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public ArrayList<MDCart.MDCartItem> getCartItems() {
        return this.cartItems;
    }

    /**
     * Returns null when the index is at or past the end of the list.
     */
    public MDCart.MDCartItem getCartItem(int index) {
        MDCart.MDCartItem ret = null;
        if (cartItems != null && cartItems.size() > index) {
            ret = cartItems.get(index);
        }
        return ret;
    }

    public void setCartItems(ArrayList<MDCart.MDCartItem> items) {
        this.cartItems = items;
    }

    public void addCartItem(MDCart.MDCartItem item) {
        cartItems.clear(); // This product only allows one cart item.
        cartItems.add(item);
    }

    public void addPhoto(PillowPhoto photo) {
        photos.clear(); // This product only allows one photo.
        photos.add(photo);
        // The parent is set after adding so the photo points back at this item; copy relies on
        // this to reattach copied photos.
        photo.setParent(this);
        save();
    }

    public void addCaption(PillowCaption text) {
        texts.clear(); // This product only allows one text.
        texts.add(text);
        text.setParent(this);
        save();
    }

    /**
     * itemIndex is not used; the answer depends only on the first caption. It is false when the
     * template has no caption slots or there is no caption, and otherwise true until that caption
     * has been edited locally.
     */
    public boolean isDefualtCaption(int itemIndex) {
        PillowTemplate template = PreferencesRepository.getInstance().getPillowTemplate(templateId);
        // When the template cannot be found, the slot check is skipped and the answer depends on
        // the caption alone.
        if (template != null && template.getCaptionSlots().size() <= 0) {
            return false;
        }
        PillowCaption defaultCaption = getDefaultCaption();
        return defaultCaption != null && !defaultCaption.isLocalEdited();
    }

    /**
     * Asks the template for this colour option's mask layer; the result is null when the template
     * is unknown.
     */
    public String getColorOption_MaskLayer(String colorOption) {
        String ret = null;
        PillowTemplate template = PreferencesRepository.getInstance().getPillowTemplate(templateId);
        if (template != null) {
            ret = template.getColorOption_MaskLayer(colorOption);
        }
        return ret;
    }

    public String getColorOption_Thumbnail(String colorOption) {
        String ret = null;
        PillowTemplate template = PreferencesRepository.getInstance().getPillowTemplate(templateId);
        if (template != null) {
            ret = template.getColorOption_Thumbnail(colorOption);
        }
        return ret;
    }

    /**
     * Falls back to Color.BLACK when the template is unknown, so callers always get a colour
     * value.
     */
    public int getColorOption_FontColor(String colorOption) {
        int ret = Color.BLACK;
        PillowTemplate template = PreferencesRepository.getInstance().getPillowTemplate(templateId);
        if (template != null) {
            ret = template.getColorOption_FontColor(colorOption);
        }
        return ret;
    }
}
