package cn.com.jdls.foundation.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the host framework's file helper.
 */
public class FileUtil {
	/** The file's text, or null when it can't be read. */
	public static String readFile(String path) {
		try {
			return readFile(new FileInputStream(path));
		} catch (IOException e) {
			return null;
		}
	}

	public static String readFile(InputStream in) {
		try (InputStream is = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			is.transferTo(out);
			return out.toString(StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}
}
