/*
 * Returns one only for exactly 1; 0 and negatives get other.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

data class Plural(val one: String, val other: String) {
    fun getUnit(count: Int): String {
        return if (count == 1) one else other
    }
}
