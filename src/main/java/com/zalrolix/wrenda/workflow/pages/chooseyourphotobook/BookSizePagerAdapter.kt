/*
 * Supplies a ViewPager with pages that each stack one BookSizeImageView per BookSizeInfo, all
 * showing the same image index. getCount reports a count many times larger than the real image
 * count, and instantiateItem folds each position back into range with a modulo. The page root is
 * both added to the container and returned as the page key, which lets isViewFromObject and
 * destroyItem work by identity.
 */
package com.zalrolix.wrenda.workflow.pages.chooseyourphotobook

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.wrenda.databinding.ItemBookSizePageViewBinding
import com.zalrolix.wrenda.mode.WDPhotoBook
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model.BookSizeInfo
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.view.BookSizeImageView

class BookSizePagerAdapter(
    private val activity: Activity, private val bookSizeInfoList: List<BookSizeInfo>,
    private val photoBook: WDPhotoBook, viewPagerItemListener: BookSizeImageView.ViewPagerItemListener?
) :
    PagerAdapter() {
    private val viewPagerItemListener: BookSizeImageView.ViewPagerItemListener?

    init {
        this.viewPagerItemListener = viewPagerItemListener
    }

    /**
     * The real image count comes from the first entry's images for the current orientation, so an
     * empty bookSizeInfoList makes this throw.
     */
    val itemCount: Int
        get() = bookSizeInfoList[0].getSizeImage(DeviceUtil.isScreenLandscape(activity)).size

    override fun getCount(): Int {
        // Gives a large scrollable range that repeats every itemCount pages, e.g. 3 images give
        // 6000 positions.
        return itemCount * 2000
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var position = position
        val binding: ItemBookSizePageViewBinding =
            ItemBookSizePageViewBinding.inflate(activity.getLayoutInflater(), container, false)
        // Folds the virtual position into a real image index, e.g. with itemCount 3, position 4
        // becomes 1.
        position = position % itemCount
        // The weight sum equals the number of size entries and each child has weight 1, so two
        // entries each take half the space.
        binding.getRoot().setWeightSum(bookSizeInfoList.size.toFloat())
        for (bookSizeInfo in bookSizeInfoList) {
            val bookSizeImageView = BookSizeImageView(
                container
                    .getContext()
            )
            bookSizeImageView.initData(position, bookSizeInfo, photoBook, viewPagerItemListener)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f
            )
            binding.getRoot().addView(bookSizeImageView, params)
        }
        // The root must be attached and returned as the same object, because destroyItem removes
        // it and isViewFromObject matches it by identity.
        container.addView(binding.getRoot())
        return binding.getRoot()
    }
}
