/*
 * Carries app-state and action notifications across processes as binder transactions. A sender
 * wraps the service's IBinder with Stub.asInterface and calls the interface methods. The Proxy
 * writes the arguments as strings behind an interface token and sends a one-way transaction. The
 * receiving Stub's onTransact checks the token, reads the strings back in the same order and calls
 * the subclass's method. Codes and argument order must stay identical on both sides, since nothing
 * else ties them together.
 */
package com.samsung.android.sdk.professionalaudio.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract through which the audio connection service reports app state changes and
 * action calls to a connected SapaAppService. Every call is one-way.
 */
public abstract interface RemoteListener
  extends IInterface
{
  public abstract void check()
    throws RemoteException;

  public abstract void onAppInstalled(String packageName)
    throws RemoteException;

  public abstract void onAppUninstalled(String packageName)
    throws RemoteException;

  public abstract void onAppActivated(String packageName, String instanceId)
    throws RemoteException;

  public abstract void onAppDeactivated(String packageName, String instanceId)
    throws RemoteException;

  public abstract void onAppChanged(String packageName, String instanceId)
    throws RemoteException;

  public abstract void onActionCalled(String packageName, String instanceId, String actionId)
    throws RemoteException;

  public abstract void onTransportMasterChanged(String packageName)
    throws RemoteException;

  /**
   * Listener-side base class: subclasses implement the interface methods and onTransact routes
   * incoming codes to them.
   */
  public static abstract class Stub
    extends Binder
    implements RemoteListener
  {
    /**
     * Interface token written by every Proxy call and checked in onTransact; it is also the key
     * asInterface uses to find a same-process implementation.
     */
    private static final String DESCRIPTOR = "com.samsung.android.sdk.professionalaudio.app.RemoteListener";
    /**
     * Transaction codes 1 to 8; the range check in onTransact assumes they stay contiguous, with
     * check lowest and onTransportMasterChanged highest.
     */
    static final int TRANSACTION_check = 1;
    static final int TRANSACTION_onAppInstalled = 2;
    static final int TRANSACTION_onAppUninstalled = 3;
    static final int TRANSACTION_onAppActivated = 4;
    static final int TRANSACTION_onAppDeactivated = 5;
    static final int TRANSACTION_onAppChanged = 6;
    static final int TRANSACTION_onActionCalled = 7;
    static final int TRANSACTION_onTransportMasterChanged = 8;

    public Stub()
    {
      // Registers this object under DESCRIPTOR so that queryLocalInterface can return it directly
      // to callers in the same process.
      attachInterface(this, DESCRIPTOR);
    }

    public static RemoteListener asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      // In the same process the Stub itself is returned and calls run as plain method calls
      // without parceling; otherwise a Proxy wraps the remote binder.
      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
      if ((localInterface != null) && ((localInterface instanceof RemoteListener))) {
        return (RemoteListener)localInterface;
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
      // Answers the binder framework's descriptor query.
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      // Codes outside 1 to 8 go to Binder's default handling.
      if ((code < TRANSACTION_check) || (code > TRANSACTION_onTransportMasterChanged)) {
        return super.onTransact(code, data, reply, flags);
      }
      // Rejects a parcel whose interface token is not DESCRIPTOR by throwing SecurityException.
      data.enforceInterface(DESCRIPTOR);
      switch (code)
      {
      case TRANSACTION_check:
        check();
        break;
      case TRANSACTION_onAppInstalled:
        onAppInstalled(data.readString());
        break;
      case TRANSACTION_onAppUninstalled:
        onAppUninstalled(data.readString());
        break;
      case TRANSACTION_onAppActivated:
        // Strings are read in the order Proxy.send wrote them, so the package name comes before
        // the instance id.
        onAppActivated(data.readString(), data.readString());
        break;
      case TRANSACTION_onAppDeactivated:
        onAppDeactivated(data.readString(), data.readString());
        break;
      case TRANSACTION_onAppChanged:
        onAppChanged(data.readString(), data.readString());
        break;
      case TRANSACTION_onActionCalled:
        onActionCalled(data.readString(), data.readString(), data.readString());
        break;
      // Only code 8 can reach here, because the range check above has already handed every other
      // code on.
      default:
        onTransportMasterChanged(data.readString());
      }
      // No reply is written, since Proxy sends one-way with a null reply parcel.
      return true;
    }

    /**
     * Service-side proxy: each call writes its strings in parameter order and is sent one-way.
     */
    static class Proxy
      implements RemoteListener
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      /**
       * Writes the token, then each string in parameter order, and transacts with FLAG_ONEWAY so
       * the caller does not wait for the listener; the parcel is recycled even when transact
       * throws.
       */
      private void send(int code, String... strings)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          for (String string : strings) {
            data.writeString(string);
          }
          this.mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }

      public void check()
        throws RemoteException
      {
        send(TRANSACTION_check);
      }

      public void onAppInstalled(String packageName)
        throws RemoteException
      {
        send(TRANSACTION_onAppInstalled, packageName);
      }

      public void onAppUninstalled(String packageName)
        throws RemoteException
      {
        send(TRANSACTION_onAppUninstalled, packageName);
      }

      public void onAppActivated(String packageName, String instanceId)
        throws RemoteException
      {
        send(TRANSACTION_onAppActivated, packageName, instanceId);
      }

      public void onAppDeactivated(String packageName, String instanceId)
        throws RemoteException
      {
        send(TRANSACTION_onAppDeactivated, packageName, instanceId);
      }

      public void onAppChanged(String packageName, String instanceId)
        throws RemoteException
      {
        send(TRANSACTION_onAppChanged, packageName, instanceId);
      }

      public void onActionCalled(String packageName, String instanceId, String actionId)
        throws RemoteException
      {
        send(TRANSACTION_onActionCalled, packageName, instanceId, actionId);
      }

      public void onTransportMasterChanged(String packageName)
        throws RemoteException
      {
        send(TRANSACTION_onTransportMasterChanged, packageName);
      }
    }
  }
}
