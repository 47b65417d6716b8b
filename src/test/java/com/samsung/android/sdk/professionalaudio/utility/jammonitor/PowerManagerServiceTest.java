/*
 * Robolectric tests that drive PowerManagerService with screen broadcasts, foreground process
 * lists and client-info JSON messages, then check the power-saving flag kept by
 * ShadowSapaServiceInternal or the service's own fields. The shadow's fields and
 * PowerManagerService.clientInfo are static and outlive a test, so setUp clears both and makes
 * this app's package the foreground process before every test. The helpers build each input:
 * client() sends one setpowersavingpermissionenabled message, foreground() replaces the process
 * list, and screen() broadcasts an action and then moves the main looper's clock forward. Checks
 * on shadow flags use Await.until rather than asserting at once.
 */
package com.samsung.android.sdk.professionalaudio.utility.jammonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.sdk.professionalaudio.Await;
import com.samsung.android.sdk.professionalaudio.ShadowSapaServiceInternal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PowerManagerServiceTest {
    /**
     * Client names are this package plus an instance suffix such as "_1", while foreground(SYNTH)
     * uses the bare package. One test expects the service to match the client
     * "com.example.synth_1" to the foreground process "com.example.synth".
     */
    static final String SYNTH = "com.example.synth";
    Application context;
    PowerManagerService service;

    @Before
    public void setUp() {
        ShadowSapaServiceInternal.reset();
        // Without this, clients added by an earlier test would stay in the static map and change
        // what isPossiblePowerSavingMode answers here.
        PowerManagerService.clientInfo.clear();
        context = RuntimeEnvironment.getApplication();
        foreground(context.getPackageName());
    }

    /**
     * Sends a two-element array: the command object, then one client object whose fields are all
     * strings. For example, client("com.example.drums_1", "false", "true") sends
     * [{"command":"setpowersavingpermissionenabled"},{"clientname":"com.example.drums_1","isenabled":"false","isrunning":"true"}].
     * The name is concatenated unescaped, so it must hold no quote or backslash.
     */
    static void client(String name, String isEnabled, String isRunning) {
        PowerManagerService.setClientInfo("[{\"command\":\"setpowersavingpermissionenabled\"},{\"clientname\":\""
                + name + "\",\"isenabled\":\"" + isEnabled + "\",\"isrunning\":\"" + isRunning + "\"}]");
    }

    /**
     * Replaces the shadow ActivityManager's whole process list with this one foreground process
     * (pid 1), so a later call drops the earlier package rather than adding beside it.
     */
    void foreground(String packageName) {
        RunningAppProcessInfo process = new RunningAppProcessInfo(packageName, 1, new String[] {packageName});
        process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
    }

    /**
     * Broadcasts the action, then advances the main looper by the given seconds, running every
     * task posted with a delay up to that point. With 0 seconds it runs only the tasks already
     * due. It is also used for actions other than the screen ones.
     */
    void screen(String action, int seconds) {
        context.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void powerSavingTenSecondsAfterTheScreenGoesOff() throws Exception {
        client(SYNTH + "_1", "true", "true");
        service = Robolectric.setupService(PowerManagerService.class);
        // Nine seconds after screen-off the service must still be out of power saving; the
        // one-second step that follows crosses the ten-second mark, and only then must the shadow
        // report pause_audio_path.
        screen(Intent.ACTION_SCREEN_OFF, 9);
        assertFalse(service.mIsPowerSavingEnabled);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Await.until(() -> ShadowSapaServiceInternal.powerSaving);

        // Screen-on with one second of looper time must bring the shadow back to
        // resume_audio_path.
        screen(Intent.ACTION_SCREEN_ON, 1);
        Await.until(() -> !ShadowSapaServiceInternal.powerSaving);
    }

    @Test
    public void screenOnBeforeTenSecondsOrAClientThatForbidsItKeepsItOff() {
        client(SYNTH + "_1", "true", "true");
        service = Robolectric.setupService(PowerManagerService.class);
        // Screen-on at five seconds comes before the ten-second mark, and the ten seconds idled
        // after it must not start power saving late.
        screen(Intent.ACTION_SCREEN_OFF, 5);
        screen(Intent.ACTION_SCREEN_ON, 10);
        assertFalse(service.mIsPowerSavingEnabled);

        // Adds a running client whose isenabled is "false"; even 20 seconds of screen-off must
        // then leave power saving off.
        client("com.example.drums_1", "false", "true");
        screen(Intent.ACTION_SCREEN_OFF, 20);
        assertFalse(service.mIsPowerSavingEnabled);
    }

    @Test
    public void powerSavingWhileNoClientAppIsInTheForeground() throws Exception {
        client(SYNTH + "_1", "true", "true");
        // The process list is set before the service is created, so from its start no client
        // package is in the foreground.
        foreground("com.example.browser");
        service = Robolectric.setupService(PowerManagerService.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Await.until(() -> ShadowSapaServiceInternal.powerSaving);

        // Bringing the client's package back to the foreground must end power saving within one
        // looper second.
        foreground(SYNTH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Await.until(() -> !ShadowSapaServiceInternal.powerSaving);
    }

    @Test
    public void aConfigurationChangeRepostsTheNotification() {
        service = Robolectric.setupService(PowerManagerService.class);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes any notification already shown, so the assertions below prove that the
        // configuration-change broadcast posted id 8534 again.
        notifications.cancelAll();
        screen(Intent.ACTION_CONFIGURATION_CHANGED, 0);
        assertNotNull(shadowOf(notifications).getNotification(8534));
        assertEquals(context.getString(R.string.noti_title),
                shadowOf(shadowOf(notifications).getNotification(8534)).getContentTitle());
    }

    @Test
    public void clientInfoFollowsIsRunning() {
        // A plain instance with no lifecycle: only the static clientInfo map feeds
        // isPossiblePowerSavingMode here.
        PowerManagerService service = new PowerManagerService();
        // With no clients at all, power saving is expected not to be possible.
        assertFalse(service.isPossiblePowerSavingMode());
        client(SYNTH + "_1", "true", "true");
        client(SYNTH + "_2", "true", "true");
        assertTrue(service.isPossiblePowerSavingMode());
        // One running client with isenabled "false" is enough to block power saving, even with two
        // enabled ones.
        client("com.example.drums_1", "false", "true");
        assertFalse(service.isPossiblePowerSavingMode());

        // isrunning "false" removes that client: three entries become two, and the block goes with
        // it.
        client("com.example.drums_1", "true", "false");
        assertEquals(2, PowerManagerService.clientInfo.size());
        assertTrue(service.isPossiblePowerSavingMode());
        // "falseAll" empties the whole map, not only the named client.
        client(SYNTH + "_1", "true", "falseAll");
        assertTrue(PowerManagerService.clientInfo.isEmpty());
        client(SYNTH + "_1", "true", "true");
        // Text that is not JSON must leave the map as it was, with the one entry added just
        // before.
        PowerManagerService.setClientInfo("not json");
        assertEquals(1, PowerManagerService.clientInfo.size());

        // Every client of one message is applied, each with its own fields only.
        PowerManagerService.setClientInfo("[{\"command\":\"setpowersavingpermissionenabled\"},"
                + "{\"clientname\":\"com.example.drums_1\",\"isenabled\":\"false\",\"isrunning\":\"true\"},"
                + "{\"clientname\":\"com.example.bass_1\",\"isrunning\":\"true\"}]");
        assertEquals("false", PowerManagerService.clientInfo.get("com.example.drums_1"));
        assertTrue(PowerManagerService.clientInfo.containsKey("com.example.bass_1"));
        // A client sent without isenabled is kept under its name with a null value.
        assertNull(PowerManagerService.clientInfo.get("com.example.bass_1"));
        client("com.example.drums_1", "true", "false");
        // The map now holds synth_1 = "true" and bass_1 = null, so a null value must not block
        // power saving.
        assertTrue(service.isPossiblePowerSavingMode());
    }

    @Test
    public void stopsWhenTheFrameworkCouldNotBeReached() {
        // The shadow allows an API level only if it is at most frameworkApiLevel, so 0 refuses
        // every positive level. The test passes if create and destroy finish without throwing;
        // nothing else is asserted.
        ShadowSapaServiceInternal.frameworkApiLevel = 0;
        Robolectric.buildService(PowerManagerService.class).create().destroy();
    }
}
