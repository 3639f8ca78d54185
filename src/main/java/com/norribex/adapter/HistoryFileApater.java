/*
 * Lists recorded readings, one row per ImmValueBear, with a 1-based serial number, a first value,
 * an optional second value and a time. Flags fixed at construction choose the layout. data2Size
 * shows the second column, and dt388log puts the unit in the value column and the value in the
 * time column. dt389log shows the unit in the second column along with the raw date text. Values
 * are first rounded to four decimals, then formatted with fewer digits in the logger modes.
 */
package com.norribex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norribex.database.ImmValueBear;
import com.norribex.supermeterbox.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryFileApater extends BaseAdapter {

	private List<ImmValueBear> valueDataBeans;
	private Context context;
	private int number = 0;
	private LayoutInflater inflater;
	private boolean data2Size;
	private boolean dt389log;
	private boolean dt388log;

	public HistoryFileApater(Context content, List<ImmValueBear> valuedata,
			Boolean dataSize, boolean dt388log, boolean dt389log) {
		context = content;
		valueDataBeans = valuedata;
		data2Size = dataSize;
		this.dt388log = dt388log;
		this.dt389log = dt389log;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Swaps the list without redrawing; updateData does the same and then calls
	 * notifyDataSetChanged.
	 */
	public void setDataList(List<ImmValueBear> listdata) {
		valueDataBeans = listdata;
	}

	public void updateData(ArrayList<ImmValueBear> array) {
		valueDataBeans = array;

		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return valueDataBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return valueDataBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.history_file_list, null);
			viewholder = new ViewHolder();
			viewholder.serialnumbertv = (TextView) convertView
					.findViewById(R.id.serialnumbertv);
			viewholder.valuetv = (TextView) convertView
					.findViewById(R.id.valuetv);
			viewholder.valuetv2 = (TextView) convertView
					.findViewById(R.id.valuetv2);
			viewholder.timetv = (TextView) convertView
					.findViewById(R.id.timetv);
			convertView.setTag(viewholder);
		} else {
			if (valueDataBeans != null) {
				number = valueDataBeans.size();
			}
			viewholder = (ViewHolder) convertView.getTag();
		}
		float imagevalue1 = valueDataBeans.get(position).getDataValue1();
		float imagevalue2 = valueDataBeans.get(position).getDataValue2();

		// Rounds to four decimals: 1.234567 becomes 12345.67 after scaling, 12346 after
		// Math.round, then 1.2346.
		imagevalue1 = (float) (Math.round(imagevalue1 * 10000) / 10000.0);
		imagevalue2 = (float) (Math.round(imagevalue2 * 10000) / 10000.0);
		String imagevaluestr = "";
		if (valueDataBeans.get(position).isOL1()) { // 超量程
			imagevaluestr = "OL";
		} else {
			if (dt388log || dt389log) {
				// In the logger modes "----" is shown when the display string is "----", or when a
				// display string exists and the first value is exactly -10000. Otherwise the value
				// keeps two decimals.
				if ((valueDataBeans.get(position).getDataValue1_show() != null && valueDataBeans
						.get(position).getDataValue1_show().equals("----"))
						|| (valueDataBeans.get(position).getDataValue1_show() != null && valueDataBeans
								.get(position).getDataValue1() == -10000)) {
					imagevaluestr = "----";
				} else {
					imagevaluestr = floatToString(imagevalue1, 2);
				}
			} else {
				imagevaluestr = floatToString(imagevalue1, 4);
			}
		}
		String imagevaluestr2 = "";
		if (data2Size) {
			if (valueDataBeans.get(position).isOL2()) { // 超量程

				imagevaluestr2 = "OL";
			} else {

				// Float.toString switches to scientific notation below 0.001, so 0.0005 would
				// print as "5.0E-4". These small values go through floatToString and print as
				// "0.0005" instead.
				if (Math.abs(imagevalue2) < 0.001) {
					imagevaluestr2 = floatToString(imagevalue2, 4);
				} else {
					imagevaluestr2 = imagevalue2 + "";
				}

			}
			viewholder.valuetv2.setVisibility(View.VISIBLE);
		} else {// 没有的话
			viewholder.valuetv2.setVisibility(View.GONE);
		}
		if (dt388log) {
			viewholder.valuetv.setText(valueDataBeans.get(position)
					.getDataUnit1());
			viewholder.timetv.setText(imagevaluestr);
		} else if (dt389log) {
			// In dt389log mode the second column is forced visible even when data2Size is false,
			// and the unit replaces the second value computed above.
			viewholder.valuetv2.setVisibility(View.VISIBLE);
			imagevaluestr2 = valueDataBeans.get(position).getDataUnit1();
			viewholder.timetv.setText(valueDataBeans.get(position).getDateTime());

			// Gives the time column a weight of 0.7 so the longer raw date text has room.
			viewholder.timetv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.7f));
		} else {
			viewholder.timetv.setText(getDateFormat(valueDataBeans.get(position)
					.getDateTime()));
		}
		if (!dt388log) {
			viewholder.valuetv.setText(imagevaluestr);
		}

		viewholder.serialnumbertv.setText(((position + 1)) + "");// 编号
		viewholder.valuetv2.setText(imagevaluestr2);

		return convertView;
	}

	// 将float转换成保留point位小数的字符串
	private String floatToString(float fl, int point) {

		// 初始化返回值
		String result = "";

		// 四舍五入保留point位小数
		float fls = new BigDecimal(fl).setScale(point,
				BigDecimal.ROUND_HALF_UP).floatValue();
		// 设置格式
		String strTmp = String.format("%%.%df", point);
		if (strTmp != null) {

			// 按格式输出
			result = String.format(strTmp, fls);
		}
		// 返回
		return result;
	}

	/**
	 * Keeps only the time part of a "MM-dd-yyyy HH:mm:ss" string. Text that does not parse yields
	 * an empty string after the stack trace is printed.
	 */
	private String getDateFormat(String strdate) {
		String types = "HH:mm:ss";
		SimpleDateFormat formatter = new SimpleDateFormat(types);
		String strDates = "";
		try {
			Date date = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss")
					.parse(strdate);
			strDates = formatter.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return strDates != null ? strDates : "";

	}

	public class ViewHolder {
		public TextView  valuetv, timetv, valuetv2,
				serialnumbertv;
	}

}
