/*
 * Drives the gift springboard row on the my-order page by deciding whether the row appears and
 * then setting how it looks. isSpringboardVisible is the gate: handleSpringBoardVisibility shows
 * or hides the whole row from it, and the height and 'new' label handlers return early when it is
 * false. When the row is shown, its 'new' label is hidden and its height is fixed at dp_54. The
 * subtitle is hidden whenever its view is found, whether or not the row is visible.
 * SBDelegate.freshViewStatus calls visibility, new icon, subtitle and height in that order.
 */
package com.zalrolix.wrenda.workflow.pages.orderconfirm.view

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.alnoro.jallator.workflow.pages.home.SweepstakesDrawerHelper
import com.zalrolix.wrenda.FPLocalize
import com.zalrolix.wrenda.PurpleRainApp
import com.zalrolix.wrenda.R
import com.zalrolix.wrenda.info.Account
import com.zalrolix.wrenda.info.DeveloperPreferences
import com.zalrolix.wrenda.info.FPABTestNormal

/**
 * sbView!! throws NullPointerException when null is passed, so a null view fails here at
 * construction.
 */
class GiftSBMyOrderHandler(sbView: ViewGroup?) : GiftSBHandler(sbView!!) {
    override fun handleSpringBoardVisibility() {
        if (!isSpringboardVisible())
            sbView?.visibility = View.GONE
        else
            sbView?.visibility = View.VISIBLE
    }

    override fun handleSubTitle() {
        sbView?.run {
            val subTitle = findViewById<TextView?>(R.id.TextView_sub_title) ?: return
            subTitle.visibility = View.GONE
        }
    }

    override fun isSpringboardVisible(): Boolean {
        // When SweepstakesDrawerHelper.showSweepstakes is set, the row is hidden before the A/B
        // test is read.
        if (SweepstakesDrawerHelper.showSweepstakes)
            return false
        val abTestModel = FPABTestNormal.getABTestModel("springboard_2002")
        // With no A/B model, the four checks decide. With a model, an ab_result of "B" also hides
        // the row. For example, result "A" with the preference on, a US locale, a logged-in
        // account and an account new to gift gives true.
        return if (abTestModel == null)
            DeveloperPreferences.showGiftLinkInMyOrder()
                    && FPLocalize.isUS()
                    && Account.hasLogin()
                    && Account.isNewToGift()
        else
            ("B" != abTestModel.ab_result
                    && DeveloperPreferences.showGiftLinkInMyOrder()
                    && FPLocalize.isUS()
                    && Account.hasLogin()
                    && Account.isNewToGift())
    }

    override fun handleSpringBoardHeight() {
        if (!isSpringboardVisible())
            return

        val res = PurpleRainApp.getLastInstance().resources
        // Replaces the layout params outright, so any margins or weight from the layout XML are
        // dropped.
        sbView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                res.getDimension(R.dimen.dp_54).toInt()
        )
    }

    override fun handleNewIconVisibility() {
        if (sbView == null || !isSpringboardVisible())
            return
        // !! throws if the layout has no TextView_springboard_new.
        val newLabel = sbView.findViewById<AppCompatTextView>(R.id.TextView_springboard_new)!!
        newLabel.visibility = View.GONE
    }
}
