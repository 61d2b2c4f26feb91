/*
 * Shows the current photo book's pages as a draggable grid of two columns in portrait or four in
 * landscape, and turns taps, long presses, drags and child-activity results into edits of the book
 * held by WDPhotoBookManager. updateDatas builds m_dataList, a list of soft page references read
 * from WDPageViewProvider; DragAdapter renders that list, and doUIRefresh and notifyDataUpdated
 * push changes back to the screen. mHandler carries the reorder, add and delete messages the
 * adapter can post. The inner WDPhotoBookListener decides whether a page click changes the layout,
 * opens the editor or picks cover photos, and onActivityResult applies what those screens return
 * to the remembered menu_PageView. The fragment also animates one page between its grid cell and
 * the screen centre, and keeps a copy of the book, taken before the first add or delete, that can
 * be restored.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewAnimation;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.AmplitudeValueHelper;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.helper.PhotoEditHelperBase;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.info.Preference;
import com.zalrolix.wrenda.mode.BookAddPagesHelper;
import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDConstants;
import com.zalrolix.wrenda.mode.WDGraphicSlot;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDLayoutTemplateManager;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.WDLayoutMenuTabView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDBackgroundColorAndPatternMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundBase;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundColor;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewAnimateController;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewBase;
import com.zalrolix.wrenda.workflow.pages.bottomsheet.AddPagesDialog;
import com.zalrolix.wrenda.workflow.pages.changelayout.WDChangeLayoutActivity;
import com.zalrolix.wrenda.workflow.pages.changelayout.WDPageViewSlotProvider;
import com.zalrolix.wrenda.workflow.pages.changelayout.WDSelectCoverActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.IWDAnimationListener;
import com.zalrolix.wrenda.workflow.pages.designphotobook.IWDPhotoBookListener;
import com.zalrolix.wrenda.workflow.pages.designphotobook.UndoRedoManager;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDContextMenuHelper;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageBaseFragment;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageViewProvider;
import com.zalrolix.wrenda.workflow.pages.designphotobook.addremovepage.WDAddRemovePageActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.addremovepage.WDPageNumberDialog;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.WDEditPageFragment;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;
import com.zalrolix.wrenda.workflow.pages.social.SelectMetadataActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosted by WDDesignPhotoBookActivity, WDArrangePageActivity or WDAddRemovePageActivity; many
 * branches below test the host type, and the same grid shows different menus and results for each.
 * It also listens for background colour picks, layout picks, page-count dialogs and drag-adapter
 * callbacks.
 */
