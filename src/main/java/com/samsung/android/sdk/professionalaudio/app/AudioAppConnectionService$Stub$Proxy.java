package com.samsung.android.sdk.professionalaudio.app;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Client-side proxy that marshals each call into a Parcel and sends it over mRemote. The write
 * order in each method must match the read order in the stub's onTransact exactly, or fields are
 * misread.
 */
class AudioAppConnectionService$Stub$Proxy
  implements AudioAppConnectionService
{
  private IBinder mRemote;
  
  AudioAppConnectionService$Stub$Proxy(IBinder remote)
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
