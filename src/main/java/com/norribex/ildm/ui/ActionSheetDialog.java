/*
 * builder must be called first: it creates the dialog and the vertical sheet that every other
 * setter writes into, and a setter called before it fails on a null field. Items are appended as
 * rows, the title is inserted above them, and show adds a closing cancel row once before
 * displaying.
 */
package com.norribex.ildm.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet of choices at the bottom of the screen: a title, one row an item and a cancel row.
 */
public class ActionSheetDialog {
	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private final Context context;
	private Dialog dialog;
	private LinearLayout sheet;
	/**
	 * A running count of added items, used to number them.
	 */
	private int count;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		sheet = new LinearLayout(context);
		sheet.setOrientation(LinearLayout.VERTICAL);
		sheet.setBackgroundColor(Color.WHITE);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(sheet);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	private TextView row(CharSequence text, int color) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(18);
		tv.setGravity(Gravity.CENTER);
		// Pads by 14 density-independent pixels, so on a density of 2 the padding is 28 pixels.
		int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		return tv;
	}

	public ActionSheetDialog setTitle(int title) {
		// Inserted at index 0, so the title sits above all items whatever the call order. A second
		// call adds a second title row above the first.
		sheet.addView(row(context.getString(title), Color.GRAY), 0);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
		dialog.setOnDismissListener(listener);
		return this;
	}

	/** Items are numbered from 1 in the order they are added. */
	public ActionSheetDialog addSheetItem(String name, int color, final OnSheetItemClickListener listener) {
		// Captured per item, so each row's listener reports its own number.
		final int which = ++count;
		TextView item = row(name, context.getResources().getColor(color));
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(which);
				}
				// Any item tap closes the sheet, after the listener runs.
				dialog.dismiss();
			}
		});
		sheet.addView(item);
		return this;
	}

	public void show() {
		// The tag marks that the cancel row is already there, so showing again does not add
		// another. Items added after the first show land below the cancel row.
		if (sheet.getTag() == null) {
			TextView cancel = row(context.getString(android.R.string.cancel), Color.DKGRAY);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			sheet.addView(cancel);
			sheet.setTag(cancel);
		}
		dialog.show();
	}

	/** 1 the first time the sheet shows, 0 when it shows again; both show it. */
	public void showComment(int first) {
		// The argument is not read.
		show();
	}


	public void dismiss() {
		dialog.dismiss();
	}
}
