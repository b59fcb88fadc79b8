/*
 * One SharedPreferences file of the app's, with the put and get forms its callers use.
 */
package com.alrira.antphone.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrira.antphone.VoipApplication;

public abstract class SpUtil {

    /**
     * Name of the preferences file. Each subclass passes its own name, so the keys of different
     * subclasses never mix.
     */
    private final String fileName;

    protected SpUtil(String fileName) {
        this.fileName = fileName;
    }

    protected SharedPreferences sp() {
        // Looked up again on every call. VoipApplication.context must be set before any put or get
        // runs.
        return VoipApplication.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so
        // reads in this process see the new value straight away.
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
        // A missing key reads as the empty string rather than null.
        return sp().getString(key, "");
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return sp().getBoolean(key, false);
    }

    public long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }
}
