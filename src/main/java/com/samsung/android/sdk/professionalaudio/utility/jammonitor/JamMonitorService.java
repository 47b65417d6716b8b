/*
 * Keeps the audio daemon's companion service in step with SapaGhost. Each START_MONITOR intent
 * starts or stops PowerManagerService, and while a notification is needed it reschedules itself
 * every 60 seconds through a main-thread Handler. onCreate sets up the handler, a SapaService and
 * a single process-wide control-socket listener thread. Static helpers let the receivers and the
 * listener cancel the ongoing notification and stop that listener, and isNotificationPosting
 * tracks whether the notification is shown.
 */
package com.samsung.android.sdk.professionalaudio.utility.jammonitor;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.samsung.android.sdk.professionalaudio.Sapa;
import com.samsung.android.sdk.professionalaudio.SapaGhost;
import com.samsung.android.sdk.professionalaudio.SapaService;

import java.lang.ref.WeakReference;

public class JamMonitorService extends IntentService {

	static private final int notificationID = 8534;
	
	/**
	 * Set when the notification is posted and cleared by cancelNotification, so notifyDaemonAlive
	 * posts at most once until it is cancelled.
	 */
	static private boolean isNotificationPosting = false;

	private Handler mHandler;
	
	private final int mRefreshTimeMs = 60000;
	private final int mRefreshWaitingTimeMs = 100;

	/**
	 * Static, so only one listener exists per process. stopSocketRunnable clears it so that the
	 * next onCreate starts a fresh one.
	 */
	static JamApaControlSocketRunnable mRunnable;
	SapaService mService = null;
	
	/**
	 * Sends START_MONITOR again, which is how the periodic check repeats.
	 */
	private Runnable mPostRunnable = new Runnable() {
		@Override
		public void run() {
            Intent intent = new Intent(getApplicationContext(), JamMonitorService.class);
    		intent.setAction("com.samsung.android.sdk.professionalaudio.action.START_MONITOR");
    		startService(intent);
		}
	};

	public JamMonitorService() {
		this("JamMonitor");
	}

	public JamMonitorService(String name) {
		super(name);
	}
	
	static void cancelNotification(Context context) {
		if ( context == null ) return;
		
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if ( notificationManager != null ) {
			notificationManager.cancel(notificationID);
			JamMonitorService.isNotificationPosting = false;
		}
	}

	private void notifyDaemonAlive() {
		if ( JamMonitorService.isNotificationPosting ) return;
		
		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	
		Notification noti;

		if ( notificationManager != null ) {
			Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
			intent.putExtra("from", "sapamonitor");
			// Tapping the ongoing notification opens SettingActivity, marked as coming from the
			// monitor, and clears its task.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			PendingIntent launchAppPendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
	
            final int smallIconResId = com.samsung.android.sdk.professionalaudio.R.drawable.sapa_notification_icon;
            final int titleResId = com.samsung.android.sdk.professionalaudio.R.string.sapa_name_short;
            final int infoResId = com.samsung.android.sdk.professionalaudio.R.string.noti_daemon_running_summary;
            final String info = getString(infoResId);
		
			noti = new Notification.Builder(this).setPriority(Notification.PRIORITY_LOW).setContentTitle(getString(titleResId)).setContentText(info).setSmallIcon(smallIconResId).setShowWhen(false).setContentIntent(launchAppPendingIntent).setOngoing(true).setStyle(new Notification.BigTextStyle().bigText(info)).build();
			notificationManager.notify(notificationID, noti);

			JamMonitorService.isNotificationPosting = true;
		}
	}
	
	@Override
	protected void onHandleIntent(Intent workIntent) {
		try {
			if (workIntent.getAction().equals("com.samsung.android.sdk.professionalaudio.action.START_MONITOR")) {
				try {
					// onHandleIntent runs on the IntentService worker thread, so this 100 ms pause
					// does not block the main thread.
					Thread.sleep(mRefreshWaitingTimeMs);
					
					String targetPackage = getPackageName();
					String className = targetPackage + ".PowerManagerService";
				
					Intent intent = new Intent().setComponent(new ComponentName(targetPackage, className));
					
					if ( SapaGhost.isNotificationNeed() ) {
						if ( mHandler != null ) {
							// Removing before posting keeps at most one pending re-run, so
							// repeated intents do not stack timers. The loop ends once
							// isNotificationNeed is false, because nothing is posted again.
							mHandler.removeCallbacks(mPostRunnable);
							mHandler.postDelayed(mPostRunnable, mRefreshTimeMs);
						}
						
						startService(intent);
					}
					else {
						stopService(intent);
					}
				}
				catch (Exception e ) {e.printStackTrace();} catch (Throwable t ) {t.printStackTrace();}
			}
		} catch ( Exception e ) {e.printStackTrace();}
	}
	
	static public void stopSocketRunnable(Context context) {
		if ( mRunnable != null ) mRunnable.setToStop();
		mRunnable = null;
	}
	
	@Override
	public void onCreate() {
		try {
			// The Handler is created here on the main thread, so mPostRunnable and the listener's
			// toasts run there.
			if ( mHandler == null )
				mHandler = new Handler();

			if( mService == null ) {
				Sapa sapa = new Sapa();
				sapa.initialize(this);
				mService = new SapaService();
			}

			if ( mRunnable == null ) {
				mRunnable = new JamApaControlSocketRunnable(new WeakReference<Context>(getApplicationContext()), new WeakReference<Handler>(mHandler));
                new Thread(mRunnable).start();
			}
		} catch (Exception e) {e.printStackTrace();} catch (Throwable t) {t.printStackTrace();}
		
        super.onCreate();
	}
}
