/*
 * Turns order-info JSON from a response into a CartSummary of totals, promo texts, shipping name
 * and delivery window, line items, books and upsell cells, and turns those items into stacked row
 * views. selfServiceConvertResponseToOrderInfo and convertResponseToOrderInfo each overwrite an
 * existing summary in place. Scalar fields change only when their key is present and non-null,
 * while the item collections are cleared and rebuilt. convertResponseToOrderInfo fills the book
 * lists and items_map (or hands items to MyDealsHelper) plus the general upsell list via
 * setupGeneralUpsellingData. Both parsers end by copying the gift message from PBCart and pushing
 * subtotal and total into the shared CartManager. The convertResponseToLinearLayout overloads then
 * render either a book list or an item map those parsers produced, one inflated row per item.
 */
package com.zalrolix.wrenda.workflow.pages.shoppingcart;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alnoro.jallator.CartManager;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.pay.braintreepayments.BrainTreeDeviceDataUtil;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.SizeTypesHelper;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.workflow.pages.upsell.mydeals.MyDealsHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain data holder whose public fields are written directly by the static parsers below rather
 * than through setters. Because it is Serializable, the nested ShoppingCartShipping and
 * UpSellingCell also implement Serializable; ShoppingCartShipping is a non-static inner class, so
 * serializing one carries its enclosing summary with it.
 */
public class CartSummary implements Serializable {
	/**
	 * Changing this value makes previously serialized CartSummary instances fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 8789459233169093191L;

	/**
	 * PersistData key under which convertResponseToOrderInfo stores grandtotal once a parse gets
	 * past the totals and items.
	 */
	public static final String CART_PRICE_TOTAL = "cart_price_total";

	/**
	 * Bit flags ORed into cartType by selfServiceConvertResponseToOrderInfo; a cart holding both
	 * photo and easel sizes ends with 1 | 2 = 3, so test a flag with a mask rather than with
	 * equality.
	 */
	public final static int TYPE_PHOTO_ONLY = 1;
	public final static int TYPE_EASEL_ONLY = 2;

	/**
	 * Order-info key whose boolean value, when the key is present and non-null, is passed to
	 * BrainTreeDeviceDataUtil.setEnableCollectDeviceData; without it the previous setting stays in
	 * force.
	 */
	private static final String KCollectDeviceData = "is_collect_devicedata";

	/**
	 * 0 means no flags; selfServiceConvertResponseToOrderInfo resets it to 0 and ORs in one flag
	 * per size it reads, while convertResponseToOrderInfo resets it to 0 and sets no bits in its
	 * own code.
	 */
	public int cartType = 0;

	/**
	 * Each of the three descriptions holds the trimmed promo_description only when promoType
	 * matches its kind, and is reset to an empty string otherwise, so a stale description does not
	 * survive a parse that reaches that step.
	 */
	public String promo, promoOverlayDesc, promoDeeplinkDesc, promoUserDesc;
	private static final String kResponsePromoCode = "promoCode";
	private static final String kResponsePromoDescription = "promo_description";
	private static final String kResponsePromoType 	= "promoType";
	private static final String kResponseSubtotal 	= "Subtotal";
	private static final String kResponseSubtotalOrg = "SubtotalWithoutPromocode";
	
	/**
	 * Read by both parsers; bucketPromoOverlay changes only when this key is present with a
	 * non-null value, otherwise it keeps its earlier text.
	 */
	public static final String kResponseBucketPromoOverlay = "bucket_promo_overlay";

	private static final String kResponseTaxOrg 	= "tax";
	
	/**
	 * Used at two levels: on the order info for the general upsell list, and inside each book
	 * object for that book's own upsells.
	 */
	public static final String kResponseUpsellings 	= "upsellings";
	/**
	 * Per-cell keys read by setupUpsellingData and setupGeneralUpsellingData. Both require title,
	 * only the per-book parser requires selected and selectable, a missing amount becomes NaN, a
	 * missing price becomes -1, and the rest fall back to an empty string, false or 0.
	 */
	public static final String kResponseUpsellingCellIsShowEditPanel 	= "is_show_edit_panel";
	public static final String kResponseUpsellingCellIgnoreGetPrice  = "ignore_get_price";
	public static final String kResponseUpsellingCellAlert 	= "alert";
	public static final String kResponseUpsellingCellAlertTitle 	= "alert_title";
	public static final String kResponseUpsellingCellTitle 	= "title";
	public static final String kResponseUpsellingCellAmount = "amount";
	public static final String kResponseUpsellingCellSelected = "selected";
	public static final String kResponseUpsellingCellSelectable = "selectable";
	public static final String kResponseUpsellingCellModified = "modified";
	public static final String kResponseUpsellingCellDisabled = "disabled";
	public static final String kResponseUpsellingCellWithoutTax = "withoutTax";
	public static final String kResponseUpsellingCellDiscount = "discount";
	public static final String kResponseUpsellingCellLink = "link";
	public static final String kResponseUpsellingCellThumbnail = "thumbnail";
	public static final String kResponseUpsellingCellPrice = "price";
	public static final String kResponseUpsellingCellColor = "color";
	public static final String kResponseUpsellingCellPriceColor = "amount_color";
	public static final String kResponseUpsellingCellAmountDesription = "amount_description";
	public static final String kResponseUpsellingCellPriceDesc = "price_desc";
	public static final String kResponseUpsellingCellNew = "is_new";
	public static final String kResponseUpsellingCellAmountText = "amount_txt";
	public static final String kResponseUpsellingCellGroup = "upselling_group"; //Upselling_group
	public static final String kResponseUpsellingCellGroupName = "upselling_group_name";//Upselling_group_name
	public static final String kResponseUpsellingCellGroupFootName = "upselling_group_foot_name";
	public static final String kResponseUpsellingCellOrder = "order";
	public static final String kResponseUpsellingCellMaxLimit = "max_limit";
	
	
	/**Those fields were added to order info. */
	public String orderCompleteTitle;
	public String orderCompleteMessage;
	/**
	 * Copied from shipping_text only when that key is present and non-null; otherwise the earlier
	 * text stays.
	 */
	public String arriveDays; // like 3-4 days
	
	/**
	 * optInt yields 0 when freeExceeded is absent or not numeric.
	 */
	public int				freeExceeded;

	/**
	 * The Org variants hold the figures without the promo code, read from the
	 * subtotal_without_code, shipping_without_code and tax_without_code keys.
	 */
	public float 			subtotal, subtotalOrg;
	public float			shipping, shippingOrg;
	public float			tax, taxOrg;
	/**
	 * grandtotolOrg is not read from the response but derived as subtotalOrg + shippingOrg + tax,
	 * e.g. 20 + 5 + 1.5 = 26.5; getDisocunt compares it with grandtotal.
	 */
	public float			grandtotal, grandtotolOrg;
	/**
	 * Written only by convertResponseToOrderInfo, from new_total and pss_customer_paid when those
	 * keys are non-null.
	 */
	public float			new_total, pss_customer_paid;

	/**
	 * Per-method shipping prices from the all_shippings object; the self-service parser fills only
	 * std and exp, while convertResponseToOrderInfo also fills ovn and turns a missing entry into
	 * NaN through optDouble.
	 */
	public float		stdShippingPrice = 0.0f, expShippingPrice = 0.0f;
	public float        overNightShippingPrice = 0.0f;
	
	/**
	 * Insertion-ordered map whose keys depend on the parser: size types plus one shared free-size
	 * key in the self-service parser, and item key plus page, item key plus free, or the bare item
	 * key in convertResponseToOrderInfo.
	 */
	public LinkedHashMap<String, CartSummaryItem> items_map = new LinkedHashMap<>();
	/**
	 * Filled only by convertResponseToOrderInfo, with the same items in the same order as they are
	 * put into items_map.
	 */
	public ArrayList<CartSummaryItem> listCartSummaryItems = new ArrayList<>();

	/**
	 * Keeps the ShoppingCartShipping defaults until a parser overwrites the name and day range.
	 */
	public ShoppingCartShipping shoppingCartShipping = new ShoppingCartShipping();
	
	/**
	 * optString leaves an empty string when orderID is absent.
	 */
	public String			orderId;
	/**
	 * Taken from the PBCart singleton at the end of each parse, not from the response.
	 */
	public String 			giftMessage;
	/**
	 * Set only by convertResponseToOrderInfo, and only for a non-null sspo value.
	 */
	public String			sspo;
	public String 			bucketPromoOverlay;
	
	/**
	 * Set to true by convertResponseToOrderInfo when any book has is_cancelled equal to the string
	 * 1; the parser never sets it back to false, so only the constructor clears it.
	 */
	public boolean					hasCancelledItem = false;
	/**
	 * Both parsers set this first, so it is true even when the parse later throws.
	 */
	public boolean hasInit = false;
	public boolean is_all_cancelled = false;

