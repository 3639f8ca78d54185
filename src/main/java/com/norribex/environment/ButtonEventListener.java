/*
 * SectorMenuButton calls onExpand and onCollapse each time its other buttons show or hide.
 */
package com.norribex.environment;

/** Events of a SectorMenuButton; index 0 is the main button. */
public interface ButtonEventListener {
	void onButtonClicked(int index);

	void onExpand();

	void onCollapse();
}
