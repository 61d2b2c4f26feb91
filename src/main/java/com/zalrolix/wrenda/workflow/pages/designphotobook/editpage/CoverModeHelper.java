/*
 * Reacts to cover-mode events from an ImageTouchView, and does so only when the page is a front or
 * rear cover. Both handlers work on the view's photo and its mask helper. First they make sure the
 * photo has edit info, seeding it from the helper's relative metadata. Then, if the helper is
 * still in its initial fit state, they clear that fit flag on both the photo's edit info and the
 * helper so the two stay in step. The check path clears the flags only when the page's layout
 * template supports enlarge mode, and it then applies the helper's no-blank limit. Any missing
 * piece is logged and ends the call without changes.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.editpage;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;
import com.zalrolix.wrenda.workflow.pages.edit.PhotoEditHelper;

import java.util.ArrayList;

public class CoverModeHelper implements ImageTouchView.IChangeCoverModeListener {
    /**
     * Page whose type gates both handlers and whose layout template gates the check path.
     */
    private WDPage mPage;
    /**
     * Supplies the photo and mask helper; every method checks it for null before use.
     */
    private ImageTouchView m_imageTouchView;
    private static final String TAG = "CoverModeHelper";

    public CoverModeHelper(WDPage page, ImageTouchView imageTouchView) {
        this.mPage = page;
        this.m_imageTouchView = imageTouchView;
    }

    @Override
    public void onChangeCoverMode() {
        // Non-cover pages ignore the event entirely.
        if (mPage.getPageType() == WDPage.PageType.CoverFront || mPage.getPageType() == WDPage.PageType.CoverRear) {
            changeCoverMode();
        }
    }

    @Override
    public void onCheckCoverMode() {
        if (mPage.getPageType() == WDPage.PageType.CoverFront || mPage.getPageType() == WDPage.PageType.CoverRear) {
            checkCoverMode();
        }
    }

    /**
     * Returns 1 when the page has no photo slots or there is no image view; otherwise it returns
     * the mask helper's own threshold.
     */
    protected float thresholdZoomWhenHitPageEdgeBorder() {
        ArrayList<WDPhotoSlot> photoSlots = mPage.getPhotoSlotList();
        if(photoSlots != null && photoSlots.size() > 0) {
            WDPhotoSlot photoSlot = photoSlots.get(0);
            ImageTouchView imageView = m_imageTouchView;
            if(imageView == null){
                Log.e(TAG, "zoomWhichWillRespectBleedLine--->imageView = null!");
                return 1;
            }

            PhotoEditHelper editHelper = imageView.getMaskHelper();
            return editHelper.thresholdZoomWhenHitPageEdgeBorder();
        }else{
            Log.e(TAG, "zoomWhichWillRespectBleedLine--->photoSlots = null!");
            return 1;
        }
    }

    protected void changeCoverMode() {
        ArrayList<WDPhotoSlot> photoSlots = mPage.getPhotoSlotList();
        if(photoSlots != null && photoSlots.size() > 0) {
            WDPhotoSlot photoSlot = photoSlots.get(0);
            ImageTouchView imageView = m_imageTouchView;
            if(imageView == null){
                Log.e(TAG, "changeCoverMode--->imageView = null!");
                return;
            }
            PhotoEditHelper editHelper = imageView.getMaskHelper();
            if(editHelper == null){
                Log.e(TAG, "changeCoverMode--->editHelper = null!");
                return;
            }

            WDPhoto photo  = imageView.getPhoto();
            if(photo == null){
                Log.e(TAG, "changeCoverMode--->photo = null!");
                return;
            }
            // Edit info must exist before fit_init is written below, otherwise that field access
            // would throw NullPointerException.
            if(photo.getEditInfo() == null){
                Log.d(TAG, "changeCoverMode--->photo.getEditInfo() = null!");
                photo.setEditInfo(editHelper.getRelativeMeta());
            }

            // Clearing both flags together keeps the photo's stored state and the helper agreeing
            // that the photo has left its initial fit.
            if(editHelper.isFitInit()) {
                photo.getEditInfo().fit_init = false;
                editHelper.setFitInit(false);
            }
        }else{
            Log.e(TAG, "changeCoverMode--->photoSlots = null!");
        }
    }

    protected void checkCoverMode() {
        ArrayList<WDPhotoSlot> photoSlots = mPage.getPhotoSlotList();
        if(photoSlots != null && photoSlots.size() > 0) {
            WDPhotoSlot photoSlot = photoSlots.get(0);
            ImageTouchView imageView = m_imageTouchView;
            if(imageView == null){
                Log.e(TAG, "changeCoverMode--->imageView = null!");
                return;
            }
            PhotoEditHelper editHelper = imageView.getMaskHelper();
            if(editHelper == null){
                Log.e(TAG, "changeCoverMode--->editHelper = null!");
                return;
            }

            WDPhoto photo  = imageView.getPhoto();
            if(photo == null){
                Log.e(TAG, "changeCoverMode--->photo = null!");
                return;
            }
            if(photo.getEditInfo() == null){
                Log.d(TAG, "changeCoverMode--->photo.getEditInfo() = null!");
                photo.setEditInfo(editHelper.getRelativeMeta());
            }

            if(editHelper.isFitInit()) {
                // When the template does not support enlarge mode, the method returns here and
                // both fit flags stay set, so a later call can still act.
                if(!mPage.getLayoutTemplate().isSupportEnlargeMode()) return;
                photo.getEditInfo().fit_init = false;
                editHelper.setFitInit(false);

                // Runs at most once per initial fit, since the flag that guards this block was
                // just cleared.
                editHelper.applyNoBlankLimit();
            }
        }else{
            Log.e(TAG, "changeCoverMode--->photoSlots = null!");
        }
    }
}
