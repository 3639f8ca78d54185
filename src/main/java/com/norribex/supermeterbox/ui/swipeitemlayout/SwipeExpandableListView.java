/*
 * Catches a horizontal swipe over a child row by watching touch events before the rows do. A press
 * records its point and the list position under it; on release, a move that is long enough and
 * more horizontal than vertical shows that row's DELETE-tagged button for a left swipe, or hides
 * it for a right one. Such a release is passed on as a cancel so the row under the finger does not
 * also get a click. Rows without the tagged view, such as group rows, keep normal touch handling.
 */
package com.norribex.supermeterbox.ui.swipeitemlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

/**
 * An expandable list whose child rows, swiped to the left, show their delete button (the view
 * tagged MyAdapter.DELETE); a swipe to the right hides it again.
 */
public class SwipeExpandableListView extends ExpandableListView {
	private float downX, downY;
	/**
	 * Stays INVALID_POSITION when the press lands outside any row, and the release is then passed
	 * on untouched.
	 */
	private int downPosition = INVALID_POSITION;

	public SwipeExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Watches every gesture before the rows take it, so a swipe over a row's text still reaches the list. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			// A flat list position, turned into a child view index on release.
			downPosition = pointToPosition((int) downX, (int) downY);
		} else if (ev.getAction() == MotionEvent.ACTION_UP && downPosition != INVALID_POSITION) {
			float dx = ev.getX() - downX;
			// getChildAt counts only visible rows, so the first visible position is subtracted; a
			// row scrolled away gives null.
			View row = getChildAt(downPosition - getFirstVisiblePosition());
			View delete = row == null ? null : row.findViewWithTag(MyAdapter.DELETE);
			// With a touch slop of 16 px, a release 50 px left and 10 px down passes, while 40 px
			// left does not reach 48.
			if (delete != null && Math.abs(dx) > 3 * ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				delete.setVisibility(dx < 0 ? VISIBLE : GONE);
				// Sent to the rows as a cancel so the text part's click listener does not fire for
				// a swipe.
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(ev);
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
