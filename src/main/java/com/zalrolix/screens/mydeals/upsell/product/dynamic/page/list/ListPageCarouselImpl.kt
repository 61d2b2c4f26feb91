/*
 * Shows the upsell series list as a horizontal ViewPager2 carousel, with a banner above it and
 * "add" and "no thanks" actions below. The view is inflated first, then the adapter is attached,
 * then listeners are registered. Two observers share local state in observeData: one fills the
 * adapter from the view model's data, and the other lays out the banner. Whichever of them
 * finishes second moves the pager to its starting page, once the pager's padding is known. Both
 * click paths record the selected item on the view model and then open the series detail screen.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import android.app.Application
import android.graphics.Paint
import android.util.Size
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.MyDealStatusManager
import com.zalrolix.mydeaslib.R
import com.zalrolix.mydeaslib.databinding.MdSeriesPcuCarouselBinding
import com.zalrolix.mydeaslib.series.MTAdapter
import com.zalrolix.mydeaslib.series.MTBindingViewHolder
import com.zalrolix.mydeaslib.series.MTEntity
import com.zalrolix.mydeaslib.series.OnItemClick
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.upload.MDUploadController
import com.zalrolix.utils.clearObserve
import com.zalrolix.utils.NoDoubleClickListener

import kotlin.math.abs
import kotlin.math.max

class ListPageCarouselImpl(val fragment: SeriesPcuListFragment) : SeriesPcuListFragment.Impl() {
    lateinit var binding: MdSeriesPcuCarouselBinding
    lateinit var adapter: MTAdapter<MTBindingViewHolder>

    /**
     * The order matters: initRV creates the lateinit adapter that initListener registers a click
     * handler on, so swapping these calls would throw.
     */
    override fun initView(): View {
        binding = MdSeriesPcuCarouselBinding.inflate(
            LayoutInflater.from(fragment.requireActivity()),
            fragment.contentContainer, false
        )
        initRV()
        initListener()
        // Adds the underline with a bitwise OR, so any paint flags already set are kept.
        binding.nothanks.paint.flags = binding.nothanks.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        return binding.root
    }

    fun initListener() {
        fragment.apply {
            binding.btAdd.setOnClickListener(object : NoDoubleClickListener(1000) {
                override fun onNoDoubleClick(v: View) {
                    // Takes the page the pager is currently showing, so the button acts on the
                    // centred card rather than on a tapped one.
                    val item = adapter.getItem(binding.vp.currentItem)
                    viewModel.onItemSelected(item)
                    (viewModel.impl as CarouselVMImpl).trackClick()
                    (requireActivity() as MDUpsellTemplateActivity).jumpToSeriesDetail()
                }
            })
            binding.nothanks.setOnClickListener {
                (fragment.viewModel.impl as CarouselVMImpl).trackNoThanksClick()
                // When the upsell came from deals, only the activity is closed; otherwise the
                // upload controller is reset before the no-thanks status is reported.
                if (MDUpsellFrom.isDeals(MDUpsellManager.getInstance().mdUpsellFrom)) {
                    fragment.activity?.finish()
                } else {
                    MDUploadController.sharedController().reset()
                    MyDealStatusManager.myDealsNoThanks(fragment.activity)
                }
            }
            // A tap on a carousel card does the same as the add button, but it tracks after
            // navigating rather than before.
            adapter.setOnItemClick(R.layout.md_adapter_series_carousel, object : OnItemClick<MTEntity>() {
                override fun invoke(view: View, position: Int, item: MTEntity) {
                    viewModel.onItemSelected(item)
                    (requireActivity() as MDUpsellTemplateActivity).jumpToSeriesDetail()
                    (viewModel.impl as CarouselVMImpl).trackClick()
                }
            })
        }
    }

    fun initRV() {
        adapter = SeriesPcuCarouselAdapter()
        binding.vp.adapter = adapter
        val nextItemVisiblePx = DeviceUtil.dp2px(20f)
        CompositePageTransformer().addTransformer(MarginPageTransformer(nextItemVisiblePx))
    }

    override fun updateToolBar(){
        (fragment.activity as MDUpsellTemplateActivity).apply {
            changeToolbarStyle(this, "#454545")
            setTitle(R.id.editor_bar_title, R.string.TXT_CHOOSE_YOUR_FRAME )
        }
    }

    // This page shows no options menu.
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    }

    /**
     * The data and banner callbacks can arrive in either order, so these two locals record what
     * each has seen so the other can finish the setup.
     */
    override fun observeData() {
        var dataSiz = 0
        var vpPaddingUpdate = false

        // Data is bound to the view lifecycle, while the banner observer below is bound to the
        // fragment itself.
        fragment.viewModel.data.clearObserve(fragment.viewLifecycleOwner) {
            adapter.newItems(it)
            dataSiz = it.size
            if (vpPaddingUpdate) {
                //设置初始item
                binding.vp.setCurrentItem(it.size * 10, false)
            }
        }

        (fragment.viewModel.impl as CarouselVMImpl).banner
            .clearObserve(fragment)
        {
            // The fit size is set before the banner is updated, and it comes from bannerSize.
            binding.banner.setFitSize(bannerSize)
            binding.banner.updateBanner(it) {
                // Posting waits until the pager has been laid out, so its width and height are
                // real rather than zero.
                binding.vp.post {
                    // Pad the pager's inner list so neighbouring pages peek in at the sides.
                    val child = binding.vp.getChildAt(0)
                    // With no child yet, no padding is applied and vpPaddingUpdate stays false, so
                    // the data observer never sets the starting page.
                    if (null != child) {
                        val rv = child as RecyclerView
                        val min = DeviceUtil.dp2px(60f)
                        val offsetHeight = abs(binding.vp.height - binding.vp.width)
                        // For example, a 1080×1200 pager gives 120 / 1.8 = 66 px; if 60 dp
                        // converts to 180 px, the 180 px minimum wins.
                        val padding = max((offsetHeight / 1.8f).toInt(), min)
                        rv.setPadding(padding, 0, padding, 0)
                        rv.clipToPadding = false
                        // Only when the minimum padding is used is a page margin added, which
                        // keeps the peeking cards apart.
                        if (padding == min) binding.vp.setPageTransformer(
                            MarginPageTransformer(
                                DeviceUtil.dp2px(15f)
                            )
                        )
                        vpPaddingUpdate = true
                        // If the data arrived first, the starting page is set here, e.g. 5 items
                        // gives page 50.
                        if (dataSiz != 0) {
                            binding.vp.setCurrentItem(dataSiz * 10, false)
                        }
                    }

                }
            }
        }
    }
    /**
     * Picks the banner size for the detected device type; any type not listed throws instead of
     * falling back.
     */
    private val bannerSize get(): Size {
        return when(val type = DeviceUtil.checkDeviceType(AppInfo.getApplication() as Application)){
            CommonUtils.DeviceType.PHONE_1x2 -> Size(1440, 933)
            CommonUtils.DeviceType.PAD_3x4 -> Size(1536, 547)
            //default phone 3.5
            CommonUtils.DeviceType.PHONE_3_5, CommonUtils.DeviceType.DEFAULT -> Size(750, 400)
            else -> throw  NoWhenBranchMatchedException()
        }

    }

}
