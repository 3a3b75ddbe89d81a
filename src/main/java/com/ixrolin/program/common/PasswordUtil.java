package com.ixrolin.program.common;

import java.security.MessageDigest;

/**
 * Hashes passwords and SMS codes before they are sent or compared: MD5 of the UTF-8 text, as 32
 * lowercase hex digits. encrypt and encode are the same function, so a password set at register or
 * change logs in, and a typed SMS code matches the randNum the server sent for it.
 */
public class PasswordUtil {

	public static String encrypt(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String encode(String text) {
		return encrypt(text);
	}
}
