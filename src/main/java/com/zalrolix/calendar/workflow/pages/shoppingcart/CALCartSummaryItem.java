/*
 * Serializable record for one cart line, exposed only as public mutable fields with no methods, so
 * code holding an instance reads and writes them directly. Counts, prices and flags default to
 * zero or false, and the string fields start as null.
 */
package com.zalrolix.calendar.workflow.pages.shoppingcart;

import java.io.Serializable;

public class CALCartSummaryItem implements Serializable {
	private static final long serialVersionUID = 2482883868395700174L;

	public int item_count = 0;
	public float item_price = 0.00f;
	public float item_price_org = 0.00f;
	public float item_amount = 0.00f;
	public float item_amout_org = 0.00f;
	public String item_caption;
	public String item_caption_cart;
	public String item_discount_amount;
	public Boolean item_free_type = false;
	public int item_free = 0;
	public float item_voucher = 0.0f;
	public int item_photos;
	public String item_key;
	public String item_size_mainkey;
	public int item_sort;

	public boolean item_upsold = false;
	public boolean is_cancelled = false;
}
