/*
 * Robolectric tests for SettingActivity and SettingsListAdapter, with the daemon's saved settings,
 * running latency and USB state kept in ShadowSapaServiceInternal's static fields. A test sets
 * those fields or starts the daemon through SapaService before open(), then taps rows or buttons
 * and reads the fields back. setUp resets the shadow, initializes Sapa with the application, and
 * makes the SapaService that tests use to start the daemon or register processors. open() runs the
 * activity through setup(), drains the main looper and waits for commandHandler, and row() renders
 * a list row as a "(x) Title" or "( ) Title" string for the assertions.
 */
package com.samsung.android.sdk.professionalaudio.utility.jammonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.android.sdk.professionalaudio.Await;
import com.samsung.android.sdk.professionalaudio.Sapa;
import com.samsung.android.sdk.professionalaudio.SapaProcessor;
import com.samsung.android.sdk.professionalaudio.SapaService;
import com.samsung.android.sdk.professionalaudio.ShadowSapaServiceInternal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    Application context;
    SapaService service;

    @Before
    public void setUp() throws Exception {
        ShadowSapaServiceInternal.reset();
        context = RuntimeEnvironment.getApplication();
        new Sapa().initialize(context);
        service = new SapaService();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() takes the activity through its lifecycle up to resumed, and idle() runs what that
     * posted to the main looper. The wait on commandHandler means tests read lists and tap rows
     * only once it is set.
     */
    SettingActivity open() throws InterruptedException {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        Await.until(() -> activity.commandHandler != null);
        return activity;
    }

    /**
     * For a checked row titled Low this returns "(x) Low". getChildAt counts only laid-out child
     * views, so a position that is not laid out gives null, and the cast and lookup here would
     * then throw.
     */
    static String row(ListView list, int position) {
        View row = list.getChildAt(position);
        return (((RadioButton) row.findViewById(R.id.holo_radio_id)).isChecked() ? "(x) " : "( ) ")
                + ((TextView) row.findViewById(R.id.holo_radio_title_id)).getText();
    }

    @Test
    public void opensWithBothListsAndTheSavedChoicesChecked() throws Exception {
        // The shadow's getsettings answers with these two fields, so they must be set before
        // open().
        ShadowSapaServiceInternal.defaultLatency = SapaService.Settings.DEFAULT_LATENCY_LOW;
        ShadowSapaServiceInternal.usbControl = SapaService.Settings.USB_USE_SAPA;
        SettingActivity activity = open();
        assertEquals(context.getString(R.string.app_name), activity.getActionBar().getTitle());
        assertEquals(2, activity.usbListView.getChildCount());
        assertEquals("( ) Native control", row(activity.usbListView, 0));
        // USB_USE_SAPA is expected to check the second row, titled "Compatibility mode".
        assertEquals("(x) Compatibility mode", row(activity.usbListView, 1));
        assertEquals(3, activity.latencyListView.getChildCount());
        assertEquals("(x) Low", row(activity.latencyListView, 0));
        assertEquals("( ) Mid", row(activity.latencyListView, 1));
        assertEquals("( ) High", row(activity.latencyListView, 2));
        assertEquals(context.getString(R.string.latency_setting_item_high_description),
                ((TextView) activity.latencyListView.getChildAt(2).findViewById(R.id.holo_radio_description_id)).getText());
        // After reset the daemon is not running, and the stop button is expected disabled; the
        // next test shows it enabled once the daemon runs.
        assertFalse(activity.offButton.isEnabled());
    }

    @Test
    public void showsTheRunningLatencyWhileTheServiceRuns() throws Exception {
        // Starting with the high-latency flag makes the shadow's running latency "high", while the
        // saved default stays MID from the reset. The list must show the running value, not the
        // saved one.
        service.start(SapaService.START_PARAM_HIGH_LATENCY);
        SettingActivity activity = open();
        assertEquals("(x) High", row(activity.latencyListView, 2));
        assertTrue(activity.offButton.isEnabled());
    }

    @Test
    public void closesWhenTheServiceCannotBeMade() {
        ShadowSapaServiceInternal.frameworkApiLevel = 0;
        // With API level 0 the shadow refuses the framework, and create() alone must already leave
        // the activity finishing.
        assertTrue(Robolectric.buildActivity(SettingActivity.class).create().get().isFinishing());
    }

    @Test
    public void aUsbRowTapSavesAndPassesTheValueOnOnlyWithAUsbAudioDevice() throws Exception {
        SettingActivity activity = open();
        // performItemClick takes the row view, its position and its id, here all for the second
        // row.
        activity.usbListView.performItemClick(activity.usbListView.getChildAt(1), 1, 1);
        Await.until(() -> ShadowSapaServiceInternal.usbControl == SapaService.Settings.USB_USE_SAPA);
        // With no USB audio device attached, the saved setting changes but no global_usb message
        // reaches the shadow.
        assertNull(ShadowSapaServiceInternal.globalUsb);

        // Marks a USB audio device as attached, so the next tap must also send the global USB
        // change.
        service.setAudioUSBDeviceAttached(true);
        activity.usbListView.performItemClick(activity.usbListView.getChildAt(0), 0, 0);
        // The shadow keeps whatever follows "global_usb_setting_value_changed_" in the command
        // name, here "android".
        Await.until(() -> "android".equals(ShadowSapaServiceInternal.globalUsb));
        assertEquals(SapaService.Settings.USB_USE_ANDROID, ShadowSapaServiceInternal.usbControl);
    }

    @Test
    public void aLatencyRowTapSavesItAndSendsTheGlobalChange() throws Exception {
        SettingActivity activity = open();
        activity.latencyListView.performItemClick(activity.latencyListView.getChildAt(2), 2, 2);
        // The shadow keeps the suffix of "global_latency_setting_value_changed_", here "high".
        Await.until(() -> "high".equals(ShadowSapaServiceInternal.globalLatency));
        assertEquals(SapaService.Settings.DEFAULT_LATENCY_HIGH, ShadowSapaServiceInternal.defaultLatency);
        assertEquals("(x) High", row(activity.latencyListView, 2));
    }

    @Test
    public void theStopButtonEndsTheDaemonAfterYes() throws Exception {
        // Flags 0 set none of the low or high bits, so the shadow starts the daemon at "mid".
        service.start(0);
        final int[] killed = {0};
        // The third argument counts kill callbacks; a stop that ends the daemon is expected to
        // make it fire exactly once.
        service.register(new SapaProcessor(context, null, () -> killed[0]++));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted here so the last check can prove that stopping removed it.
        notifications.notify(8534, new Notification());
        JamMonitorService.stopSocketRunnable(null);
        Robolectric.buildIntentService(JamMonitorService.class).create();
        // Kept so that its private mIsStopped field can be checked after the stop.
        JamApaControlSocketRunnable listener = JamMonitorService.mRunnable;
        SettingActivity activity = open();

        activity.offButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Answering No must close the dialog and leave the daemon running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(service.isStarted());

        activity.offButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(service.isStarted());
        assertEquals(1, killed[0]);
        assertTrue((Boolean) org.robolectric.util.ReflectionHelpers.getField(listener, "mIsStopped"));
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAdapterPicksTheValueByTheRowsTag() {
        // Values {2, 0, 1} differ from the positions, and the four-argument observer overrides
        // nothing.
        SettingsListAdapter adapter = new SettingsListAdapter(context, new String[] {"a", "b", "c"},
                new String[] {"", "", ""}, new int[] {2, 0, 1}, new android.database.DataSetObserver() {});
        ListView parent = new ListView(context);
        View third = adapter.getView(2, null, parent);
        // The position passed is 0, yet the expected value is values[2] = 1: the value comes from
        // the view built for position 2, not from this argument.
        adapter.setSelectedItem(third, 0);
        assertEquals(1, adapter.getSelectedSettingValue());
        assertTrue(((RadioButton) third.findViewById(R.id.holo_radio_id)).isChecked());
    }
}
