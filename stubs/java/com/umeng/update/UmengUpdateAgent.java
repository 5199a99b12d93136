/*
 * Stand-in for Umeng's update agent (com.umeng.update.UmengUpdateAgent), which is not part of this project.
 * Umeng's update server is not reached: each check is logged with its settings and finds no update, so the
 * dialog (and its button listener) is never shown.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
	private static final String TAG = "UmengUpdateAgent";
	private static boolean deltaUpdate;
	private static UmengDialogButtonListener dialogListener;

	public static void setDeltaUpdate(boolean delta) {
		deltaUpdate = delta;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		dialogListener = listener;
	}

	public static void update(Context context) {
		Log.d(TAG, "update: delta " + deltaUpdate + ", no update found");
	}

	public static void forceUpdate(Context context) {
		Log.d(TAG, "forceUpdate: delta " + deltaUpdate + ", dialog listener " + (dialogListener != null)
				+ ", no update found");
	}
}
