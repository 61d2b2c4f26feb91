/*
 * Holds one process-wide SecurePreferences store, created lazily, and passes every typed get, put,
 * remove, contains and clear call straight to it. The store is built once, in the first instance()
 * call, from AppInfo's application, preference name and RC4 setting plus a key from SecureUtil;
 * later changes to those AppInfo values do not affect it.
 */
package com.alnoro.wrenda.commonlibrary.data;

import com.alnoro.wrenda.commonlibrary.database.SecurePreferences;
import com.alnoro.wrenda.commonlibrary.tools.android.SecureUtil;

import java.util.Set;

public class PersistData {
    /**
     * volatile lets the unlocked check in instance() see only a fully built object from another
     * thread.
     */
    private static volatile PersistData instance = null;
    private SecurePreferences securePreference;

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two threads that both saw null from each building a store.
     */
    public static PersistData instance() {
        if (instance == null) {
            synchronized (PersistData.class) {
                if (instance == null) {
                    instance = new PersistData();
                }
            }
        }

        return instance;
    }

    private PersistData() {
        securePreference = new SecurePreferences(
                AppInfo.getApplication(),
                AppInfo.getSecurePreferenceName(),
                SecureUtil.getSecKey(AppInfo.getApplication()),
                true,
                AppInfo.isSecurePreferenceUseRc4());
    }

    public int getInt(String key, int defaultValue) {
        return securePreference.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        securePreference.putInt(key, value);
    }

    /**
     * Returns a boxed Long, unlike the other primitive getters.
     */
    public Long getLong(String key, long defaultValue) {
        return securePreference.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        securePreference.putLong(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return securePreference.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        securePreference.putBoolean(key, value);
    }

    public String getString(String key, String defaultValue) {
        return securePreference.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        securePreference.putString(key, value);
    }

    public void putStringSet(String key, Set<String> configs) {
        securePreference.putStringSet(key, configs);
    }

    public Set<String> getStringSet(String key, Set<String> defaultConfigs) {
        return securePreference.getStringSet(key, defaultConfigs);
    }

    public void putFloat(String key, float value) {
        securePreference.putFloat(key, value);
    }

    public float getFloat(String key, float defaultValue) {
        return securePreference.getFloat(key, defaultValue);
    }

    /**
     * Removes only the given key; clear below empties the whole store, including the install id
     * that InstallIDHelper keeps here.
     */
    public void remove(String key) {
        securePreference.remove(key);
    }

    public boolean contains(String key) {
        return securePreference.contains(key);
    }

    public void clear() {
        securePreference.clear();
    }

}
