/*
 * Formats a temperature for display. Out-of-range readings become fixed over or under labels, and
 * other Celsius values are converted to the chosen unit with one decimal place.
 */
package com.norribex.ir.file.image.irdata;

/**
 *  辅助工具类
 */
public class IR_Tools {
	
	/**
	 * 根据返回的温度返回格式化的字符串
	 * 
	 * @param temp 温度值
	 * @return 温度值的字符串（带单位）
	 */
	public static String tempToString(float temp,int TempUnit,int type ) {
		String tempstr;
		// Any value at or above 4001, or at or below -4001, counts as out of range; type 0 selects
		// the 150 label, any other type the 350 label, and unitTemp supplies the unit.
		if (temp >= 9999 || temp >= 4001) {
			if (type==0) {
				tempstr = ">150" + unitTemp(TempUnit);
			}else{
				tempstr = ">350" + unitTemp(TempUnit);
			}
		} else if (temp <= -9999 || temp <= -4001) {
			if (type==0) {
				tempstr = "<150" + unitTemp(TempUnit);
			}else{
				tempstr = "<350" + unitTemp(TempUnit);
			}
		} else {
			// Unit 1 is Fahrenheit, 2 is Kelvin, 3 is a bare number with no unit suffix, and
			// anything else is Celsius; for example 25.0 with unit 1 gives 77.0°F, with the
			// decimal separator taken from the default locale.
			switch (TempUnit) {
			case 1:
				tempstr = CentigradeToFahrenheit(temp);
				break;
			case 2:
				tempstr = CentigradeToKelvin(temp);
				break;
			case 3:
				tempstr = String.format("%.1f", temp);
				break;
			default:
				tempstr = String.format("%.1f°C",temp);
				break;
			}
		}
		return tempstr;
	}
	
	// 返回温度单位
	private static String unitTemp(int TempUnit){
		String tempunit;
		switch (TempUnit) {
		case 1:
			tempunit="°F";
			break;
		case 2:
			tempunit="K";
			break;
		case 3:
			tempunit="°C";
			break;
		default:
			tempunit="°C";
			break;
		}
		return tempunit;
	}
	// 摄氏温度转华氏温度
	private static String CentigradeToFahrenheit(float temp) {
		float Fahrenheit = (float) (32 + temp * 1.8);
		return String.format("%.1f°F", Fahrenheit);
	}

	// 摄氏温度转开氏温度
	private static String CentigradeToKelvin(float temp) {
		// Kelvin is the Celsius value plus 273.15.
		float Fahrenheit = (float) (temp + 273.15);
		return String.format("%.1fK", Fahrenheit);
	}
	
}
