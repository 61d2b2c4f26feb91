/*
 * Builds a centred, bold text link that appears only when the current template's layout has a
 * sentiment picker slot. A click on the link opens a bottom-sheet picker that lists that slot's
 * candidates. Each candidate becomes a SheetTextItem whose JSONObject carries its slot name and
 * image url, so the select callbacks can redraw the slot image through
 * fragment.mPCUView.refreshPngById. One callback saves the chosen candidate in the dynamic item's
 * candidate map, while the callback that takes no arguments redraws the saved candidate and
 * rebuilds the list. The item and layout are looked up again in the DynamicItemManager and
 * DynamicPCUManager singletons both when the view is set up and on every click.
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
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPngSlot
import com.zalrolix.utils.NoDoubleClickListener

import org.json.JSONObject

class SentimentPickerByCandidatesFactory(properties: IDynamicControlLayoutViewFactory.Properties) :
    IDynamicControlLayoutViewFactory(properties) {

    /**
     * Replaced on every createView call, so refreshWhenPageVisible styles only the most recently
     * created view, and it must not run before createView has.
     */
    lateinit var textView: TextView
    /**
     * Created once per factory instance and then reused for every click, even across repeated
     * createView calls.
     */
    lateinit var dialog: BottomSheetTextPickerDialog

    override fun createView(data: Any?, parent: LinearLayout?): View {
        if (!(::dialog.isInitialized)) {
            dialog = BottomSheetTextPickerDialog(fragment.requireActivity())
        }
        // fragment.activity!! throws when the fragment has no activity, just as requireActivity
        // does above.
        textView = TextView(fragment.activity!!)
        initTextView(textView)
        return textView
    }

    /**
     * Runs the slot lookup again, so the link shows or hides according to the layout's slots at
     * the moment the page becomes visible.
     */
    override fun refreshWhenPageVisible() {
        super.refreshWhenPageVisible()
        initTextView(textView)
    }

    /**
     * Only visibility and styling depend on the slot found here; the slot is not stored, and the
     * click handler looks up its own.
     */
    private fun initTextView(view: TextView) {
        val item = DynamicItemManager.getInstance()
            .getDynamicItemByTemplateId(fragment.templateId)
        val layout =
            DynamicPCUManager.getInstance().getLayout(item.templateId, item.layoutId)

        // First sentiment picker slot whose candidate list is not known to be empty
        var slot: DynamicPngSlot? = null
        for (currentSlot in layout.pngSlots) {
            // A slot with null candidates still qualifies but an empty list does not, so for slots
            // [picker with [], picker with null] the second one is chosen.
            if (TextUtils.equals(
                    "sentiment_picker",
                    currentSlot.view_type
                ) && (currentSlot.candidates == null || currentSlot.candidates.isNotEmpty())
            ) {
                slot = currentSlot
                break
            }
        }

        // With GONE the link takes no space in the parent LinearLayout, unlike INVISIBLE.
        if (null == slot) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            view.textSize = 18f
            view.gravity = Gravity.CENTER

            view.text =
                fragment.requireActivity().resources.getString(R.string.TXT_CHANGE_DESIGN)
            view.setTextColor(fragment.requireActivity().resources.getColor(R.color.colorPrimary))
            view.setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    // Ignore clicks while the picker is already open
                    if (dialog.isShowing) {
                        return
                    }

                    // A fresh list is built on each click, so the selection flags match the
                    // candidate saved at that moment.
                    val itemList = ArrayList<SheetTextItem>()
                    val dynamicItem = DynamicItemManager.getInstance()
                        .getDynamicItemByTemplateId(fragment.templateId)
                    // The layout is read again at click time, and its sentiment picker slot is
                    // taken here.
                    val targetSlot =
                        DynamicPCUManager.getInstance().getLayout(dynamicItem.templateId, dynamicItem.layoutId).pngSlots
                            .firstOrNull { TextUtils.equals("sentiment_picker", it.view_type) } ?: return

                    // Null candidates give an empty list; an item is flagged selected when its
                    // name equals the name saved for this slot, so with candidates a and b and b
                    // saved, only b is flagged.
                    for (candidate in targetSlot.candidates.orEmpty()) {
                        val extraData = JSONObject()
                        extraData.put("png_slot_id", targetSlot.name)
                        extraData.put("url", candidate.url)
                        itemList.add(
                            SheetTextItem(
                                candidate.title,
                                candidate.name,
                                TextUtils.equals(
                                    candidate.name,
                                    dynamicItem.getCandidateByName(targetSlot.name)
                                ),
                                extraData
                            )
                        )
                    }

                    dialog.setData(itemList)

                    // The first callback only redraws the slot with the item's url and leaves the
                    // saved choice unchanged; the second also writes item.id into the map from
                    // getCandidates under the slot name before redrawing.
                    dialog.setSelectListener(BottomSheetTextPickerContent.SelectListener(
                        { _: Int,
                          item: SheetTextItem ->
                            fragment.mPCUView.refreshPngById(
                                (item.extraData as JSONObject).optString("png_slot_id"),
                                (item.extraData as JSONObject).optString("url")
                            )
                        },
                        { _: Int,
                          item: SheetTextItem ->
                            val candidateMap = DynamicItemManager.getInstance()
                                .getDynamicItemByTemplateId(fragment.templateId)
                                .getCandidates()
                            candidateMap[(item.extraData as JSONObject).optString("png_slot_id")] =
                                item.id
                            fragment.mPCUView.refreshPngById(
                                (item.extraData as JSONObject).optString("png_slot_id"),
                                (item.extraData as JSONObject).optString("url")
                            )
                        },
                        {
                            // Finds the url of the candidate currently saved for this slot; if no
                            // candidate matches, targetUrl keeps its initial value and is passed
                            // as it stands.
                            var targetUrl = ""
                            for (candidate in targetSlot.candidates.orEmpty()) {
                                if (TextUtils.equals(
                                        dynamicItem.getCandidateByName(
                                            targetSlot.name
                                        ), candidate.name
                                    )
                                ) {
                                    targetUrl = candidate.url
                                    break
                                }
                            }
                            fragment.mPCUView.refreshPngById(targetSlot.name, targetUrl)

                            // The list captured at click time is cleared and refilled in place,
                            // then given back to the dialog so the selection flags follow the
                            // saved candidate again.
                            itemList.clear()
                            for (candidate in targetSlot.candidates.orEmpty()) {
                                val extraData = JSONObject()
                                extraData.put("png_slot_id", targetSlot.name)
                                extraData.put("url", candidate.url)
                                itemList.add(
                                    SheetTextItem(
                                        candidate.title,
                                        candidate.name,
                                        TextUtils.equals(
                                            candidate.name,
                                            dynamicItem.getCandidateByName(targetSlot.name)
                                        ),
                                        extraData
                                    )
                                )
                            }
                            dialog.setData(itemList)
                        }
                    ))
                    // The dialog is shown only after both its data and its listener are set, so
                    // the first display already has both.
                    dialog.show()
                }
            })
        }
    }
}