public class WDArrangePageFragment extends WDPageBaseFragment implements
        WDBackgroundColorAndPatternMenuView.BackgroundColorMenuListener,
        WDLayoutMenuTabView.OnLayoutChangedListener,
        WDPageNumberDialog.IQuantityUpdate,
        DragAdapter.IDragAdapterListner{

    /**
     * Fraction of the root view's width used for each side margin of the centred single page. For
     * a 1000 px wide root, each margin is 100 px and the portrait page is 800 px wide.
     */
    private static final float MARGIN_LEFT = 0.1f;
    /**
     * Protected so subclasses in the package can reach the grid; every use here guards against the
     * grid not yet being created only where a method may run before onCreateView.
     */
    protected DragGridViewNew mDragGridView;
    private DragAdapter mAdapter;
    private WDSinglePageView mSinglePageView;
    private ImageView mAnimationView;
    private DeskRootView m_rootView;
    /**
     * Page view that the last click, long press or context menu targeted. Child activities are
     * started after setting it, and onActivityResult writes their result back into it, so it must
     * point at the right cell before any startActivityForResult call.
     */
    private WDPageView menu_PageView = null;// menu 指向的pageview
    private View menu_View = null;
    /**
     * Ratio of the centred single-page height to a grid cell's page height, computed as pageH /
     * mAdapter.getPageViewHeight(). With pageH 900 and a 300 px cell the page is scaled 3x. It is
     * static, so every instance of this fragment shares the last value.
     */
    public static float SCALE_VALUE = 1; // 缩放系数
    public static final int DURATION_PAGECHANGE = 200;
    /**
     * Message codes handled by mHandler. The handler is passed to DragAdapter, and for add and
     * delete arg1 holds a grid position.
     */
    public static final int MSG_ANIMATOR_GRIDVIEWALPHA = 1001;
    public static final int MSG_ORDERCHANGED = 1002;
    public static final int MSG_ADDPAGE = 1003;
    public static final int MSG_DELETEPAGE = 1004;
    public static final String WD_ARRANGE_PAGE_FRAGMENT = "WDArrangePageFragment";
    public static final int READ_PERMISSION_REQUEST_CODE = 101;
    // 0: 动画/居中显示, 2: 恢复网格显示
    private int mDisplayMode = 2;
    /**
     * True only while onCreateView runs updateDatas, so updateDatas can tell a first build from a
     * later refresh.
     */
    private boolean m_isCreated = false;
    public static final String TAG = WDArrangePageFragment.class.getSimpleName();
    /**
     * Centred single-page geometry in pixels, filled by calculatePageSize from the root view's
     * current size and orientation.
     */
    float pageW;
    float pageH;
    float deskW;
    float deskH;
    float margin_top;
    float margin_bottom;
    float margin_left;
    float margin_right;
    /**
     * Set when the orientation really changes; updateLayout's posted task then scrolls once to
     * mIndexListView and clears it.
     */
    boolean bNeedInitRealView = true;
    /**
     * Orientation at creation. updateLayout and both size observers skip relayout when the grid is
     * in normal mode and the device has turned to landscape after a portrait start.
     */
    public void setInitIsLandscape(boolean initIsLandscape) {
        this.initIsLandscape = initIsLandscape;
    }

    /**
     * Guarded because the host may toggle dragging before the view is created.
     */
    public void setGridViewDrable(boolean bool) {
        if (mDragGridView!= null) {
            mDragGridView.setIsDragable(bool);
        }
    }

    public DragAdapter getmAdapter() {
        return mAdapter;
    }

    public DragGridViewNew getmDragGridView() {
        return mDragGridView;
    }

    /**
     * Size of one page inside a grid cell, recomputed by updateDatas and passed to every
     * getPageView call so all cells render at the same size.
     */
    private int m_width = 0;
    private int m_height = 0;

    /**
     * One entry per grid cell, held as soft references so pages can be reclaimed;
     * getPageViewByIndex refills an entry that was cleared. The list is indexed by grid position,
     * not by book page index; see updateDatas for the layout.
     */
    private final ArrayList<SoftReference<WDPage>> m_dataList = new ArrayList<>();

    /**
     * Top offset of the grid and the animated page; the shown code only ever sets it to 0.
     */
    private int heightActionBar = 0;
    /**
     * Grid position to return to. onShowMenuItems stores page index + 1, and updateLayout and the
     * scroll helpers scroll back to it.
     */
    private int mIndexListView = 0;
    /**单页用于做动画必要变量 */
    WDMenuViewBase previousMenuView = null;     /**< 上一个menu*/
    /**
     * Menu heights recorded by updateLayoutByMenuSwitch and passed to the single-page view so it
     * can animate between them.
     */
    WDMenuViewBase currentMenuView = null;      /**< 当前menu*/
    int m_previousMenuH = 0;
    int m_currentMenuH = 0;

    /**
     * Tracks whether the common bottom menu is showing, so orientation changes can bring it back
     * after a drag hid it.
     */
    private boolean m_isCommonMenuShown = true;

    /**
     * Once set by a reorder it stays true for the fragment's life and is returned to the caller as
     * the "isOrderChanged" extra.
     */
    private boolean m_isOrderChanged = false;

    /**
     * Copy of the book taken before the first add or delete edit; later edits reuse it, so it
     * holds the state before the whole batch. resetAddorDelete restores it.
     */
    private WDPhotoBook m_temp_book = null;

    // 0: 正常, 1: 添加页, 2: 删除页
    private int m_mode = 0;

    /**
     * First visible grid position, recorded whenever scrolling stops; -1 means unknown. It is sent
     * as "startindex" when opening the delete-page screen.
     */
    private int mRestorePosition = -1;

    /**
     * Built in onCreateView and passed to Utils.smoothScrollToPositionFromTop so scrolling there
     * also updates mRestorePosition.
     */
    private AbsListView.OnScrollListener m_onScrollListener = null;

    /** 用于动画 */
    IWDAnimationListener m_OnAnimationListener;

    //是否是更改方向后的界面
    private boolean initIsLandscape = false;

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs the fragment and its work is serialised with other UI work.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_ANIMATOR_GRIDVIEWALPHA: {
                    // arg1 == 1 means the centred page takes over; any other value brings the grid
                    // back.
                    boolean bShow = (msg.arg1 == 1);
                    if (bShow) {
                        mDragGridView.clearAnimation();
                        mAnimationView.setVisibility(View.GONE);
                        mSinglePageView.setVisibility(View.VISIBLE);
                        mSinglePageView.bringToFront();
                    } else {
                        mDragGridView.setVisibility(View.VISIBLE);
                        mDragGridView.setEnabled(true);
                    }
                }
                break;
                case MSG_ORDERCHANGED: {
                    // Only the standalone arrange activity tracks reordering; in other hosts this
                    // message does nothing.
                    if (getActivity() != null && getActivity() instanceof WDArrangePageActivity) {
                        m_isOrderChanged = true;
                        ((WDArrangePageActivity) getActivity()).setOrderChanged(m_isOrderChanged);
                    }
                    break;
                }
                case MSG_ADDPAGE: {
                    // arg1 is a grid position; doAddPage converts it to a book index.
                    int index = msg.arg1;
                    doAddPage(index);
                    break;
                }
                case MSG_DELETEPAGE: {
                    // Same path as a trash-bin drop, so cover positions are reset rather than
                    // removed.
                    int index = msg.arg1;
                    onPageDeleted(index);
                    break;
                }
                case 2001:
                    // pageview 异步加载完成，设置listener
                    WDPageView pageView = (WDPageView) msg.obj;
                    if (pageView != null) {
                        // A fresh listener is attached once the page view finishes loading, so its
                        // clicks reach this fragment.
                        pageView.setPhotoBookListener(new WDPhotoBookListener());
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Items for the next context menu; replaced by onShowMenuItems and emptied by a rear-cover
     * long press.
     */
    private List<WDConstants.MenuType> menu_List = new ArrayList<>();

    /**
     * 移动动画相关参数
     */
    private Bitmap mBmpMove = null;
    /**
     * Offset from the tapped cell's centre to the root view's centre. setViewMargins reuses it to
     * turn the finished translate animation into real layout margins.
     */
    float m_Trans_deltaX = 0;
    float m_Trans_deltaY = 0;
    /**
     * Set and cleared by the scale and translate listeners while the page animations run.
     */
    boolean bisScaleAnimation = false; // 判断动画是否在执行
    boolean bisTransAnimation = false; // 判断动画是否在执行
    private boolean bIsAlphaAnimation = false; // grid alpha动画进行中标志位
    /**
     * Set from outside through setDataChangedInLandscape; updateDatas clears it on its next run.
     */
    private boolean m_dataChangedInLandscape = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        m_context = getActivity();
        // The root is registered for context menus so onShowMenuItems can open one with
        // m_rootView.showContextMenu().
        view = m_rootView = (DeskRootView) inflater.inflate(R.layout.wd_arrangepage, container, false);
        // Size changes of the root and of the grid trigger relayout through the observers at the
        // end of this class.
        m_rootView.setSizeChangedObserver(new RootViewSizeChangedObserver());
        registerForContextMenu(m_rootView);
        heightActionBar = 0;
        m_isOrderChanged = false;

        mDragGridView = (DragGridViewNew) m_rootView.findViewById(R.id.dragGridViewNew);
        mDragGridView.setVisibility(View.VISIBLE);
        mDragGridView.setSizeChangedObserver(new GridViewSizeChangedObserver());
        mDragGridView.setGridViewListener(new DragGridViewNew.IWDGridViewListener() {
            @Override
            public void onZoomed(int ratio) {
            }
        });
        // The single-page view starts hidden and only appears after animateToCenter; it keeps a
        // reference back to this fragment.
        mSinglePageView = (WDSinglePageView) m_rootView.findViewById(R.id.singlepageview);
        mSinglePageView.setVisibility(View.GONE);
        mSinglePageView.setFragment(this);

        mAnimationView = (ImageView) m_rootView.findViewById(R.id.animationview);
        mAnimationView.setVisibility(View.GONE);

        // updateDatas runs before the adapter exists so the adapter is built over a filled list;
        // the flag is raised only around this call.
        m_isCreated = true;
        updateDatas();
        m_isCreated = false;

        // Read before creating the adapter so it starts in the right mode: 0 normal, 1 add page, 2
        // delete page.
        m_mode = getActivity().getIntent().getIntExtra("mode", 0);
        mAdapter = new DragAdapter(m_context, m_dataList, mHandler,this);
        mAdapter.setMode(m_mode);
        mAdapter.setLandScape(initIsLandscape);
        mDragGridView.setAdapter(mAdapter);

        // Long press starts a drag, so it is turned off while adding or deleting pages.
        if (m_mode == 1 || m_mode == 2) {
            mDragGridView.enableLongClick(false);
        }

        // Cell clicks do nothing at grid level; page clicks arrive through WDPhotoBookListener
        // instead.
        mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            }
        });
        /**
         * Drag view dragListener
         */
        mDragGridView.setDragListener(new DragGridViewNew.IWDDragListener() {

            // The common menu hides while a cell is dragged and comes back on drop; a drop on the
            // trash bin deletes through onPageDeleted with the dragged grid position.
            @Override
            public void onBeginDrag(int position) {
                showCommonMenu(false);
            }

            @Override
            public void onEndDrag(int position) {
                showCommonMenu(true);
            }

            @Override
            public void onDeleteByTrashBin(int position) {
                onPageDeleted(position);
            }
        });

        m_onScrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the settled position is stored, not every intermediate scroll step.
                if (scrollState == SCROLL_STATE_IDLE) {
                    Log.d("rotate_restore", "onScrollStateChanged--->1 mRestorePosition = " + mRestorePosition);
                    mRestorePosition = view.getFirstVisiblePosition();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };

        // In add or delete mode, updateActionBar switches the home icon to a tick, but only inside
        // WDAddRemovePageActivity.
        if (!mAdapter.isNormalMode()) {
            updateActionBar(true);
        }
        if ((getActivity() instanceof WDDesignPhotoBookActivity) && ((WDDesignPhotoBookActivity) getActivity()).isNeedShowBack()) {
            ((WDDesignPhotoBookActivity) getActivity()).showHomeAsUp();
        }

        // setInitListIndexFromAddRemoveActivity sets mIndexListView before the view is created, so
        // the add/remove screen opens at the caller's position.
        if (getActivity() != null && getActivity() instanceof WDAddRemovePageActivity) {
            mDragGridView.setSelection(mIndexListView);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pads the grid's bottom by the common menu's height so the last row can scroll above the
        // menu.
        if (m_commonMenuView != null && mAdapter.isNormalMode()) {
            updateGridViewBottomPadding(m_commonMenuView.getMenuTotalHeightInPixels());
        }
    }

    @Override
    public void onDestroy() {
        if (m_rootView != null) {
            unregisterForContextMenu(m_rootView);
        }
        // The animation snapshot is recycled here and before each new snapshot, so at most one is
        // held.
        if (mBmpMove != null && !mBmpMove.isRecycled()) {
            mBmpMove.recycle();
            mBmpMove = null;
        }
        super.onDestroy();
    }

    /**
     * Drops the activity and context references; callers of m_context elsewhere test for null.
     */
    @Override
    protected void release() {
        m_activity = null;
        m_context = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // m_context tracks attachment: set here, cleared in onDetach and release.
        m_context = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        m_context = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the options menu, whose content depends on mode and host.
        invalidateOptionMenu();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics events bracket the time the screen is visible.
        AmplitudeValueHelper.designBookScreenDisplayed(AmplitudeValueHelper.getSource());
    }

    @Override
    public void onStop() {
        super.onStop();
        AmplitudeValueHelper.designBookScreenHidden();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // exdata stays null when no intent came back, and every branch that reads it checks for
        // that.
        Bundle exdata = null;
        if (data != null) {
            exdata = data.getExtras();
        }
        // When a layout pick was cancelled and the cancel flag is stored, the "jumptoeditpage" key
        // is removed from exdata so the 1003 and 1006 branches below, which test exdata, will not
        // open the editor; the flag is then cleared so it applies once.
        if (((exdata != null && exdata.containsKey("jumptoeditpage")) || resultCode == Activity.RESULT_CANCELED) && PersistData.instance().getBoolean("isCancelSelectLayout", false)) {
            if (exdata != null) {
                exdata.remove("jumptoeditpage");
            }
            PersistData.instance().remove("isCancelSelectLayout");
        }

        // 1003 is the result of the layout screen that gotoChangeLayout opens for ordinary pages.
        if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {

                if (exdata != null) {
                    // The returned page is read from the current book by index and re-attached to
                    // it and to its photos before being shown.
                    int index_page = data.getIntExtra("page_index", 0);
                    WDPage page = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(index_page);

                    // The last album and source the picker used are kept so the next
                    // gotoChangeLayout call sends them back to the layout screen.
                    if (data.getExtras().containsKey("latestAlbum"))
                        mLatestAlbum = (Album)data.getExtras().get("latestAlbum");
                    if (data.getExtras().containsKey("latestSource"))
                        mLatestSource = (Source) data.getExtras().get("latestSource");
                    if (page != null) {
                        page.setParent(WDPhotoBookManager.getInstance().getCurrentPhotoBook());
                        page.resetPhotoParent();

                    }
                    // The returned page replaces the one in the remembered view, is redrawn, and
                    // may open the editor; menu_PageView is cleared afterwards so a later result
                    // cannot reuse it.
                    if (menu_PageView != null && page != null) {
                        menu_PageView.getWDPage();
                        menu_PageView.setWDPage(page);

                        if (menu_PageView != null) {
                            menu_PageView.notifyPhotoBookUpdated();
                            menu_PageView.refresh();
                            if (exdata.containsKey("jumptoeditpage")) {
                                jumpToEditPage(menu_PageView, exdata.getBoolean("auto_show_edit_caption", false));
                            }
                            menu_PageView = null;
                        }
                        updateLayout();
                    }
                }

            }
            else {
                // A cancelled or failed layout pick only forgets the target view.
                menu_PageView = null;
            }
        }
        else if (requestCode == 1006) {
            // 1006 is the result of the cover layout screen from gotoChangeLayout or of
            // WDSelectCoverActivity after a cover merge.
            if (resultCode == Activity.RESULT_OK) {
                String uuid = "";
                try {
                    uuid = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getUUID() + ", " + Preference.getInstallID();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Results marked "undo_from_merge_page" skip applying a page and only refresh the
                // remembered view further down.
                if (data != null && exdata != null && !exdata.getBoolean("undo_from_merge_page", false)) {
                    int index_page = data.getIntExtra("page_index", 0);
                    WDPage page = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(index_page);
                    if (page != null) {
                        page.setParent(WDPhotoBookManager.getInstance().getCurrentPhotoBook());
                        page.resetPhotoParent();
                        // For foil results the target becomes grid cell 1 when the returned page
                        // index is 0 and grid cell 0 otherwise; the returned page is then set into
                        // that view.
                        if (exdata.containsKey("isJumpFromFoilAlert") && data.getBooleanExtra("isJumpFromFoilAlert", false)) {
                            if (index_page == 0) {
                                menu_PageView = getPageViewByIndex(1);
                            }
                            else {
                                menu_PageView = getPageViewByIndex(0);
                            }
                        }
                        if (exdata.containsKey("isOnlyShowFoilCover") && data.getBooleanExtra("isOnlyShowFoilCover", false)) {
                            if (index_page == 0) {
                                menu_PageView = getPageViewByIndex(1);
                            }
                            else {
                                menu_PageView = getPageViewByIndex(0);
                            }
                        }
                        if (menu_PageView != null) {
                            menu_PageView.setWDPage(page);
                        }
                    }
                    /**
                     *  需要把页面切换到这个页面，然后重新去取得所有的内容；
                     *  dragGridview，以及draadapter需要通知重新更新
                     */
                    if (page != null) {
                        WDLayoutTemplate template = page.getLayoutTemplate();
                        // The template is looked up again by its UID. When the target view is the
                        // rear cover but the returned page is a plain page, the default back-cover
                        // layout for the book's shape is used instead; onLayoutChanged then
                        // applies it to both the grid view and the single-page view.
                        WDLayoutTemplate layoutTemplate = WDLayoutTemplateManager.getInstance().getLayoutTemplate(template.getTemplateUID());
                        if (menu_PageView != null && menu_PageView.getPageType() == WDPage.PageType.CoverRear) {
                            if (page.getPageType() == WDPage.PageType.Page) {
                                try {
                                    layoutTemplate = WDLayoutTemplateManager.getInstance().getDefaultBackCoverLayout(WDPhotoBookManager.getInstance().getCurrentPhotoBook().isSquare());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        onLayoutChanged(layoutTemplate);
                    }

                    // Opening the editor from here marks the book dirty first so leaving the
                    // editor prompts to save.
                    if (exdata.containsKey("jumptoeditpage")) {
                        if (m_activity != null) {
                            m_activity.setDirty(true);
                        }

                        jumpToEditPage(menu_PageView, exdata.getBoolean("auto_show_edit_caption"));
                    }
                }

                // 2 重新选择了layout, menu_pageview已经被选择过了
                if (menu_PageView != null) {
                    // The view may have lost its listener, for example after onPageDeleted cleared
                    // one, so it is re-attached before refreshing.
                    if (menu_PageView.getPhotoBookListener() == null) {
                        menu_PageView.setPhotoBookListener(new WDPhotoBookListener());
                    }
                    menu_PageView.notifyPhotoBookUpdated();
                    menu_PageView.refresh();
                }
            }
        }
        else if (requestCode == WDConstants.REQUEST_CODE_EDITOR_SELECT_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                // A photo picked for the remembered page replaces the photo in the tapped slot.
                Photo photo = (Photo) data.getSerializableExtra("photo");
                String albumName = data.getStringExtra("albumName");
                if (menu_PageView != null) {
                    // menu_pageview->selectLayout->picNewPhoto
                    WDPhoto wdPhoto = new WDPhoto();
                    // Face data is used when positioning the new photo in its slot.
                    wdPhoto.setUseFaceInfo(true);
                    ImageTouchView gesture_imageView = menu_PageView.getM_gesture_imageView();
                    String slotIndex = null;
                    // The tapped slot's name is stored as the gesture view's tag; its mask overlay
                    // is removed before the photo changes.
                    if (gesture_imageView != null) {
                        slotIndex = (String) gesture_imageView.getTag();
                        gesture_imageView.removeMaskHelper();
                    }
                    WDPage page = menu_PageView.getWDPage();
                    // Without a tapped slot the photo goes into the next free slot, taken by how
                    // many photos the page holds. With 3 slots and 1 photo, the slot at position 1
                    // of the template's slot list is used; a full page leaves the slot unset.
                    if (slotIndex != null && slotIndex.length() != 0) {
                        wdPhoto.setSlotIndex(slotIndex);
                    }
                    else {
                        // 要判断photoslot是否已经找完了
                        if (menu_PageView.getWDPage().getLayoutTemplate().getSlotCount() > page.getAllPhotos().size()) {
                            wdPhoto.setSlotIndex(page.getLayoutTemplate().getLayoutTemplatePhotoSlots(page.getLayout()).get(page.getAllPhotos().size()).pslotName);
                        }
                    }

                    // The book registers the photo as an item, and the page photo refers to it by
                    // item id.
                    WDPhotoItem item = page.getParent().addPhotoForPhotoSlot(wdPhoto, albumName, photo);
                    wdPhoto.setItemID(item.getItemID());

                    WDFaceResult faceResult = data.getParcelableExtra("faceResult");
                    // Face results from the picker fill in face data only where the item or photo
                    // has none yet.
                    if (item.getTotalFace() == null && faceResult != null) {
                        item.setTotalFace(faceResult.getTotalFace());
                        item.setEyeCenterX(faceResult.getEyeCenter().x);
                        item.setEyeCenterY(faceResult.getEyeCenter().y);
                    }
                    if (wdPhoto.getTotalFace() == null && faceResult != null) {
                        wdPhoto.setTotalFace(faceResult.getTotalFace());
                        wdPhoto.setmEyeCenter(faceResult.getEyeCenter());
                    }

                    // The old photo in the slot is removed, the new one added and made current,
                    // its edit state set up from the picked photo's width and height, and the page
                    // saved.
                    WDPhoto orignalphoto = page.getPhoto(slotIndex);
                    page.removePhoto(orignalphoto);
                    page.addPhoto(wdPhoto);
                    page.setCurrentPhoto(wdPhoto);
                    page.initEditInfo(wdPhoto.getSlotName(), wdPhoto, new PhotoEditHelperBase.BitmapObject(wdPhoto.getItemID(), photo.width, photo.height));
                    page.doSave();

                    // must reset the info so reload won't get wrong slot index
                    menu_PageView.resetPhotoEditInfo(slotIndex);

                    // resetPhotoEditInfo comes before refresh so the redraw reads the new slot's
                    // edit state.
                    menu_PageView.refresh();
                }
            }
        }
        else if (requestCode == WDConstants.REQUEST_CODE_ADDDELETE_PAGE) {
            // The add/delete screen has already changed the book, so the design activity is told
            // not to refresh again on resume.
            WDDesignPhotoBookActivity.isNeedRefreshOnResume = false;
            if (resultCode == Activity.RESULT_OK) {
                // 更新token不然undo/redo会有问题。
                UndoRedoManager.INSTANCE.updateLatelySavedFile();

                notifyDataUpdated();
            }
        }
        else if (requestCode == WDConstants.REQUEST_CODE_METADATA) {
            if (resultCode == Activity.RESULT_OK) {
                // doREQUEST_CODE_METADATA returns true when the social metadata changed; captions
                // are then cleared from the remembered view and the grid refreshed.
                if (doREQUEST_CODE_METADATA(data, requestCode)) {
                    if (menu_PageView != null) {
                        menu_PageView.clearAllCaptionViews();
                    }
                    notifyDataUpdated();
                }
            }
        }
        else if (requestCode == 1012) {
            // Any successful result for request 1012 only refreshes the grid.
            if (resultCode == Activity.RESULT_OK) {
                notifyDataUpdated();
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu is built from menu_List captured in onShowMenuItems.
        WDContextMenuHelper.instance().onCreateContextMenu(menu, v, menuInfo, menu_List, true);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item ids are MenuType ordinals, so enum order must match what WDContextMenuHelper put
        // into the menu. menu_PageView must already point at the rear cover, which onShowMenuItems
        // or a long press ensures.
        if (item.getGroupId() == 1) {
            // Show and hide logo item on back cover.
            if (WDConstants.MenuType.MENU_REAR_LOGO_SHOW.ordinal() == item.getItemId()) {
                Log.d(TAG, "onContextItemSelected--->MENU_REAR_LOGO_SHOW");
                menu_PageView.doShowLogo(true);

                return true;
            }
            else if (WDConstants.MenuType.MENU_REAR_LOGO_HIDE.ordinal() == item.getItemId()) {
                Log.d(TAG, "onContextItemSelected--->MENU_REAR_LOGO_HIDE");
                menu_PageView.doShowLogo(false);

                return true;
            }
        }

        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Can be called while detached, where getResources() would throw.
        if(!isAdded()) {
            Log.e(TAG, "onCreateOptionsMenu: not attached to activity");
            return;
        }

        // The menu is rebuilt from scratch on every invalidate.
        menu.clear();

        // WDArrangePageActivity gets no items in either mode; live chat is added only when m_mode
        // is 0, and checkout or self-service submit only in normal mode when the host does not ask
        // for an OK button.
        if (!mAdapter.isNormalMode()) {
            // First level: add or delete page mode

            if (getActivity() != null && getActivity() instanceof WDArrangePageActivity) {
                return;
            }
            else {
                if (m_mode != 1 && m_mode != 2) {
                    super.addLiveChatToOptionMenu(menu);
                }
            }
        }
        else {
            // First level: normal mode

            if (getActivity() != null && getActivity() instanceof WDArrangePageActivity) {
                return;
            }
            else {
                if (m_activity != null && m_activity.isNeedShowOK()) {
                    return;
                }

                if (m_mode != 1 && m_mode != 2) {
                    // Normal mode in single tab. 单独tab
                    super.addLiveChatToOptionMenu(menu);
                }

                // Normal mode in full functional activity. 完整的activity,非单独tab
                if (WDPhotoBookManager.getInstance().getCurrentPhotoBook() != null && WDPhotoBookManager.getInstance().getCurrentPhotoBook().isSelfServiceBook()) {
                    // The string resource id doubles as the menu item id, and
                    // onOptionsItemSelected matches on the same id.
                    MenuItem menuItem = menu.add(Menu.NONE, R.string.SS_SELF_SERVICE_SUBMIT, Menu.NONE, getResources().getString(R.string.SS_SELF_SERVICE_SUBMIT));
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
                else {
                    MenuItem menuItem = menu.add(Menu.NONE, R.string.TXT_CHECKOUT, Menu.NONE, getResources().getString(R.string.TXT_CHECKOUT));
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }
        }
        // The base class may add further items after those added here.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is handled per host: the design activity handles back itself unless the editor is
        // showing, the arrange activity returns whether the order changed, and the add/remove
        // activity just finishes with OK.
        if (item.getItemId() == android.R.id.home) {
            if (getActivity() != null && getActivity() instanceof WDDesignPhotoBookActivity) {
                if (((WDDesignPhotoBookActivity) getActivity()).isEditFragmentShown()) {
                    return false;
                }

                ((WDDesignPhotoBookActivity) getActivity()).performBackPressed();
            }
            else if (getActivity() != null && getActivity() instanceof WDArrangePageActivity) {
                Intent intent = new Intent();
                intent.putExtra("isOrderChanged", m_isOrderChanged);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                return true;
            }
            else if (getActivity() != null && getActivity() instanceof WDAddRemovePageActivity) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                return true;
            }
        }
        else if (item.getItemId() == R.string.TXT_CHECKOUT) {
            // Checkout and self-service submit both run the same cover photo and caption check
            // before going on.
            if (getActivity() != null && getActivity() instanceof WDDesignPhotoBookActivity) {
                ((WDDesignPhotoBookActivity) getActivity()).coverPhotoAndCaptionAlert();
            }
        }
        else if (item.getItemId() == R.string.SS_SELF_SERVICE_SUBMIT) {
            if (getActivity() != null && getActivity() instanceof WDDesignPhotoBookActivity) {
                ((WDDesignPhotoBookActivity) getActivity()).coverPhotoAndCaptionAlert();
            }
        }
        else if (item.getItemId() == R.string.orderconfirm_done) {
            // Returning false while the editor is showing leaves the click to other handlers.
            if (getActivity() != null && getActivity() instanceof WDDesignPhotoBookActivity) {
                if (((WDDesignPhotoBookActivity) getActivity()).isEditFragmentShown()) {
                    return false;
                }
            }

            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            return true;
        }
        else if (item.getItemId() == OPTIONMENU_LIVECHAT) {
            // live chat
            if (getActivity() != null && getActivity() instanceof WDDesignPhotoBookActivity) {
                // Records that live chat was opened from the editor, not the grid.
                if (((WDDesignPhotoBookActivity) getActivity()).isEditFragmentShown()) {
                    PersistData.instance().putString("livechat_track_param", "WDEditPageFragment");
                }

                super.startLiveChatActivity(WD_ARRANGE_PAGE_FRAGMENT);
            }
        }

        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The old orientation is kept so bNeedInitRealView is set only on a real change, not on
        // other configuration changes.
        boolean isPreviousLandscape = isLandscape;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            Log.d(TAG, "onConfigurationChanged--->Landscape!");
        }
        else {
            isLandscape = false;
            Log.d(TAG, "onConfigurationChanged--->portrait!");
        }

        if (isLandscape != isPreviousLandscape) {
            bNeedInitRealView = true;
        }

        // The adapter needs the orientation for its cell layout.
        if (mAdapter != null) {
            mAdapter.setLandScape(isLandscape);
        }

        // 不是横屏 更新ui
        if ( m_mode == 0 && getActivity() instanceof WDDesignPhotoBookActivity && isLandscape) {
            // In normal mode inside the design activity, landscape only brings the menu back and
            // skips the grid relayout.
            Log.d(TAG, "onConfigurationChanged--->Landscape! return-----------------------");
            if (!m_isCommonMenuShown) {
                showCommonMenu(true);
            }
            super.onConfigurationChanged(newConfig);

            // 不更新ui
            return;
        }


        // Four columns in landscape and two in portrait, matching the cell sizes in updateDatas
        // and updateLayout.
        if (isLandscape) {
            mDragGridView.setNumColumns(4);
            if (!m_isCommonMenuShown) {
                showCommonMenu(true);
            }
        }
        else {
            mDragGridView.setNumColumns(2);
        }

        // 更新ui
        updateUI();

        super.onConfigurationChanged(newConfig);
    }

    /**
     *  横竖屏切换 之后会调用
     */
    public void forceStopDrag() {
        // 停止grid拖拽动画
        if (mDragGridView != null) {
            // Stops a drag left running when the device is rotated.
            mDragGridView.forceStopDrag();
        }
    }

    /**
     * Pages from the quantity dialog are always appended at the end; indexFrom is not used.
     */
    @Override
    public void setItemQuantity(int quantity, int indexFrom) {
        // 调用添加新页面的方法
        addPages(BookAddPagesHelper.EMode.END, -1, quantity, null, null);
    }

    /**
     * Adds count pages to the current book and scrolls to the first new one. A negative count is
     * rejected; zero still runs the refresh. The undo copy is taken only if none exists yet.
     */
    private void addPages(BookAddPagesHelper.EMode addPagesMode, int clickPos, int count, ArrayList<String> selectedPhotoIDs, ArrayList<String> removedPhotoIDs) {
        if (count <0) {
            Log.e(TAG, "setItemQuantity--->quantity < 0!");
            return;
        }

        // save the copy of current book to support redo
        if (m_temp_book == null) {
            // not create, create it now
            m_temp_book = WDPhotoBookManager.getInstance().getCurrentPhotoBook().doCopy(true);
        }

        // Listeners are told the book is being edited before the pages change.
        WDPhotoBookManager.getInstance().broadcastBookEdited();
        // With picked photo IDs the book's overload places those photos on the new pages;
        // otherwise empty pages are added.
        if (selectedPhotoIDs != null && !selectedPhotoIDs.isEmpty()) {
            WDPhotoBookManager.getInstance().getCurrentPhotoBook().addPages(addPagesMode, clickPos, count, selectedPhotoIDs);
        } else {
            WDPhotoBookManager.getInstance().getCurrentPhotoBook().addPages(addPagesMode, clickPos, count);
        }

        // 新增的首个page的index
        int newLocation = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount() + 3; // 起始页增加两页插图位置在倒数第一页和第二页中间
        if(addPagesMode == BookAddPagesHelper.EMode.BEGIN) {
            newLocation = 2;
        }else if(addPagesMode == BookAddPagesHelper.EMode.AFTER) {
            newLocation = clickPos + 2; // 0表示封皮相关
        }

        // 删除各page中相同的photo
        if (removedPhotoIDs != null && removedPhotoIDs.size() > 0) {
            // Each excluded photo is removed from each new page; missing pages are skipped.
            for (String itemId : removedPhotoIDs) {
                for (int i=0; i<count; i++) {
                    WDPage wdPage = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(newLocation + i);
                    if (wdPage == null) {
                        continue;
                    }
                    wdPage.removePhoto(itemId);
                }
            }
        }

        // The list is rebuilt from the provider before the adapter is told to redraw.
        updateDatas();
        doUIRefresh();

        // index 剔除封皮信息
        if (newLocation >= 0) {
            final int fIndex = newLocation;
            // 下一循环中滑动到新增的第一页
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // Posting to the next loop lets the grid lay out the new cells before it
                    // scrolls to them.
                    initPageToPageViewIndex(fIndex);
                }
            });
        }
    }

    /**
     * The caller must pass a WDPageView; the cast fails for any other view.
     */
    public void setCurrentPageView(View view) {
        menu_PageView = (WDPageView) view;
    }

    /**
     * 外界call ui更新
     */
    public void updateUI() {
        // Order matters: column widths first, then the list and cell size, then the adapter, then
        // the book listener.
        updateLayout();
        updateDatas();
        doUIRefresh();
        // 更新数据
        notifyDataUpdated();
    }

    /**
     * Sets column count and width for the current orientation, scrolls back to the remembered
     * position once after a rotation, and may show the tutorial.
     */
    public void updateLayout() {
        if (getActivity() == null) {
            return;
        }

        // 如果是正常界面&&横屏，不刷布局
        if (!initIsLandscape && isLandscape && mAdapter.isNormalMode()) {
            // After rotating to landscape from a portrait start in normal mode, the grid keeps its
            // portrait layout.
            Log.e(TAG, "updateLayout--->isLandscape!");

            return;
        }

        if (mDragGridView == null) {
            Log.e(TAG, "updateLayout--->mDragGridView==null!");

            return;
        }

        heightActionBar = 0;
        Log.e(TAG, "updateLayout--->heightActionBar = " + heightActionBar);

        // Each column takes an equal share of the screen width: 1080 px gives 540 px in portrait
        // and 270 px in landscape.
        int screenWidth = ((WindowManager) PurpleRainApp.getLastInstance().getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        if (isLandscape) {
            Log.i(TAG, "-------------------------updateLayout---Landscape-----------------------------");
            mDragGridView.setNumColumns(4);
            mDragGridView.setColumnWidth(screenWidth / 4);
            mAdapter.setCellWidth(screenWidth / 4);
        } else {
            Log.i(TAG, "-------------------------updateLayout---Portrait-----------------------------");
            mDragGridView.setNumColumns(2);
            mDragGridView.setColumnWidth(screenWidth / 2);
            mAdapter.setCellWidth(screenWidth / 2);
        }

        // The add/remove screen positions itself with setSelection in onCreateView, so the posted
        // scroll below is skipped there.
        if (getActivity() != null && getActivity() instanceof WDAddRemovePageActivity) {
            Log.d(TAG, "updateLayout--->is WDAddRemovePageActivity");
        }
        else {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (bNeedInitRealView) {
                        // Scrolls back to mIndexListView once per orientation change;
                        // bNeedInitRealView is cleared inside the posted task.
                        Utils.smoothScrollToPositionFromTop(mDragGridView, mIndexListView, m_onScrollListener);
                        if (mSinglePageView.getVisibility() != View.VISIBLE) {
                            mSinglePageView.setVisibility(View.VISIBLE);
                            mSinglePageView.setVisibility(View.GONE);
                        }

                        bNeedInitRealView = false;
                    }
                }
            });
        }

        // The grid's layout params are cast to FrameLayout's, so the grid must sit directly in a
        // FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mDragGridView.getLayoutParams();
        params.topMargin = heightActionBar;
        mDragGridView.setLayoutParams(params);
        if (menu_PageView != null) {
            menu_PageView.refresh();
        }

        // The single-page view is given the status bar height to place its page.
        mSinglePageView.setStatusBarHeight(DeviceUtil.getStatusHeight(requireContext()));

        // 横屏时不需要showtutorial
        if (m_activity != null && m_activity.isShowTutorial() && !isLandscape()) {
            // The tutorial is shown in portrait only, 50 ms after the menu icon is hidden.
            m_activity.hideMenuIcon();

            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    m_activity.showTutorialBg();
                    m_activity.showTutorial(mDragGridView, mAdapter,
                            0, 0, 0, 0);
                }
            },50);
        }
    }

    /**
     * Rebuilds m_dataList from WDPageViewProvider and recomputes the cell page size; without a
     * context nothing is rebuilt.
     */
    public void updateDatas() {
        if (m_context == null) {
            Log.e(TAG, "updateDatas--->m_context == null");
            return;
        }

        // On a first build where the list already has pages, the page count is unchanged and
        // nothing changed in landscape, this only logs, reads the book UUID and clears
        // m_isCreated; the list is rebuilt below in every case.
        if (m_isCreated && m_dataList.size() > 0 && !isBookCountChanged() && !m_dataChangedInLandscape) {
            Log.d(TAG, "updateDatas--->filter! just recreate");

            try {
                if (WDPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
                    WDPhotoBookManager.getInstance().getCurrentPhotoBook().getUUID();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            m_isCreated = false;
        }

        if (m_dataChangedInLandscape) {
            m_dataChangedInLandscape = false;
        }

        Log.e("WREN-3644", "updateDatas!");
        WindowManager mWindowManager = (WindowManager) m_context
                .getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        int screenHeight = mWindowManager.getDefaultDisplay().getHeight();

        // Cell page width is a quarter (landscape) or half (portrait) of the screen width less
        // twice DragAdapter.PAGE_PADDING_LEFT; height is width times the book's page ratio. For
        // 1080 px portrait with padding P, width is 540 − 2P.
        if (screenWidth > screenHeight) {
            m_width = (int) ((screenWidth) / 4 - 2 * DragAdapter.PAGE_PADDING_LEFT);
            m_height = (int) (m_width * DimensionHelper.getInstance().getCurrentBookPageRatio());
        } else {
            m_width = (int) (screenWidth / 2 - 2 * DragAdapter.PAGE_PADDING_LEFT);
            m_height = (int) (m_width * DimensionHelper.getInstance().getCurrentBookPageRatio());
        }

        // The first and last provider pages are added twice, so the list has count + 2 entries.
        // With 4 pages it holds p0, p0, p1, p2, p3, p3, which is why grid positions convert to
        // page indexes by subtracting 1.
        m_dataList.clear();
        WDPage page = null;
        int count = WDPageViewProvider.instance().getPageCount();
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                page = WDPageViewProvider.instance().validatePage(0);
                m_dataList.add(new SoftReference<>(page));
            } else if (i == count - 1) {
                page = WDPageViewProvider.instance().validatePage(count - 1);
                m_dataList.add(new SoftReference<>(page));
            }

            page = WDPageViewProvider.instance().validatePage(i);
            m_dataList.add(new SoftReference<>(page));
        }

        // Page views cached for the old list are dropped so cells rebuild from the new entries.
        if (mAdapter != null) {
            mAdapter.clearPageViewCache();
        }
    }

    /**
     * Redraws cells only; it does not rebuild m_dataList.
     */
    @Override
    public void doUIRefresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Taps on pages close an open background-colour menu and bring back the common menu.
     */
    private void forceCloseBackgroundColorMenu() {
        if (getActivity() != null && getActivity() instanceof WDDesignPhotoBookActivity && ((WDDesignPhotoBookActivity) getActivity()).isBackgroundColorMenuPresent()) {
            ((WDDesignPhotoBookActivity) getActivity()).showBackgroundcolorMenu(false);
            ((WDDesignPhotoBookActivity) getActivity()).showCommonMenu(true, null);
        }
    }

    /**
     * Called after a page is enlarged or shrunk; the book is flagged as edited before the grid
     * redraws.
     */
    @Override
    public void doUpdateAfterEnlargeShrink(WDPageView pv, int index) {
        WDPhotoBookManager.getInstance().broadcastBookEdited();
        doUIRefresh();
        notifyDataUpdated();
    }

    /**
     * Snapshots a cell's page for the centre animation. The page-number text is hidden first so it
     * is not in the image; it stays hidden until animateRestoreFromCenter shows it again.
     */
    private Bitmap getCellCacheBitmap(View cell) {
        if (cell == null) {
            Log.e(TAG, "getCellCacheBitmap--->view==null!");
            return null;
        }

        // The previous snapshot is recycled so only one is held.
        if (mBmpMove != null && !mBmpMove.isRecycled()) {
            mBmpMove.recycle();
            mBmpMove = null;
        }

        TextView pageNum = (TextView) cell.findViewById(R.id.item_text);
        if (pageNum != null) {
            pageNum.setVisibility(View.INVISIBLE);
        }
        // The drawing cache is built, turned into mBmpMove with Bitmap.createBitmap, and destroyed
        // at once.
        cell.setDrawingCacheEnabled(true);// 建立缓存
        // 创建缓存图像
        mBmpMove = Bitmap.createBitmap(cell.getDrawingCache());
        cell.destroyDrawingCache();
        return mBmpMove;
    }

    /**
     * Sizes and positions the animated view. With a cell it is placed over the cell's page at cell
     * size; without one the current margins are shifted by the finished translation and then by
     * half the growth, so the scaled view stays centred.
     */
    private void setViewMargins(View view, View cell, float scale) {
        if (view == null) {
            Log.e(TAG, "setViewPosition--->view==null!");
            return;
        }

        // A zero scale would make the view zero-sized, so it is treated as 1.
        if (Float.compare(scale, 0) == 0) {
            scale = 1;
        }

        // Cell size is computed the same way as in updateDatas, so the overlay matches the grid
        // cell.
        WindowManager mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        int screenHeight = mWindowManager.getDefaultDisplay().getHeight();

        int w = 0;
        int h = 0;
        if (screenWidth > screenHeight) {
            w = (int) (screenWidth / 4 - 2 * DragAdapter.PAGE_PADDING_LEFT);
            h = (int) (w * DimensionHelper.getInstance().getCurrentBookPageRatio());
        } else {
            w = (int) (screenWidth / 2 - 2 * DragAdapter.PAGE_PADDING_LEFT);
            h = (int) (w * DimensionHelper.getInstance().getCurrentBookPageRatio());
        }

        FrameLayout.LayoutParams params;
        if (cell == null) {
            // 居中放大缩小
            params = (FrameLayout.LayoutParams) view.getLayoutParams();
            // Centred mode: a 500 px wide page scaled by 2 moves left by (1000 − 500) / 2 = 250 px
            // after the translation, which keeps its centre in place as it grows to 1000 px.
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.leftMargin = (int) (params.leftMargin + m_Trans_deltaX);
            params.topMargin = (int) (params.topMargin + m_Trans_deltaY);
            params.leftMargin -= (int) ((w * scale - w) / 2);
            params.topMargin -= (int) ((h * scale - h) / 2);
        } else {
            // Cell mode scales w and h here, and params.width below multiplies by scale again;
            // callers that pass a cell use scale 1.
            View pageView = cell.findViewById(R.id.item_pageview);
            w = (int) (w * scale);
            h = (int) (h * scale);
            params = new FrameLayout.LayoutParams(w,h);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // The space between column width and page width goes to the single-page view as its
            // left-right gap.
            float leftrightGap = (float) (mDragGridView.getColumnWidth() - w);
            mSinglePageView.setLeftRightGap(leftrightGap);
            //恢复原来的位置
            int left = cell.getLeft() + pageView.getLeft();
            // Margins come from the cell's offset in the grid plus the page's offset in the cell,
            // so the overlay sits exactly on the hidden cell.
            params.leftMargin = left;
            params.topMargin = cell.getTop() + pageView.getTop() + heightActionBar;
        }

        params.width = (int) (w * scale);
        params.height = (int) (h * scale);
        view.setLayoutParams(params);
        // The single-page view gets the same params so its page matches the overlay.
        mSinglePageView.setPageViewLayoutParams(params);
    }

    public void animateToCenter() {
        // Mode 0 makes onShowMenuItems ignore menu requests until the page is restored.
        mDisplayMode = 0;
        /** 初始化view */
        int index = mIndexListView;
        animateToCenter(index);
    }

    public void animateRestoreFromCenter() {
        // Restores the page at mIndexListView, the same position animateToCenter used.
        mDisplayMode = 2;
        int index = mIndexListView;
        animateRestoreFromCenter(index);
    }

    /**
     * Enlarges the cell at grid position index into the centre: a snapshot replaces the cell,
     * scales and moves to the root's centre, then the grid fades out and the single-page view
     * appears. Positions the grid refuses to edit are ignored.
     */
    private void animateToCenter(final int index) {
        // 先进行canEditable判断
        if (!mDragGridView.canEditable(index)) {
            Log.e(TAG, "animateToCenter--->!canEditable! index = " + index);

            return;
        }

        // 先计算pagesize，保证后面流程的顺利进行
        calculatePageSize();
        // calculatePageSize runs first so pageH, and therefore SCALE_VALUE, match the current root
        // size.
        SCALE_VALUE = pageH / mAdapter.getPageViewHeight();
        Log.e(TAG, "animateToCenter--->index = " + index);

        // 如果页面选中的是底下一排的右边一页，则需要把左边一页隐藏
        if (index == 1) {
            // Child views exist only for visible cells, so grid positions are offset by the first
            // visible position. At position 1 the cell at position 0 is hidden as well and shown
            // again when the page is restored.
            int leftIndex = index - 1 - mDragGridView.getFirstVisiblePosition();
            View LeftCell = mDragGridView.getChildAt(leftIndex);
            LeftCell.setVisibility(View.INVISIBLE);
        }

        // 获取当前点击cell的坐标
        int pos = index - mDragGridView.getFirstVisiblePosition();
        // The real cell is hidden and its snapshot shown in its place.
        View cell = mDragGridView.getChildAt(pos);
        // 单页隐藏
        cell.setVisibility(View.INVISIBLE);

        // The snapshot is taken from the page view inside the cell, not the whole cell.
        View pageView = cell.findViewById(R.id.item_pageview);// 不能直接去image,最后恢复的时候，会有位置的偏差？？？
        Bitmap cacheBitmap = getCellCacheBitmap(pageView);
        mAnimationView.setImageBitmap(cacheBitmap);
        mAnimationView.setVisibility(View.VISIBLE);
        setViewMargins(mAnimationView, cell, 1);

        // 父view宽高
        int centerX = m_rootView.getWidth();
        // The root view's width and height; half of each is its centre.
        int centerY = m_rootView.getHeight();

        float x = cell.getLeft() + pageView.getLeft() + pageView.getWidth() / 2;
        float y = cell.getTop() + pageView.getTop() + pageView.getHeight() / 2 + heightActionBar;
        Log.e(TAG, "animateToCenter--->cord = " + x + ", " + y);

        // With a 1080x1920 root and a cell centre at (270, 400) the page moves by (270, 560).
        m_Trans_deltaX = centerX / 2 - x;
        m_Trans_deltaY = centerY / 2 - y;

        AnimationSet animationSet = new AnimationSet(true);
        Animation trans = new TranslateAnimation(0, m_Trans_deltaX, 0, m_Trans_deltaY);

        // Scaling about the view's own centre lets the translation alone carry the centre to the
        // root's centre.
        ScaleAnimation scale = new ScaleAnimation(1f, SCALE_VALUE, 1f,
                SCALE_VALUE,
                Animation.RELATIVE_TO_SELF, 0.5f,// 相对于自身缩放中心坐标
                Animation.RELATIVE_TO_SELF, 0.5f);

        animationSet.addAnimation(scale);
        animationSet.addAnimation(trans);
        animationSet.setDuration(DURATION_PAGECHANGE);
        // fillAfter keeps the final frame on screen until the listener clears the animation and
        // sets real margins.
        animationSet.setFillEnabled(true);// 是动画结束、恢复默认设置
        animationSet.setFillAfter(true);
        mAnimationView.startAnimation(animationSet);

        // Scale-end drives the hand-off; translation-end only clears its flag.
        scale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                Log.e(TAG, "animateToCenter--->scale start");
                bisScaleAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.e(TAG, "animateToCenter--->scale end");
                bisScaleAnimation = false;

                // 动画结束，alpha动画
                animateGridViewAlpha(true);

                // The animation is cleared and its end state written into layout params with
                // setViewMargins(null, SCALE_VALUE), so the view stays put.
                mAnimationView.clearAnimation();
                setViewMargins(mAnimationView, null, SCALE_VALUE);
            }

        });

        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                Log.e(TAG, "animateToCenter--->trans start");
                bisTransAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.e(TAG, "animateToCenter--->trans end");
                bisTransAnimation = false;

            }
        });
    }

    /**
     * Reverses animateToCenter with negated offsets and 1 / SCALE_VALUE; the snapshot from
     * animateToCenter is still in mAnimationView.
     */
    private void animateRestoreFromCenter(final int index) {
        if (!mDragGridView.canEditable(index)) {
            Log.e(TAG, "animateToCenter--->!canEditable! index = " + index);
            return;
        }

        Log.e(TAG, "animateRestoreFromCenter--->index = " + index);

        View LeftCell = null;
        if (index == 1) {
            int leftIndex = index - 1 - mDragGridView.getFirstVisiblePosition();
            // The neighbour at position 0 is kept hidden until the scale ends, then shown through
            // fLeftCell.
            LeftCell = mDragGridView.getChildAt(leftIndex);
            LeftCell.setVisibility(View.INVISIBLE);
        }

        // 获取当前点击cell的坐标
        int pos = index - mDragGridView.getFirstVisiblePosition();
        final View cell = mDragGridView.getChildAt(pos);

        View pageView = cell.findViewById(R.id.item_pageview);

        // 父view宽高
        int centerX = m_rootView.getWidth();
        int centerY = m_rootView.getHeight();

        float x = cell.getLeft() + pageView.getLeft() + pageView.getWidth() / 2;
        float y = cell.getTop() + pageView.getTop() + pageView.getHeight() / 2 + heightActionBar;
        Log.e(TAG, "animateToCenter--->cord = " + x + ", " + y);

        // Recomputed from the cell's current position, so the page returns to where the cell is
        // now.
        m_Trans_deltaX = centerX / 2 - x;
        m_Trans_deltaY = centerY / 2 - y;

        final View fLeftCell = LeftCell;
        AnimationSet animationSet = new AnimationSet(true);
        Animation trans = new TranslateAnimation(0, -m_Trans_deltaX, 0, -m_Trans_deltaY);

        // With SCALE_VALUE 3 the view shrinks to one third, back to cell size.
        ScaleAnimation scale = new ScaleAnimation(1f, 1 / SCALE_VALUE, 1f,
                1 / SCALE_VALUE,
                Animation.RELATIVE_TO_SELF, 0.5f,// 相对于自身缩放中心坐标
                Animation.RELATIVE_TO_SELF, 0.5f);

        animationSet.addAnimation(scale);
        animationSet.addAnimation(trans);
        animationSet.setDuration(DURATION_PAGECHANGE);
        animationSet.setFillEnabled(true);// 是动画结束、恢复默认设置
        animationSet.setFillAfter(true);
        mAnimationView.startAnimation(animationSet);

        scale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.e(TAG, "animateToCenter--->scale start");
                bisScaleAnimation = true;

                // The centred page hides as soon as the shrink starts, and the grid fades back in
                // alongside it.
                mSinglePageView.setVisibility(View.GONE);

                // GridView alpha动画
                animateGridViewAlpha(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.e(TAG, "animateToCenter--->scale end");
                bisScaleAnimation = false;

                // 动画结束恢复状态
                mAnimationView.clearAnimation();
                // The overlay hides and its params go back to the cell position, ready for the
                // next animation.
                mAnimationView.setVisibility(View.GONE);

                // 恢复位置
                setViewMargins(mAnimationView, cell, 1);

                // 恢复为可见状态
                cell.setVisibility(View.VISIBLE);
                // Shows the page number that getCellCacheBitmap hid.
                TextView textView = (TextView) cell.findViewById(R.id.item_text);
                textView.setVisibility(View.VISIBLE);
                if (fLeftCell != null)
                    fLeftCell.setVisibility(View.VISIBLE);
            }

        });

        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.e(TAG, "animateToCenter--->trans start");
                bisTransAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.e(TAG, "animateToCenter--->trans end");
                bisTransAnimation = false;
            }
        });
    }

    /**
     * 缩放动画开始结束，进行alpha动画
     */
    private void animateGridViewAlpha(final boolean msg_bHide) {
        // 判断动画标志，返回真说明已经有动画进行时，不再进行动画
        if (bIsAlphaAnimation) {
            Log.e(TAG, "animateGridViewAlpha return--->bIsAlphaAnimation = " + bIsAlphaAnimation);
            return;
        }

        // A second request while a fade runs is dropped. Hiding fades the grid from 1 to 0,
        // disables it and shows the single page; showing fades it from 0 to 1 and enables it.
        bIsAlphaAnimation = true;
        Animation.AnimationListener listener = new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(final Animation animation) {
                Log.d(TAG, "animateGridViewAlpha--->onAnimationEnd");

                bIsAlphaAnimation = false;

                if (msg_bHide) {
                    mDragGridView.clearAnimation();
                    mDragGridView.setEnabled(false);
                    mAnimationView.setVisibility(View.GONE);
                    mSinglePageView.setVisibility(View.VISIBLE);
                }
                else {
                    mDragGridView.setVisibility(View.VISIBLE);
                    mDragGridView.setEnabled(true);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                bIsAlphaAnimation = true;

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        };

        if (msg_bHide) {
            ViewAnimation.doAlphaAnimation(mDragGridView, DURATION_PAGECHANGE, true, 1.0f, 0.0f, listener);

        }
        else {
            ViewAnimation.doAlphaAnimation(mDragGridView, DURATION_PAGECHANGE, true, 0.0f, 1.0f, listener);
        }
    }

    /**
     * A picked layout is applied and saved both on the remembered grid page and on the page in the
     * single-page view, if either exists.
     */
    @Override
    public void onLayoutChanged(WDLayoutTemplate layoutTemplate) {
        if (menu_PageView != null) {
            menu_PageView.changeLayout(layoutTemplate);

            // 保存page信息
            if (menu_PageView.getWDPage() != null) {
                menu_PageView.getWDPage().doSave();
            }
        }

        // 同时更改单页
        if (mSinglePageView != null) {
            if (mSinglePageView.getPageView() != null) {
                mSinglePageView.getPageView().changeLayout(layoutTemplate);
                if (mSinglePageView.getPageView().getWDPage() != null) {
                    mSinglePageView.getPageView().getWDPage().doSave();
                }
            }
        }
    }

    /**
     * 根据menu索引切换menu，执行动画，并且更新layout
     *
     * @param newMenuView
     * @param listener
     */
    public void updateLayoutByMenuSwitch(WDMenuViewBase newMenuView, boolean isNewMenu, IWDAnimationListener listener) {
        // Switches the recorded menus and animates the single page between the old and new menu
        // heights. When no current menu exists, reading its height throws and is caught, so the
        // new height stays in curH while preH stays 0.
        if (currentMenuView == null) {
            Log.e(TAG, "updateLayoutByMenuSwitch--->currentMenuContainerView==null!");
        }

        int preH = 0;
        int curH = 0;

        if (newMenuView == null) {
            Log.e(TAG, "updateLayoutByMenuSwitch--->newMenu==null!");

            previousMenuView = null;
            currentMenuView = null;

            m_currentMenuH = 0;
            m_previousMenuH = 0;
        } else {
            try {
                // Reading the old height can throw, so curH is set first and survives into the
                // catch.
                curH = newMenuView.getMenuTotalHeightInPixels();
                preH = currentMenuView.getMenuTotalHeightInPixels();
                previousMenuView = currentMenuView;
                currentMenuView = newMenuView;

                m_currentMenuH = curH;
                m_previousMenuH = preH;
            } catch (Exception e) {
                e.printStackTrace();

                currentMenuView = newMenuView;
                previousMenuView = null;

                m_currentMenuH = curH;
            }
        }
        // 设置listener
        setOnAnimationListener(listener);

        // 动画切换
        if (mSinglePageView != null) {
            mSinglePageView.setCurrentMenuHeight(curH);
            mSinglePageView.setPreviousMenuHeight(preH);
            mSinglePageView.pageMenuPopupAnimator(curH, preH);
        }
        updateLayout();
    }


    /**
     * 根据menu索引切换menu，并且更新layout(无listener)
     *
     * @param newMenuView
     */
    public void updateLayoutByMenuSwitch(WDMenuViewBase newMenuView) {
        // Same bookkeeping as the other overload but without a listener or animation; the
        // single-page view only receives the two heights.
        if (currentMenuView == null) {
            Log.e(TAG, "updateLayoutByMenuSwitch--->currentMenuContainerView==null!");
        }

        int preH = 0;
        int curH = 0;

        if (newMenuView == null) {
            Log.e(TAG, "updateLayoutByMenuSwitch--->newMenu==null!");

            previousMenuView = null;
            currentMenuView = null;
            m_currentMenuH = 0;

            m_previousMenuH = 0;
        }
        else {
            if (currentMenuView != null) {
                try {
                    curH = newMenuView.getMenuTotalHeightInPixels();
                    preH = currentMenuView.getMenuTotalHeightInPixels();
                    previousMenuView = currentMenuView;
                    currentMenuView = newMenuView;

                    m_currentMenuH = curH;
                    m_previousMenuH = preH;
                } catch (Exception e) {
                    e.printStackTrace();

                    currentMenuView = newMenuView;
                    previousMenuView = null;

                    m_currentMenuH = curH;
                    m_previousMenuH = 0;
                }
            }
            else{
                // The first menu has nothing to animate from, so both heights are recorded as 0.
                currentMenuView = newMenuView;
                previousMenuView = null;
                m_currentMenuH = 0;

                m_previousMenuH = 0;
            }
        }

        if (mSinglePageView != null) {
            mSinglePageView.setCurrentMenuHeight(curH);
            mSinglePageView.setPreviousMenuHeight(preH);
        }

        // 更新layout
        updateLayout();
    }

    // 计算单页尺寸
    private void calculatePageSize() {
        // Portrait: root width 1000 gives 100 px margins and an 800 px page; landscape splits the
        // remaining width between two pages, 400 px each. Height is width times the book's page
        // ratio.
        deskW = m_rootView.getWidth();
        deskH = m_rootView.getHeight();

        if (isLandscape) {
            Log.i(TAG, "-------------------------calculatePageSize---Landscape-----------------------------");
            margin_left = deskW * MARGIN_LEFT;
            margin_right = margin_left;
            pageW = (deskW - margin_left - margin_right) / 2;
            pageH = pageW * DimensionHelper.getInstance().getCurrentBookPageRatio();
        } else {
            Log.i(TAG, "-------------------------calculatePageSize---Portrait-----------------------------");
            margin_left = deskW * MARGIN_LEFT;
            margin_right = margin_left;
            pageW = deskW - margin_left - margin_right;
            pageH = pageW * DimensionHelper.getInstance().getCurrentBookPageRatio();
        }
    }

    /**
     * 获取单页高度
     *
     * @return
     */
    public float getSinglePageHeight() {
        // 先计算（尺寸保证不要错乱)
        if (Float.compare(pageH, 0) == 0) {
            // Computed lazily on first use; the values then keep the size from the last
            // calculation.
            calculatePageSize();
        }

        return pageH;
    }

    /**
     * 获取单页宽度
     *
     * @return
     */
    public float getSinglePageWidth() {
        // 先计算（尺寸保证不要错乱)
        if (Float.compare(pageW, 0) == 0) {
            calculatePageSize();
        }

        return pageW;
    }

    private void setOnAnimationListener(IWDAnimationListener l) {
        m_OnAnimationListener = l;
    }

    /**
     * Forwarded to whichever listener the last updateLayoutByMenuSwitch call set; nothing happens
     * without one.
     */
    public void notifyCustomAnimationStart() {
        if (m_OnAnimationListener != null) {
            m_OnAnimationListener.OnAnimationStart();
        }
    }

    public void notifyCustomAnimationEnd() {
        if (m_OnAnimationListener != null) {
            m_OnAnimationListener.OnAnimationEnd();
        }
    }

    @Override
    public void onPageLayoutDeleted(ArrayList<WDPage> layoutPages) {
        if (layoutPages != null && layoutPages.size() > 0) {
            int index = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPageIndex(layoutPages.get(0));

            if (mDragGridView != null) {
                mDragGridView.smoothScrollToPosition(index);
            }

            mAdapter.clearPageViewCache();

            doUIRefresh();
        }
    }

    @Override
    public void onClickArrangePage() {
        super.onClickArrangePage();

        try {
            new AlertDialog.Builder(m_context).setTitle(R.string.TXT_TITLE_ARRANGEPAGES)
                    .setMessage(R.string.DLG_TEXT_ARRANGEPAGES_TIPS_INPORTRAIT).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).create().show();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onClickBackground() {
        super.onClickBackground();

        // The cast assumes WDDesignPhotoBookActivity is the host.
        if (getActivity() != null) {
            ((WDDesignPhotoBookActivity) getActivity()).showBackgroundcolorMenu(true);
        }
    }

    /**
     * At the page limit for the book's shape a warning is shown; otherwise the add-pages dialog
     * offers up to the remaining capacity, so a limit of 100 with 40 pages allows 60. The undo
     * file token is updated after the pages are added.
     */
    @Override
    public void onClickAddPage() {
        if (getActivity() == null) {
            Log.e(TAG, "onClickAddPage--->getActivity()==null!");

            return;
        }

        super.onClickAddPage();

        WDPhotoBook currentPhotoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (currentPhotoBook == null) {
            return;
        }

        if (currentPhotoBook.getInternalPageCount() >= DeveloperPreferences.pageMaxNum(currentPhotoBook.isSquare())) {
            WDPhotoBook.showMaximumWarningDialog(getActivity(), currentPhotoBook.isSquare());
        }
        else {
            AddPagesDialog dialog = AddPagesDialog.newInstance(getString(R.string.TXT_MENU_ADDPAGES),
                    BookAddPagesHelper.EMode.END, DeveloperPreferences.pageMaxNum(currentPhotoBook.isSquare())
                            - currentPhotoBook.getInternalPageCount(),
                    1, WDPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount(), 1);
            dialog.setDialogListener(new AddPagesDialog.OnAddPagesDialogListener() {
                @Override
                public void onPick(BookAddPagesHelper.EMode addPagesMode, int clickPos, int count,
                                   ArrayList<String> picturesToPut, ArrayList<String> picturesToExclude) {
                    addPages(addPagesMode, clickPos, count, picturesToPut, picturesToExclude);
                    UndoRedoManager.INSTANCE.updateLatelySavedFile();
                }
            });
            dialog.show(getActivity().getSupportFragmentManager(), "AddPagesDialog");
        }
    }

    /**
     * Deleting pages happens on a separate WDAddRemovePageActivity started in mode 2 at the last
     * settled scroll position; its result comes back under REQUEST_CODE_ADDDELETE_PAGE.
     */
    @Override
    public void onClickDeletePage() {
        if (getActivity() == null) {
            Log.e(TAG, "onClickDeletePage--->getActivity()==null!");

            return;
        }

        super.onClickDeletePage();

        // 跳转到删除页面
        Intent intent = new Intent(getActivity(), WDAddRemovePageActivity.class);
        intent.putExtra("mode", 2);
        intent.putExtra("startindex", mRestorePosition);
        startActivityForResult(intent, WDConstants.REQUEST_CODE_ADDDELETE_PAGE);
    }

    /**
     * The book's four social metadata flags go to the selection screen, which is started through
     * the activity rather than the fragment.
     */
    @Override
    public void onClickMetadata() {
        if ((getActivity()==null) || (WDPhotoBookManager.getInstance().getCurrentPhotoBook() == null)) {
            Log.e(TAG, "onClickMetadata--->getActivity()==null || CurrentPhotoBook==null!");
            return;
        }

        super.onClickMetadata();

        Intent intent = new Intent(getActivity(), SelectMetadataActivity.class);
        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        intent.putExtra("metadata_likes", book.isSocialMetaLikes());
        intent.putExtra("metadata_caption", book.isSocialMetaCaption());
        intent.putExtra("metadata_location", book.isSocialMetaLocation());
        intent.putExtra("metadata_date", book.isSocialMetaDate());

        getActivity().startActivityForResult(intent, WDConstants.REQUEST_CODE_METADATA);
    }

    private void updateGridViewBottomPadding(int bottomPadding) {
        // Only the bottom padding is set; the other sides are reset to 0.
        mDragGridView.setPadding(0, 0, 0, bottomPadding);
    }

    /**
     * Scrolls to the top and, if no page is remembered, targets grid cell 1, the first page.
     */
    public void flipToFront() {
        mDragGridView.smoothScrollToPosition(0);
        if (menu_PageView == null) {
            menu_PageView = getPageViewByIndex(1);
        }
    }

    /**
     * Targets the second-to-last cell; the last one repeats the last page.
     */
    public void flipToRear() {
        mDragGridView.smoothScrollToPosition(mAdapter.getCount() - 1);
        if (menu_PageView == null) {
            menu_PageView = getPageViewByIndex(mAdapter.getCount() - 2);
        }
    }

    /**
     * The first and last grid cells are the repeated edge entries and have no page index. With 6
     * cells, positions 0 and 5 give −1, 1 gives 0 and 4 gives 3.
     */
    private int convertGridIndex2PageIndex(final int gridIndex) {
        if (gridIndex <= 0 || gridIndex >= mAdapter.getCount() - 1) {
            return -1;
        } else {
            return gridIndex - 1;
        }
    }

    /**
     * Sets the book background, redraws page views when the book finishes refreshing them, and
     * passes the colour to the design activity's other fragments.
     */
    @Override
    public void onBackgroundColorSelected(WDBackgroundBase mSelectedBgColor) {
        if ((m_activity == null) || (WDPhotoBookManager.getInstance().getCurrentPhotoBook() == null)) {
            return;
        }

        m_activity.setDirty(true);

        WDPhotoBookManager.getInstance().broadcastBookEdited();
        WDPhotoBookManager.getInstance().getCurrentPhotoBook().setBookBg(mSelectedBgColor);
        WDPhotoBookManager.getInstance().getCurrentPhotoBook().changeBackgroundForPageViews(new WDPhotoBook.RefreshBgListener() {

            @Override
            public void onBgRefreshed() {
                doUIRefresh();
            }
        });

        this.mSelectedBgColor = mSelectedBgColor;
        if (getActivity() instanceof WDDesignPhotoBookActivity) {
            ((WDDesignPhotoBookActivity) getActivity()).updateBackgroundColorInAllFragment(this.mSelectedBgColor);
        }
        doUIRefresh();
    }

    /**
     * Only one page view is notified, the one for grid cell 0 or, if that is missing, cell 1; it
     * gets a fresh listener first.
     */
    public void notifyDataUpdated() {
        if (m_dataList.size() <= 0) {
            Log.e(TAG, "notifyPhotoBookUpdated---m_dataList==null");
            return;
        }
        WDPageView pv = getPageViewByIndex(0);
        if (pv == null) {
            pv = getPageViewByIndex(1);
        }

        if (pv != null) {
            pv.setPhotoBookListener(new WDPhotoBookListener());
            pv.notifyPhotoBookUpdated();
        }
    }

    /**
     * Falls back to the grid's first visible position when no scroll has been recorded.
     */
    public int getPageViewIndex() {
        if (mRestorePosition<0 && mDragGridView!=null) {
            mRestorePosition = mDragGridView.getFirstVisiblePosition();
        }
        return mRestorePosition;
    }

    /**
     * Negative positions are ignored so a stored position is not cleared.
     */
    public void setCurrentPageViewIndex(int pos) {
        if (pos>=0)
            mRestorePosition = pos;
    }

    /**
     * Always stores the position and scrolls, unlike initPageToPageViewIndexRecordPosition.
     */
    public void initPageToPageViewIndex(int index) {
        Log.d("rotate_restore", "index = " + index + ", mRestorePosition = " + mRestorePosition);
        mIndexListView = index;

        if (mDragGridView != null) {
            Utils.smoothScrollToPositionFromTop(mDragGridView, mIndexListView, m_onScrollListener);
        }
    }

    /**
     * Posted to the grid so the selection is applied after the grid has laid out its items.
     */
    public void setSelection(final int index) {
        Log.i("UndoRedoManager", "setSelection  index = " + index);
        if ( index<0)
            return;
        mIndexListView = index;

        if (mDragGridView != null) {
            mDragGridView.post(new Runnable() {

                @Override
                public void run() {
                    mDragGridView.setSelection(index);
                }
            });
        }
    }

    // 仅在 mIndexListView 小于0(未设置)时恢复到指定位置
    public void initPageToPageViewIndexRecordPosition(int index) {
        Log.d("rotate_restore", "index = " + index + ", mRestorePosition = " + mRestorePosition);
        if (mIndexListView >= 0) {
            return;
        }
        mIndexListView = index;

        if (mDragGridView != null) {
            Utils.smoothScrollToPositionFromTop(mDragGridView, mIndexListView, m_onScrollListener);
        }
    }
    /**
     * Only stores the position; onCreateView applies it when the host is WDAddRemovePageActivity.
     */
    public void setInitListIndexFromAddRemoveActivity(int index) {
        Log.d(TAG, "setInitListIndex index = " + index);
        mIndexListView = index;
    }

    /**
     * Builds a page view for a grid position. A cleared or out-of-range entry gives null, which is
     * then refilled from the provider at index − 1, clamped to the provider's range, so grid 0 and
     * 1 both map to page 0. The view uses the cell size from updateDatas, hides the add icon and
     * enables clicks and enlarge-shrink gestures.
     */
    private WDPageView getPageViewByIndex(int index) {
        WDPage page = null;
        if (m_dataList.size() > 0) {
            try {
                page = m_dataList.get(index).get();
            } catch (Exception e) {
                e.printStackTrace();
                page = null;
            }
        }

        if (m_context == null) {
            Log.e(TAG, "getPageViewByIndex--->m_context == null");
            return null;
        }

        if (page == null) {
            Log.e(TAG, "getPageViewByIndex--->page == null");
            int providerIndex = Math.min(Math.max(index - 1, 0), WDPageViewProvider.instance().getPageCount() - 1);
            page = WDPageViewProvider.instance().validatePage(providerIndex);
            m_dataList.set(index, new SoftReference<>(page));
        }

        WDPageView.WDPageViewFlag flag = new WDPageView.WDPageViewFlag();
        flag.setNeedShowAdd(false);
        WDPageView pv = page.getPageView(m_context, m_width, m_height, new WDPageView.PageLoadingListener() {
            @Override
            public void onPageLoadingComplete(WDPageView pageView) {

            }

            @Override
            public void onImageLoadingStarted(WDPageView pageView, WDPhotoSlot slot) {
            }

            @Override
            public void onImageLoadingFailed(WDPageView pageView, WDPhotoSlot slot) {
            }

            @Override
            public void onImageLoadingComplete(Bitmap bitmap, WDPageView pageView, WDPhotoSlot slot) {
            }
        }, flag);

        pv.addOnClickSupport();
        pv.addGestureListener(false); // false = enlarge shrink

        return pv;
    }

    /**
     * An album without an id is dropped, while its source is kept.
     */
    private void updatePhotoLastLocation() {
        mLatestAlbum = BaseGalleryProvider.getLatestAlbum();
        if (mLatestAlbum != null) {
            mLatestSource = mLatestAlbum.from;
        }

        if ( mLatestAlbum !=null ) {
            if (mLatestAlbum.id == null) {
                mLatestAlbum = null;
            }
        }
    }

    /**
     * Remembers the page and opens the layout screen. Covers use the caption-only cover list, jump
     * to the editor afterwards and return under 1006; other pages return under 1003. The tapped
     * slot and the last album and source go along.
     */
    public void gotoChangeLayout(WDPageView pv) {
        if (getActivity() == null) {
            Log.e(TAG, "gotoChangeLayout: activity = null");
            return;
        }

        updatePhotoLastLocation();
        menu_PageView = pv;
        Intent intent;
        intent = new Intent(getActivity(), WDChangeLayoutActivity.class);
        if (pv.getM_gesture_imageView() != null) {
            intent.putExtra("slot", pv.getM_gesture_imageView().getPhotoSlot());
        }
        intent.putExtra("halfscreenmode", true);
        intent.putExtra("page_index", pv.getPageIndex());
        intent.putExtra("latestAlbum",mLatestAlbum);
        intent.putExtra("latestSource",mLatestSource);


        if (pv != null && (pv.getPageType() == WDPage.PageType.CoverFront || pv.getPageType() == WDPage.PageType.CoverRear)) {
            WDPageViewSlotProvider.instance().InitPageViewProvider_SelectCover(pv.getWDPage(), pv.getPageIndex(), WDPageViewSlotProvider.eCoverTemplateListMode.CaptionOnly);
            intent.putExtra("singlemode", true);
            intent.putExtra("jumptoeditpage", true);
            intent.putExtra("title", getString(R.string.TXT_SELECT_LAYOUT));
            intent.putExtra("coverTemplateListMode", WDPageViewSlotProvider.eCoverTemplateListMode.CaptionOnly);
            getActivity().startActivityForResult(intent, 1006);
        }
        else {
            WDPageViewSlotProvider.instance().InitPageViewProvider(pv.getWDPage(), pv.getPageIndex());
            intent.putExtra("singlemode", false);
            getActivity().startActivityForResult(intent, 1003);
        }

        getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
    }

    /**
     * Receives page events from grid cells and the single page, and routes them to layout changes,
     * the editor, the photo picker or dialogs.
     */
    private class WDPhotoBookListener implements IWDPhotoBookListener {
        /**
         * Every click first closes an open background-colour menu and, in the design activity,
         * records the page index.
         */
        @Override
        public void onPageClicked(final WDPageView pv, View clickedView, boolean isSlotOrCaptionAlready, boolean changeLayout) {
            forceCloseBackgroundColorMenu();
            ImageTouchView gesture_ImageView = (ImageTouchView) clickedView;
            String slotIndex = null;
            if (gesture_ImageView != null) {
                slotIndex = (String) gesture_ImageView.getTag();
            }
            if (getActivity() != null && getActivity() instanceof WDDesignPhotoBookActivity) {
                ((WDDesignPhotoBookActivity) getActivity()).rememberLastClickedPageIndex(pv.getPageIndex());
            }

            if (pv.getPageType() == WDPage.PageType.Page) {
                menu_PageView = pv;

                WDLayoutTemplate layoutTemplat = pv.getWDPage().getLayoutTemplate();
                // An ordinary page goes to the layout screen when the tapped slot is empty, layout
                // changes are allowed and the template has photo slots; also when it is a
                // single-slot add page. Otherwise it opens the editor if it has content, or the
                // layout screen if it is empty.
                final boolean selectedGestureImageAdd = pv.isSelectedPhotoSlotAdded(slotIndex);

                if (!selectedGestureImageAdd && changeLayout && !layoutTemplat.isTextOnlyTemplate()) {
                    gotoChangeLayout(pv);
                }
                else if (pv.isSlotAdd() && !pv.isMultiPhotoSlot() && changeLayout && !layoutTemplat.isTextOnlyTemplate()) {
                    gotoChangeLayout(pv);
                }
                else if (pv.getWDPage().hasPhotoOrCaptionAdded()) {
                    jumpToEditPage(pv);
                }
                else {
                    gotoChangeLayout(pv);
                }
            }
            else if (pv.getPageType() == WDPage.PageType.CoverFront) {
                menu_PageView = pv;

                // In the arrange activity, tapping an empty slot of a multi-slot front cover opens
                // the photo picker popup directly and stops there.
                if (getActivity() != null && getActivity() instanceof WDArrangePageActivity && pv.isMultiPhotoSlot()) {
                    boolean no_photo = pv.getWDPage().getPhoto(slotIndex) == null;

                    if (no_photo && !isSlotOrCaptionAlready && changeLayout) {
                        pv.doPopupSelectPhotoPicker(clickedView);
                        return;
                    }
                }

                // A front cover with content opens the editor; an empty one goes to photo
                // selection for the cover.
                if (pv.getWDPage().hasPhotoOrCaptionAdded()) {
                    jumpToEditPage(pv);
                }
                else {
                    // 跳去选择照片
                    pickPhotosForCover(pv.getWDPage());
                }
            }
            else if (pv.getPageType() == WDPage.PageType.CoverRear) {
                // Remove badge on the back cover when clicked.
                if (!PersistData.instance().getBoolean(WDConstants.getKeyRearCoverBadgeClicked(), false)) {
                    // The badge is cleared only on the first click, and the stored flag keeps it
                    // cleared afterwards.
                    PersistData.instance().putBoolean(WDConstants.getKeyRearCoverBadgeClicked(), true);

                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }

                menu_PageView = pv;

                // In a social book the rear cover always opens the editor.
                if (isSocialBook()) {
                    jumpToEditPage(pv);
                }
                else if (getActivity() != null && getActivity() instanceof WDArrangePageActivity && pv.isMultiPhotoSlot()
                        && pv.getWDPage().getPhoto(slotIndex) == null && !isSlotOrCaptionAlready && changeLayout) {
                    pv.doPopupSelectPhotoPicker(clickedView);
                }
                else if (pv.getWDPage().hasPhotoOrCaptionAdded()) {
                    jumpToEditPage(pv);
                }
                else {
                    // 跳去选择照片
                    pickPhotosForCover(pv.getWDPage());
                }
            }
            else if (pv.getPageType() == WDPage.PageType.CoverFrontBack || pv.getPageType() == WDPage.PageType.CoverRearBack) {
                // 内封页只做弹窗提示
                try {
                    // Inside covers cannot be edited; a failure to show the dialog is printed and
                    // ignored.
                    new AlertDialog.Builder(getActivity()).setTitle(R.string.TXT_TITLE_ALERTINSIDECOVER)
                            .setMessage(R.string.DLG_TXT_ALERTINSIDECOVER).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create().show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        /**
         * Only the rear cover reacts to long press, with a prompt to show or hide its logo, the
         * opposite of its current state.
         */
        @Override
        public void onPageLongPressed(WDPageView pv, View clickedView) {
            forceCloseBackgroundColorMenu();
            if (pv.getPageType() == WDPage.PageType.CoverRear) {
                menu_PageView = pv;

                menu_List.clear();
                AlertBackCoverLogo(!pv.getWDPage().isLogoShown());
            }
        }

        @Override
        public void onPageRightSwipe(WDPageView pv) {
        }

        @Override
        public void onPageLeftSwipe(WDPageView pv) {
        }

        /**
         * Ignored while a page is centred. Otherwise records the page's grid position (page index
         * + 1), the menu items and the scale, hands the page to the single-page view and opens the
         * context menu on the root.
         */
        @Override
        public void onShowMenuItems(WDPageView pv, View menuView, List<WDConstants.MenuType> menuList) {
            if (mDisplayMode == 0) {
                return;
            }
            Log.e(TAG, "onShowMenuItems--->index = " + pv.getPageIndex());

            mIndexListView = pv.getPageIndex() + 1;

            menu_PageView = pv;
            menu_View = menuView;

            menu_List = menuList;
            // 计算单页尺寸
            calculatePageSize();

            SCALE_VALUE = pageH / mAdapter.getPageViewHeight();

            mSinglePageView.setPageView(pv);
            m_rootView.showContextMenu();
        }

        @Override
        public void onPhotoSlotImageDeleted(WDPageView pv, View cellView) {

        }

        @Override
        public boolean onSentimentClicked(WDPageView pv, View view, WDGraphicSlot slot) {
            return false;
        }

        @Override
        public boolean onCaptionClicked(WDPageView pv, View view, WDCaptionSlot slot) {
            forceCloseBackgroundColorMenu();
            return false;
        }

        @Override
        public void setDirty(boolean dirty) {
        }

        @Override
        public boolean onShowMaximumWarningDialog(WDPageView pv) {
            WDPhotoBook currentPhotoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
            if (currentPhotoBook.getInternalPageCount() >= DeveloperPreferences.pageMaxNum(currentPhotoBook.isSquare())) {
                WDPhotoBook.showMaximumWarningDialog(getActivity(), currentPhotoBook.isSquare());
                return true;
            }
            else {
                return false;
            }
        }

        /**
         * page有变化的通知
         *
         * @param pv
         */
        @Override
        public void onPageChanged(WDPageView pv) {
            if (pv == null) {
                Log.e(TAG, "onPageChanged--->pageView==null!");

                return;
            }

            if (mAdapter == null) {
                Log.e(TAG, "onPageChanged--->m_dataList==null || mAdapter==null!");

                return;
            }

            // Book index n sits at grid position n + 1, so that entry is replaced and the grid
            // redrawn.
            int index = pv.getPageIndex();

            if (index >= 0) {
                m_dataList.set(index + 1, new SoftReference<WDPage>(pv.getWDPage()));

                mAdapter.notifyDataSetChanged();
            }
        }

        /**
         * A reorder rebuilds the whole list, and the arrange activity is told the order changed.
         */
        @Override
        public void onPhotoBookChanged(int index) {
            Log.d(TAG, "onPhotoBookChanged--->index = " + index);

            if (getActivity() != null && getActivity() instanceof WDArrangePageActivity) {
                m_isOrderChanged = true;
                ((WDArrangePageActivity) getActivity()).setOrderChanged(m_isOrderChanged);
            }
            updateDatas();
            doUIRefresh();
        }

        /**
         * Double tap enlarges or shrinks a page through the base class; multi-slot covers are left
         * alone.
         */
        @Override
        public void onPageDoubleClicked(WDPageView pv, View clickedView) {
            forceCloseBackgroundColorMenu();

            if ((pv.getPageType() == WDPage.PageType.CoverFront || pv.getPageType() == WDPage.PageType.CoverRear) && pv.isMultiPhotoSlot()) {
                Log.e(TAG, "onPageDoubleClicked--->return by multislot cover!");

                return;
            }
            doEnlargeShrink(pv, m_IEnlargeShrinkListener);
        }
    }

    /**
     * Shows or hides the rear-cover logo on the remembered page; nothing happens without one.
     */
    @Override
    protected void doShowBackCoverLogo(boolean show) {
        if (menu_PageView == null) {
            Log.e(TAG, "doShowBackCoverLogo--->menu_PageView==null!");

            return;
        }

        if (show) {
            Log.d(TAG, "onContextItemSelected--->MENU_REAR_LOGO_SHOW");
            menu_PageView.doShowLogo(true);
        }
        else {
            Log.d(TAG, "onContextItemSelected--->MENU_REAR_LOGO_HIDE");
            menu_PageView.doShowLogo(false);
        }
    }

    /**
     * 切换显示通用菜单
     */
    private void showCommonMenu(boolean bIsShown) {
        // When the menu finishes appearing, the grid's bottom padding is updated to the menu's
        // height. The cast assumes WDDesignPhotoBookActivity whenever m_activity is set.
        m_isCommonMenuShown = bIsShown;

        if (bIsShown) {
            if (m_activity != null) {
                ((WDDesignPhotoBookActivity) getActivity()).showCommonMenu(true, new WDMenuViewAnimateController.WDMenuViewAnimateListener() {
                    @Override
                    public void menuViewWillAnimate(final WDMenuViewBase menuView, int currentheight, int previousheight) {
                    }

                    @Override
                    public void menuViewDidAnimate(WDMenuViewBase menuView, int currentheight, int previousheight) {
                        if (m_commonMenuView != null) {
                            updateGridViewBottomPadding(m_commonMenuView.getMenuTotalHeightInPixels());
                        }
                    }
                });
            }
        } else {
            if (m_activity != null) {
                ((WDDesignPhotoBookActivity) getActivity()).showCommonMenu(false, new WDMenuViewAnimateController.WDMenuViewAnimateListener() {
                    @Override
                    public void menuViewWillAnimate(final WDMenuViewBase menuView, int currentheight,
                                                    int previousheight) {


                    }

                    @Override
                    public void menuViewDidAnimate(WDMenuViewBase menuView, int currentheight, int previousheight) {
                    }
                });
            }
        }
    }

    /**
     * Add-page mode is adapter mode 1: the menu hides and, in the design activity, long press and
     * the drawer are disabled so cells cannot be dragged while adding.
     */
    public void enterAddPageMode(boolean enable) {
        if (enable) {
            mAdapter.setMode(1);
            showCommonMenu(false);
        } else {
            mAdapter.setMode(0);
            showCommonMenu(true);
        }

        if (getActivity() instanceof WDDesignPhotoBookActivity) {
            mDragGridView.enableLongClick(!enable);
            ((WDDesignPhotoBookActivity) getActivity()).setDrawerEnabled(!enable);
            updateActionBar(enable);
        }
        getActivity().invalidateOptionsMenu();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Same as enterAddPageMode but with adapter mode 2 for deleting.
     */
    public void enterDeletePageMode(boolean enable) {
        if (enable) {
            mAdapter.setMode(2);
            showCommonMenu(false);
        }
        else {
            mAdapter.setMode(0);
            showCommonMenu(true);
        }

        if (getActivity() instanceof WDDesignPhotoBookActivity) {
            mDragGridView.enableLongClick(!enable);
            ((WDDesignPhotoBookActivity) getActivity()).setDrawerEnabled(!enable);
            updateActionBar(enable);
        }
        getActivity().invalidateOptionsMenu();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only WDAddRemovePageActivity changes its bar: a tick home icon with the drawer layout hidden
     * in add or delete mode, the drawer shown again otherwise.
     */
    private void updateActionBar(boolean enable) {
        if (getActivity() instanceof WDAddRemovePageActivity) {
            ActionBar actionBar = ((WDAddRemovePageActivity) getActivity()).getSupportActionBar();
            if (actionBar == null) {
                return;
            }

            RelativeLayout drawerLayout = (RelativeLayout) getActivity().findViewById(R.id.welcome_drawer_layout);
            if (enable) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
                ((BaseActivity) getActivity()).setHomeAsUp(R.drawable.ic_action_tick, true);
                drawerLayout.setVisibility(View.GONE);
            } else {
                actionBar.setDisplayHomeAsUpEnabled(false);
                drawerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Any add or delete mode ends the host activity with OK and consumes back; normal mode returns
     * false.
     */
    public boolean onBackPressed() {
        if (mAdapter.getMode() != 0) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            return true;
        }

        return false;
    }

    /**
     * Puts back the copy taken before the first add or delete and saves it, undoing the whole
     * batch.
     */
    public void resetAddorDelete() {
        if (m_temp_book != null) {
            WDPhotoBookManager.getInstance().setCurrentPhotoBook(m_temp_book);
            WDPhotoBookManager.getInstance().getCurrentPhotoBook().save();
        }
    }

    public int getMode() {
        return m_mode;
    }

    public void setMode(int mode) {
        m_mode = mode;
    }

    /**
     * Inserts one ordinary page at the page index for a grid position, so grid 3 inserts at 2; the
     * undo copy is taken first if missing.
     */
    private void doAddPage(int gridIndex) {
        // save the copy of current book to support redo
        if (m_temp_book == null) {
            m_temp_book = WDPhotoBookManager.getInstance().getCurrentPhotoBook().doCopy(true);
        }

        // add new page
        int pageIndex = convertGridIndex2PageIndex(gridIndex);
        WDPhotoBookManager.getInstance().getCurrentPhotoBook().addPageWithType(pageIndex, WDPage.PageType.Page);

        updateDatas();
        doUIRefresh();
    }

    /**
     * Grid positions 1 and count − 2 hold the front and rear covers, which are reset to an empty
     * default layout instead of removed.
     */
    @Override
    public void onPageDeleted(int pos) {
        // never delete cover page
        if (pos == 1 || pos == mAdapter.getCount() - 2) {
            WDPage coverPage;
            // reset the page to default layout, clear all photoslots&caption
            if (pos == 1) {
                coverPage = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPageCoverFront();
            }
            else {
                coverPage = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPageCoverRear();
            }

            // The book is marked dirty, and the undo copy taken, only when the cover actually had
            // photos or captions.
            if (coverPage.hasPhotoOrCaptionAdded() || coverPage.hasCaptionAdded()) {
                setDirty(true); // only dirty is the book does have something changed on cover

                // save the copy of current book to support undo
                if (m_temp_book == null) {
                    // not create, create it now
                    m_temp_book = WDPhotoBookManager.getInstance().getCurrentPhotoBook().doCopy(true);
                }
            }

            coverPage.removeCaptions();
            coverPage.removeAllPhotos();
            // same as change cover to do
            WDPage.LayoutMode type = WDPage.LayoutMode.ModeEnlarge;
            // Front covers get the enlarged layout mode, rear covers the default mode, both with
            // the default template for the book's shape.
            if (coverPage.getPageType() == WDPage.PageType.CoverRear) {
                type = WDPage.LayoutMode.ModeDefault;
            }
            // The old template is kept so its link to a rear cover can be checked after the new
            // one is set.
            WDLayoutTemplate originLayoutTemplate = coverPage.getLayoutTemplate();
            WDLayoutTemplate layoutTemplate = WDLayoutTemplateManager.getInstance().getDefaultLayoutTemplate(WDPhotoBookManager.getInstance().getCurrentPhotoBook().isSquare());
            coverPage.setLayoutTemplate(layoutTemplate);
            coverPage.setLayout(type);

            // Empty spine as well when the front cover is deleted.
            if (coverPage.isCoverFront() && WDPhotoBookManager.getInstance().getCurrentPhotoBook().isCoverSpineSet()) {
                // Clearing the front cover also clears the spine flag.
                WDPhotoBookManager.getInstance().getCurrentPhotoBook().setIsCoverSpineSet(false);
            }

            // change background color to white~
            if (coverPage.isCoverFront()) {
                // If the front cover's background differs from the book's, it is set to white and
                // marked as set by hand; otherwise the mark is cleared.
                WDBackgroundBase curBg = coverPage.getBgObj();
                WDBackgroundBase bookBg = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getBookBg();
                if (curBg != null && !curBg.equals(bookBg)) {
                    // 如果front 的背景色 和book的不同，就改
                    WDPhotoBookManager.getInstance().getCurrentPhotoBook().setCoverBg(new WDBackgroundColor(CommonUtils.hexStringForColor(Color.WHITE)));
                    WDPhotoBookManager.getInstance().getCurrentPhotoBook().setBgColorCoverManuallySet(true);
                } else {
                    WDPhotoBookManager.getInstance().getCurrentPhotoBook().setBgColorCoverManuallySet(false);
                }
            }

            // A front template linked to a rear cover means the rear cover is also reset to its
            // default layout.
            if (coverPage.isCoverFront() && originLayoutTemplate != null && originLayoutTemplate.hasRearCoverId()) {
                // need reset rear cover as well
                WDPage rearPage = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPageCoverRear();
                rearPage.resetToDefaultLayout();
            }

            // update
            coverPage.doSave();

            // UI refresh after page action
            doUIRefresh();
            notifyDataUpdated();

            return;
        }

        // At or below 20 pages, deleting a page that shows its add icon only shows a warning.
        if (showDeletePagesWarning(pos)) {
            return;
        }

        setDirty(true); // mark as dirty, so can notify user  .

        // save the copy of current book to support undo
        if (m_temp_book == null) {
            // The undo copy is taken before any change to the book.
            m_temp_book = WDPhotoBookManager.getInstance()
                    .getCurrentPhotoBook().doCopy(true);
        }

        boolean bNeedBack = false;
        // 数目边界
        if (WDPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount() == 20) {
            // At exactly 20 pages the deleted page is replaced by one appended at the end, so 20
            // becomes 19 and back to 20, and the list is fully rebuilt.
            Log.e(TAG, "onPageDeleted--->count is minimum!");

            bNeedBack = true;
        }

        int index = convertGridIndex2PageIndex(pos);
        if (index != -1) {
            WDPageView pv = getPageViewByIndex(pos);
            if (pv != null) {
                // The listener is removed first so the removed page stops sending events to this
                // fragment.
                pv.setPhotoBookListener(null);
                pv.removePage();
                // count is minimum
                if (bNeedBack) {
                    m_dataList.remove(pos);
                    WDPhotoBookManager.getInstance().getCurrentPhotoBook().addPages(BookAddPagesHelper.EMode.END, -1, 1);
                    updateDatas();
                    WDPhotoBookManager.getInstance().getCurrentPhotoBook().updateAllPageBg();
                    doUIRefresh();
                    notifyDataUpdated();

                    return;
                }

                // Without a full rebuild the list is patched. With an even page count the entry
                // four from the end and the deleted position are dropped; with an odd count only
                // the deleted position is dropped and a view for UI page getAllUIPageCount() − 3
                // is inserted three entries before the end.
                if(WDPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount() % 2 == 0){
                    m_dataList.remove(m_dataList.size() - 4);
                    m_dataList.remove(pos);
                }else {
                    m_dataList.remove(pos);

                    WDPageView.WDPageViewFlag flag = new WDPageView.WDPageViewFlag();
                    flag.setNeedShowAdd(false);
                    WDPageView pageView  = (WDPageView)WDPageViewProvider.instance().getViewByIndex(m_context,WDPhotoBookManager.getInstance().getCurrentPhotoBook().getAllUIPageCount() - 3, m_width, m_height , null, flag);
                    pageView.addOnClickSupport();
                    pageView.addGestureListener(false); // false = enlarge shrink
                    m_dataList.add(m_dataList.size() - 3,new SoftReference<>(pageView.getWDPage()));
                }

                // Page backgrounds are recomputed after the pages shift.
                WDPhotoBookManager.getInstance().getCurrentPhotoBook().updateAllPageBg();

                doUIRefresh();
                notifyDataUpdated();
            }
        }
    }

    /**
     * After two pages merge, the list is rebuilt or patched as in onPageDeleted, using index1 as
     * the removed position. Below 20 pages one page is appended and the list fully rebuilt.
     */
    @Override
    public void onPageMerged(int index1, int index2, WDPage.PageType index1Type) {
        setDirty(true); // mark as dirty, so can notify user

        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();

        if (book == null) {
            Log.e(TAG, "mergeItems--->photoBook==null!");

            return;
        }

        boolean bNeedBack = false;
        // 数目边界
        if (WDPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount() < 20) {
            Log.e(TAG, "onPageMerged--->count is less than minimum!");

            bNeedBack = true;
        }

        if (bNeedBack) {
            WDPhotoBookManager.getInstance().getCurrentPhotoBook().addPages(BookAddPagesHelper.EMode.END, -1, 1);
            updateDatas();
            WDPhotoBookManager.getInstance().getCurrentPhotoBook().updateAllPageBg();
            doUIRefresh();
            notifyDataUpdated();
        }else {
            if(WDPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount() % 2 == 0){
                m_dataList.remove(m_dataList.size() - 4);
                m_dataList.remove(index1);
            }else {
                m_dataList.remove(index1);

                WDPageView.WDPageViewFlag flag = new WDPageView.WDPageViewFlag();
                flag.setNeedShowAdd(false);
                WDPageView pageView  = (WDPageView)WDPageViewProvider.instance().getViewByIndex(m_context,WDPhotoBookManager.getInstance().getCurrentPhotoBook().getAllUIPageCount() - 3, m_width, m_height, null, flag);
                pageView.addOnClickSupport();
                pageView.addGestureListener(false); // false = enlarge shrink
                m_dataList.add(m_dataList.size() - 3,new SoftReference<>(pageView.getWDPage()));
            }

            WDPhotoBookManager.getInstance().getCurrentPhotoBook().updateAllPageBg();

            doUIRefresh();
            notifyDataUpdated();
        }

        // When a cover took part, the cover selection screen opens with backup restore and a jump
        // to the editor, and its result returns under 1006 into the remembered cover view.
        if (index1Type == WDPage.PageType.CoverFront || index1Type == WDPage.PageType.CoverRear) {
            index1 = -1;
            WDPage pv = null;

            // The front cover's view is grid position index2 + 1; the rear cover's is index2 + 1
            // only when a page was appended above, otherwise index2.
            if (index1Type == WDPage.PageType.CoverFront) {
                index1 = index2 + 1;

                menu_PageView = getPageViewByIndex(index1);
                pv = book.getPageCoverFront();
            }
            else {
                if (bNeedBack) {
                    index1 = index2 + 1;

                    menu_PageView = getPageViewByIndex(index1);
                }
                else {
                    index1 = index2;

                    menu_PageView = getPageViewByIndex(index1);
                }

                pv = book.getPageCoverRear();
            }

            Intent intent;
            intent = new Intent(this.getActivity(), WDSelectCoverActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("page_index", book.getPageIndex(pv));
            intent.putExtra("layoutmode", pv.getLayout().getValue());
            intent.putExtra("jumptoeditpage", true);
            intent.putExtra("iscovermergemode", true);
            intent.putExtra("NEED_RESTORE_BACKUP", true);
            getActivity().startActivityForResult(intent, 1006);
            getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);
        }
    }

    /**
     * An empty front cover goes to photo selection with grid cell 1 as the target; otherwise the
     * editor opens on the front cover with the spine caption slot shown.
     */
    @Override
    public void onSpineClicked() {
        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (book == null) {
            Log.e(TAG, "onSpineClicked--->photoBook==null!");

            return;
        }

        WDPage coverFront = book.getPageCoverFront();
        if (coverFront != null && !coverFront.hasPhotoOrCaptionAdded()) {
            // first time click, go to select photos;
            if (menu_PageView == null) {
                menu_PageView = getPageViewByIndex(1);
            }

            pickPhotosForCover(coverFront);
        } else {
            // 编辑 去edit
            WDEditPageFragment.WDParamPageViewInfo paramPageViewInfo = new WDEditPageFragment.WDParamPageViewInfo();
            paramPageViewInfo.pageIndex = book.getCoverFrontPageIndex();
            paramPageViewInfo.jumpToEditCaption = true;
            paramPageViewInfo.autoShowSlotName = "spine_slot";
            paramPageViewInfo.startPos = null;

            if (m_activity != null) {
                m_activity.showEditPageFragment(paramPageViewInfo);
            }
        }
    }

    /**
     * Only WDAddRemovePageActivity records dirty state; in other hosts this does nothing.
     */
    private void setDirty(boolean isDirty) {
        if (getActivity() != null && getActivity() instanceof WDAddRemovePageActivity) {
            ((WDAddRemovePageActivity)getActivity()).setDirty(isDirty);
        }
    }

    /**
     * Forces the next updateDatas call past the recreate check and is cleared there.
     */
    public void setDataChangedInLandscape(boolean value) {
        m_dataChangedInLandscape = value;
    }

    /**
     * Relays root size changes: while the grid is hidden it relays out and rebuilds unless the
     * landscape-skip rule applies; while the grid shows, only its bottom padding follows the menu.
     */
    private class RootViewSizeChangedObserver implements DeskRootView.RootSizeChangedObserver {

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Size changes while paused are ignored.
            if (isFragmentPaused) {
                return;
            }

            // 单页不可见，执行更新，横屏情况下直接退出。
            if (mDragGridView.getVisibility() != View.VISIBLE) {
                isLandscape = isLandscape();
                // 模式不是正常 直接更新ui
                if (isLandscape && !initIsLandscape && mAdapter.isNormalMode()) {

                } else {
                    /** 执行更新 */
                    updateLayout();
                    updateDatas();
                    doUIRefresh();
                }
            } else if (m_commonMenuView != null && mAdapter.isNormalMode()) {
                updateGridViewBottomPadding(m_commonMenuView.getMenuTotalHeightInPixels());
            }

            // On Android N and later a full updateUI is also posted after every handled size
            // change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateUI();
                    }
                });
            }
        }

    }

    /**
     * Grid size changes relay out columns under the same landscape-skip rule as updateLayout.
     */
    private class GridViewSizeChangedObserver implements DragGridViewNew.DragGridViewSizeChangedObserver {
        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            if (isFragmentPaused) {
                return;
            }

            isLandscape = isLandscape();

            if ((isLandscape && !initIsLandscape && mAdapter.isNormalMode())) {
                return;
            }

            updateLayout();
        }
    }

    /**
     * Compares the book's internal page count with the number of plain pages in the list. Either
     * count being 0 gives false, so a book of 22 pages against 20 listed plain pages gives true,
     * while an empty list gives false.
     */
    private boolean isBookCountChanged() {
        // 当前需要展示的page个数
        int curCount = 0;
        WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (photoBook != null) {
            curCount = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount();
        }

        // 上次生成page个数
        int preCount = 0;
        for (SoftReference<WDPage> softReference : m_dataList) {
            WDPage p = softReference.get();
            if (p != null) {
                if (p.getPageType() == WDPage.PageType.Page) {
                    preCount++;
                }
            }
        }

        boolean result = curCount > 0 && preCount > 0 && curCount != preCount;
        Log.d(TAG, "isBookCountChanged--->cur = " + curCount + ", pre = " + preCount + ", ret = " + result);

        return result;
    }

    /**
     * Returns true, after showing a warning, when the book has 20 or fewer pages, the position is
     * a real page and its view shows the add icon; the caller then skips the delete.
     */
    private boolean showDeletePagesWarning (int pos) {
        // show warning, you cannot have less than 20 pages
        int count = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount();
        if (count <= 20 && convertGridIndex2PageIndex(pos) != -1) { // cannot be less than minimum pages

            WDPageView pv = getPageViewByIndex(pos);

            if (pv != null && pv.isAddIconShown()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
                final AlertDialog dialog = builder.create();

                dialog.setMessage(getString(R.string.TXT_DELETEPAGE_WARNING));
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.TXT_OK),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();

                return true;
            }
        }

        return false;
    }
}
