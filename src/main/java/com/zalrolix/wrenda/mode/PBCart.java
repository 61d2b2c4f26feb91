/*
 * Keeps the books chosen for one order as BookItem entries in an insertion-ordered map keyed by
 * book ID. It saves them as a set of JSON strings in a private SharedPreferences file and builds a
 * gzip-compressed JSON cart document for a given checkout product. getInstance hands out a lazily
 * created singleton unless an active self-service cart exists, and clear() drops that singleton so
 * the next call rebuilds it from storage. The GUID stored under CartGUID ties shipping, upsell and
 * tracking state to one order: restoreCartGUID reloads that state for a stored GUID, and
 * refreshCartGUID wipes it when it makes a new one.
 */
package com.zalrolix.wrenda.mode;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.jallator.BaseCart;
import com.alnoro.jallator.CartManager;
import com.alnoro.jallator.workflow.pages.home.BaseStartActivity;
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.wrenda.DeepLinkController;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.gcm.GCMSourceManager;
import com.zalrolix.wrenda.helper.AorBTestHelper;
import com.zalrolix.wrenda.tools.MarketCollectTracker;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.utilities.networking.PromoOverlayLoggingInfo;
import com.zalrolix.wrenda.workflow.pages.payment.sub.ProductCheckoutManager;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.CartSummary;
import com.zalrolix.wrenda.workflow.pages.upsell.UpsellManager;
import com.zalrolix.wrenda.workflow.pages.upsell.mydeals.MyDealsHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

// the PBCart is used to manage the items that user select for one shopping order.
public class PBCart extends BaseCart{
	/**
	 * One cart entry: a book ID with its print type and quantity, the type and quantity from
	 * before an upgrade, and three upsell collections. It travels as a Parcel, through Java
	 * serialization, or as JSON through toJSONObject and loadFromJSONObject.
	 */
	public static class BookItem implements Parcelable, Serializable{
		/**
		 * Values for the type field. The parcel and JSON code store the raw int, so renumbering
		 * these changes how saved items read back.
		 */
		public static int TYPE_NORMAL = 0;
		public static int TYPE_REORDER = 1;
		public static int TYPE_COPYORDER = 2;
		public static int TYPE_SELF_SERVICE = 3;
		
