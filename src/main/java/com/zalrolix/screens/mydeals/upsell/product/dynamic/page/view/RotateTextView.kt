/*
 * Shows bold, centered 18sp text that implements RotateView. Its colors come from fixed resources
 * in setEnabled, and setViewParam only stores the param.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.zalrolix.mydeaslib.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.utils.resourceToColor

class RotateTextView:AppCompatTextView,RotateView {
    var uiParams: DynamicUiCell.ViewParam? = null

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        gravity = Gravity.CENTER
        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        // setTextSize with a plain float uses sp units.
        textSize=18f
    }


    constructor(context: Context) : this(context, null)
    /**
     * Switches between the primary and gray colors.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (enabled){
            setTextColor(R.color.colorPrimary.resourceToColor())
        }else{
            setTextColor(R.color.clrGray.resourceToColor())
        }
        // isClickable follows enabled.
        isClickable=enabled
    }

    override fun setContent(text: String) {
        super.setText(text)
    }

    override fun setViewParam(viewParam: DynamicUiCell.ViewParam?) {
        uiParams = viewParam
    }
}
