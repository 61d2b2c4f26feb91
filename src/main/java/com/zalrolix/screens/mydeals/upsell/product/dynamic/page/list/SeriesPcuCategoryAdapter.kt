/*
 * Shows a vertical list that mixes banner rows with category rows, and each category row holds its
 * own horizontal nested RecyclerView. Both creating and binding rows branch on the view type,
 * which is a layout resource id. Banner rows just pass their data to the banner view. Category
 * rows fill a child SeriesPcuAdapter and forward child clicks to nestedRVOnItemClick, which the
 * owner sets.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.ignoreNewLine
import com.zalrolix.fplib.workflow.selectphoto.common.LinearItemDecoration
import com.zalrolix.mydeaslib.R
import com.zalrolix.mydeaslib.databinding.MdAdapterCategorySeriesPcuBinding
import com.zalrolix.mydeaslib.databinding.MdAdapterSeriesPcuListBannerBinding
import com.zalrolix.mydeaslib.series.MTAdapter
import com.zalrolix.mydeaslib.series.MTBindingViewHolder
import com.zalrolix.mydeaslib.series.MTEntity
import com.zalrolix.mydeaslib.series.NestedRVOnItemClick
import com.zalrolix.mydeaslib.series.OnItemClick
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.imageBannerSize

class SeriesPcuCategoryAdapter: MTAdapter<MTBindingViewHolder>() {
    override fun onBindViewHolder(holder: MTBindingViewHolder, position: Int, data: MTEntity) {
        // The view type is the layout resource id, so an entity whose viewType matches neither
        // layout is left unbound.
        when (data.viewType) {
            R.layout.md_adapter_series_pcu_list_banner -> {
                onBindHeader(holder, position, data);
            }
            R.layout.md_adapter_category_series_pcu -> {
                onBindItem(holder, position, data)
            }
            else -> {}
        }
    }

    private fun onBindHeader(holder: MTBindingViewHolder, position: Int, item: MTEntity) {
        // The cast holds only because onCreateViewHolder inflates the banner binding for this same
        // layout id.
        val vb = holder.binding as MdAdapterSeriesPcuListBannerBinding
        val data = item.data
        vb.banner.setFitSize(imageBannerSize())
        vb.banner.updateBanner(data)
    }

    /**
     * Read when a click happens, so it can be set after rows are bound; while it is null, nested
     * item clicks are dropped.
     */
    var nestedRVOnItemClick: NestedRVOnItemClick? = null

    private fun onBindItem(holder: MTBindingViewHolder, position: Int, item: MTEntity) {
        val vb = holder.binding as MdAdapterCategorySeriesPcuBinding
        val data = item.data as SeriesPcuCategoryItem
        // A new child adapter on every bind means a recycled row never keeps the children of the
        // category it showed before.
        val childsAdapter = SeriesPcuAdapter()
        // Child card width is screenWidth / 2.8 minus this gap: a 1080px screen at density 3 gives
        // 385.7 − 36 = 349px, so about 2.8 cards fit.
        val spaceWith = DeviceUtil.dp2px(12f)

        vb.title.text = data.title.ignoreNewLine()
        //init recyclerview
        if (vb.rvItems.itemDecorationCount < 1) {
            vb.rvItems.addItemDecoration(
                LinearItemDecoration(
                    DeviceUtil.dp2px(12f),
                    DeviceUtil.dp2px(0f),
                    1
                )
            )
        }
        vb.rvItems.layoutManager = LinearLayoutManager(vb.root.context, RecyclerView.HORIZONTAL, false)
        vb.rvItems.adapter = childsAdapter
        // The nested lists of every category row reuse views from the pool of recyclerView instead
        // of each keeping a separate pool.
        vb.rvItems.setRecycledViewPool(recyclerView.recycledViewPool)

        childsAdapter.newItems(
            MTEntity.fromDatas(R.layout.md_adapter_series_pcu_list, data.childs)
        )
        // The click is registered for the child layout id, the same id the entities are wrapped
        // with above.
        childsAdapter.setOnItemClick(R.layout.md_adapter_series_pcu_list, object : OnItemClick<MTEntity>() {
            override fun invoke(view: View, pos: Int, data: MTEntity) {
                nestedRVOnItemClick?.onItemClick(pos, data)
            }
        })
        // Size each child item relative to the screen width
        childsAdapter.preOnBindViewHolder = { holder, position ->
            val view = holder.itemView
            val lp = view.layoutParams
            val width =
                (DeviceUtil.getScreenWidth(vb.rvItems.context).toFloat() / 2.8 - spaceWith).toInt()

            lp.width = width
            view.layoutParams = lp
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MTBindingViewHolder {
        // Only the banner layout id gets a banner binding, and every other view type falls through
        // to the category binding.
        if (viewType == R.layout.md_adapter_series_pcu_list_banner) {
            return MTBindingViewHolder(
                MdAdapterSeriesPcuListBannerBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )
        }
        return MTBindingViewHolder(
            MdAdapterCategorySeriesPcuBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }
}
