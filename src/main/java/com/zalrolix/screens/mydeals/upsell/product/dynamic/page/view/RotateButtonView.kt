/*
 * Renders a capsule button of an image and text that implements RotateView. setViewParam builds a
 * two-state color list, the param's hex color or a default when enabled and gray otherwise, and
 * applies it to the border stroke, image tint and text color. setEnabled then only has to flip
 * each child's enabled state for all three colors to switch together.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.mydeaslib.R
import com.zalrolix.mydeaslib.databinding.MdViewRotateButtonBinding
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.utils.resourceToColor

class RotateButtonView : LinearLayout, RotateView {
    var binding: MdViewRotateButtonBinding
    var uiParams: DynamicUiCell.ViewParam? = null
    lateinit var colorStateList: ColorStateList

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        binding = MdViewRotateButtonBinding.inflate(LayoutInflater.from(context), this, true)

    }

    constructor(context: Context) : this(context, null)

    /**
     * Each child resolves the color list against its own state, so every colored child must be
     * updated here.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        with(binding) {
            root.isEnabled = enabled
            rotateLayout.isEnabled = enabled
            rotateImage.isEnabled = enabled
            rotateText.isEnabled = enabled
        }
    }

    override fun setContent(text: String) {
        binding.rotateText.text = text
    }

    override fun setViewParam(viewParam: DynamicUiCell.ViewParam?) {
        uiParams = viewParam
        // With no param or no color, the default subtitle resource color is used.
        val enableColor = viewParam?.color?.let { ColorUtil.colorWithHexString(it) } ?: R.color.color_dz_subtitle.resourceToColor()
        val disableColor = R.color.color_757575.resourceToColor()

        // mutate gives this view its own drawable state, so the stroke set below does not change
        // other users of the same resource.
        val shapeDrawable=resources.getDrawable(R.drawable.shape_btn_capsule).mutate()
        // The resource must be an InsetDrawable wrapping a GradientDrawable, or these casts throw
        // ClassCastException.
        val gradientDrawable=(shapeDrawable as InsetDrawable).drawable as GradientDrawable
        val colors = intArrayOf(enableColor, disableColor)
        // The first matching state set wins; the enabled entry matches enabled views and the empty
        // set matches all others, giving gray when disabled.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_enabled),
            intArrayOf(),
        )
        val colorStateList = ColorStateList(states, colors)
        // The stroke is 1dp wide, converted to pixels.
        gradientDrawable.setStroke(DeviceUtil.dp2px(1f), colorStateList)
        binding.rotateLayout.background = gradientDrawable
        binding.rotateImage.imageTintList = colorStateList
        binding.rotateText.setTextColor(colorStateList)
    }

}
