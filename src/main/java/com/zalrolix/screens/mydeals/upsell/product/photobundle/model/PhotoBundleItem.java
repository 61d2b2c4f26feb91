/*
 * A bundle item keyed by template id. It holds at most one photo per slot name when photos are
 * added through addPhoto, plus the cart items linked to it. Only templateId and photos go through
 * a Parcel. A parcelled copy therefore starts with no cart items, and its photos have no parent,
 * since PhotoBundlePhoto does not write parent.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalrolix.common.MDCart;

import java.util.ArrayList;

public class PhotoBundleItem implements Parcelable {
    public static final String kPageLayoutID = "template";
    private static final String TAG = "PhotoBundleItem";
    public static final Creator<PhotoBundleItem> CREATOR = new Creator<PhotoBundleItem>() {
        @Override
        public PhotoBundleItem createFromParcel(Parcel in) {
            return new PhotoBundleItem(in);
        }

        @Override
        public PhotoBundleItem[] newArray(int size) {
            return new PhotoBundleItem[size];
        }
    };

    protected String templateId;
    protected ArrayList<PhotoBundlePhoto> photos = new ArrayList<PhotoBundlePhoto>();
    protected ArrayList<MDCart.MDCartItem> cartItems = new ArrayList<MDCart.MDCartItem>();

    protected PhotoBundleItem(Parcel in) {
        templateId = in.readString();

        // cartItems keeps the empty list from its initializer, because it is not parcelled.
        photos = in.createTypedArrayList(PhotoBundlePhoto.CREATOR);
    }

    public PhotoBundleItem(String id) {
        this.templateId = id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(templateId);
        dest.writeTypedList(photos);
    }

    public ArrayList<PhotoBundlePhoto> getPhotos() {
        return this.photos;
    }

    /**
     * This returns the first photo whose slot name matches. TextUtils.equals lets a null name
     * match a photo with a null slot name.
     */
    public PhotoBundlePhoto getPhoto(String pslotName) {

        if (this.photos == null || this.photos.isEmpty()) {
            return null;
        }

        for (PhotoBundlePhoto photo : this.photos) {
            if (TextUtils.equals(pslotName, photo.getSlotName())) {
                return photo;
            }
        }
        return null;
    }

    public void addCartItem(MDCart.MDCartItem item) {
        cartItems.add(item);
    }

    /**
     * The linked entry is found by case-insensitive id, but the MDCart entry is looked up by the
     * exact id. Returning right after remove stops the for-each from iterating a list it just
     * changed, which would otherwise throw ConcurrentModificationException. Each linked cart item
     * must have a non-null id.
     */
    private void removeCartItem(String itemID) {

        if (TextUtils.isEmpty(itemID)) {
            return;
        }

        if (this.cartItems == null || this.cartItems.isEmpty()) {
            return;
        }

        for (MDCart.MDCartItem cartItem : this.cartItems) {
            if (TextUtils.isEmpty(itemID)) {
                continue;
            }

            String tmp = cartItem.getItemID();
            if (tmp.equalsIgnoreCase(itemID)) {
                MDCart.MDCartItem cartItemItem = MDCart.getInstance().getItemByItemID(itemID);
                if (cartItemItem != null) {
                    MDCart.getInstance().deleteItem(cartItemItem);
                }
                cartItems.remove(cartItem);
                return;
            }
        }
    }



    /**
     * When the slot is taken, the old photo is dropped and its cart item is deleted from MDCart
     * before the new photo is added. This keeps one photo per slot.
     */
    public void addPhoto(PhotoBundlePhoto photo) {
        PhotoBundlePhoto tmpPhoto = getPhoto(photo.getSlotName());
        if (null != tmpPhoto) {
            photos.remove(tmpPhoto);
            removeCartItem(tmpPhoto.getItemID());
        }
        photos.add(photo);
        photo.setParent(this);
    }

    /**
     * Linked cart items are left untouched.
     */
    public void clearPhotos() {

        this.photos.clear();
    }


    @Override
    public int describeContents() {
        return 0;
    }
}
