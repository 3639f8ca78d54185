/*
 * Shows Lab colour readings from a Bluetooth meter and can record them to the database. Raw bytes
 * arrive as broadcasts and go into a MeterProtocol1 parser, which calls onChangeMeterData with
 * each parsed reading. A four-value reading fills the sample panel and a colour difference; any
 * other reading fills the reference panel. Each swatch is coloured by converting Lab to XYZ to
 * sRGB. While recording is on, each displayed reading becomes a DT_265DataBean row in a
 * FileDataBean that is created when recording starts. Project files also get a second file outside
 * the project.
 */
package com.norribex.meter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.norribex.bluetooth.BleUtil;
import com.norribex.bluetooth.MeterBleClass;
import com.norribex.database.DT_265DataBean;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.dt265.LabtoRGB;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.meter.tools.log;
import com.norribex.multimeter.MultimeterType;
import com.norribex.protocol.MeterAllDataShow;
import com.norribex.protocol.MeterBaseObj;
import com.norribex.protocol.MeterDataCallback;
import com.norribex.protocol.MeterProtocol1;
import com.norribex.supermeterbox.BaseBleActivity;
import com.norribex.supermeterbox.R;
import com.norribex.supermeterbox.obj.AddFileEvent;
import com.norribex.supermeterbox.ui.MainAlgorith;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MeterArwActivity extends BaseBleActivity implements View.OnClickListener, MeterDataCallback {
    //标题View
    private TextView titleView;
    //返回View
    private LinearLayout backbtn;
    /**
     * Reference L, a and b values, filled by readings that do not have four values.
     */
    private TextView textView_ra, textView_rb, textView_rL;
	private ImageView textView_Reference;
    private TextView textView_sa, textView_sb, textView_sL;
    private ImageView textView_Sample;
    private TextView textView_color_dif;
    private TextView btn_record;

    /**
     * Formats the creation time used for both a new file's name and its create time.
     */
    private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private ImageView blue_status;

    private LinearLayout shotbtn;


    /**
     * Parser that buffers incoming bytes and reports whole readings back through this activity's
     * callback.
     */
    private MeterProtocol1 mMeter;
    private MeterBoxPorConfig config;

    private FileDataBean fileDataBean;
    private FileDataBean CopyFileDataBean;

    private MainAlgorith algorith;
    private LabtoRGB labtoRGB = new LabtoRGB();
    private String newFileName;

    /**
     * 1 for a standalone file and 2 for a new file inside a project; initFileData sets it from the
     * intent type.
     */
    private int fileTypes = 1;
    private long fileId;
    /**
     * Id of the standalone copy of a project file; it is set only when fileTypes is 2.
     */
    private long copyFileId;
    private long fileImageId = 0;
    private long projectId = 0;

    /**
     * True between onResume and onStop, so a device chosen in the search dialog is checked only
     * while the screen is in front.
     */
    private boolean resume;
    /**
     * True while recording; the record button toggles it, showdata checks it for each reading, and
     * onDestroy checks it on the way out.
     */
    private boolean recFalg;

    /**
     * Last reference reading seen while recording; a later four-value row takes its S columns from
     * it.
     */
    private MeterBaseObj lastmeterobj;
    private boolean isconnect = false;


    private final BroadcastReceiver blebroadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BleUtil.ACTION_BLUE_STATE.equals(action)) {
                // 蓝牙开关变化, 不处理
            } else if (BleUtil.ACTION_SELECT_DEVICE.equals(action)) {
                // 选择设备按钮处理
                intent.getStringExtra("devicename");
            } else if (BleUtil.ACTION_DEVICE_STATE.equals(action)) {
                // 设备连接状态变化
                BleDeviceState state = (BleDeviceState) intent
                        .getSerializableExtra("state");
                switchState(state);
            } else if (BleUtil.ACTION_BLE_DATA.equals(action)) {
                // 收到蓝牙数据
                byte[] data = intent.getByteArrayExtra("data");
                // Appends the bytes to the parser's buffer; once a whole reading is parsed, the
                // parser calls onChangeMeterData.
                mMeter.AddMeterBuffer(data);
            }
        }
    };

    /**
     * 处理状态当 蓝牙连接成功，断开连接，将回调到此处
     *
     * @param state
     */
    private void switchState(BleDeviceState state) {
        // INITIALIZED counts as connected and DISCONNECTED as not connected; every other state
        // leaves the flag and the icon as they are.
        switch (state) {
            case INITIALIZED:
                isconnect = true;
                blue_status.setImageResource(R.drawable.ildm_top_blue);
                break;
            case DISCONNECTED:
                isconnect = false;
                blue_status.setImageResource(R.drawable.imm_blue_dis);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arw_layout);
        meterBleClass = MeterBleClass.getInstance();
        // Binds the Bluetooth helper's device search dialog to this activity.
        meterBleClass.initSearchDialog(this);
        config = MeterBoxPorConfig.getInstance();
        algorith = new MainAlgorith();
        initView();
        initListener();
        initFileData();
        // The parser is built here, before the receiver is registered below, so mMeter already
        // exists when the first data broadcast arrives.
        initBLeData();


        // If a connection is still up, only the meter name passed in the intent is checked;
        // otherwise the search dialog opens.
        if (getLastConnectState()) {
            chikcMeter(getIntent().getStringExtra("MeterName"));
            isconnect = true;
            blue_status.setImageResource(R.drawable.ildm_top_blue);
        } else {
            searchDevice();
        }
        registerReceiver(blebroadReceiver, bleIntentFilter());
        meterBleClass
                .setOnSearchDeviceCallBack(new MeterBleClass.OnSearchDeviceCallBack() {
                    @Override
                    public void DialogClose() {
                        // When digiMeasure is set, closing the search dialog also closes this
                        // screen.
                        if (digiMeasure) {
                            finish();
                        }
                    }

                    @Override
                    public void BleDeviceSelect(BleDevice dev) {
                        if (resume) {
                            chikcMeter(dev.getName_native());
                        } else {
                            log.e("=======1319========");
                        }
                    }
                });
    }

    /**
     * An empty type gives 1, and "ProjectNewFile" gives 2 with projectId defaulting to -1. A null
     * or other type leaves fileTypes at 1.
     */
    private void initFileData() {
        if (getIntent() != null
                && getIntent().getType() != null) {
            if (getIntent().getType().equals("")) {
                fileTypes =1;
            } else if (getIntent().getType().equals(
                    "ProjectNewFile")) {
                fileTypes =2;
                projectId = getIntent().getLongExtra(
                        "projectId", -1);
            }

        }
    }

    /**
     * Accepts a device name if it contains any of the comma-separated names of a MultimeterType
     * other than None. If no name matches, it shows a toast and closes the search dialog. Null or
     * empty names are ignored. It does not change the parser's type.
     */
    private void chikcMeter(String name) {
        if (name == null || name.equals("")) {
            return;
        }
        boolean isMeter = false;
        for (MultimeterType meter : MultimeterType.values()) {
            if (meter != MultimeterType.None) {
                String[] meterName = meter.getMeterName().split(",");
                for (String string : meterName) {
                    if (name.contains(string)) {
                        isMeter = true;
                        log.e(meter+"");
                        // The first match ends the inner loop, and the check below ends the outer
                        // loop too.
                        break;
                    }
                }
                if(isMeter){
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

    private void initListener() {
        backbtn.setOnClickListener(this);
        btn_record.setOnClickListener(this);
		textView_Reference.setOnClickListener(this);
        textView_Sample.setOnClickListener(this);
        blue_status.setOnClickListener(this);
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText(R.string.multimeter);
        backbtn = (LinearLayout) findViewById(R.id.top_backbtn);
        textView_ra = (TextView) findViewById(R.id.text_ra);
        textView_rb = (TextView) findViewById(R.id.text_rb);
        textView_rL = (TextView) findViewById(R.id.text_rL);

		textView_Reference = (ImageView) findViewById(R.id.color_show_Reference);

        textView_sa = (TextView) findViewById(R.id.text_sa);
        textView_sb = (TextView) findViewById(R.id.text_sb);
        textView_sL = (TextView) findViewById(R.id.text_sL);
       
        blue_status = (ImageView) findViewById(R.id.image_blue);
        textView_Sample = (ImageView) findViewById(R.id.color_show_Sample);

        textView_color_dif = (TextView) findViewById(R.id.color_dif_show);
        
        btn_record = (TextView) findViewById(R.id.btn_record);

    }

    private void initBLeData() {
        // The parser is always built for one fixed MultimeterType, whichever device is connected.
        mMeter = new MeterProtocol1(MultimeterType.CEMALL);
        mMeter.setMultimeterDataCallback(this);
    }

    protected void showToast(String strName) {
        Toast toast = Toast.makeText(this, strName, Toast.LENGTH_LONG);
        // Raises the toast 600 pixels above the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, 600);
        toast.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resume = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        resume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recording is stopped first; then the receiver is unregistered and all devices are
        // disconnected.
        if (recFalg) {
            stopRecord();
        }
        unregisterReceiver(blebroadReceiver);
        disconnectAll();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backbtn:
                onBackPressed();
                break;

            case R.id.image_blue:
                if (!getLastConnectState()) {
                    searchDevice();
                }

                break;

            case R.id.color_show_Reference:
        		meterBleClass.sendBlueData(new byte[]{});
                break;

            case R.id.color_show_Sample:
        		meterBleClass.sendBlueData(new byte[]{});
                break;
            case R.id.btn_record:
                // Without a connection the button opens the search instead of toggling. Each start
                // creates a new file, so one recording session goes into one file.
                if (!getLastConnectState()) {
                    searchDevice();
                }else{
                	if(recFalg){
                        recFalg = false;
                        stopRecord();
    					btn_record.setText(getResources().getString(R.string.Record));
                	}else{
                        recFalg = true;
    					btn_record.setText(getResources().getString(R.string.DisRecord));
                    	newFileDataBean();
                	}
                }
                break;

            default:
                break;
        }

    }





    private void newFileDataBean() {

        // The ids are read only after save(), once each record has been written.
        fileDataBean = new FileDataBean();
        String create = sdfTime.format(new Date());
        // 保持文件列表创建时间与文件名称创建时间一致
        create = create.replace(":", "_");
        if (fileTypes == 2) {
            fileDataBean.setProjectId("" + projectId);
        } else {
            fileDataBean.setProjectId("0");

        }
        fileDataBean.setFileName("File+" + create);
        fileDataBean.setCreateTime(create);
        fileDataBean.setDataType(DataBeanType.DT_265);
        fileDataBean.setFileType(1);
        fileDataBean.setNote("");
        fileDataBean.save();
        // A project file gets a twin with project id "0"; startRecord writes each row into both.
        if (fileTypes==2) {
            CopyFileDataBean = new FileDataBean();
            CopyFileDataBean.setProjectId("0");
            CopyFileDataBean.setFileName("File+" + create);
            CopyFileDataBean.setCreateTime(create);
            CopyFileDataBean.setDataType(DataBeanType.DT_265);
            CopyFileDataBean.setFileType(1);
            CopyFileDataBean.setNote("");
            CopyFileDataBean.save();
            copyFileId = CopyFileDataBean.getId();
        }
        // Tells file lists that a new file exists.
        EventBus.getDefault().post(
                new AddFileEvent("updateFiles"));
        fileId = fileDataBean.getId();
    }

    private Date starttime;
    private Date endtime;
    @Override
    public void onChangeMeterData(MeterBaseObj meterBaseObj) {
        if (meterBaseObj != null) {
        
        	// When starttime is set, readings that arrive within 1000 ms of it are not shown.
        	if(starttime!=null){
        		endtime = Calendar.getInstance().getTime();
        		long number = endtime.getTime()-starttime.getTime();
        		log.e(number+"");
        		if(number>1000)
        			showdata(meterBaseObj);
        	}else{
        		showdata(meterBaseObj);

        	}
        	
        }
    }

    @Override
    public void onChangeOtherVersionData(int address, int type,
                                         byte[] originalData) {

    }

    /**
     * The first three values are taken as L, a and b, so the reading's value list needs at least
     * three entries. Four values mean a sample, and the fourth is the colour difference; any other
     * count means a reference.
     */
    private void showdata(MeterBaseObj meterBaseObj){
    	if (meterBaseObj.getShowCount() == 4) {
        	textView_Sample.setBackgroundColor(GetRGBcolor(meterBaseObj.getMeterDatalist().get(0).getValue(), meterBaseObj.getMeterDatalist().get(1).getValue(), meterBaseObj.getMeterDatalist().get(2).getValue()));

            for (int i = 0; i < meterBaseObj.getMeterDatalist().size(); i++) {

                switch (i) {
                    case 0:
                        textView_sL.setText(meterBaseObj.getMeterDatalist().get(i).getShowValue());
                        break;
                    case 1:
                        textView_sa.setText(meterBaseObj.getMeterDatalist().get(i).getShowValue());
                        break;
                    case 2:
                        textView_sb.setText(meterBaseObj.getMeterDatalist().get(i).getShowValue());
                        break;
                    case 3:
                        textView_color_dif.setText(getResources().getString(R.string.ColorDif) + meterBaseObj.getMeterDatalist().get(i).getShowValue());
                        break;
                }
            }
        } else {
        	textView_Reference.setBackgroundColor(GetRGBcolor(meterBaseObj.getMeterDatalist().get(0).getValue(), meterBaseObj.getMeterDatalist().get(1).getValue(), meterBaseObj.getMeterDatalist().get(2).getValue()));
            for (int i = 0; i < meterBaseObj.getMeterDatalist().size(); i++) {
                switch (i) {
                    case 0:
                        textView_rL.setText(meterBaseObj.getMeterDatalist().get(i).getShowValue());
                        break;
                    case 1:
                        textView_ra.setText(meterBaseObj.getMeterDatalist().get(i).getShowValue());
                        break;
                    case 2:
                        textView_rb.setText(meterBaseObj.getMeterDatalist().get(i).getShowValue());
                        break;
                }
            }
        }
        // Only readings that have been shown are recorded, so readings that are not shown are
        // never saved.
        if (recFalg) {
            startRecord(meterBaseObj);
        }
    
    }
    private void startRecord(MeterBaseObj meterbaseObj) {
        String time = algorith.getDateTime(3);
        DT_265DataBean saveDataitem = new DT_265DataBean();
        saveDataitem.setDatacount(meterbaseObj.getShowCount());

        saveDataitem.setFileId("" + fileId);
        saveDataitem.setProjectId("" + projectId);
        saveDataitem.setDateTime(time);

        // In each row, the S columns hold a reference reading and the B columns hold a four-value
        // reading with its difference. Columns with no reading get the Null string.
        if(meterbaseObj.getShowCount() == 4){
            if (lastmeterobj==null) {
                saveDataitem.setSL(getResources().getString(R.string.Null));
                saveDataitem.setSa(getResources().getString(R.string.Null));
                saveDataitem.setSb(getResources().getString(R.string.Null));
            }else {
                saveDataitem.setSL(lastmeterobj.getMeterDatalist().get(0).getShowValue());
                saveDataitem.setSa(lastmeterobj.getMeterDatalist().get(1).getShowValue());
                saveDataitem.setSb(lastmeterobj.getMeterDatalist().get(2).getShowValue());
            }
            saveDataitem.setBL(meterbaseObj.getMeterDatalist().get(0).getShowValue());
            saveDataitem.setBa(meterbaseObj.getMeterDatalist().get(1).getShowValue());
            saveDataitem.setBb(meterbaseObj.getMeterDatalist().get(2).getShowValue());
            saveDataitem.setDif(meterbaseObj.getMeterDatalist().get(3).getShowValue());
        }else{
            // Remembered before the row is built, so the next four-value row pairs with this
            // reference.
            lastmeterobj = meterbaseObj;
            saveDataitem.setSL(meterbaseObj.getMeterDatalist().get(0).getShowValue());
            saveDataitem.setSa(meterbaseObj.getMeterDatalist().get(1).getShowValue());
            saveDataitem.setSb(meterbaseObj.getMeterDatalist().get(2).getShowValue());
            saveDataitem.setBL(getResources().getString(R.string.Null));
            saveDataitem.setBa(getResources().getString(R.string.Null));
            saveDataitem.setBb(getResources().getString(R.string.Null));
            saveDataitem.setDif(getResources().getString(R.string.Null));
        }

        saveDataitem.save();
        // A project file's rows also go to its copy outside the project.
        if (fileTypes == 2) {
            saveDataitem.setFileId("" + copyFileId);
            saveDataitem.setProjectId("0");
            saveDataitem.save();
        }
    }

    private void stopRecord() {

    }

    /**
     * Converts Lab to XYZ, then to sRGB through LabtoRGB, and packs the three channels into an
     * Android colour int.
     */
    private int GetRGBcolor(float L, float a, float b) {
        double[] LabColor = new double[3];
        LabColor[0] = L;
        LabColor[1] = a;
        LabColor[2] = b;
        int[] temp = labtoRGB.XYZ2sRGB(labtoRGB.Lab2XYZ(LabColor));
        return Color.rgb(temp[0], temp[1], temp[2]);
    }
}
