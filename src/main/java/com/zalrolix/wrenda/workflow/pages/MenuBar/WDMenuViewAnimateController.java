/*
 * Slides a WDMenuViewBase into or out of an activity's layout with a TranslateAnimation. The view
 * is anchored bottom-left in FrameLayout params, and its margins place it off-screen or in place.
 * The public show and push methods build a start Rect and an end Rect of margins and pass them to
 * showMenuViewInternal, which attaches the view, runs the slide and records the view in
 * weakMenuView. dissMiss and the pop methods read that reference and pass an end Rect to
 * hideMenuViewInternal, which clears it once the view is hidden, so a hide only acts after a show
 * on the same instance. Both directions report to a static listener shared by every instance and
 * to an optional per-call listener.
 */
package com.zalrolix.wrenda.workflow.pages.MenuBar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;

import java.lang.ref.WeakReference;

/**
 * One instance tracks at most one presented menu view at a time, through weakMenuView.
 */
public class WDMenuViewAnimateController {

    /**
     * marginVal is the negative menu height when showing and the positive menu height when hiding,
     * whatever the direction: for a 300 px menu, a show passes -300 and dissMiss passes 300.
     * Will-animate fires right after the slide starts, with duration 0 when not animated.
     * Did-animate fires only at the end of an animated slide.
     */
    public interface WDMenuViewAnimateListener {

        public void menuViewWillAnimate(WDMenuViewBase menuView, int marginVal, int animationDuration);
        public void menuViewDidAnimate(WDMenuViewBase menuView, int marginVal, int animationDuration);

    }

    /**
     * Notified when the full-size transparent view added by addBackgoundViewToParentActivity is
     * clicked.
     */
    public interface WDMenuViewBackgroundListener {

        public void onTouchAnywhereOutside();
    }

    /**
     * Set when a view is shown and cleared when a hide finishes. A non-null value is what
     * isMenuViewPresented reports, and the hide methods need it before they do anything. Being
     * weak, it does not keep a detached view alive.
     */
    private WeakReference<WDMenuViewBase> weakMenuView = null;
    /**
     * Slide length in milliseconds for every animated show and hide, also passed to the listeners.
     */
    private int animation_duration = 300;
    /**
     * Created once per controller and reused; addBackgoundViewToParentActivity makes it visible
     * and hideMenuViewInternal sets it GONE.
     */
    private View transparentBgView = null;
    /**
     * Static, so a listener set here is called for the menu views of every controller instance,
     * alongside the per-call listener. Setting a new one replaces the previous one.
     */
    private static WDMenuViewAnimateListener menuViewAnimateListener;
    private static WDMenuViewBackgroundListener menuViewBackgroundListener;

    public static void setMenuViewAnimateLintener(WDMenuViewAnimateListener listener) {
        menuViewAnimateListener = listener;
    }

    public static void setMenuViewBackgroundListenerLintener(WDMenuViewBackgroundListener listener) {
        menuViewBackgroundListener = listener;
    }

