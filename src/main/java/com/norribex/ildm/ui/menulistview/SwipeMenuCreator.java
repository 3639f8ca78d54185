/*
 * SwipeMenuListView calls create on a fresh menu each time a row opens.
 */
package com.norribex.ildm.ui.menulistview;

/** Adds the buttons of a row's swipe menu. */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
