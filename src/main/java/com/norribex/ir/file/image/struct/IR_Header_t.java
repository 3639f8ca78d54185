package com.norribex.ir.file.image.struct;

import javolution.io.Struct;

/**
 * Fields through resvered sum to 256 bytes. IR_Para adds 1728 and Temp_Tab adds 256, making 2240
 * in all.
 */
public class IR_Header_t extends BaseStruct {
	public Struct.UTF8String Spot = new Struct.UTF8String(this, 16);
	public Struct.UTF8String Area = new Struct.UTF8String(this, 16);
	public Struct.UTF8String Line = new Struct.UTF8String(this, 2);
	public Struct.UTF8String ISO = new Struct.UTF8String(this, 2);
	public Struct.Unsigned8 SaturColor = new Struct.Unsigned8(this);
	public Struct.Unsigned8 Emiss = new Struct.Unsigned8(this);
	public Struct.Unsigned16 Dist = new Struct.Unsigned16(this);
	public Struct.Unsigned16 Env = new Struct.Unsigned16(this);
	public Struct.Unsigned8 Humid = new Struct.Unsigned8(this);
	public Struct.Unsigned8 Modify = new Struct.Unsigned8(this);
	public Struct.Unsigned16 Ref_Temp = new Struct.Unsigned16(this);
	public Struct.Unsigned16 Offset_Temp = new Struct.Unsigned16(this);
	public Struct.Unsigned16 Level_Temp = new Struct.Unsigned16(this);
	public Struct.Unsigned16 Span_Temp = new Struct.Unsigned16(this);
	public Struct.Unsigned16 Max_Temp = new Struct.Unsigned16(this);
	public Struct.Unsigned16 Min_Temp = new Struct.Unsigned16(this);
	/**
	 * Package-private fields still take up their bytes. Removing one moves every later field,
	 * including IR_Para and Temp_Tab.
	 */
	Struct.Unsigned16 Camera_Lens = new Struct.Unsigned16(this);
	public Struct.Unsigned8 Temp_Range = new Struct.Unsigned8(this);
	Struct.Unsigned8 ISO0_Color = new Struct.Unsigned8(this);
	Struct.Unsigned16 ISO0_Type = new Struct.Unsigned16(this);
	Struct.Unsigned16 ISO0_Level = new Struct.Unsigned16(this);
	Struct.Unsigned16 ISO0_Width = new Struct.Unsigned16(this);
	Struct.Unsigned16 ISO1_Type = new Struct.Unsigned16(this);
	Struct.Unsigned16 ISO1_Level = new Struct.Unsigned16(this);
	Struct.Unsigned16 ISO1_Width = new Struct.Unsigned16(this);
	Struct.Unsigned8 ISO1_Color = new Struct.Unsigned8(this);
	Struct.Unsigned8 Alarm_Switch = new Struct.Unsigned8(this);
	Struct.Unsigned16 Alarm_Temp = new Struct.Unsigned16(this);
	Struct.Unsigned16 Alarm_Color = new Struct.Unsigned16(this);
	public Struct.Signed16 Color = new Struct.Signed16(this);
	public Struct.Unsigned16 FPGA_Level = new Struct.Unsigned16(this);
	public Struct.Unsigned16 FPGA_Span = new Struct.Unsigned16(this);
	Struct.Signed16 Sensor1_Temp = new Struct.Signed16(this);
	Struct.Signed16 Sensor2_Temp = new Struct.Signed16(this);
	Struct.Signed16 Sensor3_Temp = new Struct.Signed16(this);
	Struct.Unsigned16 SensorModify = new Struct.Unsigned16(this);
	Struct.Unsigned16 DeltaAD = new Struct.Unsigned16(this);
	Struct.Unsigned16 Second = new Struct.Unsigned16(this);
	Struct.Unsigned8 Image_zoom = new Struct.Unsigned8(this);
	/**
	 * Pads the leading block to 256 bytes: 97 bytes of fields plus 159.
	 */
	Struct.UTF8String resvered = new Struct.UTF8String(this, 159);
	public Struct.Unsigned8[] IR_Para = array(new Struct.Unsigned8[1728]);
	/**
	 * 1024 / 4 gives 256 single-byte entries.
	 */
	public Struct.Unsigned8[] Temp_Tab = array(new Struct.Unsigned8[1024 / 4]);
}
