package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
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

public class CALPhotoBookFragment extends CALPageBaseFragment implements CALLayoutMenuTabView.OnLayoutChangedListener, CALBackgroundThemesView.BackgroundColorMenuListener, CALPageNumberDialog.IQuantityUpdate{

    class MSGOBJ_MENUPOPUP_AFTERMAGNIFER
    {
        public CALMenuViewBase menuView = null;
        public boolean bshowActionBar = true;

        public MSGOBJ_MENUPOPUP_AFTERMAGNIFER()
        {
            // Defaults live in reset() alone, so construction and reuse start from the same state.
            reset();
        }

        public void reset()
        {
            menuView = null;
            bshowActionBar = true;
        }
    }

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
            // Messages that arrive after the fragment is collected are dropped; only
            // MSG_ANIMATOR_SCROLL is dispatched.
            CALPhotoBookFragment fragment = m_fragment.get();
            if (fragment != null)
            {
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

    private static final int MSG_ANIMATOR_SCROLL = 1001;
    private static final int MSG_ANIMATOR_PAGEMODECHANGE = 1002;
    private static final int MSG_ANIMATOR_MENUSHOW = 1003;
    private static final int MSG_ANIMATOR_MAGNIFER = 1004;

    private View m_rootView;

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
    private int mScreenMode = MODE_PORTRAIT_RIGHTINCENTER;
    private int	mDisplayMode_Portrait = MODE_LANDSCAPE;
    private int mDisplayMode = MODE_PORTRAIT_LEFTINCENTER;

    private static final int LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
    private static final int DOUBLE_TAP_TIMEOUT			= ViewConfiguration.getDoubleTapTimeout();

    private Button				m_btn_Magnifer;

    /**
     * Read once at class load from the application, so it follows the device type, not the
     * orientation.
     */
    private static final float	MARGIN_LEFT							= CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PHONE_1x2 ? 0.15F : 0.1F;
    private boolean m_bIsLeftPage = false;
    private static final int BOTTOM_GAP = 90;

    private RectF m_slot_CurlPage_Margin = new RectF();
    private CurlPageProvider mCurlPageProvider = new CurlPageProvider();
    private View[] mCurlViews = new View[6];
    private Bitmap[] mCurlDatas = new Bitmap[6];
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    private int m_PB_count = 0;
    private int m_PB_curIndex = 0;
    private int m_PB_lastIndex = 0;
    CALMenuViewBase previousMenuView = null;
    CALMenuViewBase currentMenuView = null;
    boolean bNeedInitRealView = true;
    boolean mEnablePageTouch = true;
    boolean mEnablePageMenuDisplay = true;
    private boolean m_bFirstLaunch = true;
    private boolean m_bHideBG = true;
    private boolean mIsJumpFromShoppingCart = false;
    private boolean m_isJumpFromSelectSameCover = false;
    private List<CALConstants.MenuType> menu_List = new ArrayList<>();
    boolean m_isFlipToRear = false;
    boolean m_isDirectFlip = false;
    private int m_tempLastPageIndex = 0;
    private boolean m_bNeedRefreshPageView = false;
    private boolean m_bJumpFromUpload = false;
    private Runnable showTutorialRunnable = null;
    private ICALAnimationListener m_animationListener_Scroll = null;
    private final PhotoBookFragmentAnimationHandler handler = new PhotoBookFragmentAnimationHandler(this);
    boolean bIsAnimation = false;
    int msg_animationMode = 1;
    private MSGOBJ_MENUPOPUP m_msg_menupopup = new MSGOBJ_MENUPOPUP();
    boolean m_isMenuShown = false;
    int m_defaultMenuH = 0;
    int m_previousMenuH = 0;
    int m_currentMenuH = 0;
    private MSGOBJ_MENUPOPUP_AFTERMAGNIFER m_msgobj_menupopup_aftermagnifer = new MSGOBJ_MENUPOPUP_AFTERMAGNIFER();
    private boolean m_isBookCentered = true;

    public LinearLayout getPageRight() {
        return mPageRight;
    }

    ICALAnimationListener m_OnAnimationListener;

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // bNeedInitRealView is raised only on a real landscape/portrait flip, before super is
        // called.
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



    @Override
    public void onAttach(Context activity)
    {
        super.onAttach(activity);
        // m_activity is set only for a CALDesignPhotoBookActivity host; any other host leaves it
        // unchanged.
        if (activity instanceof CALDesignPhotoBookActivity)
        {
            m_activity = (CALDesignPhotoBookActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The action bar height is read before super.onCreate, so it is already known when the
        // views are created.
        setHasOptionsMenu(true);
        getActionBarHeight();

        m_viewProvider      = CALPageViewProvider.instance();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        try
        {
            m_rootView = inflater.inflate(R.layout.cal_wd_photobook_fragment, container, false);

            CALDeskRootView root = (CALDeskRootView) m_rootView;
            // Gets size change callbacks from the root, which must be a CALDeskRootView or the
            // cast fails.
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

            // Both low-resolution badges share one listener; OK only dismisses the dialog.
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

            // Curl and real layers start hidden, before the page containers and touch listeners
            // are set up.
            hideCurlView(true);
            hideRealView(false);

            mPageLeft = (LinearLayout) m_rootView.findViewById(R.id.page_left);
            mPageLeft.setOnTouchListener(new PageTouchListener());
            mPageRight = (LinearLayout) m_rootView.findViewById(R.id.page_right);
            mPageRight.setOnTouchListener(new PageTouchListener());

            mCurlView = (CALCurlView) m_rootView.findViewById(R.id.curl);

            // Book data must be loaded before the index is set and the curl view is initialised.
            initPhotoBookDatas();

            // Any extra value above 0 keeps the current index; otherwise the book opens on spread
            // 1, past the front cover.
            m_isJumpFromSelectSameCover = getActivity().getIntent().getIntExtra("jumpfromselectsamecover", 0) > 0 ? true : false;
            if(m_isJumpFromSelectSameCover == false)
            {
                setIndexOfBook(1);
                m_PB_lastIndex = 1;
            }
            initCurlViewCtrl(m_rootView);

            // The background is shown on first launch and hidden otherwise, but only for this
            // title update; the flag is cleared right after.
            m_bHideBG = m_bFirstLaunch ? false : true;
            updateTitleByPageIndex(m_PB_curIndex);
            m_bHideBG = false;

            mButtonsView = (RelativeLayout) m_rootView.findViewById(R.id.layer_buttons);
            mButtonsView.setVisibility(View.GONE);
            mMagniferView = (LinearLayout) m_rootView.findViewById(R.id.layer_magnifer);
            m_btn_Magnifer = (Button) m_rootView.findViewById(R.id.button_magnifer);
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

    private void switchToLeftPage()
    {
        if (mCurlView == null)
        {
            Log.e(TAG, "m_btn_Left--->mCurlView==null!");
            return;
        }

        // In portrait with the right page centred, the book first slides half a page to bring the
        // left page into view; it flips only when the left page is already centred.
        if(mScreenMode == MODE_PORTRAIT_RIGHTINCENTER)
        {
            pageScrollAnimator(0.5f);
            mScreenMode = MODE_PORTRAIT_LEFTINCENTER;
        }
        else
            mCurlView.prevPage();

    }

    private void switchToRightPage()
    {
        if (mCurlView == null)
        {
            Log.e(TAG, "m_btn_Left--->mCurlView==null!");
            return;
        }

        // Mirror of switchToLeftPage: slides to the right page first, and flips only when the
        // right page is already centred.
        if(mScreenMode == MODE_PORTRAIT_LEFTINCENTER)
        {
            pageScrollAnimator(-0.5f);
            mScreenMode = MODE_PORTRAIT_RIGHTINCENTER;
        }
        else
            mCurlView.nextPage();
    }

    /**
     * Appends pageIndex pages at the end of the book, with no photos.
     */
    @Override
    public void setItemQuantity(int pageIndex, int quantity)
    {
        addPages(CALBookAddPagesHelper.EMode.END, -1, pageIndex, null, null);
    }

    /**
     * A negative addPageCount returns before the book is marked edited; zero still goes on and
     * reloads the book data.
     */
    private void addPages(CALBookAddPagesHelper.EMode mode, int frontPageNumber, int addPageCount, ArrayList<String> photoPaths, ArrayList<String> removedPhotos)
    {
        if(addPageCount < 0)
        {
            Log.e(TAG, "setItemQuantity--->quantity < 0!");
            return;
        }
        CALPhotoBookManager.getInstance().broadcastBookEdited();

        // In landscape, remembers whether the last shown spread was a cover, so the book can be
        // re-centred after the reload.
        boolean bLastIsBack = false;
        boolean bLastIsFront = false;
        if(isLandscape)
        {
            if(m_PB_lastIndex == 0)
            {
                bLastIsFront = true;
            }
            else if(m_PB_lastIndex == m_PB_count)
            {
                bLastIsBack = true;
                // Leaving the rear cover resets the last index to 0, because the spread count
                // changes once pages are added.
                m_PB_lastIndex = 0;
            }
        }

        if (photoPaths != null && !photoPaths.isEmpty()) {
            CALPhotoBookManager.getInstance().getCurrentPhotoBook().addPages(mode, frontPageNumber, addPageCount, photoPaths);
        }
        else {
            CALPhotoBookManager.getInstance().getCurrentPhotoBook().addPages(mode, frontPageNumber, addPageCount);
        }

        // Target page for the new content: END goes to internal page count + 2, BEGIN to page 2,
        // AFTER to frontPageNumber + 2.
        int iNeedGotoPage = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount() + 2;
        if(mode == CALBookAddPagesHelper.EMode.BEGIN)
        {
            iNeedGotoPage = 2;
        }
        else if(mode == CALBookAddPagesHelper.EMode.AFTER)
        {
            iNeedGotoPage = frontPageNumber + 2;
        }


        // Each removed photo is taken off addPageCount pages, counted from iNeedGotoPage.
        if (removedPhotos != null && removedPhotos.size() > 0) {
            for (String removedPhotoId : removedPhotos) {

                for (int i = 0; i < addPageCount; i++) {
                    CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(iNeedGotoPage + i).removePhoto(removedPhotoId);
                }
            }
        }

        if(iNeedGotoPage >= 0)
        {
            initPhotoBookDatas();

            // Two pages per spread, so a provider with 24 pages gives a count of 12.
            setCountOfBook(CALPageViewProvider.instance().getPageCount()/2);
            // Spread index is page / 2 rounded up: page 4 gives spread 2, page 5 gives spread 3.
            setIndexOfBook(iNeedGotoPage / 2);
            if(iNeedGotoPage % 2 == 1)
                setIndexOfBook((iNeedGotoPage / 2) + 1);
            updateTitleByPageIndex(m_PB_curIndex);
            initPageToIndex(m_PB_curIndex);
            if(isLandscape)
            {
                final boolean param_isLastPageBackCover = bLastIsBack;
                final boolean param_isLastPageFrontCover = bLastIsFront;

                // Posted so the cover offset runs after the spread has been re-initialised; -0.25
                // shifts for a back cover and +0.25 for a front cover.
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

    @Override
    public void doUpdateAfterEnlargeShrink(CALPageView pageView, int iAction)
    {
        CALPhotoBookManager.getInstance().broadcastBookEdited();

        // With no page view, all pages are refreshed instead of one.
        if(pageView == null)
        {
            notifyDataUpdated();
            return;
        }

        pageView.notifyPhotoBookUpdated();
    }

    /**
     * Touches are handled only in MODE_PORTRAIT_LEFTINCENTER; pageView must not be null, since it
     * is dereferenced at once.
     */
    private void pageViewTouched(MotionEvent motionevent, CALPageView pageView, boolean fromUser)
    {

        if (mDisplayMode == MODE_PORTRAIT_LEFTINCENTER)
        {
            Log.i("menu !!!", "onTouch--->pageView = " + pageView.getPageIndex());
            // Rear cover counts as a left page and front cover as a right page; on inner spreads
            // an odd page index is the left page.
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

            // Edit state is cleared before the touch is passed on, so the touch starts from a
            // non-editing page.
            pageView.leaveEditStatus();
            pageView.onPageTouched(motionevent, fromUser);
        }
    }


    /**
     * Distance between (f, f1) and (f2, f3); for (0, 0) and (3, 4) it returns 5.
     */
    private static float spacing(float f, float f1, float f2, float f3)
    {
        float f4 = f2 - f;
        float f5 = f3 - f1;
        return (float)Math.sqrt(f4 * f4 + f5 * f5);
    }

    @Override
    public void onDestroy()
    {
        // The bound 6 matches the sizes of mCurlViews and mCurlDatas; change them together.
        for (int i = 0; i < 6; i++)
        {
            // Each slot has its own try, so one failed recycle does not leave the remaining
            // bitmaps unreleased.
            try
            {
                if (mCurlDatas[i] != null && !mCurlDatas[i].isRecycled())
                {
                    mCurlDatas[i].recycle();
                    // A slot is set to null only after it is recycled, so an already recycled
                    // bitmap stays referenced.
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
        // mCurlView is used without a null check, so it must have been found in onCreateView.
        mCurlView.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        CALHomeFragment.showShoppingCart = false;
        mCurlView.onResume();
        invalidateOptionMenu();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // m_context is kept only between attach and detach.
        this.m_context = activity;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        this.m_context = null;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Only group 1 is handled; any other item returns false and is left to other handlers.
        if(item.getGroupId() == 1)
        {
            // Item ids are MenuType ordinals, so reordering that enum changes which item shows or
            // hides the logo.
            if(CALConstants.MenuType.MENU_REAR_LOGO_SHOW.ordinal() == item.getItemId())
            {
                Log.d(TAG, "onContextItemSelected--->MENU_REAR_LOGO_SHOW");
                // menu_PageView must already be set when the context menu was built; it is not
                // checked here.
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
        CALContextMenuHelper.instance().onCreateContextMenu(menu, v, menuInfo, menu_List, false);
        super.onCreateContextMenu(menu, v, menuInfo);

    }

    public int getCurPageIndex()
    {
        return m_PB_curIndex;
    }

    public boolean isFrontCover()
    {
        return m_PB_curIndex == 0;
    }

    public boolean isRearCover()
    {
        // Spreads run from 0 (front cover) to m_PB_count (rear cover).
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


}
