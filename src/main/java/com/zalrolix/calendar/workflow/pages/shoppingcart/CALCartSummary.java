/*
 * Turns a cart or order JSON response into a serializable cart model, and builds a simple Android
 * view of its line items. convertResponseToOrderInfo is the entry point. It fills a CALCartSummary
 * that the caller supplies: totals, promo text, the shipping estimate, books with their items, and
 * upselling cells. It clears and rebuilds the collections on every call, and sends subtotal and
 * total to CALCartManager and CALPersistData. setupGeneralUpsellingData parses the cart-level
 * upsellings and setupUpsellingData parses each book's. convertResponseToLinearLayout later reads
 * listCartSummaryBooks and uses judgePriceContainFree to render rows. getUpsellItem and
 * getGroupedUpsellItems query the cart-level upselling list.
 */
package com.zalrolix.calendar.workflow.pages.shoppingcart;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alnoro.calendar.CALCartManager;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALPBCart;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.workflow.pages.upsell.mydeals.CALMyDealsHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data structure of each order.
 *
 */
public class CALCartSummary implements java.io.Serializable {

    private static final long serialVersionUID = 8789459233169093191L;
    
    final static public int TYPE_PHOTO_ONLY = 1;
    final static public int TYPE_EASEL_ONLY = 2;
    
    /**
     * Key under which convertResponseToOrderInfo stores grandtotal in CALPersistData after each
     * successful parse.
     */
    public static final String  CART_PRICE_TOTAL = "cart_price_total";
    
    //Upsell leads
    public static final String kResponseBucketPromoOverlay = "bucket_promo_overlay";
    private static final String kResponsePromoCode= "promoCode";
    private static final String kResponsePromoDescription= "promo_description";
    private static final String kResponsePromoType = "promoType";
    private static final String kResponseSubtotalOrg = "SubtotalWithoutPromocode";
    private static final String kResponseSubtotal = "Subtotal";
    private static final String kResponseTaxOrg = "tax";
    private static final String KCollectDeviceData = "is_collect_devicedata";
    /**
     * Name of the upselling object, read both at order level and inside each book object; each of
     * its entries is keyed by the cell key passed to UpSellingCell.
     */
    public static final String kResponseUpsellings = "upsellings";
    /**
     * The keys from here through kResponseUpsellingCellIgnoreGetPrice are read from every
     * upselling entry. Only title is read with getString, so an entry without it throws and stops
     * that list's parse.
     */
    public static final String kResponseUpsellingCellTitle = "title";
    public static final String kResponseUpsellingCellAmount = "amount";
    public static final String kResponseUpsellingCellAmountText = "amount_txt";
    public static final String kResponseUpsellingCellSelected = "selected";
    public static final String kResponseUpsellingCellSelectable = "selectable";
    public static final String kResponseUpsellingCellWithoutTax = "withoutTax";
    public static final String kResponseUpsellingCellDiscount = "discount";
    public static final String kResponseUpsellingCellLink = "link";
    public static final String kResponseUpsellingCellThumbnail = "thumbnail";
    public static final String kResponseUpsellingCellDisabled = "disabled";
    public static final String kResponseUpsellingCellModified = "modified";
    public static final String kResponseUpsellingCellColor = "color";
    public static final String kResponseUpsellingCellPrice = "price";
    public static final String kResponseUpsellingCellPriceColor = "amount_color";
    public static final String kResponseUpsellingCellAmountDesription = "amount_description";
    public static final String kResponseUpsellingCellPriceDesc = "price_desc";
    public static final String kResponseUpsellingCellNew = "is_new";
    public static final String kResponseUpsellingCellGroup = "upselling_group";
    public static final String kResponseUpsellingCellGroupName = "upselling_group_name";
    public static final String kResponseUpsellingCellAlert = "alert";
    public static final String kResponseUpsellingCellAlertTitle = "alert_title";
    /**
     * Read differently by the two parsers: setupGeneralUpsellingData keeps the 1-based value and
     * sorts by it, while setupUpsellingData stores it 0-based and uses it as an insertion index.
     */
    public static final String kResponseUpsellingCellOrder = "order";
    public static final String kResponseUpsellingCellMaxLimit = "max_limit";
    public static final String kResponseUpsellingCellIsShowEditPanel = "is_show_edit_panel";
    public static final String kResponseUpsellingCellIgnoreGetPrice = "ignore_get_price";

    /**
     * These three are read with optString, so an absent key gives an empty string rather than
     * null.
     */
    public String selectOptionUpsellUI;
    public String orderCompleteTitle;
    public String orderCompleteMessage;

    /**
     * The value "FP" sends item parsing to CALMyDealsHelper; any other value, including empty,
     * takes the book and item loop in convertResponseToOrderInfo.
     */
    public String order_type;

    /**
     * One upselling option as parsed from a single JSON entry; key is the entry's name in the
     * upsellings object and is the value getUpsellItem matches on.
     */
    static public class UpSellingCell implements Serializable
    {
        private static final long serialVersionUID = 548265561336451149L;

        public String key;
        public String title;
        /**
         * Set to -1 when the entry has no price key; when the key is present but not numeric,
         * optDouble yields NaN.
         */
        public float price;
        /**
         * optDouble gives NaN when amount is missing, so this float can be NaN rather than 0.
         */
        public float amount;
        public boolean selected;
        public boolean selectable;
        public boolean withoutTax;//For hide the tax
        public String discount;
        public String link;
        public String thumbnail;
        public boolean disabled;
        public boolean modified;
        public String descriptionColor; //Color for upselling description.
        public String priceColor; //Color for the price.
        public String priceDescription; // The default price description
        public String priceDescRichText; // Rich-text price description from the response.
        public boolean isNew;
        public String amountTxt;

        public String group;
        public String groupName;
        /**
         * Text of the "alert" key, empty when absent.
         */
        public String alertessage;
        public String alertTitle;
        /*
        Position of the upselling in the list. Zero means no explicit order.
         */
        public int order;
        public int maxLimit; //Limit the qty number of one item.
        /**
         * Filled only by setMeta: each name maps to 0 when its JSON value is true and to 1 when it
         * is false.
         */
        public HashMap<String, Integer> meta;
        public boolean isShowEditPanel;
        public boolean ignoreGetPrice;

        public UpSellingCell(String key)
        {
            this.key = key;
        }

