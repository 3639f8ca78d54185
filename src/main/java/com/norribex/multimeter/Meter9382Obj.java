/*
 * Parses one DT9382 frame. Byte 1 is the command, bytes 2–3 are a big-endian count, byte 4 is the
 * gear, byte 6 is the number of readings and byte 7 is a global mark, and 7-byte reading blocks
 * follow from offset 8. Each block is reordered into an 8-byte array for Meter9382DataShow and
 * collected in meterDatalist. The first reading also fills the inherited meterData1 fields and the
 * wifi and arrow flags. All parsing happens in the constructor, and the getters only return or
 * decode the stored bytes.
 */
package com.norribex.multimeter;

import com.bluetooth.blueble.utils.Utils_Byte;
import com.norribex.protocol.Enum_CMD;
import com.norribex.protocol.Enum_Gear;
import com.norribex.protocol.Enum_GlobaMark;
import com.norribex.protocol.Enum_UserMark;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Meter9382Obj extends MultimeterBaseObj {
	/**
	 * Width of one reading block. Block i spans indices 8+7i up to 15+7i exclusive, so the second
	 * block is bytes 15–21.
	 */
	protected byte dataSize = 7;
	protected byte cmd;
	protected byte gear;
	protected byte globalMark;
	protected byte userType;
	protected byte showCount;
	protected List<Meter9382DataShow> meterDatalist;
	protected int dataCount;

	private Enum_Gear gearMark;
	private Enum_GlobaMark globaMark;

	protected boolean showwifi;

	protected boolean showarraw;

	public Meter9382Obj(byte[] dataBytes) {
		super(dataBytes, MultimeterType.DT9382);
		this.mData = dataBytes;
		this.meterDatalist = new ArrayList<>();

		int dataindex = 8;
		cmd = dataBytes[1];
		// Masking after the shift keeps the count unsigned: bytes 0x80,0x01 give 32769, and bytes
		// 0x01,0x2C give 300.
		dataCount = dataBytes[2] << 8 & 0xffff | dataBytes[3] & 0xff;
		gear = dataBytes[4];
		meterDataSize = dataBytes[6];
		// showCount is a signed byte, so a value of 0x80 or more makes the loop below run zero
		// times.
		showCount = dataBytes[6];
		globalMark = dataBytes[7];

		gearMark = Enum_Gear.valueOf(gear);
		globaMark = Enum_GlobaMark.valueOf(globalMark);
		// hold is true only when the global mark decodes to HOLD.
		hold = globaMark.equals(Enum_GlobaMark.HOLD);

		for (int i = 0; i < showCount; i++) {
			int statrindex = dataindex + dataSize * i;
			int endindex = statrindex + dataSize;
			
			byte[] databyte = Arrays.copyOfRange(dataBytes, statrindex, endindex);

			// Reverse the 4 float bytes and append the global mark
			byte[] newdata = new byte[] { databyte[3], databyte[2], databyte[1], databyte[0], databyte[4], databyte[5], databyte[6], globalMark };

			Meter9382DataShow datashow = new Meter9382DataShow(newdata);
			// Only the first reading feeds the inherited single-value fields, while every reading,
			// the first included, goes into meterDatalist.
			if (i == 0) 
			{ 
				
				this.meterData1_fun = datashow.getFunMark().ValueStr();
				this.meterData1_show = datashow.getShowValue();
				this.meterData1_unit = datashow.getUnitMark().ValueStr();
				
				// showwifi is true only when the first reading's unit text is "@", and showarraw
				// only when its function text is "Diode".
				if (this.meterData1_unit.equals("@"))
				{
					showwifi=true;
				}else{
					showwifi=false;
				}
				if (this.meterData1_fun.equals("Diode"))
				{
					showarraw=true;
				}else{
					showarraw=false;
				}
				
				this.meterData1 = datashow.getValue();
				// Below the status codes (240 and up), only meterData1 and its text are divided by 1000, so 4700 with 2 digits shows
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
	
	public boolean isShowArrow() {
		return showarraw;
	}
	public void setShowArrow(boolean showarraw) {
		this.showarraw = showarraw;
	}
	
	
	/**
	 * Formats with at most pointCount fraction digits, rounding toward negative infinity, without
	 * grouping and with the default locale's symbols. For example, 3.149 with 2 gives "3.14" and
	 * -3.141 gives "-3.15".
	 */
	public String formatDecimal(double value, int pointCount){
		DecimalFormat formater = new DecimalFormat();
		formater.setMaximumFractionDigits(pointCount);
		formater.setGroupingSize(0);
		formater.setRoundingMode(RoundingMode.FLOOR);
		String result = formater.format(value);
		return result;
	}

	public List<Meter9382DataShow> getMeterDatalist() {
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

	/**
	 * Each enum getter decodes its raw byte again on every call instead of returning the fields
	 * cached in the constructor.
	 */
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
