/*
 * Stores photo books, the photos placed in each book with their upload state, and face detection
 * results per photo in a three-table SQLite database reached through one process-wide instance.
 * Every method gets its database from a shared SQLiteOpenHelper, which creates the tables on first
 * use and adds the is_in_cart column when opening a schema version 1 file. The query methods
 * return open cursors that the caller must close, while queryUploadedPhotoItemBookUIDS closes its
 * own cursor. Several writes use replace, so a row with an existing primary key is dropped and
 * rewritten whole. Upload state written by insertPhotoItem is read back by
 * queryUploadedPhotoItemBookUIDS and reset for every row by clearPhotoItemUploadStatus.
 */
package com.zalrolix.calendar.mode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CALPhotoBookDBManager {
    public static final String sDATABASE_NAME = "calendar.db";
    private static final String TAG = "DBManager";

    /**
     * Projection for queryUniquePhotoItem; cursor columns follow this order, so item_id is at 0
     * and item_orientation at 7.
     */
    private static final String[] UniquePhotoItemColumns = {
            UniqueItemTableColumns.sITEM_ID,
            UniqueItemTableColumns.sEYE_CENTER_X,
            UniqueItemTableColumns.sEYE_CENTER_Y,
            UniqueItemTableColumns.sFACES,
            UniqueItemTableColumns.sTOTALFACE,
            UniqueItemTableColumns.sLASTUPDATE,
            UniqueItemTableColumns.sITEM_URI,
            UniqueItemTableColumns.sITEM_ORIENTATION,
    };

    private DBHelper mDbHelper;

    private CALPhotoBookDBManager(Context context) {
        mDbHelper = new DBHelper(context);
    }

    /**
     * The holder class is initialized by the JVM on the first call, exactly once even across
     * threads, so the helper is built lazily with the context AppInfo.getApplication() returns at
     * that moment.
     */
    public static CALPhotoBookDBManager getInstance() {
        return CALPhotoBookDBManager.SingletonLoader.INSTANCE;
    }

    private static class SingletonLoader {
        private static final CALPhotoBookDBManager INSTANCE = new CALPhotoBookDBManager(AppInfo.getApplication());
    }

    @Override
    protected void finalize() {
        Log.d(TAG, "DbHelper closed!");
    }

    /**
     * Generic pass-through with no grouping or having clause; the caller owns the returned cursor
     * and must close it.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        return db.query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public Cursor queryPhotoBook(String selection, String[] selectionArgs, String orderBy) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor mCursor = db.query(sPHOTOBOOK_TABLE_NAME, PhotoBookColumns,
                selection, selectionArgs, null, null, orderBy);
        return mCursor;
    }

    /**
     * SQLiteDatabase.insert returns the new row ID, or -1 if the insert fails, for example on a
     * duplicate uuid primary key.
     */
    public long insertPhotoBook(ContentValues initialValues) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        return db.insert(sPHOTOBOOK_TABLE_NAME, null, initialValues);
    }

    /**
     * Unlike insertPhotoBook, a row with the same uuid is deleted first, so any column missing
     * from initialValues falls back to its table default rather than keeping its old value.
     */
    public long insertOrReplacePhotoBook(ContentValues initialValues) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        return db.replace(sPHOTOBOOK_TABLE_NAME, null, initialValues);
    }

    /**
     * db.update returns how many rows changed, not a row ID; with uuid as primary key that is 0 or
     * 1.
     */
    public long updatePhotoBook(String uuid, ContentValues updateValues) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        long rowId = db.update(sPHOTOBOOK_TABLE_NAME, updateValues,
                "uuid= ?", new String[]{uuid});
        return rowId;
    }

    /**
     * Only the photobook row is removed; photo_item rows carrying this uuid in book_uuid are
     * removed separately through deletePhotoItem.
     */
    public long deletePhotoBook(String uuid) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        return db.delete(sPHOTOBOOK_TABLE_NAME,
                PhotoBookTableColumns.sUUID + " = ?", new String[]{uuid});
    }

    /**
     * Projects PhotoItemColumns, so cursor column 0 is book_uuid and column 1 is item_id, matching
     * sPHOTOITEM_UUIDIndex and sPHOTOITEM_ITEMIDIndex.
     */
    public Cursor queryPhotoItem(String selection, String[] selectionArgs, String orderBy) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor mCursor = db.query(sPHOTOITEM_TABLE_NAME, PhotoItemColumns,
                selection, selectionArgs, null, null, orderBy);
        return mCursor;
    }

    /**
     * Keyed on the pair (item_id, book_uuid), so the same item can sit in several books, and
     * re-inserting a pair overwrites its upload fields; md5 is never set here and ends up null
     * after a replace.
     */
    public long insertPhotoItem(String bookUUID, CALPhotoItem item) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(PhotoItemTableColumns.sPHOTOBOOK_UUID, bookUUID);
        initialValues.put(PhotoItemTableColumns.sITEMID, item.getItemID());
        // Stored as 1 or 0 because sPHOTOITEM_TABEL_SELECT matches uploaded = 1 when looking for
        // completed uploads.
        initialValues.put(PhotoItemTableColumns.sUPLOADED, item.isUploadCompleted() ? 1 : 0);
        initialValues.put(PhotoItemTableColumns.sLASTUPDATE, item.itemstampPhotoLatestModified);
        initialValues.put(PhotoItemTableColumns.sUPLOAD_COMPLETED_TIME, item.uploadedCompleteTime);

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        return db.replace(sPHOTOITEM_TABLE_NAME, null, initialValues);
    }

    /**
     * Both keys are required; the bind order itemID then bookUUID must match the placeholder order
     * in whereClause.
     */
    public long deletePhotoItem(String bookUUID, String itemID) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String whereClause = PhotoItemTableColumns.sITEMID + " = ? AND " +
                PhotoItemTableColumns.sPHOTOBOOK_UUID + " = ? ";
        String[] whereArgs = new String[]{itemID, bookUUID};

        return db.delete(sPHOTOITEM_TABLE_NAME, whereClause, whereArgs);
    }

    public Cursor queryUniquePhotoItem(String selection, String[] selectionArgs, String orderBy) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        return db.query(sUNIQUE_PHOTOITEM_TABLE_NAME, UniquePhotoItemColumns, selection, selectionArgs, null, null, orderBy);
    }

    /**
     * faceResult and photo are dereferenced without checks and must be non-null; thekey becomes
     * the item_id primary key, so a second call with the same key replaces the whole earlier row.
     */
    public long insertUniquePhotoItem(Photo photo, String thekey, WDFaceResult faceResult) {
        ContentValues initialValues = new ContentValues();

        initialValues.put(UniqueItemTableColumns.sITEM_ID, thekey);

        if (faceResult.getEyeCenter() != null) {
            initialValues.put(UniqueItemTableColumns.sEYE_CENTER_X, faceResult.getEyeCenter().x);
            initialValues.put(UniqueItemTableColumns.sEYE_CENTER_Y, faceResult.getEyeCenter().y);
        } else {
            initialValues.put(UniqueItemTableColumns.sEYE_CENTER_X, -2);
            initialValues.put(UniqueItemTableColumns.sEYE_CENTER_Y, -2);
        }

        initialValues.put(UniqueItemTableColumns.sLASTUPDATE, photo.latestmodifieditemstamp);
        initialValues.put(UniqueItemTableColumns.sITEM_URI, photo.path);
        initialValues.put(UniqueItemTableColumns.sITEM_ORIENTATION, photo.orientation);

        // The faces column is filled only when the face list is non-empty; otherwise it stays null
        // after the replace, and faces whose toJSONObject returns null are left out of the array.
        if (faceResult.getAllFaces() != null && faceResult.getAllFaces().size() > 0) {
            JSONArray array = new JSONArray();
            for (WDFace face : faceResult.getAllFaces()) {
                JSONObject faceJson = face.toJSONObject();
                if (faceJson != null) {
                    array.put(faceJson);
                }
            }
            initialValues.put(UniqueItemTableColumns.sFACES, array.toString());
        }

        // totalFace is written as a single JSON object string, and only when both the total face
        // and its JSON form exist.
        if (faceResult.getTotalFace() != null) {
            JSONObject totalFaceObj = faceResult.getTotalFace().toJSONObject();
            if (totalFaceObj != null) {
                initialValues.put(UniqueItemTableColumns.sTOTALFACE, totalFaceObj.toString());
            }
        }
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        return db.replace(sUNIQUE_PHOTOITEM_TABLE_NAME, null, initialValues);
    }

    /**
     * Matches item_id, the same key passed as thekey to insertUniquePhotoItem.
     */
    public long deleteUniquePhotoItem(String itemUUID) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String whereClause = UniqueItemTableColumns.sITEM_ID + " = ?";
        String[] whereArgs = new String[]{itemUUID};
        return db.delete(sUNIQUE_PHOTOITEM_TABLE_NAME, whereClause, whereArgs);
    }

    // Returns at most one entry: the book of the most recently completed upload of the item.
    public HashMap<String, String> queryUploadedPhotoItemBookUIDS(String itemid, Source from, Long beginTime) {
        // beginTime must be non-null when from is Source.Local, since it is unboxed in the
        // comparison; for other sources it is never read.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        HashMap<String,String> uids = new HashMap<String, String>();
        HashMap<String,String> uniqueuids = new HashMap<String, String>();

        Cursor mCursor = null;
        try {
            String whereClause1 = sPHOTOITEM_TABEL_SELECT;
            String [] whereArgs1 = new String[]{itemid};
            // Rows come newest first by upload_completed_time, compared as TEXT, so the first
            // accepted row is the latest completed upload.
            mCursor = db.query(sPHOTOITEM_TABLE_NAME, PhotoItemCoulums, whereClause1, whereArgs1, null, null, PhotoItemTableColumns.sUPLOAD_COMPLETED_TIME + " DESC");
            if (mCursor != null) {
                while (mCursor.moveToNext()) {
                    try {
                        // Positions follow PhotoItemCoulums: 1 is book_uuid, 2 is
                        // last_modify_time, 5 is upload_completed_time.
                        String uid = mCursor.getString(1);
                        String uploadedtime = mCursor.getString(5);
                        Long photoLastModifyTime = mCursor.getLong(2);
                        if (uid != null && !uid.isEmpty() && !uids.keySet().contains(uid)) {
                            // Example with beginTime 100 and Source.Local: row (bookA, time "200",
                            // modified 50) is skipped because 50 < 100, then row (bookB, "100",
                            // 500) is accepted and the method returns {bookB: "100"}.
                            if (from == Source.Local && photoLastModifyTime < beginTime) {
                                continue;
                            }
                            uids.put(uid, uploadedtime);
                            // uniqueuids is empty on the first accepted row, so the loop always
                            // stops there and uids never holds more than that row.
                            if (uniqueuids.size() == 0) {
                                uniqueuids.put(uid, uploadedtime);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }catch (Exception e){
            CALMyLog.log(TAG, e.toString());
        }finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }

        return uniqueuids;
    }

    /**
     * A null where clause touches every row, and the return value is the count changed; afterwards
     * no row matches uploaded = 1, so queryUploadedPhotoItemBookUIDS returns an empty map until
     * new uploads are recorded.
     */
    public long clearPhotoItemUploadStatus() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PhotoItemTableColumns.sUPLOADED, 0);
        // The completion time becomes an empty string, not null.
        values.put(PhotoItemTableColumns.sUPLOAD_COMPLETED_TIME, "");
        return db.update(sPHOTOITEM_TABLE_NAME, values, null, null);
    }

    /**
     * Projection for queryPhotoBook; the index constants below are positions in this array.
     */
    public static final String[] PhotoBookColumns = new String[]{
            PhotoBookTableColumns.sVERSION,
            PhotoBookTableColumns.sUUID,
            PhotoBookTableColumns.sCREATETIME,
            PhotoBookTableColumns.sLASTUPDATE,
            PhotoBookTableColumns.sHIDE,
            PhotoBookTableColumns.sTYPE,
            PhotoBookTableColumns.sIS_IN_CART,
    };
    public static final int sPHOTOBOOK_VERSIONIndex = 0;
    public static final int sPHOTOBOOK_UUIDIndex = 1;
    public static final int sPHOTOBOOK_CREATETIMEIndex = 2;
    public static final int sPHOTOBOOK_LASTUPDATEIndex = 3;
    public static final int sPHOTOBOOK_HIDEIndex = 4;
    public static final int sPHOTOBOOK_TYPEIndex = 5;
    /**
     * Position 6 of PhotoBookColumns, which holds is_in_cart.
     */
    public static final int sPHOTOBOOK_FILEPATH_Index = 6;

    /**
     * Projection used only by queryUploadedPhotoItemBookUIDS, which reads columns by position 1, 2
     * and 5.
     */
    public static final String[] PhotoItemCoulums = new String[]{
            PhotoItemTableColumns.sITEMID,
            PhotoItemTableColumns.sPHOTOBOOK_UUID,
            PhotoItemTableColumns.sLASTUPDATE,
            PhotoItemTableColumns.sMD5,
            PhotoItemTableColumns.sUPLOADED,
            PhotoItemTableColumns.sUPLOAD_COMPLETED_TIME
    };
    /**
     * Positions in cursors from queryPhotoItem, which projects PhotoItemColumns, not
     * PhotoItemCoulums.
     */
    public static final int sPHOTOITEM_UUIDIndex = 0;
    public static final int sPHOTOITEM_ITEMIDIndex = 1;

    public static final String[] PhotoItemColumns = new String[]{
            PhotoItemTableColumns.sPHOTOBOOK_UUID,
            PhotoItemTableColumns.sITEMID
    };

    private static final String sPHOTOBOOK_TABLE_NAME = "photobook";

    /**
     * Takes one bound argument, the item ID, and keeps only rows flagged as uploaded.
     */
    private static final String sPHOTOITEM_TABEL_SELECT = PhotoItemTableColumns.sITEMID + "=? and " + PhotoItemTableColumns.sUPLOADED + "= 1";
    private static final String sPHOTOITEM_TABLE_NAME = "photo_item";

    private static final String sUNIQUE_PHOTOITEM_TABLE_NAME = "unique_photo_item";

    /**
     * Column names for the photobook table; the last_modify_time name is also used by the other
     * two tables.
     */
    public interface PhotoBookTableColumns {
        public static final String sVERSION = "version";
        public static final String sUUID = "uuid";
        public static final String sCREATETIME = "create_time";
        public static final String sLASTUPDATE = "last_modify_time";
        public static final String sHIDE = "hide";
        public static final String sIS_IN_CART = "is_in_cart";
        public static final String sTYPE = "type";
    }

    public interface PhotoItemTableColumns {
        public static final String sITEMID = "item_id";

        public static final String sPHOTOBOOK_UUID = "book_uuid";
        public static final String sLASTUPDATE = "last_modify_time";
        public static final String sMD5 = "md5";
        public static final String sUPLOADED = "uploaded";
        public static final String sUPLOAD_COMPLETED_TIME = "upload_completed_time";
    }

    public interface UniqueItemTableColumns {
        public static final String sITEM_ID = "item_id";
        public static final String sEYE_CENTER_X = "eye_center_x";
        public static final String sEYE_CENTER_Y = "eye_center_y";
        public static final String sFACES = "faces";
        public static final String sTOTALFACE = "totalFace";
        public static final String sLASTUPDATE = "last_modify_time";
        public static final String sITEM_URI = "item_uri";
        public static final String sITEM_ORIENTATION = "item_orientation";

    }

    /**
     * Creates all three tables at version 2 on a fresh install, and upgrades older files in
     * onUpgrade.
     */
    private class DBHelper extends SQLiteOpenHelper {
        private static final String TAG = "DBHelper";
        /**
         * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open of an existing
         * file.
         */
        private static final int DATABASE_VERSION = 2;

        // create table
        private static final String sBOOK_TABLE_CREATE =
                "CREATE TABLE IF NOT EXISTS " + sPHOTOBOOK_TABLE_NAME + " (" +
                        PhotoBookTableColumns.sVERSION + " TEXT, " +
                        PhotoBookTableColumns.sUUID + " TEXT PRIMARY KEY, " +
                        PhotoBookTableColumns.sCREATETIME + " long not null default 0, " +
                        PhotoBookTableColumns.sLASTUPDATE + " long not null default 0, " +
                        PhotoBookTableColumns.sHIDE + " integer not null default 0, " +
                        PhotoBookTableColumns.sTYPE + " integer not null default 0, " +
                        PhotoBookTableColumns.sIS_IN_CART + " integer not null default 0);";

        /**
         * The composite primary key lets one item appear once per book, and it is the conflict
         * target of insertPhotoItem's replace.
         */
        private static final String sPHOTOITEM_TABLE_CREATE =
                "CREATE TABLE IF NOT EXISTS " + sPHOTOITEM_TABLE_NAME + " (" +
                        PhotoItemTableColumns.sITEMID + " TEXT not null, " +
                        PhotoItemTableColumns.sPHOTOBOOK_UUID + " TEXT not null, " +
                        PhotoItemTableColumns.sLASTUPDATE + " long not null default 0, " +
                        PhotoItemTableColumns.sMD5 + " TEXT, " +
                        PhotoItemTableColumns.sUPLOADED + " integer not null default 0, " +
                        PhotoItemTableColumns.sUPLOAD_COMPLETED_TIME + " TEXT, " +
                        "PRIMARY KEY (" + PhotoItemTableColumns.sITEMID + ", " +
                        PhotoItemTableColumns.sPHOTOBOOK_UUID + "));";

        /**
         * item_id alone is the primary key, so each photo key holds one face detection row.
         */
        private static final String sUNIQUE_PHOTOITEM_TABLE_CREATE =
                "CREATE TABLE IF NOT EXISTS " + sUNIQUE_PHOTOITEM_TABLE_NAME + " (" +
                        UniqueItemTableColumns.sITEM_ID + " TEXT not null, " +
                        UniqueItemTableColumns.sLASTUPDATE + " long not null default 0, " +
                        UniqueItemTableColumns.sEYE_CENTER_X + " double not null default -1, " +
                        UniqueItemTableColumns.sEYE_CENTER_Y + " double not null default -1, " +
                        UniqueItemTableColumns.sFACES + " TEXT, " +
                        UniqueItemTableColumns.sTOTALFACE + " TEXT, " +
                        UniqueItemTableColumns.sITEM_URI + " TEXT, " +
                        UniqueItemTableColumns.sITEM_ORIENTATION + " integer not null default 0, " +
                        "PRIMARY KEY (" + UniqueItemTableColumns.sITEM_ID + "));";

        // drop table
        private static final String sBOOK_TABLE_DROP = "DROP TABLE IF EXISTS " + sPHOTOBOOK_TABLE_NAME + ";";
        private static final String sUNIQUE_ITEM_TABLE_DROP = "DROP TABLE IF EXISTS " + sUNIQUE_PHOTOITEM_TABLE_NAME + ";";

        DBHelper(Context context) {
            super(context, sDATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // All statements use IF NOT EXISTS, so running them against tables that already exist
            // leaves those tables unchanged.
            db.execSQL(sBOOK_TABLE_CREATE);
            db.execSQL(sPHOTOITEM_TABLE_CREATE);
            db.execSQL(sUNIQUE_PHOTOITEM_TABLE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only a version 1 file is altered, by adding is_in_cart with default 0, which
            // onCreate already includes for fresh installs; other version pairs run nothing here.
            if (oldVersion == 1 && newVersion <= 2) {
                String sql = "Alter table " + sPHOTOBOOK_TABLE_NAME
                        + " add column " + PhotoBookTableColumns.sIS_IN_CART + " integer not null default 0 ";
                db.execSQL(sql);
            }
        }
    };

}
