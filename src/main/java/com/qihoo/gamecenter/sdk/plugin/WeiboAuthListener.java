/*
 * Callback for a Weibo user's removal, with its outcome and the uid.
 */
package com.qihoo.gamecenter.sdk.plugin;

public interface WeiboAuthListener {
	void onRemoved(boolean isSuccess, String uid);
}
