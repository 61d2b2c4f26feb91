package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.mydeaslib.R

/**
 *
 * unit think as postfix
 * for example package , 15x15cm
 * qty is 1, and 15x15cm package, the package is a unity
 * the 15x15 cm is unit
 *
 * unit might also think as unity count in package
 * fot example 50pcs of businesscards in package
 * qty is 2 , and 50pcs is unit
 *
 **/
data class QtyInfo(
    var plurals: Int = R.plurals.none,
    var qty: Int = 1,
    val max: Int = 100,
    var plural: Plural? = null
) {

    /**
     * An explicit plural wins. Otherwise Android picks the quantity string for qty using the
     * current locale's plural rules.
     */
    fun unit() = plural?.getUnit(qty) ?: AppInfo.getApplication().resources.getQuantityString(plurals, qty)

}
