package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil;
import com.zalrolix.calendar.helper.CALHttpHelper;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundColorAndPatternMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALEditMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALEditPhotoMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.CALLayoutMenuTabView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider;
import com.zalrolix.calendar.workflow.pages.designphotobook.viewmodel.CALEditCaptionViewModel;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;

public class CALEditPageFragment extends CALPageBaseFragment
        implements CALBackgroundColorAndPatternMenuView.BackgroundColorMenuListener, CALLayoutMenuTabView.OnLayoutChangedListener, CALEditPhotoMenuView.OnPhotoEditListener, CALImageTouchView.ImageChangedListener
{
    public static final String TAG;

    // 3 FrameLayout container, used to move inner View, including textview, imageview, background drawable, at swipe action
    // stand for left, center and right location
    private FrameLayout mAlphaBgContainer;
    private FrameLayout mBetaBgContainer;
    private FrameLayout mGammaBgContainer;

    private CALPageView mAlphaPageView;
    private CALPageView mFakePageView;
    private CALPageView mGammaPageView;
    private CALPageView m_pageview;

    private int[] marginIndexs;
    private float page_width, page_height, rootview_width;
    private ImageView m_previous, m_next;
    private ImageView horizontal_left_arrow, horizontal_right_arrow;
    private CALPageViewProvider m_viewProvider;
    private CALEditCaptionViewModel mEditCaptionViewModel;

    private boolean isLandscape = false;
    private boolean m_bDeleteMode = false;
    private boolean tempCoverUploaded;
    private boolean isEditReseted;

    /**
     * Touch, photo edit and double tap are always turned on. isEnable only gates long tap, which
     * covers and inner pages allow, and swipe, which only inner pages allow.
     */
    private void updateGesture(boolean isEnable) {
        if (m_pageview == null) {
            return;
        }
        boolean isSupportLongTap = (m_pageview.getPageType() == CALPage.PageType.Page || m_pageview.getPageType() == CALPage.PageType.CoverFront || m_pageview.getPageType() == CALPage.PageType.CoverRear)
                                    && isEnable;
        boolean isSupportSwipe = m_pageview.getPageType() == CALPage.PageType.Page && isEnable;

        m_pageview.enableTouch(true);
        m_pageview.enablePhotoEdit(true);
        m_pageview.enableDoubleTap(true);
        m_pageview.enableLongTap(isSupportLongTap);
        m_pageview.enableSwipe(isSupportSwipe);
    }

    /**
     * Builds the seven-entry flag array indexed by CALEditMenuView.INDEX_* constants. Every entry
     * starts enabled and each page type turns some off. Entries not named for a case stay enabled.
     */
    private void updateMenu() {
        if (m_pageview == null || m_pageview.getWDPage() == null) {
            Log.e(TAG, "updateMenu--->m_pageview==null || m_pageview.getWDPage()==null");
            return;
        }
        CALLayoutTemplate pageTemplate = m_pageview.getWDPage().getLayoutTemplate();
        boolean[] menu_array = new boolean[]{true, true, true, true, true, true, true};

        // On covers, delete is off when there is no photo or caption, no template, or a text-only
        // template. Shape is always off on covers.
        if (m_pageview.getPageType() == CALPage.PageType.CoverFront) {
            if(!m_pageview.getWDPage().hasPhotoOrCaptionAdded() || pageTemplate == null || pageTemplate.isTextOnlyTemplate()) {          //no photoslot in page
                menu_array[CALEditMenuView.INDEX_DELETE] = false;
            }
            if (!m_pageview.getWDPage().hasPhotoOrCaptionAdded() || (pageTemplate != null && pageTemplate.isTextOnlyTemplate())) {
                menu_array[CALEditMenuView.INDEX_CROP] = false;
            }
            menu_array[CALEditMenuView.INDEX_SHAPE] = false;
        } else if (m_pageview.getPageType() == CALPage.PageType.CoverRear) {
            if(!m_pageview.getWDPage().hasPhotoOrCaptionAdded() || pageTemplate == null || pageTemplate.isTextOnlyTemplate()) {          //no photoslot in page
                menu_array[CALEditMenuView.INDEX_DELETE] = false;
            }
            if (m_pageview.getWDPage().isBgFixed() || (pageTemplate != null && pageTemplate.isBgMenuDisable())) {
                menu_array[CALEditMenuView.INDEX_COLOR_ZOOM] = false;
            }
            if (!m_pageview.getWDPage().hasPhotoOrCaptionAdded() || (pageTemplate != null && pageTemplate.isTextOnlyTemplate())) {
                menu_array[CALEditMenuView.INDEX_CROP] = false;
            }
            // The layout menu is shown on the rear cover unless its template is hidden.
            menu_array[CALEditMenuView.INDEX_LAYOUT] = !(pageTemplate != null && pageTemplate.isHidden());
            menu_array[CALEditMenuView.INDEX_SHAPE] = false;
            menu_array[CALEditMenuView.INDEX_ADD_AUTHOR] = true;
        } else if (m_pageview.getWDPage().hasPhotoOrCaptionAdded()) {                     //normal page
            // Color/zoom needs a template that supports both enlarge and shrink. With no template
            // it stays on.
            if(pageTemplate!=null && (!pageTemplate.isSupportEnlargeMode() || !pageTemplate.isSupportShrinkMode())) {
                menu_array[CALEditMenuView.INDEX_COLOR_ZOOM] = false;
            }
            if(pageTemplate!=null && !pageTemplate.isSupportCaptionMode()) {
                menu_array[CALEditMenuView.INDEX_TEXT] = false;
            }

            if (pageTemplate != null && pageTemplate.isTextOnlyTemplate()) {
                menu_array[CALEditMenuView.INDEX_DELETE] = false;
                menu_array[CALEditMenuView.INDEX_CROP] = false;
            }

            // Disable text menu for social book except social meta caption
            CALPhotoBook currentBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
            if (currentBook != null && currentBook.isSocialBook() && !currentBook.isSocialMetaCaption() && pageTemplate != null && pageTemplate.isSocialTemplate()) {
                menu_array[CALEditMenuView.INDEX_TEXT] = false;
            }

            // Shape is offered only for templates with exactly one slot.
            menu_array[CALEditMenuView.INDEX_SHAPE] = (pageTemplate != null && pageTemplate.getSlotCount() == 1);
        } else {
            menu_array[CALEditMenuView.INDEX_CROP] = false;
            menu_array[CALEditMenuView.INDEX_COLOR_ZOOM] = false;
            menu_array[CALEditMenuView.INDEX_TEXT] = false;
            menu_array[CALEditMenuView.INDEX_DELETE] = false;
            menu_array[CALEditMenuView.INDEX_SHAPE] = false;
            menu_array[CALEditMenuView.INDEX_BACKGROUND] = false;
        }

        // Delete mode disables every entry, overriding the rules above.
        if (m_bDeleteMode) {
            menu_array = new boolean[]{false, false, false, false, false, false, false};
        }

        if (m_activity != null) {
            m_activity.updateEditMenu(m_pageview.getWDPage(), menu_array);
        }
    }

    //isSwipe2Previous true: swipe picture to right(previous page), false: swipe picture to left(next page)
    private int m_indexAfterSwipe = -1;

    /**
     * Starts a swipe only when no other swipe is running and no photo swap is in progress. Because
     * the page views are cleared below until the animation ends, a second call during the
     * animation returns at the null check. If there is no page in that direction,
     * m_indexAfterSwipe keeps the current index and nothing moves.
     */
    private void swipePage(final boolean isSwipe2Previous) {
        if (m_pageview == null) {
            Log.e(TAG, "swipePage: pageview == null");
            return;
        }

        if (m_pageview.isSwapPhoto()) {
            return;
        }

        int currentIndex = m_pageview.getPageIndex();
        int updated_pageIndex = exchangeIndex(isSwipe2Previous, currentIndex);

        // A negative index means there is no page to move to.
        if (updated_pageIndex < 0) {
            this.m_indexAfterSwipe = currentIndex;
            return;
        }
        this.m_indexAfterSwipe = updated_pageIndex;

        m_context.setTitle(m_viewProvider.getEditPageTitleByIndex(updated_pageIndex));
        // Arrow ranges: with 10 pages counting blank pages, index 0 is first, 1 to 7 are middle
        // and 8 or above counts as last. Portrait hides arrows with INVISIBLE so they keep their
        // space, while landscape uses GONE.
        if (updated_pageIndex <= 0) { //completely go to the first page
            if (!isLandscape) {
                m_previous.setVisibility(View.INVISIBLE);
                m_next.setVisibility(View.VISIBLE);
            } else {
                horizontal_left_arrow.setVisibility(View.GONE);
                horizontal_right_arrow.setVisibility(View.VISIBLE);
            }

        } else if (updated_pageIndex <= (m_viewProvider.getPageCountWithBlankPage() - 3)) { //middle pages

            if (!isLandscape) {
                m_previous.setVisibility(View.VISIBLE);
                m_next.setVisibility(View.VISIBLE);
            } else {
                horizontal_left_arrow.setVisibility(View.VISIBLE);
                horizontal_right_arrow.setVisibility(View.VISIBLE);
            }
        } else { // last page

            if (!isLandscape) {
                m_previous.setVisibility(View.VISIBLE);
                m_next.setVisibility(View.INVISIBLE);
            } else {
                horizontal_left_arrow.setVisibility(View.VISIBLE);
                horizontal_right_arrow.setVisibility(View.GONE);
            }
        }

        // Page views are dropped while the containers slide, so updateGesture, updateMenu and
        // swipePage all return early until updateSwipeView rebuilds them in onAnimationEnd.
        m_pageview = null;
        mFakePageView = null;
        mAlphaPageView = null;
        mGammaPageView = null;

        // Animates an offset from 0 to plus or minus the root width over 350 ms. Each frame moves
        // all three containers by the same offset, so they slide as one strip.
        ValueAnimator mAlphaAnimator;
        if (isSwipe2Previous) {
            mAlphaAnimator = ValueAnimator.ofInt( 0, (int) rootview_width); // go to the right
        } else {
            mAlphaAnimator = ValueAnimator.ofInt( 0, -(int) rootview_width); // go to the left
        }

        mAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentOffset = (Integer) animation.getAnimatedValue();
                updateBgContainerLocation(mAlphaBgContainer, (Integer) animation.getAnimatedValue());
                updateBgContainerLocation(mBetaBgContainer, (Integer) animation.getAnimatedValue());
                updateBgContainerLocation(mGammaBgContainer, (Integer) animation.getAnimatedValue());
            }
        });

        mAlphaAnimator.setDuration(350);
        mAlphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                Log.d(TAG, "onAnimationStart: alphaTag = "+mAlphaBgContainer.getTag() + "  betaTag = "+mBetaBgContainer.getTag()
                        + " gammaTag = "+mGammaBgContainer.getTag());

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                Log.d(TAG, "onAnimationEnd: alphaTag = "+mAlphaBgContainer.getTag() + "  betaTag = "+mBetaBgContainer.getTag()
                        + " gammaTag = "+mGammaBgContainer.getTag());

                // The new views must be built before gestures and crop mode are applied.
                // m_pageview may still be null afterwards, so it is checked.
                updateSwipeView(m_indexAfterSwipe, false, isSwipe2Previous);

                // enable long tap and swipe after swipe animation complete
                if (m_pageview != null) {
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

        mAlphaAnimator.start();
    }

    /**
     * Moves a container to its new slot after a swipe. Slot 0 is left, 1 is center and 2 is right.
     * With a root width of 1080, the margins are -1080, 0 and 1080. The new slot index becomes the
     * tag, so the tag always names the slot the container sits in.
     */
    private void setBgContainerParam(FrameLayout bgContainer, boolean isSwipe2Previous) {
        int[] marginIndexs = new int[]{-(int) rootview_width, 0, (int) rootview_width};

        int containerIndex = (Integer)bgContainer.getTag();
        int updatedIndex = calIndex(containerIndex, isSwipe2Previous);

        Log.d(TAG, "setBgContainerParam: bgContainer.getTag() == "+bgContainer.getTag() +" updated Index == "+updatedIndex);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bgContainer.getLayoutParams();
        params.leftMargin = marginIndexs[updatedIndex];
        bgContainer.setLayoutParams(params);
        bgContainer.setTag(updatedIndex);
    }

    /**
     * Places a container at its slot. A container that already has an Integer tag keeps that slot,
     * so calling this again does not reset the order; only untagged containers take defaultIndex.
     */
    private void initBgContainerParam(FrameLayout bgContainer, int defaultIndex) {
        int[] marginIndexs = new int[]{-(int) rootview_width, 0, (int) rootview_width};

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bgContainer.getLayoutParams();
        layoutParams.gravity = Gravity.LEFT |Gravity.TOP;
        layoutParams.leftMargin = marginIndexs[ bgContainer.getTag () != null && bgContainer.getTag() instanceof Integer ? (Integer)bgContainer.getTag() : defaultIndex];
        bgContainer.setLayoutParams(layoutParams);

        // if bgContainer tag already set, just leave it.
        if(bgContainer.getTag() == null || !(bgContainer.getTag() instanceof Integer)) {
            bgContainer.setTag(defaultIndex);
        }
    }

    /**
     * Sets the left margin from the container's slot (its tag) plus the animated offset. Any
     * exception is caught and reported so one bad frame does not stop the animation.
     */
    private void updateBgContainerLocation(FrameLayout bgContainer, int currentOffset) {
        try {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bgContainer.getLayoutParams();
            params.leftMargin = (int) (marginIndexs[(Integer) bgContainer.getTag()] * rootview_width + currentOffset);
            Log.d(TAG, "updateBgContainerLocation: bgContainer updated location "+bgContainer.getTag() + "  == "+params.leftMargin);
            bgContainer.setLayoutParams(params);
        } catch (Exception ex) {
            ex.printStackTrace();
            CALMyLog.sendExceptionToGA(ex);
        }
    }

    /**
     * Builds or refreshes the page view for one container and returns it, or null for index -1 or
     * when no view could be made. On spine pages it also rebuilds mFakePageView in spineContainer
     * and links it to the page view.
     */
    private CALPageView updatePageView(CALPageView currentPageView, FrameLayout pageContainer, FrameLayout spineContainer,
                                       final int index, ImageView pageFlipIV, final FrameLayout parentLayout, final boolean isInitial) {

        if (index == -1) {
            return null;
        }

        CALPageView pageView = currentPageView;

        // Add additional layout for supporting spine view.
        CALPhotoBook currentBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        CALPage currentPage = currentBook != null ? currentBook.getPage(index) : null;
        if (isShowSpine(currentPage)) {
            CALPageView.WDPageViewFlag pageViewFlag = new CALPageView.WDPageViewFlag();
            pageViewFlag.setNeedShowAdd(true);
            pageViewFlag.setMultiPreviewMode(true);
            pageViewFlag.setSpineView(true);

            // The forbid-all-touch state of the previous spine view is carried over to the new
            // one, so a pending hide survives the rebuild.
            boolean isPendingHide = mFakePageView != null && mFakePageView.isForbidAllTouch();

            mFakePageView = (CALPageView) CALPageViewProvider.instance().getViewByIndex(m_context, currentPage
                    , (int) page_width
                    , (int) page_height
                    , null , pageViewFlag);

            if (mFakePageView != null) {
                mFakePageView.setForbidAllTouch(isPendingHide);
            }

            // enable text edit mode on exist caption themes.
            if (isEditingCaption()) {
                setSpineAndTextFocusBorder((String) mEditCaptionViewModel.getCurrentEditingSlotChangedEvent().getValue());
            }

            if(spineContainer.getChildCount() > 0) {
                spineContainer.removeAllViews();
            }

            if (mFakePageView != null) {
                spineContainer.addView(mFakePageView);
            }
        }
        // Inner pages are laid out taller than page_height by the OVERLAY_PAGE_HEIGHT to
        // OVERLAY_PAGE_SLOT_HEIGHT ratio, while covers use page_height unchanged.
        float layoutPageHeight = (currentPage != null && !currentPage.isCover())
                ? (page_height * (CALPageView.OVERLAY_PAGE_HEIGHT / CALPageView.OVERLAY_PAGE_SLOT_HEIGHT))
                : page_height ;

        // Gray photo-slot backgrounds are used only on the front and rear covers.
        boolean enableGrayPhotoSlotBg = (currentPage != null
				&& (currentPage.getPageType() == CALPage.PageType.CoverFront || currentPage.getPageType() == CALPage.PageType.CoverRear));


        // Tag 1 is the center container. Its existing view is resized in place rather than
        // rebuilt, unless isEditReseted forces a fresh view.
        if (((Integer) parentLayout.getTag()) == 1 && pageContainer.getChildAt(0) != null && !isEditReseted) {
            pageView = (CALPageView) pageContainer.getChildAt(0);
            pageView.refreshSizeChanged(MathUtil.mathRound2Int(page_width), MathUtil.mathRound2Int(page_height), new CALPageView.PageLoadingListener() {
                @Override
                public void onImageLoadingStarted(CALPageView view, CALPhotoSlot wdPhotoSlot) {
                }

                @Override
                public void onImageLoadingFailed(CALPageView view, CALPhotoSlot wdPhotoSlot) {
                }

                @Override
                public void onPageLoadingComplete(final CALPageView pageview) {
                    uploadCoverTempImage(index, isInitial, pageview);

                    Log.d(TAG, "onImageLoadingComplete: view = "+pageview + " index = "+index);
                }

                @Override
                public void onImageLoadingComplete(Bitmap loadedBitmap, CALPageView view, CALPhotoSlot wdPhotoSlot) {
                }

            });

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(MathUtil.mathRound2Int(page_width), MathUtil.mathRound2Int(layoutPageHeight));
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.topMargin = 0;
            pageContainer.updateViewLayout(pageView, layoutParams);
            pageView.bringToFront();

            pageView.enableGrayPhotoSlotBg(enableGrayPhotoSlotBg);
        } else {
            pageView = (CALPageView) CALPageViewProvider.instance().getViewByIndex(m_context, index
                    , MathUtil.mathRound2Int(page_width)
                    , MathUtil.mathRound2Int(page_height)
                    , new CALPageView.PageLoadingListener() {
                @Override
                public void onImageLoadingStarted(CALPageView view, CALPhotoSlot wdPhotoSlot) {
                }

                @Override
                public void onImageLoadingFailed(CALPageView view, CALPhotoSlot wdPhotoSlot) {
                }

                @Override
                public void onPageLoadingComplete(final CALPageView pageview) {
                    uploadCoverTempImage(index, isInitial, pageview);

                    Log.d(TAG, "onImageLoadingComplete: view = "+pageview + " index = "+index);
                }

                @Override
                public void onImageLoadingComplete(Bitmap loadedBitmap, CALPageView view, CALPhotoSlot wdPhotoSlot) {
                }

            }, false, true , enableGrayPhotoSlotBg);

            if(pageView == null ) {
                Log.e(TAG, "updatePageView--->pageView==null");
                return pageView;
            }

            // Only one page view lives in a container, so old children are removed before the new
            // one is added.
            if(pageContainer.getChildCount()>0) {
                pageContainer.removeAllViews();
            }

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(MathUtil.mathRound2Int(page_width), MathUtil.mathRound2Int(layoutPageHeight));
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            pageView.updateViewInEditPageMode();
            pageContainer.addView(pageView, layoutParams);
            pageView.bringToFront();

        }

        // Keep the spine view and the page view in sync.
        if (isShowSpine(currentPage)
                && pageView != null && mFakePageView != null) {
            mFakePageView.setSyncPageView(pageView);
            pageView.setSyncPageView(mFakePageView);
        }

        // The flip image is brought to front after the page container so it stays drawn above the
        // page.
        parentLayout.bringChildToFront(pageContainer);
        parentLayout.bringChildToFront(pageFlipIV);

        return pageView;
    }

    /**
     * Schedules the cover thumbnail only for index 0 on the initial load, and at most once per
     * fragment. The flag is set right away, before the delayed task runs, so repeated load
     * callbacks do not queue more tasks. The book is read when the task runs, 500 ms later, not
     * when it is scheduled.
     */
    private void uploadCoverTempImage(final int index, final boolean isInitial, final CALPageView pageView) {
        if (index == 0 && isInitial && !tempCoverUploaded) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
                    if (book != null) {
                        if (pageView != null) {
                            Bitmap cachedBitmap = pageView.getCachedBmpOfView();
                            // Uploading is skipped when the book already records a temp cover
                            // upload. Self-service books also save the bitmap locally under their
                            // UUID either way.
                            if (!book.isTempCoverUploaded()) {
                                CALHttpHelper.uploadCoverThumbnail(cachedBitmap, book);
                            }
                            if (book.isSelfServiceBook()) {    // update self publish book home cover thumbnail
                                book.saveCoverThumbnail(cachedBitmap, book.getUUID());
                            }
                        }
                    }
                }
            }, 500);
            tempCoverUploaded = true;
        }
    }

}
