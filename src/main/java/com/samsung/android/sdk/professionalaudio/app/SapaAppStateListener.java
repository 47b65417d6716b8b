package com.samsung.android.sdk.professionalaudio.app;

/**
 * Hears the state changes of audio apps that the audio connection service reports.
 */
public interface SapaAppStateListener {
    /**
     * Mirrors RemoteListener's reports except check and onActionCalled, each keyed by package and,
     * where given, instance id.
     */
    void onAppInstalled(SapaApp app);

    void onAppUninstalled(SapaApp app);

    void onAppActivated(SapaApp app);

    void onAppDeactivated(SapaApp app);

    void onAppChanged(SapaApp app);

    void onTransportMasterChanged(SapaApp app);
}
