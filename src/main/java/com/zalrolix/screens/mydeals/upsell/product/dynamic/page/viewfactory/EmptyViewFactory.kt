/*
 * Supplies a blank TextView as the control, so a cell without a real control still gets a view
 * placed.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

class EmptyViewFactory(properties: Properties) : IDynamicControlLayoutViewFactory(properties) {

    override fun createView(data: Any?, parent: LinearLayout?): View {
        return TextView(fragment.activity)
    }
}
