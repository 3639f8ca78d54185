/*
 * Shows live readings from a Bluetooth environment meter on an EnvironmentView and a scrolling
 * line chart, records samples to database rows on request, saves screenshots, and sounds alarms
 * when readings leave configured limits. Raw bytes arrive through a broadcast receiver into the
 * MeterProtocol1 parser. Its callback either delivers decoded MeterBaseObj values or hands frames
 * it does not decode to DT90AllBLE_Unit, which feeds MeterDataClass, whose callback delivers
 * BaseData values. Each path first writes a database row when recording, then posts a Message to
 * m_Handler, which draws on the main thread and counts the sample in dataIndex. While recording,
 * the live callbacks set up in onCreate only store the latest object, and a one-thread scheduled
 * executor replays it every sampleNuber milliseconds until stopped or until dataIndex reaches
 * durationNuber / sampleNuber.
 */
package com.norribex.meter.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.norribex.DT90ALL.BaseData;
import com.norribex.DT90ALL.Class_DT1880;
import com.norribex.DT90ALL.DT1880CMD_Type;
import com.norribex.DT90ALL.Enum_MeterType;
import com.norribex.DT90ALL.EnvironmentType;
import com.norribex.DT90ALL.MeterDataClass;
import com.norribex.adapter.FilePopuApater;
import com.norribex.animation.mesh.MyMeshAnimation;
import com.norribex.ble.DT90AllBLE_Unit;
import com.norribex.bluetooth.BleUtil;
import com.norribex.bluetooth.MeterBleClass;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.IemValueBear;
import com.norribex.database.ImmImageBear;
import com.norribex.environment.ButtonData;
import com.norribex.environment.ButtonEventListener;
import com.norribex.environment.EnvironmentView;
import com.norribex.environment.FormatTimeValueFormatter;
import com.norribex.environment.SectorMenuButton;
import com.norribex.imit.CustomAlertDialog;
import com.norribex.meter.tools.AppConfig;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.meter.tools.log;
import com.norribex.multimeter.MultimeterType;
import com.norribex.protocol.Enum_OLType;
import com.norribex.protocol.MeterAllDataShow;
import com.norribex.protocol.MeterBaseObj;
import com.norribex.protocol.MeterCMD;
import com.norribex.protocol.MeterDataCallback;
import com.norribex.protocol.MeterProtocol1;
import com.norribex.supermeterbox.BaseBleActivity;
import com.norribex.supermeterbox.R;
import com.norribex.supermeterbox.obj.AddFileEvent;
import com.norribex.supermeterbox.ui.MainAlgorith;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * BaseBleActivity supplies the connection helpers called here (sendBlueData, getLastConnectState,
 * searchDevice, getNumbers, disconnectAll, bleIntentFilter) and the meterBleClass, digiMeasure and
 * dataOpen fields; the top-bar, record and list buttons all route their clicks to onClick.
 */
