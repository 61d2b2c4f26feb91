package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundColorAndPatternMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALEditMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALEditPhotoMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.CALLayoutMenuTabView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragAdapter;
import com.zalrolix.calendar.workflow.pages.designphotobook.viewmodel.CALEditCaptionViewModel;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;

/**
 * Edit-page screen that sizes the current calendar page to the root view and places the overlay
 * backgrounds and the delete-page bar around it. It also receives background, layout, photo-edit
 * and image-change callbacks.
 */
public class CALEditPageFragment extends CALPageBaseFragment implements
        CALBackgroundColorAndPatternMenuView.BackgroundColorMenuListener,
        CALLayoutMenuTabView.OnLayoutChangedListener,
        CALEditPhotoMenuView.OnPhotoEditListener,
        CALImageTouchView.ImageChangedListener {

    public static final String TAG;
    private float rootview_width;
    private float rootview_height;
    public static float PAGE_TOP_MARGIN_RATIO_PORTRAIT;


    private CALPageView m_pageview;
    private int m_indexAfterSwipe = -1;

    private CALPageView mFakePageView;

    private CALEditCaptionViewModel mEditCaptionViewModel;


    private FrameLayout mAlphaPageViewContainer;
    private FrameLayout mCenterPageViewContainer;
    private FrameLayout mGammaPageViewContainer;
    private FrameLayout mAlphaSpineViewContainer;
    private FrameLayout mCenterSpineViewContainer;
    private FrameLayout mGammaSpineViewContainer;
    private FrameLayout mAlphaBgContainer;
    private FrameLayout mBetaBgContainer;
    private FrameLayout mGammaBgContainer;

    private int heightStatusBar = 0;

    private float content_width;
    private float content_height;
    private float delete_height;
    private float delete_height_vertical;
    private float margin_top;
    private float margin_top_bg;
    private float page_width;
    private float page_height;
    private CALDeskRootView m_rootView;
    private LinearLayout m_deletePageLayout;


    /**
     * Updates the layout values based on the current orientation and sets the layout properties
     * of the delete page bar.
     */
    private void updateLayoutValues() {
        int height_menu = CommonUtils.dipToPixels(AppInfo.getApplication(), CALEditMenuView.ViewHeight_DIP);
        if (m_activity != null) {
            // The activity's own menu height replaces the default dip height when an activity is
            // attached.
            height_menu = m_activity.getEditMenuHeight();
        }

        // Check for UI destruction and ensure root view validity before proceeding
        if (m_context == null) {
            return;
        }
        if (m_rootView == null) {
            Log.e(TAG, "updateLayoutValues: root view is null");
            return;
        }
        // Before the root view is measured its size is 0. The method returns without touching any
        // stored value, so the previous layout stays in force.
        if(m_rootView.getWidth() <= 0 || m_rootView.getHeight() <= 0)
            return;

        rootview_width = m_rootView.getWidth();
        rootview_height = m_rootView.getHeight();


        content_width = rootview_width;
        // All derived sizes are zeroed here, so if no photo book is loaded they stay 0 after the
        // early return below.
        content_height = margin_top = page_height = page_width = 0;


        // The status bar height is looked up once and reused while it is positive.
        if(heightStatusBar<=0){
            heightStatusBar = CommonUtils.getStatusHeight(getActivity());
        }

        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        int pageIndex = getCurPageIndex();
        if (photoBook == null) {
            return;
        }

        //Bottom delete page
        boolean bShowDelete = false;
        // At or below the minimum page count the delete bar shows only on the front cover, the
        // rear cover or page index 0. Above the minimum it always shows.
        if (photoBook.getAllUIPageCount() <= CALDeveloperPreferences.pageMinNum()) {
            if (null != m_pageview && m_pageview.getPageType() == CALPage.PageType.CoverFront) {
                bShowDelete = true;
            } else if (null != m_pageview && m_pageview.getPageType() == CALPage.PageType.CoverRear) {
                bShowDelete = true;
            } else if (pageIndex == 0) {
                bShowDelete = true;
            }
        }
        else{
            bShowDelete = true;
        }
        //PageView
        float pageRatio = getPageRatio(photoBook.getDimensionVersion());

        if (rootview_width > rootview_height) {
            // Landscape mode

            if (getActivity() instanceof CALDesignPhotoBookActivity && ((CALDesignPhotoBookActivity) getActivity()).getMenuManager().getCurMenuType() != 1) {
                // In landscape, any menu type other than 1 falls back to the default menu height.
                height_menu = CommonUtils.dipToPixels(AppInfo.getApplication(), CALEditMenuView.ViewHeight_DIP);
            }
            // Example: root height 1000, menu 200, delete bar 100 gives content 700. Margin is
            // about 40, page height about 620, and with a page ratio of 1.25 the page width is
            // about 496.
            content_height = rootview_height - height_menu - (bShowDelete ? delete_height : 0);
            margin_top = content_height * 0.057077624f;
            page_height = content_height - margin_top * 2;
            // pageRatio is height over width, so landscape divides it out and portrait multiplies
            // it in.
            page_width = page_height / pageRatio;

            CALDimensionHelper.getInstance().updateBGValue(photoBook.isSquare(),(int)page_width,null);

            if(photoBook.isSquare()){
                // The square spine background is scaled by (page_width - 1) against its slot
                // width. Its top edge sits above the page by the scaled top margin.
                margin_top_bg = margin_top - CALDragAdapter.COVER_BG_FRONT_SPINE_TOPMARGIN_SQUARE * ((page_width - 1) / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE);
            }else{
                margin_top_bg = margin_top - CALDragAdapter.COVER_BG_FRONT_TOPMARGIN * ((page_width) / CALDragAdapter.COVER_BG_FRONT_SLOTWIDTH);
            }

            if (bShowDelete) {
                // Delete page
                FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) m_deletePageLayout.getLayoutParams();
                Log.d(TAG, "updateLayoutValues--->height of content_height = (" + content_height + ")");
                Log.d(TAG, "updateLayoutValues--->height of page_height = (" + page_height + ")");
                Log.d(TAG, "updateLayoutValues--->height of margin_top = (" + margin_top + ")");
                Log.d(TAG, "updateLayoutValues--->top margin = (" + (int) content_height + ")");
                // The bar starts 3 px below the content area that was shortened to leave room for
                // it.
                params.setMargins(0, (int) (content_height + 3), 0, 0);
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                m_deletePageLayout.setLayoutParams(params);
            }
        } else {
            // Portrait mode

            content_height = rootview_height - height_menu;
            // The page is narrowed by a margin on each side taken from the content height. The
            // device-type cuts below narrow it further.
            page_width = rootview_width - (content_height * PAGE_TOP_MARGIN_RATIO_PORTRAIT * 2);

            if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
                page_width = page_width - DeviceUtil.dp2px(130) * 2;
            } else if (DeviceUtil.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.DEFAULT) {
                page_width -= DeviceUtil.dp2px(50);
            }

            if(photoBook.isSquare()){
                // Square books get 93% of the width, and 3x4 pads lose another 150 dp.
                page_width*=0.93f;

                if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
                    page_width =  page_width - CommonUtils.dipToPixels(AppInfo.getApplication(),150);
                }
            }


            page_height = page_width * pageRatio;
            // Example: content height 1720 gives a top margin of about 93.6.
            margin_top = content_height * 0.054421768f;

            CALDimensionHelper.getInstance().updateBGValue(photoBook.isSquare(),(int)page_width,null);

            float ratio = page_width / CALDragAdapter.COVER_BG_FRONT_SLOTWIDTH;
            if(photoBook.isSquare()){
                margin_top_bg = margin_top - CALDragAdapter.COVER_BG_FRONT_SPINE_TOPMARGIN_SQUARE * ((page_width - 1) / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE);
            }else{
                margin_top_bg = margin_top - CALDragAdapter.COVER_BG_FRONT_SPINE_TOPMARGIN * ((page_width - 1) / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH);
            }

            // Delete page
            int delete_top_Margin = 0;
            float nRemovePageHeight = bShowDelete ? delete_height_vertical : 0;
            // The bar is placed only when it has a measured height. Otherwise delete_top_Margin
            // stays 0 and the params are left as they were.
            if (bShowDelete && delete_height_vertical > 0) {
                if (pageIndex == 0) {  // front cover
                    int nCoverFrontHeight_Cal = (int) (CALDragAdapter.COVER_BG_FRONT_HEIGHT * ratio);
                    // On the front cover the bar goes under the scaled cover background. On other
                    // pages it goes 4.25% of the page height below the background top.
                    delete_top_Margin = CommonUtils.mathRound2Int(margin_top - ratio * CALDragAdapter.COVER_BG_FRONT_TOPMARGIN) + nCoverFrontHeight_Cal;
                } else {
                    delete_top_Margin = CommonUtils.mathRound2Int(margin_top_bg) + (int) (page_height * 1.0425f);
                }

                // The bar is centred in the space left between its base position and the menu.
                // Example: root 1920, base 1400, menu 200, bar 120 gives (1920-1400-200-120)/2 =
                // 100, so the top margin is 1500.
                double center_add = (rootview_height - delete_top_Margin - height_menu - nRemovePageHeight) / 2.0;
                if (nRemovePageHeight == 0) {
                    center_add = 0;
                }
                FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) m_deletePageLayout.getLayoutParams();
                Log.d(TAG, "updateLayoutValues--->top margin of delete page = (" + delete_top_Margin + ")");
                Log.d(TAG, "updateLayoutValues--->center_add of delete page = (" + (int) center_add + ")");
                Log.d(TAG, "updateLayoutValues--->nheight_remove_page = (" + (int) nRemovePageHeight + ")");
                params.setMargins(0, (int) (delete_top_Margin + center_add), 0, 0);

                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                m_deletePageLayout.setLayoutParams(params);
            }
        }

    }

    /**
     * Adds or updates the background overlay image of the page at the given index.
     */
    private ImageView updateBackgroundView(ImageView mBgImageView, FrameLayout container,
                                           int pageIndex) {
        if (getContext() == null) {
            Log.e(TAG, "context is null");
            return null;
        }
        if (mBgImageView == null) {
            // The caller's view is reused across calls, and a new one is created only on the first
            // call.
            mBgImageView = new ImageView(getContext());
        }
        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (photoBook == null)
            return mBgImageView;
        CALPage page = photoBook.getPage(pageIndex);

        boolean bSpinePage = isShowSpine(page);

        // Unlike the calls in updateLayoutValues, this passes the book's dimension version.
        CALDimensionHelper.getInstance().updateBGValue(photoBook.isSquare(), (int) page_width, photoBook.getDimensionVersion());

        float page_ratio = getPageRatio(CALPhotoBookManager.getInstance().getCurrentPhotoBook().getDimensionVersion());

        mBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (page != null && page.getPageType() == CALPage.PageType.CoverFront) {
            if(bSpinePage){
                if(photoBook.isSquare()){
                    mBgImageView.setImageResource(R.drawable.cal_page_cover_front_bg_withspine_square);
                }else{
                    mBgImageView.setImageResource(R.drawable.cal_page_cover_front_bg_withspine);
                }
            }
            else {
                mBgImageView.setImageResource(R.drawable.cal_page_cover_front_bg);
            }
        } else if (page != null && page.getPageType() == CALPage.PageType.CoverRear) {
            mBgImageView.setImageResource(R.drawable.cal_page_cover_rear_bg);
        } else {
            mBgImageView.setImageResource(R.drawable.cal_calendar_page_overlay);
        }
        // Width and height here are defaults; every branch below replaces them.
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(CommonUtils.mathRound2Int(page_width), FrameLayout.LayoutParams.WRAP_CONTENT);

        layoutParam.gravity = Gravity.LEFT | Gravity.TOP;

        if (pageIndex == 0 || (page != null && (page.getPageType() == CALPage.PageType.CoverFront || page.getPageType() == CALPage.PageType.CoverRear))) {

            if(bSpinePage){
                if(photoBook.isSquare()){
                    float ratio = (page_width - 1) / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE;
                    layoutParam.width = (int) (ratio * CALDragAdapter.COVER_BG_FRONT_SPINE_WIDTH_SQUARE);
                    layoutParam.height = (int) (ratio * CALDragAdapter.COVER_BG_FRONT_SPINE_HEIGHT_SQUARE) - CommonUtils.dipToPixels(AppInfo.getApplication(), 1);
                    if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
                        layoutParam.height = layoutParam.height - CommonUtils.dipToPixels(AppInfo.getApplication(), 3);
                    }
                    layoutParam.topMargin = (int) margin_top_bg;
                    // The spread (page plus scaled seam and gap) is centred horizontally, then
                    // shifted left by the seam's scaled offset so the page itself lines up with
                    // the overlay.
                    layoutParam.leftMargin = (int) ((rootview_width - (page_width + ratio * CALDragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH_SQUARE + ratio * CALDragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH_SQUARE)) / 2 - (ratio * CALDragAdapter.COVER_BG_FRONT_SPINE_SEAM_LEFTMARGIN_SQUARE));
                }else {
                    // The non-square spine scale uses the rounded page width minus 2, not minus 1
                    // as the square case does.
                    float ratio =  (float) CommonUtils.mathRound2Int(page_width - 2) / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH;
                    layoutParam.width = (int) (ratio * CALDragAdapter.COVER_BG_FRONT_SPINE_WIDTH);
                    layoutParam.height = (int) (ratio * CALDragAdapter.COVER_BG_FRONT_SPINE_HEIGHT - CommonUtils.dipToPixels(AppInfo.getApplication(), 1));
                    layoutParam.topMargin = (int) margin_top_bg;
                    layoutParam.leftMargin = CommonUtils.mathRound2Int((rootview_width - (page_width  + ratio * CALDragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH + ratio * CALDragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH)) / 2 - (ratio * CALDragAdapter.COVER_BG_FRONT_SPINE_SEAM_LEFTMARGIN));
                }
            }
            else if (page.isCoverFront()) {
                float ratio = page_width / CALDragAdapter.COVER_BG_FRONT_SLOTWIDTH;
                layoutParam.width = (int) (page_width * ((float) CALDragAdapter.COVER_BG_FRONT_WIDTH / CALDragAdapter.COVER_BG_FRONT_SLOTWIDTH));
                layoutParam.height = (int) (page_width * page_ratio * ((float) CALDragAdapter.COVER_BG_FRONT_HEIGHT / CALDragAdapter.COVER_BG_FRONT_SLOTHEIGHT));
                layoutParam.topMargin = CommonUtils.mathRound2Int(margin_top - ratio * CALDragAdapter.COVER_BG_FRONT_TOPMARGIN);
                // Example: root 1080 and page 800 give a centred left edge of 140, minus the
                // cover's scaled left offset.
                layoutParam.leftMargin = (int) ((rootview_width - page_width) / 2 - ratio * CALDragAdapter.COVER_BG_FRONT_LEFTMARGIN);
            } else {
                float ratio = page_width / CALDragAdapter.COVER_BG_REAR_SLOTWIDTH;
                layoutParam.width = (int) (page_width * ((float) CALDragAdapter.COVER_BG_REAR_WIDTH / CALDragAdapter.COVER_BG_REAR_SLOTWIDTH));
                layoutParam.height = (int) (page_width * page_ratio * ((float) CALDragAdapter.COVER_BG_REAR_HEIGHT / CALDragAdapter.COVER_BG_REAR_SLOTHEIGHT));
                layoutParam.topMargin = CommonUtils.mathRound2Int(margin_top - ratio * CALDragAdapter.COVER_BG_REAR_TOPMARGIN);
                layoutParam.leftMargin = (int) ((rootview_width - page_width) / 2 - ratio * CALDragAdapter.COVER_BG_REAR_LEFTMARGIN);
            }
        } else {

            // Interior pages use the CALPageView overlay slot sizes instead of the cover
            // constants.
            float ratio = page_width / CALPageView.OVERLAY_PAGE_SLOT_WIDTH;
            layoutParam.width = MathUtil.mathRound2Int(page_width * (CALPageView.OVERLAY_PAGE_WIDTH / CALPageView.OVERLAY_PAGE_SLOT_WIDTH));
            layoutParam.height = MathUtil.mathRound2Int(page_width * page_ratio * (CALPageView.OVERLAY_PAGE_HEIGHT / CALPageView.OVERLAY_PAGE_SLOT_HEIGHT));
            layoutParam.topMargin = CommonUtils.mathRound2Int(margin_top - ratio * CALPageView.OVERLAY_PAGE_TOP_MARGIN);
            layoutParam.leftMargin = MathUtil.mathRound2Int((rootview_width - page_width) / 2 - ratio * CALPageView.OVERLAY_PAGE_LEFT_MARGIN);
        }

        // The view is added on first use and only re-laid out afterwards. updateViewLayout throws
        // if the view belongs to another container, and that is caught so layout continues.
        if(mBgImageView.getParent() == null){
            container.addView(mBgImageView,layoutParam);
        }else{
            try {
                container.updateViewLayout(mBgImageView,layoutParam);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        Log.d(TAG, "updateBackgroundView: rootview_width = " + rootview_width + "  page_width = " + page_width + "  leftMargin = " + layoutParam.leftMargin +  " layoutParam.width = " + layoutParam.width);


        return mBgImageView;
    }

    public int getCurPageIndex() {
        if (null != m_pageview)
            m_pageview.getPageIndex();

        return m_indexAfterSwipe;
    }

    /**
     * Looks up the three page, spine and background containers again on every call before
     * rebuilding the swipe views around the current index.
     */
    private void updateSwipeView() {

        int pageIndex = getCurPageIndex();
        if (m_indexAfterSwipe != pageIndex) {
            // A changed index drops the cached page views so they are rebuilt for the new page.
            m_pageview = null;
            mFakePageView = null;
            pageIndex = m_indexAfterSwipe;
        }

        FrameLayout allPageContainer = (FrameLayout) m_rootView.findViewById(R.id.all_page_container);

        mAlphaBgContainer = allPageContainer.findViewById(R.id.bg_left_container);
        mBetaBgContainer = allPageContainer.findViewById(R.id.bg_center_container);
        mGammaBgContainer = allPageContainer.findViewById(R.id.bg_right_container);

        mAlphaPageViewContainer = m_rootView.findViewById(R.id.pageview_left_container);
        mCenterPageViewContainer = m_rootView.findViewById(R.id.pageview_center_container);
        mGammaPageViewContainer = m_rootView.findViewById(R.id.pageview_right_container);

        mAlphaSpineViewContainer = m_rootView.findViewById(R.id.spineview_left_container);
        mCenterSpineViewContainer = m_rootView.findViewById(R.id.spineview_center_container);
        mGammaSpineViewContainer = m_rootView.findViewById(R.id.spineview_right_container);

        updateSwipeView(pageIndex, true, false);

        if (m_pageview != null) {
            // Publishes the current page to the caption view model so caption editing follows the
            // visible page.
            mEditCaptionViewModel.getPage().setValue(m_pageview.getWDPage());
        }
        // Posting with no delay runs after the current message, once the rebuilt views have been
        // attached.
        mCenterPageViewContainer.postDelayed(new Runnable() {
            private int count = 0;

            @Override
            public void run() {
                updateOrientationLayout();

                // re-align the background containers for text-only templates
                if (m_pageview != null && (m_pageview.getPageType() == CALPage.PageType.CoverFront || m_pageview.getPageType() == CALPage.PageType.Page)) {
                    if (m_pageview.getWDPage().getLayoutTemplate().isTextOnlyTemplate() && (int) mBetaBgContainer.getTag() == 1) {
                        // The background containers are laid side by side one root width apart:
                        // left at -width, centre at 0, right at +width.
                        updateBgContainerLocation(mAlphaBgContainer, (int) (-1 * rootview_width));
                        updateBgContainerLocation(mBetaBgContainer, (int) 0);
                        updateBgContainerLocation(mGammaBgContainer, (int) rootview_width);
                    }
                }
            }
        }, 0);
    }
}
