/*
 * Handles the result of a Facebook dialog. A completed post that has a post_id shows a success
 * message in the game; errors are printed and a cancel is only logged.
 */
package com.sg.melvono.util;

import android.os.Bundle;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.sg.melvono.devil.killdevils;

public class FacebookUiServerListener implements Facebook.DialogListener {

	public void onComplete(Bundle values) {
		String postId = values.getString("post_id");
		Log.d("Facebook", "post_id = " + postId);
		// A completion without a post_id shows nothing to the player.
		if (postId != null) {
			killdevils.showInfoMessage("发送成功！");
		}
	}

	public void onFacebookError(FacebookError e) {
		System.out.println(e);
	}

	public void onError(DialogError e) {
		System.out.println(e);
	}

	public void onCancel() {
		Log.d("Facebook", "cancel");
	}
}
