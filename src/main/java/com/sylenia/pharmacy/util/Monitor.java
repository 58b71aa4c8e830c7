/*
 * verifyConstants reads the debug flag and discards it; getMonitorKey returns null in every case.
 */
package com.sylenia.pharmacy.util;

import android.app.Activity;

public class Monitor {

	public static void verifyConstants(Activity activity) {
		try {
			boolean bDebugMode = Constants.debugMode;
		} catch (Exception e) {
		}
	}

	public static String getMonitorKey() {
		boolean bDebugMode = Constants.debugMode;

		String key = null;

		return key;
	}	
}