    /**
     * Adds a full-size, clickable view that catches touches outside the menu and forwards them to
     * the background listener. It is built and attached on the first call only; later calls just
     * make it visible again. Its parent is chosen as in showMenuViewInternal, except that the
     * edit-page-menu container is used even when it is not visible.
     */
    private void addBackgoundViewToParentActivity(Activity activity) {
        if (transparentBgView == null) {
            View bgView = new View(activity);
            bgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuViewBackgroundListener != null) {
                        menuViewBackgroundListener.onTouchAnywhereOutside();
                    }
                }
            });

            // Alpha 0 keeps it invisible while it still receives clicks.
            bgView.setAlpha(0);

            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            //for photobook and sb
            if (activity instanceof WDDesignPhotoBookActivity
                && activity.findViewById(R.id.container_edit_page_menu) != null) {
                ((ViewGroup)activity.findViewById(R.id.container_edit_page_menu)).addView(bgView, layoutParams);
            }
            else if (activity instanceof WDDesignPhotoBookActivity
                    && activity.findViewById(R.id.container) != null) {
                ((ViewGroup)activity.findViewById(R.id.container)).addView(bgView, layoutParams);
            }
            else {
                activity.addContentView(bgView, layoutParams);
            }

            transparentBgView = bgView;
        }

        transparentBgView.setVisibility(View.VISIBLE);
    }

    /**
     * Attaches menuView, or updates its params if it already has a parent, using margins from
     * fromRect when animated and from toRect otherwise. It then slides the view by the difference
     * between the two Rects. Each Rect holds margins, not bounds: left is the left margin and
     * bottom the bottom margin. So showMenuView's bottom of minus the height puts the menu fully
     * below the bottom edge.
     */
    private void showMenuViewInternal(final Activity activity, final WDMenuViewBase menuView, boolean animated, Rect fromRect, final Rect toRect, final WDMenuViewAnimateListener listener) {
        // Used as the layout height and as the marginVal reported to the listeners; the slide
        // distance comes from the Rects.
        final int menu_height = menuView.getMenuTotalHeightInPixels();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, menu_height);

        WindowManager wm = activity.getWindowManager();
        Display d = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        // Screen width in pixels, used as the layout width while the view slides.
        final int menu_width = displayMetrics.widthPixels;

        if (animated) {
            layoutParams.topMargin = fromRect.top;
            layoutParams.leftMargin = fromRect.left;
            layoutParams.rightMargin = fromRect.right;
            layoutParams.bottomMargin = fromRect.bottom;
        }
        else {
            layoutParams.topMargin = toRect.top;
            layoutParams.leftMargin = toRect.left;
            layoutParams.rightMargin = toRect.right;
            layoutParams.bottomMargin = toRect.bottom;
        }
        //添加垂直靠下显示
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;

        // A view without a parent goes into the edit-page-menu container when the activity is a
        // WDDesignPhotoBookActivity and that container exists and is visible. Otherwise it goes
        // into that activity's container view, and failing that on top of the content via
        // addContentView.
        if (menuView.getParent() == null) {
            if (activity instanceof WDDesignPhotoBookActivity
                && activity.findViewById(R.id.container_edit_page_menu) != null
                && activity.findViewById(R.id.container_edit_page_menu).getVisibility() == View.VISIBLE) {
                ((ViewGroup)activity.findViewById(R.id.container_edit_page_menu)).addView(menuView, layoutParams);
            }
            else if (activity instanceof WDDesignPhotoBookActivity
                    && activity.findViewById(R.id.container) != null) {
                ((ViewGroup)activity.findViewById(R.id.container)).addView(menuView, layoutParams);
            }
            else {
                activity.addContentView(menuView, layoutParams);
            }
        }
        else {
            menuView.setLayoutParams(layoutParams);
        }
        // Set visible here because a previous hide leaves the view GONE.
        menuView.setVisibility(View.VISIBLE);

        int animationDuration = 0;
        if (animated) {
           animationDuration = animation_duration;

            // The deltas move the view from the fromRect margins to the toRect ones. For
            // showMenuView with a 300 px menu, fromRect.bottom is -300 and toRect.bottom is 0, so
            // yDelta is -300 and the view rises by its own height. For pushMenuViewFromRight on a
            // 1080 px screen, xDelta is 0 - 1080, which slides it in from the right.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    0,    //from xDelta
                    toRect.left - fromRect.left,   //to xDelta
                    0,    //from yDelta
                    fromRect.bottom - toRect.bottom      //to yDelta
            );
            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            translateAnimation.setDuration(animation_duration);
            // Keeps the translated end position drawn until onAnimationEnd replaces it with real
            // margins, so the view does not jump back to the start.
            translateAnimation.setFillAfter(true);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) menuView.getLayoutParams();

                    layoutParams.topMargin = fromRect.top;
                    layoutParams.leftMargin = fromRect.left;
                    layoutParams.rightMargin = fromRect.right;
                    layoutParams.bottomMargin = fromRect.bottom;
                    //nudge the margins one pixel towards the target so the layout params always change
                    if (toRect.left < fromRect.left) {
                        layoutParams.leftMargin--;
                    }
                    else if (toRect.left > fromRect.left) {
                        layoutParams.leftMargin++;
                    }
                    //bottom
                    if (toRect.bottom < fromRect.bottom) {
                        layoutParams.bottomMargin--;
                    }
                    else if (toRect.bottom > fromRect.bottom) {
                        layoutParams.bottomMargin++;
                    }
                    layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    // A fixed pixel width instead of match-parent means a left margin of the
                    // screen width shifts the view off-screen rather than shrinking it to nothing.
                    layoutParams.width = menu_width;

                    menuView.setLayoutParams(layoutParams);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clears the kept translation before the view is moved with real margins, so
                    // the offset is not applied twice.
                    menuView.clearAnimation();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) menuView.getLayoutParams();

                    layoutParams.topMargin = toRect.top;
                    layoutParams.leftMargin = toRect.left;
                    layoutParams.rightMargin = toRect.right;
                    layoutParams.bottomMargin = toRect.bottom;
                    // Width returns to match-parent once the margins are toRect, which is all zero
                    // for every show and push.
                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;

                    menuView.setLayoutParams(layoutParams);

                    // Both listeners receive the negative menu height and the full duration; this
                    // happens only for animated shows.
                    if (menuViewAnimateListener != null) {
                        menuViewAnimateListener.menuViewDidAnimate(menuView, -1 * menu_height, animation_duration);
                    }

                    if (listener != null) {
                        listener.menuViewDidAnimate(menuView, -1 * menu_height, animation_duration);
                    }
                }
            });
            menuView.startAnimation(translateAnimation);

            weakMenuView = new WeakReference<WDMenuViewBase>(menuView);

        }
        else {
            weakMenuView = new WeakReference<WDMenuViewBase>(menuView);
        }

        // These run synchronously right after startAnimation, so they fire before did-animate.
        // animationDuration stays 0 when not animated.
        if (menuViewAnimateListener != null) {
            menuViewAnimateListener.menuViewWillAnimate(menuView, -1 * menu_height, animationDuration);
        }

        if (listener != null) {
            listener.menuViewWillAnimate(menuView, -1 * menu_height, animationDuration);
        }
    }

    /**
     * Moves the recorded view to the toRect margins and hides it, either at once or after a slide
     * from its current margins. It returns without doing anything when no view is recorded, for
     * example on a second dissMiss after the first has finished. The background view is set GONE
     * first in both cases.
     */
    private void hideMenuViewInternal(boolean animated, Rect toRect, final WDMenuViewAnimateListener listener) {
        if (this.weakMenuView == null) {
            return;
        }

        if (transparentBgView != null) {
            transparentBgView.setVisibility(View.GONE);
        }

        final WDMenuViewBase menuView = this.weakMenuView.get();
        final int menu_height = menuView.getMenuTotalHeightInPixels();

        // The display comes from the view's own context because this path has no Activity
        // parameter.
        final Display d = ((WindowManager)menuView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        final int menu_width = displayMetrics.widthPixels;

        int animationDuration = 0;
        // Without animation the reference is cleared at once. With animation it stays set until
        // onAnimationEnd, so isMenuViewPresented remains true during the slide.
        if (!animated) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) menuView.getLayoutParams();
            layoutParams.leftMargin = toRect.left;
            layoutParams.topMargin = toRect.top;
            layoutParams.rightMargin = toRect.right;
            layoutParams.bottomMargin = toRect.bottom;
            layoutParams.width = menu_width;
            layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            menuView.setLayoutParams(layoutParams);
            menuView.setVisibility(View.GONE);
            this.weakMenuView = null;
        }
        else {
            animationDuration = animation_duration;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) menuView.getLayoutParams();
            // Deltas are measured from the current margins, not from a start Rect. For dissMiss on
            // a shown 300 px menu, bottomMargin 0 minus toRect.bottom -300 gives yDelta 300, a
            // slide down by the full height. For popToLeft on a 1080 px screen, xDelta is -1080 -
            // 0.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    0,    //from xDelta
                    toRect.left - layoutParams.leftMargin,   //to xDelta
                    0,    //from yDelta
                    layoutParams.bottomMargin - toRect.bottom        //to yDelta
            );
            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            translateAnimation.setDuration(animation_duration);
            translateAnimation.setFillAfter(true);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)menuView.getLayoutParams();
                    // Zeroing matches where every show leaves the view, since each show ends on an
                    // all-zero Rect.
                    layoutParams.topMargin = 0;
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;
                    layoutParams.bottomMargin = 0;
                    layoutParams.width = menu_width;
                    layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    menuView.setLayoutParams(layoutParams);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    menuView.clearAnimation();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)menuView.getLayoutParams();
                    layoutParams.leftMargin = toRect.left;
                    layoutParams.topMargin = toRect.top;
                    layoutParams.rightMargin = toRect.right;
                    layoutParams.bottomMargin = toRect.bottom;
                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    menuView.setLayoutParams(layoutParams);
                    // GONE keeps the view attached to its parent, so a later show takes the
                    // setLayoutParams path instead of adding it again.
                    menuView.setVisibility(View.GONE);

                    // Cleared before the listeners run, so a listener that calls
                    // isMenuViewPresented sees false.
                    weakMenuView = null;

                    if (menuViewAnimateListener != null) {
                        // Hide reports the positive menu height, the opposite sign of show.
                        menuViewAnimateListener.menuViewDidAnimate(menuView, menu_height, animation_duration);
                    }

                    if (listener != null) {
                        listener.menuViewDidAnimate(menuView, menu_height, animation_duration);
                    }

                }
            });

            menuView.startAnimation(translateAnimation);
        }

        if (menuViewAnimateListener != null) {
            menuViewAnimateListener.menuViewWillAnimate(menuView, menu_height, animationDuration);
        }

        if (listener != null) {
            listener.menuViewWillAnimate(menuView, menu_height, animationDuration);
        }

    }

    /**
     * Slides the menu up from just below the bottom edge. The start Rect puts its bottom margin at
     * minus its height, and the end Rect is all zero.
     */
    public void showMenuView(Activity activity, WDMenuViewBase menuView, boolean animated) {
        showMenuView(activity, menuView, animated, null);
    }

    public void showMenuView(Activity activity, WDMenuViewBase menuView, boolean animated, WDMenuViewAnimateListener listener) {
        int menu_height = menuView.getMenuTotalHeightInPixels();
        showMenuViewInternal(activity, menuView, animated, new Rect(0, 0, 0, -1 * menu_height), new Rect(0, 0, 0, 0), listener);
    }

    public void pushMenuViewFromRight(Activity activity, WDMenuViewBase menuView, boolean animated) {
        pushMenuViewFromRight(activity, menuView, animated, null);
    }

    /**
     * Starts with a left margin of the screen width, just off the right edge, and slides to margin
     * 0.
     */
    public void pushMenuViewFromRight(Activity activity, WDMenuViewBase menuView, boolean animated, WDMenuViewAnimateListener listener) {
        WindowManager wm = activity.getWindowManager();
        Display d = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        int menu_width = displayMetrics.widthPixels;
        showMenuViewInternal(activity, menuView, animated, new Rect(menu_width, 0, 0, 0), new Rect(0, 0, 0, 0), listener);
    }

    public void pushMenuViewFromLeft(Activity activity, WDMenuViewBase menuView, boolean animated) {
        pushMenuViewFromLeft(activity, menuView, animated, null);
    }

    /**
     * Mirror of pushMenuViewFromRight, starting one screen width off the left edge.
     */
    public void pushMenuViewFromLeft(Activity activity, WDMenuViewBase menuView, boolean animated, WDMenuViewAnimateListener listener) {
        WindowManager wm = activity.getWindowManager();
        Display d = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        int menu_width = displayMetrics.widthPixels;
        showMenuViewInternal(activity, menuView, animated, new Rect(-1 * menu_width, 0, 0, 0), new Rect(0, 0, 0, 0), listener);
    }

    public void dissMiss(boolean animated) {
        dissMiss(animated, null);
    }

    /**
     * Slides the recorded view back below the bottom edge, the reverse of showMenuView; it does
     * nothing when no view is recorded.
     */
    public void dissMiss(boolean animated, WDMenuViewAnimateListener listener) {
        if (this.weakMenuView == null) {
            return;
        }
        WDMenuViewBase menuView = this.weakMenuView.get();
        int menu_height = menuView.getMenuTotalHeightInPixels();
        hideMenuViewInternal(animated, new Rect(0, 0, 0, -1 * menu_height), listener);
    }

    public void popToLeft(boolean animated) {
        popToLeft(animated, null);
    }

    /**
     * Slides the recorded view out past the left edge, ending with a left margin of minus the
     * screen width.
     */
    public void popToLeft(boolean animated, WDMenuViewAnimateListener listener) {
        if (this.weakMenuView == null) {
            return;
        }
        WindowManager wm = (WindowManager)this.weakMenuView.get().getContext().getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        int menu_width = displayMetrics.widthPixels;
        hideMenuViewInternal(animated, new Rect(-1 * menu_width, 0, 0, 0), listener);
    }

    public void popToRight(boolean animated) {
        popToRight(animated, null);
    }

    /**
     * Same as popToLeft, but ends one screen width off the right edge.
     */
    public void popToRight(boolean animated, WDMenuViewAnimateListener listener) {
        if (this.weakMenuView == null) {
            return;
        }
        WindowManager wm = (WindowManager)this.weakMenuView.get().getContext().getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        int menu_width = displayMetrics.widthPixels;
        hideMenuViewInternal(animated, new Rect(menu_width, 0, 0, 0), listener);
    }

    /**
     * True from a show call until a hide completes, including during an animated hide.
     */
    public boolean isMenuViewPresented() {
        return ( this.weakMenuView != null );
    }

}
