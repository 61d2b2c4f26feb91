/*
 * Caches per-photo face-detection results in one SQLite table keyed by item ID. A single
 * DBManager, built on the first getInstance call, owns a DBHelper that creates the table when the
 * database is first made and rebuilds it on upgrade. insertUniquePhotoItem flattens a Photo plus a
 * WDFaceResult into one row, storing the face list and total face as JSON text from
 * WDFace.toJSONObject. queryUniquePhotoItem reads rows by caller criteria, and
 * deleteUniquePhotoItem removes a row by ID.
 */
package com.zalrolix.fplib.mode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBManager {

    /**
     * Process-wide instance; the helper keeps the Context passed on the first getInstance call,
     * and later contexts are ignored.
     */
    private static DBManager INSTANCE = null;
    private DBHelper mDbHelper;

    private DBManager(Context context) {
        mDbHelper = new DBHelper(context);
    }

    /**
     * Synchronized so two threads racing on the first call cannot build two helpers for the same
     * database file.
     */
    public static synchronized DBManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new DBManager(context);
        }
        return INSTANCE;
    }

    public interface UniqueItemTableColumns {
        String sITEM_ID = "item_id";
        String sEYE_CENTER_X = "eye_center_x";
        String sEYE_CENTER_Y = "eye_center_y";
        String sFACES = "faces";
        String sTOTALFACE = "totalFace";
        String sLASTUPDATE = "last_modify_time";
        String sITEM_URI = "item_uri";
        String sITEM_ORIENTATION = "item_orientation";
    }
    private static final String sUNIQUE_PHOTOITEM_TABLE_NAME = "unique_photo_item";
    /**
     * Projection used by queryUniquePhotoItem; cursor column indexes follow this order, e.g. index
     * 0 is item_id and index 3 is faces.
     */
    private static final String[] UniquePhotoItemColumns = {
            UniqueItemTableColumns.sITEM_ID,
            UniqueItemTableColumns.sEYE_CENTER_X,
            UniqueItemTableColumns.sEYE_CENTER_Y,
            UniqueItemTableColumns.sFACES,
            UniqueItemTableColumns.sTOTALFACE,
            UniqueItemTableColumns.sLASTUPDATE,
            UniqueItemTableColumns.sITEM_URI,
            UniqueItemTableColumns.sITEM_ORIENTATION
    };

    /**
     * Passes where, args and sort to SQLiteDatabase.query as the selection, its arguments and
     * ORDER BY, with no grouping; a null where returns every row. The caller must close the
     * returned cursor.
     */
    public Cursor queryUniquePhotoItem(String where, String[] args, String sort) {
        return mDbHelper.getReadableDatabase().query(sUNIQUE_PHOTOITEM_TABLE_NAME, UniquePhotoItemColumns, where, args, null, null, sort);
    }

    /**
     * Writes with REPLACE semantics: a row with the same item_id is removed and a new one
     * inserted, so faces or totalFace not put here become NULL instead of keeping older values.
     * Returns the new row ID, or -1 on failure.
     */
    public long insertUniquePhotoItem(Photo photo, String unqiueItemID, WDFaceResult result) {
        ContentValues values = new ContentValues();
        values.put(UniqueItemTableColumns.sITEM_ID, unqiueItemID);
        if (result.getEyeCenter() != null) {
            values.put(UniqueItemTableColumns.sEYE_CENTER_X, result.getEyeCenter().x);
            values.put(UniqueItemTableColumns.sEYE_CENTER_Y, result.getEyeCenter().y);
        } else {
            // -2 marks a photo that was checked but has no eye center
            values.put(UniqueItemTableColumns.sEYE_CENTER_X, -2);
            values.put(UniqueItemTableColumns.sEYE_CENTER_Y, -2);
        }

        values.put(UniqueItemTableColumns.sLASTUPDATE, photo.latestmodifieditemstamp);
        values.put(UniqueItemTableColumns.sITEM_URI, photo.path);
        values.put(UniqueItemTableColumns.sITEM_ORIENTATION, 0);
        // Faces are written only for a non-empty list, and entries whose toJSONObject gives null
        // are skipped; with two faces where one converts, the array has one element.
        if (result.getAllFaces() != null && result.getAllFaces().size() > 0) {
            JSONArray array = new JSONArray();
            for (WDFace face : result.getAllFaces()) {
                JSONObject object = face.toJSONObject();
                if (object != null) {
                    array.put(object);
                }
            }
            values.put(UniqueItemTableColumns.sFACES, array.toString());
        }
        if (result.getTotalFace() != null) {
            JSONObject totalObject = result.getTotalFace().toJSONObject();
            if (totalObject != null) {
                values.put(UniqueItemTableColumns.sTOTALFACE, totalObject.toString());
            }
        }

        return mDbHelper.getWritableDatabase().replace(sUNIQUE_PHOTOITEM_TABLE_NAME, null, values);
    }

    /**
     * Matches item_id exactly through a bound argument; returns the number of rows removed, which
     * is 0 when the ID is absent.
     */
    public long deleteUniquePhotoItem(String unqiueItemID) {
        return mDbHelper.getWritableDatabase().delete(sUNIQUE_PHOTOITEM_TABLE_NAME, UniqueItemTableColumns.sITEM_ID + " = ?", new String[]{unqiueItemID});
    }

    private class DBHelper extends SQLiteOpenHelper {
        private static final String TAG = "DBHelper";
        private static final String sDATABASE_NAME = "fplib.db";
        private static final int DATABASE_VERSION = 1;
        /**
         * item_id is the primary key, which is what lets replace overwrite per item; the eye
         * center columns default to -1 when unset, distinct from the -2 written by
         * insertUniquePhotoItem.
         */
        private static final String sUNIQUE_PHOTOITEM_TABLE_CREATE =
                "CREATE TABLE IF NOT EXISTS " + sUNIQUE_PHOTOITEM_TABLE_NAME + " ("
                        + UniqueItemTableColumns.sITEM_ID + " TEXT not null, "
                        + UniqueItemTableColumns.sLASTUPDATE + " long not null default 0, "
                        + UniqueItemTableColumns.sEYE_CENTER_X + " double not null default -1, "
                        + UniqueItemTableColumns.sEYE_CENTER_Y + " double not null default -1, "
                        + UniqueItemTableColumns.sFACES + " TEXT, "
                        + UniqueItemTableColumns.sTOTALFACE + " TEXT, "
                        + UniqueItemTableColumns.sITEM_URI + " TEXT, "
                        + UniqueItemTableColumns.sITEM_ORIENTATION + " integer not null default 0, "
                        + "PRIMARY KEY (" + UniqueItemTableColumns.sITEM_ID + ")"
                        + ");";
        private static final String sUNIQUE_ITEM_TABLE_DROP = "DROP TABLE IF EXISTS " + sUNIQUE_PHOTOITEM_TABLE_NAME + ";";

        DBHelper(Context context) {
            super(context, sDATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(sUNIQUE_PHOTOITEM_TABLE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change discards every cached row and rebuilds an empty table, so results
            // must be recomputed after an upgrade.
            db.execSQL(sUNIQUE_ITEM_TABLE_DROP);
            db.execSQL(sUNIQUE_PHOTOITEM_TABLE_CREATE);
        }

    }
}
