package com.alnoro.wrenda.commonlibrary.tools.device;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Tells whether the device is rooted: a build signed with test keys, or an su binary or Superuser app in
 * the places root tools put them.
 */
public class RootCheckUtil {
    private static final String[] ROOT_PATHS = {
            "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
            "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};

    public interface RootCheckCallback {
        void onResult(boolean isRoot);
    }

    /**
     * Looks at the file system on a worker thread and answers on the main thread.
     */
    public static void isRoot(RootCheckCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean isRoot = isRooted();
            handler.post(() -> callback.onResult(isRoot));
        }, "RootCheck").start();
    }

    public static boolean isRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : ROOT_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
