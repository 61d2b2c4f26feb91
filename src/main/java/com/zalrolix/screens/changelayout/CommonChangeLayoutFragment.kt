/*
 * Shows the alternative layouts of one dynamic template, lets the user add or remove photos, and
 * writes the chosen layout back when the screen closes. setArguments reads the template and layout
 * ids, makes one copy of the stored item per layout, sorted by sort, and groups the copies by
 * photo slot count. Only the group whose slot count equals the current photo count is listed, so
 * selecting or unselecting a photo swaps the visible group. Binding pushes the shared
 * selectedPhotos and cartItems into whichever copy is shown, and onPhotoDismiss copies the current
 * item into the stored one before finishing the activity.
 */
package com.zalrolix.screens.changelayout

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.common.MDCart
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.workflow.selectphoto.common.Album
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicViewManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate
import java.util.Collections

class CommonChangeLayoutFragment :
    BaseChangeLayoutFragment<DynamicItem, CommonChangeLayoutFragment.ChangeLayoutViewHolder>() {
    /**
     * Serves as dataList; filterItemsBySlotSize replaces this list rather than editing it.
     */
    private var currentDynamicItems: MutableList<DynamicItem> = mutableListOf()
    /**
     * Every layout copy keyed by slot count. For example, layouts with 1, 2 and 2 slots give {1:
     * [a], 2: [b, c]}.
     */
    private lateinit var dynamicItemsSlotSizeMap: Map<Int, List<DynamicItem>>
    private lateinit var templateId: String
    private lateinit var layoutId: String
    private lateinit var dynamicTemplate: DynamicTemplate
    
    private var itemWidth = 0
    private var itemHeight = 0
    
    /**
     * onViewCreated reads dynamicTemplate, so arguments must be set before the view is created. A
     * null Bundle leaves the lateinit fields unset.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        args?.let { it ->
            val _templateId = it.getString("templateId", "")
            templateId = _templateId
            layoutId = it.getString("layoutId", "")
            dynamicTemplate = DynamicPCUManager.getInstance().getTemplate(_templateId)
            // Runs last because generateItems reads both templateId and layoutId.
            generateItems()
        }
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        itemWidth = layoutItemWidth
        // apply(parent, viewType) writes the measured parent height back to this shared value, so
        // a later view creation starts from the last measured height.
        itemHeight = BaseChangeLayoutFragment.itemHeight
        super.onViewCreated(view, savedInstanceState)
        if (dynamicTemplate.chooseLayoutTitle.isNotBlank()) {
            setToolBarTitle(dynamicTemplate.chooseLayoutTitle)
        }
    }
    
    private fun generateItems() {
        val template = DynamicPCUManager.getInstance().getTemplate(templateId)
        val dynamicItem = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId)
        // Cart items whose itemID matches no photo are dropped before copying, so every layout
        // copy carries only cart items backed by a photo.
        alignCartItemsWithPhotos(dynamicItem)
        val layouts = template.layouts.sortedBy {
            it.sort
        }
        val allItems = layouts.map {
            // The copies differ only in layoutId.
            val copyDynamicItem = dynamicItem.copy()
            copyDynamicItem.layoutId = it.layoutId
            copyDynamicItem
        }
        dynamicItemsSlotSizeMap = allItems.groupBy {
            it.layout.photoSlots.size
        }
        // The list starts with the layouts whose slot count equals the stored photo count. For
        // example, 3 photos show only 3-slot layouts.
        filterItemsBySlotSize(dynamicItem.photos.size)
        // The shared selection is seeded only if the preselected layout is in that group.
        currentDynamicItems.firstOrNull { it.layoutId == layoutId }?.let {
            selectedPhotos.addAll(it.photos)
            cartItems.addAll(it.cartItems)
        }
    }

    /**
     * Example: with itemWidth 300 and padding 10, the package is 280 wide. If paddingToSide is 12
     * and itemSpace is 48 px, the margin is 24-12-10=2. If paddingToSide is 30, the result -16 is
     * clamped to -10.
     */
    override fun getItemHorizontalMargin(dynamicItem: DynamicItem): Int {
        val pcuViewPadding = DynamicViewManager.getInstance()
            .getPCUViewPaddingToOverlay(dynamicItem, itemWidth, itemHeight)
        val packageSizeF = itemWidth - 2 * pcuViewPadding
        val paddingToSide =
            DynamicViewManager.getInstance().getOverlayPaddingToContent(dynamicItem, packageSizeF)
        return (itemSpace / 2 - paddingToSide - pcuViewPadding).coerceAtLeast(-pcuViewPadding)
    }
    
    // Keep only the layouts that have exactly slotSize photo slots
    private fun filterItemsBySlotSize(slotSize: Int) {
        // An unmatched slot count yields an empty list, so no layout is shown.
        currentDynamicItems =
            (dynamicItemsSlotSizeMap[slotSize] ?: Collections.emptyList()) as MutableList<DynamicItem>
    }
    
    override fun trackView() {
        McTrackingUtils.trackChangeLayoutView("change_layout_dynamic")
    }
    
    /**
     * Matches OnCreateViewHolder.apply. The root fills the parent, and the centred FrameLayout is
     * itemWidth wide and full height.
     */
    override fun apply(parent: ViewGroup, viewType: Int): ChangeLayoutViewHolder {
        itemHeight = parent.height
        
        BaseChangeLayoutFragment.itemHeight = itemHeight
        
        val root = RelativeLayout(requireContext())
        root.gravity = Gravity.CENTER
        root.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val pcuViewContainer = FrameLayout(requireContext())
        val pcuContainerLayoutParams = ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        pcuViewContainer.layoutParams = pcuContainerLayoutParams
        root.addView(pcuViewContainer)
        
        return ChangeLayoutViewHolder(root, pcuViewContainer)
    }
    
    /**
     * Matches OnBindViewHolder.apply. Every bound copy receives the same shared photo and cart
     * lists. Its slots are cleared and then rebuilt by alignPhotosWithSlots.
     */
    override fun apply(holder: ChangeLayoutViewHolder, realPosition: Int, infinitySize: Boolean) {
        val item = currentDynamicItems[realPosition]
        item.photoSlots.clear()
        item.photos = selectedPhotos as ArrayList<DynamicPhoto>
        item.cartItems = cartItems as ArrayList<MDCart.MDCartItem>
        item.alignPhotosWithSlots()
        val lp = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // In a repeating list, items wrap their content and are spaced by the computed margins.
        // Otherwise, one item fills the width.
        if (infinitySize) {
            val margin = getItemHorizontalMargin(item)
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.leftMargin = margin
            lp.rightMargin = margin
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.leftMargin = 0
            lp.rightMargin = 0
        }
        // A recycled holder still holds the previous view.
        holder.pcuViewContainer.removeAllViews()
        holder.pcuViewContainer.addView(generatePCUView(item, itemWidth, itemHeight))
        // Tapping any layout acts like Done.
        holder.itemView.setOnClickListener {
            picker.dimissSelectPhoto()
            onPhotoDismiss(true)
        }
    }
    
    override fun internalPhotoSelected(
        hostView: View?,
        albumName: String?,
        photo: Photo,
        album: Album?,
        faceResult: WDFaceResult?
    ) {
        val cartItem = addPhotoToCartItem(photo, albumName, faceResult)
        
        // The count is one higher because the new photo is added below. For example, with 2 photos
        // selected, the 3-slot layouts are listed.
        filterItemsBySlotSize(selectedPhotos.size + 1)
        
        // The photo links to its cart item only through itemID.
        val dynamicPhoto = DynamicPhoto()
        dynamicPhoto.itemID = cartItem.itemID
        cartItems.add(cartItem)
        selectedPhotos.add(dynamicPhoto)
        updateChangeLayout()
    }
    
    override fun internalPhotoUnselected(hostView: View?, albumName: String?, unselectedPhoto: Photo) {
        // Photos are removed first because their itemIDs are found through the cart items that are
        // deleted next.
        val items = cartItems.filter { item -> item.photoId == unselectedPhoto.id }
        items.forEach { item ->
            selectedPhotos.removeIf { photo -> photo.itemID == item.itemID }
        }
        cartItems.removeIf { item -> item.photoId == unselectedPhoto.id }

        filterItemsBySlotSize(selectedPhotos.size)
        updateChangeLayout()
        picker.updatePhotoCountAndSelect()
    }
    
    /**
     * Keeps cart order and duplicate photo ids.
     */
    override fun getPreviewList(): ArrayList<String> =
        cartItems.map { item -> item.photoId }.toCollection(ArrayList())
    
    override fun release() {
    
    }
    
    override val dataList: MutableList<DynamicItem>
        get() = currentDynamicItems
    
    /**
     * The index of the preselected layout in the visible group, or 0 when it is absent.
     */
    override val initialPosition: Int
        get() = currentDynamicItems.indexOfFirst {
            it.layoutId == layoutId
        }.coerceAtLeast(0)
    
    override val maxLayoutSize: Int
        get() = DynamicPCUManager.getInstance().getTemplate(templateId).layoutMaxSlotSize
    
    class ChangeLayoutViewHolder(itemView: View, val pcuViewContainer: FrameLayout) :
        RecyclerView.ViewHolder(itemView)
    
    private fun alignCartItemsWithPhotos(dynamicItem: DynamicItem?) {
        dynamicItem?.let { item ->
            item.cartItems.removeIf { cartItem ->
                !item.photos.any { photo -> photo.itemID == cartItem.itemID }
            }
        }
    }
    
    /**
     * On Done, the stored item takes the current item's values, or is reset if no layout is
     * listed. MDUpsellManager then gets the last cart item, or is cleared if there are none.
     */
    override fun onPhotoDismiss(clickDone: Boolean) {
        val dynamicItem = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId)
        if (clickDone) {
            if (dataList.isNotEmpty()) {
                dynamicItem.copyValue(currentSelectedItem)
            } else {
                dynamicItem.resetPhotoInfoAndLayout()
            }
            if (cartItems.isNotEmpty()) {
                MDUpsellManager.getInstance().setSelectedCartItem(cartItems.last())
            } else {
                MDUpsellManager.getInstance().cleanInstanceState()
            }
        }
        activity?.setResult(if (clickDone) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        activity?.finish()
    }
    
    /**
     * 16 dp in pixels, recomputed on each read.
     */
    override val itemSpace: Int
        get() = DeviceUtil.dp2px(16F)
}
