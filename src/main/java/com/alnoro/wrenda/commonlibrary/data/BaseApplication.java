/*
 * Abstract application base that records the launch time and a random per-process session id, and
 * kills the process if the root check reports a rooted device. It observes the process lifecycle
 * so that activity launches requested while the app is not started are held until the next
 * onStart. It offers main-thread posting and two lazily created background HandlerThreads, one at
 * background priority and one at default priority. It also keeps a timer-driven wasInBackground
 * flag: startActivityTransitionTimer sets it true after 3000 ms unless stopActivityTransitionTimer
 * runs first. Subclasses must implement activityResumed and activityPaused; the other hooks return
 * empty defaults.
 */
package com.alnoro.wrenda.commonlibrary.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.alnoro.wrenda.commonlibrary.database.SecurePreferences;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.RootCheckUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public abstract class BaseApplication extends MultiDexApplication implements DefaultLifecycleObserver {
    public static long appLaunchTime;
    /**
     * Starts true, so the app counts as coming from the background until
     * stopActivityTransitionTimer first clears it.
     */
    public static boolean wasInBackground = true;
    public static boolean isBackgroundForNotification = true;
    private static boolean wasAppStarted;
    /**
     * A single pending slot: a later startOrPendIntent call while the app is stopped overwrites
     * the earlier intent and activity.
     */
    private static Intent pendingIntent;
    private static String sessionId;
    private static Activity pendingIntentSourceActivity;
    private Handler handler = new Handler(Looper.getMainLooper());
    private static BaseApplication sBaseApplication;
    private Handler mBackgourndLowPriorityHandler;
    private Handler mBackgourndHighPriorityHandler;
    private static final long MAX_ACTIVITY_TRANSITION_TIME_MS = 3000;
    private Timer mActivityTransitionTimer;
    private TimerTask mActivityTransitionTimerTask;

    private HandlerThread sBGThread;
    private HandlerThread sBGUrgentThread;
    public boolean isFirstLaunch = false;

    @Override
    public void onCreate() {
        super.onCreate();

        appLaunchTime = System.currentTimeMillis();
        sessionId = UUID.randomUUID().toString();
        sBaseApplication = this;
        // The process is killed inside the callback, whenever RootCheckUtil reports a rooted
        // device.
        RootCheckUtil.isRoot(isRoot -> {
            if (isRoot) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });
        // Subscribes this object to process-wide onStart and onStop, which drive wasAppStarted.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    //checking activity in background?
    public void startActivityTransitionTimer() {
        try {
            // stopActivityTransitionTimer must run within MAX_ACTIVITY_TRANSITION_TIME_MS for
            // wasInBackground to stay false.
            this.mActivityTransitionTimer = new Timer();
        
            this.mActivityTransitionTimerTask = new TimerTask() {
                @Override
                public void run() {
                    BaseApplication.wasInBackground = true;
                    Log.e("wasInBackground", "" + wasInBackground);
                }
            };
            this.mActivityTransitionTimer.schedule(this.mActivityTransitionTimerTask, MAX_ACTIVITY_TRANSITION_TIME_MS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    //checking activity in background?
    public void stopActivityTransitionTimer() {
        try {
            if (this.mActivityTransitionTimerTask != null) {
                this.mActivityTransitionTimerTask.cancel();
            }
            
            if (this.mActivityTransitionTimer != null) {
                this.mActivityTransitionTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Cleared even when no timer was ever started.
        BaseApplication.wasInBackground = false;
        Log.e("wasInBackground", "" + wasInBackground);
    }
    
    //time elapsed between app launch and the given time
    public long getTimeIntervalSinceTime(long time) {
        // Milliseconds since launch: with a launch time of 1000 and a time of 4500, the result is
        // 3500.
        return time - appLaunchTime;
    }

    public long getTimeIntervalSinceAppLaunching() {
        return System.currentTimeMillis() - appLaunchTime;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public void postInMainQueryDelay(final Runnable runnable, long delay) {
        try {
            if (handler != null && runnable != null) {
                handler.postDelayed(runnable, delay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postInMainQuery(final Runnable runnable) {
        try {
            if (handler != null)
                handler.post(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * synchronized, so concurrent first calls create only one thread. If creation throws, the
     * handler stays null, the post fails with an exception that is caught and logged, and the next
     * call tries to create the thread again.
     */
    public synchronized void postInBackground(final Runnable runnable) {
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
     * Same lazy setup as postInBackground, but at default thread priority, so these tasks are
     * scheduled ahead of background-priority work.
     */
    public synchronized void postInUrgentQuery(final Runnable runnable) {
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

    public boolean isPossibleTabletDevice() {
        return false;
    }

    /**
     * Returns null here; subclasses that use secure storage must override it.
     */
    public synchronized SecurePreferences getSecureSharedPreferences(String storageName) {
        return null;
    }

    /**
     * get BaseApplication instance
     */
    public static BaseApplication getBaseInstance() {
        return sBaseApplication;
    }

    public static void trackingTimeStampFromLaunch(int resId) {

    }

    public void InitTracker() {

    }

    public abstract void activityResumed();

    public abstract void activityPaused();

    public boolean needAutoLogin() {
        return false;
    }

    public void autoLoginDone() {

    }

    public String getItemCachePath() {
        return null;
    }

    public String getItemFilePath() {
        return null;
    }
    
    @Override
    public void onStart(LifecycleOwner owner) {
        // Flushes the deferred launch from startOrPendIntent, then clears the slot so it does not
        // run twice.
        wasAppStarted = true;
        if (pendingIntent != null && pendingIntentSourceActivity != null) {
            pendingIntentSourceActivity.startActivity(pendingIntent);
            pendingIntent = null;
            pendingIntentSourceActivity = null;
        }
        
        Log.d("wasInBackground", "   onStart " + wasInBackground + " pending intent = " + pendingIntent + " pendingIntentSourceActivity = " + pendingIntentSourceActivity);
    }
    
    @Override
    public void onStop(LifecycleOwner owner) {
        wasAppStarted = false;
        Log.d("wasInBackground", "   onStop " + wasInBackground);
    }
    
    public static void startOrPendIntent(Activity activity, Intent intent) {
        // wasAppStarted is false before the first onStart and after every onStop, so launches in
        // those windows are deferred.
        if (wasAppStarted) {
            activity.startActivity(intent);
        } else {
            pendingIntent = intent;
            pendingIntentSourceActivity = activity;
        }
    }
    
    /**
     * Diagonal in inches from the real display size, including system bars, divided by the dpi.
     * For example, 1080x1920 at 480 dpi gives 2.25 by 4.0 inches and a diagonal of about 4.59.
     */
    public double getRealScreenSize() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        float x = realMetrics.widthPixels;
        float y = realMetrics.heightPixels;
        return Math.sqrt(Math.pow(x / dm.xdpi, 2) + Math.pow(y / dm.ydpi, 2));
    }
    
    /**
     * Uses the app's display metrics, which may leave out system bars, so the result can be
     * smaller than getRealScreenSize. Returns 0.0 if anything throws.
     */
    public double getTabletScreenSize() {
        double size = 0.0d;
        try {
            DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
            float x = dm.widthPixels / dm.xdpi;
            float y = dm.heightPixels / dm.ydpi;
            size = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return size;
    }
}
