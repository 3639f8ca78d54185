/*
 * Builds one button per ButtonData in a horizontal row and shows only the first. Each tap on the
 * first button flips the rest between visible and gone, and expanded tracks which state is on
 * screen.
 */
package com.norribex.environment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu behind one main button: a tap on the main button shows the other buttons beside it, and
 * a tap on one of those reports its index and folds them away again.
 */
public class SectorMenuButton extends LinearLayout {
	/**
	 * Kept in the same order as the data list, so a button's position is the index passed to the
	 * listener.
	 */
	private final List<View> buttons = new ArrayList<View>();
	private ButtonEventListener listener;
	private boolean expanded;

	public SectorMenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setButtonDatas(List<ButtonData> datas) {
		// Calling this again drops every old button and rebuilds the row from the new list.
		removeAllViews();
		buttons.clear();
		for (int i = 0; i < datas.size(); i++) {
			final int index = i;
			ButtonData data = datas.get(i);
			View button;
			// A non-null text wins over any icon.
			if (data.getText() != null) {
				Button text = new Button(getContext());
				text.setText(data.getText());
				button = text;
			} else {
				ImageButton image = new ImageButton(getContext());
				image.setImageResource(data.getIcon());
				image.setPadding((int) data.getPadding(), (int) data.getPadding(), (int) data.getPadding(),
						(int) data.getPadding());
				button = image;
			}
			if (data.getBackgroundColor() != 0) {
				button.setBackgroundColor(data.getBackgroundColor());
			}
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the first button toggles the menu, and it never reaches
					// onButtonClicked.
					if (index == 0) {
						if (expanded) {
							collapse();
						} else {
							expand();
						}
					} else {
						if (listener != null) {
							listener.onButtonClicked(index);
						}
						// A side button always folds the menu after reporting, so the listener
						// sees onButtonClicked before onCollapse.
						collapse();
					}
				}
			});
			button.setVisibility(i == 0 ? VISIBLE : GONE);
			addView(button);
			buttons.add(button);
		}
	}

	public void setButtonEventListener(ButtonEventListener listener) {
		this.listener = listener;
	}

	private void expand() {
		expanded = true;
		for (int i = 1; i < buttons.size(); i++) {
			buttons.get(i).setVisibility(VISIBLE);
		}
		if (listener != null) {
			listener.onExpand();
		}
	}

	/**
	 * Public so the menu can be folded from outside. It hides the side buttons and calls
	 * onCollapse even when the menu is already folded.
	 */
	public void collapse() {
		expanded = false;
		for (int i = 1; i < buttons.size(); i++) {
			buttons.get(i).setVisibility(GONE);
		}
		if (listener != null) {
			listener.onCollapse();
		}
	}
}
