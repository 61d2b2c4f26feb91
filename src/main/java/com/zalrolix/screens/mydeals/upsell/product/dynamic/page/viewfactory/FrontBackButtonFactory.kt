/*
 * Builds a Front/Back toggle: a centered horizontal row of two bold text buttons styled as checked
 * or unchecked strokes. Back starts checked and is tagged with the current layout id that
 * DynamicItemManager holds for the fragment's template. A tap is ignored when the button's tag
 * already equals the current layout id; otherwise the button stores what fragment.onLayoutChanged
 * returns as its tag, and setSelected restyles the row so only that button looks checked.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.mydeaslib.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager

class FrontBackButtonFactory(properties: Properties) : IDynamicControlLayoutViewFactory(properties) {

    override fun createView(data: Any?, parent: LinearLayout?): View {
        val frontBackToggleItem = uiCell.viewParams["front_back_toggle"]
        val root = LinearLayout(fragment.requireContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }
        val padding = DeviceUtil.dp2px(14f)
        val frontButton = AppCompatTextView(fragment.requireActivity()).apply {
            setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            gravity = Gravity.CENTER
            maxLines = 1
            setBackgroundResource(R.drawable.shape_button_stroke_unchecked)
            setTextColor(resources.getColor(R.color.text_colors_secondary))
            // Only the Front label comes from the front_back_toggle text, defaulting to "Front";
            // the Back label is fixed.
            text = if ((frontBackToggleItem?.text == null || frontBackToggleItem.text!!.isEmpty())) {
                "Front"
            } else {
                frontBackToggleItem.text
            }
            setPadding(padding, 0, padding, 0)
            setOnClickListener {
                val item = DynamicItemManager.getInstance().getDynamicItemByTemplateId(fragment.templateId)
                // The tag holds what onLayoutChanged returned on this button's last tap, or for
                // Back the starting layout id; matching the current layout id means the tap does
                // nothing.
                if (tag != null && tag == item.layoutId) {
                    return@setOnClickListener
                }
                tag = fragment.onLayoutChanged()
                setSelected(
                    root,
                    this,
                )
            }
        }

        root.addView(
            frontButton,
            LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT).apply {
                marginEnd = DeviceUtil.dp2px(24f)
            },
        )

        val backButton = AppCompatTextView(fragment.requireActivity()).apply {
            setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            gravity = Gravity.CENTER
            maxLines = 1
            setBackgroundResource(R.drawable.shape_button_stroke_checked)
            setTextColor(
                if (frontBackToggleItem?.color.isNullOrEmpty()) {
                    fragment.requireActivity().resources.getColor(R.color.colorPrimary)
                } else {
                    ColorUtil.colorWithHexString(frontBackToggleItem?.color)
                },
            )

            text = "Back"
            val dynamicItem = DynamicItemManager.getInstance().getDynamicItemByTemplateId(fragment.templateId)
            // With no item for the template, Back's tag stays null, so its first tap goes on to
            // call onLayoutChanged.
            if (dynamicItem != null) {
                tag = dynamicItem.layoutId
            }
            setPadding(padding, 0, padding, 0)
            setOnClickListener {
                val item = DynamicItemManager.getInstance().getDynamicItemByTemplateId(fragment.templateId)
                if (tag != null && tag == item.layoutId) {
                    return@setOnClickListener
                }
                tag = fragment.onLayoutChanged()
                setSelected(root, this)
            }
        }
        root.addView(
            backButton,
            LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT),
        )

        return root
    }

    fun setSelected(root: LinearLayout, view: View) {
        // Every child is cast to AppCompatTextView, so root must hold only these buttons; the
        // child identical to view becomes checked and each other one unchecked.
        for (i in 0 until root.childCount) {
            val button = root.getChildAt(i) as AppCompatTextView
            if (button === view) {
                button.setBackgroundResource(R.drawable.shape_button_stroke_checked)
                button.setTextColor(root.resources.getColor(R.color.colorPrimary))
            } else {
                button.setBackgroundResource(R.drawable.shape_button_stroke_unchecked)
                button.setTextColor(root.resources.getColor(R.color.text_colors_secondary))
            }
        }
    }

    /**
     * The row is full width and 46dp tall, while the buttons inside wrap their text.
     */
    override fun createLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(MATCH_PARENT, DeviceUtil.dp2px(46f))
    }

    companion object {
        private const val MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT
        private const val WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
