package cn.com.jdls.foundation.util;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the host framework's Base64 helper: encodes the text's UTF-8 bytes.
 */
public class Base64 {
	public static String encode(String text) {
		return java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}
}
