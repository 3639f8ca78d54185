/*
 * Converts between drawn objects with their view settings and the user block bytes. BytesToUserObj
 * follows the counts and offsets in the records to rebuild the objects. UserObjToBytes groups
 * objects by kind and writes matching records and offsets, so the output of one reads back through
 * the other. bufftoByte turns a struct's buffer into bytes for this class and for BleIrSDK.
 */
package com.norribex.ir.edit.view;

import com.norribex.ir.file.image.irdata.IR_User_SaveData;
import com.norribex.ir.file.image.struct.IR_UserBasic_Struct;
import com.norribex.ir.file.image.struct.IR_User_Struct;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user block of an .ir file: an IR_UserBasic_Struct, then one IR_User_Struct a kind of object
 * (type 1 points, 2 lines, 3 rectangles: count, record size, and where its records lie), then the
 * records.
 */
public class IR_UserData_tools {

	/** The bytes left in the buffer. */
	public static byte[] bufftoByte(ByteBuffer buffer) {
		byte[] bytes = new byte[buffer.remaining()];
		// Moves the buffer's position to its limit.
		buffer.get(bytes);
		return bytes;
	}

	public static IR_User_SaveData BytesToUserObj(byte[] bytes) {
		IR_User_SaveData data = new IR_User_SaveData();
		IR_UserBasic_Struct basic = new IR_UserBasic_Struct();
		basic.UnStruct(bytes, 0);
		data.userColor = basic.UserColor.get();
		data.userImageType = basic.UserImageType.get();
		data.userLevel = (int) basic.UserLevel.get();
		data.userSpan = (int) basic.UserSpan.get();
		data.maxTemp = basic.MaxTemp.get();
		data.minTemp = basic.MinTemp.get();
		// Where the per-kind table starts, as an offset into bytes.
		int table = (int) basic.pointer.get();
		for (int k = 0; k < basic.Count.get(); k++) {
			IR_User_Struct kind = new IR_User_Struct();
			kind.UnStruct(bytes, table + k * kind.size());
			int size = (int) kind.Size.get();
			for (int i = 0; i < kind.Count.get(); i++) {
				// Types 1 and 2 give a point and a line; any other type, 3 included, gives a
				// rectangle.
				IRDrawBaseObj obj = kind.Type.get() == 1 ? new IRPointObj()
						: kind.Type.get() == 2 ? new IRLineObj() : new IRRectObj();
				// Records of one kind lie back to back: with pointer 100 and size 40, the third
				// starts at 180.
				int at = (int) kind.pointer.get() + i * size;
				obj.setBytes(Arrays.copyOfRange(bytes, at, at + size));
				data.getUerObj().add(obj);
			}
		}
		return data;
	}

	/** The user block for these objects and settings, as BytesToUserObj reads it back. */
	public static byte[] UserObjToBytes(List<IRDrawBaseObj> objs, int color, int imageType, int level, int span,
			float maxTemp, float minTemp) {
		// Kind k is written as type k + 1, matching the reader's 1, 2 and 3.
		IRObjType[] kinds = { IRObjType.Point, IRObjType.Line, IRObjType.Rect };
		List<List<byte[]>> records = new ArrayList<List<byte[]>>();
		for (IRObjType kind : kinds) {
			List<byte[]> list = new ArrayList<byte[]>();
			for (IRDrawBaseObj obj : objs) {
				// Objects of other kinds, such as Global or Center, are left out.
				if (obj.getType() == kind) {
					list.add(obj.getBytes());
				}
			}
			records.add(list);
		}
		IR_UserBasic_Struct basic = new IR_UserBasic_Struct();
		IR_User_Struct kindStruct = new IR_User_Struct();
		int table = basic.size();
		// Records start after the basic struct and the three kind entries.
		int at = table + kinds.length * kindStruct.size();
		// Sized for records of up to 64 bytes each.
		ByteBuffer out = ByteBuffer.allocate(at + objs.size() * 64);
		basic.Count.set(kinds.length);
		basic.pointer.set(table);
		basic.UserColor.set(color);
		basic.UserImageType.set(imageType);
		basic.UserLevel.set(level);
		basic.UserSpan.set(span);
		basic.MaxTemp.set(maxTemp);
		basic.MinTemp.set(minTemp);
		out.put(bufftoByte(basic.ANStruct()));
		for (int k = 0; k < kinds.length; k++) {
			List<byte[]> list = records.get(k);
			IR_User_Struct kind = new IR_User_Struct();
			kind.Type.set((short) (k + 1));
			kind.Count.set((short) list.size());
			// One size a kind, taken from its first record; an empty kind has size 0.
			kind.Size.set(list.isEmpty() ? 0 : list.get(0).length);
			// at then moves past this kind's records, so the next kind's pointer starts where
			// these end.
			kind.pointer.set(at);
			for (byte[] r : list) {
				at += r.length;
			}
			out.put(bufftoByte(kind.ANStruct()));
		}
		for (List<byte[]> list : records) {
			for (byte[] r : list) {
				out.put(r);
			}
		}
		// Trims to the bytes actually written.
		return Arrays.copyOf(out.array(), out.position());
	}
}
