/*
 * Shows two single-choice lists, USB control mode and default latency, plus a button that asks to
 * stop the audio daemon. onCreate starts SettingLooperThread, which installs commandHandler on its
 * own looper, then loads SapaService settings and binds a SettingsListAdapter to each list. A tap
 * on a row makes the adapter notify its registered observer; the observer writes the chosen value
 * into settings and queues a message so the handler pushes it to the service off the UI thread.
 * onResume re-selects the current values and sizes each list to fit its rows.
 */
package com.samsung.android.sdk.professionalaudio.utility.jammonitor;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;

import com.samsung.android.sdk.professionalaudio.Sapa;
import com.samsung.android.sdk.professionalaudio.SapaGhost;
import com.samsung.android.sdk.professionalaudio.SapaService;

public class SettingActivity extends Activity {
    /**
     * Assigned by SettingLooperThread once its looper is prepared, so it can still be null right
     * after onCreate; both observers check for null before sending.
     */
    SettingCommandHandler commandHandler;
    /**
     * Message codes read by SettingCommandHandler; arg1 of each message carries the new value.
     */
    static final int MSG_USB_SETTING_CHANGED = 10000;
    static final int MSG_LATENCY_SETTING_CHANGED = 10001;
    SapaService service;
    /**
     * Also read by SettingCommandHandler, which hands this object to the service; the observers
     * change it in place before each message is sent.
     */
    SapaService.Settings settings;
    ListView usbListView;
    ListView latencyListView;

    Button offButton;

