/*
 * Singleton that fills an Android context menu with one localized entry for each requested menu
 * type, in list order. instance() creates the object on its first call and returns that same
 * object afterwards. Each item carries its type's enum ordinal as its id. The remove-page entry is
 * left out unless the caller passes isLast as true, and a null list adds nothing.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;

import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALConstants.MenuType;
import com.zalrolix.calendar.view.CALPageView;

import java.util.Iterator;
import java.util.List;

public class CALContextMenuHelper
{
  private static CALContextMenuHelper mInstance = null;

  private CALPageView menu_PageView;
  private View menu_View;

  public static CALContextMenuHelper instance(){
    if (CALContextMenuHelper.mInstance == null){
      CALContextMenuHelper.mInstance = new CALContextMenuHelper();
    }
    return CALContextMenuHelper.mInstance;
  }

  private CALContextMenuHelper()
  {
  }

  /**
   * The list is walked in order, and a type listed twice adds a second item with the same id.
   */
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo, List<CALConstants.MenuType> types, boolean isLast){
    if (types == null)
    {
      return ;
    }
    MenuType vType = null;
    String vString = null;
    for (Iterator localIterator = types.iterator(); localIterator.hasNext();)
    {
      vType = (MenuType)localIterator.next();
      if (vType == MenuType.MENU_PAGE_ADD)
        vString = CALFPLocalize.getString(R.string.TXT_MENU_ADDPAGE);
      else if (vType == MenuType.MENU_PAGE_REMOVE)
      {
        vString = CALFPLocalize.getString(R.string.TXT_MENU_REMOVEPAGE);
        // continue skips the add at the end of the loop, so the remove-page item only appears when
        // isLast is true.
        if (!isLast)
          continue;
      }
      else if (vType == MenuType.MENU_PAGE_ENLARGE)
        vString = CALFPLocalize.getString(R.string.TXT_MENU_ENLARGE);
      else if (vType == MenuType.MENU_PAGE_SHRINK)
        vString = CALFPLocalize.getString(R.string.TXT_MENU_SHRINK);
      else if (vType == MenuType.MENU_PAGE_LAYOUT_CHANGE)
        vString = CALFPLocalize.getString(R.string.TXT_MENU_CHANGELAYOUT);
      else if (vType == MenuType.MENU_PAGE_CAPTION_ADD)
        vString = CALFPLocalize.getString(R.string.TXT_MENU_ADDCAPTION);
      else if (vType == MenuType.MENU_PHOTO_ADD)
        vString = CALFPLocalize.getString(R.string.TXT_MENU_ADDPHOTO);
      else if (vType == MenuType.MENU_PHOTO_EDIT)
        vString = CALFPLocalize.getString(R.string.TXT_MENU_EDITPHOTO);
      else if (vType == MenuType.MENU_REAR_LOGO_SHOW)
        vString = CALFPLocalize.getString(R.string.TXT_MENU_SHOWLOGO);
      else if (vType == MenuType.MENU_REAR_LOGO_HIDE)
        vString = CALFPLocalize.getString(R.string.TXT_MENU_HIDELOGO);
      else if (vType == MenuType.MENU_PAGE_CAPTION_EDIT)
        vString = CALFPLocalize.getString(R.string.TXT_MENU_EDITCAPTION);
      // Because the id is the ordinal, a selection handler can recover the type with
      // MenuType.values()[item.getItemId()]. All items share group 1 and order 0, so they keep
      // their insertion order.
      menu.add(1, vType.ordinal(), 0, vString);
    }
  }


  /**
   * Reports every selection as handled without acting on the item.
   */
  public boolean onContextItemSelected(MenuItem item){
    return true;
  }

}
