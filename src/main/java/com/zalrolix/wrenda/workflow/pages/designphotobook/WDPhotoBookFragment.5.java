package com.zalrolix.wrenda.workflow.pages.designphotobook;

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
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.view.ViewAnimation;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDLayoutTemplateManager;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.WDLayoutMenuTabView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDBackgroundColorAndPatternMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDBackgroundColorMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewBase;
import com.zalrolix.wrenda.workflow.pages.designphotobook.addremovepage.WDPageNumberDialog;
import com.zalrolix.wrenda.workflow.pages.designphotobook.animation.CurlView;

public class WDPhotoBookFragment extends WDPageBaseFragment implements WDLayoutMenuTabView.OnLayoutChangedListener,
        WDBackgroundColorAndPatternMenuView.BackgroundColorMenuListener, WDPageNumberDialog.IQuantityUpdate {
    public static final String TAG;

    private CurlView mCurlView;
    private WDPageView mPageLeftObj;
    private WDPageView mPageRightObj;
    private LinearLayout mRealView;
    private View m_rootView;
    private WDPageView menu_PageView;

    public boolean ismIsJumpFromShoppingCart() {
        return mIsJumpFromShoppingCart;
    }

    public void setmIsJumpFromShoppingCart(boolean mIsJumpFromShoppingCart) {
        this.mIsJumpFromShoppingCart = mIsJumpFromShoppingCart;
    }

    /*********************开始翻书********************************/
    public void notifyFlipToPageByIndex(int updateIndex) {
        Log.d(TAG, "notifyFlipToPageByIndex--->index = " + updateIndex);
        // Any page past the first leaves the book uncentered. Index 0 keeps it centered.
        m_isBookCentered = (updateIndex > 0);
        m_bJumpFromUpload = true;
        setCountOfBook(WDPageViewProvider.instance().getPageCount() / 2);
        setIndexOfBook(updateIndex / 2);
        if (updateIndex % 2 == 1) {
            setIndexOfBook(updateIndex / 2 + 1);
        }
        // An index past the last spread falls back to spread 0 and is not clamped to the end.
        if (m_PB_curIndex > m_PB_count) {
            Log.e(TAG, "notifyFlipToPageByIndex--->m_PB_curIndex > m_PB_count! m_PB_curIndex = " + m_PB_curIndex + ", m_PB_count = " + m_PB_count);
            setIndexOfBook(0);
        }
        // The spread is captured now. The delayed step restores it even if m_PB_curIndex changes
        // within the 200 ms.
        final int tempIndex = m_PB_curIndex;

        updateTitleByPageIndex(tempIndex);

        final long delay = 200;

        Handler h1 = new Handler();
        h1.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Each flip request sets this flag and the run clears it, so one pending run acts
                // at most once.
                if (m_bJumpFromUpload) {
                    Log.d(TAG, "notifyFlipToPageByIndex--->m_PB_curIndex = " + m_PB_curIndex + ", m_PB_lastIndex = " + m_PB_lastIndex);

                    setIndexOfBook(tempIndex);
                    m_PB_lastIndex = tempIndex;
                    try {
                        // The fragment may be detached by the time the delay ends. Without an
                        // activity, the layout refresh is skipped.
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

        }, delay);

    }
    /**
     * Uses the same rounding as notifyFlipToPageByIndex and also sets m_bJumpFromUpload. It posts
     * nothing and does not check the spread count.
     */
    public void setCurrentPageIndexFromPortrait(int updateIndex) {
        Log.d(TAG, "setCurrentPageIndexFromPortrait--->index = " + updateIndex);
        m_bJumpFromUpload = true;
        setIndexOfBook(updateIndex / 2);
        if (updateIndex % 2 == 1) {
            setIndexOfBook(updateIndex / 2 + 1);
        }
    }

    /*********************tutorial********************************/
    private void showTutorial(final FrameLayout.LayoutParams layoutParam) {
        if (showTutorialRunnable == null) {
            showTutorialRunnable = new Runnable() {
                @Override
                public void run() {
                    if (m_activity == null) {
                        Log.e(TAG, "m_activity == null");
                        return;
                    }
                    // The real view must already have the size requested in layoutParam and be
                    // visible.
                    boolean bIsRealViewOK = (mRealView != null) && (mRealView.getWidth() == layoutParam.width) && (mRealView.getHeight() == layoutParam.height) && (mRealView.getVisibility() == View.VISIBLE);
                    // The menu must be at full height and full desk width.
                    boolean bIsMenuOK = (m_commonMenuView != null) && (m_commonMenuView.getHeight() == m_commonMenuView.getMenuTotalHeightInPixels()) &&
                            (m_commonMenuView.getWidth() == deskW);
                    if (bIsMenuOK) {
                        View activityRootView = m_activity.getWindow().getDecorView();
                        if (activityRootView != null) {
                            Point pt = Utils.getLocationInAncestor((ViewGroup) activityRootView.findViewById(android.R.id.content), m_commonMenuView);
                            // The menu must also sit flush at the bottom: its top is at deskH plus
                            // the toolbar height minus the menu height.
                            bIsMenuOK = (pt.x == 0) && (pt.y == deskH + m_activity.getmToolbarHeight() - m_commonMenuView.getMenuTotalHeightInPixels());
                        } else {
                            bIsMenuOK = false;
                        }
                    }
                    boolean bIsPageOK = false;
                    if (mPageRightObj != null && mPageRightObj.getDefaultImageLayoutParam() != null) {
                        FrameLayout.LayoutParams params = mPageRightObj.getDefaultImageLayoutParam();
                        // Zero left and top margins mean the page image has not been positioned
                        // yet.
                        bIsPageOK = !(params.leftMargin == 0 && params.topMargin == 0);
                    }
                    Log.d(TAG, "tutorial ui status : " + bIsRealViewOK + " " + bIsMenuOK + " " + bIsPageOK);
                    if (bIsRealViewOK && bIsMenuOK && bIsPageOK && m_activity != null) {
                        // The anchor is the horizontal centre of the real view and its top edge,
                        // measured from the top of the desk.
                        m_activity.showTutorial(null, null,
                                (int)(layoutParam.leftMargin + layoutParam.width / 2.0f),
                                (int)(deskH - layoutParam.bottomMargin - layoutParam.height),
                                layoutParam.width / 2.0f,
                                pageH);
                    } else if (m_activity != null && m_activity.isShowTutorial()) {
                        // Layout not settled yet; check again shortly
                        handler.postDelayed(this, 50);
                    }
                }
            };
        }
        handler.postDelayed(showTutorialRunnable, 50);
    }

    /*************** start handler more *****************/
    private int mScreenMode = 2;
    private int mDisplayMode = 1;

    private boolean m_bFirstLaunch = true;
    private boolean mIsJumpFromShoppingCart = false;

    int msg_animationMode = 1;
    private boolean m_bIsLeftPage = false;
    private boolean m_bJumpFromUpload = false;

    private int m_PB_count = 0;
    private int m_PB_curIndex = 0;
    private int m_PB_lastIndex = 0;

    private Runnable showTutorialRunnable = null;

    WDMenuViewBase previousMenuView = null;
    WDMenuViewBase currentMenuView = null;
    private IWDAnimationListener m_animationListener_Scroll = null;

    // handler
    private final PhotoBookFragmentAnimationHandler handler = new PhotoBookFragmentAnimationHandler(this);

    /* 处理滚动动画 */
    private void do_PROC_MSG_ANIMATOR_SCROLL(Message msg) {
        // Any other mode value leaves mScreenMode unchanged.
        if (msg_animationMode == 1) {
            mScreenMode = 2;
        } else if (msg_animationMode == 0) {
            mScreenMode = 1;
        }
        updateLayout();
        mRealView.clearAnimation();
        enablePageTouchable(true);

        mCurlView.setEnableTouch(true);
        // The listener is called once and then dropped, so a later scroll without a listener does
        // not call it again.
        if (m_animationListener_Scroll != null) {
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

    /*点击页面，左右滚动动画*/
    private void pageScrollAnimator(float scroll, IWDAnimationListener animationListener) {
        // Calls made while an animation runs are ignored, and so is their listener.
        if (bIsAnimation) {
            Log.e(TAG, "pageScrollAnimator return--->bIsAnimation = " + bIsAnimation + ", isLandscape = " + isLandscape);
            return;
        }

        // A positive scroll moves to mode 0, the left page. Zero or negative moves to mode 1. A
        // request for the mode already shown returns without animating.
        int next_msg_animationMode = (scroll > 0) ? 0 : 1;
        m_bIsLeftPage = (scroll > 0);
        if (next_msg_animationMode == msg_animationMode) {
            Log.e(TAG, "pageScrollAnimator--->need not animation!");
            return;
        }
        msg_animationMode = next_msg_animationMode;
        m_animationListener_Scroll = animationListener;
        ViewAnimation.doTranslateAnimation(mRealView, 200, true, Animation.RELATIVE_TO_SELF, 0F ,Animation.RELATIVE_TO_SELF, scroll, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, new Animation.AnimationListener(){

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d(TAG, "pageScrollAnimator--->onAnimationEnd");
                // The message is handled here directly and is never sent through the handler.
                Message msg = Message.obtain(handler, 1001, msg_animationMode, 0);
                do_PROC_MSG_ANIMATOR_SCROLL(msg);
                bIsAnimation = false;
                if (null != mPageRightObj) {
                    mPageRightObj.enableTouch(true);
                }
                if (null != mPageLeftObj) {
                    mPageLeftObj.enableTouch(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // Touch on the curl view and both pages stays off until onAnimationEnd turns it
                // back on.
                bIsAnimation = true;
                hideCurlView(true);
                enablePageTouchable(false);
                mCurlView.setEnableTouch(false);
                if (null != mPageRightObj) {
                    mPageRightObj.enableTouch(false);
                }
                if (null != mPageLeftObj) {
                    mPageLeftObj.enableTouch(false);
                }

                if (m_animationListener_Scroll != null) {
                    m_animationListener_Scroll.OnAnimationStart();
                }
            }});

    }

    private void pageScrollAnimator(float scroll) {
        pageScrollAnimator(scroll, null);
    }

    /**
     * True when the page plus extra_h, plus the action bar height while the bar shows, leaves no
     * room. For example, 1000 - 800 - 150 - 56 = -6 gives true. Sizes not measured yet, or any
     * exception, give false.
     */
    private boolean isBeyondScreen(int extra_h) {
        int screenH = m_rootView.getHeight();
        int pageH = mRealView.getHeight();
        if (screenH > 0 && pageH > 0) {
            try {
                if (m_activity.getSupportActionBar().isShowing()) {
                    return (screenH - pageH - extra_h - newheightActionBar > 0) ? false : true;
                } else {
                    return (screenH - pageH - extra_h > 0) ? false : true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }


        } else {
            Log.e(TAG, "isBeyondScreen--->screenH<=0 || pageH<=0");
            return false;
        }

    }


    float deskW;
    float deskH;
    float pageH;
    private int newheightActionBar;

    boolean bIsAnimation = false;




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle = null;
        if(data!=null){
            bundle = data.getExtras();
        }
        // On cancel, or on a jump-to-edit result, a pending isCancelSelectLayout flag is cleared
        // and the jump request is dropped. The later checks for jumptoeditpage on this bundle then
        // do not fire.
        if((bundle!=null  && bundle.containsKey("jumptoeditpage")) || resultCode == Activity.RESULT_CANCELED){
            if(PersistData.instance().getBoolean("isCancelSelectLayout",false)){
                if(bundle!=null){
                    bundle.remove("jumptoeditpage");
                }
                PersistData.instance().remove("isCancelSelectLayout");
            }
        }

        // Refreshes the page view the menu was opened from if there is one, otherwise the whole
        // book.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {

            if (menu_PageView != null) {
                menu_PageView.notifyPhotoBookUpdated();
            } else {
                doUIRefresh(false);
            }
        } else if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            if (bundle != null) {
                // A missing page_index reads as page 0.
                int page_index = data.getIntExtra("page_index", 0);
                WDPage wdPage = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(page_index);
                if(data.getExtras().containsKey("latestAlbum")) {
                    mLatestAlbum = (Album) data.getExtras().get("latestAlbum");
                }
                if(data.getExtras().containsKey("latestSource")) {
                    mLatestSource = (Source) data.getExtras().get("latestSource");
                }
                if (wdPage != null) {
                    // Without a page view to update, the result is dropped, including any jump to
                    // the edit page.
                    if(menu_PageView == null) {
                        return;
                    }
                    menu_PageView.setWDPage(wdPage);
                    if (menu_PageView != null) {
                        menu_PageView.notifyPhotoBookUpdated();
                        if (bundle.containsKey("jumptoeditpage")) {
                            jumpToEditPage(menu_PageView);
                        }
                    }
                    // The page view is used for a single result and then released.
                    menu_PageView = null;
                    updateLayout();

                }

            }
        } else if (requestCode == 1001) {
            if (data != null && data.getBooleanExtra("isOrderChanged", false)) {
                doUIRefresh(true);
            }
        } else if (requestCode == 1006 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if(bundle!=null && !bundle.getBoolean("undo_from_merge_page",false)) {
                    int page_index = data.getIntExtra("page_index", 0);
                    WDPage wdPage = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(page_index);
                    if (wdPage != null) {
                        // Foil results always target the view at index 0 rather than the page view
                        // the menu was opened from.
                        if(bundle.containsKey("isJumpFromFoilAlert") && data.getBooleanExtra("isJumpFromFoilAlert",false)){
                            this.menu_PageView = (WDPageView) getRealViewByIndex(0);
                        }
                        if(bundle.containsKey("isOnlyShowFoilCover") && data.getBooleanExtra("isOnlyShowFoilCover",false)) {
                            this.menu_PageView = (WDPageView) getRealViewByIndex(0);
                        }
                        if(this.menu_PageView == null) {
                            return;
                        }
                        this.menu_PageView.setWDPage(wdPage);
                    }
                    WDLayoutTemplate layout = WDLayoutTemplateManager.getInstance().getLayoutTemplate(wdPage.getLayoutTemplate().getTemplateUID());


                    // use default back cover layout.
                        if(this.menu_PageView.getPageType() == WDPage.PageType.CoverRear
                                && wdPage.getPageType() == WDPage.PageType.Page) {
                            try {
                                layout = WDLayoutTemplateManager.getInstance().getDefaultBackCoverLayout(WDPhotoBookManager.getInstance().getCurrentPhotoBook().isSquare());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }



                    onLayoutChanged(layout);
                    if (bundle.containsKey("jumptoeditpage")) {
                        if(this.menu_PageView != null){
                            if (m_activity != null) {
                                m_activity.setDirty(true);
                            }
                            jumpToEditPage(this.menu_PageView, bundle.getBoolean("auto_show_edit_caption"));
                        }
                    }
                    if(bundle.containsKey("isOnlyShowFoilCover") && data.getBooleanExtra("isOnlyShowFoilCover",false)) {
                        doUIRefresh(true);
                    }
                } else {
                    if (bundle != null && bundle.getBoolean("undo_from_merge_page", false)) {
                        doUIRefresh(true);
                    }
                }
            }
        } else if (requestCode == 1008) {
            // Cleared whatever the result code, so the next resume does not refresh again.
            WDDesignPhotoBookActivity.isNeedRefreshOnResume = false;
            if (resultCode == Activity.RESULT_OK) {
                setCountOfBook(WDPageViewProvider.instance().getPageCount() / 2);
                // Pages may have been removed. The current and last spread are then clamped to the
                // new spread count.
                if(m_PB_curIndex>m_PB_count){
                    setIndexOfBook(m_PB_count);
                    m_PB_lastIndex = m_PB_count;
                }
                doUIRefresh(true);
                UndoRedoManager.INSTANCE.updateLatelySavedFile();
                if (isShowSpine(m_PB_curIndex)) {
                    updateLayout();
                }
            }
        } else if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
            // Refreshes only when the metadata result was applied.
            if(doREQUEST_CODE_METADATA(data,requestCode)) {
                if (menu_PageView != null) {
                	menu_PageView.clearAllCaptionViews();
                }
                doUIRefresh(true);
            }
        } else if (requestCode == 1012 && resultCode == Activity.RESULT_OK) {
            doUIRefresh(true);
        }

    }

    public void setPreviousMenuHeight(int h) {
        m_previousMenuH = h;
    }

    public void setCurrentMenuHeight(int h) {
        m_currentMenuH = h;
        // Fall back to the common menu's height when no height is given
        if (h == 0 && m_commonMenuView != null) {
            m_currentMenuH = m_commonMenuView.getMenuTotalHeightInPixels();
        }
    }

    public void setDefaultMenuHeight(int h) {
        m_defaultMenuH = h;
    }

    boolean m_isMenuShown = false;
    int m_defaultMenuH = 0;
    int m_previousMenuH = 0;
    int m_currentMenuH = 0;
    private boolean m_isBookCentered = true;

    /**
     * Positive when the new menu is shorter than the previous one.
     */
    private int getMenuDelta() {
        return m_previousMenuH - m_currentMenuH;
    }

    /*** 切换菜单动画 ***/
    public void updateLayoutByMenuStatus(boolean isShow) {
        m_isMenuShown = isShow;
        setCurrentMenuHeight(m_commonMenuView.getMenuTotalHeightInPixels());
        updateLayout();
    }

    public void updateLayoutByMenuSwitch(WDMenuViewBase newMenu) {
        if (newMenu == null) {
            Log.e(TAG, "updateLayoutByMenuSwitch--->newMenu==null!");
            return;
        }
        if (currentMenuView == null) {
            Log.e(TAG, "updateLayoutByMenuSwitch--->currentMenuView==null!");
            currentMenuView = m_commonMenuView;
        }
        int m1 = 0;
        try {
            m1 = newMenu.getMenuTotalHeightInPixels();
            int m2 = currentMenuView.getMenuTotalHeightInPixels();
            setCurrentMenuHeight(m1);
            setPreviousMenuHeight(m2);
            previousMenuView = currentMenuView;
            currentMenuView = newMenu;

            updateLayout();
        } catch (Exception e) {
            e.printStackTrace();
            setCurrentMenuHeight(m1);
            currentMenuView = newMenu;
        }

        // Returning to the common menu ends caption editing on the selected page.
        if(newMenu == m_commonMenuView) {
            if(menu_PageView != null) {
                menu_PageView.setCaptionEditable(false);
            }
        }
    }

    /**
     * True while any menu other than the common one is shown, except the background colour menu.
     * With no current menu, it is true whenever a common menu exists.
     */
    private boolean isSinglePage() {
        boolean v = m_commonMenuView != currentMenuView;
        if (currentMenuView == null || currentMenuView instanceof WDBackgroundColorMenuView == false) {
            return v;
        }

        return false;
    }

    /*************** end handler more *****************/

}
