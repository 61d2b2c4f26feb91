/*
 * Wraps a list and hands view creation and binding to two callbacks. When the list exceeds the
 * threshold, it reports Int.MAX_VALUE items and maps every position back by modulo, so the list
 * repeats.
 */
package com.zalrolix.screens.changelayout

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class InfinitySizeAdapter<T, H : RecyclerView.ViewHolder>(private var listData: List<T>, private val onCreateViewHolder: OnCreateViewHolder<H>, private val onBindViewHolder: OnBindViewHolder<H>, private val infinitySizeThreshold: Int = 2) : RecyclerView.Adapter<H>() {
    open override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): H {
        return onCreateViewHolder.apply(parent, viewType)
    }
    
    open override fun onBindViewHolder(holder: H, position: Int) {
        val realItemCount = realItemCount
        // Avoids modulo by zero.
        if (realItemCount <= 0) {
            return
        }
        // For example, with 5 items, position 12 binds item 2.
        val realPosition = position % realItemCount
        onBindViewHolder.apply(holder, realPosition, isInfinitySize)
    }
    
    // Above the threshold a huge count makes the list appear to scroll endlessly
    override fun getItemCount(): Int {
        val realItemCount = realItemCount
        // Uses the same test as isInfinitySize.
        return if (realItemCount > infinitySizeThreshold) Int.MAX_VALUE else realItemCount
    }
    
    val realItemCount: Int
        get() = listData.size
    
    fun setData(listData: List<T>) {
        this.listData = listData
        // Always a full refresh.
        notifyDataSetChanged()
    }
    
    fun getData(): List<T> {
        return listData
    }
    
    val isInfinitySize: Boolean
        get() = realItemCount > infinitySizeThreshold
}
