/*
 * Integer codes stored in FileDataBean's dataType and passed to DataBaseManger.getFileDataBeans to
 * list one family's files. The numbers have gaps, so they cannot serve as array indexes.
 */
package com.norribex.database;

/** The data type of a saved file: the meter family that made it. */
public class DataBeanType {
	public static final int ILDM = 1;
	public static final int IMultimeter = 2;
	public static final int IMIT = 3;
	public static final int IEnvironment = 4;
	public static final int IR_101 = 5;
	public static final int DT_265 = 6;
	public static final int CO2 = 7;
	public static final int HCHO = 9;
	public static final int USB = 30;
	public static final int IEnvironment1880 = 41;
	public static final int DT_195 = 42;
	public static final int IEnvironment99B = 43;
	public static final int ICTT = 99;
	public static final int ITHERMO = 100;
}
