package com.alnoro.wrenda.commonlibrary.database;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;

import java.util.HashMap;
import java.util.Set;

/**
 * Chooses one backend per instance, either the Jetpack EncryptedSharedPreferences or
 * MoreSecurePreferences, and routes every call to it. Each backend writes to its own file, so
 * values stored through one are not visible through the other.
 */
public class SecurePreferences {
    /**
     * These static caches, keyed by file name, let every instance for the same name share one
     * backing object for the life of the process.
     */
    private static final HashMap<String, MoreSecurePreferences> allMoreSecurePreferences = new HashMap<>();
    private static final HashMap<String, SharedPreferences> allSecurePreferences = new HashMap<>();
    private MoreSecurePreferences moreSecurePreferences = null;
    private SharedPreferences encryptedSharedPreferences = null;
    private final boolean applyGoogleEncryptedSharedPref;

    public SecurePreferences(Context context, String sharedPreferencesName) {
        // The flag is read once here. If it changes later, existing instances keep their backend
        // while new ones switch, and they read different files ("enc_" versus "more_secure_"
        // prefix).
        applyGoogleEncryptedSharedPref = AppInfo.isApplyGoogleEncryptedSharedPref();
        if (applyGoogleEncryptedSharedPref) {
            String uniqueFileName = "enc_" + sharedPreferencesName;
            if (allSecurePreferences.containsKey(uniqueFileName)) {
                encryptedSharedPreferences = allSecurePreferences.get(uniqueFileName);
            } else {
                try {
                    // The main key lives in the Android keystore. The encrypted file cannot be
                    // read without it.
                    MasterKey mainKey = new MasterKey.Builder(context)
                            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                            .build();
                    encryptedSharedPreferences = EncryptedSharedPreferences
                            .create(
                                    context,
                                    uniqueFileName,
                                    mainKey,
                                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                            );
                    allSecurePreferences.put(uniqueFileName, encryptedSharedPreferences);
                } catch (Exception e) {
                    // The fallback is plain SharedPreferences under the unprefixed name, so values
                    // are stored unencrypted. It is not cached, so each new instance retries
                    // creating the encrypted file.
                    encryptedSharedPreferences = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
                }
            }
        } else {
            String uniqueFName = "more_secure_" + sharedPreferencesName;
            if (allMoreSecurePreferences.containsKey(uniqueFName)) {
                moreSecurePreferences = allMoreSecurePreferences.get(uniqueFName);
            } else {
                // encryptKeys is true, so key names are encrypted in this file too.
                moreSecurePreferences = new MoreSecurePreferences(context, uniqueFName, true);
                allMoreSecurePreferences.put(uniqueFName, moreSecurePreferences);
            }
        }
    }

    @Deprecated
    public SecurePreferences(Context context, String sharedPreferencesName, String secretKey, boolean loadInRunningThread, boolean encryptKeys) {
        // The extra arguments have no effect, and the instance behaves exactly like the
        // two-argument form.
        this(context, sharedPreferencesName);
    }

    /**
     * Inserts an encrypted value into the preferences.
     * 
     * @param key key
     * @param value value
     * @return this {@link SecurePreferences} instance
     */
    public SecurePreferences putString(final String key, final String value) {
        // A null value removes the entry in both backends.
        if (applyGoogleEncryptedSharedPref) {
            if (encryptedSharedPreferences != null) {
                encryptedSharedPreferences.edit().putString(key, value).commit();
            }
        } else {
            if (moreSecurePreferences != null) {
                // This backend stores every type as encrypted text. After putInt(key, 5),
                // getString(key, d) returns "5", while the Google branch keeps the stored type.
                moreSecurePreferences.putString(key, value);
            }
        }
        return this;
    }

    /**
     * Inserts an encrypted value into the preferences.
     *
     * @param key key
     * @param value value
     * @return this {@link SecurePreferences} instance
     */
    public SecurePreferences putInt(final String key, int value) {
        if (applyGoogleEncryptedSharedPref) {
            if (encryptedSharedPreferences != null) {
                encryptedSharedPreferences.edit().putInt(key, value).commit();
            }
        } else {
            if (moreSecurePreferences != null) {
                moreSecurePreferences.putInt(key, value);
            }
        }
        return this;
    }

    /**
     * Inserts an encrypted value into the preferences.
     *
     * @param key key
     * @param value value
     * @return this {@link SecurePreferences} instance
     */
    public SecurePreferences putLong(final String key, long value) {
        if (applyGoogleEncryptedSharedPref) {
            if (encryptedSharedPreferences != null) {
                encryptedSharedPreferences.edit().putLong(key, value).commit();
            }
        } else {
            if (moreSecurePreferences != null) {
                moreSecurePreferences.putLong(key, value);
            }
        }
        return this;
    }

    /**
     * Inserts an encrypted value into the preferences.
     *
     * @param key key
     * @param value value
     * @return this {@link SecurePreferences} instance
     */
    public SecurePreferences putFloat(final String key, float value) {
        if (applyGoogleEncryptedSharedPref) {
            if (encryptedSharedPreferences != null) {
                encryptedSharedPreferences.edit().putFloat(key, value).commit();
            }
        } else {
            if (moreSecurePreferences != null) {
                moreSecurePreferences.putFloat(key, value);
            }
        }
        return this;
    }

    /**
     * Inserts an encrypted value into the preferences.
     *
     * @param key key
     * @param value value
     * @return this {@link SecurePreferences} instance
     */
    public SecurePreferences putBoolean(final String key, boolean value) {
        if (applyGoogleEncryptedSharedPref) {
            if (encryptedSharedPreferences != null) {
                encryptedSharedPreferences.edit().putBoolean(key, value).commit();
            }
        } else {
            if (moreSecurePreferences != null) {
                moreSecurePreferences.putBoolean(key, value);
            }
        }
        return this;
    }

