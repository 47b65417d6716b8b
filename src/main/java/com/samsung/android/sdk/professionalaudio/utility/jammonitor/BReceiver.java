/*
 * Handles the stop-daemon broadcast. When SapaGhost reports that a notification is needed, it
 * kills all clients and the daemon and stops the control-socket listener. In every case it cancels
 * the daemon notification. Exceptions are logged and other throwables swallowed, so onReceive
 * itself does not throw.
 */
package com.samsung.android.sdk.professionalaudio.utility.jammonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.sdk.professionalaudio.Sapa;
import com.samsung.android.sdk.professionalaudio.SapaGhost;
import com.samsung.android.sdk.professionalaudio.SapaService;

public class BReceiver extends BroadcastReceiver {
	private static final String TAG = "SapaMonitor";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Sapa sapa = null;
			SapaService soundpaServiceManager = null;
	
			if ( intent.getAction().equals("com.samsung.android.sdk.professionalaudio.action.STOP_DAEMON") ) {
				sapa = new Sapa();
				sapa.initialize(context);
				soundpaServiceManager = new SapaService();
				if ( soundpaServiceManager != null && SapaGhost.isNotificationNeed() ) {
					Log.i(TAG, "ApaService Daemon is stopping by user request!!!");
					
					SapaGhost.KillAllClientAndDaemon();
					
					JamMonitorService.stopSocketRunnable(context);
				}
				
				// This sits outside the check above, so the notification is cleared even when no
				// daemon needed stopping.
				JamMonitorService.cancelNotification(context);
			}
		}
		catch ( Exception e ) {Log.e(TAG, "stopping the daemon failed", e);}
		catch ( Throwable t ) {}
	}
}
