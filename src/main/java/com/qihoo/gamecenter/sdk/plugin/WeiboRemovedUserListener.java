/*
 * Finishes a Weibo user removal: updates the account store with the remote result, clears any
 * current user, and notifies the login callback.
 */
package com.qihoo.gamecenter.sdk.plugin;

final class WeiboRemovedUserListener implements WeiboAuthListener {

	final WeiboLoginResultListener owner;

	WeiboRemovedUserListener(WeiboLoginResultListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onRemoved(boolean isSuccess, String uid) {
		Logger.debug("Plugin.weibo.WeiboLoginResultListener", "onRemovedUser=" + uid + " isRemoteSuccess=" + isSuccess);
		// The lock is this listener itself, since the owner creates it as removedUserListener.
		synchronized (owner.removedUserListener) {
			owner.profileStore.removeAccount(isSuccess, uid);
			if (owner.sessionManager.hasCurrentUser()) {
				owner.sessionManager.setCurrentUser(owner.context, "");
			}
			if (owner.callback != null) {
				owner.callback.onUserRemoved(uid);
			}
		}
	}
	
}
