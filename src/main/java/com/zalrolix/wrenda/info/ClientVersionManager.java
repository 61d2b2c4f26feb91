/*
 * Stores a minimum supported client version in PersistData, as either a version name or a version
 * code, and compares the installed app against it. The stored name takes priority, and the code is
 * only consulted when no name is stored. showUpdateDialog is separate from the check and shows a
 * dialog whose only button dismisses it.
 */
package com.zalrolix.wrenda.info;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.tools.PersistData;

public class ClientVersionManager {

    /**
     * Errors while building or showing the dialog are printed and swallowed. The OK button only
     * dismisses the dialog and does not stop the app from being used.
     */
    public static void showUpdateDialog(Context ctx) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle(R.string.DLG_FORCEUPDATE_TITLE);
            builder.setMessage(R.string.DLG_FORCEUPDATE_DETAIL).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.create().show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The two overloads write different keys. Once a name is stored, meetMinimumVersion ignores
     * any stored code.
     */
    public static void setSupportedMininumVersion(int versionCode) {
        PersistData.instance().putInt("min_supported_version_code", versionCode);
    }

    public static void setSupportedMininumVersion(String versionName) {
        PersistData.instance().putString("min_supported_version_name", versionName);
    }

    /**
     * @return true if the installed version meets the stored minimum supported version.
     */
    public static boolean meetMinimumVersion(Context ctx) {
        // With no stored name and no stored code (-1), the check passes. A current code below the
        // minimum fails, and a failed package lookup passes.
        String latestMinVer = PersistData.instance().getString("min_supported_version_name", null);
        if (latestMinVer == null) {
            int latestMinCode = PersistData.instance().getInt("min_supported_version_code", -1);
            if (latestMinCode == -1)
                return true;
            try {
                PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 16384);
                int current = pinfo.versionCode;
                if (current < latestMinCode)
                    return false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 16384);
                String current = pinfo.versionName;
                // Both names are split on dots and compared numerically, one segment at a time,
                // over the shorter length, and the first unequal segment decides. With a minimum
                // of "2.10.0" and current "2.9.5", 2 equals 2 and 9 is below 10, so the result is
                // false. When one name is a prefix of the other, such as a minimum of "2.1.3" and
                // current "2.1", the result is true.
                String[] evmin = latestMinVer.split("\\.");
                String[] ev = current.split("\\.");
                Log.i("Min version", evmin.toString() + " " + ev.toString());
                for (int i = 0; i < evmin.length && i < ev.length; i++) {
                    int sh = Integer.parseInt(ev[i]);
                    int sh1 = Integer.parseInt(evmin[i]);
                    if (sh < sh1) {
                        return false;
                    }
                    if (sh > sh1) {
                        return true;
                    }
                }
            } catch (Exception e) {
                Log.i("Min version", e.toString());
            }
        }

        return true;
    }

    public static int getVersionCode(Context ctx) {
        // Returns 0 when the package lookup fails.
        int code = 0;
        try {
            PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 16384);
            code = pinfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }
}
