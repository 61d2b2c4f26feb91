/*
 * Two enums: overlay kinds, and the screens an overlay can appear on, each screen with a fixed
 * number from 0 to 6.
 */
package com.zalrolix.calendar.utilities.networking;

public class CALPromoOverlayLoggingInfo {
    // promo overlay type
    public enum PROMO_OVERLAY_TYPE {
        FIRST_LAUNCH,
        NEW_CUSTOMER,
        RETURN_CUSTOMER
    }

    public enum SHOWN_PLACE {
        HOME(0), SELECT_PHOTO(1),
        SELECT_SIZE(2), EDIT_ADDRESS(3),
        REVIEW_ADDRESS(4), SHOPPING_CART(5),
        SHOPPING_BASKET(6);
        /**
         * value() returns the number given in the constant list. That number does not change if
         * the constants are reordered.
         */
        private int value = 0;
        private SHOWN_PLACE(int value)
        {
            this.value = value;
        }
        public int value()
        {
            return this.value;
        }

    }
}
