/*
 * Small app-level helpers: the shared Application from AppInfo, a main-thread check, version
 * strings read from the app's own PackageInfo, and a restart through the launcher intent.
 */
package com.alnoro.wrenda.commonlibrary.tools.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;

public class AppUtil {

    public static Application getApplication() {
        return AppInfo.getApplication();
    }

    public static boolean isMainThread() {
        // Looper.myLooper is null on a thread without a looper, so such threads count as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static String getVersionName(Context con) {
        try {
            PackageInfo info = con.getPackageManager().getPackageInfo(con.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception gives an empty string rather than null.
            return "";
        }
    }

    /**
     * Version name and version code, e.g. "5.2.1.310".
     */
    public static String getAppFullVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + "." + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Starts the app again from its launcher activity, dropping the activities open now.
     */
    public static void launchMainLauncherActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A package without a launcher activity has no launch intent, and then nothing happens.
        if (intent == null) {
            return;
        }
        // NEW_TASK lets a non-activity context start the intent. CLEAR_TASK finishes the task's
        // existing activities before the launcher activity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
