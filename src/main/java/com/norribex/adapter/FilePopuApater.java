/*
 * Feeds a popup list with command names taken from either a MultimeterCMDObj list or a MeterCMD
 * list. When both are set, the MultimeterCMDObj list wins for the count, the item lookup and the
 * row text. Each row hides its bottom divider on the last item and shows its right divider only on
 * even positions.
 */
package com.norribex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norribex.multimeter.MultimeterCMDObj;
import com.norribex.protocol.MeterCMD;
import com.norribex.supermeterbox.R;

import java.util.List;

public class FilePopuApater extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MultimeterCMDObj> arrayList;
	private List<MeterCMD> listdata;
	private Context context;

	public FilePopuApater(Context content) {
		context = content;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setDataList(List<MultimeterCMDObj> listdata) {
		this.arrayList = listdata;
		this.notifyDataSetChanged();
	}
	
	public void setDataList2(List<MeterCMD> listdata2) {
		this.listdata = listdata2;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Prefers arrayList, falls back to listdata, and gives 0 rows when neither has been set.
		return arrayList != null?arrayList.size():(listdata != null?listdata.size():0);
	}

	@Override
	public Object getItem(int position) {
		return arrayList != null?arrayList.get(position):(listdata != null?listdata.get(position):null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.popu_list, null);
			viewholder = new ViewHolder();
			viewholder.CMDName = (TextView) convertView
					.findViewById(R.id.CMDName);
			viewholder.lineRight = convertView
					.findViewById(R.id.lineright);
			viewholder.lineButtom = convertView.findViewById(R.id.line);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		
		if(arrayList != null && arrayList.size() > 0){
		viewholder.CMDName.setText(arrayList.get(position).getName());
		// True only for the final row: with 5 items, size - 2 is 3, so only position 4 hides the
		// bottom line.
		if (position > arrayList.size() - 2) {
			viewholder.lineButtom.setVisibility(View.GONE);
		} else {
			viewholder.lineButtom.setVisibility(View.VISIBLE);
		}
		}else if(listdata != null && listdata.size() > 0){
			viewholder.CMDName.setText(listdata.get(position).getName());
			if (position > listdata.size() - 2) {
				viewholder.lineButtom.setVisibility(View.GONE);
			} else {
				viewholder.lineButtom.setVisibility(View.VISIBLE);
			}
		}
		// Even positions (0, 2, 4…) show the right divider and odd ones hide it, so the divider
		// alternates from row to row.
		if (position % 2 == 0) {
			viewholder.lineRight.setVisibility(View.VISIBLE);
		} else {
			viewholder.lineRight.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class ViewHolder {
		private TextView CMDName;
		private View lineRight, lineButtom;
	}

}
