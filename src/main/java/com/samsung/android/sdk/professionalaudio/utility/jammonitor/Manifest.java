/*
 * Holds the permission string that is required to start the monitoring service, grouped under a
 * nested permission class.
 */
package com.samsung.android.sdk.professionalaudio.utility.jammonitor;

public final class Manifest {

	public static final class permission {
		/**
		 * Permission to start the monitoring service.
		 */
		public static final String START_MONITOR_SERVICE = "com.samsung.android.sdk.professionalaudio.permission.START_MONITOR_SERVICE";
	}
}
