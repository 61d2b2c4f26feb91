/*
 * Page view for the inside of the front cover, drawn as a plain fixed colour. Full refreshes
 * update layout parameters and fill with the inside-cover colour. Partial colour refreshes ignore
 * the page's own colour. Caption placement and photo fitting are empty.
 */
package com.zalrolix.wrenda.view.pageview;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.edit.PhotoEditHelper;

public class WDPageViewCoverFrontBack extends WDPageView {

    public WDPageViewCoverFrontBack(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WDPageViewCoverFrontBack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WDPageViewCoverFrontBack(Context context) {
        super(context);
    }

    @Override
    protected void internalRefresh() {
        // Layout params are set before colouring so the view has the page size even though nothing
        // else is drawn.
        updatePageLayoutParams();
        setBackgroundColor(getResources().getColor(R.color.clr_insidecover));
    }

    @Override
    protected void checkCoverCaptionPosition() {    }

    @Override
    public void updatePhotoEditHelperFitInit(WDPhotoSlot photoSlot, WDPhoto photo, PhotoEditHelper photoEditHelper) {    }

    @Override
    public void refreshBackGroundColorPartially(WDPage wd, boolean isCommandSync) {
        // Uses the fixed resource colour rather than the passed page, and unlike the full refresh
        // it does not update layout params.
        setBackgroundColor(getResources().getColor(R.color.clr_insidecover));
    }
}
