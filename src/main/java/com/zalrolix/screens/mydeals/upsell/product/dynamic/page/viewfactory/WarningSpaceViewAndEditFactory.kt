/*
 * Places a warning icon, a spacer and an edit button in one vertical column, each built by its own
 * sub-factory. When the cell's view params contain the warning_space_edit_qty key, it also puts a
 * quantity square beside the edit button. The fragment is given that square, and the square stays
 * in sync with the view model's count and enabled state through observers tied to the fragment.
 * Refreshes are passed on to the three sub-factories in order.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.mydeaslib.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.Plural
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.QtyInfo
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.QtySquare

class WarningSpaceViewAndEditFactory(properties: Properties) : IDynamicControlLayoutViewFactory(properties) {

    lateinit var linearLayout: LinearLayout
    lateinit var warning: View
    lateinit var space: View
    lateinit var edit: View

    var warningFactory: WarningIconFactory = WarningIconFactory(properties)
    var spaceFactory: SpaceViewFactory = SpaceViewFactory(properties)
    var editFactory: EditButtonFactory = EditButtonFactory(properties)

    override fun createView(data: Any?, rootLayout: LinearLayout?): View {
        warning = warningFactory.createView(data, rootLayout)
        space = spaceFactory.createView(data, rootLayout)
        edit = editFactory.createView(data, rootLayout)
        linearLayout = LinearLayout(this@WarningSpaceViewAndEditFactory.fragment.requireActivity())
        linearLayout.gravity = Gravity.CENTER
        linearLayout.orientation = LinearLayout.VERTICAL
        // Each child is added with its own factory's layout params. The warning icon, for example,
        // gets 60x48dp centered horizontally.
        linearLayout.addView(warning, warningFactory.createLayoutParams())
        linearLayout.addView(space, spaceFactory.createLayoutParams())
        val editLayout = LinearLayout(this@WarningSpaceViewAndEditFactory.fragment.requireActivity())
        editLayout.gravity = Gravity.CENTER
        editLayout.orientation = LinearLayout.HORIZONTAL
        editLayout.addView(edit, editFactory.createLayoutParams())

        if (uiCell.viewParams.containsKey("warning_space_edit_qty")) {
            val dynamicPCU = DynamicPCUManager.getInstance().dynamicPCU
            val plural = Plural(
                dynamicPCU.productName,
                dynamicPCU.productNamePlural
            )
            var qtyInfo = QtyInfo(plural = plural)
            val qtySquare = QtySquare(fragment.requireContext())
            qtySquare.bindData(qtyInfo)
            qtySquare.binding.subtitle.setTextColor(fragment.requireActivity().resources.getColor(R.color.size_and_qty_title))
            // Zero width with weight 1 lets the quantity square fill all the width left after the
            // edit button, with an 8dp gap between them.
            editLayout.addView(qtySquare, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                weight = 1f
                leftMargin = DeviceUtil.dp2px(8f)
            })
            fragment.setQtyView(qtySquare)
            // The cast fails at runtime if fragment is not a LifecycleOwner. Updates follow the
            // fragment's lifecycle.
            viewModel.count.observe(fragment as LifecycleOwner, Observer {
                qtySquare.updateQty(it)
            })

            viewModel.selectQtyEnable.observe(fragment as LifecycleOwner, Observer {
                qtySquare.setEnabled(it)
            })
        }
        // The edit row spans the full width at a fixed 50dp height and sits below the warning and
        // the spacer.
        linearLayout.addView(editLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dp2px(50f)))
        return linearLayout
    }

    /**
     * No exceptions are caught here, so a failing warning refresh skips the space and edit
     * refreshes.
     */
    override fun refreshWhenPageVisible() {
        warningFactory.refreshWhenPageVisible()
        spaceFactory.refreshWhenPageVisible()
        editFactory.refreshWhenPageVisible()
    }
}
