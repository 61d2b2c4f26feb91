/*
 * Composes the same banner-then-categories row list as the flat variant, but tags category rows
 * with the md_adapter_category_series_pcu layout. It adds an Amplitude view event on top of the
 * base view tracking, while click tracking is left to the base class.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.mydeaslib.R
import com.zalrolix.mydeaslib.series.MTEntity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem

class NetflixVMImpl constructor(viewModel: SeriesPcuListViewModel):ViewModelImpl(viewModel){
    
    override fun composeData(banner: Any?, categories: List<SeriesPcuCategoryItem>): ArrayList<MTEntity> {
        return ArrayList<MTEntity>().apply {
            clear()
            if (banner != null) {
                add(MTEntity(R.layout.md_adapter_series_pcu_list_banner).apply { data = banner!! })
            }
            addAll(MTEntity.fromDatas(R.layout.md_adapter_category_series_pcu, categories as List<Any>))
        }
    }


    override fun trackView() {
        super.trackView()
        // Runs after the base tracking, so both events fire; the event's extras come from
        // getAmpExtra.
        AmplitudeEventHelper.sendAmplitudeEvent("Frame.Selection.View", getAmpExtra())
    }

    override fun trackClick() {
        super.trackClick()
    }
}