    /**
     * Confirming broadcasts the STOP_DAEMON action and then leaves the screen through
     * onBackPressed; declining only cancels the dialog.
     */
    final void ShowServiceStopConfirmDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(R.string.action_service_stop)
                .setCancelable(false)
                .setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent("com.samsung.android.sdk.professionalaudio.action.STOP_DAEMON");
                                sendBroadcast(intent);
                                onBackPressed();
                            }
                        })
                .setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }).setCancelable(true);

        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    /**
     * Dimmed to 60% opacity so the button also looks unavailable, not just unresponsive.
     */
    private void setOffButtonDisable() {
        offButton.setEnabled(false);
        offButton.setAlpha(0.6f);
    }

    View.OnClickListener offButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShowServiceStopConfirmDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);

        // Started first; until its run creates commandHandler, the observers still update settings
        // but send no message.
        new SettingLooperThread(this).start();

        try {
            // Sapa is initialized before SapaService is constructed; any failure here, Exception
            // or Error, is printed and closes the activity.
            new Sapa().initialize(this);
            service = new SapaService();

            settings = service.getSettings();
            // Without settings there is nothing to show, so the activity finishes without setting
            // a layout.
            if (settings != null) {
                setContentView(R.layout.activity_setting);

                usbListView = (ListView) findViewById(R.id.usbControlSettingListView);
                if (usbListView != null) {
                    // Row order maps to values by index: row 0 selects USB_USE_ANDROID and row 1
                    // USB_USE_SAPA; usbDataSetObserver is registered on the adapter so each
                    // selection change reaches it.
                    usbListView.setAdapter(new SettingsListAdapter(this, new String[]{getString(R.string.description_usb_native_control_title),
                            getString(R.string.description_usb_compatibility_mode_title)},
                            new String[]{getString(R.string.description_usb_native_control),
                                    getString(R.string.description_usb_compatibility_mode)},
                            new int[]{SapaService.Settings.USB_USE_ANDROID, SapaService.Settings.USB_USE_SAPA},
                            usbDataSetObserver));
                    usbListView.setOnItemClickListener(usbListItemClickListener);
                }

                latencyListView = (ListView) findViewById(R.id.latencySettingListView);
                if (latencyListView != null) {
                    // Three rows, low, mid and high, each mapped to the DEFAULT_LATENCY_ value at
                    // the same index.
                    latencyListView.setAdapter(new SettingsListAdapter(this, new String[]{getString(R.string.low),
                            getString(R.string.mid), getString(R.string.high)},
                            new String[]{getString(2131034115), getString(2131034117), getString(2131034113)},
                            new int[]{SapaService.Settings.DEFAULT_LATENCY_LOW, SapaService.Settings.DEFAULT_LATENCY_MID, SapaService.Settings.DEFAULT_LATENCY_HIGH},
                            this.latencyDataSetObserver));
                    latencyListView.setOnItemClickListener(latencyListItemClickListener);
                }

                offButton = (Button) findViewById(R.id.offButton);
                if (offButton != null) {
                    offButton.setOnClickListener(offButtonListener);
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        } catch (Throwable e) {
            e.printStackTrace();
            finish();
        }

        // Posted to run after the current UI work, so the scroll to the top takes effect once the
        // content is in place.
        final ScrollView view = (ScrollView) findViewById(R.id.sv_physical_info_detail);
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.scrollTo(0, 0);
                }
            });
        }
    }

    /**
     * Fired by the adapter's notifyDataSetChanged after a row click: copies the selected value
     * into settings, then queues a message for the handler thread.
     */
    DataSetObserver usbDataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {

            settings.setUSBControl(((SettingsListAdapter) usbListView.getAdapter()).getSelectedSettingValue());
            if (commandHandler != null) {
                // Dropping an earlier message that has not been handled yet means only the newest
                // choice reaches the service.
                commandHandler.removeMessages(MSG_USB_SETTING_CHANGED);
                Message msg = commandHandler.obtainMessage();
                msg.what = MSG_USB_SETTING_CHANGED;
                // The value is read back from settings rather than the adapter, so the message
                // carries what settings actually holds.
                msg.arg1 = settings.getUSBControl();
                commandHandler.sendMessage(msg);
            }
            super.onChanged();
        }

    };

    /**
     * Same flow as the USB observer, for default latency under MSG_LATENCY_SETTING_CHANGED.
     */
    DataSetObserver latencyDataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            settings.setDefaultLatency(((SettingsListAdapter) latencyListView.getAdapter()).getSelectedSettingValue());
            if (commandHandler != null) {
                commandHandler.removeMessages(MSG_LATENCY_SETTING_CHANGED);
                Message msg = commandHandler.obtainMessage();
                msg.what = MSG_LATENCY_SETTING_CHANGED;
                msg.arg1 = settings.getDefaultLatency();
                commandHandler.sendMessage(msg);
            }
            super.onChanged();
        }

    };


    AdapterView.OnItemClickListener usbListItemClickListener = new AdapterView.OnItemClickListener() {
        // The tapped row view is passed so the adapter can check its radio button and read the row
        // position from its tag.
        public void onItemClick(AdapterView l, View v, int position, long id) {
            ((SettingsListAdapter) usbListView.getAdapter()).setSelectedItem(v, position);
        }
    };
    AdapterView.OnItemClickListener latencyListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            ((SettingsListAdapter) latencyListView.getAdapter()).setSelectedItem(view, position);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Recreates the service if none was obtained earlier; a failure here is ignored and
            // the service stays null.
            if (service == null) {
                service = new SapaService();
            }
        } catch (Exception e) {
        }

        // The adapter is re-seeded with the stored value on every resume, so the checked row
        // matches settings.
        SettingsListAdapter usbAdapter = (SettingsListAdapter) usbListView.getAdapter();
        if (usbAdapter != null) {
            usbAdapter.initializeValues(settings.getUSBControl());
            ViewGroup.LayoutParams params = usbListView.getLayoutParams();
            // Fixed height is the sum of the measured rows plus one divider between each pair; two
            // rows of 120 px with a 2 px divider give 242 px, so every row is shown at once.
            int height = usbAdapter.getAllItemHeight(usbListView) + ((usbAdapter.getCount()-1) * usbListView.getDividerHeight());
            params.height = height;
            usbListView.setLayoutParams(params);
        }

        SettingsListAdapter latencyAdapter = (SettingsListAdapter) latencyListView.getAdapter();
        if (latencyAdapter != null) {
            // Starts from the stored default, but the service's live latency parameter takes over
            // when it equals HIGH, MID or LOW; any other value keeps the default.
            int latency = settings.getDefaultLatency();
            if (service != null) {
                SapaService.Parameters params = service.getParameters();
                if (params != null) {
                    try{
                        // A null from getLatency throws at equals and is caught below, leaving the
                        // stored default in place.
                        if (params.getLatency().equals(SapaService.Parameters.LATENCY_HIGH)) {
                            latency = SapaService.Settings.DEFAULT_LATENCY_HIGH;
                        } else if (params.getLatency().equals(SapaService.Parameters.LATENCY_MID)) {
                            latency = SapaService.Settings.DEFAULT_LATENCY_MID;
                        } else if (params.getLatency().equals(SapaService.Parameters.LATENCY_LOW)) {
                            latency = SapaService.Settings.DEFAULT_LATENCY_LOW;
                        }
                    }catch (NullPointerException e){
                        //unused exception
                    }
                }
            }
            latencyAdapter.initializeValues(latency);
            ViewGroup.LayoutParams params = latencyListView.getLayoutParams();
            // Here one divider is added per row rather than per gap: three rows of 100 px with 2
            // px dividers give 306 px.
            int height = latencyAdapter.getAllItemHeight(latencyListView) + ((latencyAdapter.getCount()) * latencyListView.getDividerHeight());
            params.height = height;
            latencyListView.setLayoutParams(params);
        }

        // When SapaGhost reports that no notification is needed, the stop button is disabled and
        // dimmed.
        if(!SapaGhost.isNotificationNeed()) setOffButtonDisable();

    }
}
