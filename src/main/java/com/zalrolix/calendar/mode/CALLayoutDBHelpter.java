/*
 * Stores calendar layout templates and their per-template sentiment settings in a local SQLite
 * database opened through SQLiteOpenHelper. A template row is identified by its id plus version.
 * It keeps the full template as JSON beside the columns used for filtering (photo count, type,
 * category, position, shape, deletion and hide flags) and a fileName of the form id.version. Write
 * methods first look up the id/version pair with queryTempalteByUID and then insert or update, so
 * the no-duplicate rule is kept in Java rather than by the schema. Read methods rebuild
 * CALLayoutTemplate objects from the JSON and overlay the column values. The joined list queries
 * keep only the highest unflagged version of each id and reorder their fileName strings or
 * templates by the sort map of CALLayoutTemplateManager.
 */
package com.zalrolix.calendar.mode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.zalrolix.calendar.mode.CALLayoutTemplateManager.SentimentSetting;
import com.zalrolix.calendar.tools.CALMyLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods get the database from the helper on each call and never close it. Each query closes its
 * cursor in a finally block, and most failures are caught and turned into false, null or a
 * possibly partial list.
 */
public class CALLayoutDBHelpter extends SQLiteOpenHelper
{
	private static String TAG = "CALLayoutDBHelpter";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, which discards
	 * every stored template and sentiment row instead of migrating them.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * Database file name handed to SQLiteOpenHelper; both tables live in this one file.
	 */
	public static String sTEMPLATEDATABASE_NAME = "calendar_template.db";
	protected static String sTEMPALGETABLE_NAME = "templatetable";
	protected static String sSENTIMENT_TABLE_NAME = "sentiment_table";

	/**
	 * Column names of the template table. The raw SQL in the list queries spells these names out
	 * literally, so renaming a constant here also requires editing those strings.
	 */
	public interface TableColumns
	{
		static public final String sTemplateId = "templateId";

		/* the version of the key */
		static public final String sTemplateVersion = "templateVersion";

		/* filename of key */
		static public final String sFileName = "fileName";
		/* number of photo slots */
		static public final String sPhotoCount = "photoCount";

		/* the key has been abandoned */
		static public final String sFlag = "flag";

		/**
		 * Stored under the SQL name type, which the joined queries filter as t1.type.
		 */
		static public final String sLayoutType = "type";

		static public final String sTemplateFile = "templatefile";

		static public final String sPosition = "position";

		static public final String sRelatedTemplateId = "relatedTemplateId";

		static public final String sTemplateCategory = "category";

		static public final String sTemplateSortOrder = "sortOrder";

		static public final String sTemplateHidden = "hidden";

		static public final String sTemplateRearCoverTemplateId = "rear_cover_template_id";

		static public final String sTemplateManualHide = "manual_hide";
		
		static public final String sTemplateShape = "template_shape";
	}
	
	/**
	 * Column names of the sentiment table. sTemplateId has the same text as
	 * TableColumns.sTemplateId, which is why a select string built from the template constant also
	 * works on this table.
	 */
	public interface TableSentimentColumns
	{
		static public final String sTemplateId = "templateId";

		static public final String sSentimentKey = "sentiment_key";

		static public final String sIsHidden = "is_hidden";

		static public final String sIsDefault = "is_default";

		static public final String sSortIndex = "sort_index";
	}

	/**
	 * Projection for db.query, and its order fixes the cursor indices. getWdLayoutTemplate reads
	 * flag at 4, templatefile at 6, position at 7, relatedTemplateId at 8 and category at 9, and
	 * queryTempalteByUID reads fileName at 2. Indices 0 to 9 match the CREATE TABLE order, so
	 * SELECT * cursors give the same positions. Entries past 9 differ between the two and are
	 * therefore read by name.
	 */
	protected static final String[] Columns = new String[] {
			TableColumns.sTemplateId,
			TableColumns.sTemplateVersion,
			TableColumns.sFileName,
			TableColumns.sPhotoCount,
			TableColumns.sFlag,
			TableColumns.sLayoutType,
			TableColumns.sTemplateFile,
			TableColumns.sPosition,
			TableColumns.sRelatedTemplateId,
			TableColumns.sTemplateCategory,
			TableColumns.sTemplateHidden,
			TableColumns.sTemplateRearCoverTemplateId,
			TableColumns.sTemplateManualHide,
			TableColumns.sTemplateShape,
			TableColumns.sTemplateSortOrder};

	/**
	 * Projection whose order matches the fixed indices 0 to 4 read by getSentimentSetting.
	 */
	protected static final String[] SentimentColumns = new String[] {
			TableSentimentColumns.sTemplateId,
			TableSentimentColumns.sSentimentKey,
			TableSentimentColumns.sIsHidden,
			TableSentimentColumns.sIsDefault,
			TableSentimentColumns.sSortIndex };

	/**
	 * No primary key or unique constraint. A single row per templateId and sentiment key is kept
	 * only because insertSentimentToDB and UpdateSentimentToDB look the pair up first.
	 */
	private final String sSENTIMENT_DATABASE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ sSENTIMENT_TABLE_NAME
			+ " ("
			+ TableSentimentColumns.sTemplateId
			+ " TEXT, "
			+ TableSentimentColumns.sSentimentKey
			+ " TEXT, "
			+ TableSentimentColumns.sIsHidden
			+ " BOOLEAN NOT NULL DEFAULT 0,"
			+ TableSentimentColumns.sIsDefault
			+ " BOOLEAN NOT NULL DEFAULT 0,"
			+ TableSentimentColumns.sSortIndex + " INT not null default 0" + ");";

	/**
	 * Filter on templateId alone for the sentiment table, bound with one argument.
	 */
	private final String sSENTIMENT_DATABASE_TABEL_SELECT = TableColumns.sTemplateId + "=? ";

	private final String sSENTIMENT_TABLE_DROP = "DROP TABLE IF EXISTS "
			+ sSENTIMENT_TABLE_NAME + ";";

