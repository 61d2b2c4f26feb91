/*
 * Read-only content provider that exposes five auto-login values, stored in the plain
 * "pref_autologin" shared preferences, as a single-row cursor. Only URIs on authority
 * com.zalrolix.fplib with path user_info/<number> match. Every other query returns null. Insert,
 * delete and update change nothing.
 */
package com.zalrolix.fplib.secure;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class SharedInfoProvider extends ContentProvider {
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // The # matches any numeric segment, and query never reads the number itself.
        uriMatcher.addURI("com.zalrolix.fplib", "user_info/#", 1);
    }


    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // getContext() is null before the provider is attached, and in that case the method
        // returns null, as it does for a non-matching URI.
        if (uriMatcher.match(uri) == 1 && getContext() != null) {
            SharedPreferences preference = getContext().getSharedPreferences("pref_autologin", Context.MODE_PRIVATE);

            String sessionKey = preference.getString("autologin_sessionkey", null);
            String clientId = preference.getString("client_id", null);
            String country = preference.getString("country", null);
            // The key is spelled exactly as it is stored, so it must stay "launguage" to find the
            // value.
            String launguage = preference.getString("launguage", null);
            String email = preference.getString("email", null);

            // Row values must follow this column order rather than the order in which they were
            // read. A missing key yields a null cell.
            MatrixCursor cursor = new MatrixCursor(new String[]{"client_id", "autologin_sessionkey" ,"country", "email" ,"launguage"});
            cursor.addRow(new Object[]{clientId ,sessionKey ,country ,email, launguage});
            return cursor;
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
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
