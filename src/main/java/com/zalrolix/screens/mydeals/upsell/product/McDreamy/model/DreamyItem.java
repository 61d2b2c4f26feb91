/*
 * Extends the pillow item model with a SKU key that travels with it through parcels, JSON and
 * copies. A new item takes the key of the helper's current SKU, or the helper's default key when
 * no current SKU is set. load and export add the key under kPageSKUKey beside the parent's fields.
 * Slot-name lookups match photos by slotName, either returning the photo or resolving its itemID
 * through the shared MDCart, and recoverCartItem2Cart pushes the item's saved cart entries back
 * into that cart. getSkuInfo turns the key into product-factory SKU data once the factory's SKU
 * map is ready.
 */
package com.zalrolix.screens.mydeals.upsell.product.McDreamy.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.McDreamyDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowCaption;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItem;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowPhoto;

import java.util.ArrayList;

import org.json.JSONObject;

public class DreamyItem extends PillowItem {

    private static final String TAG = DreamyItem.class.getSimpleName();

    public static final Parcelable.Creator<DreamyItem> CREATOR = new Parcelable.Creator<DreamyItem>() {
        @Override
        public DreamyItem createFromParcel(Parcel in) {
            return new DreamyItem(in);
        }

        @Override
        public DreamyItem[] newArray(int size) {
            return new DreamyItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public static final String kPageSKUKey = "sku_key";

    /**
     * Reads the parent's fields first and the SKU key last, mirroring writeToParcel; changing one
     * order without the other shifts every later field read from the parcel.
     */
    protected DreamyItem(Parcel in) {
        super(in);
        skuKey = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(skuKey);
    }

    protected String skuKey;

    /**
     * When the helper has no current SKU info, the helper's default key is used instead.
     */
    public DreamyItem(String templateId) {
        super(templateId);
        skuKey = McDreamyDataHelper.getInstance().getCurrentSkuInfo() != null ? McDreamyDataHelper.getInstance().getCurrentSkuInfo().getKey() : McDreamyDataHelper.getInstance().getDefaultSkuKey();
    }

    @Override
    public void load(JSONObject jsonObj) {
        super.load(jsonObj);
        // optString gives an empty string when the JSON lacks the key, so loading data without it
        // replaces the constructor's key with an empty one.
        skuKey = jsonObj.optString(kPageSKUKey);
    }

    @Override
    public JSONObject exportJSONObject() {
        JSONObject jsonObj = super.exportJSONObject();
        // A failed put is only printed; the parent's JSON is still returned, without the SKU key.
        try {
            jsonObj.put(kPageSKUKey, skuKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    @Override
    public DreamyItem copy() {
        // The copy made through CREATOR is then rebuilt: its photos and captions are cleared and
        // refilled with each element's copy() result, so the new item gets its own photo and
        // caption objects.
        DreamyItem newItem = CommonUtils.copy(this, CREATOR);
        newItem.setTemplateId(templateId);
        newItem.getPhotos().clear();
        ArrayList<PillowPhoto> photos = getPhotos();
        if (photos != null) {
           for (int i = 0; i < photos.size(); i++) {
               newItem.addPhoto(photos.get(i).copy());
           }
        }
        newItem.getTexts().clear();
        ArrayList<PillowCaption> texts = getTexts();
        if (texts != null) {
            for (int i = 0; i < texts.size(); i++) {
                newItem.addCaption(texts.get(i).copy());
            }
        }
        // Cart entries are added back as the same MDCartItem objects rather than copies, so both
        // items refer to them.
        newItem.getCartItems().clear();
        ArrayList<MDCart.MDCartItem> cartItems = getCartItems();
        if (cartItems != null) {
            for (int i = 0; i < cartItems.size(); i++) {
                newItem.addCartItem(cartItems.get(i));
            }
        }
        newItem.setColor(getColor());
        newItem.setQuantities(getQuantities());
        skuKey = getSkuKey();
        return newItem;
    }

    public void copyValue(DreamyItem newItem) {
        super.copyValue(newItem);
        skuKey = newItem.getSkuKey();
    }

    @Override
    @Deprecated
    public String getTemplateId() {
        return super.getTemplateId();
    }

    @Override
    @Deprecated
    public void setTemplateId(String templateId) {
        super.setTemplateId(templateId);
    }

    @Override
    @Deprecated()
    public MDCart.MDCartItem getCartItem(int n) {
        return super.getCartItem(n);
    }

    /**
     * Returns the cart item for the first photo whose slotName matches, or null when none does.
     * slotName must be non-null here because equals is called on it, whereas getPhoto accepts
     * null.
     */
    public MDCart.MDCartItem getCartItem(String slotName) {
        if (photos != null && !photos.isEmpty()) {
            for (PillowPhoto photo : photos) {
                if (slotName.equals(photo.slotName)) {
                    return MDCart.getInstance().getItemByItemID(photo.itemID);
                }
            }
        }
        return null;
    }

    /**
     * TextUtils.equals lets a null slotName match a photo whose slotName is also null; the first
     * match wins.
     */
    public PillowPhoto getPhoto(String slotName) {
        if (photos != null && !photos.isEmpty()) {
            for (PillowPhoto photo : photos) {
                if (TextUtils.equals(slotName, photo.slotName)) {
                    return photo;
                }
            }
        }
        return null;
    }

    /**
     * Re-adds saved entries to the shared cart, skipping those with an empty ID and those whose ID
     * the cart already resolves, so an ID the cart holds is not added again.
     */
    public void recoverCartItem2Cart() {
        if (cartItems != null && !cartItems.isEmpty()) {
            for (MDCart.MDCartItem item : cartItems) {
                String itemID = item.getItemID();
                if (!TextUtils.isEmpty(itemID)) {
                    if (MDCart.getInstance().getItemByItemID(itemID) == null) {
                        MDCart.getInstance().addItem(item);
                    }
                }
            }
        }
    }

    /**
     * Example: with quantities {"A": 3}, getQuantity("A") gives 3, while getQuantity("B") or an
     * empty sku gives 1.
     */
    @Override
    public int getQuantity(String sku) {
        // defaults to 1 when no quantity is stored for the SKU
        if (!TextUtils.isEmpty(sku) && quantities != null && quantities.containsKey(sku)) {
            return quantities.get(sku);
        }
        return 1;
    }

    public String getSkuKey() {
        return skuKey;
    }

    public void setSkuKey(String skuKey) {
        this.skuKey = skuKey;
    }

    /**
     * Returns null, with an error log, both while the factory's SKU map is not ready and when
     * skuKey matches no SKU, so callers must handle null.
     */
    public MDProductFactory.MDSKUInfo getSkuInfo() {
        if (!MDProductFactory.getInstance().isSkuMapReady()) {
            com.alnoro.wrenda.commonlibrary.tools.Log.e(TAG, "getSkuInfo--->isSkuMapReady failed!");
            return null;
        }
        MDProductFactory.MDSKUInfo skuInfo = MDProductFactory.getInstance().getSkuByKey(skuKey);
        if (skuInfo == null) {
            com.alnoro.wrenda.commonlibrary.tools.Log.e(TAG, "getSkuInfo--->skuInfo == null!");
            return null;
        }
        return skuInfo;
    }
}
