/*
 * A plain holder filled by its two factories and read by SectorMenuButton when it builds each
 * button.
 */
package com.norribex.environment;

import android.content.Context;

/** One button of a SectorMenuButton: an icon or a text, on its background colour. */
public class ButtonData {
	private int icon;
	private String text;
	private float padding;
	private int backgroundColor;

	/**
	 * The context is not used here. Text stays null, which makes SectorMenuButton build an image
	 * button.
	 */
	public static ButtonData buildIconButton(Context context, int icon, float padding) {
		ButtonData data = new ButtonData();
		data.icon = icon;
		data.padding = padding;
		return data;
	}

	public static ButtonData buildTextButton(String text) {
		ButtonData data = new ButtonData();
		data.text = text;
		return data;
	}

	/**
	 * Stores the resolved colour. A value of 0 counts as no colour, because SectorMenuButton skips
	 * it.
	 */
	public void setBackgroundColorId(Context context, int colorRes) {
		backgroundColor = context.getResources().getColor(colorRes);
	}

	public int getIcon() {
		return icon;
	}

	public String getText() {
		return text;
	}

	public float getPadding() {
		return padding;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}
}
