/*
 * Shows one option as an image with an optional subtitle. bindData reads the image URL and
 * subtitle from the item's element addition JSON, and the hide-border flag from the view
 * parameters. updateChecked later swaps between the normal and selected image and border drawable.
 * bindData must run first, because updateChecked reads the elementAddition and isBorderHide values
 * that it sets.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater

import androidx.core.widget.TextViewCompat

import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.mydeaslib.R
import com.zalrolix.mydeaslib.databinding.MdSquareImageItemBinding
import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell

import org.json.JSONObject

class ImageItemUnit : BaseItemUnit {

    /**
     * Set from the view parameters' addition in bindData. When true, both bindData and
     * updateChecked finish by setting a transparent background over any border drawable.
     */
    var isBorderHide = false

    /**
     * Inflated and attached to this view during construction, so the child views exist before any
     * bindData call.
     */
    val binding = MdSquareImageItemBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

    }

    /**
     * Replaced only when a bound item has a non-null addition. A later item without one keeps the
     * previous value.
     */
    var elementAddition: JSONObject? = null
    override fun bindData(info: ItemInfo, viewParam: DynamicUiCell.ViewParam?) {

        // The subtitle text is auto-sized to fit its bounds, between 8sp and 20sp in 1sp steps.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            binding.subtitle, 8, 20, 1,
            TypedValue.COMPLEX_UNIT_SP
        )
        this.info = info
        info.uiElementAddition?.let {
            elementAddition = it
        }
        viewParam?.addition?.let {
            isBorderHide = it.optBoolean("is_border_hide")
        };

        // With no addition, elementAddition is null and the loader receives a null URL.
        FPImageLoader.getInstance().displayImage(elementAddition?.optString("image_url"), binding.iv)
        var title = elementAddition?.optString("subtitle")
        // A missing addition or an empty subtitle hides the subtitle row, so it takes no space.
        if (title.isNullOrEmpty()) {
            binding.subtitle.visibility = GONE
        } else {
            binding.subtitle.visibility = VISIBLE
            binding.subtitle.text = title
        }
        if (isBorderHide) {
            binding.root.setBackgroundResource(R.color.transparent)
        }
    }

    /**
     * Returns early when the state is unchanged, so repeated calls with the same value do not
     * reload the image or reset the background.
     */
    override fun updateChecked(isChecked: Boolean) {
        if (checked == isChecked) {
            return
        }
        checked = isChecked
        if (isChecked) {
            FPImageLoader.getInstance().displayImage(
                elementAddition?.optString("selected_image_url"),
                binding.iv
            )
            binding.root.setBackgroundResource(R.drawable.shape_button_stroke_checked)
        } else {
            FPImageLoader.getInstance().displayImage(
                elementAddition?.optString("image_url"),
                binding.iv
            )
            binding.root.setBackgroundResource(R.drawable.shape_button_stroke_unchecked)
        }
        // Runs after the checked or unchecked drawable is set, so the hidden-border setting wins
        // in both states.
        if (isBorderHide) {
            binding.root.setBackgroundResource(R.color.transparent)
        }
    }


    override fun setSubtitleVisible(visible: Int) {
        binding.subtitle.visibility = visible
    }
}
