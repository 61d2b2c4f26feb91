/*
 * Shows every page of the current calendar book as a draggable grid cell. Taps, drags, merges, add
 * or delete actions and the results of layout, cover, photo, theme and calendar-option screens
 * become edits of the book held by CALPhotoBookManager, followed by a grid refresh. updateDatas
 * fills m_dataList with one extra leading and one extra trailing entry, so grid index g shows
 * provider page g - 1. The adapter gets mHandler and posts add, delete, order and listener
 * messages back here. menu_PageView remembers which page a launched screen serves, and
 * onActivityResult writes the result there.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.text.TextUtils;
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
import androidx.lifecycle.ViewModelProvider;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.view.ViewAnimation;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.helper.CALPhotoEditHelperBase;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.mode.CALBookAddPagesHelper;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.mode.CALStartDate;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundColor;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewAnimateController;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundThemesView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.CALLayoutMenuTabView;
import com.zalrolix.calendar.workflow.pages.bottomsheet.CALAddPagesDialog;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALMyCalendarActivity;
import com.zalrolix.calendar.workflow.pages.changelayout.CALChangeLayoutActivity;
import com.zalrolix.calendar.workflow.pages.changelayout.CALPageViewSlotProvider;
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectCoverActivity;
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectThemeActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALContextMenuHelper;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALUndoRedoManager;
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALAnimationListener;
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALPhotoBookListener;
import com.zalrolix.calendar.workflow.pages.designphotobook.addremovepage.CALAddRemovePageActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.addremovepage.CALPageNumberDialog;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditPageFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.viewmodel.CALEditStatusViewModel;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.utils.LoadingHandler;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Besides the background, layout and page-quantity callbacks, the fragment is passed to
 * CALDragAdapter as its listener in onCreateView, and the adapter also reaches it through messages
 * to mHandler.
 */
