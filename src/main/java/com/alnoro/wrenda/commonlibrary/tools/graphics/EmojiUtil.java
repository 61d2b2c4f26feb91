package com.alnoro.wrenda.commonlibrary.tools.graphics;

import android.app.Application;

import androidx.emoji2.text.EmojiCompat;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Finds and removes emoji and other characters that the fonts and the order system can't take.
 */
public class EmojiUtil {
    private static final int ZERO_WIDTH_JOINER = 0x200D;
    private static final int KEYCAP = 0x20E3;

    /**
     * Loads the emoji font support of the system, when the device has it.
     */
    public static void init(Application application) {
        try {
            EmojiCompat.init(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Emoji that Unicode 6 and later put outside the older symbol blocks. */
    private static boolean isNewEmojiCodePoint(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)   // mahjong .. symbols and pictographs ext-A
                || (codePoint >= 0x1F1E6 && codePoint <= 0x1F1FF); // regional indicators (flags)
    }

    /** Emoji in the older symbol blocks (dingbats, misc symbols, arrows ...). */
    private static boolean isOldEmojiCodePoint(int codePoint) {
        return (codePoint >= 0x2190 && codePoint <= 0x21FF)
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)
                || (codePoint >= 0x25A0 && codePoint <= 0x27BF)
                || (codePoint >= 0x2900 && codePoint <= 0x297F)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0x3030 || codePoint == 0x303D || codePoint == 0x3297 || codePoint == 0x3299;
    }

    /** Joiners, variation selectors, skin tones and keycaps that only join or change an emoji. */
    private static boolean isEmojiModifier(int codePoint) {
        return codePoint == ZERO_WIDTH_JOINER || codePoint == KEYCAP
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || (codePoint >= 0xE0020 && codePoint <= 0xE007F);
    }

    /** The private use area, where Samsung's and the Japanese carriers' keyboards put their own emoji. */
    private static boolean isPrivateUseCodePoint(int codePoint) {
        return (codePoint >= 0xE000 && codePoint <= 0xF8FF)
                || (codePoint >= 0xF0000 && codePoint <= 0x10FFFF);
    }

    private static boolean isEmojiCodePoint(int codePoint) {
        return isNewEmojiCodePoint(codePoint) || isOldEmojiCodePoint(codePoint) || isEmojiModifier(codePoint);
    }

    private static boolean isIllegalCodePoint(int codePoint) {
        return isEmojiCodePoint(codePoint) || isPrivateUseCodePoint(codePoint)
                || (Character.isISOControl(codePoint) && codePoint != '\n' && codePoint != '\r' && codePoint != '\t')
                || Character.getType(codePoint) == Character.SURROGATE;
    }

    /**
     * True when the text is not empty and is made of emoji only.
     */
    public static boolean isEmojiString(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        boolean hasEmoji = false;
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (isNewEmojiCodePoint(codePoint) || isOldEmojiCodePoint(codePoint)) {
                hasEmoji = true;
            } else if (!isEmojiModifier(codePoint) && !(codePoint == '#' || codePoint == '*' || (codePoint >= '0' && codePoint <= '9'))) {
                return false;
            }
            i += Character.charCount(codePoint);
        }
        return hasEmoji;
    }

    /**
     * True when the text holds an emoji of the older symbol blocks.
     */
    public static boolean isOldEmojiString(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (isOldEmojiCodePoint(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    public static String removeEmoji(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (!isEmojiCodePoint(codePoint)) {
                builder.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }

    /**
     * Removes emoji, private use characters, lone surrogates and control characters (line breaks and
     * tabs stay).
     */
    public static String removeIllegalCharactor(String illegalString) {
        if (illegalString == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(illegalString.length());
        for (int i = 0; i < illegalString.length(); ) {
            int codePoint = illegalString.codePointAt(i);
            if (!isIllegalCodePoint(codePoint)) {
                builder.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }

    /**
     * removeIllegalCharactor, and '@' too unless allowAtSymbol.
     */
    public static String removeIllegalCharactorEmoji(String text, boolean allowAtSymbol) {
        String result = removeIllegalCharactor(text);
        if (result != null && !allowAtSymbol) {
            result = result.replace("@", "");
        }
        return result;
    }

    public static boolean isIllegalEmojiFromSamsung(String tempStr) {
        if (tempStr == null) {
            return false;
        }
        for (int i = 0; i < tempStr.length(); ) {
            int codePoint = tempStr.codePointAt(i);
            if (isPrivateUseCodePoint(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    /**
     * Removes the private use characters that Samsung keyboards send as emoji.
     */
    public static String removeIllegalCharactorEmojiFromSamsung(String tempStr) {
        if (tempStr == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(tempStr.length());
        for (int i = 0; i < tempStr.length(); ) {
            int codePoint = tempStr.codePointAt(i);
            if (!isPrivateUseCodePoint(codePoint)) {
                builder.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }

    /**
     * before + the characters of inserted that the font has (its code point ranges, each a map with
     * "start" and "end") + after. Emoji are kept. No ranges means the font takes everything.
     */
    public static String filterBaseOnCodePoint(String before, String after, String inserted,
                                               ArrayList<HashMap<String, Integer>> codePointRange) {
        return filterBaseOnCodePoint(true, before, after, inserted, codePointRange);
    }

    /**
     * As above; emoji are kept only when allowEmoji.
     */
    public static String filterBaseOnCodePoint(boolean allowEmoji, String before, String after, String inserted,
                                               ArrayList<HashMap<String, Integer>> codePointRange) {
        StringBuilder builder = new StringBuilder();
        if (before != null) {
            builder.append(before);
        }
        if (inserted != null) {
            for (int i = 0; i < inserted.length(); ) {
                int codePoint = inserted.codePointAt(i);
                i += Character.charCount(codePoint);
                if (isEmojiCodePoint(codePoint) || isPrivateUseCodePoint(codePoint)) {
                    if (allowEmoji && !isPrivateUseCodePoint(codePoint)) {
                        builder.appendCodePoint(codePoint);
                    }
                    continue;
                }
                if (isInRanges(codePoint, codePointRange)) {
                    builder.appendCodePoint(codePoint);
                }
            }
        }
        if (after != null) {
            builder.append(after);
        }
        return builder.toString();
    }

    private static boolean isInRanges(int codePoint, ArrayList<HashMap<String, Integer>> codePointRange) {
        if (codePointRange == null || codePointRange.isEmpty()) {
            return true;
        }
        for (HashMap<String, Integer> range : codePointRange) {
            Integer start = range.get("start");
            Integer end = range.get("end");
            if (start != null && end != null && codePoint >= start && codePoint <= end) {
                return true;
            }
        }
        return false;
    }
}
