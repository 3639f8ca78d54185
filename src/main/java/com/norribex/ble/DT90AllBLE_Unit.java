/*
 * Keeps one shared buffer of incoming bytes and repeatedly cuts whole frames off its front,
 * passing each frame to the callback. Bytes before a 0xD5 are dropped, and a candidate whose last
 * byte is not 0x0D is treated as a false start.
 */
package com.norribex.ble;

import com.norribex.meter.tools.ByteArrayList;

/**
 * Gathers the environment meters' bytes into whole D5 ... 0D frames for MeterDataClass: a data
 * frame D5 F0 carries a 16-bit length at bytes 2-3 and is that plus 5 long; any other (the name
 * reply D5 A1, the DT-1880's frames) carries its length at byte 2 and is that plus 4 long.
 */
public class DT90AllBLE_Unit {
	private static DT90AllBLE_Unit instance;
	private final ByteArrayList buffer = new ByteArrayList();
	private BluetoothDataCallback callback;

	public interface BluetoothDataCallback {
		void onChangeBytes(byte[] bs);
	}

	public static synchronized DT90AllBLE_Unit getInstance() {
		if (instance == null)
			instance = new DT90AllBLE_Unit();
		return instance;
	}

	public void setBluetoothDataCallback(BluetoothDataCallback callback) {
		this.callback = callback;
	}

	/**
	 * Synchronized so that chunks added from different threads never interleave in the buffer.
	 */
	public synchronized void AddBytes(byte[] bytes) {
		buffer.AddRange(bytes);
		while (true) {
			// Discards everything before the next start byte 0xD5.
			while (buffer.size() > 0 && buffer.get(0) != (byte) 0xD5) {
				buffer.remove(0);
			}
			// Four bytes are the least needed to read either kind of length.
			if (buffer.size() < 4) {
				return;
			}
			// For example, D5 F0 00 05 gives 5 + 5 = 10 bytes, and D5 A1 03 gives 3 + 4 = 7.
			int length = buffer.get(1) == (byte) 0xF0
					? ((buffer.get(2) & 0xFF) << 8 | (buffer.get(3) & 0xFF)) + 5
					: (buffer.get(2) & 0xFF) + 4;
			if (buffer.size() < length) {
				return;
			}
			// A wrong end byte means this 0xD5 did not start a frame; dropping just it lets the
			// scan resync on the next 0xD5.
			if (buffer.get(length - 1) != 0x0D) {
				buffer.remove(0);
				continue;
			}
			byte[] frame = buffer.CopyTo(length);
			// With no callback set, the finished frame is dropped.
			if (callback != null) {
				callback.onChangeBytes(frame);
			}
		}
	}
}
