/*
 * A vertical list with one equally weighted row per BookSizeInfo, each holding a
 * WelcomePageIndicator and an optional burst badge. updateView rebuilds all rows and then calls
 * setViewPager. setViewPager attaches every indicator to the pager without its own listener and
 * registers a single listener that forwards each page event to all indicators. Before registering,
 * the previous listener is removed from the previously listened pager, so repeated updates do not
 * stack listeners.
 */
package com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.wrenda.R
import com.zalrolix.wrenda.databinding.BookSizeIndicatorItemBinding
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model.BookSizeInfo
import com.zalrolix.wrenda.workflow.pages.welcome.WelcomePageIndicator

class IndicatorView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val options: FPDisplayImageOptions = FPDisplayImageOptions.Builder()
        .showImageLoading(R.drawable.ic_empty)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .build()
    private val listIndicatorList: MutableList<WelcomePageIndicator> = ArrayList()
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    private var listenedViewPager: ViewPager? = null

    constructor(context: Context) : this(context, null)

    init {
        initView()
    }

    private fun initView() {
    }

    /**
     * The count comes from the first entry's image list for the current orientation, and every
     * indicator gets this same count. An empty list throws here.
     */
    fun getItemCount(bookSizeInfoList: List<BookSizeInfo>): Int {
        return bookSizeInfoList[0].getSizeImage(DeviceUtil.isScreenLandscape(context)).size
    }

    private fun setViewPager(viewPager: ViewPager, list: List<BookSizeInfo>) {
        for (indicator in listIndicatorList) {
            indicator.setRealSize(getItemCount(list))
            indicator.setViewPagerWithoutListener(viewPager)
        }
        // Removes the listener added by the last call from the pager it was added to, which may
        // differ from viewPager.
        pageChangeListener?.let { listenedViewPager?.removeOnPageChangeListener(it) }
        val listener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                for (indicator in listIndicatorList) {
                    indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }
            }

            override fun onPageSelected(position: Int) {
                for (indicator in listIndicatorList) {
                    indicator.onPageSelected(position)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                for (indicator in listIndicatorList) {
                    indicator.onPageScrollStateChanged(state)
                }
            }

        }
        viewPager.addOnPageChangeListener(listener)
        pageChangeListener = listener
        listenedViewPager = viewPager
    }

    fun updateView(viewPager: ViewPager, list: List<BookSizeInfo>) {
        // Clearing both the child views and the indicator list keeps them in step, so no stale
        // indicators receive page events.
        removeAllViews()
        listIndicatorList.clear()
        orientation = VERTICAL
        // Each row gets height 0 and weight 1/size. With three entries, each row takes a third of
        // the height. An empty list adds no rows and never reaches getItemCount.
        val size = list.size.toFloat()
        for (info in list) {
            // The row is inflated without attaching so it can be added once with the weighted
            // params.
            val inflate = BookSizeIndicatorItemBinding.inflate(LayoutInflater.from(context), this, false)
            val layoutParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f / size)
            listIndicatorList.add(inflate.indicator)
            updateBurst(inflate.ivBurst, info)
            addView(inflate.root, layoutParam)
        }
        setViewPager(viewPager, list)
    }

    /**
     * A burstUrl starting with "https" is loaded through the image loader. Any other non-empty
     * value is parsed as a resource id, and a non-numeric string throws NumberFormatException. A
     * null or empty value hides the badge.
     */
    private fun updateBurst(ivBookBurst: ImageView, info: BookSizeInfo) {
        setLayoutParam(ivBookBurst)
        val burstUrl = info.burstUrl
        if (!TextUtils.isEmpty(burstUrl)) {
            ivBookBurst.visibility = View.VISIBLE
            if (burstUrl!!.startsWith("https")) {
                FPImageLoader.getInstance().displayImage(burstUrl, ivBookBurst, options)
            } else {
                ivBookBurst.setImageResource(burstUrl.toInt())
            }
        } else {
            ivBookBurst.visibility = View.GONE
        }
    }

    /**
     * Sets a square of 40dp scaled by the device's height density ratio. It mutates the inflated
     * view's existing layoutParams in place.
     */
    private fun setLayoutParam(ivBookBurst: ImageView) {
        val heightDensityRatio = DeviceUtil.getHeightDensityRatio()
        ivBookBurst.layoutParams.width = (DeviceUtil.dp2px(40f)*heightDensityRatio).toInt()
        ivBookBurst.layoutParams.height = (DeviceUtil.dp2px(40f)*heightDensityRatio).toInt()
    }


}
