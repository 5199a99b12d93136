/*
 * Stand-in for Umeng feedback (com.umeng.fb.FeedbackAgent), which is not part of this project. The user's
 * feedback is kept on the device (SharedPreferences "umeng_feedback"); sync notes when it last ran and how much
 * it holds, as the server is not reached; startFeedbackActivity opens the feedback screen (FeedbackActivity).
 */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class FeedbackAgent {
	private static final String TAG = "FeedbackAgent";
	static final String PREFS = "umeng_feedback";
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void sync() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		prefs.edit().putLong("last_sync", System.currentTimeMillis()).commit();
		String kept = prefs.getString("conversation", "");
		Log.d(TAG, "sync: " + (kept.isEmpty() ? 0 : kept.split("\n", -1).length) + " line(s) kept");
	}

	public void startFeedbackActivity() {
		context.startActivity(new Intent(context, FeedbackActivity.class));
	}
}
