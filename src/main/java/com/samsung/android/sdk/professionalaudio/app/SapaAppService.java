package com.samsung.android.sdk.professionalaudio.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class enables communication with Audio Connecting Service. <br>
 * To provide connection and disconnection between external audio app and the
 * audio app the SapaAppService Class provides <b>connect</b> and
 * <b>disconnect</b> methods.
 *
 *
 */
public final class SapaAppService {

	private static final String TAG = "professionalaudioconnection:library:j:SapaAppService ";

	private static final String AUDIO_APP_CONNECTION_SERVICE_FULL_NAME =
			"com.samsung.android.sdk.professionalaudio.app.audioconnectionservice.AudioConnectionService";

	AudioAppConnectionService mAudioAppConnectionService;

	/**
	 * Held weakly so this object does not keep the caller's Context alive. Every use checks for a
	 * cleared reference.
	 */
	private WeakReference<Context> mContext;

	boolean mIsConnected;

	private ArrayList<SapaServiceConnectListener> mConnectionListeners;

	List<SapaAppStateListener> mStateListeners;

	SapaActionDefinerInterface mActionDefiner;

	private static int counter = 0;

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(
				ComponentName className, IBinder service) {
			Log.d(TAG, "onServiceConnected" + getPackageName());
			mAudioAppConnectionService = AudioAppConnectionService.Stub
					.asInterface(service);
			// A reconnect callback arriving while already marked connected skips re-registering
			// the remote listener. The flag and listeners are still updated below.
			if (!mIsConnected) {
				try {
					mAudioAppConnectionService.addRemoteListener(
							getPackageName(), mRemoteListener);
					Log.d(TAG, "mAudioAppConnectionService.addRemoteStateListener "
							+ getPackageName());
				}
				catch (RemoteException e) {

					Log.e(TAG, "Adding remote state listener was not possible");
				}
			}
			// The flag must be set before notifyConnectionSet(), which returns early unless
			// mIsConnected is true.
			mIsConnected = true;
			notifyConnectionSet();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(TAG, "onServiceConnected " + getPackageName());

			try {
				// When this callback fires, the binder is usually dead, so this call is expected
				// to fail. A RemoteException here is only logged.
				mAudioAppConnectionService
					.removeRemoteListener(getPackageName());
			}
			catch (RemoteException exception) {
				Log.d(TAG,
						"mAudioAppConnectionService.removeRemoteListener "
								+ getPackageName());
			}
			mAudioAppConnectionService = null;
			// Cleared before notifyConnectionClosed(), which returns early while mIsConnected is
			// still true.
			mIsConnected = false;
			notifyConnectionClosed();
			// The lost connection no longer counts, so connect() may reconnect.
			counter = (counter > 0) ? counter - 1 : 0;
		}
	};

	/**
	 * Default constructor creates an instance of SapaAppService.
	 *
	 * @param context
	 *            Context of user's application
	 */

	public SapaAppService(Context context) {
		try {
			Log.d(TAG, "Library version v. "
					+ context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0).versionName);
		}
		catch (PackageManager.NameNotFoundException exception) {
			Log.w(TAG, "Version could not be determined");
		}

		mIsConnected = false;
		mContext = new WeakReference<Context>(context);
		mAudioAppConnectionService = null;
		mConnectionListeners = new ArrayList<SapaServiceConnectListener>();
		mActionDefiner = null;
		// Copied on write, since the remote listener walks it on a binder thread.
		mStateListeners = new CopyOnWriteArrayList<SapaAppStateListener>();

	}

	/**
	 * Returns an empty string once the Context has been collected. Package ownership checks
	 * elsewhere then fail to match any real package.
	 */
	String getPackageName() {
		if ((mContext == null) || (mContext.get() == null)) {
			return "";
		}
		return mContext.get().getPackageName();
	}

	/**
	 * This method calls all implementations of
	 * {@link #SapaServiceConnectListener} and informs that connection
	 * service is successfully connected.
	 *
	 */

	final void notifyConnectionSet() {
		Log.d(TAG, "notifyConnectionSet " + getPackageName());
		if ((!mIsConnected) || (mConnectionListeners == null)) {
			return;
		}
		for (SapaServiceConnectListener listener : mConnectionListeners) {
			listener.onServiceConnected();
		}
	}

	/**
	 * This method calls all implementations of
	 * {@link #SapaServiceConnectListener} and informs that connection
	 * service is successfully disconnected.
	 *
	 */

	final void notifyConnectionClosed() {
		Log.d(TAG, "notifyConnectionClosed " + getPackageName());
		if ((mIsConnected) || (mConnectionListeners == null)) {
			return;
		}
		for (SapaServiceConnectListener listener : mConnectionListeners) {
			listener.onServiceDisconnected();
		}
	}

	/**
	 * This method informs the external audio app manager about the state of
	 * active applications on the mobile device and then adds this information
	 * to Application Manager. If <b>app</b> is <b>null</b> or belongs to
	 * another package, <b>InvalidParameterException</b> is thrown
	 *
	 * @param app
	 *            An entity that represents an activated application
	 * @throws SapaConnectionNotSetException
	 *            thrown if connection could not be established correctly
	 */

	public void addActiveApp(SapaAppInfo app)
			throws SapaConnectionNotSetException {
		// Only the caller's own package may be activated here. A null app, a null package name or
		// a collected Context is treated the same as a foreign package.
		if ((app == null) || (app.getPackageName() == null)
				|| (mContext == null)
				|| (mContext.get() == null)
				|| (!app.getPackageName().equals(getPackageName()))) {
			throw new InvalidParameterException(
			"You can not use addActiveApp method to activate other app");
		}
		// The ownership check runs first, so a bad argument throws InvalidParameterException even
		// while disconnected.
		if (!isConnectedToRemote()) {
			throw new SapaConnectionNotSetException();
		}
		// A RemoteException is reported to the caller as a lost connection.
		try {
			mAudioAppConnectionService.addActiveApp(app);
		}
		catch (RemoteException e) {
			Log.e(TAG, "Adding active app was not possible due to RemoteException");
			Log.e(TAG, e.getMessage());
			throw new SapaConnectionNotSetException();
		}
	}

	/**
	 * This method disconnects this SapaAppService from Audio Connecting service
	 * and deregisters the listener
	 *
	 */

	public void disconnect() {
		Log.d(TAG, "disconnect " + getPackageName());
		// The remote listener is removed before unbinding, while the binder reference is still
		// usable. The service reference and mIsConnected are reset afterwards, as on a lost
		// connection, so a later connect() registers the remote listener again.
		if (mAudioAppConnectionService != null) {
			try {
				mAudioAppConnectionService
					.removeRemoteListener(getPackageName());
			}
			catch (RemoteException e) {
				Log.e(TAG, "Removing remote state listener was not possible "
						+ "due to RemoteException");
				Log.e(TAG, e.getMessage());
			}
		}
		if ((mContext != null) && (mContext.get() != null)) {
			mContext.get().unbindService(mConnection);
		}
		mAudioAppConnectionService = null;
		mIsConnected = false;
		notifyConnectionClosed();
		// Decrement is clamped at zero, so a disconnect() without a matching connect() cannot push
		// the counter negative and let two instances connect.
		counter = (counter > 0) ? counter - 1 : 0;
	}

	/**
	 * This method connects this {@link #SapaAppService} with the Audio Connecting
	 * service. Also can be used to reconnect Audio Connecting Service after a
	 * disconnection of SapaService happened.
	 *
	 */

	public void connect() {
		Log.d(TAG, "connect " + getPackageName());

		Intent intent = new Intent(AUDIO_APP_CONNECTION_SERVICE_FULL_NAME);

		// The single-instance check comes before the bind request, so a refused connect() does not
		// bind. The counter is static and shared by every instance in the process, so one connected
		// instance blocks the rest until disconnect() or a lost connection.
		if (counter > 0) {
			throw new UnsupportedOperationException(
					"Only one SapaAppService from a package can be connected to"
					+ " Audio Connection Service");
		}

		if ((mContext != null) && (mContext.get() != null)) {
			mContext.get().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		}

		counter += 1;
	}

	/**
	 * Adds a listener that will be called when AudioAppConnectionService
	 * connection is set.
	 *
	 * @param scl
	 *            the {@link #SapaServiceConnectListener } to add.
	 */

	public void addConnectionListener(SapaServiceConnectListener scl) {
		mConnectionListeners.add(scl);
		// A listener added after the connection exists is told at once, so it does not miss the
		// earlier onServiceConnected event. A null listener is still stored in the list.
		if (mIsConnected && (scl != null)) {
			scl.onServiceConnected();
		}
	}

	/**
	 * Removes a listener that will be called when AudioAppConnectionService is
	 * disconnected.
	 *
	 * @param scl
	 *            the {@link #SapaServiceConnectListener } to remove.
	 */

	public void removeConnectionListener(SapaServiceConnectListener scl) {
		mConnectionListeners.remove(scl);
	}

	/**
	 * Adds listener to the application states. After registering, the
	 * listener is informed about installed, uninstalled, activated,
	 * deactivated and changed applications and transport master changes.
	 *
	 * @param listener
	 *            {@link #SapaAppStateListener } to add.
	 */

	public void addAppStateListener(SapaAppStateListener listener) {
		mStateListeners.add(listener);
		Log.d(TAG, "addAppStateListener " + listener);
	}

	/**
	 * Removes listener to the application states.
	 *
	 * @param listener
	 *            {@link #SapaAppStateListener } to remove.
	 */

	public void removeAppStateListener(SapaAppStateListener listener) {
		Log.d(TAG, "removeAppStateListener " + getPackageName());
		mStateListeners.remove(listener);
	}

	/**
	 * Changes the app info saved on Audio Connecting Service.
	 *
	 * @param app
	 *            the active application entity <code> SapaAppInfo</code> to
	 *            replace
	 * @throws SapaConnectionNotSetException
	 *             thrown if connection could not be set properly
	 */

	public void changeAppInfo(SapaAppInfo app)
			throws SapaConnectionNotSetException {
		// Unlike addActiveApp, a foreign package does not throw here; it is only logged and
		// ignored. A null app throws NullPointerException.
		if (!isConnectedToRemote()) {
			throw new SapaConnectionNotSetException();
		}

		try {
			if (app.getPackageName().equals(getPackageName())) {
				mAudioAppConnectionService.changeAppInfo(app.getApp()
					.getInstanceId(), app);
			}
			else {
				Log.d(TAG, "Not allowed to change the other app info");
			}
		}
		catch (RemoteException e) {
			Log.e(TAG, "Changing app state was not possible due to RemoteException");
			Log.e(TAG, e.getMessage());
			throw new SapaConnectionNotSetException();
		}
	}

	/**
	 * This method informs that the external audio app service that an
	 * application is deactivated. If <b>app</b> is <b>null</b>,
	 * <b>NullPointerException</b> is thrown
	 *
	 * @param app
	 *            deactivated application information
	 * @throws SapaConnectionNotSetException
	 *             thrown if connection could not be set properly
	 */

	public void removeFromActiveApps(SapaApp app)
			throws SapaConnectionNotSetException {
		if (!isConnectedToRemote()) {
			throw new SapaConnectionNotSetException();
		}
		try {
			// The service is queried first so that only an instance owned by this package is
			// removed. Unknown or foreign instance ids are silently ignored.
			SapaAppInfo instance = mAudioAppConnectionService
					.getActiveAppInfo(app.getInstanceId());
			if ((instance != null)
					&& (instance.getPackageName()
						.equals(getPackageName()))) {
				mAudioAppConnectionService.removeFromActiveApps(app
						.getInstanceId());
			}
		}
		catch (RemoteException e) {
			Log.e(TAG, "Removing app from active was not possible due to RemoteException");
			Log.e(TAG, e.getMessage());
			throw new SapaConnectionNotSetException();
		}
	}

	/**
	 * This method asks external audio app manager to give the list of all
	 * activated external audio application. This list consists of entities of
	 * external audio application with the status activated.
	 *
	 * @return the list of all activated applications
	 * @throws SapaConnectionNotSetException
	 *             thrown if connection could not be set properly
	 */

	public List getAllActiveApp() throws SapaConnectionNotSetException {
		if (!isConnectedToRemote()) {
			throw new SapaConnectionNotSetException();
		}
		try {
			return mAudioAppConnectionService.getAllActiveApp();
		}
		catch (RemoteException e) {
			Log.e(TAG, "Getting active app list was not possible due to RemoteException");
			Log.e(TAG, e.getMessage());
		}
		// Reached only after a RemoteException. A remote failure is reported to the caller as a
		// lost connection.
		throw new SapaConnectionNotSetException();
	}

	/**
	 * This method asks external audio app manager to give the list of all
	 * installed external audio application. This list consists of entities of
	 * external audio application with the status installed.
	 *
	 * @return the list of all installed applications
	 * @throws SapaConnectionNotSetException
	 *             thrown if connection could not be set properly
	 */

	public List getAllInstalledApp() throws SapaConnectionNotSetException {
		if (!isConnectedToRemote()) {
			throw new SapaConnectionNotSetException();
		}
		try {
			return mAudioAppConnectionService.getAllInstalledApp();
		}
		catch (RemoteException e) {
			Log.e(TAG, "Getting installed app list was not possible"
					+ " due to RemoteException");
			Log.e(TAG, e.getMessage());
		}
		throw new SapaConnectionNotSetException();
	}

	/**
	 * This method retrieves an active application info specified by the
	 * {@link #SapaApp} as a parameter
	 *
	 * @param app
	 *            the entity that contains the application's data
	 * @return application's active configuration
	 * @throws SapaConnectionNotSetException
	 *             thrown if connection could not be set properly
	 */

	public SapaAppInfo getActiveApp(SapaApp app)
			throws SapaConnectionNotSetException {
		if (!isConnectedToRemote()) {
			throw new SapaConnectionNotSetException();
		}
		try {
			return mAudioAppConnectionService.getActiveAppInfo(app
					.getInstanceId());
		}
		catch (RemoteException e) {
			Log.e(TAG, "Getting active app info was not possible due to RemoteException");
			Log.e(TAG, e.getMessage());
		}
		throw new SapaConnectionNotSetException();
	}

	/**
	 * This method retrieves an installed application info specified by the
	 * package name
	 *
	 * @param packageName
	 *            name of the external audio application
	 * @return application's installed configuration
	 * @throws SapaConnectionNotSetException
	 *             thrown if connection could not be set properly
	 */

	public SapaAppInfo getInstalledApp(String packageName)
			throws SapaConnectionNotSetException {
		if (!isConnectedToRemote()) {
			throw new SapaConnectionNotSetException();
		}
		try {
			return mAudioAppConnectionService
				.getInstalledAppInfo(packageName);
		}
		catch (RemoteException e) {
			Log.e(TAG, "Getting installed app info was not possible due to RemoteException");
			Log.e(TAG, e.getMessage());
		}
		throw new SapaConnectionNotSetException();
	}

	/**
	 * This method asks the external audio app service to activate an
	 * application.
	 *
	 * @param app
	 *            activated application information
	 * @return the {@link #SapaApp} with unique id
	 * @throws SapaConnectionNotSetException
	 *             thrown if connection could not be set properly
	 */

	public SapaApp activateApp(SapaAppInfo app)
			throws SapaConnectionNotSetException {
		if (!isConnectedToRemote()) {
			throw new SapaConnectionNotSetException();
		}
		try {
			// The caller package is stamped on the info before sending, but only if the Context is
			// still alive.
			if ((mContext != null) && (mContext.get() != null)) {
				app.putCallerPackageName(
						mContext.get().getPackageName());
			}
			String id = mAudioAppConnectionService.activateApp(app);
			// A null or empty id from the service means activation was refused.
			if ((id == null) || (id.length() == 0)) {
				throw new InvalidParameterException(
						"Application can not be added");
			}
			return new SapaApp(app.getPackageName(), id);
		}
		catch (RemoteException e) {
			Log.e(TAG, "Getting active app configuration was not possible due to RemoteException");
			Log.e(TAG, e.getMessage());
		}
		throw new SapaConnectionNotSetException();
	}

	/**
	 * This method asks the external audio app service to deactivate an
	 * application.
	 *
	 * @param app
	 *            deactivated application information
	 * @throws SapaConnectionNotSetException
	 *             thrown if connection could not be set properly
	 * @throws IllegalAccessException
	 *             thrown if the application is not responsive or is not
	 *             active
	 */

	public void deactivateApp(SapaApp app)
					throws SapaConnectionNotSetException, IllegalAccessException {
		if (!isConnectedToRemote()) {
			throw new SapaConnectionNotSetException();
		}

		try {
			// A false result from the service becomes IllegalAccessException. A RemoteException is
			// reported as a lost connection.
			if (!mAudioAppConnectionService.deactivateApp(app.getInstanceId())) {
				throw new IllegalAccessException("Application "
						+ app.getInstanceId()
						+ " is not responsive or is not active");
			}
		}
		catch (RemoteException e) {
			Log.e(TAG, "Deactivating app was not possible due to RemoteException");
			Log.e(TAG, e.getMessage());
			throw new SapaConnectionNotSetException();
		}
	}

	/**
	 * This method asks the external audio app service to call an Action in a
	 * {@link #SapaApp}.
	 *
	 * @param app
	 *            activated application {@link #SapaApp} information
	 * @param actionName
	 *            name of the action to be call
	 *
	 * @throws SapaConnectionNotSetException
	 *             thrown if connection could not be set properly
	 * @throws SapaUndeclaredActionException
	 *             thrown if the action is not defined on the required app
	 */

	public void callAction(SapaApp app, String actionName)
					throws SapaConnectionNotSetException,
					SapaUndeclaredActionException {
		if (!isConnectedToRemote()) {
			throw new SapaConnectionNotSetException();
		}

		try {
			SapaAppInfo instance =
					mAudioAppConnectionService.getActiveAppInfo(app
						.getInstanceId());
			// The action must be declared on the active instance before runAction is sent. An
			// inactive instance reports as an undeclared action.
			if ((instance == null)
					|| (instance.getActionInfo(actionName) == null)) {
				throw new SapaUndeclaredActionException("Action ["
						+ actionName + "] was not declared on "
						+ app.getInstanceId());
			}
			mAudioAppConnectionService.runAction(app.getPackageName(),
					app.getInstanceId(), actionName);
		}
		catch (RemoteException e) {
			Log.e(TAG, " Calling action was not possible due to RemoteException");
			Log.e(TAG, e.getMessage());
			throw new SapaConnectionNotSetException();
		}
	}

	/**
	 * This method asks the external audio app service to set an Action
	 * defining.
	 *
	 * @param actionDefiner
	 *            an {@link #SapaActionDefinerInterface} object implementing
	 *            <code>getActionDefinition</code> method
	 */

	public void setActionDefiner(SapaActionDefinerInterface actionDefiner) {
		mActionDefiner = actionDefiner;
	}

	/**
	 * This method asks the external audio app service to remove an Action
	 * defining.
	 */

	public void removeActionDefiner() {
		mActionDefiner = null;
	}

	/**
	 * This method asks the external audio app service to send a launch intent
	 * for a {@link #SapaApp}.
	 *
	 * @param app
	 *            activated application {@link #SapaApp} information
	 * @return the launch intent
	 * @throws SapaConnectionNotSetException
	 *             thrown if connection could not be set properly
	 * @throws IllegalAccessException
	 *             thrown if the application is not responsive or is not
	 *             active
	 */

	public Intent getLaunchIntent(SapaApp app)
					throws SapaConnectionNotSetException, IllegalAccessException {
		if (!isConnectedToRemote()) {
			throw new SapaConnectionNotSetException();
		}

		try {
			Intent launchIntent = mAudioAppConnectionService
					.getLaunchIntent(app.getInstanceId());
			// A launch intent without an action is treated as an inactive or unresponsive app. A
			// null intent from the service would throw NullPointerException here.
			if ((launchIntent.getAction() == null)
					|| (launchIntent.getAction().length() == 0)) {
				throw new IllegalAccessException("Application "
						+ app.getInstanceId()
						+ " is not responsive or is not active");
			}
			return launchIntent;
		}
		catch (RemoteException e) {
			Log.e(TAG, "Getting launch intent was not possible due to RemoteException");
			Log.e(TAG, e.getMessage());
		}
		throw new SapaConnectionNotSetException();
	}

	/**
	 * Binder callback registered with the service in onServiceConnected. These methods run on a
	 * binder thread, not the main thread, and iterate the listener lists without locking.
	 */
	RemoteListener.Stub mRemoteListener = new RemoteListener.Stub() {

		@Override
		public void check() { }

		@Override
		public void onAppInstalled(String packageName) {
			Log.d(TAG, "RemoteStateListener onAppInstalled" + getPackageName());
			if (mStateListeners != null) {
				Log.d(TAG, "RemoteStateListener onAppInstalled. Listeners number: "
						+ mStateListeners.size());
				for (SapaAppStateListener listener : mStateListeners) {
					listener.onAppInstalled(new SapaApp(packageName, packageName));
				}
			}
		}

		@Override
		public void onAppUninstalled(String packageName) {
			Log.d(TAG, "RemoteStateListener onAppUninstalled" + getPackageName());
			if (mStateListeners != null) {
				Log.d(TAG, "RemoteStateListener onAppUninstalled. Listeners number: "
						+ mStateListeners.size());
				for (SapaAppStateListener listener : mStateListeners) {
					listener.onAppUninstalled(new SapaApp(packageName, packageName));
				}
			}
		}

		@Override
		public void onAppActivated(String packageName, String id) {
			Log.d(TAG, "RemoteStateListener onAppActivated " + getPackageName());
			if (mStateListeners != null) {
				Log.d(TAG, "RemoteStateListener onAppActivated. Listeners number: "
						+ mStateListeners.size());
				for (SapaAppStateListener listener : mStateListeners) {
					listener.onAppActivated(new SapaApp(packageName, id));
				}
			}
		}

		@Override
		public void onAppDeactivated(String packageName, String id) {
			Log.d(TAG, "RemoteStateListener onAppDeactivated " + getPackageName());
			if (mStateListeners != null) {
				Log.d(TAG, "RemoteStateListener onAppDeactivated. Listeners number: "
						+ mStateListeners.size());
				for (SapaAppStateListener listener : mStateListeners) {
					Log.d(TAG, "listener.onAppDeactivated(" + id + ")");
					listener.onAppDeactivated(new SapaApp(packageName, id));
				}
			}
		}

		@Override
		public void onAppChanged(String packageName, String id) {
			Log.d(TAG, "RemoteStateListener onAppChanged " + getPackageName());
			if (mStateListeners != null) {
				Log.d(TAG, "RemoteStateListener onAppChanged. Listeners number: "
						+ mStateListeners.size());
				for (SapaAppStateListener listener : mStateListeners) {
					listener.onAppChanged(new SapaApp(packageName, id));
				}
			}
		}

		@Override
		public void onActionCalled(String packageName, String instanceId, String actionName) {
			Log.d(TAG, "onActionCalled ");
			// With no definer set, incoming action calls are dropped without a log.
			if (mActionDefiner != null) {
				Runnable action = mActionDefiner
						.getActionDefinition(
								new SapaApp(packageName, instanceId),
								actionName);
				if (action != null) {
					// Each action runs on a new thread, so the binder callback returns without
					// waiting for the action to finish.
					new Thread(action).start();
				}
				else {
					Log.e(TAG, "Action [" + actionName + "] undefined on "
							+ instanceId);
				}
			}
		}

		@Override
		public void onTransportMasterChanged(String packageName) {
			if (mStateListeners != null) {
				for (SapaAppStateListener listener : mStateListeners) {
					listener.onTransportMasterChanged(new SapaApp(packageName, packageName));
				}
			}
		}
	};

	/**
	 * Both conditions are needed: mIsConnected is set even when listener registration failed, and
	 * the service reference can be null.
	 */
	private boolean isConnectedToRemote() {
		return ((mIsConnected) && (mAudioAppConnectionService != null));
	}

	/**
	 * This method asks the audio app to be declared as a transport master.
	 *
	 * @throws SapaConnectionNotSetException
	 *             thrown if connection could not be set properly
	 */

	public void declareTransportMaster()
			throws SapaConnectionNotSetException {
		if (!isConnectedToRemote()) {
			throw new SapaConnectionNotSetException();
		}

		try {
			mAudioAppConnectionService
				.declareBeingTransportMaster(getPackageName());
		}
		catch (RemoteException e) {
			Log.e(TAG,
							"Declaring being transport master was not possible"
									+ " due to RemoteException");
			Log.e(TAG, e.getMessage());
			throw new SapaConnectionNotSetException();
		}
	}

	/**
	 * This method asks the audio app to return the transport master.
	 *
	 * @return
	 *            package name of the declare audio application 
	 * @throws SapaConnectionNotSetException
	 *             thrown if connection could not be set properly
	 */

	public String getTransportMaster()
			throws SapaConnectionNotSetException {
		if (!isConnectedToRemote()) {
			throw new SapaConnectionNotSetException();
		}

		try {
			return mAudioAppConnectionService.getTransportMaster();
		}
		catch (RemoteException e) {
			Log.e(TAG,
					"Getting transport master was not possible"
							+ " due to RemoteException");
			Log.e(TAG, e.getMessage());
			throw new SapaConnectionNotSetException();
		}
	}
}
