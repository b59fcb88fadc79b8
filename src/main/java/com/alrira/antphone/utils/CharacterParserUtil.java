/*
 * The index letter a contact name is sorted under: its first letter, with accents dropped and
 * Chinese characters read as pinyin; "#" when the name does not start with a letter.
 */
package com.alrira.antphone.utils;

import android.os.Build;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Every method is static; the only state is the transliterator, created on first use and shared by
 * all later calls.
 */
public class CharacterParserUtil {

    /**
     * Built on the first Han character and reused afterwards. It stays null below Android 10, and
     * also when creation fails, in which case the next Han character tries again.
     */
    private static Object hanToLatin;

    public static String getFirstPyIndexStr(String name, boolean upperCase) {
        if (name == null) {
            return "#";
        }
        String trimmed = name.trim();
        if (trimmed.isEmpty()) {
            return "#";
        }
        // Takes the whole first code point, so a character stored as a surrogate pair is not cut
        // in half; only this one character is converted.
        String first = trimmed.substring(0, Character.charCount(trimmed.codePointAt(0)));
        String latin = toLatin(first);
        // Example: "张三" gives "zhāng", the accent removal makes it "zhang", and the result is "Z"
        // when upperCase is set. "Émile" gives "E".
        char c = latin.isEmpty() ? '#' : latin.charAt(0);
        // Digits, punctuation and characters with no Latin reading all fall through to "#".
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            String letter = String.valueOf(c);
            return upperCase ? letter.toUpperCase(Locale.US) : letter.toLowerCase(Locale.US);
        }
        return "#";
    }

    private static String toLatin(String s) {
        String out = s;
        // Only Han code points go through ICU, and only on Android 10 (API 29) or later, where
        // android.icu.text.Transliterator is available.
        if (Character.UnicodeScript.of(s.codePointAt(0)) == Character.UnicodeScript.HAN
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                if (hanToLatin == null) {
                    hanToLatin = android.icu.text.Transliterator.getInstance("Han-Latin");
                }
                out = ((android.icu.text.Transliterator) hanToLatin).transliterate(s);
            } catch (Exception e) {
                out = s;
            }
        }
        // NFD splits an accented letter into its base letter plus combining marks, and \p{M}
        // removes the marks: "é" becomes "e".
        return Normalizer.normalize(out, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }
}
