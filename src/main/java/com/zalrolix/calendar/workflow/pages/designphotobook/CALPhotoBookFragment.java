/*
 * Drives the book-style page editor: it shows the current spread of a photo book as live page
 * views, and during a page turn it shows a curl animation fed with bitmap snapshots of up to six
 * neighbouring pages. The position is kept as a spread index, m_PB_curIndex, where 0 is the front
 * cover alone on the right, m_PB_count is the rear cover alone on the left, and spread i in
 * between shows page views 2i-1 and 2i. updateLayout sizes both layers from the root size, the
 * open menu's height and the orientation, then rebuilds the snapshots and, when flagged, the live
 * views. PageTouchListener turns raw touches into tap, long-press and double-tap actions or
 * forwards them to the curl view, while WDPhotoBookListener and onActivityResult route page clicks
 * to the layout, photo and edit screens and refresh the book when they return. Every
 * setIndexOfBook and setCountOfBook call also pushes the value into the curl view, so both layers
 * agree on the position before any rebuild.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.mode.CALBookAddPagesHelper;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundThemesView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.CALLayoutMenuTabView;
import com.zalrolix.calendar.workflow.pages.designphotobook.addremovepage.CALPageNumberDialog;
import com.zalrolix.calendar.workflow.pages.designphotobook.animation.CALCurlView;
import com.zalrolix.calendar.workflow.pages.home.CALHomeFragment;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import androidx.core.content.ContextCompat;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import android.view.Gravity;
import android.widget.FrameLayout;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragAdapter;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditPageFragment;
import android.content.Intent;
import android.graphics.Point;
import android.view.animation.Animation;
import com.alnoro.wrenda.commonlibrary.view.ViewAnimation;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundColorMenuView;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import android.view.Menu;
import android.view.MenuInflater;
import com.zalrolix.calendar.CALCommonOperationManager;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.bottomsheet.CALAddPagesDialog;
import com.zalrolix.calendar.workflow.pages.changelayout.CALChangeLayoutActivity;
import com.zalrolix.calendar.workflow.pages.changelayout.CALPageViewSlotProvider;
import com.zalrolix.calendar.workflow.pages.designphotobook.addremovepage.CALAddRemovePageActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALArrangePageActivity;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import java.util.Locale;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.workflow.pages.designphotobook.animation.ICALCurlPageListener;
import com.zalrolix.calendar.workflow.pages.designphotobook.animation.CALCurlPage;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;

public class CALPhotoBookFragment extends CALPageBaseFragment implements CALLayoutMenuTabView.OnLayoutChangedListener, CALBackgroundThemesView.BackgroundColorMenuListener, CALPageNumberDialog.IQuantityUpdate{

    /**
     * Holds a menu view and an action-bar flag; the constructor calls reset, so a new instance
     * starts with no menu and the bar marked as shown.
     */
    class MSGOBJ_MENUPOPUP_AFTERMAGNIFER
    {
        public CALMenuViewBase menuView = null;
        public boolean bshowActionBar = true;

        public MSGOBJ_MENUPOPUP_AFTERMAGNIFER()
        {
            reset();
        }

        public void reset()
        {
            menuView = null;
            bshowActionBar = true;
        }
    }

    /**
     * Carries the menu geometry that updateLayout(MSGOBJ_MENUPOPUP) reads: newMenuHeight is taken
     * off the desk height when fitting pages, and bBeyondScreeen switches the bottom margin to
     * menu height plus 90 pixels instead of centring the page. The public updateLayout resets one
     * shared instance and refills it on every call, so no values carry over from one layout to the
     * next.
     */
    public static class MSGOBJ_MENUPOPUP
    {
        public float yDelta = 0.0F;
        public int menuDelta = 0;
        public boolean bSinglePage = false;
        public boolean bBeyondScreeen = false;
        public int newMenuHeight = 0;
        public int oldMenuHeight = 0;

        public void reset()
        {
            yDelta = 0.0F;
            menuDelta = 0;
            bSinglePage = false;
            bBeyondScreeen = false;
            newMenuHeight = 0;
            oldMenuHeight = 0;
        }
    }

    // Holds the fragment weakly so pending animation messages do not leak it
    private static class PhotoBookFragmentAnimationHandler extends Handler
    {
        private final WeakReference<CALPhotoBookFragment> m_fragment;

        public PhotoBookFragmentAnimationHandler(CALPhotoBookFragment fragment)
        {
            m_fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message)
        {
            CALPhotoBookFragment fragment = m_fragment.get();
            if (fragment != null)
            {
                // Only the scroll message is acted on; every message, including that one, is then
                // passed to the base Handler.
                if (message.what == MSG_ANIMATOR_SCROLL)
                {
                    fragment.do_PROC_MSG_ANIMATOR_SCROLL(message);
                }
                super.handleMessage(message);
            }
        }
    }

    public static final String TAG = "CALPhotoBookFragment";
    public static final String WD_PHOTO_BOOK_FRAGMENT = "WDPhotoBookFragment";

    private static final int ACTIONBAR_NORMAL = 0;
    private static final int ACTIONBAR_ARRANGEPAGE = 1;

    private static final int ANIMATION_L2R = 0;
    private static final int ANIMATION_R2L = 1;
    private static final boolean INIT_BOOK_TO_FIRST_VALID_PAGE = true;

    /**
     * Message code matched in the animation handler; pageScrollAnimator builds its end message
     * with the literal 1001, which is the same value.
     */
    private static final int MSG_ANIMATOR_SCROLL = 1001;
    private static final int MSG_ANIMATOR_PAGEMODECHANGE = 1002;
    private static final int MSG_ANIMATOR_MENUSHOW = 1003;
    private static final int MSG_ANIMATOR_MAGNIFER = 1004;

    private View m_rootView;

    /**
     * One soft reference per page view index, sized to the provider's page count; doGetViewByIndex
     * reuses a cached view while the garbage collector has not cleared it, and callers replace the
     * whole array whenever the page count may have changed.
     */
    private SoftReference<View>[] mCurlViewsCache;

    private LinearLayout mBlankView;
    private LinearLayout mRealView;
    private RelativeLayout mButtonsView;
    private LinearLayout mPageLeft;
    private LinearLayout mPageRight;
    private CALCurlView mCurlView;

    private ImageView mLeftWarning;
    private ImageView mRightWarning;
    private LinearLayout mMagniferView;
    private int heightActionBar;
    private int newheightActionBar;
    private LinearLayout mSpineLayout;
    private ImageView m_bg_cover;
    private ImageView m_bg_page_left;
    private ImageView m_bg_page_right;
    private TextView m_txt_page_left;
    private TextView m_txt_page_right;

    private CALPageView fakePageView;
    private CALPageView mPageLeftObj;
    private CALPageView mPageRightObj;
    private CALPageView menu_PageView;
    private CALPageViewProvider m_viewProvider;

    float deskH;
    float deskW;
    int magniferViewH;
    float margin_bottom;
    float margin_left;
    float margin_right;
    float margin_top;
    float pageH;
    float pageH_land;
    float pageH_port;
    float pageW;
    float pageW_land;
    float pageW_port;

    private static final int DOUBLE_TAP_MIN_TIME = 40;
    private static final int TAP_TIMEOUT = 150;

    private static final int MODE_LANDSCAPE = 0;
    private static final int MODE_PORTRAIT_LEFTINCENTER = 1;
    private static final int MODE_PORTRAIT_RIGHTINCENTER = 2;
    private int mActionBarType = ACTIONBAR_NORMAL;
    /**
     * Which part of the book is placed on screen: 0 lays out both pages, 1 keeps the left page in
     * view and 2 the right page in portrait. updateLayout and the size observers set it, and
     * do_PROC_MSG_ANIMATOR_SCROLL sets it from msg_animationMode after each slide.
     */
    private int mScreenMode = MODE_PORTRAIT_RIGHTINCENTER;
    private int	mDisplayMode_Portrait = MODE_LANDSCAPE;
    /**
     * Only MODE_PORTRAIT_LEFTINCENTER (1) lets pageViewTouched act on a page and makes
     * PageTouchListener forward events to the curl view; updateLayout applies its extra half-page
     * shift toward the touched side only when this is 0.
     */
    private int mDisplayMode = MODE_PORTRAIT_LEFTINCENTER;

    /**
     * System gesture timeouts read once per class load; PageTouchListener posts its long-click
     * message after the first and delays its single-tap message by the second, so a second tap
     * arriving in time can still cancel the first.
     */
    private static final int LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
    private static final int DOUBLE_TAP_TIMEOUT			= ViewConfiguration.getDoubleTapTimeout();

    private Button				m_btn_Magnifer;

    /**
     * Fraction of the desk width reserved as each side margin: 0.15 on phones of the 1x2 device
     * type and 0.1 elsewhere, so a 1000-pixel desk gets 150 or 100 pixels per side before
     * updateLayout compares this with the height-limited margin.
     */
    private static final float	MARGIN_LEFT							= CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PHONE_1x2 ? 0.15F : 0.1F;
    private boolean m_bIsLeftPage = false;
    private static final int BOTTOM_GAP = 90;

    private RectF m_slot_CurlPage_Margin = new RectF();
    /**
     * Six snapshot slots feed the curl animation: mCurlViews holds the page views around the
     * current spread as chosen by getCurlViewsByIndex, and mCurlDatas the bitmaps taken from them
     * at the same positions, which CurlPageProvider maps onto the front and back of each sheet.
     */
    private CurlPageProvider mCurlPageProvider = new CurlPageProvider();
    private View[] mCurlViews = new View[6];
    private Bitmap[] mCurlDatas = new Bitmap[6];
    /**
     * Page size in pixels from the last updateLayout; snapshots and newly created page views use
     * it, so anything built before the first layout is requested at 0 by 0.
     */
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    /**
     * m_PB_count is the provider's page count halved with integer division, so 24 page views give
     * 12 and spreads 0 to 12; m_PB_curIndex is the spread on show, and m_PB_lastIndex the spread
     * recorded when the last page turn finished, which onCurlPageChanged compares to tell whether
     * a turn moved the book.
     */
    private int m_PB_count = 0;
    private int m_PB_curIndex = 0;
    private int m_PB_lastIndex = 0;
    CALMenuViewBase previousMenuView = null;
    CALMenuViewBase currentMenuView = null;
    /**
     * Forces updateLayout to rebuild the live page views once; true at start and after an
     * orientation change, cleared right after the rebuild.
     */
    boolean bNeedInitRealView = true;
    boolean mEnablePageTouch = true;
    boolean mEnablePageMenuDisplay = true;
    /**
     * While true, the next updateLayout schedules the initial jump to a spread and then clears it;
     * setFirstLaunchFlag can set it again.
     */
    private boolean m_bFirstLaunch = true;
    /**
     * True only during the title update in onCreateView when this is not a first launch;
     * showPageBG keeps the page backgrounds hidden while it is set.
     */
    private boolean m_bHideBG = true;
    private boolean mIsJumpFromShoppingCart = false;
    private boolean m_isJumpFromSelectSameCover = false;
    private List<CALConstants.MenuType> menu_List = new ArrayList<>();
    /**
     * m_isFlipToRear makes onCurlPageChanged skip the recentring slide after a jump toward the
     * rear; m_isDirectFlip makes the next landscape updateLayout skip the half-page cover offset
     * once and is then cleared.
     */
    boolean m_isFlipToRear = false;
    boolean m_isDirectFlip = false;
    /**
     * Spread that getCurlViewsByIndex last filled the slots for; moving to another spread clears
     * the old slots' loading listeners first.
     */
    private int m_tempLastPageIndex = 0;
    /**
     * While true, cached page views are fully refreshed instead of only rescaled; doUIRefresh and
     * onPhotoBookChanged set it around their rebuild and clear it afterwards.
     */
    private boolean m_bNeedRefreshPageView = false;
    /**
     * Set by notifyFlipToPageByIndex and setCurrentPageIndexFromPortrait so the first-launch jump
     * in updateLayout does not replace the requested spread; the delayed jump in
     * notifyFlipToPageByIndex clears it.
     */
    private boolean m_bJumpFromUpload = false;
    private Runnable showTutorialRunnable = null;
    private ICALAnimationListener m_animationListener_Scroll = null;
    /**
     * Shared handler for the scroll message, the tutorial polling and the size-change follow-up;
     * it reaches the fragment only through a weak reference.
     */
    private final PhotoBookFragmentAnimationHandler handler = new PhotoBookFragmentAnimationHandler(this);
    /**
     * bIsAnimation blocks a second slide while one runs; msg_animationMode records the direction
     * of the last slide, 0 to the right and 1 to the left, and is set to -1 by a landscape layout,
     * so a repeated slide in the same direction is skipped.
     */
    boolean bIsAnimation = false;
    int msg_animationMode = 1;
    private MSGOBJ_MENUPOPUP m_msg_menupopup = new MSGOBJ_MENUPOPUP();
    boolean m_isMenuShown = false;
    /**
     * m_defaultMenuH is read once from the common menu; m_currentMenuH and m_previousMenuH are the
     * heights after and before the latest menu switch, and updateLayout lays the pages out against
     * m_currentMenuH.
     */
    int m_defaultMenuH = 0;
    int m_previousMenuH = 0;
    int m_currentMenuH = 0;
    private MSGOBJ_MENUPOPUP_AFTERMAGNIFER m_msgobj_menupopup_aftermagnifer = new MSGOBJ_MENUPOPUP_AFTERMAGNIFER();
    /**
     * True when the book sits centred for an inner spread rather than offset by half a page for a
     * lone cover; onCurlPageChanged reads it to decide whether a quarter-width slide is still
     * needed.
     */
    private boolean m_isBookCentered = true;

    public LinearLayout getPageRight() {
        return mPageRight;
    }

    ICALAnimationListener m_OnAnimationListener;

    /**
     * Only a real change of orientation flags the live views for rebuild; the rebuild itself
     * happens in the next updateLayout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        boolean oldIsLandscape = isLandscape;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            Log.d(TAG, "onConfigurationChanged--->Landscape!");
            isLandscape = true;
        }
        else
        {
            Log.d(TAG, "onConfigurationChanged--->portrait!");
            isLandscape = false;
        }
        if(oldIsLandscape != isLandscape)
        {
            bNeedInitRealView = true;
        }

        super.onConfigurationChanged(newConfig);
    }



    /**
     * Keeps the host as m_activity only when it is CALDesignPhotoBookActivity; the Activity
     * overload further down sets m_context for any host.
     */
    @Override
    public void onAttach(Context activity)
    {
        super.onAttach(activity);
        if (activity instanceof CALDesignPhotoBookActivity)
        {
            m_activity = (CALDesignPhotoBookActivity) activity;
        }
    }

    /**
     * Reads the action bar height before the base onCreate and takes the shared page view provider
     * used to build every page view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setHasOptionsMenu(true);
        getActionBarHeight();

        m_viewProvider      = CALPageViewProvider.instance();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Any failure while building the view is reported and swallowed, so the method can return
        // a root that is only partly wired.
        try
        {
            m_rootView = inflater.inflate(R.layout.cal_wd_photobook_fragment, container, false);

            CALDeskRootView root = (CALDeskRootView) m_rootView;
            // Root resizes drive updateLayout through RootSizeChangedObserver, so page sizes are
            // computed only once the root has real dimensions.
            root.setSizeChangedObserver(new RootSizeChangedObserver());
            // root容器，long-click事件不向上传递
            m_rootView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    return true;
                }
            });

            mBlankView = (LinearLayout) m_rootView.findViewById(R.id.layer_blank);
            mRealView = (LinearLayout) m_rootView.findViewById(R.id.layer_real_view);
            mSpineLayout = (LinearLayout) m_rootView.findViewById(R.id.layout_spine);
            m_bg_cover = (ImageView) m_rootView.findViewById(R.id.cover_bg);
            m_bg_page_left = (ImageView) m_rootView.findViewById(R.id.bg_page_left);
            m_bg_page_right = (ImageView) m_rootView.findViewById(R.id.bg_page_right);
            m_txt_page_left = (TextView) m_rootView.findViewById(R.id.txt_page_left);
            m_txt_page_right = (TextView) m_rootView.findViewById(R.id.txt_page_right);

            // Both low-resolution badges share one listener, which only shows an informational
            // dialog whose OK button just closes it.
            View.OnClickListener warningClickListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    String title = getContext().getResources().getString(R.string.low_resolution_title);
                    String message = getContext().getResources().getString(R.string.low_resolution_message);

                    builder.setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    builder.show();
                }
            };

            mLeftWarning = (ImageView) m_rootView.findViewById(R.id.left_warning);
            mRightWarning = (ImageView) m_rootView.findViewById(R.id.right_warning);
            mLeftWarning.setOnClickListener(warningClickListener);
            mRightWarning.setOnClickListener(warningClickListener);

            // Starts with the live pages shown and the blank layer covering the curl view until a
            // page turn begins.
            hideCurlView(true);
            hideRealView(false);

            mPageLeft = (LinearLayout) m_rootView.findViewById(R.id.page_left);
            mPageLeft.setOnTouchListener(new PageTouchListener());
            mPageRight = (LinearLayout) m_rootView.findViewById(R.id.page_right);
            mPageRight.setOnTouchListener(new PageTouchListener());

            mCurlView = (CALCurlView) m_rootView.findViewById(R.id.curl);

            // Sizes the snapshot cache and the spread count before any index is set;
            // setIndexOfBook forwards to the curl view, which was looked up just above.
            initPhotoBookDatas();

            // An intent extra above 0 marks the jump from the same-cover picker; otherwise the
            // book opens on spread 1, the first inner spread, and m_PB_lastIndex matches so the
            // first turn is measured from there.
            m_isJumpFromSelectSameCover = getActivity().getIntent().getIntExtra("jumpfromselectsamecover", 0) > 0 ? true : false;
            if(m_isJumpFromSelectSameCover == false)
            {
                setIndexOfBook(1);
                m_PB_lastIndex = 1;
            }
            initCurlViewCtrl(m_rootView);

            // Page backgrounds stay hidden during this first title update unless this is the first
            // launch; the flag is cleared straight after so later updates show them.
            m_bHideBG = m_bFirstLaunch ? false : true;
            updateTitleByPageIndex(m_PB_curIndex);
            m_bHideBG = false;

            mButtonsView = (RelativeLayout) m_rootView.findViewById(R.id.layer_buttons);
            mButtonsView.setVisibility(View.GONE);
            mMagniferView = (LinearLayout) m_rootView.findViewById(R.id.layer_magnifer);
            m_btn_Magnifer = (Button) m_rootView.findViewById(R.id.button_magnifer);
            // Registers the root for the page context menu that onShowMenuItems opens and
            // onCreateContextMenu fills.
            registerForContextMenu(m_rootView);
            if(((CALDesignPhotoBookActivity)getActivity()).isNeedShowBack())
                ((CALDesignPhotoBookActivity)getActivity()).showHomeAsUp();

            enablePageTouchable(true);

        } catch (Exception e)
        {
            CALMyLog.sendExceptionToGA(e);
            e.printStackTrace();
        }
        return m_rootView;
    }

    /**
     * In portrait with the right page centred, slides the spread right by half its two-page width,
     * one full page, to bring the left page into view; from any other mode it turns back one
     * spread in the curl view.
     */
    private void switchToLeftPage()
    {
        if (mCurlView == null)
        {
            Log.e(TAG, "m_btn_Left--->mCurlView==null!");
            return;
        }

        if(mScreenMode == MODE_PORTRAIT_RIGHTINCENTER)
        {
            pageScrollAnimator(0.5f);
            mScreenMode = MODE_PORTRAIT_LEFTINCENTER;
        }
        else
            mCurlView.prevPage();

    }

    /**
     * Mirror of switchToLeftPage: with the left page centred it slides left by one page to show
     * the right page, otherwise it turns forward one spread.
     */
    private void switchToRightPage()
    {
        if (mCurlView == null)
        {
            Log.e(TAG, "m_btn_Left--->mCurlView==null!");
            return;
        }

        if(mScreenMode == MODE_PORTRAIT_LEFTINCENTER)
        {
            pageScrollAnimator(-0.5f);
            mScreenMode = MODE_PORTRAIT_RIGHTINCENTER;
        }
        else
            mCurlView.nextPage();
    }

    /**
     * Appends pages at the end of the book; the pageIndex argument is passed on as the number of
     * pages to add.
     */
    @Override
    public void setItemQuantity(int pageIndex, int quantity)
    {
        addPages(CALBookAddPagesHelper.EMode.END, -1, pageIndex, null, null);
    }

    /**
     * Adds pages through the current book, then jumps to the first new page and re-syncs both
     * layers. A negative count is rejected before anything changes. In landscape, starting from a
     * cover is recorded first so a quarter-width slide can recentre the book after the rebuild.
     */
    private void addPages(CALBookAddPagesHelper.EMode mode, int frontPageNumber, int addPageCount, ArrayList<String> photoPaths, ArrayList<String> removedPhotos)
    {
        if(addPageCount < 0)
        {
            Log.e(TAG, "setItemQuantity--->quantity < 0!");
            return;
        }
        CALPhotoBookManager.getInstance().broadcastBookEdited();

        boolean bLastIsBack = false;
        boolean bLastIsFront = false;
        // On the rear cover m_PB_lastIndex is reset to 0 here, before the book grows and the rear
        // cover moves to a higher spread.
        if(isLandscape)
        {
            if(m_PB_lastIndex == 0)
            {
                bLastIsFront = true;
            }
            else if(m_PB_lastIndex == m_PB_count)
            {
                bLastIsBack = true;
                m_PB_lastIndex = 0;
            }
        }

        // Photo paths, when given, are placed onto the new pages; otherwise blank pages are added.
        if (photoPaths != null && !photoPaths.isEmpty()) {
            CALPhotoBookManager.getInstance().getCurrentPhotoBook().addPages(mode, frontPageNumber, addPageCount, photoPaths);
        }
        else {
            CALPhotoBookManager.getInstance().getCurrentPhotoBook().addPages(mode, frontPageNumber, addPageCount);
        }

        // Page view index of the first added page: END counts past all inner pages, BEGIN is 2 and
        // AFTER is two past the page it follows. For AFTER with frontPageNumber 5 the target is 7,
        // which the code below turns into spread 7/2 = 3, then 4 because 7 is odd, and spread 4
        // has view 7 on its left.
        int iNeedGotoPage = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount() + 2;
        if(mode == CALBookAddPagesHelper.EMode.BEGIN)
        {
            iNeedGotoPage = 2;
        }
        else if(mode == CALBookAddPagesHelper.EMode.AFTER)
        {
            iNeedGotoPage = frontPageNumber + 2;
        }


        // Each removed photo id is cleared from every added page, counting addPageCount pages from
        // the target page.
        if (removedPhotos != null && removedPhotos.size() > 0) {
            for (String removedPhotoId : removedPhotos) {

                for (int i = 0; i < addPageCount; i++) {
                    CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(iNeedGotoPage + i).removePhoto(removedPhotoId);
                }
            }
        }

        if(iNeedGotoPage >= 0)
        {
            // The rebuild re-reads the provider's page count, so the spread count includes the
            // added pages before the new index is set.
            initPhotoBookDatas();

            // Spread from page view index: half of it, plus one for an odd, left-side page; page 8
            // gives spread 4 and page 9 gives spread 5.
            setCountOfBook(CALPageViewProvider.instance().getPageCount()/2);
            setIndexOfBook(iNeedGotoPage / 2);
            if(iNeedGotoPage % 2 == 1)
                setIndexOfBook((iNeedGotoPage / 2) + 1);
            updateTitleByPageIndex(m_PB_curIndex);
            initPageToIndex(m_PB_curIndex);
            // The slide is posted so it runs after the rebuilt views are attached; +0.25 moves the
            // live spread right by a quarter of its two-page width, half a page, and -0.25 moves
            // it left by the same amount.
            if(isLandscape)
            {
                final boolean param_isLastPageBackCover = bLastIsBack;
                final boolean param_isLastPageFrontCover = bLastIsFront;

                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(param_isLastPageBackCover)
                        {
                            pageScrollAnimator(-0.25f);
                        }
                        else if(param_isLastPageFrontCover)
                        {
                            pageScrollAnimator(0.25f);
                        }
                    }
                });
            }
        }
    }

    /**
     * Marks the book edited, then refreshes only the affected page view, or the visible spread
     * through notifyDataUpdated when no view is given.
     */
    @Override
    public void doUpdateAfterEnlargeShrink(CALPageView pageView, int iAction)
    {
        CALPhotoBookManager.getInstance().broadcastBookEdited();

        if(pageView == null)
        {
            notifyDataUpdated();
            return;
        }

        pageView.notifyPhotoBookUpdated();
    }

    /**
     * Acts only when mDisplayMode is MODE_PORTRAIT_LEFTINCENTER. m_bIsLeftPage records the touched
     * side: true on the rear cover, false on the front cover, and otherwise true for odd page view
     * indices, which sit on the left of a spread. The page leaves edit status before it handles
     * the touch.
     */
    private void pageViewTouched(MotionEvent event, CALPageView pageView, boolean fromUser)
    {

        if (mDisplayMode == MODE_PORTRAIT_LEFTINCENTER)
        {
            Log.i("menu !!!", "onTouch--->pageView = " + pageView.getPageIndex());
            if (m_PB_curIndex == m_PB_count)
            {
                Log.d(TAG, "onPageTouched--->click, rear cover!");
                m_bIsLeftPage = true;
            }
            else if (m_PB_curIndex == 0)
            {
                Log.d(TAG, "onPageTouched--->click, front cover!");
                m_bIsLeftPage = false;
            }
            else
            {
                m_bIsLeftPage = pageView.getPageIndex()%2 == 1;
                Log.d(TAG, "onPageTouched--->m_bIsLeftPage = " + m_bIsLeftPage);
            }

            pageView.leaveEditStatus();
            pageView.onPageTouched(event, fromUser);
        }
    }


    /**
     * Distance between (x1, y1) and (x2, y2); for (0, 0) and (3, 4) it returns 5.
     */
    private static float spacing(float x1, float y1, float x2, float y2)
    {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float)Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Recycles each of the six snapshot bitmaps inside its own try so one failure does not stop
     * the rest, then asks for a collection and unregisters the context menu registered in
     * onCreateView.
     */
    @Override
    public void onDestroy()
    {
        for (int i = 0; i < 6; i++)
        {
            try
            {
                if (mCurlDatas[i] != null && !mCurlDatas[i].isRecycled())
                {
                    mCurlDatas[i].recycle();
                    mCurlDatas[i] = null;
                }
            } catch (Exception e)
            {
                CALMyLog.sendExceptionToGA(e);
                e.printStackTrace();
            }
        }

        System.gc();
        if( m_rootView != null )
        {
            unregisterForContextMenu(m_rootView);
        }
        super.onDestroy();
    }

    /**
     * Drops the activity and context references kept by the base class.
     */
    @Override
    protected void release()
    {
        m_activity = null;
        m_context = null;
    }



    @Override
    public void onPause()
    {
        super.onPause();
        mCurlView.onPause();
    }

    /**
     * Resumes the curl view together with the fragment and rebuilds the options menu, whose
     * checkout title depends on the current book.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        CALHomeFragment.showShoppingCart = false;
        mCurlView.onResume();
        invalidateOptionMenu();
    }

    /**
     * m_context is set here and cleared in onDetach; doGetViewByIndex refetches it from
     * getActivity when it is null.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.m_context = activity;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        this.m_context = null;
    }

    /**
     * Item ids in group 1 are compared with MenuType ordinals; the rear-logo items toggle the logo
     * on the page view that opened the menu, and anything else is left unhandled.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        if(item.getGroupId() == 1)
        {
            if(CALConstants.MenuType.MENU_REAR_LOGO_SHOW.ordinal() == item.getItemId())
            {
                Log.d(TAG, "onContextItemSelected--->MENU_REAR_LOGO_SHOW");
                menu_PageView.doShowLogo(true);
                return true;
            }
            else if(CALConstants.MenuType.MENU_REAR_LOGO_HIDE.ordinal() == item.getItemId())
            {
                Log.d(TAG, "onContextItemSelected--->MENU_REAR_LOGO_HIDE");
                menu_PageView.doShowLogo(false);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        // Builds the items from menu_List, which onShowMenuItems sets just before opening the
        // menu, so the list has to be set first.
        CALContextMenuHelper.instance().onCreateContextMenu(menu, v, menuInfo, menu_List, false);
        super.onCreateContextMenu(menu, v, menuInfo);

    }

    public int getCurPageIndex()
    {
        return m_PB_curIndex;
    }

    /**
     * Spread 0 is the front cover and spread m_PB_count the rear cover.
     */
    public boolean isFrontCover()
    {
        return m_PB_curIndex == 0;
    }

    public boolean isRearCover()
    {
        return m_PB_curIndex == m_PB_count;
    }


    public int getPageCount()
    {
        return m_PB_count;
    }



    public CALPageView getLeftPageViewObj()
    {
        return mPageLeftObj;
    }




    public CALPageView getRightPageViewObj() {
        return mPageRightObj;
    }


    /**
     * Replaces the soft cache with an empty one sized to the provider's page count, recomputes the
     * spread count and resets to spread 0; callers set the wanted spread afterwards.
     */
    private void initPhotoBookDatas() {
        mCurlViewsCache = new SoftReference[CALPageViewProvider.instance().getPageCount()];
        setCountOfBook(CALPageViewProvider.instance().getPageCount() / 2);
        setIndexOfBook(0);
    }

    /**
     * Rebuilds the live left and right page views for m_PB_curIndex. The front cover fills only
     * the right holder, the rear cover only the left, and spread i uses page views 2i-1 and 2i, so
     * spread 3 shows views 5 and 6. An index outside 0..m_PB_count, a detached fragment or missing
     * resources leave the current views untouched.
     */
    private void initRealView(final View v) {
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
        if (m_PB_curIndex == 0) {
            finalVleft = null;
            mPageLeft.setBackgroundColor(Color.TRANSPARENT);

            finalVright = getRealViewByIndex(m_PB_curIndex);
            mPageRight.addView(finalVright);
            if (isShowSpine(m_PB_curIndex)) {
                CALPageView.WDPageViewFlag flag = new CALPageView.WDPageViewFlag();
                flag.setNeedShowAdd(true);
                flag.setMultiPreviewMode(true);
                flag.setSpineView(true);
                fakePageView = (CALPageView) CALPageViewProvider.instance().getViewByIndex(m_context, ((CALPageView) finalVright).getWDPage(), (int)pageW, (int)pageH, null, flag);
                try {
                    if (mSpineLayout.getChildCount() > 0)
                        mSpineLayout.removeAllViews();
                    if (fakePageView.getParent() != null)
                        ((ViewGroup) fakePageView.getParent()).removeView(fakePageView);
                    mSpineLayout.addView(fakePageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (finalVright != null)
                menu_PageView = (CALPageView) finalVright;
            // The low-resolution check is posted so it runs after the added view is attached; both
            // badges were reset to hidden above.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (finalVright instanceof CALPageView && ((CALPageView) finalVright).hasLowResolutionPhotoSlot()) {
                        mRightWarning.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else if (m_PB_curIndex == m_PB_count) {
            // The rear cover is page view 2*count-1, for example view 23 when the count is 12.
            finalVleft = getRealViewByIndex(m_PB_curIndex * 2 - 1);
            mPageLeft.addView(finalVleft);
            finalVright = null;
            mPageRight.setBackgroundColor(Color.TRANSPARENT);

            if (finalVleft != null)
                menu_PageView = (CALPageView) finalVleft;
        } else {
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
            // The page holders take each page's background colour so the area around the page
            // matches it.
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
            // Both pages share one listener instance, created afresh on every rebuild.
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

    /**
     * Runs a full rebuild from spread 0 through a throwaway listener, the same path used when a
     * page view reports the book changed from page 0.
     */
    private void notifyPhotoBookChanged() {
        WDPhotoBookListener photoBookListener = new WDPhotoBookListener();
        photoBookListener.onPhotoBookChanged(0);
    }

    /**
     * Only landscape rebuilds here; in portrait the call just logs.
     */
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

    /**
     * Rebuilds live views, titles and snapshots for the given spread. When isNeedRefreshCache is
     * true the soft cache is emptied and the spread count recomputed, so a changed page count is
     * picked up. m_bNeedRefreshPageView makes reused views refresh fully during this call. The
     * curl sheet index is set after a post: 0 on the front cover, 2 otherwise, the sheet that
     * holds the current right page.
     */
    public void doUIRefresh(final int index, boolean isNeedRefreshCache) {
        m_bNeedRefreshPageView = true;
        if (isNeedRefreshCache) {
            mCurlViewsCache = new SoftReference[CALPageViewProvider.instance().getPageCount()];
            setCountOfBook(CALPageViewProvider.instance().getPageCount() / 2);
        }
        initRealView(m_rootView);
        updateTitleByPageIndex(index);
        initCurlViews(index);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mCurlView.setCurrentIndex(index == 0 ? 0 : 2);
            }
        });

        m_bNeedRefreshPageView = false;
    }

    /**
     * If the background colour menu is open, closes it and shows the common menu again; page
     * clicks, caption clicks, double taps and long presses call this first.
     */
    private void forceCloseBackgroundColorMenu() {
        if (getActivity() != null && getActivity() instanceof CALDesignPhotoBookActivity) {
            if (((CALDesignPhotoBookActivity) getActivity()).isBackgroundColorMenuPresent()) {
                ((CALDesignPhotoBookActivity) getActivity()).showBackgroundcolorMenu(false);
                ((CALDesignPhotoBookActivity) getActivity()).showCommonMenu(true, null);
            }
        }
    }

    /**
     * Finishes a page turn: snapshots the new neighbours, resets the curl sheet index, records the
     * spread as the last index and swaps from the curl layer back to the live views with curl
     * touch re-enabled.
     */
    private void doCurlPageChanged() {
        Log.d(TAG, "onCurlPageChanged--->" + m_slot_CurlPage_Margin);

        initCurlViews(m_PB_curIndex);
        mCurlView.setCurrentIndex(m_PB_curIndex == 0 ? 0 : 2);

        m_PB_lastIndex = m_PB_curIndex;
        Log.d(TAG, "onCurlPageChanged--->2 m_PB_lastIndex = " + m_PB_lastIndex + ", m_PB_curIndex = " + m_PB_curIndex);

        updateTitleByPageIndex(m_PB_curIndex);

        hideCurlView(true);
        hideRealView(false);
        mCurlView.setEnableTouch(true);
    }

    /**
     * Wires the curl view to this fragment: page-change callbacks, the snapshot provider, size
     * changes, clear colour and display metrics. The starting sheet index follows the same rule as
     * elsewhere, 0 on the front cover and 2 otherwise.
     */
    private void initCurlViewCtrl(View parent) {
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

    /**
     * Keeps the view background and the curl clear colour equal, so the area around the pages
     * shows the chosen colour during and after a turn.
     */
    public void updateCurlViewBackgroundColor(int color) {
        if (mCurlView != null) {
            mCurlView.setBackgroundColor(color);
            mCurlView.setClearColor(color);
        }
    }

    /**
     * Renders a view into a bitmap at the current page size, passing the page background colour
     * when the view is a page view with a page; a null view yields a null bitmap, which
     * CurlPageProvider draws as a plain colour.
     */
    private Bitmap getCachedBmpOfView(View v) {
        if (v == null) {
            Log.e(TAG, "getCachedBmpOfView--->v==null!");
            return null;
        }
        int viewWidth;
        int viewHeight;
        if (!isLandscape && mDisplayMode_Portrait == 1) {
            viewWidth = (int) pageW_port;
            viewHeight = (int) pageH_port;
        } else {
            viewWidth = mViewWidth;
            viewHeight = mViewHeight;
        }

        int color = -2;
        if (v instanceof CALPageView && CALPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {

            CALPageView pageView = (CALPageView) v;

            if (pageView.getWDPage() != null) {
                color = pageView.getWDPage().getBgColor();
            }

        }
        return CommonUtils.getCachedBmpOfView(v, viewWidth, viewHeight, color);
    }
    /**
     * Back sides of curl sheets are drawn mirrored, so every texture set as side 2 goes through
     * this flip first.
     */
    private Bitmap getBitmapFlipper( Bitmap src){
        return CommonUtils.getBitmapFlipper(src);
    }
    /**
     * Fills the six slots for the spread and snapshots each one; a failure in one slot is logged
     * and leaves that slot's previous bitmap in place.
     */
    private void initCurlViews(int pageIndex) {
        Log.d(TAG, "initCurlViews--->index = " + pageIndex);
        getCurlViewsByIndex(pageIndex);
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

    /**
     * Jumps straight to a spread without animation. Any inner spread marks the book as centred;
     * spread 0 does not, because the lone front cover is offset by half a page.
     */
    private void initPageToIndex(int index) {
        Log.e(TAG, "initPageToIndex--->index = " + index);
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

    /**
     * Returns to the front cover. In landscape nothing happens when already there; from the rear
     * cover, which is offset to the right, the book first slides left by a quarter of its width
     * and the flip runs when that slide ends.
     */
    public void flipToFront() {
        if (isLandscape) {
            if (m_PB_curIndex == 0) {
                return;
            }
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

    /**
     * Plays a backward curl onto the front cover. It uses two sheets when starting from the rear
     * cover and four otherwise, with a blank slot 0 and the cover in slot 1, then resets the book
     * to spread 0. After 500 ms prevPage animates the turn, and the provider drops to the
     * two-sheet cover layout without redrawing.
     */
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
        mCurlPageProvider.setPageCount(m_PB_curIndex == m_PB_count ? 2 : 4);
        {
            mCurlViews[0] = null;
            mCurlViews[1] = getCurlViewByIndex(0);

            mCurlDatas[0] = getCachedBmpOfView(mCurlViews[0]);
            mCurlDatas[1] = getCachedBmpOfView(mCurlViews[1]);
        }
        mCurlView.updatePages();
        initPhotoBookDatas();
        setIndexOfBook(0);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mCurlView.prevPage();
                mCurlPageProvider.setPageCount(2);
                mCurlView.setCurrentIndexNotRender(0);
            }
        }, 500);
    }

    /**
     * Jumps toward the rear of the book. In landscape, starting from either cover first slides the
     * book by a quarter width and flips when the slide ends; on the next-to-last spread only a
     * full refresh is done.
     */
    public void flipToRear(final int lastPageIndex) {
        if (isLandscape) {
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
                doUIRefresh(true);
            } else {
                doFlipToRear(lastPageIndex);
            }
        } else {
            doFlipToRear(lastPageIndex);
        }
    }

    /**
     * Plays a forward curl toward the end of the book. The slots are filled now and the turn
     * itself runs 500 ms later; which pages go into the slots depends on whether the page count is
     * odd. In the general case the spread index is moved near the end after the turn and the curl
     * view is put on sheet 2 without redrawing.
     */
    private void doFlipToRear(int lastPageIndex) {
        if (m_PB_curIndex > m_PB_count) {
            Log.e(TAG, "flipToRear--->index>m_PB_count");
            return;
        }

        Log.e(TAG, "flipToRear--->lastPageIndex = " + lastPageIndex);
        m_isFlipToRear = true;

        // Total count of all UI pages; with 26 the slots below take views 21 and 22 for an odd
        // page count, or 23 and 24 for an even one.
        int pageMax = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getAllUIPageCount();
        mCurlViewsCache = new SoftReference[CALPageViewProvider.instance().getPageCount()];
        setCountOfBook(CALPageViewProvider.instance().getPageCount() / 2);

        // Already at the end, on the rear cover with an even count or one spread before it with an
        // odd count: the odd case loads three slots and turns back one sheet after 500 ms, the
        // even case turns back at once.
        if ((m_PB_curIndex == m_PB_count && !isPageCountOddNumber()) || (m_PB_curIndex == m_PB_count - 1 && isPageCountOddNumber())) {
            if (isPageCountOddNumber()) {
                {
                    mCurlViewsCache = new SoftReference[CALPageViewProvider.instance().getPageCount()];
                    //刷新缓存
                    mCurlPageProvider.setPageCount(2);//准备这个结构就好了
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
                mCurlView.prevPage();
            }
            hideCurlView(false);
            hideRealView(true);
        } else {
            hideCurlView(false);
            hideRealView(true);
            // From the front cover the first three slots stay empty so the leading sheets show the
            // plain colour, and slot 3 carries the cover.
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


    /**
     * Picks the page views around a spread into the six slots. For an inner spread with position =
     * 2*spreadIndex the slots hold views position-3 to position+2, so spread 3 gives 3 and 4
     * (previous spread), 5 and 6 (current) and 7 and 8 (next). Covers use two sheets; spread 1 has
     * no previous left page and the next-to-last spread no next right page, so those slots stay
     * null.
     */
    private View[] getCurlViewsByIndex(int spreadIndex) {
        //  if spreadIndex has been changed,reset the just created views
        if (m_tempLastPageIndex != spreadIndex) {
            // Old slots are cleared only when the previous spread was not 0.
            if (m_tempLastPageIndex != 0) {
                resetCurlViews();
            }
        }
        m_tempLastPageIndex = spreadIndex;
        int position = spreadIndex * 2;
        // Front cover: slot 0 is the cover and slots 1 and 2 the first inner spread, on two
        // sheets.
        if (spreadIndex == 0) {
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
     * Detaches the loading listeners from the old slot views so their late loads no longer report
     * back, then empties the slots.
     */
    private void resetCurlViews() {
        for (int i = 0; i < mCurlViews.length; i++) {
            if (mCurlViews[i] != null) {
                ((CALPageView) mCurlViews[i]).setPageLoadingListener(null);
                mCurlViews[i] = null;
            }
        }
    }

    /**
     * Curl snapshots are built with a loading listener that re-snapshots them when their images
     * finish; live views get none.
     */
    private View getCurlViewByIndex(int index) {
        return doGetViewByIndex(index, new CurlPageLoadingListener());
    }

    private View getRealViewByIndex(int index) {
        return doGetViewByIndex(index, null);
    }

    /**
     * Returns the cached view for a page index or creates and caches a new one. The page's
     * edited-outside flag is cleared and saved first. Reused views are fully refreshed while
     * m_bNeedRefreshPageView is set, and otherwise only rescaled to the current page size with the
     * new listener.
     */
    private View doGetViewByIndex(int index, CurlPageLoadingListener listener) {
        resetEditOutsideFlag(index);
        int viewW, viewH;
        if (!isLandscape && mDisplayMode_Portrait == 1) {//Page has only one view , do not need draw paper back;
            viewW = (int) pageW_port;
            viewH = (int) pageH_port;
        } else {
            viewW = mViewWidth;
            viewH = mViewHeight;
        }
        if (mCurlViewsCache.length > 0 && mCurlViewsCache[index] == null || null == mCurlViewsCache[index].get()) {
            if (null == m_context) {
                m_context = getActivity();
            }
            View v = CALPageViewProvider.instance().getViewByIndex(m_context, index, viewW, viewH, listener, false);
            mCurlViewsCache[index] = new SoftReference<>(v);
            return v;
        } else {
            if (m_bNeedRefreshPageView) {
                ((CALPageView) mCurlViewsCache[index].get()).refresh();
            } else {
                ((CALPageView) mCurlViewsCache[index].get()).refreshSizeScaled(mViewWidth, mViewHeight, listener);
            }
            return mCurlViewsCache[index].get();
        }
    }

    /**
     * Clears and saves the page's edited-outside flag; a missing book or page is ignored.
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
     * Re-snapshots the slot that shows this page view and re-renders the curl view at once; a view
     * that is in no slot is ignored.
     */
    private void refreshCurlView(CALPageView pageView) {
        for (int i = 0; i < mCurlViews.length; i++) {
            if (pageView != null && pageView == mCurlViews[i]) {
                mCurlDatas[i] = pageView.getCachedBmpOfView();
                Log.d(TAG, "LoadingComplete--->pageindex = " + ((CALPageView)mCurlViews[i]).getPageIndex() + ", i = " + i);
                mCurlView.updatePages();
                mCurlView.Render();
                return;
            }
        }
    }


    /**
     * Public entry for a relayout: refills the shared menu message with the current single-page
     * state, menu delta and menu heights, then lays out. Nothing happens before the root view
     * exists.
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


    /**
     * Sizes and places the curl view, the live spread, cover and page backgrounds and the
     * magnifier from the desk size and menu height, then rebuilds the snapshots. It returns early
     * while the root has no size. Both orientations derive pageW and pageH from the desk width and
     * the book's page ratio and keep them per orientation.
     */
    private void updateLayout(MSGOBJ_MENUPOPUP msg) {
        float fZeroValue = 0.0f;
        pageW = fZeroValue;
        pageH = fZeroValue;
        deskW = m_rootView.getWidth();
        deskH = m_rootView.getHeight();
        if(Float.compare(deskW, 0.0f) == 0 && Float.compare(deskH,0.0f)==0){
            Log.e(TAG, "-------------------------updateLayout---return-----------------------------");
            return;
        }
        // Before any orientation has been laid out, the orientation is taken from the desk's
        // shape.
        if (Float.compare(pageW_land, 0.0f) == 0 && Float.compare(pageH_land,0.0f)==0
                && Float.compare(pageW_port,0.0f) == 0 && Float.compare(pageH_port,0.0f)==0) {
            isLandscape = (deskW > deskH) ? true : false;
        }
        if(m_defaultMenuH <= 0&& m_commonMenuView  != null){
            m_defaultMenuH = m_commonMenuView.getMenuTotalHeightInPixels();
        }
        if (isLandscape || (!isLandscape && mDisplayMode_Portrait == 1)) {
            hideRealView(false);
        } else {
            hideRealView(true);
        }
        if (isLandscape || (!isLandscape && mDisplayMode_Portrait == 1)) {
            Log.i("bugtest" , "-------------------------updateLayout---Landscape-----------------------------");
            msg_animationMode = -1;
            mScreenMode = 0;

            // Landscape fitting: possibleWidth is the widest page whose height fits between the
            // two page labels and the menu, and the side margin is the larger of the fixed share
            // and what that width leaves. With deskW 2000, deskH 800, labels 60, menu 200 and
            // ratio 0.75, possibleWidth is 480 / 0.75 = 640, the margin max(200, 360) = 360, so
            // pageW is 640 and pageH 480.
            int pageTipHeight = m_txt_page_left.getMeasuredHeight() + CommonUtils.dipToPixels(AppInfo.getApplication(), 10);
            float possibleWidth = (deskH - pageTipHeight * 2 - msg.newMenuHeight)
                    / CALDimensionHelper.getInstance().getCurrentBookPageRatio();
            float margin = deskW * MARGIN_LEFT;
            float margin2 = (deskW - possibleWidth * 2) / 2;
            margin_left = margin = Math.max(margin, margin2);
            margin_right = margin;
            pageW = (deskW - margin_left - margin_right) / 2;
            pageH = pageW * CALDimensionHelper.getInstance().getCurrentBookPageRatio();
            pageW_land = pageW;
            pageH_land = pageH;
            // Shifts by half a page toward the touched side, applied only when the display mode is
            // 0.
            if (m_bIsLeftPage) {
                if (mDisplayMode == 0) {
                    margin_left = (int) (margin_left) + pageW / 2;
                    margin_right = (int) (margin_right) - pageW / 2;
                }
            } else {
                if (mDisplayMode == 0) {
                    margin_left = (int) (margin_left) - pageW / 2;
                    margin_right = (int) (margin_right) + pageW / 2;
                }
            }
            // margin_bottom centres the page in the space above the menu, less the action bar
            // height when it shows; with deskH 1200, menu 200 and pageH 600 it is 200 + 200 = 400.
            // bBeyondScreeen instead pins it at menu height plus 90.
            if(m_activity.getSupportActionBar().isShowing()){
                if (msg.bBeyondScreeen) {
                    margin_bottom = msg.newMenuHeight + 30 * 3;
                } else {
                    margin_bottom = msg.newMenuHeight + (deskH - msg.newMenuHeight - pageH - newheightActionBar)
                            / 2.0f;
                }
            } else {
                if (msg.bBeyondScreeen) {
                    margin_bottom = msg.newMenuHeight + 30 * 3;
                } else {
                    margin_bottom = msg.newMenuHeight + (deskH - msg.newMenuHeight - pageH) / 2.0f;
                }
            }

            // On a cover only one page shows, so the two-page box moves by half a page to centre
            // it: left for the front cover, right for the rear. With margin 200 and pageW 800 on a
            // 2000 desk, the front-cover box starts at -200 and its right page spans 600 to 1400,
            // centred on 1000. A direct flip skips this once, since its own slide has already
            // moved the book.
            if (!m_isDirectFlip) {
                if (m_PB_curIndex == 0) {
                    margin_left -= (pageW / 2);
                    margin_right += (pageW / 2);
                } else if (m_PB_curIndex == m_PB_count) {
                    margin_left += (pageW / 2);
                    margin_right -= (pageW / 2);
                }
            }

            if (m_isDirectFlip) {
                m_isDirectFlip = false;
            }

            // Curl view margins: the bottom is margin_bottom and the top is margin_bottom less the
            // menu height, which is the free gap above the page, plus the action bar height when
            // it shows.
            if(m_activity.getSupportActionBar().isShowing()){                 
                FrameLayout.LayoutParams curlLayoutParams = new FrameLayout.LayoutParams((int)deskW,
                        (int)(deskH - msg.newMenuHeight - newheightActionBar));
                curlLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                mCurlView.setMargins(margin_left, CommonUtils.mathRound2Int((margin_bottom - msg.newMenuHeight + newheightActionBar)),
                margin_right, CommonUtils.mathRound2Int(margin_bottom));
            } else{                 
                FrameLayout.LayoutParams curlLayoutParams = new FrameLayout.LayoutParams((int)deskW,
                        (int)(deskH - msg.newMenuHeight - newheightActionBar));
                curlLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                mCurlView.setMargins(margin_left, CommonUtils.mathRound2Int(margin_bottom - msg.newMenuHeight),
                margin_right, CommonUtils.mathRound2Int(margin_bottom));
            }
            // The live spread box is two pages wide and tall enough for the page plus its label,
            // or 0.88 of a page width if that is taller; realViewHeight is the height beyond the
            // page. With pageW 800, pageH 600 and a 40-pixel label, the height is max(704, 640) =
            // 704, the extra 104, and the bottom margin 400 - 104 = 296.
            int bottomOffset = m_txt_page_left.getMeasuredHeight();
            int contentSize = (int) (pageW * 0.88f);
            int heightTmp = (int) (bottomOffset + pageH);
            int textTranslationY = contentSize > heightTmp ? contentSize : heightTmp;
            int realViewHeight = contentSize > heightTmp ? (int) (contentSize - pageH) : bottomOffset;
            FrameLayout.LayoutParams frameParam2 = new FrameLayout.LayoutParams((int) (pageW * 2), textTranslationY);
            // Width and height are rounded down to even numbers, so 1601 becomes 1600.
            if (frameParam2.width % 2 == 1) {
                frameParam2.width -= 1;
            }
            if (frameParam2.height % 2 == 1) {
                frameParam2.height -= 1;
            }
            frameParam2.gravity = Gravity.BOTTOM | Gravity.LEFT;
            frameParam2.leftMargin = (int) margin_left;
            frameParam2.bottomMargin = CommonUtils.mathRound2Int(margin_bottom) - realViewHeight;
            ((ViewGroup) m_rootView).updateViewLayout(mRealView, frameParam2);
            // When the tutorial is due, its background shows now and showTutorial polls until this
            // layout has settled.
            if (m_activity != null && m_activity.isShowTutorial()) {
                m_activity.showTutorialBg();
                showTutorial(frameParam2);
             }
            if (isShowSpine(m_PB_curIndex) && fakePageView != null) {
                if (mSpineLayout.getChildCount() > 0) {
                    mSpineLayout.removeAllViews();
                }
                if(fakePageView.getParent()!=null){
                    ((ViewGroup)fakePageView.getParent()).removeView(fakePageView);
                }
                if (isSquareBook()) {
                    float ratio = pageW / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE;
                    FrameLayout.LayoutParams tmpLp = (FrameLayout.LayoutParams) mSpineLayout.getLayoutParams();
                    tmpLp.width = (int) pageW;
                    tmpLp.height = (int) pageH;
                    tmpLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    tmpLp.leftMargin = (int) (-(CALDragAdapter.COVER_BG_FRONT_DIFF_LEFTMARGIN_ALIGNCENTER_SQUARE
                            + 25) * ratio); 
                    tmpLp.bottomMargin = CommonUtils.mathRound2Int(margin_bottom
                            - CALDragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN_SQUARE
                            + CALDragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN_SQUARE);
                    mSpineLayout.setLayoutParams(tmpLp);
                } else{
                    CALDimensionHelper.getInstance().updateBGValue(false, (int) (pageW),"1.3",false);
                    float ratio = pageW / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH;
                    FrameLayout.LayoutParams tmpLp = (FrameLayout.LayoutParams) mSpineLayout.getLayoutParams();
                    tmpLp.width = (int) pageW;
                    tmpLp.height = (int) pageH;
                    tmpLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    tmpLp.leftMargin = (int) (4 - (CALDragAdapter.COVER_BG_FRONT_DIFF_LEFTMARGIN_ALIGNCENTER + 24)
                            * ratio); 
                    tmpLp.bottomMargin = CommonUtils.mathRound2Int(margin_bottom - CALDragAdapter.COVER_BG_FRONT_BOTTOMMARGIN
                            + CALDragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN);
                    mSpineLayout.setLayoutParams(tmpLp);
                }

                mSpineLayout.addView(fakePageView);
                mSpineLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "onSpineClicked!");
                        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
                        CALPage coverPage = photoBook.getPageCoverFront();
                        if (coverPage != null && !coverPage.hasPhotoOrCaptionAdded()) {
                            CALPhotoBookManager.getInstance().getCurrentPhotoBook().
                                    setCurrentPage(coverPage);
                            pickPhotosForCover(v,CALPhotoBookManager.getInstance().
                                    getCurrentPhotoBook().getCurrentPage());
                        } else {
                            CALEditPageFragment.WDParamPageViewInfo param = new CALEditPageFragment.WDParamPageViewInfo();
                            param.pageIndex = CALPhotoBookManager.getInstance().
                                    getCurrentPhotoBook().getCoverFrontPageIndex();
                            param.jumpToEditCaption = true;
                            param.autoShowSlotName = "spine_slot";
                            param.startPos = null;
                            m_activity.showEditPageFragment(param);
                        }
                    }
                });
            }
            // Book name and dimension version are read for the background sizing; any failure
            // leaves them null.
            CALPhotoBook photoBook = null;
            String dimensionVersion = null;
            String name = null;
            try {
                photoBook = CALPhotoBookManager.getInstance()
                        .getCurrentPhotoBook();
                dimensionVersion = photoBook.getDimensionVersion();

                name = photoBook.getName();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d(TAG, "book name = " + name + ", dimensionVersion = " + dimensionVersion);
            CALDimensionHelper.getInstance().updateBGValue(isSquareBook(), (int) (pageW), dimensionVersion);
            float ratio = getPageRatio();

            // Front cover: the cover background image is sized to the page width plus fixed
            // margins and the page backgrounds are collapsed to 0 by 0.
            if (m_PB_curIndex == 0) {
                m_bg_cover.setVisibility(View.VISIBLE);
                if (isShowSpine(m_PB_curIndex))
                    mSpineLayout.setVisibility(View.VISIBLE);

                if (isShowSpine(m_PB_curIndex)) {
                    if (isSquareBook()) {
                        m_bg_cover.setImageResource(R.drawable.cal_page_cover_front_bg_withspine_square);
                        float ratio2 = pageW / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE;
                        float newCoverWidth = (int) (pageW
                                + (CALDragAdapter.COVER_BG_FRONT_SPINE_LEFTMARGIN_SQUARE + CALDragAdapter.COVER_BG_FRONT_SPINE_RIGHTMARGIN_SQUARE)
                                * ratio2);
                        float newCoverHeight = (int) (pageW
                                * ratio
                                + (CALDragAdapter.COVER_BG_FRONT_SPINE_TOPMARGIN_SQUARE + CALDragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN_SQUARE)
                                * ratio2);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                (int) newCoverWidth, (int) newCoverHeight);
                        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        layoutParams.leftMargin = (int) (-(CALDragAdapter.COVER_BG_FRONT_DIFF_LEFTMARGIN_ALIGNCENTER_SQUARE)
                                * ratio2);
                        layoutParams.bottomMargin = CommonUtils
                                .mathRound2Int(margin_bottom
                                        - CALDragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN_SQUARE
                                        * ratio2);
                        m_bg_cover.setLayoutParams(layoutParams);
                    } else {
                        CALDimensionHelper.getInstance().updateBGValue(false, (int) (pageW), dimensionVersion, false);
                        m_bg_cover.setImageResource(R.drawable.cal_page_cover_front_bg_withspine);
                        float ratio2 = pageW / CALDragAdapter.COVER_BG_FRONT_SLOTWIDTH;
                        float newCoverWidth = (int) ((CALDragAdapter.COVER_BG_FRONT_WIDTH + CALDragAdapter.COVER_BG_FRONT_DIFF_LEFTMARGIN
                                + CALDragAdapter.COVER_BG_FRONT_DIFF_RIGHTMARGIN)
                                * ratio2);
                        float newCoverHeight = (int) (CALDragAdapter.COVER_BG_FRONT_HEIGHT * ratio2);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                (int) newCoverWidth, (int) newCoverHeight);
                        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        layoutParams.leftMargin = (int) (4 - (CALDragAdapter.COVER_BG_FRONT_DIFF_LEFTMARGIN_ALIGNCENTER) * ratio2);
                        layoutParams.bottomMargin = CommonUtils
                                .mathRound2Int(margin_bottom
                                        - CALDragAdapter.COVER_BG_FRONT_BOTTOMMARGIN
                                        * ratio2);
                        m_bg_cover.setLayoutParams(layoutParams);
                    }
                } else {
                    m_bg_cover.setImageResource(CALDimensionHelper.getInstance().getDrawableID(m_context, "page_cover_front_bg", (int) (pageW), photoBook.isSquare()));
                    float newCoverWidth = (int) (pageW + CALDragAdapter.COVER_BG_FRONT_LEFTMARGIN
                            + CALDragAdapter.COVER_BG_FRONT_RIGHTMARGIN);
                    float newCoverHeight = (int) (pageW * ratio + CALDragAdapter.COVER_BG_FRONT_TOPMARGIN
                            + CALDragAdapter.COVER_BG_FRONT_BOTTOMMARGIN);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            (int) newCoverWidth, (int) newCoverHeight);
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    layoutParams.leftMargin = 4; 
                    layoutParams.bottomMargin = CommonUtils.mathRound2Int(margin_bottom
                            - CALDragAdapter.COVER_BG_FRONT_BOTTOMMARGIN);
                    m_bg_cover.setLayoutParams(layoutParams);
                }

                FrameLayout.LayoutParams framLLayoutParams = new FrameLayout.LayoutParams(0, 0);
                m_bg_page_left.setLayoutParams(framLLayoutParams);
                m_bg_page_right.setLayoutParams(framLLayoutParams);
            } else if ((m_PB_curIndex == (m_PB_count - 1)
                            && (CALPageViewProvider.instance().getPageCount() % 2) == 1)
                    || (m_PB_curIndex == m_PB_count
                            && (CALPageViewProvider.instance().getPageCount() % 2) == 0)) {
                // Rear cover background: it shows on spread count-1 when the page count is odd and
                // on spread count when it is even; the spine is hidden and the image sized like
                // the front cover's.
                m_bg_cover.setVisibility(View.VISIBLE);
                mSpineLayout.setVisibility(View.GONE);
                m_bg_cover.setImageResource(CALDimensionHelper.getInstance().getDrawableID(m_context, "page_cover_rear_bg", (int) (pageW), photoBook.isSquare()));
                float newCoverWidth = (int) (pageW + CALDragAdapter.COVER_BG_FRONT_LEFTMARGIN
                        + CALDragAdapter.COVER_BG_FRONT_RIGHTMARGIN);
                float newCoverHeight = (int) (pageW * ratio + CALDragAdapter.COVER_BG_FRONT_TOPMARGIN
                        + CALDragAdapter.COVER_BG_FRONT_BOTTOMMARGIN);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        (int) newCoverWidth, (int) newCoverHeight);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                layoutParams.bottomMargin = CommonUtils.mathRound2Int(margin_bottom
                        - CALDragAdapter.COVER_BG_REAR_BOTTOMMARGIN);
                m_bg_cover.setLayoutParams(layoutParams);
            } else {
                // Inner spread: no cover image, and each page gets its own background image, one
                // page wide and page width times ratio plus a fixed margin tall. deltaPixel is 1
                // dp, plus 2 dp more on screens of density 1.5 or less and on tablets larger than
                // 7 inches.
                m_bg_cover.setVisibility(View.GONE);
                mSpineLayout.setVisibility(View.GONE);
                int deltaPixel = CommonUtils.dipToPixels(AppInfo.getApplication(), 1);
                if (metrics.density <= 1.5f || (DeviceUtil.isPossibleTabletDevice(AppInfo.getApplication()) && AppInfo.getApplication().getTabletScreenSize() > 7)) {
                    deltaPixel += CommonUtils.dipToPixels(AppInfo.getApplication(), 2);
                }

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        (int) (pageW), (int) (pageW * ratio
                                + CALDragAdapter.PAGE_BG_BOTTOMMARGIN));
                layoutParams.gravity = Gravity.BOTTOM;
                // The bottom margin is negative by how much the background is taller than the page
                // plus realViewHeight, so the extra hangs below the holder, then raised by
                // deltaPixel.
                layoutParams.bottomMargin = (CommonUtils.mathRound2Int(pageW * ratio
                        + CALDragAdapter.PAGE_BG_BOTTOMMARGIN)
                        - CommonUtils.mathRound2Int(pageH) - realViewHeight)
                        * -1
                        + deltaPixel;
                m_bg_page_left.setLayoutParams(layoutParams);
                m_bg_page_left
                        .setImageResource(CALDimensionHelper.getInstance().getDrawableID(
                                m_context, "page_bg_left", (int) (pageW), photoBook.isSquare()));

                layoutParams = new FrameLayout.LayoutParams((int) (pageW),
                        (int) (pageW * ratio + CALDragAdapter.PAGE_BG_BOTTOMMARGIN));
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.bottomMargin = (CommonUtils.mathRound2Int(pageW * ratio
                        + CALDragAdapter.PAGE_BG_BOTTOMMARGIN)
                        - CommonUtils.mathRound2Int(pageH) - realViewHeight)
                        * -1
                        + deltaPixel;
                m_bg_page_right.setLayoutParams(layoutParams);
                m_bg_page_right.setImageResource(CALDimensionHelper.getInstance().getDrawableID(m_context, "page_bg_right", (int) (pageW), photoBook.isSquare()));

            }
        } else { 
            // Portrait shows one page at a time: pageW is the desk width less both margins, so a
            // 1000-pixel desk with 0.1 margins gives 800. A neutral screen mode becomes 1 or 2
            // from the side touched last.
            Log.i(TAG, "-------------------------updateLayout---Portrait-----------------------------");
            float margin = deskW * MARGIN_LEFT;
            margin_left = margin;
            margin_right = margin;
            pageW = (deskW - margin_left - margin_right);
            pageH = pageW * CALDimensionHelper.getInstance().getCurrentBookPageRatio();
            pageW_port = pageW;
            pageH_port = pageH;
            if (mScreenMode == 0) {
                if (m_bIsLeftPage) {
                    mScreenMode = 1;
                } else {
                    mScreenMode = 2;
                }
            }
            if(m_activity.getSupportActionBar().isShowing()){
                if (msg.bBeyondScreeen) {
                    margin_bottom = msg.newMenuHeight + 30 * 3;
                } else {
                    margin_bottom = msg.newMenuHeight + (deskH - msg.newMenuHeight - pageH - newheightActionBar)
                            / 2.0f;
                }
            } else{
                if (msg.bBeyondScreeen) {
                    margin_bottom = msg.newMenuHeight + 30 * 3;
                } else {
                    margin_bottom = msg.newMenuHeight + (deskH - msg.newMenuHeight - pageH) / 2.0f;
                }
            }
            {
                // The curl view stays two pages wide with one page off screen: in mode 2 its left
                // margin is margin_left - pageW, e.g. 100 - 800 = -700, so the left page spans
                // -700 to 100 and the right page 100 to 900; mode 1 keeps the left margin and
                // pushes the right page off instead.
                if(m_activity.getSupportActionBar().isShowing()){                 
                    FrameLayout.LayoutParams curlLayoutParams = new FrameLayout.LayoutParams((int)(margin_left + pageW
                            * 2 + margin_right),(int)( deskH - (float) (msg.newMenuHeight + newheightActionBar)));
                    curlLayoutParams.gravity = Gravity.BOTTOM;
                    int localMargin = 0;
                    int rightMargin = 0;
                    if (mScreenMode == 2) { // right
                        rightMargin = (int) (margin_right);
                        localMargin = (int) (margin_left - pageW);
                    } else if (mScreenMode == 1) { // left

                        localMargin = (int) (margin_left);
                        rightMargin = (int) (margin_left - pageW);
                    }
                    mCurlView.setMargins(localMargin, (CommonUtils.mathRound2Int(margin_bottom - msg.newMenuHeight + newheightActionBar)),
                            rightMargin, CommonUtils.mathRound2Int(margin_bottom));
                    
                } else{                 
                    FrameLayout.LayoutParams curlLayoutParams = new FrameLayout.LayoutParams((int)(margin_left + pageW
                            * 2 + margin_right),(int)( deskH - (float) (msg.newMenuHeight)));
                    curlLayoutParams.gravity = Gravity.BOTTOM;
                    int localMargin = 0;
                    int rightMargin = 0;
                    if (mScreenMode == 2) { // right
                        rightMargin = (int) (margin_right);
                        localMargin = (int) (margin_left - pageW);
                    } else if (mScreenMode == 1) { // left

                        localMargin = (int) (margin_left);
                        rightMargin = (int) (margin_left - pageW);
                    }
                    mCurlView.setMargins(localMargin, (CommonUtils.mathRound2Int(margin_bottom - (float) (msg.newMenuHeight))),
                            rightMargin, CommonUtils.mathRound2Int(margin_bottom));
                    
                }
                // The live spread box gets the same horizontal placement as the curl view so the
                // two layers line up when they are swapped.
                FrameLayout.LayoutParams frameParam2 = new FrameLayout.LayoutParams(
                        (int) (pageW * 2), (int) (pageH));
                frameParam2.gravity = Gravity.BOTTOM;
                if (mScreenMode == 2) { // right
                    frameParam2.rightMargin = (int) (margin_right);
                    frameParam2.leftMargin = (int) (margin_left - pageW);
                } else if (mScreenMode == 1) { // left

                    frameParam2.leftMargin = (int) (margin_left);
                    frameParam2.rightMargin = (int) (margin_left + pageW);
                }
                frameParam2.bottomMargin = CommonUtils.mathRound2Int(margin_bottom);
                ((ViewGroup)m_rootView).updateViewLayout(mRealView, frameParam2);
            }
        }

        // Snapshots and views built from here on use the new page size; the live views are rebuilt
        // only when flagged.
        mViewWidth = (int) pageW;
        mViewHeight = (int) pageH;
        initCurlViews(m_PB_curIndex);
        if (bNeedInitRealView) {
            initRealView(m_rootView);
            bNeedInitRealView = false;
        }
        // Portrait only: the magnifier fills the gap between the menu and the bottom of the page.
        if (!isLandscape && !(!isLandscape && mDisplayMode_Portrait == 1)) {
            magniferViewH = (int) ( margin_bottom - msg.newMenuHeight);
            FrameLayout.LayoutParams mLp = (FrameLayout.LayoutParams) mMagniferView.getLayoutParams();
            mLp.gravity = Gravity.BOTTOM | Gravity.LEFT;
            mLp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            mLp.height = magniferViewH;
            mLp.bottomMargin =(msg.newMenuHeight);
            mMagniferView.setLayoutParams(mLp);
        }

        // First layout only: after 200 ms the book opens at spread 0 when coming from the
        // same-cover picker, or at spread 1 unless a jump from upload already chose a spread. The
        // flag is cleared at once, so later layouts schedule nothing unless setFirstLaunchFlag
        // sets it again.
        if (m_bFirstLaunch) {
            if (m_isJumpFromSelectSameCover) {
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        initPageToIndex(0);

                        hideSoftKeyboard(getActivity().getCurrentFocus());
                    }
                }, 200);
            } else if (!m_bJumpFromUpload) {
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        initPageToIndex(1);
                    }
                }, 200);
            }

            if (m_bFirstLaunch) {
                m_bFirstLaunch = false;
            }
        }

        // Coming back from the shopping cart rebuilds the book and jumps to page 0 after 200 ms;
        // the flag is cleared so this happens once.
        if (this.mIsJumpFromShoppingCart) {
            new Handler().postDelayed(new Runnable() {

                public void run() {
                    notifyPhotoBookChanged();
                    CALPhotoBookFragment.this.notifyFlipToPageByIndex(0);
                }
            }, 200);

            mIsJumpFromShoppingCart = false;
        }
    }


	public boolean ismIsJumpFromShoppingCart() {
		return mIsJumpFromShoppingCart;
	}

	public void setmIsJumpFromShoppingCart(boolean mIsJumpFromShoppingCart) {
		this.mIsJumpFromShoppingCart = mIsJumpFromShoppingCart;
	}


	/**
	 * Jumps to the spread holding a page view index, e.g. index 7 goes to 7/2 = 3, then 4 because
	 * 7 is odd. A result past the rear cover falls back to spread 0. The index is set now so the
	 * titles are right, and set again after 200 ms, when layout and views are rebuilt;
	 * m_bJumpFromUpload keeps the first-launch jump from overriding it until then.
	 */
	public void notifyFlipToPageByIndex(final int index) {
		Log.d(TAG, "notifyFlipToPageByIndex--->index = " + index);
		m_isBookCentered = (index > 0);
		m_bJumpFromUpload = true;
		setCountOfBook(CALPageViewProvider.instance().getPageCount() / 2);
		int tempIndex = index / 2;
		setIndexOfBook(tempIndex);
		if (index % 2 == 1) {
			tempIndex++;
			setIndexOfBook(tempIndex);
		}

		if (m_PB_curIndex > m_PB_count) {
			Log.e(TAG, "notifyFlipToPageByIndex--->m_PB_curIndex > m_PB_count! m_PB_curIndex = " + m_PB_curIndex + ", m_PB_count = " + m_PB_count);
			setIndexOfBook(0);
		}
		final int tmpIndex = m_PB_curIndex;
		updateTitleByPageIndex(m_PB_curIndex);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (m_bJumpFromUpload) {
					Log.d(TAG, "notifyFlipToPageByIndex--->m_PB_curIndex = " + m_PB_curIndex + ", m_PB_lastIndex = " + m_PB_lastIndex);
					setIndexOfBook(tmpIndex);
					m_PB_lastIndex = tmpIndex;
					try {
						if (getActivity() != null) {
							updateLayout();
							doUIRefresh(m_PB_curIndex, false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					m_bFirstLaunch = false;
					m_bJumpFromUpload = false;
				}
			}
		}, 200);

	}

	/**
	 * Converts a page view index to a spread the same way, without a rebuild; m_bJumpFromUpload
	 * keeps the first-launch jump in updateLayout from replacing it.
	 */
	public void setCurrentPageIndexFromPortrait(int index) {
		Log.d(TAG, "setCurrentPageIndexFromPortrait--->index = " + index);
		m_bJumpFromUpload = true;
		int tempIndex = index / 2;
		setIndexOfBook(tempIndex);
		if (index % 2 == 1) {
			tempIndex++;
			setIndexOfBook(tempIndex);
		}
	}
	/**
	 * Polls every 50 ms until the layout is final, then shows the tutorial over the spread. Ready
	 * means the live spread has exactly the given size and is visible, the common menu has its
	 * full height and the desk width and sits flush at the bottom, and the right page has a
	 * default image whose margins are not both 0. The runnable is built once and reused; polling
	 * stops once the activity no longer wants the tutorial.
	 */
	private void showTutorial(final FrameLayout.LayoutParams layoutParam) {
		if (showTutorialRunnable == null) {
			showTutorialRunnable = new Runnable() {

				@Override
				public void run() {
					if (m_activity == null) {
						Log.e(TAG, "m_activity == null");
						return;
					}
					boolean pageFlipPanelReady = mRealView != null && mRealView.getWidth() == layoutParam.width && mRealView.getHeight() == layoutParam.height
					        && mRealView.getVisibility() == View.VISIBLE;
					boolean commonbarWell = true;
					boolean hasPageImage = true;

					if (m_commonMenuView.getHeight() != m_commonMenuView.getMenuTotalHeightInPixels() || m_commonMenuView.getWidth() != deskW) {
						commonbarWell = false;
					} else {
						View decorView = m_activity.getWindow().getDecorView();
						Point pos = null;
						if (decorView != null && (pos = CALUtils.getLocationInAncestor((ViewGroup) decorView.findViewById(android.R.id.content),
						        m_commonMenuView)).x == 0 && pos.y == deskH + m_activity.getmToolbarHeight() - m_commonMenuView.getMenuTotalHeightInPixels())
							commonbarWell = true;
						else
							commonbarWell = false;
					}

					if (mPageRightObj != null && mPageRightObj.getDefaultImageLayoutParam() != null) {
						FrameLayout.LayoutParams defaultImageLayoutParam = mPageRightObj.getDefaultImageLayoutParam();
						if (defaultImageLayoutParam.leftMargin == 0 && defaultImageLayoutParam.topMargin == 0) {
							hasPageImage = false;
						}
					} else {
						hasPageImage = false;
					}
					Log.d(TAG, "tutorial ui status : " + pageFlipPanelReady + " " + commonbarWell + " " + hasPageImage);
					if (pageFlipPanelReady && commonbarWell && hasPageImage) {
						if (m_activity != null) {
							// Passes the box's horizontal centre, its top edge measured from the
							// desk top, half the box width and the page height.
							m_activity.showTutorial(null, null, (int) (layoutParam.leftMargin + layoutParam.width / 2.0f), (int) (deskH - layoutParam.bottomMargin - layoutParam.height),
							        layoutParam.width / 2.0f, pageH);
						}

					} else {
						// keep polling until the page and menu have their final layout
						if (m_activity != null && m_activity.isShowTutorial()) {
							handler.postDelayed(this, 50);
						}
					}
				}
			};
		}
		handler.postDelayed(showTutorialRunnable, 50);
	}

	/**
	 * Ends a slide: mode 1, a slide to the left, leaves the right page in view (screen mode 2),
	 * and mode 0 the left page (screen mode 1). The layout is redone at the new position, the
	 * animation offset cleared, touch restored, and the one-shot end listener called and dropped.
	 */
	private void do_PROC_MSG_ANIMATOR_SCROLL(Message msg) {
		if (msg_animationMode == 1) {
			mScreenMode = 2;
		} else if (msg_animationMode == 0) {
			mScreenMode = 1;
		}

		updateLayout();
		mRealView.clearAnimation();
		enablePageTouchable(true);
		mCurlView.setEnableTouch(true);
		if (m_animationListener_Scroll != null) {
			m_animationListener_Scroll.OnAnimationEnd();
			m_animationListener_Scroll = null;
		}
	}

	public int getDisplayMode() {
		return mDisplayMode;
	}

	public int getScreenMode() {
		return mScreenMode;
	}

	/**
	 * Slides the live spread horizontally by toXDelta times its own width over 200 ms; -0.5 on a
	 * 1600-pixel spread moves it 800 pixels left. The call is ignored while another slide runs or
	 * when the direction equals the last slide's. While it runs the curl layer is covered and all
	 * page touch is off; at the end the new position is applied by a relayout.
	 */
	private void pageScrollAnimator(float toXDelta, ICALAnimationListener animationListener) {
		if (bIsAnimation) {
			Log.e(TAG, "pageScrollAnimator return--->bIsAnimation = " + bIsAnimation + ", isLandscape = " + isLandscape);
			return;
		}

		// A positive delta marks the left page as the one brought into view.
		m_bIsLeftPage = toXDelta > 0 ? true : false;
		int animationMode = toXDelta > 0 ? 0 : 1;
		if (animationMode == msg_animationMode) {
			Log.e(TAG, "pageScrollAnimator--->need not animation!");
			return;
		}

		msg_animationMode = animationMode;
		m_animationListener_Scroll = animationListener;
		ViewAnimation.doTranslateAnimation(mRealView, 200, true, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, toXDelta, Animation.RELATIVE_TO_SELF, 0,
		        Animation.RELATIVE_TO_SELF, 0, new Animation.AnimationListener() {
			        @Override
			        public void onAnimationStart(Animation animation) {
				        bIsAnimation = true;
				        hideCurlView(true);
				        enablePageTouchable(false);
				        mCurlView.setEnableTouch(false);
				        if (mPageRightObj != null) {
					        mPageRightObj.enableTouch(false);
				        }
				        if (mPageLeftObj != null) {
					        mPageLeftObj.enableTouch(false);
				        }
				        if (m_animationListener_Scroll != null) {
					        m_animationListener_Scroll.OnAnimationStart();
				        }
			        }

			        @Override
			        public void onAnimationRepeat(Animation animation) {
			        }

			        @Override
			        public void onAnimationEnd(Animation animation) {
				        Log.d(TAG, "pageScrollAnimator--->onAnimationEnd");
				        // The end is handled in place rather than through the handler, so the
				        // relayout and the end listener run before bIsAnimation is cleared and the
				        // page views take touches again.
				        Message msg = Message.obtain(handler, 1001, msg_animationMode, 0);
				        do_PROC_MSG_ANIMATOR_SCROLL(msg);
				        bIsAnimation = false;
				        if (mPageRightObj != null) {
					        mPageRightObj.enableTouch(true);
				        }
				        if (mPageLeftObj != null) {
					        mPageLeftObj.enableTouch(true);
				        }
			        }
		        });
	}

	private void pageScrollAnimator(float toXDelta) {
		pageScrollAnimator(toXDelta, null);
	}

	/**
	 * True when the root height cannot fit the spread, the given menu height and, when it shows,
	 * the action bar: a 1200 root, a 700 spread and a 500 menu leave 0, which counts as beyond.
	 * Zero sizes or an exception give false.
	 */
	private boolean isBeyondScreen(int CurrentH) {
		int screenH = m_rootView.getHeight();
		int pageH = mRealView.getHeight();
		if (screenH <= 0 || pageH <= 0) {
			Log.e(TAG, "isBeyondScreen--->screenH<=0 || pageH<=0");
			return false;
		}
		try {
			if (m_activity.getSupportActionBar().isShowing()) {
				if (screenH - pageH - CurrentH - newheightActionBar > 0) {
					return false;
				}
			} else {
				if (screenH - pageH - CurrentH > 0) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public void setPreviousMenuHeight(int previousMenuH) {
		m_previousMenuH = previousMenuH;
	}

	/**
	 * A height of 0 is replaced with the common menu's full height.
	 */
	public void setCurrentMenuHeight(int currentMenuH) {
		m_currentMenuH = currentMenuH;
		if (m_currentMenuH == 0 && m_commonMenuView != null) {
			m_currentMenuH = m_commonMenuView.getMenuTotalHeightInPixels();
		}
	}

	public void setDefaultMenuHeight(int defaultMenuH) {
		m_defaultMenuH = defaultMenuH;
	}

	/**
	 * Positive when the new menu is shorter than the previous one, e.g. 400 - 250 = 150.
	 */
	private int getMenuDelta() {
		return m_previousMenuH - m_currentMenuH;
	}

	/**
	 * True while a menu other than the common one and the background colour menu is current.
	 */
	private boolean isSinglePage() {
		return (m_commonMenuView != currentMenuView && !(currentMenuView instanceof CALBackgroundColorMenuView));
	}
	


	/**
	 * Dispatches results from the screens this fragment opens, by request code. A cancelled
	 * result, or one asking to jump to the edit page, first drops that jump when the layout choice
	 * was cancelled, using a persisted flag that is then removed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle mBundle = null;
		if (data != null)
			mBundle = data.getExtras();
		if ((mBundle != null && mBundle.containsKey("jumptoeditpage")) || resultCode == Activity.RESULT_CANCELED) {
			if (CALPersistData.instance()
			        .getBoolean("isCancelSelectLayout", false)) {
				if (mBundle != null)
					mBundle.remove("jumptoeditpage");
				CALPersistData.instance().remove("isCancelSelectLayout");
			}
		}
		// A photo picked for a page refreshes that page view, or the whole spread when no page
		// view is remembered.
		if (requestCode == CALConstants.REQUEST_CODE_PAGEVIEW_SELECT_PHOTO && resultCode == Activity.RESULT_OK) {
			if (menu_PageView != null) {
				menu_PageView.notifyPhotoBookUpdated();
			} else {
				doUIRefresh(false);
			}
		} else if (requestCode == CALConstants.REQUEST_CODE_PAGEVIEW_SELECT_COVER && resultCode == Activity.RESULT_OK) {
		} else if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
			if (mBundle != null) {
				int pageIndex = data.getIntExtra("page_index", 0);
				CALPage page = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(pageIndex);
				if (data.getExtras().containsKey("latestAlbum")) {
					mLatestAlbum = (Album) data.getExtras().get("latestAlbum");
				}

				if (data.getExtras().containsKey("latestSource")) {
					mLatestSource = (Source) data.getExtras().get("latestSource");
				}
				if (page == null) {
					return;
				}
				if (menu_PageView == null)
					return;
				menu_PageView.setWDPage(page);
				if (menu_PageView != null) {
					menu_PageView.notifyPhotoBookUpdated();
					if (mBundle.containsKey("jumptoeditpage"))
						jumpToEditPage(menu_PageView);
				}
				menu_PageView = null;
				updateLayout();
			}
		} else if (requestCode == CALConstants.REQUEST_CODE_LANDSCAPE_ARRANGE_PAGE) {
			if (data != null && data.getBooleanExtra("isOrderChanged", false)) {
				doUIRefresh(true);
			}
		} else if (requestCode == 1006 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				if (mBundle != null && !mBundle.getBoolean("undo_from_merge_page", false)) {
					int pageIndex = data.getIntExtra("page_index", 0);
					CALPage page = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(pageIndex);
					if (page != null) {
						if (mBundle.containsKey("isJumpFromFoilAlert") && data.getBooleanExtra("isJumpFromFoilAlert", false)) {
							menu_PageView = (CALPageView) getRealViewByIndex(0);
						}
						if (mBundle.containsKey("isOnlyShowFoilCover")
						        && data.getBooleanExtra("isOnlyShowFoilCover", false)) {
							menu_PageView = (CALPageView) getRealViewByIndex(0);
						}
						if (menu_PageView == null) {
							return;
						}
						menu_PageView.setWDPage(page);
					}
					CALLayoutTemplate layout = CALLayoutTemplateManager.getInstance().getLayoutTemplate(page.getLayoutTemplate().getTemplateUID());

					if (menu_PageView.getPageType() == CALPage.PageType.CoverRear && page.getPageType() == CALPage.PageType.Page) {
						try {
							layout = CALLayoutTemplateManager.getInstance().getDefaultBackCoverLayout(CALPhotoBookManager.getInstance().getCurrentPhotoBook().isSquare());
							CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Rear Cover Losing", "newPage type is not CoverRear!",
							        "template=" + page.getLayoutTemplate().getTemplateUID() + "." + page.getLayoutTemplate().getCurrentVersion() + ", book=" + CALPhotoBookManager.getInstance().getCurrentPhotoBook().getUUID() + ", " + CALPreference.getInstallID(),
							        Long.valueOf(1));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					onLayoutChanged(layout);
					if (mBundle.containsKey("jumptoeditpage") && menu_PageView != null)
						jumpToEditPage(menu_PageView, mBundle.getBoolean("auto_show_edit_caption"));
					if (mBundle.containsKey("isOnlyShowFoilCover")
					        && data.getBooleanExtra("isOnlyShowFoilCover", false)) {
						doUIRefresh(true);
					}

				} else if (mBundle != null && mBundle.getBoolean("undo_from_merge_page", false)) {
					doUIRefresh(true);
				}
			}
        } else if (requestCode == CALConstants.REQUEST_CODE_ADDDELETE_PAGE) {
            // After adding or deleting pages the spread count is recomputed and a spread now past
            // the end clamps to the rear cover, e.g. spread 13 becomes 12 when the count drops to
            // 12.
            CALDesignPhotoBookActivity.isNeedRefreshOnResume = false;
            if (resultCode == Activity.RESULT_OK) {
                setCountOfBook(CALPageViewProvider.instance().getPageCount() / 2);
                if (m_PB_curIndex > m_PB_count) {
                    setIndexOfBook(m_PB_count);
                    m_PB_lastIndex = m_PB_count;
                }
                doUIRefresh(true);
                CALUndoRedoManager.INSTANCE.updateLatelySavedFile();
                if (isShowSpine(m_PB_curIndex)) {
                    updateLayout();
                }
            }
		} else if (requestCode == CALConstants.REQUEST_CODE_METADATA && resultCode == Activity.RESULT_OK) {
			// Metadata results rebuild only when doREQUEST_CODE_METADATA returns true, removing
			// the page's caption views first.
			if (doREQUEST_CODE_METADATA(data, requestCode)) {
				if (menu_PageView != null) {
					menu_PageView.clearAllCaptionViews();
				}
				doUIRefresh(true);
			}
		} else if (requestCode == CALConstants.REQUEST_CODE_EDITSPINE && resultCode == Activity.RESULT_OK) {
			doUIRefresh(true);
		}
	}

	/**
	 * Relayouts against the common menu's full height whenever the menu is shown or hidden.
	 */
	public void updateLayoutByMenuStatus(boolean isMenuShown) {
		m_isMenuShown = isMenuShown;
		setCurrentMenuHeight(m_commonMenuView.getMenuTotalHeightInPixels());
		updateLayout();
	}


    //Other
    public void updateLayoutByMenuSwitch(CALMenuViewBase newMenu)
    {
        // Relayouts for a new menu: its height becomes the current one and the old menu's the
        // previous one, then the menus swap. With no current menu the common one is assumed. If
        // reading a height throws, the new menu still becomes current but no relayout runs.
        // Returning to the common menu stops caption editing on the selected page.
        if(newMenu==null)
        {
            Log.e(TAG, "updateLayoutByMenuSwitch--->newMenu==null!");
            return;
        }

        int new_height = 0;
        if(this.currentMenuView==null)
        {
            Log.e(TAG, "updateLayoutByMenuSwitch--->currentMenuView==null!");
            currentMenuView = m_commonMenuView;
        }

        try
        {
            new_height = newMenu.getMenuTotalHeightInPixels();
            int cur_height = currentMenuView.getMenuTotalHeightInPixels();
            setCurrentMenuHeight(new_height);
            setPreviousMenuHeight(cur_height);

            previousMenuView = currentMenuView;
            currentMenuView = newMenu;

            updateLayout();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            setCurrentMenuHeight(new_height);
            currentMenuView = newMenu;
        }

        if (newMenu == m_commonMenuView) {
            if (null != menu_PageView) {
                menu_PageView.setCaptionEditable(false);
            }
        }

    }

    @Override
    public void onClickArrangePage()
    {
        super.onClickArrangePage();
        if(getActivity() == null)
        {
            return;
        }

        // Opens the arrange screen in mode 3 through the activity, so the result arrives through
        // the activity's onActivityResult.
        Intent intent = new Intent(getActivity(), CALArrangePageActivity.class);
        intent.putExtra("mode", 3);
        getActivity().startActivityForResult(intent, CALConstants.REQUEST_CODE_LANDSCAPE_ARRANGE_PAGE);
    }

    @Override
    public void onClickBackground()
    {
        // Opens the background colour menu alongside the common menu.
        super.onClickBackground();

        if(m_activity!=null)
        {
            m_activity.showBackgroundcolorMenu(true);
            m_activity.showCommonMenu(true, null);
        }
    }

    @Override
    public void onClickAddPage()
    {
        // Stops with a warning when the inner page count has reached the maximum for the book's
        // shape; otherwise opens the add-pages dialog with the remaining room, the maximum minus
        // the current inner count, e.g. 100 - 80 = 20. Picked pages go through addPages and the
        // undo file is updated.
        super.onClickAddPage();

        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();

        int max_internalpagecount = CALDeveloperPreferences.pageMaxNum(photoBook!=null && photoBook.isSquare());
        if ( photoBook != null && photoBook.getInternalPageCount()>= max_internalpagecount) {
            CALPhotoBook.showMaximumWarningDialog(getActivity(), photoBook.isSquare());
            return;
        }

        CALAddPagesDialog dialog = CALAddPagesDialog.newInstance(CALFPLocalize.getString(R.string.TXT_MENU_ADDPAGES), CALBookAddPagesHelper.EMode.END,  (max_internalpagecount - CALPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount()), 1, CALPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount(), 1);
        dialog.setDialogListener(new CALAddPagesDialog.OnAddPagesDialogListener() {
            @Override
            public void onPick(CALBookAddPagesHelper.EMode def_position, int nPosition, int cnt, ArrayList<String> addPagesSavedArray, ArrayList<String> newSelectionArray)
            {
                addPages(def_position, nPosition, cnt, addPagesSavedArray, newSelectionArray);
                CALUndoRedoManager.INSTANCE.updateLatelySavedFile();
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), "AddPagesDialog");
    }

    @Override
    public void onClickDeletePage()
    {
        super.onClickDeletePage();
        if(getActivity() == null)
        {
            Log.e(TAG, "onClickDeletePage: getActivity() == null");
            return;
        }

        // Opens the add/remove screen in mode 2 starting at the right page view of the current
        // spread, so spread 3 starts at view 6.
        Intent intent = new Intent(getActivity(), CALAddRemovePageActivity.class);
        intent.putExtra("mode", 2);
        intent.putExtra("startindex", this.m_PB_curIndex*2);
        startActivityForResult(intent, CALConstants.REQUEST_CODE_ADDDELETE_PAGE);
    }

    @Override
    public void onClickMetadata()
    {
        // Needs an activity and a current book before the base metadata handling runs.
        if(getActivity()==null || CALPhotoBookManager.getInstance().getCurrentPhotoBook()==null)
        {
            Log.e(TAG, "onClickMetadata--->getActivity()==null || CurrentPhotoBook==null!");
            return;
        }
        super.onClickMetadata();
    }

    /**
     * In arrange mode the bar shows a Done tick. Otherwise it adds nothing when the activity wants
     * its OK button, else one always-visible item whose id is its title's string resource:
     * checkout, or submit for self-service books. onOptionsItemSelected matches on that id.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        if (mActionBarType == 1) {
            CALCommonOperationManager.CommonMenuCreation(menu, R.string.TXT_DONE, R.drawable.cal_ic_action_tick);
            super.onCreateOptionsMenu(menu, inflater);
        } else {
            ((CALDesignPhotoBookActivity) getActivity()).getMenuManager().getCurMenuType();
            boolean isM_activityNull = (m_activity != null);
            if (isM_activityNull && m_activity.isNeedShowOK()) {
                return;
            } else {
                int titleId = R.string.TXT_CHECKOUT;
                if(CALPhotoBookManager.getInstance().getCurrentPhotoBook() != null
                        && CALPhotoBookManager.getInstance().getCurrentPhotoBook().isSelfServiceBook()) {
                    titleId = R.string.SS_SELF_SERVICE_SUBMIT;
                }
                MenuItem menuItem = menu.add(0, titleId, 0, CALFPLocalize
                        .getString(titleId));
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                super.onCreateOptionsMenu(menu, inflater);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Home goes back unless the edit fragment is shown, where it returns false so the event
        // goes on; in arrange mode without a back button it leaves arrange mode and brings the
        // common menu back. Checkout and submit both raise the cover photo and caption check, item
        // 10001 opens live chat, tagged for the edit page when that fragment shows, and other
        // items refresh the home button and return false.
        if (item.getItemId() == android.R.id.home) {
            if (((CALDesignPhotoBookActivity) getActivity())
                    .isNeedShowBack()) {
                if (getActivity() != null
                        && getActivity() instanceof CALDesignPhotoBookActivity) {
                    if (((CALDesignPhotoBookActivity) getActivity())
                            .isEditFragmentShown()) {
                        return false;
                    } else {
                        ((CALDesignPhotoBookActivity) getActivity())
                                .performBackPressed();
                    }
                } else {
                    ((CALDesignPhotoBookActivity) getActivity())
                            .performBackPressed();
                }
            } else if (mActionBarType == 1) {
                mActionBarType = 0;
                if (m_commonMenuView != null) {
                    if (!m_commonMenuView.isMenuViewPresented()) {
                        m_commonMenuView.show(m_context, true);
                    }
                }
            } else {
                if (((CALDesignPhotoBookActivity) getActivity())
                        .isEditFragmentShown()) {
                    return false;
                } else {
                    ((CALDesignPhotoBookActivity) getActivity())
                            .performBackPressed();
                }
            }
        } else if (item.getItemId() == R.string.TXT_CHECKOUT) {
            if (mActionBarType == 1) {
            } else {
                m_activity.coverPhotoAndCaptionAlert();
            }
        } else if(item.getItemId() == R.string.SS_SELF_SERVICE_SUBMIT) {
            if (mActionBarType == 1) {
            } else {
                m_activity.coverPhotoAndCaptionAlert();
            }
        } else if(item.getItemId() == 10001) {
            if (mActionBarType == 1) {
            } else {
                if (((CALDesignPhotoBookActivity) getActivity()).isEditFragmentShown()) {
                    //edit page bar, livechat align with design template
                    CALPersistData.instance().putString("livechat_track_param", "CALEditPageFragment");
                }
                //other, livechat align with design other
                super.startLiveChatActivity("WDPhotoBookFragment");
            }
        } else {
            refreshActionBar(null);
            return false;
        }
        return true;
    }

    private void refreshActionBar(View actionbarView) {
        if (m_activity != null) {
            m_activity.showHomeAsUp();
        }
    }

    //CALLayoutMenuTabView.OnLayoutChangedListener
    @Override
    public void onLayoutChanged(CALLayoutTemplate layoutTemp)
    {
        // Applies the template to the page view last picked through a menu or a click and saves
        // its page; without such a view nothing changes.
        if(menu_PageView != null)
        {
            menu_PageView.changeLayout(layoutTemp);
            if(menu_PageView.getWDPage() != null)
            {
                menu_PageView.getWDPage().doSave();
            }
        }
    }

    //CALBackgroundThemesView.BackgroundColorMenuListener
    @Override
    public void onBackgroundColorSelected(CALBackgroundBase bgbase)
    {
        // Marks the book dirty and edited, passes the colour to the other fragments and the book,
        // then refreshes the spread twice: once right away and again when the book reports its
        // page views updated.
        if(m_activity!=null)
        {
            m_activity.setDirty(true);
        }
        CALPhotoBookManager.getInstance().broadcastBookEdited();
        mSelectedBgColor = bgbase;

        if (getActivity() instanceof CALDesignPhotoBookActivity) {
            ((CALDesignPhotoBookActivity) getActivity()).updateBackgroundColorInAllFragment(mSelectedBgColor); // notify other fragments of the background change and refresh
        }

        CALPhotoBookManager.getInstance().getCurrentPhotoBook().setBookBg(bgbase);
        CALPhotoBookManager.getInstance().getCurrentPhotoBook().changeBackgroundForPageViews( new CALPhotoBook.RefreshBgListener() {
            @Override
            public void onBgRefreshed() {
                if (isShowSpine(m_PB_curIndex) && fakePageView != null) {
                    fakePageView.refresh();
                }
                doUIRefresh(false);
            }
        });
        doUIRefresh(false);

        if(isShowSpine(m_PB_curIndex) && fakePageView!=null)
        {
            fakePageView.refresh();
        }
    }

    @Override
    public void onBackgroundColorMenuDismissed()
    {
        // Lets page touches act again once the colour menu is gone.
        enablePageMenuDisplay(true);
    }

    // Remembers the latest album & source picked in the gallery
    private void updatePhotoLastLocation() {
        // Takes the gallery's latest album; an album without an id is dropped while its source is
        // kept.
        mLatestAlbum = BaseGalleryProvider.getLatestAlbum();
        if(mLatestAlbum == null) {
            return;
        }
        mLatestSource = mLatestAlbum.from;
        if(mLatestAlbum.id == null) {
            mLatestAlbum = null;
            return;
        }
    }

    /////////////////////////////////CALPage Listener-start//////////////////////////////
    public void gotoChangeLayout(CALPageView calPageView)
    {
        // Opens the change-layout screen for the page in half-screen mode with the tapped photo
        // slot and the latest album and source. The page view is kept in menu_PageView so the
        // request 1003 result can be applied to it.
        updatePhotoLastLocation();
        menu_PageView = calPageView;
        CALPageViewSlotProvider.instance().InitPageViewProvider(calPageView.getWDPage(), calPageView.getPageIndex());
        Intent intent;
        intent = new Intent(getActivity(), CALChangeLayoutActivity.class);

        intent.putExtra("slot",calPageView.getM_gesture_imageView().getPhotoSlot());
        intent.putExtra("halfscreenmode", true);
        intent.putExtra("singlemode", false);
        intent.putExtra("page_index", calPageView.getPageIndex());

        // latest album & source
        intent.putExtra("latestAlbum", mLatestAlbum);
        intent.putExtra("latestSource", mLatestSource);
        getActivity().startActivityForResult(intent, 1003);
        getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
    }
    private void setOnAnimationListener(ICALAnimationListener animationListener)
    {
        m_OnAnimationListener = animationListener;
    }
    public void setCustomAnimationListener(ICALAnimationListener animationListener)
    {
        // Only a non-null listener replaces the current one.
        if(animationListener!=null)
        {
            setOnAnimationListener(animationListener);
        }
    }
    public void enablePageTouchable(boolean bTouchable)
    {
        mEnablePageTouch = bTouchable;
    }
    @Override
    public void enablePageMenuDisplay(boolean bDisplay)
    {
        mEnablePageMenuDisplay = bDisplay;
    }


    private void getActionBarHeight() {
        // Both heights are set to 0, so the action-bar terms in updateLayout and isBeyondScreen
        // add nothing.
        heightActionBar = 0;
        newheightActionBar = 0;
        Log.d(TAG, "getActionBarHeight--->Actionbar h = "+heightActionBar);
    }


    private void hideCurlView(boolean bHide)
    {
        Log.d("bugtest", "hide CurlView--->"+bHide);
        // Showing the curl view means hiding the blank layer; hiding it shows that layer again.
        if(bHide)
        {
            mBlankView.setVisibility(View.VISIBLE);
        }
        else
        {
            mBlankView.setVisibility(View.GONE);
        }
    }

    private void hideRealView(boolean bHide)
    {
        Log.d("bugtest", "hide RealView--->"+bHide);
        // Hiding also hides the cover, spine and page backgrounds; showing brings back only the
        // spread box and leaves the backgrounds to updateLayout and showPageBG.
        if(bHide)
        {
            mRealView.setVisibility(View.GONE);
            m_bg_cover.setVisibility(View.GONE);
            mSpineLayout.setVisibility(View.GONE);

            m_bg_page_left.setVisibility(View.GONE);
            m_bg_page_right.setVisibility(View.GONE);
        }
        else
        {
            mRealView.setVisibility(View.VISIBLE);
        }
    }

    private ICALAnimationListener getCustomAnimationCallBack()
    {
        // Builds a one-shot listener that clears itself, picks the page on the last touched side,
        // turns on caption editing and opens the keyboard on its default caption field or else on
        // the page.
        ICALAnimationListener ll = new ICALAnimationListener()
        {
            @Override
            public void OnAnimationStart()
            {
            }

            @Override
            public void OnAnimationEnd()
            {
                setOnAnimationListener(null);

                if(m_bIsLeftPage)
                {
                    menu_PageView = mPageLeftObj;
                }
                else
                {
                    menu_PageView = mPageRightObj;
                }

                menu_PageView.setCaptionEditable(true);
                if (menu_PageView.getDefaultOneCaptionEditView() != null) {
                    showSoftKeyboard(menu_PageView.getDefaultOneCaptionEditView());
                } else {
                    showSoftKeyboard(menu_PageView);
                }
            }
        };

        return ll;
    }
    private void updateTitleByPageIndex(int curIndex)
    {
        // Sets the label under each page and the curl view titles for a spread; the labels are
        // looked up lazily and nothing happens without them. Printed numbers are page view indices
        // minus 1, since view 0 is the front cover: spread 3 shows views 5 and 6 labelled Page 4
        // and Page 5. Spread 1 opens with the inside cover on the left, the next-to-last spread
        // ends with it on the right, and the covers leave their other side blank.
        if(m_rootView!=null)
        {
            if(m_txt_page_left == null)
            {
                m_txt_page_left = (TextView)m_rootView.findViewById(R.id.txt_page_left);
            }
        }

        if(m_txt_page_left == null)
        {
            return;
        }
        if(m_rootView!=null)
        {
            if(m_txt_page_right == null)
            {
                m_txt_page_right = (TextView)m_rootView.findViewById(R.id.txt_page_right);
            }
        }

        if(m_txt_page_right == null)
        {
            return;
        }

        if(curIndex == 0)
        {
            showPageBG(false);
            m_txt_page_left.setText("");
            m_txt_page_left.setVisibility(View.INVISIBLE);
            m_txt_page_right.setText(CALFPLocalize.getString(R.string.TXT_PAGE_FRONT));
            m_txt_page_right.setVisibility(View.VISIBLE);

            mCurlView.setPageTitles("", CALFPLocalize.getString(R.string.TXT_PAGE_FRONT));
        }
        else if(curIndex == 1)
        {
            showPageBG(true);
            m_txt_page_left.setText(CALFPLocalize.getString(R.string.TXT_PAGE_INSIDE));
            m_txt_page_left.setVisibility(View.VISIBLE);
            m_txt_page_right.setText(String.format(Locale.getDefault(),"%s %d", CALFPLocalize.getString(R.string.TXT_PAGE), curIndex*2-1));
            m_txt_page_right.setVisibility(View.VISIBLE);

            mCurlView.setPageTitles(CALFPLocalize.getString(R.string.TXT_PAGE_INSIDE), CALFPLocalize.getString(R.string.TXT_PAGE) + " "+(curIndex*2-1));
        }
        else if(curIndex == m_PB_count-1)
        {
            // On the next-to-last spread the left label is blank when the book's add-page index is
            // odd; otherwise it gets its number.
            int nAddPageIndex = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPageAddPageIndex();
            boolean bAddPageIntoLeft = (nAddPageIndex % 2 == 1);

            if (bAddPageIntoLeft) {
                showPageBG(true);
                m_txt_page_left.setText("");
                m_txt_page_left.setVisibility(View.VISIBLE);
                m_txt_page_right.setText(CALFPLocalize.getString(R.string.TXT_PAGE_INSIDE));
                m_txt_page_right.setVisibility(View.VISIBLE);

                mCurlView.setPageTitles("", CALFPLocalize.getString(R.string.TXT_PAGE_INSIDE));
            } else {
                showPageBG(true);
                m_txt_page_left.setText(String.format(Locale.getDefault(),"%s %d", CALFPLocalize.getString(R.string.TXT_PAGE), curIndex*2-2));
                m_txt_page_left.setVisibility(View.VISIBLE);
                m_txt_page_right.setText(CALFPLocalize.getString(R.string.TXT_PAGE_INSIDE));
                m_txt_page_right.setVisibility(View.VISIBLE);

                mCurlView.setPageTitles(CALFPLocalize.getString(R.string.TXT_PAGE)+" "+(curIndex * 2 - 2), CALFPLocalize.getString(R.string.TXT_PAGE_INSIDE));
            }
        }
        else if(curIndex == m_PB_count)
        {
            showPageBG(false);
            m_txt_page_left.setText(CALFPLocalize.getString(R.string.TXT_PAGE_BACK));
            m_txt_page_left.setVisibility(View.VISIBLE);
            m_txt_page_right.setText("");
            m_txt_page_right.setVisibility(View.VISIBLE);

            mCurlView.setPageTitles(CALFPLocalize.getString(R.string.TXT_PAGE_BACK), "");
        }
        else
        {
            try
            {
                showPageBG(true);

                m_txt_page_left.setText(String.format(Locale.getDefault(),"%s %d", CALFPLocalize.getString(R.string.TXT_PAGE), curIndex*2-2));
                m_txt_page_left.setVisibility(View.VISIBLE);
                m_txt_page_right.setText(String.format(Locale.getDefault(),"%s %d", CALFPLocalize.getString(R.string.TXT_PAGE), curIndex*2-1));
                m_txt_page_right.setVisibility(View.VISIBLE);

                mCurlView.setPageTitles(CALFPLocalize.getString(R.string.TXT_PAGE)+" "+(curIndex * 2 - 2), CALFPLocalize.getString(R.string.TXT_PAGE)+" "+(curIndex * 2 - 1));
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                CALMyLog.sendExceptionToGA(ex);
            }

        }
    }


	/**
	 * Notifies the left page when there is one and the right page only otherwise, so on an inner
	 * spread only the left page is told.
	 */
	public void notifyDataUpdated(){
		if( mPageLeftObj != null ){
			mPageLeftObj.notifyPhotoBookUpdated();
		}else if( mPageRightObj != null ){
			mPageRightObj.notifyPhotoBookUpdated();
		}
	}

	@Override
	public void onPageLayoutDeleted(ArrayList<CALPage> arrayDeletedPages){
			// Rebuilds and jumps to where the first deleted page was; a null or empty list does
			// nothing.
			if( arrayDeletedPages != null && arrayDeletedPages.size() > 0 ){
				doUIRefresh();
				notifyFlipToPageByIndex(CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPageIndex(arrayDeletedPages.get(0)));
			}
	}
	/**
	 * Page view index of the right page of the current spread; the front cover gives 0.
	 */
	public int getPageViewIndex(){return m_PB_curIndex*2;}
	/**
	 * Page backgrounds show only when asked and m_bHideBG is off; hiding uses INVISIBLE so they
	 * keep their layout space.
	 */
	private void showPageBG( boolean show ){
		if(show && !m_bHideBG)
		{
			if( m_bg_page_left != null )
				m_bg_page_left.setVisibility(View.VISIBLE);
			if( m_bg_page_right != null )
				m_bg_page_right.setVisibility(View.VISIBLE);
		}
		else
		{
			if( m_bg_page_left != null )
				m_bg_page_left.setVisibility(View.INVISIBLE);
			if( m_bg_page_right != null )
				m_bg_page_right.setVisibility(View.INVISIBLE);
		}
	}

	public void setFirstLaunchFlag(boolean isFirstLaunch){
		m_bFirstLaunch = isFirstLaunch;
	}

	private boolean isBookCenterInScreen(){
		return m_isBookCentered;
	}

	private class RootSizeChangedObserver implements CALDeskRootView.RootSizeChangedObserver{
		/**
		 * Relayouts on a root resize while the curl view is not visible and the fragment is
		 * running. A size whose shape disagrees with the stored orientation is ignored. In
		 * portrait the side in view follows the page last picked, and a spread past the rear cover
		 * resets to 0.
		 */
		@Override
		public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
			if( isFragmentPaused ){
				return;
			}
			if( mCurlView.getVisibility() != View.VISIBLE ){
				isLandscape = isLandscape();
				if( (isLandscape && width < height) || (!isLandscape && width > height) ){
					Log.e(TAG, "RootSizeChangedObserver--->Filter onSizeChanged, cause it is not real landscape");
					return;
				}
				getActionBarHeight();
				if( isLandscape ){
					isLandscape = true;
					mScreenMode = 0;
				}else{
					isLandscape = false;
					if( menu_PageView == mPageLeftObj ){
						mScreenMode = 1;
					}else if( menu_PageView == mPageRightObj ){
						mScreenMode = 2;
					}
				}
				if( m_PB_curIndex > m_PB_count ){
					Log.e(TAG, "RootSizeChangedObserver--->m_PB_curIndex > m_PB_count! m_PB_curIndex = " + m_PB_curIndex + ", m_PB_count = " + m_PB_count);
					setIndexOfBook(0);
				}
				updateLayout();
				doUIRefresh();
			}
		}
	}

	public class CurlPageLoadingListener implements CALPageView.PageLoadingListener{

		/**
		 * When a slot's page finishes loading, works out a raster colour for pages that need one
		 * and replaces that slot's snapshot; unlike refreshCurlView it does not re-render, so the
		 * new bitmap is used at the curl view's next page update.
		 */
		@Override
		public void onPageLoadingComplete(final CALPageView pageView) {
			if (null != pageView.getWDPage()
					&& (pageView.getWDPage().shouldDetectColorForRaster() || pageView.getWDPage().isSomeSlotOverlap())
					&& !pageView.getWDPage().hasOverlappedRasterColor()) {
				CALPageView.getProperRasterColorForCoverPage(pageView, pageView.getWDPage());
			}

			for( int i = 0; i < mCurlViews.length; i++ ){
				if( pageView == mCurlViews[i] ){
					mCurlDatas[i] = pageView.getCachedBmpOfView();
					break;
				}
			}
		}

		@Override
		public void onImageLoadingStarted(CALPageView pagePreview, CALPhotoSlot photoSlot) {
		}

		@Override
		public void onImageLoadingFailed(CALPageView pagePreview, CALPhotoSlot photoSlot) {
		}

		@Override
		public void onImageLoadingComplete(Bitmap loadedImage, CALPageView pagePreview, CALPhotoSlot photoSlot) {
		}
	}

	/**
	 * 响应mCurlView中的变化，如翻页结束等
	 * */
	private class CurlPageObserver implements ICALCurlPageListener{
		/**
		 * Runs on the UI thread. The index is clamped to 0..m_PB_count first. If the spread did
		 * not change, the live views come back with the matching cover backgrounds and touch is
		 * re-enabled. Otherwise the live views are rebuilt, and in landscape a turn onto or off a
		 * cover first slides the book by a quarter width so the lone cover or the full spread is
		 * centred, before doCurlPageChanged finishes the turn.
		 */
		@Override
		public void onCurlPageChanged(int pageIndex) {

			CALPhotoBookFragment.this.m_context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d("bugtest", "onCurlPageChanged--->m_PB_curIndex  = " + m_PB_curIndex + ", m_PB_lastIndex = " + m_PB_lastIndex);
					Log.d("pagination", "onCurlPageChanged--->m_PB_curIndex  = " + m_PB_curIndex + ", m_PB_lastIndex = " + m_PB_lastIndex);
					//auto adjust m_PB_curIndex
					if (pageIndex < 0)
					{
							setIndexOfBook(0);
					} else if (pageIndex > m_PB_count) {
							setIndexOfBook(m_PB_count);
					}

					if (m_PB_curIndex == m_PB_lastIndex) {
						Log.e(TAG, "onCurlPageChanged--->m_PB_curIndex==m_PB_lastIndex");

						updateTitleByPageIndex(m_PB_curIndex);
						hideCurlView(true);
						hideRealView(false);
						// Cover backgrounds show on spread 0 and on the rear-cover spread, which
						// is count-1 for an odd page count and count for an even one.
						if(m_PB_curIndex == 0 || ((m_PB_curIndex == m_PB_count - 1 && CALPageViewProvider.instance().getPageCount()%2 == 1)||(m_PB_curIndex == m_PB_count && CALPageViewProvider.instance().getPageCount()%2 ==0))){
							m_bg_cover.setVisibility(View.VISIBLE);
							if( isShowSpine(m_PB_curIndex) ){
								mSpineLayout.setVisibility( View.VISIBLE );
							}
						}else{
							m_bg_cover.setVisibility(View.INVISIBLE);
							mSpineLayout.setVisibility( View.GONE );

						}

						mCurlView.setEnableTouch(true);
						return;
					} else {
						// update real view
						initRealView(m_rootView);
						if (!m_isFlipToRear) {
							if( isLandscape || (!isLandscape && mDisplayMode_Portrait == 1) ) {
								if ((m_PB_curIndex == 0 && m_PB_lastIndex != m_PB_curIndex)
										|| (m_PB_curIndex == m_PB_count && m_PB_lastIndex != m_PB_curIndex)
										|| m_PB_lastIndex == m_PB_count
										|| m_PB_lastIndex == 0) {
									if( m_PB_curIndex != 0 && m_PB_curIndex != m_PB_count ) {
										if (m_isBookCentered) {
											m_isBookCentered = false;
										}
									}else {
										if(!m_isBookCentered ) {
											m_isBookCentered = true;
										}
									}
									// The slide is posted so it starts after initRealView's views
									// are attached; each case checks m_isBookCentered so the book
									// only slides when it is not yet where the new spread needs
									// it, then flips the flag.
									new Handler().post(new Runnable() {
										@Override
										public void run() {
											if (m_PB_curIndex == 0
													&& m_PB_lastIndex != m_PB_curIndex) {
												if (isBookCenterInScreen()) {
													pageScrollAnimator(-0.25f);
													m_isBookCentered = !m_isBookCentered;
												}
											}else if (m_PB_curIndex == m_PB_count
													&& m_PB_lastIndex != m_PB_curIndex) {
												if(isBookCenterInScreen() ) {
													pageScrollAnimator(0.25f);
													m_isBookCentered = !m_isBookCentered;
												}
											}else if (m_PB_lastIndex == m_PB_count){
												if (!isBookCenterInScreen()){
													pageScrollAnimator(-0.25f);
													m_isBookCentered = !m_isBookCentered;
												}
											}else if (m_PB_lastIndex == 0){
												if (!isBookCenterInScreen()){
													pageScrollAnimator(0.25f);
													m_isBookCentered = !m_isBookCentered;
												}
											}
											doCurlPageChanged();
										}
									});
								} else {
									doCurlPageChanged();
								}
							} else {
								doCurlPageChanged();
							}
						}else{
								doCurlPageChanged();
						}
					}
				}
			});
		}
		/**
		 * Neighbour pages are not drawn when a turn starts from the first inner spread, the
		 * next-to-last spread or the front cover, and the curl layer replaces the live views for
		 * the turn.
		 */
		@Override
		public void onCurlPageStartCurl(int from_index, int to_index){
			Log.d(TAG, "onCurlPageStartCurl--->page = " + from_index + ", m_PB_curIndex = "  + m_PB_curIndex);

			if( (from_index == 1 && m_PB_curIndex == 1)
					|| (from_index == 2 && m_PB_curIndex == (m_PB_count-1))
					|| (from_index == 1 && m_PB_curIndex == 0)){
				Log.e(TAG, "onCurlPageStartCurl--->disable DrawFrontRearNeighbourFlag");
				mCurlView.setDrawNeighbourPageFlag(false);
			}

			hideCurlView(false);
			hideRealView(true);
		}
		@Override
		public void onCurlPageStartCurlAnimation(int index){
			Log.d("bugtest", "onCurlPageStartCurlAnimation--->index = " + index);
			mCurlView.setEnableTouch(false);
		};

		@Override
		public void onCurlPageIndexPlus(){
			// Steps stay within 0..m_PB_count.
			if( m_PB_curIndex < m_PB_count){
				setIndexOfBook(++m_PB_curIndex);
			}
		}

		@Override
		public void onCurlPageIndexMinus(){
			if( m_PB_curIndex > 0 ){
				setIndexOfBook(--m_PB_curIndex);
			}
		}
	}

	protected void doShowBackCoverLogo(boolean show){
		// Same logo toggle as the context menu items, skipped when no page view is remembered.
		if( menu_PageView == null ){
			Log.e(TAG, "doShowBackCoverLogo--->menu_PageView==null!");
			return;
		}
		if( show ){
			Log.d(TAG, "onContextItemSelected--->MENU_REAR_LOGO_SHOW");
			menu_PageView.doShowLogo(true);
		}else{
			Log.d(TAG, "onContextItemSelected--->MENU_REAR_LOGO_HIDE");
			menu_PageView.doShowLogo(false);
		}
	}

	/**
	 * The fragment keeps the index even when the curl view does not exist yet; the curl view then
	 * only learns it from a later call.
	 */
	public void setIndexOfBook(int pageIndex){
		m_PB_curIndex = pageIndex;
		if( mCurlView == null ){
			Log.e(TAG, "setIndexOfBook--->mCurlView==null!");
			return;
		}
		mCurlView.setIndexOfBook(pageIndex);
	};
	public void setCountOfBook(int pageCount){
		m_PB_count = pageCount;
		if( mCurlView == null ){
			Log.e(TAG, "setCountOfBook--->mCurlView==null!");
			return;
		}
		mCurlView.setCountOfBook(pageCount);};

	private float getPageRatio(){
		return CALDimensionHelper.getInstance().getCurrentBookPageRatio();
	}

	private boolean isSquareBook(){
		CALPhotoBook photobook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
		if( photobook != null ){
			if( photobook.isSquare() ){
				return true;
			}
		}
		return false;
	}

	private boolean isShowSpine(int index){
		return false;
	}


    /**
     * Supplies textures to the curl view's sheets from mCurlDatas. With four sheets, sheet 0 has a
     * plain front and slot 0 mirrored on its back, sheet 1 slots 1 and 2, sheet 2 slots 3 and 4,
     * sheet 3 slot 5 with a plain back, so each sheet pairs a right page with the left page behind
     * it. Any missing bitmap becomes the plain white-smoke colour.
     */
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
            // Two sheets on the front cover: sheet 0 carries the cover with page 1 behind it and
            // sheet 1 page 2 with a plain back. On the rear cover: sheet 0 shows slot 0 on its
            // back, sheet 1 slots 1 and 2, the last right page and the cover.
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
            if (isFragmentPaused) {
                return;
            }
            isLandscape = isLandscape();
            if ((isLandscape && w < h) || (!isLandscape && w > h)) {
                Log.e(TAG, "CurlSizeChangedObserver--->Filtered, cause it is not real landscape");
                return;
            }
            getActionBarHeight();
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


    /**
     * Callbacks from the live page views back into the fragment: book rebuilds, page menus,
     * clicks, double taps and page changes that must reach the curl snapshots and the warning
     * badges.
     */
    private class WDPhotoBookListener implements ICALPhotoBookListener {
		@Override
		public void onPhotoBookChanged(int iStartPageIndex) {
			// Rebuilds everything at the spread holding iStartPageIndex, with cached views fully
			// refreshed; page 0 gives spread 0 and page 5 spread 3.
			m_bNeedRefreshPageView = true;
			initPhotoBookDatas();
            setIndexOfBook(iStartPageIndex / 2);
            if(iStartPageIndex % 2 == 1){
                setIndexOfBook((iStartPageIndex / 2) + 1);
            }

            initRealView(m_rootView);
            initCurlViews(m_PB_curIndex);
            mCurlView.setCurrentIndex(m_PB_curIndex == 0 ? 0 : 2);

			m_bNeedRefreshPageView = false;
		}

		@Override
		public boolean onShowMaximumWarningDialog(CALPageView pageView) {
			// Returns true after showing the warning when the book is at its maximum inner page
			// count.
			CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
			if (book.getInternalPageCount() >= CALDeveloperPreferences.pageMaxNum(book.isSquare())) {
				CALPhotoBook.showMaximumWarningDialog(getActivity(), book.isSquare());
				return true;
			}

			return false;
		}

		@Override
		public void setDirty(boolean dirty) {
		}

		@Override
		public void onShowMenuItems(CALPageView menu_PageView, View slotView, List<CALConstants.MenuType> menuList) {
			// Stores the page and its menu items before opening the context menu, because
			// onCreateContextMenu reads them.
			Log.i("menu !!!", "onShowMenuItems--->menu_PageView = " + menu_PageView.getPageIndex());
			CALPhotoBookFragment.this.menu_PageView = menu_PageView;
			CALPhotoBookFragment.this.menu_List = menuList;
			m_rootView.showContextMenu();
		}

		@Override
		public void onPageChanged(CALPageView pageView) {
			// Updates the curl snapshot first, then the low-resolution badge on the page's side;
			// odd page indices are left pages.
			refreshCurlView(pageView);
			if (pageView == null)
			{
				Log.e(TAG, "onPageChanged--->pageView==null!");
				return;
			}

			boolean isLeft = pageView.getPageIndex() % 2 == 1;
			if (pageView.hasLowResolutionPhotoSlot()) {
				if (isLeft)
					mLeftWarning.setVisibility(View.VISIBLE);
				else
					mRightWarning.setVisibility(View.VISIBLE);
			} else {
				if (isLeft)
					mLeftWarning.setVisibility(View.GONE);
				else
					mRightWarning.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageClicked(CALPageView menu_PageView, View view, boolean bShouldTurnPage, boolean bCanJumpToEditPage) {
			// Routes a page click by page type. Inner pages go to the change-layout screen when
			// the tapped slot is empty or a single add slot and jumping is allowed, to the edit
			// page when the page has content, and otherwise to layouts. Covers without content go
			// to the photo picker; covers with content, and the rear cover of a social book, go to
			// the edit page. Inside covers only show a notice.
			forceCloseBackgroundColorMenu();
			CALPhotoBookFragment.this.menu_PageView = menu_PageView;
			
			String slot_tag = null;
			// A non-null view is expected to be the tapped image view, whose tag names the slot.
			if (view!=null){
				CALImageTouchView touchView=(CALImageTouchView)view;
				slot_tag=(String)touchView.getTag();
			}

			if (getActivity() != null  && getActivity() instanceof CALDesignPhotoBookActivity)
			{
				((CALDesignPhotoBookActivity)getActivity()).rememberLastClickedPageIndex(menu_PageView.getPageIndex());
			}

			if (menu_PageView.getPageType() == CALPage.PageType.Page) {
				if (!menu_PageView.isSelectedPhotoSlotAdded(slot_tag) && bCanJumpToEditPage) {
					gotoChangeLayout(menu_PageView);
				} else if (menu_PageView.isSlotAdd() && !menu_PageView.isMultiPhotoSlot() && bCanJumpToEditPage) {
					gotoChangeLayout(menu_PageView);
				} else if (menu_PageView.getWDPage().hasPhotoOrCaptionAdded()) {
					jumpToEditPage(menu_PageView);
				} else {
					gotoChangeLayout(menu_PageView);
				}


			} else if (menu_PageView.getPageType() == CALPage.PageType.CoverFront) {
				// Add Photo to CoverFront
				if (menu_PageView.getWDPage().hasPhotoOrCaptionAdded()) {
					jumpToEditPage(menu_PageView);
				} else {
					CALPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(menu_PageView.getWDPage());
					pickPhotosForCover(view, CALPhotoBookManager.getInstance().getCurrentPhotoBook().getCurrentPage());
				}
			} else if (menu_PageView.getPageType() == CALPage.PageType.CoverRear) {
				// Add Photo to Back Cover
				if (!CALPersistData.instance().getBoolean(CALConstants.getKeyRearCoverBadgeClicked(), false)) {
					CALPersistData.instance().putBoolean(CALConstants.getKeyRearCoverBadgeClicked(), true);
				}

				menu_List.clear();
				if (isSocialBook()) {
					jumpToEditPage(menu_PageView);
				} else if (menu_PageView.getWDPage().hasPhotoOrCaptionAdded()) {
					jumpToEditPage(menu_PageView);
				} else {
					CALPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(menu_PageView.getWDPage());
					pickPhotosForCover(view, CALPhotoBookManager.getInstance().getCurrentPhotoBook().getCurrentPage());
				}
			} else if (menu_PageView.getPageType() == CALPage.PageType.CoverFrontBack || menu_PageView.getPageType() == CALPage.PageType.CoverRearBack) {
				// Pop warning dialog for front inside cover or rear inside cover
				AlertDialog dialog = new AlertDialog.Builder(getActivity())
						.setTitle(R.string.TXT_TITLE_ALERTINSIDECOVER)
						.setMessage(R.string.DLG_TXT_ALERTINSIDECOVER)
						.setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialoginterface, int i) {

							}
						}).create();
				dialog.show();
			}
		}

		@Override
		public boolean onCaptionClicked(CALPageView pageView, View slotView, CALCaptionSlot slot) {
			forceCloseBackgroundColorMenu();
			return false;
		}

		@Override
		public boolean onSentimentClicked(CALPageView pageView, View wdImageView, CALGraphicSlot slot) {

			return false;
		}

		@Override
		public void onPageDoubleClicked(CALPageView pageView, View imageView) {

			forceCloseBackgroundColorMenu();
			// do not enlarge/shrink cover with multi photo slot
			if ((pageView.getPageType() == CALPage.PageType.CoverFront || pageView.getPageType() == CALPage.PageType.CoverRear) && pageView.isMultiPhotoSlot()) {
				Log.e(TAG, "onPageDoubleClicked--->return by multislot cover!");
				return;
			}

			// Other pages toggle between enlarged and normal size through the shared
			// enlarge/shrink listener.
			doEnlargeShrink(pageView, m_IEnlargeShrinkListener);


		}

		@Override
		public void onPageLongPressed(CALPageView pageView, View imageView) {

			// Closes the colour menu and clears any pending menu items.
			forceCloseBackgroundColorMenu();

			menu_List.clear();
		}

        @Override
        public void onPageLeftSwipe(CALPageView pageView) {

        }

        @Override
        public void onPageRightSwipe(CALPageView pageView) {

        }

        @Override
		public void onPhotoSlotImageDeleted(CALPageView pageView, View slotView) {

		}
	}

	/**
	 * Turns raw touches on a page holder into taps, long presses and double taps, using itself as
	 * the handler for the delayed messages. A down starts the long-press timer; an up within 10 dp
	 * and 150 ms of the down schedules a tap after the double-tap timeout, which a quick second
	 * down cancels and upgrades to a double tap. Movement past 10 dp cancels both. In display mode
	 * 1 the events are also moved into curl-view coordinates and forwarded, so a drag on a page
	 * starts a page turn.
	 */
	private class PageTouchListener extends Handler implements View.OnTouchListener {
		private final static int MSG_TAP = 0;
	    private final static int MSG_LONGCLICK = 1;
	    private long lastDownEventTime = 0;
	    private float lastX = 0;
	    private float lastY = 0;
	    private MotionEvent previousUpEvent;
	    
		private GestureDetector detector;
		/**
		 * Squared distance limit for a double tap, 100 pixels.
		 */
		private int mDoubleTapSlopSquare = 100*100;
		private CALPageView currentPageView;
		private MotionEvent currentDownEvent;
	    private boolean downPressed = false;
		private boolean considerDoubleTapped = false;
		private boolean isLongMoving = false;
		private long lastTappedTime = 0;

		public PageTouchListener() {
			detector = new GestureDetector(getActivity(), new MyGestureListener());
		}

		@Override
		public void handleMessage(Message msg) {
			// The delayed tap and long press both hand the stored down event to pageViewTouched,
			// the long press marked as from the user; either one within 600 ms of the last handled
			// one is dropped.
			switch (msg.what) {

			case MSG_TAP:
				if (currentPageView != null && currentDownEvent != null) {
					if (System.currentTimeMillis()-lastTappedTime<600)
					{
						return;
					}
					pageViewTouched(currentDownEvent, currentPageView, false);
					lastTappedTime = System.currentTimeMillis();
				}
				break;
			case MSG_LONGCLICK:
				if (currentPageView != null && currentDownEvent != null) {
					if (System.currentTimeMillis()-lastTappedTime<600)
					{
						return;
					}
					pageViewTouched(currentDownEvent, currentPageView, true);
					lastTappedTime = System.currentTimeMillis();
				}
				break;
			default:
				break;
			}			
		}
		/**
		 * The second down counts as a double tap when it comes between 40 ms and the double-tap
		 * timeout after the first up and lands within 100 pixels of the first down: offsets of 60
		 * and 70 give 3600 + 4900 = 8500, under 10000.
		 */
		private boolean isConsideredDoubleTap(MotionEvent firstDown,
				  MotionEvent firstUp, MotionEvent secondDown) {
			boolean isDoubleTap= true;
			long deltaTime= secondDown.getEventTime()-firstUp.getEventTime();
			if (deltaTime>DOUBLE_TAP_TIMEOUT || deltaTime<40) {
				isDoubleTap=false;
			}else{
				int deltaX=(int)firstDown.getX()-(int)secondDown.getX();
				int deltaY=(int)firstDown.getY()-(int)secondDown.getY();
				int distance=(deltaX*deltaX+deltaY*deltaY);			
				if ( distance>=mDoubleTapSlopSquare)
					isDoubleTap=false;				
			}
			return isDoubleTap;
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {

			// With page touch off the event is not consumed, so the holder's own touch handling
			// receives it.
			if (!mEnablePageTouch)
			{
				Log.e(TAG, "page onTouch--->mEnablePageTouch is false.");
				return false;
			}

			// With the page menu off, a down shows the curl layer at once.
			if (!mEnablePageMenuDisplay)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					hideCurlView(false);
				}
			}

			Log.e(TAG, "page onTouch");
			ViewGroup child = (ViewGroup) view;
			// A second finger clears the tap timing and is consumed.
			if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
				lastDownEventTime = 0;
				downPressed = false;
				return true;
			}
			
			// A pending tap means a first tap just ended, so this down may complete a double tap;
			// the pending tap is cancelled either way and the down is kept as a copy, since the
			// framework reuses event objects.
			if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN){
				boolean hasTap=hasMessages(MSG_TAP);
				if (hasTap)				
					removeMessages(MSG_TAP);
				
				 boolean isDoubleTapping = false;
	                if ((currentDownEvent != null) && (previousUpEvent != null) && hasTap) {
	                    isDoubleTapping = isConsideredDoubleTap(currentDownEvent, previousUpEvent, event);
	                }
	                considerDoubleTapped=isDoubleTapping;
				
				if (currentDownEvent!=null)
					currentDownEvent.recycle();

				currentDownEvent = MotionEvent.obtain(event);	
				lastDownEventTime = System.currentTimeMillis();
				lastX = event.getX();
				lastY = event.getY();
				downPressed = true; //点下的时刻代表碰过屏幕了
				CALPageView v=(CALPageView)child.getChildAt(0);
				Message tempMsg =  Message.obtain();
				tempMsg.what = MSG_LONGCLICK;
				currentPageView=v;
				if (hasMessages(MSG_TAP))
					removeMessages(MSG_TAP);
				
				if (hasMessages(MSG_LONGCLICK))
					removeMessages(MSG_LONGCLICK);	
				// The long press fires after the system timeout unless an up or a move cancels it
				// first.
				sendEmptyMessageDelayed(MSG_LONGCLICK, LONGPRESS_TIMEOUT);
				
				Log.d(TAG, String.format("Action:%s, downPressed:%s", "down", downPressed) );
			}else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP
					&& spacing(lastX, lastY, event.getX(), event.getY()) < CommonUtils.dipToPixels(AppInfo.getApplication(), 10)){
						// An up close to the down: a double tap toggles enlargement at once and
						// cancels the long press; a quick tap within 150 ms of the down is
						// scheduled and also cancels it; a slower up does nothing more here and
						// leaves the long press pending.
						MotionEvent currentUp = MotionEvent.obtain(event);
						Log.d(TAG, "touchtest : ACTION_UP");
						if (!isLongMoving)
						{
							Log.d(TAG, "touchtest : ACTION_UP--->not isLongMoving");
							
							CALPageView v = (CALPageView) child.getChildAt(0);
							if (v != null && mEnablePageMenuDisplay) {
								if (considerDoubleTapped) {
									v.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
										removeMessages(MSG_LONGCLICK);
										forceCloseBackgroundColorMenu();
										doEnlargeShrink(v, m_IEnlargeShrinkListener);
										Log.d(TAG, String.format("Action1:%s, downPressed:%s, ", "up", downPressed) );
								} else  if (System.currentTimeMillis() - lastDownEventTime <= 150) {
									Message tempMsg = Message.obtain();
									tempMsg.what = MSG_TAP;
									currentPageView=v;
									currentUp = MotionEvent.obtain(event);
									if (hasMessages(MSG_TAP))
										removeMessages(MSG_TAP);
									
									if (hasMessages(MSG_LONGCLICK))
										removeMessages(MSG_LONGCLICK);
									sendEmptyMessageDelayed(MSG_TAP, DOUBLE_TAP_TIMEOUT);								
									lastDownEventTime = 0;
									downPressed = false;
									Log.d(TAG, String.format("Action2:%s, downPressed:%s", "up", downPressed)  );
								} else {							
									Log.d(TAG, String.format("Action4:%s, downPressed:%s", "up", downPressed) );
								}
							}
						} 
				          // This up becomes the first up for the next double-tap check.
				          if (previousUpEvent != null) {
				                previousUpEvent.recycle();
				            }
				          
				            previousUpEvent = currentUp;				           
						considerDoubleTapped=false;
						lastDownEventTime = 0;
						downPressed = false;
						// A still tap is consumed here; after a drag the flag is reset and the
						// event goes on to the forwarding below.
						if (!isLongMoving)
							return true;
						else
						{
							Log.d(TAG, "touchtest : ACTION_UP--->isLongMoving");
							isLongMoving =false;
						}
				
			}else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE
					&& spacing(lastX, lastY, event.getX(), event.getY()) > CommonUtils.dipToPixels(AppInfo.getApplication(), 10)){//设置防止手抖动
					// A move past 10 dp is a drag, so no tap or long press follows.
					isLongMoving = true;
					if (hasMessages(MSG_TAP))
						removeMessages(MSG_TAP);
					
					if (hasMessages(MSG_LONGCLICK))
						removeMessages(MSG_LONGCLICK);
			}
			
			float lastPX = lastX;
			float lastPY = lastY;
			float moveX = event.getX();
			float moveY = event.getY();
			float moveDist = spacing(lastPX, lastPY, moveX, moveY);
			// Until the finger moves 10 dp after a down, events stop here so small jitter is not
			// forwarded.
			if (downPressed && moveDist<CommonUtils.dipToPixels(AppInfo.getApplication(), 10))//设置防止手抖动
	   	    {
				Log.d(TAG, "touchtest : onTouch--->return");
	   			return true;
	   	    }
			// Forwarded events are copied and shifted by the offset between this holder and the
			// curl view on screen; the first one is preceded by a synthesized down at the same
			// point so the curl view sees a complete gesture.
			if (mDisplayMode == 1) {
				MotionEvent copyEvent = MotionEvent.obtain(event);
		        int[] location = new int[2];
		        int[] curllocation = new int[2];
		        view.getLocationOnScreen(location);
		        mCurlView.getLocationOnScreen(curllocation);
		        float offsetx = location[0] - curllocation[0] + copyEvent.getX();
		        float offsety = location[1] - curllocation[1] + copyEvent.getY();
		        copyEvent.setLocation(offsetx, offsety);
		        if (downPressed) {
		        	hideCurlView(false);
		        	MotionEvent dEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 1, MotionEvent.ACTION_DOWN, offsetx, offsety, 0);
		        	mCurlView.dispatchTouchEvent(dEvent);
		        	dEvent.recycle();
		        	downPressed = false;
		        	Log.d(TAG, "onTouch--->action down! m_bIsLeftPage = "+m_bIsLeftPage);
		        }
		        Log.d(TAG, String.format("touchtest :%s, downPressed:%s", event.getAction() & MotionEvent.ACTION_MASK, downPressed) );
		        mCurlView.dispatchTouchEvent(copyEvent);
		        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
		        	isLongMoving = false;
			}
			return true;
		}
	}
	
	/**
	 * Gesture callbacks that consume nothing: single tap up and fling return false and long press
	 * does nothing.
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
	    private static final String DEBUG_TAG = "Gestures";

	    @Override
	    public boolean onSingleTapUp(MotionEvent e) {
	    	return false;

	    }
	    
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	    	return false;
	    }

	    @Override
	    public void onLongPress(MotionEvent e) {

	    }
	}}
