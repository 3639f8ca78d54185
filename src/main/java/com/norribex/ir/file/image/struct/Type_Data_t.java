/*
 * Maps a 16-byte record of four signed 32-bit integers onto a javolution Struct, in declaration
 * order.
 */
package com.norribex.ir.file.image.struct;

import javolution.io.Struct;

public class Type_Data_t extends BaseStruct {
	public Struct.Signed32 type  = new Signed32();
	public Struct.Signed32 pointer  = new Signed32();
	public Struct.Signed32 length  = new Signed32();
	public Struct.Signed32 resverd  = new Signed32();
}
