package com.samsung.android.sdk.professionalaudio;

/**
 * Tells the daemon whether a USB audio device is attached.
 */
class ApaUpdateUsbDeviceInfoCommand extends ApaCommand {
    ApaUpdateUsbDeviceInfoCommand() {
        super("updateusbdeviceinfo");
    }

    /**
     * Without this call the command goes with no "attached" argument; returns this for chaining.
     */
    ApaUpdateUsbDeviceInfoCommand setAttached(boolean attached) {
        addArgument("attached", attached);
        return this;
    }
}
