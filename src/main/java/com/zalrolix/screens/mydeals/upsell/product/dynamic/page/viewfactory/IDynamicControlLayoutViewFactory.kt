/*
 * Abstract base for factories that each build one control view for the dynamic upsell page. It
 * reads the fragment, its view model, the fragment's design cell and an optional view parameter
 * from Properties once, at construction. Subclasses must implement createView. They may override
 * createLayoutParams, refreshWhenPageVisible and clearView, which do nothing here. root and
 * layoutParams are lateinit, so something must assign them before they are read.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragmentViewModel
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell

import org.json.JSONObject

typealias CallbackWhenStatusChange = () -> Unit

/**
 * Title  :IDynamicControlLayoutViewFactory
 * Description: used to create specify view for upsell layout view
 */
abstract class IDynamicControlLayoutViewFactory(var properties: Properties) {
    /**
     * Taken from the fragment once, at construction, so a later change to properties does not
     * update it.
     */
    val uiCell = properties.fragment.designUiCell
    var uiparam = properties.uiparam
    var uiAddition = uiparam?.addition
    lateinit var root: View
    val fragment: DynamicFragment = properties.fragment
    val viewModel: DynamicFragmentViewModel = fragment.viewModel
    lateinit var layoutParams : LinearLayout.LayoutParams
    /**
     * Starts at full width and wrapped height, then applies the optional scales in uiparam.
     */
    open fun createLayoutParams(): LinearLayout.LayoutParams {
        var layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

        uiparam?.buttonHeightScale?.let {
            if (it.toDouble() > 0.001) {
                // The base height is 45dp times the scale, so a scale of 1.2 gives 54dp, converted
                // to pixels. A scale at or below 0.001 leaves the height as wrap content.
                layoutParams.height = DeviceUtil.dp2px(45f * it.toDouble().toFloat())
            }
        }

        uiparam?.bottomPaddingScale?.let {
            if (it.toDouble() > 1) {
                // Adds 8dp of bottom margin for each unit above 1, so a scale of 1.5 gives 4dp. A
                // scale of 1 or less leaves the margin at zero.
                layoutParams.bottomMargin = DeviceUtil.dp2px((8*(it.toDouble()-1)).toFloat())
            }
        }

        layoutParams.gravity = Gravity.CENTER
        return layoutParams
    }

    /**
     * parent defaults to null, so callers may build a view without a container.
     */
    abstract fun createView(data: Any?, parent: LinearLayout? = null): View

    open fun refreshWhenPageVisible() {

    }

    data class Properties(var fragment: DynamicFragment, var uiparam: DynamicUiCell.ViewParam?, var key: String = "")

    open fun clearView() {
    }
}
