/*
 * Shows a photo book as a preview of two-page spreads that the user turns with a page-curl
 * animation, from either a local book or a JSON list of page strings passed in the arguments.
 * onCreate picks the source. Size observers then drive updateLayout, which derives the page size
 * from the root view and the page ratio. From that size it builds two sets of views. The live page
 * views go into the left and right containers of mRealView. Bitmap snapshots of up to six
 * neighbouring pages go into mCurlDatas, and CurlPageProvider hands them to the curl view as
 * textures. The spread index m_PB_curIndex, the spread count m_PB_count and the soft-reference
 * view cache are shared by all of these paths. Each turn, book edit, load completion or resize
 * rebuilds the views from those three values.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.preview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewAnimation;
import com.zalrolix.calendar.CALBaseFragment;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider;
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALAnimationListener;
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALPhotoBookListener;
import com.zalrolix.calendar.workflow.pages.designphotobook.animation.CALCurlPage;
import com.zalrolix.calendar.workflow.pages.designphotobook.animation.CALCurlView;
import com.zalrolix.calendar.workflow.pages.designphotobook.animation.ICALCurlPageListener;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragAdapter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CALPhotoBookPreviewFragment extends CALBaseFragment implements CALPhotoBook.PageChangedListener {

    private static final String TAG = "CALPhotoBookPreviewFragment";
    /**
     * Pixel gap used as the bottom margin, added to the menu height, when the menu popup says the
     * page is beyond the screen; otherwise the page is centred vertically instead.
     */
    private static final int BOTTOM_GAP = 90;
    /**
     * Fraction of the root width used as the left margin and again as the right margin; a 1000 px
     * wide root gives 100 px on each side.
     */
    private static final float MARGIN_LEFT = 0.1f;
    /**
     * Shortest gap in milliseconds between the first up and the second down that still counts as a
     * double tap; faster pairs are rejected by isConsideredDoubleTap.
     */
    private static final int DOUBLE_TAP_MIN_TIME = 40;
    /**
     * An up that comes within this many milliseconds of its down is treated as a single tap and
     * schedules MSG_TAP; slower presses are only logged.
     */
    private static final int TAP_TIMEOUT = 150;
    /**
     * Read once from the platform when the class loads; it is both the upper bound of the
     * double-tap gap and the delay of the MSG_TAP message.
     */
    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

    private BaseActivity m_context = null;
    private CALCurlView mCurlView = null;
    private View m_rootView = null;

    private CALPhotoBook mPhotoBook = null;
    private CurlPageProvider mCurlPageProvider = new CurlPageProvider();
    /**
     * Six slots cover the neighbourhood of a spread: the previous spread's two pages, the current
     * two and the next two, with unused slots left null.
     */
    private static final int CURL_DATA_SIZE = 6;
    /**
     * Snapshot bitmaps of mCurlViews, slot by slot; CurlPageProvider reads them as textures and
     * paints any null slot in the white-smoke colour instead.
     */
    private Bitmap[] mCurlDatas = new Bitmap[CURL_DATA_SIZE];
    /**
     * The page views behind mCurlDatas, in the same slot order; updateCurlView and refreshCurlView
     * find a page's slot by comparing identity with these entries.
     */
    private View[] mCurlViews = new View[CURL_DATA_SIZE];
    /**
     * Holds the live left and right page views; it is shown while no curl is running and hidden
     * when a curl starts.
     */
    private LinearLayout mRealView = null;
    private LinearLayout mSpineLayout = null;
    private ImageView m_bg_cover = null, m_bg_page_right = null, m_bg_page_left = null;
    private TextView m_txt_page_left = null, m_txt_page_right = null;
    private LinearLayout mPageLeft = null;
    private LinearLayout mPageRight = null;
    private CALPageView mLeftPageView = null;
    private CALPageView mRightPageView = null;
    private ImageView mLeftWarning;
    private ImageView mRightWarning;
    private ProgressBar mPbLeft = null;
    private ProgressBar mPbRight = null;
    /**
     * Number of spreads after the front cover, set to page count / 2 with integer division, so
     * spreads run from 0 to m_PB_count; 8 pages give 4, and so do 9.
     */
    private int m_PB_count = 0;
    /**
     * Current spread: spread 0 shows page 0 on the right only, spread k shows pages 2k−1 and 2k,
     * and spread m_PB_count shows page 2·m_PB_count−1 on the left only.
     */
    private int m_PB_curIndex = 0;
    /**
     * Spread shown before the last curl; onCurlPageChanged compares it with the current spread to
     * decide whether to rebuild and which way to slide.
     */
    private int m_PB_lastIndex = 0;
    /**
     * Screen modes: landscape shows both pages, while the two portrait modes move one page to the
     * centre and leave the other off-screen.
     */
    private final static int MODE_LANDSCAPE = 0;
    private final static int MODE_PORTRAIT_LEFTINCENTER = 1;

    private final static int MODE_PORTRAIT_RIGHTINCENTER = 2;
    private int mScreenMode = MODE_PORTRAIT_RIGHTINCENTER;
    private boolean isLandscape = false;
    private LinearLayout mBlankView;
    private View fakePageView;
    /**
     * Margins in pixels computed by updateLayout and reused by setBgCoverVisibility for the cover
     * and page backgrounds.
     */
    float margin_bottom, margin_left, margin_right, margin_top;
    /**
     * Page and root sizes in pixels; the _land and _port pairs keep the last values for each
     * orientation and are all zero until the first real layout, which updateLayout uses to detect
     * initialization.
     */
    float pageW, pageH, pageW_land, pageH_land, pageW_port, pageH_port, deskW, deskH;
    protected DisplayMetrics metrics;
    private PreviewSource mPreviewSource = PreviewSource.LOCAL;
    /**
     * Page strings from the web JSON, with null entries inserted by onCreate so the inside front
     * cover and the slot before the last page are empty; its size is the web page count.
     */
    private List<String> mWebPhotoBook = new ArrayList<String>();
    /**
     * Page count from the "page_count" argument, defaulting to the JSON length; it is only read by
     * the inside-back title rule.
     */
    private int mWebPhotoBookPageSize = 0;
    private boolean isSoftCover = false;
    private boolean isPurchasedBookSquare = false;

    /**
     * Multiplier from page width to page height: pageH = pageW × mPageRatio, so 400 px at 0.75
     * gives 300 px.
     */
    private float mPageRatio = CALDimensionHelper.getInstance().getCurrentBookPageRatio();
    /**
     * True only while a rebuild is running; getRealViewByIndex then refreshes cached local views
     * fully instead of only rescaling them, and getCurlViewByIndex does the same for web views.
     */
    private boolean m_bNeedRefreshPageView = false;
    private static final int INIT_PAGE = 0;
    private int m_tempLastPageIndex = 0;
    /**
     * Page size in pixels from the last updateLayout, used to build and refresh page views; zero
     * before the first layout.
     */
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    /**
     * Menu popup state whose newMenuHeight and bBeyondScreeen values feed the bottom margin in
     * updateLayout.
     */
    private MSGOBJ_MENUPOPUP m_msg_menupopup = new MSGOBJ_MENUPOPUP();
    /**
     * In portrait, whether the left page is the centred one; pageScrollAnimator sets it from the
     * sign of its direction.
     */
    private boolean m_bIsLeftPage = false;
    private int mDisplayMode_Portrait = 0;
    private int mDisplayMode = MODE_PORTRAIT_LEFTINCENTER;
    private final static boolean AUTO_SCROLL_FLIPPAGE = true;
    private final static int MSG_ANIMATOR_SCROLL = 1001;
    private final static int MSG_ANIMATOR_PAGEMODECHANGE = 1002;
    private final static int MSG_ANIMATOR_MENUSHOW = 1003;
    private final static int MSG_ANIMATOR_MAGNIFER = 1004;
    /**
     * Slide directions: ANIMATION_L2R is used for a positive direction that brings the left page
     * into view, ANIMATION_R2L for a negative one.
     */
    private final static int ANIMATION_L2R = 0;
    private final static int ANIMATION_R2L = 1;
    /**
     * When true, the next landscape updateLayout skips the half-page cover centring once and then
     * clears the flag.
     */
    boolean m_isDirectFlip = false;
    private int newheightActionBar = 0;
    /**
     * Set on an orientation change; after the first launch, updateLayout rebuilds the real view
     * once and clears it again.
     */
    boolean bNeedInitRealView = true;
    /**
     * Makes the first updateLayout jump to spread 0 through initPageToIndex, unless
     * m_bJumpFromUpload is set.
     */
    private boolean m_bFirstLaunch = true;
    private boolean m_bJumpFromUpload = false;
    String fDimensionVersion = "1.3";
    /**
     * Set when a curl starts, in onCurlPageStartCurl.
     */
    private boolean m_isPageCurling = false;
    boolean m_isFlipToRear = false;

    /**
     * Method to do on attach.
     * 
     * @param activity - activity.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity; this reference is used for view creation, the action
        // bar and runOnUiThread until onDetach clears it.
        m_context = (BaseActivity)activity;
    }

    /**
     * Method to do on create.
     * 
     * @param savedInstanceState The last saved instance state of the Fragment,
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the fragment receives onOptionsItemSelected for the next and home items.
        setHasOptionsMenu(true);

        // Initial orientation; onConfigurationChanged compares against it to detect a real
        // rotation.
        isLandscape = CommonUtils.isScreenLandScape(m_context);

        metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)m_context.getSystemService(Context.WINDOW_SERVICE);
        // Fills metrics from the default display; setBgCoverVisibility reads its density to size
        // the page background bar.
        wm.getDefaultDisplay().getMetrics(metrics);

        // Parsing the parameters
        Bundle args = getArguments();
        // fromString returns null for a missing or unknown "preview_source", so those cases fall
        // through to the local branch.
        if (args != null && PreviewSource.fromString(args.getString("preview_source")) == PreviewSource.WEB) {
            mPreviewSource = PreviewSource.WEB;

            try {
                JSONArray json = new JSONArray(args.getString("preview_book"));
                // The "page_count" argument may differ from the number of JSON entries; it falls
                // back to the JSON length.
                mWebPhotoBookPageSize = args.getInt("page_count", json.length());
                isPurchasedBookSquare = args.getBoolean("is_purchased_book_square", false);
                // A null is added before the entry at index 1 and before the last entry. With 4
                // entries the list becomes s0, null, s1, s2, null, s3, which is 6 pages or 3
                // spreads. With 1 entry it becomes null, s0.
                for (int i = 0; i < json.length(); i++) {
                    if (i == 1 || i == (json.length() - 1)) {
                        mWebPhotoBook.add(null);
                    }

                    mWebPhotoBook.add(json.getString(i));
                }

                // An odd entry count gets one more null two places from the end so the list length
                // comes out even. With 5 entries, s0, null, s1, s2, s3, null, s4 has 7 items; a
                // null inserted at index 5 gives 8.
                if (json.length() % 2 == 1 && mWebPhotoBook.size() > 2) {
                    mWebPhotoBook.add(mWebPhotoBook.size() - 2, null);
                }

                // Web books have no local book to ask, so the ratio comes from the default SKUs at
                // dimension version "1.3".
                mPageRatio = CALDimensionHelper.getInstance().getPageRatioByVersion(CALDeveloperPreferences.getDefaultSkus(), "1.3");
            } catch (JSONException e) {
                // On a parse error the list keeps whatever was added before the failure, and
                // mPageRatio keeps the current-book ratio it started with.
                e.printStackTrace();
            }
        } else {
            mPreviewSource = PreviewSource.LOCAL;
            isSoftCover = args != null && args.getBoolean("is_soft_cover", false);

            // Without a non-empty uuid, the current book is shown and mPageRatio keeps its ratio.
            if (args != null && args.getString("uuid") != null && !args.getString("uuid").isEmpty()) {
                mPhotoBook = CALPhotoBookManager.getInstance().getPhotoBook(getArguments().getString("uuid"));
                // Only a book found by uuid replaces the ratio; the current-book ratio set at
                // field initialisation stays otherwise.
                mPageRatio = CALDimensionHelper.getInstance().getPageRatio(mPhotoBook);
            } else {
                mPhotoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
            }
        }
    }

    /**
     * Method to do on create view.
     * 
     * @param inflater Object
     * @param container Object
     * @param savedInstanceState Bundle
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a CALDeskRootView, because the next lines cast it to one.
        m_rootView = inflater.inflate(R.layout.cal_fragment_photo_book_preview, container, false);

        //Note: Add observer to root view to listen the size change
        CALDeskRootView rootView = (CALDeskRootView)m_rootView;
        // Root size changes are reported to DeskRootSizeChangedOberser, which relayouts while the
        // curl view is not visible.
        rootView.setSizeChangedObserver(new DeskRootSizeChangedOberser());

        mRealView = (LinearLayout)m_rootView.findViewById(R.id.layer_real_view);

        if (isSquare()) {
            // Square books reserve a 35 dp menu height, which updateLayout adds to the bottom
            // margin.
            m_msg_menupopup.newMenuHeight = CommonUtils.dipToPixels(AppInfo.getApplication(), 35);
        }

        mSpineLayout = (LinearLayout)m_rootView.findViewById(R.id.layout_spine);
        m_bg_cover = (ImageView)m_rootView.findViewById(R.id.cover_bg);
        m_bg_page_left = (ImageView)m_rootView.findViewById(R.id.bg_page_left);
        m_bg_page_right = (ImageView)m_rootView.findViewById(R.id.bg_page_right);
        m_txt_page_left = (TextView)m_rootView.findViewById(R.id.txt_page_left);
        m_txt_page_right = (TextView)m_rootView.findViewById(R.id.txt_page_right);

        // update properties
        mPageLeft = (LinearLayout)m_rootView.findViewById(R.id.page_left);
        mPageRight = (LinearLayout)m_rootView.findViewById(R.id.page_right);

        // Each page container gets its own listener instance because each keeps its own down and
        // up events and tap timing.
        mPageLeft.setOnTouchListener(new PageTouchListener());
        mPageRight.setOnTouchListener(new PageTouchListener());

        // init progress bar
        mPbLeft = (ProgressBar)m_rootView.findViewById(R.id.pb_left);
        mPbRight = (ProgressBar)m_rootView.findViewById(R.id.pb_right);
        mLeftWarning = (ImageView)m_rootView.findViewById(R.id.left_warning);
        mRightWarning = (ImageView)m_rootView.findViewById(R.id.right_warning);
        // The curl view is found here before setIndexOfBook and setCountOfBook run, so those calls
        // reach it instead of only logging.
        mCurlView = (CALCurlView)m_rootView.findViewById(R.id.curl);

        // Creates the view cache and sets the spread count; views themselves are not built yet
        // because the page size is still zero until a size observer calls updateLayout.
        initPhotoBookDatas();
        setIndexOfBook(INIT_PAGE);
        // Starting the last index at the initial spread makes a curl that ends on the same spread
        // take the no-rebuild path in onCurlPageChanged.
        m_PB_lastIndex = INIT_PAGE;
        updateTitleAndBgByPageIndex(m_PB_curIndex);
        // Wires the provider and observers into the curl view; the provider is read only after
        // initCurlViews has filled mCurlDatas.
        initCurlViewCtrl(m_rootView);
        mBlankView = (LinearLayout)m_rootView.findViewById(R.id.layer_blank);
        return m_rootView;
    }

    /**
     * Distance between two points.
     */
    private static float spacing(float x1, float y1, float x2, float y2) {
        // Plain Euclidean distance; (0,0) to (3,4) gives 5.
        float x = x1 - x2;
        float y = y1 - y2;
        return (float)Math.sqrt(x * x + y * y);
    }

    /**
     * To create option menu.
     * 
     * @param menu - menu.
     * @param menuInflater - menuInflater.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Option menu item selected.
     * 
     * @param item - item.
     * @return true or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both the next item and home close the host activity, and every item, handled or not,
        // reports true.
        if (item.getItemId() == R.id.navigate_next) {
            Log.d(TAG, "on next clicked");
            m_context.finish();

        } else if (item.getItemId() == android.R.id.home) {
            Log.d(TAG, "on home clicked");
            m_context.finish();
        }

        return true;
    }

    /**
     * Method to do on resume.
     * 
     */
    @Override
    public void onResume() {
        super.onResume();

        // The curl view is paused and resumed with the fragment, and the layout is recomputed
        // because the root size may have changed meanwhile.
        mCurlView.onResume();
        updateLayout();
    }

    /**
     * Method to do on pause.
     * 
     */
    @Override
    public void onPause() {
        super.onPause();

        mCurlView.onPause();
    }

    /**
     * Method to do on detach.
     * 
     */
    @Override
    public void onDetach() {
        super.onDetach();

        // release
        m_context = null;
    }

    /**
     * The Configuration class describes all device configuration information that can impact the resources the application retrieves. This
     * includes both user-specified configuration options (locale list and scaling factor) as well as device configurations (such as input
     * modes, screen size, screen orientation, etc). The device configuration may change during runtime.
     * 
     * @param newConfiguration - Configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {

        // Only a real orientation flip marks the real view for a rebuild; other configuration
        // changes still refresh and relayout.
        if (isLandscape != CommonUtils.isScreenLandScape(m_context)) {
            Log.d(TAG, " orientation changed ");

            isLandscape = CommonUtils.isScreenLandScape(m_context);
            bNeedInitRealView = true; // Landscape mode need initialize again
        }

        // Rebuilds with the current sizes first; updateLayout then recomputes the sizes and
        // snapshots the curl pages again at the new size.
        doUIRefresh(true);
        updateLayout();
        super.onConfigurationChanged(newConfiguration);
    }

    /**
     * Local books report their UI page count; web books report the padded list size, including the
     * inserted nulls.
     */
    private int getPageCount() {
        switch (mPreviewSource) {
            case LOCAL:
                return mPhotoBook.getAllUIPageCount();

            case WEB:
                return mWebPhotoBook.size();

            default:
                break;
        }

        return 0;
    }

    /**
     * Local pages come from the book with the add button turned off and are refreshed once. Web
     * pages get the string at that index, which is null for padding entries. They always report to
     * a new PreviewImageViewLoadingListener whatever listener is passed.
     */
    private View getPageView(int pageIndex, int width, int height, CurlPageLoadingListener listener, boolean shouldRefresh) {
        switch (mPreviewSource) {
            case LOCAL:
                CALPageView page = mPhotoBook.getPage(pageIndex).getPageView(m_context, width, height, listener, false);
                page.enableShowAdd(false);
                page.refresh();
                return page;

            case WEB:
                CALWebPageView webPageView = new CALWebPageView(getContext());
                webPageView.init(mWebPhotoBook.get(pageIndex), pageIndex, getPageCount(), width, height, new PreviewImageViewLoadingListener());
                return webPageView;

            default:
                break;
        }

        return null;
    }

    /**
     * <p>
     * refresh the curl view of current index
     * </p>
     * 
     * @param refresh - do refresh or not
     */
    public void doUIRefresh(boolean refresh) {
        // Refreshes around the spread already shown.
        doUIRefresh(m_PB_curIndex, refresh);
    }

    /**
     * <p>
     * refresh the curl view of the specified index
     * </p>
     * 
     * @param index - new index
     * @param doRefresh - do refresh or not
     */
    public void doUIRefresh(final int index, boolean doRefresh) {
        // Raised only for the span of this rebuild so cached views are refreshed fully, then
        // lowered at the end.
        m_bNeedRefreshPageView = true;

        if (doRefresh) {
            // A new array drops every cached view. This is required after a page count change
            // because the array length must equal the page count, or index lookups would go past
            // its end.
            mCurlViewsCache = new SoftReference[getPageCount()];

            // Integer division: 9 pages give 4 spreads after the cover.
            setCountOfBook(getPageCount() / 2);
        }

        initRealView(m_rootView);
        initCurlViews(index);

        // The Handler is bound to the calling thread's looper, so the index is set on a later turn
        // of the main loop, after the views built here.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The same rule, 0 for the front cover and 2 for every other spread, is used
                // wherever this fragment sets the curl view's index.
                mCurlView.setCurrentIndex(index == 0 ? 0 : 2);
            }
        });

        m_bNeedRefreshPageView = false;
    }

    private void hideRealView(boolean hide) {
        // Hiding also removes the cover, spine and page backgrounds. Showing brings back only
        // mRealView; the backgrounds come back through setBgCoverVisibility and
        // updateTitleAndBgByPageIndex.
        if (hide) {
            mRealView.setVisibility(View.GONE);
            m_bg_cover.setVisibility(View.GONE);
            mSpineLayout.setVisibility(View.GONE);
            m_bg_page_left.setVisibility(View.GONE);
            m_bg_page_right.setVisibility(View.GONE);
        } else {
            mRealView.setVisibility(View.VISIBLE);
        }
    }

    private void initPhotoBookDatas() {
        // Creates an empty cache sized to the current page count and returns to spread 0; callers
        // that want another spread set it afterwards.
        mCurlViewsCache = new SoftReference[getPageCount()];

        setCountOfBook(getPageCount() / 2);
        setIndexOfBook(INIT_PAGE);
    }

    private void initCurlViewCtrl(View v) {
        // Falls back to a lookup if onCreateView has not set the curl view yet.
        if (null == mCurlView)
            mCurlView = (CALCurlView)v.findViewById(R.id.curl);
        mCurlView.setCurlPageListener(new CurlPageChangeObserver());

        mCurlView.setPageProvider(mCurlPageProvider);
        mCurlView.setSizeChangedObserver(new MySizeChangeObserver());
        // The same index rule as in doUIRefresh, applied to the spread set in onCreateView.
        mCurlView.setCurrentIndex(m_PB_curIndex == 0 ? 0 : 2);
        // The clear colour matches the white smoke that CurlPageProvider uses for empty page
        // sides.
        mCurlView.setClearColor(getResources().getColor(R.color.cal_clr_white_smoke));

    }

    private void initCurlViews(final int index) {
        Log.d(TAG, "initCurlViews--->index = " + index);
        // Fills mCurlViews for this spread and clears the old bitmaps, then snapshots each slot. A
        // null slot gives a null bitmap, and a failing slot is logged and left null while the
        // other slots still fill.
        getCurlViewsByIndex(index);

        View temp;
        for (int i = 0; i < CURL_DATA_SIZE; i++) {
            try {
                temp = mCurlViews[i];
                if (temp == null) {
                    Log.e(TAG, "initCurlViews--->index = " + index + ", i = " + i);
                }
                mCurlDatas[i] = getCachedBmpOfView(mCurlViews[i]);
            } catch (Exception e) {
                Log.e(TAG, "initCurlViews--->Exception " + e.getMessage());
            }
        }
    }

    /**
     * <p>
     * init real view
     * </p>
     * 
     * @param v - root view object
     */
    private void initRealView(View v) {
        // An index outside 0..m_PB_count leaves the previous views in place untouched.
        if (m_PB_curIndex < 0 || m_PB_curIndex > m_PB_count) {
            Log.d(TAG, "initRealView--->m_PB_curIndex>m_PB_count! m_PB_curIndex = " + m_PB_curIndex);
            return;
        }

        // Cached views are reused and may move between the containers, so both are emptied first;
        // a View with a parent cannot be added to another one.
        mPageLeft.removeAllViews();
        mPageRight.removeAllViews();

        // Warnings start hidden and are shown again only by the posted low-resolution checks
        // below.
        mLeftWarning.setVisibility(View.GONE);
        mRightWarning.setVisibility(View.GONE);

        View rightView;
        View leftView;

        // Front cover spread: only page 0, on the right.
        if (m_PB_curIndex == 0) {
            mPageLeft.setBackgroundColor(Color.TRANSPARENT);
            rightView = getRealViewByIndex(m_PB_curIndex);
            // The "left"/"right" tags let updateCurlView(CALWebPageView) hide the matching
            // progress bar when that page finishes loading.
            rightView.setTag("right");
            mPageRight.addView(rightView);

            if (isShowSpine(m_PB_curIndex)) {
                if (mPreviewSource == PreviewSource.LOCAL) {
                    CALPageView.WDPageViewFlag spinePageflag = new CALPageView.WDPageViewFlag();
                    spinePageflag.setNeedShowAdd(true);
                    spinePageflag.setMultiPreviewMode(true);
                    spinePageflag.setSpineView(true);
                    fakePageView = (CALPageView)CALPageViewProvider.instance().getViewByIndex(m_context, ((CALPageView)rightView).getWDPage(),
                            (int)pageW, (int)pageH, null, spinePageflag);
                } else {
                    fakePageView = getPageView(m_PB_curIndex, (int)pageW, (int)pageH, null, false);
                }
            }

            final View finalVright = rightView;
            // Checked on a later main-loop turn, after the view has been attached to its
            // container.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (finalVright instanceof CALPageView && ((CALPageView)finalVright).hasLowResolutionPhotoSlot()) {
                        mRightWarning.setVisibility(View.VISIBLE);
                    }
                }
            });

            leftView = null;
        } else if (m_PB_curIndex == m_PB_count) {

            // Rear spread shows only page 2·m_PB_count−1 on the left; with 4 spreads that is page
            // 7.
            leftView = getRealViewByIndex(m_PB_curIndex * 2 - 1);
            leftView.setTag("left");
            mPageLeft.addView(leftView);
            mPageRight.setBackgroundColor(Color.TRANSPARENT);

            final View finalVleft = leftView;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (finalVleft instanceof CALPageView && ((CALPageView)finalVleft).hasLowResolutionPhotoSlot()) {
                        mLeftWarning.setVisibility(View.VISIBLE);
                    }
                }
            });

            rightView = null;
        } else {
            // Inner spread k shows pages 2k−1 and 2k; spread 3 shows pages 5 and 6.
            leftView = getRealViewByIndex(m_PB_curIndex * 2 - 1);
            leftView.setTag("left");
            mPageLeft.addView(leftView);
            // Local pages paint their container with the page's own background colour, but only
            // while a current photo book exists.
            if (mPreviewSource == PreviewSource.LOCAL) {
                if (CALPhotoBookManager.getInstance().getCurrentPhotoBook() != null
                    && leftView instanceof CALPageView) {
                    mPageLeft.setBackgroundColor(((CALPageView)leftView).getWDPage().getBgColor());
                }
            }

            final View finalVleft = leftView;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (finalVleft instanceof CALPageView && ((CALPageView)finalVleft).hasLowResolutionPhotoSlot()) {
                        mLeftWarning.setVisibility(View.VISIBLE);
                    }
                }
            });

            rightView = getRealViewByIndex(m_PB_curIndex * 2);
            rightView.setTag("right");
            mPageRight.addView(rightView);
            if (mPreviewSource == PreviewSource.LOCAL) {
                if (CALPhotoBookManager.getInstance().getCurrentPhotoBook() != null
                    && rightView instanceof CALPageView) {
                    mPageRight.setBackgroundColor(((CALPageView)rightView).getWDPage().getBgColor());
                }
            }

            final View finalVright = rightView;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (finalVright instanceof CALPageView && ((CALPageView)finalVright).hasLowResolutionPhotoSlot()) {
                        mRightWarning.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        // A bar shows only for a web page that is still loading and has no bitmap yet; a missing
        // side (on cover spreads) hides its bar.
        mPbLeft.setVisibility(getProgressBarVisibility(leftView) ? View.VISIBLE : View.GONE);
        mPbRight.setVisibility(getProgressBarVisibility(rightView) ? View.VISIBLE : View.GONE);

        if (mPreviewSource == PreviewSource.LOCAL) {
            try {
                final WDPhotoBookListener onPageListener = new WDPhotoBookListener();
                // On cover spreads one of these becomes null, which release() and the slide
                // animation check before use.
                mLeftPageView = (CALPageView)leftView;
                if (null != mLeftPageView)
                    mLeftPageView.setPhotoBookListener(onPageListener);
                mRightPageView = (CALPageView)rightView;
                if (null != mRightPageView)
                    mRightPageView.setPhotoBookListener(onPageListener);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives events from the live local page views; only book changes, page changes, the
     * maximum-page check and double clicks do anything here.
     */
    private class WDPhotoBookListener implements ICALPhotoBookListener {

        @Override
        public void onPhotoBookChanged(int index) {
            m_bNeedRefreshPageView = true;
            // The book may have gained or lost pages, so the cache and spread count are rebuilt
            // before the spread is chosen.
            initPhotoBookDatas();

            // an odd page index belongs to the next spread
            setIndexOfBook(index / 2);
            // Page 5 first gives spread 2 and then, being odd, spread 3, which shows pages 5 and
            // 6.
            if (index % 2 == 1) {
                setIndexOfBook(index / 2 + 1);
            }

            // Same rebuild order as everywhere else: live views first, then curl snapshots, then
            // the curl index.
            initRealView(m_rootView);
            initCurlViews(m_PB_curIndex);
            mCurlView.setCurrentIndex(m_PB_curIndex == 0 ? 0 : 2);
            m_bNeedRefreshPageView = false;
        }

        @Override
        public void onPageClicked(CALPageView pageView, View targetView, boolean clear, boolean bSelectSlot) {
        }

        @Override
        public void onPageRightSwipe(CALPageView pageView) {
        }

        @Override
        public void onPageLeftSwipe(CALPageView pageView) {
        }

        @Override
        public boolean onCaptionClicked(CALPageView pageView, View targetView, CALCaptionSlot slot) {
            return false;
        }

        @Override
        public boolean onSentimentClicked(CALPageView pageView, View targetView, CALGraphicSlot slot) {
            return false;
        }

        @Override
        public void onPageChanged(CALPageView pageView) {
            if (pageView == null) {
                Log.e(TAG, "onPageChanged--->pageView==null!");
                return;
            }

            // Odd page indices sit on the left of their spread (left = 2k−1), so page 5 is left
            // and page 6 right; the front cover, page 0, counts as right.
            boolean isLeft = pageView.getPageIndex() % 2 == 1;
            if (pageView.hasLowResolutionPhotoSlot()) {
                if (isLeft) {
                    mLeftWarning.setVisibility(View.VISIBLE);
                } else {
                    mRightWarning.setVisibility(View.VISIBLE);
                }
            } else {
                if (isLeft) {
                    mLeftWarning.setVisibility(View.GONE);
                } else {
                    mRightWarning.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onPageLongPressed(CALPageView pageView, View targetView) {
        }

        @Override
        public void onPhotoSlotImageDeleted(CALPageView targetPageView, View targetView) {
        }

        @Override
        public boolean onShowMaximumWarningDialog(CALPageView pageView) {
            if (mPreviewSource == PreviewSource.LOCAL) {
                // do not allow to drop or paste image to the AddAPage
                if (mPhotoBook != null && mPhotoBook.getInternalPageCount() >= CALDeveloperPreferences.pageMaxNum(isSquare())) {
                    CALPhotoBook.showMaximumWarningDialog(getActivity(), isSquare());
                    return true;
                }
            }

            return false;
        }

        @Override
        public void onPageDoubleClicked(CALPageView pageView, View targetView) {

            // Pages in mask mode are not zoomed; all other pages toggle between enlarged and
            // shrunk.
            if (null != pageView && null != pageView.getWDPage() && pageView.getWDPage().isMaskMode()) {
                Log.e(TAG, "onPageDoubleClicked: page is mask mode, need not shrink or enlarge");
            } else {
                pageView.doEnlargeShrink();
            }
        }

        @Override
        public void onShowMenuItems(CALPageView pageView, final View targetView, List<CALConstants.MenuType> types) {
        }

        @Override
        public void setDirty(boolean isDirty) {
        }

    }

    /**
     * One soft reference per page index, with length equal to the page count. getRealViewByIndex
     * and getCurlViewByIndex share it, so the same View instance backs both the live spread and
     * its curl snapshot. Entries cleared by the garbage collector are rebuilt on demand.
     */
    private SoftReference<View>[] mCurlViewsCache;

    /**
     * Returns the cached view for a page after refreshing it, or builds a new one with no loading
     * listener and caches it.
     */
    private View getRealViewByIndex(int index) {
        int pageViewWidth = mViewWidth;
        int pageViewHeight = mViewHeight;

        // In portrait with mDisplayMode_Portrait equal to MODE_PORTRAIT_LEFTINCENTER, new views
        // use the portrait page size instead of mViewWidth × mViewHeight.
        if (!isLandscape && mDisplayMode_Portrait == MODE_PORTRAIT_LEFTINCENTER) {
            // portrait only show one photo
            pageViewWidth = (int)pageW_port;
            pageViewHeight = (int)pageH_port;
        }

        if (mCurlViewsCache[index] != null && mCurlViewsCache[index].get() != null) {
            if (mPreviewSource == PreviewSource.LOCAL) {
                // During a rebuild a cached local view is refreshed fully; otherwise it is
                // rescaled to mViewWidth × mViewHeight with a CurlPageLoadingListener attached, so
                // a finished load refreshes its curl slot.
                if (m_bNeedRefreshPageView) {
                    ((CALPageView)mCurlViewsCache[index].get()).refresh();
                } else {
                    ((CALPageView)mCurlViewsCache[index].get()).refreshSizeScaled(mViewWidth, mViewHeight, new CurlPageLoadingListener());
                }
            } else {
                ((CALWebPageView)mCurlViewsCache[index].get()).refresh(mViewWidth, mViewHeight);
            }

            return mCurlViewsCache[index].get();
        }

        // Newly built live views get no loading listener here; only curl views built by
        // getCurlViewByIndex get one.
        View pageView = getPageView(index, pageViewWidth, pageViewHeight, null, false);

        mCurlViewsCache[index] = new SoftReference<View>(pageView);

        return pageView;
    }

    /**
     * Fills the six curl slots for a spread and tells the provider whether that spread has two or
     * four curl pages. pageCount is 2 × spread, the right page of the spread.
     */
    private View[] getCurlViewsByIndex(int newIndex) {
        resetCurlViews();
        m_tempLastPageIndex = newIndex;
        int pageCount = newIndex * 2;

        // Slots 0–2 hold page 0 (the cover) and pages 1 and 2 (the next spread); slots 3–5 stay
        // empty.
        if (newIndex == 0) {
            // Front page
            mCurlPageProvider.setPageCount(2);
            mCurlViews[0] = getCurlViewByIndex(0);
            mCurlViews[1] = getCurlViewByIndex(1);
            mCurlViews[2] = getCurlViewByIndex(2);
            mCurlViews[3] = null;
            mCurlViews[4] = null;
            mCurlViews[5] = null;
        } else if (newIndex == 1) {
            // Inside front
            mCurlPageProvider.setPageCount(4);
            mCurlViews[0] = null;
            mCurlViews[1] = getCurlViewByIndex(0);
            mCurlViews[2] = getCurlViewByIndex(1);
            mCurlViews[3] = getCurlViewByIndex(pageCount);
            mCurlViews[4] = getCurlViewByIndex(pageCount + 1);
            mCurlViews[5] = getCurlViewByIndex(pageCount + 2);

        } else if (newIndex == m_PB_count - 1) {
            // Inside back
            mCurlPageProvider.setPageCount(4);
            mCurlViews[0] = getCurlViewByIndex(pageCount - 3);
            mCurlViews[1] = getCurlViewByIndex(pageCount - 2);
            mCurlViews[2] = getCurlViewByIndex(pageCount - 1);
            mCurlViews[3] = getCurlViewByIndex(pageCount);
            mCurlViews[4] = getCurlViewByIndex(pageCount + 1);
            mCurlViews[5] = null;
        } else if (newIndex == m_PB_count) {
            // Rear page
            mCurlPageProvider.setPageCount(2);
            mCurlViews[0] = getCurlViewByIndex(pageCount - 3);
            mCurlViews[1] = getCurlViewByIndex(pageCount - 2);
            mCurlViews[2] = getCurlViewByIndex(pageCount - 1);
            mCurlViews[3] = null;
            mCurlViews[4] = null;
            mCurlViews[5] = null;
        } else {
            // NormalModel
            mCurlPageProvider.setPageCount(4);
            mCurlViews[0] = getCurlViewByIndex(pageCount - 3);
            mCurlViews[1] = getCurlViewByIndex(pageCount - 2);
            mCurlViews[2] = getCurlViewByIndex(pageCount - 1);
            mCurlViews[3] = getCurlViewByIndex(pageCount);
            mCurlViews[4] = getCurlViewByIndex(pageCount + 1);
            mCurlViews[5] = getCurlViewByIndex(pageCount + 2);
        }

        return mCurlViews;
    }

    /**
     * Like getRealViewByIndex, but a cached local view is always refreshed fully, and web views
     * are refreshed fully only during a rebuild. New views get a CurlPageLoadingListener so a
     * finished load snapshots the page again.
     */
    private View getCurlViewByIndex(int index) {
        int pageViewWidth = mViewWidth;
        int pageViewHeight = mViewHeight;

        if (!isLandscape && mDisplayMode_Portrait == MODE_PORTRAIT_LEFTINCENTER) {
            // Portrait only show one photo
            pageViewWidth = (int)pageW_port;
            pageViewHeight = (int)pageH_port;
        }

        if (mCurlViewsCache[index] != null && mCurlViewsCache[index].get() != null) {
            if (mPreviewSource == PreviewSource.LOCAL) {
                ((CALPageView)mCurlViewsCache[index].get()).refresh();
            } else {
                if (m_bNeedRefreshPageView) {
                    ((CALWebPageView)mCurlViewsCache[index].get()).refresh(mViewWidth, mViewHeight);
                } else {
                    ((CALWebPageView)mCurlViewsCache[index].get()).refreshSizeScaled(mViewWidth, mViewHeight);
                }
            }

            return mCurlViewsCache[index].get();
        }

        View pageView = getPageView(index, pageViewWidth, pageViewHeight, new CurlPageLoadingListener(), false);
        mCurlViewsCache[index] = new SoftReference<View>(pageView);

        return pageView;

    }

    /**
     * Update the page title.
     */
    private void updateTitleAndBgByPageIndex(int index) {
        String page_left_title = "";
        String page_right_title = "";

        if (index == 0) {
            // Front
            m_bg_page_left.setVisibility(View.INVISIBLE);
            m_bg_page_right.setVisibility(View.INVISIBLE);
            m_txt_page_left.setVisibility(View.INVISIBLE);
            m_txt_page_right.setVisibility(View.VISIBLE);

            page_right_title = CALFPLocalize.getString(R.string.TXT_PAGE_FRONT);
        } else if (index == 1) {
            // Inside_Front
            m_bg_page_left.setVisibility(View.VISIBLE);
            m_bg_page_right.setVisibility(View.VISIBLE);
            m_txt_page_left.setVisibility(View.VISIBLE);
            m_txt_page_right.setVisibility(View.VISIBLE);

            page_left_title = CALFPLocalize.getString(R.string.TXT_PAGE_INSIDE);
            page_right_title = CALFPLocalize.getString(R.string.TXT_PAGE) + " " + (index * 2 - 1);
        } else if (index == m_PB_count - 1) {
            // Rear Inside
            if (mPreviewSource == PreviewSource.LOCAL) {
                // When the book's add-page index is odd, the left page of the inside-back spread
                // gets no title and the right is labelled "inside"; otherwise the left gets its
                // page number.
                if (mPhotoBook != null && mPhotoBook.getPageAddPageIndex() % 2 == 1) {
                    m_bg_page_left.setVisibility(View.VISIBLE);
                    m_bg_page_right.setVisibility(View.VISIBLE);
                    m_txt_page_left.setVisibility(View.VISIBLE);
                    m_txt_page_right.setVisibility(View.VISIBLE);

                    page_right_title = CALFPLocalize.getString(R.string.TXT_PAGE_INSIDE);
                } else {
                    m_bg_page_left.setVisibility(View.VISIBLE);
                    m_bg_page_right.setVisibility(View.VISIBLE);
                    m_txt_page_left.setVisibility(View.VISIBLE);
                    m_txt_page_right.setVisibility(View.VISIBLE);

                    page_left_title = CALFPLocalize.getString(R.string.TXT_PAGE) + " " + (index * 2 - 2);
                    page_right_title = CALFPLocalize.getString(R.string.TXT_PAGE_INSIDE);
                }
            } else {
                // Web books use the rule the code applies here: an empty slot at 2 × index, more
                // than 20 pages and an odd page count leave the left untitled.
                if (mWebPhotoBook != null && mWebPhotoBook.get(index * 2) == null && mWebPhotoBookPageSize > 20 && mWebPhotoBookPageSize % 2 == 1) {
                    m_bg_page_left.setVisibility(View.VISIBLE);
                    m_bg_page_right.setVisibility(View.VISIBLE);
                    m_txt_page_left.setVisibility(View.VISIBLE);
                    m_txt_page_right.setVisibility(View.VISIBLE);

                    page_right_title = CALFPLocalize.getString(R.string.TXT_PAGE_INSIDE);
                } else {
                    m_bg_page_left.setVisibility(View.VISIBLE);
                    m_bg_page_right.setVisibility(View.VISIBLE);
                    m_txt_page_left.setVisibility(View.VISIBLE);
                    m_txt_page_right.setVisibility(View.VISIBLE);

                    page_left_title = CALFPLocalize.getString(R.string.TXT_PAGE) + " " + (index * 2 - 2);
                    page_right_title = CALFPLocalize.getString(R.string.TXT_PAGE_INSIDE);
                }
            }
        } else if (index == m_PB_count) {
            // Rear
            m_bg_page_left.setVisibility(View.INVISIBLE);
            m_bg_page_right.setVisibility(View.INVISIBLE);
            m_txt_page_left.setVisibility(View.VISIBLE);
            m_txt_page_right.setVisibility(View.VISIBLE);

            page_left_title = CALFPLocalize.getString(R.string.TXT_PAGE_BACK);
            page_right_title = "";
        } else {
            m_bg_page_left.setVisibility(View.VISIBLE);
            m_bg_page_right.setVisibility(View.VISIBLE);
            m_txt_page_left.setVisibility(View.VISIBLE);
            m_txt_page_right.setVisibility(View.VISIBLE);

            // Spread 3 gives 3·2−2 = 4 on the left and 3·2−1 = 5 on the right.
            page_left_title = CALFPLocalize.getString(R.string.TXT_PAGE) + " " + (index * 2 - 2);
            page_right_title = CALFPLocalize.getString(R.string.TXT_PAGE) + " " + (index * 2 - 1);
        }

        m_txt_page_left.setText(page_left_title);
        m_txt_page_right.setText(page_right_title);

        // The curl view gets the same titles so they match the live spread during a turn.
        if (null != mCurlView)
            mCurlView.setPageTitles(page_left_title, page_right_title);
    }

    private void resetCurlViews() {
        // Clears every bitmap and detaches the loading listener from the previous local views
        // before the slots are refilled.
        for (int i = 0; i < CURL_DATA_SIZE; i++) {
            mCurlDatas[i] = null;
            if (mCurlViews[i] != null) {
                if (mPreviewSource == PreviewSource.LOCAL) {
                    ((CALPageView)mCurlViews[i]).setPageLoadingListener(null);
                }
                mCurlViews[i] = null;
            }
        }
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap at 4 bytes per pixel; a 400 × 300 page takes
     * 480,000 bytes, so six slots take about 2.9 MB. A null view gives null.
     */
    private Bitmap getCachedBmpOfView(View v) {
        if (v == null) {
            Log.e(TAG, "getCachedBmpOfView--->v==null!");
            return null;
        }
        int pageViewWidth = mViewWidth;
        int pageViewHeight = mViewHeight;

        if (!isLandscape && mDisplayMode_Portrait == MODE_PORTRAIT_LEFTINCENTER) {
            // portrait only show one photo
            pageViewWidth = (int)pageW_port;
            pageViewHeight = (int)pageH_port;
        }

        Bitmap bitmap;
        // A view that has never been measured is measured, laid out and drawn at the page size. A
        // measured view is drawn at its layout-parameter size within its current bounds.
        if (v.getMeasuredHeight() <= 0) {
            v.measure(pageViewWidth, pageViewHeight);

            bitmap = Bitmap.createBitmap(pageViewWidth, pageViewHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            v.layout(0, 0, pageViewWidth, pageViewHeight);
            v.draw(c);
        } else {
            bitmap = Bitmap.createBitmap(v.getLayoutParams().width, v.getLayoutParams().height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            v.draw(canvas);

        }

        return bitmap;
    }

    private void updateLayout() {
        // Calls before onCreateView, or after a failed inflate, are ignored.
        if (m_rootView == null) {
            Log.e(TAG, "return updateLayout--->m_rootView==null");
            return;
        }
        updateLayout(m_msg_menupopup);
    }

    @Override
    protected void release() {
        if (mLeftPageView != null) {
            mLeftPageView.setPhotoBookListener(null);
        }

        if (mRightPageView != null) {
            mRightPageView.setPhotoBookListener(null);
        }

        if (mCurlViews != null && mCurlViews.length > 0) {
            for (View v : mCurlViews) {
                if (v != null && v instanceof CALPageView) {
                    CALPageView page = (CALPageView)v;

                    page.setPageLoadingListener(null);
                }
            }
        }
    }

    /**
     * Derives the page size and margins from the root size, places the curl view and mRealView,
     * then rebuilds the curl snapshots and, when needed, the live spread and titles. A root of 0 ×
     * 0 means no layout has happened yet and nothing changes.
     */
    private void updateLayout(MSGOBJ_MENUPOPUP msg_menupopup) {
        pageW = 0;
        pageH = 0;

        deskW = m_rootView.getWidth();
        deskH = m_rootView.getHeight();

        if (Float.compare(deskW, 0) == 0 && Float.compare(deskH, 0) == 0) {
            Log.e(TAG, "-------------------------updateLayout---return-----------------------------");
            return;
        }

        // While no page size has been stored yet, the orientation is taken from the root's aspect
        // instead of the stored flag.
        if (Float.compare(pageW_land, 0) == 0 && Float.compare(pageH_land, 0) == 0 && Float.compare(pageW_port, 0) == 0
                && Float.compare(pageH_port, 0) == 0)
            isLandscape = deskW > deskH; // note for initialization

        // Portrait with two-page layout: each page is 80% of the root width and the spread is
        // twice that, so only one page fits on screen.
        if (!isLandscape && mDisplayMode_Portrait != MODE_PORTRAIT_LEFTINCENTER) {
            Log.i(TAG, "-------------------------updateLayout---Portrait-----------------------------");
            // A 600 px root gives margins of 60 px and a 480 px page; at ratio 0.75 it is 360 px
            // tall.
            margin_left = deskW * MARGIN_LEFT;
            margin_right = margin_left;
            pageW = (deskW - margin_left - margin_right);
            pageH = (pageW * mPageRatio);
            pageW_port = pageW;
            pageH_port = pageH;

            // On the way out of landscape, the centred side follows m_bIsLeftPage.
            if (mScreenMode == MODE_LANDSCAPE) {
                if (m_bIsLeftPage)
                    mScreenMode = MODE_PORTRAIT_LEFTINCENTER;
                else
                    mScreenMode = MODE_PORTRAIT_RIGHTINCENTER;
            }

            // Without the beyond-screen case, the page is centred vertically in the space above
            // the menu. With a root 900 px high, no menu and a 360 px page this gives 270 px; a
            // visible action bar also subtracts newheightActionBar.
            if (m_context.getSupportActionBar().isShowing()) {
                if (msg_menupopup.bBeyondScreeen) {
                    margin_bottom = BOTTOM_GAP + msg_menupopup.newMenuHeight;
                } else {
                    margin_bottom = msg_menupopup.newMenuHeight + (deskH - msg_menupopup.newMenuHeight - pageH - newheightActionBar) / 2;
                }
            } else {
                if (msg_menupopup.bBeyondScreeen) {
                    margin_bottom = BOTTOM_GAP + msg_menupopup.newMenuHeight;
                } else {
                    margin_bottom = msg_menupopup.newMenuHeight + (deskH - msg_menupopup.newMenuHeight - pageH) / 2;
                }
            }

            if (m_context.getSupportActionBar().isShowing()) {
                // The curl view's top margin mirrors the bottom margin minus the menu height, plus
                // newheightActionBar when the action bar is showing.
                int marginTop = CommonUtils.mathRound2Int(margin_bottom - msg_menupopup.newMenuHeight + newheightActionBar);
                FrameLayout.LayoutParams params_scroll = new FrameLayout.LayoutParams((int)(pageW * 2 + margin_left + margin_right),
                        (int)(deskH - msg_menupopup.newMenuHeight - newheightActionBar));
                params_scroll.gravity = Gravity.BOTTOM;

                int scrollleft = 0;
                int scrollright = 0;
                // Right page centred: the left margin becomes 60 − 480 = −420, so the left page
                // sits off-screen and the right page spans 60 to 540 px.
                if (mScreenMode == MODE_PORTRAIT_RIGHTINCENTER) {
                    scrollright = (int)margin_right;
                    scrollleft = (int)(margin_left - pageW);
                } else if (mScreenMode == MODE_PORTRAIT_LEFTINCENTER) {
                    scrollleft = (int)margin_left;
                    scrollright = (int)(margin_left - pageW);
                } else {
                    scrollleft = 0;
                    scrollright = 0;
                }

                mCurlView.setMargins(scrollleft, //
                        marginTop, //
                        scrollright, //
                        CommonUtils.mathRound2Int(margin_bottom));
            } else {
                int marginTop = CommonUtils.mathRound2Int(margin_bottom - msg_menupopup.newMenuHeight);
                FrameLayout.LayoutParams params_scroll = new FrameLayout.LayoutParams((int)(pageW * 2 + margin_left + margin_right),
                        (int)(deskH - msg_menupopup.newMenuHeight));
                params_scroll.gravity = Gravity.BOTTOM;

                int scrollleft = 0;
                int scrollright = 0;
                if (mScreenMode == MODE_PORTRAIT_RIGHTINCENTER) {
                    scrollright = (int)margin_right;
                    scrollleft = (int)(margin_left - pageW);
                } else if (mScreenMode == MODE_PORTRAIT_LEFTINCENTER) {
                    scrollleft = (int)margin_left;
                    scrollright = (int)(margin_left - pageW);
                } else {
                    scrollleft = 0;
                    scrollright = 0;
                }

                mCurlView.setMargins(scrollleft, //
                        marginTop, //
                        scrollright, //
                        CommonUtils.mathRound2Int(margin_bottom));
            }

            // mRealView is two pages wide and uses the same side margins as the curl view, so the
            // live pages line up with the curl page images.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(pageW * 2), (int)(pageH));
            params.gravity = Gravity.BOTTOM;

            if (mScreenMode == MODE_PORTRAIT_RIGHTINCENTER) {
                params.rightMargin = (int)margin_right;
                params.leftMargin = (int)(margin_left - pageW);

            } else if (mScreenMode == MODE_PORTRAIT_LEFTINCENTER) {
                params.leftMargin = (int)margin_left;
                params.rightMargin = (int)(margin_left + pageW);
            }

            params.bottomMargin = CommonUtils.mathRound2Int(margin_bottom);

            ((ViewGroup)m_rootView).updateViewLayout(mRealView, params);

        } else {
            Log.i(TAG, "-------------------------updateLayout---Landscape-----------------------------");
            // Resets the remembered slide direction so the next pageScrollAnimator call runs in
            // either direction.
            msg_animationMode = -1;
            mScreenMode = MODE_LANDSCAPE;
            margin_left = deskW * MARGIN_LEFT;
            margin_right = margin_left;
            // A 1000 px wide root gives 100 px margins and 400 px pages; at ratio 0.75 they are
            // 300 px tall.
            pageW = (deskW - margin_left - margin_right) / 2;
            pageH = (pageW * mPageRatio);
            pageW_land = pageW;
            pageH_land = pageH;

            // add for page animation
            if (m_bIsLeftPage) {
                // The half-page shift applies only while mDisplayMode is 0.
                if (mDisplayMode == 0) {
                    margin_left = (int)margin_left + pageW / 2;
                    margin_right = (int)margin_right - pageW / 2;
                }
            } else {
                if (mDisplayMode == 0) {
                    margin_left = (int)margin_left - pageW / 2;
                    margin_right = (int)margin_right + pageW / 2;
                }
            }

            if (m_context.getSupportActionBar().isShowing()) {
                if (msg_menupopup.bBeyondScreeen) {
                    margin_bottom = BOTTOM_GAP + msg_menupopup.newMenuHeight;
                } else {
                    margin_bottom = msg_menupopup.newMenuHeight + (deskH - msg_menupopup.newMenuHeight - pageH - newheightActionBar) / 2;
                }
            } else {
                if (msg_menupopup.bBeyondScreeen) {
                    margin_bottom = BOTTOM_GAP + msg_menupopup.newMenuHeight;
                } else {
                    margin_bottom = msg_menupopup.newMenuHeight + (deskH - msg_menupopup.newMenuHeight - pageH) / 2;
                }
            }

            // Cover spreads show a single page, so the spread is moved half a page to centre it.
            // On a 1000 px root the front cover's left margin becomes 100 − 200 = −100, putting
            // the right page at 300 to 700 px; the rear moves the other way.
            if (!m_isDirectFlip) {
                if (m_PB_curIndex == 0) {
                    margin_left += -pageW / 2;
                    margin_right += pageW / 2;
                } else if (m_PB_curIndex == m_PB_count) {
                    margin_left += pageW / 2;
                    margin_right += -pageW / 2;
                }
            }

            if (m_isDirectFlip) {
                m_isDirectFlip = false;
            }

            if (m_context.getSupportActionBar().isShowing()) {
                FrameLayout.LayoutParams params_scroll = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                params_scroll.gravity = Gravity.LEFT | Gravity.BOTTOM;

                int marginTop = CommonUtils.mathRound2Int(margin_bottom - msg_menupopup.newMenuHeight + newheightActionBar);
                mCurlView.setMargins(margin_left, marginTop, //
                        margin_right, CommonUtils.mathRound2Int(margin_bottom));
            } else {
                FrameLayout.LayoutParams params_scroll = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                params_scroll.gravity = Gravity.LEFT | Gravity.BOTTOM;

                int marginTop = CommonUtils.mathRound2Int(margin_bottom - msg_menupopup.newMenuHeight);
                mCurlView.setMargins(margin_left, marginTop, //
                        margin_right, CommonUtils.mathRound2Int(margin_bottom));
            }

            // The real view is taller by the title height and its bottom margin is lowered by the
            // same amount, so the titles hang below the page area.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(pageW * 2), (int)(pageH + m_txt_page_left.getMeasuredHeight()));
            params.gravity = Gravity.LEFT | Gravity.BOTTOM;
            params.leftMargin = (int)margin_left;
            params.bottomMargin = CommonUtils.mathRound2Int(margin_bottom) - m_txt_page_left.getMeasuredHeight();

            ((ViewGroup)m_rootView).updateViewLayout(mRealView, params);

            if (isShowSpine(m_PB_curIndex) && fakePageView != null) { // add FakeSpinePageView on the front cover

                if (mSpineLayout.getChildCount() > 0)
                    mSpineLayout.removeAllViews();
                if (isSquare()) {
                    float scale = pageW / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE;

                    FrameLayout.LayoutParams spineparams = (FrameLayout.LayoutParams)mSpineLayout.getLayoutParams();
                    spineparams.width = (int)pageW;
                    spineparams.height = (int)pageH;
                    spineparams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    spineparams.leftMargin = (int)(-(CALDragAdapter.COVER_BG_FRONT_DIFF_LEFTMARGIN_ALIGNCENTER_SQUARE + 25) * scale);
                    spineparams.bottomMargin = CommonUtils.mathRound2Int(margin_bottom - CALDragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN_SQUARE
                            + CALDragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN_SQUARE);

                    mSpineLayout.setLayoutParams(spineparams);
                } else {
                    CALDimensionHelper.getInstance().updateBGValue(false, (int)pageW, "1.3", false);
                    float scale = pageW / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH;

                    FrameLayout.LayoutParams spineparams = (FrameLayout.LayoutParams)mSpineLayout.getLayoutParams();
                    spineparams.width = (int)pageW;
                    spineparams.height = (int)pageH;
                    spineparams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    spineparams.leftMargin = (int)(4 - (CALDragAdapter.COVER_BG_FRONT_DIFF_LEFTMARGIN_ALIGNCENTER + 24) * scale);
                    spineparams.bottomMargin = CommonUtils.mathRound2Int(margin_bottom - CALDragAdapter.COVER_BG_FRONT_BOTTOMMARGIN
                            + CALDragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN);

                    mSpineLayout.setLayoutParams(spineparams);
                }

                mSpineLayout.addView(fakePageView);
            }

            // Cover and page backgrounds are placed only in the landscape branch.
            setBgCoverVisibility();
        }

        // Stored before initCurlViews because the view builders and snapshots read this size.
        mViewWidth = (int)pageW;
        mViewHeight = (int)pageH;

        /* Initialize curl page pictures */
        initCurlViews(m_PB_curIndex);

        // After the first launch, an orientation change rebuilds the live spread once here.
        if (!m_bFirstLaunch && bNeedInitRealView) {
            initRealView(m_rootView);

            bNeedInitRealView = false;
            if (!isLandscape && mDisplayMode_Portrait != MODE_PORTRAIT_LEFTINCENTER) {
                // In portrait, arriving at the rear with the right side centred slides half the
                // spread width to bring the rear's left page into view.
                if (m_PB_curIndex == m_PB_count && !m_bIsLeftPage) {
                    pageScrollAnimator(0.5f);
                    mScreenMode = MODE_PORTRAIT_LEFTINCENTER;
                    m_bIsLeftPage = true;
                }
            }

        }

        if (m_bFirstLaunch && !m_bJumpFromUpload) {
            // The first layout opens at spread 0; this clears m_bFirstLaunch, so later layouts
            // skip it.
            initPageToIndex(0);

            if (m_bFirstLaunch) {
                m_bFirstLaunch = false;
            }
        }

        // Titles are refreshed last so they follow any spread change made above.
        updateTitleAndBgByPageIndex(m_PB_curIndex);
    }

    /**
     * <p>
     * init to the page index
     * </p>
     * 
     */
    private void initPageToIndex(int newIndex) {
        // Moves straight to a spread without animation, in the same order as other rebuilds: live
        // views, curl snapshots, then the curl index.
        Log.e(TAG, "initPageToIndex--->index = " + newIndex);
        setIndexOfBook(newIndex);

        initRealView(m_rootView);

        initCurlViews(m_PB_curIndex);

        mCurlView.setCurrentIndex(m_PB_curIndex == 0 ? 0 : 2);

    }

    /**
     * <p>
     * set the visibility of cover_bg
     * </p>
     * 
     */
    private void setBgCoverVisibility() {
        // Does nothing once the fragment has been detached.
        if (null == m_context) {
            return;
        }

        // Front cover spread: the cover background image is sized to the page plus the
        // CALDragAdapter cover margins and bottom-aligned from margin_bottom.
        if (m_PB_curIndex == 0) {// Cover_front and Back
            m_bg_cover.setVisibility(View.VISIBLE);
            if (isShowSpine(m_PB_curIndex)) {
                mSpineLayout.setVisibility(View.VISIBLE);
            }

            if (isShowSpine(m_PB_curIndex)) {
                if (isSquare()) {
                    m_bg_cover.setImageResource(R.drawable.cal_page_cover_front_bg_withspine_square);

                    float scale = pageW / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE;

                    float spine_width = (int)(CALDragAdapter.COVER_BG_FRONT_SPINE_WIDTH_SQUARE * scale - CommonUtils.dipToPixels(
                            AppInfo.getApplication(), 2));
                    float spine_height = (int)(CALDragAdapter.COVER_BG_FRONT_SPINE_HEIGHT_SQUARE * scale - CommonUtils.dipToPixels(
                            AppInfo.getApplication(), 3));

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)spine_width, (int)spine_height);
                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

                    params.leftMargin = (int)(4 - CALDragAdapter.COVER_BG_FRONT_DIFF_LEFTMARGIN_ALIGNCENTER_SQUARE * scale);
                    params.bottomMargin = CommonUtils.mathRound2Int(margin_bottom
                            - (CALDragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN_SQUARE * scale));

                    m_bg_cover.setLayoutParams(params);
                } else {
                    CALDimensionHelper.getInstance().updateBGValue(false, (int)pageW, "1.3", false);
                    m_bg_cover.setImageResource(R.drawable.cal_page_cover_front_bg_withspine);

                    float scale = pageW / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH;

                    float spine_width = (int)(CALDragAdapter.COVER_BG_FRONT_SPINE_WIDTH * scale
                            - (float)CommonUtils.dipToPixels(AppInfo.getApplication(), 2));
                    float spine_height = (int)(CALDragAdapter.COVER_BG_FRONT_SPINE_HEIGHT * scale);

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)spine_width, (int)spine_height);
                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

                    params.leftMargin = (int)(4 - CALDragAdapter.COVER_BG_FRONT_DIFF_LEFTMARGIN_ALIGNCENTER * scale);
                    params.bottomMargin = CommonUtils.mathRound2Int(margin_bottom - (CALDragAdapter.COVER_BG_FRONT_BOTTOMMARGIN * scale));

                    m_bg_cover.setLayoutParams(params);
                }
            } else {
                m_bg_cover.setImageResource(CALDimensionHelper.getInstance().getDrawableID(m_context, "page_cover_front_bg", (int)pageW, isSquare()));

                float width = (int)(pageW + CALDragAdapter.COVER_BG_FRONT_LEFTMARGIN + CALDragAdapter.COVER_BG_FRONT_RIGHTMARGIN
                        - CommonUtils.dipToPixels(AppInfo.getApplication(), 4));
                float height = (int)(pageW * mPageRatio + CALDragAdapter.COVER_BG_FRONT_TOPMARGIN + CALDragAdapter.COVER_BG_FRONT_BOTTOMMARGIN);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)width, (int)height);
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

                params.leftMargin = 4;
                params.bottomMargin = CommonUtils.mathRound2Int(margin_bottom - CALDragAdapter.COVER_BG_FRONT_BOTTOMMARGIN);

                m_bg_cover.setLayoutParams(params);
            }
        } else if ((m_PB_curIndex == (getPageCount() - 1) / 2 && getPageCount() % 2 == 1)
                || m_PB_curIndex == m_PB_count && getPageCount() % 2 == 0) {
            m_bg_cover.setVisibility(View.VISIBLE);
            mSpineLayout.setVisibility(View.GONE);

            m_bg_cover.setImageResource(CALDimensionHelper.getInstance().getDrawableID(m_context, "page_cover_rear_bg", (int)pageW, isSquare()));

            float width = (int)(pageW + CALDragAdapter.COVER_BG_FRONT_LEFTMARGIN + CALDragAdapter.COVER_BG_FRONT_RIGHTMARGIN);
            float height = (int)(pageW * mPageRatio + CALDragAdapter.COVER_BG_FRONT_TOPMARGIN + CALDragAdapter.COVER_BG_FRONT_BOTTOMMARGIN);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)width, (int)height);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            params.bottomMargin = CommonUtils.mathRound2Int(margin_bottom - CALDragAdapter.COVER_BG_REAR_BOTTOMMARGIN);

            m_bg_cover.setLayoutParams(params);
        } else {
            // Inner spreads hide the cover and show separate left and right page backgrounds.
            m_bg_cover.setVisibility(View.GONE);
            mSpineLayout.setVisibility(View.GONE);

            // The bar under the pages is 1 dp, or 3 dp on screens of density 1.5 or less and on
            // tablets larger than 7 inches.
            int barHeight = CommonUtils.dipToPixels(AppInfo.getApplication(), 1);

            if (metrics.density <= 1.5f
                    || DeviceUtil.isPossibleTabletDevice(AppInfo.getApplication()) && AppInfo.getApplication().getTabletScreenSize() > 7.0) {
                barHeight = barHeight + CommonUtils.dipToPixels(AppInfo.getApplication(), 2);
            }

            // Each page background is one page wide and taller than the page by
            // PAGE_BG_BOTTOMMARGIN.
            FrameLayout.LayoutParams params_bg = new FrameLayout.LayoutParams((int)(pageW), (int)(pageW * mPageRatio
                    + CALDragAdapter.PAGE_BG_BOTTOMMARGIN));
            params_bg.gravity = Gravity.BOTTOM;
            // The negated difference between the background height and the page plus title height,
            // plus the bar, moves the background down so its extra height shows below the page.
            params_bg.bottomMargin = (CommonUtils.mathRound2Int(pageW * mPageRatio + CALDragAdapter.PAGE_BG_BOTTOMMARGIN) - CommonUtils
                    .mathRound2Int(pageH) - m_txt_page_left.getMeasuredHeight()) * -1
                    + barHeight;

            m_bg_page_left.setLayoutParams(params_bg);
            m_bg_page_left.setImageResource(CALDimensionHelper.getInstance().getDrawableID(m_context, "page_bg_left", (int)pageW, isSquare()));

            // Right
            FrameLayout.LayoutParams params_right = new FrameLayout.LayoutParams((int)(pageW), (int)(pageW * mPageRatio + CALDragAdapter.PAGE_BG_BOTTOMMARGIN));
            params_right.gravity = Gravity.BOTTOM;
            params_right.bottomMargin = (CommonUtils.mathRound2Int(pageW * mPageRatio + CALDragAdapter.PAGE_BG_BOTTOMMARGIN) - CommonUtils
                    .mathRound2Int(pageH) - m_txt_page_left.getMeasuredHeight()) * -1
                    + barHeight;

            m_bg_page_right.setLayoutParams(params_right);

            m_bg_page_right.setImageResource(CALDimensionHelper.getInstance()
                    .getDrawableID(m_context, "page_bg_right", (int)pageW, isSquare()));
        }
    }

    /**
     * 
     * @param direction
     */
    private void pageScrollAnimator(final float direction) {
        // Slides mRealView without an end listener; positive directions show the left page,
        // negative ones the right.
        pageScrollAnimator(direction, null);
    }

    /**
     * hide the curl view
     * @param hide - hide or not
     */
    private void hideCurlView(boolean hide) {
        // True shows the blank layer, which covers the curl view; false removes it so the curl
        // view shows.
        if (hide) {
            mBlankView.setVisibility(View.VISIBLE);
        } else {
            mBlankView.setVisibility(View.GONE);
        }

    }

    /**
     * Menu height subtracted in the page-mode-change handler when computing the curl view's top
     * margin.
     */
    int m_currentMenuH = 0;
    /**
     * True while a slide runs; further slides are refused until it ends.
     */
    boolean bIsAnimation = false;
    /**
     * Direction of the last slide. It starts as ANIMATION_R2L, so an initial right-to-left request
     * is skipped until a landscape layout resets it to −1.
     */
    int msg_animationMode = ANIMATION_R2L;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Shifts the margins by half a page according to the old (arg1) and new (arg2)
                // directions, then applies them to the curl view and, in portrait left-centre
                // mode, to mRealView.
                case MSG_ANIMATOR_PAGEMODECHANGE:
                    mRealView.clearAnimation();

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mRealView.getLayoutParams();
                    float leftMargin = params.leftMargin;
                    float rightMargin = params.rightMargin;
                    float bottomMargin = params.bottomMargin;

                    if (!isLandscape && mDisplayMode_Portrait != MODE_PORTRAIT_LEFTINCENTER) {
                        leftMargin = params.leftMargin;
                        rightMargin = params.rightMargin;
                    } else {
                        if (msg.arg1 == ANIMATION_R2L) {
                            leftMargin = msg.arg2 == ANIMATION_L2R ? params.leftMargin + mViewWidth / 2 : params.leftMargin - mViewWidth / 2;
                            rightMargin = msg.arg2 == ANIMATION_L2R ? params.rightMargin - mViewWidth / 2 : params.rightMargin + mViewWidth / 2;
                        } else if (msg.arg1 == ANIMATION_L2R) {
                            leftMargin = msg.arg2 == ANIMATION_L2R ? params.leftMargin - mViewWidth / 2 : params.leftMargin + mViewWidth / 2;
                            rightMargin = msg.arg2 == ANIMATION_L2R ? params.rightMargin + mViewWidth / 2 : params.rightMargin - mViewWidth / 2;
                        } else {
                            leftMargin = 0;
                            rightMargin = 0;
                        }

                        if (mDisplayMode == MODE_PORTRAIT_LEFTINCENTER) {
                            rightMargin = leftMargin;
                        }
                    }

                    if (!isLandscape && mDisplayMode_Portrait == MODE_PORTRAIT_LEFTINCENTER) {
                        params.leftMargin = (int)leftMargin;
                        params.rightMargin = (int)rightMargin;
                        mRealView.setLayoutParams(params);
                    }

                    bottomMargin = params.bottomMargin;

                    int newmarginBottom = (int)(bottomMargin - m_currentMenuH + newheightActionBar);

                    mCurlView.setMargins(leftMargin, newmarginBottom, rightMargin, bottomMargin);

                    if (mCurlView.getVisibility() != View.VISIBLE) {
                        if (mDisplayMode == MODE_PORTRAIT_LEFTINCENTER) {

                        } else {

                        }
                    }

                    // Both orientations end with the live spread shown and brought above the curl
                    // view.
                    if (!isLandscape) {
                        Log.e(TAG, "pageCenterAnimator handleMessage return--->isLandscape = " + isLandscape);
                        hideRealView(false);
                        mRealView.bringToFront();
                    } else {
                        if (msg.arg1 == ANIMATION_R2L) { // Right to Left
                            FrameLayout.LayoutParams params_R2L = (FrameLayout.LayoutParams)mRealView.getLayoutParams();
                            params_R2L.leftMargin = msg.arg2 == ANIMATION_L2R ? params_R2L.leftMargin + mViewWidth / 2 : params_R2L.leftMargin
                                    - mViewWidth / 2;
                            params_R2L.rightMargin = msg.arg2 == ANIMATION_L2R ? params_R2L.rightMargin - mViewWidth / 2 : params_R2L.rightMargin
                                    + mViewWidth / 2;
                            mRealView.setLayoutParams(params_R2L);
                        } else if (msg.arg1 == ANIMATION_L2R) { // Left to Right
                            FrameLayout.LayoutParams params_L2R = (FrameLayout.LayoutParams)mRealView.getLayoutParams();
                            params_L2R.leftMargin = msg.arg2 == ANIMATION_L2R ? params_L2R.leftMargin - mViewWidth / 2 : params_L2R.leftMargin
                                    + mViewWidth / 2;
                            params_L2R.rightMargin = msg.arg2 == ANIMATION_L2R ? params_L2R.rightMargin + mViewWidth / 2 : params_L2R.rightMargin
                                    - mViewWidth / 2;
                            mRealView.setLayoutParams(params_L2R);
                        }
                        hideRealView(false);
                        mRealView.bringToFront();
                    }

                    break;
                case MSG_ANIMATOR_SCROLL:
                    // Runs the end-of-slide relayout, then falls through to the default break.
                    do_PROC_MSG_ANIMATOR_SCROLL(msg);

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
    private ICALAnimationListener m_animationListener_Scroll = null;

    private void do_PROC_MSG_ANIMATOR_SCROLL(Message msg) {
        // Maps the finished direction to a portrait screen mode before the layout is recomputed.
        if (msg_animationMode == ANIMATION_R2L) {
            mScreenMode = MODE_PORTRAIT_RIGHTINCENTER;
        } else if (msg_animationMode == ANIMATION_L2R) {
            mScreenMode = MODE_PORTRAIT_LEFTINCENTER;
        }

        // updateLayout applies the margins for the new mode so the view stays where the
        // translation ended; only then is the animation transform removed.
        updateLayout();
        mRealView.clearAnimation();

        if (m_animationListener_Scroll != null) {
            // The listener is called once and dropped, so a later slide without a listener does
            // not call it again.
            m_animationListener_Scroll.OnAnimationEnd();
            m_animationListener_Scroll = null;
        }
    }

    /**
     * Right to left / left to right
     */
    private void pageScrollAnimator(float direction, ICALAnimationListener animationListener) {

        if (bIsAnimation) {
            Log.e(TAG, "pageScrollAnimator return--->bIsAnimation = " + bIsAnimation + ", isLandscape = " + isLandscape);
            return;
        }

        // m_bIsLeftPage is set before the checks below, so even a refused slide records the
        // requested side.
        int newAniMode = direction > 0 ? ANIMATION_L2R : ANIMATION_R2L;
        m_bIsLeftPage = direction > 0;

        // A slide in the same direction as the last one is skipped.
        if (newAniMode == msg_animationMode) {
            Log.e(TAG, "pageScrollAnimator--->need not animation!");
            return;
        } else {
            msg_animationMode = newAniMode;
        }

        m_animationListener_Scroll = animationListener;
        // A 200 ms horizontal translation by direction × mRealView's own width. mRealView is two
        // pages wide, so 0.5 moves one page: 960 px wide gives 480 px, from a left margin of −420
        // to 60 px.
        ViewAnimation.doTranslateAnimation(mRealView, 200, true, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, direction,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // During the slide the blank layer covers the curl view and touches on
                        // both live pages are off.
                        bIsAnimation = true;
                        hideCurlView(true);

                        // update properties
                        if (null != mRightPageView) {
                            mRightPageView.enableTouch(false);
                        }

                        if (null != mLeftPageView) {
                            mLeftPageView.enableTouch(false);
                        }

                        if (null != m_animationListener_Scroll) {
                            m_animationListener_Scroll.OnAnimationStart();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Log.d(TAG, "pageScrollAnimator--->onAnimationEnd");
                        // The message is built only to carry the direction and is processed
                        // directly, not sent to the handler.
                        Message msg = Message.obtain(handler, MSG_ANIMATOR_SCROLL, msg_animationMode, 0);
                        do_PROC_MSG_ANIMATOR_SCROLL(msg);
                        bIsAnimation = false;

                        // update properties
                        if (null != mRightPageView) {
                            mRightPageView.enableTouch(true);
                        }

                        if (null != mLeftPageView) {
                            mLeftPageView.enableTouch(true);
                        }
                    }
                });
    }

    /**
     * For table scroll animator
     */
    private void doFrontRearAutoScroll() {
        // The animator calls below also set the mode when they end; the explicit assignments apply
        // the mode immediately.
        if (m_PB_curIndex == 0) { // front cover
            pageScrollAnimator(-0.5f);
            mScreenMode = MODE_PORTRAIT_RIGHTINCENTER;
            m_bIsLeftPage = false;
        }

        if (m_PB_curIndex == m_PB_count) { // back cover
            pageScrollAnimator(0.5f);
            mScreenMode = MODE_PORTRAIT_LEFTINCENTER;
            m_bIsLeftPage = true;
        }
    }

    /**
     * Scaling y by −1 and then rotating 180 degrees mirrors the bitmap horizontally, so a pixel at
     * x = 0 ends up at x = width − 1. This is how a page image is placed on the back side of a
     * curl page. Any failure gives null.
     */
    private Bitmap getBitmapFlipper(Bitmap bitmap) {
        if (null == bitmap)
            return null;

        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(1.0f, -1.0f);
            matrix.postRotate(-180);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, bitmap.getWidth(),
                    bitmap.getHeight()), null);

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean getProgressBarVisibility(View targetView) {
        boolean isLoading = false;
        // Only web pages ever show a progress bar; local views and null always give false.
        if (targetView != null && mPreviewSource == PreviewSource.WEB && targetView instanceof CALWebPageView) {
            CALWebPageView webPageView = (CALWebPageView)targetView;

            boolean hasBmp = webPageView.getPageImageView() != null && webPageView.getPageImageView().getDrawable() != null
                    && webPageView.getPageImageView().getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable)webPageView.getPageImageView().getDrawable()).getBitmap() != null;

            isLoading = webPageView.isLoading() && !hasBmp;
        }

        return isLoading;
    }

    /**
     * update the bitmap of the curl view
     * 
     * @param page - page view
     */
    private void updateCurlView(CALPageView page) {
        // Replaces only the slot holding this exact view; pages outside the current six are
        // ignored.
        for (int i = 0; i < mCurlViews.length; i++) {
            if (page == mCurlViews[i]) {
                mCurlDatas[i] = page.getCachedBmpOfView();
                break;
            }
        }
    }

    private void updateCurlView(CALWebPageView page) {
        // A page attached to one of the containers hides that side's progress bar, found by its
        // tag.
        if ("left".equals(page.getTag()) && page.getParent() != null) {
            mPbLeft.setVisibility(View.GONE);
        } else if ("right".equals(page.getTag()) && page.getParent() != null) {
            mPbRight.setVisibility(View.GONE);
        }

        for (int i = 0; i < mCurlViews.length; i++) {
            if (page == mCurlViews[i]) {
                mCurlDatas[i] = getCachedBmpOfView(mCurlViews[i]);
                Log.d(TAG, "onImageLoadingComplete: mCurlDatas[" + i + "] == " + mCurlDatas[i] + "  view = " + page);
                break;
            }
        }

        // spread index of the loaded page: an odd page index belongs to the next spread
        int index_loading = page.getIndex() / 2;
        if (page.getIndex() % 2 == 1) {
            index_loading += 1;
        }

        // With current spread 3, a load for page 7 (spread 4) is ignored. Loads for the current
        // spread, and any load that maps to spread 0, reset the curl index.
        if (Math.abs(index_loading - m_PB_curIndex) >= 1 && index_loading != 0) {
            Log.e(TAG, "onImageLoadingComplete--->index_loading != m_PB_curIndex, load = " + index_loading + ", current = " + m_PB_curIndex);
            return;
        }

        mCurlView.setCurrentIndex(m_PB_curIndex == 0 ? 0 : 2);
    }

    /**
     * refresh the page view
     * 
     * @param page - the refresh page view
     */
    private void refreshCurlView(CALPageView page) {
        // Takes a new snapshot of the page's slot and redraws the curl view at once; pages outside
        // the current six are ignored.
        for (int i = 0; i < mCurlViews.length; i++) {
            if (page == mCurlViews[i]) {
                mCurlDatas[i] = page.getCachedBmpOfView();
                Log.d(TAG, "LoadingComplete--->pageindex = " + ((CALPageView)mCurlViews[i]).getPageIndex() + ", i = " + i);

                mCurlView.updatePages();
                mCurlView.Render();
                return;
            }

        }
    }

    /**
     * Set current photoBook index
     * 
     * @param index - index
     */
    public void setIndexOfBook(int index) {
        // The field is updated even when the curl view is missing; only the forward to the curl
        // view is skipped.
        m_PB_curIndex = index;

        if (mCurlView == null) {
            Log.e(TAG, "setIndexOfBook--->mCurlView==null!");
            return;
        }

        mCurlView.setIndexOfBook(index);
    }

    /**
     * Set the spread count of the photoBook
     * 
     * @param count - count
     */
    public void setCountOfBook(int count) {
        // Like setIndexOfBook, the field is always kept and only the forward to the curl view can
        // be skipped.
        m_PB_count = count;

        if (mCurlView == null) {
            Log.e(TAG, "setCountOfBook--->mCurlView==null!");
            return;
        }

        mCurlView.setCountOfBook(m_PB_count);
    }

    /**
     * to get the page ratio
     * @return float
     */
    private float getPageRatio() {
        return CALDimensionHelper.getInstance().getCurrentBookPageRatio();
    }

    /**
     * @return is square or not
     */
    private boolean isSquare() {
        // Local books report their own shape; web previews use the "is_purchased_book_square"
        // argument; everything else counts as not square.
        if (mPreviewSource == PreviewSource.LOCAL && mPhotoBook != null) {
            return mPhotoBook.isSquare();
        }

        if (mPreviewSource == PreviewSource.WEB) {
            return isPurchasedBookSquare;
        }

        return false;
    }

    /**
     * @param index - index
     * @return true or false
     */
    private boolean isShowSpine(int index) {
        return false;
    }

    @Override
    public void onPageLayoutDeleted(ArrayList<CALPage> pages) {
    }

    public enum PreviewSource {
        /**
         * The string values match the "preview_source" argument read in onCreate.
         */
        LOCAL("local"), WEB("web");

        private String value;

        private PreviewSource(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public static PreviewSource fromString(String value) {
            // Null and unknown strings both give null rather than an exception.
            if (value == null) {
                return null;
            }

            for (PreviewSource source : values()) {
                if (value.equals(source.value)) {
                    return source;
                }
            }

            return null;
        }
    }

    private class CurlPageChangeObserver implements ICALCurlPageListener {
        @Override
        public void onCurlPageChanged(final int index) {
            // The body changes views, so it is posted to the main thread.
            m_context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "onCurlPageChanged--->m_PB_curIndex  = " + m_PB_curIndex);
                    // Only an out-of-range index is applied here, clamped to 0 or m_PB_count;
                    // otherwise m_PB_curIndex keeps the value set by onCurlPageIndexPlus and
                    // onCurlPageIndexMinus.
                    if (index < 0) {
                        setIndexOfBook(0);
                    } else if (index > m_PB_count) {
                        setIndexOfBook(m_PB_count);
                    }

                    // same spread as before, nothing to refresh
                    if (m_PB_curIndex == m_PB_lastIndex) {

                        Log.e(TAG, " onCurlPageChanged ---> m_PB_curIndex == m_PB_lastIndex");
                        updateTitleAndBgByPageIndex(m_PB_curIndex);
                        hideCurlView(true);
                        hideRealView(false);
                        return;
                    }

                    // Progress bars are hidden before the rebuild; initRealView shows them again
                    // for web pages still loading.
                    mPbLeft.setVisibility(View.GONE);
                    mPbRight.setVisibility(View.GONE);
                    initRealView(m_rootView);
                    initCurlViews(m_PB_curIndex);
                    mCurlView.setCurrentIndex(m_PB_curIndex == 0 ? 0 : 2);

                    Log.d(TAG, "onCurlPageChanged--->mScreenMode = " + mScreenMode);

                    // The slide is 0.25 of mRealView's two-page width, which is half a page, the
                    // same shift updateLayout uses to centre a cover. Arriving at the front cover
                    // slides left and arriving at the rear slides right; leaving the rear slides
                    // left and leaving the front slides right.
                    if (m_PB_curIndex == 0) {
                        pageScrollAnimator(-0.25f);
                    } else if (m_PB_curIndex == m_PB_count) {
                        pageScrollAnimator(0.25f);
                    } else {
                        if (m_PB_lastIndex == m_PB_count) {
                            pageScrollAnimator(-0.25f);
                        } else if (m_PB_lastIndex == 0) {
                            pageScrollAnimator(0.25f);
                        }
                    }

                    if (m_isFlipToRear) {
                        m_isFlipToRear = false;
                    }

                    // Stored only after a real change, so a curl back to the same spread takes the
                    // early return above.
                    m_PB_lastIndex = m_PB_curIndex;
                    Log.d(TAG, "onCurlPageChanged--->2 m_PB_lastIndex = " + m_PB_lastIndex + ", m_PB_curIndex = " + m_PB_curIndex);

                    updateTitleAndBgByPageIndex(m_PB_curIndex);

                    hideCurlView(true);

                    hideRealView(false);
                }
            });
        }

        @Override
        public void onCurlPageIndexPlus() {
            // Stops at the rear spread; an index past it is never set here.
            if (m_PB_curIndex < m_PB_count) {
                setIndexOfBook(m_PB_curIndex + 1);
            }
        }

        @Override
        public void onCurlPageIndexMinus() {
            // Stops at the front cover.
            if (m_PB_curIndex > 0) {
                setIndexOfBook(m_PB_curIndex - 1);
            }
        }

        @Override
        public void onCurlPageStartCurl(int direction, int type) {
            Log.e(TAG, "onCurlPageStartCurl--->page = " + direction + ", m_PB_curIndex = " + m_PB_curIndex);
            m_isPageCurling = true;

            // Curls that start on the front cover, on the inside front spread in direction 1, or
            // on the inside back spread in direction 2 turn off the drawing of neighbour pages.
            if (direction == 1 && m_PB_curIndex == 1 || direction == 2 && m_PB_curIndex == m_PB_count - 1 || direction == 1 && m_PB_curIndex == 0) {
                Log.e(TAG, "onCurlPageStartCurl--->disable DrawFrontRearNeighbourFlag");
                mCurlView.setDrawNeighbourPageFlag(false);
            }

            // While curling, the curl view shows and the live spread is hidden; onCurlPageChanged
            // swaps them back.
            hideCurlView(false);
            hideRealView(true);

            String s;
            for (int i = 0; i < mCurlDatas.length; i++) {
                s = "onCurlPageStartCurl: mCurlDatas[" + i + "] = " + mCurlDatas[i];
                Log.d(TAG, s);
            }
        }

        @Override
        public void onCurlPageStartCurlAnimation(int type) {

        }
    }

    private class CurlPageProvider implements CALCurlView.PageProvider {

        /**
         * Number of curl pages for the current spread, 2 for the covers and 4 otherwise, set by
         * getCurlViewsByIndex.
         */
        private int pageCount = 0;

        public void setPageCount(int newPageCount) {
            this.pageCount = newPageCount;
        }

        @Override
        public int getPageCount() {
            return pageCount;
        }

        /**
         * Side 1 is the front of a curl page, side 2 its back.
         */
        @Override
        public void updatePage(CALCurlPage page, int width, int height, int index) {
            Log.i(TAG, "CurlPageProvider--->updatePage, count = " + pageCount + ", index = " + index + ", [" + width + ", " + height + "]");
            // updatePage
            if (pageCount == 2) {
                if (m_PB_curIndex == 0) { // FrontCover
                    switch (index) {
                        case 0:
                            if (mCurlDatas[0] != null) {
                                page.setTexture(mCurlDatas[0], 1);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 0, " + mCurlDatas[0]);
                            } else {
                                page.setColor(getResources()
                                		.getColor(R.color.cal_clr_white_smoke), 1);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 0---");
                            }
                            if (mCurlDatas[1] != null) {
                                page.setTexture(getBitmapFlipper(mCurlDatas[1]), 2);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 1, " + mCurlDatas[1]);
                            } else {
                                page.setColor(getResources()
                                		.getColor(R.color.cal_clr_white_smoke), 2);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 1---");
                            }
                            break;
                        case 1:
                            if (mCurlDatas[2] != null) {
                                page.setTexture(mCurlDatas[2], 1);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 2, " + mCurlDatas[2]);
                            } else {
                                page.setColor(getResources()
                                		.getColor(R.color.cal_clr_white_smoke), 1);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 2---");
                            }
                            page.setColor(getResources()
                            		.getColor(R.color.cal_clr_white_smoke), 2);
                            break;
                        default:
                            break;
                    }
                } else if (m_PB_curIndex == m_PB_count) { // BackCover
                    switch (index) {
                        case 0:
                            page.setColor(getResources()
                            		.getColor(R.color.cal_clr_white_smoke), 1);
                            if (mCurlDatas[0] != null) {
                                page.setTexture(getBitmapFlipper(mCurlDatas[0]), 2);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 0, " + mCurlDatas[0]);
                            } else {
                                page.setColor(getResources().getColor(R.color.cal_clr_white_smoke), 2);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 0---");
                            }
                            break;
                        case 1:

                            if (mCurlDatas[1] != null) {
                                page.setTexture(mCurlDatas[1], 1);
                                Log.i(TAG, "CurlPageProvider--->3-updatePage, 1, " + mCurlDatas[1]);
                            } else {
                                page.setColor(getResources()
                                		.getColor(R.color.cal_clr_white_smoke), 1);
                                Log.i(TAG, "CurlPageProvider--->3-updatePage, 1---");
                            }
                            if (mCurlDatas[2] != null) {
                                page.setTexture(getBitmapFlipper(mCurlDatas[2]), 2);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 2, " + mCurlDatas[2]);
                            } else {
                                page.setColor(getResources()
                                		.getColor(R.color.cal_clr_white_smoke), 2);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 2---");
                            }
                            break;
                        default:
                            break;
                    }
                }

            } else {
                // Four curl pages map the six slots in pairs: page 0 is blank with slot 0 on its
                // back, page 1 is slots 1 and 2, page 2 is slots 3 and 4, and page 3 is slot 5
                // with a blank back. Each leaf shows a right page on its front and the following
                // left page mirrored on its back.
                switch (index) {
                    case 0:
                        page.setColor(getResources().getColor(R.color.cal_clr_white_smoke), 1);
                        if (mCurlDatas[0] != null) {
                            page.setTexture(getBitmapFlipper(mCurlDatas[0]), 2);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 0");
                        } else {
                            page.setColor(getResources().getColor(R.color.cal_clr_white_smoke), 2);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 0---");
                        }
                        break;

                    case 1:
                        if (mCurlDatas[1] != null) {
                            page.setTexture(mCurlDatas[1], 1);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 1");
                        } else {
                            page.setColor(getResources()
                            		.getColor(R.color.cal_clr_white_smoke), 1);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 1---");
                        }

                        if (mCurlDatas[2] != null) {
                            page.setTexture(getBitmapFlipper(mCurlDatas[2]), 2);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 2");
                        } else {
                            page.setColor(getResources()
                            		.getColor(R.color.cal_clr_white_smoke), 2);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 2---");
                        }
                        break;

                    case 2:
                        if (mCurlDatas[3] != null) {
                            page.setTexture(mCurlDatas[3], 1);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 3");
                        } else {
                            page.setColor(getResources()
                            		.getColor(R.color.cal_clr_white_smoke), 1);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 3---");
                        }
                        if (mCurlDatas[4] != null) {
                            page.setTexture(getBitmapFlipper(mCurlDatas[4]), 2);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 4");
                        } else {
                            page.setColor(getResources()
                            		.getColor(R.color.cal_clr_white_smoke), 2);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 4---");
                        }
                        break;
                    case 3:
                        if (mCurlDatas[5] != null) {
                            page.setTexture(mCurlDatas[5], 1);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 5");
                        } else {
                            page.setColor(getResources()
                            		.getColor(R.color.cal_clr_white_smoke), 1);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 5---");
                        }
                        page.setColor(getResources().getColor(R.color.cal_clr_white_smoke), 2);
                        break;

                    default:
                        break;
                }
            }

        }

        @Override
        public void updateLeftPage(CALCurlPage page, Bitmap texture, int width, int height, int index) {
        }

        @Override
        public void updateRightPage(CALCurlPage page, Bitmap texture, int width, int height, int index) {
        }
    }

    public class CurlPageLoadingListener implements CALPageView.PageLoadingListener {

        @Override
        public void onImageLoadingStarted(CALPageView pageView, CALPhotoSlot photoSlot) {
        }

        @Override
        public void onImageLoadingComplete(Bitmap bitmap, CALPageView pageView, CALPhotoSlot photoSlot) {
        }

        @Override
        public void onImageLoadingFailed(CALPageView pageView, CALPhotoSlot photoSlot) {
        }

        @Override
        public void onPageLoadingComplete(CALPageView pageView) {
            Log.d(TAG, "onImageLoadingComplete--->index = " + pageView.getPageIndex());
            refreshCurlView(pageView);
        }
    }

    public class PreviewImageViewLoadingListener implements CALWebPageView.PageLoadingListener {

        @Override
        public void onImageLoadingStarted(CALWebPageView pageView) {
        }

        @Override
        public void onImageLoadingComplete(CALWebPageView pageView, boolean success) {
            updateCurlView(pageView);
        }

        @Override
        public void onImageLoadingFailed(CALWebPageView pageView) {
            // A failed load is handled like a finished one, so the progress bar goes away and the
            // slot is snapped again.
            updateCurlView(pageView);
        }
    }

    private class MySizeChangeObserver implements CALCurlView.SizeChangedObserver {
        @Override
        public void onSizeChanged(int width, int height) {

            // During a rotation the curl view can report a size that does not match the new
            // orientation yet; such sizes are ignored.
            isLandscape = CommonUtils.isScreenLandScape(m_context);
            if (isLandscape && width < height || !isLandscape && width > height) {
                Log.e(TAG, "CurlSizeChangedObserver--->Filtered, cause it is not real landscape");
                return;
            }

            if (isLandscape) {
                mScreenMode = MODE_LANDSCAPE;
            } else {
                // The front cover is a right page and the inside back is centred on its left page;
                // other spreads follow m_bIsLeftPage.
                if (m_PB_curIndex == 0) {
                    mScreenMode = MODE_PORTRAIT_RIGHTINCENTER;
                } else if (m_PB_curIndex == m_PB_count - 1) {
                    mScreenMode = MODE_PORTRAIT_LEFTINCENTER;
                } else if (m_bIsLeftPage) {
                    mScreenMode = MODE_PORTRAIT_LEFTINCENTER;
                } else {
                    mScreenMode = MODE_PORTRAIT_RIGHTINCENTER;
                }
            }

            String bookname = null;
            String dimensionVersion = null;
            try {
                // Without a current book the version stays null and is passed on as null.
                CALPhotoBook currentPhotoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
                dimensionVersion = currentPhotoBook.getDimensionVersion();
                bookname = currentPhotoBook.getName();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d(TAG, "book name = " + bookname + ", dimensionVersion = " + dimensionVersion);
            CALDimensionHelper.getInstance().updateBGValue(isSquare(), (int)pageW, dimensionVersion);

            fDimensionVersion = dimensionVersion;
            // Relayout first so doUIRefresh rebuilds at the new page size; titles follow the
            // spread afterwards.
            updateLayout();
            doUIRefresh(true);
            updateTitleAndBgByPageIndex(m_PB_curIndex);

            // Runs on a later turn of the handler's loop, after the rebuild, to show the live
            // spread and make the curl view visible and transparent.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideCurlView(true);
                    hideRealView(false);

                    mCurlView.setBackgroundResource(android.R.color.transparent);
                    mCurlView.setVisibility(View.VISIBLE);
                    setBgCoverVisibility();
                }
            }, 0);

            if (width > height) {
                mCurlView.setViewMode(2);
            } else {
                mCurlView.setViewMode(2);
            }
        }
    }

    private class DeskRootSizeChangedOberser implements CALDeskRootView.RootSizeChangedObserver {

        @Override
        public void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
            Log.d(TAG, "DeskRootSizeChangedObserver onSizeChanged  width:" + width + " height:" + height //
                    + " oldw:" + oldwidth + " oldh:" + oldheight);

            // Only acts while the curl view is not visible; once it is shown, MySizeChangeObserver
            // handles resizing.
            if (mCurlView.getVisibility() != View.VISIBLE) {
                isLandscape = CommonUtils.isScreenLandScape(m_context);
                if (isLandscape && width < height || !isLandscape && width > height) {
                    Log.e(TAG, "RootSizeChangedObserver--->Filter onSizeChanged, cause it is not real landscape");
                    return;
                }

                if (isLandscape) {
                    mScreenMode = MODE_LANDSCAPE;
                } else {
                    mScreenMode = MODE_PORTRAIT_RIGHTINCENTER;
                }

                updateLayout();
                doUIRefresh(true);
            }

            // The live spread is hidden on every root resize, whether or not a relayout ran.
            mRealView.setVisibility(View.GONE);
        }
    }

    /**
     * The message struct
     */
    class MSGOBJ_MENUPOPUP {
        /** The translation on Y while menu pop. */
        public float yDelta = 0.0f;
        /** The delta value of menu layout height. */
        public int menuDelta = 0;
        /** If only have the single view rect show. */
        public boolean bSinglePage = false;
        /** If the current page beyond the screen while menu pop. */
        public boolean bBeyondScreeen = false;
        /** The new height value of menu layout. */
        public int newMenuHeight = 0;
        /** The old height value of menu layout. */
        public int oldMenuHeight = 0;

        /** Method to do reset. */
        public void reset() {
            yDelta = 0.0f;
            menuDelta = 0;
            bSinglePage = false;
            bBeyondScreeen = false;
            newMenuHeight = 0;
            oldMenuHeight = 0;
        }
    }

    /**
     * The Class PageTouchListener.
     */
    private class PageTouchListener extends Handler implements View.OnTouchListener {

        /**
         * Copies taken with MotionEvent.obtain, because the event passed in may be reused after
         * dispatch; each copy is recycled when replaced.
         */
        private MotionEvent currentDownEvent, previousUpEvent;
        private long lastDownEventTime = 0;
        private float lastX = 0, lastY = 0;
        private boolean downPressed = false;
        private boolean considerDoubleTapped = false;
        private long lastTappedTime = 0;
        private GestureDetector detector = new GestureDetector(getActivity(), new MyGestureListener());
        private static final int MSG_TAP = 0;
        /**
         * Two downs closer than 100 px count as the same spot: dx 30 and dy 40 give 2,500, below
         * 10,000.
         */
        private int mDoubleTapSlopSquare = 100 * 100; // 100 pixel

        public PageTouchListener() {

        }

        @Override
        public void handleMessage(Message msg) {
            // Taps closer than 600 ms to the last handled one are ignored; otherwise the time is
            // recorded.
            if (msg.what == MSG_TAP) {
                if (currentDownEvent != null) {
                    if (System.currentTimeMillis() - lastTappedTime < 600) { // 600 milliseconds
                        return;
                    } else {
                        lastTappedTime = System.currentTimeMillis();
                    }

                }
            }
        }

        private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {
            // First up at 1000 ms and second down at 1100 ms gives 100 ms, which passes if it is
            // at least 40 ms and within the platform double-tap timeout.
            final long deltaTime = secondDown.getEventTime() - firstUp.getEventTime();
            if (deltaTime > DOUBLE_TAP_TIMEOUT) {
                return false;
            }

            if (deltaTime < DOUBLE_TAP_MIN_TIME) {
                return false;
            }

            int deltaX = (int)firstDown.getX() - (int)secondDown.getX();
            int deltaY = (int)firstDown.getY() - (int)secondDown.getY();
            return (deltaX * deltaX + deltaY * deltaY < mDoubleTapSlopSquare);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.e(TAG, "page onTouch");
            ViewGroup root = (ViewGroup)v;

            // A second finger cancels the pending tap and consumes the event.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                lastDownEventTime = 0;
                downPressed = false;
                return true;
            }

            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                // A pending MSG_TAP means the previous tap is recent enough to be the first half
                // of a double tap.
                boolean hasTapTimeOut = hasMessages(MSG_TAP);
                if (hasTapTimeOut) {
                    removeMessages(MSG_TAP);
                }

                considerDoubleTapped = currentDownEvent != null && previousUpEvent != null && hasTapTimeOut
                        && isConsideredDoubleTap(currentDownEvent, previousUpEvent, event);
                if (currentDownEvent != null) {
                    currentDownEvent.recycle();

                }
                currentDownEvent = MotionEvent.obtain(event);
                lastDownEventTime = System.currentTimeMillis();

                lastX = event.getX();
                lastY = event.getY();
                downPressed = true;
                Log.d(TAG, String.format("Action:%s, downPressed:%s", "down", downPressed));
            } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP
                    && spacing(lastX, lastY, event.getX(), event.getY()) < CommonUtils.dipToPixels(AppInfo.getApplication(), 10)) {
                MotionEvent currentUpEvent = MotionEvent.obtain(event);
                if (root.getChildAt(0) != null) {
                    if (considerDoubleTapped) {// double tap
                        Log.d(TAG, String.format("Action1:%s, downPressed:%s, ", "up", downPressed));
                    } else {
                        // A quick tap schedules MSG_TAP after the double-tap timeout; a second
                        // down before it fires is checked as a double tap.
                        if (System.currentTimeMillis() - lastDownEventTime <= TAP_TIMEOUT) {
                            Message message = Message.obtain();
                            message.what = MSG_TAP;
                            currentUpEvent = MotionEvent.obtain(event);
                            removeMessages(MSG_TAP);
                            sendEmptyMessageDelayed(MSG_TAP, DOUBLE_TAP_TIMEOUT);
                            lastDownEventTime = 0;
                            downPressed = false;
                            Log.d(TAG, String.format("Action2:%s, downPressed:%s", "up", downPressed));
                            // Single Tap
                        } else {
                            Log.d(TAG, String.format("Action4:%s, downPressed:%s", "up", downPressed));
                        }
                    }

                }

                if (previousUpEvent != null) {
                    previousUpEvent.recycle();
                }

                // The up event is kept as the first half of the next double-tap check.
                previousUpEvent = currentUpEvent;

                considerDoubleTapped = false;
                lastDownEventTime = 0;
                downPressed = false;
                return true;
            }

            // Movement under 10 dp after a down is consumed without starting a curl.
            if (downPressed && spacing(lastX, lastY, event.getX(), event.getY()) < CommonUtils.dipToPixels(AppInfo.getApplication(), 10)) {
                return true;
            }

            // In left-centre mode, drags on a live page are passed on to the curl view, so
            // dragging a page turns it.
            if (mDisplayMode == MODE_PORTRAIT_LEFTINCENTER) {
                // forward the touch to the curl view in its own coordinates
                MotionEvent newEvent = MotionEvent.obtain(event);
                int[] pageViewPos = new int[2];
                int[] curlViewPos = new int[2];
                v.getLocationOnScreen(pageViewPos);
                mCurlView.getLocationOnScreen(curlViewPos);

                // The location is moved from the page container's coordinates into the curl
                // view's: a container at screen x 60 over a curl view at 0 turns a touch at x 100
                // into x 160.
                float test_x = (pageViewPos[0] - curlViewPos[0] + newEvent.getX());
                float test_y = (pageViewPos[1] - curlViewPos[1] + newEvent.getY());
                newEvent.setLocation(test_x, test_y);

                if (downPressed) {
                    hideCurlView(false);
                    // The curl view never saw the real down, so a synthetic down at the same point
                    // starts its gesture first, once per press.
                    MotionEvent fakeDownEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), //
                            SystemClock.uptimeMillis() + 1, //
                            MotionEvent.ACTION_DOWN, test_x, test_y, 0);

                    mCurlView.dispatchTouchEvent(fakeDownEvent);
                    fakeDownEvent.recycle();

                    downPressed = false;
                    Log.d(TAG, "onTouch--->action down! m_bIsLeftPage = " + m_bIsLeftPage);
                }
                mCurlView.dispatchTouchEvent(newEvent);

            }
            return true;
        }

    }

    /**
     * Every callback keeps the default outcome: nothing is consumed and long presses do nothing.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final String DEBUG_TAG = "Gestures";

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }
}
