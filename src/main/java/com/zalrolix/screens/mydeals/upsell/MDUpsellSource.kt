/*
 * Defines the key names and code values used for upsell tracking, and maps each MDUpsellFrom entry
 * point to an upsell source, workflow and entrance written into a string map. The deeplink and PCU
 * drawer cases read two shared top-level variables, deeplinkJson and deeplinkEntrance. These must
 * be set before putUpsellSource runs, or the defaults and an empty entrance are reported instead.
 * getUpsellSource runs the same mapping into a fresh map. getUpsellProductTypeId picks the product
 * type from the first SKU, falling back to the product's own id.
 */
package com.zalrolix.screens.mydeals.upsell

import android.text.TextUtils
import org.json.JSONObject

internal const val MD_TRACKING_EVENT_TYPE = "event_type"
internal const val MD_TRACKING_EVENT = "event"

internal const val MD_TRACKING_UPSELL_SOURCE = "upsell_source"
internal const val MD_TRACKING_UPSELL_WORKFLOW = "upsell_workflow"
internal const val MD_TRACKING_UPSELL_ENTRANCE = "upsell_entrance"
internal const val MD_TRACKING_UPSELL_TYPE = "upsell_type"

internal const val MD_UPSELL_PRODUCT_TYPE_ID = "product_type_id"
internal const val MD_UPSELL_PRODUCT_TYPE = "product_type"

internal const val MD_TRACKING_DEEPLINK = "deeplink"

internal const val MD_TRACKING_PLATFORM = "platform"
internal const val MD_TRACKING_DEVICE_ID = "device_id"
internal const val MD_TRACKING_SCREEN_ID = "screen_id"
internal const val MD_TRACKING_CLIENT_VERSION = "client_version"

/**
 * Values written under upsell_source.
 */
const val MD_UPSELL_SOURCE_MY_DEALS = "md"
const val MD_UPSELL_SOURCE_PCU = "pcu"

/**
 * Values written under upsell_workflow.
 */
const val MD_UPSELL_WORKFLOW_BEFORE_CHECKOUT = "bc"
const val MD_UPSELL_WORKFLOW_AFTER_CHECKOUT = "ac"
const val MD_UPSELL_WORKFLOW_AGAIN_AFTER_CHECKOUT = "aac"
const val MD_UPSELL_WORKFLOW_DRAWER = "drawer"
const val MD_UPSELL_WORKFLOW_DEEPLINK = "deeplink"

const val MD_UPSELL_ENTRANCE_DEEPLINK_DRAWER = "deeplink_drawer"
const val MD_UPSELL_ENTRANCE_DEEPLINK_HOME = "deeplink_home"

/**
 * Shared mutable state. Because it is read with optString, each missing key falls back to that
 * case's default, and while it is empty only the defaults are reported.
 */
var deeplinkJson = JSONObject()
/**
 * Copied verbatim into upsell_entrance, but only in the deeplink and PCU drawer cases.
 */
var deeplinkEntrance = ""


/**
 * Always writes all three keys and replaces any existing values. Entry points not listed below
 * write empty strings for all three.
 */
