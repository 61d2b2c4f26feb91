/*
 * Supplies a blank Space view whose full-width layout params set a vertical gap of 8dp times the
 * ui param's scale.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil

/**
 * An empty gap between two controls; its height scales with the param's button height scale.
 */
class SpaceViewFactory(properties: Properties) : IDynamicControlLayoutViewFactory(properties) {

    override fun createView(data: Any?, parent: LinearLayout?): View {
        return Space(fragment.requireActivity())
    }

    override fun createLayoutParams(): LinearLayout.LayoutParams {
        var scale = uiparam?.buttonHeightScale ?: 0.0
        // A missing, zero or negative scale (anything up to 0.001) falls back to 1. For example,
        // scale 1.5 gives a 12dp gap, and a missing scale gives 8dp.
        if (scale <= 0.001) {
            scale = 1.0
        }
        return LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dp2px((8 * scale).toFloat()))
    }
}
