package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.CALCommonOperationManager;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALBookAddPagesHelper;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundThemesView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.CALLayoutMenuTabView;
import com.zalrolix.calendar.workflow.pages.bottomsheet.CALAddPagesDialog;
import com.zalrolix.calendar.workflow.pages.changelayout.CALChangeLayoutActivity;
import com.zalrolix.calendar.workflow.pages.changelayout.CALPageViewSlotProvider;
import com.zalrolix.calendar.workflow.pages.designphotobook.addremovepage.CALAddRemovePageActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.addremovepage.CALPageNumberDialog;
import com.zalrolix.calendar.workflow.pages.designphotobook.animation.CALCurlView;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALArrangePageActivity;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import java.util.ArrayList;
import java.util.Locale;

public class CALPhotoBookFragment extends CALPageBaseFragment implements CALLayoutMenuTabView.OnLayoutChangedListener, CALBackgroundThemesView.BackgroundColorMenuListener, CALPageNumberDialog.IQuantityUpdate{
    public static final String TAG;

    private CALPageView fakePageView;
    private View m_rootView;
    private CALPageView menu_PageView;
    /**
     * 0 is the normal action bar, and 1 is Done mode with a tick item.
     */
    private int mActionBarType = 0;
    CALMenuViewBase previousMenuView = null;
    CALMenuViewBase currentMenuView = null;

    //Other
    public void updateLayoutByMenuSwitch(CALMenuViewBase newMenu)
    {
        if(newMenu==null)
        {
            Log.e(TAG, "updateLayoutByMenuSwitch--->newMenu==null!");
            return;
        }

        int new_height = 0;
        // When there is no current menu, the common menu is taken as the outgoing one so its
        // height can still be read.
        if(this.currentMenuView==null)
        {
            Log.e(TAG, "updateLayoutByMenuSwitch--->currentMenuView==null!");
            currentMenuView = m_commonMenuView;
        }

        try
        {
            new_height = newMenu.getMenuTotalHeightInPixels();
            int cur_height = currentMenuView.getMenuTotalHeightInPixels();
            // Both heights are recorded before the menus are swapped, so updateLayout sees the new
            // current height and the old one as previous.
            setCurrentMenuHeight(new_height);
            setPreviousMenuHeight(cur_height);

            previousMenuView = currentMenuView;
            currentMenuView = newMenu;

            updateLayout();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            // After a failure the new menu still becomes current, with whatever height was read (0
            // if reading newMenu failed). previousMenuView is left unchanged.
            setCurrentMenuHeight(new_height);
            currentMenuView = newMenu;
        }

        // Going back to the common menu turns off caption editing on the page that had the menu.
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

        Intent intent = new Intent(getActivity(), CALArrangePageActivity.class);
        intent.putExtra("mode", 3);
        getActivity().startActivityForResult(intent, 1001);
    }

