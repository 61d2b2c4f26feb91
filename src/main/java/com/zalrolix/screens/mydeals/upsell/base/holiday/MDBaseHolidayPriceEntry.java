package com.zalrolix.screens.mydeals.upsell.base.holiday;

/**
 * One tier of a holiday price table: the tier's quantity and the totals for that quantity.
 */
public class MDBaseHolidayPriceEntry {
    public int qty;
    public double retailPrice;
    public double sale_price;
}
