/*
 * Keeps a local SQLite store of three tables: photo books, the photos placed in each book with
 * their upload state, and per-photo face-detection results keyed by item id alone. One lazily
 * built instance owns a helper that creates all three tables on first open and, on upgrade, keeps
 * photo_item while rebuilding unique_photo_item. Readers get open Cursors, which the caller must
 * close, while writers wrap insert, replace, update and delete. Every method asks the helper for
 * the database on each call, so whichever call comes first opens the file and runs any create or
 * upgrade step.
 */
package com.zalrolix.wrenda.mode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.tools.MyLog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WDPhotoBookDBManager {

    private static final String TAG = "DBManager";

    private DBHelper mDbHelper;
    private static final String sPHOTOBOOK_TABLE_NAME = "photobook"; // Book table
    /**
     * Projection used by queryPhotoBook; the index constants below give each column's position in
     * the returned cursor, so reordering this array means changing them too.
     */
    public static final String[] PhotoBookColumns = {
            PhotoBookTableColumns.sVERSION, PhotoBookTableColumns.sUUID,
            PhotoBookTableColumns.sCREATETIME,
            PhotoBookTableColumns.sLASTUPDATE, PhotoBookTableColumns.sHIDE,
            PhotoBookTableColumns.sTYPE};
    public static final int sPHOTOBOOK_VERSIONIndex = 0;
    public static final int sPHOTOBOOK_UUIDIndex = 1;
    public static final int sPHOTOBOOK_CREATETIMEIndex = 2;
    public static final int sPHOTOBOOK_LASTUPDATEIndex = 3;
    public static final int sPHOTOBOOK_HIDEIndex = 4;
    public static final int sPHOTOBOOK_TYPEIndex = 5;
    public static final int sPHOTOBOOK_FILEPATH_Index = 6;

    private static final String sPHOTOITEM_TABLE_NAME = "photo_item"; // Photo item table
    /**
     * Full photo_item projection in table order, used by the upload lookup: item_id 0, book_uuid
     * 1, last_modify_time 2, md5 3, uploaded 4, upload_completed_time 5.
     */
    public static final String[] PhotoItemCoulums = {
            PhotoItemTableColumns.sITEMID, PhotoItemTableColumns.sPHOTOBOOK_UUID,
            PhotoItemTableColumns.sLASTUPDATE,
            PhotoItemTableColumns.sMD5, PhotoItemTableColumns.sUPLOADED,
            PhotoItemTableColumns.sUPLOAD_COMPLETED_TIME};
    /**
     * These two positions match PhotoItemColumns (book_uuid at 0, item_id at 1). The upload lookup
     * applies them to PhotoItemCoulums, where index 1 yields book_uuid and 0+5 and 0+2 reach
     * upload_completed_time and last_modify_time.
     */
    public static final int sPHOTOITEM_UUIDIndex = 0;
    public static final int sPHOTOITEM_ITEMIDIndex = 1;
    /**
     * Matches rows for the one bound item id whose uploaded flag is 1, so items stored with
     * isUploadCompleted false never qualify.
     */
    private static final String sPHOTOITEM_TABEL_SELECT = PhotoItemTableColumns.sITEMID + "=? and " + PhotoItemTableColumns.sUPLOADED + "= 1";

    /**
     * Projection for queryPhotoItem, returning only book_uuid and item_id in that order.
     */
    public static final String[] PhotoItemColumns = {
            PhotoItemTableColumns.sPHOTOBOOK_UUID, PhotoItemTableColumns.sITEMID};

    private static final String sUNIQUE_PHOTOITEM_TABLE_NAME = "unique_photo_item"; // Unique photo item table
    /**
     * Projection for queryUniquePhotoItem; its order differs from the CREATE statement, so cursor
     * positions run item_id 0 through item_orientation 7 as listed here.
     */
    private static final String[] UniquePhotoItemColumns = {
            UniqueItemTableColumns.sITEM_ID, UniqueItemTableColumns.sEYE_CENTER_X,
            UniqueItemTableColumns.sEYE_CENTER_Y,
            UniqueItemTableColumns.sFACES, UniqueItemTableColumns.sTOTALFACE,
            UniqueItemTableColumns.sLASTUPDATE, UniqueItemTableColumns.sITEM_URI,
            UniqueItemTableColumns.sITEM_ORIENTATION};


    /**
     * Building the helper does not open the database; that waits for the first get…Database call.
     */
    private WDPhotoBookDBManager(Context context) {
        mDbHelper = new DBHelper(context);
    }

    /**
     * The first call triggers initialization of the holder class, which the JVM runs once even
     * under concurrent callers, so the application context must already exist by then.
     */
    public static WDPhotoBookDBManager getInstance() {
        return SingletonLoader.INSTANCE;
    }

    @Override
    protected void finalize() {
        Log.d(TAG, "DbHelper closed!");
    }

    public interface PhotoBookTableColumns {
        public static final String sUUID = "uuid";
        public static final String sVERSION = "version";
        public static final String sCREATETIME = "create_time";
        public static final String sLASTUPDATE = "last_modify_time";
        public static final String sHIDE = "hide";
        public static final String sTYPE = "type"; //album type
    }

    public interface PhotoItemTableColumns {
        public static final String sPHOTOBOOK_UUID = "book_uuid";
        public static final String sITEMID = "item_id";
        public static final String sLASTUPDATE = "last_modify_time";
        public static final String sMD5 = "md5";
        public static final String sUPLOADED = "uploaded"; //if uploaded, then 1
        public static final String sUPLOAD_COMPLETED_TIME = "upload_completed_time";
    }

    public interface UniqueItemTableColumns {
        public static final String sITEM_ID = "item_id";
        public static final String sLASTUPDATE = "last_modify_time";
        public static final String sEYE_CENTER_X = "eye_center_x";
        public static final String sEYE_CENTER_Y = "eye_center_y";
        public static final String sFACES = "faces"; // json string
        public static final String sTOTALFACE = "totalFace"; // json string
        public static final String sITEM_URI = "item_uri";
        public static final String sITEM_ORIENTATION = "item_orientation";
    }

    private static class SingletonLoader {
        /**
         * Evaluated only when getInstance first touches SingletonLoader, not when
         * WDPhotoBookDBManager itself loads.
         */
        private static final WDPhotoBookDBManager INSTANCE = new WDPhotoBookDBManager(PurpleRainApp.getLastInstance());
    }

    private class DBHelper extends SQLiteOpenHelper {
        private static final String TAG = "DBHelper";

        private static final String sDATABASE_NAME = "photobook.db";

        /**
         * Raising this number makes the next open of an existing database file run onUpgrade
         * instead of onCreate.
         */
        private static final int DATABASE_VERSION = 6;

        DBHelper(Context context) {
            super(context, sDATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * uuid is the primary key, so insertPhotoBook fails on a repeated uuid while
         * insertOrReplacePhotoBook swaps the old row out.
         */
        private static final String sBOOK_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
                + sPHOTOBOOK_TABLE_NAME
                + " ("
                + PhotoBookTableColumns.sVERSION
                + " TEXT, "
                + PhotoBookTableColumns.sUUID
                + " TEXT PRIMARY KEY, "
                + PhotoBookTableColumns.sCREATETIME
                + " long not null default 0, "
                + PhotoBookTableColumns.sLASTUPDATE
                + " long not null default 0, "
                + PhotoBookTableColumns.sHIDE
                + " integer not null default 0, "
                + PhotoBookTableColumns.sTYPE
                + " integer not null default 0);";

        private static final String sBOOK_TABLE_DROP = "DROP TABLE IF EXISTS "
                + sPHOTOBOOK_TABLE_NAME + ";";

        /**
         * The composite key (item_id, book_uuid) lets one photo appear in many books but only once
         * per book.
         */
        private static final String sPHOTOITEM_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
                + sPHOTOITEM_TABLE_NAME
                + " ("
                + PhotoItemTableColumns.sITEMID
                + " TEXT not null, "
                + PhotoItemTableColumns.sPHOTOBOOK_UUID
                + " TEXT not null, "
                + PhotoItemTableColumns.sLASTUPDATE
                + " long not null default 0, "
                + PhotoItemTableColumns.sMD5
                + " TEXT, "
                + PhotoItemTableColumns.sUPLOADED
                + " integer not null default 0, "
                + PhotoItemTableColumns.sUPLOAD_COMPLETED_TIME
                + " TEXT, "
                + "PRIMARY KEY ("
                + PhotoItemTableColumns.sITEMID
                + ", "
                + PhotoItemTableColumns.sPHOTOBOOK_UUID + "));";

        /**
         * Keyed by item_id alone, so each photo has one face record shared by every book; the
         * eye-centre columns fall back to -1 when a row never sets them.
         */
        private static final String sUNIQUE_PHOTOITEM_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
                + sUNIQUE_PHOTOITEM_TABLE_NAME
                + " ("
                + UniqueItemTableColumns.sITEM_ID
                + " TEXT not null, "
                + UniqueItemTableColumns.sLASTUPDATE
                + " long not null default 0, "
                + UniqueItemTableColumns.sEYE_CENTER_X
                + " double not null default -1, "
                + UniqueItemTableColumns.sEYE_CENTER_Y
                + " double not null default -1, "
                + UniqueItemTableColumns.sFACES
                + " TEXT, "
                + UniqueItemTableColumns.sTOTALFACE
                + " TEXT, "
                + UniqueItemTableColumns.sITEM_URI
                + " TEXT, "
                + UniqueItemTableColumns.sITEM_ORIENTATION
                + " integer not null default 0, "
                + "PRIMARY KEY ("
                + UniqueItemTableColumns.sITEM_ID + "));";

        private static final String sUNIQUE_ITEM_TABLE_DROP = "DROP TABLE IF EXISTS "
                + sUNIQUE_PHOTOITEM_TABLE_NAME + ";";


        /**
         * Runs only when the database file does not exist yet.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(sBOOK_TABLE_CREATE);
            db.execSQL(sPHOTOITEM_TABLE_CREATE);
            db.execSQL(sUNIQUE_PHOTOITEM_TABLE_CREATE);
        }

        /**
         * Does the same work whatever the old and new versions are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
            // IF NOT EXISTS keeps any existing photo_item rows and only adds the table to
            // databases that lack it.
            db.execSQL(sPHOTOITEM_TABLE_CREATE);
            // Dropping before recreating discards all stored face results so the table always
            // matches the current column list.
            db.execSQL(sUNIQUE_ITEM_TABLE_DROP);
            db.execSQL(sUNIQUE_PHOTOITEM_TABLE_CREATE);
        }

    }

    /**
     * Table, projection, filter and order pass straight through; grouping and having are always
     * null.
     */
    public Cursor query(String tableName, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.query(tableName, columns, selection, selectionArgs, null, null, sortOrder);
        return cursor;
    }

    public Cursor queryPhotoBook(String selection, String[] selectionArgs,
                                 String sortOrder) {

        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        Cursor cursor = db.query(sPHOTOBOOK_TABLE_NAME, PhotoBookColumns, selection,
                selectionArgs, null, null, sortOrder);
        return cursor;
    }

    /**
     * SQLiteDatabase.insert returns -1 instead of throwing when the insert fails, for example on a
     * duplicate uuid.
     */
    public long insertPhotoBook(ContentValues values) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        long rowid = db.insert(sPHOTOBOOK_TABLE_NAME, null, values);
        return rowid;

    }

    /**
     * replace deletes any row with the same uuid before inserting, so columns absent from values
     * revert to their defaults.
     */
    public long insertOrReplacePhotoBook(ContentValues values) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        long rowid = db.replace(sPHOTOBOOK_TABLE_NAME, null, values);
        return rowid;
    }

    /**
     * Returns the number of rows changed, which is 0 when no book has this uuid.
     */
    public long updatePhotoBook(String uuid, ContentValues values) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        long rowid = db.update(sPHOTOBOOK_TABLE_NAME, values, PhotoBookTableColumns.sUUID
        + "= ?", new String[]{uuid});
        return rowid;
    }

    /**
     * Touches only the photobook table; photo_item rows carrying this uuid stay in place.
     */
    public long deletePhotoBook(String uuid) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        long result = db.delete(sPHOTOBOOK_TABLE_NAME, PhotoBookTableColumns.sUUID
        + " = ?", new String[]{uuid});
        return result;
    }

    public Cursor queryPhotoItem(String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.query(sPHOTOITEM_TABLE_NAME, PhotoItemColumns, selection,
                selectionArgs, null, null, sortOrder);
        return cursor;
    }

    /**
     * md5 is never put here, and replace removes a conflicting (item_id, book_uuid) row first, so
     * a re-inserted item ends up with a NULL md5.
     */
    public long insertPhotoItem(String photoBookuuid, WDPhotoItem photoItem) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PhotoItemTableColumns.sPHOTOBOOK_UUID, photoBookuuid);
        values.put(PhotoItemTableColumns.sITEMID, photoItem.getItemID());
        values.put(PhotoItemTableColumns.sUPLOADED, photoItem.isUploadCompleted() ? 1 : 0);
        values.put(PhotoItemTableColumns.sLASTUPDATE, photoItem.itemstampPhotoLatestModified);

        values.put(PhotoItemTableColumns.sUPLOAD_COMPLETED_TIME, photoItem.uploadedCompleteTime);
        long rowid = db.replace(sPHOTOITEM_TABLE_NAME, null, values);
        return rowid;
    }

    /**
     * Both parts of the composite key must match; the result counts deleted rows, 0 or 1.
     */
    public long deletePhotoItem(String photoBookuuid, String itemID) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        long result = db.delete(
                sPHOTOITEM_TABLE_NAME,
                PhotoItemTableColumns.sITEMID + " = ?" + " AND "
                        + PhotoItemTableColumns.sPHOTOBOOK_UUID + " = ? ",
                new String[]{itemID, photoBookuuid});
        return result;
    }

    public Cursor queryUniquePhotoItem(String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.query(sUNIQUE_PHOTOITEM_TABLE_NAME, UniquePhotoItemColumns,
                selection, selectionArgs, null, null, sortOrder);
        return cursor;
    }

    /**
     * Writes one face record per item id, replacing any earlier one for the same id.
     */
    public long insertUniquePhotoItem(Photo photo, String itemID,
                                      WDFaceResult facialFeatureResult) {
        ContentValues values = new ContentValues();

        values.put(UniqueItemTableColumns.sITEM_ID, itemID);
        if (facialFeatureResult.getEyeCenter() != null) {
            values.put(UniqueItemTableColumns.sEYE_CENTER_X,
                    facialFeatureResult.getEyeCenter().x);
            values.put(UniqueItemTableColumns.sEYE_CENTER_Y,
                    facialFeatureResult.getEyeCenter().y);
        } else {
            // -2 marks a result without an eye centre, which keeps it apart from the column
            // default of -1 for rows where these columns were never written.
            values.put(UniqueItemTableColumns.sEYE_CENTER_X, -2);
            values.put(UniqueItemTableColumns.sEYE_CENTER_Y, -2);
        }
        values.put(UniqueItemTableColumns.sLASTUPDATE, photo.latestmodifieditemstamp);
        values.put(UniqueItemTableColumns.sITEM_URI, photo.path);
        values.put(UniqueItemTableColumns.sITEM_ORIENTATION, photo.orientation);

        // With a null or empty face list the faces column is left out and stays NULL.
        if (facialFeatureResult.getAllFaces() != null && facialFeatureResult.getAllFaces().size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (WDFace face : facialFeatureResult.getAllFaces()) {
                JSONObject jsObj = face.toJSONObject();
                if (jsObj != null) {
                    jsonArray.put(jsObj);
                }
            }

            // If every face returned a null JSON object, this stores the string "[]".
            values.put(UniqueItemTableColumns.sFACES, jsonArray.toString());
        }

        if (facialFeatureResult.getTotalFace() != null) {
            JSONObject jsObj = facialFeatureResult.getTotalFace().toJSONObject();
            if (jsObj != null) {
                values.put(UniqueItemTableColumns.sTOTALFACE, jsObj.toString());
            }
        }


        // Because this is a replace, a column left out of values (faces or totalFace) loses
        // whatever the previous row held.
        long rowid = mDbHelper.getWritableDatabase().replace(sUNIQUE_PHOTOITEM_TABLE_NAME, null, values);
        return rowid;
    }

    /**
     * Returns the number of rows removed, 0 or 1, since item_id is the key.
     */
    public long deleteUniquePhotoItem(String itemID) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        long result = db.delete(sUNIQUE_PHOTOITEM_TABLE_NAME, UniqueItemTableColumns.sITEM_ID
        + " = ?", new String[]{itemID});
        return result;
    }

    // Returns the book of the most recent upload of the item (at most one entry)
    public HashMap<String,String> queryUploadedPhotoItemBookUIDS(String itemID, Source source, Long intervalTime) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Collects each book already seen; a row whose book is already present is skipped.
        HashMap<String,String> booktimeRecord = new HashMap<String,String>();
        HashMap<String,String> booktime = new HashMap<String,String>();

        Cursor cursor = null;

        try {
            // Newest upload first; upload_completed_time is a TEXT column, so rows are ordered by
            // comparing the strings character by character.
            cursor = db.query(sPHOTOITEM_TABLE_NAME, PhotoItemCoulums, sPHOTOITEM_TABEL_SELECT,
                    new String[]{itemID}, null, null, PhotoItemTableColumns.sUPLOAD_COMPLETED_TIME + " DESC");
            if (cursor != null) {
                while(cursor.moveToNext()) {
                    try {
                        String bookID = cursor.getString(sPHOTOITEM_ITEMIDIndex);
                        String uploadTime = cursor.getString(sPHOTOITEM_UUIDIndex + 5);
                        Long itemLastModifyTime = cursor.getLong(sPHOTOITEM_UUIDIndex + 2);
                        // Rows with a null or empty book id are passed over without ending the
                        // loop.
                        if (bookID != null && !bookID.isEmpty() && !booktimeRecord.keySet().contains(bookID)) {
                            if (source == Source.Local) {
                                // Local photos also need a last-modified time at or after
                                // intervalTime. Example: rows (A, mod 50) then (B, mod 200) with
                                // intervalTime 100 skip A and return B.
                                if (itemLastModifyTime >= intervalTime) {
                                    booktimeRecord.put(bookID, uploadTime);
                                    if (booktime.size() == 0) {
                                        booktime.put(bookID, uploadTime);
                                        // Stopping on the first qualifying row means the result
                                        // never holds more than one book.
                                        break;
                                    }
                                }
                            } else {
                                booktimeRecord.put(bookID, uploadTime);
                                if (booktime.size() == 0) {
                                    booktime.put(bookID, uploadTime);
                                    break;
                                }
                            }
                        }

                    } catch (Exception e) {
                        // An exception while reading one row, such as unboxing a null
                        // intervalTime, is printed and the loop moves to the next row.
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // A failure in the query itself is logged and the map built so far, empty here, is
            // returned.
            MyLog.log(TAG, e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Empty when no uploaded row for the item passes the checks.
        return booktime;
    }

    /**
     * With no where clause every photo_item row is reset, and the return value is the count of
     * rows changed. Once uploaded is 0, the upload lookup ignores these rows.
     */
    public long clearPhotoItemUploadStatus() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PhotoItemTableColumns.sUPLOADED, 0);
        values.put(PhotoItemTableColumns.sUPLOAD_COMPLETED_TIME, "");
        long rowid = db.update(sPHOTOITEM_TABLE_NAME, values, null, null);
        return rowid;
    }

}
