package com.samsung.android.sdk.professionalaudio.app;

/**
 * Thrown when SapaAppService is not connected to the audio connection service.
 */
public class SapaConnectionNotSetException extends Exception {
    public SapaConnectionNotSetException() {
        // The message is fixed; no cause is attached.
        super("Connection to the audio connection service is not set");
    }
}
