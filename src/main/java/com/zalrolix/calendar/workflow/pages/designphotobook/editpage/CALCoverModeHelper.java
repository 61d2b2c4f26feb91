/*
 * Clears a cover photo's initial fit state when the touch view reports a cover-mode change or
 * check, but only on front or rear cover pages. Both paths run the same chain of guards. The page
 * needs at least one photo slot, and the view, its mask helper and its photo must all be non-null.
 * If any of these is missing, the path logs and returns without changing anything. A photo with no
 * edit info first gets one from the helper's relative meta, so the fit_init write that follows has
 * an object to land on. The check path also needs a layout that supports enlarge mode, and it then
 * applies the helper's no-blank limit.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper;

import java.util.ArrayList;

public class CALCoverModeHelper implements CALImageTouchView.IChangeCoverModeListener {

    private static final String TAG = CALCoverModeHelper.class.getSimpleName();
    private CALPage                 mPage;
    private CALImageTouchView       m_imageTouchView;



    /**
     * Both handlers read the page without a null check, so page must be non-null; the view may be
     * null and is then reported and skipped.
     */
    public CALCoverModeHelper(CALPage page, CALImageTouchView imageview){
        mPage = page;
        m_imageTouchView = imageview;
    }

    // Only cover pages (front or rear) react to cover mode changes
    @Override
    public void onChangeCoverMode(){
        if (mPage.getPageType() == CALPage.PageType.CoverFront
                || mPage.getPageType() == CALPage.PageType.CoverRear){
            changeCoverMode();
        }
    }

    @Override
    public void onCheckCoverMode(){
        if (mPage.getPageType() == CALPage.PageType.CoverFront
                || mPage.getPageType() == CALPage.PageType.CoverRear){
            checkCoverMode();
        }
    }

    /**
     * Returns 1.0f when the page has no photo slots or no view is attached; otherwise the value
     * comes straight from the view's mask helper.
     */
    protected float thresholdZoomWhenHitPageEdgeBorder(){
        ArrayList<CALPhotoSlot> slots = mPage.getPhotoSlotList();
        if ( slots == null
                || slots.size() <= 0){
            Log.e(TAG, "zoomWhichWillRespectBleedLine--->photoSlots = null!");
            return 1.0f;
        }
        CALPhotoSlot slot = slots.get(0);

        if (this.m_imageTouchView == null){
            Log.e(TAG, "zoomWhichWillRespectBleedLine--->imageView = null!");
            return 1.0f;
        }

        CALPhotoEditHelper editHelper = this.m_imageTouchView.getMaskHelper();
        return editHelper.thresholdZoomWhenHitPageEdgeBorder();
    }


    /**
     * Clears the fit-init flag in two places, the photo's edit info and the helper, so the two
     * agree afterwards; nothing is reapplied to the image here.
     */
    protected void changeCoverMode() {
        ArrayList<CALPhotoSlot> slots = mPage.getPhotoSlotList();
        if (slots == null
                || slots.size() <= 0) {
            Log.e(TAG, "changeCoverMode--->photoSlots = null!");
            return;
        }
        CALPhotoSlot slot = slots.get(0);
        CALImageTouchView imageView = m_imageTouchView;

        if (imageView == null) {
            Log.e(TAG, "changeCoverMode--->imageView = null!");
            return;
        }

        CALPhotoEditHelper editHelper = imageView.getMaskHelper();

        if (editHelper == null) {
            Log.e(TAG, "changeCoverMode--->editHelper = null!");
            return;
        }

        CALPhoto photo = imageView.getPhoto();
        if (photo == null) {
            Log.e(TAG, "changeCoverMode--->photo = null!");
            return;
        }

        if (photo.getEditInfo() == null) {
            Log.d(TAG, "changeCoverMode--->photo.getEditInfo() = null!");
            // Seeding the edit info here keeps the fit_init write below from hitting a null edit
            // info.
            photo.setEditInfo(editHelper.getRelativeMeta());
        }

        // Only a photo still in its initial fit is touched; once cleared, later change events do
        // nothing further.
        if (editHelper.isFitInit()) {
            photo.getEditInfo().fit_init = false;
            editHelper.setFitInit(false);
        }
    }

    /**
     * Works like changeCoverMode but may leave the fit state as it is, and adds the no-blank limit
     * once the fit is released.
     */
    protected void checkCoverMode() {

        ArrayList<CALPhotoSlot> slots = mPage.getPhotoSlotList();
        if (slots == null
                || slots.size() <= 0) {
            Log.e(TAG, "changeCoverMode--->photoSlots = null!");
            return;
        }
        CALPhotoSlot slot = slots.get(0);
        CALImageTouchView imageView = m_imageTouchView;
        if (imageView == null) {
            Log.e(TAG, "changeCoverMode--->imageView = null!");
            return;
        }

        CALPhotoEditHelper editHelper = imageView.getMaskHelper();
        if (editHelper == null) {
            Log.e(TAG, "changeCoverMode--->editHelper = null!");
            return;
        }

        CALPhoto photo = imageView.getPhoto();
        if (photo == null) {
            Log.e(TAG, "changeCoverMode--->photo = null!");
            return;
        }
        if (photo.getEditInfo() == null) {
            Log.d(TAG, "changeCoverMode--->photo.getEditInfo() = null!");
            photo.setEditInfo(editHelper.getRelativeMeta());
        }
        if (editHelper.isFitInit()) {
            // Leave the fit mode untouched when the layout does not support enlarging
            if (!mPage.getLayoutTemplate().isSupportEnlargeMode())
            {
                return;
            }
            photo.getEditInfo().fit_init = false;
            editHelper.setFitInit(false);
            // Runs only right after fit_init was cleared on an enlarge-capable layout; a photo
            // already out of fit-init never reaches it.
            editHelper.applyNoBlankLimit();
        }
    }


}
