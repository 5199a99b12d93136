/*
 * Wraps a remote binder as IRemotePluginService. Each getter runs one transaction through call,
 * reads one value from the reply and then recycles the reply.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IRemotePluginService over the binder of another app's service: each call is a transaction (the first call
 * transaction is the version, the next one the plug-in activity).
 */
final class RemotePluginServiceStub implements IRemotePluginService {

	private static final String DESCRIPTOR = "com.qihoo.gamecenter.sdk.plugin.IRemotePluginService";

	private final IBinder remote;

	private RemotePluginServiceStub(IBinder remote) {
		this.remote = remote;
	}

	/**
	 * Any binder is wrapped as is, with no local-interface lookup.
	 */
	static IRemotePluginService asInterface(IBinder binder) {
		return new RemotePluginServiceStub(binder);
	}

	private Parcel call(int code) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			// Flags 0 make a two-way call that waits for the reply.
			remote.transact(code, data, reply, 0);
			// Rethrows an exception the remote side wrote into the reply. The reply is kept open,
			// so the caller recycles it after reading.
			reply.readException();
			return reply;
		} finally {
			data.recycle();
		}
	}

	@Override
	public int getServiceVersion() throws RemoteException {
		Parcel reply = call(IBinder.FIRST_CALL_TRANSACTION);
		int version = reply.readInt();
		reply.recycle();
		return version;
	}

	@Override
	public String getServiceInfo() throws RemoteException {
		Parcel reply = call(IBinder.FIRST_CALL_TRANSACTION + 1);
		String info = reply.readString();
		reply.recycle();
		return info;
	}
}
