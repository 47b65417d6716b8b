package com.samsung.android.sdk.professionalaudio.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;

import com.samsung.android.sdk.professionalaudio.SapaPort;
import com.samsung.android.sdk.professionalaudio.SapaProcessor;

import java.util.ArrayList;

import org.apache.http.impl.cookie.DateParseException;

/**
 * This class contains Information to be given to an external audio app during a connection
 * and when an app state is changed.
 * <p>
 * It implements the Parcelable interface so it can be passed inside an {@link Intent}.
 */
public class SapaAppInfo implements Parcelable {

    /**
     * The plugin category of instrument
     */
    public static final int CATEGORY_INSTRUMENT = 1;

    /**
     * The plugin category of effect
     */
    public static final int CATEGORY_EFFECT = 2;

    /**
     * The plugin category of utility
     */
    public static final int CATEGORY_UTILITY = 3;

    /**
     * The Action state of activating
     */
    public static final int STATE_ACTIVATING = 1;

    /**
     * The Action state of deactivating
     */
    public static final int STATE_DEACTIVATING = 2;

    // Intent Extras
    private static final String APP_INFO = "com.samsung.android.sdk.professionalaudio.appinfo";
    private static final String STATE_NAME = "com.samsung.android.sdk.professionalaudio.processname";

    // MetaData Keys
    private static final String APPINFO_APP_NAME = "com.samsung.android.sdk.professionalaudio.sapaappinfo.appname";
    private static final String APPINFO_CATEGORY = "com.samsung.android.sdk.professionalaudio.sapaappinfo.category";
    private static final String APPINFO_DESCRIPTION = "com.samsung.android.sdk.professionalaudio.sapaappinfo.description";
    private static final String APPINFO_VERSION = "com.samsung.android.sdk.professionalaudio.sapaappinfo.version";
    private static final String APPINFO_VENDOR_NAME = "com.samsung.android.sdk.professionalaudio.sapaappinfo.vendorname";
    private static final String APPINFO_PRODUCT_GROUP_NAME = "com.samsung.android.sdk.professionalaudio.sapaappinfo.productgroupname";
    private static final String APPINFO_MULTIINSTANCE_ENABLED = "com.samsung.android.sdk.professionalaudio.sapaappinfo.multiinstanceenabled";
    private static final String APPINFO_SERVICE_ACTION = "com.samsung.android.sdk.professionalaudio.sapaappinfo.backgroundservice";
    private static final String APPINFO_PORT_MIDI_IN = "com.samsung.android.sdk.professionalaudio.sapaappinfo.midiinportcount";
    private static final String APPINFO_PORT_MIDI_OUT = "com.samsung.android.sdk.professionalaudio.sapaappinfo.midioutportcount";
    private static final String APPINFO_PORT_AUDIO_IN = "com.samsung.android.sdk.professionalaudio.sapaappinfo.audioinportcount";
    private static final String APPINFO_PORT_AUDIO_OUT = "com.samsung.android.sdk.professionalaudio.sapaappinfo.audiooutportcount";
    private static final String APPINFO_PACKAGE_NAME = "com.samsung.android.sdk.professionalaudio.sapaappinfo.packagename";
    private static final String APPINFO_INSTANCE_ID = "com.samsung.android.sdk.professionalaudio.sapaappinfo.instanceid";
    private static final String APPINFO_CONFIGURATION = "com.samsung.android.sdk.professionalaudio.sapaappinfo.configuration";
    private static final String APPINFO_PORTS = "com.samsung.android.sdk.professionalaudio.sapaappinfo.ports";
    private static final String APPINFO_ACTIONS = "com.samsung.android.sdk.professionalaudio.sapaappinfo.actions";
    private static final String APPINFO_METADATA = "com.samsung.android.sdk.professionalaudio.sapaappinfo.metadata";

    // Category String
    private static final String CATEGORY_INSTRUMENT_STRING = "instrument";
    private static final String CATEGORY_EFFECT_STRING = "effect";
    private static final String CATEGORY_UTILITY_STRING = "utility";

