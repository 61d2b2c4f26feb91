/*
 * Stacks the views built by a list of child factories into one vertical LinearLayout in list
 * order, and passes page-visible refreshes on to every child. Each child supplies its own layout
 * params. This factory only adds spacing between the children and makes its own height wrap
 * content.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil

class VerticalComposeFactory(private val childFactories: List<IDynamicControlLayoutViewFactory>, properties: Properties) :
    IDynamicControlLayoutViewFactory(properties) {

    private lateinit var verticalLayout: LinearLayout

    override fun createView(data: Any?, rootLayout: LinearLayout?): View {
        verticalLayout = LinearLayout(fragment.requireContext())
        verticalLayout.orientation = LinearLayout.VERTICAL
        childFactories.forEachIndexed { index, factory ->
            val child = factory.createView(data, rootLayout)
            val layoutParam = factory.createLayoutParams()
            // Only children after the first get an extra 8dp top margin, so three children get two
            // gaps and nothing sits above the first.
            if (index != 0) layoutParam.topMargin += DeviceUtil.dp2px(8f)
            verticalLayout.addView(child, layoutParam)
        }
        return verticalLayout
    }

    override fun refreshWhenPageVisible() {
        childFactories.forEach {
            // If one child's refresh fails, the exception is swallowed so the remaining children
            // still refresh.
            try {
                it.refreshWhenPageVisible()
            } catch (exception: Exception) {}
        }
    }

    override fun createLayoutParams(): LinearLayout.LayoutParams {
        return super.createLayoutParams().apply {
            height = LinearLayout.LayoutParams.WRAP_CONTENT
        }
    }
}
