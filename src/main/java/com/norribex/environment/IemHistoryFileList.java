/*
 * Shows one saved recording: it loads the file's records from the database using the id in the
 * launching intent, lists them through a swipe list adapter, and fills a header with the record
 * count, sample rate, recording period and the max, min and average of one value channel.
 * initIntent must run before the header is filled, because it sets valueBears and maxIndex. The
 * top-right button steps showDataIndex through the channels the record type carries. Each maxValue
 * pass sorts the shared list by that channel, writes minString and avgString as side results and
 * returns the max text, then sorts the list back by time so the adapter and the start and end
 * times see it in chronological order.
 */
package com.norribex.environment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.adapter.IemHistoryFileApater;
import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.database.IemValueBear;
import com.norribex.ildm.ui.menulistview.SwipeMenuListView;
import com.norribex.meter.activity.FileTool;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.meter.tools.SortListUtil;
import com.norribex.supermeterbox.R;

import java.math.BigDecimal;
import java.util.List;

public class IemHistoryFileList extends Activity implements View.OnClickListener {

	private ImageView backbtn, sharebtn;
	private SwipeMenuListView mListView;
	private IemHistoryFileApater adapter;
	private FileTool tools;
	private TextView typetv, numtv, maxtv, mintv, avgtv, unit, unit2, unit3,
			unit4, recordtimetv;
	/**
	 * Records of the open file, shared with the adapter and sorted in place by each maxValue call;
	 * null when no file id was passed or the loaded file's id is not positive.
	 */
	protected List<IemValueBear> valueBears;
	private DataBaseManger dbBaseManger;
	private FileDataBean fileDataBean;
	private TextView titleView;
	/**
	 * Side outputs of the maxValue methods, which must run before these are read into mintv and
	 * avgtv.
	 */
	private String avgString = " ", minString = " ";
	/**
	 * One-based channel shown in the header; it starts at 1 because onCreate fills the header from
	 * channel 1.
	 */
	private int showDataIndex = 1;
	/**
	 * Highest channel switchData may reach; initIntent raises it to 3 or 4 from the value type of
	 * the first record.
	 */
	private int maxIndex = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iemhistorylist);
		tools = new FileTool(this);
		dbBaseManger = DataBaseManger.getInstance();

		sharebtn = (ImageView) findViewById(R.id.top_rightbtn);
		backbtn = (ImageView) findViewById(R.id.top_leftbtn);
		typetv = (TextView) findViewById(R.id.typetv);
		numtv = (TextView) findViewById(R.id.numtv);
		maxtv = (TextView) findViewById(R.id.maxtv);
		mintv = (TextView) findViewById(R.id.mintv);
		avgtv = (TextView) findViewById(R.id.avgtv);

		unit = (TextView) findViewById(R.id.unit);
		unit2 = (TextView) findViewById(R.id.unit2);
		unit3 = (TextView) findViewById(R.id.unit3);
		unit4 = (TextView) findViewById(R.id.unit4);

		recordtimetv = (TextView) findViewById(R.id.timetv);

		backbtn.setOnClickListener(this);
		sharebtn.setOnClickListener(this);

		backbtn.setVisibility(View.VISIBLE);
		sharebtn.setVisibility(View.VISIBLE);

		sharebtn.setBackground(getResources().getDrawable(
				R.drawable.switch_data));

		backbtn.setBackground(getResources().getDrawable(
				R.drawable.button_back));

		titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText(R.string.filelist);

		// Must come before the block below, which reads the valueBears this call loads.
		initIntent();

		if (valueBears != null && valueBears.size() > 0) {

			// maxValue() is evaluated first in this statement, so minString and avgString already
			// hold fresh text when the next two lines read them.
			maxtv.setText(getString(R.string.Max) + " " + maxValue());
			mintv.setText(getString(R.string.Min) + " " + minString);
			avgtv.setText(getString(R.string.Avg) + " " + avgString);

			numtv.setText(getString(R.string.data_num)
					+ "   " + valueBears.size() + "    "
					+ getString(R.string.sampleRate) + ":"
					+ MeterBoxPorConfig.getInstance().getMultimeterSamplingRate()
					/ 1000 + "s");
			typetv.setText(getString(R.string.sample_data_value) + "("
					+ valueBears.get(0).getDataUnit1()
					+ valueBears.get(0).getDataFun1() + ")");

			// maxValue() has already re-sorted the list by dateTime, so the first and last records
			// give the start and end of the recording.
			String date = tools.getDateFormat(valueBears.get(0).getDateTime(),
					3);
			String startTime = tools.getDateFormat(valueBears.get(0)
					.getDateTime(), 2);
			String endTime = tools.getDateFormat(valueBears.get(
					valueBears.size() - 1).getDateTime(), 2);

			recordtimetv.setText(getString(R.string.Recording_Time) + "  "
					+ date + "  " + startTime + "~" + endTime);
		}

	}

	private void initIntent() {
		// A missing extra gives 0, which fails the check below, leaving valueBears null and the
		// list without an adapter.
		long fileId = getIntent().getLongExtra("fileId", 0);
		if (fileId > 0) {
			fileDataBean = dbBaseManger.getFileDataBean(fileId);
			String fileName = fileDataBean.getFileName();
			titleView.setText(fileName);
			long idLong = fileDataBean.getId();
			if (idLong > 0) {
				// The file's id is passed as a decimal string to look up its records.
				valueBears = dbBaseManger.getIemValueBeans(idLong + "");

				if (valueBears != null && valueBears.size() > 0) {
					String unitstr = valueBears.get(0).getDataUnit1()
							+ valueBears.get(0).getDataFun1();
					String unitstr2="";
					if (valueBears.get(0).getDataUnit2() != null && valueBears.get(0).getDataFun2() != null) {
						unitstr2 = valueBears.get(0).getDataUnit2()
								+ valueBears.get(0).getDataFun2();
					}

					// The first record's type stands for the whole file, and it sets how many
					// channels the header can cycle through and which extra column headings stay
					// visible.
					String valuetype = valueBears.get(0).getValueType();
					if (valuetype.equals("IEM1880") || valuetype.equals("dt_195")) {
						maxIndex = 4;
						unit3.setText(getString(R.string.sample_data_value)
								+ "\n("
								+ valueBears.get(0).getDataUnit3()
								+ valueBears.get(0).getDataFun3() + ")");
						unit4.setText(getString(R.string.sample_data_value)
								+ "\n("
								+ valueBears.get(0).getDataUnit4()
								+ valueBears.get(0).getDataFun4() + ")");
					} else if (valuetype.equals("IEM99B")) {
						maxIndex = 3;
						unit3.setText(getString(R.string.sample_data_value)
								+ "\n("
								+ valueBears.get(0).getDataUnit3()
								+ valueBears.get(0).getDataFun3() + ")");
						unit4.setVisibility(View.GONE);
					} else {
						unit3.setVisibility(View.GONE);
						unit4.setVisibility(View.GONE);
					}

					// For light and sound-level units only the first value has a unit heading, and
					// the switch button is hidden, so the header stays on channel 1.
					if (unitstr.contains("Lux") || unitstr.contains("FC")
							|| unitstr.contains("dBA") || unitstr.contains("dBC")) {

						unit.setText(getString(R.string.sample_data_value)
								+ "\n(" + unitstr + ")");
						unit2.setText(getString(R.string.sample_data_value));
						sharebtn.setVisibility(View.INVISIBLE);

					} else {
						unit.setText(getString(R.string.sample_data_value)
								+ "\n(" + unitstr + ")");
						unit2.setText(getString(R.string.sample_data_value)
								+ "\n(" + unitstr2 + ")");

						sharebtn.setVisibility(View.VISIBLE);

					}
				}
			}

			// true when the records carry a second value unit
			boolean bo = false;
			// The adapter is told whether to show a second value, judged from a non-empty second
			// unit on the first record.
			if (valueBears != null && valueBears.size() > 0) {
				if (valueBears.get(0).getDataUnit2() != null
						&& valueBears.get(0).getDataUnit2().length() > 0) {
					bo = true;
				}
			}

			mListView = (SwipeMenuListView) findViewById(R.id.flieListView);

			adapter = new IemHistoryFileApater(this, valueBears, bo);

			mListView.setAdapter(adapter);

			mListView.setDividerHeight(0);

		}
	}

	/**
	 * Computes channel 1's statistics using getDataValue1 for comparison but the display text
	 * (getDataValue1_show) for the shown numbers and the sum. It returns the max text with unit
	 * and timestamp, and leaves min and average in minString and avgString.
	 */
	private String maxValue() {

		SortListUtil.sort(valueBears, "dataValue1");
		// Both bounds start at the first record, so a file of only negative (or only positive)
		// values still finds its own max and min.
		float allFloat = 0, maxFloat = valueBears.get(0).getDataValue1(), minFloat = maxFloat;
		int counted = 0;
		// Local positions of the extreme records, shadowing the maxIndex field, which this method
		// does not touch.
		int maxIndex = 0;
		int minIndex = 0;
		for (int i = 0; i < valueBears.size(); i++) {

			if (maxFloat < valueBears.get(i).getDataValue1()) {
				maxFloat = valueBears.get(i).getDataValue1();
				maxIndex = i;
			}

			if (minFloat > valueBears.get(i).getDataValue1()) {
				minFloat = valueBears.get(i).getDataValue1();
				minIndex = i;
			}
			// Records flagged OL1 are left out of the sum and of the count that the average divides
			// by.
			if (!valueBears.get(i).isOL1()) {
				// The sum uses the display text, so a getDataValue1_show value that cannot be
				// parsed throws NumberFormatException here.
				allFloat += Float.valueOf(valueBears.get(i).getDataValue1_show());
				counted++;
			}

		}

		// The extremes are found by raw value, but their display text is what gets shown.
		minFloat = Float.valueOf(valueBears.get(minIndex).getDataValue1_show());
		maxFloat = Float.valueOf(valueBears.get(maxIndex).getDataValue1_show());
		// Rounds to four decimals, e.g. 1.234567 becomes Math.round(12345.67) = 12346, then
		// 1.2346.
		minFloat = (float) (Math.round(minFloat * 10000) / 10000.0);
		maxFloat = (float) (Math.round(maxFloat * 10000) / 10000.0);

		String maxString;

		// Float's own toString switches to scientific notation below 0.001 (e.g. 5.0E-4), so such
		// values go through floatToString and print with one decimal instead.
		if(Math.abs(maxFloat)<0.001){
			maxString = floatToString(maxFloat) + "  "
					+ valueBears.get(0).getDataUnit1() + "       "+tools.getDateFormat(valueBears.get(maxIndex).getDateTime(), 4);
		}else{
			maxString = maxFloat + "  "
					+ valueBears.get(0).getDataUnit1() + "       "+tools.getDateFormat(valueBears.get(maxIndex).getDateTime(), 4);
		}


		if(Math.abs(minFloat)<0.001){
			minString = floatToString(minFloat) + "  "
					+ valueBears.get(0).getDataUnit1()+ "       "+tools.getDateFormat(valueBears.get(minIndex).getDateTime(), 4);
		}else{
			minString=minFloat + "  "
					+ valueBears.get(0).getDataUnit1()+ "       "+tools.getDateFormat(valueBears.get(minIndex).getDateTime(), 4);
		}

		// Math.max keeps the divisor at least 1, so a file where every record is OL1 averages 0
		// rather than dividing by zero. For example, readings 2.5 and 3.0 plus an OL1 record give
		// 5.5 / 2 = 2.75.
		float totalPrice = allFloat / (1.0f * Math.max(counted, 1));
		float avg = (float) (Math.round(totalPrice * 10000) / 10000.0);
		if(Math.abs(avg)<0.001){
			avgString = floatToString(avg) + "  "
					+ valueBears.get(0).getDataUnit1();
		}else{
			avgString = avg + "  " + valueBears.get(0).getDataUnit1();
		}

		// Restores time order for the adapter and for the start and end times read after this
		// call.
		SortListUtil.sort(valueBears, "dateTime");

		return maxString;
	}

	private String getMaxValue() {
		float allFloat = 0, maxFloat = 0, minFloat = 0;
		for (int i = 1; i < valueBears.size(); i++) {
			if (!valueBears.get(i).isOL1()) {
				float tempFloat = valueBears.get(i).getDataValue1();
				if (tempFloat > maxFloat) {
					maxFloat = tempFloat;
				}

				if (tempFloat < minFloat) {
					minFloat = tempFloat;
				}
				allFloat = allFloat + tempFloat;
			}
		}

		String maxString;

		if(Math.abs(maxFloat)<0.001){
			maxString = floatToString(maxFloat);
		}else{
			maxString = maxFloat + "";
		}


		if(Math.abs(minFloat)<0.001){
			minString = floatToString(minFloat);
		}else{
			minString=minFloat + "";
		}


		float totalPrice = allFloat / (1.0f * valueBears.size());
		float avg = (float) (Math.round(totalPrice * 10000) / 10000.0);
		if(Math.abs(avg)<0.001){
			avgString = floatToString(avg);
		}else{
			avgString = avg + "";
		}

		return maxString;
	}

	/**
	 * Rounds half-up to one decimal through BigDecimal's exact value of the float, then formats
	 * with one decimal in the default locale, e.g. 0.0004f becomes "0.0" and 0.06f becomes "0.1".
	 */
	private String floatToString(float fl) {
		String result = "";
		float fls = new BigDecimal(fl).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		// Builds the pattern "%.1f"; %% yields a literal percent sign.
		String strTmp = String.format("%%.%df", 1);
		if (strTmp != null) {
			result = String.format(strTmp, fls);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_leftbtn:
			onBackPressed();
			break;
		case R.id.top_rightbtn:
			switchData();
			break;
		default:
			break;
		}

	}

	/**
	 * Advances to the next channel and redraws the header with that channel's statistics and unit.
	 * For example, with maxIndex 3 successive clicks show 2, 3, 1, 2.
	 */
	private void switchData() {
		if (showDataIndex < maxIndex) {
			showDataIndex++;
		} else {
			showDataIndex = 1;
		}

		if (valueBears != null && valueBears.size() > 0) {

			// maxValue(showDataIndex) runs before minString and avgString are read on the next two
			// lines.
			maxtv.setText(getString(R.string.Max) + " "
					+ maxValue(showDataIndex));
			mintv.setText(getString(R.string.Min) + " " + minString);
			avgtv.setText(getString(R.string.Avg) + " " + avgString);

			numtv.setText(getString(R.string.data_num)
					+ "   " + valueBears.size() + "    "
					+ getString(R.string.sampleRate) + ":"
					+ MeterBoxPorConfig.getInstance().getMultimeterSamplingRate()
					/ 1000 + "s");

			switch (showDataIndex) {
			case 1:
				typetv.setText(getString(R.string.sample_data_value) + "("
						+ valueBears.get(0).getDataUnit1()
						+ valueBears.get(0).getDataFun1() + ")");
				break;
			case 2:
				typetv.setText(getString(R.string.sample_data_value) + "("
						+ valueBears.get(0).getDataUnit2()
						+ valueBears.get(0).getDataFun2() + ")");
				break;
			case 3:
				typetv.setText(getString(R.string.sample_data_value) + "("
						+ valueBears.get(0).getDataUnit3()
						+ valueBears.get(0).getDataFun3() + ")");
				break;
			case 4:
				typetv.setText(getString(R.string.sample_data_value) + "("
						+ valueBears.get(0).getDataUnit4()
						+ valueBears.get(0).getDataFun4() + ")");
				break;

			default:
				break;
			}

			String date = tools.getDateFormat(valueBears.get(0).getDateTime(),
					3);
			String startTime = tools.getDateFormat(valueBears.get(0)
					.getDateTime(), 2);
			String endTime = tools.getDateFormat(valueBears.get(
					valueBears.size() - 1).getDateTime(), 2);

			recordtimetv.setText(getString(R.string.Recording_Time) + "  "
					+ date + "  " + startTime + "~" + endTime);
		}

	}

	/**
	 * Same statistics as maxValue() but for the chosen channel 1 to 4, returning the max text and
	 * setting minString and avgString. After sorting by "dataValue" plus the index, it takes the
	 * first record as the minimum and the last as the maximum, so their timestamps are those of
	 * the first and last sorted records.
	 */
	private String maxValue(int showIndex) {

		SortListUtil.sort(valueBears, "dataValue"+showIndex);
		// Starting values from channel 1's display text; every case below replaces them.
		float minFloat=Float.valueOf(valueBears.get(0).getDataValue1_show()),maxFloat= Float.valueOf(valueBears.get(valueBears.size() - 1).getDataValue1_show());

		switch (showIndex) {
		case 1:
			minFloat=Float.valueOf(valueBears.get(0).getDataValue1_show());
			maxFloat= Float.valueOf(valueBears.get(valueBears.size() - 1).getDataValue1_show());
			break;
		case 2:
			// For channel 2 the minimum falls back to 0 when its text is null or unparsable, and
			// the maximum falls back to 0 when its text is unparsable.
			minFloat=0;try {
				if(valueBears.get(0).getDataValue2_show()!=null){
					minFloat=Float.valueOf(valueBears.get(0).getDataValue2_show());
				}
			} catch (NumberFormatException e) {
			}
			try {
				if(valueBears.get(valueBears.size() - 1).getDataValue2_show()!=null){
					maxFloat= Float.valueOf(valueBears.get(valueBears.size() - 1).getDataValue2_show());
				}
			} catch (NumberFormatException e) {
				maxFloat=0;
			}
			break;
		case 3:
			minFloat=Float.valueOf(valueBears.get(0).getDataValue3_show());
			maxFloat= Float.valueOf(valueBears.get(valueBears.size() - 1).getDataValue3_show());
			break;
		case 4:
			minFloat=Float.valueOf(valueBears.get(0).getDataValue4_show());
			maxFloat= Float.valueOf(valueBears.get(valueBears.size() - 1).getDataValue4_show());
			break;
		default:
			break;
		}

		// Same four-decimal rounding as in maxValue(), e.g. 0.123449 becomes 0.1234.
		minFloat = (float) (Math.round(minFloat * 10000) / 10000.0);
		maxFloat = (float) (Math.round(maxFloat * 10000) / 10000.0);

		float allFloat=0;
		int counted = 0;
		String maxString="";
		for (int i = 0; i < valueBears.size(); i++) {

			// The OL1 flag of value 1 decides which records count toward the sum and the count for
			// every value index.
			if (!valueBears.get(i).isOL1()) {
				counted++;
				switch (showIndex) {
				case 1:
					allFloat += Float.valueOf(valueBears.get(i).getDataValue1_show());
					break;
				case 2:
					try {
						// A record whose second value is null still adds to counted but nothing to
						// the sum.
						if (valueBears.get(i).getDataValue2_show() != null) {
							allFloat += Float.valueOf(valueBears.get(i).getDataValue2_show());
						}
					} catch (NumberFormatException e) {
						allFloat=0;
					}
					break;
				case 3:
					try {
						allFloat += Float.valueOf(valueBears.get(i).getDataValue3_show());
					} catch (NumberFormatException e) {
						allFloat=0;
					}
					break;
				case 4:
					try {
						allFloat += Float.valueOf(valueBears.get(i).getDataValue4_show());
					} catch (NumberFormatException e) {
						allFloat=0;
					}
					break;
				default:
					break;
				}

			}

		}


		// The max carries the last sorted record's time and the min the first's, each with the
		// unit of the chosen channel from the first record.
		if(Math.abs(maxFloat)<0.001){
			switch (showIndex) {
			case 1:

				maxString = floatToString(maxFloat) + "  "
						+ valueBears.get(0).getDataUnit1() + "       "+tools.getDateFormat(valueBears.get(valueBears.size() - 1).getDateTime(), 4);
				break;
			case 2:

				maxString = floatToString(maxFloat) + "  "
						+ valueBears.get(0).getDataUnit2() + "       "+tools.getDateFormat(valueBears.get(valueBears.size() - 1).getDateTime(), 4);
				break;
			case 3:

				maxString = floatToString(maxFloat) + "  "
						+ valueBears.get(0).getDataUnit3() + "       "+tools.getDateFormat(valueBears.get(valueBears.size() - 1).getDateTime(), 4);
				break;
			case 4:

				maxString = floatToString(maxFloat) + "  "
						+ valueBears.get(0).getDataUnit4() + "       "+tools.getDateFormat(valueBears.get(valueBears.size() - 1).getDateTime(), 4);
				break;
			default:
				break;
			}
		}else{
			switch (showIndex) {
			case 1:

				maxString = maxFloat + "  "
						+ valueBears.get(0).getDataUnit1() + "       "+tools.getDateFormat(valueBears.get(valueBears.size() - 1).getDateTime(), 4);
				break;
			case 2:

				maxString = maxFloat + "  "
						+ valueBears.get(0).getDataUnit2() + "       "+tools.getDateFormat(valueBears.get(valueBears.size() - 1).getDateTime(), 4);
				break;
			case 3:

				maxString = maxFloat + "  "
						+ valueBears.get(0).getDataUnit3() + "       "+tools.getDateFormat(valueBears.get(valueBears.size() - 1).getDateTime(), 4);
				break;
			case 4:

				maxString = maxFloat + "  "
						+ valueBears.get(0).getDataUnit4() + "       "+tools.getDateFormat(valueBears.get(valueBears.size() - 1).getDateTime(), 4);
				break;
			default:
				break;
			}
		}

		if(Math.abs(minFloat)<0.001){
			switch (showIndex) {
			case 1:

				minString = floatToString(minFloat) + "  "
						+ valueBears.get(0).getDataUnit1()+ "       "+tools.getDateFormat(valueBears.get(0).getDateTime(), 4);
				break;
			case 2:

				minString = floatToString(minFloat) + "  "
						+ valueBears.get(0).getDataUnit2() + "       "+tools.getDateFormat(valueBears.get(0).getDateTime(), 4);
				break;
			case 3:

				minString = floatToString(minFloat) + "  "
						+ valueBears.get(0).getDataUnit3() + "       "+tools.getDateFormat(valueBears.get(0).getDateTime(), 4);
				break;
			case 4:

				minString = floatToString(minFloat) + "  "
						+ valueBears.get(0).getDataUnit4() + "       "+tools.getDateFormat(valueBears.get(0).getDateTime(), 4);
				break;
			default:
				break;
			}
		}else{
			switch (showIndex) {
			case 1:

				minString = minFloat + "  "
						+ valueBears.get(0).getDataUnit1()+ "       "+tools.getDateFormat(valueBears.get(0).getDateTime(), 4);
				break;
			case 2:

				minString = minFloat + "  "
						+ valueBears.get(0).getDataUnit2() + "       "+tools.getDateFormat(valueBears.get(0).getDateTime(), 4);
				break;
			case 3:

				minString = minFloat + "  "
						+ valueBears.get(0).getDataUnit3() + "       "+tools.getDateFormat(valueBears.get(0).getDateTime(), 4);
				break;
			case 4:

				minString = minFloat + "  "
						+ valueBears.get(0).getDataUnit4() + "       "+tools.getDateFormat(valueBears.get(0).getDateTime(), 4);
				break;
			default:
				break;
			}
		}


		// As in maxValue(), the divisor is the non-OL1 record count with a floor of 1.
		float totalPrice = allFloat / (1.0f * Math.max(counted, 1));
		float avg = (float) (Math.round(totalPrice * 10000) / 10000.0);

		if(Math.abs(avg)<0.001){
			switch (showIndex) {
			case 1:
				avgString = floatToString(avg) + "  "
						+ valueBears.get(0).getDataUnit1();
				break;
			case 2:
				avgString = floatToString(avg) + "  "
						+ valueBears.get(0).getDataUnit2();
				break;
			case 3:
				avgString = floatToString(avg) + "  "
						+ valueBears.get(0).getDataUnit3();
				break;
			case 4:
				avgString = floatToString(avg) + "  "
						+ valueBears.get(0).getDataUnit4();
				break;
			default:
				break;
			}
		}else{
			switch (showIndex) {
			case 1:
				avgString = avg + "  " + valueBears.get(0).getDataUnit1();
				break;
			case 2:
				avgString = avg + "  " + valueBears.get(0).getDataUnit2();
				break;
			case 3:
				avgString = avg + "  " + valueBears.get(0).getDataUnit3();
				break;
			case 4:
				avgString = avg + "  " + valueBears.get(0).getDataUnit4();
				break;
			default:
				break;
			}
		}


		// Puts the list back in time order, because switchData reads the first and last records
		// for the recording period right after this call.
		SortListUtil.sort(valueBears, "dateTime");

		return maxString;
	}
}
