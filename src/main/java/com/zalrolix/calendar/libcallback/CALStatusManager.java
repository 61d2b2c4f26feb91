/*
 * Holds one static callback and forwards each checkout call to it; while no callback is set,
 * checkout does nothing.
 */
package com.zalrolix.calendar.libcallback;

import androidx.fragment.app.FragmentActivity;

public class CALStatusManager {
    private static ICALCallback callback;
    public static void checkout(FragmentActivity activity) {
        if (callback != null) {
            callback.checkout(activity);
        }
    }

    public static void setCallback(ICALCallback callback) {
        CALStatusManager.callback = callback;
    }
}
