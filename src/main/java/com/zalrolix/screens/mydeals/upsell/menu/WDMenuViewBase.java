/*
 * A FrameLayout that shows and hides itself by delegating to its own WDMenuViewAnimateController,
 * and it records the activity it was last shown in. Because each instance owns a controller, that
 * controller's presented state refers only to this view. The controller's static listeners,
 * however, are shared with every other menu.
 */
package com.zalrolix.screens.mydeals.upsell.menu;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

// WDMenuViewBase is a view that can be shown and hidden using custom animations
public class WDMenuViewBase extends FrameLayout {
    /**
     * One controller per menu view, so the hide and query methods below act only on a view this
     * same controller showed.
     */
    protected WDMenuViewAnimateController menuViewAnimateController = new WDMenuViewAnimateController();

    protected Context context = null;
    protected Activity parentActivity = null;
    protected LayoutInflater inflater;

    public WDMenuViewBase(final Context context) {
        super(context);

    }

    public WDMenuViewBase(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public WDMenuViewBase(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * The controller uses this value as the layout height and the vertical slide distance. This
     * class returns 0, which gives a zero-height layout and a zero-pixel vertical slide.
     */
    public int getMenuTotalHeightInPixels() {
        return 0;
    }

    /**
     * Null until one of the show or push methods has run.
     */
    public Activity getParentActivity() {
        return parentActivity;
    }
    // MARK: Methods
    public void show(Activity parentActivity, boolean animated) {
        this.parentActivity = parentActivity;
        show(parentActivity, animated, null);
    }

    /**
     * Records the activity so getParentActivity returns it, then slides the view up from below the
     * bottom edge.
     */
    public void show(Activity parentActivity, boolean animated, WDMenuViewAnimateController.WDMenuViewAnimateListener listener) {
        this.parentActivity = parentActivity;
        menuViewAnimateController.showMenuView(parentActivity, this, animated, listener);
    }

    public void pushFromRight(Activity parentActivity, boolean animated) {
        this.parentActivity = parentActivity;
        pushFromRight(parentActivity, animated, null);
    }

    public void pushFromRight(Activity parentActivity, boolean animated, WDMenuViewAnimateController.WDMenuViewAnimateListener listener) {
        this.parentActivity = parentActivity;
        menuViewAnimateController.pushMenuViewFromRight(parentActivity, this, animated, listener);
    }

    public void pushFromLeft(Activity parentActivity, boolean animated) {
        this.parentActivity = parentActivity;
        pushFromLeft(parentActivity, animated, null);
    }

    public void pushFromLeft(Activity parentActivity, boolean animated, WDMenuViewAnimateController.WDMenuViewAnimateListener listener) {
        this.parentActivity = parentActivity;
        menuViewAnimateController.pushMenuViewFromLeft(parentActivity, this, animated, listener);
    }

    public void dissMiss(boolean animated) {
        dissMiss(animated, null);
    }

    /**
     * Hides through the same controller; it does nothing if that controller never showed this
     * view.
     */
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

    /**
     * Reflects only this view's own controller.
     */
    public boolean isMenuViewPresented() {
        return menuViewAnimateController.isMenuViewPresented();
    }
}
