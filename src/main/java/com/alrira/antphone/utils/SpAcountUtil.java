/*
 * Account data of the signed-in user in SharedPreferences; cleared at sign-out.
 */
package com.alrira.antphone.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrira.antphone.VoipApplication;

public class SpAcountUtil {

    private static final String FILE_NAME = "antphone_account";
    private static SpAcountUtil instance;

    public static synchronized SpAcountUtil build() {
        if (instance == null) {
            instance = new SpAcountUtil();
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

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public long getLong(String key) {
        return sp().getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public void clear() {
        sp().edit().clear().apply();
    }
}