    // VersionCode
    private static final int VERSION_CODE = 7;

    // Log TAG
    private static final String TAG = "professionalaudioconnection:library:j:SapaAppInfo ";

    // Caller package name
    private static final String KEY_CALLER_PACKAGE_NAME = "com.samsung.android.sdk.professionalaudio.key.callerpackagename";

    private int mCategory;
    private boolean mMultiInstanceEnabled;
    private int mAudioInputPortCount;
    private int mAudioOutputPortCount;
    private int mMidiInputPortCount;
    private int mMidiOutputPortCount;
    private String mPackageName;
    private String mApplicationName;
    private String mVersionName;
    private String mInstanceId;
    private String mDescription;
    private String mVendorName;
    private String mProductGroup;
    private String mBackgroundService;

    private SparseArray<SapaActionInfo> mActions;
    private ArrayList<SapaPort> mPorts;

    private Bundle mConfiguration;
    private Bundle mParcelInfo;
    private Bundle mMetaData;

    public SapaAppInfo() {
        mParcelInfo = new Bundle();
        mPorts = new ArrayList<SapaPort>();
        mActions = new SparseArray<SapaActionInfo>();
    }

    /**
     * Constructor
     */
    public SapaAppInfo(final ResolveInfo info) throws DateParseException {
        this();
        mPackageName = info.activityInfo.packageName;
        final Bundle metaData = info.activityInfo.metaData;
        // The category, app name and background service action are required, and missing meta-data
        // means the app cannot be described. The port counts, version, vendor, product group,
        // description and multi-instance flag are optional: absent ints read as 0 and an absent
        // boolean reads as false.
        if ((metaData == null) || !metaData.containsKey(APPINFO_CATEGORY) || !metaData.containsKey(APPINFO_APP_NAME) || !metaData.containsKey(APPINFO_SERVICE_ACTION)) {
            throw new DateParseException("Infomation about " + mPackageName + " was not prepared correctly");
        }

        mBackgroundService = metaData.getString(APPINFO_SERVICE_ACTION);
        mApplicationName = metaData.getString(APPINFO_APP_NAME);
        mCategory = getCategory(metaData.getString(APPINFO_CATEGORY));
        mMidiInputPortCount = metaData.getInt(APPINFO_PORT_MIDI_IN);
        mMidiOutputPortCount = metaData.getInt(APPINFO_PORT_MIDI_OUT);
        mAudioInputPortCount = metaData.getInt(APPINFO_PORT_AUDIO_IN);
        mAudioOutputPortCount = metaData.getInt(APPINFO_PORT_AUDIO_OUT);
        // Optional strings default to the empty string rather than null, so getters such as
        // getDescription, which calls trim, can be used safely on an instance built from a
        // ResolveInfo.
        mVersionName = (metaData.containsKey(APPINFO_VERSION)) ? metaData.getString(APPINFO_VERSION) : "";
        mVendorName = (metaData.containsKey(APPINFO_VENDOR_NAME)) ? metaData.getString(APPINFO_VENDOR_NAME) : "";
        mProductGroup = (metaData.containsKey(APPINFO_PRODUCT_GROUP_NAME)) ? metaData.getString(APPINFO_PRODUCT_GROUP_NAME) : "";
        mMultiInstanceEnabled = metaData.getBoolean(APPINFO_MULTIINSTANCE_ENABLED);
        mDescription = (metaData.containsKey(APPINFO_DESCRIPTION)) ? metaData.getString(APPINFO_DESCRIPTION) : "";
        // The recognised keys are removed once they have been copied into fields, so mMetaData
        // keeps only the app's own extra entries. This changes the Bundle held by the ResolveInfo
        // itself, so a second instance built from the same ResolveInfo would fail the required-key
        // check above.
        metaData.remove(APPINFO_CATEGORY);
        metaData.remove(APPINFO_APP_NAME);
        metaData.remove(APPINFO_SERVICE_ACTION);
        metaData.remove(APPINFO_PORT_MIDI_IN);
        metaData.remove(APPINFO_PORT_MIDI_OUT);
        metaData.remove(APPINFO_PORT_AUDIO_IN);
        metaData.remove(APPINFO_PORT_AUDIO_OUT);
        metaData.remove(APPINFO_VERSION);
        metaData.remove(APPINFO_VENDOR_NAME);
        metaData.remove(APPINFO_PRODUCT_GROUP_NAME);
        metaData.remove(APPINFO_MULTIINSTANCE_ENABLED);
        metaData.remove(APPINFO_DESCRIPTION);
        mMetaData = metaData;
        // The instance id starts out equal to the package name, which gives a single-instance app
        // a stable identity until setInstanceId overrides it.
        mInstanceId = mPackageName;
    }

