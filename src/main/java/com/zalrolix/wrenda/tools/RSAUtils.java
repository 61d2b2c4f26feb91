package com.zalrolix.wrenda.tools;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import com.google.api.client.util.Base64;

/**
 * RSA with a public key read from a PEM stream (X.509 SubjectPublicKeyInfo, "-----" lines
 * skipped).
 */
public class RSAUtils {
    private static final String RSA = "RSA";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * Encrypts data with publicKey; data must fit one RSA block.
     */
    public static byte[] encryptData(byte[] data, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }

    /**
     * Reads the PEM text, decodes its Base64 body and builds the key. A stream without a key body
     * throws.
     */
    public static PublicKey loadPublicKey(InputStream in) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.startsWith("-")) {
                continue;
            }
            sb.append(line.trim());
        }
        if (sb.length() == 0) {
            throw new IllegalArgumentException("no public key in stream");
        }
        byte[] encoded = Base64.decodeBase64(sb.toString());
        return KeyFactory.getInstance(RSA).generatePublic(new X509EncodedKeySpec(encoded));
    }
}
