/*
 * Represents a returning-address item in a holiday order, built from a JSON order object whose
 * nested "RA" object and ra_-prefixed fields describe it.
 */
package com.zalrolix.screens.mydeals.upsell.base.holiday;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;

import org.json.JSONObject;

public class RAHolidayOrderItem extends MDBaseHolidayOrderItem {
    @Expose(deserialize = false,serialize = false)
    protected float originalPrice;

    public float getPrice() {
        return originalPrice;
    }

    public void setPrice(float mCostDefaultCurrency) {
        this.originalPrice = mCostDefaultCurrency;
    }

    @Override
    public boolean isReturningAddressOrderItem() {
        return true;
    }

    /**
     * Returns null when the object has no "RA" child. A non-empty ra_name overrides product_name;
     * otherwise product_name is kept.
     */
    public static RAHolidayOrderItem fromJSON(JSONObject object) {
        JSONObject raObject = object.optJSONObject("RA");
        if (raObject != null) {
            RAHolidayOrderItem orderItem = new RAHolidayOrderItem();
            orderItem.design_id = object.optString("ra_design_id");
            orderItem.count = 1;
            if (!TextUtils.isEmpty(raObject.optString("product_name"))) {
                orderItem.product_name = raObject.optString("product_name");
            }
            if (!TextUtils.isEmpty(raObject.optString("ra_name"))) {
                orderItem.product_name = raObject.optString("ra_name");
            }

            orderItem.item_id = "";
            orderItem.die_cut_id = "";
            orderItem.category_id = raObject.optString("category_id");

            // amount and price are assigned only when their keys exist, and otherwise keep their
            // inherited defaults. A non-numeric value becomes NaN.
            if (object.opt("ra_amount") != null) {
                orderItem.amount = (float) object.optDouble("ra_amount");
            }
            if (object.opt("ra_price") != null) {
                orderItem.originalPrice = (float) object.optDouble("ra_price");
            }
            orderItem.setIs_discount(CommonUtils.optBoolean(object, "is_ra_discounut", false));
            return orderItem;
        }
        return null;
    }
}
