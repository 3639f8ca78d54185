/*
 * Wraps the app's SharedPreferences for the meter screens. Every getter reads the stored value
 * afresh through prefs(), and every setter writes with apply(), so the singleton never holds
 * copies that could go stale. Each alarm uses three keys built from one name: name_ON, name_High
 * and name_Low. isOn, getHigh and getLow read them, and setAlarm writes all three together. The
 * per-unit methods only pass a fixed name to those three.
 */
package com.norribex.meter.tools;

import android.content.SharedPreferences;

import com.norribex.permission.MeterBoxProPrefsClass;
import com.norribex.supermeterbox.R;

/**
 * The settings that the meter screens read, kept in SharedPreferences: the device types shown on
 * the Home tab, the sampling rate and duration of a recording (ms), and for each alarm the on flag
 * with its high and low limits. An alarm group's key is the part of its getter's name between the
 * prefix and the suffix, e.g. "Multi_Voltage_V" for isMulti_Voltage_V_ON().
 */
public class MeterBoxPorConfig {
	/**
	 * Created on first use by getInstance and never replaced. It keeps no values of its own, so
	 * screens that share it share only the preferences.
	 */
	private static MeterBoxPorConfig instance;
	/** The alarms in the Settings tab's order: each group's switch (…_Alarm), then its limits. */
	public static final String[] ALARMS = {
			"Multimeter_Alarm", "Multi_Voltage_mV", "Multi_Voltage_V", "Multi_Current_uA",
			"Multi_Current_mA", "Multi_Current_A", "Multi_Resistance_Ω", "Multi_Resistance_KΩ",
			"Multi_Resistance_MΩ", "Multi_Capacitance_nf", "Multi_Capacitance_uf", "Multi_Temperature_F",
			"Multi_Temperature_C", "Environment_Alarm", "Environment_Temperature_C",
			"Environment_Temperature_F", "Environment_RH", "Environment_WindSpeed_s",
			"Environment_WindSpeed_min", "Environment_WindSpeed_h", "Environment_WindSpeed_MPH",
			"Environment_WindSpeed_Knots", "Environment_Light_Lux", "Environment_Light_Fc",
			"Environment_Noise_dBA", "Environment_Noise_dBC", "Environment_HCHO_PPM", "Environment_HCHO_μg",
			"Power_Recorder_Alarm", "Power_Recorder_Voltage_V", "Power_Recorder_Voltage_mV",
			"Power_Recorder_Current_uA", "Power_Recorder_Current_mA", "Power_Recorder_Current_A",
			"Power_Recorder_Power_PF", "Power_Recorder_Power_KW", "Power_Recorder_Power_KVA",
			"Power_Recorder_Power_KWH"
	};

	/**
	 * Synchronized so two threads asking at once cannot each build an instance.
	 */
	public static synchronized MeterBoxPorConfig getInstance() {
		if (instance == null) {
			instance = new MeterBoxPorConfig();
		}
		return instance;
	}

	/**
	 * Fetched on every call rather than cached, so the config always uses whatever
	 * MeterBoxProPrefsClass currently holds. That holder must already have its preferences before
	 * any getter here runs.
	 */
	private SharedPreferences prefs() {
		return MeterBoxProPrefsClass.getInstance().getPrefs();
	}

