/*
 * Binds one SeriesPcuCategoryItem into a text-only option cell that shows typeName and price in
 * two labels. Each label is shown only when its text is neither null nor empty. The cell works
 * like the image variant: each bind rebuilds the stroke background, copies the item's selection
 * into the root view, and passes isSale to setEnable, which disables the cell and shows the
 * overlay.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.zalrolix.mydeaslib.R
import com.zalrolix.mydeaslib.databinding.MdAdapterSeriesDetailItemsBinding
import com.zalrolix.mydeaslib.series.BaseBindingAdapter
import com.zalrolix.mydeaslib.series.BindingViewHolder
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import com.zalrolix.utils.createRoundStrokeWithState
import com.zalrolix.utils.resourceToColor
import com.zalrolix.utils.toVisibility

class SeriesPcuOptionsItemAdapter : BaseBindingAdapter<MdAdapterSeriesDetailItemsBinding, SeriesPcuCategoryItem>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<MdAdapterSeriesDetailItemsBinding> {
        val binding = MdAdapterSeriesDetailItemsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BindingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<MdAdapterSeriesDetailItemsBinding>, position: Int, entity: SeriesPcuCategoryItem) {
        val binding = holder.binding
        binding.let {
            it.tvKey.text = entity.typeName
            // Visibility is set on every bind, so a recycled cell that hid the label for an item
            // without a typeName shows it again.
            it.tvKey.visibility = entity.typeName.notNullOrEmpty().toVisibility()
            it.tvPrice.text = entity.price
            it.tvPrice.visibility = entity.price.notNullOrEmpty().toVisibility()
            it.root.background = createRoundStrokeWithState(checkedColor = R.color.clrBlack.resourceToColor())
            it.root.isSelected = entity.isSelected
            // The enabled state and overlay are reset on every bind, so stale disabled state never
            // carries over to a recycled cell.
            setEnable(entity.isSale, it)
        }
    }
    /**
     * When enable is false, the root is disabled and the overlay becomes visible and is raised to
     * the last child position, so it covers both labels.
     */
    fun setEnable(enable: Boolean, binding: MdAdapterSeriesDetailItemsBinding) {
        if (enable) {
            binding.root.isEnabled = true
            binding.disableOverlay.visibility = View.GONE

        } else {
            binding.root.isEnabled = false
            binding.disableOverlay.visibility = View.VISIBLE
            binding.disableOverlay.bringToFront()  // put overlay in front
        }
    }
}
