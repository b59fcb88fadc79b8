/*
 * Account data of the signed-in user in SharedPreferences; cleared at sign-out.
 */
package com.alrira.antphone.utils;

public class SpAcountUtil extends SpUtil {

    private static SpAcountUtil instance;

    /**
     * Creates the shared instance on the first call. It is synchronized so two threads calling at
     * once cannot create two instances.
     */
    public static synchronized SpAcountUtil build() {
        if (instance == null) {
            instance = new SpAcountUtil();
        }
        return instance;
    }

    private SpAcountUtil() {
        super("antphone_account");
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    /**
     * A missing key reads as 0, where the base class's getLong takes a default.
     */
    public long getLong(String key) {
        return sp().getLong(key, 0L);
    }

    /**
     * Removes every key of this account file only; the SpConfigUtil file is a different file and
     * is kept.
     */
    public void clear() {
        sp().edit().clear().apply();
    }
}
