/*
 * One listener serves several views: it compares the clicked view with each of the owner's views
 * in turn and acts on the first match.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.OneKeyLoginDlg;

/**
 * The one-key view's clicks: the one-key button logs in, the Weibo link authorises with Weibo, the
 * other-account link asks for the account login (status 2) and the close button closes the screen (status -1).
 */
public final class OneKeyClickListener implements View.OnClickListener {

	final OneKeyLoginDlg owner;

	public OneKeyClickListener(OneKeyLoginDlg owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// The comparison is by identity, so only the exact view instances the owner returns match;
		// a click from any other view does nothing.
		if (v == OneKeyLoginDlg.getOnekeyButton(owner)) {
			OneKeyLoginDlg.doOnekeyLogin(owner);
		} else if (v == OneKeyLoginDlg.getWeiboAccountView(owner)) {
			OneKeyLoginDlg.doWeiboLogin(owner);
		} else if (v == OneKeyLoginDlg.getOtherAccountView(owner)) {
			// No data goes with either status.
			OneKeyLoginDlg.getLoginListener(owner).onStatus(2, null);
		} else if (v == OneKeyLoginDlg.getCloseButton(owner)) {
			OneKeyLoginDlg.getLoginListener(owner).onStatus(-1, null);
		}
	}
}
