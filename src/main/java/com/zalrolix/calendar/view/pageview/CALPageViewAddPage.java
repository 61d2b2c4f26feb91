/*
 * Keeps all of CALPageView's behaviour for this page kind except two hooks, fitting the photo edit
 * helper on init and checking the cover caption position, which both do nothing here.
 */
package com.zalrolix.calendar.view.pageview;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper;

public class CALPageViewAddPage extends CALPageView {
    public CALPageViewAddPage(Context context) {
        super(context);
    }

    public CALPageViewAddPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CALPageViewAddPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Left empty, so the edit helper is not fitted to the slot when it is set up.
     */
    @Override
    public void updatePhotoEditHelperFitInit(CALPhotoSlot photoSlot, CALPhoto wdPhoto, CALPhotoEditHelper editHelper){

    }

    /**
     * Left empty, so no caption position check runs for this page.
     */
    @Override
    protected void checkCoverCaptionPosition() {

    }
}
