/*
 * A PopSocket design kept as an editable, serializable record: a template id, photos keyed by slot
 * name, the cart items behind those photos, a quantity and a SKU key. It travels three ways:
 * through a Parcel, which carries template, photos, quantity and SKU only; through JSON via load
 * and exportJSONObject; and through copy or copyValue, which duplicate photos but share the cart
 * item objects. Placing a photo with addPhoto keeps the global MDCart in step, deleting the cart
 * entry of any photo it displaces and flagging the new photo's entry. getCartItem(String) and
 * recoverCartItem2Cart also read or write MDCart, so this class shares that singleton's state.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDCart.MDCartItem;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.mc.McPopSocketDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketTemplate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopSocketItem implements Parcelable {

	private static final String TAG = PopSocketItem.class.getSimpleName();

	/**
	 * Keys read by load and written by exportJSONObject; both sides must use the same names for a
	 * saved design to read back.
	 */
	public static final String kPageLayoutID = "template";
	public static final String kPagePhotos = "photos";
	public static final String kPageCartItems = "cartitems";
	public static final String kPageTexts = "texts";
	public static final String kPageQuantity = "quantity";
	public static final String kPageSKUKey = "sku_key";

	protected String templateId;
	/**
	 * Photos are found by slot name; addPhoto keeps at most one per slot, while load and setPhotos
	 * take the list as given.
	 */
	protected ArrayList<PopSocketPhoto> photos = new ArrayList<PopSocketPhoto>();
	/**
	 * Local record of the cart items behind this design; recoverCartItem2Cart pushes these back
	 * into MDCart.
	 */
	protected ArrayList<MDCartItem> cartItems = new ArrayList<MDCart.MDCartItem>();
	protected int quantity;
	protected String skuKey;
	/**
	 * Not written to a Parcel or to JSON; only copy and copyValue carry it across.
	 */
	private String previewItemId;

	/**
	 * Must read in the same order writeToParcel writes: template id, photos, quantity, SKU key.
	 * Cart items stay the empty list from the field initializer, and the photos come back with no
	 * parent set.
	 */
	protected PopSocketItem(Parcel in) {
		templateId = in.readString();
		photos = new ArrayList<PopSocketPhoto>();
		in.readTypedList(photos, PopSocketPhoto.CREATOR);
		quantity = in.readInt();
		skuKey = in.readString();
	}

	/**
	 * The SKU comes from the helper's current SKU if one is set, else from its default key; every
	 * design made here starts at quantity 1.
	 */
	public PopSocketItem(String templateid) {
		templateId = templateid;
		skuKey = McPopSocketDataHelper.getInstance().getCurrentSkuInfo() != null ? McPopSocketDataHelper.getInstance().getCurrentSkuInfo().getKey()
				: McPopSocketDataHelper.getInstance().getDefaultSkuKey();
		quantity = 1;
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
	 * Missing fields fall back: the template id and SKU key become empty strings and quantity
	 * becomes 0. The photo and cart lists are replaced only when their array is present, so an
	 * absent array leaves the current entries in place; array entries that are not objects are
	 * skipped. Loaded photos are parented to this item.
	 */
	public void load(JSONObject jsonObj) {

		templateId = jsonObj.optString(kPageLayoutID);
		quantity = jsonObj.optInt(kPageQuantity, 0);

		JSONArray itemsJsonArray = jsonObj.optJSONArray(kPagePhotos);
		if (itemsJsonArray != null) {
			photos.clear();
			for (int i = 0; i < itemsJsonArray.length(); i++) {

				JSONObject itemJsonObj = itemsJsonArray.optJSONObject(i);
				if (itemJsonObj != null) {
					PopSocketPhoto photo = new PopSocketPhoto(itemJsonObj);
					photo.setParent(this);
					photos.add(photo);
				}
			}
		}

		JSONArray itemCartJsonArray = jsonObj.optJSONArray(kPageCartItems);
		if (itemCartJsonArray != null) {
			cartItems.clear();
			for (int i = 0; i < itemCartJsonArray.length(); i++) {

				JSONObject itemJsonObj = itemCartJsonArray.optJSONObject(i);
				if (itemJsonObj != null) {
					MDCartItem cartItem = new MDCartItem(itemJsonObj);
					cartItems.add(cartItem);
				}
			}
		}
		skuKey = jsonObj.optString(kPageSKUKey);
	}

	/**
	 * A failure while building is only printed, and the partly filled object is still returned.
	 */
	public JSONObject exportJSONObject() {
		JSONObject jsonObj = new JSONObject();
		try {

			jsonObj.put(kPageLayoutID, templateId);
			jsonObj.put(kPageQuantity, quantity);

			JSONArray photoArray = new JSONArray();
			for (PopSocketPhoto photo : photos) {
				photoArray.put(photo.exportJSONObject());
			}
			jsonObj.put(kPagePhotos, photoArray);

			JSONArray cartArray = new JSONArray();
			for (MDCartItem item : cartItems) {
				cartArray.put(item.exportJSONObject());
			}
			jsonObj.put(kPageCartItems, cartArray);
			jsonObj.put(kPageSKUKey, skuKey);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObj;
	}

	/**
	 * Photos go through addPhoto on the new item, so each copy is parented to it and has its cart
	 * entry flagged in MDCart. Cart items are added by reference, so both items share the same
	 * MDCartItem objects.
	 */
	public PopSocketItem copy() {
		PopSocketItem item = CommonUtils.copy(this, CREATOR);
		item.setTemplateId(templateId);
		// Cleared so the list holds only the copies added below, whatever the new item started
		// with.
		item.getPhotos().clear();
		ArrayList<PopSocketPhoto> photos = getPhotos();
		if (photos != null) {
			for (int i = 0; i < photos.size(); i++) {
				PopSocketPhoto photoTmp = photos.get(i);
				item.addPhoto(photoTmp.copy());
			}
		}

		item.getCartItems().clear();
		ArrayList<MDCartItem> cartltems = getCartItems();
		if (cartltems != null) {
			for (int i = 0; i < cartltems.size(); i++) {
				item.addCartItem(cartltems.get(i));
			}
		}

		item.setQuantity(getQuantity());
		setSkuKey(getSkuKey());
		item.setPreviewItemId(getPreviewItemId());

		return item;
	}

	/**
	 * Overwrites this item's template, preview id, photos, cart items and SKU key from the source.
	 * Photos are copied through PopSocketPhoto.copy, while cart items are the source's own
	 * objects. Unlike copy, this path touches no MDCart entries.
	 */
	public void copyValue(PopSocketItem iten) {

		setTemplateId(iten.getTemplateId());
		setPreviewItemId(iten.getPreviewItemId());
		photos.clear();
		ArrayList<PopSocketPhoto> photos = iten.getPhotos();
		if (photos != null) {
			for (int i = 0; i < photos.size(); i++) {
				PopSocketPhoto photoTmp = photos.get(i);
				PopSocketPhoto photoCopy = photoTmp.copy();
				this.photos.add(photoCopy);
			}
		}

		cartItems.clear();
		ArrayList<MDCartItem> sourceCartItems = iten.getCartItems();
		if (sourceCartItems != null) {

			cartItems.addAll(sourceCartItems);
		}

		setSkuKey(iten.getSkuKey());
	}

	public void setLayoutTemplate(PopSocketTemplate tmpl) {
		templateId = tmpl.getTemplateId();
		save();
	}

	public PopSocketTemplate getLayoutTemplate() {
		return null;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public ArrayList<PopSocketPhoto> getPhotos() {
		return photos;
	}

	/**
	 * Unlike getPhoto, slotIndex must be non-null, since equals is called on it. The result comes
	 * from the global MDCart by the photo's item ID, not from this item's cartItems list.
	 */
	public MDCartItem getCartItem(String slotIndex) {
		if (photos == null || photos.isEmpty()) {
			return null;
		}
		for (PopSocketPhoto photo : photos) {
			if (slotIndex.equals(photo.slotName)) {
				return MDCart.getInstance().getItemByItemID(photo.itemID);
			}
		}
		return null;
	}

	/**
	 * Returns the first photo whose slot name matches; TextUtils.equals lets a null slotIndex
	 * match a photo whose slot name is null.
	 */
	public PopSocketPhoto getPhoto(String slotIndex) {
		if (photos == null || photos.isEmpty()) {
			return null;
		}

		for (PopSocketPhoto photo : photos) {
			if (TextUtils.equals(slotIndex, photo.slotName)) {
				return photo;
			}
		}
		return null;
	}

	public void setPhotos(ArrayList<PopSocketPhoto> photos) {
		this.photos = photos;
	}

	/**
	 * The first photo in list order, or null when there are none.
	 */
	public PopSocketPhoto getDefaultPhoto() {
		if (photos == null || photos.size() <= 0) {
			return null;
		}
		return photos.get(0);
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setQuantity(String skuKey, int quantity) {
		this.setSkuKey(skuKey);
		this.quantity = quantity;
	}

	public String getSkuKey() {
		return skuKey;
	}

	public void setSkuKey(String skuKey) {
		this.skuKey = skuKey;
	}

	/**
	 * Resolves the stored key through MDProductFactory; returns null, with an error log, when the
	 * factory's SKU map is not ready yet or holds no entry for the key.
	 */
	public MDProductFactory.MDSKUInfo getSkuInfo() {
		if (MDProductFactory.getInstance().isSkuMapReady() == false) {
			Log.e(TAG, "getSkuInfo--->isSkuMapReady failed!");
			return null;
		}

		MDProductFactory.MDSKUInfo info = MDProductFactory.getInstance().getSkuByKey(skuKey);
		if (info == null) {
			Log.e(TAG, "getSkuInfo--->skuInfo == null!");
			return null;
		}
		return info;
	}

	public ArrayList<MDCartItem> getCartItems() {
		return cartItems;
	}

	/**
	 * Returns null for an index at or past the end; callers must pass a non-negative index, since
	 * that case goes straight to ArrayList.get.
	 */
	@Deprecated
	public MDCartItem getCartItem(int itemIndex) {
		if (cartItems == null || cartItems.size() <= itemIndex) {
			return null;
		}
		return cartItems.get(itemIndex);
	}

	public void setCartItems(ArrayList<MDCartItem> cartItems) {
		this.cartItems = cartItems;
	}

	public void addCartItem(MDCartItem cartItem) {
		cartItems.add(cartItem);
	}

	/**
	 * Re-adds to MDCart each local cart item whose ID is non-empty and not already present there,
	 * so existing cart entries are neither duplicated nor replaced.
	 */
	public void recoverCartItem2Cart() {
		if (null == cartItems || cartItems.isEmpty()) {
			return;
		}
		for (MDCartItem item : cartItems) {
			String itemId = item.getItemID();
			if (TextUtils.isEmpty(itemId)) {
				continue;
			}

			MDCartItem cartItem = MDCart.getInstance().getItemByItemID(itemId);
			if (cartItem == null) {
				MDCart.getInstance().addItem(item);
			}
		}
	}

	/**
	 * Matches item IDs ignoring case, deletes the matching entry from MDCart if it is still there,
	 * then drops it from the local list.
	 */
	private void removeCartItem(String itemId) {

		if (TextUtils.isEmpty(itemId)) {
			return;
		}

		if (cartItems == null || cartItems.isEmpty()) {
			return;
		}

		for (MDCartItem item : cartItems) {
			String itemId_tmp = item.getItemID();
			if (!TextUtils.isEmpty(itemId) && itemId.equalsIgnoreCase(itemId_tmp)) {

				MDCartItem cartItem = MDCart.getInstance().getItemByItemID(itemId);
				if (cartItem != null) {
					MDCart.getInstance().deleteItem(cartItem);
				}

				cartItems.remove(item);

				// Leaving the loop right after the removal is required: continuing a for-each over
				// a list just modified would throw ConcurrentModificationException. Only the first
				// match is removed.
				break;
			}
		}
	}

	/**
	 * Keeps one photo per slot: an earlier photo in the same slot is removed along with its cart
	 * item, both here and in MDCart, before the new photo is added and parented to this item. For
	 * example, adding a photo for slot "a" while "a" holds item X deletes X from MDCart and from
	 * cartItems first.
	 */
	public void addPhoto(PopSocketPhoto photo) {
		PopSocketPhoto existingPhoto = getPhoto(photo.slotName);
		if (existingPhoto != null) {
			photos.remove(existingPhoto);
			removeCartItem(existingPhoto.getItemID());
		}
		photos.add(photo);
		photo.setParent(this);
		save();

		// set the filted status true
		String itemId = photo.getItemID();
		if (!TextUtils.isEmpty(itemId)) {
			MDCartItem addedItem = MDCart.getInstance().getItemByItemID(itemId);
			if (addedItem != null) {
				addedItem.setIsFilted(true);
			}
		}

	}

	protected void save() {

	}

	public String getPreviewItemId() {
		return previewItemId;
	}

	public void setPreviewItemId(String previewItemId) {
		this.previewItemId = previewItemId;
	}

	/**
	 * Parcel factory; copy also passes it to CommonUtils.copy.
	 */
	public static final Creator<PopSocketItem> CREATOR = new Creator<PopSocketItem>() {
		@Override
		public PopSocketItem createFromParcel(Parcel in) {
			return new PopSocketItem(in);
		}

		@Override
		public PopSocketItem[] newArray(int size) {
			return new PopSocketItem[size];
		}
	};
}
