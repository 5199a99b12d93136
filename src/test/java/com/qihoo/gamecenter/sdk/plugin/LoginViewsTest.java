/*
 * Drives the login views a ContainerActivity host shows (the one-key dialog, Weibo login reached
 * from it, and the Weibo bind dialog) against stub sites. It checks the statuses the host records,
 * its result and what is saved on the device. device() gives every test a mounted SD card, the
 * ANDROID_ID "dev1" and a ready SIM, which the one-key flow reads. Hosts and waiting come from
 * WeiboAutoLoginTest's helpers. loggedIn waits for the result, and tokenHolder maps its access
 * token back to the stub site's user, so a test can name the account it expects rather than a
 * token.
 */
package com.qihoo.gamecenter.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.plugin.login.view.OneKeyLoginDlg;
import com.qihoo.gamecenter.sdk.plugin.login.view.WeiboBindPhoneCheckDlg;
import com.sg.melvono.devil.GameTestRunner;
import com.weibo.sdk.android.WeiboAuth;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.GameCenterSite;
import stubserver.LoginSite;
import stubserver.WeiboSite;

/** The login views on the host's login screen: one-key login, Weibo login from it, and the Weibo bind. */
@RunWith(GameTestRunner.class)
public class LoginViewsTest {
	final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void device() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
		shadowOf(context.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
	}

	static String image(Drawable drawable) {
		return shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromPath().replaceAll(".*/", "");
	}

	static JSONObject loggedIn(ContainerActivity host) throws Exception {
		// A status count of Integer.MAX_VALUE is never reached, so only the host's result or
		// await's round limit ends the wait.
		WeiboAutoLoginTest.await(host, Integer.MAX_VALUE);
		assertTrue(host.isFinishing());
		return new JSONObject(host.result);
	}

	static String tokenHolder(JSONObject result) throws Exception {
		// Looks the login's access_token up in the game center site's users, giving the account it
		// was issued to, or null.
		return GameCenterSite.users.get(result.getJSONObject("data").getString("access_token"));
	}

	@Test
	public void oneKeyViewShowsItsPartsAndWithoutNetworkOnlyTheTip() {
		ContainerActivity host = WeiboAutoLoginTest.host("code");
		OneKeyLoginDlg view = host.showOneKeyLogin();
		StateListDrawable close = (StateListDrawable) OneKeyLoginDlg.getCloseButton(view).getDrawable();
		// The close button is a state list whose current image switches from the normal to the
		// pressed picture once the pressed state is set.
		assertEquals("close_btn_normal.png", image(close.getCurrent()));
		close.setState(new int[] { android.R.attr.state_pressed });
		assertEquals("close_btn_press.png", image(close.getCurrent()));
		assertEquals("login_onekey_button.9.png", image(OneKeyLoginDlg.getOnekeyButton(view).getBackground()));
		TextView weibo = OneKeyLoginDlg.getWeiboAccountView(view);
		assertEquals(StringResolver.getString(StringKey.login_onekey_weibo_account), weibo.getText());
		assertEquals("login_onekey_sina_account.png", image(weibo.getCompoundDrawables()[0]));
		assertEquals(StringResolver.getString(StringKey.login_onekey_other_account),
				OneKeyLoginDlg.getOtherAccountView(view).getText());
		String pluginDir = host.getDir("plugin", Context.MODE_PRIVATE).getPath();
		// A dialog built directly, with the plugin directory and null as its third argument, still
		// gets its close button.
		assertTrue(OneKeyLoginDlg.getCloseButton(new OneKeyLoginDlg(host, pluginDir, null, host.controller)) != null);

		// With no active network the one-key click only toasts: no progress and no status reach
		// the host.
		shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		OneKeyLoginDlg.getOnekeyButton(view).performClick();
		assertEquals(StringResolver.getString(StringKey.network_not_connected), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, host.progress.getVisibility());
		assertTrue(host.statuses.isEmpty());
	}

	@Test
	public void cachedDeviceAccountLogsInByToken() throws Exception {
		LoginSite.addAccount("kim", "pw");
		// An account saved on the SD card with a valid token is logged in by that token, reporting
		// status 4 and then 0.
		SdCardConfig.saveAccountInfo(context, "kim", LoginSite.newToken("kim"));
		ContainerActivity host = WeiboAutoLoginTest.host("code");
		OneKeyLoginDlg.getOnekeyButton(host.showOneKeyLogin()).performClick();
		assertEquals("kim", tokenHolder(loggedIn(host)));
		assertEquals(Arrays.asList(4, 0), host.statuses);
	}

