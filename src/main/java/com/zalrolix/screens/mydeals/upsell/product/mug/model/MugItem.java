/*
 * Holds one personalised mug design and moves it between JSON, Android parcels and in-memory
 * copies. The design is a template id, photos, captions, cart items, quantities by key and a color
 * id. Caption slots, the default color and color-option lookups come from PreferencesRepository by
 * templateId on every call, so those methods fall back to null, false, the stored color or
 * Color.BLACK when no template is found. Photos and captions get this item as parent when added or
 * loaded. The parcel form carries everything except cart items, so copy() rebuilds the lists
 * itself after the parcel round-trip.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.common.MDCart;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugCaptionSlot;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugColorOption;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MugItem implements Parcelable {
    /**
     * JSON keys shared by load and exportJSONObject; a key changed in one place only would stop
     * exported data from loading back.
     */
    public static final String kPageLayoutID = "template";
    public static final String kPagePhotos = "photos";
    public static final String kPageTexts = "texts";
    public static final String kPageCartItems = "cartitems";
    public static final String kPageQuantityMap = "quantities";
    public static final String kPageColor = "color";
    /**
     * copy() passes this creator to CommonUtils.copy, so the constructor and writeToParcel below
     * must stay in step for copies to work.
     */
    public static final Parcelable.Creator<MugItem> CREATOR = new Parcelable.Creator<MugItem>() {
        public MugItem createFromParcel(Parcel source) {
            return new MugItem(source);
        }

        public MugItem[] newArray(int size) {
            return new MugItem[size];
        }
    };
    protected String templateId;
    /**
     * addPhoto replaces the whole list, so it holds one photo through that path, while load can
     * fill it with several.
     */
    protected ArrayList<MugPhoto> photos = new ArrayList();
    protected ArrayList<MugCaption> texts = new ArrayList();
    /**
     * Not written to the parcel, so a parcelled item arrives with this empty list.
     */
    protected ArrayList<MDCart.MDCartItem> cartItems = new ArrayList<>();
    /**
     * Missing keys read as 0 through getQuantity.
     */
    protected HashMap<String, Integer> quantities = new HashMap<>();
    /**
     * Color id, compared case-insensitively with the template's color options in getColor.
     */
    protected String color;

    /**
     * Reads in exactly the order writeToParcel writes: template id, photos, captions, color, then
     * a count followed by that many key/value pairs. Cart items keep the empty list from the field
     * initializer.
     */
    protected MugItem(Parcel in) {
        this.templateId = in.readString();
        this.photos = new ArrayList();
        in.readTypedList(this.photos, MugPhoto.CREATOR);
        this.texts = new ArrayList();
        in.readTypedList(this.texts, MugCaption.CREATOR);
        this.color = in.readString();
        int quantityCount = in.readInt();
        for (int i = 0; i < quantityCount; i++) {
            String key = in.readString();
            int quantity = in.readInt();
            this.quantities.put(key, quantity);
        }
    }

    /**
     * Seeds one caption per template caption slot and sets the template's default color. The lists
     * are new here, so the empty check always passes; with an unknown template id the item has no
     * captions and a null color.
     */
    public MugItem(String tmplateid) {
        this.templateId = tmplateid;
        MugTemplate template = getLayoutTemplate();
        if (this.texts.size() <= 0 && template != null) {
            ArrayList<MugCaptionSlot> captionSlots = template.getCaptionSlots();
            if (captionSlots != null && captionSlots.size() > 0) {
                this.texts.clear();
                for (MugCaptionSlot mugCaptionSlot : captionSlots) {
                    this.addCaption(new MugCaption(this, mugCaptionSlot));
                }
            }
        }
        if (TextUtils.isEmpty(color) && template != null) {
            this.setColor(template.getColorDefault());
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Quantities go out as a count, then key and value per entry; for example {"a": 2} writes 1,
     * "a", 2.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.templateId);
        dest.writeTypedList(this.photos);
        dest.writeTypedList(this.texts);
        dest.writeString(this.color);
        dest.writeInt(this.quantities.size());
        for (Map.Entry<String, Integer> entry : quantities.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeInt(entry.getValue());
        }
    }

    protected void save() {
    }

    /**
     * Each list or map is replaced only when its key holds the right JSON type; an absent key
     * keeps the current contents. Array entries that are not objects are skipped.
     */
    public void load(JSONObject json) {
        // A missing key gives a null template id.
        this.templateId = json.optString(MugItem.kPageLayoutID, null);
        // A missing key gives an empty string, which getColor later swaps for the template default
        // when a template is found.
        this.color = json.optString(MugItem.kPageColor);
        JSONArray photosObj = json.optJSONArray(MugItem.kPagePhotos);
        if (photosObj != null) {
            photos.clear();
            for (int i = 0; i < photosObj.length(); i++) {
                JSONObject photoObj = photosObj.optJSONObject(i);
                if (photoObj != null) {
                    MugPhoto photo = new MugPhoto(photoObj);
                    photo.setParent(this);
                    this.photos.add(photo);
                }
            }
        }
        JSONArray textsObj = json.optJSONArray(MugItem.kPageTexts);
        if (textsObj != null) {
            texts.clear();
            for (int i = 0; i < textsObj.length(); i++) {
                JSONObject textObj = textsObj.optJSONObject(i);
                if (textObj != null) {
                    MugCaption text = new MugCaption(textObj);
                    text.setParent(this);
                    this.texts.add(text);
                }
            }
        }
        JSONArray cartItemsObj = json.optJSONArray(MugItem.kPageCartItems);
        if (cartItemsObj != null) {
            cartItems.clear();
            for (int i = 0; i < cartItemsObj.length(); i++) {
                JSONObject cartItemObj = cartItemsObj.optJSONObject(i);
                if (cartItemObj != null) {
                    // Cart items get no parent link, unlike photos and captions.
                    MDCart.MDCartItem text = new MDCart.MDCartItem(cartItemObj);
                    this.cartItems.add(text);
                }
            }
        }
        JSONObject quantitiesObj = json.optJSONObject(MugItem.kPageQuantityMap);
        if (quantitiesObj != null) {
            quantities.clear();
            for (Iterator<String> it = quantitiesObj.keys(); it.hasNext(); ) {
                String key = it.next();
                // A value that is not a number reads as 0.
                int quantity = quantitiesObj.optInt(key);
                this.quantities.put(key, quantity);
            }
        }
    }

    /**
     * Lists are always written, even empty. A null template id or color leaves that key out,
     * because JSONObject.put with a null value removes the key. Any exception stops the export and
     * returns what was filled so far.
     */
    public JSONObject exportJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put(MugItem.kPageLayoutID, this.templateId);
            json.put(MugItem.kPageColor, this.color);
            JSONArray photosObj = new JSONArray();
            for (MugPhoto photo : photos) {
                photosObj.put(photo.exportJSONObject());
            }
            json.put(MugItem.kPagePhotos, photosObj);

            JSONArray textsObj = new JSONArray();
            for (MugCaption text : texts) {
                textsObj.put(text.exportJSONObject());
            }
            json.put(MugItem.kPageTexts, textsObj);

            JSONArray cartItemsObj = new JSONArray();
            for (MDCart.MDCartItem item : cartItems) {
                // Exported in the form the MDCartItem JSON constructor in load reads back.
                cartItemsObj.put(item.exportPCUItemJSONObject());
            }
            json.put(MugItem.kPageCartItems, cartItemsObj);

            JSONObject quantitiesObj = new JSONObject();
            if (quantities != null) {
                for (Map.Entry<String, Integer> stringIntegerEntry : quantities.entrySet()) {
                    quantitiesObj.put((String) ((Map.Entry) stringIntegerEntry).getKey(), (Integer) ((Map.Entry) stringIntegerEntry).getValue());
                }
                json.put(MugItem.kPageQuantityMap, quantitiesObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Starts from a parcel round-trip, then replaces each list with fresh copies. addPhoto and
     * addCartItem clear their list on every call, so with source photos A and B the clone holds
     * only the copy of B; cart items are shared, not copied. Captions are appended, each with the
     * clone as parent.
     */
    public MugItem copy() {
        MugItem clone = CommonUtils.copy(this, CREATOR);
        clone.setTemplateId(this.templateId);
        clone.getPhotos().clear();
        ArrayList<MugPhoto> photos = getPhotos();
        if (photos != null) {
            for (int i = 0; i < photos.size(); i++) {
                clone.addPhoto(photos.get(i).copy());
            }
        }
        clone.getTexts().clear();
        ArrayList<MugCaption> texts = getTexts();
        if (texts != null) {
            for (int i = 0; i < texts.size(); i++) {
                clone.addCaption(texts.get(i).copy());
            }
        }
        clone.getCartItems().clear();
        ArrayList<MDCart.MDCartItem> cartItems = getCartItems();
        if (cartItems != null) {
            for (int i = 0; i < cartItems.size(); i++) {
                clone.addCartItem(cartItems.get(i));
            }
        }
        // getColor may first reset this item's own color to the template default.
        clone.setColor(this.getColor());
        // Copies entries into the clone's own map, so later quantity changes do not leak between
        // the two.
        clone.setQuantities(this.getQuantities());
        return clone;
    }

    /**
     * Unlike copy(), keeps every photo and caption in order and does not re-parent them; the
     * copies keep the parent their own copy() set. Cart item objects are shared with the source.
     */
    public void copyValue(MugItem source) {
        this.setTemplateId(source.getTemplateId());
        // Reading the color through getColor can normalise the source's stored color as a side
        // effect.
        this.setColor(source.getColor());
        this.setQuantities(source.getQuantities());
        this.photos.clear();
        ArrayList<MugPhoto> sphotos = source.getPhotos();
        if (sphotos != null) {
            for (int i = 0; i < sphotos.size(); i++) {
                MugPhoto tmp = sphotos.get(i).copy();
                this.photos.add(tmp);
            }
        }
        this.texts.clear();
        ArrayList<MugCaption> stexts = source.getTexts();
        if (stexts != null) {
            for (int i = 0; i < stexts.size(); i++) {
                MugCaption tmp = stexts.get(i).copy();
                this.texts.add(tmp);
            }
        }
        this.cartItems.clear();
        ArrayList<MDCart.MDCartItem> scartItems = source.getCartItems();
        if (scartItems != null) {
            this.cartItems.addAll(scartItems);
        }
    }

    /**
     * Looked up on every call, so a template added to or removed from the repository later is seen
     * at once.
     */
    public MugTemplate getLayoutTemplate() {
        return PreferencesRepository.getInstance().getMugTemplate(this.templateId);
    }

    /**
     * Template must be non-null.
     */
    public void setLayoutTemplate(MugTemplate template) {
        this.templateId = template.getTemplateId();
        this.save();
    }

    String getTemplateId() {
        return this.templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public ArrayList<MugPhoto> getPhotos() {
        return this.photos;
    }

    public void setPhotos(ArrayList<MugPhoto> photos) {
        this.photos = photos;
    }

    public ArrayList<MugCaption> getTexts() {
        return this.texts;
    }

    /**
     * Returns the first caption whose slot name matches; TextUtils.equals also matches when both
     * names are null.
     */
    public MugCaption getCaption(String slotName) {
        if (texts == null || texts.isEmpty()) {
            return null;
        }
        for (MugCaption caption : texts) {
            if (TextUtils.equals(slotName, caption.getSlotName())) {
                return caption;
            }
        }
        return null;
    }

    public void setTexts(ArrayList<MugCaption> texts) {
        this.texts = texts;
    }

    public MugPhoto getDefaultPhoto() {
        if (this.photos != null && this.photos.size() > 0) {
            return photos.get(0);
        }
        return null;
    }

    public MugCaption getDefaultCaption() {
        if (this.texts != null && this.texts.size() > 0) {
            return this.texts.get(0);
        }
        return null;
    }

    /**
     * Returns 0 for an empty key or a key never set.
     */
    public int getQuantity(String key) {
        if (!TextUtils.isEmpty(key) && this.quantities != null && this.quantities.containsKey(key)) {
            return quantities.get(key);
        }
        return 0;
    }

    /**
     * Empty keys are ignored.
     */
    public void setQuantity(String key, int q) {
        if (!TextUtils.isEmpty(key) && this.quantities != null) {
            this.quantities.put(key, q);
        }
    }

    public HashMap<String, Integer> getQuantities() {
        return quantities;
    }

    /**
     * Copies into the existing map so its identity stays stable. Passing this item's own map is
     * skipped, since clearing first would wipe the source before copying; null is ignored too.
     */
    public void setQuantities(HashMap<String, Integer> quantities) {
        if (quantities != null && quantities != this.quantities) {
            this.quantities.clear();
            for (Map.Entry<String, Integer> entry : quantities.entrySet()) {
                this.quantities.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Has a side effect: when a template exists and the stored color matches none of its options,
     * the stored color is reset to the template default. Without a template the stored value is
     * returned unchecked.
     */
    public String getColor() {
        MugTemplate template = PreferencesRepository.getInstance().getMugTemplate(this.templateId);
        if (template != null) {
            // 颜色不存在 所以获得默认颜色
            ArrayList<MugColorOption> colorOptions = template.getColorOptions();
            boolean isFind = false;
            if (colorOptions != null) {
                for (MugColorOption colorOption : colorOptions) {
                    // A null stored color never matches, so it always falls to the default.
                    if (colorOption.color_id.equalsIgnoreCase(this.color)) {
                        isFind = true;
                        break;
                    }
                }
            }
            if (!isFind) {
                this.setColor(template.getColorDefault());
            }
        }
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public ArrayList<MDCart.MDCartItem> getCartItems() {
        return this.cartItems;
    }

    /**
     * Returns null for an index past the end.
     */
    public MDCart.MDCartItem getCartItem(int index) {
        if (cartItems != null && cartItems.size() > index) {
            return cartItems.get(index);
        }
        return null;
    }

    public void setCartItems(ArrayList<MDCart.MDCartItem> cartItems) {
        this.cartItems = cartItems;
    }

    /**
     * Replaces any existing cart item, so the list holds one entry after this call.
     */
    public void addCartItem(MDCart.MDCartItem cartItem) {
        this.cartItems.clear();
        this.cartItems.add(cartItem);
    }

    /**
     * Replaces all photos with this one.
     */
    public void addPhoto(MugPhoto photo) {
        this.photos.clear();
        this.photos.add(photo);
        photo.setParent(this);
        this.save();
    }

    /**
     * Appends, so captions keep their slot order from the constructor.
     */
    public void addCaption(MugCaption caption) {
        this.texts.add(caption);
        caption.setParent(this);
        this.save();
    }

    /**
     * False when the template has no caption slots; otherwise true only when a first caption
     * exists and was not edited locally. Without a template the captions alone decide.
     */
    public boolean isDefaultCaption() {
        MugTemplate template = PreferencesRepository.getInstance().getMugTemplate(this.templateId);
        if (template != null && template.getCaptionSlots().size() <= 0) {
            return false;
        }
        MugCaption caption = this.getDefaultCaption();
        return caption != null && !caption.isLocalEdited();
    }

    /**
     * Returns true as soon as any caption is unedited, and false when every caption is edited or
     * there are none.
     */
    public boolean isAllDefaultCaption() {
        MugTemplate template = PreferencesRepository.getInstance().getMugTemplate(this.templateId);
        if (template != null && template.getCaptionSlots().size() <= 0) {
            return false;
        }
        for (MugCaption caption : getTexts()) {
            if (!caption.isLocalEdited()) {
                return true;
            }
        }
        return false;
    }

    /**
     * These color-option lookups return null without a template; the font-color ones below return
     * Color.BLACK instead.
     */
    public String getColorOption_ButtonCaption(String id) {
        MugTemplate template = PreferencesRepository.getInstance().getMugTemplate(this.templateId);
        if (template != null) {
            return template.getColorOption_ButtonCaption(id);
        }
        return null;
    }

    public String getColorOption_MaskLayer(String id) {
        MugTemplate template = PreferencesRepository.getInstance().getMugTemplate(this.templateId);
        if (template != null) {
            return template.getColorOption_MaskLayer(id);
        }
        return null;
    }

    public String getColorOption_Thumbnail(String id) {
        MugTemplate template = PreferencesRepository.getInstance().getMugTemplate(this.templateId);
        if (template != null) {
            return template.getColorOption_Thumbnail(id);
        }
        return null;
    }

    public int getColorOption_FontColor(String id) {
        MugTemplate template = PreferencesRepository.getInstance().getMugTemplate(this.templateId);
        if (template != null) {
            return template.getColorOption_FontColor(id);
        }
        return Color.BLACK;
    }

    public int getColorOptionFontColor(String id, String barcodeTextColor) {
        MugTemplate template = PreferencesRepository.getInstance().getMugTemplate(this.templateId);
        if (template != null) {
            return template.getColorOptionFontColor(id, barcodeTextColor);
        }
        return Color.BLACK;
    }
}
