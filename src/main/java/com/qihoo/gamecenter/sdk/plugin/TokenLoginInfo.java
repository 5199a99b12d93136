/*
 * Read by SaveTokenTask, which stores both fields through SdCardConfig.
 */
package com.qihoo.gamecenter.sdk.plugin;

/** An account and the access token it logs in with. */
public final class TokenLoginInfo {
	public String account;
	public String token;
}
