/*
 * Shows a two-button alert over the game activity. Confirming with TYPE_UPDATE opens
 * killdevils.UpdateAPPUrl in a viewer; with any other type, and with cancel, the dialog just
 * closes.
 */
package com.sg.melvono.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.sg.melvono.devil.killdevils;
import com.sg.melvono.devil360.R;

public class DevilsDialog {
	// 新版本提示
	public static final int TYPE_UPDATE = 1;

	public static void showDialog(String title, String message, final int type) {
		// The same activity builds the dialog and later starts the viewer, so killdevils must hold
		// a live activity at this point.
		final Activity activity = killdevils.getActivity();
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (type == TYPE_UPDATE) {
							// 打开新版本下载地址
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse(killdevils.UpdateAPPUrl)));
						}
					}
				}).setNegativeButton(R.string.Cancel, null).show();
	}
}
