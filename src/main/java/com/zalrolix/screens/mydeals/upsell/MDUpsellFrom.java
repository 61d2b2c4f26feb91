/*
 * Names the routes into the upsell and deals screens. Each constant carries a mode string taken
 * from FromConstants. isFromDrawer, isFromDeeplink and isNormal compare that mode. isPCU, isDeals,
 * isLoopDeals and isFromBC instead test fixed sets of constants, so some constants pass both kinds
 * of test.
 */
package com.zalrolix.screens.mydeals.upsell;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public enum MDUpsellFrom {

    /**
     * Mode follows the argument, not the name: DEALS_FROM_DEEPLINK has drawer mode, so
     * isFromDrawer is true for it, while PCU_FROM_DRAWER has deeplink mode.
     */
    DEALS_FROM_DRAWER(FromConstants.drawer),
    PCU_FROM_DRAWER_LIST(FromConstants.drawer),
    DEALS_FROM_DEEPLINK(FromConstants.drawer),
    PCU_FROM_DEEPLINK(FromConstants.deeplink),
    PCU_FROM_DRAWER(FromConstants.deeplink),
    NORMAL(FromConstants.normal),
    NORMAL_DEALS(FromConstants.normal),
    NORMAL_POST_PCU(FromConstants.normal),
    NORMAL_POST_SECOND_PCU(FromConstants.normal),
    DEALS_BEFORE_CHECKOUT(FromConstants.normal),
    DEALS_AFTER_CART(FromConstants.normal),
    POST_PCU_BEFORE_CHECKOUT(FromConstants.normal);

    private String mode;

    MDUpsellFrom(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }

    /**
     * Enum constants are single shared instances, so this changes the mode seen by every caller
     * and shifts the isFromDrawer, isFromDeeplink and isNormal results.
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * from must be non-null; the test compares the current mode string with equals.
     */
    public static boolean isFromDrawer(MDUpsellFrom from) {
        return FromConstants.drawer.equals(from.mode);
    }

    public static boolean isFromDeeplink(MDUpsellFrom from) {
        return FromConstants.deeplink.equals(from.mode);
    }

    public static boolean isNormal(MDUpsellFrom from) {
        return FromConstants.normal.equals(from.mode);
    }

    public static boolean isPCU(MDUpsellFrom from) {
        return  PCU_FROM_DEEPLINK == from||
                PCU_FROM_DRAWER == from ||
                NORMAL_POST_PCU == from ||
                POST_PCU_BEFORE_CHECKOUT == from ||
                PCU_FROM_DRAWER_LIST == from;
    }

    public static boolean isDeals(MDUpsellFrom from) {
        return  DEALS_FROM_DEEPLINK == from ||
                DEALS_FROM_DRAWER == from ||
                NORMAL_DEALS == from ||
                DEALS_AFTER_CART == from ||
                DEALS_BEFORE_CHECKOUT == from;
    }

    /**
     * A subset of isDeals that leaves out DEALS_AFTER_CART and DEALS_BEFORE_CHECKOUT.
     */
    public static boolean isLoopDeals(MDUpsellFrom from) {
        return  DEALS_FROM_DEEPLINK == from ||
                DEALS_FROM_DRAWER == from ||
                NORMAL_DEALS == from;
    }

    /**
     * Overlaps the other groups: POST_PCU_BEFORE_CHECKOUT also passes isPCU, and the two DEALS
     * constants also pass isDeals.
     */
    public static boolean isFromBC(MDUpsellFrom from) {
        return  POST_PCU_BEFORE_CHECKOUT == from ||
                DEALS_AFTER_CART == from ||
                DEALS_BEFORE_CHECKOUT == from;
    }

    // mode values for from.
    public static class FromConstants {
        public static final String drawer = "drawer";
        public static final String deeplink = "deeplink";
        public static final String normal = "normal";
    }

    public static class SourceConstants {
        public static final String PCU = "pcu";
        public static final String DEEPLINK_FROM_DRAWER = "deeplink_from_drawer";
        public static final String DEEPLINK_FROM_BIRTHDAY = "deeplink_from_birthday";
        public static final String DEEPLINK_FROM_MCMENU = "deeplink_from_mcmenu";
        public static final String DEALS_DRAWER = "mydeals_drawer";
        public static final String DEALS_AFTER_PCU = "mydeals_after_pcu";
    }

    /**
     * With SOURCE retention, the annotation exists only for source checks that limit a String to
     * the three FromConstants values; it is not kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({FromConstants.drawer, FromConstants.deeplink, FromConstants.normal})
    public @interface ModeType {}
}
