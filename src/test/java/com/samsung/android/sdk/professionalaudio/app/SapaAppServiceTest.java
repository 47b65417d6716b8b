/*
 * Tests SapaAppService against an AudioConnectionService created in setUp. The caller context
 * binds every request to that service, so a connect followed by a main-looper idle completes the
 * connection. Both listeners append short strings to events, and tests compare the whole ordered
 * list, so the order and number of callbacks are checked as well as their content. The static
 * metaData and resolveInfo helpers build the manifest meta-data and resolve info that SapaAppInfo
 * parses. SapaAppInfoTest reuses them.
 */
package com.samsung.android.sdk.professionalaudio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;

import com.samsung.android.sdk.professionalaudio.Await;
import com.samsung.android.sdk.professionalaudio.app.audioconnectionservice.AudioConnectionService;

import org.apache.http.impl.cookie.DateParseException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SapaAppServiceTest {
    /**
     * Prefix shared by every meta-data key that metaData writes.
     */
    static final String META = "com.samsung.android.sdk.professionalaudio.sapaappinfo.";
    Application context;
    Context caller;
    AudioConnectionService connectionService;
    SapaAppService apps;
    /**
     * Callbacks append here in the order they are delivered, so tests can assert the exact
     * sequence of events.
     */
    final List<String> events = new ArrayList<String>();

    /**
     * The installed, uninstalled and master events record the package name. The activated,
     * deactivated and changed events record the instance id.
     */
    final SapaAppStateListener stateListener = new SapaAppStateListener() {
        public void onAppInstalled(SapaApp app) {
            events.add("installed " + app.getPackageName());
        }

        public void onAppUninstalled(SapaApp app) {
            events.add("uninstalled " + app.getPackageName());
        }

        public void onAppActivated(SapaApp app) {
            events.add("activated " + app.getInstanceId());
        }

        public void onAppDeactivated(SapaApp app) {
            events.add("deactivated " + app.getInstanceId());
        }

        public void onAppChanged(SapaApp app) {
            events.add("changed " + app.getInstanceId());
        }

        public void onTransportMasterChanged(SapaApp app) {
            events.add("master " + app.getPackageName());
        }
    };
    final SapaServiceConnectListener connectListener = new SapaServiceConnectListener() {
        public void onServiceConnected() {
            events.add("connected");
        }

        public void onServiceDisconnected() {
            events.add("disconnected");
        }
    };

    /**
     * The host's part. connect() binds with an implicit intent, which Android resolved to the
     * service that declares it until 5.0, for apps of this SDK's time; Robolectric resolves none,
     * so the caller's context does it. bindService then gets the stand-in's binder.
     */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The service is created before the binding is registered, so onBind returns the binder
        // from this very instance, whose mListeners the tests inspect.
        connectionService = Robolectric.buildService(AudioConnectionService.class).create().get();
        final ComponentName component = new ComponentName(context, AudioConnectionService.class);
        shadowOf(context).setComponentNameAndServiceForBindService(component, connectionService.onBind(null));
        // As on Android, unbinding calls no onServiceDisconnected.
        shadowOf(context).setUnbindServiceCallsOnServiceDisconnected(false);
        caller = new ContextWrapper(context) {
            @Override
            public boolean bindService(Intent service, ServiceConnection connection, int flags) {
                // Copying the intent before setting the component leaves the SapaAppService's own
                // intent unchanged.
                return super.bindService(new Intent(service).setComponent(component), connection, flags);
            }
        };
        apps = new SapaAppService(caller);
    }

    @After
    public void tearDown() {
        // Disconnects only while still connected, so tests that never connected, or already
        // disconnected, are left as they are.
        if (apps.mIsConnected) {
            apps.disconnect();
        }
    }

    /**
     * The listeners are added before connect so the "connected" callback is recorded. Idling the
     * main looper delivers the binding callback that completes the connection.
     */
    void connect() {
        apps.addConnectionListener(connectListener);
        apps.addAppStateListener(stateListener);
        apps.connect();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes five keys: name, category, background service action, an audio output port count of 2
     * and vendor name. Tests remove or alter keys to produce invalid meta-data.
     */
    static Bundle metaData(String category) {
        Bundle metaData = new Bundle();
        metaData.putString(META + "appname", "Synth");
        metaData.putString(META + "category", category);
        metaData.putString(META + "backgroundservice", "com.example.synth.SERVICE");
        metaData.putInt(META + "audiooutportcount", 2);
        metaData.putString(META + "vendorname", "Example");
        return metaData;
    }

    /**
     * Fills in only the package name and meta-data, the two parts of ActivityInfo these tests
     * need.
     */
    static ResolveInfo resolveInfo(String packageName, Bundle metaData) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.metaData = metaData;
        return info;
    }

    /** This app's own info, as its manifest meta-data describes it, with one declared action. */
    SapaAppInfo ownInfo() throws DateParseException {
        // Uses this app's own package name, because an info from another package is refused by
        // addActiveApp.
        SapaAppInfo info = new SapaAppInfo(resolveInfo(context.getPackageName(), metaData("instrument")));
        SparseArray actions = new SparseArray();
        actions.put(0, new SapaActionInfo("play"));
        info.setActions(actions);
        return info;
    }

    @Test
    public void connectAndDisconnect() throws Exception {
        connect();
        assertEquals(List.of("connected"), events);
        assertTrue(connectionService.mListeners.containsKey(context.getPackageName()));
        // Adding a listener while already connected reports "connected" to it straight away, which
        // is why a second entry appears.
        apps.addConnectionListener(connectListener);
        assertEquals(List.of("connected", "connected"), events);
        // A second connect() is refused while one is connected, and the first still hears its events.
        assertThrows(UnsupportedOperationException.class, () -> new SapaAppService(caller).connect());
        shadowOf(Looper.getMainLooper()).idle();
        apps.declareTransportMaster();
        assertEquals(List.of("connected", "connected", "master " + context.getPackageName()), events);

        // Disconnecting removes this package from the service's mListeners and reports
        // "disconnected". Calls made after that throw SapaConnectionNotSetException.
        apps.disconnect();
        assertTrue(connectionService.mListeners.isEmpty());
        assertEquals("disconnected", events.get(events.size() - 1));
        assertThrows(SapaConnectionNotSetException.class, () -> apps.getTransportMaster());
        // A fresh connect after disconnect registers the package again.
        apps.connect();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(connectionService.mListeners.containsKey(context.getPackageName()));

        // After the service's process dies, connect() reconnects.
        shadowOf(context).getBoundServiceConnections().get(0)
                .onServiceDisconnected(new ComponentName(context, AudioConnectionService.class));
        apps.connect();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(connectionService.mListeners.containsKey(context.getPackageName()));
    }

    @Test
    public void activeApps() throws Exception {
        connect();
        // activateApp returns the app with this package name and a new instance id. That instance
        // id is the one the active list then holds.
        SapaApp app = apps.activateApp(ownInfo());
        assertEquals(context.getPackageName(), app.getPackageName());
        assertEquals(app.getInstanceId(), ((SapaAppInfo) apps.getAllActiveApp().get(0)).getApp().getInstanceId());
        assertEquals("Synth", apps.getActiveApp(app).getName());
        // The launch intent uses ACTION_MAIN and carries the instance id of the app it launches.
        Intent launch = apps.getLaunchIntent(app);
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertEquals(app.getInstanceId(), SapaAppInfo.getApp(launch).getInstanceId());

        SapaAppInfo changed = apps.getActiveApp(app);
        changed.setConfiguration(new Bundle());
        // changeAppInfo produces the "changed" event for the instance.
        apps.changeAppInfo(changed);
        apps.deactivateApp(app);
        assertTrue(apps.getAllActiveApp().isEmpty());
        // Once an app is deactivated, deactivating it again or asking for its launch intent throws
        // IllegalAccessException.
        assertThrows(IllegalAccessException.class, () -> apps.deactivateApp(app));
        assertThrows(IllegalAccessException.class, () -> apps.getLaunchIntent(app));

        SapaAppInfo added = ownInfo();
        // addActiveApp fires no "activated" event. removeFromActiveApps does fire "deactivated",
        // and that event carries the package name as the instance id.
        apps.addActiveApp(added);
        assertEquals(1, apps.getAllActiveApp().size());
        apps.removeFromActiveApps(added.getApp());
        assertTrue(apps.getAllActiveApp().isEmpty());
        String id = app.getInstanceId();
        assertEquals(List.of("connected", "activated " + id, "changed " + id, "deactivated " + id,
                "deactivated " + context.getPackageName()), events);

        SapaAppInfo other = new SapaAppInfo(resolveInfo("com.example.synth", metaData("effect")));
        // An info for a package other than this app's is refused with InvalidParameterException.
        assertThrows(InvalidParameterException.class, () -> apps.addActiveApp(other));
    }

    @Test
    public void installedApps() throws Exception {
        // Two packages are installed: one with the valid "effect" category and one with "drums",
        // which is not a valid category. Only the first is listed, and looking up the second
        // returns null.
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = "com.example.synth";
        activity.name = "com.example.synth.Main";
        activity.metaData = metaData("effect");
        ActivityInfo incomplete = new ActivityInfo();
        incomplete.packageName = "com.example.broken";
        incomplete.name = "com.example.broken.Main";
        incomplete.metaData = metaData("drums");
        for (ActivityInfo each : new ActivityInfo[] {activity, incomplete}) {
            PackageInfo pkg = new PackageInfo();
            pkg.packageName = each.packageName;
            pkg.activities = new ActivityInfo[] {each};
            shadowOf(context.getPackageManager()).installPackage(pkg);
        }
        connect();

        List installed = apps.getAllInstalledApp();
        assertEquals(1, installed.size());
        SapaAppInfo synth = apps.getInstalledApp("com.example.synth");
        assertEquals("Synth", synth.getName());
        assertEquals(SapaAppInfo.CATEGORY_EFFECT, synth.getCategory());
        // The count of 2 comes from the audiooutportcount meta-data key that metaData writes.
        assertEquals(2, synth.getAudioOutputPortCount());
        assertEquals("com.example.synth.SERVICE", synth.getBackgroundServiceAction());
        assertNull(apps.getInstalledApp("com.example.broken"));
    }

    @Test
    public void callAction() throws Exception {
        connect();
        final List<String> ran = new ArrayList<String>();
        // The definer returns a runnable for each action id. callAction runs it asynchronously, so
        // the test waits for it with Await.until.
        apps.setActionDefiner(new SapaActionDefinerInterface() {
            public Runnable getActionDefinition(SapaApp app, final String actionId) {
                return () -> ran.add(actionId);
            }
        });
        SapaApp app = apps.activateApp(ownInfo());
        apps.callAction(app, "play");
        Await.until(() -> ran.contains("play"));
        // "record" is not among the actions declared in ownInfo, so calling it throws
        // SapaUndeclaredActionException.
        assertThrows(SapaUndeclaredActionException.class, () -> apps.callAction(app, "record"));
    }

    @Test
    public void stateListenersAndTransportMaster() throws Exception {
        connect();
        // The package add and remove broadcasts become "installed" and "uninstalled" events, using
        // the package name taken from the data URI. The idle call delivers them in the order they
        // were sent.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.synth")));
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.synth")));
        shadowOf(Looper.getMainLooper()).idle();
        // Declaring itself transport master records this app's package name and fires the "master"
        // event.
        apps.declareTransportMaster();
        assertEquals(context.getPackageName(), apps.getTransportMaster());
        assertEquals(List.of("connected", "installed com.example.synth", "uninstalled com.example.synth",
                "master " + context.getPackageName()), events);
    }

    @Test
    public void everyCallBeforeTheConnectionThrows() throws Exception {
        // Every call listed here throws SapaConnectionNotSetException before connect, the plain
        // getters included.
        SapaApp app = new SapaApp("com.example.synth", "1");
        SapaAppInfo info = ownInfo();
        List<org.junit.function.ThrowingRunnable> calls = List.of(
                () -> apps.addActiveApp(info), () -> apps.activateApp(info), () -> apps.deactivateApp(app),
                () -> apps.changeAppInfo(info), () -> apps.removeFromActiveApps(app), () -> apps.getAllActiveApp(),
                () -> apps.getAllInstalledApp(), () -> apps.getActiveApp(app), () -> apps.getInstalledApp("x"),
                () -> apps.callAction(app, "play"), () -> apps.getLaunchIntent(app),
                () -> apps.declareTransportMaster(), () -> apps.getTransportMaster());
        for (org.junit.function.ThrowingRunnable call : calls) {
            assertThrows(SapaConnectionNotSetException.class, call);
        }
    }
}
