/*
 * Passes a JSON login result to OneKeyLoginDlg.doOnWeiboLoginFine, the same entry point that a
 * failed phone verification uses.
 */
package com.qihoo.gamecenter.sdk.plugin;

import com.qihoo.gamecenter.sdk.plugin.login.view.OneKeyLoginDlg;

import org.json.JSONObject;

/**
 * The result of a one-key login goes to the one-key view.
 */
public final class OneKeyLoginCallback extends JsonResultCallback {

	final OneKeyLoginDlg owner;

	public OneKeyLoginCallback(OneKeyLoginDlg owner) {
		this.owner = owner;
	}

	@Override
	public final void onResult(JSONObject result) {
		OneKeyLoginDlg.doOnWeiboLoginFine(owner, result);
	}
}