	/**
	 * No primary key: one row per templateId and version holds only because the insert methods
	 * call queryTempalteByUID first. flag is NOT NULL with no default, so any insert must supply
	 * it. sortOrder falls back to 999 only when an insert leaves it out.
	 */
	private final String sTEMPLATEDATABASE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ sTEMPALGETABLE_NAME
			+ " ("
			+ TableColumns.sTemplateId
			+ " TEXT, "
			+ TableColumns.sTemplateVersion
			+ " INT not null default 1, "
			+ TableColumns.sFileName
			+ " TEXT, "
			+ TableColumns.sPhotoCount
			+ " INT not null default 1, "
			+ TableColumns.sFlag
			+ " BOOLEAN NOT NULL,"
			+ TableColumns.sLayoutType
			+ " INT not null default 0,"
			+ TableColumns.sTemplateFile
			+ " TEXT,"
			+ TableColumns.sPosition
			+ " INT,"
			+ TableColumns.sRelatedTemplateId
			+ " TEXT,"
			+ TableColumns.sTemplateCategory
			+ " INT, "
			+ TableColumns.sTemplateSortOrder
			+ " INT DEFAULT 999, "
			+ TableColumns.sTemplateHidden
			+ " BOOLEAN NOT NULL DEFAULT 0,"
			+ TableColumns.sTemplateRearCoverTemplateId
			+ " TEXT DEFAULT NULL , "
			+ TableColumns.sTemplateManualHide
			+ " BOOLEAN NOT NULL DEFAULT 0, "
			+ TableColumns.sTemplateShape
			+ " INT not null default 0"
			+ ");";

	private final String sTEMPLATE_TABLE_DROP = "DROP TABLE IF EXISTS "
			+ sTEMPALGETABLE_NAME + ";";

	/**
	 * Matches a row by id and version. The version is bound as text, and SQLite applies the
	 * column's integer affinity to it before comparing, so "3" matches a stored 3.
	 */
	private final String sTEMPLATEDATABASE_TABEL_SELECT = TableColumns.sTemplateId
			+ "=? And "
			+ TableColumns.sTemplateVersion
			+ " =? ";

	private final String sTEMPLATE_TABLE_UPGRADE2 = "ALTER TABLE "
			+ sTEMPALGETABLE_NAME + " ADD COLUMN templatefile TEXT";
	private final String sTEMPLATE_TABLE_UPGRADE31 = "ALTER TABLE "
			+ sTEMPALGETABLE_NAME + " ADD COLUMN position INT";
	private final String sTEMPLATE_TABLE_UPGRADE32 = "ALTER TABLE "
			+ sTEMPALGETABLE_NAME + " ADD COLUMN relatedTemplateId TEXT";
	private final String sTEMPLATE_TABLE_UPGRADE33 = "ALTER TABLE "
			+ sTEMPALGETABLE_NAME + " ADD COLUMN category INT";

	private final String sTEMPLATE_TABLE_UPGRADE41 = "ALTER TABLE "
			+ sTEMPALGETABLE_NAME + " ADD COLUMN sortOrder INT DEFAULT 999";

	private final String sTEMPLATE_TABLE_UPGRADE51 = "ALTER TABLE "
			+ sTEMPALGETABLE_NAME + " ADD COLUMN hidden BOOLEAN DEFAULT 0";
	private final String sTEMPLATE_TABLE_UPGRADE52 = "ALTER TABLE "
			+ sTEMPALGETABLE_NAME
			+ " ADD COLUMN rear_cover_template_id TEXT DEFAULT NULL";

	private final String sTEMPLATE_TABLE_UPGRADE71 = "ALTER TABLE "
			+ sTEMPALGETABLE_NAME
			+ " ADD COLUMN manual_hide BOOLEAN DEFAULT 0";
	
	private final String sTEMPLATE_TABLE_UPGRADE81 = "ALTER TABLE "
			+ sTEMPALGETABLE_NAME
			+ " ADD COLUMN template_shape INT DEFAULT 0";

	/**
	 * Passes no cursor factory. The file is created or opened lazily on the first
	 * getReadableDatabase or getWritableDatabase call, which runs onCreate or onUpgrade when
	 * needed.
	 */
	public CALLayoutDBHelpter(Context context)
	{
		super(context, CALLayoutDBHelpter.sTEMPLATEDATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs when the database file is first created, and is also called from onUpgrade after both
	 * tables are dropped.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(sTEMPLATEDATABASE_TABLE_CREATE);
		db.execSQL(sSENTIMENT_DATABASE_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Tables are rebuilt from scratch on every version change
		db.execSQL(sTEMPLATE_TABLE_DROP);
		// Both tables are dropped before onCreate, because its IF NOT EXISTS clauses would
		// otherwise leave the old tables and their schema in place.
		db.execSQL(sSENTIMENT_TABLE_DROP);
		onCreate(db);
	}

	/**
	 * Deletes the rows for one id and version and returns true only when exactly one row was
	 * removed. If two duplicate rows exist, both are deleted but the result is false. Zero rows or
	 * an exception also give false.
	 */
	public boolean DeleteTemplateFromDB(String templateID, String version)
	{
		boolean isSuccess = false;
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			String[] args = new String[] { templateID, version };
			String where = TableColumns.sTemplateId + "=? and "
					+ TableColumns.sTemplateVersion + "=?";
			int nResult = db.delete(sTEMPALGETABLE_NAME, where, args);

			if (nResult == 1)
				isSuccess = true;
		} catch (Exception e)
		{
			CALMyLog.error(e.toString());
		}
		return isSuccess;
	}
	
	/**
	 * Empties the template table only; sentiment rows stay. An already empty table returns false,
	 * as does an exception.
	 */
	public boolean deleteAllTemplates()
	{
		boolean isSuccess = false;
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			int nResult = db.delete(sTEMPALGETABLE_NAME, null, null);
			if (nResult > 0)
				isSuccess = true;
		} catch (Exception e)
		{
			CALMyLog.error(e.toString());
		}
		return isSuccess;
	}

