/*
 * Supplies one identifier per app install and caches it in memory. getInstalledId looks in order
 * at the in-memory cache, the persisted "client_id" entry, and, below Android 10, a JSON file on
 * external storage. If none of these gives an id, it creates one and persists it. writeInstalledId
 * always clears the cache, so the next getInstalledId reads the value back. checkOldIdExisted
 * compares the stored id with the file's id; under set flags it adopts the file's id, reports both
 * ids to the server and returns the replaced one.
 */
package com.alnoro.wrenda.commonlibrary.data;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

public class InstallIDHelper {
    /**
     * Memory cache of the resolved id; null or empty means the next getInstalledId call resolves
     * it again.
     */
    private static String installID;

    private static final String sCLientInfoId = "client_id";
    private static final String sClientIdFromPartners = "client_id_from_partners";
    // Whether a new install id may be derived from the Android ID
    private static final String useAndroidId = "use_android_id";

    /**
     * Builds the path of the per-app id file under the external storage root, choosing the file
     * name by app name; any app not listed uses a folder named "." plus the app's name and the
     * file ".info.txt".
     */
    private static String getFileName() {
        switch (AppInfo.getAppName()) {
            case Gifts:
                return getExternalStorageRootPath() + File.separator + ".fp" + File.separator + ".info.fg";
            case FPCards:
                return getExternalStorageRootPath() + File.separator + ".fp" + File.separator + ".info.fc";
            case InkCards:
                return getExternalStorageRootPath() + File.separator + ".fp" + File.separator + ".info.ink";
            case Postagram:
                return getExternalStorageRootPath() + File.separator + ".fp" + File.separator + ".info.pg";
            case JallaTor:
                return getExternalStorageRootPath() + File.separator + ".fp" + File.separator + ".info.txt";
            case PhotoBooks:
                return getExternalStorageRootPath() + File.separator + ".fp" + File.separator + ".info.pb";
            case EasyTitle:
                return getExternalStorageRootPath() + File.separator + ".fp" + File.separator + ".info.et";
            default:
                return getExternalStorageRootPath() + File.separator + "." + AppInfo.getAppName().name + File.separator + ".info.txt";
        }
    }

    private static String getExternalStorageRootPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    synchronized public static String getInstalledId() {
        if (TextUtils.isEmpty(installID)) {
            String ret = PersistData.instance().getString(sCLientInfoId, null);
            // The external file is consulted only when the persisted value is missing or empty and
            // the device is below Android 10.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && TextUtils.isEmpty(ret)) {
                try {
                    JSONObject jsonObject = FBYJsonParser.getJSONFormFile(getFileName());
                    if (jsonObject != null && jsonObject.has(sCLientInfoId)) {
                        ret = jsonObject.optString(sCLientInfoId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (ret == null || ret.isEmpty()) {
                // Uppercasing with Locale.US keeps the text the same whatever the device's default
                // locale is.
                ret = UUID.randomUUID().toString().toUpperCase(Locale.US);
                // The Android ID path is on unless notUseAndroidId has stored false; an empty
                // Android ID keeps the random UUID.
                if (PersistData.instance().getBoolean(useAndroidId, true)) {
                    String androidID = DeviceUtil.getAndroidID(AppInfo.getApplication());
                    if (!TextUtils.isEmpty(androidID)) {
                        // A name-based UUID is a function of its input alone, so the same Android
                        // ID always gives the same id.
                        ret = UUID.nameUUIDFromBytes(androidID.getBytes()).toString().toUpperCase(Locale.US);
                    }
                }
                // The persist call must come before the cache assignment below, because
                // writeInstalledId nulls installID; swapping the two would leave the cache empty.
                writeInstalledId(ret);
            }
            installID = ret;
        }

        return installID;
    }

    synchronized public static void writeInstalledId(String deviceID, boolean fromPartners) {
        PersistData.instance().putString(sCLientInfoId, deviceID);
        PersistData.instance().putBoolean(sClientIdFromPartners, fromPartners);
        // Clearing the cache makes the next getInstalledId reread the store instead of returning a
        // stale id.
        installID = null;
    }

    synchronized public static void writeInstalledId(String deviceID) {
        writeInstalledId(deviceID, false);
    }

    synchronized public static void clearInstalledId() {
        // Stores an empty string, which getInstalledId treats as missing, so the next call
        // resolves or creates an id again and resets the partner flag to false.
        writeInstalledId("");
    }

    synchronized public static void notUseAndroidId() {
        // Affects only ids generated later; an id already stored or cached is kept.
        PersistData.instance().putBoolean(useAndroidId, false);
    }

    /**
     * Returns null on Android 10 and above. Otherwise it replaces the stored id with the file's id
     * only if the stored id is not marked as from partners, the file has use_android_id set false,
     * both ids are non-empty and they differ ignoring case. In that case it returns the replaced
     * id; in all other cases it returns null.
     */
    public static String checkOldIdExisted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null;
        }
        String old = PersistData.instance().getString(sCLientInfoId, null);
        boolean oldIdFromPartners = PersistData.instance().getBoolean(sClientIdFromPartners, false);
        String flashprintdir = null;
        // Stays false when the file is missing, unreadable or lacks client_id, and that blocks the
        // switch below.
        boolean fileID_userAndroidId = false;
        try {
            JSONObject jsonObject = FBYJsonParser.getJSONFormFile(getFileName());
            if (jsonObject != null && jsonObject.has(sCLientInfoId)) {
                flashprintdir = jsonObject.optString(sCLientInfoId);
            }
            if (jsonObject != null && jsonObject.has(sCLientInfoId)) {
                // A missing use_android_id key is read as true, which also blocks the switch.
                fileID_userAndroidId = JSONUtil.optBoolean(jsonObject, InstallIDHelper.useAndroidId, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!oldIdFromPartners && !fileID_userAndroidId && !TextUtils.isEmpty(flashprintdir) && !TextUtils.isEmpty(old) && !flashprintdir.equalsIgnoreCase(old)) {
            writeInstalledId(flashprintdir);
            // The server request runs with a callback whose result is only logged, and the method
            // returns without waiting for it.
            ApiClient.request(ApiClient.getService(FPApiStores.class).restoreDeviceId(old, flashprintdir), new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    Log.d("restoreDeviceId", jsonObject == null ? "" : jsonObject.toString());
                }

                @Override
                public void onFailure(String strError) {
                    Log.d("restoreDeviceId", strError);
                }

                @Override
                public void onFinish() {

                }
            });
            return old;
        }
        return null;
    }
}
