/*
 * Menu view base that places itself through its own CALMenuViewAnimateController. The show and
 * push calls record the activity and forward to the controller with this view, and the controller
 * reads the height this class reports to size and move it. Each instance owns a separate
 * controller, so its presented state covers only this view.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewAnimateController.WDMenuViewAnimateListener;

public class CALMenuViewBase extends FrameLayout {

	public CALMenuViewBase(Context context) {
		super(context);
	}

	public CALMenuViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CALMenuViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * One controller per menu view, holding the weak reference and background view for this menu
	 * only.
	 */
	protected CALMenuViewAnimateController menuViewAnimateController = new CALMenuViewAnimateController();
	protected Context context = null;
	protected LayoutInflater inflater;
	protected Activity parentActivity = null;
	
	/**
	 * Null until a show or push call records the activity; dismiss and pop leave it set.
	 */
	public Activity getParentActivity() {
		return parentActivity;
	}
	
	/**
	 * The two-argument show and push forms pass a null listener, so only the controller's static
	 * listener is told.
	 */
	public void show(Activity a, boolean animation) {
		parentActivity = a;
		show(a, animation, null);
	}
	
	public void show(Activity a, boolean animation, final WDMenuViewAnimateListener animateListener) {
		parentActivity = a;
		menuViewAnimateController.showMenuView(a, this, animation, animateListener);
	}
	
	public void pushFromRight(Activity a, boolean animation) {
		parentActivity = a;
		pushFromRight(a, animation, null);
	}

	public void pushFromRight(Activity a, boolean animation, final WDMenuViewAnimateListener animateListener) {
		parentActivity = a;
		menuViewAnimateController.pushMenuViewFromRight(a, this, animation, animateListener);
	}

	public void pushFromLeft(Activity a, boolean animation) {
		parentActivity = a;
		pushFromLeft(a, animation, null);
	}

	public void pushFromLeft(Activity a, boolean animation, final WDMenuViewAnimateListener animateListener) {
		parentActivity = a;
		menuViewAnimateController.pushMenuViewFromLeft(a, this, animation, animateListener);
	}
	
	public void dissMiss(boolean animation) {
		dissMiss(animation, null);
	}
	
	/**
	 * Acts on whatever the controller last showed, which is this view; without a prior show it
	 * returns with no effect.
	 */
	public void dissMiss(boolean animation, final WDMenuViewAnimateListener animateListener) {
		menuViewAnimateController.dissMiss(animation, animateListener);
	}
	
	public void popToLeft(boolean animation) {
		popToLeft(animation, null);
	}
	
	public void popToLeft(boolean animation, final WDMenuViewAnimateListener animateListener) {
		menuViewAnimateController.popToLeft(animation, animateListener);
	}

	public void popToRight(boolean animation) {
		popToRight(animation, null);
	}
	
	public void popToRight(boolean animation, final WDMenuViewAnimateListener animateListener) {
		menuViewAnimateController.popToRight(animation, animateListener);
	}

	public boolean isMenuViewPresented() {
		return menuViewAnimateController.isMenuViewPresented();
	}
	
	/**
	 * Returns 0 here, so unless a subclass overrides it, the slide-up start offset and the
	 * reported distance are both 0 and the menu is laid out with zero height.
	 */
	public int getMenuTotalHeightInPixels() {
		return 0;
	}
}
