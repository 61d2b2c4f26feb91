/*
 * Builds a titled on/off control for the dynamic product page and keeps it in step with the
 * fragment's current sku. createView must run first, because it sets the lateinit titleSwitchView
 * that refreshWhenPageVisible reads. Toggling the switch reports a size to the fragment, and each
 * refresh derives the checked state back from the sku key.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.TitleSwitchView

/**
 * A titled switch between the sku's first two sizes: off is the first size, on the second.
 */
class SizeSwitchFactory(properties: Properties) : IDynamicControlLayoutViewFactory(properties) {

    lateinit var titleSwitchView: TitleSwitchView

    override fun createView(data: Any?, parent: LinearLayout?): View {
        titleSwitchView = TitleSwitchView(fragment.requireActivity())
        titleSwitchView.binding.title.text = uiparam?.text
        // Runs before the listener below is attached, so setting the initial checked state reports
        // no size selection.
        refreshWhenPageVisible()
        titleSwitchView.binding.swi.setOnCheckedChangeListener { _, isChecked ->
            val sizes = fragment.sku?.sizeInfos
            // With fewer than two sizes there is no second size to switch to, so the toggle
            // changes nothing.
            if (sizes != null && sizes.size > 1) {
                val size = sizes[if (isChecked) 1 else 0]
                fragment.onSizeSelected(size.des, size.scale, size.skuKey)
            }
        }
        return titleSwitchView
    }

    override fun refreshWhenPageVisible() {
        val sizes = fragment.sku?.sizeInfos
        titleSwitchView.isEnabled = sizes != null && sizes.size > 1
        // Checked only when the sku's key equals the second size's key. For sizes [A, B], key B
        // gives on and key A gives off. Once the listener is attached, a change made here also
        // fires it and reports that size.
        titleSwitchView.binding.swi.isChecked = sizes != null && sizes.size > 1
                && TextUtils.equals(sizes[1].skuKey, fragment.sku?.key)
    }
}
