/*
 * Slides a WDMenuViewBase into and out of an activity's content area. It adds the view with
 * bottom-left anchored FrameLayout margins, animates a TranslateAnimation between a start margin
 * Rect and an end margin Rect, and then commits the end margins as real layout. The show and push
 * methods pick a start Rect off one screen edge and an end Rect of all zeros, while the dismiss
 * and pop methods animate from the current margins to an off-screen Rect. weakMenuView records the
 * presented view: each show sets it, only a finished hide clears it, and every hide path and
 * isMenuViewPresented read it, so a hide does nothing unless a show came first. Two static
 * listeners are shared by every controller instance and are notified before any per-call listener.
 */
package com.zalrolix.screens.mydeals.upsell.menu;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

import java.lang.ref.WeakReference;

public class WDMenuViewAnimateController {
    /**
     * Static, so it receives the will and did callbacks for every show and hide on any controller,
     * always ahead of the per-call listener.
     */
    private static WDMenuViewAnimateListener menuViewAnimateListener;
    private static WDMenuViewBackgroundListener menuViewBackgroundListener;
    /**
     * Points at the view currently presented, and null means nothing is presented. It is held
     * weakly, so the controller alone does not keep the view alive.
     */
    private WeakReference<WDMenuViewBase> weakMenuView = null;
    /**
     * Length of every slide in milliseconds, passed to setDuration and reported to listeners.
     */
    private int animation_duration = 300;

    // Transparent view placed behind the menu view.
    // The transparent view responds to user touch and notifies the listener via "onTouchAnywhereOutside"
    private View transparentBgView = null;

    public static void setMenuViewAnimateLintener(WDMenuViewAnimateListener listener) {
        menuViewAnimateListener = listener;
    }

    /**
     * Static, so the last listener set receives the outside-touch event from whichever
     * controller's background view was tapped.
     */
    public static void setMenuViewBackgroundListenerLintener(WDMenuViewBackgroundListener listener) {
        menuViewBackgroundListener = listener;
    }

    // MARK: Private methods
    private void addBackgoundViewToParentActivity(final Activity parentActivity) {
        // the background view may already exist from a previous presentation;
        // in this case, we reuse the view
        if (transparentBgView == null) {
            // Full-screen view with alpha 0: it is invisible but still takes clicks, which it
            // forwards to the static background listener.
            View view = new View(parentActivity);
            view.setOnClickListener(v -> {
                if (menuViewBackgroundListener != null) {
                    menuViewBackgroundListener.onTouchAnywhereOutside();
                }
            });
            view.setAlpha(0.f);

            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            parentActivity.addContentView(view, layoutParams);

            transparentBgView = view;
        }
        // Made visible on every call because hideMenuViewInternal sets it to GONE.
        transparentBgView.setVisibility(View.VISIBLE);
    }

    /**
     * Lays the menu out, attaches it on first use, and either places it at marginTo at once or
     * slides it from marginFrom to marginTo; marginFrom is only read when animated is true.
     * menuViewWillAnimate fires right away with the negative menu height as distance, while
     * menuViewDidAnimate fires only when an animation ends, so a non-animated show produces just
     * the will callback.
     */
    private void showMenuViewInternal(final Activity parentActivity, final WDMenuViewBase menuView, boolean animated,
            Rect marginFrom, final Rect marginTo, WDMenuViewAnimateListener listener) {
        final int menu_height = menuView.getMenuTotalHeightInPixels();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, menu_height);
        final int menu_width = DeviceUtil.getScreenWidth(parentActivity);
        // Animated shows start at marginFrom so the first frame is off screen; otherwise the view
        // goes straight to its final position.
        if (animated) {
            layoutParams.topMargin = marginFrom.top;
            layoutParams.leftMargin = marginFrom.left;
            layoutParams.rightMargin = marginFrom.right;
            layoutParams.bottomMargin = marginFrom.bottom;
        } else {
            layoutParams.topMargin = marginTo.top;
            layoutParams.leftMargin = marginTo.left;
            layoutParams.rightMargin = marginTo.right;
            layoutParams.bottomMargin = marginTo.bottom;
        }
        // Bottom anchoring makes bottomMargin the vertical offset, and a negative value pushes the
        // view below the bottom edge.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;