        /**
         * A null argument returns at once and leaves meta as it was, possibly null. Otherwise meta
         * is created or emptied first, so old keys never survive a new call. Example:
         * {"a":true,"b":false} gives {a=0, b=1}.
         */
        public void setMeta(JSONObject memoryObject)
        {
            if (memoryObject == null) {
                return;
            }

            if (meta == null) {
                meta = new HashMap<String, Integer>();
            } else {
                meta.clear();
            }

            // org.json returns null from names() for an object with no keys, hence the null check
            // below.
            JSONArray names = memoryObject.names();

            if (null != names) {
                try {
                    for (int i = 0; i < names.length(); i++) {
                        // The try sits inside the loop so one value that is not a boolean, such as
                        // a number, is skipped while the remaining keys are still stored.
                        try {
                            String key = names.getString(i);
                            // getBoolean also accepts the strings "true" and "false", so those are
                            // mapped like real booleans.
                            Boolean isEnable = memoryObject.getBoolean(key);
                            Integer value;
                            if (isEnable) {
                                value = 0;
                            } else {
                                value = 1;
                            }
                            meta.put(key, value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
    
    /**
     * convertResponseToOrderInfo resets this to 0 on every parse, which matches neither
     * TYPE_PHOTO_ONLY nor TYPE_EASEL_ONLY.
     */
    public int cartType = 0;
    /**
     * Set only when promoType is neither overlay nor deeplink and promoCode is present. The
     * converter never clears it, so a value from an earlier parse of the same object stays when
     * the new response lacks one.
     */
    public String promo = null; //Upsell retrieve promo code
    /**
     * Like promo, this is only overwritten when the key is present and keeps any earlier value
     * otherwise.
     */
    public String bucketPromoOverlay = null;

    /**
     * Keys carry a suffix from their source: item key plus "page" for captioned rows, plus "free"
     * for the free portion, and the bare key for the paid portion. A captioned item with both free
     * and paid quantity therefore appears three times.
     */
    public LinkedHashMap<String, CALCartSummaryItem> items_map = new LinkedHashMap<String, CALCartSummaryItem>();
    /**
     * Filled in the same order as items_map. That order comes from iterating HashMaps, so it is
     * not the order of the response.
     */
    public ArrayList<CALCartSummaryItem> listCartSummaryItems= new ArrayList<CALCartSummaryItem>();

    /**
     * Holds the name and the min and max day range that the converter derives from shipping_time,
     * or from shipMethod and shippingMethod.
     */
    public ShoppingCartShipping shoppingCartShipping = new ShoppingCartShipping();

    /**
     * Exactly one of these three descriptions can be non-empty after a parse, chosen by promoType;
     * the other two are set to "".
     */
    public String promoOverlayDesc;
    public String promoDeeplinkDesc;
    public String promoUserDesc;
    /**
     * Only assigned when sspo is present and non-null; otherwise the previous value stays.
     */
    public String sspo;

    /**
     * Keyed by book ID and filled after listCartSummaryBooks is sorted by index, so iteration
     * follows index order.
     */
    public LinkedHashMap<String, CALCartSummaryBook> books_map = new LinkedHashMap<String, CALCartSummaryBook>();
    public ArrayList<CALCartSummaryBook> listCartSummaryBooks= new ArrayList<CALCartSummaryBook>();
    
    
    /**
     * Cart-level upsellings, sorted by their 1-based order value. getUpsellItem and
     * getGroupedUpsellItems search this list.
     */
    public ArrayList<UpSellingCell> m_generalUpsellingsArray = new ArrayList<UpSellingCell>();

	/**
	 * Each total below is overwritten only when its key is present and non-null, so a fresh object
	 * keeps 0 and a reused object keeps its previous numbers for keys the response omits.
	 */
	public float subtotalOrg = 0f;
	public float subtotal = 0f;
	public float shippingOrg = 0f;
	public float shipping = 0f;
	public float taxOrg = 0f;
	public float tax = 0f;
	/**
	 * Not read from the response. It is computed as subtotalOrg + shippingOrg + tax after the
	 * totals are parsed.
	 */
	public float grandtotolOrg = 0f;
	public float grandtotal = 0f;
	/**
	 * optString makes this "" when orderID is absent.
	 */
	public String orderId;

    // PSS stuff
    public float new_total = 0f;
    /**
     * stdShippingPrice, expShippingPrice and overNightShippingPrice are set only when
     * all_shippings exists. optDouble makes any missing sub-key NaN there.
     */
    public float pss_customer_paid = 0f;
    public float stdShippingPrice = 0f;
    public float expShippingPrice = 0f;
    public float overNightShippingPrice = 0f;
    /**
     * optInt gives 0 when freeExceeded is absent.
     */
    public int freeExceeded = 0;

	/**
	 * Text of shipping_text, kept from earlier parses when the key is missing or null.
	 */
	public String arriveDays;
    /**
     * Set to true when any book has is_cancelled "1"; the converter never sets it back to false.
     */
    public boolean hasCancelledItem = false;
    public boolean is_all_cancelled = false;

    ////////////////////////////////////////////////////////////////////////////////////
	//Convert data model Response JSON into CALCartSummary data model
	////////////////////////////////////////////////////////////////////////////////////
	public static boolean convertResponseToOrderInfo(JSONObject jsonResponse, CALCartSummary cartSummary) {
        // Reads from the nested "orderInfo" object when present and otherwise from the response
        // itself. Always returns true unless an exception escapes the inner catch blocks, in which
        // case fields already written keep their new values and the method returns false.
        JSONObject orderInfoObject = jsonResponse;
		try {
            // The banners object is stored as its JSON text and removed when absent, so the
            // persisted value always reflects the latest parsed response.
            JSONObject jObjBanners = jsonResponse.optJSONObject("banners_on_shopping_cart");
            if (null != jObjBanners) {
                CALPersistData.instance().putString("banners_live_text", jObjBanners.toString());
            } else {
                CALPersistData.instance().remove("banners_live_text");
            }

            cartSummary.selectOptionUpsellUI = jsonResponse.optString("select_option_ui_experiment");
            cartSummary.orderCompleteTitle = jsonResponse.optString("order_complete_title");
            cartSummary.orderCompleteMessage = jsonResponse.optString("order_complete_message");

            if (jsonResponse.has("orderInfo")) {
                orderInfoObject = jsonResponse.getJSONObject("orderInfo");
            }
            // orderId is read after the orderInfo switch, so it comes from the nested object
            // whenever one exists.
            cartSummary.orderId = orderInfoObject.optString("orderID");


            /*
            Example:
            "shipping_name": "FedEx Expedited Shipping",
            "shipping_time": {
                "min":2,
                "max":4
            },
             "shipping_name":"USPS First Class Shipping",
                    "shipMethod":"USPS First Class Shipping",
                    "shippingMethod":"std",
                        "shipping_time":{
                    "min":10,
                            "max":15
                }
            */
            try {
                // optString overwrites the default "Standard Shipping" with "" when shipping_name
                // is absent. A non-empty name gets a colon, for example "FedEx Expedited Shipping"
                // becomes "FedEx Expedited Shipping:".
                cartSummary.shoppingCartShipping.shippingName = orderInfoObject.optString("shipping_name");
                if (!TextUtils.isEmpty(cartSummary.shoppingCartShipping.shippingName)) {
                    cartSummary.shoppingCartShipping.shippingName += ":";
                }
                // With shipping_time present its min and max are used directly, and optInt gives 0
                // for a missing bound. Otherwise the day range comes from CALDeveloperPreferences.
                JSONObject shippingObject = orderInfoObject.optJSONObject("shipping_time");
                if (shippingObject != null) {
                    cartSummary.shoppingCartShipping.minDate = shippingObject.optInt("min");
                    cartSummary.shoppingCartShipping.maxDate = shippingObject.optInt("max");
                }else {
                    // Fallback: shipMethod must exist and shippingMethod must be non-empty to
                    // select overnight, expedited or standard days. Any other case uses standard
                    // days. For example, {"shipMethod":"USPS First Class
                    // Shipping","shippingMethod":"std"} with no shipping_name gives the name "USPS
                    // First Class Shipping:" and the standard range.
                    if (orderInfoObject.has("shipMethod")) {
                        String method = orderInfoObject.optString("shippingMethod");
                        if (!TextUtils.isEmpty(method)) {
                            // shipMethod only supplies the name when shipping_name left it empty,
                            // so shipping_name always wins.
                            if (TextUtils.isEmpty(cartSummary.shoppingCartShipping.shippingName)) {
                                cartSummary.shoppingCartShipping.shippingName = orderInfoObject.optString("shipMethod") + ":";
                            }
                            if (CALPBCart.vOverNightShipping.equals(method)) {
                                cartSummary.shoppingCartShipping.minDate = CALDeveloperPreferences.getShippingDay(CALDeveloperPreferences.FBYShippingDayType.FBYShippingDayOvnMin);
                                cartSummary.shoppingCartShipping.maxDate = CALDeveloperPreferences.getShippingDay(CALDeveloperPreferences.FBYShippingDayType.FBYShippingDayOvnMax);
                            } else if (CALPBCart.vExpeditedShipping.equals(method)) {
                                cartSummary.shoppingCartShipping.minDate = CALDeveloperPreferences.getShippingDay(CALDeveloperPreferences.FBYShippingDayType.FBYShippingDayExpMin);
                                cartSummary.shoppingCartShipping.maxDate = CALDeveloperPreferences.getShippingDay(CALDeveloperPreferences.FBYShippingDayType.FBYShippingDayExpMax);
                            } else {
                                cartSummary.shoppingCartShipping.minDate = CALDeveloperPreferences.getShippingDay(CALDeveloperPreferences.FBYShippingDayType.FBYShippingDayStdMin);
                                cartSummary.shoppingCartShipping.maxDate = CALDeveloperPreferences.getShippingDay(CALDeveloperPreferences.FBYShippingDayType.FBYShippingDayStdMax);
                            }
                        } else {
                            cartSummary.shoppingCartShipping.minDate = CALDeveloperPreferences.getShippingDay(CALDeveloperPreferences.FBYShippingDayType.FBYShippingDayStdMin);
                            cartSummary.shoppingCartShipping.maxDate = CALDeveloperPreferences.getShippingDay(CALDeveloperPreferences.FBYShippingDayType.FBYShippingDayStdMax);
                        }
                    } else {
                        cartSummary.shoppingCartShipping.minDate = CALDeveloperPreferences.getShippingDay(CALDeveloperPreferences.FBYShippingDayType.FBYShippingDayStdMin);
                        cartSummary.shoppingCartShipping.maxDate = CALDeveloperPreferences.getShippingDay(CALDeveloperPreferences.FBYShippingDayType.FBYShippingDayStdMax);
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // An absent or null promoType leaves this empty, so none of the three flags below is
            // set and only promoCode is read.
            String promoType = "";
            if (orderInfoObject.isNull(kResponsePromoType) == false) {
                promoType= orderInfoObject.getString(kResponsePromoType);
            }

            // All three comparisons ignore case, so "Overlay" and "OVERLAY" are treated the same.
            boolean isOverlay = promoType.equalsIgnoreCase("overlay");
            boolean isDeeplink = promoType.equalsIgnoreCase("deeplink");
            boolean isUser = promoType.equalsIgnoreCase("user");
            cartSummary.freeExceeded = orderInfoObject.optInt("freeExceeded");
            //The promo code is only taken when the promo is neither an overlay nor a deeplink.
            if (!isOverlay && !isDeeplink) {
                // isNull is true for both a missing key and JSON null, so neither reaches
                // getString.
                if (orderInfoObject.isNull(kResponsePromoCode) == false) {
                    cartSummary.promo = orderInfoObject.getString(kResponsePromoCode);
                    if (cartSummary.promo != null) {
                        cartSummary.promo = cartSummary.promo.trim();
                    }
                }
            }

            //Parse the promo overlay desc;
            if ((orderInfoObject.isNull(kResponsePromoDescription) == false) && isOverlay) {
                cartSummary.promoOverlayDesc = orderInfoObject.getString(kResponsePromoDescription);
                if (cartSummary.promoOverlayDesc != null) {
                    cartSummary.promoOverlayDesc = cartSummary.promoOverlayDesc.trim();
                }
            }else {
                cartSummary.promoOverlayDesc = "";
            }


            //Parse the promo deeplink desc;
            if ((orderInfoObject.isNull(kResponsePromoDescription) == false) && isDeeplink) {
                cartSummary.promoDeeplinkDesc = orderInfoObject.getString(kResponsePromoDescription);
                if (cartSummary.promoDeeplinkDesc != null) {
                    cartSummary.promoDeeplinkDesc = cartSummary.promoDeeplinkDesc.trim();
                }
            }else {
                cartSummary.promoDeeplinkDesc = "";
            }
            //Parse the promo user desc;
            if ((orderInfoObject.isNull(kResponsePromoDescription) == false) && isUser) {
                cartSummary.promoUserDesc = orderInfoObject.getString(kResponsePromoDescription);
                if (cartSummary.promoUserDesc != null) {
                    cartSummary.promoUserDesc = cartSummary.promoUserDesc.trim();
                }
            }else {
                cartSummary.promoUserDesc = "";
            }
            if (!orderInfoObject.isNull(kResponseBucketPromoOverlay)) {
                cartSummary.bucketPromoOverlay = orderInfoObject.optString(kResponseBucketPromoOverlay);
            }
            if (!orderInfoObject.isNull("sspo")) {
                cartSummary.sspo = orderInfoObject.getString("sspo");
            }

			// getDouble throws on a value that cannot be read as a number; that exception reaches
			// the outer catch and the method returns false with later fields untouched.
			if (orderInfoObject.isNull("subtotal") == false) {
				cartSummary.subtotal = (float) orderInfoObject.getDouble("subtotal");
			}
			if (orderInfoObject.isNull("subtotal_without_code") == false) {
				cartSummary.subtotalOrg = (float) orderInfoObject.getDouble("subtotal_without_code");
			}
			if (orderInfoObject.isNull(kResponseTaxOrg) == false) {
				cartSummary.tax = (float) orderInfoObject.getDouble(kResponseTaxOrg);
			}
			if (orderInfoObject.isNull("tax_without_code") == false) {
				cartSummary.taxOrg = (float) orderInfoObject.getDouble("tax_without_code");
			}
			if (orderInfoObject.isNull("shipping") == false) {
				cartSummary.shipping = (float) orderInfoObject.getDouble("shipping");
			}
			if (orderInfoObject.isNull("shipping_without_code") == false) {
				cartSummary.shippingOrg = (float) orderInfoObject.getDouble("shipping_without_code");
			}
			if (orderInfoObject.isNull("total") == false) {
				cartSummary.grandtotal = (float) orderInfoObject.getDouble("total");
			}
			if (orderInfoObject.isNull("new_total") == false) {
				cartSummary.new_total = (float) orderInfoObject.getDouble("new_total");
			}
			if (orderInfoObject.isNull("pss_customer_paid") == false) {
				cartSummary.pss_customer_paid = (float) orderInfoObject.getDouble("pss_customer_paid");
			}

			if (orderInfoObject.isNull("all_shippings") == false) {
				// A non-object all_shippings value makes getJSONObject throw, which also ends the
				// parse with false.
				JSONObject allShipping = orderInfoObject.getJSONObject("all_shippings");
				cartSummary.stdShippingPrice = (float) allShipping.optDouble("std");
				cartSummary.expShippingPrice = (float) allShipping.optDouble("exp");
				cartSummary.overNightShippingPrice = (float) allShipping.optDouble("ovn");
			}
			if (orderInfoObject.isNull("shipping_text") == false) {
				cartSummary.arriveDays = orderInfoObject.optString("shipping_text");
			}

			// Uses tax, not taxOrg. Example: subtotalOrg 20, shippingOrg 5 and tax 1.5 give 26.5,
			// which getDisocunt later compares with grandtotal.
			cartSummary.grandtotolOrg = cartSummary.subtotalOrg + cartSummary.shippingOrg + cartSummary.tax;

			//Set to default.
			cartSummary.cartType = 0;

			// Clearing before rebuilding keeps repeated parses of the same object from piling up
			// items, books and upsellings.
			cartSummary.items_map.clear();
			cartSummary.listCartSummaryItems.clear();;
            cartSummary.books_map.clear();
            cartSummary.listCartSummaryBooks.clear();
			// If setupGeneralUpsellingData throws, this list stays empty because it was cleared
			// here.
			cartSummary.m_generalUpsellingsArray.clear();

			if (orderInfoObject.has(kResponseUpsellings) == true) {
                try {
                    cartSummary.m_generalUpsellingsArray = CALCartSummary.setupGeneralUpsellingData(orderInfoObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}

            // optString gives "" when order_type is absent, which takes the generic branch below.
            cartSummary.order_type = orderInfoObject.optString("order_type");
            if ("FP".equals(cartSummary.order_type)) {
                // For "FP" orders this call fills the item collections; the generic parsing below
                // is skipped.
                CALMyDealsHelper.getInstance().convertItemsToOrderInfo(orderInfoObject, cartSummary);
            } else {
                // Three temporary maps split each item into captioned rows, a free portion and a
                // paid portion. Their suffixes differ, so merging them into items_map cannot
                // collide across maps.
                HashMap<String, CALCartSummaryItem> itemsMap = new HashMap<String, CALCartSummaryItem>();
                final HashMap<String, CALCartSummaryItem> freeItemsMap = new HashMap<String, CALCartSummaryItem>();
                final HashMap<String, CALCartSummaryItem> itemsMapNonA = new HashMap<String, CALCartSummaryItem>();
                if (orderInfoObject.has("items") == true) {
                    // Item parsing errors are reported, the items parsed so far are kept.
                    try {
                        JSONObject itemsObject = orderInfoObject.getJSONObject("items");
                        if (itemsObject.length() > 0) {
                            // Non-null here because the length check above guarantees at least one
                            // key.
                            JSONArray primaryArray = itemsObject.names();

                            for (int i=0; i< primaryArray.length() ; i ++){

                                JSONObject bookObject = itemsObject.getJSONObject(primaryArray.getString(i));
                                CALCartSummaryBook cartSummaryBook = new CALCartSummaryBook();
                                // The book joins the list before its fields are parsed. On an
                                // exception the sort and books_map fill below are skipped, so
                                // listCartSummaryBooks keeps the books added so far in response
                                // order and books_map stays empty.
                                cartSummary.listCartSummaryBooks.add(cartSummaryBook);
                                cartSummaryBook.setBookID(primaryArray.getString(i));
                                if (bookObject.has("index")) {
                                    cartSummaryBook.setIndex(bookObject.getInt("index"));
                                }

                                // optString turns a numeric 1 into "1", so both the string and the
                                // number mark the book as cancelled.
                                if ("1".equals(bookObject.optString("is_cancelled"))) {
                                    cartSummary.hasCancelledItem = true;
                                    cartSummaryBook.setCancelled(true);
                                }else {
                                    cartSummaryBook.setCancelled(false);
                                }


                                if (bookObject.has("upsellings") == true) {
                                    // Per-book upsellings use setupUpsellingData, which places
                                    // cells by order instead of sorting them.
                                    cartSummaryBook.setUpsellings(CALCartSummary.setupUpsellingData(bookObject));
                                }

                                if (bookObject.has("items") == true) {
                                    JSONObject items = bookObject.getJSONObject("items");

                                    JSONArray subArray = items.names();
                                    for (int j=0; j< subArray.length() ; j++){
                                        JSONObject itemObj = items.getJSONObject(subArray.getString(j));


                                        // Only entries with a caption become visible rows of the
                                        // book; the free and paid entries below are built whether
                                        // or not a caption exists.
                                        if (itemObj.has("caption")) {
                                            CALCartSummaryItem cartSummaryItem = new CALCartSummaryItem();

                                            cartSummaryItem.item_amount = (float) itemObj.optDouble("amount");
                                            cartSummaryItem.item_photos = itemObj.optInt("photos");
                                            cartSummaryItem.item_free = itemObj.optInt("free");
                                            cartSummaryItem.item_price = (float) itemObj.optDouble("price");
                                            cartSummaryItem.item_price_org = (float) itemObj.optDouble("discount_price");
                                            cartSummaryItem.item_caption = itemObj.optString("caption");
                                            cartSummaryItem.item_count = itemObj.optInt("qty");
                                            cartSummaryItem.item_discount_amount = itemObj.optString("discount_amount");
                                            cartSummaryItem.item_key = subArray.getString(j);
                                            cartSummaryItem.item_caption_cart = itemObj.optString("caption_cart");
                                            itemsMap.put(subArray.getString(j) + "page", cartSummaryItem);
                                            cartSummaryBook.getItems().add(cartSummaryItem);
                                        }

                                        // Example: qty 5 and free 2 give paidNum 3. That item
                                        // yields a free entry and a paid entry, and both still
                                        // carry the full qty 5 and free 2 rather than split
                                        // counts.
                                        int freeNum = itemObj.optInt("free", 0);
                                        int paidNum = itemObj.optInt("qty", 0) - freeNum;
                                        // A free entry needs "free" present and above 0; items
                                        // with free 0 get none.
                                        if (itemObj.has("free")) {
                                            if (itemObj.optInt("free") > 0) {
                                                CALCartSummaryItem cartSummaryItem = new CALCartSummaryItem();

                                                cartSummaryItem.item_amount = (float) itemObj.optDouble("amount");
                                                cartSummaryItem.item_photos = itemObj.optInt("photos");
                                                cartSummaryItem.item_free = itemObj.optInt("free");
                                                cartSummaryItem.item_price = (float) itemObj.optDouble("price");
                                                cartSummaryItem.item_price_org = (float) itemObj.optDouble("discount_price");
                                                cartSummaryItem.item_caption = itemObj.optString("caption");
                                                cartSummaryItem.item_count = itemObj.optInt("qty");
                                                cartSummaryItem.item_discount_amount = itemObj.optString("discount_amount");
                                                cartSummaryItem.item_key = subArray.getString(j);

                                                freeItemsMap.put(subArray.getString(j) + "free", cartSummaryItem);

                                            }
                                        }

                                        // A paid entry is only made when "free" is present, so an
                                        // item without that key never appears under its bare key,
                                        // however large its qty.
                                        if (itemObj.has("free") && paidNum > 0) {
                                            CALCartSummaryItem cartSummaryItem = new CALCartSummaryItem();

                                            cartSummaryItem.item_amount = (float) itemObj.optDouble("amount");
                                            cartSummaryItem.item_photos = itemObj.optInt("photos");
                                            cartSummaryItem.item_free = itemObj.optInt("free");
                                            cartSummaryItem.item_price = (float) itemObj.optDouble("price");
                                            cartSummaryItem.item_price_org = (float) itemObj.optDouble("discount_price");
                                            cartSummaryItem.item_caption = itemObj.optString("caption");
                                            cartSummaryItem.item_count = itemObj.optInt("qty");
                                            cartSummaryItem.item_discount_amount = itemObj.optString("discount_amount");
                                            cartSummaryItem.item_key = subArray.getString(j);

                                            itemsMapNonA.put(subArray.getString(j), cartSummaryItem);

                                        }
                                    }

                                    // SortByName compares item keys as text, so "10" sorts before
                                    // "2".
                                    Collections.sort(cartSummaryBook.getItems(), new SortByName());
                                }

                            }

                            // Sorted by index first so books_map, filled next in insertion order,
                            // follows the same order.
                            Collections.sort(cartSummary.listCartSummaryBooks, new SortByIndex());
                            for (CALCartSummaryBook book: cartSummary.listCartSummaryBooks) {
                                cartSummary.books_map.put(book.getBookID(), book);
                            }


                        }
                    } catch (Exception e) {
                        // The failure is reported but not rethrown, so the method still goes on to
                        // merge the items collected so far and returns true.
                        CALMyLog.sendExceptionToGA(e);
                    }
                }

                // All captioned entries go in first, then the free entries, then the paid ones.
                // Within each group the order is whatever the HashMap yields.
                for (String key: itemsMap.keySet()) {
                    cartSummary.items_map.put(key, itemsMap.get(key));
                    cartSummary.listCartSummaryItems.add(itemsMap.get(key));
                }
                for (String key: freeItemsMap.keySet()) {
                    cartSummary.items_map.put(key, freeItemsMap.get(key));
                    cartSummary.listCartSummaryItems.add(freeItemsMap.get(key));
                }
                for (String key: itemsMapNonA.keySet()) {
                    cartSummary.items_map.put(key, itemsMapNonA.get(key));
                    cartSummary.listCartSummaryItems.add(itemsMapNonA.get(key));
                }
            }

            // The manager and the persisted total receive grandtotal even when the response
            // omitted total, in which case an earlier or default value is sent.
            CALCartManager.getInstance().setSubTotal(cartSummary.subtotal);
            CALCartManager.getInstance().setTotal(cartSummary.grandtotal);
            CALPersistData.instance().putFloat(CART_PRICE_TOTAL, cartSummary.grandtotal);
            if (CALCartManager.getInstance().getTotal() < 0) {
                logPriceTotal(orderInfoObject, null);
            }

			return true;
		}
		catch (Exception exception)
		{
            // Every exception that escapes the inner handlers ends here and makes the method
            // return false.
            logPriceTotal(orderInfoObject, exception);
		}
		return false;
	}

    /**
     * Orders books by ascending index using the difference of the two values; for example, indexes
     * 2 and 5 give -3, so 2 comes first. Collections.sort is stable, so books with equal indexes
     * keep their response order.
     */
    public static class SortByIndex implements Comparator {
        public int compare(Object o1, Object o2) {
            CALCartSummaryBook p1 = (CALCartSummaryBook)o1;
            CALCartSummaryBook p2 = (CALCartSummaryBook)o2;
            return p1.getIndex() - p2.getIndex();
        }
    }

    /**
     * Orders items by item_key with String.compareTo, which is character-by-character; a null
     * item_key would throw, though the parser always sets it from the JSON key.
     */
    public static class SortByName implements Comparator {
        public int compare(Object o1, Object o2) {
            CALCartSummaryItem p1 = (CALCartSummaryItem)o1;
            CALCartSummaryItem p2 = (CALCartSummaryItem)o2;
            return p1.item_key.compareTo(p2.item_key);
        }
    }

    /**
     * Fills one inflated row: child 0 is the quantity, 1 is the caption, 2 is the unit price and 3
     * is the line amount or a status. It relies on the layout having at least four TextView
     * children in that order.
     */
    private static void judgePriceContainFree(CALCartSummaryBook book, LinearLayout convertLayout, CALCartSummaryItem item, Context context, boolean needReverseColor) {
        ((TextView)convertLayout.getChildAt(0)).setText(String.format(Locale.getDefault(), "%d", item.item_count));

        // Replaces the literal four-character text \r\n with a real line break, so captions sent
        // with escaped breaks show on several lines.
        String strTmp = item.item_caption;
        if (item.item_caption != null) {
            strTmp = strTmp.replace("\\r\\n", "\r\n");
        }
        ((TextView)convertLayout.getChildAt(1)).setText(strTmp);

        // For a cancelled book, child 3 always shows the cancelled text in red, and child 2 shows
        // FREE only when the price is effectively zero.
        if (book.isCancelled()) {
            // Prices within 0.0001 of zero count as free, which absorbs float rounding from the
            // double-to-float casts.
            if (Math.abs(item.item_price) < 0.0001f) {
                ((TextView) convertLayout.getChildAt(2)).setText(CALFPLocalize.getString(R.string.strFREE));
                ((TextView) convertLayout.getChildAt(2)).setTextColor(ContextCompat.getColor(context, needReverseColor ? R.color.clrRed : R.color.spinner_focus));
            } else {
                ((TextView) convertLayout.getChildAt(2)).setText(CALFPLocalize.getRegionPrice(item.item_price));
            }
            (((TextView) convertLayout.getChildAt(3))).setText(CALFPLocalize.getString(R.string.TXT_ORDER_STATE_CANCLLED));
            (((TextView) convertLayout.getChildAt(3))).setTextColor(ContextCompat.getColor(context, R.color.clrRed));
        }else {
            // Here a zero price marks both price and amount as FREE, so child 3 ignores
            // item_amount. needReverseColor picks red instead of the spinner_focus color for that
            // text.
            if (Math.abs(item.item_price) <= 0.0001f) {
                ((TextView) convertLayout.getChildAt(2)).setText(CALFPLocalize.getString(R.string.strFREE));
                (((TextView) convertLayout.getChildAt(3))).setText(CALFPLocalize.getString(R.string.strFREE));
                ((TextView) convertLayout.getChildAt(2)).setTextColor(ContextCompat.getColor(context, needReverseColor ? R.color.clrRed : R.color.spinner_focus));
                (((TextView) convertLayout.getChildAt(3))).setTextColor(ContextCompat.getColor(context, needReverseColor ? R.color.clrRed : R.color.spinner_focus));
            }else {
                ((TextView) convertLayout.getChildAt(2)).setText(CALFPLocalize.getRegionPrice(item.item_price));
                (((TextView) convertLayout.getChildAt(3))).setText(CALFPLocalize.getRegionPrice(item.item_amount));
            }

        }
    }

    /**
     * Builds one vertical layout for all books, with one row per item followed by a divider after
     * each book. An item shares the full quantity treatment of judgePriceContainFree only when it
     * is first in its book or has the same caption as the first item.
     */
    public static LinearLayout convertResponseToLinearLayout(Context context, ArrayList<CALCartSummaryBook> listBooks, boolean needColorReverse) {
        LinearLayout itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater layoutService = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (CALCartSummaryBook book: listBooks) {
            ArrayList<CALCartSummaryItem> listCartSummaryItems = book.getItems();
            for (int i = 0; i < listCartSummaryItems.size(); i++) {
                CALCartSummaryItem cartSummaryItem = listCartSummaryItems.get(i);
                // Inflating with a null root means the XML root's layout parameters are not
                // applied; addView below gives the row default parameters.
                LinearLayout convertLayout = (LinearLayout) layoutService
                        .inflate(R.layout.cal_common_cart_item_linearlayout, null);

                if (i == 0) {
                    judgePriceContainFree(book, convertLayout, cartSummaryItem, context, needColorReverse);
                } else {
                    // Rows whose caption differs from the first item's get a blank quantity and
                    // the separate price rules below.
                    if (listCartSummaryItems.get(0).item_caption.equals(cartSummaryItem.item_caption) == true) {
                        judgePriceContainFree(book, convertLayout, cartSummaryItem, context, needColorReverse);
                    } else {
                        (((TextView) convertLayout.getChildAt(0))).setText("");
                        String strTmp = cartSummaryItem.item_caption;
                        if (cartSummaryItem.item_caption != null) {
                            strTmp = strTmp.replace("\\r\\n", "\r\n");
                        }
                        (((TextView) convertLayout.getChildAt(1))).setText(strTmp);

                        // A cancelled row in this branch shows the plain price with no FREE check,
                        // unlike judgePriceContainFree.
                        if (book.isCancelled()) {
                            (((TextView) convertLayout.getChildAt(2))).setText(CALFPLocalize.getRegionPrice(cartSummaryItem.item_price));
                            (((TextView) convertLayout.getChildAt(3))).setText(CALFPLocalize.getString(R.string.TXT_ORDER_STATE_CANCLLED));
                            (((TextView) convertLayout.getChildAt(3))).setTextColor(ContextCompat.getColor(context, R.color.clrRed));
                        } else {
                            // Price and amount are tested separately here, so a row can show a
                            // real price with a FREE amount, using the TXT_FREE string instead of
                            // strFREE.
                            if (Math.abs(cartSummaryItem.item_price) < 0.0001f) {
                                (((TextView) convertLayout.getChildAt(2))).setText(CALFPLocalize.getString(R.string.TXT_FREE));
                                (((TextView) convertLayout.getChildAt(2))).setTextColor(ContextCompat.getColor(context, needColorReverse ? R.color.clrRed : R.color.spinner_focus));
                            } else {
                                (((TextView) convertLayout.getChildAt(2))).setText(CALFPLocalize.getRegionPrice(cartSummaryItem.item_price));
                            }
                            if (Math.abs(cartSummaryItem.item_amount) < 0.0001f) {
                                (((TextView) convertLayout.getChildAt(3))).setText(CALFPLocalize.getString(R.string.TXT_FREE));
                                (((TextView) convertLayout.getChildAt(3))).setTextColor(ContextCompat.getColor(context, needColorReverse ? R.color.clrRed : R.color.spinner_focus));
                            } else {
                                (((TextView) convertLayout.getChildAt(3))).setText(CALFPLocalize.getRegionPrice(cartSummaryItem.item_amount));
                            }
                        }
                    }
                }

                itemLayout.addView(convertLayout);
            }

            // The divider is added after every book, including the last, with its height converted
            // from 0.7 dip by CommonUtils.dipToPixels.
            View line2 = new View(context);
            LinearLayout.LayoutParams lineParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPixels(AppInfo.getApplication(), 0.7f));
            // Margins on LayoutParams are in pixels, so this is a 10-pixel gap under the divider.
            lineParams2.setMargins(0, 0, 0, 10);
            line2.setBackgroundColor(ContextCompat.getColor(context, R.color.clr_sliding_menu_divide));
            itemLayout.addView(line2, lineParams2);
        }

        return itemLayout;
    }

    /*
        "Transform Data From json format to our data model.
     */
    public static ArrayList<UpSellingCell> setupGeneralUpsellingData(JSONObject jorder) {
        // Builds one UpSellingCell per entry of the upsellings object. A JSONException, such as a
        // missing title or an entry that is not an object, ends the loop and returns the cells
        // built so far, unsorted because the sort is skipped.
        ArrayList<UpSellingCell> upsellings = new ArrayList<UpSellingCell>();
        try {
            if (jorder.has(kResponseUpsellings) == true) {
                // Logs the whole object passed in, not only its upsellings.
                Log.i("Asking Price Receive", jorder.toString());
                // getJSONObject throws rather than returning null when the value is not an object;
                // the empty check below covers an empty object, whose names() would be null.
                JSONObject jsonUpsells = jorder.getJSONObject(kResponseUpsellings);
                if (jsonUpsells == null || jsonUpsells.length() <= 0) {
                    return upsellings;
                }

                JSONArray primaryArray = jsonUpsells.names();
                for (int i = 0; i < primaryArray.length() ; i ++){
                    String key = primaryArray.getString(i);
                    JSONObject upsellJson = jsonUpsells.getJSONObject(key);
                    UpSellingCell upsell = new UpSellingCell(key);
                    upsell.title = upsellJson.getString(kResponseUpsellingCellTitle);
                    upsell.amount = (float) upsellJson.optDouble(kResponseUpsellingCellAmount);
                    // optBoolean gives false for a missing flag here, whereas setupUpsellingData
                    // requires selected and selectable.
                    upsell.selected = upsellJson.optBoolean(kResponseUpsellingCellSelected);
                    upsell.selectable = upsellJson.optBoolean(kResponseUpsellingCellSelectable);
                    upsell.disabled = upsellJson.optBoolean(kResponseUpsellingCellDisabled);
                    upsell.modified = upsellJson.optBoolean(kResponseUpsellingCellModified);
                    upsell.withoutTax = upsellJson.optBoolean(kResponseUpsellingCellWithoutTax);
                    upsell.discount = upsellJson.optString(kResponseUpsellingCellDiscount,"");
                    upsell.link = upsellJson.optString(kResponseUpsellingCellLink) ;
                    upsell.thumbnail = upsellJson.optString(kResponseUpsellingCellThumbnail) ;
                    // -1 marks a cell whose entry has no price at all, so it can be told apart
                    // from a price of 0.
                    if (upsellJson.has(kResponseUpsellingCellPrice)) {
                        upsell.price = (float)upsellJson.optDouble(kResponseUpsellingCellPrice);
                    }else {
                        upsell.price = -1f;
                    }

                    upsell.descriptionColor = upsellJson.optString(kResponseUpsellingCellColor);
                    upsell.priceColor = upsellJson.optString(kResponseUpsellingCellPriceColor);
                    upsell.priceDescription = upsellJson.optString(kResponseUpsellingCellAmountDesription);
                    upsell.priceDescRichText = upsellJson.optString(kResponseUpsellingCellPriceDesc);
                    upsell.isNew = upsellJson.optBoolean(kResponseUpsellingCellNew);
                    upsell.amountTxt = upsellJson.optString(kResponseUpsellingCellAmountText);
                    upsell.group = upsellJson.optString(kResponseUpsellingCellGroup);
                    upsell.groupName = upsellJson.optString(kResponseUpsellingCellGroupName);

                    upsell.alertessage = upsellJson.optString(kResponseUpsellingCellAlert);
                    upsell.alertTitle = upsellJson.optString(kResponseUpsellingCellAlertTitle);
                    // 0 means no order; the sort below puts such cells after every ordered cell.
                    upsell.order = upsellJson.optInt(kResponseUpsellingCellOrder, 0);
                    upsell.maxLimit = upsellJson.optInt(kResponseUpsellingCellMaxLimit, 0);
                    upsell.isShowEditPanel = JSONUtil.optBoolean(upsellJson, kResponseUpsellingCellIsShowEditPanel, false);
                    upsell.ignoreGetPrice = JSONUtil.optBoolean(upsellJson, kResponseUpsellingCellIgnoreGetPrice, false);

                    upsellings.add(upsell);
                }
                // Cells are ordered by their 1-based order value; cells without one keep their arrival order at the end.
                Collections.sort(upsellings, new Comparator<UpSellingCell>() {
                    // Non-positive orders map to Integer.MAX_VALUE. Example: orders 2, 0, 1 sort
                    // to 1, 2, 0, and two unordered cells keep their relative place because the
                    // sort is stable.
                    public int compare(UpSellingCell c1, UpSellingCell c2) {
                        int o1 = c1.order > 0 ? c1.order : Integer.MAX_VALUE;
                        int o2 = c2.order > 0 ? c2.order : Integer.MAX_VALUE;
                        // A three-way comparison is used because subtracting from
                        // Integer.MAX_VALUE could overflow and flip the sign.
                        return o1 < o2 ? -1 : (o1 == o2 ? 0 : 1);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return upsellings;
    }

    /*
       "Transform Data From json format to our data model.
    */
    public static ArrayList<UpSellingCell> setupUpsellingData(JSONObject jorder) {
        // Same field mapping as setupGeneralUpsellingData, but selected and selectable are
        // required through getBoolean, and position comes from inserting by order rather than
        // sorting. A JSONException returns the cells placed so far.
        ArrayList<UpSellingCell> upsellings = new ArrayList<UpSellingCell>();

        try {
            if (jorder.has(kResponseUpsellings) == true) {
                Log.i("Asking Price Receive", jorder.toString());
                JSONObject jsonUpsells = jorder.getJSONObject(kResponseUpsellings);
                if (jsonUpsells == null || jsonUpsells.length() <= 0) {
                    return upsellings;
                }

                JSONArray primaryArray = jsonUpsells.names();
                for (int i = 0; i < primaryArray.length() ; i ++){
                    String key = primaryArray.getString(i);
                    JSONObject upsellJson = jsonUpsells.getJSONObject(key);
                    UpSellingCell upsell = new UpSellingCell(key);
                    upsell.title = upsellJson.getString(kResponseUpsellingCellTitle);
                    upsell.amount = (float) upsellJson.optDouble(kResponseUpsellingCellAmount);
                    // A missing or non-boolean selected or selectable value throws, which ends the
                    // whole list at this cell.
                    upsell.selected = upsellJson.getBoolean(kResponseUpsellingCellSelected);
                    upsell.selectable = upsellJson.getBoolean(kResponseUpsellingCellSelectable);
                    upsell.disabled = upsellJson.optBoolean(kResponseUpsellingCellDisabled);
                    upsell.modified = upsellJson.optBoolean(kResponseUpsellingCellModified);
                    upsell.withoutTax = upsellJson.optBoolean(kResponseUpsellingCellWithoutTax);
                    upsell.discount = upsellJson.optString(kResponseUpsellingCellDiscount,"");
                    upsell.link = upsellJson.optString(kResponseUpsellingCellLink) ;
                    upsell.thumbnail = upsellJson.optString(kResponseUpsellingCellThumbnail) ;
                    if (upsellJson.has(kResponseUpsellingCellPrice)) {
                        upsell.price = (float)upsellJson.optDouble(kResponseUpsellingCellPrice);
                    }else {
                        upsell.price = -1f;
                    }

                    upsell.descriptionColor = upsellJson.optString(kResponseUpsellingCellColor);
                    upsell.priceColor = upsellJson.optString(kResponseUpsellingCellPriceColor);
                    upsell.priceDescription = upsellJson.optString(kResponseUpsellingCellAmountDesription);
                    upsell.priceDescRichText = upsellJson.optString(kResponseUpsellingCellPriceDesc);
                    upsell.isNew = upsellJson.optBoolean(kResponseUpsellingCellNew);
                    upsell.amountTxt = upsellJson.optString(kResponseUpsellingCellAmountText);
                    upsell.group = upsellJson.optString(kResponseUpsellingCellGroup);
                    upsell.groupName = upsellJson.optString(kResponseUpsellingCellGroupName);

                    upsell.alertessage = upsellJson.optString(kResponseUpsellingCellAlert);
                    upsell.alertTitle = upsellJson.optString(kResponseUpsellingCellAlertTitle);
                    upsell.maxLimit = upsellJson.optInt(kResponseUpsellingCellMaxLimit, 0);
                    upsell.isShowEditPanel = JSONUtil.optBoolean(upsellJson, kResponseUpsellingCellIsShowEditPanel, false);
                    upsell.ignoreGetPrice = JSONUtil.optBoolean(upsellJson, kResponseUpsellingCellIgnoreGetPrice, false);
                    // Cells are inserted as they arrive, so the final order depends on arrival.
                    // Example: order 3 arriving first becomes 2, which exceeds the empty list's
                    // size, so it is appended; order 1 arriving next becomes 0 and goes in front
                    // of it.
                    if (upsellJson.has(kResponseUpsellingCellOrder)) {
                        upsell.order = upsellJson.optInt(kResponseUpsellingCellOrder, 0);
                        // The order from the response starts at 1; turn it into a 0-based list position.
                        if (upsell.order > 0)
                            upsell.order--;

                        // An index equal to the size is valid for add and appends; anything larger
                        // falls back to a plain append.
                        if (upsell.order <= upsellings.size()) {
                            upsellings.add(upsell.order, upsell);
                        } else {
                            upsellings.add(upsell);
                        }
                    }else {
                        // Cells without an order key go to the end in arrival order.
                        upsellings.add(upsell);
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return upsellings;
    }

    /**
     * Linear search of the cart-level list; returns the first cell whose key equals the argument,
     * or null when none matches or the list is null.
     */
    public UpSellingCell getUpsellItem(String key) {
        if (m_generalUpsellingsArray == null)
            return null;

        for (int i=0; i<m_generalUpsellingsArray.size(); i++) {
            UpSellingCell item = m_generalUpsellingsArray.get(i);
            if (item.key.equals(key))
                return item;
        }

        return null;
    }

    /**
     * Returns the cells whose group equals groupName, in the list's sorted order, or an empty
     * list. Because group comes from optString, an empty groupName matches cells that had no group
     * key, and a null groupName matches nothing.
     */
    public ArrayList<UpSellingCell> getGroupedUpsellItems(String groupName) {
        ArrayList<UpSellingCell> ret = new ArrayList<UpSellingCell>();

        if (m_generalUpsellingsArray == null)
            return ret;

        for (int i=0; i<m_generalUpsellingsArray.size(); i++) {
            UpSellingCell item = m_generalUpsellingsArray.get(i);
            if (item.group != null && item.group.equals(groupName))
                ret.add(item);
        }

        return  ret;
    }

	// Discount line: difference between the original and the actual total, leaving out the shipping difference.
	public static float getDisocunt(CALCartSummary cartSummary) {
		float discount = 0f;

		// Example: grandtotolOrg 26.5, grandtotal 21.5, shippingOrg 5 and shipping 3 give 26.5 -
		// 21.5 - 2 = 3. Math.abs makes the result non-negative even when the actual total is
		// higher.
		discount = Math.abs((cartSummary.grandtotolOrg - cartSummary.grandtotal - ((cartSummary.shippingOrg - cartSummary.shipping))));

		return discount;
	}

    /**
     * Reorders the given map in place by item_sort. The values are compared as text through
     * String.valueOf, so numeric values order by digits, for example 10 before 9. The sort is
     * stable, so ties keep their previous order.
     */
    public static void sortCartSummaryItem(LinkedHashMap<String, CALCartSummaryItem> items_map) {
        // Entries are copied to a list because a LinkedHashMap cannot be sorted directly.
        List<Map.Entry<String, CALCartSummaryItem>> list = new ArrayList<Map.Entry<String, CALCartSummaryItem>>();
        for (Map.Entry<String, CALCartSummaryItem> e: items_map.entrySet()) {
            list.add(e);
        }

        Collections.sort(list, new Comparator<Map.Entry<String, CALCartSummaryItem>>() {
            public int compare(Map.Entry<String, CALCartSummaryItem> p1, Map.Entry<String, CALCartSummaryItem> p2) {
                return String.valueOf(p1.getValue().item_sort).compareTo(String.valueOf(p2.getValue().item_sort));
            }
        });

        // The sorted entries are copied into a new map before the original is cleared, since map
        // entries may no longer be read reliably once their map changes.
        LinkedHashMap<String, CALCartSummaryItem> newItems_map = new LinkedHashMap<String, CALCartSummaryItem>();
        for ( Map.Entry<String, CALCartSummaryItem> e : list) {
            newItems_map.put(e.getKey(), e.getValue());
        }

        // Clearing and refilling keeps the caller's map instance, so references held elsewhere see
        // the new order.
        items_map.clear();
        items_map.putAll(newItems_map);
    }

    private static void logPriceTotal(JSONObject responseObject, Exception e) {

    }


    /**
     * A non-static inner class, so each instance holds its CALCartSummary; serializing it alone
     * also serializes the outer summary.
     */
    public class ShoppingCartShipping implements Serializable{
        private static final long serialVersionUID = 378475286499671121L;

        /**
         * This default lasts only until convertResponseToOrderInfo runs, since it assigns
         * shippingName from shipping_name, even when that is empty.
         */
        public String shippingName = "Standard Shipping";
        /**
         * The 7 and 13 day defaults stay only if the shipping parse throws before assigning them;
         * every branch of that parse sets both bounds.
         */
        public int minDate = 7;
        public int maxDate = 13;
    }


}
