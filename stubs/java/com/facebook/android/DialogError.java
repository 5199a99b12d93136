/*
 * Stand-in for the Facebook Android SDK's dialog error (com.facebook.android.DialogError), not part of this project.
 */
package com.facebook.android;

public class DialogError extends Throwable {
	/**
	 * The SDK's DialogError also carries an error code and a failing URL; this stub keeps only the
	 * message.
	 */
	public DialogError(String message) {
		super(message);
	}
}
