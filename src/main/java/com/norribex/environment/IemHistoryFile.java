/*
 * Shows one saved environment-meter recording as a line chart and lets the user inspect, switch,
 * share or edit it. onCreate reads a file id from an Intent of type "FileHistory", loads its
 * records through DataBaseManger, builds the chart through ChartService and plots the first value
 * column. A tap on the chart finds the nearest point, then places a vertical line and a time panel
 * over it and updates the value readouts through showUIData and drawClickCurve. The sector menu
 * and the action sheet clear the chart and redraw it from another value column, setting dataNumber
 * so later taps read the same column. The panel sizes measured in onWindowFocusChanged must exist
 * before the first tap is placed correctly.
 */
package com.norribex.environment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.database.IemValueBear;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.imm.ChartService;
import com.norribex.imm.ImmFileEdit;
import com.norribex.meter.tools.ShareUtil;
import com.norribex.supermeterbox.R;
import com.norribex.supermeterbox.ui.MainAlgorith;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.XYChart;
import org.achartengine.model.SeriesSelection;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

/**
 * Each record in valueBears at list position i is plotted at x = i + 1, so chart positions and
 * list positions differ by one.
 */
public class IemHistoryFile extends Activity implements View.OnClickListener {

	protected MainAlgorith algorith = new MainAlgorith();

	private ImageView backbtn, sharebtn, editbtn, listbtn,sectorbtn;
	private ShareUtil shareUtil;
	private ChartService mLeftService;
	private LinearLayout mLeftLayout;
	private GraphicalView mLeftView;
	/** 提示时间面板 */
	protected LinearLayout dialog;
	/**
	 * Measured once in onWindowFocusChanged while the panel is still visible; they stay 0 until
	 * then, so the panel can be placed wrongly if the chart is tapped before the window first
	 * gains focus.
	 */
	private int dialogWidth, dialogHeight;
	// 本页面绘图区域的宽高
	private int currentTotalWidth, currentTotalHeight;
	/** 竖线 */
	private View line;
	/**
	 * Position of the last selected point, or -1 when nothing is selected or the chart has been
	 * zoomed or panned, which forces the next tap to recompute the line and panel positions.
	 */
	private int index = -1;
	/**
	 * Series position of the last tapped point; drawClickCurve uses it for the "Sample Size" count
	 * and the panel placement uses it for a small offset.
	 */
	private int currentIndex;

	/**
	 * Makes the one-time measurement in onWindowFocusChanged run only on the first focus change.
	 */
	private boolean isFirst = true;
	/** 图表显示时间 */
	protected TextView pointTime;
	/** 总计数据量 */
	protected TextView sampleSize;
	/** 总计日期时间 */
	protected TextView totalTime, totalYear;
	protected LinearLayout mainLinear, moreLinear1, moreLinear2;

	/** 标题 */
	protected TextView titleView;
	/**
	 * Stays -1 unless the Intent carries a "fileId" extra, in which case no records are loaded and
	 * the chart stays empty.
	 */
	private long fileId;

