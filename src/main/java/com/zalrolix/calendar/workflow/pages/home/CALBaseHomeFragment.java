/*
 * Abstract contract for home fragments built on CALPageBaseFragment. Subclasses refresh and query
 * the my-books badge, hide the continue-in-progress entry, show or hide the cart for an activity,
 * and start or stop the image slideshow.
 */
package com.zalrolix.calendar.workflow.pages.home;

import android.app.Activity;

import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment;

public abstract class CALBaseHomeFragment extends CALPageBaseFragment {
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
