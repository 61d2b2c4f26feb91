/*
 * Base strategy that the list view model delegates parsing and tracking to. getAndParseData reads
 * an optional banner and the list array of categories, then passes both to the subclass's
 * composeData, which decides the final entity layout. The tracking methods build a shared
 * parameter map and send it only for some upsell origins.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import android.text.TextUtils

import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.zalrolix.mydeaslib.series.MTEntity
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MDUpsellTrackingSource
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuModel
import com.zalrolix.views.getBannerByUrl

import org.json.JSONObject

abstract class ViewModelImpl(val viewModel: SeriesPcuListViewModel) {

    open fun getAndParseData(json: JSONObject): ArrayList<MTEntity> {
        // A banner that fails to resolve is dropped as null instead of failing the whole page, so
        // composeData must accept a null banner.
        val banner: Any? = try {
            getBanner(json)
        } catch (e: Exception) {
            null
        }


        return composeData(banner, jsonToItems(json))
    }

    fun getBanner(json: JSONObject) : Any? {
        return getBannerByUrl(json.optString("banner"))
    }

    fun jsonToItems(json: JSONObject): ArrayList<SeriesPcuCategoryItem> {
        val jsonArray = json.optJSONArray("list")
        val categories = ArrayList<SeriesPcuCategoryItem>()
        // Each list element becomes one category in array order, so the result has the same length
        // as the array.
        for (l in 0 until jsonArray.length()) {
            categories.add(
                SeriesPcuModel.jsonToCategory(
                    jsonArray.optJSONObject(l)
                )
            )
        }
        return categories
    }

    abstract fun composeData(banner: Any?, categories: List<SeriesPcuCategoryItem>): ArrayList<MTEntity>

    fun getTrackExtra():HashMap<String,Any>{
        // The SDK params are copied into a new map, so the per-event keys added below go into this
        // copy.
        val map = HashMap<String, Any>(MDUpsellTrackingSource.getMyDealsSDKTrackingParams())
        map["screen_id"] = TrackRepository.SCREEN_ID.Series_List.name
        // orig_order is added only when the original order id is non-empty; inside the block, this
        // refers to that id.
        MDUpsellManager.getInstance().originalOrderId.notNullOrEmpty {
            map["orig_order"] = this
        }
        return map

    }

    fun getAmpExtra():JSONObject{
        val source =JSONObject()
        // The source is drawer for drawer origins and pcu for every other origin.
        if(MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().mdUpsellFrom)){
            source.put("source","drawer")
        }else{
            source.put("source","pcu")
        }
        return source
    }

    open fun trackView() {

        getTrackExtra().let {
            it.run {
                put("event_type",TrackRepository.EVENT_NAME.ItemView.name)
            }
            // Events are sent for any origin other than deals. For deals, they are sent only when
            // the product was inserted by 2ndPcu; otherwise the built map is discarded.
            if (!MDUpsellFrom.isDeals(MDUpsellManager.getInstance().mdUpsellFrom)|| TextUtils.equals(
                    MDUpsellManager.getInstance().productInfo.insertBy, "2ndPcu")) {
                TrackRepository.getInstance().trackMyDealSDK(it, null)
            }
        }


    }
    open fun trackClick() {

        getTrackExtra().let {
            it.run {
                put("event_type", TrackRepository.EVENT_NAME.ItemClick.name)
            }
            // Follows the same origin rule as trackView, but with ItemClick as the event type.
            if (!MDUpsellFrom.isDeals(MDUpsellManager.getInstance().mdUpsellFrom)|| TextUtils.equals(
                    MDUpsellManager.getInstance().productInfo.insertBy, "2ndPcu")) {
                TrackRepository.getInstance().trackMyDealSDK(it, null)
            }
        }


    }



}
