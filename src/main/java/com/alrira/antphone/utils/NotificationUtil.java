/*
 * Static helpers that show a push notification for a GtMessageEntity, wake the screen for up to
 * five seconds, and post MainTabEvent: without an argument for SMS, with 1 otherwise.
 * showNotification opens the app when tapped, while puNotification picks a builder by platform
 * version and attaches an empty intent. cleanAll works only after showNotification has stored the
 * manager.
 */
package com.alrira.antphone.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.support.v7.app.NotificationCompat;

import com.alrira.antphone.R;
import com.alrira.antphone.entity.GtMessageEntity;
import com.alrira.antphone.entity.event.MainTabEvent;
import com.alrira.antphone.view.activity.MainActivity;
import com.alrira.antphone.view.activity.StartActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 通知栏工具类	Notification
 */
public class NotificationUtil {
	/**
	 * Set only by showNotification and read by cleanAll; null until showNotification has run.
	 */
	private static NotificationManager mNotificationManager;
	public static void showNotification(Context context,
			GtMessageEntity data) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.push);

		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		// setPriority is called twice, and the later PRIORITY_DEFAULT is the value the built
		// notification carries.
		builder.setContentTitle(data.title)
				.setContentText(data.body).setContentIntent(getDefalutIntent(context,PendingIntent.FLAG_UPDATE_CURRENT ,data.category))
				.setPriority(Notification.PRIORITY_HIGH)
				.setNumber(1)
				.setTicker(data.title)
				.setWhen(System.currentTimeMillis())
				.setPriority(Notification.PRIORITY_DEFAULT)
				.setAutoCancel(true)
				.setOngoing(false)
				.setDefaults(Notification.DEFAULT_ALL)
				.setLargeIcon(bitmap)
				.setSmallIcon(R.drawable.push_small)
				.setVisibility(Notification.VISIBILITY_PUBLIC);
		Notification notification = builder.build();
		// The fixed id 3 means each new notification replaces the last one from this method.
		mNotificationManager.notify(3, notification);
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// The timed acquire releases the lock by itself after 5000 ms.
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "target");
		wakeLock.acquire(5000);
		if(data.isSms()){
			EventBus.getDefault().post(new MainTabEvent());
		}else{
			EventBus.getDefault().post(new MainTabEvent(1));
		}
	}
	public static void puNotification(Context context,GtMessageEntity data) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The empty Intent gives a tap target that starts no particular screen.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 1,
				new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = null;
		// The second check is a new if, not an else: below JELLY_BEAN only the first branch
		// matches, API 16 to 21 use Notification.Builder, API 22 to 25 use the compat builder, and
		// API 26 and up create a channel first.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			notification = new NotificationCompat.Builder(context)
					.setContentTitle(data.title)
					.setContentText(data.body)
					.setSmallIcon(R.drawable.icon_launch)
					.setContentIntent(pendingIntent).build();
		}if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP_MR1) {
			notification = new NotificationCompat.Builder(context)
					.setContentTitle(data.title)
					.setContentText(data.body)
					.setSmallIcon(R.drawable.icon_launch)
					.setContentIntent(pendingIntent).build();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN&&Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
			notification = new Notification.Builder(context)
					.setContentTitle(data.title)
					.setContentText(data.body)
					.setAutoCancel(false)
					.setContentIntent(pendingIntent)
					.setSmallIcon(R.drawable.icon_launch)
					.setWhen(System.currentTimeMillis()).build();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0
			// The channel must exist before the notification that names "my_channel_01" is posted
			// on Android 8 and up.
			NotificationChannel mChannel = new NotificationChannel("my_channel_01",
					"my_channel", NotificationManager.IMPORTANCE_HIGH);
			mChannel.setDescription("This is my channel");
			mChannel.enableLights(true);
			mChannel.setLightColor(Color.RED);
			mChannel.enableVibration(true);
			mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
			mChannel.setShowBadge(false);
			manager.createNotificationChannel(mChannel);
			notification = new NotificationCompat.Builder(context)
					.setChannelId("my_channel_01")
					.setSmallIcon(R.drawable.icon_launch)
					.setContentTitle(data.title)
					.setContentText(data.body)
					.build();
		}

		// The fixed id 1227 keeps these separate from showNotification's id 3, and each one
		// replaces the previous.
		manager.notify(1227, notification);

		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "target");
		wakeLock.acquire(5000);
		if(data.isSms()){
			EventBus.getDefault().post(new MainTabEvent());
		}else{
			EventBus.getDefault().post(new MainTabEvent(1));
		}
	}
	/**
	 * While MainActivity.mainActivity is null the tap starts StartActivity without the category;
	 * otherwise MainActivity gets it as the "type" extra. Request code 1 with FLAG_UPDATE_CURRENT
	 * makes later calls overwrite the extras of earlier pending intents.
	 */
	public static PendingIntent getDefalutIntent(Context context,int flags,String category){
		Intent intent = null;
		if(MainActivity.mainActivity==null){
			intent = new Intent(context, StartActivity.class);
		}else{
			intent = new Intent(context, MainActivity.class);
			intent.putExtra("type",category);
		}
		return PendingIntent.getActivity(context, 1, intent, flags);
	}
	/** 消除notification */
	public static void cleanAll() {
		if(mNotificationManager!=null){
			mNotificationManager.cancelAll();
		}
	}
}
