/*
 * Contract that CALStatusManager calls to run checkout from an activity.
 */
package com.zalrolix.calendar.libcallback;

import androidx.fragment.app.FragmentActivity;

public interface ICALCallback {
    void checkout(FragmentActivity context);
}
