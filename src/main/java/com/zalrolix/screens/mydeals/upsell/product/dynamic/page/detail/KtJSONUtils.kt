/*
 * Reads a JSON field as a list of strings, taking either an array or a single string.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.optStringList(key: String): List<String> {
    val res = ArrayList<String>()
    // A missing key, or a value of any other type, gives an empty list.
    val value = opt(key) ?: return res
    if (value is JSONArray) {
        for (i in 0 until value.length()) {
            res.add(value.optString(i))
        }
    } else if (value is String) {
        res.add(value)
    }
    return res
}
