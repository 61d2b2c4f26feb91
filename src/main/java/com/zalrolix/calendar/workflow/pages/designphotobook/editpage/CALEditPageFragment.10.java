package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundColorAndPatternMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALEditPhotoMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.CALLayoutMenuTabView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider;
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALPhotoBookListener;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;

import java.util.ArrayList;
import java.util.List;

/**
 * Edit screen for a single calendar page. It receives background, layout, photo-edit and
 * image-change events from the menus and touch views.
 */
public class CALEditPageFragment extends CALPageBaseFragment implements CALBackgroundColorAndPatternMenuView.BackgroundColorMenuListener,
        CALLayoutMenuTabView.OnLayoutChangedListener,
        CALEditPhotoMenuView.OnPhotoEditListener,
        CALImageTouchView.ImageChangedListener {
    public static final String TAG;

    private boolean isLandscape = false;


    public static class WDParamPageViewInfo {
        public int pageIndex;
        public Rect startPos;
        public boolean jumpToEditCaption = false;
        public String autoShowSlotName = null;

        public void reset() {
            this.pageIndex = 0;
            // The existing Rect is emptied in place rather than replaced.
            this.startPos.setEmpty();
            this.jumpToEditCaption = false;
            this.autoShowSlotName = null;
        }
    }

    /**
     * Stays -1 until onPhotoBookChanged reports the page index reached after a swipe.
     */
    private int m_indexAfterSwipe = -1;
    private int m_ActionType = 0;

    private CALDeskRootView m_rootView;
    private CALPageViewProvider m_viewProvider;
    private CALPageView m_pageview;
    private CALPageView mFakePageView;

    /**
     * Prefers the live page view's size and falls back to the book's default size. Returns null
     * when both are missing, so callers must handle null.
     */
    public SizeF getPageSize(CALPhotoBook photoBook){
        if(null != m_pageview){
            return new SizeF(m_pageview.getPageWidth(),m_pageview.getPageHeight());
        } else if(null != photoBook){
            return photoBook.getDefaultPageSize();
        }
        return null;
    }

    @Override
    public void onPageLayoutDeleted(ArrayList<CALPage> deletedPages) {

    }

    private class RootViewSizeChangedObserver implements CALDeskRootView.RootSizeChangedObserver{
        @Override
        public void onSizeChanged(int w,int h,int oldw,int oldh) {
            // Size changes while paused are dropped. Nothing is queued for resume.
            if (isFragmentPaused == true){
                return;
            }

            setLogoAndProfileAnchorView(m_rootView);
            isLandscape = isLandscape();

            // Each Runnable is posted separately to the calling thread's looper, so both run after
            // this size callback returns and in posting order: the layout update first, then the
            // last-page refresh.
            new Handler().post(new Runnable(){
                @Override
                public void run() {
                    updateLayout();
                }
            });
            new Handler().post(new Runnable(){
                @Override
                public void run() {
                    // only the last page needs a refresh after a resize
                    if (m_pageview != null && m_pageview.getPageIndex() == m_viewProvider.getPageCount() -1)
                        m_pageview.refresh();
                }
            });
        }
    }

    private class WDPhotoBookListener implements ICALPhotoBookListener {

        @Override
        public void onPageLongPressed(CALPageView pagview,View imageView) {
            // Casting null yields null, so a missing view falls through the check.
            CALImageTouchView selectedImageView = (CALImageTouchView)imageView;
            if(null != selectedImageView){
                pagview.doPopupSelectPhotoPicker((CALImageTouchView) selectedImageView);
            }
        }

        @Override
        public void onPageClicked(CALPageView pageView, View imageView, boolean isHandwrittingCaption, boolean isTap) {

            String ImageTouchTag = null;
            CALImageTouchView selectedImageView = (CALImageTouchView)imageView;
            if(selectedImageView != null){
                ImageTouchTag = (String)selectedImageView.getTag();
            }

            if (pageView.getWDPage().getLayoutTemplate() != null && !pageView.getWDPage().getLayoutTemplate().isTextOnlyTemplate()){
                // Only empty slots reach the pickers or the layout menu: a single-slot page in its
                // add state, or a multi-slot page whose tapped slot has no photo. A null tag
                // simply finds no photo.
                if ((!pageView.isMultiPhotoSlot() && pageView.isSlotAdd()) || (pageView.isMultiPhotoSlot() && pageView.getWDPage().getPhoto(ImageTouchTag) == null)) {
                    if (!pageView.isDeletePageMode() && m_pageview != null) {
                        // On the front cover, a tap on an empty multi-photo slot that is not a
                        // handwritten caption opens the photo picker directly. Otherwise the
                        // layout menu opens when the cover is still blank, or on a handwritten
                        // caption or a tap.
                        if (m_pageview.getPageType() == CALPage.PageType.CoverFront) {
                            if (pageView.isMultiPhotoSlot() && pageView.getWDPage().getPhoto(ImageTouchTag) == null && !isHandwrittingCaption && isTap){
                                pageView.doPopupSelectPhotoPicker((CALImageTouchView) imageView);
                            }else if (pageView.getWDPage().getLayoutTemplate().isTextOnlyTemplate()){
                                pickPhotosForCover(imageView, pageView.getWDPage());
                            } else {
                                if(!pageView.getWDPage().hasPhotoOrCaptionAdded() || isHandwrittingCaption || isTap){
                                        _onClickLayout(false,imageView);
                                }
                            }
                        }
                        else if (m_pageview.getPageType() == CALPage.PageType.CoverRear) {
                            // The rear cover follows the front-cover rules, except that clicks are
                            // ignored for social books.
                            if (!isSocialBook()) {

                                if (pageView.isMultiPhotoSlot() && pageView.getWDPage().getPhoto(ImageTouchTag) == null && !isHandwrittingCaption && isTap){
                                    pageView.doPopupSelectPhotoPicker((CALImageTouchView)imageView);
                                }else if (pageView.getWDPage().getLayoutTemplate().isTextOnlyTemplate()){
                                    pickPhotosForCover(imageView, pageView.getWDPage());
                                } else {
                                        if(!pageView.getWDPage().hasPhotoOrCaptionAdded() || isHandwrittingCaption || isTap){
                                            _onClickLayout(false,imageView);
                                        }
                                }
                            }
                        }
                        else if (m_pageview.getPageType() == CALPage.PageType.Page) {
                            // Inner pages react only to taps. A slot that already counts as added
                            // gets the photo picker, anything else gets the layout menu.
                            if(isTap == true){
                                if(m_pageview.isSelectedPhotoSlotAdded(ImageTouchTag)) {
                                    pageView.doPopupSelectPhotoPicker((CALImageTouchView) imageView);
                                }else{
                                    _onClickLayout(false,imageView);
                                }
                            }
                        }
                    }
                } else {
                    int actionType = m_ActionType;
                }
            }
        }

        @Override
        public boolean onCaptionClicked(CALPageView pageView, View view, CALCaptionSlot slot){
            // While a front-cover caption is being edited, touches are blocked on the page view
            // and on the fake page view if there is one.
            if (m_pageview != null && m_pageview.getWDPage().isCoverFront()) {
                m_pageview.forbidAllTouch(true);
            }
            if (mFakePageView != null && m_pageview != null && m_pageview.getWDPage().isCoverFront()) {
                mFakePageView.forbidAllTouch(true);
            }

            // The clicked view becomes the current page only when none is set yet, so font editing
            // always has a page.
            if (null == m_pageview) {
                m_pageview = pageView;
            }

            // The click is still reported as handled when the fragment is detached. Only the font
            // editor is skipped.
            if (getActivity() == null) {
                return true;
            }
            onClickFont(slot.pslotName);

            return true;
        }

        @Override
        public boolean onSentimentClicked(CALPageView pagview, View view, CALGraphicSlot slot) {
            // Sentiment clicks are ignored while a caption is being edited, so the two editors
            // never open together.
            if (!isEditingCaption()) {
                onClickFont(slot.gslotName);
            }
            return true;
        }

        @Override
        public boolean onShowMaximumWarningDialog(CALPageView pagview) {
            return false;
        }

        @Override
        public void onPhotoBookChanged(int index) {
            m_indexAfterSwipe = index;
            updateLayout();
            if(m_activity != null)
                m_activity.notifyDataUpdated();
            // In delete mode the screen leaves by itself once nothing more can be deleted. That is
            // when the current page is a cover, or when the book is at or below the minimum page
            // count and the current page is empty. The book is saved before going back.
            if (getDeleteMode()) {
                int pageCount = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount();
                if (((null != m_pageview) && (m_pageview.getPageType() == CALPage.PageType.CoverFront
                        || m_pageview.getPageType() == CALPage.PageType.CoverRear))
                        || ((pageCount <= CALDeveloperPreferences.pageMinNum() && null != m_pageview) && !m_pageview.getWDPage().hasPhotoOrCaptionAdded()) ) {

                    CALPhotoBookManager.getInstance().getCurrentPhotoBook().save();
                    m_activity.performBackPressedByDone();
                    refreshHomeIcon(null);
                }
            }
        }

        @Override
        public void onShowMenuItems(CALPageView pagview, View contextView, List<CALConstants.MenuType> menuItems) {
        }

        @Override
        public void onPageDoubleClicked(CALPageView pageview, View contextView) {
            // action type 4 opens the selected photo in the easier editor
            if (m_ActionType == 4) {
                if(contextView == null){
                    Log.e(TAG, "onPageDoubleClicked--->imageView==null!");
                    return;
                }
                CALImageTouchView imageView = (CALImageTouchView)contextView;
                String slotName = null;
                if(imageView != null){
                    slotName = (String)imageView.getTag();
                }
                if (null == m_pageview) {
                    m_pageview = pageview;
                }
                // The editor opens only for a slot that isSelectedPhotoSlotAdded accepts. Its
                // size, the page size and the bleeding travel with the photo so the editor can
                // place it in page coordinates.
                if(m_pageview.isSelectedPhotoSlotAdded(slotName) == false){
                    Log.e(TAG, "onPageDoubleClicked--->isSelectedPhotoSlotAdded==false!");
                    return;
                }
                Intent intent = new Intent(getActivity(),CALEditEasierActivity.class);
                intent.putExtra("page_index",m_pageview.getPageIndex());
                intent.putExtra("slot_name", slotName);
                intent.putExtra("imageview_width", imageView.getWidth());
                intent.putExtra("imageview_height", imageView.getHeight());
                intent.putExtra("pageview_width",m_pageview.getPageWidth());
                intent.putExtra("pageview_height",m_pageview.getPageHeight());
                intent.putExtra("photo", pageview.getWDPage().getPhoto(slotName));
                intent.putExtra("bleeding",m_pageview.generateBleeding(slotName));
                // The request is started on the activity, not the fragment, so request code 1009
                // comes back to the activity's onActivityResult.
                getActivity().startActivityForResult(intent,1009);
                getActivity().overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
                return;
            }
            else {
                // A double click on a multi-slot front cover or on a page in mask mode changes
                // nothing. Every other page toggles enlarge/shrink and becomes dirty.
                if (pageview.getPageType() == CALPage.PageType.CoverFront && pageview.isMultiPhotoSlot()) {
                    Log.e(TAG, "onPageDoubleClicked--->return by multislot cover!");
                    return ;
                }

                if(null != m_pageview && null != m_pageview.getWDPage() && m_pageview.getWDPage().isMaskMode()){
                    Log.e(TAG, "onPageDoubleClicked: page is mask mode, need not shrink or enlarge");
                    return;
                }
                pageview.doEnlargeShrink();
                setDirty(true);
            }
        }

        @Override
        public void setDirty(boolean isChanged) {
            // Forwards to the fragment so dirty state is kept in one place.
            CALEditPageFragment.this.setDirty(isChanged);
        }

        @Override
        public void onPageChanged(CALPageView pageview) {
            if(m_activity != null)
                m_activity.resetEditMenu(pageview.getWDPage());
        }

        @Override
        public void onPageLeftSwipe(CALPageView pageview) {
        }

        @Override
        public void onPageRightSwipe(CALPageView pageview) {
        }

        @Override
        public void onPhotoSlotImageDeleted(CALPageView pageview,View imageView) {
            CALEditPageFragment.this.setDirtyAfterDelete(true);
        }
    }

    /**
     * The spine reacts only to clicks, which open font editing on "spine_slot" unless a caption is
     * already being edited. Every other callback does nothing and returns false.
     */
    private class WDSpineListener implements ICALPhotoBookListener{

        @Override
        public void onPageLongPressed(CALPageView pagview,View imageView) {
        }

        @Override
        public void onPageClicked(CALPageView pageView, View imageView, boolean isHandwrittingCaption, boolean isTap) {

            Log.d(TAG, "WDSpineListener--->onPageClicked--->onSpineClicked!");
                if (!isEditingCaption()) {
                    onClickFont("spine_slot");
                }

        }

        @Override
        public void onPageLeftSwipe(CALPageView pageview) {

        }

        @Override
        public void onPageRightSwipe(CALPageView pageview) {
        }

        @Override
        public void onPhotoSlotImageDeleted(CALPageView pageview,View imageView) {

        }

        @Override
        public void setDirty(boolean isChanged) {
        }

        @Override
        public boolean onCaptionClicked(CALPageView pagview,View imageView, CALCaptionSlot slot){
            return false;
        }

        @Override
        public void onPageChanged(CALPageView pageview) {
        }

        @Override
        public boolean onSentimentClicked(CALPageView pagview, View imageView, CALGraphicSlot slot) {
            return false;
        }

        @Override
        public boolean onShowMaximumWarningDialog(CALPageView pagview) {
            return false;
        }

        @Override
        public void onPhotoBookChanged(int index) {

        }

        @Override
        public void onShowMenuItems(CALPageView pagview, View contextView, List<CALConstants.MenuType> menuItems) {

        }

        @Override
        public void onPageDoubleClicked(CALPageView pageview, View contextView) {

        }
    }

}
