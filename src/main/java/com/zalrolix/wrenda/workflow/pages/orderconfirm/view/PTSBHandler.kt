/*
 * Shows and styles the PT springboard row. Unlike the ink handler, visibility needs only the
 * drawer preference and login, with no locale check. isSpringboardVisible gates each handler. The
 * 'new' label and the height then depend on purchase state, whether the PT app is installed, a
 * persisted click flag and the account's free count. The class is open and its view protected so
 * that PTSBMyOrderHandler can override single rules.
 */
package com.zalrolix.wrenda.workflow.pages.orderconfirm.view

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.alnoro.jallator.workflow.pages.home.SweepstakesDrawerHelper
import com.zalrolix.wrenda.PurpleRainApp
import com.zalrolix.wrenda.R
import com.zalrolix.wrenda.info.Account
import com.zalrolix.wrenda.info.DeveloperPreferences
import com.zalrolix.wrenda.info.FPABTestNormal
import com.zalrolix.wrenda.tools.Utils

open class PTSBHandler(protected val sbView: ViewGroup) : ISpringboardHandler {

    override val appName: String
        get() = "pt"
    override val appClickKeyName: String
    get() = "key_clicked_pt"

    override fun handleTitle() {
        if (sbView == null || !isSpringboardVisible())
            return
    }

    override fun handleSubTitle() {
        if (sbView == null || !isSpringboardVisible())
            return
    }

    override fun handleNewIconVisibility() {
        if (sbView == null || !isSpringboardVisible())
            return
        // !! throws if the layout lacks TextView_springboard_new.
        val newLabel = sbView.findViewById<AppCompatTextView>(R.id.TextView_springboard_new)!!
        // The first match hides the label: bought on PT, app installed, row already clicked. The
        // label is shown only when none of these hold.
        if (Account.isUserBuyOnPT()) {
            newLabel.visibility = View.GONE
        } else if(isAppInstalled()) {
            // if the PT client is already installed, don't show the 'new' tag again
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
        // Unlike ink, a missing app gets the tall dp_70 row, as does an installed app with a free
        // count above zero. For example, installed with 0 gives dp_54 and installed with 3 gives
        // dp_70. Each branch replaces the layout params, dropping XML margins and weight.
        if(!isAppInstalled()) {
            sbView.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    PurpleRainApp.getLastInstance().resources.getDimension(R.dimen.dp_70).toInt()
            )
        } else {
            if(getFreeCount() > 0) {
                sbView.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        PurpleRainApp.getLastInstance().resources.getDimension(R.dimen.dp_70).toInt()
                )
            } else {
                sbView.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        PurpleRainApp.getLastInstance().resources.getDimension(R.dimen.dp_54).toInt()
                )
            }
        }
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
        // A showing sweepstakes drawer hides the row before the A/B test is read.
        if (SweepstakesDrawerHelper.showSweepstakes)
            return false
        val abTestModel = FPABTestNormal.getABTestModel("springboard_2002")
        // Without an A/B model, the drawer preference and login decide. With a model, ab_result
        // "B" hides the row regardless of them.
        return if (abTestModel == null)
            DeveloperPreferences.showPTLinkInDrawer()
                    && Account.hasLogin()
        else
            "B" != abTestModel.ab_result
                    && DeveloperPreferences.showPTLinkInDrawer()
                    && Account.hasLogin()
    }

    override fun isAppInstalled(): Boolean {
        return Utils.isPTInstalled(sbView.context)
    }
}