    /**
     * Maps the manifest category string to one of the CATEGORY_ constants. Matching is exact and
     * case-sensitive, any other value throws, and a null string fails with a NullPointerException
     * at the first equals call.
     */
    private int getCategory(final String category) throws DateParseException {
        int rc;
        if (category.equals(CATEGORY_INSTRUMENT_STRING)) {
            rc = CATEGORY_INSTRUMENT;
        } else if (category.equals(CATEGORY_EFFECT_STRING)) {
            rc = CATEGORY_EFFECT;
        } else if (category.equals(CATEGORY_UTILITY_STRING)) {
            rc = CATEGORY_UTILITY;
        } else {
            throw new DateParseException("Infomation about " + mPackageName + " was not prepared correctly");
        }
        return rc;
    }

    public static int getVersionCode(final Context context) {
        return VERSION_CODE;
    }

    /**
     * Creates an instance from a {@link Parcel}
     */
    public SapaAppInfo(final Parcel in) {
        // Every field, including mPorts and mActions, is taken from the parcel; the no-argument
        // constructor is not called, so mParcelInfo is replaced by the bundle that was read.
        readFromParcel(in);
    }

    /**
     * Returns {@link SapaPort}
     *
     * @param portName port's name
     * @return {@link SapaPort} with requested portName
     */
    public final SapaPort getPortByName(final String portName) {
        // Returns the first port whose name matches exactly, or null if none does. A port with a
        // null name would throw here.
        for (final SapaPort sp : mPorts) {
            if (sp.getName().equals(portName)) {
                return sp;
            }
        }
        return null;
    }

    /**
     * Returns {@link SapaAppInfo}'s description
     *
     * @return description of the {@link SapaApp}
     */
    public final String getDescription() {
        return mDescription.trim();
    }

    /**
     * Sets {@link SapaPort} ArrayList
     *
     * @param sp ArrayList of {@link SapaPort} which will be put into this {@link SapaAppInfo}
     */
    public final void setPorts(final ArrayList sp) {
        mPorts.clear();
        mPorts.addAll(sp);
        setMarkers();
    }

    /**
     * return MetaData
     *
     * @return MetaData of app
     */
    public final Bundle getMetaData() {
        return mMetaData;
    }

    /**
     * This does nothing when mMetaData is null, which is possible after an instance is read from a
     * parcel that carried no metadata bundle.
     */
    void putCallerPackageName(final String callerPackageName) {
        if (null != mMetaData) {
            mMetaData.putString(KEY_CALLER_PACKAGE_NAME, callerPackageName);
        }
    }

    /**
     * To get Caller Package Name
     *
     * @return Caller Package Name
     */
    public String getCallerPackageName() {
        return (null != mMetaData) ? mMetaData.getString(KEY_CALLER_PACKAGE_NAME) : null;
    }

    /**
     * To remove Caller Package Name
     */
    public void removeCallerPackageName() {
        if (null != mMetaData) {
            mMetaData.remove(KEY_CALLER_PACKAGE_NAME);
        }
    }

    /**
     * Sets {@link SapaPort} ArrayList from SapaProcessor
     *
     * @param sp {@link SapaProcessor} whose ports will be put into this {@link SapaAppInfo}
     */
    public final void setPortFromSapaProcessor(final SapaProcessor sp) {
        mPorts.clear();
        if (sp != null && sp.getPorts() != null) {
            mPorts.addAll(sp.getPorts());
        }
        setMarkers();
    }

