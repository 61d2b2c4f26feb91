/*
 * Keeps layout templates and their sentiment settings in a local SQLite file with two tables, one
 * row per template version and one per template and sentiment key. Each template row stores the
 * template's full JSON next to columns copied from it (photo count, type, position, category,
 * shape, hide and delete flags) so that SQL can filter and order without parsing JSON. Writers
 * first test for an existing (templateId, version) row through queryTempalteByUID and then insert
 * or update, because the table has no key that would reject a duplicate. Most readers join each
 * row to the highest non-deleted version of its template id, then return either file names of the
 * form "id.version" or objects rebuilt by getWdLayoutTemplate, reordered by the sort map held by
 * the WDLayoutTemplateManager singleton. Failures are logged or printed and turned into false,
 * null, -1, or the list gathered so far.
 */
package com.zalrolix.wrenda.mode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.zalrolix.wrenda.mode.WDLayoutTemplateManager.SentimentSetting;
import com.zalrolix.wrenda.tools.MyLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a SQLiteOpenHelper subclass it opens the database file lazily, on the first
 * getReadableDatabase or getWritableDatabase call, and that first call is what runs onCreate or
 * onUpgrade.
 */
public class WDLayoutDBHelpter extends SQLiteOpenHelper {
    private static String TAG = "WDLayoutDBHelpter";

    /**
     * Column names of the template table; queries and ContentValues refer to columns only through
     * these constants, and querySentiment also borrows sTemplateId for the sentiment table.
     */
    public interface TableColumns {

        String sTemplateId = "templateId";

        String sTemplateVersion = "templateVersion";

        String sFileName = "fileName";

        String sPhotoCount = "photoCount";

        /**
         * Rows whose value here is 1 are skipped by each join query's flag = 0 filter and by
         * queryLatestTemplateFromDB; queryAllTemplatesFromDB and queryTemplateBySlotCountFromDB
         * also drop templates whose getDelteFlag is true.
         */
        String sFlag = "flag";

        String sLayoutType = "type";

        String sTemplateFile = "templatefile";

        /**
         * When queryAllSocialBookTemplatesFromDB gets a socialBookType other than -1, it matches
         * this column against that value.
         */
        String sPosition = "position";

        String sRelatedTemplateId = "relatedTemplateId";

        /**
         * Category 1 is the value bound by queryAllSocialBookTemplatesFromDB;
         * queryAllTypedTempaltes and queryAllTypedTempaltesWithoutCategory exclude it, and several
         * queries treat NULL as matching any category.
         */
        String sTemplateCategory = "category";

        /**
         * Defaults to 999 both in the create statement and in the version 4 upgrade, so rows that
         * never received a value sort after rows with small explicit values in the ORDER BY
         * clauses.
         */
        String sTemplateSortOrder = "sortOrder";

        /**
         * Only queryAllTypedTempaltes filters on this column, and only when its excludeHidden
         * argument is true.
         */
        String sTemplateHidden = "hidden";

        /**
         * Rear Cover
         */
        String sTemplateRearCoverTemplateId = "rear_cover_template_id";

        /**
         * Every read that picks a latest version requires this to be 0, so a manually hidden
         * template disappears from those results while its rows stay in the table.
         */
        String sTemplateManualHide = "manual_hide";

        /**
         * Matched exactly by the shape-aware queries; the create statement and the version 8
         * upgrade both default it to 0.
         */
        String sTemplateShape = "template_shape";

    }

    /**
     * Column names of the sentiment table, which holds at most one row per template id and
     * sentiment key only because insertSentimentToDB and UpdateSentimentToDB look the pair up
     * before writing.
     */
    public interface TableSentimentColumns {
        String sTemplateId = "templateId";
        String sSentimentKey = "sentiment_key";
        String sIsHidden = "is_hidden";
        String sIsDefault = "is_default";
        String sSortIndex = "sort_index";
    }

    /**
     * SQLiteOpenHelper compares this with the version stored in the file; a stored value below it
     * triggers onUpgrade, whose branches all end at 8, so raising it without a new branch sends
     * every existing database to the drop-and-recreate path.
     */
    private static final int DATABASE_VERSION = 8;
    protected static String sTEMPALGETABLE_NAME = "templatetable";

    protected static String sSENTIMENT_TABLE_NAME = "sentiment_table";

    protected static String sTEMPLATEDATABASE_NAME = "template.db";

    /**
     * Every template column, with sortOrder last. This order fixes the positions that
     * getWdLayoutTemplate and queryTempalteByUID read when a query uses this projection.
     */
    protected static final String[] Columns = new String[] {
            TableColumns.sTemplateId, TableColumns.sTemplateVersion,
            TableColumns.sFileName, TableColumns.sPhotoCount,
            TableColumns.sFlag, TableColumns.sLayoutType,
            TableColumns.sTemplateFile, TableColumns.sPosition,
            TableColumns.sRelatedTemplateId, TableColumns.sTemplateCategory,
            TableColumns.sTemplateHidden, TableColumns.sTemplateRearCoverTemplateId,
            TableColumns.sTemplateManualHide, TableColumns.sTemplateShape,
            TableColumns.sTemplateSortOrder };

    /**
     * getSentimentSetting reads positions 0 to 4 in exactly this order, so a query must use this
     * projection for its reads to land on the right fields.
     */
    protected static final String[] SentimentColumns = new String[] {
            TableSentimentColumns.sTemplateId, TableSentimentColumns.sSentimentKey,
            TableSentimentColumns.sIsHidden, TableSentimentColumns.sIsDefault,
            TableSentimentColumns.sSortIndex };

    /**
     * No primary key or unique constraint exists here; duplicates are avoided only by the lookups
     * done in the two sentiment write methods.
     */
    private final String sSENTIMENT_DATABASE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
            + sSENTIMENT_TABLE_NAME + " ("
            + TableSentimentColumns.sTemplateId + " TEXT, "
            + TableSentimentColumns.sSentimentKey + " TEXT, "
            + TableSentimentColumns.sIsHidden + " BOOLEAN NOT NULL DEFAULT 0,"
            + TableSentimentColumns.sIsDefault + " BOOLEAN NOT NULL DEFAULT 0,"
            + TableSentimentColumns.sSortIndex + " INT not null default 0" +
            ");";

    /**
     * In the table as this statement creates it, positions 0 to 9 are the same ten columns as in
     * the Columns projection, so getWdLayoutTemplate's positional reads work on both SELECT t1.*
     * cursors and Columns cursors; sortOrder sits at position 10 here but last in the projection,
     * which is why it is found by name.
     */
    private final String sTEMPLATEDATABASE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
            + sTEMPALGETABLE_NAME + " ("
            + TableColumns.sTemplateId + " TEXT, "
            + TableColumns.sTemplateVersion + " INT not null default 1, "
            + TableColumns.sFileName + " TEXT, "
            + TableColumns.sPhotoCount + " INT not null default 1, "
            + TableColumns.sFlag + " BOOLEAN NOT NULL," // this flag is the delete flag
            + TableColumns.sLayoutType + " INT not null default 0,"
            + TableColumns.sTemplateFile + " TEXT," + TableColumns.sPosition
            + " INT," + TableColumns.sRelatedTemplateId + " TEXT,"
            + TableColumns.sTemplateCategory + " INT, " + TableColumns.sTemplateSortOrder
            + " INT DEFAULT 999, " + TableColumns.sTemplateHidden + " BOOLEAN NOT NULL DEFAULT 0," + TableColumns.sTemplateRearCoverTemplateId
            + " TEXT DEFAULT NULL , " + TableColumns.sTemplateManualHide
            + " BOOLEAN NOT NULL DEFAULT 0, " + TableColumns.sTemplateShape + " INT not null default 0" + ");";

