/*
 * Adapter for the flat list, where each entity's layout resource id is its view type. A banner
 * type gets the banner binding and everything else gets the category row binding. Only the banner
 * and md_adapter_series_pcu_list types are bound, though, so a row created through the fallback
 * stays unfilled.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.TextViewCompat
import com.zalrolix.imagelib.imageloader.display
import com.zalrolix.mydeaslib.R
import com.zalrolix.mydeaslib.databinding.MdAdapterSeriesPcuListBannerBinding
import com.zalrolix.mydeaslib.databinding.MdAdapterSeriesPcuListBinding
import com.zalrolix.mydeaslib.series.MTAdapter
import com.zalrolix.mydeaslib.series.MTBindingViewHolder
import com.zalrolix.mydeaslib.series.MTEntity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.imageBannerSize
import com.zalrolix.views.BannerView

class SeriesPcuAdapter : MTAdapter<MTBindingViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MTBindingViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return MTBindingViewHolder(
                if (viewType == R.layout.md_adapter_series_pcu_list_banner) {
                    MdAdapterSeriesPcuListBannerBinding.inflate(inflater, parent, false)
                } else if (viewType == R.layout.md_adapter_series_pcu_list) {
                    MdAdapterSeriesPcuListBinding.inflate(inflater, parent, false)
                } else {
                    MdAdapterSeriesPcuListBinding.inflate(inflater, parent, false)
                }
        )
    }

    override fun onBindViewHolder(holder: MTBindingViewHolder, position: Int, any: MTEntity) {
        // The type is read again from getItem(position) rather than from the entity passed in.
        val type = getItem(position).viewType
        if (type == R.layout.md_adapter_series_pcu_list_banner) {
            onBindBanner(holder, position)
        } else if (type == R.layout.md_adapter_series_pcu_list) {
            onBindEntity(holder, position)
        }
    }

    private fun onBindEntity(holder: MTBindingViewHolder, position: Int) {

        val data = getItem(position).data as SeriesPcuCategoryItem

        with(holder.binding as MdAdapterSeriesPcuListBinding) {

            // Non-Samsung devices auto-size the name text from 10 to 14 in steps of 1, in unit 1
            // (TypedValue.COMPLEX_UNIT_DIP).
            val model = Build.MANUFACTURER?.lowercase()
            if (model != "samsung") {
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvName, 10, 14, 1, 1)
            }

            tvName.text = data.title

            // The lambda ends with an assignment, so let yields Unit for a non-null price and null
            // only when price is null. Example: price "$5" shows the label, while price null hides
            // it with GONE.
            if (data.price?.let { tvPrice.visibility = View.VISIBLE;tvPrice.text = it } == null) tvPrice.visibility = View.GONE

            //img
            ivOverlay.display(data.thumbnails.firstOrNull(), progress)

            // optInt returns 0 for a missing key, which leaves the caption hidden. INVISIBLE still
            // keeps its space in the layout.
            if (data.json.optInt("is_more_options") == 1) {
                tvMore.text = data.json.optString("more_options_caption")
                tvMore.visibility = View.VISIBLE
            } else {
                tvMore.visibility = View.INVISIBLE
            }

            //sale out
            if (data.isSale) {
                disableOverlay.visibility = View.GONE
                root.isEnabled = true
            } else {
                disableOverlay.visibility = View.VISIBLE
                // Raises the overlay above its siblings so it covers the row content.
                disableOverlay.bringToFront()
                root.isEnabled = false

                // Replaces any price text set above with sale_out_text and forces the label
                // visible, even when the price was null.
                tvPrice.text = data.json.optString("sale_out_text")
                tvPrice.visibility = View.VISIBLE
                tvMore.visibility = View.INVISIBLE
            }

            // Asks for a new layout pass after the text and visibility changes above.
            root.requestLayout()
        }
    }

    private fun onBindBanner(holder: MTBindingViewHolder, position: Int) {
        val data = getItem(position).data
        with(holder.binding as MdAdapterSeriesPcuListBannerBinding) {
            // The fit size is set before the data is passed to the banner.
            banner.setFitSize(imageBannerSize())
            banner.updateBanner(data)
        }
    }
}
