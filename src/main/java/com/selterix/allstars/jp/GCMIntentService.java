/*
 * Handles GCM push for the game. setRegId, called from an Activity, either asks GCM for a
 * registration ID when none is stored or sends the stored ID to the game server. When GCM issues a
 * new ID, onRegistered sends it the same way. onMessage turns messages carrying a "title" extra
 * into a system notification, unless the "noti" preference is false; tapping the notification
 * opens UnityPlayerNativeActivity with the message's "payload". The error and unregister callbacks
 * only log.
 */
package com.selterix.allstars.jp;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.selterix.sdk.DebugM;
import com.selterix.sdk.Selterix;
import com.selterix.sdk.Util;

public class GCMIntentService extends GCMBaseIntentService
{

	private static final String	tag	= "GCMIntentService";

	/**
	 * checkDevice and checkManifest run first, so a device or manifest without GCM support throws
	 * here before any registration starts.
	 */
	public static void setRegId(Activity act)
	{
		GCMRegistrar.checkDevice(act);
		GCMRegistrar.checkManifest(act);
		final String str = GCMRegistrar.getRegistrationId(act);
		// An empty string means no ID is stored yet; in that case the ID arrives later through
		// onRegistered.
		if ("".equals(str))
		{
			DebugM.i("str is blank");
			// register() で GCM サーバに Registration ID を要求
			// (サーバ上でperformRegister() が呼ばれ、Registration ID 取得後に onRegistered() が呼ばれる)
			GCMRegistrar.register(act, Define.GCM_SEND_ID);
		}else {
			// アプリケーションサーバーに Registration ID を送信
			if(Selterix.getMuid() != null && Selterix.getGameCode() != null){
				// The ID is sent only once both the user ID and the game code are known; otherwise
				// nothing is sent now, and a later call takes this branch again with the stored
				// ID.
				Selterix.UpdGameUserNotiId(str);
			}
		}
	}

	/**
	 * Android creates the service through this no-argument constructor, so the sender ID has to be
	 * supplied here.
	 */
	public GCMIntentService()
	{
		this(Define.GCM_SEND_ID);
	}

	public GCMIntentService(String senderId)
	{
		super(senderId);
	}

	@Override
	protected void onError(Context context, String errorId)
	{
		Log.d(tag, "onError. errorId : " + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent)
	{
		Bundle bData = intent.getExtras();
		// Messages without a "title" extra are dropped without any notification.
		if(bData.containsKey("title")) {
			// Noti表示
			if(!Util.getAppPreferencesBoolean(context, "noti", true)) {
				DebugM.i("gcm notification is not allowed.");
			}else{
				DebugM.i("show notification");
				Intent notificationIntent = new Intent(this,UnityPlayerNativeActivity.class);
				notificationIntent.putExtra("payload", bData.getString("payload"));
				// SINGLE_TOP with CLEAR_TOP reuses a running game activity and removes anything
				// above it, instead of stacking a new copy.
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				// The request code comes from the clock, so each PendingIntent stays separate and
				// one notification's payload is not overwritten by another's; FLAG_ONE_SHOT makes
				// it usable once.
				int requestID = (int) System.currentTimeMillis();
				PendingIntent contentIntent = PendingIntent.getActivity(
						context,
						requestID,
						notificationIntent,
						PendingIntent.FLAG_ONE_SHOT
				);

				// Notificationインスタンスの生成
				NotificationManager nm = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
				// The vibrate pattern below starts with an off time, so it waits 700 ms and then
				// vibrates for 700 ms.
				Notification.Builder builder= new Notification.Builder(getApplicationContext());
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

	@Override
	protected boolean onRecoverableError(Context context, String errorId)
	{
		Log.d(tag, "onRecoverableError. errorId : " + errorId);
		// The base class decides whether to retry.
		return super.onRecoverableError(context, errorId);
	}

	@Override
	protected void onRegistered(Context context, String reg_id)
	{
		Log.d(tag, "onRegistered. regId : " + reg_id);
		// アプリケーションサーバーに Registration ID を送信
		if(Selterix.getMuid() != null && Selterix.getGameCode() != null){
			Selterix.UpdGameUserNotiId(reg_id);
		}
	}

	@Override
	protected void onUnregistered(Context context, String regId)
	{
		Log.d(tag, "onUnregistered. regId : " + regId);
	}
}
