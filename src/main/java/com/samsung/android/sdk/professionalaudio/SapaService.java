/*
 * Wraps one shared SapaServiceInternal object behind a public service API: the constructor fetches
 * it once Sapa has been initialized and stores it in a static field that every SapaService object
 * reads. Most methods forward straight to that object. start() first checks the caller's flag
 * bits, fills in a latency bit and maybe a USB bit from the current Settings, and can broadcast an
 * ASK_CONTROL intent after starting. Port lookups scan the full port list and pick ports by the
 * prefix of their full name: "in:"/"out:" for system ports and "loopback:" for loopback ports.
 * Settings and Parameters are nested value holders, and only package code can set Parameters.
 */
package com.samsung.android.sdk.professionalaudio;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SapaService {
    /**
     * Flags are bits. 0x1, 0x2 and 0x4 choose latency, while 0x10, 0x20 and the package-private
     * 0x40 are options. DEFAULT_LATENCY is 0, meaning no latency bit, so start() fills one in from
     * Settings.
     */
    public static final int START_PARAM_DEFAULT_LATENCY  = 0;
    public static final int START_PARAM_EXCEPT_CAPTURE   = 0x20;

    public static final int START_PARAM_HIGH_LATENCY     = 0x4;
    public static final int START_PARAM_LOW_LATENCY      = 0x1;
    public static final int START_PARAM_MID_LATENCY      = 0x2;
    static final int START_PARAM_JACK_USE_USB            = 0x40;
    public static final int START_PARAM_USE_DUMMY        = 0x10;

    /**
     * Static, so all SapaService objects share it and each constructor call reassigns it from
     * getInstance(). It stays null until a constructor first succeeds, which is what the null
     * guards further down check for.
     */
    static SapaServiceInternal mInstance;

    /**
     * Throws before assigning mInstance when Sapa.initialize() has not set Sapa.mIsInitialized.
     */
    public SapaService() throws InstantiationException {
        if (!Sapa.mIsInitialized) {
            throw new InstantiationException("Sapa is NOT initialized - Need to call Sapa.initialize()");
        }
        mInstance = SapaServiceInternal.getInstance();

    }
    public boolean isStarted() {
        return mInstance.isStarted();
    }

    public Parameters getParameters() {
        return mInstance.getParameters();
    }
    public Settings getSettings() {
        return mInstance.getSettings();
    }

    public void setSettings(Settings params) {
        mInstance.setSettings(params);
    }
    /**
     * 0x77 is the union of every flag bit above. Any bit outside it makes the flag unequal to its
     * masked value, so it is rejected: for 0x08, 0x08 & 0x77 = 0, which differs from 0x08, so it
     * throws.
     */
    public void start(int flag) {
        int invalidFlag = 0x77;

        if((flag&invalidFlag) != flag)
        {
            throw new IllegalArgumentException("invalid argument");
        }

        // A null Settings skips both the latency fill-in and the USB handling, and the flag goes
        // to mInstance as given.
        Settings settings = getSettings();

        // Only when none of the three latency bits is set. For example, flag 0x10 with
        // DEFAULT_LATENCY_LOW becomes 0x11. DEFAULT_LATENCY_MID and any other stored value both
        // fall to the default case and add 0x2.
        if(settings!=null && (flag & 0x7) == 0) {
            switch(settings.getDefaultLatency()) {
            case Settings.DEFAULT_LATENCY_HIGH:
                flag = flag | START_PARAM_HIGH_LATENCY;
                break;
            case Settings.DEFAULT_LATENCY_LOW:
                flag = flag | START_PARAM_LOW_LATENCY;
                break;
            default:
                flag = flag | START_PARAM_MID_LATENCY;
                break;
            }
        }

        // The USB bit is added only under USB_USE_SAPA with an attached device, and it must be set
        // before mInstance.start reads the flag.
        if(settings!=null && settings.getUSBControl() == Settings.USB_USE_SAPA) {
            if(this.isAudioUSBDeviceAttached() == true) {
                flag = flag | START_PARAM_JACK_USE_USB;
            }
        }

        mInstance.start(flag);
        // Under USB_ASK_ALWAYS the service starts without the USB bit, and the broadcast is sent
        // afterwards.
        if(settings!=null && settings.getUSBControl() == Settings.USB_ASK_ALWAYS) {
            if(this.isAudioUSBDeviceAttached() == true) {
                if(Sapa.getContext() != null) {
                    // Any failure while building or sending the broadcast is swallowed, so start()
                    // still returns normally after mInstance.start has run.
                    try {
                        Intent intent = new Intent();
                        intent.setAction("com.samsung.android.sdk.professionalaudio.action.ASK_CONTROL");
                        Sapa.getContext().sendBroadcast(intent);
                    } catch(Exception e) {
                    } catch(Throwable e) {
                    }
                }
            }
        }
    }

    public void stop(boolean finishProcess) {
        mInstance.stop(finishProcess);
    }

    public void register(SapaProcessor proc) throws InstantiationException {
        mInstance.register(proc);
    }
    public void unregister(SapaProcessor proc) {
        mInstance.unregister(proc);
    }

    public List getAllPlugin(){
        return mInstance.getAllPlugin();
    }

    public void connect(SapaPortConnection conn) {
        mInstance.connect(conn);
    }

    /**
     * Builds the connection from both full names. A null port throws NullPointerException before
     * mInstance is reached.
     */
    public void connect(SapaPort srcPort, SapaPort destPort) {
        SapaPortConnection conn = new SapaPortConnection(srcPort.getFullName(),destPort.getFullName());
        mInstance.connect(conn);
    }

    /**
     * Matches a bare name against full names with either prefix: "mic" matches "in:mic" or
     * "out:mic". The first match in list order is returned, and null is returned when nothing
     * matches or mInstance is unset.
     */
    public SapaPort getSystemPort(String name) {
        if(mInstance == null) return null;
        if(name == null) return null;

        // Names under the reserved capture and playback prefixes are never returned, so the result
        // agrees with getSystemPorts().
        if(name.startsWith("__system_capture_") || name.startsWith("__system_playback_")) return null;

        Iterator<SapaPort> iter = mInstance.getAllPort().iterator();
        while(iter.hasNext()) {
            SapaPort p = iter.next();
            if(p.getFullName().contentEquals("in:" + name) || p.getFullName().contentEquals("out:" + name)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Returns null rather than an empty list when no port qualifies.
     */
    public List getSystemPorts() {
        if(mInstance == null) return null;

        List sysPorts = new ArrayList();
        Iterator<SapaPort> iter = mInstance.getAllPort().iterator();
        while(iter.hasNext()) {
            SapaPort p = iter.next();
            if(p.getFullName().startsWith("in:") || p.getFullName().startsWith("out:") ) {
                // Keeps "in:" and "out:" ports except those named "in:__system_capture_…" or
                // "out:__system_playback_…".
                if(p.getFullName().startsWith("in:__system_capture_") == false &&
                    p.getFullName().startsWith("out:__system_playback_") == false) {
                    sysPorts.add(p);
                }
            }
        }
        return (sysPorts.isEmpty()) ? null : sysPorts;
    }

    /**
     * Exact match on "loopback:" plus the name. A null name is concatenated as the text "null".
     */
    public SapaPort getLoopbackPort(String name) {
        if(mInstance == null) return null;

        Iterator<SapaPort> iter = mInstance.getAllPort().iterator();
        while(iter.hasNext()) {
            SapaPort p = iter.next();
            if(p.getFullName().contentEquals("loopback:" + name)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Collects every "loopback:" port in list order and returns null instead of an empty list.
     */
    public List getLoopbackPorts() {
        if(mInstance == null) return null;

        List loopbackPorts = new ArrayList();
        Iterator<SapaPort> iter = mInstance.getAllPort().iterator();
        while(iter.hasNext()) {
            SapaPort p = iter.next();
            if(p.getFullName().startsWith("loopback:")) {
                loopbackPorts.add(p);
            }
        }
        return (loopbackPorts.isEmpty()) ? null : loopbackPorts;
    }

    public void disconnectAllConnection() {
        mInstance.disconnectAllConnection();
    }

    public void disconnect(SapaPortConnection conn) {
        mInstance.disconnect(conn);
    }

    public void disconnect(SapaPort srcPort, SapaPort destPort) {
        SapaPortConnection conn = new SapaPortConnection(srcPort.getFullName(),destPort.getFullName());
        mInstance.disconnect(conn);
    }

    public List getAllConnection() {
        return mInstance.getAllConnection();
    }

    public List getAllPort() {
        return mInstance.getAllPort();
    }

    /**
     * Membership is decided by SapaPort.equals against each current port, so a port object that is
     * equal to a listed port counts as available.
     */
    public boolean isAvailablePort(SapaPort port) {
        if(port == null) {throw new IllegalArgumentException("argument port is null");}
        List<SapaPort> l = mInstance.getAllPort();
        Iterator<SapaPort> iter = l.iterator();
        while(iter.hasNext()) {
            SapaPort p = iter.next();
            if(p.equals(port)) return true;
        }
        return false;
    }

    public void setTransportFrame(int frame) {
        mInstance.setTransportFrame(frame);
    }

    public void setTransportPosition(int bars, int beats, int ticks) {
        mInstance.setTransportPosition(bars,beats,ticks);
    }

    public void startTransport() {
        mInstance.startTransport();
    }

    public void stopTransport() {
        mInstance.stopTransport();
    }

    public void setTransportTimeout(double timeout) {
        mInstance.setTransportTimeout(timeout);
    }

    /**
     * This method and the others below return false, or do nothing, while no instance has been
     * obtained.
     */
    public boolean setPowerSavingEnabled(boolean enabled) {
        if(mInstance == null) return false;
        return mInstance.setPowerSavingEnabled(enabled);
    }

    public boolean setUseUSBEnabled(boolean enabled) {
        if(mInstance == null) return false;
        return mInstance.setUseUSBEnabled(enabled);
    }

    public void setGlobalLatencySettingValueChanged(int settingValue)
    {
        if(mInstance != null) mInstance.setGlobalLatencySettingValueChanged(settingValue);
    }

    public void setGlobalUSBSettingValueChanged(int settingValue)
    {
        if(mInstance != null) mInstance.setGlobalUSBSettingValueChanged(settingValue);
    }

    public boolean isAudioUSBDeviceAttached() {
        if(mInstance == null) return false;
        return mInstance.isAudioUSBDeviceAttached();
    }

    public boolean setAudioUSBDeviceAttached(boolean attached) {
        if(mInstance == null) return false;
        return mInstance.setAudioUSBDeviceAttached(attached);
    }

    /**
     * Both ints start at 0, which reads as DEFAULT_LATENCY_MID and USB_ASK_ALWAYS until a setter
     * changes them.
     */
    public static final class Settings
    {
      public static final int DEFAULT_LATENCY_HIGH = 1;
      public static final int DEFAULT_LATENCY_LOW = 2;
      public static final int DEFAULT_LATENCY_MID = 0;
      public static final int USB_ASK_ALWAYS = 0;
      public static final int USB_USE_ANDROID = 2;
      public static final int USB_USE_SAPA = 1;
      private int mDefaultLatency;
      private int mUSBControl;

      public int getDefaultLatency()
      {
        return this.mDefaultLatency;
      }

      public int getUSBControl()
      {
        return this.mUSBControl;
      }

      /**
       * Values other than the three latency constants are ignored and the previous setting is
       * kept.
       */
      public void setDefaultLatency(int latency)
      {
        if ((latency == DEFAULT_LATENCY_HIGH) || (latency == DEFAULT_LATENCY_MID) || (latency == DEFAULT_LATENCY_LOW))
          this.mDefaultLatency = latency;
      }

      /**
       * As with latency, values other than the three USB constants leave the current value
       * unchanged.
       */
      public void setUSBControl(int control)
      {
        if ((control == USB_USE_ANDROID) || (control == USB_USE_SAPA) || (control == USB_ASK_ALWAYS))
          this.mUSBControl = control;
      }
    }

    /**
     * Read-only to callers: the setters are package-private, so only package code fills in these
     * values.
     */
    public static final class Parameters
    {
      public static final int BUFFER_SIZE_240 = 240;
      public static final int BUFFER_SIZE_480 = 480;
      public static final int BUFFER_SIZE_960 = 960;
      public static final String LATENCY_HIGH = "high";
      public static final String LATENCY_LOW = "low";
      public static final String LATENCY_MID = "mid";
      public static final int SAMPLE_RATE_44100 = 44100;
      public static final int SAMPLE_RATE_48000 = 48000;
      private int mAvailableSapaProcessorCount;
      private int mBufferSize;
      private String mLatency;
      private int mSampleRate;

      public int getAvailableSapaProcessorCount()
      {
        return this.mAvailableSapaProcessorCount;
      }

      public int getBufferSize()
      {
        return this.mBufferSize;
      }

      public String getLatency()
      {
        return this.mLatency;
      }

      public int getSampleRate()
      {
        return this.mSampleRate;
      }

      void setAvailableSapaProcessorCount(int count)
      {
        this.mAvailableSapaProcessorCount = count;
      }

      void setBufferSize(int bufferSize)
      {
        this.mBufferSize = bufferSize;
      }

      /**
       * Stores the matching shared constant rather than the argument string. A null or
       * unrecognized value leaves mLatency unchanged, which is null if it was never set.
       */
      void setLatency(String latency)
      {
        if (latency != null)
        {
          if (latency.contentEquals(LATENCY_HIGH))
          {
            this.mLatency = LATENCY_HIGH;
          }
          else if (latency.contentEquals(LATENCY_MID))
          {
            this.mLatency = LATENCY_MID;
          }
          else if (latency.contentEquals(LATENCY_LOW))
          {
            this.mLatency = LATENCY_LOW;
          }
        }
      }

      void setSampleRate(int sampleRate)
      {
        this.mSampleRate = sampleRate;
      }
    }
}