public class MeterEnviActivity extends BaseBleActivity implements
		View.OnClickListener {

	/**
	 * Numeric display of the current reading and the Bluetooth state; loadData and load1880Data
	 * refresh it from the callbacks, while show1880Data and showOtherData switch its layout
	 * between the four-channel view and the other meter view.
	 */
	protected EnvironmentView enviroView;

	// 顶部按钮
	protected TextView titleView;
	protected LinearLayout backbtn;
	protected LinearLayout shotbtn;
	protected Button recbtn;
	private Button listbtn;
	protected RelativeLayout mainRelative;
	/**
	 * Latest screenshot, taken on the main thread in onClick and read on the background thread of
	 * SaveScreenAsyncTask; a new shot replaces it even if an earlier save is still running.
	 */
	protected Bitmap screenBitmap = null;
	/**
	 * True from onResume until onStop; a device picked in the search dialog while it is false is
	 * only logged instead of being matched.
	 */
	private boolean resume;

	// 截图路径
	private static String SAVE_SDCARD = "/sdcard/";
	/**
	 * Relative image directory built in onCreate from the app name and the iempath string;
	 * getRealFilePath appends it to the chosen storage root in two of its three branches.
	 */
	protected static String SAVE_ENVI_IMAGE_PATH = "";
	/**
	 * Shared formatter for the default name offered in the record dialog, where colons become '-',
	 * and for file create times and default names in the file-id methods, where colons become '_'.
	 */
	private SimpleDateFormat sdfTime = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Id of the project-free copy of the current recording file, set together with
	 * copyFileDataBean by get1880FileId and getFileId when fileTypes is 2.
	 */
	private long copyFileId;

	// 外放音乐
	protected MediaPlayer player;
	/**
	 * Lets one alarm sound play at a time: playLocalAudio clears it when it starts a player, and
	 * the completion or error listener sets it again after releasing that player.
	 */
	protected boolean playerFalg = true;

	/**
	 * Writes the screenshot bitmap to the path chosen by getRealFilePath.
	 */
	private FileTool tools;
	/**
	 * Unit labels for the current sample, index-aligned with dataValues; both lists are cleared
	 * and refilled for each sample, and addChart reads the units only while rebuilding the series.
	 */
	private ArrayList<String> unitValues = new ArrayList<String>();
	/**
	 * The chart's own LineData, taken from mChart after setData in initView, so addChart and
	 * addEntry change the drawn data in place.
	 */
	private LineData lineData;
	/**
	 * Each rebuild in addChart appends one single-entry map pairing a new data set with the first
	 * value it was built for; this class never clears the list.
	 */
	private List<Map<LineDataSet, Float>> datasetList;
	/**
	 * Message codes for m_Handler: 1, 3 and 4 draw one sample from the older protocol, the
	 * four-channel meter and the newer parser, and 2 lets the timer thread stop a recording,
	 * because stopRecord touches views that must be changed on the main thread.
	 */
	private final int UpdataDataView = 1;
	private final int Updata1880DataView = 3;
	private final int UpdataCEMAllDataView = 4;
	private final int StopRecData = 2;
	/**
	 * Unit captions beside the left and right y axes, written while addChart rebuilds the series.
	 */
	private TextView leftUnit;
	private TextView rightUnit;
	/**
	 * Screenshot animation built over the shot and record buttons; onClick hands it each new
	 * screenshot.
	 */
	private MyMeshAnimation mymesh;
	/**
	 * Most recent file row created by get1880FileId or getFileId.
	 */
	private FileDataBean fileDataBean;
	/**
	 * Copy of the recording file with project id "0", created only when fileTypes is 2.
	 * record1880Data and recordCEMOldData write their duplicate rows under its id, so it must
	 * exist before those rows are written; the file-id methods create it at dataIndex 0.
	 */
	private FileDataBean copyFileDataBean;
	/**
	 * File that the current recorded rows belong to; the record methods create a new one when
	 * dataIndex is 0, the first sample after a start or reset.
	 */
	private long fileId;
	/**
	 * File that collects screenshots. 0 means none exists yet, so the first saved screenshot
	 * creates it through getFileId with filetype 2, and later screenshots in this activity
	 * instance reuse it.
	 */
	private long fileImageId = 0;
	/**
	 * 1 for a standalone file and 2 for a file inside a project, set from the intent type in
	 * initFileData. With 2, each new recording file is also created as a copy with project id "0",
	 * and the four-channel and older-protocol recorders duplicate every row under that copy.
	 */
	private int fileTypes = 1;
	/**
	 * Project that new files and rows belong to; it stays 0 for standalone files and is -1 when a
	 * project intent carries no projectId extra.
	 */
	private long projectId = 0L;
	// 记录
	private int dataIndex = 0;
	private int MaxrecordLoopCount = 20;
	/**
	 * Whether the record dialog returned a non-blank name; when false, the file-id methods name
	 * the file "File+" followed by its create time.
	 */
	private boolean beName;
	private String newFileName;
	// 多表
	private MeterProtocol1 allMeter;
	/**
	 * Receives the frames that the parser hands over through onChangeOtherVersionData, and passes
	 * assembled byte blocks to meterdata.LoadData through the callback set in initBLeData.
	 */
	private DT90AllBLE_Unit dtAllBLE_Unit;
	/**
	 * False means the series must be rebuilt on the next addChart call, which clears the chart and
	 * then sets this true. Each path that can change how many values a sample carries resets it,
	 * because addEntry reads one value for each existing series.
	 */
	private boolean deviceRefresh = false;
	/**
	 * Name of the connected device, set by chikcMeter from a non-empty name. getDeviceName,
	 * onMeterData and showAllMeterData call contains on it, so it must be set before data arrives
	 * or name polling starts.
	 */
	private String ConnectBLEName;
	/**
	 * Supplies the timestamp strings stored with each recorded row.
	 */
	private MainAlgorith algorith;
	/**
	 * True while recording. It makes the live callbacks only store the latest object, makes the
	 * show methods write a database row before drawing, and lets m_Handler check alarms.
	 */
	private boolean recFalg;
	/**
	 * Tracks whether the wake lock is held, so that LEDOpen and LEDClose acquire and release it
	 * once each; releasing a reference-counted wake lock more often than it was acquired throws.
	 */
	private boolean isOpenLED = false;
	/**
	 * Screen-dim wake lock, created in initWakeLock and held from startRecord until stopRecord.
	 */
	private PowerManager.WakeLock mWakeLock = null;
	/**
	 * Sampling executor made by StartTimer. Null or shut down means no sampling is running, and
	 * StartTimer creates a new executor only in that state.
	 */
	private ScheduledExecutorService newScheduledThreadPool;
	/**
	 * Line colours for new series, picked by series number modulo the palette length.
	 */
	private int[] mColors = ColorTemplate.VORDIPLOM_COLORS;
	/**
	 * Sampling period in milliseconds, read in getDefaultParameter with 0 replaced by 1000, so
	 * that the executor period and the duration division in StartTimer get a non-zero value.
	 */
	private int sampleNuber;
	/**
	 * Recording length in the same unit as sampleNuber; 0 or less turns off the automatic stop.
	 */
	private int durationNuber;
	/**
	 * Grid of the parser's commands; tapping an item sends that command to the device.
	 */
	private GridView mGridView;
	private FilePopuApater adapter;
	private MeterBoxPorConfig config;
	/**
	 * Master alarm switch from the settings, read again on every resume.
	 */
	private boolean alarmOn;
	private LineChart mChart;
	/**
	 * Values plotted for the current sample, one for each series, in the order in which addChart
	 * creates the series.
	 */
	private ArrayList<Float> dataValues;
	private boolean isGetName;
	/**
	 * Shared decoder for the older protocol. Its meter type decides which request getDeviceName
	 * and onMeterName send, and onDestroy sets the type back to None because the instance outlives
	 * this activity.
	 */
	private MeterDataClass meterdata;

	/**
	 * Last object from the older-protocol callback. The timer replays it while recording, and its
	 * first unit or its mode is compared with each new object to detect a change of measurement.
	 */
	private BaseData lastMulDataObj;
	/**
	 * Set once the older, non-four-channel path has delivered data, so the timer replays
	 * lastMulDataObj through showMeterData; cleared on disconnect.
	 */
	private boolean oldDT90;
	/**
	 * Last object from the newer parser; the timer replays it when neither view1880 nor oldDT90 is
	 * set.
	 */
	private MeterBaseObj lastMeterBaseObj;
	/**
	 * Set in onDestroy so that the one-second getDeviceName chain stops at its next tick.
	 */
	private boolean activityExit;
	/**
	 * True while the four-channel view is active. The timer then replays samples through
	 * show1880MeterData, and the back button sends a command before leaving.
	 */
	private boolean view1880 = false;
	/**
	 * Lets getDeviceName switch to the four-channel layout only on the first poll that matches its
	 * name branch.
	 */
	private boolean view99bem = false;
	/**
	 * Largest number of points shown on the chart at once; initView sets it to 20, and addEntry
	 * uses it to scroll.
	 */
	private int maxMum = 0;

	public int getMaxMum() {
		return maxMum;
	}

	public void setMaxMum(int maxMum) {
		this.maxMum = maxMum;
	}

	/**
	 * Built in a field initializer, so it is bound to the looper of the thread that creates the
	 * activity, which is the main thread; the sampling thread reaches the views only through it.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler m_Handler = new Handler() {
		// Draws each sample and then increments dataIndex. The record methods, which run before
		// the message is posted, therefore see 0 for the first sample of a recording, and the
		// timer's stop check counts drawn samples.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UpdataDataView:
				BaseData meterobj = (BaseData) msg.obj;
				showChartView(meterobj);
				if (recFalg) {
					// Alarms are checked only while recording; the newer-parser case below checks
					// no alarms at all.
					playAlarm(meterobj);
				}
				dataIndex++;
				break;
			case StopRecData:
				stopRecord();
				break;
			case Updata1880DataView:
				BaseData meter = (BaseData) msg.obj;
				show1880ChartView(meter);
				if (recFalg) {
					playAlarm1880(meter);
				}
				dataIndex++;
				break;
			case UpdataCEMAllDataView:
				MeterBaseObj obj = (MeterBaseObj) msg.obj;
				showCEMAllChartView(obj);
				dataIndex++;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Plots up to three newer-parser channels, as many as getShowCount reports, so
	 * getMeterDatalist must hold at least that many entries and never be empty. A channel whose
	 * show text contains "OL" is plotted as 0 instead of its value.
	 */
	protected void showCEMAllChartView(MeterBaseObj meterobj) {
		dataValues.clear();
		unitValues.clear();
		Float ble1 = 0f;
		if (meterobj.getMeterDatalist().get(0).getShowValue().contains("OL")) {
			ble1 = 0f;
		} else {
			ble1 = meterobj.getMeterDatalist().get(0).getValue();
		}
		dataValues.add(ble1);
		unitValues.add(meterobj.getMeterDatalist().get(0).getUnitMark()
				.ValueStr());
		if (meterobj.getShowCount() > 1) {
			Float ble2 = 0f;
			if (meterobj.getMeterDatalist().get(1).getShowValue()
					.contains("OL")) {
				ble2 = 0f;
			} else {
				ble2 = meterobj.getMeterDatalist().get(1).getValue();
			}
			dataValues.add(ble2);
			unitValues.add(meterobj.getMeterDatalist().get(1).getUnitMark()
					.ValueStr());

			if (meterobj.getShowCount() > 2) {
				Float ble3 = 0f;
				if (meterobj.getMeterDatalist().get(2).getShowValue()
						.contains("OL")) {
					ble3 = 0f;
				} else {
					ble3 = meterobj.getMeterDatalist().get(2).getValue();
				}
				dataValues.add(ble3);
				unitValues.add(meterobj.getMeterDatalist().get(2).getUnitMark()
						.ValueStr());
			}
		}
		addChart(dataValues, unitValues);
	}

	/**
	 * Plots the four-channel channel chosen by the sector menu flags, or all four channels when no
	 * flag is set. A channel flagged High_loW is plotted as 0; any other channel's show text must
	 * parse as a float, because a parse failure is not caught here.
	 */
	protected void show1880ChartView(BaseData meterobj) {
		dataValues.clear();
		unitValues.clear();
		Class_DT1880 ojb = (Class_DT1880) meterobj;
		float ble1;
		if (ojb.getMeterData1_OL() != null
				&& ojb.getMeterData1_OL() == Enum_OLType.High_loW) {
			ble1 = 0f;
		} else {
			ble1 = Float.valueOf(ojb.getMeterData1_show());
		}
		float ble2;
		if (ojb.getMeterData2_OL() != null
				&& ojb.getMeterData2_OL() == Enum_OLType.High_loW) {
			ble2 = 0f;
		} else {
			ble2 = Float.valueOf(ojb.getMeterData2_show());
		}
		float ble3;
		if (ojb.getMeterData3_OL() != null
				&& ojb.getMeterData3_OL() == Enum_OLType.High_loW) {
			ble3 = 0f;
		} else {
			ble3 = Float.valueOf(ojb.getMeterData3_show());
		}
		float ble4;
		if (ojb.getMeterData4_OL() != null
				&& ojb.getMeterData4_OL() == Enum_OLType.High_loW) {
			ble4 = 0f;
		} else {
			ble4 = Float.valueOf(ojb.getMeterData4_show());
		}
		// The flags map in reverse order: show1, set by menu item 1, picks channel 4, and show4
		// picks channel 1.
		if (show1) {
			dataValues.add(ble4);
			unitValues.add(ojb.getMeterData4_unit());
		} else if (show2) {
			dataValues.add(ble3);
			unitValues.add(ojb.getMeterData3_unit());
		} else if (show3) {
			dataValues.add(ble2);
			unitValues.add(ojb.getMeterData2_unit());

		} else if (show4) {
			dataValues.add(ble1);
			unitValues.add(ojb.getMeterData1_unit());
		} else {
			dataValues.add(ble1);
			dataValues.add(ble2);
			dataValues.add(ble3);
			dataValues.add(ble4);
			unitValues.add("");
			unitValues.add("");
			unitValues.add("");
			unitValues.add("");
		}
		addChart(dataValues, unitValues);
	}

	/**
	 * Rebuilds the series only when deviceRefresh is false, then appends the sample. A rebuild
	 * fixes the number of series until the next reset, so each later sample must carry at least
	 * that many values for addEntry.
	 */
	private void addChart(ArrayList<Float> yValues,
			ArrayList<String> unitValues) {
		if (deviceRefresh == false) {
			deviceRefresh = true;
			// clearValues removes every data set from the chart data, so the loop creates one
			// fresh series for each value, numbered from 1.
			lineData.clearValues();
			for (int i = 0; i < yValues.size(); i++) {
				// The series number is the current set count plus one, so the first series takes
				// mColors[1], the second mColors[2], and so on, wrapping by the palette length.
				Map<LineDataSet, Float> setmap = new HashMap<LineDataSet, Float>();
				// 新数据集的序号
				int index = lineData.getDataSetCount() + 1;

				// 循环取出颜色
				int color = mColors[index % mColors.length];

				// 创建DataSet
				LineDataSet set = new LineDataSet(null, "DataSet" + index);

				// 设置label
				set.setLabel("");
				// 折线宽度
				set.setLineWidth(1.5f);
				// 设置节点小圆点大小
				set.setCircleRadius(2.5f);
				// 实例化set后，设置折线颜色
				set.setColor(color);

				// 设置实心圆本身的颜色（绘制在里面）
				set.setCircleColor(Color.rgb(240, 99, 99));
				set.setHighLightColor(Color.rgb(190, 190, 190));

				// 数据依赖坐标系左侧
				set.setAxisDependency(YAxis.AxisDependency.LEFT);
				// 设置字体大小
				set.setValueTextSize(6);

				// Values are not printed beside the points; only the line and its circles are
				// drawn.
				set.setDrawValues(false);
				lineData.addDataSet(set);

				// Exactly two series put the second one on the right axis in red and show both
				// units; any other count shows only the first unit, on the left. The captions are
				// rewritten on each pass, so the last pass decides them.
				if (yValues.size() == 2) {
					if (i == 0) {
						leftUnit.setText(unitValues.get(0));
						rightUnit.setText("");
					} else if (i == 1) {
						// 第二条线依赖坐标系右侧
						set.setAxisDependency(YAxis.AxisDependency.RIGHT);
						set.setColor(getResources().getColor(
								R.color.actionsheet_red));
						leftUnit.setText(unitValues.get(0));
						rightUnit.setText(unitValues.get(1));
					}
				} else {
					leftUnit.setText(unitValues.get(0));
					rightUnit.setText("");
				}
				setmap.put(set, yValues.get(i));
				datasetList.add(setmap);
			}
		}
		addEntry(yValues);
	}

	/**
	 * Appends one point to each series, using that series' entry count before the append as x, so
	 * each series' x value is its sample number counted from 0. yValues.get(i) requires at least
	 * as many values as there are series.
	 */
	private void addEntry(ArrayList<Float> yValues) {
		for (int i = 0; i < lineData.getDataSetCount(); i++) {
			ILineDataSet set = lineData.getDataSetByIndex(i);

			lineData.addEntry(new Entry(set.getEntryCount(), yValues.get(i)), i);
			// After each append the chart is refreshed and scrolled so that at most maxMum points
			// show. With one series of 30 points and maxMum 20, the view moves to x = 30 - 20 - 1
			// = 9 and shows 9 to 29; getEntryCount here adds up the points of all series.
			lineData.notifyDataChanged();
			// let the chart know it's data has changed
			mChart.notifyDataSetChanged();

			// 设置最多显示的点数
			mChart.setVisibleXRangeMaximum(maxMum);

			// 移动到最新点
			mChart.moveViewTo(lineData.getEntryCount() - maxMum - 1, 50f,
					YAxis.AxisDependency.LEFT);
		}
	}

	/**
	 * Plots the older protocol's first channel from its actual value and, for some modes, the
	 * second channel from its show text; a channel flagged High_loW is plotted as 0.
	 */
	protected void showChartView(BaseData ojb) {
		dataValues.clear();
		unitValues.clear();
		Float ble1 = 0f;
		if (ojb.getMeterData1_OL() != null
				&& ojb.getMeterData1_OL() == Enum_OLType.High_loW) {
			ble1 = 0f;
		} else {
			ble1 = ojb.getActualValue();
		}
		Float ble2 = 0f;
		// This test lets through every mode except LUX and FC, because dBA and dBC are neither,
		// while the test below also rules out dBA and dBC. So for "dBA" a second value is parsed
		// but not plotted, any other non-null mode plots both channels, and a null mode plots one
		// channel.
		if (ojb.getMeterDataSize() > 1 && ojb.getMode() != null
				&& (!ojb.getMode().equals("LUX") && !ojb.getMode().equals("FC")
						|| ojb.getMode().equals("dBA") || ojb.getMode().equals(
						"dBC"))) {
			if (ojb.getMeterData2_OL() != null
					&& ojb.getMeterData2_OL() == Enum_OLType.High_loW) {
				ble2 = 0f;
			} else {

				// Show text that is not a number leaves the second value at 0.
				try {
					ble2 = Float.valueOf(ojb.getMeterData2_show());
				} catch (NumberFormatException e) {

				}

			}
		}
		dataValues.add(ble1);
		unitValues.add(ojb.getMeterData1_unit());
		if (ojb.getMeterDataSize() > 1
				&& ojb.getMode() != null
				&& !ojb.getMode().equals("LUX")
				&& !ojb.getMode().equals("FC")
				&& !ojb.getMode().equals("dBA")
				&& !ojb.getMode().equals("dBC")) {
			dataValues.add(ble2);
			unitValues.add(ojb.getMeterData2_unit());
		}

		addChart(dataValues, unitValues);
	}

	protected void showToast(String strName) {
		Toast toast = Toast.makeText(this, strName, Toast.LENGTH_LONG);
		// Raised 600 pixels from the bottom edge of the screen.
		toast.setGravity(Gravity.BOTTOM, 0, 600);
		toast.show();
	}

	/**
	 * Intent type "newIem" selects a standalone file, and "ProjectNewFile" selects a project file
	 * with its projectId; a missing or different type keeps the defaults 1 and 0.
	 */
	private void initFileData() {
		if (getIntent() != null && getIntent().getType() != null) {
			if (getIntent().getType().equals("newIem")) {
				fileTypes = 1;
			} else if (getIntent().getType().equals("ProjectNewFile")) {
				fileTypes = 2;
				projectId = getIntent().getLongExtra("projectId", -1);
			}
		}
	}

	private void initMeshView() {
		mymesh = new MyMeshAnimation(this, shotbtn, recbtn);
	}

	/**
	 * A tap and a long press both send the command at the tapped position, after checking that
	 * position against the parser's current command list.
	 */
	private void popuListView() {

		mGridView = (GridView) findViewById(R.id.iemListView);
		mGridView.setVerticalScrollBarEnabled(true);
		mGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);

		adapter = new FilePopuApater(this);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				if (allMeter != null && allMeter.getCmdList() != null
						&& allMeter.getCmdList().size() > index) {
					sendBlueData(allMeter.getCmdList().get(index).getCmd());

				}

			}
		});
		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int index, long arg3) {
				if (allMeter != null && allMeter.getCmdList() != null
						&& allMeter.getCmdList().size() > index) {
					sendBlueData(allMeter.getCmdList().get(index).getCmd());

				}

				return false;
			}
		});
		mGridView.setAdapter(adapter);
	}

	/**
	 * Finds the views and sets up the chart. setData must run before getData so that lineData is
	 * the chart's own data object, and setMaxMum(20) gives addEntry its visible range before any
	 * sample arrives.
	 */
	private void initView() {
		titleView = (TextView) findViewById(R.id.top_title);
		backbtn = (LinearLayout) findViewById(R.id.top_backbtn);
		shotbtn = (LinearLayout) findViewById(R.id.top_shotbtn);
		recbtn = (Button) findViewById(R.id.recbtn);
		listbtn = (Button) findViewById(R.id.listbtn);
		mainRelative = (RelativeLayout) findViewById(R.id.mainRelative);

		enviroView = (EnvironmentView) findViewById(R.id.environmentView);
		enviroView.setBlueNameShow(false);
		titleView.setText(R.string.multimeter);

		datasetList = new ArrayList<Map<LineDataSet, Float>>();
		dataValues = new ArrayList<Float>();

		mChart = (LineChart) findViewById(R.id.charline);
		leftUnit = (TextView) findViewById(R.id.left_unit);
		rightUnit = (TextView) findViewById(R.id.right_unit);

		mChart.setDrawGridBackground(false);

		// no description text
		mChart.getDescription().setEnabled(false);

		mChart.setEnabled(true);

		// add an empty data object
		mChart.setData(new LineData());
		mChart.invalidate();

		setMaxMum(20);
		lineData = mChart.getData();

		// X轴设置显示位置在底部
		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		// 显示x轴
		xAxis.setEnabled(true);
		xAxis.setDrawAxisLine(true);
		// 绘制x网格线
		xAxis.setDrawGridLines(true);
		// 文字颜色
		xAxis.setTextColor(Color.WHITE);
		// x轴颜色
		xAxis.setAxisLineColor(Color.WHITE);
		// 设置X轴在图表上的显示位置（在底部还是在顶部）
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.enableGridDashedLine(10f, 10f, 0f);
		xAxis.setValueFormatter(new FormatTimeValueFormatter(mChart));

		YAxis leftAxis = mChart.getAxisLeft();
		YAxis rightAxis = mChart.getAxisRight();

		// Leaves 10 percent headroom above the highest value on both y axes.
		leftAxis.setSpaceTop(10f);
		rightAxis.setSpaceTop(10f);
		// 将坐标轴画在chart内/外
		leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

		// 图例颜色
		leftAxis.setTextColor(Color.WHITE);
		rightAxis.setTextColor(Color.WHITE);
	}

	/**
	 * Routes the four buttons to onClick; tapping the Bluetooth icon starts a device search only
	 * when no device is connected.
	 */
	private void initListener() {
		shotbtn.setOnClickListener(this);
		recbtn.setOnClickListener(this);
		listbtn.setOnClickListener(this);
		backbtn.setOnClickListener(this);
		enviroView.setOnBlueClickCallBack(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 判断蓝牙连接状态
				if (!getLastConnectState()) {
					// 没有连接就开始搜索蓝牙
					searchDevice();
				}
			}
		});
	}

	/**
	 * 截图
	 * 
	 * @return
	 */
	protected Bitmap screenShot() {
		// The cache is copied before caching is turned off, because turning it off destroys the
		// cached bitmap; the copy is what the caller keeps.
		mainRelative.setDrawingCacheEnabled(true);
		mainRelative.buildDrawingCache();
		// With no cache the result is null, and the caller tries again.
		Bitmap cache = mainRelative.getDrawingCache();
		Bitmap bitmap = cache != null ? Bitmap.createBitmap(cache) : null;
		mainRelative.setDrawingCacheEnabled(false);
		return bitmap;
	}

	/**
	 * Handles the back, screenshot, list and record buttons. The last three act only while a
	 * device is connected, and without a connection the screenshot and record buttons show a
	 * connect prompt.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backbtn:
			// In the four-channel view a command built by getMeterCMDBytes2 is sent before
			// leaving, and an open sector menu is collapsed.
			if (view1880) {
				sendBlueData(meterdata.getMeterCMDBytes2((byte) 0x02));
			}
			if (onExpand) {
				sectorMenuButton.collapse();
				onExpand = false;
			}
			onBackPressed();
			break;
		case R.id.top_shotbtn:
			// 判断蓝牙连接状态
			if (getLastConnectState()) {
				// 若连接直接进行截图操作
				screenBitmap = screenShot();
				// Tries once more when the drawing cache was not ready; if both attempts fail,
				// nothing is saved.
				if (screenBitmap == null) {
					screenBitmap = screenShot();
				}
				if (screenBitmap != null) {
					mymesh.addScreenshot(screenBitmap);
					// The save runs in the background and reads screenBitmap there, so the field
					// must keep the bitmap while the task runs.
					new SaveScreenAsyncTask().execute();
				}
			} else {
				showToast(this.getResources().getString(
						R.string.connect_device));
			}
			break;
		case R.id.listbtn:
			if (getLastConnectState()) {

				// Toggles the command grid. The adapter is refilled from the parser's command list
				// only when the grid opens and the list is not empty.
				if (mGridView.getVisibility() == View.VISIBLE) {
					mGridView.setVisibility(View.GONE);
					listbtn.setBackgroundResource(R.drawable.imm_home_list);

				} else {
					mGridView.setVisibility(View.VISIBLE);
					if (allMeter != null && allMeter.getCmdList() != null
							&& allMeter.getCmdList().size() > 0) {
						adapter.setDataList2(allMeter.getCmdList());
						adapter.notifyDataSetChanged();
					}
					listbtn.setBackgroundResource(R.drawable.imm_home_list_down);
				}
			}
			break;
		case R.id.recbtn:
			if (getLastConnectState()) {
				// A tap while recording stops the recording; otherwise a dialog asks for a file
				// name, filled in with the current time with its colons replaced by '-'.
				if (recFalg) {
					stopRecord();
				} else {
					final EditText editView = new EditText(this);
					String create_file_time = sdfTime.format(new Date())
							.replace(":", "-");
					editView.setText(create_file_time);
					editView.setSelection(create_file_time.length());
					AlertDialog.Builder inputDialog = new AlertDialog.Builder(
							this);
					inputDialog.setTitle(R.string.fileSaveName).setView(
							editView);
					// The save action is on the negative button and the cancel action on the
					// positive one. Save starts recording even with a blank name, which only
					// clears beName so that a default name is used.
					inputDialog.setNegativeButton(R.string.save,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (editView.getText().toString().trim()
											.equals("")) {
										beName = false;
									} else {
										beName = true;
										// 文件名称没有问题的话开始记录
										newFileName = editView
												.getText()
												.toString()
												.trim();
									}
									startRecord();
								}
							});
					inputDialog.setPositiveButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									beName = false;
								}
							}).show();
				}
			} else {
				// Resets the record button image when no device is connected.
				recbtn.setBackgroundResource(R.drawable.imm_home_record);
				showToast(this.getResources().getString(
						R.string.connect_device));
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 保存截图
	 * 
	 * @return
	 */
	private String saveScreenImage() {
		// Names the image after the current time in milliseconds plus "_screen.png"; an
		// IOException from the write is printed and not rethrown.
		String bmpSourcePath = null;
		try {
			Calendar ca = Calendar.getInstance();
			long time = ca.getTimeInMillis();

			bmpSourcePath = getRealFilePath(this, SAVE_ENVI_IMAGE_PATH, time
					+ "_screen.png");
			tools.saveScreenImage(screenBitmap, bmpSourcePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmpSourcePath;
	}

	/**
	 * 获取截图的保存路径
	 * 
	 * @param context
	 * @param dir
	 * @param uniqueName
	 * @return
	 */
	public String getRealFilePath(final Context context, final String dir,
			final String uniqueName) {
		// The returned directory is not used; the platform creates it if needed.
		getExternalFilesDir("image");
		String cachePath = null;
		// Above API 28 the file goes into the first app-specific external files directory, and dir
		// is not appended there. Otherwise, mounted non-removable storage gives "/sdcard/" + dir,
		// and any other case the app cache directory + dir. For dir "A/b/image" on API 28 with
		// mounted storage, the result is "/sdcard/A/b/image/" + uniqueName.
		if (Build.VERSION.SDK_INT > 28) {// external files dir
			cachePath = ContextCompat.getExternalFilesDirs(context, null)[0]
					.getAbsolutePath();
		} else if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				&& !Environment.isExternalStorageRemovable()) {// SD_Card
			cachePath = SAVE_SDCARD + dir;
		} else {// application cache dir
			cachePath = context.getApplicationContext().getCacheDir().getPath()
					+ File.separator + dir;
		}

		String realPath = null;
		if (cachePath != null) {
			File cacheFile = new File(cachePath);
			// Missing directories are created so that the image write has a parent folder.
			if (!cacheFile.exists()) {
				cacheFile.mkdirs();
			}
			realPath = cachePath + File.separator + uniqueName;
		}
		return realPath;
	}

	/**
	 * The order matters: dataIndex 0 makes the first recorded sample create a new file,
	 * deviceRefresh false clears the chart, and recFalg is set before the timer starts so that its
	 * first, immediate tick is recorded.
	 */
	private void startRecord() {
		dataIndex = 0;
		deviceRefresh = false;
		recFalg = true;
		recbtn.setBackgroundResource(R.drawable.imm_home_record_down);
		LEDOpen();
		StartTimer();
	}

	private void stopRecord() {
		// recFalg is cleared first, so samples that arrive while the dialog is open are drawn live
		// and not recorded. Pressing OK clears deviceRefresh so the next sample starts a fresh
		// chart, and the wake lock and the sampling executor are released below.
		recFalg = false;
		mChart.invalidate();
		recbtn.setBackgroundResource(R.drawable.imm_home_record);
		new CustomAlertDialog(MeterEnviActivity.this)
				.builder()
				.setBackground(
						getResources().getDrawable(
								R.drawable.toast_actionsheet_single_pressed))
				.setMsg(R.string.EditBitmap_Savesuccessfully)
				.setPositiveButton(R.string.Camera_ok,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								deviceRefresh = false;
							}
						}).show();
		LEDClose();
		StopTimer();
	}

	private void StartTimer() {
		// A new executor is made only when none is running, so a second start does not add a
		// second sampling task.
		if (newScheduledThreadPool == null || newScheduledThreadPool.isShutdown()) {
			newScheduledThreadPool = Executors.newScheduledThreadPool(1);
			TimerTask task1 = new TimerTask() {
				public void run() {
					// Checked on every tick before sampling. With durationNuber 60000 and
					// sampleNuber 1000, the stop message is sent once 60 samples have been drawn;
					// integer division makes 2500 / 1000 stop after 2 samples.
					if (durationNuber > 0
							&& dataIndex >= durationNuber / sampleNuber) {
						m_Handler.sendEmptyMessage(StopRecData);
					} else {
						// Replays the last object of the active path, checking the four-channel
						// path first, then the older protocol, then the newer parser; the show
						// methods ignore null, so ticks before any data arrives do nothing.
						if (view1880) {
							show1880MeterData(lastMulDataObj);
						} else if (oldDT90) {
							showMeterData(lastMulDataObj);
						} else {
							showAllMeterData(lastMeterBaseObj, ConnectBLEName);
						}
					}
				}
			};

			// The first tick runs at once, then one runs every sampleNuber milliseconds; the
			// executor rejects a period that is not positive.
			newScheduledThreadPool.scheduleAtFixedRate(task1, 0, sampleNuber,
					TimeUnit.MILLISECONDS);
		}

	}

	/**
	 * shutdown lets a running tick finish and marks the executor as shut down, which lets the next
	 * StartTimer call create a fresh one.
	 */
	private void StopTimer() {
		log.e("采样率线程停止");
		if (newScheduledThreadPool != null) {
			newScheduledThreadPool.shutdown();
		}
	}

	private void initWakeLock() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, while a recording runs.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
				"My Tag");
	}

	// 监听状态变化，并作相应的设置
	private final BroadcastReceiver blebroadReceiver = new BroadcastReceiver() {

		// Dispatches broadcasts from the BLE layer: a chosen device name goes to chikcMeter, a
		// device state change goes to switchState, and raw data goes to the parser.
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (BleUtil.ACTION_BLUE_STATE.equals(action)) {
				// 蓝牙状态不在此处理
			} else if (BleUtil.ACTION_SELECT_DEVICE.equals(action)) {
				String devicename = intent.getStringExtra("devicename");
				chikcMeter(devicename);
			} else if (BleUtil.ACTION_DEVICE_STATE.equals(action)) {
				BleDeviceState state = (BleDeviceState) intent
						.getSerializableExtra("state");
				switchState(state);
			} else if (BleUtil.ACTION_BLE_DATA.equals(action)) {
				// 接收蓝牙数据
				byte[] bytes = intent.getByteArrayExtra("data");
				// Missing or empty payloads are dropped; the parser callbacks registered in
				// onCreate handle whatever it decodes.
				if (allMeter != null && bytes != null && bytes.length > 0) {
					allMeter.AddMeterBuffer(bytes);
				}
			}
		}
	};

	/**
	 * 蓝牙状态的监听
	 * 
	 * @param state
	 */
	public void switchState(BleDeviceState state) {
		// On disconnect the view and chart are reset, a running recording is stopped, and the
		// meter-type flags are cleared so the next connection chooses its view anew. On
		// INITIALIZED the Bluetooth icon is shown and getDeviceName starts polling.
		switch (state) {
		case DISCONNECTED:
			if (enviroView != null) {
				enviroView.setBlueShow(false);
			}
			getTime = 0;
			deviceRefresh = false;
			if (recFalg) {
				stopRecord();
			}
			enviroView.showOtherData();
			view1880 = false;
			view99bem = false;
			oldDT90 = false;
			break;
		case INITIALIZED:
			if (enviroView != null) {
				enviroView.setBlueShow(true);
			}
			getDeviceName();

			break;
		default:
			break;
		}
	}

	/**
	 * Setup order matters: the views come first because the menu, listeners and grid use them,
	 * then the newer parser and its callback, then initBLeData for the older protocol. When a
	 * device is already connected, chikcMeter must run before getDeviceName, which needs
	 * ConnectBLEName.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enviroment_layout);
		meterBleClass = MeterBleClass.getInstance();
		meterBleClass.initSearchDialog(this);

		SAVE_ENVI_IMAGE_PATH = AppConfig.getAppName(this) + "/"
				+ getString(R.string.iempath) + "/image";

		// 初始化工具类
		tools = new FileTool(this);
		config = MeterBoxPorConfig.getInstance();
		algorith = new MainAlgorith();
		initView();
		initSectorMenuButton();
		initListener();
		initFileData();
		allMeter = new MeterProtocol1(MultimeterType.CEMALL);
		allMeter.setMultimeterDataCallback(new MeterDataCallback() {

			// Frames that the parser does not decode itself are passed to dtAllBLE_Unit for the
			// older protocol.
			@Override
			public void onChangeOtherVersionData(int funMark, int mode,
												 byte[] buffer) {
				if (dtAllBLE_Unit != null && buffer != null
						&& buffer.length > 0) {
					dtAllBLE_Unit.AddBytes(buffer);
				}
			}

			@Override
			public void onChangeMeterData(MeterBaseObj meterobj) {
				// A change in the first channel's unit mark or in the number of channels resets
				// the sample counter, forces a chart rebuild and ends any recording. Both objects'
				// channel lists must hold at least one entry.
				if (lastMeterBaseObj != null
						&& (!lastMeterBaseObj.getMeterDatalist().get(0)
								.getUnitMark()
								.equals(meterobj.getMeterDatalist().get(0)
										.getUnitMark()) || lastMeterBaseObj
								.getMeterDatalist().size() != meterobj
								.getMeterDatalist().size())) {
					dataIndex = 0;
					deviceRefresh = false;
					if (recFalg) {
						stopRecord();
					}
				}
				lastMeterBaseObj = meterobj;
				// While recording, only lastMeterBaseObj is updated here, and the timer replays it
				// at the sampling rate.
				if (!recFalg) {
					enviroView.loadData(meterobj, ConnectBLEName);
					showAllMeterData(meterobj, ConnectBLEName);
				}
			}

		});

		// The list button follows the command list of the parser just created, before any device
		// data has arrived.
		if (allMeter == null || allMeter.getCmdList() == null
				|| allMeter.getCmdList().size() <= 0) {
			if (listbtn != null) {
				listbtn.setVisibility(View.INVISIBLE);
			}
		} else {
			if (listbtn != null) {
				listbtn.setVisibility(View.VISIBLE);
			}
		}
		// 初始化蓝牙数据
		initBLeData();
		// 初始化listview
		popuListView();
		// 初始化截图动画
		initMeshView();
		// 初始化屏幕常亮锁
		initWakeLock();

		// Sets the same search-on-tap behaviour as initListener.
		enviroView.setOnBlueClickCallBack(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 判断蓝牙连接状态
				if (!getLastConnectState()) {
					// 没有连接就开始搜索蓝牙
					searchDevice();
				}
			}
		});
		if (enviroView != null) {
			enviroView.setBlueShow(getLastConnectState());
		}

		// getDeviceName needs ConnectBLEName, which chikcMeter sets here only when the MeterName
		// extra is non-empty.
		if (getLastConnectState()) {
			String devicename = getIntent().getStringExtra("MeterName");
			chikcMeter(devicename);
			getDeviceName();
		} else {
			searchDevice();
		}

		// Registered here and unregistered in onDestroy.
		registerReceiver(blebroadReceiver, bleIntentFilter());

		meterBleClass
				.setOnSearchDeviceCallBack(new MeterBleClass.OnSearchDeviceCallBack() {

					@Override
					public void DialogClose() {
						// Closing the search dialog ends the activity when the inherited
						// digiMeasure flag is set.
						if (digiMeasure) {
							finish();
						}
					}

					@Override
					public void BleDeviceSelect(BleDevice dev) {
						// A selection made while the activity is stopped is only logged.
						if (resume) {
							chikcMeter(dev.getName_native());
						} else {
							log.e("=======1319========");
						}
					}
				});
	}

	@Override
	protected void onStop() {
		super.onStop();
		resume = false;
	}

	private void getDeviceName() {
		// Each call reschedules itself one second later while the activity is alive and connected,
		// so the name is matched again and the request sent again every second; each call from
		// outside starts a chain of its own. Names containing the first group of fragments set
		// type DT851, send a 0x0F request unless they hold one of the last two fragments, and
		// return early.
		if (ConnectBLEName.contains("851") || ConnectBLEName.contains("IHM 3210")
				|| ConnectBLEName.contains("E200-EM")
				|| ConnectBLEName.contains("DT-855S")
				|| ConnectBLEName.contains("PCE-323")) {
			if (meterdata != null) {
				meterdata.setMetertype(Enum_MeterType.DT851);
			}
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!activityExit && getLastConnectState()) {
						getDeviceName();
					}
				}
			}, 1000);
			// Any exception while building or sending this request is swallowed, and polling goes
			// on.
			try {
				if (!ConnectBLEName.contains("DT-855S") && !ConnectBLEName.contains("PCE-323")){
					sendBlueData(meterdata.getMeterCMDBytes((byte) 0x0F));
				}
			} catch (Exception e) {
			}
			return;
		}

		// 每秒重新获取一次设备类型
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!activityExit && getLastConnectState()) {
					getDeviceName();
				}
			}
		}, 1000);

		// 根据设备名称切换界面
		try {
			// The branches are tried in order and the first matching fragment wins, so a fragment
			// listed in two groups gets the earlier group's type; a name that matches none falls
			// back to DT70BT.
			if (ConnectBLEName.contains("1880")) {
				// The four-channel layout is reapplied here only while view1880 is already true;
				// onMeterData sets that flag when four-channel data arrives.
				if (enviroView != null && view1880) {
					enviroView.show1880Data();
					view1880 = true;
				}
				meterdata.setMetertype(Enum_MeterType.DT1880);
				sendBlueData(DT1880CMD_Type.Transfer_Data);
			} else if (ConnectBLEName.contains("DT-99B EM")) {
				if (enviroView != null) {
					if (view99bem) {
					} else {
						enviroView.show1880Data();
					}
					view99bem = true;
				}
				meterdata.setMetertype(Enum_MeterType.DT99B);

			} else if (ConnectBLEName.contains("DT90")
					|| ConnectBLEName.contains("DT-90")
					|| ConnectBLEName.contains("850020 EM")
					|| ConnectBLEName.contains("13410")
					|| ConnectBLEName.contains("10176567-EM")
					|| ConnectBLEName.contains("E10-EM")
					|| ConnectBLEName.contains("RS-90")
					|| ConnectBLEName.contains("ARW-90")
					|| ConnectBLEName.contains("ST-90")
					|| ConnectBLEName.contains("FI-91")) {
				meterdata.setMetertype(Enum_MeterType.DT90);

			} else if (ConnectBLEName.contains("DT91")
					|| ConnectBLEName.contains("DT-91")
					|| ConnectBLEName.contains("800019 EM")
					|| ConnectBLEName.contains("13415")
					|| ConnectBLEName.contains("7740")
					|| ConnectBLEName.contains("10176565-EM")
					|| ConnectBLEName.contains("E12-EM")
					|| ConnectBLEName.contains("RS-91")
					|| ConnectBLEName.contains("ARW-91")
					|| ConnectBLEName.contains("AB-91")
					|| ConnectBLEName.contains("PCE-555")
					|| ConnectBLEName.contains("ST-91")
					|| ConnectBLEName.contains("FI-91")) {
				meterdata.setMetertype(Enum_MeterType.DT91);

			} else if (ConnectBLEName.contains("DT92")
					|| ConnectBLEName.contains("DT-92")
					|| ConnectBLEName.contains("850004 EM")
					|| ConnectBLEName.contains("7710")
					|| ConnectBLEName.contains("10176593-EM")
					|| ConnectBLEName.contains("E13-EM")
					|| ConnectBLEName.contains("RS-92")
					|| ConnectBLEName.contains("ARW-92")
					|| ConnectBLEName.contains("AB-92")
					|| ConnectBLEName.contains("ST-92")) {
				meterdata.setMetertype(Enum_MeterType.DT92);

			} else if (ConnectBLEName.contains("DT93")
					|| ConnectBLEName.contains("DT-93")
					|| ConnectBLEName.contains("ARW-93")
					|| ConnectBLEName.contains("RS-93")
					|| ConnectBLEName.contains("ST-93")) {
				meterdata.setMetertype(Enum_MeterType.DT93);

			} else if (ConnectBLEName.contains("DT95")
					|| ConnectBLEName.contains("DT-95")
					|| ConnectBLEName.contains("850019 EM")
					|| ConnectBLEName.contains("13420")
					|| ConnectBLEName.contains("10176592-EM")
					|| ConnectBLEName.contains("E11-EM")
					|| ConnectBLEName.contains("RS-95")
					|| ConnectBLEName.contains("ARW-95")
					|| ConnectBLEName.contains("AB-95")
					|| ConnectBLEName.contains("ST-95")) {
				meterdata.setMetertype(Enum_MeterType.DT95);

			} else if (ConnectBLEName.contains("DT-851") || ConnectBLEName.contains("IHM 3210")
					|| ConnectBLEName.contains("E200-EM")
					|| ConnectBLEName.contains("DT-855S")
					|| ConnectBLEName.contains("PCE-323")) {
				meterdata.setMetertype(Enum_MeterType.DT851);

			} else {
				meterdata.setMetertype(Enum_MeterType.DT70BT);

			}

			// Sends the request for the matched type on each poll; types without a case send
			// nothing. The surrounding catch swallows a null meterdata or a failed send.
			if (meterdata.getMetertype() != null
					&& meterdata.getMetertype() != Enum_MeterType.None) {
				switch (meterdata.getMetertype()) {
				case DT90:
					sendBlueData(meterdata
							.getMeterCMDBytes((byte) 0x11));
					break;
				case DT91:
					sendBlueData(meterdata
							.getMeterCMDBytes((byte) 0x41));
					break;
				case DT92:
					sendBlueData(meterdata
							.getMeterCMDBytes((byte) 0x10));
					break;
				case DT93:
					sendBlueData(meterdata
							.getMeterCMDBytes((byte) 0x10));
					break;
				case DT95:
					sendBlueData(meterdata
							.getMeterCMDBytes((byte) 0x11));
					break;
				case DT1880:
					if (enviroView != null && view1880) {
						enviroView.show1880Data();
						view1880 = true;
					}
					sendBlueData(DT1880CMD_Type.Transfer_Data);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Matches a selected device name against the names each EnvironmentType lists, using the value
	 * getNumbers derives from the device name. A null or empty name is ignored, and a name holding
	 * both fragments tested first skips matching and is reported as unknown.
	 */
	private void chikcMeter(String devicename) {
		if (devicename != null && !devicename.equals("")) {
			ConnectBLEName = devicename;
			if (enviroView != null) {
				enviroView.showBlueName(devicename);
			}
			boolean isMeter = false;
			if (devicename.contains("IR-101") && devicename.contains("EM")) {

			} else {
				label: for (EnvironmentType meter : EnvironmentType.values()) {
					if (meter == EnvironmentType.None) {
						continue;
					}

					String[] meterName = meter.getMeterName().split(",");
					String bleMeterName = getNumbers(devicename);
					for (String string : meterName) {

						// A listed name matches when it contains the derived value. A CEMALL match
						// keeps checking that type's other names, each match setting parser
						// version flags, and the outer loop stops after that type. A match on any
						// other type sets the meter names and type, then leaves both loops at
						// once.
						if (string.contains(bleMeterName)) {
							isMeter = true;
							log.e("匹配协议：" + meter);
							if (meter == EnvironmentType.CEMALL) {
								if (string.toUpperCase().contains("DT-326")) {
									allMeter.setPVersionCode326(true);
								} else {
									allMeter.setPVersionCode326(false);
								}
								if (string.toUpperCase().contains("DT-855S")
										|| string.toUpperCase()
												.contains("PCE-323")) {
									allMeter.setPVersionCode855S(true);
									meterdata.setMetertype(Enum_MeterType.DT851);
								} else {
									allMeter.setPVersionCode326(false);
								}

							} else {

								meterdata.setDeviceName(bleMeterName);
								meterdata.setMeterName(bleMeterName);
								if (bleMeterName.contains("851") || bleMeterName.contains("IHM 3210")
										|| ConnectBLEName.contains("E200-EM")) {
									meterdata
											.setMetertype(Enum_MeterType.DT851);
									allMeter.setPVersionCode855S(true);
								} else if (bleMeterName.contains("1880")) {
									meterdata
											.setMetertype(Enum_MeterType.DT1880);
									allMeter.setPVersionCode1880(true);
								} else {
									// Other matched types hide the command list button.
									listbtn.setVisibility(View.INVISIBLE);
								}
								break label;
							}
						}
					}
					// CEMALL 的所有名称都检查完后再结束匹配
					if (isMeter) {
						break label;
					}
				}
			}
			// When nothing matched, an unknown-device toast is shown and the search dialog is
			// closed.
			if (!isMeter) {
				showToast(getString(R.string.unknown_device));
				if (meterBleClass != null) {
					meterBleClass.disSearchDialog();
				}
			}
		}
	}

	/**
	 * Replaces the parser with one of the given type. Its data callback resets the counter, the
	 * chart and any recording when the first channel's function mark changes, and unlike the one
	 * in onCreate it loads and draws every value even while recording.
	 */
	private void initBLeData(MultimeterType type) {
		allMeter = new MeterProtocol1(type);
		allMeter.setMultimeterDataCallback(new MeterDataCallback() {

			@Override
			public void onChangeOtherVersionData(int funMark, int mode,
					byte[] buffer) {
				if (dtAllBLE_Unit != null && buffer != null
						&& buffer.length > 0) {
					dtAllBLE_Unit.AddBytes(buffer);
				}
			}

			@Override
			public void onChangeMeterData(MeterBaseObj meterobj) {
				log.e("=======2222222222=======");
				if (lastMeterBaseObj != null
						&& !lastMeterBaseObj.getMeterDatalist().get(0)
								.getFunMark()
								.equals(meterobj.getMeterDatalist().get(0)
										.getFunMark())) {
					dataIndex = 0;
					deviceRefresh = false;
					if (recFalg) {
						stopRecord();
					}
				}
				lastMeterBaseObj = meterobj;
				enviroView.loadData(meterobj, ConnectBLEName);
				showAllMeterData(meterobj, ConnectBLEName);
			}

		});
	}

	/**
	 * The sample is recorded before the chart update, which counts it, is posted to the main
	 * thread. DT-99B connections record up to four channels, and every other connection records
	 * up to two. connectBLEName must not be null.
	 */
	private void showAllMeterData(MeterBaseObj meter, String connectBLEName) {
		if (meter != null) {
			// Message.obtain takes a message from the shared pool instead of allocating a new one.
			Message msg = Message.obtain();
			msg.obj = meter;
			msg.what = UpdataCEMAllDataView;
			if(connectBLEName.contains("DT-99B")){
				if (recFalg) {
					record99BData(meter);
				}
			}else{
				if (recFalg) {
					recordCEMAllData(meter);
				}
			}
			m_Handler.sendMessage(msg);
		}
	}

	/**
	 * Stores one newer-parser sample as an IEM99B row with value, show text and unit for up to
	 * four channels, without overload flags or a project copy. The first sample after a start or
	 * reset creates an IEnvironment99B file.
	 */
	private void record99BData(MeterBaseObj obj) {
		String time = algorith.getDateTime(3);
		IemValueBear valuebear = new IemValueBear();
		if (dataIndex == 0) {
			fileId = getFileId(1,
					DataBeanType.IEnvironment99B);
		}
		valuebear.setFileId("" + fileId);
		valuebear.setProjectId("" + projectId);
		valuebear.setValueType("IEM99B");
		if (obj.getMeterDatalist().size() > 0) {
			valuebear.setDataValue1(obj.getMeterDatalist().get(0).getValue());
			valuebear.setDataValue1_show(obj.getMeterDatalist().get(0)
					.getShowValue());
			valuebear.setDataUnit1(obj.getMeterDatalist().get(0).getUnitMark()
					.ValueStr());
			if (obj.getMeterDatalist().size() > 1) {
				valuebear.setDataValue2(obj.getMeterDatalist().get(1).getValue());
				valuebear.setDataValue2_show(obj.getMeterDatalist().get(1)
						.getShowValue());
				valuebear.setDataUnit2(obj.getMeterDatalist().get(1)
						.getUnitMark().ValueStr());

				if (obj.getMeterDatalist().size() > 2) {
					valuebear.setDataValue3(obj.getMeterDatalist().get(2)
							.getValue());
					valuebear.setDataValue3_show(obj.getMeterDatalist().get(2)
							.getShowValue());
					valuebear.setDataUnit3(obj.getMeterDatalist().get(2)
							.getUnitMark().ValueStr());
					if (obj.getMeterDatalist().size() > 3) {
						valuebear.setDataValue4(obj.getMeterDatalist().get(3)
								.getValue());
						valuebear.setDataValue4_show(obj.getMeterDatalist()
								.get(3).getShowValue());
						valuebear.setDataUnit4(obj.getMeterDatalist().get(3)
								.getUnitMark().ValueStr());
					}
				}
			}
		}
		valuebear.setDateTime(time);
		valuebear.save();

	}

	/**
	 * Works like record99BData for the other connections, storing up to two channels as an IEM row
	 * in an IEnvironment file.
	 */
	private void recordCEMAllData(MeterBaseObj obj) {
		String time = algorith.getDateTime(3);
		IemValueBear valuebear = new IemValueBear();
		if (dataIndex == 0) {
			fileId = getFileId(1,
					DataBeanType.IEnvironment);
		}
		valuebear.setFileId("" + fileId);
		valuebear.setProjectId("" + projectId);
		valuebear.setValueType("IEM");
		if (obj.getMeterDatalist().size() > 0) {
			valuebear.setDataValue1(obj.getMeterDatalist().get(0).getValue());
			valuebear.setDataValue1_show(obj.getMeterDatalist().get(0)
					.getShowValue());
			valuebear.setDataUnit1(obj.getMeterDatalist().get(0).getUnitMark()
					.ValueStr());
			if (obj.getMeterDatalist().size() > 1) {
				valuebear.setDataValue2(obj.getMeterDatalist().get(1).getValue());
				valuebear.setDataValue2_show(obj.getMeterDatalist().get(1)
						.getShowValue());
				valuebear.setDataUnit2(obj.getMeterDatalist().get(1)
						.getUnitMark().ValueStr());
			}
		}
		valuebear.setDateTime(time);
		valuebear.save();

	}

	/**
	 * Wires the older-protocol chain: byte blocks from dtAllBLE_Unit go to meterdata.LoadData,
	 * which reports a decoded meter name or a data object through the callback below.
	 */
	private void initBLeData() {
		meterdata = MeterDataClass.getInstance();
		dtAllBLE_Unit = DT90AllBLE_Unit.getInstance();
		dtAllBLE_Unit.setBluetoothDataCallback(new DT90AllBLE_Unit.BluetoothDataCallback() {

			@Override
			public void onChangeBytes(byte[] bs) {
				// When the inherited dataOpen flag is set, each block is logged as hex.
				if (dataOpen) {
					log.e("===2222==" + BleUtil.dec_hex(bs));
				}
				meterdata.LoadData(bs);

			}
		});
		meterdata.setOnDataCallback(new com.norribex.DT90ALL.MeterDataCallback() {

			@Override
			public void onMeterName(String name) {
				if (meterdata.getMetertype() != null
						&& meterdata.getMetertype() != Enum_MeterType.None) {
					switch (meterdata.getMetertype()) {
					case DT90:
						sendBlueData(meterdata
								.getMeterCMDBytes((byte) 0x11));
						break;
					case DT91:
						sendBlueData(meterdata
								.getMeterCMDBytes((byte) 0x41));
						break;
					case DT92:
						sendBlueData(meterdata
								.getMeterCMDBytes((byte) 0x10));
						break;
					case DT93:
						sendBlueData(meterdata
								.getMeterCMDBytes((byte) 0x10));
						break;
					case DT95:
						log.e("===发送数据给上位机===");

						sendBlueData(meterdata
								.getMeterCMDBytes((byte) 0x11));
						break;
					case DT1880:
						if (enviroView != null && view1880) {
							enviroView.show1880Data();
							view1880 = true;
						}
						sendBlueData(DT1880CMD_Type.Transfer_Data);
						break;
					default:
						break;
					}
				}
			}

			@Override
			public void onMeterData(BaseData meterobj) {
				try {
					if (meterobj != null) {
						// && binds tighter than ||, so this branch runs when the object's name
						// contains "1880" or when the connected device's name does, even if the
						// object's name is null.
						if (meterobj.getMeterName() != null
								&& meterobj.getMeterName().contains("1880")
								|| ConnectBLEName.contains("1880")) {
							sectorMenuButton.setVisibility(View.VISIBLE);
							view1880 = true;
							// The cast expects a Class_DT1880; a failed cast, like any other
							// exception in this method, is swallowed by the catch below, and the
							// sample is dropped.
							enviroView.load1880Data((Class_DT1880) meterobj);
							// A change in the first channel's unit resets dataIndex and ends a
							// recording; deviceRefresh is left unchanged here.
							if (meterobj.getMeterData1_unit() != null
									&& lastMulDataObj != null
									&& !lastMulDataObj.getMeterData1_unit()
											.equals(
													meterobj.getMeterData1_unit())) {
								dataIndex = 0;
								if (recFalg) {
									stopRecord();
								}
							}
							if (!recFalg) {
								show1880MeterData(meterobj);
							}
							lastMulDataObj = meterobj;
						} else {
							sectorMenuButton.setVisibility(View.INVISIBLE);
							oldDT90 = true;
							view1880 = false;
							view99bem = false;
							enviroView.loadData(meterobj);
							// A change in a non-empty mode resets the counter, forces a chart
							// rebuild and ends a recording; a null mode on either side, or an
							// empty new mode, skips the check.
							if (meterobj.getMeterData1_unit() != null
									&& lastMulDataObj != null
									&& lastMulDataObj.getMode() != null
									&& meterobj.getMode() != null
									&& !meterobj.getMode().equals("")
									&& !lastMulDataObj.getMode().equals(
											meterobj.getMode())) {
								dataIndex = 0;
								deviceRefresh = false;
								if (recFalg) {
									stopRecord();
								}
							}
							if (!recFalg) {
								showMeterData(meterobj);
							}
							lastMulDataObj = meterobj;
						}
					}
				} catch (Exception e) {

				}
			}

		});
	}

	/**
	 * Records first when recording, so the row is written before the draw increments dataIndex,
	 * and then posts the draw.
	 */
	private void show1880MeterData(BaseData meterobj) {
		if (meterobj != null) {
			Message msg = new Message();
			msg.what = Updata1880DataView;
			msg.obj = meterobj;
			msg.arg1 = 1880;
			if (recFalg) {
				record1880Data(meterobj);
			}
			m_Handler.sendMessage(msg);
		}

	}

	/**
	 * Writes one IEM1880 row holding value, show text, unit and an overload flag for all four
	 * channels; a flag is true for any OL state other than None, null included. The first sample
	 * creates the file through get1880FileId.
	 */
	private void record1880Data(BaseData obj) {
		String time = algorith.getDateTime(3);
		if (dataIndex == 0) {
			fileId = get1880FileId(1);
		}
		Class_DT1880 obj1880A = (Class_DT1880) obj;
		IemValueBear valueBear = new IemValueBear();
		valueBear.setFileId("" + fileId);
		valueBear.setProjectId("" + projectId);
		valueBear.setValueType("IEM1880");
		valueBear.setDataValue1(obj1880A.getMeterData1());
		valueBear.setDataValue2(obj1880A.getMeterData2());
		valueBear.setDataValue3(obj1880A.getMeterData3());
		valueBear.setDataValue4(obj1880A.getMeterData4());
		valueBear.setDataValue1_show(obj1880A.getMeterData1_show());
		valueBear.setDataValue2_show(obj1880A.getMeterData2_show());
		valueBear.setDataValue3_show(obj1880A.getMeterData3_show());
		valueBear.setDataValue4_show(obj1880A.getMeterData4_show());
		valueBear.setDataUnit1(obj1880A.getMeterData1_unit());
		valueBear.setDataUnit2(obj1880A.getMeterData2_unit());
		valueBear.setDataUnit3(obj1880A.getMeterData3_unit());
		valueBear.setDataUnit4(obj1880A.getMeterData4_unit());
		valueBear.setOL1(obj1880A.getMeterData1_OL() != Enum_OLType.None);
		valueBear.setOL2(obj1880A.getMeterData2_OL() != Enum_OLType.None);
		valueBear.setOL3(obj1880A.getMeterData3_OL() != Enum_OLType.None);
		valueBear.setOL4(obj1880A.getMeterData4_OL() != Enum_OLType.None);
		valueBear.setDateTime(time);
		valueBear.save();

		// For project files the same row is written again under the copy file with project id "0";
		// get1880FileId creates that copy at dataIndex 0.
		if (fileTypes == 2) {
			IemValueBear copyValueBear = new IemValueBear();
			copyValueBear.setFileId("" + copyFileDataBean.getId());
			copyValueBear.setProjectId("0");
			copyValueBear.setValueType("IEM1880");
			copyValueBear.setDataValue1(obj1880A.getMeterData1());
			copyValueBear.setDataValue2(obj1880A.getMeterData2());
			copyValueBear.setDataValue3(obj1880A.getMeterData3());
			copyValueBear.setDataValue4(obj1880A.getMeterData4());
			copyValueBear.setDataValue1_show(obj1880A.getMeterData1_show());
			copyValueBear.setDataValue2_show(obj1880A.getMeterData2_show());
			copyValueBear.setDataValue3_show(obj1880A.getMeterData3_show());
			copyValueBear.setDataValue4_show(obj1880A.getMeterData4_show());
			copyValueBear.setDataUnit1(obj1880A.getMeterData1_unit());
			copyValueBear.setDataUnit2(obj1880A.getMeterData2_unit());
			copyValueBear.setDataUnit3(obj1880A.getMeterData3_unit());
			copyValueBear.setDataUnit4(obj1880A.getMeterData4_unit());
			copyValueBear.setOL1(obj1880A.getMeterData1_OL() != Enum_OLType.None);
			copyValueBear.setOL2(obj1880A.getMeterData2_OL() != Enum_OLType.None);
			copyValueBear.setOL3(obj1880A.getMeterData3_OL() != Enum_OLType.None);
			copyValueBear.setOL4(obj1880A.getMeterData4_OL() != Enum_OLType.None);
			copyValueBear.setDateTime(time);
			copyValueBear.save();

		}
	}

	/**
	 * Creates the IEnvironment1880 file row for a new recording, in the project or with project id
	 * "0". The file is named from the dialog, or "File+" plus the create time with colons replaced
	 * by '_'. Project files also get the project-free copy. Posts AddFileEvent so file lists
	 * refresh, then stores and returns the new id.
	 */
	private long get1880FileId(int filetype) {
		fileDataBean = new FileDataBean();
		String create_file_time = sdfTime.format(new Date()).replace(":", "_");
		if (fileTypes == 2) {
			fileDataBean.setProjectId("" + projectId);
		} else {
			fileDataBean.setProjectId("0");
		}
		if (!beName) {
			fileDataBean.setFileName("File+" + create_file_time);
		} else {
			fileDataBean.setFileName(newFileName);
		}
		fileDataBean.setCreateTime(create_file_time);
		fileDataBean.setDataType(DataBeanType.IEnvironment1880);
		fileDataBean.setFileType(filetype);
		fileDataBean.setNote("");
		fileDataBean.save();

		// 复制到另个列表，为项目保存单独创建一个
		if (fileTypes == 2) {
			copyFileDataBean = new FileDataBean();
			copyFileDataBean.setProjectId("0");
			if (!beName) {
				copyFileDataBean.setFileName("File+" + create_file_time);
			} else {
				copyFileDataBean.setFileName(newFileName);
			}
			copyFileDataBean.setCreateTime(create_file_time);
			copyFileDataBean.setDataType(DataBeanType.IEnvironment1880);
			copyFileDataBean.setFileType(filetype);
			copyFileDataBean.setNote("");
			copyFileDataBean.save();
			copyFileId = copyFileDataBean.getId();
		}

		EventBus.getDefault().post(new AddFileEvent("updateFiles"));
		fileId =  fileDataBean.getId();
		return fileId;
	}

	/**
	 * Records first when recording, then posts the older-protocol draw.
	 */
	private void showMeterData(BaseData meterobj) {
		if (meterobj != null) {
			Message msg = new Message();
			msg.what = UpdataDataView;
			msg.obj = meterobj;
			if (recFalg) {
				recordCEMOldData(meterobj);
			}
			m_Handler.sendMessage(msg);

		}
	}

	/**
	 * Writes one IEM row with the first channel and, when the object reports more than one
	 * channel, the second, each with value, show text, unit and overload flag. The first sample
	 * creates an IEnvironment file, and project files also get a copy row.
	 */
	private void recordCEMOldData(BaseData obj) {
		String time = algorith.getDateTime(3);
		if (dataIndex == 0) {
			fileId = getFileId(1,
					DataBeanType.IEnvironment);
		}
		IemValueBear valueBear = new IemValueBear();
		valueBear.setFileId("" + fileId);
		valueBear.setProjectId("" + projectId);
		valueBear.setValueType("IEM");
		valueBear.setDataValue1(obj.getMeterData1());
		valueBear.setDataValue1_show(obj.getMeterData1_show());
		valueBear.setDataUnit1(obj.getMeterData1_unit());
		valueBear.setOL1(obj.getMeterData1_OL() != Enum_OLType.None);
		if (obj.getMeterDataSize() > 1) {
			if (obj.getMeterData1_unit().contains("Lux")
					|| obj.getMeterData1_unit().contains("FC")
					|| obj.getMeterData1_unit().contains("dBC")
					|| obj.getMeterData1_unit().contains("dBA")) {
				valueBear.setDataValue2(obj.getMeterData2());
				valueBear.setDataValue2_show(obj.getMeterData2_show());
				valueBear.setDataUnit2(obj.getMeterData2_unit());
				valueBear.setOL2(obj.getMeterData2_OL() != Enum_OLType.None);
			} else {
				valueBear.setDataValue2(obj.getMeterData2());
				valueBear.setDataValue2_show(obj.getMeterData2_show());
				valueBear.setDataUnit2(obj.getMeterData2_unit());
				valueBear.setOL2(obj.getMeterData2_OL() != Enum_OLType.None);
			}
			if (obj.getMeterDataSize() > 2) {
			}
		}
		valueBear.setDateTime(time);
		valueBear.save();

		// 如果是项目的，复制一份到另外的表单中
		if (fileTypes == 2) {
			IemValueBear copyValueBear = new IemValueBear();
			copyValueBear.setFileId("" + copyFileDataBean.getId());
			copyValueBear.setProjectId("0");
			copyValueBear.setValueType("IEM");
			copyValueBear.setDataValue1(obj.getMeterData1());
			copyValueBear.setDataValue1_show(obj.getMeterData1_show());
			copyValueBear.setDataUnit1(obj.getMeterData1_unit());
			copyValueBear.setOL1(obj.getMeterData1_OL() != Enum_OLType.None);
			if (obj.getMeterDataSize() > 1) {
				if (obj.getMeterData1_unit().contains("Lux")
						|| obj.getMeterData1_unit().contains("FC")
						|| obj.getMeterData1_unit().contains("dBC")
						|| obj.getMeterData1_unit().contains("dBA")) {
					copyValueBear.setDataValue2(obj.getMeterData2());
					copyValueBear.setDataValue2_show(obj.getMeterData2_show());
					copyValueBear.setDataUnit2(obj.getMeterData2_unit());
					copyValueBear.setOL2(obj.getMeterData2_OL() != Enum_OLType.None);
				} else {
					copyValueBear.setDataValue2(obj.getMeterData2());
					copyValueBear.setDataValue2_show(obj.getMeterData2_show());
					copyValueBear.setDataUnit2(obj.getMeterData2_unit());
					copyValueBear.setOL2(obj.getMeterData2_OL() != Enum_OLType.None);
				}
			}
			copyValueBear.setDateTime(time);
			copyValueBear.save();
		}
	}

	/**
	 * This works like get1880FileId, but the data type is passed in. filetype 1 is used for
	 * recordings and 2 for the screenshot image file, which leaves fileId and the copy record of
	 * the recording as they were.
	 */
	private long getFileId(int filetype, int dataType) {
		fileDataBean = new FileDataBean();
		// The create time and the default name use the formatter with colons replaced by '_'.
		String create_file_time = sdfTime.format(new Date()).replace(":", "_");
		if (fileTypes == 2) {
			fileDataBean.setProjectId("" + projectId);
		} else {
			fileDataBean.setProjectId("0");
		}
		if (!beName) {
			fileDataBean.setFileName("File+" + create_file_time);
		} else {
			fileDataBean.setFileName(newFileName);
		}
		fileDataBean.setCreateTime(create_file_time);
		fileDataBean.setDataType(dataType);
		fileDataBean.setFileType(filetype);
		fileDataBean.setNote("");
		fileDataBean.save();

		// 复制到另个列表，为项目保存单独创建一个
		if (fileTypes == 2) {
			FileDataBean copyBean = new FileDataBean();
			copyBean.setProjectId("0");
			if (!beName) {
				copyBean.setFileName("File+" + create_file_time);
			} else {
				copyBean.setFileName(newFileName);
			}
			copyBean.setCreateTime(create_file_time);
			copyBean.setDataType(dataType);
			copyBean.setFileType(filetype);
			copyBean.setNote("");
			copyBean.save();
			if (filetype != 2) {
				copyFileDataBean = copyBean;
				copyFileId = copyBean.getId();
			}
		}

		// Posted for both recording files and screenshot files so that file lists refresh.
		EventBus.getDefault().post(new AddFileEvent("updateFiles"));
		if (filetype == 2) {
			return fileDataBean.getId();
		}
		fileId =  fileDataBean.getId();
		return fileId;
	}

	/**
	 * Builds the five-item sector menu, which stays hidden until four-channel data arrives. Item 0
	 * is the toggle and has no black background. Items 1 to 4 each set exactly one show flag and
	 * clear deviceRefresh, so the next four-channel sample rebuilds the chart with that single
	 * channel.
	 */
	private void initSectorMenuButton() {
		sectorMenuButton = (SectorMenuButton) findViewById(R.id.sector_menu);
		sectorMenuButton.setVisibility(View.INVISIBLE);
		final List<ButtonData> buttonDatas = new ArrayList<>();
		int[] drawable = { R.drawable.iem_icon_more,
				R.drawable.iem_icon_flow, R.drawable.iem_icon_hum,
				R.drawable.iem_icon_temp, R.drawable.iem_icon_wind };

		for (int i = 0; i < 5; i++) {
			ButtonData buttonData = ButtonData.buildIconButton(this,
					drawable[i], 0);
			if (i > 0) {
				buttonData.setBackgroundColorId(this, R.color.black);
			}
			buttonDatas.add(buttonData);
		}
		sectorMenuButton.setButtonDatas(buttonDatas);
		sectorMenuButton
				.setButtonEventListener(new ButtonEventListener() {
					@Override
					public void onButtonClicked(int index) {
						switch (index) {
						case 1:
							deviceRefresh = false;
							show1 = true;
							show2 = false;
							show3 = false;
							show4 = false;
							break;
						case 2:
							deviceRefresh = false;
							show2 = true;
							show1 = false;
							show3 = false;
							show4 = false;
							break;
						case 3:
							deviceRefresh = false;
							show3 = true;
							show2 = false;
							show1 = false;
							show4 = false;
							break;
						case 4:
							deviceRefresh = false;
							show4 = true;
							show2 = false;
							show3 = false;
							show1 = false;
							break;
						}
					}

					@Override
					public void onExpand() {
						onExpand = true;
					}

					@Override
					public void onCollapse() {
						onExpand = false;
					}
				});
	}

	/**
	 * Tracks whether the sector menu is open so that the back button can collapse it.
	 */
	private boolean onExpand;
	/**
	 * Channel picks for show1880ChartView; at most one is true, and when all are false all four
	 * channels are plotted.
	 */
	private boolean show1;
	private boolean show2;
	private boolean show3;
	private boolean show4;
	private SectorMenuButton sectorMenuButton;
	// 保存截图的task
	private class SaveScreenAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Runs off the main thread. The first screenshot that gets a path creates the
			// screenshot file, and each image row links the saved path to that file and to the
			// project.
			if (screenBitmap != null) {
				String imagePath = saveScreenImage();
				if (imagePath != null) {
					if (fileImageId == 0) {
						fileImageId = getFileId(2,
								DataBeanType.IEnvironment);
					}
					ImmImageBear imageBear = new ImmImageBear();
					imageBear.setFileId("" + fileImageId);
					imageBear.setImagePath(imagePath);
					imageBear.setProjectId("" + projectId);
					imageBear.save();
				}
			}
			return null;
		}
	}

	int getTime = 0;

	@Override
	protected void onResume() {
		super.onResume();
		getDefaultParameter();
		resume = true;
	}

	/**
	 * 获取修改的参数
	 */
	protected void getDefaultParameter() {
		// 0 becomes 1000 ms so that StartTimer has a positive period and divides by a non-zero
		// value.
		sampleNuber = config.getMultimeterSamplingRate();
		if (sampleNuber == 0) {
			sampleNuber = 1000;
		}
		durationNuber = config.getMultimeterDurationTime();
		alarmOn = config.isEnvironment_Alarm_ON();

	}

	/**
	 * 外放音乐
	 * 
	 * @param meterobj
	 */
	protected void playAlarm1880(BaseData meterobj) {
		// Checks the first channel's unit against the wind-speed settings, the second's against
		// the temperature settings and the third's against humidity. A limit of 0 counts as unset,
		// and an overloaded channel alarms when either limit for its unit is set. For unit "m/s"
		// with high 10, low 0 and show text "12.5", the high check alarms once. Show text must
		// parse as a float here.
		if (alarmOn) {
			Class_DT1880 obj1880A = (Class_DT1880) meterobj;
			boolean alarmOpen1 = config.isEnvironment_WindSpeed_MPH_ON();
			boolean alarmOpen2 = config.isEnvironment_WindSpeed_s_ON();
			boolean alarmOpen3 = config.isEnvironment_WindSpeed_min_ON();
			boolean alarmOpen4 = config.isEnvironment_WindSpeed_h_ON();
			boolean alarmOpen5 = config.isEnvironment_WindSpeed_Knots_ON();
			boolean alarmOpen6 = config.isEnvironment_Temperature_C_ON();
			boolean alarmOpen7 = config.isEnvironment_Temperature_F_ON();
			boolean alarmOpen8 = config.isEnvironment_RH_ON();

			float high1 = config.getEnvironment_WindSpeed_MPH_High();
			float high2 = config.getEnvironment_WindSpeed_s_High();
			float high3 = config.getEnvironment_WindSpeed_min_High();
			float high4 = config.getEnvironment_WindSpeed_h_High();
			float high5 = config.getEnvironment_WindSpeed_Knots_High();
			float high6 = config.getEnvironment_Temperature_C_High();
			float high7 = config.getEnvironment_Temperature_F_High();
			float high8 = config.getEnvironment_RH_High();

			float low1 = config.getEnvironment_WindSpeed_MPH_Low();
			float low2 = config.getEnvironment_WindSpeed_s_Low();
			float low3 = config.getEnvironment_WindSpeed_min_Low();
			float low4 = config.getEnvironment_WindSpeed_h_Low();
			float low5 = config.getEnvironment_WindSpeed_Knots_Low();
			float low6 = config.getEnvironment_Temperature_C_Low();
			float low7 = config.getEnvironment_Temperature_F_Low();
			float low8 = config.getEnvironment_RH_Low();

			if (alarmOpen1 && obj1880A.getMeterData1_unit().equals("MPH")) {
				if (obj1880A.getMeterData1_OL() == Enum_OLType.None) {
					if (high1 != 0
							&& Float.valueOf(obj1880A.getMeterData1_show()) > high1) {
						playLocalAudio();
					}
					if (low1 != 0
							&& Float.valueOf(obj1880A.getMeterData1_show()) < low1) {
						playLocalAudio();
					}
				} else {
					if (high1 != 0 || low1 != 0) {
						playLocalAudio();
					}
				}
			}
			if (alarmOpen2 && obj1880A.getMeterData1_unit().equals("ft/min")) {
				if (obj1880A.getMeterData1_OL() == Enum_OLType.None) {
					if (high2 != 0
							&& Float.valueOf(obj1880A.getMeterData1_show()) > high2) {
						playLocalAudio();
					}
					if (low2 != 0
							&& Float.valueOf(obj1880A.getMeterData1_show()) < low2) {
						playLocalAudio();
					}
				} else {
					if (high2 != 0 || low2 != 0) {
						playLocalAudio();
					}
				}
			}
			if (alarmOpen3 && obj1880A.getMeterData1_unit().equals("m/s")) {
				if (obj1880A.getMeterData1_OL() == Enum_OLType.None) {
					if (high3 != 0
							&& Float.valueOf(obj1880A.getMeterData1_show()) > high3) {
						playLocalAudio();
					}
					if (low3 != 0
							&& Float.valueOf(obj1880A.getMeterData1_show()) < low3) {
						playLocalAudio();
					}
				} else {
					if (high3 != 0 || low3 != 0) {
						playLocalAudio();
					}
				}
			}
			if (alarmOpen4 && obj1880A.getMeterData1_unit().equals("km/h")) {
				if (obj1880A.getMeterData1_OL() == Enum_OLType.None) {
					if (high4 != 0
							&& Float.valueOf(obj1880A.getMeterData1_show()) > high4) {
						playLocalAudio();
					}
					if (low4 != 0
							&& Float.valueOf(obj1880A.getMeterData1_show()) < low4) {
						playLocalAudio();
					}
				} else {
					if (high4 != 0 || low4 != 0) {
						playLocalAudio();
					}
				}
			}
			if (alarmOpen5 && obj1880A.getMeterData1_unit().equals("knots")) {
				if (obj1880A.getMeterData1_OL() == Enum_OLType.None) {
					if (high5 != 0
							&& Float.valueOf(obj1880A.getMeterData1_show()) > high5) {
						playLocalAudio();
					}
					if (low5 != 0
							&& Float.valueOf(obj1880A.getMeterData1_show()) < low5) {
						playLocalAudio();
					}
				} else {
					if (high5 != 0 || low5 != 0) {
						playLocalAudio();
					}
				}
			}
			if (alarmOpen6 && obj1880A.getMeterData2_unit().equals("°C")) {
				if (obj1880A.getMeterData2_OL() == Enum_OLType.None) {
					if (high6 != 0
							&& Float.valueOf(obj1880A.getMeterData2_show()) > high6) {
						playLocalAudio();
					}
					if (low6 != 0
							&& Float.valueOf(obj1880A.getMeterData2_show()) < low6) {
						playLocalAudio();
					}
				} else {
					if (high6 != 0 || low6 != 0) {
						playLocalAudio();
					}
				}
			}
			if (alarmOpen7 && obj1880A.getMeterData2_unit().equals("°F")) {
				if (obj1880A.getMeterData2_OL() == Enum_OLType.None) {
					if (high7 != 0
							&& Float.valueOf(obj1880A.getMeterData2_show()) > high7) {
						playLocalAudio();
					}
					if (low7 != 0
							&& Float.valueOf(obj1880A.getMeterData2_show()) < low7) {
						playLocalAudio();
					}
				} else {
					if (high7 != 0 || low7 != 0) {
						playLocalAudio();
					}
				}
			}
			if (alarmOpen8 && obj1880A.getMeterData3_unit().equals("%RH")) {
				if (obj1880A.getMeterData3_OL() == Enum_OLType.None) {
					if (high8 != 0
							&& Float.valueOf(obj1880A.getMeterData3_show()) > high8) {
						playLocalAudio();
					}
					if (low8 != 0
							&& Float.valueOf(obj1880A.getMeterData3_show()) < low8) {
						playLocalAudio();
					}
				} else {
					if (high8 != 0 || low8 != 0) {
						playLocalAudio();
					}
				}
			}
		}
	}

	/**
	 * Checks the first channel, and the second unless the mode is null, LUX, FC, dBA or dBC, the
	 * same modes for which showChartView does not plot it. Limits come from the lookups keyed by
	 * unit; 0 means unset, and an overloaded channel alarms when either limit is set.
	 */
	protected void playAlarm(BaseData meterobj) {
		if (alarmOn) {
			boolean alarmOpen1 = getAlarmOpen(meterobj);
			boolean alarmOpen2 = getAlarmOpen2(meterobj);
			if (alarmOpen1) {
				float alarmDataHigh1 = getAlarmHigh(meterobj);
				float alarmDataLow1 = getAlarmLow(meterobj);
				if (meterobj.getMeterData1_OL() == Enum_OLType.None) {
					// If the first channel's show text does not parse, the comparison falls back
					// to the actual value.
					try {
						if (alarmDataHigh1 != 0
								&& Float.valueOf(meterobj.getMeterData1_show()) > alarmDataHigh1) {
							playLocalAudio();
						}
					} catch (Exception e) {
						if (alarmDataHigh1 != 0
								&& meterobj.getActualValue() > alarmDataHigh1) {
							playLocalAudio();
						}
					}
					try {
						if (alarmDataLow1 != 0
								&& Float.valueOf(meterobj.getMeterData1_show()) < alarmDataLow1) {
							playLocalAudio();
						}
					} catch (Exception e) {
						if (alarmDataLow1 != 0
								&& meterobj.getActualValue() < alarmDataLow1) {
							playLocalAudio();
						}
					}
				} else {
					if (alarmDataHigh1 != 0 || alarmDataLow1 != 0) {
						playLocalAudio();
					}
				}
			}
			if (meterobj.getMode() == null
					|| (meterobj.getMode().equals("LUX")
							|| meterobj.getMode().equals("FC")
							|| meterobj.getMode().equals("dBA") || meterobj
							.getMode().equals("dBC"))) {
			} else {
				if (alarmOpen2) {
					float alarmDataHigh2 = getAlarmHigh2(meterobj);
					float alarmDataLow2 = getAlarmLow2(meterobj);
					if (meterobj.getMeterData2_OL() == Enum_OLType.None) {

						// The second channel's show text must parse; a failure here is not caught.
						if (alarmDataHigh2 != 0
								&& Float.valueOf(meterobj.getMeterData2_show()) > alarmDataHigh2) {
							playLocalAudio();
						}

						if (alarmDataLow2 != 0
								&& Float.valueOf(meterobj.getMeterData2_show()) < alarmDataLow2) {
							playLocalAudio();
						}
					} else {
						if (alarmDataHigh2 != 0 || alarmDataLow2 != 0) {
							playLocalAudio();
						}
					}
				}
			}
		}
	}

	/**
	 * Starts the alarm sound unless one is already playing; the player is released and the gate
	 * opened again when playback ends or fails, so alarms raised during a playing sound are
	 * dropped.
	 */
	private void playLocalAudio() {
		if (playerFalg) {
			playerFalg = false;
			// 加载音频资源代码
			player = MediaPlayer.create(this, R.raw.ngmusic);
			// 开始播放音频
			player.start();

			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					try {
						player.release();
						playerFalg = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					try {
						player.release();
						playerFalg = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}
			});
		}
	}

	/**
	 * Looks up the enable setting for the second channel's unit; a null or unmatched unit gives
	 * false. For objects whose class name contains Class_DT93, the units "Mg/m3" and "PPM" use the
	 * HCHO settings instead.
	 */
	private boolean getAlarmOpen2(BaseData meterobj) {
		boolean alarmOpen = false;
		String meterData1_unit = meterobj.getMeterData2_unit();
		String className = meterobj.getClass().getName();
		meterobj.getMeterName();
		if (meterData1_unit != null) {
			if (meterData1_unit.equals("°F")) {
				alarmOpen = config.isEnvironment_Temperature_F_ON();
			} else if (meterData1_unit.equals("°C")) {
				alarmOpen = config.isEnvironment_Temperature_C_ON();
			} else if (meterData1_unit.equals("%RH")) {
				alarmOpen = config.isEnvironment_RH_ON();
			} else if (meterData1_unit.equals("m/s")) {
				alarmOpen = config.isEnvironment_WindSpeed_s_ON();
			} else if (meterData1_unit.equals("ft/min")) {
				alarmOpen = config.isEnvironment_WindSpeed_min_ON();
			} else if (meterData1_unit.equals("km/h")) {
				alarmOpen = config.isEnvironment_WindSpeed_h_ON();
			} else if (meterData1_unit.equals("MPH")) {
				alarmOpen = config.isEnvironment_WindSpeed_MPH_ON();
			} else if (meterData1_unit.equals("knots")) {
				alarmOpen = config.isEnvironment_WindSpeed_Knots_ON();
			} else if (meterData1_unit.equals("dBA")) {
				alarmOpen = config.isEnvironment_Noise_dBA_ON();
			} else if (meterData1_unit.equals("dBC")) {
				alarmOpen = config.isEnvironment_Noise_dBC_ON();
			} else if (meterData1_unit.equals("Lux")) {
				alarmOpen = config.isEnvironment_Light_Lux_ON();
			} else if (meterData1_unit.equals("FC")) {
				alarmOpen = config.isEnvironment_Light_Fc_ON();
			}
		}
		if (className.contains("Class_DT93")) {
			if (meterData1_unit.equals("Mg/m3")) {
				alarmOpen = config.isEnvironment_HCHO_μg_ON();
			} else if (meterData1_unit.equals("PPM")) {
				alarmOpen = config.isEnvironment_HCHO_PPM_ON();
			}
		}
		return alarmOpen;
	}

	/**
	 * Same unit lookup as getAlarmOpen2, returning the high limit, or 0 when the unit has none.
	 */
	private float getAlarmHigh2(BaseData meterobj) {
		float alarmDataHigh = 0.0f;
		String meterData1_unit = meterobj.getMeterData2_unit();
		String className = meterobj.getClass().getName();
		meterobj.getMeterName();
		if (meterData1_unit != null) {
			if (meterData1_unit.equals("°F")) {
				alarmDataHigh = config.getEnvironment_Temperature_F_High();
			} else if (meterData1_unit.equals("°C")) {
				alarmDataHigh = config.getEnvironment_Temperature_C_High();
			} else if (meterData1_unit.equals("%RH")) {
				alarmDataHigh = config.getEnvironment_RH_High();
			} else if (meterData1_unit.equals("m/s")) {
				alarmDataHigh = config.getEnvironment_WindSpeed_s_High();
			} else if (meterData1_unit.equals("ft/min")) {
				alarmDataHigh = config.getEnvironment_WindSpeed_min_High();
			} else if (meterData1_unit.equals("km/h")) {
				alarmDataHigh = config.getEnvironment_WindSpeed_h_High();
			} else if (meterData1_unit.equals("MPH")) {
				alarmDataHigh = config.getEnvironment_WindSpeed_MPH_High();
			} else if (meterData1_unit.equals("knots")) {
				alarmDataHigh = config.getEnvironment_WindSpeed_Knots_High();
			} else if (meterData1_unit.equals("dBA")) {
				alarmDataHigh = config.getEnvironment_Noise_dBA_High();
			} else if (meterData1_unit.equals("dBC")) {
				alarmDataHigh = config.getEnvironment_Noise_dBC_High();
			} else if (meterData1_unit.equals("Lux")) {
				alarmDataHigh = config.getEnvironment_Light_Lux_High();
			} else if (meterData1_unit.equals("FC")) {
				alarmDataHigh = config.getEnvironment_Light_Fc_High();
			}
			if (className.contains("Class_DT93")) {
				if (meterData1_unit.equals("Mg/m3")) {
					alarmDataHigh = config.getEnvironment_HCHO_μg_High();
				} else if (meterData1_unit.equals("PPM")) {
					alarmDataHigh = config.getEnvironment_HCHO_PPM_High();
				}
			}

		}
		return alarmDataHigh;
	}

	/**
	 * Same unit lookup for the second channel's low limit, 0 when the unit has none.
	 */
	private float getAlarmLow2(BaseData meterobj) {
		float alarmDataLow = 0.0f;
		String meterData1_unit = meterobj.getMeterData2_unit();
		String className = meterobj.getClass().getName();
		if (meterData1_unit != null) {
			if (meterData1_unit.equals("°F")) {
				alarmDataLow = config.getEnvironment_Temperature_F_Low();
			} else if (meterData1_unit.equals("°C")) {
				alarmDataLow = config.getEnvironment_Temperature_C_Low();
			} else if (meterData1_unit.equals("%RH")) {
				alarmDataLow = config.getEnvironment_RH_Low();
			} else if (meterData1_unit.equals("m/s")) {
				alarmDataLow = config.getEnvironment_WindSpeed_s_Low();
			} else if (meterData1_unit.equals("ft/min")) {
				alarmDataLow = config.getEnvironment_WindSpeed_min_Low();
			} else if (meterData1_unit.equals("km/h")) {
				alarmDataLow = config.getEnvironment_WindSpeed_h_Low();
			} else if (meterData1_unit.equals("MPH")) {
				alarmDataLow = config.getEnvironment_WindSpeed_MPH_Low();
			} else if (meterData1_unit.equals("knots")) {
				alarmDataLow = config.getEnvironment_WindSpeed_Knots_Low();
			} else if (meterData1_unit.equals("dBA")) {
				alarmDataLow = config.getEnvironment_Noise_dBA_Low();
			} else if (meterData1_unit.equals("dBC")) {
				alarmDataLow = config.getEnvironment_Noise_dBC_Low();
			} else if (meterData1_unit.equals("Lux")) {
				alarmDataLow = config.getEnvironment_Light_Lux_Low();
			} else if (meterData1_unit.equals("FC")) {
				alarmDataLow = config.getEnvironment_Light_Fc_Low();
			}
		}
		if (className.contains("Class_DT93")) {
			if (meterData1_unit.equals("Mg/m3")) {
				alarmDataLow = config.getEnvironment_HCHO_μg_Low();
			} else if (meterData1_unit.equals("PPM")) {
				alarmDataLow = config.getEnvironment_HCHO_PPM_Low();
			}
		}
		return alarmDataLow;
	}

	/**
	 * Enable setting for the first channel's unit, with the same unit table and HCHO override as
	 * getAlarmOpen2; a null or unmatched unit gives false.
	 */
	private boolean getAlarmOpen(BaseData meterobj) {
		boolean alarmOpen = false;
		String meterData1_unit = meterobj.getMeterData1_unit();
		String className = meterobj.getClass().getName();
		meterobj.getMeterName();
		if (meterData1_unit != null) {
			if (meterData1_unit.equals("°F")) {
				alarmOpen = config.isEnvironment_Temperature_F_ON();
			} else if (meterData1_unit.equals("°C")) {
				alarmOpen = config.isEnvironment_Temperature_C_ON();
			} else if (meterData1_unit.equals("%RH")) {
				alarmOpen = config.isEnvironment_RH_ON();
			} else if (meterData1_unit.equals("m/s")) {
				alarmOpen = config.isEnvironment_WindSpeed_s_ON();
			} else if (meterData1_unit.equals("ft/min")) {
				alarmOpen = config.isEnvironment_WindSpeed_min_ON();
			} else if (meterData1_unit.equals("km/h")) {
				alarmOpen = config.isEnvironment_WindSpeed_h_ON();
			} else if (meterData1_unit.equals("MPH")) {
				alarmOpen = config.isEnvironment_WindSpeed_MPH_ON();
			} else if (meterData1_unit.equals("knots")) {
				alarmOpen = config.isEnvironment_WindSpeed_Knots_ON();
			} else if (meterData1_unit.equals("dBA")) {
				alarmOpen = config.isEnvironment_Noise_dBA_ON();
			} else if (meterData1_unit.equals("dBC")) {
				alarmOpen = config.isEnvironment_Noise_dBC_ON();
			} else if (meterData1_unit.equals("Lux")) {
				alarmOpen = config.isEnvironment_Light_Lux_ON();
			} else if (meterData1_unit.equals("FC")) {
				alarmOpen = config.isEnvironment_Light_Fc_ON();
			}
			if (className.contains("Class_DT93")) {
				if (meterData1_unit.equals("Mg/m3")) {
					alarmOpen = config.isEnvironment_HCHO_μg_ON();
				} else if (meterData1_unit.equals("PPM")) {
					alarmOpen = config.isEnvironment_HCHO_PPM_ON();
				}
			}
		}
		return alarmOpen;
	}

	/**
	 * High limit for the first channel's unit, 0 when unmatched; playAlarm treats 0 as no limit,
	 * so a limit of exactly 0 cannot be used.
	 */
	private float getAlarmHigh(BaseData meterobj) {
		float alarmDataHigh = 0.0f;
		String meterData1_unit = meterobj.getMeterData1_unit();
		String className = meterobj.getClass().getName();
		meterobj.getMeterName();
		if (meterData1_unit != null) {
			if (meterData1_unit.equals("°F")) {
				alarmDataHigh = config.getEnvironment_Temperature_F_High();
			} else if (meterData1_unit.equals("°C")) {
				alarmDataHigh = config.getEnvironment_Temperature_C_High();
			} else if (meterData1_unit.equals("%RH")) {
				alarmDataHigh = config.getEnvironment_RH_High();
			} else if (meterData1_unit.equals("m/s")) {
				alarmDataHigh = config.getEnvironment_WindSpeed_s_High();
			} else if (meterData1_unit.equals("ft/min")) {
				alarmDataHigh = config.getEnvironment_WindSpeed_min_High();
			} else if (meterData1_unit.equals("km/h")) {
				alarmDataHigh = config.getEnvironment_WindSpeed_h_High();
			} else if (meterData1_unit.equals("MPH")) {
				alarmDataHigh = config.getEnvironment_WindSpeed_MPH_High();
			} else if (meterData1_unit.equals("knots")) {
				alarmDataHigh = config.getEnvironment_WindSpeed_Knots_High();
			} else if (meterData1_unit.equals("dBA")) {
				alarmDataHigh = config.getEnvironment_Noise_dBA_High();
			} else if (meterData1_unit.equals("dBC")) {
				alarmDataHigh = config.getEnvironment_Noise_dBC_High();
			} else if (meterData1_unit.equals("Lux")) {
				alarmDataHigh = config.getEnvironment_Light_Lux_High();
			} else if (meterData1_unit.equals("FC")) {
				alarmDataHigh = config.getEnvironment_Light_Fc_High();
			}
			if (className.contains("Class_DT93")) {
				if (meterData1_unit.equals("Mg/m3")) {
					alarmDataHigh = config.getEnvironment_HCHO_μg_High();
				} else if (meterData1_unit.equals("PPM")) {
					alarmDataHigh = config.getEnvironment_HCHO_PPM_High();
				}
			}

		}
		return alarmDataHigh;
	}

	/**
	 * Low limit for the first channel's unit, 0 when unmatched.
	 */
	private float getAlarmLow(BaseData meterobj) {
		float alarmDataLow = 0.0f;
		String meterData1_unit = meterobj.getMeterData1_unit();
		String className = meterobj.getClass().getName();
		if (meterData1_unit != null) {
			if (meterData1_unit.equals("°F")) {
				alarmDataLow = config.getEnvironment_Temperature_F_Low();
			} else if (meterData1_unit.equals("°C")) {
				alarmDataLow = config.getEnvironment_Temperature_C_Low();
			} else if (meterData1_unit.equals("%RH")) {
				alarmDataLow = config.getEnvironment_RH_Low();
			} else if (meterData1_unit.equals("m/s")) {
				alarmDataLow = config.getEnvironment_WindSpeed_s_Low();
			} else if (meterData1_unit.equals("ft/min")) {
				alarmDataLow = config.getEnvironment_WindSpeed_min_Low();
			} else if (meterData1_unit.equals("km/h")) {
				alarmDataLow = config.getEnvironment_WindSpeed_h_Low();
			} else if (meterData1_unit.equals("MPH")) {
				alarmDataLow = config.getEnvironment_WindSpeed_MPH_Low();
			} else if (meterData1_unit.equals("knots")) {
				alarmDataLow = config.getEnvironment_WindSpeed_Knots_Low();
			} else if (meterData1_unit.equals("dBA")) {
				alarmDataLow = config.getEnvironment_Noise_dBA_Low();
			} else if (meterData1_unit.equals("dBC")) {
				alarmDataLow = config.getEnvironment_Noise_dBC_Low();
			} else if (meterData1_unit.equals("Lux")) {
				alarmDataLow = config.getEnvironment_Light_Lux_Low();
			} else if (meterData1_unit.equals("FC")) {
				alarmDataLow = config.getEnvironment_Light_Fc_Low();
			}
			if (className.contains("Class_DT93")) {
				if (meterData1_unit.equals("Mg/m3")) {
					alarmDataLow = config.getEnvironment_HCHO_μg_Low();
				} else if (meterData1_unit.equals("PPM")) {
					alarmDataLow = config.getEnvironment_HCHO_PPM_Low();
				}
			}
		}
		return alarmDataLow;
	}

	/**
	 * Acquires the wake lock only if this class does not hold it already.
	 */
	private void LEDOpen() {
		if (!isOpenLED) {
			isOpenLED = true;
			if (mWakeLock != null) {
				mWakeLock.acquire();
			}
		}
	}

	/**
	 * Releases only a lock this class acquired, so acquire and release stay paired.
	 */
	private void LEDClose() {
		if (isOpenLED) {
			isOpenLED = false;
			if (mWakeLock != null) {
				mWakeLock.release();
			}
		}
	}
	/**
	 * activityExit is set first so name polling stops; a running recording is stopped, which also
	 * releases the wake lock and the executor. The receiver is then unregistered, the connection
	 * closed, and the shared decoder's type reset to None, so it starts from None the next time it
	 * is used.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityExit = true;
		if (recFalg) {
			stopRecord();
		}

		unregisterReceiver(blebroadReceiver);
		disconnectAll();
		if (meterdata != null) {
			meterdata.setMetertype(Enum_MeterType.None);
		}
	}
}
