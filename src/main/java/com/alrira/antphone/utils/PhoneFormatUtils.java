/*
 * Phone number display forms and country codes. Numbers are taken as international numbers,
 * with or without "+": "12025550123" and "+1 202-555-0123" are the same number.
 */
package com.alrira.antphone.utils;

public class PhoneFormatUtils {

    private static final int MIN_INTERNATIONAL_LENGTH = 8;

    /**
     * The country code the number starts with ("1", "44", "86", ...), or "" when none matches.
     */
    public static String getPhoneNumberCode(String num) {
        String digits = digitsOf(num);
        for (int len = 1; len <= 3 && len <= digits.length(); len++) {
            String code = digits.substring(0, len);
            if (GlobalPhoneCode.GLOBAL_PHONE_CODE_All.containsKey(code)) {
                return code;
            }
        }
        return "";
    }

    /**
     * "12025550123" gives "+1 (202) 555-0123", "+8613800138000" gives "+86 13800138000". Short
     * numbers without "+", numbers with no known country code and text that is not a number come
     * back unchanged.
     */
    public static String getFormatPhoneNumber(String num) {
        if (num == null) {
            return "";
        }
        String trimmed = num.trim();
        if (!trimmed.matches("[+0-9 ()\\-.]+")) {
            return num;
        }
        String digits = digitsOf(trimmed);
        if (digits.isEmpty() || (!trimmed.startsWith("+") && digits.length() < MIN_INTERNATIONAL_LENGTH)) {
            return num;
        }
        String code = getPhoneNumberCode(digits);
        if (code.isEmpty()) {
            return num;
        }
        String rest = digits.substring(code.length());
        if (rest.isEmpty()) {
            return "+" + code;
        }
        if ("1".equals(code) && rest.length() == 10) {
            return "+1 (" + rest.substring(0, 3) + ") " + rest.substring(3, 6) + "-" + rest.substring(6);
        }
        return "+" + code + " " + rest;
    }

    /**
     * The digits alone: "+1 (202) 555-0123" gives "12025550123".
     */
    public static String getFormatPhoneNumberWithoutPlus(String num) {
        return digitsOf(num);
    }

    /**
     * The E.164 form sent to the lookup service: "+" and the digits.
     */
    public static String getFormatPhoneNumberWithEncode(String num) {
        String digits = digitsOf(num);
        return digits.isEmpty() ? "" : "+" + digits;
    }

    private static String digitsOf(String num) {
        if (num == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(num.length());
        for (int i = 0; i < num.length(); i++) {
            char c = num.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
