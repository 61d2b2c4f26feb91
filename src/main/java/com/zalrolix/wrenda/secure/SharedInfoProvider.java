/*
 * Content provider whose only working operation is query. A URI matching user_info/# under the
 * package-name authority gets a one-row cursor read from the "pref_autologin" shared preferences.
 * insert, update, delete and getType do nothing and return null or 0.
 */
package com.zalrolix.wrenda.secure;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrolix.wrenda.FPLocalize;

public class SharedInfoProvider extends ContentProvider {
    /**
     * Code 1 is the only registered match; every other URI yields NO_MATCH.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(FPLocalize.getPBPackageName(), "user_info/#", 1);
    }

    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable
            String[] selectionArgs, @Nullable String sortOrder) {
        Cursor p = null;
        // An unmatched URI gets null, not an empty cursor.
        if (uriMatcher.match(uri) != 1) {
            return null;
        } else {
            // Before a context is attached, p stays null, so even a matching URI returns null.
            if (this.getContext() != null) {
                // Mode 0 is MODE_PRIVATE. A missing key reads as null, so any cell in the row may
                // be null.
                SharedPreferences preferences = this.getContext().getSharedPreferences("pref_autologin", 0);
                String autologin_sessionkey = preferences.getString("autologin_sessionkey", null);
                String client_id = preferences.getString("client_id", null);
                String country = preferences.getString("country", null);
                String launguage = preferences.getString("launguage", null);
                String email = preferences.getString("email", null);
                // The column order differs from the read order above. data is built in the
                // columnNames order, so each value lands under its own name. The "launguage" key
                // and column keep that spelling, and callers must request it as written.
                String[] columnNames = new String[]{"client_id", "autologin_sessionkey", "country", "email", "launguage"};
                Object[] data = new Object[]{client_id, autologin_sessionkey, country, email, launguage};
                p = new MatrixCursor(columnNames);
                ((MatrixCursor) p).addRow(data);
            }

            return p;
        }
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable
            String[] selectionArgs) {
        return 0;
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up here; the matcher is filled in the static block.
        return true;
    }
}
