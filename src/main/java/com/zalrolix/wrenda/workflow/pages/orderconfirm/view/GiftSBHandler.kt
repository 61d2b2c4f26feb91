/*
 * Drives the gift springboard row inside sbView. It works like the fc and fp handlers but uses no
 * null guards on sbView and accepts either a US or a UK locale. Visibility requires no
 * sweepstakes, the gift drawer preference, one of those locales and a logged-in user, and a "B"
 * A/B result hides the row. When the row is visible, the subtitle and height branch on whether the
 * gift app is installed. The subtitle text is always set to the gift string, and the badge follows
 * the same purchase, install and clicked order as the other handlers.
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

open class GiftSBHandler(val sbView : ViewGroup) : ISpringboardHandler {

    /**
     * This only runs the visibility check and changes nothing.
     */
    override fun handleTitle() {
        if (!isSpringboardVisible()) {
            return
        }
    }

    override fun handleSubTitle() {
        if (!isSpringboardVisible()) {
            return
        }
        val tvSubTitle = sbView.findViewById<TextView>(R.id.TextView_sub_title) ?: return

        // Installed: the subtitle shows only for a positive free count. Not installed: it shows
        // only when Account.isNewToGift is true.
        if(isAppInstalled())
        {
            if (getFreeCount() > 0) {
                tvSubTitle.visibility = View.VISIBLE
            } else {
                tvSubTitle.visibility = View.GONE
            }
        }else{
            if(Account.isNewToGift()){
                tvSubTitle.visibility = View.VISIBLE
            }else{
                tvSubTitle.visibility = View.GONE
            }
        }
        // The same gift string is set in every branch, including when the view is hidden.
        tvSubTitle.text = FPLocalize.getString(R.string.TXT_SPRINGBOARD_GIFT_SUBTEXT)
    }

    override fun isAppInstalled() : Boolean {
        return Utils.isGiftInstalled(sbView.context)
    }

    override fun handleNewIconVisibility() {
        if (!isSpringboardVisible()) {
            return
        }
        // This view must exist in the layout, or the lookup throws.
        val tvNew = sbView.findViewById<View>(R.id.TextView_springboard_new)!!

        // Checks run in priority order: purchase flag, installation, then isItemClicked. The badge
        // shows only if none applies.
        if(Account.isUserBuyOnGift()){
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
        if (!isSpringboardVisible()) {
            return
        }
        val resources = PurpleRainApp.getLastInstance().resources
        // Not installed always uses dp_70. When installed, a positive free count keeps dp_70 and 0
        // free drops to dp_54.
        if(isAppInstalled())
        {
            if (getFreeCount() > 0) {
                sbView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimension(R.dimen.dp_70).toInt())
            } else {
                sbView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimension(R.dimen.dp_54).toInt())
            }
        }else{
            sbView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimension(R.dimen.dp_70).toInt())
        }
    }

    override fun handleSpringBoardVisibility() {
        // With no null guard, this either hides or shows the row on every call.
        if (!isSpringboardVisible()) {
            sbView.visibility = View.GONE
        } else {
            sbView.visibility = View.VISIBLE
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
        // A missing test model applies the same checks as any non-"B" result, so either US or UK
        // passes.
        if (modelList == null) {
            if (DeveloperPreferences.showGiftLinkInDrawer() && ( FPLocalize.isUS() || FPLocalize.isUK()) && Account.hasLogin())
                isVisible = true
        } else {
            if ("B" != modelList.ab_result && DeveloperPreferences.showGiftLinkInDrawer() && (FPLocalize.isUS() ||FPLocalize.isUK()) && Account.hasLogin())
                isVisible = true
        }
        return isVisible
    }

    /**
     * These constants differ in wording ("gift" in the key, "fg" in the name), so code that
     * matches on either one must use its exact value.
     */
    override val appClickKeyName: String
        get() = "key_clicked_gift"

    override val appName: String
        get() = "fg"

}
