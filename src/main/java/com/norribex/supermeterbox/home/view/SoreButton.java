/*
 * A ViewPager whose pages are the given layout ids, inflated in list order, each passed with its
 * index to ViewControl to set up. setView and setViewControl must both be called before init, each
 * returning this for chaining.
 */
package com.norribex.supermeterbox.home.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A few fixed pages, each inflated from its layout and filled by the ViewControl. */
public class SoreButton extends ViewPager {
	private ViewControl viewControl;
	private List<Integer> layouts;

	public SoreButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SoreButton setViewControl(ViewControl viewControl) {
		this.viewControl = viewControl;
		return this;
	}

	public SoreButton setView(List<Integer> layouts) {
		this.layouts = layouts;
		return this;
	}

	public void init() {
		List<View> pages = new ArrayList<View>();
		for (int i = 0; i < layouts.size(); i++) {
			// Layouts are inflated against this pager for their layout parameters but not
			// attached; PagesAdapter attaches them.
			View view = LayoutInflater.from(getContext()).inflate(layouts.get(i), this, false);
			viewControl.setView(view, i);
			pages.add(view);
		}
		setAdapter(new PagesAdapter(pages));
	}
}
