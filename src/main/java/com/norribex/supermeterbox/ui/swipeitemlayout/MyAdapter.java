/*
 * Expandable list adapter over a list of group names and a flat list of files. updateDatas sorts
 * the files into groups by matching each file's family label, from label, against each group name;
 * the constructor calls it too. Each child row has a text part, whose tap goes to
 * OnChildCheckFileListener.onClick, and a hidden delete button tagged DELETE, which
 * SwipeExpandableListView reveals. Pressing delete removes the file from its in-memory group,
 * passes it to OnDeleteListener and refreshes. The children lists run parallel to groups, index
 * for index.
 */
package com.norribex.supermeterbox.ui.swipeitemlayout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norribex.database.FileDataBean;
import com.norribex.supermeterbox.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved files grouped under their meter family's name: a group per name, and under it the
 * files whose data type has that name. A child's delete button shows when it is swiped.
 */
public class MyAdapter extends BaseExpandableListAdapter {
	/**
	 * The tag SwipeExpandableListView searches a row for to find its delete button.
	 */
	static final String DELETE = "delete";

	public interface OnChildCheckFileListener {
		void onRemove(FileDataBean fileDataBean);

		void onCheck(FileDataBean fileDataBean);

		void onClick(FileDataBean fileDataBean);
	}

	public interface OnDeleteListener {
		void delete(FileDataBean bean);
	}

	private final Context context;
	private List<String> groups;
	/**
	 * children.get(i) holds the files of groups.get(i); updateDatas keeps the two lists the same
	 * length.
	 */
	private final List<List<FileDataBean>> children = new ArrayList<List<FileDataBean>>();
	private OnChildCheckFileListener checkListener;
	private OnDeleteListener deleteListener;

	public MyAdapter(Context context, List<String> groups, ArrayList<FileDataBean> files) {
		this.context = context;
		updateDatas(groups, files);
	}

	public void setOnChildCheckFileListener(OnChildCheckFileListener listener) {
		checkListener = listener;
	}

	public void setOnDeleteListener(OnDeleteListener listener) {
		deleteListener = listener;
	}

	/** The family name of a data type, as the Files tab labels its groups. */
	private String label(int dataType) {
		// Data types 4, 41 and 43 share one label; any other unlisted type gets an empty label and
		// so appears under no named group.
		switch (dataType) {
		case 1:
			return context.getString(R.string.laserdistancemeters2);
		case 2:
			return context.getString(R.string.multimetersclamp);
		case 3:
			return context.getString(R.string.imitmeters2);
		case 4:
		case 41:
		case 43:
			return context.getString(R.string.iemmeters);
		case 5:
			return context.getString(R.string.IR101);
		case 6:
			return context.getString(R.string.arw_265);
		case 7:
			return context.getString(R.string.co2);
		case 42:
			return context.getString(R.string.dt195);
		default:
			return "";
		}
	}

	/**
	 * Every file is checked against every group: a file lands in each group whose name equals its
	 * label, and a group no file matches gets an empty list.
	 */
	public void updateDatas(List<String> groups, ArrayList<FileDataBean> files) {
		this.groups = groups;
		children.clear();
		for (String group : groups) {
			List<FileDataBean> inGroup = new ArrayList<FileDataBean>();
			for (FileDataBean f : files) {
				if (label(f.getDataType()).equals(group)) {
					inGroup.add(f);
				}
			}
			children.add(inGroup);
		}
		// Called from the constructor as well, before any view exists.
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids come from the bean, which is what lets hasStableIds return true.
		return children.get(groupPosition).get(childPosition).getId();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// convertView is ignored and a new view is built on every call.
		TextView tv = new TextView(context);
		// 12 dp in pixels: at density 2.0 this is 24 px, so the group text is indented 72 px.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad * 3, pad, pad, pad);
		tv.setTextSize(18);
		tv.setText(groups.get(groupPosition));
		return tv;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// Captured as final so the click handlers below act on this row's file.
		final FileDataBean bean = children.get(groupPosition).get(childPosition);
		LinearLayout row = new LinearLayout(context);
		TextView tv = new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		// Child text is indented by two paddings, less than a group's three, so children sit one
		// step in.
		tv.setPadding(pad * 2, pad, pad, pad);
		tv.setText(bean.getFileName() + "\n" + bean.getCreateTime());
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkListener != null) {
					checkListener.onClick(bean);
				}
			}
		});
		row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button delete = new Button(context);
		delete.setTag(DELETE);
		delete.setText(R.string.delete);
		delete.setBackgroundColor(Color.rgb(0xF9, 0x3F, 0x25));
		delete.setTextColor(Color.WHITE);
		// Hidden until SwipeExpandableListView sees a left swipe over the row.
		delete.setVisibility(View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The file leaves the in-memory group before the listener hears of it, and the
				// list is then redrawn without it.
				children.get(groupPosition).remove(bean);
				if (deleteListener != null) {
					deleteListener.delete(bean);
				}
				notifyDataSetChanged();
			}
		});
		row.addView(delete);
		return row;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
