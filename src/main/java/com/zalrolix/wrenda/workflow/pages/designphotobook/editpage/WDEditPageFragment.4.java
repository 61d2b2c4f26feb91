package com.zalrolix.wrenda.workflow.pages.designphotobook.editpage;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.WDLayoutMenuTabView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDBackgroundColorAndPatternMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDEditPhotoMenuView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageBaseFragment;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageViewProvider;
import com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage.DragAdapter;
import com.zalrolix.wrenda.workflow.pages.designphotobook.viewmodel.EditCaptionViewModel;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;

/**
 * Edit screen for one page. Three container sets (left, centre, right) each hold a background, a
 * spine view and a page view, and the set whose bg container is tagged 1 shows the current page.
 */
public class WDEditPageFragment extends WDPageBaseFragment  implements WDBackgroundColorAndPatternMenuView.BackgroundColorMenuListener, WDLayoutMenuTabView.OnLayoutChangedListener, WDEditPhotoMenuView.OnPhotoEditListener, ImageTouchView.ImageChangedListener{

    public static final String TAG;

    private WDPageView m_pageview;
    private WDPageView mFakePageView;
    private WDPageViewProvider m_viewProvider;
    private boolean m_bCaptionMode = false;
    private boolean m_bEditPhotoMode = false;
    /**
     * -1 until a page index is assigned. getCurPageIndex returns this value.
     */
    private int m_indexAfterSwipe = -1;
    private boolean autoShowEditCaption = false;
    private String autoShowSlotName = null;
    private float rootview_width;
    private float page_width;
    private float margin_top;
    private float margin_top_bg;

    private DeskRootView m_rootView;
    private FrameLayout mAlphaBgContainer;
    private FrameLayout mBetaBgContainer;
    private FrameLayout mGammaBgContainer;
    private FrameLayout mAlphaSpineViewContainer;
    private FrameLayout mCenterSpineViewContainer;
    private FrameLayout mGammaSpineViewContainer;
    private FrameLayout mAlphaPageViewContainer;
    private FrameLayout mCenterPageViewContainer;
    private FrameLayout mGammaPageViewContainer;
    private WDPageView mAlphaPageView;
    private WDPageView mGammaPageView;
    private ImageView mAlphaBgImageView;
    private ImageView mBetaBgImageView;
    private ImageView mGammaBgImageView;
    private EditCaptionViewModel mEditCaptionViewModel;
    /**
     * Snapshot of the edited page used for reset. It is retaken whenever the current page index
     * differs from m_page_original_index.
     */
    private WDPage m_page_original;
    private int m_page_original_index;
    /**
     * Indexed by a bg container's tag (0..2). A value of 0 means that container shows the current
     * page, -1 the previous page, and any other value the next page.
     */
    private int[] marginIndexs;
    private boolean isEditReseted;

