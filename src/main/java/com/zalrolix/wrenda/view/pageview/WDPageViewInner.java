/*
 * Base view for inner pages that keeps the inherited refresh and turns off cover-only behaviour.
 * Caption position checks and photo-fit setup are empty. Edit-page mode hides the border and page
 * background views.
 */
package com.zalrolix.wrenda.view.pageview;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.edit.PhotoEditHelper;

public class WDPageViewInner extends WDPageView {

    public WDPageViewInner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WDPageViewInner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WDPageViewInner(Context context) {
        super(context);
    }

    public void updateViewInEditPageMode(){
        // Hides both decorations, leaving only slot content visible while editing.
        showBorderView(false);
        showPageBgView(false);
    }

    /**
     * Empty because inner pages have no cover caption.
     */
    @Override
    protected void checkCoverCaptionPosition() {

    }

    @Override
    public void updatePhotoEditHelperFitInit(WDPhotoSlot photoSlot, WDPhoto photo, PhotoEditHelper photoEditHelper) {
    }
}
