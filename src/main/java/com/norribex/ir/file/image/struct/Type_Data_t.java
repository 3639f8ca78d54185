package com.norribex.ir.file.image.struct;

import javolution.io.Struct;

/**
 * Four signed 32-bit fields, 16 bytes in total. Each get returns int.
 */
public class Type_Data_t extends BaseStruct {
	public Struct.Signed32 type  = new Struct.Signed32(this);
	public Struct.Signed32 pointer  = new Struct.Signed32(this);
	public Struct.Signed32 length  = new Struct.Signed32(this);
	public Struct.Signed32 resverd  = new Struct.Signed32(this);
}
