/*
 * Finds a USB meter by fixed vendor and product ids, opens it and claims its first interface, then
 * lets the record button read one packet from the input endpoint and show it as a toast. onCreate
 * must run initView before initListener, since the listeners go on views that initView looks up;
 * initUSB then fills mDeviceConnection, usbEpIn and usbEpOut, which readFromUsb checks for null
 * before use. The same screen sets up an empty line chart with white axes, a screenshot button
 * that feeds the mesh animation, and a MeterProtocol1 whose data callback only logs the code
 * version.
 */
package com.norribex.meter.activity.usb;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.animation.mesh.MyMeshAnimation;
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
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

public class MeterboxDT271Activity extends BaseBleActivity implements  OnClickListener {
	protected LinearLayout backbtn;
	protected LinearLayout shotbtn;
	protected Button recbtn;
	protected RelativeLayout mainRelative;
	protected TextView titleView;
	protected Bitmap screenBitmap = null;
	protected EnvironmentView enviroView;

	private LineChart mChart;
	private LineData lineData;
	private TextView rightUnit;
	private TextView leftUnit;
	//色卡，颜色数组---每条线为一种颜色。
	private int[] mColors =ColorTemplate.VORDIPLOM_COLORS;
	private MyMeshAnimation mymesh;
	
	private List<Map<LineDataSet, Float>> datasetList;
	private int maxMum = 0;
	private ArrayList<Float> dataValues;
	
	
	private UsbManager manager;
    private HashMap<String, UsbDevice> deviceList; 
	private UsbDevice mUsbDevice;
	
	/**
	 * Hex and decimal forms of the same vendor id; initUSB compares both ids against each attached
	 * device.
	 */
	private int mVendorID=0x0483;//1155;
	private int mProductID=0x5750;
	
	
	private UsbEndpoint usbEpOut;
	private UsbEndpoint usbEpIn;
	private UsbInterface mInterface;   
	private UsbDeviceConnection mDeviceConnection;
	
	private UsbConnectDialog usbConnectDialog;
	
	private Button read_btn,write_btn;
	
