package com.zalrolix.wrenda.workflow.pages.designphotobook.editpage;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Size;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.PopupMenu;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.WDConstants;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.WDLayoutMenuTabView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDBackgroundColorAndPatternMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDEditMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDEditPhotoMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundBase;
import com.zalrolix.wrenda.workflow.pages.changelayout.WDChangeLayoutActivity;
import com.zalrolix.wrenda.workflow.pages.changelayout.WDPageViewSlotProvider;
import com.zalrolix.wrenda.workflow.pages.changelayout.WDSelectCoverActivity;
import com.zalrolix.wrenda.workflow.pages.changelayout.WDSelectShapeActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.UndoRedoManager;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageBaseFragment;
import com.zalrolix.wrenda.workflow.pages.designphotobook.viewmodel.EditCaptionViewModel;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;

/**
 * Edit screen for one photobook page. The page view can be in one of several modes (cover color,
 * edit photo, delete, caption editing), and each mode changes how touches reach the page and which
 * menu the activity shows.
 */
public class WDEditPageFragment extends WDPageBaseFragment
        implements WDBackgroundColorAndPatternMenuView.BackgroundColorMenuListener, WDLayoutMenuTabView.OnLayoutChangedListener, WDEditPhotoMenuView.OnPhotoEditListener, ImageTouchView.ImageChangedListener {

    public static final String TAG;

    // This is used for define the top margin of edit caption fragment.
    // The distance between the bottom of mAlphaBgContainer and the container top
    // of Edit Caption Fragment.
    static final int EDIT_CAPTION_TOP_MARGIN;

    private float content_height;
    private float margin_top_bg;

    private WDPageView m_pageview;

    private WDPage m_page_original;
    private WDBackgroundBase m_coverbg_original;

    private EditPageScrollView mScrollView;
    private FrameLayout mAlphaBgContainer;
    private float page_height;
    private FrameLayout mContainerEditCaptionMenu;
    private DeskRootView mContentView;

    private EditCaptionViewModel mEditCaptionViewModel;
    private WDEditCaptionFragment mEditCaptionFragment;
    private DeskRootView m_rootView;
    private WDPageView mFakePageView;

    private View.OnTouchListener onTouchListener;
    private boolean m_bDeleteMode = false;
    private boolean m_bEditPhotoMode = false;
    private boolean m_bCoverColorMode = false;
    /**
     * Stays -1 until the page the editor opened on is set, and is compared in backFromEditPage.
     */
    private int mInitPageIndex = -1;
    private boolean isChangingToEditCatpion = false;


    public void onClickFont(final String subtype) {
        WDPhotoBook photobook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (photobook == null || m_pageview == null || m_pageview.getWDPage() == null)
            return;
        WDPage page = m_pageview.getWDPage();
        // Only the front cover, and the rear cover's dedication, edit text inline. Every other
        // case opens the text editor activity.
        if (page.isCoverFront() || (page.isCoverRear() && TextUtils.equals(subtype, "dedication"))) {
            if (!isEditingCaption()) {
                // Stays true until the posted runnable below clears it, so other code can tell the
                // inline caption editor is still being set up.
                isChangingToEditCatpion = true;
                enterSpineAndTextEditMode(true);
                m_pageview.setIsEditingCaption(true);

                setSpineAndTextFocusBorder(subtype);


                if (getActivity() == null || mEditCaptionViewModel == null) {
                    return;
                }


                // Example: with margin_top_bg 100 and a container height of 50, the area above the
                // page is 150 px. It is cast to int, so fractions are dropped.
                int captionTopHasBeenOccupied = (int) (margin_top_bg + mAlphaBgContainer.getLayoutParams().height);
                // Available height below the page, including the original caption menu height
                int editCaptionFragmentHeight = (int) (content_height + CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), WDEditMenuView.ViewHeight_DIP * 2) - (captionTopHasBeenOccupied + page_height * 1.0425f + EDIT_CAPTION_TOP_MARGIN));

                if (m_pageview != null && m_pageview.getWDPage() != null) {
                    mEditCaptionViewModel.getPage().setValue(m_pageview.getWDPage());
                }

                mEditCaptionFragment = WDEditCaptionFragment.newInstance(editCaptionFragmentHeight, subtype, new Size(m_pageview.getPageWidth(), m_pageview.getPageHeight()));
                try {
                    // Put on the back stack so Back pops the caption editor off this fragment. A
                    // failed commit is only printed, and the menus below still switch.
                    getChildFragmentManager().beginTransaction().replace(R.id.container_edit_caption, mEditCaptionFragment).addToBackStack(null).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                m_activity.showEditMenu(false, null);
                if (mContainerEditCaptionMenu != null) {
                    mContainerEditCaptionMenu.setVisibility(View.VISIBLE);
                }
                // runOnUiThread runs at once when already on the main thread. Both page views lose
                // touch here so gestures cannot edit the page while the caption editor is open.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setHideImageAndText();
                        m_rootView.requestLayout();
                        m_rootView.invalidate();
                        if (mScrollView != null) {
                            mScrollView.setShouldScroll(true);

                        }

                        isChangingToEditCatpion = false;
                        if (m_pageview != null) {
                            m_pageview.forbidAllTouch(true);
                        }
                        if (mFakePageView != null) {
                            mFakePageView.forbidAllTouch(true);
                        }
                    }
                });
            }
            return;
        }


        // Posted to the current thread's looper. The activity and page are checked again when it
        // runs, since either may be gone by then.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(getActivity()==null){
                    Log.e(TAG, "run: getActivity() == null");
                    return;
                }
                if (m_pageview == null || m_pageview.getWDPage() == null) {
                    Log.e(TAG, "page is null");
                    return;
                }
                // A rear cover without captions has nothing to edit, so the editor is not opened.
                if (m_pageview.getWDPage().isCoverRear() && (m_pageview.getWDPage().getAllCaptions() == null || m_pageview.getWDPage().getAllCaptions().isEmpty())) {
                    Log.e(TAG, "no caption");
                    return;
                }

                Intent intent = new Intent(getActivity(), WDEditTextActivity.class);
                // if the page type is Page, set it to caption layout mode
                if (m_pageview.getWDPage().getPageType() == WDPage.PageType.Page) {
                    m_pageview.getWDPage().changeToCaptionLayoutMode();
                }

                intent.putExtra("page_index", m_pageview.getPageIndex());
                intent.putExtra("page_width", m_pageview.getPageWidth());
                intent.putExtra("page_Height", m_pageview.getPageHeight());
                intent.putExtra("socialcaption_comments_maxline", m_pageview.getSocialCaptionCommentsMaxLineCount());

                intent.putExtra("socialcaption_comments_fontsize", m_pageview.getSocialCaptionCommentsFontSize());

                preparePageViewSizeForTextEditor(intent);

                // The edited text comes back under request code 1007.
                getActivity().startActivityForResult(intent, 1007);
                getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
                setHideImageAndText();
            }
        });
    }

    /**
     * An inner page with no photo or caption yet opens the layout chooser with changlayout false.
     * Every other page passes true.
     */
    @Override
    public void onClickLayout() {
        if (m_pageview != null && m_pageview.getWDPage() != null &&
                m_pageview.getWDPage().isInnerPage() && !m_pageview.getWDPage().hasPhotoOrCaptionAdded()) {
            _onClickLayout(false);
        } else {
            _onClickLayout(true);
        }
    }

    private void _onClickLayout(boolean bChangeLayout) {
        if (m_pageview == null) {
            Log.e(TAG, "_onClickLayout: m_pageview == null");
            return;
        }
        try {
            if (m_pageview.getPageType() == WDPage.PageType.CoverFront || m_pageview.getPageType() == WDPage.PageType.CoverRear) {
                // Covers do not change layout: select a cover instead.
                if (m_pageview.getWDPage().hasPhotoOrCaptionAdded() && !m_pageview.getWDPage().getLayoutTemplate().isTextOnlyTemplate()) {
                    Intent intent = new Intent(getActivity(), WDSelectCoverActivity.class);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra("page_index", m_pageview.getPageIndex());
                    intent.putExtra("FROM_CHANGE_LAYOUT", true);
                    getActivity().startActivityForResult(intent, 1006);
                    getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);

                } else {
                    if (m_activity != null) {
                        m_activity.doPopupSelectPhotoPicker(m_pageview.getWDPage());
                    }
                }
            } else {
                // change layout
                updatePhotoLastLocation();

                WDPageViewSlotProvider.instance().InitPageViewProvider(m_pageview.getWDPage(),
                        m_pageview.getPageIndex());

                Intent intent = new Intent(getActivity(), WDChangeLayoutActivity.class);
                // add half screen flag
                intent.putExtra("halfscreenmode", true);
                intent.putExtra("singlemode", false);
                intent.putExtra("page_index", m_pageview
                        .getPageIndex());
                intent.putExtra("latestAlbum", mLatestAlbum);
                intent.putExtra("latestSource", mLatestSource);
                intent.putExtra("changlayout", bChangeLayout);
                getActivity().startActivityForResult(intent,
                        1003);
                getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
            }
            setHideImageAndText();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClickDelete() {
        if (m_pageview == null) {
            Log.e(TAG, "onClickDelete--->m_pageview==null!");
            return;
        }
        enterDeleteMode(true);
        setHideImageAndText();
    }

    @Override
    public void onClickLogo() {
        if (m_pageview == null) {
            Log.e(TAG, "onClickLogo--->m_pageview==null!");
            return;
        }
        final WDPage page = m_pageview.getWDPage();
        if (page == null) {
            Log.e(TAG, "onClickLogo--->page==null!");
            return;
        }

        // The menu offers the opposite of the current state, so its single item always toggles the
        // logo.
        final WDConstants.MenuType type = page.isLogoShown() ? WDConstants.MenuType.MENU_REAR_LOGO_HIDE : WDConstants.MenuType.MENU_REAR_LOGO_SHOW;

        // Records on the root view which menu is open.
        m_rootView.setTag(type);

        View anchor;
        if (WDPhotoBookManager.getInstance().getCurrentPhotoBook().isSocialBook()) {
            anchor = getView().findViewById(R.id.logo_anchor_view);
        } else {
            anchor = getView().findViewById(R.id.logo_anchor_center_view);
        }
        if (anchor == null) {
            return;
        }
        PopupMenu popup = new PopupMenu(getActivity(), anchor);
        popup.setGravity(Gravity.TOP | Gravity.START);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Reloads the back cover config from developer preferences before toggling, so the
                // toggle uses the current setting.
                page.setBackCoverConfig(DeveloperPreferences.getBackCoverPreference());
                m_pageview.doShowLogo(!page.isLogoShown());
                return false;
            }
        });

        String title = "";
        if (WDConstants.MenuType.MENU_REAR_LOGO_SHOW == type) {
            title = FPLocalize.getString(R.string.TXT_MENU_SHOWLOGO);
        } else if (WDConstants.MenuType.MENU_REAR_LOGO_HIDE == type) {
            title = FPLocalize.getString(R.string.TXT_MENU_HIDELOGO);
        } else if (WDConstants.MenuType.MENU_REAR_PROFILE_SHOW == type) {
            title = FPLocalize.getString(R.string.EDIT_PAGE_MENU_TEXT_ADDPROFILEPHOTO);
        } else if (WDConstants.MenuType.MENU_REAR_PROFILE_HIDE == type) {
            title = FPLocalize.getString(R.string.EDIT_PAGE_MENU_TEXT_REMOVEPROFILEPHOTO);
        }
        popup.getMenu().add(title);
        popup.show();
    }

    @Override
    public void onClickProfile() {
        if (m_pageview == null) {
            Log.e(TAG, "onClickProfile--->m_pageview==null!");
            return;
        }
        final WDPage page = m_pageview.getWDPage();
        if (page == null) {
            Log.e(TAG, "onClickProfile--->page==null!");
            return;
        }

        // Same toggle pattern as the logo menu, applied to the profile photo.
        final WDConstants.MenuType type = page.isProfilePhotoShown() ? WDConstants.MenuType.MENU_REAR_PROFILE_HIDE : WDConstants.MenuType.MENU_REAR_PROFILE_SHOW;

        m_rootView.setTag(type);

        View anchor;
        anchor = getView().findViewById(R.id.profile_anchor_view);

        if (anchor == null) {
            return;
        }
        PopupMenu popup = new PopupMenu(getActivity(), anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                m_pageview.doShowProfile(!page.isProfilePhotoShown());
                return false;
            }
        });

        String title = "";
        if (WDConstants.MenuType.MENU_REAR_LOGO_SHOW == type) {
            title = FPLocalize.getString(R.string.TXT_MENU_SHOWLOGO);
        } else if (WDConstants.MenuType.MENU_REAR_LOGO_HIDE == type) {
            title = FPLocalize.getString(R.string.TXT_MENU_HIDELOGO);
        } else if (WDConstants.MenuType.MENU_REAR_PROFILE_SHOW == type) {
            title = FPLocalize.getString(R.string.EDIT_PAGE_MENU_TEXT_ADDPROFILEPHOTO);
        } else if (WDConstants.MenuType.MENU_REAR_PROFILE_HIDE == type) {
            title = FPLocalize.getString(R.string.EDIT_PAGE_MENU_TEXT_REMOVEPROFILEPHOTO);
        }
        popup.getMenu().add(title);
        popup.show();
    }

    /**
     * Opens shape selection under request 1006, the same code the cover selection uses.
     */
    @Override
    public void onClickChangeShape() {
        if (null == m_pageview) {
            return;
        }
        Intent intent = new Intent(m_context, WDSelectShapeActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The index comes from the photobook's own lookup of the page object, not from the page
        // view.
        int pageIndex = WDPhotoBookManager.getInstance().getCurrentPhotoBook()
                .getPageIndex(m_pageview.getWDPage());
        intent.putExtra("page_index", pageIndex);
        intent.putExtra("jumptoeditpage", true);
        intent.putExtra("FROM_CHANGE_LAYOUT", true);
        m_context.startActivityForResult(intent,
                1006);
        m_context.overridePendingTransition(R.anim.slide_in_down,
                R.anim.no_animation);
    }

    /**
     * Action type 6 is used for inner pages and 5 for covers; leaving the mode resets it to 0.
     * While the mode is on, gestures and page touch are off.
     */
    public void enterCoverColorMode(boolean bEnable) {
        m_bCoverColorMode = bEnable;
        WDPhotoBook photobook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (bEnable) {

            if (m_pageview != null && m_pageview.getPageType() == WDPage.PageType.CoverFront
                    && m_pageview.isMultiPhotoSlot()) {
                // A front cover with several photo slots saves its original data so it can be
                // reset.
                prepareOriginalDataForReset();
            }
            // backup background
            if (m_pageview != null) {
                // Keeps the background from before this mode began.
                m_coverbg_original = m_pageview.getWDPage().getBgObj();
            }
            if (m_coverbg_original != null)
                Log.i("ThemePatternColor", "WDEditPageFragment enterCoverColorMode : " + m_coverbg_original.getColorName());

            if (m_pageview != null && m_pageview.getPageType() == WDPage.PageType.Page) {
                setActionType(6);
            } else {
                setActionType(5);
            }
            if (m_activity != null) {
                m_activity.showCoverColorMenu(true, null == m_pageview ? m_page_original : m_pageview.getWDPage(),
                        (null != photobook && photobook.isSquare()));
            }

            // a touch on the content leaves the cover color mode
            mContentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The first touch on the content leaves the mode. Returning false lets the
                    // event go on to other handlers.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        enterCoverColorMode(false);
                    }
                    return false;
                }
            });
        } else {
            setActionType(0);
            if (m_activity != null) {
                m_activity.showCoverColorMenu(false, null == m_pageview ? m_page_original : m_pageview.getWDPage(),
                        (null != photobook && photobook.isSquare()));
                if (m_pageview != null) {
                    m_activity.showEditMenu(true, m_pageview.getWDPage());
                }
                // Leaving the mode clears the activity's dirty flag.
                m_activity.setDirty(false);
            }
            if (mContentView != null) {
                // Restores the content touch handler that was replaced when the mode began.
                mContentView.setOnTouchListener(onTouchListener);
            }
            if (m_pageview != null) {
                m_pageview.invalidate();
            }
        }

        // Runs on both enter and exit, driven by the flag set at the top.
        updateGesture(!m_bCoverColorMode);
        if (m_pageview != null)
            m_pageview.enableTouch(!m_bCoverColorMode);
    }

    /**
     * Cover color mode is always left first. After that, the call does nothing while delete mode
     * is on.
     */
    public void enterEditPhotoMode(boolean bEnable) {
        if (m_bCoverColorMode) {
            enterCoverColorMode(false);
        }

        if (m_bDeleteMode) {
            return;
        }

        m_bEditPhotoMode = bEnable;
        if (m_bEditPhotoMode) {
            if (m_pageview != null && m_pageview.getPageType() == WDPage.PageType.CoverFront
                    && m_pageview.isMultiPhotoSlot()) {
                prepareOriginalDataForReset();
            }
            // Action type 4 marks photo editing.
            setActionType(4);
            if (m_activity != null) {
                m_activity.showEditPhotoMenu(true);
            }
            // With no handler on the content, touches go straight to the page view for crop and
            // orientation.
            mContentView.setOnTouchListener(null);
            if (m_pageview != null) {
                m_pageview.enterCropOrientationMode();
                m_pageview.enableTouch(true);
                m_pageview.enablePhotoEdit(true);
                m_pageview.enableDoubleTap(true);
                m_pageview.enableLongTap(true);

                m_pageview.enableSwipe(true);
            }
            if (getImageTouchView() != null) {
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
            mContentView.setOnTouchListener(onTouchListener);
            if (m_pageview != null) {
                m_pageview.exitCropOrientationMode();
                m_pageview.enableTouch(true);
                m_pageview.enablePhotoEdit(true);
                m_pageview.enableDoubleTap(true);
                // On exit, long tap and swipe are turned off again. Touch, photo edit and double
                // tap stay on.
                m_pageview.enableLongTap(false);

                m_pageview.enableSwipe(false);
                m_pageview.invalidate();
            }
            if (getImageTouchView() != null) {
                // The image change listener is registered in both branches, so image changes are
                // reported either way.
                getImageTouchView().setImageChangeListener(this);
            }
        }

        updateOrientationLayout();
    }

    /**
     * Returns false, with no other effect, when there is no activity or page view.
     */
    public boolean backFromEditPage(boolean selectAutoFillOption) {
        if (m_activity == null || m_pageview == null) {
            return false;
        }

        // Changes are recorded for undo unless the auto-fill option was chosen.
        if (!selectAutoFillOption) {
            UndoRedoManager.INSTANCE.bookHasChanged(getCurPageIndex());
        }
        prepareOriginalDataForReset();

        // -1 when still on the page the editor was opened with
        if (m_pageview.getPageIndex() == mInitPageIndex) {
            m_activity.dismissEditPageFragment(-1);
        } else {
            m_activity.dismissEditPageFragment(m_pageview.getPageIndex());
        }
        return true;
    }
}