	/**
	 * JSON text of the send_to_friend object; left unchanged when that key is missing or not an
	 * object.
	 */
	public String sendToFriend;
	/**
	 * An FP value, like an active MyDeals workflow, routes item parsing to MyDealsHelper instead
	 * of the book parser.
	 */
	public String order_type;
	
	/**
	 * Non-static inner class, so each instance is bound to its CartSummary. The parsers replace
	 * shippingName with optString output, which may be empty, append a colon only to a non-empty
	 * name, and take minDate and maxDate from shipping_time or from DeveloperPreferences.
	 */
	public class ShoppingCartShipping implements Serializable{
		private static final long serialVersionUID = 378475286499671121L;
		public String shippingName = "Standard Shipping";
		public int minDate = 7;
		public int maxDate = 13;
	}
	
	/**
	 * Keyed by book ID and rebuilt only after listCartSummaryBooks is sorted, so iterating it
	 * follows ascending book index.
	 */
	public LinkedHashMap<String, CartSummaryBook>  books_map 
			= new LinkedHashMap<String, CartSummaryBook>();
	/**
	 * Sorted with SortByIndex once all books are read; the book layout builder renders it in that
	 * order.
	 */
	public ArrayList<CartSummaryBook> listCartSummaryBooks = new ArrayList<CartSummaryBook>();
	
	/**General upselling items information.Not belongs to any book*/
	public ArrayList<UpSellingCell> m_generalUpsellingsArray;
	
	/**
	 * The resets repeat the fields' starting values; the constructor's own work is creating the
	 * general upsell list, which lets getUpsellItem and getGroupedUpsellItems iterate it before
	 * any parse.
	 */
	public CartSummary(){
		super();
		m_generalUpsellingsArray = new ArrayList<CartSummary.UpSellingCell>();
		subtotalOrg = subtotal = 0.0f;
		shippingOrg = shipping = 0.0f;
		taxOrg = tax = 0.0f;
		grandtotolOrg = grandtotal = 0.0f;
		new_total = 0.0f;
		pss_customer_paid = 0.0f;
		stdShippingPrice = 0.0f;
		expShippingPrice = 0.0f;
        overNightShippingPrice = 0.0f;
		freeExceeded = 0;
		hasCancelledItem = false;
		hasInit = false;
		is_all_cancelled = false;
	}
	
