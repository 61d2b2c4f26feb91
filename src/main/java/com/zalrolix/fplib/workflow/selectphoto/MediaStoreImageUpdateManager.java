package com.zalrolix.fplib.workflow.selectphoto;

import android.app.Activity;
import android.content.Context;

/**
 * Singleton that knows which screen is in front (the last one registered) and whether the device
 * images changed while the picker was open (bLocalImageUpdated: the local page reloads its albums
 * when it is set, and clears it). The app's MediaStoreImageUpdateManager (com.zalrolix.wrenda), which
 * watches MediaStore and rescans the books' photos, is meant to extend this one and use its
 * registration and flag.
 */
public class MediaStoreImageUpdateManager {
    public boolean bLocalImageUpdated = false;

    private static MediaStoreImageUpdateManager _singleManager = null;

    /**
     * The app's manager extends this one: the instance made last is the one getInstance gives.
     */
    protected MediaStoreImageUpdateManager() {
        _singleManager = this;
    }

    public static MediaStoreImageUpdateManager getInstance() {
        if (_singleManager == null) {
            _singleManager = new MediaStoreImageUpdateManager();
        }
        return _singleManager;
    }

    /**
     * Only one receiver is held at a time.
     */
    public static class LocalImageUpdateReceiver {
        public Activity activity;

        public LocalImageUpdateReceiver(Activity activity) {
            this.activity = activity;
        }
    }

    protected static Context mLocalImageUpdateContext;
    protected static LocalImageUpdateReceiver mLocalImageUpdateReceiver;

    /**
     * Replaces any earlier registration, so the last caller wins.
     */
    public static void registerLocalImageUpdateReceiver(Context context, LocalImageUpdateReceiver receiver) {
        mLocalImageUpdateContext = context;
        mLocalImageUpdateReceiver = receiver;
    }

    /**
     * Clears only when both arguments match the current registration.
     */
    public static void unregisterLocalImageUpdateReceiver(Context context, LocalImageUpdateReceiver receiver) {
        if (mLocalImageUpdateContext != context)
            return;
        if (mLocalImageUpdateReceiver != receiver)
            return;
        mLocalImageUpdateContext = null;
        mLocalImageUpdateReceiver = null;
    }
}
