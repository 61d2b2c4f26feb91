/*
 * Builds the upsell preview screen on top of DynamicFragment. onCreateView first checks the
 * product info, then inflates the binding and hands its views to the inherited fields. It also
 * sets up a vertical list backed by ContentRecyclerAdapter and records the template, dynamic item
 * and first SKU on the DynamicPCUManager singleton. The isBannerReady flag gates refreshPCUView,
 * so it is set before the refresh call. PreviewStripTemplate maps a strip position to an overlay
 * drawable and to the slot rectangles and margin rows kept in the companion object.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.common.MDCart
import com.zalrolix.mydeaslib.R
import com.zalrolix.mydeaslib.databinding.MdFragmentUpsellTilesPcuPreviewBinding
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragmentViewModel
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate
import com.zalrolix.views.ImageTouchView

class TilesPCUPreviewFragment : DynamicFragment() {
    /**
     * Assigned only in onCreateView after checkProductInfo passes, so it can still be
     * uninitialized when the fragment is destroyed.
     */
    lateinit var viewBinding: MdFragmentUpsellTilesPcuPreviewBinding
    /**
     * Filled once in onCreate with the cart singleton's normal order items at that moment; later
     * cart changes are not pushed here.
     */
    val normalOrderItems = MutableLiveData<List<MDCart.MDCartItem>>()

    // Overlay drawable and photo slots for the preview strip at the given position (1..3).
    class PreviewStripTemplate(pos: Int) {
        // For a pos outside 1..3 neither lateinit array is assigned, and reading it throws
        // UninitializedPropertyAccessException; overlayResId then stays 0.
        lateinit var drawableRects: Array<Rect>
        lateinit var drawableMargins: Array<IntArray>

        var overlayResId: Int = 0
        // Every position keeps the 1080 by 1080 default size; only the drawable and slot arrays
        // vary.
        var overlayWidth: Int = PREVIEW_STRIP_WIDTH
        var overlayHeight: Int = PREVIEW_STRIP_HEIGHT

        init {
            when (pos) {
                1 -> {
                    overlayResId = R.drawable.pcu_pt_preview_strip_tile_1
                    drawableRects = PREVIEW_STRIP_TILE_1
                    drawableMargins = PREVIEW_STRIP_TILE_1_MARGINS
                }
                2 -> {
                    overlayResId = R.drawable.pcu_pt_preview_strip_setup
                    drawableRects = PREVIEW_STRIP_SETUP
                    drawableMargins = PREVIEW_STRIP_SETUP_MARGINS
                }
                3 -> {
                    overlayResId = R.drawable.pcu_pt_preview_strip_stacked_tiles
                    drawableRects = PREVIEW_STRIP_STACKED_TILES
                    drawableMargins = PREVIEW_STRIP_STACKED_TILES_MARGINS
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        normalOrderItems.value = MDCart.getInstance().normalOrderItems
    }

    override fun onDestroy() {
        super.onDestroy()
       // The guard is needed because onCreateView returns null without inflating when
       // checkProductInfo fails. Detaching the adapter drops its reference back to this fragment.
       if (::viewBinding.isInitialized) {
           viewBinding.previewRecyclerView.adapter = null
       }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each time the fragment is shown again, the toolbar and status bar are restyled and both
        // take the same colour resource.
        if (!hidden){
            activity?.changeToolbarStyleDefault(activity as BaseActivity)
            DeviceUtil.setWindowStatusBarColor(activity as Activity, R.color.order_summary_pt_pcu_text_color)
            (activity as MDUpsellTemplateActivity?)?.getmToolbar()?.setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.order_summary_pt_pcu_text_color))
        }

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (!checkProductInfo()) return null
        // Scoped to the activity, so fragments of the same activity share one
        // DynamicFragmentViewModel.
        viewModel = ViewModelProvider(requireActivity()).get(DynamicFragmentViewModel::class.java)

        viewBinding = MdFragmentUpsellTilesPcuPreviewBinding.inflate(inflater, container, false)
        m_rootView = viewBinding.root
        noThanks = viewBinding.txtNothanks
        layoutContent = viewBinding.layoutContent
        btnAddOrder = viewBinding.buttonPurchase
        bannerLayout = viewBinding.bannerLayout
        banner = viewBinding.imageBanner

        viewBinding.previewRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@TilesPCUPreviewFragment.context, LinearLayoutManager.VERTICAL, false)
            adapter = ContentRecyclerAdapter(this@TilesPCUPreviewFragment)
        }

        val item = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId)
        // Assumes the product info holds at least one SKU; an empty list throws
        // IndexOutOfBoundsException here.
        m_frameSKU = MDUpsellManager.getInstance().productInfo.skus[0]
        // The manager must receive the template id, item uid and SKU key before any code that
        // reads them from the singleton.
        DynamicPCUManager.getInstance().templateId = templateId
        DynamicPCUManager.getInstance().dynamicItemId = item.uid
        DynamicPCUManager.getInstance().skuKey = m_frameSKU.key

        // If uiCell is null, the banner stays visible, isBannerReady is not set and the buttons
        // are not initialised here.
        uiCell?.let {
            banner.visibility = View.GONE

            // Set before refreshPCUView, which otherwise logs and returns immediately.
            isBannerReady = true
            refreshPCUView()
                initCtaButtonView()
                initNoThanksView()
        }
        return m_rootView
    }

    companion object {
        private const val PREVIEW_STRIP_WIDTH = 1080
        private const val PREVIEW_STRIP_HEIGHT = 1080

        /**
         * Right edge 290 + 509 = 799 and bottom 667 + 48 = 715, giving a 491 by 490 slot.
         */
        private val PREVIEW_STRIP_TILE_1 = arrayOf(
                Rect(308, 225, 290 + 509, 667 + 48)
        )

        /**
         * Spans 1272 - 286 = 986 by 1114 - 128 = 986.
         */
        private val PREVIEW_STRIP_SETUP = arrayOf(
                Rect(286, 128, 1272, 1114)

        )

        /**
         * Spans 1068 - 7 = 1061 by 1165 - 115 = 1050.
         */
        private val PREVIEW_STRIP_STACKED_TILES = arrayOf(
                Rect(7, 115, 1068, 1165)
        )

        /**
         * Each strip has one margin row of eight values, matching its single slot rectangle.
         */
        private val PREVIEW_STRIP_TILE_1_MARGINS = arrayOf(
                intArrayOf(0, 0, 0, 0, 0, 0, 0, 0)
        )

        private val PREVIEW_STRIP_SETUP_MARGINS = arrayOf(
                intArrayOf(0, 28, -445, 0, -454, 0, 10, -206)
        )

        private val PREVIEW_STRIP_STACKED_TILES_MARGINS = arrayOf(
                intArrayOf(0, 411, -457, 203, 0, -505, 390, -176)
        )
    }

    override fun refreshPCUView() {
        // The no-argument form forwards false for needRefreshFaceDetect.
        refreshPCUView(false)
    }

    /**
     * The flag is not read; once the banner is ready this method does nothing further.
     */
    override fun refreshPCUView(needRefreshFaceDetect: Boolean)  {
        if(!isBannerReady) {
            Log.e("banner", " banner not ready yet ")
            return
        }
    }

    /**
     * This override and every one below it only call super with the same arguments, so their
     * behaviour comes entirely from DynamicFragment.
     */
    override fun resetWarningButtons(body: ViewGroup, template: PhotoFrameTemplate) {
        super.resetWarningButtons(body, template)
    }

    override fun doAddOrder(): Boolean {
        return super.doAddOrder()
    }

    override fun doRemoveOrder() {
        super.doRemoveOrder()
    }

    /**
     * Declared public, which widens access compared with what the base allows, while still only
     * delegating.
     */
    public override fun isEnableButton(view: View?) {
        super.isEnableButton(view)
    }

    override fun updateAddToOrderButton() {
        super.updateAddToOrderButton()
    }

    override fun updateNothanksContinueButton(){
        super.updateNothanksContinueButton()
    }

    override fun checkoutEnable(b: Boolean) {
        super.checkoutEnable(b)
    }

    override fun initOverlayControls(
        body: ViewGroup,
        template: PhotoFrameTemplate,
        border: Int,
        paddingForShadow: Int,
        pos: Int,
    ) {
        super.initOverlayControls(body, template, border, paddingForShadow, pos)
    }

    override fun updateCurrentOverlay(reload: Boolean) {
        super.updateCurrentOverlay(reload)
    }

    /**
     * The bitmap, layout params and target ImageTouchView are passed through unchanged to the base
     * implementation.
     */
    override fun displayPhoto(
        skuInfo: MDProductFactory.MDSKUInfo,
        bm: Bitmap,
        body: ViewGroup,
        params: ViewGroup.LayoutParams,
        imageView: ImageTouchView,
        reload: Boolean,
    ) {
        super.displayPhoto(skuInfo, bm, body, params, imageView, reload)
    }

    /**
     * Clearing the selected upsell item is left wholly to the base class.
     */
    override fun cleanSelectedUpsellItem() {
        super.cleanSelectedUpsellItem()
    }
}