    /**
     * Used together with sSENTIMENT_TABLE_DROP only by onUpgrade's fallback branch, which then
     * rebuilds both tables through onCreate, leaving them empty.
     */
    private final String sTEMPLATE_TABLE_DROP = "DROP TABLE IF EXISTS " + sTEMPALGETABLE_NAME + ";";

    private final String sSENTIMENT_TABLE_DROP = "DROP TABLE IF EXISTS " + sSENTIMENT_TABLE_NAME + ";";

    private final String sSENTIMENT_DATABASE_TABEL_SELECT = TableSentimentColumns.sTemplateId
            + "=? ";


    /**
     * Versions are bound as strings; SQLite applies the INT column's numeric affinity to the bound
     * text before comparing, so a bound "3" matches a stored 3.
     */
    private final String sTEMPLATEDATABASE_TABEL_SELECT = TableColumns.sTemplateId
            + "=? And " + TableColumns.sTemplateVersion
            + " =? ";

    public WDLayoutDBHelpter(Context context) {
        // Passing a null CursorFactory makes queries return the default cursor type.
        super(context, sTEMPLATEDATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file has no stored version; IF NOT EXISTS keeps the statements
        // harmless if a table is already present, and the same sentiment statement is reused by
        // upgrade branches.
        db.execSQL(sTEMPLATEDATABASE_TABLE_CREATE);
        db.execSQL(sSENTIMENT_DATABASE_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Each branch runs, in order, the column additions introduced after oldVersion; for
            // example oldVersion 4 runs 51 and 52 (hidden, rear cover id), creates the sentiment
            // table, then runs 71 (manual_hide) and 81 (template_shape), leaving the same columns
            // a fresh database has.
            if (oldVersion == 1 && newVersion == 8) {
                db.execSQL(sTEMPLATE_TABLE_UPGRADE2);
                db.execSQL(sTEMPLATE_TABLE_UPGRADE31);
                db.execSQL(sTEMPLATE_TABLE_UPGRADE32);
                db.execSQL(sTEMPLATE_TABLE_UPGRADE33);
                db.execSQL(sTEMPLATE_TABLE_UPGRADE41);
                db.execSQL(sTEMPLATE_TABLE_UPGRADE51);
                db.execSQL(sTEMPLATE_TABLE_UPGRADE52);
                // The sentiment table is created for stored versions 1 through 5 but not 6 or 7,
                // since from version 6 on the file already carries it.
                db.execSQL(sSENTIMENT_DATABASE_TABLE_CREATE);
                db.execSQL(sTEMPLATE_TABLE_UPGRADE71);
                db.execSQL(sTEMPLATE_TABLE_UPGRADE81);
            } else if (oldVersion == 2 && newVersion == 8) {
                db.execSQL(sTEMPLATE_TABLE_UPGRADE31);
                db.execSQL(sTEMPLATE_TABLE_UPGRADE32);
                db.execSQL(sTEMPLATE_TABLE_UPGRADE33);
                db.execSQL(sTEMPLATE_TABLE_UPGRADE41);
                db.execSQL(sTEMPLATE_TABLE_UPGRADE51);
                db.execSQL(sTEMPLATE_TABLE_UPGRADE52);
                db.execSQL(sSENTIMENT_DATABASE_TABLE_CREATE);
                db.execSQL(sTEMPLATE_TABLE_UPGRADE71);
                db.execSQL(sTEMPLATE_TABLE_UPGRADE81);
            } else if (oldVersion == 3 && newVersion == 8) {
                db.execSQL(sTEMPLATE_TABLE_UPGRADE41);
                db.execSQL(sTEMPLATE_TABLE_UPGRADE51);
                db.execSQL(sTEMPLATE_TABLE_UPGRADE52);
                db.execSQL(sSENTIMENT_DATABASE_TABLE_CREATE);
                db.execSQL(sTEMPLATE_TABLE_UPGRADE71);
                db.execSQL(sTEMPLATE_TABLE_UPGRADE81);
            } else if (oldVersion == 4 && newVersion == 8) {
                db.execSQL(sTEMPLATE_TABLE_UPGRADE51);
                db.execSQL(sTEMPLATE_TABLE_UPGRADE52);
                db.execSQL(sSENTIMENT_DATABASE_TABLE_CREATE);
                db.execSQL(sTEMPLATE_TABLE_UPGRADE71);
                db.execSQL(sTEMPLATE_TABLE_UPGRADE81);
            } else if (oldVersion == 5 && newVersion == 8) {
                db.execSQL(sSENTIMENT_DATABASE_TABLE_CREATE);
                db.execSQL(sTEMPLATE_TABLE_UPGRADE71);
                db.execSQL(sTEMPLATE_TABLE_UPGRADE81);
            } else if (oldVersion == 6 && newVersion == 8) {
                db.execSQL(sTEMPLATE_TABLE_UPGRADE71);
                db.execSQL(sTEMPLATE_TABLE_UPGRADE81);
            } else if (oldVersion == 7 && newVersion == 8) {
                db.execSQL(sTEMPLATE_TABLE_UPGRADE81);
            } else {
                // Any version pair without a branch falls here, and dropping both tables discards
                // every stored template and sentiment row before onCreate rebuilds them empty.
                db.execSQL(sTEMPLATE_TABLE_DROP);
                db.execSQL(sSENTIMENT_TABLE_DROP);
                onCreate(db);
            }
        } catch (Exception e) {
            MyLog.log(TAG, e.toString());
        }
    }

    /**
     * Instance field initializers run in the constructor, so these statements are set before
     * SQLiteOpenHelper can call onUpgrade, even though they are declared below it.
     */
    private final String sTEMPLATE_TABLE_UPGRADE2 = "ALTER TABLE " + sTEMPALGETABLE_NAME + " ADD COLUMN " + TableColumns.sTemplateFile + " TEXT";

    private final String sTEMPLATE_TABLE_UPGRADE31 = "ALTER TABLE " + sTEMPALGETABLE_NAME + " ADD COLUMN " + TableColumns.sPosition + " INT";

    private final String sTEMPLATE_TABLE_UPGRADE32 = "ALTER TABLE " + sTEMPALGETABLE_NAME + " ADD COLUMN " + TableColumns.sRelatedTemplateId + " TEXT";

    private final String sTEMPLATE_TABLE_UPGRADE33 = "ALTER TABLE " + sTEMPALGETABLE_NAME + " ADD COLUMN " + TableColumns.sTemplateCategory + " INT";

    /**
     * Rows that exist when this column is added receive 999, the same default a freshly created
     * table gives.
     */
    private final String sTEMPLATE_TABLE_UPGRADE41 = "ALTER TABLE " + sTEMPALGETABLE_NAME + " ADD COLUMN " + TableColumns.sTemplateSortOrder + " INT DEFAULT 999";

    private final String sTEMPLATE_TABLE_UPGRADE51 = "ALTER TABLE " + sTEMPALGETABLE_NAME + " ADD COLUMN " + TableColumns.sTemplateHidden + " BOOLEAN DEFAULT 0";

    private final String sTEMPLATE_TABLE_UPGRADE52 = "ALTER TABLE " + sTEMPALGETABLE_NAME + " ADD COLUMN "
            + TableColumns.sTemplateRearCoverTemplateId + " TEXT DEFAULT NULL";

    private final String sTEMPLATE_TABLE_UPGRADE71 = "ALTER TABLE " + sTEMPALGETABLE_NAME + " ADD COLUMN " + TableColumns.sTemplateManualHide + " BOOLEAN DEFAULT 0";

    private final String sTEMPLATE_TABLE_UPGRADE81 = "ALTER TABLE " + sTEMPALGETABLE_NAME + " ADD COLUMN " + TableColumns.sTemplateShape + " INT DEFAULT 0";

    /**
     * Deletes the single version identified by id and version string, leaving other versions of
     * the same template in place.
     */
    public boolean DeleteTemplateFromDB(String templateUid, String version) {

        boolean IsOK = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            String where = TableColumns.sTemplateId + "=? and " + TableColumns.sTemplateVersion + "=?";
            String[] bindArgs = new String[]{templateUid, version};
            int rowsAffected = db.delete(sTEMPALGETABLE_NAME, where, bindArgs);
            // True only when exactly one row went: no match gives false, and if two duplicate rows
            // matched, both are deleted and the result is still false.
            IsOK = (rowsAffected == 1) ? true : false;
        } catch (Exception e) {
            MyLog.error(e.toString());
        }
        return IsOK;
    }

