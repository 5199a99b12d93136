package com.sg.melvono.devil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.sg.melvono.devil360.R;
import com.sg.melvono.util.Connection;
import com.sg.melvono.util.ContextConfigure;
import com.sg.melvono.util.DBUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The game starts from the manifest's launcher Activity and runs through its lifecycle. */
@RunWith(GameTestRunner.class)
public class GameStartTest {

	/** The build's stand-in certificate, the one the installed app is signed with. */
	static Certificate certificate() throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
			store.load(in, "standin".toCharArray());
		}
		return store.getCertificate("standin");
	}

	/** Starts the manifest's launcher Activity as the device does: installed signed, with a SIM of this subscriber id. */
	static ActivityController<killdevils> start(String subscriberId) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<killdevils> game = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(killdevils.class), launch);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(certificate().getEncoded()) };
		shadowOf((TelephonyManager) game.get().getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(subscriberId);
		Cocos2dxActivity.nativeEngineCalls();
		game.setup();
		if (game.get().updateAppThread != null) {
			game.get().updateAppThread.join(10000);
		}
		idle();
		return game;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gameStartsAndRunsThroughItsLifecycle() throws Exception {
		ContextConfigure.isYidong = false;
		ContextConfigure.mmPay = false;
		ActivityController<killdevils> game = start("460001234567890");
		killdevils activity = game.get();
		assertSame(activity, killdevils.getActivity());
		assertFalse(ShadowLog.getLogsForTag("FishActivity").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("IAPListener").get(0).msg.startsWith("Init finish"));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals("nativeSetPaths(" + activity.getApplicationInfo().sourceDir + ")\n",
				Cocos2dxActivity.nativeEngineCalls());
		FrameLayout frame = activity.findViewById(R.id.frameLayout);
		assertTrue(frame.getChildAt(0) instanceof Cocos2dxEditText);
		Cocos2dxGLSurfaceView gl = (Cocos2dxGLSurfaceView) frame.getChildAt(1);
		assertTrue(gl.isResumed());
		assertTrue(activity.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE).contains("last_sync"));
		assertNotNull(activity.authenticatedFacebook);
		assertTrue(new DBUtil().tabbleIsExist(DBUtil.TABLE_NAME_ORDER_NEW));
		assertTrue(ContextConfigure.isYidong && ContextConfigure.JgetmmPay());
		assertEquals(Connection.MD5(new String(certificate().getPublicKey().getEncoded())), ContextConfigure.publicKeyMD5);

		game.pause();
		assertFalse(gl.isResumed());
		game.stop().destroy();
		assertTrue(activity.isDestroyed());
	}

	@Test
	public void restartKeepsTheOrderTableAndPayStyleFollowsTheSim() throws Exception {
		ContextConfigure.isYidong = false;
		ContextConfigure.mmPay = false;
		ActivityController<killdevils> first = start("460011234567890");
		assertFalse(ContextConfigure.isYidong || ContextConfigure.JgetmmPay());
		Connection.insertNewOrderInfo("20240101120000123", 3000, 5f, "恶魔来了3000金币", 22, 1);
		first.pause().stop().destroy();

		killdevils second = start("460071234567890").get();
		assertSame(second, killdevils.getActivity());
		assertEquals("20240101120000123", new DBUtil().getIncompleteNewOrders().get(0).getOrderid());
		assertTrue(ContextConfigure.isYidong);
	}
}
