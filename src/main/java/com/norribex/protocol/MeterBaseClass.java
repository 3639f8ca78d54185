/*
 * Shared state and plumbing for meter protocol decoders. Incoming bytes collect in inputbuffer,
 * and AddMeterBuffer hands them to the subclass's PossMeterData. Parsed results and errors leave
 * through optional callbacks, which are skipped when unset. The subclass's initCMD builds the
 * command list from this constructor, and the model setters force cpVersionCode and rebuild the
 * list. The 855S and 326 setters instead fill the list with named commands that carry empty byte
 * arrays. Since initCMD runs inside this constructor, subclass field initialisers have not run yet
 * at that point.
 */
package com.norribex.protocol;

import com.norribex.meter.tools.ByteArrayList;

import java.util.ArrayList;
import java.util.List;

abstract class MeterBaseClass {
	protected String dateTime = "";
	protected int functionType = 0;
	protected MeterLogType meterLogType = MeterLogType.None;
	protected boolean iemVersion1880; 
	protected boolean iemVersion855s; 
	protected boolean imitVersion6505;
	protected boolean immVersion326;
	protected boolean immVersion3349W;
	protected MeterDataCallback callback = null;
	/**
	 * The highest code version decoded as standard; it is also written into byte 1 of normal
	 * commands.
	 */
	protected int pVersionCode = 5;  //通信协议 
	/**
	 * This version is decoded even though it is above pVersionCode.
	 */
	protected int co2VersionCode = 8;  
	/**
	 * Set by the model setters and, in MeterAllProtocol, by every frame; initCMD reads it to
	 * choose the command bytes.
	 */
	protected int cpVersionCode = 0; 
	protected MeterErrInfo errcallback = null;
	protected List<MeterCMD> cmdList = new ArrayList<MeterCMD>();
	protected ByteArrayList inputbuffer = new ByteArrayList();

	public MeterBaseClass(){
		initCMD();
	}
	/*
	 * 1880 version
	 */
	public void setPVersionCode1880(boolean version) {
		this.iemVersion1880 = version;
	}
	
	/*
	 * 6605version
	 */
	
	   public void setPVersionCode6605(boolean version) {
		   // Passing false only records the flag and leaves the list and version unchanged.
		   imitVersion6505 = version;
		   if(imitVersion6505) {
				cpVersionCode = 2;
			    if(cmdList!=null) {
			    	cmdList.clear();
			    }
			    initCMD();}
			
		    	
		}
	   /*
	    * 855S
	    */

		public void setPVersionCode855S(boolean viersion) {
			iemVersion855s = viersion;
			if (iemVersion855s) { 
				cpVersionCode = 855;
				if (cmdList != null) {
					cmdList.clear();
					cmdList.add(new MeterCMD(Enum_CMD.MaxMin.toString(), new byte[] {}));
					cmdList.add(new MeterCMD(Enum_CMD.HOLD.toString(), new byte[] {}));
					 // Labels that don't come from Enum_CMD are plain strings, so anything
					 // matching commands by name must use these exact texts.
					 cmdList.add(new MeterCMD("FAST/SLOW", new byte[] {}));
					cmdList.add(new MeterCMD(Enum_CMD.Mode.toString(), new byte[] {}));
					cmdList.add(new MeterCMD(Enum_CMD.Light.toString(), new byte[] {}));
					
					cmdList.add(new MeterCMD("LEVEL", new byte[] {}));
				}
			}
		}

		/*
		 * 326
		 */

		public void setPVersionCode326(boolean version) {
			immVersion326 = version;
			if (immVersion326) {
				cpVersionCode = 2;
				if (cmdList != null) {
					cmdList.clear();
					cmdList.add(new MeterCMD(Enum_CMD.C.toString(), new byte[] {}));
					
		
					cmdList.add(new MeterCMD(Enum_CMD.F.toString(), new byte[] {}));
				}
			}
		}
		
		  /**
		   * Takes the caller's list instance, so later model setters clear and refill that same
		   * list.
		   */
		  public void setCmdList(List<MeterCMD> cmdList) {
		    	this.cmdList=cmdList;
		    }

				/*
				 * 3349W
				 */

	public void setPVersionCode3349W(boolean version) {
		immVersion3349W = version;
		if (immVersion3349W) {
			cpVersionCode = 3349;
			if (cmdList != null) {
				cmdList.clear();
			}
			initCMD();
		}

	}

	/*
	 * add meter buffer
	 */
	public void AddMeterBuffer(byte[] buffer) {

		// Null chunks are ignored.
		if (buffer != null) {
			inputbuffer.AddRange(buffer);
			if (inputbuffer.size() > 0) {
				// If the first element is null, the whole buffer is emptied instead of parsed.
				if (inputbuffer.get(0) == null) {
					inputbuffer.clear();
				} else {
					PossMeterData();
				}
			}
		}
	}

	abstract void PossMeterData();

	protected abstract void initCMD();
	 
	

	/*
	 * get functionType
	 */
	public int getFunctionType() {
		return functionType;
	}

	/*
	 * set functionType
	 */
	public void setFunctionType(int functionType) {
		this.functionType = functionType;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime; 
	}

	// 设置log
	public void setMultimeterLogType(MeterLogType type) {
		this.meterLogType = type;
	}

	public MeterLogType getMeterLogType() {
		return meterLogType;
	}

	public List<MeterCMD> getCmdList() {
		return cmdList;
	}

	/**
	 * Each callback helper does nothing until its callback has been registered.
	 */
	protected void callBackMeterData(MeterBaseObj obj) {
		if (callback != null) {
			callback.onChangeMeterData(obj);
		}
	}

	protected void callBackVerData(int ver, int newver, byte[] bytes) {
		if (callback != null) {
			callback.onChangeOtherVersionData(ver, newver, bytes);
		}
	}

	protected void callBackMeterErr(MeterErrEnum err, String msg) {
		if (errcallback != null) {
			errcallback.onMeterErrInfo(err, msg);
		}
	}
	
	/**
	 * This overload passes null as the message, and the bytes are not forwarded.
	 */
	protected void callBackMeterErr(MeterErrEnum err, byte[] bytes) {
		if (errcallback != null) {
			errcallback.onMeterErrInfo(err, null);
		}
	}


	public void setMultimeterDataCallback(MeterDataCallback callback) {
		this.callback = callback;
	}
	public void setMultimeterErrCallback(MeterErrInfo callback) {
		this.errcallback = callback;
	}
}
