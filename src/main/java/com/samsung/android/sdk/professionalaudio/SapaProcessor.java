package com.samsung.android.sdk.professionalaudio;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The SapaProcessor class is used to control a plugin processor. Using this processor, an app can
 * send commands and data streams to the plugin, activate or deactivate it, query data from it,
 * and look up the ports of its Jack client.
 */
public final class SapaProcessor {
    private static final String TAG = "SapaProcessor";

    private String mName;
    private String mJackClientName;
    private String mPackageName;
    private String mPluginPackageName;
    private String mModuleFileName;
    private String mArgs;
    private volatile int mRefCount;

    private int mObjectId;
    private SapaProcessor.StatusListener mStatusListener;
    private static int mObjectIdSeed = 0;

    /**
     * Attempts to find the port associated with the passed name.
     * @param name name of the port.
     * @return the Sapaport interface if success, else null.
     */
    public SapaPort getPort(String name) {
        SapaServiceInternal service = SapaServiceInternal.getInstance();

        if (service != null) {
            List<SapaPort> list = service.getAllPort();

            for (SapaPort port : list) {
                // Matches exactly "<jack client name>:<name>". Before init resolves the client
                // name, that is the generated "<package>_<id>" name.
                if (port.getFullName().contentEquals(mJackClientName + ":" + name)) {
                    return port;
                }
            }
        }

        return null;
    }

    /**
     * Returns a list of the ports.
     * @return the list of the port interfaces if success, else null.
     */
    public List getPorts() {
        SapaServiceInternal service = SapaServiceInternal.getInstance();

        if (service != null) {
            List<SapaPort> list1 = service.getAllPort();
            List<SapaPort> list2 = new ArrayList<SapaPort>();

            for (SapaPort port : list1) {
                // Keeps only ports that belong to this processor's Jack client, by full-name
                // prefix.
                if (port.getFullName().startsWith(mJackClientName + ":")) {
                    list2.add(port);
                }
            }

            // An empty match gives null, not an empty list.
            return list2.isEmpty() ? null : list2;
        }

        return null;
    }

    /** @hide */
    boolean isJamMonitor() {
        if (mPackageName.equals("com.samsung.android.sdk.professionalaudio.utility.jammonitor")) {
            return true;
        }

        return false;
    }

    synchronized int getObjectId() {
        return mObjectId;
    }

    /**
     * Attempts to instantiate the processor object for the plugin.
     *
     * @param context the context of the application.
     * @param info the plugin information object.
     * @param statusListener the listener for the processor's status events.
     */
    public SapaProcessor(Context context, SapaPluginInfo info, StatusListener statusListener) {
        this(context, info, statusListener, null);
    }

    /**
     * Attempts to instantiate the processor object for the plugin.
     *
     * @param context the context of the application.
     * @param info the plugin information object.
     * @param statusListener the listener for the processor's status events.
     * @param args the argument can be used to start a specific processor instance.
     */
    public SapaProcessor(Context context, SapaPluginInfo info, StatusListener statusListener, String args) {
        // The seed is a static counter that is not synchronized, so ids are unique only if
        // processors are built on one thread. The first processor gets id 1.
        mObjectId = ++mObjectIdSeed;

        mPackageName = context.getPackageName();
        mRefCount = 0;

        // This compares by reference, so only a reference to the same "CUSTOM" string matches. An
        // equal string built at run time does not.
        if ((info == null) || (info.getName() == "CUSTOM")) {
            mPluginPackageName = mPackageName;

            mArgs = args;
            mModuleFileName = "libwave.so";
        } else {
            mPluginPackageName = info.getPackageName();
            mModuleFileName = new String(info.mModuleFileName);
            mArgs = info.mSetupArguments;

            Intent i = new Intent();
            i.setPackage(mPluginPackageName);
            // Asks the plugin package to prepare itself before init sends any commands to it.
            i.setAction("com.samsung.android.sdk.professionalaudio.action.INIT_PLUGIN");
            context.sendBroadcast(i);
        }
        mStatusListener = statusListener;
        // For example, package "a.b" with id 3 gives the name "a.b_3". This name prefixes every
        // command as "<name>!<command>".
        mName = mPackageName + "_" + mObjectId;
        mJackClientName = mName;
    }

    boolean init() throws InstantiationException {
        return init(mArgs);
    }

