/*
 * Shows one stored measurement record: a header with count, sample rate, recording span and
 * max/min/average, and a list of its readings. onCreate binds the views and lets initIntent adjust
 * the layout from the dt388log/dt389log intent flags. It then attaches an adapter over the
 * still-empty list. When fileId is positive, ReadValueBearsAsyncTask loads the rows off the UI
 * thread, and its onPostExecute fills the header and replaces the adapter. maxValue and the UI
 * code after it share the valueBears list and the minString/avgString fields, so the statistics
 * must be computed before those fields are read; the share button opens an action sheet through
 * the ShareUtil singleton, which onResume closes on return.
 */
package com.norribex.co2;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.adapter.Co2HistoryFileApater;
import com.norribex.database.ImmValueBear;
import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.ildm.ui.menulistview.SwipeMenuListView;
import com.norribex.meter.activity.FileTool;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.meter.tools.ShareUtil;
import com.norribex.meter.tools.SortListUtil;
import com.norribex.supermeterbox.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Co2HistoryFileList extends Activity implements View.OnClickListener {
	private DataBaseManger dbBaseManger;
	private ProgressBar horizontalProgressView;
	private TextView numtv, maxtv, mintv, avgtv, unit, unit2, recordtimetv,sample_time;
	private ImageView backbtn, sharebtn;
	private SwipeMenuListView mListView;
	private FileTool tools;
	/**
	 * The background task replaces this reference rather than filling the list in place, so the
	 * adapter built in onCreate keeps the old empty list; that is why onPostExecute builds a new
	 * adapter.
	 */
	protected List<? extends ImmValueBear> valueBears = new ArrayList<ImmValueBear>();
	private TextView titleView;
	private Co2HistoryFileApater adapter;
	private ImageView editbtns;
	private FileDataBean fileDataBean;
	private ShareUtil shareUtil;// 分享
	/**
	 * Written as side effects of maxValue or getMaxValue and read by the caller afterwards; each
	 * holds a single space until then.
	 */
	private String avgString = " ", minString = " ";
	/**
	 * Date format code passed to FileTool.getDateFormat for the min and max timestamps; it is 4 by
	 * default and switched to 2 for dt389log files.
	 */
	private int formatType = 4;
	private LinearLayout linear_samplerate;
	private RelativeLayout relative_bottom;
	
	/**
	 * Passed to the adapter; it becomes true once the first loaded record carries a non-empty
	 * second unit.
	 */
	private boolean bo = false;
    /**
     * Set when the share sheet is opened, so that the next onResume closes it.
     */
    private boolean flagClose = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.historylist);
        tools = new FileTool(this);
        dbBaseManger = DataBaseManger.getInstance();
        shareUtil = ShareUtil.getInstance();
        sharebtn = (ImageView) findViewById(R.id.top_rightbtn);
        backbtn = (ImageView) findViewById(R.id.top_leftbtn);
        horizontalProgressView = (ProgressBar) findViewById(R.id.horizontalProgressView);
        numtv = (TextView) findViewById(R.id.numtv);
        maxtv = (TextView) findViewById(R.id.maxtv);
        mintv = (TextView) findViewById(R.id.mintv);
        avgtv = (TextView) findViewById(R.id.avgtv);
        unit = (TextView) findViewById(R.id.unit);
        unit2 = (TextView) findViewById(R.id.unit2);
        sample_time = (TextView) findViewById(R.id.sample_time);
        mListView = (SwipeMenuListView) findViewById(R.id.flieListView);
        recordtimetv = (TextView) findViewById(R.id.timetv);
        backbtn.setOnClickListener(this);
        backbtn.setVisibility(View.VISIBLE);
        sharebtn.setBackground(getResources().getDrawable(R.drawable.sw_file_share_down));
        backbtn.setBackground(getResources().getDrawable(R.drawable.button_back));
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText(R.string.filelist);
        linear_samplerate = (LinearLayout) findViewById(R.id.linear_samplerate);
        relative_bottom = (RelativeLayout) findViewById(R.id.relative_bottom);
        editbtns = (ImageView) findViewById(R.id.editbtns);
        editbtns.setOnClickListener(this);
        sharebtn.setOnClickListener(this);
        // Runs before the adapter exists. This works because the task's onPostExecute can only run
        // on the UI thread after onCreate returns, and it replaces the adapter anyway.
        initIntent();
        adapter = new Co2HistoryFileApater(this, valueBears,  bo);
        mListView.setAdapter(adapter);
        mListView.setDividerHeight(0);
    }

    private void readValueBears(long id) {
     new ReadValueBearsAsyncTask(id).execute();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing, which skips loading entirely.
        long fileId = intent.getLongExtra("fileId", 0);
        // dt388log and dt389log files hide the sample-rate row and show the edit and share
        // controls; onPostExecute repeats part of this after loading.
        if (intent.getBooleanExtra("dt388log", false)) {
        	sample_time.setText(R.string.sample_data_value);
        	linear_samplerate.setVisibility(View.GONE);
        	relative_bottom.setVisibility(View.VISIBLE);
        	editbtns.setVisibility(View.VISIBLE);
            sharebtn.setVisibility(View.VISIBLE);
            sharebtn.setBackground(getResources().getDrawable(R.drawable.imm_file_share));
        }
        if (getIntent().getBooleanExtra("dt389log", false)) {
        	sample_time.setText(R.string.show_datetime);
        	// The 0.7 weight widens the time column for the datetime display.
        	sample_time.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.7f));
        	linear_samplerate.setVisibility(View.GONE);
        	relative_bottom.setVisibility(View.VISIBLE);
        	editbtns.setVisibility(View.VISIBLE);
            sharebtn.setVisibility(View.VISIBLE);
            sharebtn.setBackground(getResources().getDrawable(R.drawable.imm_file_share));
            unit2.setVisibility(View.VISIBLE);
            unit2.setText(R.string.unit);
            formatType = 2;
        }
        if (fileId > 0) {
            fileDataBean = dbBaseManger.getFileDataBean(fileId);
            final String fileName = fileDataBean.getFileName();
            titleView.setText(fileName);
            long idLong = fileDataBean.getId();
            // The async read starts only for a positive stored id.
            if (idLong > 0)
             readValueBears(idLong);
        }
    }

    /**
     * Despite its name, it computes all three statistics: it returns the max label and leaves the
     * min and average labels in minString and avgString. The list must be non-empty, because index
     * 0 and the last index are read unconditionally.
     */
    private String maxValue(int formattype) {
        // After sorting by value, index 0 is read as the minimum and the last entry as the
        // maximum, so each timestamp below belongs to the reading that produced that extreme.
        SortListUtil.sort(valueBears, "dataValue1");
        float minFloat = valueBears.get(0).getDataValue1();
        float maxFloat = valueBears.get(valueBears.size() - 1).getDataValue1();
        String maxString = "";
        float allFloat = 0.0f;
        // Rounds to four decimals: 412.34567 times 10000 is 4123456.7, which rounds to 4123457 and
        // divides back to 412.3457.
        minFloat = (float) (Math.round(minFloat * 10000) / 10000.0);
        maxFloat = (float) (Math.round(maxFloat * 10000) / 10000.0);
        int counted = 0;
        for (int i = 0; i < valueBears.size(); i++) {
            // Overload readings are left out of the average's sum and count, but the min and max
            // above are read from the sorted ends regardless.
            if (!valueBears.get(i).isOL1()) {
                allFloat = allFloat + valueBears.get(i).getDataValue1();
                counted++;
            }
        }
        // Float's default text switches to scientific notation below 0.001 (0.0005 prints as
        // 5.0E-4), so tiny and zero values go through floatToString to get a fixed four-decimal
        // form.
        if (Math.abs(maxFloat) < 0.001) {
            maxString = floatToString(maxFloat) + "  "
                    + valueBears.get(0).getDataUnit1() + valueBears.get(0).getDataFun1()
                    + "  "
                    + tools.getDateFormat(valueBears.get(valueBears.size() - 1).getDateTime(), formattype);
        } else {
            // Label layout: the value, then the unit and function of the first record, then the
            // formatted time of the matching reading.
            maxString = maxFloat + "  " + valueBears.get(0).getDataUnit1() + valueBears.get(0).getDataFun1()
                    + "  "
                    + tools.getDateFormat(valueBears.get(valueBears.size() - 1).getDateTime(), formattype);
        }
        if (Math.abs(minFloat) < 0.001) {
            minString = floatToString(minFloat) + "  " + valueBears.get(0).getDataUnit1() + valueBears.get(0).getDataFun1()
                    + "  " + tools.getDateFormat(valueBears.get(0).getDateTime(), formattype);
        } else {
            minString = minFloat + "  " + valueBears.get(0).getDataUnit1()
                    + valueBears.get(0).getDataFun1() + "  "
                    + tools.getDateFormat(valueBears.get(0).getDateTime(), formattype);
        }
        // Overload records are left out of both the sum and the count.
        float totalPrice = allFloat / (Math.max(counted, 1) * 1.0f);
        // Worked example: readings 400 and 410 plus one overload give 810 / 2 = 405.0. If every
        // reading is overloaded, the divisor clamps to 1 and the average is 0.
        float avg = (float) (Math.round(totalPrice * 10000) / 10000.0);
        if (Math.abs(avg) < 0.001) {
            avgString = floatToString(avg) + "  " + valueBears.get(0).getDataUnit1() +  valueBears.get(0).getDataFun1();
        } else {
            avgString = avg + "  " + valueBears.get(0).getDataUnit1() + valueBears.get(0).getDataFun1();
        }
        // Restores time order, which the adapter and the start/end times read in onPostExecute
        // depend on.
        SortListUtil.sort(valueBears, "dateTime");
        return maxString;
    }

    /**
     * Unit-less variant that scans without sorting. Its extremes start at 0 and skip overload
     * readings, and its average divides by the full list size. It returns the max text and stores
     * the min and average text in the shared fields.
     */
    private String getMaxValue() {
        float tempFloat = 0.0f;
        float maxFloat = 0.0f;
        float minFloat = 0.0f;
        String maxString = "";
        float allFloat = 0.0f;
        for (int i = 1; i < valueBears.size(); i++) {
            if (!valueBears.get(i).isOL1()) {
                tempFloat = valueBears.get(i).getDataValue1();
                if (tempFloat > maxFloat) {
                    maxFloat = tempFloat;
                }
                if (tempFloat < minFloat) {
                    minFloat = tempFloat;
                }
                allFloat = allFloat + tempFloat;
            }
        }
        if (Math.abs(maxFloat) < 0.001) {
            maxString = floatToString(maxFloat);
        } else {
            maxString = maxFloat + "";
        }
        if (Math.abs(minFloat) < 0.001) {
            minString = floatToString(minFloat);
        } else {
            minString = minFloat + "";
        }
        float totalPrice = allFloat / (valueBears.size() * 1.0f);
        float avg = (float) (Math.round(totalPrice * 10000) / 10000.0);
        if (Math.abs(avg) < 0.001) {
            avgString = floatToString(avg);
        } else {
            avgString = avg + "";
        }
        return maxString;
    }

    /**
     * Formats with exactly four decimals. The value is rounded half-up at four places through
     * BigDecimal, then printed with the pattern built below, which is %.4f; 0.0f yields 0.0000,
     * where Float.toString would give 0.0. String.format uses the default locale, so the decimal
     * separator may be a comma.
     */
    private String floatToString(float fl) {
        String result = "";
        BigDecimal bd = new BigDecimal(fl);
        float fls = bd.setScale(4, BigDecimal.ROUND_HALF_UP).floatValue();
        String strTmp = String.format("%%.%df", 4);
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
        case R.id.editbtns:
            Intent intent = new Intent();
            // Opens the edit screen for the record currently shown, identified by its database id.
            intent.putExtra("fileId", fileDataBean.getId());
            intent.setClass(this, Co2FileEdit.class);
            startActivity(intent);
            break;
        case R.id.top_rightbtn:
            iMMShare();
            break;
        default:
            break;
        }

    }
    
    /**
     * @Description 分享
     * @return void
     */
    private void iMMShare() {
        // Marks the sheet as open, so that onResume closes it when the user comes back from the
        // chosen share target.
        flagClose = true;
        shareUtil.initShare(this);
        // Titles and listeners pair by position: email first, CSV second.
        shareUtil.addSheetItems(new String[] { 
                getResources().getString(R.string.share_email),
                getResources().getString(R.string.share_csv)}, 
                new  ActionSheetDialog.OnSheetItemClickListener[]{emailListener,csvListener});
        shareUtil.setFileDataBean(fileDataBean);
        shareUtil.showShare();
    }

    /**
     * Delegates to ShareUtil.exportToLocalCSV when the CSV item is tapped.
     */
    ActionSheetDialog.OnSheetItemClickListener csvListener = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which) {
            if(shareUtil != null){
                shareUtil.exportToLocalCSV();
            }
        }
    };
    ActionSheetDialog.OnSheetItemClickListener emailListener = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which) {
            if (shareUtil != null) {
                shareUtil.emailPhotos();
            }
        }
    };
    
    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume after opening the share sheet closes it; ordinary resumes do
        // nothing.
        if (flagClose) {
            flagClose = false;
            if (shareUtil != null) {
                shareUtil.closeShare();
            }
        }
    }
    
    /**
     * Loads the record's rows with ShareUtil.rows in the background, then rebuilds the header and
     * list on the UI thread. The progress bar is shown in onPreExecute and hidden at the end of
     * onPostExecute, whether or not any rows came back.
     */
    private class ReadValueBearsAsyncTask extends AsyncTask<Void, Integer, Void> {
        private long id;

        public ReadValueBearsAsyncTask(long id) {
            super();
            this.id = id;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // An empty result leaves the header and the original empty adapter in place.
            if (valueBears != null && valueBears.size() > 0) {
                String unitstr = valueBears.get(0).getDataUnit1()
                        + valueBears.get(0).getDataFun1();
                // The second-unit label shows the unit in parentheses only when both the second
                // unit and its function are present.
                if (valueBears.get(0).getDataUnit2() != null && valueBears.get(0).getDataFun2() != null) {
                    String unitstr2 = valueBears.get(0).getDataUnit2()
                            + valueBears.get(0).getDataFun2();
                    unit2.setText(getString(R.string.sample_data_value) + "\n" + "("
                            + unitstr2 + ")");
                } else {
                    unit2.setText(getString(R.string.sample_data_value) + "\n");
                }
                if (getIntent().getBooleanExtra("dt388log", false)) {
                    unit.setText(R.string.unit);
                    titleView.setText(R.string.recordedfile);
                    sample_time.setText(R.string.sample_data_value);
                    linear_samplerate.setVisibility(View.GONE);
                    relative_bottom.setVisibility(View.VISIBLE);
                    editbtns.setVisibility(View.VISIBLE);
                    sharebtn.setVisibility(View.VISIBLE);
                    sharebtn.setBackground(getResources().getDrawable(R.drawable.imm_file_share));
                } else {
                    unit.setText(getString(R.string.sample_data_value) + "\n(" + unitstr + ")");
                }
                if (valueBears != null
                        && valueBears.size() > 0) {
                    if (valueBears.get(0).getDataUnit2() != null
                            && valueBears.get(0).getDataUnit2().length() > 0) {
                        // This is the only place bo is set to true; the new adapter built below
                        // receives it.
                        bo = true;
                        unit2.setVisibility(View.VISIBLE);
                    } else {
                        unit2.setVisibility(View.GONE);
                    }
                }
                // dt389log overrides the second-unit label set above and forces formatType 2
                // before maxValue runs.
                if (getIntent().getBooleanExtra("dt389log", false)) {
                	unit2.setVisibility(View.VISIBLE);
                    unit2.setText(R.string.unit);
                    formatType = 2;
				}
                if (valueBears != null && valueBears.size() > 0) {
                    // maxValue must run before the next two lines. It fills minString and
                    // avgString, and it re-sorts the list by time, which the start and end times
                    // below rely on.
                    maxtv.setText(getString(R.string.Max) + " "
                            + maxValue(formatType));
                    mintv.setText(getString(R.string.Min) + " " + minString);
                    avgtv.setText(getString(R.string.Avg) + " " + avgString);
                    numtv.setText(getString(R.string.data_num) + "   "
                            + valueBears.size() + "      "
                            + getString(R.string.sampleRate) + ":"
                            + (MeterBoxPorConfig.getInstance().getMultimeterSamplingRate() / 1000)
                            + "s");
                    // The date and the first and last times come from the ends of the time-sorted
                    // list, giving the recording span.
                    final String date = tools.getDateFormat(valueBears.get(0).getDateTime(),3);
                    String startTime = tools.getDateFormat(valueBears.get(0).getDateTime(),2);
                    String endTime = tools.getDateFormat(valueBears.get(valueBears.size()-1).getDateTime(),2);
                    recordtimetv.setText(getString(R.string.Recording_Time) + "  " + date + "  " + startTime + "~" + endTime);
                }
                // A fresh adapter is needed because the one from onCreate holds the old list
                // reference and the old bo value.
                adapter = new Co2HistoryFileApater(
                        Co2HistoryFileList.this, valueBears,  bo);
                mListView.setAdapter(adapter);
                mListView.setDividerHeight(0);
            }
            horizontalProgressView.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {
        	// Runs off the UI thread and reads fileDataBean, which initIntent set before execute
        	// was called.
        	valueBears = ShareUtil.rows(fileDataBean);
            return null;
        }

        @Override
        protected void onPreExecute() {
            horizontalProgressView.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            super.onProgressUpdate(values);
        }

    }
    
}
