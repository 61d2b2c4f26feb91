/*
 * Case conversion for display text, and lenient number parsing that yields zero instead of
 * throwing.
 */
package com.alnoro.wrenda.commonlibrary.tools.lang;

import android.text.TextUtils;

public class StringUtil {

    /**
     * Capitalises each space-separated word and lowercases the rest, so "hELLO wORLD" becomes
     * "Hello World"; null gives null and an empty string stays empty.
     */
    public static String titleCaseConversion(String src_str) {
        if (src_str == null) return null;
        String ret_str = null;

        try {
            if (!"".equals(src_str)) {
                if (src_str.length() == 1) {
                    ret_str = src_str.toUpperCase();
                } else {
                    // Splitting on single spaces leaves empty words for repeated spaces; each
                    // still gets a trailing space, so inner runs of spaces survive and only the
                    // ends are trimmed.
                    String[] str_array = src_str.split(" ");
                    StringBuilder builder = new StringBuilder();
                    for (String word : str_array) {
                        if (word.length() > 1) {
                            builder.append(word.substring(0, 1).toUpperCase()).append(word.substring(1).toLowerCase());
                        } else {
                            builder.append(word.toUpperCase());
                        }
                        builder.append(" ");

                    }
                    ret_str = builder.toString().trim();
                }


            } else {
                ret_str = "";
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret_str;
    }

    /**
     * Lowercases everything, then uppercases the first character, so "hELLO World" becomes "Hello
     * world"; null and empty input come back unchanged.
     */
    public static String sentenceCasingConversion(String src_str) {
        String ret_str = src_str;

        try {
            if (TextUtils.isEmpty(src_str)) {
                ret_str = src_str;
            } else {
                if (src_str.length() == 1) {
                    ret_str = src_str.toUpperCase();
                } else {
                    StringBuilder builder = new StringBuilder(src_str.toLowerCase());
                    builder.setCharAt(0, Character.toUpperCase(src_str.charAt(0)));
                    // Trimming happens after the capital is set, so a leading space is stripped
                    // and the letter after it stays lowercase.
                    ret_str = builder.toString().trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret_str;
    }

    /**
     * Trims, then parses; null, empty, malformed or out-of-range text gives 0, so a real zero
     * cannot be told apart from a failure.
     */
    public static int stringToInt(String value) {
        int iValue = 0;

        if (!TextUtils.isEmpty(value)) {
            try {
                iValue = Integer.parseInt(value.trim());
            } catch (Exception e) {
            }
        }

        return iValue;
    }


    /**
     * Same rules as stringToInt, but for the short range: "40000" overflows and gives 0.
     */
    public static short stringToShort(String value) {
        short sValue = 0;

        if (!TextUtils.isEmpty(value)) {
            try {
                sValue = Short.parseShort(value.trim());
            } catch (Exception e) {
            }
        }

        return sValue;
    }

    /**
     * Returns 0 for null, empty or unparseable text; Float.parseFloat also accepts forms such as
     * "1e3" or "NaN".
     */
    public static float stringToFloat(String value) {
        float fValue = 0f;

        if (!TextUtils.isEmpty(value)) {
            try {
                fValue = Float.parseFloat(value.trim());
            } catch (Exception e) {
            }
        }

        return fValue;
    }

    public static double stringToDouble(String value) {
        double dValue = 0d;

        if (!TextUtils.isEmpty(value)) {
            try {
                dValue = Double.parseDouble(value.trim());
            } catch (Exception e) {
            }
        }

        return dValue;
    }

    public static long stringToLong(String value) {
        long lValue = 0L;

        if (!TextUtils.isEmpty(value)) {
            try {
                lValue = Long.parseLong(value.trim());
            } catch (Exception e) {
            }
        }

        return lValue;
    }
}
