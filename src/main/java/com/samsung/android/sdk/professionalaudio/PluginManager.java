package com.samsung.android.sdk.professionalaudio;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the installed plugins: packages with a receiver for the INIT_PLUGIN broadcast that
 * SapaProcessor sends, described by that receiver's meta-data.
 */
class PluginManager {
    /**
     * Receivers are found by this action, so a plugin's intent filter must name it exactly.
     */
    static final String ACTION_INIT_PLUGIN = "com.samsung.android.sdk.professionalaudio.action.INIT_PLUGIN";
    static final String PLUGIN_NAME = "com.samsung.android.sdk.professionalaudio.plugin.name";
    static final String PLUGIN_MODULE_FILE_NAME = "com.samsung.android.sdk.professionalaudio.plugin.modulefilename";
    static final String PLUGIN_SETUP_ARGUMENTS = "com.samsung.android.sdk.professionalaudio.plugin.setuparguments";

    private final Context mContext;

    PluginManager(Context context) {
        mContext = context;
    }

    /**
     * A receiver without a plugin name or module file name in its meta-data is left out.
     */
    List getPluginList() {
        // Holds SapaPluginInfo entries, one per accepted receiver.
        List plugins = new ArrayList();
        // GET_META_DATA is required; without it activityInfo.metaData is null and every receiver
        // is left out.
        List<ResolveInfo> receivers = mContext.getPackageManager().queryBroadcastReceivers(
                new Intent(ACTION_INIT_PLUGIN), PackageManager.GET_META_DATA);
        for (ResolveInfo receiver : receivers) {
            Bundle metaData = receiver.activityInfo.metaData;
            // Setup arguments are optional and may be null in the SapaPluginInfo.
            if (metaData != null && metaData.getString(PLUGIN_NAME) != null
                    && metaData.getString(PLUGIN_MODULE_FILE_NAME) != null) {
                // The package name comes from the receiver, so a plugin is named by the package
                // that declares it.
                plugins.add(new SapaPluginInfo(metaData.getString(PLUGIN_NAME), receiver.activityInfo.packageName,
                        metaData.getString(PLUGIN_MODULE_FILE_NAME), metaData.getString(PLUGIN_SETUP_ARGUMENTS)));
            }
        }
        return plugins;
    }
}
