package com.alnoro.wrenda.commonlibrary.autologin;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class AutoLoginStrategy implements IAutoLoginStrategy {
    String mEmail;
    String mUseId;
    String mAutoLoginHash;

    @Override
    public AutoLoginStrategy invoke(MatchedPackageInfo info, Context ctx) {
        if (initLoginInfo(info, ctx)) {
            return this;
        }
        return null;
    }

    private boolean initLoginInfo(MatchedPackageInfo info, Context context) {
            // Checked before getPackageName is called on the context, which is used to build the
            // provider URI.
            if (info.context == null) {
                return false;
            }
            ContentResolver contentResolver = context.getContentResolver();
            Cursor query = null;
            try {
                query = contentResolver.query(Uri.parse(String.format("content://%s/user_info/0", info.context.getPackageName())), null, null, new String[0], null);
                if (query == null) {
                    return false;
                }
                if (query.getCount() <= 0) {
                    return false;
                }
                if (!query.moveToFirst()) {
                    return false;
                }
                // Returns true even when none of the three columns exist, leaving the fields null.
                fetchLoginInfoByIndex(query);
            } finally {
                if (query != null)
                    query.close();
            }
            return true;
    }

    /**
     * Each field is set only when its column is present, so values from an earlier call remain
     * when a column is missing.
     */
    private void fetchLoginInfoByIndex(Cursor query) {
        int emailIndex = query.getColumnIndex("email");
        int userIdIndex = query.getColumnIndex("userId");
        int hashIndex = query.getColumnIndex("autologin_hash");
        if (emailIndex >= 0) {
            mEmail = query.getString(emailIndex);
        }
        if (userIdIndex >= 0) {
            mUseId = query.getString(userIdIndex);
        }
        if (hashIndex >= 0) {
            mAutoLoginHash = query.getString(hashIndex);
        }
    }

    public String getEmail() {
        return mEmail;
    }
    public String getUseId() {
    return mUseId;
}

    public String getAutoLoginHash() {
        return mAutoLoginHash;
    }
}
