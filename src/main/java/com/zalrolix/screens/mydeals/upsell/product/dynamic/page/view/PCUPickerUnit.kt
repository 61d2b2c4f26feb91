/*
 * A center-cropped thumbnail that starts loading its image from a URL when created. It scales up
 * to 1.25 when picked and back to 1.0 when unpicked. PCUPicker sets the checked flag and calls
 * onChecked or onUnChecked after changing it.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat

import com.zalrolix.common.MDResourceHelper
import com.zalrolix.mydeaslib.R

class PCUPickerUnit(context: Context, resUrl: String) : AppCompatImageView(context) {

    /**
     * Holds the bitmap once loading completes. It stays null until then, or if the load yields
     * none.
     */
    var thumbNails: Bitmap? = null
    var checked = false

    init {
        inflate(context, R.layout.md_view_pcu_picker_unit,null)
        scaleType = ImageView.ScaleType.CENTER_CROP
        initImage(resUrl)
    }

    fun onChecked() {
        ViewCompat.animate(this)
            .scaleX(1.25f)
            .scaleY(1.25f)
            .setDuration(200)
            .start()
        // Requests a new layout 300 ms later, after the 200 ms grow animation has had time to
        // finish.
        postDelayed({ requestLayout() }, 300)
    }

    fun onUnChecked() {
        ViewCompat.animate(this)
            .scaleX(1.0f)
            .scaleY(1.0f)
            .setDuration(200)
            .start()
    }

    private fun initImage(resUrl:String) {
        MDResourceHelper.getInstance().loadImage(
            resUrl,
            this,
            object : MDResourceHelper.OnImageLoadedListener {
                override fun onLoadingCompleted(url: String?, view: View?, bitmap: Bitmap?) {
                    thumbNails = bitmap
                }
            }
        )
    }
}
