/*
 * Reacts to USB attach and detach broadcasts by checking whether the device has an audio streaming
 * interface and, only then, telling SapaService about it. onReceive filters the action,
 * isAudioUsbDeviceValid inspects the device's interfaces, updateWhetherAudioUsbDeviceAttached
 * records the attach state, and useUSB switches USB use on or off. Devices without such an
 * interface, and other actions, leave the service untouched.
 */
package com.samsung.android.sdk.professionalaudio.utility.jammonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.samsung.android.sdk.professionalaudio.Sapa;
import com.samsung.android.sdk.professionalaudio.SapaService;
import com.samsung.android.sdk.professionalaudio.SapaService.Settings;

public class BPReceiver extends BroadcastReceiver {
	/**
	 * Returns true as soon as one interface qualifies. A null intent, a missing device extra or no
	 * matching interface gives false. For example, a device whose interface 0 is audio subclass 1
	 * and interface 1 is audio subclass 2 returns true at i = 1.
	 */
	private boolean isAudioUsbDeviceValid(Context context, Intent intent) {
		boolean isAudioUsbDevice = false;		
		UsbDevice device = null;

		if ( intent == null ) return isAudioUsbDevice;

		device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
		if (device == null ) return isAudioUsbDevice;

		for (int i = 0; i < device.getInterfaceCount(); i++) {
			UsbInterface intf = device.getInterface(i);
			// Audio class interface with the audio streaming subclass (2)
			if (intf != null && intf.getInterfaceClass() == UsbConstants.USB_CLASS_AUDIO && intf.getInterfaceSubclass() == 2) {
				isAudioUsbDevice = true;
				break;
			}
		}
		
		return isAudioUsbDevice;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Sapa sapa = null;
			SapaService soundpaServiceManager = null;
	
			if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
				boolean isAudioUsbDevice = isAudioUsbDeviceValid(context, intent);
				if ( !isAudioUsbDevice ) return;

				sapa = new Sapa();
				sapa.initialize(context);
				soundpaServiceManager = new SapaService();
				
				if ( soundpaServiceManager != null ) {
					// The attach state is recorded first, then USB use is turned off. useUSB does
					// nothing if the service is not started.
					updateWhetherAudioUsbDeviceAttached(soundpaServiceManager, false);
					useUSB(context, soundpaServiceManager, false);
				}				
			}
			else if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
				boolean isAudioUsbDevice = isAudioUsbDeviceValid(context, intent);
				if ( !isAudioUsbDevice ) return;

				sapa = new Sapa();
				sapa.initialize(context);
				soundpaServiceManager = new SapaService();
				if ( soundpaServiceManager != null ) {
					updateWhetherAudioUsbDeviceAttached(soundpaServiceManager, true);
					useUSB(context, soundpaServiceManager, true);
				}
			}
		}
		catch ( Exception e ) {e.printStackTrace();}
		catch ( Throwable t ) {}
	}

	private void updateWhetherAudioUsbDeviceAttached(SapaService soundpaServiceManager, boolean isAttached) {
		if ( soundpaServiceManager == null )
			return;

		soundpaServiceManager.setAudioUSBDeviceAttached(isAttached);
	}

	private void useUSB(Context context, SapaService soundpaServiceManager, boolean enable) {
		// Nothing changes unless the service is already started. Detaching always disables USB
		// use, while attaching enables it only under the setting below, so other control modes
		// keep the current value.
		if (soundpaServiceManager == null || !soundpaServiceManager.isStarted()) return;

		if ( enable ) {
			Settings settings = soundpaServiceManager.getSettings();
			// The USB_USE_SAPA control mode enables USB automatically on attach
			if ( settings != null && settings.getUSBControl() == Settings.USB_USE_SAPA) {
				soundpaServiceManager.setUseUSBEnabled(true);
			}
		}
		else {
			soundpaServiceManager.setUseUSBEnabled(false);
		}
	}
}
