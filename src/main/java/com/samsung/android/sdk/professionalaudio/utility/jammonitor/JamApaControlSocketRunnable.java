/*
 * Listens on a local socket for short text messages from the audio daemon and turns each into a
 * toast, a service stop or a power-saving update. The constructor binds the server socket, and run
 * loops on accept in its own thread, handing each connection to handleAMessage, which reads and
 * dispatches it on an AsyncTask. setToStop sets the stop flag and closes the server socket.
 * Context and handler are held weakly, and their uses either check for a cleared reference or fall
 * into the catch.
 */
package com.samsung.android.sdk.professionalaudio.utility.jammonitor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;

public class JamApaControlSocketRunnable implements Runnable {
	public static final String SOCKET_NAME       = "professionalaudio.apaservice.apacontrol";
	private static final String TAG = "SapaMonitor";
	
	private LocalServerSocket mServerSocket = null;
	WeakReference<Context> mContext = null;
	WeakReference<Handler> mHandler;
	private boolean mIsStopped = false;

	JamApaControlSocketRunnable(WeakReference<Context> context, WeakReference<Handler> handler) {
		mIsStopped = false;

		mHandler = handler;
		mContext = context;

		try {
			// The name is bound in Android's abstract socket namespace. If binding fails, the
			// field stays null and run returns at once.
			mServerSocket = new LocalServerSocket(JamApaControlSocketRunnable.SOCKET_NAME);
		}
		catch ( Exception e ) {Log.e(TAG, "control socket not bound", e);} catch ( Throwable t ) {}
	}
	
	public void setToStop() {
		mIsStopped = true;

		try {
			mServerSocket.close();
		}
		catch ( Exception e ) {} catch ( Throwable t ) {}
	}
	
	public void run() {
		if ( mServerSocket != null ) {
			LocalSocket ns = null;

			// mIsStopped is checked only between connections, and any exception from accept ends
			// run.
			while ( !mIsStopped ) {
				try {
					ns = mServerSocket.accept();
					if ( ns == null )
						break;

					handleAMessage(ns);
				} catch ( Exception e ) {
					return;
				} catch ( Throwable t ) {

				}
			}
		}
	}

	boolean handleAMessage(LocalSocket ns) {
		AsyncTask<LocalSocket, Void, Integer> task = new AsyncTask<LocalSocket, Void, Integer>() {
			private void showToast(final String str) {
				if ( mHandler != null && mHandler.get() != null) {
					try {
						mHandler.get().post(new Runnable() {
							public void run() {
								if ( mContext != null && mContext.get() != null)
									Toast.makeText(mContext.get(), str, Toast.LENGTH_SHORT).show();
							}
						});
					} catch (NullPointerException e) {

					}
				}
			}
			
			@Override
			protected Integer doInBackground(LocalSocket... param) { 
				int length = -1;
				Integer result = null;

				try {
					LocalSocket ns = param[0];
					
					// Only one read is made, so a message is whatever that read returns, at most
					// 255 chars. An empty stream makes read return -1, the String constructor then
					// throws, and the task yields 0. Success yields null.
					char [] chars = new char[255];
					
					InputStreamReader isr = new InputStreamReader(ns.getInputStream(), Charset.defaultCharset());
					length = isr.read(chars, 0, chars.length);
					ns.close();
					String message = new String(chars, 0, length);
					
					if ( message.contentEquals("start_jackd_normal") ) {
						showToast("start_jackd_without_usb");
					}
					else if ( message.contentEquals("usb_detached") ) {
						showToast("usb_detached_from_jack");
					}
					else if ( message.contentEquals("usb_attached") ) {
						showToast("usb_attached_to_jack");
					}
					else if ( message.contentEquals("start_jackd_with_usb") ) {
						showToast("start_jackd_with_usb");
					}
					else if ( message.startsWith("[{\"command\":\"updateusbdeviceinfo\"}") ) {
						showToast(message);
					}
					else if ( message.contentEquals("remove_jackd_running_notification") ) {
						Log.d(TAG, "notification removed");
						// Stops the listener held by JamMonitorService, then stops the
						// PowerManagerService component in this package. A cleared context makes
						// get() return null, and the resulting exception is caught.
						JamMonitorService.stopSocketRunnable(mContext.get());
            
						String targetPackage = mContext.get().getPackageName();						
						String className = targetPackage + ".PowerManagerService";
						
						Intent intent = new Intent().setComponent(new ComponentName(targetPackage, className));
						mContext.get().stopService(intent);
					}
					else if ( message.startsWith("[{\"command\":\"setpowersavingpermissionenabled\"}") ) {						
						PowerManagerService.setClientInfo(message);
					}
				} catch ( Exception e ) {result = new Integer(0);} catch ( Throwable t ) {result = new Integer(0);}
				
				return result;
			}
		};

		task.execute(ns);

		return true;
	}
}
