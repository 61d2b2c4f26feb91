/*
 * Models one mask product page: its template id, the photos and captions placed in template slots,
 * the cart items tied to those photos, per-SKU quantities, color and SKU key. State moves between
 * three forms: JSON through load and exportJSONObject, Parcel through CREATOR and writeToParcel,
 * and in-memory copies through copy and copyValue. Templates are looked up by templateId in
 * MaskTemplateManager on each call, so setTemplateId must run before captions are created or photo
 * slots are checked. Replacing a photo also removes its cart item here and in the shared MDCart.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskColorBg;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaskItem implements Parcelable {
	/**
	 * Keys shared by load and exportJSONObject for the page's JSON form.
	 */
	public static final String kPageSKUKey = "sku_key";
	
	public static final String kPageTexts = "texts";
	
	public static final String kPagePhotos = "photos";
	
	public static final String kPageLayoutID = "template";
	
	public static final String kPageQuantityMap = "quantities";
	
	public static final String kPageCartItems = "cartitems";
	
	public static final String kPageColor = "color";
	
	public static final String kUid = "uid";
			
	private String templateId;	
	
	private String uid = "";
	
	private ArrayList<MaskPhoto> photos = new ArrayList<MaskPhoto>();
	private ArrayList<MaskCaption> maskCaptions =  new ArrayList<MaskCaption>();
	/**
	 * Cart items tied to photos by item id, compared ignoring case; copies of this item share
	 * these objects rather than duplicating them.
	 */
	private ArrayList<MDCart.MDCartItem> cartItems = new ArrayList<MDCart.MDCartItem>();
	/**
	 * Count per SKU key; setQuantities refills this map in place, so the same map instance is kept
	 * for the item's whole life.
	 */
	private HashMap<String, Integer> quantities = new HashMap<String, Integer>();

	private MaskColorBg mMaskColorBg;
	
	private String skuKey;
	private String color;
	/** Item id for preview **/
	private String previewItemId;
	
	public MaskItem() {
		uid = "";
	}

	protected void save() {
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them. Cart items, color background,
	 * preview item id and the edit flag are not in the parcel, so they keep their field defaults
	 * here.
	 */
	protected MaskItem(Parcel in) {
		templateId = in.readString();
		uid = in.readString();
		skuKey = in.readString();
		photos = new ArrayList<MaskPhoto>();
		in.readTypedList(photos, MaskPhoto.CREATOR);
		maskCaptions = new ArrayList<MaskCaption>();
		in.readTypedList(maskCaptions, MaskCaption.CREATOR);
		color = in.readString();
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			quantities.put(in.readString(), in.readInt());
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match the Parcel constructor
		dest.writeString(templateId);
		dest.writeString(uid);
		dest.writeString(skuKey);
		dest.writeTypedList(photos);
		dest.writeTypedList(maskCaptions);
		dest.writeString(color);
		// The size goes first so the reader knows how many key/value pairs follow.
		dest.writeInt(quantities.size());
		for (Map.Entry<String, Integer> entry : quantities.entrySet()) {
			dest.writeString(entry.getKey());
			dest.writeInt(entry.getValue());
		}
	}

	public static final Creator<MaskItem> CREATOR = new Creator<MaskItem>() {
		@Override
		public MaskItem createFromParcel(Parcel in) {
			return new MaskItem(in);
		}

		@Override
		public MaskItem[] newArray(int size) {
			return new MaskItem[size];
		}
	};
	
	/**
	 * Overwrites this item with the state of pageItems. Photos and captions are copied one by one,
	 * cart items are shared by reference, and quantities are copied entry by entry. uid, skuKey
	 * and the color background are left as they are.
	 */
	public void copyValue(MaskItem pageItems){
		
		this.setTemplateId(pageItems.getTemplateId());
		// Color is set after setTemplateId, because setTemplateId resets color to empty.
		this.setColor(pageItems.getColor());
		this.setQuantities(pageItems.getQuantities());
		this.setPreviewItemId(pageItems.getPreviewItemId());
		
		photos.clear();
		ArrayList<MaskPhoto> sourcePhotos = pageItems.getPhotos();
		if (sourcePhotos != null) {
			for (int i = 0; i < sourcePhotos.size(); i++) {
				MaskPhoto copy = sourcePhotos.get(i).copy();
				this.photos.add(copy);
			}
		}

		// Clearing here also drops any initial caption that setTemplateId may have just created,
		// so only the source's captions remain.
		maskCaptions.clear();
		ArrayList<MaskCaption> sourceCaptions = pageItems.getMaskCaptions();
		if (sourceCaptions != null) {
			for (int i = 0; i <  sourceCaptions.size(); i++) {
				MaskCaption copy = sourceCaptions.get(i).copy();
				this.maskCaptions.add(copy);
			}
		}
		
		cartItems.clear();
		ArrayList<MDCart.MDCartItem> sourceCartItems = pageItems.getCartItems();
		if (sourceCartItems != null) {
			this.cartItems.addAll(sourceCartItems);
		}
		
	}
	
	
	public void setUid(String uid) {
		this.uid = uid;
	}

	
	public MaskColorBg getMaskColorBg() {
		return mMaskColorBg;
	}


	public void setMaskColorBg(MaskColorBg mMaskColorBg) {
		this.mMaskColorBg = mMaskColorBg;
	}


	/**
	 * Scalar fields are always overwritten, and optString gives an empty string for a missing key.
	 * Each list or the map is replaced only when its key is present, so a missing array keeps the
	 * current contents. Array entries that are not JSON objects are skipped.
	 */
	public void load(JSONObject jsonObject) {
		templateId = jsonObject.optString(kPageLayoutID);
		color = jsonObject.optString(kPageColor);
		uid = jsonObject.optString(kUid);
		skuKey = jsonObject.optString(kPageSKUKey);

		JSONArray photosJso = jsonObject.optJSONArray(kPagePhotos);
		if (photosJso != null) {
			photos.clear();
			for (int i = 0; i < photosJso.length(); i++) {
				JSONObject photoJso = photosJso.optJSONObject(i);
				if (photoJso != null) {
					MaskPhoto photoItem = new MaskPhoto(photoJso);
					// Loaded photos and captions get this item as parent; cart items have no
					// parent link.
					photoItem.setParent(this);
					photos.add(photoItem);
				}
			}
		}
		
		JSONArray textsJso = jsonObject.optJSONArray(kPageTexts);
		if (textsJso != null) {
			maskCaptions.clear();
			for (int i = 0; i < textsJso.length(); i++) {
				JSONObject textJso = textsJso.optJSONObject(i);
				if (textJso != null) {
					MaskCaption CaptionItem = new MaskCaption(textJso);
					CaptionItem.setParent(this);
					maskCaptions.add(CaptionItem);
				}
			}
		}

		JSONArray cartItemsJso = jsonObject.optJSONArray(kPageCartItems);
		if (cartItemsJso != null) {
			cartItems.clear();
			for (int i = 0; i < cartItemsJso.length(); i++) {
				JSONObject cartItemJso = cartItemsJso.optJSONObject(i);
				if (cartItemJso != null) {
					MDCart.MDCartItem item = new MDCart.MDCartItem(cartItemJso);
					cartItems.add(item);
				}
			}
		}

		JSONObject quantitiesJso = jsonObject.optJSONObject(kPageQuantityMap);
		if (quantitiesJso != null) {
			quantities.clear();
			Iterator<String> iterator = quantitiesJso.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				// optInt yields 0 for a value that is not a number.
				int value = quantitiesJso.optInt(key);
				quantities.put(key, value);
			}
		}
	}

	/**
	 * Uses the same keys that load reads; previewItemId, the color background and the edit flag
	 * are not exported. Any exception stops the filling, and the partly filled object is still
	 * returned. Quantities are left out only when the map is null.
	 */
	public JSONObject exportJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(kPageLayoutID, templateId);
			jsonObject.put(kUid, uid);
			jsonObject.put(kPageColor, color);
			jsonObject.put(kPageSKUKey, skuKey);

			JSONArray photosJso = new JSONArray();
			for (MaskPhoto item : photos) {
				photosJso.put(item.exportJSONObject());
			}
			jsonObject.put(kPagePhotos, photosJso);

			JSONArray textsJso = new JSONArray();
			for (MaskCaption item : maskCaptions) {
				textsJso.put(item.exportJSONObject());
			}
			jsonObject.put(kPageTexts, textsJso);

			JSONArray cartItemsJso = new JSONArray();
			for (MDCart.MDCartItem item : cartItems) {
				cartItemsJso.put(item.exportJSONObject());
			}
			jsonObject.put(kPageCartItems, cartItemsJso);

			JSONObject quantitiesJso = new JSONObject();
			if (quantities != null) {
				for (Map.Entry<String, Integer> entry : quantities.entrySet()) {
					quantitiesJso.put(entry.getKey(), entry.getValue());
				}
				jsonObject.put(kPageQuantityMap, quantitiesJso);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	
	
	/**
	 * Starts from CommonUtils.copy with this class's CREATOR, then rebuilds the lists. Photos and
	 * captions are rebuilt from each element's copy(), and the same cart item objects are added
	 * back. Going through addPhoto and addCaption applies their rules: photos sharing a slot name
	 * replace each other, each photo's MDCart item is flagged, and each caption replaces the one
	 * before. Color, quantities and previewItemId are set again at the end.
	 */
	public MaskItem copy() {
		MaskItem copyObject = CommonUtils.copy(this, CREATOR);
		copyObject.getPhotos().clear();
		ArrayList<MaskPhoto> sourcePhotos = this.getPhotos();
		if (sourcePhotos != null) {
			for (int i = 0; i < sourcePhotos.size(); i++) {
				MaskPhoto copy = sourcePhotos.get(i).copy();
				copyObject.addPhoto(copy);
			}
		}

		copyObject.getMaskCaptions().clear();
		ArrayList<MaskCaption> sourceCaptions = this.getMaskCaptions();
		if (sourceCaptions != null) {
			for (int i = 0; i <  sourceCaptions.size(); i++) {
				MaskCaption copy = sourceCaptions.get(i).copy();
				copyObject.addCaption(copy);
			}
		}
		
		copyObject.getCartItems().clear();
		ArrayList<MDCart.MDCartItem> sourceCartItems = this.getCartItems();
		if (sourceCartItems != null) {
			for (int i = 0; i <  sourceCartItems.size(); i++) {
				MDCart.MDCartItem copy = sourceCartItems.get(i);
				copyObject.addCartItem(copy);
			}
		}
		copyObject.setColor(this.getColor());
		copyObject.setQuantities(this.getQuantities());
		copyObject.setPreviewItemId(this.getPreviewItemId());
		return copyObject;
	}

	/**
	 * Looked up on every call rather than cached, so it follows any change to templateId.
	 */
	public MaskTemplate getLayoutTemplate() {
		return MaskTemplateManager.getMaskTemplate(templateId);
	}

	/**
	 * Stores only the template's id, so maskLayoutTemplate must be non-null; unlike setTemplateId,
	 * it creates no caption and leaves color alone.
	 */
	public void setLayoutTemplate(MaskTemplate maskLayoutTemplate) {
		this.templateId = maskLayoutTemplate.getTemplateId();
		save();
	}
	

	public String getTemplateId() {
		return templateId;
	}

	/**
	 * Always resets color to empty, so callers that keep a color must set it after this call. Any
	 * initial caption is built from the new template, because MaskCaption reads the id just stored
	 * here.
	 */
	public void setTemplateId(String templateId) {
		this.templateId = templateId;
		MaskTemplate currentTemplate = this.getLayoutTemplate();
		if (maskCaptions.size() <= 0) { // create the initial caption if the template has a caption slot
			if (currentTemplate != null) {
				ArrayList<RichCaptionSlot> captionSlots = currentTemplate.getCaptionSlots();
				if(captionSlots !=null && captionSlots.size() > 0){
					this.addCaption (new MaskCaption(this));
				}
			}
		}
		this.setColor("");
	}

	public ArrayList<MaskPhoto> getPhotos() {
		return photos;
	}
	
	/**
	 * photoSlotName must be non-null. Finds the first photo in that slot, then the cart item whose
	 * id equals that photo's itemID ignoring case. Returns null when either lookup finds nothing.
	 */
	public MDCart.MDCartItem getCartItem(String photoSlotName){
		if(photos == null || photos.isEmpty()){
			return null;
		}
		
		for(MaskPhoto photo: photos){
			if(photoSlotName.equals(photo.slotName)){
				return getCartItemInternal(photo.itemID);
			}
		}
		return null;
	}
	
	private MDCart.MDCartItem getCartItemInternal(String itemid){
		if(cartItems == null || cartItems.isEmpty()){
			return null;
		}
		for(MDCart.MDCartItem cartItem: cartItems){
			if (itemid.equalsIgnoreCase(cartItem.getItemID())) {
				return cartItem;
			}
		}
		return null;
	}
	
	public MaskPhoto getPhoto(String pslotName) {
		if (photos == null || photos.isEmpty()) {
			return null;
		}

		for (MaskPhoto photo : photos) {
			// TextUtils.equals treats two nulls as equal, so a null slot name matches a photo
			// whose slotName is null.
			if (TextUtils.equals(pslotName, photo.slotName)) {
				return photo;
			}
		}
		return null;

	}
	
	public void clearPhotos(){
		if(photos!=null) 
			photos.clear();
	}
	public void setPhotos(ArrayList<MaskPhoto> photos) {
		this.photos = photos;
	}

	public ArrayList<MaskCaption> getMaskCaptions() {
		return maskCaptions;
	}
	public String getUid() {
		return uid;
	}
	public void setMaskCaptions(ArrayList<MaskCaption> maskCaptions) {
		this.maskCaptions = maskCaptions;
	}
	
	public MaskPhoto getDefaultPhoto() {
		if(this.photos!=null && photos.size() >0 ) {
			return photos.get(0);
		}
		return null;
	}
	
	public MaskCaption getDefaultCaption() {
		if (this.maskCaptions != null && maskCaptions.size() > 0 ) {
			return maskCaptions.get(0);
		}
		return null;
	}

	public MDProductFactory.MDSKUInfo getSkuInfo() {
		if(MDProductFactory.getInstance().isSkuMapReady()){
			return MDProductFactory.getInstance().getSkuByKey(this.skuKey);
		}
		return null;
	}

	public int getQuantity(String sku) {
		if (!TextUtils.isEmpty(sku) && quantities != null && quantities.containsKey(sku)) {
			return quantities.get(sku);
		} else {
			return 0;
		}
	}

	/**
	 * A null or empty SKU is ignored; an existing count for the SKU is overwritten.
	 */
	public void setQuantity(String sku, int count) {
		if (!TextUtils.isEmpty(sku) && quantities != null) {
			quantities.put(sku, count);
		}
	}

	public HashMap<String, Integer> getQuantities() {
		return quantities;
	}

	public void setQuantities(HashMap<String, Integer> quantities) {
		// Passing this item's own map does nothing, because clearing it first would empty the
		// source before it is read.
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
		return cartItems;
	}
	
	public void clearCartItems(){
		if(cartItems!=null) cartItems.clear();
	}
	
	public MDCart.MDCartItem getCartItem(int index) {
		// Returns null for an index at or past the end.
		if(cartItems !=null && cartItems.size() > index) {
			return cartItems.get(index);
		}
		return null;
	}

	public void setCartItems(ArrayList<MDCart.MDCartItem> cartItems) {
		this.cartItems = cartItems;
	}
	
	public void addCartItem(MDCart.MDCartItem cartItem){
		cartItems.add(cartItem);
	}
	
	/**
	 * Replaces any photo in the same slot: the old photo is removed along with its cart item, both
	 * locally and in MDCart. The new photo is then parented to this item. If it has an item id,
	 * the matching MDCart item is flagged with setIsFilted(true).
	 */
	public void addPhoto(MaskPhoto photo) {
		
		MaskPhoto oldPhotoItem = getPhoto(photo.slotName);
		if (oldPhotoItem != null) {
			photos.remove(oldPhotoItem);
			removeCartItem(oldPhotoItem.getItemID());
		}

		photos.add(photo);
		photo.setParent(this);
		save();
		
		String itemID = photo.getItemID();
		if(!TextUtils.isEmpty(itemID)){
			MDCart.MDCartItem item = MDCart.getInstance().getItemByItemID(itemID);
			if(item!=null) item.setIsFilted(true);
		}
	}

	/**
	 * Puts back into the shared MDCart each local cart item with a non-empty id that MDCart no
	 * longer holds; items still present are not added twice.
	 */
	public void recoverCartItem2Cart(){
			if(cartItems == null || cartItems.isEmpty()){
				return;
			}
			for(MDCart.MDCartItem cartItem : cartItems){
				String itemid = cartItem.getItemID();
				if(!TextUtils.isEmpty(itemid)){
					if(MDCart.getInstance().getItemByItemID(itemid) == null){
						MDCart.getInstance().addItem(cartItem);
					}
				}
			}
	}
	
	/**
	 * Matches ids ignoring case and removes only the first match. The MDCart entry is looked up by
	 * the given id and deleted if present, then the local entry is dropped. Nothing happens for an
	 * empty id or when no local item matches.
	 */
	private void removeCartItem(String itemid){
		if(TextUtils.isEmpty(itemid)){
			return;
		}
		if(cartItems == null || cartItems.isEmpty()){
			return;
		}
		MDCart.MDCartItem cartitemToRemove = null;
		for(MDCart.MDCartItem cartItem : cartItems){
			String id = cartItem.getItemID();
			if(!TextUtils.isEmpty(id)){
				if(id.equalsIgnoreCase(itemid)) {
					cartitemToRemove = cartItem;
					break;
				}
			}
		}
		if(cartitemToRemove!=null){
			MDCart.MDCartItem cartItem = MDCart.getInstance().getItemByItemID(itemid);
			if(cartItem!=null) MDCart.getInstance().deleteItem(cartItem);
			cartItems.remove(cartitemToRemove);
		}
	}
	
	
	
	/**
	 * Keeps one caption at a time, since the list is cleared before the new one is added.
	 */
	public void addCaption(MaskCaption maskCaption) {
		maskCaptions.clear();
		maskCaptions.add(maskCaption);
		maskCaption.setParent(this);
		save();
	}

	/**
	 * Returns true when templateId names no template, and false when the template has no caption
	 * slots. Otherwise index plays no part. The first caption counts as default when it is not
	 * locally edited and either its own text or the template's default slot caption is non-empty.
	 */
	public boolean isDefaultCaption(int index) {
		MaskTemplate currentTemplate = MaskTemplateManager.getMaskTemplate(templateId);
		if (currentTemplate == null) {
			return true;
		}

		if(currentTemplate.getCaptionSlots().size() <=0){
			return false;
		}
		
		// Unedited caption that has either its own text or a default text from the slot
		MaskCaption currentCaption = getDefaultCaption();
		RichCaptionSlot richCaptionSlot = currentTemplate.getDefaultCaptionSlot();
		return (!currentCaption.isLocalEdited() && (!TextUtils.isEmpty(currentCaption.getContent()) || !TextUtils.isEmpty(richCaptionSlot.default_caption)));
	}
	
	/**
	 * Returns the font color for the given color option, black when there is no template.
	 * @param colorOptionID
	 * @return
	 */
	public int getColorOption_FontColor(String colorOptionID){
		int defaultColor = Color.BLACK;
		MaskTemplate maskLayoutTemplate = MaskTemplateManager.getMaskTemplate(templateId);
		if (maskLayoutTemplate == null){ 
			return defaultColor;
		}else{
			return maskLayoutTemplate.getColorOption_FontColor(colorOptionID);

		}

	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
	
	private boolean isEdit = false;

	public String getSkuKey() {
		return skuKey;
	}

	public void setSkuKey(String skuKey) {
		this.skuKey = skuKey;
	}
	
	/**
	 * False without a template, and true when the template has no photo slot. Otherwise it is true
	 * once any photo exists, whether or not that photo has an item id.
	 */
	public boolean hasPhotoAdded(){
		MaskTemplate currentTemplate = MaskTemplateManager.getMaskTemplate(templateId);
		if (currentTemplate == null) {
			return false;
		}
		if (!currentTemplate.hasPhotoSlot()) {
			return true;
		}
		if (photos == null || photos.size() <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * Compares counts only: with a three-slot template, three photos return true even if some lack
	 * item ids.
	 */
	public boolean hasAllPhotoAdded() {
		MaskTemplate currentTemplate = MaskTemplateManager.getMaskTemplate(templateId);
		if (currentTemplate == null) {
			return false;
		}
		if (!currentTemplate.hasPhotoSlot()) {
			return true;
		}
		if (photos == null || photos.size() != currentTemplate.getPhotoSlots().size()) {// 判读是否都加进去了
			return false;
		}
		return true;
	}
	
	/**
	 * Stricter than hasAllPhotoAdded: every template slot must hold a photo with a non-empty
	 * itemID. For two slots where the second photo has no item id, the loop reaches that slot and
	 * returns false. A template with no photo slots gives true.
	 */
	public boolean isAddedAllPhotos(){
		if(TextUtils.isEmpty(templateId)) {
			return false;
		}
		MaskTemplate template = MaskTemplateManager.getMaskTemplate(templateId);
		for(MaskPhotoSlot slot : template.getPhotoSlots()){
			MaskPhoto photo = getPhoto(slot.pslotName);
			if(photo == null) {
				return false;
			}
			if(TextUtils.isEmpty(photo.itemID)){
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * 
	 * @return 已经添加的照片数量，返回－１为异常退出
	 */
	public int getAddedPhotosNum(){
		if(TextUtils.isEmpty(templateId)) {
			return -1;
		}
		int num = 0;
		MaskTemplate template = MaskTemplateManager.getMaskTemplate(templateId);
		if (template == null) {
			return -1;
		}
		// For three slots where two photos carry item ids, the count is 2.
		for(MaskPhotoSlot slot : template.getPhotoSlots()){
			MaskPhoto photo = getPhoto(slot.pslotName);
			if(photo != null && !TextUtils.isEmpty(photo.itemID)){
				num++;
			}
		}
		
		return num;
	}

	/**
	 * Clears photos and the local cart items only, leaving the shared MDCart untouched. It then
	 * puts a fresh caption from the current template in place of any existing one. templateId,
	 * quantities, skuKey and uid stay as they were.
	 */
	public void resetMaskItem() {
		clearCartItems();
		clearPhotos();
		MaskTemplate currentTemplate = this.getLayoutTemplate();
		if (currentTemplate != null) {
			ArrayList<RichCaptionSlot> captionSlots = currentTemplate.getCaptionSlots();
			if(captionSlots !=null && captionSlots.size() > 0){
				this.addCaption(new MaskCaption(this));
			}
		}
		setColor("");
		setMaskColorBg(null);
	}
	
	public String getPreviewItemId() {
		return previewItemId;
	}
	public void setPreviewItemId(String previewItemId) {
		this.previewItemId = previewItemId;
	}

}
