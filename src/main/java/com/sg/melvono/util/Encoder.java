/*
 * Base64 of a string's default-charset bytes, on one line without wraps.
 */
package com.sg.melvono.util;

import android.util.Base64;

public class Encoder {

	public static String encodeBase64(String s) {
		return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
	}
}
