/*
 * Adds each child to a LinearLayout parent at its content size, centred, with a 20dp end margin
 * between neighbours.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil

/**
 * provide layout strategy by wrap content
 * */
class AlignCenterLayoutStrategy : LayoutStage {

    val margin = DeviceUtil.dp2px(20f)

    override fun layoutItem(position: Int, total: Int, item: View, parent: ViewGroup) {
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Throws ClassCastException unless the parent is a LinearLayout.
        val currPg = parent as LinearLayout
        currPg.gravity = Gravity.CENTER
        // With total 3, positions 0 and 1 get the margin and position 2 gets none.
        if (position != total - 1) {
            lp.marginEnd = margin
        }
        lp.gravity = Gravity.CENTER
        parent.addView(item, lp)
    }
}
