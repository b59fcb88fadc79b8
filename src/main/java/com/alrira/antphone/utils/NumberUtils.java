/*
 * Display form of a number as typed on the keypad.
 */
package com.alrira.antphone.utils;

public class NumberUtils {

    /**
     * Numbers with "+" get the international form; ten plain digits are grouped as
     * "202-555-0123"; anything else stays as typed.
     */
    public static String getPhoneFortMat(String num) {
        if (num == null) {
            return "";
        }
        if (num.startsWith("+")) {
            return PhoneFormatUtils.getFormatPhoneNumber(num);
        }
        if (num.matches("[0-9]{10}")) {
            return num.substring(0, 3) + "-" + num.substring(3, 6) + "-" + num.substring(6);
        }
        return num;
    }
}
