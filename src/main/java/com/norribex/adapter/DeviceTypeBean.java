/*
 * A mutable row of the device-type list, changed in place by the adapter when its box is checked.
 */
package com.norribex.adapter;

/** One device type of the Home tab's choice: its name, icon and whether it is shown. */
public class DeviceTypeBean {
	private String devicetype;
	private int icon;
	/**
	 * Starts false; the adapter sets it on every toggle.
	 */
	private boolean check;

	public String getDevicetype() {
		return devicetype;
	}

	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
