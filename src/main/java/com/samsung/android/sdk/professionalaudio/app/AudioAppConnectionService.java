package com.samsung.android.sdk.professionalaudio.app;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder contract shared by the client proxy and the service stub. Every method may throw
 * RemoteException when the remote process dies or the call fails in transit.
 */
public abstract interface AudioAppConnectionService
  extends IInterface
{
  public abstract String activateApp(SapaAppInfo info)
    throws RemoteException;
  
  /**
   * Through the proxy this call is one-way, so it returns before the service has handled it and
   * reports no service-side error.
   */
  public abstract void addActiveApp(SapaAppInfo info)
    throws RemoteException;
  
  public abstract void addRemoteListener(String instanceId, RemoteListener listener)
    throws RemoteException;
  
  public abstract void changeAppInfo(String instanceId, SapaAppInfo info)
    throws RemoteException;
  
  public abstract boolean deactivateApp(String instanceId)
    throws RemoteException;
  
  public abstract void declareBeingTransportMaster(String instanceId)
    throws RemoteException;
  
  public abstract SapaAppInfo getActiveAppInfo(String instanceId)
    throws RemoteException;
  
  /**
   * Returns a raw List whose elements are SapaAppInfo, as the proxy builds it from
   * SapaAppInfo.CREATOR.
   */
  public abstract List getAllActiveApp()
    throws RemoteException;
  
  public abstract List getAllInstalledApp()
    throws RemoteException;
  
  public abstract SapaAppInfo getInstalledAppInfo(String instanceId)
    throws RemoteException;
  
  public abstract Intent getLaunchIntent(String instanceId)
    throws RemoteException;
  
  public abstract String getTransportMaster()
    throws RemoteException;
  
  public abstract void removeFromActiveApps(String instanceId)
    throws RemoteException;
  
  public abstract void removeRemoteListener(String instanceId)
    throws RemoteException;
  
  public abstract void runAction(String instanceId, String actionId, String value)
    throws RemoteException;

  /**
   * Service-side base class: subclasses implement the interface methods and onTransact routes
   * incoming codes to them.
   */
  public static abstract class Stub
    extends Binder
    implements AudioAppConnectionService
  {
    private static final String DESCRIPTOR = "com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService";
    /**
     * These codes are the wire protocol. The proxy hard-codes the same numbers, so changing one here
     * without the proxy breaks every client.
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
      // Registers this object under the descriptor, so a same-process queryLocalInterface finds it
      // and skips parceling.
      attachInterface(this, "com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
    }
  
    /**
     * Returns null for a null binder. In the same process it returns the local object; otherwise it
     * wraps the binder in a proxy.
     */
    public static AudioAppConnectionService asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
      if ((localInterface != null) && ((localInterface instanceof AudioAppConnectionService))) {
        return (AudioAppConnectionService)localInterface;
      }
      return new Proxy(binder);
    }
  
    public IBinder asBinder()
    {
      return this;
    }
  
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean handled;
      switch (code)
      {
      default: 
        // Unknown codes go to Binder, which answers system transactions and returns false for the
        // rest.
        handled = super.onTransact(code, data, reply, flags);
        break;
      // INTERFACE_TRANSACTION
      case 1598968902: 
        // Answers interface-descriptor queries without checking the token, since the caller does not
        // yet know the descriptor.
        reply.writeString("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
        handled = true;
        break;
      case 15: 
        // Rejects a parcel whose interface token does not match, so a caller of a different
        // interface cannot reach these methods.
        data.enforceInterface("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
        String transportMaster = getTransportMaster();
        reply.writeNoException();
        reply.writeString(transportMaster);
        handled = true;
        break;
      // One-way calls such as this write nothing to reply, because the proxy passes no reply Parcel.
      case 14: 
        data.enforceInterface("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
        declareBeingTransportMaster(data.readString());
        handled = true;
        break;
      case 13: 
        data.enforceInterface("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
        Intent launchIntent = getLaunchIntent(data.readString());
        reply.writeNoException();
        if (launchIntent != null)
        {
          reply.writeInt(1);
          // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, marking the object as a return value.
          launchIntent.writeToParcel(reply, 1);
        }
        else
        {
          reply.writeInt(0);
        }
        handled = true;
        break;
      case 12: 
        data.enforceInterface("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
        removeRemoteListener(data.readString());
        handled = true;
        break;
      case 11: 
        data.enforceInterface("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
        // The listener binder is wrapped with RemoteListener.Stub.asInterface, so a remote listener
        // arrives as a proxy.
        addRemoteListener(data.readString(), RemoteListener.Stub.asInterface(data.readStrongBinder()));
        handled = true;
        break;
      case 10: 
        data.enforceInterface("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
        String instanceId = data.readString();
        SapaAppInfo changedInfo;
        // Reads the presence int written by the proxy before it decides whether to unparcel a
        // SapaAppInfo.
        if (data.readInt() != 0) {
          changedInfo = (SapaAppInfo)SapaAppInfo.CREATOR.createFromParcel(data);
        } else {
          changedInfo = null;
        }
        changeAppInfo(instanceId, changedInfo);
        handled = true;
        break;
      case 9: 
        data.enforceInterface("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
        removeFromActiveApps(data.readString());
        handled = true;
        break;
      case 8: 
        data.enforceInterface("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
        SapaAppInfo addedInfo;
        if (data.readInt() != 0) {
          addedInfo = (SapaAppInfo)SapaAppInfo.CREATOR.createFromParcel(data);
        } else {
          addedInfo = null;
        }
        addActiveApp(addedInfo);
        handled = true;
        break;
      case 7: 
        data.enforceInterface("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
        // Java evaluates arguments left to right, so the three reads match the proxy's write order.
        runAction(data.readString(), data.readString(), data.readString());
        handled = true;
        break;
      case 6: 
        data.enforceInterface("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
        SapaAppInfo activeAppInfo = getActiveAppInfo(data.readString());
        reply.writeNoException();
        if (activeAppInfo != null)
        {
          reply.writeInt(1);
          activeAppInfo.writeToParcel(reply, 1);
        }
        else
        {
          reply.writeInt(0);
        }
        handled = true;
        break;
      case 5: 
        data.enforceInterface("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
        SapaAppInfo installedAppInfo = getInstalledAppInfo(data.readString());
        reply.writeNoException();
        if (installedAppInfo != null)
        {
          reply.writeInt(1);
          installedAppInfo.writeToParcel(reply, 1);
        }
        else
        {
          reply.writeInt(0);
        }
        handled = true;
        break;
      case 4: 
        data.enforceInterface("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
        boolean deactivated = deactivateApp(data.readString());
        reply.writeNoException();
        // Booleans go back as 1 or 0, which the proxy reads as non-zero for true.
        reply.writeInt(deactivated ? 1 : 0);
        handled = true;
        break;
      case 3: 
        data.enforceInterface("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
        SapaAppInfo activatedInfo;
        if (data.readInt() != 0) {
          activatedInfo = (SapaAppInfo)SapaAppInfo.CREATOR.createFromParcel(data);
        } else {
          activatedInfo = null;
        }
        String activated = activateApp(activatedInfo);
        reply.writeNoException();
        reply.writeString(activated);
        handled = true;
        break;
      case 2: 
        data.enforceInterface("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
        List allActiveApp = getAllActiveApp();
        reply.writeNoException();
        // writeTypedList writes -1 for a null list, so the proxy's createTypedArrayList then yields
        // null.
        reply.writeTypedList(allActiveApp);
        handled = true;
        break;
      case 1: 
        data.enforceInterface("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
        List allInstalledApp = getAllInstalledApp();
        reply.writeNoException();
        reply.writeTypedList(allInstalledApp);
        handled = true;
      }
      return handled;
    }

    /**
     * Client-side proxy that marshals each call into a Parcel and sends it over mRemote. The write
     * order in each method must match the read order in the stub's onTransact exactly, or fields are
     * misread.
     */
    static class Proxy
      implements AudioAppConnectionService
    {
      private IBinder mRemote;
  
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
  
      /**
       * Two-way call: blocks until the service replies, then rethrows any exception the service
       * recorded before reading the result.
       */
      public String activateApp(SapaAppInfo info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
          // A leading int flags whether a SapaAppInfo follows: 1 means present, 0 means null. The stub
          // reads this int first and only unparcels on non-zero.
          if (info != null)
          {
            data.writeInt(1);
            info.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Code 3 must equal TRANSACTION_activateApp in the stub; flag 0 makes the call synchronous.
          this.mRemote.transact(3, data, reply, 0);
          reply.readException();
          return reply.readString();
        }
        finally
        {
          // Parcels come from a shared pool and are handed back even when transact or readException
          // throws.
          reply.recycle();
          data.recycle();
        }
      }
  
      public void addActiveApp(SapaAppInfo info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
          if (info != null)
          {
            data.writeInt(1);
            info.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Flag 1 is FLAG_ONEWAY: no reply Parcel is passed, so nothing comes back, not even a
          // service exception.
          this.mRemote.transact(8, data, null, 1);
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
          data.writeInterfaceToken("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
          data.writeString(instanceId);
          IBinder binder;
          if (listener != null) {
            binder = listener.asBinder();
          } else {
            binder = null;
          }
          // A null listener is sent as a null binder; the stub then turns it into a null
          // RemoteListener.
          data.writeStrongBinder(binder);
          this.mRemote.transact(11, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }
  
      public IBinder asBinder()
      {
        return this.mRemote;
      }
  
      public void changeAppInfo(String instanceId, SapaAppInfo info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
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
          this.mRemote.transact(10, data, null, 1);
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
          data.writeInterfaceToken("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
          data.writeString(instanceId);
          this.mRemote.transact(4, data, reply, 0);
          reply.readException();
          boolean deactivated;
          // The boolean travels as an int; any non-zero value counts as true.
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
          data.writeInterfaceToken("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
          data.writeString(instanceId);
          this.mRemote.transact(14, data, null, 1);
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
          data.writeInterfaceToken("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
          data.writeString(instanceId);
          this.mRemote.transact(6, data, reply, 0);
          reply.readException();
          SapaAppInfo info;
          // Same presence flag as on the request side: 0 means the service returned null.
          if (reply.readInt() != 0) {
            info = (SapaAppInfo)SapaAppInfo.CREATOR.createFromParcel(reply);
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
  
      public String getInterfaceDescriptor()
      {
        return "com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService";
      }
  
      public List getAllActiveApp()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
          this.mRemote.transact(2, data, reply, 0);
          reply.readException();
          // Reads a typed list written by writeTypedList in the stub; both sides must use the
          // SapaAppInfo creator.
          List apps = reply.createTypedArrayList(SapaAppInfo.CREATOR);
          return apps;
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
          data.writeInterfaceToken("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
          List apps = reply.createTypedArrayList(SapaAppInfo.CREATOR);
          return apps;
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
          data.writeInterfaceToken("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
          data.writeString(instanceId);
          this.mRemote.transact(5, data, reply, 0);
          reply.readException();
          SapaAppInfo info;
          if (reply.readInt() != 0) {
            info = (SapaAppInfo)SapaAppInfo.CREATOR.createFromParcel(reply);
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
          data.writeInterfaceToken("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
          data.writeString(instanceId);
          this.mRemote.transact(13, data, reply, 0);
          reply.readException();
          Intent intent;
          // The Intent is preceded by a presence int, so a null launch intent comes back as null.
          if (reply.readInt() != 0) {
            intent = (Intent)Intent.CREATOR.createFromParcel(reply);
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
          data.writeInterfaceToken("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
          this.mRemote.transact(15, data, reply, 0);
          reply.readException();
          String transportMaster = reply.readString();
          return transportMaster;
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
          data.writeInterfaceToken("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
          data.writeString(instanceId);
          this.mRemote.transact(9, data, null, 1);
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
          data.writeInterfaceToken("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
          data.writeString(instanceId);
          this.mRemote.transact(12, data, null, 1);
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
          data.writeInterfaceToken("com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService");
          data.writeString(instanceId);
          data.writeString(actionId);
          data.writeString(value);
          // All three strings are written in the order instanceId, actionId, value; the stub reads
          // them back in that order.
          this.mRemote.transact(7, data, null, 1);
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
