package com.ixrinex.sphapp.utils;

/**
 * String checks shared by the screens.
 */
public class StringUtils {

    /**
     * True for null and "". Callers trim first where blanks count as empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True when str holds an emoji or another pictograph, which the server can't store.
     */
    public static boolean containsEmoji(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); ) {
            int codePoint = str.codePointAt(i);
            if (isEmojiCharacter(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isEmojiCharacter(int codePoint) {
        return codePoint >= 0x1F000
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint == 0x200D || codePoint == 0x20E3;
    }
}
