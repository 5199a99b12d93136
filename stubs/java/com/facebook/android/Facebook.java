/*
 * Stand-in for the Facebook Android SDK's client (com.facebook.android.Facebook), which is not part of this
 * project. dialog shows the post it is asked for in a plain dialog: Share completes it with a new post id, Cancel
 * cancels it. authorize asks for a result under AUTHORIZE_REQUEST_CODE that authorizeCallback hands to its
 * listener; request keeps what it is sent for the session's access token and answers the new object's id.
 */
package com.facebook.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Facebook {
	private static final String TAG = "Facebook";
	public static final int AUTHORIZE_REQUEST_CODE = 0xfb;
	public static final String AUTHORIZE_ACTION = "com.facebook.android.AUTHORIZE";
	private static final List<String> objects = new ArrayList<String>();
	private final String appId;
	private String accessToken;
	private DialogListener authorizeListener;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void dialog(Context context, final String action, final Bundle params, final DialogListener listener) {
		Log.d(TAG, action + " " + params);
		new AlertDialog.Builder(context)
				.setTitle(params.getString("name"))
				.setMessage(params.getString("caption") + "\n" + params.getString("description") + "\n"
						+ params.getString("link") + "\n" + params.getString("picture"))
				.setPositiveButton("Share", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Bundle values = new Bundle();
						values.putString("post_id", newObject(action + " " + params));
						listener.onComplete(values);
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				}).show();
	}

	/**
	 * The SDK tries single sign-on through the Facebook app and falls back to its login dialog;
	 * this stub only starts an Activity for AUTHORIZE_ACTION.
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		authorizeListener = listener;
		activity.startActivityForResult(new Intent(AUTHORIZE_ACTION).putExtra("client_id", appId)
				.putExtra("scope", permissions), AUTHORIZE_REQUEST_CODE);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		DialogListener listener = authorizeListener;
		if (requestCode != AUTHORIZE_REQUEST_CODE || listener == null) {
			return;
		}
		authorizeListener = null;
		if (resultCode != Activity.RESULT_OK) {
			listener.onCancel();
		} else if (data == null || data.getStringExtra("access_token") == null) {
			listener.onError(new DialogError("no access token"));
		} else {
			accessToken = data.getStringExtra("access_token");
			listener.onComplete(data.getExtras());
		}
	}

	/**
	 * Nothing goes over the network here, unlike the SDK, which calls the Graph API and puts the
	 * session's token into params itself; this stub instead needs the caller to have set that
	 * token under access_token.
	 */
	public String request(String graphPath, Bundle params, String httpMethod) throws IOException {
		if (accessToken == null || !accessToken.equals(params.getString("access_token"))) {
			return "{\"error\":{\"type\":\"OAuthException\",\"message\":\"invalid access token\"}}";
		}
		return "{\"id\":\"" + newObject(httpMethod + " " + graphPath + " " + params) + "\"}";
	}

	private String newObject(String what) {
		synchronized (objects) {
			objects.add(what);
			return appId + "_" + objects.size();
		}
	}
}
