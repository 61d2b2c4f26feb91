/*
 * Wraps one SecurePreferences store named secure_ plus the given name, opened with the key
 * CommonUtils.getSecKey returns for the application context; each getter and setter passes
 * straight through to that store. The constructor reads AppInfo.getApplication(), so the
 * application must be registered there before an instance is created.
 */
package com.zalrolix.common;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.database.SecurePreferences;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;

import java.util.Set;

public class MDUpgradeSharedPreferences {

	private SecurePreferences m_secure_preference = null;

	public MDUpgradeSharedPreferences(final String pref_name) {
		this.m_secure_preference = new SecurePreferences(AppInfo.getApplication().getApplicationContext(),
				"secure_" + pref_name, CommonUtils.getSecKey(AppInfo.getApplication().getApplicationContext()), true,
				true);
	}

	public Set<String> getStringSet(String key, Set<String> defValues) {
		return m_secure_preference.getStringSet(key, defValues);
	}

	public void putStringSet(String key, Set<String> value) {
		m_secure_preference.putStringSet(key, value);
	}

	public int getInt(String key, int defValue) {
		return m_secure_preference.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		m_secure_preference.putInt(key, value);
	}

	/**
	 * Declared to return a boxed Long while the default is a primitive long.
	 */
	public Long getLong(String key, long defValue) {
		return m_secure_preference.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		m_secure_preference.putLong(key, value);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return m_secure_preference.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		m_secure_preference.putBoolean(key, value);
	}

	public String getString(String key, String defValue) {
		return m_secure_preference.getString(key, defValue);
	}

	public void putString(String key, String value) {
		m_secure_preference.putString(key, value);
	}

	public void putFloat(String key, float value) {
		m_secure_preference.putFloat(key, value);
	}

	public float getFloat(String key, float value) {
		return m_secure_preference.getFloat(key, value);
	}

	/**
	 * Calls remove only when the key is present, so an absent key is a no-op.
	 */
	public void remove(String key) {
		if (m_secure_preference.contains(key)) {
			m_secure_preference.remove(key);
		}
	}

	public void clear() {
		m_secure_preference.clear();
	}

	public boolean contains(String key) {
		return m_secure_preference.contains(key);
	}

}
