/*
 * Drives the fp springboard row inside sbView. Visibility requires that no sweepstakes is showing,
 * the fp drawer preference is on and the user is logged in, with no locale check. A "B" result in
 * the springboard_2002 A/B test hides the row. When the row is visible, the subtitle, the "new"
 * badge and the height follow the install state, the purchase and clicked flags, and getFreeCount.
 * FPSBMyOrderHandler extends this class and reuses sbView and isAppInstalled.
 */
package com.zalrolix.wrenda.workflow.pages.orderconfirm.view

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.alnoro.jallator.workflow.pages.home.SweepstakesDrawerHelper
import com.zalrolix.wrenda.FPLocalize
import com.zalrolix.wrenda.PurpleRainApp
import com.zalrolix.wrenda.R
import com.zalrolix.wrenda.info.Account
import com.zalrolix.wrenda.info.DeveloperPreferences
import com.zalrolix.wrenda.info.FPABTestNormal
import com.zalrolix.wrenda.tools.Utils

open class FPSBHandler (val sbView: ViewGroup) : ISpringboardHandler {


    /**
     * This only runs the visibility check and changes nothing.
     */
    override fun handleTitle() {
        if (sbView == null || !isSpringboardVisible()) {
            return
        }
    }

    override fun handleSubTitle() {
        if (sbView == null || !isSpringboardVisible()) {
            return
        }
        val tvSubTitle = sbView.findViewById<AppCompatTextView>(R.id.TextView_sub_title) ?: return

        // Visibility keys on a count above 0 and wording on a count above 1. So 1 shows "1 " with
        // the singular string, 2 shows "2 " with the plural, and 0 gets singular text on a hidden
        // view.
        if (getFreeCount() > 0) {
            tvSubTitle.visibility = View.VISIBLE
        } else {
            tvSubTitle.visibility = View.GONE
        }
        if (getFreeCount() > 1) {
            tvSubTitle.text = TextUtils.concat("${getFreeCount()}", " ", FPLocalize.getString(R.string.TXT_SPRINGBOARD_FP_FREE_COUNT_PLURAL)).toString()
        } else {
            tvSubTitle.text = TextUtils.concat("${getFreeCount()}", " ", FPLocalize.getString(R.string.TXT_SPRINGBOARD_FP_FREE_COUNT_SINGULAR)).toString()
        }
    }

    override fun isAppInstalled() : Boolean {
        return Utils.isFPInstalled(sbView.context)
    }

    override fun handleNewIconVisibility() {
        if (sbView == null || !isSpringboardVisible()) {
            return
        }
        // This view must exist in the layout, or the lookup throws.
        val tvNew = sbView.findViewById<AppCompatTextView>(R.id.TextView_springboard_new)!!

        // Checks run in priority order: purchase flag, installation, then isItemClicked. The badge
        // shows only if none applies.
        if(Account.isUserBuyOnFP()){
            tvNew.visibility = View.GONE
            return
        }
        if (isAppInstalled()) {
            tvNew.visibility = View.GONE
            return
        }
        // hide new icon  onClick
        if (isItemClicked()) {
            tvNew.visibility = View.GONE
            return
        }
        tvNew.visibility = View.VISIBLE
    }

    override fun handleSpringBoardHeight() {
        if (sbView == null || !isSpringboardVisible()) {
            return
        }
        // Not installed always gets dp_70, the reverse of FCSBHandler, which uses dp_54 there.
        // When installed, a positive free count keeps dp_70: 2 free gives dp_70, 0 free gives
        // dp_54.
        if (!isAppInstalled()) {
            sbView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PurpleRainApp.getLastInstance().resources.getDimension(R.dimen.dp_70).toInt())
            return
        }
        if (getFreeCount() > 0) {
            sbView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PurpleRainApp.getLastInstance().resources.getDimension(R.dimen.dp_70).toInt())
        } else {
            sbView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PurpleRainApp.getLastInstance().resources.getDimension(R.dimen.dp_54).toInt())
        }
    }

    override fun handleSpringBoardVisibility() {
        if (sbView == null) {
            return
        }
        if (isSpringboardVisible()) {
            sbView.visibility = View.VISIBLE
        } else {
            sbView.visibility = View.GONE
        }
    }

    override fun isSpringboardVisible(): Boolean {
        // A showing sweepstakes overrides every other condition.
        if (SweepstakesDrawerHelper.showSweepstakes)
        {
            return false
        }
        var isVisible = false
        val modelList = FPABTestNormal.getABTestModel("springboard_2002")
        // A missing test model applies the same checks as any non-"B" result.
        if (modelList == null) {
            if (DeveloperPreferences.showFPLinkInDrawer() && Account.hasLogin()) {
                isVisible = true
            }
        } else if ("B" != modelList.ab_result && DeveloperPreferences.showFPLinkInDrawer() && Account.hasLogin()) {
            isVisible = true
        }
        return isVisible
    }

    /**
     * Fixed identifiers that the interface reads for click tracking and naming.
     */
    override val appClickKeyName: String
        get() = "key_clicked_fp"

    override val appName: String
        get() = "fp"

}