	/**
	 * Inserts a template whose id, version, slot count, type, position, category and related id
	 * come from the arguments. Flag, JSON, sort order, hidden, manual hide, shape and rear cover
	 * come from layoutTemplate. Returns false when a row for that id and version already exists or
	 * an exception occurs, and true once the insert was issued.
	 */
	public boolean InsertTemplateInfoToDB(String templateID, int versionid, int slotcount, int layoutType, int position, int category, String relatedTemplateId, CALLayoutTemplate layoutTemplate)
	{
		boolean isSuccess = false;
		try
		{
			String templateFilename = queryTempalteByUID(templateID, String.valueOf(versionid));

			// Is not in the database.
			SQLiteDatabase db = this.getWritableDatabase();
			if (null == templateFilename)
			{
				ContentValues values = new ContentValues();
				values.put(TableColumns.sTemplateId, templateID);
				values.put(TableColumns.sTemplateVersion, versionid);
				// fileName is the id, a dot and the version. For example, "spring" and 3 give
				// "spring.3"; the id-list queries and getCategrayByTemplateID work with this
				// value.
				values.put(TableColumns.sFileName, templateID + "." + String.valueOf(versionid));
				values.put(TableColumns.sPhotoCount, slotcount);
				values.put(TableColumns.sFlag, layoutTemplate.getDelteFlag());
				values.put(TableColumns.sLayoutType, layoutType);
				values.put(TableColumns.sTemplateFile, layoutTemplate.toJSONString());
				// When the related id is empty the column is left out and stays NULL, which
				// getWdLayoutTemplate later reads back as null.
				if (!TextUtils.isEmpty(relatedTemplateId))
					values.put(TableColumns.sRelatedTemplateId, relatedTemplateId);
				values.put(TableColumns.sPosition, position);
				values.put(TableColumns.sTemplateCategory, category);
				values.put(TableColumns.sTemplateSortOrder, layoutTemplate.getSortOrder());
				values.put(TableColumns.sTemplateHidden, layoutTemplate.isHidden());
				values.put(TableColumns.sTemplateManualHide, layoutTemplate.isManualHide());
				values.put(TableColumns.sTemplateShape, layoutTemplate.getTemplateShape());
				if (!TextUtils.isEmpty(layoutTemplate.getRearCoverID()))
					values.put(TableColumns.sTemplateRearCoverTemplateId, layoutTemplate.getRearCoverID());
				db.insert(sTEMPALGETABLE_NAME, null, values);
				isSuccess = true;
			}

		} catch (Exception e)
		{
			CALMyLog.error(e.toString());
		}
		return isSuccess;
	}

	/**
	 * Same insert as InsertTemplateInfoToDB, but with every value taken from layoutTemplate.
	 * Unlike that method, it also returns true when the id/version row already exists, so true
	 * does not tell whether a row was added.
	 */
	public boolean InsertTemplateToDB(CALLayoutTemplate layoutTemplate)
	{
		boolean isSuccess = false;
		try
		{
			String templateFilename = queryTempalteByUID(layoutTemplate.getTemplateID(), String.valueOf(layoutTemplate.getCurrentVersion()));

			// Is not in the database.
			SQLiteDatabase db = this.getWritableDatabase();
			if (null == templateFilename)
			{
				ContentValues values = new ContentValues();
				values.put(TableColumns.sTemplateId, layoutTemplate.getTemplateID());
				values.put(TableColumns.sTemplateVersion, layoutTemplate.getCurrentVersion());
				values.put(TableColumns.sFileName, layoutTemplate.getTemplateID() + "." + String.valueOf(layoutTemplate.getCurrentVersion()));
				values.put(TableColumns.sPhotoCount, layoutTemplate.getSlotCount());
				values.put(TableColumns.sFlag, layoutTemplate.getDelteFlag());
				values.put(TableColumns.sLayoutType, layoutTemplate.getLayoutType());
				values.put(TableColumns.sTemplateFile, layoutTemplate.toJSONString());
				if(!TextUtils.isEmpty(layoutTemplate.getRelatedTemplateId()))
					values.put(TableColumns.sRelatedTemplateId, layoutTemplate.getRelatedTemplateId());
				values.put(TableColumns.sPosition, layoutTemplate.getPosition());
				values.put(TableColumns.sTemplateCategory, layoutTemplate.getCategory());
				values.put(TableColumns.sTemplateSortOrder, layoutTemplate.getSortOrder());
				values.put(TableColumns.sTemplateHidden, layoutTemplate.isHidden());
				values.put(TableColumns.sTemplateManualHide, layoutTemplate.isManualHide());
				values.put(TableColumns.sTemplateShape, layoutTemplate.getTemplateShape());
				if (!TextUtils.isEmpty(layoutTemplate.getRearCoverID()))
					values.put(TableColumns.sTemplateRearCoverTemplateId, layoutTemplate.getRearCoverID());
				db.insert(sTEMPALGETABLE_NAME, null, values);
			}
			isSuccess = true;
		} catch (Exception e)
		{
			CALMyLog.error(e.toString());
		}
		return isSuccess;
	}

	/**
	 * Inserts through InsertTemplateToDB when no row has this id and version; otherwise overwrites
	 * every column of the matching row.
	 */
	public boolean UpdateTemplateToDB(CALLayoutTemplate layoutTemplate)
	{
		boolean isSuccess = false;
		try
		{
			String templateFilename = queryTempalteByUID(layoutTemplate.getTemplateID(), String.valueOf(layoutTemplate.getCurrentVersion()));

			SQLiteDatabase db = this.getWritableDatabase();
			if (null == templateFilename)
			{
				isSuccess = InsertTemplateToDB(layoutTemplate);
			} else
			{
				ContentValues values = new ContentValues();
				values.put(TableColumns.sTemplateId, layoutTemplate.getTemplateID());
				values.put(TableColumns.sTemplateVersion, layoutTemplate.getCurrentVersion());
				values.put(TableColumns.sFileName, layoutTemplate.getTemplateID() + "." + String.valueOf(layoutTemplate.getCurrentVersion()));
				values.put(TableColumns.sPhotoCount, layoutTemplate.getSlotCount());
				values.put(TableColumns.sFlag, layoutTemplate.getDelteFlag());
				values.put(TableColumns.sLayoutType, layoutTemplate.getLayoutType());
				values.put(TableColumns.sTemplateFile, layoutTemplate.toJSONString());
				// Empty related or rear-cover ids are left out of values, so an update keeps
				// whatever those columns held instead of clearing them.
				if (!TextUtils.isEmpty(layoutTemplate.getRelatedTemplateId()))
					values.put(TableColumns.sRelatedTemplateId, layoutTemplate.getRelatedTemplateId());
				values.put(TableColumns.sPosition, layoutTemplate.getPosition());
				values.put(TableColumns.sTemplateCategory, layoutTemplate.getCategory());
				values.put(TableColumns.sTemplateSortOrder, layoutTemplate.getSortOrder());
				values.put(TableColumns.sTemplateHidden, layoutTemplate.isHidden());
				values.put(TableColumns.sTemplateManualHide, layoutTemplate.isManualHide());
				values.put(TableColumns.sTemplateShape, layoutTemplate.getTemplateShape());
				if (!TextUtils.isEmpty(layoutTemplate.getRearCoverID()))
					values.put(TableColumns.sTemplateRearCoverTemplateId, layoutTemplate.getRearCoverID());
				// Same id/version key as the lookup above. The fileName written in values is the
				// same id.version string, so the key columns do not change.
				String where = TableColumns.sTemplateId + " = ? AND "
						+ TableColumns.sTemplateVersion + " = ?";
				String[] whereArgs = new String[] { layoutTemplate.getTemplateID(), String.valueOf(layoutTemplate.getCurrentVersion()) };
				db.update(sTEMPALGETABLE_NAME, values, where, whereArgs);
				isSuccess = true;
			}
		} catch (Exception e)
		{
			CALMyLog.error(e.toString());
		}

		return isSuccess;
	}

