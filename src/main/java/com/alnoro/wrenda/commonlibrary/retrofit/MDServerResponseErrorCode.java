/*
 * Named integer error codes gathered in one interface, so other classes can refer to them or
 * inherit them by implementing it. The numbers have gaps, such as 6, 13, 14 and 17 to 22, so a
 * code must be matched exactly and never treated as a range.
 */
package com.alnoro.wrenda.commonlibrary.retrofit;

/**
 * Interface fields are always public, static and final, so the modifiers written on each constant
 * change nothing.
 */
public interface MDServerResponseErrorCode {

    public static final int ERROR_NO_SUCH_METHOD                    =    1;
    public static final int ERROR_METHOD_DISABLED                   =    2;
    public static final int ERROR_SESSIONKEY_INVALID                =    3;
    public static final int ERROR_SERVER_DOWN                       =    4;
    public static final int ERROR_INVALID_PROMOCODE                 =    5;
    public static final int ERROR_EMAIL_PASSWORD_NOT_MATCH          =    7;
    public static final int ERROR_PROMOCODE_ITEMS_NOT_MATCH         =    8;
    public static final int ERROR_PROMOOVERLAY_ITEMS_NOT_MATCH      =    9;
    public static final int ERROR_PRICE_CHANGED                     =    10;
    public static final int ERROR_MISSING_PHOTOS                    =    11;
    public static final int ERROR_PAYMENT_FAILED                    =    12;
    public static final int ERROR_INVALID_HOLIDAY_CART_ID           =    15;
    public static final int ERROR_EMAIL_EXIST                       =    16;
    public static final int ERROR_PAYPAL_CHARGEBACK                 =    23;
    public static final int ERROR_EMPTY_FACEBOOK_EMAIL              =    25;
    public static final int ERROR_IS_INVITECODE                     =    26;
    public static final int ERROR_FACEBOOKACCOUNT_EXISTS            =    30;
    public static final int ERROR_INVALID_8x10_SALE_CODE            =    44;
    public static final int ERROR_BLOCK_SHIPMENTS_CODE              =    45;


}
