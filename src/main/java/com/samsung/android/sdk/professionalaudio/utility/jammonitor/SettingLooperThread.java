/*
 * Runs a background looper for SettingActivity; the handler is created after Looper.prepare so it
 * binds to this thread's looper before loop() starts.
 */
package com.samsung.android.sdk.professionalaudio.utility.jammonitor;

import android.os.Looper;

class SettingLooperThread extends Thread {
    final SettingActivity activity;

    SettingLooperThread(final SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Looper.prepare();

        this.activity.commandHandler = new SettingCommandHandler(this.activity);

        Looper.loop();
    }
}
