/*
 * Places one unit in its container, using its index and the total count.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.view.View
import android.view.ViewGroup

interface LayoutStage {
    fun layoutItem(index: Int, total: Int, itemView: View, container: ViewGroup)
}
