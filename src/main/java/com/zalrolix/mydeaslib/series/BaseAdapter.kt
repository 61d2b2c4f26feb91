/*
 * Holds a list of items for a RecyclerView and binds each row through the subclass's
 * three-argument onBindViewHolder. Before that call, it runs an optional pre-bind callback and,
 * when a click handler is set, attaches a debounced click listener that reports the row's position
 * and item. The add and replace methods change the list and then notify the adapter.
 */
package com.zalrolix.mydeaslib.series

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.utils.NoDoubleClickListener

abstract class BaseAdapter<VH : MyViewHolder, DATA> : RecyclerView.Adapter<VH>() {

    /**
     * Changed only through addItem, addItems and newItems, each of which notifies the adapter
     * afterward so the shown rows stay in step with the list.
     */
    private val itemList: MutableList<DATA> = ArrayList()

    val items: List<DATA>
        get() = itemList

    private var onItemClick: OnItemClick<DATA>? = null

    lateinit var recyclerView: RecyclerView

    var preOnBindViewHolder: ((holder: VH, position: Int) -> Unit)? = null
    override fun onBindViewHolder(holder: VH, position: Int) {
        preOnBindViewHolder?.invoke(holder, position)
        onItemClick?.let {
            val item = getItem(position)
            holder.itemView.isClickable = true
            holder.itemView.setOnClickListener(object : NoDoubleClickListener(it.clickInterval){
                override fun onNoDoubleClick(v: View) {
                    it.invoke(v, position, item)
                }
            })
        }

        onBindViewHolder(holder, position, getItem(position))
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept for subclasses; because it is lateinit, reading it before the adapter is attached
        // throws.
        this.recyclerView = recyclerView
    }

    abstract fun onBindViewHolder(holder: VH, position: Int, item: DATA)

    override fun getItemCount(): Int {
        return items.size
    }

    open fun getItem(position: Int): DATA {
        return items[position]
    }

    open fun setOnItemClick(onItemClick: OnItemClick<DATA>) {
        this.onItemClick = onItemClick
    }

    fun addItem(position: Int, data: DATA) {
        itemList.add(position, data)
        notifyItemInserted(position)
    }

    fun addItems(moreDatas: List<DATA>) {
        itemList.addAll(moreDatas)
        notifyDataSetChanged()
    }

    fun newItems(newDatas: List<DATA>) {
        itemList.clear()
        itemList.addAll(newDatas)
        notifyDataSetChanged()
    }

}
