/*
 * Carousel variant of the list page logic: it publishes banner data, turns sale categories into
 * carousel rows, and sends Amplitude and tracking events.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import androidx.lifecycle.MutableLiveData

import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.mydeaslib.R
import com.zalrolix.mydeaslib.series.MTEntity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem

class CarouselVMImpl(viewModel: SeriesPcuListViewModel): ViewModelImpl(viewModel) {
    val banner = MutableLiveData<Any?>()

    /**
     * postValue delivers the banner asynchronously. Only categories with isSale set become rows,
     * each using the carousel layout, so three categories with one on sale give a single entry.
     */
    override fun composeData(bannerData: Any?, categories: List<SeriesPcuCategoryItem>): ArrayList<MTEntity> {
        banner.postValue(bannerData)
        val items = arrayListOf<MTEntity>().apply {
            clear()
            val layoutId = R.layout.md_adapter_series_carousel
            addAll(MTEntity.fromDatas(layoutId, categories.filter { it.isSale }))
        }
        return items
    }

    /**
     * Runs the inherited click tracking before sending the carousel click event.
     */
    override fun trackClick() {
        super.trackClick()
        AmplitudeEventHelper.sendAmplitudeEvent("Frame.Carousel.Click", getAmpExtra())
    }

    /**
     * Sends both an Amplitude event and a TrackRepository view event, with no inherited tracking.
     */
    fun trackNoThanksClick() {
        AmplitudeEventHelper.sendAmplitudeEvent("Frame.Carousel.NoThanks.Click", getAmpExtra())
        TrackRepository.getInstance().trackView("frame2_carousel_nothanks_click", getTrackExtra(), null)
    }

    override fun trackView() {
        super.trackView()
        AmplitudeEventHelper.sendAmplitudeEvent("Frame.Carousel.View", getAmpExtra())
    }
}
