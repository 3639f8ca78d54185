/*
 * Builds the import dialog from its layout and exposes setters, so the owner wires each button and
 * the rate choice to its own handlers. The rate group reports the checked button's position, not
 * its id. setmode switches between choosing an import and showing transfer progress.
 */
package com.norribex.multimeter.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.norribex.supermeterbox.R;

/**
 * Imports a meter's stored measures or records: the two import buttons and close, the logging
 * rate choice of the 388 meters, and the progress of a transfer.
 */
public class ImportDialog extends Dialog {
	public interface OnCheckChangeCallback {
		void onCheckIndex(int index);
	}

	private final Button measure, record, close;
	private final RadioGroup rate;
	private final MyProgress progress;
	private OnCheckChangeCallback checkCallback;

	public ImportDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.import_dialog);
		measure = (Button) findViewById(R.id.import_measure_btn);
		record = (Button) findViewById(R.id.import_record_btn);
		close = (Button) findViewById(R.id.import_close_btn);
		rate = (RadioGroup) findViewById(R.id.import_rate_group);
		progress = (MyProgress) findViewById(R.id.import_progress);
		rate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The listener is set in the constructor, before any callback can be given, so a
				// change made while no callback is set is dropped.
				if (checkCallback != null) {
					// The position counts from 0 among the group's direct children; a view not
					// among them gives -1.
					checkCallback.onCheckIndex(group.indexOfChild(group.findViewById(checkedId)));
				}
			}
		});
	}

	public void setOnCheckChangeCallback(OnCheckChangeCallback callback) {
		checkCallback = callback;
	}

	public void setOnImportMeasureListener(View.OnClickListener listener) {
		measure.setOnClickListener(listener);
	}

	public void setOnImportRecordListener(View.OnClickListener listener) {
		record.setOnClickListener(listener);
	}

	public void setOnImportCloseListener(View.OnClickListener listener) {
		close.setOnClickListener(listener);
	}

	/**
	 * Set to gone rather than invisible, so the layout closes up the space.
	 */
	public void hideMeasureImport() {
		measure.setVisibility(View.GONE);
	}

	public void setButtonText(int measureText, int recordText) {
		measure.setText(measureText);
		record.setText(recordText);
	}

	public void showButtonRate() {
		rate.setVisibility(View.VISIBLE);
	}

	/** 1 a transfer is running: its progress shows; 2 it is over: the choice shows again. */
	public void setmode(int mode) {
		// Any mode other than 1 counts as over.
		boolean running = mode == 1;
		progress.setVisibility(running ? View.VISIBLE : View.GONE);
		measure.setEnabled(!running);
		record.setEnabled(!running);
		if (!running) {
			// Reset so the next transfer starts from an empty bar.
			progress.setProgress(0);
		}
	}

	public void setProgress(int value) {
		progress.setProgress(value);
	}
}
