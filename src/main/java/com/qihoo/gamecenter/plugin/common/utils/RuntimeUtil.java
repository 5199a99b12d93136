/*
 * Runs chmod as a separate process and waits for it to end.
 */
package com.qihoo.gamecenter.plugin.common.utils;

/**
 * Runs shell commands for the plug-in.
 */
public class RuntimeUtil {

	/** chmod mode path; true when it exits with 0. */
	public static boolean chmod(String mode, String path) {
		try {
			// The array form passes mode and path as single arguments with no shell in between;
			// waitFor blocks the calling thread until chmod exits, and any failure to start or
			// wait gives false.
			return Runtime.getRuntime().exec(new String[] { "chmod", mode, path }).waitFor() == 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