    /**
     * Recomputes all four port counts from mPorts alone, so after setPorts or
     * setPortFromSapaProcessor the counts read from meta-data or a parcel are discarded. Example:
     * input ports with signal types audio, audio and MIDI give two audio inputs and one MIDI
     * input, and every output count is zero.
     */
    private void setMarkers() {
        clearMarkers();
        for (int i = 0; i < mPorts.size(); i++) {
            final SapaPort sp = mPorts.get(i);
            if (sp.getInOutType() == SapaPort.INOUT_TYPE_IN) {
                if (sp.getSignalType() == SapaPort.SIGNAL_TYPE_AUDIO) {
                    mAudioInputPortCount++;
                } else {
                    mMidiInputPortCount++;
                }
            } else {
                if (sp.getSignalType() == SapaPort.SIGNAL_TYPE_AUDIO) {
                    mAudioOutputPortCount++;
                } else {
                    mMidiOutputPortCount++;
                }
            }
        }
    }

    private void clearMarkers() {
        mAudioInputPortCount = 0;
        mAudioOutputPortCount = 0;
        mMidiInputPortCount = 0;
        mMidiOutputPortCount = 0;
    }

    /**
     * Adds a {@link SapaPort}.
     *
     * @param sp to add to this {@link SapaAppInfo}
     */
    public final void addPort(final SapaPort sp) {
        // When the list is empty the counts may still hold the values read from the manifest
        // meta-data or from a parcel; they are reset here so the first added port starts the tally
        // from zero instead of adding to those numbers.
        if (mPorts.isEmpty()) {
            clearMarkers();
        }

        // A null port is ignored and leaves both the list and the counts unchanged.
        if (sp != null) {
            mPorts.add(sp);
            if (sp.getInOutType() == SapaPort.INOUT_TYPE_IN) {
                if (sp.getSignalType() == SapaPort.SIGNAL_TYPE_AUDIO) {
                    mAudioInputPortCount++;
                } else {
                    mMidiInputPortCount++;
                }
            } else {
                if (sp.getSignalType() == SapaPort.SIGNAL_TYPE_AUDIO) {
                    mAudioOutputPortCount++;
                } else {
                    mMidiOutputPortCount++;
                }
            }
        }
    }

    /**
     * Removes a {@link SapaPort}.
     *
     * @param sp to remove from this {@link SapaAppInfo}
     */
    public final void removePort(final SapaPort sp) {
        // On an empty list the counts are zeroed, even if they came from meta-data, and nothing is
        // removed.
        if (mPorts.isEmpty()) {
            clearMarkers();
        } else {
            // A count is decremented only when remove returns true, which depends on SapaPort
            // equality, so removing a port that is not in the list leaves the counts unchanged.
            if (mPorts.remove(sp)) {
                if (sp.getInOutType() == SapaPort.INOUT_TYPE_IN) {
                    if (sp.getSignalType() == SapaPort.SIGNAL_TYPE_AUDIO) {
                        mAudioInputPortCount--;
                    } else {
                        mMidiInputPortCount--;
                    }
                } else {
                    if (sp.getSignalType() == SapaPort.SIGNAL_TYPE_AUDIO) {
                        mAudioOutputPortCount--;
                    } else {
                        mMidiOutputPortCount--;
                    }
                }
            }
        }
    }

    /**
     * Returns a set of {@link SapaPort}.
     *
     * @return set of {@link SapaPort} in this {@link SapaAppInfo}
     */
    public final SparseArray getPorts() {
        // Returns a new SparseArray keyed by list position, from 0 to size minus 1, so changes
        // made to it do not affect mPorts. The port objects themselves are shared.
        final SparseArray ret = new SparseArray();
        int i = 0;
        for (final SapaPort sp : mPorts) {
            ret.append(i, sp);
            i++;
        }
        return ret;
    }

    /**
     * Returns the package name of the {@link SapaApp}
     *
     * @return the {@link SapaApp}'s package name
     */
    public final String getPackageName() {
        return mPackageName;
    }

