/*
 * Checks two loading controls built the way a screen builds them: LoadingProgressView from its
 * constructor, and OnlineLoadingView inflated from its layout. show starts the motion animation
 * with a tip, and hide clears it. OnlineLoadingView switches between its loading bar and a retry
 * view that calls its listener.
 */
package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sg.melvono.devil.GameTestRunner;
import com.sg.melvono.devil360.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The loading controls, made from their layouts as a screen makes them (resources at R.java's ids). */
@RunWith(GameTestRunner.class)
public class LoadingViewsTest {
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void loadingViewSpinsWithItsTipAndStops() {
		LoadingProgressView loading = new LoadingProgressView(activity);
		View motion = loading.findViewById(R.id.gbox_loading_motion);
		loading.show("稍候");
		assertEquals("稍候", ((TextView) loading.findViewById(R.id.gbox_loading_tips)).getText().toString());
		assertNotNull(motion.getAnimation());
		assertEquals(View.VISIBLE, loading.getVisibility());
		loading.hide();
		assertNull(motion.getAnimation());
		assertEquals(View.GONE, loading.getVisibility());
	}

	@Test
	public void onlineLoadingViewShowsLoadingThenTheErrorAndRetries() {
		OnlineLoadingView view = (OnlineLoadingView) LayoutInflater.from(activity)
				.inflate(R.layout.qihoo_gbox_online_loading_layout, null);
		// The listener takes no arguments, and a one-element array lets the lambda count its
		// calls.
		int[] retries = new int[1];
		view.setOnClickListener(() -> retries[0]++);
		// initViews runs after inflation and before the show calls, which use the views it sets
		// up.
		view.initViews();
		View retry = view.findViewById(R.id.gbox_comment_retry);
		LoadingProgressView bar = view.findViewById(R.id.gbox_loading_bar);

		view.showLoading();
		assertEquals("正在加载...", ((TextView) bar.findViewById(R.id.gbox_loading_tips)).getText().toString());
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.GONE, retry.getVisibility());

		// The error state hides the bar and shows the retry tip with the no-net image.
		view.showError();
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.VISIBLE, retry.getVisibility());
		assertEquals("网络不给力，点击重试",
				((TextView) view.findViewById(R.id.gbox_comment_retry_tips)).getText().toString());
		assertEquals(R.drawable.qihoo_no_net, shadowOf(view.findViewById(R.id.gbox_comment_retry_image)
				.getBackground()).getCreatedFromResId());
		// performClick returns true because a listener is attached, and it calls that listener
		// once.
		assertTrue(retry.performClick());
		assertEquals(1, retries[0]);
	}
}
