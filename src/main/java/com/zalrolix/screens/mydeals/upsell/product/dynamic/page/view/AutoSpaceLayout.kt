/*
 * A custom ViewGroup that holds a mutable space value starting at 0, and whose layout pass
 * positions no children.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

class AutoSpaceLayout : ViewGroup {

    var space = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

    }
}
