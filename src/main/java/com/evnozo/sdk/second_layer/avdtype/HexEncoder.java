/*
 * Turns each byte into two hex digits, high nibble first.
 */
package com.evnozo.sdk.second_layer.avdtype;

/**
 * Lower-case hex of bytes.
 */
public class HexEncoder {
	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	public static String encode(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The mask drops the sign bits that the shift brings in: byte -1 (0xff) gives indexes
			// 15 and 15, so "ff", and 0x0a gives "0a".
			out[i * 2] = DIGITS[(bytes[i] >> 4) & 0xf];
			out[i * 2 + 1] = DIGITS[bytes[i] & 0xf];
		}
		return new String(out);
	}
}
