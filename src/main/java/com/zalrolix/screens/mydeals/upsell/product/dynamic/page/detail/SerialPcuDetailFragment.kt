/*
 * Shows one product group of a series and lets the user narrow it down to a product. The
 * fragment-scoped SeriesPcuDetailViewModel loads the group and holds the picks. The
 * activity-scoped SeriesPcuViewModel supplies the group id and the item tapped in the list.
 * Observers on banner, group, currentChild and templateState redraw the page as each changes. The
 * add button fetches the template of the picked product and then hands its first template id to
 * the activity's design page.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

import com.zalrolix.mydeaslib.databinding.MdFragmentSeriesPcuDetailBinding
import com.zalrolix.mydeaslib.series.BaseBindingAdapter
import com.zalrolix.mydeaslib.series.OnItemClick
import com.zalrolix.screens.MDBaseStateFragment
import com.zalrolix.screens.PageState
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuViewModel
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.imageBannerSize
import com.zalrolix.utils.toVisibility

/**
 * The series detail page: the group's banner, samples and description, one row of options per
 * level of its option tree, and the button that opens the design page of the picked product.
 */
class SerialPcuDetailFragment : MDBaseStateFragment() {
    lateinit var binding: MdFragmentSeriesPcuDetailBinding
    lateinit var viewModel: SeriesPcuDetailViewModel
    private val sampleAdapter = SeriesPcuDetailSampleAdapter()

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MdFragmentSeriesPcuDetailBinding.inflate(inflater, container, false)
        // flowViewViewModel must be set here, before initData reads the group id and the list's
        // pick from it.
        viewModel = ViewModelProvider(this).get(SeriesPcuDetailViewModel::class.java)
        viewModel.flowViewViewModel = ViewModelProvider(requireActivity()).get(SeriesPcuViewModel::class.java)

        binding.vp.adapter = sampleAdapter
        binding.vpIndicator.setViewPager(binding.vp)
        binding.btProductInfoToggle.setOnClickListener {
            binding.tvProductInfoContent.visibility =
                (binding.tvProductInfoContent.visibility != View.VISIBLE).toVisibility()
        }
        // loadTemplate does nothing until a product is picked and validates, so extra taps start
        // no request.
        binding.btAdd.setOnClickListener { viewModel.loadTemplate() }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Drives the page's loading, done and error states from the model's loadingState.
        observeSate(viewModel.loadingState)
        viewModel.banner.observe(viewLifecycleOwner) {
            binding.liveBanner.visibility = (it != null).toVisibility()
            binding.liveBanner.setFitSize(imageBannerSize())
            binding.liveBanner.updateBanner(it)
        }
        // A new group rebuilds every option row, and a new pick refreshes price, samples and the
        // button.
        viewModel.group.observe(viewLifecycleOwner) { bindGroup(it) }
        viewModel.currentChild.observe(viewLifecycleOwner) { bindSelection(it) }
        viewModel.templateState.observe(viewLifecycleOwner) {
            when (it) {
                is RequestState.Start -> showLoading()
                is RequestState.Complete -> {
                    hideLoading()
                    // The jump uses DynamicPCUManager's sorted template ids, not the value in
                    // Complete; with no ids the page stays put.
                    val templateIds = DynamicPCUManager.getInstance().sortedTemplateIds
                    if (!templateIds.isNullOrEmpty()) {
                        (requireActivity() as MDUpsellTemplateActivity).jumpToDesign(templateIds[0])
                    }
                }
                is RequestState.Error -> showError(it.e)
            }
        }
        // Called after every observer is registered, so each state the load posts reaches the
        // page.
        viewModel.initData()
    }

    private fun bindGroup(group: SeriesPcuCategoryItem) {
        binding.tvPcuDes.text = group.title
        binding.tvProductInfoContent.text = group.json.optString("description")
        // Cleared first so a reloaded group does not stack its rows under the old ones.
        binding.optionsLayout.removeAllViews()
        if (group.childs.isNotEmpty()) {
            binding.optionsLayout.addView(createLevel(group), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Re-applies the current pick against the new group, since the price and sample fallbacks
        // come from the group.
        bindSelection(viewModel.currentChild.value)
    }

    /**
     * One row of options: the children of node. Picking one shows the row of its own children
     * below, or none for a product.
     */
    private fun createLevel(node: SeriesPcuCategoryItem): SeriesPcuCategoryView {
        val level = SeriesPcuCategoryView(requireContext(), null)
        // Options that come with icons are shown as pictures, the others as text.
        val adapter: BaseBindingAdapter<out ViewBinding, SeriesPcuCategoryItem> =
            if (node.childs.any { !it.typeIcon.isNullOrEmpty() }) SeriesPcuOptionsImageItemAdapter() else SeriesPcuOptionsItemAdapter()
        adapter.setOnItemClick(object : OnItemClick<SeriesPcuCategoryItem>() {
            override fun invoke(view: View, position: Int, item: SeriesPcuCategoryItem) {
                // Order matters: the row marks the tap, the view model records the pick and clears
                // deeper picks, then the row below is replaced. A leaf passes null, so no row
                // follows it.
                level.onClickItem(view, position, item)
                viewModel.onSelectItem(position, item)
                level.updateChild(if (item.isLeafNode) null else createLevel(item))
            }
        })
        level.setRecyclerViewAdapter(adapter)
        level.bindData(node)
        // A pick already made on this level (the item tapped in the list) is shown as clicked.
        viewModel.selections.map[node.id]?.let { level.performClickItem(it) }
        return level
    }

    private fun bindSelection(item: SeriesPcuCategoryItem?) {
        val group = viewModel.group.value ?: return
        // A pick without a price, or no pick at all, shows the group's price.
        binding.tvPrice.text = item?.price ?: group.price
        // Samples are the pick's thumbnails when it has any, else the group's "samples" array.
        val samples = item?.thumbnails?.takeIf { it.isNotEmpty() } ?: group.json.optStringList("samples")
        sampleAdapter.newItems(SeriesPcuDetailSampleItem.fromStrings(samples))
        // The indicator's dot count follows the same list the pager shows.
        binding.vpIndicator.setCount(samples.size)
        binding.btAdd.isEnabled = viewModel.impl.validate()
    }

    override fun release() {
    }

    override fun trackView() {
    }
}
