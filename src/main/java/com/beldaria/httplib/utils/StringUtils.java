package com.beldaria.httplib.utils;

/**
 * 字符串工具。
 */
public class StringUtils {
    /** null 或长度为 0 时为 true。 */
    public static boolean isEmpty(CharSequence s) {
        // Whitespace-only text does not count as empty here.
        return s == null || s.length() == 0;
    }
}
