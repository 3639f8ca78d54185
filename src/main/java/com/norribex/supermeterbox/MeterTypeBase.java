/*
 * Holds fields for subclasses: the buttons, title and back image of the meter-type screen, and per
 * meter family an array of drawable ids, one picture each. Only the laser and multimeter families
 * also have an array of asset page URLs. Nothing here reads or sets them; projectArray is left
 * null for a subclass to fill.
 */
package com.norribex.supermeterbox;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of the meter-type screen and the pictures of each meter family that its gallery
 * shows, with a page per picture for the families that have one (plain pages in the assets).
 */
public class MeterTypeBase extends BaseActivity {
	protected Button guideButton, historybButton, connectbButton;
	protected TextView titleView;
	protected ImageView backHome;
	protected String[] projectArray;
	/**
	 * One asset URL per picture, index for index with laser_pics; the multimeter array below pairs
	 * with multimeters_pics the same way.
	 */
	protected String[] laserArray = { "file:///android_asset/device_ldm.html" };
	protected String[] multimeterArray = { "file:///android_asset/device_imm.html" };
	protected int[] laser_pics = { R.drawable.device_ldm };
	protected int[] multimeters_pics = { R.drawable.device_imm };
	protected int[] imit_pics = { R.drawable.device_imit };
	protected int[] iem_pics = { R.drawable.device_iem };
	protected int[] ir_100_pics = { R.drawable.device_ir };
	protected int[] dt_195_pics = { R.drawable.device_dt195 };
	protected int[] arw_265_pics = { R.drawable.device_arw265 };
	protected int[] co2_pics = { R.drawable.device_co2 };
	/**
	 * hcho_pics uses the same drawable as co2_pics.
	 */
	protected int[] hcho_pics = { R.drawable.device_co2 };
	protected int[] usb_pics = { R.drawable.device_usb };
}
