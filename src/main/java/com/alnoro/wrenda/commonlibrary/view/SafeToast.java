package com.alnoro.wrenda.commonlibrary.view;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * Replacement for the Toast system, that avoids Bad Token exceptions.
 */
public class SafeToast {
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    /**
     * Activity context weak reference to avoid leak.
     */
    private WeakReference<Context> activityWeakReference;
    /**
     * The toast which will be displayed.
     */
    private Toast toast;


    /**
     * Create a SafeToast which can display a message for the given duration.
     *
     * @param activity the context in which this toast should be displayed.
     * @param text     the text to be displayed.
     * @param duration the duration of the toast.
     */
    public static SafeToast makeText(Context activity, CharSequence text, int duration) {
        SafeToast safeToast = new SafeToast();
        safeToast.activityWeakReference = new WeakReference<>(activity);
        safeToast.toast = ToastCompat.makeText(activity, text, duration);

        return safeToast;
    }

    public static SafeToast makeText(Context activity, int resId, int duration) {
        SafeToast safeToast = new SafeToast();
        safeToast.activityWeakReference = new WeakReference<>(activity);
        safeToast.toast = ToastCompat.makeText(activity, resId, duration);

        return safeToast;
    }

    /**
     * Show the toast, unless its context is gone or its activity is finishing.
     */
    public void show() {
        final Context context = activityWeakReference.get();
        // A cleared reference shows nothing. Non-Activity contexts, such as the application
        // context, skip the finishing check.
        if (toast != null && context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
            try {
                // If the window token is no longer valid, the BadTokenException is logged and the
                // toast is dropped, without crashing the caller.
                toast.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }
}
