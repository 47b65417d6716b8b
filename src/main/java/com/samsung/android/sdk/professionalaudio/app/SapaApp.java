package com.samsung.android.sdk.professionalaudio.app;

/**
 * Names one running instance of an audio app: its package and its instance id.
 */
public final class SapaApp {
    private final String mPackageName;
    private final String mInstanceId;

    public SapaApp(String packageName, String instanceId) {
        mPackageName = packageName;
        mInstanceId = instanceId;
    }

    public SapaApp() {
        // Both fields null: names no particular instance.
        this(null, null);
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getInstanceId() {
        return mInstanceId;
    }
}
