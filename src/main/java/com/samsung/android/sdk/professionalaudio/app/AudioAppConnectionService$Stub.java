package com.samsung.android.sdk.professionalaudio.app;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Service-side base class: subclasses implement the interface methods and onTransact routes
 * incoming codes to them.
 */
public abstract class AudioAppConnectionService$Stub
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
  
  public AudioAppConnectionService$Stub()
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
    return new AudioAppConnectionService$Stub$Proxy(binder);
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
      // The listener binder is wrapped with RemoteListener$Stub.asInterface, so a remote listener
      // arrives as a proxy.
      addRemoteListener(data.readString(), RemoteListener$Stub.asInterface(data.readStrongBinder()));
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
}
