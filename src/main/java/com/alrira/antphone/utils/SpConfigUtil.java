/*
 * App settings in SharedPreferences; kept across sign-outs.
 */
package com.alrira.antphone.utils;

public class SpConfigUtil extends SpUtil {

    private static SpConfigUtil instance;

    /**
     * Creates the one shared instance on first use. It is synchronized so concurrent first calls
     * get the same object.
     */
    public static synchronized SpConfigUtil build() {
        if (instance == null) {
            instance = new SpConfigUtil();
        }
        return instance;
    }

    private SpConfigUtil() {
        // Uses its own file, so SpAcountUtil.clear leaves these settings in place.
        super("antphone_config");
    }
}
