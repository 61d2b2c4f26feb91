/*
 * Checks whether a photo item taken from the local gallery has changed in the device MediaStore
 * since its stamps were recorded, and updates those stamps on the item in place.
 */
package com.zalrolix.wrenda.workflow.pages.selectphoto;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.mode.WDPhotoItem;

public class SelectPhotoCommon {

    /**
     * Returns true and updates the item's stamps when the MediaStore row has a later DATE_MODIFIED
     * or a different orientation. When no row is found, the stamp becomes
     * the current time in seconds and the result is true.
     */
    public static boolean isLocalGalleryFileUpdated(WDPhotoItem photoItem) {
        boolean result = false;
        Cursor myCursor = null;
        try {
            // The item's path is turned into a content URI whose last segment must be the numeric
            // MediaStore id. Otherwise parseId throws, the catch below runs and the method returns
            // false with the stamps untouched.
            long photoId = ContentUris.parseId(Uri.parse(FileUtil.convertFilePathToUri(photoItem.getUri())));//get ID from file path
            myCursor = PurpleRainApp.getLastInstance().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_MODIFIED , MediaStore.Images.Media.ORIENTATION},
                    MediaStore.Images.Media._ID + "=? ",
                    new String[]{String.valueOf(photoId)}, null);
            if (myCursor != null && myCursor.moveToFirst()) {
                int ID = myCursor.getInt(myCursor.getColumnIndex(MediaStore.Images.Media._ID));
                if(ID != -1)
                {
                    long latestModified = myCursor.getLong(myCursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                    int orientation = myCursor.getInt(myCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                    if(latestModified > photoItem.itemstampPhotoLatestModified || orientation != photoItem.getOrientation())
                    {
                        result = true;
                        // Only a later DATE_MODIFIED replaces the stamp. An orientation change
                        // alone returns true but keeps the older stamp.
                        if(latestModified > photoItem.itemstampPhotoLatestModified)
                        {
                            photoItem.itemstampPhotoLatestModified = latestModified;
                        }
                        if(orientation != photoItem.getOrientation())
                        {
                            photoItem.setOrientation(orientation);
                        }
                    }
                }
            }
            else
            {
                // DATE_MODIFIED is in seconds, so the fallback stamp divides milliseconds by 1000,
                // e.g. 12,345 ms becomes 12.
                photoItem.itemstampPhotoLatestModified = System.currentTimeMillis() / 1000;
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, exceptions included, so the cursor never outlives the call.
            if(myCursor != null && !myCursor.isClosed())
            {
                myCursor.close();
            }
        }
        return result;
    }
}
