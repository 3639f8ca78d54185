/*
 * Hands the rows to HistoryFileApater as a read-only view and reads the two log-mode flags from
 * the opening intent.
 */
package com.norribex.adapter;

import android.app.Activity;
import android.content.Context;

import com.norribex.database.ImmValueBear;

import java.util.Collections;
import java.util.List;

/**
 * The rows of a recording or a log, shown by HistoryFileApater in the log mode (dt388log or
 * dt389log) that the list screen was opened with.
 */
public class Co2HistoryFileApater extends HistoryFileApater {
	public Co2HistoryFileApater(Context context, List<? extends ImmValueBear> rows, boolean hasValue2) {
		// Context must be an Activity, or the cast throws. Missing extras read as false. Row
		// changes made through this view throw UnsupportedOperationException.
		super(context, Collections.<ImmValueBear>unmodifiableList(rows), hasValue2,
				((Activity) context).getIntent().getBooleanExtra("dt388log", false),
				((Activity) context).getIntent().getBooleanExtra("dt389log", false));
	}
}
