package com.galvovio.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * Static helper to append to text files (UTF-8).
 */
public class FileUtils {

	private FileUtils() {
	}

	/**
	 * Appends text to a file, creating the file and its folders when missing.
	 * Errors are printed, not thrown.
	 *
	 * @param f the file
	 * @param text text to append
	 */
	public static void appendFile(File f, String text) {
		try {
			File parent = f.getAbsoluteFile().getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
