/*
 * Decides what the bottom button of a dynamic product page does: open size selection, offer an
 * add-another dialog, or place the order and move on. onClick checks the fragment's template id
 * and uiCell first. It then routes by the product's SKU count, the presence of a select_size UI
 * cell and the SDK's add-another flag. Both order-placing paths call doAddOrder first and stop
 * when it returns false. Confirming in the add-another dialog clears the upsell state and starts
 * the template activity again for a new item.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.content.Intent

import com.zalrolix.MyDealsSDKManager
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.views.AddAnotherDialog

 object DynamicBottomButtonClickListener {
    fun onClick(fragment: DynamicFragment) {

        val templateid = fragment.templateId
        // A null or empty template id, or a null uiCell below, ends the click with no action.
        if (templateid == null || templateid.isEmpty()) {
            return
        }

        val uiCell: DynamicUiCell = fragment.uiCell ?: return
        // Size selection wins only when there is more than one SKU and a select_size cell exists;
        // a single SKU or a missing cell falls through to the order paths.
        if (MDUpsellManager.getInstance().productInfo.skus
                .size > 1 && DynamicPCUManager.getInstance().dynamicUiCells.containsKey("select_size")
        ) {
            goToSize(fragment)
        } else {
            if (isAddAnother(uiCell)) {
                goToAddAnother(fragment)
            } else {
                goToNext(fragment)
            }
        }
    }

    private fun isAddAnother(uiCell: DynamicUiCell): Boolean {
        // The result comes only from the SDK manager's isHasAddAnotherPCU flag.
        if (MyDealsSDKManager.getInstance().isHasAddAnotherPCU) {
            return true
        }
        return false
    }

    private fun goToNext(fragment: DynamicFragment) {
        if (fragment.doAddOrder()) {
            fragment.activity.GotoNext()
        }
    }

    private fun goToSize(fragment: DynamicFragment) {
        fragment.activity.jumpToSize(fragment.templateId)
    }

    private fun goToAddAnother(fragment: DynamicFragment) {
        if (fragment.doAddOrder()) {
            // The dialog's layout params come from the add_another_po view param, which is null
            // when the uiCell has no such entry.
            val map = fragment.uiCell.viewParams["add_another_po"]
            val dialog: AddAnotherDialog = AddAnotherDialog(fragment.activity, null)
            dialog.setViewLayoutParams(map)
            dialog.setClickCallBack(object : AddAnotherDialog.ClickCallBack {
                override fun addAnother(isConfirm: Boolean) {
                    if (isConfirm) { //AddAnother
                        if (fragment.activity == null) {
                            return
                        }
                        McTrackingUtils.trackMcMenuBuyMorePOAddAnotherClick("")
                        // Upsell state is cleared, add-another is marked and the template id is
                        // set to null, all before the new MDUpsellTemplateActivity is started.
                        MDUpsellManager.getInstance().cleanInstanceState() //先清理数据。
                        DynamicItemManager.getInstance().setAddAnother(true)
                        DynamicPCUManager.getInstance().setTemplateId(null)
                        val i: Intent =
                            Intent(fragment.activity, MDUpsellTemplateActivity::class.java)
                        i.putExtra(
                            "INTENT_PARAM_FROM_MYDEALS",
                            true
                        )
                        i.putExtra(
                            "INTENT_PARAM_PRODUCT",
                            MyDealsSDKManager.getInstance().upSellType
                        )
                        i.addCategory(Intent.CATEGORY_DEFAULT)
                        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
                        // MDUpsellTemplateActivity in the task, and the current activity is
                        // finished as well.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                        fragment.activity.startActivity(i)
                        fragment.activity.finish()
                        // The item map is reset after finish(), keyed by the current config PCU
                        // key.
                        DynamicItemManager.getInstance()
                            .resetItemMap(
                                DynamicPCUManager.getInstance().getConfigPCUKey()
                            )
                    } else { //NoThanks
                        McTrackingUtils.trackMcMenuBuyMorePONoThanksClick("")
                        fragment.activity.GotoNext()
                    }
                    // Reached after either choice, except when the confirm path returns early
                    // because the activity is null.
                    dialog.dismiss()
                }
            })
            // Back presses and outside taps do not close the dialog; it is dismissed from the
            // callback.
            dialog.setCancelable(false)
            dialog.show()
        }
    }
}
