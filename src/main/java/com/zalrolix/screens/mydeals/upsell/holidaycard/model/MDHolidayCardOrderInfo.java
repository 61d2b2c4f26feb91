/*
 * Turns the server's JSON price answer into this object. convertResponseToOrderInfo makes an empty
 * instance and passes it to fill, which reads the result flag, the items, the prices and the
 * shipping methods, in that order. For each item, RAHolidayOrderItem.fromJSON is tried first; when
 * it returns null, Gson maps the item to MDBaseHolidayOrderItem. Gson also maps the prices and
 * each shipping method from the object's string form. When an array or object is missing, the
 * lists stay empty and prices stays null.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.model;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zalrolix.screens.mydeals.upsell.base.holiday.MDBaseHolidayOrderItem;
import com.zalrolix.screens.mydeals.upsell.base.holiday.RAHolidayOrderItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's price answer for a holiday cart: the priced items, the totals and the shipping
 * methods to choose from.
 */
public class MDHolidayCardOrderInfo {

    private boolean result;
    /**
     * Both lists start empty, so their getters never return null and fill can append to them
     * directly.
     */
    private List<MDBaseHolidayOrderItem> items = new ArrayList<>();
    /**
     * Stays null when the answer has no "prices" object, so callers must check it before reading
     * totals.
     */
    private PricesEntity prices;
    private List<ShippingMethodEntity> shippingMethodEntities = new ArrayList<>();

    public boolean getResult() {
        return result;
    }

    public List<MDBaseHolidayOrderItem> getItems() {
        return items;
    }

    public PricesEntity getPrices() {
        return prices;
    }

    public List<ShippingMethodEntity> getShippingMethodEntities() {
        return shippingMethodEntities;
    }

    /**
     * Null for a null answer. An item with an "RA" object is the returning address; the others
     * are cards or stamps.
     */
    public static MDHolidayCardOrderInfo convertResponseToOrderInfo(JSONObject response) {
        if (response == null)
            return null;
        MDHolidayCardOrderInfo orderInfo = new MDHolidayCardOrderInfo();
        fill(response, orderInfo);
        return orderInfo;
    }

    /**
     * Adds to the lists already on orderInfo without clearing them, so filling the same instance
     * twice duplicates its items and shipping methods. A single Gson instance serves every mapping
     * in this call.
     */
    protected static void fill(JSONObject response, MDHolidayCardOrderInfo orderInfo) {
        Gson gson = new Gson();
        // A missing "result" key reads as false.
        orderInfo.result = CommonUtils.optBoolean(response, "result", false);
        JSONArray items = response.optJSONArray("items");
        // The null check sits in the loop condition, so a missing "items" array gives zero passes
        // instead of an exception.
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // optJSONObject returns null for an entry that is not a JSON object, so such entries
            // are dropped and later indexes shift down.
            if (item == null)
                continue;
            RAHolidayOrderItem raItem = RAHolidayOrderItem.fromJSON(item);
            orderInfo.items.add(raItem != null ? raItem : gson.fromJson(item.toString(), MDBaseHolidayOrderItem.class));
        }
        // As with items, Gson builds the object from its string form.
        JSONObject prices = response.optJSONObject("prices");
        if (prices != null)
            orderInfo.prices = gson.fromJson(prices.toString(), PricesEntity.class);
        JSONArray methods = response.optJSONArray("shipping_methods");
        for (int i = 0; methods != null && i < methods.length(); i++) {
            JSONObject method = methods.optJSONObject(i);
            if (method != null)
                orderInfo.shippingMethodEntities.add(gson.fromJson(method.toString(), ShippingMethodEntity.class));
        }
    }

    /**
     * Gson matches JSON keys to field names exactly, so these snake_case names must equal the
     * server's keys. A missing number stays 0 and a missing overlay_url or promo_info stays null.
     */
    public static class PricesEntity {
        private float subtotal;
        private float subtotalorg;
        private float shipping_amt;
        private float shipping_discount;
        private float sales_tax;
        private float discount;
        private float total;
        private String overlay_url;
        private List<PromoInfoEntity> promo_info;

        public float getSubtotal() {
            return subtotal;
        }

        public float getSubtotalorg() {
            return subtotalorg;
        }

        public float getShipping_amt() {
            return shipping_amt;
        }

        public float getShipping_discount() {
            return shipping_discount;
        }

        public float getSales_tax() {
            return sales_tax;
        }

        public float getDiscount() {
            return discount;
        }

        public float getTotal() {
            return total;
        }

        public String getOverlay_url() {
            return overlay_url;
        }

        public List<PromoInfoEntity> getPromo_info() {
            return promo_info;
        }
    }

    /**
     * Gson fills this class from each entry of the "promo_info" array. A missing discount reads as
     * 0.
     */
    public static class PromoInfoEntity implements java.io.Serializable {
        private String code;
        private String type;
        private double discount;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }
    }

    /**
     * Gson builds one of these for each object in "shipping_methods". A missing service level or
     * amount reads as 0.
     */
    public static class ShippingMethodEntity {
        private int shipping_service_level;
        private float amount;
        private String caption;
        @SerializedName("caption_est_business_days")
        private String caption_est_business_days;

        public int getShipping_service_level() {
            return shipping_service_level;
        }

        public float getAmount() {
            return amount;
        }

        public String getCaption() {
            return caption;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public String getCaption_est_business_days() {
            return caption_est_business_days;
        }
    }
}
