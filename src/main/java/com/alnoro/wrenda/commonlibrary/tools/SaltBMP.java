package com.alnoro.wrenda.commonlibrary.tools;

import java.io.InputStream;

/**
 * Salt comes from the attachment of a map,
 * and the format of the attachment is set as BMP.
 * The first byte of the data code after the BMP header is the length of the salt,
 * and it is followed by two blocks of that length which are XORed together to obtain the salt
 */
public class SaltBMP {

    /**
     * 14-byte BMP file header plus the 40-byte info header; salt data starts right after.
     */
    private static final int kBMP_HEADER_OFFSET = 54;

    private SaltBMP() {

    }

    private static class SingletonLoader {
        private static final SaltBMP INSTANCE = new SaltBMP();
    }

    public static SaltBMP getInstance() {
        return SingletonLoader.INSTANCE;
    }

    /**
     * Reads the whole stream in one read sized by available(), returns null on any exception, and
     * always closes the stream. Example: a length byte of 3 at offset 54 gives salt[i] =
     * byte[55+i] ^ byte[58+i] for i = 0..2.
     */
    public String getSaltFromBMP(InputStream inputStream) {
        String salt = null;
        try {
            int size = inputStream.available();
            byte[] bmpBytes = new byte[size];
            inputStream.read(bmpBytes);

            if (size < 54) {
                return null;
            }
            byte saltLength = bmpBytes[kBMP_HEADER_OFFSET];
            byte[] saltBytes = new byte[saltLength];
            for (int i = 0; i < saltLength; i++) {
                saltBytes[i] = (byte) (bmpBytes[kBMP_HEADER_OFFSET + i + 1] ^ bmpBytes[kBMP_HEADER_OFFSET + i + 1 + saltLength]);
            }
            salt = new String(saltBytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
            }
        }
        return salt;
    }
}
