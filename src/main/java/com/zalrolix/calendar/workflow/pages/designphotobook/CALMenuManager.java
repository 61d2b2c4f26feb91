/*
 * Keeps a stack of menu bar views for the photo book design screens, where the last entry of the
 * list is the menu currently shown. Pushing a menu animates the current top out and the new one
 * in. When the top already has the same type, the top is shown again instead and nothing is
 * pushed. Popping dismisses and removes only the top entry, and clearing dismisses every entry.
 * The query methods read the top entry's type or info, returning -1 or null when the stack is
 * empty.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.app.Activity;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewAnimateController;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewBase;

import java.util.ArrayList;

public class CALMenuManager
{
	/**
	 * Callbacks for the left and right navigation buttons that go with a menu, whose labels are
	 * held in WDMenuInfo.
	 */
	public static interface IWDNavButtonListener
	{
		void onClickLeftButton();
		void onClickRightButton();
	}

	/**
	 * Pairs a menu view with its type and optional navigation buttons; the type is what the
	 * manager compares to detect a repeated push, so two entries with the same type count as the
	 * same menu.
	 */
	public static class WDMenuInfo
	{
		public static final int TYPE_COMMON = 0;
		public static final int TYPE_EDIT = 1;
		public static final int TYPE_BACKGROUND = 2;
		public static final int TYPE_FONT = 3;
		public static final int TYPE_LAYOUT = 4;
		public static final int TYPE_EDITPHOTO = 5;
		public static final int TYPE_COVER_BGCOLOR = 6;
		public static final int TYPE_PAGE_PATTERN = 7;

		/**
		 * Stays TYPE_COMMON until setType is called.
		 */
		private int type = TYPE_COMMON;

		private CALMenuViewBase menuView;

		private IWDNavButtonListener navButtonListener;
		private String leftButtonText;
		private String rightButtonText;

		public String getLeftButtonText()
		{
			return leftButtonText;
		}

		public void setLeftButtonText(String leftButtonText)
		{
			this.leftButtonText = leftButtonText;
		}

		public String getRightButtonText()
		{
			return rightButtonText;
		}

		public void setRightButtonText(String rightButtonText)
		{
			this.rightButtonText = rightButtonText;
		}

		public IWDNavButtonListener getNavButtonListener()
		{
			return navButtonListener;
		}

		public void setNavButtonListener(IWDNavButtonListener navButtonListener)
		{
			this.navButtonListener = navButtonListener;
		}

		public CALMenuViewBase getMenuView()
		{
			return menuView;
		}

		public void setMenuView(CALMenuViewBase menuView)
		{
			this.menuView = menuView;
		}

		public int getType()
		{
			return type;
		}

		public void setType(int type)
		{
			this.type = type;
		}
	}

	private static final String TAG = CALMenuManager.class.getSimpleName();

	private static CALMenuManager mInstance = null;

	private ArrayList<WDMenuInfo> m_list = new ArrayList<WDMenuInfo>();

	/**
	 * Same as the three-argument form with no animation listener.
	 */
	public void pushMenuView(Activity activity, WDMenuInfo info)
	{
		pushMenuView(activity, info, null);
	}

	public void pushMenuView(Activity activity, WDMenuInfo info, CALMenuViewAnimateController.WDMenuViewAnimateListener listener)
	{
		if (activity == null)
		{
			Log.e(TAG, "pushMenuView---->activity == null");
			return;
		}

		if (info == null)
		{
			Log.e(TAG, "pushMenuView--->info==null!");
			return;
		}

		if (m_list == null)
		{
			Log.e(TAG, "pushMenuView--->m_list==null!");
			return;
		}

		WDMenuInfo latest_info = null;

		if (m_list.size() >= 1)
		{
			try
			{
				latest_info = m_list.get(m_list.size() - 1);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		if (latest_info != null)
		{
			// Type equality, not object identity, decides here: pushing a different WDMenuInfo of
			// the same type re-shows the existing top view, and the new info's view is never shown
			// or stored.
			if (latest_info.getType() == info.getType())
			{
				Log.e(TAG, "pushMenuView--->both type are equal!");
				latest_info.getMenuView().show(activity, true, listener);// show
																			// the
																			// menu
																			// which
																			// has
																			// been
																			// added
																			// to
																			// the
																			// activity
																			// before
																			return;
			}
			else
			{
				// The same listener receives both the dismiss of the old top and the show of the
				// new one.
				latest_info.getMenuView().dissMiss(true, listener);
			}
		}

		info.getMenuView().show(activity, true, listener);

		m_list.add(info);
	}

	public void popMenuView(Activity activity)
	{
		// An empty stack is logged and ignored, so extra pops do nothing.
		if (m_list == null || m_list.size() <= 0)
		{
			Log.e(TAG, "popMenuView--->m_list==null!");
			return;
		}

		try
		{
			if (m_list.size() >= 1)
			{
				WDMenuInfo latest_info = null;

				try
				{
					latest_info = m_list.get(m_list.size() - 1);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				if (latest_info != null)
				{
					latest_info.getMenuView().dissMiss(true);
				}
			}

			// Only the top entry is removed; the menu beneath it is not shown again by this
			// method.
			m_list.remove(m_list.size() - 1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void clearAllMenuView()
	{
		if (m_list == null)
		{
			Log.e(TAG, "clearAllMenuView--->m_list==null!");
			return;
		}

		// Dismisses every view from bottom to top before emptying the list.
		for (WDMenuInfo info : m_list)
		{
			info.getMenuView().dissMiss(true);
		}

		m_list.clear();
	}

	/**
	 * Matches by type anywhere in the stack, not only at the top; info must be non-null because
	 * its type is read on each pass.
	 */
	public boolean isMenuViewAdded(WDMenuInfo info)
	{
		for (WDMenuInfo info_tmp : m_list)
		{
			if (info_tmp.getType() == info.getType())
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the live list, so changes made by the caller alter the stack directly.
	 */
	public ArrayList<WDMenuInfo> getMenuViewList()
	{
		return m_list;
	}

	/**
	 * Returns -1 for an empty stack, otherwise the top entry's type.
	 */
	public int getCurMenuType()
	{
		if (m_list == null || m_list.size() <= 0)
		{
			Log.e(TAG, "getCurMenuType--->m_list==null!");
			return -1;
		}

		WDMenuInfo info = null;

		try
		{
			info = m_list.get(m_list.size() - 1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (info != null)
		{
			return info.getType();
		}

		return WDMenuInfo.TYPE_COMMON;
	}

	public WDMenuInfo getCurMenuInfo()
	{
		if (m_list == null || m_list.size() <= 0)
		{
			Log.e(TAG, "getCurMenuInfo--->m_list==null!");
			return null;
		}

		try
		{
			return m_list.get(m_list.size() - 1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}
}
