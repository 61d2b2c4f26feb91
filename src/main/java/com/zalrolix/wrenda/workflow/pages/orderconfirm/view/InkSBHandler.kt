/*
 * Shows and styles the ink springboard row for a logged-in US user. isSpringboardVisible gates
 * everything: the visibility handler shows or hides the row from it, and the other handlers return
 * early when it is false. When the row is shown, the 'new' label, the subtitle and the height
 * depend on account purchase and newness flags, whether the ink app is installed, a persisted
 * click flag and the account's free count. The class is open so that InkSBMyOrderHandler can
 * replace single rules while reusing appName, the click key and the install check.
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
import com.zalrolix.wrenda.tools.Utils

open class InkSBHandler(val sbView: ViewGroup) : ISpringboardHandler {

    override val appName: String
        get() = "ink"
    override val appClickKeyName: String
        get() = "key_clicked_ink"

    override fun handleTitle() {  }

    override fun handleSubTitle() {
        if (sbView == null || !isSpringboardVisible())
            return

        val subTitle = sbView.findViewById<TextView?>(R.id.TextView_sub_title) ?: return

        // The subtitle shows only for accounts new to ink and is hidden otherwise. A layout
        // without the subtitle view is skipped.
        if(Account.isNewToInk())
            subTitle.visibility = View.VISIBLE
        else
            subTitle.visibility = View.GONE
    }

    override fun handleNewIconVisibility() {
        if (sbView == null || !isSpringboardVisible())
            return
        // !! throws if the layout lacks TextView_springboard_new.
        val newLabel = sbView.findViewById<AppCompatTextView>(R.id.TextView_springboard_new)!!
        // The checks run in order and the first match hides the label: bought on ink, app
        // installed, row already clicked. Only an account with none of the three sees the label.
        if (Account.isUserBuyOnInk()) {
            newLabel.visibility = View.GONE
        } else if(isAppInstalled()) {
            // if the Ink client is already installed, don't show the 'new' tag again
            newLabel.visibility = View.GONE
        } else if(isItemClicked()) {
            newLabel.visibility = View.GONE
        } else {
            newLabel.visibility = View.VISIBLE
        }
    }

    override fun handleSpringBoardHeight() {
        if (sbView == null || !isSpringboardVisible())
            return

        val res = PurpleRainApp.getLastInstance().resources

        // The taller dp_70 row applies only when the app is installed and the free count is above
        // zero. For example, installed with 2 gives dp_70, while installed with 0 or not installed
        // gives dp_54. Either branch replaces the layout params, dropping XML margins and weight.
        if(isAppInstalled() && getFreeCount() > 0) {
            sbView.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    res.getDimension(R.dimen.dp_70).toInt()
            )
        } else {
            sbView.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    res.getDimension(R.dimen.dp_54).toInt()
            )
        }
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
        // A showing sweepstakes drawer hides the row before the A/B test is consulted.
        if (SweepstakesDrawerHelper.showSweepstakes)
            return false
        val abTestModel = FPABTestNormal.getABTestModel("springboard_2002")
        // Without an A/B model, the drawer preference, the US locale and login decide. With a
        // model, an ab_result of "B" also hides the row.
        return if (abTestModel == null)
            DeveloperPreferences.showInkLinkInDrawer()
                    && FPLocalize.isUS()
                    && Account.hasLogin()
        else
            ("B" != abTestModel.ab_result
                    && DeveloperPreferences.showInkLinkInDrawer()
                    && FPLocalize.isUS()
                    && Account.hasLogin())
    }

    override fun isAppInstalled(): Boolean {
        return Utils.isInkUSInstalled(sbView.context)
    }
}
