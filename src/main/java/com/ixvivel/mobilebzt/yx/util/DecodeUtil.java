package com.ixvivel.mobilebzt.yx.util;

import java.nio.charset.Charset;

/**
 * The encoding of the standards data's names and clause texts (encryptState 1 and 2): every UTF-16
 * unit of the plain text is written as four hex digits, and the result is stored as text. Each
 * character is encoded on its own, so the encoding of a word is found inside the encoding of a
 * name that contains it, which the name searches (LIKE) rely on.
 */
public class DecodeUtil {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/** The plain text of encoded data. */
	public static String decode(byte[] data) {
		if (data == null) {
			return null;
		}
		String hex = new String(data, UTF_8).trim();
		StringBuilder sb = new StringBuilder(hex.length() / 4);
		for (int i = 0; i + 4 <= hex.length(); i += 4) {
			sb.append((char) Integer.parseInt(hex.substring(i, i + 4), 16));
		}
		return sb.toString();
	}

	/** The plain text of encoded data, as UTF-8 bytes. */
	public static byte[] decodeToByte(byte[] data) {
		String text = decode(data);
		return text == null ? null : text.getBytes(UTF_8);
	}

	/** The encoding of a plain text; decode gives the text back. */
	public static String encode1(String text) {
		StringBuilder sb = new StringBuilder(text.length() * 4);
		for (int i = 0; i < text.length(); i++) {
			sb.append(String.format("%04x", (int) text.charAt(i)));
		}
		return sb.toString();
	}
}
