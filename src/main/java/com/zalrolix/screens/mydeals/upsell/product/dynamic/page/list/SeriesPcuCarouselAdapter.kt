/*
 * Shows category thumbnails as a carousel that seems endless. Whenever items exist, it reports
 * Int.MAX_VALUE positions and maps each one back to a real item by modulo. Example: with 3 items,
 * position 7 binds item 7 % 3 = 1. Every position uses the same carousel binding and shows the
 * first thumbnail plus an optional more-options caption.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalrolix.imagelib.imageloader.display
import com.zalrolix.mydeaslib.databinding.MdAdapterSeriesCarouselBinding
import com.zalrolix.mydeaslib.series.MTAdapter
import com.zalrolix.mydeaslib.series.MTBindingViewHolder
import com.zalrolix.mydeaslib.series.MTEntity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem

class SeriesPcuCarouselAdapter : MTAdapter<MTBindingViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MTBindingViewHolder =
        MTBindingViewHolder(
            MdAdapterSeriesCarouselBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        )

    override fun onBindViewHolder(holder: MTBindingViewHolder, position: Int, item: MTEntity) {
        with (holder.binding as MdAdapterSeriesCarouselBinding) {
            val data = item.data as SeriesPcuCategoryItem

            ivOverlay.display(data.thumbnails.firstOrNull(), progress)

            // optInt returns 0 when the key is missing, so the caption stays invisible but keeps
            // its space.
            if (data.json.optInt("is_more_options") == 1) {
                tvMoreOptions.text = data.json.optString("more_options_caption")
                tvMoreOptions.visibility = View.VISIBLE
            } else {
                tvMoreOptions.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * An empty list reports 0 items, so toRealPosition is never asked to divide by zero.
     */
    override fun getItemCount(): Int = if (items.size == 0) 0 else Int.MAX_VALUE

    override fun getItem(position: Int): MTEntity {
        // Every lookup goes through the modulo mapping, so an arbitrarily large position still
        // lands inside the list.
        return items[toRealPosition(position)]
    }

    private fun toRealPosition(position: Int): Int {
        // Guards the modulo against a zero divisor; the position is returned unchanged.
        if (items.size == 0) return position

        return position % items.size
    }
}
