/*
 * Base strategy that wraps SeriesPcuDetailViewModel. Subclasses must handle item selection; page
 * parsing defaults to a no-op.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem

import org.json.JSONObject

abstract class ViewModelImpl(val viewModel: SeriesPcuDetailViewModel) {
    open fun parsePageDate(json: JSONObject) {}
    /**
     * Returns false when there is no current child and true only when that child is a leaf node.
     */
    open fun validate(): Boolean {
        return viewModel.currentChild.value?.isLeafNode ?: false
    }
    abstract fun onSelectItem(position: Int, item: SeriesPcuCategoryItem)
}
