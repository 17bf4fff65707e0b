/*
 * Central constants and run-time switches read by other classes: SDK keys and debug flags, the
 * server type handed to the Selterix SDK, maintenance and update bypass switches, the store link,
 * and the GCM sender ID. GCMIntentService uses that sender ID both to build itself and to request
 * registration.
 */
package com.selterix.allstars.jp;

import com.selterix.sdk.SelterixServerType;

public class Define
{
	public final static String FACEBOOK_ID = "YOUR_FACEBOOK_APP_ID";
	public final static String TAPJOY_KEY = "YOUR_TAPJOY_KEY";
	/**
	 * Unlike the final keys, these flags are not final, so they can be changed while the app runs.
	 */
	public static boolean isTapjoyDebugMode = false;
	public final static String TWITTER_KEY = "YOUR_TWITTER_KEY";
	public final static String TWITTER_SECRET = "YOUR_TWITTER_SECRET";
	public final static int PARTY_TRACK_ID = 0;
	public final static String PARTY_TRACK_KEY = "YOUR_PARTY_TRACK_KEY";
	public static boolean isPartyDebugMode = false;
	public final static String MAT_ADV_ID = "YOUR_MAT_ADVERTISER_ID";
	public final static String MAT_CONV_KEY = "YOUR_MAT_CONVERSION_KEY";
	public final static String CHARTBOOST_ID		= "YOUR_CHARTBOOST_APP_ID";
	public final static String CHARTBOOST_SIGN		= "YOUR_CHARTBOOST_SIGNATURE";
	
	//サーバー設定
	public final static SelterixServerType selterixType = SelterixServerType.LIVE;
	
	/**
	 * Mutable switches for skipping the maintenance and update checks and for muting SDK logging;
	 * they start with only logging disabled.
	 */
	public static boolean isIgnoreMantenance = false;
	public static boolean isIgnoreUpdate = false;
	public static boolean isDisableSelterixLog = true;
	
	/**
	 * A market: scheme link, which opens the app's store page instead of a web page.
	 */
	public final static String URL_MARKET = "market://details?id=com.selterix.allstars.jp";
	//GCMのsenderIDです
	public final static String GCM_SEND_ID = "YOUR_GCM_SENDER_ID";
}
