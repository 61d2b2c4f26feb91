/*
 * Plain holder of two int bounds, a free count and a float price.
 */
package com.zalrolix.wrenda.info;

public class PrintPriceEntry {
    public int min;
    public int max;
    public int free;
    public float price;
}
