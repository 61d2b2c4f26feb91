/*
 * Two depth options, THIN and THICK, carrying no further data.
 */
package com.zalrolix.screens.mydeals.upsell;

public enum McRibDeluxeDepth
{
    THIN,
    THICK,
}
