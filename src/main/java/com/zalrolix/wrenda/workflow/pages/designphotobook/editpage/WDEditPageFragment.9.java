package com.zalrolix.wrenda.workflow.pages.designphotobook.editpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.facedetection.PBFaceDetectController;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDConstants;
import com.zalrolix.wrenda.mode.WDGraphicSlot;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.WDLayoutMenuTabView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDBackgroundColorAndPatternMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDEditPhotoMenuView;
import com.zalrolix.wrenda.workflow.pages.changelayout.WDSelectCoverActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.IWDPhotoBookListener;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageBaseFragment;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageViewProvider;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment that edits a single page of the current photo book. It routes taps, double taps and
 * long presses on photo, caption, sentiment and spine slots to the photo picker, the layout menu,
 * the photo editor or the caption editor.
 */
public class WDEditPageFragment extends WDPageBaseFragment implements WDBackgroundColorAndPatternMenuView.BackgroundColorMenuListener, WDLayoutMenuTabView.OnLayoutChangedListener, WDEditPhotoMenuView.OnPhotoEditListener, ImageTouchView.ImageChangedListener {
    public static final String TAG;
    private       WDEditCaptionFragment mEditCaptionFragment;
    private       WDPageView      mFakePageView;
    private       boolean         isLandscape                     = false;
    private       int             m_indexAfterSwipe               = -1;
    private       DeskRootView    m_rootView;
    private       WDPageView      m_pageview;
    private       int             m_ActionType                    = 0;
    private WDPageViewProvider    m_viewProvider;
    private       boolean         isChangingToEditCatpion         = false;

    @Override
    public void onPageLayoutDeleted(ArrayList<WDPage> deletedPages) {}
    
    /**
     * Opens the photo picker for the given page. A picked photo is added to the book and then
     * handed to WDSelectCoverActivity.
     */
    public void doPopupSelectPhotoPicker(final WDPage page) {
        SelectPhotoPicker.show(getContext(), true, null,null, new SelectPhotoPicker.SelectPhotoPickerListener() {
            @Override
            public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {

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

            @Override
            public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode mode, int numOfPhotoRequest) {
                return null;
            }

            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams customParams) {
                // Cover pages skip the file size limit entirely.
                if (page.getPageType() == WDPage.PageType.CoverFront || page.getPageType() == WDPage.PageType.CoverRear) {
                    return SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT;
                } else {
                    // 50 * 1048576 = 52,428,800 bytes (50 MiB), and the product fits in an int. An
                    // empty or missing size skips the limit, so the photo is allowed.
                    if (!TextUtils.isEmpty(photo.size) && Long.parseLong(photo.size) > (50 * 1048576)) {
                        SelectPhotoPicker.PhotoWillSelectReturnType type = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
                        String infoMsg = FPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_INFO);
                        type.setDialog(FPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_TITLE), infoMsg);
                        return type;
                    } else {
                        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
                    }
                }
            }

            @Override
            public void photoUnselected(Photo photo) {
            }

