package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.graphics.Bitmap;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundThemesView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.CALLayoutMenuTabView;
import com.zalrolix.calendar.workflow.pages.designphotobook.addremovepage.CALPageNumberDialog;
import com.zalrolix.calendar.workflow.pages.designphotobook.animation.CALCurlView;

import java.lang.ref.SoftReference;

public class CALPhotoBookFragment extends CALPageBaseFragment implements CALLayoutMenuTabView.OnLayoutChangedListener, CALBackgroundThemesView.BackgroundColorMenuListener, CALPageNumberDialog.IQuantityUpdate {


    public static final String TAG;

    private CALCurlView mCurlView;
    float pageW_port;
    float pageH_port;
    private View m_rootView;
    private CurlPageProvider mCurlPageProvider = new CurlPageProvider();
    private View[] mCurlViews = new View[6];
    private SoftReference<View>[] mCurlViewsCache;
    private Bitmap[] mCurlDatas = new Bitmap[6];
    private int mDisplayMode_Portrait = 0;//default, show as spread style;
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    private int m_PB_count = 0;
    private int m_tempLastPageIndex = 0;
    private boolean m_bNeedRefreshPageView = false;
    private MSGOBJ_MENUPOPUP m_msg_menupopup = new MSGOBJ_MENUPOPUP();

    /**
     * Fills six slots with the pages around a spread: slots 0-2 hold the previous spread and slots
     * 3-5 the current one, at page indices position-3 to position+2. For spread 3, position is 6,
     * so pages 3 to 8. A null slot is a blank ghost page.
     */
    private View[] getCurlViewsByIndex(int spreadIndex) {
        //  if spreadIndex has been changed,reset the just created views
        if (m_tempLastPageIndex != spreadIndex) {
            // Views are reset only when leaving a nonzero spread, so views built for spread 0 keep
            // their loading listeners.
            if (m_tempLastPageIndex != 0) {
                resetCurlViews();
            }
        }
        m_tempLastPageIndex = spreadIndex;
        int position = spreadIndex * 2;
        if (spreadIndex == 0) {
            // The first spread has nothing before it, so only two pages are curled.
            mCurlPageProvider.setPageCount(2);
            mCurlViews[0] = getCurlViewByIndex(0);
            mCurlViews[1] = getCurlViewByIndex(1);
            mCurlViews[2] = getCurlViewByIndex(2);
            mCurlViews[3] = null;
            mCurlViews[4] = null;
            mCurlViews[5] = null;
        } else if (spreadIndex == 1) {
            mCurlPageProvider.setPageCount(4);
            //mCurlViews[0] add a blank page (ghost page)
            mCurlViews[0] = null;
            mCurlViews[1] = getCurlViewByIndex(0);
            mCurlViews[2] = getCurlViewByIndex(1);
            mCurlViews[3] = getCurlViewByIndex(position);
            mCurlViews[4] = getCurlViewByIndex(position + 1);
            mCurlViews[5] = getCurlViewByIndex(position + 2);
        } else if (spreadIndex == m_PB_count - 1) {
            mCurlPageProvider.setPageCount(4);
            mCurlViews[0] = getCurlViewByIndex(position - 3);
            mCurlViews[1] = getCurlViewByIndex(position - 2);
            mCurlViews[2] = getCurlViewByIndex(position - 1);
            mCurlViews[3] = getCurlViewByIndex(position);
            mCurlViews[4] = getCurlViewByIndex(position + 1);
            //mCurlViews[5] add a blank page (ghost page)
            mCurlViews[5] = null;
        } else if (spreadIndex == m_PB_count) {
            mCurlPageProvider.setPageCount(2);
            mCurlViews[0] = getCurlViewByIndex(position - 3);
            mCurlViews[1] = getCurlViewByIndex(position - 2);
            mCurlViews[2] = getCurlViewByIndex(position - 1);
            //mCurlViews[3] add a blank page (ghost page)
            mCurlViews[3] = null;
            mCurlViews[4] = null;
            mCurlViews[5] = null;
        } else {
            mCurlPageProvider.setPageCount(4);
            mCurlViews[0] = getCurlViewByIndex(position - 3);
            mCurlViews[1] = getCurlViewByIndex(position - 2);
            mCurlViews[2] = getCurlViewByIndex(position - 1);
            mCurlViews[3] = getCurlViewByIndex(position);
            mCurlViews[4] = getCurlViewByIndex(position + 1);
            mCurlViews[5] = getCurlViewByIndex(position + 2);
        }
        return mCurlViews;
    }

