package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.facedetection.CALPBFaceDetectController;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPage.PageType;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundColorAndPatternMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALEditPhotoMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.CALLayoutMenuTabView;
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectCoverActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.viewmodel.CALEditCaptionViewModel;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CALEditPageFragment extends CALPageBaseFragment implements CALBackgroundColorAndPatternMenuView.BackgroundColorMenuListener
        , CALLayoutMenuTabView.OnLayoutChangedListener, CALEditPhotoMenuView.OnPhotoEditListener, CALImageTouchView.ImageChangedListener {

    public static final String TAG;

    private CALPageView m_pageview;
    private CALDeskRootView m_rootView;

    private int m_page_original_index;

    private CALPage m_page_original;
    private CALPage m_deleting_original_page;
    private CALBackgroundBase m_coverbg_original;

    private boolean m_bCaptionMode = false;

    private CALEditCaptionFragment mEditCaptionFragment;
    private CALEditCaptionViewModel mEditCaptionViewModel;
    private CALEditPageScrollView mScrollView;
    private CALPageView mFakePageView;
    private boolean isEditReseted;

    private boolean isChangingToEditCatpion = false;

    private FrameLayout mContainerEditCaptionMenu;


    public void popEditCaptionFragment() {
        // 退出编辑模式，恢复所有动作。
        if (getActivity() == null) {
            return;
        }
        if (this.m_pageview != null) {
            this.m_pageview.setIsEditingCaption(false);
        }
        if(mEditCaptionFragment != null){
            mEditCaptionFragment.hideCaptionMenu();
        }
        getChildFragmentManager().popBackStack();

        if (mContainerEditCaptionMenu != null) {
            mContainerEditCaptionMenu.setVisibility(View.GONE);
        }

        // 后封面的题词为空时，清除题词并保存页面
        if (m_pageview.getWDPage().isCoverRear()) {
            CALPage tmpPage = mEditCaptionViewModel.getPage().getValue();
            if (tmpPage != null) {
                CALCaption dedicationCaption = tmpPage.getDedicationCaption();
                if (dedicationCaption != null && TextUtils.isEmpty(dedicationCaption.getContent())) {
                    tmpPage.setDedicationCaption(null);
                    tmpPage.setShowDediction(false);
                    tmpPage.doSave();
                }
            }
        }

        // The front cover is reloaded from the current book. Every other page takes the edited
        // page from the caption view model.
        if (m_pageview.getWDPage().isCoverFront()) {
            m_pageview.setWDPage(CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPageCoverFront());
        } else {
            CALPage temp = mEditCaptionViewModel.getPage().getValue();
            m_pageview.setWDPage(temp);
        }



        enterSpineAndTextEditMode(false);
        if (m_pageview != null) {
            m_pageview.forbidAllTouch(false);
            m_pageview.setPhotoBookListener( new CALEditPageFragment.WDPhotoBookListener() );
        }
        // 恢复骨页面的touch和监听
        if (isShowSpine(m_page_original)) {
            if (mFakePageView != null) {
                mFakePageView.forbidAllTouch(false);
                mFakePageView.setPhotoBookListener(new CALEditPageFragment.WDSpineListener());
                mFakePageView.refresh();
            }
        }

        if (m_pageview != null) {
            m_pageview.refresh();
        }

        CommonUtils.hideSoftKeyboard(getContext(), getActivity().getCurrentFocus());
        // show multiMenu
        m_activity.showEditMenu(true, this.m_pageview.getWDPage());
        // popBackStack is asynchronous, so the layout update and scroll reset are posted to run
        // later on the main thread, after the caption fragment is gone.
        AppInfo.getApplication().postInMainQuery(new Runnable() {
            @Override
            public void run() {
                CALEditPageFragment.this.updateOrientationLayout();
                if (mScrollView != null) {
                    mScrollView.setShouldScroll(false);
                }
            }
        });

    }

    public void setCaptionMode(boolean bCaptionMode) {
        this.m_bCaptionMode = bCaptionMode;
        // Caption mode turns off root touches and page clicks so taps go to the caption editor.
        // Leaving it puts the root listener and page gestures back. m_rootView must be set before
        // either call.
        if (this.m_bCaptionMode) {
            this.m_rootView.setOnTouchListener(null);
            if (m_pageview != null) {
                m_pageview.removeOnClickSupport();

            }
        } else {
            this.m_rootView.setOnTouchListener(onTouchListener);
            if (m_pageview != null) {
                m_pageview.addGestureListener(true);
            }
        }
    }

    public void resetPhotoEdit() {
        // Needs a snapshot from prepareOriginalDataForReset. Without one, the reset is logged and
        // skipped.
        if (m_page_original == null) {
            Log.e(TAG, "resetPhotoEdit--->m_page_original==null!");
            return;
        }
        Log.d(TAG, "resetPhotoEdit--->save!");
        if (this.m_pageview != null) {
            // The snapshot goes back into the book at the view's current index, becomes the
            // current page, and is saved before the view is touched.
            CALPhotoBookManager.getInstance().getCurrentPhotoBook().replaceWithNewPage(m_page_original, this.m_pageview.getPageIndex());
            CALPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(m_page_original);
            CALPhotoBookManager.getInstance().getCurrentPhotoBook().save();

            this.m_pageview.setWDPage(m_page_original);
            isEditReseted = true;

            //release m_pageview and re-create
            m_pageview = null;
            mFakePageView = null;
            updateLayout();
            Log.d(TAG, "resetPhotoEdit--->save!");
        }
    }

    public void savePhotoEdit() {
        if (this.m_pageview != null) {
            this.m_pageview.saveEditInfoToPhoto();
            this.m_pageview.savePhotoSlotCache2Real();
            this.m_pageview.refresh();
            // A new snapshot is taken after committing, so a later reset returns to this saved
            // state and not to an earlier one.
            prepareOriginalDataForReset();
        }
    }

    private View.OnTouchListener onTouchListener;

    @Override
    public void onBackgroundColorSelected(CALBackgroundBase bgColor) {
        if(m_activity == null || CALPhotoBookManager.getInstance().getCurrentPhotoBook() == null){
            return ;
        }

        CALPage rootPage = null;

        if (this.m_pageview != null) {
            rootPage = this.m_pageview.getWDPage();
        }

            CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        Log.i("ThemePatternColor", "WDEditPageFragment onBackgroundColorSelected : " + bgColor.getColorName());
        // A theme picked for an ordinary page is not applied here. It opens the theme pattern menu
        // and returns before the page is marked dirty.
        if ((rootPage != null) && (rootPage.getPageType() == PageType.Page) && (bgColor instanceof  CALBackgroundTheme)) {
            m_activity.showPageThemePatternMenuView(true, rootPage, book.isSquare(), (CALBackgroundTheme) bgColor);
            return ;
        }

        m_activity.setDirty(true);
        CALPhotoBookManager.getInstance().broadcastBookEdited();

        mSelectedBgColor = bgColor;

        if (book != null) {
            if (this.m_pageview != null && this.m_pageview.getWDPage() != null) {
                    // Front and rear covers share one book-level cover background, which is also
                    // flagged as manually set.
                    if (rootPage.getPageType() == PageType.CoverFront || rootPage.getPageType() == PageType.CoverRear) {
                        CALPhotoBookManager.getInstance().getCurrentPhotoBook().setBgColorCoverManuallySet(true);
                        CALPhotoBookManager.getInstance().getCurrentPhotoBook().setCoverBg(bgColor);
                    } else if (rootPage.getPageType() == PageType.Page) {
                        rootPage.setPageBg(bgColor);
                        rootPage.setBgManuallySet(true);
                        // Caption colors follow the page background, so every caption slot is
                        // redrawn below.
                        rootPage.adjustCaptionColorsAccodingBg();
                    }

                // 刷新所有caption的颜色
                for (CALCaption caption : rootPage.getAllCaptions()) {
                    this.m_pageview.refreshSlotPartially(caption.getSlotName());
                }
                // 后封面刷新照片slot
                if (rootPage.getPageType() == PageType.CoverRear) {
                    if (rootPage.getPhotoSlotList() == null || rootPage.getPhotoSlotList().isEmpty()) {
                        //没有照片slot，不需要刷新
                    } else {
                        for (CALPhotoSlot pslot : rootPage.getPhotoSlotList()) {
                            this.m_pageview.refreshSlotPartially(pslot.pslotName);
                        }
                    }
                }
                this.m_pageview.refreshBackGroundColorPartially();
            }
            if (rootPage != null && rootPage.isCover()) {
                if (mFakePageView != null) {
                    if (mFakePageView.getWDPage() != null) {
                        mFakePageView.getWDPage().setPageBg(bgColor);
                    }
                    mFakePageView.refresh();
                }
            }
        }
    }

    public void resetCoverColor() {
        if (m_page_original != null) {
            // m_coverbg_original must be set whenever m_page_original is. Otherwise getColorName
            // is called on null.
            Log.i("ThemePatternColor", "resetCoverColor enterCoverColorMode : " + m_coverbg_original.getColorName());
            onBackgroundColorSelected(m_coverbg_original);
        }
        // The color is reapplied first, and then the page is restored from the snapshot and the
        // views are rebuilt.
        resetPhotoEdit();
        setDirty(false);
    }

    public void resetPagerColor() {
        if (m_page_original != null) {
            // Uses the cover background snapshot, the same as resetCoverColor.
            onBackgroundColorSelected(m_coverbg_original);
        }
        setDirty(false);
    }
    public PageType getPageType() {
        CALPage tempPage = m_pageview.getWDPage();
        if (tempPage != null) {
            return tempPage.getPageType();
        }
        // Falls back to Page when the view holds no page. The view itself must not be null.
        return PageType.Page;
    }

    public void saveCoverColor() {
        if (this.m_pageview != null) {
            this.m_pageview.refresh();
            prepareOriginalDataForReset();
        }
    }

    public void resetDeletePhotos() {
        if (this.m_pageview != null) {

            // Restores from the snapshot taken by prepareOriginalDataForRestWhenDeleting, which is
            // a separate snapshot from the photo-edit one.
            CALPhotoBookManager.getInstance().getCurrentPhotoBook().replaceWithNewPage(m_deleting_original_page, this.m_pageview.getPageIndex());
            CALPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(m_deleting_original_page);
            CALPhotoBookManager.getInstance().getCurrentPhotoBook().save();

            this.m_pageview.setWDPage(m_deleting_original_page);

            //release m_pageview and re-create
            m_pageview = null;
            mFakePageView = null;
            updateLayout();
        }
        // The delete-dirty flag is cleared even when there is no page view to restore.
        setDirtyAfterDelete(false);


    }

    public void saveDeletePhotos() {
        if (this.m_pageview != null) {
            this.m_pageview.refresh();
        }
    }

    //在重置页面时，用到原始数据。要重置时直接应用，所以存一份原数据
    private void prepareOriginalDataForReset() {
        if (m_pageview == null) {
            Log.e(TAG, "prepareOriginalDataForReset: m_pageview == null");
            return;
        }
        // Stores the page's copy() result together with its index. Requires the view to hold a
        // page; a null page throws here.
        this.m_page_original = m_pageview.getWDPage().copy();
        this.m_page_original_index = m_pageview.getPageIndex();
    }

    private void prepareOriginalDataForRestWhenDeleting() {
        if (m_pageview == null) {
            Log.e(TAG, "prepareOriginalDataForRestWhenDeleting: " + "pageview == null");
            return;
        }
        m_deleting_original_page = m_pageview.getWDPage().copy();
    }

    /**
     * 弹窗选取照片
     * @param tempPage 当前被edit的page
     */
    public void doPopupSelectPhotoPicker(final CALPage tempPage) {

        final SelectPhotoPicker.SelectPhotoPickerListener listener = new SelectPhotoPicker.SelectPhotoPickerListener() {
            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams customInfo) {
                if (tempPage.getPageType() != PageType.CoverFront && tempPage.getPageType() != PageType.CoverRear) {

                    Long lSize = 0L;
                    if (!TextUtils.isEmpty(photo.size)) {
                        lSize = Long.valueOf(photo.size);
                    }
                    // Only non-cover pages have a size limit: 50 * 1024 * 1024 = 52,428,800 bytes.
                    // An empty size counts as 0 and passes. A size string that is not numeric
                    // makes Long.valueOf throw NumberFormatException.
                    if (lSize > 50 * 1024 * 1024) {
                        SelectPhotoPicker.PhotoWillSelectReturnType dialogType = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
                        String message = CALFPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_INFO);
                        dialogType.setDialog(CALFPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_TITLE), message);
                        return dialogType;
                    }

                    return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
                }
                // Cover pages skip the size check and return COVER_CAN_SELECT instead of
                // CAN_SELECT.
                return SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT;
            }

            @Override
            public void photoSelected(final String path, final Photo photo, Album album, WDFaceResult wdFaceResult) {
                CALPhoto photoDest = new CALPhoto();
                photoDest.setParent(tempPage);
                photoDest.setUseFaceInfo(true);
                // The photo is added to the book before the activity check, so a detached fragment
                // still keeps the photo but does not open the layout chooser.
                int itemID = tempPage.getParent().addPhotoForPhotoSlot(photoDest, path, photo).getItemID();
                photoDest.setItemID(itemID);
                CALPBFaceDetectController.getInstance().saveFacesDataToPhotoItem(wdFaceResult, photo);
                if (getActivity() == null) {
                    Log.e(TAG, "photoSelected: activity == null");
                    return;
                }
                Intent intent = new Intent(getActivity(), CALSelectCoverActivity.class);

                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("page_index", m_pageview.getPageIndex());
                intent.putExtra("layoutmode", tempPage.getLayout().getValue());
                intent.putExtra("photo", photoDest);

                // Request code 1006 is delivered to the host activity's onActivityResult, not to
                // this fragment, and has to match what that handler expects.
                getActivity().startActivityForResult(intent, 1006);

                getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);

            }

            @Override
            public void photoUnselected(Photo photo) {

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
            public void pickerDismissed(Context context) {

            }

            @Override
            public void pickerCancelled() {

            }

            @Override
            public HashMap<String, String> getDialogMessages() {
                return null;
            }

            @Override
            public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode mode, int count) {
                return null;
            }

            @Override
            public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {

            }

            @Override
            public void ProcessingNextOperation(Fragment fragment) {

            }

            @Override
            public void showSaveOrderDialog(Activity activity) {

            }

            @Override
            public ArrayList<String> getPreviewList() {

                // Returns each non-empty photo ID once, in item order, so photos already on the
                // page can be shown as preselected.
                CALPage showPage = tempPage.copy();

                List<CALPhotoItem> photoItemList = showPage.getAllPhotoItems();
                ArrayList<String> guidlist = new ArrayList<String>();
                for (int i = 0; i < photoItemList.size(); i++)
                {
                    CALPhotoItem tempitem = photoItemList.get(i);
                    tempitem.getSource();
                    String guid = tempitem.getPhotoId();
                    if (TextUtils.isEmpty(guid) || guidlist.contains(guid))
                    {
                        continue;
                    }
                    guidlist.add(guid);
                }
                return guidlist;
            }

        };

        SelectPhotoPicker.show(getContext(), true, null, null, listener);
    }

    /** 准备给编辑文字传递的相关参数，主要是pageview的宽高 */
    private void preparePageViewSizeForTextEditor(Intent intent) {
        // The first call caches the view's width and height in persistent storage, and later calls
        // always reuse the cached values, even if the view has since changed size. A stored value
        // of 0 or less counts as unset, so a view that has not been measured yet (width 0) stores
        // 0 and the next call measures again.
        if (CALPersistData.instance().getInt("pageview_width_for_texteditor", 0) <= 0) {
            intent.putExtra("page_width", m_pageview.getWidth());
            CALPersistData.instance().putInt("pageview_width_for_texteditor", m_pageview.getWidth());
        } else {
            intent.putExtra("page_width", CALPersistData.instance().getInt("pageview_width_for_texteditor", 0));
        }

        if (CALPersistData.instance().getInt("pageview_height_for_texteditor", 0) <= 0) {
            intent.putExtra("page_height", m_pageview.getHeight());
            CALPersistData.instance().putInt("pageview_height_for_texteditor", m_pageview.getHeight());
        } else {
            intent.putExtra("page_height", CALPersistData.instance().getInt("pageview_height_for_texteditor", 0));
        }
    }



    private float getPageRatio(String pageth) {
        // The argument is ignored. The ratio always comes from the current book.
        return CALDimensionHelper.getInstance().getCurrentBookPageRatio();
    }

    /**
     * 是否显示骨（当前总是不显示）
     */
    private boolean isShowSpine(CALPage pageAfter) {
        if (pageAfter != null) {
            pageAfter.getPageType();
        }
        return false;
    }

    private boolean isEditingCaption() {
        // Also true during the switch into caption editing, before the caption fragment has been
        // added.
        return ( mEditCaptionFragment != null && mEditCaptionFragment.isAdded() ) || isChangingToEditCatpion;
    }

    /**
     * 设置骨和两个封面的文字编辑模式
     */
    private void enterSpineAndTextEditMode(boolean singleEdit) {
        if (m_pageview == null) {
            Log.e(TAG, "enterSpineAndTextEditMode---> m_pageview == null!");
            return;
        }

        if (m_pageview.getWDPage().isCoverFront() && isShowSpine(m_pageview.getWDPage())) {

            if (!singleEdit) {
                if (mFakePageView == null) {
                    Log.e(TAG, "enterSpineAndTextEditMode--->mFakePageView == null || m_pageview == null!");
                    return;
                }
                // singleEdit only matters on the spine path. Passing null clears the focus border
                // on both views.
                mFakePageView.refreshTextFocusBorderPartially(null);
                m_pageview.refreshTextFocusBorderPartially(null);
            }
        } else if (m_pageview.getWDPage().isCoverRear()) {
            // On the rear cover, the focus border is always cleared, whatever the value of
            // singleEdit.
            m_pageview.refreshTextFocusBorderPartially(null);
        }
    }

    /**
     * 设置骨和封面文字的焦点边框
     *
     * @param slotName
     *            当前编辑的文字slotName
     */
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
            if (slotName.equalsIgnoreCase("spine_slot")) {
                mFakePageView.refreshTextFocusBorderPartially(slotName);
                m_pageview.refreshTextFocusBorderPartially(null);
            } else {
                // A name that is not a caption slot is still accepted if the page has a sentiment
                // slot with that name. Otherwise nothing is highlighted.
                if (m_pageview.getCaptionSlotBySlotName(slotName) == null) {
                    Log.e(TAG, "setSpineAndTextFocusBorder--->captionSlot == null!");
                    CALGraphicSlot slot = m_pageview.getWDPage().getSentimentSlot(slotName);
                    Log.e(TAG, "setSpineAndTextFocusBorder--->sentimentSlot == null!");
                    if(slot == null){
                        return;
                    }

                }
                mFakePageView.refreshTextFocusBorderPartially(null);
                m_pageview.refreshTextFocusBorderPartially(slotName);
            }


        } else if (m_pageview.getWDPage().isCoverRear()) {
            // On the rear cover, only the "dedication" slot gets a focus border. Other names are
            // ignored.
            if (TextUtils.equals("dedication",slotName)) {
                m_pageview.refreshTextFocusBorderPartially(slotName);
            }
        }
    }
}
