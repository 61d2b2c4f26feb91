/*
 * Slides a menu view into and out of an activity's layout. It pins the menu to the bottom-left of
 * a parent with FrameLayout margins, then runs a TranslateAnimation across the gap between a start
 * margin rectangle and a target one. The show and push methods build those rectangles from the
 * menu height or the display width and pass them to showMenuViewInternal; the dismiss and pop
 * methods do the same for hideMenuViewInternal. A weak reference to the shown menu links the two
 * halves, so a hide only acts after a show. Listeners get a will-animate call on every show and
 * hide, and a did-animate call only when the move is animated.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar;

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

import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity;

import java.lang.ref.WeakReference;

/**
 * Each instance tracks at most one shown menu and one background view, while the two listeners
 * below are static and so shared by every instance.
 */
public class CALMenuViewAnimateController {

	/**
	 * The offset is the negative menu height when showing and the positive height when hiding; the
	 * duration is 0 for an unanimated move and the animation length otherwise.
	 */
	public interface WDMenuViewAnimateListener {
		public void menuViewWillAnimate(CALMenuViewBase view, int animateY, int showAnimateDuration);
		public void menuViewDidAnimate(CALMenuViewBase view, int animateY, int showAnimateDuration);
	}

	public interface WDMenuViewBackgroundListener {
		public void onTouchAnywhereOutside();
	}
	/**
	 * Static, so setting either listener replaces it for all controllers and all menus at once.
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
	 * Created at most once per controller and set GONE at the start of each hide.
	 */
	private View transparentBgView = null;
	/**
	 * Non-null from the moment a menu is shown until its hide finishes; isMenuViewPresented and
	 * every hide path check it first.
	 */
	private WeakReference<CALMenuViewBase> weakMenuView = null;
	/**
	 * Milliseconds for every animated move, also reported to listeners as the duration.
	 */
	private int animation_duration = 300;

