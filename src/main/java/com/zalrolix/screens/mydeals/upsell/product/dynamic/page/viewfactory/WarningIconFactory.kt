/*
 * Builds a warning icon that is visible and tappable only when the first non-mirrored photo slot
 * of the current template layout reports a photo warning. Tapping it opens a warning dialog.
 * createView creates the icon hidden and then runs refreshWhenPageVisible straight away. That
 * method looks up the item, template and layout, asks the slot's photo view to check the matching
 * cart item, and sets visibility, clickability and enabled state from the answer.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.common.MDCart
import com.zalrolix.mydeaslib.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager

class WarningIconFactory(properties: Properties) : IDynamicControlLayoutViewFactory(properties) {

    /**
     * Assigned in createView. refreshWhenPageVisible writes to it, so refreshing before createView
     * throws on the uninitialized lateinit.
     */
    lateinit var warningIcon: ImageView

    override fun createView(data: Any?, rootLayout: LinearLayout?): View {
        warningIcon = ImageView(this@WarningIconFactory.fragment.requireActivity())
        val dp4 = DeviceUtil.dp2px(4f)
        val dp12 = DeviceUtil.dp2px(12f)
        warningIcon.setPadding(dp12, dp4, dp12, dp4)
        warningIcon.setImageResource(R.drawable.md_ic_pcu_image_warning)
        warningIcon.setOnClickListener {
            showDialog()
        }
        // INVISIBLE rather than GONE keeps the icon's 60x48dp space in the layout, so the layout
        // does not shift when the refresh below decides whether to show it.
        warningIcon.visibility = View.INVISIBLE
        refreshWhenPageVisible()
        return warningIcon
    }

    private fun showDialog() {
        val builder = AlertDialog.Builder(fragment.requireActivity())
        builder.setTitle(R.string.DLG_TITLE_WARNING_SMALL_PHOTO)
        builder.setMessage(R.string.low_resolution_message).setPositiveButton(R.string.TXT_OK) { dialog, _ ->
            try {
                dialog.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val dialog = builder.create()
        dialog.show()
        // The dialog button exists only after show(), so its color can be set only after the
        // dialog is shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(fragment.requireActivity().resources.getColor(R.color.colorPrimary))
    }

    override fun refreshWhenPageVisible() {
        super.refreshWhenPageVisible()
        val item = DynamicItemManager.getInstance().getDynamicItemByTemplateId(fragment.templateId)
        val template = DynamicPCUManager.getInstance().getTemplate(item.templateId)
        val layout = DynamicPCUManager.getInstance().getLayout(item.templateId, item.layoutId)
        if (template != null && layout != null) {
            val photoSlots = layout.photoSlots
            // Takes the first slot whose mirror name is empty. If there is none, the method
            // returns early and the icon keeps its current state.
            val slots = photoSlots?.firstOrNull { TextUtils.isEmpty(it.mirror_name) }
            if (slots == null) return
            // Any exception while reading the photo view or the cart item counts as no warning, so
            // the icon ends up hidden and disabled.
            val warning = try {
                var warning = false
                val photoView = fragment.mPCUView?.getPCUPhotoView(slots.pslotName)
                photoView?.let {
                    val editInfo = if (photoView != null && photoView.viewParams != null) photoView.viewParams.editInfo else null
                    // Joins width and height with an x, so a 1200 by 800 size becomes "1200x800".
                    val size =
                        photoView.viewParams.size.x.toString() + "x" + photoView.viewParams.size.y.toString()
                    val cartItem = MDCart.getInstance().getItemByItemID(photoView.viewParams.cartItemId)
                    val warningMessage =
                        if (cartItem != null) photoView.getWarningMessagePhoto(size, cartItem, editInfo) else false
                    warning = warningMessage
                }
                warning
            } catch (exception: Exception) {
                exception.printStackTrace()
                false
            }
            warningIcon.isClickable = warning
            warningIcon.isEnabled = warning
            warningIcon.visibility = if (warning) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun createLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(DeviceUtil.dp2px(60f), DeviceUtil.dp2px(48f)).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        }
    }
}