    /**
     * Detaching the listener stops a view that has left the window from triggering
     * refreshCurlView.
     */
    private void resetCurlViews() {
        for (int i = 0; i < mCurlViews.length; i++) {
            if (mCurlViews[i] != null) {
                ((CALPageView) mCurlViews[i]).setPageLoadingListener(null);
                mCurlViews[i] = null;
            }
        }
    }

    private View getCurlViewByIndex(int index) {
        return doGetViewByIndex(index, new CurlPageLoadingListener());
    }

    private View getRealViewByIndex(int index) {
        return doGetViewByIndex(index, null);
    }

    private View doGetViewByIndex(int index, CurlPageLoadingListener listener) {
        resetEditOutsideFlag(index);
        int viewW, viewH;
        // In single-page portrait mode the view is sized to one page, not the whole spread.
        if (!isLandscape && mDisplayMode_Portrait == 1) {//Page has only one view , do not need draw paper back;
            viewW = (int) pageW_port;
            viewH = (int) pageH_port;
        } else {
            viewW = mViewWidth;
            viewH = mViewHeight;
        }
        // Soft references can be cleared by the garbage collector, so a null get() means the view
        // must be rebuilt.
        if (mCurlViewsCache.length > 0 && mCurlViewsCache[index] == null || null == mCurlViewsCache[index].get()) {
            if (null == m_context) {
                m_context = getActivity();
            }
            View v = CALPageViewProvider.instance().getViewByIndex(m_context, index, viewW, viewH, listener, false);
            mCurlViewsCache[index] = new SoftReference<>(v);
            return v;
        } else {
            // Cached views are reused: a full refresh when flagged, otherwise a rescale to the
            // current view size with the new listener.
            if (m_bNeedRefreshPageView) {
                ((CALPageView) mCurlViewsCache[index].get()).refresh();
            } else {
                ((CALPageView) mCurlViewsCache[index].get()).refreshSizeScaled(mViewWidth, mViewHeight, listener);
            }
            return mCurlViewsCache[index].get();
        }
    }

    /**
     * Clears the edited-outside flag before the view is built and saves only when the flag was
     * set.
     */
    private void resetEditOutsideFlag(final int index) {
        final CALPhotoBook m_photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (m_photoBook != null) {
            CALPage page = m_photoBook.getPage(index);
            if (page != null) {
                if (page.isPhotoEditedOutside()) {
                    page.setPhotoEditedOutside(false);
                    page.doSave();
                }
            }
        }
    }

    /**
     * Matches by identity, so the bitmap lands in the mCurlDatas slot of the same index; views
     * outside the current six are ignored.
     */
    private void refreshCurlView(CALPageView pageView) {
        for (int i = 0; i < mCurlViews.length; i++) {
            if (pageView == mCurlViews[i]) {
                mCurlDatas[i] = pageView.getCachedBmpOfView();
                Log.d(TAG, "LoadingComplete--->pageindex = " + ((CALPageView)mCurlViews[i]).getPageIndex() + ", i = " + i);
                mCurlView.updatePages();
                mCurlView.Render();
                return;
            }
        }
    }

    int m_previousMenuH = 0;
    int m_currentMenuH = 0;


    /**
     * Returns early until the root view exists; otherwise rebuilds the popup message from the
     * current menu heights.
     */
    public void updateLayout(){
        if(m_rootView==null){
            Log.d(TAG,"return updateLayout--->m_rootView==null");
            return;
        }
        m_msg_menupopup.reset();
        m_msg_menupopup.bBeyondScreeen = false;
        m_msg_menupopup.bSinglePage = isSinglePage();
        m_msg_menupopup.menuDelta = getMenuDelta();
        m_msg_menupopup.yDelta = 0;
        m_msg_menupopup.newMenuHeight = m_currentMenuH;
        m_msg_menupopup.oldMenuHeight = m_previousMenuH;
        updateLayout(m_msg_menupopup);
    }

}
