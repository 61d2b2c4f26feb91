/*
 * Narrows the ink springboard for the my-order page. Visibility uses the my-order preference and,
 * besides the US locale and login, requires an account new to ink on my orders. Once shown, the
 * row never shows its 'new' label or subtitle and is fixed at dp_54 high. appName, the click key
 * and the install check come from InkSBHandler.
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
 * sbView!! throws NullPointerException on a null view before the InkSBHandler constructor runs.
 */
class InkSBMyOrderHandler(sbView: ViewGroup?) : InkSBHandler(sbView!!) {

    override fun handleSubTitle() {
        if (sbView == null || !isSpringboardVisible())
            return

        val subTitle = sbView.findViewById<TextView?>(R.id.TextView_sub_title) ?: return

        subTitle.visibility = View.GONE
    }

    override fun handleNewIconVisibility() {
        if (sbView == null || !isSpringboardVisible())
            return
        // !! throws if the layout lacks TextView_springboard_new. Otherwise the label is hidden
        // unconditionally.
        val newLabel = sbView.findViewById<AppCompatTextView>(R.id.TextView_springboard_new)!!
        newLabel.visibility = View.GONE
    }

    override fun handleSpringBoardHeight() {
        if (sbView == null || !isSpringboardVisible())
            return

        val res = PurpleRainApp.getLastInstance().resources
        // Replaces the layout params outright, dropping any margins or weight from XML.
        sbView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                res.getDimension(R.dimen.dp_54).toInt()
        )
    }

    override fun handleSpringBoardVisibility() {
        if (sbView == null)
            return

        if (!isSpringboardVisible())
            sbView.visibility = View.GONE
        else
            sbView.visibility = View.VISIBLE
    }

    override fun isSpringboardVisible(): Boolean {
        if (SweepstakesDrawerHelper.showSweepstakes)
            return false
        val abTestModel = FPABTestNormal.getABTestModel("springboard_2002")
        // With no A/B model, four checks decide. With a model, ab_result "B" hides the row. For
        // example, result "A" with the preference on, a US locale, a logged-in account and an
        // account new to ink on my orders gives true.
        return if (abTestModel == null)
            DeveloperPreferences.showInkLinkInMyOrder()
                    && FPLocalize.isUS()
                    && Account.hasLogin()
                    && Account.isNewToInkMyOrders()
        else
            ("B" != abTestModel.ab_result
                    && DeveloperPreferences.showInkLinkInMyOrder()
                    && FPLocalize.isUS()
                    && Account.hasLogin()
                    && Account.isNewToInkMyOrders())
    }
}
