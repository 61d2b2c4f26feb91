/*
 * Holds the state of one blanket product: a template ID, one photo per slot, the cart entries
 * paired with those photos, a quantity and a SKU key. The item converts to and from a Parcel,
 * which copy() relies on, and to and from JSON through load and exportJSONObject. Adding a photo
 * keeps the photo list and the global MDCart in step. The old photo in the same slot and its cart
 * entry are dropped, and the new photo's cart entry is marked filtered. recoverCartItem2Cart
 * pushes the locally kept cart entries back into the global cart when they are missing there.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.McBlanketDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketTemplate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlanketItem implements Parcelable {
   

    @Deprecated
    protected String templateId;
    /**
     * Holds at most one photo per slot name when filled through addPhoto, which replaces a photo
     * in the same slot. load, setPhotos and copyValue add entries without that check.
     */
    protected ArrayList<BlanketPhoto> photos = new ArrayList<>();
    /**
     * Local record of cart entries paired with photos. removeCartItem matches them by item ID
     * ignoring case, and recoverCartItem2Cart re-adds them to the global cart.
     */
    protected ArrayList<MDCart.MDCartItem> cartItems = new ArrayList<>();
    protected int quantity;
    protected String skuKey;
    
    /**
     * Keys shared by load and exportJSONObject, so a round trip reads back the fields that were
     * written.
     */
    public static final String kPageLayoutID = "template";
    public static final String kPagePhotos = "photos";
    public static final String kPageQuantity = "quantity";
    public static final String kPageSKUKey = "sku_key";
    public static final String kPageCartItems = "cartitems";

    /**
     * Reads the fields in the order writeToParcel writes them: template ID, photos, quantity, SKU
     * key. cartItems are not in the parcel, so a parcelled item starts with an empty list. Photos
     * read here have no parent set.
     */
    protected BlanketItem(Parcel in) {
        templateId = in.readString();
        photos = new ArrayList<BlanketPhoto>();
        in.readTypedList(photos, BlanketPhoto.CREATOR);
        quantity = in.readInt();
        skuKey = in.readString();
    }
    

    public static final Creator<BlanketItem> CREATOR = new Creator<BlanketItem>() {
        @Override
        public BlanketItem createFromParcel(Parcel in) {
            return new BlanketItem(in);
        }

        @Override
        public BlanketItem[] newArray(int size) {
            return new BlanketItem[size];
        }
    };

    /**
     * Starts with quantity 1. The SKU key comes from the helper's current SKU when there is one,
     * otherwise from the helper's default key.
     */
    public BlanketItem(String templateId) {
        super();
        
        this.templateId = templateId;
        this.skuKey = McBlanketDataHelper.getInstance().getCurrentSkuInfo() != null ? McBlanketDataHelper.getInstance().getCurrentSkuInfo().getKey() : McBlanketDataHelper.getInstance().getDefaultSkuKey();
        this.quantity = 1;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(templateId);
        dest.writeTypedList(photos);
        dest.writeInt(quantity);
        dest.writeString(skuKey);
    }
    

    /**
     * optString turns a missing template or SKU key into an empty string, and a missing quantity
     * becomes 0 rather than the constructor's 1. The photo and cart lists are replaced only when
     * their arrays are present; otherwise the current lists stay. Array entries that are not
     * objects are skipped.
     */
    public void load(JSONObject json) {
        templateId = json.optString(kPageLayoutID);
        quantity = json.optInt(kPageQuantity, 0);
        
        JSONArray photosJson = json.optJSONArray(kPagePhotos);
        if (photosJson != null) {
            photos.clear();
            for (int i = 0; i < photosJson.length(); i++) {
                JSONObject jsonObj = photosJson.optJSONObject(i);
                if (jsonObj != null) {
                    BlanketPhoto blanketPhoto = new BlanketPhoto(jsonObj);
                    // The JSON carries no parent, so each loaded photo is tied to this item here.
                    blanketPhoto.setParent(this);
                    photos.add(blanketPhoto);
                }
            }
        }
        
        JSONArray cartItemsJson = json.optJSONArray(kPageCartItems);
        if (cartItemsJson != null) {
            cartItems.clear();
            for (int i = 0; i < cartItemsJson.length(); i++) {
                JSONObject jsonObj = cartItemsJson.optJSONObject(i);
                if (jsonObj != null) {
                    MDCart.MDCartItem item = new MDCart.MDCartItem(jsonObj);
                    cartItems.add(item);
                }
            }
        }
        
        skuKey = json.optString(kPageSKUKey);
    }
    
    /**
     * Cart items use their PCU export form. If any put throws, the exception is printed and the
     * partly filled object is still returned, so later keys can be absent.
     */
    public JSONObject exportJSONObject() {
        JSONObject json = new JSONObject();
        
        try{
            json.put(kPageLayoutID, templateId);
            json.put(kPageQuantity, quantity);
            
            JSONArray photosJsons = new JSONArray();
            for(BlanketPhoto photo : photos) {
                photosJsons.put(photo.exportJSONObject());
            }
            json.put(kPagePhotos, photosJsons);
            
            JSONArray cartitemsJsons = new JSONArray();
            for(MDCart.MDCartItem item : cartItems) {
                cartitemsJsons.put(item.exportPCUItemJSONObject());
            }
            json.put(kPageCartItems, cartitemsJsons);
            
            json.put(kPageSKUKey, skuKey);
            
        }catch (Exception e){
            e.printStackTrace();
        }

        return json;

    }
    

    /**
     * Starts from CommonUtils.copy with CREATOR, then rebuilds both lists. Photos are copied with
     * BlanketPhoto.copy and added through addPhoto. That re-parents each one to the new item and
     * marks its global cart entry filtered. Because the list was just cleared, no slot is found to
     * replace. Cart items are added as the same references, not copies.
     */
    public BlanketItem copy() {
        BlanketItem newBlanketItem= CommonUtils.copy(this, CREATOR);
        
        newBlanketItem.setTemplateId(templateId);

        newBlanketItem.getPhotos().clear();
        ArrayList<BlanketPhoto> photos = this.getPhotos();
        if (photos != null) {
            for (int i = 0; i < photos.size(); i++) {
                BlanketPhoto photo = photos.get(i).copy();
                newBlanketItem.addPhoto(photo);
            }
        }
        
        newBlanketItem.getCartItems().clear();
        ArrayList<MDCart.MDCartItem> cartItems = this.getCartItems();
        if (cartItems != null) {
            for(int i = 0; i < cartItems.size(); i++) {
                newBlanketItem.addCartItem(cartItems.get(i));
            }
        }

        newBlanketItem.setQuantity(this.getQuantity());
        newBlanketItem.setSkuKey(this.getSkuKey());
        return newBlanketItem;
    }

    /**
     * Copies into this item in place, except quantity, which this item keeps. Photos are
     * deep-copied and added directly, so they keep the source item as parent. Cart items are
     * shared references.
     */
    public void copyValue(BlanketItem srcBlanketItem) {

        this.setTemplateId(srcBlanketItem.getTemplateId());

        this.photos.clear();
        ArrayList<BlanketPhoto> photos = srcBlanketItem.getPhotos();
        if (photos != null) {
            for (int i = 0; i < photos.size(); i++) {
                BlanketPhoto photo = photos.get(i).copy();
                this.photos.add(photo);
            }
        }
        
        this.cartItems.clear();
        ArrayList<MDCart.MDCartItem> cartItems = srcBlanketItem.getCartItems();
        if (cartItems != null) {
            this.cartItems.addAll(cartItems);
        }

        this.skuKey = srcBlanketItem.getSkuKey();
    }

    /**
     * Stores only the template's ID, then calls the save hook.
     */
    public void setLayoutTemplate(BlanketTemplate layoutTemplate) {
        this.templateId = layoutTemplate.getTemplateId();
        save();
    }

    public BlanketTemplate getLayoutTemplate() {
        return null;
    }

    protected void save() {
    }
    
    @Deprecated
    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
    
    @Deprecated
    public String getTemplateId() {
        return this.templateId;
    }

    public ArrayList<BlanketPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<BlanketPhoto> paramsList) {
        this.photos = paramsList;
    }

    /**
     * Resolves the first photo in the slot through the global MDCart by its item ID, not through
     * this item's cartItems. slotIdentifier is dereferenced here, unlike in getPhoto, which uses
     * TextUtils.equals. Returns null when no slot matches.
     */
    public MDCart.MDCartItem getCartItem(String slotIdentifier) {
        if (photos != null && !photos.isEmpty()) {
            for (BlanketPhoto photo : photos) {
                if (slotIdentifier.equals(photo.slotName)) {
                    return MDCart.getInstance().getItemByItemID(photo.itemID);
                }
            }
        }

        return null;
    }
    
    @Deprecated
    public MDCart.MDCartItem getCartItem(int index) {
        if (cartItems != null && cartItems.size() > index) {
            return cartItems.get(index);
        }
        return null;
    }

    /**
     * Returns the first photo whose slot name equals slotIdentifier, with null matching a photo
     * whose slot name is null.
     */
    public BlanketPhoto getPhoto(String slotIdentifier) {
        if (photos != null && !photos.isEmpty()) {
            for (BlanketPhoto photo : photos) {
                if (TextUtils.equals(slotIdentifier, photo.slotName)) {
                    return photo;
                }
            }
        }

        return null;
    }
    
    /**
     * First photo in list order, or null when there are none.
     */
    public BlanketPhoto getDefaultPhoto() {
        if (photos != null && photos.size() > 0) {
            return photos.get(0);
        }

        return null;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getSkuKey() {
        return skuKey;
    }

    public void setSkuKey(String skuKey) {
        this.skuKey = skuKey;
    }
    
    private static final String TAG = BlanketItem.class.getSimpleName();
    /**
     * Resolves skuKey through the product factory. It logs an error and returns null when the SKU
     * map is not ready or the key is unknown.
     */
    public MDProductFactory.MDSKUInfo getSkuInfo() {
        if(!MDProductFactory.getInstance().isSkuMapReady()) {
            Log.e(TAG, "getSkuInfo--->isSkuMapReady failed!");
            return null;
        }

        MDProductFactory.MDSKUInfo skuInfo = MDProductFactory.getInstance().getSkuByKey(skuKey);
        if (skuInfo == null) {
            Log.e(TAG, "getSkuInfo--->skuInfo == null!");
            return null;
        }

        return skuInfo;
    }

    public ArrayList<MDCart.MDCartItem> getCartItems() {
        return cartItems;
    }

    public void setCartItems(ArrayList<MDCart.MDCartItem> val) {
        this.cartItems = val;
    }


    public void addCartItem(MDCart.MDCartItem item) {
        cartItems.add(item);
    }

    /**
     * Only cart entries with a non-empty item ID are considered. One whose ID the global cart does
     * not already hold is added; entries already present are left alone.
     */
    public void recoverCartItem2Cart() {
        if(cartItems!=null && !cartItems.isEmpty()){
            for(MDCart.MDCartItem mdItem: cartItems){
                String itemId = mdItem.getItemID();
                if(!TextUtils.isEmpty(itemId)){
                    if(MDCart.getInstance().getItemByItemID(itemId)==null)//the pairing item is not in cart
                        MDCart.getInstance().addItem(mdItem);
                }
            }
        }
    }


    /**
     * Finds the first local entry whose ID matches itemId ignoring case. It deletes the global
     * cart entry looked up by the exact itemId, then removes the local entry after the loop so the
     * list is not changed while being iterated. An empty or null itemId does nothing.
     */
    private void removeCartItem(String itemId) {
        if(TextUtils.isEmpty(itemId))
            return;
        MDCart.MDCartItem cartItem = null;
        if(cartItems !=null && !cartItems.isEmpty()){
            for(MDCart.MDCartItem mdItem: cartItems){
                String tmpItemId = mdItem.getItemID();
                if(!TextUtils.isEmpty(tmpItemId) && tmpItemId.equalsIgnoreCase(itemId)){
                    MDCart.MDCartItem paringItem = MDCart.getInstance().getItemByItemID(itemId);
                    if(paringItem!=null)
                        MDCart.getInstance().deleteItem(paringItem);
                    cartItem = mdItem;
                    break;
                }
            }
        }

        if(cartItem!=null)
            cartItems.remove(cartItem);
    }

    /**
     * Example: the slot "A" holds a photo for item X, and a photo for "A" with item Y arrives. X's
     * photo is removed, X leaves the local list and the global cart, and Y's photo is appended,
     * parented and saved. If Y is in the global cart, its entry is marked filtered.
     */
    public void addPhoto(BlanketPhoto photo) {
        BlanketPhoto oldPhoto = getPhoto(photo.slotName);
        if (oldPhoto != null) {
            photos.remove(oldPhoto);

            removeCartItem(oldPhoto.getItemID());
        }
        
        photos.add(photo);
        photo.setParent(this);
        save();

        String itemId = photo.getItemID();
        if(!TextUtils.isEmpty(itemId)) {
            MDCart.MDCartItem cartItem = MDCart.getInstance().getItemByItemID(itemId);
            if (cartItem != null) {
                cartItem.setIsFilted(true);
            }
        }
    }

}
