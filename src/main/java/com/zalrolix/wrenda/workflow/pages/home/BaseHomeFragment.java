package com.zalrolix.wrenda.workflow.pages.home;

import android.app.Activity;

import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageBaseFragment;

/**
 * Abstract home page operations that the drawer and the start screen call. startSlideImages and
 * stopSlideImages come as a pair for the image slideshow.
 */
public abstract class BaseHomeFragment extends WDPageBaseFragment {
    public abstract void refreshBadgeOfMybooks();

    public abstract void queryBadgeOfMybooks();

    public abstract void hideContinueInProgressBook();

    public abstract void cartVisibleOrGone(Activity activity);

    /**
     * start slide images
     */
    public abstract void startSlideImages();

    public abstract void stopSlideImages();
}
