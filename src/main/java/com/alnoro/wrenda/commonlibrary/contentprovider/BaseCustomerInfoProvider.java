/*
 * Exposes the auto-login preferences (country, language and customer id) to other components
 * through a ContentProvider query that returns them as a single-row cursor. Only a URI matched to
 * code 1 on the shared static matcher gets a result; any other URI yields a null cursor. Insert,
 * update, delete and getType do nothing.
 */
package com.alnoro.wrenda.commonlibrary.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class BaseCustomerInfoProvider extends ContentProvider {
    /**
     * Static, so it is shared by every instance and subclass. It starts empty, so match returns
     * NO_MATCH until some code registers a path with code 1.
     */
    protected static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                // getContext is null before the provider is attached; the query then returns a
                // null cursor instead of throwing.
                if (getContext() == null)
                    break;
                // This is the same "pref_autologin" file that AppInfo writes to. A missing key comes
                // back as a null cell, not a missing column.
                SharedPreferences sharedPreferences = getContext().getSharedPreferences("pref_autologin", Context.MODE_PRIVATE);
                String country = sharedPreferences.getString("country", null);
                // The key and the column are both spelled "launguage", so readers must use that
                // spelling.
                String launguage = sharedPreferences.getString("launguage", null);
                String customerId = sharedPreferences.getString("customer_base_id", null);
                // The values in the row follow the column order, and a missing key gives a null
                // cell.
                MatrixCursor matrixCursor = new MatrixCursor(new String[]{"country", "launguage", "customer_base_id"});
                matrixCursor.addRow(new Object[]{country, launguage, customerId});
                cursor = matrixCursor;
                break;
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported. The write methods below change nothing and report zero
        // affected rows or a null URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
