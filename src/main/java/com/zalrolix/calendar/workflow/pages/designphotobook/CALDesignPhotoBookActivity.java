/*
 * Hosts the calendar design screen, where a pages fragment sits in the container and an edit-page
 * fragment is added over it for one page and removed when closed. Whether the editor field is set
 * decides where activity results, menu listeners and the back key go. Bottom menus go through a
 * stack in CALMenuManager, and pushMenu and popMenu act only by comparing with the type on top.
 * Undo and redo replace the current book in CALPhotoBookManager and reload the list. The static
 * refresh flag makes the next resume reload the pages.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.CALDrawerBaseActivity;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.facedetection.CALPBFaceDetectController;
import com.zalrolix.calendar.libcallback.CALStatusManager;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.view.CALUndoRedoView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewAnimateController;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundThemesView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALCommonMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALCoverColorMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALEditMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALEditPhotoMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALPageThemePatternMenuView;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALArrangePageFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditPageFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.viewmodel.CALEditStatusViewModel;
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectCoverActivity;
import com.zalrolix.calendar.workflow.pages.home.CALStartActivity;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The calendar's design screen. It shows the book's pages (the arrange page fragment), opens the
 * edit page fragment over it for one page, and keeps the bottom menus (common, edit, photo,
 * background and cover colour) as a stack in CALMenuManager. Checkout goes through
 * CALStatusManager once the cover alert is passed.
 */
public class CALDesignPhotoBookActivity extends CALDrawerBaseActivity {

    private static final String TAG = "CALDesignPhotoBookActivity";

    /**
     * The page index extra uses -1 to mean that no page was given.
     */
    public static final String EXTRA_NEED_SHOW_OK = "isNeedShowOK";
    public static final String EXTRA_IS_EDIT = "isEdit";
    public static final String EXTRA_PAGE_INDEX = "INTENT_PARAM_PAGE_INDEX";

    /**
     * Set when the book changed behind the screen (for example from the basket); the fragments
     * refresh on their next resume and clear it.
     */
    public static boolean isNeedRefreshOnResume = false;

    /**
     * The menu stack lives as long as the activity, and only its top menu type is checked when
     * pushing or popping.
     */
    private final CALMenuManager mMenuManager = new CALMenuManager();
    private CALArrangePageFragment mPagesFragment;
    /**
     * Set only while an editor is shown, and restored by tag after recreation; currentPageFragment
     * and the isShown checks rely on it.
     */
    private CALEditPageFragment mEditPageFragment;

    private CALCommonMenuView mCommonMenuView;
    private CALEditMenuView mEditMenuView;
    private CALEditPhotoMenuView mEditPhotoMenuView;
    private CALBackgroundThemesView mBackgroundMenuView;
    private CALCoverColorMenuView mCoverColorMenuView;
    private CALPageThemePatternMenuView mPageThemePatternMenuView;

    private boolean mNeedShowOK = false;
    private boolean mIsDirty = false;
    /**
     * Stays -1 until a page is opened for editing. It is the page shown again when the editor is
     * closed by back or done.
     */
    private int mLastClickedPageIndex = -1;
    /**
     * Kept so onDestroy can unregister it only while it is still the callback held by the shared
     * undo manager.
     */
    private CALUndoRedoManager.SaveCallBack mSaveCallBack;

