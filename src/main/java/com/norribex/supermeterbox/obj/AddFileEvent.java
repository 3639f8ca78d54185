/*
 * Immutable carrier of one type string, fixed in the constructor.
 */
package com.norribex.supermeterbox.obj;

/** EventBus event that asks the lists to reload: type names which list. */
public class AddFileEvent {
	private final String type;

	public AddFileEvent(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
