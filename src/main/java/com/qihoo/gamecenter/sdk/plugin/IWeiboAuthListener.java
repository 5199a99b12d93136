/*
 * Declares one callback per Weibo authorisation, so implementers must handle a null user.
 */
package com.qihoo.gamecenter.sdk.plugin;

/**
 * Receives the Weibo user of an authorisation, or null when it failed or was cancelled.
 */
public interface IWeiboAuthListener {

	void onWeiboAuthResult(WeiboUserInfo weiboUserInfo);
}
