/*
 * Set on an OnlineLoadingView and read by RetryClickListener on each tap.
 */
package com.qihoo.gamecenter.sdk.plugin;

/**
 * Called when the user taps the retry view of an OnlineLoadingView.
 */
public interface OnRetryListener {

	void onRetry();
}
