/*
 * Maps a 32-byte record onto a javolution Struct. Every field is package-private, so code outside
 * this package cannot reach them, yet each still takes its bytes in declaration order.
 */
package com.norribex.ir.file.image.struct;

import javolution.io.Struct;

public class Spot_Para extends BaseStruct {

	Struct.Unsigned8 Opened_Flag  =   new Unsigned8();
	/**
	 * Emiss, Humid and Modify are signed bytes, ranging from -128 to 127.
	 */
	Struct.Signed8 Emiss  =   new Signed8();
	Struct.Unsigned16 Posx  =   new Unsigned16();
	Struct.Unsigned16 Posy  =   new Unsigned16();
	Struct.Unsigned16 AD_Value  =   new Unsigned16();
	Struct.Unsigned16 Temp  =   new Unsigned16();
	Struct.Unsigned16 Dist  =   new Unsigned16();
	Struct.Unsigned16 Env  =   new Unsigned16();
	Struct.Signed8 Humid  =   new Signed8();
	Struct.Signed8 Modify  =   new Signed8();
	Struct.Unsigned16 Ref_Temp  =   new Unsigned16();
	Struct.Unsigned16 Offset_Temp  =   new Unsigned16();
	Struct.UTF8String Reserved = new UTF8String(12);

}
