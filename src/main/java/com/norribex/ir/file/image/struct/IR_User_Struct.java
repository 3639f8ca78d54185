package com.norribex.ir.file.image.struct;

import javolution.io.Struct;

/**
 * 16-byte record. reserved1 and reserved2 keep Size at offset 4.
 */
public class IR_User_Struct extends BaseStruct {
	public Struct.Unsigned8 Type  = new Struct.Unsigned8(this);
	public Struct.Unsigned8 Count  =    new Struct.Unsigned8(this);
	public Struct.Unsigned8 reserved1   =    new Struct.Unsigned8(this);
	public Struct.Unsigned8 reserved2   =    new Struct.Unsigned8(this);;
	public Struct.Unsigned32 Size  = new Struct.Unsigned32(this);
	public Struct.Unsigned32 pointer  =  new Struct.Unsigned32(this);
	public Struct.Unsigned32 reserved   =    new Struct.Unsigned32(this);
}
