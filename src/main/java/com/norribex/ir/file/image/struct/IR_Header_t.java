/*
 * Maps a 2240-byte header onto a javolution Struct. The scalar fields and resvered fill the first
 * 256 bytes (97 bytes of fields plus 159 reserved), IR_Para takes the next 1728 bytes and Temp_Tab
 * the last 256. Fields without the public modifier still occupy their bytes; they just cannot be
 * reached from outside this package. Offsets follow declaration order, so changing any field's
 * type or position moves everything after it, including both arrays.
 */
package com.norribex.ir.file.image.struct;

import javolution.io.Struct;

public class IR_Header_t extends BaseStruct {
	public Struct.UTF8String Spot = new UTF8String(16);
	public Struct.UTF8String Area = new UTF8String(16);
	public Struct.UTF8String Line = new UTF8String(2);
	public Struct.UTF8String ISO = new UTF8String(2);
	public Struct.Unsigned8 SaturColor = new Unsigned8();
	public Struct.Unsigned8 Emiss = new Unsigned8();
	public Struct.Unsigned16 Dist = new Unsigned16();
	public Struct.Unsigned16 Env = new Unsigned16();
	public Struct.Unsigned8 Humid = new Unsigned8();
	public Struct.Unsigned8 Modify = new Unsigned8();
	public Struct.Unsigned16 Ref_Temp = new Unsigned16();
	public Struct.Unsigned16 Offset_Temp = new Unsigned16();
	public Struct.Unsigned16 Level_Temp = new Unsigned16();
	public Struct.Unsigned16 Span_Temp = new Unsigned16();
	public Struct.Unsigned16 Max_Temp = new Unsigned16();
	public Struct.Unsigned16 Min_Temp = new Unsigned16();
	/**
	 * From here on, fields are package-private unless marked public; Camera_Lens sits at byte
	 * offset 56 (36 text bytes plus 20 bytes of numbers before it).
	 */
	Struct.Unsigned16 Camera_Lens = new Unsigned16();
	public Struct.Unsigned8 Temp_Range = new Unsigned8();
	Struct.Unsigned8 ISO0_Color = new Unsigned8();
	Struct.Unsigned16 ISO0_Type = new Unsigned16();
	Struct.Unsigned16 ISO0_Level = new Unsigned16();
	Struct.Unsigned16 ISO0_Width = new Unsigned16();
	Struct.Unsigned16 ISO1_Type = new Unsigned16();
	Struct.Unsigned16 ISO1_Level = new Unsigned16();
	Struct.Unsigned16 ISO1_Width = new Unsigned16();
	Struct.Unsigned8 ISO1_Color = new Unsigned8();
	Struct.Unsigned8 Alarm_Switch = new Unsigned8();
	Struct.Unsigned16 Alarm_Temp = new Unsigned16();
	Struct.Unsigned16 Alarm_Color = new Unsigned16();
	public Struct.Signed16 Color = new Signed16();
	public Struct.Unsigned16 FPGA_Level = new Unsigned16();
	public Struct.Unsigned16 FPGA_Span = new Unsigned16();
	Struct.Signed16 Sensor1_Temp = new Signed16();
	Struct.Signed16 Sensor2_Temp = new Signed16();
	Struct.Signed16 Sensor3_Temp = new Signed16();
	Struct.Unsigned16 SensorModify = new Unsigned16();
	Struct.Unsigned16 DeltaAD = new Unsigned16();
	Struct.Unsigned16 Second = new Unsigned16();
	Struct.Unsigned8 Image_zoom = new Unsigned8();
	/**
	 * These 159 bytes bring the scalar part to exactly 256 bytes: 97 + 159 = 256.
	 */
	Struct.UTF8String resvered = new UTF8String(159);
	/**
	 * array() turns each element into a one-byte member laid out back to back, so this array takes
	 * 1728 consecutive bytes starting at offset 256.
	 */
	public Struct.Unsigned8[] IR_Para = array(new Struct.Unsigned8[1728]);
	/**
	 * 1024 / 4 is a compile-time constant of 256 one-byte elements, so the table spans offsets
	 * 1984 to 2239.
	 */
	public Struct.Unsigned8[] Temp_Tab = array(new Struct.Unsigned8[1024 / 4]);
}
