/*
 * Stand-in for China Mobile's analytics SDK (the service is not reached here): each call is
 * logged.
 */
package com.chinaMobile;

import android.content.Context;
import android.util.Log;

public class MobileAgent {
	public static void onResume(Context context) {
		Log.d("MobileAgent", "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d("MobileAgent", "onPause " + context.getClass().getName());
	}
}
