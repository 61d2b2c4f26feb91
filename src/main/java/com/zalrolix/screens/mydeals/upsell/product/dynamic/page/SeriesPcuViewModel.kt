package com.zalrolix.screens.mydeals.upsell.product.dynamic.page

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by the series list and detail pages of one activity: the product group picked in the
 * list, and the id of the item tapped in it, which the detail page selects first.
 */
class SeriesPcuViewModel : ViewModel() {
    val groupId = MutableLiveData<String>()
    val selectIdInList = MutableLiveData<String>()
}
