package com.qihoo.gamecenter.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.provider.Settings;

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
	/** The signature of the stand-in account center; its fingerprint is the one ServiceInfoUtil names. */
	static final String ACCOUNT_CENTER_SIGNATURE = "6163636f756e742063656e746572206365727469666963617465";
	final Application context = RuntimeEnvironment.getApplication();

	@Before
	public void mountSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static String check() throws Exception {
		return GameCenterPluginsTest.call(Matrix.FUNC_CODE_AUTO_LOGIN_CHECK).getString("autologin");
	}

	/** Saves name as the account logged in last. */
	static void saveAccount(Context context, String name, String password) {
		new AccountList(context, null).putAccount(name, password);
		DeviceAccountUtils.setBoundAccount(context, name);
	}

	/** Installs a program with the version and signature, serving the account service when asked. */
	static void install(Context context, String pkg, int version, String signature, boolean accountService) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = version;
		info.signatures = new Signature[] { new Signature(signature) };
		if (accountService) {
			ServiceInfo service = new ServiceInfo();
			service.packageName = pkg;
			service.name = ServiceInfoUtil.getServiceInfo(1)[1];
			info.services = new ServiceInfo[] { service };
		}
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	@Test
	public void savedPasswordDigestAutoLoginsUnlessLoggedOutOrOffline() throws Exception {
		assertEquals("false", check());
		saveAccount(context, "ann", QiHooPayMd5Util.md5LowerCase("pw"));
		assertEquals("true", check());
		DeviceAccountUtils.setBoundAccount(context, "");
		assertEquals("false", check());
		DeviceAccountUtils.setBoundAccount(context, "ann");
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("false", check());
	}

	@Test
	public void qtDeviceLoginInfoAndWeiboAccountAutoLogin() throws Exception {
		saveAccount(context, "13800000001", "auto");
		assertEquals("false", check());
		SdCardConfig.saveQtAccount(context, "13800000001");
		DeviceAccountUtils.putString(context, "qt_login_qt", "Q=1; T=2");
		assertEquals("true", check());

		new AccountList(context, null).removeAccount(false, "13800000001");
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		SdCardConfig.saveAccountInfo(context, "bob", "token-1");
		assertEquals("true", check());
		SdCardConfig.clearAccountInfo();
		assertEquals("false", check());

		LoginRequest weibo = new LoginRequest();
		weibo.accountId = "carl";
		weibo.userInfo = new WeiboUserInfo("{\"uid\":\"9\",\"name\":\"Carl\"}");
		WeiboAccountHelper.saveAccount(weibo);
		assertEquals("true", check());
	}

	/** The account center that knows ann and bob. */
	static class AccountCenter extends Binder implements AccountStore {
		@Override
		public int getUserList(String pkg, String appKey, int max, String[] out) {
			out[1] = "{\"account\":\"ann;bob\"}";
			return 0;
		}
	}

	@Test
	public void accountServiceIsUsedOnlyWithItsSignatureAndUnboundAfterwards() throws Exception {
		String[] service = ServiceInfoUtil.getServiceInfo(1);
		ComponentName component = new ComponentName(service[0], service[1]);
		shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.qihoo.accountcenter.action.START_ACCOUNT_SERVICE").setComponent(component), component,
				new AccountCenter());
		saveAccount(context, "ann", "auto");
		install(context, service[0], 30, "0123", true);
		assertEquals("false", check());
		install(context, service[0], 30, ACCOUNT_CENTER_SIGNATURE, true);
		assertEquals("true", check());
		assertTrue(shadowOf(context).getUnboundServiceConnections().size() > 0);
	}

	/** The game box's config provider, holding its current user. */
	public static class GameBox extends ContentProvider {
		static String currentUser;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "key", "value" });
			cursor.addRow(new Object[] { args[0], currentUser });
			return cursor;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			currentUser = values.getAsString("value");
			return 1;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void gameBoxCurrentUserIsTakenOver() throws Exception {
		saveAccount(context, "ann", QiHooPayMd5Util.md5LowerCase("pw"));
		DeviceAccountUtils.setBoundAccount(context, "");
		Robolectric.setupContentProvider(GameBox.class, LoginSessionHost.GAMEBOX_CONFIG_URI.getAuthority());
		install(context, VersionUtil.GAMEBOX_PACKAGE, 13001, "01", false);
		GameBox.currentUser = "ann";
		assertEquals("true", check());
		assertEquals("ann", DeviceAccountUtils.getBoundAccount(context));
	}
}
