/*
 * Displays a titled box with a quantity and its unit text taken from a QtyInfo. bindData must run
 * before updateQty, which replaces info with a copy carrying the new qty and re-renders, so the
 * unit follows the count. setEnabled pushes the state to the root and its direct children.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalrolix.mydeaslib.R
import com.zalrolix.mydeaslib.databinding.MdSizePickerSquareUnitBinding

class QtySquare : ConstraintLayout {

    lateinit var info: QtyInfo
    val binding: MdSizePickerSquareUnitBinding

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        binding = MdSizePickerSquareUnitBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context) : this(context, null)

    fun bindData(info: QtyInfo) {
        this.info = info
        with(binding) {
            title.text = context.resources.getString(R.string.str_quality)
            subtitle.text = info.qty.toString() + " " + info.unit()
        }
    }

    fun updateQty(qty:Int){
        // info is lateinit, so this explicit check replaces the generic uninitialized-property
        // error with one naming bindData.
        if (::info.isInitialized.not()){
            throw IllegalStateException("please call bindData(info:QtyInfo) before call this function")
        }
        // copy keeps plurals, max and plural and leaves the object first passed to bindData
        // unchanged.
        info=info.copy(qty = qty)
        bindData(info)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        with(binding){
            root.isEnabled=enabled
            (root as ViewGroup?)?.let { it->
                for ( i in 0 until  it.childCount){
                    it.getChildAt(i).isEnabled = enabled
                }
            }
        }
    }
}