    /**
     * Opens the design screen for the current photo book. isEdit tells that the book is being
     * edited again (a saved or ongoing calendar) rather than made for the first time.
     */
    public static void start(Activity activity, boolean isEdit) {
        Intent intent = new Intent(activity, CALDesignPhotoBookActivity.class);
        intent.putExtra(EXTRA_IS_EDIT, isEdit);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Read before super.onCreate, which already asks isNeedShowBack/isNeedShowOK.
        mNeedShowOK = intent.getBooleanExtra(EXTRA_NEED_SHOW_OK, false);
        super.onCreate(savedInstanceState);

        // The view model is scoped to this activity, so anyone asking ViewModelProvider with this
        // activity gets the same edit flag.
        CALEditStatusViewModel editStatus = new ViewModelProvider(this).get(CALEditStatusViewModel.class);
        editStatus.setEdit(intent.getBooleanExtra(EXTRA_IS_EDIT, false));

        CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        // A missing or negative index leaves the book's current page unchanged.
        int pageIndex = intent.getIntExtra(EXTRA_PAGE_INDEX, -1);
        if (book != null && pageIndex >= 0) {
            book.setCurrentPageIndex(pageIndex);
        }

        initUndoRedo();

        // On a fresh start the pages fragment is added. After recreation the fragment manager has
        // already restored the fragments, so both are looked up by tag, and the editor is null if
        // no page was open.
        if (savedInstanceState == null) {
            mPagesFragment = new CALArrangePageFragment();
            FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
            fts.add(R.id.container, mPagesFragment, CALArrangePageFragment.WD_ARRANGE_PAGE_FRAGMENT);
            fts.commit();
        } else {
            mPagesFragment = (CALArrangePageFragment) getSupportFragmentManager().findFragmentByTag(CALArrangePageFragment.WD_ARRANGE_PAGE_FRAGMENT);
            mEditPageFragment = (CALEditPageFragment) getSupportFragmentManager().findFragmentByTag(CALEditPageFragment.WD_EDIT_PAGE_FRAGMENT);
        }
    }

    /**
     * Reached again with CLEAR_TOP, for example from the upload screen after a photo was taken
     * out of the book: the pages are shown again from the given page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that first
        // started the screen.
        setIntent(intent);
        // The reload is left to onResume, which runs after onNewIntent.
        isNeedRefreshOnResume = true;
        int pageIndex = intent.getIntExtra(EXTRA_PAGE_INDEX, -1);
        if (pageIndex >= 0) {
            setCurrentPageIndex(pageIndex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is static and shared, so it is cleared before the reload. A change made while
        // this screen stays resumed waits for the next resume.
        if (isNeedRefreshOnResume) {
            isNeedRefreshOnResume = false;
            notifyDataUpdated();
        }
    }

    /**
     * Undo and redo restore the book saved before or after the current one and show it again,
     * as on the arrange page screen.
     */
    private void initUndoRedo() {
        final CALUndoRedoView undoRedoView = findViewById(R.id.btnUndo);
        undoRedoView.setRedoUnoCallBack(new CALUndoRedoView.RedoUnoCallBack() {
            @Override
            public void onClick(int state) {
                // 1 means undo, anything else redo
                CALPhotoBook book = state == 1 ? CALUndoRedoManager.INSTANCE.loadPreviousBook()
                        : CALUndoRedoManager.INSTANCE.loadNextBook();
                // Null means there is nothing more to undo or redo, and the screen is left as it
                // is.
                if (book != null) {
                    // The restored book is saved and made current before the list is reloaded, so
                    // the fragment reads the restored pages.
                    book.save();
                    CALPhotoBookManager.getInstance().setCurrentPhotoBook(book);
                    if (mPagesFragment != null) {
                        mPagesFragment.setSelection(book.getCurrentPageIndex());
                        mPagesFragment.notifyDataUpdated();
                    }
                }
            }
        });
        mSaveCallBack = new CALUndoRedoManager.SaveCallBack() {
            @Override
            public void onBookStatusChange(boolean unDoEnable, boolean reDoEnable) {
                // With neither undo nor redo possible the view is reset; otherwise its buttons get
                // the two states and it is shown.
                if (!unDoEnable && !reDoEnable) {
                    undoRedoView.resetView();
                } else {
                    undoRedoView.updateViewStatus(unDoEnable, reDoEnable);
                    undoRedoView.show();
                }
            }
        };
        CALUndoRedoManager.INSTANCE.setSaveCallBack(mSaveCallBack);
    }

