/*
 * Stand-in for the game-center SDK host's callback interface, which is not part of this project: the SDK and its
 * plug-ins hand their result back through it as one JSON string.
 */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	void onFinished(String data);
}
