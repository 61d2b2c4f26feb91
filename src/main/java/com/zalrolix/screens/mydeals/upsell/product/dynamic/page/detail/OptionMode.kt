/*
 * Names two option layouts, FLAT and TREE; the detail model reports TREE.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

enum class OptionMode{
    FLAT, TREE
}
