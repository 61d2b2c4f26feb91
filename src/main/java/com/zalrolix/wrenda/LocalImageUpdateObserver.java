package com.zalrolix.wrenda;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the MediaStore images and tells MediaStoreImageUpdateManager's handler, with a
 * LOCAL_IMAGE_UPDATED message, whenever they change.
 */
public class LocalImageUpdateObserver extends ContentObserver {
    private final Handler mHandler;

    public LocalImageUpdateObserver(Handler handler) {
        super(handler);
        mHandler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        mHandler.obtainMessage(MediaStoreImageUpdateManager.LOCAL_IMAGE_UPDATED).sendToTarget();
    }
}
