package com.samsung.android.sdk.professionalaudio;

/**
 * Asks whether a USB audio device is attached; the reply's result is the answer.
 */
class ApaIsAudioUsbDeviceAttachedCommand extends ApaCommand {
    /**
     * Takes no arguments; the answer is result(), so a failed command also reads as not attached.
     */
    ApaIsAudioUsbDeviceAttachedCommand() {
        super("isaudiousbdeviceattached");
    }
}
