/*
 * Page view for the inside of the rear cover, drawn as a solid inside-cover colour. Both full and
 * partial background refreshes update layout params and then apply the same resource colour,
 * ignoring the page's own colour. Caption placement and photo fitting do nothing.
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

public class WDPageViewCoverRearBack extends WDPageView {

    public WDPageViewCoverRearBack(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WDPageViewCoverRearBack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WDPageViewCoverRearBack(Context context) {
        super(context);
    }

    @Override
    protected void internalRefresh() {
        // Sizing first ensures the coloured area matches the page.
        updatePageLayoutParams();
        setBackgroundColor(getResources().getColor(R.color.clr_insidecover));
    }

    @Override
    protected void checkCoverCaptionPosition() {    }

    @Override
    public void updatePhotoEditHelperFitInit(WDPhotoSlot photoSlot, WDPhoto photo, PhotoEditHelper photoEditHelper) {    }

    @Override
    public void refreshBackGroundColorPartially(WDPage wd, boolean isCommandSync) {
        // Unlike the front inside cover, the partial path also resizes, so both paths leave the
        // view in the same state.
        updatePageLayoutParams();
        setBackgroundColor(getResources().getColor(R.color.clr_insidecover));
    }

}
