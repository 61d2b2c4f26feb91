/*
 * Hosts the picker content as a bottom-anchored, full-width white dialog with no dimming, and
 * wraps the caller's listener so that confirming or cancelling closes the dialog first.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity

import androidx.fragment.app.FragmentActivity

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil

class BottomSheetTextPickerDialog(private val activity: Activity) : Dialog(activity) {

    private val view = BottomSheetTextPickerContent(activity)
    /**
     * Screen height divided by 3.2, e.g. 1920px gives 600px; it is only applied in onCreate, so
     * set it before the first show.
     */
    var sheetHeight = (DeviceUtil.getScreenHeight(activity) / 3.2f).toInt()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.BOTTOM)
        setContentView(view)

        window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // Throws ClassCastException if the activity passed in is not a FragmentActivity.
        window?.setLayout(CommonUtils.getScreenWidth((activity as FragmentActivity)), sheetHeight)
    }

    override fun show() {
        super.show()
        window?.setDimAmount(0f)
        setCanceledOnTouchOutside(false)
    }

    public fun setData(datas: List<SheetTextItem>){
        view.setData(datas)
    }

    public fun setSelectListener(selectListener: BottomSheetTextPickerContent.SelectListener?) {
        // A wrapper is installed even for a null listener, so the buttons still dismiss the
        // dialog, while onSelect only forwards and leaves it open.
        view.selectListener = BottomSheetTextPickerContent.SelectListener(onSelect = { pos, item ->
            selectListener?.onSelect?.invoke(pos, item)
        }, doSelected = { pos, item ->
            dismiss()
            selectListener?.doSelected?.invoke(pos, item)
        }, doCancel = {
            dismiss()
            selectListener?.doCancel?.invoke()
        })
    }
}
