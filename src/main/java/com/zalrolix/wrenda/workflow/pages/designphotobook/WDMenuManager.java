/*
 * Keeps a stack of photo-book menus, where the last element of the list is the menu currently
 * shown. pushMenuView hides the current top menu and shows and appends the new one. popMenuView
 * hides and removes the top menu, and clearAllMenuView hides every menu and empties the stack.
 * Each WDMenuInfo holds a type constant, which serves as the identity when pushing and when
 * checking membership.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook;

import android.app.Activity;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewAnimateController;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewBase;

import java.util.ArrayList;

public class WDMenuManager {

	private static final String TAG = WDMenuManager.class.getSimpleName();

	private static WDMenuManager mInstance = null;
	/**
	 * The stack of menus, with the top at the end. Entries under the top stay here after they are
	 * dismissed, so the list records the path of opened menus rather than which menus are visible.
	 */
	private ArrayList<WDMenuInfo> m_list = new ArrayList<WDMenuInfo>();

	public interface IWDNavButtonListener {
		void onClickLeftButton();

		void onClickRightButton();
	}

	/**
	 * Describes one menu. Only type and menuView are read by the manager. The button texts and the
	 * nav listener are stored and returned here but not otherwise used in this class.
	 */
	public static class WDMenuInfo {
		public static final int TYPE_COMMON = 0;
		public static final int TYPE_EDIT = 1;
		public static final int TYPE_BACKGROUND = 2;
		public static final int TYPE_FONT = 3;
		public static final int TYPE_LAYOUT = 4;
		public static final int TYPE_EDITPHOTO = 5;
		public static final int TYPE_COVER_BGCOLOR = 6;
		public static final int TYPE_PAGE_PATTERN = 7;
		
		private int type;
		private String leftButtonText;
		private String rightButtonText;
		private IWDNavButtonListener navButtonListener;
		private WDMenuViewBase menuView;

		public String getLeftButtonText() {
			return leftButtonText;
		}

		public void setLeftButtonText(String leftButtonText) {
			this.leftButtonText = leftButtonText;
		}

		public String getRightButtonText() {
			return rightButtonText;
		}

		public void setRightButtonText(String rightButtonText) {
			this.rightButtonText = rightButtonText;
		}

		public IWDNavButtonListener getNavButtonListener() {
			return navButtonListener;
		}

		public void setNavButtonListener(IWDNavButtonListener navButtonListener) {
			this.navButtonListener = navButtonListener;
		}

		public WDMenuViewBase getMenuView() {
			return menuView;
		}

		public void setMenuView(WDMenuViewBase menuView) {
			this.menuView = menuView;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}

	public void pushMenuView(Activity activity, WDMenuInfo info) {
		pushMenuView(activity, info, null);
	}

	/**
	 * Silently does nothing if activity or info is null. The same listener is passed to both the
	 * dismiss and the show animation, so it may be notified twice when two menus switch.
	 */
	public void pushMenuView(Activity activity, WDMenuInfo info,
			WDMenuViewAnimateController.WDMenuViewAnimateListener listener) {
		if (activity == null) {
			Log.e(TAG, "pushMenuView---->activity == null");
			return;
		}

		if (info == null) {
			Log.e(TAG, "pushMenuView--->info==null!");
			return;
		}

		if (m_list == null) {
			Log.e(TAG, "pushMenuView--->m_list==null!");
			return;
		}

		WDMenuInfo curInfo = null;
		if (m_list.size() >= 1) {
			try {
				curInfo = m_list.get(m_list.size() - 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
        // Menus are matched by type, not by instance. Pushing a second TYPE_FONT onto a TYPE_FONT
        // top re-shows the existing view and discards the new info, so its view is never shown and
        // the stack size does not change.
        if (curInfo != null) {
        	if (curInfo.getType() == info.getType()) { // same type!
        		Log.e(TAG, "pushMenuView--->both type are equal!");
        		curInfo.getMenuView().show(activity,true, listener);
        		return;
        	} else {	        	
        		// The previous top is hidden but kept in the list, so a later popMenuView can
        		// return to it.
        		curInfo.getMenuView().dissMiss(true, listener);
			}
		}
		
		info.getMenuView().show(activity,true, listener);
		m_list.add(info);
	}

	/**
	 * Hides and removes the top menu. The menu beneath it becomes the top again but is not
	 * re-shown here, so a caller wanting it visible must show it itself.
	 */
	public void popMenuView(Activity activity) {
		if (m_list == null || m_list.size()<=0) {
			Log.e(TAG, "popMenuView--->m_list==null!");
			return;
		}
				
		try {
            if (m_list.size() >= 1) {
        		WDMenuInfo curInfo = null;
                try {
                	curInfo = m_list.get(m_list.size()-1);
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
        		if (curInfo != null) {
        			curInfo.getMenuView().dissMiss(true);
        		}
        	}
			m_list.remove(m_list.size() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dismisses every stacked menu, including ones already hidden by a later push, then empties
	 * the stack.
	 */
	public void clearAllMenuView() {
		if (m_list == null) {
			Log.e(TAG, "clearAllMenuView--->m_list==null!");
			return;
		}

		for (WDMenuInfo info : m_list) {
			info.getMenuView().dissMiss(true);
		}

		m_list.clear();
	}

	/**
	 * True if any entry, at any depth and not only the top, has the same type as info. info must
	 * not be null.
	 */
	public boolean isMenuViewAdded(WDMenuInfo info) {		
		for (WDMenuInfo wdMenuInfo : m_list) {
			if ( wdMenuInfo.getType() == info.getType()) {
				return true;
			}	
		}		
		return false;
	}

	/**
	 * Returns the live list, so changes a caller makes to it alter the manager's stack directly.
	 */
	public ArrayList<WDMenuInfo> getMenuViewList() {
		return m_list;
	}

	/**
	 * Returns -1 for an empty stack, so callers can tell no menu from TYPE_COMMON (0). A null top
	 * entry also yields 0.
	 */
	public int getCurMenuType() {
		if (m_list == null || m_list.size()<=0) {
			Log.e(TAG, "getCurMenuType--->m_list==null!");
			return -1;
		}
		
		WDMenuInfo curInfo = null;
		try {
			curInfo = m_list.get(m_list.size() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return curInfo != null ? curInfo.getType() : 0;
	}
	
	
	public WDMenuInfo getCurMenuInfo() {
		if (m_list == null || m_list.size()<=0) {
			Log.e(TAG, "getCurMenuInfo--->m_list==null!");
			return null;
		}
		
		WDMenuInfo curInfo = null;
		try {
			curInfo = m_list.get(m_list.size() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return curInfo;
	}
	
}
