/*
 * Draws a banner image for the first photo book in the cart, with a live thumbnail of that book's
 * page warped into a region of the banner. setData picks the banner data by print type and loads
 * the banner bitmap asynchronously. When loading completes, the children are rebuilt: updateView
 * adds a distorting container holding the page thumbnail, then the banner image is added after it
 * so it draws on top. Every banner coordinate is multiplied by one scale factor, which maps the
 * banner's design width onto this view's width.
 */
package com.zalrolix.wrenda.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener
import com.zalrolix.imagelib.imageloader.FPImageScaleType
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer
import com.zalrolix.views.pcuview.DistortFrameLayout
import com.zalrolix.wrenda.info.SendFriendBookInfo
import com.zalrolix.wrenda.info.SendFriendInfo
import com.zalrolix.wrenda.mode.PBCart
import com.zalrolix.wrenda.mode.WDPhotoBook
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageViewProvider

class SendFriendBookView : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * The bitmap is kept only in the memory cache, scaled exactly and decoded as full ARGB_8888.
     */
    private val options = FPDisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(false)
        .imageScaleType(FPImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .displayer(FPSimpleBitmapDisplayer())
        .build()
    private lateinit var overlayImageView: AppCompatImageView

    fun setData(sendFriendInfo: SendFriendInfo) {
        // Nothing is loaded or cleared when the cart has no photo book, so any earlier content
        // stays.
        val photoBook = PBCart.getInstance().firstPhotoBook ?: return
        val bannerInfo: SendFriendBookInfo = getBannerInfoByBookType(photoBook, sendFriendInfo)
        // layoutParams must already be assigned by the parent when this runs. Example: a view 500
        // px wide and a reorderFriendWidth of 1000 give scale 0.5.
        val scale = layoutParams.width / bannerInfo.reorderFriendWidth

        FPImageLoader.getInstance().loadImage(bannerInfo.reorderFriendUrl,
            options,
            object : FPImageLoadingListener {
                override fun onLoadingStarted(imageUri: String?, view: View?) {
                }

                override fun onLoadingFailed(
                    imageUri: String?, view: View?,
                    failReason: FPFailReason?
                ) {

                }

                override fun onLoadingComplete(
                    imageUri: String?,
                    view: View?, loadedImage: Bitmap
                ) {
                    // The load may finish after the view left the window; adding children then is
                    // skipped.
                    if (!isAttachedToWindow) {
                        return
                    }
                    // Clearing first keeps repeated setData calls from stacking old thumbnails and
                    // banners.
                    removeAllViews()
                    overlayImageView = AppCompatImageView(context).apply {
                        setImageBitmap(loadedImage)
                    }
                    // The thumbnail container is added inside updateView before the banner, so the
                    // banner draws over it; if updateView returns early, only the banner is shown.
                    updateView(photoBook, bannerInfo, scale)
                    addView(overlayImageView)
                }

                override fun onLoadingCancelled(imageUri: String?, view: View?) {
                }
            })
    }

    /**
     * Places the page thumbnail at the banner's left/top offsets and warps it using the scaled
     * margin values.
     */
    private fun updateView(
        photoBook: WDPhotoBook,
        sendFriendBookInfo: SendFriendBookInfo,
        scale: Float
    ) {

        // Each margin value is multiplied by the same scale as the banner so the warp matches the
        // scaled image.
        val marginsFinal: MutableList<Float> = mutableListOf()
        sendFriendBookInfo.reorderFriendMargins.forEach {
            marginsFinal.add(it * scale)
        }
        // Example: left 100, right 700 and scale 0.5 give a 300 px wide thumbnail.
        val pageWidth =
            (sendFriendBookInfo.reorderFriendRight - sendFriendBookInfo.reorderFriendLeft) * scale

        // No thumbnail view means nothing is added for the page.
        val pageView = WDPageViewProvider.instance()
            .generateThumbnailView(context, pageWidth.toInt(), photoBook.uuid)
            ?: return
        val subViewContainer = DistortFrameLayout(context)
        // With the same example, left 100 becomes a leftMargin of 50 px; the fractional part is
        // dropped by toInt.
        val containerParams = LayoutParams(pageView.width, pageView.height).apply {
            leftMargin = (sendFriendBookInfo.reorderFriendLeft * scale).toInt()
            topMargin = (sendFriendBookInfo.reorderFriendTop * scale).toInt()
        }

        Log.i(
            TAG,
            "pageWidth  = $pageWidth  scale = $scale marginsFinal = $marginsFinal  "
        )
        val destRect = RectF(0f, 0f, pageView.width.toFloat(), pageView.height.toFloat())
        // The destination rectangle covers the whole thumbnail, so the margins warp the full page
        // area.
        subViewContainer.enableDistortFeature(marginsFinal.toFloatArray(), destRect)

        // Add thumbnail view to container
        addView(subViewContainer, containerParams)
        subViewContainer.addView(pageView)

    }

    companion object {
        const val TAG = "SendFriendBookView"
        /**
         * Rectangle print types read from sendFriendInfo.rectangle, square ones from
         * sendFriendInfo.square.
         */
        fun getBannerInfoByBookType(
            book: WDPhotoBook,
            sendFriendInfo: SendFriendInfo
        ): SendFriendBookInfo {
            return when (book.printType) {
                WDPhotoBook.PrintType.SmallSoft -> {
                    sendFriendInfo.rectangle.po5x7Info
                }

                WDPhotoBook.PrintType.SmallHard -> {
                    sendFriendInfo.rectangle.po6x7Info
                }

                WDPhotoBook.PrintType.LargeHard -> {
                    sendFriendInfo.rectangle.po8x11Info
                }

                WDPhotoBook.PrintType.SquareSmallSoft -> {
                    sendFriendInfo.square.po6x6Info
                }

                WDPhotoBook.PrintType.SquareSmallHard -> {
                    sendFriendInfo.square.po8x8Info
                }

                WDPhotoBook.PrintType.SquareLargeHard -> {
                    sendFriendInfo.square.po12x12Info
                }
                else -> {
                    // Any other print type reuses the same entry as SmallSoft.
                    sendFriendInfo.rectangle.po5x7Info
                }
            }
        }
    }


}
