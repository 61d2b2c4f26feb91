/*
 * Keeps a secret per preferences store: on first use it makes random bytes, encrypts them with the
 * public half of an RSA key pair held in the Android keystore, and stores them as Base64 text in
 * shared preferences. Later calls decrypt that text with the private key.
 * getPersistentSecretElement runs three steps in order: make sure the key pair exists, make sure
 * the stored secret exists, then read it back. Every store uses the same keystore alias, so all
 * secrets depend on one key pair.
 */
package com.alnoro.wrenda.commonlibrary.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

public class KeyGenerator {
	private static final String KEYSTORE_PROVIDER_ANDROID_KEYSTORE = "AndroidKeyStore";
	private static final String KEY_ALIAS = "FP_SEC_KEY";
	private static final String RSA_MODE = "RSA/ECB/PKCS1Padding";
	
	/**
	 * 
	 * @return A secret built from random bytes created on first use; it is kept in shared preferences,
	 *     		encrypted with an RSA key from the Android keystore.
	 */
	public static String getPersistentSecretElement(Context context, String storeName, String storeKey, int length) throws Exception {
		// The key pair must exist before createSecretInSP encrypts with it and before
		// getSecretFromSP decrypts with it, since both look the entry up by alias.
		createRSAKeys(context);
		createSecretInSP(context, storeName, storeKey, length);
		String secretElement = getSecretFromSP(context, storeName, storeKey);
		return secretElement;
	}
	
	private static void createRSAKeys(Context context)
			throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, KeyStoreException, CertificateException, IOException {
		KeyStore keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE); //load android keystore
		// The Android keystore must be loaded before it can be queried; it takes no stream, so
		// null is passed.
		keyStore.load(null);

		// The pair is made only once, so later runs reuse it and can still decrypt secrets stored
		// earlier.
		if (!keyStore.containsAlias(KEY_ALIAS)) {
			Calendar start = Calendar.getInstance();
			Calendar end = Calendar.getInstance();
			// The self-signed certificate is valid from now until 100 years later.
			end.add(Calendar.YEAR, 100);

			KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
					.setAlias(KEY_ALIAS)
					.setSubject(new X500Principal("CN=" + KEY_ALIAS))
					.setSerialNumber(BigInteger.TEN)
					.setStartDate(start.getTime())
					.setEndDate(end.getTime())
					.build();

			KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance("RSA", KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
			kpGenerator.initialize(spec);
			kpGenerator.generateKeyPair();
		}
	}

	private static void createSecretInSP(Context context, String storeName, String storeKey, int length) throws Exception {
		SharedPreferences sharedPreferences = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
		String secret = sharedPreferences.getString(storeKey, null);

		// An existing secret is kept as it is, so length only matters when the secret is first
		// created. For example, length 8 gives 8 random bytes, which PKCS1 padding turns into one
		// ciphertext block as long as the RSA modulus.
		if (secret == null) {
			byte[] randomBytes = new byte[length];
			SecureRandom random = new SecureRandom();
			random.nextBytes(randomBytes);

            byte[] encryptedBytes = rsaEncrypt(randomBytes);

            String encryptedString = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);

			SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString(storeKey, encryptedString);
            // commit writes synchronously, so the read in getSecretFromSP right after this finds
            // the value.
            edit.commit();
		}
	}

	@SuppressWarnings("ConstantConditions")
	private static String getSecretFromSP(Context context, String storeName, String storeKey) throws Exception {
		SharedPreferences sharedPreferences = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
		String secret = sharedPreferences.getString(storeKey, null);
		// A missing entry throws NullPointerException here instead of failing inside Base64
		// decoding.
		Objects.requireNonNull(secret);

		byte[] encryptedBytes = Base64.decode(secret, Base64.DEFAULT);
		byte[] decryptedBytes = rsaDecrypt(encryptedBytes);

		// The decrypted bytes are turned into text with the platform default charset.
		return new String(decryptedBytes);
	}
	


    private static byte[] rsaEncrypt(byte[] secret) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE);

		keyStore.load(null);
		KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry(KEY_ALIAS, null);

		// Encrypt the text
		Cipher inputCipher = Cipher.getInstance(RSA_MODE);

		// Encrypts with the certificate's public key, so only the private key held in the keystore
		// can reverse it.
		inputCipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, inputCipher);
		cipherOutputStream.write(secret);
		// Closing the stream finalizes the cipher and writes the padded block; without this the
		// output stays empty.
		cipherOutputStream.close();
		byte[] vals = outputStream.toByteArray();        
		return vals;
    }
    
    private static byte[] rsaDecrypt(byte[] encrypted) throws Exception {
		KeyStore keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE);

		keyStore.load(null);
		KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry(KEY_ALIAS, null);

        Cipher output = Cipher.getInstance(RSA_MODE);
        output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
        CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(encrypted), output);
        ArrayList<Byte> values = new ArrayList<>();
        int nextByte;
        // Reads the decrypted bytes one at a time until the end; padding has already been removed.
        while ((nextByte = cipherInputStream.read()) != -1) {
            values.add((byte)nextByte);
        }

        byte[] bytes = new byte[values.size()];
        for(int i = 0; i < bytes.length; i++) {
            bytes[i] = values.get(i);
        }
        return bytes;
    }
}
