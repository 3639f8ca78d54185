/*
 * Shows live readings from a Bluetooth multimeter or CO2 meter, draws them on a rolling chart,
 * records them as database rows and imports logs stored on the meter. Raw bytes from the broadcast
 * receiver go to allMeter. Its callback handles new-protocol readings and forwards other protocol
 * versions to mMeter. mMeter's callback handles both live readings and the frames of the several
 * log-download exchanges. Live readings pass through showNewMeterData or showMeterData to
 * m_Handler, which charts them and checks alarms on the main thread. While recording, a scheduled
 * executor resamples the last reading at the configured rate, and each sample is saved as a row.
 * Downloads are step-by-step command and reply exchanges driven from the callbacks; saving runs in
 * AsyncTasks, and dialog and progress updates go through handlerpd.
 */
package com.norribex.meter.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.norribex.adapter.FilePopuApater;
import com.norribex.animation.mesh.MyMeshAnimation;
import com.norribex.bluetooth.BleUtil;
import com.norribex.bluetooth.MeterBleClass;
import com.norribex.bluetooth.MeterBleClass.OnSearchDeviceCallBack;
import com.norribex.database.Co2DataBean;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.ImmImageBear;
import com.norribex.database.ImmValueBear;
import com.norribex.imit.CustomAlertDialog;
import com.norribex.co2.Co2HistoryFileList;
import com.norribex.meter.tools.AppConfig;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.meter.tools.log;
import com.norribex.multimeter.Meter388LogFirstObj;
import com.norribex.multimeter.Meter388LogLastObj;
import com.norribex.multimeter.Meter388LogNextObj;
import com.norribex.multimeter.Meter388LogSingleValueObj;
import com.norribex.multimeter.Meter389BadValueObj;
import com.norribex.multimeter.Meter389LogContentObj;
import com.norribex.multimeter.Meter389LogSingleValueObj;
import com.norribex.multimeter.Meter389LogStartObj;
import com.norribex.multimeter.Meter389LogStopObj;
import com.norribex.multimeter.Meter9989LogInfoObj;
import com.norribex.multimeter.Meter9989LogSingleValueObj;
import com.norribex.multimeter.Meter9989LogStartObj;
import com.norribex.multimeter.Meter9989LogValueObj;
import com.norribex.multimeter.Meter9989MeasureLenghObj;
import com.norribex.multimeter.Meter9989MeasureObj;
import com.norribex.multimeter.MultimeterBaseObj;
import com.norribex.multimeter.MultimeterDataCallback;
import com.norribex.multimeter.MultimeterLogType;
import com.norribex.multimeter.MultimeterType;
import com.norribex.multimeter.MultimeterUserClass;
import com.norribex.multimeter.ui.ImportDialog;
import com.norribex.multimeter.ui.ImportDialog.OnCheckChangeCallback;
import com.norribex.multimeter.ui.MyProgress;
import com.norribex.protocol.Enum_GlobaMark;
import com.norribex.protocol.Enum_OLType;
import com.norribex.protocol.MeterAllDataShow;
import com.norribex.protocol.MeterBaseObj;
import com.norribex.protocol.MeterDataCallback;
import com.norribex.protocol.MeterErrEnum;
import com.norribex.protocol.MeterErrInfo;
import com.norribex.protocol.MeterLogType;
import com.norribex.protocol.MeterProtocol1;
import com.norribex.supermeterbox.BaseBleActivity;
import com.norribex.supermeterbox.R;
import com.norribex.supermeterbox.obj.AddFileEvent;
import com.norribex.supermeterbox.ui.MainAlgorith;
import com.norribex.supermeterbox.ui.MultimeterView;
import com.norribex.sw.draw.ChartView;
import com.norribex.sw.draw.ChartView.Mstyle;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 万用表与co2表
 */

@SuppressWarnings("deprecation")
public class MeterCo2Activity extends BaseBleActivity implements OnClickListener{
	/**
	 * Message codes for handlerpd. DOWNLOAD389_UPDATE carries the progress percent in arg1, and
	 * the others signal that a download stage has finished.
	 */
	protected static final int DOWNLOAD_PREPARE = 0;
	protected static final int DOWNLOAD_WORK = 1;
	protected static final int DOWNLOAD_OK = 2;
	protected static final int DOWNLOAD_ERROR = 3;
	protected static final int DOWNLOAD_OTHER = 4;
	protected static final int DOWNLOAD388_OK = 5;
	protected static final int DOWNLOAD389_OK = 6;
	protected static final int DOWNLOAD389_UPDATE = 7;

	protected LinearLayout backbtn, shotbtn;
	protected LinearLayout downloadbtn;
	private Button listbtn;
	protected Button recbtn;
	protected TextView titleView;
	protected MultimeterView multimeterView;
	/**
	 * Decoder for older protocol versions. initBLeData rebuilds it for the meter type matched from
	 * the device name. It receives bytes only through allMeter's onChangeOtherVersionData and
	 * stays null until a name has matched.
	 */
	private MultimeterUserClass mMeter;

	private MainAlgorith algorith;

	private MyMeshAnimation mymesh;

	/** 屏幕截图 */
	protected Bitmap screenBitmap = null;

	//小表主界面图表
	protected ChartView chartView;
	/**
	 * Maps chart x index to value. onCreate hands this same map to chartView, so it is changed in
	 * place and never replaced; clear and put calls show on the next redraw.
	 */
	protected HashMap<Double, Double> Chartmap;

	private GridView mGridView;

	private String ConnectBLEName;

	private String newFileName;

	private MeterBoxPorConfig config;
	private boolean resume;

	private int sampleNuber;//采样率
	private int durationNuber;//存储时长

	private boolean isOpenLED;

	private ImportDialog importDialog;

	/**
	 * First parser for every Bluetooth data packet. Its MeterDataCallback either delivers a
	 * new-protocol reading or passes the raw buffer on to mMeter.
	 */
	private MeterProtocol1 allMeter;
	private boolean activityExit;
	/**
	 * recFalg is true while recording. It gates row writes, alarm checks and the automatic stops
	 * on a function change or a disconnect. alarmOn is the global alarm switch read in
	 * getDefaultParameter.
	 */
	private boolean recFalg,alarmOpen,alarmOn;
	private float alarmDataHigh,alarmDataLow;
	/**
	 * True when the last packet decoded as new protocol and false when it went to mMeter. It
	 * decides which last reading the record timer resamples, and whether the command list may fall
	 * back to allMeter.
	 */
	private boolean newData;
	//小表
	private MultimeterBaseObj lastMulDataObj;
	private MeterBaseObj lastMeterBaseObj;
	/**
	 * -1 means no new-protocol reading has arrived yet, so the first reading never counts as a
	 * function change.
	 */
	private int lastFunctionType=-1;

	private FilePopuApater adapter;
	private boolean get;

	protected int downType;
	private long exitclicktime;

	//生成文件调用
	private FileDataBean fileDataBean;//文件对象
	private FileDataBean copyFileDataBean;//文件对象
	private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private boolean beName;//是否自定义文件名
	/**
	 * 1 is a standalone file and 2 is a file inside a project, which also gets a duplicate file
	 * and duplicate rows under project 0. initFileData sets it from the launching intent.
	 */
	private int fileTypes=1;//是否单独建立，默认为1，单独建立
	private long projectId=0;//项目ID
	private long fileId,copyFileId;//文件ID
	/**
	 * Stays 0 until the first screenshot creates its file. Every later screenshot in this activity
	 * is attached to that same file.
	 */
	private long fileImageId=0;//图片文件ID

	protected RelativeLayout mainRelative;

	private FileTool tools;//工具类
	/**
	 * Storage root used on SDK 28 and below, when external storage is mounted and not removable.
	 */
	private static String SAVE_SDCARD="/sdcard/";
	protected static String SAVE_IMM_IMAGE_PATH="";//截图路径

	/**
	 * The chart keeps indices 0 to 20, which is 21 points. Once dataIndex goes past 20, the points
	 * shift down and each new value is written at index 20.
	 */
	private int MaxrecordLoopCount=20;//X轴最大记录点数
	/**
	 * Samples taken since the chart or the recording last restarted. A value of 0 makes the next
	 * sample clear the chart, and when recording it also creates a new file.
	 */
	private int dataIndex=0;//数据指针

	private final int UpdataDataView = 1;
	private final int StopRecData = 2;
	private final int UpdataNewDataView = 3;
	private final int StopNewRecData = 4;

	protected boolean initFalg = false;

	/**
	 * Runs the record sampler. StartTimer builds a new one when this is null or shut down, so
	 * stopRecord followed by startRecord gets a fresh executor.
	 */
	private ScheduledExecutorService newScheduledThreadPool;

	/**
	 * Code version of the last new-protocol reading, passed to multimeterView.loadData so the
	 * display matches that version.
	 */
	private int protocalVersion = -1;//协议版本


