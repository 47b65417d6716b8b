package com.samsung.android.sdk.professionalaudio;

/**
 * Saves the default latency and the USB handling.
 */
class ApaSetSettingsCommand extends ApaCommand {
    ApaSetSettingsCommand(SapaService.Settings settings) {
        super("setsettings");
        // Same keys getsettings reads back, so saved values come back unchanged.
        addArgument("defaultlatency", settings.getDefaultLatency());
        addArgument("usbcontrol", settings.getUSBControl());
    }
}
