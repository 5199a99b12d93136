/*
 * Stand-in for China Mobile's analytics agent (com.chinaMobile.MobileAgent), which is not part of this project:
 * it logs each session of an Activity (resume to pause) with its length instead of reporting it.
 */
package com.chinaMobile;

import android.content.Context;
import android.util.Log;

public class MobileAgent {
	private static final String TAG = "MobileAgent";
	private static long resumedAt;

	public static void onResume(Context context) {
		resumedAt = System.currentTimeMillis();
		Log.d(TAG, "session start: " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "session end: " + context.getClass().getName() + ", " + (System.currentTimeMillis() - resumedAt) + " ms");
	}
}
