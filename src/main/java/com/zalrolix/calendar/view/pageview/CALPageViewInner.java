/*
 * Page view for inner pages. In edit-page mode it hides the border and page background views, and
 * its two hooks for fitting the edit helper and checking the cover caption position do nothing.
 */
package com.zalrolix.calendar.view.pageview;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper;

public class CALPageViewInner extends CALPageView {
    public CALPageViewInner(Context context) {
        super(context);
    }

    public CALPageViewInner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CALPageViewInner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Both views are hidden, and nothing else is changed here.
     */
    @Override
    public void updateViewInEditPageMode() {
        showBorderView(false);
        showPageBgView(false);
    }
    /**
     * Left empty, so the edit helper is not fitted to the slot when it is set up.
     */
    @Override
    public void updatePhotoEditHelperFitInit(CALPhotoSlot photoSlot, CALPhoto wdPhoto, CALPhotoEditHelper editHelper){

    }

    @Override
    protected void checkCoverCaptionPosition() {

    }
}