    /**
     * Returns the name of the {@link SapaApp}
     *
     * @return the {@link SapaApp}'s name
     */
    public final String getName() {
        return mApplicationName;
    }

    /**
     * Returns the icon of the {@link SapaApp}
     *
     * @param context the application's context
     * @return the {@link SapaApp}'s icon
     * @throws PackageManager.NameNotFoundException
     */
    public final Drawable getIcon(final Context context) throws PackageManager.NameNotFoundException {
        if (context != null && context.getPackageManager() != null) {
            return context.getPackageManager().getApplicationIcon(mPackageName);
        } else {
            return null;
        }
    }

    /**
     * Returns the vendor of the {@link SapaApp}
     *
     * @return the {@link SapaApp}'s vendor name
     */
    public final String getVendorName() {
        return mVendorName;
    }

    /**
     * Returns the version name of the {@link SapaApp}
     *
     * @return the {@link SapaApp}'s version name
     */
    public final String getVersionName() {
        return mVersionName;
    }

    /**
     * Returns the product group name of the {@link SapaApp}
     *
     * @return the {@link SapaApp}'s product group name
     */
    public final String getProductGroupName() {
        return mProductGroup;
    }

    /**
     * Returns the logo of the {@link SapaApp}
     *
     * @param context the application's context
     * @return the {@link SapaApp}'s logo
     * @throws PackageManager.NameNotFoundException
     */
    public final Drawable getLogo(final Context context) throws PackageManager.NameNotFoundException {
        if (context != null && context.getPackageManager() != null) {
            return context.getPackageManager().getApplicationLogo(mPackageName);
        } else {
            return null;
        }
    }

    /**
     * Returns the {@link SapaActionInfo}
     *
     * @param actionId id of the action
     * @return the {@link SapaAppInfo}'s {@link SapaActionInfo}
     */
    public final SapaActionInfo getActionInfo(final String actionId) {
        // The search is linear by action id rather than by the SparseArray key, and the first
        // match wins.
        if (mActions == null || actionId == null) {
            return null;
        }

        for (int i = 0; i < mActions.size(); i++) {
            final SapaActionInfo sai = mActions.valueAt(i);
            if (actionId.equals(sai.getId())) {
                return sai;
            }
        }

        return null;
    }

    /**
     * Returns a SparseArray of {@link SapaActionInfo} within this {@link SapaAppInfo}
     *
     * @return a SparseArray of {@link SapaActionInfo}
     */
    public final SparseArray getActions() {
        return mActions;
    }

    /**
     * Sets {@link SapaActionInfo}s within this {@link SapaAppInfo}
     *
     * @param actions to store a {@link SapaActionInfo}
     */
    public final void setActions(final SparseArray actions) {
        if (actions != null) {
            // The caller's array is stored as it is, not copied, so later changes to it show up in
            // this object.
            mActions = actions;
        } else {
            if (mActions == null) {
                mActions = new SparseArray<SapaActionInfo>();
            } else {
                mActions.clear();
            }
        }
    }

    /**
     * Returns {@link SapaApp}
     *
     * @return a {@link SapaApp}
     */
    public final SapaApp getApp() {
        return new SapaApp(mPackageName, mInstanceId);
    }

    /**
     * @return whether the app can have multiple instances
     */
    public final boolean isMultiInstanceEnabled() {
        return mMultiInstanceEnabled;
    }

    /**
     * Sets the configuration {@link Bundle}
     *
     * @param config of params
     */
    public final void setConfiguration(final Bundle config) {
        mConfiguration = config;
    }

    /**
     * Returns the configuration {@link Bundle}
     *
     * @return the configuration
     */
    public final Bundle getConfiguration() {
        return mConfiguration;
    }

