/*
 * Holds the constants used around checkout: product kinds, checkout kinds and payment methods. It
 * also has a helper that tells whether a product is one of the two frame sizes, and a static flag
 * that a setter changes.
 */
package com.zalrolix.calendar.workflow.pages.payment.sub;

public class CALProductCheckoutManager {

    public enum PRODUCT {
        NORMAL_CART,
        UPSELL_FRAME_4x6,
        UPSELL_FRAME_5x7,
        UPSELL_EASEL,
        UPSELL_GIFT_BOX,
        UPSELL_HOLIDAY_CARD,
        UPSELL_STAMP,
        UPSELL_CANVAS,
        UPSELL_PHOTO_BOOK,
        UPSELL_T_SHIRT,
        UPSELL_MORE_BOOKS,
        UPSELL_SQUARE_MORE_BOOKS,
        UPSELL_TILES,
        UPSELL_SMALLHARD_UPGRADE,
        UPSELL_SQUARE_SMALLHARD_UPGRADE,
        UPSELL_LARGEHARD_UPGRADE,
        UPSELL_SQUARE_LARGEHARD_UPGRADE,
        UPSELL_HOLIDAY_GIFTING,
        UPSELL_FC,
        UPSELL_GIFT,
        UPSELL_GIFT_GIF,
        UPSELL_INK,
        UPSELL_ALL,
    }

    /**
     * True only for the 4x6 and 5x7 frame upsells; every other constant, and null, gives false.
     */
    public static boolean isFrame(PRODUCT product) {
        return product == PRODUCT.UPSELL_FRAME_4x6 || product == PRODUCT.UPSELL_FRAME_5x7;
    }

    public enum CHECKOUT {
        PRECHECK,
        NORMAL,
        UPSELL,
        UPSELL_ASK_PRICE,
        HOLIDAY_CARD,
        UPDATE_CART,
        SELF_INK_STAMP;
    }

    public enum PAYMENTMETHOD {
        UNKNOWN, CREDIT_CARD, PAYPAL, ELV, CAB, ThreeDSecure, KLARNA, GOOGLE_WALLET, ANDROID_PAY, SOFORT, SEPA,CC_AVENUE,GOOGLE_PAY,IDEAL,
        BANCONTACT,P24,SOFORT_BRAIN_TREE;
    }

    /**
     * Static, so one value is shared by the whole process; it starts true until
     * setFilterSquarePhotos or another class in this package writes it.
     */
    static boolean shouldFliterSquarePhotos = true;

    public static void setFilterSquarePhotos(boolean f) {
        shouldFliterSquarePhotos = f;
    }
}
