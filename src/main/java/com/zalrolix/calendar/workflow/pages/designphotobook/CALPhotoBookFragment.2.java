package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.core.content.ContextCompat;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundThemesView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.CALLayoutMenuTabView;
import com.zalrolix.calendar.workflow.pages.designphotobook.addremovepage.CALPageNumberDialog;
import com.zalrolix.calendar.workflow.pages.designphotobook.animation.CALCurlView;

import java.lang.ref.SoftReference;

/**
 * Landscape shows the book as spreads, with real page views in mPageLeft and mPageRight; a curl
 * view is shown over them only while a page turn is drawn from cached bitmaps.
 */
public class CALPhotoBookFragment extends CALPageBaseFragment implements CALLayoutMenuTabView.OnLayoutChangedListener, CALBackgroundThemesView.BackgroundColorMenuListener, CALPageNumberDialog.IQuantityUpdate {
    public static final String TAG;

    private View m_rootView;

    //For Curl view
    private CALCurlView mCurlView;

    // Warning icon for low-resolution photo
    private ImageView mLeftWarning, mRightWarning;

    private CALPageView menu_PageView;

    private CALPageView fakePageView;

    private LinearLayout mPageLeft, mPageRight, mSpineLayout;

    private CALPageView mPageLeftObj;
    private CALPageView mPageRightObj;

    float pageW, pageH;
    float pageW_port, pageH_port;

    private int mDisplayMode_Portrait = 0;
    private boolean m_bIsLeftPage = false;

    private RectF m_slot_CurlPage_Margin = new RectF();

    private CurlPageProvider mCurlPageProvider = new CurlPageProvider();

    /**
     * Six curl slots, filled together with the bitmaps in mCurlDatas at the same indexes.
     */
    private View mCurlViews[] = new View[6];
    private SoftReference<View>[] mCurlViewsCache;
    private Bitmap mCurlDatas[] = new Bitmap[6];
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    /**
     * Spreads run from 0 (cover) to m_PB_count inclusive.
     */
    private int m_PB_count = 0;
    private int m_PB_curIndex = 0;
    private int m_PB_lastIndex = 0;
    boolean m_isFlipToRear = false;
    boolean m_isDirectFlip = false;
    private boolean m_bNeedRefreshPageView = false;
    private boolean m_isBookCentered = true;



    public CALPageView getRightPageViewObj() {
        return mPageRightObj;
    }


    private void initPhotoBookDatas() {
        mCurlViewsCache = new SoftReference[CALPageViewProvider.instance().getPageCount()];
        setCountOfBook(CALPageViewProvider.instance().getPageCount() / 2);
        setIndexOfBook(0);
    }