    /**
     * Gets category of this {@link SapaAppInfo} out of three defined types: instrument, effect and utility
     *
     * @return category of this {@link SapaAppInfo}
     */
    public final int getCategory() {
        return mCategory;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Fields are written under named bundle keys rather than in a fixed positional order, so
        // readFromParcel can read them in any order and can tolerate keys that are absent.
        mParcelInfo.putString(APPINFO_PACKAGE_NAME, mPackageName);
        mParcelInfo.putString(APPINFO_VENDOR_NAME, mVendorName);
        mParcelInfo.putString(APPINFO_PRODUCT_GROUP_NAME, mProductGroup);
        mParcelInfo.putString(APPINFO_APP_NAME, mApplicationName);
        mParcelInfo.putString(APPINFO_VERSION, mVersionName);
        mParcelInfo.putInt(APPINFO_CATEGORY, mCategory);
        mParcelInfo.putBoolean(APPINFO_MULTIINSTANCE_ENABLED, mMultiInstanceEnabled);
        mParcelInfo.putString(APPINFO_SERVICE_ACTION, mBackgroundService);
        mParcelInfo.putString(APPINFO_INSTANCE_ID, mInstanceId);
        mParcelInfo.putParcelableArrayList(APPINFO_PORTS, mPorts);
        mParcelInfo.putBundle(APPINFO_CONFIGURATION, mConfiguration);
        // The actions are stored as a sparse parcelable array, so each value must be Parcelable;
        // in practice they are SapaActionInfo objects.
        mParcelInfo.putSparseParcelableArray(APPINFO_ACTIONS, getActions());
        mParcelInfo.putInt(APPINFO_PORT_MIDI_IN, mMidiInputPortCount);
        mParcelInfo.putInt(APPINFO_PORT_MIDI_OUT, mMidiOutputPortCount);
        mParcelInfo.putInt(APPINFO_PORT_AUDIO_IN, mAudioInputPortCount);
        mParcelInfo.putInt(APPINFO_PORT_AUDIO_OUT, mAudioOutputPortCount);
        mParcelInfo.putString(APPINFO_DESCRIPTION, mDescription);
        mParcelInfo.putBundle(APPINFO_METADATA, mMetaData);
        dest.writeBundle(mParcelInfo);
    }

    private void readFromParcel(final Parcel in) {
        // The class loader has to be set before any getParcelable-style read, otherwise the
        // SapaPort and SapaActionInfo entries in the bundle cannot be unmarshalled.
        mParcelInfo = in.readBundle();
        mParcelInfo.setClassLoader(getClass().getClassLoader());
        mPackageName = mParcelInfo.getString(APPINFO_PACKAGE_NAME);
        mVendorName = mParcelInfo.getString(APPINFO_VENDOR_NAME);
        mProductGroup = mParcelInfo.getString(APPINFO_PRODUCT_GROUP_NAME);
        mApplicationName = mParcelInfo.getString(APPINFO_APP_NAME);
        mVersionName = mParcelInfo.getString(APPINFO_VERSION);
        mCategory = mParcelInfo.getInt(APPINFO_CATEGORY);
        mMultiInstanceEnabled = mParcelInfo.getBoolean(APPINFO_MULTIINSTANCE_ENABLED);
        mBackgroundService = mParcelInfo.getString(APPINFO_SERVICE_ACTION);
        mInstanceId = mParcelInfo.getString(APPINFO_INSTANCE_ID);
        mConfiguration = mParcelInfo.getBundle(APPINFO_CONFIGURATION);
        // mPorts can be null here if the sender wrote no port list, and getPortByName, getPorts,
        // setPorts and the port methods would then throw.
        mPorts = mParcelInfo.getParcelableArrayList(APPINFO_PORTS);

        // The missing keys are only logged; getInt still returns 0 for each one, so an older
        // sender is read as having no ports of that kind.
        if (!mParcelInfo.containsKey(APPINFO_PORT_MIDI_IN)) {
            Log.w(TAG, APPINFO_PORT_MIDI_IN + " not included in parcel.");
        }

        if (!mParcelInfo.containsKey(APPINFO_PORT_MIDI_OUT)) {
            Log.w(TAG, APPINFO_PORT_MIDI_OUT + " not included in parcel.");
        }

        if (!mParcelInfo.containsKey(APPINFO_PORT_AUDIO_IN)) {
            Log.w(TAG, APPINFO_PORT_AUDIO_IN + " not included in parcel.");
        }

        if (!mParcelInfo.containsKey(APPINFO_PORT_AUDIO_OUT)) {
            Log.w(TAG, APPINFO_PORT_AUDIO_OUT + " not included in parcel.");
        }

        mMidiInputPortCount = mParcelInfo.getInt(APPINFO_PORT_MIDI_IN);
        mMidiOutputPortCount = mParcelInfo.getInt(APPINFO_PORT_MIDI_OUT);
        mAudioInputPortCount = mParcelInfo.getInt(APPINFO_PORT_AUDIO_IN);
        mAudioOutputPortCount = mParcelInfo.getInt(APPINFO_PORT_AUDIO_OUT);

        // The actions go through setActions, so a missing sparse array gives an empty SparseArray
        // instead of a null field.
        final SparseArray actions = mParcelInfo.getSparseParcelableArray(APPINFO_ACTIONS);
        mDescription = mParcelInfo.getString(APPINFO_DESCRIPTION);
        mMetaData = mParcelInfo.getBundle(APPINFO_METADATA);
        setActions(actions);
    }

