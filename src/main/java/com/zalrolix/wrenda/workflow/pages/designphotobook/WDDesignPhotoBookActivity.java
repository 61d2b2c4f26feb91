/*
 * Runs the photo book design screen around the current book held by WDPhotoBookManager. onCreate
 * reads the launch extras, sets up undo/redo, adds the pages fragment for the current orientation
 * and, on a fresh start only, carries out the caller's requests. The three fragment fields say
 * what is on screen: the book fragment or the grid fragment, never both, with the edit page
 * fragment added over it while one page is edited. pagesFragment and currentPageFragment choose
 * among these fields, and most public methods check them before acting. Bottom menus are pushed
 * and popped through mMenuManager, and results from other screens, like back presses, go to the
 * topmost fragment first.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.wrenda.FBYDrawerBaseActivity;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.facedetection.PBFaceDetectController;
import com.zalrolix.wrenda.helper.SensorManageHelper;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.receiver.LayoutDeleteReceiver;
import com.zalrolix.wrenda.view.UndoRedoView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDBackgroundColorAndPatternMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDCommonMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDCoverColorMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDEditMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDEditPhotoMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDPageThemePatternMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundBase;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundTheme;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewAnimateController;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewBase;
import com.zalrolix.wrenda.workflow.pages.changelayout.WDSelectCoverActivity;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.BaseSelectBookSizeActivity;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.From;
import com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage.WDArrangePageFragment;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.WDEditPageFragment;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingbasket.WDShoppingBasketActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The photo book design screen. It shows the book's pages (the page-turning book in landscape,
 * the page grid in portrait), opens the edit page fragment over them for one page, and keeps the
 * bottom menus (common, edit, photo, background and cover colour) as a stack in WDMenuManager.
 * Checkout goes to the size screen once the cover alert is passed (to the shopping basket for a
 * book already in the cart).
 */
public class WDDesignPhotoBookActivity extends FBYDrawerBaseActivity implements WDPhotoBook.PageChangedListener {

    private static final String TAG = "WDDesignPhotoBookActivity";

    /**
     * Keys read back in onCreate. show writes all of them except EXTRA_NEED_SHOW_OK, so that flag
     * stays false unless the launching intent adds it some other way.
     */
    public static final String EXTRA_NEED_SHOW_BACK = "isNeedShowBack";
    public static final String EXTRA_NEED_SHOW_OK = "isNeedShowOK";
    public static final String EXTRA_PREVIOUS_SCREEN_NAME = "previousScreenName";
    public static final String EXTRA_JUMP_FROM_FOIL_ALERT = "isJumpFromFoilAlert";
    public static final String EXTRA_JUMP_FROM_SHOPPING_CART = "isJumpFromShoppingCart";
    public static final String EXTRA_ONLY_SHOW_FOIL_COVER = "isOnlyShowFoilCover";
    public static final String EXTRA_INDEX_FROM_UPLOADING_DELETE = "indexFromUploadingDelete";

    /**
     * Set when the book changed behind the screen (for example from the basket); the fragments
     * refresh on their next resume and clear it.
     */
    public static boolean isNeedRefreshOnResume = false;

    /**
     * What the caller asks the design screen to do when it opens.
     */
    public static class IntentParams {
        public String previousScreenName = null;
        public boolean isJumpFromFoilAlert = false;
        public boolean isJumpFromShoppingCart = false;
        public boolean isOnlyShowFoilCover = false;
        /** The page to show again after it was removed on the uploading screen; -1 for none. */
        public int indexFromUploadingDelete = -1;
    }

    /**
     * A stack of bottom menus; its current type decides whether a hide request in popMenu may
     * remove the top menu.
     */
    private final WDMenuManager mMenuManager = new WDMenuManager();
    /**
     * After showPagesFragment runs, at most one of mPhotoBookFragment and mArrangePageFragment is
     * non-null; mEditPageFragment is non-null exactly while a page is being edited.
     */
    private WDPhotoBookFragment mPhotoBookFragment;
    private WDArrangePageFragment mArrangePageFragment;
    private WDEditPageFragment mEditPageFragment;

    private WDCommonMenuView mCommonMenuView;
    private WDEditMenuView mEditMenuView;
    private WDEditPhotoMenuView mEditPhotoMenuView;
    private WDBackgroundColorAndPatternMenuView mBackgroundMenuView;
    private WDCoverColorMenuView mCoverColorMenuView;
    private WDPageThemePatternMenuView mPageThemePatternMenuView;

    private UndoRedoView mUndoRedoView;
    private UndoRedoManager.SaveCallBack mSaveCallBack;
    private SensorManageHelper mSensorHelper;
    private LayoutDeleteReceiver mLayoutDeleteReceiver;
    private View mTutorialView;

