/*
 * Builds the bold "add text" button for a dynamic template page and keeps its label and visibility
 * in step with the current template's item. createView styles the TextView, picks its tint, and
 * wires the click to open the text editor. It then calls refreshWhenPageVisible, which reads the
 * item again to choose between the edit and add labels. The button is hidden when the layout has
 * no caption slots. addText is lateinit, so refreshWhenPageVisible must only run after createView.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.mydeaslib.R
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.utils.createColorStateList

class AddTextFactory(properties: IDynamicControlLayoutViewFactory.Properties) : IDynamicControlLayoutViewFactory(properties) {

    lateinit var addText: TextView

    override fun createView(data: Any?, parent: LinearLayout?): View {
        addText = TextView(fragment.requireActivity())
        addText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        addText.gravity = Gravity.CENTER
        addText.setTextSize(18f)
        addText.setOnClickListener {
            // The item is looked up at click time, so the slot name comes from the item's current
            // default caption.
            val item = DynamicItemManager.getInstance().getDynamicItemByTemplateId(fragment.getTemplateId())
            // The host activity must be an MDUpsellTemplateActivity for this cast to succeed. The
            // editor is opened at index 0 for the default caption's slot.
            val activity = fragment.activity as MDUpsellTemplateActivity
            activity.jumpToTextEdit(fragment.getTemplateId(), 0, item.defaultCaption.slotName)
        }
        val uiparam: DynamicUiCell.ViewParam? = uiCell.viewParams["add_text_button"]

        // The hex color from the add_text_button param is used when it is present and non-empty. A
        // missing param and an empty color both fall back to colorPrimary.
        var colorPrimary: Int
        if (uiparam != null) {
            if (!uiparam?.color.isNullOrEmpty()) {
                colorPrimary = ColorUtil.colorWithHexString(uiparam.color)
            } else {
                colorPrimary = fragment.requireActivity()?.resources?.getColor(R.color.colorPrimary)!!
            }
        } else {
            colorPrimary = fragment.requireActivity()?.resources?.getColor(R.color.colorPrimary)!!
        }
        // The primary tint is paired with a gray second color in one state list.
        addText.setTextColor(
                createColorStateList(
                        colorPrimary,
                        fragment.requireActivity().resources.getColor(R.color.btn_default_holo_gray_color)
                )
        )
        // This sets the first label and visibility, and it relies on addText having just been
        // assigned.
        refreshWhenPageVisible()
        return addText
    }

    override fun refreshWhenPageVisible() {
        super.refreshWhenPageVisible()
        val item = DynamicItemManager.getInstance().getDynamicItemByTemplateId(fragment.getTemplateId())

        // The button is re-enabled and made clickable on every refresh.
        addText.isEnabled = true
        addText.isClickable = true
        addText.text = if (hasText(item)) {
            addText.context.getString(R.string.TXT_MASK_EDIT_TEXT)
        } else {
            addText.context.getString(R.string.TXT_HC_ADD_TEXT)
        }
        // GONE removes the button from the row when the layout is missing or has no caption slots.
        addText.visibility = if(hasTextSlot(item)) View.VISIBLE else View.GONE
    }

    private fun hasTextSlot(item: DynamicItem): Boolean {
        val layout = DynamicPCUManager.getInstance().getLayout(item.templateId, item.layoutId)
        return layout?.captionSlots?.isNotEmpty() ?: false
    }

    // True if any caption has edited content or its slot provides a default caption
    fun hasText(item: DynamicItem): Boolean {
        val layout = DynamicPCUManager.getInstance().getLayout(item.templateId, item.layoutId)
        // The loop returns on the first caption that qualifies, so an item with no captions gives
        // false.
        for (caption in item.getDynamicCaptions()) {
            // A locally edited caption with empty content does not count as text, even when its
            // slot has a default caption. For example, if a user clears a caption that had a
            // default, the button shows the add label again.
            if (caption.isLocalEdited) {
                if (!caption.content.isNullOrEmpty()) {
                    return true
                }
            } else {
                // When the layout is not found, slot is null, so unedited captions count as having
                // no text.
                val slot = layout?.getCaptionSlot(caption.slotName)
                if (!slot?.default_caption.isNullOrEmpty()) {
                    return true
                }
            }
        }
        return false
    }
}
