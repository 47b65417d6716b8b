/*
 * Acts as the single process-wide gateway between the Java API and the native audio service. It
 * attaches to and detaches from the service, and sends JSON control commands through one
 * synchronized native call, turning each reply into a result object. It also tracks registered
 * processors by object id. Native code calls back into the static post methods with a weak
 * reference to this instance; those methods queue Messages on an EventHandler, which looks up
 * per-object listeners in the two listener maps under their locks. Processors can be registered
 * only after start, unless they are jam monitors.
 */
package com.samsung.android.sdk.professionalaudio;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.os.Message;
import android.util.AndroidRuntimeException;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint({"UseSparseArrays", "UseValueOf"})
final class SapaServiceInternal {
    private static final String TAG = "SapaServiceFramework";

    static final int MAJOR_VERSION_NUMBER             =   1;
    static final int MINOR_VERSION_NUMBER             =   2;
    static final int PATCH_VERSION_NUMBER             =   0;
    // Packs the three parts into one integer: 1*1000 + 2*100 + 0 = 1200.
    static final int SDK_VERSION_NUMBER               =   (MAJOR_VERSION_NUMBER*1000) + (MINOR_VERSION_NUMBER*100) + (PATCH_VERSION_NUMBER);
    static final int API_LEVEL                        =   1;
    static final String VERSION                       =   "ProfessionalAudio_v1.2.7";
    // Native calls report success as RETURN_OK (0); the code treats any other value as failure.
    static final int RETURN_ERROR                     =   1;
    static final int RETURN_OK                        =   0;
    static final int RETURN_SUPPORT                   =   2;
    static final int RETURN_NOT_SUPPORT               =   3;

    private int mNativeContext; // accessed by native methods
    // Keyed by processor object id and written under mClientMessageListenerLock; EventHandler
    // reads it under the same lock before invoking callbacks.
    Map<Integer, SapaProcessor.MessageListener> mClientMessageListener = new HashMap<Integer, SapaProcessor.MessageListener>();
    Object mClientMessageListenerLock = new Object();
    // Registered processors by object id, guarded by mClientLock; in register's cleanup blocks,
    // membership here decides whether native resources are kept or released.
    private Map<Integer, SapaProcessor> mClient = new HashMap<Integer, SapaProcessor>();
    private Object mClientLock = new Object();

    // This is null only when neither the constructing thread's looper nor the main looper was
    // available, and then every native event is dropped.
    private EventHandler mEventHandler;
    Map<Integer, SapaProcessor.StatusListener> mClientStatusListener = new HashMap<Integer, SapaProcessor.StatusListener>();
    Object mClientStatusListenerLock = new Object();
    
    private static volatile SapaServiceInternal mInstance = null;


    // Creates the singleton lazily under the class lock, so the first caller's thread decides
    // which looper receives events; the version is logged on every call, not only the first.
    static synchronized SapaServiceInternal getInstance()
    {
        if (null == mInstance) {
            mInstance = new SapaServiceInternal();
        }
        Log.i(TAG, VERSION);
    	return mInstance;
    }

    static boolean isAPILevelAllowed() {
        boolean isAllowed = true;
        // The native side checks API_LEVEL (1); any reply other than RETURN_OK counts as
        // incompatible.
        if( RETURN_OK != native_isAPILevelAllowed(SapaServiceInternal.API_LEVEL)){
            Log.e(TAG,"Your SapaService API is NOT compatible with TARGET. Pelease check the SDK version");
            isAllowed = false;
        }
        return isAllowed;
    }

    static String getVersion()
    {
        return VERSION;
    }


    static int getApiLevel()
    {
        return SapaServiceInternal.API_LEVEL;
    }

