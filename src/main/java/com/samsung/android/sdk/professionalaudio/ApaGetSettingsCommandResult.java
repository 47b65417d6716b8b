/*
 * Copies "defaultlatency" and "usbcontrol" from the getsettings reply into a new
 * SapaService.Settings, each as 0 when absent or not a number.
 */
package com.samsung.android.sdk.professionalaudio;

/**
 * Reply of getsettings: "defaultlatency" and "usbcontrol".
 */
class ApaGetSettingsCommandResult extends ApaCommandResult {
    ApaGetSettingsCommandResult(String reply) {
        super(reply);
    }

    SapaService.Settings getSettings() {
        SapaService.Settings settings = new SapaService.Settings();
        settings.setDefaultLatency(mReply.optInt("defaultlatency"));
        settings.setUSBControl(mReply.optInt("usbcontrol"));
        return settings;
    }
}
