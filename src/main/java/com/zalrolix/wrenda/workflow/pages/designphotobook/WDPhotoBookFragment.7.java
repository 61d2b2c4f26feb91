package com.zalrolix.wrenda.workflow.pages.designphotobook;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.WDLayoutMenuTabView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDBackgroundColorAndPatternMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewBase;
import com.zalrolix.wrenda.workflow.pages.designphotobook.addremovepage.WDPageNumberDialog;
import com.zalrolix.wrenda.workflow.pages.designphotobook.animation.CurlView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.animation.ICurlPageListener;
import java.lang.ref.WeakReference;

public class WDPhotoBookFragment extends WDPageBaseFragment implements WDLayoutMenuTabView.OnLayoutChangedListener, WDBackgroundColorAndPatternMenuView.BackgroundColorMenuListener, WDPageNumberDialog.IQuantityUpdate{

    public static final String TAG;

    private CurlView mCurlView;
    private int mScreenMode = 2; // 0 = landscape, 1 = portrait left, 2 = portrait right
    private int mDisplayMode_Portrait = 0;
    private boolean m_bIsLeftPage = false;

    private WDPageView mPageLeftObj;
    private WDPageView mPageRightObj;

    /**
     * Parallel arrays: mCurlDatas[i] holds the cached bitmap of mCurlViews[i].
     */
    private View[] mCurlViews = new View[6];
    private Bitmap[] mCurlDatas =new Bitmap[6];
    private int m_PB_count,m_PB_curIndex,m_PB_lastIndex;

    private LinearLayout mSpineLayout; // For draw Spine linear

    private View m_rootView;
    private ImageView m_bg_cover;
    private boolean m_bFirstLaunch = true;
    private WDPageView menu_PageView;

    boolean m_isFlipToRear = false;

    static class MSGOBJ_MENUPOPUP_AFTERMAGNIFER{
        public WDMenuViewBase menuView;
        public boolean bshowActionBar;
        /**
         * The constructor and reset set the same defaults, so one instance can be reused through
         * reset.
         */
        public MSGOBJ_MENUPOPUP_AFTERMAGNIFER(){
            menuView = null;
            bshowActionBar = true;
            reset();
        }

        public void reset(){
            menuView = null;
            bshowActionBar = true;
        }
    }

    public static class MSGOBJ_MENUPOPUP{
        public float yDelta;
        public int menuDelta;
        public boolean bSinglePage;
        public boolean bBeyondScreeen;
        public int newMenuHeight;
        public int oldMenuHeight;

        public MSGOBJ_MENUPOPUP() {
            yDelta = 0;
            menuDelta = 0;
            bSinglePage = false;
            bBeyondScreeen = false;
            newMenuHeight = 0;
            oldMenuHeight = 0;
        }
        public void reset(){
            yDelta = 0;
            menuDelta = 0;
            bSinglePage = false;
            bBeyondScreeen = false;
            newMenuHeight = 0;
            oldMenuHeight = 0;
        }
    }

    public void notifyDataUpdated(){
        // Only the left page is notified when it exists; the right page is notified only when the
        // left is null.
        if(mPageLeftObj!=null){
            mPageLeftObj.notifyPhotoBookUpdated();
        }
        else if(mPageRightObj!=null){
            mPageRightObj.notifyPhotoBookUpdated();
        }
    }


    private float getPageRatio() {
        return DimensionHelper.getInstance().getCurrentBookPageRatio();
    }

    /**
     * 判断水平方向翻页本中间的空白部分是否渲染出来
     */
    private boolean isBookCenterInScreen() {
        // Returns the tracked flag, which is not measured from the layout.
        return m_isBookCentered;
    }

    private boolean isSquareBook() {
        WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        return photoBook != null && photoBook.isSquare();
    }

    private boolean isShowSpine(int index) {
        // Only spread 0 has a spine.
        return index == 0;
    }

    public int getPageViewIndex(){
        // Each book index covers two page views, so index 3 gives page view 6.
        return m_PB_curIndex *2;
    }

    public void setFirstLaunchFlag(boolean bFirstLaunch){
        m_bFirstLaunch = bFirstLaunch;
    }

