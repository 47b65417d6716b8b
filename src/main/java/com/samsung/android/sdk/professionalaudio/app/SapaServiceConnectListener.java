package com.samsung.android.sdk.professionalaudio.app;

/**
 * Hears when SapaAppService is connected to and disconnected from the audio connection service.
 */
public interface SapaServiceConnectListener {
    /**
     * Both callbacks take no arguments.
     */
    void onServiceConnected();

    void onServiceDisconnected();
}
