/*
 * Encodes bytes as standard Base64 into the buffer inherited from CodecBuffer, leaving in size the
 * number of bytes written; the flags choose padding and line breaks.
 */
package com.qihoo.gamecenter.sdk.plugin;

/** Base64 encoding for Base64.encode. Flags: 1 no padding, 2 no line breaks, 4 CRLF line breaks. */
final class Base64Encoder extends CodecBuffer {
	/**
	 * The decoder looks characters up in this same alphabet, so both stay matched.
	 */
	static final String STANDARD = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	final boolean doPadding;
	final boolean doNewline;
	final boolean doCr;

	Base64Encoder(int flags) {
		doPadding = (flags & 1) == 0;
		doNewline = (flags & 2) == 0;
		doCr = (flags & 4) != 0;
	}

	/** Encodes input[0, len) into buffer, with a line break after each 57 input bytes and at the end. */
	void process(byte[] input, int len) {
		size = 0;
		for (int i = 0; i < len; i += 3) {
			int n = Math.min(3, len - i);
			// Up to three input bytes form one 24-bit group, with missing bytes taken as zero.
			int bits = (input[i] & 0xff) << 16 | (n > 1 ? (input[i + 1] & 0xff) << 8 : 0) | (n > 2 ? input[i + 2] & 0xff : 0);
			for (int j = 0; j < 4; j++) {
				// n bytes need n + 1 characters: one byte 77 gives T and Q, then == when padding
				// is on.
				if (j <= n) {
					buffer[size++] = (byte) STANDARD.charAt(bits >> (18 - 6 * j) & 63);
				} else if (doPadding) {
					buffer[size++] = '=';
				}
			}
			// i + 3 being a multiple of 57 means 19 groups, 76 characters per line, and the last
			// group always ends with a break too.
			if (doNewline && ((i + 3) % 57 == 0 || i + 3 >= len)) {
				if (doCr) {
					buffer[size++] = '\r';
				}
				buffer[size++] = '\n';
			}
		}
	}
}
