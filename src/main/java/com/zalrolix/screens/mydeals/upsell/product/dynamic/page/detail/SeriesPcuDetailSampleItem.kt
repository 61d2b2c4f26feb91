/*
 * Wraps one sample image URL as a list item.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

data class SeriesPcuDetailSampleItem(
    val sampleUrl: String,
) {
    companion object {
        fun fromStrings(urls: List<String>?): List<SeriesPcuDetailSampleItem> {
            val items = mutableListOf<SeriesPcuDetailSampleItem>()
            // A null list gives an empty list, not null. Order and duplicate URLs are kept.
            urls?.forEach {
                items.add(SeriesPcuDetailSampleItem(it))
            }
            return items
        }
    }
}
