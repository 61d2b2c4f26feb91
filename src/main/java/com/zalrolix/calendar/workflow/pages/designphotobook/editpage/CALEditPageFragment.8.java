package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.content.Intent;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundColorAndPatternMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALEditPhotoMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.CALLayoutMenuTabView;
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectShapeActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALUndoRedoManager;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;

/**
 * Edit screen for one page, switching between cover color, photo edit and delete modes, each of
 * which sets the action type, menus and touch handling and undoes them on exit.
 */
public class CALEditPageFragment extends CALPageBaseFragment
      implements CALBackgroundColorAndPatternMenuView.BackgroundColorMenuListener,
        CALLayoutMenuTabView.OnLayoutChangedListener,
        CALEditPhotoMenuView.OnPhotoEditListener, CALImageTouchView.ImageChangedListener {

    public static final String TAG;

    private CALDeskRootView m_rootView;
    private CALDeskRootView mContentView;

    /**
     * Pixel height of the delete bar, 0 while it is hidden.
     */
    private float delete_height;

    private LinearLayout m_deletePageLayout;

    private View.OnTouchListener onTouchListener;

    // Data used to reset when Cancel is pressed
    // 用于在Cancel时还原的数据
    private CALPage m_page_original;                // original page data
    private CALBackgroundBase m_coverbg_original;            // original cover bg data

    private CALEditCaptionFragment mEditCaptionFragment;
    private boolean m_bDeleteMode = false;
    private boolean m_bEditPhotoMode = false;
    private boolean m_bCoverColorMode = false;

    private CALPageView m_pageview;

    /**
     * Page index the fragment opened on, -1 until set.
     */
    private int mInitPageIndex = -1;

    /**
     * Shows a popup menu to show or hide the logo on the rear cover.
     */
    @Override
    public void onClickLogo() {

        if (m_pageview == null) {
            Log.e(TAG, "onClickLogo--->m_pageview==null!");
            return;
        }

        final CALPage page = m_pageview.getWDPage();
        if (page == null) {
            Log.e(TAG, "onClickLogo--->page==null!");
            return;
        }

        final CALConstants.MenuType type = (page.isLogoShown() ? CALConstants.MenuType.MENU_REAR_LOGO_HIDE
                : CALConstants.MenuType.MENU_REAR_LOGO_SHOW);
        m_rootView.setTag(type);

        View showMenuView;
        // A social book anchors the popup on a different view than other books.
        if(CALPhotoBookManager.getInstance().getCurrentPhotoBook().isSocialBook()){
            showMenuView = getView().findViewById(R.id.logo_anchor_view);
        }else{
            showMenuView = getView().findViewById(R.id.logo_anchor_center_view);
        }
        if (showMenuView != null) {
            PopupMenu popup = new PopupMenu(getActivity(), showMenuView);
            popup.setGravity(Gravity.TOP | Gravity.START);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // The back cover setting is refreshed from developer preferences before the
                    // logo is toggled.
                    page.setBackCoverConfig(CALDeveloperPreferences.getBackCoverPreference());
                    m_pageview.doShowLogo(!page.isLogoShown());
                    // Returning false reports the click as not consumed.
                    return false;
                }
            });
            // Type is always one of the two logo values here, so only the first two branches pick
            // the text.
            String text = CALConstants.MenuType.MENU_REAR_LOGO_SHOW == type ? CALFPLocalize.getString(R.string.TXT_MENU_SHOWLOGO)
                    : CALConstants.MenuType.MENU_REAR_LOGO_HIDE == type ? CALFPLocalize
                    .getString(R.string.TXT_MENU_HIDELOGO)
                    : CALConstants.MenuType.MENU_REAR_PROFILE_SHOW == type ? CALFPLocalize
                            .getString(R.string.EDIT_PAGE_MENU_TEXT_ADDPROFILEPHOTO)
                            : CALConstants.MenuType.MENU_REAR_PROFILE_HIDE == type ? CALFPLocalize
                                    .getString(R.string.EDIT_PAGE_MENU_TEXT_REMOVEPROFILEPHOTO)
                                    : "";
            popup.getMenu().add(text);
            popup.show();
        }
    }

    /**
     * Shows a popup menu to add or remove the profile photo on the rear cover.
     */
    @Override
    public void onClickProfile() {

        if (m_pageview == null) {
            Log.e(TAG, "onClickProfile--->m_pageview==null!");
            return;
        }

        final CALPage page = m_pageview.getWDPage();
        if (page == null) {
            Log.e(TAG, "onClickProfile--->page==null!");
            return;
        }

        final CALConstants.MenuType type = (page.isProfilePhotoShown() ? CALConstants.MenuType.MENU_REAR_PROFILE_HIDE
                : CALConstants.MenuType.MENU_REAR_PROFILE_SHOW);
        m_rootView.setTag(type);

        View showMenuView = getView().findViewById(R.id.profile_anchor_view);
        if (showMenuView != null) {

            PopupMenu popup = new PopupMenu(getActivity(), showMenuView, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    m_pageview.doShowProfile(!page.isProfilePhotoShown());
                    return false;
                }
            });
            // Type is always one of the two profile values here, so only the last two branches
            // pick the text.
            String text = CALConstants.MenuType.MENU_REAR_LOGO_SHOW == type ? CALFPLocalize.getString(R.string.TXT_MENU_SHOWLOGO)
                    : CALConstants.MenuType.MENU_REAR_LOGO_HIDE == type ? CALFPLocalize
                    .getString(R.string.TXT_MENU_HIDELOGO)
                    : CALConstants.MenuType.MENU_REAR_PROFILE_SHOW == type ? CALFPLocalize
                            .getString(R.string.EDIT_PAGE_MENU_TEXT_ADDPROFILEPHOTO)
                            : CALConstants.MenuType.MENU_REAR_PROFILE_HIDE == type ? CALFPLocalize
                                    .getString(R.string.EDIT_PAGE_MENU_TEXT_REMOVEPROFILEPHOTO)
                                    : "";
            popup.getMenu().add(text);
            popup.show();
        }
    }

    /**
     * Opens the shape screen for the page being edited; nothing happens without a page view.
     */
    @Override
    public void onClickChangeShape() {
        if (null == m_pageview) {
            return;
        }
        Intent intent = new Intent(m_context, CALSelectShapeActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The shape screen gets the book index of the page being edited; request code 1006 is
        // started on the activity, so the result arrives there.
        intent.putExtra("page_index", CALPhotoBookManager.getInstance().getCurrentPhotoBook()
                    .getPageIndex(m_pageview.getWDPage()));
        intent.putExtra("jumptoeditpage", true);
        intent.putExtra("FROM_CHANGE_LAYOUT", true);
        m_context.startActivityForResult(intent, 1006);
        m_context.overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);
    }

    //////////////////////////////////Modes//////////////////////////////////////////////

    //////////////////////////////EnterCoverColorMode///////////////////////////////////
    public void enterCoverColorMode(boolean bEnterColorMode) {

        // The flag is set before any null check, so it follows the request even without a page
        // view.
        m_bCoverColorMode = bEnterColorMode;
        CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (bEnterColorMode) {

            // Keep the original data of a multi-slot front cover so it can be restored
            if (m_pageview != null && m_pageview.getPageType() == CALPage.PageType.CoverFront
                    && m_pageview.isMultiPhotoSlot()) {
                // Original data is kept only for a front cover with several photo slots.
                prepareOriginalDataForReset();
            }

            // remember original bg data for restore if necessary
            if (m_pageview != null)
                m_coverbg_original = m_pageview.getWDPage().getBgObj();

            if (m_coverbg_original != null) {
                Log.i("ThemePatternColor", "WDEditPageFragment enterCoverColorMode : " + m_coverbg_original.getColorName());
            }
            // Action type 6 is used for an inner page, 5 for covers and when there is no page
            // view.
            if (m_pageview != null && m_pageview.getPageType() == CALPage.PageType.Page) {
                setActionType(6);
            } else {
                setActionType(5);
            }
            if (m_activity != null) {
                // Show color menu
                m_activity.showCoverColorMenu(true, m_pageview == null ? m_page_original
                        : m_pageview.getWDPage(), book != null && book.isSquare());
            }

            // Touching the content view leaves cover color mode
            mContentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the first touch down leaves the mode; returning false lets the view
                    // still handle the event.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Exit from cover color mode
                        enterCoverColorMode(false);
                    }
                    return false;
                }
            });

        } else {

            setActionType(0);

            if (m_activity != null) {
                // Hide color menu
                m_activity.showCoverColorMenu(false, m_pageview == null ? m_page_original
                        : m_pageview.getWDPage(), book != null && book.isSquare());
                if (m_pageview != null) {
                    m_activity.showEditMenu(true, m_pageview.getWDPage());
                }

                // Leaving cover color mode clears the activity's dirty flag.
                m_activity.setDirty(false);
            }

            // Restore the default touch listener
            if (mContentView != null)
                mContentView.setOnTouchListener(onTouchListener);
            if (m_pageview != null)
                m_pageview.invalidate();
        }

        // Gestures and page touch are off while the color menu is open and come back when it
        // closes.
        updateGesture(!bEnterColorMode);

        if (m_pageview != null) {
            m_pageview.enableTouch(!bEnterColorMode);
        }

    }

    ////////////////////////////////////EnterEditPhotoMode //////////////////////////////////////////
    public void enterEditPhotoMode(boolean bEnterEditPhotoMode) {
        // Cover color mode is left first, even when delete mode then makes this call return
        // without doing anything else.
        if (m_bCoverColorMode) {
            enterCoverColorMode(false);
        }
        if (m_bDeleteMode)
            return;

        m_bEditPhotoMode = bEnterEditPhotoMode;
        if (bEnterEditPhotoMode)
        {
            // Keep the original data of a multi-slot front cover so it can be restored
            if (m_pageview != null && m_pageview.getPageType() == CALPage.PageType.CoverFront
                    && m_pageview.isMultiPhotoSlot()) {
                prepareOriginalDataForReset();
            }

            setActionType(4);

            if (m_activity != null) {
                m_activity.showEditPhotoMenu(true);
            }
            // While editing a photo the content view has no touch listener, so touches there do
            // not leave the mode.
            mContentView.setOnTouchListener(null);

            if (m_pageview != null) {
                m_pageview.enterCropOrientationMode();

                // Edit mode turns long tap and swipe on; leaving it turns both off again.
                m_pageview.enableTouch(true);
                m_pageview.enablePhotoEdit(true);
                m_pageview.enableDoubleTap(true);
                m_pageview.enableLongTap(true);
                m_pageview.enableSwipe(true);

            }
            // The same listener is set in both branches, so image changes are always reported
            // here.
            if (getImageTouchView() != null) {
                // Set callback
                getImageTouchView().setImageChangeListener(this);
            }

        } else {
            setActionType(0);

            if (m_activity != null) {
                m_activity.showEditPhotoMenu(false);
                if (m_pageview != null) {
                    m_activity.showEditMenu(true, m_pageview.getWDPage());
                }
            }
            // Restore the default touch listener
            mContentView.setOnTouchListener(onTouchListener);

            if (m_pageview != null) {
                m_pageview.exitCropOrientationMode();

                m_pageview.enableTouch(true);
                m_pageview.enablePhotoEdit(true);
                m_pageview.enableDoubleTap(true);
                m_pageview.enableLongTap(false);
                m_pageview.enableSwipe(false);

                m_pageview.invalidate();
            }

            if (getImageTouchView() != null) {
                // Set callback
                getImageTouchView().setImageChangeListener(this);
            }

        }

        updateOrientationLayout();
    }

    public boolean backFromEditPage(boolean isBackPressed) {
        if (m_activity != null && m_pageview != null) {
            // Only a non-back exit records the change with the undo/redo manager for the current
            // page index.
            if (!isBackPressed) {
                CALUndoRedoManager.INSTANCE.bookHasChanged(getCurPageIndex());
            }
            // Original data is captured before the fragment is dismissed.
            prepareOriginalDataForReset();
            // Passes -1 when the page is still the one the fragment opened on, and the current
            // page index otherwise; mInitPageIndex stays -1 until it is set.
            if(m_pageview.getPageIndex() == mInitPageIndex){
                m_activity.dismissEditPageFragment(-1);
            }else{
                m_activity.dismissEditPageFragment(m_pageview.getPageIndex());
            }

            CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
            if (book != null) {
                // The cover snapshot is saved after the fragment is dismissed.
                book.saveCoverSnapshotForSA(m_activity);
            }

            // True only when both the activity and the page view exist; otherwise nothing is done.
            return true;
        }
        return false;
    }

    //////////////////// Delete Mode Begin////////////////////////////////////
    public void enterDeleteMode(boolean bEnterDeleteMode) {

        if (m_pageview == null) {
            Log.e(TAG, "enterDeleteMode: m_pageview == null");
            return;
        }

        // The bottom menu bar is disabled for as long as delete mode is on.
        m_bDeleteMode = bEnterDeleteMode;
        if (m_activity != null)
            m_activity.enableBottomMenubar(m_pageview.getWDPage(), !bEnterDeleteMode);

        if (bEnterDeleteMode)
        {
            // State is saved before anything on the page is changed for deleting.
            prepareOriginalDataForRestWhenDeleting();

            setActionType(2);

            // enable delete button if deleting a page
            CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
            // Inner pages get the delete bar only while the book has more pages than the minimum;
            // front and rear covers always pass this check.
            if (m_deletePageLayout != null
                    && (book.getInternalPageCount() > CALDeveloperPreferences
                            .pageMinNum() || m_pageview.getPageType() == CALPage.PageType.CoverFront
                            || m_pageview.getPageType() == CALPage.PageType.CoverRear)) {
                // The bar height is 80dp in pixels, e.g. 160px at a density of 2.0; it drops back
                // to 0 whenever the bar is hidden.
                delete_height = CommonUtils.dipToPixels(AppInfo.getApplication(),
                        80.0F);
                m_deletePageLayout.setVisibility(View.VISIBLE);

                // if page is cover
                if (m_pageview != null
                        && (m_pageview.getPageType() == CALPage.PageType.CoverFront
                        || m_pageview.getPageType() == CALPage.PageType.CoverRear)) {
                    TextView title = (TextView) m_deletePageLayout
                            .findViewById(R.id.editpage_delete_title);
                    if (title != null)
                        title.setText(R.string.TXT_REMOVE_IMAGE);
                    // A cover with several slots, or with an empty slot, hides the bar again even
                    // though the check above passed.
                    if (m_pageview.isMultiPhotoSlot() || !m_pageview.isAllPhotoSlotAdded()) {
                        delete_height = 0;
                        m_deletePageLayout.setVisibility(View.GONE);
                    }
                } else if (m_pageview != null && m_pageview.getPageType() == CALPage.PageType.Page) {
                    TextView title = (TextView) m_deletePageLayout
                            .findViewById(R.id.editpage_delete_title);
                    if (title != null)
                        title.setText(R.string.TXT_PAGE_REMOVE);

                    // INVISIBLE hides the title and icon but keeps their space in the layout.
                    if (book.isSelfServiceBook()) {
                        if (title != null)
                            title.setVisibility(View.INVISIBLE);
                        ImageView imageView = (ImageView) m_deletePageLayout
                                .findViewById(R.id.editpage_delete_imageview);
                        if (imageView != null)
                            imageView.setVisibility(View.INVISIBLE);
                    }
                }

                m_deletePageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (m_pageview != null
                                && m_pageview.getPageType() == CALPage.PageType.Page) {
                            delete_height = 0;
                            m_deletePageLayout.setVisibility(View.GONE);
                            CALPhotoBookManager.getInstance().getCurrentPhotoBook()
                                    .removePage(m_pageview.getWDPage());

                            // The flag is cleared before leaving delete mode, and the page is
                            // already removed from the book.
                            m_bDeleteMode = false;
                            enterDeleteMode(false);

                            // A failure while notifying is only printed, so the book is still
                            // saved and the edit broadcast still goes out.
                            try {
                                m_activity.notifyDataUpdated();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            CALPhotoBookManager.getInstance().getCurrentPhotoBook().save();
                            CALPhotoBookManager.getInstance().broadcastBookEdited();

                            m_activity.performBackPressedByDone();

                            m_activity.refreshActionBar(false);
                        } else if (m_pageview != null
                                && (m_pageview.getPageType() == CALPage.PageType.CoverFront
                                || m_pageview.getPageType() == CALPage.PageType.CoverRear)) {
                            // On a cover only the image in the current slot is removed; the page
                            // stays and delete mode stays on.
                            CALPhotoSlot ps = m_pageview.getCurrentPhotoSlot();
                            m_pageview.removeImage(ps, null);
                        }
                    }
                });
            }

            if (m_pageview != null) {
                m_pageview.setDeletePageMode(true);

                m_pageview.enableShowAdd(false);
                m_pageview.setCaptionEditable(false);
            }

            updateLayout();
            if (m_pageview != null){
                // The rear cover of a social book keeps its edit menu entries in delete mode;
                // every other page gets them all turned off.
                if(book.isSocialBook() && m_pageview.getPageType() == CALPage.PageType.CoverRear){
                    m_activity.updateEditMenu(m_pageview.getWDPage(), true, true);
                }else{
                    m_activity.updateEditMenu(m_pageview.getWDPage(), false, false, false, false, false, false, false);
                }
            }

        } else {

            setActionType(0);

            // hide delete button if canceling delete a page
            delete_height = 0;

            if (m_pageview != null) {
                m_pageview.setDeletePageMode(false);

                m_pageview.enableShowAdd(true);
                m_pageview.setCaptionEditable(true);
            }

            setTextViewVisibility();

            // The bar is hidden before updateLayout so the layout uses the reset height.
            m_deletePageLayout.setVisibility(View.GONE);
            updateLayout();
            updateMenu();
            refreshHomeIcon(null);
        }

    }

    public boolean onBackPressed() {
        if (null != getActivity()) {
            // An open caption editor gets the back press first; if it does not handle it, it is
            // popped, and the press counts as handled either way.
            if (mEditCaptionFragment != null && mEditCaptionFragment.isAdded()) {
                if (mEditCaptionFragment.onBackPressed()) {
                    return true;
                }
                popEditCaptionFragment();
                return true;
            }
        }
        // False lets the caller handle the back press.
        return false;
    }
}
