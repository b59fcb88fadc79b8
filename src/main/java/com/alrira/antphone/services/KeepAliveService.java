/*
 * Foreground service that keeps the process alive and, while building its ongoing notification,
 * initializes the Getui push SDK with ATPushService and registers ATIntentService to receive its
 * messages. On Android 8.0 and later a high-importance channel is created first, because a
 * notification posted on those versions needs an existing channel.
 */
package com.alrira.antphone.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.alrira.antphone.R;
import com.igexin.sdk.PushManager;

/**
 * 个推保活服务
 */
public class KeepAliveService extends Service {

    private NotificationManager notificationManager;
    /**
     * Shared by the created channel and the notification; both must use the same id or the
     * notification has no channel.
     */
    private String channelId = "channelId";
    private String channelName = "channelName";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel must exist before startForeground shows the notification that refers to it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        // 启动前台服务
        startForeground(1, getNotification());
    }

    /**
     * Besides building the notification, this starts the push SDK, so push setup happens once per
     * onCreate as a side effect of entering the foreground.
     */
    private Notification getNotification() {
        Notification.Builder builder = new Notification.Builder (this)
                .setSmallIcon(R.drawable.icon_alrira)
                .setContentTitle("AlriRa Service")
                .setContentText("AlriRa Notification Service");
        // android 8.0以上需要设置channelId
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }
        PushManager.getInstance().initialize(this.getApplicationContext(),
                ATPushService.class);
        // 注册用于业务交互的intentservice
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(),
               ATIntentService.class);
        System.out.println("-----------KeepAliveService 个推保活服务 运行中-------------");
        return builder.build();
    }

    private void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(channel);
    }
}
