/*
 * Singleton that connects a BLE SDK to an infrared and multimeter protocol parser. Notifications
 * from the device go into MeterIR, which calls back onChangeMeterData with each parsed command,
 * and the results reach the app through IrDataCallback. On connection it either loads calibration
 * blocks cached by MAC address or asks the meter for them in the order IRConfig, IRH, IRL. An IR
 * capture arrives as an IRReal header followed by IRData or IRData_2 pixels, and BleIrSDK saves
 * the pair. A 50-step timer counts silence toward a timeout, and a Handler drives the progress
 * dialog; InitBle must run before any other call.
 */
package com.norribex.ir.ble;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bluetooth.ble.jni.BLEDiscoveryCallback;
import com.bluetooth.ble.jni.BleNotificationCallback;
import com.bluetooth.ble.jni.BleSDK;
import com.bluetooth.ble.jni.BlueToothState;
import com.bluetooth.ble.jni.BlueToothStateCallback;
import com.bluetooth.ble.jni.DeviceStateCallback;
import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.bluetooth.blueble.ReadWriteListener;
import com.bluetooth.blueble.utils.Utils_Byte;
import com.norribex.ir.ble.tools.MeterFirmwareTool;
import com.norribex.meter.tools.ByteArrayList;
import com.norribex.ir.buffer.DataCmd;
import com.norribex.ir.buffer.IRMeterCMDObj;
import com.norribex.ir.buffer.MeterCommand;
import com.norribex.ir.buffer.MeterIR;
import com.norribex.ir.buffer.MultimeterDataCallback;
import com.norribex.ir.edit.view.irRealOutObj;
import com.norribex.irmultimeter.MeterUserRectData;
import com.norribex.irmultimeter.MultimeterBase;
import com.velvonex.Tools.log;
import com.velvonex.db.poss.IRDbHelper;
import com.velvonex.db.poss.IrDbBase;
import com.velvonex.timer.MyTimer;
import com.velvonex.timer.MyTimerCallback;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class IRBleDataPoss implements DeviceStateCallback,BleNotificationCallback,BlueToothStateCallback,MultimeterDataCallback,MyTimerCallback,ReadWriteListener,BLEDiscoveryCallback{
	/**
	 * Created on the first getInstance call and shared afterwards.
	 */
	private static IRBleDataPoss _ins = null;
	/*红外和多用表处理类*/
	private MeterIR irMeterPoss;
	/*红外回调接口*/	
	private IrDataCallback _ircallback;
	/*回调接口*/
	private DeviceStateCallback stateCallback;
	/*BLE搜索回调接口*/
	private BLEDiscoveryCallback bleDiscovery ;
	/*BLE sdk*/
	private BleSDK blesdk;
	/*上下文*/
	private Context context;
	/*红外保存数据设置*/
	private String irPath = "/sdcard/ir_BLE.jpg";
	/**
	 * Appended to the app files directory in InitBle unless debug was enabled first, in which case
	 * irPath keeps its sdcard value.
	 */
	private String irFileName = "temp.jpg";
	/*是否是多用表*/
	private boolean isMultimeter;
	/*最后的仪表状态命令*/
	private MeterCommand meterLastCmd = MeterCommand.None;
	/*仪表显示类型*/
	private IRBleShowType metershowType = IRBleShowType.MiddleTemp;
	/**
	 * Created in InitBle with the no-argument Handler constructor, so it is bound to the looper of
	 * the thread that called InitBle.
	 */
	private Handler mhadler;
	/*是否显示数据同步对话框*/
	private boolean showPossDialog = true;
	/*同步对话框*/
	private AlertDialog Sync_dialog = null;
	/*数据获取超时时间*/
	private int syncMaxtimeout = 3000;
	/**
	 * Each timer tick adds 50 and each notification or read/write event resets it to 0, so with a
	 * limit of 3000 a timeout needs 60 ticks in a row with no traffic.
	 */
	private int synctimeout = 0;
	/*数据定时器*/
	private MyTimer mytimer;
	/*数据库处理类*/
	private IRDbHelper dbHelper;
	/*自动连接仪表*/
	private boolean autoConnectLastDevice = false;
	/*连接后同步数据*/
	private byte[] readData;
	/**
	 * Last multimeter frame, passed to BleIrSDK.Save with the next IR image; null until a
	 * MultimeterData frame arrives.
	 */
	private byte[] lastMulData;
	/**
	 * The IRConfig and IRH replies are kept here until the IRL reply completes the set for
	 * BleIrSDK.Init.
	 */
	private byte[] baseByte;
	private byte[] HByte;
	/*最后的蓝牙设备*/
	private BleDevice lastdev;
	/*数据库数据*/
	private IrDbBase baseInfo;
	/*后台模式*/
	private boolean bleBackground;
	/*同步超时消息*/
	private final int SyncDevFail = -1;
	/*仪表升级*/
	private MeterFirmwareTool meterUpdataTools;
	/**
	 * Handler message codes, used next to SyncDevFail (-1) in myhadler.
	 */
	private final int showDialog = 1;
	private final int showDisDialog = 2;
	private boolean isdebug = false;
//=================================================  公有方法  ================================	
	protected IRBleDataPoss() {
		
	}
	/**
	 * 返回实例
	 * @return
	 */
	public static IRBleDataPoss getInstance(){
		if (_ins == null)
		{
			_ins = new IRBleDataPoss();
		}
		return _ins;
	}
	
	/**
	 * 是否显示调试信息
	 * @param state
	 */
	public void setDebug(boolean state){
		// Must be set before InitBle to keep the sdcard save path.
		isdebug = state;
		
	}
	
	/**
	 * 初始化数据库和蓝牙
	 * @param context
	 */
	public void InitBle(Context context){
		// Order matters: the handler, timer and database must exist before initBle registers the
		// callbacks that use them.
		this.context = context;
		// Clearing the dialog makes the next sync build a new one against the new context.
		Sync_dialog = null;
		dbHelper = IRDbHelper.getInstance();
		dbHelper.initDB(context);
		if(!isdebug)
			irPath = context.getFilesDir() + "/" + irFileName;
		mhadler = new myhadler();
		// OnTimeTick adds 50 per tick to match this value.
		mytimer = new MyTimer(50);
		meterUpdataTools = MeterFirmwareTool.getInstance();
		mytimer.setOnTimeCallback(this);
		initBle();
	}
	
	/**
	 * 设置数据回调接口
	 * @param callback
	 */
	public void setIRCallback(IrDataCallback callback){
		this._ircallback = callback;
	}
	/**
	 * 同步数据时是否显示进度对象
	 * @return
	 */
	public boolean isShowPossDialog() {
		return showPossDialog;
	}
	/**
	 * 是否显示进度对象
	 * @param showPossDialog
	 */
	public void setShowPossDialog(boolean showPossDialog) {
		this.showPossDialog = showPossDialog;
	}
	/**
	 * 设置蓝牙搜索回调
	 * @param callback
	 */
	public void setBleDiscovery(BLEDiscoveryCallback callback){
		this.bleDiscovery = callback;
	}
	/**
	 * 获得仪表类型
	 * @return
	 */
	public IRBleShowType getMetershowType() {
		return metershowType;
	}
	
	/**
	 * 获取红外默认保存路径
	 * @return
	 */
	public String getLastIrPath(){
		return irPath;
	}
	
	/**
	 * The flag reaches the SDK only inside initBle, so setting it after InitBle has no effect on
	 * the SDK.
	 */
	public boolean isAutoConnectLastDevice() {
		return autoConnectLastDevice;
	}
	/**
	 * 自动连接仪表
	 * @param autoConnectLastDevice
	 */
	public void setAutoConnectLastDevice(boolean autoConnectLastDevice) {
		this.autoConnectLastDevice = autoConnectLastDevice;
	}
	/**
	 * 连接指定蓝牙设备
	 * @param dev
	 */
	public void ConnectDevice(BleDevice dev){
		lastdev = dev;
		blesdk.Connect(dev);
	}
	
	/**
	 * 断开指定设备连接
	 * @param dev
	 */
	public void DisconnectDevice(BleDevice dev){
		blesdk.disconnect(dev);
	}
	public void startScan(){
		// Checks the current scan state so a running scan is not restarted and an idle one is not
		// stopped.
		if(!blesdk.isDiscovery())
			blesdk.startScan();
	}
	public void stopScan(){
		if(blesdk.isDiscovery())
			blesdk.stopScan();
	}
	
	/**
	 * 设置是否为后台模式
	 * @param state
	 */
	public void setBleBackground(boolean state){
		this.bleBackground = state;
		// Entering background mode hides any visible progress dialog.
		if(state && Sync_dialog != null)
			Sync_dialog.dismiss();
	}
	
	/**
	 * 初始化蓝牙连接
	 */
	private void initBle(){
		irMeterPoss = new MeterIR();
		irMeterPoss.setMultimeterDataCallback(this);
		//初始化蓝牙部分
		blesdk = BleSDK.getInstance();
		blesdk.setAutoConnectLastDevice(autoConnectLastDevice);
		// Listeners are registered only when InitBLE succeeds; otherwise no device, notification
		// or discovery events reach this object.
		boolean state = blesdk.InitBLE(context);
		if (state)
		{
	    	blesdk.setListener_Notification(this);
	    	blesdk.setListener_BlueToothState(this);
	    	blesdk.setListenerDeviceState(this);
	    	blesdk.setListenerDiscovery(this);
	    	// Registering this object lets every read/write event reset the sync timeout.
	    	setListenerReadWriteCallback(this);
		}
	}
	/**
	 * 设置连接状态回调
	 * @param deviceStateCallback
	 */
    public void setListenerDeviceState(DeviceStateCallback deviceStateCallback){
    	this.stateCallback = deviceStateCallback;
    }
    public void setListenerReadWriteCallback(ReadWriteListener callback)
    {
    	blesdk.setListenerReadWriteCallback(callback);
    }
    /**
	 * 获取BLE sdk表类
	 * @return
	 */
	public BleSDK getBLEClass(){
		return blesdk;
	}
	
	/**
	 * 关闭Ble
	 */
	public void shutdown(){
		if(blesdk != null){
			blesdk.shutdown();
		}
		// Native IR resources are released even when the SDK was never created.
		BleIrSDK.Release();
	}
	
	/**
	 * 获取多用表命令
	 * @return
	 */
	public List<IRMeterCMDObj> getMeterCMD(){
		// Null until an IR init has set isMultimeter, and whenever the meter is not a multimeter.
		if(isMultimeter)
			return irMeterPoss.getCmdList();
		return null;
	}
	
	/**
	 * 发送命令
	 * @param cmd
	 */
	public void sendCMD(MeterCommand cmd){
		// Each overload builds a command object through irMeterPoss and writes its bytes.
		// irMeterPoss is created together with blesdk in initBle, so the null check covers both.
		if(blesdk != null)
			sendCMD(irMeterPoss.getCMDObj(cmd));
	}
	public void sendCMD(MeterCommand cmd,DataCmd datacmd){
		if(blesdk != null)
			sendCMD(irMeterPoss.getCMDObj(cmd, datacmd));
	}
	public void sendCMD(MeterCommand cmd,byte[] bytes){
		if(blesdk != null)
			sendCMD(irMeterPoss.getCMDObj(cmd, bytes));
	}
	/**
	 * 发送命令数据
	 * @param cmdObj
	 */
	public void sendCMD(IRMeterCMDObj cmdObj){
		if(blesdk != null){
			byte[] sendbytes = cmdObj.getCmd();
			if(isdebug)
				log.e("发送蓝牙数据：" + Utils_Byte.bytesToHexString(sendbytes));
			blesdk.write(sendbytes);
		}
	}
	
	/**
	 * 仪表固件升级
	 * @param path
	 */
	public void MeterFirmwareUpdata(String path){
		meterUpdataTools.LoadFirmwarePath(path);
		MeterUpdataStart();
	}
//=================================================  回调事件  ================================	
	
	@Override
	public void onChangeMeterData(MeterCommand cmd, byte[] bytes) {
		// The calibration handshake runs IRConfig → IRH → IRL, and each reply requests the next
		// block. baseInfo must already exist, because the INITIALIZED event creates it before
		// IRConfig is sent.
		meterLastCmd = cmd;
		switch(cmd){
		case IRConfig:
			baseByte = bytes;
			baseInfo.setBaseByte(baseByte);
			sendCMD(MeterCommand.IRH);
			break;
		case IRL:
			baseInfo.setBaseL(bytes);
			// The three blocks are saved under the device MAC address, so later connections skip
			// the handshake.
			dbHelper.addData(baseInfo);
			BleIrSDK.Init(context, baseByte, HByte, bytes);
			// Type 1 marks a multimeter.
			if(BleIrSDK.MeterShowType() == 1){
				isMultimeter = true;
			}else{
				isMultimeter = false;
			}
			sendCallback(DeviceState.IrInit);
			break;
		case IRH:
			HByte = bytes;
			baseInfo.setBaseH(HByte);
			sendCMD(MeterCommand.IRL);
			break;
		case IRReal:
			// Keeps the header for the data frame that follows. The timeout timer and dialog start
			// only when the dialog is enabled, so with it disabled no timeout is ever counted.
			readData = bytes;
			if(showPossDialog)
				mytimer.StartTimer();
			if(showPossDialog)
				showBox_Sync(0,0);
			break;
		case IRData_2:
			// IRData_2 pixels are expanded to full resolution and then fall through into the
			// IRData handling.
			bytes = zipByteToAll2(bytes);
		case IRData:
			sendCallback(DeviceState.IRProgress,100);
			// The capture time is the 4 bytes just before the last 5 of the header. For a 100-byte
			// header, timeindex is 91 and bytes 91–94 are read little-endian as seconds.
			int timeindex = readData.length - 5 - 4;
			byte[] timearr = Arrays.copyOfRange(readData, timeindex, timeindex + 4);
			long newtime =  bytesToInt(timearr);
			String fileName = null;
			// A zero or negative value, including any value with the top bit set, leaves fileName
			// null.
			if(newtime>0){
				fileName = transferLongToDate("yyyyMMddHHmmss", newtime * 1000)+ ".bmp";
			}
			irRealOutObj outPathObj = new irRealOutObj(irPath, fileName);
			
			BleIrSDK.Save(irPath, readData,bytes ,lastMulData);
			sendCallback(DeviceState.IrData,outPathObj);
			DismissDialog();
			break;
		case IRZipStop:
			DismissDialog();
			break;
		case MultimeterData:
			DismissDialog();
			lastMulData = bytes;
			// A frame that fails to parse is logged and no callback is sent.
			try {
				MultimeterBase mulData = new MultimeterBase(bytes);
				sendCallback(DeviceState.MultimeterData,mulData);
			} catch (Exception e) {
				log.e("解析错误：" + e.getMessage());
			}
			
			break;
		case RefirmwarePack:
			// The meter's reply carries the 16-bit package index, which is passed to getRePackage
			// and the result written back.
			int packindex = Utils_Byte.bytesToShort(bytes);
			if(isdebug){
				log.e("收到升级包应答" + meterUpdataTools.getPackagePossos());
			}
			
			showBox_SyncFirmware(meterUpdataTools.getPackagePossos());
			ReMeterUpdataPackage(packindex);
			break;
		case firmwareUpdataRequest:
			if(isdebug)
				log.e("收到升级请求");
			// The timeout timer also guards the firmware transfer, and replies reset it through
			// onEvent.
			mytimer.StartTimer();
			showBox_SyncFirmware(meterUpdataTools.getPackagePossos());
			sendCallback(DeviceState.MeterfirmwareStart);
			break;
		case firmwareEnd:
			if(isdebug){
				log.e("升级结束");
				// The completion toast appears only in debug mode.
				Toast.makeText(context, "升级完成", Toast.LENGTH_LONG).show();
			}
			
			DismissDialog();
			sendCallback(DeviceState.MeterfirmwareEnd);
			break;
		case UserRect:
			MeterUserRectData rectData = new MeterUserRectData(bytes);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 测试用
	 * @param bytes
	 */
	private void possHEX(byte[] bytes){
		// Test helper: each two-byte pair is swapped, decoded and compared with its pair index,
		// and mismatching indexes are logged.
		for(int i=0;i<bytes.length / 2;i++){
			byte[] barr = Arrays.copyOfRange(bytes, i*2, i*2+2);
			int num = Utils_Byte.bytesToShort(new byte[]{barr[1],barr[0]});
			if(i != num){
				log.e("出错下标：" + i);
			}
		}
		log.e("处理完成");
	}
	/**  
	* 将长整型数字转换为日期格式的字符串  
	*  
	* @param dateFormat  
	* @param millSec  
	* @return  
	*/
	public String transferLongToDate(String dateFormat, Long millSec) {
		// Formats in GMT, so the name does not depend on the device time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date time = new Date(millSec);
		return sdf.format(time);
	}
	
	/**
	 * Little-endian: b[0] is the lowest byte. For {0x01,0x02,0x00,0x00} the result is 0x0201 =
	 * 513. Missing bytes of a shorter array count as zero.
	 */
	private int bytesToInt(byte[] b) {  
        int result = 0;  
        for (int i = 3; i >= 0; i--) {  
            result <<= 8;  
            if (i < b.length) {  
                result |= (b[i] & 0xff);  
            }  
        }  
        return result;  
	} 
	
	/**
	 * Also stops the timeout timer, so every path that ends a sync stops timeout counting.
	 */
	public void DismissDialog(){
		mytimer.StopTimer();
		if (Sync_dialog != null)
		{
			Sync_dialog.dismiss(); 
		}
	}
	//===========================================算法，逻辑处理=============================
	/**
	 * 缩小数据转换为原始数据
	 * @param zipbyte
	 * @return
	 */
	private byte[] zipByteToAll(byte[] zipbyte){
		// Works on half the IR width and height. Even rows average a sample with the sample after
		// it and one from an adjacent row (below on row 0, above otherwise). Odd rows average
		// above, below and itself, plus the sample after it when j is not 0. Each average is
		// inserted into a copy of the input.
		int w = BleIrSDK.IRWidth() / 2;
		int h = BleIrSDK.IRHight() / 2;
		ByteArrayList listbyte = new ByteArrayList();
		listbyte.AddRange(zipbyte);
		for(int i=0;i<h;i++){
			for(int j=0;j<w;j++){
				if(i%2 == 0){/*偶数行*/
					int len = 2;
					int ad1 = getShort(zipbyte[(i*w+j)],zipbyte[(i*w+j+1)]);
					int ad2 = getShort(zipbyte[(i*w+j+2)],zipbyte[(i*w+j+3)]);
					int ad3 = 0;
					int ad4 = 0;
					if(i==0 && (i != (h-1))){
						len ++;
						ad3 = getShort(zipbyte[((i+1)*w+j)],zipbyte[((i+1)*w+j+1)]);
					}else{
						ad4 = getShort(zipbyte[((i-1)*w+j)],zipbyte[((i-1)*w+j+1)]);
						len ++;
					}
					short newAD = (short)((ad1 + ad2 + ad3 +ad4) / len);
					byte[] newByte = short2Byte(newAD);
					listbyte.add((i*w+j +2), newByte[0]);
					listbyte.add((i*w+j +3), newByte[1]);
				}else{/*奇数行*/
					
					int len = 3;
					int ad1 = getShort(zipbyte[((i-1)*w+j)],zipbyte[((i-1)*w+j+1)]);
					int ad2 = getShort(zipbyte[((i+1)*w+j)],zipbyte[((i+1)*w+j+1)]);
					int ad3 = getShort(zipbyte[(i*w+j)],zipbyte[(i*w+j+1)]);
					int ad4 = 0;
					if(j!=0){
						len ++;
						ad4 = getShort(zipbyte[(i*w+j+2)],zipbyte[(i*w+j+3)]);
					}
					short newAD = (short)((ad1+ad2+ad3+ad4)/len);
					byte[] newByte = short2Byte(newAD);
					listbyte.add((i*w+j), newByte[0]);
					listbyte.add((i*w+j + 1), newByte[1]);
				}
			}
		}
		return listbyte.CopyTo(listbyte.size());
	}
	
	
	/**
	 * 缩小数据转换为原始数据(地址错位)
	 * @param zipbyte
	 * @return
	 */
	private byte[] zipByteToAll2(byte[] zipbyte){
		if(isdebug)
			log.e("红外宽度：" + BleIrSDK.IRWidth());
		// The input is a grid of 16-bit samples at half width and half height. Each input row
		// becomes a full-width row, and each row after the first also adds an interpolated row.
		// For width 8 and height 6 (w=4, h=3), 24 input bytes give 5 rows of 16 bytes, and
		// duplicating the last row makes 6 rows, 96 bytes.
		int w = BleIrSDK.IRWidth() / 2;
		int h = BleIrSDK.IRHight() / 2;
		ByteArrayList listbyte = new ByteArrayList();
		for(int i=0;i<h;i++){
			for(int j=0; j<w;j++){
				if(i%2 == 0){/*偶数行*/
					int zipindex = (i * w *2) + (j*2);
					int ad1 = getShort(zipbyte[zipindex],zipbyte[(zipindex + 1)]);
					int ad2;
					// The rightmost sample has no right neighbour, so it is averaged with itself.
					if(j==(w-1)){/*最右边的列*/
						ad2 = ad1;
					}else{
						ad2 = getShort(zipbyte[(zipindex + 2)],zipbyte[(zipindex + 3)]);
					}
					int newAD = (ad1+ad2)/2;
					byte[] newByte2 = short2Byte(newAD);
					// Row 0 has no row above, so no interpolated row is made for it.
					if(i != 0){
						int  ad1oldindex = listbyte.size() - (w * 2 * 2) - (j * 4);
						int  ad2oldindex = listbyte.size() - (w * 2 * 2) + (1) - (j * 4);
						int  ad3oldindex = listbyte.size() - (w * 2 * 2) + (2) - (j * 4);
						int  ad4oldindex = listbyte.size() - (w * 2 * 2) + (3)-(j*4);
						
						int oldad1 = getShort(listbyte.get(ad1oldindex),listbyte.get(ad2oldindex));
						int oldad2 = getShort(listbyte.get(ad3oldindex),listbyte.get(ad4oldindex));
						// Each interpolated value averages the current value with the matching
						// value in the output row above.
						int nullAD1 = (oldad1 + ad1) / 2;
						int nullAD2 = (oldad2 + newAD) / 2;
						byte[] nullAD1newByte = short2Byte(nullAD1);
						byte[] nullAD2newByte = short2Byte(nullAD2);
						// Each j has already added 4 bytes to the current row, so inserting at
						// size-4j keeps the interpolated row whole and ahead of the current row.
						int index_d = (j == 0) ? 0 : 4;
						listbyte.add(listbyte.size() - (j *index_d), nullAD1newByte[1]);
						listbyte.add(listbyte.size() - (j * index_d), nullAD1newByte[0]);
						listbyte.add(listbyte.size() - (j * index_d), nullAD2newByte[1]);
						listbyte.add(listbyte.size() - (j * index_d), nullAD2newByte[0]);
					}
					listbyte.add(zipbyte[zipindex]);
					listbyte.add(zipbyte[(zipindex+1)]);
					listbyte.add(newByte2[1]);
					listbyte.add(newByte2[0]);
					
					
				}else{/*奇数行*/
					// Odd rows emit the average with the left neighbour before the original
					// sample, mirroring the even-row order so the vertical pairing below lines up.
					int zipindex = (i * w *2) + (j*2);
					int ad1 = getShort(zipbyte[zipindex],zipbyte[(zipindex + 1)]);
					int ad2;
					if(j==0){/*最左边的列*/
						ad2 = ad1;
					}else{
						ad2 = getShort(zipbyte[(zipindex -2)],zipbyte[(zipindex -1)]);						
					}
					
					int newAD = (ad1+ad2)/2;/*当前列最终数据*/
					byte[] newByte = short2Byte(newAD);					
					int  ad1oldindex = listbyte.size() - (w * 2 * 2) - (j * 4);
					int  ad2oldindex = listbyte.size() - (w * 2 * 2) + (1) - (j * 4);
					int  ad3oldindex = listbyte.size() - (w * 2 * 2) + (2) - (j * 4);
					int  ad4oldindex = listbyte.size() - (w * 2 * 2) + (3)-(j*4);
					
					int oldad1 = getShort(listbyte.get(ad1oldindex),listbyte.get(ad2oldindex));
					int oldad2 = getShort(listbyte.get(ad3oldindex),listbyte.get(ad4oldindex));
					// The pairing is crossed compared with even rows because this row writes newAD
					// before ad1.
					int nullAD1 = (oldad1 + newAD) / 2;/*上一列最后一个地址数据*/
					int nullAD2 = (oldad2 + ad1) / 2; /*上一列最后第二个地址数据*/
					
					byte[] nullAD1newByte = short2Byte(nullAD1);
					byte[] nullAD2newByte = short2Byte(nullAD2);
					
					int index_d = (j == 0) ? 0 : 4;
					listbyte.add(listbyte.size() - (j *index_d), nullAD1newByte[1]);
					listbyte.add(listbyte.size() - (j * index_d), nullAD1newByte[0]);
					listbyte.add(listbyte.size() - (j * index_d), nullAD2newByte[1]);
					listbyte.add(listbyte.size() - (j * index_d), nullAD2newByte[0]);
					
					listbyte.add(newByte[1]);
					listbyte.add(newByte[0]);
					listbyte.add(zipbyte[zipindex]);
					listbyte.add(zipbyte[(zipindex+1)]);
				}
			}
		}
		// Copies the final full-width row (IRWidth()*2 bytes) and appends it, restoring the row
		// count the interpolation leaves one short.
		byte[] lastw = listbyte.CopyTo(listbyte.size() - BleIrSDK.IRWidth() * 2 ,listbyte.size(),-1);
		listbyte.AddRange(lastw);
		return listbyte.CopyTo(listbyte.size());
	}
	/**
	 * The first argument is the low byte and the second the high byte: (0x34, 0x12) gives 0x1234.
	 */
	private int getShort(byte valueH, byte valueL){  
        int temp16;
        temp16 = (valueL << 8)&0xFF00;  
        temp16 |= (valueH&0xff);  
        return temp16;  
    }	
	private byte[] short2Byte(int value){
		// Truncates to 16 bits. The average of two 16-bit values never exceeds 0xFFFF.
		return Utils_Byte.shortToBytes((short)value);
	}
//	===================================================== 功能效果显示 ==========================	
	private void sendCallback(DeviceState state){
		switch(state){
		case IrInit:
			metershowType = IRBleShowType.valueOf(BleIrSDK.MeterShowType());
			if(isdebug)
				log.e("当前类型：" + metershowType);
			break;
		default:
			break;
		}
		sendCallback(state, null);
	}
	
	/**
	 * 回调结果
	 * @param state
	 * @param obj
	 */
	private void sendCallback(DeviceState state, Object obj){
		// Without a registered callback, results are dropped.
		if(_ircallback != null)
			_ircallback.IRDeviceState(state, obj);
	}
	
	@Override
	public void onIRProgress(int type,int progress) {
		sendCallback(DeviceState.IRProgress,progress);
		// Below 98 the dialog is updated if enabled. At 98 or above, or with the dialog disabled,
		// a dismiss is posted instead.
		if(showPossDialog && progress < 98){/*显示同步进度*/
				showBox_Sync(type,progress);
		}
		else{
			Message msg = new Message();
			msg.what = showDisDialog;/*关闭对话框*/
			mhadler.sendMessage(msg);
		}
	}
	@Override
	public void onEvent(BlueToothState state) {
		if(isdebug)
			log.e("系统蓝牙状态：" + state);
		
	}
	



	@Override
	public void onEvent(BleDevice device, byte[] data) {
		// Any incoming notification proves the link is alive, so the timeout restarts.
		synctimeout = 0;

		// Bytes are buffered until MeterIR completes a frame and calls onChangeMeterData.
		irMeterPoss.AddMeterBuffer(data);
	}
	
	@Override
	public void onEvent(BleDevice device, BleDeviceState state) {
		if(isdebug)
			log.e(device.getName_native() + "ble state:" + state);
		switch(state){
		case CONNECTING:
			sendCallback(DeviceState.Connecting);
			break;
		case INITIALIZED:
			sendCallback(DeviceState.Connected);
			blesdk.stopScan();
			// Cached calibration for this MAC skips the IRConfig/IRH/IRL handshake.
			baseInfo = dbHelper.getData(device.getMacAddress());
			if(baseInfo == null)
			{
				baseInfo = new IrDbBase();
				baseInfo.setDevAddress(device.getMacAddress());
				baseInfo.setDevName(device.getName_native());
				sendCMD(MeterCommand.IRConfig);
			}
				
			else
			{
				BleIrSDK.Init(context, baseInfo.getBaseByte(), baseInfo.getBaseH(), baseInfo.getBaseL());
				if(BleIrSDK.MeterShowType() == 1){/*多用表*/
					isMultimeter = true;
				}else{
					isMultimeter = false;
				}
				sendCallback(DeviceState.IrInit);
			}
				
			break;
		default:
			// Every state other than CONNECTING and INITIALIZED is reported as a disconnect.
			sendCallback(DeviceState.Disconnect);
			break;
		}
		// The external listener sees the raw state after this class has handled it.
		if(stateCallback != null)
			stateCallback.onEvent(device, state);
	}
	
	/**
	 * 仪表升级显示对话框
	 * @param poss
	 */
	private void showBox_SyncFirmware(float poss){
		String titleStr = null;
		// getIdentifier returns 0 when the resource is absent, which selects the English fallback.
		int titleID = getStringID("sync_ingfirmware");
		String possstr = null;
		if(titleID > 0){
			titleStr = context.getResources().getString(titleID);
		}else{
			titleStr = "Upgrading device firmware";
		}
		// -1 shows a processing message; any other value is shown with two decimals.
		if(poss == -1)
		{
			int possID = getStringID("Resync_ingfirmware");
			if(possID > 0){
				possstr = context.getResources().getString(possID);
			}else{
				possstr = "Data processing...";
			}

		}else{
			possstr =  String.format("%.2f", poss);
		}

		showBox_Sync(0,possstr, titleStr);
	}
	
	/**
	 * The float is boxed into msg.obj and unboxed as Float in myhadler, so the dialog is handled
	 * on the handler's looper.
	 */
	private void showBox_Sync(int type,float poss){
		Message msg = new Message();
		msg.what = showDialog;
		msg.arg1 = type;
		msg.obj = poss;
		mhadler.sendMessage(msg);
	}
	
	private void showBox_Sync(int type, String poss, String titlestr){
		// In background mode no dialog is shown, and a visible one is dismissed.
		if (!bleBackground)
		{
			// The dialog is built once and reused, so its title stays the one set at creation; a
			// later firmware title does not replace a sync title.
			if (Sync_dialog == null)
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setTitle((titlestr==null) ? "Please try later...." : titlestr);
				Sync_dialog = dialog.create();
				Sync_dialog.setCanceledOnTouchOutside(false);
				Sync_dialog.setCancelable(false);
			}
			String possStr = null;
			int possstrId = getStringID("sync_possos");
			if(possstrId > 0){
				possStr = context.getResources().getString(possstrId);
			}else{
				possStr = "Progress: ";
			}
			// Type 0 adds a percent sign after the value.
			if(type == 0){
				possStr += poss + "%";
			}else{
				possStr += poss;
			}
			
			Sync_dialog.setMessage(possStr);
			Sync_dialog.show();
		}else{
			if(Sync_dialog != null && Sync_dialog.isShowing())
				DismissDialog();
		}
		
	}
	
	private int getStringID(String name){
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
	class myhadler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case showDialog:
				int type = msg.arg1;
				float poss = (Float)msg.obj;
				String titleStr = null;
				int titleID = getStringID("sync_ing");
				if(titleID > 0){
					titleStr = context.getResources().getString(titleID);	
				}
				// 98 or below updates the dialog; above 98 closes it.
				if(poss <= 98){
					showBox_Sync(type, poss + "", titleStr);
				}else{
					DismissDialog();
				}
				break;
			case showDisDialog:
				DismissDialog();
				break;
			case SyncDevFail:/*同步数据超时*/
				// The failure toast appears only when a dialog was visible; the dialog is
				// dismissed in either case.
				if(Sync_dialog != null && Sync_dialog.isShowing()){
					String Str = null;
					int strid = getStringID("Receivefail");
					if(strid>0){
						Str = context.getResources().getString(strid);
					}else{
						Str = "Receive fail.";
					}
					Toast.makeText(context, Str, Toast.LENGTH_LONG).show();
				}
				
				DismissDialog();
				break;
			}
		}
	}

	@Override
	public void OnTimeTick(String name, long time, boolean isAutoStop) {
		// SyncDevFail is posted on every tick past the limit until DismissDialog stops the timer.
		synctimeout+=50;
		if(isdebug)
			log.e("定时器:" + synctimeout);
		if(synctimeout >= syncMaxtimeout){
			Message msg = new Message();
			msg.what = SyncDevFail;
			mhadler.sendMessage(msg);
		}
		
	}
	/**
	 * 发送升级请求
	 */
	public void MeterUpdataSend(){
		if(isdebug)
			log.e("发送仪表升级");
		// The meter answers with firmwareUpdataRequest, which starts the timeout timer and the
		// firmware dialog.
		sendCMD(MeterCommand.firmwareUpdataRequest);
	}
	/**
	 * 发送升级开始命令
	 */
	private void MeterUpdataStart(){
		// Sends the start bytes of the firmware loaded by MeterFirmwareUpdata.
		byte[] bytes = meterUpdataTools.getStartBytes();
		if(isdebug)
			log.e(bytes.length + "发送升级开始数据：" + Utils_Byte.bytesToHexString(bytes));
		blesdk.write(bytes);
	}
	
	/**
	 * 发送数据包
	 */
	private void MeterUpdataPackage(){
		byte[] bytes = meterUpdataTools.getPackage();
		if(isdebug)
			log.e(bytes.length + "发送升级包数据：" + Utils_Byte.bytesToHexString(bytes));
		blesdk.write(bytes);
	}
	private void ReMeterUpdataPackage(int index){
		byte[] bytes = meterUpdataTools.getRePackage(index);
		if(isdebug){
			log.e("请求从发包:" + index);
			log.e("发送数据：" + Utils_Byte.bytesToHexString(bytes));
		}
		blesdk.write(bytes);
	}
	@Override
	public void onEvent(BleDevice.ReadWriteListener.ReadWriteEvent event) {
		// Any read or write counts as activity and restarts the timeout.
		synctimeout = 0;
	}
	@Override
	public void onEvent(BleDevice device) {
		// Discovered devices are passed on only when a discovery listener is set.
		if(bleDiscovery != null)
			bleDiscovery.onEvent(device);
	}
}