public class CALArrangePageFragment extends CALPageBaseFragment
        implements CALBackgroundThemesView.BackgroundColorMenuListener, CALLayoutMenuTabView.OnLayoutChangedListener,
        CALPageNumberDialog.IQuantityUpdate, CALDragAdapter.IDragAdapterListner {

    /**
     * Found in the inflated layout in onCreateView; most methods dereference it, and mAdapter,
     * without a null check, so they assume onCreateView has already run.
     */
    protected CALDragGridViewNew mDragGridView;
    /**
     * Adapter over m_dataList. Its mode is 0 for normal, 1 for add and 2 for delete, as set by
     * enterAddPageMode and enterDeletePageMode, and it decides the options menu, the action bar
     * and what onBackPressed does.
     */
    private CALDragAdapter mAdapter;
    public static final String WD_ARRANGE_PAGE_FRAGMENT = "WDArrangePageFragment";
    /**
     * animateToCenter sets 0 and animateRestoreFromCenter sets 2; while it is 0, onShowMenuItems
     * ignores menu requests, so no context menu opens over the centered page.
     */
    private int mDisplayMode = 2;
    private static final float MARGIN_LEFT = 0.1f;
    /**
     * Ratio of single-page height to grid cell height, for example 1200 / 400 = 3. It is computed
     * before zooming in (animateToCenter, onShowMenuItems), and the restore animation scales by
     * its reciprocal, so it must not change between zooming in and out. Being static, it is shared
     * by every instance of this fragment.
     */
    public static float SCALE_VALUE = 1f;
    private CALDeskRootView m_rootView;
    /**
     * True only for the single updateDatas call in onCreateView, where it lets updateDatas send
     * its recreation event when the list already held pages.
     */
    private boolean m_isCreated = false;   // 判断Fragment是否刚刚被创建
    private ImageView mAnimationView;
    /**
     * onConfigurationChanged sets it again when the orientation flips; the runnable posted by
     * updateLayout consumes it, scrolling to mIndexListView and then clearing it.
     */
    boolean bNeedInitRealView = true; //在有些条件下，需要镜像一次真实的view

    /**
     * Pixel size of a page inside a grid cell, set by updateDatas from the screen size and passed
     * to each CALPageView built from m_dataList.
     */
    private int m_width = 0;
    private int m_height = 0;
    /**
     * Pages behind the grid cells, held softly; getPageViewByIndex refills any cleared entry from
     * CALPageViewProvider. With four provider pages the list is [p0, p0, p1, p2, p3, p3], the
     * first and last pages doubling as padding cells.
     */
    private ArrayList<SoftReference<CALPage>> m_dataList = new ArrayList<>();

    /**
     * Added to vertical coordinates in the animations and margins; onCreateView and updateLayout
     * reset it to 0, so as written it adds nothing.
     */
    private int heightActionBar = 0;
    /**
     * Grid index of the page to center or scroll to. onShowMenuItems sets it to page index + 1
     * because of the leading padding cell.
     */
    private int mIndexListView = 0;
    private CALSinglePageView mSinglePageView;
    /**
     * Menus tracked by updateLayoutByMenuSwitch so the single-page view can move from the previous
     * menu height to the new one.
     */
    CALMenuViewBase previousMenuView = null;
    CALMenuViewBase currentMenuView = null;
    /**
     * Page view that the pending menu, layout screen or photo picker works on; onActivityResult
     * writes results into it, and the 1003 path clears it after use.
     */
    private CALPageView menu_PageView;
    private View menu_View;
    /**
     * Menu types for the context menu; onShowMenuItems fills it and onCreateContextMenu hands it
     * to CALContextMenuHelper.
     */
    private List<CALConstants.MenuType> menu_List = new ArrayList<>();

    private ProgressDialog dlgProgressDailog = null;
    /**
     * Set by the three-argument updateLayoutByMenuSwitch and triggered through
     * notifyCustomAnimationStart and notifyCustomAnimationEnd.
     */
    ICALAnimationListener m_OnAnimationListener;


    /**
     * Shows the shared loading dialog while updateSpi waits for the server; the attachment check
     * keeps requireActivity from throwing once the fragment has left its activity.
     */
    private void showProgress() {
        if (getActivity() != null) {
            LoadingHandler.showLoadingDialog("", FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG), false, requireActivity());
        }
    }

    /**
     * Called from both updateSpi callbacks; skipped when detached for the same requireActivity
     * reason as showProgress.
     */
    private void dismissProgress() {
        if (getActivity() != null) {
            LoadingHandler.dismissProgress(requireActivity());
        }
    }

    public CALDragAdapter getmAdapter() {
        return mAdapter;
    }

    public CALDragGridViewNew getmDragGridView() {
        return mDragGridView;
    }

    /**
     * Activity-scoped, so its edit flag is the one shared with other fragments of the same
     * activity; onCreateOptionsMenu reads it to label the Gifts button.
     */
    private CALEditStatusViewModel calEditStatusViewModel;

    /**
     * Enables the options menu, without which onCreateOptionsMenu would not run, and gets the
     * activity-scoped edit status view model.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);

        calEditStatusViewModel = new ViewModelProvider(requireActivity()).get(CALEditStatusViewModel.class);
    }

    /**
     * Builds the grid, single-page view and animation view, fills m_dataList, creates the adapter
     * for the intent's mode, and wires drag and scroll listeners. The list must be filled before
     * the adapter is made.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken here as well as in onAttach because updateDatas and getPageViewByIndex return
        // early while m_context is null.
        m_context = getActivity();
        m_rootView = (CALDeskRootView) inflater.inflate(R.layout.cal_wd_arrangepage, container, false);
        // RootViewSizeChangedObserver either relayouts the grid or pads it for the common menu
        // when the root is resized.
        m_rootView.setSizeChangedObserver(new RootViewSizeChangedObserver());

        // Registering the root lets onShowMenuItems open a context menu with
        // m_rootView.showContextMenu, built in onCreateContextMenu.
        registerForContextMenu(m_rootView);
        heightActionBar = 0;
        m_isOrderChanged = false;

        mDragGridView = m_rootView.findViewById(R.id.dragGridViewNew);
        mDragGridView.setVisibility(View.VISIBLE);
        // GridViewSizeChangedObserver reruns updateLayout on grid resize, except in normal mode
        // for a landscape view that started in portrait.
        mDragGridView.setSizeChangedObserver(new GridViewSizeChangedObserver());
        mDragGridView.setGridViewListener(new CALDragGridViewNew.IWDGridViewListener() {
            @Override
            public void onZoomed(int zoom) {
            }
        });

        // Hidden until a page is centered; it keeps a reference to this fragment.
        mSinglePageView = m_rootView.findViewById(R.id.singlepageview);
        mSinglePageView.setVisibility(View.GONE);
        mSinglePageView.setFragment(this);

        mAnimationView = m_rootView.findViewById(R.id.animationview);
        mAnimationView.setVisibility(View.GONE);

        // Set just for this call and cleared right after, so only this rebuild can send the
        // recreation event; every later updateDatas sees false.
        m_isCreated = true;
        updateDatas();  // UpdateDatas中使用了m_isCreated这个变量及相关逻辑，所以必须将此。
        m_isCreated = false;

        // Intent mode, 0 when the extra is absent; 1 and 2 match the adapter's add and delete
        // modes used by enterAddPageMode and enterDeletePageMode.
        m_mode = this.getActivity().getIntent().getIntExtra("mode", 0);
        // Built after updateDatas has filled m_dataList; the adapter gets mHandler, which handles
        // its add, delete, order and listener messages.
        mAdapter = new CALDragAdapter(m_context, m_dataList, mHandler, this);
        mAdapter.setMode(m_mode);
        mAdapter.setLandScape(initIsLandscape);
        mDragGridView.setAdapter(mAdapter);

        // In add and delete modes a long press does not start a drag.
        if (m_mode == 1 || m_mode == 2) {
            mDragGridView.enableLongClick(false);
        }
        mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
            }
        });
        // Hides the common bottom menu for the length of a drag and restores it afterwards;
        // dropping a cell on the trash bin deletes it through onPageDeleted with the same grid
        // index.
        mDragGridView.setDragListener(new CALDragGridViewNew.IWDDragListener() {
            @Override
            public void onBeginDrag(int index) {
                showCommonMenu(false);
            }

            @Override
            public void onEndDrag(int index) {
                showCommonMenu(true);
            }

            @Override
            public void onDeleteByTrashBin(int index) {
                onPageDeleted(index);
            }

        });
        // When scrolling stops, the first visible grid index goes to mRestorePosition, which
        // getPageViewIndex returns and onClickDeletePage sends as the start index. The listener is
        // handed to the scroll helper calls, not set on the grid here.
        m_onScrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    Log.d("rotate_restore", "onScrollStateChanged--->1 mRestorePosition = " + mRestorePosition);
                    mRestorePosition = view.getFirstVisiblePosition();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
        // updateActionBar changes anything only inside CALAddRemovePageActivity.
        if (!mAdapter.isNormalMode()) {
            updateActionBar(true);
        } // 从DesignPhotoBookActivity的edit page跳转过来删除或者添加page时，需要隐藏基础底控制栏

        if (getActivity() instanceof CALDesignPhotoBookActivity && ((CALDesignPhotoBookActivity) getActivity()).isNeedShowBack()) {
            ((CALDesignPhotoBookActivity) getActivity()).showHomeAsUp();
        }

        // In the add/remove screen the grid opens at the index set through
        // setInitListIndexFromAddRemoveActivity, or 0.
        if (getActivity() != null && getActivity() instanceof CALAddRemovePageActivity) {
            mDragGridView.setSelection(mIndexListView);
        }

        return m_rootView;
    }

    @Override
    public void onDestroy() {
        // Unregister the context menu, then recycle the last drag snapshot if it is still live.
        if (m_rootView != null) {
            unregisterForContextMenu(m_rootView);
        }
        if (mBmpMove != null && !mBmpMove.isRecycled()) {
            mBmpMove.recycle();
            mBmpMove = null;
        }

        super.onDestroy();
    }

    @Override
    protected void release() {
        // Drops the references to the host activity and context.
        m_activity = null;
        m_context = null;
    }

    // ----------------------------------生命周期函数--------------------
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // m_context follows attachment: set on attach, cleared on detach, and checked by
        // updateDatas and getPageViewByIndex.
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
        // Rebuilds the options menu on each resume so its label reflects the current book and edit
        // status.
        invalidateOptionMenu();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Length in milliseconds of each zoom animation.
     */
    public static final int DURATION_PAGECHANGE = 200;
    public static final String TAG = "CALArrangePageFragment";
    /**
     * Message codes for mHandler; add and delete carry the grid index in arg1.
     */
    public static final int MSG_ANIMATOR_GRIDVIEWALPHA = 1001;
    public static final int MSG_ORDERCHANGED = 1002;
    public static final int MSG_ADDPAGE = 1003;
    public static final int MSG_DELETEPAGE = 1004;

    /**
     * True once the page order changed in CALArrangePageActivity; returned to the caller as
     * isOrderChanged when home is pressed.
     */
    private boolean m_isOrderChanged = false;

    /**
     * Copy of the book taken before the first change by onPageDeleted, addPages or doAddPage and
     * never replaced afterwards; resetAddorDelete makes it current again and saves it.
     */
    private CALPhotoBook m_temp_book = null;

    private int m_mode = 0;

    private int mRestorePosition = -1; //重建时，用于记录重建前位置
    private AbsListView.OnScrollListener m_onScrollListener = null;


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Routes results by request code: 1003 and 1006 from layout and cover screens, then photo
     * picking, add/delete, metadata, spine, calendar options and theme. Most branches write into
     * menu_PageView, so the view that launched the screen must still be set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String slotName = null;

        Bundle bundle = null;
        if (data != null) {
            bundle = data.getExtras();
        }
        // When the layout screen was cancelled or asked for the editor while the persisted
        // isCancelSelectLayout flag is set, the jump request is removed from this local bundle and
        // the flag cleared, so the checks below see no jumptoeditpage key.
        if (((bundle != null && bundle.containsKey("jumptoeditpage")) || resultCode == Activity.RESULT_CANCELED)
                && CALPersistData.instance().getBoolean("isCancelSelectLayout", false)) {
            if (bundle != null) {
                bundle.remove("jumptoeditpage");
            }
            CALPersistData.instance().remove("isCancelSelectLayout");
        }

        // Result of gotoChangeLayout for an ordinary page.
        if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                if (bundle != null) {
                    // Book page index of the returned page, 0 when missing.
                    int newpageindex = data.getIntExtra("page_index", 0);
                    CALPage newPage = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(newpageindex);

                    if (data.getExtras().containsKey("latestAlbum"))
                        mLatestAlbum = (Album) data.getExtras().get("latestAlbum");
                    if (data.getExtras().containsKey("latestSource"))
                        mLatestSource = (Source) data.getExtras().get("latestSource");
                    if (newPage != null) {
                        // Point the page and its photos back at the current book before it goes
                        // into the view.
                        newPage.setParent(CALPhotoBookManager.getInstance().getCurrentPhotoBook());
                        newPage.resetPhotoParent();
                        if (menu_PageView != null) {
                            menu_PageView.getWDPage();
                            // Put the returned page into the view that opened the screen, then
                            // redraw it and optionally open the editor.
                            menu_PageView.setWDPage(newPage);
                            if (menu_PageView != null) {
                                menu_PageView.notifyPhotoBookUpdated();
                                menu_PageView.refresh();
                                if (bundle.containsKey("jumptoeditpage")) {
                                    jumpToEditPage(menu_PageView, bundle.getBoolean("auto_show_edit_caption", false));
                                }
                                // Cleared so a later result cannot write into this view.
                                menu_PageView = null;
                            }
                            updateLayout();
                        }

                    }
                }

            } else {
                // Cancelled: forget the target view.
                menu_PageView = null;
            }

        } else if (requestCode == 1006) {
            // Result of a cover layout choice, from gotoChangeLayout for covers or from
            // onPageMerged.
            if (resultCode == Activity.RESULT_OK) {
                // Book id plus install id, used only as the label of the Cover Losing tracking
                // events below.
                String uuid = "";
                try {
                    uuid = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getUUID() + ", " + CALPreference.getInstallID();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data != null) {
                    // A missing bundle, or undo_from_merge_page set to true, skips applying the
                    // page and sends the bundle error event instead.
                    if (bundle != null && !bundle.getBoolean("undo_from_merge_page", false)) {
                        int newpageindex = data.getIntExtra("page_index", 0);
                        CALPage newPage = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(newpageindex);
                        if (newPage != null) {
                            newPage.setParent(CALPhotoBookManager.getInstance().getCurrentPhotoBook());
                            newPage.resetPhotoParent();

                            // For foil flows the target view is looked up again: book index 0 uses
                            // grid cell 1, any other index uses grid cell 0, the leading copy of
                            // page 0.
                            if (bundle.containsKey("isJumpFromFoilAlert")) {
                                if (data.getBooleanExtra("isJumpFromFoilAlert", false)) {
                                    int pageIndex = newpageindex == 0 ? 1 : 0;
                                    menu_PageView = getPageViewByIndex(pageIndex);
                                }
                            }
                            if (bundle.containsKey("isOnlyShowFoilCover")) {
                                if (data.getBooleanExtra("isOnlyShowFoilCover", false)) {
                                    int pageIndex = newpageindex == 0 ? 1 : 0;
                                    menu_PageView = getPageViewByIndex(pageIndex);
                                }
                            }
                            // Without a target view the page is not shown, and a tracking event
                            // records that.
                            if (menu_PageView != null) {
                                menu_PageView.setWDPage(newPage);
                            } else {
                                CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Cover Losing", "WDArragePageFragment-menu_PageView error!", "bookID=" + uuid, 1L);
                            }
                        } else {
                            CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Cover Losing", "WDArragePageFragment-newPage error!", "bookID=" + uuid, 1L);
                        }
                        if (newPage != null) {
                            // Re-apply the returned page's own template, except that a rear-cover
                            // view receiving an ordinary page gets the default back-cover layout
                            // for the book's square or non-square shape.
                            CALLayoutTemplate template = CALLayoutTemplateManager.getInstance().getLayoutTemplate(newPage.getLayoutTemplate().getTemplateUID());
                            if (menu_PageView != null && menu_PageView.getPageType() == CALPage.PageType.CoverRear && newPage.getPageType() == CALPage.PageType.Page) {
                                try {
                                    template = CALLayoutTemplateManager.getInstance().getDefaultBackCoverLayout(CALPhotoBookManager.getInstance().getCurrentPhotoBook().isSquare());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Applies the template to menu_PageView and the single-page view,
                            // saving each page.
                            onLayoutChanged(template);
                        }

                        // Mark the activity dirty before opening the editor on the target view.
                        if (bundle.containsKey("jumptoeditpage")) {
                            if (m_activity != null) {
                                m_activity.setDirty(true);
                            }
                            jumpToEditPage(menu_PageView, bundle.getBoolean("auto_show_edit_caption"));
                        }
                    } else {
                        CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Cover Losing", "WDArragePageFragment-bundle error!", "bookID=" + uuid, 1L);
                    }
                } else {
                    CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Cover Losing", "WDArragePageFragment-data error!", "bookID=" + uuid, 1L);
                }

                // Make sure the view reports back to this fragment before it is told the book
                // changed.
                if (menu_PageView != null) {
                    if (menu_PageView.getPhotoBookListener() == null) {
                        menu_PageView.setPhotoBookListener(new WDPhotoBookListener());
                    }
                    menu_PageView.notifyPhotoBookUpdated();
                    menu_PageView.refresh();
                }
            }
        } else if (requestCode == CALConstants.REQUEST_CODE_EDITOR_SELECT_PHOTO) {
            // Photo picked for menu_PageView. It replaces the photo of the touched slot, or fills
            // the first free slot when no slot was touched.
            if (resultCode == Activity.RESULT_OK) {
                Photo changedPhoto = (Photo) data.getSerializableExtra("photo");
                String albumName = data.getStringExtra("albumName");
                if (menu_PageView != null) {
                    CALPhoto changeResultPhoto = new CALPhoto();
                    changeResultPhoto.setUseFaceInfo(true);
                    CALImageTouchView imageTouchView = menu_PageView.getM_gesture_imageView();
                    if (imageTouchView != null) {
                        // The gesture view's tag holds the slot name of the touched image.
                        slotName = (String) imageTouchView.getTag();
                        imageTouchView.removeMaskHelper();
                    }
                    CALPage page = menu_PageView.getWDPage();
                    // No slot touched: if the layout has more slots than photos, use the slot at
                    // position photo count. Example: 3 slots and 1 photo selects the slot at
                    // position 1, the second one.
                    if (slotName == null || slotName.length() == 0) {
                        if (menu_PageView.getWDPage().getLayoutTemplate().getSlotCount() > page.getAllPhotos().size()) {    // 当前布局存在空slot，直接添加到此slot中
                            changeResultPhoto.setSlotIndex(page.getLayoutTemplate().getLayoutTemplatePhotoSlots(page.getLayout()).get(page.getAllPhotos().size()).pslotName);
                        }
                    } else {
                        changeResultPhoto.setSlotIndex(slotName);
                    }

                    // Register the picked photo with the book to obtain the item id the page photo
                    // refers to.
                    CALPhotoItem changeResultPhotoItem = page.getParent().addPhotoForPhotoSlot(changeResultPhoto, albumName, changedPhoto);
                    changeResultPhoto.setItemID(changeResultPhotoItem.getItemID());

                    // Face data from the picker is copied to both the book item and the page
                    // photo, but only where each has none yet.
                    WDFaceResult resultFace = data.getParcelableExtra("faceResult");
                    if (changeResultPhotoItem.getTotalFace() == null && resultFace != null) {
                        changeResultPhotoItem.setTotalFace(resultFace.getTotalFace());
                        changeResultPhotoItem.setEyeCenterX((resultFace.getEyeCenter()).x);
                        changeResultPhotoItem.setEyeCenterY((resultFace.getEyeCenter()).y);
                    }
                    if (changeResultPhoto.getTotalFace() == null && resultFace != null) {
                        changeResultPhoto.setTotalFace(resultFace.getTotalFace());
                        changeResultPhoto.setmEyeCenter(resultFace.getEyeCenter());
                    }

                    // Remove whatever photo sat in the slot, then add the new one and make it
                    // current.
                    CALPhoto oldPhoto = page.getPhoto(slotName);
                    page.removePhoto(oldPhoto);

                    page.addPhoto(changeResultPhoto);
                    page.setCurrentPhoto(changeResultPhoto);

                    // Seed edit info from the picked photo's pixel size and save the page before
                    // the view resets that slot's edit state and redraws.
                    page.initEditInfo(changeResultPhoto.getSlotName(), changeResultPhoto, new CALPhotoEditHelperBase.BitmapObject(changeResultPhoto.getItemID(), changedPhoto.width, changedPhoto.height));
                    page.doSave();

                    menu_PageView.resetPhotoEditInfo(slotName);
                    menu_PageView.refresh();
                }
            }
        } else if (requestCode == CALConstants.REQUEST_CODE_ADDDELETE_PAGE) { //add page/delete page
            // The activity's static refresh flag is cleared whatever the result code.
            CALDesignPhotoBookActivity.isNeedRefreshOnResume = false;
            if (resultCode == Activity.RESULT_OK) {
                // On OK the undo manager records the saved file and the page views are told the
                // book changed.
                CALUndoRedoManager.INSTANCE.updateLatelySavedFile();
                notifyDataUpdated();

            }
        } else if (requestCode == CALConstants.REQUEST_CODE_METADATA) {
            if (resultCode == Activity.RESULT_OK) {
                // The helper returns true when slot values were replaced; only then are caption
                // views cleared and the pages notified.
                boolean isSlotValuesReplace = doREQUEST_CODE_METADATA(data, requestCode);
                if (isSlotValuesReplace) {
                    if (menu_PageView != null) {
                        menu_PageView.clearAllCaptionViews();
                    }
                    notifyDataUpdated();
                }
            }
        } else if (requestCode == CALConstants.REQUEST_CODE_EDITSPINE) {
            if (resultCode == Activity.RESULT_OK) {
                notifyDataUpdated();
            }
        } else if (requestCode == CALConstants.REQUEST_CODE_MY_CALENDAR) {
            if (resultCode == Activity.RESULT_OK) {
                onMyCalendarReturn(data);
            }
        } else if (requestCode == CALConstants.REQUEST_CODE_SELECT_THEME) {
            if (resultCode == Activity.RESULT_OK) {
                onSelectThemeReturn(data);
            }
        }
    }

    /**
     * themeClickPosition, 0 if missing, indexes the theme list; nothing happens when the book
     * already uses that theme's id, otherwise the id is stored and updateSpi fetches new page
     * data.
     */
    private void onSelectThemeReturn(Intent data) {
        int position = data.getIntExtra("themeClickPosition", 0);
        CALBackgroundBase[] themes = CALDeveloperPreferences.getMenuList(false);
        if (themes != null) {
            CALBackgroundBase selectedBackGround = themes[position];
            CALPhotoBook currentBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
            if (currentBook != null) {
                String theme = currentBook.getCalendarTemplateId();
                if (TextUtils.equals(selectedBackGround.getId(), theme)) {
                    return;
                }
                currentBook.setCalendarTemplateId(selectedBackGround.getId());
                updateSpi(currentBook);
            }
        }
    }

    /**
     * The start date is always stored; the page list is rebuilt only when the calendar size
     * changed, and updateSpi then fetches data for the new settings.
     */
    private void onMyCalendarReturn(Intent data) {
        CALPhotoBook currentBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (getActivity() == null) {
            Log.e(TAG, "onClickMyCalendar--->getActivity()==null!");
            return;
        }
        if (currentBook == null) {
            Log.e(TAG, "onClickMyCalendar--->currentBook==null!");
            return;
        }
        CALStartDate startDate = data.getParcelableExtra("startDate");
        currentBook.setCalendarStartDate(startDate);
        boolean calendarSizeChanged = data.getBooleanExtra("calendarSizeChanged", false);
        if (calendarSizeChanged) {
            //重建layout和page
            updateDatas();
        }
        updateSpi(currentBook);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // CALContextMenuHelper adds the items for menu_List, which onShowMenuItems set just before
        // calling showContextMenu.
        CALContextMenuHelper.instance().onCreateContextMenu(menu, v, menuInfo, menu_List, true);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Only group 1 items are handled, their ids being MenuType ordinals; both toggle the
     * rear-cover logo on menu_PageView and consume the event, and anything else returns false.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getGroupId() == 1) {
            if (CALConstants.MenuType.MENU_REAR_LOGO_SHOW.ordinal() == item.getItemId()) {
                Log.d(TAG, "onContextItemSelected--->MENU_REAR_LOGO_SHOW");
                menu_PageView.doShowLogo(true);
                return true;
            } else if (CALConstants.MenuType.MENU_REAR_LOGO_HIDE.ordinal() == item.getItemId()) {
                Log.d(TAG, "onContextItemSelected--->MENU_REAR_LOGO_HIDE");
                menu_PageView.doShowLogo(false);
                return true;
            }
        }
        return false;
    }

    /**
     * Adds at most one action item. None in CALArrangePageActivity or when the activity needs an
     * OK button; otherwise a submit item for self-service books, or a checkout item whose label
     * depends on the app and edit state.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        if (!isAdded()) {
            Log.e(TAG, "onCreateOptionsMenu: not attached to activity");
            return;
        }

        // Cleared first so repeated invalidations do not stack items.
        menu.clear();
        String checkout = null;

        if (!mAdapter.isNormalMode()) {
            if (getActivity() != null && getActivity() instanceof CALArrangePageActivity) {
                return;
            }
        } else {
            if (getActivity() != null && getActivity() instanceof CALArrangePageActivity) {
                return;
            } else if (m_activity != null && m_activity.isNeedShowOK()) {
                return;
            } else {
                if (CALPhotoBookManager.getInstance().getCurrentPhotoBook() != null && CALPhotoBookManager.getInstance().getCurrentPhotoBook().isSelfServiceBook()) {
                    checkout = this.getResources().getString(R.string.SS_SELF_SERVICE_SUBMIT);
                    MenuItem menuItem = menu.add(Menu.NONE, R.string.SS_SELF_SERVICE_SUBMIT, 0, checkout);
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                } else {
                    // For the Gifts app, an edit session on a current book that differs from the
                    // processing book is labelled Save; every other case reads as add to cart.
                    if (AppInfo.getAppName() == APP_NAME.Gifts) {
                        CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
                        CALPhotoBook tempBook = CALPhotoBookManager.getInstance().getProcessingPhotoBook();
                        if (calEditStatusViewModel.isEdit() == true) {
                            if (book != tempBook) {
                                checkout = this.getResources().getString(R.string.strSave);
                            } else {
                                checkout = this.getResources().getString(R.string.ADD_TO_CART_SAVED_ITEM);
                            }

                        } else {
                            checkout = this.getResources().getString(R.string.ADD_TO_CART_SAVED_ITEM);
                        }
                    } else {
                        checkout = this.getResources().getString(R.string.TXT_CHECKOUT);
                    }
                    // Whatever the label, the id stays TXT_CHECKOUT, so onOptionsItemSelected
                    // sends all of them to coverPhotoAndCaptionAlert.
                    MenuItem menuItem = menu.add(Menu.NONE, R.string.TXT_CHECKOUT, 0, checkout);
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Home goes back in the design activity unless the edit fragment is showing, and finishes
     * CALArrangePageActivity or CALAddRemovePageActivity with OK; the arrange case also returns
     * whether the order changed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (getActivity() != null && getActivity() instanceof CALDesignPhotoBookActivity) {
                if (((CALDesignPhotoBookActivity) getActivity()).isEditFragmentShown()) {
                    return false;
                }
                ((CALDesignPhotoBookActivity) getActivity()).performBackPressed();
            } else if (getActivity() != null && getActivity() instanceof CALArrangePageActivity) {
                Intent intent = new Intent();
                intent.putExtra("isOrderChanged", m_isOrderChanged);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                return true;
            } else if (getActivity() != null && getActivity() instanceof CALAddRemovePageActivity) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                return true;
            }
        } else if (item.getItemId() == R.string.TXT_CHECKOUT) {
            if (getActivity() != null && getActivity() instanceof CALDesignPhotoBookActivity) {
                ((CALDesignPhotoBookActivity) getActivity()).coverPhotoAndCaptionAlert();
            }
        } else if (item.getItemId() == R.string.SS_SELF_SERVICE_SUBMIT) {
            if (getActivity() != null && getActivity() instanceof CALDesignPhotoBookActivity) {
                ((CALDesignPhotoBookActivity) getActivity()).coverPhotoAndCaptionAlert();
            }
        } else if (item.getItemId() == R.string.orderconfirm_done) {
            if (getActivity() != null && getActivity() instanceof CALDesignPhotoBookActivity) {
                if (((CALDesignPhotoBookActivity) getActivity()).isEditFragmentShown()) {
                    return false;
                }
            }
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            return true;
        } else if (item.getItemId() == 10001) {
            if (getActivity() != null && getActivity() instanceof CALDesignPhotoBookActivity) {
                //添加livechat统计的参数传递
                if (((CALDesignPhotoBookActivity) getActivity()).isEditFragmentShown()) {
                    CALPersistData.instance().putString("livechat_track_param", "CALEditPageFragment");
                }
                super.startLiveChatActivity(WD_ARRANGE_PAGE_FRAGMENT);
                return false;
            }
        }
        return false;
    }

    /**
     * Records the new orientation, flags the real view for re-init when it flipped, and tells the
     * adapter. With intent mode 0 in the design activity, turning to landscape only restores the
     * common menu; every other case resets the column count and rebuilds through updateUI.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        boolean temp_isLandscape = false;

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "onConfigurationChanged--->Landscape!");
            temp_isLandscape = true;
        } else {
            Log.d(TAG, "onConfigurationChanged--->portrait!");
            temp_isLandscape = false;
        }

        if (temp_isLandscape != isLandscape)
            bNeedInitRealView = true;
        isLandscape = temp_isLandscape;
        if (mAdapter != null) {
            mAdapter.setLandScape(isLandscape);
        }

        if (m_mode == 0 && getActivity() instanceof CALDesignPhotoBookActivity && isLandscape) {
            Log.d(TAG, "onConfigurationChanged--->Landscape! return-----------------------");
            if (!m_isCommonMenuShown) {
                showCommonMenu(true);
            }
            super.onConfigurationChanged(newConfig);
            return;
        }

        // 4 columns in landscape and 2 in portrait, the same counts updateLayout uses.
        if (isLandscape) {
            mDragGridView.setNumColumns(4);
            if (!m_isCommonMenuShown) {
                showCommonMenu(true);
            }
        } else
            mDragGridView.setNumColumns(2);
        updateUI();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Ends any drag in progress.
     */
    public void forceStopDrag() {

        if (mDragGridView != null) {
            mDragGridView.forceStopDrag();
        }
    }

    @Override
    public void onPageDeleted(int gridindex) {

        if (gridindex == 1 || gridindex == mAdapter.getCount() - 2) {
            CALPage page = null;
            if (gridindex == 1) {
                page = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPageCoverFront();
            } else {
                page = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPageCoverRear();
            }
            // A cover with content marks the screen dirty and takes the undo copy before it is
            // cleared.
            if (page.hasPhotoOrCaptionAdded() || page.hasCaptionAdded()) {
                setDirty(true);
                if (m_temp_book == null) {
                    m_temp_book = CALPhotoBookManager.getInstance().getCurrentPhotoBook().doCopy(true);
                }
            }

            page.removeCaptions();
            page.removeAllPhotos();

            // The front cover returns to enlarged layout mode, the rear cover to default mode.
            CALPage.LayoutMode mode = CALPage.LayoutMode.ModeEnlarge;
            if (page.getPageType() == CALPage.PageType.CoverRear)
                mode = CALPage.LayoutMode.ModeDefault;
            CALLayoutTemplate lastLayout = page.getLayoutTemplate();
            page.setLayoutTemplate(CALLayoutTemplateManager.getInstance().getDefaultLayoutTemplate(CALPhotoBookManager.getInstance().getCurrentPhotoBook().isSquare()));
            page.setLayout(mode);

            // Clearing a cover also unsets the book's spine flag.
            if (CALPhotoBookManager.getInstance().getCurrentPhotoBook().isCoverSpineSet()) {
                CALPhotoBookManager.getInstance().getCurrentPhotoBook().setIsCoverSpineSet(false);
            }

            // If the front cover's own background differed from the book background, the cover is
            // unbound, forced to white and marked as manually set; otherwise it follows the book
            // background.
            if (page.isCoverFront()) {
                boolean isCoverBgEqualBookBg;
                CALBackgroundBase oldPageBg = page.getBgObj();
                CALBackgroundBase newBookBg = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getBookBg();
                if (oldPageBg != null && !oldPageBg.equals(newBookBg)) {//释放时，解绑背景
                    isCoverBgEqualBookBg = false;
                } else {
                    isCoverBgEqualBookBg = true;
                }


                //解绑时，背景颜色强制置白
                if (!isCoverBgEqualBookBg) {
                    CALPhotoBookManager.getInstance().getCurrentPhotoBook().setCoverBg(new CALBackgroundColor(CommonUtils.hexStringForColor(Color.WHITE)));
                    CALPhotoBookManager.getInstance().getCurrentPhotoBook().setBgColorCoverManuallySet(true);
                } else {
                    CALPhotoBookManager.getInstance().getCurrentPhotoBook().setBgColorCoverManuallySet(false);
                }
            }

            // A front-cover layout linked to a rear-cover layout also sends the rear cover back to
            // its default.
            if (page.isCoverFront() && lastLayout != null && lastLayout.hasRearCoverId()) {
                CALPage backPage = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPageCoverRear();
                backPage.resetToDefaultLayout();
            }

            page.doSave();
            doUIRefresh();
            notifyDataUpdated();
            return;
        }

        // When the warning dialog shows, the deletion is abandoned.
        if (showDeletePagesWarning(gridindex)) {
            return;
        }
        setDirty(true);
        if (m_temp_book == null) {
            m_temp_book = CALPhotoBookManager.getInstance().getCurrentPhotoBook().doCopy(true);
        }
        boolean isMinimalPageCount = false; // 判断当前页数是否是最小页面个数，是的话重绘添加一页按钮
        // Counted before removal: at exactly 20 a page is appended after the removal instead of
        // patching the list.
        int count = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount();

        if (count == 20) {
            Log.e(TAG, "onPageDeleted--->count is minimum!");
            isMinimalPageCount = true;
        }

        // Padding cells map to -1 and cannot be deleted.
        int targetIndex = convertGridIndex2PageIndex(gridindex);
        if (targetIndex == -1) {
            return;
        }
        CALPageView pageView = getPageViewByIndex(gridindex);
        if (pageView == null) {
            return;
        }
        // The listener is detached before the page leaves the book.
        pageView.setPhotoBookListener(null);
        pageView.removePage();

        // Above the minimum the list is patched for the new count: with an even count, the entry
        // at size - 4 goes first and then the deleted cell; with an odd count only the deleted
        // cell goes, and a page built from provider index getAllUIPageCount() - 3 is inserted at
        // size - 3.
        if (!isMinimalPageCount) {
            if (CALPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount() % 2 == 0) {
                m_dataList.remove(m_dataList.size() - 4);
                m_dataList.remove(gridindex);
            } else {
                m_dataList.remove(gridindex);
                CALPageView smartPageView = (CALPageView) CALPageViewProvider.instance().getViewByIndex(m_context, CALPhotoBookManager.getInstance().getCurrentPhotoBook().getAllUIPageCount() - 3, m_width, m_height, false);
                smartPageView.addOnClickSupport();
                smartPageView.addGestureListener(false);
                m_dataList.add(m_dataList.size() - 3, new SoftReference<CALPage>(smartPageView.getWDPage()));
            }

            CALPhotoBookManager.getInstance().getCurrentPhotoBook().updateAllPageBg();

            doUIRefresh();
            notifyDataUpdated();
        } else {
            // At the minimum one page is appended at the end of the book and the whole list
            // rebuilt.
            m_dataList.remove(gridindex);
            CALPhotoBookManager.getInstance().getCurrentPhotoBook().addPages(CALBookAddPagesHelper.EMode.END, -1, 1);
            updateDatas();

            CALPhotoBookManager.getInstance().getCurrentPhotoBook().updateAllPageBg();

            doUIRefresh();
            notifyDataUpdated();
        }

    }

    /**
     * After two cells merge: below 20 inner pages one page is appended and the list rebuilt,
     * otherwise the list is patched with the same parity rule as onPageDeleted. A merge into a
     * cover then opens CALSelectCoverActivity for that cover with request 1006.
     */
    @Override
    public void onPageMerged(int gridIndex, int mergedIndex, CALPage.PageType pageType) {
        setDirty(true);
        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (photoBook == null) {
            Log.e(TAG, "mergeItems--->photoBook==null!");
            return;
        }
        boolean isLessThanMinimal = false;
        // The test here is strictly below 20, while onPageDeleted tests for exactly 20 before
        // removing.
        if (CALPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount() < 20) {
            Log.e(TAG, "onPageMerged--->count is less than minimum!");
            isLessThanMinimal = true;
        }

        if (isLessThanMinimal) {
            CALPhotoBookManager.getInstance().getCurrentPhotoBook().addPages(CALBookAddPagesHelper.EMode.END, -1, 1);
            updateDatas();

            CALPhotoBookManager.getInstance().getCurrentPhotoBook().updateAllPageBg();

            doUIRefresh();
            notifyDataUpdated();
        } else {
            if (CALPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount() % 2 == 0) {
                m_dataList.remove(m_dataList.size() - 4);
                m_dataList.remove(gridIndex);
            } else {
                m_dataList.remove(gridIndex);
                CALPageView smartPageView = (CALPageView) CALPageViewProvider.instance().getViewByIndex(m_context, CALPhotoBookManager.getInstance().getCurrentPhotoBook().getAllUIPageCount() - 3, m_width, m_height, false);
                smartPageView.addOnClickSupport();
                smartPageView.addGestureListener(false);
                m_dataList.add(m_dataList.size() - 3, new SoftReference<CALPage>(smartPageView.getWDPage()));
            }

            CALPhotoBookManager.getInstance().getCurrentPhotoBook().updateAllPageBg();

            doUIRefresh();
            notifyDataUpdated();
        }

        // 合并到封面时，跳转到封面选择界面
        if (pageType == CALPage.PageType.CoverFront || pageType == CALPage.PageType.CoverRear) {
            CALPage coverPage;
            // Front cover view is at grid mergedIndex + 1; rear cover at mergedIndex + 1 when a
            // page was appended, otherwise at mergedIndex.
            if (pageType == CALPage.PageType.CoverFront) {
                menu_PageView = getPageViewByIndex(mergedIndex + 1);
                coverPage = photoBook.getPageCoverFront();
            } else {
                if (isLessThanMinimal) {
                    menu_PageView = getPageViewByIndex(mergedIndex + 1);
                } else {
                    menu_PageView = getPageViewByIndex(mergedIndex);
                }
                coverPage = photoBook.getPageCoverRear();
            }
            // The cover screen is asked to open the editor afterwards and to restore its backup,
            // in cover-merge mode; its result returns as request 1006.
            Intent intent = new Intent(getActivity(), CALSelectCoverActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("page_index", photoBook.getPageIndex(coverPage));
            intent.putExtra("layoutmode", coverPage.getLayout().getValue());
            intent.putExtra("jumptoeditpage", true);
            intent.putExtra("iscovermergemode", true);
            intent.putExtra("NEED_RESTORE_BACKUP", true);
            getActivity().startActivityForResult(intent, 1006);
            getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);
        }
    }

    @Override
    public void setItemQuantity(int quantity, int pageID) {
        addPages(CALBookAddPagesHelper.EMode.END, -1, quantity, null, null);
    }

    /**
     * Adds pages, removes the given theme ids' photos from the new pages, rebuilds the grid, then
     * scrolls to the insertion point. A negative quantity does nothing; the undo copy is taken on
     * the first change.
     */
    private void addPages(CALBookAddPagesHelper.EMode mode, int index, int quantity, ArrayList<String> addThemeIds, ArrayList<String> deleteThemeIds) {
        if (quantity < 0) {
            Log.e(TAG, "setItemQuantity--->quantity < 0!");
            return;
        }
        if (m_temp_book == null) {
            m_temp_book = CALPhotoBookManager.getInstance().getCurrentPhotoBook().doCopy(true);
        }
        CALPhotoBookManager.getInstance().broadcastBookEdited();
        // Theme ids, when present, go to the book's themed addPages overload.
        if (addThemeIds != null && !addThemeIds.isEmpty()) {
            CALPhotoBookManager.getInstance().getCurrentPhotoBook().addPages(mode, index, quantity, addThemeIds);
        } else {
            CALPhotoBookManager.getInstance().getCurrentPhotoBook().addPages(mode, index, quantity);
        }
        // Page index to scroll to: the new internal count + 3 for END, 2 for BEGIN, index + 2 for
        // AFTER. Example: AFTER with index 4 gives 6.
        int insertPageIndex = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount() + 3;
        if (mode == CALBookAddPagesHelper.EMode.BEGIN) {
            insertPageIndex = 2;
        } else if (mode == CALBookAddPagesHelper.EMode.AFTER) {
            insertPageIndex = index + 2;
        }
        // For each theme id, that photo is removed from each of the quantity pages starting at
        // insertPageIndex; missing pages are skipped.
        if (deleteThemeIds != null && deleteThemeIds.size() > 0) {
            for (String themeId : deleteThemeIds) {
                for (int i = 0; i < quantity; i++) {
                    CALPage page = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(insertPageIndex + i);
                    if (page != null) {
                        page.removePhoto(themeId);
                    }
                }
            }
        }
        updateDatas();
        doUIRefresh();


        if (insertPageIndex >= 0) {
            final int fIndex = insertPageIndex;
            // Posted, so the scroll runs after this call returns and the refreshed grid has had a
            // chance to lay out.
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    initPageToPageViewIndex(fIndex);
                }
            });


        }
    }

    /**
     * Sets the page view that the next result or menu action works on.
     */
    public void setCurrentPageView(View pageView) {
        menu_PageView = (CALPageView) pageView;
    }

    /**
     * Full rebuild in order: sizes, then the page list (which also clears the adapter's view
     * cache), then the cell refresh and page-view notification.
     */
    public void updateUI() {
        updateLayout();
        updateDatas();
        doUIRefresh();
        notifyDataUpdated();
    }

    /**
     * Sets columns and column width from the screen, applies the top margin, redraws menu_PageView
     * and passes the status bar height on. Skipped in normal mode for a landscape view that
     * started in portrait. Example: a 1080 px portrait screen gives 2 columns of 540 px.
     */
    public void updateLayout() {

        if (!initIsLandscape && isLandscape && mAdapter.isNormalMode()) {
            Log.e(TAG, "updateLayout--->isLandscape!");
            return;
        }

        if (mDragGridView == null) {
            Log.e(TAG, "updateLayout--->mDragGridView==null!");
            return;
        }

        heightActionBar = 0;
        Log.e(TAG, "updateLayout--->heightActionBar = " + heightActionBar);

        WindowManager wm = (WindowManager) AppInfo.getApplication().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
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
        // No scroll is scheduled in the add/remove screen; elsewhere a posted step scrolls once to
        // mIndexListView on first layout or after an orientation flip.
        if (getActivity() != null && getActivity() instanceof CALAddRemovePageActivity) {
            Log.d(TAG, "updateLayout--->is WDAddRemovePageActivity");
        } else {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (bNeedInitRealView) {
                        CALUtils.smoothScrollToPositionFromTop(mDragGridView, mIndexListView, m_onScrollListener);
                        if (mSinglePageView.getVisibility() != View.VISIBLE) {
                            mSinglePageView.setVisibility(View.VISIBLE);
                            mSinglePageView.setVisibility(View.GONE);
                        }
                        bNeedInitRealView = false;
                    }
                }
            });
        }

        // Apply heightActionBar as the grid's top margin.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mDragGridView.getLayoutParams();
        layoutParams.topMargin = heightActionBar;
        mDragGridView.setLayoutParams(layoutParams);
        if (menu_PageView != null) {
            menu_PageView.refresh();
        }
        // 获取状态栏高度并传递给SinglePageView
        mSinglePageView.setStatusBarHeight(getStatusBarHeight());
    }



    /**
     * Recomputes the cell page size and rebuilds m_dataList from CALPageViewProvider, then clears
     * the adapter's page-view cache so cells are rebuilt from the new list. Returns early without
     * a context.
     */
    public void updateDatas() {
        if (m_context == null) {
            Log.e(TAG, "updateDatas--->m_context == null");
            return;
        }

        // 刚创建且页数未变化时，只记录一次统计
        if (m_isCreated && (m_dataList != null && m_dataList.size() > 0) && !isBookCountChanged() && !m_dataChangedInLandscape) {
            // Recreated with an unchanged page count and no landscape change: a tracking event is
            // sent and the flag cleared, and the rebuild still continues.
            Log.d(TAG, "updateDatas--->filter! just recreate");
            String book_id = "";
            try {
                if (CALPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
                    book_id = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getUUID();
                }
                CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Cover Losing", "WDArragePageFragment-updateDatas!", "book=" + book_id + ", " + CALPreference.getInstallID(), 1L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            m_isCreated = false;
        }

        // The landscape flag from setDataChangedInLandscape affects only this one call.
        if (m_dataChangedInLandscape == true) {
            m_dataChangedInLandscape = false;
        }
        Log.e("WREN-3644", "updateDatas!");

        WindowManager wm = (WindowManager) m_context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        // Page width is a quarter (landscape) or half (portrait) of the screen width minus padding
        // on both sides; height follows the book page ratio. For a padding p, a 1080 px portrait
        // screen gives 540 - 2p.
        if (screenWidth > screenHeight) {
            m_width = (int) (screenWidth / 4 - CALDragAdapter.PAGE_PADDING_LEFT * 2);
            m_height = (int) (m_width * CALDimensionHelper.getInstance().getCurrentBookPageRatio());
        } else {
            m_width = (int) (screenWidth / 2 - CALDragAdapter.PAGE_PADDING_LEFT * 2);
            m_height = (int) (m_width * CALDimensionHelper.getInstance().getCurrentBookPageRatio());
        }


        m_dataList.clear();
        int insidePageCount = CALPageViewProvider.instance().getPageCount();
        // The first and last provider pages are each added twice, padding entry first, giving the
        // padding cells at both ends; a one-page book gives two entries.
        for (int index = 0; index < insidePageCount; index++) {
            if (index == 0) {
                CALPage paddingPre = CALPageViewProvider.instance().validatePage(0);
                m_dataList.add(new SoftReference<CALPage>(paddingPre));
            } else if (index == insidePageCount - 1) {
                CALPage paddingPost = CALPageViewProvider.instance().validatePage(insidePageCount - 1);
                m_dataList.add(new SoftReference<CALPage>(paddingPost));
            }
            CALPage page = CALPageViewProvider.instance().validatePage(index);
            m_dataList.add(new SoftReference<CALPage>(page));
        }

        if (mAdapter != null) {
            mAdapter.clearPageViewCache();
        }
    }



    /**
     * Redraws the cells from the current list; does nothing before the adapter exists.
     */
    @Override
    public void doUIRefresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Closes the design activity's background color menu, if open, and brings back the common
     * menu; runs before acting on page taps.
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
     * After a page is enlarged or shrunk, the book is broadcast as edited and cells and page views
     * refresh.
     */
    @Override
    public void doUpdateAfterEnlargeShrink(CALPageView saveView, int dir) {
        CALPhotoBookManager.getInstance().broadcastBookEdited();

        doUIRefresh();
        notifyDataUpdated();

    }


    /**
     * Snapshot of the cell being zoomed, kept so it can be recycled before the next snapshot and
     * in onDestroy.
     */
    private Bitmap mBmpMove = null;

    /**
     * Returns a copy of the view's drawing cache with its text label hidden, recycling the
     * previous snapshot first; null without a view. The copy is made before destroyDrawingCache
     * frees the cached bitmap.
     */
    private Bitmap getCellCacheBitmap(View cachedCellView) {
        if (cachedCellView == null) {
            Log.e(TAG, "getCellCacheBitmap--->view==null!");
            return null;
        }
        if (mBmpMove != null && !mBmpMove.isRecycled()) {
            mBmpMove.recycle();
            mBmpMove = null;
        }
        // The label is hidden so the snapshot shows only the page; animateRestoreFromCenter makes
        // it visible again.
        TextView textView = cachedCellView.findViewById(R.id.item_text);
        if (textView != null) {
            textView.setVisibility(View.INVISIBLE);
        }
        cachedCellView.setDrawingCacheEnabled(true);
        mBmpMove = Bitmap.createBitmap(cachedCellView.getDrawingCache());
        cachedCellView.destroyDrawingCache();
        return mBmpMove;
    }


    /**
     * Offset from the cell center to the root center, set by both zoom animations and reused by
     * setViewMargins after the zoom ends.
     */
    float m_Trans_deltaX = 0;
    float m_Trans_deltaY = 0;
    /**
     * True while the scale or translate part of a zoom animation runs.
     */
    boolean bisScaleAnimation = false;
    boolean bisTransAnimation = false;

    // 一个view的坐标、尺寸信息都在layoutpar中，每次都只修改margin、或者尺寸大小，会导致view在不需要位移时，还是会被自身margin影响
    private void setViewMargins(View animationView, View pageViewCell, float scale) {
        // With a cell, the view is placed over it at the given scale; without one, the stored
        // offset is added to the current margins and half of the scale growth is taken off. Either
        // way the params also go to the single-page view.
        FrameLayout.LayoutParams layoutParams = null;
        if (animationView == null) {
            Log.e(TAG, "setViewPosition--->view==null!");
            return;
        }
        // A scale of 0 is treated as 1.
        if (Float.compare(scale, 0) == 0)
            scale = 1f;

        // GridView每一项的宽度
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        int orignalPageWidth = 0;
        int orignalPageHeight = 0;
        // Same unscaled page size as updateDatas.
        if (screenWidth > screenHeight) {
            orignalPageWidth = (int) (screenWidth / 4 - CALDragAdapter.PAGE_PADDING_LEFT * 2);
            orignalPageHeight = (int) (orignalPageWidth * CALDimensionHelper.getInstance().getCurrentBookPageRatio());
        } else {
            orignalPageWidth = (int) (screenWidth / 2 - CALDragAdapter.PAGE_PADDING_LEFT * 2);
            orignalPageHeight = (int) (orignalPageWidth * CALDimensionHelper.getInstance().getCurrentBookPageRatio());
        }

        if (pageViewCell == null) {
            // 动画
            layoutParams = (FrameLayout.LayoutParams) animationView.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            // Example: a 400 x 600 page scaled by 3 grows by 800 x 1200, so after adding the
            // offset the left margin drops by 400 and the top by 600, leaving the center where the
            // animation ended.
            layoutParams.leftMargin += m_Trans_deltaX;
            layoutParams.topMargin += m_Trans_deltaY;
            layoutParams.leftMargin -= (int) ((orignalPageWidth * scale - orignalPageWidth) / 2);
            layoutParams.topMargin -= (int) ((orignalPageHeight * scale - orignalPageHeight) / 2);
        } else {
            // 静止放大
            View collageView = pageViewCell.findViewById(R.id.item_pageview);
            int newWidth = (int) (orignalPageWidth * scale);
            int newHeight = (int) (orignalPageHeight * scale);

            layoutParams = new FrameLayout.LayoutParams(newWidth, newHeight);
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            // Column space left beside the scaled page, passed to the single-page view.
            float leftRightGap = mDragGridView.getColumnWidth() - newWidth;
            mSinglePageView.setLeftRightGap(leftRightGap);
            // Cell position plus the page view's offset inside the cell.
            layoutParams.leftMargin = pageViewCell.getLeft() + collageView.getLeft();
            layoutParams.topMargin = pageViewCell.getTop() + collageView.getTop() + heightActionBar;
        }

        layoutParams.width = (int) (orignalPageWidth * scale);
        layoutParams.height = (int) (orignalPageHeight * scale);
        animationView.setLayoutParams(layoutParams);
        mSinglePageView.setPageViewLayoutParams(layoutParams);
    }

    /**
     * Zooms the page at mIndexListView to the center and sets display mode 0.
     */
    public void animateToCenter() {
        mDisplayMode = 0;
        animateToCenter(mIndexListView);
    }

    public void animateRestoreFromCenter() {
        mDisplayMode = 2;
        animateRestoreFromCenter(mIndexListView);
    }

    /**
     * Snapshots the cell, hides it, and animates the snapshot to the root center while scaling it
     * to single-page size; when scaling ends the grid fades out and the single-page view appears.
     * Cells that are not editable are ignored.
     */
    private void animateToCenter(int index) {
        if (!mDragGridView.canEditable(index)) {
            Log.e(TAG, "animateToCenter--->!canEditable! index = " + index);
            return;
        }
        // pageH must be current before the ratio is taken, for example 1200 / 400 = 3.
        calculatePageSize();
        SCALE_VALUE = pageH / mAdapter.getPageViewHeight();
        Log.e(TAG, "animateToCenter--->index = " + index);
        // Grid index 1 is the front cover, so cell 0, its padding copy, is hidden as well.
        if (index == 1) { // 将左侧的增加首页隐藏
            mDragGridView.getChildAt((index - 1) - mDragGridView.getFirstVisiblePosition()).setVisibility(View.INVISIBLE);
        }
        // getChildAt needs the position relative to the first visible cell.
        final View parent = mDragGridView.getChildAt(index - mDragGridView.getFirstVisiblePosition());
        parent.setVisibility(View.INVISIBLE);
        View child = parent.findViewById(R.id.item_pageview);
        Bitmap cacheBitmap = getCellCacheBitmap(child);

        mAnimationView.setImageBitmap(cacheBitmap);
        mAnimationView.setVisibility(View.VISIBLE);
        setViewMargins(mAnimationView, parent, 1f);
        int selfX = m_rootView.getWidth();
        int selfY = m_rootView.getHeight();
        // Cell center in root coordinates. Example: a 1080 x 1800 root and a cell center at (270,
        // 500) give offsets (270, 400).
        float cordX = parent.getLeft() + child.getLeft() + (child.getWidth()) / 2;
        float cordY = parent.getTop() + child.getTop() + (child.getHeight()) / 2 + heightActionBar;
        Log.e(TAG, "animateToCenter--->cord = " + cordX + ", " + cordY);
        m_Trans_deltaX = selfX / 2 - cordX;
        m_Trans_deltaY = selfY / 2 - cordY;

        AnimationSet set = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, m_Trans_deltaX, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, m_Trans_deltaY);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, SCALE_VALUE, 1f, SCALE_VALUE, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimation);
        set.setDuration(DURATION_PAGECHANGE);
        // Fill-after keeps the final transform on screen until onAnimationEnd replaces it with
        // real margins.
        set.setFillEnabled(true);
        set.setFillAfter(true);
        mAnimationView.startAnimation(set);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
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

        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                Log.e(TAG, "animateToCenter--->scale start");
                bisScaleAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // clearAnimation drops the transform, so setViewMargins must move the view to where
            // the animation left it, at SCALE_VALUE.
            @Override
            public void onAnimationEnd(Animation animation) {
                Log.e(TAG, "animateToCenter--->scale end");
                bisScaleAnimation = false;
                animateGridViewAlpha(true);
                mAnimationView.clearAnimation();
                setViewMargins(mAnimationView, null, SCALE_VALUE);
            }
        });

    }

    /**
     * Reverse of animateToCenter: the snapshot moves by the negative offsets and scales by 1 /
     * SCALE_VALUE, the grid fades in at the start, and at the end the cell, its label and any
     * hidden padding cell are shown again.
     */
    private void animateRestoreFromCenter(int index) {
        if (!mDragGridView.canEditable(index)) {
            Log.e(TAG, "animateToCenter--->!canEditable! index = " + index);
            return;
        }

        Log.e(TAG, "animateRestoreFromCenter--->index = " + index);
        final View prePageView = index == 1 ? mDragGridView.getChildAt((index - 1) - mDragGridView.getFirstVisiblePosition()) : null; // 将左侧的增加首页隐藏
        if (prePageView != null) {
            prePageView.setVisibility(View.INVISIBLE);
        }

        final View parent = mDragGridView.getChildAt(index - mDragGridView.getFirstVisiblePosition());
        View child = parent.findViewById(R.id.item_pageview);

        int selfX = m_rootView.getWidth();
        int selfY = m_rootView.getHeight();
        float cordX = parent.getLeft() + child.getLeft() + (child.getWidth()) / 2;
        float cordY = parent.getTop() + child.getTop() + (child.getHeight()) / 2 + heightActionBar;
        Log.e(TAG, "animateToCenter--->cord = " + cordX + ", " + cordY);
        // Offsets are recomputed from the cell's current position.
        m_Trans_deltaX = selfX / 2 - cordX;
        m_Trans_deltaY = selfY / 2 - cordY;

        AnimationSet set = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, -m_Trans_deltaX, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE,
                -m_Trans_deltaY);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1 / SCALE_VALUE, 1f, 1 / SCALE_VALUE, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimation);
        set.setDuration(DURATION_PAGECHANGE);
        set.setFillEnabled(true);
        set.setFillAfter(true);
        mAnimationView.startAnimation(set);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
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

        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                Log.e(TAG, "animateToCenter--->scale start");
                bisScaleAnimation = true;
                // As the scale starts, the single-page view is hidden and the grid begins fading
                // in.
                mSinglePageView.setVisibility(View.GONE);
                animateGridViewAlpha(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.e(TAG, "animateToCenter--->scale end");
                bisScaleAnimation = false;
                mAnimationView.clearAnimation();
                mAnimationView.setVisibility(View.GONE);
                // The snapshot goes back to the cell position at scale 1.
                setViewMargins(mAnimationView, parent, 1f);
                if (parent != null) {
                    parent.setVisibility(View.VISIBLE);
                    ((TextView) parent.findViewById(R.id.item_text)).setVisibility(View.VISIBLE);
                    if (prePageView != null) {
                        prePageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    /**
     * Prevents animateGridViewAlpha from starting a second fade while one runs.
     */
    private boolean bIsAlphaAnimation = false;

    /**
     * Fades the grid out (true) or in (false) over 200 ms. Fading out disables the grid, hides the
     * snapshot and shows the single-page view; fading in shows and enables the grid. A call during
     * a running fade is ignored.
     */
    private void animateGridViewAlpha(final boolean msg_bHide) {
        if (bIsAlphaAnimation) {
            Log.e(TAG, "animateGridViewAlpha return--->bIsAlphaAnimation = " + bIsAlphaAnimation);
            return;
        }

        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bIsAlphaAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d(TAG, "animateGridViewAlpha--->onAnimationEnd");
                bIsAlphaAnimation = false;
                if (msg_bHide) {
                    mDragGridView.clearAnimation();
                    mDragGridView.setEnabled(false);
                    mAnimationView.setVisibility(View.GONE);
                    mSinglePageView.setVisibility(View.VISIBLE);
                } else {
                    mDragGridView.setVisibility(View.VISIBLE);
                    mDragGridView.setEnabled(true);
                }
            }
        };
        // Set before starting, not only in onAnimationStart, so a second call made before the
        // animation begins is also rejected.
        bIsAlphaAnimation = true;
        if (msg_bHide) {
            ViewAnimation.doAlphaAnimation(mDragGridView, 200, true, 1.0f, 0.0f, animationListener);
        } else {
            ViewAnimation.doAlphaAnimation(mDragGridView, 200, true, 0.0f, 1.0f, animationListener);
        }
    }


    /**
     * Applies the template to the page view a menu or result targeted and to the page in the
     * single-page view, saving each page.
     */
    @Override
    public void onLayoutChanged(CALLayoutTemplate layoutTemplate) {
        if (menu_PageView != null) {
            menu_PageView.changeLayout(layoutTemplate);
            if (menu_PageView.getWDPage() != null) {
                menu_PageView.getWDPage().doSave();
            }
        }
        if (mSinglePageView != null && mSinglePageView.getPageView() != null) {
            mSinglePageView.getPageView().changeLayout(layoutTemplate);
            if (mSinglePageView.getPageView().getWDPage() != null) {
                mSinglePageView.getPageView().getWDPage().doSave();
            }
        }
    }

    /**
     * Pixel heights of the previous and current menus, kept by updateLayoutByMenuSwitch.
     */
    int m_previousMenuH = 0;
    int m_currentMenuH = 0;

    /**
     * Switches the tracked menu, stores the listener, and animates the single-page view from the
     * previous menu height to the new one before relayout; a null menu resets both heights to 0.
     */
    public void updateLayoutByMenuSwitch(CALMenuViewBase newMenu, boolean isAnimation, ICALAnimationListener listener) {
        if (currentMenuView == null) {
            Log.e(TAG, "updateLayoutByMenuSwitch--->currentMenuContainerView==null!");
        }

        int menuHeight = 0;
        int previousMenuHeight = 0;
        if (newMenu == null) {
            Log.e(TAG, "updateLayoutByMenuSwitch--->newMenu==null!");
            previousMenuView = null;
            currentMenuView = null;
            m_currentMenuH = 0;
            m_previousMenuH = 0;
            previousMenuHeight = 0;
            menuHeight = 0;
        } else {
            int newHeight = 0;
            // If reading a height throws, for instance with no current menu yet, the new menu
            // becomes current with no previous menu and a previous height of 0.
            try {
                newHeight = newMenu.getMenuTotalHeightInPixels();
                int preMenuHeight = currentMenuView.getMenuTotalHeightInPixels();
                previousMenuView = currentMenuView;
                currentMenuView = newMenu;
                m_currentMenuH = newHeight;
                m_previousMenuH = preMenuHeight;
                previousMenuHeight = preMenuHeight;
                menuHeight = newHeight;
            } catch (Exception e) {
                e.printStackTrace();
                menuHeight = newHeight;
                previousMenuHeight = 0;
                currentMenuView = newMenu;
                previousMenuView = null;
                m_currentMenuH = menuHeight;
            }
        }

        setOnAnimationListener(listener);

        if (mSinglePageView != null) {
            mSinglePageView.setCurrentMenuHeight(menuHeight);
            mSinglePageView.setPreviousMenuHeight(previousMenuHeight);

            mSinglePageView.pageMenuPopupAnimator(menuHeight, previousMenuHeight);
        }

        updateLayout();
    }

    /**
     * Same bookkeeping without animation or listener; with no current menu yet, both heights are
     * recorded as 0.
     */
    public void updateLayoutByMenuSwitch(CALMenuViewBase newMenu) {
        if (currentMenuView == null) {
            Log.e(TAG, "updateLayoutByMenuSwitch--->currentMenuContainerView==null!");
        }

        int menuHeight = 0;
        int previousMenuHeight = 0;
        if (newMenu == null) {
            Log.e(TAG, "updateLayoutByMenuSwitch--->newMenu==null!");
            previousMenuView = null;
            currentMenuView = null;
            m_currentMenuH = 0;
            m_previousMenuH = 0;
            previousMenuHeight = 0;
            menuHeight = 0;
        } else if (newMenu != null && currentMenuView != null) {
            try {
                menuHeight = newMenu.getMenuTotalHeightInPixels();
                previousMenuHeight = currentMenuView.getMenuTotalHeightInPixels();
                previousMenuView = currentMenuView;
                currentMenuView = newMenu;
                m_currentMenuH = menuHeight;
                m_previousMenuH = previousMenuHeight;
            } catch (Exception e) {
                e.printStackTrace();
                currentMenuView = newMenu;
                previousMenuView = null;
                m_currentMenuH = menuHeight;
                m_previousMenuH = 0;
            }
        } else {
            currentMenuView = newMenu;
            previousMenuView = null;
            m_currentMenuH = 0;
            m_previousMenuH = 0;
            previousMenuHeight = 0;
            menuHeight = 0;
        }

        if (mSinglePageView != null) {
            mSinglePageView.setCurrentMenuHeight(menuHeight);
            mSinglePageView.setPreviousMenuHeight(previousMenuHeight);
        }

        updateLayout();
    }

    /**
     * False while a drag or add/delete mode hides the common menu; onConfigurationChanged shows it
     * again in landscape.
     */
    private boolean m_isCommonMenuShown = true;
    /**
     * calculatePageSize sets deskW, deskH, pageW, pageH and the left and right margins.
     */
    float pageW, pageH, margin_left, margin_right, margin_top, margin_bottom, deskW, deskH;

    /**
     * Single-page size from the root size: 10% margin on each side, the page gets the rest in
     * portrait or half of it in landscape, with height by the book page ratio. Example: a 1000 px
     * wide root gives 800 px in portrait and 400 px in landscape.
     */
    private void calculatePageSize() {


        deskW = m_rootView.getWidth();
        deskH = m_rootView.getHeight();
        float deltaWidth = 0.0f;
        if (isLandscape) {
            Log.i(TAG, "-------------------------calculatePageSize---Landscape-----------------------------");
            margin_left = deskW * MARGIN_LEFT;
            margin_right = deskW * MARGIN_LEFT;
            deltaWidth = deskW - margin_left - margin_right;
            pageW = deltaWidth / 2; // Landscape 下每次只显示两页
            pageH = pageW * CALDimensionHelper.getInstance().getCurrentBookPageRatio();
        } else {
            Log.i(TAG, "-------------------------calculatePageSize---Portrait-----------------------------");
            float deskWidth = deskW;
            margin_left = deskWidth * MARGIN_LEFT;
            margin_right = deskWidth * MARGIN_LEFT;
            deltaWidth = deskWidth - margin_left - margin_right;
            pageW = deltaWidth;
            pageH = pageW * CALDimensionHelper.getInstance().getCurrentBookPageRatio();
        }

    }

    /**
     * Computed lazily; a root not yet measured yields 0 again.
     */
    public float getSinglePageHeight() {
        if (Float.compare(pageH, 0) == 0) {
            calculatePageSize();
        }
        return pageH;
    }

    public float getSinglePageWidth() {
        if (Float.compare(pageW, 0) == 0) {
            calculatePageSize();
        }
        return pageW;
    }

    /**
     * Orientation at start, set by the host; a landscape view that started in portrait skips
     * relayouts in normal mode.
     */
    private boolean initIsLandscape = false;

    public void setInitIsLandscape(boolean isLandScape) {
        initIsLandscape = isLandScape;
    }

    private void setOnAnimationListener(ICALAnimationListener listener) {
        m_OnAnimationListener = listener;
    }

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

    /**
     * Turns dragging in the grid on or off.
     */
    public void setGridViewDrable(boolean enable) {
        if (mDragGridView != null) {
            mDragGridView.setIsDragable(enable);
        }
    }

    /**
     * Scrolls to the first released page's book index and rebuilds the cells; a null or empty list
     * does nothing.
     */
    @Override
    public void onPageLayoutDeleted(ArrayList<CALPage> released_pages) {
        if (released_pages != null && released_pages.size() > 0) {
            CALPage page = released_pages.get(0);
            int index = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPageIndex(page);
            if (mDragGridView != null)
                mDragGridView.smoothScrollToPosition(index);
            mAdapter.clearPageViewCache();
            doUIRefresh();
        }
    }

    /**
     * Shows the arrange-pages tip dialog and logs its click events; dialog errors are caught and
     * printed.
     */
    @Override
    public void onClickArrangePage() {
        super.onClickArrangePage();
        try {
            AmplitudeEventHelper.sendAmplitudeEvent("Calendars.DesignCalendar.ArrangeIcon.Click");
            new AlertDialog.Builder(m_context).setTitle(R.string.TXT_TITLE_ARRANGEPAGES).setMessage(R.string.CAL_TEXT_ARRANGEPAGES_TIPS_INPORTRAIT).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AmplitudeEventHelper.sendAmplitudeEvent("Calendars.DesignCalendar.ArrangeIcon.CTA.Click");
                }
            }).create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens theme selection; the choice returns through onActivityResult as
     * REQUEST_CODE_SELECT_THEME.
     */
    @Override
    public void onClickBackground() {
        super.onClickBackground();
        if (getActivity() != null ) {
            AmplitudeEventHelper.sendAmplitudeEvent("Calendars.DesignCalendar.ThemeIcon.Click");
            CALSelectThemeActivity.start(this);
        }
    }

    /**
     * Opens calendar options with the current start date; the result returns as
     * REQUEST_CODE_MY_CALENDAR.
     */
    @Override
    public void onClickMyCalendar() {
        CALPhotoBook currentBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (getActivity() == null) {
            Log.e(TAG, "onClickMyCalendar--->getActivity()==null!");
        } else if (currentBook == null) {
            Log.e(TAG, "onClickMyCalendar--->currentBook==null!");
        } else {
            AmplitudeEventHelper.sendAmplitudeEvent("Calendars.DesignCalendar.OptionsIcon.Click");
            CALMyCalendarActivity.start(this, currentBook.getCalendarStartDate());
        }
    }

    /**
     * Offers the add-pages dialog unless the book is at its maximum inner page count, in which
     * case the maximum warning shows instead.
     */
    @Override
    public void onClickAddPage() {
        if (getActivity() == null) {
            Log.e(TAG, "onClickAddPage--->getActivity()==null!");
            return;
        }
        super.onClickAddPage();
        CALPhotoBook currentBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (currentBook == null) {
            return;
        }
        int maxNum = CALDeveloperPreferences.pageMaxNum(currentBook.isSquare());
        if (currentBook.getInternalPageCount() >= maxNum) {
            CALPhotoBook.showMaximumWarningDialog(getActivity(), currentBook.isSquare());
            return;
        }
        // The dialog gets the remaining room. Example: a maximum of 60 with 24 pages allows up to
        // 36 more.
        CALAddPagesDialog fragment = CALAddPagesDialog.newInstance(CALFPLocalize.getString(R.string.TXT_MENU_ADDPAGES), CALBookAddPagesHelper.EMode.END, maxNum - currentBook.getInternalPageCount(), 1, CALPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount(), 1);
        fragment.setDialogListener(new CALAddPagesDialog.OnAddPagesDialogListener() {

            @Override
            public void onPick(CALBookAddPagesHelper.EMode mode, int pageId, int quantity, ArrayList<String> addThemeIds, ArrayList<String> deleteThemeIds) {
                // The picked pages are added, then the undo manager records the saved file.
                addPages(mode, pageId, quantity, addThemeIds, deleteThemeIds);
                CALUndoRedoManager.INSTANCE.updateLatelySavedFile();
            }
        });
        fragment.show(getActivity().getSupportFragmentManager(), "AddPagesDialog");
    }

    /**
     * Opens the add/remove screen in delete mode, passing mRestorePosition as the start index.
     */
    @Override
    public void onClickDeletePage() {
        if (getActivity() == null) {
            Log.e(TAG, "onClickDeletePage--->getActivity()==null!");
            return;
        }
        super.onClickDeletePage();
        Intent intent = new Intent(getActivity(), CALAddRemovePageActivity.class);
        intent.putExtra("mode", 2);
        intent.putExtra("startindex", mRestorePosition);
        startActivityForResult(intent, CALConstants.REQUEST_CODE_ADDDELETE_PAGE);
    }

    @Override
    public void onClickMetadata() {
        if (getActivity() == null || CALPhotoBookManager.getInstance().getCurrentPhotoBook() == null) {
            Log.e(TAG, "onClickMetadata--->getActivity()==null || CurrentPhotoBook==null!");
            return;
        }
        super.onClickMetadata();
    }

    /**
     * Pads the grid bottom by the given pixels; callers pass the common menu height.
     */
    private void updateGridViewBottomPadding(int size) {
        mDragGridView.setPadding(0, 0, 0, size);
    }

    /**
     * Scrolls to the top and, if no page is targeted, targets the front cover at grid cell 1.
     */
    public void flipToFront() {
        mDragGridView.smoothScrollToPosition(0);
        if (menu_PageView == null) {
            menu_PageView = getPageViewByIndex(1);
        }
    }

    /**
     * Scrolls to the last cell and, if no page is targeted, targets the rear cover at count - 2.
     */
    public void flipToRear() {
        mDragGridView.smoothScrollToPosition(mAdapter.getCount() - 1);
        if (menu_PageView == null) {
            menu_PageView = getPageViewByIndex(mAdapter.getCount() - 2);
        }
    }

    /**
     * Reacts to root resizes while not paused: relayouts when the grid is hidden, otherwise pads
     * it for the common menu. On API 24 and up a full updateUI is also posted, and a tutorial may
     * show 50 ms later.
     */
    private class RootViewSizeChangedObserver implements CALDeskRootView.RootSizeChangedObserver {

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            if (isFragmentPaused) {
                return;
            }

            if (mDragGridView.getVisibility() != View.VISIBLE) {
                isLandscape = isLandscape();
                // Skips relayout in normal mode for a landscape view that started in portrait, the
                // same rule updateLayout applies.
                if (!isLandscape || initIsLandscape || !mAdapter.isNormalMode()) {
                    updateLayout();
                    updateDatas();
                    doUIRefresh();
                }
            } else {
                if (m_commonMenuView != null && mAdapter.isNormalMode()) {
                    updateGridViewBottomPadding(m_commonMenuView.getMenuTotalHeightInPixels());
                }
            }

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateUI();
                    }
                });
            }

            // The tutorial shows only in portrait, after a short delay, with the menu icon hidden
            // first.
            if (m_activity != null && m_activity.isShowTutorial() && !isLandscape()) {
                m_activity.hideMenuIcon();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        m_activity.showTutorialBg();
                        m_activity.showTutorial(mDragGridView, mAdapter, 0, 0, 0F, 0F);
                    }
                }, 50);
            }


        }

    }

    /**
     * Relayouts the grid on its own resize, with the same orientation rule as the root observer.
     */
    private class GridViewSizeChangedObserver implements CALDragGridViewNew.DragGridViewSizeChangedObserver {

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            if (isFragmentPaused) {
                return;
            }

            isLandscape = isLandscape();
            if (!isLandscape || initIsLandscape || !mAdapter.isNormalMode()) {
                updateLayout();
            }
        }

    }

    /**
     * Page view callbacks; page views get a new instance from notifyDataUpdated, the 2001 message
     * or the 1006 result path.
     */
    private class WDPhotoBookListener implements ICALPhotoBookListener {

        /**
         * In CALArrangePageActivity a book change counts as an order change and is reported; the
         * list and cells are then rebuilt.
         */
        @Override
        public void onPhotoBookChanged(int index) {

            Log.d(TAG, "onPhotoBookChanged--->index = " + index);
            if (getActivity() != null && getActivity() instanceof CALArrangePageActivity) {
                m_isOrderChanged = true;
                ((CALArrangePageActivity) getActivity()).setOrderChanged(m_isOrderChanged);
            }
            updateDatas();
            doUIRefresh();
        }

        @Override
        public void onShowMenuItems(CALPageView pageView, View anchor, List<CALConstants.MenuType> menuTypes) {
            // Ignored while a page is centered. Otherwise the page becomes the target,
            // mIndexListView gets its grid index (page index + 1), the zoom ratio is prepared and
            // the context menu opens on the root.
            if (mDisplayMode != 0) {
                Log.e(TAG, "onShowMenuItems--->index = " + pageView.getPageIndex());
                mIndexListView = pageView.getPageIndex() + 1;
                menu_PageView = pageView;
                menu_View = anchor;
                menu_List = menuTypes;
                calculatePageSize();
                SCALE_VALUE = pageH / mAdapter.getPageViewHeight();
                mSinglePageView.setPageView(pageView);
                m_rootView.showContextMenu();

            }
        }

        /**
         * Returns true, after showing the warning, when the book already has its maximum number of
         * inner pages.
         */
        @Override
        public boolean onShowMaximumWarningDialog(CALPageView pageView) {
            CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
            if (photoBook.getInternalPageCount() >= CALDeveloperPreferences.pageMaxNum(photoBook.isSquare())) {
                CALPhotoBook.showMaximumWarningDialog(getActivity(), photoBook.isSquare());
                return true;
            }
            return false;
        }

        /**
         * Puts the view's current page into m_dataList at page index + 1 and refreshes the cells;
         * negative indexes are ignored.
         */
        @Override
        public void onPageChanged(CALPageView pageView) {
            if (pageView == null) {
                Log.e(TAG, "onPageChanged--->pageView==null!");
                return;
            }

            if (m_dataList == null || mAdapter == null) {
                Log.e(TAG, "onPageChanged--->m_dataList==null || mAdapter==null!");
                return;
            }

            int index = pageView.getPageIndex();
            if (index >= 0) {
                m_dataList.set(index + 1, new SoftReference<CALPage>(pageView.getWDPage()));
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void setDirty(boolean needSaveBook) {

        }

        /**
         * Routes a tap by page type: inner pages open the photo picker or the editor; the front
         * cover picks photos, opens the editor, or in the arrange screen fills an empty
         * multi-photo slot; inside covers only show an alert; other types are ignored.
         */
        @Override
        public void onPageClicked(CALPageView pageView, View targetView, boolean isAddStatus, boolean isAddable) {
            forceCloseBackgroundColorMenu();
            CALImageTouchView slotImg = (CALImageTouchView) targetView;
            String slotName = null;
            if (slotImg != null) {
                slotName = (String) slotImg.getTag();
            }
            if (getActivity() != null && getActivity() instanceof CALDesignPhotoBookActivity) {
                ((CALDesignPhotoBookActivity) getActivity()).rememberLastClickedPageIndex(pageView.getPageIndex());
            }
            if (pageView.getPageType() == CALPage.PageType.Page) {
                menu_PageView = pageView;

                CALLayoutTemplate lt = pageView.getWDPage().getLayoutTemplate();
                // The picker opens when isSelectedPhotoSlotAdded is false for the tapped slot, or
                // for an add slot on a page that is not multi-slot, in both cases only when
                // addable and not text-only. Otherwise pages with content go to the editor and the
                // rest to the picker.
                if (!pageView.isSelectedPhotoSlotAdded(slotName) && isAddable && !lt.isTextOnlyTemplate()) {
                    pageView.doPopupSelectPhotoPicker(targetView);
                } else if (pageView.isSlotAdd() && !pageView.isMultiPhotoSlot() && isAddable && !lt.isTextOnlyTemplate()) {
                    pageView.doPopupSelectPhotoPicker(targetView);
                } else if (pageView.getWDPage().hasPhotoOrCaptionAdded()) {
                    jumpToEditPage(pageView);
                } else {
                    pageView.doPopupSelectPhotoPicker(targetView);
                }
            } else if (pageView.getPageType() == CALPage.PageType.CoverFront) {
                AmplitudeEventHelper.sendAmplitudeEvent("Calendars.DesignCalendar.FrontCover.Click");
                menu_PageView = pageView;
                // Arrange screen only: empty slot of a multi-photo front cover, not in add status.
                if (getActivity() != null && getActivity() instanceof CALArrangePageActivity
                        && pageView.isMultiPhotoSlot() && pageView.getWDPage().getPhoto(slotName) == null && !isAddStatus && isAddable) {
                    pageView.doPopupSelectPhotoPicker(targetView);
                } else if (pageView.getWDPage().hasPhotoOrCaptionAdded()) {
                    jumpToEditPage(pageView);
                } else {
                    pickPhotosForCover(targetView, pageView.getWDPage());
                }
            } else if (pageView.getPageType() == CALPage.PageType.CoverFrontBack || pageView.getPageType() == CALPage.PageType.CoverRearBack) {
                try {
                    new AlertDialog.Builder(getActivity()).setTitle(R.string.TXT_TITLE_ALERTINSIDECOVER).setMessage(R.string.DLG_TXT_ALERTINSIDECOVER).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPageDoubleClicked(CALPageView pageView, View targetView) {
            forceCloseBackgroundColorMenu();
            // Multi-photo covers do not zoom on double tap; other pages toggle enlarge or shrink.
            if ((pageView.getPageType() == CALPage.PageType.CoverFront || pageView.getPageType() == CALPage.PageType.CoverRear) && pageView.isMultiPhotoSlot()) {
                Log.e(TAG, "onPageDoubleClicked--->return by multislot cover!");
                return;
            }
            doEnlargeShrink(pageView, m_IEnlargeShrinkListener);
        }

        @Override
        public void onPhotoSlotImageDeleted(CALPageView pageView, View targetView) {

        }

        @Override
        public void onPageLeftSwipe(CALPageView pageView) {

        }

        @Override
        public void onPageRightSwipe(CALPageView pageView) {

        }

        /**
         * A long press on the rear cover targets it and empties the context menu list.
         */
        @Override
        public void onPageLongPressed(CALPageView pageView, View targetView) {
            forceCloseBackgroundColorMenu();
            if (pageView.getPageType() == CALPage.PageType.CoverRear) {
                menu_PageView = pageView;
                menu_List.clear();
            }
        }

        /**
         * Closes the color menu and returns false.
         */
        @Override
        public boolean onCaptionClicked(CALPageView pageView, View targetView, CALCaptionSlot cls) {
            forceCloseBackgroundColorMenu();
            return false;
        }

        @Override
        public boolean onSentimentClicked(CALPageView pageView, View targetView, CALGraphicSlot gls) {
            return false;
        }

    }

    /**
     * Ignored with an empty id, without a host activity or without a book; otherwise the menu
     * closes and updateSpi fetches data for the new template.
     */
    @Override
    public void onBackgroundColorSelected(final CALBackgroundBase bg) {

        CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (m_activity != null && book != null && !TextUtils.isEmpty(bg.getId())) {
            forceCloseBackgroundColorMenu();
            book.setCalendarTemplateId(bg.getId());
            updateSpi(book);
        }
    }

    /**
     * Requests SPI data for the book's template, start date, size and holidays. On success a
     * non-null data object is stored in the book, cover page views are dropped from the adapter
     * cache and cells redraw. Both outcomes dismiss progress and tell the undo manager the book
     * changed at its current page.
     */
    private void updateSpi(final CALPhotoBook currentBook) {
        showProgress();
        CALPhotoBookAPI.getsInstance().getSpiInstruction(currentBook.getCalendarTemplateId(), currentBook.getCalendarStartDate().toString(), currentBook.getCalendarSize(), currentBook.getEnabledHolidays(), new CALPhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dismissProgress();
                if (jsonObject != null) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        currentBook.setSpiData(data);
                        mAdapter.clearCoverPageViewCache();
                        doUIRefresh();
                    }
                }
                CALUndoRedoManager.INSTANCE.bookHasChanged(currentBook.getCurrentPageIndex());
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                dismissProgress();
                CALUndoRedoManager.INSTANCE.bookHasChanged(currentBook.getCurrentPageIndex());
            }
        });
    }

    /**
     * Handles messages posted by the adapter: fade ends, order changes, add and delete with the
     * grid index in arg1, and 2001 with a page view in obj that needs this fragment's listener.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ANIMATOR_GRIDVIEWALPHA:
                    // arg1 of 1 finishes a fade-out by bringing the single-page view to the front;
                    // any other value finishes a fade-in.
                    if (msg.arg1 == 1) {
                        mDragGridView.clearAnimation();
                        mAnimationView.setVisibility(View.GONE);
                        mSinglePageView.setVisibility(View.VISIBLE);
                        mSinglePageView.bringToFront();
                    } else {
                        mDragGridView.setVisibility(View.VISIBLE);
                        mDragGridView.setEnabled(true);
                    }
                    break;

                case MSG_ORDERCHANGED:
                    if (getActivity() != null && getActivity() instanceof CALArrangePageActivity) {
                        m_isOrderChanged = true;
                        ((CALArrangePageActivity) getActivity()).setOrderChanged(m_isOrderChanged);
                    }
                    break;
                case MSG_ADDPAGE:
                    int addGridIndex = msg.arg1;
                    doAddPage(addGridIndex);
                    break;
                case MSG_DELETEPAGE:
                    int gridindex = msg.arg1;
                    onPageDeleted(gridindex);

                    break;
                case 2001:
                    // 为传入的pageview设置监听
                    CALPageView pageView = (CALPageView) msg.obj;
                    if (pageView != null) {
                        pageView.setPhotoBookListener(new WDPhotoBookListener());
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Gives the page view of grid cell 0, or cell 1 if that fails, a new listener and calls
     * notifyPhotoBookUpdated on it.
     */
    public void notifyDataUpdated() {
        if (m_dataList != null && m_dataList.size() > 0) {
            CALPageView pageview = getPageViewByIndex(0);
            if (pageview == null) {
                pageview = getPageViewByIndex(1);
            }
            if (pageview != null) {
                pageview.setPhotoBookListener(new WDPhotoBookListener());
                pageview.notifyPhotoBookUpdated();
            }
        } else {
            Log.e(TAG, "notifyPhotoBookUpdated---m_dataList==null");
        }

    }

    /**
     * Returns the last idle scroll position, falling back to the first visible cell when none was
     * recorded.
     */
    public int getPageViewIndex() {
        if (mRestorePosition < 0)
            mRestorePosition = mDragGridView.getFirstVisiblePosition();
        return mRestorePosition;
    }

    /**
     * Negative values keep the current position.
     */
    public void setCurrentPageViewIndex(int index) {
        if (index >= 0)// 恢复的时候，需要置回原值
            mRestorePosition = index;
    }

    /**
     * Records the target and smoothly scrolls to it, reporting through m_onScrollListener.
     */
    public void initPageToPageViewIndex(int index) {
        Log.d("rotate_restore", "index = " + index + ", mRestorePosition = " + mRestorePosition);
        mIndexListView = index;
        if (mDragGridView != null) {
            CALUtils.smoothScrollToPositionFromTop(mDragGridView, index, m_onScrollListener);
        }
    }

    /**
     * 根据索引值设置初始化位置
     */
    public void setSelection(final int index) {
        Log.i("UndoRedoManager", "setSelection  index = " + index);
        if (index < 0) return;

        mIndexListView = index;
        // The selection is applied through post on the grid; negative indexes were rejected above.
        if (mDragGridView != null)
            mDragGridView.post(new Runnable() {
                @Override
                public void run() {
                    mDragGridView.setSelection(index);
                }
            });
    }

    /**
     * Acts only while mIndexListView is negative.
     */
    public void initPageToPageViewIndexRecordPosition(int index) {
        // 只在mIndexListView未指定（<0）时记录并滚动
        Log.d("rotate_restore", "index = " + index + ", mRestorePosition = " + mRestorePosition);
        if (mIndexListView >= 0)
            return;

        mIndexListView = index;
        if (mDragGridView != null) {
            CALUtils.smoothScrollToPositionFromTop(mDragGridView, index, m_onScrollListener);
        }
    }

    public void setInitListIndexFromAddRemoveActivity(int index) {
        Log.d(TAG, "setInitListIndex index = " + index);
        mIndexListView = index;
    }

    /**
     * Returns a page view for a grid index, built through its page. A cleared or missing soft
     * reference is refilled from provider index - 1 clamped to the valid range: cell 0 maps to 0,
     * cell 5 to 4. Returns null without a context.
     */
    private CALPageView getPageViewByIndex(int index) {
        CALPage page = null;
        if (m_dataList != null && m_dataList.size() > 0) {
            try {
                page = m_dataList.get(index).get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (m_context == null) {
            Log.e(TAG, "getPageViewByIndex--->m_context == null");
            return null;
        }
        if (page == null) {
            Log.e(TAG, "getPageViewByIndex--->page == null");
            int providerIndex = Math.min(Math.max(index - 1, 0), CALPageViewProvider.instance().getPageCount() - 1);
            page = CALPageViewProvider.instance().validatePage(providerIndex);
            m_dataList.set(index, new SoftReference<CALPage>(page));
        }

        // Loading callbacks are empty; the view gets click and gesture support before it is
        // returned.
        CALPageView pageView = page.getPageView(m_context, m_width, m_height, new CALPageView.PageLoadingListener() {
            @Override
            public void onPageLoadingComplete(CALPageView pageView) {
            }

            @Override
            public void onImageLoadingComplete(Bitmap bitmap, CALPageView pageView, CALPhotoSlot photoSlot) {
            }

            @Override
            public void onImageLoadingFailed(CALPageView pageView, CALPhotoSlot photoSlot) {
            }

            @Override
            public void onImageLoadingStarted(CALPageView pageView, CALPhotoSlot photoSlot) {
            }

        }, false);
        pageView.addOnClickSupport();
        pageView.addGestureListener(false);
        return pageView;
    }


    /**
     * Refreshes the last gallery album and its source; an album without an id is dropped while its
     * source is kept.
     */
    private void updatePhotoLastLocation() {
        mLatestAlbum = BaseGalleryProvider.getLatestAlbum();
        if (mLatestAlbum != null) {
            mLatestSource = mLatestAlbum.from;
            if (mLatestAlbum.id == null)
                mLatestAlbum = null;
        }
    }

    /**
     * Opens the layout chooser for a page. Covers get the caption-only cover template list with
     * request 1006 and a jump to the editor; inner pages get the normal list with request 1003.
     * Both are started from the activity, with the latest album and the touched slot when known.
     */
    public void gotoChangeLayout(CALPageView pageView) {
        if (getActivity() == null) {
            Log.e(TAG, "gotoChangeLayout: activity = null");
            return;
        }

        updatePhotoLastLocation();

        menu_PageView = pageView;

        Intent intent = new Intent(getActivity(), CALChangeLayoutActivity.class);
        if (pageView.getM_gesture_imageView() != null)
            intent.putExtra("slot", pageView.getM_gesture_imageView().getPhotoSlot());
        intent.putExtra("halfscreenmode", true);
        intent.putExtra("page_index", pageView.getPageIndex());
        intent.putExtra("latestAlbum", mLatestAlbum);
        intent.putExtra("latestSource", mLatestSource);

        if (pageView.getPageType() == CALPage.PageType.CoverFront || pageView.getPageType() == CALPage.PageType.CoverRear) {
            CALPageViewSlotProvider.instance().InitPageViewProvider_SelectCover(pageView.getWDPage(), pageView.getPageIndex(), CALPageViewSlotProvider.eCoverTemplateListMode.CaptionOnly);
            intent.putExtra("singlemode", true);
            intent.putExtra("jumptoeditpage", true);
            intent.putExtra("title", CALFPLocalize.getString(R.string.TXT_SELECT_LAYOUT));
            intent.putExtra("coverTemplateListMode", CALPageViewSlotProvider.eCoverTemplateListMode.CaptionOnly);
            getActivity().startActivityForResult(intent, 1006);
        } else {
            CALPageViewSlotProvider.instance().InitPageViewProvider(pageView.getWDPage(), pageView.getPageIndex());
            intent.putExtra("singlemode", false);
            getActivity().startActivityForResult(intent, 1003);
        }

        getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
    }

    /**
     * Shows or hides the design activity's common menu and records the state; after showing, the
     * grid is padded for the menu height. Assumes the host is CALDesignPhotoBookActivity whenever
     * m_activity is set.
     */
    private void showCommonMenu(boolean show) {
        m_isCommonMenuShown = show;
        if (show) {
            if (m_activity != null) {
                ((CALDesignPhotoBookActivity) getActivity()).showCommonMenu(true, new CALMenuViewAnimateController.WDMenuViewAnimateListener() {
                    @Override
                    public void menuViewWillAnimate(CALMenuViewBase menuView, int animateY, int showAnimateDuration) {

                    }

                    @Override
                    public void menuViewDidAnimate(CALMenuViewBase menuView, int animateY, int showAnimateDuration) {
                        if (m_commonMenuView != null) {
                            updateGridViewBottomPadding(m_commonMenuView.getMenuTotalHeightInPixels());
                        }
                    }
                });
            }
        } else {
            if (m_activity != null) {
                ((CALDesignPhotoBookActivity) getActivity()).showCommonMenu(false, new CALMenuViewAnimateController.WDMenuViewAnimateListener() {
                    @Override
                    public void menuViewWillAnimate(CALMenuViewBase menuView, int animateY, int showAnimateDuration) {

                    }

                    @Override
                    public void menuViewDidAnimate(CALMenuViewBase menuView, int animateY, int showAnimateDuration) {

                    }
                });
            }
        }
    }


    /**
     * Switches the adapter to add mode (1) or back to normal (0), hides or shows the common menu,
     * and in the design activity toggles long-press drag, the drawer and the action bar before
     * rebuilding the menu and cells.
     */
    public void enterAddPageMode(boolean isAdd) {
        if (isAdd) {
            mAdapter.setMode(1);
            showCommonMenu(false);
        } else {
            mAdapter.setMode(0);
            showCommonMenu(true);
        }

        if (getActivity() instanceof CALDesignPhotoBookActivity) {
            mDragGridView.enableLongClick(!isAdd);
            ((CALDesignPhotoBookActivity) getActivity()).setDrawerEnabled(!isAdd);
            updateActionBar(isAdd);
        }

        getActivity().invalidateOptionsMenu();

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Same as enterAddPageMode, using delete mode (2).
     */
    public void enterDeletePageMode(boolean isDelete) {
        if (isDelete) {
            mAdapter.setMode(2);
            showCommonMenu(false);
        } else {
            mAdapter.setMode(0);
            showCommonMenu(true);
        }

        if (getActivity() instanceof CALDesignPhotoBookActivity) {
            mDragGridView.enableLongClick(!isDelete);
            ((CALDesignPhotoBookActivity) getActivity()).setDrawerEnabled(!isDelete);
            updateActionBar(isDelete);
        }

        getActivity().invalidateOptionsMenu();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only in CALAddRemovePageActivity: true shows a tick as home-as-up and hides the drawer
     * layout; false removes home-as-up and shows the drawer.
     */
    private void updateActionBar(boolean isNormalMode) {
        if (getActivity() instanceof CALAddRemovePageActivity) {
            ActionBar actionBar = ((CALAddRemovePageActivity) getActivity()).getSupportActionBar();
            if (actionBar == null)
                return;

            RelativeLayout drawerLayout = getActivity().findViewById(R.id.welcome_drawer_layout);
            if (isNormalMode) { // enter add/delete mode
                // 显示回退
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
                ((BaseActivity) getActivity()).setHomeAsUp(R.drawable.cal_ic_action_tick, true);
                drawerLayout.setVisibility(View.GONE);
            } else {
                // 显示导航条按钮
                actionBar.setDisplayHomeAsUpEnabled(false);
                drawerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * In add or delete mode, back finishes the host with OK and returns true; in normal mode it
     * returns false.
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
     * Restores the copy taken before the first change and saves it; nothing happens if no copy
     * exists.
     */
    public void resetAddorDelete() {
        if (m_temp_book != null) {
            CALPhotoBookManager.getInstance().setCurrentPhotoBook(m_temp_book);
            CALPhotoBookManager.getInstance().getCurrentPhotoBook().save();
        }
    }

    public int getMode() {
        return m_mode;
    }

    public void setMode(int mode) {
        m_mode = mode;
    }

    /**
     * Maps a grid index to a book page index by dropping the leading padding cell; the first and
     * last cells give -1. Example: with 10 cells, 1 gives 0, 8 gives 7, and 0 or 9 give -1.
     */
    private int convertGridIndex2PageIndex(int gridIndex) {
        int pageIndex = -1;
        if (gridIndex > 0 && gridIndex < mAdapter.getCount() - 1) { // 去除前后透明footor，即为实际内页
            pageIndex = gridIndex - 1;
        }
        return pageIndex;
    }

    /**
     * Inserts an ordinary page at the book index of the tapped cell, taking the undo copy first,
     * then rebuilds the list and cells.
     */
    private void doAddPage(int gridIndex) {
        if (m_temp_book == null) {
            m_temp_book = CALPhotoBookManager.getInstance().getCurrentPhotoBook().doCopy(true);
        }

        int pageIndex = convertGridIndex2PageIndex(gridIndex);
        CALPhotoBookManager.getInstance().getCurrentPhotoBook().addPageWithType(pageIndex, CALPage.PageType.Page);
        updateDatas();
        doUIRefresh();

    }


    /**
     * Compares the book's inner page count with the number of ordinary pages in the list. Example:
     * 24 in the book against 22 listed is a change; an empty list or book never is.
     */
    private boolean isBookCountChanged() {
        int curCount = 0;
        if (CALPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
            curCount = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount();
        }
        int preCount = 0;

        for (SoftReference<CALPage> data : this.m_dataList) {
            CALPage page = data.get();
            if (page != null && page.getPageType() == CALPage.PageType.Page) {
                preCount++;
            }
        }
        boolean bChange = curCount > 0 && preCount > 0 && curCount != preCount;
        Log.d(TAG, "isBookCountChanged--->cur = " + curCount + ", pre = " + preCount + ", ret = " + bChange);
        return bChange;
    }

    /**
     * Shows a warning and returns true when the book has at most 20 inner pages and the cell is an
     * inner page showing its add icon; otherwise returns false.
     */
    private boolean showDeletePagesWarning(int gridIndex) {
        int pageIndex = convertGridIndex2PageIndex(gridIndex);
        if (CALPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount() <= 20 && pageIndex != -1) {
            CALPageView pageView = getPageViewByIndex(gridIndex);
            if (pageView != null && pageView.isAddIconShown()) { // add page种子页面不再提示
                AlertDialog alertDialog = new AlertDialog.Builder(this.getActivity()).create();
                alertDialog.setMessage(CALFPLocalize.getString(R.string.TXT_DELETEPAGE_WARNING));
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, CALFPLocalize.getString(R.string.TXT_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
                return true;
            }
        }
        return false;
    }

    /**
     * Picks photos for an empty front cover, or opens the editor on the front cover with the spine
     * slot shown.
     */
    @Override
    public void onSpineClicked(View targetView) {
        if (CALPhotoBookManager.getInstance().getCurrentPhotoBook() == null) {
            Log.e(TAG, "onSpineClicked--->photoBook==null!");
            return;
        }

        CALPage pageCover = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPageCoverFront();
        if (pageCover != null && !pageCover.hasPhotoOrCaptionAdded()) {
            if (menu_PageView == null) {
                menu_PageView = getPageViewByIndex(1);
            }

            pickPhotosForCover(targetView, pageCover);
        } else {
            CALEditPageFragment.WDParamPageViewInfo param = new CALEditPageFragment.WDParamPageViewInfo();
            param.pageIndex = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getCoverFrontPageIndex();
            param.jumpToEditCaption = true;
            param.autoShowSlotName = "spine_slot";
            param.startPos = null;
            if (m_activity != null) {
                m_activity.showEditPageFragment(param);
            }
        }
    }

    /**
     * Only the add/remove screen tracks dirty state.
     */
    private void setDirty(boolean isDirty) {
        if (getActivity() != null && getActivity() instanceof CALAddRemovePageActivity) {
            ((CALAddRemovePageActivity) getActivity()).setDirty(isDirty);
        }
    }

    /**
     * Same logo toggle as the context menu items, for callers that already know the choice.
     */
    protected void doShowBackCoverLogo(boolean isLogoToShow) {
        if (menu_PageView == null) {
            Log.e(TAG, "doShowBackCoverLogo--->menu_PageView==null!");
            return;
        }

        if (isLogoToShow) {
            Log.d(TAG, "onContextItemSelected--->MENU_REAR_LOGO_SHOW");
            menu_PageView.doShowLogo(true);
        } else {
            Log.d(TAG, "onContextItemSelected--->MENU_REAR_LOGO_HIDE");
            menu_PageView.doShowLogo(false);

        }
    }

    /**
     * Set by the host when data changed in landscape; updateDatas reads and clears it.
     */
    private boolean m_dataChangedInLandscape = false;

    public void setDataChangedInLandscape(boolean dataChangedInLandscape) {
        m_dataChangedInLandscape = dataChangedInLandscape;
    }

}
