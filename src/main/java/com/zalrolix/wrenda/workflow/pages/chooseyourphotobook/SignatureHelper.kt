/*
 * Keeps the latest SignaturePageInfo in memory and also persists its raw JSON under
 * SIGNATURE_INFO. The getter lazily restores it from persisted data when memory is empty.
 * updateSignaturePageInfo persists the JSON, parses it and then preloads the signature images. The
 * preload builds URL variants from a device-dependent suffix and hands each one to
 * MDResourceHelper to download and cache.
 */
package com.zalrolix.wrenda.workflow.pages.chooseyourphotobook

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.wrenda.PurpleRainApp
import com.zalrolix.wrenda.info.SignaturePageInfo
import com.zalrolix.wrenda.tools.PersistData
import org.json.JSONObject

object SignatureHelper {
    const val SIGNATURE_INFO = "SignatureInfo"
    /**
     * This flag is set by the preload and never cleared in this object, so images are preloaded at
     * most once per process.
     */
    private var isPreLoading = false

    /**
     * Get SignaturePageInfo, we can't promise we can get it in any time. If there's no value to
     * return, it will return null.
     */
    var signaturePageInfo: SignaturePageInfo? = null
        get() {
            // If the persisted data yields no object, field stays null, and the next access reads
            // the stored value again.
            if (field == null) {
                val signJson = PersistData.instance().getString(SIGNATURE_INFO, "")
                field = GSONUtil.getGsonInstance()
                    .fromJson<SignaturePageInfo>(signJson, SignaturePageInfo::class.java)
            }
            return field
        }
        private set

    /**
     * A null argument is ignored and leaves the current info unchanged.
     */
    fun updateSignaturePageInfo(jsonObject: JSONObject?) {
        if (jsonObject != null) {
            // The JSON is stored before parsing, so it is kept even if parsing then throws.
            PersistData.instance().putString(SIGNATURE_INFO, jsonObject.toString())
            try {
                signaturePageInfo = GSONUtil.getGsonInstance()
                    .fromJson<SignaturePageInfo>(
                        jsonObject.toString(),
                        SignaturePageInfo::class.java
                    )
                // Preloading runs only after a successful parse, and any exception from parsing or
                // preloading is caught and printed.
                preLoadSignatureImages(signaturePageInfo)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Preloading signature images into the image cache.
    private fun preLoadSignatureImages(signaturePageInfo: SignaturePageInfo?) {
        if (signaturePageInfo == null || isPreLoading) {
            return
        }
        isPreLoading = true
        val urlList = ArrayList<SignaturePageInfo.SignatureUrl>()
        urlList.add(signaturePageInfo.largeRectangle)
        urlList.add(signaturePageInfo.largeSquare)
        urlList.add(signaturePageInfo.smallRectangle)
        urlList.add(signaturePageInfo.smallSquare)

        val signatureImageUrls = ArrayList<String>()
        var aspectRatioString = ""
        // Other device types keep an empty suffix, so "%@" is simply removed.
        when (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance())) {
            CommonUtils.DeviceType.PAD_3x4 -> aspectRatioString = "_ipad"
            CommonUtils.DeviceType.PHONE_1x2 -> aspectRatioString = "_aspect_ratio_2"
            else -> {
            }
        }
        val orientationString = "_landscape"
        // Each of the four entries gives three URLs in two variants each, which makes 24 URLs in
        // total. For example, on PAD_3x4 the URL "a%@.png" yields "a_ipad.png" and
        // "a_ipad_landscape.png".
        for (i in urlList.indices) {
            signatureImageUrls.add(urlList[i].poUrl1.replace("%@", aspectRatioString))
            signatureImageUrls.add(
                urlList[i].poUrl1.replace(
                    "%@",
                    aspectRatioString + orientationString
                )
            )
            signatureImageUrls.add(urlList[i].poUrl2.replace("%@", aspectRatioString))
            signatureImageUrls.add(
                urlList[i].poUrl2.replace(
                    "%@",
                    aspectRatioString + orientationString
                )
            )
            signatureImageUrls.add(urlList[i].poUrl3.replace("%@", aspectRatioString))
            signatureImageUrls.add(
                urlList[i].poUrl3.replace(
                    "%@",
                    aspectRatioString + orientationString
                )
            )
        }
        Log.i("SignatureHelper", "signatureImageUrls " + signatureImageUrls.size)
        for (url in signatureImageUrls) {
            MDResourceHelper.getInstance().downloadAndCacheImageWithUIL(url)
        }
    }
}
