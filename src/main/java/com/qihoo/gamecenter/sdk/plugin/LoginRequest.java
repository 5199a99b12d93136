/*
 * A plain holder with public fields; TokenCheckListener receives one after a Weibo token check.
 */
package com.qihoo.gamecenter.sdk.plugin;

/** A Weibo account to log in with: the account it is bound to and the Weibo user. */
public final class LoginRequest {
	public String accountId;
	public WeiboUserInfo userInfo;
}
