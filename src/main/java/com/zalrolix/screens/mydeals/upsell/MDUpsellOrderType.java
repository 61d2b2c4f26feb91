/*
 * Three order kinds: new, split-first and normal.
 */
package com.zalrolix.screens.mydeals.upsell;

public enum MDUpsellOrderType
{
    NEW_ORDER,
    SPLIT_FIRST_ORDER,
    NORMAL_ORDER,
}
