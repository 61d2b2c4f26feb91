package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundColorAndPatternMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALCommonMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALEditPhotoMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.CALLayoutMenuTabView;
import com.zalrolix.calendar.workflow.pages.changelayout.Util.CALLinkedThemesHelper;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import com.zalrolix.calendar.workflow.pages.home.CALHomeFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;

public class CALEditPageFragment extends CALPageBaseFragment implements
        CALBackgroundColorAndPatternMenuView.BackgroundColorMenuListener,
        CALLayoutMenuTabView.OnLayoutChangedListener,
        CALEditPhotoMenuView.OnPhotoEditListener, CALImageTouchView.ImageChangedListener {

    public static final String TAG;
    private CALEditPageScrollView mScrollView;
    private boolean isLandscape = false;

    private FrameLayout mEditCaptionContainer;

    // current editing page
    private int m_indexAfterSwipe = -1;
    // add for delete page
    private int heightStatusBar = 0;
    private float page_height;
    private float margin_top;
    private float delete_height;
    private GestureDetector detector;
    private View.OnTouchListener onTouchListener;
    private LinearLayout m_deletePageLayout;
    private LinearLayout mArrowPortrait;
    private ImageView m_previous;
    private ImageView m_next;

    private RelativeLayout mArrowLand;

    private ImageView horizontal_left_arrow;
    private ImageView horizontal_right_arrow;
    private ImageView mAnimationView;
    private float delete_height_vertical;

    private CALDeskRootView m_rootView;
    private CALDeskRootView mContentView;

    private CALPageViewProvider m_viewProvider;

    //a global listener for detect/initialize the delete page
    private ViewTreeObserver.OnGlobalLayoutListener mDeletePageObserver;

    private boolean m_bDeleteMode = false;

    private CALPageView m_pageview;

    private CALPageView mFakePageView;

    private boolean isEditReseted;

    // for page edit backgroud
    private FrameLayout mBackgroundViewContainer = null;
    private FrameLayout mAlphaBgContainer;
    private FrameLayout mBetaBgContainer;
    private FrameLayout mGammaBgContainer;
    private FrameLayout mAlphaPageViewContainer;
    private FrameLayout mCenterPageViewContainer;
    private FrameLayout mGammaPageViewContainer;
    private FrameLayout mAlphaSpineViewContainer;
    private FrameLayout mCenterSpineViewContainer;
    private FrameLayout mGammaSpineViewContainer;

    private FrameLayout mContainerEditCaptionMenu;

    /********************************************************************************
     ***************                 METHODS begin                      *************
     ********************************************************************************/
    /**
     * Create the view populate by the XML.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_context = getActivity();
        m_pageview = null;

        mFakePageView = null;

        m_viewProvider = CALPageViewProvider.instance();
        if (m_context != null) {
            // The index starts at -1, so the title is asked for that index until a page is swiped
            // to.
            m_context.setTitle(m_viewProvider.getEditPageTitleByIndex(m_indexAfterSwipe));
        }

        // should match the layout file's root tag view.
        m_rootView = (CALDeskRootView) inflater.inflate(R.layout.cal_wd_editpage_fragment, container, false);
        mScrollView = (CALEditPageScrollView) m_rootView.findViewById(R.id.scroll_view);
        mContentView = (CALDeskRootView) m_rootView.findViewById(R.id.content);
        mContainerEditCaptionMenu = (FrameLayout) m_rootView.findViewById(R.id.container_edit_page_menu);

        m_rootView.setSizeChangedObserver(new RootViewSizeChangedObserver());
        /****************************************************************************
         *************     binding the views from layout xml file      *************
         ****************************************************************************/
        mArrowPortrait = (LinearLayout) m_rootView.findViewById(R.id.direction_txt);
        m_previous = (ImageView) m_rootView.findViewById(R.id.left_arrow);
        m_next = (ImageView) m_rootView.findViewById(R.id.right_arrow);
        m_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipePage(true);
            }
        });
        m_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipePage(false);
            }
        });
        horizontal_left_arrow = (ImageView) m_rootView.findViewById(R.id.imageview_previous);
        horizontal_right_arrow = (ImageView) m_rootView.findViewById(R.id.imageview_next);
        horizontal_left_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipePage(true);
            }
        });
        horizontal_right_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipePage(false);
            }
        });
        mArrowLand = (RelativeLayout) m_rootView.findViewById(R.id.imageview_container);

        mEditCaptionContainer = (FrameLayout) m_rootView.findViewById(R.id.container_edit_caption);
        isLandscape = !isLandscape();
        mBackgroundViewContainer = (FrameLayout) m_rootView.findViewById(R.id.bg_center_container);
        mCenterPageViewContainer = (FrameLayout) m_rootView.findViewById(R.id.pageview_center_container);
        mAnimationView = (ImageView) m_rootView.findViewById(R.id.animationview);
        // The animation view starts hidden.
        mAnimationView.setVisibility(View.GONE);
        /******end binding the views********************************/
        detector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down event claims the touch stream, so the move and up
                // events needed for fling detection follow. In delete mode the down event is
                // declined.
                return !m_bDeleteMode;
            }

            @Override
            public boolean onFling(MotionEvent even1, MotionEvent event2, float velocityX, float velocityY) {
                if (m_bDeleteMode) {
                    return false;
                }

                if (isLandscape()) {
                    handleSpecialSwipe(even1, event2, velocityX);
                } else {
                    int actionH = 0;
                    if (CALEditPageFragment.this.m_actionbar != null) {
                        actionH = CALEditPageFragment.this.m_actionbar.getHeight();
                    }
                    // in portrait only swipes below the page navigate
                    if (even1 != null && even1.getRawY() > page_height + actionH + margin_top + heightStatusBar) {
                        handleSpecialSwipe(even1, event2, velocityX);
                    }
                }
                // The base listener returns false, so the fling is never reported as consumed,
                // even when it changed the page.
                return super.onFling(even1, event2, velocityX, velocityY);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // In delete mode, a confirmed single tap leaves delete mode and restores the up
                // button.
                if (m_bDeleteMode) {
                    m_activity.showHomeAsUp();
                    enterDeleteMode(false);
                    return true;

                }
                return false;
            }
        });
        onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("test touch rootView onTouch", " onTouch = " + event);
                return detector.onTouchEvent(event);
            }
        };

        // Fling and tap detection covers only the content view, not the whole root.
        mContentView.setOnTouchListener(onTouchListener);

        m_deletePageLayout = (LinearLayout) m_rootView.findViewById(R.id.editpage_delete);

        // The observer is created once per fragment instance and registered again each time the
        // view is created.
        if (mDeletePageObserver == null) {
            mDeletePageObserver = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // This listener stays registered and does nothing until delete mode is on. It
                    // then removes itself on the first layout pass, so it measures once per
                    // registration.
                    if (!m_bDeleteMode) {
                        return;
                    }

                    // The listener is removed before the work below, so the updateLayout call
                    // further down cannot run it again.
                    m_deletePageLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    boolean hasEnoughPageForDelete = true;
                    //limit can't be deleted when the total page is the min value
                    hasEnoughPageForDelete = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount() > CALDeveloperPreferences.pageMinNum();

                    //by default set as 80 dp
                    delete_height = CommonUtils.dipToPixels(AppInfo.getApplication(), 80f);
                    m_deletePageLayout.setVisibility(View.VISIBLE);

                    // A front or rear cover offers the delete bar only when it has a single photo
                    // slot and every slot is filled. Otherwise the bar is hidden and its height
                    // counts as zero.
                    if (m_pageview != null && (m_pageview.getPageType() == CALPage.PageType.CoverFront || m_pageview.getPageType() == CALPage.PageType.CoverRear)) {
                        if (!m_pageview.isMultiPhotoSlot() && m_pageview.isAllPhotoSlotAdded()) {
                            hasEnoughPageForDelete = true;
                        } else {
                            delete_height = 0;
                            m_deletePageLayout.setVisibility(View.GONE);
                        }

                    } else {
                        if (m_pageview != null && m_pageview.getPageType() == CALPage.PageType.Page) {
                            if (!hasEnoughPageForDelete) {
                                delete_height = 0;
                                m_deletePageLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                    // Returning here skips the measurement below, so delete_height_vertical keeps
                    // its previous value.
                    if (!hasEnoughPageForDelete) {
                        return;
                    }

                    final boolean isLand = isLandscape();
                    if (m_deletePageLayout != null) {
                        int height = m_deletePageLayout.getHeight();

                        // Only portrait with a measured, non-zero height is handled. updateLayout
                        // runs only when the height changes, so its own relayout does not trigger
                        // it again.
                        if (!isLand && height > 0) {
                            if (delete_height_vertical != height) {
                                delete_height_vertical = height;
                                Log.d(TAG, "getViewTreeObserver--->vertical height of page = (" + delete_height_vertical + ")");
                                updateLayout();
                            }
                        }
                    }
                }

            };
        }
        m_deletePageLayout.getViewTreeObserver().addOnGlobalLayoutListener(mDeletePageObserver);

        refreshHomeIcon(m_rootView);
        /////// Add for updating page edit background
        // for page edit background framelayout
        if (mAlphaBgContainer == null) {
            mAlphaBgContainer = (FrameLayout) m_rootView.findViewById(R.id.bg_left_container);
        }
        if (mBetaBgContainer == null) {
            mBetaBgContainer = mBackgroundViewContainer;
        }

        if (mGammaBgContainer == null) {
            mGammaBgContainer = (FrameLayout) m_rootView.findViewById(R.id.bg_right_container);
        }

        mAlphaPageViewContainer = (FrameLayout) m_rootView.findViewById(R.id.pageview_left_container);
        mCenterPageViewContainer = (FrameLayout) m_rootView.findViewById(R.id.pageview_center_container);
        mGammaPageViewContainer = (FrameLayout) m_rootView.findViewById(R.id.pageview_right_container);

        mAlphaSpineViewContainer = (FrameLayout) m_rootView.findViewById(R.id.spineview_left_container);
        mCenterSpineViewContainer = (FrameLayout) m_rootView.findViewById(R.id.spineview_center_container);
        mGammaSpineViewContainer = (FrameLayout) m_rootView.findViewById(R.id.spineview_right_container);

        setLogoAndProfileAnchorView(m_rootView);
        return m_rootView;
    }


    private void setLogoAndProfileAnchorView(View fragmentRoot) {
        if (null == fragmentRoot) {
            return;
        }

        final View logoAnchorView = fragmentRoot.findViewById(R.id.logo_anchor_view);
        final View profileAnchorView = fragmentRoot.findViewById(R.id.profile_anchor_view);
        final View logoCentreAnchorView = fragmentRoot.findViewById(R.id.logo_anchor_center_view);
        // All three anchors must exist in the layout, since their params are used without null
        // checks.
        final FrameLayout.LayoutParams logoAnchorViewLayoutParams = (FrameLayout.LayoutParams) logoAnchorView.getLayoutParams();
        final int edgeOffset = CommonUtils.dipToPixels(getActivity(), 10f);
            // This centres a 196dp-wide item in the second quarter of the root's width, then
            // shifts it 10dp left. With width 1080 at density 3: 270 + (270 - 588) * 0.5 - 30 =
            // 81.
            logoAnchorViewLayoutParams.leftMargin = (int) ((0.25 * (float) fragmentRoot.getWidth()) + (((0.25 * (float) fragmentRoot.getWidth()) - CommonUtils.dipToPixels(getActivity(), 196f)) * 0.5))
                    - edgeOffset;
            // All three anchors share this bottom margin: 48dp plus the menu bar height plus 4dp.
            logoAnchorViewLayoutParams.bottomMargin = CommonUtils.dipToPixels(this.getActivity(), 48f)
                    + CommonUtils.dipToPixels(AppInfo.getApplication(), CALCommonMenuView.ViewHeight_DIP)
                    + CommonUtils.dipToPixels(this.getActivity(), 4f);
            logoAnchorView.setLayoutParams(logoAnchorViewLayoutParams);

        final FrameLayout.LayoutParams profileAnchorViewLayoutParams = (FrameLayout.LayoutParams) profileAnchorView.getLayoutParams();

            // Same centring as the logo, but inside the third quarter: 540 + (270 - 588) * 0.5 -
            // 30 = 351 for width 1080 at density 3.
            profileAnchorViewLayoutParams.leftMargin = (int) ((0.5 * (float) fragmentRoot.getWidth()) + (((0.25 * (float) fragmentRoot.getWidth()) - CommonUtils.dipToPixels(getActivity(), 196f)) * 0.5))
                    - edgeOffset;
            profileAnchorViewLayoutParams.bottomMargin = logoAnchorViewLayoutParams.bottomMargin;
            profileAnchorView.setLayoutParams(profileAnchorViewLayoutParams);

        final FrameLayout.LayoutParams logoCentreAnchorViewLayoutParams = (FrameLayout.LayoutParams) logoCentreAnchorView.getLayoutParams();
            // Centred on the full width: (1080 - 588) * 0.5 - 30 = 216 for width 1080 at density
            // 3.
            logoCentreAnchorViewLayoutParams.leftMargin = (int) (((float) fragmentRoot.getWidth() - CommonUtils.dipToPixels(getActivity(), 196f)) * 0.5)
                    - edgeOffset;
            logoCentreAnchorViewLayoutParams.bottomMargin = logoAnchorViewLayoutParams.bottomMargin;
            logoCentreAnchorView.setLayoutParams(logoCentreAnchorViewLayoutParams);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unregisterForContextMenu(m_rootView);
    }

    // add for gesture fling
    private void handleSpecialSwipe(MotionEvent even1, MotionEvent event2, float velocityX) {
        Log.i(TAG, "onFling has been called!");
        int SWIPE_MIN_DISTANCE = 120;
        int SWIPE_MAX_OFF_PATH = 250;
        int SWIPE_THRESHOLD_VELOCITY = 200;
        // A null start event makes the coordinate reads throw. The catch below swallows that, so
        // the fling does nothing.
        try {
            // The thresholds are raw pixels, not dp. A fling that drifts more than 250 px
            // vertically is ignored, whatever its horizontal travel.
            if (Math.abs(even1.getY() - event2.getY()) > SWIPE_MAX_OFF_PATH)
                return;
            // A finger moving right to left goes to the next page (false), and left to right goes
            // to the previous page (true). The on-screen arrows follow the same convention.
            if (even1.getX() - event2.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                Log.i(TAG, "Right to Left");
                swipePage(false);
            } else if (event2.getX() - even1.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                Log.i(TAG, "Left to Right");
                swipePage(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static flag is cleared before the menu is rebuilt, so the rebuilt menu sees the new
        // value.
        CALHomeFragment.showShoppingCart = false;
        invalidateOptionMenu();
    }

    private void refreshHomeIcon(View rootView) {
        m_activity.showHomeAsOK();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // When the photo editor or easier-editing screen is cancelled, the page is reloaded from
        // the photo book at the current index. This throws away any change the view was showing.
        // The view is refreshed even when no page is found.
        if (resultCode == Activity.RESULT_CANCELED) {
            if ((requestCode == 1009 || requestCode == 1003)
                    && m_pageview != null) {
                CALPage page = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(m_indexAfterSwipe);
                if (page != null) {
                    m_pageview.setWDPage(page);
                }
                m_pageview.refresh();
                updateLayout();
            }
        }

        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            if (m_pageview != null) {
                m_pageview.notifyPhotoBookUpdated();
            }
        }

        // The book is marked dirty before the selected photo is applied.
        if (requestCode == 1005 && resultCode == Activity.RESULT_OK) {
        	setDirty(true);
            doREQUEST_CODE_EDITOR_SELECT_PHOTO(intent);
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1003
                    || requestCode == 1006
                    || requestCode == 1007) {
                doREQUEST_CODE_PAGEVIEW_EDIT_PHOTO(intent, requestCode);
                setDirty(true);

                //handle the simple bg color bg applied if necessary
                if (CALLinkedThemesHelper.INSTANCE.getLinkedWDBackgroundBase() != null) {
                    if (getActivity() instanceof CALDesignPhotoBookActivity) {
                        ((CALDesignPhotoBookActivity) getActivity()).updateBackgroundColorInAllFragment(CALLinkedThemesHelper.INSTANCE.getLinkedWDBackgroundBase());
                    }
                    this.onBackgroundColorSelected(CALLinkedThemesHelper.INSTANCE.getLinkedWDBackgroundBase());
                    CALLinkedThemesHelper.INSTANCE.setLinkedWDBackgroundBase(null);
                    CALPhotoBookManager.getInstance().getCurrentPhotoBook().clearCoverBg();
                }

            } else if (requestCode == 1009) {
                doREQUEST_CODE_EASIER_EDITING(intent);
                setDirty(true);
            }
        }

        // This runs for every result, including cancelled and unrelated request codes.
        updateOrientationLayout();
    }

    private void doREQUEST_CODE_EDITOR_SELECT_PHOTO(final Intent intent) {
        if (intent == null)
            return;
        final String slotName = intent.getStringExtra("slot_name");
        // The album location is cached even when there is no page view to update.
        updatePhotoLastLocation();
        if(m_pageview==null)
            return;
        final CALPage newPage = CALPhotoBookManager.getInstance()
                .getCurrentPhotoBook().getPage(m_indexAfterSwipe);
        final CALPhoto aPhoto = newPage.getPhoto(slotName);
        // The template is read after the no-caption switch, so the overlap check below sees the
        // page's current template.
        if (intent.getBooleanExtra("noCaption", false)) {
            newPage.changeToNoCaptionLayoutMode();
        }
        CALLayoutTemplate wdtemRef = newPage.getLayoutTemplate();
        // When the photo overlaps the layout on the front cover, recompute the
        // caption and raster colors once the thumbnail has been loaded.
        if (newPage.getPageType() == CALPage.PageType.CoverFront
                && wdtemRef != null
                && (wdtemRef.isLayoutOverlap() || newPage.isPhotoSlotOverlaped(slotName))) {
            // Caption and raster colours for an overlapping front cover depend on the photo. They
            // are recomputed only after its thumbnail loads, so on failure the colours stay
            // unchanged.
            boolean isLocalPath = FileUtil.isLocalPath(aPhoto.getSelectedPhoto().getThumbnail());
            FPImageLoader.getInstance().loadImage(aPhoto.getSelectedPhoto().getThumbnail(), ImageUtil.getThumbnailDisplayOptions(isLocalPath),new FPSimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    CALPageView.getProperCaptionColorForCover(m_pageview, newPage);
                    CALPageView.getProperRasterColorForCoverPage(m_pageview, newPage);
                    m_pageview.refresh();
                }
            });
        }
        else if (intent.getBooleanExtra("has_changed_template", false))
        {
            // Clearing both page views makes updateLayout build them again. updateLayout must
            // assign m_pageview again, because the next line calls it without a null check.
            m_pageview = null;
            mFakePageView=null;
            isEditReseted =true;
            updateLayout();
            m_pageview.notifyPhotoBookUpdated();
        }
    }


    /**
     * Cache the last state of the select Album and Source
     */
    private void updatePhotoLastLocation() {
        // The latest album and source are kept so the next photo selection can reopen the same
        // place.
        mLatestAlbum = BaseGalleryProvider.getLatestAlbum();

        if (mLatestAlbum != null) {
            mLatestSource = mLatestAlbum.from;
            // An album without an id is dropped, but its source is still kept.
            if (mLatestAlbum.id == null) {
                mLatestAlbum = null;
            }
        }
    }
}
