/*
 * Formats the current time and reformats recorded time stamps. Row time stamps are month-first,
 * "MM-dd-yyyy HH:mm:ss"; other times are year-first. A new SimpleDateFormat is made on every call,
 * since instances of that class are not thread-safe to share.
 */
package com.norribex.supermeterbox.ui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Time stamps of the recorded rows. */
public class MainAlgorith {
	private static final String ROW_TIME = "MM-dd-yyyy HH:mm:ss";

	/** The current time; 3 in the rows' format "MM-dd-yyyy HH:mm:ss", else "yyyy-MM-dd HH:mm:ss". */
	public String getDateTime(int type) {
		// Any type other than 3, including 0, gives the year-first form.
		return new SimpleDateFormat(type == 3 ? ROW_TIME : "yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A row's time as its date "yyyy-MM-dd" (dateOnly) or its time "HH:mm:ss"; null if unreadable. */
	public String SimpleDateFormatsHHMMSS(boolean dateOnly, String dateTime) {
		try {
			// Input must be in the month-first row form; text in another form fails to parse and
			// gives null.
			Date date = new SimpleDateFormat(ROW_TIME).parse(dateTime);
			return new SimpleDateFormat(dateOnly ? "yyyy-MM-dd" : "HH:mm:ss").format(date);
		} catch (ParseException e) {
			return null;
		}
	}
}
