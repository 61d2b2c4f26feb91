package com.zalrolix.calendar.info;

public class CALPrintPriceEntry {

    /**
     * Bounds are compared inclusively.
     */
    public int min; // min quantity for this price
    public int max; // max quantity for this price
    /**
     * Subtracted from the quantity before multiplying by price.
     */
    public int free;
    public float price; // price
}
