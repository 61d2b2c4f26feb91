/*
 * Offers text encryption and hashing helpers. encrypt and decrypt form a DES/CBC pair over Base64
 * text that uses a caller key and the shared static iv. AESDecrypt splits a Base64 payload into a
 * reserved prefix, an IV, an HMAC and ciphertext, checks an HMAC-SHA256 of the ciphertext and then
 * hands off to the private AES/CBC decrypt overload. generateHashWithHmac256 goes through hmac and
 * bytesToHex to give uppercase hex, while getSHA256 goes through byte2Hex to give lowercase hex.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoTools {
    /**
     * Public, static and not final, so any code can reassign it. The methods here take their keys
     * as parameters.
     */
    public static String key = "CHANGEME";

    /**
     * Shared by encrypt and decrypt so that both sides use the same IV. It has 8 entries, which
     * matches the DES block size that CBC mode needs.
     */
    private static byte[] iv = new byte[]{0x61, 0x62, 0x63, 0x64, 0x65, 0x01,
            0x02, 0x2a};

    public static String encrypt(String plainText, String keyStr) throws Exception {
        IvParameterSpec ivspec = new IvParameterSpec(iv);
        // The key bytes come from the platform default charset. A key length that DES cannot use
        // surfaces as an exception from cipher.init, which propagates to the caller.
        SecretKeySpec newKey = new SecretKeySpec(keyStr.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, newKey, ivspec);
        byte[] results = cipher.doFinal(plainText.getBytes());
        // Base64.DEFAULT wraps long output with line breaks, and decrypt decodes with the same
        // flag, so the two stay compatible.
        return Base64.encodeToString(results,
                Base64.DEFAULT);

    }

    public static String decrypt(String cipherText, String keyStr) throws Exception {
        byte[] enResult = Base64.decode(cipherText,
                Base64.DEFAULT);
        IvParameterSpec ivspec = new IvParameterSpec(iv);
        SecretKeySpec mKey = new SecretKeySpec(keyStr.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, mKey, ivspec);
        byte[] decryptedText = cipher.doFinal(enResult);
        // Decodes with the default charset, matching plainText.getBytes() in encrypt when both run
        // on the same platform.
        return new String(decryptedText);
    }

    /**
     * 使用秘钥解密
     *
     * @param encBase64Str
     * @param key
     * @return
     * @throws IndexOutOfBoundsException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     */
    public static String AESDecrypt(String encBase64Str, String key)
            throws IndexOutOfBoundsException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException,
            InvalidAlgorithmParameterException, NoSuchPaddingException,
            NoSuchAlgorithmException {

        byte[] cipherTextWithMACBytes = Base64.decode(encBase64Str,
                Base64.NO_PADDING);

        byte[] reserveBytes = new byte[2];// reserve 2 bytes
        byte[] ivBytes = new byte[16];
        byte[] macBytes = new byte[32];
        // The header is 2 + 16 + 32 = 50 bytes, and everything after it is ciphertext. For
        // example, a 98-byte decoded payload leaves 48 bytes, which is three AES blocks. A payload
        // shorter than 50 bytes gives a negative length here and throws
        // NegativeArraySizeException.
        byte[] cipherTextBytes = new byte[cipherTextWithMACBytes.length
                - reserveBytes.length - ivBytes.length - macBytes.length];

        System.arraycopy(cipherTextWithMACBytes, 0, reserveBytes, 0,
                reserveBytes.length);
        // The IV sits at offsets 2 to 17, the MAC at 18 to 49, and the ciphertext starts at 50.
        System.arraycopy(cipherTextWithMACBytes, reserveBytes.length, ivBytes,
                0, ivBytes.length);
        System.arraycopy(cipherTextWithMACBytes, reserveBytes.length
                + ivBytes.length, macBytes, 0, macBytes.length);

        System.arraycopy(cipherTextWithMACBytes, reserveBytes.length
                        + ivBytes.length + macBytes.length, cipherTextBytes, 0,
                cipherTextBytes.length);

        try {
            // verify HMAC
            byte[] keyValue = key.getBytes();
            Mac hmacsha2 = Mac.getInstance("HmacSHA256");
            SecretKeySpec hmacsha256KeySpec = new SecretKeySpec(keyValue,
                    "HmacSHA256");
            // The HMAC is keyed with the same key bytes that later serve as the AES key.
            hmacsha2.init(hmacsha256KeySpec);

            // verify HMAC
            byte[] calculatedMacBytes = hmacsha2.doFinal(cipherTextBytes);
            // The MAC covers only the ciphertext, not the reserved bytes or the IV. On a mismatch
            // the method returns null before any decryption.
            if (!MessageDigest.isEqual(calculatedMacBytes, macBytes)) {
                return null;
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Decrypts with the IV taken from the payload, not with the class's static iv.
        return decrypt(cipherTextBytes, key, ivBytes);
    }


    /**
     * 使用秘钥和向量解密
     *
     * @param cipherText
     * @param key
     * @param iv
     * @return
     * @throws NoSuchPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchAlgorithmException
     */
    private static String decrypt(byte[] cipherText, String key, byte[] iv)
            throws NoSuchPaddingException, InvalidAlgorithmParameterException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException,
            NoSuchAlgorithmException {
        byte[] keyBytes = key.getBytes();
        String s;
        // The key's byte length must be a multiple of 16. A 16- or 32-byte key passes, and a
        // 20-byte key returns null. A 48-byte key passes this check but is then rejected by
        // cipher.init.
        if (keyBytes.length % 16 != 0) {
            return null;
        }
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        // A wrong key or corrupted ciphertext usually shows up here as a BadPaddingException.
        byte[] decrypted = cipher.doFinal(cipherText);
        s = new String(decrypted);
        return s;

    }


    // 编码
    public static String generateHashWithHmac256(String message, String key) {
        try {
            final String hashingAlgorithm = "HmacSHA256";
            // Both strings are turned into bytes with the default charset. A null argument, or an
            // empty key that SecretKeySpec rejects, throws inside the try block and ends in the
            // empty-string return.
            byte[] bytes = hmac(hashingAlgorithm, key.getBytes(), message.getBytes());

            String encrypt_str = bytesToHex(bytes);

            Log.i("encrypt_str", "message digest: " + encrypt_str);
            return encrypt_str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callers should treat the empty string as failure, since a successful digest is never
        // empty.
        return "";
    }

    private static byte[] hmac(String algorithm, byte[] key, byte[] message) throws NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(key, algorithm));
        return mac.doFinal(message);
    }

    private static String bytesToHex(byte[] bytes) {
        final char[] hexArray = "0123456789ABCDEF".toCharArray();

        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            // Each byte becomes two uppercase hex digits, high nibble first. For example, -1 masks
            // to 255 and gives "FF", and 10 gives "0A".
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }


    /**
     * 讲字符串转化为SHA256计算SHAA256
     * @param str
     * @return
     */
    public static String getSHA256(String str){
        MessageDigest messageDigest;
        String encodestr = "";
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            // Uses UTF-8 explicitly, unlike the other methods here, so the digest does not depend
            // on the platform charset.
            messageDigest.update(str.getBytes(StandardCharsets.UTF_8));
            encodestr = byte2Hex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Returns the empty string only if SHA-256 is unavailable.
        return encodestr;
    }

    /**
     * 将byte转为16进制
     * @param bytes
     * @return
     */
    private static String byte2Hex(byte[] bytes){
        StringBuilder stringBuilder = new StringBuilder();
        try{
            String temp = null;
            for (byte aByte : bytes) {
                temp = Integer.toHexString(aByte & 0xFF);
                // Integer.toHexString gives lowercase digits with no leading zero, so 5 becomes
                // "5" and is padded here to "05". Without the padding, the output length would
                // vary.
                if (temp.length() == 1) {
                    //1得到一位的进行补0操作
                    stringBuilder.append("0");
                }
                stringBuilder.append(temp);
            }
            return stringBuilder.toString();
        }catch(Exception e){
            e.printStackTrace();
        }
        // Reached only if the loop throws, in which case the partial output is discarded.
        return "";
    }

}
