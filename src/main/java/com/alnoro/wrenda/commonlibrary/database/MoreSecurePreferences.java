package com.alnoro.wrenda.commonlibrary.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wrapper for {@link SharedPreferences}.
 * It keeps data encrypted by AES algorithm with a PersistentSecretElement
 * generated at the first invoke. String sets written with
 * {@link MoreSecurePreferences#putStringSet(String, java.util.Set)}
 * are stored without encryption.
 */

public class MoreSecurePreferences {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding"; // TRANSFORMATION to use in crypto
    private static final String KEY_TRANSFORMATION = "AES/ECB/PKCS5Padding"; // deterministic transformation for keys
    private static final String SECRET_KEY_HASH_TRANSFORMATION = "SHA-256";

    private static final String CHARSET = "UTF-8";

    private static final String KEYSET_SP_NAME = "__jallator_security_keyset__"; // preferences file holding the secrets
    private static final String KEYSET_ALIAS = "__jallator_security_crypto_encrypted_prefs_keyset__"; // seed of the AES key
    private static final String IV_ALIAS = "__jallator_security_crypto_encrypted_prefs_iv__"; // Initialization vector for 'writer' and 'reader'

    private final SharedPreferences preferences;
    private final boolean encryptKeys;
    private Cipher writer;
    private Cipher reader;
    private Cipher keyWriter;
    private boolean hasEncryptModule = false;

    private HashMap<String, String> keyMap = new HashMap<String, String>();

    public MoreSecurePreferences(Context context, String sharedPreferencesName, boolean encryptKeys) {
        this.preferences = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        this.encryptKeys = encryptKeys;
        // Any failure in this block leaves hasEncryptModule false. In the general Exception branch
        // it simply keeps its initial value. The object still works, but it stores keys and values
        // as plain text.
        try {
            writer = Cipher.getInstance(TRANSFORMATION);
            reader = Cipher.getInstance(TRANSFORMATION);
            keyWriter = Cipher.getInstance(KEY_TRANSFORMATION);
    
            // 8 random bytes seed the AES key. createKeyBytes hashes them with SHA-256, so the key
            // is always 32 bytes (AES-256), whatever the seed length.
            String keyset = KeyGenerator.getPersistentSecretElement(context, KEYSET_SP_NAME, KEYSET_ALIAS, 8);
            // The IV seed is twice the block size: 32 random bytes for AES's 16-byte block. getIv
            // keeps only the first 16 bytes of the seed string's encoding.
            String iv = KeyGenerator.getPersistentSecretElement(context, KEYSET_SP_NAME, IV_ALIAS, writer.getBlockSize() * 2);
            this.initCiphers(keyset, iv);
            // This is set only after all three ciphers are initialised. While it is false, encrypt
            // and decrypt return their input unchanged.
            hasEncryptModule = true;
        } catch (GeneralSecurityException e) { // shouldn't happen
            hasEncryptModule = false;
        } catch (UnsupportedEncodingException e) { // shouldn't happen
            hasEncryptModule = false;
        } catch (Exception ee) {
            // some other exceptions such as java.lang.IllegalArgumentException: Keys must be provided if secure screen lock is enabled
            ee.printStackTrace();
        }
    }

    private void initCiphers(String sKeySeed, String sIVSeed) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException, InvalidAlgorithmParameterException {
        IvParameterSpec ivParameterSpec = getIv(sIVSeed);
        SecretKeySpec secretKey = getSecretKey(sKeySeed);

        writer.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
        // reader must use the same key and IV as writer, or stored values fail to decrypt. Both
        // come from the persisted seeds, so they stay the same across restarts.
        reader.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
        // ECB takes no IV, so a given key name always encrypts to the same stored name. contains,
        // remove and the getters depend on that to find entries.
        keyWriter.init(Cipher.ENCRYPT_MODE, secretKey);
    }

    private IvParameterSpec getIv(String sIVSeed) {
        byte[] iv = new byte[writer.getBlockSize()];
        // This uses the platform default charset. It throws ArrayIndexOutOfBoundsException if the
        // seed encodes to fewer bytes than one block.
        System.arraycopy(sIVSeed.getBytes(), 0, iv, 0, writer.getBlockSize());
        return new IvParameterSpec(iv);
    }

    private SecretKeySpec getSecretKey(String sKeySeed) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] keyBytes = createKeyBytes(sKeySeed);
        return new SecretKeySpec(keyBytes, TRANSFORMATION);
    }

    private byte[] createKeyBytes(String sKeySeed) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(SECRET_KEY_HASH_TRANSFORMATION);
        md.reset();
        byte[] keyBytes = md.digest(sKeySeed.getBytes(CHARSET));
        return keyBytes;
    }

    /**
     * Inserts an encrypted value into the preferences.
     * 
     * @param key key
     * @param value value
     * @return this {@link MoreSecurePreferences} instance
     */
    public MoreSecurePreferences putString(final String key, final String value) {
        if (value == null) {
            // A null value removes the entry instead of storing it.
            preferences.edit().remove(getEncryptKey(key)).commit();
        } else {
            putValue(getEncryptKey(key), value);
        }
        return this;
    }

    /**
     * Inserts an encrypted value into the preferences.
     * 
     * @param key key
     * @param value value
     * @return this {@link MoreSecurePreferences} instance
     */
    public MoreSecurePreferences putInt(final String key, int value) {
        return putString(key, Integer.toString(value));
    }

    /**
     * Inserts an encrypted value into the preferences.
     * 
     * @param key key
     * @param value value
     * @return this {@link MoreSecurePreferences} instance
     */
    public MoreSecurePreferences putLong(final String key, long value) {
        return putString(key, Long.toString(value));
    }

    /**
     * Inserts an encrypted value into the preferences.
     * 
     * @param key key
     * @param value value
     * @return this {@link MoreSecurePreferences} instance
     */
    public MoreSecurePreferences putFloat(final String key, float value) {
        return putString(key, Float.toString(value));
    }

    /**
     * Inserts an encrypted value into the preferences.
     * 
     * @param key key
     * @param value value
     * @return this {@link MoreSecurePreferences} instance
     */
    public MoreSecurePreferences putBoolean(final String key, boolean value) {
        return putString(key, Boolean.toString(value));
    }

    public boolean contains(final String key) {
        return preferences.contains(getEncryptKey(key));
    }

    /**
     * Removes a key value pair from the preferences.
     * 
     * @param key key
     * @return this {@link MoreSecurePreferences} instance
     */
    public MoreSecurePreferences remove(final String key) {
        preferences.edit().remove(getEncryptKey(key)).commit();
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
        final String encryptedValue = preferences.getString(getEncryptKey(key), null);
        String value = null;
        // Only null counts as missing here. The numeric and boolean getters also treat an empty
        // stored string as missing.
        if (encryptedValue == null) {
            return defaultValue;
        }
        try {
            value = decrypt(encryptedValue);
        } catch (Throwable e) {
            e.printStackTrace();
            value = defaultValue;
        }
        return value;
    }

    /**
     * Gets an Integer from the preferences. If the value does not exist the
     * passed in default value will be returned.
     * 
     * @param key key
     * @param defaultValue default value returned if no mapping for key exists
     * @return a value from the preferences
     */
    public int getInt(final String key, int defaultValue) {
        final String encryptedValue = preferences.getString(getEncryptKey(key), null);
        int value = -1;
        if (TextUtils.isEmpty(encryptedValue)) {
            return defaultValue;
        }
        try {
            // A value that decrypts but is not an integer also yields defaultValue.
            value = Integer.parseInt(decrypt(encryptedValue));
        } catch (Throwable e) {
            e.printStackTrace();
            value = defaultValue;
        }
        return value;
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
        final String encryptedValue = preferences.getString(getEncryptKey(key), null);
        long value = -1;
        if (TextUtils.isEmpty(encryptedValue)) {
            return defaultValue;
        }
        try {
            value = Long.parseLong(decrypt(encryptedValue));
        } catch (Throwable e) {
            e.printStackTrace();
            value = defaultValue;
        }
        return value;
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
        final String encryptedValue = preferences.getString(getEncryptKey(key), null);
        float value = -1;
        if (TextUtils.isEmpty(encryptedValue)) {
            return defaultValue;
        }
        try {
            value = Float.parseFloat(decrypt(encryptedValue));
        } catch (Throwable e) {
            e.printStackTrace();
            value = defaultValue;
        }
        return value;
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
        final String encryptedValue = preferences.getString(getEncryptKey(key), null);
        boolean value = false;
        if (TextUtils.isEmpty(encryptedValue)) {
            return defaultValue;
        }
        try {
            // parseBoolean never throws. Any text other than "true" (ignoring case) reads as
            // false, not as defaultValue.
            value = Boolean.parseBoolean(decrypt(encryptedValue));
        } catch (Throwable e) {
            e.printStackTrace();
            value = defaultValue;
        }
        return value;
    }

    /**
    * This is workaround, I don't encrypt string set now
    * I always put string set into a sharePref without encryption
    */
    public Set<String> getStringSet(final String key, Set<String> defaultValue) {
        // Sets use the plain key without getEncryptKey, so they sit beside the encrypted entries
        // in the same file.
        Set<String> result = preferences.getStringSet(key, defaultValue);
        return result;
    }
    /**
     * Stores the whole set under the plain key, without encryption.
     * @param key key
     * @param pairs values
     */
    public void putStringSet(final String key, final Set<String> pairs) {
        SharedPreferences.Editor edit = preferences.edit();
        // When the key exists, the old set is removed and committed before the new one is written.
        if (preferences.contains(key)) {
            edit.remove(key);
            edit.commit();
        }
        edit.putStringSet(key, pairs);
        edit.commit();
    }

    /**
     * Clear all preferences.
     * 
     * @return this {@link MoreSecurePreferences} instance
     */
    public MoreSecurePreferences clear() {
        // This clears only this preferences file. The seeds in KEYSET_SP_NAME remain, so the same
        // AES key is used afterwards.
        preferences.edit().clear().commit();
        return this;
    }

    // Caches the stored form of each key
    private String getEncryptKey(String key) {
        String tempKey;
        // The cache maps each plain key to its stored form, so every name is encrypted only once
        // per instance.
        if (keyMap != null && keyMap.containsKey(key)) {
            tempKey = keyMap.get(key);
        } else {
            tempKey = toKey(key);
            keyMap.put(key, tempKey);
        }
        return tempKey;
    }

    private String toKey(String key) {
        if (encryptKeys && hasEncryptModule) {
            try {
                // If encryption fails, the plain name is returned and cached, so that key keeps
                // its plain name for this instance.
                return encrypt(key, keyWriter);
            } catch (Throwable e) {
                e.printStackTrace();
                return key;
            }
        }
        return key;
    }

    private void putValue(final String key, final String value) {
        try {
            final String secureValueEncoded = encrypt(value, writer);
            preferences.edit().putString(key, secureValueEncoded).commit();
        } catch (Throwable e) {
            // A failed write is only printed, and the previous value stays in place.
            e.printStackTrace();
        }
    }

    //base 64
    protected synchronized String encrypt(final String value, final Cipher writer) throws MoreSecurePreferences.SecurePreferencesException {
        // Without ciphers the value is returned as given, not Base64-encoded, and decrypt mirrors
        // this.
        if (!hasEncryptModule) {
            return value;
        }
        // Cipher objects keep state between calls. The method lock keeps two threads off the
        // shared ciphers, and doFinal returns each cipher to its initialised key and IV.
        byte[] secureValue;
        try {
            secureValue = convert(writer, value.getBytes(CHARSET));
        } catch (UnsupportedEncodingException e) {
            throw new MoreSecurePreferences.SecurePreferencesException(e);
        }
        // NO_WRAP yields a single line. decrypt decodes with the same flag, and stored key names
        // stay free of newlines.
        String secureValueEncoded = Base64.encodeToString(secureValue, Base64.NO_WRAP);
        return secureValueEncoded;
    }

    protected synchronized String decrypt(final String securedEncodedValue) {
        if (!hasEncryptModule) {
            return securedEncodedValue;
        }
        // Base64 text is pure ASCII, so decoding its US_ASCII bytes gives back the cipher output
        // exactly.
        final byte[] securedValue = Base64.decode(securedEncodedValue.getBytes(StandardCharsets.US_ASCII),
        Base64.NO_WRAP);
        final byte[] value = convert(reader, securedValue);
        try {
            return new String(value, CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new MoreSecurePreferences.SecurePreferencesException(e);
        }
    }

    private static byte[] convert(final Cipher cipher, byte[] bs) throws MoreSecurePreferences.SecurePreferencesException {
        try {
            return cipher.doFinal(bs);
        } catch (final Exception e) {
            throw new MoreSecurePreferences.SecurePreferencesException(e);
        }
    }

    /**
     * This exception is unchecked. The public getters catch it and return their defaults instead.
     */
    public static class SecurePreferencesException extends RuntimeException {
        public SecurePreferencesException(final Throwable e) {
            super(e);
        }
    }
}
