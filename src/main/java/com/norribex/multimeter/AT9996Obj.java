/*
 * Holds an AT9996 reading for display: a list of shown values plus gear, global-mark and wifi
 * state. The gear and mark bytes are turned into enums each time they are read.
 */
package com.norribex.multimeter;

import com.norribex.protocol.Enum_Gear;
import com.norribex.protocol.Enum_GlobaMark;

import java.util.ArrayList;
import java.util.List;

/**
 * An AT9996 reading as MultimeterView shows it; no parser in this app makes one.
 */
public class AT9996Obj extends MultimeterBaseObj {
	private final List<AT9996DataShow> meterDatalist = new ArrayList<AT9996DataShow>();
	private byte gear;
	private byte globalMark;
	private boolean showwifi;

	public AT9996Obj(byte[] data) {
		super(data, MultimeterType.AT9996);
	}

	public List<AT9996DataShow> getMeterDatalist() {
		return meterDatalist;
	}

	public boolean isShowwifi() {
		return showwifi;
	}

	public byte getShowCount() {
		// The size is cast to byte, so past 127 entries the count wraps negative.
		return (byte) meterDatalist.size();
	}

	public Enum_Gear getGearMark() {
		// The byte widens to a signed int, and a code with no matching constant gives None.
		return Enum_Gear.valueOf(gear);
	}

	public Enum_GlobaMark getGlobaMark() {
		return Enum_GlobaMark.valueOf(globalMark);
	}
}
