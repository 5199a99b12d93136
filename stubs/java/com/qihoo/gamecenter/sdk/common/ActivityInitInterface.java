/*
 * Stand-in for the game-center SDK host's interface of the Activity that holds a plug-in's screen, which is not
 * part of this project: the screen hands its result to the host through it.
 */
package com.qihoo.gamecenter.sdk.common;

public interface ActivityInitInterface {
	void execCallback(String data);
}
