/*
 * Static helpers shared by calendar screens: the application context, a single "next" menu item
 * and common handling of option-item clicks. Menu items are always added with id
 * R.id.navigate_next, so a caller's option handler can recognise the next item by that id whatever
 * its title. CommangMenuOperation returns true only for the items it handles itself, leaving the
 * rest to the caller.
 */
package com.zalrolix.calendar;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.zalrolix.calendar.tools.CALMyLog;

public class CALCommonOperationManager
{

	public static Context getCurrentContext()
	{
		// Returns the application object, not any activity, so it carries no activity theme.
		return AppInfo.getApplication();
	}

	public static MenuItem CommonMenuCreation(Menu menu, boolean hasNext)
	{
		// With hasNext the item shows the navigate_next title; without it the title is empty. Both
		// pass -1 for no icon.
		if(hasNext)
		{
			return CommonMenuCreation(menu, R.string.navigate_next , -1);
		}
		else
		{
			return CommonMenuCreation(menu,-1,-1);
		}
	}

	public static MenuItem CommonMenuCreation(Menu menu, int titleId, int icon) {
		return CommonMenuCreation(menu, titleId, icon, MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	public static MenuItem CommonMenuCreation(Menu menu, int titleId, int icon,
											  int showAsAction) {
		MenuItem mi = null;
		try {
			// A titleId of 0 or less, such as -1, means "no title" and adds an item with an empty
			// string.
			if (titleId > 0) {
				mi = menu.add(0, R.id.navigate_next, 0, titleId);
				if (mi != null) {
					if(icon != -1) {
						mi.setIcon(icon);
					}
					mi.setShowAsAction(showAsAction);
				}
			} else {
				mi = menu.add(0, R.id.navigate_next, 0, "");
				if (mi != null) {
					if(icon != -1) {
						mi.setIcon(icon);
					}
					mi.setShowAsAction(showAsAction);
				}
			}

		} catch (Exception e) {
			// Any exception is logged through CALMyLog, and the method returns null in that case,
			// so callers must allow a null item.
			CALMyLog.sendExceptionToGA(e);
		}
		return mi;
	}

	public static boolean CommangMenuOperation(Context context, Activity activity,
											   int navigation_next_res_id, MenuItem item)
	{
		// The up arrow triggers back navigation; both handled ids return true so the caller stops
		// processing the click.
		if (item.getItemId() == android.R.id.home)
		{
			activity.onBackPressed();
			return true;
		}
		if (item.getItemId() == R.id.Invite_Earn)
		{
			CALMyLog.log("invite & Earn from" + activity.toString());
			return true;
		}
		// false tells the caller to handle the item itself.
		return false;
	}


	public static void StartCommonWebViewActivity(Activity runActivity,
												  String url, String title)
	{
	}


	public static void StartCommonWebViewActivity(Activity runActivity,
												  String url, String title, int width, int height,
												  boolean wapShow)
	{
	}
}
