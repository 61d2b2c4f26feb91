/*
 * Base FrameLayout for menu views, where each instance owns its own animation controller. The show
 * and push methods record the activity and pass this view to the controller. The dismiss, pop and
 * presence queries also go to that controller, which tracks the shown view. Subclasses supply the
 * size through getMenuTotalHeightInPixels, which the controller reads for the layout height and
 * the vertical travel.
 */
package com.zalrolix.fplib.workflow.MenuBar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class WDMenuViewBase extends FrameLayout  {

    protected LayoutInflater inflater;
    protected Context context = null;
    /**
     * One controller per menu, so the presented state tracked by its weak reference belongs to
     * this menu alone, while the animation listeners stay static and shared.
     */
    protected WDMenuViewAnimateController menuViewAnimateController = new WDMenuViewAnimateController();
    /**
     * Set on every show or push call and returned by getParentActivity; the dismiss and pop calls
     * leave it unchanged.
     */
    protected Activity parentActivity = null;

    public WDMenuViewBase(Context context) {
        super(context);
    }

    public WDMenuViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WDMenuViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Activity getParentActivity(){
        return parentActivity;
    }

    public void show(Activity activity, boolean animated){
        this.parentActivity = activity;
        this.show(activity, animated, null);
    }
    public void show(Activity activity, boolean animated, WDMenuViewAnimateController.WDMenuViewAnimateListener tempMenuViewAnimate){
        this.parentActivity = activity;
        menuViewAnimateController.showMenuView(activity, this,  animated, tempMenuViewAnimate);
    }
    public void pushFromRight(Activity activity, boolean animated){
        this.parentActivity = activity;
        this.pushFromRight(activity, animated, null);
    }
    public void pushFromRight(Activity activity, boolean animated, WDMenuViewAnimateController.WDMenuViewAnimateListener tempMenuViewAnimate){
        this.parentActivity = activity;
        menuViewAnimateController.pushMenuViewFromRight(activity, this,  animated, tempMenuViewAnimate);
    }
    public void pushFromLeft(Activity activity, boolean animated){
        this.parentActivity = activity;
        this.pushFromLeft(activity, animated, null);
    }
    public void pushFromLeft(Activity activity, boolean animated, WDMenuViewAnimateController.WDMenuViewAnimateListener tempMenuViewAnimate){
        this.parentActivity = activity;
        menuViewAnimateController.pushMenuViewFromLeft(activity, this,  animated, tempMenuViewAnimate);
    }

    public void dissMiss(boolean animated){
        this.dissMiss(animated, null);
    }
    public void dissMiss(boolean animated, WDMenuViewAnimateController.WDMenuViewAnimateListener tempMenuViewAnimate){
        menuViewAnimateController.dissMiss(animated,  tempMenuViewAnimate);
    }

    public void popToLeft(boolean animated){
        this.popToLeft(animated, null);
    }
    public void popToLeft(boolean animated, WDMenuViewAnimateController.WDMenuViewAnimateListener tempMenuViewAnimate){
        menuViewAnimateController.popToLeft(animated,  tempMenuViewAnimate);
    }


    public void popToRight(boolean animated){
        this.popToRight(animated, null);
    }

    public void popToRight(boolean animated, WDMenuViewAnimateController.WDMenuViewAnimateListener tempMenuViewAnimate){
        menuViewAnimateController.popToRight(animated, tempMenuViewAnimate);
    }

    /**
     * Returns 0 here, so the controller lays this view out 0 px tall and showMenuView's start and
     * end bottom margins are both 0, giving no vertical travel.
     */
    public int getMenuTotalHeightInPixels(){
        return 0;
    }

    //Returns the state that is the current state of the MenuView.
    public boolean isMenuViewPresented(){
        return menuViewAnimateController.isMenuViewPresented();
    }



}