	/**
	 * Adds a full-size view with alpha 0 that still takes clicks, so a tap outside the menu
	 * reaches the static background listener. In the photo book activity it goes into the edit
	 * page menu container if found, else the main container, else the activity content; later
	 * calls only make it visible again.
	 */
	private void addBackgoundViewToParentActivity(Activity a) {
		if (transparentBgView == null) {
			View backView = new View(a);
			backView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    if (menuViewBackgroundListener != null) menuViewBackgroundListener.onTouchAnywhereOutside();
				}
			});
			backView.setAlpha(0);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			if (a instanceof CALDesignPhotoBookActivity && a.findViewById(R.id.container_edit_page_menu) != null) ((ViewGroup)a.findViewById(R.id.container_edit_page_menu)).addView(backView, params);
			else if (a instanceof CALDesignPhotoBookActivity && a.findViewById(R.id.container) != null) ((ViewGroup)a.findViewById(R.id.container)).addView(backView, params);
			else a.addContentView(backView, params);

			transparentBgView = backView;
		}
		transparentBgView.setVisibility(View.VISIBLE);
	}

	private void showMenuViewInternal(final Activity a, final CALMenuViewBase menuView,
			boolean animation,final Rect marginFrom, final Rect marginTo, final WDMenuViewAnimateListener animateListener) {
		// Sizes the layout height and is reported negated to listeners.
		final int menu_height = menuView.getMenuTotalHeightInPixels();
		FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, menu_height);
		DisplayMetrics metrics = new DisplayMetrics();
		a.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		final int menu_width = metrics.widthPixels;
		// An animated show is laid out at the start position and moved visually, while an
		// unanimated one goes straight to the target margins.
		if (animation) {
			lp.setMargins(marginFrom.left, marginFrom.top, marginFrom.right, marginFrom.bottom);
		} else {
			lp.setMargins(marginTo.left, marginTo.top, marginTo.right, marginTo.bottom);
		}
		
		// Bottom-left gravity makes the bottom and left margins place the menu; every caller here
		// passes zero top and right margins.
		lp.gravity = Gravity.BOTTOM | Gravity.LEFT;

        // A menu that already has a parent only gets new layout params; otherwise the parent
        // choice matches the background view, except that the edit page menu container is used
        // only while visible.
        if (menuView.getParent() == null) {
            if (a instanceof CALDesignPhotoBookActivity && a.findViewById(R.id.container_edit_page_menu) != null && a.findViewById(R.id.container_edit_page_menu).getVisibility() == View.VISIBLE) ((ViewGroup)a.findViewById(R.id.container_edit_page_menu)).addView(menuView, lp);
            else if (a instanceof CALDesignPhotoBookActivity && a.findViewById(R.id.container) != null) ((ViewGroup)a.findViewById(R.id.container)).addView(menuView, lp);
            else a.addContentView(menuView, lp);
        } else menuView.setLayoutParams(lp);

		menuView.setVisibility(View.VISIBLE);
		int duration = 0;
		if (!animation) {
			// Without animation the menu is already in place, so it is recorded as presented at
			// once and no did-animate callback follows.
			weakMenuView = new WeakReference<CALMenuViewBase>(menuView);
		} else {
			duration = animation_duration;
			// The x delta is target minus start and the y delta is start minus target, because a
			// larger bottom margin sits higher. For showMenuView with height 400, the bottom
			// margin goes from -400 to 0, giving a y delta of -400 (up 400 px); for
			// pushMenuViewFromRight with width 1080, the x delta is 0-1080 = -1080.
			TranslateAnimation animatePress = new TranslateAnimation(0, 0 + marginTo.left-marginFrom.left, 0, 0 + marginFrom.bottom-marginTo.bottom);
			animatePress.setInterpolator(new AccelerateDecelerateInterpolator());
			animatePress.setDuration(animation_duration);
			// Keeps the menu at the translated spot after the animation until onAnimationEnd
			// clears it and moves the real margins to the target.
			animatePress.setFillAfter(true);

			animatePress.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animatin) {
					// Reapplies the start margins and fixes the width at the moment the animation
					// actually begins.
					FrameLayout.LayoutParams lp= (FrameLayout.LayoutParams) menuView.getLayoutParams();
					lp.setMargins(marginFrom.left, marginFrom.top, marginFrom.right, marginFrom.bottom);
					// shift one pixel toward the target position
					if(marginTo.left< marginFrom.left){
						lp.leftMargin -=1;
					}else if(marginTo.left> marginFrom.left){
						lp.leftMargin +=1;
					}
			
					
					if(marginTo.bottom< marginFrom.bottom){
						lp.bottomMargin -=1;
					}else if(marginTo.bottom> marginFrom.bottom){
						lp.bottomMargin +=1;
					}
					lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
					// With MATCH_PARENT, a large left margin from a horizontal push would be taken
					// out of the menu width, so the width is pinned to the display width while the
					// menu is offset.
					lp.width = menu_width;
					menuView.setLayoutParams(lp);
				}

				@Override
				public void onAnimationRepeat(Animation anim) {
				}

				@Override
				public void onAnimationEnd(Animation anim) {
					// Clearing the filled translation before setting the target margins stops the
					// two offsets from adding up.
					menuView.clearAnimation();
					FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams) menuView.getLayoutParams();
					lp.setMargins(marginTo.left, marginTo.top, marginTo.right, marginTo.bottom);
					// Once the margins are at the target, the width can follow the parent again.
					lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
					lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
					menuView.setLayoutParams(lp);
			
					
					if (menuViewAnimateListener != null) menuViewAnimateListener.menuViewDidAnimate(menuView, -1*menu_height, animation_duration);
					if (animateListener != null) animateListener.menuViewDidAnimate(menuView, -1*menu_height, animation_duration);
				}
			});
			menuView.startAnimation(animatePress);
			weakMenuView = new WeakReference<CALMenuViewBase>(menuView);
		}

		// Called after the animation has been started, with duration 0 on the unanimated path; the
		// static listener hears first, then the per-call one.
		if (menuViewAnimateListener != null) menuViewAnimateListener.menuViewWillAnimate(menuView, -1*menu_height, duration);
		if (animateListener != null) animateListener.menuViewWillAnimate(menuView, -1*menu_height, duration);
	}
	
	/**
	 * Hides the menu recorded by the last show and returns at once when none is presented. The
	 * start rectangle is read from the menu's current margins, which are zero after a finished
	 * show.
	 */
	private void hideMenuViewInternal(boolean animation, final Rect marginTo, final WDMenuViewAnimateListener animateListener) {
		if (weakMenuView == null) return;
		if (transparentBgView != null) {transparentBgView.setVisibility(View.GONE);}
		final CALMenuViewBase menuView = weakMenuView.get();
		final int menu_height = menuView.getMenuTotalHeightInPixels();
		WindowManager wm = (WindowManager) menuView.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		final int menu_width = metrics.widthPixels;
		
		int duration = 0;
		if (!animation) {
			FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams) menuView.getLayoutParams();
			lp.setMargins(marginTo.left, marginTo.top, marginTo.right, marginTo.bottom);
			lp.width = menu_width;

			lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
			menuView.setLayoutParams(lp);
			menuView.setVisibility(View.GONE);
			// Clearing here makes isMenuViewPresented false at once; on the animated path this
			// happens only in onAnimationEnd, so it stays true during the move.
			weakMenuView = null;
		} else {
			duration = animation_duration;
			FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams) menuView.getLayoutParams();
			final Rect marginFrom = new Rect(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);

			// For dissMiss with height 400 and zero current margins, the y delta is 0-(-400) =
			// 400, moving down off screen; popToLeft with width 1080 gives an x delta of -1080.
			TranslateAnimation animatePress = new TranslateAnimation(0, 0 + marginTo.left-marginFrom.left, 0, 0 + marginFrom.bottom-marginTo.bottom);
			animatePress.setInterpolator(new AccelerateDecelerateInterpolator());
			animatePress.setDuration(animation_duration);
			animatePress.setFillAfter(true);

			animatePress.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation anim) {
					menuView.clearAnimation();
					FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams) menuView.getLayoutParams();
					lp.setMargins(marginTo.left, marginTo.top, marginTo.right, marginTo.bottom);
					lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
					lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
					menuView.setLayoutParams(lp);
					// The menu ends GONE at the target margins, and a later show sets new params
					// and visibility.
					menuView.setVisibility(View.GONE);
					weakMenuView = null;

					// On hide, did-animate reports the positive height.
					if (menuViewAnimateListener != null) menuViewAnimateListener.menuViewDidAnimate(menuView, menu_height, animation_duration);
					if (animateListener != null) animateListener.menuViewDidAnimate(menuView, menu_height, animation_duration);
				}
				@Override
				public void onAnimationRepeat(Animation anim) {
				}
				@Override
				public void onAnimationStart(Animation anim) {
					FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams) menuView.getLayoutParams();
					// Zero margins match where a completed show leaves the menu; the width is
					// fixed for the same reason as when showing.
					lp.setMargins(0, 0, 0, 0);
					lp.width = menu_width;
		
					lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
					menuView.setLayoutParams(lp);
				}
			});
			
			menuView.startAnimation(animatePress);
		}
		
		if (menuViewAnimateListener != null) menuViewAnimateListener.menuViewWillAnimate(menuView, menu_height, duration);
		if (animateListener != null) animateListener.menuViewWillAnimate(menuView, menu_height, duration);
	}

	/**
	 * Slides up from below: the start bottom margin is minus the menu height, so the menu begins
	 * just under the parent's bottom edge.
	 */
	public void showMenuView(Activity a, CALMenuViewBase menuView, boolean animation) {
		showMenuView(a, menuView, animation, null);
	}

	public void showMenuView(Activity a, CALMenuViewBase menuView, boolean animation, final WDMenuViewAnimateListener animateListener) {
		final int menu_height = menuView.getMenuTotalHeightInPixels();
		Rect marginFrom = new Rect(0, 0, 0, -1*menu_height);
		Rect marginTo = new Rect(0, 0, 0, 0);
		showMenuViewInternal(a, menuView, animation, marginFrom, marginTo, animateListener);
	}

	public void pushMenuViewFromRight(Activity a, CALMenuViewBase menuView, boolean animation) {
		pushMenuViewFromRight(a, menuView, animation, null);
	}

	/**
	 * Slides in from the right: the start left margin is the display width, one screen to the
	 * right of the target.
	 */
	public void pushMenuViewFromRight(Activity a, CALMenuViewBase menuView, boolean animation, final WDMenuViewAnimateListener animateListener) {
		DisplayMetrics metrics = new DisplayMetrics();
		a.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		final int menu_width = metrics.widthPixels;
		
		Rect marginFrom = new Rect(menu_width, 0, 0, 0);
		Rect marginTo = new Rect(0, 0, 0, 0);
		showMenuViewInternal(a, menuView, animation, marginFrom, marginTo, animateListener);
	}

	public void pushMenuViewFromLeft(Activity a, CALMenuViewBase menuView, boolean animation) {
		pushMenuViewFromLeft(a, menuView, animation, null);
	}

	/**
	 * Mirror of the right push: the start left margin is minus the display width.
	 */
	public void pushMenuViewFromLeft(Activity a, CALMenuViewBase menuView, boolean animation, final WDMenuViewAnimateListener animateListener) {
		DisplayMetrics metrics = new DisplayMetrics();
		a.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		final int menu_width = metrics.widthPixels;
		
		Rect marginFrom = new Rect(-1*menu_width, 0, 0, 0);
		Rect marginTo = new Rect(0, 0, 0, 0);
		showMenuViewInternal(a, menuView, animation, marginFrom, marginTo, animateListener);
	}
	
	public void dissMiss(boolean animation) {
		dissMiss(animation, null);
	}
	
	/**
	 * Slides down by the menu height and does nothing when no menu is presented.
	 */
	public void dissMiss(boolean animation, final WDMenuViewAnimateListener animateListener) {
		if (weakMenuView == null) return;
		
		final int menu_height = weakMenuView.get().getMenuTotalHeightInPixels();
		Rect marginTo = new Rect(0, 0, 0, -1*menu_height);
		hideMenuViewInternal(animation, marginTo, animateListener);
	}
	
	public void popToLeft(boolean animation) {
		popToLeft(animation, null);
	}
	
	/**
	 * Slides off to the left by a full display width, measured through the menu's own context.
	 */
	public void popToLeft(boolean animation, final WDMenuViewAnimateListener animateListener) {
		if (weakMenuView == null) return;
		
		final CALMenuViewBase menuView = weakMenuView.get();
		WindowManager wm = (WindowManager) menuView.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		final int menu_width = metrics.widthPixels;
		
		Rect marginTo = new Rect(-1*menu_width, 0, 0, 0);
		hideMenuViewInternal(animation, marginTo, animateListener);
	}

	public void popToRight(boolean animation) {
		popToRight(animation, null);
	}
	
	/**
	 * Slides off to the right by a full display width, measured the same way as popToLeft.
	 */
	public void popToRight(boolean animation, final WDMenuViewAnimateListener animateListener) {
		if (weakMenuView == null) return;
		
		final CALMenuViewBase menuView = weakMenuView.get();
		WindowManager wm = (WindowManager) menuView.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		final int menu_width = metrics.widthPixels;
		
		Rect marginTo = new Rect(menu_width, 0, 0, 0);
		hideMenuViewInternal(animation, marginTo, animateListener);
	}

	/**
	 * True between a show and the end of the matching hide.
	 */
	public boolean isMenuViewPresented() {
		return (weakMenuView != null);
	}
}
