/*
 * Feeds a fixed four-row list: row 0 hosts the editable PCUView built from the fragment's
 * template, and rows 1–3 show still strip previews of one photo. Row 0 binds its add-tile overlay
 * first and then posts initPCUView, so the overlay's measured size can size the PCUView. When a
 * photo in row 0 changes, its relative edit meta is stored on the item's photo and rows 1–3 are
 * redrawn. Each strip row picks a source image and hands it to processCartItem, which rotates and
 * crops it into the strip's slot. State shared with the fragment includes templateId, mPCUView and
 * the preview recycler.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDCart.MDCartItem
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.mydeaslib.R
import com.zalrolix.mydeaslib.databinding.MdItemUpsellTilesPcuPreviewBinding
import com.zalrolix.screens.mydeals.MDPhotoEditHelper
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicViewManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate
import com.zalrolix.views.CustomPhotoView
import com.zalrolix.views.pcuview.PCUView

class ContentRecyclerAdapter(val fragment: TilesPCUPreviewFragment) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Created on first use, and only row 0 reads it, so the font asset is loaded only once row 0
     * is bound.
     */
    private val excitedTypeface by lazy {
        Typeface.createFromAsset(fragment.context?.applicationContext?.assets, "fonts/LibreBaskerville-Italic.ttf")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = MdItemUpsellTilesPcuPreviewBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return ItemViewHolder(inflater)
    }

    /**
     * One PCU row plus three strip rows; positions 1–3 must line up with PreviewStripTemplate(pos)
     * and the notifyItemChanged(1..3) calls in onImageChanged.
     */
    override fun getItemCount() = 4

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The first item is the editable PCU view, the rest are preview strips
        if (position == 0)
            // Every row uses the same binding, so viewType is ignored and the row's role comes
            // only from its position.
            bindPCUViewItem((holder as ItemViewHolder).viewBinding as MdItemUpsellTilesPcuPreviewBinding)
        else
            bindPreviewStripItem((holder as ItemViewHolder).viewBinding as MdItemUpsellTilesPcuPreviewBinding, position)
    }

    private fun bindPCUViewItem(binding: MdItemUpsellTilesPcuPreviewBinding) {
        // The row is 7/9 of the screen width; a 1080 px screen gives 840 px, which leaves 120 px
        // margins. The extra 48dp of height makes room for the title.
        val itemWidth = (DeviceUtil.getScreenWidth(fragment.context) * 7f / 9).toInt()
        val itemHeight = itemWidth + DeviceUtil.dp2px(48f)

        binding.itemTitleDescription.visibility = View.VISIBLE
        binding.itemTitleDescription.typeface = excitedTypeface
        binding.itemTitleImg.visibility = View.VISIBLE
        (binding.root.layoutParams as RecyclerView.LayoutParams).run {
            val margin = (DeviceUtil.getScreenWidth(fragment.context) - itemWidth) / 2
            this.width = itemWidth
            this.height = itemHeight
            this.leftMargin = margin
            this.rightMargin = margin
            this.bottomMargin = margin
        }
        binding.itemImageOverlay.run {
            setImageResource(R.drawable.pcu_pt_add_tile)
            setOnClickListener {
                // A null slot opens photo selection without a target slot.
                fragment.openSelectPhoto(null)
            }
            visibility = View.VISIBLE
            // Posting waits until after layout, so itemImageOverlay reports its measured width and
            // height instead of zero.
            post {
                initPCUView(binding, false)
            }
        }
        // The photo layout stays hidden, so only the add-tile overlay shows until onImageChanged
        // swaps the two.
        binding.itemPhotoLayout.visibility = View.INVISIBLE
    }

    private fun initPCUView(binding: MdItemUpsellTilesPcuPreviewBinding, isRefresh: Boolean) {
        // Drops any earlier PCUView so that rebinding row 0 does not stack views.
        binding.itemPhotoLayout.removeAllViews()
        val width = binding.itemImageOverlay.width
        val height = binding.itemImageOverlay.height

        val dynamicItem =
            DynamicItemManager.getInstance().getDynamicItemByTemplateId(fragment.templateId)
        val tmpl = DynamicPCUManager.getInstance().getTemplate(fragment.templateId)
        val layout = DynamicPCUManager.getInstance().getLayout(dynamicItem.templateId, dynamicItem.layoutId)
        val previewWidth = tmpl.width
        val previewHeight = tmpl.height
        // Uses the layout's named overlay when there is one; otherwise the overlay is built from
        // the template's width and height.
        val overlay = if (!TextUtils.isEmpty(layout.overlay)) {
            DynamicPCUManager.getInstance().getOverlay(layout.overlay, tmpl)
        } else {
            DynamicPCUManager.getInstance().getOverlay(previewWidth, previewHeight, tmpl)
        }
        // Copies the overlay's size, drawable rect, margins and free transforms into a
        // PhotoFrameTemplate, which goes with the measured overlay size into getViewParamsMap.
        val template = PhotoFrameTemplate()
        template.originalWidth = overlay.width.toInt()
        template.originalHeight = overlay.height.toInt()
        template.originalDrawableRect = RectF(
            overlay.left.toFloat(),
            overlay.top.toFloat(),
            overlay.right.toFloat(),
            overlay.bottom.toFloat()
        )
        template.originalMargins = overlay.margins
        template.marginsList = ArrayList(overlay.freeTransforms)
        val viewParamsMap = DynamicViewManager.getInstance()
            .getViewParamsMap(fragment.templateId, overlay.url, width, height, template)
        val photoSlotIdList = DynamicViewManager.getInstance()
            .getPhotoSlotIdList(dynamicItem.templateId, dynamicItem.layoutId)
        val captionSlotIdList = DynamicViewManager.getInstance()
            .getCaptionSlotIdList(dynamicItem.templateId, dynamicItem.layoutId)
        // When refreshing, each photo slot's editInfo is cleared. Slots missing from the map are
        // skipped. This adapter only calls with false.
        if (isRefresh) {
            for (photoSlot in photoSlotIdList) {
                if (viewParamsMap[photoSlot] == null) {
                    continue
                }
                viewParamsMap[photoSlot]!!.editInfo = null
            }
        }
        val viewFlags = PCUView.ViewFlag(true, true, true, true)

        val pcuView =
            DynamicViewManager.getInstance().initView(
                fragment.context,
                fragment.templateId,
                viewParamsMap,
                photoSlotIdList,
                captionSlotIdList,
                viewFlags,
                object : PCUView.IPageListener {
                    // Editing and touch are switched on as soon as loading starts.
                    override fun onLoadingStarted(view: PCUView) {
                        view.isEditable = true
                        view.isEnabled = true
                        view.enableTouch(true)
                    }

                    override fun onLoadingFailed(view: PCUView) {

                    }

                    override fun onLoadingComplete(view: PCUView) {
                        fragment.isEnableButton(view)
                    }

                    // An empty slot opens the picker for that slot. A filled slot opens the editor
                    // only when an "edit_photo" UI cell exists, and otherwise falls back to the
                    // picker.
                    override fun onClickPhoto(view: PCUView, slot: String) {
                        if (TextUtils.isEmpty(view.getViewParams(slot).url)) {
                            fragment.openSelectPhoto(slot)
                        } else {
                            if (DynamicPCUManager.getInstance().getUiCell("edit_photo") != null) {
                                fragment.showPhotoEdit(slot)
                            } else {
                                fragment.openSelectPhoto(slot)
                            }
                        }
                    }

                    override fun onClickCaption(view: PCUView, slot: String) {
                        // Blank slot names are ignored.
                        if (!TextUtils.isEmpty(slot)) {
                            fragment.activity.jumpToTextEdit(fragment.templateId, 0, slot)
                        }
                    }

                    override fun onImageChanged(
                        view: PCUView,
                        slot: String,
                        helper: MDPhotoEditHelper
                    ) {
                        // Saves the edit as relative meta on the item's photo for this slot, if
                        // that photo exists. processCartItem later reads editInfo from the item's
                        // default photo.
                        val dynamicPhoto = dynamicItem.getPhoto(slot)
                        if (dynamicPhoto != null) {
                            dynamicPhoto.editInfo = helper.getRelativeMeta()
                        }
                        // Now that a photo is present, the live PCUView takes the place of the
                        // add-tile overlay.
                        binding.itemImageOverlay.visibility = View.INVISIBLE
                        binding.itemPhotoLayout.visibility = View.VISIBLE
                        fragment.viewBinding.previewRecyclerView.adapter?.notifyItemChanged(1)
                        fragment.viewBinding.previewRecyclerView.adapter?.notifyItemChanged(2)
                        fragment.viewBinding.previewRecyclerView.adapter?.notifyItemChanged(3)
                    }

                })
        // The fragment's reference is replaced every time row 0 builds a new PCUView.
        fragment.mPCUView = pcuView
        binding.itemPhotoLayout.addView(pcuView)
    }

    private fun bindPreviewStripItem(binding: MdItemUpsellTilesPcuPreviewBinding, pos: Int) {
        val strip = TilesPCUPreviewFragment.PreviewStripTemplate(pos)
        val itemWidth = (DeviceUtil.getScreenWidth(fragment.context) * 7f / 9).toInt()
        binding.itemTitleDescription.visibility = View.GONE
        binding.itemTitleImg.visibility = View.GONE
        (binding.root.layoutParams as RecyclerView.LayoutParams).run {
            val margin = (DeviceUtil.getScreenWidth(fragment.context) - itemWidth) / 2
            this.width = itemWidth
            // Strip rows are square and have no title space, unlike row 0.
            this.height = itemWidth
            this.leftMargin = margin
            this.rightMargin = margin
            this.bottomMargin = margin
        }
        binding.itemImageOverlay.setImageResource(strip.overlayResId)
        // A recycled holder may still carry row 0's click listener, so it is cleared here.
        binding.itemImageOverlay.setOnClickListener(null)
        binding.itemImageOverlay.isClickable = false
        binding.itemImageOverlay.visibility = View.VISIBLE
        binding.itemPhotoLayout.visibility = View.VISIBLE
        processPhoto(binding, strip, itemWidth)
    }

    private fun processPhoto(
        binding: MdItemUpsellTilesPcuPreviewBinding,
        strip: TilesPCUPreviewFragment.PreviewStripTemplate,
        itemWidth: Int
    ) {
        // Maps the strip's overlay coordinates to on-screen pixels. With overlayWidth 1200 and a
        // row 840 px wide, the scale is 0.7, so a 600-wide drawable rect becomes 420 px. Only the
        // first rect and margin set are used.
        val scale = itemWidth * 1f / strip.overlayWidth
        val margin = strip.drawableMargins[0].run {
            FloatArray(this.size) { i ->
                this[i] * scale
            }
        }
        val params = FrameLayout.LayoutParams(0, 0).apply {
            width = (strip.drawableRects[0].width() * scale).toInt()
            height = (strip.drawableRects[0].height() * scale).toInt()
            topMargin = (strip.drawableRects[0].top * scale).toInt()
            leftMargin = (strip.drawableRects[0].left * scale).toInt()
        }
        val photoView =
            CustomPhotoView(fragment.context).apply {
                setCustomPhotoViewMode(CustomPhotoView.Mode.FRAME_MODE)
                setSrcRect(RectF(0f, 0f, params.width.toFloat(), params.height.toFloat()))
                setDstMargins(margin)
            }

        // A recycled holder may still hold an old photo view or row 0's PCUView.
        binding.itemPhotoLayout.removeAllViews()
        binding.itemPhotoLayout.addView(photoView, params)

        val dynamicPhoto = DynamicItemManager.getInstance()
            .getDynamicItemByTemplateId(fragment.templateId).defaultPhoto

        // The source is the cart item for the default photo's itemID when one exists, otherwise
        // the first normal order item. If that gives null, the bundled preview drawable is used
        // synchronously, and the return skips the async load.
        val cartItem = if (dynamicPhoto == null) {
            fragment.normalOrderItems.value?.run {
                if (this.isEmpty()) {
                    null
                } else {
                    this[0]
                }
            }
        } else {
            MDCart.getInstance()
                .getItemByItemID(dynamicPhoto.itemID)
        } ?: run {
            val bitmap = BitmapFactory.decodeResource(fragment.resources, R.drawable.pt_pcu_preview)
            MDCartItem().apply {
                // Sizes the placeholder cart item to the decoded bitmap, so its edit info starts
                // from the real dimensions.
                this.setWidthHeight(bitmap.width, bitmap.height, false)
            }.also {
                processCartItem(it, bitmap, params, dynamicPhoto, photoView)
            }
            return
        }

        // Loads the preview asynchronously. A null bitmap leaves the photo view empty.
        MDResourceHelper.getInstance().loadImageEnsureComplete(cartItem.preview, null,
            object : FPSimpleImageLoadingListener() {
                override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                    super.onLoadingComplete(imageUri, view, loadedImage)
                    loadedImage?.run {
                        processCartItem(cartItem, this, params, dynamicPhoto, photoView)
                    }
                }

            })

    }

    // Rotates the image by the edit meta and crops it to the area visible in the slot
    fun processCartItem(
        cartItem: MDCartItem?,
        loadedImage: Bitmap,
        layoutParams: FrameLayout.LayoutParams,
        dynamicPhoto: DynamicPhoto?,
        photoView: CustomPhotoView
    ) {
        // A null cart item leaves the photo view unchanged.
        cartItem?.run {
            // Builds the default crop meta for the slot size against the bitmap's dimensions.
            val cropParams = this.initEditInfo_PCU(
                "1x1",
                SizeF(layoutParams.width.toFloat(), layoutParams.height.toFloat()),
                SizeF(layoutParams.width.toFloat(), layoutParams.height.toFloat()),
                MDPhotoEditHelper.BitmapObject(loadedImage.width, loadedImage.height),
                false
            )
            var meta = cropParams.currentMeta

            // A saved relative edit on the default photo overrides the default meta.
            if (dynamicPhoto != null && dynamicPhoto.editInfo != null) {
                cropParams.setRelativeMeta(dynamicPhoto.editInfo)
                meta = cropParams.currentMeta
            }

            val srcRect =
                RectF(0f, 0f, loadedImage.width.toFloat(), loadedImage.height.toFloat())
            // The visible area in bitmap pixels is the slot size divided by zoom; a 420×420 slot
            // at zoom 2 shows a 210×210 region.
            val dstRect = RectF(
                0f,
                0f,
                layoutParams.width / meta.zoom,
                layoutParams.height / meta.zoom
            )
            val matrix = Matrix()
            // Converts the rotation from radians to degrees and turns about the origin. mapRect
            // then turns srcRect into the rotated bounds; at 90° a W×H rect maps to x in [-H,0]
            // and y in [0,W].
            matrix.postRotate(Math.toDegrees(meta.rotate.toDouble()).toFloat(), 0f, 0f)
            matrix.mapRect(srcRect)
            // The rotated bitmap starts at the top-left of those bounds, so the offset has to be
            // shifted by them next.
            val originBitmap = Bitmap.createBitmap(
                loadedImage, 0, 0, loadedImage.width, loadedImage.height,
                matrix, true
            )

            matrix.reset()
            // Only negative bounds contribute, which moves the offset into the rotated bitmap's
            // coordinates.
            matrix.postTranslate(
                if (srcRect.left < 0) srcRect.left else 0f,
                if (srcRect.top < 0) srcRect.top else 0f
            )

            // The offset in bitmap pixels is the meta offset divided by zoom; mapPoints applies
            // the translation to it.
            val offset = floatArrayOf(meta.offsetX / meta.zoom, meta.offsetY / meta.zoom)
            matrix.mapPoints(offset)

            val drawableRect =
                RectF(0f, 0f, originBitmap.width.toFloat(), originBitmap.height.toFloat())
            // The crop window sits at the absolute offset with dstRect's size, clipped to the
            // rotated bitmap. If they do not overlap, intersect leaves drawableRect as the whole
            // bitmap.
            drawableRect.intersect(
                RectF(
                    Math.abs(offset[0]),
                    Math.abs(offset[1]),
                    Math.abs(offset[0]) + dstRect.width(),
                    Math.abs(offset[1]) + dstRect.height()
                )
            )

            var dstBitmap: Bitmap = originBitmap

            try {
                // An empty dstRect keeps the uncropped rotated bitmap. A failed crop, such as one
                // with zero width, is logged and falls back the same way.
                if (!dstRect.isEmpty) {
                    dstBitmap = Bitmap.createBitmap(
                        originBitmap,
                        drawableRect.left.toInt(),
                        drawableRect.top.toInt(),
                        drawableRect.width().toInt(),
                        drawableRect.height().toInt()
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            photoView.setImageBitmap(dstBitmap)
        }
    }
}
