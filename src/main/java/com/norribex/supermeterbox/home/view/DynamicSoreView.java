/*
 * Builds ViewPager pages from a list: each run of up to four items gets a freshly inflated copy of
 * the grid layout, which IDynamicSore fills. setiDynamicSore and setGridView must both be called
 * before init, and each returns this for chaining. The finished pages are handed to a PagesAdapter
 * all at once.
 */
package com.norribex.supermeterbox.home.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged grid: the items are split into pages of four, each page inflated from the grid layout
 * and filled by the IDynamicSore.
 */
public class DynamicSoreView extends ViewPager {
	private static final int PAGE_SIZE = 4;
	private IDynamicSore iDynamicSore;
	private int gridLayout;

	public DynamicSoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DynamicSoreView setiDynamicSore(IDynamicSore iDynamicSore) {
		this.iDynamicSore = iDynamicSore;
		return this;
	}

	public DynamicSoreView setGridView(int layout) {
		gridLayout = layout;
		return this;
	}

	public void init(List<?> items) {
		List<View> pages = new ArrayList<View>();
		// Ten items give pages starting at 0, 4 and 8, the last holding two; an empty list gives
		// no pages.
		for (int start = 0, page = 0; start < items.size(); start += PAGE_SIZE, page++) {
			View view = LayoutInflater.from(getContext()).inflate(gridLayout, this, false);
			// Each page gets its index, a copy of its slice of items, and the size of the whole
			// list.
			iDynamicSore.setGridView(view, page,
					new ArrayList<Object>(items.subList(start, Math.min(start + PAGE_SIZE, items.size()))),
					items.size());
			pages.add(view);
		}
		setAdapter(new PagesAdapter(pages));
	}

	public void setNumColumns(GridView gridView) {
		// Four items per page over two columns make a two-by-two grid.
		gridView.setNumColumns(PAGE_SIZE / 2);
	}
}