	@Test
	public void withoutCachedAccountThePhoneIsVerifiedThenLoggedIn() throws Exception {
		shadowOf(context.getSystemService(TelephonyManager.class)).setLine1Number("13800138000");
		ContainerActivity host = WeiboAutoLoginTest.host("code");
		OneKeyLoginDlg.getOnekeyButton(host.showOneKeyLogin()).performClick();
		// With no saved account the phone's line-1 number is checked first, with the progress tip
		// showing that check, and after login the number is saved on the SD card as "a".
		assertEquals("正在验证手机号...", ((TextView) host.progress.findViewById(
				ResourceUtil.getViewId(host, "gbox_loading_tips"))).getText().toString());
		assertEquals("13800138000", tokenHolder(loggedIn(host)));
		assertEquals("13800138000", SdCardConfig.readAccountInfo().getString("a"));

		// Under a new ANDROID_ID and a new number, the login goes to the new number and not to the
		// account saved while the id was dev1.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "dev2");
		shadowOf(context.getSystemService(TelephonyManager.class)).setLine1Number("13900002222");
		host = WeiboAutoLoginTest.host("code");
		OneKeyLoginDlg.getOnekeyButton(host.showOneKeyLogin()).performClick();
		assertEquals("13900002222", tokenHolder(loggedIn(host)));
	}

