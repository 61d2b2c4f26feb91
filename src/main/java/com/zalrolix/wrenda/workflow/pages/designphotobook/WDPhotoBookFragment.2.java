package com.zalrolix.wrenda.workflow.pages.designphotobook;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.WDLayoutMenuTabView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDBackgroundColorAndPatternMenuView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.addremovepage.WDPageNumberDialog;
import com.zalrolix.wrenda.workflow.pages.designphotobook.animation.CurlView;

import java.lang.ref.SoftReference;

public class WDPhotoBookFragment extends WDPageBaseFragment
    implements
        WDLayoutMenuTabView.OnLayoutChangedListener,
        WDBackgroundColorAndPatternMenuView.BackgroundColorMenuListener,
        WDPageNumberDialog.IQuantityUpdate {
    public static final String TAG;
    private View m_rootView;
    private int mDisplayMode_Portrait = 0; // Current Portrait Display Mode.
    private boolean m_bIsLeftPage = false;
    ///// CurlViews related parameters
    private LinearLayout mPageLeft;
    private LinearLayout mPageRight;
    private LinearLayout mSpineLayout;
    private ImageView mLeftWarning;
    private ImageView mRightWarning;
    private WDPageView mPageLeftObj;
    private WDPageView mPageRightObj;
    private CurlView mCurlView; // The CurlView used to render 2D curl page.
    private RectF m_slot_CurlPage_Margin = new RectF();
    private CurlPageProvider mCurlPageProvider = new CurlPageProvider();
    private View[] mCurlViews = new View[6];
    private Bitmap[] mCurlDatas = new Bitmap[6];
    private int mViewWidth = 0; // CurlView主体宽度
    private int mViewHeight = 0; // CurlView主体高度
    private SoftReference<View>[] mCurlViewsCache; // 缓存.
    private WDPageView fakePageView;

    float pageW;
    float pageH;
    float pageW_port;
    float pageH_port;

    ////// PhotoBook related parameters(横屏模式)
    private int m_PB_count = 0; // 页码总数
    private int m_PB_curIndex = 0; // 页码当前索引, 可读可写
    private int m_PB_lastIndex = 0; // 页码上一个索引
    private boolean m_isBookCentered = true; // 图书是否居中(横屏模式)
    boolean m_isFlipToRear = false;

    boolean m_isDirectFlip = false;
    private boolean m_bNeedRefreshPageView = false; //是否需要强制刷新PageView

    private WDPageView menu_PageView;

    private void initRealView(View v) {
        /*
         * 首页,末页只显示单面.
         */
        if (m_PB_curIndex < 0 || m_PB_curIndex > m_PB_count) {
            Log.d(TAG, "initRealView--->m_PB_curIndex>m_PB_count! m_PB_curIndex = " + m_PB_curIndex);
            return;
        }

        if (!isAdded()) {
            Log.e(TAG, "initRealView: is not attached to activity");
            return;
        }
        Log.d("pagination", "initRealView--->m_PB_curIndex = " + m_PB_curIndex);
        // 释放旧资源,设置新资源
        mPageLeft.removeAllViews();
        mPageRight.removeAllViews();

        mLeftWarning.setVisibility(View.GONE);
        mRightWarning.setVisibility(View.GONE);

        View vleft = null, vright = null;

        // Spread index runs 0..m_PB_count. Index 0 is the cover, shown on the right only; index
        // m_PB_count is the rear, shown on the left only; any other index i shows pages 2i-1 and
        // 2i, so spread 3 shows pages 5 and 6.
        if (m_PB_curIndex == 0) {
            // 显示封面(只显示右面)
            mPageLeft.setBackgroundColor(Color.TRANSPARENT);

            vright = getRealViewByIndex(m_PB_curIndex);
            mPageRight.addView(vright);

            //show fake spine with the newly added page
            if (isShowSpine(m_PB_curIndex)) {
                WDPageView.WDPageViewFlag flag = new WDPageView.WDPageViewFlag();
                flag.setNeedShowAdd(true);
                flag.setMultiPreviewMode(true);
                flag.setSpineView(true);
                fakePageView = (WDPageView) WDPageViewProvider.instance().getViewByIndex(m_context, ((WDPageView) vright).getWDPage(), (int) pageW, (int) pageH, null, flag);
                try {
                    if (mSpineLayout.getChildCount() > 0) {
                        mSpineLayout.removeAllViews();
                    }
                    // A view can have only one parent, and addView throws if the fake spine page
                    // is still attached elsewhere.
                    if (fakePageView.getParent() != null) {
                        ((ViewGroup) fakePageView.getParent()).removeView(fakePageView);
                    }
                    mSpineLayout.addView(fakePageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (vright != null) {
                menu_PageView = ((WDPageView) (vright));
            }

            final View param_vright = vright;
            // 更新低分辨率警告
            Runnable update = new Runnable() {
                @Override
                public void run() {
                    if (param_vright instanceof WDPageView && ((WDPageView) param_vright).hasLowResolutionPhotoSlot()) {
                        mRightWarning.setVisibility(View.VISIBLE);
                    }
                }
            };
            // The warning check is posted to this thread's handler, so it runs after this method
            // returns. Both warnings were hidden above, so a page without low-resolution slots
            // leaves its warning hidden.
            new Handler().post(update);
        } else if (m_PB_curIndex == m_PB_count) {
            // 显示封底(只显示左面)
            vleft = getRealViewByIndex(m_PB_curIndex * 2 - 1);
            mPageLeft.addView(vleft);
            mPageRight.setBackgroundColor(Color.TRANSPARENT);

            if (vleft != null) {
                menu_PageView = ((WDPageView) (vleft));
            }
        } else {
            // 左页
            vleft = getRealViewByIndex(m_PB_curIndex * 2 - 1);
            mPageLeft.addView(vleft);

            final View param_vleft = vleft;
            // 更新低分辨率警告
            Runnable update = new Runnable() {
                @Override
                public void run() {
                    if (param_vleft instanceof WDPageView && ((WDPageView) param_vleft).hasLowResolutionPhotoSlot()) {
                        mLeftWarning.setVisibility(View.VISIBLE);
                    }
                }
            };
            new Handler().post(update);
            if (null != WDPhotoBookManager.getInstance().getCurrentPhotoBook()) {
                mPageLeft.setBackgroundColor(((WDPageView) vleft).getWDPage().getBgColor());
            }

            // 右页
            vright = getRealViewByIndex(m_PB_curIndex * 2);
            mPageRight.addView(vright);

            final View param_vright = vright;
            // 更新低分辨率警告
            Runnable updater = new Runnable() {
                @Override
                public void run() {
                    if (param_vright instanceof WDPageView && ((WDPageView) param_vright).hasLowResolutionPhotoSlot()) {
                        mRightWarning.setVisibility(View.VISIBLE);
                    }
                }
            };
            new Handler().post(updater);
            if (null != WDPhotoBookManager.getInstance().getCurrentPhotoBook()) {
                mPageRight.setBackgroundColor(((WDPageView) vright).getWDPage().getBgColor());
            }
        }

        Log.d("pagination", "initRealView--->vleft = " + vleft + ", vright = " + vright);

        String strInfo = "";
        if (vleft != null) {
            strInfo = strInfo + "l = " + ((WDPageView) vleft).getPageIndex() + ", ";
        }
        if (vright != null) {
            strInfo = strInfo + "r = " + ((WDPageView) vright).getPageIndex() + ", ";
        }
        Log.d(TAG, "RealViews : " + strInfo);

        try {
            WDPhotoBookListener listener = new WDPhotoBookListener();
            mPageLeftObj = (WDPageView) vleft;
            if (mPageLeftObj != null)
                mPageLeftObj.setPhotoBookListener(listener);
            mPageRightObj = (WDPageView) vright;
            if (mPageRightObj != null)
                mPageRightObj.setPhotoBookListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyPhotoBookChanged() {
        new WDPhotoBookListener().onPhotoBookChanged(0);
    }

    // 刷新当前页面(仅横屏模式)
    public void doUIRefresh(boolean isNeedRefreshContinue) {
        if (isLandscape()) {
            doUIRefresh(m_PB_curIndex, isNeedRefreshContinue);
        } else {
            Log.e(TAG, "doUIRefresh--->Portrait mode!");
        }

    }

    @Override
    public void doUIRefresh() {
        doUIRefresh(true);
    }

    // 重设图书页码
    public void doUIRefresh(final int index, boolean isNeedRefreshContinue) {
        // The flag is true only while this refresh runs.
        m_bNeedRefreshPageView = true;

        if (isNeedRefreshContinue) {
            // The cache is rebuilt with one slot per page, and the spread count is half the page
            // count: 20 pages give 10 spreads.
            mCurlViewsCache = new SoftReference[WDPageViewProvider.instance().getPageCount()];
            setCountOfBook(WDPageViewProvider.instance().getPageCount() / 2);
        }

        // 初始化PhotoBook view
        initRealView(m_rootView);

        updateTitleByPageIndex(index);

        // 初始化CurlView
        initCurlViews(index);

        // 在下一帧强制选中index
        Handler h = new Handler();
        // The CurlView index is set on the next message, after this method has returned. Slot 0 is
        // used for the cover and slot 2 for any other spread, the same rule initCurlViewCtrl and
        // doCurlPageChanged use.
        h.post(new Runnable() {

            @Override
            public void run() {
                if (index == 0) {
                    mCurlView.setCurrentIndex(0);
                } else {
                    mCurlView.setCurrentIndex(2);
                }

            }

        });

        m_bNeedRefreshPageView = false;
    }

    private void forceCloseBackgroundColorMenu() {
        if (getActivity() != null
            && getActivity() instanceof WDDesignPhotoBookActivity
            && ((WDDesignPhotoBookActivity) getActivity()).isBackgroundColorMenuPresent()) {
            ((WDDesignPhotoBookActivity) getActivity()).showBackgroundcolorMenu(false);
            ((WDDesignPhotoBookActivity) getActivity()).showCommonMenu(true, null);
        }
    }

    // 页面变化后的回调
    private void doCurlPageChanged() {
        Log.d(TAG, "onCurlPageChanged--->" + m_slot_CurlPage_Margin);

        // Bitmaps are rebuilt for the new spread before the CurlView index is reset. Touch is
        // re-enabled only after the real view is shown again.
        initCurlViews(m_PB_curIndex);

        if (m_PB_curIndex == 0) {
            mCurlView.setCurrentIndex(0);
        } else {
            mCurlView.setCurrentIndex(2);
        }
        // The last index is updated only here, after a page change has finished.
        m_PB_lastIndex = m_PB_curIndex;
        Log.d(TAG, "onCurlPageChanged--->2 m_PB_lastIndex = " + m_PB_lastIndex + ", m_PB_curIndex = " + m_PB_curIndex);

        updateTitleByPageIndex(m_PB_curIndex);
        // 隐藏CurlView
        hideCurlView(true);
        // 渲染常规View
        hideRealView(false);

        // 允许点击CurlView
        mCurlView.setEnableTouch(true);
    }

    /**
     * 初始化CurlView构件.
     */
    private void initCurlViewCtrl(View vRoot) {
        // Find the CurlView ui element
        if (mCurlView == null) {
            // The CurlView is looked up once; the listeners and provider are bound again on every
            // call.
            mCurlView = (CurlView) vRoot.findViewById(R.id.curl);
        }

        // Bind the page listener, page provider and size observer
        mCurlView.setCurlPageListener(new CurlPageObserver());
        mCurlView.setPageProvider(mCurlPageProvider);
        mCurlView.setSizeChangedObserver(new SizeChangedObserver());

        mCurlView.setCurrentIndex(m_PB_curIndex == 0 ? 0 : 2);
        // This starting clear color is replaced by updateCurlViewBackgroundColor.
        mCurlView.setClearColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke));
        mCurlView.setDisplayMetrix(metrics);

    }

    /**
     * 动态更新CurlView的背景色.
     */
    public void updateCurlViewBackgroundColor(final int iBackColor) {
        // Before the CurlView is found this does nothing, and the colors are not applied later.
        if (mCurlView != null) {
            // 图书外边背景色
            mCurlView.setBackgroundColor(iBackColor);

            // 图书内页空出部分
            mCurlView.setClearColor(iBackColor);
        }
    }

    private Bitmap getCachedBmpOfView(View v) {
        // A null slot yields a null bitmap, so empty curl slots stay blank.
        if (null == v) {
            Log.e(TAG, "getCachedBmpOfView--->v==null!");
            return null;
        }

        int globalWidth = mViewWidth;
        int globalHeight = mViewHeight;

        // In portrait display mode 1 the bitmap uses the portrait page size instead of the
        // CurlView size.
        if (!isLandscape && mDisplayMode_Portrait == 1) {
            globalWidth = (int) pageW_port;
            globalHeight = (int) pageH_port;
        }

        // -2 is passed when there is no current photo book or the view has no page.
        int iBgColor = -2;
        if ((v instanceof WDPageView) && WDPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
            iBgColor = ((WDPageView) v).getWDPage() != null ? ((WDPageView) v).getWDPage().getBgColor() : -2;
        }

        return CommonUtils.getCachedBmpOfView(v, globalWidth, globalHeight, iBgColor);
    }

    private Bitmap getBitmapFlipper(Bitmap originBitmap) {

        return CommonUtils.getBitmapFlipper(originBitmap);
    }

    /**
     * 生成翻页效果所需的视图位图(mCurlView无关联,它会自动生成)
     */
    private void initCurlViews(final int index) {
        Log.d(TAG, "initCurlViews--->index = " + index);
        // 初始化翻页动画及内部的view.
        getCurlViewsByIndex(index);

        // There are always six curl slots. If one throws, the error is logged and that slot keeps
        // its previous bitmap.
        for (int i = 0; i < 6; i++) {
            try {
                if (mCurlViews[i] == null) {
                    Log.e(TAG, "initCurlViews--->index = " + index + ", i = " + i);
                }

                mCurlDatas[i] = getCachedBmpOfView(mCurlViews[i]);
            } catch (Exception e) {
                Log.e(TAG, "initCurlViews--->Exception");
            }

        }

    }

    // 直接切换到指向页面
    private void initPageToIndex(int index) {
        Log.e(TAG, "initPageToIndex--->index = " + index);
        // The book is centred only away from the cover.
        m_isBookCentered = index > 0;
        setIndexOfBook(index);
        initRealView(m_rootView);
        initCurlViews(m_PB_curIndex);
        mCurlView.setCurrentIndex(m_PB_curIndex == 0 ? 0 : 2);
    }

    // 翻到头部(index==0)
    public void flipToFront() {
        if (isLandscape) {
            if (m_PB_curIndex == 0) {
                return;
            }
            // On the rear spread only the left page is shown. The book is scrolled by -0.25 first,
            // and the flip starts only when that animation ends.
            if (m_PB_curIndex == m_PB_count) {
                hideCurlView(false);
                hideRealView(true);

                m_isDirectFlip = true;
                pageScrollAnimator(-0.25f, new IWDAnimationListener() {

                    @Override
                    public void OnAnimationStart() {

                    }

                    @Override
                    public void OnAnimationEnd() {
                        doFlipToFront();
                    }

                });
                return;
            }
        }
        doFlipToFront();
    }

    private void doFlipToFront() {
        if (m_PB_curIndex <= 0) {
            Log.e(TAG, "flipToFront--->index<=0");
            return;
        }

        Log.e(TAG, "flipToFront");

        // A flip to the front always clears the rear-flip flag.
        m_bIsLeftPage = false;
        m_isFlipToRear = false;

        // 显示CurlView,隐藏常规View
        hideCurlView(false);
        hideRealView(true);

        // Flipping from the rear needs only two curl pages; from an inner spread four are needed.
        mCurlPageProvider.setPageCount(m_PB_curIndex == m_PB_count ? 2 : 4);

        mCurlViews[0] = null;
        mCurlViews[1] = getCurlViewByIndex(0);

        mCurlDatas[0] = getCachedBmpOfView(mCurlViews[0]);
        mCurlDatas[1] = getCachedBmpOfView(mCurlViews[1]);

        mCurlView.updatePages();

        initPhotoBookDatas();
        // The book index is moved to 0 at once, but the curl animation only starts 500 ms later.
        // After prevPage the provider shrinks to the two pages of the cover spread.
        setIndexOfBook(0);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mCurlView.prevPage();
                mCurlPageProvider.setPageCount(2);
                mCurlView.setCurrentIndexNotRender(0);

            }

        }, 500);
    }

    public void flipToRear(final int lastPageIndex) {
        if (isLandscape) {
            if (m_PB_curIndex == 0) {

                hideCurlView(false);
                hideRealView(true);

                m_isDirectFlip = true;
                // From the cover the book scrolls the other way (+0.25) before flipping to the
                // rear.
                pageScrollAnimator(0.25f, new IWDAnimationListener() {

                    @Override
                    public void OnAnimationStart() {

                    }

                    @Override
                    public void OnAnimationEnd() {
                        doFlipToRear(lastPageIndex);
                    }

                });

                return;
            }
            if (m_PB_curIndex == m_PB_count) {
                hideCurlView(false);
                hideRealView(true);

                m_isDirectFlip = true;
                pageScrollAnimator(-0.25f, new IWDAnimationListener() {

                    @Override
                    public void OnAnimationStart() {

                    }

                    @Override
                    public void OnAnimationEnd() {
                        doFlipToRear(lastPageIndex);
                    }

                });
                return;
            }
            // One spread before the rear only needs a full refresh, not a flip animation.
            if (m_PB_curIndex == m_PB_count - 1) {
                doUIRefresh(true);
                return;
            }

        }
        doFlipToRear(lastPageIndex);
    }

    // 翻到尾部
    private void doFlipToRear(final int lastPageIndex) {
        // An index past the rear spread stops here before any state changes.
        if (m_PB_curIndex > m_PB_count) {
            Log.e(TAG, "flipToRear--->index>m_PB_count");
            return;
        }
        Log.e(TAG, "flipToRear--->lastPageIndex = " + lastPageIndex);
        m_isFlipToRear = true;
        // 获得目前页面总数
        int allUIPageSize = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getAllUIPageCount();

        mCurlViewsCache = new SoftReference[WDPageViewProvider.instance().getPageCount()];
        setCountOfBook(WDPageViewProvider.instance().getPageCount() / 2);

        // m_PB_count was just recomputed, so this test uses the fresh page count. It is true when
        // the book already sits on its last spread: the rear for an even page count, or one spread
        // before it for an odd one.
        if ((m_PB_curIndex == m_PB_count && !isPageCountOddNumber())
            || (m_PB_curIndex == (m_PB_count - 1) && isPageCountOddNumber())) {
            if (isPageCountOddNumber()) {
                mCurlViewsCache = new SoftReference[WDPageViewProvider.instance().getPageCount()];
                mCurlPageProvider.setPageCount(2);

                // For an odd page count the last spread is built from UI pages allUIPageSize-5 and
                // -4, with page allUIPageSize-1 in slot 2. With 21 UI pages that is pages 16, 17
                // and 20.
                mCurlViews[0] = getCurlViewByIndex(allUIPageSize - 5);
                mCurlViews[1] = getCurlViewByIndex(allUIPageSize - 4);
                mCurlViews[2] = getCurlViewByIndex(allUIPageSize - 1);

                mCurlDatas[0] = getCachedBmpOfView(mCurlViews[0]);
                mCurlDatas[1] = getCachedBmpOfView(mCurlViews[1]);
                mCurlDatas[2] = getCachedBmpOfView(mCurlViews[2]);

                mCurlView.updatePages();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mCurlView.prevPage();
                        mCurlPageProvider.setPageCount(2);
                        mCurlView.setCurrentIndexNotRender(0);
                    }

                }, 500);
            } else {
                mCurlView.prevPage();
            }

            hideCurlView(false);
            hideRealView(true);
        } else {
            // 显示CurlView,隐藏常规View
            hideCurlView(false);
            hideRealView(true);

            // Coming from the cover there is no left spread, so slots 0 to 2 stay empty and slot 3
            // holds the cover.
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

            if (isPageCountOddNumber()) {
                mCurlViews[4] = getCurlViewByIndex(allUIPageSize - 5);
                mCurlViews[5] = getCurlViewByIndex(allUIPageSize - 4);
            } else {
                // For an even count the final spread is UI pages allUIPageSize-3 and -2; with 20
                // UI pages that is pages 17 and 18.
                mCurlViews[4] = getCurlViewByIndex(allUIPageSize - 3);
                mCurlViews[5] = getCurlViewByIndex(allUIPageSize - 2);
            }

            mCurlDatas[4] = getCachedBmpOfView(mCurlViews[4]);
            mCurlDatas[5] = getCachedBmpOfView(mCurlViews[5]);

            mCurlView.setCurrentIndex(2);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The flip runs 500 ms after the bitmaps are set. The book index is then set
                    // to the spread the animation lands on, and the provider goes back to four
                    // pages at index 2 without another render.
                    mCurlView.nextPage();

                    if (m_PB_curIndex == m_PB_count) {
                        setIndexOfBook(m_PB_count - 1);
                    } else {
                        if (isPageCountOddNumber()) {
                            setIndexOfBook(m_PB_count - 3);
                        } else {
                            setIndexOfBook(m_PB_count - 2);
                        }
                    }

                    mCurlPageProvider.setPageCount(4);
                    mCurlView.setCurrentIndexNotRender(2);
                }

            }, 500);
        }

    }
}
