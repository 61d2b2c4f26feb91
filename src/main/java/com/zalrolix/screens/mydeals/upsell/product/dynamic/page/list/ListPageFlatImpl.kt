/*
 * Shows the upsell series list as a two-column grid in which banner items span the full width. The
 * view is inflated, then the adapter and layout manager are attached, then the click handler is
 * registered. Each data emission from the view model replaces the adapter's items, and tapping a
 * list item records it on the view model before opening the series detail screen.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fplib.workflow.selectphoto.common.GridItemDecoration
import com.zalrolix.mydeaslib.R
import com.zalrolix.mydeaslib.databinding.MdFragmentSeriesPcuRvListBinding
import com.zalrolix.mydeaslib.series.MTEntity
import com.zalrolix.mydeaslib.series.OnItemClick
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.utils.clearObserve

class ListPageFlatImpl(val fragment: SeriesPcuListFragment) : SeriesPcuListFragment.Impl() {
    lateinit var binding: MdFragmentSeriesPcuRvListBinding
    lateinit var adapter: SeriesPcuAdapter
    private val spanCount = 2

    override fun initView(): View {
       // The binding must exist before initRV and initListener run, because both read it or the
       // adapter that initRV creates.
       binding = MdFragmentSeriesPcuRvListBinding.inflate(LayoutInflater.from(fragment.requireActivity()), fragment.contentContainer, false)
        initRV()
        initListener()
        return binding.root
    }


    private fun initRV() = with(fragment) {
        adapter = SeriesPcuAdapter()
        with(binding.rv) {
            val gridLayoutManager = GridLayoutManager(fragment.context, spanCount)
            layoutManager = gridLayoutManager
            // Banner items span the whole row.
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (this@ListPageFlatImpl.adapter.getItem(position).viewType
                        == R.layout.md_adapter_series_pcu_list_banner
                    ) spanCount else 1
                }
            }
            // The 16 dp spacing is converted to pixels before it is passed to the decoration.
            addItemDecoration(GridItemDecoration(DeviceUtil.dp2px(16f), 0, false, 1))
            // Inside with(binding.rv), a plain adapter would refer to the RecyclerView's own
            // property, so the qualifier is needed to assign this class's adapter.
            adapter = this@ListPageFlatImpl.adapter
        }
    }

    private fun initListener() {
        fragment.apply {
            adapter.setOnItemClick(R.layout.md_adapter_series_pcu_list, object : OnItemClick<MTEntity>() {
                override fun invoke(view: View, position: Int, data: MTEntity) {
                    // The item is read from the adapter by position; the data argument is not
                    // used.
                    val item = this@ListPageFlatImpl.adapter.getItem(position)
                    viewModel.onItemSelected(item)
                    (requireActivity() as MDUpsellTemplateActivity).jumpToSeriesDetail()
                }
            })
        }
    }

    /**
     * Uses the default toolbar style, unlike the carousel page's custom colour.
     */
    override fun updateToolBar(){
        (fragment.activity as MDUpsellTemplateActivity).apply {
            changeToolbarStyleDefault(this)
            setTitle(R.id.editor_bar_title, R.string.text_frame_list_title )
        }
    }

    override fun observeData() {
        // Each emission replaces the whole list, and the observer is tied to the fragment's view
        // lifecycle.
        fragment.viewModel.data.clearObserve(fragment.viewLifecycleOwner) {
            adapter.newItems(it)
        }
    }

}
