/*
 * Shows one thumbnail unit per image URL in a row and keeps a single unit picked. The click
 * listener checks the tapped unit, unchecks the unit at lastPickedPosition, and reports the new
 * index to pickChangedListener. The first unit is picked during init, before any listener can be
 * set, so that first pick is never reported.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout

class PCUPicker(context: Context, imgUrls: List<String>) : LinearLayout(context) {

    var lastPickedPosition = 0

    init {
        if (imgUrls.isNotEmpty()) {
            // All units share one 100x100-pixel size with 25-pixel side margins, centered.
            val params = LayoutParams(100, 100)
            params.gravity = Gravity.CENTER
            params.leftMargin = 25
            params.rightMargin = 25
            var id = 0
            for (url in imgUrls) {
                addView(PCUPickerUnit(context, url).apply {
                    // Ids run 0, 1, 2 and so on in URL order, matching the child indexes.
                    this.id = id
                    id++
                }, params)
            }
            initListener()
            setChecked(0)
        }
    }

    var pickChangedListener: OnPickChangedListener? = null

    fun setChecked(position: Int) {
        getChildAt(position).performClick()
    }

    private fun initListener() {
        for (i in 0 until childCount) {
            getChildAt(i).setOnClickListener {
                val unit = it as PCUPickerUnit
                // Tapping the unit that is already picked does nothing, so no repeat callback
                // fires.
                if (unit.checked) return@setOnClickListener
                unit.apply {
                    checked = true
                    onChecked()
                }

                // Skipped on the initial pick, where lastPickedPosition and i are both 0.
                if (lastPickedPosition != i) {
                    (getChildAt(lastPickedPosition) as PCUPickerUnit).apply {
                        checked = false
                        onUnChecked()
                    }
                }
                lastPickedPosition = i

                pickChangedListener?.onPickChanged(i, this@PCUPicker)
            }
        }
    }

}
