/*
 * Maps a 16-byte record onto a javolution Struct: four one-byte fields, then three unsigned 32-bit
 * fields starting at offset 4.
 */
package com.norribex.ir.file.image.struct;

import javolution.io.Struct;

public class IR_User_Struct extends BaseStruct {
	public Struct.Unsigned8 Type  = new Unsigned8();
	public Struct.Unsigned8 Count  =    new Unsigned8();
	public Struct.Unsigned8 reserved1   =    new Unsigned8();
	public Struct.Unsigned8 reserved2   =    new Unsigned8();;
	/**
	 * Size and pointer come back from get() as long values between 0 and 4294967295.
	 */
	public Struct.Unsigned32 Size  = new Unsigned32();
	public Struct.Unsigned32 pointer  =  new Unsigned32();
	public Struct.Unsigned32 reserved   =    new Unsigned32();
}
