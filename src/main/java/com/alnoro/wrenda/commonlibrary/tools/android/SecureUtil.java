/*
 * Supplies a per-install key string, cached in a static field and kept in private
 * SharedPreferences. On first use it stores the device serial number, or a fixed fallback string
 * when no serial is available.
 */
package com.alnoro.wrenda.commonlibrary.tools.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

public class SecureUtil {

    private static String secKey;

    public static String getSecKey(Context context) {

        if (!TextUtils.isEmpty(secKey)) {
            return secKey;
        } else {
            SharedPreferences sharedPreferences = context.getSharedPreferences("UNKNOWN_THIS", Context.MODE_PRIVATE);
            String key = sharedPreferences.getString("UNKOWN_THIS_THING", null);
            if (TextUtils.isEmpty(key)) {
                String serialNumber = DeviceUtil.getDeviceSerialNumber(context);
                if(TextUtils.isEmpty(serialNumber)){
                    key = "86754231";
                }else{
                    key = serialNumber;
                }
                // commit() writes synchronously, so the stored key is on disk before the method
                // returns it.
                sharedPreferences.edit().putString("UNKOWN_THIS_THING", key).commit();
            }
            secKey = key;
            return secKey;
        }
    }
}
