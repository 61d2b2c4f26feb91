/*
 * Wraps an SQLite database of three tables whose names and column definitions sit in parallel
 * static arrays, so every public method picks its table by an integer index from 0 to DB_T_MAX -
 * 1. Callers get an instance from openRecordStore, which creates the helper and opens a writable
 * connection. They then run counts, inserts, updates, queries and deletes on that connection and
 * finish with closeRecordStore. The nested helper builds the tables from the same arrays when the
 * file is first created, and drops and rebuilds all three when the schema version changes. Most
 * operations catch exceptions and report failure as 0, -1, null or false.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBase {
    
    /**
     * Table indices: each one selects the same position in DATABASE_TABLE_ALL and KEY_ARRAY_ALL,
     * so they must follow the order of those arrays.
     */
    public static final int DB_T_DETAIL_CONTACTS 	= 0;
    public static final int DB_T_CONTACTS_GROUPS 	= 1;
    public static final int DB_T_CONTACTS_GROUPUSERS = 2;
    
    /**
     * Column positions within KEY_ARRAY_DETAIL_CONTACTS; they also match cursor column indices
     * when getRecord(tableID, condition) selects every column in array order.
     */
    public static final int DETAIL_CONTACTS_KEY_ID			= 0;
    public static final int DETAIL_CONTACTS_KEY_USERID		= 1;
    public static final int DETAIL_CONTACTS_KEY_NAME		= 2;
    public static final int DETAIL_CONTACTS_KEY_DATA		= 3;
    public static final int DETAIL_CONTACTS_KEY_CATEGORY	= 4;
    public static final int DETAIL_CONTACTS_KEY_TYPE		= 5;
    public static final int DETAIL_CONTACTS_KEY_TYPENAME	= 6;
    
    /**
     * Column positions within KEY_ARRAY_CONTACTS_GROUPS; position 0 becomes the autoincrement
     * primary key.
     */
    public static final int CONTACTS_GROUPS_KEY_GROUPID = 0;
    public static final int CONTACTS_GROUPS_KEY_NAME = 1;
    public static final int CONTACTS_GROUPS_KEY_NOTIFYMESSAGE = 2;
	
    /**
     * Column positions within KEY_ARRAY_CONTACTS_GROUPUSERS; this is the one table onCreate builds
     * without a primary key.
     */
    public static final int CONTACTS_GROUPUSER_KEY_GROUPID		= 0;
    public static final int CONTACTS_GROUPUSER_KEY_USERID		= 1;
    public static final int CONTACTS_GROUPUSER_KEY_CONTACTNAME	= 2;
    public static final int CONTACTS_GROUPUSER_KEY_DATA			= 3;
    public static final int CONTACTS_GROUPUSER_KEY_CATEGORY		= 4;
    public static final int CONTACTS_GROUPUSER_KEY_TYPE			= 5;
    public static final int CONTACTS_GROUPUSER_KEY_TYPENAME		= 6;
    
    /**
     * onCreate loops over indices 0 to DB_T_MAX - 1, so this must equal the length of
     * DATABASE_TABLE_ALL and KEY_ARRAY_ALL.
     */
    public static final int DB_T_MAX = 3;
    
    private static final String[] DATABASE_TABLE_ALL =
        { "detail_content_contacts", "groups_table", "groupusers_table"};
    /**
     * Each row is a column name and its SQLite type; onCreate joins them as "name type" pairs, and
     * getRecord uses the names in this order as its column list.
     */
    public static final String[][] KEY_ARRAY_DETAIL_CONTACTS= {
        { "_id", 	"integer" },		// (0)
        { "user_id","integer" },	// (1)
        { "user_name","text" },			// (2)
        { "data","text" },				// (3)
        { "category","integer" },		// (4)
        { "type","integer" },			// (5)
        { "typename","text" }			// (6)
    };
    public static final String[][] KEY_ARRAY_CONTACTS_GROUPS= {
        { "group_id", "integer" },		// (0)
        { "name","text" },				// (1)
        { "message","text" }			// (2)
    };
    public static final String[][] KEY_ARRAY_CONTACTS_GROUPUSERS = {
        { "group_id","integer" },	// (0)
        { "user_id", "integer" },		// (1)
        { "contactname","text" },		// (2)
        { "data","text" },				// (3)
        { "category","integer" },		// (4)
        { "type","integer" },			// (5)
        { "typename","text" }			// (6)
    };
    /**
     * Indexed by table ID, so the order must match DATABASE_TABLE_ALL.
     */
    public static final String[][][] KEY_ARRAY_ALL =
    {
    	KEY_ARRAY_DETAIL_CONTACTS,
    	KEY_ARRAY_CONTACTS_GROUPS,
    	KEY_ARRAY_CONTACTS_GROUPUSERS
    };
    
    public interface OnGetCachedContactsListener{
    	public void readingResult(int action, int actionKey);
    }

    private static final String DATABASE_NAME = "jallator_db";
    private static final String DATABASE_TABLE_CONTENTS_DETAIL = DATABASE_TABLE_ALL[DB_T_DETAIL_CONTACTS];
    private static final String DATABASE_TABLE_Groups_LIST = DATABASE_TABLE_ALL[DB_T_CONTACTS_GROUPS];
    private static final String DATABASE_TABLE_GroupsUSERS = DATABASE_TABLE_ALL[DB_T_CONTACTS_GROUPUSERS];
    /**
     * Raising this number makes onUpgrade drop all three tables and recreate them empty,
     * discarding stored rows.
     */
    private static final int DATABASE_VERSION = 2;

    private DatabaseHelper mDbHelper;
    /**
     * Set by open; every query method assumes openRecordStore has run.
     */
    private SQLiteDatabase mDb;
    private final Context mCtx;

    //DatabaseHelper
    private static class DatabaseHelper extends SQLiteOpenHelper {
        
    	DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        	
        	StringBuilder sb;
			for (int i = 0; i < DB_T_MAX; i++) {
				// For table 1 this builds "create table groups_table (group_id integer primary key
				// autoincrement, name text, message text);".
				sb = new StringBuilder("create table " + DATABASE_TABLE_ALL[i] + " (" + 
					KEY_ARRAY_ALL[i][0][0] + " " + KEY_ARRAY_ALL[i][0][1]);
 				// primary key 
 				if (i != DB_T_CONTACTS_GROUPUSERS) 
 					sb.append(" primary key autoincrement");
				for (int j = 1; j < KEY_ARRAY_ALL[i].length; j++)
					sb.append( ", " + KEY_ARRAY_ALL[i][j][0] + " " +
						KEY_ARRAY_ALL[i][j][1]);
				sb.append( ");");
				db.execSQL(sb.toString());
			}
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every table is dropped whatever the old and new versions are, then onCreate rebuilds
            // the current schema.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CONTENTS_DETAIL);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_Groups_LIST);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_GroupsUSERS);
            onCreate(db);
        }
    }    

    /**
     * Private, so instances come only from openRecordStore, which also opens the connection.
     */
    private DataBase(Context ctx) {
        this.mCtx = ctx;
    }

    private DataBase open() throws SQLException  {
        mDbHelper = new DatabaseHelper(mCtx);
        // getWritableDatabase creates or upgrades the file when needed and may throw SQLException,
        // which openRecordStore passes to its caller.
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }
    
    public static DataBase openRecordStore(Context ctx) throws SQLException  {
    	DataBase dbAgent = new DataBase(ctx);
    	dbAgent.open();
        return dbAgent;
    }
    
    public void closeRecordStore() {
        try{
            // Any error while closing is ignored so the helper reference is still cleared.
            mDbHelper.close();
        } catch (Exception ex) {
        }
        mDbHelper = null;
    }
    
    /**
     * Counts matching rows by querying only the table's first column with the raw WHERE clause; a
     * null condition counts all rows. Any failure yields 0, the same as an empty result.
     */
    public int count(int tableID, String condition) {
    	try {
	        Cursor cursor = mDb.query(DATABASE_TABLE_ALL[tableID],  
	        				new String[] {KEY_ARRAY_ALL[tableID][0][0]},     condition, 
	        				null, null, null, null);
	        if (cursor == null) return 0;
			try {
	    		int count = cursor.getCount();
	    		try{
	    			// Close errors are swallowed here so the count already read is still returned.
	    			cursor.close();
	    		} catch (Exception ex) {
	    		}
		        return count;
			} catch (Exception ex) {
				cursor.close();
				return 0;
			}
    	} catch (Exception ex) {
    	}
    	return 0;
    }
        
    public long addRecord(int tableID, ContentValues values) {
    	try {
    		// SQLiteDatabase.insert returns the new row ID, or -1 on failure; a thrown exception
    		// also maps to -1.
    		return mDb.insert(DATABASE_TABLE_ALL[tableID], null, values);
    	} catch (Exception ex) {
    		return -1;
    	}
    }
        
    /**
     * Returns the number of rows updated; the condition is used as written, with no bound
     * arguments.
     */
    public long setRecord(int tableID, ContentValues values, String condition) {
    	try {
    		return mDb.update(DATABASE_TABLE_ALL[tableID], values, condition, null);
    	} catch (Exception ex) {
    		return -1;
    	}
    }    

    public long setRecord(int tableID, ContentValues values, 
    		String selection, String[] selectionArgs) {
    	try {
    		return mDb.update(DATABASE_TABLE_ALL[tableID], values, selection, selectionArgs);
    	} catch (Exception ex) {
    		return -1;
    	}
    }

    /**
     * Queries distinct rows over every column in KEY_ARRAY order. Returns a cursor already on its
     * first row, or null when the query fails or finds nothing; the caller must close a non-null
     * cursor.
     */
    public Cursor getRecord(int tableID, String condition) {
    	String[] columns = new String[KEY_ARRAY_ALL[tableID].length]; 
    	for (int i = 0; i < columns.length; i++) {
    		columns[i] = KEY_ARRAY_ALL[tableID][i][0];	
    	}
    	Cursor cursor = null;
    	try {
    		cursor = mDb.query(true, DATABASE_TABLE_ALL[tableID],  
    				columns, condition, null,
    				null, null, null, null);
    	} catch (Exception ex) {
    	}
        // Empty cursors are closed here, so only cursors holding at least one row reach the
        // caller.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            return cursor;
        }        
        if (cursor != null) cursor.close();
        return null;
    }   

    /**
     * Same as above but with a caller-chosen column list, so column indices follow that list
     * rather than the KEY_ constants.
     */
    public Cursor getRecord(int tableID, String[] colums, String condition) {
    	Cursor cursor = null;
    	try {
    		cursor = mDb.query(true, DATABASE_TABLE_ALL[tableID],  
    				colums, condition, null,
    				null, null, null, null);
    	} catch (Exception ex) {
    	}
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            return cursor;
        }
        if (cursor != null) cursor.close();
        return null; 
    }       
    
    /**
     * Full query form with bound arguments, grouping, ordering and limit; same null and first-row
     * rules as the other getRecord methods.
     */
    public Cursor getRecord(boolean distinct, int tableID, 
    		String[] colums, String condition, String[] selectionArgs,
    		String groupBy, String having, String orderby, String limit  ) {
    	Cursor cursor = null;
    	try {
    		cursor = mDb.query(distinct, DATABASE_TABLE_ALL[tableID],  
    				colums, condition, selectionArgs,
        		groupBy, having, orderby, limit);
    	} catch (Exception ex) {
    	}
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            return cursor;
        }
        if (cursor != null) cursor.close();
        return null;
    }    
    
    /**
     * Deletes only after count finds a match, so true means either rows were removed or none
     * matched; false only when delete throws.
     */
    public boolean deleteRecordStore(int tableID, String condition) {
        int count = count(tableID, condition);
        if (count > 0) {
        	try {
        		mDb.delete(DATABASE_TABLE_ALL[tableID], condition, null);
        	} catch (Exception ex) {
        		return false;
        	}
        }
        return true;
    }
}
