/*
 * Abstract base for item views bound to an ItemInfo: subclasses supply binding, checked-state
 * display and subtitle visibility, while this class holds the bound info and a checked flag.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.constraintlayout.widget.ConstraintLayout

import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell

abstract class BaseItemUnit : ConstraintLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Reading info before a subclass's bindData assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var info: ItemInfo

    var checked = false

    abstract fun setSubtitleVisible(visible: Int)

    abstract fun updateChecked(checked: Boolean)

    abstract fun bindData(info: ItemInfo, viewParam: DynamicUiCell.ViewParam? = null)

    // the unit handles all touches itself; children never receive them
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }
}
