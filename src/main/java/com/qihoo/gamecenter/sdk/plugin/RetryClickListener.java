/*
 * Routes clicks to the owner's OnRetryListener.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.controls.OnlineLoadingView;

/**
 * A click on the retry view goes to the OnlineLoadingView's OnRetryListener, when one is set.
 */
public final class RetryClickListener implements View.OnClickListener {

	final OnlineLoadingView owner;

	public RetryClickListener(OnlineLoadingView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// Looked up on every click, so a listener set or cleared after this one was attached is
		// honoured; with none set, the click does nothing.
		OnRetryListener listener = OnlineLoadingView.getClickListener(owner);
		if (listener != null) {
			listener.onRetry();
		}
	}
}
