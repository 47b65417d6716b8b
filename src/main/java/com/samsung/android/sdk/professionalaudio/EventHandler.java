/*
 * Routes events that native code posts for individual processors to the listeners registered for
 * them, on the looper this handler was built with. Each message carries the processor's object id
 * in arg2. That id selects a listener from one of the owner's two listener maps, and the lookup
 * and callback run under the lock that guards that map. Codes 0 and 1122 go to the message
 * listener, code 100 goes to the status listener, and any other code is only logged.
 */
package com.samsung.android.sdk.professionalaudio;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.nio.ByteBuffer;

@SuppressLint("HandlerLeak")
class EventHandler extends  Handler {
  private static final String TAG = "SapaServiceFramework";
  /**
   * Every lookup goes through this instance's listener maps and their locks, so the maps must be
   * set before messages arrive.
   */
  final SapaServiceInternal owner;
  public EventHandler(SapaServiceInternal sapaDevice, SapaServiceInternal handler, Looper looper) {
      super(looper);
      this.owner = sapaDevice;
  }

  @Override
  public void handleMessage(Message msg) {
      // The native side puts the processor's object id in arg2; arg1 is passed on as the first
      // callback argument.
      int objectId = msg.arg2;
      switch (msg.what) {
          case 0: // text message
              // The callback runs while the lock is held, so a listener being replaced from
              // another thread waits until the callback returns.
              synchronized(owner.mClientMessageListenerLock) {
                  SapaProcessor.MessageListener cl = owner.mClientMessageListener.get(objectId);
                  if(cl != null) {
                      cl.onMessageReceived(msg.arg1, msg.obj.toString());
                  }
              }
              break;
          case 100: // processor killed
              synchronized(owner.mClientStatusListenerLock) {
                  SapaProcessor.StatusListener cl = owner.mClientStatusListener.get(objectId);
                  if(cl != null) {
                      cl.onKilled();
                  }
              }
              break;
          case 1122: // data stream
              synchronized(owner.mClientMessageListenerLock) {
                  SapaProcessor.MessageListener cl = owner.mClientMessageListener.get(objectId);
                  if(cl != null) {
                      // For this code the payload is the direct buffer that
                      // postDataEventFromNative copied and flipped.
                      cl.onDataReceived(msg.arg1, (ByteBuffer)msg.obj);
                  }
              }
              break;
          default:
              Log.e(TAG, "Unknown message type " + msg.what);
      }
  }
}