    /**
     * Sets {@link SapaAppInfo}'s id
     *
     * @param id of {@link SapaAppInfo}
     */
    public final void setInstanceId(final String id) {
        mInstanceId = id;
    }

    /**
     * Sets {@link SapaAppInfo} within an {@link Intent}
     *
     * @param intent   to store a {@link SapaAppInfo}
     * @param appInfo to store in an {@link Intent}.
     */
    static public final void setSapaAppInfo(final Intent intent, final SapaAppInfo appInfo) {
        intent.putExtra(APP_INFO, appInfo);
    }

    /**
     * Sets {@link SapaAppInfo}'s id within an {@link Intent}
     *
     * @param intent   to store an id
     * @param id       to store in an {@link Intent}.
     * @param appId    package name of the {@link SapaApp}
     */
    static public final void setInstanceId(final Intent intent, final String id, final String appId) {
        // The package name is written only together with a non-null id, so getApp(Intent) sees
        // both extras or neither.
        if (intent != null && id != null) {
            intent.putExtra(APPINFO_INSTANCE_ID, id);
            intent.putExtra(APPINFO_PACKAGE_NAME, appId);
        }
    }

    /**
     * Sets a state within an {@link Intent}
     *
     * @param intent to store a state
     * @param st     is state: {@link #STATE_ACTIVATING} or {@link #STATE_DEACTIVATING}
     */
    static public final void setState(final Intent intent, final int st) {
        // Any value other than the two STATE_ constants is dropped silently and leaves no extra in
        // the intent.
        if ((st == STATE_ACTIVATING) || (st == STATE_DEACTIVATING)) {
            intent.putExtra(STATE_NAME, st);
        }
    }

    /**
     * Returns {@link SapaAppInfo} retrieved from an {@link Intent}
     *
     * @param intent which includes {@link SapaAppInfo}
     * @return {@link SapaAppInfo} from the {@link Intent}
     */
    static public final SapaAppInfo getAppInfo(final Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getParcelableExtra(APP_INFO);
    }

    /**
     * Returns {@link SapaApp} retrieved from an {@link Intent}
     *
     * @param intent which includes {@link SapaApp}'s id
     * @return {@link SapaApp}'s id from the {@link Intent}
     */
    static public final SapaApp getApp(final Intent intent) {
        String appName = null;
        String appId = null;
        if (intent != null) {
            appId = intent.getStringExtra(APPINFO_INSTANCE_ID);
            appName = intent.getStringExtra(APPINFO_PACKAGE_NAME);
        }
        // If either extra is missing, an empty SapaApp is returned rather than null.
        return (appId != null && appName != null) ? new SapaApp(appName, appId) : new SapaApp();
    }

