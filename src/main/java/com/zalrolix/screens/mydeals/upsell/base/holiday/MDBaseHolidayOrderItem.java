/*
 * Holds one price line that Gson fills from the server's JSON, each field read from the key named
 * in its SerializedName. Expose matters only when the Gson instance is built to require it.
 * Callers read the values through getters and may change only the discount flag.
 */
package com.zalrolix.screens.mydeals.upsell.base.holiday;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One line of the server's price answer for a holiday order (a card, a stamp or, in
 * RAHolidayOrderItem, the returning address).
 */
public class MDBaseHolidayOrderItem {
    @Expose
    @SerializedName("design_id")
    protected String design_id;
    @Expose
    @SerializedName("count")
    protected int count;
    @Expose
    @SerializedName("product_name")
    protected String product_name;
    @Expose
    @SerializedName("item_id")
    protected String item_id;
    @Expose
    @SerializedName("die_cut_id")
    protected String die_cut_id;
    @Expose
    @SerializedName("category_id")
    protected String category_id;
    @Expose
    @SerializedName("amount")
    protected float amount;
    @Expose
    @SerializedName("is_discount")
    protected boolean is_discount;

    public String getDesign_id() {
        return design_id;
    }

    public int getCount() {
        return count;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getItemId() {
        return item_id;
    }

    public String getDie_cut_id() {
        return die_cut_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public float getAmount() {
        return amount;
    }

    public boolean isIs_discount() {
        return is_discount;
    }

    /**
     * The only setter, so a caller can re-flag the discount after parsing without touching the
     * parsed fields.
     */
    public void setIs_discount(boolean is_discount) {
        this.is_discount = is_discount;
    }

    /**
     * A plain line never counts as the returning address.
     */
    public boolean isReturningAddressOrderItem() {
        return false;
    }
}
