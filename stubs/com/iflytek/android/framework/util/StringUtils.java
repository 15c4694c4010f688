// Stand-in for the iflytek android framework's StringUtils: only the members this app calls.
package com.iflytek.android.framework.util;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