    @Override
    protected void doShowBackCoverLogo(boolean bShow) {
        if(menu_PageView==null){
            Log.e(TAG,"doShowBackCoverLogo--->menu_PageView==null!");
            return;
        }
        if(bShow){
            Log.d(TAG,"onContextItemSelected--->MENU_REAR_LOGO_SHOW");
            menu_PageView.doShowLogo(true);
        }else{
            Log.d(TAG,"onContextItemSelected--->MENU_REAR_LOGO_HIDE");
            menu_PageView.doShowLogo(false);
        }
    }

    public void setIndexOfBook(int index) {
        // The index is stored even when the curl view is null, so the fragment keeps the value
        // without the view.
        m_PB_curIndex = index;
        if(mCurlView == null) {
            Log.e(TAG, "setIndexOfBook--->mCurlView==null!");
        }else{
            mCurlView.setIndexOfBook(m_PB_curIndex);
        }
    }

    public void setCountOfBook(int count) {
        m_PB_count = count;
        if(mCurlView == null){
            Log.e(TAG,"setCountOfBook--->mCurlView==null!");
        }else{
            mCurlView.setCountOfBook(m_PB_count);
        }
    }

    private class SizeChangedObserver implements CurlView.SizeChangedObserver {
        @Override
        public void onSizeChanged(int w, int h) {
            if(isFragmentPaused){
                return;
            }
            isLandscape = isLandscape();
            // Drops size events whose shape disagrees with the orientation flag (landscape with w
            // < h, or portrait with w > h), so the mode and layout are not recomputed for an
            // in-between size.
            if (isLandscape && w < h || !isLandscape && w > h) {
                Log.e(TAG, "CurlSizeChangedObserver--->Filtered, cause it is not real landscape");
                return;
            }
            getActionBarHeight();
            // In portrait only one page shows: spread 0 shows the right page, the last spread
            // (m_PB_count-1) shows the left page, and any other spread follows m_bIsLeftPage.
            if (isLandscape) {
                mScreenMode = 0;
            } else {
                if (m_PB_curIndex == 0) {
                    mScreenMode = 2;
                } else if (m_PB_curIndex == m_PB_count-1){
                    mScreenMode = 1;
                } else {
                    if (m_bIsLeftPage)
                        mScreenMode = 1;
                    else
                        mScreenMode = 2;
                }
            }
            // An index above m_PB_count is reset to 0 before updateLayout uses it; an index equal
            // to m_PB_count is kept, since onCurlPageIndexPlus can reach it.
            if (m_PB_curIndex > m_PB_count) {
                Log.e(TAG, "SizeChangedObserver--->m_PB_curIndex > m_PB_count! m_PB_curIndex = " + m_PB_curIndex + ", m_PB_count = " + m_PB_count);
                setIndexOfBook(0);
            }
            updateLayout();

            doUIRefresh();
            mCurlView.setViewMode(2);

            // The landscape check runs again when the post executes, and the layout is redone only
            // if the device is still in landscape then.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (isLandscape()) {
                        updateLayout();

                        doUIRefresh();
                    }
                }
            });
        }
    }

    private class RootSizeChangedObserver implements DeskRootView.RootSizeChangedObserver {

        @Override
        public void onSizeChanged(int w, int h, int oldW, int oldH) {
            if(isFragmentPaused){
                return;
            }
            // Acts only while the curl view is hidden and the real page views are showing.
            if (mCurlView.getVisibility() != View.VISIBLE) {
                isLandscape = isLandscape();
                if (isLandscape && w < h || !isLandscape && w > h) {
                    Log.e(TAG, "RootSizeChangedObserver--->Filter onSizeChanged, cause it is not real landscape");
                    return;
                }

                getActionBarHeight();
                if (isLandscape) {
                    mScreenMode = 0;
                } else {
                    // The portrait side follows the page view the menu was opened on; if
                    // menu_PageView is neither page, mScreenMode keeps its previous value.
                    if (menu_PageView == mPageLeftObj) {
                        mScreenMode = 1;
                    }
                    else if(menu_PageView == mPageRightObj){
                        mScreenMode = 2;
                    }
                }

                if (m_PB_curIndex > m_PB_count) {
                    Log.e(TAG, "RootSizeChangedObserver--->m_PB_curIndex > m_PB_count! m_PB_curIndex = " + m_PB_curIndex
                                    + ", m_PB_count = " + m_PB_count);
                    setIndexOfBook(0);
                }

                updateLayout();

                doUIRefresh();
            }

        }
    }

    /**
     * Static handler holding only a weak reference, so pending messages do not keep the fragment
     * alive; messages that arrive after it is collected are dropped.
     */
    private final PhotoBookFragmentAnimationHandler handler = new PhotoBookFragmentAnimationHandler(this);

    private static class PhotoBookFragmentAnimationHandler extends Handler{
        private final WeakReference<WDPhotoBookFragment> m_fragment;
        public PhotoBookFragmentAnimationHandler(WDPhotoBookFragment fragment){
            m_fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            WDPhotoBookFragment fragment = m_fragment.get();

            if (fragment != null){
                switch (msg.what){
                    case 1001: // scroll animation
                        fragment.do_PROC_MSG_ANIMATOR_SCROLL(msg);
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }

    private boolean m_isBookCentered = true;

    public class CurlPageLoadingListener implements WDPageView.PageLoadingListener {
        @Override
        public void onImageLoadingStarted(WDPageView page,WDPhotoSlot slot) {
        }

        @Override
        public void onImageLoadingFailed(WDPageView page,WDPhotoSlot slot) {

        }

        @Override
        public void onPageLoadingComplete(WDPageView page) {
            // Raster color detection is skipped once the page already has an overlapped raster
            // color.
            if(page.getWDPage() != null &&(page.getWDPage().shouldDetectColorForRaster() || page.getWDPage().isSomeSlotOverlap()) && !page.getWDPage().hasOverlappedRasterColor()) {
                WDPageView.getProperRasterColorForCoverPage(page, page.getWDPage());
            }
            // Caches the rendered bitmap only for pages that are curl views; other pages are
            // ignored.
            for (int i=0;i<mCurlViews.length;i++){
                if (page == mCurlViews[i]){
                    mCurlDatas[i] = page.getCachedBmpOfView();
                    break;
                }
            }
        }

        @Override
        public void onImageLoadingComplete(Bitmap loadedImage, WDPageView page,WDPhotoSlot slot) {
        }

    }

    private class CurlPageObserver implements ICurlPageListener {

        @Override
        public void onCurlPageChanged(final int index) {
            // All view changes from this callback run on the UI thread.
            m_context.runOnUiThread(new Runnable() {
                public void run() {
                    Log.d("bugtest","onCurlPageChanged--->m_PB_curIndex  = " + m_PB_curIndex+", m_PB_lastIndex = "+m_PB_lastIndex);
                    Log.d("pagination","onCurlPageChanged--->m_PB_curIndex  = " + m_PB_curIndex+", m_PB_lastIndex = "+m_PB_lastIndex);
                    // Only out-of-range values of index are applied here, clamped to
                    // 0..m_PB_count; an in-range index leaves m_PB_curIndex as
                    // onCurlPageIndexPlus/Minus set it.
                    if (index < 0) {
                        setIndexOfBook(0);
                    }
                    else if (index > m_PB_count) {
                        setIndexOfBook(m_PB_count);
                    }
                    // The flip ended on the same spread, so the real views and touch are restored
                    // without rebuilding them.
                    if (m_PB_curIndex == m_PB_lastIndex) {
                        Log.e(TAG, "onCurlPageChanged--->m_PB_curIndex==m_PB_lastIndex");
                        updateTitleByPageIndex(m_PB_curIndex);
                        hideCurlView(true);
                        hideRealView(false);

                        // The cover background shows on spread 0 and on the last spread, which is
                        // m_PB_count-1 for an odd page count and m_PB_count for an even one.
                        if (m_PB_curIndex == 0 ||
                                (m_PB_curIndex == m_PB_count-1 && WDPageViewProvider.instance().getPageCount() % 2 == 1) ||
                                (m_PB_curIndex == m_PB_count&& WDPageViewProvider.instance().getPageCount() % 2 == 0)) {
                            m_bg_cover.setVisibility(View.VISIBLE);

                            if(isShowSpine(m_PB_curIndex)){
                                mSpineLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        else {
                            m_bg_cover.setVisibility(View.INVISIBLE);
                            mSpineLayout.setVisibility(View.GONE);
                        }

                        // Touch was turned off in onCurlPageStartCurlAnimation.
                        mCurlView.setEnableTouch(true);
                        return;
                    }
                    initRealView(m_rootView);
                    // The centering scroll runs only in landscape, or in portrait display mode 1,
                    // and never while flipping to the rear.
                    if (m_isFlipToRear || (!isLandscape
                            && mDisplayMode_Portrait != 1)) {
                        doCurlPageChanged();
                    }
                    else if ((m_PB_curIndex == 0 && m_PB_lastIndex != m_PB_curIndex) ||
                            (m_PB_curIndex == m_PB_count && m_PB_lastIndex != m_PB_curIndex) ||
                            (m_PB_lastIndex == m_PB_count) ||
                            (m_PB_lastIndex == 0)) {
                        // Pre-sets the flag to the state that the matching branch of the posted
                        // step below tests for, so that branch scrolls.
                        if ((m_PB_curIndex != 0) && (m_PB_curIndex !=m_PB_count)) {
                            if (m_isBookCentered) {
                                m_isBookCentered = false;
                            }
                        }
                        else {//翻到第一页或者最后一页
                            if (!m_isBookCentered) {
                                m_isBookCentered = true;
                            }
                        }
                        // Deferred to a later message. Each branch scrolls by a quarter and
                        // toggles m_isBookCentered: arriving at spread 0 scrolls -0.25 and leaving
                        // it scrolls +0.25, while arriving at the last spread scrolls +0.25 and
                        // leaving it scrolls -0.25, so each pair cancels out.
                        Handler handler = new Handler();
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (m_PB_curIndex == 0 && m_PB_lastIndex != m_PB_curIndex) {
                                    if (isBookCenterInScreen()) {
                                        pageScrollAnimator(-0.25f);
                                        m_isBookCentered = false;
                                    }
                                }
                                else
                                if (m_PB_curIndex == m_PB_count && m_PB_lastIndex != m_PB_curIndex) {
                                    if (isBookCenterInScreen()) {
                                        pageScrollAnimator(0.25f);
                                        m_isBookCentered = false;
                                    }
                                }
                                else
                                if (m_PB_lastIndex == m_PB_count) {
                                    if (!isBookCenterInScreen()) {
                                        pageScrollAnimator(-0.25f);
                                        m_isBookCentered = true;
                                    }
                                }
                                else
                                if(m_PB_lastIndex == 0) {
                                    if (!isBookCenterInScreen()) {
                                        pageScrollAnimator(0.25f);
                                        m_isBookCentered = true;
                                    }
                                }

                                doCurlPageChanged();
                            }
                        });
                    }
                    else {
                        doCurlPageChanged();
                    }
                }
            });
        }

        @Override
        public void onCurlPageStartCurl(int startDraggingPageIndex, int direct) {
            Log.d(TAG, "onCurlPageStartCurl--->page = " + startDraggingPageIndex +
                    ", m_PB_curIndex = " + m_PB_curIndex );
            // Neighbour pages are not drawn when dragging starts on the first spread, from page 1
            // on spread 1, or from page 2 on the last two pages.
            if((startDraggingPageIndex == 1 && m_PB_curIndex == 1)
                    ||(startDraggingPageIndex == 2 && m_PB_curIndex == m_PB_count-1)  //最后两页
                    ||(startDraggingPageIndex == 1 && m_PB_curIndex == 0)){//首页
                Log.e(TAG, "onCurlPageStartCurl--->disable DrawFrontRearNeighbourFlag");
                mCurlView.setDrawNeighbourPageFlag(false);
            }

            hideCurlView(false);
            hideRealView(true);
        }

        @Override
        public void onCurlPageStartCurlAnimation(int index){
            Log.d("bugtest","onCurlPageStartCurlAnimation--->index = "+index);

            mCurlView.setEnableTouch(false);
        }

        @Override
        public void onCurlPageIndexPlus() {
            // The upper bound is inclusive, so the index ranges over 0..m_PB_count, which is
            // m_PB_count+1 positions.
            if (m_PB_curIndex < m_PB_count) {
                setIndexOfBook(m_PB_curIndex+1);
            }
        }

        @Override
        public void onCurlPageIndexMinus() {
            if (m_PB_curIndex > 0) {
                setIndexOfBook(m_PB_curIndex-1);
            }
        }

    }

}