    /**
     * Builds the row from the passed arguments for id, version, photo count, type, position,
     * category and related id, and from wdLayoutTemplate for the rest; true only when a new row
     * was inserted, false when the (id, version) pair is already stored or an exception occurs.
     */
    public boolean InsertTemplateInfoToDB(String templateId,
                                          int templateVersion, int photoCount, int type, int position, int category, String relatedTemplateId, WDLayoutTemplate wdLayoutTemplate) {
        boolean IsOK = false;
        try {
            // A non-null file name means the pair exists; in that case nothing is written and the
            // stored row keeps its old values.
            String Title = queryTempalteByUID(templateId, String.valueOf(templateVersion));
            SQLiteDatabase db = getWritableDatabase();
            if (Title == null) {
                ContentValues values = new ContentValues();
                values.put(TableColumns.sTemplateId, templateId);
                values.put(TableColumns.sTemplateVersion, templateVersion);
                // The file name is the id and version joined by a dot, e.g. id "abc" with version
                // 3 gives "abc.3"; querTemplateFromDB, the sort comparator and
                // getCategrayByTemplateID all depend on this dot-separated form.
                values.put(TableColumns.sFileName, templateId + "."
                        + String.valueOf(templateVersion));
                values.put(TableColumns.sPhotoCount, photoCount);
                values.put(TableColumns.sFlag, wdLayoutTemplate.getDelteFlag());
                values.put(TableColumns.sLayoutType, type);
                // The whole template is kept as JSON; getWdLayoutTemplate rebuilds the object from
                // it and then overwrites several fields with the separate column values.
                values.put(TableColumns.sTemplateFile, wdLayoutTemplate.toJSONString());
                // An empty or null related id is left out of the values, so the column stays NULL
                // and later reads pass null to setRelatedTemplateId.
                if (!TextUtils.isEmpty(relatedTemplateId)) {
                    values.put(TableColumns.sRelatedTemplateId, relatedTemplateId);
                }
                values.put(TableColumns.sPosition, position);
                values.put(TableColumns.sTemplateCategory, category);
                values.put(TableColumns.sTemplateSortOrder, wdLayoutTemplate.getSortOrder());
                values.put(TableColumns.sTemplateHidden, wdLayoutTemplate.isHidden());
                values.put(TableColumns.sTemplateManualHide, wdLayoutTemplate.isManualHide());
                values.put(TableColumns.sTemplateShape, wdLayoutTemplate.getTemplateShape());

                // Without a rear cover id the column keeps its NULL default.
                if (!TextUtils.isEmpty(wdLayoutTemplate.getRearCoverID())) {
                    values.put(TableColumns.sTemplateRearCoverTemplateId, wdLayoutTemplate.getRearCoverID());
                }
                db.insert(sTEMPALGETABLE_NAME, null, values);
                IsOK = true;
            }
        } catch (Exception e) {
            MyLog.error(e.toString());
        }
        return IsOK;
    }

    /**
     * Unlike InsertTemplateInfoToDB, every column value here is taken from the template object,
     * and the row is keyed by getTemplateID and getCurrentVersion.
     */
    public boolean InsertTemplateToDB(WDLayoutTemplate wdLayoutTemplate) {
        boolean IsOK = false;
        try {
            String Title;

            Title = queryTempalteByUID(
                    wdLayoutTemplate.getTemplateID(),
                    String.valueOf(wdLayoutTemplate.getCurrentVersion()));
            SQLiteDatabase db = getWritableDatabase();
            if (Title == null) {
                ContentValues values = new ContentValues();

                values.put(TableColumns.sTemplateId,
                        wdLayoutTemplate.getTemplateID());
                values.put(TableColumns.sTemplateVersion,
                        wdLayoutTemplate.getCurrentVersion());
                values.put(TableColumns.sFileName,
                        wdLayoutTemplate.getTemplateID() + "."
                                + String.valueOf(wdLayoutTemplate.getCurrentVersion()));
                // Stored under the photo count column that the slot-count queries filter on
                // through their HAVING clause.
                values.put(TableColumns.sPhotoCount,
                        wdLayoutTemplate.getSlotCount());
                values.put(TableColumns.sFlag, wdLayoutTemplate.getDelteFlag());

                values.put(TableColumns.sLayoutType,
                        wdLayoutTemplate.getLayoutType());
                values.put(TableColumns.sTemplateFile,
                        wdLayoutTemplate.toJSONString());
                if (!TextUtils.isEmpty(wdLayoutTemplate.getRelatedTemplateId())) {
                    values.put(TableColumns.sRelatedTemplateId, wdLayoutTemplate.getRelatedTemplateId());
                }
                values.put(TableColumns.sPosition, wdLayoutTemplate.getPosition());
                values.put(TableColumns.sTemplateCategory, wdLayoutTemplate.getCategory());
                values.put(TableColumns.sTemplateSortOrder, wdLayoutTemplate.getSortOrder());


                values.put(TableColumns.sTemplateHidden, wdLayoutTemplate.isHidden());
                values.put(TableColumns.sTemplateManualHide, wdLayoutTemplate.isManualHide());
                values.put(TableColumns.sTemplateShape, wdLayoutTemplate.getTemplateShape());

                if (!TextUtils.isEmpty(wdLayoutTemplate.getRearCoverID())) {
                    values.put(TableColumns.sTemplateRearCoverTemplateId, wdLayoutTemplate.getRearCoverID());
                }

                db.insert(sTEMPALGETABLE_NAME, null, values);
            }
            // an already stored template also counts as success
            IsOK = true;
        } catch (Exception e) {
            MyLog.error(e.toString());
        }
        return IsOK;
    }

