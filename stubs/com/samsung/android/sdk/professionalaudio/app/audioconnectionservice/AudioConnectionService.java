/*
 * STAND-IN for the audio connection service, a separate app that SapaAppService.connect() binds
 * to and that no machine here has. Its binder is an AudioAppConnectionService.Stub that keeps in
 * memory the active apps, the remote listeners by package and the transport master, reads the
 * installed apps from their activities' meta-data through the PackageManager, and tells the
 * listeners of every change. The host hands its binder to bindService (see the README).
 */
package com.samsung.android.sdk.professionalaudio.app.audioconnectionservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService;
import com.samsung.android.sdk.professionalaudio.app.RemoteListener;
import com.samsung.android.sdk.professionalaudio.app.SapaAppInfo;

import org.apache.http.impl.cookie.DateParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AudioConnectionService extends Service {
    final Map<String, SapaAppInfo> mActiveApps = new LinkedHashMap<String, SapaAppInfo>();
    public final Map<String, RemoteListener> mListeners = new HashMap<String, RemoteListener>();
    String mTransportMaster;
    int mInstanceCount;

    interface Call {
        void on(RemoteListener listener) throws RemoteException;
    }

    synchronized void tellAll(Call call) {
        for (RemoteListener listener : new ArrayList<RemoteListener>(mListeners.values())) {
            try {
                call.on(listener);
            } catch (RemoteException e) {
                mListeners.values().remove(listener);
            }
        }
    }

    final BroadcastReceiver mPackageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String packageName = intent.getData().getSchemeSpecificPart();
            final boolean added = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction());
            tellAll(l -> {
                if (added) {
                    l.onAppInstalled(packageName);
                } else {
                    l.onAppUninstalled(packageName);
                }
            });
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(mPackageReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mPackageReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /** The activities whose meta-data describes a SapaAppInfo; one with incomplete meta-data is left out. */
    List<SapaAppInfo> installedApps() {
        List<SapaAppInfo> apps = new ArrayList<SapaAppInfo>();
        for (PackageInfo pkg : getPackageManager().getInstalledPackages(
                PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA)) {
            for (ActivityInfo activity : pkg.activities == null ? new ActivityInfo[0] : pkg.activities) {
                if (activity.metaData != null) {
                    ResolveInfo info = new ResolveInfo();
                    info.activityInfo = activity;
                    try {
                        apps.add(new SapaAppInfo(info));
                    } catch (DateParseException e) {
                        // not an audio app, or its meta-data is incomplete
                    }
                }
            }
        }
        return apps;
    }

    final AudioAppConnectionService.Stub mBinder = new AudioAppConnectionService.Stub() {
        @Override
        public String activateApp(SapaAppInfo info) {
            final String packageName = info.getPackageName();
            final String id;
            synchronized (AudioConnectionService.this) {
                id = packageName + "_" + (++mInstanceCount);
                info.setInstanceId(id);
                mActiveApps.put(id, info);
            }
            tellAll(l -> l.onAppActivated(packageName, id));
            return id;
        }

        @Override
        public void addActiveApp(SapaAppInfo info) {
            synchronized (AudioConnectionService.this) {
                mActiveApps.put(info.getApp().getInstanceId(), info);
            }
        }

        @Override
        public void addRemoteListener(String packageName, RemoteListener listener) {
            synchronized (AudioConnectionService.this) {
                mListeners.put(packageName, listener);
            }
        }

        @Override
        public void removeRemoteListener(String packageName) {
            synchronized (AudioConnectionService.this) {
                mListeners.remove(packageName);
            }
        }

        @Override
        public void changeAppInfo(final String instanceId, SapaAppInfo info) {
            synchronized (AudioConnectionService.this) {
                if (!mActiveApps.containsKey(instanceId)) {
                    return;
                }
                mActiveApps.put(instanceId, info);
            }
            tellAll(l -> l.onAppChanged(info.getPackageName(), instanceId));
        }

        @Override
        public boolean deactivateApp(final String instanceId) {
            final SapaAppInfo info;
            synchronized (AudioConnectionService.this) {
                info = mActiveApps.remove(instanceId);
            }
            if (info == null) {
                return false;
            }
            tellAll(l -> l.onAppDeactivated(info.getPackageName(), instanceId));
            return true;
        }

        @Override
        public void removeFromActiveApps(String instanceId) {
            deactivateApp(instanceId);
        }

        @Override
        public void declareBeingTransportMaster(final String packageName) {
            synchronized (AudioConnectionService.this) {
                mTransportMaster = packageName;
            }
            tellAll(l -> l.onTransportMasterChanged(packageName));
        }

        @Override
        public String getTransportMaster() {
            synchronized (AudioConnectionService.this) {
                return mTransportMaster;
            }
        }

        @Override
        public SapaAppInfo getActiveAppInfo(String instanceId) {
            synchronized (AudioConnectionService.this) {
                return mActiveApps.get(instanceId);
            }
        }

        @Override
        public List getAllActiveApp() {
            synchronized (AudioConnectionService.this) {
                return new ArrayList<SapaAppInfo>(mActiveApps.values());
            }
        }

        @Override
        public List getAllInstalledApp() {
            return installedApps();
        }

        @Override
        public SapaAppInfo getInstalledAppInfo(String packageName) {
            for (SapaAppInfo app : installedApps()) {
                if (app.getPackageName().equals(packageName)) {
                    return app;
                }
            }
            return null;
        }

        /** An active app is launched through its main activity; an inactive one gets an empty intent. */
        @Override
        public Intent getLaunchIntent(String instanceId) {
            SapaAppInfo info = getActiveAppInfo(instanceId);
            if (info == null) {
                return new Intent();
            }
            Intent intent = new Intent(Intent.ACTION_MAIN).setPackage(info.getPackageName());
            SapaAppInfo.setInstanceId(intent, instanceId, info.getPackageName());
            return intent;
        }

        /** SapaAppService sends the target's package, its instance id and the action. */
        @Override
        public void runAction(String packageName, String instanceId, String actionId) throws RemoteException {
            RemoteListener listener;
            synchronized (AudioConnectionService.this) {
                listener = mListeners.get(packageName);
            }
            if (listener != null) {
                listener.onActionCalled(packageName, instanceId, actionId);
            }
        }
    };
}
