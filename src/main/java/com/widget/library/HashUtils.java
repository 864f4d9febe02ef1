package com.widget.library;

import java.security.MessageDigest;

public class HashUtils {

	/**
	 * MD5 of the text as 32 lowercase hex digits, safe to use as a file name.
	 */
	public static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Two hex digits per byte, high nibble first. The masks undo sign extension, e.g.
				// byte -1 gives "ff".
				builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return builder.toString();
		} catch (Exception e) {
			// Without MD5 or UTF-8 the result is the decimal hashCode, which is not 32 hex digits.
			return String.valueOf(text.hashCode());
		}
	}
}