    private void initRealView(final View v) {
        // An index equal to m_PB_count is accepted because it is the closing spread, which has
        // only a left page.
        if (m_PB_curIndex<0 || m_PB_curIndex> m_PB_count) {
            Log.d(TAG, "initRealView--->m_PB_curIndex>m_PB_count! m_PB_curIndex = " + m_PB_curIndex);
            return;
        }

        if (!isAdded()) {
            Log.e(TAG, "initRealView: is not attached to activity");
            return;
        }

        if (getResources() == null) {
            Log.e(TAG, "initRealView--->getResources==null");
            return;
        }

        Log.d("pagination", "initRealView--->m_PB_curIndex = " + m_PB_curIndex);
        mPageLeft.removeAllViews();
        mPageRight.removeAllViews();

        mLeftWarning.setVisibility(View.GONE);
        mRightWarning.setVisibility(View.GONE);

        final View finalVleft, finalVright;
        // Spread 0 has only a right page, so the left half is cleared to transparent.
        if (m_PB_curIndex == 0) {
            finalVleft = null;
            mPageLeft.setBackgroundColor(0);

            finalVright = getRealViewByIndex(m_PB_curIndex);
            mPageRight.addView(finalVright);
            // The spine gets its own page view built from the right page's WDPage with spine and
            // preview flags, not the right page view itself.
            if (isShowSpine(m_PB_curIndex)) {
                CALPageView.WDPageViewFlag flag = new CALPageView.WDPageViewFlag();
                flag.setNeedShowAdd(true);
                flag.setMultiPreviewMode(true);
                flag.setSpineView(true);
                fakePageView = (CALPageView) CALPageViewProvider.instance().getViewByIndex(m_context, ((CALPageView) finalVright).getWDPage(), (int)pageW, (int)pageH, null, flag);
                try {
                    if (mSpineLayout.getChildCount() > 0)
                        mSpineLayout.removeAllViews();
                    // A view can have only one parent, so it is detached before being added to the
                    // spine layout.
                    if (fakePageView.getParent() != null)
                        ((ViewGroup) fakePageView.getParent()).removeView(fakePageView);
                    mSpineLayout.addView(fakePageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (finalVright != null)
                menu_PageView = (CALPageView) finalVright;
            // Posted so the low-resolution check runs on a later pass of the main loop, after the
            // page has been added; both warnings were hidden above.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (finalVright instanceof CALPageView && ((CALPageView) finalVright).hasLowResolutionPhotoSlot()) {
                        mRightWarning.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else if (m_PB_curIndex == m_PB_count) {
            // The last spread keeps only its left page; with m_PB_count 5 that is page 9.
            finalVleft = getRealViewByIndex(m_PB_curIndex * 2 - 1);
            mPageLeft.addView(finalVleft);
            finalVright = null;
            mPageRight.setBackgroundColor(0);

            if (finalVleft != null)
                menu_PageView = (CALPageView) finalVleft;
        } else {
            // A middle spread pairs page 2i-1 on the left with page 2i on the right, so spread 2
            // shows pages 3 and 4.
            finalVleft = getRealViewByIndex(m_PB_curIndex * 2 - 1);
            mPageLeft.addView(finalVleft);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (finalVleft instanceof CALPageView && ((CALPageView) finalVleft).hasLowResolutionPhotoSlot()) {
                        mLeftWarning.setVisibility(View.VISIBLE);
                    }
                }
            });
            if (CALPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
                mPageLeft.setBackgroundColor(((CALPageView) finalVleft).getWDPage().getBgColor());
            }
            finalVright = getRealViewByIndex(m_PB_curIndex * 2);
            mPageRight.addView(finalVright);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (finalVright instanceof CALPageView && ((CALPageView) finalVright).hasLowResolutionPhotoSlot()) {
                        mRightWarning.setVisibility(View.VISIBLE);
                    }
                }
            });
            if (CALPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
                mPageRight.setBackgroundColor(((CALPageView) finalVright).getWDPage().getBgColor());
            }
        }

        Log.d("pagination", "initRealView--->vleft = " + finalVleft + ", vright = " + finalVright);
        String strInfo = "";
        if (finalVleft != null) {
            strInfo += "l = " + ((CALPageView) finalVleft).getPageIndex() + ", ";
        }
        if (finalVright != null) {
            strInfo += "r = " + ((CALPageView) finalVright).getPageIndex() + ", ";
        }
        Log.d(TAG, "RealViews : " + strInfo);

        try {
            // Both pages of the spread share one listener instance.
            WDPhotoBookListener photoBookListener = new WDPhotoBookListener();
            mPageLeftObj = (CALPageView) finalVleft;
            if (mPageLeftObj != null) {
                mPageLeftObj.setPhotoBookListener(photoBookListener);
            }

            mPageRightObj = (CALPageView) finalVright;
            if (mPageRightObj != null) {
                mPageRightObj.setPhotoBookListener(photoBookListener);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyPhotoBookChanged() {
        WDPhotoBookListener photoBookListener = new WDPhotoBookListener();
        photoBookListener.onPhotoBookChanged(0);
    }

    public void doUIRefresh(boolean isNeedRefreshCache) {
        if (isLandscape()) {
            doUIRefresh(m_PB_curIndex, isNeedRefreshCache);
        } else {
            Log.e(TAG, "doUIRefresh--->Portrait mode!");
        }
    }

    @Override
    public void doUIRefresh() {
        doUIRefresh(true);
    }

    public void doUIRefresh(final int index, boolean isNeedRefreshCache) {
        m_bNeedRefreshPageView = true;
        if (isNeedRefreshCache) {
            // Replacing the array drops every cached page view; the spread count uses integer
            // division, so 11 pages give 5.
            mCurlViewsCache = new SoftReference[CALPageViewProvider.instance().getPageCount()];
            setCountOfBook(CALPageViewProvider.instance().getPageCount() / 2);
        }
        initRealView(m_rootView);
        updateTitleByPageIndex(index);
        initCurlViews(index);

        // The curl view sits at position 0 for the cover and 2 for every other spread; this is
        // posted so it runs after the rebuild above.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mCurlView.setCurrentIndex(index == 0 ? 0 : 2);
            }
        });

        // The flag is true only while this method runs; posted work sees it already cleared.
        m_bNeedRefreshPageView = false;
    }

    private void forceCloseBackgroundColorMenu() {
        if (getActivity() != null && getActivity() instanceof CALDesignPhotoBookActivity) {
            if (((CALDesignPhotoBookActivity) getActivity()).isBackgroundColorMenuPresent()) {
                ((CALDesignPhotoBookActivity) getActivity()).showBackgroundcolorMenu(false);
                ((CALDesignPhotoBookActivity) getActivity()).showCommonMenu(true, null);
            }
        }
    }

    private void doCurlPageChanged() {
        Log.d(TAG, "onCurlPageChanged--->" + m_slot_CurlPage_Margin);

        // Bitmaps for the new spread are rebuilt before the curl view is hidden and touch is
        // re-enabled, so the next drag starts from the current spread.
        initCurlViews(m_PB_curIndex);
        mCurlView.setCurrentIndex(m_PB_curIndex == 0 ? 0 : 2);

        m_PB_lastIndex = m_PB_curIndex;
        Log.d(TAG, "onCurlPageChanged--->2 m_PB_lastIndex = " + m_PB_lastIndex + ", m_PB_curIndex = " + m_PB_curIndex);

        updateTitleByPageIndex(m_PB_curIndex);

        hideCurlView(true);
        hideRealView(false);
        mCurlView.setEnableTouch(true);
    }

    private void initCurlViewCtrl(View parent) {
        // The view is looked up once, but listeners and the provider are reinstalled on every
        // call.
        if (mCurlView == null) {
            mCurlView = (CALCurlView) parent.findViewById(R.id.curl);
        }

        mCurlView.setCurlPageListener(new CurlPageObserver());
        mCurlView.setPageProvider(mCurlPageProvider);
        mCurlView.setSizeChangedObserver(new SizeChangedObserver());
        mCurlView.setCurrentIndex(m_PB_curIndex == 0 ? 0 : 2);

        mCurlView.setClearColor(ContextCompat.getColor(m_context, R.color.cal_clr_white_smoke));

        mCurlView.setDisplayMetrix(metrics);
    }

    public void updateCurlViewBackgroundColor(int color) {
        if (mCurlView != null) {
            mCurlView.setBackgroundColor(color);
            // Both the view background and the clear color are set so the area outside the pages
            // matches.
            mCurlView.setClearColor(color);
        }
    }

    private Bitmap getCachedBmpOfView(View v) {
        if (v == null) {
            Log.e(TAG, "getCachedBmpOfView--->v==null!");
            return null;
        }
        int viewWidth;
        int viewHeight;
        // Single-page portrait mode uses the portrait page size; every other mode uses the size
        // reported by the size observer.
        if (!isLandscape && mDisplayMode_Portrait == 1) {
            viewWidth = (int) pageW_port;
            viewHeight = (int) pageH_port;
        } else {
            viewWidth = mViewWidth;
            viewHeight = mViewHeight;
        }

        // -2 is passed unchanged when the view is not a page view, no photo book is loaded, or the
        // page has no WDPage.
        int color = -2;
        if (v instanceof CALPageView && CALPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {

            CALPageView pageView = (CALPageView) v;

            if (pageView.getWDPage() != null) {
                color = pageView.getWDPage().getBgColor();
            }

        }
        return CommonUtils.getCachedBmpOfView(v, viewWidth, viewHeight, color);
    }
    private Bitmap getBitmapFlipper( Bitmap src){
        return CommonUtils.getBitmapFlipper(src);
    }
    private void initCurlViews(int pageIndex) {
        Log.d(TAG, "initCurlViews--->index = " + pageIndex);
        getCurlViewsByIndex(pageIndex);
        // All six slots are refreshed. A null view gives a null bitmap, and a slot that throws
        // keeps its previous bitmap so the others still update.
        for (int i = 0; i < 6; i++) {
            try {
                if (mCurlViews[i] == null) {
                    Log.e(TAG, "initCurlViews--->index = " + pageIndex + ", i = " + i);
                }
                mCurlDatas[i] = getCachedBmpOfView(mCurlViews[i]);

            } catch (Exception e) {
                Log.e(TAG, "initCurlViews--->Exception");
            }
        }
    }

    private void initPageToIndex(int index) {
        Log.e(TAG, "initPageToIndex--->index = " + index);
        // Only the cover leaves the book off-center.
        if (index > 0) {
            m_isBookCentered = true;
        } else {
            m_isBookCentered = false;
        }

        setIndexOfBook(index);
        initRealView(m_rootView);

        initCurlViews(m_PB_curIndex);
        mCurlView.setCurrentIndex(m_PB_curIndex == 0 ? 0 : 2);
    }

    public void flipToFront() {
        if (isLandscape) {
            if (m_PB_curIndex == 0) {
                return;
            }
            // On the last spread the book is first scrolled back a quarter width with the curl
            // view showing, and the flip starts when that animation ends.
            if (m_PB_curIndex == m_PB_count) {
                hideCurlView(false);
                hideRealView(true);
                m_isDirectFlip = true;
                pageScrollAnimator(-0.25f, new ICALAnimationListener() {
                    @Override
                    public void OnAnimationStart() {

                    }
                    @Override
                    public void OnAnimationEnd() {
                        doFlipToFront();
                    }
                });
            } else {
                doFlipToFront();
            }
        } else {
            doFlipToFront();
        }
    }

    private void doFlipToFront() {
        if (m_PB_curIndex <= 0) {
            Log.e(TAG, "flipToFront--->index<=0");
            return;
        }
        Log.e(TAG, "flipToFront");
        m_bIsLeftPage = false;
        m_isFlipToRear = false;
        hideCurlView(false);
        hideRealView(true);
        // Two curl pages are enough from the last spread; other spreads need four.
        mCurlPageProvider.setPageCount(m_PB_curIndex == m_PB_count ? 2 : 4);
        {
            // Slot 0 stays blank and slot 1 holds the cover, page 0.
            mCurlViews[0] = null;
            mCurlViews[1] = getCurlViewByIndex(0);

            mCurlDatas[0] = getCachedBmpOfView(mCurlViews[0]);
            mCurlDatas[1] = getCachedBmpOfView(mCurlViews[1]);
        }
        mCurlView.updatePages();
        // Book data is reset to the cover before the delayed flip runs, so the state already
        // points at spread 0.
        initPhotoBookDatas();
        setIndexOfBook(0);
        // The flip runs 500 ms after updatePages; the provider then shrinks to two pages and the
        // position is set to 0 without a redraw.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mCurlView.prevPage();
                mCurlPageProvider.setPageCount(2);
                mCurlView.setCurrentIndexNotRender(0);
            }
        }, 500);
    }

    public void flipToRear(final int lastPageIndex) {
        if (isLandscape) {
            // From the cover the book is first scrolled forward a quarter width, and the flip
            // starts when that animation ends.
            if (m_PB_curIndex == 0) {
                hideCurlView(false);
                hideRealView(true);
                m_isDirectFlip = true;
                pageScrollAnimator(0.25f, new ICALAnimationListener() {
                    @Override
                    public void OnAnimationStart() {

                    }
                    @Override
                    public void OnAnimationEnd() {
                        doFlipToRear(lastPageIndex);
                    }
                });
            } else if (m_PB_curIndex == m_PB_count) {
                hideCurlView(false);
                hideRealView(true);
                m_isDirectFlip = true;
                pageScrollAnimator(-0.25f, new ICALAnimationListener() {
                    @Override
                    public void OnAnimationStart() {

                    }
                    @Override
                    public void OnAnimationEnd() {
                        doFlipToRear(lastPageIndex);
                    }
                });
            } else if (m_PB_curIndex == m_PB_count - 1) {
                // From the spread before the last, the view is only refreshed, with no flip
                // animation.
                doUIRefresh(true);
            } else {
                doFlipToRear(lastPageIndex);
            }
        } else {
            doFlipToRear(lastPageIndex);
        }
    }

    private void doFlipToRear(int lastPageIndex) {
        if (m_PB_curIndex > m_PB_count) {
            Log.e(TAG, "flipToRear--->index>m_PB_count");
            return;
        }

        Log.e(TAG, "flipToRear--->lastPageIndex = " + lastPageIndex);
        m_isFlipToRear = true;

        // Requires a current photo book; pageMax comes from it, not from the provider count.
        int pageMax = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getAllUIPageCount();
        mCurlViewsCache = new SoftReference[CALPageViewProvider.instance().getPageCount()];
        setCountOfBook(CALPageViewProvider.instance().getPageCount() / 2);

        // This branch means the book is already on its final spread: the last index for an even
        // page count, the one before it for an odd count.
        if ((m_PB_curIndex == m_PB_count && !isPageCountOddNumber()) || (m_PB_curIndex == m_PB_count - 1 && isPageCountOddNumber())) {
            if (isPageCountOddNumber()) {
                {
                    mCurlViewsCache = new SoftReference[CALPageViewProvider.instance().getPageCount()];
                    //刷新缓存
                    mCurlPageProvider.setPageCount(2);//准备这个结构就好了
                    // With pageMax 11 these slots hold pages 6, 7 and 10.
                    mCurlViews[0] = getCurlViewByIndex(pageMax - 5);
                    mCurlViews[1] = getCurlViewByIndex(pageMax - 4);
                    mCurlViews[2] = getCurlViewByIndex(pageMax - 1);

                    mCurlDatas[0] = getCachedBmpOfView(mCurlViews[0]);
                    mCurlDatas[1] = getCachedBmpOfView(mCurlViews[1]);
                    mCurlDatas[2] = getCachedBmpOfView(mCurlViews[2]);
                }

                mCurlView.updatePages();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mCurlView.prevPage();
                        mCurlPageProvider.setPageCount(2);//准备这个结构就好了
                        mCurlView.setCurrentIndexNotRender(0);
                    }
                }, 500);
            } else {
                // For an even count the flip reuses the slots already prepared.
                mCurlView.prevPage();
            }
            hideCurlView(false);
            hideRealView(true);
        } else {
            hideCurlView(false);
            hideRealView(true);
            // Slots 0–3 are refilled only when starting from the cover; otherwise they keep the
            // bitmaps from the last initCurlViews.
            if (m_PB_curIndex == 0) {
                mCurlPageProvider.setPageCount(4);
                mCurlViews[0] = null;
                mCurlViews[1] = null;
                mCurlViews[2] = null;

                mCurlViews[3] = getCurlViewByIndex(0);
                mCurlDatas[0] = getCachedBmpOfView(mCurlViews[0]);
                mCurlDatas[1] = getCachedBmpOfView(mCurlViews[1]);
                mCurlDatas[2] = getCachedBmpOfView(mCurlViews[2]);
                mCurlDatas[3] = getCachedBmpOfView(mCurlViews[3]);

            }
            // The final pair comes from pageMax: 12 gives pages 9 and 10, and 13 gives pages 8 and
            // 9.
            if (isPageCountOddNumber()) {
                mCurlViews[4] = getCurlViewByIndex(pageMax - 5);
                mCurlViews[5] = getCurlViewByIndex(pageMax - 4);
            } else {
                mCurlViews[4] = getCurlViewByIndex(pageMax - 3);
                mCurlViews[5] = getCurlViewByIndex(pageMax - 2);
            }


            mCurlDatas[4] = getCachedBmpOfView(mCurlViews[4]);
            mCurlDatas[5] = getCachedBmpOfView(mCurlViews[5]);

            mCurlView.setCurrentIndex(2);


            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mCurlView.nextPage();

                    // m_PB_curIndex is read when this runs. With m_PB_count 6 the new index is 5
                    // from the last spread, 3 for an odd count, and 4 otherwise.
                    if (m_PB_curIndex == m_PB_count) {
                        setIndexOfBook(m_PB_count - 1);
                    } else if (isPageCountOddNumber()) {
                        setIndexOfBook(m_PB_count - 3);
                    } else {
                        setIndexOfBook(m_PB_count - 2);
                    }

                    mCurlPageProvider.setPageCount(4);
                    mCurlView.setCurrentIndexNotRender(2);
                }
            }, 500);

        }
    }
}
