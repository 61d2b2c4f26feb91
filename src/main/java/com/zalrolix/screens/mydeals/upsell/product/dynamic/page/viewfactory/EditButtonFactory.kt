/*
 * Builds the edit button control for a dynamic cell as a bold, auto-sizing text view that opens
 * the fragment's photo editor when tapped. Its text, text color and border come from one view
 * parameter of the cell, with fallbacks when that parameter or its fields are missing.
 * createLayoutParams checks the same keys to choose between a weighted inline slot and a
 * full-width row.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.mydeaslib.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.utils.getDrawable
import com.zalrolix.utils.getSelectorDrawable

class EditButtonFactory(properties: Properties) : IDynamicControlLayoutViewFactory(properties) {

    override fun createView(data: Any?, parent: LinearLayout?): View {

        // Key priority is warning_space_edit, then warning_space_edit_qty, then edit_button; if
        // none is present the item is null and every styled field below uses its default.
        val editButtoniItem: DynamicUiCell.ViewParam?
        if (uiCell.viewParams.containsKey("warning_space_edit")) {
            editButtoniItem = uiCell.viewParams["warning_space_edit"]
        } else if (uiCell.viewParams.containsKey("warning_space_edit_qty")) {
            editButtoniItem = uiCell.viewParams["warning_space_edit_qty"]
        } else {
            editButtoniItem = uiCell.viewParams["edit_button"]
        }

        val view = AppCompatTextView(fragment.requireActivity())
        view.apply {
            setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            gravity = Gravity.CENTER
            maxLines = 1
            // Text shrinks from 18sp down to 8sp in 1sp steps so it stays on one line.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                this,
                8,
                18,
                1,
                TypedValue.COMPLEX_UNIT_SP,
            )
        }

        val borderColor: String? = editButtoniItem?.border_color
        // A border color gives a selector of two 4dp-rounded, 1.25dp outlined backgrounds, one
        // transparent and one filled with the eeeeeeee color; without it a stock unchecked stroke
        // shape is used.
        if (!borderColor.isNullOrEmpty()) {
            view.background = getSelectorDrawable(
                getDrawable(
                    android.R.color.transparent,
                    ColorUtil.colorWithHexString(borderColor),
                    DeviceUtil.dp2px(4f).toFloat(),
                    DeviceUtil.dp2px(1.25f),
                ),
                null,
                getDrawable(
                    view.resources.getColor(R.color.color_eeeeeeee),
                    ColorUtil.colorWithHexString(borderColor),
                    DeviceUtil.dp2px(4f).toFloat(),
                    DeviceUtil.dp2px(1.25f),
                ),
            )
        } else {
            view.setBackgroundResource(R.drawable.shape_button_stroke_unchecked)
        }

        val padding = DeviceUtil.dp2px(8f)
        view.setPadding(padding, 0, padding, 0)
        view.setOnClickListener { fragment.showPhotoEdit(null) }

        // Null or empty text falls back to "Edit", and a null or empty color falls back to
        // colorPrimary.
        view.text = if ((editButtoniItem?.text == null || editButtoniItem.text!!.isEmpty())) {
            "Edit"
        } else {
            editButtoniItem.text
        }

        view.setTextColor(
            if (editButtoniItem?.color.isNullOrEmpty()) {
                fragment.requireActivity().resources.getColor(R.color.colorPrimary)
            } else {
                ColorUtil.colorWithHexString(editButtoniItem?.color)
            },
        )

        return view
    }

    override fun createLayoutParams(): LinearLayout.LayoutParams {
        // Either warning key gives a zero-width slot with weight 2.2 so the button shares a
        // horizontal row; otherwise it is full width, 46dp tall and 12dp below the previous view.
        return if (uiCell.viewParams.containsKey("warning_space_edit") || uiCell.viewParams.containsKey("warning_space_edit_qty")) {
            LinearLayout.LayoutParams(0, MATCH_PARENT).apply {
                weight = 2.2f
                gravity = Gravity.CENTER
            }
        } else {
            LinearLayout.LayoutParams(MATCH_PARENT, DeviceUtil.dp2px(46f)).apply {
                topMargin = DeviceUtil.dp2px(12f)
            }
        }
    }

    companion object {
        private const val MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT
    }
}
