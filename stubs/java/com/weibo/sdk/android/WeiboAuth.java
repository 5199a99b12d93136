/*
 * Stand-in for the Weibo authorisation (sign-in) service, which is not part of this project. authorize answers on
 * the UI thread with the account the device is signed in with (set by a run or a test through signIn: uid, name,
 * email and a fresh access token), or cancels when there is none.
 */
package com.weibo.sdk.android;

import android.app.Activity;
import android.os.Bundle;

import java.util.UUID;

public final class WeiboAuth {

	public interface AuthListener {
		void onComplete(Bundle values);

		void onCancel();
	}

	private static Bundle account;

	/** The Weibo account the device is signed in with; null signs out. */
	public static void signIn(String uid, String name, String email) {
		if (uid == null) {
			account = null;
			return;
		}
		account = new Bundle();
		account.putString("uid", uid);
		account.putString("name", name);
		account.putString("email", email);
	}

	public void authorize(final Activity activity, final AuthListener listener) {
		final Bundle signedIn = account;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (signedIn == null) {
					listener.onCancel();
					return;
				}
				Bundle values = new Bundle(signedIn);
				// The token is a random UUID without hyphens, made fresh on each call, not one
				// issued by Weibo.
				values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
				listener.onComplete(values);
			}
		});
	}
}
