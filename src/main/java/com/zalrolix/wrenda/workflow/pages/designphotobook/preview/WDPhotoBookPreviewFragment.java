/*
 * Shows a photo book as two-page spreads with a page-curl animation, from a local book or from web
 * page entries passed in the fragment arguments. onCreate picks the source and onCreateView wires
 * the views. Size callbacks from the root view and the curl view then call updateLayout, which
 * works out page size and margins for portrait or landscape and snapshots the pages. Two layers
 * show the same pages: the real view holds live page views for the current spread, and the curl
 * view draws bitmap snapshots of up to six nearby pages and takes over while a page is being
 * curled. Both layers read page views from one soft-reference cache and share m_PB_curIndex,
 * m_PB_count, pageW and pageH, so the rebuild steps must run after those are current.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.preview;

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
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.view.ViewAnimation;
import com.zalrolix.wrenda.FBYBaseFragment;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDConstants;
import com.zalrolix.wrenda.mode.WDGraphicSlot;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.IWDAnimationListener;
import com.zalrolix.wrenda.workflow.pages.designphotobook.IWDPhotoBookListener;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageViewProvider;
import com.zalrolix.wrenda.workflow.pages.designphotobook.animation.CurlPage;
import com.zalrolix.wrenda.workflow.pages.designphotobook.animation.CurlView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.animation.ICurlPageListener;
import com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage.DragAdapter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Spread indices run from 0, the front cover with only a right page, to m_PB_count, the back cover
 * with only a left page. A spread i in between shows page 2i-1 on the left and page 2i on the
 * right. For 10 pages m_PB_count is 5, and spread 3 shows pages 5 and 6.
 */
public class WDPhotoBookPreviewFragment extends FBYBaseFragment implements WDPhotoBook.PageChangedListener {

    private final static String TAG = WDPhotoBookPreviewFragment.class.getSimpleName();

    /**
     * With page_index = 2 * spread, slot k holds page page_index - 3 + k. That covers the previous
     * spread, the current spread and the next spread. At the cover spread, slots 0 to 2 hold pages
     * 0 to 2 instead.
     */
    private static final int CURL_DATA_SIZE = 6;

    private static final int MODE_LANDSCAPE = 0;
    private static final int MODE_PORTRAIT_LEFTINCENTER = 1;  // 翻开到最后一页在屏幕中间
    private static final int MODE_PORTRAIT_RIGHTINCENTER = 2;  // 翻开到第一页在屏幕中间
    /**
     * Says which page of the two-page real view is centred in portrait; landscape uses
     * MODE_LANDSCAPE. updateLayout reads it to decide whether a negative margin pushes the left
     * page or the right page off screen.
     */
    private int mScreenMode = MODE_PORTRAIT_RIGHTINCENTER;

    private final static boolean AUTO_SCROLL_FLIPPAGE = true;

    /**
     * Gap in pixels used instead of vertical centring when the menu popup reaches beyond the
     * screen.
     */
    private final static int BOTTOM_GAP = 90;
    private final static int MSG_ANIMATOR_SCROLL = 1001;
    private final static int MSG_ANIMATOR_PAGEMODECHANGE = 1002;
    private final static int MSG_ANIMATOR_MENUSHOW = 1003;
    private final static int MSG_ANIMATOR_MAGNIFER = 1004;

    /**
     * A tap counts only if the finger lifts within 150 ms of going down. A second down is a double
     * tap only if it comes between 40 ms and the system double-tap timeout after the first up.
     */
    private final static int TAP_TIMEOUT = 150;
    private final static int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
    private final static int DOUBLE_TAP_MIN_TIME = 40;

    private final static int ANIMATION_L2R = 0;
    private final static int ANIMATION_R2L = 1;

    /**
     * Fraction of the desk width used for each side margin. With 0.1 on a 1080-pixel desk, each
     * margin is 108 px.
     */
    private static float MARGIN_LEFT = 0.1f;

    private static final int INIT_PAGE = 0;

    private boolean isLandscape = false;

    /**
     * Host activity, set in onAttach and cleared in onDetach; setBgCoverVisibility checks it for
     * null before using it.
     */
    private BaseActivity m_context = null;

    private CurlView mCurlView = null;
    /**
     * The DeskRootView returned from onCreateView; updateLayout takes the desk width and height
     * from it.
     */
    private View m_rootView = null;

    private WDWebPageView mLeftImageView;
    private WDWebPageView mRightImageView;

    /**
     * Live local page views currently in the left and right containers. initRealView sets them and
     * release() removes their listener again.
     */
    private WDPageView mLeftPageView;
    private WDPageView mRightPageView;

    private LinearLayout mPageLeft;
    private LinearLayout mPageRight;

    private ImageView mLeftWarning;
    private ImageView mRightWarning;

    private LinearLayout mSpineLayout;
    private LinearLayout mBlankView;

    /**
     * Container of the live left and right page views; updateLayout sizes it two pages wide.
     */
    private LinearLayout mRealView;
    private ImageView m_bg_cover;
    private ImageView m_bg_page_left;
    private ImageView m_bg_page_right;

    private TextView m_txt_page_left;
    private TextView m_txt_page_right;

    private CurlPageProvider mCurlPageProvider = new CurlPageProvider();

    private WDPhotoBook mPhotoBook = null;

    /**
     * mCurlViews[i] is the page view for slot i and mCurlDatas[i] is its bitmap snapshot. The curl
     * provider builds textures from mCurlDatas only, and paints a null entry plain white smoke.
     */
    private Bitmap[] mCurlDatas = new Bitmap[CURL_DATA_SIZE];
    private View[] mCurlViews = new View[CURL_DATA_SIZE];
    /**
     * Second view of page 0, built only on the cover spread of a hard-cover local book;
     * updateLayout places it in the spine layout.
     */
    private View fakePageView;


    private ProgressBar mPbLeft = null;
    private ProgressBar mPbRight = null;
    private int m_PB_count = 0; // pagecount / 2
    private int m_PB_curIndex = 0; // from 0 to m_PB_count
    /**
     * Spread shown before the last curl. onCurlPageChanged compares it with m_PB_curIndex to tell
     * a real page change from a curl that fell back.
     */
    private int m_PB_lastIndex = 0;


    private PreviewSource mPreviewSource = PreviewSource.LOCAL;
    /**
     * Web page entries from the preview_book argument, padded with null entries in onCreate so
     * they line up with the spread layout. A null entry is passed to its page view as is.
     */
    private List<String> mWebPhotoBook = new ArrayList<>();

    /**
     * Page count from the page_count argument, defaulting to the JSON length. Only the title logic
     * for the spread before the back cover reads it.
     */
    private int mWebPhotoBookPageSize = 0;

    private boolean isSoftCover = false;

    private boolean isPurchasedBookSquare = false;

    /**
     * Height divided by width of one page; updateLayout derives pageH as pageW * mPageRatio.
     */
    private float mPageRatio = DimensionHelper.getInstance().getCurrentBookPageRatio();

    /**
     * True only while a full refresh runs in doUIRefresh or onPhotoBookChanged. While it is set,
     * cached page views are fully refreshed rather than rescaled.
     */
    private boolean m_bNeedRefreshPageView = false;

    private int m_tempLastPageIndex = 0;

    /**
     * Size in pixels of one page from the last updateLayout; page views and snapshots are built at
     * this size.
     */
    private int mViewWidth = 0;
    private int mViewHeight = 0;

    /**
     * Menu popup state; updateLayout reads it to compute the bottom margin.
     */
    private MSGOBJ_MENUPOPUP m_msg_menupopup = new MSGOBJ_MENUPOPUP();
    /**
     * True when the left page of the spread is the centred one. pageScrollAnimator sets it from
     * the sign of its argument, and the portrait layout uses it to pick the screen mode.
     */
    private boolean m_bIsLeftPage = false;
    private int mDisplayMode_Portrait = MODE_LANDSCAPE;
    private int mDisplayMode = MODE_PORTRAIT_LEFTINCENTER;

    /**
     * When true, the next landscape layout skips the half-page shift at the covers; updateLayout
     * clears it after one use.
     */
    boolean m_isDirectFlip = false;
    private int newheightActionBar = 0;
    /**
     * Set on an orientation change; asks updateLayout to rebuild the real view once, after the
     * first launch.
     */
    boolean bNeedInitRealView = true;

    private boolean m_bFirstLaunch = true;
    private boolean m_bJumpFromUpload = false;

    /**
     * One soft reference per page index, sized to the page count. Real-view and curl-view lookups
     * share it, so both layers use the same View object for a page. The garbage collector may
     * clear an entry, and that page view is then rebuilt on its next lookup.
     */
    private SoftReference<View>[] mCurlViewsCache;
    /**
     * Page sizes from the last portrait and landscape layouts. While both pairs are zero no layout
     * has run yet, and updateLayout then takes isLandscape from the desk shape.
     */
    float pageW_port = 0;
    float pageH_port = 0;
    float pageW_land = 0;
    float pageH_land = 0;
    float pageW = 0;
    float pageH = 0;
    float deskW = 0;
    float deskH = 0;
    float margin_top = 0;
    float margin_bottom = 0;
    float margin_left = 0;
    float margin_right = 0;
    protected DisplayMetrics metrics;

    String fDimensionVersion = "1.2";
    boolean bIsAnimation = false;
    /**
     * Direction of the last page-scroll animation. pageScrollAnimator drops a request in the same
     * direction. A landscape layout sets it to -1 so the next request is not dropped for that
     * reason.
     */
    int msg_animationMode = ANIMATION_R2L;
    private IWDAnimationListener m_animationListener_Scroll = null;
    int m_currentMenuH = 0;
    /**
     * Only MSG_ANIMATOR_SCROLL and MSG_ANIMATOR_PAGEMODECHANGE do any work; pageScrollAnimator
     * also calls the scroll handling directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_ANIMATOR_MAGNIFER:
                    break;
                case MSG_ANIMATOR_MENUSHOW:
                    break;
                case MSG_ANIMATOR_SCROLL:
                    do_PROC_MSG_ANIMATOR_SCROLL(msg);
                    break;
                case MSG_ANIMATOR_PAGEMODECHANGE: {
                    mRealView.clearAnimation();
                    float pageLeftX = 0;
                    float pageRightX = 0;
                    FrameLayout.LayoutParams lpCurl = (FrameLayout.LayoutParams) mRealView.getLayoutParams();
                    // In landscape, or in left-in-centre portrait display mode, arg1 and arg2
                    // decide a half-page horizontal shift. Other portrait modes keep the current
                    // margins.
                    if (isLandscape || mDisplayMode_Portrait == MODE_PORTRAIT_LEFTINCENTER) {
                        if (msg.arg1 == ANIMATION_R2L) {
                            // When arg1 and arg2 name the same direction, the left margin moves by
                            // minus half a page and the right margin by plus half; when they
                            // differ, the signs swap. With mViewWidth 864 and differing
                            // directions, a left margin of -756 becomes -324.
                            pageLeftX = (msg.arg2 == ANIMATION_L2R ? lpCurl.leftMargin + mViewWidth / 2 : lpCurl.leftMargin - mViewWidth / 2);
                            pageRightX = (msg.arg2 == ANIMATION_L2R ? lpCurl.rightMargin - mViewWidth / 2 : lpCurl.rightMargin + mViewWidth / 2);
                        } else if (msg.arg1 == ANIMATION_L2R) {
                            pageLeftX = (msg.arg2 == ANIMATION_L2R ? lpCurl.leftMargin - mViewWidth / 2 : lpCurl.leftMargin + mViewWidth / 2);
                            pageRightX = (msg.arg2 == ANIMATION_L2R ? lpCurl.rightMargin + mViewWidth / 2 : lpCurl.rightMargin - mViewWidth / 2);
                        }

                        // In left-in-centre display mode, both horizontal curl margins take the
                        // left value.
                        if (mDisplayMode == MODE_PORTRAIT_LEFTINCENTER) {
                            pageRightX = pageLeftX;
                        }

                        // Only left-in-centre portrait writes the shift into the real view here;
                        // landscape applies it to the layout params further below.
                        if (!isLandscape && mDisplayMode_Portrait == MODE_PORTRAIT_LEFTINCENTER) {
                            lpCurl.leftMargin = (int) pageLeftX;
                            lpCurl.rightMargin = (int) pageRightX;
                            mRealView.setLayoutParams(lpCurl);
                        }
                    } else {
                        pageLeftX = lpCurl.leftMargin;
                        pageRightX = lpCurl.rightMargin;
                    }

                    // The curl view's top margin is the bottom margin minus the current menu
                    // height, plus the action bar height.
                    int pageLeftY = lpCurl.bottomMargin - m_currentMenuH + newheightActionBar;
                    mCurlView.setMargins(pageLeftX, pageLeftY, pageRightX, lpCurl.bottomMargin);
                    if (mCurlView.getVisibility() != View.VISIBLE) {
                    }
                    // Both branches end with the real view visible and brought in front of the
                    // curl view.
                    if (!isLandscape) {
                        Log.e(TAG, "pageCenterAnimator handleMessage return--->isLandscape = " + isLandscape);
                        hideRealView(false);
                        mRealView.bringToFront();
                    } else {
                        if (msg.arg1 == ANIMATION_R2L) {
                            // In landscape the shift goes into the real view's own layout params
                            // here, because the portrait-only write above did not run.
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRealView.getLayoutParams();
                            lp.leftMargin = (msg.arg2 == ANIMATION_L2R ? lp.leftMargin + mViewWidth / 2 : lp.leftMargin - mViewWidth / 2);
                            lp.rightMargin = (msg.arg2 == ANIMATION_L2R ? lp.rightMargin - mViewWidth / 2 : lp.rightMargin + mViewWidth / 2);

                            mRealView.setLayoutParams(lp);

                        } else if (msg.arg1 == ANIMATION_L2R) {
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRealView.getLayoutParams();
                            lp.leftMargin = (msg.arg2 == ANIMATION_L2R ? lp.leftMargin - mViewWidth / 2 : lp.leftMargin + mViewWidth / 2);
                            lp.rightMargin = (msg.arg2 == ANIMATION_L2R ? lp.rightMargin + mViewWidth / 2 : lp.rightMargin - mViewWidth / 2);

                            mRealView.setLayoutParams(lp);
                        }

                        hideRealView(false);
                        mRealView.bringToFront();
                    }
                }
                break;
            }
            super.handleMessage(msg);
        }
    };
    private boolean m_isPageCurling = false;
    boolean m_isFlipToRear = false;

    /**
     * LOCAL counts the book's UI pages; WEB counts list entries, including the null padding added
     * in onCreate.
     */
    private int getPageCount() {
        switch (mPreviewSource) {
            case LOCAL:
                return mPhotoBook.getAllUIPageCount();
            case WEB:
                return mWebPhotoBook.size();
            default:
                return 0;
        }
    }

