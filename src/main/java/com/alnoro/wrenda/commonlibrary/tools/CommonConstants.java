/*
 * Shared constants: a retry count, width and height pairs for puzzle, grocery and ornament safe
 * sizes, and string keys for Intent arguments.
 */
package com.alnoro.wrenda.commonlibrary.tools;

public class CommonConstants {
    public static final int RETRY_TIME = 3;

    public static final float PUZZLE_SAFE_SIZE_W = 13.5f;
    public static final float PUZZLE_SAFE_SIZE_H = 10.63f;
    public static final float GROCERY_SAFE_SIZE_W = 11.5f;
    public static final float GROCERY_SAFE_SIZE_H = 12.75f;
    public static final float ORNAMENT_SAFE_SIZE_W = 1.24f;
    public static final float ORNAMENT_SAFE_SIZE_H = 1.24f;

    //INTENT ARGS
    public static final String INTENT_PARAM_PRODUCT = "INTENT_PARAM_PRODUCT";
    public static final String INTENT_PARAM_PAYMENT_METHOD = "INTENT_PARAM_PAYMENT_METHOD";
    public static final String INTENT_PARAM_ORDER_ID = "INTENT_PARAM_ORDER_ID";
    public static final String INTENT_PARAM_HAS_SCREEN_0 = "INTENT_PARAM_HAS_SCREEN_0";
    /**
     * Unlike the other keys, this value is a lowercase string that differs from the constant's
     * name, so senders and readers must both use this constant rather than retyping the name.
     */
    public static final String INTENT_PARAM_IS_FROM_MY_DEALS = "is_from_mydeals";
    public static final String INTENT_PARAM_HAS_PROCEED_AS_NEW_ORDER = "INTENT_PARAM_HAS_PROCEED_AS_NEW_ORDER";
    public static final String INTENT_PARAM_PCU_CALL_BACK = "INTENT_PARAM_PCU_CALL_BACK";

    public static final String INTENT_PARAM_FROM = "INTENT_PARAM_FROM";

    public static final String INTENT_PARAM_CHECKOUT_WAY = "INTENT_PARAM_CHECKOUT_WAY";

}