		private String bookId;
		private WDPhotoBook.PrintType printType;
        private int quantity;
        private WDPhotoBook.PrintType printType_beforeUpgrade;
        private int quantity_beforeUpgrade;
        private String previewUrl;	// Used to display in shopping cart
        private int type; // Default is 0, if 1, means reorder, if 2, means copy order.
        /**
         * Upsell tokens chosen for this book; putUpsellingData and loadFromJSONObject trim them
         * and skip repeats.
         */
        private ArrayList<String> upsellingData = new ArrayList<>();
        /**
         * Upsell token mapped to a yes/no answer; each putUpsellingResult also mirrors the answer
         * into upsellingFinalResult.
         */
        private HashMap<String, Boolean> upsellingResult = new HashMap<>();
        /**
         * Upsell token mapped to a flag map whose keys are selected, selectable, disabled and
         * modified.
         */
        private HashMap<String, HashMap<String, Boolean>> upsellingFinalResult = new HashMap<>();
        public BookItem()
        {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them, so changing one side alone
         * misreads every later field. A print type arrives as its enum ordinal, with -1 standing
         * for null, so reordering the PrintType constants changes what a parceled item decodes to.
         */
        protected BookItem(Parcel in) {
	        bookId = in.readString();
	        int tmpVar = in.readInt();
	        printType = tmpVar == -1 ? null : WDPhotoBook.PrintType.values()[tmpVar];
	        quantity = in.readInt();
	        previewUrl = in.readString();
	        type = in.readInt();
	        upsellingData = (ArrayList<String>) in.readSerializable();
	        tmpVar = in.readInt();
	        printType_beforeUpgrade = tmpVar == -1 ? null : WDPhotoBook.PrintType.values()[tmpVar];
	        quantity_beforeUpgrade = in.readInt();
	        upsellingResult = (HashMap<String, Boolean>) in.readSerializable();
	        upsellingFinalResult = (HashMap<String, HashMap<String, Boolean>>) in.readSerializable();
        }

        public static final Creator<BookItem> CREATOR = new Creator<BookItem>() {
	        @Override
	        public BookItem createFromParcel(Parcel in) {
		        return new BookItem(in);
	        }

	        @Override
	        public BookItem[] newArray(int size) {
		        return new BookItem[size];
	        }
        };

        /**
         * Returns null on a JSON error. A null printType or pre-upgrade print type is left out.
         */
        public org.json.JSONObject toJSONObject()
        {
        	org.json.JSONObject object = new org.json.JSONObject();
        	
        	try {
				object.put("bookId", this.bookId);
				if (printType != null)
				{
					object.put("printType", this.printType.getValue());
				}
				object.put("quantity", this.quantity);
				if(previewUrl != null)
				{
					object.put("previewUrl", previewUrl);
				}
				object.put("type", this.type);
				if (printType_beforeUpgrade != null)
				{
					object.put("printType_beforeUpgrade", printType_beforeUpgrade.getValue());
				}
				object.put("quantity_beforeUpgrade", quantity_beforeUpgrade);
				// Tokens are written as a JSON array in list order, and an empty list writes no
				// key at all. The per-book cart export repeats these same three shapes.
				if(upsellingData != null && upsellingData.size() > 0){
					// Array all items
					org.json.JSONArray jsonArray = new org.json.JSONArray();
					for(int i = 0;i < upsellingData.size(); i++){
						String item = upsellingData.get(i);
						jsonArray.put(item);
					}
					object.put("upsellings", jsonArray);
				}
				if(upsellingResult != null && upsellingResult.size() > 0){
					org.json.JSONObject item = new org.json.JSONObject();
					for(String ks : upsellingResult.keySet()){
						Boolean vs = upsellingResult.get(ks);
						item.put(ks, vs.booleanValue());
					}
					object.put("upselling_results", item);
				}
				// Nested maps become nested objects, for example token -> {selected:true,
				// modified:true}, which loadFromJSONObject reads back flag by flag.
				if(upsellingFinalResult != null && upsellingFinalResult.size() > 0){
					Iterator<String> ksfinal = upsellingFinalResult.keySet().iterator();
					org.json.JSONObject item = new org.json.JSONObject();
					while(ksfinal.hasNext()) {
						String kk = ksfinal.next();
						HashMap<String, Boolean> vitem = upsellingFinalResult.get(kk);
						Iterator<String> vitemks = vitem.keySet().iterator();
						org.json.JSONObject itemk = new org.json.JSONObject();
						while (vitemks.hasNext()) {
							String ksitem = vitemks.next();
							Boolean vitemv = vitem.get(ksitem);
							itemk.put(ksitem, vitemv.booleanValue());
						}
						item.put(kk, itemk);
					}
					object.put("upselling_final_result", item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
        	
        	return object;
        }
        
        /**
         * Overwrites this item from an object made by toJSONObject and returns this. A missing
         * bookId gives null. A missing previewUrl gives an empty string, because org.json
         * optString without a default returns "". A missing pre-upgrade type stays null instead of
         * going through fromString.
         */
        private BookItem loadFromJSONObject(org.json.JSONObject object)
        {
        	this.bookId = object.optString("bookId", null);
        	String csPrintType = object.optString("printType");
        	this.printType = WDPhotoBook.PrintType.fromString(csPrintType);
        	this.quantity = object.optInt("quantity");
        	this.previewUrl = object.optString("previewUrl");
        	this.type = object.optInt("type");
        	String csBeforeUpgrade = object.optString("printType_beforeUpgrade");
        	this.printType_beforeUpgrade = TextUtils.isEmpty(csBeforeUpgrade) ? null : WDPhotoBook.PrintType.fromString(csBeforeUpgrade);
        	this.quantity_beforeUpgrade = object.optInt("quantity_beforeUpgrade");
        	// Tokens are trimmed, and blank or repeated ones are skipped, so [" a ", "a", ""]
        	// loads as ["a"].
        	this.upsellingData.clear();
        	org.json.JSONArray upsellArray = object.optJSONArray("upsellings");
        	if(upsellArray != null) {
		        for(int i=0;i<upsellArray.length();i++){
			        String upsellItem = upsellArray.optString(i).trim();
			        if(!TextUtils.isEmpty(upsellItem) && !this.upsellingData.contains(upsellItem) ){this.upsellingData.add(upsellItem); }
		        }
	        }
        	// Order matters here: each putUpsellingResult below also writes a modified entry into
        	// the final-result map. For that reason the final-result map is cleared only after the
        	// results are loaded and is then refilled from the stored object, which leaves it
        	// exactly as saved.
        	clearUpsellingResult();
        	org.json.JSONObject upsellResultObj = object.optJSONObject("upselling_results");
        	if(upsellResultObj != null){
				Iterator<String> upsellResultKs = upsellResultObj.keys();
				while (upsellResultKs.hasNext()) {
					String key_upsellresultv = upsellResultKs.next();
					boolean value_upsellresultv = upsellResultObj.optBoolean(key_upsellresultv);
					putUpsellingResult(key_upsellresultv, value_upsellresultv);
				}
	        }
	        clearUpsellingFinalResult();
	        org.json.JSONObject upsellFinalResultObj = object.optJSONObject("upselling_final_result");
        	if(upsellFinalResultObj != null){
        		Iterator<String> upsellFinalResultKs = upsellFinalResultObj.keys();
        		while (upsellFinalResultKs.hasNext()) {
		            String key_upsellfinalv = upsellFinalResultKs.next();
		            org.json.JSONObject itemFinal = upsellFinalResultObj.optJSONObject(key_upsellfinalv);
	            	// Each stored entry is rebuilt with all four flags, and any flag that is
	            	// absent reads as false through optBoolean.
	            	putUpsellingFinalResult(key_upsellfinalv, itemFinal.optBoolean("selected"), itemFinal.optBoolean("selectable"), itemFinal.optBoolean("disabled"), itemFinal.optBoolean("modified"));
	            }
	        }
        	return this;
        }
        
		public WDPhotoBook.PrintType getPrintType() {
			return printType;
		}

		public void setPrintType(WDPhotoBook.PrintType printType) {
			this.printType = printType;
		}

		public String getBookId() {
			return bookId;
		}

		public void setBookId(String bookId) {
			this.bookId = bookId;
		}

		public int getQuantity() {
			return quantity;
		}

		public void setQuantity(int quantity) {
			this.quantity = quantity;
		}
		
		public WDPhotoBook.PrintType getPrintType_beforeUpgrade() {
			return printType_beforeUpgrade;
		}

		public void setPrintType_beforeUpgrade(WDPhotoBook.PrintType printType) {
			this.printType_beforeUpgrade = printType;
		}

		public int getQuantity_beforeUpgrade() {
			return quantity_beforeUpgrade;
		}

		public void setQuantity_beforeUpgrade(int quantity) {
			this.quantity_beforeUpgrade = quantity;
		}
		
		public String getPreviewUrl(){
			return previewUrl;
		}
		public void setPreviewUrl(String previewUrl){
			this.previewUrl = previewUrl;
		}
		public int getType(){
			return this.type;
		}
		public void setType(int type){
			this.type = type;
		}
		/**
		 * Trims before storing and skips a value already present, so adding "x " twice keeps a
		 * single "x".
		 */
		public void putUpsellingData(String upsellData){
			if(this.upsellingData == null){
				this.upsellingData = new ArrayList<>();
			}

			upsellData = upsellData.trim();

			if (!this.upsellingData.contains(upsellData)) { this.upsellingData.add(upsellData); }
		}

		/**
		 * Matches the exact string without trimming, so callers must pass the trimmed form that
		 * putUpsellingData stored.
		 */
		public void removeUpsellingData(String upsellData){
			if(this.upsellingData != null) {
				this.upsellingData.remove(upsellData);
			}
		}
		public void clearUpsellingData(){
			if(this.upsellingData != null){
				this.upsellingData.clear();
			}
		}
		/**
		 * Returns the live list, not a copy; changes made through it alter this item directly, and
		 * updateSignatureUpselling depends on that.
		 */
		public ArrayList<String> getUpsellingData(){
			return this.upsellingData;
		}
		/**
		 * Case-insensitive match on one fixed token, where a null list or no match gives false.
		 * The three methods below follow the same pattern with other tokens.
		 */
		public boolean hasGiftBoxUpsell(){
			if(this.upsellingData != null){
				for(String s: this.upsellingData){
					if(s.equalsIgnoreCase("upgrade_giftbox")){
						return true;
					}
				}
				return false;
			}else{
				return false;
			}
		}
		public boolean hasMatteCoverUpsell(){
			if(this.upsellingData != null){
				for(String s: this.upsellingData){
					if(s.equalsIgnoreCase("upgrade_g2m")){
						return true;
					}
				}
				return false;
			}else{
				return false;
			}
		}
		public boolean hasLayflatPagesUpsell(){
			if(this.upsellingData != null){
				for(String s: this.upsellingData){
					if(s.equalsIgnoreCase("upgrade_sh2sf")){
						return true;
					}
				}
				return false;
			}else{
				return false;
			}
		}
		public boolean hasHighGlossyPagesUpsell(){
			if(this.upsellingData != null){
				for(String s: this.upsellingData){
					if(s.equalsIgnoreCase("upgrade_uvpage")){
						return true;
					}
				}
				return false;
			}else{
				return false;
			}
		}
		/**
		 * Stores the answer under the trimmed token and mirrors it into the final-result map as
		 * selected=value with modified=true. An existing entry keeps its selectable and disabled
		 * flags, while a new entry gets only those two keys. Example: putUpsellingResult(" t ",
		 * false) leaves upsellingResult {t=false} and upsellingFinalResult {t={modified=true,
		 * selected=false}}.
		 */
		public void putUpsellingResult(String upsellData, boolean value){
			upsellData = upsellData.trim();
			this.upsellingResult.put(upsellData, value);
			if(this.upsellingFinalResult == null){
			}else{
				HashMap<String, Boolean> tmpItem = this.upsellingFinalResult.get(upsellData);
				if(tmpItem != null){
					tmpItem.put("modified", true);
					tmpItem.put("selected", value);
				}else{
					tmpItem = new HashMap<>();
					tmpItem.put("modified", true);
					tmpItem.put("selected", value);
					this.upsellingFinalResult.put(upsellData, tmpItem);
				}
			}
		}
		private void removeUpsellingResult(String upsellData){
			if(this.upsellingResult != null){
				this.upsellingResult.remove(upsellData);
			}
		}
		public void clearUpsellingResult(){
			if(this.upsellingResult != null){
				this.upsellingResult.clear();
			}
		}
		public HashMap<String, Boolean> getUpsellingResult(){
			return this.upsellingResult;
		}
		/**
		 * Replaces any entry for the trimmed token with all four flags, unlike putUpsellingResult,
		 * which updates only two of them in place.
		 */
		public void putUpsellingFinalResult(String upsellData, boolean selected, boolean selectable, boolean disable, boolean modified){
			upsellData = upsellData.trim();
			HashMap<String, Boolean> item = new HashMap<>();
			item.put("selected", selected);
			item.put("selectable", selectable);
			item.put("disabled", disable);
			item.put("modified", modified);
			this.upsellingFinalResult.put(upsellData, item);
		}
		private void removeUpsellingFinalResult(String upsellData){
			if(this.upsellingFinalResult != null){
				this.upsellingFinalResult.remove(upsellData);
			}
		}
		public void clearUpsellingFinalResult(){
			if(this.upsellingFinalResult != null){
				this.upsellingFinalResult.clear();
			}
		}
		public HashMap<String, HashMap<String, Boolean>> getUpsellingFinalResult(){
			return this.upsellingFinalResult;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(bookId);
			dest.writeInt(printType == null ? -1 : printType.ordinal());
			dest.writeInt(quantity);
			dest.writeString(previewUrl);
			dest.writeInt(type);
			dest.writeSerializable(upsellingData);
			dest.writeInt(printType_beforeUpgrade == null ? -1 : printType_beforeUpgrade.ordinal());
			dest.writeInt(quantity_beforeUpgrade);
			dest.writeSerializable(upsellingResult);
			dest.writeSerializable(upsellingFinalResult);
		}

		/**
		 * A book with no print type yet counts as not square.
		 */
		public boolean isSquare() {
			if (printType == null) return false;
			return printType.isSquare();
		}

		@Override
		public int describeContents() {
			return 0;
		}

	}	
	
	/**
	 * Folder under the item cache path that holds per-book .bki files, one folder per cart GUID.
	 * It is read only when no item set is stored, and clearPersistentBookItems empties it.
	 */
	public static String cartCacheSubFolder = "/BookItems/";

	/**
	 * Selects how much clear(CLEARCARTTYPE) tears down; Default only clears the cart itself.
	 */
	public enum CLEARCARTTYPE
	{
		Default,
		OrderConfirm_Done,
		SelfService_OrderConfirm_Done
	}

	/**
	 * Sent as cartVersion in every exported cart document.
	 */
	public static String vCartVersion = "4.0";

	/**
	 * In-memory copy of the screen index persisted under MarketCollect_ScreenIndex; INDEX_INVALID
	 * means none is set.
	 */
	MarketCollectTracker.MARKETCOLLECT_SCREEN_INDEX marketcollect_screen_index = MarketCollectTracker.MARKETCOLLECT_SCREEN_INDEX.INDEX_INVALID;
	/**
	 * The lazily created shared instance. clear() sets it back to null so the next getInstance
	 * builds a fresh one.
	 */
	private static PBCart _PB_cart = null;
	/**
	 * Book ID mapped to cart entry, in insertion order. getBookItemList, getBookIds and the export
	 * all follow this order.
	 */
	protected LinkedHashMap<String, BookItem> photoBooks = new LinkedHashMap<String, BookItem>();
	/**
	 * SharedPreferences keys: this one holds the live item set, and the next two hold snapshot
	 * sets used by the last-items methods.
	 */
	private static String preferenceKeyForBookItems = "book_item";
	private static String preferenceKayForLastNormalBookItems = "last_normal_book_item";
	private static String preferenceKayForLastUpsellBookItems = "last_upsell_book_item";
	private boolean isNormalCart = true;
	/**
	 * Pattern yyyyMMddHHmmss in the default locale, shared by every prepareReorderPhotoItems call.
	 */
	private static SimpleDateFormat dateFmt;	// Upload time format for reorder items
	
	public static final int VERSION = 1;

	public static String vPromoCode = "orderpromocode";

    /**
     * Groups of book IDs linked by addBookRelationShip, where each inner list is one group.
     */
    protected ArrayList<ArrayList<String>> bookRelationShip = new ArrayList<ArrayList<String>>();
	
	static{
		dateFmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
	}
	
	/**
	 * Name of the private SharedPreferences file that holds every item set.
	 */
	private String book_item_info = "book_item_info";

	@Override
    protected byte[] toJSONFilePath(final ProductCheckoutManager.PRODUCT product){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int photoBookCount = photoBooks.size();

		if(photoBookCount != 0 || MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow()) {
			int index = 0;
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("clientVersion", versionName);
				jsonObject.put("cartVersion", vCartVersion);
				jsonObject.put("os", CommonUtils.getOSInfo());
				int[] sourceCounts = new int[Source.values().length];
				jsonObject.put("locale", FPLocalize.LocalIdentifier());
				// Promo codes are checked in this order, and each later match overwrites promoCode
				// and promoType. The effective priority is therefore user, then overlay, then
				// notification, then deep link. Example: an empty user code with both a deep-link
				// code and an overlay code yields promoType "overlay".
				if (TextUtils.isEmpty(getPromoCode().getCode()) && !TextUtils.isEmpty(this.deepLinkPromoCode)) {
					jsonObject.put("promoCode", deepLinkPromoCode);
					jsonObject.put("promoType", "deeplink");
				}
				if (getPromoCode().getCode().length() < 1 && !TextUtils.isEmpty(this.notificationPromoCode)) {
					jsonObject.put("promoCode", notificationPromoCode);
					jsonObject.put("promoType", "notification_promocode");
				}
				if (TextUtils.isEmpty(getPromoCode().getCode()) && !TextUtils.isEmpty(this.promoOverlayCode)) {
					jsonObject.put("promoCode", promoOverlayCode);
					jsonObject.put("promoType", "overlay");
				}
				if (!TextUtils.isEmpty(getPromoCode().getCode())) {
					jsonObject.put("promoCode", getPromoCode().getCode());
					jsonObject.put("promoType", "user");
				}
				// Tracking extras are optional: a failure in either block is printed and the
				// export goes on.
				try {
					org.json.JSONObject loggingInfo = PromoOverlayLoggingInfo.getInstance().getLoggingInfo();
					if (loggingInfo != null) {
						jsonObject.put("promoOverlayLoggingInfo", loggingInfo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				//For GCM (if GCM promo-code is available)
				try {
					org.json.JSONObject gcmTmpObj = GCMSourceManager.getInstance().gcmCampaignSource();
					if (gcmTmpObj != null) {
						String gcmCampaignName = GCMSourceManager.getInstance().campaignName();
						if (gcmCampaignName != null) {
							jsonObject.put(gcmCampaignName, gcmTmpObj);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// An unset shipping method is set to standard on the cart itself before export, so
				// this call can change cart state.
				if (TextUtils.isEmpty(shippingMethod)) {
					setShippingMethod(vStandardShipping);
				}
				jsonObject.put("shippingMethod", shippingMethod);
				jsonObject.put("ShippingAddress", this.shippingAddress.jsonExport());
				JSONObject abJSON = new JSONObject();
				abJSON.put("shippingPrice", AorBTestHelper.sharedInstance().getABTestVariations("ShippingPrice A/B test"));
                abJSON.put("giftboxSCUPrice", AorBTestHelper.sharedInstance().getABTestVariations("GiftBoxSCUPrice"));
                abJSON.put("elv_payment", "ELVPaymentShown");
                jsonObject.put("abTestType",abJSON);
				jsonObject.put("cartID", getGuid());
				if(marketcollect_screen_index != MarketCollectTracker.MARKETCOLLECT_SCREEN_INDEX.INDEX_INVALID)
				{
					org.json.JSONObject marketcollect_screen = new org.json.JSONObject();
					marketcollect_screen.put("screen_index", marketcollect_screen_index.ordinal());
					marketcollect_screen.put("screen_name", marketcollect_screen_index.getValue());
				}
				// Get all photos.
				JSONObject photoBooksJson = new JSONObject();
				JSONArray photoBookIDsJson = new JSONArray();
				JSONArray itemsJson = new JSONArray();

				// Upsell products that add more books export the upsell manager's book list
				// instead of this cart's items.
				List<BookItem> bookItems = getBookItemList();
				if (product == ProductCheckoutManager.PRODUCT.UPSELL_MORE_BOOKS ||
						product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_MORE_BOOKS ||
						product == ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING ||
						product == ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING_SQUARE) {
					bookItems = UpsellManager.getInstance().getBookItemList();
				}

				// Each listed book must still exist in WDPhotoBookManager and have a print type;
				// otherwise the outer catch ends the export at that book.
				while(index < bookItems.size()) {
					//we only keep the item ID which need to be check out.
					BookItem bookItem = bookItems.get(index);
					photoBookIDsJson.add(bookItem.getBookId());
					WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getPhotoBook(bookItem.getBookId());
					//we save all photobook into one array
					org.json.JSONObject photoBookJson = photoBook.exportJSONObject(true);
					org.json.JSONObject printJson = new org.json.JSONObject();
					// The print entry maps the print type value to the quantity, for example
					// {"<type value>": 2} for two copies.
					String printKey = bookItem.getPrintType().getValue();
					printJson.put(printKey, bookItem.getQuantity());
					photoBookJson.put("print", printJson);

					// if current upsell view is to upgrade the book to small/large hard cover, then set upgrade info to this book
					if (product == ProductCheckoutManager.PRODUCT.UPSELL_SMALLHARD_UPGRADE ||
							product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_SMALLHARD_UPGRADE ||
                            product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_LARGEHARD_UPGRADE ||
							product == ProductCheckoutManager.PRODUCT.UPSELL_LARGEHARD_UPGRADE) {
						if (bookItem.getPrintType_beforeUpgrade() != null
								&& !TextUtils.isEmpty(bookItem.getPrintType_beforeUpgrade().getValue())) {
							org.json.JSONObject upgradeJson = new org.json.JSONObject();
							upgradeJson.put(bookItem.getPrintType_beforeUpgrade().getValue(), bookItem.getQuantity_beforeUpgrade());
							photoBookJson.put("upgrade", upgradeJson);
						}
					}
					if(bookItem.upsellingData != null && bookItem.upsellingData.size() > 0){
						// Array all items
						org.json.JSONArray jsonArray = new org.json.JSONArray();
						for(int ui = 0;ui < bookItem.upsellingData.size(); ui++){
							String item = bookItem.upsellingData.get(ui);
							jsonArray.put(item);
						}
						photoBookJson.put("upsellings", jsonArray);
					}
					if(bookItem.upsellingResult != null && bookItem.upsellingResult.size() > 0){
						org.json.JSONObject item = new org.json.JSONObject();
						for(String ks : bookItem.upsellingResult.keySet()){
							Boolean vs = bookItem.upsellingResult.get(ks);
							item.put(ks, vs.booleanValue());
						}
						photoBookJson.put("upselling_results", item);
					}
					if(bookItem.upsellingFinalResult != null && bookItem.upsellingFinalResult.size() > 0){
						Iterator<String> ksfinal = bookItem.upsellingFinalResult.keySet().iterator();
						org.json.JSONObject item = new org.json.JSONObject();
						while(ksfinal.hasNext()){
							String kk = ksfinal.next();
							HashMap<String, Boolean> vitem = bookItem.upsellingFinalResult.get(kk);
							Iterator<String> vitemks = vitem.keySet().iterator();
							org.json.JSONObject itemk = new org.json.JSONObject();
							while(vitemks.hasNext()){
								String ksitem = vitemks.next();
								Boolean vitemv = vitem.get(ksitem);
								itemk.put(ksitem, vitemv.booleanValue());
							}
							item.put(kk, itemk);
						}
						photoBookJson.put("upselling_final_result", item);
					}
					// index is the book's position in the exported list, starting at 0.
					photoBookJson.put("index", index);
					// Any product other than NORMAL_CART marks the book as a post-upsell order,
					// and the four upgrade products add a second flag.
					if (product != ProductCheckoutManager.PRODUCT.NORMAL_CART) {
						photoBookJson.put("is_post_upsell", "1");
						if (product == ProductCheckoutManager.PRODUCT.UPSELL_SMALLHARD_UPGRADE ||
								product == ProductCheckoutManager.PRODUCT.UPSELL_LARGEHARD_UPGRADE ||
								product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_SMALLHARD_UPGRADE ||
								product == ProductCheckoutManager.PRODUCT.UPSELL_SQUARE_LARGEHARD_UPGRADE) {
							photoBookJson.put("is_post_upsell_upgrade", "1");
						}
					}
					// Books are keyed by ID inside photobooks, while photobookIDs keeps their
					// order.
					photoBooksJson.put(bookItems.get(index).bookId, photoBookJson);

					//Add items count
					addItems(sourceCounts, itemsJson, photoBook);

					index++;
				}
				jsonObject.put("photobooks", photoBooksJson);
				jsonObject.put("photobookIDs", photoBookIDsJson);
				jsonObject.put("items", itemsJson);

				try{
					if(photoBooksJson.size() > 0 && photoBookIDsJson.size() > 0){
						int totalPrintCount = itemsJson.size();
					}
				}catch (Exception e){
					e.printStackTrace();
				}

				// Falls back to the persisted cart_price_total when getTotal() is negative, then
				// rounds to two decimals. For example, 19.5 becomes "19.50" and is stored as
				// 19.5f; if parsing fails, the string itself is stored.
				double total = getTotal() > -0.001f ? getTotal() : PersistData.instance().getFloat("cart_price_total", -1);
				String priceTotal = String.format(Locale.US, "%.02f", total);

				try {
					jsonObject.put("priceTotal", Float.parseFloat(priceTotal));
				} catch (Exception e) {
					jsonObject.put("priceTotal", priceTotal);
				}

				// Per-source photo counts gathered by addItems, keyed by lower-case source name,
				// with Unknown left out.
				HashMap<String, Integer> countMap = new HashMap<>();
				for (Source source : Source.values()) {
					if (source == Source.Unknown) continue;
					countMap.put(source.name().toLowerCase(), sourceCounts[source.ordinal()-Source.Local.ordinal()]);
				}
				jsonObject.put("countForEachSources", new org.json.JSONObject(countMap));
				// Cart-level upsell fields from BaseCart, each written only when non-empty.
				if(upsellingData != null && upsellingData.size() > 0){
					jsonObject.put("upsellings", new ArrayList<>(upsellingData));
				}
				if(upsellingResult != null && upsellingResult.size() > 0){
					jsonObject.put("upselling_results", upsellingResult);
				}
				if(upsellingFinalResult != null && upsellingFinalResult.size() > 0){
					jsonObject.put("upselling_final_result", upsellingFinalResult);
				}
				// Used for gift message from payment upsell
				jsonObject.put("gift_message", giftMessage);
				// Used for address validation info
				addAddressValidationInfo(jsonObject);
				// Add UTM information
				String utm = DeepLinkController.sharedController().getCampainValue();
				if(!TextUtils.isEmpty(utm)){
					jsonObject.put(vUTM, utm);
				}
				// Add initiate_utm information if exist
				String initiate_utm = DeepLinkController.sharedController().getInitiateCampainValue();
				if(!TextUtils.isEmpty(initiate_utm)) {
					jsonObject.put("initiate_utm", initiate_utm);
				}
				// Upsell A/B test
				JSONObject jsonObject_UpsellABTest = new JSONObject();
				jsonObject_UpsellABTest.put("more_books_pcu", "AddMoreSizeA");
				jsonObject_UpsellABTest.put("skip_pcu", "skip_pcu");
				jsonObject_UpsellABTest.put("hard_cover_pcu", "UpgradeHardCoverA");
				jsonObject_UpsellABTest.put("large_hard_upgrade_pcu", "LargeHardUpgradePriceA");
				jsonObject_UpsellABTest.put("holiday_gifting_pcu", "HolidayGiftingA");
				jsonObject_UpsellABTest.put("phototiles_pca", "DefaultPhotoTilesPCUA");
				jsonObject_UpsellABTest.put("fc_pca", "DefaultFCPCUA");
				jsonObject_UpsellABTest.put("inkcards_pca", "DefaultInkCardsPCUA");
                jsonObject_UpsellABTest.put("gift_pca", "DefaultGiftPCUA");
				jsonObject.put("upsellType", jsonObject_UpsellABTest);

				if (appsFlyerData != null && appsFlyerData.length() > 0) {
					jsonObject.put("appsflyer_data", appsFlyerData);
				}

				// add mydeals experiment data for analysis ======
				MyDealsHelper.getInstance().putDataToCartFile(jsonObject);
				// end mydeals experiment data for analysis ======


				try {
					// close() finishes the gzip stream and writes its trailer. That must happen
					// before toByteArray, or the bytes are not a complete gzip stream.
					OutputStreamWriter writer = new OutputStreamWriter(new GZIPOutputStream(baos), StandardCharsets.UTF_8);
					jsonObject.writeJSONString(writer);
					writer.flush();
					writer.close();

				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				MyLog.sendExceptionToGA(e);
				e.printStackTrace();
			}
		}

		return baos.toByteArray();
	}

	/**
	 * Appends one JSON object per used photo of the book and increments that photo's source slot
	 * in sourceCounts. Optional fields are written only when set. A tag_orientation of 0 is
	 * rewritten to 1 on the photo item itself, not just in the output, and negative values are
	 * left out.
	 */
	public void addItems(int[] sourceCounts, JSONArray array, WDPhotoBook photoBook){
		List<WDPhotoItem> items = photoBook.getAllUsedPhotoItems();		
		for(WDPhotoItem dbItem : items)
		{
			JSONObject itemJson = new JSONObject();
			array.add(itemJson);

			itemJson.put("book_id", photoBook.getUUID());
			itemJson.put("itemID", dbItem.getItemID());
			itemJson.put("itemUploadTime", dbItem.uploadedCompleteTime);
			if (!TextUtils.isEmpty(dbItem.guid)) {
				itemJson.put("guid", dbItem.guid);
			}
			
			try {
				// The creation time is written in UTC as yyyy-MM-dd HH:mm:ss. A failure in this
				// block drops the remaining date, eye and face fields for this photo but keeps the
				// rest.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
				itemJson.put("kPhotoCreateDate", formatter.format(new Date(dbItem.timestampCreated)));
				itemJson.put("eyeCenterX", dbItem.eyeCenterX);
				itemJson.put("eyeCenterY", dbItem.eyeCenterY);
				if (dbItem.totalFace != null) {
					itemJson.put("totalFace", dbItem.totalFace.toString());
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (dbItem.tag_orientation >= 0) {
				if (dbItem.tag_orientation == 0) {
					dbItem.tag_orientation = 1;
				}
				itemJson.put("client_ori", dbItem.tag_orientation);
			}

			if(dbItem.size != null) itemJson.put("file_size", dbItem.size);
			if(dbItem.checkSum != null) itemJson.put("md5", dbItem.checkSum);	
			
			if (dbItem.likesCount >= 0) {
				itemJson.put("kFBYPhotolikeCount", dbItem.likesCount);
			}
			
			if (!TextUtils.isEmpty(dbItem.comment)) {
				itemJson.put("kFBYPhotoCaption", dbItem.comment);
			}
			
			if (!TextUtils.isEmpty(dbItem.location)) {
				itemJson.put("kFBYPhotolocation", dbItem.location);
			}

			// Height is written only alongside a positive width.
			if (dbItem.getImageWidth() > 0) {
				itemJson.put("w", dbItem.getImageWidth());
				itemJson.put("h", dbItem.getImageHeight());
			}

			Source source = dbItem.getSource();
			sourceCounts[source.ordinal()-Source.Local.ordinal()]++;
			itemJson.put("itemSource", source.name().toLowerCase());
		}
	}

	/**
	 * Adds address_validation_result only when both the original and the corrected address are
	 * set. corrections_accepted is written as 1 or 0 from isCorrectedAccepted.
	 */
	private void addAddressValidationInfo(JSONObject jobj){

		org.json.JSONObject address_validation_result = new org.json.JSONObject();
		if(orignalAddress != null && correctedAddress != null){
			try {
				if(orignalAddress != null) {
					address_validation_result.put("original_address", orignalAddress);
				}
				if(correctionsMode >= 0) {
					address_validation_result.put("corrections_mode", correctionsMode);
				}
				if(!TextUtils.isEmpty(devMatchMode)) {
					address_validation_result.put("dpv_match_code", devMatchMode);
				}
				if(correctedAddress != null) {
					address_validation_result.put("corrected_address", correctedAddress);
				}
				if(!TextUtils.isEmpty(footNotes)) {
					address_validation_result.put("footnotes", footNotes);
				}
				if(!TextUtils.isEmpty(dpvFootNotes)) {
					address_validation_result.put("dpvfootnotes", dpvFootNotes);
				}
				if(errorFields != null) {
					address_validation_result.put("error_fields", errorFields);
				}
				if(address_validation_result.length() > 0){
					// Only save when available address validation got.
					address_validation_result.put("corrections_accepted", isCorrectedAccepted ? 1 : 0);
				}

				jobj.put("address_validation_result", address_validation_result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The CartGUID check runs before restoreCartGUID because that call stores a new GUID when none
	 * exists; after it runs, a new cart could no longer be detected.
	 */
	protected PBCart() {
		restoreShippingAddress();
		versionName = CommonUtils.getAppFullVersion(PurpleRainApp.getLastInstance());
		if(!TextUtils.isEmpty(versionName) && versionName.contains(" ")) {
			versionName = versionName.replace(" ", "");
		}
		String persistGuid = PersistData.instance().getString("CartGUID", "-1");
		if(persistGuid.equals("-1")) {
			MarketCollectTracker.getInstance().saveCartChangedParams("Null", MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_NEW_CART);
		}
		restoreCartGUID();
		restoreMarketCollectScreen();
	}

	/**
	 * An active self-service cart takes precedence over the shared instance. The method is
	 * synchronized so only one shared instance is built.
	 */
	public static synchronized PBCart getInstance() {
		if(SelfServiceCart.INSTANCE != null && SelfServiceCart.INSTANCE.isSelfService()){
			return SelfServiceCart.INSTANCE;
		}
		if (_PB_cart == null) {
			createInstance();
		}
		return _PB_cart;
	}

	/**
	 * _PB_cart is assigned before loadBookItems runs, so the getInstance calls inside
	 * loadBookItemsFromCache reach this same object instead of building another.
	 */
	private static void createInstance() {
		if (_PB_cart == null) {
			_PB_cart = new PBCart();
			_PB_cart.loadBookItems();
		}
	}
	@Override
	public void restoreMarketCollectScreen() {
		// A stored screen string is mapped back with fromString; when nothing is stored, the index
		// is INDEX_INVALID.
		String tmp_screen_index = PersistData.instance().getString("MarketCollect_ScreenIndex", null);
		if(!TextUtils.isEmpty(tmp_screen_index)) {
			marketcollect_screen_index = MarketCollectTracker.MARKETCOLLECT_SCREEN_INDEX.fromString(tmp_screen_index);
		}else{
			marketcollect_screen_index = MarketCollectTracker.MARKETCOLLECT_SCREEN_INDEX.INDEX_INVALID;
		}
	}

	// The cart GUID is persisted; a new one is generated when none is stored.
	@Override
	public void restoreCartGUID(){
		String persistGuid = PersistData.instance().getString("CartGUID", "-1");
		if(persistGuid.equals("-1")){
			refreshCartGUID();
		}else{
			// A stored GUID means the order is still open, so its shipping address, address logs,
			// AppsFlyer data, gift message and upsell data are reloaded.
			guid = persistGuid;
			restoreShippingAddress();
			restoreAddressLogs();
			restoreAppsFlyerData();
			restoreGiftMessage();
			restoreAllUpsellingDatas();
		}
	}

	@Override
	public void refreshCartGUID(){
		guid = UUID.randomUUID().toString().toUpperCase();
		PersistData.instance().putString("CartGUID", guid);
		removePersistentShippingAddress();
		removeAddressLogs();
		clearAppsFlyerData();
		removeAllUpsellingDatas();
		MarketCollectTracker.getInstance().trackCartIDChangedReason();
		clearMarketCollectScreen();
	}

	public void clearPersistCartGUID() {
		PersistData.instance().remove("CartGUID");
	}

	/**
	 * Returns a copy, so callers can change the list without touching the cart map.
	 */
	public List<BookItem> getBookItemList()
	{
		ArrayList<BookItem> list = new ArrayList<BookItem>();
		
		list.addAll(photoBooks.values());
		return list;
	}
	
	public int getBookCount()
	{
		return photoBooks.size();
	}
	
	public BookItem getBookItem(String bookID)
	{
		return photoBooks.get(bookID);
	}

	public WDPhotoBook getPhotoBook(String bookId) {
		return WDPhotoBookManager.getInstance().getPhotoBook(bookId);
	}

	/**
	 *  Purpose: Retrieves all ids from the saved photo book array
	 *
	 *	@return list of book ids
	 */
	public List<String> getBookIds()
	{
		ArrayList<String> list = new ArrayList<String>();
		
		list.addAll(this.photoBooks.keySet());
		return list;
	}
	
	/**
	 * Drops cart entries whose book no longer exists in WDPhotoBookManager and returns how many
	 * remain. It loops over a copy of the keys, so deleting entries inside the loop is allowed.
	 */
	public int checkPhotoBookIsNull()
	{
		List<String> bookIds = getBookIds();
		for(String bookId : bookIds)
		{
			WDPhotoBook photoBook = getPhotoBook(bookId);
			if(photoBook == null){
                deletePhotoBook(bookId);
			}
		}
		return getBookCount();
	}
    
    public boolean checkHasGiftBoxSCUPhotoBook(){
        List<BookItem> books = getBookItemList();
        for(BookItem book: books){
            if(book != null && book.hasGiftBoxUpsell()){
                return true;
            }
        }
        return false;
    }

	/**
	 *  Purpose: Returns the first photo book the user added to the cart
	 *
	 *	@return the first photo book, or null if the cart is empty
	 */
	public WDPhotoBook getFirstPhotoBook()
	{
		List<BookItem> items = getBookItemList();
		if(items.size() > 0)
		{
			return getPhotoBook(items.get(0).bookId);
		}
		
		return null;
	}
	
	
	/**
	 * Returns the existing entry when the ID is already in the cart, so it never resets a chosen
	 * size or quantity. A new entry holds only the ID and is not saved here.
	 */
	private BookItem addPhotoBook(String bookID)
	{
		if(this.photoBooks.containsKey(bookID) == true)
		{
			return this.photoBooks.get(bookID);
		}
		
		BookItem bookItem = new BookItem();
		bookItem.setBookId(bookID);
		this.photoBooks.put(bookID, bookItem);
		
		return bookItem;
	}

	/**
	 * Creates the entry if needed, records the type and quantity from before an upgrade, and saves
	 * all items.
	 */
	public void setPhotoBookSizeAndCount_BeforeUpgrade(String bookID, WDPhotoBook.PrintType printType, int quantity){
		BookItem item = null;
		if(this.photoBooks.containsKey(bookID) == true){
			item = this.photoBooks.get(bookID);
		}else {
			item = addPhotoBook(bookID);
		}
		item.setPrintType_beforeUpgrade(printType);
		item.setQuantity_beforeUpgrade(quantity);
		saveAllBookItems();
	}

	// book.size - value, book.count - value
	public void setPhotoBookSizeAndCount(String bookID, WDPhotoBook.PrintType printType, int quantity)
	{
		// Creates the entry if it is missing, then saves immediately so the stored set matches
		// memory.
		BookItem item = null;
		if(this.photoBooks.containsKey(bookID) == true)
		{
			item = this.photoBooks.get(bookID);
		}
		else{
			item = addPhotoBook(bookID);	
		}
		
		item.setPrintType(printType);
		item.setQuantity(quantity);
		
		saveAllBookItems();
	}

	/**
	 * For an ID not in the cart, throw null raises a NullPointerException and nothing is saved.
	 * The next three setters behave the same way.
	 */
	public void addPhotoBookUpsellingData(String bookID, String data)
	{
		if(this.photoBooks.containsKey(bookID) == true)
		{
			BookItem item = this.photoBooks.get(bookID);
			item.putUpsellingData(data);
		}
		else{
			throw null;
		}

		saveAllBookItems();
	}
	public void removePhotoBookUpsellingData(String bookID, String data){
		if(this.photoBooks.containsKey(bookID) == true)
		{
			BookItem item = this.photoBooks.get(bookID);
			item.removeUpsellingData(data);
		}
		else{
			throw null;
		}

		saveAllBookItems();
    }

	public void setPhotoBookUpsellingResult(String bookID, String data, boolean value)
	{
		if(this.photoBooks.containsKey(bookID) == true)
		{
			BookItem item = this.photoBooks.get(bookID);
			item.putUpsellingResult(data, value);
		}
		else{
			throw null;
		}

		saveAllBookItems();
	}
	public void setPhotoBookUpsellingFinalResult(String bookID, String data, boolean selected, boolean selectable, boolean disable, boolean modified)
	{
		if(this.photoBooks.containsKey(bookID) == true)
		{
			BookItem item = this.photoBooks.get(bookID);
			item.putUpsellingFinalResult(data, selected, selectable, disable, modified);
		}
		else{
			throw null;
		}

		saveAllBookItems();
	}
	/**
	 * Unlike the setters above, an unknown ID is ignored here instead of throwing.
	 */
	public void clearPhotoBookUpsellingFinalResult(String bookID)
	{
		if(this.photoBooks.containsKey(bookID) == true)
		{
			BookItem item = this.photoBooks.get(bookID);
			item.clearUpsellingFinalResult();
			saveAllBookItems();
		}
    }

    /**
     * to keep the book relationship. if two books, book A is Hard cover, book b is Small Soft, this will operate A and B as a relationship.
     * @param fromBookId
     * @param toBookId
     */
    public void addBookRelationShip(String fromBookId, String toBookId) {
    	// Every group that holds either ID receives the other one, and a new group is created only
    	// when no group holds either. Example: with [[A,B]], add(C,B) gives [[A,B,C]], and
    	// add(D,E) then appends [D,E]. Null IDs are never added, so two nulls append an empty
    	// group.
    	boolean exist = false;
        for (ArrayList<String> item : bookRelationShip) {
            if (item != null && toBookId != null && item.contains(toBookId)) {
                exist = true;
                if (fromBookId != null && !item.contains(fromBookId)) {
                    item.add(fromBookId);
                }
            } else if (item != null && fromBookId != null && item.contains(fromBookId)) {
            	exist = true;
                if (toBookId != null && !item.contains(toBookId)) {
                    item.add(toBookId);
                }
            }
        }
        if (!exist) {
            ArrayList<String> item = new ArrayList<>();
            if (fromBookId != null && !item.contains(fromBookId)) {
                item.add(fromBookId);
            }
            if (toBookId != null && !item.contains(toBookId)) {
                item.add(toBookId);
            }
            bookRelationShip.add(item);
        }
    }

    /**
     * Removes the ID from every group but leaves the groups in place, even a group that becomes
     * empty.
     */
    public void removeBookRelationship(String bookId) {
        if (bookRelationShip == null || bookRelationShip.isEmpty()) return;
        for (ArrayList<String> item : bookRelationShip) {
            if (item == null || item.isEmpty()) continue;
            if (item.contains(bookId)) {
                item.remove(bookId);
            }
        }
    }

    /**
     * Finds a book related to the given book that has the given print type.
     * @param bookId
     * @return the related book id, or null if none exists
     */
    public String findExistRelatedBook(String bookId, WDPhotoBook.PrintType printType){
        // Scans the groups that contain bookId and returns the first member whose cart entry has
        // the requested print type; that member may be bookId itself. Members that are no longer
        // in the cart are skipped.
        for(ArrayList<String> item: bookRelationShip){
            if (item.contains(bookId)) {
	            for (String id : item) {
		            BookItem bookItem = getBookItem(id);
		            if(bookItem != null && bookItem.getPrintType() == printType) {
			            return id;
		            }
	            }
            }
        }
        return null;
    }


    /**
     * Like the upsell setters, this throws for an unknown ID, but it does not save the cleared
     * list.
     */
    public void clearPhotoBookUpsellingData(String bookID){
        if(this.photoBooks.containsKey(bookID) == true)
        {
            BookItem item = this.photoBooks.get(bookID);
            item.clearUpsellingData();
        }
        else{
            throw null;
        }
    }

    /**
     * Removing an ID that is not in the cart does nothing and skips the save.
     */
    public void deletePhotoBook(String bookId){
        if(this.photoBooks.containsKey(bookId) == true)
        {
            this.photoBooks.remove(bookId);
            saveAllBookItems();

        }
    }

	/**
	 *  有没有这本书 YES/NO
	 **/
	public boolean hasPhotoBook(String bookID)
	{
		return this.photoBooks.containsKey(bookID);
	}
		
	/**
	 *  Purpose: Retrieves all photos for all photo books in the cart
	 *
	 *	@return list of photo items
	 */
	@Override
	public List<WDPhotoItem> getAllPhotoItems()
	{
		// Books missing from WDPhotoBookManager are skipped.
		ArrayList<WDPhotoItem> list = new ArrayList<WDPhotoItem>();
		
		Iterator<String> it = photoBooks.keySet().iterator();	
		while(it.hasNext())
		{
			String bookID = it.next();
			WDPhotoBook photoBook = getPhotoBook(bookID);
			
			if(photoBook != null){
				list.addAll(photoBook.getAllUsedPhotoItems());
			}
		}
		
		return list;
	}

	/**
	 * <p>call this method to get the photo itme by url
	 *
	 * @param url the url of need to find photo item
	 * @return WDPhotoItem - not null mean found, otherwise not find
	 */
	public WDPhotoItem getPhotoItemByUri(String url)
	{
		for(String bookID : photoBooks.keySet())
		{
			WDPhotoBook photoBook = getPhotoBook(bookID);

			// Returns the first match in cart order.
			if(photoBook != null && photoBook.getItemByUri(url) != null){
				return photoBook.getItemByUri(url);
			}
		}

		return null;
	}

	@Override
	public boolean isUploadAllDone(){
		// An empty cart counts as not done, and any exception also yields false. The scan stops at
		// the first book that is still uploading, and books missing from the manager are ignored.
		synchronized (this) {
			boolean isDone = true;
			try {
				Iterator<String> it = photoBooks.keySet().iterator();
				if(it.hasNext())
				{
					while (it.hasNext()) {
						String bookID = it.next();
						WDPhotoBook photoBook = getPhotoBook(bookID);

						if (photoBook != null) {
							isDone = isDone && photoBook.isUploadAllDone();
							if (isDone == false) {
								break;
							}else{
								List<WDPhotoItem> list = photoBook.getAllUsedPhotoItems();
								if (list != null) {
									int aa = list.size();
								}
							}
						}
					}
				}
				else {
					// 刚初始化完cart的时候, photoBook等于空, 不应该返回True
					isDone = false;
				}
			} catch (Exception e) {
				MyLog.error(e.toString());
				isDone = false;
			}

			return isDone;
		}
	}

	public void putGiftBoxSCUShown(boolean val){
		PersistData.instance().putBoolean("GiftBoxSCUView", val);
	}

	public void removeGiftBoxSCUShown(){
		PersistData.instance().remove("GiftBoxSCUView");
	}

	public boolean getGiftBoxSCUShown(){
		return PersistData.instance().getBoolean("GiftBoxSCUView", false);
	}
	@Override
	protected boolean copyOrder(CartSummary cartSm) {
		boolean result = false;
		// first to make this normal order as not normal
		setNormalCart(false);

		try{
			List<BookItem> items = this.getBookItemList();
			for(int i = 0; i < items.size(); i++){
				PBCart.BookItem item = items.get(i);
				
				String oldBookID = item.getBookId();
				PBCart.BookItem rebookItem = item;
				
				//copy data
				WDPhotoBook newBook = WDPhotoBookManager.getInstance().copyPhotoBookFromOrder(oldBookID, true);
				
				// Removing and re-adding moves an entry to the end. Because every entry is moved
				// in turn, the final order matches the original: [A,B] becomes [B,A'] and then
				// [A',B'].
				this.photoBooks.remove(oldBookID);
				rebookItem.bookId = newBook.getUUID();
				
				newBook.setReorderBook(true);
				newBook.setSendToFriend(true);
				newBook.setReorderId(cartSm.orderId);
				newBook.setReorderFrom(WDPhotoBook.ReOrderFrom.OrderSummary);
				this.photoBooks.put(newBook.getUUID(), rebookItem);
			}
			if (saveAllBookItems()) {
				PBCart.getInstance().refreshCartGUID();
				PBCart.getInstance().getPromoCode().setCode("");
				PBCart.getInstance().promoOverlayCode = null;
				PBCart.getInstance().deepLinkPromoCode = null;
				PBCart.getInstance().notificationPromoCode = null;
				// A gift message on the old order is carried over as an add_gift_message upsell
				// token.
				if (!TextUtils.isEmpty(cartSm.giftMessage)) {
					CartManager.getInstance().putUpsellingData("add_gift_message");
				}
				result = true;
			}
		}catch(Exception e){
			MyLog.error(e.toString());
		}
		
		return result;
	}

	public void setNormalCart(boolean val){
		isNormalCart = val;
	}

	public boolean isNormalCart(){
		return isNormalCart;
	}

	/**
	 * Returns false if refreshing the GUID or clearing the codes throws.
	 */
	public boolean newUpsellOrder() {
		boolean result = false;
		try {
			refreshCartGUID();
			clearAllPromoCode();
			result = true;
		} catch (Exception e) {
			MyLog.error(e.toString());
		}
		return result;
	}

	public void clearAllPromoCode() {
		getPromoCode().setCode("");
		promoOverlayCode = null;
		deepLinkPromoCode = null;
		notificationPromoCode = null;
	}

	public String getCampaign(){
		// Reads from a separate preferences file, not from PersistData or the item-set file.
		String v = PurpleRainApp.getLastInstance().getSharedPreferences("purlerain_perferences", 0).getString(vCampaign, null);
		return v;
	}

	@Override
	public void clearUTM(){
		PersistData.instance().remove("utm_expiry");
		PersistData.instance().remove("utm");
	}

	/**
	 * Only resets the saved promo code to an empty string.
	 */
	public void restoreShippingMethodAndPromoCode(){
		setSavePromoCode("");
	}

	@Override
	public void setSavePromoCode(String promoCode){
		PersistData.instance().putString(vPromoCode, promoCode);
	}

	public String getSavePromoCode(){
		String v = PersistData.instance().getString(vPromoCode, "");
		return v;
	}
	
	/**
	 *  Purpose: remove all books
	 *
	 */
	@Override
	public void clear()
	{
		// The promo code and unused books are cleared first. The finally block then clears items,
		// refreshes the GUID, resets the checkout flag and drops the singleton, even when those
		// first steps throw. Errors inside the finally block are printed and swallowed.
		try {

			PromoCode.getInstance().setCode("");

			WDPhotoBookManager.getInstance().deleteAllUselessPhotoBooks();
		}finally {
			try {
				this.clearBookItems();

				// The new GUID is persisted here, so the instance built by the next getInstance
				// finds it under CartGUID and restores it instead of generating another.
				PBCart.getInstance().refreshCartGUID();
				PBCart.setCheckoutClicked(false);

				PBCart._PB_cart = null;

				clearAppsFlyerData();
				cleanGiftMessage();
				removeAllUpsellingDatas();
			}catch(Throwable e){
				e.printStackTrace();
			}

		}
	}
	/**
	 * Every read and write of the item sets goes through this file.
	 */
	public SharedPreferences getSharedPreferences(){
		SharedPreferences sharedPreferences = PurpleRainApp.getLastInstance().getSharedPreferences(book_item_info, Activity.MODE_PRIVATE);

		return sharedPreferences;
	}
	/**
	 * Both order-confirmed types clear the cart, the cached order info and upsell mode, and force
	 * a return home. Only OrderConfirm_Done also removes the two last-items snapshots. Default
	 * just calls clear().
	 */
	public void clear(CLEARCARTTYPE clearType)
	{
		if(clearType == CLEARCARTTYPE.OrderConfirm_Done || clearType == CLEARCARTTYPE.SelfService_OrderConfirm_Done) {
			if (clearType == CLEARCARTTYPE.OrderConfirm_Done) {
				// will refresh the old saved BookItems
				PBCart.getInstance().removeLastBookItemsForNormalOrder();
				PBCart.getInstance().removeLastBookItemsForHolidayGifting();
			}
			PBCart.getInstance().clear();

			//remove order info.
			CartManager.getInstance().clearCachedOrderInfo();
			UpsellManager.getInstance().leaveUpsellMode();
			com.zalrolix.fplib.tools.PersistData.instance().remove("DropboxSelectPhotoPosition");
			BaseStartActivity.forceToHome = true;
		}else{
			PBCart.getInstance().clear();
		}
	}

	public void hideAllOrderedBooks()
	{
		List<String> books = getBookIds();
		for(int ii = 0; ii < books.size(); ii++)
		{
			// Each book gets up to four attempts: the first try plus three retries while retry
			// counts down from 3.
			int retry = 3;
			boolean result = false;
			do {
				try{
					result = WDPhotoBookManager.getInstance().hidePhotoBook(books.get(ii));
				}catch (Exception e){
					e.printStackTrace();
				}
			}while(!result && retry-- > 0);
		}
	}
	
	public boolean HasPrintCount()
	{
		int printcount = getBookCount();
		return printcount != 0;
	}
	
	/**
	 * Persisted flag that clear() resets to false.
	 */
	public static void setCheckoutClicked(boolean flag)
	{
		PersistData.instance().putBoolean("order_checkout_clicked", flag);
	}
	
	public static boolean getCheckoutClicked()
	{
		return PersistData.instance().getBoolean("order_checkout_clicked", false);
	}
	
	
	/**
	 * Writes every item as a JSON string into one string set under book_item, or removes the key
	 * when the cart is empty, using a synchronous commit. A string set keeps no order, so the map
	 * order after a reload need not match the order books were added. Returns false if any step
	 * throws, including for an item whose toJSONObject returned null.
	 */
	protected boolean saveAllBookItems() {
		boolean retValue = false;
		try {
			HashSet<String> bookItemObjs = new HashSet<String>();
			for(BookItem bookItem: photoBooks.values()){
				bookItemObjs.add(bookItem.toJSONObject().toString());
			}
			
			
			SharedPreferences.Editor editor = getSharedPreferences().edit();
			if(bookItemObjs.size() > 0){
				editor.putStringSet(preferenceKeyForBookItems, bookItemObjs);
			}else{
				editor.remove(preferenceKeyForBookItems);
			}
			editor.commit();

			retValue = true;
		}catch(Exception e){
			MyLog.sendExceptionToGA(e);
		}
		return retValue;
	}

	/**
	 * Edits the live upsell list of the book's entry. The flat token is removed and added back
	 * only when signed, so it appears at most once. Nothing is saved here.
	 */
	public void updateSignatureUpselling(WDPhotoBook photoBook, boolean isSigned){
		ArrayList<String> sigUpsells = new ArrayList<>();

		BookItem item = PBCart.getInstance().getBookItem(photoBook.getUUID());
		sigUpsells = item.getUpsellingData();

		String UPGRADE_HALIDE_FLAT = "upgrade_halide_flat";

		sigUpsells.remove(UPGRADE_HALIDE_FLAT);
		if(isSigned){
			sigUpsells.add(UPGRADE_HALIDE_FLAT);
		}
	}

	/**
	 * Reads the book_item set into photoBooks, skipping blank and unparsable entries. When the key
	 * is absent, it falls back to the current GUID's .bki files. Returns false only if some other
	 * exception escapes.
	 */
	private boolean loadBookItems() {
		boolean retValue = false;
		try {
			if(getSharedPreferences().contains(preferenceKeyForBookItems)) {

				try {
					Set<String> bookItemObjs = getSharedPreferences().getStringSet(preferenceKeyForBookItems, null);
					if (bookItemObjs != null && bookItemObjs.size() > 0) {
						for (String objpref : bookItemObjs) {
							if (!TextUtils.isEmpty(objpref)) {

								try {
									org.json.JSONObject jobj = new org.json.JSONObject(objpref);
									if (jobj != null) {
										BookItem nbItem = new BookItem();
										nbItem = nbItem.loadFromJSONObject(jobj);
										if (nbItem != null) {
											photoBooks.put(nbItem.bookId, nbItem);
										}
									}
								}catch (JSONException e){
								}
							}
						}
					}
				} catch (ClassCastException e) {

				}
			}else{
				loadBookItemsFromCache();
			}



			retValue = true;
		}catch(Exception e){
			MyLog.error(e.toString());
		}
		return retValue;
	}

	/**
	 * Loads each .bki file in the current GUID's cache folder as an item keyed by its file name
	 * without the extension, so B1.bki gives key B1. Every file is deleted whether or not it
	 * parsed, and the result is saved to preferences so later starts read the string set instead.
	 */
	private static boolean loadBookItemsFromCache() {
		boolean retValue = false;
		try {
			String cachePath = PurpleRainApp.getLastInstance().getItemCachePath() + cartCacheSubFolder + PBCart.getInstance().getGuid();
			File cacheDir = new File(cachePath);
			PBCart.getInstance().photoBooks.clear();

			if (cacheDir.exists() && cacheDir.isDirectory()) {
				String[] childFileList = cacheDir.list(new FilenameFilter() {
					public boolean accept(File dir, String name) {
						return name.endsWith(".bki");//here you can filter the files by extension
					}
				});

				if (childFileList.length > 0) {

					for (String localFile : childFileList) {
						try {
							org.json.JSONObject jsObj = FBYJsonParser.getJSONFormFile(cacheDir + "/" + localFile);

							BookItem nbItem = new BookItem();
							nbItem = nbItem.loadFromJSONObject(jsObj);
							if (nbItem != null) {
								PBCart.getInstance().photoBooks.put(localFile.replace(".bki", ""), nbItem);
							}
						} catch (Exception e) {
							MyLog.sendExceptionToGA(e);
						} finally {
							File item = new File(cacheDir + "/" + localFile);
							if (item.exists()) {
								item.delete();
							}
						}
					}
				}

				PBCart.getInstance().saveAllBookItems();
				retValue = true;
			}

		} catch (Exception e) {
			MyLog.error(e.toString());
		}
		return retValue;
	}

	/**
	 * Empties memory and both stores: the string set and the current GUID's .bki files.
	 */
	public void clearBookItems(){
		photoBooks.clear();
		clearPersistentBookItems();
	}

	public void clearPersistentBookItems() {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.remove(preferenceKeyForBookItems);
		editor.commit();

		//clear cache files
		String cachePath = PurpleRainApp.getLastInstance().getItemCachePath() + cartCacheSubFolder + PBCart.getInstance().getGuid();
		File cacheDir = new File(cachePath);
		if (cacheDir.exists() && cacheDir.isDirectory()) {
			String[] childFileList = cacheDir.list(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.endsWith(".bki");//here you can filter the files by extension
				}
			});
			for (String localFile : childFileList) {
				try {
					File item = new File(cacheDir + "/" + localFile);
					if(!item.delete()){
						MyLog.error("Item delete failed by : " + localFile);
					}
				}catch (Exception e){
					MyLog.error("Item delete failed by : " + localFile);
				}
			}
		}
	}

	/**
	 * Appends an entry for every photo on every page whose item ID is not already in array,
	 * comparing without case, stamped with the current time and the source jallator. A photo with
	 * an empty item ID never matches, so it is always appended.
	 */
	public void prepareReorderPhotoItems(JSONArray array, String photoBookID)
	{
		//we first check if there are changes for the items
		WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getPhotoBook(photoBookID);
		if(photoBook == null){
			Log.e("FPCart", "prepareReorderPhotoItems--->photoBook==null!");
			return;
		}
		List<WDPage> pages = photoBook.getAllPages();
		Iterator<WDPage> it = pages.iterator();
		while(it.hasNext()){
			WDPage page = it.next();
			List<WDPhoto> photos = page.getAllPhotos();
			Iterator<WDPhoto> pit = photos.iterator();
			while(pit.hasNext()){
				WDPhoto photo = pit.next();
				boolean isString = false;
				for (int ii = 0; ii< array.size(); ii++){
					JSONObject itemObj = (JSONObject)array.get(ii);
					String OldItemId = (String)itemObj.get("itemID");
					if(!TextUtils.isEmpty(OldItemId) && !TextUtils.isEmpty(photo.getItemID())) {
						if (OldItemId.equalsIgnoreCase(photo.getItemID())) {
							isString = true;
							break;
						}
					}
				}

				// add items that are not listed yet
				if(!isString)
				{
					JSONObject item = new JSONObject();
					// The upload time uses the shared dateFmt pattern "yyyyMMddHHmmss".
					String timeID = dateFmt.format(new Date());
					item.put("book_id", photoBook.getUUID());
					item.put("itemID", photo.getItemID());
					item.put("itemUploadTime", timeID);
					item.put("itemSource", "jallator");
					array.add(item);
				}
			}
		}
	}

	/**
	 * Snapshots the current items under a separate key, using the same format as saveAllBookItems.
	 */
	public boolean saveLastBookItemsForNormalOrder() {
		return saveLastBookItems(preferenceKayForLastNormalBookItems);
	}

	private boolean saveLastBookItems(String key) {
		boolean retValue = false;
		try {
			HashSet<String> bookItemObjs = new HashSet<String>();
			for(BookItem bookItem: photoBooks.values()){
				bookItemObjs.add(bookItem.toJSONObject().toString());
			}


			SharedPreferences.Editor editor = getSharedPreferences().edit();
			if(bookItemObjs.size() > 0){
				editor.putStringSet(key, bookItemObjs);
			}else{
				editor.remove(key);
			}
			editor.commit();

			retValue = true;
		}catch(Exception e){
			MyLog.sendExceptionToGA(e);
		}
		return retValue;
	}

	public boolean loadLastBookItemsForNormalOrder() {
		return loadLastBookItems(preferenceKayForLastNormalBookItems);
	}

	public boolean loadLastBookItemsForHolidayGifting() {
		return loadLastBookItems(preferenceKayForLastUpsellBookItems);
	}

	/**
	 * Replaces photoBooks with the snapshot only when the snapshot is non-empty; an absent or
	 * empty snapshot leaves the cart untouched and still returns true. The restored items are not
	 * written back to book_item here.
	 */
	private boolean loadLastBookItems(String key) {
		boolean retValue = false;
		try {
			if(getSharedPreferences().contains(key)) {

				try {
					Set<String> bookItemObjs = getSharedPreferences().getStringSet(key, null);
					if (bookItemObjs != null && bookItemObjs.size() > 0) {
						photoBooks.clear();
						for (String objpref : bookItemObjs) {
							if (!TextUtils.isEmpty(objpref)) {

								try {
									org.json.JSONObject jobj = new org.json.JSONObject(objpref);
									if (jobj != null) {
										BookItem nbItem = new BookItem();
										nbItem = nbItem.loadFromJSONObject(jobj);
										if (nbItem != null) {
											photoBooks.put(nbItem.bookId, nbItem);
										}
									}
								}catch (JSONException e){
								}
							}
						}
					}
				} catch (ClassCastException e) {

				}
			}

			retValue = true;
		}catch(Exception e){
			MyLog.error(e.toString());
		}
		return retValue;
	}

	public void removeLastBookItemsForNormalOrder() {
		removeLastBookItems(preferenceKayForLastNormalBookItems);
	}

	public void removeLastBookItemsForHolidayGifting() {
		removeLastBookItems(preferenceKayForLastUpsellBookItems);
	}

	private void removeLastBookItems(String key) {
		try {
			if(getSharedPreferences().contains(key)) {
				SharedPreferences.Editor editor = getSharedPreferences().edit();
				editor.remove(key);
				editor.commit();
			}
		}catch(Exception e){
			MyLog.error(e.toString());
		}
	}

	/**
	 * Keeps the screen index in memory and in PersistData so restoreMarketCollectScreen can
	 * recover it later.
	 */
	public void setMarketCollectScreen(MarketCollectTracker.MARKETCOLLECT_SCREEN_INDEX index){
		marketcollect_screen_index = index;
		PersistData.instance().putString("MarketCollect_ScreenIndex", index.getValue());
	}
	public MarketCollectTracker.MARKETCOLLECT_SCREEN_INDEX getMarketCollectScreen(){
		return marketcollect_screen_index;
	}
	public void clearMarketCollectScreen(){
		marketcollect_screen_index = MarketCollectTracker.MARKETCOLLECT_SCREEN_INDEX.INDEX_INVALID;
		PersistData.instance().remove("MarketCollect_ScreenIndex");
	}

	/**
	 * Checks the print type stored on the book in WDPhotoBookManager, not the one on the cart
	 * entry. Any type other than small soft counts, and missing books are skipped.
	 */
	public boolean hasHardCoverBook(){
		List<String> bookids = getBookIds();
		for(int i=0; i<bookids.size(); i++){
			String bookid = bookids.get(i);
			WDPhotoBook book = WDPhotoBookManager.getInstance().getPhotoBook(bookid);
			if(book != null) {
				WDPhotoBook.PrintType printType = book.getPrintType();
				if (!WDPhotoBook.PrintType.isSmallSoft(printType)) {
					return true;
				}
			}
		}
		return false;
	}

    /**
     * Same test as hasHardCoverBook, returning the first matching ID in cart order, or null.
     */
    public String getHardCoverBookId() {
        List<String> bookids = getBookIds();
        for(int i=0; i<bookids.size(); i++){
            String bookid = bookids.get(i);
            WDPhotoBook book = WDPhotoBookManager.getInstance().getPhotoBook(bookid);
            if(book != null) {
                WDPhotoBook.PrintType printType = book.getPrintType();
                if (!WDPhotoBook.PrintType.isSmallSoft(printType)) {
                    return bookid;
                }
            }
        }
        return null;
    }
}
