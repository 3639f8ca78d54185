/*
 * Plain holder of one grid button's drawable id, display name and integer id, with a getter and
 * setter for each.
 */
package com.norribex.supermeterbox.home.view;

/** One device button of the Home tab: icon, name and metertype id. */
public class ButtonModel {
	private int drawableIcon;
	private String name;
	private int id;

	public int getDrawableIcon() {
		return drawableIcon;
	}

	public void setDrawableIcon(int drawableIcon) {
		this.drawableIcon = drawableIcon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
