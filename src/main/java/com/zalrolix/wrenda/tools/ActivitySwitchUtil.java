/*
 * Returns to the home screen. It sets static flags on BaseStartActivity and HomeFragment, then
 * starts the working start activity with CLEAR_TOP and a fade-in transition. The flags are set
 * before startActivity so the target can read them when it comes up.
 */
package com.zalrolix.wrenda.tools;

import android.content.Intent;

import com.alnoro.jallator.workflow.pages.home.BaseStartActivity;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.home.HomeFragment;

public class ActivitySwitchUtil {

    public static void switchToHomeActivity(BaseActivity activity) {
        // Same as the two-argument form with forceToHome false.
        switchToHomeActivity(activity, false);
    }

    public static void switchToHomeActivity(BaseActivity activity, boolean needForceToHome) {
        BaseStartActivity.forceToHome = needForceToHome;
        HomeFragment.showShoppingCart = true;
        Intent data = new Intent(activity, BaseStartActivity.getWorkingStartActivity());
        data.addCategory(Intent.CATEGORY_DEFAULT);
        // setFlags replaces any earlier flags. CLEAR_TOP finishes the activities above an existing
        // start activity in the task instead of stacking a new copy.
        data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(data);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
    }

    public static void switchToHomeActivityLanguageUpdated(BaseActivity activity, boolean needForceToHome, boolean languageUpdate) {
        BaseStartActivity.forceToHome = needForceToHome;
        // This method also records whether the language changed; switchToHomeActivity leaves
        // languageChanged as it was.
        BaseStartActivity.languageChanged = languageUpdate;
        HomeFragment.showShoppingCart = true;
        Intent data = new Intent(activity, BaseStartActivity.getWorkingStartActivity());
        data.addCategory(Intent.CATEGORY_DEFAULT);
        data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(data);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
    }

}
