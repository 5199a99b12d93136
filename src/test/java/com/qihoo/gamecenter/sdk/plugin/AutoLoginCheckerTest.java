/*
 * Drives the auto-login check through the host entry point and asserts its "autologin" answer for
 * each way an account can be remembered. The ways are a saved password digest, a QT account with
 * its login cookie, device login info, a Weibo account, an account the account center service
 * holds, and the game box's current user. The silent-login tests reuse saveAccount and install
 * from here.
 */
package com.qihoo.gamecenter.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;

import com.qihoo.accountcenter.AccountService;
import com.qihoo.gamebox.ConfigProvider;
import com.qihoo.gamecenter.plugin.common.QiHooPayMd5Util;
import com.qihoo.gamecenter.sdk.buildin.Matrix;
import com.sg.melvono.devil.GameTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The auto-login check (AutoLoginChecker), called as the host calls it. */
@RunWith(GameTestRunner.class)
public class AutoLoginCheckerTest {
	final Application context = RuntimeEnvironment.getApplication();

	/**
	 * Every test starts with external storage reported as mounted.
	 */
	@Before
	public void mountSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * The answer is the string "true" or "false", not a boolean.
	 */
	static String check() throws Exception {
		return GameCenterPluginsTest.call(Matrix.FUNC_CODE_AUTO_LOGIN_CHECK).getString("autologin");
	}

	/** Saves name as the account logged in last. */
	static void saveAccount(Context context, String name, String password) {
		new AccountList(context, null).putAccount(name, password);
		// Binding makes this the last login. The tests bind an empty name to model a logout.
		DeviceAccountUtils.setBoundAccount(context, name);
	}

	/** Installs a program as the device has it: its version, signed with the certificate, serving the account service. */
	static void install(Application context, String pkg, int version, byte[] certificate, IBinder accountService) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = version;
		info.signatures = new Signature[] { new Signature(certificate) };
		// With a binder, the package also serves the account service under the name from
		// ServiceInfoUtil.getServiceInfo(1)[1]. Binding the START_ACCOUNT_SERVICE action to that
		// component then returns the binder. With null, the package is installed without a
		// service.
		if (accountService != null) {
			ServiceInfo service = new ServiceInfo();
			service.packageName = pkg;
			service.name = ServiceInfoUtil.getServiceInfo(1)[1];
			info.services = new ServiceInfo[] { service };
			ComponentName component = new ComponentName(pkg, service.name);
			shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(new Intent(
					"com.qihoo.accountcenter.action.START_ACCOUNT_SERVICE").setComponent(component), component, accountService);
		}
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	@Test
	public void savedPasswordDigestAutoLoginsUnlessLoggedOutOrOffline() throws Exception {
		assertEquals("false", check());
		saveAccount(context, "ann", QiHooPayMd5Util.md5LowerCase("pw"));
		assertEquals("true", check());
		// An empty bound account counts as logged out, even though the saved digest is untouched.
		DeviceAccountUtils.setBoundAccount(context, "");
		assertEquals("false", check());
		DeviceAccountUtils.setBoundAccount(context, "ann");
		// Having no active network also blocks auto-login.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("false", check());
	}

	@Test
	public void qtDeviceLoginInfoAndWeiboAccountAutoLogin() throws Exception {
		// A saved account whose password is just "auto" is not enough on its own.
		saveAccount(context, "13800000001", "auto");
		assertEquals("false", check());
		// Matching the QT account while holding a qt_login_qt cookie is enough. It stays enough
		// after switching to another account that is also saved as the QT account.
		SdCardConfig.saveQtAccount(context, "13800000001");
		DeviceAccountUtils.putString(context, "qt_login_qt", "Q=1; T=2");
		assertEquals("true", check());
		saveAccount(context, "13800000002", "auto");
		SdCardConfig.saveQtAccount(context, "13800000002");
		assertEquals("true", check());

		// With that account removed, device login info saved under the device's ANDROID_ID answers
		// true until it is cleared.
		new AccountList(context, null).removeAccount(false, "13800000002");
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		SdCardConfig.saveAccountInfo(context, "bob", "token-1");
		assertEquals("true", check());
		SdCardConfig.clearAccountInfo();
		assertEquals("false", check());

		// A saved Weibo account alone also answers true.
		LoginRequest weibo = new LoginRequest();
		weibo.accountId = "carl";
		weibo.userInfo = new WeiboUserInfo("{\"uid\":\"9\",\"name\":\"Carl\"}");
		WeiboAccountHelper.saveAccount(weibo);
		assertEquals("true", check());
	}

	@Test
	public void accountServiceIsUsedOnlyWithItsSignatureAndUnboundAfterwards() throws Exception {
		// The center holds tokens for two accounts. The package serving it is first signed with
		// the wrong certificate, and the check ignores it.
		AccountService center = Robolectric.setupService(AccountService.class);
		center.addAccount("ann", "token-a");
		center.addAccount("bob", "token-b");
		saveAccount(context, "ann", "auto");
		String pkg = ServiceInfoUtil.getServiceInfo(1)[0];
		install(context, pkg, 30, "not the account center".getBytes(), center.onBind(null));
		assertEquals("false", check());
		install(context, pkg, 30, AccountService.CERTIFICATE, center.onBind(null));
		assertEquals("true", check());
		// After a successful check, the service connection has been unbound.
		assertTrue(shadowOf(context).getUnboundServiceConnections().size() > 0);
		// An account the center holds no token for gives false; one it does hold gives true.
		saveAccount(context, "cid", "auto");
		assertEquals("false", check());
		saveAccount(context, "bob", "auto");
		assertEquals("true", check());
	}

	@Test
	public void gameBoxCurrentUserIsTakenOver() throws Exception {
		// The game box config provider reports a logged-in user while the bound account is empty.
		// With the game box package at version 13001 installed, the check answers true and rebinds
		// that user.
		saveAccount(context, "ann", QiHooPayMd5Util.md5LowerCase("pw"));
		DeviceAccountUtils.setBoundAccount(context, "");
		Robolectric.setupContentProvider(ConfigProvider.class, LoginSessionHost.GAMEBOX_CONFIG_URI.getAuthority()).login("ann");
		install(context, VersionUtil.GAMEBOX_PACKAGE, 13001, new byte[] { 1 }, null);
		assertEquals("true", check());
		assertEquals("ann", DeviceAccountUtils.getBoundAccount(context));
	}
}
