/*
 * Composes the flat list's rows. An optional banner row comes first, followed by one row per
 * category, and each row's layout id doubles as its view type.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import com.zalrolix.mydeaslib.R
import com.zalrolix.mydeaslib.series.MTEntity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem

class ListVMFlatImpl constructor(viewModel: SeriesPcuListViewModel):ViewModelImpl(viewModel){

    override fun composeData(banner: Any?, categories: List<SeriesPcuCategoryItem>): ArrayList<MTEntity> {
        return ArrayList<MTEntity>().apply {
            clear()
            if (banner != null) {
                add(MTEntity(R.layout.md_adapter_series_pcu_list_banner).apply { data = banner!! })
            }
            // Tags categories with the md_adapter_series_pcu_list layout, the category view type
            // that SeriesPcuAdapter creates and binds.
            addAll(MTEntity.fromDatas(R.layout.md_adapter_series_pcu_list, categories as List<Any>))
        }
    }
}
