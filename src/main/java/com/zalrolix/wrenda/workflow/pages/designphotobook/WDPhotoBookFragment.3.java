package com.zalrolix.wrenda.workflow.pages.designphotobook;

import android.graphics.Bitmap;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.WDLayoutMenuTabView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDBackgroundColorAndPatternMenuView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.addremovepage.WDPageNumberDialog;
import com.zalrolix.wrenda.workflow.pages.designphotobook.animation.CurlView;

import java.lang.ref.SoftReference;

public class WDPhotoBookFragment  extends WDPageBaseFragment implements
          WDLayoutMenuTabView.OnLayoutChangedListener, WDBackgroundColorAndPatternMenuView.BackgroundColorMenuListener, WDPageNumberDialog.IQuantityUpdate
{
    public static final String TAG;
    private CurlView mCurlView;
    /**
     * Soft references let the garbage collector reclaim cached page views under memory pressure. A
     * cleared entry is rebuilt on next access.
     */
    private SoftReference<View>[] mCurlViewsCache;
    float pageH_port;
    float pageW_port;
    private int mDisplayMode_Portrait = 0;
    private CurlPageProvider mCurlPageProvider = new CurlPageProvider();
    /**
     * Six slots hold one window of pages. Slot i here matches slot i in mCurlDatas, so both arrays
     * must stay the same length.
     */
    private View[] mCurlViews = new View[6];
    private Bitmap[] mCurlDatas = new Bitmap[6];
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    private int m_PB_count = 0;
    private int m_tempLastPageIndex = 0;
    private boolean m_bNeedRefreshPageView=false;

    private final MSGOBJ_MENUPOPUP m_msg_menupopup = new MSGOBJ_MENUPOPUP();

    int m_previousMenuH = 0;
    int m_currentMenuH = 0;

    private View getCurlViewByIndex(int index){
        return doGetViewByIndex(index, new CurlPageLoadingListener());
    }

    private View getRealViewByIndex(int index){
        return doGetViewByIndex(index, null);
    }

    private View doGetViewByIndex(int index, CurlPageLoadingListener pageLoadingListener){
        resetEditOutsideFlag(index);
        int width, height;

        // Only portrait display mode 1 uses the separate portrait page size. Every other case uses
        // the full view size.
        if( isLandscape || mDisplayMode_Portrait != 1 ){
            width = mViewWidth;
            height = mViewHeight;
        }else{
            width = (int)pageW_port;
            height = (int)pageH_port;
        }

        // A new view is built when the slot is empty or its soft reference has been cleared. The
        // new view is cached before it is returned.
        if( mCurlViewsCache.length>0 && mCurlViewsCache[index]==null
                || mCurlViewsCache[ index].get()==null){

            if(m_context == null)
                m_context = getActivity();

            // set the flag to show the add-page button
            WDPageView.WDPageViewFlag flag = new WDPageView.WDPageViewFlag();
            flag.setNeedShowAdd(true);
            View view = WDPageViewProvider.instance().getViewByIndex(m_context,
                    index, width, height, pageLoadingListener, flag);
            mCurlViewsCache[ index] = new SoftReference<View>(view);
            return view;
        }

        // A cached view either gets a full refresh or is only rescaled to the current view size.
        // The rescale also attaches the given loading listener.
        if( m_bNeedRefreshPageView ){
            ((WDPageView)mCurlViewsCache[ index].get()).refresh();
        }else {
            ((WDPageView) mCurlViewsCache[index].get()).refreshSizeScaled(
                    mViewWidth, mViewHeight, pageLoadingListener);
        }

        return  mCurlViewsCache[ index].get();
    }

    // clears the page's "edited outside" flag and saves the page
    private void resetEditOutsideFlag(int index){
        WDPhotoBook photobook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if(photobook != null){
            WDPage page = photobook.getPage(index);
            // The page is saved only when the flag was actually set, so unchanged pages are not
            // written.
            if(page != null && page.isPhotoEditedOutside()){
                page.setPhotoEditedOutside(false);
                page.doSave();
            }
        }
    }

    private View[] getCurlViewsByIndex(int cIndex) {

        // Views are released only when leaving a spread other than 0. Releasing detaches their
        // loading listeners, so old views stop reporting loads.
        if (m_tempLastPageIndex != cIndex) {
            if (m_tempLastPageIndex != 0) {
                resetCurlViews();
            }
        }
        m_tempLastPageIndex = cIndex;

        // Spread cIndex starts at page cIndex*2. For example, cIndex 3 gives index 6, and slots 0
        // to 5 hold pages 3 to 8.
        int index = cIndex * 2;

        // The cover spread shows pages 0 to 2 with a page count of 2. Spread 1 leaves slot 0 empty
        // because no spread precedes the cover.
        if( cIndex == 0 ){//the first page
            mCurlPageProvider.setPageCount(2);
            mCurlViews[ 0] = getCurlViewByIndex(0);
            mCurlViews[ 1] = getCurlViewByIndex(1);
            mCurlViews[ 2] = getCurlViewByIndex(2);
            mCurlViews[ 3] = null;
            mCurlViews[ 4] = null;
            mCurlViews[ 5] = null;
        }else if( cIndex == 1 ){
            mCurlPageProvider.setPageCount(4);
            mCurlViews[ 0] = null;
            mCurlViews[ 1] = getCurlViewByIndex(0);
            mCurlViews[ 2] = getCurlViewByIndex(1);
            mCurlViews[ 3] = getCurlViewByIndex(index);
            mCurlViews[ 4] = getCurlViewByIndex(index+1);
            mCurlViews[ 5] = getCurlViewByIndex(index+2);
        }else if (cIndex == (m_PB_count-1)){//the last page
            mCurlPageProvider.setPageCount(4);
            mCurlViews[ 0] = getCurlViewByIndex(index-3);
            mCurlViews[ 1] = getCurlViewByIndex(index-2);
            mCurlViews[ 2] = getCurlViewByIndex(index-1);
            mCurlViews[ 3] = getCurlViewByIndex(index);
            mCurlViews[ 4] = getCurlViewByIndex(index+1);
            mCurlViews[ 5] = null;
        }else if( cIndex == m_PB_count){
            mCurlPageProvider.setPageCount(2);
            mCurlViews[ 0] = getCurlViewByIndex(index-3);
            mCurlViews[ 1] = getCurlViewByIndex(index-2);
            mCurlViews[ 2] = getCurlViewByIndex(index-1);
            mCurlViews[ 3] = null;
            mCurlViews[ 4] = null;
            mCurlViews[ 5] = null;
        }else {//the rest pages
            mCurlPageProvider.setPageCount(4);
            mCurlViews[ 0] = getCurlViewByIndex(index-3);
            mCurlViews[ 1] = getCurlViewByIndex(index-2);
            mCurlViews[ 2] = getCurlViewByIndex(index-1);
            mCurlViews[ 3] = getCurlViewByIndex(index);
            mCurlViews[ 4] = getCurlViewByIndex(index+1);
            mCurlViews[ 5] = getCurlViewByIndex(index+2);
        }

        return mCurlViews;
    }

    private void resetCurlViews(){
        // Emptied slots are nulled so a later load from a released view finds no match in
        // refreshCurlView.
        for( int len = 0; len < 6; ++len){
            if( mCurlViews[ len] != null){
                ((WDPageView)mCurlViews[ len]).setPageLoadingListener(null);
                mCurlViews[ len] = null;
            }
        }
    }


    private View m_rootView;

    public void updateLayout(){
        // Nothing is laid out until the root view and a current photo book both exist. The message
        // object is reused, so it is reset before filling.
        if(m_rootView !=null && WDPhotoBookManager.getInstance()
                .getCurrentPhotoBook() != null){
            m_msg_menupopup.reset();
            m_msg_menupopup.bBeyondScreeen = false;
            m_msg_menupopup.bSinglePage = isSinglePage();
            m_msg_menupopup.menuDelta = getMenuDelta();
            m_msg_menupopup.yDelta = 0;
            m_msg_menupopup.newMenuHeight = m_currentMenuH;
            m_msg_menupopup.oldMenuHeight = m_previousMenuH;
            updateLayout( m_msg_menupopup);
        }
    }

    /**
     * Stores the cached bitmap of a loaded curl page view and re-renders the curl view.
     * Does nothing if the view is not one of the current curl views.
     * @param Page the page view that finished loading
     */
    private void refreshCurlView(WDPageView Page) {
        int i;
        // Matching is by identity, and the matched slot decides which bitmap slot receives the
        // loaded image.
        for (i = 0; i < mCurlViews.length; i++) {
            if (Page == mCurlViews[i]) {
                break;
            }
        }
        if (i >= mCurlViews.length) {
            return;
        }

        mCurlDatas[i] = Page.getCachedBmpOfView();
        Log.d(TAG, "LoadingComplete--->pageindex = " + ((WDPageView) mCurlViews[i]).getPageIndex()+", i = "+i);
        mCurlView.updatePages();
        mCurlView.Render();
    }
}
