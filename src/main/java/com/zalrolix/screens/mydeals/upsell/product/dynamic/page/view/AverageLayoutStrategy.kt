/*
 * Adds each child with zero width and weight 1, so in a horizontal LinearLayout parent all
 * children share the width equally.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * provide layout strategy by average layout
 * */
class AverageLayoutStrategy : LayoutStage {

    override fun layoutItem(position: Int, total: Int, item: View, parent: ViewGroup) {
        // -1 is MATCH_PARENT, so each child fills the parent's height.
        val lp = LinearLayout.LayoutParams(0, -1)
        lp.weight = 1.0f
        if (position != total - 1) {
            lp.marginEnd = margin
        }
        parent.addView(item, lp)
    }

}
