package com.qihoo.gamecenter.sdk.plugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder of IRemotePluginService: a service implements it, a client reaches it through asInterface (in
 * this process directly, from another one through a proxy).
 */
abstract class RemotePluginServiceStub extends Binder implements IRemotePluginService {

	private static final String DESCRIPTOR = "com.qihoo.gamecenter.sdk.plugin.IRemotePluginService";

	private static final int GET_SERVICE_VERSION = FIRST_CALL_TRANSACTION;

	private static final int GET_SERVICE_INFO = FIRST_CALL_TRANSACTION + 1;

	RemotePluginServiceStub() {
		attachInterface(this, DESCRIPTOR);
	}

	static IRemotePluginService asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		if (binder.queryLocalInterface(DESCRIPTOR) instanceof IRemotePluginService) {
			return (IRemotePluginService) binder.queryLocalInterface(DESCRIPTOR);
		}
		return new Proxy(binder);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code == GET_SERVICE_VERSION || code == GET_SERVICE_INFO) {
			data.enforceInterface(DESCRIPTOR);
			reply.writeNoException();
			if (code == GET_SERVICE_VERSION) {
				reply.writeInt(getServiceVersion());
			} else {
				reply.writeString(getServiceInfo());
			}
			return true;
		}
		return super.onTransact(code, data, reply, flags);
	}

	private static final class Proxy implements IRemotePluginService {

		private final IBinder remote;

		Proxy(IBinder remote) {
			this.remote = remote;
		}

		@Override
		public IBinder asBinder() {
			return remote;
		}

		private Parcel call(int code) throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				data.writeInterfaceToken(DESCRIPTOR);
				remote.transact(code, data, reply, 0);
				reply.readException();
				return reply;
			} finally {
				data.recycle();
			}
		}

		@Override
		public int getServiceVersion() throws RemoteException {
			Parcel reply = call(GET_SERVICE_VERSION);
			int version = reply.readInt();
			reply.recycle();
			return version;
		}

		@Override
		public String getServiceInfo() throws RemoteException {
			Parcel reply = call(GET_SERVICE_INFO);
			String info = reply.readString();
			reply.recycle();
			return info;
		}
	}
}
