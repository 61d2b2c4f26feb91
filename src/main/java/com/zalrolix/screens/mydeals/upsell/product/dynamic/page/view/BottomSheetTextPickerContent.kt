/*
 * A picker body that shows a list of SheetTextItem rows in a RecyclerView, with cancel and select
 * buttons, and reports through an optional SelectListener. Tapping a row records its position and
 * fires onSelect at once, and the select button later confirms that stored position through
 * doSelected. The constructor must inflate the layout, build the adapter and then wire the
 * listeners, in that order.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.zalrolix.mydeaslib.databinding.MdViewBottomSheetTextPickerBinding

class BottomSheetTextPickerContent : ConstraintLayout {

    lateinit var binding: MdViewBottomSheetTextPickerBinding
    lateinit var adapter: SheetTextAdapter
    var selectPosition: Int? = null

    var selectListener: SelectListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        binding = MdViewBottomSheetTextPickerBinding.inflate(LayoutInflater.from(context), this, true)
        // initListener installs a listener on adapter, so initRv has to run first or the lateinit
        // adapter throws.
        initRv()
        initListener()
    }

    private fun initRv() {
        adapter = SheetTextAdapter(context, null)
        val manager = LinearLayoutManager(context)
        binding.rv.adapter = adapter
        binding.rv.layoutManager = manager
    }

    private fun initListener() {
        adapter.onItemSelectChangeListener = object : SheetTextAdapter.OnItemSelectChangeListener {
            override fun oItemSelected(position: Int, item: SheetTextItem) {
                selectPosition = position
                selectListener?.apply {
                    onSelect?.invoke(selectPosition!!, adapter.datas!![selectPosition!!])
                }
            }
        }

        binding.btCancel.setOnClickListener {
            selectListener?.doCancel?.invoke()
        }

        binding.btSelect.setOnClickListener {
            // With no row tapped yet, confirming is reported as a cancel rather than a selection.
            selectPosition ?: let {
                selectListener?.doCancel?.invoke()
                return@setOnClickListener
            }
            selectListener?.doSelected?.invoke(selectPosition!!, adapter.datas!![selectPosition!!])
        }
    }

    /**
     * Replaces the whole list and redraws every row, and the stored selectPosition is kept.
     */
    fun setData(datas: List<SheetTextItem>) {
        adapter.datas = datas
        adapter.notifyDataSetChanged()
    }


    class SelectListener(var onSelect: ((pos: Int, item: SheetTextItem) -> Unit)? = null,
                         var doSelected: ((pos: Int, item: SheetTextItem) -> Unit)? = null,
                         var doCancel: (() -> Unit)? = null) {
    }
}
