/*
 * A context wrapper that posts push and download-progress notifications through one channel,
 * "default", which the constructor creates on Android 8 and up before any builder refers to it.
 * sendNotification builds from a GtMessageEntity, wakes the screen for up to five seconds and
 * posts MainTabEvent, without an argument for SMS and with 1 otherwise. The progress notification
 * uses id 0, so it does not replace the push notification, which uses id 1.
 */
package com.alrira.antphone.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.alrira.antphone.R;
import com.alrira.antphone.entity.GtMessageEntity;
import com.alrira.antphone.entity.event.MainTabEvent;
import com.alrira.antphone.view.activity.MainActivity;
import com.alrira.antphone.view.activity.StartActivity;

import org.greenrobot.eventbus.EventBus;

public class NotificationUtils extends ContextWrapper {
    public static final String CHANNEL_ID = "default";
    private NotificationManager mManager;
    private static final String CHANNEL_NAME = "Default Channel";
    private static final String CHANNEL_DESCRIPTION = "this is default channel!";
    /**
     * Kept for the wake lock and the tap intent; the builders use the application context instead.
     */
    private Context ctx;

    public NotificationUtils(Context context) {
        super(context);
        ctx = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        // High importance, lights, vibration, bypass of do-not-disturb and secret lock-screen
        // visibility are set here; the channel's settings govern notifications on Android 8 and
        // up.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);

        channel.canBypassDnd();
        channel.enableLights(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        channel.setLightColor(Color.RED);
        channel.canShowBadge();
        channel.enableVibration(true);
        channel.getAudioAttributes();
        channel.getGroup();
        channel.setBypassDnd(true);
        channel.setVibrationPattern(new long[]{100, 100, 200});
        channel.shouldShowLights();

        getManager().createNotificationChannel(channel);
    }

    /**
     * The manager is fetched once and reused by both notify calls and channel creation.
     */
    private NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    public void sendNotification(GtMessageEntity data) {
        NotificationCompat.Builder builder = getNotification(data);
        // The fixed id 1 means each push replaces the previous one.
        getManager().notify(1, builder.build());

        PowerManager powerManager = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "target");
        // The timed acquire releases the lock by itself after 5000 ms.
        wakeLock.acquire(5000);
        if (data.isSms()) {
            EventBus.getDefault().post(new MainTabEvent());
        } else {
            EventBus.getDefault().post(new MainTabEvent(1));
        }
    }

    private NotificationCompat.Builder getNotification(GtMessageEntity data) {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(getApplicationContext());
            // The later setPriority(PRIORITY_HIGH) overrides this default, so the builder always
            // ends with high priority.
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        }
        builder.setContentTitle(data.title);
        builder.setContentText(data.body);
        builder.setSmallIcon(R.drawable.push_small);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        builder.setTicker(data.title).setPriority(Notification.PRIORITY_HIGH);
        //默认提示音
        builder.setDefaults(Notification.DEFAULT_SOUND);
        builder.setContentIntent(getDefalutIntent(ctx, PendingIntent.FLAG_UPDATE_CURRENT, data.category));
        builder.setAutoCancel(true);
        return builder;
    }

    /**
     * While MainActivity.mainActivity is null the tap starts StartActivity without the category;
     * otherwise MainActivity gets it as the "type" extra, and request code 1 with
     * FLAG_UPDATE_CURRENT overwrites earlier extras.
     */
    public static PendingIntent getDefalutIntent(Context context, int flags, String category) {
        Intent intent = null;
        if (MainActivity.mainActivity == null) {
            intent = new Intent(context, StartActivity.class);
        } else {
            intent = new Intent(context, MainActivity.class);
            intent.putExtra("type", category);
        }
        return PendingIntent.getActivity(context, 1, intent, flags);
    }

    public void sendNotificationProgress(String title, String body, int percent, PendingIntent intent) {
        NotificationCompat.Builder builder = getNotificationProgress(title, body, percent, intent);
        // Id 0 lets repeated calls update one progress notification in place.
        getManager().notify(0, builder.build());
    }

    private NotificationCompat.Builder getNotificationProgress(String title, String body, int percent, PendingIntent intent) {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(getApplicationContext());
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        }
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setSmallIcon(R.drawable.push_small);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.push_small));

        // A percent from 0 to 99 shows a determinate bar, for example 45 shows 45 of 100; 100 or
        // any negative value removes the bar and sets the text to "下载完成" (download finished).
        if (percent >= 0 && percent < 100) {
            builder.setProgress(100, percent, false);
        } else {
            builder.setProgress(0, 0, false);
            builder.setContentText("下载完成");
        }

        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(intent);
        return builder;
    }
}
