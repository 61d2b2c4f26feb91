package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.graphics.Bitmap;
import androidx.core.content.ContextCompat;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundThemesView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.CALLayoutMenuTabView;
import com.zalrolix.calendar.workflow.pages.designphotobook.addremovepage.CALPageNumberDialog;
import com.zalrolix.calendar.workflow.pages.designphotobook.animation.CALCurlPage;
import com.zalrolix.calendar.workflow.pages.designphotobook.animation.CALCurlView;

/**
 * Photo book page fragment that feeds spread bitmaps into a CALCurlView and picks a screen mode
 * from the orientation and the current index.
 */
public class CALPhotoBookFragment extends CALPageBaseFragment implements
  CALLayoutMenuTabView.OnLayoutChangedListener,
  CALBackgroundThemesView.BackgroundColorMenuListener,
  CALPageNumberDialog.IQuantityUpdate {
    public static final String TAG = CALPhotoBookFragment.class.getSimpleName();
    private CALCurlView mCurlView;

    /**
     * Starts at 2, the portrait value chosen for index 0, so it matches before the first size
     * callback arrives.
     */
    private int mScreenMode = 2;
    private boolean m_bIsLeftPage = false;

    /**
     * Six slots, read by position in CurlPageProvider: the dual-page layout reads all of 0..5, the
     * two-page layout only 0..2. A null slot is painted plain white smoke instead of a texture.
     */
    private Bitmap[] mCurlDatas = new Bitmap[6];
    private int m_PB_count = 0;
    /**
     * The provider treats m_PB_count itself as a valid index, and SizeChangedObserver resets to 0
     * only when the index goes past it, so the range kept is 0..m_PB_count.
     */
    private int m_PB_curIndex = 0;      // PhotoBook CurIndex(CurIndex >= 0)

    private final PhotoBookFragmentAnimationHandler handler = new PhotoBookFragmentAnimationHandler(this);

    private class CurlPageProvider implements CALCurlView.PageProvider {
        private int pageCount = 0;

        public void setPageCount(final int count) { pageCount = count; }

        @Override
        public int getPageCount() {
            return pageCount;
        }

        // Side 1 is the front of the page, side 2 the back.
        @Override
        public void updatePage(CALCurlPage page, final int width, final int height,  int index) {
            Log.i(TAG, "CurlPageProvider--->updatePage, count = " + pageCount + ", index = " + index + ", [" + width + ", " + height + "]");
            // With two pages, which slot lands on which side depends on position. At index 0, page
            // 0 carries slots 0 and 1, and page 1 has slot 2 in front with a blank back. At
            // m_PB_count, page 0 has a blank front with slot 0 behind, and page 1 carries slots 1
            // and 2.
            if (pageCount == 2) {
                if(m_PB_curIndex == 0){
                    switch(index) {
                        case 0:
                            if(mCurlDatas[0] != null){
                                page.setTexture(mCurlDatas[0], 1);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 0, " + String.valueOf(mCurlDatas[0]));
                            } else {
                                page.setColor(ContextCompat.getColor(m_context,
                                  R.color.cal_clr_white_smoke), 1);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 0---");
                            }
                            if(mCurlDatas[1] != null){
                                // Every back-side texture goes through getBitmapFlipper while
                                // front sides are passed as they are; keep that pairing when
                                // moving or adding slots.
                                page.setTexture(getBitmapFlipper(mCurlDatas[1]), 2);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 1, " + String.valueOf(mCurlDatas[1]));
                            } else {
                                page.setColor(ContextCompat.getColor(m_context,
                                  R.color.cal_clr_white_smoke), 2);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 1---");
                            }
                            break;
                        case 1:
                            if(mCurlDatas[2] != null){
                                page.setTexture(mCurlDatas[2], 1);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 2, " + String.valueOf(mCurlDatas[2]));
                            } else {
                                page.setColor(ContextCompat.getColor(m_context,
                                  R.color.cal_clr_white_smoke), 1);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 2---");
                            }
                            page.setColor(ContextCompat.getColor(m_context,
                              R.color.cal_clr_white_smoke), 2);
                            break;
                    }
                } else if(m_PB_curIndex == m_PB_count){
                    switch(index){
                        case 0:
                            page.setColor(ContextCompat.getColor(m_context,
                              R.color.cal_clr_white_smoke), 1);
                            if(mCurlDatas[0] != null){
                                page.setTexture(getBitmapFlipper(mCurlDatas[0]), 2);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 0, " + String.valueOf(mCurlDatas[0]));
                            }else {
                                page.setColor(ContextCompat.getColor(m_context,
                                  R.color.cal_clr_white_smoke), 2);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 0---");
                            }
                            break;
                        case 1:
                            if(mCurlDatas[1] != null){
                                page.setTexture(mCurlDatas[1], 1);
                                Log.i(TAG, "CurlPageProvider--->3-updatePage, 1, " + String.valueOf(mCurlDatas[1]));
                            }else {
                                page.setColor(ContextCompat.getColor(m_context,
                                  R.color.cal_clr_white_smoke), 1);
                                Log.i(TAG, "CurlPageProvider--->3-updatePage, 1---");
                            }
                            if (mCurlDatas[2] != null){
                                page.setTexture(getBitmapFlipper(mCurlDatas[2]), 2);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 2, " + String.valueOf(mCurlDatas[2]));
                            } else {
                                page.setColor(ContextCompat.getColor(m_context,
                                  R.color.cal_clr_white_smoke), 2);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 2---");
                            }
                            break;
                    }
                }
            }
            //-------------------------Dual Page------------------------------
            else {
                // Four pages carry the six slots. Page 0 has a blank front and slot 0 on the back,
                // page 1 slots 1 and 2, page 2 slots 3 and 4, and page 3 slot 5 in front with a
                // blank back.
                switch(index) {
                    case 0:
                        page.setColor(ContextCompat.getColor(m_context,
                          R.color.cal_clr_white_smoke), 1);
                        if(mCurlDatas[0] != null) {
                            page.setTexture(getBitmapFlipper(mCurlDatas[0]), 2);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 0");
                        }
                        else{
                            page.setColor(ContextCompat.getColor(m_context,
                              R.color.cal_clr_white_smoke), 2);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 0---");
                        }
                        break;
                    case 1:
                        if(mCurlDatas[1] != null) {
                            page.setTexture(mCurlDatas[1], 1);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 1");
                        } else{
                            page.setColor(ContextCompat.getColor(m_context,
                              R.color.cal_clr_white_smoke), 1);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 1---");
                        }
                        if(mCurlDatas[2] != null) {
                            page.setTexture(getBitmapFlipper(mCurlDatas[2]), 2);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 2");
                        } else {
                            page.setColor(ContextCompat.getColor(m_context,
                              R.color.cal_clr_white_smoke), 2);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 2---");
                        }
                        break;
                    case 2:
                        if(mCurlDatas[3] != null) {
                            page.setTexture(mCurlDatas[3], 1);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 3");
                        }else{
                            page.setColor(ContextCompat.getColor(m_context,
                              R.color.cal_clr_white_smoke), 1);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 3---");
                        }
                        if(mCurlDatas[4] != null) {
                            page.setTexture(getBitmapFlipper(mCurlDatas[4]), 2);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 4");
                        } else {
                            page.setColor(ContextCompat.getColor(m_context,
                              R.color.cal_clr_white_smoke), 2);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 4---");
                        }
                        break;
                    case 3:
                        if(mCurlDatas[5] != null) {
                            page.setTexture(mCurlDatas[5], 1);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 5");
                        }else {
                            page.setColor(ContextCompat.getColor(m_context,
                              R.color.cal_clr_white_smoke), 1);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 5---");
                        }
                        page.setColor(ContextCompat.getColor(m_context,
                          R.color.cal_clr_white_smoke), 2);
                        break;
                }
            }
        }
        @Override
        public void updateLeftPage(CALCurlPage page, final Bitmap textureBitmap, final int width, final int height, final int index) {}
        @Override
        public void updateRightPage(CALCurlPage page, final Bitmap textureBitmap, final int width, final int height, final int index) {}
    }
    private class SizeChangedObserver implements CALCurlView.SizeChangedObserver {
        @Override
        public void onSizeChanged(final int w, final int h) {
            // While paused, size changes are ignored entirely, including the index reset below.
            if (isFragmentPaused) {
                return;
            }
            isLandscape = isLandscape();
            // The log marks such a callback as not a real landscape size: one whose shape
            // disagrees with the current orientation. It is skipped so mScreenMode is never
            // derived from it.
            if ((isLandscape && w < h) || (!isLandscape && w > h)) {
                Log.e(TAG, "CurlSizeChangedObserver--->Filtered, cause it is not real landscape");
                return;
            }
            getActionBarHeight();
            // Landscape always uses mode 0 whatever the position. Portrait gives 2 at index 0 and
            // 1 at m_PB_count - 1. Anywhere else the left-page flag decides, 1 for left and 2
            // otherwise.
            if (isLandscape) {
                isLandscape = true;
                mScreenMode = 0;
            } else {
                isLandscape = false;
                if (m_PB_curIndex == 0)
                    mScreenMode = 2;
                else if (m_PB_curIndex == m_PB_count - 1)
                    mScreenMode = 1;
                else {
                    if (m_bIsLeftPage) {
                        mScreenMode = 1;
                    } else {
                        mScreenMode = 2;
                    }
                }
            }
            // The reset happens before updateLayout and doUIRefresh, so neither runs with an index
            // past m_PB_count.
            if (m_PB_curIndex > m_PB_count) {
                Log.e(TAG, "SizeChangedObserver--->m_PB_curIndex > m_PB_count! m_PB_curIndex = " + m_PB_curIndex + ", m_PB_count = " + m_PB_count);
                setIndexOfBook(0);
            }
            updateLayout();
            doUIRefresh();
            if (w > h) {
                mCurlView.setViewMode(2);
            } else {
                mCurlView.setViewMode(2);
            }

            // This second pass runs only after this callback returns. It checks the orientation
            // again at that point and redoes layout and refresh only if it is still landscape.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(isLandscape()) {
                        updateLayout();
                        doUIRefresh();
                    }
                }
            });
        }
    }
}
