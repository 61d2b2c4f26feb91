/*
 * Lists seven source values as a plain enum without fields or methods.
 */
package com.zalrolix.mydeaslib;

public enum HolidaySource {
    drawer,
    drawer_holidaycard,
    pcu,
    mydeals,
    pcu_deeplink,
    promo_overlay,
    push_notification,
}
