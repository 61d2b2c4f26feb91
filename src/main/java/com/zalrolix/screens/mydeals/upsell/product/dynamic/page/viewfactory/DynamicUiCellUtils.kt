/*
 * Returns a cell's view parameters as a list ordered by each parameter's index, smallest first.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell

object DynamicUiCellUtils {
    fun DynamicUiCell.sortViews(): List<Map.Entry<String, DynamicUiCell.ViewParam>> {
        return viewParams.asSequence().sortedBy { it.value.index }.toList()
    }
}
