/*
 * Checks whether a gallery photo has changed since it was last seen, by looking it up in the
 * device MediaStore by file path and comparing the row's modification time and orientation with
 * the values stored on the photo item. The method also writes the newer values back onto the item,
 * so calling it again with no change on disk returns false.
 */
package com.zalrolix.calendar.workflow.pages.selectphoto;

import android.database.Cursor;
import android.provider.MediaStore;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.calendar.mode.CALPhotoItem;

public class CALSelectPhotoCommon {
    public static boolean isLocalGalleryFileUpdated(CALPhotoItem photo) {
        boolean isupdated = false;
        Cursor cursor = null;
        try {
            // The MediaStore lookup matches on the stored file path (the "_data" column), so the
            // photo's URI is turned into that path form first.
            String base_filepath =
                    FileUtil.convertFilePathToUri(photo.getUri());
            // Only the id, modification time and orientation columns are fetched, for the single
            // row whose path equals the photo's path.
            cursor =
                    AppInfo.getApplication()
                            .getContentResolver()
                            .query(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    new String[]{"_id", "date_modified", "orientation"},
                                    "_data=? ",
                                    new String[]{base_filepath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // A row whose id reads -1 is treated as no usable record and reported as
                // unchanged.
                if (cursor.getInt(cursor.getColumnIndex("_id"))
                        == -1)
                {
                    isupdated = false;
                } else {
                    long date_modified = cursor.getLong(cursor.getColumnIndex("date_modified"));
                    int orientation = cursor.getInt(cursor.getColumnIndex("orientation"));
                    // Example: a stored stamp of 1000 and a row date_modified of 1200 gives true
                    // and moves the stamp to 1200. A row value of 900 with the same orientation
                    // gives false.
                    if (date_modified > photo.itemstampPhotoLatestModified
                            || orientation != photo.getOrientation()) {
                        isupdated = true;
                        if (date_modified > photo.itemstampPhotoLatestModified) {
                            // The stamp only ever moves forward. An older date on disk never
                            // lowers it.
                            photo.itemstampPhotoLatestModified = date_modified;
                        }
                        if (orientation != photo.getOrientation()) {
                            photo.setOrientation(orientation);
                        }
                    }
                }
            } else {
                // When no row matches the path, or the query returns no cursor, the photo counts
                // as updated.
                isupdated = true;
                // The fallback stamp is in seconds, the same unit as the MediaStore date_modified
                // column it is later compared with.
                photo.itemstampPhotoLatestModified = System.currentTimeMillis() / 1000;
            }
        } catch (Exception e) {
            // Any failure during the query or read is printed and yields false, unless the flag
            // was already set to true before the failure.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isupdated;
    }
}
