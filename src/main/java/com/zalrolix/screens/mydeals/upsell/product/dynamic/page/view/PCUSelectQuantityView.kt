/*
 * Shows a chosen quantity with the product's singular or plural name and, when tapped, opens a
 * count picker dialog seeded from the view's tag, passing the picked qty and type to
 * selectCallback. setPCUTagAndText writes both the label and the tag that the click handler later
 * reads, so it should run before the first tap. lifecycleOwner is lateinit and is read on each tap
 * to choose a fragment manager, so it must be set first or the tap throws.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.mydeaslib.R
import com.zalrolix.mydeaslib.databinding.MdViewSelectQuantityBinding
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.views.SizeAndCountPickerDialog
import com.zalrolix.views.pcuview.PCUView

class PCUSelectQuantityView : LinearLayout {
    /**
     * One dialog instance is reused for every tap; each tap replaces its result listener and
     * arguments before showing it.
     */
    private val dialog: SizeAndCountPickerDialog
    var binding: MdViewSelectQuantityBinding
    lateinit var lifecycleOwner: LifecycleOwner
    /**
     * Receives the dialog's result; while null, picks are dropped.
     */
    var selectCallback: ((qty: Int, type: String) -> Unit)? = null

    constructor(context: Context) : super(context) {
        binding = MdViewSelectQuantityBinding.inflate(LayoutInflater.from(context), this, true)
        dialog = SizeAndCountPickerDialog()
        initView()
    }

    constructor(context: Context, viewParams: PCUView.ViewParams) : this(context) {
    }

    private fun initView() {
        initListener()
    }

    companion object {
        var initialLayoutParam =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Disables the clickable layout along with its texts, and a disabled view does not run its
     * click listener, so the picker cannot open.
     */
    fun setEnable(enable: Boolean) {
        binding.chooseQuantityLayout.isEnabled = enable
        binding.chooseQuantityText.isEnabled = enable
        binding.chooseQuantity.isEnabled = enable
    }

    private fun initListener() {
        binding.chooseQuantityLayout.setOnClickListener {
            dialog.setResultListener { qty, type ->
                selectCallback?.invoke(qty, type)
            }
            val bundle = Bundle()
            // The tag holds the raw count from setPCUTagAndText, so a null or zero tag starts the
            // picker at 1. The tag's text must parse as an Int, or toInt throws.
            bundle.putInt("count", tag?.toString()?.toInt()?.takeIf { it != 0 } ?: 1)
            bundle.putString("type", "count")
            dialog.arguments = bundle
            dialog.setDialogTitle(AppInfo.getApplication().getString(R.string.TXT_UPSELL_QUANTITY))
            // A Fragment owner shows the dialog through its parent fragment manager and an
            // AppCompatActivity through its support fragment manager; any other owner shows
            // nothing.
            when (lifecycleOwner) {
                is Fragment -> dialog.show(
                    (lifecycleOwner as Fragment).parentFragmentManager,
                    "SizeAndCountPickerDialog"
                )

                is AppCompatActivity -> dialog.show(
                    (lifecycleOwner as AppCompatActivity).supportFragmentManager,
                    "SizeAndCountPickerDialog"
                )
            }
        }
    }

    fun setPCUTagAndText(count: Int?, pcu: DynamicPCUManager.DynamicPCU) {
        // A count of null or 0 is displayed as 1, so null gives "1 " plus productName and 3 gives
        // "3 " plus productNamePlural.
        val mCount = if (count == null || count == 0) 1 else count
        val text = mCount.toString() + " " + if (mCount > 1) pcu.productNamePlural else pcu.productName
        binding.chooseQuantity.text = text
        // The raw count is stored, not mCount, so a null or 0 tag is mapped to 1 again by the
        // click handler.
        tag = count
    }
}