    /**
     * Falls back to InsertTemplateToDB when the (id, version) pair is absent; otherwise rewrites
     * every copied column and the JSON of the matching rows.
     */
    public boolean UpdateTemplateToDB(WDLayoutTemplate wdLayoutTemplate) {
        String Title = null;
        boolean updateSuccess = false;
        try {
            Title = queryTempalteByUID(wdLayoutTemplate.getTemplateID(),
                    String.valueOf(wdLayoutTemplate.getCurrentVersion()));
            SQLiteDatabase db = getWritableDatabase();

            if (Title == null) {
                return InsertTemplateToDB(wdLayoutTemplate);
            } else {
                ContentValues values = new ContentValues();
                values.put(TableColumns.sTemplateId,
                        wdLayoutTemplate.getTemplateID());
                values.put(TableColumns.sTemplateVersion,
                        wdLayoutTemplate.getCurrentVersion());
                values.put(TableColumns.sFileName,
                        wdLayoutTemplate.getTemplateID() + "."
                                + String.valueOf(wdLayoutTemplate.getCurrentVersion()));
                values.put(TableColumns.sPhotoCount,
                        wdLayoutTemplate.getSlotCount());
                values.put(TableColumns.sFlag, wdLayoutTemplate.getDelteFlag());
                values.put(TableColumns.sLayoutType,
                        wdLayoutTemplate.getLayoutType());
                values.put(TableColumns.sTemplateFile,
                        wdLayoutTemplate.toJSONString());
                // On update, an empty related id or rear cover id is simply not put, so the value
                // already stored stays rather than being cleared.
                if (!TextUtils.isEmpty(wdLayoutTemplate.getRelatedTemplateId())) {
                    values.put(TableColumns.sRelatedTemplateId, wdLayoutTemplate.getRelatedTemplateId());
                }
                values.put(TableColumns.sPosition, wdLayoutTemplate.getPosition());
                values.put(TableColumns.sTemplateCategory, wdLayoutTemplate.getCategory());
                values.put(TableColumns.sTemplateSortOrder, wdLayoutTemplate.getSortOrder());

                values.put(TableColumns.sTemplateHidden, wdLayoutTemplate.isHidden());
                values.put(TableColumns.sTemplateManualHide, wdLayoutTemplate.isManualHide());
                values.put(TableColumns.sTemplateShape, wdLayoutTemplate.getTemplateShape());

                if (!TextUtils.isEmpty(wdLayoutTemplate.getRearCoverID())) {
                    values.put(TableColumns.sTemplateRearCoverTemplateId, wdLayoutTemplate.getRearCoverID());
                }

                // The where clause matches by id and version, so if duplicate rows exist for the
                // pair, all of them receive the new values.
                db.update(sTEMPALGETABLE_NAME, values,
                        TableColumns.sTemplateId + " = ? AND " + TableColumns.sTemplateVersion + " = ?",
                        new String[]{wdLayoutTemplate.getTemplateID(),
                                String.valueOf(wdLayoutTemplate.getCurrentVersion())});
                updateSuccess = true;
            }
        } catch (Exception e) {
            MyLog.error(e.toString());
        }
        return updateSuccess;
    }

    /**
     * Rewrites only the JSON column; the separate columns keep their old values, and since
     * getWdLayoutTemplate overrides delete flag, manual hide, shape, related id, position,
     * category and sort order from those columns, changes to these fields inside the JSON are not
     * seen on read.
     */
    public boolean updateTemplateJsonToDB(WDLayoutTemplate wdLayoutTemplate) {
        boolean isSuccess = false;
        int affectedRow = -1;
        SQLiteDatabase db = getReadableDatabase();
        try {


            String Title = queryTempalteByUID(wdLayoutTemplate.getTemplateID(),
                    String.valueOf(wdLayoutTemplate.getCurrentVersion()));

            if (Title == null) {
                return InsertTemplateToDB(wdLayoutTemplate);
            } else {
                ContentValues values = new ContentValues();
                values.put(TableColumns.sTemplateFile, wdLayoutTemplate.toJSONString());
                affectedRow = db.update(sTEMPALGETABLE_NAME, values,
                        TableColumns.sTemplateId + " = ? AND " + TableColumns.sTemplateVersion + " = ?",
                        new String[]{wdLayoutTemplate.getTemplateID(),
                                String.valueOf(wdLayoutTemplate.getCurrentVersion())});
                // db.update reports a count of changed rows, zero or more, so this test passes
                // whenever update returns; a failure arrives as an exception and the method
                // returns false.
                if (affectedRow != -1) {
                    isSuccess = true;
                }
            }

        } catch (Exception e) {
            return false;
        }

        return isSuccess;

    }


