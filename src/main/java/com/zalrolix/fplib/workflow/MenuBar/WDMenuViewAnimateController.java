/*
 * Slides a menu view into or out of an activity's content area by placing it with FrameLayout
 * margins and running a TranslateAnimation between a start and an end margin. The public show and
 * push methods build start/end margin rectangles and pass them to showMenuViewInternal. The
 * dismiss and pop methods build an end rectangle for hideMenuViewInternal. The presented view is
 * held in weakMenuView from show until hide finishes, and that reference is what
 * isMenuViewPresented reports. The two listeners are static, so every controller instance notifies
 * the same pair, while a per-call listener can be passed alongside.
 */
package com.zalrolix.fplib.workflow.MenuBar;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

import java.lang.ref.WeakReference;

public class WDMenuViewAnimateController {
    /**
     * Set when a menu is shown and cleared when hiding completes; hide and pop calls return early
     * while it is null.
     */
    private WeakReference<WDMenuViewBase> weakMenuView = null;
    /**
     * Length of every show and hide animation in milliseconds, also reported to listeners as the
     * duration.
     */
    private int animation_duration = 300;
    /**
     * Static, so it is shared by all controllers and a later setter call replaces the listener for
     * every menu.
     */
    private static WDMenuViewAnimateListener menuViewAnimateListener = null;
    private static WDMenuViewBackgroundListener menuViewBackgroundListener = null;

    private View transparentBgView = null;

    /**
     * Callbacks around a move: offset is the negative menu height when showing and the positive
     * height when hiding; will-animate gets a duration of 0 for non-animated moves, and
     * did-animate fires only after an animated move.
     */
    public interface WDMenuViewAnimateListener {
        public void menuViewWillAnimate(WDMenuViewBase menuView, int menuViewOffset, int animation_duration);
        public void menuViewDidAnimate(WDMenuViewBase menuView, int menuViewOffset, int animation_duration);
    }
    public static void setMenuViewAnimateLintener(WDMenuViewAnimateListener listener){
        menuViewAnimateListener = listener;
    }
    public interface WDMenuViewBackgroundListener{
        public void onTouchAnywhereOutside();
    }
    public static void setMenuViewBackgroundListenerLintener(WDMenuViewBackgroundListener listener){
        menuViewBackgroundListener = listener;
    }

