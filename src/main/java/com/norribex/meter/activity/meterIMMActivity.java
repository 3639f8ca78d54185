/*
 * Runs a live multimeter screen over BLE. The broadcast receiver hands each block of received
 * bytes to allMeter. Frames that allMeter parses itself are shown directly, and frames in other
 * versions go on to mMeter, the per-device parser that chikcMeter and initBLeData build. Readings
 * reach MultimeterView and a scrolling ChartView through m_Handler on the main thread. While
 * RecFlag is set, a fixed-rate sampler thread writes the latest reading to the database and checks
 * per-unit alarm limits. The import dialog starts multi-step exchanges that pull stored data from
 * the meter, and handlerpd saves the results through AsyncTasks once chikcMeter has picked a type.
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
import com.norribex.adapter.FilePopuApater;
import com.norribex.animation.mesh.MyMeshAnimation;
import com.norribex.bluetooth.BleUtil;
import com.norribex.bluetooth.MeterBleClass;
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
 * Acts as the click listener for its own buttons and, through setOnImportCloseListener and the
 * related setters, for the import dialog's buttons. Every click therefore lands in onClick below,
 * which tells them apart by view id.
 */
public class meterIMMActivity extends BaseBleActivity implements View.OnClickListener {
    /**
     * What codes for handlerpd. DOWNLOAD_OK, DOWNLOAD_OTHER, DOWNLOAD388_OK, DOWNLOAD389_OK and
     * DOWNLOAD389_UPDATE have cases there. The other three have no case, so posting them has no
     * effect.
     */
    protected static final int DOWNLOAD388_OK = 5;
    protected static final int DOWNLOAD389_OK = 6;
    protected static final int DOWNLOAD389_UPDATE = 7;
    protected static final int DOWNLOAD_ERROR = 3;
    protected static final int DOWNLOAD_OK = 2;
    protected static final int DOWNLOAD_OTHER = 4;
    protected static final int DOWNLOAD_PREPARE = 0;
    protected static final int DOWNLOAD_WORK = 1;
    /**
     * Prefix that getRealFilePath joins with the dir argument on API 28 and below, when external
     * storage is mounted and not removable.
     */
    private static String SAVE_SDCARD = "/sdcard/";
    /**
     * Relative image folder, set in onCreate from the app name and a string resource. It is
     * static, so the most recently created instance sets it for all instances.
     */
    protected static String SAVE_IMM_IMAGE_PATH = "";
    /**
     * Chart points keyed by x position, from 0 to MaxrecordLoopCount, with the reading as the
     * value. onCreate hands this same map to chartView, so putting a point and calling
     * postInvalidate is enough to redraw.
     */
    protected HashMap<Double, Double> Chartmap;
    private String ConnectBLEName;
    private boolean activityExit;
    private FilePopuApater mAdapter;
    private float AlarmHigh;
    private float AlarmLow;
    /**
     * AlarmOn is the global alarm switch, reloaded in getDefaultParameter. alarmOpen is the
     * per-unit switch, recomputed for every sample that reaches playAlarm or newplayAlarm.
     */
    private boolean AlarmOn;
    private boolean alarmOpen;
    private MainAlgorith mAlgorith;
    private MeterProtocol1 allMeter;
    protected LinearLayout backbtn;
    /**
     * When true, the user-typed addName replaces the timestamp default as the name of files made
     * by getFileId and getLogFileId.
     */
    private boolean beName;
    protected ChartView chartView;
    private MeterBoxPorConfig mIMMConfig;
    /**
     * Second file record with project id 0, made only when fileTypes is 2. recordData and
     * recordNewData write a duplicate row to it for each sample.
     */
    private FileDataBean copyBean;
    private long copyFileId;
    protected int downType;
    protected LinearLayout downloadbtn;
    /**
     * Chosen by chikcMeter from the upper-cased device name. dt388show switches the import buttons
     * to the start, clear and rate flow. dt389show makes the download button only show the dialog.
     */
    protected boolean dt388show;
    protected boolean dt389show;
    /**
     * Recording length, in the same unit as sample. The sampler stops after duration / sample
     * samples, and a value of 0 or less records until stopped. With duration 60000 and sample
     * 1000, recording stops after 60 samples.
     */
    private int duration;
    private long ExitTime;
    private FileDataBean bean;
    private long mfileId;
    private boolean get;
    private MyProgress progress;
    private ImportDialog importDialog;
    /**
     * Set once a 389 frame download ends. While it is true, retry tasks send nothing and further
     * content frames are ignored. A Meter389LogStartObj clears it.
     */
    private boolean interrup;
    private boolean isOpenLED;
    /**
     * Most recent live frame from each parser. The sampler shows and records one of them each
     * period, chosen by newData.
     */
    private MeterBaseObj mLastMeterBaseObj;
    private MultimeterBaseObj mLastMulDataObj;
    private Button listbtn;
    private GridView mGridView;
    private MultimeterUserClass mMeter;
    private PowerManager.WakeLock mWakeLock;
    protected RelativeLayout mainRelative;
    protected MultimeterView multimeterView;
    private MyMeshAnimation mymesh;
    /**
     * True after a frame parsed by allMeter itself, false after one forwarded to mMeter. It
     * selects which last frame the sampler uses and whether the command grid may take allMeter's
     * list.
     */
    private boolean newData;
    private String addName;
    /**
     * Single-thread executor that runs the sampling task. StartTimer makes a new one after
     * StopTimer has shut the old one down.
     */
    private ScheduledExecutorService newScheduledThreadPool;
    protected MediaPlayer player;
    private boolean RecFlag;
    protected Button recbtn;
    private boolean resume;
    /**
     * Sampling period in milliseconds for scheduleAtFixedRate. It comes from config, and 1000 is
     * used when config returns 0.
     */
    private int sample;
    protected LinearLayout shotbtn;
    protected TextView titleView;
    private FileTool tools;
    protected boolean initFalg = false;
    /**
     * Count of stored measurements reported in a Meter9989MeasureLenghObj. measList is saved once
     * it holds this many.
     */
    private int measureLogSize = 0;
    private List<MultimeterBaseObj> measList = new ArrayList<>();
    /**
     * Log import state. logInfoSize is the log count from the first info frame, and logInfoIndex
     * counts logs started. sendB0 is the index byte for the next log request. totleLength and
     * currentLength are the expected and received values of the current log. valueList buffers
     * those values, and sendF3 is the next value-block index.
     */
    private int logDataIndex = 0;
    private int logInfoSize = 0;
    private int logInfoIndex = 0;
    private int sendB0 = 0;
    private int logLength = 0;
    private int totleLength = 0;
    private int currentLength = 0;
    private List<Meter9989LogSingleValueObj> valueList = new ArrayList<>();
    private String dateTime = "";
    private int sendF3 = 0;
    private boolean isFullData = false;
    /**
     * logtotle sums the total lengths from all info frames and is the denominator of
     * SaveLogAsyncTask's progress. logIndex counts values saved by the log tasks.
     */
    private int logtotle = 0;
    private int logIndex = 0;
    /**
     * Fixed command frames handed to sendBlueData by the import flows. ALL_RECORDS_CODE opens a
     * record import, and ALL_RECORDS_ONE_CODE asks for the first log. ALL_MEASURE_CODE and
     * ALL_MEASURE_CONTENT_CODE ask for the measurement count and content. LOCK is sent when the
     * dialog opens, UNLOCK on close or finish, and INIT after a finished import.
     */
    protected byte[] ALL_RECORDS_CODE = {-80, -107, 0, -79};
    protected byte[] ALL_RECORDS_ONE_CODE = {-80, -106, 1, -79};
    /**
     * Holds the same bytes as ALL_MEASURE_F3_CODE. The F3 frame asks for value block 1, and later
     * blocks are built as {-13, 0, sendF3, -12} with sendF3 counting up.
     */
    protected byte[] ALL_RECORDS_GUIDE_CODE = {-13, 0, 1, -12};
    protected byte[] ALL_MEASURE_CODE = {-80, -99, 0, -79};
    protected byte[] ALL_MEASURE_CONTENT_CODE = {-80, -100, 0, -79};
    protected byte[] ALL_MEASURE_F3_CODE = {-13, 0, 1, -12};
    protected byte[] ALL_MEASURE_INIT_CODE = {-80, -96, 0, -79};
    protected byte[] ALL_MEASURE_LOCK_CODE = {-80, -102, 0, -79};
    protected byte[] ALL_MEASURE_UNLOCK_CODE = {-80, -102, 1, -79};
    /**
     * 388 flow: START begins a stored-reading transfer, and the second dialog button sends CLEAR.
     * The dialog's rate index picks one of the four TIME frames. CLEAR and TIME hold identical
     * bytes.
     */
    protected byte[] ALL_388_START_CODE = {-43, -4, -108, 0, 13};
    protected byte[] ALL_388_CLEAR_CODE = {-43, -4, -107, 0, 13};
    protected byte[] ALL_388_TIME_CODE = {-43, -4, -107, 0, 13};
    protected byte[] ALL_388_TIME1_CODE = {-43, -4, -107, 1, 13};
    protected byte[] ALL_388_TIME2_CODE = {-43, -4, -107, 2, 13};
    protected byte[] ALL_388_TIME3_CODE = {-43, -4, -107, 3, 13};
    /**
     * Timestamp format for file names. Callers replace the colons with underscores or hyphens.
     */
    private SimpleDateFormat mTimeSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * 1 for a standalone file. 2 when the intent type is ProjectNewFile, in which case files also
     * get mProjectId and a copy under project 0.
     */
    private int fileTypes = 1;
    private long mProjectId = 0L;
    /**
     * Id of the screenshot file. The first saved shot creates it, and later shots in this activity
     * attach their images to it.
     */
    private long fileImageId = 0L;
    protected Bitmap screenBitmap = null;
    /**
     * Width of the chart window. Once dataIndex passes it, each new point shifts the chart left
     * and lands at this x.
     */
    private int MaxrecordLoopCount = 20;
    /**
     * Samples shown since recording started or the function last changed. It is 0 for the first
     * sample, which clears the chart and, while recording, creates the file. m_Handler increments
     * it after drawing.
     */
    private int dataIndex = 0;
    /**
     * What codes for m_Handler, matching its cases 1, 2 and 3. StopNewRecData has no case there.
     */
    private final int UpdataDataView = 1;
    private final int StopRecData = 2;
    /**
     * Function type last read from allMeter, or -1 before the first frame. A change restarts the
     * chart and ends recording.
     */
    private int functiontype = -1;
    private final int UpdataNewDataView = 3;
    private final int StopNewRecData = 4;
    private int protocalVersion = -1;
    /**
     * Built on the main thread with no looper given, so it binds to the main looper. The sampler
     * thread and the parser callbacks post here so that drawing happens on the UI thread.
     */
    private final Handler m_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    MultimeterBaseObj meterobj = (MultimeterBaseObj) msg.obj;
                    meterIMMActivity.this.showChartView(meterobj);
                    // Alarms sound only while recording, checked once per drawn sample.
                    if (meterIMMActivity.this.RecFlag) {
                        meterIMMActivity.this.playAlarm(meterobj);
                    }
                    // Incremented after drawing, so the first sample lands at x 0 and the next at
                    // x 1.
                    meterIMMActivity.this.dataIndex++;
                    break;
                case 2:
                    meterIMMActivity.this.stopRecord();
                    break;
                case 3:
                    MeterBaseObj newmeterobj = (MeterBaseObj) msg.obj;
                    meterIMMActivity.this.showNewChartView(newmeterobj);
                    if (meterIMMActivity.this.RecFlag) {
                        meterIMMActivity.this.newplayAlarm(newmeterobj);
                    }
                    meterIMMActivity.this.dataIndex++;
                    break;
            }
        }
    };
    /**
     * Dispatches BLE broadcasts by action. ACTION_BLUE_STATE is ignored, and a selected device
     * name is matched to a protocol. State changes go to switchState, and data blocks go to the
     * parser.
     */
    private final BroadcastReceiver blebroadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!BleUtil.ACTION_BLUE_STATE.equals(action)) {
                if (BleUtil.ACTION_SELECT_DEVICE.equals(action)) {
                    String devicename = intent.getStringExtra("devicename");
                    meterIMMActivity.this.chikcMeter(devicename);
                } else {
                    if (BleUtil.ACTION_DEVICE_STATE.equals(action)) {
                        BleDeviceState state = (BleDeviceState) intent.getSerializableExtra("state");
                        meterIMMActivity.this.switchState(state);
                    } else if (BleUtil.ACTION_BLE_DATA.equals(action)) {
                        byte[] data = intent.getByteArrayExtra("data");
                        // Raw bytes are logged as hex only when dataOpen is set.
                        if (meterIMMActivity.this.dataOpen) {
                            log.e("=======打印原始蓝牙数据======" + BleUtil.dec_hex(data));
                        }
                        // Received bytes enter the parsers only here, through allMeter. Results
                        // come back through the callbacks set in onCreate.
                        if (meterIMMActivity.this.allMeter != null && meterIMMActivity.this.allMeter.getMeterType() != MultimeterType.None) {
                            meterIMMActivity.this.allMeter.AddMeterBuffer(data);
                        }
                    }
                }
            }
        }
    };
    /**
     * Cleared while an alarm clip plays and set again on completion or error. Alarms raised during
     * playback are dropped rather than overlapped.
     */
    protected boolean playerFalg = true;
    /**
     * 388 transfer state. logger388Size is the reading count from the first frame.
     * get388LoggerSize is the number of Meter388LogNextObj frames awaited, and curr388LoggerSize
     * counts those received.
     */
    private int logger388Size = 0;
    private int get388LoggerSize = 0;
    private int curr388LoggerSize = 0;
    private List<Meter388LogSingleValueObj> value388List = new ArrayList<>();
    /**
     * 389 transfer state. loggerframe389Size frames are requested one at a time, and
     * loggerframe389Index is the current one, counting from 1. loggerframe389IndexStr is its
     * four-digit hex form, and fullloggersize counts the readings collected for it.
     */
    private int loggerframe389Size = 0;
    private int loggerframe389Index = 1;
    private int fullloggersize = 0;
    private int curr389LoggerSize = 0;
    private String loggerframe389IndexStr = "";
    private List<Meter389LogSingleValueObj> value389List = new ArrayList<>();
    /**
     * Retry timer for 389 frame requests. A cancelled java.util.Timer cannot take new tasks, so
     * each frame gets a fresh Timer.
     */
    Timer timer = new Timer();
    /**
     * When run with interrup false, sends the current frame request, as RequestTimerTask does.
     */
    TimerTask timerTask2 = new TimerTask() {
        @Override
        public void run() {
            if (!meterIMMActivity.this.interrup) {
                meterIMMActivity.this.sendOrder(BleUtil.hex_dec("D5F20002" + meterIMMActivity.this.loggerframe389IndexStr + "F4"));
            }
        }
    };
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if (!meterIMMActivity.this.interrup) {
                meterIMMActivity.this.sendOrder(BleUtil.hex_dec("D5F20002" + meterIMMActivity.this.loggerframe389IndexStr + "F4"));
            }
        }
    };
    /**
     * Index of the last frame whose content arrived, set to the frame index minus 1. It goes back
     * to -1 whenever the transfer state is reset.
     */
    private int save389DataSize = -1;
    /**
     * Finishes imports on the main thread. The 500 ms sleeps here run on that thread and delay the
     * next step.
     */
    final Handler handlerpd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // End of one stored log. isFullData is set and the lengths are zeroed for the next
                // log. While logInfoIndex is at most logInfoSize, the log is saved and
                // SaveLogAsyncTask asks for the next one; otherwise the import ends. With
                // logInfoSize 2, logs with logInfoIndex 1 and 2 are saved, and one that reaches 3
                // ends the import.
                case DOWNLOAD_OK:
                    try {
                        meterIMMActivity.this.isFullData = true;
                        meterIMMActivity.this.currentLength = 0;
                        meterIMMActivity.this.totleLength = 0;
                        if (meterIMMActivity.this.logInfoIndex <= meterIMMActivity.this.logInfoSize) {
                            Thread.sleep(500L);
                            meterIMMActivity.this.saveLog(meterIMMActivity.this.valueList);
                            break;
                        } else {
                            Thread.sleep(500L);
                            // Setting both parsers back to None lets live frames through the
                            // onChangeMeterData filter again.
                            meterIMMActivity.this.mMeter.setMeterLogType(MultimeterLogType.None);
                            meterIMMActivity.this.allMeter.setMeterLogType(MeterLogType.None);
                            meterIMMActivity.this.sendBlueData(meterIMMActivity.this.ALL_MEASURE_UNLOCK_CODE);
                            Thread.sleep(500L);
                            meterIMMActivity.this.sendBlueData(meterIMMActivity.this.ALL_MEASURE_INIT_CODE);
                            // All log counters and valueList are reset, so the next import starts
                            // from zero.
                            meterIMMActivity.this.logDataIndex = 0;
                            meterIMMActivity.this.logInfoSize = 0;
                            meterIMMActivity.this.logInfoIndex = 0;
                            meterIMMActivity.this.sendB0 = 0;
                            meterIMMActivity.this.logLength = 0;
                            meterIMMActivity.this.totleLength = 0;
                            meterIMMActivity.this.currentLength = 0;
                            meterIMMActivity.this.valueList.clear();
                            meterIMMActivity.this.dateTime = "";
                            meterIMMActivity.this.sendF3 = 0;
                            meterIMMActivity.this.isFullData = false;
                            // Closing the dialog sets mode 2 and sends INIT once more.
                            if (meterIMMActivity.this.importDialog != null && meterIMMActivity.this.importDialog.isShowing()) {
                                meterIMMActivity.this.importDialog.dismiss();
                                meterIMMActivity.this.importModeChange(2);
                                meterIMMActivity.this.sendBlueData(meterIMMActivity.this.ALL_MEASURE_INIT_CODE);
                            }
                            log.e("=================保存一个log完整的数据==================");
                            break;
                        }
                    } catch (Exception e) {
                        break;
                    }
                // Posted one second after measurements are saved. It only closes the dialog, and
                // only if the dialog is still showing.
                case DOWNLOAD_OTHER:
                    if (meterIMMActivity.this.importDialog != null && meterIMMActivity.this.importDialog.isShowing()) {
                        meterIMMActivity.this.importDialog.dismiss();
                        meterIMMActivity.this.importModeChange(2);
                        break;
                    }
                    break;
                // Posted when every awaited 388 frame has arrived. It saves value388List into a
                // new file of type 388.
                case DOWNLOAD388_OK:
                    try {
                        Thread.sleep(500L);
                        meterIMMActivity.this.save388Log(meterIMMActivity.this.value388List);
                        break;
                    } catch (Exception e) {
                        break;
                    }
                // Saves only when readings were collected. The disconnect path clears the list
                // before posting this, so nothing is saved in that case.
                case DOWNLOAD389_OK:
                    try {
                        Thread.sleep(500L);
                        if (meterIMMActivity.this.value389List != null && meterIMMActivity.this.value389List.size() > 0) {
                            meterIMMActivity.this.save389Log(meterIMMActivity.this.value389List);
                            break;
                        }
                    } catch (Exception e) {
                        break;
                    }
                    break;
                // arg1 is a percentage that the caller computes from the frame index and frame
                // count.
                case DOWNLOAD389_UPDATE:
                    meterIMMActivity.this.progress.setProgress(msg.arg1);
                    break;
            }
        }
    };

    /**
     * Updates the UI for a BLE state, ignoring null and any other states. On disconnect it hides
     * the download button, abandons a running 389 transfer and stops recording.
     */
    public void switchState(BleDeviceState state) {
        if (state != null) {
            switch (state) {
                case INITIALIZED:
                    if (this.multimeterView != null) {
                        this.multimeterView.setBlueShow(true);
                        break;
                    }
                    break;
                case DISCONNECTED:
                    if (this.multimeterView != null) {
                        this.multimeterView.setBlueShow(false);
                    }
                    // 4 is View.INVISIBLE, so the button is set invisible only when it is not
                    // already.
                    if (this.downloadbtn.getVisibility() != 4) {
                        this.downloadbtn.setVisibility(View.INVISIBLE);
                    }
                    // A 389 transfer still running (interrup false) is reset and its readings
                    // discarded. The meter type is also cleared, so a reconnect must match again.
                    if (AppConfig.Multitype == MultimeterType.DT389 && !this.interrup) {
                        this.fullloggersize = 0;
                        this.value389List.clear();
                        this.loggerframe389Size = 0;
                        this.loggerframe389Index = 1;
                        this.save389DataSize = -1;
                        this.progress.setProgress(0);
                        this.progress.setVisibility(View.GONE);
                        sendMessage(DOWNLOAD389_OK);
                        AppConfig.Multitype = MultimeterType.None;
                    }
                    // stopRecord also shows the saved dialog and stops the sampler.
                    if (this.RecFlag) {
                        stopRecord();
                        break;
                    }
                    break;
            }
        }
    }

    /**
     * Builds the views and parsers, then connects. If already connected, it matches the name from
     * the MeterName extra; otherwise it opens device search. The receiver registered here is
     * unregistered in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multimeter);
        // Uses the shared MeterBleClass instance and binds its search dialog to this activity.
        this.meterBleClass = MeterBleClass.getInstance();
        this.meterBleClass.initSearchDialog(this);
        this.progress = (MyProgress) findViewById(R.id.horizontalProgressView);
        // Image subfolder under the app name. getRealFilePath combines it with a storage root that
        // depends on the API level.
        SAVE_IMM_IMAGE_PATH = AppConfig.getAppName(this) + "/" + getString(R.string.multimeterpath) + "/image";
        this.tools = new FileTool(this);
        this.mIMMConfig = MeterBoxPorConfig.getInstance();
        this.titleView = (TextView) findViewById(R.id.top_title);
        this.backbtn = (LinearLayout) findViewById(R.id.top_backbtn);
        this.shotbtn = (LinearLayout) findViewById(R.id.top_shotbtn);
        this.downloadbtn = (LinearLayout) findViewById(R.id.top_downloadbtn);
        this.listbtn = (Button) findViewById(R.id.listbtn);
        this.recbtn = (Button) findViewById(R.id.recbtn);
        this.titleView.setText(getString(R.string.multimeter));
        this.mAlgorith = new MainAlgorith();
        this.mainRelative = (RelativeLayout) findViewById(R.id.mainRelative);
        this.multimeterView = (MultimeterView) findViewById(R.id.multimetersView);
        this.multimeterView.setBlueNameShow(false);
        this.downloadbtn.setOnClickListener(this);
        this.shotbtn.setOnClickListener(this);
        this.recbtn.setOnClickListener(this);
        this.backbtn.setOnClickListener(this);
        this.listbtn.setOnClickListener(this);
        this.multimeterView.setOnBlueClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the BLE icon opens device search only while disconnected.
                if (!meterIMMActivity.this.getLastConnectState()) {
                    meterIMMActivity.this.searchDevice();
                }
            }
        });
        this.chartView = (ChartView) findViewById(R.id.menulist);
        this.Chartmap = new HashMap<>();
        int lineColor = Color.rgb(50, 210, 201);
        this.chartView.setLineColor(lineColor);
        this.chartView.setLineWith(5);
        this.chartView.setMap(this.Chartmap);
        this.chartView.setReverseOrder(false);
        this.chartView.setMstyle(ChartView.Mstyle.Line);
        this.importDialog = new ImportDialog(this, R.style.blue_Dialog_styless);
        // The dialog's rate index selects one of the four 388 TIME frames. An index outside 0 to 3
        // sends the same frame as 0.
        this.importDialog.setOnCheckChangeCallback(new ImportDialog.OnCheckChangeCallback() {
            @Override
            public void onCheckIndex(int index) {
                switch (index) {
                    case 0:
                        meterIMMActivity.this.sendBlueData(meterIMMActivity.this.ALL_388_TIME_CODE);
                        return;
                    case 1:
                        meterIMMActivity.this.sendBlueData(meterIMMActivity.this.ALL_388_TIME1_CODE);
                        return;
                    case 2:
                        meterIMMActivity.this.sendBlueData(meterIMMActivity.this.ALL_388_TIME2_CODE);
                        return;
                    case 3:
                        meterIMMActivity.this.sendBlueData(meterIMMActivity.this.ALL_388_TIME3_CODE);
                        return;
                    default:
                        meterIMMActivity.this.sendBlueData(meterIMMActivity.this.ALL_388_TIME_CODE);
                        return;
                }
            }
        });
        // Single entry parser for every received byte block, built with the CEMALL type.
        // onChangeMeterData receives frames it parses itself, and onChangeOtherVersionData
        // receives frames in other versions.
        this.allMeter = new MeterProtocol1(MultimeterType.CEMALL);
        this.allMeter.setMultimeterDataCallback(new MeterDataCallback() {
            @Override
            public void onChangeMeterData(MeterBaseObj meterobj) {
                // Marks that the sampler and the command grid should use allMeter's data. The code
                // version is kept for MultimeterView.loadData.
                meterIMMActivity.this.newData = true;
                meterIMMActivity.this.protocalVersion = meterobj.getCodeVersion();
                if (meterobj.getCodeVersion() == 2) {
                }
                if (meterobj != null && meterobj.getGlobaMark() != Enum_GlobaMark.HOLD) {
                    // Live values are ignored while a stored measure or log is being imported
                    if (meterIMMActivity.this.allMeter.getMeterLogType() != MeterLogType.Measure_Length && meterIMMActivity.this.allMeter.getMeterLogType() != MeterLogType.Measure && meterIMMActivity.this.allMeter.getMeterLogType() != MeterLogType.Log_Info && meterIMMActivity.this.allMeter.getMeterLogType() != MeterLogType.Log_Start && meterIMMActivity.this.allMeter.getMeterLogType() != MeterLogType.Log_Value) {
                        meterIMMActivity.this.multimeterView.loadData(meterobj, meterIMMActivity.this.protocalVersion);
                        // A function change mid-stream restarts the chart at x 0 and ends any
                        // recording, so one recorded file holds one function.
                        if (meterIMMActivity.this.functiontype != -1 && meterIMMActivity.this.functiontype != meterIMMActivity.this.allMeter.getFunctionType()) {
                            meterIMMActivity.this.dataIndex = 0;
                            meterIMMActivity.this.Chartmap.clear();
                            if (meterIMMActivity.this.RecFlag) {
                                meterIMMActivity.this.stopRecord();
                            }
                        }
                        // While recording, the sampler draws and records at the sample rate, and
                        // frames are only kept as the latest. Otherwise each frame is drawn on
                        // arrival.
                        if (!meterIMMActivity.this.RecFlag) {
                            meterIMMActivity.this.showNewMeterData(meterobj);
                        }
                        meterIMMActivity.this.mLastMeterBaseObj = meterobj;
                        meterIMMActivity.this.functiontype = meterIMMActivity.this.allMeter.getFunctionType();
                        return;
                    }
                    return;
                }
                // HOLD frames leave the values unchanged and only turn on the hold marker.
                if (meterobj.getGlobaMark() == Enum_GlobaMark.HOLD) {
                    meterIMMActivity.this.multimeterView.showHold(true);
                }
            }

            @Override
            public void onChangeOtherVersionData(int ver, int newver, byte[] data) {
                // Frames in other versions go on to mMeter once chikcMeter has built it with a
                // type other than None.
                meterIMMActivity.this.newData = false;
                if (meterIMMActivity.this.mMeter != null && meterIMMActivity.this.mMeter.getMeterType() != MultimeterType.None) {
                    meterIMMActivity.this.mMeter.oldAddMeterBuffer(data);
                }
            }
        });
        // Errors reported by the parser are received and discarded.
        this.allMeter.setMultimeterErrCallback(new MeterErrInfo() {
            @Override
            public void onMeterErrInfo(MeterErrEnum error, String msg) {
            }
        });
        // initFileData must run before any file is made, since fileTypes and mProjectId decide
        // where files go.
        initFileData();
        popuListView();
        initMeshView();
        if (this.multimeterView != null) {
            this.multimeterView.setBlueShow(getLastConnectState());
        }
        // When already connected, matches the name passed by the previous screen; otherwise
        // searches for a device.
        if (getLastConnectState()) {
            chikcMeter(getIntent().getStringExtra("MeterName"));
        } else {
            searchDevice();
        }
        registerReceiver(this.blebroadReceiver, bleIntentFilter());
        this.meterBleClass.setOnSearchDeviceCallBack(new MeterBleClass.OnSearchDeviceCallBack() {
            @Override
            public void DialogClose() {
                // Closing the search dialog ends this screen when the base-class flag digiMeasure
                // is set.
                if (meterIMMActivity.this.digiMeasure) {
                    meterIMMActivity.this.finish();
                }
            }

            @Override
            public void BleDeviceSelect(BleDevice dev) {
                // A device picked while the activity is stopped is not matched. The log call only
                // marks that case.
                if (meterIMMActivity.this.resume) {
                    meterIMMActivity.this.chikcMeter(dev.getName_native());
                } else {
                    log.e("=======1319========");
                }
            }
        });
    }

    private void initMeshView() {
        this.mymesh = new MyMeshAnimation(this, this.shotbtn, this.recbtn);
    }

    /**
     * Converts dp to px with rounding. At density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, which the
     * int cast makes 21. Adding 0.5 before the cast rounds to the nearest value for positive
     * inputs.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) ((dpValue * scale) + 0.5f);
    }

    /**
     * Grid of device commands. A click or long click at position p hands mMeter's command p to
     * sendBlueData when mMeter has that many commands, and allMeter's otherwise. A position beyond
     * both lists sends nothing.
     */
    private void popuListView() {
        this.mGridView = (GridView) findViewById(R.id.immListView);
        this.mGridView.setVerticalScrollBarEnabled(true);
        this.mGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        this.mAdapter = new FilePopuApater(this);
        this.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (meterIMMActivity.this.mMeter != null && meterIMMActivity.this.mMeter.getCmdList() != null && meterIMMActivity.this.mMeter.getCmdList().size() > position) {
                    meterIMMActivity.this.sendBlueData(meterIMMActivity.this.mMeter.getCmdList().get(position).getCmd());
                } else if (meterIMMActivity.this.allMeter != null && meterIMMActivity.this.allMeter.getCmdList() != null && meterIMMActivity.this.allMeter.getCmdList().size() > position) {
                    meterIMMActivity.this.sendBlueData(meterIMMActivity.this.allMeter.getCmdList().get(position).getCmd());
                }
            }
        });
        this.mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (meterIMMActivity.this.mMeter != null && meterIMMActivity.this.mMeter.getCmdList() != null && meterIMMActivity.this.mMeter.getCmdList().size() > position) {
                    meterIMMActivity.this.sendBlueData(meterIMMActivity.this.mMeter.getCmdList().get(position).getCmd());
                } else if (meterIMMActivity.this.allMeter != null && meterIMMActivity.this.allMeter.getCmdList() != null && meterIMMActivity.this.allMeter.getCmdList().size() > position) {
                    meterIMMActivity.this.sendBlueData(meterIMMActivity.this.allMeter.getCmdList().get(position).getCmd());
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        this.mGridView.setAdapter(this.mAdapter);
    }

    /**
     * Resetting dataIndex makes the first sampled reading clear the chart and create a new file.
     * StartTimer then samples at the configured rate.
     */
    private void startRecord() {
        this.dataIndex = 0;
        this.RecFlag = true;
        this.recbtn.setBackgroundResource(R.drawable.imm_home_record_down);
        StartTimer();
    }

    /**
     * Clears RecFlag first so the sampler and callbacks stop writing rows. It then shows the saved
     * dialog and shuts down the sampler.
     */
    private void stopRecord() {
        this.RecFlag = false;
        this.recbtn.setBackgroundResource(R.drawable.imm_home_record);
        new CustomAlertDialog(this).builder().setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_pressed)).setMsg(R.string.EditBitmap_Savesuccessfully).setPositiveButton(R.string.Camera_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
        StopTimer();
    }

    /**
     * Reads the intent type. newImm gives standalone files, and ProjectNewFile gives project files
     * with projectId, or -1 when the extra is missing. Any other type leaves fileTypes at 1.
     */
    private void initFileData() {
        if (getIntent() != null && getIntent().getType() != null) {
            if (getIntent().getType().equals("newImm")) {
                this.fileTypes = 1;
            } else if (getIntent().getType().equals("ProjectNewFile")) {
                this.fileTypes = 2;
                this.mProjectId = getIntent().getLongExtra("projectId", -1L);
            }
        }
    }

    /**
     * Creates the sampler only when none is running, so a second call while recording adds no
     * task. The task runs once at once and then every sample ms on the executor thread, so the
     * database writes in recordData and recordNewData happen there.
     */
    private void StartTimer() {
        if (this.newScheduledThreadPool == null || this.newScheduledThreadPool.isShutdown()) {
            this.newScheduledThreadPool = Executors.newScheduledThreadPool(1);
            TimerTask task1 = new TimerTask() {
                @Override
                public void run() {
                    // Stop once the configured duration has been sampled
                    if (meterIMMActivity.this.duration > 0 && meterIMMActivity.this.dataIndex >= meterIMMActivity.this.duration / meterIMMActivity.this.sample) {
                        // Stopping goes through m_Handler because stopRecord changes views and
                        // builds a dialog, which must happen on the main thread.
                        meterIMMActivity.this.m_Handler.sendEmptyMessage(meterIMMActivity.this.StopRecData);
                    } else if (meterIMMActivity.this.newData) {
                        // A null last frame is skipped inside showNewMeterData and showMeterData,
                        // so no row is written before the first reading.
                        meterIMMActivity.this.showNewMeterData(meterIMMActivity.this.mLastMeterBaseObj);
                    } else {
                        meterIMMActivity.this.showMeterData(meterIMMActivity.this.mLastMulDataObj);
                    }
                }
            };
            // Fixed-rate scheduling: with sample 500, runs fall at 0, 500, 1000 ms and so on after
            // the call.
            this.newScheduledThreadPool.scheduleAtFixedRate(task1, 0L, this.sample, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * shutdown lets a running task finish but starts no more. The field stays set, and StartTimer
     * sees it is shut down and builds a new one.
     */
    private void StopTimer() {
        log.e("采样率线程停止");
        if (this.newScheduledThreadPool != null) {
            this.newScheduledThreadPool.shutdown();
        }
    }

    /**
     * Returns 20 zero points keyed 1.0 to 20.0.
     */
    protected HashMap<Double, Double> initMapData() {
        HashMap<Double, Double> map = new HashMap<>();
        for (int i = 0; i < 20; i++) {
            map.put(Double.valueOf(i + 1.0d), Double.valueOf(0.0d));
        }
        return map;
    }

    /**
     * Each call saves a new FileDataBean and, except for the screenshot file (type 2), makes it the
     * current file (mfileId, copyBean). Colons in the timestamp become underscores, so the default
     * name reads "File+" plus the date and HH_mm_ss.
     */
    private long getFileId(int filetype) {
        this.bean = new FileDataBean();
        String create = this.mTimeSdf.format(new Date()).replace(":", "_");
        if (this.fileTypes == 2) {
            this.bean.setProjectId(this.mProjectId + "");
        } else {
            this.bean.setProjectId("0");
        }
        if (!this.beName) {
            this.bean.setFileName("File+" + create);
        } else {
            this.bean.setFileName(this.addName);
        }
        this.bean.setCreateTime(create);
        this.bean.setDataType(DataBeanType.IMultimeter);
        this.bean.setFileType(filetype);
        this.bean.setNote("");
        this.bean.save();
        if (this.fileTypes == 2) {
            FileDataBean copy = new FileDataBean();
            copy.setProjectId("0");
            if (!this.beName) {
                copy.setFileName("File+" + create);
            } else {
                copy.setFileName(this.addName);
            }
            copy.setCreateTime(create);
            copy.setDataType(DataBeanType.IMultimeter);
            copy.setFileType(filetype);
            copy.setNote("");
            copy.save();
            if (filetype != 2) {
                this.copyBean = copy;
                this.copyFileId = copy.getId();
            }
        }
        // Posting AddFileEvent on the default EventBus lets subscribed screens reload their file
        // lists.
        EventBus.getDefault().post(new AddFileEvent("updateFiles"));
        if (filetype == 2) {
            return this.bean.getId();
        }
        this.mfileId = this.bean.getId();
        return this.mfileId;
    }

    /**
     * type is not used. Only a fixed substring in the connected device name sets initFalg.
     */
    private void checkButton(int type) {
        if (this.ConnectBLEName != null && this.ConnectBLEName.contains("15190T")) {
            this.initFalg = true;
        }
    }

    /**
     * Passes a mode number to the import dialog. This class uses 1 while importing, 2 after an
     * import ends or data is cleared, and 4 when the 388 dialog is closed.
     */
    private void importModeChange(int mode) {
        this.importDialog.setmode(mode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backbtn:
                onBackPressed();
                break;
            // Screenshots need a connection. A null capture is retried once, and a second null
            // skips saving.
            case R.id.top_shotbtn:
                if (getLastConnectState()) {
                    this.screenBitmap = screenShot();
                    if (this.screenBitmap == null) {
                        this.screenBitmap = screenShot();
                    }
                    if (this.screenBitmap != null) {
                        this.mymesh.addScreenshot(this.screenBitmap);
                        // The bitmap goes to the mesh animation at once and is written to storage
                        // and the database on a background thread.
                        new SaveScreenAsyncTask().execute(new Void[0]);
                        break;
                    }
                } else {
                    showToast(getResources().getString(R.string.connect_device));
                    break;
                }
                break;
            case R.id.top_downloadbtn:
                if (this.importDialog != null) {
                    this.importDialog.show();
                    // For 389 devices only the dialog is shown, with no listeners set and no
                    // command sent.
                    if (!this.dt389show) {
                        // Certain device-name substrings hide the measurement import button,
                        // leaving only record import.
                        if (this.ConnectBLEName.contains("9989") || this.ConnectBLEName.contains("HS-608") || this.ConnectBLEName.contains("RND 355-00010 MM") || this.ConnectBLEName.contains("9589") || this.ConnectBLEName.contains("1005")) {
                            this.importDialog.hideMeasureImport();
                        }
                        this.importDialog.setOnImportCloseListener(this);
                        this.importDialog.setOnImportMeasureListener(this);
                        this.importDialog.setOnImportRecordListener(this);
                        // 388 devices relabel the buttons as import and clear and show the rate
                        // choice. Other devices get the lock frame when the dialog opens.
                        if (this.dt388show) {
                            this.importDialog.setButtonText(R.string.import_meter_data, R.string.clean_meter_data);
                            this.importDialog.showButtonRate();
                            break;
                        } else {
                            sendBlueData(this.ALL_MEASURE_LOCK_CODE);
                            break;
                        }
                    }
                }
                break;
            case R.id.listbtn:
                // DT9979 meters hide the list button instead of toggling the grid.
                if (AppConfig.Multitype == MultimeterType.DT9979) {
                    this.listbtn.setVisibility(View.INVISIBLE);
                } else {
                    this.listbtn.setVisibility(View.VISIBLE);
                    if (getLastConnectState()) {
                        // 0 is View.VISIBLE. Opening the grid loads mMeter's commands, or
                        // allMeter's when the last frame came from allMeter itself.
                        if (this.mGridView.getVisibility() == 0) {
                            this.mGridView.setVisibility(View.GONE);
                            this.listbtn.setBackgroundResource(R.drawable.imm_home_list);
                        } else {
                            this.mGridView.setVisibility(View.VISIBLE);
                            if (this.mMeter != null && this.mMeter.getCmdList() != null && this.mMeter.getCmdList().size() > 0) {
                                this.mAdapter.setDataList(this.mMeter.getCmdList());
                                this.mAdapter.notifyDataSetChanged();
                            } else if (this.allMeter != null && this.allMeter.getCmdList() != null && this.allMeter.getCmdList().size() > 0 && this.newData) {
                                this.mAdapter.setDataList2(this.allMeter.getCmdList());
                                this.mAdapter.notifyDataSetChanged();
                            }
                            this.listbtn.setBackgroundResource(R.drawable.imm_home_list_down);
                        }
                    }
                }
                break;
            case R.id.recbtn:
                if (getLastConnectState()) {
                    // Recording needs a connection. A second tap while recording stops it.
                    if (this.RecFlag) {
                        stopRecord();
                    } else {
                        final EditText editView = new EditText(this);
                        // The suggested name is the current time with colons turned into hyphens,
                        // and the user may edit it.
                        String create = this.mTimeSdf.format(new Date()).replace(":", "-");
                        editView.setText(create);
                        editView.setSelection(create.length());
                        // The negative button, labelled with save2, starts recording. A blank
                        // entry falls back to the timestamp name that getFileId builds. The
                        // positive button, labelled cancel, only clears beName.
                        new AlertDialog.Builder(this).setTitle(R.string.fileSaveName).setView(editView).setNegativeButton(R.string.save2, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (editView.getText().toString().trim().equals("")) {
                                    meterIMMActivity.this.beName = false;
                                } else {
                                    meterIMMActivity.this.beName = true;
                                    meterIMMActivity.this.addName = editView.getText().toString().trim();
                                }
                                meterIMMActivity.this.startRecord();
                            }
                        }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                meterIMMActivity.this.beName = false;
                            }
                        }).show();
                        break;
                    }
                } else {
                    this.recbtn.setBackgroundResource(R.drawable.imm_home_record);
                    showToast(getResources().getString(R.string.connect_device));
                    break;
                }
                break;
            // Non-388 devices switch both parsers to Measure_Length and request the count. The
            // reply, a Meter9989MeasureLenghObj, continues the flow in initBLeData. 388 devices
            // set the parsers to None, and the START frame begins the transfer.
            case R.id.import_measure_btn:
                if (!this.dt388show) {
                    checkButton(1);
                    this.mMeter.setMeterLogType(MultimeterLogType.Measure_Length);
                    this.allMeter.setMeterLogType(MeterLogType.Measure_Length);
                    sendBlueData(this.ALL_MEASURE_CODE);
                    importModeChange(1);
                    break;
                } else {
                    this.mMeter.setMeterLogType(MultimeterLogType.None);
                    this.allMeter.setMeterLogType(MeterLogType.None);
                    sendBlueData(this.ALL_388_START_CODE);
                    importModeChange(1);
                    break;
                }
            // Non-388 devices switch both parsers to Log_Info and start the record import, and the
            // first info frame then asks for log 1. 388 devices send the CLEAR frame and close the
            // dialog in mode 2.
            case R.id.import_record_btn:
                if (!this.dt388show) {
                    checkButton(2);
                    this.mMeter.setMeterLogType(MultimeterLogType.Log_Info);
                    this.allMeter.setMeterLogType(MeterLogType.Log_Info);
                    sendBlueData(this.ALL_RECORDS_CODE);
                    importModeChange(1);
                    break;
                } else {
                    this.mMeter.setMeterLogType(MultimeterLogType.None);
                    this.allMeter.setMeterLogType(MeterLogType.None);
                    sendBlueData(this.ALL_388_CLEAR_CODE);
                    importModeChange(2);
                    this.importDialog.dismiss();
                    break;
                }
            // Closing resets the parsers to None so live data shows again, and devices other than
            // 389 also get the unlock frame. 388 devices only close the dialog, in mode 4.
            case R.id.import_close_btn:
                if (!this.dt388show) {
                    if (this.dt389show) {
                        this.mMeter.setMeterLogType(MultimeterLogType.None);
                        this.allMeter.setMeterLogType(MeterLogType.None);
                        if (this.importDialog != null && this.importDialog.isShowing()) {
                            this.importDialog.dismiss();
                            break;
                        }
                    } else {
                        this.mMeter.setMeterLogType(MultimeterLogType.None);
                        this.allMeter.setMeterLogType(MeterLogType.None);
                        sendBlueData(this.ALL_MEASURE_UNLOCK_CODE);
                        if (this.importDialog != null && this.importDialog.isShowing()) {
                            this.importDialog.dismiss();
                            break;
                        }
                    }
                } else if (this.importDialog != null && this.importDialog.isShowing()) {
                    importModeChange(4);
                    this.importDialog.dismiss();
                    break;
                }
                break;
        }
    }

    /**
     * Names the image after the current epoch milliseconds, so each shot gets its own PNG in the
     * image folder.
     */
    private String saveScreenImage() {
        String bmpSourcePath = null;
        try {
            long time = Calendar.getInstance().getTimeInMillis();
            bmpSourcePath = getRealFilePath(this, SAVE_IMM_IMAGE_PATH, time + "_screen.png");
            this.tools.saveScreenImage(this.screenBitmap, bmpSourcePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpSourcePath;
    }

    /**
     * Picks a storage root. Above API 28 it uses the first app-specific external files dir and
     * ignores dir. Otherwise it uses /sdcard/ plus dir when external storage is mounted and built
     * in, and the app cache dir plus dir in all other cases. For example, dir a/b on API 28 with
     * built-in storage gives /sdcard/a/b/name. Missing folders are created.
     */
    public String getRealFilePath(Context context, String dir, String uniqueName) {
        File cacheDir;
        String realPath = null;
        String path = null;
        if (Build.VERSION.SDK_INT > 28) {
            path = ContextCompat.getExternalFilesDirs(context, null)[0].getAbsolutePath();
        } else if (Environment.getExternalStorageState().equals("mounted") && !Environment.isExternalStorageRemovable()) {
            path = SAVE_SDCARD + dir;
        } else {
            path = context.getApplicationContext().getCacheDir().getPath() + File.separator + dir;
        }
        if (path != null && !(cacheDir = new File(path)).exists()) {
            cacheDir.mkdirs();
        }
        if (path != null) {
            realPath = path + File.separator + uniqueName;
        }
        return realPath;
    }

    /**
     * Tears down in order: the dialog, the retry timer, the buffered 389 readings, then any active
     * recording, which still shows its dialog. It then unregisters the receiver and closes all BLE
     * connections before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (this.importDialog != null) {
            this.importDialog.dismiss();
            this.importDialog = null;
        }
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        if (this.value389List != null && this.value389List.size() > 0) {
            this.value389List.clear();
        }
        this.activityExit = true;
        if (this.RecFlag) {
            stopRecord();
        }
        unregisterReceiver(this.blebroadReceiver);
        disconnectAll();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resume lets BleDeviceSelect act. Config is reloaded on every resume, so changed sampling
        // and alarm settings apply on return.
        this.resume = true;
        getDefaultParameter();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.resume = false;
    }

    /**
     * Checks only the first reading of a frame against the limits for its unit, where a limit of 0
     * means off. A normal reading sounds above AlarmHigh or below AlarmLow, so with a V high limit
     * of 5.0, a 6.2 V reading sounds. An over-range reading sounds whenever either limit is set.
     */
    protected void newplayAlarm(MeterBaseObj meterobj) {
        if (this.AlarmOn) {
            List<MeterAllDataShow> metershows = meterobj.getMeterDatalist();
            if (metershows.size() > 0) {
                MeterAllDataShow metershow = metershows.get(0);
                this.alarmOpen = getAlarmOpen(metershow.getUnitMark().ValueStr());
                if (this.alarmOpen) {
                    this.AlarmHigh = getAlarmHigh(metershow.getUnitMark().ValueStr());
                    this.AlarmLow = getAlarmLow(metershow.getUnitMark().ValueStr());
                    if (metershow.getOLMark() == Enum_OLType.None) {
                        if (this.AlarmHigh != 0.0f && metershow.getValue() > this.AlarmHigh) {
                            playLocalAudio();
                        }
                        if (this.AlarmLow != 0.0f && metershow.getValue() < this.AlarmLow) {
                            playLocalAudio();
                        }
                    } else if (this.AlarmHigh != 0.0f || this.AlarmLow != 0.0f) {
                        playLocalAudio();
                    }
                }
            }
        }
    }

    /**
     * Chooses the x position for the first reading. dataIndex 0 clears the chart and draws at 0,
     * values up to MaxrecordLoopCount draw at dataIndex, and beyond that the chart shifts and the
     * point goes at 20. At dataIndex 25, for example, the chart shifts and the point is drawn at x
     * 20. A High_loW over-range value is drawn as 0.
     */
    private void showNewChartView(MeterBaseObj meterobj) {
        double value;
        double index;
        List<MeterAllDataShow> metershows = meterobj.getMeterDatalist();
        if (metershows.size() > 0) {
            MeterAllDataShow metershow = metershows.get(0);
            if (metershow.getOLMark() == null || metershow.getOLMark() != Enum_OLType.High_loW) {
                value = metershow.getValue();
            } else {
                value = 0.0d;
            }
            if (this.dataIndex == 0) {
                this.Chartmap.clear();
                index = 0.0d;
            } else if (this.dataIndex > this.MaxrecordLoopCount) {
                PossChart();
                index = this.MaxrecordLoopCount;
            } else {
                index = this.dataIndex;
            }
            randmap(value, index);
        }
    }

    /**
     * When recording, the row is written first, on the calling thread. The frame is then posted to
     * m_Handler for drawing.
     */
    private void showNewMeterData(MeterBaseObj meterobj) {
        if (meterobj != null) {
            Message msg = new Message();
            msg.what = this.UpdataNewDataView;
            msg.obj = meterobj;
            if (this.RecFlag) {
                recordNewData(meterobj);
            }
            this.m_Handler.sendMessage(msg);
        }
    }

    /**
     * The first sample of a recording (dataIndex 0) creates the file. Up to two readings are
     * stored, each with value, unit, function, display text and an over-range flag. Project files
     * get a duplicate row under copyBean.
     */
    private void recordNewData(MeterBaseObj obj) {
        String time = this.mAlgorith.getDateTime(3);
        if (this.dataIndex == 0) {
            this.mfileId = getFileId(1);
        }
        ImmValueBear base = new ImmValueBear();
        base.setFileId(this.mfileId + "");
        base.setProjectId(this.mProjectId + "");
        base.setCodeVersion(obj.getCodeVersion());
        if (obj.getDataCount() > 0) {
            MeterAllDataShow alldata = obj.getMeterDatalist().get(0);
            base.setDataValue1(alldata.getValue());
            base.setDataUnit1(alldata.getUnitMark().ValueStr());
            base.setDataFun1(alldata.getFunMark().ValueStr());
            base.setOL1(alldata.getOLMark() != Enum_OLType.None);
            base.setDataValue1_show(alldata.getShowValue());
            if (obj.getDataCount() > 1) {
                MeterAllDataShow alldata2 = obj.getMeterDatalist().get(1);
                base.setDataValue2(alldata2.getValue());
                base.setDataUnit2(alldata2.getUnitMark().ValueStr());
                base.setDataFun2(alldata2.getFunMark().ValueStr());
                base.setOL2(alldata2.getOLMark() != Enum_OLType.None);
                base.setDataValue2_show(alldata2.getShowValue());
            }
        }
        base.setDateTime(time);
        base.save();
        if (this.fileTypes == 2) {
            ImmValueBear base2 = new ImmValueBear();
            base2.setFileId(this.copyBean.getId() + "");
            base2.setProjectId("0");
            base2.setCodeVersion(obj.getCodeVersion());
            if (obj.getDataCount() > 0) {
                MeterAllDataShow alldata3 = obj.getMeterDatalist().get(0);
                base2.setDataValue1(alldata3.getValue());
                base2.setDataUnit1(alldata3.getUnitMark().ValueStr());
                base2.setDataFun1(alldata3.getFunMark().ValueStr());
                base2.setOL1(alldata3.getOLMark() != Enum_OLType.None);
                base2.setDataValue1_show(alldata3.getShowValue());
                if (obj.getDataCount() > 1) {
                    MeterAllDataShow alldata4 = obj.getMeterDatalist().get(1);
                    base2.setDataValue2(alldata4.getValue());
                    base2.setDataUnit2(alldata4.getUnitMark().ValueStr());
                    base2.setDataFun2(alldata4.getFunMark().ValueStr());
                    base2.setOL2(alldata4.getOLMark() != Enum_OLType.None);
                    base2.setDataValue2_show(alldata4.getShowValue());
                }
            }
            base2.setDateTime(time);
            base2.save();
        }
    }

    /**
     * Same as showNewMeterData, for frames from mMeter, posted with UpdataDataView.
     */
    private void showMeterData(MultimeterBaseObj meterobj) {
        if (meterobj != null) {
            Message msg = new Message();
            msg.what = this.UpdataDataView;
            msg.obj = meterobj;
            if (this.RecFlag) {
                recordData(meterobj);
            }
            this.m_Handler.sendMessage(msg);
        }
    }

    /**
     * Chooses the x position the same way as showNewChartView, using the frame's first value.
     */
    private void showChartView(MultimeterBaseObj meterobj) {
        double value;
        double index;
        if (meterobj.getMeterData1_OL() == null || meterobj.getMeterData1_OL() != Enum_OLType.High_loW) {
            value = meterobj.getMeterData1();
        } else {
            value = 0.0d;
        }
        if (this.dataIndex == 0) {
            this.Chartmap.clear();
            index = 0.0d;
        } else if (this.dataIndex > this.MaxrecordLoopCount) {
            PossChart();
            index = this.MaxrecordLoopCount;
        } else {
            index = this.dataIndex;
        }
        randmap(value, index);
    }

    // Shifts every chart point one position to the left
    private void PossChart() {
        // Example: with keys 0 to 20 present, size is 21, so i runs from 0 to 19 and key i takes
        // the value of key i+1. randmap then overwrites key 20 with the new reading.
        for (int i = 0; i < this.Chartmap.size() - 1; i++) {
            double key = i;
            if (this.Chartmap.containsKey(Double.valueOf(key))) {
                double value = this.Chartmap.get(Double.valueOf(1.0d + key)).doubleValue();
                this.Chartmap.put(Double.valueOf(key), Double.valueOf(value));
            }
        }
    }

    /**
     * postInvalidate asks chartView to redraw from the shared map.
     */
    private void randmap(double value, double key) {
        this.Chartmap.put(Double.valueOf(key), Double.valueOf(value));
        this.chartView.postInvalidate();
    }

    /**
     * Stores both readings of an mMeter frame. As in recordNewData, the first sample of a
     * recording creates the file.
     */
    private void recordData(MultimeterBaseObj obj) {
        String time = this.mAlgorith.getDateTime(3);
        if (this.dataIndex == 0) {
            this.mfileId = getFileId(1);
        }
        ImmValueBear base = new ImmValueBear();
        base.setFileId(this.mfileId + "");
        base.setProjectId(this.mProjectId + "");
        base.setDataValue1(obj.getMeterData1());
        base.setDataValue2(obj.getMeterData2());
        base.setDataValue1_show(obj.getMeterData1_show());
        base.setDataValue2_show(obj.getMeterData2_show());
        base.setDataUnit1(obj.getMeterData1_unit());
        base.setDataFun1(obj.getMeterData1_fun());
        base.setDataUnit2(obj.getMeterData2_unit());
        base.setDataFun2(obj.getMeterData2_fun());
        base.setOL1(obj.getMeterData1_OL() != Enum_OLType.None);
        base.setOL2(obj.getMeterData2_OL() != Enum_OLType.None);
        base.setDateTime(time);
        base.save();
        if (this.fileTypes == 2) {
            ImmValueBear base2 = new ImmValueBear();
            base2.setFileId(this.copyBean.getId() + "");
            base2.setProjectId("0");
            base2.setDataValue1(obj.getMeterData1());
            base2.setDataValue2(obj.getMeterData2());
            base2.setDataValue1_show(obj.getMeterData1_show());
            base2.setDataValue2_show(obj.getMeterData2_show());
            base2.setDataUnit1(obj.getMeterData1_unit());
            base2.setDataFun1(obj.getMeterData1_fun());
            base2.setDataUnit2(obj.getMeterData2_unit());
            base2.setDataFun2(obj.getMeterData2_fun());
            base2.setOL1(obj.getMeterData1_OL() != Enum_OLType.None);
            base2.setOL2(obj.getMeterData2_OL() != Enum_OLType.None);
            base2.setDateTime(time);
            base2.save();
        }
    }

    /**
     * Back while connected goes straight to the default handling. While disconnected and
     * recording, the first press shows a toast and is consumed, and a second press within 2000 ms
     * passes to the default handling. Presses 1.5 s apart therefore pass through, while presses 3
     * s apart show the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (getLastConnectState()) {
                return super.onKeyDown(keyCode, event);
            }
            if (this.RecFlag) {
                long time = System.currentTimeMillis() - this.ExitTime;
                if (this.ExitTime == 0 || time > 2000) {
                    Toast.makeText(getApplicationContext(), R.string.app_back, Toast.LENGTH_SHORT).show();
                    this.ExitTime = System.currentTimeMillis();
                    return true;
                }
                this.ExitTime = System.currentTimeMillis();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 17 is Gravity.CENTER. The toast is shifted 5 px right and a fifth of the display height
     * down, which is 384 px on a 1920 px display.
     */
    public void onClickToast(String str) {
        Display display = getWindowManager().getDefaultDisplay();
        int height = display.getHeight();
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
        toast.setGravity(17, 5, height / 5);
        toast.show();
    }

    protected Bitmap screenShot() {
        this.mainRelative.setDrawingCacheEnabled(true);
        this.mainRelative.buildDrawingCache();
        // The bitmap is created before the cache is disabled, since disabling releases the cached
        // image. With no cache the result is null, and the caller tries again.
        Bitmap cache = this.mainRelative.getDrawingCache();
        Bitmap bitmap = cache != null ? Bitmap.createBitmap(cache) : null;
        this.mainRelative.setDrawingCacheEnabled(false);
        return bitmap;
    }

    protected void getDefaultParameter() {
        this.sample = this.mIMMConfig.getMultimeterSamplingRate();
        // scheduleAtFixedRate rejects a period of 0, and the sampler's duration / sample would
        // divide by zero, so 0 becomes 1000.
        if (this.sample == 0) {
            this.sample = 1000;
        }
        this.duration = this.mIMMConfig.getMultimeterDurationTime();
        this.AlarmOn = this.mIMMConfig.isMultimeter_Alarm_ON();
    }

    /**
     * 80 is Gravity.BOTTOM, so the toast sits 600 px above the bottom edge.
     */
    protected void showToast(String strName) {
        Toast toast = Toast.makeText(this, strName, Toast.LENGTH_LONG);
        toast.setGravity(80, 0, 600);
        toast.show();
    }

    /**
     * Applies the same rules as newplayAlarm to the first value of an mMeter frame.
     */
    protected void playAlarm(MultimeterBaseObj meterobj) {
        if (this.AlarmOn) {
            this.alarmOpen = getAlarmOpen(meterobj.getMeterData1_unit());
            if (this.alarmOpen) {
                this.AlarmHigh = getAlarmHigh(meterobj.getMeterData1_unit());
                this.AlarmLow = getAlarmLow(meterobj.getMeterData1_unit());
                if (meterobj.getMeterData1_OL() == Enum_OLType.None) {
                    if (this.AlarmHigh != 0.0f && meterobj.getMeterData1() > this.AlarmHigh) {
                        playLocalAudio();
                    }
                    if (this.AlarmLow != 0.0f && meterobj.getMeterData1() < this.AlarmLow) {
                        playLocalAudio();
                    }
                } else if (this.AlarmHigh != 0.0f || this.AlarmLow != 0.0f) {
                    playLocalAudio();
                }
            }
        }
    }

    /**
     * Maps an exact, case-sensitive unit string to its alarm switch in config. Any other unit
     * gives false, which leaves alarms off for it.
     */
    private boolean getAlarmOpen(String meterData1_unit) {
        boolean open = false;
        if (meterData1_unit.equals("mV")) {
            open = this.mIMMConfig.isMulti_Voltage_mV_ON();
        } else if (meterData1_unit.equals("V")) {
            open = this.mIMMConfig.isMulti_Voltage_V_ON();
        } else if (meterData1_unit.equals("uA")) {
            open = this.mIMMConfig.isMulti_Current_uA_ON();
        } else if (meterData1_unit.equals("mA")) {
            open = this.mIMMConfig.isMulti_Current_mA_ON();
        } else if (meterData1_unit.equals("A")) {
            open = this.mIMMConfig.isMulti_Current_A_ON();
        } else if (meterData1_unit.equals("\u2126")) {
            open = this.mIMMConfig.isMulti_Resistance_Ω_ON();
        } else if (meterData1_unit.equals("M\u2126")) {
            open = this.mIMMConfig.isMulti_Resistance_MΩ_ON();
        } else if (meterData1_unit.equals("K\u2126")) {
            open = this.mIMMConfig.isMulti_Resistance_KΩ_ON();
        } else if (meterData1_unit.equals("nF")) {
            open = this.mIMMConfig.isMulti_Capacitance_nf_ON();
        } else if (meterData1_unit.equals("uF")) {
            open = this.mIMMConfig.isMulti_Capacitance_uf_ON();
        } else if (meterData1_unit.equals("\u00b0F")) {
            open = this.mIMMConfig.isMulti_Temperature_F_ON();
        } else if (meterData1_unit.equals("\u00b0C")) {
            open = this.mIMMConfig.isMulti_Temperature_C_ON();
        }
        return open;
    }

    /**
     * Returns the high limit for the unit, or 0 for an unknown unit, which the alarm checks treat
     * as no limit.
     */
    private float getAlarmHigh(String meterData1_unit) {
        float value = 0.0f;
        if (meterData1_unit.equals("V")) {
            value = this.mIMMConfig.getMulti_Voltage_V_High();
        } else if (meterData1_unit.equals("mV")) {
            value = this.mIMMConfig.getMulti_Voltage_mV_High();
        } else if (meterData1_unit.equals("uA")) {
            value = this.mIMMConfig.getMulti_Current_uA_High();
        } else if (meterData1_unit.equals("mA")) {
            value = this.mIMMConfig.getMulti_Current_mA_High();
        } else if (meterData1_unit.equals("A")) {
            value = this.mIMMConfig.getMulti_Current_A_High();
        } else if (meterData1_unit.equals("\u2126")) {
            value = this.mIMMConfig.getMulti_Resistance_Ω_High();
        } else if (meterData1_unit.equals("M\u2126")) {
            value = this.mIMMConfig.getMulti_Resistance_MΩ_High();
        } else if (meterData1_unit.equals("K\u2126")) {
            value = this.mIMMConfig.getMulti_Resistance_KΩ_High();
        } else if (meterData1_unit.equals("nF")) {
            value = this.mIMMConfig.getMulti_Capacitance_nf_High();
        } else if (meterData1_unit.equals("uF")) {
            value = this.mIMMConfig.getMulti_Capacitance_uf_High();
        } else if (meterData1_unit.equals("\u00b0F")) {
            value = this.mIMMConfig.getMulti_Temperature_F_High();
        } else if (meterData1_unit.equals("\u00b0C")) {
            value = this.mIMMConfig.getMulti_Temperature_C_High();
        }
        return value;
    }

    /**
     * Low-limit counterpart of getAlarmHigh, with the same unit list and the same 0 default.
     */
    private float getAlarmLow(String meterData1_unit) {
        float value = 0.0f;
        if (meterData1_unit.equals("V")) {
            value = this.mIMMConfig.getMulti_Voltage_V_Low();
        } else if (meterData1_unit.equals("mV")) {
            value = this.mIMMConfig.getMulti_Voltage_mV_Low();
        } else if (meterData1_unit.equals("uA")) {
            value = this.mIMMConfig.getMulti_Current_uA_Low();
        } else if (meterData1_unit.equals("mA")) {
            value = this.mIMMConfig.getMulti_Current_mA_Low();
        } else if (meterData1_unit.equals("A")) {
            value = this.mIMMConfig.getMulti_Current_A_Low();
        } else if (meterData1_unit.equals("\u2126")) {
            value = this.mIMMConfig.getMulti_Resistance_Ω_Low();
        } else if (meterData1_unit.equals("M\u2126")) {
            value = this.mIMMConfig.getMulti_Resistance_MΩ_Low();
        } else if (meterData1_unit.equals("K\u2126")) {
            value = this.mIMMConfig.getMulti_Resistance_KΩ_Low();
        } else if (meterData1_unit.equals("nF")) {
            value = this.mIMMConfig.getMulti_Capacitance_nf_Low();
        } else if (meterData1_unit.equals("uF")) {
            value = this.mIMMConfig.getMulti_Capacitance_uf_Low();
        } else if (meterData1_unit.equals("\u00b0F")) {
            value = this.mIMMConfig.getMulti_Temperature_F_Low();
        } else if (meterData1_unit.equals("\u00b0C")) {
            value = this.mIMMConfig.getMulti_Temperature_C_Low();
        }
        return value;
    }

    /**
     * Plays the alarm clip only when none is playing. The player is released on completion or
     * error and playerFalg is set again. onError returns false.
     */
    protected void playLocalAudio() {
        if (this.playerFalg) {
            this.playerFalg = false;
            this.player = MediaPlayer.create(this, R.raw.ngmusic);
            this.player.start();
            this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        meterIMMActivity.this.player.release();
                        meterIMMActivity.this.playerFalg = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            this.player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    try {
                        meterIMMActivity.this.player.release();
                        meterIMMActivity.this.playerFalg = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Matches an upper-cased device name. Listed substrings show the download button and set
     * dt388show and dt389show. A matched protocol then sets three version flags in allMeter and
     * builds mMeter. When nothing matches, a toast is shown and the search dialog is closed.
     */
    private void chikcMeter(String name) {
        String s = name.toUpperCase();
        if (s != null && !s.equals("")) {
            this.ConnectBLEName = s;
            this.multimeterView.showBlueName(s);
            // Only names holding one of these substrings get the download button. The button is
            // not hidden here for other names.
            if (s.contains("15190T") || s.contains("9989") || s.contains("3440") || s.contains("AMM-4189") || s.contains("388") || s.contains("PCE-CM 40") || s.contains("HS-608") || s.contains("M103") || s.contains("RND 355-00010") || s.contains("MT1005")) {
                if (this.downloadbtn.getVisibility() != 0) {
                    this.downloadbtn.setVisibility(View.VISIBLE);
                }
                if (s.contains("388") || s.contains("PCE-CM 40")) {
                    this.dt388show = true;
                } else {
                    this.dt388show = false;
                }
                if (s.contains("389") || s.contains("CMP-3kR")) {
                    this.dt389show = true;
                } else {
                    this.dt389show = false;
                }
            }
            boolean isMeter = false;
            MultimeterType maxMeter = MultimeterType.None;
            new ArrayList<>();
            // The first protocol with a name contained in the device name wins
            for (MultimeterType ms : MultimeterType.values()) {
                if (ms != MultimeterType.None) {
                    String[] pattern = ms.getMeterName().split(",");
                    getNumbers(s);
                    for (String r : pattern) {
                        if (s.contains(r.toUpperCase())) {
                            maxMeter = ms;
                            isMeter = true;
                            log.e("匹配协议====：" + maxMeter + "====" + r);
                            // Each flag is set to whether the matched name contains its substring,
                            // so a later match clears flags that an earlier one set.
                            if (!r.toUpperCase().contains("DT-6505") && !r.toUpperCase().contains("MT565") && !r.toUpperCase().contains("PRO RTM-10")) {
                                this.allMeter.setPVersionCode6605(false);
                            } else {
                                this.allMeter.setPVersionCode6605(true);
                            }
                            if (r.toUpperCase().contains("DT-326")) {
                                this.allMeter.setPVersionCode326(true);
                            } else {
                                this.allMeter.setPVersionCode326(false);
                            }
                            if (r.toUpperCase().contains("DT-3349W")) {
                                this.allMeter.setPVersionCode3349W(true);
                                break;
                            }
                            this.allMeter.setPVersionCode3349W(false);
                            break;
                        }
                    }
                }
                if (isMeter) {
                    break;
                }
            }
            // The matched type is stored in AppConfig.Multitype, which onClick and switchState
            // read.
            if (maxMeter != MultimeterType.None) {
                AppConfig.Multitype = maxMeter;
                initBLeData(maxMeter);
                isMeter = true;
                log.e("匹配协议：" + maxMeter);
            }
            if (!isMeter) {
                showToast(getString(R.string.unknown_device));
                if (this.meterBleClass != null) {
                    this.meterBleClass.disSearchDialog();
                    return;
                }
            }
            return;
        }
    }

    /**
     * Creates the per-type parser and routes its frames by class. 388, measurement, log and 389
     * transfer frames drive the import flows, and anything else is a live reading. Hold frames
     * only show the hold marker. The list button shows when either parser offers commands.
     */
    private void initBLeData(MultimeterType type) {
        this.mMeter = new MultimeterUserClass(type);
        this.mMeter.setMultimeterDataCallback(new MultimeterDataCallback() {
            @Override
            public void onOldChangeMeterData(MultimeterBaseObj obj) {
                if (obj != null && !obj.isHold()) {
                    meterIMMActivity.this.multimeterView.showHold(false);
                    if (obj instanceof Meter388LogFirstObj) {
                        meterIMMActivity.this.logger388Size = ((Meter388LogFirstObj) obj).getLoggerSize();
                        meterIMMActivity.this.curr388LoggerSize = 0;
                        // Readings come four to a frame. 12 readings mean 12 / 4 - 1 = 2 follow-up
                        // frames awaited, and 13 readings mean 13 / 4 = 3.
                        if (meterIMMActivity.this.logger388Size % 4 == 0) {
                            meterIMMActivity.this.get388LoggerSize = (meterIMMActivity.this.logger388Size / 4) - 1;
                        } else {
                            meterIMMActivity.this.get388LoggerSize = meterIMMActivity.this.logger388Size / 4;
                        }
                    } else if (obj instanceof Meter388LogNextObj) {
                        // Each follow-up frame adds its readings, and DOWNLOAD388_OK is posted
                        // once the count reaches get388LoggerSize.
                        meterIMMActivity.this.curr388LoggerSize++;
                        meterIMMActivity.this.value388List.addAll(((Meter388LogNextObj) obj).getValueObjs());
                        if (meterIMMActivity.this.curr388LoggerSize >= meterIMMActivity.this.get388LoggerSize) {
                            meterIMMActivity.this.sendMessage(DOWNLOAD388_OK);
                        }
                    } else if (obj instanceof Meter388LogLastObj) {
                        log.e("======Meter388LogLastObj=====");
                    } else if (obj instanceof Meter9989MeasureLenghObj) {
                        // The count reply switches both parsers to Measure and requests the stored
                        // measurements.
                        meterIMMActivity.this.measureLogSize = ((Meter9989MeasureLenghObj) obj).getRecordSize();
                        meterIMMActivity.this.mMeter.setMeterLogType(MultimeterLogType.Measure);
                        meterIMMActivity.this.allMeter.setMeterLogType(MeterLogType.Measure);
                        meterIMMActivity.this.sendBlueData(meterIMMActivity.this.ALL_MEASURE_CONTENT_CODE);
                    } else if (obj instanceof Meter9989MeasureObj) {
                        // Measurements accumulate until measureLogSize is reached. With a count of
                        // 0, the first measurement triggers the save.
                        meterIMMActivity.this.measList.add(obj);
                        if (meterIMMActivity.this.measList.size() >= meterIMMActivity.this.measureLogSize) {
                            meterIMMActivity.this.saveMeasure(meterIMMActivity.this.measList);
                        }
                    } else if (obj instanceof Meter9989LogInfoObj) {
                        // Every info frame adds to logtotle. Only the first one (index 1) records
                        // the log count, sets sendB0 to 1 and requests log 1.
                        meterIMMActivity.this.logDataIndex = ((Meter9989LogInfoObj) obj).getLogDataIndex();
                        meterIMMActivity.this.logtotle += ((Meter9989LogInfoObj) obj).getTotleLength();
                        if (meterIMMActivity.this.logDataIndex == 1) {
                            meterIMMActivity.this.logInfoSize = ((Meter9989LogInfoObj) obj).getLogInfoSize();
                            meterIMMActivity.this.sendB0 = 1;
                            meterIMMActivity.this.mMeter.setMeterLogType(MultimeterLogType.Log_Start);
                            meterIMMActivity.this.allMeter.setMeterLogType(MeterLogType.Log_Start);
                            meterIMMActivity.this.sendBlueData(meterIMMActivity.this.ALL_RECORDS_ONE_CODE);
                        }
                    } else if (obj instanceof Meter9989LogStartObj) {
                        try {
                            // Starting a log advances the counters and moves the parsers to
                            // Log_Value. The meter date and function are passed to mMeter for the
                            // values that follow, and value block 1 is requested. Any exception
                            // here is swallowed.
                            Thread.sleep(500L);
                            meterIMMActivity.this.logInfoIndex++;
                            meterIMMActivity.this.sendB0++;
                            meterIMMActivity.this.logLength += ((Meter9989LogStartObj) obj).getLogLength();
                            meterIMMActivity.this.totleLength = ((Meter9989LogStartObj) obj).getTotleLength();
                            meterIMMActivity.this.mMeter.setMeterLogType(MultimeterLogType.Log_Value);
                            meterIMMActivity.this.allMeter.setMeterLogType(MeterLogType.Log_Value);
                            meterIMMActivity.this.dateTime = ((Meter9989LogStartObj) obj).getDateTime();
                            meterIMMActivity.this.mMeter.setDateTime(meterIMMActivity.this.dateTime);
                            meterIMMActivity.this.mMeter.setFunctionType(((Meter9989LogStartObj) obj).getFunctionType());
                            meterIMMActivity.this.sendF3 = 1;
                            meterIMMActivity.this.sendBlueData(meterIMMActivity.this.ALL_MEASURE_F3_CODE);
                        } catch (Exception e) {
                        }
                    } else if (obj instanceof Meter9989LogValueObj) {
                        try {
                            // Example: totleLength 30, arriving in blocks of 10. After block 1,
                            // currentLength is 10 and sendF3 is 2, so block 2 is requested. After
                            // block 3, currentLength is 30 and DOWNLOAD_OK is posted. The byte
                            // cast wraps, so a sendF3 of 128 is sent as -128.
                            meterIMMActivity.this.currentLength += ((Meter9989LogValueObj) obj).getValueObjs().size();
                            meterIMMActivity.this.valueList.addAll(((Meter9989LogValueObj) obj).getValueObjs());
                            meterIMMActivity.this.sendF3++;
                            if (meterIMMActivity.this.currentLength < meterIMMActivity.this.totleLength) {
                                Thread.sleep(500L);
                                meterIMMActivity.this.sendBlueData(new byte[]{-13, 0, (byte) meterIMMActivity.this.sendF3, -12});
                            }
                            if (meterIMMActivity.this.currentLength >= meterIMMActivity.this.totleLength) {
                                meterIMMActivity.this.sendMessage(DOWNLOAD_OK);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else if (obj instanceof Meter389LogStartObj) {
                        // A fresh transfer resets all 389 state, clears interrup and shows the
                        // progress bar. Frame 1 is requested with its index as four hex digits; 1
                        // gives 0001 and 26 gives 001A.
                        meterIMMActivity.this.loggerframe389Size = 0;
                        meterIMMActivity.this.fullloggersize = 0;
                        meterIMMActivity.this.loggerframe389Index = 1;
                        meterIMMActivity.this.save389DataSize = -1;
                        meterIMMActivity.this.interrup = false;
                        meterIMMActivity.this.value389List.clear();
                        meterIMMActivity.this.loggerframe389Size = ((Meter389LogStartObj) obj).getLoggerFrameSize();
                        meterIMMActivity.this.loggerframe389IndexStr = String.format("%04X", meterIMMActivity.this.loggerframe389Index);
                        meterIMMActivity.this.sendOrder(BleUtil.hex_dec("D5F20002" + meterIMMActivity.this.loggerframe389IndexStr + "F4"));
                        meterIMMActivity.this.progress.setVisibility(View.VISIBLE);
                        // Re-request the current frame until it arrives
                        meterIMMActivity.this.timer = new Timer();
                        meterIMMActivity.this.timer.schedule(new RequestTimerTask(), 2000L, 2000L);
                    } else if (obj instanceof Meter389LogContentObj) {
                        // Content arrival cancels the retry timer. A frame counts as complete at
                        // 50 readings, and the next frame is then requested with a new retry
                        // timer. Progress is index * 100 / size, so frame 3 of 10 gives 30. At the
                        // last frame the transfer ends, and DOWNLOAD389_OK saves the readings.
                        meterIMMActivity.this.timer.cancel();
                        if (!meterIMMActivity.this.interrup) {
                            meterIMMActivity.this.save389DataSize = meterIMMActivity.this.loggerframe389Index - 1;
                            meterIMMActivity.this.curr389LoggerSize = ((Meter389LogContentObj) obj).getLoggerSize();
                            meterIMMActivity.this.fullloggersize += meterIMMActivity.this.curr389LoggerSize;
                            meterIMMActivity.this.value389List.addAll(((Meter389LogContentObj) obj).getValueObjs());
                            if (meterIMMActivity.this.fullloggersize == 50 && meterIMMActivity.this.loggerframe389Index < meterIMMActivity.this.loggerframe389Size) {
                                meterIMMActivity.this.fullloggersize = 0;
                                meterIMMActivity.this.loggerframe389Index++;
                                Message msg = Message.obtain();
                                msg.what = DOWNLOAD389_UPDATE;
                                msg.arg1 = (meterIMMActivity.this.loggerframe389Index * 100) / meterIMMActivity.this.loggerframe389Size;
                                meterIMMActivity.this.handlerpd.sendMessage(msg);
                                meterIMMActivity.this.loggerframe389IndexStr = String.format("%04X", meterIMMActivity.this.loggerframe389Index);
                                meterIMMActivity.this.sendOrder(BleUtil.hex_dec("D5F20002" + meterIMMActivity.this.loggerframe389IndexStr + "F4"));
                                meterIMMActivity.this.timer = new Timer();
                                meterIMMActivity.this.timer.schedule(new RequestTimerTask(), 2000L, 2000L);
                            } else if (meterIMMActivity.this.loggerframe389Index == meterIMMActivity.this.loggerframe389Size) {
                                // Last frame reached: interrup stops the retries, the state and
                                // progress are reset, and the save is posted.
                                meterIMMActivity.this.interrup = true;
                                meterIMMActivity.this.fullloggersize = 0;
                                meterIMMActivity.this.loggerframe389Size = 0;
                                meterIMMActivity.this.loggerframe389Index = 1;
                                meterIMMActivity.this.save389DataSize = -1;
                                meterIMMActivity.this.progress.setProgress(0);
                                meterIMMActivity.this.progress.setVisibility(View.GONE);
                                meterIMMActivity.this.sendMessage(DOWNLOAD389_OK);
                            }
                        }
                    } else if (obj instanceof Meter389BadValueObj && meterIMMActivity.this.loggerframe389Index != meterIMMActivity.this.loggerframe389Size) {
                        log.e("----坏包数据----");
                        meterIMMActivity.this.fullloggersize = 0;
                        meterIMMActivity.this.loggerframe389Index++;
                        Message msg2 = Message.obtain();
                        msg2.what = DOWNLOAD389_UPDATE;
                        msg2.arg1 = (meterIMMActivity.this.loggerframe389Index * 100) / meterIMMActivity.this.loggerframe389Size;
                        meterIMMActivity.this.handlerpd.sendMessage(msg2);
                        try {
                            Thread.sleep(300L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        meterIMMActivity.this.loggerframe389IndexStr = String.format("%04X", meterIMMActivity.this.loggerframe389Index);
                        meterIMMActivity.this.sendOrder(BleUtil.hex_dec("D5F20002" + meterIMMActivity.this.loggerframe389IndexStr + "F4"));
                    } else if (obj instanceof Meter389LogStopObj || obj instanceof Meter389BadValueObj) {
                        // A bad last frame ends the download as the stop frame does.
                        if (meterIMMActivity.this.timer != null) {
                            meterIMMActivity.this.timer.cancel();
                        }
                        meterIMMActivity.this.fullloggersize = 0;
                        meterIMMActivity.this.loggerframe389Size = 0;
                        meterIMMActivity.this.loggerframe389Index = 1;
                        meterIMMActivity.this.save389DataSize = -1;
                        meterIMMActivity.this.progress.setProgress(0);
                        meterIMMActivity.this.progress.setVisibility(View.GONE);
                        meterIMMActivity.this.sendMessage(DOWNLOAD389_OK);
                    } else {
                        // Live reading. A change of function or unit from the last frame restarts
                        // the chart and ends recording; otherwise it is handled as in
                        // onChangeMeterData.
                        meterIMMActivity.this.multimeterView.loadData(obj);
                        if (meterIMMActivity.this.mLastMulDataObj != null && (!meterIMMActivity.this.mLastMulDataObj.getMeterData1_fun().equals(obj.getMeterData1_fun()) || !meterIMMActivity.this.mLastMulDataObj.getMeterData1_unit().equals(obj.getMeterData1_unit()))) {
                            meterIMMActivity.this.dataIndex = 0;
                            meterIMMActivity.this.Chartmap.clear();
                            if (meterIMMActivity.this.RecFlag) {
                                meterIMMActivity.this.stopRecord();
                            }
                        }
                        if (!meterIMMActivity.this.RecFlag) {
                            meterIMMActivity.this.showMeterData(obj);
                        }
                        meterIMMActivity.this.mLastMulDataObj = obj;
                    }
                } else {
                    meterIMMActivity.this.multimeterView.showHold(true);
                }
            }
        });
        // mMeter here is the parser just built, and allMeter is the one built in onCreate.
        if ((this.mMeter != null && this.mMeter.getCmdList() != null && this.mMeter.getCmdList().size() > 0) || (this.allMeter != null && this.allMeter.getCmdList() != null && this.allMeter.getCmdList().size() > 0)) {
            if (this.listbtn != null) {
                this.listbtn.setVisibility(View.VISIBLE);
            }
        } else if (this.listbtn != null) {
            this.listbtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resends the current frame request every 2000 ms, after an initial 2000 ms wait, until its
     * timer is cancelled. While interrup is true, runs send nothing.
     */
    class RequestTimerTask extends TimerTask {
        @Override
        public void run() {
            if (!meterIMMActivity.this.interrup) {
                log.e("二次命令请求数据------开始运行" + BleUtil.hex_dec("D5F20002" + meterIMMActivity.this.loggerframe389IndexStr + "F4"));
                meterIMMActivity.this.sendOrder(BleUtil.hex_dec("D5F20002" + meterIMMActivity.this.loggerframe389IndexStr + "F4"));
            }
        }
    }

    private void sendOrder(byte[] order) {
        sendBlueData(order);
    }

    /**
     * Posts a what code to handlerpd, so callers on any thread reach the main-thread handler.
     */
    protected void sendMessage(int whats) {
        log.e("-----1870sendmessage------" + whats);
        Message m = new Message();
        m.what = whats;
        this.handlerpd.sendMessage(m);
    }

    /**
     * Delayed form, used to close the dialog after a save.
     */
    protected void sendMessage(int whats, long delay) {
        Message m = Message.obtain();
        m.what = whats;
        this.handlerpd.sendMessageDelayed(m, delay);
    }

    /**
     * getFileId makes the file and sets mfileId, which record389LogData uses for each row. The
     * task keeps the id only for its view button.
     */
    private void save389Log(List<Meter389LogSingleValueObj> value389List) {
        long fileId = getFileId(389);
        new Save389LogAsyncTask(fileId, value389List).execute(new Void[0]);
    }

    /**
     * Rows written while mfileId is 0 get no file id. The project id falls back to 0, and the time
     * comes from the reading itself.
     */
    public void record389LogData(Meter389LogSingleValueObj obj) {
        if (obj != null) {
            ImmValueBear base = new ImmValueBear();
            if (this.mfileId != 0) {
                base.setFileId(this.mfileId + "");
            }
            if (this.mProjectId != 0) {
                base.setProjectId(this.mProjectId + "");
            } else {
                base.setProjectId("0");
            }
            base.setOL1(false);
            base.setDataValue1(obj.getValue());
            base.setDataValue1_show(obj.getValueString());
            base.setDataUnit1(obj.getUnitString());
            base.setDateTime(obj.getTime());
            base.save();
        }
    }

    /**
     * Follows the same pattern as save389Log, with file type 388.
     */
    private void save388Log(List<Meter388LogSingleValueObj> valueList) {
        long fileId = getFileId(388);
        new Save388LogAsyncTask(fileId, valueList).execute(new Void[0]);
    }

    /**
     * 388 readings are stamped with the save time, not a time from the meter.
     */
    public void record388LogData(Meter388LogSingleValueObj obj) {
        if (obj != null) {
            String time = this.mAlgorith.getDateTime(3);
            ImmValueBear base = new ImmValueBear();
            if (this.mfileId != 0) {
                base.setFileId(this.mfileId + "");
            }
            if (this.mProjectId != 0) {
                base.setProjectId(this.mProjectId + "");
            } else {
                base.setProjectId("0");
            }
            base.setOL1(false);
            base.setDataValue1(obj.getValue());
            base.setDataValue1_show(obj.getValueString());
            base.setDataUnit1(obj.getUnitString());
            base.setDateTime(time);
            base.save();
        }
    }

    /**
     * Uses file type 1, named from the first buffered reading. getLogFileId sets mfileId for
     * recordLogData.
     */
    private void saveLog(List<Meter9989LogSingleValueObj> valueList) {
        long fileId = getLogFileId(1);
        new SaveLogAsyncTask(fileId, valueList).execute(new Void[0]);
    }

    /**
     * Expects valueList to hold at least one reading, since its time, with colons turned to
     * underscores, becomes the creation time and default name. Unlike getFileId, a project file
     * here always replaces copyBean.
     */
    private long getLogFileId(int filetype) {
        this.bean = new FileDataBean();
        String create = this.valueList.get(0).getTime().replace(":", "_");
        if (this.fileTypes == 2) {
            this.bean.setProjectId(this.mProjectId + "");
        } else {
            this.bean.setProjectId("0");
        }
        if (!this.beName) {
            this.bean.setFileName("import File" + create);
        } else {
            this.bean.setFileName(this.addName);
        }
        this.bean.setCreateTime(create);
        this.bean.setDataType(DataBeanType.IMultimeter);
        this.bean.setFileType(filetype);
        this.bean.setNote("");
        this.bean.save();
        if (this.fileTypes == 2) {
            this.copyBean = new FileDataBean();
            this.copyBean.setProjectId("0");
            if (!this.beName) {
                this.copyBean.setFileName("import File" + create);
            } else {
                this.copyBean.setFileName(this.addName);
            }
            this.copyBean.setCreateTime(create);
            this.copyBean.setDataType(DataBeanType.IMultimeter);
            this.copyBean.setFileType(filetype);
            this.copyBean.setNote("");
            this.copyBean.save();
            this.copyFileId = this.copyBean.getId();
        }
        EventBus.getDefault().post(new AddFileEvent("updateFiles"));
        this.mfileId = this.bean.getId();
        return this.mfileId;
    }

    /**
     * Uses the reading's own time when it has one, and the current time otherwise.
     */
    public void recordLogData(Meter9989LogSingleValueObj obj) {
        if (obj != null) {
            String time = this.mAlgorith.getDateTime(3);
            ImmValueBear base = new ImmValueBear();
            if (this.mfileId != 0) {
                base.setFileId(this.mfileId + "");
            }
            if (this.mProjectId != 0) {
                base.setProjectId(this.mProjectId + "");
            } else {
                base.setProjectId("0");
            }
            base.setOL1(false);
            base.setDataValue1(obj.getValue());
            base.setDataValue1_show(obj.getValueString());
            base.setDataUnit1(obj.getUnitString());
            if (TextUtils.isEmpty(obj.getTime())) {
                base.setDateTime(time);
            } else {
                base.setDateTime(obj.getTime());
            }
            base.save();
        }
    }

    /**
     * File type 3, for stored measurements. The id is passed to the task and then to each recorded
     * row directly.
     */
    private void saveMeasure(List<MultimeterBaseObj> measList) {
        long fileId = getFileId(3);
        new SaveMeasuresAsyncTask(fileId, measList).execute(new Void[0]);
    }

    /**
     * A zero id leaves the row's file id unset. Each row gets the save time.
     */
    private void recordMeasureData(long id, MultimeterBaseObj obj) {
        if (obj != null) {
            String time = this.mAlgorith.getDateTime(3);
            ImmValueBear base = new ImmValueBear();
            if (id != 0) {
                base.setFileId(id + "");
            }
            if (this.mProjectId != 0) {
                base.setProjectId(this.mProjectId + "");
            } else {
                base.setProjectId("0");
            }
            base.setDataValue1(obj.getMeterData1());
            base.setDataValue2(obj.getMeterData2());
            base.setDataValue1_show(obj.getMeterData1_show());
            base.setDataValue2_show(obj.getMeterData2_show());
            base.setDataUnit1(obj.getMeterData1_unit());
            base.setDataFun1(obj.getMeterData1_fun());
            base.setDataUnit2(obj.getMeterData2_unit());
            base.setDataFun2(obj.getMeterData2_fun());
            base.setOL1(obj.getMeterData1_OL() != Enum_OLType.None);
            base.setOL2(obj.getMeterData2_OL() != Enum_OLType.None);
            base.setDateTime(time);
            base.save();
        }
    }

    /**
     * Writes the PNG and an image row in the background, and the first shot also creates the
     * type-2 file. A null bitmap or path saves nothing.
     */
    private class SaveScreenAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            if (meterIMMActivity.this.screenBitmap != null) {
                String imagePath = meterIMMActivity.this.saveScreenImage();
                if (imagePath != null) {
                    if (meterIMMActivity.this.fileImageId == 0) {
                        meterIMMActivity.this.fileImageId = meterIMMActivity.this.getFileId(2);
                    }
                    ImmImageBear imageBean = new ImmImageBear();
                    imageBean.setFileId(meterIMMActivity.this.fileImageId + "");
                    imageBean.setImagePath(imagePath);
                    imageBean.setProjectId(meterIMMActivity.this.mProjectId + "");
                    imageBean.save();
                    return null;
                }
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Saves each measurement and publishes the percentage done; with 4 items that is 25, 50, 75
     * and 100.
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
            // measList is the activity's own list, so clearing it readies the next import. The
            // parsers return to None, INIT is sent, and DOWNLOAD_OTHER closes the dialog a second
            // later.
            super.onPostExecute(result);
            meterIMMActivity.this.mMeter.setMeterLogType(MultimeterLogType.None);
            meterIMMActivity.this.allMeter.setMeterLogType(MeterLogType.None);
            meterIMMActivity.this.sendBlueData(meterIMMActivity.this.ALL_MEASURE_INIT_CODE);
            meterIMMActivity.this.measureLogSize = 0;
            this.measList.clear();
            meterIMMActivity.this.sendMessage(DOWNLOAD_OTHER, 1000L);
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < this.measList.size(); i++) {
                meterIMMActivity.this.recordMeasureData(this.id, this.measList.get(i));
                publishProgress(((i + 1) * 100) / this.measList.size());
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
            meterIMMActivity.this.importDialog.setProgress(values[0]);
        }
    }

    /**
     * Progress is measured against logtotle across all logs. With logtotle 200 and logIndex 49
     * after a save, progress is 50 * 100 / 200 = 25.
     */
    private class SaveLogAsyncTask extends AsyncTask<Void, Integer, Void> {
        private long id;
        private List<Meter9989LogSingleValueObj> valueList;

        public SaveLogAsyncTask(long id, List<Meter9989LogSingleValueObj> valueList) {
            this.id = id;
            this.valueList = valueList;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // After a log is saved, the parsers go back to Log_Start so the reply to the request
            // below is read as a new log. The list cleared here is the activity's valueList.
            meterIMMActivity.this.mMeter.setMeterLogType(MultimeterLogType.Log_Start);
            meterIMMActivity.this.allMeter.setMeterLogType(MeterLogType.Log_Start);
            // Request the next stored log
            meterIMMActivity.this.sendBlueData(new byte[]{-80, -106, (byte) meterIMMActivity.this.sendB0, -79});
            this.valueList.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < this.valueList.size(); i++) {
                meterIMMActivity.this.recordLogData(this.valueList.get(i));
                meterIMMActivity.this.logIndex++;
                publishProgress(((meterIMMActivity.this.logIndex + 1) * 100) / meterIMMActivity.this.logtotle);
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
            meterIMMActivity.this.importDialog.setProgress(values[0]);
        }
    }

    /**
     * Saves 389 readings. Before the work, a fixed frame is sent and the dialog is shown in mode
     * 1. Progress is measured against the list size. Afterwards the buffers are cleared, the
     * dialog is closed, and a success dialog can open the saved file.
     */
    private class Save389LogAsyncTask extends AsyncTask<Void, Integer, Void> {
        private long id;
        private List<Meter389LogSingleValueObj> valueList;

        public Save389LogAsyncTask(long id, List<Meter389LogSingleValueObj> valueList) {
            this.id = id;
            this.valueList = valueList;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // logIndex is reset so the next save's progress starts from 0.
            meterIMMActivity.this.logIndex = 0;
            this.valueList.clear();
            meterIMMActivity.this.value389List.clear();
            meterIMMActivity.this.downloadbtn.setVisibility(View.INVISIBLE);
            meterIMMActivity.this.importDialog.setProgress(0);
            meterIMMActivity.this.importDialog.dismiss();
            meterIMMActivity.this.importModeChange(2);
            new CustomAlertDialog(meterIMMActivity.this).builder().setBackground(meterIMMActivity.this.getResources().getDrawable(R.drawable.toast_actionsheet_single_pressed)).setMsg(R.string.import_successfully).setNegativeButton(R.string.close, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).setPositiveButton(R.string.view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens Co2HistoryFileList with type FileHistory, the saved file id, dt389log
                    // true and dt388log false.
                    Intent intent = new Intent();
                    intent.setType("FileHistory");
                    intent.putExtra("fileId", Save389LogAsyncTask.this.id);
                    intent.setClass(meterIMMActivity.this, Co2HistoryFileList.class);
                    intent.putExtra("dt389log", true);
                    intent.putExtra("dt388log", false);
                    meterIMMActivity.this.startActivity(intent);
                }
            }).show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < this.valueList.size(); i++) {
                meterIMMActivity.this.record389LogData(this.valueList.get(i));
                meterIMMActivity.this.logIndex++;
                if (this.valueList != null && this.valueList.size() > 0) {
                    // With 100 readings, the first save gives (1 + 1) * 100 / 100 = 2 percent.
                    // logIndex starts at 0 and is reset after each 389 or 388 save.
                    publishProgress(((meterIMMActivity.this.logIndex + 1) * 100) / this.valueList.size());
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            meterIMMActivity.this.sendOrder(new byte[]{-43, -4, 0, 2, -108, 0, 13});
            meterIMMActivity.this.downloadbtn.setVisibility(View.VISIBLE);
            meterIMMActivity.this.importDialog.show();
            meterIMMActivity.this.importDialog.setOnImportCloseListener(meterIMMActivity.this);
            meterIMMActivity.this.importModeChange(1);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (meterIMMActivity.this.importDialog != null) {
                meterIMMActivity.this.importDialog.setProgress(values[0]);
            }
        }
    }

    /**
     * Saves 388 readings, with progress measured against logger388Size. It then closes the dialog
     * and offers to open the file in the history list with dt388log set.
     */
    private class Save388LogAsyncTask extends AsyncTask<Void, Integer, Void> {
        private long id;
        private List<Meter388LogSingleValueObj> valueList;

        public Save388LogAsyncTask(long id, List<Meter388LogSingleValueObj> valueList) {
            this.id = id;
            this.valueList = valueList;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            log.e("=========onPostExecute========");
            this.valueList.clear();
            meterIMMActivity.this.logIndex = 0;
            if (meterIMMActivity.this.importDialog != null && meterIMMActivity.this.importDialog.isShowing()) {
                meterIMMActivity.this.importDialog.setProgress(0);
                meterIMMActivity.this.importDialog.dismiss();
                meterIMMActivity.this.importModeChange(2);
            }
            new CustomAlertDialog(meterIMMActivity.this).builder().setBackground(meterIMMActivity.this.getResources().getDrawable(R.drawable.toast_actionsheet_single_pressed)).setMsg(R.string.import_successfully).setNegativeButton(R.string.close, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).setPositiveButton(R.string.view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setType("FileHistory");
                    intent.putExtra("fileId", Save388LogAsyncTask.this.id);
                    intent.setClass(meterIMMActivity.this, Co2HistoryFileList.class);
                    intent.putExtra("dt388log", true);
                    intent.putExtra("dt389log", false);
                    meterIMMActivity.this.startActivity(intent);
                }
            }).show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < this.valueList.size(); i++) {
                meterIMMActivity.this.record388LogData(this.valueList.get(i));
                meterIMMActivity.this.logIndex++;
                // With logger388Size 40, the tenth save gives (10 + 1) * 100 / 40 = 27 after
                // integer division.
                publishProgress(((meterIMMActivity.this.logIndex + 1) * 100) / meterIMMActivity.this.logger388Size);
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
            meterIMMActivity.this.importDialog.setProgress(values[0]);
        }
    }
}
