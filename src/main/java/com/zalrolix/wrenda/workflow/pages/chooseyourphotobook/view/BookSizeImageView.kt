/*
 * Shows one size image for a photo-book size option and, when that image entry carries a
 * rectangle, overlays a thumbnail of the photo book on it. initData picks the entry at the given
 * index from the image list for the current screen orientation and loads it from a URL or a
 * resource. It then posts to the image view so that, after layout, the rectangle is scaled to view
 * size and shifted by the image matrix's vertical translation. Taps on the image report the
 * BookSizeInfo to the optional listener.
 */
package com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.wrenda.R
import com.zalrolix.wrenda.databinding.ItemBookSizeImageBinding
import com.zalrolix.wrenda.mode.WDPhotoBook
import com.zalrolix.wrenda.workflow.pages.changelayout.SelectLayoutViewGroup
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.SelectSizeHelper
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model.BookSizeInfo
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageViewProvider

class BookSizeImageView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Shows ic_empty while loading, caches in memory and on disk, and honours EXIF orientation.
     */
    private val options: FPDisplayImageOptions = FPDisplayImageOptions.Builder()
        .showImageLoading(R.drawable.ic_empty)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .build()
    private lateinit var binding: ItemBookSizeImageBinding

    constructor(context: Context) : this(context, null)

    interface ViewPagerItemListener {
        fun onClickImage(bookSizeInfo: BookSizeInfo)
    }

    init {
        initView()
    }

    private fun initView() {
        binding = ItemBookSizeImageBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * index must be valid for the orientation's image list, or sizeImage[index] throws. Each call
     * with a non-null rectF adds one more book view to rootLayout.
     */
    fun initData(
            index: Int,
            info: BookSizeInfo,
            photoBook: WDPhotoBook,
            viewPagerItemListener: ViewPagerItemListener?
    ) {
        val sizeImage = info.getSizeImage(DeviceUtil.isScreenLandscape(context))

        // A null or empty url falls back to the entry's resource id.
        val isUrl = !TextUtils.isEmpty(sizeImage[index].url)
        if (isUrl) {
            FPImageLoader.getInstance().displayImage(sizeImage[index].url, binding.ivBookImage, options)
        } else {
            binding.ivBookImage.setImageResource(sizeImage[index].resId)
        }

        val rectF = sizeImage[index].rectF
        if (rectF != null) {
            // The image matrix is only known after layout, so the book view is placed once the image is laid out
            binding.ivBookImage.post {
                val geCovertLayoutParams = geCovertLayoutParams(rectF)
                val bookView = getBookView(photoBook, geCovertLayoutParams.width)
                // Index 0 makes the book view the first child of rootLayout, so it draws beneath
                // later children.
                binding.rootLayout.addView(bookView, 0, geCovertLayoutParams)
            }
        }

        binding.ivBookImage.setOnClickListener {
            viewPagerItemListener?.onClickImage(info)
        }
    }

    /**
     * Example: view width 300 and image width 1000 give scale 0.3, so rect (100,200,500,600)
     * becomes (30,60,150,180). That yields a 120x120 view with left margin 30 and top margin 60
     * plus the matrix's translate-y.
     */
    private fun geCovertLayoutParams(rectF: RectF): LayoutParams {
        val imageMatrix = binding.ivBookImage.imageMatrix
        val values = FloatArray(9)
        imageMatrix.getValues(values)
        val dy: Float = values[Matrix.MTRANS_Y]
        val scaleRectF = getScaleRectF(rectF)
        // Width and height round up with ceil, while the margins below are truncated by toInt.
        val layoutParams = LayoutParams(Math.ceil(scaleRectF.width().toDouble()).toInt(), Math.ceil(scaleRectF.height().toDouble()).toInt())
        layoutParams.gravity = Gravity.TOP
        layoutParams.leftMargin = scaleRectF.left.toInt()
        layoutParams.topMargin = (scaleRectF.top + dy).toInt()
        return layoutParams
    }

    fun getScaleRectF(rectF: RectF): RectF {
        val scale = getScale()
        return RectF(rectF.left * scale, rectF.top * scale, rectF.right * scale, rectF.bottom * scale)
    }

    /**
     * Only the width ratio is used, so both axes scale by the same factor.
     */
    fun getScale(): Float {
        return SelectSizeHelper.getViewSize().width.toFloat() / SelectSizeHelper.getImageSize(context).width
    }

    /**
     * Half the difference between the space above the rectangle and the space below it, in view
     * pixels. Example: image height 1000 with top 200 and bottom 700 gives (200-300)/2 = -50
     * before scaling.
     */
    fun getImageCropDy(rectF: RectF): Float {
        val scale = getScale()
        val height = SelectSizeHelper.getImageSize(context).height
        val extraDy = (rectF.top - (height - rectF.bottom)) / 2.0f
        Log.i("BookSizeImageView", "  extraDy= $extraDy")
        return extraDy * scale
    }

    /**
     * Wraps the thumbnail generated for the book's uuid at bookWidth. If the provider returns
     * null, an empty container is returned.
     */
    fun getBookView(photoBook: WDPhotoBook, bookWidth: Int): FrameLayout {
        val frameLayout = SelectLayoutViewGroup(context)
        val generateThumbnailView = WDPageViewProvider.instance().generateThumbnailView(context, bookWidth, photoBook.uuid)

        if (generateThumbnailView != null) {
            frameLayout.addView(generateThumbnailView)
        }
        return frameLayout
    }

}
