/*
 * Shared base for the fragments of the photo book design workflow, holding the host activity,
 * action bar, display metrics and common menu view that subclasses use. The host references are
 * set in onAttach and cleared in onDetach, so most helpers check them and do nothing when the
 * fragment is detached. Menu click handlers are mostly empty hooks for subclasses, and those tied
 * to the navigation drawer close it first. The larger helpers route to the host for page editing
 * and photo picking, swap page templates between normal and social form in social books, and run
 * the enlarge/shrink flow with its confirmation dialog and undo/redo bookkeeping.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.CALBaseFragment;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewItem;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundColorMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALCommonMenuView;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALArrangePageActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditPageFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.util.ArrayList;

public abstract class CALPageBaseFragment extends CALBaseFragment implements CALPhotoBook.PageChangedListener,
        CALBackgroundColorMenuView.BackgroundColorMenuListener {
    private final static String TAG = CALPageBaseFragment.class.getSimpleName();

    /**
     * Notified after a page's enlarge or shrink state has been changed through the confirmation
     * dialog.
     */
    public static interface IEnlargeShrinkListener {
        public void onUpdate(CALPageView ThePageView);
    }

    /**
     * Static, so it is shared by every fragment instance for the life of the process; once the
     * user picks the this-page option in doEnlargeShrink it becomes false, and later
     * enlarge/shrink requests skip the dialog.
     */
    private static boolean sNeedShowAlert = true;

    protected ActionBar               m_actionbar;
    /**
     * m_context holds any attached host, while m_activity is set only when the host is a
     * CALDesignPhotoBookActivity and is null otherwise, so features reached through it are skipped
     * in other hosts.
     */
    protected Activity                m_context;
    protected CALDesignPhotoBookActivity    m_activity;
    protected boolean                 isLandscape      = false;
    protected DisplayMetrics          metrics;
    protected CALCommonMenuView       m_commonMenuView = null;
    // true while the fragment is paused
    protected boolean                 isFragmentPaused          = false;
    /**
     * Background chosen in the color menu, read and written by subclasses through the accessors
     * below.
     */
    protected CALBackgroundBase        mSelectedBgColor = null;

    /**
     * Last album and source passed to setSelectedAlbum; each keeps its previous value when a null
     * is passed.
     */
    protected Album mLatestAlbum;
    protected Source mLatestSource;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.m_context = activity;
        if (getActivity() instanceof CALDesignPhotoBookActivity) {
            this.m_activity = (CALDesignPhotoBookActivity) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        m_context = null;
        m_activity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the host to be an AppCompatActivity; any other host type makes this cast throw.
        m_actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        metrics = new DisplayMetrics();
        // Metrics of the default display are captured once at creation, so they reflect the
        // orientation at that moment.
        WindowManager wm = (WindowManager) AppInfo.getApplication().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the host to rebuild its options menu each time the fragment comes back to the
        // foreground.
        invalidateOptionMenu();
        isFragmentPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isFragmentPaused = true;
    }

    protected void invalidateOptionMenu() {
        if (null == m_context) {
            Log.e(TAG, "invalidateOptionMenu: m_context == null");
            return;
        }
        m_context.invalidateOptionsMenu();
    }

    /**
     * Shows the keyboard only if the view accepts focus; the fragment must be attached because
     * m_context is read.
     */
    public void showSoftKeyboard(final View edtText) {
        if (edtText.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) m_context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(edtText, InputMethodManager.SHOW_FORCED);
        }
    }

    public void hideSoftKeyboard(final View view) {
        CommonUtils.hideSoftKeyboard(getContext(), view);
    }

    /**
     * Utility method to determine device orientation
     */
    public boolean isLandscape() {
        if (null == m_context) {
            Log.e(TAG, "isLandscape: m_context == null");
            return false;
        }
        boolean isLandscape = false;
        Display display = ((WindowManager) m_context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display.getWidth() > display.getHeight()) {
            isLandscape = true;
        }
        return isLandscape;
    }


    /**
     * The empty hooks below are overridden by subclasses that support the matching action.
     */
    public void doUpdateAfterEnlargeShrink(CALPageView calPageView, int action) {
    }

    public void doUIRefresh() {
    }

    public void enablePageMenuDisplay(boolean disp) {
    }

    /**
     * Drawer-related actions close the host's drawer here, so an override that skips super leaves
     * the drawer open.
     */
    public void onClickAddPage() {
        closeDrawer();
    }

    public void onClickBackground() {
        closeDrawer();
    }

    public void onClickArrangePage() {
        closeDrawer();
    }

    public void onClickMyCalendar() {
        closeDrawer();
    }

    public void onClickDeletePage() {
        closeDrawer();
    }

    public void onClickCrop() {
    }

    public void onClickEnlargeShrink() {
    }

    public void onClickChangeShape() {
    }

    public void onClickDelete() {
    }


    public void onClickFont() {
    }

    public void onClickText() {
    }

    public void onClickProfile() {
    }

    public void onClickDedication(CALMenuViewItem menuViewItem) {
    }

    public void onClickMetadata() {
        closeDrawer();
    }

    public void onClickLogo() {
    }

    public void onClickLayout() {
    }

    /**
     * Default listener: records the page as changed for undo/redo, then sends a local broadcast
     * with action dialog_enlarge_shrink and the page index, so receivers run after the undo state
     * is updated.
     */
    protected IEnlargeShrinkListener m_IEnlargeShrinkListener = new IEnlargeShrinkListener() {
        @Override
        public void onUpdate(CALPageView ThePageView) {

            Intent intent = new Intent();
            intent.setAction("dialog_enlarge_shrink");
            intent.putExtra("page_index", ThePageView.getPageIndex());
            CALUndoRedoManager.INSTANCE.bookHasChanged(ThePageView.getPageIndex());
            LocalBroadcastManager.getInstance(AppInfo.getApplication()).sendBroadcast(intent);
        }
    };

    public void onClickBackground_Cover() {
    }

    public void onBackgroundColorSelected(int colorIndex, String colorHex) {
    }

    @Override
    public void onBackgroundColorSelected(int bgColorIndex) {
    }

    @Override
    public void onBackgroundColorMenuDismissed() {
    }

    public void setCommonMenuView(CALCommonMenuView commonMenuView) {
        this.m_commonMenuView = commonMenuView;
    }

    public CALBackgroundBase getSelectedBgColor() {
        return this.mSelectedBgColor;
    }

    public void setSelectedBgColor(CALBackgroundBase item) {
        this.mSelectedBgColor = item;
    }


    @Override
    public abstract void onPageLayoutDeleted(ArrayList<CALPage> deletedPageList);

    /**
     * Opens the edit page fragment without jumping to caption editing.
     */
    protected void jumpToEditPage(CALPageView ThePageView) {
        jumpToEditPage(ThePageView, false);
    }

    /**
     * Does nothing when the host is not the design activity; startPos is left null, so the edit
     * page receives only the page index and the caption flag.
     */
    protected void jumpToEditPage(CALPageView ThePageView, boolean jumpToEditCaption) {
        if (m_activity != null) {
            CALEditPageFragment.WDParamPageViewInfo paramPageViewInfo = new CALEditPageFragment.WDParamPageViewInfo();
            paramPageViewInfo.pageIndex = ThePageView.getPageIndex();
            paramPageViewInfo.startPos = null;
            paramPageViewInfo.jumpToEditCaption = jumpToEditCaption;

            m_activity.showEditPageFragment(paramPageViewInfo);
        }
    }

    /**
     * Prefers the design activity's picker, which takes the anchor view; the arrange page
     * activity's picker gets no anchor, and any other host gets nothing.
     */
    protected void pickPhotosForCover(View anchorView, CALPage TheCurWDPage) {
        if (m_activity != null) {
            m_activity.doPopupSelectPhotoPicker(anchorView, TheCurWDPage);
        } else if (getActivity() != null && getActivity() instanceof CALArrangePageActivity) {
            ((CALArrangePageActivity) getActivity()).doPopupSelectPhotoPicker(TheCurWDPage);
        }
    }

    /**
     * Checks the current book's internal page count, so 21 gives true and 20 gives false; any
     * failure, such as no current book, yields false.
     */
    protected boolean isPageCountOddNumber() {
        try {
            int pageCount = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount();
            return (pageCount % 2 == 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the status bar height resource id from the platform's internal dimen class by
     * reflection and converts it to pixels; any failure returns 0.
     */
    protected int getStatusBarHeight() {
        int height = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int field = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            height = getContext().getResources().getDimensionPixelSize(field);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return height;
    }

    /**
     * Does nothing outside the design activity.
     */
    private void closeDrawer() {
        if (m_activity != null) {
            m_activity.closeDrawer();
        }
    }

    //
    //	last album accessors
    //

    public void setSelectedAlbum(Album album, Source source)
    {
        if (album != null)
        {
            mLatestAlbum = album;
        }
        if (source != null)
        {
            mLatestSource = source;
        }
    }

    // check if current photobook has flag set
    protected boolean isSocialBook() {
        return CALPhotoBookManager.getInstance().getCurrentPhotoBook().isSocialBook();
    }

    // pass in the selected photo, make sure all is well and swap template as necessary
    protected boolean switchTemplateBetweenNormalAndSocial(CALPageView thePageView, CALPhotoItem orig_photoItem, CALPhotoItem current_photoItem, CALPage.LayoutMode layoutMode) {
        boolean shouldUpdateTemplate = false;

        // Social book ?
        if (!isSocialBook()) {
            Log.e(TAG, "switchTemplateBetweenNormalAndSocial--->not a Social Book!");
            return false;
        }

        if (current_photoItem == null) {
            Log.e(TAG, "switchTemplateBetweenNormalAndSocial--->current_photoItem==null!");
            return false;
        }

        // compare orig photo (social?) vs new photo (social?)
        if (    (orig_photoItem == null && current_photoItem.isSocialPhoto()) ||
                (orig_photoItem != null && orig_photoItem.isSocialPhoto() && current_photoItem.isSocialPhoto()) ||
                (orig_photoItem != null && orig_photoItem.isSocialPhoto() && !current_photoItem.isSocialPhoto()) ||
                (orig_photoItem != null && !orig_photoItem.isSocialPhoto() && current_photoItem.isSocialPhoto())
                ) {
            // must switch!
            shouldUpdateTemplate = thePageView.getWDPage().switchTemplateBetweenNormalAndSocial(current_photoItem, true, layoutMode);
        }

        return shouldUpdateTemplate;
    }


    // variant where you don't know the photo, determine if current page is social or not and act accordingly
    protected boolean switchTemplateBetweenNormalAndSocial(CALPageView thePageView, CALPage oldPage, CALPage newPage, CALPage.LayoutMode layoutMode) {
        boolean shouldUpdateTemplate = false;

        // Social book ?
        if (!isSocialBook()) {
            Log.e(TAG, "switchTemplateBetweenNormalAndSocial--->not a Social Book!");
            return false;
        }

        CALPhotoItem current_photoItem = null;

        try {
            if (newPage.getPhotoSlotList() != null && newPage.getPhotoSlotList().size() == 1) {
                CALPhotoSlot pslot = newPage.getPhotoSlotList().get(0);
                CALPhoto photo = newPage.getPhoto(pslot.pslotName);
                if (photo != null) {
                    current_photoItem = photo.getSelectedPhoto();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (current_photoItem == null) {
            Log.e(TAG, "switchTemplateBetweenNormalAndSocial--->current_photoItem==null!");
            return false;
        }

        // compare old page mode (social?) vs new photo (social?)
        if (    (oldPage != null && oldPage.isSocialMode() && !current_photoItem.isSocialPhoto()) ||
                (oldPage != null && !oldPage.isSocialMode() && current_photoItem.isSocialPhoto())
                ) {
            // must switch!
            shouldUpdateTemplate = thePageView.getWDPage().switchTemplateBetweenNormalAndSocial(current_photoItem, true, layoutMode);
        }

        return shouldUpdateTemplate;
    }

    /**
     * Returns false in every case.
     */
    protected boolean doREQUEST_CODE_METADATA(Intent data, int requestCode) {
        if (data != null && data.getExtras() != null) {
            CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        }
        return false;
    }

    /**
     * Pages in mask mode are left unchanged. For a regular page, requests show a dialog while the
     * alert flag is set; its title and text say shrink when the page is full bleed and enlarge
     * otherwise, and the choices are this page, all pages or cancel. Once the flag is cleared, or
     * for other page types, the page view toggles itself directly, and only the regular-page case
     * then records the change for undo/redo.
     */
    protected void doEnlargeShrink(final CALPageView thePageView, final IEnlargeShrinkListener listener) {
        if (thePageView.getWDPage() != null && thePageView.getWDPage().isMaskMode()) {
            return;
        }
        if (thePageView.getPageType() == CALPage.PageType.Page) {
            if (sNeedShowAlert) {
                try {
                    // Captured before the dialog opens so the button handlers work on the same
                    // page.
                    final CALPage curPage = thePageView.getWDPage();
                    final int pageIndex = thePageView.getPageIndex();
                    String dlgTitle = CALFPLocalize.getString(curPage.isFullBleedLayout() ? R.string.DLG_TITLE_SHRINK
                            : R.string.DLG_TITLE_ENLARGE);
                    String dlgMsg = CALFPLocalize.getString(curPage.isFullBleedLayout() ? R.string.DLG_TXT_SHRINK
                            : R.string.DLG_TXT_ENLARGE);

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getActivity()).setTitle(dlgTitle).setMessage(dlgMsg)
                            .setNegativeButton(
                                    R.string.DLG_BTN_ENLARGEORSHRINK_THISPAGE,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only this choice turns the dialog off for later
                                            // requests; choosing all pages keeps it on.
                                            sNeedShowAlert = false;
                                            // Toggles the page: a full-bleed page is set to not
                                            // full bleed, and the reverse.
                                            curPage.switchBetweenEnlargeShrink(!curPage.isFullBleedLayout());
                                            if (listener != null) {
                                                listener.onUpdate(thePageView);
                                            }
                                        }
                                    }
                            )
                            .setPositiveButton(R.string.DLG_BTN_ENLARGEORSHRINK_ALLPAGES,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
                                            if (photoBook != null) {
                                                // Every page is set from the inverse of this page's
                                                // state before the switch.
                                                photoBook.switchBetweenEnlargeShrink(!curPage.isFullBleedLayout());
                                                if (listener != null) {
                                                    listener.onUpdate(thePageView);
                                                }
                                            }
                                        }
                                    }
                            )
                            .setNeutralButton(R.string.TXT_CANCEL, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    builder.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Direct path once the dialog is off; no broadcast is sent here, unlike the
                // listener path.
                thePageView.doEnlargeShrink();
                CALUndoRedoManager.INSTANCE.bookHasChanged(thePageView.getPageIndex());
            }
        } else {
            thePageView.doEnlargeShrink();
        }
    }
}
