/*
 * Stand-in for the Facebook Android SDK's error (com.facebook.android.FacebookError), not part of this project.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {
	/**
	 * The SDK's FacebookError can also carry an error type and code; this stub keeps only the
	 * message.
	 */
	public FacebookError(String message) {
		super(message);
	}
}
