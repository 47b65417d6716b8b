/*
 * Defines a Binder IPC contract through which clients query and control a service that tracks
 * installed and active audio apps by instance id, their launch intents, remote listeners, actions
 * and a transport master. Stub is the service-side base: onTransact decodes a transaction code and
 * calls the matching abstract method. Proxy is the client side: it packs arguments into Parcels
 * and sends them through the remote binder. asInterface chooses between the local object and a
 * Proxy. For each call, the Proxy method and the matching Stub case must write and read the same
 * fields in the same order.
 */
package com.samsung.android.sdk.professionalaudio.app;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public abstract interface AudioAppConnectionService
  extends IInterface
{
  /**
   * Synchronous call. The info is preceded by a 1/0 presence marker, so a null info reaches the
   * service as null. The caller blocks until the returned string arrives.
   */
  public abstract String activateApp(SapaAppInfo info)
    throws RemoteException;
  
  /**
   * One-way call: it returns without waiting for the service to handle it, so the caller cannot
   * tell whether the app was added.
   */
  public abstract void addActiveApp(SapaAppInfo info)
    throws RemoteException;
  
  /**
   * The listener travels as its binder. A null listener is sent as a null binder, and the service
   * receives it as null.
   */
  public abstract void addRemoteListener(String instanceId, RemoteListener listener)
    throws RemoteException;
  
  public abstract void changeAppInfo(String instanceId, SapaAppInfo info)
    throws RemoteException;
  
  /**
   * The boolean crosses the process boundary as an int, 1 or 0.
   */
  public abstract boolean deactivateApp(String instanceId)
    throws RemoteException;
  
  public abstract void declareBeingTransportMaster(String instanceId)
    throws RemoteException;
  
  /**
   * Returns null when the service returned null, signalled by a 0 marker in the reply.
   */
  public abstract SapaAppInfo getActiveAppInfo(String instanceId)
    throws RemoteException;
  
  /**
   * The Proxy rebuilds every element with SapaAppInfo.CREATOR, so the list comes back as
   * SapaAppInfo objects. A null list from the service comes back as null.
   */
  public abstract List getAllActiveApp()
    throws RemoteException;
  
  public abstract List getAllInstalledApp()
    throws RemoteException;
  
  public abstract SapaAppInfo getInstalledAppInfo(String instanceId)
    throws RemoteException;
  
  /**
   * The Intent uses the same 1/0 marker scheme as SapaAppInfo, so a null intent round-trips as
   * null.
   */
  public abstract Intent getLaunchIntent(String instanceId)
    throws RemoteException;
  
  /**
   * Read back with readString, so a null from the service arrives as null.
   */
  public abstract String getTransportMaster()
    throws RemoteException;
  
  public abstract void removeFromActiveApps(String instanceId)
    throws RemoteException;
  
  public abstract void removeRemoteListener(String instanceId)
    throws RemoteException;
  
  /**
   * The three strings are positional on the wire: instanceId, then actionId, then value.
   */
  public abstract void runAction(String instanceId, String actionId, String value)
    throws RemoteException;

  /**
   * A subclass supplies the interface methods, and the Binder runtime invokes onTransact for each
   * incoming call.
   */
  public static abstract class Stub
    extends Binder
    implements AudioAppConnectionService
  {
    /**
     * Written as the interface token by every Proxy call and checked by enforceInterface. It is
     * also the key that queryLocalInterface looks up.
     */
    private static final String DESCRIPTOR = "com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService";
    /**
     * These codes are the wire protocol, shared with the proxy, so changing one breaks every client
     * built against the old numbers.
     */
    static final int TRANSACTION_activateApp = 3;
    static final int TRANSACTION_addActiveApp = 8;
    static final int TRANSACTION_addRemoteListener = 11;
    static final int TRANSACTION_changeAppInfo = 10;
    static final int TRANSACTION_deactivateApp = 4;
    static final int TRANSACTION_declareBeingTransportMaster = 14;
    static final int TRANSACTION_getActiveAppInfo = 6;
    static final int TRANSACTION_getAllActiveApp = 2;
    static final int TRANSACTION_getAllInstalledApp = 1;
    static final int TRANSACTION_getInstalledAppInfo = 5;
    static final int TRANSACTION_getLaunchIntent = 13;
    static final int TRANSACTION_getTransportMaster = 15;
    static final int TRANSACTION_removeFromActiveApps = 9;
    static final int TRANSACTION_removeRemoteListener = 12;
    static final int TRANSACTION_runAction = 7;
  
    public Stub()
    {
      // Registers this object under DESCRIPTOR, so queryLocalInterface on this binder in the same
      // process returns it directly.
      attachInterface(this, DESCRIPTOR);
    }
  
    /**
     * Returns null for a null binder. Within the same process it returns the service object
     * itself, so calls skip Parcels and run on the caller's thread. Otherwise it wraps the binder
     * in a new Proxy.
     */
    public static AudioAppConnectionService asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
      // The instanceof check keeps an object registered under this descriptor but of another type
      // from being cast.
      if ((localInterface != null) && ((localInterface instanceof AudioAppConnectionService))) {
        return (AudioAppConnectionService)localInterface;
      }
      return new Proxy(binder);
    }
  
    public IBinder asBinder()
    {
      // The Stub itself is the binder that gets passed to other processes.
      return this;
    }
  
    /**
     * Each case enforces the token and reads arguments in the order the Proxy wrote them, then
     * calls the method. For synchronous codes it writes a no-exception header before the result.
     * Returns true when a case handled the code.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean handled;
      switch (code)
      {
      default: 
        // Codes not listed here go to Binder.onTransact, which returns false for codes it does not
        // know.
        handled = super.onTransact(code, data, reply, flags);
        break;
      // Answers a descriptor query without a token check, because the query carries no interface
      // token.
      case INTERFACE_TRANSACTION: 
        reply.writeString(DESCRIPTOR);
        handled = true;
        break;
      case TRANSACTION_getTransportMaster: 
        // Rejects a parcel whose token is not DESCRIPTOR, so a call aimed at another interface
        // fails before any argument is read.
        data.enforceInterface(DESCRIPTOR);
        String transportMaster = getTransportMaster();
        reply.writeNoException();
        reply.writeString(transportMaster);
        handled = true;
        break;
      // One-way cases write nothing to reply, not even the no-exception header, because the Proxy
      // sends them without a reply parcel.
      case TRANSACTION_declareBeingTransportMaster: 
        data.enforceInterface(DESCRIPTOR);
        declareBeingTransportMaster(data.readString());
        handled = true;
        break;
      case TRANSACTION_getLaunchIntent: 
        data.enforceInterface(DESCRIPTOR);
        Intent launchIntent = getLaunchIntent(data.readString());
        reply.writeNoException();
        // Writes 1 followed by the Intent, or just 0. This matches the Proxy's readInt check: a
        // null intent produces a single 0, and the Proxy then returns null.
        if (launchIntent != null)
        {
          reply.writeInt(1);
          launchIntent.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        }
        else
        {
          reply.writeInt(0);
        }
        handled = true;
        break;
      case TRANSACTION_removeRemoteListener: 
        data.enforceInterface(DESCRIPTOR);
        removeRemoteListener(data.readString());
        handled = true;
        break;
      case TRANSACTION_addRemoteListener: 
        data.enforceInterface(DESCRIPTOR);
        // The listener binder is wrapped with RemoteListener.Stub.asInterface, so a remote listener
        // arrives as a proxy.
        addRemoteListener(data.readString(), RemoteListener.Stub.asInterface(data.readStrongBinder()));
        handled = true;
        break;
      case TRANSACTION_changeAppInfo: 
        data.enforceInterface(DESCRIPTOR);
        // The instanceId must be read before the marker, because the Proxy writes the string
        // first.
        String instanceId = data.readString();
        SapaAppInfo changedInfo;
        if (data.readInt() != 0) {
          changedInfo = SapaAppInfo.CREATOR.createFromParcel(data);
        } else {
          changedInfo = null;
        }
        changeAppInfo(instanceId, changedInfo);
        handled = true;
        break;
      case TRANSACTION_removeFromActiveApps: 
        data.enforceInterface(DESCRIPTOR);
        removeFromActiveApps(data.readString());
        handled = true;
        break;
      case TRANSACTION_addActiveApp: 
        data.enforceInterface(DESCRIPTOR);
        SapaAppInfo addedInfo;
        if (data.readInt() != 0) {
          addedInfo = SapaAppInfo.CREATOR.createFromParcel(data);
        } else {
          addedInfo = null;
        }
        addActiveApp(addedInfo);
        handled = true;
        break;
      case TRANSACTION_runAction: 
        data.enforceInterface(DESCRIPTOR);
        // Java evaluates arguments left to right, so the three reads map onto instanceId, actionId
        // and value in the order the Proxy wrote them.
        runAction(data.readString(), data.readString(), data.readString());
        handled = true;
        break;
      case TRANSACTION_getActiveAppInfo: 
        data.enforceInterface(DESCRIPTOR);
        SapaAppInfo activeAppInfo = getActiveAppInfo(data.readString());
        reply.writeNoException();
        if (activeAppInfo != null)
        {
          reply.writeInt(1);
          activeAppInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        }
        else
        {
          reply.writeInt(0);
        }
        handled = true;
        break;
      case TRANSACTION_getInstalledAppInfo: 
        data.enforceInterface(DESCRIPTOR);
        SapaAppInfo installedAppInfo = getInstalledAppInfo(data.readString());
        reply.writeNoException();
        if (installedAppInfo != null)
        {
          reply.writeInt(1);
          installedAppInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        }
        else
        {
          reply.writeInt(0);
        }
        handled = true;
        break;
      case TRANSACTION_deactivateApp: 
        data.enforceInterface(DESCRIPTOR);
        boolean deactivated = deactivateApp(data.readString());
        reply.writeNoException();
        // true is sent as 1 and false as 0. The Proxy treats any non-zero value as true.
        reply.writeInt(deactivated ? 1 : 0);
        handled = true;
        break;
      case TRANSACTION_activateApp: 
        data.enforceInterface(DESCRIPTOR);
        SapaAppInfo activatedInfo;
        if (data.readInt() != 0) {
          activatedInfo = SapaAppInfo.CREATOR.createFromParcel(data);
        } else {
          activatedInfo = null;
        }
        String activated = activateApp(activatedInfo);
        reply.writeNoException();
        reply.writeString(activated);
        handled = true;
        break;
      case TRANSACTION_getAllActiveApp: 
        data.enforceInterface(DESCRIPTOR);
        List allActiveApp = getAllActiveApp();
        reply.writeNoException();
        // writeTypedList writes a count, or -1 for a null list, then each element behind a
        // presence marker. The Proxy's createTypedArrayList reverses this.
        reply.writeTypedList(allActiveApp);
        handled = true;
        break;
      case TRANSACTION_getAllInstalledApp: 
        data.enforceInterface(DESCRIPTOR);
        List allInstalledApp = getAllInstalledApp();
        reply.writeNoException();
        reply.writeTypedList(allInstalledApp);
        handled = true;
      }
      return handled;
    }

    /**
     * Each method takes Parcels from the pool, writes the token and arguments, transacts through
     * mRemote, and recycles the Parcels in a finally block.
     */
    static class Proxy
      implements AudioAppConnectionService
    {
      /**
       * The remote binder that every call is sent through. It is set once by the constructor.
       */
      private IBinder mRemote;
  
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
  
      public String activateApp(SapaAppInfo info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        // Both Parcels come from the pool. The finally block returns them even when transact or
        // readException throws.
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // The presence marker lets the service tell a null info from a real one before it reads
          // any SapaAppInfo fields.
          if (info != null)
          {
            data.writeInt(1);
            // Flag 0 because the object is being written as an argument, not as a return value.
            info.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Flag 0 makes the call synchronous.
          this.mRemote.transact(Stub.TRANSACTION_activateApp, data, reply, 0);
          // Must come before reading the result. It rethrows an exception the service recorded in
          // the reply, and it consumes the header that would otherwise be misread as the string.
          reply.readException();
          return reply.readString();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
  
      public void addActiveApp(SapaAppInfo info)
        throws RemoteException
      {
        // Only a data Parcel is obtained, because one-way calls pass no reply.
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          if (info != null)
          {
            data.writeInt(1);
            info.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // One-way: no reply Parcel is passed, so nothing comes back, not even a service exception.
          this.mRemote.transact(Stub.TRANSACTION_addActiveApp, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
  
      public void addRemoteListener(String instanceId, RemoteListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(instanceId);
          IBinder binder;
          // A null listener is sent as a null binder, and RemoteListener.Stub.asInterface on the
          // service side turns that back into null.
          if (listener != null) {
            binder = listener.asBinder();
          } else {
            binder = null;
          }
          data.writeStrongBinder(binder);
          this.mRemote.transact(Stub.TRANSACTION_addRemoteListener, data, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          data.recycle();
        }
      }
  
      public IBinder asBinder()
      {
        // Returns the remote binder, so passing this proxy into another call sends the original
        // binder rather than the wrapper.
        return this.mRemote;
      }
  
      public void changeAppInfo(String instanceId, SapaAppInfo info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(instanceId);
          if (info != null)
          {
            data.writeInt(1);
            info.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(Stub.TRANSACTION_changeAppInfo, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
  
      public boolean deactivateApp(String instanceId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(instanceId);
          this.mRemote.transact(Stub.TRANSACTION_deactivateApp, data, reply, 0);
          reply.readException();
          boolean deactivated;
          // Any non-zero int means true, matching the 1/0 the Stub writes.
          if (reply.readInt() != 0) {
            deactivated = true;
          } else {
            deactivated = false;
          }
          return deactivated;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
  
      public void declareBeingTransportMaster(String instanceId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(instanceId);
          this.mRemote.transact(Stub.TRANSACTION_declareBeingTransportMaster, data, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          data.recycle();
        }
      }
  
      public SapaAppInfo getActiveAppInfo(String instanceId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(instanceId);
          this.mRemote.transact(Stub.TRANSACTION_getActiveAppInfo, data, reply, 0);
          reply.readException();
          SapaAppInfo info;
          if (reply.readInt() != 0) {
            // CREATOR reads the SapaAppInfo fields that follow the marker in the reply.
            info = SapaAppInfo.CREATOR.createFromParcel(reply);
          } else {
            info = null;
          }
          return info;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
  
      /**
       * Not part of the interface. It exposes the same descriptor the Stub registers.
       */
      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
  
      public List getAllActiveApp()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(Stub.TRANSACTION_getAllActiveApp, data, reply, 0);
          reply.readException();
          // Returns null if the Stub wrote -1 for a null list. Otherwise it returns a new list
          // holding count SapaAppInfo elements, or null for entries that were written with a 0
          // marker.
          return reply.createTypedArrayList(SapaAppInfo.CREATOR);
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
  
      public List getAllInstalledApp()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(Stub.TRANSACTION_getAllInstalledApp, data, reply, 0);
          reply.readException();
          return reply.createTypedArrayList(SapaAppInfo.CREATOR);
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
  
      public SapaAppInfo getInstalledAppInfo(String instanceId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(instanceId);
          this.mRemote.transact(Stub.TRANSACTION_getInstalledAppInfo, data, reply, 0);
          reply.readException();
          SapaAppInfo info;
          if (reply.readInt() != 0) {
            info = SapaAppInfo.CREATOR.createFromParcel(reply);
          } else {
            info = null;
          }
          return info;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
  
      public Intent getLaunchIntent(String instanceId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(instanceId);
          this.mRemote.transact(Stub.TRANSACTION_getLaunchIntent, data, reply, 0);
          reply.readException();
          Intent intent;
          if (reply.readInt() != 0) {
            // Rebuilds the Intent from the bytes the Stub wrote with
            // PARCELABLE_WRITE_RETURN_VALUE.
            intent = Intent.CREATOR.createFromParcel(reply);
          } else {
            intent = null;
          }
          return intent;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
  
      public String getTransportMaster()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(Stub.TRANSACTION_getTransportMaster, data, reply, 0);
          reply.readException();
          // May be null if the service returned null.
          return reply.readString();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
  
      public void removeFromActiveApps(String instanceId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(instanceId);
          this.mRemote.transact(Stub.TRANSACTION_removeFromActiveApps, data, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          data.recycle();
        }
      }
  
      public void removeRemoteListener(String instanceId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(instanceId);
          this.mRemote.transact(Stub.TRANSACTION_removeRemoteListener, data, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          data.recycle();
        }
      }
  
      public void runAction(String instanceId, String actionId, String value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(instanceId);
          // The write order here must stay in step with the three readString calls in the Stub's
          // runAction case.
          data.writeString(actionId);
          data.writeString(value);
          this.mRemote.transact(Stub.TRANSACTION_runAction, data, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          data.recycle();
        }
      }
    }
  }
}
