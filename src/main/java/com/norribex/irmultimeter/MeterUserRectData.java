/*
 * Splits a byte buffer into consecutive 5-byte records, wraps each in a UserRectInfo, and keeps
 * them in buffer order.
 */
package com.norribex.irmultimeter;

import java.util.ArrayList;
import java.util.List;

public class MeterUserRectData {

	private int dataCount = 5;
	private List<UserRectInfo> userList = new ArrayList<UserRectInfo>();

	public MeterUserRectData(byte[] bytes) {
		// A buffer of fewer than 5 bytes leaves the list empty.
		if (bytes.length >= dataCount) {
			// The length must be a multiple of 5; otherwise the last arraycopy reads past the end
			// of the buffer and throws.
			for (int i = 0; i < bytes.length; i += dataCount) {
				byte[] dataBytes = new byte[dataCount];
				System.arraycopy(bytes, i, dataBytes, 0, dataCount);
				UserRectInfo rectinfo = new UserRectInfo(dataBytes);
				userList.add(rectinfo);
			}

		}
	}

	public List<UserRectInfo> getUserList() {
		return userList;
	}
}
