/*
 * Shared contract that lets callers set params, text and clicks without knowing the concrete view;
 * onClick casts this to View, so implementers must be Views.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.view.View
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell

interface RotateView {
    fun setViewParam(viewParam: DynamicUiCell.ViewParam?)
    fun setContent(text: String)
    fun onClick(onClickListener: View.OnClickListener) {
        (this as View).setOnClickListener(onClickListener);
    }

}
