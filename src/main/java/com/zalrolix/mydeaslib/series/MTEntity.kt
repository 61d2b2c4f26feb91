/*
 * Pairs any value with the view type that MTAdapter reports and uses to pick click handlers.
 * fromDatas wraps each value and returns an empty list for null.
 */
package com.zalrolix.mydeaslib.series

open class MTEntity(val viewType: Int) {

    lateinit var data: Any

    companion object {
        fun fromDatas(viewType: Int, datas: List<Any>?): ArrayList<MTEntity> {
            val entityDatas = ArrayList<MTEntity>()
            datas?.forEach { d ->
                entityDatas.add(MTEntity(viewType).apply {
                    data = d
                })
            }
            return entityDatas
        }
    }


}
