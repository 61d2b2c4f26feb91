/*
 * Event asking for the login view within a flow, carrying the requesting activity and the flow's
 * Source.
 */
package com.zalrolix.fplib.event;

import android.app.Activity;

import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.lang.ref.WeakReference;

public class LaunchLoginViewWithinFlowEvent {
    /**
     * A weak reference, so a pending event does not keep the activity alive; get() may return
     * null.
     */
    WeakReference<Activity> activityWeakReference;
    Source mSource;

    public LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {
        activityWeakReference = new WeakReference<>(activity);
        mSource = source;
    }

    public WeakReference<Activity> getActivityWeakReference() {
        return activityWeakReference;
    }

    public Source getSource(){
        return mSource;
    }
}
