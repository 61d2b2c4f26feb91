/*
 * Base FrameLayout for menu views that each own a WDMenuViewAnimateController and forward their
 * show, push, dissMiss and pop calls to it, passing themselves as the view to move. Because the
 * controller belongs to one instance, isMenuViewPresented and the hide calls only concern this
 * view, and a hide acts only after a show or push on the same view. The show and push calls also
 * remember the activity so that getParentActivity can return it afterwards.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class WDMenuViewBase extends FrameLayout {

    protected LayoutInflater inflater;
    /**
     * Created in every constructor, so it is never null. It holds the weak reference that ties
     * hide calls to the last show.
     */
    protected WDMenuViewAnimateController menuViewAnimateController;
    protected Context context = null;
    protected Activity parentActivity = null;

    public WDMenuViewBase(Context context) {
        super(context);
        menuViewAnimateController = new WDMenuViewAnimateController();
    }

    public WDMenuViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        menuViewAnimateController = new WDMenuViewAnimateController();
    }

    public WDMenuViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        menuViewAnimateController = new WDMenuViewAnimateController();
    }

    /**
     * Returns 0 here. The controller uses this value as the layout height, as the vertical slide
     * distance for show and dissMiss, and as the marginVal reported to listeners, so with 0 the
     * view has no height and no vertical slide.
     */
    public int getMenuTotalHeightInPixels() {
        return 0;
    }

    public Activity getParentActivity() {
        return this.parentActivity;
    }

    public void show(Activity activity, boolean animated) {
        // Set here and again by the overload it calls. dissMiss and the pop methods leave it
        // unchanged, so it still returns the last activity after the view is hidden.
        parentActivity = activity;
        show(activity, animated, null);
    }

    public void show(Activity activity, boolean animated, WDMenuViewAnimateController.WDMenuViewAnimateListener listener) {
        parentActivity = activity;
        menuViewAnimateController.showMenuView(activity, this, animated, listener);
    }

    public void pushFromRight(Activity activity, boolean animated) {
        parentActivity = activity;
        pushFromRight(activity, animated, null);
    }

    public void pushFromRight(Activity activity, boolean animated, WDMenuViewAnimateController.WDMenuViewAnimateListener listener) {
        parentActivity = activity;
        menuViewAnimateController.pushMenuViewFromRight(activity, this, animated, listener);
    }

    public void pushFromLeft(Activity activity, boolean animated) {
        parentActivity = activity;
        pushFromLeft(activity, animated, null);
    }

    public void pushFromLeft(Activity activity, boolean animated, WDMenuViewAnimateController.WDMenuViewAnimateListener listener) {
        parentActivity = activity;
        menuViewAnimateController.pushMenuViewFromLeft(activity, this, animated, listener);
    }

    public void dissMiss(boolean animated) {
        dissMiss(animated, null);
    }

    public void dissMiss(boolean animated, WDMenuViewAnimateController.WDMenuViewAnimateListener listener) {
        menuViewAnimateController.dissMiss(animated, listener);
    }

    public void popToLeft(boolean animated) {
        popToLeft(animated, null);
    }

    public void popToLeft(boolean animated, WDMenuViewAnimateController.WDMenuViewAnimateListener listener) {
        menuViewAnimateController.popToLeft(animated, listener);
    }

    public void popToRight(boolean animated) {
        popToRight(animated, null);
    }

    public void popToRight(boolean animated, WDMenuViewAnimateController.WDMenuViewAnimateListener listener) {
        menuViewAnimateController.popToRight(animated, listener);
    }

    public boolean isMenuViewPresented() {
        return menuViewAnimateController.isMenuViewPresented();
    }
}
