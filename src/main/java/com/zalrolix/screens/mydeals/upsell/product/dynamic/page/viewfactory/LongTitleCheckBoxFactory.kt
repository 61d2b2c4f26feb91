/*
 * Builds a long-title checkbox that controls whether the template's dynamic item carries the
 * product's upsells. Every upsell JSON entry becomes one DynamicUpsell with quantity 1. Selecting
 * the box adds them, and unselecting clears them all. A confirming AddAnotherDialog also forces
 * the selection on. createView assigns longTitleCheckBoxView before it calls initParamData. This
 * order matters because the listener and the dialog callback refresh that view through the shared
 * paramData.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.app.Activity
import android.view.View
import android.widget.LinearLayout

import com.alnoro.wrenda.commonlibrary.location.Localize
import com.zalrolix.repository.PreferencesRepository
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicUpsell
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.LongTitleCheckBoxView
import com.zalrolix.views.AddAnotherDialog

class LongTitleCheckBoxFactory(properties: Properties) : IDynamicControlLayoutViewFactory(properties) {

    lateinit var longTitleCheckBoxView: LongTitleCheckBoxView
    override fun createView(data: Any?, parent: LinearLayout?): View {
        longTitleCheckBoxView = LongTitleCheckBoxView(fragment.activity!!)
        longTitleCheckBoxView.init(fragment.activity!!, initParamData(fragment))

        return longTitleCheckBoxView

    }

    private fun initParamData(fragment: DynamicFragment): LongTitleCheckBoxView.ParamData {
        val dynamicItemIns = DynamicItemManager.getInstance()
        // The item is looked up by the fragment's template id. All later adds and clears change
        // this same instance.
        val dynamicItem = dynamicItemIns.getDynamicItemByTemplateId(fragment.templateId)
        // fall back to the first sku's upsells when the product itself has none
        val productInfo = MDUpsellManager.getInstance().getProductInfo()
        val upsells = productInfo.upsellJsonArray
            ?: (productInfo.skus[0] as MDProductFactory.MDSKUInfo).upsellJsonArray

        val paramData = LongTitleCheckBoxView.ParamData()


        val title = uiparam?.text
        // The price comes from the first upsell's sku_key. text.toFloat() then parses it before
        // regional formatting.
        val text = "${PreferencesRepository.getInstance().getSinglePrice(upsells!!.optJSONObject(0)?.optString("sku_key"))}"
        // "%@" in the title is the placeholder for the localized price
        paramData.title = title?.replace("%@", Localize.getRegionPrice_EffectiveInteger(text.toFloat()))

        // The detail link also comes from the first upsell entry.
        paramData.url = upsells!!.optJSONObject(0)?.optString("detail_url")


        // When the last item added to the order had upsells, the item is preselected. Its upsells
        // are cleared and then rebuilt from the JSON list.
        if (DynamicItemManager.getInstance().lastAddToOrderItem != null
            && DynamicItemManager.getInstance().lastAddToOrderItem!!.upsells.isNotEmpty()) {
            dynamicItem.cleanUpsell()
            // An empty upsell array gives an empty range, so the loop adds nothing.
            for (index in 0..(upsells.length() - 1)) {
                val dynamicUpsell = DynamicUpsell()
                dynamicUpsell.skuKey = upsells.optJSONObject(index)?.optString("sku_key")
                dynamicUpsell.qty = 1
                dynamicItem.addUpsell(dynamicUpsell)

            }
        }
        // The checked state comes from the item itself, so it is also true when the item already
        // held upsells from earlier.
        paramData.isSelected = dynamicItem.upsells.isNotEmpty()




        // The click flips the flag and redraws the view first, then syncs the item. Unselecting
        // removes every upsell, and selecting adds the full list again.
        paramData.listener = View.OnClickListener { view ->
            paramData.isSelected = !paramData.isSelected
            longTitleCheckBoxView.refresh(paramData)
            if (paramData.isSelected) {
                for (index in 0..(upsells.length() - 1)) {
                    val dynamicUpsell = DynamicUpsell()
                    dynamicUpsell.skuKey = upsells.optJSONObject(index)?.optString("sku_key")
                    dynamicUpsell.qty = 1
                    dynamicItem.addUpsell(dynamicUpsell)
                }
            } else {
                dynamicItem.cleanUpsell()
            }
        }

        // The callback gets a Boolean. When it is true, the box is checked and the item's upsells
        // are replaced by the full list. In both cases the dialog is dismissed.
        paramData.dialog = AddAnotherDialog(fragment.activity as Activity) {
            if (it) {
                paramData.isSelected = true
                longTitleCheckBoxView.refresh(paramData)
                dynamicItem.cleanUpsell()
                for (index in 0..(upsells.length() - 1)) {
                    val dynamicUpsell = DynamicUpsell()
                    dynamicUpsell.skuKey = upsells.optJSONObject(index)?.optString("sku_key")
                    dynamicUpsell.qty = 1
                    dynamicItem.addUpsell(dynamicUpsell)
                }
                paramData.dialog?.dismiss()
            } else {
                paramData.dialog?.dismiss()
            }
        }


        return paramData
    }
}
