// Stand-in for com.igexin.sdk.PushService of the Getui push service: the service the app names
// to PushManager.initialize. With no push connection here it only has to exist and run.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
