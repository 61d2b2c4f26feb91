/*
 * Binds rows of MTEntity, reporting each entity's viewType as the row's view type and attaching a
 * debounced click listener chosen by that view type. Handlers and their intervals are registered
 * per view type through the three-argument setOnItemClick. The single-handler setOnItemClick
 * inherited from BaseAdapter throws here instead.
 */
package com.zalrolix.mydeaslib.series

import android.view.View
import com.zalrolix.utils.NoDoubleClickListener

abstract class MTAdapter<VH : MyViewHolder> : BaseAdapter<VH, MTEntity>() {

    /**
     * Unlike the base version, the subclass bind runs before the click listener is set, and rows
     * whose view type has no registered handler get no listener here.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        preOnBindViewHolder?.invoke(holder, position)
        val entity = getItem(position)
        onBindViewHolder(holder, position, getItem(position))
        itemClickMap[entity.viewType]?.let {
            holder.itemView.setOnClickListener(object : NoDoubleClickListener(itemClickIntervalMap[entity.viewType] ?: it.clickInterval){
                override fun onNoDoubleClick(v: View) {
                    it.invoke(v, position, entity)
                }
            })
        }
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    // Click handlers keyed by view type
    private val itemClickMap = HashMap<Int, OnItemClick<MTEntity>>()

    // Click intervals keyed by view type
    private val itemClickIntervalMap = HashMap<Int, Int>()

    @JvmOverloads
    fun setOnItemClick(viewType: Int, onItemClick: OnItemClick<MTEntity>, clickInterval: Int = 300) {
        itemClickMap[viewType] = onItemClick
        itemClickIntervalMap[viewType] = clickInterval
    }

    override fun setOnItemClick(onItemClick: OnItemClick<MTEntity>) {
        throw IllegalAccessException("MTAdapter should call setOnItemClick( viewType: Int,onItemClick: OnItemClick<MTEntity>, clickInterval: Int ) instead of this ")
    }

}
