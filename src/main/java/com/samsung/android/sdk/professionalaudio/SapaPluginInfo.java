package com.samsung.android.sdk.professionalaudio;

/**
 * Describes an installed plugin: its name, its package, and the module that a SapaProcessor loads
 * from it with its setup arguments.
 */
public final class SapaPluginInfo {
    private final String mName;
    private final String mPackageName;
    /**
     * Package-private and not final: read by SapaProcessor to load the module. PluginManager never
     * builds one with a null module name; setup arguments may be null.
     */
    String mModuleFileName;
    String mSetupArguments;

    SapaPluginInfo(String name, String packageName, String moduleFileName, String setupArguments) {
        mName = name;
        mPackageName = packageName;
        mModuleFileName = moduleFileName;
        mSetupArguments = setupArguments;
    }

    public String getName() {
        return mName;
    }

    public String getPackageName() {
        return mPackageName;
    }
}
