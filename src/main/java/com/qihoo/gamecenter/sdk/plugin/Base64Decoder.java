/*
 * Decodes standard Base64 text into the buffer it was given, leaving in size the number of bytes
 * written.
 */
package com.qihoo.gamecenter.sdk.plugin;

/** Base64 decoding for Base64.decode; line breaks, blanks and padding are skipped. */
final class Base64Decoder extends CodecBuffer {
	Base64Decoder(int flags, byte[] out) {
		// out must be large enough for the result, three bytes for every four Base64 characters.
		buffer = out;
	}

	/** Decodes input[0, len) into buffer; false on a character outside the alphabet, after padding, or a lone last one. */
	boolean process(byte[] input, int len) {
		int bits = 0;
		int count = 0;
		boolean padded = false;
		size = 0;
		for (int i = 0; i < len; i++) {
			int c = input[i];
			if (c == '\r' || c == '\n' || c == ' ' || c == '\t') {
				continue;
			}
			if (c == '=') {
				padded = true;
				continue;
			}
			int v = Base64Encoder.STANDARD.indexOf(c);
			// A letter after = fails, so padding can only end the text; any number of = characters
			// is accepted there.
			if (v < 0 || padded) {
				return false;
			}
			// Each character adds six bits; after four characters the 24 bits are split into three
			// bytes.
			bits = bits << 6 | v;
			if (++count % 4 == 0) {
				buffer[size++] = (byte) (bits >> 16);
				buffer[size++] = (byte) (bits >> 8);
				buffer[size++] = (byte) bits;
				bits = 0;
			}
		}
		// Leftover characters: one holds only six bits, less than a byte, so it fails; two hold 12
		// bits, one byte in the top eight; three hold 18 bits, two bytes in the top 16. E.g. QQ
		// gives 16 and 16, bits 1040, and 1040 >> 4 is 65.
		switch (count % 4) {
		case 1:
			return false;
		case 2:
			buffer[size++] = (byte) (bits >> 4);
			break;
		case 3:
			buffer[size++] = (byte) (bits >> 10);
			buffer[size++] = (byte) (bits >> 2);
			break;
		default:
			break;
		}
		return true;
	}
}