    /**
     * Expects "id.version", e.g. "abc.3" is looked up as id "abc" with version 3, and returns the
     * first matching row that yields a template, or null.
     */
    public WDLayoutTemplate querTemplateFromDB(String sTemplateID) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        try {
            int index = sTemplateID.indexOf(".");
            // The id ends at the first dot; with no dot, substring(0, -1) throws, the catch logs
            // it and the method returns null.
            String templateId = sTemplateID.substring(0, sTemplateID.indexOf("."));

            // Everything after the first dot must parse as an integer, so "abc.3.json" throws
            // NumberFormatException and also ends in null.
            int version = Integer.valueOf(sTemplateID.substring(index + 1, sTemplateID.length()));

            String selection = sTEMPLATEDATABASE_TABEL_SELECT;
            String[] selectionArgs = {templateId, String.valueOf(version)};
            c = db.query(sTEMPALGETABLE_NAME, Columns, selection, selectionArgs, null, null,
                    TableColumns.sTemplateId + " DESC");
            if (c != null) {
                // Rows whose JSON is empty or fails to parse give null and are skipped, so a later
                // duplicate row for the same pair can still be returned.
                while (c.moveToNext()) {
                    WDLayoutTemplate layoutTemplate = getWdLayoutTemplate(c);
                    if (layoutTemplate != null) {
                        return layoutTemplate;
                    }
                }
            }

        } catch (Exception e) {
            MyLog.log(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return null;
    }

    /**
     * Columns 2, 4 and 6 to 9 are read by position, while sort order, manual hide and shape are
     * looked up by name. Reordering the table's columns or the projection shifts what the positional reads
     * return.
     */
    private WDLayoutTemplate getWdLayoutTemplate(Cursor c) {
        WDLayoutTemplate wdLayoutTemplate = null;
        // Position 6 is the templatefile JSON; the other fields read below override what the JSON
        // constructor set.
        String packageString = c.getString(6);

        int position = 0;
        if (!c.isNull(7)) {
            position = c.getInt(7);
        }

        String relatedTemplateId = null;
        if (!c.isNull(8)) {
            relatedTemplateId = c.getString(8);
        }

        int category = 0;
        if (!c.isNull(9)) {
            category = c.getInt(9);
        }

        // NULL sort order becomes -1, so such a template ranks before those with the column
        // default of 999 wherever the object's sort order is compared.
        int sortOrder = -1;
        int sortOrderIndex = c.getColumnIndex(TableColumns.sTemplateSortOrder);
        if (!c.isNull(sortOrderIndex)) {
            sortOrder = c.getInt(sortOrderIndex);
        }

        // Booleans are stored by ContentValues as 1 or 0, so only a stored 1 marks the template
        // deleted.
        boolean isDelete = (c.getInt(4) == 1) ? true : false;
        // An empty or NULL JSON column yields null, which every caller here checks before using
        // the result.
        if (packageString != null && !packageString.isEmpty()) {
            String responseString = packageString;
            try {
                JSONObject JO = new JSONObject(responseString);
                wdLayoutTemplate = new WDLayoutTemplate(JO);
                wdLayoutTemplate.setDelteFlag(isDelete);
                wdLayoutTemplate.setManualHide((c.getInt(c.getColumnIndex(TableColumns.sTemplateManualHide)) == 1) ? true : false);
                wdLayoutTemplate.setTemplateShape(c.getInt(c.getColumnIndex(TableColumns.sTemplateShape)));
                wdLayoutTemplate.setRelatedTemplateId(relatedTemplateId);
                wdLayoutTemplate.setPosition(position);
                wdLayoutTemplate.setCategory(category);
                wdLayoutTemplate.setSortOrder(sortOrder);
            } catch (JSONException e) {
                wdLayoutTemplate = null;
                MyLog.sendExceptionToGA(e);
            }
        }

        return wdLayoutTemplate;
    }

    /**
     * Ignores any version in the argument: "abc.2" is trimmed to "abc", and the highest
     * non-deleted, not manually hidden version of "abc" is returned, which may be version 5 rather
     * than 2.
     */
    public WDLayoutTemplate queryLatestTemplateFromDB(String sTemplateID) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        try {
            String templateId = sTemplateID;
            if (sTemplateID.indexOf(".") != -1) {
                templateId = sTemplateID.substring(0, sTemplateID.indexOf("."));
            }

            // The flag and manual hide conditions are literals in the SQL, so only the id is
            // bound.
            String selection = TableColumns.sTemplateId + " = ? AND "
                    + TableColumns.sFlag + " = 0" + " AND " + TableColumns.sTemplateManualHide + " = 0";
            String[] selectionArgs = {templateId};

            c = db.query(sTEMPALGETABLE_NAME, Columns, selection, selectionArgs, null, null,
                    TableColumns.sTemplateVersion + " DESC");
            // only the highest version is considered
            if (c != null && c.moveToNext()) {
                // Only the first row is tried, so if its JSON is empty or invalid the result is
                // null even when a lower version would parse.
                return getWdLayoutTemplate(c);
            }
        } catch (Exception e) {
            MyLog.log(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * Returns the stored file name of the first row for the id and version, or null when none
     * exists or the query throws; the write methods use this null as their test for absence.
     */
    public String queryTempalteByUID(String sTemplateID, String version) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        try {
            String selection = sTEMPLATEDATABASE_TABEL_SELECT;
            String[] selectionArgs = {sTemplateID, version};
            c = db.query(sTEMPALGETABLE_NAME, Columns, selection, selectionArgs, null, null,
                    TableColumns.sTemplateId + " DESC");
            if (c != null) {
                while (c.moveToNext()) {
                    // Position 2 of the Columns projection is the file name.
                    String fileName = c.getString(2);
                    return fileName;
                }
            }
        } catch (Exception e) {
            MyLog.log(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * Reads every row, deleted and hidden ones included, and returns distinct lower-cased file
     * names in the order SQLite yields them, e.g. "Abc.3" becomes "abc.3".
     */
    public ArrayList<String> queryAllTemplateUIDsFromDB() {
        Cursor cursor = null;
        ArrayList<String> templateNames = new ArrayList<String>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            String sql = "SELECT * from " + sTEMPALGETABLE_NAME;
            cursor = db.rawQuery(sql, new String[]{});
            while (cursor.moveToNext()) {
                // Lower-casing first means ".JSON" in any case is removed too; a NULL file name
                // throws here, the outer catch stops the loop and the list gathered so far is
                // returned.
                String templateUID = cursor.getString(2).toLowerCase();
                templateUID = templateUID.replace(".json", "");
                if (templateUID != null && !templateUID.isEmpty()) {
                    try {
                        if (!templateNames.contains(templateUID)) {
                            templateNames.add(templateUID);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return templateNames;
    }

    /**
     * Returns one rebuilt, non-deleted template per getTemplateUID value; SELECT * has no ORDER
     * BY, so which stored version is kept for a UID depends on the order in which SQLite returns
     * the rows.
     */
    public ArrayList<WDLayoutTemplate> queryAllTemplatesFromDB() {
        Cursor cursor = null;
        ArrayList<WDLayoutTemplate> layoutTemplates = new ArrayList<WDLayoutTemplate>();
        ArrayList<String> uidList = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            String sql = "SELECT * from " + sTEMPALGETABLE_NAME;
            cursor = db.rawQuery(sql, new String[]{});
            while (cursor.moveToNext()) {
                try {
                    WDLayoutTemplate wdLayoutTemplate = getWdLayoutTemplate(cursor);
                    // Templates whose JSON failed to rebuild, or that are flagged deleted, are
                    // dropped before the UID check, so they cannot hide a later valid row with the
                    // same UID.
                    if (wdLayoutTemplate != null && !wdLayoutTemplate.getDelteFlag()) {
                        if(!uidList.contains(wdLayoutTemplate.getTemplateUID())){
                            uidList.add(wdLayoutTemplate.getTemplateUID());
                            layoutTemplates.add(wdLayoutTemplate);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return layoutTemplates;
    }

    /**
     * Returns lower-cased file names of the latest non-deleted, not manually hidden versions in
     * category 1 with the given shape; a socialBookType of -1 means no position filter, and any
     * other value must equal the position column.
     */
    ArrayList<String> queryAllSocialBookTemplatesFromDB(int shape, int socialBookType){
        ArrayList<String> templateIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            String sql;
            String selectionArgs[];
            if (socialBookType == -1) {
                // The subquery keeps rows with flag 0 (SQLite accepts the fg alias in WHERE) and
                // takes each id's highest such version; joining back on id and that version picks
                // the full row, whose own manual hide, category and shape must then match.
                sql = "SELECT t1.* FROM " + sTEMPALGETABLE_NAME + " t1" +
                        " INNER JOIN" +
                        " (" +
                        "SELECT " + TableColumns.sTemplateId + " AS tid," +
                        " MAX(" + TableColumns.sTemplateVersion + ") AS mv," +
                        " " + TableColumns.sFlag + " as fg , " +
                        TableColumns.sTemplateManualHide +
                        " FROM " + sTEMPALGETABLE_NAME +
                        " WHERE fg = 0" +
                        " GROUP BY " + TableColumns.sTemplateId +
                        ")" +
                        " t2" +
                        " ON " +
                        "t1." + TableColumns.sTemplateId + " = t2.tid AND " +
                        "t1." + TableColumns.sTemplateVersion + " = t2.mv AND " +
                        "t1." + TableColumns.sTemplateManualHide + " = 0 AND " +
                        "t1." + TableColumns.sTemplateCategory + " = ? AND " +
                        "t1." + TableColumns.sTemplateShape + " = ?" +
                        " order by t1." + TableColumns.sTemplateSortOrder + " ASC, " +
                        "t1." + TableColumns.sTemplateId + " ASC";
                // Binding order follows the placeholders: category "1" first, then the shape.
                selectionArgs = new String[]{"1", String.valueOf(shape)};
            } else {
                sql = "SELECT t1.* FROM " + sTEMPALGETABLE_NAME + " t1" +
                        " INNER JOIN" +
                        " (" +
                        "SELECT " + TableColumns.sTemplateId + " AS tid," +
                        " MAX(" + TableColumns.sTemplateVersion + ") AS mv," +
                        " " + TableColumns.sFlag + " as fg " +
                        ", " + TableColumns.sTemplateManualHide +
                        " FROM " + sTEMPALGETABLE_NAME +
                        " WHERE fg = 0" +
                        " GROUP BY " + TableColumns.sTemplateId +
                        ")" +
                        " t2" +
                        " ON " +
                        "t1." + TableColumns.sTemplateId + " = t2.tid AND " +
                        "t1." + TableColumns.sTemplateVersion + " = t2.mv AND " +
                        "t1." + TableColumns.sTemplateManualHide + " = 0 AND " +
                        "t1." + TableColumns.sPosition + " = ? AND " +
                        "t1." + TableColumns.sTemplateCategory + " = ? AND " +
                        "t1." + TableColumns.sTemplateShape + " = ?" +
                        " order by t1." + TableColumns.sTemplateSortOrder + " ASC, " +
                        "t1." + TableColumns.sTemplateId + " ASC";
                // Here the position placeholder comes first, so the bound values are
                // socialBookType, category "1", then the shape.
                selectionArgs = new String[]{String.valueOf(socialBookType), "1", String.valueOf(shape)};
            }
            cursor = db.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                // Same normalisation as queryAllTemplateUIDsFromDB, keeping the first occurrence
                // of each lower-cased name.
                String templateUID = cursor.getString(2).toLowerCase();
                templateUID = templateUID.replace(".json", "");
                if (templateUID != null && !templateUID.isEmpty()) {
                    try {
                        if (!templateIds.contains(templateUID)) {
                            templateIds.add(templateUID);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The SQL order by sortOrder and id is only a starting point: when the manager's sort
            // map is non-empty the list is re-sorted by it, and names absent from the map keep
            // their SQL order after the mapped ones, because Collections.sort is stable.
            sortTemplateIDBySortOrder(templateIds);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return templateIds;
    }

    /**
     * Shorthand for the no-position case, passing -1 as socialBookType.
     */
    ArrayList<String> queryAllSocialBookTemplatesFromDB(int shape) {
        return queryAllSocialBookTemplatesFromDB(shape, -1);
    }

    /**
     * Returns rebuilt templates for the latest non-deleted version of each id whose photo count
     * and layout type match, excluding manually hidden ones, then reordered by the manager's sort
     * map.
     */
    public ArrayList<WDLayoutTemplate> queryTemplateBySlotCountFromDB(int photoCount, int type) {
        Cursor cursor = null;

        ArrayList<WDLayoutTemplate> layoutTemplates = new ArrayList<WDLayoutTemplate>();
        ArrayList<String> uidList = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();

            // With MAX in the select list, SQLite takes the bare photoCount from the row holding
            // the highest version, so HAVING tests the latest version only: if "abc" has version 1
            // with 3 photos and version 2 with 4, asking for 3 excludes "abc" entirely.
            String sql = "SELECT t1.* FROM " + sTEMPALGETABLE_NAME + " t1" +
                    " INNER JOIN" +
                    " (" +
                    "SELECT " + TableColumns.sTemplateId + " AS tid," +
                    " MAX(" + TableColumns.sTemplateVersion + ") AS mv," +
                    " " + TableColumns.sFlag + " as fg," +
                    TableColumns.sTemplateManualHide + ", " +
                    TableColumns.sPhotoCount +
                    " FROM " + sTEMPALGETABLE_NAME +
                    " WHERE fg = 0" +
                    " GROUP BY " + TableColumns.sTemplateId +
                    " HAVING " + TableColumns.sPhotoCount + " = ?" +
                    ")" +
                    " t2" +
                    " ON " +
                    "t1." + TableColumns.sTemplateId + " = t2.tid AND " +
                    "t1." + TableColumns.sTemplateVersion + " = t2.mv AND " +
                    "t1." + TableColumns.sTemplateManualHide + " = 0 AND " +
                    "t1." + TableColumns.sLayoutType + " = ? " +
                    "order by t1." + TableColumns.sTemplateSortOrder + " ASC, " + "t1." + TableColumns.sTemplateId + " ASC";


            // Photo count binds to the HAVING placeholder inside the subquery, which precedes the
            // type placeholder in the SQL text.
            String selectionArgs[] = {
                    String.valueOf(photoCount),
                    String.valueOf(type),
            };


            cursor = db.rawQuery(sql, selectionArgs);

            while (cursor.moveToNext()) {
                try {
                    WDLayoutTemplate wdLayoutTemplate = getWdLayoutTemplate(cursor);
                    if (wdLayoutTemplate != null && !wdLayoutTemplate.getDelteFlag()) {
                        if (!uidList.contains(wdLayoutTemplate.getTemplateUID())) {
                            uidList.add(wdLayoutTemplate.getTemplateUID());
                            layoutTemplates.add(wdLayoutTemplate);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // This comparator keys the map by getTemplateID directly, without cutting at a dot as
            // the string version does.
            sortTemplateBySortOrder(layoutTemplates);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return layoutTemplates;
    }

    // Non Social book
    public ArrayList<String> queryNormalTempalteBySlotCount(int shape, int photoCount, int type) {
        Cursor cursor = null;

        ArrayList<String> layoutTemplates = new ArrayList<String>();
        try {
            SQLiteDatabase db = getReadableDatabase();

            String sql = "SELECT t1.* FROM " + sTEMPALGETABLE_NAME + " t1" +
                    " INNER JOIN" +
                    " (" +
                    "SELECT " + TableColumns.sTemplateId + " AS tid," +
                    " MAX(" + TableColumns.sTemplateVersion + ") AS mv," +
                    " " + TableColumns.sFlag + " as fg," +
                    TableColumns.sTemplateManualHide + ", " +
                    TableColumns.sPhotoCount +
                    " FROM " + sTEMPALGETABLE_NAME +
                    " WHERE fg = 0" +
                    " GROUP BY " + TableColumns.sTemplateId +
                    " HAVING " + TableColumns.sPhotoCount + " = ?" +
                    ")" +
                    " t2" +
                    " ON " +
                    "t1." + TableColumns.sTemplateId + " = t2.tid AND " +
                    "t1." + TableColumns.sTemplateVersion + " = t2.mv AND " +
                    "t1." + TableColumns.sTemplateManualHide + " = 0 AND (" +
                    "t1." + TableColumns.sTemplateCategory + " IS NULL OR " +
                    "t1." + TableColumns.sTemplateCategory + " = 0) AND " +
                    "t1." + TableColumns.sLayoutType + " = ? AND " +
                    "t1." + TableColumns.sTemplateShape + " = ? " +
                    "order by t1." + TableColumns.sTemplateSortOrder + " ASC, " + "t1." + TableColumns.sTemplateId + " ASC";


            // Order must follow the placeholders: photo count in the HAVING clause, then layout
            // type, then shape.
            String selectionArgs[] = {
                    String.valueOf(photoCount),
                    String.valueOf(type),
                    String.valueOf(shape)
            };

            cursor = db.rawQuery(sql, selectionArgs);

            while (cursor.moveToNext()) {
                // File names are added as stored, with no duplicate check; the join already yields
                // one row per id unless duplicate rows share the latest version.
                String templateId = cursor.getString(2);
                if (templateId != null && !templateId.isEmpty()) {
                    layoutTemplates.add(templateId);
                }

            }
            sortTemplateIDBySortOrder(layoutTemplates);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return layoutTemplates;
    }

    /**
     * Like queryNormalTempalteBySlotCount, but a template matches when its category is NULL or
     * equals the category argument instead of 0.
     */
    public ArrayList<String> queryTempalteBySlotCount(int shape, int photoCount, int type, int category) {
        Cursor cursor = null;

        ArrayList<String> layoutTemplates = new ArrayList<String>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            String sql = "SELECT t1.* FROM " + sTEMPALGETABLE_NAME + " t1" +
                    " INNER JOIN" +
                    " (" +
                    "SELECT " + TableColumns.sTemplateId + " AS tid," +
                    " MAX(" + TableColumns.sTemplateVersion + ") AS mv," +
                    " " + TableColumns.sFlag + " as fg," +
                    TableColumns.sTemplateManualHide + ", " +
                    TableColumns.sPhotoCount +
                    " FROM " + sTEMPALGETABLE_NAME +
                    " WHERE fg = 0" +
                    " GROUP BY " + TableColumns.sTemplateId +
                    " HAVING " + TableColumns.sPhotoCount + " = ?" +
                    ")" +
                    " t2" +
                    " ON " +
                    "t1." + TableColumns.sTemplateId + " = t2.tid AND " +
                    "t1." + TableColumns.sTemplateVersion + " = t2.mv AND " +
                    "t1." + TableColumns.sTemplateManualHide + " = 0 AND (" +
                    "t1." + TableColumns.sTemplateCategory + " IS NULL OR " +
                    "t1." + TableColumns.sTemplateCategory + " = ?) AND " +
                    "t1." + TableColumns.sLayoutType + " = ? AND " +
                    "t1." + TableColumns.sTemplateShape + " = ? " +
                    "order by t1." + TableColumns.sTemplateSortOrder + " ASC, " + "t1." + TableColumns.sTemplateId + " ASC";


            // Category is bound second because its placeholder sits between the HAVING clause and
            // the type condition.
            String selectionArgs[] = {
                    String.valueOf(photoCount),
                    String.valueOf(category),
                    String.valueOf(type),
                    String.valueOf(shape)
            };


            cursor = db.rawQuery(sql, selectionArgs);

            while (cursor.moveToNext()) {
                String templateId = cursor.getString(2);
                if (templateId != null && !templateId.isEmpty()) {
                    layoutTemplates.add(templateId);
                }
            }
            sortTemplateIDBySortOrder(layoutTemplates);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return layoutTemplates;
    }

    /**
     * Lists latest-version file names of one layout type and shape in any category except 1, with
     * no photo count limit; excludeHidden adds a hidden = 0 condition.
     */
    public ArrayList<String> queryAllTypedTempaltes(int shape, int type, boolean excludeHidden) {
        Cursor cursor = null;

        ArrayList<String> layoutTemplates = new ArrayList<String>();
        try {
            SQLiteDatabase db = getReadableDatabase();

            // String.format fills the single %s with the optional hidden condition; it adds no
            // placeholder, so the bound arguments stay type then shape either way, and the SQL
            // text contains no other percent sign for format to read.
            String sql = String.format("SELECT t1.* FROM " + sTEMPALGETABLE_NAME + " t1" +
                            " INNER JOIN" +
                            " (" +
                            "SELECT " + TableColumns.sTemplateId + " AS tid," +
                            " MAX(" + TableColumns.sTemplateVersion + ") AS mv," +
                            " " + TableColumns.sFlag + " as fg," +
                            TableColumns.sTemplateManualHide + ", " +
                            TableColumns.sPhotoCount +
                            " FROM " + sTEMPALGETABLE_NAME +
                            " WHERE fg = 0" +
                            " GROUP BY " + TableColumns.sTemplateId +
                            ")" +
                            " t2" +
                            " ON " +
                            "t1." + TableColumns.sTemplateId + " = t2.tid AND " +
                            "t1." + TableColumns.sTemplateVersion + " = t2.mv AND " +
                            "t1." + TableColumns.sTemplateManualHide + " = 0 AND (" +
                            "t1." + TableColumns.sTemplateCategory + " IS NULL OR " +
                            "t1." + TableColumns.sTemplateCategory + " <> 1) AND " +
                            "t1." + TableColumns.sLayoutType + " = ? %s AND " +
                            "t1." + TableColumns.sTemplateShape + " = ? " +
                            "order by t1." + TableColumns.sTemplateSortOrder + " ASC, " + "t1." + TableColumns.sTemplateId + " ASC",
                    excludeHidden ? " AND t1." + TableColumns.sTemplateHidden + " = 0" : "");


            // Type first, shape second, matching the order of the two placeholders left after
            // formatting.
            String selectionArgs[] = {
                    String.valueOf(type),
                    String.valueOf(shape),
            };

            cursor = db.rawQuery(sql, selectionArgs);

            while (cursor.moveToNext()) {
                String templateId = cursor.getString(2);
                if (templateId != null && !templateId.isEmpty()) {
                    layoutTemplates.add(templateId);
                }
            }
            sortTemplateIDBySortOrder(layoutTemplates);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return layoutTemplates;
    }

    /**
     * Like queryAllTypedTempaltes but also excluding excludeCategory; NULL category rows are
     * admitted explicitly because a NULL compared with <> gives NULL rather than true.
     */
    public ArrayList<String> queryAllTypedTempaltesWithoutCategory(int type, int excludeCategory, int shape) {
        Cursor cursor = null;

        ArrayList<String> layoutTemplates = new ArrayList<String>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            // Passing excludeCategory 1 makes the extra test repeat the fixed one, so results then
            // equal queryAllTypedTempaltes without the hidden filter.
            String sql = "SELECT t1.* FROM " + sTEMPALGETABLE_NAME + " t1" +
                    " INNER JOIN" +
                    " (" +
                    "SELECT " + TableColumns.sTemplateId + " AS tid," +
                    " MAX(" + TableColumns.sTemplateVersion + ") AS mv," +
                    " " + TableColumns.sFlag + " as fg, " +
                    TableColumns.sTemplateManualHide + ", " +
                    TableColumns.sPhotoCount +
                    " FROM " + sTEMPALGETABLE_NAME +
                    " WHERE fg = 0" +
                    " GROUP BY " + TableColumns.sTemplateId +
                    ")" +
                    " t2" +
                    " ON " +
                    "t1." + TableColumns.sTemplateId + " = t2.tid AND " +
                    "t1." + TableColumns.sTemplateVersion + " = t2.mv AND " +
                    "t1." + TableColumns.sTemplateManualHide + " = 0 AND (" +
                    "t1." + TableColumns.sTemplateCategory + " IS NULL OR (" +
                    "t1." + TableColumns.sTemplateCategory + " <> 1 AND " +
                    "t1." + TableColumns.sTemplateCategory + " <> ?)) AND " +
                    "t1." + TableColumns.sLayoutType + " = ? AND " +
                    "t1." + TableColumns.sTemplateShape + " = ? " +
                    "order by t1." + TableColumns.sTemplateSortOrder + " ASC, " + "t1." + TableColumns.sTemplateId + " ASC";


            String selectionArgs[] = {
                    String.valueOf(excludeCategory),
                    String.valueOf(type),
                    String.valueOf(shape)
            };

            cursor = db.rawQuery(sql, selectionArgs);

            while (cursor.moveToNext()) {
                String templateId = cursor.getString(2);
                if (templateId != null && !templateId.isEmpty()) {
                    layoutTemplates.add(templateId);
                }
            }
            sortTemplateIDBySortOrder(layoutTemplates);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return layoutTemplates;
    }

    /**
     * Latest-version file names of one type and shape whose category is NULL or equals the
     * argument; uncategorised templates are therefore returned for every category requested.
     */
    public ArrayList<String> queryAllTypedTempaltesByCategory(int type, int category, int shape) {
        Cursor cursor = null;

        ArrayList<String> layoutTemplates = new ArrayList<String>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            String sql = "SELECT t1.* FROM " + sTEMPALGETABLE_NAME + " t1" +
                    " INNER JOIN" +
                    " (" +
                    "SELECT " + TableColumns.sTemplateId + " AS tid," +
                    " MAX(" + TableColumns.sTemplateVersion + ") AS mv," +
                    " " + TableColumns.sFlag + " as fg, " +
                    TableColumns.sTemplateManualHide + ", " +
                    TableColumns.sPhotoCount +
                    " FROM " + sTEMPALGETABLE_NAME +
                    " WHERE fg = 0" +
                    " GROUP BY " + TableColumns.sTemplateId +
                    ")" +
                    " t2" +
                    " ON " +
                    "t1." + TableColumns.sTemplateId + " = t2.tid AND " +
                    "t1." + TableColumns.sTemplateVersion + " = t2.mv AND " +
                    "t1." + TableColumns.sTemplateManualHide + " = 0 AND (" +
                    "t1." + TableColumns.sTemplateCategory + " IS NULL OR " +
                    "t1." + TableColumns.sTemplateCategory + " = ?) AND " +
                    "t1." + TableColumns.sLayoutType + " = ? AND " +
                    "t1." + TableColumns.sTemplateShape + " = ? " +
                    "order by t1." + TableColumns.sTemplateSortOrder + " ASC, " + "t1." + TableColumns.sTemplateId + " ASC";


            String selectionArgs[] = {
                    String.valueOf(category),
                    String.valueOf(type),
                    String.valueOf(shape)
            };

            cursor = db.rawQuery(sql, selectionArgs);

            while (cursor.moveToNext()) {
                String templateId = cursor.getString(2);
                if (templateId != null && !templateId.isEmpty()) {
                    layoutTemplates.add(templateId);
                }
            }
            sortTemplateIDBySortOrder(layoutTemplates);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return layoutTemplates;
    }

    /**
     * Takes a full file name such as "abc.3", not a bare id, and returns the category of the first
     * matching row, or -1 when no row matches or the query throws.
     */
    public int getCategrayByTemplateID(String fileName) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            String sql = "SELECT * FROM " + sTEMPALGETABLE_NAME + " WHERE " + TableColumns.sFileName + " = ?";
            String[] selectionArgs = {fileName};
            cursor = db.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                // Position 9 of SELECT * is the category column in the table as onCreate creates
                // it.
                return cursor.getInt(9);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Sorts in place by the value the manager's sort map gives each name's id, the part before the
     * first dot; with a null or empty map, or an empty list, the order is left as it was.
     */
    public void sortTemplateIDBySortOrder(ArrayList<String> inputStringList) {
        final HashMap<String, Integer> m_sortedMap = WDLayoutTemplateManager.getInstance().getSortedMap();
        if (inputStringList != null && inputStringList.size() > 0 && m_sortedMap != null && m_sortedMap.size() > 0) {
            Collections.sort(inputStringList, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    // A name without a dot makes substring(0, -1) throw
                    // StringIndexOutOfBoundsException out of Collections.sort; the callers in this
                    // class catch it and return their list with whatever order it then has.
                    String id1 = o1.substring(0, o1.indexOf("."));
                    String id2 = o2.substring(0, o2.indexOf("."));
                    Integer order1 = m_sortedMap.get(id1);
                    Integer order2 = m_sortedMap.get(id2);
                    if (order1 != null && order2 != null) {
                        // Lower map values come first and mapped ids precede unmapped ones; e.g.
                        // with map {a=2, b=1}, the list ["a.1", "c.1", "b.3"] becomes ["b.3",
                        // "a.1", "c.1"].
                        return order1 - order2;
                    } else if (order1 != null && order2 == null) {
                        return -1;
                    } else if (order1 == null && order2 != null) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
    }


    /**
     * Same ordering rules as sortTemplateIDBySortOrder, applied to template objects and keyed by
     * getTemplateID.
     */
    public void sortTemplateBySortOrder(ArrayList<WDLayoutTemplate> inputStringList) {
        final HashMap<String, Integer> m_sortedMap = WDLayoutTemplateManager.getInstance().getSortedMap();
        if (inputStringList != null && inputStringList.size() > 0 && m_sortedMap != null && m_sortedMap.size() > 0) {
            Collections.sort(inputStringList, new Comparator<WDLayoutTemplate>() {
                @Override
                public int compare(WDLayoutTemplate o1, WDLayoutTemplate o2) {
                    String id1 = o1.getTemplateID();
                    String id2 = o2.getTemplateID();
                    Integer order1 = m_sortedMap.get(id1);
                    Integer order2 = m_sortedMap.get(id2);
                    if (order1 != null && order2 != null) {
                        return order1 - order2;
                    } else if (order1 != null && order2 == null) {
                        return -1;
                    } else if (order1 == null && order2 != null) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
    }

    /**
     * Builds a setting from a cursor over the SentimentColumns projection; a NULL column leaves
     * the corresponding field at whatever SentimentSetting starts with.
     */
    private WDLayoutTemplateManager.SentimentSetting getSentimentSetting(Cursor c) {
        SentimentSetting setting = new SentimentSetting();
        // A fresh object is returned for every row, so the null checks in the callers never drop a
        // row.
        if (!c.isNull(0)) {
            setting.setTemplateID(c.getString(0));
        }

        if (!c.isNull(1)) {
            setting.setKey(c.getString(1));
        }

        if (!c.isNull(2)) {
            setting.setIsHidden(c.getInt(2) == 1);
        }

        if (!c.isNull(3)) {
            setting.setIsDefault(c.getInt(3) == 1);
        }

        if (!c.isNull(4)) {
            setting.setSortIndex(c.getInt(4));
        }

        return setting;
    }

    /**
     * Returns all sentiment rows of one template ordered by sort index ascending, or an empty list
     * when there are none or the query throws.
     */
    public ArrayList<SentimentSetting> querySentimentsByTemplateID(String templateID) {
        ArrayList<SentimentSetting> settings = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            String selection = sSENTIMENT_DATABASE_TABEL_SELECT;
            String[] selectionArgs = {templateID};
            cursor = db.query(sSENTIMENT_TABLE_NAME, SentimentColumns, selection, selectionArgs, null, null,
                    TableSentimentColumns.sSortIndex + " ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SentimentSetting setting = getSentimentSetting(cursor);
                    if (setting != null) {
                        settings.add(setting);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return settings;
    }

    /**
     * Returns the lowest sort index setting for the template id and key pair, or null when none
     * matches or the query fails; both write methods use that null as their test for absence.
     */
    public SentimentSetting querySentiment(String templateID, String sentimentKey) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            // TableColumns.sTemplateId and TableSentimentColumns.sTemplateId hold the same column
            // name, so this selection addresses the sentiment table's template id column.
            String selection = TableColumns.sTemplateId + "=? And " + TableSentimentColumns.sSentimentKey
                    + " =? ";
            String[] selectionArgs = {templateID, sentimentKey};
            cursor = db.query(sSENTIMENT_TABLE_NAME, SentimentColumns, selection, selectionArgs, null, null,
                    TableSentimentColumns.sSortIndex + " ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SentimentSetting setting = getSentimentSetting(cursor);
                    if (setting != null) {
                        return setting;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }


    /**
     * Inserts only when the template id and key pair is absent; an existing pair is left unchanged
     * and the result is still true, so false means an exception occurred.
     */
    public boolean insertSentimentToDB(SentimentSetting setting) {
        boolean b = false;

        try {
            SentimentSetting settingFromDB = querySentiment(setting.getTemplateID(), setting.getKey());
            SQLiteDatabase db = getWritableDatabase();
            if (settingFromDB == null) {
                ContentValues values = new ContentValues();
                values.put(TableSentimentColumns.sTemplateId, setting.getTemplateID());
                values.put(TableSentimentColumns.sSentimentKey, setting.getKey());
                // Both flags are written as 1 or 0, which getSentimentSetting turns back into
                // booleans by comparing with 1.
                values.put(TableSentimentColumns.sIsHidden, setting.isHidden());
                values.put(TableSentimentColumns.sIsDefault, setting.isDefault());
                values.put(TableSentimentColumns.sSortIndex, setting.getSortIndex());
                db.insert(sSENTIMENT_TABLE_NAME, null, values);
            }

            b = true;
        } catch (Exception e) {
            MyLog.error(e.toString());
        }

        return b;
    }

    /**
     * Delegates to insertSentimentToDB when the pair is absent; otherwise rewrites all five
     * columns of every row matching the template id and key, returning false only when an
     * exception occurs.
     */
    public boolean UpdateSentimentToDB(SentimentSetting setting) {
        boolean b = false;

        try {
            SentimentSetting settingFromDB = querySentiment(setting.getTemplateID(), setting.getKey());
            SQLiteDatabase db = getWritableDatabase();
            if (settingFromDB == null) {
                return insertSentimentToDB(setting);
            } else {
                ContentValues values = new ContentValues();
                values.put(TableSentimentColumns.sTemplateId, setting.getTemplateID());
                values.put(TableSentimentColumns.sSentimentKey, setting.getKey());
                values.put(TableSentimentColumns.sIsHidden, setting.isHidden());
                values.put(TableSentimentColumns.sIsDefault, setting.isDefault());
                values.put(TableSentimentColumns.sSortIndex, setting.getSortIndex());

                // The key columns are written with the same values they are matched on, so they
                // stay unchanged; the effective change is to the hidden, default and sort index
                // columns.
                db.update(sSENTIMENT_TABLE_NAME, values,
                        TableSentimentColumns.sTemplateId + " = ? AND "
                                + TableSentimentColumns.sSentimentKey + " = ?",
                        new String[]{setting.getTemplateID(), setting.getKey()});
            }

            b = true;
        } catch (Exception e) {
            MyLog.error(e.toString());
        }

        return b;
    }
}
