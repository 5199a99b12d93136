/*
 * Starts killdevils from the manifest's launcher Activity through GameStart.start, whose argument
 * decides the pay style, and follows its lifecycle. The first test checks what starting sets up
 * (engine paths, views, preferences, order table and key digest), then pauses and destroys the
 * activity. The second test shows the order table surviving a restart.
 */
package com.sg.melvono.devil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.sg.melvono.devil360.R;
import com.sg.melvono.util.Connection;
import com.sg.melvono.util.ContextConfigure;
import com.sg.melvono.util.DBUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The game starts from the manifest's launcher Activity and runs through its lifecycle. */
@RunWith(GameTestRunner.class)
public class GameStartTest {

	@Test
	public void gameStartsAndRunsThroughItsLifecycle() throws Exception {
		ActivityController<killdevils> game = GameStart.start("460001234567890");
		killdevils activity = game.get();
		assertSame(activity, killdevils.getActivity());
		assertFalse(ShadowLog.getLogsForTag("FishActivity").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("IAPListener").get(0).msg.startsWith("Init finish"));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// The engine receives exactly one native call, setting its paths to the APK's source dir.
		assertEquals("nativeSetPaths(" + activity.getApplicationInfo().sourceDir + ")\n",
				Cocos2dxActivity.nativeEngineCalls());
		FrameLayout frame = activity.findViewById(R.id.frameLayout);
		// The frame holds the text input first and the GL view second, and the GL view follows the
		// activity's pause and resume.
		assertTrue(frame.getChildAt(0) instanceof Cocos2dxEditText);
		Cocos2dxGLSurfaceView gl = (Cocos2dxGLSurfaceView) frame.getChildAt(1);
		assertTrue(gl.isResumed());
		assertTrue(activity.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE).contains("last_sync"));
		assertNotNull(activity.authenticatedFacebook);
		assertTrue(new DBUtil().tabbleIsExist(DBUtil.TABLE_NAME_ORDER_NEW));
		assertTrue(ContextConfigure.isYidong && ContextConfigure.JgetmmPay());
		// publicKeyMD5 is the MD5 of the signing certificate's encoded public key, read as a
		// String.
		assertEquals(Connection.MD5(new String(GameStart.certificate().getPublicKey().getEncoded())), ContextConfigure.publicKeyMD5);

		game.pause();
		assertFalse(gl.isResumed());
		game.stop().destroy();
		assertTrue(activity.isDestroyed());
	}

	@Test
	public void restartKeepsTheOrderTableAndPayStyleFollowsTheSim() throws Exception {
		ActivityController<killdevils> first = GameStart.start("460011234567890");
		// This argument makes both isYidong and JgetmmPay false, while the argument at the second
		// start makes isYidong true.
		assertFalse(ContextConfigure.isYidong || ContextConfigure.JgetmmPay());
		Connection.insertNewOrderInfo("20240101120000123", 3000, 5f, "恶魔来了3000金币", 22, 1);
		first.pause().stop().destroy();

		killdevils second = GameStart.start("460071234567890").get();
		assertSame(second, killdevils.getActivity());
		// The order saved before destroy is still the first incomplete order, so the table is kept
		// across restarts.
		assertEquals("20240101120000123", new DBUtil().getIncompleteNewOrders().get(0).getOrderid());
		assertTrue(ContextConfigure.isYidong);
	}
}
