/*
 * Holds the order summary from a holiday card payment response and fills it from JSON.
 * convertPayResponseToOrderInfo reads the "orderInfo" object into the public fields. It adds one
 * summary item per "items" entry and one promo entity per "promo_info" entry. Private getSafe
 * helpers turn missing, null or mistyped values into defaults (0, empty string, false or null), so
 * absent fields do not throw.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.model;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MDHolidayCardSummary implements Serializable {
    private static final String TAG = MDHolidayCardSummary.class.getSimpleName();
    private static final long serialVersionUID = 49954325988556L;
    public float total;
    public float shipping;
    public float shipping_without_code;
    public String orderID;
    public float tax;
    public float subtotal;
    public int shipping_service_level;
    public String thank_you_info;
    public int is_test;
    public String caption_shipping;
    public String caption_est_business_days;
    /**
     * Starts empty; parsing appends to it and never clears it, so converting twice into one object
     * duplicates items.
     */
    public List<MDHolidayCardSummaryItem> items = new ArrayList<>();
    public int estDeliveryDays_min;
    public int estDeliveryDays_max;
    /**
     * Stays null unless the response has a non-null "promo_info" array.
     */
    public List<MDHolidayCardOrderInfo.PromoInfoEntity> promoInfoEntityList;

    public MDHolidayCardSummary() {
    }


    /**
     * Fills orderSummary in place and returns nothing; without "orderInfo" it logs and leaves
     * every field as it was.
     */
    public static void convertPayResponseToOrderInfo(JSONObject dataObj, MDHolidayCardSummary orderSummary) {
        JSONObject orderInfoObj = getSafeJSONObject(dataObj, "orderInfo");
        if (orderInfoObj == null) {
            Log.e(TAG, "convertPayResponseToOrderInfo--->orderInfo==null!");
            return;
        }
        // Numbers are read as double and narrowed to float; a missing or non-numeric value becomes
        // 0, e.g. a null "tax" gives 0.0f.
        orderSummary.total = (float) getSafeDouble(orderInfoObj, "total");
        orderSummary.shipping = (float) getSafeDouble(orderInfoObj, "shipping");
        orderSummary.shipping_without_code = (float) getSafeDouble(orderInfoObj, "shipping_without_code");
        orderSummary.orderID = getSafeString(orderInfoObj, "orderID");
        orderSummary.tax = (float) getSafeDouble(orderInfoObj, "tax");
        orderSummary.subtotal = (float) getSafeDouble(orderInfoObj, "subtotal");
        orderSummary.shipping_service_level = getSafeInt(orderInfoObj, "shipping_service_level");
        orderSummary.is_test = getSafeInt(orderInfoObj, "is_test");
        orderSummary.caption_shipping = getSafeString(orderInfoObj, "caption_shipping");
        orderSummary.caption_est_business_days = getSafeString(orderInfoObj, "caption_est_business_days");
        orderSummary.thank_you_info = getSafeString(orderInfoObj, "thank_you");
        // When "estDeliveryDays" is absent, the null object makes both min and max 0.
        JSONObject estDeliveryDaysObj = getSafeJSONObject(orderInfoObj, "estDeliveryDays");

        orderSummary.estDeliveryDays_min = getSafeInt(estDeliveryDaysObj, "min");
        orderSummary.estDeliveryDays_max = getSafeInt(estDeliveryDaysObj, "max");

        JSONArray items = getSafeJSONArray(orderInfoObj, "items");
        // A missing or null "items" array skips the loop and leaves items unchanged.
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = null;
            try {
                // The cast throws for a non-object entry; the exception is caught, so item stays
                // null.
                item = (JSONObject) items.get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Stops the whole conversion at the first bad entry: items already added stay, and
            // promo info is not read.
            if (item == null) {
                Log.e(TAG, "convertPayResponseToOrderInfo--->items==null!");
                return;
            }
            MDHolidayCardSummaryItem orderSummaryItem = new MDHolidayCardSummaryItem();
            orderSummaryItem.item_qty = getSafeInt(item, "qty");
            orderSummaryItem.item_price = (float) getSafeDouble(item, "priceOrg");
            orderSummaryItem.item_amount = (float) getSafeDouble(item, "amount");
            orderSummaryItem.item_retail_price = (float) getSafeDouble(item, "retail_price");
            orderSummaryItem.item_design = getSafeString(item, "design");
            orderSummaryItem.item_description = getSafeString(item, "description");
            // Uses CommonUtils.optBoolean with a default of false rather than getSafeBoolean.
            orderSummaryItem.is_discount = CommonUtils.optBoolean(item, "is_discount", false);
            orderSummary.items.add(orderSummaryItem);
        }
        JSONArray promoInfo = getSafeJSONArray(orderInfoObj, "promo_info");
        if (promoInfo != null) {
            // A fresh list replaces any earlier one before entries are added.
            orderSummary.promoInfoEntityList = new ArrayList<>();

            for (int i = 0; i < promoInfo.length(); i++) {
                JSONObject promoItem = null;
                try {
                    promoItem = (JSONObject) promoInfo.get(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns with only the promo entries parsed so far.
                if (promoItem == null) {
                    Log.e(TAG, "convertPayResponseToOrderInfo--->items==null!");
                    return;
                }
                MDHolidayCardOrderInfo.PromoInfoEntity promoInfoEntity = new MDHolidayCardOrderInfo.PromoInfoEntity();
                promoInfoEntity.setCode(promoItem.optString("code"));
                promoInfoEntity.setType(promoItem.optString("type"));
                // optDouble gives NaN when "discount" is missing or not a number, unlike the 0
                // default of getSafeDouble.
                promoInfoEntity.setDiscount(promoItem.optDouble("discount"));
                orderSummary.promoInfoEntityList.add(promoInfoEntity);
            }
        }
    }


    /*
    Parse JSONObject by key.
     */
    private static JSONObject getSafeJSONObject(JSONObject object, String key) {
        // Null for an empty key, a null object, a missing or JSON-null value, or a value that is
        // not an object.
        if (TextUtils.isEmpty(key) || object == null) {
            return null;
        } else if (!object.isNull(key)) {
            try {
                return object.getJSONObject(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /*
    Parse JSONArray by key.
     */
    private static JSONArray getSafeJSONArray(JSONObject object, String key) {
        if (TextUtils.isEmpty(key) || object == null) {
            return null;
        } else if (!object.isNull(key)) {
            try {
                return object.getJSONArray(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /*
    Parse Integer by key.
     */
    private static int  getSafeInt(JSONObject object, String key) {
        if (TextUtils.isEmpty(key) || object == null) {
            return 0;
        } else if (!object.isNull(key)) {
            try {
                // org.json getInt also accepts numbers with decimals and numeric strings,
                // truncating them, e.g. 3.7 gives 3; anything else falls through to 0.
                return object.getInt(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /*
    Parse Double by key.
     */
    private static double  getSafeDouble(JSONObject object, String key) {
        if (TextUtils.isEmpty(key) || object == null) {
            return 0;
        } else if (!object.isNull(key)) {
            try {
                return object.getDouble(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /*
    Parse Boolean by key.
     */
    private static boolean  getSafeBoolean(JSONObject object, String key) {
        if (TextUtils.isEmpty(key) || object == null) {
            return false;
        } else if (!object.isNull(key)) {
            try {
                return object.getBoolean(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /*
    Parse String by key.
     */
    private static String  getSafeString(JSONObject object, String key) {
        if (TextUtils.isEmpty(key) || object == null) {
            return "";
        } else if (!object.isNull(key)) {
            try {
                // getString returns a non-string value in its text form; only an empty key, a null
                // object, or a missing or null value gives the empty string.
                return object.getString(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }


}
