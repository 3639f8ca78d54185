/*
 * Callback that fills one page view from its page index, the page's items and the total item
 * count.
 */
package com.norribex.supermeterbox.home.view;

import android.view.View;

import java.util.List;

/** Fills one page of a DynamicSoreView: its view, index, items and the count of all items. */
public interface IDynamicSore {
	void setGridView(View view, int page, List data, int size);
}
