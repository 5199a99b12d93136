/*
 * Declares the calls the login code makes on the account service; both may throw RemoteException
 * when the remote side fails.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.os.RemoteException;

/**
 * The account service of the account center app: the accounts it knows for a game, the latest first.
 * getUserList returns 0 when it answered; out[1] is then {"account":"name1;name2;..."}.
 */
public interface AccountStore {
	/**
	 * max caps how many accounts come back, and out needs at least two slots, e.g. new String[2],
	 * since the answer is read from out[1].
	 */
	int getUserList(String pkg, String appKey, int max, String[] out) throws RemoteException;

	/** The access token of the account's last login through the account center, or null. */
	String getUserToken(String pkg, String account) throws RemoteException;
}
