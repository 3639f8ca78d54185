/*
 * Maps numeric unit codes 0 to 71 to constants with display text, looked up by a linear scan over
 * all constants.
 */
package com.norribex.protocol;

public enum Enmu_Unit {
	/**
	 * The DC, AC and AC+DC variants share the same text, so the text alone does not show the
	 * coupling, and callers must keep the constant.
	 */
	None(0, ""), KV_DC(1, "kV"), V_DC(2, "V"), mV_DC(3, "mV"), A_DC(4, "A"), mA_DC(5, "mA"), uA_DC(6, "uA"),
	KV_AC(7, "kV"), V_AC(8, "V"), mV_AC(9, "mV"), A_AC(10, "A"), mA_AC(11, "mA"), uA_AC(12, "uA"),
	KV_ACDC(13, "kV"), V_ACDC(14, "V"), mV_ACDC(15, "mV"), A_ACDC(16, "A"), mA_ACDC(17, "mA"), uA_ACDC(18, "uA"),
	/**
	 * Some constant names and texts use non-ASCII characters, so the source must be read as UTF-8
	 * to compile.
	 */
	MHz(19, "MHz"), KHz(20, "kHz"), Hz(21, "Hz"), MΩ(22, "M\u2126"), KΩ(23, "K\u2126"), Ω(24, "\u2126"),
	F(25, "F"), mF(26, "mF"), uF(27, "uF"), nF(28, "nF"), pF(29, "pF"), Sign(30, "%"), S(31, "S"),
	At(32, "At"), E(33, "E"), Temp_C(34, "°C"), Temp_F(35, "°F"), Temp_K(36, "K"), Beep(37, "@"),
	Speed_ms(38, "m/s"), Speed_kmh(39, "km/h"), Speed_ftmin(40, "ft/min"), Speed_mph(41, "mph"),
	Speed_knots(42, "knots"), Humidity(43, "%RH"), Noise_dba(44, "dBA"), Noise_dbc(45, "dBC"),
	Pressure(46, "hPa"), ms(47, "ms"), Formaldehyde_PPM(48, "ppm"), Lux(49, "Lux"), Fc(50, "Fc"),
	/**
	 * KWH (56) and kWh (64) both show kWh.
	 */
	CMM(51, "CMM"), CFM(52, "CFM"), CM2(53, "m²"), Ft2(54, "ft²"), in2(55, "in²"), KWH(56, "kWh"),
	KWF(57, "kWf"), THD(58, "THD"), Thd(59, "%THD"), Ramp(60, "Ramp"), ActivePower(61, "kW"),
	ApparentPower(62, "kVA"), kVar(63, "kVar"), kWh(64, "kWh"), kVAh(65, "kVAh"), kVarh(66, "kVarh"),
	Car_rpm(67, "RPM"), Closure_angle(68, "°"), unit_c(69, "c"), unit_i(70, "i"), unit_φ(71, "φ");

	private int datavalue = 0x00;
	private String valueStr = "";

	/**
	 * Each code must stay unique, because valueOf returns the first constant with a matching code.
	 */
	private Enmu_Unit(int value, String str) {
		this.datavalue = value;
		this.valueStr = str;
	}

	// 按代码取标识，找不到时为 None
	public static Enmu_Unit valueOf(int value) {
		for (Enmu_Unit xx : Enmu_Unit.values()) {
			if (xx.Value() == value) {
				return xx;
			}
		}
		return None;
	}

	public int Value() {
		return this.datavalue;
	}

	public String ValueStr() {
		return valueStr;
	}
}
