/*
 * Robolectric tests that drive SapaProcessor through SapaService: a processor on the app's own
 * module, one loaded from an installed plugin, kill notification when the service stops, refused
 * registration, and rejection of bad commands and streams. Each test starts from reset
 * ShadowSapaServiceInternal state, an initialized Sapa and a new SapaService. Listener callbacks
 * are recorded in the fields below and are read only after the main looper has been idled.
 */
package com.samsung.android.sdk.professionalaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SapaProcessorTest {
    Application context;
    SapaService service;
    /**
     * Each message and buffer the listener receives, in arrival order; killed counts onKilled
     * calls.
     */
    final List<String> messages = new ArrayList<String>();
    final List<ByteBuffer> data = new ArrayList<ByteBuffer>();
    int killed;

    final SapaProcessor.MessageListener messageListener = new SapaProcessor.MessageListener() {
        public void onMessageReceived(int id, String message) {
            messages.add(message);
        }

        public void onDataReceived(int id, ByteBuffer buffer) {
            data.add(buffer);
        }
    };
    final SapaProcessor.StatusListener statusListener = new SapaProcessor.StatusListener() {
        public void onKilled() {
            killed++;
        }
    };

    /**
     * Shadow state is reset first so that clients and processes left by an earlier test cannot
     * leak in; Sapa is initialized before SapaService is made, because SapaService needs a passed
     * initialize check.
     */
    @Before
    public void setUp() throws Exception {
        ShadowSapaServiceInternal.reset();
        context = RuntimeEnvironment.getApplication();
        new Sapa().initialize(context);
        service = new SapaService();
    }

    /**
     * Runs whatever is queued on the main looper; the tests call it before reading what the
     * listeners recorded.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs a plugin package whose INIT_PLUGIN receiver describes it in its meta-data. */
    void installPlugin(String packageName, String name, String module) {
        // PluginManager finds plugins by querying ACTION_INIT_PLUGIN receivers with their
        // meta-data, so the package, the receiver with its meta-data and the intent filter are all
        // registered; a null module leaves the receiver unlisted.
        ActivityInfo receiver = new ActivityInfo();
        receiver.packageName = packageName;
        receiver.name = packageName + ".InitReceiver";
        receiver.metaData = new Bundle();
        receiver.metaData.putString(PluginManager.PLUGIN_NAME, name);
        receiver.metaData.putString(PluginManager.PLUGIN_MODULE_FILE_NAME, module);
        receiver.metaData.putString(PluginManager.PLUGIN_SETUP_ARGUMENTS, "-r 2");
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        shadowOf(context.getPackageManager()).addOrUpdateReceiver(receiver);
        shadowOf(context.getPackageManager()).addIntentFilterForReceiver(
                new ComponentName(packageName, receiver.name), new IntentFilter(PluginManager.ACTION_INIT_PLUGIN));
    }

    /**
     * A null plugin info gives a processor on the app's own module. Each call below becomes one
     * message, in call order: setByPassEnabled(true) arrives as "setbypassenabledtrue" and
     * setTransportEnabled(false) as "disable_sync".
     */
    @Test
    public void customModuleProcessor() throws Exception {
        service.start(0);
        SapaProcessor processor = new SapaProcessor(context, null, statusListener);
        service.register(processor);
        processor.setMessageListener(messageListener);

        processor.sendCommand("volume 3");
        assertTrue(processor.activate());
        processor.setByPassEnabled(true);
        processor.setTransportEnabled(false);
        assertTrue(processor.deactivate());
        // A direct 8-byte buffer with 42 at offset 0; the same int comes back through
        // onDataReceived and through queryData("last", 8).
        ByteBuffer stream = ByteBuffer.allocateDirect(8);
        stream.putInt(0, 42);
        processor.sendStream(stream, 0);
        idle();
        assertEquals(List.of("volume 3", "activate", "setbypassenabledtrue", "disable_sync", "deactivate"), messages);
        assertEquals(42, data.get(0).getInt(0));
        assertEquals(42, processor.queryData("last", 8).getInt(0));

        // The client name joins the package name and the processor's object id with an underscore,
        // and a port's full name is that client name, a colon, then the short name, such as out_1.
        String client = context.getPackageName() + "_" + processor.getObjectId();
        assertEquals(List.of(client + ":in_1", client + ":out_1"), SapaServiceTest.names(processor.getPorts()));
        assertEquals(client + ":out_1", processor.getPort("out_1").getFullName());
        service.connect(processor.getPort("out_1"), service.getSystemPort("playback_2"));
        assertEquals(1, service.getAllConnection().size());

        // Unregistering drops the processor's connections and its client, after which activate
        // returns false and sendCommand throws.
        service.unregister(processor);
        assertTrue(service.getAllConnection().isEmpty());
        assertFalse(processor.activate());
        assertThrows(RuntimeException.class, () -> processor.sendCommand("volume 3"));
        assertTrue(ShadowSapaServiceInternal.clients.isEmpty());
    }

    @Test
    public void pluginProcessor() throws Exception {
        installPlugin("com.example.reverb", "Reverb", "libreverb.so");
        // A receiver with no module file name is skipped by PluginManager, so only Reverb is
        // listed.
        installPlugin("com.example.broken", "Broken", null);
        service.start(0);
        List plugins = service.getAllPlugin();
        assertEquals(1, plugins.size());
        SapaPluginInfo plugin = (SapaPluginInfo) plugins.get(0);
        assertEquals("Reverb", plugin.getName());
        assertEquals("com.example.reverb", plugin.getPackageName());

        SapaProcessor processor = new SapaProcessor(context, plugin, statusListener);
        // Making a processor for a plugin sends INIT_PLUGIN aimed at the plugin's package, seen
        // here as the most recent recorded broadcast.
        List<Intent> broadcasts = shadowOf(context).getBroadcastIntents();
        Intent init = broadcasts.get(broadcasts.size() - 1);
        assertEquals(PluginManager.ACTION_INIT_PLUGIN, init.getAction());
        assertEquals("com.example.reverb", init.getPackage());
        service.register(processor);
        assertNotNull(processor.getPorts());
    }

    @Test
    public void processorEvents() throws Exception {
        service.start(0);
        SapaProcessor processor = new SapaProcessor(context, null, statusListener);
        service.register(processor);
        // Stopping with true ends every client, and the registered processor's onKilled fires
        // exactly once after the looper runs.
        service.stop(true);
        idle();
        assertEquals(1, killed);
    }

    @Test
    public void registerRefusesAndUndoesItself() throws Exception {
        // Wraps the test context but reports a different package name.
        ContextWrapper otherApp = new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return "com.example.synth";
            }
        };
        // Before the service is started, register is refused with InstantiationException.
        assertThrows(InstantiationException.class, () -> service.register(new SapaProcessor(otherApp, null, null)));

        // The module's package is not installed, so its init fails and register undoes itself.
        service.start(0);
        assertThrows(InstantiationException.class, () -> service.register(new SapaProcessor(otherApp, null, null)));
        assertTrue(ShadowSapaServiceInternal.clients.isEmpty());
        assertTrue(ShadowSapaServiceInternal.processes.isEmpty());
    }

    @Test
    public void sendCommandAndStreamRefuseBadInput() throws Exception {
        SapaProcessor unregistered = new SapaProcessor(context, null, null);
        // When unregistered, sendStream throws, while queryData returns null instead of throwing.
        assertThrows(RuntimeException.class, () -> unregistered.sendStream(ByteBuffer.allocateDirect(4), 0));
        assertNull(unregistered.queryData("last", 4));

        service.start(0);
        SapaProcessor processor = new SapaProcessor(context, null, null);
        service.register(processor);
        assertThrows(IllegalArgumentException.class, () -> processor.sendCommand(null));
        assertThrows(IllegalArgumentException.class, () -> processor.sendCommand(""));
        assertThrows(IllegalArgumentException.class, () -> processor.sendStream(null, 0));
        // A heap buffer from allocate is refused just like a null one, so sendStream needs a
        // direct buffer.
        assertThrows(IllegalArgumentException.class, () -> processor.sendStream(ByteBuffer.allocate(4), 0));
        assertThrows(IllegalArgumentException.class, () -> processor.queryData(null, 4));
    }
}
