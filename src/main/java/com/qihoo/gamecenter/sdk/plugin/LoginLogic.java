/*
 * Holds the state of one login flow, builds its result and saves what a successful login leaves
 * behind. The constructor links itself into the LoginController. Callers then fill the fields
 * through setters (login type, token, device credentials, manual flag, typed name and password)
 * before createLoginResult copies them into a LoginReport. tryLoginByToken either checks the
 * account's token on a background thread or passes the report straight to the controller.
 * onLoginSuccess then stores the password, bound account, qid, token and qt data. resetLoginState
 * clears the per-login fields, and the static currentSession keeps a single active
 * JsonResultCallback across all instances.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.text.TextUtils;

import com.qihoo.gamecenter.plugin.common.QiHooPayMd5Util;

import java.lang.reflect.Method;
import java.util.LinkedList;

import org.json.JSONObject;

public final class LoginLogic implements LoginSessionHost {
	/**
	 * Shared by every instance; setCurrentSession marks the replaced callback as finished, so only
	 * the newest session stays live.
	 */
	private static JsonResultCallback currentSession = null;
	LoginController loginCallback = null;
	private AccountList accountStoreRef = null;
	AccountStore accountStore;
	Context context;
	Intent intent;
	private int loginType = 0;
	TokenLoginInfo tokenParam = null;
	private boolean needsQtSave = false;
	private boolean isManualLogin = false;
	private String qtAccount = null;
	private String deviceAccount = null;
	private String devicePassword = null;
	private String deviceInfo = null;
	private String savedUserName = null;
	private String savedPassword = null;
	private String loginAccount = null;
	private String accountId = null;
	long lastBindTime;
	/**
	 * -2 means not queried yet; canBindAppStoreService and isGameBoxSupported fill these on first
	 * use and reuse the cached value afterwards.
	 */
	private int appStoreVersion = -2;
	private int gameBoxVersion = -2;
	private ServiceConnection serviceConnection;

	public LoginLogic(Context context, Intent intent, LoginController callback) {
		this.context = context;
		this.intent = intent;
		this.loginCallback = callback;
		// Back-link so the controller can reach this object; the callback must be non-null or
		// construction throws.
		callback.loginLogic = this;
	}

	/**
	 * 此方法通过ContentProvider 获取当前所需的用户信息。
	 * 
	 * @param context
	 */
	private static String getCurrentUser(Context context) {
		// Stays null when the provider returns no cursor, has no matching row or throws; the
		// exception is logged, not rethrown.
		String result = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = resolver.query(GAMEBOX_CONFIG_URI, null, "key=?",
					new String[] { "login_service_curuser" }, null);
			if (cursor != null && cursor.moveToFirst()) {
				result = cursor.getString(cursor.getColumnIndex("value"));
			}
			// Closed whether or not a row was found.
			if (cursor != null)
				cursor.close();
		} catch (Exception ex) {
			Logger.warn("Plugin.LoginLogic",
					"getUserInfo error is " + ex.getLocalizedMessage());
		}
		return result;
	}

	private static synchronized void setCurrentSession(JsonResultCallback session) {
		// Passing the same callback again does not mark it finished; passing null, as
		// resetLoginState does, finishes the active one and leaves none.
		if (currentSession != session && currentSession != null) {
			currentSession.finished = true;
		}
		currentSession = session;
	}

	/**
	 * 通过 AccountBridge 保存账号和密码
	 */
	private void saveCredentialsToBox(String name, String pwd, String token) {
		// A null name skips saving entirely; the password may be null.
		if (name != null) {
			AccountBridge.getInstance(context, token).saveAccount(name, pwd);
		}
	}

	// Logic methods

	public final LoginReport createLoginResult(boolean success, String name,
			String nick, LoginRequest req) {
		// Fields are filtered, not copied blindly: the qt account goes in only when loginAccount
		// is a phone account, and the device password and id only when deviceAccount equals
		// loginAccount. For example, with deviceAccount "a" and loginAccount "b" the report
		// carries no device fields.
		LoginReport result = new LoginReport();
		result.reset();
		if (!TextUtils.isEmpty(name)) {
			result.setUserName(name);
			result.setNickName(nick);
		}
		result.setAccountId(accountId);
		result.setSuccess(success);
		result.setLoginAccount(loginAccount);
		result.setLoginType(loginType);
		if (tokenParam != null) {
			result.setTokenAccount(tokenParam.account);
			result.setToken(tokenParam.token);
		}
		if (!TextUtils.isEmpty(qtAccount)) {
			if (CryptoUtil.isPhoneAccount(context, loginAccount))
				result.setQtAccount(qtAccount);
		}
		if (!TextUtils.isEmpty(deviceAccount)
				&& !TextUtils.isEmpty(devicePassword)) {
			if (deviceAccount.equals(loginAccount)) {
				result.setDevicePassword(devicePassword);
				result.setDeviceId(DeviceIdUtil.getDeviceId(context));
			}
		}
		if (req != null) {
			result.setTargetId(req.userInfo.uid);
			result.setTargetName(req.userInfo.name);
		}
		return result;
	}

	public final AccountList createAccountStore(LinkedList<String> accountNames) {
		accountStoreRef = new AccountList(context, accountNames);
		return accountStoreRef;
	}

	/**
	 * Scans from the end, so non-phone accounts come out in reverse order. For phone accounts each
	 * match overwrites the last, so the one nearest the start wins, is appended last, and any
	 * others are dropped. For example, ["p1","x","p2","y"] with p1 and p2 as phone accounts gives
	 * ["y","x","p1"]. Null input gives an empty list.
	 */
	public final LinkedList<String> filterAccounts(String[] regedAccounts) {
		LinkedList<String> linkedList = new LinkedList<String>();
		if (null != regedAccounts) {
			Logger.debug("Plugin.LoginLogic", "remote users: ");
			for (String s : regedAccounts) {
				Logger.debug("Plugin.LoginLogic", s);
			}
			Logger.debug("Plugin.LoginLogic", "remote users end");

			String phoneAccount = null;
			if (regedAccounts != null && regedAccounts.length > 0) {
				for (int i = regedAccounts.length - 1; i >= 0; i--) {
					if (CryptoUtil.isPhoneAccount(context, regedAccounts[i])) {
						phoneAccount = regedAccounts[i];
					} else {
						linkedList.add(regedAccounts[i]);
					}
				}
			}
			if (!TextUtils.isEmpty(phoneAccount)) {
				linkedList.add(phoneAccount);
				Logger.debug("Plugin.LoginLogic", "add phone account "
						+ phoneAccount);
			}
		}
		return linkedList;
	}

	public final void setLoginType(int type) {
		this.loginType = type;
	}

	public final int getLoginType() {
		return loginType;
	}

	/**
	 * ContentProvider 设置当前的用户信息
	 * 
	 * @param context
	 * @param name
	 */
	@Override
	public final void setCurrentUser(Context context, String name) {
		try {
			// This is an update, not an insert, so when the provider has no row for this key
			// nothing is written.
			ContentResolver resolver = context.getContentResolver();
			ContentValues values = new ContentValues();
			values.put("key", "login_service_curuser");
			values.put("value", name);
			resolver.update(GAMEBOX_CONFIG_URI, values, "key=?",
					new String[] { "login_service_curuser" });
		} catch (Exception ex) {
			Logger.warn("Plugin.LoginLogic",
					"setUserInfo error is " + ex.getLocalizedMessage());
		}
	}

	public final void setTokenParam(TokenLoginInfo param) {
		tokenParam = param;
	}

	/** A Weibo login's code or token: the login's token, not its account. */
	public final void setAuthToken(String authToken) {
		// Replaces any earlier token info, so the account field of the new object is left unset.
		tokenParam = new TokenLoginInfo();
		tokenParam.token = authToken;
	}

	/**
	 * 回调 完成了本地 token 状态的修改
	 * 
	 * @param callback
	 * @param report
	 * @param relogin
	 */
	public final void tryLoginByToken(JsonResultCallback callback, final LoginReport report,
			final boolean relogin) {
		// Registered first, so any earlier session is marked finished before new work starts.
		setCurrentSession(callback);
		String currentMode = LoginIntentUtils.getResponseType(intent);
		// The background check runs only for the "token" response type on a non-manual login;
		// every other case reports synchronously through the controller.
		if (currentMode.equals("token") && !isManualLogin) {
			// 在后台线程中检测该账号的 token
			TokenCheckRequest tokenRequest = new TokenCheckRequest();
			String account = report.getLoginAccount();
			TryLoginByTokenCallback tokenCallback = new TryLoginByTokenCallback(
					this, callback, report, relogin);
			Logger.debug("Plugin.TryLoginByLocalAccountTokenTask",
					"checkToken Entry! acc: " + account);
			tokenRequest.context = this.context;
			tokenRequest.listener = tokenCallback;
			// The result comes back through TryLoginByTokenCallback, which carries the original
			// callback, report and relogin flag on to the next step.
			new Thread(new TokenCheckTask(tokenRequest, account)).start();
		} else {
			loginCallback.onLoginResult(callback, report, relogin);
		}
	}

	public final void setDeviceAccount(String deviceAccount) {
		this.deviceAccount = deviceAccount;
	}

	public final void setDevicePassword(String devicePassword) {
		this.devicePassword = devicePassword;
	}

	public final void onLoginFinished(String name, String token) {
		// Only manual logins store credentials. Non-empty values from setLoginName and
		// setLoginTypeName win; if either is empty, the API name is saved with a string resource
		// in place of the password.
		if (isManualLogin) {
			/**
			 * 将上次输入的名字和密码替换掉api登录时显示的名字和密码
			 */
			String actualName = savedUserName;
			String actualPwd = savedPassword;
			if (!TextUtils.isEmpty(actualName) && !TextUtils.isEmpty(actualPwd)) {
				saveCredentialsToBox(actualName, actualPwd, token);
			} else {
				saveCredentialsToBox(name,
						StringResolver.getString(StringKey.user360), token);
			}
		}
	}

	public final void onLoginSuccess(JSONObject res, String name, String pwd,
			boolean pwdChanged) {
		Logger.debug("Plugin.LoginLogic", "onLoginSuccess Entry!");
		boolean isManual = isManualLogin;
		/*
		 * saveUserNameAndPwd添加新账号
		 */
		Logger.debug("Plugin.LoginLogic", "saveUserNameAndPwd Entry!");
		Logger.debug("Plugin.LoginLogic", "userName = " + name);
		Logger.debug("Plugin.LoginLogic", "pwd = "
				+ (TextUtils.isEmpty(pwd) ? "empty" : "***"));
		Logger.debug("Plugin.LoginLogic", "isManualLogin = " + isManual);
		Logger.debug("Plugin.LoginLogic", "isPwdChanged = " + pwdChanged);
		Logger.debug("Plugin.LoginLogic", "logintype = " + loginType);

		// accountStoreRef must already be set by createAccountStore, or this dereference throws.
		AccountEntry entry = accountStoreRef.findEntry(name);

		// Login type 2, or an entry that already has a password, keeps a real password. A manual
		// login with a changed password stores the lower-case MD5 of the typed text, and otherwise
		// the stored value is reused. All other logins store the marker "auto".
		if (2 == loginType || (entry != null && entry.hasSavedPassword())) {
			String convertedPwd = null;
			if (isManual && pwdChanged) {
				convertedPwd = QiHooPayMd5Util.md5LowerCase(pwd);
			} else {
				convertedPwd = accountStoreRef.getPassword(name);
			}
			Logger.debug("Plugin.LoginLogic", "convertedPwd = "
					+ (TextUtils.isEmpty(convertedPwd) ? "empty" : "***"));
			accountStoreRef.putAccount(name, convertedPwd);
			// save to sim account
			if (loginType != 6) {
				WeiboAccountHelper.addAccount(name);
			}
		} else {
			accountStoreRef.putAccount(name, "auto");
		}
		// 默认绑定当前成功登录的账号
		DeviceAccountUtils.setBoundAccount(context, name);

		// The provider is written only when the version check passes.
		if (isGameBoxSupported()) {
			// perform sync operation
			setCurrentUser(context, name);
		}

		DeviceAccountUtils.putBoolean(context,
				"gamecenter_sdk_plugin_key_excute_bind", true);
		SaveTokenTask t = new SaveTokenTask(this);
		t.start();

		// save qid
		try {
			// A missing "user" or "qid" is logged and the remaining saves still run.
			JSONObject userInfo = res.getJSONObject("user");
			String qid = userInfo.getString("qid");
			LoginLog.saveQid(context, qid);
		} catch (Exception ex) {
			Logger.error("Plugin.LoginLogic", "saveQid Exception!", ex);
		}
		if (res != null) {
			try {
				// Called by reflection, so there is no compile-time dependency; if the class or
				// method is absent, the exception is printed and ignored.
				Class c = Class
						.forName("com.qihoopay.outsdk.bridge.LoginBridge");
				Method method = c.getDeclaredMethod("doPrefetch", Context.class,
						String.class, String.class);
				method.invoke(c, context, res.toString(), name.trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Set by markQtLogin. Even then, saving happens only when LoginLog.getQt returns a value,
		// and the name is stored digested through SdCardConfig.saveQtAccount.
		if (needsQtSave) {
			if (tokenParam != null) {
				Logger.debug("Plugin.LoginLogic", "Token param have data");
			}

			if (!TextUtils.isEmpty(qtAccount)) {
				Logger.debug("Plugin.LoginLogic", "qt is not empty");
			}

			String tempAccount = LoginLog.getQt();
			if (!TextUtils.isEmpty(tempAccount)) {
				Logger.debug("Plugin.LoginLogic", "save qt");
				SdCardConfig.saveQtAccount(context, name);
				DeviceAccountUtils.putString(context, "qt_login_qt",
						tempAccount);
			}
		}

		/* save token and qt account */
		Logger.debug("Plugin.LoginLogic", "saveTokenAccountAndQT Entry! account: "
				+ name);
		TokenStore store = TokenStore.getInstance(context);
		if (store != null) {
			String qt = LoginLog.getQt();
			String token = null;
			String res_str = null;
			try {
				JSONObject data = res.getJSONObject("data");
				token = data.getString("access_token");
				res_str = res.toString();
			} catch (Exception ex) {
				Logger.error("Plugin.LoginLogic", "saveTokenAccountAndQT Exception!", ex);
			}
			// All four values must be non-empty, or nothing is stored.
			if (!(TextUtils.isEmpty(token) || TextUtils.isEmpty(res_str)
					|| TextUtils.isEmpty(name) || TextUtils.isEmpty(qt))) {
				store.save(name, token, qt, res_str);
			}
		}
		// 删除多余的登录结果字段
		Logger.debug("Plugin.LoginLogic", "trimLoginResult");
		if (res != null) {
			try {
				// Mutates the caller's JSON in place. It must run last because the qid and token
				// steps above read from this object.
				if (res.has("user")) {
					res.remove("user");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void setManualLogin(boolean manual) {
		this.isManualLogin = manual;
	}

	@Override
	public final boolean isGameBoxSupported() {
		if (-2 == gameBoxVersion) {
			gameBoxVersion = VersionUtil.getGameBoxVersion(context);
		}
		Logger.debug("Plugin.LoginLogic", "GameBox Version: " + gameBoxVersion);
		// Supported only from version 13001 upward.
		return (gameBoxVersion >= 13001);
	}

	/* Bind methods */

	public final boolean bindAccountService(ServiceBindCallback callback) {
		// Returns true only when the version check passes, the signature check passes and
		// bindService accepts. lastBindTime and serviceConnection are recorded before the
		// signature check, so they change even when no bind happens.
		boolean bindResult = false;
		if (canBindAppStoreService()) {
			// Index 0 is the package, 1 the class and 2 the expected fingerprint.
			String[] serviceInfo = ServiceInfoUtil.getServiceInfo(1);
			String pkg = serviceInfo[0];
			String cls = serviceInfo[1];
			String fingerPrint = serviceInfo[2];
			lastBindTime = System.currentTimeMillis();
			AccountServiceConnection conn = new AccountServiceConnection(this,
					callback);
			serviceConnection = conn;
			Intent i = new Intent("com.qihoo.accountcenter.action.START_ACCOUNT_SERVICE");
			i.setComponent(new ComponentName(pkg, cls));
			if (!VersionUtil.isSignatureValid(context, i, pkg, fingerPrint)) {
				// 如果签名校验不通过，则不去绑定
				Logger.debug("Plugin.LoginLogic", "账号服务签名不合法，放弃绑定");
			} else {
				Logger.debug("Plugin.LoginLogic", "账号服务签名合法，通过检查");
				if (context.bindService(i, conn, Context.BIND_AUTO_CREATE)) {
					bindResult = true;
				} else {
					Logger.debug("Plugin.LoginLogic", "绑定账号服务失败");
				}
			}
		}
		return bindResult;
	}

	public final LoginController getLoginCallback() {
		return loginCallback;
	}

	public final boolean isManualLogin() {
		return isManualLogin;
	}

	public final void setLoginName(String savedUserName) {
		this.savedUserName = savedUserName;
	}

	public final void setLoginTypeName(String savedPassword) {
		this.savedPassword = savedPassword;
	}

	/**
	 * 从本地拿到qt帐号并赋值到qtAccount中
	 * 
	 * @return qt帐号
	 */
	public final String loadQtAccount() {
		// Overwrites qtAccount, which createLoginResult later reads.
		qtAccount = DeviceAccountUtils.getString(context, "qt_login_qt");
		return qtAccount;
	}

	public final void markQtLogin() {
		needsQtSave = true;
	}

	public final void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public final TokenLoginInfo getTokenParam() {
		return tokenParam;
	}

	/**
	 * 从本地缓存中获取帐号，密码，机器码。<br/>
	 * 这个方法和其他方法不一样，只处理本地解密后的帐号。
	 */
	public final void initDeviceLoginInfo() {
		// Loads only when all three fields are empty, so once filled the file is not reread until
		// resetLoginState clears them. Missing "a" or "t" become empty strings, and a missing "i"
		// becomes null.
		if (TextUtils.isEmpty(deviceAccount)
				&& TextUtils.isEmpty(devicePassword)
				&& TextUtils.isEmpty(deviceInfo)) {
			JSONObject deviceJson = SdCardConfig.readAccountInfo();
			if (deviceJson != null) {
				try {
					deviceAccount = deviceJson.optString("a", "");
					devicePassword = deviceJson.optString("t", "");
				} catch (Exception e1) {
					Logger.error("Plugin.LoginLogic", "initDeviceLoginInfo Exception!", e1);
				}
				try {
					deviceInfo = deviceJson.optString("i", null);
				} catch (Exception e1) {
					Logger.error("Plugin.LoginLogic", "initDeviceLoginInfo 2!", e1);
				}
			}
		}
	}

	public final void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public final String getDeviceAccount() {
		return deviceAccount;
	}

	public final String getDevicePassword() {
		return devicePassword;
	}

	public final String getDeviceInfo() {
		return deviceInfo;
	}

	public final String getLoginAccount() {
		return loginAccount;
	}

	/** Whether accounts are saved on this device. */
	public final boolean hasAccount() {
		// Builds a fresh AccountList each call, independent of accountStoreRef.
		return !new AccountList(context, null).accounts.isEmpty();
	}

	public final boolean hasCurrentUser() {
		return !TextUtils.isEmpty(getCurrentUser(context));
	}

	public final AccountList getAccountStore() {
		return accountStoreRef;
	}

	/**
	 * Copies the provider's current user into the local account list when it differs from the
	 * bound account. For example, provider user "u" and bound "v" add "u" with its stored
	 * password, or "auto" if none, and leave "v" bound. With nothing bound, "u" also becomes the
	 * bound account.
	 */
	public final void syncGameBoxUser() {

		Logger.debug("Plugin.LoginLogic", "syncGameBoxUserInfo Entry!");
		// step 0: check old version
		if (!isGameBoxSupported()) {
			// not supported...
			Logger.debug("Plugin.LoginLogic", "Gamebox version too small!");
		} else {
			// step 1: get current userInfo from gameboxprovider
			String currentUser = getCurrentUser(context);
			Logger.debug("Plugin.LoginLogic",
					"gb name is : " + (currentUser == null ? "null" : currentUser));
			if (!TextUtils.isEmpty(currentUser)) {
				// step 2: check current user
				String currentAccount = DeviceAccountUtils.getBoundAccount(context);
				if (!currentUser.equals(currentAccount)) {
					// step 3: check if exist user and password
					AccountList list = new AccountList(context, null);
					String pwd = list.getPassword(currentUser);
					if (TextUtils.isEmpty(pwd)) {
						pwd = "auto";
					}
					Logger.debug("Plugin.LoginLogic", "add user name: "
							+ currentUser + " pwd: "
							+ ("auto".equals(pwd) ? pwd : "***"));
					list.putAccount(currentUser, pwd);
					// step 4: rebind gamebox if needed
					if (TextUtils.isEmpty(currentAccount)) {
						DeviceAccountUtils.setBoundAccount(context, currentUser);
					}
				}
			}
		}
	}

	public final boolean canBindAppStoreService() {
		boolean canBind = false;
		Logger.debug("Plugin.LoginLogic", "canBindAppStoreService Entry!");
		if (-2 == appStoreVersion) {
			appStoreVersion = VersionUtil.getAppStoreServiceVersion(context);
		}
		Logger.debug("Plugin.LoginLogic", "AppStore Service Ver: " + appStoreVersion);
		// A stored minimum of zero or less falls back to 30. For example, stored 0 and installed
		// 29 gives false.
		int minVer = DeviceAccountUtils.getInt(context, "appstore_service_min_ver");
		if (minVer <= 0) {
			minVer = 30;
		}
		Logger.debug("Plugin.LoginLogic", "min AppStore ver: " + minVer);
		canBind = (appStoreVersion >= minVer);
		return canBind;
	}

	/* unbind service from account center */
	public final void unbindAccountService() {
		// Unbinds only when both references are set.
		if (accountStore != null && serviceConnection != null) {
			context.unbindService(serviceConnection);
		}
	}

	/**
	 * Leaves accountStoreRef, the cached versions, lastBindTime and serviceConnection untouched.
	 */
	public final void resetLoginState() {
		Logger.debug("Plugin.LoginLogic", "resetLoginState Entry!");
		setCurrentSession(null);
		loginType = 0;
		tokenParam = null;
		needsQtSave = false;
		isManualLogin = false;
		qtAccount = null;
		deviceAccount = null;
		devicePassword = null;
		deviceInfo = null;
		savedUserName = null;
		savedPassword = null;
		loginAccount = null;
		accountId = null;
	}
}
