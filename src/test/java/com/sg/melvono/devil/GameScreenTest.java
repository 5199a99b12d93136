/*
 * Starts the game's killdevils activity with GameStart and calls its static entries: more games,
 * messages, the loading dialog, exit, device facts and configuration. Each effect is checked after
 * idle(). ContextConfigure.CHANNEL and StandInServer.down are static and shared by every test, so
 * a test that changes them restores them in a finally block.
 */
package com.sg.melvono.devil;

import static com.sg.melvono.devil.GameStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.sg.melvono.devil360.R;
import com.sg.melvono.util.ContextConfigure;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import stubserver.StandInServer;

/** More games, messages and dialogs, exit, device facts and the engine's configuration, from the static entries. */
@RunWith(GameTestRunner.class)
public class GameScreenTest {

	@Test
	public void moreGamesPopupOpensAndClosesOrOpensTheChannelsPage() throws Exception {
		killdevils game = GameStart.start(null).get();
		FrameLayout frame = game.findViewById(R.id.frameLayout);
		killdevils.showMoreGame();
		idle();
		assertTrue(killdevils.getIsShowMore());
		// The popup is added as the frame's third child; closing it removes it and leaves the two
		// children the game started with.
		View popup = frame.getChildAt(2);
		assertEquals("http://studio.example/sys/web/more/more.html",
				shadowOf((WebView) popup.findViewById(R.id.webView1)).getLastLoadedUrl());
		popup.findViewById(R.id.imageView1).performClick();
		idle();
		assertFalse(killdevils.getIsShowMore());
		assertEquals(2, frame.getChildCount());

		// Under the "baidumm" channel, more games opens a page in another activity and adds no
		// popup.
		ContextConfigure.CHANNEL = "baidumm";
		try {
			killdevils.showMoreGame();
			idle();
			assertEquals("http://g.duoku.com", shadowOf(game).getNextStartedActivity().getDataString());
			assertEquals(2, frame.getChildCount());
		} finally {
			ContextConfigure.CHANNEL = "360box";
		}
	}

	@Test
	public void messagesToastTheLoadingDialogShowsAndExitEnds() throws Exception {
		killdevils game = GameStart.start(null).get();
		killdevils.showInfoMessage("欢迎回来");
		idle();
		assertEquals("欢迎回来", ShadowToast.getTextOfLatestToast());
		killdevils.showArchievement();
		killdevils.showLeaderBoard();
		idle();
		// Achievements and the leader board each toast "Coming Soon...", which makes three toasts
		// with the welcome message.
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals("Coming Soon...", ShadowToast.getTextOfLatestToast());
		killdevils.JgetLoadingDialog();
		idle();
		assertTrue(game.getProgressDialog().isShowing());
		killdevils.disMissLoading();
		assertFalse(game.getProgressDialog().isShowing());

		killdevils.Jexit();
		// Jexit only logs, while exitGame finishes the activity and kills the process.
		assertEquals("exit", ShadowLog.getLogsForTag("exit").get(0).msg);
		killdevils.exitGame();
		assertTrue(game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void deviceFactsAndConfigurationForTheEngine() throws Exception {
		killdevils game = GameStart.start(null).get();
		try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
			// The expected size is the kilobyte figure on the first /proc/meminfo line times 1024,
			// e.g. "MemTotal: 2048 kB" gives 2097152 bytes.
			assertEquals(Long.parseLong(meminfo.readLine().split("\\s+")[1]) * 1024, killdevils.getSystemMemorySize());
		}
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("0a:1b:2c:3d:4e:5f");
		shadowOf((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		assertEquals("0a:1b:2c:3d:4e:5f", killdevils.getMacAddress());
		// The write directory is "killdevils" on external storage, and the call creates it.
		File dir = new File(Environment.getExternalStorageDirectory(), "killdevils");
		assertEquals(dir.getAbsolutePath(), killdevils.getAppExtWriteDirectory());
		assertTrue(dir.isDirectory());
		assertTrue(killdevils.openNetPage());
		// Marking baidu.com as down makes openNetPage report false.
		StandInServer.down.add("baidu.com");
		try {
			assertFalse(killdevils.openNetPage());
		} finally {
			StandInServer.down.clear();
		}
		assertEquals(1, killdevils.checkForSystemLanguage());

		String tradeNo = ContextConfigure.getOutTradeNo();
		// The trade number is 19 characters whose first 14 are the time as yyyyMMddHHmmss; the
		// test allows a minute of drift and leaves the other five characters unchecked.
		assertEquals(19, tradeNo.length());
		long made = new SimpleDateFormat("yyyyMMddHHmmss").parse(tradeNo.substring(0, 14)).getTime();
		assertTrue(Math.abs(System.currentTimeMillis() - made) < 60000);
	}
}
