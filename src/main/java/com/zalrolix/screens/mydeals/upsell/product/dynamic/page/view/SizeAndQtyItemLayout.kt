/*
 * Defines a mutable top-level margin of 10 dp, converted to pixels by DeviceUtil when first
 * initialised.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil

var margin = DeviceUtil.dp2px(10f)
