/*
 * Calls the static sharing, Facebook, link and feedback entries on a started game, then reads the
 * toasts, dialogs and started activities left in Robolectric's shadows after idle(). Toast checks
 * see only the latest toast, so ShadowToast.reset is used where a call must show none.
 */
package com.sg.melvono.devil;

import static com.sg.melvono.devil.GameStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sg.melvono.devil360.R;
import com.umeng.fb.FeedbackActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing, Facebook, links and feedback, from the engine's static entries after the game has started. */
@RunWith(GameTestRunner.class)
public class SharingTest {

	@Test
	public void shareSendsThePictureAndTextAndToastsANewPost() throws Exception {
		killdevils game = GameStart.start(null).get();
		// A small JPEG named save.jpg goes in the parent of the files directory, as the picture
		// for the shares.
		try (OutputStream out = new FileOutputStream(new File(game.getFilesDir().getParent(), "save.jpg"))) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// nanoTime keeps the text unlike any earlier post, so the first send counts as new.
		String text = "我在恶魔来了里击败了 " + System.nanoTime() + " 个恶魔";
		killdevils.shareToSina(text);
		idle();
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		killdevils.shareToSina(text);
		idle();
		// Resending the same text to the same service shows no toast at all, while the other
		// service still takes it as a new post.
		assertEquals(0, ShadowToast.shownToastCount());
		killdevils.shareToTenc(text);
		idle();
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void facebookPostsTheFeedAndActivityResultsReachAuthorize() throws Exception {
		killdevils game = GameStart.start(null).get();
		killdevils.openFacebook();
		idle();
		AlertDialog feed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.facebook_name), shadowOf(feed).getTitle());
		assertEquals(game.getString(R.string.facebook_caption) + "\n" + game.getString(R.string.facebook_description)
				+ "\n" + game.getString(R.string.facebook_link) + "\ndl.studio.example/devils/icon.png",
				shadowOf(feed).getMessage());
		feed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());

		// The bundle passed to facebookPostImage should get the access_token carried back by the
		// authorize activity's successful result.
		Bundle photo = new Bundle();
		game.facebookPostImage(photo, null);
		ShadowActivity.IntentForResult authorize = shadowOf(game).getNextStartedActivityForResult();
		shadowOf(game).receiveResult(authorize.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", "t1"));
		assertEquals("t1", photo.getString("access_token"));
	}

	@Test
	public void linksOpenTheirPagesAndDialCalls() throws Exception {
		killdevils game = GameStart.start(null).get();
		killdevils.open91Web();
		killdevils.openSinaWeibo();
		killdevils.openTwitter();
		killdevils.openTencentWeibo();
		killdevils.JshowDetails();
		killdevils.JdialFunc("10086");
		killdevils.showUmengFeedbackView();
		StringBuilder started = new StringBuilder();
		// getNextStartedActivity returns the newest intent first, so inserting each line at the
		// front rebuilds the order of the calls above.
		for (Intent i; (i = shadowOf(game).getNextStartedActivity()) != null;) {
			// An intent without data, such as the feedback screen's, is named by its component
			// class.
			started.insert(0, i.getAction() + " " + (i.getData() != null ? i.getData() : i.getComponent().getClassName())
					+ "\n");
		}
		assertEquals("android.intent.action.VIEW http://91.com\n"
				+ "android.intent.action.VIEW http://weibo.com/studiomobile\n"
				+ "android.intent.action.VIEW http://twitter.com/studiomobile\n"
				+ "android.intent.action.VIEW http://t.qq.com/studiomobile\n"
				+ "android.intent.action.VIEW http://www.studio.example/sys/360/devils_hd.html\n"
				+ "android.intent.action.CALL tel:10086\n"
				+ "null " + FeedbackActivity.class.getName() + "\n", started.toString());
		// Besides opening the feedback screen, the feedback entry also leaves a last_sync entry in
		// these preferences.
		assertTrue(game.getSharedPreferences("umeng_feedback", 0).contains("last_sync"));
	}
}
