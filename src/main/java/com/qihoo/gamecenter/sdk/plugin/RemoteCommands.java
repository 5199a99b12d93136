package com.qihoo.gamecenter.sdk.plugin;

/**
 * Commands a remote plug-in takes.
 */
final class RemoteCommands {

	/** Starts the target plug-in with its args. */
	static final String INIT = "init";
}
