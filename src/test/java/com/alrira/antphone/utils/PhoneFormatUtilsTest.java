/*
 * Number display forms used by the keypad, call screens and lists.
 */
package com.alrira.antphone.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PhoneFormatUtilsTest {

    @Test
    public void formatsInternationalNumbers() {
        // Digits without a plus are still read as international. A +1 number gets the "(area)
        // prefix-line" grouping, while other countries only have the code split off and inner
        // spaces removed.
        assertEquals("+1 (202) 555-0123", PhoneFormatUtils.getFormatPhoneNumber("12025550123"));
        assertEquals("+1 (202) 555-0123", PhoneFormatUtils.getFormatPhoneNumber("+1 202-555-0123"));
        assertEquals("+86 13800138000", PhoneFormatUtils.getFormatPhoneNumber("+8613800138000"));
        assertEquals("+44 2079460958", PhoneFormatUtils.getFormatPhoneNumber("+44 20 7946 0958"));
        // typed so far on the keypad
        assertEquals("+1 202", PhoneFormatUtils.getFormatPhoneNumber("+1202"));
        // A partial keypad entry keeps what it has, and a bare country code stays as typed.
        assertEquals("+971", PhoneFormatUtils.getFormatPhoneNumber("+971"));
    }

    @Test
    public void leavesShortNumbersAndTextAlone() {
        // Short numbers, service codes with * and #, and names come back unchanged, and null
        // becomes an empty string.
        assertEquals("911", PhoneFormatUtils.getFormatPhoneNumber("911"));
        assertEquals("*86#", PhoneFormatUtils.getFormatPhoneNumber("*86#"));
        assertEquals("Anna", PhoneFormatUtils.getFormatPhoneNumber("Anna"));
        assertEquals("", PhoneFormatUtils.getFormatPhoneNumber(null));
    }

    @Test
    public void findsCountryCodesAndPlainForms() {
        // The country code is found with or without the plus, for codes of one to three digits.
        // The last two forms strip or add the plus and drop every separator.
        assertEquals("1", PhoneFormatUtils.getPhoneNumberCode("+12025550123"));
        assertEquals("44", PhoneFormatUtils.getPhoneNumberCode("447911123456"));
        assertEquals("971", PhoneFormatUtils.getPhoneNumberCode("+971501234567"));
        assertEquals("7", PhoneFormatUtils.getPhoneNumberCode("+74951234567"));
        assertEquals("12025550123", PhoneFormatUtils.getFormatPhoneNumberWithoutPlus("+1 (202) 555-0123"));
        assertEquals("+12025550123", PhoneFormatUtils.getFormatPhoneNumberWithEncode("1 202 555 0123"));
    }
}