    /**
     * Returns null when there is no context, so the caller's field becomes null. When there is no
     * current book, the view is returned without being attached or sized.
     */
    private ImageView updateBackgroundView(ImageView bgImageView, FrameLayout bgContainre, int curIndex) {
        if (getContext() == null) {
            Log.e(TAG, "context is null");
            return null;
        }
        ImageView bgImageViewNew = null;
        if (bgImageView == null) {
            bgImageViewNew = new ImageView(getContext());
        } else {
            bgImageViewNew = bgImageView;
        }
        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (book == null) {
            return bgImageViewNew;
        }
        WDPage pageCurr = book.getPage(curIndex);
        boolean isShowSpine = isShowSpine(pageCurr);
        // Runs before the getDrawableID calls below, which are passed the same (int) page_width.
        DimensionHelper.getInstance().updateBGValue(book.isSquare(), (int) page_width);
        // The page height is page_width * pageRatio in the size formulas below.
        float pageRatio = getPageRatio(WDPhotoBookManager.getInstance().getCurrentPhotoBook().getDimensionVersion());
        bgImageViewNew.setScaleType(ImageView.ScaleType.FIT_XY);

        //new bg and size
        if (pageCurr != null && pageCurr.getPageType() == WDPage.PageType.CoverFront) {
            if (isShowSpine) {
                if (book.isSquare()) {
                    bgImageViewNew.setImageResource(R.drawable.page_cover_front_bg_withspine_square);
                } else {
                    bgImageViewNew.setImageResource(R.drawable.page_cover_front_bg_withspine);
                }
            } else {
                int drawableID = DimensionHelper.getInstance().getDrawableID(getContext(),"page_cover_front_bg",(int)page_width, book.isSquare());
                bgImageViewNew.setImageResource(drawableID);
            }

        } else if (pageCurr != null && pageCurr.getPageType() == WDPage.PageType.CoverRear) {
            int drawableID = DimensionHelper.getInstance().getDrawableID(getContext(),"page_cover_rear_bg",(int)page_width, book.isSquare());
            bgImageViewNew.setImageResource(drawableID);
        } else {
            int drawableID = DimensionHelper.getInstance().getDrawableID(getContext(),"page_edit_bg",(int)page_width, book.isSquare());
            bgImageViewNew.setImageResource(drawableID);
        }
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(CommonUtils.mathRound2Int(page_width), FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.gravity = Gravity.LEFT | Gravity.TOP;
        // Index 0 is sized as a cover even if its page type says otherwise.
        if (curIndex == 0 || (pageCurr != null && (pageCurr.getPageType() == WDPage.PageType.CoverFront || pageCurr.getPageType() == WDPage.PageType.CoverRear))) {
            if (isShowSpine) {
                if (book.isSquare()) {
                    // wf scales the spine artwork constants to the on-screen page width, so width,
                    // height and margins all grow with page_width.
                    float wf = (page_width - 1) / DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE;
                    layoutParam.width = (int) (DragAdapter.COVER_BG_FRONT_SPINE_WIDTH_SQUARE * wf);
                    // The height is trimmed by 1dp, and by 3dp more on PAD_3x4 devices.
                    layoutParam.height = (int) (DragAdapter.COVER_BG_FRONT_SPINE_HEIGHT_SQUARE * wf) - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1);
                    if (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4) {
                        layoutParam.height -= CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 3);
                    }
                    layoutParam.topMargin = (int) margin_top_bg;
                    // Centres page, seam and gap together in the root view, then shifts left by
                    // the seam's own left margin so the seam sits before the page.
                    layoutParam.leftMargin = (int) ((rootview_width - (page_width + DragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH_SQUARE * wf + DragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH_SQUARE * wf)) / 2 - DragAdapter.COVER_BG_FRONT_SPINE_SEAM_LEFTMARGIN_SQUARE * wf);
                } else {
                    // The non-square spine art scales from page_width - 2, rounded, while the
                    // square art uses page_width - 1.
                    int new_page_width = CommonUtils.mathRound2Int(page_width- 2);
                    float wf = (float) new_page_width / DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH;
                    layoutParam.width = (int) (DragAdapter.COVER_BG_FRONT_SPINE_WIDTH * wf);
                    layoutParam.height = (int) (DragAdapter.COVER_BG_FRONT_SPINE_HEIGHT * wf - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1));
                    layoutParam.topMargin = (int) margin_top_bg;
                    layoutParam.leftMargin = CommonUtils.mathRound2Int((rootview_width - (page_width + DragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH * wf + DragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH * wf)) / 2 - DragAdapter.COVER_BG_FRONT_SPINE_SEAM_LEFTMARGIN * wf);
                }
            } else {
                if (pageCurr.isCoverFront()) {
                    layoutParam.width = (int) (page_width + DragAdapter.COVER_BG_FRONT_LEFTMARGIN + DragAdapter.COVER_BG_FRONT_RIGHTMARGIN);
                    // The background exceeds the page by fixed margins on each side. The top
                    // margin below is reduced by the extra top margin so the page itself still
                    // starts at margin_top.
                    layoutParam.height = (int) (page_width * pageRatio + DragAdapter.COVER_BG_FRONT_TOPMARGIN + DragAdapter.COVER_BG_FRONT_BOTTOMMARGIN);
                    layoutParam.topMargin = CommonUtils.mathRound2Int(margin_top - DragAdapter.COVER_BG_FRONT_TOPMARGIN);
                    layoutParam.leftMargin = (int) ((rootview_width - page_width) / 2 - DragAdapter.COVER_BG_FRONT_LEFTMARGIN);
                } else {
                    layoutParam.width = (int) (page_width + DragAdapter.COVER_BG_REAR_LEFTMARGIN + DragAdapter.COVER_BG_REAR_RIGHTMARGIN);
                    layoutParam.height = (int) (page_width * pageRatio + DragAdapter.COVER_BG_REAR_TOPMARGIN + DragAdapter.COVER_BG_REAR_BOTTOMMARGIN);
                    layoutParam.topMargin = CommonUtils.mathRound2Int(margin_top - DragAdapter.COVER_BG_REAR_TOPMARGIN);
                    layoutParam.leftMargin = (int) ((rootview_width - page_width) / 2 - DragAdapter.COVER_BG_REAR_LEFTMARGIN);
                }
            }
        } else {
            layoutParam.width = (int) (page_width + DragAdapter.EDITPAGE_BG_LEFTMARGIN + DragAdapter.EDITPAGE_BG_RIGHTMARGIN);
            layoutParam.height = (int) (page_width * pageRatio + DragAdapter.EDITPAGE_BG_TOPMARGIN + DragAdapter.EDITPAGE_BG_BOTTOMMARGIN);
            layoutParam.topMargin = CommonUtils.mathRound2Int(margin_top - DragAdapter.EDITPAGE_BG_TOPMARGIN);
            layoutParam.leftMargin = (int) ((rootview_width - page_width) / 2 - DragAdapter.EDITPAGE_BG_LEFTMARGIN);
        }
        // A parentless view is attached. An attached one only gets new params, and
        // updateViewLayout throws if the view is not a child of this container; that is caught and
        // the old layout stays.
        if (bgImageViewNew.getParent() == null) {
            bgContainre.addView(bgImageViewNew, layoutParam);
        } else {
            try {
                bgContainre.updateViewLayout(bgImageViewNew, layoutParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.d(TAG,"updateBackgroundView: rootview_width = " + rootview_width +"  page_width = " + page_width
                +"  leftMargin = " + layoutParam.leftMargin +" layoutParam.width = " + layoutParam.width);


        return bgImageViewNew;
    }

    public int getCurPageIndex() {
        int currIndex = -1;
        if (m_pageview != null) {
            currIndex = m_pageview.getPageIndex();
        }
        return m_indexAfterSwipe;
    }

    private void updateSwipeView() {
        int currIndex = getCurPageIndex();
        if (m_indexAfterSwipe != currIndex) {
            m_pageview = null;
            mFakePageView = null;
        }
        currIndex= m_indexAfterSwipe;
        // Views are looked up again on every call, so the container fields always match the
        // current root view.
        FrameLayout parentContainer = (FrameLayout) m_rootView.findViewById(R.id.all_page_container);
        mAlphaBgContainer = parentContainer.findViewById(R.id.bg_left_container);
        mBetaBgContainer = parentContainer.findViewById(R.id.bg_center_container);
        mGammaBgContainer = parentContainer.findViewById(R.id.bg_right_container);
        mAlphaPageViewContainer = m_rootView.findViewById(R.id.pageview_left_container);
        mCenterPageViewContainer = m_rootView.findViewById(R.id.pageview_center_container);
        mGammaPageViewContainer = m_rootView.findViewById(R.id.pageview_right_container);

        mAlphaSpineViewContainer = m_rootView.findViewById(R.id.spineview_left_container);
        mCenterSpineViewContainer = m_rootView.findViewById(R.id.spineview_center_container);
        mGammaSpineViewContainer = m_rootView.findViewById(R.id.spineview_right_container);
        updateSwipeView(currIndex, true, false);
        if (m_pageview != null) {
            mEditCaptionViewModel.getPage().setValue(m_pageview.getWDPage());
        }

        // A 0 ms post runs after this call returns, once the views above have been laid out. For a
        // text-only page in the centre container, it re-places the three containers at -width, 0
        // and +width.
        mCenterPageViewContainer.postDelayed(new Runnable() {
            int count = 0;

            @Override
            public void run() {
                updateOrientationLayout();
                if (m_pageview != null
                        && (m_pageview.getPageType() == WDPage.PageType.CoverFront || m_pageview.getPageType() == WDPage.PageType.Page)
                        && m_pageview.getWDPage().getLayoutTemplate().isTextOnlyTemplate()
                        && (int) mBetaBgContainer.getTag() == 1) {
                    updateBgContainerLocation(mAlphaBgContainer, (int) (-1 * rootview_width));
                    updateBgContainerLocation(mBetaBgContainer, 0);
                    updateBgContainerLocation(mGammaBgContainer, (int) rootview_width);
                }
            }
        }, 0);
    }

    /**
     * With isFirst the containers get fixed tags 0, 1, 2. Otherwise their existing tags are kept,
     * so tags must already be set, because a null tag fails on unboxing in
     * calNextOrPreviousPageIndex.
     */
    private void updateSwipeView(int currIndex, boolean isFirst, boolean isOrientation) {
        if (isFirst) {
            initBgContainerParam(mAlphaBgContainer, 0);
            initBgContainerParam(mBetaBgContainer, 1);
            initBgContainerParam(mGammaBgContainer, 2);
        } else {
            setBgContainerParam(mAlphaBgContainer, isOrientation);
            setBgContainerParam(mBetaBgContainer, isOrientation);
            setBgContainerParam(mGammaBgContainer, isOrientation);
        }
        int alphaPageIndex = calNextOrPreviousPageIndex(currIndex, mAlphaBgContainer);
        int betaPageIndex = calNextOrPreviousPageIndex(currIndex, mBetaBgContainer);
        int gammaPageIndex = calNextOrPreviousPageIndex(currIndex, mGammaBgContainer);
        setPageViewContainerParam(mAlphaPageViewContainer, alphaPageIndex);
        setPageViewContainerParam(mCenterPageViewContainer, betaPageIndex);
        setPageViewContainerParam(mGammaPageViewContainer, gammaPageIndex);

        setSpineViewContainerParam(mAlphaSpineViewContainer, calNextOrPreviousPageIndex(currIndex, mAlphaBgContainer));
        setSpineViewContainerParam(mCenterSpineViewContainer, calNextOrPreviousPageIndex(currIndex, mBetaBgContainer));
        setSpineViewContainerParam(mGammaSpineViewContainer, calNextOrPreviousPageIndex(currIndex, mGammaBgContainer));


        // Backgrounds are built before the page views because updatePageView receives these image
        // views.
        mAlphaBgImageView = updateBackgroundView(mAlphaBgImageView, mAlphaBgContainer, calNextOrPreviousPageIndex(currIndex, mAlphaBgContainer));
        mGammaBgImageView = updateBackgroundView(mGammaBgImageView, mGammaBgContainer, calNextOrPreviousPageIndex(currIndex, mGammaBgContainer));
        mBetaBgImageView = updateBackgroundView(mBetaBgImageView, mBetaBgContainer, calNextOrPreviousPageIndex(currIndex, mBetaBgContainer));

        // the container tagged 1 holds the current page view
        if ((int) mAlphaBgContainer.getTag() == 1) {
            m_pageview = updatePageView(mAlphaPageView, mAlphaPageViewContainer, mAlphaSpineViewContainer, calNextOrPreviousPageIndex(currIndex, mAlphaBgContainer), mAlphaBgImageView, mAlphaBgContainer, isFirst);
            updatePageView(m_pageview, mCenterPageViewContainer, mCenterSpineViewContainer, calNextOrPreviousPageIndex(currIndex, mBetaBgContainer), mBetaBgImageView, mBetaBgContainer, isFirst);
            updatePageView(mGammaPageView, mGammaPageViewContainer, mGammaSpineViewContainer, calNextOrPreviousPageIndex(currIndex, mGammaBgContainer), mGammaBgImageView, mGammaBgContainer, isFirst);
        } else if ((int) mBetaBgContainer.getTag() == 1) {
            updatePageView(mAlphaPageView, mAlphaPageViewContainer, mAlphaSpineViewContainer, calNextOrPreviousPageIndex(currIndex, mAlphaBgContainer), mAlphaBgImageView, mAlphaBgContainer, isFirst);
            m_pageview = updatePageView(m_pageview, mCenterPageViewContainer, mCenterSpineViewContainer, calNextOrPreviousPageIndex(currIndex, mBetaBgContainer), mBetaBgImageView, mBetaBgContainer, isFirst);
            updatePageView(mGammaPageView, mGammaPageViewContainer, mGammaSpineViewContainer, calNextOrPreviousPageIndex(currIndex, mGammaBgContainer), mGammaBgImageView, mGammaBgContainer, isFirst);
        } else if ((int) mGammaBgContainer.getTag() == 1) {
            updatePageView(mAlphaPageView, mAlphaPageViewContainer, mAlphaSpineViewContainer, calNextOrPreviousPageIndex(currIndex, mAlphaBgContainer), mAlphaBgImageView, mAlphaBgContainer, isFirst);
            updatePageView(m_pageview, mCenterPageViewContainer, mCenterSpineViewContainer, calNextOrPreviousPageIndex(currIndex, mBetaBgContainer), mBetaBgImageView, mBetaBgContainer, isFirst);
            m_pageview = updatePageView(mGammaPageView, mGammaPageViewContainer, mGammaSpineViewContainer, calNextOrPreviousPageIndex(currIndex, mGammaBgContainer), mGammaBgImageView, mGammaBgContainer, isFirst);
        }
        if (isFirst) {
            if (m_pageview != null) {
                m_pageview.enterCropOrientationMode();
                updateGesture(true);
            }
        }
        if (isEditReseted) {
            isEditReseted = false;
        }
        updatePageViewDataAndListener();
        if (!m_bEditPhotoMode) {
            updateGesture(true);
        }
        updateMenu();
        // One-shot request that is cleared after the caption editor is opened once.
        if (autoShowEditCaption) {
            onClickFont(autoShowSlotName);
            autoShowEditCaption = false;
        }
    }

    private void updatePageViewDataAndListener() {
        if (m_pageview == null) {
            Log.e(TAG, "updatePageViewDataAndListener: m_pageview == null");
            return;
        }
        // A new reset snapshot is taken on the first call, and whenever the shown page is no
        // longer the snapshotted one.
        if (m_page_original == null) {
            prepareOriginalDataForReset();
        } else {
            if (m_pageview.getPageIndex() != m_page_original_index) {
                prepareOriginalDataForReset();
            }
        }
        // Gesture listeners are not added in caption mode.
        if (!m_bCaptionMode){
            m_pageview.addGestureListener(true);
            // The fake page view gets listeners only when the original page shows a spine.
            if (isShowSpine(m_page_original) && mFakePageView != null) {
                mFakePageView.addGestureListener(true);
            }
        }

        m_pageview.setPhotoBookListener(new WDPhotoBookListener());
        if (isShowSpine(m_page_original) && mFakePageView != null) {
            mFakePageView.setPhotoBookListener(new WDSpineListener());
        }
    }

    /**
     * Clears tags and cached views so the next layout must start again with isFirst true.
     */
    public void resetSwipeView() {
        mAlphaBgContainer.setTag(null);
        mBetaBgContainer.setTag(null);
        mGammaBgContainer.setTag(null);
        m_pageview = null;
        mFakePageView = null;
        mAlphaBgImageView = null;
        mBetaBgImageView = null;
        mGammaBgImageView = null;
    }

    /**
     * Wraps into 0..2. For example, 0 with next=false gives -1 and then 2, and 2 with next=true
     * gives 3 and then 0. The loop also handles negative input.
     */
    private int calIndex(int currIndex, boolean next) {
        if (next) {
            currIndex++;
            while (currIndex < 0) {
                currIndex += 3;
            }
            return currIndex % 3;
        } else {
            currIndex--;
            while (currIndex < 0) {
                currIndex += 3;
            }
            return currIndex % 3;
        }
    }

    /**
     * Requires the container tag to be set to 0..2. A result of -1 means there is no neighbouring
     * page in that direction.
     */
    private int calNextOrPreviousPageIndex(int currIndex, FrameLayout container) {
        if (marginIndexs[(int) container.getTag()] == 0) {
            return currIndex;
        } else {
            return exchangeIndex(marginIndexs[(int) container.getTag()] == -1, currIndex);
        }
    }



    /**
     * noNext true moves back and false moves forward. Index 1 is never reached this way: index 0
     * steps to 2 and index 2 steps back to 0.
     */
    private int exchangeIndex(boolean noNext, int currIndex) {
        if (noNext) {
            // Pages at index 0 or below have no previous page.
            if (currIndex <= 0) {
                Log.e(TAG, "swipePreviousPage--->index<=0");
                return -1;
            } else {
                // The last page steps back 3 when the page-add index is odd, otherwise 2. For
                // example, with a page count of 10 and a page-add index of 5, 9 goes to 6.
                if (currIndex == m_viewProvider.getPageCount() - 1) {
                    if (WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPageAddPageIndex() % 2 == 1) {
                        return currIndex - 3;
                    }
                } else if (currIndex != 2) {
                    return currIndex - 1;
                }
                return currIndex - 2;
            }
        } else {
            // The last page or beyond has no next page.
            if (currIndex >= m_viewProvider.getPageCount() - 1) {
                Log.e(TAG, "swipeNextPage--->index>maxcount");

                return -1;
            } else {
                // The page just before the page-add index steps 3 when that index is odd,
                // otherwise 2. For example, with a page-add index of 5, 4 goes to 7, and with 6, 5
                // goes to 7.
                if (currIndex == WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPageAddPageIndex() - 1) {
                    if (WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPageAddPageIndex() % 2 == 1) {
                        return currIndex + 3;
                    }
                } else if (currIndex != 0) {
                    return currIndex + 1;
                }
                return currIndex + 2;
            }
        }
    }
}
