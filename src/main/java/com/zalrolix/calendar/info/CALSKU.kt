/*
 * Holds a calendar option with a key, month count and price, and converts it to and from
 * JSONObject. variantId and title sit outside the primary constructor, so the data-class copy and
 * toString leave them out.
 */
package com.zalrolix.calendar.info

import java.io.Serializable
import org.json.JSONObject

data class CALSKU(
    val key: String,
    val calendarMonthCount: Int,
    var price: Float
) : Serializable {

    var variantId: String? = null
    var title: String? = null

    constructor(variantId: String, key: String, title: String, calendarMonthCount: Int, price: Float) : this(
        key,
        calendarMonthCount,
        price
    ) {
        this.variantId = variantId
        this.title = title
    }

    /**
     * Only key decides equality, whatever the price or month count; a null or non-CALSKU argument
     * is never equal.
     */
    override fun equals(other: Any?): Boolean = this.key == (other as? CALSKU)?.key

    override fun hashCode(): Int = key.hashCode()

    /**
     * Returns the text before the first hyphen, or the whole key if it has none. For example,
     * "a-12" gives "a".
     */
    fun getDimensionKey(): String {
        return this.key.substringBefore("-")
    }

    companion object {
        /**
         * A null sku puts null for every field, and org.json removes a key when it is given null,
         * so the result is an empty object.
         */
        fun toJSON(sku: CALSKU?): JSONObject = JSONObject().apply {
            put("key", sku?.key)
            put("calendarMonthCount", sku?.calendarMonthCount)
            put("price", sku?.price)
            put("variantId", sku?.variantId)
            put("title", sku?.title)
        }

        /**
         * A missing key becomes "", a missing count becomes 12, a missing price becomes NaN, and a
         * missing variantId or title becomes "" rather than null.
         */
        fun fromJSON(jsonObject: JSONObject?): CALSKU? = jsonObject?.run {
            val key = optString("key", "")
            val calendarMonthCount = optInt("calendarMonthCount", 12)
            val price = optDouble("price").toFloat()
            val variantId = optString("variantId")
            val title = optString("title")
            CALSKU(variantId, key, title, calendarMonthCount, price)
        }
    }

}
