/*
 * Posted to the UI thread after a Weibo authorisation: a null user means the user cancelled and
 * only hides the owner's progress; otherwise the owner logs in with the user's access token as the
 * auth code.
 */
package com.qihoo.gamecenter.sdk.plugin;

import com.qihoo.gamecenter.sdk.plugin.login.view.OneKeyLoginDlg;

/**
 * On the UI thread: an authorised Weibo user logs in with the Weibo token as its auth code; a cancelled
 * authorisation only hides the progress.
 */
public final class WeiboAuthRunnable implements Runnable {

	final OneKeyLoginDlg owner;

	final WeiboUserInfo userInfo;

	public WeiboAuthRunnable(OneKeyLoginDlg owner, WeiboUserInfo userInfo) {
		this.owner = owner;
		this.userInfo = userInfo;
	}

	@Override
	public final void run() {
		if (userInfo == null) {
			OneKeyLoginDlg.getProgress(owner).hide();
			return;
		}
		OneKeyLoginDlg.loginWithWeibo(owner, userInfo, userInfo.getAccessToken());
	}
}
