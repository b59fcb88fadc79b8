/*
 * Device facts sent to the backend (model, device id) and the network state.
 */
package com.alrira.antphone.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class InfoUtils {

    private static final String KEY_DEVICE_ID = "DEVICE_ID";

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * A stable id of this device: the Android id, or an id made once and kept in the settings
     * where the system gives none.
     */
    public static String getImei(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = SpConfigUtil.build().getString(KEY_DEVICE_ID);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            SpConfigUtil.build().put(KEY_DEVICE_ID, id);
        }
        return id;
    }

    public static boolean hasNetWorkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
