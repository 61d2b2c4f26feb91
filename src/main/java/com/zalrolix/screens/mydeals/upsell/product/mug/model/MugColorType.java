/*
 * Declares three mug colour types: all, white and black.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug.model;

public enum MugColorType {
    all, white, black
}
