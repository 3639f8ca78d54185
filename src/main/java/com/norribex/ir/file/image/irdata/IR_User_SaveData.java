/*
 * Filled field by field by BytesToUserObj and read back through getters; the public fields can
 * also be set directly.
 */
package com.norribex.ir.file.image.irdata;

import com.norribex.ir.edit.view.IRDrawBaseObj;

import java.util.ArrayList;
import java.util.List;

/** What the user set on an IR image: its objects, palette, image type and temperature window. */
public class IR_User_SaveData {
	/**
	 * Created once and returned itself, so adding to it changes this object.
	 */
	private final List<IRDrawBaseObj> uerObj = new ArrayList<IRDrawBaseObj>();
	public int userColor, userImageType, userLevel, userSpan;
	public float maxTemp, minTemp;

	public List<IRDrawBaseObj> getUerObj() {
		return uerObj;
	}

	public int getUserColor() {
		return userColor;
	}

	public int getUserImageType() {
		return userImageType;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public int getUserSpan() {
		return userSpan;
	}

	public float getMaxTemp() {
		return maxTemp;
	}

	public float getMinTemp() {
		return minTemp;
	}
}