    private boolean mNeedShowBack = false;
    private boolean mNeedShowOK = false;
    /**
     * Only stored here; setDirtyAfterDelete also refreshes the page views.
     */
    private boolean mIsDirty = false;
    private boolean mShowTutorial = false;
    /**
     * The page whose edit view was last opened; back and Done return to it. It is -1 until a page
     * is opened, and dismissing with -1 leaves the current page unchanged.
     */
    private int mLastClickedPageIndex = -1;
    /**
     * Keeps its defaults until onCreate copies the extras in, so indexFromUploadingDelete stays -1
     * when no extra was sent.
     */
    private IntentParams mParams = new IntentParams();

    /**
     * Opens the design screen for the current photo book. isNeedShowBack shows the back arrow
     * instead of the drawer, for callers that expect the user to come back to them.
     */
    public static void show(Activity activity, IntentParams params, boolean isNeedShowBack) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, WDDesignPhotoBookActivity.class);
        intent.putExtra(EXTRA_NEED_SHOW_BACK, isNeedShowBack);
        // With null params the screen falls back to the defaults read in onCreate: no foil jump,
        // no cart jump and no page to restore (-1).
        if (params != null) {
            intent.putExtra(EXTRA_PREVIOUS_SCREEN_NAME, params.previousScreenName);
            intent.putExtra(EXTRA_JUMP_FROM_FOIL_ALERT, params.isJumpFromFoilAlert);
            intent.putExtra(EXTRA_JUMP_FROM_SHOPPING_CART, params.isJumpFromShoppingCart);
            intent.putExtra(EXTRA_ONLY_SHOW_FOIL_COVER, params.isOnlyShowFoilCover);
            intent.putExtra(EXTRA_INDEX_FROM_UPLOADING_DELETE, params.indexFromUploadingDelete);
        }
        activity.startActivity(intent);
        // Called right after startActivity so it applies to this transition: the new screen slides
        // in from the right while this one stays still.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Read before super.onCreate, which already asks isNeedShowBack/isNeedShowOK.
        mNeedShowBack = intent.getBooleanExtra(EXTRA_NEED_SHOW_BACK, false);
        mNeedShowOK = intent.getBooleanExtra(EXTRA_NEED_SHOW_OK, false);
        mParams.previousScreenName = intent.getStringExtra(EXTRA_PREVIOUS_SCREEN_NAME);
        mParams.isJumpFromFoilAlert = intent.getBooleanExtra(EXTRA_JUMP_FROM_FOIL_ALERT, false);
        mParams.isJumpFromShoppingCart = intent.getBooleanExtra(EXTRA_JUMP_FROM_SHOPPING_CART, false);
        mParams.isOnlyShowFoilCover = intent.getBooleanExtra(EXTRA_ONLY_SHOW_FOIL_COVER, false);
        mParams.indexFromUploadingDelete = intent.getIntExtra(EXTRA_INDEX_FROM_UPLOADING_DELETE, -1);
        super.onCreate(savedInstanceState);

        // Everything below needs a current book. Without one the screen closes at once and nothing
        // is registered, which is why onDestroy and onResume check their fields for null.
        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (book == null) {
            Log.e(TAG, "onCreate: no current photo book");
            finish();
            return;
        }

        // Only a fresh start resets the undo history to this book; when the activity is recreated,
        // the history already in UndoRedoManager is kept.
        initUndoRedo(book, savedInstanceState == null);

        // On recreation the fragment manager has already re-added the fragments. Finding them by
        // tag points the fields at those instances, so showPagesFragment doesn't add duplicates.
        if (savedInstanceState != null) {
            mPhotoBookFragment = (WDPhotoBookFragment) getSupportFragmentManager().findFragmentByTag(WDPhotoBookFragment.WD_PHOTO_BOOK_FRAGMENT);
            mArrangePageFragment = (WDArrangePageFragment) getSupportFragmentManager().findFragmentByTag(WDArrangePageFragment.WD_ARRANGE_PAGE_FRAGMENT);
            mEditPageFragment = (WDEditPageFragment) getSupportFragmentManager().findFragmentByTag(WDEditPageFragment.WD_EDIT_PAGE_FRAGMENT);
        }
        // Must run after the lookup above and before applyIntentParams, which uses
        // mPhotoBookFragment.
        showPagesFragment();

        // The intent's requests apply only once; on recreation the same intent would otherwise
        // reopen the cover picker and jump to a page again.
        if (savedInstanceState == null) {
            applyIntentParams(book);
        }

        // Registered for the activity's whole life rather than only while it is resumed, and
        // removed in onDestroy.
        mLayoutDeleteReceiver = new LayoutDeleteReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(mLayoutDeleteReceiver,
                new IntentFilter("LAYOUTTEMPLATE_DELETE_FROM_SERVER"));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.designphotobook_activity);
    }

    /**
     * The undo/redo control follows UndoRedoManager: it shows once there is something to undo or
     * redo, and a shake brings it up.
     */
    private void initUndoRedo(WDPhotoBook book, boolean isNewScreen) {
        mUndoRedoView = findViewById(R.id.btnUndo);
        if (isNewScreen) {
            UndoRedoManager.INSTANCE.initBook(book);
        }
        mUndoRedoView.setRedoUnoCallBack(new UndoRedoView.RedoUnoCallBack() {
            @Override
            public void onClick(int type) {
                // Type 1 is undo, any other value redo.
                WDPhotoBook restored = type == 1 ? UndoRedoManager.INSTANCE.loadPreviousBook() : UndoRedoManager.INSTANCE.loadNextBook();
                // A null result is ignored, leaving the book and the views as they are.
                if (restored != null) {
                    // Order matters: the restored book is saved and made current before the views
                    // are told to refresh, then the grid selection and the book view follow its
                    // current page.
                    restored.save();
                    WDPhotoBookManager.getInstance().setCurrentPhotoBook(restored);
                    notifyDataUpdated();
                    // isAdded skips a fragment that is still held in the field but not attached.
                    if (mArrangePageFragment != null && mArrangePageFragment.isAdded()) {
                        mArrangePageFragment.setSelection(restored.getCurrentPageIndex());
                    }
                    if (mPhotoBookFragment != null && mPhotoBookFragment.isAdded()) {
                        mPhotoBookFragment.doUIRefresh();
                    }
                }
            }
        });
        mSaveCallBack = new UndoRedoManager.SaveCallBack() {
            @Override
            public void onBookStatusChange(boolean unDoEnable, boolean reDoEnable) {
                // With nothing to undo or redo the control is reset; otherwise it is shown with
                // each button enabled by its flag, so (true, false) enables undo only.
                if (!unDoEnable && !reDoEnable) {
                    mUndoRedoView.resetView();
                } else {
                    mUndoRedoView.updateViewStatus(unDoEnable, reDoEnable);
                    mUndoRedoView.show();
                }
            }
        };
        UndoRedoManager.INSTANCE.setSaveCallBack(mSaveCallBack);
        // Shake listening starts in onResume and stops in onPause, so shakes only count while the
        // screen is in front.
        mSensorHelper = new SensorManageHelper(this);
        mSensorHelper.setOnShakeListener(new SensorManageHelper.OnShakeListener() {
            @Override
            public void onShake() {
                UndoRedoManager.INSTANCE.showUndoRedo();
            }
        });
    }

    /**
     * What the caller asked for: back to the page removed on the uploading screen, back from the
     * basket, or straight to the cover choice when the cover must change (foil).
     */
    private void applyIntentParams(WDPhotoBook book) {
        // Selects the page in the grid (portrait) and flips the book to it (landscape); which
        // fragment exists depends on the orientation.
        if (mParams.indexFromUploadingDelete >= 0) {
            setCurrentPageIndex(mParams.indexFromUploadingDelete);
            if (mPhotoBookFragment != null) {
                mPhotoBookFragment.notifyFlipToPageByIndex(mParams.indexFromUploadingDelete);
            }
        }
        // Only the book fragment gets this flag, so in portrait it is dropped.
        if (mParams.isJumpFromShoppingCart && mPhotoBookFragment != null) {
            mPhotoBookFragment.setmIsJumpFromShoppingCart(true);
        }
        // Either foil flag opens the cover picker on the front cover's page index; its answer
        // comes back with request code 1006, and onActivityResult passes it on to the top
        // fragment.
        if (mParams.isJumpFromFoilAlert || mParams.isOnlyShowFoilCover) {
            Intent intent = new Intent(this, WDSelectCoverActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("page_index", book.getPageIndex(book.getPageCoverFront()));
            intent.putExtra(EXTRA_JUMP_FROM_FOIL_ALERT, mParams.isJumpFromFoilAlert);
            intent.putExtra(EXTRA_ONLY_SHOW_FOIL_COVER, mParams.isOnlyShowFoilCover);
            startActivityForResult(intent, 1006);
            overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);
        }
    }

    /**
     * Landscape shows the page-turning book, portrait the page grid. The edit page, when open,
     * stays on top of either.
     */
    private void showPagesFragment() {
        // Orientation alone decides the pages fragment. The other one is removed and its field
        // cleared, so a rotation swaps them.
        boolean landscape = CommonUtils.isScreenLandScape(this);
        FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
        if (landscape) {
            if (mArrangePageFragment != null) {
                fts.remove(mArrangePageFragment);
                mArrangePageFragment = null;
            }
            if (mPhotoBookFragment == null) {
                mPhotoBookFragment = new WDPhotoBookFragment();
                fts.add(R.id.pages_container, mPhotoBookFragment, WDPhotoBookFragment.WD_PHOTO_BOOK_FRAGMENT);
            }
        } else {
            if (mPhotoBookFragment != null) {
                fts.remove(mPhotoBookFragment);
                mPhotoBookFragment = null;
            }
            if (mArrangePageFragment == null) {
                mArrangePageFragment = new WDArrangePageFragment();
                fts.add(R.id.pages_container, mArrangePageFragment, WDArrangePageFragment.WD_ARRANGE_PAGE_FRAGMENT);
            }
        }
        // While a page is being edited, the pages fragment is hidden in the same transaction, so
        // the edit page stays the only visible one.
        if (mEditPageFragment != null) {
            fts.hide(pagesFragment());
        }
        // commitNow applies the transaction at once, so the pages fragment is already added when
        // the common menu is linked to it below.
        fts.commitNow();
        // The common menu sits under the pages whenever no single page is being edited.
        if (mEditPageFragment == null) {
            showCommonMenu(true, null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // While a page is edited nothing is rebuilt. Otherwise all menus are cleared first, since
        // showPagesFragment pushes the common menu again.
        if (mEditPageFragment == null) {
            mMenuManager.clearAllMenuView();
            showPagesFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null when onCreate closed the screen for lack of a book.
        if (mSensorHelper != null) {
            mSensorHelper.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSensorHelper != null) {
            mSensorHelper.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // Undone here rather than in onPause because the receiver was registered in onCreate.
        if (mLayoutDeleteReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mLayoutDeleteReceiver);
            mLayoutDeleteReceiver = null;
        }
        // Clears the manager's callback only if it is still this screen's, so a callback set by a
        // newer instance survives this one's destruction.
        if (mSaveCallBack != null && UndoRedoManager.INSTANCE.getSaveCallBack() == mSaveCallBack) {
            UndoRedoManager.INSTANCE.setSaveCallBack(null);
        }
        super.onDestroy();
    }

    @Override
    public void backToHome() {
        Intent intent = new Intent(this, StartActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing StartActivity in the task is brought forward
        // and the screens above it are closed; finish also ends this screen in any case.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void backToHomeFromSettings() {
        backToHome();
    }

    /**
     * Layouts deleted on the server: the shown fragment moves its pages to new layouts.
     */
    @Override
    public void onPageLayoutDeleted(ArrayList<WDPage> pages) {
        // Goes to the edit page when it is open, else to the pages fragment; a fragment that isn't
        // a WDPageBaseFragment gets nothing.
        Fragment fragment = currentPageFragment();
        if (fragment instanceof WDPageBaseFragment) {
            ((WDPageBaseFragment) fragment).onPageLayoutDeleted(pages);
        }
    }

    // ------------------------------------------------------------------ action bar

    public boolean isNeedShowBack() {
        return mNeedShowBack;
    }

    public boolean isNeedShowOK() {
        return mNeedShowOK;
    }

    /**
     * Turns the home button into a back arrow and hides the drawer icon; showHomeAsOK does the
     * same with a tick.
     */
    public void showHomeAsUp() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_action_arrow_left);
        }
        hideMenuIcon();
    }

    public void showHomeAsOK() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_action_tick);
        }
        hideMenuIcon();
    }

    public void hideMenuIcon() {
        if (mDrawerIcon != null) {
            mDrawerIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the action bar's laid-out height when it has one. Before layout (height 0) it falls
     * back to the theme's actionBarSize in pixels, and to 0 when the theme doesn't define it.
     */
    public int getmToolbarHeight() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && actionBar.getHeight() > 0) {
            return actionBar.getHeight();
        }
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return 0;
    }

    // ------------------------------------------------------------------ pages

    /**
     * The size of one page as the edit page lays it out, or the book's default page size while
     * no page is open.
     */
    public SizeF getPageSize(WDPhotoBook book) {
        // The edit page's own size is used while it is open; with no edit page, a null book gives
        // null.
        if (mEditPageFragment != null) {
            return mEditPageFragment.getPageSize(book);
        }
        return book != null ? book.getDefaultPageSize() : null;
    }

    public void rememberLastClickedPageIndex(int pageIndex) {
        mLastClickedPageIndex = pageIndex;
    }

    public int getLastClickedPageIndex() {
        return mLastClickedPageIndex;
    }

    /**
     * Updates the book's current page and the grid's selection, skipping the grid until its view
     * exists. The book fragment is not flipped here; callers such as dismissEditPageFragment do
     * that themselves.
     */
    public void setCurrentPageIndex(int index) {
        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (book != null) {
            book.setCurrentPageIndex(index);
        }
        if (mArrangePageFragment != null && mArrangePageFragment.getView() != null) {
            mArrangePageFragment.setSelection(index);
        }
    }

    /**
     * Only fragments whose view has been created are refreshed.
     */
    public void notifyDataUpdated() {
        if (mArrangePageFragment != null && mArrangePageFragment.getView() != null) {
            mArrangePageFragment.notifyDataUpdated();
        }
        if (mPhotoBookFragment != null && mPhotoBookFragment.getView() != null) {
            mPhotoBookFragment.notifyDataUpdated();
        }
    }

    public void setDirty(boolean dirty) {
        mIsDirty = dirty;
    }

    /**
     * Used after a page is deleted: marks the book dirty and refreshes both page views in one
     * call.
     */
    public void setDirtyAfterDelete(boolean dirty) {
        setDirty(dirty);
        notifyDataUpdated();
    }

    public boolean isDirty() {
        return mIsDirty;
    }

    /**
     * Passes the chosen background to every fragment that exists, whether shown or hidden.
     */
    public void updateBackgroundColorInAllFragment(WDBackgroundBase background) {
        if (mArrangePageFragment != null) {
            mArrangePageFragment.setSelectedBgColor(background);
        }
        if (mPhotoBookFragment != null) {
            mPhotoBookFragment.setSelectedBgColor(background);
        }
        if (mEditPageFragment != null) {
            mEditPageFragment.setSelectedBgColor(background);
        }
    }

    // ------------------------------------------------------------------ edit page

    public void showEditPageFragment(WDEditPageFragment.WDParamPageViewInfo param) {
        // A second open while an edit page is already showing is ignored, as is a null param.
        if (mEditPageFragment != null || param == null) {
            return;
        }
        // The pages' menus are dropped first, so the edit menu below is pushed onto an empty
        // stack.
        mMenuManager.clearAllMenuView();
        mEditPageFragment = new WDEditPageFragment();
        Bundle args = new Bundle();
        // Fragment arguments carry the page index and the two auto-show options, so they survive
        // the fragment being recreated.
        args.putInt("page_index", param.pageIndex);
        args.putBoolean("auto_show_edit_caption", param.jumpToEditCaption);
        args.putString("auto_show_slot_name", param.autoShowSlotName);
        mEditPageFragment.setArguments(args);
        // Remembered so that back or Done returns to this page.
        rememberLastClickedPageIndex(param.pageIndex);
        FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
        Fragment pages = pagesFragment();
        if (pages != null) {
            fts.hide(pages);
        }
        // Added to R.id.container, not pages_container, on top of the hidden pages fragment.
        fts.add(R.id.container, mEditPageFragment, WDEditPageFragment.WD_EDIT_PAGE_FRAGMENT);
        fts.commitNow();
        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        // Without a current book the edit menu is given a null page.
        showEditMenu(true, book != null ? book.getPage(param.pageIndex) : null);
        invalidateOptionsMenu();
    }

    /**
     * Closes the edit page and shows the pages again, at pageIndex when it is not -1.
     */
    public void dismissEditPageFragment(int pageIndex) {
        if (mEditPageFragment == null) {
            return;
        }
        // The edit menus go before the pages come back; showCommonMenu below then pushes the
        // common menu onto an empty stack.
        mMenuManager.clearAllMenuView();
        FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
        fts.remove(mEditPageFragment);
        Fragment pages = pagesFragment();
        if (pages != null) {
            fts.show(pages);
        }
        fts.commitNow();
        mEditPageFragment = null;
        refreshActionBar(false);
        // With -1 the current page stays as it is; otherwise the grid selection and the book both
        // move to it. Back after editing page 5 passes 5 through mLastClickedPageIndex.
        if (pageIndex >= 0) {
            setCurrentPageIndex(pageIndex);
            if (mPhotoBookFragment != null) {
                mPhotoBookFragment.notifyFlipToPageByIndex(pageIndex);
            }
        }
        notifyDataUpdated();
        showCommonMenu(true, null);
        invalidateOptionsMenu();
    }

    public boolean isEditFragmentShown() {
        return mEditPageFragment != null;
    }

    /** True while the page-turning book is shown, not the grid or the single-page editor. */
    public boolean isPhotoBookFragmentShown() {
        return mPhotoBookFragment != null && mEditPageFragment == null;
    }

    /**
     * Picks one photo for the page (through the photo picker); the photo is added to the book and
     * the select-cover screen places it, answering with request code 1006.
     */
    public void doPopupSelectPhotoPicker(final WDPage page) {
        if (page == null) {
            return;
        }
        SelectPhotoPicker.show(this, true, null, null, new SelectPhotoPicker.SelectPhotoPickerListener() {

            @Override
            public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {
            }

            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams customParams) {
                // Cover pages accept any photo, without the size check.
                if (page.getPageType() == WDPage.PageType.CoverFront
                        || page.getPageType() == WDPage.PageType.CoverRear) {
                    return SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT;
                }
                // The same 50 MB limit as the edit page.
                if (!TextUtils.isEmpty(photo.size) && Long.parseLong(photo.size) > 52428800L) {
                    SelectPhotoPicker.PhotoWillSelectReturnType type = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
                    type.setDialog(FPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_TITLE), FPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_INFO));
                    return type;
                }
                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            }

            @Override
            public void photoSelected(String pSlotName, Photo photo, Album album, WDFaceResult faceResult) {
                // The new photo is tied to this page and registered with the book for the chosen
                // slot; the returned item's id links the two, and face data is stored against the
                // picked photo.
                WDPhoto wdPhoto = new WDPhoto();
                wdPhoto.setParent(page);
                wdPhoto.setUseFaceInfo(true);
                WDPhotoItem photoItem = page.getParent().addPhotoForPhotoSlot(wdPhoto, pSlotName, photo);
                wdPhoto.setItemID(photoItem.getItemID());
                PBFaceDetectController.getInstance().saveFacesDataToPhotoItem(faceResult, photo);

                Intent intent = new Intent(WDDesignPhotoBookActivity.this, WDSelectCoverActivity.class);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The page index is looked up in the current book when the photo is selected, not
                // when the picker opened.
                intent.putExtra("page_index", WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPageIndex(page));
                intent.putExtra("layoutmode", page.getLayout().getValue());
                intent.putExtra("photo", wdPhoto);
                intent.putExtra("jumptoeditpage", true);
                startActivityForResult(intent, 1006);
                overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);
            }

            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            }

            @Override
            public void photoUnselected(Photo photo) {
            }

            @Override
            public void pickerDismissed(Context context) {
            }

            @Override
            public void pickerCancelled() {
            }

            @Override
            public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode mode, int maxSelectionCount) {
                return null;
            }

            @Override
            public ArrayList<String> getPreviewList() {
                // Preview ids come from a copy of the page: each non-empty photo id once, in the
                // order getAllPhotoItems gives them.
                List<WDPhotoItem> photoList = page.copy().getAllPhotoItems();
                ArrayList<String> list = new ArrayList<>();
                for (WDPhotoItem photoItem : photoList) {
                    String photoId = photoItem.getPhotoId();
                    if (!TextUtils.isEmpty(photoId) && !list.contains(photoId)) {
                        list.add(photoId);
                    }
                }
                return list;
            }

            @Override
            public HashMap<String, String> getDialogMessages() {
                return null;
            }

            @Override
            public void ProcessingNextOperation(Fragment fragment) {
            }

            @Override
            public boolean enterMultiTilesWorkflow() {
                return false;
            }

            @Override
            public void showSaveOrderDialog(Activity activity) {
            }
        });
    }

    /**
     * Results of the screens the pages opened (select cover, change layout, replace photo...) go
     * to the fragment shown on top.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Goes to the edit page when it is open, else to the pages fragment; this is how request
        // code 1006 from the cover picker reaches the page code.
        Fragment fragment = currentPageFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    // ------------------------------------------------------------------ menus

    public WDMenuManager getMenuManager() {
        return mMenuManager;
    }

    private Fragment pagesFragment() {
        // The book fragment in landscape or the grid in portrait; null only before
        // showPagesFragment has run.
        return mPhotoBookFragment != null ? mPhotoBookFragment : mArrangePageFragment;
    }

    private Fragment currentPageFragment() {
        // The fragment on top: the edit page while it is open.
        return mEditPageFragment != null ? mEditPageFragment : pagesFragment();
    }

    public void showCommonMenu(boolean show, WDMenuViewAnimateController.WDMenuViewAnimateListener listener) {
        if (show) {
            // Created once and reused; each show links it again to the current pages fragment,
            // which changes on rotation.
            if (mCommonMenuView == null) {
                mCommonMenuView = WDCommonMenuView.createInstance(this, WDCommonMenuView.TYPE_NORMAL);
            }
            Fragment fragment = pagesFragment();
            if (fragment instanceof WDPageBaseFragment) {
                mCommonMenuView.setPhotoBookFragmentObj((WDPageBaseFragment) fragment);
                ((WDPageBaseFragment) fragment).setCommonMenuView(mCommonMenuView);
            }
            pushMenu(WDMenuManager.WDMenuInfo.TYPE_COMMON, mCommonMenuView, listener);
        } else {
            // Hiding pops only when the common menu is on top. The listener is still called with
            // zeros, so callers waiting on the animation carry on even when nothing was popped.
            if (mMenuManager.getCurMenuType() == WDMenuManager.WDMenuInfo.TYPE_COMMON) {
                mMenuManager.popMenuView(this);
            }
            if (listener != null && mCommonMenuView != null) {
                listener.menuViewWillAnimate(mCommonMenuView, 0, 0);
                listener.menuViewDidAnimate(mCommonMenuView, 0, 0);
            }
        }
    }

    /**
     * True only while the background menu is on top of the stack, not while it sits lower down.
     */
    public boolean isBackgroundColorMenuPresent() {
        return mMenuManager.getCurMenuType() == WDMenuManager.WDMenuInfo.TYPE_BACKGROUND;
    }

    public void showBackgroundcolorMenu(boolean show) {
        if (show) {
            // A new instance on every show, linked to the top fragment when that fragment listens
            // for colour picks.
            mBackgroundMenuView = WDBackgroundColorAndPatternMenuView.createInstance(this, false);
            Fragment fragment = currentPageFragment();
            if (fragment instanceof WDBackgroundColorAndPatternMenuView.BackgroundColorMenuListener) {
                mBackgroundMenuView.setOnColorSelectedListener((WDBackgroundColorAndPatternMenuView.BackgroundColorMenuListener) fragment);
            }
            pushMenu(WDMenuManager.WDMenuInfo.TYPE_BACKGROUND, mBackgroundMenuView, null);
        } else {
            popMenu(WDMenuManager.WDMenuInfo.TYPE_BACKGROUND);
        }
    }

    public void showEditMenu(boolean show, WDPage page) {
        if (show) {
            // Created once and refreshed with the page on later shows, so one edit menu serves
            // every edit.
            if (mEditMenuView == null) {
                mEditMenuView = WDEditMenuView.createInstance(this, page);
            } else {
                mEditMenuView.update(this, page);
            }
            if (mEditPageFragment != null) {
                mEditMenuView.setPhotoBookFragmentObj(mEditPageFragment);
            }
            pushMenu(WDMenuManager.WDMenuInfo.TYPE_EDIT, mEditMenuView, null);
        } else {
            popMenu(WDMenuManager.WDMenuInfo.TYPE_EDIT);
        }
    }

    /**
     * The flags go to the edit menu's items in order; missing ones leave their items as they are.
     */
    public void updateEditMenu(WDPage page, boolean... enabled) {
        if (mEditMenuView == null) {
            return;
        }
        for (int i = 0; i < enabled.length; i++) {
            mEditMenuView.enableItem(i, enabled[i]);
        }
        mEditMenuView.reloadData(page);
    }

    public void resetEditMenu(WDPage page) {
        if (mEditMenuView != null) {
            mEditMenuView.resetTextMenu(page);
        }
    }

    public void enableBottomMenubar(WDPage page, boolean enable) {
        if (mEditMenuView != null) {
            mEditMenuView.enable(enable);
            mEditMenuView.reloadData(page);
        }
    }

    /**
     * Creates the edit menu with no page if it doesn't exist yet, so its height can be asked for
     * before any page is edited; showEditMenu later updates that same instance.
     */
    public int getEditMenuHeight() {
        if (mEditMenuView == null) {
            mEditMenuView = WDEditMenuView.createInstance(this, null);
        }
        return mEditMenuView.getMenuTotalHeightInPixels();
    }

    public void showEditPhotoMenu(boolean show) {
        if (show) {
            // Needs the edit page: with none open and no earlier instance, a show request does
            // nothing.
            if (mEditPhotoMenuView == null && mEditPageFragment != null) {
                mEditPhotoMenuView = WDEditPhotoMenuView.createInstance(this, mEditPageFragment);
            }
            if (mEditPhotoMenuView != null) {
                // Linked again to the current edit page on every show, since this menu outlives
                // the edit page it was created with.
                mEditPhotoMenuView.setmListener(mEditPageFragment);
                pushMenu(WDMenuManager.WDMenuInfo.TYPE_EDITPHOTO, mEditPhotoMenuView, null);
            }
        } else {
            popMenu(WDMenuManager.WDMenuInfo.TYPE_EDITPHOTO);
        }
    }

    public void showCoverColorMenu(boolean show, WDPage page, boolean isSquare) {
        if (show) {
            mCoverColorMenuView = WDCoverColorMenuView.createInstance(this, page, false);
            if (mEditPageFragment != null) {
                mCoverColorMenuView.setOnColorSelectedListener(mEditPageFragment);
            }
            pushMenu(WDMenuManager.WDMenuInfo.TYPE_COVER_BGCOLOR, mCoverColorMenuView, null);
        } else {
            popMenu(WDMenuManager.WDMenuInfo.TYPE_COVER_BGCOLOR);
        }
    }

    public void showPageThemePatternMenuView(boolean show, WDPage page, boolean isSquare, WDBackgroundTheme theme) {
        if (show) {
            mPageThemePatternMenuView = WDPageThemePatternMenuView.createInstance(this, page, false, theme);
            if (mEditPageFragment != null) {
                mPageThemePatternMenuView.setOnColorSelectedListener(mEditPageFragment);
            }
            pushMenu(WDMenuManager.WDMenuInfo.TYPE_PAGE_PATTERN, mPageThemePatternMenuView, null);
        } else {
            popMenu(WDMenuManager.WDMenuInfo.TYPE_PAGE_PATTERN);
        }
    }

    /**
     * Each push records the type that popMenu checks. In the book view with no edit page, the book
     * also lays itself out again for the new menu.
     */
    private void pushMenu(int type, WDMenuViewBase view, WDMenuViewAnimateController.WDMenuViewAnimateListener listener) {
        WDMenuManager.WDMenuInfo info = new WDMenuManager.WDMenuInfo();
        info.setType(type);
        info.setMenuView(view);
        mMenuManager.pushMenuView(this, info, listener);
        Fragment fragment = pagesFragment();
        if (fragment instanceof WDPhotoBookFragment && mEditPageFragment == null) {
            ((WDPhotoBookFragment) fragment).updateLayoutByMenuSwitch(view);
        }
    }

    private void popMenu(int type) {
        // A hide request for a menu that isn't on top does nothing, so it can't remove another
        // menu.
        if (mMenuManager.getCurMenuType() == type) {
            mMenuManager.popMenuView(this);
        }
    }

    // ------------------------------------------------------------------ tutorial

    /**
     * True while the quick tutorial asked for from the help sheet is on screen.
     */
    public boolean isShowTutorial() {
        return mShowTutorial;
    }

    /**
     * Starts the quick tutorial: the pages shown lay themselves out again and place it through
     * showTutorialBg and showTutorial(anchor, ...).
     */
    public void showTutorial() {
        // Stays true until hideTutorial runs, through a tap on the dimmed layer or a back press.
        mShowTutorial = true;
        Fragment fragment = pagesFragment();
        if (fragment instanceof WDPhotoBookFragment) {
            ((WDPhotoBookFragment) fragment).updateLayout();
        } else if (fragment instanceof WDArrangePageFragment) {
            ((WDArrangePageFragment) fragment).updateLayout();
        }
    }

    /**
     * Dims the screen under the tutorial hint; a tap anywhere ends the tutorial.
     */
    public void showTutorialBg() {
        // Only one overlay is ever added; later calls reuse it.
        if (mTutorialView != null) {
            return;
        }
        FrameLayout overlay = new FrameLayout(this);
        // Black at about 60% opacity (0x99 out of 0xFF).
        overlay.setBackgroundColor(Color.parseColor("#99000000"));
        // Clickable so taps are caught here and don't reach the views underneath.
        overlay.setClickable(true);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTutorial();
            }
        });
        // Added to the root last, so it draws above everything else on the screen.
        ViewGroup root = findViewById(R.id.root_layout);
        root.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTutorialView = overlay;
    }

    /**
     * Shows the hint centred on x and placed at y (the top of the pages), or in the middle of the
     * screen when no position is given.
     */
    public void showTutorial(View anchor, Object adapter, int x, int y, float width, float height) {
        // Creates the overlay if needed and removes its old hint, so repeated calls show only one
        // hint.
        showTutorialBg();
        FrameLayout overlay = (FrameLayout) mTutorialView;
        overlay.removeAllViews();
        TextView hint = new TextView(this);
        hint.setText(R.string.TXT_DESIGN_TUTORIAL);
        hint.setTextColor(Color.WHITE);
        hint.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // (0, 0) means no position and centres the hint; otherwise it is centred horizontally with
        // its top at y, clamped so that y = -20 gives a margin of 0.
        if (x == 0 && y == 0) {
            lp.gravity = Gravity.CENTER;
        } else {
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            lp.topMargin = Math.max(0, y);
        }
        overlay.addView(hint, lp);
    }

    private void hideTutorial() {
        mShowTutorial = false;
        if (mTutorialView != null) {
            ((ViewGroup) mTutorialView.getParent()).removeView(mTutorialView);
            mTutorialView = null;
        }
    }

    // ------------------------------------------------------------------ back and checkout

    public void performBackPressed() {
        // Lets fragments and menus run the same back handling as the system back button.
        onBackPressed();
    }

    public void performBackPressedByDone() {
        // Done with no edit page open does nothing.
        if (mEditPageFragment != null) {
            dismissEditPageFragment(mLastClickedPageIndex);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: tutorial first, then the edit page, then the grid. Only when
        // none of them takes it does the screen save and leave.
        if (mTutorialView != null) {
            hideTutorial();
            return;
        }
        if (mEditPageFragment != null) {
            // When the edit page doesn't handle back itself, it is closed and the screen returns
            // to the last clicked page.
            if (!mEditPageFragment.onBackPressed()) {
                dismissEditPageFragment(mLastClickedPageIndex);
            }
            return;
        }
        // The grid may consume back; the book fragment is never asked.
        if (mArrangePageFragment != null && mArrangePageFragment.onBackPressed()) {
            return;
        }
        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (book != null) {
            book.save();
        }
        // A caller that asked for a back arrow gets this screen finished and returns to itself;
        // otherwise the stack is cleared down to the home screen.
        if (mNeedShowBack) {
            finish();
        } else {
            backToHome();
        }
    }

    /**
     * Before checkout, warns when the cover has no photo or caption; the user can stay or check
     * out anyway.
     */
    public void coverPhotoAndCaptionAlert() {
        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (book == null) {
            return;
        }
        WDPage cover = book.getPageCoverFront();
        // A missing cover skips the alert and goes straight to checkout.
        if (cover != null && !cover.hasPhotoOrCaptionAdded()) {
            new AlertDialog.Builder(this)
                    .setMessage(FPLocalize.getString(R.string.TXT_COVER_PHOTO_ALERT))
                    .setNegativeButton(FPLocalize.getString(R.string.TXT_CANCEL), null)
                    .setPositiveButton(FPLocalize.getString(R.string.TXT_CHECKOUT), (dialog, which) -> checkout())
                    .create().show();
            return;
        }
        checkout();
    }

    private void checkout() {
        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (book != null) {
            book.save();
            // Only the size screen puts a book into the cart.
            if (PBCart.getInstance().getBookItem(book.getUUID()) == null) {
                // Returns without opening the basket; the size screen takes over from here.
                BaseSelectBookSizeActivity.show(this, From.NORMAL, book.getUUID(), false);
                return;
            }
        }
        // Also reached when there is no current book: the basket opens directly.
        Intent intent = new Intent(this, WDShoppingBasketActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
    }
}