	/**
	 *  Convert a self-service orderInfo response into CartSummary.
	 */
	public static void  selfServiceConvertResponseToOrderInfo(JSONObject response,CartSummary summary){
		// Parses a self-service order into summary in place and reports nothing back: any
		// exception outside the items block, such as getDouble on a non-numeric value, is printed
		// and ends the parse, leaving fields already written and the rest from before. It fills
		// only items_map, not the book lists or upsells, and on reaching the end pushes subtotal
		// and total to CartManager.
		try {
			summary.hasInit = true;
			summary.orderCompleteTitle = response.optString("order_complete_title");
			summary.orderCompleteMessage = response.optString("order_complete_message");
			// Accepts both a wrapped response whose orderInfo object holds the data and a flat
			// response holding it directly.
			JSONObject orderInfo = response.has("orderInfo") ? response.getJSONObject("orderInfo"): response;
			summary.orderId = orderInfo.optString("orderID");
			String promoType = "";
            // isNull is true both for a missing key and for JSON null, so in either case promoType
            // stays empty and none of the three promo flags below is set.
            if(!orderInfo.isNull(kResponsePromoType)){
            	promoType = orderInfo.getString(kResponsePromoType);
            }
			// Matching ignores case, so OVERLAY counts as overlay; any other value, such as
			// coupon, sets none of the flags.
			boolean is_promoOverlay = promoType.equalsIgnoreCase("overlay");
			boolean is_promoDeeplink = promoType.equalsIgnoreCase("deeplink");
			boolean is_promoUser = promoType.equalsIgnoreCase("user");
			summary.freeExceeded = orderInfo.optInt("freeExceeded");
			// Example: promoType user or absent reads promoCode into promo; overlay or deeplink
			// skips it, so promo keeps its previous value.
			if(!is_promoOverlay && !is_promoDeeplink){
            	if(!orderInfo.isNull(kResponsePromoCode)){
            		summary.promo = orderInfo.getString(kResponsePromoCode);
            		if(summary.promo!=null) summary.promo = summary.promo.trim();
            	}
            }
			// The else branch also runs when the type matches but promo_description is null,
			// clearing any earlier text.
			if(!orderInfo.isNull(kResponsePromoDescription) && is_promoOverlay){
        		summary.promoOverlayDesc = orderInfo.getString(kResponsePromoDescription);
        		if(summary.promoOverlayDesc!=null) summary.promoOverlayDesc = summary.promoOverlayDesc.trim();
        	} else {
        		summary.promoOverlayDesc = "";
        	}
			if(!orderInfo.isNull(kResponsePromoDescription) && is_promoDeeplink){
        		summary.promoDeeplinkDesc = orderInfo.getString(kResponsePromoDescription);
        		if(summary.promoDeeplinkDesc!=null) summary.promoDeeplinkDesc = summary.promoDeeplinkDesc.trim();
        	} else {
        		summary.promoDeeplinkDesc = "";
        	}
			if(!orderInfo.isNull(kResponsePromoDescription) && is_promoUser){
        		summary.promoUserDesc = orderInfo.getString(kResponsePromoDescription);
        		if(summary.promoUserDesc!=null) summary.promoUserDesc = summary.promoUserDesc.trim();
        	} else {
        		summary.promoUserDesc = "";
        	}

			if(!orderInfo.isNull(kResponseBucketPromoOverlay)){
        		summary.bucketPromoOverlay = orderInfo.optString(kResponseBucketPromoOverlay);
        	}

			// Each total is overwritten only when its key is present and non-null; a missing key
			// keeps the value from the constructor or an earlier parse.
			if(!orderInfo.isNull("subtotal")){
        		summary.subtotal = (float) orderInfo.getDouble("subtotal");
        	}
			
			if(!orderInfo.isNull("subtotal_without_code")){
        		summary.subtotalOrg = (float) orderInfo.getDouble("subtotal_without_code");
        	}

			if(!orderInfo.isNull("tax")){
        		summary.tax = (float) orderInfo.getDouble("tax");
        	}
			
			if(!orderInfo.isNull("tax_without_code")){
        		summary.taxOrg = (float) orderInfo.getDouble("tax_without_code");
        	}
			
			if(!orderInfo.isNull("shipping")){
        		summary.shipping = (float) orderInfo.getDouble("shipping");
        	}
			
			if(!orderInfo.isNull("shipping_without_code")){
        		summary.shippingOrg = (float) orderInfo.getDouble("shipping_without_code");
        	}
			
			if(!orderInfo.isNull("total")){
        		summary.grandtotal = (float) orderInfo.getDouble("total");
        	}

			// getDouble throws when std or exp is missing, which skips everything after this
			// point, including items and the CartManager update.
			if(!orderInfo.isNull("all_shippings")){
				JSONObject all_shippings = orderInfo.getJSONObject("all_shippings");
        		summary.stdShippingPrice = (float) all_shippings.getDouble("std");
        		summary.expShippingPrice = (float) all_shippings.getDouble("exp");
        	}
			
			if(!orderInfo.isNull("shipping_text")){
				summary.arriveDays = orderInfo.optString("shipping_text");
			}
			// optString returns an empty string for a missing shipping_name, replacing the default
			// name; a non-empty name gets a colon, so Standard becomes Standard:.
			summary.shoppingCartShipping.shippingName = orderInfo.optString("shipping_name");
			if(!TextUtils.isEmpty(summary.shoppingCartShipping.shippingName)){
				summary.shoppingCartShipping.shippingName+=":";
			}
			JSONObject shippingTime = orderInfo.optJSONObject("shipping_time");
			// With a shipping_time object, min and max come from it and become 0 if absent.
			// Without one, DeveloperPreferences supplies overnight or expedited bounds when
			// shippingMethod equals the matching PBCart constant, and standard bounds in every
			// other case, including when shipMethod is missing or shippingMethod is empty.
			if (shippingTime != null) {
				summary.shoppingCartShipping.minDate = shippingTime.optInt("min");
				summary.shoppingCartShipping.maxDate = shippingTime.optInt("max");
			}else {
				// {"shipping_time":null} retrieve from shipMethod.
				if(orderInfo.has("shipMethod")){
					String shippingMethod =orderInfo.optString("shippingMethod");
					if(!TextUtils.isEmpty(shippingMethod)){
						// shipMethod plus a colon names the shipping only when shipping_name gave
						// nothing.
						if(TextUtils.isEmpty(summary.shoppingCartShipping.shippingName)){
							summary.shoppingCartShipping.shippingName = orderInfo.optString("shipMethod")+":";
						}
						if(PBCart.vOverNightShipping.equals(shippingMethod)){
							summary.shoppingCartShipping.minDate = DeveloperPreferences.getShippingDay(DeveloperPreferences.FBYShippingDayType.FBYShippingDayOvnMin);
							summary.shoppingCartShipping.maxDate = DeveloperPreferences.getShippingDay(DeveloperPreferences.FBYShippingDayType.FBYShippingDayOvnMax);
						}else if(PBCart.vExpeditedShipping.equals(shippingMethod)){
							summary.shoppingCartShipping.minDate = DeveloperPreferences.getShippingDay(DeveloperPreferences.FBYShippingDayType.FBYShippingDayExpMin);
							summary.shoppingCartShipping.maxDate = DeveloperPreferences.getShippingDay(DeveloperPreferences.FBYShippingDayType.FBYShippingDayExpMax);
						}else {
							summary.shoppingCartShipping.minDate = DeveloperPreferences.getShippingDay(DeveloperPreferences.FBYShippingDayType.FBYShippingDayStdMin);
							summary.shoppingCartShipping.maxDate = DeveloperPreferences.getShippingDay(DeveloperPreferences.FBYShippingDayType.FBYShippingDayStdMax);
						}
					}else {
						summary.shoppingCartShipping.minDate = DeveloperPreferences.getShippingDay(DeveloperPreferences.FBYShippingDayType.FBYShippingDayStdMin);
						summary.shoppingCartShipping.maxDate = DeveloperPreferences.getShippingDay(DeveloperPreferences.FBYShippingDayType.FBYShippingDayStdMax);
					}
				}else {
					summary.shoppingCartShipping.minDate = DeveloperPreferences.getShippingDay(DeveloperPreferences.FBYShippingDayType.FBYShippingDayStdMin);
					summary.shoppingCartShipping.maxDate = DeveloperPreferences.getShippingDay(DeveloperPreferences.FBYShippingDayType.FBYShippingDayStdMax);
				}
			}

			summary.grandtotolOrg = summary.subtotalOrg + summary.shippingOrg + summary.tax;


            // cartType and items_map are reset before the loop so flags and sizes from an earlier
            // parse do not carry over; the book lists and upsells are left untouched by this
            // parser.
            summary.cartType = 0;
			summary.items_map.clear();
			if(orderInfo.has("items")){
				// Failures inside the items block are reported through MyLog.sendExceptionToGA and
				// leave items_map partly filled, but the gift message and CartManager totals after
				// it are still set.
				try {
					JSONObject itemsJSON = orderInfo.getJSONObject("items");
					if(itemsJSON.length()>0) {
						JSONArray sizeKeys = itemsJSON.names();
						// Every free entry is stored under this one description's
						// FreeSizeTypeKeyInJSON, so when several sizes have free prints, each
						// later put replaces the value of the earlier one while keeping its map
						// position.
						SizeTypesHelper.SizeTypeDescription freeSizeTypeDes = SizeTypesHelper.sharedController().getFreeSizeTypeDescription();//Free_Key
						for(int i=0;i<sizeKeys.length();i++) {
							String sizeKeyInJSON = sizeKeys.getString(i);
							String sizeType = SizeTypesHelper.convertFromResponseSizeKey(sizeKeyInJSON);
							JSONObject sizeJSON = itemsJSON.getJSONObject(sizeKeyInJSON);
							// getInt throws when free or qty is missing, sending control to the
							// catch below. Example: qty 10 with free 3 gives paidCount 7, so a
							// non-easel size yields a free entry of 3 and a paid entry of 7.
							int freeCount = sizeJSON.getInt("free");
							int paidCount = sizeJSON.getInt("qty")- freeCount;
							// Non-easel sizes are split into free and paid entries, each added
							// only when its count is positive; easel sizes become a single paid
							// entry.
							if(!SizeTypesHelper.isEaselType(sizeType)){
								summary.cartType |= TYPE_PHOTO_ONLY;
								// free part of this size
								if(freeCount>0){
									CartSummaryItem free_item = new CartSummaryItem();
									free_item.item_count = freeCount;
									free_item.item_free_type = true;
									// Removes every occurrence of Free from the size type to form
									// the free entry's main key; the item-map layout builder falls
									// back to this key for a caption when item_caption is empty.
									free_item.item_size_mainkey = sizeType.replace("Free", "");
									free_item.item_caption = sizeJSON.optString("caption");
									free_item.item_upsold = sizeJSON.optBoolean("upsold");
									free_item.is_cancelled = Utils.optBoolean(sizeJSON,"is_cancelled",false);
									free_item.item_sort = sizeJSON.optInt("item_sort_index",0);
									summary.items_map.put(freeSizeTypeDes.FreeSizeTypeKeyInJSON, free_item);
								}
								
								// paid part of this size
								if(paidCount>0){
									CartSummaryItem item = new CartSummaryItem();
									item.item_count = paidCount;
									// In this parser price goes to item_price_org and
									// discount_price to item_price; amount and discount_amount
									// follow the same pattern for the line total.
									item.item_price_org = (float) sizeJSON.getDouble("price");
									item.item_price = (float) sizeJSON.getDouble("discount_price");
									item.item_amout_org = (float) sizeJSON.getDouble("amount");
									item.item_amount = (float) sizeJSON.getDouble("discount_amount");
									item.item_voucher = (float) sizeJSON.getDouble("voucher");
									item.item_upsold = sizeJSON.optBoolean("upsold");
									item.item_size_mainkey = sizeType;
									item.item_caption = sizeJSON.optString("caption");
									item.item_sort = sizeJSON.optInt("item_sort_index",0);
									item.is_cancelled = Utils.optBoolean(sizeJSON,"is_cancelled",false);
									summary.items_map.put(sizeType, item);
								}
							}else {
								// The easel entry is added even when paidCount is 0 or negative,
								// and its free count gets no separate entry.
								summary.cartType |= TYPE_EASEL_ONLY;
								
								CartSummaryItem item = new CartSummaryItem();
								item.item_count = paidCount;
								item.item_price_org = (float) sizeJSON.getDouble("price");
								item.item_price = (float) sizeJSON.getDouble("discount_price");
								item.item_amout_org = (float) sizeJSON.getDouble("amount");
								item.item_amount = (float) sizeJSON.getDouble("discount_amount");
								item.item_voucher = (float) sizeJSON.getDouble("voucher");
								item.item_upsold = sizeJSON.optBoolean("upsold");
								item.item_caption = sizeJSON.optString("caption");
								item.item_sort = sizeJSON.optInt("item_sort_index",0);
								item.item_size_mainkey = sizeType;
								item.is_cancelled = Utils.optBoolean(sizeJSON,"is_cancelled",false);
								summary.items_map.put(sizeType, item);
							}
						}
						// Reorders items_map by item_sort, which defaults to 0; entries with equal
						// values keep their current order.
						sortCartSummaryItem(summary.items_map);
					}
				}catch (Exception e) {
					// Reported but not rethrown, so cartType keeps whatever flags were set before
					// the failure.
					MyLog.sendExceptionToGA(e);
				}
				
			}
			
			// Runs only when no exception escaped the steps above; CartManager then holds the same
			// subtotal and total as this summary.
			summary.giftMessage = PBCart.getInstance().getGiftMessage();
            CartManager.getInstance().setSubTotal(summary.subtotal);
            CartManager.getInstance().setTotal(summary.grandtotal);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Parses a full order-info response into summary in place, returning true when it reaches the
	 * end and false when an exception escapes. The shipping, general upsell and items blocks each
	 * catch their own exceptions, so their failures still return true. orderInfo starts as the
	 * whole response so the catch can pass it to logPriceTotal even before unwrapping.
	 */
	public static boolean convertResponseToOrderInfo(JSONObject response,CartSummary summary){
		JSONObject orderInfo = response;
        try {
			summary.hasInit = true;
			// The banners object is persisted as a string under banners_live_text and removed when
			// absent, so a response without banners clears earlier ones.
			JSONObject bannersObj = response.optJSONObject("banners_on_shopping_cart");
			if(bannersObj!=null){
				PersistData.instance().putString("banners_live_text", bannersObj.toString());
			} else {
				PersistData.instance().remove("banners_live_text");
			}
			summary.orderCompleteTitle = response.optString("order_complete_title");
			summary.orderCompleteMessage = response.optString("order_complete_message");
			if (response.has("orderInfo")) {
				orderInfo = response.getJSONObject("orderInfo");
			}

			summary.orderId = orderInfo.optString("orderID");

            if (!orderInfo.isNull(KCollectDeviceData)){
                BrainTreeDeviceDataUtil.setEnableCollectDeviceData(Utils.optBoolean(orderInfo,KCollectDeviceData,false));
            }
            // Follows the same shipping rules as the self-service parser, but inside its own try,
            // so a malformed shipping object leaves the shipping fields partly set and parsing
            // continues with promo and totals.
            try {
                summary.shoppingCartShipping.shippingName = orderInfo.optString("shipping_name");
                if(!TextUtils.isEmpty(summary.shoppingCartShipping.shippingName)){
                    summary.shoppingCartShipping.shippingName+=":";
                }
                JSONObject shippingTime = orderInfo.optJSONObject("shipping_time");
                if (shippingTime != null) {
                    summary.shoppingCartShipping.minDate = shippingTime.optInt("min");
                    summary.shoppingCartShipping.maxDate = shippingTime.optInt("max");
                }else {

                    // {"shipping_time":null} retrieve from shipMethod.
                    if(orderInfo.has("shipMethod")){
                        String shippingMethod =orderInfo.optString("shippingMethod");
                        if(!TextUtils.isEmpty(shippingMethod)){
                            if(TextUtils.isEmpty(summary.shoppingCartShipping.shippingName)){
                                summary.shoppingCartShipping.shippingName = orderInfo.optString("shipMethod")+":";
                            }
                            if(PBCart.vOverNightShipping.equals(shippingMethod)){
                                summary.shoppingCartShipping.minDate = DeveloperPreferences.getShippingDay(DeveloperPreferences.FBYShippingDayType.FBYShippingDayOvnMin);
                                summary.shoppingCartShipping.maxDate = DeveloperPreferences.getShippingDay(DeveloperPreferences.FBYShippingDayType.FBYShippingDayOvnMax);
                            }else if(PBCart.vExpeditedShipping.equals(shippingMethod)){
                                summary.shoppingCartShipping.minDate = DeveloperPreferences.getShippingDay(DeveloperPreferences.FBYShippingDayType.FBYShippingDayExpMin);
                                summary.shoppingCartShipping.maxDate = DeveloperPreferences.getShippingDay(DeveloperPreferences.FBYShippingDayType.FBYShippingDayExpMax);
                            }else {
                                summary.shoppingCartShipping.minDate = DeveloperPreferences.getShippingDay(DeveloperPreferences.FBYShippingDayType.FBYShippingDayStdMin);
                                summary.shoppingCartShipping.maxDate = DeveloperPreferences.getShippingDay(DeveloperPreferences.FBYShippingDayType.FBYShippingDayStdMax);
                            }
                        }else {
                            summary.shoppingCartShipping.minDate = DeveloperPreferences.getShippingDay(DeveloperPreferences.FBYShippingDayType.FBYShippingDayStdMin);
                            summary.shoppingCartShipping.maxDate = DeveloperPreferences.getShippingDay(DeveloperPreferences.FBYShippingDayType.FBYShippingDayStdMax);
                        }
                    }else {
                        summary.shoppingCartShipping.minDate = DeveloperPreferences.getShippingDay(DeveloperPreferences.FBYShippingDayType.FBYShippingDayStdMin);
                        summary.shoppingCartShipping.maxDate = DeveloperPreferences.getShippingDay(DeveloperPreferences.FBYShippingDayType.FBYShippingDayStdMax);
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
			String promoType = "";
			if(!orderInfo.isNull(kResponsePromoType)){
				promoType = orderInfo.getString(kResponsePromoType);
			}
			boolean is_promoOverlay = promoType.equalsIgnoreCase("overlay");
			boolean is_promoDeeplink = promoType.equalsIgnoreCase("deeplink");
			boolean is_promoUser = promoType.equalsIgnoreCase("user");
			summary.freeExceeded = orderInfo.optInt("freeExceeded");
			if(!is_promoOverlay && !is_promoDeeplink){
				if(!orderInfo.isNull(kResponsePromoCode)){
					summary.promo = orderInfo.getString(kResponsePromoCode);
					if(summary.promo!=null) summary.promo = summary.promo.trim();
				}
			}
			if(!orderInfo.isNull(kResponsePromoDescription) && is_promoOverlay){
				summary.promoOverlayDesc = orderInfo.getString(kResponsePromoDescription);
				if(summary.promoOverlayDesc!=null) summary.promoOverlayDesc = summary.promoOverlayDesc.trim();
			} else {
				summary.promoOverlayDesc = "";
			}
			if(!orderInfo.isNull(kResponsePromoDescription) && is_promoDeeplink){
				summary.promoDeeplinkDesc = orderInfo.getString(kResponsePromoDescription);
				if(summary.promoDeeplinkDesc!=null) summary.promoDeeplinkDesc = summary.promoDeeplinkDesc.trim();
			} else {
				summary.promoDeeplinkDesc = "";
			}
			if(!orderInfo.isNull(kResponsePromoDescription) && is_promoUser){
				summary.promoUserDesc = orderInfo.getString(kResponsePromoDescription);
				if(summary.promoUserDesc!=null) summary.promoUserDesc = summary.promoUserDesc.trim();
			} else {
				summary.promoUserDesc = "";
			}
			
			if(!orderInfo.isNull(kResponseBucketPromoOverlay)){
				summary.bucketPromoOverlay = orderInfo.optString(kResponseBucketPromoOverlay);
			}
			
			if(!orderInfo.isNull("sspo")){
				summary.sspo = orderInfo.getString("sspo");
			}

			if(!orderInfo.isNull("subtotal")){
				summary.subtotal = (float) orderInfo.getDouble("subtotal");
			}
			
			if(!orderInfo.isNull("subtotal_without_code")){
				summary.subtotalOrg = (float) orderInfo.getDouble("subtotal_without_code");
			}

			if(!orderInfo.isNull("tax")){
				summary.tax = (float) orderInfo.getDouble("tax");
			}
			
			if(!orderInfo.isNull("tax_without_code")){
				summary.taxOrg = (float) orderInfo.getDouble("tax_without_code");
			}
			
			if(!orderInfo.isNull("shipping")){
				summary.shipping = (float) orderInfo.getDouble("shipping");
			}

			if(!orderInfo.isNull("shipping_without_code")){
				summary.shippingOrg = (float) orderInfo.getDouble("shipping_without_code");
			}
			
			if(!orderInfo.isNull("total")){
				summary.grandtotal = (float) orderInfo.getDouble("total");
			}
			
			if(!orderInfo.isNull("new_total")){
				summary.new_total = (float) orderInfo.getDouble("new_total");
			}
			if(!orderInfo.isNull("pss_customer_paid")){
				summary.pss_customer_paid = (float) orderInfo.getDouble("pss_customer_paid");
			}
			
			if(!orderInfo.isNull("all_shippings")){
				JSONObject all_shippings = orderInfo.getJSONObject("all_shippings");
				summary.stdShippingPrice = (float) all_shippings.optDouble("std");
				summary.expShippingPrice = (float) all_shippings.optDouble("exp");
				summary.overNightShippingPrice = (float)all_shippings.optDouble("ovn");
			}
			
			if(!orderInfo.isNull("shipping_text")){
				summary.arriveDays = orderInfo.optString("shipping_text");
			}

			// Same derivation as in the self-service parser, computed from whatever totals are now
			// stored.
			summary.grandtotolOrg = summary.subtotalOrg + summary.shippingOrg + summary.tax;

            // Every collection is cleared before refilling, so a failure below leaves them empty
            // or partial rather than holding the previous order.
            summary.cartType = 0;
			summary.items_map.clear();
			summary.listCartSummaryItems.clear();
			summary.books_map.clear();
			summary.listCartSummaryBooks.clear();
			summary.m_generalUpsellingsArray.clear();
			if(orderInfo.has(kResponseUpsellings)){
				try{
					// Assigns a new list object, so code holding the old reference keeps the
					// cleared list; if setup throws here, the cleared list stays.
					summary.m_generalUpsellingsArray  = setupGeneralUpsellingData(orderInfo);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// optString gives an empty string when order_type is missing, which keeps the book
			// parser in use unless the MyDeals workflow is active.
			summary.order_type = orderInfo.optString("order_type");

			if(orderInfo.has("send_to_friend")){
				JSONObject app_notification_email = orderInfo.optJSONObject("send_to_friend");
				if(app_notification_email!=null) summary.sendToFriend = app_notification_email.toString();
			}

			// When MyDealsHelper takes the items, the book lists stay empty because this method
			// cleared them and fills them only in the other branch.
			if (MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow() || TextUtils.equals(summary.order_type, "FP")) {
				//MyDeals parse data.
				MyDealsHelper.getInstance().convertItemsToOrderInfo(orderInfo,summary);
			} else {
				// Items are first gathered per role: caption rows, free parts and paid parts.
				// These are HashMaps, so within each role the order later copied into items_map is
				// hash order, not response order.
				HashMap<String, CartSummaryItem > map_page = new HashMap<>();
				HashMap<String, CartSummaryItem > map_free = new HashMap<>();
				HashMap<String, CartSummaryItem > map_paid = new HashMap<>();
				if (orderInfo.has("items")) {
					try {
						JSONObject itemsJSON = orderInfo.getJSONObject("items");
						if (itemsJSON.length() > 0) {
							// Each top-level key under items is a book ID.
							JSONArray bookkeys = itemsJSON.names();
							for (int i = 0; i < bookkeys.length(); i++) {
								JSONObject bookJSON = itemsJSON.getJSONObject(bookkeys.getString(i));

								CartSummaryBook book_info = new CartSummaryBook();
								// The book is listed before its fields are read, so a book without
								// an items object still appears with an empty item list and still
								// gets a divider in the book layout.
								summary.listCartSummaryBooks.add(book_info);

								book_info.setBookID(bookkeys.getString(i));
								// A book without index keeps the default index of CartSummaryBook
								// when the books are sorted.
								if (bookJSON.has("index")) {
									book_info.setIndex(bookJSON.getInt("index"));
								}
								//如果该项是取消订单项，标记该项
								if ("1".equals(bookJSON.optString("is_cancelled"))) {
									summary.hasCancelledItem = true;
									book_info.setCancelled(true);
								} else {
									book_info.setCancelled(false);
								}
								if(bookJSON.has(kResponseUpsellings)){
									book_info.setUpsellings(setupUpsellingData(bookJSON));
								}
								
								// continue skips the item loop and the per-book sort, leaving this
								// book with no rows.
								if (!bookJSON.has("items")) {
									continue;
								}
								JSONObject itemsJSONFromBook = bookJSON.getJSONObject("items");
								JSONArray itemkeys = itemsJSONFromBook.names();

								//遍历具体项
								for (int j = 0; j < itemkeys.length(); j++) {
									String key = itemkeys.getString(j);
									JSONObject dataJSONFromItemJSON = itemsJSONFromBook.getJSONObject(key);
									// Only entries with a caption become display rows; they go
									// both into the book's item list and into map_page under the
									// key plus page.
									if (dataJSONFromItemJSON.has("caption")) {
										CartSummaryItem item = new CartSummaryItem();
										item.item_amount = (float) dataJSONFromItemJSON.optDouble("amount");
										item.item_photos = dataJSONFromItemJSON.optInt("photos");
										item.item_free = dataJSONFromItemJSON.optInt("free");
										item.item_price = (float) dataJSONFromItemJSON.optDouble("price");
										// This parser puts price in item_price and discount_price
										// in item_price_org, and keeps discount_amount as text.
										item.item_price_org = (float) dataJSONFromItemJSON.optDouble("discount_price");
										item.item_caption = dataJSONFromItemJSON.optString("caption");
										item.item_count = dataJSONFromItemJSON.optInt("qty");
										item.item_discount_amount = dataJSONFromItemJSON.optString("discount_amount");
										item.item_key = key;
										item.item_caption_cart = dataJSONFromItemJSON.optString("caption_cart");

										map_page.put(key+"page", item);
										book_info.getItems().add(item);
									}

									// Example: qty 5 with free 2 gives a paid count of 3, so the
									// entry produces a free part under key plus free and a paid
									// part under the bare key, and both copy item_count 5 and
									// item_free 2 rather than the split counts.
									int item_free_count = dataJSONFromItemJSON.optInt("free", 0);
									int item_paid_count = dataJSONFromItemJSON.optInt("qty", 0) - item_free_count;

									if (dataJSONFromItemJSON.has("free")) {
										if (dataJSONFromItemJSON.optInt("free") > 0) {
											CartSummaryItem item = new CartSummaryItem();
											item.item_amount = (float) dataJSONFromItemJSON.optDouble("amount");
											item.item_photos = dataJSONFromItemJSON.optInt("photos");
											item.item_free = dataJSONFromItemJSON.optInt("free");
											item.item_price = (float) dataJSONFromItemJSON.optDouble("price");
											item.item_price_org = (float) dataJSONFromItemJSON.optDouble("discount_price");
											item.item_caption = dataJSONFromItemJSON.optString("caption");
											item.item_count = dataJSONFromItemJSON.optInt("qty");
											item.item_discount_amount = dataJSONFromItemJSON.optString("discount_amount");
											item.item_key = key;

											map_free.put(key+"free", item);
										}
									}

									// A paid part needs the free key to exist, so an entry without
									// free yields none even when qty is positive.
									if (dataJSONFromItemJSON.has("free") && item_paid_count > 0) {
										CartSummaryItem item = new CartSummaryItem();
										item.item_amount = (float) dataJSONFromItemJSON.optDouble("amount");
										item.item_photos = dataJSONFromItemJSON.optInt("photos");
										item.item_free = dataJSONFromItemJSON.optInt("free");
										item.item_price = (float) dataJSONFromItemJSON.optDouble("price");
										item.item_price_org = (float) dataJSONFromItemJSON.optDouble("discount_price");
										item.item_caption = dataJSONFromItemJSON.optString("caption");
										item.item_count = dataJSONFromItemJSON.optInt("qty");
										item.item_discount_amount = dataJSONFromItemJSON.optString("discount_amount");
										item.item_key = key;

										map_paid.put(key, item);
									}
								}


								// Orders the book's rows by item_key as text, so key 10 sorts
								// before key 2.
								Collections.sort(book_info.getItems(), new SortByName());
							}
							// Books are ordered by index and only then copied into books_map,
							// giving the map the same order.
							Collections.sort(summary.listCartSummaryBooks, new SortByIndex());
							for(CartSummaryBook book : summary.listCartSummaryBooks){
								summary.books_map.put(book.getBookID(), book);
							}
						}
					} catch (Exception e) {
						// A failure here is reported and parsing carries on with whatever books
						// and parts were collected.
						MyLog.sendExceptionToGA(e);
					}

				}

				// items_map and listCartSummaryItems receive caption rows first, then free parts,
				// then paid parts.
				for (String key : map_page.keySet()) {
					summary.items_map.put(key, map_page.get(key));
					summary.listCartSummaryItems.add(map_page.get(key));
				}

				for (String key : map_free.keySet()) {
					summary.items_map.put(key, map_free.get(key));
					summary.listCartSummaryItems.add(map_free.get(key));
				}

				for (String key : map_paid.keySet()) {
					summary.items_map.put(key, map_paid.get(key));
					summary.listCartSummaryItems.add(map_paid.get(key));
				}
			}
			
			// CartManager gets the subtotal and total, and grandtotal is persisted under
			// CART_PRICE_TOTAL.
			summary.giftMessage = PBCart.getInstance().getGiftMessage();
            CartManager.getInstance().setSubTotal(summary.subtotal);
            CartManager.getInstance().setTotal(summary.grandtotal);
			PersistData.instance().putFloat(CartSummary.CART_PRICE_TOTAL,summary.grandtotal);
			// A negative total, read back from CartManager after it is stored, is passed to
			// logPriceTotal with no exception.
			if (CartManager.getInstance().getTotal() < 0) {
				logPriceTotal(orderInfo, null);
			}
			return true;
        } catch (Exception e) {
			// Fields written before the failure stay in summary; false tells the caller the parse
			// did not finish.
			logPriceTotal(orderInfo, e);
            return false;
        }
	}

    private static void logPriceTotal(JSONObject orderInfo, Exception e) {

    }

    /**
     * Fills one row by child position: 0 count, 1 caption, 2 unit price, 3 line amount or status,
     * so the inflated layout must hold TextViews at those four positions. A price within 0.0001 of
     * zero counts as free, and free text is red when isConfirmOrder is true and spinner_focus
     * otherwise.
     */
    private static void judgePriceContainFree(CartSummaryBook bookInfo, LinearLayout itemLayout, CartSummaryItem item, Context context, boolean isConfirmOrder) {
        ((TextView) itemLayout.getChildAt(0)).setText(String.format(Locale.getDefault(), "%d", item.item_count));
        String caption;
        caption = item.item_caption;
        // Replaces literal backslash-r-backslash-n sequences sent as text with a real line break;
        // a null caption shows as empty.
        if(item.item_caption!=null) caption = item.item_caption.replace("\\r\\n", "\r\n");
        ((TextView) itemLayout.getChildAt(1)).setText(caption);


        // For a cancelled book the amount column always shows the cancelled label in red; for an
        // open book a free price marks both columns free, while a non-zero price shows price and
        // amount even when the amount is zero.
        if(bookInfo.isCancelled()){
            //如果有取消订单
            if(Math.abs(item.item_price)<0.0001f){
                //显示“免费”
                ((TextView) itemLayout.getChildAt(2)).setText(FPLocalize.getString(R.string.strFREE));
                ((TextView) itemLayout.getChildAt(2)).setTextColor(
                        ContextCompat.getColor(context, isConfirmOrder ? R.color.clrRed : R.color.spinner_focus));
            }else{
                //显示支付金额
                ((TextView) itemLayout.getChildAt(2)).setText(FPLocalize.getRegionPrice(item.item_price));
            }
            //总为取消
            ((TextView) itemLayout.getChildAt(3)).setText(FPLocalize.getString(R.string.TXT_ORDER_STATE_CANCLLED));
            ((TextView) itemLayout.getChildAt(3)).setTextColor(ContextCompat.getColor(context, R.color.clrRed));

        }else{
            //如果没取消
            if(Math.abs(item.item_price)<=0.0001f){
                ((TextView) itemLayout.getChildAt(2)).setText(FPLocalize.getString(R.string.strFREE));
                ((TextView) itemLayout.getChildAt(3)).setText(FPLocalize.getString(R.string.strFREE));
                ((TextView) itemLayout.getChildAt(2)).setTextColor(ContextCompat.getColor(context,
                        isConfirmOrder ? R.color.clrRed : R.color.spinner_focus));
                ((TextView) itemLayout.getChildAt(3)).setTextColor(ContextCompat.getColor(context,isConfirmOrder?R.color.clrRed:R.color.spinner_focus));
            }else{
                ((TextView) itemLayout.getChildAt(2)).setText(FPLocalize.getRegionPrice(item.item_price));
                ((TextView) itemLayout.getChildAt(3)).setText(FPLocalize.getRegionPrice(item.item_amount));
            }
        }
    }
	/**
	 * Builds one vertical layout for all books: a row per item, then a thin divider after each
	 * book. The first row of a book, and any later row whose caption equals the first row's, goes
	 * through judgePriceContainFree; other rows leave the count blank and check price and amount
	 * for free separately.
	 */
	public static LinearLayout convertResponseToLinearLayout( Context context, ArrayList<CartSummaryBook> listCartSummaryBooks, boolean isConfirmOrder) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (CartSummaryBook bookInfo : listCartSummaryBooks) {
			ArrayList<CartSummaryItem> items = bookInfo.getItems();
            for (int i = 0; i < items.size(); i++) {
                CartSummaryItem item = items.get(i);
                // Inflating with a null parent ignores the root's XML layout parameters, so the
                // row gets default LinearLayout parameters when added.
                LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.common_cart_item_linearlayout, null);

                if (i == 0) {
                    judgePriceContainFree(bookInfo, itemLayout, item, context, isConfirmOrder);
                } else {
                    if (items.get(0).item_caption.equals(item.item_caption)) {
                        judgePriceContainFree(bookInfo, itemLayout, item, context, isConfirmOrder);
                    } else {//不包含FREE仅显示此项
                        ((TextView) itemLayout.getChildAt(0)).setText("");
                        String caption = item.item_caption;
                        if (item.item_caption != null)
                            caption = item.item_caption.replace("\\r\\n", "\r\n");
                        ((TextView) itemLayout.getChildAt(1)).setText(caption);

                        // Unlike judgePriceContainFree, a cancelled row here shows the price as a
                        // number even when it is zero.
                        if (bookInfo.isCancelled()) {
                            //如果有取消订单
                            ((TextView) itemLayout.getChildAt(2)).setText(FPLocalize.getRegionPrice(item.item_price));
                            //总为取消
                            ((TextView) itemLayout.getChildAt(3)).setText(FPLocalize.getString(R.string.TXT_ORDER_STATE_CANCLLED));
                            ((TextView) itemLayout.getChildAt(3)).setTextColor(ContextCompat.getColor(context, R.color.clrRed));
                        } else {
                            //如果没取消

                            //价格
                            if (Math.abs(item.item_price) < 0.0001f) {
                                //免费
                                ((TextView) itemLayout.getChildAt(2)).setText(FPLocalize.getString(R.string.TXT_FREE));
                                ((TextView) itemLayout.getChildAt(2)).setTextColor(ContextCompat.getColor(context, isConfirmOrder ? R.color.clrRed : R.color.spinner_focus));

                            } else {
                                ((TextView) itemLayout.getChildAt(2)).setText(FPLocalize.getRegionPrice(item.item_price));
                            }

                            //金额
                            if (Math.abs(item.item_amount) < 0.0001f) {
                                //免费
                                ((TextView) itemLayout.getChildAt(3)).setText(FPLocalize.getString(R.string.TXT_FREE));
                                ((TextView) itemLayout.getChildAt(3)).setTextColor(ContextCompat.getColor(context, isConfirmOrder ? R.color.clrRed : R.color.spinner_focus));
                            } else {
                                ((TextView) itemLayout.getChildAt(3)).setText(FPLocalize.getRegionPrice(item.item_amount));
                            }
                        }
                    }
                }
				layout.addView(itemLayout);
			}

			//添加分割线
			View darkLine = new View(context);
			// The divider is 0.7 dp tall converted to pixels, full width, with a 10 pixel bottom
			// margin since setMargins takes pixels.
			LinearLayout.LayoutParams layoutPraram_darkgrayline = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 0.7f));
			layoutPraram_darkgrayline.setMargins(0, 0, 0, 10);
			darkLine.setBackgroundColor(ContextCompat.getColor(context, R.color.clr_sliding_menu_divide));
			layout.addView(darkLine, layoutPraram_darkgrayline);
		}

		return layout;
	}

	/**
	 * Book rendering with isConfirmOrder false, so free text uses spinner_focus.
	 */
	public static LinearLayout convertResponseToLinearLayout(Context context, ArrayList<CartSummaryBook> listCartSummaryBooks) {
		return convertResponseToLinearLayout(context, listCartSummaryBooks, false);
	}



	/**
	 * Renders items_map in its iteration order, one row per entry, finding views by id rather than
	 * by position. noUseExtract picks the order-confirm row layout, otherwise the common one, and
	 * both need the lblCommonCount, lblCommonSizeTitle, lblCommonPrice and lblCommonAmount ids.
	 * Price and amount are each shown as free when within 0.0001 of zero, in red when
	 * is_confirmOrder is true.
	 */
	public static LinearLayout convertResponseToLinearLayout(Context context, LinkedHashMap<String, CartSummaryItem> items_map, boolean is_confirmOrder, boolean noUseExtract) {

		LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Keys are copied into an array first and each value is looked up again by key.
        String[] keys = items_map.keySet().toArray(new String[0]);
        for (int i = 0;i<keys.length;i++) {
			CartSummaryItem item = items_map.get(keys[i]);

			LinearLayout itemLayout;
            if(noUseExtract){
                itemLayout = (LinearLayout) inflater.inflate(R.layout.fp_order_confirm_item_linearlayout, null);
            }else{
                itemLayout = (LinearLayout) inflater.inflate(R.layout.common_cart_item_linearlayout, null);
            }

            ((TextView) itemLayout.findViewById(R.id.lbCommonCount)).setText(String.format(Locale.getDefault(), "%d", item.item_count));
            String caption;
            String fly_auto_content = item.item_caption;
            // An empty or null caption falls back to the short cart title of the size description
            // found by item_size_mainkey, which the self-service parser sets on every entry.
            if(!TextUtils.isEmpty(fly_auto_content)){
                caption = item.item_caption;
            }else{
                SizeTypesHelper.SizeTypeDescription des = SizeTypesHelper.sharedController().findSizeTypeDescription(item.item_size_mainkey);
                caption =  des.SizeTypeShortTitle_CartTableFormat ;
            }
            ((TextView) itemLayout.findViewById(R.id.lblCommonSizeTitle)).setText(caption);

            //价格
            if(Math.abs(item.item_price)<0.0001f){
                //免费
                ((TextView) itemLayout.findViewById(R.id.lblCommonPrice)).setText(FPLocalize.getString(R.string.TXT_FREE));
                ((TextView) itemLayout.findViewById(R.id.lblCommonPrice)).setTextColor(ContextCompat.getColor(context,is_confirmOrder?R.color.clrRed:R.color.spinner_focus));

            }else{
                ((TextView) itemLayout.findViewById(R.id.lblCommonPrice)).setText(FPLocalize.getRegionPrice(item.item_price));
            }

            //金额
            if(Math.abs(item.item_amount)<0.0001f){
                //免费
                ((TextView) itemLayout.findViewById(R.id.lblCommonAmount)).setText(FPLocalize.getString(R.string.TXT_FREE));
                ((TextView) itemLayout.findViewById(R.id.lblCommonAmount)).setTextColor(ContextCompat.getColor(context,is_confirmOrder?R.color.clrRed:R.color.spinner_focus));

            }else{
                ((TextView) itemLayout.findViewById(R.id.lblCommonAmount)).setText(FPLocalize.getRegionPrice(item.item_amount));
            }

			layout.addView(itemLayout);
		}
        return layout;
	}

	/**
	 * Defaults to a non-confirm order and the common row layout.
	 */
	public static LinearLayout convertResponseToLinearLayout(Context context, LinkedHashMap<String, CartSummaryItem> items_map) {
		return convertResponseToLinearLayout(context, items_map, false, false);
	}

	/**
	 * Uses the common row layout.
	 */
	public static LinearLayout convertResponseToLinearLayout(Context context, LinkedHashMap<String, CartSummaryItem> items_map, boolean is_confirmOrder) {
		return convertResponseToLinearLayout(context, items_map, is_confirmOrder, false);
	}


	/**
	 * One upsell option. Static nested, so it serializes without an enclosing summary; the list
	 * parsers fill its public fields directly after the constructor sets the key.
	 */
	public static class UpSellingCell implements Serializable {
		private static final long serialVersionUID = 548265561336451149L;
		

		public UpSellingCell(String aKey){
			this.key = aKey;
		}
		
		/**
		 * Rebuilds meta from a JSON object of booleans, mapping true to 0 and false to 1; for
		 * example {"a":true,"b":false} yields a=0, b=1. A null argument leaves meta as it was, and
		 * a value that is not a boolean is skipped.
		 */
		public void setMeta(JSONObject metaJSON){
			if(metaJSON==null){
				return;
			}
			// The map is cleared when it already exists, so keys missing from the new JSON do not
			// survive.
			if(meta  == null){
				meta = new HashMap<String, Integer>();
			}
			else{
				meta.clear();
			}
			String metaKey;
			int value = 0;
			JSONArray keyArray = metaJSON.names();
			if (keyArray != null) {
				try {
					for (int i = 0; i < keyArray.length(); ++i) {
						try {
							metaKey = keyArray.getString(i);
							value = metaJSON.getBoolean(metaKey) ? 0 : 1;
							meta.put(metaKey, value);
						} catch (JSONException e) {
							e.printStackTrace();
							continue;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		/**
		 * Name of the cell in the upsellings object; getUpsellItem matches on it.
		 */
		public String key;//upsell key
		public String title;
		public float  amount;
		public boolean selected;
		public boolean selectable;
		public boolean disabled;
		public boolean modified;
		public boolean withoutTax;
		public String discount;
		
		public String link;
		public String thumbnail;
		/**
		 * In per-book lists it is turned into a 0-based insert position; in the general list it
		 * keeps the response value, which drives the sort.
		 */
		public int order;
		public int maxLimit;
		/**
		 * Set to -1 when the cell has no price key; a price key with a non-numeric value gives
		 * NaN.
		 */
		public float  price;
		public String descriptionColor;
		public String priceColor;
		public String priceDescription;
		public String priceDescRichText;
		public boolean isNew;
		public String amountTxt;
		public String group;
		public String groupName;
		public String groupFootName;
		public String alertessage;
		public String alertTitle;
		public boolean isShowEditPanel;
		public boolean ignoreGetPrice;//不需要去服务器获取价格，默认是去获取价格的
		/**
		 * Filled only by setMeta; null until it is first called with a non-null object.
		 */
		public HashMap<String,Integer> meta;
	}
	
	/**
	 * Linear search of the general upsell list returning the first cell whose key equals aKey, or
	 * null when none matches or the list is null; per-book upsells are not searched.
	 */
	public UpSellingCell getUpsellItem(String aKey){
		if(m_generalUpsellingsArray==null) return null;
		
		UpSellingCell usc =  null;
		for(int i=0; i<m_generalUpsellingsArray.size() ; i++){
			usc = m_generalUpsellingsArray.get(i);
			if(usc.key.equals(aKey)){
				return usc;
			}
		}
		return null;
	}
	
	/*从整本upsell item的列表中，取出属于同一个Group的Item*/
	public ArrayList<UpSellingCell> getGroupedUpsellItems(String groupKey){
		// Collects general upsell cells whose group equals groupKey, in list order. Cells parsed
		// without a group have an empty string, so passing an empty string returns all ungrouped
		// cells; a null list gives an empty result.
		ArrayList<UpSellingCell> groupItems = new ArrayList<UpSellingCell>();
		if(m_generalUpsellingsArray==null) return groupItems;
		
		UpSellingCell usc =  null;
		for(int i=0; i<m_generalUpsellingsArray.size() ; i++){
			usc = m_generalUpsellingsArray.get(i);
			if(usc.group!=null && usc.group.equals(groupKey)){
				groupItems.add(usc);
			}
		}
		return groupItems;
	}
	
	/**
	 * Parses one book's upsellings object into a list placed by each cell's order value. title,
	 * selected and selectable are read with throwing getters, so a JSONException on any cell ends
	 * the loop and returns the cells parsed before it.
	 */
	public static ArrayList<UpSellingCell>  setupUpsellingData(JSONObject bookJSON) {
		ArrayList<UpSellingCell> upsellings = new ArrayList<UpSellingCell>();
		try {
			if (!bookJSON.has(kResponseUpsellings)) return upsellings;

			// getJSONObject throws when upsellings is not an object, which yields the empty list.
			JSONObject bookUpsellingitems = bookJSON.getJSONObject(kResponseUpsellings);

				if (bookUpsellingitems != null && bookUpsellingitems.length() > 0) {
					JSONArray bookkeys = bookUpsellingitems.names();
					for (int i = 0; i < bookkeys.length(); i++) {
						JSONObject upsellingCellJSON = bookUpsellingitems.getJSONObject(bookkeys.getString(i));
						
						UpSellingCell usc = new UpSellingCell(bookkeys.getString(i));
						
						usc.title		= upsellingCellJSON.getString(kResponseUpsellingCellTitle);
						usc.amount		= (float) upsellingCellJSON.optDouble(kResponseUpsellingCellAmount);
						usc.selected 	= upsellingCellJSON.getBoolean(kResponseUpsellingCellSelected);
						usc.selectable 	= upsellingCellJSON.getBoolean(kResponseUpsellingCellSelectable);
						usc.modified	= upsellingCellJSON.optBoolean(kResponseUpsellingCellModified, false);
						usc.disabled 	= upsellingCellJSON.optBoolean(kResponseUpsellingCellDisabled, false);
						usc.withoutTax 	= upsellingCellJSON.optBoolean(kResponseUpsellingCellWithoutTax, false);
						usc.discount 	= upsellingCellJSON.optString(kResponseUpsellingCellDiscount, "");
						usc.link		= upsellingCellJSON.optString(kResponseUpsellingCellLink, "");
						usc.thumbnail	= upsellingCellJSON.optString(kResponseUpsellingCellThumbnail, "");
						//use the price field if present, otherwise -1
						if(upsellingCellJSON.has(kResponseUpsellingCellPrice)!=false){
							usc.price = (float) upsellingCellJSON.optDouble(kResponseUpsellingCellPrice);
						}else{
							usc.price = -1f;
						}
						usc.descriptionColor	= upsellingCellJSON.optString(kResponseUpsellingCellColor, "");
						usc.priceColor	= upsellingCellJSON.optString(kResponseUpsellingCellPriceColor, "");
						usc.priceDescription	= upsellingCellJSON.optString(kResponseUpsellingCellAmountDesription,"");
						usc.priceDescRichText	= upsellingCellJSON.optString(kResponseUpsellingCellPriceDesc,"");
						usc.isNew = JSONUtil.optBoolean(upsellingCellJSON,kResponseUpsellingCellNew,false);
						usc.amountTxt	= upsellingCellJSON.optString(kResponseUpsellingCellAmountText,"");
						usc.group 	= upsellingCellJSON.optString(kResponseUpsellingCellGroup,"");
						usc.groupName= upsellingCellJSON.optString(kResponseUpsellingCellGroupName,"");
						usc.groupFootName= upsellingCellJSON.optString(kResponseUpsellingCellGroupFootName,"");
						usc.alertessage =upsellingCellJSON.optString(kResponseUpsellingCellAlert,"");	
						usc.alertTitle = upsellingCellJSON.optString(kResponseUpsellingCellAlertTitle,"");
                        usc.maxLimit = upsellingCellJSON.optInt(kResponseUpsellingCellMaxLimit,0);
						usc.isShowEditPanel = JSONUtil.optBoolean(upsellingCellJSON,kResponseUpsellingCellIsShowEditPanel,false);
						usc.ignoreGetPrice = JSONUtil.optBoolean(upsellingCellJSON,kResponseUpsellingCellIgnoreGetPrice,false);
						if(upsellingCellJSON.has(kResponseUpsellingCellOrder)){
							usc.order = upsellingCellJSON.optInt(kResponseUpsellingCellOrder,0);
							// Example: A with order 2 arrives first, becomes index 1 and, with the
							// list empty, is appended; B with order 1 becomes index 0 and is
							// inserted in front, giving B, A. An order of 0 stays 0 and also goes
							// to the front.
							if(usc.order>0)
								usc.order = usc.order-1; //order starts from 1, make it 0-based.

							// An index past the end appends, so a sparse order such as 5 on a
							// two-cell list puts the cell last.
							if(usc.order<=upsellings.size())
                                upsellings.add(usc.order, usc);
							else
                                upsellings.add(usc);
						}
						else{
                            // Cells without an order key are appended after whatever has been
                            // placed so far.
                            upsellings.add(usc);
						}
					}
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return upsellings;
	}

	/**
	 * Parses the order-level upsellings object into a list sorted by order. Unlike
	 * setupUpsellingData, selected and selectable default to false when missing, and order keeps
	 * its raw value. A JSONException on a cell returns the cells read so far without sorting them.
	 */
	public static ArrayList<UpSellingCell> setupGeneralUpsellingData(JSONObject orderInfo) {
		ArrayList<UpSellingCell> upsellings = new ArrayList<UpSellingCell>();
		try {		
			if (!orderInfo.has(kResponseUpsellings)) return upsellings;
			
			JSONObject bookUpsellingitems = orderInfo.getJSONObject(kResponseUpsellings);
			
			if (bookUpsellingitems != null && bookUpsellingitems.length() > 0) {
				JSONArray bookkeys = bookUpsellingitems.names();
				for (int i = 0; i < bookkeys.length(); i++) {
					JSONObject upsellingCellJSON = bookUpsellingitems.getJSONObject(bookkeys.getString(i));
					
					UpSellingCell usc = new UpSellingCell(bookkeys.getString(i));

					usc.title		= upsellingCellJSON.getString(kResponseUpsellingCellTitle);
					usc.amount		= (float) upsellingCellJSON.optDouble(kResponseUpsellingCellAmount);
					usc.selected 	= upsellingCellJSON.optBoolean(kResponseUpsellingCellSelected);
					usc.selectable 	= upsellingCellJSON.optBoolean(kResponseUpsellingCellSelectable);
					usc.modified	= upsellingCellJSON.optBoolean(kResponseUpsellingCellModified, false);
					usc.disabled 	= upsellingCellJSON.optBoolean(kResponseUpsellingCellDisabled, false);
					usc.withoutTax 	= upsellingCellJSON.optBoolean(kResponseUpsellingCellWithoutTax, false);
					usc.discount 	= upsellingCellJSON.optString(kResponseUpsellingCellDiscount, "");
					usc.link		= upsellingCellJSON.optString(kResponseUpsellingCellLink, "");
					usc.thumbnail	= upsellingCellJSON.optString(kResponseUpsellingCellThumbnail, "");
					//use the price field if present, otherwise -1
					if(upsellingCellJSON.has(kResponseUpsellingCellPrice)!=false){
						usc.price = (float) upsellingCellJSON.optDouble(kResponseUpsellingCellPrice);
					}else{
						usc.price = -1f;
					}
					usc.descriptionColor	= upsellingCellJSON.optString(kResponseUpsellingCellColor, "");
					usc.priceColor	= upsellingCellJSON.optString(kResponseUpsellingCellPriceColor, "");
					usc.priceDescription	= upsellingCellJSON.optString(kResponseUpsellingCellAmountDesription,"");
					usc.priceDescRichText	= upsellingCellJSON.optString(kResponseUpsellingCellPriceDesc,"");
					usc.isNew = JSONUtil.optBoolean(upsellingCellJSON,kResponseUpsellingCellNew,false);
					usc.amountTxt	= upsellingCellJSON.optString(kResponseUpsellingCellAmountText,"");
					usc.group 	= upsellingCellJSON.optString(kResponseUpsellingCellGroup,"");
					usc.groupName= upsellingCellJSON.optString(kResponseUpsellingCellGroupName,"");
					usc.groupFootName= upsellingCellJSON.optString(kResponseUpsellingCellGroupFootName,"");
					usc.alertessage =upsellingCellJSON.optString(kResponseUpsellingCellAlert,"");	
					usc.alertTitle = upsellingCellJSON.optString(kResponseUpsellingCellAlertTitle,"");
					usc.order = upsellingCellJSON.optInt(kResponseUpsellingCellOrder, 0);
					usc.maxLimit = upsellingCellJSON.optInt(kResponseUpsellingCellMaxLimit,0);
					usc.isShowEditPanel = JSONUtil.optBoolean(upsellingCellJSON,kResponseUpsellingCellIsShowEditPanel,false);
					usc.ignoreGetPrice = JSONUtil.optBoolean(upsellingCellJSON,kResponseUpsellingCellIgnoreGetPrice,false);
					
					upsellings.add(usc);
				}
				// Cells are ordered by their 1-based order value; cells without one keep their arrival order at the end.
				Collections.sort(upsellings, new Comparator<UpSellingCell>() {
					// Example: cells with orders 0, 3 and 1 come out as 1, 3, 0, since 0 maps to
					// Integer.MAX_VALUE; comparing instead of subtracting avoids overflow on that
					// value.
					public int compare(UpSellingCell c1, UpSellingCell c2) {
						int o1 = c1.order > 0 ? c1.order : Integer.MAX_VALUE;
						int o2 = c2.order > 0 ? c2.order : Integer.MAX_VALUE;
						return o1 < o2 ? -1 : (o1 == o2 ? 0 : 1);
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return upsellings;
	}

	/**
	 * Returns the promo saving with shipping changes taken out: with grandtotolOrg 26.5,
	 * grandtotal 16.5, shippingOrg 5 and shipping 0 the result is |10 - 5| = 5. The absolute value
	 * also reports a price increase as a positive number.
	 */
	public static float getDisocunt(CartSummary summary){
		return Math.abs(summary.grandtotolOrg - summary.grandtotal - (summary.shippingOrg - summary.shipping));
	}
	
	/**
	 * Raw comparator that casts both arguments to CartSummaryItem and orders by item_key as a
	 * string; a non-item argument throws ClassCastException.
	 */
	public static class SortByName implements Comparator{
		
		public int compare(Object prev, Object next) {
			CartSummaryItem p = (CartSummaryItem) prev;
	    	CartSummaryItem n = (CartSummaryItem) next;
	    	
	   	    return p.item_key.compareTo(n.item_key);
	    }

	}

	/**
	 * Raw comparator ordering CartSummaryBook objects by ascending index through subtraction.
	 */
	public static class SortByIndex implements Comparator{

		public int compare(Object prev, Object next) {
			CartSummaryBook p = (CartSummaryBook) prev;
			CartSummaryBook n = (CartSummaryBook) next;

			return p.getIndex() - n.getIndex();
		}

	}
	
	/**
	 * Reorders orginMap in place by ascending item_sort so callers holding the map see the new
	 * order; ties keep their previous order because Collections.sort is stable.
	 */
	public static void sortCartSummaryItem(LinkedHashMap<String, CartSummaryItem> orginMap){
		List<Map.Entry<String,CartSummaryItem>> entryList = new ArrayList<Map.Entry<String,CartSummaryItem>>();
		Iterator<Map.Entry<String,CartSummaryItem>> ite=orginMap.entrySet().iterator();
		while(ite.hasNext()){
			Map.Entry<String,CartSummaryItem> entry = ite.next();
			entryList.add(entry);
		}
		Collections.sort(entryList, new Comparator<Map.Entry<String,CartSummaryItem>>(){

			@Override
			public int compare(Map.Entry<String, CartSummaryItem> obj1,
							   Map.Entry<String, CartSummaryItem> obj2) {
				// Integer.compare gives the sign without subtracting, so extreme item_sort values
				// cannot overflow.
				return Integer.compare(obj1.getValue().item_sort,
						obj2.getValue().item_sort);
			}
			
		});
		// The new map is built completely before orginMap is cleared, since the sorted entries
		// belong to orginMap.
		LinkedHashMap<String ,CartSummaryItem> afterMap = new LinkedHashMap<String ,CartSummaryItem>();
		for(Map.Entry<String,CartSummaryItem> entry : entryList){
			afterMap.put(entry.getKey(), entry.getValue());
		}
		orginMap.clear();
		orginMap.putAll(afterMap);
	}
}
