/*
 * Narrows the shared-library SecurePreferences constructor, always passing false as its fifth
 * argument and forwarding the rest unchanged.
 */
package com.zalrolix.wrenda.secure;

import android.content.Context;

public class SecurePreferences extends com.alnoro.wrenda.commonlibrary.database.SecurePreferences {


    public SecurePreferences(Context context, String preferenceName, String secureKey, boolean encryptKeys) {
        super(context, preferenceName, secureKey, encryptKeys, false);
    }

}
