package com.samsung.android.sdk.professionalaudio;

import android.content.Context;

/**
 * Entry point of the SDK: initialize it once with a Context before a SapaService is made.
 */
public final class Sapa {
    static boolean mIsInitialized = false;
    private static Context mContext = null;

    /**
     * Keeps the application context and checks that this SDK's API level is allowed on the
     * device; SapaService refuses to be made while that check fails.
     */
    public void initialize(Context context) {
        // Keeps the application context so the static field holds no Activity.
        mContext = context.getApplicationContext();
        // Calling initialize again reruns the check and overwrites the flag.
        mIsInitialized = SapaServiceInternal.isAPILevelAllowed();
    }

    static Context getContext() {
        return mContext;
    }
}
