/*
 * Page view for the front cover, built on CALPageView. It clears the photo slot's background,
 * skips layout changes when an image is removed, and treats the first photo slot as the current
 * one.
 */
package com.zalrolix.calendar.view.pageview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;

public class CALPageViewCoverFront extends CALPageView {
    public CALPageViewCoverFront(Context context) {
        super(context);
    }

    public CALPageViewCoverFront(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CALPageViewCoverFront(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
        Log.e(TAG, "changeLayoutByRemoveImage--->return, CoverFront!");
        m_bEnableDeleteImageButton = true;
    }

    /**
     * getWDPage() runs first for its effect on page, and its return value is ignored. The first
     * slot in the list is returned, so an empty slot list makes get(0) throw.
     */
    @Override
    public CALPhotoSlot getCurrentPhotoSlot(){
        getWDPage();
        return page.getPhotoSlotList().get(0);
    }

    /**
     * Left empty, so enlarging or shrinking does nothing on this page.
     */
    @Override
    public void doEnlargeShrink() {

    }
}
