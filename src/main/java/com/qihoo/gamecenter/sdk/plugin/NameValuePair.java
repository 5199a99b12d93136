/*
 * Both fields are final, so a pair is fixed once it is built.
 */
package com.qihoo.gamecenter.sdk.plugin;

/** One request parameter. */
final class NameValuePair {
	final String name;
	final String value;

	NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
