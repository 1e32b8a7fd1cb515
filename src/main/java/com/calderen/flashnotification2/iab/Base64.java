package com.calderen.flashnotification2.iab;

/**
 * Standard Base64 (RFC 4648), as the purchase code under I01 is kept.
 */
public class Base64 {
	public static byte[] decode(byte[] source) {
		return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
	}

	public static String encode(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
