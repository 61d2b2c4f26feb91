/*
 * Enumerates three entry points a flow can come from: checkout, the left drawer and the
 * post-holiday card.
 */
package com.zalrolix.screens.mydeals.upsell;

public enum COME_FROM
{
    CHECKOUT,
    LEFT_DRAWER,
    POST_HOLIDAY_CARD,
}
