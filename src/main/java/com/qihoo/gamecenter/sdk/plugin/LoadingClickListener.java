/*
 * An empty click handler: setting it on a view makes that view clickable, so the view consumes
 * taps and does nothing with them.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.controls.LoadingProgressView;

/**
 * Takes the clicks on a loading view, so that they do not reach the views it covers.
 */
public final class LoadingClickListener implements View.OnClickListener {

	public LoadingClickListener(LoadingProgressView owner) {
	}

	@Override
	public final void onClick(View v) {
	}
}
