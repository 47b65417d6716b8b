/*
 * Applies queued setting changes to the service on the thread whose looper it was created on,
 * reading service and settings from the activity's fields at handling time.
 */
package com.samsung.android.sdk.professionalaudio.utility.jammonitor;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the SettingLooperThread looper and pushes the activity's settings to the service; arg1
 * holds the new value.
 */
final class SettingCommandHandler extends Handler {
    final SettingActivity activity;

    SettingCommandHandler(final SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg != null) {
            if(msg.what == SettingActivity.MSG_USB_SETTING_CHANGED){
                if (this.activity.service != null) {
                    this.activity.service.setSettings(this.activity.settings);
                    // The USB value is pushed globally only while an audio USB device is attached;
                    // the settings object is stored on the service either way.
                    if (this.activity.service.isAudioUSBDeviceAttached()) {
                        this.activity.service.setGlobalUSBSettingValueChanged(msg.arg1);
                    }

                }
            }
            else if(msg.what == SettingActivity.MSG_LATENCY_SETTING_CHANGED){
                if (this.activity.service != null) {
                    this.activity.service.setSettings(this.activity.settings);
                    // Latency is pushed globally without any device check.
                    this.activity.service.setGlobalLatencySettingValueChanged(msg.arg1);
                }
            }
        }

    }
}
