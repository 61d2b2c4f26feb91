package com.zalrolix.wrenda.tools;

import android.text.TextUtils;

/**
 * Tells device ROMs apart by their system properties.
 */
public class AndroidRomUtil {
    private static final String KEY_EMUI_VERSION = "ro.build.version.emui";

    /**
     * True on Huawei's EMUI, which sets its version property.
     */
    public static boolean isEMUI() {
        return !TextUtils.isEmpty(getSystemProperty(KEY_EMUI_VERSION));
    }

    /**
     * Reads a system property through android.os.SystemProperties; null when it can't be read.
     */
    private static String getSystemProperty(String name) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            return (String) systemProperties.getMethod("get", String.class).invoke(null, name);
        } catch (Exception e) {
            return null;
        }
    }
}
