@file:JvmName("BannerViewKt")

package com.zalrolix.views

import android.app.Application
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils
import com.zalrolix.imagelib.imageloader.isImage
import com.zalrolix.imagelib.imageloader.loadImage

/**
 * if banner is image return url (or the loaded image when imageAsync is set), else return json`s value
 */
fun getBannerByUrl(url: String?, imageAsync: Boolean = false): Any {
    return if (url.isImage()) {
        // With imageAsync the bitmap is loaded here on the caller's thread, and a null result
        // throws.
        val imageUrl = getBannerImageUrlForDevices(url!!)!!
        if(imageAsync) loadImage(imageUrl)!! else imageUrl
    } else {
        val banner = ApiClient.getService(ApiStores::class.java)
                .getJSONFromUrl(url)
                .blockingFirst()
        // getJSONObject throws when "value" is absent or is not an object.
        return banner.getJSONObject("value")
    }
}

/** Replaces the "%@" placeholder in the banner url with the suffix for the current device type */
fun getBannerImageUrlForDevices(url: String?): String? {
    if (url == null) return null
    val che = CommonUtils.checkDeviceType(AppInfo.getApplication() as Application)
    // For example, "banner%@.png" becomes "banner_ipad.png" on 3x4 pads and "banner.png" on other
    // types.
    return when (che) {
        CommonUtils.DeviceType.PAD_3x4 -> url.replace("%@", "_ipad")
        CommonUtils.DeviceType.PHONE_1x2 -> url.replace("%@", "_aspect_ratio_2")
        else -> url.replace("%@", "")
    }
}
