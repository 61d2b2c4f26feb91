/*
 * A row with a title and a switch, where a tap anywhere on the row toggles the switch. Enabling or
 * disabling the row is passed on to both children.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalrolix.mydeaslib.R
import com.zalrolix.mydeaslib.databinding.MdViewTextSwitchBinding
import com.zalrolix.utils.createColorStateList
import com.zalrolix.utils.resourceToColor

class TitleSwitchView : ConstraintLayout {
    val binding: MdViewTextSwitchBinding

    constructor(context: Context, attributeSet: AttributeSet? = null) : super(context, attributeSet) {
        binding = MdViewTextSwitchBinding.inflate(LayoutInflater.from(context), this, true)
        // A row tap is forwarded with performClick, so the switch's own click handling and
        // listeners run as if it were tapped.
        binding.root.setOnClickListener { binding.swi.performClick() }
        binding.title.setTextColor(
                createColorStateList(
                        R.color.color_dz_subtitle.resourceToColor(),
                        R.color.color_757575.resourceToColor()
                )
        )
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Both children are set explicitly because disabling a parent ViewGroup does not disable
        // its children. The title's enabled state also drives its two-color state list.
        binding.swi.isEnabled = enabled
        binding.title.isEnabled = enabled
    }
}
