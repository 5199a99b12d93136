/*
 * Sorts the name and value entries of a signed request by name.
 */
package com.qihoo.gamecenter.sdk.plugin;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders the parameters of a signed request by name.
 */
final class CheckUserParamComparator implements Comparator<Map.Entry<String, String>> {

	@Override
	public final int compare(Map.Entry<String, String> a, Map.Entry<String, String> b) {
		// String compareTo orders by UTF-16 code units, so upper-case names sort before lower-case
		// ones, e.g. Z before a.
		return a.getKey().compareTo(b.getKey());
	}
}
