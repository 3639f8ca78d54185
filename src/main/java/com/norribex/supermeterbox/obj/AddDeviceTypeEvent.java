/*
 * Immutable carrier of one type string, fixed in the constructor.
 */
package com.norribex.supermeterbox.obj;

/** EventBus event that asks the lists to reload: type names which list. */
public class AddDeviceTypeEvent {
	private final String type;

	public AddDeviceTypeEvent(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
