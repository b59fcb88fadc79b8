/*
 * String conversions.
 */
package com.alrira.antphone.utils;

public class StringUtils {

    /**
     * The number in s, or 0 when s is empty or not a number.
     */
    public static long longValue(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