	/** One flag a device type of R.array.device_types, "1" shown and "0" hidden; all shown at first. */
	public String getDeviceType() {
		// The default has one "1," for each entry of R.array.device_types, trailing comma
		// included, so three types give "1,1,1,". A stored string is returned exactly as saved,
		// even if the array has since grown or shrunk.
		int n = MeterBoxProPrefsClass.getInstance().getContext().getResources()
				.getStringArray(R.array.device_types).length;
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < n; i++) {
			all.append("1,");
		}
		return prefs().getString("deviceType", all.toString());
	}

	public void setDeviceType(String types) {
		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// so a getDeviceType call right after already sees the new string.
		prefs().edit().putString("deviceType", types).apply();
	}

	public int getMultimeterSamplingRate() {
		// 0 when never set; no range is checked on read or write.
		return prefs().getInt("samplingRate", 0);
	}

	public void setMultimeterSamplingRate(int ms) {
		prefs().edit().putInt("samplingRate", ms).apply();
	}

	/** 0 records until it is stopped. */
	public int getMultimeterDurationTime() {
		return prefs().getInt("durationTime", 0);
	}

	public void setMultimeterDurationTime(int ms) {
		// Milliseconds, like the sampling rate. Writing 0 restores the behaviour described on the
		// getter.
		prefs().edit().putInt("durationTime", ms).apply();
	}

	/**
	 * The key is the name plus "_ON", e.g. "Multi_Voltage_V_ON". An alarm that was never saved
	 * reads as off.
	 */
	public boolean isOn(String alarm) {
		return prefs().getBoolean(alarm + "_ON", false);
	}

	/**
	 * 0 when never saved, so an alarm that was never saved has both of its limits at 0.
	 */
	public float getHigh(String alarm) {
		return prefs().getFloat(alarm + "_High", 0f);
	}

	/**
	 * Nothing here checks that low stays below high; the values are returned exactly as setAlarm
	 * stored them.
	 */
	public float getLow(String alarm) {
		return prefs().getFloat(alarm + "_Low", 0f);
	}

	public void setAlarm(String alarm, boolean on, float high, float low) {
		// All three keys go through one editor and one apply, so the flag and both limits change
		// together. For a group switch such as "Multimeter_Alarm", the limit keys are written too.
		prefs().edit().putBoolean(alarm + "_ON", on).putFloat(alarm + "_High", high).putFloat(alarm + "_Low", low)
				.apply();
	}

	/**
	 * Reads "Multimeter_Alarm_ON", the switch that heads the multimeter part of ALARMS. No limit
	 * getter exists for it.
	 */
	public boolean isMultimeter_Alarm_ON() {
		return isOn("Multimeter_Alarm");
	}

	public boolean isEnvironment_Alarm_ON() {
		return isOn("Environment_Alarm");
	}

	public boolean isPower_Recorder_Alarm_ON() {
		return isOn("Power_Recorder_Alarm");
	}

	/**
	 * Each unit has its own flag and limits under its own name. Millivolt and volt limits are
	 * therefore kept apart and never converted into each other.
	 */
	public boolean isMulti_Voltage_mV_ON() {
		return isOn("Multi_Voltage_mV");
	}

	public float getMulti_Voltage_mV_High() {
		return getHigh("Multi_Voltage_mV");
	}

	public float getMulti_Voltage_mV_Low() {
		return getLow("Multi_Voltage_mV");
	}

	public boolean isMulti_Voltage_V_ON() {
		return isOn("Multi_Voltage_V");
	}

	public float getMulti_Voltage_V_High() {
		return getHigh("Multi_Voltage_V");
	}

	public float getMulti_Voltage_V_Low() {
		return getLow("Multi_Voltage_V");
	}

	public boolean isMulti_Current_uA_ON() {
		return isOn("Multi_Current_uA");
	}

	public float getMulti_Current_uA_High() {
		return getHigh("Multi_Current_uA");
	}

	public float getMulti_Current_uA_Low() {
		return getLow("Multi_Current_uA");
	}

	public boolean isMulti_Current_mA_ON() {
		return isOn("Multi_Current_mA");
	}

	public float getMulti_Current_mA_High() {
		return getHigh("Multi_Current_mA");
	}

	public float getMulti_Current_mA_Low() {
		return getLow("Multi_Current_mA");
	}

	public boolean isMulti_Current_A_ON() {
		return isOn("Multi_Current_A");
	}

	public float getMulti_Current_A_High() {
		return getHigh("Multi_Current_A");
	}

	public float getMulti_Current_A_Low() {
		return getLow("Multi_Current_A");
	}

	/**
	 * The Ω is part of the stored key, so respelling it, even as a look-alike character, would
	 * read defaults instead of the saved values.
	 */
	public boolean isMulti_Resistance_Ω_ON() {
		return isOn("Multi_Resistance_Ω");
	}

	public float getMulti_Resistance_Ω_High() {
		return getHigh("Multi_Resistance_Ω");
	}

	public float getMulti_Resistance_Ω_Low() {
		return getLow("Multi_Resistance_Ω");
	}

	public boolean isMulti_Resistance_KΩ_ON() {
		return isOn("Multi_Resistance_KΩ");
	}

	public float getMulti_Resistance_KΩ_High() {
		return getHigh("Multi_Resistance_KΩ");
	}

	public float getMulti_Resistance_KΩ_Low() {
		return getLow("Multi_Resistance_KΩ");
	}

	public boolean isMulti_Resistance_MΩ_ON() {
		return isOn("Multi_Resistance_MΩ");
	}

	public float getMulti_Resistance_MΩ_High() {
		return getHigh("Multi_Resistance_MΩ");
	}

	public float getMulti_Resistance_MΩ_Low() {
		return getLow("Multi_Resistance_MΩ");
	}

	public boolean isMulti_Capacitance_nf_ON() {
		return isOn("Multi_Capacitance_nf");
	}

	public float getMulti_Capacitance_nf_High() {
		return getHigh("Multi_Capacitance_nf");
	}

	public float getMulti_Capacitance_nf_Low() {
		return getLow("Multi_Capacitance_nf");
	}

	public boolean isMulti_Capacitance_uf_ON() {
		return isOn("Multi_Capacitance_uf");
	}

	public float getMulti_Capacitance_uf_High() {
		return getHigh("Multi_Capacitance_uf");
	}

	public float getMulti_Capacitance_uf_Low() {
		return getLow("Multi_Capacitance_uf");
	}

	/**
	 * Fahrenheit and Celsius use separate keys. A limit saved in one scale leaves the other at its
	 * own stored or default value.
	 */
	public boolean isMulti_Temperature_F_ON() {
		return isOn("Multi_Temperature_F");
	}

	public float getMulti_Temperature_F_High() {
		return getHigh("Multi_Temperature_F");
	}

	public float getMulti_Temperature_F_Low() {
		return getLow("Multi_Temperature_F");
	}

	public boolean isMulti_Temperature_C_ON() {
		return isOn("Multi_Temperature_C");
	}

	public float getMulti_Temperature_C_High() {
		return getHigh("Multi_Temperature_C");
	}

	public float getMulti_Temperature_C_Low() {
		return getLow("Multi_Temperature_C");
	}

	/**
	 * Environment names carry their own prefix, so they never share keys with the multimeter's
	 * Multi_Temperature_C, even for the same unit.
	 */
	public boolean isEnvironment_Temperature_C_ON() {
		return isOn("Environment_Temperature_C");
	}

	public float getEnvironment_Temperature_C_High() {
		return getHigh("Environment_Temperature_C");
	}

	public float getEnvironment_Temperature_C_Low() {
		return getLow("Environment_Temperature_C");
	}

	public boolean isEnvironment_Temperature_F_ON() {
		return isOn("Environment_Temperature_F");
	}

	public float getEnvironment_Temperature_F_High() {
		return getHigh("Environment_Temperature_F");
	}

	public float getEnvironment_Temperature_F_Low() {
		return getLow("Environment_Temperature_F");
	}

	public boolean isEnvironment_RH_ON() {
		return isOn("Environment_RH");
	}

	public float getEnvironment_RH_High() {
		return getHigh("Environment_RH");
	}

	public float getEnvironment_RH_Low() {
		return getLow("Environment_RH");
	}

	/**
	 * Each of the five wind speed units keeps its own trio of keys; a limit saved under one unit
	 * is not converted for another.
	 */
	public boolean isEnvironment_WindSpeed_s_ON() {
		return isOn("Environment_WindSpeed_s");
	}

	public float getEnvironment_WindSpeed_s_High() {
		return getHigh("Environment_WindSpeed_s");
	}

	public float getEnvironment_WindSpeed_s_Low() {
		return getLow("Environment_WindSpeed_s");
	}

	public boolean isEnvironment_WindSpeed_min_ON() {
		return isOn("Environment_WindSpeed_min");
	}

	public float getEnvironment_WindSpeed_min_High() {
		return getHigh("Environment_WindSpeed_min");
	}

	public float getEnvironment_WindSpeed_min_Low() {
		return getLow("Environment_WindSpeed_min");
	}

	public boolean isEnvironment_WindSpeed_h_ON() {
		return isOn("Environment_WindSpeed_h");
	}

	public float getEnvironment_WindSpeed_h_High() {
		return getHigh("Environment_WindSpeed_h");
	}

	public float getEnvironment_WindSpeed_h_Low() {
		return getLow("Environment_WindSpeed_h");
	}

	public boolean isEnvironment_WindSpeed_MPH_ON() {
		return isOn("Environment_WindSpeed_MPH");
	}

	public float getEnvironment_WindSpeed_MPH_High() {
		return getHigh("Environment_WindSpeed_MPH");
	}

	public float getEnvironment_WindSpeed_MPH_Low() {
		return getLow("Environment_WindSpeed_MPH");
	}

	public boolean isEnvironment_WindSpeed_Knots_ON() {
		return isOn("Environment_WindSpeed_Knots");
	}

	public float getEnvironment_WindSpeed_Knots_High() {
		return getHigh("Environment_WindSpeed_Knots");
	}

	public float getEnvironment_WindSpeed_Knots_Low() {
		return getLow("Environment_WindSpeed_Knots");
	}

	public boolean isEnvironment_Light_Lux_ON() {
		return isOn("Environment_Light_Lux");
	}

	public float getEnvironment_Light_Lux_High() {
		return getHigh("Environment_Light_Lux");
	}

	public float getEnvironment_Light_Lux_Low() {
		return getLow("Environment_Light_Lux");
	}

	public boolean isEnvironment_Light_Fc_ON() {
		return isOn("Environment_Light_Fc");
	}

	public float getEnvironment_Light_Fc_High() {
		return getHigh("Environment_Light_Fc");
	}

	public float getEnvironment_Light_Fc_Low() {
		return getLow("Environment_Light_Fc");
	}

	public boolean isEnvironment_Noise_dBA_ON() {
		return isOn("Environment_Noise_dBA");
	}

	public float getEnvironment_Noise_dBA_High() {
		return getHigh("Environment_Noise_dBA");
	}

	public float getEnvironment_Noise_dBA_Low() {
		return getLow("Environment_Noise_dBA");
	}

	public boolean isEnvironment_Noise_dBC_ON() {
		return isOn("Environment_Noise_dBC");
	}

	public float getEnvironment_Noise_dBC_High() {
		return getHigh("Environment_Noise_dBC");
	}

	public float getEnvironment_Noise_dBC_Low() {
		return getLow("Environment_Noise_dBC");
	}

	public boolean isEnvironment_HCHO_PPM_ON() {
		return isOn("Environment_HCHO_PPM");
	}

	public float getEnvironment_HCHO_PPM_High() {
		return getHigh("Environment_HCHO_PPM");
	}

	public float getEnvironment_HCHO_PPM_Low() {
		return getLow("Environment_HCHO_PPM");
	}

	/**
	 * The μ must be the same character as in the ALARMS entry; a different code point would
	 * address a different preference.
	 */
	public boolean isEnvironment_HCHO_μg_ON() {
		return isOn("Environment_HCHO_μg");
	}

	public float getEnvironment_HCHO_μg_High() {
		return getHigh("Environment_HCHO_μg");
	}

	public float getEnvironment_HCHO_μg_Low() {
		return getLow("Environment_HCHO_μg");
	}

	/**
	 * The "Power_Recorder_" prefix keeps these keys apart from the multimeter's Multi_Voltage_V.
	 */
	public boolean isPower_Recorder_Voltage_V_ON() {
		return isOn("Power_Recorder_Voltage_V");
	}

	public float getPower_Recorder_Voltage_V_High() {
		return getHigh("Power_Recorder_Voltage_V");
	}

	public float getPower_Recorder_Voltage_V_Low() {
		return getLow("Power_Recorder_Voltage_V");
	}

	public boolean isPower_Recorder_Voltage_mV_ON() {
		return isOn("Power_Recorder_Voltage_mV");
	}

	public float getPower_Recorder_Voltage_mV_High() {
		return getHigh("Power_Recorder_Voltage_mV");
	}

	public float getPower_Recorder_Voltage_mV_Low() {
		return getLow("Power_Recorder_Voltage_mV");
	}

	public boolean isPower_Recorder_Current_uA_ON() {
		return isOn("Power_Recorder_Current_uA");
	}

	public float getPower_Recorder_Current_uA_High() {
		return getHigh("Power_Recorder_Current_uA");
	}

	public float getPower_Recorder_Current_uA_Low() {
		return getLow("Power_Recorder_Current_uA");
	}

	public boolean isPower_Recorder_Current_mA_ON() {
		return isOn("Power_Recorder_Current_mA");
	}

	public float getPower_Recorder_Current_mA_High() {
		return getHigh("Power_Recorder_Current_mA");
	}

	public float getPower_Recorder_Current_mA_Low() {
		return getLow("Power_Recorder_Current_mA");
	}

	public boolean isPower_Recorder_Current_A_ON() {
		return isOn("Power_Recorder_Current_A");
	}

	public float getPower_Recorder_Current_A_High() {
		return getHigh("Power_Recorder_Current_A");
	}

	public float getPower_Recorder_Current_A_Low() {
		return getLow("Power_Recorder_Current_A");
	}

	public boolean isPower_Recorder_Power_PF_ON() {
		return isOn("Power_Recorder_Power_PF");
	}

	public float getPower_Recorder_Power_PF_High() {
		return getHigh("Power_Recorder_Power_PF");
	}

	public float getPower_Recorder_Power_PF_Low() {
		return getLow("Power_Recorder_Power_PF");
	}

	public boolean isPower_Recorder_Power_KW_ON() {
		return isOn("Power_Recorder_Power_KW");
	}

	public float getPower_Recorder_Power_KW_High() {
		return getHigh("Power_Recorder_Power_KW");
	}

	public float getPower_Recorder_Power_KW_Low() {
		return getLow("Power_Recorder_Power_KW");
	}

	public boolean isPower_Recorder_Power_KVA_ON() {
		return isOn("Power_Recorder_Power_KVA");
	}

	public float getPower_Recorder_Power_KVA_High() {
		return getHigh("Power_Recorder_Power_KVA");
	}

	public float getPower_Recorder_Power_KVA_Low() {
		return getLow("Power_Recorder_Power_KVA");
	}

	/**
	 * The last group of ALARMS. Like every trio here, these methods differ only in the name passed
	 * to isOn, getHigh and getLow.
	 */
	public boolean isPower_Recorder_Power_KWH_ON() {
		return isOn("Power_Recorder_Power_KWH");
	}

	public float getPower_Recorder_Power_KWH_High() {
		return getHigh("Power_Recorder_Power_KWH");
	}

	public float getPower_Recorder_Power_KWH_Low() {
		return getLow("Power_Recorder_Power_KWH");
	}
}
