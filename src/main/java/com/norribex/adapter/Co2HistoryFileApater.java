package com.norribex.adapter;

import android.content.Context;

import com.norribex.database.Co2DataBean;
import com.norribex.database.ImmValueBear;

import java.util.Collections;
import java.util.List;

/** The rows of a CO2 recording, shown as HistoryFileApater shows a multimeter's. */
public class Co2HistoryFileApater extends HistoryFileApater {
	public Co2HistoryFileApater(Context context, List<Co2DataBean> rows, boolean hasValue2) {
		super(context, Collections.<ImmValueBear>unmodifiableList(rows), hasValue2, false, false);
	}
}
