/*
 * Drives one springboard entry row inside sbView. Each handle method rereads isSpringboardVisible
 * and, when it is true, sets the row's subtitle, "new" badge or height from login, locale, install
 * and free-count state. The row is visible only when no sweepstakes is showing, the drawer link
 * preference is on, the locale is UK and the user is logged in. A "B" result in the
 * springboard_2002 A/B test hides it. No method keeps state between calls, so each can run in any
 * order and again after that state changes; only handleSpringBoardVisibility hides the whole row.
 */
package com.zalrolix.wrenda.workflow.pages.orderconfirm.view

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.alnoro.jallator.workflow.pages.home.SweepstakesDrawerHelper
import com.zalrolix.wrenda.FPLocalize
import com.zalrolix.wrenda.PurpleRainApp
import com.zalrolix.wrenda.R
import com.zalrolix.wrenda.info.Account
import com.zalrolix.wrenda.info.DeveloperPreferences
import com.zalrolix.wrenda.info.FPABTestNormal
import com.zalrolix.wrenda.tools.Utils

open class FCSBHandler (val sbView: ViewGroup) : ISpringboardHandler {

    override fun handleTitle() {

    }

    /**
     * The subtitle shows only when getFreeCount is above zero; this class never sets its text.
     */
    override fun handleSubTitle() {
        if (sbView == null || !isSpringboardVisible()) {
            return
        }
        val tvSubTitle = sbView.findViewById<TextView>(R.id.TextView_sub_title) ?: return

        if (getFreeCount() > 0) {
            tvSubTitle.visibility = View.VISIBLE
        } else {
            tvSubTitle.visibility = View.GONE
        }
    }

    override fun isAppInstalled() : Boolean {
        return Utils.isFCUKInstalled(sbView.context)
    }

    override fun handleNewIconVisibility() {
        if (sbView == null || !isSpringboardVisible()) {
            return
        }
        // There is no null fallback, so the layout must contain TextView_springboard_new or the
        // lookup below throws.
        val tvNew = sbView.findViewById<View>(R.id.TextView_springboard_new)!!

        // Checks run in priority order: purchase flag, then installation, then the clicked flag
        // from isItemClicked. The badge shows only when all three are false.
        if(Account.isUserBuyOnFcuk()){
            tvNew.visibility = View.GONE
            return
        }
        if (isAppInstalled()) {
            tvNew.visibility = View.GONE
            return
        }
        // hide new icon onClick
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
        // The taller dp_70 height needs both an installed app and a positive free count; every
        // other case gets dp_54. For example, installed with 0 free gives dp_54.
        val resources = PurpleRainApp.getLastInstance().resources
        if (isAppInstalled()) {
            if (getFreeCount() > 0) {
                sbView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimension(R.dimen.dp_70).toInt())
            } else {
                sbView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimension(R.dimen.dp_54).toInt())
            }
        } else {
            sbView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimension(R.dimen.dp_54).toInt())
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
        // A missing test model and any result other than "B" apply the same preference, UK and
        // login checks, so only a "B" result changes the outcome.
        if (modelList == null) {
            if (DeveloperPreferences.showFCLinkInDrawer() && FPLocalize.isUK() && Account.hasLogin()) {
                isVisible = true
            }
        } else if ("B" != modelList.ab_result && DeveloperPreferences.showFCLinkInDrawer() && FPLocalize.isUK() && Account.hasLogin()) {
            isVisible = true
        }
        return isVisible
    }

    override val appClickKeyName: String
        get() = "key_clicked_fc"

    override val appName: String
        get() = "fc"

}
