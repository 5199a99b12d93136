/*
 * Declares two binder calls on another app's plug-in service, which RemotePluginServiceStub sends
 * as the first and second call transactions.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.os.RemoteException;

/**
 * The service of an app that hosts remote plug-ins: its version, and its plug-in activity as
 * "package/class".
 */
interface IRemotePluginService {

	int getServiceVersion() throws RemoteException;

	String getServiceInfo() throws RemoteException;
}
