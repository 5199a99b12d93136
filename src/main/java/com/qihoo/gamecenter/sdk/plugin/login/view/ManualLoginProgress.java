/*
 * A LoadingProgressView subclass that adds nothing but its own type; all drawing and behaviour
 * come from the parent class.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.content.Context;

import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.controls.LoadingProgressView;

/**
 * The progress that the login screen shows over its views while a login or a check runs: a spinner with a tip.
 */
public class ManualLoginProgress extends LoadingProgressView {

	public ManualLoginProgress(Context context) {
		super(context);
	}
}