    @Override
    protected void onDestroy() {
        // The shared manager's callback is cleared only if it is still this one, so a callback
        // registered later by another owner stays in place.
        if (CALUndoRedoManager.INSTANCE.getSaveCallBack() == mSaveCallBack) {
            CALUndoRedoManager.INSTANCE.setSaveCallBack(null);
        }
        super.onDestroy();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.cal_designphotobook_activity);
        setmToolbar(R.id.actionbar);
    }

    @Override
    public void backToHome() {
        Intent intent = new Intent(this, CALStartActivity.class);
        // CLEAR_TOP brings back an existing start screen and finishes the screens above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void backToHomeFromSettings() {
        backToHome();
    }

    // ------------------------------------------------------------------ action bar

    /**
     * The calendar's design screen goes back to where it was opened from, unless it closes with
     * OK instead.
     */
    public boolean isNeedShowBack() {
        // The OK extra read in onCreate picks exactly one of back and OK.
        return !mNeedShowOK;
    }

    public boolean isNeedShowOK() {
        return mNeedShowOK;
    }

    public void showHomeAsUp() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    public void showHomeAsOK() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The tick drawable replaces the up arrow, so the same home button serves as OK.
            actionBar.setHomeAsUpIndicator(R.drawable.cal_ic_action_tick);
        }
    }

    public void hideMenuIcon() {
        if (mDrawerIcon != null) {
            mDrawerIcon.setVisibility(View.GONE);
        }
    }

    public int getmToolbarHeight() {
        ActionBar actionBar = getSupportActionBar();
        // Before layout the action bar reports a height of 0, so the theme's actionBarSize is used
        // instead, and 0 is returned if the theme has none.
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
     * The size of one page of the book as laid out on this screen, in pixels.
     */
    public SizeF getPageSize(CALPhotoBook book) {
        View container = findViewById(R.id.container);
        // Returns null without a book, or until the container has been laid out.
        if (book == null || container == null || container.getWidth() == 0) {
            return null;
        }
        // The ratio is height over width.
        float ratio = book.getPageRatio();
        float width = container.getWidth();
        // Example: a 1000×1200 container with ratio 1.5 gives a height of 1500. That is over 1200,
        // so the height becomes 1200 and the width 800. A ratio of 0 or less takes the container's
        // full height at its full width.
        float height = ratio > 0 ? width * ratio : container.getHeight();
        if (height > container.getHeight() && container.getHeight() > 0) {
            height = container.getHeight();
            width = ratio > 0 ? height / ratio : width;
        }
        return new SizeF(width, height);
    }

    public void rememberLastClickedPageIndex(int pageIndex) {
        mLastClickedPageIndex = pageIndex;
    }

    public int getLastClickedPageIndex() {
        return mLastClickedPageIndex;
    }

    /**
     * The book model and the list selection are set together so they stay on the same page.
     */
    public void setCurrentPageIndex(int index) {
        CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (book != null) {
            book.setCurrentPageIndex(index);
        }
        if (mPagesFragment != null) {
            mPagesFragment.setSelection(index);
        }
    }

    public void notifyDataUpdated() {
        if (mPagesFragment != null) {
            mPagesFragment.notifyDataUpdated();
        }
    }

    public void setDirty(boolean dirty) {
        mIsDirty = dirty;
    }

    /**
     * A delete changes the page list, so the list is reloaded at once.
     */
    public void setDirtyAfterDelete(boolean dirty) {
        setDirty(dirty);
        notifyDataUpdated();
    }

    public boolean isDirty() {
        return mIsDirty;
    }

    /**
     * The pages list is reloaded to show the new background, while the editor is only handed the
     * value.
     */
    public void updateBackgroundColorInAllFragment(CALBackgroundBase background) {
        if (mPagesFragment != null) {
            mPagesFragment.setSelectedBgColor(background);
            mPagesFragment.notifyDataUpdated();
        }
        if (mEditPageFragment != null) {
            mEditPageFragment.setSelectedBgColor(background);
        }
    }

    // ------------------------------------------------------------------ edit page

    public void showEditPageFragment(CALEditPageFragment.WDParamPageViewInfo param) {
        // Only one editor can be open; calling this while one is open does nothing.
        if (mEditPageFragment != null) {
            return;
        }
        mEditPageFragment = new CALEditPageFragment();
        Bundle args = new Bundle();
        // Passed as arguments, so a fragment recreated by the system gets them again.
        args.putInt("page_index", param.pageIndex);
        args.putBoolean("auto_show_edit_caption", param.jumpToEditCaption);
        args.putString("auto_show_slot_name", param.autoShowSlotName);
        mEditPageFragment.setArguments(args);
        rememberLastClickedPageIndex(param.pageIndex);
        FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
        fts.add(R.id.container, mEditPageFragment, CALEditPageFragment.WD_EDIT_PAGE_FRAGMENT);
        // commitNow adds the editor before returning, so it is attached before its menu is pushed
        // and bound to it below.
        fts.commitNow();
        // The page editor's menu comes up with it; the editor updates its items for the page.
        CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        // currentPageFragment now returns the editor, so the edit menu is bound to it. Without a
        // book the page passed is null.
        showEditMenu(true, book != null ? book.getPage(param.pageIndex) : null);
    }

    /**
     * Closes the edit page and shows the pages again, at pageIndex when it is not -1.
     */
    public void dismissEditPageFragment(int pageIndex) {
        if (mEditPageFragment == null) {
            return;
        }
        // Each pop acts only when its menu is on top, so the photo menu, pushed after the edit
        // menu, is popped first to uncover the edit menu.
        showEditPhotoMenu(false);
        showEditMenu(false, null);
        // The closed editor gives its menus up, so the next editor's menu container takes them.
        for (View menu : new View[]{mEditMenuView, mEditPhotoMenuView}) {
            if (menu != null && menu.getParent() instanceof ViewGroup) {
                menu.clearAnimation();
                ((ViewGroup) menu.getParent()).removeView(menu);
            }
        }
        FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
        fts.remove(mEditPageFragment);
        fts.commitNow();
        // Cleared after removal, so currentPageFragment and the isShown checks fall back to the
        // pages list.
        mEditPageFragment = null;
        // With -1 the current page is kept and the list is only reloaded.
        if (pageIndex >= 0) {
            setCurrentPageIndex(pageIndex);
        }
        notifyDataUpdated();
        invalidateOptionsMenu();
    }

    public boolean isEditFragmentShown() {
        return mEditPageFragment != null;
    }

    /** True while the book's pages are shown, not the single-page editor. */
    public boolean isPhotoBookFragmentShown() {
        return mPagesFragment != null && mEditPageFragment == null;
    }

    /**
     * Picks one photo for the page (through the photo picker); the photo is added to the book and
     * the select-cover screen places it, answering with request code 1006.
     */
    public void doPopupSelectPhotoPicker(View anchorView, final CALPage page) {
        SelectPhotoPicker.show(this, true, null, null, new SelectPhotoPicker.SelectPhotoPickerListener() {

            @Override
            public void pickerCancelled() {
            }

            @Override
            public void ProcessingNextOperation(Fragment fragment) {
            }

            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams customParams) {
                // Cover pages take any photo, without the size check.
                if (page.getPageType() == CALPage.PageType.CoverFront
                        || page.getPageType() == CALPage.PageType.CoverRear) {
                    return SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT;
                }
                // 50 MB limit, as on the arrange page screen.
                if (!TextUtils.isEmpty(photo.size)) {
                    // photo.size must be a decimal string, or Long.valueOf throws
                    // NumberFormatException.
                    long size = Long.valueOf(photo.size);
                    if (size > 52428800L) {
                        SelectPhotoPicker.PhotoWillSelectReturnType retType = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
                        retType.setDialog(CALFPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_TITLE), CALFPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_INFO));
                        return retType;
                    }
                }
                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            }

            @Override
            public void photoUnselected(Photo photo) {
            }

            @Override
            public HashMap<String, String> getDialogMessages() {
                return null;
            }

            @Override
            public void photoSelected(String path, Photo photo, Album album, WDFaceResult faceResult) {
                // The new photo belongs to the page, and it takes its item id from the entry the
                // book creates for the picked path.
                CALPhoto calPhoto = new CALPhoto();
                calPhoto.setParent(page);
                calPhoto.setUseFaceInfo(true);
                calPhoto.setItemID(page.getParent().addPhotoForPhotoSlot(calPhoto, path, photo).getItemID());
                CALPBFaceDetectController.getInstance().saveFacesDataToPhotoItem(faceResult, photo);

                Intent it = new Intent(CALDesignPhotoBookActivity.this, CALSelectCoverActivity.class);
                it.addCategory(Intent.CATEGORY_DEFAULT);
                // The page is passed as its index in the current book.
                it.putExtra("page_index", CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPageIndex(page));
                it.putExtra("layoutmode", page.getLayout().getValue());
                it.putExtra("photo", calPhoto);
                it.putExtra("jumptoeditpage", true);
                // The result comes back through onActivityResult to whichever fragment is on top.
                startActivityForResult(it, 1006);
                overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);
            }

            @Override
            public void LaunchLoginViewWithinFlowEvent(Activity activity, Source from) {
            }

            @Override
            public ArrayList<String> getPreviewList() {
                ArrayList<String> idList = new ArrayList<String>();
                // Ids are collected from a copy of the page, each once, and items without a photo
                // id are skipped.
                List<CALPhotoItem> itemList = page.copy().getAllPhotoItems();
                for (CALPhotoItem item : itemList) {
                    String strID = item.getPhotoId();
                    if (!TextUtils.isEmpty(strID) && !idList.contains(strID)) {
                        idList.add(strID);
                    }
                }
                return idList;
            }

            @Override
            public void pickerDismissed(Context context) {
            }

            @Override
            public void showSaveOrderDialog(Activity activity) {
            }

            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            }

            @Override
            public boolean enterMultiTilesWorkflow() {
                return false;
            }

            @Override
            public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode pickerMode, int count) {
                return null;
            }
        });
    }

    /**
     * Results of the screens the pages opened (select cover, change layout, replace photo...)
     * go to the fragment shown on top.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = currentPageFragment();
        // Results go only to the fragment on top: the editor if one is open, otherwise the pages
        // list.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    // ------------------------------------------------------------------ menus

    public CALMenuManager getMenuManager() {
        return mMenuManager;
    }

    /**
     * The editor takes precedence whenever it exists.
     */
    private Fragment currentPageFragment() {
        return mEditPageFragment != null ? mEditPageFragment : mPagesFragment;
    }

    public void showCommonMenu(boolean show, CALMenuViewAnimateController.WDMenuViewAnimateListener listener) {
        if (show) {
            // The common menu is created once and reused. Each show binds it to whichever fragment
            // is on top, and both casts need that fragment to be a CALPageBaseFragment.
            if (mCommonMenuView == null) {
                mCommonMenuView = CALCommonMenuView.createInstance(this, CALCommonMenuView.TYPE_NORMAL);
            }
            mCommonMenuView.setPhotoBookFragmentObj((CALPageBaseFragment) currentPageFragment());
            ((CALPageBaseFragment) currentPageFragment()).setCommonMenuView(mCommonMenuView);
            pushMenu(CALMenuManager.WDMenuInfo.TYPE_COMMON, mCommonMenuView, listener);
        } else {
            popMenu(CALMenuManager.WDMenuInfo.TYPE_COMMON);
            // Hiding calls the listener's will and did hooks at once with zeros, even when the
            // common menu was not on top and nothing was popped.
            if (listener != null) {
                listener.menuViewWillAnimate(mCommonMenuView, 0, 0);
                listener.menuViewDidAnimate(mCommonMenuView, 0, 0);
            }
        }
    }

    public boolean isBackgroundColorMenuPresent() {
        // True only when the background menu is on top of the stack, not when it is lower down.
        return mMenuManager.getCurMenuType() == CALMenuManager.WDMenuInfo.TYPE_BACKGROUND;
    }

    public void showBackgroundcolorMenu(boolean show) {
        if (show) {
            // A new background menu is built for each show. It gets a colour listener only when
            // the fragment on top implements the listener interface.
            mBackgroundMenuView = CALBackgroundThemesView.createInstance(this, true);
            Fragment fragment = currentPageFragment();
            if (fragment instanceof CALBackgroundThemesView.BackgroundColorMenuListener) {
                mBackgroundMenuView.setOnColorSelectedListener((CALBackgroundThemesView.BackgroundColorMenuListener) fragment);
            }
            pushMenu(CALMenuManager.WDMenuInfo.TYPE_BACKGROUND, mBackgroundMenuView, null);
        } else {
            popMenu(CALMenuManager.WDMenuInfo.TYPE_BACKGROUND);
        }
    }

    public void showEditMenu(boolean show, CALPage page) {
        if (show) {
            if (mEditMenuView == null) {
                // Created on the first show and updated with the page on later shows.
                mEditMenuView = CALEditMenuView.createInstance(this, page);
            } else {
                mEditMenuView.update(this, page);
            }
            mEditMenuView.setPhotoBookFragmentObj((CALPageBaseFragment) currentPageFragment());
            pushMenu(CALMenuManager.WDMenuInfo.TYPE_EDIT, mEditMenuView, null);
        } else {
            popMenu(CALMenuManager.WDMenuInfo.TYPE_EDIT);
        }
    }

    /**
     * The flags go to the edit menu's items in order; missing ones leave their items as they are.
     */
    public void updateEditMenu(CALPage page, boolean... enabled) {
        if (mEditMenuView == null) {
            return;
        }
        mEditMenuView.reloadData(page);
        for (int i = 0; i < enabled.length; i++) {
            mEditMenuView.enableItem(i, enabled[i]);
        }
        mEditMenuView.reloadData(page);
    }

    public void resetEditMenu(CALPage page) {
        if (mEditMenuView != null) {
            mEditMenuView.resetTextMenu(page);
        }
    }

    public void enableBottomMenubar(CALPage page, boolean enable) {
        if (mEditMenuView != null) {
            mEditMenuView.enable(enable);
            mEditMenuView.reloadData(page);
        }
    }

    public int getEditMenuHeight() {
        if (mEditMenuView == null) {
            // Asking for the height creates the menu with no page if it does not exist yet, so it
            // can be measured before any page is edited.
            mEditMenuView = CALEditMenuView.createInstance(this, null);
        }
        return mEditMenuView.getMenuTotalHeightInPixels();
    }

    public void showEditPhotoMenu(boolean show) {
        if (show) {
            // Without an open editor the photo menu is not created, and on a first show nothing is
            // pushed.
            if (mEditPhotoMenuView == null && mEditPageFragment != null) {
                mEditPhotoMenuView = CALEditPhotoMenuView.createInstance(this, mEditPageFragment);
            }
            if (mEditPhotoMenuView != null) {
                // The listener is set again on each show, so a reused menu reports to the current
                // editor.
                mEditPhotoMenuView.setmListener(mEditPageFragment);
                pushMenu(CALMenuManager.WDMenuInfo.TYPE_EDITPHOTO, mEditPhotoMenuView, null);
            }
        } else {
            popMenu(CALMenuManager.WDMenuInfo.TYPE_EDITPHOTO);
        }
    }

    public void showCoverColorMenu(boolean show, CALPage page, boolean isSquare) {
        if (show) {
            // Built again for each show. Colour choices go to an open editor only.
            mCoverColorMenuView = CALCoverColorMenuView.createInstance(this, page, false);
            if (mEditPageFragment != null) {
                mCoverColorMenuView.setOnColorSelectedListener(mEditPageFragment);
            }
            pushMenu(CALMenuManager.WDMenuInfo.TYPE_COVER_BGCOLOR, mCoverColorMenuView, null);
        } else {
            popMenu(CALMenuManager.WDMenuInfo.TYPE_COVER_BGCOLOR);
        }
    }

    public void showPageThemePatternMenuView(boolean show, CALPage page, boolean isSquare, CALBackgroundTheme theme) {
        if (show) {
            mPageThemePatternMenuView = CALPageThemePatternMenuView.createInstance(this, page, false, theme);
            if (mEditPageFragment != null) {
                mPageThemePatternMenuView.setOnColorSelectedListener(mEditPageFragment);
            }
            pushMenu(CALMenuManager.WDMenuInfo.TYPE_PAGE_PATTERN, mPageThemePatternMenuView, null);
        } else {
            popMenu(CALMenuManager.WDMenuInfo.TYPE_PAGE_PATTERN);
        }
    }

    private void pushMenu(int type, com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewBase view,
                          CALMenuViewAnimateController.WDMenuViewAnimateListener listener) {
        // A push of the type already on top is skipped, but the listener still gets its will and
        // did calls with zeros, as if the menu had animated.
        if (mMenuManager.getCurMenuType() == type) {
            if (listener != null) {
                listener.menuViewWillAnimate(view, 0, 0);
                listener.menuViewDidAnimate(view, 0, 0);
            }
            return;
        }
        CALMenuManager.WDMenuInfo info = new CALMenuManager.WDMenuInfo();
        info.setType(type);
        info.setMenuView(view);
        mMenuManager.pushMenuView(this, info, listener);
    }

    private void popMenu(int type) {
        // Only the top menu is removed, and only when it has this type; a menu of this type lower
        // in the stack stays in place.
        if (mMenuManager.getCurMenuType() == type) {
            mMenuManager.popMenuView(this);
        }
    }

    // ------------------------------------------------------------------ tutorial

    /**
     * The calendar shows no first-use tutorial over its pages.
     */
    public boolean isShowTutorial() {
        return false;
    }

    public void showTutorial(View anchor, Object adapter, int x, int y, float width, float height) {
        Log.d(TAG, "showTutorial: no tutorial for the calendar");
    }

    public void showTutorialBg() {
    }

    // ------------------------------------------------------------------ back and checkout

    public void performBackPressed() {
        onBackPressed();
    }

    public void performBackPressedByDone() {
        // Done closes the editor back to the last clicked page, and does nothing when no editor is
        // open.
        if (mEditPageFragment != null) {
            dismissEditPageFragment(mLastClickedPageIndex);
        }
    }

    @Override
    public void onBackPressed() {
        // The editor sees the back key first and is closed if it does not use it. Back never
        // leaves the screen while an editor is open.
        if (mEditPageFragment != null) {
            if (!mEditPageFragment.onBackPressed()) {
                dismissEditPageFragment(mLastClickedPageIndex);
            }
            return;
        }
        // The pages list can use the key next; otherwise the book is saved before the screen
        // closes.
        if (mPagesFragment != null && mPagesFragment.onBackPressed()) {
            return;
        }
        CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (book != null) {
            book.save();
        }
        super.onBackPressed();
    }

    /**
     * Before checkout, warns when the cover has an empty photo slot or an untouched caption; the
     * user can go back to the cover or check out anyway.
     */
    public void coverPhotoAndCaptionAlert() {
        CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (book == null) {
            return;
        }
        CALPage cover = book.getPageCoverFront();
        // No alert without a front cover; it appears only when the cover has neither a photo nor a
        // caption added.
        if (cover != null && !cover.hasPhotoOrCaptionAdded()) {
            new AlertDialog.Builder(this)
                    .setMessage(CALFPLocalize.getString(R.string.TXT_COVER_PHOTO_ALERT))
                    .setNegativeButton(CALFPLocalize.getString(R.string.TXT_CANCEL), null)
                    .setPositiveButton(CALFPLocalize.getString(R.string.TXT_CHECKOUT), (dialog, which) -> checkout())
                    .create().show();
            return;
        }
        checkout();
    }

    private void checkout() {
        CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (book != null) {
            // The book is saved before CALStatusManager takes over the checkout.
            book.save();
        }
        CALStatusManager.checkout(this);
    }
}
