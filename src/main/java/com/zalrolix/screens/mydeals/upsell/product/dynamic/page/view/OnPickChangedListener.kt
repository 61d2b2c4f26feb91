/*
 * Callback that receives the newly picked index and the picker view.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.view.View

interface OnPickChangedListener {
    fun onPickChanged(pickedPosition: Int, container: View)
}