fun MDUpsellFrom.putUpsellSource(map: HashMap<String, String>) {
    var upsellSource = ""
    var upsellWorkflow = ""
    var upsellEntrance = ""

    when (this) {
        MDUpsellFrom.DEALS_FROM_DRAWER -> {
            upsellSource = MD_UPSELL_SOURCE_MY_DEALS
            upsellWorkflow = MD_UPSELL_WORKFLOW_DRAWER
        }
        MDUpsellFrom.DEALS_BEFORE_CHECKOUT -> {
            upsellSource = MD_UPSELL_SOURCE_MY_DEALS
            upsellWorkflow = MD_UPSELL_WORKFLOW_BEFORE_CHECKOUT
        }
        // Reported the same as before checkout: md / bc.
        MDUpsellFrom.DEALS_AFTER_CART -> {
            upsellSource = MD_UPSELL_SOURCE_MY_DEALS
            upsellWorkflow = MD_UPSELL_WORKFLOW_BEFORE_CHECKOUT
        }
        MDUpsellFrom.NORMAL_DEALS -> {
            upsellSource = MD_UPSELL_SOURCE_MY_DEALS
            upsellWorkflow = MD_UPSELL_WORKFLOW_AFTER_CHECKOUT
        }
        MDUpsellFrom.PCU_FROM_DRAWER_LIST -> {
            upsellSource = MD_UPSELL_SOURCE_PCU
            upsellWorkflow = MD_UPSELL_WORKFLOW_DRAWER
        }
        MDUpsellFrom.POST_PCU_BEFORE_CHECKOUT -> {
            upsellSource = MD_UPSELL_SOURCE_PCU
            upsellWorkflow = MD_UPSELL_WORKFLOW_BEFORE_CHECKOUT
        }
        MDUpsellFrom.NORMAL_POST_PCU -> {
            upsellSource = MD_UPSELL_SOURCE_PCU
            upsellWorkflow = MD_UPSELL_WORKFLOW_AFTER_CHECKOUT
        }
        MDUpsellFrom.NORMAL_POST_SECOND_PCU -> {
            // Insertion by "2ndPcu" yields pcu / aac; any other insertBy value, including null,
            // yields md / ac.
            if (TextUtils.equals("2ndPcu", MDUpsellManager.getInstance().productInfo.insertBy)) {
                upsellSource = MD_UPSELL_SOURCE_PCU
                upsellWorkflow = MD_UPSELL_WORKFLOW_AGAIN_AFTER_CHECKOUT
            } else {
                upsellSource = MD_UPSELL_SOURCE_MY_DEALS
                upsellWorkflow = MD_UPSELL_WORKFLOW_AFTER_CHECKOUT
            }
        }
        // Example: with deeplinkJson {"upsell_source":"x"}, the source becomes "x" and the
        // workflow defaults to "deeplink".
        MDUpsellFrom.PCU_FROM_DEEPLINK, MDUpsellFrom.PCU_FROM_DRAWER -> {
            upsellSource = deeplinkJson.optString(MD_TRACKING_UPSELL_SOURCE, MD_UPSELL_SOURCE_PCU)
            upsellWorkflow = deeplinkJson.optString(MD_TRACKING_UPSELL_WORKFLOW, MD_UPSELL_WORKFLOW_DEEPLINK)
            upsellEntrance = deeplinkEntrance
        }
        MDUpsellFrom.DEALS_FROM_DEEPLINK -> {
            // Here the defaults differ from the PCU case: md and drawer.
            upsellSource = deeplinkJson.optString(MD_TRACKING_UPSELL_SOURCE, MD_UPSELL_SOURCE_MY_DEALS)
            upsellWorkflow = deeplinkJson.optString(MD_TRACKING_UPSELL_WORKFLOW, MD_UPSELL_WORKFLOW_DRAWER)
            upsellEntrance = deeplinkEntrance
        }
        else -> {

        }
    }

    map.put(MD_TRACKING_UPSELL_SOURCE, upsellSource)
    map.put(MD_TRACKING_UPSELL_WORKFLOW, upsellWorkflow)
    map.put(MD_TRACKING_UPSELL_ENTRANCE, upsellEntrance)
}

fun MDUpsellFrom.getUpsellSource(): HashMap<String, String> {
    val map = HashMap<String, String>()
    putUpsellSource(map)
    return map
}

/**
 * Example: a first SKU with productTypeId 5 gives 5. With no SKU, or a SKU whose productTypeId is
 * 0, the product's productTypeId is returned.
 */
fun MDProductFactory.MDProductInfo.getUpsellProductTypeId(): Int {
    val productCouponId = productTypeId
    val sku = firstSku

    return if (null != sku && sku.productTypeId != 0) {
        sku.productTypeId
    } else {
        productCouponId
    }
}
