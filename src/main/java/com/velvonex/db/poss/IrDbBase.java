/*
 * A row class for the DBHelper tables: DBTools gives it an INTEGER id key, TEXT columns for the
 * two names and BLOB columns for the three byte arrays. RecDetailDao builds it through its
 * implicit no-argument constructor.
 */
package com.velvonex.db.poss;

/** The calibration an IR meter sent on its first connection, kept by its address. */
public class IrDbBase {
	public int id;
	public String devAddress;
	private String devName;
	private byte[] baseByte;
	private byte[] baseH;
	private byte[] baseL;

	public void setDevAddress(String devAddress) {
		this.devAddress = devAddress;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public byte[] getBaseByte() {
		return baseByte;
	}

	public void setBaseByte(byte[] baseByte) {
		this.baseByte = baseByte;
	}

	public byte[] getBaseH() {
		return baseH;
	}

	public void setBaseH(byte[] baseH) {
		this.baseH = baseH;
	}

	public byte[] getBaseL() {
		return baseL;
	}

	public void setBaseL(byte[] baseL) {
		this.baseL = baseL;
	}
}
