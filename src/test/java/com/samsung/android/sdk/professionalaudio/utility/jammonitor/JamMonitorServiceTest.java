/*
 * Tests how the jam monitor reacts to USB broadcasts, to START_MONITOR intents and to messages on
 * the control socket. These reactions show up as started or stopped PowerManagerService instances,
 * as entries in PowerManagerService.clientInfo, as toasts, and as fields recorded in
 * ShadowSapaServiceInternal. setUp clears every piece of static state the tests rely on: the
 * recorded fields, the client map and any socket listener left running. The send helper writes one
 * message per socket connection, and Await.until waits for the listener thread to act on it.
 */
package com.samsung.android.sdk.professionalaudio.utility.jammonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Looper;
import android.os.Parcelable;

import com.samsung.android.sdk.professionalaudio.Await;
import com.samsung.android.sdk.professionalaudio.Sapa;
import com.samsung.android.sdk.professionalaudio.SapaService;
import com.samsung.android.sdk.professionalaudio.ShadowSapaServiceInternal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JamMonitorServiceTest {
    /**
     * Action that the manifest maps to JamMonitorService within this app's package.
     */
    static final String START_MONITOR = "com.samsung.android.sdk.professionalaudio.action.START_MONITOR";
    Application context;
    SapaService service;

    @Before
    public void setUp() throws Exception {
        // This state is static and survives between tests. Stopping any leftover socket listener
        // lets a new one bind the socket name again.
        ShadowSapaServiceInternal.reset();
        PowerManagerService.clientInfo.clear();
        JamMonitorService.stopSocketRunnable(null);
        context = RuntimeEnvironment.getApplication();
        new Sapa().initialize(context);
        service = new SapaService();
    }

    /**
     * Builds a device with one configuration that holds a single interface of the given class and
     * subclass. These are the only values the tests vary.
     */
    static UsbDevice device(int interfaceClass, int interfaceSubclass) {
        UsbConfiguration configuration = new UsbConfiguration(1, "default", 0, 50);
        configuration.setInterfaces(new Parcelable[] {new UsbInterface(0, 0, "main", interfaceClass, interfaceSubclass, 0)});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 0, 0, 0, "Example", "Interface", "1.0",
                new UsbConfiguration[] {configuration}, "1", true, true, false, false, false).build(new IUsbSerialReader.Default());
    }

    /**
     * Idling the main looper runs the broadcast receivers before the caller checks any recorded
     * field.
     */
    void usb(String action, UsbDevice device) {
        context.sendBroadcast(new Intent(action).putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the daemon's part on the control socket. */
    static void send(String message) throws Exception {
        // Each message gets its own connection, which is closed right after writing.
        LocalSocket socket = new LocalSocket();
        socket.connect(new LocalSocketAddress(JamApaControlSocketRunnable.SOCKET_NAME));
        socket.getOutputStream().write(message.getBytes());
        socket.close();
    }

    @Test
    public void usbAudioDeviceAttachedAndDetached() {
        // With USB_USE_SAPA set, a HID device and an audio device of subclass 1 leave usbAttached
        // false. An audio device of subclass 2 sets both usbAttached and useUsb, and detaching it
        // clears both.
        ShadowSapaServiceInternal.usbControl = SapaService.Settings.USB_USE_SAPA;
        service.start(0);
        usb(UsbManager.ACTION_USB_DEVICE_ATTACHED, device(UsbConstants.USB_CLASS_HID, 0));
        usb(UsbManager.ACTION_USB_DEVICE_ATTACHED, device(UsbConstants.USB_CLASS_AUDIO, 1));
        assertFalse(ShadowSapaServiceInternal.usbAttached);

        usb(UsbManager.ACTION_USB_DEVICE_ATTACHED, device(UsbConstants.USB_CLASS_AUDIO, 2));
        assertTrue(ShadowSapaServiceInternal.usbAttached);
        assertTrue(ShadowSapaServiceInternal.useUsb);
        usb(UsbManager.ACTION_USB_DEVICE_DETACHED, device(UsbConstants.USB_CLASS_AUDIO, 2));
        assertFalse(ShadowSapaServiceInternal.usbAttached);
        assertFalse(ShadowSapaServiceInternal.useUsb);
    }

    @Test
    public void monitorStartsPowerManagerWhileTheDaemonRuns() {
        Intent monitor = new Intent(START_MONITOR).setPackage(context.getPackageName());
        assertEquals(JamMonitorService.class.getName(),
                context.getPackageManager().resolveService(monitor, 0).serviceInfo.name);
        service.start(0);
        // With the service started, handling START_MONITOR starts PowerManagerService.
        // START_MONITOR is then sent again within sixty seconds of main-looper time.
        Robolectric.buildIntentService(JamMonitorService.class, monitor).create().handleIntent();
        assertEquals(PowerManagerService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(START_MONITOR, shadowOf(context).getNextStartedService().getAction());
        PowerManagerService powerManager = Robolectric.setupService(PowerManagerService.class);
        // PowerManagerService runs in the foreground and shows a notification.
        assertNotNull(shadowOf(powerManager).getLastForegroundNotification());

        service.stop(true);
        // After the service is stopped, the next START_MONITOR stops PowerManagerService instead
        // of starting it.
        Robolectric.buildIntentService(JamMonitorService.class, monitor).create().handleIntent();
        assertEquals(PowerManagerService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void monitorTakesIntentsWhenTheFrameworkCouldNotBeReached() throws Exception {
        // With frameworkApiLevel at 0, handling the intent still ends by stopping
        // PowerManagerService.
        ShadowSapaServiceInternal.frameworkApiLevel = 0;
        JamMonitorService monitor = Robolectric.buildIntentService(JamMonitorService.class).create().get();
        // As Android delivers it: onStartCommand hands the intent to the service's worker thread.
        monitor.onStartCommand(new Intent(START_MONITOR), 0, 1);
        Intent[] stopped = {null};
        // Polls until a stopped service appears. The array carries the result out of the lambda,
        // and the first check keeps a result already found from being overwritten by a later null.
        Await.until(() -> stopped[0] != null || (stopped[0] = shadowOf(context).getNextStoppedService()) != null);
        assertEquals(PowerManagerService.class.getName(), stopped[0].getComponent().getClassName());
    }

    @Test
    public void daemonMessagesOnTheControlSocket() throws Exception {
        Robolectric.buildIntentService(JamMonitorService.class).create();
        // A JSON array in which the first element names the command and the second gives the
        // client and its flags. clientInfo stores the isenabled value under the client name.
        send("[{\"command\":\"setpowersavingpermissionenabled\"},"
                + "{\"clientname\":\"com.example.synth_1\",\"isenabled\":\"false\",\"isrunning\":\"true\"}]");
        Await.until(() -> "false".equals(PowerManagerService.clientInfo.get("com.example.synth_1")));

        // A reference is kept here so the listener's mIsStopped field can still be read after this
        // message stops it.
        JamApaControlSocketRunnable listener = JamMonitorService.mRunnable;
        // This message stops PowerManagerService and also stops the listener itself.
        send("remove_jackd_running_notification");
        Intent[] stopped = {null};
        Await.until(() -> stopped[0] != null || (stopped[0] = shadowOf(context).getNextStoppedService()) != null);
        assertEquals(PowerManagerService.class.getName(), stopped[0].getComponent().getClassName());
        assertTrue((Boolean) ReflectionHelpers.getField(listener, "mIsStopped"));

        // The monitor started when the daemon runs again listens anew.
        Robolectric.buildIntentService(JamMonitorService.class, new Intent(START_MONITOR)).create();
        // "start_jackd_normal" leads to a toast with the text "start_jackd_without_usb".
        send("start_jackd_normal");
        Await.until(() -> "start_jackd_without_usb".equals(ShadowToast.getTextOfLatestToast()));
        // The listener started by the new monitor still updates clientInfo, this time with "true"
        // for a different client.
        send("[{\"command\":\"setpowersavingpermissionenabled\"},"
                + "{\"clientname\":\"com.example.drums_1\",\"isenabled\":\"true\",\"isrunning\":\"true\"}]");
        Await.until(() -> "true".equals(PowerManagerService.clientInfo.get("com.example.drums_1")));
    }
}
