/*
 * Feeds a gallery a practically endless run of positions that map back onto a short array of
 * picture resources, so scrolling never reaches an end.
 */
package com.norribex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/** A gallery that goes round its pictures without end: position p shows picture p mod n. */
public class FocusAdapter extends BaseAdapter {
	private final Context context;
	private final int[] pics;

	public FocusAdapter(Context context, int[] pics) {
		this.context = context;
		this.pics = pics;
	}

	@Override
	public int getCount() {
		// The huge count is what makes the list look endless.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// With 3 pictures, position 7 gives index 7 % 3 = 1. An empty array makes the modulo
		// divide by zero.
		return pics[position % pics.length];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		image.setImageResource(pics[position % pics.length]);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return image;
	}
}
