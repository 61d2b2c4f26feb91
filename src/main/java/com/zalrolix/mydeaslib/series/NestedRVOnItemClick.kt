/*
 * Callback taking a child's position and data, plus optional parent position and data.
 */
package com.zalrolix.mydeaslib.series

interface NestedRVOnItemClick {

    fun onItemClick(cPosition: Int, cData: Any?, pPosition: Int? = -1, pData: Any? = null)
}
