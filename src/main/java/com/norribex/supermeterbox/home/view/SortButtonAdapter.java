/*
 * BaseAdapter that draws each ButtonModel as one centred TextView showing the model's name with
 * its icon drawn above it. Rows are reused when the convert view is already a TextView. A row's id
 * is its position, and the model at that position is its item.
 */
package com.norribex.supermeterbox.home.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The grid's device buttons: each its icon above its name. */
public class SortButtonAdapter extends BaseAdapter {
	private final Context context;
	private final List<ButtonModel> models;

	public SortButtonAdapter(Context context, List<ButtonModel> models) {
		this.context = context;
		this.models = models;
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as id, so ids change if the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled TextView is reset in full below, so no value from its old row survives.
		TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		ButtonModel model = models.get(position);
		item.setGravity(Gravity.CENTER);
		item.setText(model.getName());
		// Drawable ids go left, top, right, bottom, so the icon sits above the text.
		item.setCompoundDrawablesWithIntrinsicBounds(0, model.getDrawableIcon(), 0, 0);
		return item;
	}
}
