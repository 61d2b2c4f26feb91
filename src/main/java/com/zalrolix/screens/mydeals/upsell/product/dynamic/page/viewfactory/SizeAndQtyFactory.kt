/*
 * Builds the size and quantity control of the dynamic product's design page from the fragment's
 * sku sizes and the shared DynamicFragmentViewModel. A size pick goes back to the fragment through
 * onSizeSelected. Quantity flows the other way: the view model's count and selectQtyEnable
 * LiveData drive the quantity square.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.LifecycleOwner

import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ItemLayout
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.Plural
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.QtyInfo
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SizeAndQuantityView

/**
 * The sizes of the product's sku beside the quantity square. Picking a size switches the design
 * to that size's template; the square shows the quantity and opens the quantity picker.
 */
class SizeAndQtyFactory(properties: Properties) : IDynamicControlLayoutViewFactory(properties) {

    /**
     * Set only by createView, so it cannot be read before the view is built.
     */
    lateinit var sizeAndQuantityView: SizeAndQuantityView

    override fun createView(data: Any?, parent: LinearLayout?): View {
        sizeAndQuantityView = SizeAndQuantityView(fragment.requireActivity())
        val dynamicPCU = DynamicPCUManager.getInstance().dynamicPCU
        // Starts at 1 when no count has been set. The label uses the product's singular or plural
        // name.
        val qtyInfo = QtyInfo(qty = viewModel.count.value ?: 1, plural = Plural(dynamicPCU.productName, dynamicPCU.productNamePlural))
        sizeAndQuantityView.init(fragment.sku?.sizeInfos, qtyInfo, uiparam)

        sizeAndQuantityView.binding.size.selectChangedListener = object : ItemLayout.OnSelectChangedListener {
            override fun onSelectedChanged(selectedItem: ItemInfo) {
                // Passes the chosen size's description, scale and sku key on to the fragment.
                fragment.onSizeSelected(selectedItem.des, selectedItem.scale, selectedItem.skuKey)
            }
        }
        val qtySquare = sizeAndQuantityView.binding.qty
        // The fragment keeps the square so it can open the quantity picker from it.
        fragment.setQtyView(qtySquare)
        viewModel.count.observe(fragment as LifecycleOwner) {
            qtySquare.updateQty(it)
        }
        viewModel.selectQtyEnable.observe(fragment as LifecycleOwner) {
            // The square stays disabled until the view model enables quantity picking.
            qtySquare.isEnabled = it
        }
        return sizeAndQuantityView
    }
}
