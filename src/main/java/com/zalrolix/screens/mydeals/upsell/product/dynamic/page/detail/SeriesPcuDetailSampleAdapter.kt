/*
 * Supplies rows for a list of sample images. Each row is inflated from the samples binding, and
 * binding a row loads the item's URL into its image view with the row's progress view passed
 * alongside.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import android.view.LayoutInflater
import android.view.ViewGroup

import com.zalrolix.imagelib.imageloader.display
import com.zalrolix.mydeaslib.databinding.MdAdapterSeriesDetailSamplesBinding
import com.zalrolix.mydeaslib.series.BaseBindingAdapter
import com.zalrolix.mydeaslib.series.BindingViewHolder

internal class SeriesPcuDetailSampleAdapter : BaseBindingAdapter<MdAdapterSeriesDetailSamplesBinding, SeriesPcuDetailSampleItem>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): BindingViewHolder<MdAdapterSeriesDetailSamplesBinding> {
        val inflater = LayoutInflater.from(parent.context)
        // Passing false leaves attaching the row to the list itself. The parent is given only so
        // the row's layout params are resolved against it.
        return BindingViewHolder(MdAdapterSeriesDetailSamplesBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder<MdAdapterSeriesDetailSamplesBinding>,
        position: Int,
        item: SeriesPcuDetailSampleItem,
    ) {
        holder.binding.apply {
            // Only the item is used here, so rows differ by URL alone.
            ivSample.display(item.sampleUrl, progress)
        }
    }
}
