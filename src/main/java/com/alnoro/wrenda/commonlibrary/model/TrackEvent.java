/*
 * Groups analytics names: the login types, each with a string value, and the purchase event names
 * as fixed strings.
 */
package com.alnoro.wrenda.commonlibrary.model;

public class TrackEvent {
    /**
     * Each value repeats its constant's name, for example Facebook carries "Facebook".
     */
    public enum LoginType {
        Facebook("Facebook"),
        Google("Google"),
        Manual("Manual");

        public String value;
        LoginType(String l) {
            value = l;
        }
    }

    public static final String FIRST_PURCHASE = "first_purchase";
    public static final String FREE_ORDER = "free_order";
    public static final String INITIATE_PURCHASE = "initiate_purchase";
    public static final String ORDER_ABOVE_AOV = "order_above_aov";
    public static final String ORDER_BELOW_AOV = "order_below_aov";
    public static final String RETURN_PURCHASE = "return_purchase";
}
