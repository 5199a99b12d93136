/*
 * Declares a single call, which the login screen makes on the view it is leaving.
 */
package com.qihoo.gamecenter.sdk.plugin;

/**
 * A view of the login screen; the screen hides the one it leaves.
 */
public interface ILoginView {

	void hide();
}
