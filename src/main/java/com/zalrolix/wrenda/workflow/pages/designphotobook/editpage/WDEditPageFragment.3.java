package com.zalrolix.wrenda.workflow.pages.designphotobook.editpage;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.AmplitudeValueHelper;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.helper.PhotoEditHelperBase;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.WDCaption;
import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDConstants;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDLayoutTemplateManager;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.WDLayoutMenuTabView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDBackgroundColorAndPatternMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDEditMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDEditPhotoMenuView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageBaseFragment;
import com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage.DragAdapter;
import com.zalrolix.wrenda.workflow.pages.designphotobook.viewmodel.EditCaptionViewModel;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;

public class WDEditPageFragment extends WDPageBaseFragment implements WDBackgroundColorAndPatternMenuView.BackgroundColorMenuListener, WDLayoutMenuTabView.OnLayoutChangedListener, WDEditPhotoMenuView.OnPhotoEditListener, ImageTouchView.ImageChangedListener {
    public static final String TAG;

    static final int EDIT_CAPTION_TOP_MARGIN;

    private EditCaptionViewModel mEditCaptionViewModel;
    private DeskRootView m_rootView;
    private boolean isLandscape = false;
    private int heightStatusBar = 0;
    private WDPageView m_pageview;

    private boolean m_bDeleteMode = false;
    private boolean m_bEditPhotoMode = false;     //==false,  代表不是编辑图片的模式；==true,代表是编辑图片的模式。
    private boolean m_bCoverColorMode = false;     // 封面颜色设置菜单

    private LinearLayout m_deletePageLayout;

    private float rootview_width;
    private float rootview_height;

    private float content_width;
    private float content_height;

    private float page_width;
    private float page_height;

    private float delete_height;
    private float delete_height_vertical;

    private float margin_top;
    private float margin_top_bg;

    private FrameLayout mAlphaBgContainer;
    /**
     * Page index used to reload the current page from the book; it stays -1 until assigned.
     */
    private int m_indexAfterSwipe = -1;

    public static float PAGE_TOP_MARGIN_RATIO_PORTRAIT;

    private boolean m_isZoomIn = false;

    private boolean autoShowEditCaption = false;

    private WDEditCaptionFragment mEditCaptionFragment;