	/**
	 * 更新当前数据(主线程UI)
	 */
	private final Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created on the main thread, so these cases may touch views. Each
			// update case draws first, then checks alarms if recording, then advances dataIndex.
			// recordData and recordNewData therefore run with the count from before the increment,
			// so the first sample of a recording sees 0 and opens a file.
			switch (msg.what) {
			//老协议
			case UpdataDataView:
			{
				MultimeterBaseObj meterobj = (MultimeterBaseObj) msg.obj;
				showChartView(meterobj);
				if(recFalg){
					//录制时报警
					playAlarm(meterobj);
				}
				dataIndex++;
			}
			break;
			// The timer thread posts this when the recording duration is reached, because
			// stopRecord changes views and shows a dialog.
			case StopRecData:
				stopRecord();
				break;
				//新协议
			case UpdataNewDataView:{
				MeterBaseObj newmeterobj = (MeterBaseObj) msg.obj;
				showNewChartView(newmeterobj);
				if(recFalg){
					//录制时报警
					newplayAlarm(newmeterobj);
				}
				dataIndex++;
			}
			break;
			default:
				break;
			}

		}
	};

	//新协议报警
	protected void newplayAlarm(MeterBaseObj meterobj) {
		// Only the first displayed value is checked, and its thresholds are looked up by its unit
		// string. A threshold of 0 switches that bound off. For example, with high 5, low 0 and a
		// value of 6, only the high check runs and the alarm sounds.
		if(alarmOn==true){
			List<MeterAllDataShow> metershows = meterobj.getMeterDatalist();
			if(metershows.size()>0){
				MeterAllDataShow metershow = metershows.get(0);
				alarmOpen = getAlarmOpen(metershow.getUnitMark().ValueStr());
				if(alarmOpen){
					alarmDataHigh = getAlarmHigh(metershow.getUnitMark().ValueStr());
					alarmDataLow = getAlarmLow(metershow.getUnitMark().ValueStr());
					// An over-range reading has no usable value, so any configured bound counts as
					// breached.
					if(metershow.getOLMark()==Enum_OLType.None){
						if(alarmDataHigh!=0){
							if(metershow.getValue()>alarmDataHigh){
								playLocalAudio();
							}
						}
						if(alarmDataLow!=0){
							if(metershow.getValue()<alarmDataLow){
								playLocalAudio();
							}
						}
					}else{
						if(alarmDataHigh!=0||alarmDataLow!=0){
							playLocalAudio();
						}
					}
				}
			}
		}

	}
	//新协议显示图像
	private void showNewChartView(MeterBaseObj meterobj) {
		List<MeterAllDataShow> metershows = meterobj.getMeterDatalist();
		if(metershows.size()>0){
			MeterAllDataShow metershow = metershows.get(0);
			int index;
			double chartValue;
			// A High_loW overload is plotted as 0 instead of its raw value.
			if(metershow.getOLMark()!=null&&metershow.getOLMark()==Enum_OLType.High_loW){
				chartValue=0;
			}else{
				chartValue=metershow.getValue();
			}
			// The slot is chosen from dataIndex. At 0 the chart is cleared and the value goes at
			// index 0. Up to 20 the value goes at dataIndex. At 21 or more the points shift down
			// and the value goes at 20; for example, dataIndex 25 shifts and writes index 20.
			if(dataIndex==0){
				Chartmap.clear();
				index=0;
			}else if(dataIndex>MaxrecordLoopCount){
				PossChart();
				index=MaxrecordLoopCount;
			}else{
				index=dataIndex;
			}
			randmap(chartValue, index);
		}
	}

	//存储新协议的数据
	private void showNewMeterData(MeterBaseObj meterobj){
		// This is called both from the Bluetooth callback and from the record timer thread. The
		// row is saved in the calling thread before posting, and only the drawing is deferred to
		// the main thread.
		if(meterobj!=null){
			Message msg = new Message();
			msg.what = UpdataNewDataView;
			msg.obj = meterobj;
			if(recFalg){
				recordNewData(meterobj);
			}
			m_Handler.sendMessage(msg);
		}
	}

	//新协议存储数据
	private void recordNewData(MeterBaseObj obj) {
		// The timestamp is taken once, so the main row and its project copy carry the same time.
		String time=algorith.getDateTime(3);
		// The first sample of a recording creates the file. getFileId(1) also sets fileId and, in
		// project mode, copyFileDataBean, which the copy row below needs.
		if(dataIndex==0){
			fileId=getFileId(1);
		}
		{
			Co2DataBean valueBear = new Co2DataBean();
			valueBear.setFileId(""+fileId);
			valueBear.setProjectId(""+projectId);
			valueBear.setCodeVersion(obj.getCodeVersion());
			// At most two displayed values are stored. The OL flag is true for any overload mark
			// other than None.
			if(obj.getDataCount()>0){
				MeterAllDataShow alldata = obj.getMeterDatalist().get(0);
				valueBear.setDataValue1(alldata.getValue());
				valueBear.setDataUnit1(alldata.getUnitMark().ValueStr());
				valueBear.setDataFun1(alldata.getFunMark().ValueStr());
				valueBear.setOL1(alldata.getOLMark()==Enum_OLType.None?false:true);
				valueBear.setDataValue1_show(alldata.getShowValue());
				if(obj.getDataCount()>1){
					MeterAllDataShow alldata2 = obj.getMeterDatalist().get(1);
					valueBear.setDataValue2(alldata2.getValue());
					valueBear.setDataUnit2(alldata2.getUnitMark().ValueStr());
					valueBear.setDataFun2(alldata2.getFunMark().ValueStr());
					valueBear.setOL2(alldata2.getOLMark()==Enum_OLType.None?false:true);
					valueBear.setDataValue2_show(alldata2.getShowValue());
				}
			}
			valueBear.setDateTime(time);
			valueBear.save();
		}

		// In project mode the same values are written again under the copy file, with project id
		// 0.
		if(fileTypes==2){
			Co2DataBean copyValueBear = new Co2DataBean();
			copyValueBear.setFileId(""+copyFileDataBean.getId());
			copyValueBear.setProjectId(""+0);
			copyValueBear.setCodeVersion(obj.getCodeVersion());
			if(obj.getDataCount()>0){
				MeterAllDataShow alldata = obj.getMeterDatalist().get(0);
				copyValueBear.setDataValue1(alldata.getValue());
				copyValueBear.setDataUnit1(alldata.getUnitMark().ValueStr());
				copyValueBear.setDataFun1(alldata.getFunMark().ValueStr());
				copyValueBear.setOL1(alldata.getOLMark()==Enum_OLType.None?false:true);
				copyValueBear.setDataValue1_show(alldata.getShowValue());
				if(obj.getDataCount()>1){
					MeterAllDataShow alldata2 = obj.getMeterDatalist().get(1);
					copyValueBear.setDataValue2(alldata2.getValue());
					copyValueBear.setDataUnit2(alldata2.getUnitMark().ValueStr());
					copyValueBear.setDataFun2(alldata2.getFunMark().ValueStr());
					copyValueBear.setOL2(alldata2.getOLMark()==Enum_OLType.None?false:true);
					copyValueBear.setDataValue2_show(alldata2.getShowValue());
				}
			}
			copyValueBear.setDateTime(time);
			copyValueBear.save();
		}

	}

	/**
	 * Old-protocol counterpart of showNewMeterData, posting UpdataDataView so m_Handler calls
	 * showChartView and playAlarm.
	 */
	private void showMeterData(MultimeterBaseObj meterobj){
		if(meterobj!=null){
			Message msg = new Message();
			msg.what = UpdataDataView;
			msg.obj = meterobj;
			if(recFalg){
				recordData(meterobj);
			}
			m_Handler.sendMessage(msg);
		}
	}

	private void showChartView( MultimeterBaseObj meterobj){
		int index;
		double chartValue;
		// Same slot rules as showNewChartView, using the first old-protocol value.
		if(meterobj.getMeterData1_OL()!=null&&meterobj.getMeterData1_OL()==Enum_OLType.High_loW){
			chartValue=0;
		}else{
			chartValue=meterobj.getMeterData1();
		}
		if(dataIndex==0){
			Chartmap.clear();
			index=0;
		}else if(dataIndex>MaxrecordLoopCount){
			PossChart();
			index=MaxrecordLoopCount;
		}else{
			index=dataIndex;
		}
		randmap(chartValue,index);
	}

	//每组数据往下挪一个位置
	private void PossChart() {
		// Moves each value one key lower, so the value at i+1 goes to i for i from 0 to size-2.
		// The keys are doubles, so the lookup uses 1.0+key. With keys 0 to 20 this rewrites 0 to
		// 19 and leaves 20 for randmap to overwrite.
		for(int i=0;i<Chartmap.size()-1;i++){
			double key=i;
			if(Chartmap.containsKey(key)){
				double value = Chartmap.get((1.0+key));
				Chartmap.put(key, value);
			}
		}
	}

	//在指定位置写入数据点并刷新图表
	private void randmap(double value,double index) {
		// postInvalidate asks for a redraw from any thread; chartView reads Chartmap directly.
		Chartmap.put(index,value);
		chartView.postInvalidate();
	}
	//Save data callback
	private void recordData(MultimeterBaseObj obj) {
		// Old-protocol counterpart of recordNewData. It writes ImmValueBear rows and also applies
		// the first-sample file creation and the project copy row.
		String time=algorith.getDateTime(3);
		if(dataIndex==0){
			fileId=getFileId(1);
		}
		{
			ImmValueBear valueBear = new ImmValueBear();
			valueBear.setFileId(""+fileId);
			valueBear.setProjectId(""+projectId);
			valueBear.setDataValue1(obj.getMeterData1());
			valueBear.setDataValue2(obj.getMeterData2());
			valueBear.setDataValue1_show(obj.getMeterData1_show());
			valueBear.setDataValue2_show(obj.getMeterData2_show());
			valueBear.setDataUnit1(obj.getMeterData1_unit());
			valueBear.setDataFun1(obj.getMeterData1_fun());
			valueBear.setDataUnit2(obj.getMeterData2_unit());
			valueBear.setDataFun2(obj.getMeterData2_fun());
			valueBear.setOL1(obj.getMeterData1_OL()==Enum_OLType.None?false:true);
			valueBear.setOL2(obj.getMeterData2_OL()==Enum_OLType.None?false:true);
			valueBear.setDateTime(time);
			valueBear.save();
		}

		if(fileTypes==2){
			ImmValueBear copyValueBear = new ImmValueBear();
			copyValueBear.setFileId(""+copyFileDataBean.getId());
			copyValueBear.setProjectId(""+0);
			copyValueBear.setDataValue1(obj.getMeterData1());
			copyValueBear.setDataValue2(obj.getMeterData2());
			copyValueBear.setDataValue1_show(obj.getMeterData1_show());
			copyValueBear.setDataValue2_show(obj.getMeterData2_show());
			copyValueBear.setDataUnit1(obj.getMeterData1_unit());
			copyValueBear.setDataFun1(obj.getMeterData1_fun());
			copyValueBear.setDataUnit2(obj.getMeterData2_unit());
			copyValueBear.setDataFun2(obj.getMeterData2_fun());
			copyValueBear.setOL1(obj.getMeterData1_OL()==Enum_OLType.None?false:true);
			copyValueBear.setOL2(obj.getMeterData2_OL()==Enum_OLType.None?false:true);
			copyValueBear.setDateTime(time);
			copyValueBear.save();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multimeter);
		// Shared Bluetooth helper. The search dialog needs this activity as its context before
		// searchDevice can show it.
		meterBleClass = MeterBleClass.getInstance();
		meterBleClass.initSearchDialog(this);

		horizontalProgressView = (MyProgress) findViewById(R.id.horizontalProgressView);

		//图片存储路径
		SAVE_IMM_IMAGE_PATH = AppConfig.getAppName(this) + "/"
				+ getString(R.string.multimeterpath) + "/" + "image";

		tools=new FileTool(this);

		config = MeterBoxPorConfig.getInstance();

		titleView = (TextView) findViewById(R.id.top_title);
		backbtn = (LinearLayout) findViewById(R.id.top_backbtn);
		shotbtn = (LinearLayout) findViewById(R.id.top_shotbtn);
		downloadbtn = (LinearLayout) findViewById(R.id.top_downloadbtn);
		listbtn = (Button) findViewById(R.id.listbtn);
		recbtn = (Button) findViewById(R.id.recbtn);

		titleView.setText(getString(R.string.multimeter));

		algorith = new MainAlgorith();

		mainRelative = (RelativeLayout) findViewById(R.id.mainRelative);

		multimeterView = (MultimeterView) findViewById(R.id.multimetersView);
		multimeterView.setBlueNameShow(false);


		downloadbtn.setOnClickListener(this);
		shotbtn.setOnClickListener(this);
		recbtn.setOnClickListener(this);
		backbtn.setOnClickListener(this);
		listbtn.setOnClickListener(this);
		//点击搜索
		multimeterView.setOnBlueClick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the Bluetooth icon starts a search only while no device is connected.
				if (!getLastConnectState()) {
					searchDevice();
				}
			}
		});

		chartView = (ChartView) findViewById(R.id.menulist);
		// The map is created before setMap so the chart and this activity share one instance.
		Chartmap=new HashMap<Double, Double>();

		int lineColor=Color.rgb(50, 210, 201);
		chartView.setLineColor(lineColor);
		chartView.setLineWith(5);
		chartView.setMap(Chartmap);
		chartView.setReverseOrder(false);
		chartView.setMstyle(Mstyle.Line);

		importDialog = new ImportDialog(this,R.style.blue_Dialog_styless);
		importDialog.setOnCheckChangeCallback(new OnCheckChangeCallback() {

			@Override
			public void onCheckIndex(int index) {
				// The dialog's choice selects one of four 388 time commands, and an unknown index
				// falls back to the first.
				switch (index) {
				case 0:
					sendBlueData(ALL_388_TIME_CODE);
					break;
				case 1:
					sendBlueData(ALL_388_TIME1_CODE);
					break;
				case 2:
					sendBlueData(ALL_388_TIME2_CODE);
					break;
				case 3:
					sendBlueData(ALL_388_TIME3_CODE);
					break;

				default:
					sendBlueData(ALL_388_TIME_CODE);
					break;
				}
			}
		});



		allMeter = new MeterProtocol1(MultimeterType.CEMALL);
		allMeter.setMultimeterDataCallback(new MeterDataCallback() {

			@Override
			public void onChangeMeterData(MeterBaseObj obj) {
				// newData is set before anything else, so the record timer and the command list
				// switch to the new-protocol path at once.
				newData = true;
				protocalVersion = obj.getCodeVersion();
				if(obj.getCodeVersion()==2){
				}
				// HOLD readings only show the hold indicator; the chart and the recording do not
				// advance.
				if(obj!=null&&obj.getGlobaMark()!=Enum_GlobaMark.HOLD){
					// While any download mode is set, live readings are not displayed or charted,
					// so download replies do not disturb the screen.
					if(allMeter.getMeterLogType()!=MeterLogType.Measure_Length&&allMeter.getMeterLogType()!=MeterLogType.Measure&&allMeter.getMeterLogType()!=MeterLogType.Log_Info
							&&allMeter.getMeterLogType()!=MeterLogType.Log_Start&&allMeter.getMeterLogType()!=MeterLogType.Log_Value){
						multimeterView.loadData(obj,protocalVersion);
						// A function change clears the chart and ends any recording, so one file
						// never mixes functions.
						if(lastFunctionType!=-1){
							if(lastFunctionType!=allMeter.getFunctionType()){
								//更换功能后，图表从0重新采集
								dataIndex=0;
								Chartmap.clear();
								if(recFalg){
									stopRecord();
								}
							}
						}
						// When not recording, each reading is charted as it arrives. While
						// recording, the timer samples lastMeterBaseObj instead, so the chart
						// follows the sampling rate.
						if(!recFalg){
							showNewMeterData(obj);
						}
						lastMeterBaseObj = obj;

						lastFunctionType = allMeter.getFunctionType();
					}
				}else if (obj.getGlobaMark()==Enum_GlobaMark.HOLD){
					multimeterView.showHold(true);
				}
			}

			@Override
			public void onChangeOtherVersionData(int oldCode,int newCode,
					byte[] buffers) {
				// Buffers from other protocol versions are forwarded only after a meter type has
				// been matched.
				newData = false;
				if(mMeter!=null&&mMeter.getMeterType()!=MultimeterType.None){
					mMeter.oldAddMeterBuffer(buffers);
				}
			}
		});
		allMeter.setMultimeterErrCallback(new MeterErrInfo() {

			@Override
			public void onMeterErrInfo(MeterErrEnum paramMeterErrEnum,
					String paramString) {

			}
		});

		// Must run before any recording, because getFileId reads fileTypes and projectId.
		initFileData();

		popuListView();

		initMeshView();

		if (multimeterView != null) {
			multimeterView.setBlueShow(getLastConnectState());
		}

		// If a device is already connected, the protocol is matched from the "MeterName" extra;
		// otherwise a device search opens.
		if(getLastConnectState()){
			Intent intent = getIntent();
			chikcMeter(intent.getStringExtra("MeterName"));

		}else{
			searchDevice();
		}

		// Registered after allMeter exists, so data broadcasts always have a parser. onDestroy
		// unregisters it.
		registerReceiver(blebroadReceiver, bleIntentFilter());

		meterBleClass.setOnSearchDeviceCallBack(new OnSearchDeviceCallBack() {

			@Override
			public void DialogClose() {
				// Closing the search dialog ends the activity when the inherited digiMeasure flag
				// is set.
				if (digiMeasure) {
					finish();
				}
			}

			@Override
			public void BleDeviceSelect(BleDevice bean) {

				// A device picked while the activity is stopped is only logged.
				if (resume) {
					chikcMeter(bean.getName_native());
				} else {
					log.e("=======1319========");
				}

			}

		});


	}

	private void initMeshView() {
		mymesh = new MyMeshAnimation(this, shotbtn, recbtn);
	}

	/**
	 * Converts dp to pixels; the added 0.5 rounds to the nearest pixel. For example, 3 dp at
	 * density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private void popuListView(){
		mGridView = (GridView) findViewById(R.id.immListView);  
		mGridView.setVerticalScrollBarEnabled(true);  
		mGridView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);  
		adapter = new FilePopuApater(this); 

		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
				// The tapped item's command is sent, with mMeter's list tried before allMeter's. A
				// position past the end of both lists sends nothing.
				if(mMeter!=null&&mMeter.getCmdList()!=null&&mMeter.getCmdList().size()>position){
					sendBlueData(mMeter.getCmdList().get(position).getCmd());
				}else if(allMeter!=null&&allMeter.getCmdList()!=null&&allMeter.getCmdList().size()>position){
					sendBlueData(allMeter.getCmdList().get(position).getCmd());
				}
			}
		});

		mGridView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
				// A long press sends the same command. It returns false, so the long press is not
				// marked as consumed.
				if (mMeter != null && mMeter.getCmdList() != null
						&& mMeter.getCmdList().size() > position) {
					sendBlueData(mMeter.getCmdList().get(position).getCmd());
				} else if (allMeter != null && allMeter.getCmdList() != null
						&& allMeter.getCmdList().size() > position) {
					sendBlueData(allMeter.getCmdList().get(position).getCmd());
				}
				return false;
			}
		});

		mGridView.setAdapter(adapter);
	}

	private void startRecord() {
		// Resetting dataIndex makes the next sample clear the chart and create the record file.
		dataIndex=0;
		recFalg=true;
		recbtn.setBackgroundResource(R.drawable.imm_home_record_down);
		StartTimer();
	}

	private void stopRecord() {
		// recFalg is cleared first, so samples already posted stop writing rows. The dialog shows
		// on every stop, including stops for a function change, a disconnect or the duration
		// limit.
		recFalg=false;
		recbtn.setBackgroundResource(R.drawable.imm_home_record);
		new CustomAlertDialog(this).builder().setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_pressed)).setMsg(R.string.EditBitmap_Savesuccessfully)
		.setPositiveButton(R.string.Camera_ok, new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		}).show();
		// Shutting down the executor lets the next StartTimer build a new one.
		StopTimer();
	}

	private void initFileData(){

		// Intent type "newImm" selects 1. "ProjectNewFile" selects 2 with the "projectId" extra,
		// which defaults to -1. Any other type keeps 1 and project 0.
		if(getIntent()!=null&&getIntent().getType()!=null){
			if(getIntent().getType().equals("newImm")){
				fileTypes=1;//1单个文件新建,2项目文件下新建
			}else if(getIntent().getType().equals("ProjectNewFile")){
				fileTypes=2;
				projectId=getIntent().getLongExtra("projectId", -1);
			}
		}
	}

	//录制定时器
	private void StartTimer(){
		// Returns early while an executor is still running, so a second start does not add a
		// second sampler.
		if ((newScheduledThreadPool == null) || newScheduledThreadPool.isShutdown()) {
			newScheduledThreadPool = Executors.newScheduledThreadPool(1);
		}else{
			return;
		}
		TimerTask task1 = new TimerTask() {
			@Override
			public void run() {
				// The sample count is duration divided by period, both in the same unit. For
				// example, 60000 and 1000 stop the recording once dataIndex reaches 60. A duration
				// of 0 never stops it.
				if(durationNuber>0&&dataIndex>=(durationNuber/sampleNuber)){
					m_Handler.sendEmptyMessage(StopRecData);
				}else{
					// The last reading of whichever protocol arrived last is resampled even if
					// unchanged, so rows come at a fixed rate.
					if (newData) {
						showNewMeterData(lastMeterBaseObj);
					} else {
						showMeterData(lastMulDataObj);
					}
				}
			}
		};
		// The first sample is taken immediately, then one every sampleNuber milliseconds.
		newScheduledThreadPool.scheduleAtFixedRate(task1, 0, sampleNuber, TimeUnit.MILLISECONDS);
	}


	private void StopTimer() {
		log.e("采样率线程停止");
		// shutdown lets a sample already running finish but starts no more.
		if(newScheduledThreadPool!=null)
			newScheduledThreadPool.shutdown();
	}

	//赋初始值
	protected HashMap<Double, Double> initMapData() {
		// Builds keys 1.0 to 20.0, all with value 0.0.
		HashMap<Double, Double> tempMap=new HashMap<Double, Double>();
		for(int i=0;i<20;i++){
			tempMap.put((i+1.0), 0.0);
		}
		return tempMap;
	}

	/**
	 * Creates the file record and, for project files, a copy record with project 0. Except for the
	 * screenshot file (type 2) it sets the fileId field and the copy as a side effect. It posts
	 * AddFileEvent so file lists can refresh. The default name uses the creation time with colons
	 * replaced by underscores.
	 */
	private long getFileId(int filetype) {
		fileDataBean = new FileDataBean();
		// The same timestamp string is used as the default name and as the creation time.
		String create = sdfTime.format(new Date()).replace(":", "_");
		if(fileTypes==2){
			fileDataBean.setProjectId(""+projectId);
		}else{
			fileDataBean.setProjectId("0");
		}
		if(!beName){
			fileDataBean.setFileName("File+" + create);
		}else{
			fileDataBean.setFileName(newFileName);
		}
		fileDataBean.setCreateTime(create);
		// Every file created here is marked as CO2 data, whatever the file type argument.
		fileDataBean.setDataType(DataBeanType.CO2);
		fileDataBean.setFileType(filetype);
		fileDataBean.setNote("");
		fileDataBean.save();

		if(fileTypes==2){
			FileDataBean copyBean= new FileDataBean();
			copyBean.setProjectId("0");
			if(!beName){
				copyBean.setFileName("File+" + create);
			}else{
				copyBean.setFileName(newFileName);
			}
			copyBean.setCreateTime(create);
			copyBean.setDataType(DataBeanType.CO2);
			copyBean.setFileType(filetype);
			copyBean.setNote("");
			copyBean.save();
			// The screenshot's copy is saved but not kept in copyFileDataBean, so recording copy
			// rows keep going to the recording's copy file.
			if(filetype!=2){
				copyFileDataBean=copyBean;
				copyFileId=copyBean.getId();
			}
		}

		EventBus.getDefault().post(new AddFileEvent("updateFiles"));

		// For screenshots the id is returned without touching fileId, so a screenshot taken
		// mid-recording does not redirect the recorded rows.
		if(filetype==2){
			return fileDataBean.getId();
		}
		fileId = fileDataBean.getId();
		return fileId;
	}

	private void checkButton(int i) {
		// Sets initFalg only for device names containing "15190T"; the argument does not change
		// the result.
		if (ConnectBLEName != null && ConnectBLEName.contains("15190T")) {
			initFalg = true;
		}

	}

	private void importModeChange(int i) {
		// The dialog mode is passed through as is; this activity uses 1, 2 and 4.
		importDialog.setmode(i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backbtn:
			onBackPressed();
			break;
		case R.id.top_shotbtn:
			if(getLastConnectState()){
				// 截屏
				screenBitmap = screenShot();
				if (screenBitmap == null) {
					screenBitmap = screenShot();
				}
				if (screenBitmap != null) {
					mymesh.addScreenshot(screenBitmap);
					new SaveScreenAsyncTask()
					.execute();
				}
			}else{
				showToast(getResources().getString(R.string.connect_device));
			}

			break;
		case R.id.top_downloadbtn:
			if(importDialog!=null){
				importDialog.show();

				// For non-389 meters this activity becomes the listener for the dialog's close,
				// measure and record buttons, and those clicks come back to onClick by view id.
				// Some model names hide the measure import.
				if(!dt389show){
					if(ConnectBLEName.contains("9989")||ConnectBLEName.contains("HS-608")||ConnectBLEName.contains("RND 355-00010 MM")||ConnectBLEName.contains("9589")||ConnectBLEName.contains("1005")){
						importDialog.hideMeasureImport();
					}
					importDialog.setOnImportCloseListener(this);
					importDialog.setOnImportMeasureListener(this);
					importDialog.setOnImportRecordListener(this);

					// Non-388 meters are sent a lock command when the dialog opens, which the
					// close button later releases. For 388 meters the buttons are relabelled as
					// import and clear.
					if(!dt388show){//点击了下载后

						sendBlueData(ALL_MEASURE_LOCK_CODE);
					}else{
						importDialog.setButtonText(R.string.import_meter_data,R.string.clean_meter_data);
						importDialog.showButtonRate();
					}
				}
			}

			break;
		case R.id.listbtn:
			// The command list is hidden for DT9979. Otherwise, when connected, the button toggles
			// the grid. Filling prefers mMeter's commands and uses allMeter's only after a
			// new-protocol packet.
			if(AppConfig.Multitype!=MultimeterType.DT9979){
				listbtn.setVisibility(View.VISIBLE);
				if(getLastConnectState()){
					if(mGridView.getVisibility()==View.VISIBLE){
						mGridView.setVisibility(View.GONE);
						listbtn.setBackgroundResource(R.drawable.imm_home_list);
					}else{
						mGridView.setVisibility(View.VISIBLE);
						if(mMeter!=null&&mMeter.getCmdList()!=null&&mMeter.getCmdList().size()>0){
							adapter.setDataList(mMeter.getCmdList());
							adapter.notifyDataSetChanged();
						}else if(allMeter!=null&&allMeter.getCmdList()!=null&&allMeter.getCmdList().size()>0 && newData){
							adapter.setDataList2(allMeter.getCmdList());
							adapter.notifyDataSetChanged();
						}
						listbtn.setBackgroundResource(R.drawable.imm_home_list_down);
					}
				}
			}else{
				listbtn.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.recbtn:
			if(getLastConnectState()){
				// Tapping while recording stops. Otherwise a name dialog opens, prefilled with the
				// current time with colons replaced by dashes. A blank name falls back to
				// getFileId's default name. The negative button starts the recording and the
				// positive button cancels it.
				if(recFalg){
					stopRecord();
				}else{
					final EditText editView=new EditText(this);
					String create = sdfTime.format(new Date()).replace(":", "-");
					editView.setText(create);
					editView.setSelection(create.length());

					new AlertDialog.Builder(this).setTitle(R.string.fileSaveName).setView(editView).setNegativeButton(R.string.save2, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							if(editView.getText().toString().trim().equals("")){
								beName=false;
							}else{
								beName=true;
								newFileName=editView.getText().toString().trim();
							}
							startRecord();
						}

					}).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							beName=false;
						}
					}).show();

				}
			}else{
				recbtn.setBackgroundResource(R.drawable.imm_home_record);
				showToast(getResources().getString(R.string.connect_device));
			}
			break;
		case R.id.import_measure_btn:

			// Non-388 meters start the measure import. The length reply, Meter9989MeasureLenghObj,
			// drives the next step in mMeter's callback. 388 meters are sent the start command,
			// and their replies arrive as Meter388Log frames.
			if(!dt388show){
				checkButton(1);
				mMeter.setMeterLogType(MultimeterLogType.Measure_Length);
				allMeter.setMeterLogType(MeterLogType.Measure_Length);
				sendBlueData(ALL_MEASURE_CODE);
			}else{
				mMeter.setMeterLogType(MultimeterLogType.None);
				allMeter.setMeterLogType(MeterLogType.None);
				sendBlueData(ALL_388_START_CODE);
			}
			importModeChange(1);
			break;
		case R.id.import_record_btn:

			// Non-388 meters start the record import, whose Meter9989LogInfoObj reply begins the
			// per-log loop. 388 meters are sent the clear command and the dialog closes.
			if(!dt388show){
				checkButton(2);
				mMeter.setMeterLogType(MultimeterLogType.Log_Info);
				allMeter.setMeterLogType(MeterLogType.Log_Info);
				sendBlueData(ALL_RECORDS_CODE);
				importModeChange(1);
			}else{
				mMeter.setMeterLogType(MultimeterLogType.None);
				allMeter.setMeterLogType(MeterLogType.None);
				sendBlueData(ALL_388_CLEAR_CODE);
				importModeChange(2);
				importDialog.dismiss();
			}
			break;
		case R.id.import_close_btn:
			// Every close resets both parsers to None on the non-388 paths, so live display
			// resumes. Only non-389 meters are sent the unlock that matches the lock sent when the
			// dialog opened.
			if(!dt388show){
				if(dt389show){
					mMeter.setMeterLogType(MultimeterLogType.None);
					allMeter.setMeterLogType(MeterLogType.None);

					if (importDialog != null && importDialog.isShowing()) {
						importDialog.dismiss();
					}
				}else{
					mMeter.setMeterLogType(MultimeterLogType.None);
					allMeter.setMeterLogType(MeterLogType.None);
					sendBlueData(ALL_MEASURE_UNLOCK_CODE);
					if (importDialog != null && importDialog.isShowing()) {
						importDialog.dismiss();
					}
				}

			}else{
				if (importDialog != null && importDialog.isShowing()) {
					importModeChange(4);
					importDialog.dismiss();
				}
			}
			break;
		default:
			break;
		}

	}

	private String saveScreenImage() {

		String bmpSourcePath = null;
		try {
			// The file name is the current time in milliseconds plus "_screen.png". On IOException
			// the trace is printed and the computed path is still returned.
			long time = Calendar.getInstance().getTimeInMillis();

			bmpSourcePath = getRealFilePath(this, SAVE_IMM_IMAGE_PATH, (time + "_screen")+ ".png");

			tools.saveScreenImage(screenBitmap,
					bmpSourcePath);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bmpSourcePath;

	}

	// 获取图片存储的完整路径
	public String getRealFilePath(Context context, String dir,
			String uniqueName) {
		String cacheDir = null;
		String cachePath = null;
		//如果Build Android 版本号大于28 用系统函数
		if(Build.VERSION.SDK_INT > 28){
			String storageDir = ContextCompat.getExternalFilesDirs(context, null)[0].getAbsolutePath();
			cacheDir = storageDir;
		}else {
			// Otherwise the path is "/sdcard/" plus dir when external storage is mounted and not
			// removable, else the app cache directory plus dir. For example, dir "A/b/image" gives
			// "/sdcard/A/b/image/" followed by the name.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)
					&& !Environment.isExternalStorageRemovable()) {
				cacheDir = SAVE_SDCARD + dir;
			} else {
				cachePath = context.getApplicationContext().getCacheDir().getPath();
				cacheDir = cachePath + File.separator + dir;
			}
		}

		if (cacheDir != null) {
			File file = new File(cacheDir);
			// Missing folders, parents included, are created before the file name is appended.
			if (!file.exists()) {
				file.mkdirs();
			}
			cacheDir = cacheDir + File.separator + uniqueName;
		}
		return cacheDir;
	}

	@Override
	protected void onDestroy() {
		if(importDialog!=null){
			importDialog.dismiss();
			importDialog = null;
		}
		// timer is the 389 frame-retry timer and is cancelled so it sends no more requests.
		if(timer!=null){

			timer.cancel();
			timer = null;
		}

		if(value389List!=null&&value389List.size()>0){
			value389List.clear();
		}

		activityExit = true;
		// Recording stops before the receiver is unregistered and the devices are disconnected.
		if(recFalg){
			stopRecord();
		}
		unregisterReceiver(blebroadReceiver);
		disconnectAll();
		super.onDestroy();
	}



	@Override
	protected void onResume() {
		super.onResume();

		// resume gates device selection. The settings are read again here, so changes made on
		// other screens apply when this one returns.
		resume = true;
		getDefaultParameter();
	}

	@Override
	protected void onStop() {
		super.onStop();
		resume = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When connected, the back key gets default handling. When not connected and recording,
		// the first press shows a toast and only a second press within 2000 ms goes through. For
		// example, presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms show the toast
		// twice.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			if(getLastConnectState()){
				return super.onKeyDown(keyCode, event);
			}
			//录制中需在2秒内再按一次返回键
			if(recFalg){
				long time=System.currentTimeMillis()-exitclicktime;
				if(exitclicktime==0||time>2000){
					Toast.makeText(getApplicationContext(), R.string.app_back, Toast.LENGTH_SHORT).show();
					exitclicktime=System.currentTimeMillis();
					return true;
				}
				exitclicktime=System.currentTimeMillis();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClickToast(String str){
		Display display = getWindowManager().getDefaultDisplay();
		int height = display.getHeight();
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
		// The toast is centred and shifted down by one fifth of the display height.
		toast.setGravity(android.view.Gravity.CENTER, 5, height/5);
		toast.show();
	}

	//截取主界面
	protected Bitmap screenShot() {
		mainRelative.setDrawingCacheEnabled(true);
		mainRelative.buildDrawingCache();
		// The drawing cache is copied before caching is turned off, because turning it off
		// destroys the cache bitmap.
		// With no cache the result is null, and the caller tries again.
		Bitmap cache = mainRelative.getDrawingCache();
		Bitmap bitmap = cache != null ? Bitmap.createBitmap(cache) : null;
		mainRelative.setDrawingCacheEnabled(false);
		return bitmap;
	}

	//读取采样率、存储时长和报警开关
	protected void getDefaultParameter() {
		sampleNuber = config.getMultimeterSamplingRate();
		// A stored rate of 0 becomes 1000 ms, which also keeps the sample-count division in
		// StartTimer from dividing by zero.
		if(sampleNuber==0){
			sampleNuber=1000;
		}
		durationNuber = config.getMultimeterDurationTime();
		alarmOn = config.isMultimeter_Alarm_ON();
	}

	protected void showToast(String strName) {
		Toast toast = Toast.makeText(this, strName, Toast.LENGTH_LONG);
		toast.setGravity(android.view.Gravity.BOTTOM, 0, 600);
		toast.show();
	}

	/**
	 * 报警
	 * @param sendObj
	 */
	protected void playAlarm(MultimeterBaseObj sendObj) {
		// Old-protocol counterpart of newplayAlarm, using the first value and its unit. It applies
		// the same rules: a threshold of 0 is off, and an overload sounds if any bound is set.
		if(alarmOn){
			alarmOpen = getAlarmOpen(sendObj.getMeterData1_unit());
			if(alarmOpen){
				alarmDataHigh = getAlarmHigh(sendObj.getMeterData1_unit());
				alarmDataLow = getAlarmLow(sendObj.getMeterData1_unit());

				if(sendObj.getMeterData1_OL()==Enum_OLType.None){
					if(alarmDataHigh!=0){
						if(sendObj.getMeterData1()>alarmDataHigh){
							playLocalAudio();
						}
					}
					if(alarmDataLow!=0){
						if(sendObj.getMeterData1()<alarmDataLow){
							playLocalAudio();
						}
					}
				}else{
					if(alarmDataHigh!=0||alarmDataLow!=0){
						playLocalAudio();
					}
				}
			}
		}


	}

	/**
	 * Units are matched as exact, case-sensitive strings. A unit not listed returns false, so it
	 * never sounds an alarm.
	 */
	private boolean getAlarmOpen(String str){
		boolean open=false;
		if(str.equals("mV")){
			open = config.isMulti_Voltage_mV_ON();
		}else if(str.equals("V")){
			open = config.isMulti_Voltage_V_ON();
		}else if(str.equals("uA")){
			open = config.isMulti_Current_uA_ON();
		}else if(str.equals("mA")){
			open = config.isMulti_Current_mA_ON();
		}else if(str.equals("A")){
			open = config.isMulti_Current_A_ON();
		}else if(str.equals("\u2126")){
			open = config.isMulti_Resistance_Ω_ON();
		}else if(str.equals("M\u2126")){
			open = config.isMulti_Resistance_MΩ_ON();
		}else if(str.equals("K\u2126")){
			open = config.isMulti_Resistance_KΩ_ON();
		}else if(str.equals("nF")){
			open = config.isMulti_Capacitance_nf_ON();
		}else if(str.equals("uF")){
			open = config.isMulti_Capacitance_uf_ON();
		}else if(str.equals("\u00b0F")){
			open = config.isMulti_Temperature_F_ON();
		}else if(str.equals("\u00b0C")){
			open = config.isMulti_Temperature_C_ON();
		}

		return open;
	}

	/**
	 * A unit not listed returns 0, which the alarm checks treat as no upper bound.
	 */
	private float getAlarmHigh(String str){
		float value=0.0f;
		if(str.equals("V")){
			value = config.getMulti_Voltage_V_High();
		}else if(str.equals("mV")){
			value = config.getMulti_Voltage_mV_High();
		}else if(str.equals("uA")){
			value = config.getMulti_Current_uA_High();
		}else if(str.equals("mA")){
			value = config.getMulti_Current_mA_High();
		}else if(str.equals("A")){
			value = config.getMulti_Current_A_High();
		}else if(str.equals("\u2126")){
			value = config.getMulti_Resistance_Ω_High();
		}else if(str.equals("M\u2126")){
			value = config.getMulti_Resistance_MΩ_High();
		}else if(str.equals("K\u2126")){
			value = config.getMulti_Resistance_KΩ_High();
		}else if(str.equals("nF")){
			value = config.getMulti_Capacitance_nf_High();
		}else if(str.equals("uF")){
			value = config.getMulti_Capacitance_uf_High();
		}else if(str.equals("\u00b0F")){
			value = config.getMulti_Temperature_F_High();
		}else if(str.equals("\u00b0C")){
			value = config.getMulti_Temperature_C_High();
		}
		return value;
	}

	/**
	 * A unit not listed returns 0, which the alarm checks treat as no lower bound.
	 */
	private float getAlarmLow(String str){
		float value=0.0f;
		if(str.equals("V")){
			value = config.getMulti_Voltage_V_Low();
		}else if(str.equals("mV")){
			value = config.getMulti_Voltage_mV_Low();
		}else if(str.equals("uA")){
			value = config.getMulti_Current_uA_Low();
		}else if(str.equals("mA")){
			value = config.getMulti_Current_mA_Low();
		}else if(str.equals("A")){
			value = config.getMulti_Current_A_Low();
		}else if(str.equals("\u2126")){
			value = config.getMulti_Resistance_Ω_Low();
		}else if(str.equals("M\u2126")){
			value = config.getMulti_Resistance_MΩ_Low();
		}else if(str.equals("K\u2126")){
			value = config.getMulti_Resistance_KΩ_Low();
		}else if(str.equals("nF")){
			value = config.getMulti_Capacitance_nf_Low();
		}else if(str.equals("uF")){
			value = config.getMulti_Capacitance_uf_Low();
		}else if(str.equals("\u00b0F")){
			value = config.getMulti_Temperature_F_Low();
		}else if(str.equals("\u00b0C")){
			value = config.getMulti_Temperature_C_Low();
		}
		return value;
	}

	protected MediaPlayer player;
	private PowerManager.WakeLock mWakeLock;

	/**
	 * Record count from Meter9989MeasureLenghObj. measList collects Meter9989MeasureObj frames
	 * until it holds this many.
	 */
	private int measureLogSize=0;
	private List<MultimeterBaseObj> measList=new ArrayList<MultimeterBaseObj>();

	private int logDataIndex = 0;


	/**
	 * logInfoSize is the number of logs announced by the first info frame. logInfoIndex counts log
	 * starts received. DOWNLOAD_OK compares the two to decide between saving the current log and
	 * finishing.
	 */
	private int logInfoSize = 0;
	private int logInfoIndex = 0;
	/**
	 * Index of the log to request next in the B0 96 xx B1 frame. It is set to 1 at info frame 1
	 * and raised at each log start, so after log 1 starts, SaveLogAsyncTask requests log 2.
	 */
	private int sendB0 = 0;

	/**
	 * totleLength is the value count of the current log and currentLength the values received so
	 * far. The log is complete once currentLength reaches totleLength.
	 */
	private int logLength=0;
	private int totleLength=0;
	private int currentLength =0;
	private List<Meter9989LogSingleValueObj> valueList = new ArrayList<Meter9989LogSingleValueObj>();
	private String dateTime="";
	/**
	 * Page number sent in the F3 00 nn F4 request. It is 1 at log start and goes up by one per
	 * value frame; the byte cast wraps it past 255.
	 */
	private int sendF3 = 0;//发送F3的下标
	private boolean isFullData=false;

	/**
	 * Sum of totals across info frames; it is the denominator for the save progress in
	 * SaveLogAsyncTask.
	 */
	private int logtotle=0;
	private MyProgress horizontalProgressView;
	private int logIndex=0;

	/**
	 * Fixed command frames sent as is by sendBlueData. The B0 to B1 frames drive the measure and
	 * record imports, and the D5 to 0D frames the 388 exchanges.
	 */
	protected byte[] ALL_RECORDS_CODE = new byte[]{(byte) 0xB0, (byte) 0x95, 0x00, (byte) 0xB1};
	protected byte[] ALL_RECORDS_ONE_CODE = new byte[]{(byte) 0xB0, (byte) 0x96, 0x01, (byte) 0xB1};
	protected byte[] ALL_RECORDS_GUIDE_CODE = new byte[]{(byte) 0xF3, 0x00, 0x01, (byte) 0xF4};
	protected byte[] ALL_MEASURE_CODE = new byte[]{(byte) 0xB0, (byte) 0x9D, 0x00, (byte) 0xB1};
	protected byte[] ALL_MEASURE_CONTENT_CODE = new byte[]{(byte) 0xB0, (byte) 0x9C, 0x00, (byte) 0xB1};
	protected byte[] ALL_MEASURE_F3_CODE = new byte[]{(byte) 0xF3, 0x00, 0x01, (byte) 0xF4};
	protected byte[] ALL_MEASURE_INIT_CODE = new byte[]{(byte) 0xB0, (byte) 0xA0, 0x00, (byte) 0xB1};
	protected byte[] ALL_MEASURE_LOCK_CODE = new byte[]{(byte) 0xB0, (byte) 0x9A, 0x00, (byte) 0xB1};
	protected byte[] ALL_MEASURE_UNLOCK_CODE = new byte[]{(byte) 0xB0, (byte) 0x9A, 0x01, (byte) 0xB1};

	protected byte[] ALL_388_START_CODE = new byte[]{(byte) 0xD5, (byte) 0xFC, (byte) 0x94, (byte) 0x00, 0x0D};
	protected byte[] ALL_388_CLEAR_CODE = new byte[]{(byte) 0xD5, (byte) 0xFC, (byte) 0x95, (byte) 0x00, 0x0D};
	protected byte[] ALL_388_TIME_CODE = new byte[]{(byte) 0xD5, (byte) 0xFC, (byte) 0x95, (byte) 0x00, 0x0D};
	protected byte[] ALL_388_TIME1_CODE = new byte[]{(byte) 0xD5, (byte) 0xFC, (byte) 0x95, (byte) 0x01, 0x0D};
	protected byte[] ALL_388_TIME2_CODE = new byte[]{(byte) 0xD5, (byte) 0xFC, (byte) 0x95, (byte) 0x02, 0x0D};
	protected byte[] ALL_388_TIME3_CODE = new byte[]{(byte) 0xD5, (byte) 0xFC, (byte) 0x95, (byte) 0x03, 0x0D};


	/**
	 * 广播接收
	 * 根据Action 不同做出不同的操作
	 */

	private final BroadcastReceiver blebroadReceiver = new BroadcastReceiver() {
		@Override

		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Selection broadcasts run the protocol match and state broadcasts go to switchState.
			// Data broadcasts reach allMeter only once it has a type other than None. The
			// inherited dataOpen flag turns on a hex dump of each packet.
			if (BleUtil.ACTION_BLUE_STATE.equals(action)) {
				// 蓝牙开关状态不处理
			} else if (BleUtil.ACTION_SELECT_DEVICE.equals(action)) {
				String devicename = intent
						.getStringExtra("devicename");
				chikcMeter(devicename);
			} else if (BleUtil.ACTION_DEVICE_STATE.equals(action)) {
				BleDeviceState state = (BleDeviceState) intent
						.getSerializableExtra("state");
				switchState(state);
			}  else if (BleUtil.ACTION_BLE_DATA.equals(action)) {

				byte[] data = intent.getByteArrayExtra("data");
				if (dataOpen) {

					log.e("=======打印原始蓝牙数据======" + BleUtil.dec_hex(data));
				}
				if (allMeter != null
						&& allMeter.getMeterType() != MultimeterType.None) {
					allMeter.AddMeterBuffer(data);
				}
			}

		}

	};

	/**
	 * 388 download state. logger388Size is the announced size, get388LoggerSize the number of next
	 * frames to wait for, and curr388LoggerSize the next frames received.
	 */
	private int logger388Size = 0;
	private int get388LoggerSize = 0;
	private int curr388LoggerSize = 0;
	/**
	 * 389 download state. Frame count and the 1-based index of the frame being requested.
	 * fullloggersize counts values received for that index. loggerframe389IndexStr holds the index
	 * as four hex digits for the request frame.
	 */
	private int loggerframe389Size = 0;
	private int loggerframe389Index = 1;
	private int fullloggersize = 0;
	private int curr389LoggerSize = 0;

	private List<Meter388LogSingleValueObj> value388List = new ArrayList<Meter388LogSingleValueObj>();
	private String loggerframe389IndexStr = "";
	private List<Meter389LogSingleValueObj> value389List = new ArrayList<Meter389LogSingleValueObj>();

	/*
	 * 发送命令
	 */
	private void sendOrder(byte[] order) {
		sendBlueData(order);
	}
	/**
	 * True while no alarm sound is playing. It is cleared at start and set again on completion or
	 * error, so alarms that overlap are dropped, not queued.
	 */
	protected boolean playerFalg = true;
	//播放报警音
	protected void playLocalAudio() {
		if(playerFalg){
			playerFalg = false;
			// A new player is created for each alarm and released in its own completion or error
			// callback.
			player = MediaPlayer.create(this, R.raw.ngmusic);
			player.start();
			player.setOnCompletionListener(new OnCompletionListener() {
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
			player.setOnErrorListener(new OnErrorListener() {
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
	 * Retry timer for 389 frame requests. A cancelled Timer cannot schedule again, so each new
	 * frame gets a new Timer.
	 */
	Timer timer = new Timer();
	TimerTask timerTask2 = new TimerTask() {
		@Override
		public void run() {
			if(!interrup){
				sendOrder(BleUtil.hex_dec("D5F20002"+loggerframe389IndexStr+"F4"));
			}
		}
	};
	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			if(!interrup){
				sendOrder(BleUtil.hex_dec("D5F20002"+loggerframe389IndexStr+"F4"));
			}
		}
	};
	/**
	 * True once the last 389 frame has arrived. It stops retries and makes later content frames be
	 * ignored. A new 389 start clears it.
	 */
	private boolean interrup;
	private int save389DataSize = -1;
	/**
	 * Set from the device name in chikcMeter. They choose which import flow the download dialog
	 * and its buttons use.
	 */
	protected boolean dt388show;
	protected boolean dt389show;

	//超时未收到数据时重新请求当前帧
	class RequestTimerTask extends TimerTask {

		@Override
		public void run() {
			// Sends the current frame request again every 2 s until a content frame cancels the
			// timer. The frame is "D5F20002", the four-digit hex index and "F4"; for example,
			// index 10 is written as "000A".
			if(!interrup){
				log.e("二次命令请求数据------开始运行"+BleUtil.hex_dec("D5F20002"+loggerframe389IndexStr+"F4"));
				sendOrder(BleUtil.hex_dec("D5F20002"+loggerframe389IndexStr+"F4"));
			}
		}

	}

	protected void sendMessage(int whats){
		log.e("-----1870sendmessage------"+whats);
		Message m = new Message();
		m.what = whats;
		handlerpd.sendMessage(m);
	}

	protected void sendMessage(int whats, long i){
		// The delayed overload is used to close the dialog one second after a measure import is
		// saved.
		Message m = Message.obtain();
		m.what = whats;
		handlerpd.sendMessageDelayed(m, i);
	}

	final	Handler handlerpd = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Runs on the main thread and pauses 500 ms before each step. While logInfoIndex does
			// not exceed logInfoSize, the finished log is saved, and its task then asks for the
			// next log. Otherwise the lock is released, an init command is sent, and all 9989
			// counters and the value list are reset.
			case DOWNLOAD_OK:
				//9989记录数据接收完成
				try {
					// Clearing the lengths here lets the next log's count start from 0; valueList
					// itself is cleared later by SaveLogAsyncTask.
					isFullData = true;
					currentLength = 0;
					totleLength = 0;
					if(logInfoIndex<=logInfoSize){
						Thread.sleep(500);
						saveLog(valueList);
					}else{
						Thread.sleep(500);
						mMeter.setMeterLogType(MultimeterLogType.None);
						allMeter.setMeterLogType(MeterLogType.None);
						sendBlueData(ALL_MEASURE_UNLOCK_CODE);
						Thread.sleep(500);
						sendBlueData(ALL_MEASURE_INIT_CODE);
						logDataIndex = 0;
						logInfoSize = 0;
						logInfoIndex = 0;
						sendB0 = 0;
						logLength = 0;
						totleLength = 0;
						currentLength =0;
						valueList.clear();
						dateTime = "";
						sendF3 = 0;
						isFullData = false;
						if(importDialog!=null&&importDialog.isShowing()){
							importDialog.dismiss();
							importModeChange(2);
							sendBlueData(ALL_MEASURE_INIT_CODE);
						}
						log.e("=================保存一个log完整的数据==================");
					}
				} catch (Exception e) {
				}
				break;
			case DOWNLOAD_OTHER:
				// Posted after a measure import has been saved, to close the dialog.
				if(importDialog!=null&&importDialog.isShowing()){
					importDialog.dismiss();
					importModeChange(2);
				}
				break;

			case DOWNLOAD388_OK:
				try {
					Thread.sleep(500);
					// Saves the 388 values collected so far when the expected number of next
					// frames has arrived.
					save388Log(value388List);
				} catch (Exception e) {
				}

				break;
			case DOWNLOAD389_OK:
				try {
					Thread.sleep(500);
					// Saves the 389 values only when the list holds something.
					if(value389List!=null&&value389List.size()>0){
						save389Log(value389List);
					}

				} catch (Exception e) {
				}

				break;
			case DOWNLOAD389_UPDATE:
				// Progress percent from the 389 frame loop.
				horizontalProgressView.setProgress(msg.arg1);
				break;
			default:
				break;
			}

		}

	};

	public void switchState(BleDeviceState state){
		if(state!=null){
			switch (state) {
			case INITIALIZED:
				//连接成功后的处理
				if(multimeterView!=null){
					multimeterView.setBlueShow(true);
				}
				break;

			case DISCONNECTED:
				//断开连接后
				if(multimeterView!=null){
					multimeterView.setBlueShow(false);
				}
				if(downloadbtn.getVisibility()!=View.INVISIBLE){
					downloadbtn.setVisibility(View.INVISIBLE);
				}
				//关闭dt389功能
				if(AppConfig.Multitype == MultimeterType.DT389 && !interrup){
					fullloggersize = 0;
					value389List.clear();
					loggerframe389Size = 0;
					loggerframe389Index = 1;
					save389DataSize = -1;

					horizontalProgressView.setProgress(0);
					horizontalProgressView.setVisibility(View.GONE);
					sendMessage(DOWNLOAD389_OK);

					AppConfig.Multitype = MultimeterType.None;
				}
				if(recFalg){
					stopRecord();
				}

				break;
			default:
				break;
			}
		}
	}

	//根据蓝牙名称匹配仪表协议
	private void chikcMeter(String name) {
		// The name is uppercased, so the contains checks against uppercase literals ignore case.
		String s = name.toUpperCase();
		if (s != null && !s.equals("")) {
			ConnectBLEName=s;
			multimeterView.showBlueName(s);
			// Names of models with stored logs show the download button and set the 388 and 389
			// flags. Other names leave both flags as they were.
			if(s.contains("15190T")||s.contains("9989")||s.contains("3440")||s.contains("AMM-4189")||s.contains("388")||s.contains("PCE-CM 40")||s.contains("HS-608")||s.contains("M103")||s.contains("RND 355-00010")||s.contains("MT1005")){
				if(downloadbtn.getVisibility()!=View.VISIBLE){
					downloadbtn.setVisibility(View.VISIBLE);
				}
				if(s.contains("388")||s.contains("PCE-CM 40")){
					dt388show = true;
				}else{
					dt388show=false;
				}
				if(s.contains("389")||s.contains("CMP-3kR")){
					dt389show = true;
				}else{
					dt389show=false;
				}
			}
			//用来区分仪表
			boolean isMeter = false;
			MultimeterType maxMeter = MultimeterType.None;
			List<String> bnlist = new ArrayList<String>();
			// Types are tried in enum order, and each type lists its name aliases separated by
			// commas. The first alias found in the device name picks the type and stops both
			// loops, so an earlier enum entry wins when aliases overlap.
			for (MultimeterType meter : MultimeterType.values()) {
				if (meter != MultimeterType.None) {
					String[] split = meter.getMeterName().split(",");

					getNumbers(s);
					for (String string : split) {
						if (s.contains(string.toUpperCase())) {

							maxMeter = meter;
							isMeter = true;

							log.e("匹配协议====："+ maxMeter +"===="+string);
							// The matched alias also sets three version flags on allMeter, each
							// cleared when its model text is absent.
							if(string.toUpperCase().contains("DT-6505")||string.toUpperCase().contains("MT565")){
								allMeter.setPVersionCode6605(true);
							}else{
								allMeter.setPVersionCode6605(false);
							}
							if(string.toUpperCase().contains("DT-326")){
								allMeter.setPVersionCode326(true);
							}else{
								allMeter.setPVersionCode326(false);
							}
							if(string.toUpperCase().contains("DT-3349W")){
								allMeter.setPVersionCode3349W(true);
							}else{
								allMeter.setPVersionCode3349W(false);
							}

							break;
						}
					}
				}
				if (isMeter) {
					break;
				}
			}
			// A match sets the global meter type and builds mMeter. Without a match a toast is
			// shown and the search dialog closes.
			if (maxMeter != MultimeterType.None) {
				AppConfig.Multitype = maxMeter;
				initBLeData(maxMeter);

				isMeter = true;
				log.e("匹配协议："+ maxMeter );
			}

			if (!isMeter) {

				showToast(getString(R.string.unknown_device));

				if (meterBleClass != null) {

					meterBleClass.disSearchDialog();
				}
			}
		}
	}

	private void initBLeData(MultimeterType type){
		// Each match replaces mMeter and its callback. The callback dispatches on the frame's
		// class: download frames advance their exchange, and any other frame is a live reading.
		mMeter = new MultimeterUserClass(type); 
		mMeter.setMultimeterDataCallback(new MultimeterDataCallback() {

			@Override
			public void onOldChangeMeterData(MultimeterBaseObj meterobj) {
				// Hold readings only show the hold indicator; every other frame clears it first.
				if(meterobj!=null&&!meterobj.isHold()){
					multimeterView.showHold(false);
					if(meterobj instanceof Meter388LogFirstObj){
						logger388Size = ((Meter388LogFirstObj) meterobj).getLoggerSize();
						curr388LoggerSize = 0;

						// The number of next frames to wait for is derived from the announced
						// size. For example, 12 gives 12/4-1 = 2 and 13 gives 3.
						if((logger388Size%4)==0){
							get388LoggerSize = (logger388Size/4)-1;
						}else{
							get388LoggerSize = (logger388Size/4);
						}

					}else if(meterobj instanceof Meter388LogNextObj){

						curr388LoggerSize++;
						Meter388LogNextObj meter388LogNextObj = (Meter388LogNextObj) meterobj;

						value388List.addAll(meter388LogNextObj.getValueObjs());


						// Once that many next frames have arrived, the collected values are saved
						// through DOWNLOAD388_OK.
						if(curr388LoggerSize>=get388LoggerSize){
							sendMessage(DOWNLOAD388_OK);
						}

					}else if(meterobj instanceof Meter388LogLastObj){
						log.e("======Meter388LogLastObj=====");

					}
					else if(meterobj instanceof Meter9989MeasureLenghObj){
						// The measure length reply moves both parsers into Measure mode and
						// requests the stored records.
						measureLogSize = ((Meter9989MeasureLenghObj)meterobj).getRecordSize();
						mMeter.setMeterLogType(MultimeterLogType.Measure);
						allMeter.setMeterLogType(MeterLogType.Measure);
						sendBlueData(ALL_MEASURE_CONTENT_CODE);
					}
					else if(meterobj instanceof Meter9989MeasureObj){
						// Each measure record is appended, and once the announced count is reached
						// they are all saved.
						measList.add(meterobj);

						if(measList.size()>=measureLogSize){
							saveMeasure(measList);
						}
					}
					else if(meterobj instanceof Meter9989LogInfoObj){
						// Every info frame adds its total to logtotle. Frame 1 also gives the log
						// count and requests the first log, using the same frame SaveLogAsyncTask
						// builds with sendB0 = 1.
						logDataIndex = ((Meter9989LogInfoObj)meterobj).getLogDataIndex();
						logtotle = logtotle + ((Meter9989LogInfoObj)meterobj).getTotleLength();
						if(logDataIndex==1){
							logInfoSize =((Meter9989LogInfoObj) meterobj).getLogInfoSize();
							sendB0 = 1;

							mMeter.setMeterLogType(MultimeterLogType.Log_Start);
							allMeter.setMeterLogType(MeterLogType.Log_Start);
							sendBlueData(ALL_RECORDS_ONE_CODE);
						}
					}
					else if(meterobj instanceof Meter9989LogStartObj){
						try {
							Thread.sleep(500);
							// A log start counts the log, stores its total and passes its time and
							// function to mMeter. It then switches to value mode and requests page
							// 1.
							logInfoIndex++;
							sendB0++;

							logLength = logLength + ((Meter9989LogStartObj) meterobj).getLogLength();
							totleLength = ((Meter9989LogStartObj) meterobj).getTotleLength();

							mMeter.setMeterLogType(MultimeterLogType.Log_Value);
							allMeter.setMeterLogType(MeterLogType.Log_Value);

							dateTime = ((Meter9989LogStartObj) meterobj).getDateTime();
							mMeter.setDateTime(dateTime);

							mMeter.setFunctionType(((Meter9989LogStartObj) meterobj).getFunctionType());

							//额外发
							sendF3 = 1;

							sendBlueData(ALL_MEASURE_F3_CODE);
						} catch (Exception e) {
						}
					}
					else if(meterobj instanceof Meter9989LogValueObj){
						try {
							// Values are appended until the log's total is reached. For example,
							// with a total of 30 and 10 values per page, pages 2 and 3 are
							// requested 500 ms apart, and the third page posts DOWNLOAD_OK.
							currentLength = currentLength + ((Meter9989LogValueObj) meterobj).getValueObjs().size();
							valueList.addAll(((Meter9989LogValueObj) meterobj).getValueObjs());

							sendF3++;
							if(currentLength<totleLength){
									Thread.sleep(500);

									sendBlueData(new byte[]{(byte) 0xF3, (byte) 0x00, (byte) sendF3, (byte) 0xF4});

							}


							if(currentLength>=totleLength){
								sendMessage(DOWNLOAD_OK);

							}


						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
					else if(meterobj instanceof Meter389LogStartObj){
						// A new 389 download resets all frame state, requests frame 1 and starts
						// the 2 s retry timer.
						loggerframe389Size = 0;
						fullloggersize = 0;
						loggerframe389Index = 1;
						save389DataSize = -1;
						interrup = false;
						value389List.clear();

						loggerframe389Size = ((Meter389LogStartObj)meterobj).getLoggerFrameSize();
						loggerframe389IndexStr=String.format("%04X", loggerframe389Index);
						sendOrder(BleUtil.hex_dec("D5F20002"+loggerframe389IndexStr+"F4"));
						horizontalProgressView.setVisibility(View.VISIBLE);
						timer = new Timer();
						timer.schedule(new RequestTimerTask(), 2000, 2000);

					}else if(meterobj instanceof Meter389LogContentObj){

						// Any content packet cancels the retry timer. Content is ignored once
						// interrup is set.
						timer.cancel();


						if(!interrup){
							save389DataSize = loggerframe389Index-1;

							curr389LoggerSize =((Meter389LogContentObj) meterobj).getLoggerSize();
							fullloggersize = fullloggersize+curr389LoggerSize;

							value389List.addAll(((Meter389LogContentObj) meterobj).getValueObjs());

							// Values from several packets with the same index add up in
							// fullloggersize. The next index is requested only when they reach
							// exactly 50 and this is not the last frame. For example, with 4
							// frames, moving to index 3 reports 3*100/4 = 75 percent.
							if(fullloggersize==50&&loggerframe389Index<loggerframe389Size){

								fullloggersize = 0;
								loggerframe389Index = loggerframe389Index + 1;
								//显示进度
								Message msg = Message.obtain();
								msg.what = DOWNLOAD389_UPDATE;
								msg.arg1 = (loggerframe389Index * 100)/ loggerframe389Size;
								handlerpd.sendMessage(msg);

								loggerframe389IndexStr=String.format("%04X", loggerframe389Index);
								sendOrder(BleUtil.hex_dec("D5F20002"+loggerframe389IndexStr+"F4"));

								//开启定时器
								timer = new Timer();
								timer.schedule(new RequestTimerTask(), 2000, 2000);

							}else if(loggerframe389Index==loggerframe389Size){

								interrup = true;

								fullloggersize = 0;
								loggerframe389Size = 0;
								loggerframe389Index = 1;
								save389DataSize = -1;

								horizontalProgressView.setProgress(0);
								horizontalProgressView.setVisibility(View.GONE);
								sendMessage(DOWNLOAD389_OK);
							}
						}
					}else if(meterobj instanceof Meter389BadValueObj&&loggerframe389Index!=loggerframe389Size){
						//坏包数
						log.e("----坏包数据----");
						fullloggersize = 0;
						loggerframe389Index = loggerframe389Index + 1;
						//显示进度
						Message msg = Message.obtain();
						msg.what = DOWNLOAD389_UPDATE;
						msg.arg1 = (loggerframe389Index * 100)/ loggerframe389Size;
						handlerpd.sendMessage(msg);
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						loggerframe389IndexStr=String.format("%04X", loggerframe389Index);
						sendOrder(BleUtil.hex_dec("D5F20002"+loggerframe389IndexStr+"F4"));
					}
					// A bad last frame ends the download as the stop frame does.
					else if(meterobj instanceof Meter389LogStopObj||meterobj instanceof Meter389BadValueObj){

						// Stopping cancels retries, resets frame state and saves whatever was
						// collected.
						if(timer!=null){
							timer.cancel();
						}

						fullloggersize = 0;
						loggerframe389Size = 0;
						loggerframe389Index = 1;
						save389DataSize = -1;

						horizontalProgressView.setProgress(0);
						horizontalProgressView.setVisibility(View.GONE);
						sendMessage(DOWNLOAD389_OK);
					}
					else{
						// An ordinary reading. A change of function or unit clears the chart and
						// ends any recording, so one file holds one kind of value.
						multimeterView.loadData(meterobj);

						if(lastMulDataObj!=null){
							//更换功能后，图表从0重新采集
							if(!lastMulDataObj.getMeterData1_fun().equals(meterobj.getMeterData1_fun())||!lastMulDataObj.getMeterData1_unit().equals(meterobj.getMeterData1_unit())){
								dataIndex=0;
								Chartmap.clear();
								if(recFalg){
									stopRecord();
								}
							}

						}
						if(!recFalg){
							showMeterData(meterobj);
						}
						lastMulDataObj = meterobj;

					}
				}else{
					multimeterView.showHold(true);
				}


			}

		});

		if (listbtn != null) {
			listbtn.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * getFileId(389) also stores the id in fileId, which is the field record389LogData writes into
	 * each row.
	 */
	private void save389Log(List<Meter389LogSingleValueObj> valueList) {
		long fileId = getFileId(389);
		new Save389LogAsyncTask(fileId, valueList).execute();
	}

	public void record389LogData(Meter389LogSingleValueObj obj) {
		if (obj != null) {
			//默认G0 OL false
			ImmValueBear valueBear = new ImmValueBear();
			if(fileId!=0){
				valueBear.setFileId(""+fileId);
			}
			if(projectId!=0){
				valueBear.setProjectId(""+projectId);
			}else{
				valueBear.setProjectId("0");
			}
			valueBear.setOL1(false);
			valueBear.setDataValue1(obj.getValue());
			valueBear.setDataValue1_show(obj.getValueString());
			valueBear.setDataUnit1(obj.getUnitString());
			valueBear.setDateTime(obj.getTime());
			valueBear.save();
		}
	}

	private void save388Log(List<Meter388LogSingleValueObj> valueList) {
		// getFileId(388) also stores the id in fileId. The 388 rows are timestamped when saved,
		// not with a meter time.
		long fileId = getFileId(388);

		new Save388LogAsyncTask(fileId, valueList).execute();
	}

	public void record388LogData(Meter388LogSingleValueObj obj) {
		if (obj != null) {
			//默认G0 OL false
			String time=algorith.getDateTime(3);
			ImmValueBear valueBear = new ImmValueBear();
			if(fileId!=0){
				valueBear.setFileId(""+fileId);
			}
			if(projectId!=0){
				valueBear.setProjectId(""+projectId);
			}else{
				valueBear.setProjectId("0");
			}
			valueBear.setOL1(false);
			valueBear.setDataValue1(obj.getValue());
			valueBear.setDataValue1_show(obj.getValueString());
			valueBear.setDataUnit1(obj.getUnitString());
			valueBear.setDateTime(time);
			valueBear.save();
		}
	}

	private void saveLog(List<Meter9989LogSingleValueObj> valueList) {
		// getLogFileId stores the new id in fileId for recordLogData.
		long fileId = getLogFileId(1);
		new SaveLogAsyncTask(fileId, valueList).execute();
	}
	private long getLogFileId(int filetype) {
		fileDataBean = new FileDataBean();
		// valueList must hold at least one value, because the file name and creation time come
		// from its first entry's time with colons replaced by underscores.
		String create = valueList.get(0).getTime().replace(":", "_");
		if(fileTypes==2){
			fileDataBean.setProjectId(""+projectId);
		}else{
			fileDataBean.setProjectId("0");
		}
		if(!beName){
			fileDataBean.setFileName("import File" + create);
		}else{
			fileDataBean.setFileName(newFileName);
		}
		fileDataBean.setCreateTime(create);
		fileDataBean.setDataType(DataBeanType.CO2);
		fileDataBean.setFileType(filetype);
		fileDataBean.setNote("");
		fileDataBean.save();
		// Unlike getFileId, the project copy is always kept in copyFileDataBean.
		if(fileTypes==2){
			copyFileDataBean= new FileDataBean();
			copyFileDataBean.setProjectId("0");
			if(!beName){
				copyFileDataBean.setFileName("import File" + create);
			}else{
				copyFileDataBean.setFileName(newFileName);
			}
			copyFileDataBean.setCreateTime(create);
			copyFileDataBean.setDataType(DataBeanType.CO2);
			copyFileDataBean.setFileType(filetype);
			copyFileDataBean.setNote("");
			copyFileDataBean.save();
			copyFileId=copyFileDataBean.getId();
		}
		EventBus.getDefault().post(new AddFileEvent("updateFiles"));

		fileId = fileDataBean.getId();
		return fileId;
	}
	public void recordLogData(Meter9989LogSingleValueObj obj) {
		if (obj != null) {
			//默认G0 OL false
			String time=algorith.getDateTime(3);
			ImmValueBear valueBear = new ImmValueBear();
			if(fileId!=0){
				valueBear.setFileId(""+fileId);
			}
			if(projectId!=0){
				valueBear.setProjectId(""+projectId);
			}else{
				valueBear.setProjectId("0");
			}
			valueBear.setOL1(false);
			valueBear.setDataValue1(obj.getValue());
			valueBear.setDataValue1_show(obj.getValueString());
			valueBear.setDataUnit1(obj.getUnitString());
			// The meter's timestamp is used when present, otherwise the current time.
			if(TextUtils.isEmpty(obj.getTime())){
				valueBear.setDateTime(time);
			}else{
				valueBear.setDateTime(obj.getTime());
			}

			valueBear.save();
		}
	}

	private void saveMeasure(List<MultimeterBaseObj> measList) {
		// File type 3 marks a measure import. The task receives the id explicitly instead of
		// reading fileId.
		long fileId = getFileId(3);
		new SaveMeasuresAsyncTask(fileId, measList).execute();
	}

	/**
	 * Writes both values of a measure record with the given file id and the current time.
	 */
	private void recordMeasureData(long id, MultimeterBaseObj obj) {
		if (obj != null) {
			String time=algorith.getDateTime(3);
			ImmValueBear valueBear = new ImmValueBear();
			if (id != 0) {
				valueBear.setFileId("" + id);
			}
			if (projectId != 0) {
				valueBear.setProjectId("" + projectId);
			} else {
				valueBear.setProjectId("0");
			}
			valueBear.setDataValue1(obj.getMeterData1());
			valueBear.setDataValue2(obj.getMeterData2());
			valueBear.setDataValue1_show(obj.getMeterData1_show());
			valueBear.setDataValue2_show(obj.getMeterData2_show());
			valueBear.setDataUnit1(obj.getMeterData1_unit());
			valueBear.setDataFun1(obj.getMeterData1_fun());
			valueBear.setDataUnit2(obj.getMeterData2_unit());
			valueBear.setDataFun2(obj.getMeterData2_fun());
			valueBear.setOL1(obj.getMeterData1_OL()==Enum_OLType.None?false:true);
			valueBear.setOL2(obj.getMeterData2_OL()==Enum_OLType.None?false:true);
			valueBear.setDateTime(time);
			valueBear.save();
		}
	}

	/**
	 * Saves an imported 389 list off the main thread, then offers to open it in Co2HistoryFileList
	 * with the dt389log flag. Progress is (logIndex+1)*100 divided by the list size. For example,
	 * the first of 200 rows reports 1 percent.
	 */
	private class Save389LogAsyncTask extends AsyncTask<Void, Integer, Void> {

		private long id;

		private List<Meter389LogSingleValueObj> valueList;

		public Save389LogAsyncTask(long id,
				List<Meter389LogSingleValueObj> valueList) {
			this.id = id;
			this.valueList = valueList;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// logIndex is shared by every save task, so it is reset here for the next import.
			logIndex = 0;

			valueList.clear();
			value389List.clear();
			downloadbtn.setVisibility(View.INVISIBLE);

			importDialog.setProgress(0);
			importDialog.dismiss();
			importModeChange(2);
			new CustomAlertDialog(MeterCo2Activity.this).builder()
			.setBackground(
					getResources().getDrawable(
							R.drawable.toast_actionsheet_single_pressed))
							.setMsg(R.string.import_successfully)
							.setNegativeButton(R.string.close, new OnClickListener() {

								@Override
								public void onClick(View v) {

								}
							}).setPositiveButton(R.string.view, new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setType("FileHistory");
									intent.putExtra("fileId", id);
									intent.setClass(MeterCo2Activity.this, Co2HistoryFileList.class);
									intent.putExtra("dt389log", true);
									intent.putExtra("dt388log", false);
									startActivity(intent);
								}
							}).show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0; i < valueList.size(); i++) {
				record389LogData(valueList.get(i));
				logIndex = logIndex + 1;
				if(valueList!= null && valueList.size()> 0)
					publishProgress(((logIndex+1) * 100) / valueList.size());
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Before saving, the meter is sent a fixed D5 frame and the dialog is shown in mode 1.
			sendOrder(new byte[]{(byte) 0xD5, (byte) 0xFC, 0x00, 0x02, (byte) 0x94, 0x00, 0x0D});
			downloadbtn.setVisibility(View.VISIBLE);
			importDialog.show();
			importDialog.setOnImportCloseListener(MeterCo2Activity.this);
			importModeChange(1);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if(importDialog!=null)
				importDialog.setProgress(values[0]);
		}

	}

	/**
	 * Saves the 388 values, then offers to open the file with the dt388log flag. Progress is
	 * divided by the announced logger388Size instead of the list length. For example, with a size
	 * of 100, the ninth row reports 10 percent.
	 */
	private class Save388LogAsyncTask extends AsyncTask<Void, Integer, Void> {

		private long id;

		private List<Meter388LogSingleValueObj> valueList;

		public Save388LogAsyncTask(long id,
				List<Meter388LogSingleValueObj> valueList) {
			this.id = id;
			this.valueList = valueList;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			log.e("=========onPostExecute========");
			valueList.clear();
			logIndex = 0;
			if(importDialog!=null&&importDialog.isShowing()){
				importDialog.setProgress(0);
				importDialog.dismiss();
				importModeChange(2);
			}

			new CustomAlertDialog(MeterCo2Activity.this).builder()
			.setBackground(
					getResources().getDrawable(
							R.drawable.toast_actionsheet_single_pressed))
							.setMsg(R.string.import_successfully)
							.setNegativeButton(R.string.close, new OnClickListener() {

								@Override
								public void onClick(View v) {

								}
							}).setPositiveButton(R.string.view, new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setType("FileHistory");
									intent.putExtra("fileId", id);
									intent.setClass(MeterCo2Activity.this, Co2HistoryFileList.class);
									intent.putExtra("dt388log", true);
									intent.putExtra("dt389log", false);
									startActivity(intent);
								}
							}).show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0; i < valueList.size(); i++) {
				record388LogData(valueList.get(i));
				logIndex = logIndex + 1;
				publishProgress(((logIndex+1) * 100) / logger388Size);
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			importDialog.setProgress(values[0]);
		}

	}

	/**
	 * Saves one 9989 log. Afterwards it switches back to Log_Start mode and requests log sendB0,
	 * so each save triggers the next log until DOWNLOAD_OK sees that every log has been read.
	 * Progress is divided by logtotle, the total over all logs.
	 */
	private class SaveLogAsyncTask extends AsyncTask<Void, Integer, Void> {

		private long id;

		private List<Meter9989LogSingleValueObj> valueList;

		public SaveLogAsyncTask(long id,
				List<Meter9989LogSingleValueObj> valueList) {
			this.id = id;
			this.valueList = valueList;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mMeter.setMeterLogType(MultimeterLogType.Log_Start);
			allMeter.setMeterLogType(MeterLogType.Log_Start);
			sendBlueData(new byte[]{(byte) 0xB0, (byte) 0x96, (byte) sendB0, (byte) 0xB1});
			valueList.clear();


		}

		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0; i < valueList.size(); i++) {
				recordLogData(valueList.get(i));
				logIndex = logIndex + 1;
				publishProgress((((logIndex+1) * 100) / logtotle));
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			importDialog.setProgress(values[0]);
		}

	}

	/**
	 * Saves the measure records with the id from saveMeasure. Afterwards both parsers return to
	 * None, an init command is sent, and the dialog closes one second later through
	 * DOWNLOAD_OTHER.
	 */
	private class SaveMeasuresAsyncTask extends AsyncTask<Void, Integer, Void> {

		private long id;

		private List<MultimeterBaseObj> measList;

		public SaveMeasuresAsyncTask(long id, List<MultimeterBaseObj> measList) {
			this.id = id;
			this.measList = measList;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mMeter.setMeterLogType(MultimeterLogType.None);
			allMeter.setMeterLogType(MeterLogType.None);
			sendBlueData(ALL_MEASURE_INIT_CODE);
			measureLogSize = 0;
			measList.clear();
			sendMessage(DOWNLOAD_OTHER,1000);

		}

		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0; i < measList.size(); i++) {
				recordMeasureData(id, measList.get(i));
				publishProgress(((i + 1) * 100) / measList.size());
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			importDialog.setProgress(values[0]);
		}

	}


	/**
	 * Writes the PNG, creates the shared screenshot file on first use, and adds an image row with
	 * the path and project id. It runs in the background, so screenBitmap may already be a newer
	 * capture when it is read.
	 */
	private class SaveScreenAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}

		@Override
		protected Void doInBackground(Void... params) {
			if (screenBitmap != null) {
				String imagePath=saveScreenImage();
				if(imagePath!=null){
					if(fileImageId==0){
						fileImageId=getFileId(2);
					}
					ImmImageBear imageBear = new ImmImageBear();
					imageBear.setFileId(""+fileImageId);
					imageBear.setImagePath(imagePath);
					imageBear.setProjectId(""+projectId);
					imageBear.save();
				}

			}
			return null;
		}
	}
}
