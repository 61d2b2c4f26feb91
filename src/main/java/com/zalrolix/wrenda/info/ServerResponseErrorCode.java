/*
 * Declares server error codes as int constants on an interface, so code can compare a returned
 * error number against a name. The values are neither consecutive nor listed in numeric order.
 */
package com.zalrolix.wrenda.info;

public interface ServerResponseErrorCode {
    int ERROR_NO_SUCH_METHOD = 1;
    int ERROR_METHOD_DISABLED = 2;
    int ERROR_SESSIONKEY_INVALID = 3;
    int ERROR_SERVER_DOWN = 4;
    int ERROR_INVALID_PROMOCODE = 5;
    int ERROR_EMAIL_PASSWORD_NOT_MATCH = 7;
    int ERROR_PROMOCODE_ITEMS_NOT_MATCH = 8;
    int ERROR_PROMOOVERLAY_ITEMS_NOT_MATCH = 9;
    int ERROR_PRICE_CHANGED = 10;
    int ERROR_MISSING_PHOTOS = 11;
    int ERROR_PAYMENT_FAILED = 12;
    int ERROR_PAYPAL_CHARGEBACK = 23;
    int ERROR_BOOK_EXIST = 24;
    int ERROR_EMPTY_FACEBOOK_EMAIL = 25;
    int ERROR_IS_INVITECODE = 26;
    int ERROR_MOBILENUMBER_EXIST = 27;
    int ERROR_INVALID_FACEBOOK_MOBILENUMBER = 28;
    /**
     * Value 16 sits out of numeric order among its neighbours, so compare against the constant,
     * never by position in this list.
     */
    int ERROR_EMAIL_EXIST = 16;
    int ERROR_FACEBOOKACCOUNT_EXISTS = 30;
    int ERROR_BLOCK_SHIPMENTS_CODE = 45;

    int ERROR_PAGE_SIZE_FOR_CURRENT_BOOK_UPSELL = 46;
}
