/*
 * Holds one row's label, id, mutable selection flag and optional attached data for
 * SheetTextAdapter.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

class SheetTextItem(val text: String, val id: String,var  selected: Boolean,var extraData:Any? = null)
