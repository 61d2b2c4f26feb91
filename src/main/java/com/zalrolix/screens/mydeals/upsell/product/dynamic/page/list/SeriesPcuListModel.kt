/*
 * Decides the list's UI type from A/B test models and loads the list JSON for that type.
 * getSelectionUIType tries three experiment keys in order and returns the first model's
 * drawer_selection_ui. getDataSync maps a UI type to a repository call and blocks until the first
 * value arrives.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import com.zalrolix.repository.FPABTestRepository
import com.zalrolix.repository.MyDealsRepository
import org.json.JSONObject

class SeriesPcuListModel {
    lateinit var json: JSONObject

    companion object {
        fun getSelectionUIType(): String? {
            var abTest = FPABTestRepository.getABTestModel("frame2_list_type_ac")
            if (abTest == null) {
                abTest = FPABTestRepository.getABTestModel("frame2_list_type_bc")
            }
            if (abTest == null) {
                abTest = FPABTestRepository.getABTestModel("frame2_list_type_final")
            }

            // Null if none of the three experiments has a model, or if that model's field is null.
            return abTest?.drawer_selection_ui
        }
    }

    fun getDataSync(type: String): JSONObject {
        // Netflix loads the product group list, while carousel and 2up share the product list
        // call. blockingFirst holds the calling thread until the first emission.
        return when (type) {
            UITYPE_NETFLIX -> {
                MyDealsRepository.getInstance().getSeriesProductGroupListO("").blockingFirst()
            }

            UITYPE_CAROUSEL -> {
                MyDealsRepository.getInstance().getSeriesProductListO("").blockingFirst()
            }

            UITYPE_FLAT -> {
                MyDealsRepository.getInstance().getSeriesProductListO("").blockingFirst()
            }

            else -> {
                throw Exception("Unknown UIType")
            }
        }
    }
}
