/*
 * Shows one ItemInfo as a 45dp circular colour button whose selected state follows the checked
 * state, with no subtitle to show.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.screens.mydeals.upsell.product.mask.view.WDCircleColorButton

class CircleColorItemUnit : BaseItemUnit {

    lateinit var button: WDCircleColorButton

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun setSubtitleVisible(visible: Int) {}

    override fun updateChecked(checked: Boolean) {
        // Needs a prior bindData, since button is lateinit and is created there.
        button.isSelected = checked
    }

    /**
     * The button is created on the first bind and re-added on every bind, taking its colour from
     * the hex "color" field of uiElementAddition.
     */
    override fun bindData(info: ItemInfo, viewParam: DynamicUiCell.ViewParam?) {
        this.info = info

        // Clearing the children first lets the reused button be added again without already having
        // a parent, which addView rejects.
        removeAllViews()
        val color = ColorUtil.colorWithHexString(
            info.uiElementAddition?.optString("color"))
        if (!this::button.isInitialized) {
            button = WDCircleColorButton(context, color)
        } else {
            button.updateColor(color)
        }
        // Both sides are 45dp converted to pixels, so the circle's size follows screen density.
        val lp = ConstraintLayout.LayoutParams(DeviceUtil.dp2px(45f), DeviceUtil.dp2px(45f))
        addView(button, lp)
    }
}
