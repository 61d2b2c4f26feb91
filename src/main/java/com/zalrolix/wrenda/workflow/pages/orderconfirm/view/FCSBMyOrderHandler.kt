/*
 * Variant of FCSBHandler for the my-order placement. It keeps the inherited isAppInstalled and
 * identifier properties but replaces the visibility rule and every layout step. The row needs the
 * my-order preference, UK locale, a logged-in user and Account.isNewToFC, and it is still subject
 * to the sweepstakes override and to a "B" A/B result. When the row is visible, the badge is
 * always hidden and the height is always dp_54, whatever the install state or free count.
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

class FCSBMyOrderHandler : FCSBHandler {

    /**
     * A null argument throws a NullPointerException here, so the inherited non-null sbView always
     * holds a view.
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
        // Wording is plural above one and singular otherwise, so 3 gives "3 " plus the plural
        // string and 0 or 1 take the singular one. The view is set GONE in both branches.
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
            // Same checks as the "not B" branch below, so a missing test model behaves like an A
            // result.
            if (DeveloperPreferences.showFCLinkInMyOrder() && FPLocalize.isUK() && Account.hasLogin() && Account.isNewToFC())
                isVisible = true
        } else if ("B" != modelList.ab_result) {
            if (DeveloperPreferences.showFCLinkInMyOrder() && FPLocalize.isUK() && Account.hasLogin() && Account.isNewToFC())
                isVisible = true
        }
        return isVisible
    }
    override fun handleNewIconVisibility() {
        // Unlike the parent, this has no visibility check, so the badge is cleared even when the
        // row itself is hidden.
        sbView?: return
        val tvNew = sbView.findViewById<View>(R.id.TextView_springboard_new)!!
        tvNew.visibility = View.GONE
    }

    override fun handleSpringBoardHeight() {
        if (!isSpringboardVisible()) {
            return
        }
        // The height no longer depends on install state or free count; every visible row gets
        // dp_54.
        val resources = PurpleRainApp.getLastInstance().resources
        sbView?.run {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimension(R.dimen.dp_54).toInt())
        }
    }
}
