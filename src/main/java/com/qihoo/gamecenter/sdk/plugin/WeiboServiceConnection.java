package com.qihoo.gamecenter.sdk.plugin;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * On connect, stores the service version and info, then sends INIT with the owner's target and
 * args. Failures, a RemoteException among them, go to the owner's fallback. Once the plug-in
 * activity is started or the fallback has run, the service is unbound.
 */
final class WeiboServiceConnection implements ServiceConnection {

	final RemotePluginClient owner;
	
	WeiboServiceConnection(RemotePluginClient owner) {
		this.owner = owner;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		IRemotePluginService service = RemotePluginServiceStub.asInterface(binder);
		try {
			// These are static, so every connection overwrites the values all clients see.
			RemotePluginClient.serviceVersion = service.getServiceVersion();
			RemotePluginClient.serviceInfo = service.getServiceInfo();
			if (!owner.invoke(owner.target,
					RemoteCommands.INIT,
					new String[0],
					owner.args)) {
				// The fallback runs when invoke returns false or a call above throws.
				owner.fallback.onFailure(owner.target, owner.activity);
			}
			owner.activity.unbindService(this);
		} catch (RemoteException e) {
			e.printStackTrace();
			owner.fallback.onFailure(owner.target, owner.activity);
			owner.activity.unbindService(this);
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// Reached only while still bound: after INIT or the fallback the service is unbound.
		owner.fallback.onFailure(owner.target, owner.activity);
		owner.activity.unbindService(this);
	}
}
