/*
 * Hands out one CheckoutFactory per CHECKOUT type, created on first request and cached in a static
 * map for the life of the process. The PRODUCT enum names the item being bought and travels
 * through the pay calls. The shown factory code compares it with NORMAL_CART to choose the upsell
 * field. A static square-photo flag, set through setFilterSquarePhotos, is also kept here.
 */
package com.zalrolix.wrenda.workflow.pages.payment.sub;

import java.util.HashMap;

public class ProductCheckoutManager {
    private static HashMap<CHECKOUT, CheckoutFactory> checkoutFactorys = new HashMap<CHECKOUT, CheckoutFactory>();

    /**
     * The method is static synchronized, so the inner check on CheckoutFactory.class also runs
     * under that lock. A second call with the same type returns the cached instance. A null type
     * passes the first get, because HashMap allows a null key, and then throws
     * NullPointerException at the switch.
     */
    public static synchronized CheckoutFactory getCheckoutFactory(CHECKOUT type) {
        if (checkoutFactorys.get(type) == null) {
            synchronized (CheckoutFactory.class) {
                if (checkoutFactorys.get(type) == null) {
                    CheckoutFactory factory = null;
                    switch (type) {
                        case UPSELL:
                            factory = new UpsellCheckoutFactory();
                            break;
                        case UPSELL_ASK_PRICE:
                            factory = new UpsellAskPriceFactory();
                            break;
                        case HOLIDAY_CARD:
                            factory = new HolidayCardCheckoutFactory();
                            break;
                        case PRECHECK:
                            factory = new PreCheckoutFactory();
                            break;
                        case UPDATE_CART:
                            factory = new UpdateCartCheckoutFactory();
                            break;
                        case NORMAL:
                            factory = new NormalCheckoutFactory();
                            break;
                        case SELF_INK_STAMP:
                            factory = new InkStampCheckoutFactory();
                            break;
                        default:
                            factory = new NormalCheckoutFactory();
                            break;
                    }

                    checkoutFactorys.put(type, factory);
                }
            }

        }
        return checkoutFactorys.get(type);
    }

    public enum CHECKOUT {
        PRECHECK,
        NORMAL, //regular checkout
        UPSELL,
        UPSELL_ASK_PRICE,
        HOLIDAY_CARD,
        UPDATE_CART,
        SELF_INK_STAMP
    }

    /**
     * Compared with NORMAL_CART in PreCheckoutFactory; any other value makes support_post_upsell
     * "0".
     */
    public enum PRODUCT {
        NORMAL_CART,
        UPSELL_HOLIDAY_CARD,
        UPSELL_STAMP,
        UPSELL_MORE_BOOKS,
        UPSELL_SQUARE_MORE_BOOKS,
        UPSELL_TILES,
        UPSELL_SMALLHARD_UPGRADE,
        UPSELL_SQUARE_SMALLHARD_UPGRADE,
        UPSELL_LARGEHARD_UPGRADE,
        UPSELL_SQUARE_LARGEHARD_UPGRADE,
        UPSELL_HOLIDAY_GIFTING,
        UPSELL_HOLIDAY_GIFTING_SQUARE,
        UPSELL_FC,
        UPSELL_GIFT,
        UPSELL_GIFT_GIF,
        UPSELL_INK
    }

    /**
     * Starts as true until setFilterSquarePhotos changes it. It is package-private, so classes in
     * this package can read it directly.
     */
    static boolean shouldFliterSquarePhotos = true;

    public static void setFilterSquarePhotos(boolean fliterSquarePhotos) {
        ProductCheckoutManager.shouldFliterSquarePhotos = fliterSquarePhotos;
    }
}
