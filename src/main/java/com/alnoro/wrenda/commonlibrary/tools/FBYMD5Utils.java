/*
 * Computes message digests of strings, files and streams and renders them as lowercase hex. The
 * string methods hash the bytes from getBytes in the platform default charset. The file methods
 * open a FileInputStream and pass it to getStreamHash, which feeds 4 KB blocks to a MessageDigest
 * and closes the stream. Each public method prints the exception and returns null instead of
 * throwing when the algorithm is unknown or reading fails.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FBYMD5Utils {
    /**
     * Maps a 4-bit value 0 to 15 to its lowercase hex digit.
     */
    static final char[] hexChar = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
            'd', 'e', 'f' };

    /**
     * 获取字符串的 32位 hash（MD5）值
     * @param string : 字符串
     */
    public static String getStringHash(String string) {
        String hashResult = null;
        try {
            // getBytes uses the default charset, so non-ASCII text can hash differently where that
            // charset differs.
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
            hashResult = toHexString(hash);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashResult;
    }

    /**
     * 获取字符串的 Hash 值
     * @param string
     * @param algorithm : 算法
     */
    public static String getStringHash(String string, String algorithm) {
        String hashResult = null;
        try {
            // The algorithm name goes straight to MessageDigest.getInstance, for example
            // "SHA-256"; an unknown name leads to a null result.
            byte[] hash = MessageDigest.getInstance(algorithm).digest(string.getBytes());
            hashResult = toHexString(hash);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashResult;
    }

    /**
     * 获取本地文件的 32位 hash（MD5）值
     * @param fileName
     */
    public static String getFileHash(String fileName) {
        String result = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fileName);
            // getStreamHash already closes the stream through its buffered wrapper; the close in
            // finally runs as well.
            result = getStreamHash(fis, "MD5");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * MD5 shortcut; the stream is read to its end and closed.
     */
    public static String getStreamHash(InputStream inStream) {
        return getStreamHash(inStream, "MD5");
    }

    public static String getFileHash(String fileName, String algorithm) {
        String result = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fileName);
            result = getStreamHash(fis, algorithm);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public static String getStreamHash(InputStream inStream, String algorithm) {
        String result = null;
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(inStream);
            int len;
            byte[] buffer = new byte[4 * 1024];
            MessageDigest md = MessageDigest.getInstance(algorithm);
            // read returns -1 at end of stream, which ends the loop.
            while ((len = bis.read(buffer)) > 0) {
                md.update(buffer, 0, len);
            }

            result = toHexString(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    private static String toHexString(byte[] b) {
        // Each byte becomes two hex characters, high nibble first. For byte 0xA5 (-91), (0xA5 &
        // 240) >>> 4 = 10 gives 'a' and 0xA5 & 15 = 5 gives '5', so "a5". The masks keep negative
        // bytes from sign-extending into an out-of-range index.
        StringBuilder stringBuilder = new StringBuilder(2 * b.length);
        for (int i = 0; i < b.length; i++) {
            char highNibble = hexChar[(b[i] & 240) >>> 4];
            stringBuilder.append(highNibble);
            stringBuilder.append(hexChar[b[i] & 15]);
        }

        return stringBuilder.toString();
    }
}
