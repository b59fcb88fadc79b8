/*
 * App settings in SharedPreferences; kept across sign-outs.
 */
package com.alrira.antphone.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrira.antphone.VoipApplication;

public class SpConfigUtil {

    private static final String FILE_NAME = "antphone_config";
    private static SpConfigUtil instance;

    public static synchronized SpConfigUtil build() {
        if (instance == null) {
            instance = new SpConfigUtil();
        }
        return instance;
    }

    private SharedPreferences sp() {
        return VoipApplication.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        return sp().getString(key, "");
    }

    public boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }
}