    /**
     * Initialize the core instance of SapaProcessor
     */
    synchronized boolean init(String args) throws InstantiationException {
        try {
            String init = "init_client";
            // For example, "init_client:<plugin package>:libwave.so".
            init += ":" + mPluginPackageName + ":" + mModuleFileName;
            // sendCommandInternal throws unless mRefCount > 0, so incRef must run before init.
            sendCommandInternal(init, 0);
        } catch (IllegalArgumentException e) {
            throw new InstantiationException("error in initialize client. "
            + "please check the return value " + "of your wave's init()");
        } catch (RuntimeException e) {
            throw new InstantiationException("error in initialize client. "
            + "please check the return value of " + "your wave's init()");
        }

        try {
            // The trailing space separates the command from args. With null args the command is
            // just "start_client ".
            String start = "start_client ";

            if (args != null) {
                start += args;
            }

            sendCommandInternal(start, 0);

            // Keep the generated name if the Jack client name can't be resolved.
            try {
                // Done after start_client, so the server can report the client's real name. Any
                // failure, including a link error, keeps the earlier name.
                mJackClientName = SapaServiceInternal.native_getJackClientName(mName, mJackClientName, mObjectId);
            } catch (Exception e) {
            } catch (Throwable e) {
            }
        } catch (IllegalArgumentException e) {
            throw new InstantiationException("error in initialize client. "
            + "please check the return value of " + "your wave's setUp()");
        } catch (RuntimeException e) {
            throw new InstantiationException("error in initialize client. "
            + "please check the return value of" + " your wave's setUp()");
        }
        Log.i(TAG, "SapaProcessor was initialized.");

        return true;
    }

    synchronized int incRef() {
        return ++mRefCount;
    }

    synchronized int decRef() {
        return --mRefCount;
    }

    /**  @hide */
    public void sendCommand(String command)   {
        sendCommandInternal(command, 0);
    }

    /**  @hide */
    void sendCommand(String command, int dataType) {
        sendCommandInternal(command, dataType);
    }

    /** Attempts to send a data stream to the Jack Server.
     * @param data refer to the Jack Data Structure in a direct byte buffer.
     * @param dataType refer to the Jack Data type.
     * @see java.nio.ByteBuffer
     *
     * <pre>
     *     ByteBuffer mDatawave = ByteBuffer.allocateDirect(100);
     *     mDatawave.putInt(cnt++);
     *     mRefWaveProcessor.sendStream(mDatawave, 0);
     * </pre>
     */
    public synchronized void sendStream(ByteBuffer data, int dataType) {
        // Nothing is sent while the reference count is zero or less; that case ends in the
        // RuntimeException at the end.
        if (mRefCount > 0) {
            if (data == null) {
                throw new IllegalArgumentException("fail to send a command. The stream is null.");
            }

            // The native call needs a direct buffer, so heap buffers are rejected.
            if (!data.isDirect()) {
                throw new IllegalArgumentException("fail to send a command. The stream is NOT direct buffer.");
            }

            try {
                int error;

                error = SapaServiceInternal.native_sendStream(mObjectId, mName, data, dataType);

                if (error != SapaServiceInternal.RETURN_OK) {
                    throw new RuntimeException("fail to send a stream. "
                    + "Please check the processing module's return value.");
                }

                return;
            } catch (UnsatisfiedLinkError e) {
                // Without the native stream call, send the data hex-encoded as a command.
                final byte[] bytes = data.array();

                // Each byte becomes two lowercase hex digits, so byte 0x0a gives "0a". With
                // dataType 2 the command starts "stream:2:".
                StringBuffer buffer = new StringBuffer(String.format(Locale.ENGLISH, "stream:%d:", dataType));

                for (int i = 0, n = bytes.length; i < n; ++i) {
                    buffer.append(String.format("%02x", bytes[i]));
                }

                try {
                    sendCommand(buffer.toString(), dataType);

                    return;
                } catch (Exception ex) {
                    // The error is only printed, and the RuntimeException below is still thrown.
                    ex.printStackTrace();
                }
            }
        }

        throw new RuntimeException("fail to send a stream. Maybe error in your SapaProcessor");
    }