	@Test
	public void aFailedOneKeyLoginAsksForTheMiddleViewWithASimCardElseTheAccountLogin() throws Exception {
		ContainerActivity host = WeiboAutoLoginTest.host("code");
		OneKeyLoginDlg view = host.showOneKeyLogin();
		// No line-1 number is set here, so the first click fails. With a ready SIM it reports 12;
		// with the SIM absent the second click reports 2, hides the dialog and gives no result.
		OneKeyLoginDlg.getOnekeyButton(view).performClick();
		WeiboAutoLoginTest.await(host, 1);
		shadowOf(context.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		OneKeyLoginDlg.getOnekeyButton(view).performClick();
		WeiboAutoLoginTest.await(host, 2);
		assertEquals(Arrays.asList(12, 2), host.statuses);
		assertEquals(View.GONE, view.getVisibility());
		assertNull(host.result);
	}

	@Test
	public void weiboLoginGivesANewAccountTheWeiboNameThenFinishes() throws Exception {
		// The signed-in Weibo user has no bind yet, so login creates an account and names it twice
		// with the Weibo name. It reports 4, 4 and 0, and records the account as the bound device
		// account marked "auto".
		WeiboAuth.signIn("w10", "小明", "xm@weibo.example");
		ContainerActivity host = WeiboAutoLoginTest.host("token");
		OneKeyLoginDlg.getWeiboAccountView(host.showOneKeyLogin()).performClick();
		String account = tokenHolder(loggedIn(host));
		assertEquals(WeiboSite.binds.get("w10")[0], account);
		assertEquals(Arrays.asList("小明", "小明"), Arrays.asList(WeiboSite.namesOf(account)));
		assertEquals(Arrays.asList(4, 4, 0), host.statuses);
		assertTrue(WeiboAccountHelper.hasAccount(context, account));
		assertEquals(account, DeviceAccountUtils.getBoundAccount(context));
		assertEquals("{\"" + account + "\":\"auto\"}",
				DeviceAccountUtils.getString(context, "gamecenter_sdk_plugin_key_accounts"));
	}

	@Test
	public void weiboAppAuthorisesThroughItsRemotePluginElseTheAuthorisationHereDoes() throws Exception {
		ComponentName service = new ComponentName("com.weibo.app", "com.weibo.app.PluginService");
		shadowOf(context.getPackageManager()).addServiceIfNotPresent(service);
		shadowOf(context.getPackageManager()).addIntentFilterForService(service,
				new IntentFilter(WeiboAuthHelper.REMOTE_SERVICE_ACTION));
		String[] activity = { null };
		// The bound service answers the first transaction with 3 and the second with activity[0].
		// While that is null, no authorising activity is started, no status is reported and the
		// progress stays hidden.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(service, new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
				reply.writeNoException();
				if (code == FIRST_CALL_TRANSACTION) {
					reply.writeInt(3);
				} else {
					reply.writeString(code == FIRST_CALL_TRANSACTION + 1 ? activity[0] : null);
				}
				return true;
			}
		});
		// Unbinding then does not call onServiceDisconnected, so the two unbinds counted at the
		// end come from the login code itself.
		shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
		WeiboAuth.signIn(null, null, null);
		ContainerActivity host = WeiboAutoLoginTest.host("token");
		OneKeyLoginDlg view = host.showOneKeyLogin();
		OneKeyLoginDlg.getWeiboAccountView(view).performClick();
		// Binding is delivered through the main looper, so the looper must be idled before
		// anything is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(host).getNextStartedActivityForResult());
		assertEquals(View.GONE, host.progress.getVisibility());
		assertTrue(host.statuses.isEmpty());

		// Once the service names an activity, it is started for a result with the INIT command,
		// and its weibo_info result logs in the account bound to w11.
		activity[0] = "com.weibo.app/.AuthActivity";
		OneKeyLoginDlg.getWeiboAccountView(view).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent auth = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(RemoteCommands.INIT, auth.getStringExtra("command"));
		shadowOf(host).receiveResult(auth, Activity.RESULT_OK, new Intent().putExtra("weibo_info",
				"{\"uid\":\"w11\",\"name\":\"阿强\",\"access_token\":\"t11\"}"));
		String account = tokenHolder(loggedIn(host));
		assertEquals(WeiboSite.binds.get("w11")[0], account);
		// Both clicks unbound their connection, leaving none bound.
		assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void aWeiboLoginWhoseBindIsGoneForgetsTheSavedWeiboAccount() throws Exception {
		LoginRequest saved = WeiboAutoLoginTest.savedWeiboAccount("w12", "360U9012");
		// The saved Weibo account no longer has a bind at the server, so a positive check reports
		// 2 and removes the account from the device.
		WeiboSite.binds.remove("w12");
		ContainerActivity host = WeiboAutoLoginTest.host("code");
		new WeiboAccountCheckListener(WeiboAutoLoginTest.autoLogin(host)).onChecked(true, saved);
		WeiboAutoLoginTest.await(host, 1);
		assertEquals(Arrays.asList(2), host.statuses);
		assertFalse(WeiboAccountHelper.hasAccount(context, "360U9012"));
	}

	@Test
	public void otherAccountAndCloseReportTheirStatus() {
		ContainerActivity host = WeiboAutoLoginTest.host("code");
		OneKeyLoginDlg view = host.showOneKeyLogin();
		// Other account hides the dialog with status 2; close reports -1 and finishes the host.
		OneKeyLoginDlg.getOtherAccountView(view).performClick();
		assertEquals(View.GONE, view.getVisibility());
		OneKeyLoginDlg.getCloseButton(host.showOneKeyLogin()).performClick();
		assertEquals(Arrays.asList(2, -1), host.statuses);
		assertTrue(host.isFinishing());
	}

	@Test
	public void weiboBindBindsTheUserAndLogsIn() throws Exception {
		ContainerActivity host = WeiboAutoLoginTest.host("token");
		// Bind sends the weibo_info's user and token: the progress shows at once, the new account
		// logs in, and the stub site stores t20 as its Weibo token.
		WeiboBindPhoneCheckDlg view = host.showWeiboBind(Collections.singletonMap("weibo_info",
				"{\"uid\":\"w20\",\"name\":\"大伟\",\"email\":\"dw@weibo.example\",\"access_token\":\"t20\"}"));
		WeiboBindPhoneCheckDlg.getBindButton(view).performClick();
		assertEquals(View.VISIBLE, host.progress.getVisibility());
		String account = tokenHolder(loggedIn(host));
		assertEquals(WeiboSite.binds.get("w20")[0], account);
		assertEquals("t20", GameCenterSite.weiboTokens.get(account));
		assertTrue(WeiboAccountHelper.hasAccount(context, account));

		host = WeiboAutoLoginTest.host("token");
		// With no extras, the bind dialog's close still reports -1 and finishes the host.
		view = host.showWeiboBind(null);
		WeiboBindPhoneCheckDlg.getCloseButton(view).performClick();
		assertEquals(View.GONE, view.getVisibility());
		assertEquals(Arrays.asList(-1), host.statuses);
		assertTrue(host.isFinishing());
	}
}
