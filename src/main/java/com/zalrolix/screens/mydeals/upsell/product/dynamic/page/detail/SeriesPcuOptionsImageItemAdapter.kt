/*
 * Binds one SeriesPcuCategoryItem into an option cell that shows its price in tvKey and its
 * typeIcon as an image. Each bind also rebuilds the rounded stroke background, copies the item's
 * selection into the root view, and passes the item's isSale flag to setEnable.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zalrolix.imagelib.imageloader.display
import com.zalrolix.mydeaslib.R
import com.zalrolix.mydeaslib.databinding.MdAdapterOptionsWithImageBinding
import com.zalrolix.mydeaslib.series.BaseBindingAdapter
import com.zalrolix.mydeaslib.series.BindingViewHolder
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import com.zalrolix.utils.createRoundStrokeWithState
import com.zalrolix.utils.resourceToColor

class SeriesPcuOptionsImageItemAdapter : BaseBindingAdapter<MdAdapterOptionsWithImageBinding, SeriesPcuCategoryItem>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<MdAdapterOptionsWithImageBinding> {
        val binding = MdAdapterOptionsWithImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BindingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<MdAdapterOptionsWithImageBinding>, position: Int, entity: SeriesPcuCategoryItem) {
        val binding = holder.binding
        binding.let {
            it.tvKey.text = entity.price
            // A fresh background is created on every bind, so a recycled cell never keeps a
            // drawable built for an earlier item.
            it.root.background = createRoundStrokeWithState(checkedColor = R.color.clrBlack.resourceToColor())
            it.root.isSelected = entity.isSelected
            it.iv.display(entity.typeIcon)
            // The enabled state is reset on every bind, so a recycled cell that showed a disabled
            // item is re-enabled when a sale item is bound to it.
            setEnable(entity.isSale, it)
        }
    }
    /**
     * Both branches set the root's enabled flag and the overlay's visibility. For example, isSale
     * = false gives a disabled root and a visible overlay. bringToFront moves the overlay to the
     * end of its parent's child order so it is drawn over the price and image.
     */
    fun setEnable(enable: Boolean, binding: MdAdapterOptionsWithImageBinding) {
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
