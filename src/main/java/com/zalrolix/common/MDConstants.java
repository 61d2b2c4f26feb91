/*
 * Shared compile-time flags, keys and limits for the deals library.
 */
package com.zalrolix.common;

/**
 * The constants for mydeaslib.
 */
public class MDConstants {

	/**
	 * Being static final booleans, these flags are compile-time constants that callers read
	 * without any runtime lookup.
	 */
	public static final boolean DEVELOPMENT_MODE = false;
	public static final boolean SEPIA = false;
    public static final boolean DISABLE_HARDWARE_ACCELERATION = true;

	// Cart GUID.
	public static final String CART_GUID = "mydealslib_cart_guid";

	// for Google wallet in-app purchase.
	public static final boolean ENABLE_GOOGLE_WALLET = false;
	public static final int     MENU_BAR_ANIMATION_DURATION = 300;
    public static final int     MAX_FACES_NUMBER_ONE_PHOTO = 10;

	public static enum PRODUCT {
        CART, UPSELL_PHOTO_FRAME
	}

	public static final int RETRY_TIME = 3;

	/**
	 * Key under which order summary data is passed, with the value "OrderSummary".
	 */
	public static final String EXTRA_ORDER_INFO = "OrderSummary";
    public static final String EXTRA_MASKED_WALLET ="EXTRA_MASKED_WALLET";
    public static final String EXTRA_FULL_WALLET ="EXTRA_FULL_WALLET";
    public static final int MAX_COUNT_DIALOG = 10;
    /**
     * Fixed descriptions used to label tax and shipping line items.
     */
    public static final String DESCRIPTION_LINE_ITEM_TAX = "Tax";
    public static final String DESCRIPTION_LINE_ITEM_SHIPPING = "Shipping";

    public static final String MERCHANT_NAME = "AlnoRo";
}
