/*
 * A mutable set of login fields, filled through setters and read by the login logic. loginSource
 * is static, so every report shares it and reset does not clear it. reset returns every instance
 * field to null, false or 0, so one report can be reused for the next login.
 */
package com.qihoo.gamecenter.sdk.plugin;

/**
 * What one login sends to the login server: its type and the credential it logs in with.
 */
public final class LoginReport {
	/**
	 * Starts empty. Callers set it; PhoneVerifyCallback, for example, sets "4" before a one-key
	 * token login.
	 */
	private static String loginSource = "";

	String userName;
	String nickName;
	/** The saved account's password digest (login type 2). */
	String accountId;
	boolean success;
	String loginAccount;
	/**
	 * 0 until set. The controller sends type 6 to Weibo and any other type to the login server.
	 */
	int loginType;
	String tokenAccount;
	String token;
	String qtAccount;
	String devicePassword;
	String deviceId;
	String targetId;
	String targetName;

	/** Where the login was started from, sent as "from". */
	public static String getFrom() {
		return loginSource;
	}

	public static void setLoginSource(String source) {
		loginSource = source;
	}

	public void reset() {
		userName = nickName = accountId = loginAccount = tokenAccount = token = qtAccount = null;
		devicePassword = deviceId = targetId = targetName = null;
		success = false;
		loginType = 0;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public void setTokenAccount(String tokenAccount) {
		this.tokenAccount = tokenAccount;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setQtAccount(String qtAccount) {
		this.qtAccount = qtAccount;
	}

	public void setDevicePassword(String devicePassword) {
		this.devicePassword = devicePassword;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getLoginAccount() {
		return loginAccount;
	}

	/** The account the device login info is for, when the login carries it. */
	public String getDeviceAccount() {
		// Gives loginAccount only when devicePassword is set. For example, account "a" with no
		// device password gives null.
		return devicePassword == null ? null : loginAccount;
	}

	public String getDevicePassword() {
		return devicePassword;
	}

	public String getQtAccount() {
		return qtAccount;
	}
}