    /**
     * Local pages come from the book at the given size with the add control hidden, and are
     * refreshed before they are returned. Web pages get a new WDWebPageView whose load results go
     * to PreviewImageViewLoadingListener.
     */
    private View getPageView(int index, int width, int height , CurlPageLoadingListener listener,boolean bIsCurlView){
        switch (mPreviewSource) {
            case LOCAL:
                WDPageView.WDPageViewFlag wdPageViewFlag  = new WDPageView.WDPageViewFlag();
                wdPageViewFlag.setNeedShowAdd(false);
                WDPageView pageView = mPhotoBook.getPage(index).getPageView(m_context, width, height, listener, wdPageViewFlag);
                pageView.enableShowAdd(false);
                pageView.refresh();
                return pageView;
            case WEB:
                WDWebPageView imageView = new WDWebPageView(getContext());
                imageView.init(mWebPhotoBook.get(index), index, getPageCount(), width, height,new PreviewImageViewLoadingListener());
                return imageView;
            default:
                return null;
        }
    }

    /**
     * Refreshes around the current spread.
     */
    public void doUIRefresh(boolean bUpdateAllPages){
        doUIRefresh(m_PB_curIndex,bUpdateAllPages);
    }

    /**
     * Rebuilds the real view and the curl snapshots at spread index. With bUpdateAllPages the
     * cache array is replaced, which drops every cached page view, and m_PB_count is recomputed.
     * Pass true whenever the page count may have changed.
     */
    public void doUIRefresh(final int index, boolean bUpdateAllPages){
        m_bNeedRefreshPageView = true;
        if(bUpdateAllPages){ //the count of book page is change
                    mCurlViewsCache = new SoftReference[getPageCount()];
                setCountOfBook(getPageCount() / 2);
        }

        initRealView(m_rootView);
        initCurlViews(index);
        // Posted to the main looper, so it runs after this method has returned and the refresh
        // flag is false again. It points the curl view at curl page 0 for the cover spread and at
        // curl page 2 otherwise; curl page 2 has the current right page (slot 3) on its front.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mCurlView.setCurrentIndex(index == 0?0:2);
            }
        });

        m_bNeedRefreshPageView = false;
    }

    /**
     * Hiding also hides the cover art, spine and page backgrounds, but showing restores only the
     * real view. setBgCoverVisibility brings the others back.
     */
    private void hideRealView(boolean bToHide) {
        if (bToHide) {
            mRealView.setVisibility(View.GONE);
            m_bg_cover.setVisibility(View.GONE);
            mSpineLayout.setVisibility(View.GONE);
            m_bg_page_left.setVisibility(View.GONE);
            m_bg_page_right.setVisibility(View.GONE);
        } else {
            mRealView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after onCreate has filled mPhotoBook or mWebPhotoBook, because getPageCount reads
     * them. It sizes the cache, sets the spread count and returns to the cover spread.
     */
    private void initPhotoBookDatas() {
        mCurlViewsCache = new SoftReference[getPageCount()];
        setCountOfBook(getPageCount() / 2);
        setIndexOfBook(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_book_preview, container, false);

        // The layout root must be a DeskRootView; its size callback can start the first layout.
        m_rootView = (DeskRootView) view;
        ((DeskRootView) m_rootView).setSizeChangedObserver(new DeskRootSizeChangedOberser());

        mRealView = (LinearLayout) m_rootView.findViewById(R.id.layer_real_view);

        // MARGIN_LEFT is static, so it is set again for every instance: the wider margin for
        // square books and the default margin otherwise.
        if(isSquare()){
            MARGIN_LEFT = 0.18f;
        } else {
            MARGIN_LEFT = 0.1f;
        }

        mSpineLayout = (LinearLayout) m_rootView.findViewById(R.id.layout_spine);
        m_bg_cover = (ImageView) m_rootView.findViewById(R.id.cover_bg);
        m_bg_page_left = (ImageView) m_rootView.findViewById(R.id.bg_page_left);
        m_bg_page_right = (ImageView) m_rootView.findViewById(R.id.bg_page_right);
        m_txt_page_left = (TextView) m_rootView.findViewById(R.id.txt_page_left);
        m_txt_page_right = (TextView) m_rootView.findViewById(R.id.txt_page_right);

        mPageLeft = (LinearLayout) m_rootView.findViewById(R.id.page_left);
        mPageRight = (LinearLayout) m_rootView.findViewById(R.id.page_right);

        // Each page container gets its own listener, so tap timing and drag state are kept per
        // side.
        mPageLeft.setOnTouchListener(new PageTouchListener());
        mPageRight.setOnTouchListener(new PageTouchListener());

        mPbLeft = (ProgressBar) m_rootView.findViewById(R.id.pb_left);
        mPbRight = (ProgressBar) m_rootView.findViewById(R.id.pb_right);

        mLeftWarning = (ImageView) m_rootView.findViewById(R.id.left_warning);
        mRightWarning = (ImageView) m_rootView.findViewById(R.id.right_warning);

        mCurlView = (CurlView) m_rootView.findViewById(R.id.curl);

        // Runs after mCurlView is found above, so the count and index are forwarded to the curl
        // view as well.
        initPhotoBookDatas();
        setIndexOfBook(0);
        m_PB_lastIndex = 0;
        updateTitleAndBgByPageIndex(m_PB_curIndex);
        initCurlViewCtrl(m_rootView);

        mBlankView = (LinearLayout) m_rootView.findViewById(R.id.layer_blank);

        return m_rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // m_context is set here, before onCreate reads the orientation and display metrics from
        // it.
        m_context = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        isLandscape = CommonUtils.isScreenLandScape(m_context);
        metrics= new DisplayMetrics();
        WindowManager wm = (WindowManager) m_context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        Bundle bundle = getArguments();
        // Only a preview_source of exactly "web" selects the web branch. A missing bundle or any
        // other value shows a local book.
        if (bundle != null && PreviewSource.fromString(bundle.getString("preview_source")) == PreviewSource.WEB) {
            mPreviewSource = PreviewSource.WEB;
            try {
                // preview_book is a JSON array of page strings. On a parse failure the stack trace
                // is printed, the list keeps what was added so far, and the field-initialised page
                // ratio stays.
                JSONArray jsonArray = new JSONArray(bundle.getString("preview_book"));
                mWebPhotoBookPageSize = bundle.getInt("page_count", jsonArray.length());
                isPurchasedBookSquare = bundle.getBoolean("is_purchased_book_square",false);
                // A null is added before entry 1 and before the last entry, so five entries a to e
                // become a, null, b, c, d, null, e.
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (i == 1 || i == jsonArray.length() - 1) {
                        mWebPhotoBook.add(null);
                    }
                    mWebPhotoBook.add(jsonArray.getString(i));
                }
                // An odd entry count gets one more null two places from the end, so a to e end as
                // a, null, b, c, d, null, null, e: 8 pages.
                if (jsonArray.length() % 2 == 1 && mWebPhotoBook.size() > 2) {
                    mWebPhotoBook.add(mWebPhotoBook.size() - 2, null);
                }

                // Web previews use the page ratio for dimension version 1.2, together with the
                // square flag from the arguments.
                mPageRatio = DimensionHelper.getInstance().getPageRatioByVersion(isSquare(), "1.2");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else{
            mPreviewSource = PreviewSource.LOCAL;
            // isShowSpine reads isSoftCover; a soft cover suppresses the spine on the cover
            // spread.
            isSoftCover = bundle != null && bundle.getBoolean("is_soft_cover", false);
            // The photo book and its page ratio are loaded only when a non-empty uuid is given.
            // Otherwise the current book is shown with the ratio set at field initialisation.
            if (bundle != null && getArguments().getString("uuid") != null && !getArguments().getString("uuid").isEmpty()) {
                mPhotoBook = WDPhotoBookManager.getInstance().getPhotoBook(getArguments().getString("uuid"));
                mPageRatio = DimensionHelper.getInstance().getPageRatio(mPhotoBook);
            } else {
                mPhotoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
            }
        }
    }

    /**
     * Euclidean distance between two points; (0, 0) to (3, 4) gives 5.
     */
    private static float spacing( float x, float y, float x1, float y1){
        float dx, dy;
        dx = x1 - x;
        dy = y1 - y;
        return (float)Math.sqrt(dx * dx + dy * dy);
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Both the next item and home finish the host activity, and every item is reported as
        // handled.
        if(item.getItemId() == R.id.navigate_next){
            Log.d(TAG, "on next clicked");
            m_context.finish();
        }else if (item.getItemId() == android.R.id.home) {
            Log.d(TAG, "on home clicked");
            m_context.finish();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The curl view resumes first. The layout is then recomputed, which does nothing until the
        // root view has a size.
        mCurlView.onResume();
        updateLayout();
    }

    @Override
    public void onPause() {
        super.onPause();
        mCurlView.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        m_context = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // An actual orientation change also makes updateLayout rebuild the real view once.
        if(isLandscape != CommonUtils.isScreenLandScape(m_context) ) {
            Log.d(TAG," orientation changed ");
            isLandscape = CommonUtils.isScreenLandScape(m_context);
            bNeedInitRealView = true;
        }

        // Every configuration change drops the page cache, rebuilds at the current size and then
        // recomputes the layout.
        doUIRefresh(true);
        updateLayout();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Connects the curl view to this fragment's page-change observer, page provider and size
     * observer. It starts at curl page 0 for the cover spread and at curl page 2 otherwise.
     */
    private void initCurlViewCtrl(View view) {
        if(null == mCurlView) mCurlView = (CurlView) view.findViewById(R.id.curl);
        mCurlView.setCurlPageListener(new CurlPageChangeObserver());
        mCurlView.setPageProvider(mCurlPageProvider);
        mCurlView.setSizeChangedObserver(new MySizeChangeObserver());
        mCurlView.setCurrentIndex(m_PB_curIndex == 0 ? 0 : 2);
        mCurlView.setClearColor(getResources().getColor(R.color.clr_white_smoke));
    }

    /**
     * Fills the six slots for spread index, then snapshots each slot into mCurlDatas. A failed
     * snapshot is logged and leaves that slot null, which the provider then paints white; an empty
     * slot or a zero layout size produces this.
     */
    private void initCurlViews(int index) {
        Log.d(TAG, "initCurlViews--->index = " + index);
        getCurlViewsByIndex(index);
        for(int i=0; i< CURL_DATA_SIZE; i++){
            try{
                if(mCurlViews[i] == null){
                    Log.e(TAG, "initCurlViews--->index = " +index+ ", i = " + i);
                }

                mCurlDatas[i] =getCachedBmpOfView(mCurlViews[i]);
            }catch (Exception e) {
                Log.e(TAG, "initCurlViews--->Exception "+e.getMessage());
                continue;
            }
        }
    }

    /**
     * Fills the left and right containers with live page views for spread m_PB_curIndex. It then
     * sets the low-resolution warnings, progress bars and photo-book listeners.
     */
    private void initRealView(View view) {
        // An out-of-range spread leaves the containers as they are.
        if (m_PB_curIndex < 0 || m_PB_curIndex > m_PB_count) {
            Log.d(TAG, "initRealView--->m_PB_curIndex>m_PB_count! m_PB_curIndex = " + m_PB_curIndex);
            return;
        }
        mPageLeft.removeAllViews();
        mPageRight.removeAllViews();

        mLeftWarning.setVisibility(View.GONE);
        mRightWarning.setVisibility(View.GONE);

        View left = null;
        View right = null;
        if (m_PB_curIndex == 0) {
            mPageLeft.setBackgroundColor(Color.TRANSPARENT);
            final View finalRight = getRealViewByIndex(m_PB_curIndex);
            finalRight.setTag("right");
            mPageRight.addView(finalRight);

            // On the cover of a hard-cover local book, a second view of page 0 is built for the
            // spine layout. Its add, multi-preview and spine flags are set.
            if(isShowSpine(m_PB_curIndex)){
                if (mPreviewSource == PreviewSource.LOCAL) {
                    WDPageView.WDPageViewFlag pageViewFlag = new WDPageView.WDPageViewFlag();
                    pageViewFlag.setNeedShowAdd(true);
                    pageViewFlag.setMultiPreviewMode(true);
                    pageViewFlag.setSpineView(true);
                    fakePageView = (WDPageView) WDPageViewProvider.instance().getViewByIndex(m_context, ((WDPageView) finalRight).getWDPage(), (int) pageW, (int) pageH,null,pageViewFlag);
                }else{
                    fakePageView = getPageView(m_PB_curIndex, (int) pageW, (int) pageH, null, false);
                }
            }

            // The warning check is posted, so it runs on a later main-loop pass after the page has
            // been added to its container.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (finalRight instanceof WDPageView) {
                        if (((WDPageView) finalRight).hasLowResolutionPhotoSlot()) {
                            mRightWarning.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            right = finalRight;
        } else if (m_PB_curIndex == m_PB_count) {
            left = getRealViewByIndex(m_PB_curIndex * 2 - 1);
            left.setTag("left");
            mPageLeft.addView(left);
            mPageRight.setBackgroundColor(Color.TRANSPARENT);
            final View finalLeft = left;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (finalLeft instanceof WDPageView) {
                        if (((WDPageView) finalLeft).hasLowResolutionPhotoSlot()) {
                            mLeftWarning.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        } else {
            left = getRealViewByIndex(m_PB_curIndex * 2 - 1);
            left.setTag("left");

            mPageLeft.addView(left);

            // Local middle pages tint their container with the page's background colour, but only
            // while a current book exists.
            if(mPreviewSource == PreviewSource.LOCAL) {
                if (WDPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
                    if (left instanceof WDPageView) {
                        mPageLeft.setBackgroundColor(((WDPageView) left).getWDPage().getBgColor());
                    }
                }
            }

            final View finalLeft = left;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (finalLeft instanceof WDPageView) {
                        if (((WDPageView) finalLeft).hasLowResolutionPhotoSlot()) {
                            mLeftWarning.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            right = getRealViewByIndex(m_PB_curIndex * 2);
            right.setTag("right");

            mPageRight.addView(right);

            if(mPreviewSource == PreviewSource.LOCAL) {
                if (WDPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
                    if (right instanceof WDPageView) {
                        mPageRight.setBackgroundColor(((WDPageView) right).getWDPage().getBgColor());
                    }
                }
            }

            final View finalRight = right;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (finalRight instanceof WDPageView) {
                        if (((WDPageView) finalRight).hasLowResolutionPhotoSlot()) {
                            mRightWarning.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
        // Progress bars show only for web pages that are loading and have no bitmap yet. A missing
        // side (null) hides its bar.
        mPbLeft.setVisibility(getProgressBarVisibility(left) ? View.VISIBLE : View.GONE);
        mPbRight.setVisibility(getProgressBarVisibility(right) ? View.VISIBLE : View.GONE);

        // Local page views share one listener, so edits on the preview reach WDPhotoBookListener;
        // release() detaches it.
        if (mPreviewSource == PreviewSource.LOCAL) {
            //set listener
            try {
                WDPhotoBookListener wdPhotoBookListener = new WDPhotoBookListener();
                mLeftPageView = (WDPageView) left;
                if (mLeftPageView != null) {
                    mLeftPageView.setPhotoBookListener(wdPhotoBookListener);
                }
                mRightPageView = (WDPageView) right;
                if (mRightPageView != null) {
                    mRightPageView.setPhotoBookListener(wdPhotoBookListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the live page view for a page index, reusing the cached view while its soft
     * reference still holds one. In left-in-centre portrait mode new pages are built at the
     * portrait page size, otherwise at mViewWidth x mViewHeight.
     */
    private View getRealViewByIndex(int index) {
        final int width;
        final int height;
        if (!isLandscape && mDisplayMode_Portrait == MODE_PORTRAIT_LEFTINCENTER) {
            width = (int) pageW_port;
            height = (int) pageH_port;
        }else {
            width = mViewWidth;
            height = mViewHeight;
        }

        // A cached local view is fully refreshed while m_bNeedRefreshPageView is set, and only
        // rescaled to the current page size otherwise. A cached web view is refreshed at the
        // current size.
        if (mCurlViewsCache[index] != null && mCurlViewsCache[index].get() != null) {
            if (mPreviewSource == PreviewSource.LOCAL) {
                // full refresh while a page view refresh is pending, otherwise only rescale
                if(m_bNeedRefreshPageView){
                    ((WDPageView) mCurlViewsCache[index].get()).refresh();
                }else{
                    ((WDPageView) mCurlViewsCache[index].get()).refreshSizeScaled(mViewWidth, mViewHeight, new CurlPageLoadingListener());
                }
            } else {
                ((WDWebPageView) mCurlViewsCache[index].get()).refresh(mViewWidth, mViewHeight);
            }
            return mCurlViewsCache[index].get() ;
        } else {
            // A new view is created without a loading listener and stored in the shared cache,
            // where getCurlViewByIndex finds it too.
            View pageView = getPageView(index, width, height, null,false);
            mCurlViewsCache[index] = new SoftReference<View>(pageView);
            return pageView;
        }
    }

    /**
     * Fills mCurlViews for spread index and tells the provider how many curl pages to offer.
     * Listeners on the previous slot views are removed first.
     */
    private View[] getCurlViewsByIndex(int index) {
        resetCurlViews();
        m_tempLastPageIndex = index;

        int page_index = index * 2;
        // Cover spread: slots 0 to 2 hold pages 0, 1 and 2, and the provider offers two curl
        // pages.
        if (index == 0) {
            mCurlPageProvider.setPageCount(2);
            mCurlViews[0] = getCurlViewByIndex(0);
            mCurlViews[1] = getCurlViewByIndex(1);
            mCurlViews[2] = getCurlViewByIndex(2);
            mCurlViews[3] = null;
            mCurlViews[4] = null;
            mCurlViews[5] = null;
        } else if (index == 1) {
            mCurlPageProvider.setPageCount(4);
            mCurlViews[0] = null;
            mCurlViews[1] = getCurlViewByIndex(0);
            mCurlViews[2] = getCurlViewByIndex(1);

            mCurlViews[3] = getCurlViewByIndex(page_index);
            mCurlViews[4] = getCurlViewByIndex(page_index + 1);
            mCurlViews[5] = getCurlViewByIndex(page_index + 2);
        } else if (index == m_PB_count - 1) {
            mCurlPageProvider.setPageCount(4);
            // base on page_index
            mCurlViews[0] = getCurlViewByIndex(page_index - 3);
            mCurlViews[1] = getCurlViewByIndex(page_index - 2);
            mCurlViews[2] = getCurlViewByIndex(page_index - 1);

            mCurlViews[3] = getCurlViewByIndex(page_index);
            mCurlViews[4] = getCurlViewByIndex(page_index + 1);
            mCurlViews[5] = null;
        } else if (index == m_PB_count) {
            mCurlPageProvider.setPageCount(2);
            // base on page_index
            mCurlViews[0] = getCurlViewByIndex(page_index - 3);
            mCurlViews[1] = getCurlViewByIndex(page_index - 2);
            mCurlViews[2] = getCurlViewByIndex(page_index - 1);

            mCurlViews[3] = null;
            mCurlViews[4] = null;
            mCurlViews[5] = null;
        } else {
            mCurlPageProvider.setPageCount(4);
            // base on page_index
            mCurlViews[0] = getCurlViewByIndex(page_index - 3);
            mCurlViews[1] = getCurlViewByIndex(page_index - 2);
            mCurlViews[2] = getCurlViewByIndex(page_index - 1);

            mCurlViews[3] = getCurlViewByIndex(page_index);
            mCurlViews[4] = getCurlViewByIndex(page_index + 1);
            mCurlViews[5] = getCurlViewByIndex(page_index + 2);
        }
        return mCurlViews;
    }

    /**
     * Same lookup as getRealViewByIndex, but for curl slots. A cached local view is always fully
     * refreshed. A cached web view is refreshed or only rescaled, depending on
     * m_bNeedRefreshPageView. New views are given a CurlPageLoadingListener, which local views use
     * to re-snapshot their slot when loading completes.
     */
    private View getCurlViewByIndex(int index) {
        final int width;
        final int height;

        if (!isLandscape && mDisplayMode_Portrait == MODE_PORTRAIT_LEFTINCENTER) {
            width = (int) pageW_port;
            height = (int) pageH_port;
        } else {
            width = mViewWidth;
            height = mViewHeight;
        }

        if (mCurlViewsCache[index] != null && mCurlViewsCache[index].get() != null) {
            if (mPreviewSource == PreviewSource.LOCAL) {
                ((WDPageView) mCurlViewsCache[index].get()).refresh();
            } else {
                // full refresh while a page view refresh is pending, otherwise only rescale
                if(m_bNeedRefreshPageView){
                    ((WDWebPageView) mCurlViewsCache[index].get()).refresh(mViewWidth, mViewHeight);
                }else{
                    ((WDWebPageView) mCurlViewsCache[index].get()).refreshSizeScaled(mViewWidth, mViewHeight);
                }
            }
            return mCurlViewsCache[index].get() ;
        } else {
            View pageView = getPageView(index, width, height, new CurlPageLoadingListener(),false);
            mCurlViewsCache[index] = new SoftReference<View>(pageView);
            return pageView;
        }
    }

    /**
     * Sets the titles under both pages for spread pageIndex, shows or hides the page backgrounds,
     * and passes the titles to the curl view. The branches are tested in order, so spread 1 takes
     * the inside-cover labels even when it is also m_PB_count - 1.
     */
    private void updateTitleAndBgByPageIndex(int pageIndex) {
        String leftText = "";
        String rightText = "";
        if (pageIndex == 0) { //book front cover
            m_bg_page_left.setVisibility(View.INVISIBLE);
            m_bg_page_right.setVisibility(View.INVISIBLE);
            m_txt_page_left.setVisibility(View.INVISIBLE);
            m_txt_page_right.setVisibility(View.VISIBLE);
            rightText = FPLocalize.getString(R.string.TXT_PAGE_FRONT);
        }else if(pageIndex == 1){
            m_bg_page_left.setVisibility(View.VISIBLE);
            m_bg_page_right.setVisibility(View.VISIBLE);
            m_txt_page_left.setVisibility(View.VISIBLE);
            m_txt_page_right.setVisibility(View.VISIBLE);
            leftText = FPLocalize.getString(R.string.TXT_PAGE_INSIDE);
            rightText = FPLocalize.getString(R.string.TXT_PAGE) +" "+ (2 * pageIndex - 1) ;
        } else if (pageIndex == m_PB_count - 1) {
            if (mPreviewSource == PreviewSource.LOCAL && mPhotoBook != null && mPhotoBook.getPageAddPageIndex()%2 == 1){
                m_bg_page_left.setVisibility(View.VISIBLE);
                m_bg_page_right.setVisibility(View.VISIBLE);
                m_txt_page_left.setVisibility(View.VISIBLE);
                m_txt_page_right.setVisibility(View.VISIBLE);
                rightText = FPLocalize.getString(R.string.TXT_PAGE_INSIDE);
            } else if (mPreviewSource == PreviewSource.WEB && mWebPhotoBook != null && mWebPhotoBook.get(pageIndex * 2) == null && mWebPhotoBookPageSize > 20 && mWebPhotoBookPageSize % 2 == 1) {
                m_bg_page_left.setVisibility(View.VISIBLE);
                m_bg_page_right.setVisibility(View.VISIBLE);
                m_txt_page_left.setVisibility(View.VISIBLE);
                m_txt_page_right.setVisibility(View.VISIBLE);
                rightText = FPLocalize.getString(R.string.TXT_PAGE_INSIDE);
            } else {
                m_bg_page_left.setVisibility(View.VISIBLE);
                m_bg_page_right.setVisibility(View.VISIBLE);
                m_txt_page_left.setVisibility(View.VISIBLE);
                m_txt_page_right.setVisibility(View.VISIBLE);
                leftText = FPLocalize.getString(R.string.TXT_PAGE) + " " + (pageIndex * 2 - 2);
                rightText = FPLocalize.getString(R.string.TXT_PAGE_INSIDE);
            }
        } else if(pageIndex == m_PB_count){
            // Back cover: only the left title is set, and the page backgrounds are hidden.
            m_bg_page_left.setVisibility(View.INVISIBLE);
            m_bg_page_right.setVisibility(View.INVISIBLE);
            m_txt_page_left.setVisibility(View.VISIBLE);
            m_txt_page_right.setVisibility(View.VISIBLE);
            leftText = FPLocalize.getString(R.string.TXT_PAGE_BACK);
            rightText = "";
        }else {
            // The printed page number is the page index minus one, since index 0 is the cover and
            // index 1 the inside cover. Spread 3 shows pages 5 and 6 and labels them 4 and 5.
            m_bg_page_left.setVisibility(View.VISIBLE);
            m_bg_page_right.setVisibility(View.VISIBLE);
            m_txt_page_left.setVisibility(View.VISIBLE);
            m_txt_page_right.setVisibility(View.VISIBLE);
            leftText = FPLocalize.getString(R.string.TXT_PAGE) + " " + (2 * pageIndex - 2) ;
            rightText = FPLocalize.getString(R.string.TXT_PAGE) + " " + (2 * pageIndex - 1) ;
        }
        m_txt_page_left.setText(leftText);
        m_txt_page_right.setText(rightText);
        if(mCurlView != null){
            mCurlView.setPageTitles(leftText, rightText);
        }
    }

    /**
     * Clears every slot and its snapshot. Local slot views lose their loading listener, so they
     * stop calling back once they leave the slots.
     */
    private void resetCurlViews() {
        for (int i = 0; i < CURL_DATA_SIZE; i++) {
            mCurlDatas[i] = null;
            if (mCurlViews[i] != null) {
                if (mPreviewSource == PreviewSource.LOCAL) {
                    ((WDPageView) mCurlViews[i]).setPageLoadingListener(null);
                }
                mCurlViews[i] = null;
            }
        }
    }
    /**
     * Draws a page view into a new ARGB_8888 bitmap at 4 bytes per pixel: about 4.2 MB for an 864
     * x 1222 page, roughly 25 MB for six slots. An unmeasured view is measured, laid out at the
     * page size for the current mode and drawn. A measured view is drawn at its current bounds
     * into a bitmap sized from its layout params.
     */
    private Bitmap getCachedBmpOfView(View v) {

        Bitmap b = null;
        Canvas c;
        if(v == null){
            Log.e(TAG, "getCachedBmpOfView--->v==null!");
            return null;
        }

        final int width;
        final int height;

        if (!isLandscape && mDisplayMode_Portrait == MODE_PORTRAIT_LEFTINCENTER) {
            width = (int) pageW_port;
            height = (int) pageH_port;
        }else{
            width = mViewWidth;
            height = mViewHeight;
        }

        if(v.getMeasuredHeight() <= 0){
            int widthMeas;
            int heightMeas;

            widthMeas = width;
            heightMeas = height;

            v.measure(widthMeas, heightMeas);



            b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            c = new Canvas(b);
            v.layout(0, 0, width, height);
            v.draw(c);
        }else{
            b = Bitmap.createBitmap(v.getLayoutParams().width,v.getLayoutParams().height, Bitmap.Config.ARGB_8888);
            c = new Canvas(b);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            v.draw(c);
        }
        return b;
    }

    /**
     * Recomputes the layout with the stored menu popup state. Does nothing before onCreateView has
     * set the root view.
     */
    private void updateLayout(){
        if(m_rootView == null){
            Log.e(TAG, "return updateLayout--->m_rootView==null");
            return;
        }
        updateLayout(m_msg_menupopup);
    }

    /**
     * Removes this fragment's listeners from the real-view page views and from the local curl slot
     * views.
     */
    @Override
    protected void release() {
        if (mLeftPageView != null) {
            mLeftPageView.setPhotoBookListener(null);
        }
        if (mRightPageView != null) {
            mRightPageView.setPhotoBookListener(null);
        }
        if (mCurlViews != null && mCurlViews.length > 0) {
            for (View view : mCurlViews) {
                if (view == null) {
                    continue;
                }
                if (view instanceof WDPageView) {
                    ((WDPageView) view).setPageLoadingListener(null);
                }
            }
        }
    }

    /**
     * Computes page size, margins and the positions of the real view and curl view from the root
     * size. It then re-snapshots the current spread and refreshes the titles. Portrait shows one
     * page of a two-page spread with the other page off screen; landscape shows both pages side by
     * side.
     */
    private void updateLayout(MSGOBJ_MENUPOPUP msg_menupopup) {
        pageW = 0;
        pageH = 0;
        deskW = m_rootView.getWidth();
        deskH = m_rootView.getHeight();

        // Both sizes zero means the root has not been laid out yet; the size observers call this
        // method again later.
        if (Float.compare(deskW,0)==0 && Float.compare(deskH,0)==0) {
            Log.e(TAG, "-------------------------updateLayout---return-----------------------------");
            return;
        }

        // Before any page size has been computed, orientation comes from the desk shape rather
        // than the configuration.
        if(Float.compare(pageW_land,0)==0 && Float.compare(pageH_land,0)==0){
            if(Float.compare(pageW_port,0)==0 && Float.compare(pageH_port,0)==0){
                isLandscape = ((deskW > deskH) ? true : false);
            }
        }

        // The portrait branch runs unless the portrait display mode is left-in-centre.
        if (!isLandscape && mDisplayMode_Portrait!=MODE_PORTRAIT_LEFTINCENTER) {
            Log.i(TAG, "-------------------------updateLayout---Portrait-----------------------------");
            // Portrait example: a 1080-pixel desk with MARGIN_LEFT 0.1 gives 108-pixel margins and
            // an 864-pixel page, with pageH = 864 * mPageRatio.
            margin_left = MARGIN_LEFT * deskW;
            margin_right = margin_left;

            pageW = deskW  - margin_left - margin_right;

            pageH = pageW * mPageRatio;

            pageW_port=pageW;
            pageH_port=pageH;

            // When coming from landscape, portrait centres whichever side m_bIsLeftPage names.
            if (mScreenMode==MODE_LANDSCAPE) {
                if (m_bIsLeftPage) {
                    mScreenMode=MODE_PORTRAIT_LEFTINCENTER;
                }else {
                    mScreenMode=MODE_PORTRAIT_RIGHTINCENTER;
                }
            }

            // Centres the page vertically above the menu. With no action bar, menu height 0, deskH
            // 1600 and pageH 1000, margin_bottom = (1600 - 1000) / 2 = 300. When the menu reaches
            // beyond the screen, the gap above the menu is fixed at BOTTOM_GAP instead.
            if (m_context.getSupportActionBar().isShowing()) {
                if (msg_menupopup.bBeyondScreeen) {
                    margin_bottom = msg_menupopup.newMenuHeight + BOTTOM_GAP;
                }else {
                    margin_bottom = msg_menupopup.newMenuHeight + (deskH - msg_menupopup.newMenuHeight - pageH - newheightActionBar) / 2;
                }
            }else {
                if (msg_menupopup.bBeyondScreeen) {
                    margin_bottom = msg_menupopup.newMenuHeight + BOTTOM_GAP;
                }else {
                    margin_bottom = msg_menupopup.newMenuHeight + (deskH - msg_menupopup.newMenuHeight - pageH) / 2;
                }
            }

            // The curl view gets the same horizontal offsets as the real view below: in
            // right-in-centre mode its first margin is margin_left - pageW. Its top margin is
            // margin_bottom minus the menu height (plus the action bar), which in the centred case
            // equals the space above the page.
            if (m_context.getSupportActionBar().isShowing()) {
                int top = CommonUtils.mathRound2Int(margin_bottom - msg_menupopup.newMenuHeight + newheightActionBar);
                int hProtraitCurlH = (int) (deskH - msg_menupopup.newMenuHeight -newheightActionBar );

                FrameLayout.LayoutParams lpCurl = new FrameLayout.LayoutParams((int)  (pageW*2 + margin_left + margin_right), hProtraitCurlH);
                lpCurl.gravity = Gravity.BOTTOM;

                int left = 0;
                int right = 0;
                if (mScreenMode==MODE_PORTRAIT_RIGHTINCENTER) {
                    left = (int) margin_left;
                    right = (int) (margin_left - pageW);
                }else if (mScreenMode==MODE_PORTRAIT_LEFTINCENTER) {
                    left = (int) (margin_left - pageW);
                    right = (int) margin_left;
                }
                mCurlView.setMargins(right,top, left, CommonUtils.mathRound2Int(margin_bottom));
            }else {
                int top = CommonUtils.mathRound2Int(margin_bottom - msg_menupopup.newMenuHeight);
                int hProtraitCurlH = (int) (deskH - msg_menupopup.newMenuHeight);

                FrameLayout.LayoutParams lpCurl = new FrameLayout.LayoutParams((int)  (pageW*2 + margin_left + margin_right), hProtraitCurlH);
                lpCurl.gravity = Gravity.BOTTOM;

                int left = 0;
                int right = 0;
                if (mScreenMode==MODE_PORTRAIT_RIGHTINCENTER) {
                    left = (int) margin_left;
                    right = (int) (margin_left - pageW);
                }else if (mScreenMode==MODE_PORTRAIT_LEFTINCENTER) {

                    left = (int) (margin_left - pageW);
                    right = (int) margin_left;
                }
                mCurlView.setMargins(right,top, left, CommonUtils.mathRound2Int(margin_bottom));
            }

            // The real view is two pages wide and bottom-aligned, and a negative margin of
            // margin_left - pageW pushes one page off screen. In right-in-centre mode with margin
            // 108 and page 864, leftMargin is -756, so the right page spans 108 to 972 on a
            // 1080-pixel desk.
            FrameLayout.LayoutParams lpCurl = new FrameLayout.LayoutParams((int) (pageW * 2), (int) pageH);
            lpCurl.gravity = Gravity.BOTTOM;
            if (mScreenMode==MODE_PORTRAIT_RIGHTINCENTER) {
                lpCurl.rightMargin = (int) margin_right;
                lpCurl.leftMargin = (int) (margin_left-pageW);
            }else if (mScreenMode==MODE_PORTRAIT_LEFTINCENTER) {
                lpCurl.leftMargin = (int) margin_left;
                lpCurl.rightMargin = (int) (margin_left+pageW);
            }
            lpCurl.bottomMargin = CommonUtils.mathRound2Int(margin_bottom);
            ((ViewGroup) m_rootView).updateViewLayout(mRealView, lpCurl);

        } else {
            Log.i(TAG, "-------------------------updateLayout---Landscape-----------------------------");
             msg_animationMode = -1;
            // -1 matches neither direction, so after a landscape layout the next
            // pageScrollAnimator call animates unless one is already running.
            mScreenMode = MODE_LANDSCAPE;

            margin_left = MARGIN_LEFT * deskW;
            margin_right = margin_left;

			// Landscape example: a 1920-pixel desk gives 192-pixel margins and pages of (1920 -
			// 384) / 2 = 768 px.
			pageW=(deskW  - margin_left - margin_right)/2;
			pageH=pageW * mPageRatio;

            pageW_land=pageW;
            pageH_land=pageH;

            if (m_bIsLeftPage) {
                if (mDisplayMode == MODE_LANDSCAPE) {
                     margin_left = (int) margin_left+pageW/2;
                     margin_right = (int) margin_right-pageW/2;
                }

            }else {
                if (mDisplayMode == MODE_LANDSCAPE) {
                     margin_left = (int) margin_left-pageW/2;
                     margin_right = (int) margin_right+pageW/2;
                }
            }

            // Same vertical placement as in portrait, using the landscape page height.
            if (m_context.getSupportActionBar().isShowing()) {
                if (msg_menupopup.bBeyondScreeen) {
                    margin_bottom = msg_menupopup.newMenuHeight + BOTTOM_GAP;
                } else {
                    margin_bottom = msg_menupopup.newMenuHeight + (deskH - msg_menupopup.newMenuHeight - pageH - newheightActionBar) / 2;
                }
            } else {
                if (msg_menupopup.bBeyondScreeen) {
                    margin_bottom = msg_menupopup.newMenuHeight + BOTTOM_GAP;
                } else {
                    margin_bottom = msg_menupopup.newMenuHeight + (deskH - msg_menupopup.newMenuHeight - pageH) / 2;
                }
            }
	       	// At the cover only the right page shows, so the spread moves left by half a page to
	       	// centre it. With margin 192 and page 768, the real view starts at -192 and the right
	       	// page spans 576 to 1344, centred on 960 of a 1920-pixel desk. The back cover moves
	       	// right by the same amount to centre its left page.
	       	if (!m_isDirectFlip) {

	               if (m_PB_curIndex==0) {
	                   margin_left = margin_left - pageW / 2;
	                   margin_right = margin_right + pageW / 2;
	               }else if (m_PB_curIndex==m_PB_count) {
	                   margin_left = margin_left + pageW / 2;
	                   margin_right = margin_right - pageW / 2;
	               }
			}

            if (m_isDirectFlip) {
                m_isDirectFlip = false;
            }

            // Curl view margins come straight from margin_left and margin_right, and the top
            // margin again equals the space above the page.
            if (m_context.getSupportActionBar().isShowing()) {
                FrameLayout.LayoutParams lpCurl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                lpCurl.gravity = Gravity.LEFT | Gravity.BOTTOM;

                int top = CommonUtils.mathRound2Int(margin_bottom - msg_menupopup.newMenuHeight + newheightActionBar );
                mCurlView.setMargins(margin_left,top, margin_right , CommonUtils.mathRound2Int(margin_bottom));

            } else {
                FrameLayout.LayoutParams lpCurl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                lpCurl.gravity =  Gravity.LEFT | Gravity.BOTTOM;

                int top = CommonUtils.mathRound2Int(margin_bottom - msg_menupopup.newMenuHeight);
                mCurlView.setMargins(margin_left, top, margin_right,CommonUtils.mathRound2Int(margin_bottom));

            }

            //landscape 需要自己设置margin
            FrameLayout.LayoutParams lpCurl = new FrameLayout.LayoutParams((int) (2 * pageW), (int) (pageH + m_txt_page_left.getMeasuredHeight()));
            // The real view is two pages wide and one page plus the title row high. Its bottom
            // margin is lowered by the title height, so its top edge sits pageH above
            // margin_bottom and the titles hang below the pages.
            lpCurl.gravity = Gravity.LEFT | Gravity.BOTTOM;

            lpCurl.leftMargin = (int) margin_left;
            lpCurl.bottomMargin =CommonUtils.mathRound2Int(margin_bottom)-m_txt_page_left.getMeasuredHeight();
            ((ViewGroup) m_rootView).updateViewLayout(mRealView, lpCurl);


            // Only on the cover of a hard-cover local book: the spine layout is one page in size
            // and holds fakePageView. scaledParam turns the DragAdapter design widths into pixels
            // by dividing pageW by the spine slot width.
            if(isShowSpine(m_PB_curIndex) && fakePageView != null){
                if(mSpineLayout.getChildCount()> 0){
                    mSpineLayout.removeAllViews();
                }

                //spine layout
                float scaledParam = 0;

                if(isSquare()){
                    scaledParam = pageW / DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE;

                    FrameLayout.LayoutParams lp_bg = (FrameLayout.LayoutParams) mSpineLayout.getLayoutParams();;

                    lp_bg.width = (int) pageW;
                    lp_bg.height = (int) (pageH);
                    lp_bg.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

                    lp_bg.leftMargin = (int) (-scaledParam * (DragAdapter.COVER_BG_FRONT_DIFF_LEFTMARGIN_ALIGNCENTER_SQUARE + 25));
                    lp_bg.bottomMargin =  CommonUtils.mathRound2Int(margin_bottom-DragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN_SQUARE+DragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN_SQUARE);

                    mSpineLayout.setLayoutParams(lp_bg);
                }else{
                    // For non-square books, updateBGValue runs with the page width before the
                    // DragAdapter values are read; setBgCoverVisibility keeps the same order.
                    DimensionHelper.getInstance().updateBGValue(false,(int) pageW, false);
                    scaledParam = pageW / DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH;

                    FrameLayout.LayoutParams lp_bg = (FrameLayout.LayoutParams) mSpineLayout.getLayoutParams();;

                    lp_bg.width = (int) (pageW);
                    lp_bg.height = (int) (pageH);
                    lp_bg.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

                    lp_bg.leftMargin = (int) (4 - scaledParam * (DragAdapter.COVER_BG_FRONT_DIFF_LEFTMARGIN_ALIGNCENTER + 24));
                    lp_bg.bottomMargin =  CommonUtils.mathRound2Int(margin_bottom-DragAdapter.COVER_BG_FRONT_BOTTOMMARGIN+DragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN);

                    mSpineLayout.setLayoutParams(lp_bg);
                }

                mSpineLayout.addView(fakePageView);
            }
            // Cover art is placed only after margin_bottom and pageW are final for this layout.
            setBgCoverVisibility();
        }

        // Set before snapshots are taken, because the view lookups and getCachedBmpOfView size
        // pages from these values.
        mViewWidth = (int)pageW;
        mViewHeight = (int)pageH;
        initCurlViews(m_PB_curIndex);

        boolean bIsInEditReview = bNeedInitRealView;

        // After the first launch, a pending real-view rebuild from an orientation change runs once
        // here. In portrait, when the back cover shows its right side, the view then scrolls by
        // half its width to centre the left page.
        if(!m_bFirstLaunch && bIsInEditReview ) {
            initRealView(m_rootView);

            bNeedInitRealView = false;

            if (!isLandscape && mDisplayMode_Portrait != MODE_PORTRAIT_LEFTINCENTER) {
                if (m_PB_curIndex == m_PB_count && !m_bIsLeftPage) {
                    pageScrollAnimator(0.5f);
                    mScreenMode = MODE_PORTRAIT_LEFTINCENTER;
                    m_bIsLeftPage = true;
                }
            }
        }

        // The first successful layout jumps to INIT_PAGE and clears m_bFirstLaunch, so later
        // layouts keep the current spread.
        if(m_bFirstLaunch && !m_bJumpFromUpload){
            initPageToIndex(INIT_PAGE);
            if(m_bFirstLaunch)
                m_bFirstLaunch = false;
        }

        updateTitleAndBgByPageIndex(m_PB_curIndex);
    }

    /**
     * Jumps straight to spread index: it sets the index, rebuilds the real view and snapshots, and
     * points the curl view at curl page 0 for the cover or 2 otherwise.
     */
    private void initPageToIndex(int index){
        Log.e(TAG, "initPageToIndex--->index = " +index);

        setIndexOfBook(index);
        initRealView(m_rootView);
        initCurlViews(m_PB_curIndex);
        mCurlView.setCurrentIndex(m_PB_curIndex == 0 ? 0 : 2);
    }

    /**
     * Places the cover or page background images for the current spread using pageW, mPageRatio
     * and margin_bottom from the latest layout, so it must run after updateLayout. Returns early
     * once the fragment is detached.
     */
    private void setBgCoverVisibility(){
        if (m_context==null) {
            return;
        }

        float scaledSlotParam = 0;
        float slotWidth = 0;
        float slotHeight = 0;
        FrameLayout.LayoutParams lp_bg;
        if (m_PB_curIndex==0) {
            m_bg_cover.setVisibility(View.VISIBLE);
            if(isShowSpine(m_PB_curIndex))
                mSpineLayout.setVisibility(View.VISIBLE);

            // Cover with spine: the background image includes the spine, and its size and offsets
            // are DragAdapter design values scaled by pageW over the spine slot width.
            if(isShowSpine(m_PB_curIndex)) {
                if(isSquare()){
                    m_bg_cover.setImageResource(R.drawable.page_cover_front_bg_withspine_square);
                    scaledSlotParam = pageW / DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE;
                    slotWidth = DragAdapter.COVER_BG_FRONT_SPINE_WIDTH_SQUARE;
                    slotHeight = DragAdapter.COVER_BG_FRONT_SPINE_HEIGHT_SQUARE;

                    // The scaled width and height are reduced by 2 dp and 3 dp.
                    float coverBgWidth = (int) (slotWidth * scaledSlotParam - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2));
                    float coverBgHeight = (int) (slotHeight * scaledSlotParam - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 3));

                    lp_bg = new FrameLayout.LayoutParams((int) (coverBgWidth), (int) (coverBgHeight));
                    lp_bg.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

                    lp_bg.leftMargin = (int) (4 - scaledSlotParam * DragAdapter.COVER_BG_FRONT_DIFF_LEFTMARGIN_ALIGNCENTER_SQUARE);
                    lp_bg.bottomMargin =  CommonUtils.mathRound2Int(margin_bottom-DragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN_SQUARE*scaledSlotParam);

                    m_bg_cover.setLayoutParams(lp_bg);
                }else{
                    DimensionHelper.getInstance().updateBGValue(false,(int) pageW, false);
                    m_bg_cover.setImageResource(R.drawable.page_cover_front_bg_withspine);
                    scaledSlotParam = pageW / DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH;
                    slotWidth = DragAdapter.COVER_BG_FRONT_SPINE_WIDTH;
                    slotHeight = DragAdapter.COVER_BG_FRONT_SPINE_HEIGHT;

                    float coverBgWidth = (int) (slotWidth * scaledSlotParam - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2));
                    float coverBgHeight = (int) (slotHeight * scaledSlotParam);

                    lp_bg = new FrameLayout.LayoutParams((int) (coverBgWidth), (int) (coverBgHeight));
                    lp_bg.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

                    lp_bg.leftMargin = (int) (4 - scaledSlotParam * DragAdapter.COVER_BG_FRONT_DIFF_LEFTMARGIN_ALIGNCENTER);
                    lp_bg.bottomMargin =  CommonUtils.mathRound2Int(margin_bottom-DragAdapter.COVER_BG_FRONT_BOTTOMMARGIN*scaledSlotParam);

                    m_bg_cover.setLayoutParams(lp_bg);
                }

            }else{
                // Without a spine, the front cover image is chosen by page width and shape. It is
                // sized as the page plus the DragAdapter front margins, 4 dp narrower.
                m_bg_cover.setImageResource(DimensionHelper.getInstance().getDrawableID(m_context, "page_cover_front_bg", (int) pageW, isSquare()));

                slotWidth = pageW + DragAdapter.COVER_BG_FRONT_LEFTMARGIN + DragAdapter.COVER_BG_FRONT_RIGHTMARGIN;
                slotHeight = pageW * mPageRatio + DragAdapter.COVER_BG_FRONT_TOPMARGIN + DragAdapter.COVER_BG_FRONT_BOTTOMMARGIN;

                float coverBgWidth = (int) (slotWidth - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 4));
                float coverBgHeight = (int) (slotHeight);

                lp_bg = new FrameLayout.LayoutParams((int) (coverBgWidth), (int) (coverBgHeight));
                lp_bg.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

                lp_bg.leftMargin = (4);
                lp_bg.bottomMargin =  CommonUtils.mathRound2Int(margin_bottom-DragAdapter.COVER_BG_FRONT_BOTTOMMARGIN);

                m_bg_cover.setLayoutParams(lp_bg);
            }
        }else if(m_PB_curIndex == (getPageCount()-1)/2 && getPageCount()%2 ==1 || m_PB_curIndex == m_PB_count && getPageCount()%2 ==0) {
            m_bg_cover.setVisibility(View.VISIBLE);
            mSpineLayout.setVisibility(View.GONE);
            m_bg_cover.setImageResource(DimensionHelper.getInstance().getDrawableID(m_context, "page_cover_rear_bg", (int) pageW, isSquare()));

            slotWidth = pageW + DragAdapter.COVER_BG_FRONT_LEFTMARGIN + DragAdapter.COVER_BG_FRONT_RIGHTMARGIN;
            slotHeight = pageW * mPageRatio + DragAdapter.COVER_BG_FRONT_TOPMARGIN + DragAdapter.COVER_BG_FRONT_BOTTOMMARGIN;

            float coverBgWidth = (int) (slotWidth);
            float coverBgHeight = (int) (slotHeight);

            lp_bg = new FrameLayout.LayoutParams((int) (coverBgWidth), (int) (coverBgHeight));
            lp_bg.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

            lp_bg.bottomMargin =  CommonUtils.mathRound2Int(margin_bottom-DragAdapter.COVER_BG_REAR_BOTTOMMARGIN);

            m_bg_cover.setLayoutParams(lp_bg);

        }else{
            // Middle spreads hide the cover art and spine, and size both page backgrounds from the
            // page width.
            m_bg_cover.setVisibility(View.GONE);
            mSpineLayout.setVisibility(View.GONE);

            // The bottom border is 1 dp, or 3 dp on screens of density 1.5 or less and on tablets
            // whose reported screen size is above 7.
            int bottomBorderHeight = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1);  // 1dp
            if (metrics.density <= 1.5f || (PurpleRainApp.getLastInstance().isPossibleTabletDevice() && PurpleRainApp.getLastInstance().getTabletScreenSize() > 7)) {
                bottomBorderHeight += CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2);  // 2dp
            }

            lp_bg = new FrameLayout.LayoutParams((int) (pageW), (int) (pageW*mPageRatio+DragAdapter.PAGE_BG_BOTTOMMARGIN));
            lp_bg.gravity = Gravity.BOTTOM;

            // Since pageH is pageW * mPageRatio, this works out to roughly title height + border -
            // PAGE_BG_BOTTOMMARGIN. The image is PAGE_BG_BOTTOMMARGIN taller than the page, and
            // this margin offsets that extra height against the title row.
            lp_bg.bottomMargin = -1 * (CommonUtils.mathRound2Int(pageW*mPageRatio+DragAdapter.PAGE_BG_BOTTOMMARGIN) - CommonUtils.mathRound2Int(pageH) - m_txt_page_left.getMeasuredHeight())+ bottomBorderHeight;
            m_bg_page_left.setLayoutParams(lp_bg);
            m_bg_page_left.setImageResource(DimensionHelper.getInstance().getDrawableID(m_context, "page_bg_left", (int) pageW, isSquare()));

            lp_bg = new FrameLayout.LayoutParams((int) (pageW), (int) (pageW*mPageRatio+DragAdapter.PAGE_BG_BOTTOMMARGIN));
            lp_bg.gravity = Gravity.BOTTOM;

            lp_bg.bottomMargin = -1 * (CommonUtils.mathRound2Int(pageW*mPageRatio+DragAdapter.PAGE_BG_BOTTOMMARGIN) - CommonUtils.mathRound2Int(pageH) - m_txt_page_left.getMeasuredHeight())+ bottomBorderHeight;
            m_bg_page_right.setLayoutParams(lp_bg);
            m_bg_page_right.setImageResource(DimensionHelper.getInstance().getDrawableID(m_context, "page_bg_right", (int) pageW, isSquare()));
        }
    }

    private void pageScrollAnimator(float mult) {
        pageScrollAnimator(mult, null);
    }

    /**
     * The curl view is concealed by showing the blank layer over it, not by changing the curl
     * view's own visibility.
     */
    private void hideCurlView(boolean bToHide) {
        if (bToHide) {
            mBlankView.setVisibility(View.VISIBLE);
        } else {
            mBlankView.setVisibility(View.GONE);
        }
    }

    /**
     * Finishes a page-scroll animation: sets the screen mode for the newly centred side, lays out
     * in that mode, clears the translation, then notifies and drops the one-shot listener.
     */
    private void do_PROC_MSG_ANIMATOR_SCROLL(android.os.Message msg){
        // 执行动作之前，先设置好正确的页面模式
        if (msg_animationMode == ANIMATION_R2L) {
            mScreenMode = MODE_PORTRAIT_RIGHTINCENTER;
        } else if (msg_animationMode == ANIMATION_L2R) {
            mScreenMode = MODE_PORTRAIT_LEFTINCENTER;
        }

        // The layout for the new mode is in place before the translation is cleared, so the view
        // stays where the slide left it.
        updateLayout();

        // restore view status:  visibility & position
        mRealView.clearAnimation();

        if(m_animationListener_Scroll != null) {
            m_animationListener_Scroll.OnAnimationEnd();
            m_animationListener_Scroll = null;
        }
    }

    /**
     * Slides the real view sideways by mult times its own width over 200 ms. The view is 2 * pageW
     * wide, so 0.5 moves it one page (864 px for an 864-pixel page) and 0.25 moves it half a page.
     * A positive mult centres the left page; a negative mult centres the right page.
     */
    private void pageScrollAnimator(final float mult, IWDAnimationListener listener) {
        // A request made while an animation runs is dropped, along with its listener.
        if (bIsAnimation) {
            Log.e(TAG, "pageScrollAnimator return--->bIsAnimation = "+bIsAnimation+", isLandscape = "+isLandscape);
            return;
        }

        int animMode = 0;

        if (mult > 0) { // 效果从左向右翻页
            m_bIsLeftPage = true;
            animMode = ANIMATION_L2R;
        } else {  // 效果从右向左翻页
            m_bIsLeftPage = false;
            animMode = ANIMATION_R2L;
        }

        // A request in the same direction as the last animation is dropped.
        if (animMode == msg_animationMode) {
            Log.e(TAG, "pageScrollAnimator--->need not animation!");
            return;
        }

        msg_animationMode = animMode;
        m_animationListener_Scroll = listener;
        ViewAnimation.doTranslateAnimation(mRealView, 200, true,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, mult,
                Animation.RELATIVE_TO_SELF, 0.f,
                Animation.RELATIVE_TO_SELF, 0.f,
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // While the view slides, touch on both page views is off and the blank
                        // layer covers the curl view.
                        bIsAnimation=true;
                        hideCurlView(true);
                        if(mRightPageView!=null){
                            mRightPageView.enableTouch(false);
                        }
                        if(mLeftPageView!=null){
                            mLeftPageView.enableTouch(false);
                        }

                        // 通报动画开始
                        if(m_animationListener_Scroll != null){
                            m_animationListener_Scroll.OnAnimationStart();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        Log.d(TAG, "pageScrollAnimator--->onAnimationEnd");
                        // The scroll message carries the direction in arg1 but is handled directly
                        // rather than sent, so the layout is final before touch is re-enabled.
                        android.os.Message msg = android.os.Message.obtain(handler, MSG_ANIMATOR_SCROLL, msg_animationMode, 0);
                        do_PROC_MSG_ANIMATOR_SCROLL(msg);
                        bIsAnimation = false;
                        if(mRightPageView!=null){
                            mRightPageView.enableTouch(true);
                        }
                        if(mLeftPageView!=null){
                            mLeftPageView.enableTouch(true);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                }
        );
    }

    private void doFrontRearAutoScroll() {

        // At the cover spread this centres the right page, at the back cover the left page.
        // mScreenMode and m_bIsLeftPage change at once; the layout follows when the animation
        // ends.
        if (m_PB_curIndex==0) {
            pageScrollAnimator(-0.5f);
            mScreenMode = MODE_PORTRAIT_RIGHTINCENTER;
            m_bIsLeftPage = false;
        }

        if (m_PB_curIndex==m_PB_count) {
            pageScrollAnimator(0.5f);
            mScreenMode = MODE_PORTRAIT_LEFTINCENTER;
            m_bIsLeftPage = true;
        }

    }

    /**
     * Returns a horizontally mirrored copy: scaling y by -1 and then rotating 180 degrees maps (x,
     * y) to (-x, y). Returns null for a null input or when the copy cannot be made.
     */
    private Bitmap getBitmapFlipper(Bitmap bitmap) {
        if (null == bitmap) {
            return null;
        }
        try {

            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            Matrix matrix = new Matrix();
            matrix.postScale(1, -1);
            matrix.postRotate(-180);
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

            final Canvas canvas = new Canvas(resizedBitmap);

            canvas.drawBitmap(resizedBitmap, new Rect(0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight()), new Rect(0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight()), null);

            return resizedBitmap;
        } catch (Exception ex) {
            ex.printStackTrace();;
            return null;
        }
    }

    /**
     * use for check whether show progress bar.
     *
     * @param view
     */
    private boolean getProgressBarVisibility(View view) {
        // True only for a web page view that reports loading while its image view has no bitmap
        // yet. Local views and null give false.
        boolean visible = false;
        if (view != null && mPreviewSource == PreviewSource.WEB && view instanceof WDWebPageView) {
            boolean hasBitmap = false;
            if (((WDWebPageView) view).getPageImageView() != null && ((WDWebPageView) view).getPageImageView().getDrawable() != null && ((WDWebPageView) view).getPageImageView().getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) ((WDWebPageView) view).getPageImageView().getDrawable()).getBitmap() != null) {
                hasBitmap = true;
            }
            visible = ((WDWebPageView) view).isLoading() && !hasBitmap;
        }
        return visible;
    }

    /**
     * Called when a web page image finishes or fails to load. It hides the progress bar for the
     * view's side (tag set by initRealView, only while attached) and retakes that slot's snapshot.
     * It also re-points the curl view when the page belongs to the current spread.
     */
    private void updateCurlView(WDWebPageView pageView) {
        if ("left".equals(pageView.getTag()) && pageView.getParent() != null) {
            mPbLeft.setVisibility(View.GONE);
        } else if ("right".equals(pageView.getTag()) && pageView.getParent() != null) {
            mPbRight.setVisibility(View.GONE);
        }

        for (int i = 0; i < mCurlViews.length; i++) {
            if (pageView == mCurlViews[i]) {
                mCurlDatas[i] = getCachedBmpOfView(mCurlViews[i]);
                Log.d(TAG, "onImageLoadingComplete: mCurlDatas[" + i + "] == " + mCurlDatas[i] + "  view = " + pageView);
                break;
            }
        }
        // Maps a page index to its spread the way initRealView lays pages out. Page 5 is odd, so
        // 5/2 + 1 = spread 3 (left page); page 6 gives 6/2 = spread 3 (right page).
        int loadIndex = pageView.getIndex() / 2;
        if (pageView.getIndex() % 2 == 1) {
            loadIndex += 1;
        }
        // Pages of other spreads stop here, except pages of spread 0, which always re-point the
        // curl view.
        if (Math.abs(loadIndex - m_PB_curIndex) >= 1 && loadIndex != 0) {
            Log.e(TAG, "onImageLoadingComplete--->index_loading != m_PB_curIndex, load = " + loadIndex + ", " +
                    "current = " + m_PB_curIndex);
            return;
        }

        mCurlView.setCurrentIndex(m_PB_curIndex == 0 ? 0 : 2);
    }

    // 图片加载完毕刷新view
    private void updateCurlView(WDPageView pageView) {
        // Takes the snapshot from the page view itself and does not redraw the curl view;
        // refreshCurlView below also redraws.
        for (int i = 0; i < mCurlViews.length; i++) {
            if (pageView == mCurlViews[i]) {
                mCurlDatas[i] = pageView.getCachedBmpOfView();
                break;
            }
        }
    }

    // re-captures the page bitmap and re-renders the curl view
    private void refreshCurlView(WDPageView pageView) {
        // Retakes the slot's snapshot, then asks the curl view to reload its pages and render. A
        // view that is in no slot is ignored.
        for (int i = 0; i < mCurlViews.length; i++) {
            if (pageView == mCurlViews[i]) {
                mCurlDatas[i] = pageView.getCachedBmpOfView();
                Log.d(TAG, "LoadingComplete--->pageindex = "+((WDPageView) mCurlViews[i]).getPageIndex()+", i = "+i);
                mCurlView.updatePages();
                mCurlView.Render();
                return;
            }
        }
    }

    /**
     * Stores the spread index and forwards it to the curl view when there is one; before
     * onCreateView only the field is set.
     */
    public void setIndexOfBook(int index) {
        m_PB_curIndex = index;
        if(mCurlView == null) {
            Log.e(TAG, "setIndexOfBook--->mCurlView==null!");
            return;
        }

        mCurlView.setIndexOfBook(index);
    }

    /**
     * Stores the spread count and forwards it to the curl view when there is one.
     */
    public void setCountOfBook(int count) {
        m_PB_count = count;
        if(mCurlView == null) {
            Log.e(TAG, "setCountOfBook--->mCurlView==null!");
            return;
        }
        mCurlView.setCountOfBook(count);
    }

    @Override
    public void onPageLayoutDeleted(ArrayList<WDPage> listPageLayoutOfDeletedPages) {
    }

    /**
     * Ratio of the current book from DimensionHelper, whereas mPageRatio may come from a specific
     * or a web book.
     */
    private float getPageRatio() {
        return DimensionHelper.getInstance().getCurrentBookPageRatio();
    }

    /**
     * The spine is drawn only on spread 0 of a local hard-cover book.
     */
    private boolean isShowSpine(int currentPageIndex){
        return currentPageIndex == 0 && mPreviewSource == PreviewSource.LOCAL && !isSoftCover;
    }

    /**
     * A local book is asked directly (false while mPhotoBook is null); web previews use the
     * is_purchased_book_square argument.
     */
    private boolean isSquare() {
        if (mPreviewSource == PreviewSource.LOCAL) {
            if (mPhotoBook != null) {
                return mPhotoBook.isSquare();
            }
        }
        if (mPreviewSource == PreviewSource.WEB) {
            return isPurchasedBookSquare;
        }
        return false;
    }

    /**
     * Touch handling per page container. A press that lifts within 10 dp and 150 ms is a tap and
     * queues MSG_TAP after the double-tap timeout. In left-in-centre display mode, a drag beyond
     * 10 dp is forwarded to the curl view, so the page can be curled by dragging on it.
     */
    private class PageTouchListener extends Handler implements View.OnTouchListener{
        private static final int  MSG_TAP= 0;

        private long lastDownEventTime = 0;
        private MotionEvent currentDownEvent, previousUpEvent;
        private float lastX = 0, lastY = 0;
        private boolean downPressed = false;
        private boolean considerDoubleTapped = false;
        private long lastTappedTime = 0;
        private GestureDetector detector = new GestureDetector(getActivity(), new MyGestureListener());
        private int mDoubleTapSlopSquare = 10000; //the squared maximum distance in pixels between the second tap's touch point and the first tap's touch point

        public PageTouchListener() {
        }

        @Override
        public void handleMessage(Message msg) {

            // MSG_TAP arrives when no second tap came in time. It only records the time, and
            // leaves it unchanged within 600 ms of the last recorded tap.
            switch (msg.what) {
                case MSG_TAP:
                    if(currentDownEvent!=null){
                        final long tempLastTappedTime = System.currentTimeMillis() - lastTappedTime;
                        if(tempLastTappedTime < 600) break;
                        lastTappedTime = System.currentTimeMillis();
                    }
                    break;
            }

            super.handleMessage(msg);
        }

        /**
         * A second down is a double tap when it follows the first up by 40 ms up to the double-tap
         * timeout and lies within 100 px of the first down (squared distance under 10000). An
         * offset of 60 x 80 px gives exactly 10000 and is rejected.
         */
        private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {
            final long deltaTime = secondDown.getEventTime() - firstUp.getEventTime();
            if (deltaTime > DOUBLE_TAP_TIMEOUT || deltaTime < DOUBLE_TAP_MIN_TIME) {
                return false;
            }
            int deltaX = (int) firstDown.getX() - (int) secondDown.getX();
            int deltaY = (int) firstDown.getY() - (int) secondDown.getY();
            return (deltaX * deltaX + deltaY * deltaY < mDoubleTapSlopSquare);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.e(TAG, "page onTouch");
            ViewGroup group = (ViewGroup) v;

            //防止多指触控的时候多次响应
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                // A second finger cancels the press, so no tap is recognised and no synthetic down
                // is sent to the curl view.
                lastDownEventTime = 0;
                downPressed = false;
                return true;
            }
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                // A pending MSG_TAP means this down arrives within the double-tap window of a
                // previous tap.
                boolean isTapTimeOut = hasMessages(MSG_TAP); //exist "tap" sequence
                if (isTapTimeOut) {
                    removeMessages(MSG_TAP);
                }

                considerDoubleTapped = currentDownEvent != null && previousUpEvent != null && isTapTimeOut && isConsideredDoubleTap(currentDownEvent, previousUpEvent, event);

                if (currentDownEvent != null) {
                    currentDownEvent.recycle();
                }
                // The framework may reuse the event object after onTouch returns, so a private
                // copy is kept; the previous copy is recycled first.
                currentDownEvent = MotionEvent.obtain(event);
                lastDownEventTime = System.currentTimeMillis();
                lastX = event.getX();
                lastY = event.getY();
                downPressed = true;

                Log.d(TAG, String.format("Action:%s, downPressed:%s", "down", downPressed));
            } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                // 拷贝准确的DOWN up 事件
                if (spacing(lastX, lastY, event.getX(), event.getY()) < CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 10)) {

                    // An up within 10 dp of the down is a click. Its copy becomes previousUpEvent
                    // for the next double-tap check, and the event never reaches the curl view.
                    MotionEvent currentUpEvent = MotionEvent.obtain(event);

                    View childView = group.getChildAt(0);
                    if (childView != null) {
                        if (considerDoubleTapped) {
                            Log.d(TAG, String.format("Action1:%s, downPressed:%s, ", "up", downPressed));
                        } else {
                            // Only presses of 150 ms or less queue MSG_TAP; longer presses are
                            // logged and dropped.
                            if (System.currentTimeMillis()-lastDownEventTime<=TAP_TIMEOUT) {


                                Message tapMsg = Message.obtain();
                                tapMsg.what=MSG_TAP;

                                currentUpEvent = MotionEvent.obtain(event);
                                removeMessages(MSG_TAP );
                                sendEmptyMessageDelayed(MSG_TAP, DOUBLE_TAP_TIMEOUT);
                                lastDownEventTime=0;
                                downPressed=false;
                                Log.d(TAG, String.format("Action2:%s, downPressed:%s", "up", downPressed));
                            } else {

                                Log.d(TAG, String.format("Action4:%s, downPressed:%s", "up", downPressed));
                            }
                        }
                    }

                    if (previousUpEvent != null) {
                        previousUpEvent.recycle();
                    }
                    previousUpEvent = currentUpEvent;
                    considerDoubleTapped = false;
                    lastDownEventTime=0;
                    downPressed=false;
                    return true;
                }
            }


            // move so no tap or double tap event emit
            if (downPressed && spacing(lastX, lastY, event.getX(), event.getY()) < CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 10)) {
                // Moves within 10 dp of the down point are consumed, so small jitter neither ends
                // the press nor starts a curl.
                return true;
            }

            // Drags are forwarded to the curl view only in left-in-centre display mode.
            if (mDisplayMode == MODE_PORTRAIT_LEFTINCENTER) {

                MotionEvent curlViewEvent = MotionEvent.obtain(event);

                float newX = 0;
                float newY = 0;

                int[] selfLoc = new int[2];
                int[] curlViewLoc = new int[2];
                v.getLocationOnScreen(selfLoc);
                mCurlView.getLocationOnScreen(curlViewLoc);

                // Converts from container coordinates to curl view coordinates by adding the
                // difference of their screen positions. A container at screen x 500, the curl view
                // at x 100 and an event at x 40 give x 440.
                newX = selfLoc[0] - curlViewLoc[0] + curlViewEvent.getX();
                newY = selfLoc[1] - curlViewLoc[1] + curlViewEvent.getY();

                curlViewEvent.setLocation(newX, newY);

                // The first forwarded event is preceded by a synthetic down at the same point. The
                // curl view therefore sees a gesture starting where the drag left the tap slop,
                // not at the original press.
                if (downPressed) {
                    hideCurlView(false);

                    // synthesize a down event for the curl view
                    MotionEvent ee = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 1, MotionEvent.ACTION_DOWN,
                            newX, newY, 0);

                    mCurlView.dispatchTouchEvent(ee);
                    ee.recycle();

                    downPressed = false;

                    Log.d(TAG, "onTouch--->action down! " + "m_bIsLeftPage = " + m_bIsLeftPage);
                }
                mCurlView.dispatchTouchEvent(curlViewEvent);

            }

            return true;
        }
    }

    /**
     * Runs when the curl surface changes size. It sets the screen mode, recomputes the layout and
     * rebuilds every page at the new size. On a later main-loop pass it then covers the curl view,
     * shows the real view and places the cover art.
     */
    private class MySizeChangeObserver implements CurlView.SizeChangedObserver {

        @Override
        public void onSizeChanged(int w, int h) {
            isLandscape = CommonUtils.isScreenLandScape(m_context);
            // Ignores a size whose shape disagrees with the screen orientation, such as a size
            // wider than tall while the screen reports portrait.
            if(isLandscape && w < h || !isLandscape && w > h) {
                Log.e(TAG, "CurlSizeChangedObserver--->Filtered, cause it is not real landscape");
                return;
            }
            if (isLandscape) { // landscape
                mScreenMode = MODE_LANDSCAPE;
            } else {
                // In portrait the cover spread centres its right page and the spread before the
                // back cover centres its left page. Other spreads keep the side named by
                // m_bIsLeftPage.
                if(m_PB_curIndex == 0) { //book front cover
                    mScreenMode = MODE_PORTRAIT_RIGHTINCENTER;
                } else if (m_PB_curIndex == m_PB_count - 1) {
                    mScreenMode = MODE_PORTRAIT_LEFTINCENTER;
                }else {
                    if (m_bIsLeftPage) {
                        mScreenMode = MODE_PORTRAIT_LEFTINCENTER;
                    } else {
                        mScreenMode = MODE_PORTRAIT_RIGHTINCENTER;
                    }
                }
            }

            WDPhotoBook wdPhotoBook = null;
            String bookName = null;
            String dimensionVersion = null;
            // Without a current book the exception is caught and only the logged values and
            // fDimensionVersion are left null; the layout goes on.
            try{
                wdPhotoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
                dimensionVersion = wdPhotoBook.getDimensionVersion();
                bookName = wdPhotoBook.getName();
            }catch(Exception ex){
                ex.printStackTrace();
            }
            Log.d(TAG, "book name = "+bookName +", dimensionVersion = "+dimensionVersion );
            DimensionHelper.getInstance().updateBGValue(isSquare(),(int) pageW);

            fDimensionVersion = dimensionVersion;

            // updateLayout must come first, so the new page size is in mViewWidth and mViewHeight
            // when doUIRefresh(true) drops the cache and rebuilds.
            updateLayout();

            doUIRefresh(true);
            updateTitleAndBgByPageIndex(m_PB_curIndex);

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


            if (w > h) {
                mCurlView.setViewMode(2);
            } else {
                mCurlView.setViewMode(2);
            }
        }
    }

    /*
     * update page dimension when the root view size changes
     */
    private class DeskRootSizeChangedOberser implements DeskRootView.RootSizeChangedObserver {
        /**
         * Lays out and rebuilds only while the curl view is not visible. Once
         * MySizeChangeObserver's posted step has made it visible, a root size change only hides
         * the real view.
         */
        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            Log.d(TAG, "DeskRootSizeChangedObserver onSizeChanged"
                    + "  width:" + w + " height:" + h + " oldw:" + oldw + " oldh:" + oldh);
            // Uses the same orientation filter and then the cover-style mode: right-in-centre in
            // portrait.
            if(mCurlView.getVisibility() != View.VISIBLE){
                isLandscape = CommonUtils.isScreenLandScape(m_context);
                if(isLandscape && w < h || !isLandscape && w > h) {
                    Log.e(TAG,"RootSizeChangedObserver--->Filter onSizeChanged, cause it is not real landscape");
                    return;
                }

                if (isLandscape) { // landscape
                    mScreenMode = MODE_LANDSCAPE;
                } else {
                    mScreenMode = MODE_PORTRAIT_RIGHTINCENTER;
                }

                updateLayout();
                doUIRefresh(true);
            }
            // The real view is hidden on every root size change; a later hideRealView(false) from
            // the curl or size callbacks shows it again.
            mRealView.setVisibility(View.GONE);
        }

    }

    /**
     * Each callback declines the gesture, either by returning false or by doing nothing.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final String DEBUG_TAG = "Gestures";

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2,
                               float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }
    }

    /**
     * Receives page events from the real view's local page views; most callbacks do nothing in the
     * preview.
     */
    private class WDPhotoBookListener implements IWDPhotoBookListener {

        /**
         * Callback method invoked to pass the currently clicked WDPageView
         *
         * @param pageView
         * @param view      The view inside WDPageView that is being clicked
         * @param singleTap
         * @param longTab
         */
        @Override
        public void onPageClicked(WDPageView pageView, View view, boolean singleTap, boolean longTab) {

        }

        public void setDirty(boolean val) {

        }

        @Override
        public void onShowMenuItems(WDPageView pageView, View view, List<WDConstants.MenuType> menuTypeStatus) {
        }

        @Override
        public void onPhotoSlotImageDeleted(WDPageView pageView, View view) {
        }

        @Override
        public void onPageLeftSwipe(WDPageView pageView) {
        }

        @Override
        public void onPageRightSwipe(WDPageView pageView) {
        }

        @Override
        public void onPageLongPressed(WDPageView pageView, View container) {
        }

        @Override
        public void onPhotoBookChanged(int changedPageIndex) {
            // Rebuilds everything after a book change and moves to the spread holding
            // changedPageIndex. Page 6 maps to spread 3 (right page 2*3), and page 7 to spread 4
            // (left page 2*4-1). The refresh flag makes cached page views refresh fully during the
            // rebuild.
            m_bNeedRefreshPageView = true;
            //reset photobook Data
            initPhotoBookDatas();

            //reset curl index
            setIndexOfBook(changedPageIndex / 2);
            if (changedPageIndex % 2 == 1) {
                setIndexOfBook((changedPageIndex / 2) + 1);
            }

            //reset real view && curl view
            initRealView(m_rootView);
            initCurlViews(m_PB_curIndex);
            mCurlView.setCurrentIndex(
                    m_PB_curIndex == 0 ? 0 :  2
            );
            m_bNeedRefreshPageView = false;
        }

        @Override
        public void onPageChanged(WDPageView pageView) {
            if (pageView == null) {
                Log.e(TAG, "onPageChanged--->pageView==null!");
                return;
            }

            // Odd page indices are left pages, matching the spread layout where the left page is
            // 2i-1.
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
        public boolean onSentimentClicked(WDPageView pageView, View container, WDGraphicSlot wdGraphicSlot) {
            return false;
        }

        @Override
        public boolean onCaptionClicked(WDPageView pageView, View container, WDCaptionSlot wdCaptionSlot) {
            return false;
        }

        @Override
        public boolean onShowMaximumWarningDialog(WDPageView pageView) {
            // Shows the page-limit dialog and returns true once the local book already has the
            // maximum number of internal pages. Otherwise returns false, including for web
            // previews.
            if (mPreviewSource == PreviewSource.LOCAL && mPhotoBook != null) {
                if (mPhotoBook.getInternalPageCount() >= DeveloperPreferences.pageMaxNum(isSquare())) {
                    WDPhotoBook.showMaximumWarningDialog(getActivity(), isSquare());
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onPageDoubleClicked(WDPageView wdPageView, View container) {
            // A mask-mode page keeps its size on double click; other pages toggle between enlarged
            // and normal.
            if (wdPageView != null && wdPageView.getWDPage() != null && wdPageView.getWDPage().isMaskMode()) {
                Log.e(TAG, "onPageDoubleClicked: page is mask mode, need not shrink or enlarge");
                return;
            }

            wdPageView.doEnlargeShrink();
        }
    }

    /**
     * Attached to page views created for curl slots. When a local page has finished loading, its
     * slot bitmap is retaken and the curl view redrawn.
     */
    public class CurlPageLoadingListener implements WDPageView.PageLoadingListener{
        @Override
        public void onImageLoadingStarted(WDPageView pageView, WDPhotoSlot slot) {

        }

        @Override
        public void onImageLoadingFailed(WDPageView pageView, WDPhotoSlot slot) {

        }

        @Override
        public void onPageLoadingComplete(WDPageView pageView) {
            Log.d(TAG, "onImageLoadingComplete--->index = "+pageView.getPageIndex());
            refreshCurlView(pageView);
        }

        @Override
        public void onImageLoadingComplete(Bitmap loadedImage, WDPageView pageView, WDPhotoSlot slot) {
        }
    }

    /**
     * Both a finished and a failed web image load retake the slot's snapshot and hide that side's
     * progress bar, so a failed page also stops showing the spinner.
     */
    public class PreviewImageViewLoadingListener implements WDWebPageView.PageLoadingListener {

        @Override
        public void onImageLoadingStarted(WDWebPageView pageView) {
        }

        @Override
        public void onImageLoadingFailed(WDWebPageView view) {

            updateCurlView(view);
        }


        @Override
        public void onImageLoadingComplete(WDWebPageView view, boolean isFileExistsAlready) {

            updateCurlView(view);
        }
    }

    /**
     * Follows the curl view's gestures. While a page is curled the curl view replaces the real
     * view; plus and minus callbacks step the spread index, and onCurlPageChanged rebuilds both
     * layers when the curl ends.
     */
    private class CurlPageChangeObserver implements ICurlPageListener {

        @Override
        public void onCurlPageStartCurlAnimation(int direction) {
        }

        @Override
        public void onCurlPageStartCurl(int direction, int initCornerX) {
            Log.e(TAG,"onCurlPageStartCurl--->page = "+direction+", m_PB_curIndex = "+m_PB_curIndex);
            m_isPageCurling = true;

            // Drawing of neighbour pages is turned off for direction 1 from spreads 0 and 1, and
            // for direction 2 from the spread before the back cover.
            if(direction  == 1 && m_PB_curIndex == 1 || direction == 2 && m_PB_curIndex == m_PB_count-1
                    || direction  == 1 && m_PB_curIndex == 0){
                Log.e(TAG, "onCurlPageStartCurl--->disable DrawFrontRearNeighbourFlag");
                mCurlView.setDrawNeighbourPageFlag(false);
            }
            // For the duration of the curl, the blank layer is removed and the real view, cover
            // art and page backgrounds are hidden.
            hideCurlView(false);
            hideRealView(true);


            for(int i=0; i<mCurlDatas.length; i++){
                Log.d(TAG, "onCurlPageStartCurl: mCurlDatas["+i+"] = "+String.valueOf(mCurlDatas[i]));
            }
        }

        @Override
        public void onCurlPageChanged(final int pageIndex) {
            // The work touches views, so it goes through runOnUiThread, which runs it at once on
            // the UI thread and posts it from any other thread.
            m_context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //卷纸页信息更新
                    Log.d(TAG, "onCurlPageChanged--->m_PB_curIndex  = "+ m_PB_curIndex + "");


                    // pageIndex is used only to clamp out-of-range values to the first or last
                    // spread. Within range, m_PB_curIndex already holds the result of the plus and
                    // minus callbacks.
                    if (pageIndex < 0) {
                        setIndexOfBook(0);
                    }else if (pageIndex > m_PB_count) {
                        setIndexOfBook(m_PB_count);
                    }

                    // An unchanged index means the curl fell back: only the titles are refreshed
                    // and the real view is shown again.
                    if(m_PB_curIndex == m_PB_lastIndex){
                        Log.e(TAG," onCurlPageChanged ---> m_PB_curIndex == m_PB_lastIndex");
                        updateTitleAndBgByPageIndex(m_PB_curIndex);

                        hideCurlView(true);
                        hideRealView(false);
                        return;
                    }

                    mPbLeft.setVisibility(View.GONE);
                    mPbRight.setVisibility(View.GONE);
                    // page changed
                    initRealView(m_rootView);
                    initCurlViews(m_PB_curIndex);

                    mCurlView.setCurrentIndex(m_PB_curIndex == 0 ? 0 : 2);

                    Log.d(TAG, "onCurlPageChanged--->mScreenMode = "+mScreenMode);
                    // The real view slides by a quarter of its width, half a page. Arriving at the
                    // front cover or leaving the back cover moves it left; arriving at the back
                    // cover or leaving the front cover moves it right.
                    if (m_PB_curIndex==0) {
                        pageScrollAnimator(-0.25f);
                    }else if (m_PB_curIndex==m_PB_count) {
                        pageScrollAnimator(0.25f);
                    } else {
                        if (m_PB_lastIndex==m_PB_count) {
                            pageScrollAnimator(-0.25f);
                        }else if (m_PB_lastIndex == 0) {
                            pageScrollAnimator(0.25f);
                        }
                    }

                    if(m_isFlipToRear){
                        m_isFlipToRear = false;
                    }

                    // Updated only after the scroll choice above, which needs the previous spread.
                    m_PB_lastIndex = m_PB_curIndex;

                    Log.d(TAG, "onCurlPageChanged--->2 m_PB_lastIndex = "+m_PB_lastIndex + ", m_PB_curIndex = "+m_PB_curIndex );
                    updateTitleAndBgByPageIndex(m_PB_curIndex);

                    hideCurlView(true);
                    hideRealView(false);
                }
            });
        }

        @Override
        public void onCurlPageIndexPlus() {
            // Bounded at m_PB_count, so extra forward callbacks at the back cover leave the index
            // unchanged.
            if (m_PB_curIndex < m_PB_count) {
                setIndexOfBook(m_PB_curIndex + 1);
            }
        }

        @Override
        public void onCurlPageIndexMinus() {
            // Bounded at 0, so extra backward callbacks at the cover leave the index unchanged.
            if (m_PB_curIndex > 0) {
                setIndexOfBook(m_PB_curIndex - 1);
            }
        }


    }

    /**
     * Supplies the curl view with textures from mCurlDatas. pageCount is 2 at the covers and 4
     * otherwise, as set by getCurlViewsByIndex. Back sides (side 2) receive mirrored copies from
     * getBitmapFlipper.
     */
    private class CurlPageProvider implements CurlView.PageProvider {

        private int pageCount = 0;

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        @Override
        public int getPageCount() {
            return pageCount;
        }

        // side 1 is the front of a curl page, side 2 its back
        @Override
        public void updatePage(CurlPage page, int width, int height, int index) {
            Log.i(TAG, "CurlPageProvider--->updatePage, count = "+pageCount +", index = "+index +", ["+width+", "+height+"]" );
            // Cover spread: curl page 0 is the cover (slot 0) backed by page 1 (slot 1), and curl
            // page 1 shows page 2 (slot 2) with a plain back. Back-cover spread: curl page 0 has a
            // plain front with slot 0 on its back, and curl page 1 shows slot 1 with the last left
            // page (slot 2) on its back.
            if(pageCount == 2){
                if(m_PB_curIndex == 0){
                    switch (index) {
                        case 0:
                            if (mCurlDatas[0] != null) {
                                page.setTexture(mCurlDatas[0], 1);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 0, "+String.valueOf(mCurlDatas[0]));
                            } else {
                                page.setColor(getResources().getColor(R.color.clr_white_smoke), 1);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 0---");
                            }

                            if (mCurlDatas[1] != null) {
                                page.setTexture(getBitmapFlipper(mCurlDatas[1]), 2);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 1, "+String.valueOf(mCurlDatas[1]));
                            } else {
                                page.setColor(getResources().getColor(R.color.clr_white_smoke), 2);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 1---");
                            }
                            break;
                        case 1:
                            if (mCurlDatas[2] != null) {
                                page.setTexture(mCurlDatas[2], 1);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 2, "+String.valueOf(mCurlDatas[2]));
                            } else {
                                page.setColor(getResources().getColor(R.color.clr_white_smoke), 1);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 2---");
                            }
                            page.setColor(getResources().getColor(R.color.clr_white_smoke), 2);
                            break;
                    }
                }else if(m_PB_curIndex == m_PB_count){
                    switch (index) {
                        case 0:
                            page.setColor(getResources().getColor(R.color.clr_white_smoke), 1);
                            if (mCurlDatas[0] != null) {
                                page.setTexture(getBitmapFlipper(mCurlDatas[0]), 2);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 0, "+String.valueOf(mCurlDatas[0]));
                            } else {
                                page.setColor(getResources().getColor(R.color.clr_white_smoke), 2);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 0---");
                            }
                            break;
                        case 1:
                            if (mCurlDatas[1] != null) {
                                page.setTexture(mCurlDatas[1], 1);
                                Log.i(TAG, "CurlPageProvider--->3-updatePage, 1, "+String.valueOf(mCurlDatas[1]));
                            } else {
                                page.setColor(getResources().getColor(R.color.clr_white_smoke), 1);
                                Log.i(TAG, "CurlPageProvider--->3-updatePage, 1---");
                            }

                            if (mCurlDatas[2] != null) {
                                page.setTexture(getBitmapFlipper(mCurlDatas[2]), 2);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 2, "+String.valueOf(mCurlDatas[2]));
                            } else {
                                page.setColor(getResources().getColor(R.color.clr_white_smoke), 2);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 2---");
                            }
                            break;
                    }
                }
            }else{
                // Four curl pages: page 0 carries slot 0 on its back, pages 1 and 2 carry slots
                // 1/2 and 3/4 as front and back, and page 3 shows slot 5 with a plain back. Curl
                // page 2 fronts the current right page and page 1 backs onto the current left
                // page, so a full turn either way exposes the neighbouring spread.
                switch (index) {
                    case 0:
                        page.setColor(getResources().getColor(R.color.clr_white_smoke), 1);

                        if (mCurlDatas[0] != null) {
                            page.setTexture(getBitmapFlipper(mCurlDatas[0]), 2);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 0");
                        } else {
                            page.setColor(getResources().getColor(R.color.clr_white_smoke), 2);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 0---");
                        }
                        break;
                    case 1:
                        if (mCurlDatas[1] != null) {
                            page.setTexture(mCurlDatas[1], 1);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 1");
                        } else {
                            page.setColor(getResources().getColor(R.color.clr_white_smoke), 1);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 1---");
                        }

                        if (mCurlDatas[2] != null) {
                            page.setTexture(getBitmapFlipper(mCurlDatas[2]), 2);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 2");
                        } else {
                            page.setColor(getResources().getColor(R.color.clr_white_smoke), 2);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 2---");
                        }
                        break;
                    case 2:
                        if (mCurlDatas[3] != null) {
                            page.setTexture(mCurlDatas[3], 1);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 3");
                        } else {
                            page.setColor(getResources().getColor(R.color.clr_white_smoke), 1);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 3---");
                        }

                        if (mCurlDatas[4] != null) {
                            page.setTexture(getBitmapFlipper(mCurlDatas[4]), 2);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 4");
                        } else {
                            page.setColor(getResources().getColor(R.color.clr_white_smoke), 2);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 4---");
                        }
                        break;
                    case 3:
                        if (mCurlDatas[5] != null) {
                            page.setTexture(mCurlDatas[5], 1);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 5");
                        } else {
                            page.setColor(getResources().getColor(R.color.clr_white_smoke), 1);
                            Log.i(TAG, "CurlPageProvider--->updatePage, 5---");
                        }
                        page.setColor(getResources().getColor(R.color.clr_white_smoke), 2);
                        break;
                }
            }
        }

        @Override
        public void updateLeftPage(CurlPage page, Bitmap bitmap, int width, int height, int index) {

        }

        @Override
        public void updateRightPage(CurlPage page, Bitmap bitmap, int width, int height, int index) {

        }
    }

    /**
     * updateLayout reads only newMenuHeight and bBeyondScreeen from this holder.
     */
    class MSGOBJ_MENUPOPUP {
        public float yDelta = 0;
        public int menuDelta = 0;
        public boolean bSinglePage = false;
        public boolean bBeyondScreeen = false;
        public int newMenuHeight = 0;
        public int oldMenuHeight = 0;

        public void reset() {
            yDelta = 0;
            menuDelta = 0;
            bSinglePage = false;
            bBeyondScreeen = false;
            newMenuHeight = 0;
            oldMenuHeight = 0;
        }
    }

    /**
     * The string values are the ones expected in the preview_source argument.
     */
    public enum PreviewSource {
        LOCAL("local"),
        WEB("web");

        private String value;

        PreviewSource(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Returns null for null or unmatched text; onCreate then shows a local book, because null
         * does not equal WEB.
         */
        public static PreviewSource fromString(String text) {
            if (text != null) {
                for (PreviewSource b : PreviewSource.values()) {
                    if (text.equals(b.value)) {
                        return b;
                    }
                }
            }
            return null;
        }
    }
}
