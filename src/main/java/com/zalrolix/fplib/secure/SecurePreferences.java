package com.zalrolix.fplib.secure;

import android.content.Context;

import com.zalrolix.fplib.FPLib;

/**
 * This class is a wrapper around SharedPreferences which allows encryption and decryption of values.
 */
public class SecurePreferences extends com.alnoro.wrenda.commonlibrary.database.SecurePreferences {

    public SecurePreferences(Context context, String sharedPreferencesName, String secretKey, boolean encryptKeys) {
        super(context, sharedPreferencesName, secretKey, encryptKeys, FPLib.isSecurePreferenceUseRc4());
    }
}
