/*
 * Builds the list page for its fragment: it inflates the page binding, sets up a vertical
 * RecyclerView backed by a SeriesPcuCategoryAdapter, and feeds the view model's data into that
 * adapter. A tap on a nested item records the selection in the view model, opens the series detail
 * screen on the host activity and sends click tracking. The binding and adapter are lateinit and
 * only assigned inside initView, so initView must run before observeData or either listener setup
 * touches them. Every method runs inside with(fragment), so viewModel, requireActivity and
 * viewLifecycleOwner resolve to the fragment's members.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fplib.workflow.selectphoto.common.LinearItemDecoration
import com.zalrolix.mydeaslib.R
import com.zalrolix.mydeaslib.databinding.MdFragmentSeriesPcuRvListBinding
import com.zalrolix.mydeaslib.series.MTAdapter
import com.zalrolix.mydeaslib.series.MTBindingViewHolder
import com.zalrolix.mydeaslib.series.MTEntity
import com.zalrolix.mydeaslib.series.NestedRVOnItemClick
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.utils.clearObserve

class ListPageNetflixImpl constructor(val fragment: SeriesPcuListFragment): SeriesPcuListFragment.Impl() {

    lateinit var binding: MdFragmentSeriesPcuRvListBinding

    lateinit var adapter: MTAdapter<MTBindingViewHolder>

    fun initListener() {
        with(fragment) {
            (adapter as SeriesPcuCategoryAdapter?)?.nestedRVOnItemClick = object : NestedRVOnItemClick {
                override fun onItemClick(cPosition: Int, cData: Any?, pPosition: Int?, pData: Any?) {
                    // Smart-casts the clicked child data; a null or non-MTEntity value makes this
                    // cast throw before anything is selected.
                    cData as MTEntity
                    // The steps run in a fixed order: store the selection, navigate, then track
                    // the click.
                    viewModel.onItemSelected(cData)
                    (requireActivity() as MDUpsellTemplateActivity).jumpToSeriesDetail()
                    viewModel.impl.trackClick()
                }
            }
        }
    }

    fun initRV() {
        with(fragment) {
            adapter = SeriesPcuCategoryAdapter()

            binding.rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

            binding.rv.addItemDecoration(LinearItemDecoration(0, DeviceUtil.dp2px(0f), 1))
            binding.rv.adapter = adapter
        }
    }

    override fun initView(): View {
        with(fragment) {
            // The root is not attached to contentContainer here; initView returns it and the
            // caller attaches it.
            binding = MdFragmentSeriesPcuRvListBinding.inflate(LayoutInflater.from(requireActivity()), contentContainer, false)

            initRV()
            initListener()
            
            return binding.root
        }
    }

    override fun observeData() {
        with(fragment) {
            viewModel.data.clearObserve(viewLifecycleOwner) {
                // Each emission replaces the adapter's rows with the new list, using an unchecked
                // cast to List<MTEntity>.
                adapter.newItems(it as List<MTEntity>)
            }
        }
    }

    override fun updateToolBar() {
        with(fragment) {
            (activity as MDUpsellTemplateActivity).run {
                changeToolbarStyleDefault(this)
                setTitle(R.id.editor_bar_title, R.string.text_frame_list_title)
            }
        }
    }
}
