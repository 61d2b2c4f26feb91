/*
 * UI type keys that the fragment and the model both switch on; any other value throws.
 */
@file:JvmName("SeriesPcuListVMKt")

package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

const val UITYPE_NETFLIX: String = "netflix"
const val UITYPE_CAROUSEL: String = "carousel"
const val UITYPE_FLAT: String = "2up"
