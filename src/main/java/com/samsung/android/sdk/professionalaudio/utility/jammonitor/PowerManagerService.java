/*
 * Runs as a foreground service that decides when to ask the audio framework to save power. Client
 * state arrives as JSON through the static setClientInfo and goes into a shared static map of
 * client name to enabled flag. Power saving is allowed only when that map is non-empty and no
 * client reports "false". While the screen is on, a handler poll checks running processes every
 * second: it turns power saving off when a foreground package matches a client or this app, and on
 * otherwise. Screen-off stops the poll and, ten seconds later, enables power saving if it is
 * allowed. Each change reaches the SapaService through an AsyncTask that reads
 * mIsPowerSavingEnabled, so the flag is always set before the task is executed.
 */
package com.samsung.android.sdk.professionalaudio.utility.jammonitor;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.samsung.android.sdk.professionalaudio.Sapa;
import com.samsung.android.sdk.professionalaudio.SapaService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PowerManagerService extends Service {

    /**
     * One ID is shared by startForeground, the notify done on a configuration change and the
     * cancel in onDestroy, so all three act on the same notification.
     */
    private static final int notificationID = 8534;
    private final static String TAG = "SapaMonitor";
    /**
     * Milliseconds between screen-off and the single power-saving attempt made by mRunnable.
     */
    private static final int powerSavingDelay = 10000;

    private PowerManagerBroadcastReceiver mPowerManagerBroadcastReceiver = null;

    SapaService mSapaService = null;
    boolean mIsScreenOff = false;
    /**
     * Holds the state last requested from the framework; both runnables test it so an unchanged
     * state is not sent again, and PowerSavingEnableAsyncTask reads it when it runs.
     */
    boolean mIsPowerSavingEnabled = false;

    Handler mHandler = null;
    Runnable mRunnable = null;

    Runnable mForegroundAppCheckRunnable = null;

    ActivityManager mActivityManager = null;

    /**
     * Normal poll period of ForegroundAppCheckRunnable; the poll waits three times this, 3000 ms,
     * when it has nothing to check or catches a NullPointerException.
     */
    final static private int mForegroundAppCheckingDuration = 1000; // ms
    /**
     * Static, so setClientInfo can update it without a service instance; each value is the
     * client's isenabled string, which may be null.
     */
    static HashMap<String, String> clientInfo = new HashMap<String, String>();

    @Override
    public void onCreate() {

        // The service goes to the foreground before any other setup, so it is foreground even if
        // the framework setup below fails.
        setForegroundService(false);
        mActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        mPowerManagerBroadcastReceiver = new PowerManagerBroadcastReceiver(PowerManagerService.this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);

        registerReceiver(mPowerManagerBroadcastReceiver, filter);

        // When Sapa initialization or SapaService construction throws, the method returns early,
        // so the handler and both runnables are created only after the framework has been reached.
        try {
            if (mSapaService == null) {
                Sapa sapa = new Sapa();
                sapa.initialize(this);
                mSapaService = new SapaService();
            }
        } catch (Exception e) {
            // NOTE : SAPA Exception
            e.printStackTrace();
            return;
        }

        mHandler = new Handler();

        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Fires once, powerSavingDelay after screen-off, and checks the screen state and
                // the flag again, because the screen may be back on or saving may already be on.
                if (true == mIsScreenOff && false == mIsPowerSavingEnabled) {
                    if (true == isPossiblePowerSavingMode()) {
                        mIsPowerSavingEnabled = true;
                        new PowerSavingEnableAsyncTask(PowerManagerService.this).execute();
                    }
                }
            }
        };

        mForegroundAppCheckRunnable = new ForegroundAppCheckRunnable(PowerManagerService.this);

        // Starts the self-reposting poll one period after creation.
        mHandler.postDelayed(mForegroundAppCheckRunnable, mForegroundAppCheckingDuration);

        super.onCreate();
        return;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mPowerManagerBroadcastReceiver);
        // Both runnables must be removed before the service goes away, since they keep reposting
        // themselves and hold the service. There is no handler when onCreate could not reach the
        // audio framework.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.removeCallbacks(mForegroundAppCheckRunnable);
        }
        // The map is static and outlives this instance, so it is emptied to start the next service
        // instance with no clients.
        clientInfo.clear();
        // stopForeground removes the notification shown by startForeground; the explicit cancel
        // also covers a notification that was last re-posted through notify.
        stopForeground(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(notificationID);
        }
        super.onDestroy();
        return;
    }

    /**
     * Builds the ongoing, minimum-priority notification that opens SettingActivity. With false it
     * makes the service foreground. With true it only re-posts the same ID, so text read through
     * getString follows the new configuration, such as a changed language.
     */
    public void setForegroundService(boolean performOnLcdConfigurationChanged) {
        Intent settingIntent = new Intent(getApplicationContext(), SettingActivity.class);
        settingIntent.putExtra("from", "sapamonitor");
        settingIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, settingIntent, 0);

        Notification notif = new Notification.Builder(this)
            .setPriority(Notification.PRIORITY_MIN)
            .setContentTitle(getString(R.string.noti_title))
            .setContentText(getString(R.string.noti_message))
            .setSmallIcon(R.drawable.spa_notify_icon).setShowWhen(false)
            .setContentIntent(contentIntent)
            .setOngoing(true)
            .setStyle(new Notification.BigTextStyle()
                .bigText(getString(R.string.noti_message)))
            .build();

        if (false == performOnLcdConfigurationChanged) {
            startForeground(notificationID, notif);
        } else {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.notify(notificationID, notif);
            }
        }
    }

    /**
     * Parses a JSON array of client updates. Example:
     * [{"clientname":"synth","isenabled":"false","isrunning":"true"}] stores synth as "false",
     * which blocks power saving. A later element for synth with isrunning "false" removes it.
     * Malformed JSON is printed and stops the parse, and updates from earlier elements are kept.
     */
    public static synchronized void setClientInfo(String jsonArray) {
        try {
            JSONArray arr = new JSONArray(jsonArray);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                String name = null;
                String isEnabled = null;
                String isRunning = null;
                // A missing key leaves its field null instead of aborting the element.
                try { name = obj.getString("clientname"); } catch (JSONException e) {}
                try { isEnabled = obj.getString("isenabled"); } catch (JSONException e) {}
                try { isRunning = obj.getString("isrunning"); } catch (JSONException e) {}

                // Each array element is one client update, read from that element's fields alone;
                // the command element has neither name nor isrunning and is skipped.
                if (null != isRunning && null != name) {
                    final boolean isForceKill = isRunning.equals("falseAll");
                    final boolean isClientQuit = isRunning.equals("false");

                    // "falseAll" empties the whole map whatever the name, though the element still
                    // needs a name to be read at all.
                    if (isForceKill) {
                        clientInfo.clear();
                    } else if (isClientQuit) {
                        clientInfo.remove(name);
                    } else {
                        // isenabled may be null here when the key was missing; such a client does
                        // not block power saving in isPossiblePowerSavingMode.
                        clientInfo.put(name, isEnabled);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return;
    }

    /**
     * Returns true only when the map holds at least one client and none maps to "false"; "true",
     * null or any other value allows saving. Example: {a:"true", b:null} gives true, adding
     * c:"false" gives false, and an empty map gives false.
     */
    final synchronized boolean isPossiblePowerSavingMode() {
        boolean result = false;
        Set<String> set = clientInfo.keySet();
        Iterator<String> iterator = set.iterator();

        if (true == clientInfo.isEmpty()) {
            Log.d(TAG, "client information is empty. It means Framework doesn't support or no client");

        } else {
            result = true;

            // The loop continues after a blocking client so that every blocking client is logged.
            while (iterator.hasNext()) {
                final String key = iterator.next();
                final String value = clientInfo.get(key);

                if ("false".equals(value)) {
                    result = false;
                    Log.d(TAG, "can not enter power saving mode cause by client : " + key);
                }
            }
        }

        return result;
    }

    /**
     * Logs each client with its isenabled value, null included.
     */
    private static void dumpClientInfo() {
        Set<String> set = clientInfo.keySet();
        Iterator<String> iterator = set.iterator();

        while (iterator.hasNext()) {
            final String key = iterator.next();
            final String value = clientInfo.get(key);

            Log.d(TAG, "dumpClientInfo client : [" + key + "], isEnabled : [" + value + "]");
        }
    }

    // Turns power saving off while a client app is in the foreground, on otherwise.
    public static class ForegroundAppCheckRunnable implements Runnable {

        final PowerManagerService powerManagerService;

        public ForegroundAppCheckRunnable(PowerManagerService powerManagerService) {
            super();
            this.powerManagerService = powerManagerService;
        }

        @Override
        public void run() {

            // Polls only when saving is allowed at all; otherwise it retries in 3000 ms and leaves
            // mIsPowerSavingEnabled unchanged.
            if (true != clientInfo.isEmpty() && powerManagerService.isPossiblePowerSavingMode()) {

                final List<RunningAppProcessInfo> runningAppProcesses = powerManagerService.mActivityManager.getRunningAppProcesses();

                // A null process list is retried after the normal period.
                if (null == runningAppProcesses) {
                    powerManagerService.mHandler.postDelayed(powerManagerService.mForegroundAppCheckRunnable, mForegroundAppCheckingDuration);
                    return;
                }

                try {
                    Iterator<RunningAppProcessInfo> iterator = runningAppProcesses.iterator();
                    boolean IsFindForegroundApp = false;

                    while (iterator.hasNext()) {
                        RunningAppProcessInfo runningAppProcessInfo = iterator.next();

                        // Only processes at foreground importance count, and each of their
                        // packages is compared with every client name.
                        if (runningAppProcessInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            String pkgList[] = runningAppProcessInfo.pkgList;

                            for (String pkg : pkgList) {
                                Set<String> set = clientInfo.keySet();
                                Iterator<String> iterator2 = set.iterator();

                                while (iterator2.hasNext()) {
                                    final String key = iterator2.next();

                                    // A client matches when its name begins with the package name,
                                    // so package "org.demo.synth" matches client
                                    // "org.demo.synth.in1"; this app's own package in the
                                    // foreground also counts as a match.
                                    if (true == key.startsWith(pkg) ||
                                                true == powerManagerService.getApplicationContext().getPackageName().equals(pkg)) {
                                        IsFindForegroundApp = true;
                                        break;
                                    }
                                }

                                // The found flag is checked after each inner loop so the scan
                                // leaves all three loops at the first match.
                                if (true == IsFindForegroundApp) {
                                    break;
                                }
                            }
                        }

                        if (true == IsFindForegroundApp) {
                            break;
                        }
                    }

                    // No match enables saving and a match disables it, each only when the flag
                    // differs, so a steady state sends nothing; the flag is set before execute
                    // because the task reads it.
                    if (true != IsFindForegroundApp) {
                        if (false == powerManagerService.mIsPowerSavingEnabled) {
                            powerManagerService.mIsPowerSavingEnabled = true;
                            new PowerSavingEnableAsyncTask(powerManagerService).execute();
                        }
                    } else if (true == powerManagerService.mIsPowerSavingEnabled) {
                        powerManagerService.mIsPowerSavingEnabled = false;
                        new PowerSavingEnableAsyncTask(powerManagerService).execute();
                    }
                } catch (NullPointerException e) {
                    // A NullPointerException during the scan backs off for 3000 ms instead of the
                    // normal period.
                    powerManagerService.mHandler.postDelayed(powerManagerService.mForegroundAppCheckRunnable, mForegroundAppCheckingDuration * 3);
                    return;
                }

                powerManagerService.mHandler.postDelayed(powerManagerService.mForegroundAppCheckRunnable, mForegroundAppCheckingDuration);
            } else {
                powerManagerService.mHandler.postDelayed(powerManagerService.mForegroundAppCheckRunnable, mForegroundAppCheckingDuration * 3);
            }

            return;
        }
    }

    /**
     * Switches between the two runnables on screen state. Screen-off cancels the poll and
     * schedules mRunnable after powerSavingDelay. Screen-on restarts the poll after 10 ms and
     * cancels a pending mRunnable. A configuration change re-posts the notification.
     */
    public static class PowerManagerBroadcastReceiver extends BroadcastReceiver {

        final PowerManagerService powerManagerService;

        public PowerManagerBroadcastReceiver(PowerManagerService powerManagerService) {
            super();
            this.powerManagerService = powerManagerService;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    // The flag is set before mRunnable is posted, so the runnable sees screen-off
                    // when it fires.
                    powerManagerService.mIsScreenOff = true;
                    powerManagerService.mHandler.removeCallbacks(powerManagerService.mForegroundAppCheckRunnable);
                    powerManagerService.mHandler.postDelayed(powerManagerService.mRunnable, powerSavingDelay);
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    powerManagerService.mHandler.postDelayed(powerManagerService.mForegroundAppCheckRunnable, 10);
                    powerManagerService.mHandler.removeCallbacks(powerManagerService.mRunnable);
                    powerManagerService.mIsScreenOff = false;
                } else if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                    powerManagerService.setForegroundService(true);
                }
            } catch (Exception e) {
                // Exceptions are printed and other throwables are dropped, so onReceive never
                // passes a failure to the caller.
                e.printStackTrace();
            } catch (Throwable e) {
            }

            return;
        }
    }

    /**
     * Sends the value of mIsPowerSavingEnabled to the SapaService off the main thread; the value
     * is read when doInBackground runs, so a change made between execute and run is the one sent.
     */
    public static class PowerSavingEnableAsyncTask extends AsyncTask<Void, Void, Void> {

        final PowerManagerService powerManagerService;

        public PowerSavingEnableAsyncTask(PowerManagerService powerManagerService) {
            super();
            this.powerManagerService = powerManagerService;
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.v(TAG, "PowerManagerService setPowerSavingEnabled : " + powerManagerService.mIsPowerSavingEnabled);
            powerManagerService.mSapaService.setPowerSavingEnabled(powerManagerService.mIsPowerSavingEnabled);
            return null;
        }
    }
}
