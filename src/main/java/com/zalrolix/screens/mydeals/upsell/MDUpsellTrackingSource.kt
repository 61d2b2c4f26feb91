package com.zalrolix.screens.mydeals.upsell

/**
 * Builds the upsell tracking parameters from MDUpsellManager's current entry point and product,
 * and merges them into maps supplied by callers.
 */
object MDUpsellTrackingSource {

    /**
     * tracking params for the My Deals SDK:
     * event, event_type, upsell source fields, upsell_type, deeplink
     */
    fun getMyDealsSDKTrackingParams(): HashMap<String, String> {

        val map = HashMap<String, String>()
        map[MD_TRACKING_EVENT] = "upsell_workflow"
        // event_type is always sent empty.
        map[MD_TRACKING_EVENT_TYPE] = ""

        val upsellFrom = MDUpsellManager.getInstance().rawMdUpsellFrom
        upsellFrom.putUpsellSource(map)

        // Example: type id 12 gives "[12]". If productInfo is null, the template yields "[null]".
        map[MD_TRACKING_UPSELL_TYPE] = "[${MDUpsellManager.getInstance().productInfo?.getUpsellProductTypeId()}]"

        // Only the deeplink-driven entry points carry the deeplink from deeplinkJson; every other
        // entry point sends an empty string.
        when (MDUpsellManager.getInstance().rawMdUpsellFrom) {
            MDUpsellFrom.DEALS_FROM_DEEPLINK, MDUpsellFrom.PCU_FROM_DEEPLINK, MDUpsellFrom.PCU_FROM_DRAWER -> {
                map[MD_TRACKING_DEEPLINK] = deeplinkJson.optString(MD_TRACKING_DEEPLINK)
            }
            else -> {
                map[MD_TRACKING_DEEPLINK] = ""
            }
        }
        return map
    }

    /**
     * event, source and workflow always overwrite the caller's values. upsell_type and deeplink
     * are added only when missing, so preset values win. upsell_entrance and event_type are not
     * copied.
     */
    fun putMyDealsSDKTrackingParams(map: HashMap<String, String>) {
        val sdkParams = getMyDealsSDKTrackingParams()
        map[MD_TRACKING_EVENT] = sdkParams[MD_TRACKING_EVENT].toString()
        map[MD_TRACKING_UPSELL_SOURCE] = sdkParams[MD_TRACKING_UPSELL_SOURCE].toString()
        map[MD_TRACKING_UPSELL_WORKFLOW] = sdkParams[MD_TRACKING_UPSELL_WORKFLOW].toString()

        if (!map.containsKey(MD_TRACKING_UPSELL_TYPE)) {
            map[MD_TRACKING_UPSELL_TYPE] = sdkParams[MD_TRACKING_UPSELL_TYPE].toString()
        }
        if (!map.containsKey(MD_TRACKING_DEEPLINK)) {
            map[MD_TRACKING_DEEPLINK] = sdkParams[MD_TRACKING_DEEPLINK].toString()
        }
    }
}
