/*
 * Holds app-wide constants: display names for the meter categories, integer type codes for the
 * Bluetooth meter families plus one for USB, and a key string for a meter's name. It also holds
 * one mutable static field, the user-selected multimeter type, which starts as CEMALL. getAppName
 * resolves the application's label through the package manager and falls back to the app_name
 * string resource when the package lookup fails.
 */
package com.norribex.meter.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norribex.multimeter.MultimeterType;
import com.norribex.supermeterbox.R;

public class AppConfig {
	
	/**
	 * Ithermo Meters
	 */
	public static final String TypIthermo="Ithermo Meters";
	/**
	 * Environment Meters
	 */
	public static final String TypEnvi="Environment Meters";
	/**
	 * anything about infra-red ray meter
	 */
	public static final String TypIR="IR Meters";
	/**
	 * ICTT Meters
	 */
	public static final String TypIctt="ICTT Meters";
	/**
	 * imit meter
	 */
	public static final String TypImit="Imit Meters";
	/**
	 * 多用表
	 */
	public static final String TypMultimeter = "Multimeter/Clamp";
	
	
	/**
	 * Laser Distance Meters
	 */
	public static final String  TypiLDM = "Laser Distance Meters";
	
	/**
	 * 蓝牙类型(ithermo)
	 */
	public static final int TypeIthermo = 100;
	/**
	 * 蓝牙类型(ictt)
	 */
	public static final int TypeIctt = 99;
	
	/**
	 * 蓝牙类型(iLDM 距离仪)
	 */
	public static final int TypeiLDM = 1;
	/**
	 * 蓝牙类型(Multimeter 多用表)
	 */
	public static final int TypeMultimeter = 2;
	/**
	 * 蓝牙类型(属于imit类型)
	 */
	public static final int TypeImit = 3;
	/**
	 * 蓝牙类型(属于Envi类型)
	 */
	public static final int TypeEnvi = 4;
	/**
	 * 蓝牙类型(FIT)
	 */
	public static final int TypeFIT = 5;
	/**
	 * 蓝牙类型(多媒体二代)
	 */
	public static final int TypeCV = 6;
	/**
	 * 蓝牙类型(LAB)
	 */
	public static final int TypeLAB = 7;
	/**
	 * 蓝牙类型(CO2)
	 */
	public static final int TypeCo2 = 8;
	/**
	 * 蓝牙类型(甲醛)
	 */
	public static final int TypeHCHO = 9;
	
	/**USB类型*/
	public static final int TypeUSB = 30;
	
	/**
	 * 仪器名称的key
	 */
	public static final String MeterNameKey = "MeterName";
	
	/**用户选择的仪表*/
	public static MultimeterType Multitype = MultimeterType.CEMALL;
	
	/**
	 * 获取当前应用的名称
	 */
	public static String getAppName(Context context) {
		String appName;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// labelRes is the resource id of the application label declared for this package; it
			// is resolved through the context's resources on the next line.
			int labelRes = pi.applicationInfo.labelRes;
			appName = context.getResources().getString(labelRes);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Reached only when this package's own info cannot be found by name; the bundled
			// app_name string is returned instead.
			appName = context.getString(R.string.app_name);
		}
		return appName;
	}
}
