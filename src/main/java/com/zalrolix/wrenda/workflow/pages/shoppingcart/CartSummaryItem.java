/*
 * Serializable record with public fields for one cart line: keys, captions, count, sort order,
 * photo count, price and amount values, free and voucher values, and upsold and cancelled flags,
 * with numeric fields defaulting to zero.
 */
package com.zalrolix.wrenda.workflow.pages.shoppingcart;

import java.io.Serializable;

public class CartSummaryItem implements Serializable {

    private static final long serialVersionUID = 2482883868395700174L;

    public String item_key;
    public String item_size_mainkey;
    public String item_caption;
    public String item_caption_cart;
    public String item_discount_amount;
    public int item_count = 0;
    public int item_sort;
    public int item_photos;


    public float item_price = 0;
    public float item_price_org = 0;
    public float item_amount = 0;
    public float item_amout_org = 0;
    /**
     * Boxed, unlike the other flags, so it can also hold null if assigned.
     */
    public Boolean item_free_type = false;
    public int item_free = 0;
    public float item_voucher = 0;
    public boolean item_upsold = false;
    public boolean is_cancelled = false;
}
