/*
 * Splits one DT388 log data frame into single values, each tagged with the unit text AC A and
 * function 0.
 */
package com.norribex.multimeter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * D5 F2 len len, then little-endian float values of the DT388 log in A~ (four in a full frame),
 * then 0D.
 */
public class Meter388LogNextObj extends MultimeterBaseObj {
	private final List<Meter388LogSingleValueObj> valueObjs = new ArrayList<Meter388LogSingleValueObj>();

	public Meter388LogNextObj(byte[] bytes) {
		super(bytes, MultimeterType.DT388);
		ByteBuffer buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		// The loop needs one byte left after each float, so the closing 0D is never read as data.
		// A 21-byte frame yields floats at 4, 8, 12 and 16.
		for (int i = 4; i + 4 < bytes.length; i += 4) {
			Meter388LogSingleValueObj obj = new Meter388LogSingleValueObj();
			obj.setUnitString("AC A");
			obj.setFunction(0);
			obj.setValue(buf.getFloat(i));
			obj.setValueString(String.valueOf(obj.getValue()));
			valueObjs.add(obj);
		}
	}

	public List<Meter388LogSingleValueObj> getValueObjs() {
		return valueObjs;
	}
}
