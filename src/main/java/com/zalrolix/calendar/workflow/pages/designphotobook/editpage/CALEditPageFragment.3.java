package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALPhotoEditHelperBase;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundColorAndPatternMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALEditPhotoMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.CALLayoutMenuTabView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.viewmodel.CALEditCaptionViewModel;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;

/**
 * Description：Edit page fragment
 */


public class CALEditPageFragment extends CALPageBaseFragment
        implements CALBackgroundColorAndPatternMenuView.BackgroundColorMenuListener,
        CALLayoutMenuTabView.OnLayoutChangedListener, CALEditPhotoMenuView.OnPhotoEditListener,
        CALImageTouchView.ImageChangedListener
{
    public static final String TAG;

    private CALPageView m_pageview;

    private boolean isLandscape = false;
    private boolean m_bDeleteMode = false;
    private boolean m_bEditPhotoMode = false;
    private boolean m_bCoverColorMode = false;


    /**
     * Index of the current page after swiping
     */
    private int m_indexAfterSwipe = -1;
    private boolean m_isZoomIn = false;
    static final int EDIT_CAPTION_TOP_MARGIN;
    private CALDeskRootView m_rootView;
    private float page_height;
    private float rootview_height;
    private float margin_top_bg;
    private FrameLayout mAlphaBgContainer;
    private boolean autoShowEditCaption = false;
    private CALEditCaptionFragment mEditCaptionFragment;
    private CALEditCaptionViewModel mEditCaptionViewModel;

    private void doREQUEST_CODE_PAGEVIEW_EDIT_PHOTO(Intent data, int request) {
        if (data != null) {
            updatePhotoLastLocation();

            if (m_pageview != null) {

                CALPage page = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(m_indexAfterSwipe);

                boolean hasCaption = !data.getBooleanExtra("noCaption",false);
                if(!hasCaption){
                    // This must run before setWDPage so the page view is built from the no-caption
                    // layout.
                    page.changeToNoCaptionLayoutMode();
                }
                CALPage curPage = m_pageview.setWDPage(page);

                // Saved here so the focus border state can be restored after updateLayout.
                boolean b_drawFocusBorder = m_pageview.isDrawFocusBorder();

                // Templates that hide photo slot borders need a redraw so the refreshed page shows
                // without them.
                if(curPage.getLayoutTemplate()!=null && curPage.getLayoutTemplate().isHidePhotoSlotBorder())
                    m_pageview.invalidate();

                // Request 1007 skips the full relayout. Social pages relayout and re-wrap only the
                // comments caption, and other pages re-wrap each multi-line caption.
                if ( request != 1007 ) {

                    this.updateLayout();

                    // This only sets the flag. The method never clears it.
                    if(data.getBooleanExtra("auto_show_edit_caption",false)){
                        autoShowEditCaption = true;
                    }

                    if ( m_pageview != null )
                        m_pageview.setIsDrawFocusBorder( b_drawFocusBorder );

                }else if ( curPage.isSocialMode() ){
                    // sync comments Linebreaks
                    this.updateLayout();

                    CALCaption comments = curPage.getTypedCaption(CALCaptionSlot.CaptionType.Comments);
                    if( comments != null ){
                        // Captions without a parent are attached to the page before their line
                        // breaks are refreshed.
                        if( comments.getParent() == null ){
                            comments.setParent(curPage);
                        }
                        comments.refreshSocialCommentsLinebreaks( true,null,false);
                    }
                }else{

                    for (CALCaption caption : curPage.getAllCaptions()){
                        if ( curPage.isCaptionMultiLine( caption.getSlotName() ) ){
                            if( caption.getParent() == null ){
                                caption.setParent(curPage);
                            }
                            caption.refreshSocialCommentsLinebreaks( true,null, true);
                        }
                    }
                }

                Bundle bundle = data.getExtras();

                if (bundle != null ) {
                    String templateID = bundle.getString(
                            "templateID", null);

                    if (templateID != null && !templateID.isEmpty()) {

                        CALLayoutTemplate template = CALLayoutTemplateManager.getInstance().getLayoutTemplate(templateID);

                        // The page view shows a rear cover, but the stored page is a regular page.
                        // The returned template is replaced by the default back cover layout for
                        // the book's shape, and the mismatch is reported.
                        if(this.m_pageview.getPageType().ordinal()== CALPage.PageType.CoverRear.ordinal() && page.getPageType().ordinal()== CALPage.PageType.Page.ordinal()){

                            // Any exception here, including one thrown while building the report,
                            // is caught. This keeps the report from blocking the onLayoutChanged
                            // call below.
                            try{
                                template = CALLayoutTemplateManager.getInstance().getDefaultBackCoverLayout(CALPhotoBookManager.getInstance().getCurrentPhotoBook().isSquare());
                                String error = "template=" + page.getLayoutTemplate().getTemplateUID() + "."+  page.getLayoutTemplate().getCurrentVersion()
                                        + ", book=" + CALPhotoBookManager.getInstance().getCurrentPhotoBook().getUUID()
                                        + ", " + CALPreference.getInstallID()
                                        ;
                                String category = "Rear Cover Losing";
                                String description = "newPage type is not CoverRear!";
                                CALTrackerHelper.sendEvent(AppInfo.getApplication(),category,description,error,Long.valueOf(1L));
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                        onLayoutChanged(template);
                    }
                }
            }
        }
        // The gesture image view is picked again by the slot name returned in the result, and then
        // the page view is notified and redrawn.
        if (m_pageview != null) {

            CALImageTouchView imageView = (CALImageTouchView) m_pageview.getImageViewByPhotoSlotName(data.getStringExtra("selectedPhotoSlotName"));

            m_pageview.setM_gesture_imageView(imageView);
            m_pageview.notifyPhotoBookUpdated();
            m_pageview.refresh();
        }
    }

    /**
     * Returns early when there is no result, no extras or no page view.
     */
    private void doREQUEST_CODE_EASIER_EDITING(Intent data) {
        if ( data == null ) {
            return;
        }
        Bundle bundle = data.getExtras();
        if ( bundle == null || m_pageview == null  ) {
            return;
        }

        // A replaced photo goes through the select-photo path. Otherwise the page is reloaded from
        // the book at the swiped index.
        if ( bundle.getBoolean("has_replacephoto") ){
            doREQUEST_CODE_EDITOR_SELECT_PHOTO(data);

        }else{
            CALPage page = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(m_indexAfterSwipe);
            m_pageview.setWDPage(page);
        }

        CALPhotoEditHelperBase.ImageMeta info = (CALPhotoEditHelperBase.ImageMeta) bundle.getParcelable("photoeditinfo");
        String slotName = bundle.getString("slot_name");

        // Edit info is applied only when both the metadata and a slot name came back, and only if
        // that slot holds a photo.
        if (info != null && !TextUtils.isEmpty( slotName )) {
            CALPhoto photo = m_pageview.getWDPage().getPhoto( slotName );
            if ( photo != null ) {
                photo.setImageEdited( true );
                photo.setEditInfo( info );
            }
        }
        m_pageview.refresh();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Every action type clears the menu first, so the base class builds it from an empty menu.
        if (getActionType() == 1 || getActionType() == 2 || getActionType() == 3
                || getActionType() == 4 || getActionType() == 5 || getActionType() == 6 || getActionType() == 0) {
            menu.clear();

        } else {
            menu.clear();
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean fragmentMsgConsume = false;

        // While the caption editor is attached, all items go to the base class, and the Done and
        // home handling below is skipped.
        if (null != mEditCaptionFragment) {
            if (mEditCaptionFragment.isAdded()) {
                fragmentMsgConsume = super.onOptionsItemSelected(item);
                return fragmentMsgConsume;
            }
        }

        // Action type 1 leaves without saving the book or clearing the dirty flag.
        if( getActionType() == 1 ){
            if( item.getItemId() == R.string.orderconfirm_done || item.getItemId()== android.R.id.home ){
                m_activity.performBackPressedByDone();
                refreshHomeIcon(null);
                return true;
            }else if( item.getItemId()== 10001 ){
                super.startLiveChatActivity("WDEditPageFragment");
            }
        }else if(getActionType() == 2 || getActionType() == 3 || getActionType() == 4 || getActionType() == 5 || getActionType() == 6 || getActionType() == 0){

            if( item.getItemId() == R.string.orderconfirm_done || item.getItemId()== android.R.id.home ){
                // The book is saved and the dirty flag is cleared before the back press, so
                // leaving does not treat the book as having unsaved changes.
                if( CALPhotoBookManager.getInstance().getCurrentPhotoBook() != null ){
                    CALPhotoBookManager.getInstance().getCurrentPhotoBook().save();
                }
                m_activity.setDirty(false);
                m_activity.performBackPressedByDone();
                // Type 0 leaves the home icon as it is.
                if (getActionType() != 0) {
                    refreshHomeIcon(null);
                }
                return true;
            }else if( item.getItemId()== 10001 ){
                super.startLiveChatActivity("WDEditPageFragment");
            }

        }
        fragmentMsgConsume = super.onOptionsItemSelected(item);
        return fragmentMsgConsume;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setLogoAndProfileAnchorView(getView());
        updateMenu();
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Group 2 and the MenuType ordinal as the item id must match what onCreateContextMenu
        // adds. Items from other groups return false without reaching the base class.
        if(item.getGroupId() ==2){
            if(m_pageview==null){
                return super.onContextItemSelected(item);
            }
            if(CALConstants.MenuType.MENU_REAR_LOGO_SHOW.ordinal()==item.getItemId()){
                Log.d(TAG, "onContextItemSelected--->==========MENU_REAR_LOGO_SHOW");
                m_pageview.doShowLogo(true);
                return true;
            }else if( CALConstants.MenuType.MENU_REAR_LOGO_HIDE.ordinal()==item.getItemId() ){
                Log.d(TAG, "onContextItemSelected--->========MENU_REAR_LOGO_HIDE");
                m_pageview.doShowLogo(false);
                return true;
            }else if( CALConstants.MenuType.MENU_REAR_PROFILE_SHOW.ordinal()==item.getItemId() ){
                Log.d(TAG, "onContextItemSelected--->=========MENU_REAR_PROFILE_SHOW");
                m_pageview.doShowProfile(true);
                return true;
            }else if( CALConstants.MenuType.MENU_REAR_PROFILE_HIDE.ordinal()==item.getItemId() ){
                Log.d(TAG, "onContextItemSelected--->=============MENU_REAR_PROFILE_HIDE");
                m_pageview.doShowProfile(false);
                return true;
            }
        }

        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        if(m_pageview==null) {
            Log.e(TAG, "onClickLogo--->m_pageview==null!");
            return;
        }
        CALPage page = m_pageview.getWDPage();
        if(page == null){
            Log.e(TAG, "onClickLogo--->page==null!");
            return;
        }
        // Logo and profile items are offered only on the rear cover.
        if(page.getPageType()!= CALPage.PageType.CoverRear){
            return;
        }
        // The view's tag must be a MenuType. Without a tag, no item is added.
        CALConstants.MenuType menuTag = (CALConstants.MenuType) v.getTag();
        if(menuTag == null){
            return;
        }
        // The title falls back to the show-logo text when the tag matches none of the cases below.
        String menuTitle = CALFPLocalize.getString(R.string.TXT_MENU_SHOWLOGO);
        if(CALConstants.MenuType.MENU_REAR_LOGO_SHOW==menuTag){
            menuTitle= CALFPLocalize.getString(R.string.TXT_MENU_SHOWLOGO);
        }else if(CALConstants.MenuType.MENU_REAR_LOGO_HIDE==menuTag){
            menuTitle= CALFPLocalize.getString(R.string.TXT_MENU_HIDELOGO);
        }else if(CALConstants.MenuType.MENU_REAR_PROFILE_SHOW==menuTag){
            menuTitle=CALFPLocalize.getString(R.string.EDIT_PAGE_MENU_TEXT_ADDPROFILEPHOTO);
        }else if(CALConstants.MenuType.MENU_REAR_PROFILE_HIDE==menuTag){
            menuTitle=CALFPLocalize.getString(R.string.EDIT_PAGE_MENU_TEXT_REMOVEPROFILEPHOTO);
        }
        menu.add(2, menuTag.ordinal(), 0, menuTitle);
        super.onCreateContextMenu(menu, v, menuInfo);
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
     * Refresh layout
     */
    public void updateLayout() {
        updateLayoutValues();
        updateSwipeView();
        updateEditCaptionMargin();
        updateEditCaptionHeight();
        //Reset the zoom scale
        zoomPageView(m_isZoomIn);
        if( m_pageview != null && m_activity != null ) {
            m_activity.resetEditMenu(m_pageview.getWDPage());
        }
    }

    private void updateEditCaptionHeight() {
        int alphaBgHeight = mAlphaBgContainer.getLayoutParams().height;
        ViewGroup containerEditCaption = (ViewGroup) m_rootView.findViewById(R.id.container_edit_caption);
        ViewGroup.MarginLayoutParams captionContainerLayoutParams = (ViewGroup.MarginLayoutParams) containerEditCaption.getLayoutParams();
        // In landscape the caption container spans the full root height. In portrait it takes what
        // lies below its top margin: a root height of 1800 and a margin of 1212 give 588.
        if (isLandscape()) {
            mEditCaptionViewModel.getCaptionContainerHeight().setValue((int) (rootview_height));
        } else {
            mEditCaptionViewModel.getCaptionContainerHeight().setValue((int) (rootview_height - captionContainerLayoutParams.topMargin));
        }
        containerEditCaption.setLayoutParams(captionContainerLayoutParams);
    }

    private void updateEditCaptionMargin() {
        ViewGroup.LayoutParams alphaBgLayoutParams = mAlphaBgContainer.getLayoutParams();
        int topYPosition = (int) (margin_top_bg + alphaBgLayoutParams.height);

        ViewGroup containerEditCaption = (ViewGroup) m_rootView.findViewById(R.id.container_edit_caption);
        ViewGroup.MarginLayoutParams captionContainerLayoutParams = (ViewGroup.MarginLayoutParams) containerEditCaption.getLayoutParams();
        if (isLandscape()) {
            captionContainerLayoutParams.topMargin = 0;
        } else {
            // Portrait only. The caption container starts below the page: margin_top_bg plus the
            // alpha background height (truncated to int), then 1.0425 times the page height, then
            // EDIT_CAPTION_TOP_MARGIN. For example, 100 + 50 + 1000 * 1.0425 + 20 gives 1212.5,
            // which is stored as 1212.
            captionContainerLayoutParams.topMargin = (int) (topYPosition + page_height * 1.0425f  + EDIT_CAPTION_TOP_MARGIN);
        }
        containerEditCaption.setLayoutParams(captionContainerLayoutParams);
    }

}