    private SapaServiceInternal() {
        Looper looper;
        // Prefers the constructing thread's looper so callbacks arrive on that thread; a thread
        // without one falls back to the main looper.
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, this, looper);
        } else {
            mEventHandler = null;
        }
    }
    
    // Native code reports an attached service as RETURN_OK.
    public boolean     isStarted() {
    	if(native_isServiceAttached()==RETURN_OK)
    		return true;
    	else
    		return false;
    }
    
    public void         start(int sampleRate)    
    {

         // The sample rate reaches native code as decimal text, so 48000 becomes "48000", and any
         // non-OK reply throws.
         if(native_attachService(Integer.toString(sampleRate)) !=RETURN_OK)
        {
            throw new AndroidRuntimeException("Fail to start jack daemon");
        }
    }
    
    
    public void         stop(boolean stopService) {
        // Without an application context nothing is sent to native code.
        if(Sapa.getContext() != null){
    	    native_detachService(Sapa.getContext().getPackageName(), stopService);
        }
    }
    
    // Synchronized on the instance so that only one JSON command is in flight at a time. The reply
    // string goes to the command, which builds the matching result type that callers then
    // downcast.
    private synchronized ApaCommandResult execute(ApaCommand cmd)
    {
        
        return cmd.newResult(native_sendControlCommand(cmd.toJsonString()));
    }

    
    public void connect(SapaPortConnection connection)
    {
        boolean ret = false;
        // Null or empty port names are rejected before any native call, and a command the service
        // reports as failed also throws.
        if(connection == null || connection.getSourcePortName() == null || connection.getDestinationPortName() == null
                || connection.getSourcePortName().equals("") || connection.getDestinationPortName().equals("") )
        {
            throw new AndroidRuntimeException("Error during connect a port connection - invalid parameter");
        }
        ret = execute(new ApaConnectCommand().put(connection.getSourcePortName(), connection.getDestinationPortName())).result();
        
        if(ret== false)
        {
            throw new AndroidRuntimeException("Error during connect between " + connection.getSourcePortName() + " and " + connection.getDestinationPortName());
        }
    }
    
    
    public void disconnectAllConnection()
    {
        // The reply is ignored, so a failed disconnect-all goes unreported.
        execute(new ApaDisconnectAllCommand());
    }
    
    
    public void disconnect(SapaPortConnection connection)
    {
        boolean ret = false;
        if(connection == null || connection.getSourcePortName() == null || connection.getDestinationPortName() == null
                || connection.getSourcePortName().equals("") || connection.getDestinationPortName().equals("") )
        {
            throw new AndroidRuntimeException("Error during disconnect a port connection - invalid parameter");
        }
        ret = execute(new ApaDisconnectCommand().put(connection.getSourcePortName(), connection.getDestinationPortName())).result();
        if(ret== false)
        {
            throw new AndroidRuntimeException("Error during disconnect between " + connection.getSourcePortName() + " and " + connection.getDestinationPortName());
        }
    }

    
    public List<SapaPortConnection> getAllConnection()
    {
        
        List<SapaPortConnection> ret = new ArrayList<SapaPortConnection>();
        // Ports are fetched first, in a separate command, so that each connection's names can be
        // matched to SapaPort objects; a failed connection query gives an empty list rather than
        // null.
        List<SapaPort> ports = getAllPort();
        ApaGetAllConnectionsCommandResult result = (ApaGetAllConnectionsCommandResult)execute(new ApaGetAllConnectionsCommand());
        if(result.result())
        {
            List<ApaGetAllConnectionsCommandResult.OneConnection> connections = result.getConnections();
            if(connections != null)
            {
                for (ApaGetAllConnectionsCommandResult.OneConnection c : connections) {
                    SapaPort source = null;
                    SapaPort sink = null;
                    String sourceName = c.getInput();
                    String sinkName = c.getOutput();
                    for(SapaPort port : ports)
                    {
                        // Matching is exact on the full name; a name that matches no port leaves
                        // that end null, and if two ports share a name the later one wins.
                        if(port.getFullName().contentEquals(sourceName)) source = port;
                        if(port.getFullName().contentEquals(sinkName)) sink = port;
                    }
                    ret.add(new SapaPortConnection(source, sink));
                }
            }
        }
        return ret;
    }
    

    public SapaService.Parameters        getParameters()
    {
        
        SapaService.Parameters ret;
        // Null stands for both an unattached service and a failed command.
        if(!isStarted())
            ret = null;
        else {
            ApaGetParametersCommandResult result = (ApaGetParametersCommandResult)execute(new ApaGetParametersCommand());
            if(result.result())
            {
                ret = result.getParameters();
            }
            else
            {
                ret = null;
            }
        }

        return ret;
    }
    
    
    public SapaService.Settings getSettings()
    {
        SapaService.Settings ret;
        // Unlike getParameters, this does not check that the service is attached first; a failed
        // command yields null.
        ApaGetSettingsCommandResult result = (ApaGetSettingsCommandResult)execute(new ApaGetSettingsCommand());
        if(result.result())
        {
            ret = result.getSettings();
        }
        else
        {
            ret = null;
        }
        
        return ret;
    }

    
    public void setSettings(SapaService.Settings settings)
    {
        execute(new ApaSetSettingsCommand(settings));
    }

    
    public List<SapaPort> getAllPort()
    {
        List<SapaPort> ret = new ArrayList<SapaPort>();
        ApaGetPortsCommandResult result = (ApaGetPortsCommandResult)execute(new ApaGetPortsCommand());
        
        if(result.result())
        {
            // A failed reply or a missing port list leaves the returned list empty rather than
            // null.
            List<ApaGetPortsCommandResult.OnePort> ports = result.getPorts();
            if(ports != null)
            {
                for(ApaGetPortsCommandResult.OnePort port : ports)
                {
                    
                    // The MIDI flag picks the signal type and the input flag picks the direction;
                    // otherwise a port is audio or output.
                    SapaPort onePort = new SapaPort(
                            port.getPort(),
                            port.isMidiPort() ? SapaPort.SIGNAL_TYPE_MIDI : SapaPort.SIGNAL_TYPE_AUDIO,
                            port.isInputPort() ? SapaPort.INOUT_TYPE_IN : SapaPort.INOUT_TYPE_OUT
                                            );
                    ret.add(onePort);
                }
            }
            
        }
        
        return ret;
    }

    
    // This and the transport setters that follow send their command and discard the reply, so
    // failures are never reported to callers.
    public void setTransportFrame(int frame)
    {
        execute(new ApaSetTransportFrameCommand(frame));
    }
    
    
    public void setTransportPosition(int bar, int beat, int tick)
    {
        execute(new ApaSetTransportPositionCommand().setBar(bar).setBeat(beat).setTick(tick));
    }
    
    public void startTransport()
    {
        execute(new ApaStartTransportCommand());
    }
    
    
    public void stopTransport()
    {
        execute(new ApaStopTransportCommand());
    }
    
    
    public void setTransportTimeout(double timeout)
    {
        execute(new ApaSetTransportTimeoutCommand(timeout));
    }
    

    
    public void register(SapaProcessor client)
            throws
            InstantiationException
    {
        // A null client is ignored, and only jam monitors may register before the service is
        // attached.
        if (client == null) {
            return;
        }
        if ( (isStarted() == false) && (client.isJamMonitor() == false))
        {
            throw new InstantiationException("SapaService is not started yet");
        }

        synchronized (mClientLock)
        {
            // An id that is already registered is a no-op, so a repeated register does not spawn a
            // second native client.
            if ( !mClient.containsKey(client.getObjectId()) )
            {
                String clientname = client.getName();
                // The steps follow a fixed order: create the native client by name, bind it to
                // this instance through a weak reference so native code does not keep the service
                // reachable, then init the Java processor.
                if( native_newClient(clientname) != RETURN_OK)
                {
                    throw new InstantiationException("error in createClient : fail to fork new process");
                }
                try {
                    if(native_setup(new WeakReference<SapaServiceInternal>(this), clientname, client.getObjectId()) != RETURN_OK)
                    {
                        throw new InstantiationException("fail to connect with the processing module process");
                    }
                    try {
                        client.incRef();
                        // Only a true init adds the client to mClient, and its status listener is
                        // stored before the map entry is made.
                        if (client.init()) {
                            if (null != client.getStatusListener()) {
                                setClientStatusListener(client.getObjectId(), client.getStatusListener());
                            }
                            mClient.put( client.getObjectId(), client );
                        }
                    } finally {
                        // release the native setup if the client did not get registered
                        if (!mClient.containsKey(client.getObjectId()))
                        {
                            native_release(client.getObjectId());
                        }
                    }
                } finally {
                    // If setup failed, init returned false or anything threw, the id is still
                    // missing from mClient, so the native client is deleted too; a failed delete
                    // is only logged, and any pending exception still propagates.
                    if (!mClient.containsKey(client.getObjectId()))
                    {
                        if( native_deleteClient(clientname) != RETURN_OK)
                        {
                            Log.e(TAG," fail to kill the processing module process");
                        }
                    }
                }
            }
        }
    }

    
    public void unregister(SapaProcessor client)
    {
      if ( (client != null) ) {
          synchronized (mClientLock) {
              // Teardown reverses register: forget the client, drop its reference, release the
              // native binding, then delete the native client; native return codes are not
              // checked, and clients that are not registered are ignored.
              if ( mClient.containsKey(client.getObjectId())) {
                  mClient.remove(client.getObjectId());
                  client.decRef();
                  String clientname = client.getName();
                  native_release(client.getObjectId());
                  native_deleteClient(clientname);
              }
          }
      }
    }
    
    
    void printRegisteredClientList()
    {
        Log.d(TAG,"******** SapaProcessor list ********");
        synchronized (mClientLock) {
            Set<Integer> clientkeyset = mClient.keySet();
            // The iteration runs under mClientLock, so register and unregister cannot change the
            // map meanwhile.
            for( int key : clientkeyset ){
                SapaProcessor client = mClient.get(key);
                Log.d(TAG,client.getName());
            }
        }
        Log.d(TAG,"************************************");
    }


    List getAllPlugin()
    {
        // Without an application context this returns null; otherwise a new PluginManager is built
        // on each call.
        if(Sapa.getContext() == null){
            return null;
        }
        PluginManager pluginManager = new PluginManager(Sapa.getContext());
        return pluginManager.getPluginList();
    }
    

    void setClientStatusListener(Integer objectId, SapaProcessor.StatusListener statusListener)
    {
        synchronized(mClientStatusListenerLock) {
            // A later call for the same id replaces the earlier listener.
            mClientStatusListener.put(objectId, statusListener);
        }
    }

    
    final void setClientMessageListener(Integer objectId, SapaProcessor.MessageListener messageListener)
    {
        synchronized(mClientMessageListenerLock) {
            mClientMessageListener.put(objectId, messageListener);
        }
    }
    
    
   @SuppressWarnings("unused")
    private static void postDataEventFromNative(Object ref, int what, int objectId, int size, ByteBuffer byteBuff)
    {
        if (ref == null)
        {
            Log.v(TAG,"SapaService postEventFromNative object reference is null");
            return;
        }
        
        SapaServiceInternal service = null;
        // The ref is the WeakReference that was passed to native_setup; if the service has been
        // collected, or the object is of another type, the event is dropped.
        if (ref instanceof WeakReference<?>)
        {
            Object obj = ((WeakReference<?>) ref).get();
            if (obj instanceof SapaServiceInternal)
            {
                service = (SapaServiceInternal) obj;
            }
        }

        if (service == null )
        {
            Log.v(TAG,"SapaService postEventFromNative object is null");
            return;
        }
        
        if (service.mEventHandler != null) 
        {
            
            // Copies the incoming buffer's remaining bytes into a new direct buffer of the same
            // capacity, then flips it so reading starts at 0. For example, a fully remaining
            // 256-byte buffer becomes position 0 and limit 256, and the message then holds its own
            // copy.
            ByteBuffer buff = ByteBuffer.allocateDirect(byteBuff.capacity());
            buff.put(byteBuff);
            ((Buffer) buff).flip();
            
            // arg1 carries the size and arg2 the object id, which are the slots EventHandler
            // reads.
            Message m = service.mEventHandler.obtainMessage(what, size, objectId, buff);
            service.mEventHandler.sendMessage(m);
        }
    } 
    
        
    @SuppressWarnings("unused")
    private static void postEventFromNative(Object ref, int what, int arg1, int arg2, Object byteBuffObj)
    {
        if (ref == null)
        {
            Log.v(TAG,"SapaService postEventFromNative object reference is null");
            return;
        }
        
        SapaServiceInternal service = null;
        if (ref instanceof WeakReference<?>)
        {
            Object obj = ((WeakReference<?>) ref).get();
            if (obj instanceof SapaServiceInternal)
            {
                service = (SapaServiceInternal) obj;
            }
        }

        if (service == null )
        {
            Log.v(TAG,"SapaService postEventFromNative object is null");
            return;
        }
        
        if (service.mEventHandler != null) 
        {
            Message m = service.mEventHandler.obtainMessage(what, arg1, arg2, byteBuffObj);
            service.mEventHandler.sendMessage(m);
        }
    }
 
   

    
    public boolean  setPowerSavingEnabled(boolean enabled)
    {
        // Sends a fixed JSON command and always returns true, because the native reply is
        // discarded.
        if(enabled)
        {
            native_sendControlCommand("[{\"command\":\"pause_audio_path\"}]");
        }
        else
        {
            native_sendControlCommand("[{\"command\":\"resume_audio_path\"}]");
        }
        return true;
    }
    
    
    public boolean  setUseUSBEnabled(boolean enabled)
    {
        // Follows the power-saving pattern: the reply is dropped and true is returned.
        if(enabled)
        {
            native_sendControlCommand("[{\"command\":\"use_usb_device\"}]");
        }
        else
        {
            native_sendControlCommand("[{\"command\":\"dont_use_usb_device\"}]");
        }
        return true;
    }
    
    
    void setGlobalLatencySettingValueChanged(int value)
    {
        // Values other than the three latency constants send nothing.
        if (value == SapaService.Settings.DEFAULT_LATENCY_HIGH) {
            native_sendControlCommand("[{\"command\":\"global_latency_setting_value_changed_high\"}]");
        }
        else if (value == SapaService.Settings.DEFAULT_LATENCY_MID) {
            native_sendControlCommand("[{\"command\":\"global_latency_setting_value_changed_mid\"}]");
        }
        else if (value == SapaService.Settings.DEFAULT_LATENCY_LOW) {
            native_sendControlCommand("[{\"command\":\"global_latency_setting_value_changed_low\"}]");
        }
    }
    
    void setGlobalUSBSettingValueChanged(int value)
    {
        // Values other than the two USB constants send nothing.
        if (value == SapaService.Settings.USB_USE_ANDROID) {
            native_sendControlCommand("[{\"command\":\"global_usb_setting_value_changed_android\"}]");
        }
        else if (value == SapaService.Settings.USB_USE_SAPA) {
            native_sendControlCommand("[{\"command\":\"global_usb_setting_value_changed_sapa\"}]");
        }
    }

    boolean isAudioUSBDeviceAttached()
    {
        return execute(new ApaIsAudioUsbDeviceAttachedCommand()).result();
    }

    boolean setAudioUSBDeviceAttached(boolean attached)
    {
        return execute(new ApaUpdateUsbDeviceInfoCommand().setAttached(attached)).result();
    }

    // The bodies of these methods live in the native library, so their names and signatures must
    // match what that library provides.
    static native int         native_getTargetAPILevel();
    
    private static native int         native_isAPILevelAllowed(int apiLevel);
    
    static native int         native_isFeatureSupport(int featureId);
    
    native static int               native_sendCommand(int id, String cmd);
    native static int               native_sendStream(int id, String cmd, ByteBuffer buff, int offset);
    static native String               native_sendControlCommand(String cmd);
    static native ByteBuffer               native_request(int id, String cmd, long offset, long length);
    // This is an instance method, so native code receives this object as well as the weak
    // reference passed as apa_this.
    private native final int                 native_setup(Object apa_this, String clientname, int metadata);
    private native final void                native_release(int metadata);

    
    private native static int    native_newClient (String clientName);
    private native static int    native_deleteClient (String clientName);
    private native static int               native_attachService(String sampleRate);
    private native static int               native_detachService(String name, boolean ServiceStop);
    private native static int               native_isServiceAttached();
    static native String              native_getJackClientName(String clientName, String portName, int portType);
}
