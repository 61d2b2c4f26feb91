/*
 * Page view for the rear cover. Its partial refresh limits the base refresh in mask mode and then
 * redraws the logo slot to match the background. The page also clears the photo slot's background,
 * keeps its layout when an image is removed, never reports a low-resolution slot and treats the
 * first photo slot as the current one.
 */
package com.zalrolix.calendar.view.pageview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;

public class CALPageViewCoverRear extends CALPageView {
    public CALPageViewCoverRear(Context context) {
        super(context);
    }

    public CALPageViewCoverRear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CALPageViewCoverRear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void refreshSlotPartially(String type) {
        // A null or empty slot type is logged and nothing is refreshed, not even the logo.
        if (TextUtils.isEmpty(type)) {
            Log.e(TAG, "refreshSlotPartially: slotName is Empty");
            return;
        }

        // In mask mode only "dedication" goes through the base refresh, and every other type skips
        // it. Outside mask mode every type goes through it.
        if (! page.isMaskMode() || TextUtils.equals(type, "dedication")){
            super.refreshSlotPartially(type);
        }

        // Runs for every non-empty type, and its result is not used here.
        getPhotoOrCaptionSlot(type);
        // 同时刷新logo的显示效果 - color or background
        ImageView logoSlot = logoSlotViews.get("logoSlot");
        // The logo is touched only if a view was registered under "logoSlot".
        if (logoSlot == null) {
            return;
        }
        if (!page.isLogoShown()) {
            logoSlot.setImageDrawable(null);
        } else {
            // On a light background the plain shadow logo is used, and on any other background the
            // _w variant is used.
            if (page.isBgLight()) {
                logoSlot.setImageResource(R.drawable.cal_logo_pashadow);
            } else {
                logoSlot.setImageResource(R.drawable.cal_logo_pashadow_w);
            }
        }
    }

    @Override
    public void doEnlargeShrink() {

    }

    @Override
    protected void updatePhotoSlotBackgroundColor(CALImageTouchView imageSlotView){
        // Fully transparent, so nothing fills the slot behind its photo.
        imageSlotView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Keeps the layout as it is and only turns the delete-image button back on.
     */
    @Override
    protected void changeLayoutByRemoveImage(CALPhotoSlot removedPhotoSlot){
        Log.e(TAG, "changeLayoutByRemoveImage--->return, CoverRear!");
        m_bEnableDeleteImageButton = true;
    }

    /**
     * Returning false means no slot on the rear cover is ever flagged as low resolution.
     */
    @Override
    protected boolean isLowResolutionPhotoSlot(CALPhotoSlot photoSlot) {
        return false;
    }

    /**
     * getWDPage() runs first for its effect on page. The first slot is returned, so an empty slot
     * list makes get(0) throw.
     */
    @Override
    public CALPhotoSlot getCurrentPhotoSlot(){
        getWDPage();
        return page.getPhotoSlotList().get(0);
    }

    // no need to check caption position
    @Override
    protected void checkCoverCaptionPosition() {

    }

}
