/*
 * Posts Runnables to the main thread or to one of two background HandlerThreads, each created on
 * first use and then reused. The low-priority thread runs at THREAD_PRIORITY_BACKGROUND and the
 * urgent one at THREAD_PRIORITY_DEFAULT, and each runs its tasks one at a time in posting order.
 */
package com.zalrolix.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class MDRunnableManager {
    private static MDRunnableManager instance;
    private Handler mBackgourndLowPriorityHandler;
    private Handler mBackgourndHighPriorityHandler;
    private HandlerThread sBGThread;
    private HandlerThread sBGUrgentThread;

    private Handler handler;

    private MDRunnableManager() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The lock is taken only while the instance is still null, so later calls return without
     * synchronizing.
     */
    public static MDRunnableManager getInstance() {
        if (instance == null) {
            synchronized (MDRunnableManager.class) {
                if (instance == null) {
                    instance = new MDRunnableManager();
                }
            }
        }

        return instance;
    }

    /**
     * Runs the task on the main thread after delay milliseconds; a null runnable is ignored.
     */
    public void postInMainQueryDelay(Runnable runnable, long delay) {
        try {
            if (handler == null || runnable == null) return;

            handler.postDelayed(runnable, delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postInMainQuery(Runnable runnable) {
        try {
            if (handler == null) return;

            handler.post(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * synchronized, so concurrent first calls create one thread and handler. If that set-up
     * throws, the handler stays null, the post fails inside the second try and is only printed,
     * and the next call tries the set-up again.
     */
    public synchronized void postInBackground(Runnable runnable) {
        if (mBackgourndLowPriorityHandler == null) {
            try {
                sBGThread = new HandlerThread("FP-background", android.os.Process.THREAD_PRIORITY_BACKGROUND);
                sBGThread.start();
                mBackgourndLowPriorityHandler = new Handler(sBGThread.getLooper());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            mBackgourndLowPriorityHandler.post(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same lazy set-up as postInBackground, but on its own thread at default priority, so
     * urgent tasks do not queue behind background ones.
     */
    public synchronized void postInUrgentQuery(Runnable runnable) {
        if (mBackgourndHighPriorityHandler == null) {
            try {
                sBGUrgentThread = new HandlerThread("FP-background_Urgent", android.os.Process.THREAD_PRIORITY_DEFAULT);
                sBGUrgentThread.start();
                mBackgourndHighPriorityHandler = new Handler(sBGUrgentThread.getLooper());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            mBackgourndHighPriorityHandler.post(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
