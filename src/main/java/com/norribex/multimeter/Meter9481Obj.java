/*
 * Parses one DT9481 frame, logging it in hex first. Byte 1 is the command, bytes 2–3 are a
 * big-endian count, byte 4 is the gear, byte 6 is the number of readings and byte 7 is a global
 * mark, with 7-byte reading blocks from offset 8. Each block is reordered for Meter9481DataShow
 * and kept in meterDatalist, and the first one also fills the inherited meterData1 fields and the
 * wifi flag. The global mark further sets the hold, PI, DAR and lock flags, and at most one of
 * them can be true.
 */
package com.norribex.multimeter;

import com.bluetooth.blueble.utils.Utils_Byte;
import com.norribex.bluetooth.BleUtil;
import com.norribex.meter.tools.log;
import com.norribex.protocol.Enum_CMD;
import com.norribex.protocol.Enum_Gear;
import com.norribex.protocol.Enum_GlobaMark;
import com.norribex.protocol.Enum_UserMark;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Meter9481Obj extends MultimeterBaseObj {
	protected byte dataSize = 7;
	protected byte cmd;
	protected byte gear;
	protected byte globalMark;
	protected byte userType;
	protected byte showCount;
	protected List<Meter9481DataShow> meterDatalist;
	protected int dataCount;

	private Enum_Gear gearMark;
	private Enum_GlobaMark globaMark;
	private boolean showPI;
	private boolean showDAR;
	private boolean showLock;

	protected boolean showwifi;

	public Meter9481Obj(byte[] dataBytes) {
		super(dataBytes, MultimeterType.DT9481);
		log.e("----------"+BleUtil.dec_hex(dataBytes));
		this.dataSize=7;
		this.mData = dataBytes;
		this.meterDatalist = new ArrayList<>();

		int dataindex = 8;
		cmd = dataBytes[1];
		// The mask after shifting keeps the count unsigned: bytes 0x80,0x01 give 32769.
		dataCount = dataBytes[2] << 8 & 0xffff | dataBytes[3] & 0xff;
		gear = dataBytes[4];
		meterDataSize = dataBytes[6];
		showCount = dataBytes[6];
		globalMark = dataBytes[7];

		gearMark = Enum_Gear.valueOf(gear);
		globaMark = Enum_GlobaMark.valueOf(globalMark);
		hold = globaMark.equals(Enum_GlobaMark.HOLD);
		showPI= globaMark.equals(Enum_GlobaMark.PI);
		showDAR=globaMark.equals(Enum_GlobaMark.DAR); 
		showLock=globaMark.equals(Enum_GlobaMark.LOCK);

		// showCount comes from a signed byte, so 0x80 or more skips the loop. Block i is read from
		// 8+7i to 15+7i exclusive.
		for (int i = 0; i < showCount; i++) {
			int statrindex = dataindex + dataSize * i;
			int endindex = statrindex + dataSize;
			
			byte[] databyte = Arrays.copyOfRange(dataBytes, statrindex, endindex);

			// Reverse the 4 float bytes and append the global mark
			byte[] newdata = new byte[] { databyte[3], databyte[2], databyte[1], databyte[0], databyte[4], databyte[5], databyte[6], globalMark };
			Meter9481DataShow datashow = new Meter9481DataShow(newdata);
			// Only the first reading sets the single-value fields used by the base class, while
			// all readings, the first included, are added to the list.
			if (i == 0) 
			{ 
				
				this.meterData1_fun = datashow.getFunMark().ValueStr();
				this.meterData1_show = datashow.getShowValue();
				this.meterData1_unit = datashow.getUnitMark().ValueStr();
				
				// showwifi is true only when the first reading's unit text is "@".
				if (this.meterData1_unit.equals("@"))
				{
					showwifi=true;
				}else{
					showwifi=false;
				}
				this.meterData1 = datashow.getValue();
				// Below the status codes (240 and up), only meterData1 and its text are rescaled by 1/1000: 4700 with 2 digits shows
				// "4.70".
				int pointCount = Utils_Byte.unsignedByte(databyte[4]);
				if (meterData1_unit.equals("nF") && pointCount < 240)
				{
					this.meterData1 = datashow.getValue()/(float)(Math.pow(10, 3));
					this.meterData1_show = String.format("%." + pointCount + "f", meterData1);
				}
			}
			meterDatalist.add(datashow);
		}
		
	}
	public boolean isShowwifi() {
		return showwifi;
	}
	public void setShowwifi(boolean showwifi) {
		this.showwifi = showwifi;
	}
	
	
	/**
	 * Floors to at most pointCount fraction digits with no grouping and default-locale symbols, so
	 * 2.579 with 2 gives "2.57".
	 */
	public String formatDecimal(double value, int pointCount){
		DecimalFormat formater = new DecimalFormat();
		formater.setMaximumFractionDigits(pointCount);
		formater.setGroupingSize(0);
		formater.setRoundingMode(RoundingMode.FLOOR);
		String result = formater.format(value);
		return result;
	}

	public List<Meter9481DataShow> getMeterDatalist() {
		return meterDatalist;
	}

	public Enum_CMD getCmdMark() {
		return Enum_CMD.valueOf(cmd);
	}

	public Enum_GlobaMark getGlobaMark() {
		return Enum_GlobaMark.valueOf(globalMark);
	}

	public Enum_UserMark getUserMark() {
		return Enum_UserMark.valueOf(userType);
	}

	public Enum_Gear getGearMark() {
		return Enum_Gear.valueOf(gear);
	}

	public byte getShowCount() {
		return showCount;
	}

	public int getDataCount() {
		return dataCount;
	}
}
