/*
 * Builds a clickable text control that lets the user switch the background of the current dynamic
 * item through a bottom-sheet picker. On each click it looks up the dynamic item for the
 * fragment's template id, fetches that item's layout from DynamicPCUManager, and turns every
 * background of the layout into a sheet item, flagging the one whose id matches the item's stored
 * background. The picker's three callbacks either preview a foreground on the fragment's mPCUView,
 * store the chosen id on the dynamic item, or reapply the stored background and rebuild the list.
 * One dialog is kept in a field and reused across clicks.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.zalrolix.mydeaslib.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.BottomSheetTextPickerContent
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.BottomSheetTextPickerDialog
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SheetTextItem
import com.zalrolix.utils.NoDoubleClickListener

// Shows a "change design" button that opens a picker over the layout's backgrounds
class SentimentPickerFactory(properties: IDynamicControlLayoutViewFactory.Properties) :
    IDynamicControlLayoutViewFactory(properties) {
    /**
     * Created on the first createView call and reused by every later view from this factory, so
     * one picker exists per factory instance.
     */
    lateinit var dialog: BottomSheetTextPickerDialog

    override fun createView(data: Any?, parent: LinearLayout?): View {
        if (!::dialog.isInitialized) {
            dialog = BottomSheetTextPickerDialog(fragment.requireActivity())
        }
        val txt = TextView(fragment.requireActivity())
        txt.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        txt.textSize = 18f
        txt.gravity = Gravity.CENTER
        txt.text = fragment.requireActivity()
            .resources
            .getString(R.string.TXT_CHANGE_DESIGN)
        txt.setTextColor(fragment.requireActivity()
                .resources.getColor(R.color.colorPrimary))
        txt.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // Ignoring clicks while the sheet is open keeps its data and listener from being
                // replaced under a visible dialog.
                if (dialog.isShowing) return
                val items = ArrayList<SheetTextItem>()
                // Lookups run per click rather than in createView, so the list reflects the
                // background stored when the sheet opens.
                val dynamicItem = DynamicItemManager.getInstance().getDynamicItemByTemplateId(fragment.templateId)
                val dynamicLayout = DynamicPCUManager.getInstance().getLayout(dynamicItem.templateId, dynamicItem.layoutId)
                // TextUtils.equals treats two nulls as equal; with backgrounds "a" and "b" and a
                // stored id of "b", only the second item is flagged.
                for (background in dynamicLayout.backgrounds) {
                    items.add(SheetTextItem(
                            background.title,
                            background.backgroundId,
                            TextUtils.equals(background.backgroundId, dynamicItem.backgroundId),
                            background.foreground))
                }
                dialog.setData(items)
                // This first callback only refreshes the view and stores nothing, so the saved
                // backgroundId is left unchanged.
                dialog.setSelectListener(BottomSheetTextPickerContent.SelectListener(
                        { i: Int, item: SheetTextItem -> fragment.mPCUView.refreshForeground(item.extraData as String) },
                        { i: Int, item: SheetTextItem ->
                            DynamicItemManager.getInstance()
                                    .getDynamicItemByTemplateId(fragment.templateId)
                                    .backgroundId = item.id
                            fragment.mPCUView.refreshForeground(item.extraData as String)
                        }) {
                    // Reapplies the stored background's foreground, replacing any preview; if the
                    // stored id matches no background, the view is left as it is.
                    val background = dynamicLayout.getBackground(dynamicItem.backgroundId)
                    if (background != null) {
                        fragment.mPCUView.refreshForeground(background.foreground)
                    }
                    // Refills the same list instance with selection flags recomputed from the
                    // captured dynamicItem's current backgroundId.
                    items.clear()
                    for (background in dynamicLayout.backgrounds) {
                        items.add(SheetTextItem(
                                background.title,
                                background.backgroundId,
                                TextUtils.equals(background.backgroundId, dynamicItem.backgroundId),
                                background.foreground))
                    }
                    dialog.setData(items)
                })
                dialog.show()
            }
        })
        return txt
    }
}