    /**
     * Returns state from an {@link Intent}
     *
     * @param intent which includes state
     * @return {@link #STATE_ACTIVATING}, {@link #STATE_DEACTIVATING} or -1 if no state is set
     */
    static public final int getState(final Intent intent) {
        // The same default of -1 is used whether the extra is missing or has the wrong type.
        return intent.hasExtra(STATE_NAME) ? intent.getIntExtra(STATE_NAME, -1) : -1;
    }

    /**
     * @return Background service action name that handles action request
     */
    public final String getBackgroundServiceAction() {
        return mBackgroundService;
    }

    /**
     * Returns a hashCode using the main fields of {@link SapaAppInfo}
     *
     * @return hash code
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // These fields are the same ones that equals compares, which keeps the two consistent; the
        // description, vendor, category and port counts are left out of both. The value 1231 or
        // 1237 is the usual boolean hash. A SparseArray hashes by identity, so only the number of
        // actions goes in.
        result = prime * result + ((mActions == null) ? 0 : mActions.size());
        result = prime * result + ((mVersionName == null) ? 0 : mVersionName.hashCode());
        result = prime * result + ((mApplicationName == null) ? 0 : mApplicationName.hashCode());
        result = prime * result + ((mConfiguration == null) ? 0 : mConfiguration.hashCode());
        result = prime * result + ((mInstanceId == null) ? 0 : mInstanceId.hashCode());
        result = prime * result + (mMultiInstanceEnabled ? 1231 : 1237);
        result = prime * result + ((mPackageName == null) ? 0 : mPackageName.hashCode());
        result = prime * result + ((mPorts == null) ? 0 : mPorts.hashCode());
        return result;
    }

    /**
     * Compares with other {@link SapaAppInfo}'s.
     *
     * @return true if actions, version, application name, configuration, instance id,
     * multi-instance flag, package name and ports are the same
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof SapaAppInfo)) {
            return false;
        }
        final SapaAppInfo app = (SapaAppInfo) obj;

        // Actions are compared position by position using valueAt, so the SparseArray keys are
        // never compared. Two arrays holding the same actions in a different order are not equal.
        if (mActions != null) {
            if (app.mActions == null || mActions.size() != app.mActions.size()) {
                return false;
            }
            for (int i = 0; i < mActions.size(); i++) {
                final SapaActionInfo action = mActions.valueAt(i);
                if (!action.equals(app.mActions.valueAt(i))) {
                    return false;
                }
            }
        } else {
            if (app.mActions != null) {
                return false;
            }
        }

        // mApplicationName is compared too, as hashCode includes it.
        return (mVersionName == null ? app.mVersionName == null : mVersionName.equals(app.mVersionName)) &&
                (mApplicationName == null ? app.mApplicationName == null : mApplicationName.equals(app.mApplicationName)) &&
                (mConfiguration == null ? app.mConfiguration == null : mConfiguration.equals(app.mConfiguration)) &&
                (mInstanceId == null ? app.mInstanceId == null : mInstanceId.equals(app.mInstanceId)) &&
                (mMultiInstanceEnabled == app.mMultiInstanceEnabled) &&
                (mPackageName == null ? app.mPackageName == null : mPackageName.equals(app.mPackageName)) &&
                (mPorts == null ? app.mPorts == null : mPorts.equals(app.mPorts));
    }

    /**
     * Returns count of midi input port
     */
    public int getMidiInputPortCount() {
        return mMidiInputPortCount;
    }

    /**
     * Returns count of midi output port
     */
    public int getMidiOutputPortCount() {
        return mMidiOutputPortCount;
    }

    /**
     * Returns count of audio input port
     */
    public int getAudioInputPortCount() {
        return mAudioInputPortCount;
    }

    /**
     * Returns count of audio output port
     */
    public int getAudioOutputPortCount() {
        return mAudioOutputPortCount;
    }

    public static final Parcelable.Creator<SapaAppInfo> CREATOR = new Parcelable.Creator<SapaAppInfo>() {
        @Override
        public SapaAppInfo createFromParcel(final Parcel in) {
            return new SapaAppInfo(in);
        }

        @Override
        public SapaAppInfo[] newArray(final int size) {
            return new SapaAppInfo[size];
        }
    };
}
