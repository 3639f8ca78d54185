/*
 * Watches touches for a leftward swipe on a row. When the finger lifts, it builds that row's
 * buttons fresh from the creator and shows them in a focusable popup laid over the row's right
 * end. Only one popup exists at a time: opening one closes the previous one, and a button click
 * closes it unless the listener asks to keep it. With no creator set, touches go straight to the
 * ListView.
 */
package com.norribex.ildm.ui.menulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A list whose rows, swiped to the left, show the buttons that the SwipeMenuCreator makes, over
 * the right end of the row; a tap on a button reports the row and the button.
 */
public class SwipeMenuListView extends ListView {
	public interface OnMenuItemClickListener {
		/** true keeps the menu open. */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	private SwipeMenuCreator creator;
	private OnMenuItemClickListener menuListener;
	private OnSwipeListener swipeListener;
	private PopupWindow menuWindow;
	private float downX, downY;
	/**
	 * The row under the finger at touch down, or INVALID_POSITION when the touch landed outside
	 * any row, in which case the lift is ignored.
	 */
	private int downPosition = INVALID_POSITION;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		this.creator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		menuListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		swipeListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (creator != null) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downX = ev.getX();
				downY = ev.getY();
				downPosition = pointToPosition((int) downX, (int) downY);
			} else if (ev.getAction() == MotionEvent.ACTION_UP && downPosition != INVALID_POSITION) {
				float dx = ev.getX() - downX;
				// The swipe must run left by more than three touch slops and travel farther
				// sideways than up or down. With a slop of 8 pixels, a lift 30 pixels left and 10
				// down opens the menu, while one 20 pixels left does not.
				if (-dx > 3 * ViewConfiguration.get(getContext()).getScaledTouchSlop()
						&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
					openMenu(downPosition);
					// Returning true keeps the ListView from seeing this lift.
					return true;
				}
			}
		}
		return super.onTouchEvent(ev);
	}

	private void openMenu(final int position) {
		closeMenu();
		// Children are indexed from the first visible row, so a row scrolled out of view since the
		// touch has no view and nothing opens.
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null) {
			return;
		}
		if (swipeListener != null) {
			swipeListener.onSwipeStart(position);
		}
		final SwipeMenu menu = new SwipeMenu();
		creator.create(menu);
		LinearLayout buttons = new LinearLayout(getContext());
		List<SwipeMenuItem> items = menu.getMenuItems();
		int width = 0;
		for (int i = 0; i < items.size(); i++) {
			final int index = i;
			ImageView button = new ImageView(getContext());
			button.setBackground(items.get(i).getBackground());
			button.setImageResource(items.get(i).getIcon());
			button.setScaleType(ImageView.ScaleType.CENTER);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null listener, or one that returns false, closes the menu.
					if (menuListener == null || !menuListener.onMenuItemClick(position, menu, index)) {
						closeMenu();
					}
				}
			});
			buttons.addView(button, new LinearLayout.LayoutParams(items.get(i).getWidth(), row.getHeight()));
			width += items.get(i).getWidth();
		}
		menuWindow = new PopupWindow(buttons, width, row.getHeight(), true);
		// Moves the popup up by one row height so it covers the row, and shifts it right so its
		// right edge meets the row's.
		menuWindow.showAsDropDown(row, row.getWidth() - width, -row.getHeight());
		if (swipeListener != null) {
			// onSwipeEnd follows onSwipeStart in the same call, after the popup is shown.
			swipeListener.onSwipeEnd(position);
		}
	}

	public void closeMenu() {
		if (menuWindow != null) {
			menuWindow.dismiss();
			menuWindow = null;
		}
	}
}
