/*
 * Process-wide typed key-value store. It passes each get, put, remove and contains call to one
 * SecurePreferences obtained from FPLib when instance() is first called, so FPLib must be
 * initialised before then. testResults writes a fixed set of strings, ints and booleans, reads
 * them back, and throws on any mismatch.
 */
package com.zalrolix.fplib.tools;

import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.secure.SecurePreferences;

import java.util.Set;

/**
 * 存储系统参数
 */
public class PersistData {
    private static PersistData m_spersistData = null;// 全局变量

    private SecurePreferences m_upgrad_preference = null;

    /**
     * Builds the store on first call and returns the same instance afterwards.
     */
    public static PersistData instance() {

        if (m_spersistData == null) {
            m_spersistData = new PersistData();
        }

        return m_spersistData;
    }

    /**
     * The preferences file is the one named by FPLib.getSecurePreferenceName, so every caller
     * shares the same file.
     */
    private PersistData() {
        m_upgrad_preference = FPLib.getInstance().getSecureSharedPreferences(FPLib.getSecurePreferenceName());
    }

    public int getInt(String key, int defaultValue) {
        return m_upgrad_preference.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        m_upgrad_preference.putInt(key, value);
    }


    /**
     * Returns a boxed Long even though the default is a primitive long.
     */
    public  Long getLong(String key, long defaultValue) {
        return m_upgrad_preference.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        m_upgrad_preference.putLong(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return m_upgrad_preference.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        m_upgrad_preference.putBoolean(key, value);
    }

    public String getString(String key, String defaultValue) {
        return m_upgrad_preference.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        m_upgrad_preference.putString(key, value);
    }

    public void putFloat(String key, float value) {
        m_upgrad_preference.putFloat(key, value);
    }

    public float getFloat(String key, float defaultValue) {
        return m_upgrad_preference.getFloat(key, defaultValue);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return m_upgrad_preference.getStringSet(key, defaultValue);
    }

    public void putStringSet(String key, Set<String> value) {
        m_upgrad_preference.putStringSet(key, value);
    }

    public void remove(String key) {
        m_upgrad_preference.remove(key);
    }

    public boolean contains(String key) {
        return m_upgrad_preference.contains(key);
    }


    /**
     * The values are written into the live store under keys such as "1" and "int1" and are not
     * removed afterwards.
     */
    public static void testResults() {
        // test get & set value.
        instance().putString("1", "");
        instance().putString("12", "1");
        instance().putString("123456", "123456");
        instance().putString("1fdsafkdaskfdsafkdsaf", "1fdsafkdaskfdsafkdsaf");
        instance().putInt("int1", -1);
        instance().putInt("int2", 0);
        instance().putInt("int3", 2);
        instance().putInt("int4", 65536);
        instance().putBoolean("bool1", true);
        instance().putBoolean("bool2", false);


        {
            // An empty string must come back as "" and not null. A null here makes equals throw a
            // NullPointerException instead of the RuntimeException.
            if (!instance().getString("1", null).equals("")) {
                throw new RuntimeException();
            }
        }	{
            if (!instance().getString("12", null).equals("1")) {
                throw new RuntimeException();
            }
        }	{
            if (!instance().getString("123456", null).equals("123456")) {
                throw new RuntimeException();
            }
        }	{
            if (!instance().getString("1fdsafkdaskfdsafkdsaf", null).equals(
                    "1fdsafkdaskfdsafkdsaf")) {
                throw new RuntimeException();
            }
        }	{
            // The default of -200 lies outside every written value, so a missing key fails the
            // check instead of passing.
            if (instance().getInt("int1", -200) != -1) {
                throw new RuntimeException();
            }
        }	{
            if (instance().getInt("int2", -200) != 0) {
                throw new RuntimeException();
            }
        }	{
            if (instance().getInt("int3", -200) != 2) {
                throw new RuntimeException();
            }
        }	{
            // 65536 does not fit in 16 bits, so this check covers ints wider than a short.
            if (instance().getInt("int4", -200) != 65536) {
                throw new RuntimeException();
            }
        }	{
            if (instance().getBoolean("bool1", false) != true) {
                throw new RuntimeException();
            }
        }	{
            // The default is the opposite of the expected value, so a missing key fails the check.
            if (instance().getBoolean("bool2", true) != false) {
                throw new RuntimeException();
            }
        }

    }

}
