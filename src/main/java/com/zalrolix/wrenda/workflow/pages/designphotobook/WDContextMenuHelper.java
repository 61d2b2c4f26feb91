/*
 * Fills a page's context menu from a list of menu types, adding one localized caption per type in
 * list order, through one shared, lazily created instance. Each item goes into group 1 with the
 * type's ordinal as its id. onContextItemSelected reports every item as handled without acting on
 * it.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDConstants;
import com.zalrolix.wrenda.view.WDPageView;

import java.util.List;

/**
 * A helper class that fills the context menu of a photo book page
 * with the localized entries for the given menu types.
 */
public class WDContextMenuHelper {
	private static WDContextMenuHelper mInstance;
	private View menu_View;
	private WDPageView menu_PageView;
	
	private WDContextMenuHelper() {
	}
	
	/**
	 * Creates the shared instance on the first call and returns the same one afterwards.
	 */
	public static WDContextMenuHelper instance() {
		if (mInstance == null) {
			mInstance = new WDContextMenuHelper();
		}
		return mInstance;
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, List<WDConstants.MenuType> menus, boolean removable) {
		// A null list adds nothing; an empty list adds nothing through the loop.
		if (menus == null) return;
		// Declared outside the loop, so a type matching none of the branches reuses the caption of
		// the type before it, or null if it comes first.
		String caption = null;
		for (WDConstants.MenuType menuType : menus) {
			if (WDConstants.MenuType.MENU_PAGE_ADD == menuType) {
				caption = FPLocalize.getString(R.string.TXT_MENU_ADDPAGE);
			}
			else if (WDConstants.MenuType.MENU_PAGE_REMOVE == menuType) {
				caption = FPLocalize.getString(R.string.TXT_MENU_REMOVEPAGE);
				// The remove-page entry is left out when the page is not removable.
				if (!removable) continue;
			}
			else if (WDConstants.MenuType.MENU_PAGE_ENLARGE == menuType) {
				caption = FPLocalize.getString(R.string.TXT_MENU_ENLARGE);
			}
			else if (WDConstants.MenuType.MENU_PAGE_SHRINK == menuType) {
				caption = FPLocalize.getString(R.string.TXT_MENU_SHRINK);
			}
			else if (WDConstants.MenuType.MENU_PAGE_LAYOUT_CHANGE == menuType) {
				caption = FPLocalize.getString(R.string.TXT_MENU_CHANGELAYOUT);
			}
			else if (WDConstants.MenuType.MENU_PAGE_CAPTION_ADD == menuType) {
				caption = FPLocalize.getString(R.string.TXT_MENU_ADDCAPTION);
			}
			else if (WDConstants.MenuType.MENU_PHOTO_ADD == menuType) {
				caption = FPLocalize.getString(R.string.TXT_MENU_ADDPHOTO);
			}
			else if (WDConstants.MenuType.MENU_PHOTO_EDIT == menuType) {
				caption = FPLocalize.getString(R.string.TXT_MENU_EDITPHOTO);
			}
			else if (WDConstants.MenuType.MENU_REAR_LOGO_SHOW == menuType) {
				caption = FPLocalize.getString(R.string.TXT_MENU_SHOWLOGO);
			}
			else if (WDConstants.MenuType.MENU_REAR_LOGO_HIDE == menuType) {
				caption = FPLocalize.getString(R.string.TXT_MENU_HIDELOGO);
			}
			else if (WDConstants.MenuType.MENU_PAGE_CAPTION_EDIT == menuType) {
				caption = FPLocalize.getString(R.string.TXT_MENU_EDITCAPTION);
			}
			// The item id is the menu type's ordinal, so a selected item's id maps back to its
			// type.
			menu.add(1, menuType.ordinal(), 0, caption);
		}
	}

	public boolean onContextItemSelected(MenuItem item) {
		// Returns true for every item.
		return true;
	}
}
