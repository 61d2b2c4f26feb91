/*
 * Hosts the series PCU list page, whose layout is chosen at runtime by the UI type in
 * SeriesPcuListViewModel. createView sets up view models, loads data, registers observers and
 * tracks the view, then returns an empty container. Each uiType value creates the matching Impl,
 * swaps its view into the container, refreshes the toolbar and lets it observe its own data. Menu
 * creation and toolbar updates go to the current Impl, and onPrepareOptionsMenu controls the
 * navigate_next item.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.common.MDCommonOperationManager
import com.zalrolix.mydeaslib.R
import com.zalrolix.screens.MDBaseStateFragment
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuViewModel

class SeriesPcuListFragment : MDBaseStateFragment() {
    lateinit var viewModel: SeriesPcuListViewModel
    /**
     * Scoped to the activity, so it is shared with other pages that use the same activity, unlike
     * viewModel.
     */
    lateinit var flowViewModel: SeriesPcuViewModel
    /**
     * Stays null until uiType first emits, and until then the menu and toolbar calls do nothing.
     */
    var impl: Impl? = null

    lateinit var contentContainer: ViewGroup

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setOverlayColor()
        // initViewModel must come first, since initData and observeData read the lateinit
        // viewModel.
        initViewModel()
        initData()
        observeData()
        trackView()
        contentContainer = View.inflate(activity, R.layout.md_fragment_series_list, null) as ViewGroup
        return contentContainer
    }

    override fun release() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the options menu callbacks below are never called.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Copied to a local so the mutable property is read once.
        val impl = this.impl
        impl?.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val size = menu.size()
        var visible: Boolean
        for (i in 0 until size) {
            // Only navigate_next is touched, and only while the series PCU workflow is active;
            // other items keep their state.
            if (menu.getItem(i).itemId == R.id.navigate_next && MyDealsSDKManager.getInstance().isEnterSeriesPCUWorkflow) {
                visible = true
                // The item is hidden and disabled only when there is no original order id and the
                // upsell source is not POST_PCU_BEFORE_CHECKOUT. An empty id with
                // POST_PCU_BEFORE_CHECKOUT stays visible.
                if (TextUtils.isEmpty(MDUpsellManager.getInstance().originalOrderId)
                    && MDUpsellFrom.POST_PCU_BEFORE_CHECKOUT != MDUpsellManager.getInstance().mdUpsellFrom) {
                    visible = false
                }
                menu.getItem(i).isVisible = visible
                menu.getItem(i).isEnabled = visible
            }
        }
        super.onPrepareOptionsMenu(menu)
    }

    fun initViewModel() {
        viewModel = ViewModelProvider(this).get(SeriesPcuListViewModel::class.java)
        flowViewModel = ViewModelProvider(requireActivity()).get(SeriesPcuViewModel::class.java)
        // Gives the list view model the activity-scoped flow view model.
        viewModel.flowViewViewModel = flowViewModel
    }

    private fun initData() {
        viewModel.initData()
    }

    private fun observeData() {
        viewModel.uiType.observe(this.viewLifecycleOwner) {
            // Every emission builds a new Impl that replaces the old one, and an unmatched value
            // throws.
            impl = when(it) {
                UITYPE_NETFLIX -> {
                    ListPageNetflixImpl(this)
                }

                UITYPE_CAROUSEL -> {
                    ListPageCarouselImpl(this)
                }

                UITYPE_FLAT -> {
                    ListPageFlatImpl(this)
                }

                else -> {
                    throw Exception("Unknown UIType")
                }
            }

            // Clears the previous Impl's view so only one layout is shown.
            contentContainer.removeAllViews()

            val view = impl?.initView()!!
            contentContainer.addView(view)
            updateToolBar()

            impl?.observeData()
        }

        // Loading state is handled by the base fragment's observeSate.
        observeSate(viewModel.loadingState)
    }

    fun updateToolBar() {
        this.impl?.updateToolBar()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The toolbar is refreshed each time the fragment becomes visible again.
        if (!hidden) {
            updateToolBar()
        }
    }

    override fun trackView() {
        viewModel.trackView()
    }

    /**
     * One strategy per UI type. The fragment calls initView, then updateToolBar, then observeData.
     */
    abstract class Impl {
        abstract fun initView(): View
        abstract fun updateToolBar()
        abstract fun observeData()

        open fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
            // Default menu holds a single item with the done text, and subclasses may override it.
            MDCommonOperationManager.CommonMenuCreation(menu, R.string.TXT_DONE, -1)
        }
    }
}
