/*
 * Routes the bind view's clicks by comparing the view with the owner's bind and close buttons:
 * bind starts the one-key bind, close reports status -1 to the login listener, and other views are
 * ignored.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.WeiboBindPhoneCheckDlg;

/**
 * The bind view's clicks: the bind button binds the Weibo user, the close button closes the screen (status -1).
 */
public final class WeiboBindClickListener implements View.OnClickListener {

	final WeiboBindPhoneCheckDlg owner;

	public WeiboBindClickListener(WeiboBindPhoneCheckDlg owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (v == WeiboBindPhoneCheckDlg.getBindButton(owner)) {
			WeiboBindPhoneCheckDlg.doOnKeyBind(owner, false);
		} else if (v == WeiboBindPhoneCheckDlg.getCloseButton(owner)) {
			WeiboBindPhoneCheckDlg.getLoginListener(owner).onStatus(-1, null);
		}
	}
}
