/*
 * Exercises SapaService under Robolectric. Each test starts from a freshly reset
 * ShadowSapaServiceInternal, an initialized Sapa and a new SapaService. It then drives start,
 * port, connection, transport and setting calls, and checks either the service's own return values
 * or the static fields that ShadowSapaServiceInternal records. Those fields are static, so they
 * outlive a test. The reset in setUp keeps one test's latency, USB or transport values out of the
 * next. The names helper turns a raw port list into full names, so whole lists can be compared in
 * order with List.of.
 */
package com.samsung.android.sdk.professionalaudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.AndroidRuntimeException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SapaServiceTest {
    /**
     * Both fields are rebuilt before every test, so no test sees a service another test started.
     */
    Application context;
    SapaService service;

    @Before
    public void setUp() throws Exception {
        // The reset must come before anything else touches the recorded static state, or values
        // left by an earlier test would still be visible.
        ShadowSapaServiceInternal.reset();
        context = RuntimeEnvironment.getApplication();
        // Sapa has to be initialized before the SapaService constructor runs. The first test shows
        // the constructor throws InstantiationException otherwise.
        new Sapa().initialize(context);
        service = new SapaService();
    }

    /**
     * Takes a raw List and casts each element to SapaPort, so a list holding anything else throws
     * ClassCastException. The result keeps the input order, so comparing it with List.of checks
     * order as well as content.
     */
    static List<String> names(List ports) {
        List<String> names = new ArrayList<String>();
        for (Object port : ports) {
            names.add(((SapaPort) port).getFullName());
        }
        return names;
    }

    @Test
    public void initializeStartAndStop() throws Exception {
        // Clearing the flag by hand puts Sapa back into its uninitialized state. Initializing
        // again afterwards is what lets the next constructor call succeed.
        Sapa.mIsInitialized = false;
        assertThrows(InstantiationException.class, () -> new SapaService());
        new Sapa().initialize(context);
        SapaService service = new SapaService();

        // START_PARAM_LOW_LATENCY is reported back through getParameters as
        // Parameters.LATENCY_LOW.
        service.start(SapaService.START_PARAM_LOW_LATENCY);
        assertTrue(service.isStarted());
        assertEquals(SapaService.Parameters.LATENCY_LOW, service.getParameters().getLatency());
        service.stop(true);
        assertFalse(service.isStarted());
    }

    @Test
    public void startRefusesUnknownFlagsAndTakesLatencyAndUsbFromSettings() {
        // 0x8 is not one of the start flags, so start throws before starting anything and
        // isStarted stays false.
        assertThrows(IllegalArgumentException.class, () -> service.start(0x8));
        assertFalse(service.isStarted());

        // The changed settings only count once they are passed back through setSettings before
        // start.
        SapaService.Settings settings = service.getSettings();
        settings.setDefaultLatency(SapaService.Settings.DEFAULT_LATENCY_HIGH);
        settings.setUSBControl(SapaService.Settings.USB_USE_SAPA);
        service.setSettings(settings);
        service.setAudioUSBDeviceAttached(true);
        // START_PARAM_DEFAULT_LATENCY takes the saved DEFAULT_LATENCY_HIGH, which is reported as
        // "high". USB_USE_SAPA together with an attached device makes start set useUsb.
        service.start(SapaService.START_PARAM_DEFAULT_LATENCY);
        assertEquals("high", service.getParameters().getLatency());
        assertTrue(ShadowSapaServiceInternal.useUsb);

        // An explicit latency wins over the saved one; without an attached device no USB bit.
        service.stop(true);
        service.setAudioUSBDeviceAttached(false);
        service.start(SapaService.START_PARAM_LOW_LATENCY);
        assertEquals("low", service.getParameters().getLatency());
        assertFalse(ShadowSapaServiceInternal.useUsb);
    }

    @Test
    public void startAsksForControlWhenAUsbDeviceIsAttachedAndTheSettingsAskAlways() {
        // The settings are left at their default of USB_ASK_ALWAYS, as settingsAndParameters
        // confirms. With a device attached, start(0) then sends the ASK_CONTROL broadcast. Only
        // the latest broadcast is checked, so anything sent earlier does not affect the result.
        service.setAudioUSBDeviceAttached(true);
        service.start(0);
        List<Intent> broadcasts = shadowOf(context).getBroadcastIntents();
        assertEquals("com.samsung.android.sdk.professionalaudio.action.ASK_CONTROL",
                broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void settingsAndParameters() {
        // Parameters are only available after start, so a fresh service returns null.
        assertNull(service.getParameters());
        SapaService.Settings settings = service.getSettings();
        assertEquals(SapaService.Settings.DEFAULT_LATENCY_MID, settings.getDefaultLatency());
        assertEquals(SapaService.Settings.USB_ASK_ALWAYS, settings.getUSBControl());
        settings.setDefaultLatency(SapaService.Settings.DEFAULT_LATENCY_LOW);
        settings.setUSBControl(SapaService.Settings.USB_USE_ANDROID);
        service.setSettings(settings);
        assertEquals(SapaService.Settings.DEFAULT_LATENCY_LOW, service.getSettings().getDefaultLatency());
        assertEquals(SapaService.Settings.USB_USE_ANDROID, service.getSettings().getUSBControl());

        // After a mid-latency start, the parameters report the "mid" latency, 48000 sample rate
        // and 480 buffer size constants, and a processor count equal to
        // ShadowSapaServiceInternal.MAX_CLIENTS.
        service.start(SapaService.START_PARAM_MID_LATENCY);
        SapaService.Parameters parameters = service.getParameters();
        assertEquals("mid", parameters.getLatency());
        assertEquals(SapaService.Parameters.SAMPLE_RATE_48000, parameters.getSampleRate());
        assertEquals(SapaService.Parameters.BUFFER_SIZE_480, parameters.getBufferSize());
        assertEquals(ShadowSapaServiceInternal.MAX_CLIENTS, parameters.getAvailableSapaProcessorCount());
    }

    @Test
    public void ports() {
        // System ports are only listed after start, so before it the call returns null.
        assertNull(service.getSystemPorts());
        service.start(0);
        // getAllPort also includes the loopback ports, while getSystemPorts lists only the in: and
        // out: ports, in exactly this order.
        assertTrue(names(service.getAllPort()).contains("loopback:capture_1"));
        assertEquals(List.of("in:capture_1", "in:capture_2", "out:playback_1", "out:playback_2", "in:midi_capture_1"),
                names(service.getSystemPorts()));
        // Lookups take the short name after the colon. Here the in/out type is the reverse of the
        // prefix: the "in:" capture port reports INOUT_TYPE_OUT, and the "out:" playback port
        // reports INOUT_TYPE_IN.
        SapaPort capture = service.getSystemPort("capture_1");
        assertEquals(SapaPort.INOUT_TYPE_OUT, capture.getInOutType());
        assertEquals(SapaPort.INOUT_TYPE_IN, service.getSystemPort("playback_1").getInOutType());
        assertEquals(SapaPort.SIGNAL_TYPE_MIDI, service.getSystemPort("midi_capture_1").getSignalType());
        // A name with anything added in front matches no system port, and the lookup returns null.
        assertNull(service.getSystemPort("__system_capture_1"));
        assertEquals(List.of("loopback:capture_1", "loopback:playback_1"), names(service.getLoopbackPorts()));
        assertEquals("loopback:playback_1", service.getLoopbackPort("playback_1").getFullName());

        // isAvailablePort matches the port's name against the listed ports, so capture_9 is not
        // found. A null argument throws IllegalArgumentException instead of returning false.
        assertTrue(service.isAvailablePort(new SapaPort("in:capture_1", SapaPort.SIGNAL_TYPE_AUDIO, SapaPort.INOUT_TYPE_OUT)));
        assertFalse(service.isAvailablePort(new SapaPort("in:capture_9", SapaPort.SIGNAL_TYPE_AUDIO, SapaPort.INOUT_TYPE_OUT)));
        assertThrows(IllegalArgumentException.class, () -> service.isAvailablePort(null));
    }

    @Test
    public void connections() {
        service.start(0);
        SapaPort capture = service.getSystemPort("capture_1");
        SapaPort playback = service.getSystemPort("playback_1");
        service.connect(capture, playback);
        // getAllConnection returns a raw list, so its elements need a cast.
        SapaPortConnection connection = (SapaPortConnection) service.getAllConnection().get(0);
        assertEquals(capture, connection.getSourcePort());
        assertEquals(playback, connection.getDestinationPort());
        // A connection made from the two names describes the same ports.
        SapaPortConnection byName = new SapaPortConnection(capture.getFullName(), playback.getFullName());
        assertEquals(capture, byName.getSourcePort());
        assertEquals(playback, byName.getDestinationPort());

        service.disconnect(capture, playback);
        assertTrue(service.getAllConnection().isEmpty());
        service.connect(new SapaPortConnection("in:capture_2", "out:playback_2"));
        service.connect(new SapaPortConnection("loopback:capture_1", "out:playback_2"));
        assertEquals(2, service.getAllConnection().size());
        // A new SapaPortConnection object with the same two names removes the existing connection.
        // Matching is therefore done by names, not by object identity.
        service.disconnect(new SapaPortConnection("in:capture_2", "out:playback_2"));
        assertEquals(1, service.getAllConnection().size());
        service.disconnectAllConnection();
        assertTrue(service.getAllConnection().isEmpty());
    }

    @Test
    public void badOrFailedConnectionsThrow() {
        service.start(0);
        SapaPort capture = service.getSystemPort("capture_1");
        SapaPort playback = service.getSystemPort("playback_1");
        // connect throws AndroidRuntimeException for each of these: an unknown port name, an empty
        // name, or a null connection.
        assertThrows(AndroidRuntimeException.class, () -> service.connect(new SapaPortConnection("in:capture_1", "out:nowhere")));
        assertThrows(AndroidRuntimeException.class, () -> service.connect(new SapaPortConnection("", "out:playback_1")));
        assertThrows(AndroidRuntimeException.class, () -> service.connect(null));
        // Disconnecting a pair that was never connected also throws, as does a connection whose
        // source port is null.
        assertThrows(AndroidRuntimeException.class, () -> service.disconnect(capture, playback));
        assertThrows(AndroidRuntimeException.class, () -> service.disconnect(new SapaPortConnection((SapaPort) null, playback)));
        service.connect(capture, playback);
        // Connecting the same pair a second time throws rather than being ignored.
        assertThrows(AndroidRuntimeException.class, () -> service.connect(capture, playback));
    }

    @Test
    public void transport() {
        service.start(0);
        // The frame, the three position values and the timeout each reach
        // ShadowSapaServiceInternal unchanged. startTransport sets transportRolling and
        // stopTransport clears it.
        service.setTransportFrame(4800);
        service.setTransportPosition(2, 3, 4);
        service.setTransportTimeout(1.5);
        service.startTransport();
        assertEquals(4800, ShadowSapaServiceInternal.transportFrame);
        assertArrayEquals(new int[] {2, 3, 4}, ShadowSapaServiceInternal.transportPosition);
        assertEquals(1.5, ShadowSapaServiceInternal.transportTimeout, 0);
        assertTrue(ShadowSapaServiceInternal.transportRolling);
        service.stopTransport();
        assertFalse(ShadowSapaServiceInternal.transportRolling);
    }

    @Test
    public void powerSavingUsbAndGlobalSettingChanges() {
        service.start(0);
        // setPowerSavingEnabled returns true on success and records the flag in both directions.
        assertTrue(service.setPowerSavingEnabled(true));
        assertTrue(ShadowSapaServiceInternal.powerSaving);
        service.setPowerSavingEnabled(false);
        assertFalse(ShadowSapaServiceInternal.powerSaving);
        service.setUseUSBEnabled(true);
        assertTrue(ShadowSapaServiceInternal.useUsb);

        service.setGlobalLatencySettingValueChanged(SapaService.Settings.DEFAULT_LATENCY_HIGH);
        assertEquals("high", ShadowSapaServiceInternal.globalLatency);
        // 7 is not a latency constant, so the recorded global latency stays at the earlier "high".
        service.setGlobalLatencySettingValueChanged(7);
        assertEquals("high", ShadowSapaServiceInternal.globalLatency);
        service.setGlobalUSBSettingValueChanged(SapaService.Settings.USB_USE_ANDROID);
        assertEquals("android", ShadowSapaServiceInternal.globalUsb);

        // The attached flag starts out false. setAudioUSBDeviceAttached returns true and the
        // getter then follows the new value.
        assertFalse(service.isAudioUSBDeviceAttached());
        assertTrue(service.setAudioUSBDeviceAttached(true));
        assertTrue(service.isAudioUSBDeviceAttached());
    }

    @Test
    public void aFailedOrNonJsonReplyIsAFailedResult() {
        // A null reply, plain text and a JSON reply with result false all give a failed result.
        assertFalse(new ApaCommandResult(null).result());
        assertFalse(new ApaCommandResult("daemon is gone").result());
        assertFalse(new ApaCommandResult("{\"result\":false}").result());
        // Commands that need the daemon fail while it is down.
        assertTrue(service.getAllPort().isEmpty());
        assertTrue(service.getAllConnection().isEmpty());
    }
}