    public boolean contains(final String key) {
        if (applyGoogleEncryptedSharedPref) {
            if (encryptedSharedPreferences != null) {
                return encryptedSharedPreferences.contains(key);
            }
        } else {
            if (moreSecurePreferences != null) {
                return moreSecurePreferences.contains(key);
            }
        }
        // false is returned only when no backend object is present.
        return false;
    }

    /**
     * Removes a key value pair from the preferences.
     * 
     * @param key key
     * @return this {@link SecurePreferences} instance
     */
    public SecurePreferences remove(final String key) {
        if (applyGoogleEncryptedSharedPref) {
            if (encryptedSharedPreferences != null) {
                encryptedSharedPreferences.edit().remove(key).commit();
            }
        } else {
            if (moreSecurePreferences != null) {
                moreSecurePreferences.remove(key);
            }
        }
        return this;
    }

    /**
     * Gets a string from the preferences. If the value does not exist the
     * passed in default value will be returned.
     * 
     * @param key key
     * @param defaultValue default value returned if no mapping for key exists
     * @return a value from the preferences
     */
    public String getString(final String key, final String defaultValue) {
        if (applyGoogleEncryptedSharedPref) {
            if (encryptedSharedPreferences != null) {
                return encryptedSharedPreferences.getString(key, defaultValue);
            }
        } else {
            if (moreSecurePreferences != null) {
                return moreSecurePreferences.getString(key, defaultValue);
            }
        }
        // The default is reached only when no backend object is present.
        return defaultValue;
    }

    /**
     * Gets a Integer from the preferences. If the value does not exist the
     * passed in default value will be returned.
     *
     * @param key key
     * @param defaultValue default value returned if no mapping for key exists
     * @return a value from the preferences
     */
    public int getInt(final String key, int defaultValue) {
        if (applyGoogleEncryptedSharedPref) {
            if (encryptedSharedPreferences != null) {
                return encryptedSharedPreferences.getInt(key, defaultValue);
            }
        } else {
            if (moreSecurePreferences != null) {
                return moreSecurePreferences.getInt(key, defaultValue);
            }
        }
        return defaultValue;
    }

    /**
     * Gets a Long from the preferences. If the value does not exist the
     * passed in default value will be returned.
     *
     * @param key key
     * @param defaultValue default value returned if no mapping for key exists
     * @return a value from the preferences
     */
    public long getLong(final String key, long defaultValue) {
        if (applyGoogleEncryptedSharedPref) {
            if (encryptedSharedPreferences != null) {
                return encryptedSharedPreferences.getLong(key, defaultValue);
            }
        } else {
            if (moreSecurePreferences != null) {
                return moreSecurePreferences.getLong(key, defaultValue);
            }
        }
        return defaultValue;
    }

    /**
     * Gets a Float from the preferences. If the value does not exist the
     * passed in default value will be returned.
     *
     * @param key key
     * @param defaultValue default value returned if no mapping for key exists
     * @return a value from the preferences
     */
    public float getFloat(final String key, float defaultValue) {
        if (applyGoogleEncryptedSharedPref) {
            if (encryptedSharedPreferences != null) {
                return encryptedSharedPreferences.getFloat(key, defaultValue);
            }
        } else {
            if (moreSecurePreferences != null) {
                return moreSecurePreferences.getFloat(key, defaultValue);
            }
        }
        return defaultValue;
    }

    /**
     * Gets a boolean from the preferences. If the value does not exist the
     * passed in default value will be returned.
     *
     * @param key key
     * @param defaultValue default value returned if no mapping for key exists
     * @return a value from the preferences
     */
    public boolean getBoolean(final String key, boolean defaultValue) {
        if (applyGoogleEncryptedSharedPref) {
            if (encryptedSharedPreferences != null) {
                return encryptedSharedPreferences.getBoolean(key, defaultValue);
            }
        } else {
            if (moreSecurePreferences != null) {
                return moreSecurePreferences.getBoolean(key, defaultValue);
            }
        }
        return defaultValue;
    }

    /**
     * Gets a string set from the preferences. Without the Google encrypted
     * preferences the set is stored unencrypted.
     */
    public Set<String> getStringSet(final String key, Set<String> defaultValue) {
        if (applyGoogleEncryptedSharedPref) {
            if (encryptedSharedPreferences != null) {
                return encryptedSharedPreferences.getStringSet(key, defaultValue);
            }
        } else {
            if (moreSecurePreferences != null) {
                return moreSecurePreferences.getStringSet(key, defaultValue);
            }
        }
        return defaultValue;
    }

    /**
     * Stores a string set. Without the Google encrypted preferences
     * the set is stored unencrypted.
     * @param key key
     * @param values values
     */
    public void putStringSet(final String key, final Set<String> values) {
        if (applyGoogleEncryptedSharedPref) {
            if (encryptedSharedPreferences != null) {
                // Only this branch encrypts string sets. The other branch writes them in plain
                // text under the plain key.
                encryptedSharedPreferences.edit().putStringSet(key, values).commit();
            }
        } else {
            if (moreSecurePreferences != null) {
                moreSecurePreferences.putStringSet(key, values);
            }
        }
    }

    /**
     * Clear all preferences.
     * 
     * @return this {@link SecurePreferences} instance
     */
    public SecurePreferences clear() {
        if (applyGoogleEncryptedSharedPref) {
            if (encryptedSharedPreferences != null) {
                // This clears only this instance's file, and other names and backends are
                // untouched.
                encryptedSharedPreferences.edit().clear().commit();
            }
        } else {
            if (moreSecurePreferences != null) {
                moreSecurePreferences.clear();
            }
        }
        return this;
    }
}
