package com.samsung.android.sdk.professionalaudio;

/**
 * Hidden helpers for the jam monitor app, which watches the audio daemon for the user.
 */
public final class SapaGhost {
    /**
     * True while the audio daemon runs, so its notification has to be shown.
     */
    public static boolean isNotificationNeed() {
        // Reads the shared SapaServiceInternal instance, so it reflects any client's start.
        return SapaServiceInternal.getInstance().isStarted();
    }

    /**
     * Ends the daemon and, with it, every client it runs.
     */
    public static void KillAllClientAndDaemon() {
        // Passes true, the call under which registered processors get onKilled.
        SapaServiceInternal.getInstance().stop(true);
    }
}