    /**  @hide */
    synchronized boolean sendCommandInternal(String command, int datatype) {
        // Null or empty commands are rejected only while referenced; with no references, every
        // input ends in the RuntimeException below.
        if (mRefCount > 0) {
            if (command == null) {
                throw new IllegalArgumentException("fail to send a command. The command is null.");
            }

            if (command.isEmpty()) {
                throw new IllegalArgumentException("fail to send a command. The command is empty.");
            }

            int res;

            // Command format is "<name>!<command>", for example "a.b_3!activate". Any nonzero
            // result is a failure.
            res = SapaServiceInternal.native_sendCommand(mObjectId, mName + "!" + command);

            if (res == SapaServiceInternal.RETURN_OK) {
                return true;
            }
        }

        throw new RuntimeException("fail to send a command[" + command + "]. Maybe error in your SapaProcessor");
    }

    /**
     * Activate a plugin processor. An activated processor will process data stream from the Jack server.
     */
    public synchronized boolean activate() {
        // Returns false instead of throwing when unreferenced or when the native call reports an
        // error.
        if (mRefCount > 0) {
            if (SapaServiceInternal.native_sendCommand(mObjectId, mName + "!activate") == SapaServiceInternal.RETURN_OK) {
                return true;
            }
        }

        return false;
    }

    /**
     * Deactivate a plugin processor. A deactivated processor won't process the data stream from the Jack server.
     */
    public synchronized boolean deactivate() {
        if (mRefCount > 0) {
            if (SapaServiceInternal.native_sendCommand(mObjectId, mName + "!deactivate") == SapaServiceInternal.RETURN_OK) {
                return true;
            }
        }

        return false;
    }

    /**
     * Enables or disables the bypass mode of the processor.
     */
    public synchronized void setByPassEnabled(boolean set) {
        // The native result is ignored, so failures here are silent.
        if (mRefCount > 0) {
            if (set) {
                SapaServiceInternal.native_sendCommand(mObjectId, mName + "!setbypassenabledtrue");
            } else {
                SapaServiceInternal.native_sendCommand(mObjectId, mName + "!setbypassenabledfalse");
            }
        }
    }

    /**
     * Enables or disables the transport synchronization of the processor.
     */
    public synchronized void setTransportEnabled(boolean set) {
        if (mRefCount > 0) {
            if (set) {
                SapaServiceInternal.native_sendCommand(mObjectId, mName + "!enable_sync");
            } else {
                SapaServiceInternal.native_sendCommand(mObjectId, mName + "!disable_sync");
            }
        }
    }

    /**
     * Queries the data with a specific identifier.
     */
    public synchronized ByteBuffer queryData(String identifier, int maxSize) {
        if (mRefCount > 0) {
            if (identifier == null) {
                throw new IllegalArgumentException("The query parameter is null");
            }

            // A null buffer from the native call is passed through as null. Otherwise callers get
            // a read-only view.
            ByteBuffer result = SapaServiceInternal.native_request(mObjectId, identifier, maxSize, 0L);

            return result != null ? result.asReadOnlyBuffer() : null;
        }

        return null;
    }

    /**  @hide */
    synchronized String getName() {
        return mName;
    }

    /**  @hide */
    StatusListener getStatusListener() {
        return mStatusListener;
    }

    /**
     * Attempts to set the CallBack function , corresponding to the SapaProcessor.MessageListener.
     */
    public final void setMessageListener(MessageListener listener) {
        // This calls getInstance() without a null check, unlike getPort, so it needs the service
        // to exist.
        SapaServiceInternal.getInstance().setClientMessageListener(getObjectId(), listener);
    }

    /**
     * Attempts to set the CallBack function , corresponding to the SapaProcessor.StatusListener.
     */
    public void setStatusListener(StatusListener listener) {
        SapaServiceInternal.getInstance().setClientStatusListener(getObjectId(), listener);
    }

    /**
     * The listener interface for receiving action events.
     */
    public interface MessageListener {
        /**
         * Listens string type of Jack message from Jack Server.
         */
        void onMessageReceived(int id, String message);

        /**
         * Listens bytebuffer type of Jack message from Jack Server.
         */
        void onDataReceived(int id, ByteBuffer data);
    }

    /**
     * The listener interface for receiving the status events such as process killed.
     */
    public interface StatusListener {
        /**
         * Invoked when the processor has destroyed.
         */
        void onKilled();
    }

}
