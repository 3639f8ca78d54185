/*
 * Wraps a Context for the device's date order, and writes bitmaps to files.
 */
package com.norribex.meter.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The meter screens' file helpers: the screenshot PNG and the dates of saved rows.
 */
public class FileTool {
	private final Context context;

	public FileTool(Context context) {
		this.context = context;
	}

	public void saveScreenImage(Bitmap bitmap, String path) throws IOException {
		File file = new File(path);
		// Creates missing folders first, so writing to a new path does not fail.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless and ignores the quality value.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * A row's time "MM-dd-yyyy HH:mm:ss" as 2 the time, 3 the date in the device's order, 4 both.
	 * Text that is no such time comes back unchanged.
	 */
	public String getDateFormat(String dateTime, int fmt) {
		Date date;
		try {
			// Parsed in the default time zone and locale.
			date = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss").parse(dateTime);
		} catch (ParseException e) {
			return dateTime;
		}
		String time = new SimpleDateFormat("HH:mm:ss").format(date);
		String day = DateFormat.getDateFormat(context).format(date);
		// Any fmt other than 2 or 3 gives both, date first.
		return fmt == 2 ? time : fmt == 3 ? day : day + " " + time;
	}
}
