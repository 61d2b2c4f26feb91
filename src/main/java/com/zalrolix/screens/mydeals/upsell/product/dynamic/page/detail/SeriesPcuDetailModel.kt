/*
 * Loads data for the series detail page: page JSON by id, a banner from its banner_detail field,
 * and a parsed template for a chosen category item. getPageDate and getTemplate block the calling
 * thread in blockingFirst until the first value arrives.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import com.zalrolix.repository.MyDealsRepository
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager
import com.zalrolix.utils.checkCrucialData
import com.zalrolix.views.getBannerByUrl
import org.json.JSONObject

open class SeriesPcuDetailModel {

    /**
     * Always TREE; nothing in this class changes it.
     */
    val optionMode: OptionMode
        get() = OptionMode.TREE

    fun getPageDate(id : String?): JSONObject {
        return MyDealsRepository.getInstance().getSeriesProductDetailO(id).blockingFirst()
    }

    fun getBanner(json: JSONObject): Any? {
        return getBannerByUrl(json.optString("banner_detail"))
    }
    fun getTemplate(value: SeriesPcuCategoryItem): JSONObject {
        // GetSkuTemplate
        val skuInfo = MDProductFactory.MDSKUInfo().apply {
            key = value.skuCode
            configuration = checkCrucialData(MDUpsellManager.getInstance().productInfo)!!.pcuName
        }
        return DynamicTemplateManager.getAndParseTemplate(DynamicPCUManager.getInstance().getDynamicPCU(), skuInfo)
            .doOnNext {
                DynamicPCUManager.getInstance().intiPCUData(false)
            }.blockingFirst()
    }
}
