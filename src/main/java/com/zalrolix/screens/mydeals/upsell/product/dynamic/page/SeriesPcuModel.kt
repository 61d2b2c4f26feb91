package com.zalrolix.screens.mydeals.upsell.product.dynamic.page

import android.app.Application
import android.util.Size

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil

import org.json.JSONObject

object SeriesPcuModel {

    /**
     * Builds a node and, through its "list" array, the whole subtree below it.
     */
    @JvmStatic
    fun jsonToCategory(json: JSONObject): SeriesPcuCategoryItem {
        return SeriesPcuCategoryItem(json)
    }
}

/**
 * The size the series banners' images are laid out at, per device type.
 */
fun imageBannerSize(): Size {
    return when (DeviceUtil.checkDeviceType(AppInfo.getApplication() as Application)) {
        CommonUtils.DeviceType.PHONE_1x2 -> Size(1440, 933)
        CommonUtils.DeviceType.PAD_3x4 -> Size(1536, 547)
        else -> Size(750, 400)
    }
}
