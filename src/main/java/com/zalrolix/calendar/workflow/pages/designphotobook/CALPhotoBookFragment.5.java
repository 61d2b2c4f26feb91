package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.view.ViewAnimation;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundColorMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundThemesView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.CALLayoutMenuTabView;
import com.zalrolix.calendar.workflow.pages.designphotobook.addremovepage.CALPageNumberDialog;
import com.zalrolix.calendar.workflow.pages.designphotobook.animation.CALCurlView;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

public class CALPhotoBookFragment extends CALPageBaseFragment implements CALLayoutMenuTabView.OnLayoutChangedListener, CALBackgroundThemesView.BackgroundColorMenuListener,
                                                                         CALPageNumberDialog.IQuantityUpdate {
	
	public static final String TAG = CALPhotoBookFragment.class.getSimpleName();
	float deskH;
	float deskW;
	float pageH;
	private CALCurlView mCurlView;
	private int newheightActionBar;
	private View m_rootView;
	private CALPageView mPageRightObj;
	private CALPageView mPageLeftObj;
	private CALPageView menu_PageView;// menuEvent 要操作的Page

	private int mScreenMode = 2;
	private int mDisplayMode = 1;

	private boolean m_bIsLeftPage = false;
	private int m_PB_count = 0;
	private int m_PB_curIndex = 0;
	private int m_PB_lastIndex = 0;

	public boolean ismIsJumpFromShoppingCart() {
		return mIsJumpFromShoppingCart;
	}

	public void setmIsJumpFromShoppingCart(boolean mIsJumpFromShoppingCart) {
		this.mIsJumpFromShoppingCart = mIsJumpFromShoppingCart;
	}

	CALMenuViewBase currentMenuView = null;

	private boolean m_bFirstLaunch = true;
	private boolean mIsJumpFromShoppingCart = false;

	private boolean m_bJumpFromUpload = false;

	private Runnable showTutorialRunnable = null;

	private LinearLayout mRealView;


	/**
	 * Converts a page index to a spread index with index / 2, rounding odd pages up to the next
	 * spread. Page 5 gives 2, then 3; page 4 gives 2. The refresh runs 200 ms later.
	 */
	public void notifyFlipToPageByIndex(final int index) {
		Log.d(TAG, "notifyFlipToPageByIndex--->index = " + index);
		m_isBookCentered = (index > 0);
		m_bJumpFromUpload = true;
		setCountOfBook(CALPageViewProvider.instance().getPageCount() / 2);
		// Spread count is pageCount / 2, so 24 pages give 12 spreads, and valid indexes run from 0
		// to 12.
		int tempIndex = index / 2;
		setIndexOfBook(tempIndex);
		if (index % 2 == 1) {
			tempIndex++;
			setIndexOfBook(tempIndex);
		}

		// An index past the last spread falls back to the first spread instead of being passed on.
		if (m_PB_curIndex > m_PB_count) {
			Log.e(TAG, "notifyFlipToPageByIndex--->m_PB_curIndex > m_PB_count! m_PB_curIndex = " + m_PB_curIndex + ", m_PB_count = " + m_PB_count);
			setIndexOfBook(0);
		}
		// Captured now and reapplied in the delayed run, so any change to the current index during
		// the 200 ms delay is overwritten.
		final int tmpIndex = m_PB_curIndex;
		updateTitleByPageIndex(m_PB_curIndex);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// The runnable only acts while the jump flag is set, and it clears the flag (and
				// first-launch) once it has run.
				if (m_bJumpFromUpload) {
					Log.d(TAG, "notifyFlipToPageByIndex--->m_PB_curIndex = " + m_PB_curIndex + ", m_PB_lastIndex = " + m_PB_lastIndex);
					setIndexOfBook(tmpIndex);
					m_PB_lastIndex = tmpIndex;
					try {
						// The fragment may be detached by the time the delayed run fires, so
						// layout and refresh are skipped then.
						if (getActivity() != null) {
							updateLayout();
							doUIRefresh(m_PB_curIndex, false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					m_bFirstLaunch = false;
					m_bJumpFromUpload = false;
				}
			}
		}, 200);

	}

	/**
	 * Uses the same page-to-spread mapping as notifyFlipToPageByIndex, but does no range check and
	 * no refresh.
	 */
	public void setCurrentPageIndexFromPortrait(int index) {
		Log.d(TAG, "setCurrentPageIndexFromPortrait--->index = " + index);
		m_bJumpFromUpload = true;
		int tempIndex = index / 2;
		setIndexOfBook(tempIndex);
		if (index % 2 == 1) {
			tempIndex++;
			setIndexOfBook(tempIndex);
		}
	}
	/**
	 * Polls every 50 ms until the page panel, the menu bar and the page image have their final
	 * layout, then places the tutorial. The runnable is built once and reused.
	 */
	private void showTutorial(final FrameLayout.LayoutParams layoutParam) {
		if (showTutorialRunnable == null) {
			showTutorialRunnable = new Runnable() {

				@Override
				public void run() {
					if (m_activity == null) {
						Log.e(TAG, "m_activity == null");
						return;
					}
					// The panel counts as ready only once its measured size equals the requested
					// layout size and it is visible.
					boolean pageFlipPanelReady = mRealView != null && mRealView.getWidth() == layoutParam.width && mRealView.getHeight() == layoutParam.height
					        && mRealView.getVisibility() == View.VISIBLE;
					boolean commonbarWell = true;
					boolean hasPageImage = true;

					if (m_commonMenuView.getHeight() != m_commonMenuView.getMenuTotalHeightInPixels() || m_commonMenuView.getWidth() != deskW) {
						commonbarWell = false;
					} else {
						View decorView = m_activity.getWindow().getDecorView();
						Point pos = null;
						// The menu bar must sit at x = 0 and at the bottom of the desk below the
						// toolbar. With deskH 1000, toolbar 56 and menu 120, y must be 936.
						if (decorView != null && (pos = CALUtils.getLocationInAncestor((ViewGroup) decorView.findViewById(android.R.id.content),
						        m_commonMenuView)).x == 0 && pos.y == deskH + m_activity.getmToolbarHeight() - m_commonMenuView.getMenuTotalHeightInPixels())
							commonbarWell = true;
						else
							commonbarWell = false;
					}

					if (mPageRightObj != null && mPageRightObj.getDefaultImageLayoutParam() != null) {
						FrameLayout.LayoutParams defaultImageLayoutParam = mPageRightObj.getDefaultImageLayoutParam();
						// Both margins at 0 are treated as the image not having been laid out yet.
						if (defaultImageLayoutParam.leftMargin == 0 && defaultImageLayoutParam.topMargin == 0) {
							hasPageImage = false;
						}
					} else {
						hasPageImage = false;
					}
					Log.d(TAG, "tutorial ui status : " + pageFlipPanelReady + " " + commonbarWell + " " + hasPageImage);
					if (pageFlipPanelReady && commonbarWell && hasPageImage) {
						if (m_activity != null) {
							// x is the horizontal centre of the panel. y is the panel's top edge,
							// found by subtracting its bottom margin and height from the desk
							// height.
							m_activity.showTutorial(null, null, (int) (layoutParam.leftMargin + layoutParam.width / 2.0f), (int) (deskH - layoutParam.bottomMargin - layoutParam.height),
							        layoutParam.width / 2.0f, pageH);
						}

					} else {
						// keep polling until the page and menu have their final layout
						if (m_activity != null && m_activity.isShowTutorial()) {
							// Polling stops for good once the activity no longer wants the
							// tutorial shown.
							handler.postDelayed(this, 50);
						}
					}
				}
			};
		}
		handler.postDelayed(showTutorialRunnable, 50);
	}

	/**
	 * Animation mode 1 maps to screen mode 2 and mode 0 maps to screen mode 1. Any other value
	 * leaves the screen mode unchanged.
	 */
	private void do_PROC_MSG_ANIMATOR_SCROLL(Message msg) {
		if (msg_animationMode == 1) {
			mScreenMode = 2;
		} else if (msg_animationMode == 0) {
			mScreenMode = 1;
		}

		updateLayout();
		mRealView.clearAnimation();
		enablePageTouchable(true);
		mCurlView.setEnableTouch(true);
		if (m_animationListener_Scroll != null) {
			// The listener is dropped after its end callback, so it fires at most once per scroll.
			m_animationListener_Scroll.OnAnimationEnd();
			m_animationListener_Scroll = null;
		}
	}

	public int getDisplayMode() {
		return mDisplayMode;
	}

	public int getScreenMode() {
		return mScreenMode;
	}

	private ICALAnimationListener m_animationListener_Scroll = null;

	/**
	 * A positive delta scrolls to the left page (mode 0); zero or negative scrolls to the right
	 * (mode 1).
	 */
	private void pageScrollAnimator(float toXDelta, ICALAnimationListener animationListener) {
		if (bIsAnimation) {
			Log.e(TAG, "pageScrollAnimator return--->bIsAnimation = " + bIsAnimation + ", isLandscape = " + isLandscape);
			return;
		}

		m_bIsLeftPage = toXDelta > 0 ? true : false;
		int animationMode = toXDelta > 0 ? 0 : 1;
		// When already in the requested mode nothing animates, and the passed listener is never
		// stored or called.
		if (animationMode == msg_animationMode) {
			Log.e(TAG, "pageScrollAnimator--->need not animation!");
			return;
		}

		msg_animationMode = animationMode;
		m_animationListener_Scroll = animationListener;
		ViewAnimation.doTranslateAnimation(mRealView, 200, true, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, toXDelta, Animation.RELATIVE_TO_SELF, 0,
		        Animation.RELATIVE_TO_SELF, 0, new Animation.AnimationListener() {
			        @Override
			        public void onAnimationStart(Animation animation) {
				        bIsAnimation = true;
				        hideCurlView(true);
				        enablePageTouchable(false);
				        mCurlView.setEnableTouch(false);
				        if (mPageRightObj != null) {
					        mPageRightObj.enableTouch(false);
				        }
				        if (mPageLeftObj != null) {
					        mPageLeftObj.enableTouch(false);
				        }
				        if (m_animationListener_Scroll != null) {
					        m_animationListener_Scroll.OnAnimationStart();
				        }
			        }

			        @Override
			        public void onAnimationRepeat(Animation animation) {
			        }

			        @Override
			        public void onAnimationEnd(Animation animation) {
				        Log.d(TAG, "pageScrollAnimator--->onAnimationEnd");
				        // The message is built only to carry the mode and is handled directly
				        // rather than sent.
				        Message msg = Message.obtain(handler, 1001, msg_animationMode, 0);
				        do_PROC_MSG_ANIMATOR_SCROLL(msg);
				        // Cleared after the scroll handling has re-enabled touch, so another
				        // scroll cannot start mid-update.
				        bIsAnimation = false;
				        if (mPageRightObj != null) {
					        mPageRightObj.enableTouch(true);
				        }
				        if (mPageLeftObj != null) {
					        mPageLeftObj.enableTouch(true);
				        }
			        }
		        });
	}

	private void pageScrollAnimator(float toXDelta) {
		pageScrollAnimator(toXDelta, null);
	}

	/**
	 * True when the page plus CurrentH, plus the action bar height if it is showing, does not fit
	 * in the root height. An exact fit counts as beyond: 1000 - 800 - 200 = 0 gives true.
	 */
	private boolean isBeyondScreen(int CurrentH) {
		int screenH = m_rootView.getHeight();
		int pageH = mRealView.getHeight();
		// A zero size means layout has not happened yet, and that case is reported as fitting.
		if (screenH <= 0 || pageH <= 0) {
			Log.e(TAG, "isBeyondScreen--->screenH<=0 || pageH<=0");
			return false;
		}
		try {
			if (m_activity.getSupportActionBar().isShowing()) {
				if (screenH - pageH - CurrentH - newheightActionBar > 0) {
					return false;
				}
			} else {
				if (screenH - pageH - CurrentH > 0) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	int m_defaultMenuH = 0;
	int m_previousMenuH = 0;
	int m_currentMenuH = 0;

	public void setPreviousMenuHeight(int previousMenuH) {
		m_previousMenuH = previousMenuH;
	}

	public void setCurrentMenuHeight(int currentMenuH) {
		m_currentMenuH = currentMenuH;
		// A height of 0 means use the menu bar's own total height.
		if (m_currentMenuH == 0 && m_commonMenuView != null) {
			m_currentMenuH = m_commonMenuView.getMenuTotalHeightInPixels();
		}
	}

	public void setDefaultMenuHeight(int defaultMenuH) {
		m_defaultMenuH = defaultMenuH;
	}

	/**
	 * Positive when the menu got shorter, negative when it grew.
	 */
	private int getMenuDelta() {
		return m_previousMenuH - m_currentMenuH;
	}

	/**
	 * True while a menu other than the common bar and the background colour menu is open.
	 */
	private boolean isSinglePage() {
		return (m_commonMenuView != currentMenuView && !(currentMenuView instanceof CALBackgroundColorMenuView));
	}
	


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle mBundle = null;
		if (data != null)
			mBundle = data.getExtras();
		// On cancel or an edit-page jump, a pending layout-select cancel consumes its flag and
		// drops the jump key, so the branches below will not jump.
		if ((mBundle != null && mBundle.containsKey("jumptoeditpage")) || resultCode == Activity.RESULT_CANCELED) {
			if (CALPersistData.instance()
			        .getBoolean("isCancelSelectLayout", false)) {
				if (mBundle != null)
					mBundle.remove("jumptoeditpage");
				CALPersistData.instance().remove("isCancelSelectLayout");
			}
		}
		if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
			if (menu_PageView != null) {
				menu_PageView.notifyPhotoBookUpdated();
			} else {
				doUIRefresh(false);
			}
		} else if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
		} else if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
			if (mBundle != null) {
				int pageIndex = data.getIntExtra("page_index", 0);
				CALPage page = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(pageIndex);
				if (data.getExtras().containsKey("latestAlbum")) {
					mLatestAlbum = (Album) data.getExtras().get("latestAlbum");
				}

				if (data.getExtras().containsKey("latestSource")) {
					mLatestSource = (Source) data.getExtras().get("latestSource");
				}
				if (page == null) {
					return;
				}
				// Returns before updateLayout and before menu_PageView is cleared.
				if (menu_PageView == null)
					return;
				menu_PageView.setWDPage(page);
				if (menu_PageView != null) {
					menu_PageView.notifyPhotoBookUpdated();
					if (mBundle.containsKey("jumptoeditpage"))
						jumpToEditPage(menu_PageView);
				}
				// Cleared so that a later result does not apply to this page view.
				menu_PageView = null;
				updateLayout();
			}
		} else if (requestCode == 1001) {
			if (data != null && data.getBooleanExtra("isOrderChanged", false)) {
				doUIRefresh(true);
			}
		} else if (requestCode == 1006 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				if (mBundle != null && !mBundle.getBoolean("undo_from_merge_page", false)) {
					int pageIndex = data.getIntExtra("page_index", 0);
					CALPage page = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(pageIndex);
					if (page != null) {
						if (mBundle.containsKey("isJumpFromFoilAlert") && data.getBooleanExtra("isJumpFromFoilAlert", false)) {
							// Foil results always target the cover view at index 0, not the page
							// that opened the menu.
							menu_PageView = (CALPageView) getRealViewByIndex(0);
						}
						if (mBundle.containsKey("isOnlyShowFoilCover")
						        && data.getBooleanExtra("isOnlyShowFoilCover", false)) {
							menu_PageView = (CALPageView) getRealViewByIndex(0);
						}
						if (menu_PageView == null) {
							return;
						}
						menu_PageView.setWDPage(page);
					}
					CALLayoutTemplate layout = CALLayoutTemplateManager.getInstance().getLayoutTemplate(page.getLayoutTemplate().getTemplateUID());

					// A normal page landing in the rear cover slot gets the default back cover
					// layout instead, and the event is tracked.
					if (menu_PageView.getPageType() == CALPage.PageType.CoverRear && page.getPageType() == CALPage.PageType.Page) {
						try {
							layout = CALLayoutTemplateManager.getInstance().getDefaultBackCoverLayout(CALPhotoBookManager.getInstance().getCurrentPhotoBook().isSquare());
							CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Rear Cover Losing", "newPage type is not CoverRear!",
							        "template=" + page.getLayoutTemplate().getTemplateUID() + "." + page.getLayoutTemplate().getCurrentVersion() + ", book=" + CALPhotoBookManager.getInstance().getCurrentPhotoBook().getUUID() + ", " + CALPreference.getInstallID(),
							        Long.valueOf(1));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					onLayoutChanged(layout);
					if (mBundle.containsKey("jumptoeditpage") && menu_PageView != null)
						jumpToEditPage(menu_PageView, mBundle.getBoolean("auto_show_edit_caption"));
					if (mBundle.containsKey("isOnlyShowFoilCover")
					        && data.getBooleanExtra("isOnlyShowFoilCover", false)) {
						doUIRefresh(true);
					}

				} else if (mBundle != null && mBundle.getBoolean("undo_from_merge_page", false)) {
					doUIRefresh(true);
				}
			}
        } else if (requestCode == 1008) {
            // Cleared whatever the result code, so the activity does not refresh again on resume.
            CALDesignPhotoBookActivity.isNeedRefreshOnResume = false;
            if (resultCode == Activity.RESULT_OK) {
                setCountOfBook(CALPageViewProvider.instance().getPageCount() / 2);
                // After pages are removed the current spread is clamped to the last one.
                if (m_PB_curIndex > m_PB_count) {
                    setIndexOfBook(m_PB_count);
                    m_PB_lastIndex = m_PB_count;
                }
                doUIRefresh(true);
                CALUndoRedoManager.INSTANCE.updateLatelySavedFile();
                if (isShowSpine(m_PB_curIndex)) {
                    updateLayout();
                }
            }
		} else if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
			if (doREQUEST_CODE_METADATA(data, requestCode)) {
				if (menu_PageView != null) {
					menu_PageView.clearAllCaptionViews();
				}
				doUIRefresh(true);
			}
		} else if (requestCode == 1012 && resultCode == Activity.RESULT_OK) {
			doUIRefresh(true);
		}
	}

	public void updateLayoutByMenuStatus(boolean isMenuShown) {
		m_isMenuShown = isMenuShown;
		setCurrentMenuHeight(m_commonMenuView.getMenuTotalHeightInPixels());
		updateLayout();
	}

	private final PhotoBookFragmentAnimationHandler handler = new PhotoBookFragmentAnimationHandler(this);
	boolean bIsAnimation = false;
	/**
	 * Starts at 1 to match the default screen mode of 2.
	 */
	int msg_animationMode = 1;
	boolean m_isMenuShown = false;
	private boolean m_isBookCentered = true;
}
