/*
 * An ordered list that SwipeMenuListView fills through the creator and lays out left to right;
 * getMenuItems returns the live list, not a copy.
 */
package com.norribex.ildm.ui.menulistview;

import java.util.ArrayList;
import java.util.List;

/** The buttons that a swipe on a row shows. */
public class SwipeMenu {
	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
