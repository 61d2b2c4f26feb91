/*
 * Variant of FPSBHandler for the my-order placement, keeping the inherited isAppInstalled and
 * identifiers. The row needs the my-order preference, a logged-in user and Account.isNewToFP, and
 * it is still subject to the sweepstakes override and to a "B" A/B result. When the row is
 * visible, the badge is hidden and the height is fixed at dp_54, so install state and free count
 * no longer affect the layout.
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

class FPSBMyOrderHandler : FPSBHandler {

    /**
     * A null argument throws a NullPointerException here, so sbView is always non-null afterwards.
     */
    constructor(sbView: ViewGroup?) : super(sbView!!)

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

    override fun handleSubTitle() {
        if (sbView == null || !isSpringboardVisible()) {
            return
        }
        val tvSubTitle = sbView.findViewById<AppCompatTextView>(R.id.TextView_sub_title) ?: return
        // Plural above one, singular otherwise, so 2 gives "2 " plus the plural string. The view
        // is set GONE in both branches.
        if (getFreeCount() > 1) {
            tvSubTitle.visibility = View.GONE
            tvSubTitle.text = TextUtils.concat("${getFreeCount()}", " ", FPLocalize.getString(R.string.TXT_SPRINGBOARD_FP_FREE_COUNT_PLURAL)).toString()
        } else {
            tvSubTitle.visibility = View.GONE
            tvSubTitle.text = TextUtils.concat("${getFreeCount()}", " ", FPLocalize.getString(R.string.TXT_SPRINGBOARD_FP_FREE_COUNT_SINGULAR)).toString()
        }
    }

    override fun isSpringboardVisible(): Boolean {
        if (SweepstakesDrawerHelper.showSweepstakes)
        {
            return false
        }
        var isVisible = false
        val modelList = FPABTestNormal.getABTestModel("springboard_2002")
        if (modelList == null) {
            // A missing test model applies the same checks as any non-"B" result.
            if (DeveloperPreferences.showFPLinkInMyOrder() && Account.hasLogin() && Account.isNewToFP())
                isVisible = true
        } else if ("B" != modelList.ab_result) {
            if (DeveloperPreferences.showFPLinkInMyOrder() && Account.hasLogin() && Account.isNewToFP())
                isVisible = true
        }
        return isVisible
    }
    override fun handleNewIconVisibility() {
        // Unlike FCSBMyOrderHandler, this returns early when the row is hidden, so the badge keeps
        // its previous state in that case.
        if (sbView == null || !isSpringboardVisible()) {
            return
        }

        val tvNew = sbView.findViewById<AppCompatTextView>(R.id.TextView_springboard_new)!!
        tvNew.visibility = View.GONE
    }
    override fun handleSpringBoardHeight() {
        if (sbView == null || !isSpringboardVisible()) {
            return
        }
        // Every visible row gets dp_54, whatever the install state or free count.
        sbView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PurpleRainApp.getLastInstance().resources.getDimension(R.dimen.dp_54).toInt())
    }
}
