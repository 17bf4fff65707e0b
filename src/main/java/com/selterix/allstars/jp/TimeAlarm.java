/*
 * Alarm-fired receiver that, for intents carrying a "title" extra, shows the same style of
 * notification as GCMIntentService. It is gated by the same "noti" preference and opens
 * UnityPlayerNativeActivity, but passes no payload. CancelAlarm rebuilds the broadcast
 * PendingIntent for a given request code and removes both the alarm and the intent.
 */
package com.selterix.allstars.jp;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.selterix.sdk.DebugM;
import com.selterix.sdk.Util;

/// <summary>
/// 時間になったら、通知を出す
/// </summary>
public class TimeAlarm extends BroadcastReceiver
{
	/**
	 * Assigned in onReceive right before its only use.
	 */
	private NotificationManager nm;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle bData = intent.getExtras();
		if(bData.containsKey("title")){
			// Noti表示
			if(!Util.getAppPreferencesBoolean(context, "noti", true)){
				DebugM.i("alarm notification is not allowed.");
			}else{
				nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Unlike the GCM path, no payload is attached, so the game is just brought
				// forward.
				Intent notificationIntent = new Intent(context, UnityPlayerNativeActivity.class);
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

				// Time-based request codes keep each notification's PendingIntent distinct; for
				// example, two alarms a second apart get codes 1000 apart.
				int requestID = (int) System.currentTimeMillis();

				PendingIntent contentIntent = PendingIntent.getActivity(
						context,
						requestID,
						notificationIntent,
						PendingIntent.FLAG_ONE_SHOT
				);

				// Notificationインスタンスの生成
				Notification.Builder builder=new Notification.Builder(context.getApplicationContext());
				Resources res = context.getResources();
				builder
						.setContentIntent(contentIntent)
						.setSmallIcon(R.drawable.noti_icon)
						.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.app_icon))
						.setTicker(bData.getString("message"))
						.setWhen(System.currentTimeMillis())
						.setVibrate(new long[]{ 700, 700 })
						.setAutoCancel(true)
						.setContentTitle(bData.getString("title"))
						.setContentText(bData.getString("message"));

				// Notificationオブジェクトの生成
				Notification n = builder.build();

				// 通知（Notification）の実行
				nm.notify((int)System.currentTimeMillis(), n);
			}
		}
	}

	/**
	 * PendingIntent matching ignores extras, so only the target class and request code have to
	 * match the intent that scheduled the alarm.
	 */
	public static void CancelAlarm(Context context, int requestCode)
	{
		Intent intent = new Intent(context, TimeAlarm.class);
		// The same flags as when the alarm was scheduled find its PendingIntent (or make one, so
		// the null check rarely prevents a cancel); cancelling it too lets the next alarm with
		// this id carry its own extras.
		PendingIntent p = PendingIntent.getBroadcast(context,
				requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
		if (p != null) {
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			am.cancel(p);
			p.cancel();
		}
	}
}