    //private methods
    private void addBackgoundViewToParentActivity(Activity parentActivity){
        if (transparentBgView == null){
            transparentBgView = new View(parentActivity);
            transparentBgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //comments: we have a transparent background on top,  once user click on this transparent background,
                    //trigger the event out side.
                    if (menuViewBackgroundListener != null){
                        menuViewBackgroundListener.onTouchAnywhereOutside();
                    }
                }
            });
            transparentBgView.setAlpha(0);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            );
            parentActivity.addContentView(transparentBgView, params);
        }
        transparentBgView.setVisibility(View.VISIBLE);
    }
    /**
     * Places the view at the start margins and animates it to the end margins, or puts it straight
     * at the end margins when not animated; it records the view as presented in both cases, then
     * sends will-animate to both listeners.
     */
    private void showMenuViewInternal(final Activity parentActivity, final WDMenuViewBase menuView, boolean animated, final Rect aniStartMargin, final Rect aniEndMargin, final WDMenuViewAnimateListener tempMenuViewAnimate){
        final int menu_height = menuView.getMenuTotalHeightInPixels();
        // Full width and the menu's own height; gravity BOTTOM|LEFT below makes the bottom and
        // left margins the ones that position it.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, menu_height);
        int duration = 0;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        parentActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        final int menu_width = displaymetrics.widthPixels;
        // An animated show begins at the start margins, so the view is first laid out off-screen
        // or below the bottom edge before the translation moves it.
        if (animated){
            params.topMargin = aniStartMargin.top;
            params.leftMargin = aniStartMargin.left;
            params.rightMargin = aniStartMargin.right;
            params.bottomMargin = aniStartMargin.bottom;
        }else{
            params.topMargin = aniEndMargin.top;
            params.leftMargin = aniEndMargin.left;
            params.rightMargin = aniEndMargin.right;
            params.bottomMargin = aniEndMargin.bottom;
        }
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        // Only the first show adds the view to the activity's content; a view already attached
        // just gets the new layout params.
        if (menuView.getParent() == null){
            parentActivity.addContentView(menuView, params);
        }else{
            menuView.setLayoutParams(params);
        }
        menuView.setVisibility(View.VISIBLE);
        if (!animated){
            weakMenuView = new WeakReference<WDMenuViewBase>(menuView);
        }else {
            duration = animation_duration;
            // The translation covers the gap between start and end margins, with y as start.bottom
            // minus end.bottom. For a 400 px menu shown from below, start bottom is -400 and end
            // bottom 0, so y goes from 0 to -400 (upward). For a push from the right on a 1080 px
            // screen, x goes from 0 to -1080.
            TranslateAnimation transitionAnim = new TranslateAnimation(0,(aniEndMargin.left - aniStartMargin.left), 0, (aniStartMargin.bottom - aniEndMargin.bottom));
            transitionAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            transitionAnim.setDuration(animation_duration);
            transitionAnim.setFillAfter(true);
            transitionAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Re-applies the start margins and then moves the left and bottom margin one
                    // pixel toward the end position, in whichever direction the menu travels.
                    params.topMargin = aniStartMargin.top;
                    params.leftMargin = aniStartMargin.left;
                    params.rightMargin = aniStartMargin.right;
                    params.bottomMargin = aniStartMargin.bottom;
                    if (aniEndMargin.left < aniStartMargin.left){
                        params.leftMargin -= 1;
                    }else if (aniEndMargin.left > aniStartMargin.left){
                        params.leftMargin += 1;
                    }
                    if (aniEndMargin.bottom < aniStartMargin.bottom){
                        params.bottomMargin -= 1;
                    }else if (aniEndMargin.bottom > aniStartMargin.bottom){
                        params.bottomMargin += 1;
                    }
                    params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    // A fixed screen width is used during the move because a MATCH_PARENT width
                    // would be reduced by a large left margin, squeezing a view pushed from the
                    // side.
                    params.width =  menu_width;
                    menuView.setLayoutParams(params);
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing the animation drops the fill-after transform, so the end margins
                    // must be applied right after, or the view would jump back to its start
                    // position.
                    menuView.clearAnimation();
                    FrameLayout.LayoutParams paramsNew = (FrameLayout.LayoutParams)menuView.getLayoutParams();
                    paramsNew.topMargin = aniEndMargin.top;
                    paramsNew.leftMargin = aniEndMargin.left;
                    paramsNew.rightMargin = aniEndMargin.right;
                    paramsNew.bottomMargin = aniEndMargin.bottom;
                    paramsNew.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    paramsNew.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    menuView.setLayoutParams(paramsNew);

                    // Did-animate reports the negative menu height, the same offset that
                    // will-animate sent for a show.
                    if (WDMenuViewAnimateController.menuViewAnimateListener != null){
                        WDMenuViewAnimateController.menuViewAnimateListener.menuViewDidAnimate(
                                menuView, menu_height * -1, animation_duration);
                    }
                    if (tempMenuViewAnimate != null){
                        tempMenuViewAnimate.menuViewDidAnimate(
                                menuView, menu_height * -1, animation_duration);
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            menuView.startAnimation(transitionAnim);
            weakMenuView = new WeakReference<WDMenuViewBase>(menuView);
        }
        // Runs synchronously right after the animation is started, so listeners hear will-animate
        // before the first animation frame, with duration 0 when not animated.
        if (WDMenuViewAnimateController.menuViewAnimateListener != null){
            WDMenuViewAnimateController.menuViewAnimateListener.menuViewWillAnimate(
                    menuView, menu_height * -1, duration);
        }
        if (tempMenuViewAnimate != null){
            tempMenuViewAnimate.menuViewWillAnimate(menuView, menu_height * -1, duration);
        }
    }
    /**
     * Moves the presented view from its current margins to aniEndMargin, hides it, and clears
     * weakMenuView, either at once or when the animation ends.
     */
    private void hideMenuViewInternal(boolean animated, final Rect aniEndMargin, final WDMenuViewAnimateListener tempMenuViewAnimate){
        // Nothing is presented, so there is nothing to hide and no listener is called.
        if (weakMenuView == null){
            return;
        }
        // The transparent background is hidden right away, before any animation runs.
        if (transparentBgView != null){
            transparentBgView.setVisibility(View.GONE);
        }
        final WDMenuViewBase menuView = weakMenuView.get();
        final int menu_height = menuView.getMenuTotalHeightInPixels();
        final int menu_width = DeviceUtil.getScreenWidth(menuView.context);
        int duration = 0;
        // Without animation the view is hidden and unregistered immediately, so
        // isMenuViewPresented turns false before this method returns.
        if (!animated){
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)menuView.getLayoutParams();
            params.leftMargin = aniEndMargin.left;
            params.topMargin = aniEndMargin.top;
            params.rightMargin = aniEndMargin.right;
            params.bottomMargin = aniEndMargin.bottom;
            params.width =  menu_width;
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
            menuView.setLayoutParams(params);
            menuView.setVisibility(View.GONE);
            weakMenuView = null;
        }else {
            duration = animation_duration;
            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)menuView.getLayoutParams();
            // The translation is measured from the current margins, read before onAnimationStart
            // zeroes them. Dismissing a 400 px menu from bottom margin 0 to -400 gives y from 0 to
            // 400 (downward). Popping to the left on a 1080 px screen gives x from 0 to -1080.
            TranslateAnimation transitionAnim = new TranslateAnimation(0, aniEndMargin.left - params.leftMargin,
                                                    0, params.bottomMargin - aniEndMargin.bottom);
            transitionAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            transitionAnim.setDuration(animation_duration);
            transitionAnim.setFillAfter(true);

            transitionAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Zeroes all margins, so the translation starts from the resting position that
                    // a finished show leaves.
                    params.topMargin = 0;
                    params.leftMargin = 0;
                    params.rightMargin = 0;
                    params.bottomMargin = 0;
                    params.width =  menu_width;
                    params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    menuView.setLayoutParams(params);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // As in show, the fill-after transform is cleared and the end margins are
                    // applied before the view is set to GONE.
                    menuView.clearAnimation();
                    FrameLayout.LayoutParams paramsNew = (FrameLayout.LayoutParams)menuView.getLayoutParams();
                    paramsNew.leftMargin = aniEndMargin.left;
                    paramsNew.topMargin = aniEndMargin.top;
                    paramsNew.rightMargin = aniEndMargin.right;
                    paramsNew.bottomMargin = aniEndMargin.bottom;
                    paramsNew.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    paramsNew.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    menuView.setLayoutParams(paramsNew);
                    menuView.setVisibility(View.GONE);
                    // The reference is cleared only here, so during a hide animation
                    // isMenuViewPresented still returns true.
                    weakMenuView = null;
                    if (WDMenuViewAnimateController.menuViewAnimateListener != null){
                        WDMenuViewAnimateController.menuViewAnimateListener.menuViewDidAnimate(
                                menuView, menu_height, animation_duration);
                    }
                    if (tempMenuViewAnimate != null){
                        tempMenuViewAnimate.menuViewDidAnimate(
                                menuView, menu_height, animation_duration);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            menuView.startAnimation(transitionAnim);
        }
        // Hide offsets are the positive menu height, the opposite sign of show.
        if (WDMenuViewAnimateController.menuViewAnimateListener != null){
            WDMenuViewAnimateController.menuViewAnimateListener.menuViewWillAnimate(
                    menuView, menu_height, duration);
        }
        if (tempMenuViewAnimate != null){
            tempMenuViewAnimate.menuViewWillAnimate(menuView, menu_height, duration);
        }
    }

    //public methods
    public void showMenuView(Activity parentActivity, WDMenuViewBase menuView, boolean animated){
        this.showMenuView(parentActivity, menuView, animated, null);
    }
    public void showMenuView(Activity parentActivity, WDMenuViewBase menuView, boolean animated, WDMenuViewAnimateListener tempMenuViewAnimate){
        int menuViewHeight = menuView.getMenuTotalHeightInPixels();
        // A bottom margin of minus the height puts the menu just below the bottom edge, so it
        // rises into view; for a 400 px menu the rectangle is (0, 0, 0, -400).
        Rect startMargin = new Rect(0, 0, 0, menuViewHeight * -1);
        Rect endMargin = new Rect(0, 0, 0, 0);
        this.showMenuViewInternal(parentActivity, menuView, animated, startMargin, endMargin, tempMenuViewAnimate);
    }

    public void pushMenuViewFromRight(Activity parentActivity, WDMenuViewBase menuView, boolean animated){
        this.pushMenuViewFromRight(parentActivity, menuView, animated, null);
    }
    public void pushMenuViewFromRight(Activity parentActivity, WDMenuViewBase menuView, boolean animated, WDMenuViewAnimateListener tempMenuViewAnimate){
        DisplayMetrics displaymetrics = new DisplayMetrics();
        parentActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;
        // A left margin of one screen width starts the menu fully off the right edge.
        Rect startMargin = new Rect(screenWidth, 0, 0, 0);
        Rect endMargin = new Rect(0, 0, 0, 0);
        this.showMenuViewInternal(parentActivity, menuView, animated, startMargin, endMargin, tempMenuViewAnimate);
    }

    public void pushMenuViewFromLeft(Activity parentActivity, WDMenuViewBase menuView, boolean animated){
        this.pushMenuViewFromLeft(parentActivity, menuView, animated, null);
    }

    public void pushMenuViewFromLeft(Activity parentActivity, WDMenuViewBase menuView, boolean animated, WDMenuViewAnimateListener tempMenuViewAnimate){
        DisplayMetrics displaymetrics = new DisplayMetrics();
        parentActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;
        // A negative screen-width left margin starts the menu fully off the left edge.
        Rect startMargin = new Rect(screenWidth * -1, 0, 0, 0);
        Rect endMargin = new Rect(0, 0, 0, 0);
        this.showMenuViewInternal(parentActivity, menuView, animated, startMargin, endMargin, tempMenuViewAnimate);
    }

    public void dissMiss(boolean animated){
        this.dissMiss(animated, null);
    }

    public void dissMiss(boolean animated, WDMenuViewAnimateListener tempMenuViewAnimate){
        if (weakMenuView == null){
            return;
        }
        WDMenuViewBase menuView  = weakMenuView.get();
        int menuViewHeight = menuView.getMenuTotalHeightInPixels();
        // The end rectangle mirrors showMenuView's start, so the menu slides back below the bottom
        // edge.
        Rect endMargin = new Rect(0, 0, 0, menuViewHeight * -1);
        this.hideMenuViewInternal(animated, endMargin, tempMenuViewAnimate);
    }

    public void popToLeft(boolean animated){
        this.popToLeft(animated, null);
    }

    public void popToLeft(boolean animated, WDMenuViewAnimateListener tempMenuViewAnimate){
        if (weakMenuView == null){
            return;
        }
        WDMenuViewBase menuView  = weakMenuView.get();
        int menuWidth = DeviceUtil.getScreenWidth(menuView.context);
        // A left margin of minus the screen width sends the menu out past the left edge.
        Rect endMargin = new Rect(menuWidth * -1, 0, 0, 0);
        this.hideMenuViewInternal(animated, endMargin, tempMenuViewAnimate);
    }

    public void popToRight(boolean animated){
        this.popToRight(animated, null);
    }
    public void popToRight(boolean animated, WDMenuViewAnimateListener tempMenuViewAnimate){
        if (weakMenuView == null){
            return;
        }
        WDMenuViewBase menuView  = weakMenuView.get();
        int menuWidth = DeviceUtil.getScreenWidth(menuView.context);
        // A left margin of one screen width sends the menu out past the right edge.
        Rect endMargin = new Rect(menuWidth, 0, 0, 0);
        this.hideMenuViewInternal(animated, endMargin, tempMenuViewAnimate);
    }

    // Returns the state that is the current state of the MenuView.
    public boolean isMenuViewPresented(){
        // True from the moment a show begins until a hide completes, including while either
        // animation is still running.
        if(weakMenuView == null){
            return false;
        }else{
            return true;
        }
    }
}
