/*
 * Narrows the PT springboard for the my-order page. Visibility uses the my-order preference and,
 * besides login, requires an account new to PT, with no locale check. When shown, the row hides
 * its 'new' label and subtitle and is fixed at dp_54 high, so free count and install state no
 * longer change its look. appName, the click key and the install check come from PTSBHandler.
 */
package com.zalrolix.wrenda.workflow.pages.orderconfirm.view

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.alnoro.jallator.workflow.pages.home.SweepstakesDrawerHelper
import com.zalrolix.wrenda.PurpleRainApp
import com.zalrolix.wrenda.R
import com.zalrolix.wrenda.info.Account
import com.zalrolix.wrenda.info.DeveloperPreferences
import com.zalrolix.wrenda.info.FPABTestNormal

/**
 * sbView!! throws NullPointerException on a null view before the PTSBHandler constructor runs.
 */
class PTSBMyOrderHandler(sbView: ViewGroup?) : PTSBHandler(sbView!!) {
    override fun handleNewIconVisibility() {
        if (sbView == null || !isSpringboardVisible())
            return
        // !! throws if the layout lacks TextView_springboard_new.
        val newLabel = sbView.findViewById<AppCompatTextView>(R.id.TextView_springboard_new)!!
        newLabel.visibility = View.GONE
    }

    override fun handleSubTitle() {
        if (sbView == null || !isSpringboardVisible())
            return
        // A layout without the subtitle view is skipped rather than failing.
        val subTitle = sbView.findViewById<TextView?>(R.id.TextView_sub_title) ?: return
        subTitle.visibility = View.GONE
    }

    override fun handleSpringBoardHeight() {
        if (sbView == null || !isSpringboardVisible())
            return
        sbView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                PurpleRainApp.getLastInstance().resources.getDimension(R.dimen.dp_54).toInt()
        )
    }

    override fun handleSpringBoardVisibility() {
        if (sbView ==null)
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
        // With no A/B model, the three checks decide. With a model, ab_result "B" hides the row.
        // For example, result "A" with the preference on, a logged-in account and an account new
        // to PT gives true.
        return if (abTestModel == null)
            DeveloperPreferences.showPTLinkInMyOrder()
                    && Account.hasLogin()
                    && Account.isNewToPT()
        else
            "B" != abTestModel.ab_result
                    && DeveloperPreferences.showPTLinkInMyOrder()
                    && Account.hasLogin()
                    && Account.isNewToPT()
    }
}
