/*
 * A square size-picker cell that shows an item's title and a price or extra line, and swaps its
 * background between checked and unchecked shapes. bindData fills the text from ItemInfo and the
 * shared dynamic PCU config. When that config gives a border color, bindData also builds a
 * selector drawable into customBg. updateChecked then uses customBg instead of the stock unchecked
 * shape, so customBg exists only after bindData has run with a border color.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.core.widget.TextViewCompat
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.mydeaslib.R
import com.zalrolix.mydeaslib.databinding.MdSizePickerSquareUnitBinding
import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.utils.getDrawable
import com.zalrolix.utils.getSelectorDrawable

class SquareItemUnit : BaseItemUnit {
    val binding: MdSizePickerSquareUnitBinding
    var customBg: Drawable? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = MdSizePickerSquareUnitBinding.inflate(LayoutInflater.from(context), this, true)
    }

    override fun bindData(info: ItemInfo, viewParam: DynamicUiCell.ViewParam?) {
        // The subtitle's text auto-sizes from 8 to 20 sp in 1 sp steps, so a long price or extra
        // text shrinks instead of being cut off.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(binding.subtitle, 8, 20, 1, TypedValue.COMPLEX_UNIT_SP)
        this.info = info
        // The description is used when the title is null or empty, and both are trimmed.
        binding.title.text = if (!info.title.isNullOrEmpty()) info.title!!.trim() else info.des.trim()

        val pcu = DynamicPCUManager.getInstance().getDynamicPCU()
        // The extra text appears only when a PCU config exists, it enables the qty price picker,
        // and extra is non-empty. For example, with showQtyPricePicker true but an empty extra,
        // prices are shown.
        if (pcu != null && pcu.showQtyPricePicker && !info.extra.isNullOrEmpty()) {
            binding.subtitle.text = info.extra
        } else {
            binding.subtitle.text = info.prices
        }

        // subKeyVisible is passed straight through as an Android visibility constant.
        binding.subtitle.visibility = info.subKeyVisible

        // A configured border color replaces the default unchecked background
        if (!pcu?.sizeItemBgBorderColor.isNullOrEmpty()) {
            // Two shapes share the configured border color, a 4 dp corner and a 1.25 dp stroke.
            // One has a transparent fill and the other uses color_eeeeeeee, with null passed
            // between them.
            customBg = getSelectorDrawable(
                getDrawable(
                    android.R.color.transparent, ColorUtil.colorWithHexString(pcu?.sizeItemBgBorderColor),
                    DeviceUtil.dp2px(4f).toFloat(), DeviceUtil.dp2px(1.25f)
                ),
                null, getDrawable(
                    resources.getColor(R.color.color_eeeeeeee), ColorUtil.colorWithHexString(pcu?.sizeItemBgBorderColor),
                    DeviceUtil.dp2px(4f).toFloat(), DeviceUtil.dp2px(1.25f)
                )
            )

            // A checked cell keeps its checked shape, and customBg is applied later by
            // updateChecked when the cell is unchecked.
            if (!checked) binding.root.background = customBg
        }
    }

    override fun updateChecked(checked: Boolean) {

        // Asking for the state the cell already has returns without touching the background.
        if (this.checked == checked) {
            return
        }

        this.checked = checked
        if (checked) {
            binding.root.setBackgroundResource(R.drawable.shape_button_stroke_checked)
        } else if (customBg != null) {
            binding.root.background = customBg
        } else {
            binding.root.setBackgroundResource(R.drawable.shape_button_stroke_unchecked)
        }
    }

    /**
     * This overrides the visibility bindData set from subKeyVisible until the next bindData call.
     */
    override fun setSubtitleVisible(visible: Int) {
        binding.subtitle.visibility = visible
    }
}
