package com.samsung.android.sdk.professionalaudio.app;

import android.content.Intent;
import android.os.IInterface;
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
}
