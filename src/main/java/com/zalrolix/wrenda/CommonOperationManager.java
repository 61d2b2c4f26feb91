/*
 * Static helpers that activities share: they add a menu item with the id navigate_next, treat the
 * home button as back, and open the sign-in, privacy terms and web view screens. The two shorter
 * CommonMenuCreation overloads fill in defaults and pass on to the four-argument one. Each screen
 * launcher builds an explicit intent with the default category, starts it, then sets the
 * transition on the calling activity, a slide-in from the right unless the caller passes its own
 * animations.
 */
package com.zalrolix.wrenda;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.workflow.pages.account.SigninActivity;
import com.zalrolix.wrenda.workflow.pages.home.PrivacyTermsActivity;
import com.zalrolix.wrenda.workflow.pages.home.WebViewActivity;

public class CommonOperationManager
{

	public static Context getCurrentContext()
	{
		return AppInfo.getApplication();
	}

	public static MenuItem CommonMenuCreation(Menu menu, boolean hasNext)
	{
		if(hasNext)
		{
			// An icon of -1 leaves the item without one; with no next step the title is -1 as
			// well, so the item's title is empty.
			return CommonMenuCreation(menu, R.string.navigate_next , -1);
		}
		else
		{
			return CommonMenuCreation(menu,-1,-1);
		}
	}

	public static MenuItem CommonMenuCreation(Menu menu, int titleId, int icon) {
		// By default the item shows in the action bar only if there is room.
		return CommonMenuCreation(menu, titleId, icon, MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	public static MenuItem CommonMenuCreation(Menu menu, int titleId, int icon,
											  int showAsAction) {
		MenuItem mi = null;
		try {
			// A title id of zero or below, such as -1, counts as no title.
			if (titleId > 0) {
				// Every item gets the id R.id.navigate_next, so callers match taps on that id
				// whatever its title.
				mi = menu.add(0, R.id.navigate_next, 0, titleId);
			} else {
				mi = menu.add(0, R.id.navigate_next, 0, "");
			}
			if (mi != null) {
				// Only -1 means no icon; any other value goes to setIcon.
				if(icon != -1) {
					mi.setIcon(icon);
				}
				mi.setShowAsAction(showAsAction);
			}
		} catch (Exception e) {
			// A failure is reported, not thrown, so the caller may get null back or an item that
			// is only partly set up.
			MyLog.sendExceptionToGA(e);
		}
		return mi;
	}

	/**
	 * Home acts as back; anything else returns false so dispatch continues.
	 */
	public static boolean CommangMenuOperation(Context context, Activity activity,
											   int navigation_next_res_id, MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			activity.onBackPressed();
			return true;
		}
		return false;
	}

	public static void CommonSetActionbarIcon(AppCompatActivity activity) {
	}

	/**
	 * Opens the sign-in screen; the page it shows is the one persisted as
	 * CreateAccountSign_page_number.
	 */
	public static void SignWithEmail(Context context, Activity activity) {
		Intent intent = new Intent(context, SigninActivity.class);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
	}

	public static void StartPolicyTermsActivity(Context context, Activity activity, int requestCode) {
		Intent intent = new Intent(context, PrivacyTermsActivity.class);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
	}

	/**
	 * Shows url in the app's web view screen under title.
	 */
	public static void StartCommonWebViewActivity(Activity runActivity,
												  String url, String title)
	{
		// A null activity makes the call do nothing.
		if (runActivity == null) {
			return;
		}
		Intent intent = new Intent(runActivity, WebViewActivity.class);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		Bundle bundle = new Bundle();
		bundle.putString("WebData", url);
		bundle.putString("Title", title);
		// This overload always passes false, so the screen shows no Done button.
		bundle.putBoolean("DoneActionBar", false);
		intent.putExtras(bundle);
		runActivity.startActivity(intent);
		runActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
	}

	/**
	 * Opens the web view screen with the given transition; doneActionBar shows a Done button in
	 * its action bar.
	 */
	public static void StartCommonWebViewActivity(Activity runActivity,
												  String url, String title, int enterAnim, int exitAnim,
												  boolean doneActionBar)
	{
		if (runActivity == null) {
			return;
		}
		Intent intent = new Intent(runActivity, WebViewActivity.class);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		Bundle bundle = new Bundle();
		bundle.putString("WebData", url);
		bundle.putString("Title", title);
		bundle.putBoolean("DoneActionBar", doneActionBar);
		intent.putExtras(bundle);
		runActivity.startActivity(intent);
		// Here the caller's animations take the place of the slide-in the other launchers use.
		runActivity.overridePendingTransition(enterAnim, exitAnim);
	}
}
