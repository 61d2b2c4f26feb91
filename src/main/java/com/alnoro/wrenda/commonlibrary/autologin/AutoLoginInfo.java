/*
 * Reads a session key, client id, country and language from the first row of another package's
 * content provider and keeps them as fields. invoke fills the fields and returns this, so any
 * field stays null when the provider gives no cursor or no rows, when a column is absent, or when
 * the query throws.
 */
package com.alnoro.wrenda.commonlibrary.autologin;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class AutoLoginInfo {
    /**
     * 校验用户登录的session
     */
    public static final String sKEY_AUTO_LOGIN_SESSION_KEY = "autologin_sessionkey"; //登录session key
    /***
     * 客户端ID
     ***/
    public static final String sKEY_CLIENT_ID = "client_id";
    /**
     * 国家码
     */
    public static final String sKEY_COUNTRY = "country";
    /**
     * This value is used as the column name in the cursor lookup, so it must match the provider's
     * column name exactly.
     */
    public static final String sKEY_LANGUAGE = "launguage";

    public static final String sKEY_EMAIL_BASE64 = "email";
    public static final String sKEY_CUSTOMER_BASE_ID = "customer_base_id";

    private String sessionkey;
    /**
     * Filled from the client_id column, not from a column named after this field.
     */
    private String installedId;

    private String country;
    private String language;

    /**
     * The package name of this object's context becomes the provider authority that invoke
     * queries.
     */
    private MatchedPackageInfo matchedPackageInfo;

    public AutoLoginInfo(MatchedPackageInfo matchedPackageInfo) {
        this.matchedPackageInfo = matchedPackageInfo;
    }

    public String getInstalledId() {
        return installedId;
    }

    public String getSessionkey() {
        return sessionkey;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Only the first row is read, and a missing column leaves its field unchanged; the cursor is
     * closed in finally on every path.
     */
    public AutoLoginInfo invoke(Context ctx) {
        ContentResolver contentResolver = ctx.getContentResolver();
        Cursor query = null;
        try {
            query = contentResolver.query(Uri.parse(String.format("content://%s/user_info/0", this.matchedPackageInfo.context.getPackageName())), null, null, new String[0], null);
            if (query == null) {
                return this;
            }
            if (query.getCount() <= 0) {
                return this;
            }
            if (query.moveToFirst()) {
                int sessionKeyIndex = query.getColumnIndex(sKEY_AUTO_LOGIN_SESSION_KEY);
                int clientIdIndex = query.getColumnIndex(sKEY_CLIENT_ID);
                int countryIndex = query.getColumnIndex(sKEY_COUNTRY);
                int languageIndex = query.getColumnIndex(sKEY_LANGUAGE);
                if (sessionKeyIndex >= 0) {
                    sessionkey = query.getString(sessionKeyIndex);
                }
                if (clientIdIndex >= 0) {
                    installedId = query.getString(clientIdIndex);
                }
                if (countryIndex >= 0) {
                    country = query.getString(countryIndex);
                }
                if (languageIndex >= 0) {
                    language = query.getString(languageIndex);
                }
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so the fields may be only partly filled when
            // invoke returns.
            e.printStackTrace();
        } finally {
            if (query != null)
                query.close();
        }
        return this;
    }
}
