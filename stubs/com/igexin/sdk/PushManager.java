// Stand-in for com.igexin.sdk.PushManager of the Getui push service. It remembers the app's push
// and intent services, makes the device's client id once (kept in SharedPreferences) and hands it
// to the intent service. deliver (stand-in only, for tests and the backend stand-in) hands a
// pass-through payload to the intent service, as a push arriving would.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final String PREFS = "getui_stand_in";
    private static final String KEY_CLIENT_ID = "clientid";
    private static PushManager instance;

    private Class<?> pushServiceClass;
    private Class<? extends GTIntentService> intentServiceClass;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    private PushManager() {
    }

    public void initialize(Context context, Class<?> pushServiceClass) {
        this.pushServiceClass = pushServiceClass;
        context.startService(new Intent(context, pushServiceClass));
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentServiceClass) {
        this.intentServiceClass = intentServiceClass;
    }

    public String getClientid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        Intent intent = intentFor(context);
        if (intent != null) {
            context.startService(intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
        }
        return clientId;
    }

    /** Stand-in only: a pass-through message with this payload arrives. */
    public void deliver(Context context, byte[] payload) {
        Intent intent = intentFor(context);
        if (intent != null) {
            context.startService(intent.putExtra(GTIntentService.EXTRA_PAYLOAD, payload));
        }
    }

    private Intent intentFor(Context context) {
        if (pushServiceClass == null || intentServiceClass == null) {
            return null;
        }
        return new Intent(context, intentServiceClass);
    }
}
