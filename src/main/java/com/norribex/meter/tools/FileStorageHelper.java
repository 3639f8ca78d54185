/*
 * Copies a raw resource into a file in 8 KB chunks, creating the target folder first, and returns
 * the file's absolute path, or null if any read or write fails.
 */
package com.norribex.meter.tools;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileStorageHelper {

	/** Copies the raw resource to dirPath/fileName, making the folder, and returns the file's path. */
	public static String copyFilesFromRaw(Context context, int rawId, String fileName, String dirPath) {
		File dir = new File(dirPath);
		// The result of mkdirs is not checked; if the folder cannot be made, opening the
		// FileOutputStream throws and the method returns null.
		dir.mkdirs();
		File file = new File(dir, fileName);
		// try-with-resources closes both streams, even when the copy fails part way.
		try (InputStream in = context.getResources().openRawResource(rawId);
				OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[8192];
			// The loop ends when read returns -1 at the end of the resource.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}
}