	private MeterProtocol1 allMeter;

	
   @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usb271_layout);

		initView();
		initListener();
		// The error callback below ignores every error, and the data callback only writes the code
		// version to the log.
		allMeter=new MeterProtocol1(MultimeterType.CEMALL);
		allMeter.setMultimeterDataCallback(new MeterDataCallback() {
			
			@Override
			public void onChangeOtherVersionData(int meterType, int codeVersion, byte[] otherData) {
				
			}
			
			@Override
			public void onChangeMeterData(MeterBaseObj data) {
				log.e("========"+data.getCodeVersion());
				
			}
		});
		allMeter.setMultimeterErrCallback(new MeterErrInfo() {
			
			@Override
			public void onMeterErrInfo(MeterErrEnum err, String msg) {
				
			}
		});
		
		
		initUSB();
		loadLineChar();
	}

   	/**
   	 * Any outcome (found, no permission, not found) is reported only by a toast; no permission
   	 * request is made here.
   	 */
   	private void initUSB(){
   		//初始化usb设备和配置。
   		manager=(UsbManager) getSystemService(USB_SERVICE);
   		
   		deviceList=manager.getDeviceList();
   		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator(); 
   		while (deviceIterator.hasNext()) {     
   			UsbDevice usb= deviceIterator.next();
   			Log.e("ldm","vid="+usb.getVendorId()+"---pid="+usb.getProductId());
   			// When several attached devices match both ids, the last one the iterator returns is
   			// kept.
   			if (mVendorID == usb.getVendorId()&&mProductID==usb.getProductId()) {   
   			//找到指定设备    
   				mUsbDevice = usb;    
   			}
   		}
   		if(mUsbDevice!=null){
   			
   			//只取第一个接口
   			for(int i=0;i<mUsbDevice.getInterfaceCount();i++){
   				UsbInterface usbInterface=mUsbDevice.getInterface(i);
   				mInterface=usbInterface;
   				break;
   			}
   			// Endpoint 1 is used as output and endpoint 0 as input, a fixed layout assumed for
   			// this device.
   			if(mInterface.getEndpoint(1)!=null){//获取输出端点
   				usbEpOut=mInterface.getEndpoint(1);
   			}
  			if(mInterface.getEndpoint(0)!=null){//获取输入端点
   				usbEpIn=mInterface.getEndpoint(0);
   			}
   			if (mInterface != null) {//判断是否取得到这个设备    
   				if (manager.hasPermission(mUsbDevice)) {//判断是否用户同意了连接这个设备    
   					mDeviceConnection = manager.openDevice(mUsbDevice);//创建通道    
   					if (mDeviceConnection != null) {        
   						// Passing true asks Android to detach any kernel driver holding the
   						// interface, so this app gets exclusive use of it.
   						if (mDeviceConnection.claimInterface(mInterface, true)) {            
   							//绑定监听接口成功            
   							showTmsg("找到设备接口");        
   						} else {            
   			                //绑定监听接口失败            
   							mDeviceConnection.close();        
   							}    
   						}
   					}else{
   						showTmsg("没有权限");
   					}
   			}
   		}else{
   			// No meter with these ids is attached.
   			showTmsg("没有找到设备接口！");
   		}
   			
   	
}
   	//读取数据
	private void readFromUsb(){
		if(mDeviceConnection==null||usbEpIn==null||usbEpOut==null){
			showTmsg("没有找到设备接口！");
			return;
		}
		int end_maxSize=usbEpOut.getMaxPacketSize();//端点输出最大包
		int int_maxSize=usbEpIn.getMaxPacketSize();//接收最大包
		
		// The buffer holds exactly one input packet; for an endpoint whose max packet size is 64,
		// one read takes at most 64 bytes.
		ByteBuffer byteBuffer=ByteBuffer.allocate(int_maxSize);//返回ByteBuffer byteBuffer
		// A request initialized on an IN endpoint reads from the device, so queue fills byteBuffer
		// when data arrives.
		UsbRequest usbRequest=new UsbRequest();//initialize后为读
		usbRequest.initialize(mDeviceConnection, usbEpIn);
		usbRequest.queue(byteBuffer, int_maxSize);
		// requestWait blocks the calling thread, here the click handler, until some queued request
		// finishes; from Android 8 it gives up after a second, so a silent device cannot freeze
		// the screen. The data is used only if the finished request is this one.
		UsbRequest done=null;
		try {
			done=Build.VERSION.SDK_INT>=26?mDeviceConnection.requestWait(1000):mDeviceConnection.requestWait();
		} catch (TimeoutException e) {
			// On a timeout the request is cancelled and done stays null, so nothing is shown.
			usbRequest.cancel();
		}
		if(done==usbRequest){
			// array() gives the whole backing array of int_maxSize bytes, whatever count the
			// device sent; the buffer position would hold the count received.
			byte[] retData=byteBuffer.array();
			try {
				showTmsg("收到数据："+new String(retData,"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void showTmsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
   
	/**
	 * Called before initListener and loadLineChar; the mesh animation gets the screenshot and
	 * record buttons it works with.
	 */
	private void initView() {
		// 标题栏位置
		titleView = (TextView) findViewById(R.id.top_title);
		backbtn = (LinearLayout) findViewById(R.id.top_backbtn);
		shotbtn = (LinearLayout) findViewById(R.id.top_shotbtn);
		recbtn = (Button) findViewById(R.id.recbtn);
		mainRelative = (RelativeLayout) findViewById(R.id.mainRelative);
		enviroView = (EnvironmentView) findViewById(R.id.environmentView);
		enviroView.setBlueNameShow(false);
		titleView.setText(R.string.multimeter);
		usbConnectDialog=new UsbConnectDialog(this);
		mymesh = new MyMeshAnimation(this, shotbtn, recbtn);

	}

	private void initListener() {
		// 标题栏监听
		recbtn.setOnClickListener(this);
		backbtn.setOnClickListener(this);
		shotbtn.setOnClickListener(this);
	}


	/**
	 * Delegates to the USB connection dialog built in initView.
	 */
	public void showUnder(){
		usbConnectDialog.showUnder();
	}

	/**
	 * 初始化曲线图
	 */
	private void loadLineChar() {
		datasetList = new ArrayList<Map<LineDataSet, Float>>();
		dataValues = new ArrayList<Float>();
		mChart = (LineChart) findViewById(R.id.charline);
		leftUnit = (TextView) findViewById(R.id.left_unit);
		rightUnit = (TextView) findViewById(R.id.right_unit);
		mChart.setDrawGridBackground(false);
		mChart.getDescription().setEnabled(false);
		mChart.setEnabled(true);
		// An empty LineData is set first so getData below returns the chart's own object; data
		// sets later added to lineData appear on this chart.
		mChart.setData(new LineData());
		mChart.invalidate();
		// Stores a limit of 20 in maxMum, read back through getMaxMum.
		setMaxMum(20);
		lineData = mChart.getData();
		// X轴
		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setEnabled(true);
		xAxis.setDrawAxisLine(true);
		xAxis.setDrawGridLines(true);
		xAxis.setTextColor(Color.WHITE);
		xAxis.setAxisLineColor(Color.WHITE);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		// Grid lines are dashed as 10 pixels drawn, 10 pixels skipped, starting at phase 0.
		xAxis.enableGridDashedLine(10f, 10f, 0f);
		// Y轴
		YAxis leftAxis = mChart.getAxisLeft();
		YAxis rightAxis = mChart.getAxisRight();
		// Leaves 10 percent of the axis range free above the highest value on each side.
		leftAxis.setSpaceTop(10f);
		rightAxis.setSpaceTop(10f);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * 截屏
	 * 
	 * @return Bitmap
	 */
	protected Bitmap screenShot() {
		// 开启Cache
		mainRelative.setDrawingCacheEnabled(true);
		mainRelative.buildDrawingCache();
		// The cache bitmap is copied before the cache is turned off, since disabling the drawing
		// cache releases that bitmap.
		Bitmap bitmap = Bitmap.createBitmap(mainRelative.getDrawingCache());
		mainRelative.setDrawingCacheEnabled(false);
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backbtn:
			onBackPressed();
			break;
		case R.id.top_shotbtn:
			// The view's drawing cache can come back null, which is why one retry follows.
			screenBitmap = screenShot();
			// 截屏失败时再截一次
			if (screenBitmap == null) {
				screenBitmap = screenShot();
			}
			if (screenBitmap != null) {
				mymesh.addScreenshot(screenBitmap);
			}
			break;
		case R.id.recbtn:
			// Reading runs on the UI thread; requestWait blocks this click until a request
			// finishes or the one-second limit passes on Android 8 and later.
			readFromUsb();
			break;
		default:
			break;
		}

	}
	


	

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
		
	}
	
	/**
	 * Both buttons carry empty handlers, so the dialog only shows the permission message.
	 */
	private void showAlertDialog() {
		new CustomAlertDialog(MeterboxDT271Activity.this).builder()
				.setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_pressed))
				.setMsg(R.string.usb_device_permission)
				.setNegativeButton(R.string.Camera_retake, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				}).setPositiveButton(R.string.Camera_ok, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				}).show();
	}
	
}
