/*
 * Hashes a string with MD5 over its UTF-8 bytes into lower-case hex, turning any checked failure
 * of the digest or the encoding into an unchecked IllegalStateException.
 */
package com.qihoo.gamecenter.plugin.common;

import java.security.MessageDigest;

public final class QiHooPayMd5Util {
	private QiHooPayMd5Util() {
	}

	/** The MD5 of the UTF-8 bytes of s, as 32 lower-case hex digits. */
	public static String md5LowerCase(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps a negative byte from printing as a long sign-extended
				// value, and %02x keeps the leading zero, so 0x0a gives 0a and every digest is 32
				// characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
