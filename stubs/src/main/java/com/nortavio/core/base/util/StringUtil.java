// Stand-in for the maker's core library, which can't be had: only the members this project calls.
package com.nortavio.core.base.util;

public final class StringUtil {

    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * Pads str on the left with pad until it is size characters wide; a longer str is returned as it is.
     */
    public static String leftPad(String str, int size, String pad) {
        StringBuilder padding = new StringBuilder();
        while (padding.length() < size - str.length()) {
            padding.append(pad);
        }
        return padding.substring(0, Math.max(size - str.length(), 0)) + str;
    }
}
