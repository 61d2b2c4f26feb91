/*
 * Shows SheetTextItem rows in a RecyclerView and tracks which one is selected. A tap on an
 * unselected row clears the first row marked selected, marks the tapped row, redraws the whole
 * list and then reports the position and item to onItemSelectChangeListener. bindData paints
 * selected rows with a tinted background and all others white.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalrolix.mydeaslib.databinding.MdAdapterSheetTextBinding

class SheetTextAdapter(val context: Context, var datas: List<SheetTextItem>?):RecyclerView.Adapter<SheetTextAdapter.ShettTextViewHolder>() {
    var onItemSelectChangeListener: OnItemSelectChangeListener? = null
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ShettTextViewHolder {
        val binding = MdAdapterSheetTextBinding.inflate(LayoutInflater.from(context),parent,false)
        return ShettTextViewHolder(binding)
    }

    override fun getItemCount(): Int {
        // A null list shows no rows, so onBindViewHolder is never reached while datas is null.
        return datas?.size ?: 0
    }

    override fun onBindViewHolder(holder: ShettTextViewHolder, position: Int) {
        holder.bindData(datas!![position])
        holder.itemView.setOnClickListener {
            val selectedData = datas!![position]
            // Tapping the row that is already selected does nothing and does not notify the
            // listener.
            if(selectedData.selected){
                return@setOnClickListener
            }
            // Only the first selected item is cleared, so the list is expected to hold at most one
            // selected item at a time.
            datas!!.filter { it.selected }.firstOrNull()?.let {
                it.selected = false
            }
            selectedData.selected = true
            // A full refresh rebinds both the old and the new row so their backgrounds change
            // before the listener is called.
            notifyDataSetChanged()
            onItemSelectChangeListener?.oItemSelected(position,selectedData)
        }
    }

    class ShettTextViewHolder(var binding: MdAdapterSheetTextBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bindData(item: SheetTextItem) {
            binding.tv.text = item.text
            if(item.selected){
                binding.tv.setBackgroundColor(Color.parseColor("#d0f6f5"))
            }else{
                binding.tv.setBackgroundColor(Color.WHITE)
            }
        }
    }

    interface OnItemSelectChangeListener{
        fun oItemSelected(position: Int,item: SheetTextItem)
    }

}
