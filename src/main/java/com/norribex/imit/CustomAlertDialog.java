/*
 * builder must be called first: it makes the dialog, the message view and the button row that the
 * other methods write into. Buttons are added left to right in call order.
 */
package com.norribex.imit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A message with up to two buttons; a button runs its listener and closes the dialog. */
public class CustomAlertDialog {
	private final Context context;
	private Dialog dialog;
	private LinearLayout content, buttons;
	private TextView msg;

	public CustomAlertDialog(Context context) {
		this.context = context;
	}

	public CustomAlertDialog builder() {
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		// Pads by 16 density-independent pixels, which is 32 pixels on a density of 2.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		content.setPadding(pad, pad, pad, pad);
		msg = new TextView(context);
		msg.setTextSize(18);
		buttons = new LinearLayout(context);
		content.addView(msg);
		content.addView(buttons);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		return this;
	}

	public CustomAlertDialog setBackground(Drawable background) {
		content.setBackground(background);
		return this;
	}

	/**
	 * Takes a string resource id, not text.
	 */
	public CustomAlertDialog setMsg(int text) {
		msg.setText(text);
		return this;
	}

	private CustomAlertDialog button(int text, final View.OnClickListener listener) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				// Dismisses after the listener runs, and also when no listener was given.
				dialog.dismiss();
			}
		});
		// A width of 0 with weight 1 gives each button an equal share of the row.
		buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return this;
	}

	public CustomAlertDialog setPositiveButton(int text, View.OnClickListener listener) {
		// Positive and negative buttons are built the same way; only the call order decides which
		// one sits on the left.
		return button(text, listener);
	}

	public CustomAlertDialog setNegativeButton(int text, View.OnClickListener listener) {
		return button(text, listener);
	}

	public void show() {
		dialog.show();
	}
}