        // the menu view may already be attached from a previous presentation;
        // in this case, we reuse the view
        if (menuView.getParent() == null) {
            parentActivity.addContentView(menuView, layoutParams);
        } else {
            menuView.setLayoutParams(layoutParams);
        }
        menuView.setVisibility(View.VISIBLE);

        int duration = 0;
        if (!animated) {
            weakMenuView = new WeakReference<>(menuView);
        } else {
            duration = animation_duration;
            // Deltas are measured from the marginFrom placement. For showMenuView with height 400,
            // marginFrom.bottom is -400 and marginTo.bottom is 0, so deltaY = -400 - 0 = -400 and
            // the view rises 400 px. For pushMenuViewFromRight on a 1080 px screen, deltaX = 0 -
            // 1080, so the view slides left.
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, marginTo.left - marginFrom.left, 0.0f,
                    marginFrom.bottom - marginTo.bottom);

            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            translateAnimation.setDuration(animation_duration);
            // fillAfter keeps the translated position until onAnimationEnd, which clears the
            // animation before committing the final margins so the offset is not applied twice.
            translateAnimation.setFillAfter(true);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) menuView.getLayoutParams();
                    layoutParams.topMargin = marginFrom.top;
                    layoutParams.leftMargin = marginFrom.left;
                    layoutParams.rightMargin = marginFrom.right;
                    layoutParams.bottomMargin = marginFrom.bottom;

                    // Hackhack: shift the start margins by 1 pixel towards the target so that
                    // setLayoutParams actually changes the layout when the animation starts
                    if (marginTo.left < marginFrom.left) {
                        layoutParams.leftMargin -= 1;
                    } else if (marginTo.left > marginFrom.left) {
                        layoutParams.leftMargin += 1;
                    }

                    if (marginTo.bottom < marginFrom.bottom) {
                        layoutParams.bottomMargin -= 1;
                    } else if (marginTo.bottom > marginFrom.bottom) {
                        layoutParams.bottomMargin += 1;
                    }

                    layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    // A fixed screen width stops a large left margin from shrinking a MATCH_PARENT
                    // view while it is off to the side; onAnimationEnd restores MATCH_PARENT.
                    layoutParams.width = menu_width;
                    menuView.setLayoutParams(layoutParams);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removes the fill-after transform first, so the view is drawn only at the
                    // committed marginTo position.
                    menuView.clearAnimation();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) menuView.getLayoutParams();
                    layoutParams.topMargin = marginTo.top;
                    layoutParams.leftMargin = marginTo.left;
                    layoutParams.rightMargin = marginTo.right;
                    layoutParams.bottomMargin = marginTo.bottom;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    menuView.setLayoutParams(layoutParams);

                    // Same order as the will callbacks: the static listener first, then the
                    // per-call one, both given the negative height as distance.
                    if (menuViewAnimateListener != null) {
                        menuViewAnimateListener.menuViewDidAnimate(menuView, -1 * menu_height, animation_duration);
                    }
                    if (listener != null) {
                        listener.menuViewDidAnimate(menuView, -1 * menu_height, animation_duration);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // TO empty function body
                }
            });
            menuView.startAnimation(translateAnimation);
            // Recorded right after starting, so isMenuViewPresented is already true while the view
            // is still sliding in.
            weakMenuView = new WeakReference<>(menuView);
        }
        // Runs synchronously after startAnimation returns, before any frame is drawn; duration is
        // 0 for an immediate show.
        if (menuViewAnimateListener != null) {
            menuViewAnimateListener.menuViewWillAnimate(menuView, -1 * menu_height, duration);
        }
        if (listener != null) {
            listener.menuViewWillAnimate(menuView, -1 * menu_height, duration);
        }
    }

    /**
     * Moves the presented view from its current margins to marginTo, either at once or by sliding,
     * then makes it GONE and clears weakMenuView. It returns at once when nothing is presented.
     * The background view is hidden up front, before an animated slide finishes. Listeners get the
     * positive menu height as distance, and menuViewDidAnimate fires only at the end of an
     * animated hide.
     */
    private void hideMenuViewInternal(boolean animated, final Rect marginTo, WDMenuViewAnimateListener listener) {
        if (weakMenuView == null) {
            return;
        }

        if (transparentBgView != null) {
            transparentBgView.setVisibility(View.GONE);
        }

        final WDMenuViewBase menuView = weakMenuView.get();
        final int menu_height = menuView.getMenuTotalHeightInPixels();
        final int menu_width = DeviceUtil.getScreenWidth(menuView.getContext());
        int duration = 0;
        if (!animated) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) menuView.getLayoutParams();
            layoutParams.leftMargin = marginTo.left;
            layoutParams.topMargin = marginTo.top;
            layoutParams.rightMargin = marginTo.right;
            layoutParams.bottomMargin = marginTo.bottom;
            layoutParams.width = menu_width;
            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            menuView.setLayoutParams(layoutParams);
            menuView.setVisibility(View.GONE);
            weakMenuView = null;
        } else {
            duration = animation_duration;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) menuView.getLayoutParams();
            // Deltas are taken from the current margins. For dissMiss with height 400 after a
            // completed show, bottomMargin 0 and marginTo.bottom -400 give deltaY = 0 - (-400) =
            // 400, so the view drops 400 px. popToRight on a 1080 px screen gives deltaX = 1080 -
            // 0.
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, marginTo.left - layoutParams.leftMargin,
                    0.0f, layoutParams.bottomMargin - marginTo.bottom);

            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            translateAnimation.setDuration(animation_duration);
            translateAnimation.setFillAfter(true);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) menuView.getLayoutParams();
                    // Resets the margins to zero and fixes the width so the view keeps its full
                    // width while it moves out.
                    layoutParams.topMargin = 0;
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;
                    layoutParams.bottomMargin = 0;
                    layoutParams.width = menu_width;
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    menuView.setLayoutParams(layoutParams);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    menuView.clearAnimation();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) menuView.getLayoutParams();
                    layoutParams.leftMargin = marginTo.left;
                    layoutParams.topMargin = marginTo.top;
                    layoutParams.rightMargin = marginTo.right;
                    layoutParams.bottomMargin = marginTo.bottom;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    menuView.setLayoutParams(layoutParams);
                    // Only now is the view hidden and the presented state cleared, so a second
                    // hide called mid-animation still finds weakMenuView set.
                    menuView.setVisibility(View.GONE);
                    weakMenuView = null;
                    if (menuViewAnimateListener != null) {
                        menuViewAnimateListener.menuViewDidAnimate(menuView, menu_height, animation_duration);
                    }
                    if (listener != null) {
                        listener.menuViewDidAnimate(menuView, menu_height, animation_duration);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // TO empty function body
                }
            });
            menuView.startAnimation(translateAnimation);
        }
        if (menuViewAnimateListener != null) {
            menuViewAnimateListener.menuViewWillAnimate(menuView, menu_height, duration);
        }
        if (listener != null) {
            listener.menuViewWillAnimate(menuView, menu_height, duration);
        }
    }

    // MARK: Public Methods
    public void showMenuView(Activity parentActivity, WDMenuViewBase menuView, boolean animated) {
        showMenuView(parentActivity, menuView, animated, null);
    }

    public void showMenuView(Activity parentActivity, WDMenuViewBase menuView, boolean animated, WDMenuViewAnimateListener listener) {
        final int menu_height = menuView.getMenuTotalHeightInPixels();

        // The view starts one menu height below the bottom edge and ends flush with it; height 400
        // gives Rect(0,0,0,-400) to Rect(0,0,0,0).
        showMenuViewInternal(parentActivity, menuView, animated, new Rect(0, 0, 0, -1 * menu_height), new Rect(0, 0, 0, 0), listener);
    }

    public void pushMenuViewFromRight(Activity parentActivity, WDMenuViewBase menuView, boolean animated) {
        pushMenuViewFromRight(parentActivity, menuView, animated, null);
    }

    public void pushMenuViewFromRight(Activity parentActivity, WDMenuViewBase menuView, boolean animated, WDMenuViewAnimateListener listener) {
        int screenWidth = DeviceUtil.getScreenWidth(menuView.getContext());

        // Starts one screen width to the right, with left margin equal to the screen width, and
        // ends at left margin 0.
        showMenuViewInternal(parentActivity, menuView, animated, new Rect(screenWidth, 0, 0, 0), new Rect(0, 0, 0, 0), listener);
    }

    public void pushMenuViewFromLeft(Activity parentActivity, WDMenuViewBase menuView, boolean animated) {
        pushMenuViewFromLeft(parentActivity, menuView, animated, null);
    }

    public void pushMenuViewFromLeft(Activity parentActivity, WDMenuViewBase menuView, boolean animated, WDMenuViewAnimateListener listener) {
        int screenWidth = DeviceUtil.getScreenWidth(menuView.getContext());

        // The negative left margin places the view one screen width off the left edge.
        showMenuViewInternal(parentActivity, menuView, animated, new Rect(screenWidth * -1, 0, 0, 0), new Rect(0, 0, 0, 0), listener);
    }

    public void dissMiss(boolean animated) {
        dissMiss(animated, null);
    }

    public void dissMiss(boolean animated, WDMenuViewAnimateListener listener) {
        if (weakMenuView == null) {
            return;
        }

        // Height is read from the presented view, so the slide moves it exactly its own height
        // below the bottom edge.
        final int menu_height = weakMenuView.get().getMenuTotalHeightInPixels();
        hideMenuViewInternal(animated, new Rect(0, 0, 0, menu_height * -1), listener);
    }

    public void popToLeft(boolean animated) {
        popToLeft(animated, null);
    }

    public void popToLeft(boolean animated, WDMenuViewAnimateListener listener) {
        if (weakMenuView == null) {
            return;
        }

        int screenWidth = DeviceUtil.getScreenWidth(weakMenuView.get().getContext());
        hideMenuViewInternal(animated, new Rect(-1 * screenWidth, 0, 0, 0), listener);
    }

    public void popToRight(boolean animated) {
        popToRight(animated, null);
    }

    public void popToRight(boolean animated, WDMenuViewAnimateListener listener) {
        if (weakMenuView == null) {
            return;
        }

        int screenWidth = DeviceUtil.getScreenWidth(weakMenuView.get().getContext());
        hideMenuViewInternal(animated, new Rect(screenWidth, 0, 0, 0), listener);
    }

    /**
     * True from the moment a show records the view until a hide finishes, including while either
     * animation is running.
     */
    public boolean isMenuViewPresented() {
        return weakMenuView != null;
    }

    // MARK: Class
    public interface WDMenuViewAnimateListener {
        /**
         * distance is the signed menu height: negative for every show or push, positive for every
         * hide or pop, horizontal slides included. durationMilliseconds is 0 for immediate
         * changes.
         */
        void menuViewWillAnimate(WDMenuViewBase menuView, int distance, int durationMilliseconds);

        void menuViewDidAnimate(WDMenuViewBase menuView, int distance, int durationMilliseconds);
    }

    public interface WDMenuViewBackgroundListener {
        void onTouchAnywhereOutside();
    }
}