    private void doREQUEST_CODE_PAGEVIEW_EDIT_PHOTO(Intent intent, int requestCode) {
        if (intent != null) {
            updatePhotoLastLocation();
            if (m_pageview != null) {
                WDPage page = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(m_indexAfterSwipe);
                // The page switches to its no-caption layout before the page view receives it.
                if (intent.getBooleanExtra("noCaption", false)) {
                    page.changeToNoCaptionLayoutMode();
                }
                // Later checks use the page returned here, not the one passed in.
                WDPage newPage = m_pageview.setWDPage(page);
                // Saved before updateLayout() so the focus border state can be put back
                // afterwards.
                boolean drawFocusBorder = m_pageview.isDrawFocusBorder();
                if (newPage.getLayoutTemplate() != null && newPage.getLayoutTemplate().isHidePhotoSlotBorder()) {
                    m_pageview.invalidate();
                }

                // request code 1007 only needs the caption line breaks refreshed
                if (requestCode != 1007) {
                    updateLayout();
                    if (intent.getBooleanExtra("auto_show_edit_caption", false)) {
                        autoShowEditCaption = true;
                    }
                    if (m_pageview != null) {
                        m_pageview.setIsDrawFocusBorder(drawFocusBorder);
                    }
                } else if (newPage.isSocialMode()) {
                    updateLayout();
                    WDCaption commentsCaption = newPage.getTypedCaption(WDCaptionSlot.CaptionType.Comments);
                    if (commentsCaption != null) {
                        if (commentsCaption.getParent() == null) {
                            commentsCaption.setParent(newPage);
                        }
                        commentsCaption.refreshSocialCommentsLinebreaks(true, null, false);
                    }
                } else {
                    // On other pages under 1007, only the captions the page reports as multi-line
                    // are refreshed.
                    for (WDCaption caption : newPage.getAllCaptions()) {
                        if (newPage.isCaptionMultiLine(caption.getSlotName())) {
                            if (caption.getParent() == null) {
                                caption.setParent(newPage);
                            }
                            caption.refreshSocialCommentsLinebreaks(true, null, true);
                        }
                    }
                }

                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String templateID = extras.getString("templateID", null);
                    if (templateID != null && !templateID.isEmpty()) {
                        WDLayoutTemplate template = WDLayoutTemplateManager.getInstance().getLayoutTemplate(templateID);
                        // A rear cover view holding a plain page gets the book's default back
                        // cover layout instead of the requested one. If that lookup throws, the
                        // requested template is kept.
                        if (m_pageview.getPageType() == WDPage.PageType.CoverRear && page.getPageType() == WDPage.PageType.Page) {
                            try {
                                template = WDLayoutTemplateManager.getInstance().getDefaultBackCoverLayout(WDPhotoBookManager.getInstance().getCurrentPhotoBook().isSquare());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        onLayoutChanged(template);
                    }
                }
            }
        }

        if (m_pageview != null) {
            ImageTouchView selectedImageView = (ImageTouchView) m_pageview.getImageViewByPhotoSlotName(intent.getStringExtra("selectedPhotoSlotName"));
            m_pageview.setM_gesture_imageView(selectedImageView);
            m_pageview.notifyPhotoBookUpdated();
            m_pageview.refresh();
        }
    }

    /**
     * Returns early with no intent, no extras or no page view. Edit info is applied only when both
     * it and a slot name are present and the slot holds a photo.
     */
    private void doREQUEST_CODE_EASIER_EDITING(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null || m_pageview == null) {
            return;
        }

        // A replaced photo goes through the select-photo handling; otherwise the page is reloaded
        // at the current index.
        if (extras.getBoolean("has_replacephoto")) {
            doREQUEST_CODE_EDITOR_SELECT_PHOTO(intent);
        } else {
            WDPage page = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(m_indexAfterSwipe);
            m_pageview.setWDPage(page);
        }

        PhotoEditHelperBase.ImageMeta editInfo = (PhotoEditHelperBase.ImageMeta) extras.getParcelable("photoeditinfo");
        String slotName = extras.getString("slot_name");
        if (editInfo != null && !TextUtils.isEmpty(slotName)) {
            WDPhoto photo = m_pageview.getWDPage().getPhoto(slotName);
            if (photo != null) {
                photo.setImageEdited(true);
                photo.setEditInfo(editInfo);
            }
        }
        m_pageview.refresh();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        int actionType = getActionType();
        // Cleared first so repeated calls do not stack items. Only action types 0 to 6 get the
        // live chat item.
        menu.clear();
        if (actionType == 0 || actionType == 1 || actionType == 2 || actionType == 3
                || actionType == 4 || actionType == 5 || actionType == 6) {
            super.addLiveChatToOptionMenu(menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // the caption editor handles the menu while it is shown
        if (mEditCaptionFragment != null && mEditCaptionFragment.isAdded()) {
            return super.onOptionsItemSelected(item);
        }

        int actionType = getActionType();
        // Both the Done item and the Up button count as done.
        boolean isDone = item.getItemId() == R.string.orderconfirm_done || item.getItemId() == android.R.id.home;
        // Action type 1 leaves on done without saving, logging or clearing the dirty flag.
        if (actionType == 1) {
            if (isDone) {
                m_activity.performBackPressedByDone();
                refreshHomeIcon(null);
                return true;
            }
            // 10001 is the live chat menu item
            if (item.getItemId() == 10001) {
                super.startLiveChatActivity("WDEditPageFragment");
            }
        } else if (actionType == 0 || actionType == 2 || actionType == 3 || actionType == 4
                || actionType == 5 || actionType == 6) {
            if (isDone) {
                if (actionType == 0) {
                    AmplitudeValueHelper.editPageScreenDoneButtonTapped();
                }
                if (WDPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
                    WDPhotoBookManager.getInstance().getCurrentPhotoBook().save();
                }
                if (m_pageview != null && m_pageview.getWDPage() != null) {
                    WDPage.LayoutMode layoutMode = m_pageview.getWDPage().getLayout();
                    // Any layout other than ModeDefault or ModeDefaultCP is logged as "Fill".
                    if (layoutMode != WDPage.LayoutMode.ModeDefault && layoutMode != WDPage.LayoutMode.ModeDefaultCP) {
                        AmplitudeValueHelper.editPageScreenCustomizationConfirmed("Fill");
                    } else {
                        AmplitudeValueHelper.editPageScreenCustomizationConfirmed("Fit");
                    }
                }
                // The book was just saved, so the dirty flag is cleared before the back step runs.
                m_activity.setDirty(false);
                m_activity.performBackPressedByDone();
                // Action type 0 keeps its home icon as it is.
                if (getActionType() != 0) {
                    refreshHomeIcon(null);
                }
                return true;
            }
            if (item.getItemId() == 10001) {
                super.startLiveChatActivity("WDEditPageFragment");
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        setLogoAndProfileAnchorView(getView());
        updateMenu();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // group 2 holds the rear cover logo / profile items
        if (item.getGroupId() == 2) {
            if (m_pageview == null) {
                return super.onContextItemSelected(item);
            }
            int itemId = item.getItemId();
            if (WDConstants.MenuType.MENU_REAR_LOGO_SHOW.ordinal() == itemId) {
                Log.d(TAG, "onContextItemSelected--->==========MENU_REAR_LOGO_SHOW");
                m_pageview.doShowLogo(true);
                return true;
            }
            if (WDConstants.MenuType.MENU_REAR_LOGO_HIDE.ordinal() == itemId) {
                Log.d(TAG, "onContextItemSelected--->========MENU_REAR_LOGO_HIDE");
                m_pageview.doShowLogo(false);
                return true;
            }
            if (WDConstants.MenuType.MENU_REAR_PROFILE_SHOW.ordinal() == itemId) {
                Log.d(TAG, "onContextItemSelected--->=========MENU_REAR_PROFILE_SHOW");
                m_pageview.doShowProfile(true);
                return true;
            }
            if (WDConstants.MenuType.MENU_REAR_PROFILE_HIDE.ordinal() == itemId) {
                Log.d(TAG, "onContextItemSelected--->=============MENU_REAR_PROFILE_HIDE");
                m_pageview.doShowProfile(false);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
        if (m_pageview == null) {
            Log.e(TAG, "onClickLogo--->m_pageview==null!");
            return;
        }
        WDPage page = m_pageview.getWDPage();
        if (page == null) {
            Log.e(TAG, "onClickLogo--->page==null!");
            return;
        }
        if (page.getPageType() != WDPage.PageType.CoverRear) {
            return;
        }

        // The view tag must be a MenuType; it picks the single item added, and only on the rear
        // cover.
        WDConstants.MenuType menuType = (WDConstants.MenuType) view.getTag();
        if (menuType == null) {
            return;
        }

        String title = FPLocalize.getString(R.string.TXT_MENU_SHOWLOGO);
        if (WDConstants.MenuType.MENU_REAR_LOGO_SHOW == menuType) {
            title = FPLocalize.getString(R.string.TXT_MENU_SHOWLOGO);
        } else if (WDConstants.MenuType.MENU_REAR_LOGO_HIDE == menuType) {
            title = FPLocalize.getString(R.string.TXT_MENU_HIDELOGO);
        } else if (WDConstants.MenuType.MENU_REAR_PROFILE_SHOW == menuType) {
            title = FPLocalize.getString(R.string.EDIT_PAGE_MENU_TEXT_ADDPROFILEPHOTO);
        } else if (WDConstants.MenuType.MENU_REAR_PROFILE_HIDE == menuType) {
            title = FPLocalize.getString(R.string.EDIT_PAGE_MENU_TEXT_REMOVEPROFILEPHOTO);
        }
        // Group 2 with the enum ordinal as id is how onContextItemSelected maps the choice back.
        menu.add(2, menuType.ordinal(), 0, title);
        super.onCreateContextMenu(menu, view, info);
    }

    public boolean getDeleteMode() {
        return m_bDeleteMode;
    }

    public boolean getEditPhotoMode() {
        return m_bEditPhotoMode;
    }

    public boolean getCoverColorMode() {
        return m_bCoverColorMode;
    }

    /**
     * Order matters: updateLayoutValues() sets the sizes the next two steps read, and
     * updateEditCaptionHeight() reads the top margin that updateEditCaptionMargin() has just
     * written to the same layout params.
     */
    public void updateLayout() {
        updateLayoutValues();
        updateSwipeView();
        updateEditCaptionMargin();
        updateEditCaptionHeight();

        zoomPageView(m_isZoomIn);

        if (m_pageview != null && m_activity != null) {
            m_activity.resetEditMenu(m_pageview.getWDPage());
        }

    }

    /**
     * In landscape the caption editor takes the full root height. In portrait it takes what is
     * left below its top margin, so a root of 2000 with a margin of 1200 gives 800.
     */
    private void updateEditCaptionHeight() {
        int height = mAlphaBgContainer.getLayoutParams().height;
        ViewGroup editCaptionContainer = (ViewGroup) m_rootView.findViewById(R.id.container_edit_caption);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) editCaptionContainer.getLayoutParams();

        if (isLandscape()) {
            mEditCaptionViewModel.getCaptionContainerHeight().setValue((int) rootview_height);
        } else {
            mEditCaptionViewModel.getCaptionContainerHeight().setValue((int) (rootview_height - layoutParams.topMargin));
        }

        editCaptionContainer.setLayoutParams(layoutParams);
    }

    /**
     * update the top margin based on the bg height
     */
    private void updateEditCaptionMargin() {

        ViewGroup.LayoutParams layoutParams = mAlphaBgContainer.getLayoutParams();
        int height = layoutParams.height;

        int topMargin = (int) (margin_top_bg + height);
        ViewGroup editCaptionContainer = (ViewGroup) m_rootView.findViewById(R.id.container_edit_caption);
        ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) editCaptionContainer.getLayoutParams();
        if (isLandscape()) {
            layoutParams1.topMargin = 0;
        } else {
            layoutParams1.topMargin = (int) (topMargin + page_height * 1.0425f +  EDIT_CAPTION_TOP_MARGIN);
        }

        editCaptionContainer.setLayoutParams(layoutParams1);
    }


    /**
     * 更新布局相关的参数
     */
    private void updateLayoutValues() {
        //页面中有两个参数需要更改page_width、page_height
        int nEditMenuHeight = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), WDEditMenuView.ViewHeight_DIP);
        if (m_activity != null) {
            nEditMenuHeight = m_activity.getEditMenuHeight();
        }

        if (m_context == null) {
            return;
        }

        if (m_rootView == null) {
            Log.e(TAG, "updateLayoutValues: root view is null");
            return;
        }


        // Before the root view is measured its size is 0, and every stored value keeps its
        // previous content.
        if (m_rootView.getWidth() <= 0 || m_rootView.getHeight() <= 0) {
        } else {
            rootview_width = m_rootView.getWidth();
            rootview_height = m_rootView.getHeight();

            content_width = rootview_width;
            content_height = 0;
            page_width = 0;
            page_height = 0;

            margin_top = 0;

            //get the status bar height
            if (heightStatusBar <= 0)
                heightStatusBar = CommonUtils.getStatusHeight(getActivity());

            PurpleRainApp.setHeightStatusBar(heightStatusBar);
            WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();

            boolean isShowDeleteView = false;
            int currentPage = getCurPageIndex();

            // Without a current book this returns after content and page sizes were already reset
            // to 0.
            if(photoBook == null)
                return;

            int currentPageNum = photoBook.getAllUIPageCount();
            // At or below the minimum page count, the delete bar shows only when (page view exists
            // and is the front cover) or the current index is 0. The && binds tighter than ||, so
            // index 0 alone is enough.
            if(currentPageNum <= DeveloperPreferences.pageMinNum()) {
                if(m_pageview != null && m_pageview.getPageType() == WDPage.PageType.CoverFront || currentPage == 0) {
                    isShowDeleteView = true;
                }
            }else{
                isShowDeleteView = true;
            }

            float page_ratio = getPageRatio(photoBook.getDimensionVersion());
            //check it is landscape mode or portrait mode
            if (rootview_width > rootview_height) {
                // In landscape the edit menu height falls back to the dip constant unless the menu
                // manager's current type is 1.
                if (getActivity() instanceof WDDesignPhotoBookActivity && ((WDDesignPhotoBookActivity) getActivity()).getMenuManager().getCurMenuType() != 1) {
                    nEditMenuHeight = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), WDEditMenuView.ViewHeight_DIP);
                }
                float removeHeight = isShowDeleteView ? delete_height : 0;
                // Landscape takes the edit menu and the delete bar out of the height. For example,
                // root 1200, menu 200 and bar 100 give content 900, margin_top about 51.4,
                // page_height about 797.3, and with ratio 1.0 page_width is the same.
                content_height = rootview_height - nEditMenuHeight - removeHeight;

                margin_top = 0.057077624f * content_height;

                page_height = content_height - 2 * margin_top;
                page_width = page_height / page_ratio;

                DimensionHelper.getInstance().updateBGValue(photoBook.isSquare(), (int)page_width);

                if(photoBook.isSquare()) {
                    // This scales the cover background's top offset to the page width; square
                    // books measure it against the spine slot width less 1 px.
                    float scale = (page_width - 1) / DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE ;
                    margin_top_bg = margin_top - DragAdapter.COVER_BG_FRONT_SPINE_TOPMARGIN_SQUARE * scale;
                } else {
                    float scale = (page_width) / DragAdapter.COVER_BG_FRONT_SLOTWIDTH ;
                    margin_top_bg = margin_top - DragAdapter.COVER_BG_FRONT_TOPMARGIN * scale;
                }

                if (isShowDeleteView) {
                    // the delete bar sits right below the content area
                    FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) m_deletePageLayout.getLayoutParams();

                    Log.d(TAG,"updateLayoutValues--->height of content_height = ("+content_height+")");
                    Log.d(TAG,"updateLayoutValues--->height of page_height = ("+page_height+")");
                    Log.d(TAG,"updateLayoutValues--->height of margin_top = ("+margin_top+")");
                    Log.d(TAG,"updateLayoutValues--->top margin = ("+(int)content_height+")");

                    // The delete bar sits 3 px below the content area.
                    param.setMargins(0, (int) (content_height + 3), 0, 0);
                    param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    m_deletePageLayout.setLayoutParams(param);
                }
            } else {
                // Portrait does not subtract the delete bar here; its place is worked out below
                // from the free space.
                content_height = rootview_height - nEditMenuHeight;

                // Width is the root width minus twice the scaled side margin, then minus 30 dip.
                // Square books keep 93% of that, and PAD_3x4 devices lose another 150 dip.
                page_width = rootview_width - content_height * PAGE_TOP_MARGIN_RATIO_PORTRAIT * 2;

                int slotWidth = Utils.dipToPixels(30);
                page_width = page_width - slotWidth;
                if(photoBook.isSquare()) {
                    page_width = page_width * 0.93f;
                    if(CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4) {
                        page_width = page_width - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 150.0f);
                    }
                }

                // For example, page_width 900 with page_ratio 1.25 gives page_height 1125.
                page_height = page_width * page_ratio;

                margin_top = 0.054421768f * content_height;

                DimensionHelper.getInstance().updateBGValue(photoBook.isSquare(), (int)page_width);
                // This scale uses the front cover slot width and feeds only the cover-page delete
                // bar position. margin_top_bg below uses the spine values.
                float scale = (page_width) / DragAdapter.COVER_BG_FRONT_SLOTWIDTH;
                if(photoBook.isSquare()) {
                    margin_top_bg = margin_top - DragAdapter.COVER_BG_FRONT_SPINE_TOPMARGIN_SQUARE * ((page_width - 1) / DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE);
                } else {
                    margin_top_bg = margin_top - DragAdapter.COVER_BG_FRONT_SPINE_TOPMARGIN * ((page_width - 1) / DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH);
                }

                float nheight_remove_page = delete_height_vertical;
                // A zero delete_height_vertical leaves the delete bar where it is.
                if(!isShowDeleteView) {
                    nheight_remove_page = 0;
                }else  if(isShowDeleteView && nheight_remove_page > 0){
                    float pageHeight = 0;
                    float topMargin = 0;
                    // Page 0 places the bar under the scaled front cover background. Other pages
                    // use the page height grown by 1.0425 and margin_top_bg.
                    if(currentPage == 0) {
                        float horioffset = DragAdapter.COVER_BG_FRONT_HEIGHT  * scale;
                        pageHeight = (int) (horioffset);
                        float offsetY = DragAdapter.COVER_BG_FRONT_TOPMARGIN * scale;
                        topMargin  = CommonUtils.mathRound2Int(margin_top - offsetY);
                    }else{
                        pageHeight = (int) (page_height * 1.0425f);
                        topMargin = CommonUtils.mathRound2Int(margin_top_bg);
                    }

                    // center the delete bar in the space left below the page
                    double center_add=(rootview_height - pageHeight - topMargin - nEditMenuHeight - nheight_remove_page) / 2.0;
                    // The bar's top is the bottom of the page background plus half the free space.
                    // For example, root 2000, page 1000, top 100, menu 300 and bar 100 leave 500
                    // free, so the top margin is 1100 + 250 = 1350.
                    int margin_top_add = (int) (pageHeight + topMargin + 0);

                    FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) m_deletePageLayout.getLayoutParams();
                    Log.d(TAG,"updateLayoutValues--->top margin of delete page = ("+margin_top_add+")");
                    Log.d(TAG,"updateLayoutValues--->center_add of delete page = ("+(int)center_add+")");
                    Log.d(TAG,"updateLayoutValues--->nheight_remove_page = ("+(int)nheight_remove_page+")");
                    param.setMargins(0, (int) (margin_top_add + ( nheight_remove_page == 0 ? 0 : center_add)), 0, 0);
                    param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    m_deletePageLayout.setLayoutParams(param);
                }
            }

        }
    }

}
