/*
 * Drives a measurement screen for a Bluetooth meter. It matches the connected device's name
 * against the known meter types, then polls the meter once a second with a type-specific request,
 * while bytes arriving by broadcast are fed to a MeterProtocol1 parser. Each parsed reading goes
 * to the DT195_View and, for the channel chosen in the command grid, to a scrolling line chart.
 * Recording hands control to a fixed-rate timer that replays the latest reading at the configured
 * sampling interval; each sample saves four channels under a new file row, checks unit-based alarm
 * limits and counts toward the configured duration. Screenshots are written to storage in the
 * background and linked to a separate file row. The flags recFalg, deviceRefresh and activityExit
 * and the counter dataIndex tie the callback, timer, handler and lifecycle methods together.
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
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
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
import com.norribex.DT90ALL.DT1880CMD_Type;
import com.norribex.DT90ALL.DT_195CVSType;
import com.norribex.DT90ALL.Enum_MeterType;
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
import com.norribex.dt_195.DT195_View;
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
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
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

public class DT_195CVSActivity extends BaseBleActivity implements View.OnClickListener {

    /**
     * Root prefix that getRealFilePath uses on older releases when external storage is mounted and
     * not removable.
     */
    private static String SAVE_SDCARD = "/sdcard/";
    /**
     * Relative image folder, built in onCreate from the app name and a string resource; it must be
     * set before the first screenshot is saved.
     */
    protected static String SAVE_ENVI_IMAGE_PATH = "";
    protected TextView titleView;
    protected LinearLayout backbtn;
    protected LinearLayout shotbtn;
    protected Bitmap screenBitmap = null;// 截图bitmap

    protected Button recbtn;
    protected DT195_View enviroView;
    protected RelativeLayout mainRelative;
    protected MediaPlayer player;
    /**
     * 文件名称
     **/
    private String newFileName;
    private boolean beName;
    /**
     * 1 for the default or "newCV" intent type, 2 for "ProjectNewFile"; get195FileId attaches rows
     * to projectId only when it is 2.
     */
    private int fileTypes = 1;
    /**
     * Zero means no screenshot file row exists yet; the first saved screenshot creates one, and
     * later screenshots reuse it for the rest of the page's life.
     */
    private long fileImageId = 0;
    private long fileId;
    /**
     * 项目id
     **/
    private long projectId = 0;
    private DT90AllBLE_Unit dtAllBLE_Unit;
    /**
     * Index into the meter's data list that the chart and the alarm check read; it is set from the
     * grid position, so the i-th grid entry selects the i-th data entry.
     */
    private int dataPosion = 0;
    /**
     * False makes the next chart update clear the chart and rebuild its data set; it is set back
     * to false when a recording starts, after the stop dialog is confirmed, and on disconnect.
     */
    private boolean deviceRefresh;
    private List<Map<LineDataSet, Float>> datasetList;
    private ArrayList<Float> dataValues;
    private MyMeshAnimation mymesh;
    /**
     * True while recording; while set, live callbacks stop drawing, and the timer drives both the
     * chart and the database writes.
     */
    private boolean recFalg;
    private ScheduledExecutorService newScheduledThreadPool;
    private MainAlgorith algorith;
    private FileTool tools;
    private FileDataBean fileDataBean;
    private FileDataBean copyFileDataBean;
    private long copyFileId;
    /**
     * 保存的blue名称
     **/
    private String ConnectBLEName;
    private boolean isGetName;
    /**
     * 弹出列表的适配器
     **/
    private FilePopuApater adapter;
    /**
     * 蓝牙
     **/
    private MeterProtocol1 mMeter;
    /**
     * 页面退出标志，用于停止轮询
     **/
    private boolean activityExit;
    /**
     * True between onResume and onStop; device selections from the search dialog are ignored while
     * it is false.
     */
    private boolean resume;
    /** 计算多长时间轮循一次 **/
    private int sampleNuber;
    /** 一共多长时间 **/
    private int durationNuber;
    private MeterBoxPorConfig config;
    private boolean alarmOn;
    private boolean alarmOpen;
    private float alarmDataHigh;
    private float alarmDataLow;
    /**
     * Shared singleton holding the detected meter type; onDestroy resets it to None.
     */
    private MeterDataClass meterdata = MeterDataClass.getInstance();
    private PowerManager.WakeLock mWakeLock;
    private boolean isOpenLED;
    private List<MeterCMD> cmdList;
    /**
     * 弹出的listView
     **/
    private GridView mGridView;
    private LineData lineData;
    private LineChart mChart;
    /**
     * Count of handled chart updates since the recording started; zero marks the first sample,
     * which creates the file row, and the timer compares the count against the duration limit.
     */
    private int dataIndex = 0;
    private int MaxrecordLoopCount = 20;
    private Button listbtn;
    /**
     * Message codes for m_Handler; only Updata70DataView and StopRecData are handled, and the
     * others fall to the default branch.
     */
    private final int UpdataDataView = 1;
    private final int Updata1880DataView = 3;
    private final int Updata70DataView = 4;
    private final int StopRecData = 2;
    /**
     * Most recent parsed reading, replayed by the recording timer on each tick.
     */
    private MeterBaseObj lastMulDataObj;
    /**
     * Palette shared by the data set color and the legend; for a single data set, both use index
     * 1.
     */
    private int[] mColors = ColorTemplate.VORDIPLOM_COLORS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dt_195_layout);

        meterBleClass = MeterBleClass.getInstance();
        meterBleClass.initSearchDialog(this);

        // saveScreenImage passes this folder to getRealFilePath, so it is built here before any
        // screenshot can be taken.
        SAVE_ENVI_IMAGE_PATH = AppConfig.getAppName(this) + "/" + getString(R.string.dt195path) + "/image";

        tools = new FileTool(this);
        config = MeterBoxPorConfig.getInstance();
        algorith = new MainAlgorith();

        // initView must run before popuListView and initMeshView, which use the enviroView,
        // shotbtn and recbtn found there.
        initView();
        initListener();
        initFileData();
        popuListView();
        initMeshView();
        initWakeLock();
        if (enviroView != null) {
            enviroView.setBlueShow(getLastConnectState());
        }

        // When already connected, the meter is identified from the name passed in the intent and
        // the one-second request loop starts; otherwise the device search opens.
        if (getLastConnectState()) {
            chikcMeter(getIntent().getStringExtra("MeterName"));
            getDeviceName();
        } else {
            searchDevice();
        }

        // Registered here and unregistered in onDestroy; it carries device selection, connection
        // state and raw data.
        registerReceiver(blebroadReceiver, bleIntentFilter());
        meterBleClass.setOnSearchDeviceCallBack(new MeterBleClass.OnSearchDeviceCallBack() {
            @Override
            public void DialogClose() {
                // Closing the search dialog ends the page only when the inherited digiMeasure flag
                // is set.
                if (DT_195CVSActivity.this.digiMeasure) {
                    finish();
                }
            }

            @Override
            public void BleDeviceSelect(BleDevice dev) {
                // Selections that arrive while the page is stopped are logged and dropped.
                if (resume)
                    chikcMeter(dev.getName_native());
                else {
                    log.e("=======1319========");
                }
            }
        });
    }

    /**
     * 初始化弹出的命令列表
     **/
    private void popuListView() {
        listbtn = (Button) findViewById(R.id.listbtn);
        listbtn.setOnClickListener(this);
        // Each grid entry names one channel of the meter's data list.
        cmdList = getCmdList();
        mGridView = (GridView) findViewById(R.id.immListView);
        mGridView.setVerticalScrollBarEnabled(true);
        mGridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        adapter = new FilePopuApater(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The grid position becomes the channel index for the chart, the legend sign and
                // the alarm check; the grid then closes and its button icon resets.
                dataPosion = position;
                enviroView.setSign(cmdList.get(position).getName());
                if (mGridView.getVisibility() == View.VISIBLE) {
                    mGridView.setVisibility(View.GONE);
                    listbtn.setBackgroundResource(R.drawable.imm_home_list);
                }
            }
        });
        // Shows the first entry's name at start, so the string array must not be empty.
        enviroView.setSign(cmdList.get(0).getName());
        mGridView.setAdapter(adapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        resume = false;
    }

    /**
     * 根据蓝牙名称确定表型并发送命令
     **/
    private void getDeviceName() {
        // Picks the meter type from substrings of the connected name and sends that type's
        // request. It then schedules itself again after 1000 ms while the page is open and the
        // link is up; ConnectBLEName must already be set by chikcMeter. The reschedule is posted
        // before the send, so a failed send, whose exception is swallowed, is retried on the next
        // tick.
        if (ConnectBLEName.contains("851")) {
            if (meterdata != null)
                meterdata.setMetertype(Enum_MeterType.DT851);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!activityExit) {
                        if (getLastConnectState()) {
                            getDeviceName();
                        }
                    }
                }
            }, 1000);
            try {
                sendBlueData(meterdata.getMeterCMDBytes((byte) 0x0F));
            } catch (Exception e) {
            }
        } else {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!activityExit) {
                        if (getLastConnectState()) {
                            getDeviceName();
                        }
                    }
                }
            }, 1000);
            try {
                // Checks run in order and the first match wins: a name containing both "90" and
                // "91" becomes DT90, and a name matching none of the listed substrings becomes
                // DT70BT. A name whose first match is "94" or "96" keeps the type that was set
                // before.
                if (ConnectBLEName.contains("1880")) {
                    meterdata.setMetertype(Enum_MeterType.DT1880);
                    sendBlueData(DT1880CMD_Type.Transfer_Data);
                } else if (ConnectBLEName.contains("90") || ConnectBLEName.contains("13410")
                        || ConnectBLEName.contains("10176567-EM")) {
                    meterdata.setMetertype(Enum_MeterType.DT90);
                } else if (ConnectBLEName.contains("91") || ConnectBLEName.contains("13415")
                        || ConnectBLEName.contains("7740") || ConnectBLEName.contains("10176565-EM")) {
                    meterdata.setMetertype(Enum_MeterType.DT91);
                } else if (ConnectBLEName.contains("92") || ConnectBLEName.contains("7710")
                        || ConnectBLEName.contains("10176593-EM")) {
                    meterdata.setMetertype(Enum_MeterType.DT92);
                } else if (ConnectBLEName.contains("93")) {
                    meterdata.setMetertype(Enum_MeterType.DT93);
                } else if (ConnectBLEName.contains("94")) {
                } else if (ConnectBLEName.contains("95") || ConnectBLEName.contains("13420")
                        || ConnectBLEName.contains("10176592-EM")) {
                    meterdata.setMetertype(Enum_MeterType.DT95);
                } else if (ConnectBLEName.contains("96")) {
                } else if (ConnectBLEName.contains("851")) {
                    meterdata.setMetertype(Enum_MeterType.DT851);
                } else {
                    meterdata.setMetertype(Enum_MeterType.DT70BT);
                }
                // Sends the per-type request byte through getMeterCMDBytes. For example, a name
                // containing "92" but not "1880", "90" or "91" gives DT92, and 0x10 is sent.
                // DT1880 sends its own command constant, and DT70BT has no case, so it sends
                // nothing here.
                if (meterdata.getMetertype() != null && meterdata.getMetertype() != Enum_MeterType.None) {
                    switch (meterdata.getMetertype()) {
                        case DT90:
                            sendBlueData(meterdata.getMeterCMDBytes((byte) 0x11));
                            break;
                        case DT91:
                            sendBlueData(meterdata.getMeterCMDBytes((byte) 0x41));
                            break;
                        case DT92:
                            sendBlueData(meterdata.getMeterCMDBytes((byte) 0x10));
                            break;
                        case DT93:
                            sendBlueData(meterdata.getMeterCMDBytes((byte) 0x10));
                            break;
                        case DT95:
                            sendBlueData(meterdata.getMeterCMDBytes((byte) 0x11));
                            break;
                        case DT1880:
                            sendBlueData(DT1880CMD_Type.Transfer_Data);
                            break;
                        case DT851:
                            sendBlueData(meterdata.getMeterCMDBytes((byte) 0x0F));
                            break;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stores the name for getDeviceName, then looks for a DT_195CVSType whose comma-separated name
     * list has a part containing getNumbers(name); a match builds the protocol parser. Null or
     * empty names are ignored. Names containing both "IR-101" and "EM" skip the search and are
     * reported as unknown, and any unmatched name shows a toast and dismisses the search dialog.
     */
    private void chikcMeter(String name) {
        if (name != null && !name.equals("")) {
            ConnectBLEName = name;
            boolean isMeter = false;
            if (name.contains("IR-101") && name.contains("EM")) {
            } else {
                for (DT_195CVSType meter : DT_195CVSType.values()) {
                    if (meter != DT_195CVSType.None) {
                        String[] meterName = meter.getMeterName().split(",");
                        String bleMeterName = getNumbers(name);
                        for (String string : meterName) {
                            if (string.contains(bleMeterName)) {
                                isMeter = true;
                                initBLeData(MultimeterType.CEMALL);
                            }
                        }
                        // Stops at the first meter type that matched.
                        if (isMeter)
                            break;
                    }
                }
            }
            if (!isMeter) {
                showToast(getString(R.string.unknown_device));
                if (meterBleClass != null) {
                    meterBleClass.disSearchDialog();
                }
            }
        }
    }

    /**
     * 注册Broadcast接收
     **/
    private final BroadcastReceiver blebroadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The adapter-state action is received but needs no handling here.
            if (BleUtil.ACTION_BLUE_STATE.equals(action)) {
            } else if (BleUtil.ACTION_SELECT_DEVICE.equals(action)) {
                String devicename = intent.getStringExtra("devicename");
                chikcMeter(devicename);
            } else if (BleUtil.ACTION_DEVICE_STATE.equals(action)) {
                final BleDeviceState state = (BleDeviceState) intent.getSerializableExtra("state");
                switchState(state);
            } else if (BleUtil.ACTION_BLE_DATA.equals(action)) {
                byte[] getData = intent.getByteArrayExtra("data");
                // Raw bytes are dropped until chikcMeter has created mMeter; the parser reports
                // complete readings through the callback set in initBLeData.
                if (mMeter != null && getData != null && getData.length > 0) {
                    mMeter.AddMeterBuffer(getData);
                }
            }
        }
    };

    /**
     * 初始化蓝牙信息
     **/
    private void initBLeData(MultimeterType type) {
        // Replaces any earlier parser, so bytes that were only partly parsed by the old one are no
        // longer used.
        mMeter = new MeterProtocol1(type);
        mMeter.setMultimeterDataCallback(new MeterDataCallback() {

            @Override
            public void onChangeOtherVersionData(int type, int value, byte[] recbytes) {
                // Forwards other-format frames to dtAllBLE_Unit only when it exists and the
                // payload is non-empty.
                if (dtAllBLE_Unit != null && recbytes != null && recbytes.length > 0) {
                    dtAllBLE_Unit.AddBytes(recbytes);
                }
            }

            @Override
            public void onChangeMeterData(MeterBaseObj meterobj) {
                // The meter view gets every reading, but the chart is driven here only when not
                // recording; during recording, the timer replays lastMulDataObj at the sampling
                // interval instead.
                enviroView.loadData(meterobj, dataPosion);
                if (!recFalg) {
                    showMeterData(meterobj);
                }
                lastMulDataObj = meterobj;
            }

        });
    }

    int getTime = 0;

    /**
     * Called both from the Bluetooth callback and from the timer thread. It writes the database
     * row on the calling thread, then hands the chart update to m_Handler so that views are
     * touched on the main thread. A null reading, as before any data arrives, is skipped.
     */
    private void showMeterData(MeterBaseObj meter) {
        if (meter != null) {
            Message msg = new Message();
            msg.what = Updata70DataView;
            msg.obj = meter;
            if (recFalg)
                recordData(meter);
            m_Handler.sendMessage(msg);
        }
    }

    /**
     * Saves one row with the value, display text and unit of data-list entries 1, 5, 8 and 10, so
     * every reading must carry at least 11 entries. While dataIndex is still 0, the row first gets
     * a fresh recording file from get195FileId(1); later samples reuse fileId.
     */
    private void recordData(MeterBaseObj obj) {
        String time = algorith.getDateTime(3);
        IemValueBear valuebear = new IemValueBear();
        if (dataIndex == 0)
            fileId = get195FileId(1);
        valuebear.setFileId(fileId + "");
        valuebear.setProjectId(projectId + "");
        valuebear.setValueType("dt_195");
        valuebear.setDataValue1(obj.getMeterDatalist().get(1).getValue());
        valuebear.setDataValue2(obj.getMeterDatalist().get(5).getValue());
        valuebear.setDataValue3(obj.getMeterDatalist().get(8).getValue());
        valuebear.setDataValue4(obj.getMeterDatalist().get(10).getValue());
        valuebear.setDataValue1_show(obj.getMeterDatalist().get(1).getShowValue());
        valuebear.setDataValue2_show(obj.getMeterDatalist().get(5).getShowValue());
        valuebear.setDataValue3_show(obj.getMeterDatalist().get(8).getShowValue());
        valuebear.setDataValue4_show(obj.getMeterDatalist().get(10).getShowValue());

        valuebear.setDataUnit1(obj.getMeterDatalist().get(1).getUnitMark().ValueStr());
        valuebear.setDataUnit2(obj.getMeterDatalist().get(5).getUnitMark().ValueStr());
        valuebear.setDataUnit3(obj.getMeterDatalist().get(8).getUnitMark().ValueStr());
        valuebear.setDataUnit4(obj.getMeterDatalist().get(10).getUnitMark().ValueStr());

        valuebear.setDateTime(time);
        valuebear.save();

    }

    /**
     * Creates a new file row on every call: type 1 for recordings, type 2 for screenshots. The row
     * belongs to the project only when the page was opened with type "ProjectNewFile", otherwise
     * to project "0". Only a recording's row becomes fileId.
     */
    private long get195FileId(int filetype) {
        fileDataBean = new FileDataBean();
        // The timestamp has ':' replaced by '_', which gives names like "File+yyyy-MM-dd HH_mm_ss"
        // unless the user typed a name in the record dialog.
        String create = sdfTime.format(new Date()).replace(":", "_");
        if (fileTypes == 2) {
            fileDataBean.setProjectId(projectId + "");
        } else {
            fileDataBean.setProjectId("0");
        }
        if (!beName) {
            fileDataBean.setFileName("File+" + create);
        } else {
            fileDataBean.setFileName(newFileName);
        }
        fileDataBean.setCreateTime(create);
        fileDataBean.setDataType(DataBeanType.DT_195);
        fileDataBean.setFileType(filetype);
        fileDataBean.setNote("");
        fileDataBean.save();
        // Tells screens listening on EventBus that the file list changed.
        EventBus.getDefault().post(new AddFileEvent("updateFiles"));
        // Screenshot rows are returned without touching fileId, so a recording in progress keeps
        // its own file.
        if (filetype == 2) {
            return fileDataBean.getId();
        }
        fileId = fileDataBean.getId();
        return fileId;
    }

    /**
     * 更新图表并检查报警
     **/
    private final Handler m_Handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Runs on the main thread: it draws the reading, checks alarms only while
                // recording, then counts the update; the timer's stop check reads this count.
                case Updata70DataView:
                    MeterBaseObj obj = (MeterBaseObj) msg.obj;
                    show195ChartView(obj);
                    if (recFalg)
                        playAlarm(obj);
                    dataIndex++;
                    break;
                // Stop requests from the timer thread are routed here because stopRecord changes
                // views and shows a dialog.
                case StopRecData:
                    stopRecord();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Width of the visible x range in points; initView sets it to 20.
     */
    private int maxMum = 0;

    /**
     * Charts only the channel at dataPosion, and a display text containing "OL" is plotted as 0.
     * The legend shows the unit of data-list entry 1, whichever channel is selected.
     */
    private void show195ChartView(MeterBaseObj meterobj) {
        // dataValues is reused on each call and holds exactly one value afterwards, so the chart
        // gets one data set.
        dataValues.clear();
        float ble1;
        if (meterobj.getMeterDatalist().get(dataPosion).getShowValue().contains("OL")) {
            ble1 = 0;
        } else {
            ble1 = meterobj.getMeterDatalist().get(dataPosion).getValue();
        }
        dataValues.add(ble1);
        setshowUnit(meterobj.getMeterDatalist().get(1).getUnitMark().ValueStr());
        addChart(dataValues);
    }

    /**
     * 设置显示单位
     **/
    private void setshowUnit(String unit) {
        // Replaces the legend with a single custom circle entry labelled with the unit, in the
        // same palette color as the first data set.
        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        LegendEntry entry = new LegendEntry();
        entry.label = unit;
        entry.formColor = mColors[1];
        l.setCustom(new LegendEntry[]{entry});
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormToTextSpace(1f);
        l.setFormSize(5);
        l.setTextColor(Color.WHITE);
    }

    /**
     * 设置显示信息
     **/
    private void addChart(ArrayList<Float> yValues) {
        // On the first update after deviceRefresh is cleared, removes all data sets and builds one
        // per value; later updates only append entries.
        if (!deviceRefresh) {
            deviceRefresh = true;
            lineData.clearValues(); // 清除此DataProvider对象的所有DataSet及其值
            for (int i = 0; i < yValues.size(); i++) {
                Map<LineDataSet, Float> setmap = new HashMap<>();
                // Example: after clearing, the count is 0, so index is 0 + 1 = 1 and the color is
                // mColors[1 % mColors.length], matching the legend entry.
                int index = (lineData.getDataSetCount() + 1);
                int color = mColors[index % mColors.length];
                LineDataSet set = new LineDataSet(null, "DataSet" + index);
                set.setLabel("");
                set.setLineWidth(1.5f);
                set.setCircleRadius(2.5f);
                set.setColor(color);
                set.setCircleColor(Color.rgb(240, 99, 99));
                set.setHighLightColor(Color.rgb(190, 190, 190));
                set.setAxisDependency(YAxis.AxisDependency.LEFT);
                set.setValueTextSize(6f);
                set.setDrawValues(false);
                lineData.addDataSet(set);
                setmap.put(set, yValues.get(i));
                datasetList.add(setmap);
            }
        }
        addEntry(yValues);
    }

    /**
     * add entry to chart(添加更多数据，至不同set)
     *
     * @param yValues
     */
    private void addEntry(ArrayList<Float> yValues) {

        // Appends each value to the data set with the same index, using that set's current entry
        // count as x, so yValues needs at least as many values as there are data sets.
        for (int i = 0; i < lineData.getDataSetCount(); i++) {
            ILineDataSet set = lineData.getDataSetByIndex(i);
            lineData.addEntry(new Entry(set.getEntryCount(), yValues.get(i)), i);
            // 通知数据已经改变
            lineData.notifyDataChanged();
            // 通知数据已经改变
            mChart.notifyDataSetChanged();
            // 设置Xy轴上可显示的最大数量
            mChart.setVisibleXRangeMaximum(maxMum);
            // x轴移到指定点
            mChart.moveViewTo(lineData.getEntryCount() - maxMum - 1, 50f, YAxis.AxisDependency.LEFT);
        }
    }

    public int getMaxMum() {
        return maxMum;
    }

    public void setMaxMum(int maxMum) {
        this.maxMum = maxMum;
    }

    protected void showToast(String strName) {
        Toast toast = Toast.makeText(this, strName, Toast.LENGTH_LONG);
        // Shown at the bottom of the screen, raised by a 600-pixel offset.
        toast.setGravity(Gravity.BOTTOM, 0, 600);
        toast.show();
    }

    /**
     * 获取传递过来的类型
     **/
    private void initFileData() {
        // Reads the intent type: "newCV" or no type keeps type 1, while "ProjectNewFile" selects
        // type 2 and takes projectId, which is -1 if the extra is missing. Other types leave the
        // defaults.
        if (getIntent() != null && getIntent().getType() != null) {
            if (getIntent().getType().equals("newCV")) {
                fileTypes = 1;
            } else if (getIntent().getType().equals("ProjectNewFile")) {
                fileTypes = 2;
                projectId = getIntent().getLongExtra("projectId", -1);
            }
        }
    }

    private void initMeshView() {
        // Needs shotbtn and recbtn, so it must run after initView.
        mymesh = new MyMeshAnimation(this, shotbtn, recbtn);
    }

    /**
     * 初始化控件
     **/
    private void initView() {
        titleView = (TextView) findViewById(R.id.DT195_top_title);
        backbtn = (LinearLayout) findViewById(R.id.DT195_top_backbtn);
        shotbtn = (LinearLayout) findViewById(R.id.DT195_top_shotbtn);
        recbtn = (Button) findViewById(R.id.DT195_recbtn);
        mainRelative = (RelativeLayout) findViewById(R.id.DT195_mainRelative);
        enviroView = (DT195_View) findViewById(R.id.DT195View);

        titleView.setText(R.string.Measure);

        // The lists are created here, before any reading can reach show195ChartView.
        datasetList = new ArrayList<Map<LineDataSet, Float>>();
        dataValues = new ArrayList<Float>();

        mChart = (LineChart) findViewById(R.id.charline);
        mChart.setDrawGridBackground(false);// 设置是否显示表格颜色
        mChart.getDescription().setEnabled(false);// 是否启用绘制图表描述(没有数据时显示的文本)
        mChart.setEnabled(true);
        // The chart starts with an empty LineData; lineData refers to this same object, so adding
        // sets to it changes the chart directly.
        mChart.setData(new LineData());
        mChart.invalidate();
        setMaxMum(20);
        lineData = mChart.getData();// 获取图表数据

        XAxis xAxis = mChart.getXAxis();// 可设置x坐标
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// x轴的显示位置
        xAxis.setEnabled(true);// 是否启用x轴
        xAxis.setDrawAxisLine(true);// 是否绘制有轴线
        xAxis.setDrawGridLines(true);// 改变图表区域内画格（自适应算法）
        xAxis.setTextColor(Color.WHITE);// x轴标签字体颜色
        xAxis.setAxisLineColor(Color.WHITE);// x轴线的颜色
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// x轴的显示位置
        xAxis.enableGridDashedLine(10f, 10f, 0f);// X轴改变为虚线;10f为每段实线的长度,10f为每段虚线的长度,0f为虚线的起始点.
        YAxis leftAxis = mChart.getAxisLeft();
        YAxis rightAxis = mChart.getAxisRight();
        // 由于Y轴的坐标根据数据集最大值而定，若不重新设置顶部最大空距，会造成图形超出缩放轴的情况
        leftAxis.setSpaceTop(10f);// 默认10f
        leftAxis.setValueFormatter(new CustomYValueFormatter(true));
        rightAxis.setSpaceTop(10f);// 默认10f
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);// 可设置y抽标签显示在零线外侧
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);// 可设置y抽标签显示在零线外侧
        leftAxis.setTextColor(Color.WHITE);// 左侧轴标签颜色
        rightAxis.setTextColor(Color.WHITE);// ;右侧轴标签颜色
        rightAxis.setEnabled(false);// 右侧轴不显示即银藏右侧轴数值

    }

    private void initListener() {
        shotbtn.setOnClickListener(this);
        recbtn.setOnClickListener(this);
        backbtn.setOnClickListener(this);
    }

    protected Bitmap screenShot() {
        mainRelative.setDrawingCacheEnabled(true);
        mainRelative.buildDrawingCache();
        // With no cache the result is null, and the caller tries again.
        Bitmap cache = mainRelative.getDrawingCache();
        Bitmap bitmap = cache != null ? Bitmap.createBitmap(cache) : null;
        // The copy made above stays valid after the drawing cache is disabled and freed here.
        mainRelative.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * 获取cmd的集合
     **/
    private List<MeterCMD> getCmdList() {
        // Builds one MeterCMD per string in R.array.dt195cmdlist; each takes its name from the
        // array and the one-byte array {0x00}.
        List<MeterCMD> cmdList = new ArrayList<MeterCMD>();
        String[] dt195list = getResources().getStringArray(R.array.dt195cmdlist);
        for (int i = 0; i < dt195list.length; i++) {
            MeterCMD meterCdm = new MeterCMD(dt195list[i], new byte[]{0x00});
            cmdList.add(meterCdm);
        }
        return cmdList;
    }

    /**
     * Shared by file names and the record dialog, whose callers replace ':' with '_' or '-'
     * respectively.
     */
    private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.DT195_top_backbtn:
                onBackPressed();
                break;
            case R.id.DT195_top_shotbtn:
                // Screenshots need a connection. The capture is retried once, then animated and
                // saved by a background task that reads screenBitmap.
                if (getLastConnectState()) {
                    screenBitmap = screenShot();
                    if (screenBitmap == null) {
                        screenBitmap = screenShot();
                    }
                    if (screenBitmap != null) {
                        mymesh.addScreenshot(screenBitmap);
                        new SaveScreenAsyncTask().execute();
                    }
                } else {
                    showToast(getResources().getString(R.string.connect_device));
                }

                break;
            case R.id.listbtn:
                // The channel grid opens or closes only while connected; on opening, the adapter
                // is reloaded with cmdList.
                if (getLastConnectState()) {
                    if (mGridView.getVisibility() == View.VISIBLE) {
                        mGridView.setVisibility(View.GONE);
                        listbtn.setBackgroundResource(R.drawable.imm_home_list);
                    } else {
                        mGridView.setVisibility(View.VISIBLE);
                        if (!cmdList.isEmpty()) {
                            adapter.setDataList2(cmdList);
                            adapter.notifyDataSetChanged();
                        }
                        listbtn.setBackgroundResource(R.drawable.imm_home_list_down);
                    }
                }
                break;
            case R.id.DT195_recbtn:
                if (getLastConnectState()) {
                    // A press while recording stops it; otherwise a name dialog opens, prefilled
                    // with the current time using '-' for ':'.
                    if (recFalg) {
                        stopRecord();
                    } else {
                        final EditText editView = new EditText(this);
                        String create = sdfTime.format(new Date()).replace(":", "-");
                        editView.setText(create);
                        editView.setSelection(create.length());
                        new AlertDialog.Builder(this).setTitle(R.string.fileSaveName).setView(editView)
                                .setNegativeButton(R.string.save, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A blank name makes get195FileId fall back to its
                                        // timestamp name. The negative button carries the save
                                        // label and starts recording; the positive button carries
                                        // the cancel label.
                                        if (editView.getText().toString().trim().equals("")) {
                                            beName = false;
                                        } else {
                                            beName = true;
                                            newFileName = editView.getText().toString().trim();
                                        }
                                        startRecord();
                                    }
                                }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                beName = false;
                            }
                        }).show();
                    }
                } else {
                    // Without a connection, the button is reset to its idle icon.
                    recbtn.setBackgroundResource(R.drawable.imm_home_record);
                    showToast(getResources().getString(R.string.connect_device));
                }
                break;
        }
    }

    /**
     * Names the image after the current time in milliseconds plus "_screen.png" and returns the
     * path built by getRealFilePath; an IOException while writing is printed, not thrown.
     */
    private String saveScreenImage() {
        String bmpSourcePath = null;
        try {
            long time = Calendar.getInstance().getTimeInMillis();
            bmpSourcePath = getRealFilePath(this, SAVE_ENVI_IMAGE_PATH, time + "_screen.png");
            tools.saveScreenImage(screenBitmap, bmpSourcePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpSourcePath;
    }

    /**
     * Chooses a base folder by release and storage state, creates it if missing and appends
     * uniqueName. Above API 28, it uses the first app-specific external files folder and ignores
     * dir. Otherwise it uses "/sdcard/" + dir when external storage is mounted and not removable,
     * else the app cache folder + dir. Example: on an older device with mounted built-in storage,
     * dir "a/b" and name "5_screen.png" give "/sdcard/a/b/5_screen.png".
     */
    public String getRealFilePath(final Context context, final String dir, final String uniqueName) {
        String appReadableSaveExternalDirPath = null;
        if (Build.VERSION.SDK_INT > 28) {
            final File[] files = ContextCompat.getExternalFilesDirs(context, null);
            appReadableSaveExternalDirPath = files[0].getAbsolutePath();
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && !Environment.isExternalStorageRemovable()) {
            appReadableSaveExternalDirPath = SAVE_SDCARD + dir;
        } else {
            appReadableSaveExternalDirPath = context.getApplicationContext().getCacheDir().getPath()
                    + File.separator + dir;
        }
        String realFilePath = null;
        if (appReadableSaveExternalDirPath != null) {
            File cacheDirFile = new File(appReadableSaveExternalDirPath);
            if (!cacheDirFile.exists()) {
                cacheDirFile.mkdirs();
            }
            realFilePath = appReadableSaveExternalDirPath + File.separator + uniqueName;
        }
        return realFilePath;
    }

    /**
     * 开始记录
     **/
    private void startRecord() {
        // Resets the sample count so the first recorded sample creates a new file, and clears
        // deviceRefresh so the chart restarts empty; it then holds the wake lock and starts the
        // sampling timer.
        dataIndex = 0;
        deviceRefresh = false;
        recFalg = true;
        recbtn.setBackgroundResource(R.drawable.imm_home_record_down);
        LEDOpen();
        StartTimer();
    }

    private void stopRecord() {
        // recFalg is cleared first, so no new samples are written and chart drawing returns to the
        // live callback before the timer is shut down. The dialog's OK clears deviceRefresh so
        // that the next update starts a fresh chart.
        recFalg = false;
        mChart.invalidate();
        recbtn.setBackgroundResource(R.drawable.imm_home_record);
        new CustomAlertDialog(DT_195CVSActivity.this).builder()
                .setBackground(this.getResources().getDrawable(R.drawable.toast_actionsheet_single_pressed))
                .setMsg(R.string.EditBitmap_Savesuccessfully)
                .setPositiveButton(R.string.Camera_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deviceRefresh = false;
                    }
                }).show();
        LEDClose();
        StopTimer();
    }

    private void StartTimer() {
        // Creates a scheduler only when none is running, so repeated starts do not add a second
        // timer.
        if (newScheduledThreadPool == null || newScheduledThreadPool.isShutdown()) {
            newScheduledThreadPool = Executors.newScheduledThreadPool(1);
            TimerTask task1 = new TimerTask() {
                public void run() {
                    // With a positive duration, recording stops after durationNuber / sampleNuber
                    // samples, using integer division. For example, a duration of 10000 with a
                    // sample interval of 1000 stops once dataIndex reaches 10, and a duration of
                    // 2500 stops at 2. A duration of 0 or less records until it is stopped by hand
                    // or by a disconnect.
                    if (durationNuber > 0) {
                        if (dataIndex >= durationNuber / sampleNuber) {
                            m_Handler.sendEmptyMessage(StopRecData);
                        } else {
                            showMeterData(lastMulDataObj);
                        }
                    } else {
                        showMeterData(lastMulDataObj);
                    }
                }
            };
            // The first tick runs at once, then every sampleNuber milliseconds.
            newScheduledThreadPool.scheduleAtFixedRate(task1, 0, sampleNuber, TimeUnit.MILLISECONDS);
        }
    }

    private void StopTimer() {
        log.e("采样率线程停止");
        if (newScheduledThreadPool != null) {
            // shutdown lets a running tick finish but schedules no more; StartTimer sees
            // isShutdown and builds a new scheduler next time.
            newScheduledThreadPool.shutdown();
        }
    }

    private void initWakeLock() {
        PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created but not held; LEDOpen and LEDClose acquire and release it around a recording.
        mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the settings each time the page returns, so changes made elsewhere apply to the
        // next recording.
        getDefaultParameter();
        resume = true;
    }

    /**
     * 获取默认的配置参数
     **/
    protected void getDefaultParameter() {
        sampleNuber = config.getMultimeterSamplingRate();
        // A sampling rate of zero falls back to 1000 ms, because scheduleAtFixedRate rejects a
        // zero period.
        if (sampleNuber == 0)
            sampleNuber = 1000;
        durationNuber = config.getMultimeterDurationTime();
        alarmOn = config.isPower_Recorder_Alarm_ON();
    }

    /**
     * Applies only when the recorder alarm setting is on and the selected channel's unit has its
     * own switch enabled, and a limit of 0 counts as unset. Example: with unit "V", a high limit
     * of 250 and a reading of 260, the sound plays. An overload reading, whose OL mark is not
     * None, plays it whenever either limit is set, without comparing values.
     */
    protected void playAlarm(MeterBaseObj meterobj) {
        if (alarmOn) {
            alarmOpen = getAlarmOpen(meterobj.getMeterDatalist().get(dataPosion).getUnitMark().ValueStr());
            if (alarmOpen) {
                alarmDataHigh = getAlarmHigh(meterobj.getMeterDatalist().get(dataPosion).getUnitMark().ValueStr());
                alarmDataLow = getAlarmLow(meterobj.getMeterDatalist().get(dataPosion).getUnitMark().ValueStr());
                if (meterobj.getMeterDatalist().get(dataPosion).getOLMark() == Enum_OLType.None) {
                    if (alarmDataHigh != 0) {
                        if (meterobj.getMeterDatalist().get(dataPosion).getValue() > alarmDataHigh) {
                            playLocalAudio();
                        }
                    }
                    if (alarmDataLow != 0) {
                        if (meterobj.getMeterDatalist().get(dataPosion).getValue() < alarmDataLow) {
                            playLocalAudio();
                        }
                    }
                } else if (alarmDataHigh != 0 || alarmDataLow != 0) {
                    playLocalAudio();
                }
            }
        }
    }

    /**
     * Gate that lets only one alarm clip play at a time; it is cleared when a clip starts and set
     * again when the clip completes or fails.
     */
    protected boolean playerFalg = true;

    private void playLocalAudio() {
        if (playerFalg) {
            playerFalg = false;
            // Both listeners release this player before reopening the gate, so each clip's player
            // is freed before the next one is created.
            player = MediaPlayer.create(DT_195CVSActivity.this, R.raw.ngmusic);
            player.start();//开始播放
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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
     * Matches the unit string exactly and case-sensitively. The "~" variants share the switch of
     * their base unit, and any other unit leaves the alarm off; the unit must not be null here.
     */
    private boolean getAlarmOpen(String meterData1_unit) {
        boolean open = false;
        if (meterData1_unit.equals("V") || meterData1_unit.equals("V~")) {
            open = config.isPower_Recorder_Voltage_V_ON();// V
        } else if (meterData1_unit.equals("mV") || meterData1_unit.equals("mV~")) {
            open = config.isPower_Recorder_Voltage_mV_ON();// mV
        } else if (meterData1_unit.equals("uA") || meterData1_unit.equals("uA~")) {
            open = config.isPower_Recorder_Current_uA_ON();// uA
        } else if (meterData1_unit.equals("mA") || meterData1_unit.equals("mA~")) {
            open = config.isPower_Recorder_Current_mA_ON();// mA
        } else if (meterData1_unit.equals("A") || meterData1_unit.equals("A~")) {
            open = config.isPower_Recorder_Current_A_ON();// A
        } else if (meterData1_unit.equals("PF")) {
            open = config.isPower_Recorder_Power_PF_ON();// PF
        } else if (meterData1_unit.equals("KW")) {
            open = config.isPower_Recorder_Power_KW_ON();// KW
        } else if (meterData1_unit.equals("KVA")) {
            open = config.isPower_Recorder_Power_KVA_ON();// KVA
        } else if (meterData1_unit.equals("KW/h")) {
            open = config.isPower_Recorder_Power_KWH_ON();// KWH
        }
        return open;
    }

    /**
     * Uses the same unit mapping as getAlarmOpen; a null or unlisted unit yields 0, which
     * playAlarm treats as no upper limit.
     */
    private float getAlarmHigh(String meterData1_unit) {
        float value = 0;
        if (meterData1_unit != null) {
            if (meterData1_unit.equals("V") || meterData1_unit.equals("V~")) {
                value = config.getPower_Recorder_Voltage_V_High();// V
            } else if (meterData1_unit.equals("mV") || meterData1_unit.equals("mV~")) {
                value = config.getPower_Recorder_Voltage_mV_High();// mV
            } else if (meterData1_unit.equals("uA") || meterData1_unit.equals("uA~")) {
                value = config.getPower_Recorder_Current_uA_High();// uA
            } else if (meterData1_unit.equals("mA") || meterData1_unit.equals("mA~")) {
                value = config.getPower_Recorder_Current_mA_High();// mA
            } else if (meterData1_unit.equals("A") || meterData1_unit.equals("A~")) {
                value = config.getPower_Recorder_Current_A_High();// A
            } else if (meterData1_unit.equals("PF")) {
                value = config.getPower_Recorder_Power_PF_High();// PF
            } else if (meterData1_unit.equals("KW")) {
                value = config.getPower_Recorder_Power_KW_High();// KW
            } else if (meterData1_unit.equals("KVA")) {
                value = config.getPower_Recorder_Power_KVA_High();// KVA
            } else if (meterData1_unit.equals("KW/h")) {
                value = config.getPower_Recorder_Power_KWH_High();// KWH
            }
        }
        return value;
    }

    /**
     * Mirrors getAlarmHigh for the lower limit, and 0 likewise means no lower limit.
     */
    private float getAlarmLow(String meterData1_unit) {
        float value = 0;
        if (meterData1_unit != null) {
            if (meterData1_unit.equals("V") || meterData1_unit.equals("V~")) {
                value = config.getPower_Recorder_Voltage_V_Low();// V
            } else if (meterData1_unit.equals("mV") || meterData1_unit.equals("mV~")) {
                value = config.getPower_Recorder_Voltage_mV_Low();// mV
            } else if (meterData1_unit.equals("uA") || meterData1_unit.equals("uA~")) {
                value = config.getPower_Recorder_Current_uA_Low();// uA
            } else if (meterData1_unit.equals("mA") || meterData1_unit.equals("mA~")) {
                value = config.getPower_Recorder_Current_mA_Low();// mA
            } else if (meterData1_unit.equals("A") || meterData1_unit.equals("A~")) {
                value = config.getPower_Recorder_Current_A_Low();// A
            } else if (meterData1_unit.equals("PF")) {
                value = config.getPower_Recorder_Power_PF_Low();// PF
            } else if (meterData1_unit.equals("KW")) {
                value = config.getPower_Recorder_Power_KW_Low();// KW
            } else if (meterData1_unit.equals("KVA")) {
                value = config.getPower_Recorder_Power_KVA_Low();// KVA
            } else if (meterData1_unit.equals("KW/h")) {
                value = config.getPower_Recorder_Power_KWH_Low();// KWH
            }
        }
        return value;
    }

    private void LEDOpen() {
        // isOpenLED pairs each acquire with one release, so repeated calls do not stack or
        // over-release the wake lock.
        if (isOpenLED == false) {
            isOpenLED = true;
            if (mWakeLock != null)
                mWakeLock.acquire();
        }
    }

    private void LEDClose() {
        if (isOpenLED) {
            isOpenLED = false;
            if (mWakeLock != null)
                mWakeLock.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting activityExit ends the one-second getDeviceName loop at its next tick. A running
        // recording is stopped first so the wake lock and timer are released; then the receiver is
        // removed, the connections are closed and the shared meter type is reset to None.
        activityExit = true;
        if (recFalg)
            stopRecord();
        unregisterReceiver(blebroadReceiver);
        disconnectAll();
        if (meterdata != null)
            meterdata.setMetertype(Enum_MeterType.None);
    }

    /**
     * Writes screenBitmap to a file off the main thread and records its path in an ImmImageBear
     * row linked to the page's screenshot file row.
     */
    private class SaveScreenAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String imagePath = null;
            if (screenBitmap != null) {
                imagePath = saveScreenImage();
                if (imagePath != null) {
                    // The first successful save creates the type-2 file row, and later screenshots
                    // join it.
                    if (fileImageId == 0)
                        fileImageId = get195FileId(2);
                    ImmImageBear imageBear = new ImmImageBear();
                    imageBear.setFileId(fileImageId + "");
                    imageBear.setImagePath(imagePath);
                    imageBear.setProjectId(projectId + "");
                    imageBear.save();
                }
            }
            return null;
        }
    }

    /**
     * INITIALIZED shows the connected icon and starts the request loop. DISCONNECTED shows the
     * disconnected icon, makes the next update rebuild the chart and ends any recording. Other
     * states are ignored.
     */
    public void switchState(BleDeviceState state) {
        switch (state) {
            case INITIALIZED:
                if (enviroView != null)
                    enviroView.setBlueShow(true);
                getDeviceName();
                break;
            case DISCONNECTED:
                if (enviroView != null)
                    enviroView.setBlueShow(false);
                getTime = 0;
                deviceRefresh = false;
                if (recFalg) {
                    stopRecord();
                }
                view1880 = false;
                break;

            default:
                break;
        }
    }

    private boolean view1880;


}
