package com.zalrolix.screens.mydeals.upsell.product.dynamic.page

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.optStringList

import org.json.JSONObject

/**
 * One node of the series tree the server sends: a category, a product group or, as a leaf, one
 * product (its sku). The children come from the node's own "list" array; the raw JSON stays in
 * json for the fields only some screens read.
 */
class SeriesPcuCategoryItem(val json: JSONObject, val parent: SeriesPcuCategoryItem? = null) {

    val id: String = json.optString("id")

    /**
     * The product group the detail page loads for this node; a node without one is its own group.
     */
    val groupId: String = json.optString("group_id").ifEmpty { id }

    val title: String = json.optString("title")

    /**
     * null when the server sends no price, so the lists can hide the price label.
     */
    val price: String? = if (json.has("price")) json.optString("price") else null

    val thumbnails: List<String> = json.optStringList("thumbnails")

    val skuCode: String = json.optString("sku_code")

    /**
     * The name of this node's option (e.g. "Red") and of the option its children pick (e.g.
     * "Color").
     */
    val typeName: String? = if (json.has("type_name")) json.optString("type_name") else null
    val childTypeName: String? = if (json.has("child_type_name")) json.optString("child_type_name") else null
    val typeIcon: String? = if (json.has("type_icon")) json.optString("type_icon") else null

    /**
     * A node is for sale unless the server marks it with is_sale 0.
     */
    val isSale: Boolean = json.optInt("is_sale", 1) == 1

    val childs: List<SeriesPcuCategoryItem> = ArrayList<SeriesPcuCategoryItem>().also { list ->
        val array = json.optJSONArray("list")
        if (array != null) {
            for (i in 0 until array.length()) {
                array.optJSONObject(i)?.let { list.add(SeriesPcuCategoryItem(it, this)) }
            }
        }
    }

    /**
     * A leaf is a product that can be designed; every other node only narrows the choice.
     */
    val isLeafNode: Boolean
        get() = childs.isEmpty()

    var isSelected: Boolean = false
}
