package com.zalrolix.screens.mydeals.upsell.holidaycard.model;

import java.io.Serializable;

/**
 * One ordered line of a paid holiday order, as MDHolidayCardSummary reads it from the pay answer.
 */
public class MDHolidayCardSummaryItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int item_qty;
    public float item_price;
    public float item_amount;
    public float item_retail_price;
    public String item_design;
    public String item_description;
    public boolean is_discount;
}
