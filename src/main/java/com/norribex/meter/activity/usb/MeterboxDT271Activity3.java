/*
 * Shows a screen for a meter attached over USB. onCreate inflates the layout, wires the back and
 * screenshot buttons, builds a MeterProtocol1 parser with its data and error callbacks, registers
 * a MyUsbMonitor filtered on one vendor/product id pair, and prepares an empty line chart. The
 * monitor reports device events through the DeviceStateCallback methods, which open or close the
 * device and toggle the environment view's indicator. Raw reports arrive in OnHidDeviceData and
 * are appended to the parser's buffer. initUSB is a separate path that finds the device through
 * UsbManager with the same ids and claims its first interface.
 */
package com.norribex.meter.activity.usb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.animation.mesh.MyMeshAnimation;
import com.norribex.bluetooth.BleUtil;
import com.norribex.environment.EnvironmentView;
import com.norribex.imit.CustomAlertDialog;
import com.norribex.meter.tools.log;
import com.norribex.multimeter.MultimeterType;
import com.norribex.protocol.MeterBaseObj;
import com.norribex.protocol.MeterDataCallback;
import com.norribex.protocol.MeterErrEnum;
import com.norribex.protocol.MeterErrInfo;
import com.norribex.protocol.MeterProtocol1;
import com.norribex.supermeterbox.BaseBleActivity;
import com.norribex.supermeterbox.R;
import com.norribex.supermeterbox.home.view.UsbConnectDialog;
import com.norribex.usbselectlibrary.DeviceStateCallback;
import com.norribex.usbselectlibrary.MyUsbDevice;
import com.norribex.usbselectlibrary.MyUsbDeviceDataCallback;
import com.norribex.usbselectlibrary.MyUsbMonitor;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MeterboxDT271Activity3 extends BaseBleActivity implements View.OnClickListener, MyUsbDeviceDataCallback, DeviceStateCallback {

	protected EnvironmentView enviroView;
	protected TextView titleView;
	protected LinearLayout backbtn;
	protected LinearLayout shotbtn;
	protected Button recbtn;
	protected RelativeLayout mainRelative;
	/**
	 * Last capture from screenShot, kept between clicks and handed to the mesh animation.
	 */
	protected Bitmap screenBitmap = null;

	private UsbDeviceConnection mDeviceConnection;
	private UsbDevice mUsbDevice;
	private UsbInterface mInterface;
	private UsbEndpoint usbEpIn;
	private UsbEndpoint usbEpOut;
	private UsbManager manager;
	private HashMap<String, UsbDevice> deviceList;

	private MyUsbMonitor myUsbMonitor;
	private MeterProtocol1 allMeter;
	private byte[] receiveytes;
	private byte[] sendbytes;

	private MyMeshAnimation mymesh;
	private UsbConnectDialog usbConnectDialog;

	private List<Map<LineDataSet, Float>> datasetList;
	private LineChart mChart;
	private TextView leftUnit;
	private TextView rightUnit;
	private ArrayList<Float> dataValues;
	private LineData lineData;
	private Button read_btn;
	private Button write_btn;
	private int[] mColors = ColorTemplate.VORDIPLOM_COLORS;
	/**
	 * Set to 20 by loadLineChar and exposed only through getMaxMum and setMaxMum.
	 */
	private int maxMum = 0;
	
	/**设备的vid和pid*/
	private int mVendorID = 1155;
	/**
	 * Both ids must equal a device's ids for initUSB to pick it; LoadHID passes the same literal
	 * pair to the monitor filter.
	 */
	private int mProductID = 22352;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usb271_layout);
		initView();
		initListener();
		// The parser is built before LoadHID registers the monitor, so reports that arrive after
		// registration have a buffer to go into.
		allMeter = new MeterProtocol1(MultimeterType.CEMALL);
		allMeter.setMultimeterDataCallback(new MeterDataCallback() {

			@Override
			public void onChangeOtherVersionData(int ver, int newVer, byte[] bytes) {

			}

			@Override
			public void onChangeMeterData(MeterBaseObj meterobj) {
				
				// Each parsed result is only logged by its code version here; nothing reaches the
				// chart.
				log.e("========" + meterobj.getCodeVersion());

			}
		});
		allMeter.setMultimeterErrCallback(new MeterErrInfo() {

			@Override
			public void onMeterErrInfo(MeterErrEnum errNo, String mgs) {

			}
		});
		// The chart is set up after the monitor is registered, so the mChart and lineData fields
		// are not yet assigned while the monitor is being started.
		LoadHID();
		
		loadLineChar();
	}

	private void initUSB() {
		manager = (UsbManager) getSystemService(Context.USB_SERVICE);
		deviceList = manager.getDeviceList();
		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
		// Every attached device is checked; if several match, the last one in map order wins, and
		// none leaves mUsbDevice unchanged.
		while (deviceIterator.hasNext()) {
			UsbDevice usb = deviceIterator.next();
			Log.e("ldm", "vid=" + usb.getVendorId() + "---" + "pid="
					+ usb.getProductId());
			if (mVendorID == usb.getVendorId()
					&& mProductID == usb.getProductId()) {
				mUsbDevice = usb;
			}
		}

		// 查找设备
		if (mUsbDevice != null) {
			// 获取usb设备的第一个接口
			if (mUsbDevice.getInterfaceCount() > 0) {
				// Only interface 0 is used, even when the device exposes more.
				UsbInterface usbInterface = mUsbDevice.getInterface(0);
				mInterface = usbInterface;
			}
			// 用UsbDeviceConnection 与 UsbInterface 进行端点设置和通讯
			if (mInterface.getEndpoint(1) != null) {
				// Endpoint 1 is taken as output and endpoint 0 as input, so the device's first
				// interface must list them in that order.
				usbEpOut = mInterface.getEndpoint(1);
			}
			if (mInterface.getEndpoint(0) != null) {
				usbEpIn = mInterface.getEndpoint(0);

			}
			if (mInterface != null) {
				// Permission must already be granted; without it a toast is shown and no
				// permission request is made.
				if (manager.hasPermission(mUsbDevice)) {
					mDeviceConnection = manager.openDevice(mUsbDevice);
					if (mDeviceConnection != null) {
						// Passing true forces the claim, letting Android detach a kernel driver
						// bound to the interface; if the claim still fails the connection is
						// closed.
						if (mDeviceConnection.claimInterface(mInterface, true)) {
							showTmsg("找到设备接口");
						} else {
							mDeviceConnection.close();
						}
					}

				} else {
					showTmsg("没有权限");
				}

			} else {
				showTmsg("没有找到设备接口！");
			}
		}

	}

	private void showTmsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private void initView() {
		titleView = (TextView) findViewById(R.id.top_title);
		backbtn = (LinearLayout) findViewById(R.id.top_backbtn);
		shotbtn = (LinearLayout) findViewById(R.id.top_shotbtn);
		recbtn = (Button) findViewById(R.id.recbtn);
		mainRelative = (RelativeLayout) findViewById(R.id.mainRelative);
		enviroView = (EnvironmentView) findViewById(R.id.environmentView);
		enviroView.setBlueNameShow(false);

		titleView.setText(R.string.multimeter);
		usbConnectDialog = new UsbConnectDialog(this);
		mymesh = new MyMeshAnimation(this, shotbtn, recbtn);

	}

	private void initListener() {
		backbtn.setOnClickListener(this);
		shotbtn.setOnClickListener(this);
	}

	public void showUnder() {
		usbConnectDialog.showUnder();
	}

	private void loadLineChar() {
		datasetList = new ArrayList<Map<LineDataSet, Float>>();
		dataValues = new ArrayList<Float>();
		mChart = (LineChart) findViewById(R.id.charline);
		leftUnit = (TextView) findViewById(R.id.left_unit);
		rightUnit = (TextView) findViewById(R.id.right_unit);
		
		mChart.setDrawGridBackground(false);
		mChart.getDescription().setEnabled(false);
		mChart.setEnabled(true);
		// An empty LineData is attached first so getData below returns an object that datasets can
		// later be added to.
		mChart.setData(new LineData());
		mChart.invalidate();
		setMaxMum(20);

		// x轴属性
		lineData = mChart.getData();
		XAxis xl = mChart.getXAxis();
		xl.setPosition(XAxis.XAxisPosition.BOTTOM);
		xl.setEnabled(true);
		xl.setDrawAxisLine(true);
		xl.setDrawGridLines(true);
		xl.setTextColor(Color.WHITE);
		xl.setAxisLineColor(Color.WHITE);
		xl.setPosition(XAxis.XAxisPosition.BOTTOM);
		
		
		// Draws grid lines as 10-pixel dashes separated by 10-pixel gaps, starting at phase 0.
		xl.enableGridDashedLine(10f, 10f, 0f);

		// Y轴

		YAxis leftAxis = mChart.getAxisLeft();
		YAxis rightAxis = mChart.getAxisRight();
		// Leaves 10 percent of the axis range as headroom above the highest plotted value.
		leftAxis.setSpaceTop(10);
		rightAxis.setSpaceTop(10);
		leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		
		leftAxis.setTextColor(Color.WHITE);
		rightAxis.setTextColor(Color.WHITE);
	}

	public int getMaxMum() {
		return maxMum;
	}

	public void setMaxMum(int maxMum) {
		this.maxMum = maxMum;
	}

	private void LoadHID() {
		myUsbMonitor = new MyUsbMonitor(this);
		myUsbMonitor.setOnDeviceStateCallback(this);
		myUsbMonitor.setOnUsbDeviceDataCallback(this);
		// These literals match mVendorID and mProductID; a change to one pair must be repeated in
		// the other.
		myUsbMonitor.AddDeviceFilter(1155, 22352);
		
		myUsbMonitor.register();
		myUsbMonitor.ShowDevices();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myUsbMonitor != null) {
			// The null check covers an onDestroy reached before LoadHID created the monitor.
			myUsbMonitor.unregister();
		}
	}

	/**
	 * 截屏
	 */
	protected Bitmap screenShot() {
		mainRelative.setDrawingCacheEnabled(true);
		mainRelative.buildDrawingCache();
		// createBitmap copies the cache, so the result stays usable after the cache is disabled on
		// the next line.
		Bitmap bitmap = Bitmap.createBitmap(mainRelative.getDrawingCache());
		mainRelative.setDrawingCacheEnabled(false);
		return bitmap;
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
		case R.id.top_shotbtn:
			screenBitmap = screenShot();
			// A null capture is retried once; if it is still null, nothing is passed to the
			// animation.
			if (screenBitmap == null) {
				screenBitmap = screenShot();
			}
			if (screenBitmap != null) {
				mymesh.addScreenshot(screenBitmap);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void DevCancel() {
		// Called when USB permission is declined: a toast, then a dialog whose two button handlers
		// are both empty.
		Toast.makeText(
				this,
				"==========DevCancel====提示没有同意授权无法使用=====",
				Toast.LENGTH_SHORT).show();
		new CustomAlertDialog(this).builder()
				.setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_pressed))
				.setMsg(R.string.usb_device_permission)
				.setNegativeButton(R.string.Camera_retake, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				})
				.setPositiveButton(R.string.Camera_ok, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				})
				.show();
	}

	@Override
	public int DevConnected(MyUsbDevice device) {
		boolean oepn = false;
		// Opens interface 0; the result appears only in the toast, and the indicator is shown and
		// 0 returned whether or not it opened.
		oepn = device.OpenDeviceIntface(0);
		Toast.makeText(this, "==========DevConnected========="+oepn, Toast.LENGTH_SHORT)
				.show();
		enviroView.setBlueShow(true);
		return 0;
	}

	@Override
	public void DevDisConnect(MyUsbDevice device) {
		// The device is closed before the indicator is hidden, using the same MyUsbDevice the
		// monitor passes in.
		device.CloseDevice();
		Toast.makeText(this, "=========DevDisConnect=========="+device.getDevice().getDeviceName(), Toast.LENGTH_SHORT).show();
		enviroView.setBlueShow(false);
	}

	@Override
	public void OnHidDeviceData(UsbDevice device, byte[] data) {
		// Each report is logged and toasted as hex, then appended to the parser, which reports
		// complete frames through onChangeMeterData.
		log.e("==================="+BleUtil.dec_hex(data));
		Toast.makeText(this, "==================="+BleUtil.dec_hex(data), Toast.LENGTH_SHORT).show();
		if (allMeter!=null) {
			allMeter.AddMeterBuffer(data);
		}
		
	}

	@Override
	public void InitIntFace(int index, boolean arg1) {

		// Only the index is shown; the boolean argument is ignored.
		Toast.makeText(this, "==========InitIntFace=========" + index, Toast.LENGTH_SHORT).show();
	}

}
