package com.zalrolix.wrenda.workflow.pages.designphotobook.editpage;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.WDLayoutMenuTabView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDBackgroundColorAndPatternMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDCommonMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDEditMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDEditPhotoMenuView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageBaseFragment;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageViewProvider;
import com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage.DragAdapter;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;

/**
 * Edits one page of the current photo book. Swiping slides the three background containers (alpha,
 * beta, gamma) together, and the page views are rebuilt when the slide ends.
 */
public class WDEditPageFragment extends WDPageBaseFragment
        implements  WDBackgroundColorAndPatternMenuView.BackgroundColorMenuListener, WDLayoutMenuTabView.OnLayoutChangedListener,
        WDEditPhotoMenuView.OnPhotoEditListener, ImageTouchView.ImageChangedListener {
    public static final String TAG;
    
    private WDPageViewProvider m_viewProvider;
    
    private WDPageView m_pageview;

    private ImageView m_previous, m_next, horizontal_left_arrow, horizontal_right_arrow;

    private RelativeLayout mArrowLand;
    private LinearLayout mArrowPortrait;

    private WDPageView mAlphaPageView;
    private WDPageView mGammaPageView;

    private DeskRootView m_rootView;

    private boolean m_bDeleteMode = false;

    private float page_width, page_height, margin_top;

    private float rootview_width, rootview_height;

    private boolean m_bEditPhotoMode = false;
    
    private boolean m_bCoverColorMode = false;

    /**
     * Stays -1 until the first swipe. The arrow logic treats any value <= 0 as the first page.
     */
    private int m_indexAfterSwipe = -1;

    /**
     * Only 1, 2 and 4 change the arrow and hint layout in updateOrientationLayout. Any other value
     * shows the swipe arrows and text.
     */
    private int m_ActionType = 0;

    private boolean isLandscape = false ;

    private FrameLayout mAlphaBgContainer ;
    private FrameLayout mBetaBgContainer ;
    private FrameLayout mGammaBgContainer ;

    private WDPageView mFakePageView ;

    private final View.OnClickListener spineClickListener;

    /**
     * Places a page container at margin_top. Without a spine it is centred. With a spine, the page
     * is shifted right so that page, seam and gap are centred together.
     */
    private void setPageViewContainerParam(FrameLayout parentContainer, int index) {
        FrameLayout.LayoutParams flg = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flg.gravity = Gravity.TOP | Gravity.LEFT;

        WDPhotoBook oPhotobook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();

        // With no current book the container keeps its old layout params.
        if (oPhotobook == null)
            return ;

        WDPage oPage = oPhotobook.getPage(index);

        if ( isShowSpine(oPage)) {
            if (oPhotobook.isSquare()) {
                // mul converts the constants' slot units into pixels, so seam and gap scale with
                // the drawn page width.
                float mul = page_width / DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE;
                // Example: page_width 600, slot width 300 gives mul 2. A seam of 10 and gap of 5
                // add 30 px. A 800 px root gives (800 - 630) / 2 + 30 = 115.
                flg.leftMargin = (int) ((rootview_width - (page_width + (DragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH_SQUARE * mul) + (DragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH_SQUARE * mul))) / 2f + (DragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH_SQUARE * mul) + (DragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH_SQUARE * mul));
            } else {
                float mul = page_width / DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH;
                flg.leftMargin = (int) ((rootview_width - (page_width + (DragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH * mul) + (DragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH * mul))) / 2f + (DragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH * mul) + (DragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH * mul));
            }
        } else {
            flg.leftMargin = (int) ((rootview_width - page_width) / 2f);
        }

        flg.topMargin = CommonUtils.mathRound2Int(margin_top) ;

        parentContainer.setLayoutParams(flg);
    }

    /**
     * Shows the spine container only when isShowSpine accepts the page, and makes it clickable. It
     * sits at the left edge of the centred page-plus-spine group, i.e. seam+gap to the left of the
     * page.
     */
    private void setSpineViewContainerParam(FrameLayout parentContainer, int index) {
        WDPhotoBook oPhotobook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();

        WDPage oPage = oPhotobook != null ? oPhotobook.getPage(index) : null;

        if (isShowSpine(oPage)) {
            parentContainer.setVisibility(View.VISIBLE);
            parentContainer.setOnClickListener(spineClickListener);

            FrameLayout.LayoutParams flg = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            flg.gravity = Gravity.TOP | Gravity.LEFT;

            if (oPhotobook.isSquare()) {
                float mul = page_width / DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE;
                // Same centring as setPageViewContainerParam but without the seam+gap shift, so
                // with the numbers there this gives 85, 30 px left of the page.
                flg.leftMargin = (int) ((rootview_width - (page_width + (DragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH_SQUARE * mul) + (DragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH_SQUARE * mul))) / 2f);
                flg.topMargin = CommonUtils.mathRound2Int(margin_top);
            } else {
                float mul = page_width / DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH;
                flg.leftMargin = (int) ((rootview_width - (page_width + (DragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH * mul) + (DragAdapter.COVER_BG_FRONT_SPINE_GAP_WIDTH * mul))) / 2f);
                flg.topMargin = CommonUtils.mathRound2Int(margin_top);
            }
            parentContainer.setLayoutParams(flg);
        } else {
            parentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Lays out and shows the navigation arrows for the current orientation and mode. Later blocks
     * override earlier visibility, so the edit-photo check has to stay last.
     */
    private void updateOrientationLayout() {
        int default_EditMenu_h = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), WDCommonMenuView.ViewHeight_DIP);
        final int finalEditMenu_h ;
        // The final copy is needed because the portrait Runnable reads it later.
        if (m_activity != null) {
            finalEditMenu_h = m_activity.getEditMenuHeight();
        }
        else
        {
            finalEditMenu_h = default_EditMenu_h ;
        }

        if (this.isLandscape) {
            // get our arrows' wh value.
            int arrow_w = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 50f);
            int arrow_h = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 30f);

            // Spine margin as a fraction of the slot width. It is applied on both sides of the
            // page when sizing the landscape arrow row.
            float mul = ((float) DragAdapter.COVER_BG_FRONT_SPINE_LEFTMARGIN - (float) DragAdapter.COVER_BG_FRONT_SPINE_SEAM_LEFTMARGIN)
                    / DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH;

            // The scaled margin is truncated to int before doubling, so total_w can be 1 px
            // narrower than the exact value.
            int total_w = (int) (arrow_w * 2f + page_width + (int) (page_width * mul) * 2f);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    total_w, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.TOP | Gravity.LEFT;

            // Centres the arrow row vertically on the page.
            int margin_top_arrow_land = (int) (margin_top + page_height / 2f - arrow_h / 2f);
            lp.setMargins((int) ((rootview_width - total_w) / 2f),
                    margin_top_arrow_land, 0, 0);

            mArrowLand.setLayoutParams(lp);
            mArrowPortrait.setVisibility(View.GONE);
            mArrowLand.setVisibility(View.VISIBLE);
        } else {

            // Posted so that mArrowLand.getMeasuredHeight() is read after a layout pass. Before
            // that pass it can still be 0.
            mArrowLand.post(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams lg = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lg.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    // place the portrait arrows centered in the space between the page and the edit menu
                    int margin_top_arrow = (((int) (rootview_height - mArrowLand.getMeasuredHeight() -
                            finalEditMenu_h - margin_top - (int) (page_height * 1.0299625f)) / 2)
                            - (CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 20f) / 2)
                            + (int) ((int) (page_height * 1.0299625f) + margin_top));
                    // In easy-edit mode with several photo slots, the arrows move up another 20
                    // dp.
                    if (m_ActionType == 4 && m_pageview != null && m_pageview.isMultiPhotoSlot()) {
                        margin_top_arrow -= CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 20f);
                    }

                    // Repeated here because this Runnable runs after the synchronous call below.
                    setTextViewVisibility();
                    lg.setMargins(0, margin_top_arrow, 0, 0);

                    mArrowPortrait.setLayoutParams(lg);
                    mArrowLand.setVisibility(View.GONE);
                }
            });
        }

        this.setImageViewContainerVisibility();
        this.setTextViewVisibility();
        final TextView swipeText = (TextView) m_rootView.findViewById(R.id.swipe_txt);
        final TextView easyEditText1 = (TextView) m_rootView.findViewById(R.id.easy_edit_txt1);
        final TextView easyEditText2 = (TextView) m_rootView.findViewById(R.id.easy_edit_txt2);

        // Mode 4 hides the page arrows and swipe text and shows the easy-edit hints. When
        // m_pageview is null the hint visibility is left as it was.
        if (m_ActionType == 4) {
            if (mArrowLand != null && mArrowPortrait != null) {
                mArrowLand.setVisibility(View.GONE);
                int visibility = this.isLandscape ? View.GONE : View.VISIBLE;
                mArrowPortrait.setVisibility(visibility);
                m_previous.setVisibility(View.GONE);
                m_next.setVisibility(View.GONE);
                swipeText.setVisibility(View.GONE);

                if (m_pageview != null && m_pageview.isMultiPhotoSlot()) {

                    easyEditText1.setVisibility(View.VISIBLE);
                    easyEditText2.setVisibility(View.VISIBLE);
                }else if (m_pageview != null && !m_pageview.isMultiPhotoSlot()) {
                    easyEditText1.setVisibility(View.GONE);
                    easyEditText2.setVisibility(View.VISIBLE);

                }
            }
        } else if (m_ActionType == 1 || m_ActionType == 2) {
            if (mArrowLand != null && mArrowPortrait != null) {
                mArrowLand.setVisibility(View.GONE);
                mArrowPortrait.setVisibility(View.GONE);
            }
        } else {
            m_previous.setVisibility(View.VISIBLE);
            m_next.setVisibility(View.VISIBLE);
            swipeText.setVisibility(View.VISIBLE);
            easyEditText1.setVisibility(View.GONE);
            easyEditText2.setVisibility(View.GONE);
        }

        mArrowLand.bringToFront();
        mArrowLand.requestLayout();
        mArrowLand.invalidate();

        // Cover colour mode hides only the horizontal arrows. m_previous and m_next keep what the
        // mode block above set.
        if (m_bCoverColorMode) {
            horizontal_right_arrow.setVisibility(View.GONE);
            horizontal_left_arrow.setVisibility(View.GONE);
        } else {
            if (m_indexAfterSwipe <= 0) {
                m_previous.setVisibility(View.INVISIBLE);
                m_next.setVisibility(View.VISIBLE);
                if (this.isLandscape) {
                    horizontal_right_arrow.setVisibility(View.VISIBLE);
                    horizontal_left_arrow.setVisibility(View.GONE);
                }
            } else if (m_indexAfterSwipe <= m_viewProvider.getPageCountWithBlankPage() - 4) {
                m_previous.setVisibility(View.VISIBLE);
                m_next.setVisibility(View.VISIBLE);
                if (this.isLandscape) {
                    horizontal_right_arrow.setVisibility(View.VISIBLE);
                    horizontal_left_arrow.setVisibility(View.VISIBLE);
                }
            } else {
                m_previous.setVisibility(View.VISIBLE);
                m_next.setVisibility(View.INVISIBLE);
                if (this.isLandscape) {
                    horizontal_right_arrow.setVisibility(View.GONE);
                    horizontal_left_arrow.setVisibility(View.VISIBLE);
                }
            }
        }

        // Edit-photo mode wins over every visibility set above.
        if (m_bEditPhotoMode) {
            mArrowLand.setVisibility(View.GONE);
            m_previous.setVisibility(View.GONE);
            m_next.setVisibility(View.GONE);
        }
    }

    private void updateGesture(boolean bEnable) {
        if (m_pageview != null) {
            // Long press is allowed on pages and both covers, swipe only on interior pages. Touch,
            // photo edit and double tap are always enabled whatever bEnable is.
            boolean enableLongPress = (m_pageview.getPageType() == WDPage.PageType.Page || m_pageview.getPageType() == WDPage.PageType.CoverFront || m_pageview.getPageType() == WDPage.PageType.CoverRear) ? bEnable : false;
            boolean enableSwipe = (m_pageview.getPageType() == WDPage.PageType.Page) ? bEnable : false;

            m_pageview.enableTouch(true);
            m_pageview.enablePhotoEdit(true);
            m_pageview.enableDoubleTap(true);
            m_pageview.enableLongTap(enableLongPress);
            m_pageview.enableSwipe(enableSwipe);
        }
    }

    /**
     * Update the menu states based on m_pageview data. e.g., page type, content
     * status, photobook mode, etc.
     */
    private void updateMenu() {
        if (m_pageview == null || m_pageview.getWDPage() == null) {
            Log.e(TAG, "updateMenu--->m_pageview==null || m_pageview.getWDPage()==null");
            return;
        }
        
        WDLayoutTemplate layout = m_pageview.getWDPage().getLayoutTemplate();

        // One entry per WDEditMenuView index constant, all enabled by default and then narrowed
        // per page type. The replacement in delete mode must keep the same length.
        boolean[] enableStates = new boolean[]{
                true, true, true, true, true, true, true
        };
        if (m_pageview.getPageType() == WDPage.PageType.CoverFront) {
            // Delete is disabled when there is no layout, but crop below is not. With &&, "layout
            // != null && ..." is evaluated before ||.
            if ((!m_pageview.getWDPage().hasPhotoOrCaptionAdded() || layout == null || layout.isTextOnlyTemplate())) {
                enableStates[WDEditMenuView.INDEX_DELETE] = false;
            }
            if (m_pageview.getWDPage().isBgFixed() || layout != null && layout.isBgMenuDisable()) {
                enableStates[WDEditMenuView.INDEX_COLOR_ZOOM] = false;
            }
            if (!m_pageview.getWDPage().hasPhotoOrCaptionAdded() || layout != null && layout.isTextOnlyTemplate()) {
                enableStates[WDEditMenuView.INDEX_CROP] = false;
            }
            enableStates[WDEditMenuView.INDEX_SHAPE] = false;
        } else if (m_pageview.getPageType() == WDPage.PageType.CoverRear) {
            if (!m_pageview.getWDPage().hasPhotoOrCaptionAdded() || layout == null || layout.isTextOnlyTemplate()) {
                enableStates[WDEditMenuView.INDEX_DELETE] = false;
            }
            if (m_pageview.getWDPage().isBgFixed() || layout != null && layout.isBgMenuDisable()) {
                enableStates[WDEditMenuView.INDEX_COLOR_ZOOM] = false;
            }
            if (!m_pageview.getWDPage().hasPhotoOrCaptionAdded() || layout != null && layout.isTextOnlyTemplate()) {
                enableStates[WDEditMenuView.INDEX_CROP] = false;
            }
            // A hidden layout disables the layout menu on the rear cover.
            enableStates[WDEditMenuView.INDEX_LAYOUT] = layout == null || !layout.isHidden();
            enableStates[WDEditMenuView.INDEX_SHAPE] = false;
            // Add-author is only forced on for the rear cover.
            enableStates[WDEditMenuView.INDEX_ADD_AUTHOR] = true;

        } else {
            if (m_pageview.getWDPage().hasPhotoOrCaptionAdded()) {
                if (layout != null && !(layout.isSupportEnlargeMode() && layout.isSupportShrinkMode()) ) {
                    enableStates[WDEditMenuView.INDEX_COLOR_ZOOM] = false;
                }
                if (layout != null && !layout.isSupportCaptionMode()) {
                    enableStates[WDEditMenuView.INDEX_TEXT] = false;
                }
                if (layout != null && layout.isTextOnlyTemplate()) {
                    enableStates[WDEditMenuView.INDEX_DELETE] = false;
                    enableStates[WDEditMenuView.INDEX_CROP] = false;
                }
                // for social book
                WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
                if (book != null && book.isSocialBook() && !book.isSocialMetaCaption() && layout.isSocialTemplate()) {
                    enableStates[WDEditMenuView.INDEX_TEXT] = false;
                }
                // Shape is only offered for single-slot layouts.
                enableStates[WDEditMenuView.INDEX_SHAPE] = layout != null && layout.getSlotCount() == 1;
            } else {
                enableStates[WDEditMenuView.INDEX_CROP] = false;
                enableStates[WDEditMenuView.INDEX_COLOR_ZOOM] = false;
                enableStates[WDEditMenuView.INDEX_TEXT] = false;
                // An empty page cannot be deleted when the book is already at the minimum page
                // count. In a self-service book an empty page can never be deleted.
                if (WDPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount() == DeveloperPreferences.pageMinNum()) {
                    enableStates[WDEditMenuView.INDEX_DELETE] = false;
                }
                WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
                if (book!=null && book.isSelfServiceBook()) {
                    enableStates[WDEditMenuView.INDEX_DELETE] = false;
                }
                enableStates[WDEditMenuView.INDEX_SHAPE] = false;
                enableStates[WDEditMenuView.INDEX_BACKGROUND] = false;
            }
        }
        
        // Delete mode overrides every state computed above.
        if (this.m_bDeleteMode) { // if in delete mode, disable all menu items.
            enableStates = new boolean[]{false, false, false, false, false, false, false};
        }

        // Without an activity the states are computed but not applied.
        if (m_activity != null) {
            m_activity.updateEditMenu(m_pageview.getWDPage(), enableStates);
        }
    }

    /**
     * Animates to the neighbouring page. isLeft moves the content right, towards the previous
     * page, and isLeft=false moves it towards the next one.
     */
    private void swipePage(boolean isLeft) {
        if (m_pageview == null) {
            Log.e(TAG, "swipePage: pageview == null");
            return;
        }

        // No swipe while a photo swap is in progress.
        if (m_pageview.isSwapPhoto())
            return;

        int curIndex = m_pageview.getPageIndex();
        m_indexAfterSwipe = curIndex;
        m_indexAfterSwipe = exchangeIndex(isLeft, curIndex);
        // A negative result means there is no neighbour in that direction. The index is restored
        // and nothing moves.
        if (m_indexAfterSwipe < 0) {
            m_indexAfterSwipe = curIndex;
            return;
        }

        // Title and arrows are updated before the animation starts, from the target index.
        m_context.setTitle(m_viewProvider.getEditPageTitleByIndex(m_indexAfterSwipe));
        if (m_indexAfterSwipe <= 0) {
            if (!this.isLandscape) {
                m_previous.setVisibility(View.INVISIBLE);
                m_next.setVisibility(View.VISIBLE);
            } else {
                horizontal_left_arrow.setVisibility(View.GONE);
                horizontal_right_arrow.setVisibility(View.VISIBLE);
            }
        } else if (m_indexAfterSwipe <= m_viewProvider.getPageCountWithBlankPage() - 4) {
            if (!this.isLandscape) {
                m_previous.setVisibility(View.VISIBLE);
                m_next.setVisibility(View.VISIBLE);
            } else {
                horizontal_left_arrow.setVisibility(View.VISIBLE);
                horizontal_right_arrow.setVisibility(View.VISIBLE);
            }
        } else {
            if (!this.isLandscape) {
                m_previous.setVisibility(View.VISIBLE);
                m_next.setVisibility(View.INVISIBLE);
            } else {
                horizontal_left_arrow.setVisibility(View.VISIBLE);
                horizontal_right_arrow.setVisibility(View.GONE);
            }
        }

        // Cleared until updateSwipeView rebuilds them at the end of the animation. Meanwhile
        // swipePage and updateMenu return early on the null m_pageview, which blocks a second
        // swipe during the 350 ms.
        m_pageview = null;
        mAlphaPageView = null;
        mGammaPageView = null;

        mFakePageView = null ;

        ValueAnimator va = null;

        // The containers travel one full root width, so the neighbour ends exactly where the
        // current page was.
        if (isLeft) {
            va = ValueAnimator.ofInt(0, (int) rootview_width);
        } else {
            va = ValueAnimator.ofInt(0, -(int) rootview_width);
        }

        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // All three containers get the same offset so they move as one strip.
                updateBgContainerLocation(mAlphaBgContainer, (Integer) animation.getAnimatedValue());
                updateBgContainerLocation(mBetaBgContainer, (Integer) animation.getAnimatedValue());
                updateBgContainerLocation(mGammaBgContainer, (Integer) animation.getAnimatedValue());
            }
        });

        va.setDuration(350);

        final boolean isSwipe2Previous = isLeft ;

        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.d(TAG, "onAnimationStart: alphaTag = " + mAlphaBgContainer.getTag()
                        + "  betaTag = " + mBetaBgContainer.getTag() + " gammaTag = " + mGammaBgContainer.getTag());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d(TAG, "onAnimationEnd: alphaTag = " + mAlphaBgContainer.getTag()
                        + "  betaTag = " + mBetaBgContainer.getTag() + " gammaTag = " + mGammaBgContainer.getTag());
                // The views are rebuilt for the new index before gestures are re-enabled and the
                // activity is told the index. ValueAnimator also calls onAnimationEnd after a
                // cancel, so this runs then too.
                updateSwipeView(m_indexAfterSwipe, false, isSwipe2Previous);
                if(m_pageview!=null) {
                    m_pageview.enterCropOrientationMode();
                    
                    updateGesture(true);
                }

                if (m_activity != null) {
                    m_activity.setCurrentPageIndex(m_indexAfterSwipe);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        va.start();

    }
}
