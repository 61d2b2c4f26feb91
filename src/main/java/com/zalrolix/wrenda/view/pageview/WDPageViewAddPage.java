/*
 * Page view for the add-page placeholder: each override either does nothing or paints only the
 * page background. Full refreshes and partial background-colour refreshes both go through
 * refreshPageBackground, so the add page never shows photos or captions.
 */
package com.zalrolix.wrenda.view.pageview;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.edit.PhotoEditHelper;

public class WDPageViewAddPage extends WDPageView {

    public WDPageViewAddPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WDPageViewAddPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WDPageViewAddPage(Context context) {
        super(context);
    }

    @Override
    protected void internalRefresh() {
        // Skips the inherited layout and slot drawing, so no photo or caption views are created
        // here.
        refreshPageBackground(); //  blank with background color
    }

    @Override
    protected void checkCoverCaptionPosition() {    }

    @Override
    public void updatePhotoEditHelperFitInit(WDPhotoSlot photoSlot, WDPhoto photo, PhotoEditHelper photoEditHelper) {    }

    @Override
    public void refreshBackGroundColorPartially(WDPage wd, boolean isCommandSync) {
        // Ignores the page and sync flag and repaints just as a full refresh does.
        refreshPageBackground();
    }

}
