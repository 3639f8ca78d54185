/*
 * Applies the platform's horizontal style when inflated from XML and fixes the maximum at 100, so
 * setProgress takes a percent.
 */
package com.norribex.multimeter.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A horizontal bar of a transfer's progress, 0 to 100. */
public class MyProgress extends ProgressBar {
	public MyProgress(Context context, AttributeSet attrs) {
		super(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal);
		setMax(100);
	}
}
