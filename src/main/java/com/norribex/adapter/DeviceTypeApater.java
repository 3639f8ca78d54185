/*
 * Lists device types as check boxes, each with its name and icon on the right. Checking or
 * unchecking writes the state back into the shared bean list and then tells the listener the row's
 * position through onCheck or onRemove.
 */
package com.norribex.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;

/** The device types, each a check box with its icon and name; checking reports its position. */
public class DeviceTypeApater extends BaseAdapter {
	public interface OnCheckTypeListener {
		void onRemove(int position);

		void onCheck(int position);
	}

	private final Context context;
	private final ArrayList<DeviceTypeBean> beans;
	private OnCheckTypeListener listener;

	public DeviceTypeApater(Context context, ArrayList<DeviceTypeBean> beans) {
		this.context = context;
		this.beans = beans;
	}

	public void setOnCheckTypeListener(OnCheckTypeListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a CheckBox is reused; any other recycled view is replaced with a new one.
		CheckBox box = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(context);
		final DeviceTypeBean bean = beans.get(position);
		// Clears the old listener before setChecked, so that binding a recycled box does not fire
		// the previous row's listener with that row's bean and position.
		box.setOnCheckedChangeListener(null);
		box.setText(bean.getDevicetype());
		box.setGravity(Gravity.CENTER_VERTICAL);
		// The icon goes in the right-hand slot; an icon id of 0 shows none.
		box.setCompoundDrawablesWithIntrinsicBounds(0, 0, bean.getIcon(), 0);
		box.setChecked(bean.isCheck());
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// The bean is updated even when no listener is set, so the list always keeps the
				// latest checked state.
				bean.setCheck(checked);
				if (listener != null) {
					if (checked) {
						listener.onCheck(position);
					} else {
						listener.onRemove(position);
					}
				}
			}
		});
		return box;
	}
}
