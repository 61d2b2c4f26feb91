/*
 * Keeps one control view inside a caller-supplied LinearLayout in step with the factory chosen for
 * the current cell. initDynamicControlLayout asks DynamicControlLayoutViewSelector for a factory
 * and swaps views only when that factory differs from the one last installed, then records it.
 * refreshWhenPageVisible forwards to the latest factory, and clear releases both references so the
 * next init rebuilds.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.widget.LinearLayout
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell

class DynamicFragmentViewHelper {

    private var currentDynamicControlFactory: IDynamicControlLayoutViewFactory? = null
    private var dynamicControlLayoutFac: IDynamicControlLayoutViewFactory? = null

    /**
     * Builds the control view for the given cell and puts it into [dynamicControlLayout].
     */
    fun initDynamicControlLayout(context: DynamicFragment, uiCell: DynamicUiCell, dynamicControlLayout: LinearLayout, data: Any?) {
        dynamicControlLayoutFac = DynamicControlLayoutViewSelector.getFactory(context, uiCell)
        // An equal factory keeps the view already shown, and the passed data is not applied in
        // that case.
        if (currentDynamicControlFactory == dynamicControlLayoutFac) {
            return
        }
        // The old factory clears its view before the container is emptied and refilled.
        currentDynamicControlFactory?.clearView()
        dynamicControlLayout.removeAllViews()
        val view = dynamicControlLayoutFac!!.createView(data, dynamicControlLayout)
        dynamicControlLayoutFac!!.root = view
        val layoutParams = dynamicControlLayoutFac!!.createLayoutParams()
        dynamicControlLayoutFac!!.layoutParams = layoutParams
        dynamicControlLayout.addView(view, layoutParams)
        currentDynamicControlFactory = dynamicControlLayoutFac
    }

    fun refreshWhenPageVisible(context: DynamicFragment) {
        dynamicControlLayoutFac?.refreshWhenPageVisible()
    }

    fun clear() {
        dynamicControlLayoutFac?.clearView()
        dynamicControlLayoutFac = null
        currentDynamicControlFactory = null
    }
}
