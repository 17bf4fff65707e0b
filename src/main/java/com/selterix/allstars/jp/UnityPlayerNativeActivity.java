/*
 * Hosts the Unity player inside a native activity and relays messages between the game and several
 * SDKs. Game calls arrive through SendMsg, SendSDKMsg and SendMsgBool. SendSDKMsg parses a JSON
 * parameter string into a map and dispatches on the command and a type field to local alarms,
 * event tracking or ad placements. Replies from Selterix come back through RecvMsg, which runs
 * one-time user setup on the first reply after a user id and game code exist, then forwards each
 * reply to Unity. Lifecycle and input callbacks are passed to the UnityPlayer, and the network
 * receiver is held only between resume and pause.
 */
package com.selterix.allstars.jp;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NativeActivity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.selterix.sdk.DebugM;
import com.selterix.sdk.JSONHelper;
import com.selterix.sdk.Selterix;
import com.selterix.sdk.UnityMessageListener;
import com.selterix.storekit.StoreKit;
import com.mobileapptracker.MobileAppTracker;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;
import com.unity3d.player.UnityPlayer;

import it.partytrack.sdk.Track;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class UnityPlayerNativeActivity extends NativeActivity implements UnityMessageListener 
{
	/**
	 * Created in onCreate and used by every lifecycle and input forwarder below, so those methods
	 * assume onCreate has run.
	 */
	protected UnityPlayer mUnityPlayer; 	
	/**
	 * Set in onCreate from the singleton; the background id thread and onResume both use it.
	 */
	private MobileAppTracker mobileAppTracker = null;
	/**
	 * Latches to true after the setup block in RecvMsg, so that block runs at most once per
	 * activity instance.
	 */
	private boolean isGetMuid = false;
	/**
	 * Obtained lazily on the first local notification request and reused afterwards.
	 */
	private AlarmManager am = null;
	
	/**
	 * Passes a command straight to Selterix; replies come back later through RecvMsg.
	 */
	public void SendMsg(String sCmd, String sParams) 
	{
		Selterix.SendMsg(sCmd, sParams);		
	}
	
	@Override
	public void RecvMsg(String sObj, String sMethod, String sResult) 
	{
		// Setup runs on the first message that arrives once both the user id and game code are
		// known; earlier messages skip it and are only forwarded. processPayload runs here so that
		// a push payload saved before the user was known is handled right after setup.
		if(isGetMuid == false && Selterix.getMuid() != null && Selterix.getGameCode() != null)
		{
			DebugM.i("RecvMsg");
			
			Tapjoy.setUserID(Selterix.getMuid());			
			GCMIntentService.setRegId(this);
			isGetMuid = true;
			
			Selterix.processPayload();			
		}
		
		// Every message is forwarded to the named Unity object and method, whether or not setup
		// ran.
		UnityPlayer.UnitySendMessage(sObj, sMethod, sResult);
	}
	
	/**
	 * Expects JSON with noti_id, notikind, notimsg and firedate; noti_id and firedate must be
	 * integer strings or parseInt throws. firedate is a delay in seconds from now.
	 */
	private void RegisterLocalNotification(String sParams) 
	{
		Map<String, String> mData = JSONHelper.getMapFromString(sParams);

		DebugM.i("RegisterLocalNotification");
		
		int nNotiId = Integer.parseInt(mData.get("noti_id"));
		String sTitle = mData.get("notikind");
		String sMessage = mData.get("notimsg");
		String sDelaySecond = mData.get("firedate");
		
		if(am == null)
			am = (AlarmManager)getSystemService(ALARM_SERVICE);
		
		int nDelaySecond = Integer.parseInt(sDelaySecond);
		
		// Any alarm already held under this id is cancelled first, so a repeated id replaces the
		// earlier notification and a delay of 0 only cancels it.
		TimeAlarm.CancelAlarm(getApplicationContext(), nNotiId);
		
		if(nDelaySecond != 0)
		{
			Calendar c = Calendar.getInstance();
			// For example a firedate of 3600 gives a wake-up time one hour after the current clock
			// time.
			c.add(Calendar.SECOND, nDelaySecond);

			long firstTime = c.getTimeInMillis();
			
			Intent intent = new Intent(this, TimeAlarm.class);
			intent.putExtra("title", sTitle);
			intent.putExtra("message", sMessage);
	        
			// The notification id doubles as the PendingIntent request code, which keeps alarms
			// with different ids apart; title and message travel as extras to TimeAlarm.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, nNotiId, intent, PendingIntent.FLAG_ONE_SHOT);
			// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
			am.set(AlarmManager.RTC_WAKEUP, firstTime, pendingIntent);
		}

	}

	/**
	 * Maps the game's event names "1" to "6" to fixed numeric tracking events; any other name
	 * sends nothing.
	 */
	private void Track(String sName)
	{
		DebugM.i("Track - " + sName);
		
		if(sName.equals("1"))  Track.event(41896);
		if(sName.equals("2"))  Track.event(41895);
		
		if(sName.equals("3"))  Track.event(41711);
		if(sName.equals("4"))  Track.event(41712);
		if(sName.equals("5"))  Track.event(41713);
		if(sName.equals("6"))  Track.event(41714);
	}

	/**
	 * Dispatches on the command name, and unrecognised commands do nothing.
	 */
	public void SendSDKMsg(String sCmd, String sParams) 
	{
		DebugM.i("SendSDKMsg : " + sCmd);
		
		if(sCmd.equals("LocalNotification"))
		{
			RegisterLocalNotification(sParams);
		}
		else if(sCmd.equals("Track"))
		{
			Map<String, String> mData = JSONHelper.getMapFromString(sParams);
			
			String sType = mData.get("type");
			String sName = mData.get("name");
					
			DebugM.i("PartyTrack-" + sType + ", " + sName);
			
			// Only the Event type is acted on; other tracking types are logged and ignored.
			if(sType.equals("Event"))
			{				
				Track(sName);
			}					
		}
		else if(sCmd.equals("Tapjoy"))
		{
			Map<String, String> mData = JSONHelper.getMapFromString(sParams);
			
			String sType = mData.get("type");
			String sCategory = mData.get("category");
			String sName = mData.get("name"); 
			
			DebugM.i("Tapjoy-" + sType + ", " + sCategory + ", " + sName);

			// The type checks are independent rather than chained, but a single type value matches
			// at most one of them, so one branch runs.
			if(sType.equals("Placement"))
			{
				// Replaces the held placement; the listener's callbacks may then request follow-up
				// placements through tapjoyPlacementNext.
				tjPlacement = new TJPlacement(this, sName, tjPlacementListener);
				tjPlacement.requestContent();
			}
			
			if(sType.equals("CustomEvent"))
			{	
				Tapjoy.trackEvent(sCategory, sName, "InGame", "Normal", 1);	
			}
  			
			if(sType.equals("CustomEventDetail"))
			{
				// param1, param2, value
				
				String sParam1 = mData.get("param1");
				String sParam2 = mData.get("param2");
				// value must be a long integer string or parseLong throws.
				long lnValue = Long.parseLong(mData.get("value"));

				Tapjoy.trackEvent(sCategory, sName, sParam1, sParam2, lnValue);	
			}  
   			
			if(sType.equals("UserId"))
			{	
				String sUserid = mData.get("userid");
				Tapjoy.setUserID(sUserid);
				DebugM.i("Tapjoy-UserId : " + sUserid);
			}			 
			
 			if(sType.equals("UserLevel"))
			{	
				int nLevel = Integer.parseInt(mData.get("level"));
				Tapjoy.setUserLevel(nLevel);
				DebugM.i("Tapjoy-nLevel : " + nLevel);
 			} 			

 			if(sType.equals("Purchase"))
			{	
				String sProductId = mData.get("productid");
				String sCurrencyCode = mData.get("currencycode");
				// The same price string goes to both trackers, once parsed as a double and once as
				// a float, with a quantity of 1 for the second.
				double dbPrice =  Double.valueOf(mData.get("price"));
				
 				Tapjoy.trackPurchase(sProductId, sCurrencyCode, dbPrice, null); 				
 				Track.payment(sProductId, Float.valueOf(mData.get("price")), sCurrencyCode, 1);// product id, price, currency, quantity
			} 		
 			
 			if(sType.equals("Cnt_Dia"))
			{
 				// Buckets the count into a range label for cohort slot 1; for example 250 gives
 				// "100~299" and 1500 gives "1000~". A negative count matches no branch and keeps
 				// the initial "0~99".
 				String sGroupCntDia = "0~99";
				int intCntDia = Integer.parseInt(mData.get("cntdia"));
				if(intCntDia >= 0 && intCntDia <= 99) sGroupCntDia = "0~99";
				else if(intCntDia >= 100 && intCntDia <= 299) sGroupCntDia = "100~299";
				else if(intCntDia >= 300 && intCntDia <= 499) sGroupCntDia = "300~499";
				else if(intCntDia >= 500 && intCntDia <= 999) sGroupCntDia = "500~999";
				else if(intCntDia >= 1000) sGroupCntDia = "1000~";
				
 				Tapjoy.setUserCohortVariable(1, sGroupCntDia);
			}
		}
	}

	/**
	 * Ignores both arguments and returns what Selterix.GetReceiveNoti reports for this activity.
	 */
	public boolean SendMsgBool(String sCmd, String sParams)
	{
		return Selterix.GetReceiveNoti(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

	    // Receives intents delivered to the running instance, such as those started with
	    // SINGLE_TOP from the placement listener.
	    String payload = intent.getStringExtra("payload");
	    
	    // Push payload: save it and process it once the user is known
	    if(payload != null)
	    {
	    	Selterix.savePayload(payload);
		    
			// Immediate processing needs both the user id and game code; otherwise the saved
			// payload waits for the setup block in RecvMsg.
			if(Selterix.getMuid() != null && Selterix.getGameCode() != null)
				Selterix.processPayload();	
	    }
	}
	
	@Override   
    protected void onCreate(Bundle savedInstanceState) 
    {
        // The title feature is requested before super.onCreate so that it is in place before any
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); super.onCreate(savedInstanceState);
        
        // takeSurface(null) stops NativeActivity from owning the window surface so the UnityPlayer
        // view can draw into it.
        getWindow().takeSurface(null);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        
        getWindow().setFormat(PixelFormat.RGBX_8888);
        
        mUnityPlayer = new UnityPlayer(this);
        
        // Fullscreen is applied unless the player settings set hide_status_bar to false; a missing
        // key defaults to true.
        if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
            getWindow().setFlags(
            		WindowManager.LayoutParams.FLAG_FULLSCREEN,
            		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        
        setContentView(mUnityPlayer);
        // Focus is requested so key events reach the player view.
        mUnityPlayer.requestFocus();
        
        Track.start(getApplicationContext(), Define.PARTY_TRACK_ID, "YOUR_PARTYTRACK_APP_KEY");
        Track.setDebugMode(Define.isPartyDebugMode);
        
        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();        
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");  
        Tapjoy.setDebugEnabled(Define.isTapjoyDebugMode);
        Tapjoy.setGcmSender("YOUR_GCM_SENDER_ID");
        // The connection outcome only reaches the two logging methods below; nothing else waits on
        // it.
        Tapjoy.connect(this.getApplicationContext(), "YOUR_TAPJOY_SDK_KEY", connectFlags,
        	    new TJConnectListener() {
        	        @Override
        	        public void onConnectSuccess() {
        	        	UnityPlayerNativeActivity.this.onConnectSuccess();
        	        }
            
        	        @Override
        	        public void onConnectFailure() {
        	        	UnityPlayerNativeActivity.this.onConnectFail();
        	        }
        	    }
        	);
        
        MobileAppTracker.init(getApplicationContext(), "YOUR_MAT_ADVERTISER_ID", "YOUR_MAT_CONVERSION_KEY");
        mobileAppTracker = MobileAppTracker.getInstance();
        
        Selterix.setServerMode(Define.selterixType);
        Selterix.setUpdateURL("market://details?id=com.selterix.allstars.jp");
        Selterix.initSelterix(this);
        Selterix.setDisableLog(Define.isDisableSelterixLog);
        Selterix.initFacebook("YOUR_FACEBOOK_APP_ID", getString(R.string.app_name));
        Selterix.initTwitter("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");

		Selterix.setIgnoreMantenance(Define.isIgnoreMantenance);
		Selterix.setIgnoreUpdate(Define.isIgnoreUpdate);
		
        // Google advertising id for tracking, falling back to the Android id
        (new Thread(new Runnable() {
          // Runs off the main thread because the advertising id lookup can block; any exception
          // falls back to the device's ANDROID_ID setting.
          public void run()
          {
              try {
                  AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                  mobileAppTracker.setGoogleAdvertisingId(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
              }
              catch (Exception e) {
            	  mobileAppTracker.setAndroidId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
              }
          }}
        )).start();
                
        // Built here but only used by placements created later in SendSDKMsg and
        // tapjoyPlacementNext.
        tjPlacementListener = new TJPlacementListener()
        {
        	@Override
        	public void onRequestSuccess(TJPlacement placement)
        	{
        		// A placement with no content moves on to the next one in the chain, as does a
        		// failed request or a dismissed placement.
        		if (!placement.isContentAvailable()) {
					tapjoyPlacementNext(placement.getName());
        		}
        	}

        	@Override
        	public void onRequestFailure(TJPlacement placement, TJError error)
        	{
        		tapjoyPlacementNext(placement.getName());
        	}

        	@Override
        	public void onContentReady(TJPlacement placement)
        	{
   				// Shows the placement held in the field, which is the most recently requested one
   				// rather than necessarily the one passed in.
   				tjPlacement.showContent();
        	}

        	@Override
        	public void onContentShow(TJPlacement placement)
        	{
        	}

        	@Override
        	public void onContentDismiss(TJPlacement placement)
        	{
				tapjoyPlacementNext(placement.getName());
        	}
        	
        	@Override
        	public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId)
        	{
        		// Bring the game activity to the front and show an alert
     	        Intent intent = new Intent(getApplicationContext(), UnityPlayerNativeActivity.class);
     	        // CLEAR_TOP with SINGLE_TOP brings the existing instance forward through
     	        // onNewIntent instead of creating another.
     	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
     	        startActivity(intent);
        		
        		String message = "onPurchaseRequest -- product id: " + productId + ", token: " + request.getToken() + ", request id: " + request.getRequestId();
                AlertDialog dialog = new AlertDialog.Builder(UnityPlayerNativeActivity.this)
                        .setTitle("Got on purchase request")
                        .setMessage(message)
                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        
                            @Override
	                        public void onClick(DialogInterface dialog, int whichButton) {
                            	dialog.dismiss();
                            }
                        })
                        .create();
                dialog.show();
                
                // The request is marked completed right after the dialog is shown, without waiting
                // for the button.
                request.completed();
        	}
        	
        	@Override
        	public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity)
        	{
        		// Bring the game activity to the front
     	        Intent intent = new Intent(getApplicationContext(), UnityPlayerNativeActivity.class);
     	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
     	        startActivity(intent);
        		
            	// Forward the reward to the game as an AddReward message
            	Map<String, String> params = new HashMap<String, String>();
    			// The request id becomes data_id and the quantity is sent as a string, since the
    			// map carries only strings.
    			params.put("data_id", request.getRequestId());
    			params.put("name", itemId);
    			params.put("count", String.valueOf(quantity));
                params.put("token", request.getToken());
    			Selterix.SendMsg("AddReward", JSONHelper.getStringFromMap(params));
   			
        		request.completed();
        	}
        };  
        
        Tapjoy.trackEvent("Startup", "Launch App", "InGame", "Normal", 1);
        
        // A payload in the launch intent is only saved here; RecvMsg processes it once the user is
        // known.
        if(getIntent().getStringExtra("payload") != null)
        {
        	Selterix.savePayload(getIntent().getStringExtra("payload"));
        }
    } 
    
    /**
     * Holds the latest placement; each new request overwrites it and onContentReady shows whatever
     * it holds.
     */
    private TJPlacement tjPlacement;
    private TJPlacementListener tjPlacementListener;
    
    public void onConnectSuccess()
    {
    	DebugM.i("Tapjoy Connected!");    	
    }
    
    public void onConnectFail()
    {
    	DebugM.e("Tapjoy connect call failed");
    }
    
    /**
     * Chains Lobby1 to Lobby2 to Lobby3; any other name, including Lobby3, ends the chain without
     * a new request.
     */
    private void tapjoyPlacementNext(String placement)
    {
		if(placement.equals("Lobby1"))
		{
			DebugM.i("Lobby1 -> Lobby2:" + placement);
			tjPlacement = new TJPlacement(UnityPlayerNativeActivity.this, "Lobby2", tjPlacementListener);
			tjPlacement.requestContent();
		}
		if(placement.equals("Lobby2"))
		{
			DebugM.i("Lobby2 -> Lobby3:" + placement);
			tjPlacement = new TJPlacement(UnityPlayerNativeActivity.this, "Lobby3", tjPlacementListener);
			tjPlacement.requestContent();
		} 	
    }  

    @Override protected void onDestroy ()
    {
        // The player is shut down before the activity's own teardown.
        mUnityPlayer.quit();        
        super.onDestroy();
    } 

    @Override protected void onStart ()
    {
        super.onStart(); 
        // Tapjoy hears of start and stop after the framework callback has run.
        Tapjoy.onActivityStart(this);   
    }
    
    @Override protected void onStop ()
    {
        super.onStop(); 
        Tapjoy.onActivityStop(this);     
    }
    
    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
        // Balances the registration made on each resume, so the receiver is held only while the
        // activity is in the foreground.
        unregisterReceiver(Selterix.getNetworkReceiver());
    }
        
    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
        
        // Registers the network receiver on every resume; onPause unregisters it.
        registerReceiver(Selterix.getNetworkReceiver(), Selterix.getIntentFilter());
		
        // Each resume records referral sources and counts a new session.
        mobileAppTracker.setReferralSources(this);
        mobileAppTracker.measureSession();
    }
    
    @Override public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }
    
    @Override public void onWindowFocusChanged(boolean hasFocus) 
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event) 
    {
        // Only ACTION_MULTIPLE key events go straight to the player here; other key actions take
        // the normal path, which reaches onKeyDown and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    /**
     * The player's return value tells the framework whether it consumed the event.
     */
    @Override public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
    /*API12*/ public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// StoreKit gets the result first. The default handling and Selterix only see results that
    	// StoreKit does not handle.
    	if ( !StoreKit.getInstance().handleActivityResult(requestCode, resultCode, data) ) {
    		super.onActivityResult(requestCode, resultCode, data);

    		Selterix.onActivtyResult(this, requestCode, resultCode, data);
    	}
    }    
    
    @Override
    public void onBackPressed()
    {    
    	// Keeps the default back handling, which finishes the activity.
    	super.onBackPressed();
    }
}
