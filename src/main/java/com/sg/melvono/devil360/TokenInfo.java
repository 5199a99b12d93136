/*
 * Holds one login's access token, set once by package code and only read afterwards through
 * getAccessToken.
 */
package com.sg.melvono.devil360;

/** The access token of a login, as the rank server's getAccessToken gives it. */
public class TokenInfo {
	private final String accessToken;

	TokenInfo(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