	/**
	 * Replaces only the stored JSON of an existing id/version row and leaves the filter columns as
	 * they were. A missing row is inserted in full through InsertTemplateToDB. Exceptions return
	 * false without being logged.
	 */
	public boolean updateTemplateJsonToDB(CALLayoutTemplate layoutTemplate)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		try
		{
			String templateFilename = queryTempalteByUID(layoutTemplate.getTemplateID(),String.valueOf(layoutTemplate.getCurrentVersion()));
			if(templateFilename == null)
			{
				return InsertTemplateToDB(layoutTemplate);
			}
			ContentValues values = new ContentValues();
			values.put(TableColumns.sTemplateFile, layoutTemplate.toJSONString());
			String where = TableColumns.sTemplateId + " = ? AND " + TableColumns.sTemplateVersion + " = ?";
			String[] whereArgs = new String[] { layoutTemplate.getTemplateID(), String.valueOf(layoutTemplate.getCurrentVersion()) };
			long lResult = db.update(sTEMPALGETABLE_NAME, values, where, whereArgs);
			if (lResult == -1)
				return false;
		} catch (Exception e)
		{
			return false;
		}
		return true;
	}

	/**
	 * Looks up a template by a key of the form id.version. Returns the first matching row that
	 * yields a template, or null.
	 */
	public CALLayoutTemplate querTemplateFromDB(String key)
	{
		CALLayoutTemplate layoutTemplate = null;
		Cursor cursor = null;
		SQLiteDatabase db = this.getReadableDatabase();
		try
		{
			// The key is split at its first dot and the version is reparsed as an integer, so
			// "spring.07" gives "spring" and "7". A key without a dot, a non-numeric version such
			// as "a.b.3", or an out-of-range number throws here, is logged, and the method returns
			// null.
			String uid = key.substring(0, key.indexOf("."));
			String version = String.valueOf(Integer.valueOf(key.substring(key.indexOf(".") + 1, key.length())));
			String select = sTEMPLATEDATABASE_TABEL_SELECT;
			String[] selectArgs = new String[] { uid, version };
			String orderby = TableColumns.sTemplateId + " DESC";

			cursor = db.query(sTEMPALGETABLE_NAME, Columns, select, selectArgs, null, null, orderby);

			if (null != cursor)
			{
				// Rows whose JSON is empty or does not parse give null, so the loop moves on to
				// the next matching row, if any.
				while (cursor.moveToNext())
				{
					layoutTemplate = getWdLayoutTemplate(cursor);
					if (null != layoutTemplate)
					{
						break;
					}
				}
			}
		} catch (Exception e)
		{
			CALMyLog.log(e.toString());
		} finally
		{
			if (null != cursor)
			{
				cursor.close();
			}
		}
		return layoutTemplate;
	}
	
	/**
	 * Builds a template from the current cursor row, which may come from the Columns projection or
	 * from a SELECT *; only indices 0 to 9 are read by position. Returns null when templatefile is
	 * NULL or empty, or when its JSON fails to parse.
	 */
	private CALLayoutTemplate getWdLayoutTemplate(Cursor cursor)
	{
		CALLayoutTemplate layoutTemplate = null;
		String templateInfo = cursor.getString(6);
		// A NULL position or category falls back to 0, and a NULL sort order below falls back to
		// -1.
		int nPosition = 0;
		if(!cursor.isNull(7))
			nPosition = cursor.getInt(7);
		String relatedTemplateId = null;
		if(!cursor.isNull(8))
			relatedTemplateId = cursor.getString(8);
		int category = 0;
		if(!cursor.isNull(9))
			category = cursor.getInt(9);
		int sortOrder = -1;
		// template_sort_order
		int sortOrderIndex = cursor.getColumnIndex(TableColumns.sTemplateSortOrder);
		if(!cursor.isNull(sortOrderIndex))
			sortOrder = cursor.getInt(sortOrderIndex);

		// A flag value of 1 marks the template as deleted; any other value counts as not deleted.
		boolean isDeleted = (cursor.getInt(4) == 1);
		if (null != templateInfo && !templateInfo.isEmpty())
		{
			try
			{
				JSONObject templateJson = new JSONObject(templateInfo);
				// Values from the row overwrite what the JSON set for deletion, manual hide,
				// shape, related id, position, category and sort order. The hidden and rear-cover
				// columns are not read back.
				layoutTemplate = new CALLayoutTemplate(templateJson);
				layoutTemplate.setDelteFlag(isDeleted);
				layoutTemplate.setManualHide(cursor.getInt(cursor.getColumnIndex(TableColumns.sTemplateManualHide)) == 1 ? true : false);
				layoutTemplate.setTemplateShape(cursor.getInt(cursor.getColumnIndex(TableColumns.sTemplateShape)));
				layoutTemplate.setRelatedTemplateId(relatedTemplateId);
				layoutTemplate.setPosition(nPosition);
				layoutTemplate.setCategory(category);
				layoutTemplate.setSortOrder(sortOrder);
			} catch (JSONException e)
			{
				// A parse failure is reported through CALMyLog, and the method then returns null.
				CALMyLog.sendExceptionToGA(e);
			}
		}
		return layoutTemplate;
	}

	/**
	 * Returns the highest-version template for an id that is neither flagged nor manually hidden,
	 * or null. The argument may be a bare id or id.version; everything from the first dot on is
	 * dropped.
	 */
	public CALLayoutTemplate queryLatestTemplateFromDB(String uid_version)
	{
		CALLayoutTemplate layoutTemplate = null;
		Cursor cursor = null;
		SQLiteDatabase db = this.getReadableDatabase();
		try
		{
			String uid = uid_version;
			if (uid_version.indexOf(".") != -1)
			{
				uid = uid.substring(0, uid_version.indexOf("."));
			}
			// Example: rows spring.1 (plain), spring.2 (flag 1) and spring.3 (manual_hide 1) leave
			// only spring.1, which is returned.
			String select = TableColumns.sTemplateId + " = ? AND " + TableColumns.sFlag + " = 0 AND " + TableColumns.sTemplateManualHide + " = 0";
			String[] selectArgs = new String[] { uid };
			String orderby = TableColumns.sTemplateVersion + " DESC";

			cursor = db.query(sTEMPALGETABLE_NAME, Columns, select, selectArgs, null, null, orderby);

			// Only the top row is tried. If its JSON does not parse, the result is null even when
			// older versions would parse.
			if (null != cursor && cursor.moveToNext())
			{
				layoutTemplate = getWdLayoutTemplate(cursor);
			}
		} catch (Exception e)
		{
			CALMyLog.log(e.toString());
		} finally
		{
			if (null != cursor)
			{
				cursor.close();
			}
		}
		return layoutTemplate;
	}

	/*
	 * desc: query the templates from database
	 * 
	 * @input: keyid calendar current version
	 * 
	 * @output: filename of the matching template, or null
	 */
	public String queryTempalteByUID(String keyid, String currentVersion)
	{
		String fileName = null;
		Cursor cursor = null;
		SQLiteDatabase db = this.getReadableDatabase();
		try
		{
			// Same id/version filter as querTemplateFromDB. The insert and update methods treat a
			// null result here as no existing row. fileName is column 2 of Columns.
			String select = sTEMPLATEDATABASE_TABEL_SELECT;
			String[] selectArgs = new String[] { keyid,
					currentVersion };
			String orderby = TableColumns.sTemplateId + " DESC";
			cursor = db.query(sTEMPALGETABLE_NAME, Columns, select, selectArgs,
					null, null, orderby);
			if (null != cursor)
			{
				while (cursor.moveToNext())
				{
					// Several rows may match; only the first one is used.
					fileName = cursor.getString(2);
					break;
				}
			}
		} catch (Exception e)
		{
			CALMyLog.log(e.toString());
		} finally
		{
			if (null != cursor)
			{
				cursor.close();
			}
		}

		return fileName;
	}

	/*
	 * desc: query all templates from DB
	 * 
	 * @output: filenameArray
	 */
	public ArrayList<String> queryAllTemplateUIDsFromDB()
	{
		// Collects the fileName of every row, flagged or not, lowercased, with any ".json" removed
		// and without duplicates, in whatever order SQLite returns the rows. For example,
		// "Spring.3" becomes "spring.3". No version filtering happens, so several versions of one
		// id all appear.
		Cursor cursor = null;
		ArrayList<String> output = new ArrayList<String>();
		try
		{
			String sql = "SELECT * from " + sTEMPALGETABLE_NAME;

			SQLiteDatabase db = this.getReadableDatabase();

			cursor = db.rawQuery(sql, new String[] {});
			while (cursor.moveToNext())
			{
				String templateUID = cursor.getString(2).toLowerCase().replace(".json", "");
				if (null != templateUID && !templateUID.isEmpty())
				{
					try
					{
						if (!output.contains(templateUID))
						{
							output.add(templateUID);
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (null != cursor)
			{
				cursor.close();
			}
		}

		return output;
	}
	
	/**
	 * Returns one unflagged template per getTemplateUID value from the whole table. There is no
	 * ORDER BY and no version filter, so which row of a UID is kept depends on the order SQLite
	 * returns the rows. Rows that fail to build are skipped by the null check or the inner catch.
	 */
	public ArrayList<CALLayoutTemplate> queryAllTemplatesFromDB()
	{
		Cursor cursor = null;
		ArrayList<CALLayoutTemplate> output = new ArrayList<CALLayoutTemplate>();
		ArrayList<String> tempList = new ArrayList<String>();
		try
		{
			String sql = "SELECT * from " + sTEMPALGETABLE_NAME;

			SQLiteDatabase db = this.getReadableDatabase();

			cursor = db.rawQuery(sql, new String[] {});
			while (cursor.moveToNext())
			{
				try 
				{
					CALLayoutTemplate calendartemplate = getWdLayoutTemplate(cursor);
					if (null != calendartemplate && !calendartemplate.getDelteFlag())
					{
						if(!tempList.contains(calendartemplate.getTemplateUID()))
						{
							tempList.add(calendartemplate.getTemplateUID());
							output.add(calendartemplate);
						}
					}
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (null != cursor)
			{
				cursor.close();
			}
		}

		return output;
	}
	
	/**
	 * Social-book query without a month filter; -1 is the value the two-argument form treats as no
	 * month.
	 */
	ArrayList<String> queryAllSocialBookTemplatesFromDB(int orientation)
	{
		return queryAllSocialBookTemplatesFromDB(orientation, -1);
	}
	
	/**
	 * Lists fileName strings of category 1 templates with the given shape, optionally limited to
	 * rows whose position equals month. Only the latest unflagged version of each id is taken.
	 */
	ArrayList<String> queryAllSocialBookTemplatesFromDB(int orientation, int month)
	{
		Cursor cursor = null;
		ArrayList<String> output = new ArrayList<String>();
		try
		{
			SQLiteDatabase db = this.getReadableDatabase();
			String sql = null ;
			String[] args;
			if(month != -1)
			{
				// The subquery picks, per templateId, the highest version among rows whose flag
				// (aliased fg, which SQLite accepts in WHERE) is 0. The join then keeps that row
				// only if it is not manually hidden. So with spring.1 and spring.2 both unflagged
				// and spring.2 manually hidden, spring is left out rather than falling back to
				// spring.1.
				sql = "SELECT t1.* FROM templatetable t1 INNER JOIN (SELECT templateId AS tid, MAX(templateVersion) AS mv, flag as fg , manual_hide FROM templatetable WHERE fg = 0 GROUP BY templateId) t2 ON t1.templateId = t2.tid AND t1.templateVersion = t2.mv AND t1.manual_hide = 0 AND t1.position = ? AND t1.category = ? AND t1.template_shape = ? order by t1.sortOrder ASC, t1.templateId ASC";
				// Bind order follows the placeholders: position, category, then shape. orientation
				// is compared with template_shape.
				args = new String[] { String.valueOf(month), "1", String.valueOf(orientation) };
			}
			else
			{
				sql = "SELECT t1.* FROM templatetable t1 INNER JOIN (SELECT templateId AS tid, MAX(templateVersion) AS mv, flag as fg , manual_hide FROM templatetable WHERE fg = 0 GROUP BY templateId) t2 ON t1.templateId = t2.tid AND t1.templateVersion = t2.mv AND t1.manual_hide = 0 AND t1.category = ? AND t1.template_shape = ? order by t1.sortOrder ASC, t1.templateId ASC";
				args = new String[] { "1", String.valueOf(orientation) };
			}
			cursor = db.rawQuery(sql, args);
			while (cursor.moveToNext())
			{
				// Column 2 is fileName. It is lowercased, stripped of ".json" and deduplicated, so
				// "Spring.3" is returned as "spring.3".
				String templateUID = cursor.getString(2).toLowerCase().replace(".json", "");
				if (null != templateUID && !templateUID.isEmpty())
				{
					try
					{
						if (!output.contains(templateUID))
						{
							output.add(templateUID);
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			// Reorders by the manager's sort map. Because the sort is stable, entries that compare
			// equal, such as two with no map entry, keep the SQL sortOrder order.
			sortTemplateIDBySortOrder(output);
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (null != cursor)
			{
				cursor.close();
			}
		}

		return output;
	}

	/*
	 * desc: query all templates per photo count and type from DB
	 * 
	 * @input: photoCount, type
	 * 
	 * @output: templateArray
	 */
	public ArrayList<CALLayoutTemplate> queryTemplateBySlotCountFromDB(int photoCount, int type)
	{
		// Returns templates rather than fileNames, deduplicated by getTemplateUID and reordered
		// with sortTemplateBySortOrder. Unlike the string queries, no category or shape filter
		// applies.
		Cursor cursor = null;
		ArrayList<CALLayoutTemplate> output = new ArrayList<CALLayoutTemplate>();
		ArrayList<String> tempList = new ArrayList<String>();
		try
		{
			// photoCount is a bare column next to MAX(templateVersion), and SQLite takes such
			// columns from the row holding the maximum. HAVING therefore tests the slot count of
			// the latest unflagged version of each id.
			String sql = "SELECT t1.* FROM templatetable t1 INNER JOIN (SELECT templateId AS tid, MAX(templateVersion) AS mv, flag as fg,manual_hide, photoCount FROM templatetable WHERE fg = 0 GROUP BY templateId HAVING photoCount = ?) t2 ON t1.templateId = t2.tid AND t1.templateVersion = t2.mv AND t1.manual_hide = 0 AND t1.type = ? order by t1.sortOrder ASC, t1.templateId ASC";

			SQLiteDatabase db = this.getReadableDatabase();

			String[] args = new String[] { String.valueOf(photoCount), String.valueOf(type) };
			cursor = db.rawQuery(sql, args);
			while (cursor.moveToNext())
			{
				try 
				{
					CALLayoutTemplate calendartemplate = getWdLayoutTemplate(cursor);
					if (null != calendartemplate && !calendartemplate.getDelteFlag())
					{
						if(!tempList.contains(calendartemplate.getTemplateUID()))
						{
							tempList.add(calendartemplate.getTemplateUID());
							output.add(calendartemplate);
						}
					}
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			sortTemplateBySortOrder(output);
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (null != cursor)
			{
				cursor.close();
			}
		}

		return output;
	}
	
	/**
	 * Like queryTempalteBySlotCount, but only for templates with no category or category 0. Column
	 * 2 values are returned as stored, without the lowercasing, ".json" stripping or deduplication
	 * that the social-book query applies.
	 */
	public ArrayList<String> queryNormalTempalteBySlotCount(int orientation, int photoCount, int type)
	{
		Cursor cursor = null;
		ArrayList<String> output = new ArrayList<String>();
		try
		{
			String sql = "SELECT t1.* FROM templatetable t1 INNER JOIN (SELECT templateId AS tid, MAX(templateVersion) AS mv, flag as fg,manual_hide, photoCount FROM templatetable WHERE fg = 0 GROUP BY templateId HAVING photoCount = ?) t2 ON t1.templateId = t2.tid AND t1.templateVersion = t2.mv AND t1.manual_hide = 0 AND (t1.category IS NULL OR t1.category = 0) AND t1.type = ? AND t1.template_shape = ? order by t1.sortOrder ASC, t1.templateId ASC";

			SQLiteDatabase db = this.getReadableDatabase();

			String[] args = new String[] { String.valueOf(photoCount), String.valueOf(type), String.valueOf(orientation)};
			cursor = db.rawQuery(sql, args);
			while (cursor.moveToNext())
			{
				String templateId = cursor.getString(2);
				if (null != templateId && !templateId.isEmpty())
				{
					output.add(templateId);
				}

			}
			sortTemplateIDBySortOrder(output);
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (null != cursor)
			{
				cursor.close();
			}
		}

		return output;
	}

	/*
	 * desc: query all templates per photo count from DB
	 * 
	 * @input: photoCount
	 * 
	 * @output: filenameArray
	 */
	public ArrayList<String> queryTempalteBySlotCount(int orientation, int photoCount, int type, int category)
	{
		Cursor cursor = null;
		ArrayList<String> output = new ArrayList<String>();
		try 
		{
			// NULL category is kept beside the requested one, because category = ? is not true for
			// NULL in SQL. Arguments bind in placeholder order: photo count for HAVING, then
			// category, type and shape.
			String sql = "SELECT t1.* FROM templatetable t1 INNER JOIN (SELECT templateId AS tid, MAX(templateVersion) AS mv, flag as fg,manual_hide, photoCount FROM templatetable WHERE fg = 0 GROUP BY templateId HAVING photoCount = ?) t2 ON t1.templateId = t2.tid AND t1.templateVersion = t2.mv AND t1.manual_hide = 0 AND (t1.category IS NULL OR t1.category = ?) AND t1.type = ? AND t1.template_shape = ? order by t1.sortOrder ASC, t1.templateId ASC";

			SQLiteDatabase db = this.getReadableDatabase();

			String[] args = new String[] { String.valueOf(photoCount), String.valueOf(category), String.valueOf(type),String.valueOf(orientation)};
			cursor = db.rawQuery(sql, args);
			while (cursor.moveToNext())
			{
				String templateId = cursor.getString(2);
				if (null != templateId && !templateId.isEmpty())
				{
					output.add(templateId);
				}

			}
			sortTemplateIDBySortOrder(output);
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (null != cursor)
			{
				cursor.close();
			}
		}

		return output;
	}
	
	/**
	 * Lists fileNames of the latest unflagged, not manually hidden version of each id for a layout
	 * type and shape, leaving out category 1. No slot-count filter applies.
	 */
	public ArrayList<String> queryAllTypedTempaltes(int orientation, int layoutType, boolean excludeHidden)
	{
		Cursor cursor = null;
		ArrayList<String> output = new ArrayList<String>();
		try
		{
			// The %s slot receives either the hidden filter or nothing; the template has no other
			// % sign, so String.format changes nothing else. category <> 1 is not true for NULL,
			// hence the explicit IS NULL.
			String sql_Template = "SELECT t1.* FROM templatetable t1 INNER JOIN (SELECT templateId AS tid, MAX(templateVersion) AS mv, flag as fg,manual_hide, photoCount FROM templatetable WHERE fg = 0 GROUP BY templateId) t2 ON t1.templateId = t2.tid AND t1.templateVersion = t2.mv AND t1.manual_hide = 0 AND (t1.category IS NULL OR t1.category <> 1) AND t1.type = ? %s AND t1.template_shape = ? order by t1.sortOrder ASC, t1.templateId ASC";
			String filter = String.format(sql_Template, (excludeHidden ? " AND t1.hidden = 0" : ""));
			SQLiteDatabase db = this.getReadableDatabase();

			String[] args = new String[] { String.valueOf(layoutType), String.valueOf(orientation) };
			cursor = db.rawQuery(filter, args);
			while (cursor.moveToNext())
			{
				String templateId = cursor.getString(2);
				if (null != templateId && !templateId.isEmpty())
				{
					output.add(templateId);
				}

			}
			sortTemplateIDBySortOrder(output);
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (null != cursor)
			{
				cursor.close();
			}
		}

		return output;
	}

	/**
	 * Same as queryAllTypedTempaltes without the hidden option, and also leaving out the given
	 * category; rows with a NULL category are kept. The parameters come in a different order from
	 * the bind array, which follows the placeholders.
	 */
	public ArrayList<String> queryAllTypedTempaltesWithoutCategory(int layoutType, int category, int orientation)
	{
		Cursor cursor = null;
		ArrayList<String> output = new ArrayList<String>();
		try
		{
			String sql_Template = "SELECT t1.* FROM templatetable t1 INNER JOIN (SELECT templateId AS tid, MAX(templateVersion) AS mv, flag as fg, manual_hide, photoCount FROM templatetable WHERE fg = 0 GROUP BY templateId) t2 ON t1.templateId = t2.tid AND t1.templateVersion = t2.mv AND t1.manual_hide = 0 AND (t1.category IS NULL OR (t1.category <> 1 AND t1.category <> ?)) AND t1.type = ? AND t1.template_shape = ? order by t1.sortOrder ASC, t1.templateId ASC";
			SQLiteDatabase db = this.getReadableDatabase();

			String[] args = new String[] { String.valueOf(category), String.valueOf(layoutType), String.valueOf(orientation) };
			cursor = db.rawQuery(sql_Template, args);
			while (cursor.moveToNext())
			{
				String templateId = cursor.getString(2);
				if (null != templateId && !templateId.isEmpty())
				{
					output.add(templateId);
				}

			}
			sortTemplateIDBySortOrder(output);
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (null != cursor)
			{
				cursor.close();
			}
		}

		return output;
	}

	/**
	 * Keeps the latest version of each id whose category is NULL or equal to category, for the
	 * given type and shape. With category 1, this also returns the templates the other typed
	 * queries exclude.
	 */
	public ArrayList<String> queryAllTypedTempaltesByCategory(int layoutType, int category, int orientation)
	{
		Cursor cursor = null;
		ArrayList<String> output = new ArrayList<String>();
		try
		{
			String sql_Template = "SELECT t1.* FROM templatetable t1 INNER JOIN (SELECT templateId AS tid, MAX(templateVersion) AS mv, flag as fg, manual_hide, photoCount FROM templatetable WHERE fg = 0 GROUP BY templateId) t2 ON t1.templateId = t2.tid AND t1.templateVersion = t2.mv AND t1.manual_hide = 0 AND (t1.category IS NULL OR t1.category = ?) AND t1.type = ? AND t1.template_shape = ? order by t1.sortOrder ASC, t1.templateId ASC";
			SQLiteDatabase db = this.getReadableDatabase();

			String[] args = new String[] { String.valueOf(category), String.valueOf(layoutType), String.valueOf(orientation) };
			cursor = db.rawQuery(sql_Template, args);
			while (cursor.moveToNext())
			{
				String templateId = cursor.getString(2);
				if (null != templateId && !templateId.isEmpty())
				{
					output.add(templateId);
				}

			}
			sortTemplateIDBySortOrder(output);
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (null != cursor)
			{
				cursor.close();
			}
		}

		return output;
	}

	
	/*
	 * desc: Get the corresponding relationship of category according to the ID of the template
	 * 
	 * @input: templateid
	 * 
	 * @output: category
	 */
	public int getCategrayByTemplateID(String templateid)
	{
		// Matches the argument against fileName, so it expects id.version such as "spring.3", not
		// a bare id. Returns -1 when no row matches or the query fails; otherwise returns the
		// category of the first match, read from index 9 of the SELECT * row.
		Cursor cursor = null;
		int category = -1;
		try
		{
			String sql_Template = "SELECT * FROM templatetable WHERE fileName = ?";
			SQLiteDatabase db = this.getReadableDatabase();
			String[] args = new String[] { templateid };
			cursor = db.rawQuery(sql_Template, args);
			while (cursor.moveToNext())
			{
				category = cursor.getInt(9);
				break;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (null != cursor)
			{
				cursor.close();
			}
		}

		return category;
	}
	
	/**
	 * Orders ids by the integer the manager's sort map holds for each. Ids with an entry come
	 * first in ascending order, ids without one follow, and the stable sort keeps the incoming
	 * order among ties. Example: map {b.1:0, a.1:2} and list [c.1, a.1, b.1] give [b.1, a.1, c.1].
	 * Nothing happens when the list or the map is null or empty, and keys must match the list
	 * strings exactly, including case.
	 */
	public void sortTemplateIDBySortOrder(ArrayList<String> templateIds)
	{
		final HashMap<String, Integer> m_sortedMap = CALLayoutTemplateManager.getInstance().getSortedMap();
		if (templateIds != null && templateIds.size() > 0 && m_sortedMap != null && m_sortedMap.size() > 0)
		{
			Collections.sort(templateIds, new Comparator<String>()
			{
				public int compare(String s1, String s2)
				{
					Integer sort1 = m_sortedMap.get(s1);
					Integer sort2 = m_sortedMap.get(s2);
					if (sort1 != null && sort2 != null)
						return sort1 - sort2;
					else if (sort1 != null && sort2 == null)
					{
						return -1;
					} else if (sort1 == null && sort2 != null)
					{
						return 1;
					} else
					{
						return 0;
					}
				}
			});
		}
	}
	
	/**
	 * Same ordering as sortTemplateIDBySortOrder, but keyed by each template's getTemplateUID.
	 */
	public void sortTemplateBySortOrder(ArrayList<CALLayoutTemplate> templates)
	{
		final HashMap<String, Integer> m_sortedMap = CALLayoutTemplateManager.getInstance().getSortedMap();
		if (templates != null && templates.size() > 0 && m_sortedMap != null && m_sortedMap.size() > 0)
		{
			Collections.sort(templates, new Comparator<CALLayoutTemplate>()
			{
				public int compare(CALLayoutTemplate temp1, CALLayoutTemplate temp2)
				{
					Integer sort1 = m_sortedMap.get(temp1.getTemplateUID());
					Integer sort2 = m_sortedMap.get(temp2.getTemplateUID());
					if (sort1 != null && sort2 != null)
						return sort1 - sort2;
					else if (sort1 != null && sort2 == null)
					{
						return -1;
					} else if (sort1 == null && sort2 != null)
					{
						return 1;
					} else
					{
						return 0;
					}
				}
			});
		}
	}

	/**
	 * Reads the five sentiment columns by position, in SentimentColumns order. A NULL column
	 * leaves its setter uncalled, and the method never returns null.
	 */
	private SentimentSetting getSentimentSetting(Cursor cursor)
	{
		SentimentSetting sentiment = new SentimentSetting();
		if (!cursor.isNull(0))
			sentiment.setTemplateID(cursor.getString(0));
		if (!cursor.isNull(1))
			sentiment.setKey(cursor.getString(1));
		if (!cursor.isNull(2))
			sentiment.setIsHidden(cursor.getInt(2) == 1);
		if (!cursor.isNull(3))
			sentiment.setIsDefault(cursor.getInt(3) == 1);
		if (!cursor.isNull(4))
			sentiment.setSortIndex(cursor.getInt(4));
		return sentiment;
	}

	/**
	 * Returns every sentiment setting of one template ordered by sort_index, or an empty list when
	 * there are none or the query fails.
	 */
	public ArrayList<SentimentSetting> querySentimentsByTemplateID(String templateId)
	{
		Cursor cursor = null;
		ArrayList<SentimentSetting> sentimentSettings = new ArrayList<SentimentSetting>();
		SentimentSetting sentiment = null;
		SQLiteDatabase db = this.getReadableDatabase();
		try
		{
			String select = sSENTIMENT_DATABASE_TABEL_SELECT;
			String[] selectArgs = new String[] { templateId };
			String orderby = TableSentimentColumns.sSortIndex + " ASC";
			cursor = db.query(sSENTIMENT_TABLE_NAME, SentimentColumns, select, selectArgs, null, null, orderby);
			if (null != cursor)
			{
				while (cursor.moveToNext())
				{
					sentiment = getSentimentSetting(cursor);
					if (null != sentiment)
						sentimentSettings.add(sentiment);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (null != cursor)
			{
				cursor.close();
			}
		}
		return sentimentSettings;
	}

	/**
	 * Returns the setting for one template and key, taking the lowest sort_index if several rows
	 * match. Returns null when no row matches or the query fails.
	 */
	public SentimentSetting querySentiment(String templateId, String key)
	{
		Cursor cursor = null;
		SentimentSetting sentiment = null;
		SQLiteDatabase db = this.getReadableDatabase();
		try
		{
			String select = TableSentimentColumns.sTemplateId + "=? And " + TableSentimentColumns.sSentimentKey + " =? ";
			String[] selectArgs = new String[] { templateId, key };
			String orderby = TableSentimentColumns.sSortIndex + " ASC";
			cursor = db.query(sSENTIMENT_TABLE_NAME, SentimentColumns, select, selectArgs, null, null, orderby);
			if (null != cursor && cursor.moveToNext())
			{
				sentiment = getSentimentSetting(cursor);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (null != cursor)
			{
				cursor.close();
			}
		}
		return sentiment;
	}

	/**
	 * Adds the setting only when no row exists for its template id and key, and returns true in
	 * both cases; only an exception gives false.
	 */
	public boolean insertSentimentToDB(SentimentSetting sentiment)
	{
		boolean result = false;
		try
		{
			SentimentSetting tempSentiment = querySentiment(sentiment.getTemplateID(), sentiment.getKey());
			SQLiteDatabase db = this.getWritableDatabase();
			if (null == tempSentiment)
			{
				ContentValues values = new ContentValues();
				values.put(TableSentimentColumns.sTemplateId, sentiment.getTemplateID());
				values.put(TableSentimentColumns.sSentimentKey, sentiment.getKey());
				values.put(TableSentimentColumns.sIsHidden, sentiment.isHidden());
				values.put(TableSentimentColumns.sIsDefault, sentiment.isDefault());
				values.put(TableSentimentColumns.sSortIndex, sentiment.getSortIndex());
				db.insert(sSENTIMENT_TABLE_NAME, null, values);
			}
			result = true;
		} catch (Exception e)
		{
			CALMyLog.error(e.toString());
		}
		return result;
	}

	/**
	 * Inserts when the template id and key pair is new; otherwise rewrites all five columns of the
	 * matching row.
	 */
	public boolean UpdateSentimentToDB(SentimentSetting sentiment)
	{
		boolean result = false;
		try
		{
			SentimentSetting tempSentiment = querySentiment(sentiment.getTemplateID(), sentiment.getKey());
			SQLiteDatabase db = this.getWritableDatabase();
			if (null == tempSentiment)
			{
				result = insertSentimentToDB(sentiment);
			} else
			{
				ContentValues values = new ContentValues();
				values.put(TableSentimentColumns.sTemplateId, sentiment.getTemplateID());
				values.put(TableSentimentColumns.sSentimentKey, sentiment.getKey());
				values.put(TableSentimentColumns.sIsHidden, sentiment.isHidden());
				values.put(TableSentimentColumns.sIsDefault, sentiment.isDefault());
				values.put(TableSentimentColumns.sSortIndex, sentiment.getSortIndex());
				String where = TableSentimentColumns.sTemplateId + " = ? AND " + TableSentimentColumns.sSentimentKey + " = ?";
				String[] whereArgs = new String[] { sentiment.getTemplateID(), sentiment.getKey() };
				db.update(sSENTIMENT_TABLE_NAME, values, where, whereArgs);
				result = true;
			}
		} catch (Exception e)
		{
			CALMyLog.error(e.toString());
		}
		return result;
	}

}