            @Override
            public void photoSelected(final String pSlotName, Photo photo, Album album, WDFaceResult faceResult) {
                WDPhoto wdPhoto = new WDPhoto();
                wdPhoto.setParent(page);
                wdPhoto.setUseFaceInfo(true);

                //add the picked photo to the book and link it to this photo
                String itemID = page.getParent().addPhotoForPhotoSlot(wdPhoto, pSlotName, photo).getItemID();
                wdPhoto.setItemID(itemID);
                // Face data is saved before the activity check, so the book and face data are
                // updated even when no cover screen can be opened.
                PBFaceDetectController.getInstance().saveFacesDataToPhotoItem(faceResult, photo);
                if (getActivity() == null) {
                    Log.e(TAG, "photoSelected: activity == null");
                    return;
                }

                Intent intent = new Intent(getActivity(), WDSelectCoverActivity.class);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("page_index", m_pageview.getPageIndex());
                intent.putExtra("layoutmode", page.getLayout().getValue());
                intent.putExtra("photo", wdPhoto);
                // This is started from the activity, so result code 1006 goes to the activity's
                // onActivityResult, not to this fragment.
                getActivity().startActivityForResult(intent, 1006);
                getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);
            }

            @Override
            public void pickerDismissed(Context context) {

            }

            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            }

            @Override
            public void pickerCancelled() {

            }

            @Override
            public HashMap<String, String> getDialogMessages() {
                return null;
            }

            @Override
            public ArrayList<String> getPreviewList() {
                //preview all photos in this page.
                WDPage m_page = page.copy();
                List<WDPhotoItem> allPhotoItems = m_page.getAllPhotoItems();
                ArrayList<String> m_previewList = new ArrayList<>();
                for (int i = 0; i < allPhotoItems.size(); i++) {
                    WDPhotoItem photoItem = allPhotoItems.get(i);
                    photoItem.getSource();
                    String photoID = photoItem.getPhotoId();
                    if (!TextUtils.isEmpty(photoID) && !m_previewList.contains(photoID)) {
                        m_previewList.add(photoID);
                    }
                }

                return m_previewList;
            }
        });
    }


    /**
     * Re-anchors the logo and profile views and re-lays out the page after the root view is
     * resized.
     */
    private class RootViewSizeChangedObserver implements DeskRootView.RootSizeChangedObserver {
        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Size changes that arrive while the fragment is paused are dropped, not queued.
            if (isFragmentPaused) {
                return;
            }

            setLogoAndProfileAnchorView(m_rootView);
            isLandscape = isLandscape();
            // Both runnables go to the current thread's looper and run in posting order. The last
            // page is therefore refreshed only after updateLayout has run for the new size.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    updateLayout();
                }
            });

            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    //if last page, refresh it again
                    if (m_pageview != null && m_pageview.getPageIndex() == m_viewProvider.getPageCount() - 1) {
                        m_pageview.refresh();
                    }
                }
            });
        }
    }


    /**
     * Puts the page view size for the text editor into the intent as page_width and page_height.
     */
    private void preparePageViewSizeForTextEditor(Intent intent){
        //keep the page view size for the text editor, stored once and reused afterwards
        if (PersistData.instance().getInt("pageview_width_for_texteditor", 0) <= 0) {
            intent.putExtra("page_width", m_pageview.getWidth());
            PersistData.instance().putInt("pageview_width_for_texteditor", m_pageview.getWidth());
        } else {
            intent.putExtra("page_width", PersistData.instance().getInt("pageview_width_for_texteditor", 0));
        }
        if (PersistData.instance().getInt("pageview_height_for_texteditor", 0) <= 0) {
            intent.putExtra("page_height", m_pageview.getHeight());
            PersistData.instance().putInt("pageview_height_for_texteditor", m_pageview.getHeight());
        } else {
            intent.putExtra("page_height", PersistData.instance().getInt("pageview_height_for_texteditor", 0));
        }
    }

    private float getPageRatio(String pageType) {
        return DimensionHelper.getInstance().getCurrentBookPageRatio();
    }

    /**
     * Listener for the main page view. It decides what each gesture does based on the page type,
     * the slot content and the action type.
     */
    private class WDPhotoBookListener implements IWDPhotoBookListener {
        @Override
        public void onPageDoubleClicked(WDPageView pageview, View imageview) {
            //action type 4 opens the easier photo editor
            if (m_ActionType == 4) {
                if (imageview == null) {
                    Log.e(TAG, "onPageDoubleClicked--->imageView==null!");
                    return;
                }

                ImageTouchView iTouchView = (ImageTouchView) imageview;
                String slotID = null;
                if (iTouchView != null) {
                    slotID = (String) iTouchView.getTag();
                }

                // When no current page view is set yet, the clicked view becomes the current one,
                // and later code uses it.
                if (m_pageview == null) {
                    m_pageview = pageview;
                }

                // The editor opens only for a slot that already holds a photo. Empty slots return
                // without any action.
                if (!m_pageview.isSelectedPhotoSlotAdded(slotID)) {
                    Log.e(TAG, "onPageDoubleClicked--->isSelectedPhotoSlotAdded==false!");
                    return;
                }

                Intent intent = new Intent(getActivity(), WDEditEasierActivity.class);
                intent.putExtra("page_index", m_pageview.getPageIndex());
                intent.putExtra("slot_name", slotID);
                intent.putExtra("imageview_width", iTouchView.getWidth());
                intent.putExtra("imageview_height", iTouchView.getHeight());
                intent.putExtra("pageview_width", m_pageview.getPageWidth());
                intent.putExtra("pageview_height", m_pageview.getPageHeight());
                intent.putExtra("photo", pageview.getWDPage().getPhoto(slotID));
                intent.putExtra("bleeding", m_pageview.generateBleeding(slotID));
                // The result for code 1009 is delivered to the activity's onActivityResult.
                getActivity().startActivityForResult(intent, 1009);
                getActivity().overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
            } else {
                // A multi-slot front cover and any page in mask mode ignore double clicks. Only
                // other pages toggle size and become dirty.
                if ((pageview.getPageType() == WDPage.PageType.CoverFront) && pageview.isMultiPhotoSlot()) {
                    Log.e(TAG,"onPageDoubleClicked--->return by multislot cover!");
                    return;
                } else {
                    if (m_pageview != null && m_pageview.getWDPage() != null && m_pageview.getWDPage().isMaskMode()) {
                        Log.e(TAG, "onPageDoubleClicked: page is mask mode, need not shrink or enlarge");
                        return;
                    }

                    pageview.doEnlargeShrink();
                    setDirty(true);
                }
            }
        }

        @Override
        public void onPageLongPressed(WDPageView pageview, View imageview) {
            ImageTouchView iTouchView = (ImageTouchView) imageview;
            if (iTouchView != null) {
                pageview.doPopupSelectPhotoPicker(iTouchView);
            }
        }

        @Override
        public void setDirty(boolean isDirty) {
            WDEditPageFragment.this.setDirty(isDirty);
        }

        @Override
        public void onPageClicked(WDPageView pageview, final View imageview, boolean hasScaledOrDrag, boolean isLongClicked) {
            ImageTouchView iTouchView = (ImageTouchView) imageview;
            String slotID = null;
            if (iTouchView != null) {
                slotID = (String) iTouchView.getTag();
            }

            if (pageview.getWDPage().getLayoutTemplate() != null && !pageview.getWDPage().getLayoutTemplate().isTextOnlyTemplate()) {
                // Acts only on a single-slot page whose slot is added, or on a multi-slot page
                // where the tapped slot has no photo.
                if ((!pageview.isMultiPhotoSlot() && pageview.isSlotAdd()) || (pageview.isMultiPhotoSlot() && pageview.getWDPage().getPhoto(slotID) == null)) {
                    if (!pageview.isDeletePageMode() && m_pageview != null) {
                        // The branch uses the type of the current page view (m_pageview), not the
                        // view that was clicked.
                        if (m_pageview.getPageType() == WDPage.PageType.CoverFront) {
                            // An empty slot on a multi-slot cover opens the picker only on a long
                            // press with no scale or drag. Other taps open the layout menu, but
                            // only when the cover is empty, the photo was moved, or the press was
                            // long.
                            if (pageview.isMultiPhotoSlot() && pageview.getWDPage().getPhoto(slotID) == null && !hasScaledOrDrag && isLongClicked) {
                                pageview.doPopupSelectPhotoPicker(imageview);
                            } else {
                                if (pageview.getWDPage().getLayoutTemplate().isTextOnlyTemplate()) {
                                    pickPhotosForCover(pageview.getWDPage());
                                } else {
                                    if (!pageview.getWDPage().hasPhotoOrCaptionAdded() || hasScaledOrDrag || isLongClicked) {
                                        _onClickLayout(false);
                                    }
                                }
                            }
                        } else if (m_pageview.getPageType() == WDPage.PageType.CoverRear && isSocialBook()) {
                            //social book cover rear does nothing
                        } else if (m_pageview.getPageType() == WDPage.PageType.CoverRear) {
                            if (pageview.isMultiPhotoSlot() && pageview.getWDPage().getPhoto(slotID) == null && !hasScaledOrDrag && isLongClicked) {
                                pageview.doPopupSelectPhotoPicker(imageview);
                            } else {
                                if (pageview.getWDPage().getLayoutTemplate().isTextOnlyTemplate()) {
                                    //text-only rear cover, just pick photos for the cover
                                    pickPhotosForCover(pageview.getWDPage());
                                } else {
                                    if (!pageview.getWDPage().hasPhotoOrCaptionAdded() || hasScaledOrDrag || isLongClicked) {
                                        _onClickLayout(false);
                                    }
                                }
                            }
                        } else if (m_pageview.getPageType() == WDPage.PageType.Page) {
                            String photoName = slotID;
                            // On inner pages only long presses act. A plain click does nothing
                            // here.
                            if (isLongClicked) {
                                if (m_pageview.isSelectedPhotoSlotAdded(photoName)) {
                                    pageview.doPopupSelectPhotoPicker(imageview);
                                } else {
                                    _onClickLayout(false);
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onPageLeftSwipe(WDPageView pageview) {
        }

        @Override
        public void onPageRightSwipe(WDPageView pageview) {
        }

        @Override
        public void onPageChanged(WDPageView pageview) {
            if(m_activity != null)
                m_activity.resetEditMenu(pageview.getWDPage());
        }

        @Override
        public void onPhotoBookChanged(int move) {
            // The swipe offset is recorded before updateLayout runs.
            m_indexAfterSwipe = move;
            updateLayout();
            if(m_activity != null)
                m_activity.notifyDataUpdated();

            if (getDeleteMode()) {
                WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
                int pagecount = photoBook.getInternalPageCount();
                boolean needExitDeleteMode = false;

                // Delete mode is left when a cover is shown, or when the book is at or below the
                // minimum page count and the shown page has no photo or caption. The book is saved
                // before leaving.
                if (m_pageview != null && ((m_pageview.getPageType() == WDPage.PageType.CoverFront) || (m_pageview.getPageType() == WDPage.PageType.CoverRear))) {
                    needExitDeleteMode = true;
                } else if (pagecount <= DeveloperPreferences.pageMinNum() && m_pageview != null) {
                    //check if the page has any photo or caption
                    if (!m_pageview.getWDPage().hasPhotoOrCaptionAdded()) {
                        needExitDeleteMode = true;
                    }
                }

                if(needExitDeleteMode){
                    photoBook.save();
                    m_activity.performBackPressedByDone();
                    refreshHomeIcon(null);
                }
            }
        }

        @Override
        public void onPhotoSlotImageDeleted(WDPageView pageview, View imageview) {
            setDirtyAfterDelete(true);
        }

        @Override
        public boolean onShowMaximumWarningDialog(WDPageView pageview) {
            return false;
        }

        @Override
        public void onShowMenuItems(WDPageView pageview, View imageview, List<WDConstants.MenuType> allowablemenuitems) {
        }

        @Override
        public boolean onCaptionClicked(WDPageView pageview, View captionview, WDCaptionSlot captionslot) {

            // While a front-cover caption is edited, touch is blocked on both the page and the
            // spine view.
            if (m_pageview != null && m_pageview.getWDPage().isCoverFront()) {
                m_pageview.forbidAllTouch(true);
            }

            if (mFakePageView != null && m_pageview != null && m_pageview.getWDPage().isCoverFront()) {
                mFakePageView.forbidAllTouch(true);
            }

            if (m_pageview == null) {
                m_pageview = pageview;
            }

            // The click is reported as handled even when the fragment has no activity, so the
            // caller does not process it further.
            if (getActivity() == null) {
                return true;
            }

            onClickFont(captionslot.pslotName);
            return true;
        }

        @Override
        public boolean onSentimentClicked(WDPageView pageview, View graphicview, WDGraphicSlot lslot) {
            // Sentiment and spine clicks are ignored while a caption editor is open or is being
            // opened.
            if (!isEditingCaption()) {
                onClickFont(lslot.gslotName);
            }
            return true;
        }
    }

    private void setSpineAndTextFocusBorder(String slotName) {
        if (TextUtils.isEmpty(slotName)) {
            Log.e(TAG, "setSpineAndTextFocusBorder--->slotName is Empty");
            return;
        }
        if (m_pageview == null) {
            Log.e(TAG, "setSpineAndTextFocusBorder---> m_pageview == null!");
            return;
        }
        if (m_pageview.getWDPage().isCoverFront() && isShowSpine(m_pageview.getWDPage())) {
            if (mFakePageView == null) {
                Log.e(TAG, "setSpineAndTextFocusBorder--->mFakePageView == null");
                return;
            }
            // Only one view shows a focus border at a time. The spine slot highlights the spine
            // view and clears the page; any other slot does the reverse.
            if (slotName.equalsIgnoreCase("spine_slot")) {
                mFakePageView.refreshTextFocusBorderPartially(slotName);
                m_pageview.refreshTextFocusBorderPartially(null);
            } else {
                // A slot name that matches neither a caption slot nor a sentiment slot leaves both
                // borders unchanged.
                if (m_pageview.getCaptionSlotBySlotName(slotName) == null) {
                    Log.e(TAG, "setSpineAndTextFocusBorder--->captionSlot == null!");
                    WDGraphicSlot gSlot = m_pageview.getWDPage().getSentimentSlot(slotName);
                    Log.e(TAG, "setSpineAndTextFocusBorder--->sentimentSlot == null!");
                    if (gSlot == null) {
                        return;
                    }
                }
                mFakePageView.refreshTextFocusBorderPartially(null);
                m_pageview.refreshTextFocusBorderPartially(slotName);
            }
        } else if (m_pageview.getWDPage().isCoverRear()) {
            // On the rear cover only the dedication slot gets a focus border.
            if (TextUtils.equals("dedication", slotName)) {
                m_pageview.refreshTextFocusBorderPartially(slotName);
            }
        }
    }

    private void enterSpineAndTextEditMode(boolean keepFocus) {
        if (m_pageview == null) {
            Log.e(TAG, "enterSpineAndTextEditMode---> m_pageview == null!");
            return;
        }

        if (m_pageview.getWDPage().isCoverFront() && isShowSpine(m_pageview.getWDPage())) {
            // With keepFocus set, the existing borders stay as they are.
            if (keepFocus) {
            } else {
                if (mFakePageView == null) {
                    Log.e(TAG, "enterSpineAndTextEditMode--->mFakePageView == null || m_pageview == null!");
                    return;
                }
                mFakePageView.refreshTextFocusBorderPartially(null);
                m_pageview.refreshTextFocusBorderPartially(null);
            }
        } else if (m_pageview.getWDPage().isCoverRear()) {
            m_pageview.refreshTextFocusBorderPartially(null);
        }
    }


    /**
     * The spine is shown only for the front cover; a null page gives false.
     */
    private boolean isShowSpine(WDPage page) {
        boolean result = false;

        if (page == null) {
            result = false;
        } else {
            if (page.getPageType() == WDPage.PageType.CoverFront) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns the page size as shown, or the book's default page size when no page view exists.
     */
    public SizeF getPageSize(WDPhotoBook pb) {
        if(m_pageview!=null){
            float pW = m_pageview.getPageWidth();
            float pH = m_pageview.getPageHeight();
            return new SizeF(pW,pH);
        }else if(pb != null){
            return pb.getDefaultPageSize();
        }
        // Returns null when there is neither a page view nor a book.
        return null;
    }

    private boolean isEditingCaption() {
        // This is true during the switch to the caption editor as well as while the editor is
        // attached, so repeated clicks cannot open a second editor.
        return (mEditCaptionFragment != null && this.mEditCaptionFragment.isAdded())
                || isChangingToEditCatpion;
    }

    /**
     * Listener for the spine view. Any click on it opens the spine text editor, and all other
     * events are ignored.
     */
    private class WDSpineListener implements IWDPhotoBookListener {
        @Override
        public void setDirty(boolean isDirty) {

        }

        @Override
        public void onPageChanged(WDPageView pageview) {

        }

        @Override
        public void onPhotoBookChanged(int move) {

        }

        @Override
        public void onPageClicked(WDPageView pageview, View imageview, boolean hasScaledOrDrag, boolean isLongClicked) {
            Log.d(TAG, "WDSpineListener--->onPageClicked--->onSpineClicked!");
            if (!isEditingCaption()) {
                onClickFont("spine_slot");
            }
        }

        @Override
        public void onPageLeftSwipe(WDPageView pageview) {

        }

        @Override
        public void onPageRightSwipe(WDPageView pageview) {

        }

        @Override
        public void onPageDoubleClicked(WDPageView pageview, View imageview) {

        }

        @Override
        public void onPageLongPressed(WDPageView pageview, View imageview) {

        }

        @Override
        public void onPhotoSlotImageDeleted(WDPageView pageview, View imageview) {

        }

        @Override
        public boolean onShowMaximumWarningDialog(WDPageView pageview) {
            return false;
        }

        @Override
        public void onShowMenuItems(WDPageView pageview, View imageview, List<WDConstants.MenuType> allowablemenuitems) {

        }

        @Override
        public boolean onCaptionClicked(WDPageView pageview, View captionview, WDCaptionSlot captionslot) {
            return false;
        }

        @Override
        public boolean onSentimentClicked(WDPageView pageview, View graphicview, WDGraphicSlot lslot) {
            return false;
        }
    }

    /**
     * Parameters for opening a page view: the page index, the start rectangle, and whether to jump
     * straight to caption editing for a given slot.
     */
    public static class WDParamPageViewInfo {
        public int pageIndex;
        public Rect startPos;
        public boolean jumpToEditCaption = false;
        public String autoShowSlotName = null;

        /**
         * startPos must be non-null before reset is called.
         */
        public void reset() {
            pageIndex = 0;
            startPos.setEmpty();
            jumpToEditCaption = false;
            autoShowSlotName = null;
        }
    }

}
