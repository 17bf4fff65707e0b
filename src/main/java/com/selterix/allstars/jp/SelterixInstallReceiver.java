/*
 * Passes one install-referrer broadcast on to three SDK receivers in turn, so a single registered
 * receiver feeds all three trackers.
 */
package com.selterix.allstars.jp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mobileapptracker.Tracker;
import com.tapjoy.InstallReferrerReceiver;

import it.partytrack.sdk.ReferrerReceiver;

public class SelterixInstallReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// PartyTrack
		ReferrerReceiver partyReceiver = new ReferrerReceiver();
		// A fresh instance is made for each broadcast and given the same context and intent; the
		// order is fixed as written.
		partyReceiver.onReceive(context, intent);

		// TapJoy
		InstallReferrerReceiver tapjoyInstall = new InstallReferrerReceiver();
		tapjoyInstall.onReceive(context, intent);

		// MAT
		Tracker mat = new Tracker();
		mat.onReceive(context, intent);
	}
}
