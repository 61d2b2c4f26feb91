/*
 * Reads and writes two integer upload counts in PersistData, returning 2 for the local count and
 * 10 for the server count until a value has been stored.
 */
package com.zalrolix.common;

import com.alnoro.wrenda.commonlibrary.data.PersistData;

public class MDDeveloperPreferences {

    /**
     * The getters and setters share these keys, so changing a key leaves any previously stored
     * value unread.
     */
    public static final String kPreKeyLocalUploadNum = "LocalUploadNum";
    public static final String kPreKeyServerUploadNum = "ServerUploadNum";

    public static int getLocalUploadNumber() {
        return PersistData.instance().getInt(kPreKeyLocalUploadNum, 2);
    }

    public static void setLocalUploadNumber(int num) {
        PersistData.instance().putInt(kPreKeyLocalUploadNum, num);
    }

    public static int getServerUploadNumber() {
        return PersistData.instance().getInt(kPreKeyServerUploadNum, 10);
    }

    public static void setServerUploadNumber(int num) {
        PersistData.instance().putInt(kPreKeyServerUploadNum, num);
    }

}