    @Override
    public void onClickBackground()
    {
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
        super.onClickAddPage();

        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();

        // The page limit depends on whether the book is square.
        int max_internalpagecount = CALDeveloperPreferences.pageMaxNum(photoBook!=null && photoBook.isSquare());
        if ( photoBook != null && photoBook.getInternalPageCount()>= max_internalpagecount) {
            CALPhotoBook.showMaximumWarningDialog(getActivity(), photoBook.isSquare());
            return;
        }

        // The dialog offers at most the remaining room: with a limit of 100 and 80 pages, up to 20
        // can be added.
        CALAddPagesDialog dialog = CALAddPagesDialog.newInstance(CALFPLocalize.getString(R.string.TXT_MENU_ADDPAGES), CALBookAddPagesHelper.EMode.END,  (max_internalpagecount - CALPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount()), 1, CALPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount(), 1);
        dialog.setDialogListener(new CALAddPagesDialog.OnAddPagesDialogListener() {
            @Override
            public void onPick(CALBookAddPagesHelper.EMode def_position, int nPosition, int cnt, ArrayList<String> addPagesSavedArray, ArrayList<String> newSelectionArray)
            {
                addPages(def_position, nPosition, cnt, addPagesSavedArray, newSelectionArray);
                // This runs after the pages are added, so the latest saved file includes them.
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

        Intent intent = new Intent(getActivity(), CALAddRemovePageActivity.class);
        intent.putExtra("mode", 2);
        // The spread index is turned into a page index: spread 3 starts the add/remove screen at
        // index 6.
        intent.putExtra("startindex", this.m_PB_curIndex*2);
        // This is the fragment's own startActivityForResult, so the result for 1008 goes to this
        // fragment. Arrange page and change layout start through the activity instead.
        startActivityForResult(intent, 1008);
    }

    @Override
    public void onClickMetadata()
    {
        // super.onClickMetadata runs only when there is both an activity and a current book.
        if(getActivity()==null || CALPhotoBookManager.getInstance().getCurrentPhotoBook()==null)
        {
            Log.e(TAG, "onClickMetadata--->getActivity()==null || CurrentPhotoBook==null!");
            return;
        }
        super.onClickMetadata();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so that repeated invalidation does not stack duplicate items.
        menu.clear();
        if (mActionBarType == 1) {
            CALCommonOperationManager.CommonMenuCreation(menu, R.string.TXT_DONE, R.drawable.cal_ic_action_tick);
            super.onCreateOptionsMenu(menu, inflater);
        } else {
            ((CALDesignPhotoBookActivity) getActivity()).getMenuManager().getCurMenuType();
            // Despite its name, this is true when m_activity is set.
            boolean isM_activityNull = (m_activity != null);
            if (isM_activityNull && m_activity.isNeedShowOK()) {
                // While the activity needs to show OK, no item is added and super is not called.
                return;
            } else {
                int titleId = R.string.TXT_CHECKOUT;
                if(CALPhotoBookManager.getInstance().getCurrentPhotoBook() != null
                        && CALPhotoBookManager.getInstance().getCurrentPhotoBook().isSelfServiceBook()) {
                    titleId = R.string.SS_SELF_SERVICE_SUBMIT;
                }
                // The string resource id is also the item id, which is what onOptionsItemSelected
                // compares against.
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
        if (item.getItemId() == android.R.id.home) {
            if (((CALDesignPhotoBookActivity) getActivity())
                    .isNeedShowBack()) {
                // While the edit fragment is shown, home is not consumed and back is not
                // performed.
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
                // Leaving Done mode reshows the common menu if it is not already presented.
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
            // In Done mode, checkout and submit are consumed without doing anything.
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
            // Unhandled items refresh the action bar and are passed on by returning false.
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
        if(menu_PageView != null)
        {
            menu_PageView.changeLayout(layoutTemp);
            if(menu_PageView.getWDPage() != null)
            {
                // The page is saved right after its layout changes. Nothing happens when no page
                // view has been picked through gotoChangeLayout or the animation callback.
                menu_PageView.getWDPage().doSave();
            }
        }
    }

    //CALBackgroundThemesView.BackgroundColorMenuListener
    @Override
    public void onBackgroundColorSelected(CALBackgroundBase bgbase)
    {
        if(m_activity!=null)
        {
            m_activity.setDirty(true);
        }
        CALPhotoBookManager.getInstance().broadcastBookEdited();
        mSelectedBgColor = bgbase;

        // Other fragments get the new background before the book stores it.
        if (getActivity() instanceof CALDesignPhotoBookActivity) {
            ((CALDesignPhotoBookActivity) getActivity()).updateBackgroundColorInAllFragment(mSelectedBgColor); // notify other fragments of the background change and refresh
        }

        CALPhotoBookManager.getInstance().getCurrentPhotoBook().setBookBg(bgbase);
        // The UI is refreshed now and again when the page views report that their backgrounds have
        // been refreshed. The spine view is refreshed in both places while the spine is shown.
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
        // Page menus can be displayed again once the background color menu closes.
        enablePageMenuDisplay(true);
    }

    // Remembers the latest album & source picked in the gallery
    private void updatePhotoLastLocation() {
        mLatestAlbum = BaseGalleryProvider.getLatestAlbum();
        if(mLatestAlbum == null) {
            return;
        }
        // The source is kept even when the album has no id. In that case only the album is
        // cleared, so the intent can carry a source with a null album.
        mLatestSource = mLatestAlbum.from;
        if(mLatestAlbum.id == null) {
            mLatestAlbum = null;
            return;
        }
    }

    /////////////////////////////////CALPage Listener-start//////////////////////////////
    public void gotoChangeLayout(CALPageView calPageView)
    {
        updatePhotoLastLocation();
        // This records the page so that a later onLayoutChanged applies to it.
        menu_PageView = calPageView;
        // The slot provider is set up for this page before the change-layout activity starts.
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

    ICALAnimationListener m_OnAnimationListener;
    private void setOnAnimationListener(ICALAnimationListener animationListener)
    {
        m_OnAnimationListener = animationListener;
    }
    public void setCustomAnimationListener(ICALAnimationListener animationListener)
    {
        // A null listener is ignored here. The callback clears itself through
        // setOnAnimationListener(null) when its animation ends.
        if(animationListener!=null)
        {
            setOnAnimationListener(animationListener);
        }
    }
    /////////////////////////////////CALPage Listener-end//////////////////////////////


    ///////////////////////////////////////Animation Related/////////////////////////////

    //Animation about
    boolean mEnablePageTouch = true;
    public void enablePageTouchable(boolean bTouchable)
    {
        mEnablePageTouch = bTouchable;
    }
    //OnBackgroundColorMenuDismiss
    boolean mEnablePageMenuDisplay = true;
    @Override
    public void enablePageMenuDisplay(boolean bDisplay)
    {
        mEnablePageMenuDisplay = bDisplay;
    }

    private int heightActionBar;
    private int newheightActionBar;


    private void getActionBarHeight() {
        heightActionBar = 0;
        newheightActionBar = 0;
        Log.d(TAG, "getActionBarHeight--->Actionbar h = "+heightActionBar);
    }


    /**
     * Hiding the curl view is done by making mBlankView visible, and showing it by setting
     * mBlankView to GONE.
     */
    private void hideCurlView(boolean bHide)
    {
        Log.d("bugtest", "hide CurlView--->"+bHide);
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
        if(bHide)
        {
            // Hiding also removes the cover, spine and page backgrounds. Showing restores only
            // mRealView.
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

    private boolean m_bIsLeftPage = false;
    private int m_PB_count = 0;
    /**
     * Spread index: 0 is the front cover and m_PB_count is the back cover.
     */
    private int m_PB_curIndex = 0;
    private LinearLayout mBlankView;
    private CALCurlView mCurlView;
    private LinearLayout mRealView;
    private CALPageView mPageLeftObj;
    private CALPageView mPageRightObj;
    private LinearLayout mSpineLayout;
    private ImageView m_bg_page_left;
    private ImageView m_bg_page_right;
    private ImageView m_bg_cover;

    private ICALAnimationListener getCustomAnimationCallBack()
    {
        ICALAnimationListener ll = new ICALAnimationListener()
        {
            @Override
            public void OnAnimationStart()
            {
            }

            @Override
            public void OnAnimationEnd()
            {
                // The listener is cleared first, so each callback fires at most once.
                setOnAnimationListener(null);

                // The side that was tapped decides which page gets caption editing and the soft
                // keyboard.
                if(m_bIsLeftPage)
                {
                    menu_PageView = mPageLeftObj;
                }
                else
                {
                    menu_PageView = mPageRightObj;
                }

                menu_PageView.setCaptionEditable(true);
                // The keyboard goes to the default caption editor when there is one, otherwise to
                // the page view.
                if (menu_PageView.getDefaultOneCaptionEditView() != null) {
                    showSoftKeyboard(menu_PageView.getDefaultOneCaptionEditView());
                } else {
                    showSoftKeyboard(menu_PageView);
                }
            }
        };

        return ll;
    }

    ///////////////////////////////////////Animation Related/////////////////////////////

    ///////////////////////////////////////Page Page Title////////////////////////////////
    private TextView m_txt_page_left;
    private TextView m_txt_page_right;
    private void updateTitleByPageIndex(int curIndex)
    {
        if(m_rootView!=null)
        {
            // Both title views are looked up once and cached. The method does nothing unless both
            // are found.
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

        // Spread 0 is the front cover, which is shown only on the right.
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
            // Right-hand page numbers are odd: spread n shows page 2n-1, so spread 1 shows page 1.
            m_txt_page_right.setText(String.format(Locale.getDefault(),"%s %d", CALFPLocalize.getString(R.string.TXT_PAGE), curIndex*2-1));
            m_txt_page_right.setVisibility(View.VISIBLE);

            mCurlView.setPageTitles(CALFPLocalize.getString(R.string.TXT_PAGE_INSIDE), CALFPLocalize.getString(R.string.TXT_PAGE) + " "+(curIndex*2-1));
        }
        else if(curIndex == m_PB_count-1)
        {
            int nAddPageIndex = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPageAddPageIndex();
            // An odd add-page index leaves the left side of the last spread without a number. An
            // even one numbers the left side 2n-2, the same as an inner spread.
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

                // On an inner spread the left page is 2n-2 and the right page is 2n-1. For
                // example, spread 3 shows pages 4 and 5.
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

    ///////////////////////////////////////Page Page Title////////////////////////////////

}