	/** 左侧数据 */
	protected TextView mainValueTV, mainUnitTV;
	/** 左侧单位图片 */
	protected ImageView mainUnitImage;
	/** 右侧功能 */
	protected TextView funTV;
	/**  第一组展开button */
	protected TextView moreUnitTV, moreValueTV;
	/**  第二组展开button */
	protected TextView moreValuetTV2, moreUnitTV2;
	/**  扇形菜单按钮 */
	private SectorMenuButton sectorMenuButton;
	/**  文件数据 */
	private FileDataBean fileDataBean;
	/**  database管理 */
	private DataBaseManger dbManager;
	/** 数据bean */
	protected List<IemValueBear> valueBears;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iemhistoryfile);
		shareUtil = ShareUtil.getInstance();
		dbManager = DataBaseManger.getInstance();
		initView();

		// Records are loaded only for an Intent whose type is exactly "FileHistory" and whose
		// "fileId" extra is present; otherwise valueBears stays null and every later guard on it
		// skips drawing.
		if (getIntent() != null) {
			if (getIntent().getType() != null) {
				if (getIntent().getType().equals("FileHistory")) {
					fileId = getIntent().getLongExtra("fileId", -1);
					// Selects which sector-menu and action-sheet layout applies: 4 and 43 get a
					// single expand icon, 41 and 42 get four extra choices, and any other value
					// gets an empty menu.
					datatype = getIntent().getIntExtra("datatype", 0);
					if (fileId != -1) {
						fileDataBean = dbManager.getFileDataBean(fileId);
						valueBears = dbManager.getIemValueBeans(fileDataBean.getId() + "");
					}	
				}
			}
		}
		//搜到lux/fc/ disable 金轮功能
		if(valueBears != null && valueBears.size() > 0 && (valueBears.get(0).getDataUnit1().contains("Lux") 
				|| valueBears.get(0).getDataUnit1().contains("FC")))
		{
			// Files whose first unit is Lux, FC, dBA or dBC hide the sector button, so the
			// data-selection sheet cannot be opened for them.
			sectorbtn.setVisibility(View.INVISIBLE);
			sectorbtn.setClickable(false);
		}//声量隐藏按钮
		else if(valueBears != null && valueBears.size() > 0 && (valueBears.get(0).getDataUnit1().contains("dBA")|| valueBears.get(0).getDataUnit1().contains("dBC"))){
			sectorbtn.setVisibility(View.INVISIBLE);
			sectorbtn.setClickable(false);
		}else {
			sectorbtn.setVisibility(View.VISIBLE);
			sectorbtn.setClickable(true);
		}
		// 初始化金轮
		initSectorMenuButton();
		
		titleView.setText(R.string.recordedfile);
		mLeftLayout = (LinearLayout) findViewById(R.id.left_temperature_curve);
		mLeftLayout.setBackgroundColor(Color.BLACK);
		line = findViewById(R.id.id_line);
		// The service owns the series and renderer; both must be set before getGraphicalView so
		// the view has something to draw.
		mLeftService = new ChartService(this);
		mLeftService.setXYMultipleSeriesDataset();
		mLeftService.setXYMultipleSeriesRenderer();
		mLeftView = mLeftService.getGraphicalView();

		mLeftView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Returns null when the tap is not near any plotted point, which takes the else
				// branch and hides the line and panel.
				SeriesSelection mSelection = mLeftView
						.getCurrentSeriesAndPoint();
				double[] realXy = new double[2];
				if (mSelection != null) {
					double x = mSelection.getXValue();
					int pointIndex = mSelection.getPointIndex();
					// Scans the series for the first x exactly equal to the selected x and uses
					// that position instead of the library's point index; with x = i + 1, tapping
					// x = 5 gives position 4.
					for (int i = 0; i < mLeftService.mSeries.getItemCount(); i++) {
						if (x == mLeftService.mSeries.getX(i)) {
							currentIndex = i;
							pointIndex = i;
							break;
						}

					}

					// A new point redraws the readouts and moves the line and panel; tapping the
					// same point again only makes them visible again.
					if (index != pointIndex) {
						// 记录选中点的序号
						line.setVisibility(View.GONE);
						index = pointIndex;
						// The size check keeps get(index) inside the list, since the series can
						// hold more points than valueBears has records.
						if (valueBears != null
								&& valueBears.size() >= index + 1) {
							String dateTime = valueBears.get(index)
									.getDateTime();
							if (dateTime != null && dateTime.length() > 0) {
								String newDateTime = algorith
										.SimpleDateFormatsHHMMSS(false, dateTime);
								if (newDateTime != null) {
									pointTime.setText("Time:" + newDateTime);
								}
								// Reads the column chosen by dataNumber; while dataNumber is still
								// 0 the default branch in showUIData shows the raw first value.
								showUIData(index, dataNumber);
							}
						}
						// 设置竖线的位置和长度
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) line.getLayoutParams();
						realXy[0] = mSelection.getXValue();
						realXy[1] = mSelection.getValue();
						// toScreenPoint returns pixel coordinates with the origin at the top, so a
						// larger screenXy[1] means lower on the chart.
						double[] screenXy = ((XYChart) mLeftView.getChart())
								.toScreenPoint(realXy, 0);
						// 返回toScreenPoint结果surfaceview的坐标系，原点在上方
						lp.setMargins((int) (screenXy[0] - dpTopx(1)), dpTopx(20), 0,
								dpTopx(18));
						line.setLayoutParams(lp);
						line.setVisibility(View.VISIBLE);
						// 设置时间面板的位置
						RelativeLayout.LayoutParams dialogParams = (RelativeLayout.LayoutParams) dialog
								.getLayoutParams();

						// The panel goes to the left of the point only when there is room for its
						// full width; for example, with a 200px wide panel a point at x = 150 puts
						// it on the right.
						if (screenXy[0] >= dialogWidth) { // 点的横坐标不小于面板宽度时，面板显示在左侧
							// 下方空间足够时面板显示在下方
							if (currentTotalHeight - dialogHeight >= screenXy[1]) { // 显示在左下角
								dialog.setBackgroundResource(R.drawable.pop_bottom_left);
								dialogParams.setMargins(
										(int) (screenXy[0] - dialogWidth - dpTopx(1)),
										(int) screenXy[1], 0, 0);

							} else { // 显示在左上角
								dialog.setBackgroundResource(R.drawable.pop_top_left);
								// From the tenth point onward the above-left panel is shifted a
								// further 4dp left; earlier points use no shift.
								if (currentIndex >= 9) {
									dialogParams.setMargins((int) (screenXy[0]
											- dialogWidth - dpTopx(4)),
											(int) (screenXy[1] - dialogHeight
													+ dpTopx(6)), 0, 0);
								} else {
									dialogParams.setMargins((int) (screenXy[0]
											- dialogWidth - dpTopx(0)),
											(int) (screenXy[1] - dialogHeight
													+ dpTopx(6)), 0, 0);
								}
							}
						} else { // 显示右侧
									// 下方空间足够时面板显示在下方
							if (currentTotalHeight - dialogHeight >= screenXy[1]) { // 显示在右下角
								dialog.setBackgroundResource(R.drawable.pop_bottom_right);
								dialogParams.setMargins((int) screenXy[0],
										(int) screenXy[1], 0, 0);

							} else { // 显示在右上角
								dialog.setBackgroundResource(R.drawable.pop_top_right);
								dialogParams
										.setMargins(
												(int) screenXy[0],
												(int) (screenXy[1] - dialogHeight),
												0, 0);
							}
						}
						dialog.setLayoutParams(dialogParams);
						dialog.setVisibility(View.VISIBLE);
					} else {
						if (line.getVisibility() != View.VISIBLE) {
							line.setVisibility(View.VISIBLE);
						}
						if (dialog.getVisibility() != View.VISIBLE) {
							dialog.setVisibility(View.VISIBLE);
						}
					}

					// 更新显示数据
					drawClickCurve(currentIndex);

				} else {
					if (line.getVisibility() == View.VISIBLE) {
						line.setVisibility(View.GONE);
					}
					if (dialog.getVisibility() == View.VISIBLE) {
						dialog.setVisibility(View.GONE);
					}
				}
			}
		});

		// Zooming or panning moves every point on screen, so resetting index makes the next tap
		// recompute positions even for the same point.
		mLeftView.addZoomListener(new ZoomListener() {
			@Override
			public void zoomReset() {
				index = -1;
			}

			@Override
			public void zoomApplied(ZoomEvent e) {
				index = -1;
			}
		}, true, true);

		mLeftView.addPanListener(new PanListener() {

			@Override
			public void panApplied() {
				index = -1;
			}
		});
		mLeftLayout.addView(mLeftView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The initial curve is only drawn when records were loaded; with none, the chart stays
		// empty and the readouts keep their layout text.
		if (valueBears != null && valueBears.size() > 0) {
			drawingCurve();

		}
	}

	
	
	/**
	 * Each of these three listeners does nothing when shareUtil is null.
	 */
	ActionSheetDialog.OnSheetItemClickListener csvListener = new ActionSheetDialog.OnSheetItemClickListener() {

		@Override
		public void onClick(int which) {
			if (shareUtil != null) {
				shareUtil.exportIemToLocalCSV();
			}
		}
	};
	ActionSheetDialog.OnSheetItemClickListener emailListener = new
            ActionSheetDialog.OnSheetItemClickListener() {

		@Override
		public void onClick(int which) {
			if (shareUtil != null) {
				shareUtil.iEMemailPhotos();
			}
		}
	};
	ActionSheetDialog.OnSheetItemClickListener albumsListener = new ActionSheetDialog.OnSheetItemClickListener() {

		@Override
		public void onClick(int which) {
			if (shareUtil != null) {
				shareUtil.saveToPhotoBox();
			}
		}
	};
	/**
	 * Values for showUIData's showOne and dataNumber; 4, for the fourth column, is used as a bare
	 * literal.
	 */
	protected final int DATA_ZERO = 0;
	/** 第一类数据 */
	protected final int DATA_SHOW_ONE = 1;
	/** 第二类数据 */
	protected final int DATA_SHOW_TWO = 2;
	/** 第三类数据 */
	protected final int DATA_SHOW_THREE = 3;

	private void initView() {
		backbtn = (ImageView) findViewById(R.id.backbtn);
		sharebtn = (ImageView) findViewById(R.id.sharebtn);
		editbtn = (ImageView) findViewById(R.id.editbtns);
		listbtn = (ImageView) findViewById(R.id.listbtns);
		sectorbtn = (ImageView) findViewById(R.id.sectorbtn);

		// Only back and share are forced visible; edit, list and sector keep the visibility set in
		// the layout, although all five get this activity as click listener.
		backbtn.setVisibility(View.VISIBLE);
		sharebtn.setVisibility(View.VISIBLE);

		backbtn.setOnClickListener(this);
		sharebtn.setOnClickListener(this);
		editbtn.setOnClickListener(this);
		listbtn.setOnClickListener(this);
		sectorbtn.setOnClickListener(this);

		dialog = (LinearLayout) findViewById(R.id.id_dialog);
		pointTime = (TextView) findViewById(R.id.id_chart_time);
		sampleSize = (TextView) findViewById(R.id.id_chart_sample);

		totalYear = (TextView) findViewById(R.id.id_chart_record_year);
		totalTime = (TextView) findViewById(R.id.id_chart_record_hour);
		mainLinear = (LinearLayout) findViewById(R.id.mainLinear);
		moreLinear1 = (LinearLayout) findViewById(R.id.moreLinear);
		moreLinear2 = (LinearLayout) findViewById(R.id.moreLinear2);
		// INVISIBLE keeps the space these rows take in the layout while hiding them.
		moreLinear1.setVisibility(View.INVISIBLE);
		moreLinear2.setVisibility(View.INVISIBLE);
		mainValueTV = (TextView) findViewById(R.id.mainValueTV);
		mainUnitTV = (TextView) findViewById(R.id.mainUnitTV);
		mainUnitImage = (ImageView) findViewById(R.id.mainUnitImage);
		funTV = (TextView) findViewById(R.id.funTV);
		moreUnitTV = (TextView) findViewById(R.id.moreUnitTV);
		moreValueTV = (TextView) findViewById(R.id.moreValueTV);
		moreValuetTV2 = (TextView) findViewById(R.id.morevalueTV2);
		moreUnitTV2 = (TextView) findViewById(R.id.moreunitTV2);
		titleView = (TextView) findViewById(R.id.recordtitle);

	}



	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Measured sizes are only known after the first layout pass, which has happened by the
		// time the window first gains focus. The panel is measured while still visible and then
		// hidden until a point is tapped.
		if (isFirst) {
			isFirst = false;

			currentTotalHeight = mLeftLayout.getMeasuredHeight();
			currentTotalWidth = mLeftLayout.getMeasuredWidth();
			dialogWidth = dialog.getMeasuredWidth();
			dialogHeight = dialog.getMeasuredHeight();
			dialog.setVisibility(View.GONE);

		}
	}

	/**
	 * 单位转换 将dp转换为与之相等的px
	 * 
	 * @param dp
	 * @return 对应的px值
	 */
	public int dpTopx(int dp) {
		// The float result is truncated to an int; for example, 6dp at a density of 2.0 gives
		// 12px.
		int v1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
		return v1;
	}

	/**
	 * Chooses which value column and unit to show for the record at indexs: 1 to 4 parse the
	 * matching *_show string with Float.valueOf, and any other value keeps unit 1 and the stored
	 * first value. Float.valueOf throws NumberFormatException when the string is not numeric.
	 */
	private void showUIData(int indexs, int showOne) {

		String mainUnit1 = valueBears.get(indexs).getDataUnit1();
		float data1 = valueBears.get(indexs).getDataValue1();
		switch (showOne) {
		case DATA_SHOW_ONE:
			mainUnit1 = valueBears.get(indexs).getDataUnit1();
			data1 = Float.valueOf(valueBears.get(indexs).getDataValue1_show());

			break;
		case DATA_SHOW_TWO:
			mainUnit1 = valueBears.get(indexs).getDataUnit2();
			data1 = Float.valueOf(valueBears.get(indexs).getDataValue2_show());
			break;
		case DATA_SHOW_THREE:
			mainUnit1 = valueBears.get(indexs).getDataUnit3();
			data1 = Float.valueOf(valueBears.get(indexs).getDataValue3_show());
			break;
		case 4:
			mainUnit1 = valueBears.get(indexs).getDataUnit4();
			data1 = Float.valueOf(valueBears.get(indexs).getDataValue4_show());
			break;
		default:
			break;
		}

		String data1String;
		// The overload flag of the first value alone decides whether "OL" replaces the number,
		// whichever column is shown.
		if (valueBears.get(indexs).isOL1())
			data1String = "OL";
		else
			data1String = floatToString(data1);

		// 搜到lux/fc dB函数显示第二组数据
		if ((valueBears.size() > 0 && (valueBears.get(indexs).getDataUnit1().contains("Lux")))
				|| valueBears.get(indexs).getDataUnit1().contains("FC")
				|| valueBears.get(indexs).getDataUnit1().contains("dBA")
				|| valueBears.get(indexs).getDataUnit1().contains("dBC")) {
			funTV.setText(valueBears.get(indexs).getDataValue2_show());
		} else {
			funTV.setText(valueBears.get(indexs).getDataFun1());
		}

		mainValueTV.setText(data1String);
		mainUnitTV.setText(mainUnit1);

	}

	/**
	 * Rounds half-up to one decimal through BigDecimal and then formats with two decimals' worth
	 * of pattern built as "%.1f"; for example, 12.25f becomes 12.3 and 7f becomes 7.0.
	 */
	private String floatToString(float fl) {
		String result = "";
		int dpoint = 1;
		float fls = new BigDecimal(fl).setScale(dpoint,
				BigDecimal.ROUND_HALF_UP).floatValue();
		// "%%" yields a literal percent sign, so with dpoint = 1 the pattern is "%.1f".
		String strTmp = String.format("%%.%df", dpoint);
		if (strTmp != null) {
			result = String.format(strTmp, fls);
		}
		return result;
	}

	/**
	 * 更新样本数和记录时间显示
	 * 
	 * @param position
	 *            点在数目中的位置
	 */
	private void drawClickCurve(int position) {
		// Shows position + 1 over the record count, the date of the first record, and the time
		// range from the first record to the last.
		if (valueBears != null && valueBears.size() > 0) {
			sampleSize.setText("Sample Size:" + (position + 1) + "/"
					+ valueBears.size());
			String startDateTime = valueBears.get(0).getDateTime();
			String endDateTime = valueBears.get(valueBears.size() - 1)
					.getDateTime();
			String newDate = algorith.SimpleDateFormatsHHMMSS(true,
					startDateTime);
			String startTime = algorith.SimpleDateFormatsHHMMSS(false,
					startDateTime);
			String endTime = algorith.SimpleDateFormatsHHMMSS(false,
					endDateTime);
			totalYear.setText(newDate);
			totalTime.setText(startTime + "~" + endTime);
		}
	}

	/**
	 * Plots the first stored value of each record, with overloaded records drawn at 0.0, then
	 * shows record 0 in column 1. drawClickCurve(1) sets the sample text to "2/n" before any tap.
	 */
	private void drawingCurve() {

		drawClickCurve(1);
		for (int i = 0; i < valueBears.size(); i++) {
			double ble = valueBears.get(i).getDataValue1();
			if (valueBears.get(i).isOL1())
				mLeftService.updateChart((i + 1), 0.0);
			else
				mLeftService.updateChart((i + 1), ble);
		}

		if (valueBears != null && valueBears.size() > 0) {
			showUIData(0, 1);
		}
	}

	@Override
	public void onClick(View arg0) {
		// classType stays 0 for back, share and sector, so only edit (1) and list (2) start a new
		// activity.
		int classType = 0;
		Intent intent = new Intent();
		switch (arg0.getId()) {

		case R.id.backbtn:
			onBackPressed();
			break;
		case R.id.sharebtn:
			iEMShare();
			break;
		case R.id.listbtns:
			classType = 2;
			break;
		case R.id.editbtns:
			classType = 1;
			break;
		case R.id.sectorbtn:
			showDataActionSheet(datatype);
			break;
		}
		if (classType > 0) {
			// The file id is passed only for a loaded file with a positive id, so the next screen
			// can get an Intent without "fileId".
			if (fileDataBean != null && fileDataBean.getId() > 0) {
				intent.putExtra("fileId", fileDataBean.getId());
			}
			// 类型1 跳转到编辑文件框
			if (classType == 1)
				intent.setClass(IemHistoryFile.this, ImmFileEdit.class);
			else
				intent.setClass(IemHistoryFile.this, IemHistoryFileList.class);
			startActivity(intent);
		}
	}

	/**
	 * Offers only the email and CSV items, with the loaded records and file given to ShareUtil
	 * before the sheet is shown.
	 */
	private void iEMShare() {
		// actionSheet 分享流程
		flagClose = true;
		shareUtil.initShare(this);

		shareUtil.addSheetItems(new String[] { getResources().getString(R.string.share_email),
				getResources().getString(R.string.share_csv) }, new ActionSheetDialog.OnSheetItemClickListener[] {
				emailListener, csvListener });

		shareUtil.setIemValueBear(valueBears);
		shareUtil.setImmImageBears(null);
		shareUtil.setFileDataBean(fileDataBean);
		shareUtil.showShare();

	}

	/**
	 * True only between iEMShare and the next onResume.
	 */
	private boolean flagClose = false;

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void onResume() {

		super.onResume();
		// Cleared before closing, so later resumes without a new share leave ShareUtil alone.
		if (flagClose) {
			flagClose = false;
			if (shareUtil != null)
				shareUtil.closeShare();
		}
	}

	// ****************************************
	// 数据变量
	/** 展开占位 */
	private boolean onExpand;
	/** 要展示的数据类型 */
	private int datatype;
	// 1 => dataValue1
	// 2 => dataValue2
	// 3 => dataValue3
	// 4 => dataValue4
	private int dataNumber = 0;

	/**
	 * Builds the sector menu from datatype: 4 and 43 get only the expand icon, 41 gets the expand
	 * icon plus four icon buttons, and 42 gets the expand icon plus text buttons added in reverse,
	 * giving the order more, KW, Hz, A, V.
	 */
	private void initSectorMenuButton() {
		sectorMenuButton = (SectorMenuButton) findViewById(R.id.sector_menu);

		List<ButtonData> buttonDatas = new ArrayList<ButtonData>();
		int[] drawable;

		String[] string;

		// main图片
		if (datatype == 4 || datatype == 43) {
			drawable = new int[] { R.drawable.iem_icon_more };

			for (int i = 0; i < drawable.length; i++) {
				ButtonData buttonData;
				buttonData = ButtonData.buildIconButton(this, drawable[i], 0.0F);
				// Index 0 is always the expand icon, so only the buttons after it get a black
				// background.
				if (i > 0) {
					buttonData.setBackgroundColorId(this, R.color.black);
				}
				buttonDatas.add(buttonData);
			}

		} else if (datatype == 41) {// EV
									// 展开
									// 1880
			drawable = new int[] { R.drawable.iem_icon_more, R.drawable.iem_icon_hum, R.drawable.iem_icon_temp,
					R.drawable.iem_icon_flow, R.drawable.iem_icon_wind };

			for (int i = 0; i < drawable.length; i++) {
				ButtonData buttonData;
				buttonData = ButtonData.buildIconButton(this, drawable[i], 0.0F);
				if (i > 0) {
					buttonData.setBackgroundColorId(this, R.color.black);
				}
				buttonDatas.add(buttonData);
			}

		} else if (datatype == 42) { // EV
									// 展开
									// 195

			string = new String[] { "V", "A", "Hz", "KW" };

			ButtonData buttonData1 = ButtonData.buildIconButton(this, R.drawable.iem_icon_more, 0.0F);
			buttonDatas.add(buttonData1);
			for (int i = string.length - 1; i >= 0; i--) {
				buttonData1 = ButtonData.buildTextButton(string[i]);
				buttonData1.setBackgroundColorId(this, R.color.gray);
				buttonDatas.add(buttonData1);
			}

		}

		sectorMenuButton.setButtonDatas(buttonDatas);

		sectorMenuButton.setButtonEventListener(new ButtonEventListener() {
			@Override
			public void onButtonClicked(int index) {
				// Only datatype 41 and 42 react to button presses; for other types a press does
				// nothing.
				if (datatype == 41) { // EV
									// 展开
									// 1880
					drawingCurve1880(index);
				} else if (datatype == 42) { // EV
											// 展开
											// 195
					drawingCurve195(index);
				}
			}

			@Override
			public void onExpand() {
				// main图片 点击展开功能
				if ((valueBears != null && valueBears.size() > 0)
						&& (!valueBears.get(0).getDataUnit1().contains("Lux")
						&& !valueBears.get(0).getDataUnit1().contains("FC"))) {
				    onExpand = true;
					if (datatype == 4) {
						mLeftService.clear();
						drawClickCurve(index);
						for (int i = 0; i < valueBears.size(); i++) {
							double ble = valueBears.get(i).getDataValue2();
							if (valueBears.get(i).isOL2())
								mLeftService.updateChart(i + 1, 0.0);
							else
								mLeftService.updateChart((i + 1), ble);
						}
						if (valueBears != null && valueBears.size() > 0) {
							showUIData(0, 2);
						}
						dataNumber = 2;
					} else if (datatype == 43) { // 展开
						mLeftService.clear();
						drawClickCurve(index);
						for (int i = 0; i < valueBears.size(); i++) {
							double ble = valueBears.get(i).getDataValue3();
							if (valueBears.get(i).isOL2())
								mLeftService.updateChart(i + 1, 0.0);
							else
								mLeftService.updateChart((i + 1), ble);
						}
						if (valueBears != null && valueBears.size() > 0) {
							showUIData(0, 3);
						}
						dataNumber = 3;
					}
				}
			}

			@Override
			public void onCollapse() {
				// Only datatype 4 restores the first-value curve on collapse; other types keep the
				// curve they show.
				onExpand = false;
				if (datatype == 4) {
					mLeftService.clear();
					drawClickCurve(index);
					for (int i = 0; i < valueBears.size(); i++) {
						double ble = valueBears.get(i).getDataValue1();
						if (valueBears.get(i).isOL1())
							mLeftService.updateChart(i + 1, 0.0);
						else
							mLeftService.updateChart((i + 1), ble);
					}
					if (valueBears != null && valueBears.size() > 0) {
						showUIData(0, 1);
					}
					dataNumber = 1;
				}
			}
		});

	}

	/**
	 * @说明 弹出选择框
	 * @param dataType
	 *            展示数据类型
	 **/
	private void showDataActionSheet(int dataType) {

		// The first sheet item is a title with an empty listener; "Data 1" and "Data 2" are always
		// added, "Data 3" only for 41, 42 and 43, and "Data 4" only for 41 and 42.
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(IemHistoryFile.this)
				.builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true);

		actionSheetDialog.addSheetItem("Select the data to display",
				R.color.gray, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int index) {

					}
				}).addSheetItem("Data 1", R.color.sheetdialog_text_color,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int index) {

						if (datatype == 41) {// EV展开1880
												// .点击事件
							drawingCurve1880(DATA_SHOW_ONE);
						} else if (datatype == 42) { // EV展开195
														// .点击事件
							drawingCurve195(DATA_SHOW_ONE);
						} else if (datatype == 4
								|| datatype == 43) {
							mLeftService.clear();
							drawClickCurve(index);
							for (int i = 0; i < valueBears.size(); i++) {
								// Types 4 and 43 plot the parsed display strings here, while the
								// sector menu plots the stored numeric values.
								double ble = Double.valueOf(valueBears.get(i).getDataValue1_show());
								if (valueBears.get(i).isOL1())
									mLeftService.updateChart((i + 1), 0.0);
								else
									mLeftService.updateChart((i + 1), ble);
							}
							if (valueBears != null && valueBears.size() > 0) {
								showUIData(0, DATA_SHOW_ONE);
							}

							dataNumber = 1;
						}
					}
				}).addSheetItem("Data 2", R.color.sheetdialog_text_color,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {

						if (datatype == 41) {// EV展开1880
												// 点击事件
							drawingCurve1880(DATA_SHOW_TWO);
						} else if (datatype == 42) { // EV展开195
														// 点击事件
							drawingCurve195(DATA_SHOW_TWO);
						} else if (datatype == 4
								|| datatype == 43) {
							mLeftService.clear();
							drawClickCurve(index);
							for (int i = 0; i < valueBears.size(); i++) {
								double ble = Double.valueOf(valueBears.get(i).getDataValue2_show());
								if (valueBears.get(i).isOL2())
									mLeftService.updateChart((i + 1), 0.0);
								else
									mLeftService.updateChart((i + 1), ble);
							}
							if (valueBears != null && valueBears.size() > 0) {
								showUIData(0, DATA_SHOW_TWO);
							}

							dataNumber = 2;
						}
					}
				});
		// For 43, "Data 3" plots value 3 directly; for 41 and 42 it goes through drawingCurve1880
		// or drawingCurve195.
		if (dataType == 43
				|| dataType == 41
				|| dataType == 42) {

			if (dataType == 43) {
				actionSheetDialog.addSheetItem("Data 3", R.color.sheetdialog_text_color,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								mLeftService.clear();
								drawClickCurve(index);
								for (int i = 0; i < valueBears.size(); i++) {
									double ble = Double.valueOf(valueBears.get(i).getDataValue3_show());
									if (valueBears.get(i).isOL2())
										mLeftService.updateChart((i + 1), 0.0);
									else
										mLeftService.updateChart((i + 1), ble);
								}
								if (valueBears != null && valueBears.size() > 0) {
									showUIData(0, DATA_SHOW_THREE);
								}

								dataNumber = 3;
							}
						});
			} else if (dataType == 41
					|| dataType == 42) {
				actionSheetDialog.addSheetItem("Data 3", R.color.sheetdialog_text_color,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								if (datatype == 41) { // EV
														// 展开1880
														// main
														// 图片点击展开功能
									drawingCurve1880(DATA_SHOW_THREE);
								} else if (datatype == 42) { // EV
																// 展开195
																// main图片点击展开功能
									drawingCurve195(DATA_SHOW_THREE);
								}

							}
						}).addSheetItem("Data 4", R.color.sheetdialog_text_color,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								if (datatype == 41) { // EV
														// 展开
														// 1880
														// main
														// 图片点击展开功能
									drawingCurve1880(4);
								} else if (datatype == 42) { // EV
																// 展开195
																// main
																// 图片点击展开功能
									drawingCurve195(4);
								}

							}
						});
			}

		}

		actionSheetDialog.show();
	}

	/**
	 * The choice runs in reverse: Data 1 plots value 4, Data 2 value 3, Data 3 value 2 and Data 4
	 * value 1, and dataNumber is set to the column plotted so showUIData and taps agree. The
	 * overload check uses the first value's flag for every column. Any num outside 1 to 4 plots 0
	 * and leaves dataNumber unchanged.
	 */
	private void drawingCurve1880(int num) {
		if (datatype == 41) { // EV 展开 1880
								// main
								// 图片点击展开功能
			mLeftService.clear();
			// num, not a point position, is passed in, so the sample text reads num + 1 over the
			// record count until the next tap.
			drawClickCurve1880(num);
			for (int i = 0; i < valueBears.size(); i++) {
				double ble = 0;
				switch (num) {
				case DATA_SHOW_ONE:
					ble = valueBears.get(i).getDataValue4();
					dataNumber = 4;
					break;
				case DATA_SHOW_TWO:
					ble = valueBears.get(i).getDataValue3();
					dataNumber = 3;
					break;

				case DATA_SHOW_THREE:
					ble = valueBears.get(i).getDataValue2();
					dataNumber = 2;
					break;

				case 4:
					ble = valueBears.get(i).getDataValue1();
					dataNumber = 1;
					break;

				default:
					break;
				}
				if (valueBears.get(i).isOL1())
					mLeftService.updateChart((i + 1), 0.0);
				else
					mLeftService.updateChart((i + 1), ble);
			}
			if (valueBears != null && valueBears.size() > 0) {
				showUIData(0, dataNumber);
			}
		}
	}

	/**
	 * The same reversed column mapping as drawingCurve1880, guarded by datatype 42, and it uses
	 * the same sample-text update.
	 */
	private void drawingCurve195(int num) {
		if (datatype == 42) { // EV 展开 195
								// main图片点击展开功能
			mLeftService.clear();
			drawClickCurve1880(num);
			for (int i = 0; i < valueBears.size(); i++) {
				double ble = 0;
				switch (num) {
				case DATA_SHOW_ONE:
					ble = valueBears.get(i).getDataValue4();
					dataNumber = 4;
					break;
				case DATA_SHOW_TWO:
					ble = valueBears.get(i).getDataValue3();
					dataNumber = 3;
					break;

				case DATA_SHOW_THREE:
					ble = valueBears.get(i).getDataValue2();
					dataNumber = 2;
					break;

				case 4:
					ble = valueBears.get(i).getDataValue1();
					dataNumber = 1;
					break;

				default:
					break;
				}

				if (valueBears.get(i).isOL1())
					mLeftService.updateChart((i + 1), 0.0);
				else
					mLeftService.updateChart((i + 1), ble);
			}
			if (valueBears != null && valueBears.size() > 0) {
				showUIData(0, dataNumber);
			}
		}
	}

	/**
	 * 更新样本数和记录时间显示
	 * 
	 * @param position
	 *            点在数目中的位置
	 */
	private void drawClickCurve1880(int position) {
		// Same as drawClickCurve: position + 1 over the record count, then the first record's date
		// and the first-to-last time range.
		if (valueBears != null && valueBears.size() > 0) {
			sampleSize.setText("Sample Size:" + (position + 1) + "/"
					+ valueBears.size());
			String startDateTime = valueBears.get(0).getDateTime();
			String endDateTime = valueBears.get(valueBears.size() - 1)
					.getDateTime();
			String newDate = algorith.SimpleDateFormatsHHMMSS(true,
					startDateTime);
			String startTime = algorith.SimpleDateFormatsHHMMSS(false,
					startDateTime);
			String endTime = algorith.SimpleDateFormatsHHMMSS(false,
					endDateTime);
			totalYear.setText(newDate);
			totalTime.setText(startTime + "~" + endTime);
		}
	}

}
