/*
 * Starts the game under different online parameters, passed through the umeng.online system
 * property, and under different StudioSite versions. It then checks which update path was taken:
 * the game's own dialog or the Umeng agent. startWith clears the log so umengCalls sees one start
 * only, and restore resets the statics after each test.
 */
package com.sg.melvono.devil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.sg.melvono.devil360.R;
import com.sg.melvono.util.ContextConfigure;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.StudioSite;

/** The update check at the start, as the online parameters choose it. */
@RunWith(GameTestRunner.class)
public class UpdateCheckTest {

	@After
	public void restore() {
		System.clearProperty("umeng.online");
		System.clearProperty("umeng.version");
		StudioSite.version = "2.40";
		ContextConfigure.ISAUTOUPDATE = true;
	}

	private static killdevils startWith(String onlineParams) throws Exception {
		System.setProperty("umeng.online", onlineParams);
		ShadowLog.clear();
		return GameStart.start(null).get();
	}

	/** What the game asked of Umeng's update agent. */
	private static String umengCalls() {
		StringBuilder calls = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UmengUpdateAgent")) {
			// Keeps each message up to and including its first colon, so "update: ..." adds
			// "update:". A message without a colon adds nothing, because indexOf gives -1 and
			// substring(0, 0) is empty.
			calls.append(item.msg.substring(0, item.msg.indexOf(':') + 1));
		}
		return calls.toString();
	}

	@Test
	public void newerVersionOnTheStudioServerShowsTheDialogThatOpensTheDownload() throws Exception {
		StudioSite.version = "2.50";
		// With the server at 2.50 and updateway not umeng, the game's own dialog comes up and the
		// agent is never called.
		killdevils game = startWith("newupdate=2.50,updateway=90123");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.updateversion), shadowOf(dialog).getTitle());
		assertEquals(game.getString(R.string.update_version) + StudioSite.descOther, shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GameStart.idle();
		Intent download = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://www.studio.example/download/19/killdevils-2.50.apk", download.getDataString());
		assertEquals("", umengCalls());
	}

	@Test
	public void noDialogForAVersionNotNewerNorWithTheSwitchesOff() throws Exception {
		startWith("updateway=90123");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		StudioSite.version = "2.50";
		ContextConfigure.ISAUTOUPDATE = false;
		// With auto-update off no update thread is made, but updateAppTask can still be run by
		// hand.
		killdevils game = startWith("newupdate=2.40,updateway=90123");
		assertNull(game.updateAppThread);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// A non-numeric version page must not raise a dialog either.
		StudioSite.version = "<html>";
		game.updateAppTask.run();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void umengAndForcedUpdatesGoToUmengsAgentWhoseLaterEndsAForcedGame() throws Exception {
		startWith("updateway=umeng");
		assertEquals("update:", umengCalls());
		startWith("updateway=forceupdate");
		assertEquals("update:forceUpdate:", umengCalls());
		StudioSite.version = "2.50";
		// forceupdate2.40=open sends the start to the agent's forced update even though updateway
		// names another path, and no update thread is made.
		killdevils game = startWith("updateway=90123,forceupdate2.40=open");
		assertEquals("update:forceUpdate:", umengCalls());
		assertNull(game.updateAppThread);
		System.setProperty("umeng.version", "2.40");
		startWith("updateway=forceupdate");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// With umeng.version at 2.40 no dialog came up; at 2.50 the forced dialog does, and its
		// negative button finishes the game.
		System.setProperty("umeng.version", "2.50");
		game = startWith("updateway=forceupdate");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		GameStart.idle();
		assertTrue(game.isFinishing());
	}
}
