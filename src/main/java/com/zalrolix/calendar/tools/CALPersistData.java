/*
 * Gives the calendar code one shared key-value store: instance() creates the object on first call
 * and later calls return the same one, which opens the SecurePreferences named
 * "calendar_preferences" through the application object. Every typed getter and setter forwards
 * straight to that store, so storage and encoding follow SecurePreferences. testResults writes
 * sample values and reads them back as a self-check.
 */
package com.zalrolix.calendar.tools;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.database.SecurePreferences;

import java.util.Set;

public class CALPersistData {
  public static final String CALENDAR_SP_NAME = "calendar_preferences";

  private static CALPersistData m_spersistData = null;

  private SecurePreferences m_upgrad_preference = null;

  /**
   * Needs AppInfo's application to be available when instance() is first called.
   */
  private CALPersistData() {
    m_upgrad_preference = AppInfo.getApplication().getSecureSharedPreferences(CALENDAR_SP_NAME);
  }

  public static CALPersistData instance() {
    if (null == m_spersistData) {
      m_spersistData = new CALPersistData();
    }
    return m_spersistData;
  }

  public int getInt(String key, int defValue) {
    return m_upgrad_preference.getInt(key, defValue);
  }

  public void putInt(String key, int value) {
    m_upgrad_preference.putInt(key, value);
  }

  /**
   * Declared to return a boxed Long while the default passed in is a primitive long.
   */
  public Long getLong(String key, long defValue) {
    return m_upgrad_preference.getLong(key, defValue);
  }

  public void putLong(String key, long value) {
    m_upgrad_preference.putLong(key, value);
  }

  public boolean getBoolean(String key, boolean defValue) {
    return m_upgrad_preference.getBoolean(key, defValue);
  }

  public void putBoolean(String key, boolean value) {
    m_upgrad_preference.putBoolean(key, value);
  }

  public String getString(String key, String defValue) {
    return m_upgrad_preference.getString(key, defValue);
  }

  public void putString(String key, String value) {
    m_upgrad_preference.putString(key, value);
  }

  public void putFloat(String key, float val) {
    m_upgrad_preference.putFloat(key, val);
  }

  public float getFloat(String key, float defValue) {
    return m_upgrad_preference.getFloat(key, defValue);
  }

  public Set<String> getStringSet(String key, Set<String> defValue) {
    return m_upgrad_preference.getStringSet(key, defValue);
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
   * Removes every key of this store, not only ones this class wrote.
   */
  public void clear() {
    m_upgrad_preference.clear();
  }

  /**
   * Writes four strings, four ints and two booleans into the real store, overwriting anything
   * under these keys, then reads each back with a default that differs from what was written, such
   * as -200 for ints and the opposite value for booleans, so a read that falls back to the default
   * fails. The samples cover an empty string, a negative int, zero and 65536, which needs more
   * than 16 bits. Any mismatch throws a bare RuntimeException, and the written keys stay in the
   * store.
   */
  public static void testResults() {
    CALPersistData.instance().putString("1", "");
    CALPersistData.instance().putString("12", "1");
    CALPersistData.instance().putString("123456", "123456");
    CALPersistData.instance().putString("1fdsafkdaskfdsafkdsaf", "1fdsafkdaskfdsafkdsaf");

    CALPersistData.instance().putInt("int1", -1);
    CALPersistData.instance().putInt("int2", 0);
    CALPersistData.instance().putInt("int3", 2);
    CALPersistData.instance().putInt("int4", 65536);

    CALPersistData.instance().putBoolean("bool1", true);
    CALPersistData.instance().putBoolean("bool2", false);

    // check
    if (!CALPersistData.instance().getString("1", null).equals("")) {
      throw new RuntimeException();
    }
    if (!CALPersistData.instance().getString("12", null).equals("1")) {
      throw new RuntimeException();
    }
    if (!CALPersistData.instance().getString("123456", null).equals("123456")) {
      throw new RuntimeException();
    }
    if (!CALPersistData.instance()
        .getString("1fdsafkdaskfdsafkdsaf", null)
        .equals("1fdsafkdaskfdsafkdsaf")) {
      throw new RuntimeException();
    }

    if (CALPersistData.instance().getInt("int1", -200) != -1) {
      throw new RuntimeException();
    }
    if (CALPersistData.instance().getInt("int2", -200) != 0) {
      throw new RuntimeException();
    }
    if (CALPersistData.instance().getInt("int3", -200) != 2) {
      throw new RuntimeException();
    }
    if (CALPersistData.instance().getInt("int4", -200) != 65536) {
      throw new RuntimeException();
    }

    if (CALPersistData.instance().getBoolean("bool1", false) != true) {
      throw new RuntimeException();
    }
    if (CALPersistData.instance().getBoolean("bool2", true) != false) {
      throw new RuntimeException();
    }
  }
}
